/*
 * Fetches one page of the user's favorite businesses and passes the outcome to the subclass
 * through OnApiResult. callApi builds the page query and sends the request. The callback reports 1
 * for a 200 body, 2 for an empty 204 or a 404, and -1 for errors. A 200 parses the favorites into
 * openinfofavorite and the page count into totalPg, which the getters expose afterwards. Both a
 * 200 and a 204 also record the favorite count in shared preferences.
 */
package com.brametor.android.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.OpenBiz.OpenBizInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class ListLikeBusinessTask extends ApiCalling {
	private final String DEBUG_TAG = "[RapidAssign/ListLikeBusinessTask]";

	public OpenBizInfo openinfofavorite;
	public Context ctx;
	public int responseCode;
	public int StatusCode;
	public int totalPg;
	/**
	 * Opened as SAVE_FAVORITE_SIZE in the callbacks; the key SIZE_FAVORITE_HAVE holds the item
	 * count of the last page loaded, or 0 after a 204.
	 */
	SharedPreferences sharedpreferencesFavorite;

	public abstract void OnApiResult(int code,
			int result, String msg);


	/**
	 * Stores the context in this class's own ctx field, which the callbacks use for preferences
	 * and error strings.
	 */
	public ListLikeBusinessTask(Context context, boolean showDialog) {
		super(context, showDialog, context.getString(R.string.profile_loading_message_string));
		ctx = context;
	}




	/**
	 * params[0] is the page and params[1] the page size, both as strings; with fewer than two
	 * arguments, ArrayIndexOutOfBoundsException is thrown here, outside the try, so it reaches the
	 * caller.
	 */
	public void callApi(String... params) {
		String page = params[0];
		String per_page = params[1];
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page);
		map.put("per_page", per_page);


		try {
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().getFavoriteBrowseBusiness(ApiServices.getAuthenticationString(), uuid, map,
					new CallBackHelper<Response>() {// callback

						@Override
						public void success(Response s, Response response) {
							onSuccess(s, response);
							if (pdHelp != null)
								pdHelp.onDismiss();
						}

						@Override
						public void on200(Response s, Response response) {
							// Handle your response..
							super.on200(s, response);
							// A parse failure here is only printed: OnApiResult still reports 1,
							// and openinfofavorite and totalPg keep whatever they held before.
							try {
								JSONObject json = ApiServices.getJSON(s);
								RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
								String array1 = json.getJSONObject("favoritesServiceInfo").toString();
								openinfofavorite = JsonUtil.toModel(array1, OpenBizInfo.class);
								totalPg = ApiServices.getTotalPage(s);
								RapidLogger.e("BrowseFavorite", totalPg + "total");

								// The nested try keeps a failure while writing the count, such as
								// a model with no item list, from skipping the parse results
								// already stored.
								try {
									sharedpreferencesFavorite = ctx.getSharedPreferences("SAVE_FAVORITE_SIZE", Context.MODE_PRIVATE);
									SharedPreferences.Editor editors = sharedpreferencesFavorite.edit();
									editors.putInt("SIZE_FAVORITE_HAVE", openinfofavorite.getItems().size());
									editors.apply();
								} catch (Exception e) {
									e.printStackTrace();
								}

							} catch (Exception e1) {
								e1.printStackTrace();
							}
							responseCode = s.getStatus();

							OnApiResult(responseCode,
									1, "");
						}

						@Override
						public void on204(Response s, Response response) {
							// Handle your response..
							super.on204(s, response);

							try {
								// An empty response means no favorites, so the stored count is
								// reset to 0 before 2 is reported.
								sharedpreferencesFavorite = ctx.getSharedPreferences("SAVE_FAVORITE_SIZE", Context.MODE_PRIVATE);
								SharedPreferences.Editor editors = sharedpreferencesFavorite.edit();
								editors.putInt("SIZE_FAVORITE_HAVE", 0);
								editors.apply();
							} catch (Exception e) {
								e.printStackTrace();
							}


							OnApiResult(responseCode,
									2, "");
						}

						@Override
						public void failure(RetrofitError retrofitError) {
							onFailure(retrofitError);
							// Handle your response..
							try {
								// With no response to read, the no-internet string is reported;
								// otherwise the server's status and error message are reported.
								if (retrofitError.isNetworkError()) {
									Log.e("MYERRORAPI", retrofitError
											.getKind().toString());
									OnApiResult(responseCode,
											-1, ctx
											.getString(R.string.no_internet_title));

								} else {
									JSONObject json = ApiServices
											.getJSON(retrofitError
													.getResponse());
									RapidLogger.e("failure",
											json.toString(2));
									responseCode = retrofitError
											.getResponse().getStatus();
									OnApiResult(responseCode,
											-1, ApiServices
											.ErrorMessage(json));

								}
							} catch (Exception e) {
								// If the error body cannot be read as JSON, the status alone is
								// reported with a null message, and only when a response exists.
								e.printStackTrace();
								if (retrofitError.getResponse() != null) {
									responseCode = retrofitError.getResponse().getStatus();
									OnApiResult(responseCode, -1, null);
								}
							}
							if (pdHelp != null)
								pdHelp.onDismiss();
						}

						@Override
						public void on404(RetrofitError retrofitError) {
							super.on404(retrofitError);
							// A 404 is reported as 2, the same code as an empty 204, with the
							// server's error message.
							try {
								JSONObject json = ApiServices
										.getJSON(retrofitError.getResponse());
								RapidLogger.e("failure", json.toString(2));
								responseCode = retrofitError.getResponse()
										.getStatus();
								OnApiResult(responseCode, 2,
										ApiServices.ErrorMessage(json));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onNetworkError(RetrofitError retrofitError) {
							super.onNetworkError(retrofitError);
							OnApiResult(responseCode,
									-1, ctx
											.getString(R.string.no_internet_title));

						}

						@Override
						public void on401(RetrofitError retrofitError) {
							super.on401(retrofitError);
							// A 401 ends the session through ApiServices.kickUser and makes no
							// OnApiResult call.
							ApiServices.kickUser(401, ctx);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public OpenBizInfo getOpenBizInfoFavorite(){
		return openinfofavorite;
	}
	public int getTotalPage() {
		return totalPg;
	}

}
