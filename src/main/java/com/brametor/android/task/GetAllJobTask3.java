/*
 * Fetches one page of jobs from the server and reports the outcome through the abstract
 * OnApiResult. callApi reads five positional strings and turns the service-id string into a list.
 * It then builds one parameter map per filter combination and picks an endpoint: getAllJob or
 * getAllJobList when the category is "all", and getAllJobKeyword or getAllJobList otherwise. Both
 * branches build a CallBackHelper whose handlers write the public fields info, count, totalPg and
 * responseCode before calling OnApiResult. OnApiResult gets 1 for data, 2 for an empty or
 * not-found result and -1 for failures. The getters read those fields, so they only have parsed
 * values after an on200 callback.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveTasks.TaskInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Abstract so that each caller supplies OnApiResult, the only way results reach it.
 */
public abstract class GetAllJobTask3 extends ApiCalling {
    private OnTaskCompleted listener;
    /**
     * Model parsed from the "taskInfo" object of the last 200 response. It is left unchanged when
     * parsing fails, so it may hold an earlier page or null.
     */
    public TaskInfo info;
    /**
     * count is the number of items in info, and totalPg is the page total read from the response
     * by ApiServices.getTotalPage. Both stay 0 until a 200 is parsed.
     */
    public int count, totalPg;
    private Context context;
    private ProgressDialog pd;
    /**
     * Filled from the JSON array in param[4] and sent with every getAllJobList request. It is
     * never cleared here, so two calls on one instance send the ids of both calls: "[3]" then
     * "[5]" gives [3, 5].
     */
    private List<Long> serviceIds = new ArrayList<>();
    private JSONArray stringArray;
    /**
     * True when param[4] is non-empty. It gates the loop that copies stringArray into serviceIds.
     */
    private boolean usingOrNot = false;
    /**
     * Last HTTP status set by a callback. The network-error handlers pass it on without refreshing
     * it, so there it holds the status from an earlier callback, or 0 on a fresh instance.
     */
    public int responseCode;
    public int StatusCode;
    public String error;
    private final String DEBUG_TAG = "[RapidAssign/GetAllJobTask3]";

    public GetAllJobTask3(Context context, boolean needShowDialog) {
        super(context, needShowDialog, context
                .getString(R.string.profile_loading_message_string));

    }

    /**
     * Expects at least five strings in order: category, page, username, job reference and a JSON
     * array of service ids. Fewer throw ArrayIndexOutOfBoundsException before the try blocks, so
     * the caller sees it. An empty string means no filter for the last three, and category "all"
     * sends no category value. Results come back only through OnApiResult.
     */
    public void callApi(String... param) {
        String category = param[0];
        String page = param[1];
        String username = param[2];
        String jobReference = param[3];
        String myServiceIds = param[4];
        try {
            // A non-empty value is parsed as a JSON array such as "[3, 7]". If parsing throws,
            // usingOrNot is already true while stringArray keeps its earlier value, and the copy
            // loop below then runs against that value. An exception there is absorbed by the catch
            // around it.
            if (myServiceIds.equals("")) {
                usingOrNot = false;
            } else {
                usingOrNot = true;
                stringArray = new JSONArray(myServiceIds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("checkUsername", jobReference);
        // The first eight maps each carry page plus one of the eight subsets of category, username
        // and job reference. Only one map is sent per call.
        final HashMap<String, String> pageParam = new HashMap<String, String>();
        pageParam.put("page", page);

        final HashMap<String, String> categoryParam = new HashMap<String, String>();
        categoryParam.put("category", category);
        categoryParam.put("page", page);

        final HashMap<String, String> usernameParam = new HashMap<String, String>();
        usernameParam.put("username", username);
        usernameParam.put("page", page);

        final HashMap<String, String> jobReferenceParam = new HashMap<String, String>();
        jobReferenceParam.put("job_reference", jobReference);
        jobReferenceParam.put("page", page);

        final HashMap<String, String> categoryUsernameParam = new HashMap<String, String>();
        categoryUsernameParam.put("category", category);
        categoryUsernameParam.put("username", username);
        categoryUsernameParam.put("page", page);

        final HashMap<String, String> categoryJobReferenceParam = new HashMap<String, String>();
        categoryJobReferenceParam.put("category", category);
        categoryJobReferenceParam.put("job_reference", jobReference);
        categoryJobReferenceParam.put("page", page);

        final HashMap<String, String> usernameJobReferenceParam = new HashMap<String, String>();
        usernameJobReferenceParam.put("username", username);
        usernameJobReferenceParam.put("job_reference", jobReference);
        usernameJobReferenceParam.put("page", page);

        final HashMap<String, String> categoryUsernameJobReferenceParam = new HashMap<String, String>();
        categoryUsernameJobReferenceParam.put("category", category);
        categoryUsernameJobReferenceParam.put("username", username);
        categoryUsernameJobReferenceParam.put("job_reference", jobReference);
        categoryUsernameJobReferenceParam.put("page", page);

        // Carries category alone, with no page entry.
        final HashMap<String, String> categoryParamHiredForPetWalkingOnly = new HashMap<String, String>();
        categoryParamHiredForPetWalkingOnly.put("category", category);

        try {
            try {
                if (usingOrNot) {
                    // Each element is turned into a long through its string form, so 3 and "3"
                    // both give 3L. A non-numeric element throws NumberFormatException, which the
                    // inner catch does not handle. The outer catch then ends the loop, and ids
                    // added before it are kept.
                    for (int i = 0; i < stringArray.length(); i++) {
                        try {
                            serviceIds.add(Long.parseLong(stringArray.get(i).toString()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any category other than "all" goes to the else branch, where the category is put in
            // every map that branch sends.
            if (category.equals("all")) {
                CallBackHelper<Response> cb = new CallBackHelper<Response>() {

                    @Override
                    public void success(Response response, Response response2) {
                        onSuccess(response, response2);
                        if (pdHelp != null) {
                            pdHelp.onDismiss();
                        }
                    }

                    @SuppressWarnings({"deprecation"})
                    @Override
                    public void on200(Response response, Response response1) {
                        super.on200(response, response1);
                        // Parsing errors are only printed. OnApiResult still reports 1 below, and
                        // info, count and totalPg keep whatever they held before, so success does
                        // not guarantee fresh data.
                        try {
                            JSONObject obj = ApiServices.getJSON(response);
                            // toString(2) indents the logged JSON by two spaces per level.
                            RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));

                            String json = obj.getJSONObject("taskInfo").toString();
                            info = JsonUtil.toModel(json, TaskInfo.class);
                            // count comes from the parsed model: a taskInfo with 20 items gives
                            // 20. totalPg comes from the response itself through
                            // ApiServices.getTotalPage.
                            count = info.getItems().size();
                            totalPg = ApiServices.getTotalPage(response);
                            RapidLogger.e("BrowseJob", totalPg + "total");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        responseCode = response.getStatus();
                        OnApiResult(responseCode, 1, "");
                    }

                    @Override
                    public void on204(Response arg0, Response arg1) {
                        // A 204 has no body, so nothing is parsed. The caller gets 2 with the HTTP
                        // reason, and info and count keep their earlier values.
                        super.on204(arg0, arg1);
                        responseCode = arg0.getStatus();
                        RapidLogger.e("CODE", String.valueOf(responseCode));
                        OnApiResult(responseCode, 2, arg0.getReason());

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        onFailure(retrofitError);
                        if (pdHelp != null) {
                            pdHelp.onDismiss();
                        }
                        // A missing response makes getResponse() null, so reading the status
                        // throws; the catch prints the exception and nothing is reported. A 404 is
                        // skipped here and reported by on404 as 2. Other statuses report -1 with
                        // the HTTP reason.
                        try {
                            responseCode = retrofitError.getResponse().getStatus();
                            if (responseCode != 404) {
                                OnApiResult(responseCode, -1, retrofitError.getResponse().getReason());

                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void on404(RetrofitError error) {
                        // Reports a 404 as 2, so the caller sees not-found the same way as a 204.
                        super.on404(error);
                        responseCode = error.getResponse().getStatus();
                        RapidLogger.e("CODE", String.valueOf(responseCode));

                        OnApiResult(responseCode, 2, error.getResponse().getReason());

                    }

                    @Override
                    public void onNetworkError(RetrofitError arg0) {
                        super.onNetworkError(arg0);
                        // A message that names the api.service.example host is replaced by the
                        // no-internet title. Any other message is passed on as is, and a null
                        // error or a null message also gets the title.
                        if (arg0 != null) {
                            if (arg0.getMessage() != null) {
                                if (arg0.getMessage().contains(
                                        "api.service.example"))
                                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                                else
                                    OnApiResult(responseCode, -1, arg0.getMessage());
                            } else {
                                OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                            }
                        } else {
                            OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                        }
                    }

                    @Override
                    public void on401(RetrofitError arg0) {
                        // Only kickUser runs for a 401; this handler does not call OnApiResult.
                        super.on401(arg0);
                        ApiServices.kickUser(401, ctx);
                    }

                };
                // Any non-empty filter (username, jobReference or service ids) selects
                // getAllJobList; with none of them, getAllJob is sent with only the page.
                if (!username.equals("") || !jobReference.equals("") || !myServiceIds.equals("")) {
                    // This branch is reached with jobReference empty and sends the username map
                    // with serviceIds. With username "", jobReference "" and myServiceIds "[3]",
                    // the map carries an empty username plus serviceIds [3]. With both username
                    // and jobReference set, the last branch sends both filters.
                    if (jobReference.equals("") && username != null) {
                        Log.e("checkWhereAreYou", "i'm here 2");
                        MyApplication
                                .getApi()
                                .getAllJobList(ApiServices.getAuthenticationString(), uuid, serviceIds, usernameParam, cb);

                    } else if (username.equals("") && jobReference != null) {
                        Log.e("checkWhereAreYou", "i'm here 3");
                        MyApplication
                                .getApi()
                                .getAllJobList(ApiServices.getAuthenticationString(), uuid, serviceIds, jobReferenceParam, cb);

                    } else {
                        MyApplication
                                .getApi()
                                .getAllJobList(ApiServices.getAuthenticationString(), uuid, serviceIds, usernameJobReferenceParam, cb);

                    }
                } else {
                    // No filter at all, so only the page map is sent and service ids are left out.
                    Log.e("checkWhereAreYou", "i'm here 1");

                    MyApplication
                            .getApi()
                            .getAllJob(
                                    ApiServices.getAuthenticationString(),
                                    uuid,
                                    pageParam, cb);

                }
            } else {

                // Same handlers as the "all" branch except two. failure reads its message from the
                // body, and onNetworkError always reports the no-internet title.
                CallBackHelper<Response> cb = new CallBackHelper<Response>() {

                    @Override
                    public void success(Response response, Response response2) {
                        onSuccess(response, response2);
                        if (pdHelp != null) {
                            pdHelp.onDismiss();
                        }
                    }

                    @SuppressWarnings({"deprecation"})
                    @Override
                    public void on200(Response response, Response response1) {
                        super.on200(response, response1);
                        try {
                            JSONObject obj = ApiServices.getJSON(response);
                            RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));

                            String json = obj.getJSONObject("taskInfo").toString();
                            info = JsonUtil.toModel(json, TaskInfo.class);
                            count = info.getItems().size();
                            totalPg = ApiServices.getTotalPage(response);
                            RapidLogger.e("BrowseJob", totalPg + "total");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        responseCode = response.getStatus();
                        OnApiResult(responseCode, 1, "");
                    }

                    @Override
                    public void on204(Response arg0, Response arg1) {
                        super.on204(arg0, arg1);
                        responseCode = arg0.getStatus();
                        RapidLogger.e("CODE", String.valueOf(responseCode));
                        OnApiResult(responseCode, 2, arg0.getReason());

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        onFailure(retrofitError);

                        // Unlike the "all" branch, the error message here is taken from the JSON
                        // body. A body that is not JSON throws into the catch, which reports the
                        // HTTP reason instead; with no response at all nothing is reported. The
                        // dialog is still dismissed below because that step sits outside the try.
                        try {
                            JSONObject jObj = ApiServices
                                    .getJSON(retrofitError.getResponse());
                            RapidLogger.e("failure",
                                    jObj.toString(2));
                            responseCode = retrofitError.getResponse().getStatus();
                            if (responseCode != 404) {
                                OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jObj));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Response errorResponse = retrofitError.getResponse();
                            if (errorResponse != null && errorResponse.getStatus() != 404) {
                                responseCode = errorResponse.getStatus();
                                OnApiResult(responseCode, -1, errorResponse.getReason());
                            }
                        }
                        if (pdHelp != null) {
                            pdHelp.onDismiss();
                        }
                    }

                    @Override
                    public void on404(RetrofitError error) {
                        super.on404(error);
                        responseCode = error.getResponse().getStatus();
                        RapidLogger.e("CODE", String.valueOf(responseCode));
                        OnApiResult(responseCode, 2, error.getResponse().getReason());

                    }

                    @Override
                    public void onNetworkError(RetrofitError body) {
                        super.onNetworkError(body);
                        OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                    }

                    @Override
                    public void on401(RetrofitError arg0) {
                        super.on401(arg0);
                        ApiServices.kickUser(401, ctx);
                    }

                };

                // The all-empty case has to be tested first, because the next two tests look only
                // at jobReference and username. With both username and jobReference set, the last
                // branch sends both filters.
                if (username.equals("") && jobReference.equals("") && myServiceIds.equals("")) {
                    Log.e("checkWhereAreYou", "i'm here 1 filter");

                    // categoryParam carries category and page only.
                    MyApplication
                            .getApi()
                            .getAllJobKeyword(
                                    ApiServices.getAuthenticationString(),
                                    uuid,
                                    categoryParam, cb);

                } else if (jobReference.equals("") && username != null) {
                    // Reached with jobReference empty. username may also be empty when only
                    // service ids were given: username "" and myServiceIds "[3]" sends category,
                    // an empty username and page, with serviceIds [3].
                    Log.e("checkWhereAreYou", "i'm here 2 filter");
                    MyApplication
                            .getApi()
                            .getAllJobList(
                                    ApiServices.getAuthenticationString(),
                                    uuid,
                                    serviceIds,
                                    categoryUsernameParam, cb);

                } else if (username.equals("") && jobReference != null) {
                    // Reached with username empty and jobReference set. It sends category,
                    // job_reference and page together with the service ids.
                    Log.e("checkWhereAreYou", "i'm here 3 filter");
                    MyApplication
                            .getApi()
                            .getAllJobList(
                                    ApiServices.getAuthenticationString(),
                                    uuid,
                                    serviceIds,
                                    categoryJobReferenceParam, cb);

                } else if (username.equals("") && page.equals("") && jobReference.equals("") && myServiceIds.equals("")) {
                    Log.e("checkWhereAreYou", "i'm here 4 filter hired for petwalking");

                    MyApplication
                            .getApi()
                            .getAllJobKeyword(
                                    ApiServices.getAuthenticationString(),
                                    uuid,
                                    categoryParamHiredForPetWalkingOnly, cb);

                } else if (!username.equals("") && !jobReference.equals("")) {
                    MyApplication
                            .getApi()
                            .getAllJobList(
                                    ApiServices.getAuthenticationString(),
                                    uuid,
                                    serviceIds,
                                    categoryUsernameJobReferenceParam, cb);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the model from the last parsed 200 response, or null if none has been parsed.
     */
    public TaskInfo getTaskInfo() {
        return info;
    }

    public int getTotalPage() {
        return totalPg;
    }

    /**
     * Number of items in info, as set by on200; 0 until then.
     */
    public int getItemCount() {
        return count;
    }

    /**
     * isSuccess is 1 after a 200, 2 after a 204 or 404, and -1 for errors. errorMessage is "" on
     * success, otherwise the HTTP reason, the server's message or the no-internet title.
     */
    public abstract void OnApiResult(int responseCode, int isSuccess, String errorMessage);

}
