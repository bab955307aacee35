/*
 * Wraps one lazily created ProgressDialog for the given context. onShow builds it on first use and
 * shows it only if hidden, and onDismiss hides it only if showing, so a dismiss before any show
 * does nothing and repeated shows never stack dialogs.
 */
package com.brametor.android.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading popup the tasks show while a request runs. onShow shows it, onDismiss closes it;
 * both may be called more than once. Nothing is shown for a context that is not an Activity
 * (a task built with the application context) or for an Activity that is finishing.
 */
public class ProgressDialogHelper {

    private final Context context;
    private final String message;
    /**
     * Null until the first onShow that passes the Activity check, then reused for every later
     * show.
     */
    private ProgressDialog dialog;

    public ProgressDialogHelper(String message, Context context) {
        this.message = message;
        this.context = context;
    }

    public void onShow() {
        try {
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                return;
            }
            if (dialog == null) {
                dialog = new ProgressDialog(context);
                dialog.setMessage(message);
                // Not cancellable, so the back button or an outside tap cannot close it; only
                // onDismiss does.
                dialog.setCancelable(false);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
