/*
 * Runs as an AsyncTask that shows an optional spinner, refreshes the shared uuid and
 * authentication flag in the background, and hands itself to an OnTaskCompleted listener when
 * done. doInBackground returns -1, which onPostExecute copies into StatusCode before calling the
 * listener, so listeners read the outcome from the task's public fields.
 */
package com.brametor.android.task.supportchat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.brametor.android.MyApplication;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveMessage.MessageInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.DbUtils;

public class RetrieveMessageTask extends AsyncTask<String, Void, Integer> implements ConstantUtil{

	private ProgressDialog pd;
	private OnTaskCompleted listener;
    private Context context;
	
	public MessageInfo messageInfo;
	public int StatusCode;
	public int ResponseCode=0;
	public String error;
	public int itemCount;
	public int totalPage;

	private final String DEBUG_TAG="[RapidAssign/RetrieveMessageTask]";
	
	public RetrieveMessageTask(Context context, boolean cancleable,
                               OnTaskCompleted listener) {
		this.context = context;
		this.listener = listener;

		// Only a cancelable task gets a dialog; with false, pd stays null and both onPreExecute
		// and onPostExecute skip it.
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
			pd.setMessage("Loading...");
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
		int s=-1;
		// params must hold the api path suffix first and the page number second; fewer than two
		// values throws.
		String api=params[0];
		String page=params[1];


		// The uuid read from DbUtils is stored in the static MyApplication.uuid, which other tasks
		// read when they build their URLs.
		MyApplication.uuid=new DbUtils().getUuid();
		ApiServices.setDebugTag(DEBUG_TAG);
		ApiServices.authenticationEnable=true;

		// the request itself is no longer sent
		String url="https://api.service.example/users/"+MyApplication.uuid+"/support"+api+"?page="+page;


		// s is never reassigned, so the result is always -1.
		return Integer.valueOf(s);
	}
}
