/*
 * Shows a translucent tip dialog with a title, a subtitle and one button, and records in the
 * application-wide tips array that the tip was dismissed. Callers first call getDialogPref(n),
 * which returns whether tip n is still enabled and stores n in num. The button in either TIPS
 * variant then writes false into slot num, so without that prior call num stays 0. The
 * three-argument variant runs onOkClick before recording.
 */
package com.brametor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;

public class DialogBox {

    Context ctx;
    MyApplication globV;
    int num = 0;
    public DialogBox(Context context){
        ctx = context;
        globV = (MyApplication) ctx.getApplicationContext();
    }

    /**
     * Writes the array back through the setter so the application object holds the change; num
     * must be a valid index, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private void setDialogPref(int num) {
        boolean[] s = globV.getTipsPopUp();
        s[num] = false;
        globV.setTipsPopUp(s);
    }
    public boolean getDialogPref(int num){
        boolean[] s = globV.getTipsPopUp();
        this.num = num;
        return s[num];
    }
    public void TIPS(String strTitle, String strSubTitle) {
        final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pop_up_tips);
        // Tapping outside does not close the dialog; the button is what clears the flag.
        dialog.setCanceledOnTouchOutside(false);
        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textSubTitle = (TextView) dialog.findViewById(R.id.text_sub_title);


        textTitle.setText(strTitle);
        textSubTitle.setText(strSubTitle);
        Button btnClose = (Button) dialog.findViewById(R.id.btn_ok);
        btnClose.setText(ctx.getString(R.string.ok));
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                setDialogPref(num);
                dialog.dismiss();

            }
        });
        dialog.show();

    }
    public void TIPS(String strTitle, String strSubTitle, String strOk) {
        final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pop_up_tips);
        dialog.setCanceledOnTouchOutside(false);
        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textSubTitle = (TextView) dialog.findViewById(R.id.text_sub_title);


        textTitle.setText(strTitle);
        textSubTitle.setText(strSubTitle);
        Button btnClose = (Button) dialog.findViewById(R.id.btn_ok);
        btnClose.setText(strOk);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onOkClick();
                setDialogPref(num);
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    /**
     * Empty hook that the three-argument TIPS button runs before the flag is cleared; subclasses
     * override it.
     */
    public void onOkClick(){}
}
