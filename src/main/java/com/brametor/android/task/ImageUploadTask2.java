/*
 * Uploads one bitmap as a compressed image file and reports the outcome through the abstract
 * OnApiResult callback. callApi writes the bitmap to a timestamp-named file, compresses it, wraps
 * it as a multipart file and sends it through the shared API client. The anonymous CallBackHelper
 * then turns each response case into a (responseCode, returnCode, message) triple. A 200 reply is
 * parsed into a ServiceImage, which is kept both in this task and in the static
 * MyApplication.image; getServiceImage later reads the task's copy.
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
import com.brametor.android.utilities.CameraHelper;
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

public abstract class ImageUploadTask2 extends ApiCalling {
	/**
	 * HTTP status of the last response. It starts at 0 and keeps its earlier value on fallback
	 * paths that have no status to read.
	 */
	public int responseCode;
	public int StatusCode;
	public ServiceImage image;
	public Bitmap bitmap;
	public File compressedImage;
	private final String DEBUG_TAG = "[RapidAssign/ImageUploadTask2]";

	public ImageUploadTask2(Context context, boolean showDialog) {
		super(context, showDialog, context.getString(R.string.upload));
	}

	/**
	 * Only params[0] is used. An empty array throws inside the outer try, which swallows the
	 * exception, so OnApiResult is never called.
	 */
	public void callApi(Bitmap... params) {
		RapidLogger.d(DEBUG_TAG, "json start");
		try {
			// Current epoch milliseconds become the name stem of the temporary file, so uploads
			// made at different moments write to distinct files.
			Long tsLong = System.currentTimeMillis();
			String ts = tsLong.toString();
			File filename = CameraHelper.getFile(params[0], ts, ctx);

			try {
				// Scales the image down to at most 1080 px wide at quality 60 before upload, so
				// the multipart body carries the compressed copy rather than the raw file.
				compressedImage = new Compressor(ctx)
						.setMaxWidth(1080)
						.setQuality(60)
						.compressToFile(filename);
			} catch (IOException e) {
				e.printStackTrace();
				// A compression failure ends the task here. The dialog is dismissed, -1 is
				// reported with a null message, and no upload is attempted.
				if (pdHelp != null) {
					pdHelp.onDismiss();
				}
				OnApiResult(responseCode, -1, null);
				return;
			}

			final TypedFile fileImageUpload = new TypedFile("multipart/form-data", compressedImage);

			Log.e("fileImageUpload", "" + JsonUtil.toJson(compressedImage));
			ApiServices.setDebugTag(DEBUG_TAG);

			MyApplication.getApi().uploadImage(fileImageUpload, new CallBackHelper<Response>() {
				@Override
				public void success(Response arg0, Response arg1) {
					onSuccess(arg0, arg1);
					if (pdHelp != null) {
						pdHelp.onDismiss();
					}
				}

				@Override
				public void on200(Response s, Response response) {
					super.on200(s, response);
					JSONObject json = ApiServices.getJSON(s);
					try {
						RapidLogger.d(DEBUG_TAG, "Receive: \n" + json.toString(2));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The JSON is parsed twice, so the task and the application-wide
					// MyApplication.image each get their own ServiceImage instance.
					image = JsonUtil.toModel(json.toString(), ServiceImage.class);
					MyApplication.image = JsonUtil.toModel(json.toString(), ServiceImage.class);
					responseCode = s.getStatus();
					OnApiResult(responseCode, 1, "");
				}

				@Override
				public void failure(RetrofitError arg0) {
					onFailure(arg0);
					try {
						JSONObject json = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", json.toString(2));
						// If there is no response or its body is not JSON, the catch below reports
						// -1 with a null message and the earlier responseCode.
						responseCode = arg0.getResponse().getStatus();
						OnApiResult(responseCode, -1, ApiServices.ErrorMessage(json));
					} catch (Exception e) {
						e.printStackTrace();
						OnApiResult(responseCode, -1, null);
					}
					if (pdHelp != null) {
						pdHelp.onDismiss();
					}
				}

				@Override
				public void onNetworkError(RetrofitError arg0) {
					super.onNetworkError(arg0);
					// Network errors reuse returnCode -1 but carry the localized no-internet title
					// as the message.
					OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
				}

				@Override
				public void on500(RetrofitError arg0) {
					super.on500(arg0);
					try {
						JSONObject json = ApiServices.getJSON(arg0.getResponse());
						RapidLogger.e("failure", json.toString(2));
						responseCode = arg0.getResponse().getStatus();
						// Server errors use returnCode -2, which lets callers tell them apart from
						// other failures (-1) and from success (1).
						OnApiResult(responseCode, -2, ApiServices.ErrorMessage(json));
					} catch (Exception e) {
						e.printStackTrace();
						OnApiResult(responseCode, -2, null);
					}
					if (pdHelp != null) {
						pdHelp.onDismiss();
					}
				}

				@Override
				public void on401(RetrofitError arg0) {
					super.on401(arg0);
					// A 401 is handed to ApiServices.kickUser without calling OnApiResult.
					ApiServices.kickUser(401, ctx);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null until a 200 response has been parsed.
	 */
	public ServiceImage getServiceImage() {
		return image;
	}

	public abstract void OnApiResult(int responseCode, int returnCode, String errorMsg);
}
