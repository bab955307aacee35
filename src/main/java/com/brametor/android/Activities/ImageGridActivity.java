/*
 * Lets a user build a grid of service photos, each taken by camera or picked from the gallery,
 * then cropped, scaled down when larger than 1920 by 1200, saved as JPEG and uploaded one at a
 * time. The finished list is submitted either as a new service or as an edit of existing photos.
 * Control runs from the floating button through selectImage and a permission check to the camera
 * or gallery, then back into onActivityResult for cropping, compressImage and upload. A successful
 * upload appends to serviceImageArrayList and refreshes the grid through init. That one list is
 * shared by the adapter, the submit button, the back handler and the request builders. Results and
 * follow-up flags are handed to other screens through static fields on MyApplication.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.RecyclerViewImageGridAdapter;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.EditMyPhotosTask2;
import com.brametor.android.task.ImageBizUploadTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class ImageGridActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Request codes passed to the camera and gallery launchers and matched again in
     * onActivityResult. The crop screen reports back under the cropper library's own request code
     * instead.
     */
    private final int SELECT_CAMERA_REQUEST_CODE = 1;
    private final int SELECT_GALLERY_REQUEST_CODE = 2;
    private final int CROP_PICTURE_REQUEST_CODE = 4;
    /**
     * Permission request codes. onRequestPermissionsResult matches them to resume the camera or
     * gallery launch that was waiting for the grant.
     */
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    Button submitBtn;
    TextView upload_text, long_press;
    RecyclerViewImageGridAdapter adapter;
    /**
     * Backing list of the grid. The adapter is built over this same list object, so adding or
     * removing entries here is what the grid shows after a notify.
     */
    ArrayList<ServiceImage> serviceImageArrayList;
    /**
     * serviceImage is rebuilt by allowOnePhoto in edit mode from the image names, and
     * editServiceImage sends it as JSON.
     */
    ArrayList<String> serviceImage, coverImage;
    MyServices myServices;
    ServiceInfo serviceInfo;
    /**
     * Read from the EDIT_PHOTOS extra. It chooses between saving edited photos and creating a new
     * service on submit, and whether init installs the long-press cover-photo adapter.
     */
    boolean isEdit;
    /**
     * Size of the image list when the screen opened in edit mode, and 0 otherwise. onBackPressed
     * compares the current size with it to decide whether to warn before leaving.
     */
    private int firstImage;
    /**
     * Target width and height worked out by compressImage and carried between its steps. Because
     * they are fields, each call overwrites the previous values.
     */
    private int actualWidth;
    private int actualHeight;
    private Bitmap thePic;
    /**
     * Set by getFilePath to the JPEG file it names inside the pictures folder.
     */
    private File file;
    /**
     * Path returned by the last compressImage call, which is the path handed to upload.
     */
    private String filePath;
    private FloatingActionButton fab;
    /**
     * Permission sets checked before opening the camera or the gallery. Only the first entry's
     * grant result is examined when the answer arrives.
     */
    String[] PERMISSIONS_CAM = {
            Manifest.permission.CAMERA
    };
    String[] PERMISSIONS_STO = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns false at the first permission that is not granted, but only on API 16 and above with
     * a non-null context and array. A null context, a null or empty array, or an older release all
     * give true, so callers then launch directly without requesting anything.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0] is read, so for the storage request the read permission alone
        // decides. A denial, or an empty result from a cancelled request, does nothing, and the
        // user must tap the option again.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    CameraHelper cameraHelper;
    public DbUtils dbUtils;
    String cameraImagePath, imgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);

        try {
            // Portrait is requested on every release except API 26 itself, where neither branch
            // matches. Any exception from the request is logged and ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = this.getWindow();
            View decor = this.getWindow().getDecorView();
            // From API 23 the status bar is white with dark icons. Earlier releases clear the UI
            // flags instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView = (RecyclerView) findViewById(R.id.image_recycler_view);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        upload_text = (TextView) findViewById(R.id.upload_text);
        long_press = (TextView) findViewById(R.id.long_press);
        fab = (FloatingActionButton) findViewById(R.id.fab_add);
        submitBtn.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        new CameraHelper(this);
        dbUtils = new DbUtils();

        // ADD_SERVICE carries the service being created, which addServiceTask fills with image
        // names. SERVICE_IMAGE can preload the grid list.
        if (getIntent().hasExtra("ADD_SERVICE"))
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");
        if (getIntent().hasExtra("SERVICE_IMAGE"))
            serviceImageArrayList = getIntent().getParcelableArrayListExtra("SERVICE_IMAGE");
        isEdit = getIntent().getBooleanExtra("EDIT_PHOTOS", false);

        // In edit mode, a non-empty MyApplication.uploadedImages replaces any list from the
        // intent, and its size becomes the baseline. When that static list is null, the baseline
        // comes from the SIZE_IMAGE string extra instead.
        if (isEdit) {
            submitBtn.setText(getString(R.string.save));
            try {
                if (MyApplication.uploadedImages != null) {
                    if (MyApplication.uploadedImages.size() != 0) {
                        serviceImageArrayList = MyApplication.uploadedImages;
                        firstImage = serviceImageArrayList.size();
                    }
                } else {
                    if (getIntent().hasExtra("SIZE_IMAGE") && getIntent().getStringExtra("SIZE_IMAGE") != null)
                        firstImage = Integer.parseInt(getIntent().getStringExtra("SIZE_IMAGE"));
                }
            } catch (NumberFormatException e) {
                firstImage = Integer.parseInt(getIntent().getStringExtra("SIZE_IMAGE"));
            } catch (Exception e) {
                // Any other failure in the edit setup falls back to the static uploaded list and
                // takes its size as the baseline.
                serviceImageArrayList = MyApplication.uploadedImages;
                firstImage = serviceImageArrayList.size();
                e.printStackTrace();
            }

        } else {
            submitBtn.setText(getString(R.string.submit));
        }
        submitBtn.setVisibility(View.VISIBLE);
        submitBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // An empty list shows an alert and re-runs init. Exactly one image first asks for
                // confirmation through popUp. Two or more go straight to allowOnePhoto, which
                // sends the save or create request.
                if (serviceImageArrayList.size() == 0 || serviceImageArrayList == null) {
                    PopUpMsg.DialogServerMsg(ImageGridActivity.this, getString(R.string.alert), getString(R.string.please_add_one_image));
                    Log.e("SIZE", "" + serviceImageArrayList.size());
                    init();
                } else if (serviceImageArrayList.size() == 1) {
                    popUp();
                } else {
                    allowOnePhoto();
                }
            }
        });


        new CameraHelper(this);
        // init has to run after the extras are read, so that it either wraps the list from the
        // intent or edit state in a grid, or creates a fresh empty list.
        init();

        // The floating button is the only entry point for adding a photo; addImage enforces the
        // count limit before any picker opens.
        fab.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                addImage();
            }
        });
    }

    /**
     * Despite the name, this is the submit path for any number of images. Edit mode saves the
     * photo list, and add mode creates the service with its images.
     */
    private void allowOnePhoto() {

        if (isEdit) {

            // Builds the list of image names to save, skipping entries whose image path contains
            // "youtube", so those entries are left out of the saved photo list.
            serviceImage = new ArrayList<>();
            for (int i = 0; i < serviceImageArrayList.size(); i++) {
                String check = serviceImageArrayList.get(i).getImagePath();
                if (!check.contains("youtube")) {
                    serviceImage.add(serviceImageArrayList.get(i).getImageName());
                }
            }

            // With a single image, that image is also sent as the cover before the list is saved.
            // Both requests are started one after the other, without waiting for the first to
            // answer.
            if (serviceImageArrayList.size() == 1) {
                Log.e("whereAreYouImage", "im here on one photo");
                editCoverImageService(serviceImageArrayList.get(0).getImageName().toString());
            }
            editServiceImage();
        } else {
            addServiceTask();
        }
    }

    /**
     * Confirmation shown when only one image is about to be submitted. Yes runs the same submit
     * path as a multi-image list, and No just closes the dialog.
     */
    private void popUp() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle(getString(R.string.alert))
                    .setMessage(getString(R.string.one_photo_confirmation))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .addButton(getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                            allowOnePhoto();
                            pDialog.dismiss();
                        }
                    })
                    .addButton(getString(R.string.no), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {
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

    /**
     * Sets up or refreshes the grid. It is called from onCreate, after an upload, after a cover
     * change and when submitting an empty list.
     */
    private void init() {

        // First call with no list: creates the list and a two-column grid whose adapter works on
        // that list. A delete removes the entry by position and redraws the whole grid.
        if (serviceImageArrayList == null) {
            serviceImageArrayList = new ArrayList<>();

            gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setHasFixedSize(true);
            adapter = new RecyclerViewImageGridAdapter(serviceImageArrayList, recyclerView, this) {
                @Override
                public void deleteImage(int position) {
                    serviceImageArrayList.remove(position);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void longPress(int position) {
                    ServiceImage holder = serviceImageArrayList.get(position);
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            // In edit mode every call builds a new adapter over the existing list. Its long-press
            // opens popUp2 so the pressed image can become the cover.
            if (isEdit) {
                gridLayoutManager = new GridLayoutManager(this, 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setHasFixedSize(true);
                adapter = new RecyclerViewImageGridAdapter(serviceImageArrayList, recyclerView, this) {
                    @Override
                    public void deleteImage(int position) {
                        serviceImageArrayList.remove(position);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void longPress(int position) {
                        popUp2(position);
                    }
                };
                recyclerView.setAdapter(adapter);
            } else {
                // In add mode with an existing list, only a redraw is requested on the adapter
                // already attached.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Asks whether the image at the given position should become the cover. Yes sends that image's
     * name through editCoverImageService.
     */
    private void popUp2(final int position) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle(getString(R.string.confirmation))
                    .setMessage(getString(R.string.cover_photo_alert_message))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .addButton(getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            // The position is captured when the dialog opens. A deletion before
                            // Yes is pressed would make it point at a different entry.
                            String coverimage = serviceImageArrayList.get(position).getImageName().toString();
                            editCoverImageService(coverimage);
                            pDialog.dismiss();
                        }
                    })
                    .addButton(getString(R.string.no), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {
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

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Every menu item, including the action bar's up arrow, is treated as Back, so it goes
        // through the unsaved-changes check.
        onBackPressed();
        return true;
    }

    /**
     * Leaves directly only when the list is non-empty and its size still equals firstImage. For
     * example, an edit that opened with 3 images and now has 4 asks for confirmation. In add mode
     * firstImage stays 0, so both branches show the dialog.
     */
    @Override
    public void onBackPressed() {
        if (serviceImageArrayList.size() != 0) {
            if (serviceImageArrayList.size() != firstImage) {
                popUp2(ImageGridActivity.this, getString(R.string.tips), getString(R.string.lose_data));
            } else {
                super.onBackPressed();
            }
        } else {
            popUp2(ImageGridActivity.this, getString(R.string.tips), getString(R.string.lose_data));
        }
    }

    /**
     * Overload used by the back handler. Yes finishes the given activity with the reverse slide
     * animation, and No keeps the user on the screen.
     */
    public void popUp2(final Activity activity, final String title, final String message) {
        final PrettyDialog pDialog = new PrettyDialog(activity);
        pDialog
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {

                    }
                })
                .addButton(getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        activity.finish();
                        ImageGridActivity.this.overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                        pDialog.dismiss();
                    }
                })
                .addButton(getString(R.string.no), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Photos can be added only while fewer than five are in the list. A null list is blocked in
     * the same way, and either case shows an alert with the limit formatted into the message.
     */
    public void addImage() {

        if (serviceImageArrayList == null || serviceImageArrayList.size() >= 5) {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), String.format(getString(R.string.only_photos_allowed_per_service),
                    5));
        } else {
            selectImage();
        }


    }

    /**
     * Offers camera, gallery or cancel. The camera and gallery choices each check their own
     * permission set first.
     */
    private void selectImage() {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog
                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {

                    }
                })
                .addButton(getString(R.string.take_photo), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {

                        // Without the permission, the request is started and the launch waits for
                        // onRequestPermissionsResult. With it, the camera opens at once.
                        if (!hasPermissions(ImageGridActivity.this, PERMISSIONS_CAM)) {
                            ActivityCompat.requestPermissions(ImageGridActivity.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
                        } else {
                            startCamera();
                        }
                        // The dialog closes whether the action ran immediately or is waiting for
                        // the permission answer.
                        pDialog.dismiss();
                    }
                })
                .addButton(getString(R.string.choose_gallery), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {

                        if (!hasPermissions(ImageGridActivity.this, PERMISSIONS_STO)) {
                            ActivityCompat.requestPermissions(ImageGridActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                        } else {
                            startGallery();
                        }
                        pDialog.dismiss();
                    }
                })
                .addButton(getString(R.string.cancel), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Opens the camera so that its result comes back to onActivityResult with
     * SELECT_CAMERA_REQUEST_CODE. Exceptions are logged and the screen stays as it is.
     */
    private void startCamera() {

        try {
            Camera.OpenCamera(ImageGridActivity.this, SELECT_CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the gallery so that its result comes back with SELECT_GALLERY_REQUEST_CODE. Exceptions
     * are logged and ignored.
     */
    private void startGallery() {

        try {
            Gallery.OpenGalleryWithAnother(ImageGridActivity.this, SELECT_GALLERY_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Two-stage result handling, skipped entirely unless the result is RESULT_OK. A camera or
     * gallery result opens the crop screen. The crop result is then saved, compressed and
     * uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_GALLERY_REQUEST_CODE || requestCode == SELECT_CAMERA_REQUEST_CODE) {
                Uri imageUri = data.getData();
                try {
                    // The picked image's URI is handed to the cropper with guidelines on. The
                    // cropper answers under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, which is
                    // handled by the next branch.
                    CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                try {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri imageUri = result.getUri();
                    // The current time in milliseconds is used as the name of the saved crop.
                    String filename = Long.valueOf(System.currentTimeMillis()).toString();

                    Uri filePath = Uri.fromFile(CameraHelper.getFile(MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri), filename, ImageGridActivity.this));
                    this.filePath = Environment.getExternalStorageDirectory() + "/RapidAssignImages/" + filename;

                    // The compressed copy's path replaces the field, and only that copy is
                    // uploaded. Any exception in this chain is logged, and nothing is added to the
                    // grid.
                    this.filePath = compressImage(filePath.toString());
                    Log.e("ImagePath", this.filePath);
                    upload(this.filePath);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes sure a folder exists under the public Pictures directory, with an empty .nomedia file
     * inside it, and returns a timestamped .jpg path there. It also stores that file in the file
     * field.
     */
    private String getFilePath() {

        String filename = Long.valueOf(System.currentTimeMillis()).toString();

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "RapidAssignImages");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // A .nomedia file tells the media scanner to keep the folder's images out of gallery
        // listings.
        File noMedia = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "RapidAssignImages" + File.separator + ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "RapidAssignImages" + File.separator + filename + ".jpg");

        return file.getAbsolutePath();
    }

    /**
     * Starts the upload from the UI thread. The task's callback decides whether the image joins
     * the grid.
     */
    private void upload(final String filePath) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A null path skips the request and shows the upload-failed alert straight away.
                if (filePath != null) {

                    new ImageBizUploadTask(ImageGridActivity.this, true) {
                        @Override
                        public void OnApiResult(int code, int status, String error) {
                            // Status 1 appends the task's image object to the shared list and
                            // refreshes the grid through init. Any other status shows the
                            // upload-failed alert.
                            if (status == 1) {
                                serviceImageArrayList.add(this.image);
                                init();
                            } else {
                                PopUpMsg.DialogServerMsg(ImageGridActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                            }
                        }
                    }.callApi(filePath);
                } else {

                    PopUpMsg.DialogServerMsg(ImageGridActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));

                }
            }
        });
    }

    /**
     * Creates the service. It copies every image name from the grid into serviceInfo, with no
     * filtering, serialises it to JSON and posts it.
     */
    private void addServiceTask() {

        ArrayList<String> serviceImage = new ArrayList<>();
        for (int i = 0; i < serviceImageArrayList.size(); i++)
            serviceImage.add(serviceImageArrayList.get(i).getImageName());
        serviceInfo.setServiceImage(serviceImage);
        String json = JsonUtil.toJson(serviceInfo);

        new AddMyServiceTask3(this, true) {
            @Override
            public void OnApiResult(int code, int status, String error) {
                // On success the returned service is kept and its id is stored globally. The next
                // screen is then started with the back stack cleared, and this screen finishes.
                if (status == 1) {
                    myServices = getServices();
                    MyApplication.userServiceId = myServices.getId();

                    // The static flag is reset before navigating, so only the current creation
                    // goes to the service chooser. The other path raises refresh flags and opens
                    // the details screen with the new service.
                    if (MyApplication.openTaskAddService) {
                        MyApplication.openTaskAddService = false;
                        Intent intent = new Intent(ImageGridActivity.this, OpenTaskChooseServiceActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        finish();
                    } else {
                        MyApplication.addBusinessSuccess = true;
                        MyApplication.updateTaskList = true;
                        Intent intent = new Intent(ImageGridActivity.this, NewBusinessDetailsActivity2.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("MY_BUSINESS_INFO", myServices);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        finish();
                    }
                } else if (error != null) {
                    if (error.equals("")) {
                        PopUpMsg.DialogServerMsg(ImageGridActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(ImageGridActivity.this, getString(R.string.alert), error);
                    }
                } else {
                    PopUpMsg.DialogServerMsg(ImageGridActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi(json);
    }

    private void editServiceImage() {

        // Saves the edited photo list. It sends "0" with the JSON of serviceImage, which is the
        // name list built by allowOnePhoto, so allowOnePhoto must run first.
        new EditMyPhotosTask2(this, false) {
            @Override
            public void OnApiResult(int code, int status, String error) {
                // On success the profile and photo flags are raised for the screens that follow.
                // The static uploaded list is cleared so the next edit starts from server data,
                // and the screen closes.
                if (status == 1) {

                    MyApplication.isProfileEdited = true;
                    MyApplication.isPhotoEdited = true;
                    getServices();
                    MyApplication.uploadedImages = null;
                    finish();
                } else if (status == 2) {
                    PopUpMsg.DialogServerMsg(ImageGridActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else if (error != null) {
                    if (error.equals("")) {
                        PopUpMsg.DialogServerMsg(ImageGridActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(ImageGridActivity.this, getString(R.string.alert), error);
                    }
                } else {
                    PopUpMsg.DialogServerMsg(ImageGridActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi("0", JsonUtil.toJson(serviceImage));
    }

    /**
     * Sets the cover image by sending "1" with a single image name. The screen stays open
     * afterwards.
     */
    private void editCoverImageService(final String coverImage) {
        try {
            Log.e("nameimage", coverImage);
            new EditMyPhotosTask2(this, false) {
                @Override
                public void OnApiResult(int code, int status, String error) {
                    if (status == 1) {
                        // The new cover is recorded in MyApplication.coverImage only after the
                        // server accepts it.
                        MyApplication.coverImage = coverImage;
                        MyApplication.isPhotoEdited = true;
                        // The grid is rebuilt on the UI thread, because the callback is not
                        // assumed to run there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                init();
                            }
                        });
                        Toast.makeText(ctx, getText(R.string.updated_cover_image), Toast.LENGTH_SHORT).show();

                    } else if (status == 2) {
                        PopUpMsg.DialogServerMsg(ImageGridActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else if (error != null) {
                        if (error.equals("")) {
                            PopUpMsg.DialogServerMsg(ImageGridActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(ImageGridActivity.this, getString(R.string.alert), error);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(ImageGridActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }.callApi("1", coverImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the image at the given URI at reduced size, scales it into a bitmap no larger than
     * 1920 by 1200 while keeping its aspect ratio, and applies the EXIF rotation. It writes the
     * result as JPEG at quality 100 to a new path from getFilename and returns that path.
     */
    public String compressImage(String imageUri) {

        // The URI string is turned into a file path first, because both BitmapFactory and
        // ExifInterface read from a path here.
        String filePath = getRealPathFromURI(imageUri);
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        // This first decode only fills outWidth and outHeight. The bitmap it returns is replaced
        // by the real decode further down.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        // When the bounds could not be read, a fixed fallback size is used so that the scaling
        // maths below still has non-zero numbers.
        if(options.outHeight != 0 && options.outWidth != 0){
            actualHeight = options.outHeight;
            actualWidth =  options.outWidth;
        }else{
            actualHeight = 3776;
            actualWidth = 7360;
        }

//      max height and width of the compressed image
        float maxHeight = 1200.0f;
        float maxWidth = 1920.0f;
        // The aspect ratio is compared with 1920/1200 = 1.6 to choose which side is clamped.
        float imgRatio = (float)  actualWidth / (float) actualHeight;

//      if Height and Width are lesser than max, no compression is required
        if (actualHeight > maxHeight || actualWidth > maxWidth) {

            // A 4000x3000 image has ratio 1.33, below 1.6, so width = 1200/3000*4000 = 1600 and
            // height = 1200. A 4000x2000 image has ratio 2, so height = 1920/4000*2000 = 960 and
            // width = 1920. A ratio of exactly 1.6 gives 1920x1200.
            if (imgRatio < (maxWidth / maxHeight)) {
//              image is taller than the target ratio
                actualWidth = (int) ((maxHeight / actualHeight) * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > (maxWidth / maxHeight)) {
//              image is wider than the target ratio
                actualHeight = (int) ((maxWidth / actualWidth) * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }

        // The sample size is worked out from the original bounds against the target, and it must
        // be set before inJustDecodeBounds is turned off for the real decode.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A 16 KB scratch buffer for the decoder to use.
        options.inTempStorage = new byte[16 * 1024];

        try {
            // This decode also rewrites outWidth and outHeight with the decoded bitmap's size, and
            // the scale ratios below rely on that.
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (actualWidth == 0 && actualHeight == 0){
                actualHeight = 3776;
                actualWidth = 7360;
                scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
            }
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        try {
            // The target canvas is allocated at the clamped size. If memory runs out the error is
            // logged, and the bitmap stays as the catch above left it.
            scaledBitmap = Bitmap.createBitmap( actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // The ratios stretch the decoded bitmap to the target size about the centre. For example,
        // a 2000x1500 decode drawn into 1600x1200 uses 0.8 on both axes.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is drawn centred. The matrix then scales it about the middle so it fills the
        // target exactly, with bitmap filtering on.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));


//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            // The orientation is read from the source file's EXIF, not from the scaled copy. A
            // missing tag gives 0, which matches none of the rotation cases.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // The scaled bitmap is copied through the rotation matrix. Without a 90, 180 or 270
            // tag the matrix is identity, and the copy keeps the same pixels and size.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out = null;
        String filename = getFilename();
        try {
            // The JPEG is written to a new timestamped file. The returned path names that file
            // even if opening it failed and only the exception was logged.
            out = new FileOutputStream(filename);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The returned path is the new file under BrameTor/Images, not the input path.
        return filename;

    }

    /**
     * Creates BrameTor/Images on external storage, including parent folders, and names the file
     * by the current milliseconds. Two calls within the same millisecond return the same path.
     */
    public String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "BrameTor/Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        String uriSting = (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
        return uriSting;

    }

    /**
     * Looks up a path for a URI string. When the resolver returns no cursor, the URI's own path
     * part is used. Otherwise the DATA column of the first row is read.
     */
    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }

    /**
     * Picks the decode sample size. It starts from the smaller of the rounded height and width
     * ratios, then raises it until the sampled pixel count is at most twice the requested count.
     * For 4000x3000 against 1600x1200 both ratios round 2.5 up to 3. Then 12,000,000/9 is about
     * 1.33 million, below the 3,840,000 cap, so 3 is returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
//      Raw height and width of image - this is an important concept
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the requested size keeps a sample size of 1. This includes the
        // zero-bounds case, where the pixel total is also 0 and the loop never runs.
        if (height > reqHeight || width > reqWidth) {

//          calculate the actual height and width ratios
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float)  width / (float) reqWidth);

//          choose the smallest ratio as inSampleSize
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        final float totalPixels = width * height;

//      anything more than 2x the requested pixels, we need to sample further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Each step tries the next whole number. For example, 8000x6000 against 1600x1200 starts
        // at 5, and 48,000,000/25 = 1,920,000 is already below the 3,840,000 cap, so 5 stays.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap){
            inSampleSize++;
        }
        return inSampleSize;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests a garbage collection once the screen is no longer visible. The runtime is free
        // to ignore the request.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Another collection request, made after the activity is torn down.
        Runtime.getRuntime().gc();
    }


}
