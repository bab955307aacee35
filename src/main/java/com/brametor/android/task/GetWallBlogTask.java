/*
 * Fetches one page of blog articles and reports it through the abstract OnApiResult. callApi
 * builds a query for ten items from the offset in inputs[0], ordered by id descending. It then
 * picks one of three language endpoints from inputs[1], or from the system locale for any other
 * value. One CallBackHelper serves whichever endpoint is called. A 200 maps the whole body into
 * Articles for getArticles, and a 204 or 404 reports status 2. Other error responses report -1, a
 * network error reports -1 with a localized string, and a 401 calls ApiServices.kickUser.
 */
package com.brametor.android.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.articles.Articles;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetWallBlogTask extends ApiCalling {

	public int StatusCode;
	private final String DEBUG_TAG = "[RapidAssign/GetWallBlogTask]";
	/**
	 * This field hides the inherited ctx; the callbacks below read this one, which the constructor
	 * sets from its argument.
	 */
	public Context ctx;
	public int responseCode;

	public Articles articles;
	public String error;
	public int itemCount;

	public GetWallBlogTask(Context context, boolean showProgress) {
		super(context, showProgress, context.getString(R.string.profile_loading_message_string));
		this.ctx=context;
	}

	@Override
	public void callApi(String... inputs) {
		RapidLogger.d(DEBUG_TAG, "json start");
		// Both inputs are read before the try, so fewer than two arguments throw
		// ArrayIndexOutOfBoundsException to the caller. For example, cursor "20" makes the request
		// carry offset=20 and limit=10.
		final String cursor = inputs[0];
		String getLang=inputs[1];
		HashMap<String, String> queryMap = new HashMap<String, String>();
		queryMap.put("limit", "10");

		queryMap.put("offset", cursor);
		queryMap.put("orderby", "id");
		queryMap.put("orderdir", "desc");
		queryMap.put("api_key", "YOUR_API_KEY");

		try {

			CallBackHelper call=new CallBackHelper<Response>() {

				@Override
				public void success(Response arg0, Response arg1) {
					onSuccess(arg0, arg1);

					if(pdHelp != null)
						pdHelp.onDismiss();
				}

				@Override
				public void on200(Response arg0, Response arg1) {
					super.on200(arg0, arg1);
					JSONObject json;
					try {
						json = ApiServices.getJSON(arg0);
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

						String mArticlesJSON = json.toString();
						articles = JsonUtil.toModel(mArticlesJSON, Articles.class);


					} catch (Exception e) {
						e.printStackTrace();
					}
					responseCode = arg0.getStatus();
					OnApiResult(responseCode, 1, "");
				}
				@Override
				public void on204(Response arg0, Response arg1) {
					super.on204(arg0, arg1);

					responseCode = arg0.getStatus();
					OnApiResult(responseCode, 2, "");

				}
				@Override
				public void failure(RetrofitError arg0) {
					onFailure(arg0);
					// reported is set just before OnApiResult, so if that call itself throws, the
					// catch does not report the same failure a second time.
					boolean reported = false;
					try {
						JSONObject json = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", json.toString(2));
						responseCode = arg0.getResponse().getStatus();
						reported = true;
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
					} catch (Exception e) {
						e.printStackTrace();
						// A 404 was already reported as status 2 by on404.
						if (!reported && arg0.getResponse() != null && arg0.getResponse().getStatus() != 404) {
							responseCode = arg0.getResponse().getStatus();
							OnApiResult(responseCode, -1, null);
						}
					}
					if(pdHelp != null)
						pdHelp.onDismiss();
				}
				@Override
				public void on404(RetrofitError arg0) {
					super.on404(arg0);
					responseCode = arg0.getResponse().getStatus();
					JSONObject json = ApiServices.getJSON(arg0.getResponse());
					OnApiResult(responseCode, 2, ApiServices.ErrorMessage(json));
				}

				@Override
				public void onNetworkError(RetrofitError arg1) {
					super.onNetworkError(arg1);
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
				}

				@Override
				public void on401(RetrofitError arg0) {
					super.on401(arg0);
					ApiServices.kickUser(401, ctx);

				}

			};


			// On API 24 and later the first entry of the system locale list is used; older
			// releases read the single locale field. Only the default branch below consults this
			// value.
			String checkLanguages
					= (Build.VERSION.SDK_INT
					>= Build.VERSION_CODES.N)
					? Resources.getSystem()
					.getConfiguration()
					.getLocales()
					.get(0)
					.getLanguage()
					: Resources.getSystem()
					.getConfiguration().locale
					.getLanguage();
			// A null inputs[1] makes this switch throw NullPointerException, which the outer catch
			// prints, so nothing is requested. For example, inputs[1] "de" with a French system
			// locale falls to the default branch and calls getWallBlogFr.
			switch (getLang){
				case "en":
					Log.e("checkLanguage", "english");
					MyApplication.getApi3().getWallBlog(queryMap,call);
					break;

				case "fr":
					Log.e("checkLanguage", "French");
					MyApplication.getApi3().getWallBlogFr(queryMap,call);
					break;

				case "th":
					Log.e("checkLanguage", "Thailand");
					MyApplication.getApi3().getWallBlogTh(queryMap,call);
					break;

				default:
				{
					// Unknown requested language: fall back to the system language
					if (checkLanguages.equals("fr")) {
						Log.e("checkLanguage", "French");
						MyApplication.getApi3().getWallBlogFr(queryMap, call);
					} else if (checkLanguages.equals("th")) {
						Log.e("checkLanguage", "Thailand");
						MyApplication.getApi3().getWallBlogTh(queryMap, call);
					} else {
						Log.e("checkLanguage", "english");
						MyApplication.getApi3().getWallBlog(queryMap, call);
					}
				}
			}






		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	@Override
	public abstract void OnApiResult(final int responseCode, final int statusCode, final String error) ;

	public Articles getArticles(){
		return articles ;
	}
}
