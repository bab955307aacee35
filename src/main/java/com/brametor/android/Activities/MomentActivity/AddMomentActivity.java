/*
 * Lets the user build a moment from a description, photos, uploaded videos and tags, then posts
 * it. onCreate wires the views and posts loadTags to fetch the tag choices. openChooseImage starts
 * camera, gallery or video capture after permission checks. onActivityResult adds each photo to
 * images, or compresses a video, uploads it to Firebase Storage and adds its thumbnail to
 * imagesVideo; init then rebuilds the grid. The post button checks the description and tag rules,
 * then preparePhoto and upload send the photos one at a time and addPostMoment submits the moment.
 * Uploaded paths reach that step through static fields of the application class.
 */
package com.brametor.android.Activities.MomentActivity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.darsh.multipleimageselect.models.Image;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.MomentAdapter.RecyclerViewImageMomentGridAdapter;
import com.brametor.android.model.Moments.MomentsTagsInfo;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.task.moments.AddMomentsTask;
import com.brametor.android.task.moments.GetMomentsTagsInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.CompressImage.LibraryCompressImage;
import com.brametor.android.utilities.CompressVideo.LibraryCompressVideoSilli.AsyncResponse;
import com.brametor.android.utilities.CompressVideo.LibraryCompressVideoSilli.CompressSilliAsyncTask;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.FirebaseStorage.FirebaseStorageCalling;
import com.brametor.android.utilities.GlideApp;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.OpenCameraAndGallery.Video.Video;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressDialogHelper;
import com.brametor.android.utilities.RapidLogger;
import com.theartofdev.edmodo.cropper.CropImage;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Implements ConstantUtil, so any constants that interface declares can be used here without
 * qualification.
 */
public class AddMomentActivity extends AppCompatActivity implements ConstantUtil {

    int page = 1;
    int totalPage = 0;
    boolean loadMore = false;
    boolean loading = false;

    ImageView open_choose_image;
    LinearLayout linear_tag_moment;
    TextView txt_tag_moment;
    Button btn_post_moment;
    EditText input_desc_moment;
    /**
     * Photos picked for the moment; stays null until the first camera or crop result. The grid
     * lists these before the videos, so a photo's grid position equals its index here, and the
     * video delete arithmetic in init depends on that order.
     */
    public ArrayList<Image> images;
    /**
     * Thumbnails of uploaded videos. Index i here matches index i of fileVideoPath, and every add
     * or remove keeps the two lists in step.
     */
    public ArrayList<Image> imagesVideo;
    /**
     * The "please wait" indicator for the video path. It is shown when a recording comes back,
     * hidden while upload progress is displayed, and dismissed once the thumbnail is ready or
     * fails.
     */
    public ProgressDialogHelper progressUploadVideo;

    /**
     * Output of the most recent compression. The camera case and the video thumbnail both write it
     * and read it back right away, so it holds only the latest result.
     */
    File compressedImage;
    Bitmap bitmapVideo;

    /**
     * Tag choices for owner, pet and job. loadTags fills it; while it is null the tag popups only
     * close without opening the picker.
     */
    MomentsTagsInfo momentsTagsInfo;

    MyApplication globV;

    /**
     * Tag ids chosen in TagsActivity. Each result replaces the whole list, and the list is sent
     * back as PREVIOUS_TAG the next time a picker opens, whatever category it holds.
     */
    ArrayList<String> Tag = new ArrayList<>();
    /**
     * Tag category of the last result: 0 means none picked, 1 owner, 2 pet, 3 job. Posting with a
     * video needs 3.
     */
    int usingTag =0;

    final int GIVE_REVIEW_REQUEST_CODE = 5;

    /**
     * Upload progress dialog. It is created in the video result case, and the upload listeners in
     * uploadDataVideo use it without a null check, so it must exist before an upload starts.
     */
    public Dialog progressDialog;

    /**
     * Request codes that route activity and permission results. Gallery results come back under
     * the literal 2000 passed in startGallery, and crop results under 203.
     */
    private final int SELECT_CAMERA_REQUEST_CODE = 122;
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;
    private final int CHECKBOX_OWNER_REQUEST_CODE = 125;
    private final int CHECKBOX_PET_REQUEST_CODE = 126;
    private final int CHECKBOX_JOB_REQUEST_CODE = 127;
    private final int REQUEST_CAMERA_VIDEO_PERMISSION = 128;
    private final int SELECT_VIDEO_REQUEST_CODE = 129;

    String[] PERMISSIONS_CAM = {Manifest.permission.CAMERA};
    String[] PERMISSIONS_STO = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Video capture needs the camera and storage together; onRequestPermissionsResult checks only
     * the first entry, CAMERA.
     */
    String[] PERMISSIONS_VID = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * These two flags record which action asked for camera permission, so
     * onRequestPermissionsResult can resume it after the user answers.
     */
    private boolean usingPicture = false;
    private boolean usingVideo = false;

    RecyclerViewImageMomentGridAdapter adapter;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;

    /**
     * Set once a video upload returns its download URL. While true, the tag button offers only job
     * tags and posting needs a job tag. init and a failed thumbnail load clear it when no video
     * URL is left.
     */
    private boolean alreadyVideo = false;
    /**
     * Path of the compressed photo for the upload in progress. It is a field because the Runnable
     * posted in upload reads it later.
     */
    private String filePath;
    Handler mHandler = new Handler();
    /**
     * Posted once from onCreate, so loadTags runs on the main thread after onCreate has returned.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("checkRuning","1");
            loadTags();
        }
    };

    /**
     * Count of photos uploaded in the current post attempt, which is also the index of the next
     * photo to send; preparePhoto resets it to 0.
     */
    public int uploaded = 0;
    /**
     * Server paths returned for each uploaded photo, in upload order. They are copied into a
     * static list of the application class after every success.
     */
    public ArrayList<String> imageNamePath = new ArrayList<>();
    /**
     * Download URLs of uploaded videos. The adapter also receives this list, and its order matches
     * imagesVideo.
     */
    public ArrayList<String> fileVideoPath = new ArrayList<>();


    /**
     * Folder for compressed videos, under the public Movies directory. The video result case
     * creates it with mkdirs before compressing.
     */
    private File file = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MOVIES)+"/BrameTor/videos");

    public ImageProcessingUtil imageProcessingUtil;

    StorageReference storageReference;

    ArrayList<ImageModel> imageArray = new ArrayList<>();

    /**
     * Sets up the screen, the two-column media grid and the click handlers, then queues the tag
     * download. The grid adapter is not set here; it appears on the first init call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_moment);

        //Lock portrait orientation, except on API 26
        try {
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        //Set Status Bar with White color
        try {
            Window window = this.getWindow();
            View decor = this.getWindow().getDecorView();
            // The light status bar flag and setStatusBarColor need API 23; older versions reset
            // the UI flags to 0, leaving the default bar.
            if(Build.VERSION.SDK_INT >= 23) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }else{
                decor.setSystemUiVisibility(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.add_moment));

        // The application context is cast to MyApplication, whose static lists carry upload
        // results to the post request.
        globV = (MyApplication) getApplicationContext();
        imageProcessingUtil = new ImageProcessingUtil(this);

        // Two columns. The span lookup below only runs once init has set an adapter, so reading
        // adapter inside it does not meet a null.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView = (RecyclerView) findViewById(R.id.image_recycler_view_moment);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);

        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 0 and 1 each take one column, giving two tiles per row; any other
                // type returns -1.
                switch(adapter.getItemViewType(position)){
                    case 0:
                        return 1;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });

        open_choose_image = (ImageView)findViewById(R.id.open_choose_image);
        linear_tag_moment = (LinearLayout)findViewById(R.id.linear_tag_moment);
        txt_tag_moment = (TextView)findViewById(R.id.txt_tag_moment);
        btn_post_moment = (Button)findViewById(R.id.btn_post_moment);
        input_desc_moment = (EditText)findViewById(R.id.input_desc_moment);
        input_desc_moment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Tapping the empty-state image opens the dialog offering photo, gallery or video.
        open_choose_image.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                openChooseImage();
            }
        });


        linear_tag_moment.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {
                    Log.e("AddMomentTags", "yeah add moment tags");
                    // After a video upload only the job category is offered, because posting with
                    // a video needs a job tag (usingTag 3).
                    if (alreadyVideo) {
                        popupTagJobMoment();
                    } else {
                        popupTagMoment();
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });

        // Post rules: the description must be non-blank; with a video a job tag is also needed;
        // without one at least one photo is needed. When these are not met the user is prompted
        // instead of posting.
        btn_post_moment.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {

                    // The untrimmed text is what gets posted; trimming is used only for the empty
                    // check below.
                    String desc = input_desc_moment.getText().toString();
                    Log.e("AddMomentPost", "yeah add moment post " + desc);

                    // Whitespace-only input counts as empty. It gets an inline error and nothing
                    // is uploaded.
                    if (input_desc_moment.getText().toString().trim().equals("")) {
                        input_desc_moment.setError(getResources().getString(R.string.please_enter_description));
                    } else {
                        if (alreadyVideo) {
                            // Example: one video uploaded and owner tags picked gives usingTag 1,
                            // so this fails and the next branch asks the user to tag a job.
                            if(usingTag == 3 && Tag!= null && Tag.size() != 0){
                                // A video with no photos posts at once after copying the video
                                // URLs into the static list. With photos, preparePhoto uploads
                                // them first, and upload copies the video URLs as well.
                                if (fileVideoPath != null && fileVideoPath.size() != 0) {
                                    if (images == null) {
                                        MyApplication.videoNamesPathMoments = new ArrayList<>();
                                        MyApplication.videoNamesPathMoments.addAll(fileVideoPath);
                                        addPostMoment(desc, Tag, usingTag);
                                    } else {
                                        preparePhoto(desc);
                                    }
                                } else {
                                    addOnePhoto();
                                }
                            } else if (fileVideoPath != null && fileVideoPath.size() != 0){
                                PopUpMsg.msgWithOkButtonNew2(AddMomentActivity.this,getResources().getString(R.string.app_name),
                                        getResources().getString(R.string.tag_a_job_to_post_video));
                            } else {
                                addOnePhoto();
                            }
                        } else {
                            // Without a video, posting needs at least one photo; preparePhoto
                            // uploads them in order and then posts.
                            if (images != null && images.size() != 0) {
                                preparePhoto(desc);
                            } else {
                                addOnePhoto();
                            }
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });

        // The tag list is requested once per screen creation; the tag popups only work after this
        // request succeeds.
        mHandler.post(mRunnable);



    }

    @Override
    public void onPause() {
        super.onPause();
        // System.gc only asks the runtime to collect; it does not force a collection.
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


        //Any item, including the action bar's Up/Home button, goes back
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The reverse transition is applied after super, which finishes the activity, so the exit
        // uses the reverse pair instead of the default animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Only RESULT_OK results with a non-null Intent are handled, so a cancelled capture or picker
     * changes nothing. Photo cases add to images and call init; the video case starts compression
     * and upload; the tag cases update Tag, usingTag and the label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    // cropped image result
                    case 203:
                        try {
                            // The cropped image is read back as a bitmap and rewritten through
                            // CameraHelper.getFile, named by the current millisecond timestamp.
                            Uri imageUri = CropImage.getActivityResult(data).getUri();
                            Long tsLong = System.currentTimeMillis();
                            String ts = tsLong.toString();
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                            File imageFile = CameraHelper.getFile(bitmap, ts, this);

                            Uri resultUri = Uri.fromFile(imageFile);
                            // The timestamp serves as both id and name, and the path is the saved
                            // file; the entry is appended, so photos keep the order they were
                            // added in.
                            Image image = new Image(tsLong, ts, resultUri.getPath(), true );
                            if (images == null){
                                images = new ArrayList<>();
                            }

                            images.add(image);
                            init(images,imagesVideo);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        break;

                    // A camera photo is saved, compressed to at most 1080 px wide, and appended to
                    // images.
                    case SELECT_CAMERA_REQUEST_CODE:
                        try {
                            Long tsLong = System.currentTimeMillis();
                            String ts = tsLong.toString();
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());

                            File imageFile = CameraHelper.getFile(bitmap, ts, this);

                            try{
                                // If compression throws IOException, compressedImage keeps its
                                // earlier value; a null there makes Uri.fromFile throw into the
                                // outer catch, which shows the retry toast.
                                compressedImage = new Compressor(AddMomentActivity.this)
                                        .setMaxWidth(1080)
                                        .compressToFile(imageFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImage.length()));

                            Uri resultUri = Uri.fromFile(compressedImage);

                            Image image = new Image(tsLong, ts, resultUri.getPath(), true );
                            if (images == null) {
                                images = new ArrayList<>();
                            }
                            images.add(image);



                        } catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Failed to get image, pls try again",
                                    Toast.LENGTH_SHORT).show();
                        }

                        // init runs even after a failed capture, so the grid always reflects what
                        // images currently holds.
                        try {
                            init(images,imagesVideo);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;


                    // gallery result
                    case 2000:
                        try {
                            // A multi-select pick returns ClipData with one URI per item; a single
                            // pick arrives in getData. Either way, each URI goes to
                            // LibraryCompressImage.ProcessCompressFileCrop, and this case adds
                            // nothing to images itself.
                            ClipData clipData = data.getClipData();
                            if (clipData != null) {
                                ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    Uri uri = clipData.getItemAt(i).getUri();
                                    mArrayUri.add(uri);
                                }

                                if (mArrayUri != null && mArrayUri.size() != 0) {
                                    for (int i = 0; i < mArrayUri.size(); i++) {
                                        LibraryCompressImage.ProcessCompressFileCrop(this, mArrayUri.get(i));
                                    }
                                }
                            } else {
                                try {
                                    LibraryCompressImage.ProcessCompressFileCrop(this, data.getData());
                                }catch (Exception e){
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(),"Failed to get image, pls try again",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        break;

                    // A recorded video is compressed into the folder in file, then uploaded. The
                    // storage name is set in processFinish before uploadDataVideo reads it.
                    case SELECT_VIDEO_REQUEST_CODE:
                        try {

                                if (resultCode == RESULT_OK) {

                                    // The wait indicator stays up through compression; the upload
                                    // progress listener hides it and a successful or failed
                                    // thumbnail load dismisses it.
                                    progressUploadVideo = new ProgressDialogHelper(getResources().getString(R.string.please_wait), this);
                                    progressUploadVideo.onShow();

                                    try {


                                        // mkdirs returns true only when it creates the folder, and
                                        // isDirectory covers a folder that already exists. If
                                        // neither holds, nothing runs after the wait indicator.
                                        if (file.mkdirs() || file.isDirectory()) {

                                            // The progress dialog must exist before
                                            // uploadDataVideo, whose listeners fill and show it.
                                            progressDialog = PopUpMsg.ProgressDialog(this);

                                            new CompressSilliAsyncTask(this, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String videoPath) {
                                                    Log.e("SizeVideo",Video.calculateCompress(videoPath));

                                                    try {
                                                        Log.e("checkDataUri", videoPath);
                                                        Long tsLong = System.currentTimeMillis();
                                                        String ts = tsLong.toString();
                                                        // Storage name is the formatted date and time, an
                                                        // underscore, the millisecond timestamp and ".mp4",
                                                        // stored under "user-videos/" so two uploads in the
                                                        // same second still differ.
                                                        String tsFinal =  DateUtils.getCurrentDateCustome("yyyyMMdd_HHmmss")+"_"+ts+".mp4";
                                                        storageReference = FirebaseStorageCalling.StorageReference()
                                                                .child("user-videos/" + tsFinal);

                                                        File f = new File(videoPath);
                                                        Uri fileUri = Uri.fromFile(f);
                                                        // The same tsLong later names the thumbnail
                                                        // ("<millis>_video"), which is how init's delete
                                                        // tells video tiles from photos.
                                                        uploadDataVideo(fileUri, tsLong);
                                                    }catch (Exception e){e.printStackTrace();}


                                                }
                                            }).execute(Video.getVideoPath(), file.getPath());



                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                } else if (resultCode == RESULT_CANCELED) {
                                    Toast.makeText(this, "User cancelled video recording", Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(this, "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
                                }


                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;

                    case CHECKBOX_OWNER_REQUEST_CODE:
                        try {
                            String title = data.getStringExtra("CHECKBOX_ANSWER");
                            // SELECTED_INDEX carries a list of tag ids for owner and pet but a
                            // single string for job, so each case reads it differently.
                            ArrayList<String> tag = data.getStringArrayListExtra("SELECTED_INDEX");
                            // usingTag is set before the list is read; a missing list throws in
                            // tag.size(), leaving usingTag at 1 with Tag unchanged.
                            usingTag = 1;

                            String[] tagArr = new String[tag.size()];
                            Tag = new ArrayList<>();
                            for(int i=0; i<tag.size(); i++){
                                tagArr[i] = tag.get(i);
                                Tag.add(tagArr[i]);
                            }
                            // The static UserTagMoment ends up pointing at the same list object
                            // received in the Intent, not at Tag.
                            MyApplication.UserTagMoment = new ArrayList<>();
                            MyApplication.UserTagMoment = tag;

                            Log.e("checkAnswer", title);
                            Log.e("checkIndex", Tag.toString());
                            Log.e("checkIndex", MyApplication.UserTagMoment.toString());

                            txt_tag_moment.setText(title);
                        }catch (Exception e){e.printStackTrace();}
                        break;

                    case CHECKBOX_PET_REQUEST_CODE:
                        try {
                            String title = data.getStringExtra("CHECKBOX_ANSWER");
                            ArrayList<String> tag = data.getStringArrayListExtra("SELECTED_INDEX");
                            // Same handling as the owner case, marking the category as pet (2).
                            usingTag = 2;

                            String[] tagArr = new String[tag.size()];
                            Tag = new ArrayList<>();
                            for(int i=0; i<tag.size(); i++){
                                tagArr[i] = tag.get(i);
                                Tag.add(tagArr[i]);
                            }
                            MyApplication.UserTagMoment = new ArrayList<>();
                            MyApplication.UserTagMoment = tag;

                            Log.e("checkAnswer", title);
                            Log.e("checkIndex", Tag.toString());
                            Log.e("checkIndex", MyApplication.UserTagMoment.toString());

                            txt_tag_moment.setText(title);
                        }catch (Exception e){e.printStackTrace();}
                        break;

                    case CHECKBOX_JOB_REQUEST_CODE:
                        try {
                            String title = data.getStringExtra("CHECKBOX_ANSWER");
                            // A job selection is one id, so Tag holds exactly one entry. That
                            // single entry meets the Tag.size() check the post button applies to
                            // videos.
                            String jobTag = data.getStringExtra("SELECTED_INDEX");
                            usingTag = 3;

                            Tag = new ArrayList<>();

                            Tag.add(jobTag);
                            MyApplication.UserTagMoment = new ArrayList<>();
                            MyApplication.UserTagMoment.add(jobTag);

                            Log.e("checkAnswer", title);
                            Log.e("checkIndex", Tag.toString());
                            Log.e("checkIndex", MyApplication.UserTagMoment.toString());

                            // The job title is shown with a leading "#", unlike the owner and pet
                            // labels.
                            txt_tag_moment.setText("#" + title);
                        }catch (Exception e){e.printStackTrace();}
                        break;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only grantResults[0] is checked. For the video request that is CAMERA, so storage may
        // still be denied when capture starts. An empty result array means the request was
        // cancelled, and nothing starts.
        switch (requestCode) {

            case REQUEST_CAMERA_PERMISSION: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    // openChooseImage sets usingPicture before asking for camera permission, so a
                    // photo request resumes the camera; startCamera is also the fallback when
                    // neither flag is set.
                    if (usingPicture) {
                        startCamera();
                    } else if (usingVideo) {
                        startVideo();
                    } else {
                        startCamera();
                    }

                }

            return;
            }

            case REQUEST_CAMERA_VIDEO_PERMISSION:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    // openChooseImage sets usingVideo before this request, so video capture
                    // resumes; startVideo is also the fallback here.
                    if (usingPicture) {
                        startCamera();
                    } else if (usingVideo) {
                        startVideo();
                    } else {
                        startVideo();
                    }

                }

                return;
            }

            // Only the gallery asks for storage permission alone, so a grant always resumes the
            // gallery.
            case REQUEST_STORAGE_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startGallery();


                }
            return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Rebuilds the grid from photos a and video thumbnails v and creates a new adapter each call.
     * The empty-state chooser is hidden when either list has items, and alreadyVideo is cleared
     * when no video URL remains. Callers pass the current images and imagesVideo.
     */
    public void init(ArrayList<Image> a, ArrayList<Image> v){
        try {
            if (a != null) {Log.i("checkPathImage", a.size() + " ");}
            if (v != null) {Log.i("checkPathVideo", "  " + v.size());}
            // The grid list is rebuilt from scratch each call, so it never keeps entries from an
            // earlier call.
            imageArray= new ArrayList<>();

            // The chooser's parent view is hidden while any media exists and shown again when both
            // lists are null or empty.
            if ((a != null && a.size() != 0) || (v != null && v.size() != 0)){
                ((View) open_choose_image.getParent()).setVisibility(View.GONE);

            if (a != null && a.size() != 0) {
                for (Image image : a) {
                    if (!image.path.contains("http") && !image.path.contains("https")) {
                        imageArray.add(new ImageModel("file://" + image.path, ""));
                    } else {
                        imageArray.add(new ImageModel(image.path, ""));
                    }
                }
            }

            if(v != null && v.size() != 0) {
                for (Image image : v) {
                    if (!image.path.contains("http") && !image.path.contains("https")) {
                        imageArray.add(new ImageModel("file://" + image.path, ""));
                    } else {
                        imageArray.add(new ImageModel(image.path, ""));
                    }
                }
            }

            Log.e("checkArrayList", imageArray.size() + " ");
            for (int i = 0; i < imageArray.size(); i++) {
                Log.e("checkArrayList", imageArray.get(i).getName() + " && " + imageArray.get(i).getDesc());
            }
        }else{
                ((View) open_choose_image.getParent()).setVisibility(View.VISIBLE);
            }


        // The adapter gets the grid list and the video URL list. Its delete and openImage
        // overrides change this activity's lists directly.
        adapter = new RecyclerViewImageMomentGridAdapter(imageArray, this,false, fileVideoPath) {
            @Override
            public void delete(int position) {
                try {
                    Log.e("checkArray", AddMomentActivity.this.imageArray.get(position).getName() + " && " + position);
                    // Video tiles are found by "_video" in their name, the suffix uploadDataVideo
                    // gives thumbnail names.
                    if(AddMomentActivity.this.imageArray.get(position).getName().contains("_video")){

                        // Photos come first, so a video's index is its position minus the photo
                        // count. Example: 3 photos and the tile at position 4 give videoIndex 1,
                        // which removes imagesVideo[1] and fileVideoPath[1] together.
                        int videoIndex = position - (AddMomentActivity.this.images != null ? AddMomentActivity.this.images.size() : 0);
                        // The bounds check skips a position that maps outside the video list,
                        // leaving all lists unchanged.
                        if(imagesVideo != null && videoIndex >= 0 && videoIndex < imagesVideo.size()) {
                            if (imagesVideo.get(videoIndex) != null ) {
                                if (imagesVideo != null) {
                                    imagesVideo.remove(videoIndex);
                                    fileVideoPath.remove(videoIndex);
                                    AddMomentActivity.this.imageArray.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                PopUpMsg.msgWithOkButtonNew2(AddMomentActivity.this, getResources().getString(R.string.alert),
                                        getResources().getString(R.string.last_video_remove));
                            }
                        }

                    } else{

                        // For a photo the grid position is also its index in images, so both lists
                        // lose the same entry. init is not called, so the chooser's visibility
                        // stays as it was until the next init.
                        if(images != null && position < images.size() ) {
                            if (images.get(position) != null) {
                                if (images != null) {
                                    images.remove(position);
                                    AddMomentActivity.this.imageArray.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                PopUpMsg.msgWithOkButtonNew2(AddMomentActivity.this, getResources().getString(R.string.alert),
                                        getResources().getString(R.string.last_photo_remove));
                            }
                        }
                    }

                } catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();
                    // Fallback path: the adapter removes the tile itself, then the position is
                    // used directly as an index into the matching list.
                    adapter.removeAt(position);

                    if(AddMomentActivity.this.imageArray.get(position).getName().contains("_video")){

                        if(imagesVideo != null && position < imagesVideo.size()) {
                            if (imagesVideo.get(position) != null ) {
                                if (imagesVideo != null) {
                                    imagesVideo.remove(position);
                                    fileVideoPath.remove(position);
                                    AddMomentActivity.this.imageArray.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                PopUpMsg.msgWithOkButtonNew2(AddMomentActivity.this, getResources().getString(R.string.alert),
                                        getResources().getString(R.string.last_video_remove));
                            }
                        }

                    } else{

                        if(images != null && position < images.size() ) {
                            if (images.get(position) != null) {
                                if (images != null) {
                                    images.remove(position);
                                    AddMomentActivity.this.imageArray.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                PopUpMsg.msgWithOkButtonNew2(AddMomentActivity.this, getResources().getString(R.string.alert),
                                        getResources().getString(R.string.last_photo_remove));
                            }
                        }
                    }


                } catch (Exception e) {
                    // Any other failure during delete shows the last-photo alert.
                    e.printStackTrace();
                    PopUpMsg.msgWithOkButtonNew2(AddMomentActivity.this, getResources().getString(R.string.alert),
                            getResources().getString(R.string.last_photo_remove));
                }
            }

            // Tapping a tile reopens the photo, gallery or video chooser, so the grid also serves
            // to add more media.
            @Override
            public void openImage(int position) {
                openChooseImage();

            }

        };

        recyclerView.setAdapter(adapter);

            // With no video URL left, alreadyVideo goes back to false, which restores the full tag
            // popup and the photo-only post rule.
            if(fileVideoPath != null) {
                if(fileVideoPath.size() == 0){
                    alreadyVideo = false;
                }
                if(imagesVideo != null){
                    Log.e("checkArray", fileVideoPath.size() + " && "
                            + imagesVideo.size() + " && " + fileVideoPath.get(0));
                }else{
                    Log.e("checkArray", "" + fileVideoPath.size());
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns false as soon as one permission is not granted, otherwise true. Both version
     * branches run the same check, so on API 16 and up every listed permission is checked. A null
     * context or permission array, or an older API, returns true.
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

    /**
     * Launches capture through the Camera helper under SELECT_CAMERA_REQUEST_CODE; a failure to
     * launch shows a toast instead.
     */
    private void startCamera(){

        try{
            Camera.OpenCamera(this, SELECT_CAMERA_REQUEST_CODE);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,"Please try again later", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the picker with request code 2000, the case onActivityResult uses for gallery results.
     */
    private void startGallery(){

        try{
            Gallery.OpenGallery(this, 2000);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,"Please try again later", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Launches video capture under SELECT_VIDEO_REQUEST_CODE; the result starts compression and
     * upload in onActivityResult.
     */
    private void startVideo(){

        try{
            Video.OpenCameraVideo(this, SELECT_VIDEO_REQUEST_CODE);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,"Please try again later", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the owner, pet and job tag choices into momentsTagsInfo. On failure the user sees
     * the server message, or a network message when there is none.
     */
    private void loadTags(){
        try {
            GetMomentsTagsInfoTask momentsTagsInfoTask = new GetMomentsTagsInfoTask(AddMomentActivity.this, false) {
                @Override
                public void OnApiResult(int requestCode, int requestStatus, String message) {
                    // Status 1 means success; anything else is a failure.
                    if (requestStatus == 1) {
                        if (getMomentsTagsInfo() != null) {
                            momentsTagsInfo = getMomentsTagsInfo();
                        } else {
                            // A success without tag data is shown as a network problem.
                            PopUpMsg.DialogServerMsg(AddMomentActivity.this, getString(R.string.alert),
                                    getString(R.string.network_problem));
                        }
                    } else if (message != null) {
                        // A failure with a server message shows that text; without one it falls
                        // back to the network-problem string.
                        PopUpMsg.DialogServerMsg(AddMomentActivity.this, getString(R.string.alert), message);
                    } else {
                        PopUpMsg.DialogServerMsg(AddMomentActivity.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    }

                }
            };
            momentsTagsInfoTask.callApi();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Uploads the compressed video at filePath to the storageReference set by the caller, then
     * records its download URL and builds a grid thumbnail from it. storageReference and
     * progressDialog must already be set. A failed upload offers a retry through failUpload, which
     * calls back here with the same arguments.
     */
    private void uploadDataVideo(final Uri filePath, final Long tsLong) {

        try {
            // A null URI only shows a toast. A null storageReference does nothing at all, so the
            // caller must set it first.
            if (filePath != null) {

                if (storageReference != null) {
                    // Stored as a generic binary type, application/octet-stream, rather than a
                    // video type.
                    StorageMetadata metadata = new StorageMetadata.Builder()
                            .setContentType("application/octet-stream")
                            .build();

                    storageReference.putFile(filePath, metadata)
                            .addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onComplete(Task<UploadTask.TaskSnapshot> task) {
                                    // On a successful upload the download URL is fetched, and only
                                    // that URL goes into fileVideoPath and later into the post.
                                    if (task.isSuccessful()) {
                                        Log.e("checkSnapShot", task.getResult().toString());

                                        storageReference
                                                .getDownloadUrl()
                                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                    @Override
                                                    public void onSuccess(final Uri downloadUri) {
                                                        Log.e("checkDataDownloadUri",""+ downloadUri.toString()
                                                                +" && "+ downloadUri.getPath() );

                                                        // The URL is recorded before the thumbnail loads, so
                                                        // onLoadFailed below removes it again if no
                                                        // thumbnail can be made.
                                                        alreadyVideo = true;

                                                        fileVideoPath.add(downloadUri.toString());

                                                        try {
                                                            // Thumbnail names are "<millis>_video"; delete in
                                                            // init relies on the "_video" suffix.
                                                            final String imgVideo = tsLong.toString() + "_video";


                                                            // Glide loads a 200 x 200 center-cropped bitmap from
                                                            // the download URL, and the callbacks below receive
                                                            // it.
                                                            GlideApp.with(AddMomentActivity.this)
                                                                    .asBitmap()
                                                                    .override(200, 200)
                                                                    .centerCrop()
                                                                    .load(downloadUri.toString())
                                                                    .into(new CustomTarget<Bitmap>() {
                                                                        @Override
                                                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                                            bitmapVideo = resource;
                                                                            Log.e("checkBitmap", ""+bitmapVideo);
                                                                            if (bitmapVideo != null) {

                                                                                // The thumbnail is saved to a file and compressed
                                                                                // like a camera photo, so the grid shows it from a
                                                                                // local path.
                                                                                File imageFile = CameraHelper.getFile(bitmapVideo, imgVideo, AddMomentActivity.this);

                                                                                try{
                                                                                    compressedImage = new Compressor(AddMomentActivity.this)
                                                                                            .setMaxWidth(1080)
                                                                                            .compressToFile(imageFile);
                                                                                } catch (IOException e) {
                                                                                    e.printStackTrace();
                                                                                }

                                                                                Uri resultUri = Uri.fromFile(compressedImage);

                                                                                // The thumbnail entry is appended at the end of
                                                                                // imagesVideo, matching the URL just appended to
                                                                                // fileVideoPath.
                                                                                Image image = new Image(tsLong, imgVideo, resultUri.getPath(), true );

                                                                                if (imagesVideo == null){
                                                                                    imagesVideo = new ArrayList<>();
                                                                                }

                                                                                imagesVideo.add(image);
                                                                                // init rebuilds the grid and, since fileVideoPath is
                                                                                // not empty, leaves alreadyVideo true.
                                                                                init(images,imagesVideo);

                                                                                // The wait indicator is dismissed only after the
                                                                                // thumbnail tile is in place.
                                                                                if(progressUploadVideo != null){
                                                                                    progressUploadVideo.onDismiss();
                                                                                }

                                                                            } else{
                                                                                Toast.makeText(AddMomentActivity.this,"Problem get image",Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onLoadFailed(Drawable errorDrawable) {
                                                                            if(progressUploadVideo != null){
                                                                                progressUploadVideo.onDismiss();
                                                                            }


                                                                            // The URL added for this upload is taken out again,
                                                                            // so the post never includes a video without a
                                                                            // thumbnail. alreadyVideo is cleared once no URL is
                                                                            // left.
                                                                            if(fileVideoPath == null) {
                                                                                alreadyVideo = false;
                                                                                fileVideoPath = new ArrayList<>();
                                                                            }else {
                                                                                    for (int i = 0; i < fileVideoPath.size(); i++) {
                                                                                        if (fileVideoPath.get(i).equals(downloadUri.toString())) {
                                                                                            fileVideoPath.remove(i);
                                                                                        }
                                                                                    }

                                                                                for (int i = 0; i < fileVideoPath.size(); i++) {
                                                                                    Log.e("checkFileVideoPath", fileVideoPath.get(i));
                                                                                }
                                                                                if (fileVideoPath.size() == 0) {
                                                                                    alreadyVideo = false;
                                                                                }

                                                                            }



                                                                            // The user can try again, which reopens the chooser;
                                                                            // contact support, which opens the support chat; or
                                                                            // dismiss.
                                                                            failVideoUpload(getResources().getString(R.string.alert),
                                                                                    getString(R.string.corrupted_video_upload),
                                                                                    getResources().getString(R.string.try_again),
                                                                                    getResources().getString(R.string.contact_support2),
                                                                                    getResources().getString(R.string.not_now));
                                                                        }

                                                                        // Nothing holds the bitmap except bitmapVideo, so a
                                                                        // cleared load needs no cleanup here.
                                                                        @Override
                                                                        public void onLoadCleared(Drawable placeholder) {
                                                                            // this is called when imageView is cleared on lifecycle call or for
                                                                            // some other reason.
                                                                            // if you are referencing the bitmap somewhere else too other than this imageView
                                                                            // clear it here as you can no longer have the bitmap


                                                                        }
                                                                    });
                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                            Toast.makeText(getApplicationContext(),"Failed to get image, pls try again",
                                                                    Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                })
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(Exception exception) {
                                                        Toast.makeText(AddMomentActivity.this, "get URL problem", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                }
                            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                // Once the upload succeeds, the progress dialog closes and the
                                // wait indicator returns while the URL and thumbnail are fetched.
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot snapshot) {
                                    progressDialog.dismiss();
                                    progressUploadVideo.onShow();
                                }
                            })

                            .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                // The first progress listener hides the wait indicator and fills
                                // the progress dialog. This runs on every progress event, so the
                                // dialog is set up again each time.
                                @Override
                                public void onProgress(UploadTask.TaskSnapshot snapshot) {

                                    if(progressUploadVideo != null){
                                        progressUploadVideo.onDismiss();
                                    }

                                    ImageView mImg = (ImageView) progressDialog.findViewById(R.id.iv_icon);
                                    mImg.setImageResource(R.drawable.oops_small);
                                    TextView mDesc = (TextView) progressDialog.findViewById(R.id.tv_message);
                                    mDesc.setText("Uploading Video…");
                                    TextView mTitle = (TextView) progressDialog.findViewById(R.id.tv_title);
                                            mTitle.setVisibility(View.GONE);

                                    TextView percent = (TextView) progressDialog.findViewById(R.id.percent);
                                    ProgressBar progressBar = (ProgressBar) progressDialog.findViewById((R.id.progressBar));
                                    progressBar.getIndeterminateDrawable().setColorFilter(getResources().
                                            getColor(R.color.brametor_accent_color),
                                            PorterDuff.Mode.SRC_IN);


                                    // The multiplication is done in long before dividing, so large
                                    // files do not overflow. Example: 2,500,000 of 10,000,000
                                    // bytes gives 250,000,000 / 10,000,000 = 25, shown as "25%".
                                    int currentProgress = (int) (100*snapshot.getBytesTransferred()/snapshot.getTotalByteCount());
                                    progressBar.setProgress(currentProgress);
                                    percent.setText(currentProgress +"%");

                                    progressDialog.show();


                                }
                            })

                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception exception) {
                                    // On failure the progress dialog closes and failUpload offers
                                    // a retry with the same URI and timestamp.
                                    progressDialog.dismiss();

                                    // Handle unsuccessful uploads
                                    try {

                                        failUpload(filePath, tsLong);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onProgress(UploadTask.TaskSnapshot snapshot) {
                                }
                            });
                }
            } else
                Toast.makeText(this, "Nothing to upload", Toast.LENGTH_SHORT)
                        .show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh photo upload run. uploaded and imageNamePath are reset so a retried post does
     * not reuse old results, then the first photo is sent as position 1 of images.size().
     */
    private void preparePhoto(final String desc){
        try {
            if (images != null && images.size() != 0) {
                uploaded = 0;
                imageNamePath.clear();
                upload(desc, images.get(uploaded), uploaded + 1, images.size());
            } else {
                addOnePhoto();
            }

        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Compresses one photo and uploads it, then calls itself for the next photo until all are
     * sent, then posts. pos is the 1-based position and size the total, both handed to
     * ImageMultiUploadTask.
     */
    private void upload(final String descMoment, final Image selectedImage, final int pos, final int size){

        try {
            // The compressed path is stored in the field filePath, which the Runnable below reads.
            // A null result skips the upload and shows the failure alert.
            filePath =imageProcessingUtil.compressImage(selectedImage.path);
            // The static usingResizeIdentity flag is reset to false before each photo upload.
            MyApplication.usingResizeIdentity =false;


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (filePath != null) {
                        new ImageMultiUploadTask(AddMomentActivity.this, true, pos, size) {
                            @Override
                            public void OnApiResult(int reqCode, int reqStatus, String message) {

                                // Chain example with 3 photos: upload(photo0,1,3) succeeds and
                                // uploaded becomes 1, then upload(photo1,2,3) gives 2, then
                                // upload(photo2,3,3) gives 3, which equals images.size(), so
                                // addPostMoment runs.
                                if (reqStatus == 1) {
                                    try {
                                        uploaded++;
                                        RapidLogger.e("UPLOADED", "" + uploaded);

                                        // image is the upload result held by the task
                                        imageNamePath.add(image.getImagePath());
                                        // The static lists are replaced with fresh copies after
                                        // each success, so they always hold every photo path so
                                        // far plus all current video URLs.
                                        MyApplication.imageNamesPathMoments = new ArrayList<>();
                                        MyApplication.imageNamesPathMoments.addAll(imageNamePath);
                                        MyApplication.videoNamesPathMoments = new ArrayList<>();
                                        MyApplication.videoNamesPathMoments.addAll(fileVideoPath);
                                        if (uploaded != images.size()) {
                                            upload(descMoment, images.get(uploaded), uploaded + 1, size);
                                        } else {
                                            addPostMoment(descMoment, Tag, usingTag);
                                        }


                                    } catch (IndexOutOfBoundsException e) {
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        PopUpMsg.DialogServerMsg(AddMomentActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                        // uploaded was not incremented, so images.get(uploaded) is
                                        // the photo that failed. A retry continues the chain from
                                        // that photo while keeping the paths already uploaded.
                                        failImageUpload(descMoment, images.get(uploaded), uploaded + 1);
                                    } catch (IndexOutOfBoundsException e) {
                                        PopUpMsg.DialogServerMsg(AddMomentActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                        failImageUpload(descMoment, images.get(uploaded), uploaded + 1);
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.callApi(filePath);
                    } else {
                        PopUpMsg.DialogServerMsg(AddMomentActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                    }
                }
                });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Submits the description, tag list and category. On success it logs the "created_moment_pb"
     * event, sets the static updateMoment flag and closes the screen. Otherwise it shows the
     * server message, or a network message when that message is empty or null.
     */
    private void addPostMoment(final String descMoment, final ArrayList<String> Tags, final int usingSingleTag){
        try {

            AddMomentsTask addMomentsTask = new AddMomentsTask(AddMomentActivity.this, true) {
                @Override
                public void OnApiResult(int requestCode, int requestStatus, String message) {
                    if (requestStatus == 1) {
                        AddFirebaseEventCustom.LogFirebaseEventWithName(AddMomentActivity.this, "created_moment_pb");

                        // The static updateMoment flag is set before the screen closes.
                        MyApplication.updateMoment = true;
                        onBackPressed();
                        finish();
                    } else if (message != null){
                        // An empty message is treated the same as no message.
                        if (message.equals("")){
                            PopUpMsg.DialogServerMsg(AddMomentActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(AddMomentActivity.this, getString(R.string.alert), message);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(AddMomentActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            };
            addMomentsTask.callApi( descMoment, Tags, usingSingleTag);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Asks whether to retry a failed photo upload. Yes calls upload again for the same photo and
     * position with the current images.size(); No leaves the run stopped, and the next post press
     * starts over through preparePhoto.
     */
    private void failImageUpload(final String descMoment, final Image image, final int pos) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(AddMomentActivity.this);
            pDialog
                    .setTitle(getString(R.string.fail_to_upload_request_image))
                    .setMessage(getString(R.string.do_you_want_to_upload_image_again))
                    .setIcon(
                            android.R.drawable.ic_dialog_alert,
                            R.color.red,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }

                    )
                    .addButton(
                            getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    upload(descMoment, image, pos, images.size());
                                    pDialog.dismiss();
                                }
                            }

                    )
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

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Offers owner, pet or job tagging. Each choice opens TagsActivity with its tag list and the
     * previous selection, under the request code whose onActivityResult case sets usingTag 1, 2 or
     * 3.
     */
    private void popupTagMoment(){
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage(getResources().getString(R.string.select_an_option))
                    .setIcon(
                            R.drawable.oops_small,     // icon resource
                            null,      //  color
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.owner),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    try {
                                        // Without loaded tag data, or without this category's
                                        // list, the button only closes the dialog.
                                        if (momentsTagsInfo != null && momentsTagsInfo.getUsers() != null) {
                                            Log.e("checkOwner",momentsTagsInfo.getUsers().toString());
                                            Intent intent = new Intent(AddMomentActivity.this, TagsActivity.class);

                                            intent.putExtra("OWNER_TAGS", momentsTagsInfo.getUsers());

                                            // Tag is sent only when not empty, and it may hold
                                            // another category's ids from an earlier pick.
                                            if(Tag.size() > 0){
                                                intent.putExtra("PREVIOUS_TAG", Tag);
                                            }

                                            startActivityForResult(intent, CHECKBOX_OWNER_REQUEST_CODE);
                                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                        }
                                    }catch (Exception e){e.printStackTrace();}

                                    pDialog.dismiss();
                                }
                            }

                    )
                    .addButton(
                            getResources().getString(R.string.pet_moment),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    try {
                                        // Same flow as owner, with the pet list and
                                        // CHECKBOX_PET_REQUEST_CODE.
                                        if (momentsTagsInfo != null && momentsTagsInfo.getPersonalItems() != null) {
                                            Log.e("checkPet",momentsTagsInfo.getPersonalItems().toString());
                                            Intent intent = new Intent(AddMomentActivity.this, TagsActivity.class);

                                            intent.putExtra("PET_TAGS", momentsTagsInfo.getPersonalItems());

                                            if(Tag.size() > 0){
                                                intent.putExtra("PREVIOUS_TAG", Tag);
                                            }

                                            startActivityForResult(intent, CHECKBOX_PET_REQUEST_CODE);
                                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                        }
                                    }catch (Exception e){e.printStackTrace();}

                                    pDialog.dismiss();
                                }
                            }

                    )
                    .addButton(
                            getResources().getString(R.string.job_moment),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    try {
                                        // The job picker returns a single id, read as a string in
                                        // the CHECKBOX_JOB_REQUEST_CODE case.
                                        if (momentsTagsInfo != null && momentsTagsInfo.getJobs() != null) {
                                            Log.e("checkJob",momentsTagsInfo.getJobs().toString());
                                            Intent intent = new Intent(AddMomentActivity.this, TagsActivity.class);

                                            intent.putExtra("JOB_TAGS", momentsTagsInfo.getJobs());

                                            if(Tag.size() > 0){
                                                intent.putExtra("PREVIOUS_TAG", Tag);
                                            }
                                            startActivityForResult(intent, CHECKBOX_JOB_REQUEST_CODE);
                                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                        }
                                    }catch (Exception e){e.printStackTrace();}

                                    pDialog.dismiss();
                                }
                            }

                    )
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


        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Job-only tag dialog, used once a video is uploaded since posting with a video needs usingTag
     * 3; otherwise it works like popupTagMoment's job button.
     */
    private void popupTagJobMoment(){
        try {

            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage(getResources().getString(R.string.select_an_option))
                    .setIcon(
                            R.drawable.oops_small,     // icon resource
                            null,      //  color
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.job_moment),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    try {
                                        if (momentsTagsInfo != null && momentsTagsInfo.getJobs() != null) {
                                            Log.e("checkJob",momentsTagsInfo.getJobs().toString());
                                            Intent intent = new Intent(AddMomentActivity.this, TagsActivity.class);

                                            intent.putExtra("JOB_TAGS", momentsTagsInfo.getJobs());

                                            if(Tag.size() > 0){
                                                intent.putExtra("PREVIOUS_TAG", Tag);
                                            }
                                            startActivityForResult(intent, CHECKBOX_JOB_REQUEST_CODE);
                                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                        }
                                    }catch (Exception e){e.printStackTrace();}

                                    pDialog.dismiss();
                                }
                            }

                    )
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

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Shows the media source chooser. Photo and video first set the flags that
     * onRequestPermissionsResult uses to resume the right action, then either request permission
     * or launch directly. The gallery needs no flag because storage permission has its own request
     * code.
     */
    private void openChooseImage(){
        try {
            Log.e("AddMomentImage", "yeah add moment image");

            try {

            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setIcon(
                            R.drawable.oops_small,     // icon resource
                            null,      //  color
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {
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
                                    // Check if we have permission
                                    if (!hasPermissions(AddMomentActivity.this,PERMISSIONS_CAM)) {
                                        // The flags are set before the asynchronous permission
                                        // request, because the result callback reads them.
                                        usingVideo = false;
                                        usingPicture = true;
                                        ActivityCompat.requestPermissions(AddMomentActivity.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
                                    } else {
                                        startCamera();
                                    }

                                    pDialog.dismiss();
                                }
                            }

                    )
                    .addButton(
                            getString(R.string.choose_gallery),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    // The gallery needs both storage permissions; the
                                    // REQUEST_STORAGE_PERMISSION result always resumes
                                    // startGallery.
                                    if (!hasPermissions(AddMomentActivity.this,PERMISSIONS_STO)) {
                                        ActivityCompat.requestPermissions(AddMomentActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                                    } else {
                                        startGallery();
                                    }

                                    pDialog.dismiss();
                                }
                            }

                    )
                    .addButton(
                            getString(R.string.video_title),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    // Check if we have permission
                                    if (!hasPermissions(AddMomentActivity.this, PERMISSIONS_VID)) {
                                        // Video asks for camera and storage together in one
                                        // request.
                                        usingVideo = true;
                                        usingPicture = false;
                                        ActivityCompat.requestPermissions(AddMomentActivity.this, PERMISSIONS_VID, REQUEST_CAMERA_VIDEO_PERMISSION);
                                    } else {
                                        startVideo();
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


        }catch (Exception e){e.printStackTrace();}

        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Shown when the post rules need a photo; "add photo" reopens the media chooser.
     */
    private void addOnePhoto(){
        try {
            PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(getResources().getString(R.string.alert))
                    .setMessage(getResources().getString(R.string.add_one_photo))
                    .setIcon(
                            R.drawable.oops_small,     // icon resource
                            null,      //  color
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.add_photo),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    openChooseImage();

                                    pDialog.dismiss();
                                }
                            }

                    )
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


        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Offers a retry after a video upload fails. "Try again" calls uploadDataVideo with the same
     * URI and timestamp, so it writes to whatever storageReference currently holds.
     */
    private void failUpload(final Uri filePath, final Long tsLong) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(getResources().getString(R.string.alert))
                    .setMessage("Looks like there is an issue with internet connection, please try again")
                    .setIcon(
                            R.drawable.oops_small,     // icon resource
                            null,      //  color
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.try_again),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    // The retry reuses the compressed file at filePath; nothing is
                                    // compressed again.
                                    uploadDataVideo(filePath, tsLong);

                                    pDialog.dismiss();
                                }
                            }

                    )
                    .addButton(
                            getResources().getString(R.string.not_now),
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


        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Three-button alert whose labels come from the caller: the first reopens the media chooser,
     * the second opens the support chat, and the third only closes the dialog.
     */
    private void failVideoUpload(String title, String msg,
                                 String str1, String str2, String str3){
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(title)
                    .setMessage(msg)
                    .setIcon(
                            R.drawable.oops_small,     // icon resource
                            null,      //  color
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {
                                }
                            }
                    )
                    .addButton(
                            str1,
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    openChooseImage();

                                    pDialog.dismiss();
                                }
                            }

                    )
                    .addButton(
                            str2,
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    Intent intent = new Intent(AddMomentActivity.this, SupportChatUser.class);
                                    startActivity(intent);
                                    pDialog.dismiss();
                                }
                            }

                    )
                    .addButton(
                            str3,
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


        }catch (Exception e){e.printStackTrace();}
    }
}
