/*
 * Fetches the signed-in user's profile through the API client and spreads the reply across three
 * places: public fields on this object, the shared globV holder, and row 1 of AccountTable.
 * callApi sends the request with the uuid inherited from ApiCalling. The callback's on200 handler
 * reads the accountInfo object, calls updateDB, setServiceInfo and setReviewInfo2, and then
 * reports the HTTP status through the abstract OnApiResult. Callers subclass it to receive that
 * result and then read the parsed values through the getters. The getters hold their defaults
 * until a 200 reply has been parsed.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetProfileInfoTask2 extends ApiCalling{

	private Context context;
	private final String DEBUG_TAG = "[RapidAssign/GetProfileInfoTask2]";
	private OnTaskCompleted listener;
	private ProgressDialog pd;

	/**
	 * HTTP status of the last reply, set on a 200 and on failures that carry a response; it stays
	 * 0 until then.
	 */
	public int responseCode;
	public String error;
	/**
	 * The trust and rating values default to 0 and keep that value if parsing stops before they
	 * are read.
	 */
	public int itemCount, trustPoint=0, totalTrustPoint=0, userRating=0, unreadSupportMessage;
	public int StatusCode;
	public String accountInfo;
	public String request_count;
	public ReviewInfo rInfo;
	public String subDate, expDate, my_referral_code, idVerified, about_me, email, userName;
	public ServiceInfo sInfo;
	public String mobile_num, sound;
	public Service myServices;



	/*****
	 * Init
	 *
	 * @param context
	 * @param showProgress
	 */
	public GetProfileInfoTask2(Context context, boolean showProgress) {
		// The superclass receives the localized profile loading text along with the showProgress
		// flag.
		super(context, showProgress, context.getString(R.string.profile_loading_message_string));
	}

	/*********
	 * Task Starts Here
	 *
	 */
	@Override
	public void callApi(String... params) {


		// Exceptions thrown while building or sending the request end in the empty catch at the
		// end, so OnApiResult is not called for them.
		try {
			ApiServices.setDebugTag(DEBUG_TAG);

			// A null uuid is replaced with a fixed placeholder string, so the request is never
			// sent with a null id.
			if(uuid == null)
				uuid = "MY_UUID";

			MyApplication.getApi().getMyProfileInfo(ApiServices.getAuthenticationString(), uuid,
					new CallBackHelper<Response>() {

						// For successful replies this runs onSuccess and then closes the inherited
						// progress helper, if one exists.
						@Override
						public void success(Response response, Response response_r)
						{
							onSuccess(response, response_r);
							if (pdHelp != null)
								pdHelp.onDismiss();
						}

						@Override
						public void on200(Response response, Response response_r) {
							super.on200(response, response_r);
							// One try covers every read below, so the first missing or mistyped
							// key jumps to the catch and leaves all later fields, the globV flags
							// and, if reached early, the database untouched; OnApiResult is still
							// called afterwards with code 1.
							try {
								JSONObject json = ApiServices.getJSON(response);
								RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
								// about_me must be assigned before updateDB runs, because updateDB
								// writes aboutMe to the account row only when this field is
								// non-null.
								about_me = json.getJSONObject("accountInfo").getString("aboutMe");
								email = json.getJSONObject("accountInfo").getString("email");
								mobile_num = json.getJSONObject("accountInfo").getString("mobileNum");
								userName = json.getJSONObject("accountInfo").getString("username");
								// updateDB, setServiceInfo and setReviewInfo2 each catch their own
								// exceptions, so a failure inside them does not stop the reads
								// that follow here.
								updateDB(json);
								setServiceInfo(json);
								setReviewInfo2(json);
								trustPoint = json.getJSONObject("accountInfo").getInt("trustPoint");
								totalTrustPoint = json.getJSONObject("accountInfo").getInt("maxTrustPoint");
								userRating = json.getJSONObject("accountInfo").getInt("rating");
								subDate = json.getJSONObject("accountInfo").getString("subscriptionDate");
								expDate = json.getJSONObject("accountInfo").getString("expireDate");
								my_referral_code = json.getJSONObject("accountInfo").getString("referralCode");
								request_count = json.getJSONObject("accountInfo").getString("requestCount");
								idVerified = json.getJSONObject("accountInfo").getString("idVerified");
								
								//set verification flags and referral code
								globV.setFacebookVerify(json.getJSONObject("accountInfo").getString("facebookVerified"));
								globV.setGoogleVerify(json.getJSONObject("accountInfo").getString("googleVerified"));
								globV.setEmailVerify(json.getJSONObject("accountInfo").getString("emailVerified"));
								globV.setMobileVerified(json.getJSONObject("accountInfo").getString("mobileVerified"));
								globV.setreferralCode(json.getJSONObject("accountInfo").getString("referralCode"));
								globV.setIdVerified(json.getJSONObject("accountInfo").getString("idVerified"));
								globV.setSelfieVerified(json.getJSONObject("accountInfo").getString("selfieVerified"));

								//set preferred currency
								globV.setPreferredCurrency(json.getJSONObject("accountInfo").getString("preferredCurrency"));

								//set sound
								sound = json.getJSONObject("accountInfo").getString("notificationSound");


								//store the user id only when running against a development server
								if("https://api.service.example".toLowerCase().matches("https://dev2.api.service.example") || "https://api.service.example".toLowerCase().matches("https://dev.api.service.example"))
								{
									if(json.getJSONObject("accountInfo").has("userId")){
										globV.setUserId(json.getJSONObject("accountInfo").getString("userId"));

									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The status and the callback come after the try, so the caller learns
							// of a 200 even when parsing stopped part way.
							responseCode = response.getStatus();
							OnApiResult(responseCode, 1, "");
						}

						@Override
						public void failure(RetrofitError retrofitError) {


							// If reading the error response throws, OnApiResult is still called
							// with a null message (no response: onNetworkError reports it), and
							// the dialog below is still dismissed.
							onFailure(retrofitError);
							// message stays null when the error body cannot be read or parsed.
							String message = null;
							try {
								JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
								RapidLogger.e("failure", json.toString(2));
								message = ApiServices.ErrorMessage(json);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (retrofitError.getResponse() != null) {
								responseCode = retrofitError.getResponse().getStatus();
								OnApiResult(responseCode, -1, message);
							}


							if (pdHelp != null)
								pdHelp.onDismiss();


						}

						@Override
						public void onNetworkError(RetrofitError error) {

							super.onNetworkError(error);
							// This passes whatever responseCode holds from an earlier reply, or 0
							// if there was none, with the localized no-internet title as the
							// message.
							OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
						}

						@Override
						public void on401(RetrofitError error) {

							super.on401(error);
							// A 401 is handed to ApiServices.kickUser with the code and the
							// inherited context; this handler does not call OnApiResult.
							ApiServices.kickUser(401, ctx);
						}
					});

		} catch (Exception e) {

		}

	}


	/**
	 * Receives the HTTP status, a result code (1 after a 200, -1 on failures) and a message, which
	 * is empty on success.
	 */
	public abstract void OnApiResult(int responseCode, int i, String s);

	/**********
	 * Parse service info
	 *
	 */
	private void setServiceInfo(JSONObject json) {

		// accountInfo keeps the whole account object as a JSON string, and sInfo is parsed from
		// the full serviceInfo object; both share one try, so a missing serviceInfo or services
		// key leaves sInfo and myServices unchanged.
		try {

			String serviceInfo = json.getJSONObject("accountInfo").getJSONObject("serviceInfo").toString();
			accountInfo =json.getJSONObject("accountInfo").toString();

			// Only the first entry of services becomes myServices; an empty array leaves it as it
			// was, for example null on a first load.
			if(json.getJSONObject("accountInfo").getJSONObject("serviceInfo").getJSONArray("services") != null)
				if(json.getJSONObject("accountInfo").getJSONObject("serviceInfo").getJSONArray("services").length() > 0 )
					myServices = JsonUtil.toModel(json.getJSONObject("accountInfo").getJSONObject("serviceInfo").getJSONArray("services").get(0).toString(),
						Service.class);

			sInfo = JsonUtil.toModel(serviceInfo, ServiceInfo.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps accountInfo.reviewInfo onto ReviewInfo; any missing key or mapping error is printed,
	 * and rInfo keeps its previous value.
	 */
	private void setReviewInfo2(JSONObject json) {
		try {
			String reviewInfo = json.getJSONObject("accountInfo").getJSONObject("reviewInfo").toString();
			RapidLogger.e("Profile review",reviewInfo);
			rInfo = JsonUtil.toModel(reviewInfo, ReviewInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the account fields onto row 1 of AccountTable and saves it. Each read before save
	 * throws on a missing key and jumps to the outer catch, so the row is saved only when all of
	 * these keys are present.
	 */
	public void updateDB(JSONObject result){

		try{

			JSONObject parentObject = null;
			parentObject = result.getJSONObject("accountInfo");

			AccountTable acctData = AccountTable.getRowById(1);

			// When this point is reached, gender is cleared to an empty string whatever the reply
			// holds.
			acctData.gender = "";
			acctData.href = parentObject.getString("href");
			acctData.uuid = parentObject.getString("id");
			acctData.avatarImage = parentObject.getString("avatarImage");
			acctData.username = parentObject.getString("username");
			acctData.email = parentObject.getString("email");
			acctData.mobileCountryId = parentObject.getString("mobileCountryId");
			acctData.mobileNum = parentObject.getString("mobileNum");
			// credits is read with get and toString, so either a number or a string works; for
			// example, 25 becomes "25".
			acctData.credits = parentObject.get("credits").toString();
			acctData.isActive = parentObject.getString("isActive");
			acctData.lastLoginDate = parentObject.getString("lastLoginDate");
			acctData.createdDate = parentObject.getString("createdDate");
			acctData.emailVerified = parentObject.getString("emailVerified");
			acctData.facebookVerified = parentObject.getString("facebookVerified");
			acctData.mobileVerified = parentObject.getString("mobileVerified");
			acctData.idVerified = parentObject.getString("idVerified");
			acctData.businessVerified = parentObject.getString("businessVerified");
			acctData.googleVerified = parentObject.getString("googleVerified");
			acctData.proVerified = parentObject.getString("proVerified");
			acctData.parentAuthorisation = parentObject.getString("parentAuthorisation");
			acctData.thirdPartyVerified = parentObject.getString("thirdPartyVerified");
			acctData.notificationSound = parentObject.getString("notificationSound");
			acctData.selfieVerified = parentObject.getString("selfieVerified");

			// aboutMe is written only when on200 has already read it into about_me.
			if (about_me != null){
				acctData.aboutme = parentObject.getString("aboutMe");
			}

			// The contact handles have their own try, so a missing contact key is printed and the
			// row is still saved below; these values go to static fields on MyApplication, not to
			// the row.
			try{
				if (parentObject.getString("contactWechat") != null
						&& (!parentObject.getString("contactWechat").equals("") || !parentObject
						.getString("contactWechat").equals("null"))) {
					MyApplication.contactWechat = parentObject.getString("contactWechat");
				}
				if (parentObject.getString("contactWhatsapp") != null
						&& (!parentObject.getString("contactWhatsapp").equals("") || !parentObject
						.getString("contactWhatsapp").equals("null"))) {
					MyApplication.contactWhatsapp = parentObject.getString("contactWhatsapp");
				}
				if (parentObject.getString("contactLine") != null
						&& (!parentObject.getString("contactLine").equals("") || !parentObject
						.getString("contactLine").equals("null"))) {
					MyApplication.contactLine = parentObject.getString("contactLine");
				}
			}
			catch (JSONException e){
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}


			acctData.save();
			// These logs run after save; if credits cannot be read as an int, the exception
			// reaches the outer catch after the row has already been saved.
			Log.e("Credits", "from json" + parentObject.getInt("credits"));
			Log.e("Credits", "from db" + acctData.credits);



		}catch(Exception e){

			e.printStackTrace();
		}





	}

	/**
	 * These getters return the last parsed values, which are null or 0 until a 200 reply has been
	 * parsed.
	 */
	public ServiceInfo getServiceInfo(){
		return sInfo;
	}

	public ReviewInfo getReviewInfo2(){return  rInfo;}


	public int getTotalTrustPoint(){
		return totalTrustPoint;
	}

	public int getTrustPoint(){
		return trustPoint;
	}

	public int getUserRating(){
		return userRating;
	}

	public String getSubscriptionDate() {
		return subDate;
	}

	public String getExpDate() {
		return expDate;
	}

	public String getMy_referral_code() {
		return my_referral_code;
	}

	public String getRequest_count(){
		return request_count;
	}

	public Service getMyServices(){
		return myServices;
	}

	public String getSound(){
		return sound;
	}

	public String getIdVerified() {
		return idVerified;
	}

	public String getAbout_me() {
		return about_me;
	}


	public String getMobile_num() {
		return mobile_num;
	}

	public String getEmail() {
		return email;
	}

	public String getUserName() {
		return userName;
	}


}
