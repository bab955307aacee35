/*
 * Shows one photo from the shared MyApplication.uploadedImages list full screen and lets the user
 * replace or delete it. The position arrives in the PREVIEW extra and is kept in selectedIndex.
 * init() paints that slot's bitmap on create, on resume and after a successful replacement.
 * Replacing runs from the edit menu through the CameraHelper picker and onActivityResult to
 * upload(), which sends the new bitmap and overwrites the same slot. Deleting removes the slot and
 * goes back, so the caller sees the changed list when it resumes.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class MultiServiceImagePreviewActivity extends AppCompatActivity implements ConstantUtil {
    Context ctx;
    CameraHelper cameraHelper;
    ImageView preview;
    /**
     * Position in MyApplication.uploadedImages being shown; stays 0 when no PREVIEW extra is
     * passed.
     */
    int selectedIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_multi_images_preview);

        /**
         * Force portrait orientation
         */
        try {
            // Portrait is requested below and above API 26 but not on 26 itself; any exception
            // from the request is only printed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * Set status bar color
         */
        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // From API 23 the status bar is white with dark icons; on older levels the flags are
            // cleared and the bar colour is left as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * Load values
         */
        ctx = getApplicationContext();

        if(getIntent().hasExtra("PREVIEW")) {
            selectedIndex = getIntent().getIntExtra("PREVIEW", 0);
        }

        preview = (ImageView) findViewById(R.id.preview_image);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cameraHelper = new CameraHelper(this);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick only logs. Once the result is OK, upload() runs whatever the
        // request code, and it checks for a bitmap itself.
        if (resultCode == Activity.RESULT_OK) {
            Log.e("CAMERA", "RequestCode = " + requestCode);
            if (requestCode == cameraHelper.SELECT_FILE)
                cameraHelper.onSelectFromGalleryResult(data);
            else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                try {
                    // A capture exception is printed and swallowed, so control still reaches
                    // upload(), which decides from getBitmap() whether anything is sent.
                    cameraHelper.onCaptureImageResult(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            upload();
        } else {
            Log.e("Rapid_CAMERA", "fail to process images");
        }
    }
    private void upload(){
        // The upload starts only when CameraHelper holds a bitmap and MyApplication.path is set;
        // otherwise the pick is dropped with no message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraHelper.getBitmap() != null) {
                    if (MyApplication.path != null) {
                        new ImageUploadTask2(MultiServiceImagePreviewActivity.this, true) {
                            @Override
                            public void OnApiResult(int requestCode, int status, String msg) { // status 1 = success
                                // On status 1 the task's image record gets the local bitmap, so
                                // init() can draw it without fetching. It then replaces the
                                // previewed slot in place with set, not add, so list size and
                                // order stay the same. Any other status shows the upload-failed
                                // dialog and leaves the list unchanged.
                                if (status == 1) {
                                    ServiceImage image = getServiceImage();

                                    image.setBitmap(cameraHelper.getBitmap());
                                    MyApplication.uploadedImages.set(selectedIndex, image);
                                    init();
                                } else {
                                    PopUpMsg.DialogServerMsg(MultiServiceImagePreviewActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                }
                            }
                        }.callApi(cameraHelper.getBitmap());

                    }
                }
            }
        });
    }

    /**
     * Any exception, such as selectedIndex lying outside the list or the list being null, is
     * printed and leaves the previous image on screen.
     */
    private void init(){
        try {
            preview.setImageBitmap(MyApplication.uploadedImages.get(selectedIndex).getBitmap());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on resume so the view matches the shared list after returning from the picker.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_preview, menu);

        MenuItem itemEdit = menu.findItem(R.id.menu_edit);
        MenuItem itemDelete = menu.findItem(R.id.menu_delete);
        Drawable edit = itemEdit.getIcon(); // retrieve the drawable
        Drawable delete = itemDelete.getIcon(); // retrieve the drawable

        //set color with color resource id
        edit.mutate().setColorFilter(getResources().getColor(R.color.rapidfy_font_gray), PorterDuff.Mode.SRC_IN);
        delete.mutate().setColorFilter(getResources().getColor(R.color.rapidfy_font_gray), PorterDuff.Mode.SRC_IN);

        itemEdit.setIcon(edit); // set drawable to item
        itemDelete.setIcon(delete); // set drawable to item
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit:
                //Edit
                cameraHelper.selectImage();
                break;
            case R.id.menu_delete:
                //Delete
                MyApplication.uploadedImages.remove(selectedIndex);
                onBackPressed();
                break;
            default:
                // Every other item, including the action-bar home arrow, just goes back.
                onBackPressed();
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse animation pair as this screen closes.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }


    @Override
    protected void onStop()
    {
        super.onStop();
        System.gc();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
