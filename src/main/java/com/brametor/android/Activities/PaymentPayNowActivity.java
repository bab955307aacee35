/*
 * Lets the user send a payment screenshot to support for a job. onCreate fills the service and
 * amount labels from intent extras and wires the button to chooseImage, which offers gallery,
 * camera or cancel; each source first checks its runtime permissions, and
 * onRequestPermissionsResult opens that source once the grant arrives. onActivityResult turns the
 * picked or captured image into a path in filePath plus a bitmap, posts a text message naming the
 * job reference, then calls upload. upload sends the bitmap only when filePath is set; on success
 * it stores the result in MyApplication.chatImage and sends its name to support as an image
 * message, otherwise failImageUpload offers to pick again.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.models.Image;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.task.chat.SendingMessageSupportTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class PaymentPayNowActivity extends AppCompatActivity implements ConstantUtil {
    Button send_screen_shoot_pay;
    TextView service_hire, total_amount;
    MyApplication globV;
    public  ArrayList<Image> images;
    /**
     * Each value stays "" unless its extra is present; an empty JobRefId makes onActivityResult
     * fall back to MyApplication.jobRefId.
     */
    String currencyCode = "", desc = "", valueDesc = "", JobRefId = "";
    DbUtils dbUtils;
    /**
     * Path of the most recently chosen image, overwritten on every pick; upload refuses to send
     * when it is null or empty.
     */
    public String filePath;
    /**
     * Output of the compressor for gallery picks, replaced for each image; the camera path never
     * sets it.
     */
    private File compressedImage;

    /**
     * Passed to Camera.OpenCamera and matched in onActivityResult; the gallery path uses the
     * literal 2000 instead.
     */
    public int SELECT_CAMERA_REQUEST_CODE = 4;
    /**
     * Both request codes are matched in onRequestPermissionsResult to decide which source to open
     * after a grant.
     */
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;

    /**
     * Stops at the first permission not granted and returns false; returns true when context or
     * permissions is null, or below JELLY_BEAN, because no branch runs then. Both branches hold
     * the same loop, so every level from JELLY_BEAN up is checked alike. Example: PERMISSIONS_STO
     * with read granted and write denied returns false on the second entry.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

                    return false;
                }
            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is read, so for the two storage permissions the gallery
        // opens once read access is granted, whatever the write result. On denial nothing happens
        // and the user has to tap the button again.
        switch (requestCode) {
            case (REQUEST_CAMERA_PERMISSION): {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
            }
            break;
            case (REQUEST_STORAGE_PERMISSION): {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
            }
            break;
            default:
                // Any other request code goes to the superclass so fragments still get their
                // results.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_now);

        try {
            // Portrait is locked on every API level except exactly 26, where the orientation
            // declared for the activity is left in place.
            if (Build.VERSION.SDK_INT < 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // From M on the status bar is white with dark icons; below M the visibility flags are
            // cleared instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.pay_now_payment));

        // The cast succeeds only if the manifest names MyApplication as the application class;
        // otherwise it throws ClassCastException.
        globV = (MyApplication) getApplicationContext();
        dbUtils = new DbUtils();

        send_screen_shoot_pay = (Button) findViewById(R.id.send_screen_shoot_pay);

        service_hire = (TextView) findViewById(R.id.service_hire);
        total_amount = (TextView) findViewById(R.id.total_amount);



        // A missing extra keeps the "" default, which the check below relies on.
        if (getIntent().hasExtra("PRODUCT_DESC")) {
            desc = getIntent().getStringExtra("PRODUCT_DESC");
        }
        if (getIntent().hasExtra("PRODUCT_PRICE")) {
            valueDesc = getIntent().getStringExtra("PRODUCT_PRICE");
        }
        if (getIntent().hasExtra("PRODUCT_CURRENCY")) {
            currencyCode = getIntent().getStringExtra("PRODUCT_CURRENCY");
        }
        if (getIntent().hasExtra("JOB_REFERENCE_ID")) {
            JobRefId = getIntent().getStringExtra("JOB_REFERENCE_ID");
        }

        // Labels change only when description, price and currency are all non-empty; currency
        // "usd" with price "25" shows "USD 25".
        if (!desc.equals("") && !valueDesc.equals("") && !currencyCode.equals("")) {
            service_hire.setText(desc);
            total_amount.setText(currencyCode.toUpperCase() + " " + valueDesc);
        }


        // Each tap opens the source dialog through chooseImage.
        send_screen_shoot_pay.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                chooseImage();
            }
        });

    }


    /**
     * Builds the gallery, camera and cancel dialog; it is also reopened from the retry button in
     * failImageUpload. Any failure while building it is printed and the dialog is not shown.
     */
    private void chooseImage() {
        try {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog
                .setTitle(getResources().getString(R.string.select_an_option))
                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                    }
                })
                .addButton(
                        getString(R.string.choose_gallery),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                // Without storage access the permission request goes out and the
                                // gallery opens later from onRequestPermissionsResult; the dialog
                                // is dismissed either way.
                                if (!(hasPermissions(PaymentPayNowActivity.this, PERMISSIONS_STO))) {
                                    ActivityCompat.requestPermissions(PaymentPayNowActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                                } else {
                                    startGallery();
                                }
                                pDialog.dismiss();
                            }
                        }
                )

                .addButton(
                        getString(R.string.take_photo),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                // Same pattern for the camera: request CAMERA if missing, else
                                // open the camera now.
                                if (!(hasPermissions(PaymentPayNowActivity.this, PERMISSIONS_CAM))) {
                                    ActivityCompat.requestPermissions(PaymentPayNowActivity.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
                                } else {
                                    startCamera();
                                }
                                pDialog.dismiss();
                            }
                        }
                )
                .addButton(
                        getString(R.string.cancel),
                        R.color.pdlg_color_white,
                        R.color.button_dismiss,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();

                            }
                        }
                )
                .show();
    }catch (Exception e){
        e.printStackTrace();
    }


    }



    String[] PERMISSIONS_CAM = {Manifest.permission.CAMERA};
    /**
     * Both read and write storage are requested together, though only the first result decides in
     * onRequestPermissionsResult.
     */
    String[] PERMISSIONS_STO = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void startCamera() {
        try {
            // The captured image comes back to onActivityResult under SELECT_CAMERA_REQUEST_CODE.
            Camera.OpenCamera(this, SELECT_CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startGallery() {
        try {
            // 2000 must match the request code tested first in onActivityResult.
            Gallery.OpenGalleryOnly(this, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * responseCode is not read; the branch is chosen by requestCode alone, and the gallery branch
     * further splits into multi-select (ClipData) and single pick (getData).
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // 2000 is the gallery request code used in startGallery()
        if (requestCode == 2000) {
            try {
                // ClipData is present when the gallery returns several items; every Uri is
                // gathered first, then each is processed in turn.
                if (intent.getClipData() != null) {
                    final ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        final ArrayList<Uri> mArrayUri = new ArrayList<>();
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            final ClipData.Item item = clipData.getItemAt(i);
                            final Uri uri = item.getUri();
                            mArrayUri.add(uri);
                        }
                        // Each selected image runs the whole chain (file, compress, text message,
                        // upload), so picking three images sends three text messages and three
                        // uploads, and filePath ends on the last one.
                        if (mArrayUri.size() != 0) {
                            for (int index = 0; index < mArrayUri.size(); index++) {
                                // The millisecond timestamp serves as the Image id, as its name
                                // and as the name argument to CameraHelper.getFile.
                                Long tsLong = System.currentTimeMillis();
                                String ts = tsLong.toString();
                                final Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mArrayUri.get(index));
                                File c = CameraHelper.getFile(bitmap, ts, this);
                                try {
                                    // Compressor scales the file down to at most 1080 pixels wide.
                                    // If it throws, compressedImage keeps its previous value.
                                    compressedImage = new Compressor(this)
                                            .setMaxWidth(1080)
                                            .compressToFile(c);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImage.length()));
                                Uri uriTemp = Uri.fromFile(compressedImage);
                                Image image = new Image(tsLong, ts, uriTemp.getPath(), true);
                                // Unlike the camera branch, the list is created once and keeps
                                // growing across gallery picks.
                                if (images == null) {
                                    images = new ArrayList<>();
                                }

                                images.add(image);
                                filePath = image.path;
                                // The bitmap uploaded is decoded from the compressed file, not the
                                // full-size bitmap loaded above.
                                Bitmap bitmapResize = BitmapFactory.decodeFile(image.path);
                                // payment_slip_message is formatted with the job reference, taken
                                // from the intent when present, else from the global
                                // MyApplication.jobRefId; the text is sent without a loading
                                // indicator.
                                if (!JobRefId.equals("")) {
                                    sendMessageToSupport(String.format(getResources().getString(R.string.payment_slip_message), JobRefId), "Text",false);
                                } else {
                                    sendMessageToSupport(String.format(getResources().getString(R.string.payment_slip_message), MyApplication.jobRefId), "Text",false);
                                }

                                // upload posts its work to the UI thread, so this loop does not
                                // wait for the upload to finish.
                                upload(bitmapResize);

                            }
                        }
                    }
                } else {
                    // Single-pick path: the same steps as above for the one Uri in
                    // intent.getData().
                    try {
                        Long tsLong = System.currentTimeMillis();
                        String ts = tsLong.toString();
                        final Bitmap bitmap1 = MediaStore.Images.Media.getBitmap(this.getContentResolver(), intent.getData());
                        File c = CameraHelper.getFile(bitmap1, ts, this);
                        try {
                            compressedImage = new Compressor(this)
                                    .setMaxWidth(1080)
                                    .compressToFile(c);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImage.length()));
                        Uri uriTemp = Uri.fromFile(compressedImage);
                        Image image = new Image(tsLong, ts, uriTemp.getPath(), true);
                        if (images == null) {
                            images = new ArrayList<>();
                        }

                        images.add(image);
                        filePath = image.path;
                        Bitmap bitmapResize = BitmapFactory.decodeFile(image.path);
                        if (!JobRefId.equals("")) {
                            sendMessageToSupport(String.format(getResources().getString(R.string.payment_slip_message), JobRefId), "Text",false);
                        } else {
                            sendMessageToSupport(String.format(getResources().getString(R.string.payment_slip_message), MyApplication.jobRefId), "Text",false);
                        }

                        upload(bitmapResize);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure in the single-pick chain shows this toast instead of the
                        // failure dialog.
                        Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == SELECT_CAMERA_REQUEST_CODE) {
            try {
                // The camera branch replaces the list with just the new image and skips
                // compression, using the path part of the returned data Uri as the file path.
                images = new ArrayList<>();
                long tsLong = System.currentTimeMillis();
                String ts = String.valueOf(tsLong);
                Image image = new Image(tsLong, ts, intent.getData().getPath(), true);
                images.add(image);
                filePath = images.get(0).path;
                final Bitmap bitmap1 = BitmapFactory.decodeFile(images.get(0).path);
                if (!JobRefId.equals("")) {
                    sendMessageToSupport(String.format(getResources().getString(R.string.payment_slip_message), JobRefId), "Text",false);
                } else {
                    sendMessageToSupport(String.format(getResources().getString(R.string.payment_slip_message), MyApplication.jobRefId), "Text",false);
                }

                // BitmapFactory.decodeFile returns null for an unreadable file, which upload turns
                // into the failure dialog.
                upload(bitmap1);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /////////////////Methods to upload image

    public void upload(final Bitmap bitmapToUpload) {

        try {
            // Runs on the main thread so the upload task and any dialogs are created there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null bitmap or an empty filePath skips the upload and shows the retry
                    // dialog directly.
                    if (bitmapToUpload != null) {
                        if (filePath != null && !filePath.equals("")) {
                            new ImageUploadTask2(PaymentPayNowActivity.this, false) {
                                @Override
                                public void OnApiResult(int requestId, int status, String desc) {
                                    // Status 1 means the upload worked: the task's ServiceImage
                                    // gets the bitmap, is kept in the shared
                                    // MyApplication.chatImage, and its name is sent as an "image"
                                    // message with a loading indicator.
                                    if (status == 1) {
                                        ServiceImage ad = getServiceImage();
                                        ad.setBitmap(bitmapToUpload);
                                        MyApplication.chatImage = ad;

                                        sendMessageToSupport(MyApplication.chatImage.getImageName(), "image",true);
                                    } else {
                                        // Any other status shows the same retry dialog used for a
                                        // missing bitmap or path.
                                        failImageUpload(getResources().getString(R.string.alert), getString(R.string.corrupted_image_upload), getResources().getString(R.string.try_again), getResources().getString(R.string.not_now));
                                    }
                                }
                            }.callApi(bitmapToUpload);
                        } else
                            failImageUpload(getResources().getString(R.string.alert), getString(R.string.corrupted_image_upload), getResources().getString(R.string.try_again), getResources().getString(R.string.not_now));
                    } else
                        failImageUpload(getResources().getString(R.string.alert), getString(R.string.corrupted_image_upload), getResources().getString(R.string.try_again), getResources().getString(R.string.not_now));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one support chat message of the given type through SendingMessageSupportTask with the
     * fixed extra arguments "0" and "". type is read inside the callback, so it must stay
     * effectively final.
     */
    public void sendMessageToSupport(String message, String type,final boolean isLoading) {
        try {
            // The event is logged for text and image messages alike, so one successful screenshot
            // logs it twice.
            AddFirebaseEventCustom.LogFirebaseEventWithName(PaymentPayNowActivity.this,"job_payment_paynow_screenshot_uploaded_pb");
            new SendingMessageSupportTask(this,isLoading) {
                @Override
                public void OnApiResult(int requestId, int status, String responseMessage) {
                    // On success only "image" messages show the confirmation popup; the preceding
                    // text message succeeds silently.
                    if (status == 1) {
                        if(type.equals("image")){
                            PopUpMsg.msgWithOkButtonNew2(PaymentPayNowActivity.this,getResources().getString(R.string.app_name), getResources().getString(R.string.mobile_payment_screenshot_upload));
                        }



                    } else if (responseMessage != null) {
                        // A failure shows the server's message, and nothing at all when that
                        // message is null.
                        PopUpMsg.DialogServerMsg(PaymentPayNowActivity.this, getString(R.string.alert), responseMessage);
                    }
                }
            }.callApi(message, type, "0","");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog with the given title, message and button labels; the positive button restarts
     * the flow through chooseImage, the negative one only dismisses.
     */
    private void failImageUpload(String title, String message, String positive, String Negative) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(
                            positive,
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    chooseImage();
                                    pDialog.dismiss();
                                }
                            }
                    )

                    .addButton(
                            Negative,
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();

                                }
                            }
                    )
                    .show();
        }catch (Exception e){
            e.printStackTrace();
        }


    }
    @Override
    public void onPause() {
        super.onPause();
        // System.gc only asks the runtime to collect; it may do nothing.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, is handled as back, which also plays the
        // reverse animation.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse transition replaces the default exit animation after the activity finishes.
        PaymentPayNowActivity.this.overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
