/*
 * Runs as an AsyncTask that prepares a payment request from a JSON string on a background thread
 * and hands the task itself to an OnTaskCompleted listener. onPreExecute optionally shows a
 * blocking spinner, and doInBackground produces an Integer status. onPostExecute then closes the
 * dialog, copies that status into StatusCode and notifies the listener, passing the task so its
 * fields can be read.
 */
package com.brametor.android.task.payment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.rapidPro.PaymentInfo;
import com.brametor.android.utilities.DbUtils;

import org.json.JSONObject;

public class PostPaymentTask extends AsyncTask<String, Void, Integer> implements ConstantUtil {

    private Context context;
    private ProgressDialog pd;
    private OnTaskCompleted listener;

    public int StatusCode;
    public String error;

    private final String DEBUG_TAG = "[RapidAssign/PostPaymentTask]";

    public PaymentInfo paymentInfo;

    public PostPaymentTask(Context ctx, boolean addProgressDialog, OnTaskCompleted listener) {
        this.context = ctx;
        this.listener = listener;
        if(addProgressDialog) {
            // The dialog is created here but is configured and shown in onPreExecute, on the UI
            // thread.
            pd = new ProgressDialog(ctx);
        } else {
            pd = null;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if(pd!= null) {
            pd.cancel();
        }

        this.StatusCode = result;
        this.listener.onTaskCompleted(this);
    }

    @Override
    protected void onPreExecute() {
        try {
            if(pd!= null) {
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setMessage("Processing Payment");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                // Cancelling the dialog cancels the task with interruption; AsyncTask then calls
                // onCancelled instead of onPostExecute, so the listener is not notified.
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        PostPaymentTask.this.cancel(true);
                    }
                });
                pd.show();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected Integer doInBackground(String... param) {

        DbUtils db = new DbUtils();
        String s = "https://api.service.example/users/";
        s = s + db.getUuid() + "/payment";


        // the request body is only built here; nothing is sent and -1 is always returned
        JSONObject json = new JSONObject();
        JSONObject info = null;
        try {
            // param[0] must be a JSON object string; if it is absent or does not parse, the
            // exception is printed and json stays empty.
            info = new JSONObject(param[0]);
            json.put("paymentInfo", info);
            Log.e(DEBUG_TAG, "payment info prepared");


        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }
}
