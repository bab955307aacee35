/*
 * Loads one page of service requests and reports the outcome through the abstract OnApiResult.
 * callApi chooses among three request shapes using the static flags MyApplication.fromExploreTab
 * and MyApplication.fromReBookOrExtend. They are tested in that order, so explore mode wins when
 * both are set. The CallBackHelper handlers store the parsed RequestInfo, the raw requestInfo
 * JSONObject, the page total and the last status in public fields, which the getters return.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveServiceRequests.RequestInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetAllRequestsTask2 extends ApiCalling {
    private OnTaskCompleted listener;
    public RequestInfo info;
    public int totalPg, itemCount;
    public JSONObject jsonObject;
    private Context context;
    private ProgressDialog pd;
    /**
     * Status list for the rebook/extend request. It is filled inside callApi and never cleared, so
     * a second call on the same instance sends [1, 2, 1, 2].
     */
    private List<Long> status = new ArrayList<Long>();

    public int responseCode;
    public int StatusCode;
    public String error;
    private final String DEBUG_TAG = "[RapidAssign/GetAllRequestsTask2]";
    public GetAllRequestsTask2(Context context, boolean needShowDialog) {
        super(context, needShowDialog, context.getString(R.string.profile_loading_message_string));
    }

    public void callApi(int page) {
        final HashMap<String, String> param = new HashMap<String, String>();
        // Explore mode puts a single status "0" in the map. Rebook/extend mode sends statuses 1
        // and 2 as a separate list through getAllRequestStatusArray. page is sent as a decimal
        // string, so 3 becomes "3".
        if (MyApplication.fromExploreTab) {
            param.put("page", String.valueOf(page));
            param.put("status", "0");

        } else if (MyApplication.fromReBookOrExtend) {
            param.put("page", String.valueOf(page));
            status.add(Long.valueOf("1"));
            status.add(Long.valueOf("2"));
        } else {
            param.put("page", String.valueOf(page));
        }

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
                // The status and OnApiResult sit inside the try, so a body without a requestInfo
                // object produces no callback at all. On success, info and jsonObject hold the
                // same requestInfo content, one as a model and one as raw JSON.
                try {
                    JSONObject obj = ApiServices.getJSON(response);
                    RapidLogger.d(DEBUG_TAG, "Receive: \n" + obj.toString(2));

                    String json = obj.getJSONObject("requestInfo").toString();
                    info = JsonUtil.toModel(json, RequestInfo.class);

                    totalPg = ApiServices.getTotalPage(response);

                    responseCode = response.getStatus();
                    jsonObject = obj.getJSONObject("requestInfo");

                    OnApiResult(responseCode, 1, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void on204(Response arg0, Response arg1) {
                super.on204(arg0, arg1);
                responseCode = arg0.getStatus();
                // A 204 is reported as 2 with an empty message rather than the HTTP reason.
                OnApiResult(responseCode, 2, "");

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                onFailure(retrofitError);
                // A missing response or a body that is not JSON throws into the catch, which only
                // prints, so no result is reported. The dialog is still dismissed afterwards.
                try {
                    JSONObject jObj = ApiServices.getJSON(retrofitError.getResponse());
                    RapidLogger.e("failure",
                            jObj.toString(2));

                    responseCode = retrofitError.getResponse().getStatus();
                    OnApiResult(responseCode, -1, ApiServices.ErrorMessage(jObj));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (pdHelp != null) {
                    pdHelp.onDismiss();
                }
            }

            @Override
            public void onHttpError(RetrofitError error) {
                super.onHttpError(error);
                // A 404 is reported as 2 with the HTTP reason. Any other HTTP error gets -1 and
                // the message ApiServices.ErrorMessage takes from the body.
                responseCode = error.getResponse().getStatus();
                if (responseCode == 404) {
                    OnApiResult(responseCode, 2, error.getResponse().getReason());
                    RapidLogger.e("result", "2");
                } else {
                    OnApiResult(responseCode, -1, ApiServices.ErrorMessage(ApiServices.getJSON(error.getResponse())));
                }

            }

            @Override
            public void onNetworkError(RetrofitError body) {
                super.onNetworkError(body);
                // responseCode is not refreshed here, so it carries the previous status, or 0 on a
                // fresh instance.
                OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
            }

            @Override
            public void on401(RetrofitError arg0) {
                super.on401(arg0);
                // Only kickUser runs for a 401; this handler sends no OnApiResult.
                ApiServices.kickUser(401, ctx);
            }


        };

        if (MyApplication.fromExploreTab) {
            MyApplication
                    .getApi()
                    .getAllRequest(
                            ApiServices.getAuthenticationString(), uuid,
                            param, cb);
        } else if (MyApplication.fromReBookOrExtend) {
            MyApplication
                    .getApi()
                    .getAllRequestStatusArray(
                            ApiServices.getAuthenticationString(), uuid,
                            param, status, cb);
        } else {
            MyApplication
                    .getApi()
                    .getAllRequest(
                            ApiServices.getAuthenticationString(), uuid,
                            param, cb);
        }

    }

    public RequestInfo getRequestInfo() {
        return info;
    }

    public int getTotalPage() {
        return totalPg;
    }

    /**
     * Raw requestInfo object from the last 200 whose parsing reached that step; null before that.
     */
    public JSONObject getJsonObject() {
        return jsonObject;
    }

    /**
     * isSuccess is 1 after a parsed 200, 2 after a 204 or 404, and -1 otherwise.
     */
    public abstract void OnApiResult(int responseCode, int isSuccess, String errorMessage);

}
