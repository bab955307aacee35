/*
 * Support chat screen that acts on extras from its launching intent each time onResumeTask runs. A
 * JOB_REFERENCE_ID extra is stored in JobRefId. If IMAGE_ARRAY holds images, the first one is
 * decoded. Three seconds later a payment-slip text naming the job reference is sent, and then the
 * image is uploaded. If IMAGE_ARRAY is present but null or empty, a dialog offers to contact
 * support instead. The alreadySendBank flag stops either action from being repeated while it stays
 * true. The support id this class returns is an empty string.
 */
package com.brametor.android.Activities.supportChat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class SupportChatUser extends SupportChatUserActivity {
    @Override
    public void onResumeTask() {

        if(getIntent().hasExtra("JOB_REFERENCE_ID")){

            // Kept as a fallback; the message below prefers MyApplication.jobRefId whenever that
            // is non-null.
            JobRefId = getIntent().getStringExtra("JOB_REFERENCE_ID");
        }

        if(getIntent().hasExtra("IMAGE_ARRAY")){

            images = getIntent().getParcelableArrayListExtra("IMAGE_ARRAY");


            // A null or empty list leads to the dialog branch, but only because the IMAGE_ARRAY
            // extra itself was present.
            if(images != null && images.size()!=0){
                Log.e("null",""+ images.size() );
                Log.e("null",""+ images.get(0).path );

                // Only the first image is used, even when the list holds several.
                filePath =  images.get(0).path;

                // Decoded now on the calling thread and captured by the delayed runnable;
                // BitmapFactory.decodeFile returns null if the file cannot be decoded.
                final Bitmap myBitmap = BitmapFactory.decodeFile(images.get(0).path);

                // The flag is set before posting, so a second resume within the 3000 ms delay does
                // not queue another message and upload.
                if(alreadySendBank == false){
                    alreadySendBank = true;

                    // The Handler posts to the thread that called onResumeTask, and the runnable
                    // runs there 3000 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            try{
                                // The reference is inserted into the payment_slip_message format
                                // string; for example, a global jobRefId of "J42" is used even if
                                // the intent carried a different JOB_REFERENCE_ID.
                                if(MyApplication.jobRefId != null){
                                    sendMessageTask(String.format(getResources().getString(R.string.payment_slip_message), MyApplication.jobRefId), "Text", false);
                                }else {
                                    sendMessageTask(String.format(getResources().getString(R.string.payment_slip_message), JobRefId), "Text", false);
                                }
                            }catch (Exception e){
                                // After any exception, forCheckJobRefNull runs and the text is
                                // retried only if the global reference is now non-null; otherwise
                                // no text is sent.
                                forCheckJobRefNull();
                                if(MyApplication.jobRefId != null){
                                    sendMessageTask(String.format(getResources().getString(R.string.payment_slip_message), MyApplication.jobRefId), "Text", false);
                                }

                            }
                            // The upload runs after the text attempt whichever way it went,
                            // including when no text was sent.
                            upload(myBitmap);
                        }
                    }, 3000);
                }


            }else{
                Log.e("null","is null" );

                try {

                    if(alreadySendBank == false){
                        alreadySendBank = true;
                        final PrettyDialog pDialog = new PrettyDialog(this);
                        pDialog
                                .setTitle(getString(R.string.confirmation))
                                .setMessage(getString(R.string.alert_paypal))
                                .setIcon(
                                        R.drawable.oops_small,     // icon resource
                                        null,      // icon tint
                                        new PrettyDialogCallback() {  // icon OnClick listener
                                            @Override
                                            public void onClick() {

                                            }
                                        })
                                .addButton(
                                        getString(R.string.contact_support2),  // button text
                                        R.color.pdlg_color_white,  // button text color
                                        R.color.brametor_accent_color,  // button background color
                                        new PrettyDialogCallback() {  // button OnClick listener
                                            @Override
                                            public void onClick() {

                                                // The new SupportChatUser is started with no extras,
                                                // so its onResumeTask skips both the image and the
                                                // dialog branches.
                                                startActivity(new Intent(ctx,SupportChatUser.class));
                                                pDialog.dismiss();
                                            }
                                        }
                                )
                                .addButton(
                                        getString(R.string.not_now),  // button text
                                        R.color.pdlg_color_white,  // button text color
                                        R.color.button_dismiss,  // button background color
                                        new PrettyDialogCallback() {  // button OnClick listener
                                            @Override
                                            public void onClick() {
                                                pDialog.dismiss();

                                            }
                                        }
                                )
                                .show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

    }

    @Override
    public void onTrimMemory(int i) {
        super.onTrimMemory(i);
    }

    @Override
    public String support_id() {
        // The support id is an empty string, not MyApplication.SupportID as in SupportChatAngel.
        return "";
    }

}
