/*
 * Compresses and uploads one photo out of a batch, labelling the progress dialog with its
 * position, and maps the reply to a ServiceImage. The compression settings depend on the shared
 * MyApplication.usingResizeIdentity flag, which this class reads and clears. callApi builds one
 * CallBackHelper, chooses an upload endpoint by the same flag, and sends the compressed file as
 * multipart data. The handlers store the HTTP status in responseCode and report through the
 * abstract OnApiResult: 1 for a 200, and -1 for a compression failure, an upload failure or a
 * network error.
 */
package com.brametor.android.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public abstract class ImageMultiUploadTask extends ApiCalling {

	public ServiceImage image;
	public int responseCode;
	public int StatusCode;
	public Bitmap bitmap;
	private final String DEBUG_TAG = "[RapidAssign/ImageBizUploadTask]";
	public File compressedImage;

	/**
	 * If a progress dialog is required, set showProgressDialog to true.
	 * The message shows the current photo number and the total.
	 */
	public ImageMultiUploadTask(Context context, boolean showProgressDialog, int current, int total) {
		// For current 2 and total 5, the message is the upload string followed by " 2 of 5
		// Photos".
		super(context, showProgressDialog, context
				.getString(R.string.upload) + " " + current + " of " + total + " Photos");
	}

	public void callApi(String... params) {
		RapidLogger.d(DEBUG_TAG, "json start");
		try {
			//compress file
			final File cameraFile = new File(params[0]);
			try {
				// With the flag set, the photo is limited to 1920 pixels wide at quality 75;
				// otherwise the limit is 1080 wide at quality 60.
				if (MyApplication.usingResizeIdentity) {
					Log.e("checkUsingIdentity", "yeah using Identity");
					String checkurl = "https://api.sample-host.example";
					// The constant matches itself as a regular expression, so the flag is cleared
					// on this path, and later calls use the 1080 and 60 settings.
					if (checkurl.toLowerCase().matches("https://api.sample-host.example")) {
						MyApplication.usingResizeIdentity = false;
					}

					compressedImage = new Compressor(ctx)
						.setMaxWidth(1920).setQuality(75).compressToFile(cameraFile);
				} else {
					compressedImage = new Compressor(ctx)
							.setMaxWidth(1080).setQuality(60).compressToFile(cameraFile);

				}

			} catch (IOException e) {
				// On failure, the upload is skipped and the failure is reported to the caller.
				e.printStackTrace();
				if (pdHelp != null) {
					pdHelp.onDismiss();
				}
				// responseCode is whatever the last reply left, or 0 if there has been none.
				OnApiResult(responseCode, -1, null);
				return;
			}

			TypedFile newImage = new TypedFile("multipart/form-data", compressedImage);

			ApiServices.setDebugTag(DEBUG_TAG);

			// The callback is built once and stored, so whichever upload method runs below
			// receives the same handlers.
			CallBackHelper callBack = new CallBackHelper<Response>() {
				@Override
				public void success(Response o, Response response) {
					onSuccess(o, response);
					if (pdHelp != null) {
						pdHelp.onDismiss();
					}
				}

				@Override
				public void on200(Response response, Response response2) {
					super.on200(response, response2);

					JSONObject json = ApiServices.getJSON(response);
					try {
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The whole body becomes the ServiceImage returned by getServiceImage.
					image = JsonUtil.toModel(json.toString(),
							ServiceImage.class);
					responseCode = response.getStatus();

					if (cameraFile != null && cameraFile.listFiles() != null){
						cameraFile.delete();
					}


					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void failure(RetrofitError e) {
					onFailure(e);
					try {
						JSONObject json = ApiServices.getJSON(e.getResponse());
						RapidLogger.e("failure", json.toString(2));
						responseCode = e.getResponse().getStatus();
						// When the error body parses, the response status is reported together
						// with the server's message.
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));

					}catch (Exception e2){
						e2.printStackTrace();
						// If the error body cannot be read, the previous responseCode is reported
						// with a null message.
						OnApiResult(responseCode, -1, null);

					}

					if (pdHelp != null) {
						pdHelp.onDismiss();
					}
				}

				@Override
				public void onNetworkError(RetrofitError e) {
					super.onNetworkError(e);
					// The last stored responseCode is reported with the no-internet string, since
					// no reply exists here.
					OnApiResult(responseCode, -1,
							ctx.getString(R.string.no_internet_title));

				}

				@Override
				public void on401(RetrofitError e) {
					super.on401(e);
					// A 401 passes ctx to kickUser with code 401 and reports nothing.
					ApiServices.kickUser(401, ctx);

				}
			};
			if (MyApplication.usingResizeIdentity) {
				String checkurl2 = "https://api.sample-host.example";
				if (!checkurl2.toLowerCase().matches("https://api.sample-host.example")){
					MyApplication.usingResizeIdentity = false;
					MyApplication.getApi().uploadIdentity(newImage, callBack);
				} else {
					MyApplication.getApi().uploadImage(newImage, callBack);
				}
			} else {
				MyApplication.getApi().uploadImage(newImage, callBack);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the HTTP status, an outcome of 1 or -1, and an error text that is empty on success
	 * and may be null after a failure.
	 */
	public abstract void OnApiResult(int ResultCode, int StatusCode,
									 String error);

	/**
	 * Returns the mapped reply, or null before a 200 has been parsed.
	 */
	public ServiceImage getServiceImage() { return image; }
}
