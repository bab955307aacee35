/*
 * Shows a full-screen preview of the bitmap held in MyApplication.chatImageBitmap and uploads it
 * when the floating button is tapped. Upload needs both that bitmap and a non-empty
 * FILEPATH_TO_UPLOAD extra. ImageUploadTask2 sends the bitmap, and on success the resulting image
 * is stored in MyApplication.image and returned to the caller as the RESULT_IMAGE extra with
 * RESULT_OK. On failure a dialog offers a retry through the same upload path, or leaves the screen
 * after clearing the shared chat image state.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.util.OnSingleClickListener;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class PreviewActivity extends AppCompatActivity implements ConstantUtil {

    ImageView image_preview;
    /**
     * Bitmap being previewed and uploaded. It is taken from the shared chatImageBitmap at creation
     * and is null if none was set.
     */
    Bitmap thePic;
    FloatingActionButton fab;
    /**
     * Read from the FILEPATH_TO_UPLOAD extra. It gates the upload, but callApi receives only the
     * bitmap.
     */
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        try {
            // Portrait is requested on every API level except 26 exactly, where neither branch
            // runs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            Window window = PreviewActivity.this.getWindow();

            View decor = getWindow().getDecorView();
            // From API 23 the status bar gets dark icons on white; on older levels all UI flags
            // are cleared instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Light status bar
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                // We want to change tint color to white again.
                // You can also record the flags in advance so that you can turn UI back completely if
                // you have set other flags before, such as translucent or full screen.
                decor.setSystemUiVisibility(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.mytoolbar);
        toolbar.setTitle("Send Image");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        image_preview = (ImageView)findViewById(R.id.image_preview);
        fab = (FloatingActionButton)findViewById(R.id.fab);

        // The shared bitmap is read once here, so later changes to it do not reach thePic.
        if(MyApplication.chatImageBitmap != null){
            thePic = MyApplication.chatImageBitmap;
        }



        if (getIntent().hasExtra("FILEPATH_TO_UPLOAD")){
            filePath = getIntent().getStringExtra("FILEPATH_TO_UPLOAD");
        }

        fab.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Taps with no bitmap do nothing; upload then adds its own filePath check.
                if(thePic != null) {
                    upload(thePic);
                }

            }
        });

        // If setting the bitmap directly throws, the same bitmap is wrapped in a BitmapDrawable as
        // a fallback. A null thePic leaves the preview empty.
        try {
            image_preview.setImageBitmap(thePic);
        }catch (Exception e){
            BitmapDrawable ob = new BitmapDrawable(getResources(), thePic );
            image_preview.setImageDrawable(ob);
        }


    }

    /**
     * Runs on the UI thread and does nothing unless the bitmap is non-null and filePath is
     * non-null and non-empty.
     */
    private void upload(final Bitmap bitmapToUpload){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bitmapToUpload != null && filePath != null&&!filePath.equals("")){
                    new ImageUploadTask2(PreviewActivity.this,true){
                        @Override
                        public void OnApiResult(int taskId, int status, String message) {
                            if (status == 1){
                                // getServiceImage comes from the finished task. The image is kept
                                // globally and also returned, so a caller that started this screen
                                // for a result receives it.
                                MyApplication.image = getServiceImage();
                                Intent intent = new Intent();
                                intent.putExtra("RESULT_IMAGE",MyApplication.image);
                                setResult(RESULT_OK,intent);
                                finish();
                            }else{
                                // Any status other than 1 opens the three-button failure dialog
                                // with the retry, support and dismiss texts.
                                failImageUpload(getResources().getString(R.string.alert),
                                        getString(R.string.corrupted_image_upload),
                                        getResources().getString(R.string.try_again),
                                        getResources().getString(R.string.contact_support2),
                                        getResources().getString(R.string.not_now));
                            }
                        }
                    }.callApi(bitmapToUpload);
                }
            }
        });
    }


    /**
     * Builds a PrettyDialog with the given texts. Try again re-runs upload with the current
     * thePic, while contact support and not now both clear addImageChat and chatImageBitmap and
     * then go back. Every button dismisses the dialog, and the icon click does nothing. Failures
     * while building or showing the dialog are only logged.
     */
    private void failImageUpload(String title, String message, String txt_try_again, String txt_contact_support, String txt_not_now ) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(PreviewActivity.this);
            pDialog
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .addButton(
                            txt_try_again,                                      // button text
                            R.color.pdlg_color_white,                            // button text color
                            R.color.brametor_accent_color,                // button background color
                            new PrettyDialogCallback() {                        // button OnClick listener
                                @Override
                                public void onClick() {
                                    if (thePic != null){
                                        upload(thePic);
                                    }
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            txt_contact_support,                                      // button text
                            R.color.pdlg_color_white,                            // button text color
                            R.color.brametor_accent_color,                // button background color
                            new PrettyDialogCallback() {                        // button OnClick listener
                                @Override
                                public void onClick() {
                                    // Leaves no pending chat image in the shared state once this
                                    // screen closes.
                                    MyApplication.addImageChat = false;
                                    MyApplication.chatImageBitmap = null;
                                    onBackPressed();
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            txt_not_now,                                      // button text
                            R.color.pdlg_color_white,                            // button text color
                            R.color.button_dismiss,                // button background color
                            new PrettyDialogCallback() {                        // button OnClick listener
                                @Override
                                public void onClick() {
                                    MyApplication.addImageChat = false;
                                    MyApplication.chatImageBitmap = null;
                                    onBackPressed();
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests a garbage collection when the screen stops; this is only a hint.
        System.gc();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Every menu item, home/up included, routes through onBackPressed, so the shared bitmap is
        // cleared on that path too.
        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The shared bitmap is cleared after the default back handling, and
        // overridePendingTransition(0,0) removes the exit animation.
        super.onBackPressed();
        MyApplication.chatImageBitmap = null;
        overridePendingTransition(0,0);
    }
}
