/*
 * Lets the user attach an optional photo to a service request and then submit it. The request
 * details arrive as a parcelable RequestInfo extra and are turned into JSON once in onCreate.
 * Picking an image goes through CameraHelper: selectImage starts the picker or camera,
 * onActivityResult passes the result back to it, and setImage or onResume draws its bitmap into
 * the preview and hides the upload placeholder. Confirming sends guests to sign-up; for anyone
 * else it posts the JSON with AddMyRequestTask2. Only after that post succeeds is the held bitmap
 * uploaded with RequestUploadTask2, and the flow ends in ResponderSearchActivity in a cleared
 * task.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brametor.android.Activities.mapActivity.ResponderSearchActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addServiceRequest.RequestInfo;
import com.brametor.android.task.AddMyRequestTask2;
import com.brametor.android.task.RequestUploadTask2;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.ThemeHelper;

public class RequestImageUploadActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Holds the chosen or captured image. It is created in onCreate, so onResume and every click
     * handler rely on onCreate having run first.
     */
    CameraHelper cameraHelper;

    private ImageView preview,upload_request_image;
    Button btnRotateLeft,btnRotateRight,btn_change_image,btnConfirm;

    private MyApplication globV;
    private RelativeLayout upload_region;
    String requestInfoJSON;
    /**
     * A copy of cameraHelper's bitmap, taken after the request post succeeds. uploadTask sends
     * this value rather than reading the helper again.
     */
    public Bitmap updatedBitmap;
    /**
     * Set after each successful picker or camera result. onResume uses it once to retry decoding
     * when getBitmap returns null, then clears it so later resumes do not retry.
     */
    boolean photoTaken = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The in-memory bitmap is preferred. decodeAgain is tried only when that bitmap is gone
        // and a result was just received.
        if (cameraHelper.getBitmap() != null) {
            preview.setImageBitmap(cameraHelper.getBitmap());
            upload_region.setVisibility(View.GONE);
        }else if(photoTaken){
            photoTaken = false;
            Bitmap bm = cameraHelper.decodeAgain();
            if(bm !=null){
                preview.setImageBitmap(bm);
                upload_region.setVisibility(View.GONE);
            }else{
                Log.e("Rapid_CAMERA" , "fail to take photo!!");
            }

        }
        // guest_login is a process-wide static flag. It is cleared before performClick so the
        // replayed confirm fires once, even if the activity resumes again. Example: a guest taps
        // confirm, signs in and comes back; the flag is true, so it is cleared, the confirm fires,
        // and the request is posted if getGuestMode now returns false.
        if(MyApplication.guest_login)
        {
            MyApplication.guest_login=false;
            btnConfirm.performClick();

        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_review, menu);

        return true;
    }

    /**
     * Every menu item acts as back, including the action bar up arrow enabled in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing zero for both animations turns off the exit transition.
        overridePendingTransition(0, 0);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ThemeHelper is constructed before super.onCreate, so whatever it sets on this activity
        // happens before the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_request_image);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }

        try {
            Window window = this.getWindow();
            View view =getWindow().getDecorView();

            // The light status bar flag needs API 23. Below that, only the plain visible flag is
            // set and the status bar colour is left alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int flags = view.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                view.setSystemUiVisibility(flags);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }else {
                int flags = view.SYSTEM_UI_FLAG_VISIBLE;
                view.setSystemUiVisibility(flags);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        new ProgressBarHelper(this).create(100);
        globV = (MyApplication) getApplicationContext();
        preview =  findViewById(R.id.preview);
        upload_request_image =  findViewById(R.id.upload_request_image);

        upload_region = findViewById(R.id.upload_region);

        cameraHelper = new CameraHelper(this);
        btn_change_image =  findViewById(R.id.btn_change_image);
        // The change and rotate controls stay hidden until onActivityResult receives an image.
        btn_change_image.setVisibility(View.GONE);
        btnRotateLeft = findViewById(R.id.btnRotateLeft);
        btnRotateRight = findViewById(R.id.btnRotateRight);
        btnRotateLeft.setVisibility(View.GONE);
        btnRotateRight.setVisibility(View.GONE);

        btnRotateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation changes the image stored in CameraHelper, and setImage then redraws the
                // preview from it.
                cameraHelper.rotateLeft();
                setImage();

            }

        });

        btnRotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraHelper.rotateRight();
                setImage();

            }

        });

        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests go to sign-up instead of posting. When they return with guest_login set,
                // onResume replays this click.
                if (globV.getGuestMode())
                {
                    Intent intent = new Intent(RequestImageUploadActivity.this, SignUpLoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }else {
                    postRequestService();
                }

            }

        });
        // The preview, the placeholder image, the placeholder region and the change button all
        // open the same chooser through selectImage.
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraHelper.selectImage();

            }

        });

        upload_request_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraHelper.selectImage();

            }

        });

        upload_region.setVisibility(View.VISIBLE);
        upload_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraHelper.selectImage();

            }

        });

        btn_change_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cameraHelper.selectImage();
            }

        });

        // The launching intent must carry a NEW_REQUEST_INFO parcelable. It is serialized here
        // once, and every confirm reuses the same JSON.
        Bundle bundle = getIntent().getExtras();
        RequestInfo newRequestInfo = bundle.getParcelable("NEW_REQUEST_INFO");
        requestInfoJSON = JsonUtil.toJson(newRequestInfo);

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result, such as a cancel, leaves the preview and controls as they were. An OK
        // result with an unrecognised request code still runs setImage and shows the controls.
        if (resultCode == Activity.RESULT_OK) {
            Log.e("CAMERA" , "RequestCode = " + requestCode);
            if (requestCode == cameraHelper.SELECT_FILE)
                cameraHelper.onSelectFromGalleryResult(data);
            else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                try {
                    // A failure while handling the camera result is only logged. setImage then
                    // shows whatever CameraHelper still holds.
                    cameraHelper.onCaptureImageResult(data);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            setImage();
            btnRotateLeft.setVisibility(View.VISIBLE);
            btnRotateRight.setVisibility(View.VISIBLE);
            btn_change_image.setVisibility(View.VISIBLE);
            // Lets onResume retry decoding if the bitmap is gone by the time the activity resumes.
            photoTaken = true;

        }else{
            Log.e("Rapid_CAMERA" , "fail to process images");
        }
    }

    /**
     * Shows CameraHelper's in-memory bitmap, falling back to decodeAgain. On the fallback path
     * decodeAgain runs twice, once to test and once to display. The placeholder is hidden even
     * when both come back null.
     */
    private void setImage() {
        if (cameraHelper.getBitmap() != null) {
            preview.setImageBitmap(cameraHelper.getBitmap());
        }else if (cameraHelper.decodeAgain() != null) {
            preview.setImageBitmap(cameraHelper.decodeAgain());
        }else{
            Log.e("Rapid_CAMERA" , "fail to take photo!!");
        }


        upload_region.setVisibility(View.GONE);
    }


    /**
     * Posts the request JSON first, and only status 1 goes on. With an image, uploadTask runs next
     * and navigation waits for the upload; with no image, success navigates at once. Any other
     * status shows the server message, or the network-problem text when msg is null or empty.
     */
    private void postRequestService() {

        new AddMyRequestTask2(RequestImageUploadActivity.this, true) {
            @Override
            public void OnApiResult(int requestCode, int status, String msg) {
                if (status == 1) {
                    updatedBitmap = cameraHelper.getBitmap();
                    if (updatedBitmap!=null){

                        uploadTask();
                    }else{
                        success();
                    }

                } else if (msg != null) {
                    if (msg.equals("")) {
                        PopUpMsg.DialogServerMsg(RequestImageUploadActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(RequestImageUploadActivity.this, getString(R.string.alert), msg);
                    }
                } else {
                    PopUpMsg.DialogServerMsg(RequestImageUploadActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                }
            }
        }.callApi(requestInfoJSON);

    }

    /**
     * Shows msg in a dialog. OK leads to gotoFindService; Close only dismisses the dialog.
     */
    private void alertFullRequest(String msg){

        new android.app.AlertDialog.Builder(RequestImageUploadActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.activity_label_request_service))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        gotoFindService();
                    }
                })
                .setNegativeButton(getString(R.string.close_string), null)
                .show();
    }

    private void gotoFindService()
    {
        // Sets the shared goToFindServicePage flag before starting RequestCategoryActivity.
        // CLEAR_TOP removes the activities above an existing instance, and finish drops this
        // screen.
        globV.goToFindServicePage = true;
        Intent intent = new Intent(RequestImageUploadActivity.this, RequestCategoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void uploadTask(){

        // The upload runs only when both the bitmap copy and the static MyApplication.path are
        // non-null. Otherwise nothing is sent and no navigation happens.
        if(updatedBitmap!=null && MyApplication.path!=null) {

            new RequestUploadTask2(RequestImageUploadActivity.this, true) {

                @Override
                public void OnApiResult(int requestCode, int status, String msg) {

                    if (status == 1) {
                        // The path is reset to an empty string rather than null before navigating.
                        MyApplication.path = "";
                        success();
                    }else {
                        PopUpMsg.DialogServerMsg(RequestImageUploadActivity.this,
                                getString(R.string.alert), getString(R.string.service_image_upload_failed));
                    }
                }

            }.callApi(updatedBitmap);

        }
    }

    /**
     * Offers a retry: Yes calls uploadTask again, and No goes to success2.
     */
    private void failImageUpload(){
        new android.app.AlertDialog.Builder(RequestImageUploadActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.fail_to_upload_request_image))
                .setMessage(getString(R.string.do_you_want_to_upload_image_again))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            uploadTask();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        success2();
                    }
                })
                .show();
    }

    private void success()
    {
        Intent intent = new Intent(RequestImageUploadActivity.this, ResponderSearchActivity.class);
        // CLEAR_TASK combined with NEW_TASK starts ResponderSearchActivity in a fresh task, so
        // back cannot return to the request screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void success2()
    {
        Intent intent = new Intent(RequestImageUploadActivity.this, ResponderSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks for a collection once the screen stops; the runtime may ignore the request.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }



}
