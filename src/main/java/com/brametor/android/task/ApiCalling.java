package com.brametor.android.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.brametor.android.MyApplication;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.ProgressDialogHelper;

/**
 * Base for API tasks. Construction resolves the user uuid and can show a progress dialog.
 */
public abstract class ApiCalling implements ConstantUtil {

    public Context ctx;
    public ProgressDialogHelper pdHelp;
    public MyApplication globV;
    SharedPreferences sharedpreferences;

    public String uuid;

    public ApiCalling(Context context, boolean showDialog, String message) {
        ctx = context;
        globV = (MyApplication) ctx.getApplicationContext();

        // The dialog appears at construction, before callApi. Subclass callbacks dismiss it.
        if (showDialog) {
            pdHelp = new ProgressDialogHelper(message, ctx);
            pdHelp.onShow();
        }

        try {
            DbUtils dbUtils = new DbUtils();
            // The DbUtils uuid takes priority and is copied into MyApplication. Otherwise the
            // stored application value is used.
            if (dbUtils.getUuid() != null) {
                uuid = dbUtils.getUuid();
                MyApplication.uuid = uuid;
                globV.setMyUUid(uuid);

                // Both branches save the resolved uuid under UUID_USER. In the fallback branch it
                // may be null. apply() writes asynchronously.
                sharedpreferences = ctx.getSharedPreferences("SAVE_UUID_USER",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor;
                editor = sharedpreferences.edit();
                editor.putString("UUID_USER", uuid);

                editor.apply();

            } else {
                uuid = globV.getMyUUid();

                sharedpreferences = ctx.getSharedPreferences("SAVE_UUID_USER",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor;
                editor = sharedpreferences.edit();
                editor.putString("UUID_USER", uuid);

                editor.apply();
            }
        } catch (Exception e) {
            // On an exception, uuid keeps whatever was set before the throw, possibly null.
            e.printStackTrace();
        }

    }

    /** Reports the outcome of the call to the screen that made it. */
    public abstract void OnApiResult(int code, int status, String message);

    /**
     * Sends the task's request. Tasks whose parameters are strings override it; the others send
     * through a callApi of their own parameter types, and this one does nothing for them.
     */
    public void callApi(String... params) {
    }
}
