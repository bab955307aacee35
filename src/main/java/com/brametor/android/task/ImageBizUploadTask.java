/*
 * Compresses a local image file and uploads it as multipart data, then maps the server's reply to
 * a ServiceImage. callApi first writes a compressed copy with Compressor and calls uploadImage
 * only after that succeeds. The handlers set responseCode and report through the abstract
 * OnApiResult. They use 1 for a 200, and -1 for a compression failure, an upload failure or a
 * network error.
 */
package com.brametor.android.task;

import android.content.Context;
import android.graphics.Bitmap;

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

public abstract class ImageBizUploadTask extends ApiCalling {

	public ServiceImage image;
	public int responseCode;
	public int StatusCode;
	public Bitmap bitmap;
	private final String DEBUG_TAG = "[RapidAssign/ImageBizUploadTask]";
	/**
	 * Compressed copy made by the latest callApi. This, not the path passed in, is the file that
	 * is sent.
	 */
	public File compressedImage;

	/**
	 * If a progress dialog is required, set showProgressDialog to true.
	 * 
	 * @param showProgressDialog
	 */
	public ImageBizUploadTask(Context context, boolean showProgressDialog) {
		super(context, showProgressDialog, context
				.getString(R.string.upload));
	}

	/**
	 * params[0] is the path of the source image. A missing element throws inside the outer try and
	 * is only printed, so nothing is reported.
	 */
	public void callApi(String... params) {
		RapidLogger.d(DEBUG_TAG, "json start");
		try {
			//compress file
			File cameraFile = new File(params[0]);
			try {
				// Compressor limits the copy to 1080 pixels wide at quality 60, so a
				// 4000-pixel-wide photo is sent at no more than 1080 wide.
				compressedImage = new Compressor(ctx)
						.setMaxWidth(1080)
						.setQuality(60)
						.compressToFile(cameraFile);

			} catch (IOException e) {
				// If compression fails, the caller is told and nothing is uploaded.
				e.printStackTrace();
				if (pdHelp != null) {
					pdHelp.onDismiss();
				}
				// responseCode still holds its previous value here, which is 0 if no reply has
				// arrived.
				OnApiResult(responseCode, -1, null);
				return;
			}
			TypedFile newImage = new TypedFile("multipart/form-data", compressedImage);

			ApiServices.setDebugTag(DEBUG_TAG);
			MyApplication.getApi().uploadImage(newImage, new CallBackHelper<Response>() {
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
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The whole body becomes the ServiceImage returned by getServiceImage once
					// outcome 1 is reported.
					image = JsonUtil.toModel(json.toString(),
							ServiceImage.class);
					responseCode = response.getStatus();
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
						// When the error body cannot be read, the previous responseCode is
						// reported with a null message.
						OnApiResult(responseCode, -1, null);

					}

					if (pdHelp != null) {
						pdHelp.onDismiss();
					}
				}

				@Override
				public void onNetworkError(RetrofitError e) {
					super.onNetworkError(e);
					OnApiResult(responseCode, -1,
							ctx.getString(R.string.no_internet_title));

				}

				@Override
				public void on401(RetrofitError e) {
					super.on401(e);
					// A 401 sends ctx to kickUser with code 401 without reporting a result.
					ApiServices.kickUser(401, ctx);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract void OnApiResult(int ResultCode, int StatusCode,
			String error);

	/**
	 * Returns the mapped reply, or null before a 200 has been parsed.
	 */
	public ServiceImage getServiceImage() {
		return image;
	}
}
