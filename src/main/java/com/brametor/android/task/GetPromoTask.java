/*
 * An AsyncTask that can show a blocking spinner, returns -1 from its background step without doing
 * any work, stores that result in StatusCode and then hands itself to the OnTaskCompleted
 * listener.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.Promo.AccountInfo;

public class GetPromoTask extends AsyncTask<String, Void, Integer> implements
		ConstantUtil {
	private Context context;
	private final String DEBUG_TAG = "[RapidAssign/GetPromoTask]";

	private OnTaskCompleted listener;
	private ProgressDialog pd;

	public int StatusCode;
	public String error;
	public AccountInfo accountInfo;

	/*****
	 * Init
	 *
	 * @param context
	 * @param callback
	 * @param showProgress
	 */
	public GetPromoTask(Context context, boolean showProgress,
			OnTaskCompleted callback) {
		this.context = context;
		listener = callback;

		// With showProgress false, pd stays null, and onPreExecute and onPostExecute skip all
		// dialog work.
		if (showProgress)
			pd = new ProgressDialog(context);
		else
			pd = null;
	}

	/**********
	 * Dismiss progress and report result
	 *
	 */
	@Override
	protected void onPostExecute(Integer result) {

		if (pd != null)
			pd.cancel();

		StatusCode = result;
		// listener is called without a null check, so the constructor must receive a non-null
		// callback.
		listener.onTaskCompleted(this);

	}

	/**********
	 * Progress Dialog
	 *
	 */
	@Override
	protected void onPreExecute() {
		try {
			if (pd != null) {
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("Loading...");
				pd.setIndeterminate(true);
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				// The user cannot cancel the dialog, so this listener runs only when cancel is
				// called on the dialog, as onPostExecute does.
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);

					}
				});
				pd.show();
			}
		} catch (Exception e) {

		}
	}

	/*********
	 * Task Starts Here
	 *
	 */
	@Override
	protected Integer doInBackground(String... params) {
		return -1;
	}

}
