/*
 * Sends a Google account sign-in request to the server and reports the outcome through the
 * abstract OnApiResult. callApi first turns the app locale into a server language code. It then
 * builds an accountInfo JSON body from the Google profile arguments, the device and app fields
 * held statically on MyApplication, a country id and a location, and posts it with loginGPlus. On
 * a 200 the callback fills responseEmail, responseGpEmail and mobileNumber, saves the account id
 * and username to shared preferences, and then calls OnApiResult with 1. The error paths call it
 * with -1.
 */
package com.brametor.android.task.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.ApiCalling;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.StoreToDB;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class AccountGPlusLoginTask2 extends ApiCalling{

	private final String DEBUG_TAG = "[RapidAssign/AccountGPlusLoginTask]";
	/**
	 * Kept for the SIM lookups and the shared preferences write; string resources are read through
	 * the inherited ctx instead.
	 */
	private Context context;


	/**
	 * Assigned only in on200, just before the account id is written.
	 */
	SharedPreferences sharedpreferences;

	public String error;
	public int StatusCode;
	public int responseCode;
	/**
	 * Null until on200 parses a reply; they are read in order, so a missing gpEmail key leaves
	 * responseEmail set and the other two unset.
	 */
	public String responseEmail,responseGpEmail,mobileNumber;

	/**
	 * Sent twice, in the body as deviceLanguage and as the loginGPlus argument; it starts as en
	 * and only the switch in callApi changes it.
	 */
	public String language = "en";
	public MyApplication globV;

	/**
	 * The application context must be a MyApplication, or the cast throws ClassCastException.
	 */
	public AccountGPlusLoginTask2(Context context, boolean showProgress) {
		super(context, showProgress, context.getString(R.string.profile_loading_message_string));
		globV = (MyApplication) context.getApplicationContext();
		this.context = context;
	}

	public void callApi(String gName, String gLink, String gId, String gEmail, String gImage){
		RapidLogger.d(DEBUG_TAG, "json start");

		JSONObject json_obj = new JSONObject();

		// getToken can return null before a token exists; org.json's put then removes pushId from
		// the body instead of storing a null.
		String deviceToken = FirebaseInstanceId.getInstance().getToken();

		// Maps the app's locale to the server's code, e.g. zhTw becomes zh_tw; the ru case assigns
		// nothing, so language keeps its current value, en on a new instance.
		switch (globV.getMyLocale()) {
			case "en":
				language = "en";
				Log.e("checkLanguage", ctx.getString(R.string.english)+" yeah chooose");
				break;
			case "zh":
				language = "zh_cn";
				Log.e("checkLanguage", ctx.getString(R.string.china_simplified)+" yeah chooose");
				break;
			case "zhTw":
				language = "zh_tw";
				Log.e("checkLanguage", ctx.getString(R.string.china_traditional)+" yeah chooose");
				break;
			case "fr":
				language = "fr";
				Log.e("checkLanguage", ctx.getString(R.string.french)+" yeah chooose");
				break;
			case "de":
				language = "de";
				Log.e("checkLanguage", ctx.getString(R.string.german)+" yeah chooose");
				break;
			case "it":
				language = "it";
				Log.e("checkLanguage", ctx.getString(R.string.italian)+" yeah chooose");
				break;
			case "ja":
				language = "ja";
				Log.e("checkLanguage", ctx.getString(R.string.japanese)+" yeah chooose");
				break;
			case "th":
				language = "th";
				Log.e("checkLanguage", ctx.getString(R.string.thailand)+" yeah chooose");
				break;
			case "sk":
				language = "sk";
				Log.e("checkLanguage", ctx.getString(R.string.slovak)+" yeah chooose");
				break;
			case "cs":
				language = "cs";
				Log.e("checkLanguage", ctx.getString(R.string.czech)+" yeah chooose");
				break;
			case "pt":
				language = "pt";
				Log.e("checkLanguage", ctx.getString(R.string.portuguese)+" yeah chooose");
				break;
			case "ru":
				Log.e("checkLanguage", ctx.getString(R.string.russian)+" yeah chooose");
				break;
			// Any other app locale falls back to the system locale, but only Chinese changes
			// language: script Hans gives zh_cn, any other script gives zh_tw, and any other
			// system language leaves language as it was.
			default:
				String lang;
				String script;
				if (Build.VERSION.SDK_INT >= 24) {
					// for API level 24 or later
					lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
					script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
				} else {
					// for older api levels
					lang = Resources.getSystem().getConfiguration().locale.getLanguage();
					script = LocaleUtility.getScript(Locale.getDefault());
				}

				if (lang.equals("zh")){
					try {
						if (script.equals("Hans")){
							language = "zh_cn";
						} else {
							language = "zh_tw";
						}
					} catch (Exception e){
						e.printStackTrace();
						language = "zh_tw";
					}

				}
				break;
		}

		try{
			JSONObject personObject = new JSONObject();
			try {
				// mobileCountryId is sent only when no country has been chosen: SIM 1 wins over
				// SIM 2, and with neither the value is read back from
				// MyApplication.selectedCountryID after SimCardUtil.getMobileCountryID runs.
				// Exceptions here are swallowed so the rest of the body is still built.
				if (MyApplication.selectedCountryID == null || MyApplication.selectedCountryID.equals("")){
					String mobileCountryIDSIM1 = SimCardUtil.getMobileCountryIDSIM1(context);
					String mobileCountryIDSIM2 = SimCardUtil.getMobileCountryIDSIM2(context);
					if (!mobileCountryIDSIM1.equals("")){
						personObject.put("mobileCountryId", mobileCountryIDSIM1);
					} else {
						if (!mobileCountryIDSIM2.equals("")){
							personObject.put("mobileCountryId", mobileCountryIDSIM2);
						} else {
							SimCardUtil.getMobileCountryID(context);
							personObject.put("mobileCountryId", MyApplication.selectedCountryID);
						}
					}
				}
			}  catch (Exception e){
				e.printStackTrace();
			}

			personObject.put("gpId", gId);
			personObject.put("gpEmail", gEmail);
			personObject.put("gpAvatar", gImage);
			personObject.put("gpName", gName);
			personObject.put("gpLink", gLink);
			personObject.put("pushId", deviceToken);

			personObject.put("vendor", MyApplication.myVendor);
			// JSONObject keeps one value per key, so the later osVersion put replaces this one and
			// myOsVersion is what is sent.
			personObject.put("osVersion", MyApplication.myAppVersion);
			personObject.put("platform", MyApplication.myPlatform);
			personObject.put("model", MyApplication.myModel);
			personObject.put("osVersion", MyApplication.myOsVersion);
			personObject.put("screenWidth", String.valueOf(MyApplication.width));
			personObject.put("screenHeight", String.valueOf(MyApplication.height));
			personObject.put("language", MyApplication.myLanguage);
			personObject.put("appVersion", MyApplication.myAppVersion);
			personObject.put("referrer", MyApplication.SU_referrer);

			personObject.put("deviceId", MyApplication.MyDeviceID);
			personObject.put("deviceLanguage", language);
			// Live coordinates are used only when both are non-zero; e.g. latitude 0 with
			// longitude 12.5 sends the stored user position instead.
			if (LocationService.latitude != 0 && LocationService.longitude != 0){
				personObject.put("latitude", LocationService.latitude);
				personObject.put("longitude", LocationService.longitude);
			} else {
				personObject.put("latitude", MyApplication.user_latitude);
				personObject.put("longitude", MyApplication.user_longitude);
			}


			json_obj.put("accountInfo", personObject);


			RapidLogger.d(DEBUG_TAG, "Send: \n" + json_obj.toString(2));

			// The body goes out as raw UTF-8 JSON bytes with an application/json type.
			TypedByteArray tba = new TypedByteArray("application/json", json_obj.toString().getBytes("UTF-8"));


			MyApplication.getApi().loginGPlus(tba, language, new CallBackHelper<Response>() {

				@Override
				public void success(Response response, Response response2) {
					onSuccess(response, response2);
					if (pdHelp!=null){
						pdHelp.onDismiss();
					}
				}

				@Override
				public void on200(Response response, Response response2) {
					super.on200(response, response2);

					JSONObject json = ApiServices.getJSON(response);

					// With a null json the fields and preferences are skipped, but OnApiResult
					// below still reports success with the status.
					if(json != null){
						try {
							RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));

							responseEmail = json.getJSONObject("accountInfo").getString("email");
							responseGpEmail = json.getJSONObject("accountInfo").getString("gpEmail");
							mobileNumber = json.getJSONObject("accountInfo").getString("mobileNum");
							// If the id or username key is missing, the exception skips apply, so
							// neither value is written to SAVE_UUID_USER.
							sharedpreferences = context.getSharedPreferences("SAVE_UUID_USER", Context.MODE_PRIVATE);

							SharedPreferences.Editor editor = sharedpreferences.edit();
							String UUID_USER = json.getJSONObject("accountInfo").getString("id");
							editor.putString("UUID_USER", UUID_USER);
							editor.putString("USER_NAME", json.getJSONObject("accountInfo").getString("username"));
							editor.apply();

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					responseCode = response.getStatus();

					// OnApiResult runs before StoreToDB receives the reply, which may be null
					// here.
					OnApiResult(responseCode, 1, "");
					StoreToDB.gplus_login_response(json);
				}
				
				@Override
				public void failure(RetrofitError error) {
					onFailure(error);

					String errMsg = null;
					try{
						// A non-JSON body throws here, and then OnApiResult is called with a null
						// message; a missing response was already reported by onNetworkError. The
						// progress dialog is still dismissed below.
						responseCode = error.getResponse().getStatus();
						JSONObject json = ApiServices.getJSON(error.getResponse());
						RapidLogger.e("failure", json.toString(2));

						errMsg = ApiServices.ErrorMessage(json);
					}catch(Exception e){
						e.printStackTrace();
					}
					if (error.getResponse() != null)
						OnApiResult(responseCode, -1, errMsg);
					if (pdHelp!=null){
						pdHelp.onDismiss();
					}
				}

				@Override
				public void onNetworkError(RetrofitError error) {
					super.onNetworkError(error);
					// No status exists for a network error, so this passes whatever responseCode
					// last held, 0 on a new instance.
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
				}

				@Override
				public void on401(RetrofitError error) {
					super.on401(error);
					// A 401 signs the user out through kickUser after the base handling.
					ApiServices.kickUser(401, ctx);
				}

			});
		} catch (Exception e){
			// A JSON or encoding error while building the body ends callApi without sending a
			// request and without any OnApiResult call.
			e.printStackTrace();
		}
	}

	/**
	 * Returns null until on200 has read a reply.
	 */
	public String getResponseEmail() {return this.responseEmail;}

	public String getResponseGpEmail() {return this.responseGpEmail;}

	/**
	 * code is the HTTP status or the last stored one; result is 1 for success and -1 for any
	 * error.
	 */
	public abstract void OnApiResult(int code, int result, String errMsg);

}
