/*
 * Lets the user gather up to five request photos. Each pick from CameraHelper is written to a file
 * and uploaded at once, and only uploads that succeed join MyApplication.requestImageUpload. That
 * static list is the one store shared with other screens. onCreate seeds it from the REQUEST_IMAGE
 * extra when one is given, and showImages redraws the thumbnail strip from it after every addition
 * or removal. Leaving the screen keeps the list as it is; removing a photo only drops its entry
 * from the list.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.RequestImage.RequestImage;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.task.RequestMultiUploadTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.PopUpMsg;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Photos for a free-text request (the request twin of MultiServiceImageUploadActivity). Each
 * picked photo is uploaded at once with RequestMultiUploadTask2 and kept in
 * MyApplication.requestImageUpload, whose image names RequestServiceDescActivity2 posts with the
 * request. REQUEST_IMAGE carries the photos picked so far. A tap on a photo offers to remove it.
 */
public class MultiImageRequestActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Checked before the picker opens, and used after each redraw to disable the add button.
     */
    private static final int MAX_PHOTOS = 5;

    CameraHelper cameraHelper;
    LinearLayout imageStrip;
    Button addPhotoBtn, doneBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_request);

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_photo);

        // A passed list replaces whatever the static list held; without the extra, photos from an
        // earlier visit remain.
        if (getIntent().hasExtra("REQUEST_IMAGE")) {
            ArrayList<ServiceImage> picked = getIntent().getParcelableArrayListExtra("REQUEST_IMAGE");
            if (picked != null) {
                MyApplication.requestImageUpload = picked;
            }
        }
        // Guarantees a non-null list before anything below reads its size.
        if (MyApplication.requestImageUpload == null) {
            MyApplication.requestImageUpload = new ArrayList<>();
        }

        cameraHelper = new CameraHelper(this);
        imageStrip = (LinearLayout) findViewById(R.id.request_image_strip);
        addPhotoBtn = (Button) findViewById(R.id.request_image_add_btn);
        doneBtn = (Button) findViewById(R.id.request_image_done_btn);

        addPhotoBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (MyApplication.requestImageUpload.size() < MAX_PHOTOS) {
                    cameraHelper.selectImage();
                } else {
                    PopUpMsg.DialogServerMsg(MultiImageRequestActivity.this, getString(R.string.alert),
                            getString(R.string.only_photos_allowed_per_service));
                }
            }
        });

        doneBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        showImages();
    }

    private void showImages() {
        imageStrip.removeAllViews();
        // 96 dp converted to pixels; for example, density 2.0 gives 192 px squares. The 8-unit
        // margins are raw pixels.
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < MyApplication.requestImageUpload.size(); i++) {
            // The index is fixed when the strip is drawn; every change redraws the strip, which
            // keeps these indexes in step with the list.
            final int position = i;
            ServiceImage image = MyApplication.requestImageUpload.get(i);
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(8, 8, 8, 8);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A photo uploaded here shows from its in-memory bitmap. One from the extra with no
            // bitmap is loaded from imagePath with Picasso, and one with neither stays blank.
            if (image.getBitmap() != null) {
                imageView.setImageBitmap(image.getBitmap());
            } else if (image.getImagePath() != null && !image.getImagePath().equals("")) {
                Picasso.with(this).load(image.getImagePath()).placeholder(R.drawable.default_loader).into(imageView);
            }
            imageView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    askRemove(position);
                }
            });
            imageStrip.addView(imageView);
        }
        addPhotoBtn.setEnabled(MyApplication.requestImageUpload.size() < MAX_PHOTOS);
    }

    private void askRemove(final int position) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.confirmation))
                .setMessage(getString(R.string.are_you_sure_delete))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The index comes from the draw in which the dialog opened; the check
                        // avoids removing past the end if the list has shrunk since.
                        if (position < MyApplication.requestImageUpload.size()) {
                            MyApplication.requestImageUpload.remove(position);
                        }
                        showImages();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick ends here, with no upload.
        if (resultCode != Activity.RESULT_OK) {
            Log.e("Rapid_CAMERA", "fail to process images");
            return;
        }
        try {
            // Unknown request codes return before uploading. A failure while reading the result is
            // only printed; upload still runs and shows the failed image alert if no bitmap can be
            // had.
            if (requestCode == cameraHelper.SELECT_FILE) {
                cameraHelper.onSelectFromGalleryResult(data);
            } else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                cameraHelper.onCaptureImageResult(data);
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        upload();
    }

    /**
     * Writes the picked picture to a file and uploads it; the uploaded name and address are added
     * to the request's photos.
     */
    private void upload() {
        // decodeAgain is the second way to obtain the picture when getBitmap gives null; if both
        // are null, the alert ends the attempt.
        Bitmap bitmap = cameraHelper.getBitmap();
        if (bitmap == null) {
            bitmap = cameraHelper.decodeAgain();
        }
        if (bitmap == null) {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), getString(R.string.failed_image));
            return;
        }
        final Bitmap picked = bitmap;
        // The current time in milliseconds names the file, so quick picks one after another get
        // distinct names.
        File file = CameraHelper.getFile(picked, String.valueOf(System.currentTimeMillis()), this);

        new RequestMultiUploadTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int status, String message) {
                // Only status 1 with an image adds a photo. The local bitmap is kept with it, so
                // the thumbnail shows without downloading imagePath.
                if (status == 1 && getServiceImage() != null) {
                    RequestImage uploaded = getServiceImage();
                    ServiceImage image = new ServiceImage();
                    image.setImageName(uploaded.getImageName());
                    image.setImagePath(uploaded.getImagePath());
                    image.setBitmap(picked);
                    MyApplication.requestImageUpload.add(image);
                    showImages();
                } else {
                    PopUpMsg.DialogServerMsg(MultiImageRequestActivity.this, getString(R.string.alert), getString(R.string.fail_to_upload_request_image));
                }
            }
        }.callApi(file.getPath());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and any other menu item leave the screen the same way as back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
