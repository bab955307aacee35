/*
 * Sends an edit of one personal pet item as a JSON body and reports the outcome through the
 * abstract OnApiResult. callApi picks its string arguments by a mode flag in obj[0] and builds a
 * personalItemsInfo object. It posts that object with the item id, and the anonymous callback
 * parses the reply into itemInfo and sets the shared MyApplication.imageNames to null. OnApiResult
 * gets status 1 from on200 and -1 from failure or a network error. A mode "1" call builds its
 * media list from MyApplication.imageNames, so that list must be filled first.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.PersonalItemsInfo.Item;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/***
 * 編輯個人寵物
 */
public abstract class EditPetTask extends ApiCalling {
	private final String DEBUG_TAG = "[RapidAssign/EditPetTask]";
	/**
	 * Reminder JSON array text. It is read only in mode "2" or when MyApplication.activeVaccinated
	 * is set, and as a field it keeps its value between calls.
	 */
	String reminders;
	/**
	 * Last HTTP status stored by a callback. onNetworkError reports this value, so it is 0 there
	 * or left over from an earlier call.
	 */
	public int responseCode;
	public int StatusCode;
	public Item itemInfo;

	public EditPetTask(Context c, boolean showProgress) {
		super(c, showProgress, c.getString(R.string.profile_loading_message_string));
	}
	
	@Override
	public void callApi(String... obj) {
		// Mode "1": obj[1] title, obj[2] description, obj[3] item id, obj[4] reminders. Mode "2":
		// obj[1] reminders, obj[2] item id.
		String APIMode = obj[0];
		String title = "";
		String petDescription = "";
		String itemID = "";
		
		try {
			if (APIMode.equals("1")) {
				title = obj[1];
				petDescription = obj[2];
				itemID = obj[3];
				if(MyApplication.activeVaccinated) {
					if (obj[4].equals(""))
						reminders = "";
					else
						reminders = obj[4];

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (APIMode.equals("2")) {
			reminders = obj[1];
			itemID = obj[2];
		}

		RapidLogger.d(DEBUG_TAG, "json start");
		JSONObject jObject = new JSONObject();

		try {

			JSONObject jsonPersonalItemsInfo = new JSONObject();
			switch (APIMode) {
				case "1":

					JSONArray jsonarray1 = new JSONArray();
					for(String name:MyApplication.imageNames){
						JSONObject jsondata2 = new JSONObject();
						// Example: "dog.jpg" is sent as filename "dog". replace drops every ".jpg"
						// in the name, not just a trailing one.
						if(name.contains(".jpg")){
							name = name.replace(".jpg","");
						}
						jsondata2.put("type","image");
						jsondata2.put("filename",name);
						jsonarray1.put(jsondata2);
					}
					jsonPersonalItemsInfo.put("title", title);
					jsonPersonalItemsInfo.put("itemDescription", petDescription);
					jsonPersonalItemsInfo.put("media", jsonarray1);
					if(MyApplication.activeVaccinated){
						if(!reminders.equals(""))
							jsonPersonalItemsInfo.put("reminders",new JSONArray(reminders));
					}

					break;
				case "2":


					// Example body: {"personalItemsInfo":{"reminders":[...]}}. Reminders must be
					// JSON array text; otherwise a JSONException skips the request and OnApiResult
					// is never called.
					jsonPersonalItemsInfo.put("reminders",new JSONArray(reminders));

					break;

			}

			jObject.put("personalItemsInfo", jsonPersonalItemsInfo);
			RapidLogger.d(DEBUG_TAG, "Send: \n" + jObject.toString(2));

			TypedByteArray typedByteArray = new TypedByteArray(
					"application/json", jObject.toString().getBytes("UTF-8"));
			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication
					.getApi()
					.editPet(
					ApiServices.getAuthenticationString(),
					uuid,
							itemID,
							typedByteArray,
							new CallBackHelper<retrofit.client.Response>() {

								@Override
								public void success(Response response,
										Response response2) {
									onSuccess(response, response2);
									if (pdHelp != null)
										pdHelp.onDismiss();
								}

								@Override
								public void on200(Response response,
										Response response2) {
									super.on200(response, response2);
									try {
										JSONObject json = ApiServices
												.getJSON(response);
										RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
										// org.json's getJSONObject throws on a missing key instead
										// of returning null, so that case goes to the catch and
										// itemInfo keeps its old value. OnApiResult still runs
										// afterwards.
										if (json
												.getJSONObject("personalItemsInfo") != null) {
											String model = json
													.getJSONObject("personalItemsInfo")
													.toString();

											itemInfo = JsonUtil
													.toModel(model, Item.class);

										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									// The next mode "1" call needs a fresh image list set before
									// it.
									MyApplication.imageNames=null;
									responseCode = response.getStatus();
									OnApiResult(responseCode, 1, "");
								}

								@Override
								public void failure(
										RetrofitError retrofitError) {
									onFailure(retrofitError);

									// If the body or status can't be read, the catch only prints,
									// so this path makes no OnApiResult call. The dialog is still
									// dismissed.
									try {
										JSONObject json = ApiServices
												.getJSON(retrofitError
														.getResponse());
										RapidLogger.e("failure", json.toString(2));
										responseCode = retrofitError.getResponse().getStatus();
									String error = ApiServices.ErrorMessage(json);
									OnApiResult(responseCode, -1, error);
									} catch (Exception e) {
										e.printStackTrace();
									}

									if (pdHelp != null)
										pdHelp.onDismiss();
								}

								@Override
								public void onNetworkError(
										RetrofitError retrofitError) {
									super.onNetworkError(retrofitError);
									OnApiResult(responseCode, -1,
											ctx.getString(R.string.no_internet_title));
								}

								@Override
								public void on401(RetrofitError retrofitError) {
									super.on401(retrofitError);
									ApiServices.kickUser(401,ctx);
								}
							});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract void OnApiResult(int responseCode, int status,
			String errorMessage);
}
