/*
 * Lets the user gather photos from the camera or gallery, shows them in a two-column grid and, on
 * submit, uploads them one at a time before sending a pet, a pet edit, a post or one of two
 * business-listing steps. onCreate reads intent extras to choose the mode and the button label,
 * and onActivityResult turns camera and crop results into Image entries. upload and uploadEdited
 * form a chain: each successful callback raises the shared uploaded counter and calls itself for
 * the next index. The last success hands the collected names, through MyApplication.imageNames, to
 * the matching API task. Step 1 of a listing starts this same activity again as step 2.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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

import com.darsh.multipleimageselect.models.Image;
import com.github.clans.fab.FloatingActionButton;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.RecyclerViewImageGridAdapter3;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.task.AddMyPostTask;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.AddPetActivityTask;
import com.brametor.android.task.AddPetTask;
import com.brametor.android.task.EditMyPhotosTask2;
import com.brametor.android.task.EditPetTask;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.CompressImage.LibraryCompressImage;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.theartofdev.edmodo.cropper.CropImage;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Most fields are mutable state shared by the intent setup, the activity-result handlers, the
 * dialog callbacks and the asynchronous task callbacks. Changing one flag, such as editPetPhoto,
 * stepString or isPhotoUploaded, changes which path every later callback takes, so a flag should
 * be set before the call that depends on it.
 */
public class ImageGridActivity2 extends AppCompatActivity implements ConstantUtil {

    /**
     * Set from the EDIT_PHOTOS extra, which defaults to false. When true, the button reads "save"
     * and serviceImageArrayList is taken from MyApplication.uploadedImages, which makes
     * onBackPressed ask before leaving whenever that list is non-empty.
     */
    boolean isEdit;

    /**
     * Photos picked during this visit, in pick order. It stays null until the first camera or crop
     * result arrives. The upload chain reads it by the index in uploaded, and the submit handler
     * uses its size for the three-photo rule.
     */
    public ArrayList<Image> images;
    /**
     * Existing pet photos converted from the PET_IMAGE extra. Successful uploads in uploadEdited
     * are appended to it, and in pet-edit mode it is the list the grid shows. It is null unless
     * that extra was present.
     */
    public ArrayList<Image> imagesFromEdit;
    ArrayList<String> serviceImage;
    public DbUtils dbUtils;
    /**
     * Either the SERVICE_IMAGE extra or, when isEdit is true, MyApplication.uploadedImages. Its
     * only role here is in onBackPressed: a non-empty list always triggers the discard
     * confirmation.
     */
    ArrayList<ServiceImage> serviceImageArrayList;
    /**
     * Listing data from the ADD_SERVICE extra. Step 1 forwards it to the step-2 activity, and
     * addServiceTask stores the image names on it before serialising it to JSON.
     */
    ServiceInfo serviceInfo;
    /**
     * Only 1, 2000 and 203 are matched in onActivityResult: startCamera passes 1 and startGallery
     * passes 2000, while 203 is a crop result. The two permission codes, 123 and 124, route
     * onRequestPermissionsResult back to the camera or the gallery.
     */
    private final int SELECT_CAMERA_REQUEST_CODE = 1, SELECT_CAMERA_REQUEST_CODE_2 = 3, SELECT_GALLERY_REQUEST_CODE = 2,
            CROP_PICTURE_REQUEST_CODE = 4, REQUEST_CAMERA_PERMISSION = 123, REQUEST_STORAGE_PERMISSION = 124;
    private File file;
    private Bitmap thePic;
    String imgId;
    public ImageProcessingUtil imageProcessingUtil;
    RecyclerView recyclerView;
    Button submitBtn;
    TextView long_press, upload_text;
    private FloatingActionButton fab;
    GridLayoutManager gridLayoutManager;
    RecyclerViewImageGridAdapter3 adapter;
    String cameraImagePath;
    MyServices myServices;
    SharedPreferences sharedpreferencesCreateListing, sharedpreferencesPosition;
    CameraHelper cameraHelper;
    MyApplication globV;
    private File compressedImage;
    /**
     * Pet id from the PET_ID extra, or 0 when that extra is absent. editPet sends it as a string.
     */
    private int pet_id;
    private String nameTitle;
    private String vaccineList;
    /**
     * Set to true when an uploadEdited chain finishes. The next crop result in pet-edit mode then
     * starts images as a new list, so photos already uploaded are not sent again with the next
     * batch.
     */
    private boolean finishUploadEdit = false;
    private String jsonStory;
    /**
     * Count of imagesFromEdit at launch in pet-edit mode. onBackPressed compares the current count
     * with it: launched with 3 photos, after adding one the count is 4, which differs from 3, so
     * the discard dialog appears instead of a plain exit.
     */
    private int firstImage;
    /**
     * Both the index of the next image to send and the number of successful uploads in the current
     * chain. It is reset to 0 when a chain starts, and the chain ends when it equals the list
     * size.
     */
    public int uploaded = 0;
    /**
     * Listing step. It is "1" unless the POSITION extra says otherwise; step 1 starts the next
     * activity with "2". It chooses the button label, the submit rules and what happens after the
     * last upload.
     */
    private String stepString = "1";
    /**
     * Names returned by the current upload chain, in upload order. It is cleared when a chain
     * starts and copied into MyApplication.imageNames when the chain ends.
     */
    public ArrayList<String> imageName = new ArrayList<>();
    /**
     * Step-1 image names passed in through IMAGE_ARRAY. In step 2 they are placed ahead of the new
     * names, or, with no new photos, sent on their own from popUp2.
     */
    public ArrayList<String> tempImageName = new ArrayList<>();
    /**
     * Non-empty only when the POST_TITLE extra was given. An empty title means the flow is a pet
     * or a listing, not a post.
     */
    public String postTitle = "";
    /**
     * Once isPhotoUploaded is true, upload() skips uploading and resubmits straight away with
     * MyApplication.imageNames. Because it is set before addServiceTask, tapping submit again
     * after a failed listing request reposts without sending the photos again. editPetPhoto comes
     * from EDIT_PET_PHOTO and selects the pet-edit paths everywhere.
     */
    private boolean isPhotoUploaded = false, editPetPhoto = false;
    /**
     * Compressed copy of the image being sent. It is written before runOnUiThread and read inside
     * the Runnable, so each chain step overwrites it before its own upload begins.
     */
    private String filePath;
    private boolean addPet = false;
    /**
     * Asset page shown after a listing is created. addServiceTask chooses it by locale, and the
     * locales that set nothing keep the English default or whatever value an earlier call set.
     */
    private String HTML_APPROVAL = "file:///android_asset/html/approval_process.html";

    /**
     * Returns false as soon as one permission is not granted, else true. On API 16 and above both
     * branches run the same check. Below API 16, or with a null context or null array, nothing is
     * checked and the result is true. Example: CAMERA denied gives false, so selectImage asks for
     * it.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if (Build.VERSION.SDK_INT >= 16 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Single-entry array for the camera request. The storage array needs both read and write,
     * although onRequestPermissionsResult only looks at the first result.
     */
    String[] PERMISSIONS_CAM = {Manifest.permission.CAMERA};
    String[] PERMISSIONS_STO = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only grantResults[0] decides the outcome. For storage that is READ_EXTERNAL_STORAGE, so
        // the gallery opens even if write access was refused. A cancelled request gives empty
        // arrays and does nothing, and the user has to tap the option again.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    startCamera();
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    startGallery();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Sets up the screen, reads every intent extra into fields, picks the button label and submit
     * rules for the mode, draws the first grid and connects the add button to the photo-source
     * dialog.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);

        // Portrait is requested below API 26 and above it. At exactly API 26 neither branch
        // applies, so the orientation is left unset there.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On API 23 and above the status bar is white with dark icons. Below that the system UI
        // flags are cleared. Any failure here is only logged, so the screen still opens.
        try {
            /*Set status bar color*/
            Window window = this.getWindow();
            View decor = this.getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The application context must be MyApplication. globV is used later only to read the app
        // locale in addServiceTask.
        globV = ((MyApplication) getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.image_recycler_view);

        // Two columns. The same grid is used for every mode; only the adapter contents change when
        // init runs again.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        upload_text = (TextView) findViewById(R.id.upload_text);
        long_press = (TextView) findViewById(R.id.long_press);
        fab = findViewById(R.id.fab_add);

        // Hidden while the mode is worked out, then shown again after the label is set, whatever
        // the mode.
        submitBtn.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbUtils = new DbUtils();
        imageProcessingUtil = new ImageProcessingUtil(this);

        // The long-press hint starts invisible. Nothing in this activity shows it again.
        long_press.setVisibility(View.INVISIBLE);

        if (getIntent().hasExtra("ADD_SERVICE")) {
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");
        }

        if (getIntent().hasExtra("SERVICE_IMAGE")) {
            serviceImageArrayList = getIntent().getParcelableArrayListExtra("SERVICE_IMAGE");
        }

        if (getIntent().hasExtra("POST_TITLE")) {
            postTitle = getIntent().getStringExtra("POST_TITLE");

        }

        // A JSON extra marks the pet flow. Its presence alone decides the pet branches in the
        // label setup and at the end of the upload chain.
        if (getIntent().hasExtra("JSON")) {
            jsonStory = getIntent().getStringExtra("JSON");
            getSupportActionBar().setTitle(getString(R.string.add_pet));
        }

        if (getIntent().hasExtra("NAME_TITLE")) {
            nameTitle = getIntent().getStringExtra("NAME_TITLE");
        }

        if (getIntent().hasExtra("VACCINE_LIST")) {
            vaccineList = getIntent().getStringExtra("VACCINE_LIST");
        }

        if (getIntent().hasExtra("EDIT_PET_PHOTO")) {
            editPetPhoto = getIntent().getBooleanExtra("EDIT_PET_PHOTO", false);
        }

        // "2" only when this activity was started from the end of step 1. Any other value leaves
        // both listing branches of the label code unused.
        if (getIntent().hasExtra("POSITION")) {
            stepString = getIntent().getStringExtra("POSITION");
        }

        if (getIntent().hasExtra("IMAGE_ARRAY")) {
            tempImageName = getIntent().getStringArrayListExtra("IMAGE_ARRAY");
        }

        // Each existing photo becomes an Image whose name is the text after the last '/': a path
        // ending in "/pets/abc.jpg" gives "abc.jpg". The full path is kept so that init shows it
        // as a URL. All entries get the current time as id, so ids in one loop may repeat.
        if (getIntent().hasExtra("PET_IMAGE")) {
            ArrayList<ImageModel> imageModels = getIntent().getParcelableArrayListExtra("PET_IMAGE");
            imagesFromEdit = new ArrayList<Image>();
            for (ImageModel imageModel : imageModels) {
                Long tsLong = System.currentTimeMillis();
                String[] separated = imageModel.getName().split("/");
                String imageName = separated[separated.length - 1];
                Image image = new Image(tsLong, imageName, imageModel.getName(), true);
                imagesFromEdit.add(image);
            }
        }

        if (getIntent().hasExtra("PET_ID")) {
            pet_id = getIntent().getIntExtra("PET_ID", 0);
        }

        // isEdit is read on every launch, unlike the other extras, because getBooleanExtra
        // supplies the false default.
        isEdit = getIntent().getBooleanExtra("EDIT_PHOTOS", false);
        if (isEdit) {
            submitBtn.setText(getString(R.string.save));
            serviceImageArrayList = MyApplication.uploadedImages;
        } else {
            // Pet flow when JSON was given; otherwise a post if a title was passed, otherwise
            // listing step 1 or 2. If POSITION is neither "1" nor "2" and there is no title, the
            // button keeps its layout text.
            if (jsonStory != null) { //if from pet else service
                if (editPetPhoto) {
                    firstImage = imagesFromEdit.size();
                    submitBtn.setText(getString(R.string.update));
                    upload_text.setText(getString(R.string.upload_your_photos_for_add_pet));
                } else {
                    submitBtn.setText(getString(R.string.add_pet));
                    upload_text.setText(getString(R.string.upload_your_photos_for_add_pet));
                }
            } else {
                //if from post else service
                if (!postTitle.equals("")) {
                    submitBtn.setText(getString(R.string.post));
                } else if (stepString.equals("1")) {
                    submitBtn.setText(getString(R.string.next_string));
                    upload_text.setText(getString(R.string.upload_your_photos));

                } else if (stepString.equals("2")) {
                    submitBtn.setText(getString(R.string.create_business));
                    upload_text.setText(getString(R.string.upload_your_photos_step_2));

                }
            }
        }
        submitBtn.setVisibility(View.VISIBLE);
        // Pet edit: one photo asks for confirmation, more than one saves, none prompts for a
        // photo. Otherwise step 1 needs at least three photos unless MyApplication.ImageAddPet is
        // set: two photos show the notice, three start the upload chain. Step 2 uploads when
        // images exists, else offers to continue with the step-1 photos.
        submitBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (editPetPhoto) {
                    if (imagesFromEdit != null && imagesFromEdit.size() != 0) {
                        // check if only has 1 photos for pet
                        if (imagesFromEdit.size() == 1) {
                            popUp();
                        } else {
                            allowOneEditedPhoto();
                        }
                    } else {
                        addOnePhoto();
                    }
                } else {
                    if (images != null && images.size() != 0 && stepString.equals("1")) {
                        // a listing needs at least 3 photos unless coming from add pet
                        if (images.size() < 3 && !MyApplication.ImageAddPet) {
                            PopUpMsg.msgWithOkButtonNew2(ImageGridActivity2.this,"",getString(R.string.biz_3_photo_upload_message));
                        }
                        else {
                            // The flag is cleared before uploading, so later listings in this
                            // process are held to the three-photo minimum again.
                            MyApplication.ImageAddPet = false;
                            allowOnePhoto();
                        }
                    } else if (stepString.equals("2")) {
                        if (images != null) {
                            allowOnePhoto();
                        } else {
                            popUp2();
                        }
                    } else if (images == null && stepString.equals("1")) {
                        addOnePhoto();
                    } else if (images == null && stepString.equals("2")) {
                        addOnePhoto();
                    }
                }
            }
        });
        // In pet-edit mode the grid starts with the existing photos. In every other mode images is
        // still null here, so the grid starts empty.
        if (editPetPhoto) {
            init(imagesFromEdit);
        } else {
            init(images);
        }

        // The add button opens the camera/gallery chooser. Its results arrive in onActivityResult.
        fab.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectImage();
            }
        });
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

    /**
     * Routing every item through onBackPressed means the discard confirmation also applies to the
     * up arrow.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // every item acts as back
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only pet edit with an unchanged photo count leaves at once. Every other case, including
        // a new listing with no photos, asks before finishing.
        if (serviceImageArrayList != null && serviceImageArrayList.size() != 0) {
            popUp2(this, getString(R.string.tips), getString(R.string.lose_data));
        } else {
            if (editPetPhoto) {
                if (imagesFromEdit.size() != firstImage) {
                    popUp2(this, getString(R.string.tips), getString(R.string.lose_data));
                } else {
                    super.onBackPressed();
                }
            } else {
                popUp2(this, getString(R.string.tips), getString(R.string.lose_data));
            }
        }
    }

    /**
     * Both hooks only ask the runtime for a collection, which is a hint the VM may ignore. They
     * add no cleanup of their own.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and results without data are ignored. A camera result whose data is null
        // is therefore dropped without a message.
        if (resultCode == RESULT_OK && data != null) {
            // A multi-selection arrives as ClipData and a single pick as getData(). Each URI is
            // handed to the compress-and-crop helper, whose crops return later as request 203.
            // sizeMultiSelect records how many to expect and afterCrop restarts at 0: picking 3
            // photos means processUpload runs after the third crop result.
            if (requestCode == 2000) { // gallery pick
                try {
                    if (data.getClipData() != null) {
                        ClipData cd = data.getClipData();
                        if (cd != null) {
                            ArrayList<Uri> mArrayUri = new ArrayList<Uri>();

                            for (int i = 0; i < cd.getItemCount(); i++) {
                                mArrayUri.add(cd.getItemAt(i).getUri());
                            }
                            sizeMultiSelect = mArrayUri.size();
                            afterCrop = 0;


                            if (mArrayUri.size() != 0) {
                                for (int i = 0; i < mArrayUri.size(); i++) {

                                    LibraryCompressImage.ProcessCompressFileCrop(this, mArrayUri.get(i));

                                }
                            }
                        }

                    } else {
                        try {
                            sizeMultiSelect = 1;
                            afterCrop = 0;
                            LibraryCompressImage.ProcessCompressFileCrop(this, data.getData());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this.getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (requestCode == 203) {//Crop result for gallery picked image
                try {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri imageUri = result.getUri();

                    Long tsLong = System.currentTimeMillis();
                    String imgId = tsLong.toString();
                    Bitmap mBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);

                    Uri uri = Uri.fromFile(CameraHelper.getFile(mBitmap, imgId, this));
                    Image image = new Image(tsLong, imgId, uri.getPath(), true);
                    // In pet-edit mode, a finished earlier chain (finishUploadEdit) makes this
                    // batch start from a new list. Otherwise new crops are appended to the photos
                    // already picked.
                    if (editPetPhoto) {
                        if (images == null) {
                            images = new ArrayList<>();
                        }

                        if (finishUploadEdit) {
                            images = new ArrayList<>();
                            finishUploadEdit = false;
                        }
                        images.add(image);
                        afterCrop++;
                        // Nothing happens until every crop of the batch has returned. In pet edit
                        // processUpload then uploads the batch at once; otherwise it only redraws
                        // the grid.
                        if (sizeMultiSelect == afterCrop) {
                            processUpload(images);
                        }
                    } else {
                        if (images == null) {
                            images = new ArrayList<>();
                        }
                        images.add(image);
                        afterCrop++;
                        if (sizeMultiSelect == afterCrop) {
                            processUpload(images);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (requestCode == SELECT_CAMERA_REQUEST_CODE) {
                try {
                    Long tsLong = System.currentTimeMillis();
                    String imgId = tsLong.toString();
                    Bitmap mBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                    File compressFile = CameraHelper.getFile(mBitmap, imgId, this);

                    try {
                        // Compress image in main thread using custom Compressor
                        compressedImage = new Compressor(this)
                                .setMaxWidth(1080)
                                .compressToFile(compressFile);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.e("checkSizeImage", getReadableFileSize(compressedImage.length()));

                    Uri uri = Uri.fromFile(compressedImage);
                    Image image = new Image(tsLong, imgId, uri.getPath(), true);

                    // A camera shot in pet-edit mode is uploaded alone in a new one-item list, so
                    // images is left untouched. In the other modes it is appended and the grid is
                    // redrawn.
                    if (editPetPhoto) {
                        ArrayList<Image> imageArrayList = new ArrayList<>();
                        imageArrayList.add(image);
                        processUpload(imageArrayList);

                    } else {
                        if (images == null) {
                            images = new ArrayList<>();
                        }
                        images.add(image);
                        processUpload(images);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public String getImagePath() {
        return cameraImagePath;
    }


    /**
     * Pet edit uploads at once, starting a new chain at index 0 with an empty name list. The other
     * modes only redraw the grid, and the upload waits for the submit button.
     */
    public void processUpload(ArrayList<Image> images) {
        try {
            if (editPetPhoto) {
                uploaded = 0;
                imageName.clear();
                uploadEdited(images.get(uploaded), uploaded + 1, images.size());

            } else {
                init(images);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * digitGroups is the whole part of log base 1024 of the size, which picks both the divisor and
     * the unit. Example: 1536 gives log10(1536)/log10(1024) ≈ 1.06, so 1, and 1536/1024 = "1.5
     * KB". 500 gives 0 and "500 B". Zero or negative sizes give "0".
     */
    public String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Discard dialog. "Yes" finishes the given activity with the reverse transition; "Not now"
     * only closes the dialog. The icon listener does nothing.
     */
    public void popUp2(final Activity activity, String title, String msg) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle(title)
                    .setMessage(msg)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {  // icon OnClick listener
                        @Override
                        public void onClick() {
                        }
                    }).addButton(
                    getString(R.string.yes),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                            activity.finish();
                            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                        }
                    })
                    .addButton(
                            getString(R.string.not_now),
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch counters for gallery picks: sizeMultiSelect is how many crops are expected and
     * afterCrop how many have returned. Both are reset at each gallery result.
     */
    private int sizeMultiSelect = 0;
    private int afterCrop = 0;

    /**
     * Starts the non-edit upload chain at the first picked image, with an empty name list and a
     * counter of 0. Any exception, including an empty list, is only logged.
     */
    private void allowOnePhoto() {
        try {
            uploaded = 0;
            imageName.clear();

            upload(images.get(uploaded), uploaded + 1, images.size());


        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Saves the pet without uploading. Each existing name loses every ".jpg" (for example
     * "abc.jpg" becomes "abc"), which changes the Image objects in imagesFromEdit themselves.
     * MyApplication.imageNames is replaced by these names before editPet sends them.
     */
    private void allowOneEditedPhoto() {
        MyApplication.imageNames = new ArrayList<>();
        for (Image imag : imagesFromEdit) {
            if (imag.name.contains(".jpg")) {
                imag.name = imag.name.replace(".jpg", "");
            }
            MyApplication.imageNames.add(imag.name);
        }
        editPet(nameTitle, jsonStory, String.valueOf(pet_id), vaccineList);

    }

    /**
     * Confirmation shown when only one photo is present. "Yes" continues with the save or upload
     * path for the current mode, and "No" leaves the screen as it is.
     */
    private void popUp() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle(getString(R.string.alert))
                    .setMessage(getString(R.string.one_photo_confirmation))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {  // icon OnClick listener
                        @Override
                        public void onClick() {
                        }
                    }).addButton(
                    getString(R.string.yes),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            if (editPetPhoto) {
                                allowOneEditedPhoto();
                            } else {
                                allowOnePhoto();
                            }
                            pDialog.dismiss();
                        }

                    })
                    .addButton(
                            getString(R.string.no),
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step-2 dialog for submitting with no new photos. "Yes" takes the step-1 names from
     * tempImageName, marks the photos as uploaded so a later submit reposts directly, and creates
     * the listing unless this is a post.
     */
    private void popUp2() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle(getString(R.string.confirmation))
                    .setMessage(getString(R.string.create_step_image))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {  // icon OnClick listener
                        @Override
                        public void onClick() {
                        }
                    }).addButton(
                    getString(R.string.yes),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            if (stepString.equals("2")) {

                                if (tempImageName.size() >= 0) {
                                    imageName = tempImageName;
                                }

                                isPhotoUploaded = true;
                                if (postTitle.equals("")) {
                                    addServiceTask(imageName);
                                }
                            }
                            pDialog.dismiss();
                        }

                    })
                    .addButton(
                            getString(R.string.no),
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init(ArrayList<Image> imagesPath) {
        try {
            ArrayList<ImageModel> imageModels = new ArrayList<>();
            // add image data to adapter model
            if (imagesPath != null && imagesPath.size() != 0) {
                for (Image path : imagesPath) {
                    if (path.path.contains("http")||path.path.contains("https")) {
                        ImageModel model = new ImageModel(path.path, "");
                        imageModels.add(model);
                    }else{
                        ImageModel model = new ImageModel("file://"+path.path, "");
                        imageModels.add(model);
                    }
                }
            }
            // set data and list adapter
            adapter = new RecyclerViewImageGridAdapter3(imageModels, ImageGridActivity2.this, editPetPhoto) {
                // Removes the tile from the adapter first, then tries to remove the matching entry
                // from imagesFromEdit when that list has entries, otherwise from images. A null
                // entry shows the last-photo alert instead of removing anything.
                @Override
                public void delete(int position) {
                    try {
                        adapter.removeAt(position);
                        if (images != null && position < images.size() || imagesFromEdit != null && position < imagesFromEdit.size()) {
                            if (imagesFromEdit != null && imagesFromEdit.size() != 0) {
                                if (position <= imagesFromEdit.size() - 1) {
                                    imagesFromEdit.remove(position);
                                } else {
                                    position = position - (imagesFromEdit.size() - 1);
                                    images.remove(position);
                                }
                            } else {
                                if (images.get(position) != null) {
                                    if (images != null) {
                                        images.remove(position);
                                    }
                                } else {
                                    PopUpMsg.msgWithOkButtonNew2(ImageGridActivity2.this, getResources().getString(R.string.alert), getResources().getString(R.string.last_photo_remove));
                                }
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        adapter.removeAt(position);
                        if (images != null && position < images.size() || imagesFromEdit != null && position < imagesFromEdit.size()) {
                            if (imagesFromEdit != null) {
                                if (imagesFromEdit.size() != 0) {
                                    if (position <= imagesFromEdit.size() - 1) {
                                        imagesFromEdit.remove(position);
                                    } else {
                                        position = position - (imagesFromEdit.size() - 1);
                                        images.remove(position);
                                    }
                                } else {
                                    if (images != null) {
                                        images.remove(position);
                                    }
                                }
                            } else {
                                if (images.get(position) != null) {
                                    if (images != null) {
                                        images.remove(position);
                                    }
                                } else {
                                    PopUpMsg.msgWithOkButtonNew2(ImageGridActivity2.this, getResources().getString(R.string.alert), getResources().getString(R.string.last_photo_remove));
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        PopUpMsg.msgWithOkButtonNew2(ImageGridActivity2.this, getResources().getString(R.string.alert), getResources().getString(R.string.last_photo_remove));

                    }

                }
            };
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * One step of the upload chain. i is the 1-based position and size the total, and both go to
     * the upload task. When isPhotoUploaded is set, no upload happens: the listing or post is sent
     * again with MyApplication.imageNames, and a post takes the first name as its thumbnail.
     */
    private void upload(final Image image, final int i, final int size) {
        if (isPhotoUploaded) {
            if (postTitle.equals("")) {
                addServiceTask(MyApplication.imageNames);
            } else {
                addPost(postTitle, "image", MyApplication.imageNames.get(0));
            }
        } else {
            // Compression runs on the calling thread. The upload task is then created and started
            // on the UI thread through the Runnable below.
            filePath = imageProcessingUtil.compressImage(image.path);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (filePath != null) {
                        new ImageMultiUploadTask(ImageGridActivity2.this, true, i, size) {
                            @Override
                            public void OnApiResult(int ApiId, int RespId, String qString) {
                                // A response id of 1 means success. The counter rises first, so it
                                // names the next image to send and also tells when the batch is
                                // done.
                                if (RespId == 1) {
                                    try {
                                        uploaded = uploaded + 1;
                                        RapidLogger.e("UPLOADED", uploaded + "");
                                        String imgUrl = image.getImageName();
                                        // When step-1 names were passed in, they are copied into
                                        // imageName ahead of this chain's first name. Step-2 names
                                        // are then appended after them, and tempImageName keeps
                                        // only the step-1 names.
                                        if (tempImageName.size() > 0 && imageName.isEmpty()) {
                                            imageName.addAll(tempImageName);
                                        }
                                        imageName.add(imgUrl);

                                        // Three images trace as follows: uploaded becomes 1 and
                                        // upload(images[1], 2, 3) runs; it becomes 2 and
                                        // upload(images[2], 3, 3) runs; it becomes 3, which equals
                                        // the size, so the final branch runs. An
                                        // IndexOutOfBoundsException in this block is swallowed
                                        // without a log.
                                        if (uploaded != images.size()) {
                                            upload(images.get(uploaded), uploaded + 1, size);
                                        } else {
                                            // The shared MyApplication.imageNames is replaced
                                            // by this run's names; in step 2 imageName already
                                            // starts with the step-1 names.
                                            MyApplication.imageNames = new ArrayList<String>();
                                            MyApplication.imageNames.addAll(imageName);
                                            // After the last upload, a pet flow saves or edits the
                                            // pet and a post flow creates the post. Listing step 1
                                            // opens step 2, and step 2 creates the listing.
                                            if (jsonStory != null) {
                                                if (editPetPhoto) {
                                                    editPet(nameTitle, jsonStory, String.valueOf(pet_id), vaccineList);
                                                } else {
                                                    addpet(nameTitle, jsonStory, vaccineList);
                                                }
                                            } else {
                                                if (postTitle.equals("") && stepString.equals("1")) {
                                                    // Step 2 gets the listing data and the step-1 names.
                                                    // This activity is not finished here, so it stays in
                                                    // the back stack behind step 2.
                                                    Intent intent = new Intent(ImageGridActivity2.this, ImageGridActivity2.class);
                                                    intent.putExtra("ADD_SERVICE", serviceInfo);
                                                    intent.putExtra("POSITION", "2");
                                                    intent.putExtra("IMAGE_ARRAY", imageName);
                                                    intent.putExtra("EDIT_PHOTOS", false);
                                                    startActivity(intent);
                                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                                                } else if (postTitle.equals("") && stepString.equals("2")) {
                                                    // Marked before the request so that, if listing
                                                    // creation fails, the next submit tap goes straight
                                                    // to addServiceTask with the saved names instead of
                                                    // uploading again.
                                                    isPhotoUploaded = true;
                                                    AddFirebaseEventCustom.LogFirebaseEventWithName(ImageGridActivity2.this, "added_photos_create_listing_pb");

                                                    addServiceTask(imageName);

                                                } else {

                                                    // The thumbnail is the name of the image that
                                                    // completed the chain, which is the last one
                                                    // uploaded.
                                                    addPost(postTitle, "image", image.getImageName());

                                                }

                                            }

                                        }
                                    } catch (IndexOutOfBoundsException e) {
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // On failure, uploaded is left unchanged, so the retry dialog
                                    // offers the same image at the same position. Choosing "Yes"
                                    // resumes the chain from there.
                                    try {
                                        PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                        failImageUpload(images.get(uploaded), uploaded + 1, size);
                                    } catch (IndexOutOfBoundsException e) {
                                        PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                        failImageUpload(images.get(uploaded), uploaded + 1, size);
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.callApi(filePath);
                    } else {
                        PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                    }
                }
            });

        }

    }

    /**
     * Three-button chooser. Camera and gallery each check their own permissions, ask for them when
     * they are missing, and otherwise open at once. Once a permission is granted,
     * onRequestPermissionsResult opens the source.
     */
    private void selectImage() {

        try {
            //required permission for android for camera and storage runtime permission
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {  // icon OnClick listener
                @Override
                public void onClick() {
                }
            }).addButton(
                    getString(R.string.take_photo),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            if (!hasPermissions(ImageGridActivity2.this, PERMISSIONS_CAM)) {
                                ActivityCompat.requestPermissions(
                                        ImageGridActivity2.this,
                                        PERMISSIONS_CAM,
                                        REQUEST_CAMERA_PERMISSION
                                );
                            } else {
                                startCamera();
                            }
                            pDialog.dismiss();

                        }
                    })
                    .addButton(
                            getString(R.string.choose_gallery),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    if (!hasPermissions(ImageGridActivity2.this, PERMISSIONS_STO)) {
                                        ActivityCompat.requestPermissions(
                                                ImageGridActivity2.this,
                                                PERMISSIONS_STO,
                                                REQUEST_STORAGE_PERMISSION
                                        );
                                    } else {
                                        startGallery();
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1 matches SELECT_CAMERA_REQUEST_CODE, so the shot is handled by the camera
     * branch of onActivityResult.
     */
    private void startCamera() {
        try {
            //trigger to open phone camera
            Camera.OpenCamera(this, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //load gallery
    private void startGallery() {
        try {
            //trigger to open phone gallery
            Gallery.OpenGallery(this, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upload chain for pet edit. Each success appends a new Image built from the task's image name
     * and path to imagesFromEdit, then moves on to the next entry of images. The counter stops
     * rising once it reaches size.
     */
    private void uploadEdited(final Image image, final int i, final int size) {
        try {
            // Inside the task's callback, the task's own image field hides this parameter.
            final Image picked = image;
            filePath = imageProcessingUtil.compressImage(image.path);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (filePath != null) {
                        new ImageMultiUploadTask(ImageGridActivity2.this, true, i, size) {
                            @Override
                            public void OnApiResult(int ApiId, int RespId, String qString) {
                                if (RespId == 1) {
                                    if (uploaded != size) {
                                        uploaded = uploaded + 1;
                                    }

                                    RapidLogger.e("UPLOADED", uploaded + "");
                                    String imgUrl = image.getImageName();
                                    String imagePath = image.getImagePath();
                                    imageName.add(imgUrl);
                                    Long tsLong = System.currentTimeMillis();
                                    // This local Image shadows both the parameter and the task's
                                    // field for the rest of the callback. It carries the current
                                    // time as its id.
                                    Image image = new Image(tsLong, imgUrl, imagePath, true);

                                    imagesFromEdit.add(image);
                                    if (uploaded != size) {
                                        uploadEdited(images.get(uploaded), uploaded + 1, size);
                                    } else {
                                        if (MyApplication.imageNames == null) {
                                            MyApplication.imageNames = new ArrayList<String>();
                                        }
                                        MyApplication.imageNames.addAll(imageName);
                                        init(imagesFromEdit);
                                        finishUploadEdit = true;
                                    }
                                } else {
                                    // A failed upload shows the alert, then offers to retry with
                                    // the image this call was given (picked), which the task's own
                                    // field would otherwise hide.
                                    try {
                                        PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                        failImageUpload(picked, uploaded + 1, size);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.callApi(filePath);
                    } else {
                        PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the pet. On success it sets the app-wide flags other screens read, clears the
     * sign-up flag, and opens the pet list above any cleared activities. A null error message
     * means a network problem, and any other message is shown as it is.
     */
    private void addpet(String nameTitle, String jsonStory, String vaccineList) {
        new AddPetTask(ImageGridActivity2.this, true) {
            @Override
            public void OnApiResult(int apiId, int id, String errMsg) {
                if (id == 1) {
                    MyApplication.addedPetToWall = true;
                    MyApplication.activeVaccinated = false;
                    MyApplication.backFromImagetoVaccine = false;
                    if (MyApplication.fromSignUpLoginPet) {
                        MyApplication.fromSignUpLoginPet = false;
                    }
                    MyApplication.showPetLife = true;
                    Intent intent = new Intent(ImageGridActivity2.this, ListOfPetsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                } else if (errMsg == null) {
                    PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), errMsg);
                }
            }
        }.callApi(nameTitle, jsonStory, vaccineList);
    }

    /**
     * Saves the edited pet. Success sets the same wall flags as adding a pet, returns RESULT_OK to
     * the caller and finishes. Failures are reported like in addpet, and exceptions while starting
     * the task are only logged.
     */
    private void editPet(String nameTitle, String jsonStory, String petId, String vaccineList) {
        try {
            new EditPetTask(ImageGridActivity2.this, true) {
                @Override
                public void OnApiResult(int apiId, int id, String errMsg) {
                    if (id == 1) {
                        MyApplication.addedPetToWall = true;
                        MyApplication.activeVaccinated = false;
                        MyApplication.backFromImagetoVaccine = false;
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (errMsg == null) {
                        PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), errMsg);
                    }
                }
            }.callApi("1", nameTitle, jsonStory, petId, vaccineList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the post, then opens the post list and finishes. An empty or null error message
     * counts as a network problem.
     */
    private void addPost(String title, String type, String thumbnail) {
        new AddMyPostTask(ImageGridActivity2.this, true) {
            @Override
            public void OnApiResult(int apiId, int id, String errMsg) {
                if (id == 1) {
                    MyApplication.addedPostToWall = true;
                    Intent intent = new Intent(ImageGridActivity2.this, PostListActivity.class);
                    startActivity(intent);
                    finish();
                } else if (errMsg != null) {
                    if (errMsg.equals("")) {
                        PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), errMsg);
                    }
                } else {
                    PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi(title, type, thumbnail);
    }


    /**
     * Creates the business listing. It logs an analytics event, picks the approval page for the
     * app locale, stores the image names on serviceInfo, serialises it, and sends it either
     * through postAddService or through an inline task with the same handling. Any exception falls
     * to the catch block, which still tries to post.
     */
    private void addServiceTask(ArrayList<String> imageUrls) {
        try {
            AddFirebaseEventCustom.LogFirebaseEventWithName(this, "created_listing_pb");
            // The app locale picks the page. "ru" leaves the current value, and unknown locales
            // look at the system locale only to tell Chinese variants apart.
            switch (globV.getMyLocale()) {
                case "en":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process.html";
                    break;
                case "de":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_de.html";
                    break;
                case "es":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_es.html";
                    break;
                case "ja":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_ja.html";
                    break;
                case "sk":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_sk.html";
                    break;
                case "it":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_it.html";
                    break;
                case "cs":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_cs.html";
                    break;
                case "fr":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_fr.html";
                    break;
                case "pt":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process.html";
                    break;
                case "ru":
                    break;
                case "th":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_th.html";
                    break;
                case "zh":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_simplified.html";
                    break;
                case "zhTw":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_traditional.html";
                    break;
                default: {
                    // fall back to the system locale for Chinese variants
                    String lang, script;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                        script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                    } else {
                        lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                        script = LocaleUtility.getScript(Locale.getDefault());
                    }

                    // The script is the empty string when the locale gives none. A system locale
                    // of zh-Hans-CN therefore gives the simplified page, while zh-TW without a
                    // script gives the traditional one. Other system languages keep the current
                    // value.
                    if (lang.equals("zh")) {
                        try {
                            if (script.equals("Hans")) {
                                HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_simplified.html";
                            } else {
                                HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_traditional.html";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_traditional.html";
                        }
                    }
                    break;
                }
            }
            serviceInfo.setServiceImage(imageUrls);

            final String json = JsonUtil.toJson(serviceInfo);
            Log.e("checkService", json);


            ConnectivityManager connMgr = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without a connectivity service the listing is posted directly. With one,
            // getNetworkInfo can return null for a network type the device lacks, and the
            // resulting exception lands in the catch block, which posts anyway.
            if (connMgr == null) {
                postAddService(json);
                return;
            } else {

                boolean isWifiConn = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
                boolean isMobileConn = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
                Log.e("checkNetwork", isWifiConn + " or  " + isMobileConn);
                // With both Wi-Fi and mobile connected, a diagnostic toast is shown and
                // postAddService is used. Any other state runs the inline task below, which also
                // logs an extra analytics event and sets showToastCreateListing on success.
                if (isWifiConn && isMobileConn) {
                    Toast.makeText(this.getApplicationContext(), "Check Wifi = " + isWifiConn + "Check Internet = " + isMobileConn, Toast.LENGTH_LONG).show();
                    postAddService(json);
                } else {

                    new AddMyServiceTask3(ImageGridActivity2.this, true) {
                        @Override
                        public void OnApiResult(int ApiId, int id, String errMsg) {
                            // On success: when the listing was started from the open-task flow,
                            // the service chooser opens on a cleared task. Otherwise the success
                            // flags and the new service id are stored, the approval page opens
                            // with pay and next buttons, and both saved draft preference files are
                            // cleared so the next listing starts empty.
                            if (id == 1) {
                                myServices = getServices();
                                if (MyApplication.openTaskAddService) {
                                    MyApplication.openTaskAddService = false;
                                    Intent intent = new Intent(ImageGridActivity2.this, OpenTaskChooseServiceActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    finish();
                                } else {
                                    AddFirebaseEventCustom.LogFirebaseEventWithName(ImageGridActivity2.this, "created_listing_approval_process_pb");
                                    MyApplication.addBusinessSuccess = true;
                                    MyApplication.updateTaskList = true;
                                    MyApplication.goToShareReview = true;
                                    MyApplication.showToastCreateListing = true; // create listing success
                                    MyApplication.userServiceId = myServices.getId();
                                    Intent intent = new Intent(ImageGridActivity2.this, MyWebViewActivity.class);
                                    intent.putExtra("WEB_VIEW_TITLE", getText(R.string.listing_approval_process));
                                    intent.putExtra("WEB_VIEW_URL", HTML_APPROVAL);
                                    intent.putExtra("SHOW_PAY_BTN", true);
                                    intent.putExtra("SHOW_NEXT_BTN", true);
                                    startActivity(intent);
                                    sharedpreferencesPosition = getSharedPreferences("SAVE_JSON_POSITION", MODE_PRIVATE);
                                    //to clear the shared preferences position
                                    SharedPreferences.Editor editorPosition = sharedpreferencesPosition.edit();
                                    editorPosition.clear();
                                    editorPosition.apply();
                                    //to clear the shared preference create listing
                                    sharedpreferencesCreateListing = getSharedPreferences("SAVE_JSON_CREATE_LISTING", MODE_PRIVATE);
                                    SharedPreferences.Editor editorStep = sharedpreferencesCreateListing.edit();
                                    editorStep.clear();
                                    editorStep.apply();
                                    MyApplication.continueCreate = false;
                                    finish();
                                }
                            } else if (errMsg != null) {
                                if (errMsg.equals("")) {
                                    PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                                } else if (errMsg.toLowerCase().contains("maximum")) {
                                    String findMoreBrametor = getString(R.string.why_rapidpro);
                                    String later = getString(R.string.later);
                                    Intent i = new Intent(ImageGridActivity2.this, RapidShopActivity.class);
                                    PopUpMsg.msgWithCustomAction2New(ImageGridActivity2.this, "Maximum number of business created", "Create more services by sponsoring us", findMoreBrametor, later, i);
                                } else {
                                    PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), errMsg);
                                }
                            } else {
                                PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                            }
                        }
                    }.callApi(json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.getApplicationContext(), "Setup Service Now Got Error", Toast.LENGTH_LONG).show();
            switch (globV.getMyLocale()) {
                case "en":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process.html";
                    break;
                case "de":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_de.html";
                    break;
                case "es":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_es.html";
                    break;
                case "ja":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process.html";
                    break;
                case "sk":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process.html";
                    break;
                case "it":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_it.html";
                    break;
                case "cs":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_cs.html";
                    break;
                case "fr":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_fr.html";
                    break;
                case "pt":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process.html";
                    break;
                case "ru":
                    break;
                case "th":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_th.html";
                    break;
                case "zh":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_simplified.html";
                    break;
                case "zhTw":
                    HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_traditional.html";
                    break;
                default: {
                    String lang, script;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                        script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                    } else {
                        lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                        script = LocaleUtility.getScript(Locale.getDefault());
                    }

                    if (lang.equals("zh")) {
                        try {
                            if (script.equals("Hans")) {
                                HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_simplified.html";
                            } else {
                                HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_traditional.html";
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_traditional.html";
                        }
                    }
                    break;
                }
            }
            if (imageUrls != null) {
                serviceInfo.setServiceImage(imageUrls);
            } else {
                serviceInfo.setServiceImage(MyApplication.imageNames);
            }
            if (serviceInfo != null) {
                final String json = JsonUtil.toJson(serviceInfo);
                Log.e("checkService", json);
                postAddService(json);
            }
        }
    }

    /**
     * Sends the listing JSON and handles the reply like the inline task in addServiceTask, without
     * its extra analytics event and without setting showToastCreateListing.
     */
    private void postAddService(String json) {
        new AddMyServiceTask3(ImageGridActivity2.this, true) {
            @Override
            public void OnApiResult(int ApiId, int id, String errMsg) {
                if (id == 1) {
                    myServices = getServices();
                    if (MyApplication.openTaskAddService) {
                        MyApplication.openTaskAddService = false;
                        Intent intent = new Intent(ImageGridActivity2.this, OpenTaskChooseServiceActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        finish();
                    } else {
                        MyApplication.addBusinessSuccess = true;
                        MyApplication.updateTaskList = true;
                        MyApplication.goToShareReview = true;
                        MyApplication.userServiceId = myServices.getId();
                        Intent intent = new Intent(ImageGridActivity2.this, MyWebViewActivity.class);
                        intent.putExtra("WEB_VIEW_TITLE", getText(R.string.listing_approval_process));
                        intent.putExtra("WEB_VIEW_URL", HTML_APPROVAL);
                        intent.putExtra("SHOW_PAY_BTN", true);
                        intent.putExtra("SHOW_NEXT_BTN", true);
                        startActivity(intent);
                        sharedpreferencesPosition = getSharedPreferences("SAVE_JSON_POSITION", MODE_PRIVATE);
                        //to clear the shared preferences position
                        SharedPreferences.Editor editorPosition = sharedpreferencesPosition.edit();
                        editorPosition.clear();
                        editorPosition.apply();
                        //to clear the shared preference create listing
                        sharedpreferencesCreateListing = getSharedPreferences("SAVE_JSON_CREATE_LISTING", MODE_PRIVATE);
                        SharedPreferences.Editor editorStep = sharedpreferencesCreateListing.edit();
                        editorStep.clear();
                        editorStep.apply();
                        MyApplication.continueCreate = false;
                        finish();
                    }
                } else if (errMsg != null) {
                    if (errMsg.equals("")) {
                        PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else if (errMsg.toLowerCase().contains("maximum")) {
                        String findMoreBrametor = getString(R.string.why_rapidpro);
                        String later = getString(R.string.later);
                        Intent i = new Intent(ImageGridActivity2.this, RapidShopActivity.class);
                        PopUpMsg.msgWithCustomAction2New(ImageGridActivity2.this, "Maximum number of business created", "Create more services by sponsoring us", findMoreBrametor, later, i);
                    } else {
                        PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), errMsg);
                    }
                } else {
                    PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi(json);
    }

    /**
     * Sends MyApplication.my_service_name. On success it returns RESULT_OK with ADD_PET_ACTIVITIES
     * set to 126 to the caller and finishes; errors are reported like the other tasks. The
     * imageUrls argument is not sent.
     */
    private void addPetService(ArrayList<String> imageUrls) {
        String my_service_name = MyApplication.my_service_name;

        new AddPetActivityTask(ImageGridActivity2.this, true) {
            @Override
            public void OnApiResult(int apiId, int id, String errMsg) {
                if (id == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("ADD_PET_ACTIVITIES", 126);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (errMsg != null) {
                    if (errMsg.equals("")) {
                        PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), errMsg);
                    }
                } else {
                    PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi(my_service_name);
    }

    /**
     * Sends serviceImage as JSON. Success marks the profile and photos as edited, clears
     * MyApplication.uploadedImages and finishes. A response id of 2, an empty message or a null
     * message all show the network-problem alert; any other message is shown as it is.
     */
    private void editServiceImage() {
        new EditMyPhotosTask2(ImageGridActivity2.this, false) {
            @Override
            public void OnApiResult(int ApiId, int RespId, String msg) {
                if (RespId == 1) {
                    MyApplication.isProfileEdited = true;
                    MyApplication.isPhotoEdited = true;
                    getServices();
                    MyApplication.uploadedImages = null;
                    finish();

                } else if (RespId == 2) {
                    PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                } else if (msg != null) {
                    if (msg.equals("")) {
                        PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), msg);
                    }
                } else {
                    PopUpMsg.DialogServerMsg(ImageGridActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi(JsonUtil.toJson(serviceImage));
    }

    /**
     * Yes re-sends the failed image through uploadEdited() in pet edit, else through upload(). On
     * success, that restarts the chain from there.
     */
    private void failImageUpload(final Image image, final int i, final int size) {

        // In pet edit the retry keeps the original total. The other path passes the current size
        // of images, which can differ if photos were added or deleted while the dialog was open.
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle(getString(R.string.fail_to_upload_request_image)).setMessage(getString(R.string.do_you_want_to_upload_image_again)).setIcon(android.R.drawable.ic_dialog_alert, R.color.red, new PrettyDialogCallback() {  // icon OnClick listener
                @Override
                public void onClick() {
                }
            }).addButton(
                    getString(R.string.yes),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            if (editPetPhoto) {
                                uploadEdited(image, i, size);
                            } else {
                                upload(image, i, images.size());
                            }
                            pDialog.dismiss();

                        }
                    })
                    .addButton(
                            getString(R.string.no),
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prompt shown when submit is tapped with no photos. "Add photo" reopens the camera/gallery
     * chooser, and "Close" only dismisses.
     */
    private void addOnePhoto() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle(getResources().getString(R.string.alert)).setMessage(getResources().getString(R.string.add_one_photo)).setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {  // icon OnClick listener
                @Override
                public void onClick() {
                }
            }).addButton(
                    getResources().getString(R.string.add_photo),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            selectImage();
                            pDialog.dismiss();

                        }
                    })
                    .addButton(
                            getResources().getString(R.string.close),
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
