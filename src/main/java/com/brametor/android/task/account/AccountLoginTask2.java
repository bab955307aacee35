/*
 * Logs a user in by email and password. callApi first works out a device-language code, then
 * builds a JSON accountInfo body with the credentials, push token, device details and a location,
 * and posts it through the shared API client. Retrofit answers arrive in an anonymous
 * CallBackHelper. On a 200 it saves the account id and username to shared preferences, fills
 * mobileNum and lang, and hands the body to StoreToDB. Results reach the subclass through
 * OnApiResult, with 1 for success and -1 for failure, and the success and failure handlers dismiss
 * the loading dialog from ApiCalling.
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
import com.brametor.android.utilities.StoreToDB;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Subclasses supply OnApiResult; the public fields are filled inside the callbacks before
 * OnApiResult runs, so they only hold values from the current answer once it has been called.
 */
public abstract class AccountLoginTask2 extends ApiCalling {

	private Context context;
	/**
	 * HTTP status of the last answer; it is not reset per call, so a handler that passes it on
	 * without setting it reports an earlier status, or 0 on a fresh instance.
	 */
	public int responseCode;
	/**
	 * Filled from accountInfo.mobileNum and accountInfo.language of a 200 body; if mobileNum is
	 * missing, neither changes.
	 */
	public String mobileNum, lang;
	/**
	 * Numeric server error code parsed from a failure body; unchanged when the body is missing or
	 * its code is not a number.
	 */
	public int StatusCode;
    public String error;

	private final String DEBUG_TAG = "[RapidAssign/AccountRapidLoggerinTask2]";
	MyApplication globV;
    SharedPreferences sharedpreferences;
    /**
     * Code sent as deviceLanguage and as the language argument of loginEmail; it starts as "en"
     * and only the mapping in callApi overwrites it, so an unmatched locale keeps the value from
     * before.
     */
    public String language = "en";

	/**
	 * Keeps the application object for the locale and registration id, and the context for the
	 * shared preferences written in on200.
	 */
	public AccountLoginTask2(Context ctx, boolean showLoading) {
        super(ctx, showLoading, ctx.getString(R.string.profile_loading_message_string));
        globV = (MyApplication) ctx.getApplicationContext();
        context = ctx;
    }

	/**
	 * The request is asynchronous, so this returns before any callback runs; the subclass learns
	 * the outcome only through OnApiResult.
	 */
	public void callApi(final String emailAddress, final String password) {
		RapidLogger.d(DEBUG_TAG, "json start");
		
		JSONObject accountInfoJSON = new JSONObject();
		JSONObject jsonObject = new JSONObject();

		// Push token read at call time; it may be null, and JSONObject.put with a null value
		// removes the key rather than sending it.
		String pushId = FirebaseInstanceId.getInstance().getToken();

        // Maps the app locale to the deviceLanguage code sent to the server
        switch (globV.getMyLocale()) {
            // Most app locales map to the same two-letter code; the Chinese entries become region
            // codes, for example zhTw gives zh_tw.
            case "en":
                this.language = "en";
                Log.e("checkLanguage", ctx.getString(R.string.english) + " yeah chooose");
                break;
            case "de":
                this.language = "de";
                Log.e("checkLanguage", ctx.getString(R.string.german) + " yeah chooose");
                break;
            case "es":
                this.language = "es";
                Log.e("checkLanguage", ctx.getString(R.string.spanish) + " yeah chooose");
                break;
            case "ja":
                this.language = "ja";
                Log.e("checkLanguage", ctx.getString(R.string.japanese) + " yeah chooose");
                break;
            case "sk":
                this.language = "sk";
                Log.e("checkLanguage", ctx.getString(R.string.slovak) + " yeah chooose");
                break;
            case "pt":
                this.language = "pt";
                Log.e("checkLanguage", ctx.getString(R.string.portuguese) + " yeah chooose");
                break;
            case "it":
                this.language = "it";
                Log.e("checkLanguage", ctx.getString(R.string.italian) + " yeah chooose");
                break;
            case "cs":
                this.language = "cs";
                Log.e("checkLanguage", ctx.getString(R.string.czech) + " yeah chooose");
                break;
            case "fr":
                this.language = "fr";
                Log.e("checkLanguage", ctx.getString(R.string.french) + " yeah chooose");
                break;
            case "ru":
                Log.e("checkLanguage", ctx.getString(R.string.russian) + " yeah chooose");
                break;
            case "th":
                this.language = "th";
                Log.e("checkLanguage", ctx.getString(R.string.thailand) + " yeah chooose");
                break;
            case "zh":
                this.language = "zh_cn";
                Log.e("checkLanguage", ctx.getString(R.string.china_simplified) + " yeah chooose");
                break;
            case "zhTw":
                this.language = "zh_tw";
                Log.e("checkLanguage", ctx.getString(R.string.china_traditional) + " yeah chooose");
                break;
            // Reached when the app locale is none of the listed codes. Only a Chinese system
            // language changes language here: script Hans gives zh_cn, any other script gives
            // zh_tw, and other languages leave language as it was.
            default:
                // Fall back to the system locale; Chinese is told apart by its script
                try {
                    String lang, script;
                    // Android N added the locale list and Locale.getScript on the configuration;
                    // older releases read the single locale and use LocaleUtility for the script.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                        script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                    } else {
                        lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                        Locale script1 = Locale.getDefault();
                        script = LocaleUtility.getScript(script1);
                    }
                    if (lang.equals("zh")) {
                        try {
                            // A null script makes equals throw; the inner catch then picks zh_tw,
                            // so Chinese with no known script is treated as traditional.
                            if (script.equals("Hans")) {
                                this.language = "zh_cn";
                            } else {
                                this.language = "zh_tw";
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            this.language = "zh_tw";
                        }
                    }
                } catch (Exception e) {
                    // Repeats the same lookup if the first attempt threw; an exception here is not
                    // caught and leaves callApi before the request is built.
                    e.printStackTrace();
                    String lang, script;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                        script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                    } else {
                        lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                        Locale myPrefLoc = Resources.getSystem().getConfiguration().locale;
                        script = LocaleUtility.getScript(Locale.getDefault());
                    }
                    if (lang.equals("zh")) {
                        try {
                            if (script.equals("Hans")) {
                                this.language = "zh_cn";
                            } else {
                                this.language = "zh_tw";
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            this.language = "zh_tw";
                        }
                    }
                }
                break;
        }

        // Every field goes into the inner accountInfo object, which is then wrapped under the
        // accountInfo key of the request body.
        try {
				accountInfoJSON.put("email", emailAddress);
				accountInfoJSON.put("password", password);
				accountInfoJSON.put("pushId",  pushId);
            accountInfoJSON.put("vendor", MyApplication.myVendor);
            accountInfoJSON.put("osVersion", MyApplication.myOsVersion);

            accountInfoJSON.put("platform", MyApplication.myPlatform);
            accountInfoJSON.put("model", MyApplication.myModel);
            accountInfoJSON.put("screenWidth", String.valueOf(MyApplication.width));
            accountInfoJSON.put("screenHeight", String.valueOf(MyApplication.height));
            accountInfoJSON.put("language", MyApplication.myLanguage);
            accountInfoJSON.put("appVersion", MyApplication.myAppVersion);
            accountInfoJSON.put("deviceId", MyApplication.MyDeviceID);

            accountInfoJSON.put("deviceLanguage", language);

            // A 0.0 in either coordinate from LocationService counts as no fix, and both
            // coordinates then come from MyApplication; for example 0.0, 100.5 sends the stored
            // user coordinates instead.
            if (LocationService.latitude != 0.0 && LocationService.longitude != 0.0) {
                accountInfoJSON.put("latitude", LocationService.latitude);
                accountInfoJSON.put("longitude", LocationService.longitude);
            } else {
                accountInfoJSON.put("latitude", MyApplication.user_latitude);
                accountInfoJSON.put("longitude", MyApplication.user_longitude);
            }

				jsonObject.put("accountInfo", accountInfoJSON);
				// Log a copy without the password
				JSONObject logJSON = new JSONObject(jsonObject.toString());
				logJSON.getJSONObject("accountInfo").remove("password");
				RapidLogger.d(DEBUG_TAG, "Send: \n" + logJSON.toString(2));
				RapidLogger.e("gcm", "my push : "+globV.getRegistrationId(ctx));
				// The body is sent as raw UTF-8 JSON bytes with an explicit content type.
				final TypedByteArray bodyTyped = new TypedByteArray("application/json", jsonObject.toString().getBytes("UTF-8"));

                // The language code goes both in the body and as a separate argument to
                // loginEmail.
                MyApplication.getApi().loginEmail(bodyTyped, this.language, new CallBackHelper<Response>() {

					@Override
					public void success(Response responseCode, Response response) {

						onSuccess(responseCode, response);
						if (null != pdHelp) pdHelp.onDismiss();
					}

                    @Override
                    public void on200(final Response responsecode, Response response) {
                        super.on200(responsecode, response);
                        // If the body lacks accountInfo or one of its keys, the reads below stop
                        // at the first missing one and are caught; success is still reported and
                        // the body still goes to StoreToDB.
                        JSONObject respJSON = ApiServices.getJSON(responsecode);
                        try {
                            RapidLogger.d(DEBUG_TAG, "Receive: \n" + respJSON.toString(2));
                            mobileNum = respJSON.getJSONObject("accountInfo").getString("mobileNum");
                            lang = respJSON.getJSONObject("accountInfo").getString("language");
                            // The id and username are saved together with apply, which writes in
                            // the background; if either read throws, the editor is never applied
                            // and nothing is saved.
                            sharedpreferences = context.getSharedPreferences("SAVE_UUID_USER", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editUuid = sharedpreferences.edit();
                            editUuid.putString("UUID_USER", respJSON.getJSONObject("accountInfo").getString("id"));
                            editUuid.putString("USER_NAME", respJSON.getJSONObject("accountInfo").getString("username"));
                            editUuid.apply();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        RapidLogger.e("WHAT", "yeahhhh");

						// This sets the outer field. OnApiResult runs before
						// StoreToDB.login_response, so the subclass is notified before the login
						// data is stored.
						responseCode = responsecode.getStatus();
						OnApiResult(responseCode, 1, "");
						StoreToDB.login_response(respJSON);
                    }

					@Override
					public void failure(RetrofitError retrofitError) {
						onFailure(retrofitError);
						if (null != pdHelp) pdHelp.onDismiss();
						RapidLogger.e("WHAT", "fail laaaa");
						String failMessage = null;
						try {
							// A failure without a response makes getStatus throw on the null
							// response; the catch leaves responseCode as it was and failMessage
							// null.
							responseCode = retrofitError.getResponse().getStatus();
							JSONObject respJSON = ApiServices.getJSON((retrofitError.getResponse()));
							RapidLogger.e("failure", respJSON.toString(2));
                            // A non-numeric error code throws here. The catch then leaves the
                            // message null.
                            StatusCode = Integer.parseInt(ApiServices.ErrorCode(respJSON));
							// Read only after the code parses; for example a 400 answer whose code
							// is "abc" reports 400, -1 and a null message.
							failMessage = ApiServices.ErrorMessage(respJSON);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A network error was already reported through onNetworkError above.
						if (retrofitError.getKind() != RetrofitError.Kind.NETWORK) OnApiResult(responseCode, -1, failMessage);
					}
					
					@Override
					public void onNetworkError(RetrofitError retrofitError) {
						super.onNetworkError(retrofitError);
						// Passes the field responseCode, which a network failure never updates, so
						// the status is that of an earlier answer or 0.
						OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
					}
					
					@Override
					public void onSocketTimeOutError(RetrofitError retrofitError) {
						super.onSocketTimeOutError(retrofitError);
						// A timeout reports status 0 and no message, unlike a network error, which
						// supplies the no-internet title.
						OnApiResult(0,-1,null);
					}
				});

			} catch (Exception e) {
				// Catches JSON and encoding errors from building the body; the call is then never
				// made and OnApiResult is not called.
				e.printStackTrace();
			}
	}

	/**
	 * Called with the HTTP status or 0, then 1 for success or -1 for failure, and a message that
	 * is empty on success and may be null on failure.
	 */
	public abstract void OnApiResult(int responseCode, int Success, String ErrorMessage);

}
