/*
 * Builds and shows a two-button PrettyDialog inside the constructor, so creating a subclass
 * instance is what displays the popup. The positive button's callback closes the dialog and then
 * calls passFunction; the negative one only closes it. Any exception while building is printed and
 * swallowed, so the caller keeps running without a dialog.
 */
package com.brametor.android.utilities;

import android.app.Activity;

import com.brametor.android.R;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * A question popup shown as soon as it is created: the positive button runs passFunction, the
 * negative one only closes it. An empty title shows none.
 */
public abstract class PopUpMsg2 {

    /**
     * Called only from the positive button's click, never during construction, so a subclass's
     * fields are already set when it runs.
     */
    public abstract void passFunction();

    public PopUpMsg2(Activity activity, String title, String message, String positive, String negative) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(activity);
            if (title != null && !title.equals("")) {
                pDialog.setTitle(title);
            }
            pDialog.setMessage(message)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        // Empty callback, so tapping the icon does nothing.
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(positive,
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // Dismissing first means the popup is already closed even if
                                    // passFunction opens another screen or throws.
                                    pDialog.dismiss();
                                    passFunction();
                                }
                            })
                    .addButton(negative,
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
