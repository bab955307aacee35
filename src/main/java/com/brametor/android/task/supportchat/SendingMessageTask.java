/*
 * Runs as an AsyncTask that shows an optional "sending..." spinner, builds a messageInfo JSON body
 * from the content, content type and source in the background, and hands itself to an
 * OnTaskCompleted listener when done. onPostExecute copies the returned code into StatusCode
 * before calling the listener, so listeners read the outcome from the task's public fields.
 */
package com.brametor.android.task.supportchat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.service.ApiServices;

import org.json.JSONException;
import org.json.JSONObject;

public class SendingMessageTask extends AsyncTask<String, Void, Integer> implements ConstantUtil{

	private ProgressDialog pd;
	private OnTaskCompleted listener;
    private Context context;

	public int StatusCode;
	public String error;

	private final String DEBUG_TAG="[RapidAssign/SendMessageTask]";

	public SendingMessageTask(Context context, boolean cancleable,
                              OnTaskCompleted listener) {
		this.context = context;
		this.listener = listener;

        // Only a cancelable task gets a dialog; with false, pd stays null and the pre and post
        // steps skip it.
        if (cancleable) {
			pd = new ProgressDialog(context);
		} else
			pd = null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (pd!=null)
			pd.cancel();
		StatusCode=result.intValue();
		listener.onTaskCompleted(this);
	}

	@Override
	protected void onPreExecute() {
		try{
		if (null != pd) {
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("sending...");
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
                    cancel(true);
				}
			});

			pd.show();
		}
		}catch (Exception e){

		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		// s is never reassigned, so the task always returns -1.
		int s=-1;
		String content=params[0];
		String contentType=params[1];
		String source=params[2];
		// params order is content, contentType, source, then the api path suffix; fewer than four
		// values throws before the try.
		String api=params[3];

		//request
		Log.d(DEBUG_TAG, "json start");
		JSONObject obj = new JSONObject();
		try {
			JSONObject aObj= new JSONObject();
			aObj.put("content", content);
			aObj.put("contentType", contentType);
			aObj.put("source", source);

			// The body looks like
			// {"messageInfo":{"content":"hi","contentType":"text","source":"app"}}.
			obj.put("messageInfo", aObj);

			Log.d(DEBUG_TAG, "Send: \n" + obj.toString(2));
			ApiServices.setDebugTag(DEBUG_TAG);
			// the request itself is no longer sent
			String url="https://api.service.example/users/"+ MyApplication.uuid+"/support"+api;
			// Sets the static authentication flag in ApiServices, which is shared by every caller
			// of that class.
			ApiServices.authenticationEnable=true;

		} catch (JSONException e) {
			// A JSONException only prints the stack trace; the method still returns -1.
			e.printStackTrace();
		}
		return Integer.valueOf(s);
	}
}
