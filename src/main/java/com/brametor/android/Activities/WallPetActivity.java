/*
 * Shows a pet wall post as a form built at run time from a JSON question list, along with the
 * poster header, like and comment controls and an image slider. callWallId fetches the post and
 * hands it to allDataWallId, which binds the header; detail then sorts the questions and posts
 * init to build one row per question, while image_pet fills the slider. Answers live in the static
 * map MyApplication.stringsStory2, keyed by question id. onCreate clears it, and text watchers,
 * onActivityResult and location lookups fill it. The submit button validates the rows, copies the
 * answers into the questions, serializes them and then saves or continues.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.models.Image;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.GlideImageAdapter;
import com.brametor.android.listAdapter.RViewEditImageGridAdapter;
import com.brametor.android.model.GetPet.Item;
import com.brametor.android.model.GetPet.UserInfo;
import com.brametor.android.model.GetWhoLikes.MediaInfo;
import com.brametor.android.model.GetWhoLikes.WallInfo;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;
import com.brametor.android.model.aboutme.AboutMeInfo;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.model.requestInfo.ResponseInfo;
import com.brametor.android.model.requestInfo.UserInfo_;
import com.brametor.android.model.retrieveDealDetail.Question2;
import com.brametor.android.model.retrieveDealDetail.TempQuestion2;
import com.brametor.android.model.retrieveDealDetail.WishDetail2;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.AddAboutMeTask;
import com.brametor.android.task.AddPetTask;
import com.brametor.android.task.DeletePetTask;
import com.brametor.android.task.EditPetTask;
import com.brametor.android.task.GetLikeTask;
import com.brametor.android.task.GetWhoLikeTask;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.StringHelper;
import com.brametor.android.views.ImageOverlayView;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.vdurmont.emoji.EmojiParser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the date picker's OnDateChangedListener only to satisfy the library, since
 * onDateChanged at the end does nothing. Picked dates arrive through the OnDateSetListener built
 * in init instead.
 */
public class WallPetActivity extends AppCompatActivity implements ConstantUtil, DatePickerDialog.OnDateChangedListener {
    /**
     * Request code for the editor opened from the edit menu item. A RESULT_OK reply to it is
     * passed on to this activity's caller, and the activity then finishes.
     */
    private int EDIT_PET = 10;
    /**
     * The light sans-serif family and the 20sp size are used for most generated rows. Text inputs
     * and date rows use 19sp instead.
     */
    private static final String FONT_FAMILY = "sans-serif-light";
    private static final int FONT_SIZE = 20;
    private static final String STATE_TEXTVIEW = "STATE_TEXTVIEW";
    private static final String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    /**
     * Grid adapter for the image edit dialog. Its getUpdatedItem supplies the new image list when
     * the dialog's OK button is pressed.
     */
    RViewEditImageGridAdapter adapter;
    DbUtils dbUtils;
    public ResponseInfo responses;
    public ServiceInfo serviceInfo;
    public Button btnNext;
    LinearLayout linear_layout;
    LinearLayout image_layout;
    LinearLayout outer_image_layout;
    LinearLayout inner_image_layout;
    private LinearLayout like_and_comment_region;
    private RelativeLayout pet_photo_layout;
    private TextView story_header;
    private ScrollView scroll_region;
    public SimpleDraweeView addPetPhoto;
    TextView tv_dateTime;
    TextView tv;
    EditText editText1;
    EditText ed;
    /**
     * Text inputs for inputBox, budget and numberBox questions, keyed by question id. Validation
     * looks them up by the same id.
     */
    HashMap<Integer, EditText> allEds = new HashMap<>();
    List<TextView> allTvs = new ArrayList<>();
    /**
     * Location rows keyed by question id. The place autocomplete result writes into the row whose
     * id is held in locationId.
     */
    HashMap<Integer, TextView> allTvLocs = new HashMap<>();
    /**
     * Shared layout params, created in init. Margins are in pixels in left, top, right, bottom
     * order, so params leaves a 50 px gap below a row and params1 a 10 px gap.
     */
    LinearLayout.LayoutParams params;
    LinearLayout.LayoutParams params1;
    LinearLayout.LayoutParams params2;
    LinearLayout.LayoutParams params3;
    LinearLayout.LayoutParams params4;
    LinearLayout.LayoutParams params5;
    LinearLayout.LayoutParams paramsEditText;
    LinearLayout.LayoutParams paramsHint;
    /**
     * Editable switch rows keyed by question id. Their checked state becomes "1" or "0" only when
     * the form is submitted.
     */
    HashMap<Integer, SwitchCompat> switchList = new HashMap<>();
    /**
     * Rows for both radioSelector and inputDependent questions, keyed by question id. The radio
     * result and the breed result both write back through radioBtnId into this map.
     */
    HashMap<Integer, TextView> radioButtonTextview = new HashMap<>();
    /**
     * Holds checkbox selector rows and, in read-only mode, the CheckBox shown for each switch
     * question, keyed by question id.
     */
    HashMap<Integer, TextView> checkBoxTextView = new HashMap<>();
    /**
     * Amount inputs of rate questions, keyed by question id. Submit validation reads them from
     * here.
     */
    HashMap<Integer, EditText> editTextRate = new HashMap<>();
    SwitchCompat switch1;
    CheckBox cb;
    RadioButton rb;
    RadioGroup rg;
    RadioGroup rg2;
    /**
     * Set from the EDIT_PHOTOS extra. In edit mode labels show their listing text, the slider
     * opens the image grid editor, and submit edits the existing pet instead of adding one.
     */
    public boolean isEdit = false;
    public boolean isOld = false;
    /**
     * Set by the submit handler when a row fails validation. Nothing is sent while it is true.
     */
    public boolean isError = false;
    public boolean isUpload = false;
    public boolean containChecbox = false;
    /**
     * Set from the PERSONAL_ITEM_NEXT_PAGE extra. While true, the card and the button stay hidden
     * behind the spinner until the wall post arrives.
     */
    public boolean goPage = false;
    SimpleDraweeView img;
    SimpleDraweeView imgPlus;
    TextView tv_id;
    /**
     * Pet type index taken from a stored radio reply's selected index. The breed row refuses to
     * open its picker while this is 0.
     */
    public int petInfoId;
    public UserInfo_ userInfo;
    TextView tv_rb;
    TextView tv_switch;
    EditText rate_ed;
    TextView rate_tv;
    TextView tv_cb;
    /**
     * Question list sorted by detail. Every generated row, stored answer and validation step
     * refers back to it by list position or by question id.
     */
    ArrayList<Question2> questions;
    private LinearLayout more_layout;
    Item item;
    /**
     * Images picked by camera, gallery or crop, in order. updateImage shows them, and the upload
     * chain walks the list by index.
     */
    ArrayList<Image> images;
    /**
     * Address parts from geocoding, looked up by keys such as country, city, street1, street2 and
     * full_address. It is written on the background thread of setAddrText.
     */
    HashMap<String, String> addr;
    String requiredLocation = "";
    private ProgressBar spinner;
    /**
     * Posted to mHandler to look up the current location after the permission result or on resume.
     * gettingCurrentLocation removes any further queued copies when it runs.
     */
    Runnable mRunnable = new Runnable() {
        public void run() {
            gettingCurrentLocation(tv_location);
        }
    };
    /**
     * Created with the activity, so its posts run on the main thread's queue.
     */
    Handler mHandler = new Handler();
    /**
     * detail posts this instead of calling init directly. The form is therefore built on a later
     * pass of the main loop, after allDataWallId has also called image_pet.
     */
    Runnable mRunnableInit = new Runnable() {
        public void run() {
            init();
        }
    };
    Handler mHandlerInit = new Handler();
    String contentType;
    ImageOverlayView imageOverlayView;
    ArrayList<String> urls;
    ArrayList<ImageModel> imageModels;
    private SimpleDraweeView avatar;
    public ImageProcessingUtil imageProcessingUtil;
    /**
     * Number of images sent in the current upload chain. It also serves as the index of the next
     * image to send.
     */
    int uploaded = 0;
    String filePath = "";
    /**
     * Names of the images uploaded in the current chain. They are copied into
     * MyApplication.imageNames once the last upload succeeds.
     */
    ArrayList<String> imageName = new ArrayList<>();
    private File compressedImage;

    GridLayoutManager gridLayoutManager;
    /**
     * Request codes for activity results. The gallery uses the literal 2000 and place autocomplete
     * uses PLACE_AUTOCOMPLETE_REQUEST_CODE instead.
     */
    private final int SELECT_CAMERA_REQUEST_CODE = 1;
    private final int SELECT_CAMERA_REQUEST_CODE_PET = 2;
    private final int SELECT_GALLERY_REQUEST_CODE_PET = 3;
    private final int ADD_PET_CODE = 5;
    private final int COMMENT_COUNT_REQUEST = 4;
    WallInfo info;
    private RelativeLayout slider_image;
    private LinearLayout user_layout;
    private ImageView like_btn;
    private ImageView comment_btn;
    private TextView like_count;
    private TextView comment_count;
    private TextView username;
    private CardView card_view;
    private ViewPager image_slider;
    private CircleIndicator indicator;
    private Drawable locationImg;
    private Drawable warning_icon;
    private boolean storyFromBiz = false;
    /**
     * Request code for the crop screen started by doCrop. Its result replaces the image list with
     * the cropped bitmap.
     */
    public int CROP_PIC_REQUEST_CODE = 113;
    public int LOCATION_REQUEST_CODE = 119;
    TextView tv_location;
    /**
     * Question id of the location row being filled. It is set when a location row is built or
     * tapped, and read when the place result returns.
     */
    public int locationId = 0;
    /**
     * Question id of the radio or breed row whose picker is open. The picker's result is written
     * into that row and stored under this id.
     */
    public int radioBtnId = 0;
    /**
     * Question id of the checkbox row whose picker is open. Its result is written back through
     * this id.
     */
    public int checkBoxId = -1;
    public int CHECKBOX_REQUEST_CODE = 112;
    public int RADIO_REQUEST_CODE = 111;
    public int RADIO_REQUEST_BREED = 120;
    ImageView right;
    /**
     * locationPos picks the question whose id keys location answers, and datePos the one for date
     * answers. radioPos and checkboxPos are set to 1 when a pre-filled answer is stored.
     */
    int locationPos = 0;
    int datePos = 0;
    int radioPos = 0;
    int checkboxPos = 0;
    int radioButtonChildPos = -1;
    /**
     * Remote file paths of the post's media, in order. An edit submit turns each one into its last
     * path segment.
     */
    ArrayList<String> myImageNames;
    /**
     * Starts true. While true, rows show stored replies only, empty rows are hidden, the submit
     * button is hidden, and taps open viewers instead of editors.
     */
    private boolean isReadOnly = true;
    /**
     * Application object that holds the saved previous and temporary locations used to fill
     * location rows.
     */
    MyApplication globV;
    HashMap<Integer, String> checkboxAnswer;
    ArrayList<String> selectedStrings;
    String[] strings;
    /**
     * When true, submit saves about-me data. The input check then also applies the six-word rule
     * to the field with question id 2.
     */
    private boolean isAboutMe = false;
    private AboutMeInfo aboutMeInfo;
    UserInfo userinfo;
    private boolean isAboutMeEmpty = false;
    ArrayList<Integer> cbPos;
    /**
     * Question JSON re-serialized by detail. It is passed to the image grid screen when the slider
     * is tapped in edit mode.
     */
    String myJson;
    private int personalItemPosition;
    private int petId;
    PersonalItemsInfo_ personalItemsInfo_;
    private int wallId;

    /**
     * Request codes for the permission prompts. Camera and storage grants start the matching
     * picker, and PERMISSION_ALL fills the location row.
     */
    private final int PERMISSION_ALL = 111;
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;
    /**
     * Permission sets checked before opening the camera, the gallery and the location lookup.
     */
    String[] PERMISSIONS_CAM = {android.Manifest.permission.CAMERA};
    String[] PERMISSIONS_STO = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE

    };
    String[] PERMISSIONS = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
    };
    /**
     * Request code for auto complete activity
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 8;

    /**
     * Returns false as soon as one listed permission is not granted. Below Jelly Bean, or when
     * context or permissions is null, no check runs and the method returns true. Both version
     * branches run the same loop.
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
     * Routes a permission prompt result by request code. A camera or storage grant opens the
     * picker the user chose, and a location grant fills the location row.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // We have permission, do whatever it is you want to do
                    startCamera();
                    return;
                }
            case REQUEST_STORAGE_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // We have permission, do whatever it is you want to do
                    startGallery();
                    return;
                }

            case PERMISSION_ALL:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A latitude of 0 marks that no location was saved, so a lookup is posted
                    // instead. The post is skipped while no location row exists yet.
                    if (globV.getMyPreviousLocation().latitude != 0) {
                        Log.e(getClass().getSimpleName(), "Previous location found");
                        setAddrText(globV.getMyPreviousLocation(), tv_location);
                    } else {
                        Log.e(getClass().getSimpleName(), "Previous location not found");
                        if (tv_location != null) {
                            mHandler.post(mRunnable);
                        }
                    }
                }

        }
    }

    /**
     * Binds the views, sizes the slider, reads the launch extras and starts loading the post when
     * a wall id is given. The form itself is built later, once the post arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pet);


        try {
            // Locks portrait below API level 26 and above it. Level 26 itself is left with the
            // manifest setting. Any exception here is only printed.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // light status bar with white background on Android 6.0 and above
        try {
            Window window = getWindow();

            View decorView = getWindow().getDecorView();

            // From Android 6.0 the status bar gets dark icons on a white background. Earlier
            // releases get the default flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                window.setStatusBarColor(getResources().getColor(R.color.white));

            } else {
                decorView.setSystemUiVisibility(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Asks the system to rebuild the options menu, which runs onCreateOptionsMenu again
        // against the current static flags.
        invalidateOptionsMenu();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btnNext = findViewById(R.id.btnNext);
        linear_layout = findViewById(R.id.edit_text_layout);
        image_layout = findViewById(R.id.image_layout);
        outer_image_layout = findViewById(R.id.outer_image_layout);
        inner_image_layout = findViewById(R.id.inner_image_layout);
        like_and_comment_region = findViewById(R.id.like_and_comment_region);
        pet_photo_layout = findViewById(R.id.pet_photo_layout);
        story_header = findViewById(R.id.story_header);
        scroll_region = findViewById(R.id.scroll_region);
        addPetPhoto = findViewById(R.id.pet_photo);
        globV = (MyApplication) getApplicationContext();

        slider_image = findViewById(R.id.slider_image);
        more_layout = findViewById(R.id.more_layout);
        image_slider = findViewById(R.id.image_slider);
        indicator = findViewById(R.id.indicator);
        user_layout = findViewById(R.id.user_layout);
        avatar = findViewById(R.id.owner_avatar);
        username = findViewById(R.id.owner_name);
        like_btn = findViewById(R.id.like_btn);
        comment_btn = findViewById(R.id.comment_btn);
        like_count = findViewById(R.id.like_count);
        comment_count = findViewById(R.id.comment_count);
        card_view = findViewById(R.id.card_view);

        spinner = findViewById(R.id.my_job_progress_bar);
        spinner.setVisibility(View.GONE);


        // setCompoundDrawables draws nothing without bounds, so both icons get a 40 by 40 pixel
        // box here. The warning icon is also tinted red with SRC_IN.
        locationImg = getResources().getDrawable(R.drawable.location);
        locationImg.setBounds(0, 0, 40, 40);

        warning_icon = getResources().getDrawable(R.drawable.ic_info_outline_white_24dp);
        warning_icon.setBounds(0, 0, 40, 40);
        warning_icon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN));

        // Marks the like and comment counts as icon containers using the FontAwesome font, so the
        // icon glyphs in their format strings render.
        Typeface font = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.like_count), font);
        FontManager.markAsIconContainer(findViewById(R.id.comment_count), font);
        // Clears the shared answer map, so answers from an earlier screen do not leak into this
        // form.
        MyApplication.stringsStory2 = new HashMap<>();
        imageProcessingUtil = new ImageProcessingUtil(this);

        // Sizes the slider to the screen width at a 3:2 ratio. For a 1080 px wide screen, 1080 / 3
        // = 360, times 2 gives 720 px high. Integer division drops the remainder first, so a 1000
        // px screen gives 333 * 2 = 666.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;

        int screenHeight = (screenWidth / 3) * 2;

        slider_image.getLayoutParams().height = screenHeight;
        slider_image.getLayoutParams().width = screenWidth;
        slider_image.requestLayout();

        // A like or comment notification opens the post whose id is in MyApplication.WallId.
        // Otherwise the header and the like region start hidden, until a WALL_ID extra loads them.
        if (getIntent().hasExtra("LIKE_COMMENT_PUSH")) {
            user_layout.setVisibility(View.VISIBLE);

            callWallId(MyApplication.WallId);
        } else {
            user_layout.setVisibility(View.GONE);
            like_and_comment_region.setVisibility(View.GONE);
        }
        dbUtils = new DbUtils();
        // A tap on the photo opens the camera or gallery chooser. image_pet removes this listener
        // again in read-only mode.
        addPetPhoto.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectImage();
            }
        });

        if (getIntent().hasExtra("EDIT_PHOTOS")) {
            isEdit = getIntent().getBooleanExtra("EDIT_PHOTOS", false);
        }


        if (getIntent().hasExtra("PERSONAL_ITEM_NEXT_PAGE")) {
            goPage = getIntent().getBooleanExtra("PERSONAL_ITEM_NEXT_PAGE", false);
        }


        // PET_ID names the pet for editing, deleting and the image grid. It stays 0 when the extra
        // is absent.
        if (getIntent().hasExtra("PET_ID")) {
            petId = getIntent().getIntExtra("PET_ID", 0);
        }

        // WALL_ID loads the post directly. If the notification extra is also present, callWallId
        // runs twice.
        if (getIntent().hasExtra("WALL_ID")) {
            wallId = getIntent().getIntExtra("WALL_ID", 0);
            user_layout.setVisibility(View.VISIBLE);
            callWallId(String.valueOf(wallId));

        }


        // The personal item list and position are used by the delete and edit menu entries when no
        // pet id is set.
        if (getIntent().hasExtra("PERSONAL_ITEM")) {
            personalItemsInfo_ = getIntent().getParcelableExtra("PERSONAL_ITEM");
        }


        if (getIntent().hasExtra("PERSONAL_ITEM_POSITION")) {
            personalItemPosition = getIntent().getIntExtra("PERSONAL_ITEM_POSITION", 0);
        }

        if (getIntent().hasExtra("PET_IMAGE")) {

        }


        // While the next-page flag is set, only the spinner shows. callWallId reveals the card
        // when the post arrives.
        if (goPage) {
            spinner.setVisibility(View.VISIBLE);
            card_view.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        }


    }

    /**
     * Disables the photo tap in read-only mode. It then collects each media entry's file path in
     * order and hands the list to initImages together with the stored question JSON.
     */
    private void image_pet() {

        if (isReadOnly) {
            addPetPhoto.setClickable(false);
            addPetPhoto.setOnClickListener(null);
            findViewById(R.id.pet_photo_caption).setVisibility(View.GONE);
        }
        ArrayList<MediaInfo> mediaInfo = info.getMediaInfo();
        myImageNames = new ArrayList<>();

        for (int i = 0; i < mediaInfo.size(); i++) {
            myImageNames.add(mediaInfo.get(i).getFilePath());
        }

        initImages(myImageNames, myJson);

    }

    /**
     * Fetches the post by id. An ErrorOccurs value of 1 is handled as success: the task's wallInfo
     * is stored and bound. Any other value shows the server message, or a network problem alert
     * when there is none.
     */
    private void callWallId(String id) {
        new GetWhoLikeTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseJson, int ErrorOccurs, String ErrorMessage) {
                if (ErrorOccurs == 1) {
                    info = wallInfo;
                    // Reveals the card only when next-page mode hid it and a post came back.
                    if (goPage && info != null) {
                        spinner.setVisibility(View.GONE);
                        card_view.setVisibility(View.VISIBLE);
                    }
                    allDataWallId(info);
                } else {
                    if (ErrorMessage != null) {
                        PopUpMsg.DialogServerMsg(WallPetActivity.this, getString(R.string.alert), ErrorMessage);
                    } else {
                        PopUpMsg.DialogServerMsg(WallPetActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(id);
    }

    /**
     * Binds the poster's avatar and name, the like and comment counts and their click actions. It
     * then builds the form through detail and the slider through image_pet.
     */
    private void allDataWallId(final WallInfo barterInfo) {

        this.avatar.setController(ImageUtils.getController(this.avatar, barterInfo.getUserInfo().getAvatarImage(), 100, 100));
        this.avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
        this.username.setText(String.format(getString(R.string.wall_my_friend), barterInfo.getUserInfo().getUsername()));
        // A tap on the poster opens the public profile, passing the user id through the static
        // MyApplication.publicUuid.
        user_layout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MyApplication.publicUuid = barterInfo.getUserInfo().getId();
                Intent intent = new Intent(getApplicationContext(), PublicUserDetailsActivity.class);
                startActivity(intent);
            }
        });

        like_and_comment_region.setVisibility(View.VISIBLE);
        this.like_count.setText(String.format(getString(R.string.wall_total_likes), barterInfo.getTotalLikes()));
        this.comment_count.setText(String.format(getString(R.string.wall_comment_count), barterInfo.getTotalComments()));

        // A getIsLiked value of 0 means not liked and selects the empty heart image; any other
        // value shows the pressed one.
        if (barterInfo.getIsLiked() == 0) {
            this.like_btn.setImageResource(R.drawable.like_not_pressed);
        } else {
            this.like_btn.setImageResource(R.drawable.like_pressed);
        }

        // Updates the count locally before the server call. With totalLikes "5" and isLiked 1, a
        // tap gives 4 and isLiked 0, and a second tap gives 5 and 1 again. The count is parsed
        // from a string, so it must hold digits. updateWall tells other screens to refresh.
        this.like_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MyApplication.updateWall = true;
                int likes = Integer.parseInt(barterInfo.getTotalLikes());
                if (barterInfo.getIsLiked() == 1) {
                    --likes;
                    barterInfo.setIsLiked(0);
                    like_btn.setImageResource(R.drawable.like_not_pressed);
                    like_count.setText(String.format(getString(R.string.wall_total_likes), likes + ""));
                } else {
                    ++likes;
                    barterInfo.setIsLiked(1);
                    like_btn.setImageResource(R.drawable.like_pressed);
                    like_count.setText(String.format(getString(R.string.wall_total_likes), likes + ""));
                }
                // The same GetLikeTask call is sent for both like and unlike. The stored count is
                // updated after the call starts.
                callLike(barterInfo.getId() + "");
                barterInfo.setTotalLikes(likes + "");
            }
        });

        // Comments open for a result, so the COMMENT_COUNT_REQUEST handler can adjust the shown
        // count afterward.
        this.comment_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                intent.putExtra("COMMENT_UUID", barterInfo.getUserInfo().getId());
                intent.putExtra("POST_ID", String.valueOf(barterInfo.getId()));
                intent.putExtra("FROM_ITEM_DETAIL", true);
                startActivityForResult(intent, COMMENT_COUNT_REQUEST);
            }
        });

        // The liker list opens only when the count text is not "0". The post id is passed through
        // MyApplication.WallId.
        this.like_count.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!barterInfo.getTotalLikes().equals("0")) {
                    Intent intent = new Intent(getApplicationContext(), WhoLikeWall.class);
                    MyApplication.WallId = String.valueOf(barterInfo.getId());
                    startActivity(intent);
                }
            }
        });
        // A tap on the comment count does the same as a tap on the comment button.
        this.comment_count.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                comment_btn.performClick();
            }
        });
        // detail must run before init, because it fills questions. init is posted, so image_pet
        // here runs before the form is built.
        detail();
        image_pet();
    }

    /**
     * Parses the post's description JSON into questions and sorts them: by ordering when the first
     * question has one, otherwise by question id. Ids 7, 3, 5 become 3, 5, 7. The sorted list then
     * drives init.
     */
    private void detail() {
        try {
            WishDetail2 details = JsonUtil.toModel(info.getItemDescription(), WishDetail2.class);
            // Keeps the re-serialized form for the image grid screen opened from the slider.
            myJson = JsonUtil.toJson(details);
            if (details.getQuestion2() != null) {
                Log.e("STORY", info.getItemDescription());
                // Only the first question is checked, so ordering is expected on all questions or
                // on none.
                if (details.getQuestion2().get(0).getOrdering() != null) {
                    Collections.sort(details.getQuestion2(), new Comparator<Question2>() {
                        public int compare(Question2 v1, Question2 v2) {
                            return v1.getOrdering().compareTo(v2.getOrdering());
                        }
                    });
                    questions = details.getQuestion2();
                    Log.e("STORYSORT", "using ordering");
                } else {
                    Collections.sort(details.getQuestion2(), new Comparator<Question2>() {
                        public int compare(Question2 v1, Question2 v2) {
                            return v1.getQuestionId().compareTo(v2.getQuestionId());
                        }
                    });
                    questions = details.getQuestion2();

                    Log.e("STORYSORT", "using questionId");
                }
                // Posting rather than calling lets allDataWallId reach image_pet before the rows
                // are built.
                mHandlerInit.post(mRunnableInit);

            } else {
                // A description without questions builds no form and shows a toast instead.
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            // A parse failure is only printed, which leaves the form empty.
            e.printStackTrace();
        }
    }

    /**
     * Sends the like toggle to the server. The result only logs when ErrorOccurs is 0, since the
     * screen already shows the new state.
     */
    private void callLike(String id) {

        new GetLikeTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseJson, int ErrorOccurs, String ErrorMessage) {
                if (ErrorOccurs == 0) {
                    RapidLogger.e("LIKE", "yes");
                }
            }
        }.callApi(id);

    }

    /**
     * Shows the images in the slider when the list is not empty, and hides the slider otherwise.
     * Each path becomes an ImageModel with an empty second field.
     */
    private void initImages(final ArrayList<String> imagesList, final String myJson) {
        if (imagesList.size() != 0) {
            imageModels = new ArrayList<>();
            for (int i = 0; i < imagesList.size(); i++) {
                imageModels.add(new ImageModel(imagesList.get(i), ""));
            }
            slider_image.setVisibility(View.VISIBLE);
            GlideImageAdapter adapter = new GlideImageAdapter(this, imageModels, false, false) {
                // In read-only mode, and in any mode that is not edit, a tap opens a full-screen
                // viewer at the tapped page. In edit mode the tap opens the image grid editor
                // instead.
                @Override
                public void onClickListener(int position) {
                    if (isReadOnly) {
                        urls = new ArrayList<>();
                        for (ImageModel modals : imageModels) {
                            urls.add(modals.getName());
                        }
                        imageOverlayView = new ImageOverlayView(WallPetActivity.this);
                        ImageViewer.Builder builder = new ImageViewer.Builder<>(WallPetActivity.this, urls)
                                .setStartPosition(position)
                                .setOverlayView(imageOverlayView)
                                .setImageChangeListener(getImageChangeListener());

                        builder.show();
                    } else if (isEdit) {

                        // The editor title comes from the stored answer of the question at list
                        // position 1. It falls back to that question's own content when the stored
                        // content is null, so the map entry must exist.
                        String title = MyApplication.stringsStory2.get(questions.get(1).getQuestionId()).getContent() != null
                                ? MyApplication.stringsStory2.get(questions.get(1).getQuestionId()).getContent()
                                : questions.get(1).getContent();
                        Intent i = new Intent(getApplicationContext(), ImageGridActivity2.class);
                        i.putExtra("NAME_TITLE", title);
                        i.putExtra("JSON", myJson);
                        i.putExtra("PET_ID", petId);
                        i.putExtra("EDIT_PET_PHOTO", true);
                        i.putExtra("PET_IMAGE", imageModels);
                        startActivity(i);


                    } else {

                        urls = new ArrayList<>();
                        for (ImageModel modals : imageModels) {
                            urls.add(modals.getName());
                        }
                        imageOverlayView = new ImageOverlayView(WallPetActivity.this);
                        ImageViewer.Builder builder = new ImageViewer.Builder<>(WallPetActivity.this, urls)
                                .setStartPosition(position)
                                .setOverlayView(imageOverlayView)
                                .setImageChangeListener(getImageChangeListener());

                        builder.show();
                    }
                }
            };
            image_slider.setAdapter(adapter);
            indicator.setViewPager(image_slider);
            // Registers the indicator, so its dots follow changes to the adapter's data.
            adapter.registerDataSetObserver(indicator.getDataSetObserver());
            // Dots show only when there is more than one image.
            if (imagesList.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        } else {
            slider_image.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the overlay counter as the viewer pages. Position 0 of 3 URLs shows "1 of 3", and
     * position 2 shows "3 of 3". It reads the urls and overlay set just before the viewer opens.
     */
    @NonNull
    private ImageViewer.OnImageChangeListener getImageChangeListener() {
        return new ImageViewer.OnImageChangeListener() {
            @Override
            public void onImageChange(int position) {
                imageOverlayView.setTextView((position + 1) + " of " + urls.size());
            }
        };
    }

    /**
     * Returns a dismiss listener whose callback does nothing.
     */
    @NonNull
    private ImageViewer.OnDismissListener getDismissListener() {
        return new ImageViewer.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        };
    }

    /**
     * Opens the Places autocomplete screen. The picked place returns under
     * PLACE_AUTOCOMPLETE_REQUEST_CODE and is written into the location row named by locationId. If
     * Play Services is missing or needs repair, the exception is caught and nothing opens.
     */
    private void placeAutoComplete() {
        try {
            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(5)
                    .build();
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(1)
                            .build(this);

            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException
                | GooglePlayServicesNotAvailableException e) {
        }
    }

    /**
     * Creates the pet from the title, the question JSON and an image name. On ErrorOccurs 1 it
     * sets the flags that tell the pet list and the wall to refresh. It goes home when the flow
     * began at sign-up or login, and then finishes. Otherwise it shows the server message or a
     * network problem alert.
     */
    private void addpet(final String title, final String jsonVal, final String img) {
        new AddPetTask(WallPetActivity.this, true) {
            @Override
            public void OnApiResult(int responseJson, int ErrorOccurs, String ErrorMessage) {
                if (ErrorOccurs == 1) {
                    MyApplication.addedPetToList = true;
                    MyApplication.addedPetToWall = true;

                    if (MyApplication.fromSignUpLoginPet) {
                        MyApplication.fromSignUpLoginPet = false;
                        Intent numIntent = new Intent(WallPetActivity.this, HomeActivity.class);
                        startActivity(numIntent);
                    }
                    finish();
                } else {
                    if (ErrorMessage == null) {
                        PopUpMsg.DialogServerMsg(WallPetActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(WallPetActivity.this, getString(R.string.alert), ErrorMessage);
                    }
                }
            }
        }.callApi(title, jsonVal, img);
    }

    /**
     * Sends the edited title and JSON, with the pet id as the last argument. On success it returns
     * RESULT_OK to the caller, so the caller can reload, and finishes.
     */
    private void editPet(final String title, final String jsonVal, String img) {
        new EditPetTask(WallPetActivity.this, true) {
            @Override
            public void OnApiResult(int responseJson, int ErrorOccurs, String ErrorMessage) {
                if (ErrorOccurs == 1) {
                    MyApplication.addedPetToWall = true;
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);

                    finish();
                } else {
                    if (ErrorMessage == null) {
                        PopUpMsg.DialogServerMsg(WallPetActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(WallPetActivity.this, getString(R.string.alert), ErrorMessage);
                    }
                }
            }
        }.callApi("1", title, jsonVal, img);
    }

    /**
     * Saves the about-me JSON, then picks the next screen from the static navigation state. It
     * finishes after each successful save.
     */
    private void saveAboutMe(final String jsonVal) {
        new AddAboutMeTask(WallPetActivity.this, true) {
            @Override
            public void OnApiResult(int responseJson, int ErrorOccurs, String ErrorMessage) {
                if (ErrorOccurs == 1) {
                    DbUtils dbUtils = new DbUtils();
                    MyApplication.updateBizDetail = true;
                    // In slider mode 2 the stored mobile number must be present, must not be the
                    // text "null", and must have at least 5 characters. "1234" goes to the phone
                    // screen. A valid number goes to the email screen when no email is stored, and
                    // home otherwise.
                    if (MyApplication.sliderSelection == 2) {
                        if (!dbUtils.getMobileNum().equals("") && !dbUtils.getMobileNum().equals("null")) {
                            if (dbUtils.getMobileNum().length() >= 5) {
                                if (dbUtils.getEmail().equals("")) {
                                    Intent phoneIntent = new Intent(WallPetActivity.this, AddEmailActivity.class);
                                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    startActivity(phoneIntent);
                                } else {
                                    Intent serviceIntent = new Intent(WallPetActivity.this, HomeActivity.class);
                                    serviceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(serviceIntent);

                                }
                            } else {
                                Intent phoneIntent = new Intent(WallPetActivity.this, AddPhoneActivity.class);
                                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(phoneIntent);
                            }
                        } else {
                            Intent phoneIntent = new Intent(WallPetActivity.this, AddPhoneActivity.class);
                            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(phoneIntent);
                        }
                    } else {
                        // Coming from the profile, the flag is cleared and finishing returns
                        // there. Otherwise the first about-me save goes to category browsing and
                        // later saves go home.
                        if (MyApplication.fromProfile) {
                            MyApplication.fromProfile = false;
                        } else {
                            if (MyApplication.isAboutMeNull) {
                                MyApplication.isAboutMeNull = false;
                                Intent numIntent = new Intent(WallPetActivity.this, BrowseCategoryActivity.class);
                                startActivity(numIntent);
                            } else {
                                MyApplication.fromSignUpLoginPet = false;
                                Intent numIntent = new Intent(WallPetActivity.this, HomeActivity.class);
                                startActivity(numIntent);
                            }
                        }
                    }
                    finish();
                } else {
                    if (ErrorMessage == null) {
                        PopUpMsg.DialogServerMsg(WallPetActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(WallPetActivity.this, getString(R.string.alert), ErrorMessage);
                    }
                }
            }
        }.callApi(jsonVal);
    }

    /**
     * Colors the skip button with the accent color when it is found as a TextView in the view
     * tree. Otherwise it returns without changing anything.
     */
    private void styleMenuButton() {
        View button = findViewById(R.id.skip_btn);
        if (button == null || !(button instanceof TextView)) {
            return;
        }

        TextView buttonText = (TextView) button;
        buttonText.setTextColor(getResources().getColor(R.color.brametor_accent_color));
    }

    /**
     * Restyles the skip button each time the menu is prepared, because the menu views can be
     * rebuilt.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        styleMenuButton();
        return result;
    }

    /**
     * Picks the menu from static flags. Coming from user detail there is none. Coming from the pet
     * list it is the edit menu. When sliderSelection is not 0 it is the pet menu. Otherwise the
     * edit menu is used only in edit mode. Returns true in each case, so the menu shows even when
     * empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!MyApplication.fromUserDetail) {
            if (MyApplication.fromListPet) {
                this.getMenuInflater().inflate(R.menu.edit_pet_menu, menu);
                return true;
            } else {
                if (MyApplication.sliderSelection != 0) {
                    this.getMenuInflater().inflate(R.menu.pet_menu, menu);
                    return true;

                } else {
                    if (isEdit) {
                        this.getMenuInflater().inflate(R.menu.edit_pet_menu, menu);
                    }
                    return true;
                }
            }

        }
        return true;
    }

    /**
     * Back navigation depends on the static sliderSelection. In mode 1 it returns home and clears
     * the stack above it. In mode 2 it sends the user to add a phone, then an email, and goes home
     * and finishes only when both are stored. From the pet list the flag is reset and the activity
     * finishes; otherwise default back handling runs. The reverse slide plays in every case.
     */
    @Override
    public void onBackPressed() {
        DbUtils dbUtils = new DbUtils();
        if (MyApplication.sliderSelection == 1) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (MyApplication.sliderSelection == 2) {
            // In the phone and email steps this activity is not finished, so it stays below the
            // new screen.
            if (dbUtils.getMobileNum().equals("")) {
                Intent phoneIntent = new Intent(this, AddPhoneActivity.class);
                startActivity(phoneIntent);
            } else {
                if (dbUtils.getEmail().equals("")) {
                    Intent phoneIntent = new Intent(this, AddEmailActivity.class);
                    startActivity(phoneIntent);
                } else {
                    Intent serviceIntent = new Intent(this, HomeActivity.class);
                    serviceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(serviceIntent);
                    finish();
                }

            }
        } else if (MyApplication.fromListPet) {
            MyApplication.fromListPet = false;
            finish();
        } else {
            super.onBackPressed();
        }
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

    }


    /**
     * Handles the skip, delete and edit items. Any other item, including the up arrow, behaves as
     * back. Returns true for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.skip_btn:
                onBackPressed();
                return true;

            case R.id.delete_btn:
                // Deletes by pet id when one was passed. Otherwise it uses the id of the personal
                // item at the given position.
                if (petId != 0) {
                    deleteDialog(this, getString(R.string.list_swipe_delete), getString(R.string.are_you_sure_delete), petId);
                } else {
                    deleteDialog(this, getString(R.string.list_swipe_delete), getString(R.string.are_you_sure_delete), personalItemsInfo_.getItems().get(personalItemPosition).getId());

                }
                break;

            // Opens the add-or-about-me editor for the personal item, passing its description,
            // media, id and edit flags, for a result. A RESULT_OK reply also finishes this screen.
            case R.id.edit_btn:
                MyApplication.petId = personalItemsInfo_.getItems().get(personalItemPosition).getId();
                Intent intent = new Intent(getApplicationContext(), AddPetOrAboutMeActivity.class);
                intent.putExtra("STORY", personalItemsInfo_.getItems().get(personalItemPosition).getItemDescription());
                intent.putExtra("PET_IMAGE", personalItemsInfo_.getItems().get(personalItemPosition).getMediaInfo());
                intent.putExtra("PET_ID", personalItemsInfo_.getItems().get(personalItemPosition).getId());
                intent.putExtra("EDIT_PHOTOS", true);
                intent.putExtra("READ_ONLY", false);
                intent.putExtra("SHOW_LAYOUT_VACCINE", true);
                startActivityForResult(intent, EDIT_PET);
                break;

            default:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Refreshes the location row from the saved location, or posts a lookup, and stores the texts
     * of the location and date rows in the answer map. Both rows exist only after init, so a
     * resume before the form is built skips this.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (tv_location != null) {
            if (globV.getMyPreviousLocation().latitude != 0) {
                Log.e(getClass().getSimpleName(), "Previous location found");
                setAddrText(globV.getMyPreviousLocation(), tv_location);
            } else {
                Log.e(getClass().getSimpleName(), "Previous location not found");
                mHandler.post(mRunnable);
            }
            TempQuestion2 temp = new TempQuestion2();

            // The current text is stored before the async lookup finishes. setAddrText stores the
            // looked-up text again when it completes.
            temp.setIndex(questions.get(locationPos).getQuestionId());
            temp.setContent(tv_location.getText().toString());
            MyApplication.stringsStory2.put(questions.get(locationPos).getQuestionId(), temp);
        }
        if (tv_dateTime != null) {

            TempQuestion2 temp = new TempQuestion2();
            temp.setIndex(questions.get(datePos).getQuestionId());
            temp.setContent(tv_dateTime.getText().toString());
            MyApplication.stringsStory2.put(questions.get(datePos).getQuestionId(), temp);
        }

    }

    /**
     * Handles results only when the result is RESULT_OK and data is not null. It then dispatches
     * on the request code to the gallery, crop, radio, checkbox, place, camera, comment, add, edit
     * and breed handlers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                //handle multiple image select
                if (requestCode == 2000) {

                    // Gallery result from startGallery. Several picks arrive as ClipData, and a
                    // single pick arrives as the data URI.
                    try {
                        if (data.getClipData() != null) {
                            ClipData mClipData = data.getClipData();
                            ArrayList<Uri> mArrayUri = new ArrayList<>();
                            if (mClipData != null) {
                                for (int i = 0; i < mClipData.getItemCount(); i++) {
                                    ClipData.Item item = mClipData.getItemAt(i);
                                    Uri uri = item.getUri();

                                    mArrayUri.add(uri);
                                }
                            } else {
                                return;
                            }

                            if (mArrayUri.size() != 0) {
                                for (int i = 0; i < mArrayUri.size(); i++) {

                                    // Each picked image is decoded and written to a file named
                                    // with the current time in milliseconds. It is then compressed
                                    // to at most 1080 px wide and appended to images; the list is
                                    // created on first use.
                                    Long timeStamp = System.currentTimeMillis();
                                    String imgName = timeStamp.toString();
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mArrayUri.get(i));
                                    File imageFile = CameraHelper.getFile(bitmap, imgName, this);

                                    int imageWidth = 1080;
                                    try {
                                        // If compression throws, the error is printed and
                                        // compressedImage keeps whatever it held before.
                                        compressedImage = new Compressor(this).setMaxWidth(imageWidth).compressToFile(imageFile);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImage.length()));
                                    Uri ImageUri = Uri.fromFile(compressedImage);
                                    Image image = new Image(timeStamp, imgName, ImageUri.getPath(), true);
                                    if (images == null) {
                                        images = new ArrayList<>();
                                    }
                                    images.add(image);
                                }
                            } else {


                                return;
                            }

                        } else {
                            // A single pick goes through the same decode, file, compress and
                            // append steps. A failure shows a toast asking the user to try again.
                            try {
                                Long timeStamp = System.currentTimeMillis();
                                String imgName = timeStamp.toString();
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                                File imageFile = CameraHelper.getFile(bitmap, imgName, this);

                                int imageWidth = 1080;
                                try {
                                    compressedImage = new Compressor(this).setMaxWidth(imageWidth).compressToFile(imageFile);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImage.length()));
                                Uri ImageUri = Uri.fromFile(compressedImage);
                                Image image = new Image(timeStamp, imgName, ImageUri.getPath(), true);
                                if (images == null) {
                                    images = new ArrayList<Image>();
                                }
                                images.add(image);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (requestCode == CROP_PIC_REQUEST_CODE) {

                    if (data != null) {
                        // Crop result. The bitmap comes back in the data extra because doCrop
                        // asked for return-data. It replaces all earlier images with one entry,
                        // named with the time plus .jpg, and is then shown.
                        Bundle extras = data.getExtras();
                        Bitmap selectedBitmap = extras.getParcelable("data");
                        addPetPhoto.setImageBitmap(selectedBitmap);
                        Uri Imageuri = ImageProcessingUtil.getImageUri(this, selectedBitmap);
                        if (images.size() != 0) {
                            images.clear();
                        }

                        Long timeStamp = System.currentTimeMillis();
                        String imgName = timeStamp.toString() + ".jpg";

                        Image image = new Image(timeStamp, imgName, Imageuri.getPath(), true);
                        images.add(image);
                        addPetPhoto.setImageURI(Uri.fromFile(new File(images.get(0).path)));
                        updateImage(images);
                    }


                } else if (requestCode == RADIO_REQUEST_CODE) {
                    // An answer still containing "Select One" means nothing was picked. The row
                    // then keeps a red warning icon and the map is left unchanged. Otherwise the
                    // icon is cleared and the answer is stored under radioBtnId.
                    String radiobtnAnswer = data.getStringExtra("RADIO_BTN_ANSWER");
                    if (!radiobtnAnswer.contains("Select One")) {
                        radioButtonTextview.get(radioBtnId).setCompoundDrawables(null, null, null, null);
                        radioButtonTextview.get(radioBtnId).setText(radiobtnAnswer);

                        TempQuestion2 temp = new TempQuestion2();
                        temp.setIndex(radioBtnId);

                        temp.setContent(radiobtnAnswer);
                        MyApplication.stringsStory2.put(radioBtnId, temp);
                    } else {
                        radioButtonTextview.get(radioBtnId).setCompoundDrawables(warning_icon, null, null, null);
                    }


                } else if (requestCode == CHECKBOX_REQUEST_CODE) {
                    // The checkbox screen returns the joined answer text and the picked positions.
                    // A real answer is shown and stored. The placeholder text marks the row with
                    // the warning icon and stores empty content, so a later submit copies an empty
                    // reply.
                    String checkboxAnswer = data.getStringExtra("CHECKBOX_ANSWER");
                    ArrayList<Integer> selectedIndex = data.getIntegerArrayListExtra("SELECTED_INDEX");
                    int[] myintarray = new int[selectedIndex.size()];

                    if (!checkboxAnswer.contains(getString(R.string.select_all_that_apply))) {
                        checkBoxTextView.get(checkBoxId).setCompoundDrawables(null, null, null, null);
                        checkBoxTextView.get(checkBoxId).setText(checkboxAnswer);
                        TempQuestion2 temp = new TempQuestion2();
                        temp.setIndex(checkBoxId);

                        for (int i = 0; i < selectedIndex.size(); i++) {
                            myintarray[i] = selectedIndex.get(i);
                        }
                        temp.setSelectedIndex(myintarray.toString());
                        temp.setContent(checkboxAnswer);
                        MyApplication.stringsStory2.put(checkBoxId, temp);


                    } else {
                        checkBoxTextView.get(checkBoxId).setCompoundDrawables(warning_icon, null, null, null);
                        TempQuestion2 temp = new TempQuestion2();
                        temp.setIndex(checkBoxId);

                        for (int i = 0; i < selectedIndex.size(); i++) {
                            myintarray[i] = selectedIndex.get(i);
                        }
                        temp.setSelectedIndex(myintarray.toString());
                        temp.setContent("");
                        MyApplication.stringsStory2.put(checkBoxId, temp);
                    }


                } else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
                    // Writes the place name into the location row for locationId and stores it as
                    // that question's answer.
                    Place place = PlaceAutocomplete.getPlace(this, data);
                    allTvLocs.get(locationId).setText(place.getName().toString());


                    TempQuestion2 temp = new TempQuestion2();
                    temp.setIndex(locationId);

                    temp.setContent(place.getName().toString());
                    MyApplication.stringsStory2.put(locationId, temp);

                } else if (requestCode == SELECT_CAMERA_REQUEST_CODE) {
                    // Camera result. It starts a new image list with the returned file path, shows
                    // it, and rebuilds the thumbnails. Errors are only printed.
                    try {
                        Long timeStamp = System.currentTimeMillis();
                        String imgName = timeStamp.toString() + ".jpg";

                        Image image = new Image(timeStamp, imgName, data.getData().getPath(), true);
                        images = new ArrayList<>();
                        images.add(image);
                        addPetPhoto.setImageURI(Uri.fromFile(new File(images.get(0).path)));
                        updateImage(images);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (requestCode == COMMENT_COUNT_REQUEST) {
                    // Adds the comments reported through MyApplication.commentCount to the item's
                    // count, so "3" plus 2 gives "5". The reset flag instead sets the count to "0"
                    // and clears commentCount. Both branches need item to be set.
                    if ((MyApplication.commentCount != 0) && (item != null)) {
                        int ouput = Integer.parseInt(item.getTotalComments()) + MyApplication.commentCount;
                        item.setTotalComments(ouput + "");
                        comment_count.setText(String.format(getString(R.string.wall_comment_count), item.getTotalComments()));
                    }
                    if (MyApplication.resetCommentCount) {
                        MyApplication.resetCommentCount = false;
                        if ((item != null)) {
                            item.setTotalComments("0");
                            comment_count.setText(String.format(getString(R.string.wall_comment_count), item.getTotalComments()));
                            MyApplication.commentCount = 0;
                        }
                    }
                } else if (requestCode == ADD_PET_CODE) {
                    // A successful add downstream is passed up to this activity's caller, and the
                    // activity closes.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (requestCode == EDIT_PET) {
                    // A successful edit downstream is passed up the same way, and the activity
                    // closes.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (requestCode == RADIO_REQUEST_BREED) {
                    try {
                        // Breed result. Both the breed name and its id come back. The placeholder
                        // text means no pick and sets the warning icon. A real pick is shown and
                        // stored with its id as the selected index.
                        String radiobtnAnswer = data.getStringExtra("SELECTED_PET_TYPE");
                        String index = data.getStringExtra("SELECTED_PET_TYPE_ID");
                        if (!radiobtnAnswer.contains("What is the breed of your pet e.g. Husky, Persian")) {
                            radioButtonTextview.get(radioBtnId).setCompoundDrawables(null, null, null, null);
                            radioButtonTextview.get(radioBtnId).setText(radiobtnAnswer);

                            TempQuestion2 temp = new TempQuestion2();
                            temp.setIndex(radioBtnId);

                            temp.setContent(radiobtnAnswer);
                            temp.setSelectedIndex(index);
                            Log.e("YeahClick", "result for breed " + radiobtnAnswer+" "+index);
                            MyApplication.stringsStory2.put(radioBtnId, temp);
                            Log.e("YeahClick", String.valueOf(MyApplication.stringsStory2));

                        } else {
                            radioButtonTextview.get(radioBtnId).setCompoundDrawables(warning_icon, null, null, null);
                        }
                    } catch (NullPointerException e) {
                        Log.e("NULLException", e + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        }
    }

    /**
     * Asks the system crop action for a 200 by 200 image returned inline. The result is handled
     * under CROP_PIC_REQUEST_CODE. A device without a crop screen gets a toast.
     */
    private void doCrop(Uri picUri) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri
            cropIntent.setDataAndType(picUri, "image/*");
            //set crop properties
            cropIntent.putExtra("crop", "true");
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 0);
            cropIntent.putExtra("aspectY", 0);
            //indicate output X and Y
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 200);
            //retrieve data on return
            cropIntent.putExtra("return-data", true);
            //start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, CROP_PIC_REQUEST_CODE);
        }
        catch (ActivityNotFoundException anfe) {
            //display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    /**
     * Builds one row per question, in list order, into linear_layout, registers each row in its
     * lookup map, and stores any starting answer in MyApplication.stringsStory2. It then wires the
     * photo, date and submit actions. It relies on detail having set questions. Row shape and
     * visibility depend on isReadOnly and isEdit.
     */
    private void init() {
        // In editable mode the photo tap that image_pet removed is restored.
        if (!isReadOnly) {
            addPetPhoto.setClickable(true);
            addPetPhoto.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    selectImage();
                }
            });
        }
        String fontFamily = FONT_FAMILY;

        ArrayList<String> strings = new ArrayList<>();
        checkboxAnswer = new HashMap<>();


        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 10, 20, 50);

        params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(20, 10, 20, 10);

        params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(20, 10, 20, 10);

        // Thumbnails are 100 by 100 pixels, with wide side margins.
        params3 = new LinearLayout.LayoutParams(100, 100);
        params3.setMargins(50, 30, 50, 30);

        // params4 takes the remaining row width through weight 1, which pushes a switch or an
        // arrow to the right end of its row.
        params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params4.weight = 1.0f;

        params4.setMargins(10, 10, 10, 10);

        params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params5.setMargins(10, 10, 10, 10);
        params5.gravity = Gravity.CENTER_VERTICAL;

        paramsEditText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsEditText.setMargins(20, 10, 20, 0);

        paramsHint = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsHint.setMargins(20, 0, 20, 50);


        // Questions of an unknown type build no row.
        for (int i = 0; i < questions.size(); i++) {
            switch (questions.get(i).getType()) {
                // Labels use the question content, or the listing text in edit or read-only mode.
                // In read-only mode a label is added only when the next question has a non-empty
                // reply, so a label must not be the last question.
                case "label":

                    tv = new TextView(this);
                    allTvs.add(tv);
                    tv.setText(questions.get(i).getContent());
                    if (isEdit || isReadOnly) {
                        tv.setText(questions.get(i).getListingDisplay());
                    }
                    tv.setLayoutParams(params1);
                    tv.setTextSize(FONT_SIZE);
                    tv.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
                    tv.setPadding(10, 10, 10, 10);
                    tv.setBackgroundColor(getResources().getColor(R.color.lightest_gray));
                    if (isReadOnly) {
                        if (questions.get(i + 1).getReply() != null && !questions.get(i + 1).getReply().equals("")) {
                            linear_layout.addView(tv);
                        }
                    } else {
                        linear_layout.addView(tv);
                    }
                    break;
                // Text inputs show the stored reply after EmojiUtil.decode. Budget and numberBox
                // inputs take digits only.
                case "inputBox":
                case "budget":
                case "numberBox":

                    this.ed = new EditText(this);

                    this.ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    this.ed.setGravity(Gravity.TOP | Gravity.LEFT);
                    if (questions.get(i).getReply() != null && !questions.get(i).getReply().equals("")) {
                        this.ed.setText(EmojiUtil.decode( questions.get(i).getReply()));
                        // Read-only inputs with a reply are disabled, cannot take focus, and lose
                        // their underline.
                        if (isReadOnly) {
                            this.ed.setEnabled(false);
                            this.ed.setBackground(null);
                            this.ed.setFocusable(false);
                            this.ed.setTextColor(R.color.black);
                        }
                    }
                    this.ed.setLayoutParams(paramsEditText);
                    this.ed.setPadding(10, 10, 10, 40);
                    this.ed.setTextSize(19);
                    this.ed.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
                    if (questions.get(i).getType().equals("budget") || questions.get(i).getType().equals("numberBox")) {
                        this.ed.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    // The small gray text under an editable input shows the question text as its
                    // hint.
                    final TextView textView = new TextView(this);
                    textView.setTextSize(14);
                    textView.setPadding(10, 0, 10, 0);
                    textView.setText(questions.get(i).getContent());
                    textView.setTextColor(getResources().getColor(R.color.light_gray));
                    textView.setLayoutParams(paramsHint);
                    // Read-only forms show only inputs that have a reply, without the hint.
                    // Editable forms show the input and the hint whether or not a reply exists.
                    if (questions.get(i).getReply() != null && !questions.get(i).getReply().equals("")) {
                        if (isReadOnly) {
                            this.ed.setTextColor(getResources().getColor(R.color.black));
                            linear_layout.addView(ed);
                        } else {
                            linear_layout.addView(this.ed);
                            linear_layout.addView(textView);
                        }
                    } else {
                        if (!isReadOnly) {
                            linear_layout.addView(this.ed);
                            linear_layout.addView(textView);
                        }
                    }


                    // One TempQuestion2 per input is kept and updated in place. Its index is the
                    // list position, while the map key is the question id.
                    final TempQuestion2 tmp2 = new TempQuestion2();

                    final int finalI2 = i;

                    // The reply text is set before this watcher is attached, so it does not
                    // trigger a store. The explicit store at the end of this case records it.
                    this.ed.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            tmp2.setIndex(finalI2);
                            tmp2.setContent(s.toString());
                            MyApplication.stringsStory2.put(questions.get(finalI2).getQuestionId(), tmp2);
                        }
                    });

                    allEds.put(questions.get(i).getQuestionId(), ed);

                    // In about-me mode, plain non-JSON content is put into the input whose
                    // question id is 0.
                    if (isAboutMe) {
                        if (aboutMeInfo.getContentJson() != null && !aboutMeInfo.getContentJson().equals("") && !JsonUtil.isJSONValid(aboutMeInfo.getContentJson())) {
                            allEds.get(0).setText(aboutMeInfo.getContentJson());
                        }
                    }
                    // Stores the starting text, so an input the user never touches still has an
                    // answer.
                    tmp2.setIndex(i);
                    tmp2.setContent(ed.getText().toString());
                    MyApplication.stringsStory2.put(questions.get(i).getQuestionId(), tmp2);

                    break;
                // Rate rows pair a currency prefix, taken from the preferred currency, with a
                // number input. The stored content is the prefix, a space and the digits, so
                // prefix P and input 50 give "P 50".
                case "rate":
                    DbUtils utils = new DbUtils();
                    rate_tv = new TextView(this);
                    rate_tv.setTextColor(getResources().getColor(R.color.black));
                    rate_tv.setText(CurrencyUtil.getCurrencyPlusId(this, utils.getPreferredCurrency()));
                    rate_tv.setLayoutParams(params2);
                    rate_tv.setTextSize(FONT_SIZE);
                    rate_tv.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
                    rate_tv.setPadding(10, 10, 10, 10);

                    rate_ed = new EditText(this);
                    rate_ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    rate_ed.setPadding(10, 10, 10, 20);
                    rate_ed.setLayoutParams(params);
                    rate_ed.setTextSize(FONT_SIZE);
                    rate_ed.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
                    rate_ed.setInputType(InputType.TYPE_CLASS_NUMBER);
                    final TempQuestion2 tmp = new TempQuestion2();
                    final int finalI1 = i;
                    rate_ed.addTextChangedListener(new TextWatcher() {
                        // beforeTextChanged stores the text as it was before the edit.
                        // afterTextChanged then overwrites it with the new text, so the final
                        // value matches the input.
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            tmp.setIndex(questions.get(finalI1).getQuestionId());
                            tmp.setContent(rate_tv.getText().toString() + " " + s);
                            MyApplication.stringsStory2.put(questions.get(finalI1).getQuestionId(), tmp);
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            tmp.setIndex(questions.get(finalI1).getQuestionId());
                            tmp.setContent(rate_tv.getText().toString() + " " + s);
                            MyApplication.stringsStory2.put(questions.get(finalI1).getQuestionId(), tmp);
                        }
                    });
                    editTextRate.put(questions.get(i).getQuestionId(), rate_ed);

                    LinearLayout lineRate = new LinearLayout(this);
                    lineRate.setLayoutParams(params);
                    lineRate.setOrientation(LinearLayout.HORIZONTAL);
                    lineRate.addView(rate_tv);
                    lineRate.addView(rate_ed);


                    linear_layout.addView(lineRate);

                    // currency prefix comes from the preferred currency
                    tmp.setIndex(questions.get(i).getQuestionId());
                    tmp.setContent(rate_tv.getText().toString() + " " + rate_ed.getText().toString());
                    MyApplication.stringsStory2.put(questions.get(i).getQuestionId(), tmp);

                    break;
                // A location row shows its stored reply. Without one it shows "null" and tries to
                // fill itself: it asks for location permission when it is missing, and otherwise
                // uses the temporary location, then the saved one, then a fresh lookup.
                case "location":
                    tv_location = new TextView(this);
                    tv_location.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_location.setLayoutParams(params);
                    tv_location.setTextSize(FONT_SIZE);
                    tv_location.setCompoundDrawables(locationImg, null, null, null);
                    tv_location.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
                    tv_location.setPadding(10, 20, 10, 20);
                    linear_layout.addView(tv_location);
                    // When several location questions exist, locationId and tv_location end up
                    // pointing at the last one built.
                    locationId = questions.get(i).getQuestionId();

                    if (questions.get(i).getReply() != null) {
                        tv_location.setText(questions.get(i).getReply());
                    } else {
                        tv_location.setText("null");
                        if (!hasPermissions(this, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                        } else {
                            if (globV.getMyTempPreviousLocation().latitude != 0) {
                                setAddrText(globV.getMyTempPreviousLocation(), tv_location);
                            } else if (globV.getMyPreviousLocation().latitude != 0) {
                                Log.e(getClass().getSimpleName(), "Previous location found");
                                setAddrText(globV.getMyPreviousLocation(), tv_location);
                            } else {
                                Log.e(getClass().getSimpleName(), "Previous location not found");
                                gettingCurrentLocation(tv_location);
                            }


                        }
                    }
                    allTvLocs.put(questions.get(i).getQuestionId(), tv_location);
                    final int finalI4 = i;
                    // A tap on an editable location row makes it the target and opens place
                    // autocomplete.
                    tv_location.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (!isReadOnly) {
                                locationId = questions.get(finalI4).getQuestionId();
                                placeAutoComplete();
                            }
                        }
                    });
                    TempQuestion2 temp = new TempQuestion2();
                    temp.setIndex(questions.get(i).getQuestionId());
                    temp.setContent(tv_location.getText().toString());
                    MyApplication.stringsStory2.put(questions.get(i).getQuestionId(), temp);
                    break;
                // Image questions add a camera placeholder to the inner image layout. Its presence
                // is what lets updateImage draw thumbnails.
                case "imageUpload":
                    img = new SimpleDraweeView(this);
                    img.setImageResource(R.drawable.ic_menu_camera);
                    img.setBackgroundResource(R.drawable.edit_txtview_border);
                    img.setLayoutParams(params2);
                    img.setPadding(10, 10, 10, 10);
                    inner_image_layout.addView(img);
                    break;
                // Date rows default to today in dd/MM/yyyy form after a round trip through GMT,
                // and show the stored reply instead when one exists. Read-only forms hide empty
                // dates.
                case "dateSelector":
                case "quickTimeSelector":
                    tv_dateTime = new TextView(this);
                    tv_dateTime.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_dateTime.setLayoutParams(params);
                    tv_dateTime.setTextSize(19);
                    tv_dateTime.setGravity(Gravity.CENTER);
                    tv_dateTime.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
                    tv_dateTime.setPadding(10, 20, 10, 20);
                    tv_dateTime.setTextColor(getResources().getColor(R.color.black));
                    tv_dateTime.setText(DateUtils.convertToNormalTimezone2(DateUtils.convertToGMT2(DateUtils.getCurrentDate()), "dd/MM/yyyy") + "");

                    if (questions.get(i).getReply() != null && !questions.get(i).getReply().equals("")) {
                        tv_dateTime.setText(questions.get(i).getReply());
                    }

                    if (questions.get(i).getReply() != null && !questions.get(i).getReply().equals("")) {
                        linear_layout.addView(tv_dateTime);
                    } else {
                        if (!isReadOnly) {
                            linear_layout.addView(tv_dateTime);
                        }
                    }

                    TempQuestion2 tempDate = new TempQuestion2();
                    tempDate.setIndex(questions.get(i).getQuestionId());
                    tempDate.setContent(tv_dateTime.getText().toString());
                    MyApplication.stringsStory2.put(questions.get(i).getQuestionId(), tempDate);


                    // Only one date position is kept, so the picker and onResume update the last
                    // date row built.
                    datePos = i;

                    break;

                // The content must parse as a JSON array of options. If it does not, the exception
                // skips the question and no row is added. A stored reply is shown, and its
                // selected index becomes petInfoId for the breed row.
                case "radioSelector":
                    try {
                        JSONArray jsonArray = new JSONArray(questions.get(i).getContent());
                        tv_rb = new TextView(this);
                        tv_rb.setTextColor(getResources().getColor(R.color.blue));
                        if (questions.get(i).getReply() != null) {
                            tv_rb.setText(questions.get(i).getReply());
                            if (questions.get(i).getSelectedIndex() != null) {
                                // The selected index must be numeric text. For "2", petInfoId
                                // becomes 2 and the breed picker is filtered by it.
                                petInfoId = Integer.parseInt(questions.get(i).getSelectedIndex());
                            }
                            if (isReadOnly) {
                                tv_rb.setEnabled(false);
                                tv_rb.setOnClickListener(null);
                                tv_rb.setTextColor(getResources().getColor(R.color.black));
                            }

                        } else {
                            tv_rb.setText(getString(R.string.select_one));
                        }

                        tv_rb.setLayoutParams(params);
                        tv_rb.setTextSize(FONT_SIZE);
                        tv_rb.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
                        tv_rb.setPadding(10, 10, 10, 10);
                        radioButtonTextview.put(questions.get(i).getQuestionId(), tv_rb);
                        final int finalI = i;
                        // The picker receives the options, the current answer, and the previous
                        // question's content as its title, so a radio question must not be first
                        // in the list.
                        tv_rb.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                radioBtnId = questions.get(finalI).getQuestionId();
                                startActivityForResult(new Intent(WallPetActivity.this, RadioButtonActivity.class)
                                                .putExtra("RADIO_BTN", questions.get(finalI).getContent())
                                                .putExtra("RADIO_BTN_CURRENT_ANSWER", radioButtonTextview.get(radioBtnId).getText().toString())
                                                .putExtra("RADIO_BTN_TITLE", questions.get(finalI - 1).getContent())
                                        , RADIO_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        });

                        linear_layout.addView(tv_rb);


                        // Any shown text other than the placeholder is stored as the starting
                        // answer. The comparison is made after lowercasing the row text.
                        if (!tv_rb.getText().toString().toLowerCase().contains((getString(R.string.select_one)))) {
                            radioPos = 1;

                            TempQuestion2 temp2 = new TempQuestion2();
                            temp2.setIndex(questions.get(i).getQuestionId());
                            temp2.setContent(tv_rb.getText().toString());
                            RapidLogger.e("RADIO", tv_rb.getText().toString());
                            MyApplication.stringsStory2.put(questions.get(i).getQuestionId(), temp2);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Checkbox rows follow the radio pattern. The content must be a JSON array, an
                // empty or missing reply shows the placeholder, and a tap opens the checkbox
                // screen with the previous question as its title.
                case "checkBoxSelector":
                    try {
                        JSONArray jsonarray = new JSONArray(questions.get(i).getContent());


                        tv_cb = new TextView(this);
                        tv_cb.setTextColor(getResources().getColor(R.color.blue));
                        if (questions.get(i).getReply() != null) {
                            if (questions.get(i).getReply().equals("")) {
                                tv_cb.setText(getString(R.string.select_all_that_apply));
                            } else {
                                tv_cb.setText(questions.get(i).getReply());
                            }
                            if (isReadOnly) {
                                tv_cb.setEnabled(false);
                                tv_cb.setOnClickListener(null);
                                tv_cb.setTextColor(getResources().getColor(R.color.black));

                            }
                        } else {
                            tv_cb.setText(getString(R.string.select_all_that_apply));
                        }
                        tv_cb.setLayoutParams(params);
                        tv_cb.setTextSize(FONT_SIZE);
                        tv_cb.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
                        tv_cb.setPadding(10, 10, 10, 10);
                        checkBoxTextView.put(questions.get(i).getQuestionId(), tv_cb);

                        final int finalI3 = i;
                        tv_cb.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                checkBoxId = questions.get(finalI3).getQuestionId();
                                startActivityForResult(new Intent(WallPetActivity.this, CheckBoxActivity.class)
                                        .putExtra("CHECKBOX", questions.get(finalI3).getContent())
                                        .putExtra("CHECKBOX_ANSWER_PREV_POS", checkBoxTextView.get(checkBoxId).getText().toString())
                                        .putExtra("ABOUT_ME", true)
                                        .putExtra("CHECKBOX_TITLE", questions.get(finalI3 - 1).getContent()), CHECKBOX_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        });


                        linear_layout.addView(tv_cb);

                        // A pre-filled checkbox row stores empty content, so its shown text is not
                        // copied into the reply unless the user picks again.
                        if (!tv_cb.getText().toString().toLowerCase().contains((getString(R.string.select_all_that_apply)))) {
                            checkboxPos = 1;

                            TempQuestion2 temp3 = new TempQuestion2();
                            temp3.setIndex(questions.get(i).getQuestionId());
                            temp3.setContent("");
                            RapidLogger.e("CHECKBOX", checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString());

                            MyApplication.stringsStory2.put(questions.get(i).getQuestionId(), temp3);


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                // Switch questions show their content beside a CheckBox in read-only mode, checked
                // when the reply is "1", or beside a SwitchCompat when editable. The switch starts
                // unchecked, and its value is read only at submit.
                case "switch":

                    tv_switch = new TextView(this);
                    tv_switch.setLayoutParams(params4);
                    tv_switch.setTextSize(FONT_SIZE);
                    tv_switch.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
                    tv_switch.setPadding(10, 10, 10, 10);
                    tv_switch.setText(questions.get(i).getContent());

                    switch1 = new SwitchCompat(this);
                    switch1.setLayoutParams(params5);
                    tv_switch.setPadding(10, 10, 10, 10);
                    switch1.setGravity(Gravity.END);

                    cb = new CheckBox(this);
                    cb.setLayoutParams(params5);

                    cb.setGravity(Gravity.END);


                    if (questions.get(i).getReply() != null) {
                        boolean result = questions.get(i).getReply().equals("1");
                        if (result) {
                            cb.setChecked(result);
                        } else {
                            cb.setChecked(result);
                        }
                        if (isReadOnly) {
                            cb.setClickable(false);
                        }

                    }

                    LinearLayout lineSwitch = new LinearLayout(this);
                    lineSwitch.setLayoutParams(params);
                    lineSwitch.setOrientation(LinearLayout.HORIZONTAL);
                    lineSwitch.addView(tv_switch);

                    if (isReadOnly) {
                        lineSwitch.addView(cb);
                    } else {
                        lineSwitch.addView(switch1);
                    }


                    linear_layout.addView(lineSwitch);
                    if (isReadOnly) {
                        checkBoxTextView.put(questions.get(i).getQuestionId(), cb);
                    } else {
                        switchList.put(questions.get(i).getQuestionId(), switch1);
                    }
                    break;
                // The breed row shows its reply, or the question text on one ellipsized line. It
                // is registered in the radio map, so the breed result can find it through
                // radioBtnId.
                case "inputDependent":
                    try {
                        tv_id = new TextView(this);
                        tv_id.setTextColor(getResources().getColor(R.color.blue));
                        if (questions.get(i).getReply() != null) {
                            tv_id.setText(questions.get(i).getReply());
                            if (isReadOnly) {
                                tv_id.setEnabled(false);
                                tv_id.setOnClickListener(null);
                                tv_id.setTextColor(getResources().getColor(R.color.black));
                            }

                        } else {
                            tv_id.setText(questions.get(i).getContent().toString());
                            tv_id.setEllipsize(TextUtils.TruncateAt.END);
                            tv_id.setLines(1);

                        }
                        tv_id.setLayoutParams(params4);
                        tv_id.setTextSize(FONT_SIZE);
                        tv_id.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
                        tv_id.setPadding(0, 10, 10, 10);
                        radioButtonTextview.put(questions.get(i).getQuestionId(), tv_id);
                        final int finalII = i;
                        tv_id.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                Log.e("YeahClick", "Click Input Dependent "+petInfoId+" "+questions.get(finalII).getQuestionId());
                                // Without a pet type index, a tap shows a dialog asking the user
                                // to choose the pet type first. Otherwise it opens the breed list
                                // filtered by that type.
                                if (petInfoId == 0) {
                                    final PrettyDialog pDialog = new PrettyDialog(WallPetActivity.this);

                                    pDialog
                                            .setMessage(getString(R.string.select_pet_type))

                                            .setIcon(
                                                    R.drawable.oops_small,
                                                    null,
                                                    new PrettyDialogCallback() {
                                                        @Override
                                                        public void onClick() {
                                                        }
                                                    })

                                            .addButton(
                                                    getString(R.string.ok),
                                                    R.color.pdlg_color_white,
                                                    R.color.brametor_accent_color,
                                                    new PrettyDialogCallback() {
                                                        @Override
                                                        public void onClick() {
                                                            pDialog.dismiss();
                                                        }
                                                    }
                                            ).show();
                                } else {
                                    radioBtnId = questions.get(finalII).getQuestionId();

                                    startActivityForResult(new Intent(getApplicationContext(), countrySelectionActivity.class)
                                            .putExtra("PET_TYPE_ID", petInfoId)
                                            .putExtra("USING_PET_TYPE_ID",true), RADIO_REQUEST_BREED);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                }
                            }
                        });
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(48, 48);
                        imageParams.setMargins(5, 10, 5, 10);
                        imageParams.gravity = Gravity.CENTER_VERTICAL;
                        // Editable rows get a right arrow after the text.
                        if (!isReadOnly) {
                            right = new ImageView(this);
                            right.setLayoutParams(imageParams);
                            right.setImageResource(R.drawable.arrow_black);
                            right.setPadding(5, 5, 5, 5);
                            right.setColorFilter(R.color.gray);
                        }

                        LinearLayout lineInputDependent = new LinearLayout(this);
                        lineInputDependent.setLayoutParams(params);
                        lineInputDependent.setOrientation(LinearLayout.HORIZONTAL);
                        lineInputDependent.addView(tv_id);
                        if (!isReadOnly) {
                            lineInputDependent.addView(right);
                        }

                        linear_layout.addView(lineInputDependent);

                        // Text that does not contain the question content counts as a pre-filled
                        // answer and is stored.
                        if (!tv_id.getText().toString().toLowerCase().contains(questions.get(i).getContent().toString())) {
                            radioPos = 1;

                            TempQuestion2 temp2 = new TempQuestion2();
                            temp2.setIndex(questions.get(i).getQuestionId());
                            temp2.setContent(tv_id.getText().toString());
                            RapidLogger.e("RADIO", tv_id.getText().toString());
                            MyApplication.stringsStory2.put(questions.get(i).getQuestionId(), temp2);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // Only the last image placeholder built gets the chooser tap.
        if (img != null) {
            img.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    selectImage();
                }
            });
        }

        // Opens a picker set to today. The picker's month is zero-based, so day 5 with month 0 is
        // written as "5/1/" followed by the year, and stored under the question at datePos.
        if ((tv_dateTime != null) && (!isReadOnly)) {
            tv_dateTime.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    final Calendar calendar = Calendar.getInstance();
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePickerDialog view, int year, int month, int day) {
                                    try {
                                        String date = day + "/" + (month + 1) + "/" + year;
                                        tv_dateTime.setText(date);
                                        TempQuestion2 tempDate = new TempQuestion2();
                                        tempDate.setIndex(questions.get(datePos).getQuestionId());
                                        tempDate.setContent(tv_dateTime.getText().toString());
                                        MyApplication.stringsStory2.put(questions.get(datePos).getQuestionId(), tempDate);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );
                    datePickerDialog.setAccentColor(getResources().getColor(R.color.brametor_accent_color));
                    datePickerDialog.show(getFragmentManager(), TAG_DATETIME_FRAGMENT);
                }
            });
        }

        // The submit button is hidden in read-only mode.
        if (isReadOnly) {
            btnNext.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
        }

        // Button text is save in about-me mode. Otherwise the final isEdit check picks save-pet or
        // next. Coming from the pet list forces the edit text.
        if (isAboutMe) {
            btnNext.setText(getString(R.string.save));
        } else {
            if (storyFromBiz) {
                if (isEdit) {
                    btnNext.setText(getString(R.string.save));
                } else {
                    btnNext.setText(getString(R.string.next));
                }
            }
            if (isEdit) {
                btnNext.setText(R.string.save_pet);
            } else {
                btnNext.setText(getString(R.string.next));
            }
        }
        if (MyApplication.fromListPet) {
            btnNext.setText(R.string.edit);
        }
        btnNext.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View arg0) {
                // Coming from the pet list, the button opens the editor, and the checks below
                // still run.
                if (MyApplication.fromListPet) {
                    Intent i = new Intent(getApplicationContext(), AddPetOrAboutMeActivity.class);
                    startActivity(i);
                }
                isError = false;
                try {
                    // Checks the questions in order and stops at the first one that fails: it sets
                    // isError, shows the error on that row and scrolls to it. The scroll is
                    // posted, so it runs after the error and focus changes are laid out.
                    for (int i = 0; i < questions.size(); i++) {
                        if (questions.get(i).getType().equals("radioSelector") && (questions.get(i).getRequired() != null)) {
                            if (questions.get(i).getRequired().equals("1")) {
                                if (radioButtonTextview.get(questions.get(i).getQuestionId()).getText().toString().contains(getString(R.string.select_one))) {
                                    isError = true;
                                    radioButtonTextview.get(questions.get(i).getQuestionId()).setError("Please select an answer");
                                    radioButtonTextview.get(questions.get(i).getQuestionId()).requestFocus();
                                    final int newJ = i;
                                    scroll_region.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scroll_region.scrollTo(0, radioButtonTextview.get(questions.get(newJ).getQuestionId()).getBottom());
                                        }
                                    });

                                    break;
                                } else {
                                    radioButtonTextview.get(questions.get(i).getQuestionId()).setError(null);
                                }
                            }
                        }

                        // For checkbox, input and rate questions the required flag is read
                        // directly. A null flag throws here and moves control to the second pass
                        // in the catch block.
                        if (questions.get(i).getType().equals("checkBoxSelector")) {
                            if (questions.get(i).getRequired().equals("1")) {
                                if (checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString().contains(getString(R.string.select_all_that_apply))) {
                                    checkBoxTextView.get(questions.get(i).getQuestionId()).setError("Please select an answers");
                                    checkBoxTextView.get(questions.get(i).getQuestionId()).requestFocus();
                                    final int newJ = i;
                                    scroll_region.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scroll_region.scrollTo(0, checkBoxTextView.get(questions.get(newJ).getQuestionId()).getBottom());
                                        }
                                    });

                                    isError = true;
                                    break;
                                } else {
                                    checkBoxTextView.get(questions.get(i).getQuestionId()).setError(null);
                                }
                            }
                        }

                        if (questions.get(i).getType().equals("inputBox") || questions.get(i).getType().equals("budget") || questions.get(i).getType().equals("numberBox")) {
                            if (questions.get(i).getRequired().equals("1")) {
                                if (isAboutMe) {
                                    if (allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                        allEds.get(questions.get(i).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                        allEds.get(questions.get(i).getQuestionId()).requestFocus();
                                        isError = true;
                                        break;
                                    } else {
                                        // About-me description check on the input with question id
                                        // 2. CJK text needs at least 6 characters. Other text
                                        // needs at least 6 space-separated pieces, so "my dog is
                                        // very nice", with 5, fails.
                                        try {
                                            if (StringHelper.isCJK(allEds.get(2).getText().toString())) {
                                                if (allEds.get(2).getText().toString().length() < 6) {
                                                    allEds.get(2).setError("您的说明至少必须为6个字");
                                                    allEds.get(2).requestFocus();
                                                    isError = true;
                                                    break;
                                                }
                                            } else {
                                                if (allEds.get(2).getText().toString().split(" ").length < 6) {
                                                    allEds.get(2).setError("Your description must be at least six(6) words");
                                                    allEds.get(2).requestFocus();
                                                    isError = true;
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    if (allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                        allEds.get(questions.get(i).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                        allEds.get(questions.get(i).getQuestionId()).requestFocus();
                                        isError = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (questions.get(i).getType().equals("rate")) {
                            if (questions.get(i).getRequired().equals("1")) {
                                if (editTextRate.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                    editTextRate.get(questions.get(i).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                    editTextRate.get(questions.get(i).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }
                            }
                        }

                        // Switch answers are taken from their state at submit time: "1" when
                        // checked, "0" otherwise.
                        if (questions.get(i).getType().equals("switch")) {
                            TempQuestion2 temp = new TempQuestion2();
                            temp.setIndex(questions.get(i).getQuestionId());

                            if (switchList.get(questions.get(i).getQuestionId()).isChecked()) {
                                temp.setContent("1");
                            } else {
                                temp.setContent("0");
                            }


                            MyApplication.stringsStory2.put(questions.get(i).getQuestionId(), temp);
                        }

                        // A location row fails when it is empty or when its lowercased text
                        // contains "location".
                        if (questions.get(i).getType().toLowerCase().contains("location")) {

                            if (allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().equals("") || allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().toLowerCase().contains("location")) {

                                isError = true;
                                allTvLocs.get(questions.get(i).getQuestionId()).setError("Please select a location");
                                allTvLocs.get(questions.get(i).getQuestionId()).requestFocus();
                                final int newJ = i;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, allTvLocs.get(questions.get(newJ).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // If the first pass throws, a second pass repeats the checks without reading
                    // the required flags. Every radio, checkbox, input, rate and location row must
                    // then be filled.
                    e.printStackTrace();
                    for (int i = 0; i < questions.size(); i++) {
                        if (questions.get(i).getType().equals("radioSelector")) {
                            if (radioButtonTextview.get(questions.get(i).getQuestionId()).getText().toString().contains(getString(R.string.select_one))) {
                                isError = true;
                                radioButtonTextview.get(questions.get(i).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions.get(i).getQuestionId()).requestFocus();
                                final int newJ = i;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions.get(newJ).getQuestionId()).getBottom());
                                    }
                                });

                                break;
                            } else {
                                radioButtonTextview.get(questions.get(i).getQuestionId()).setError(null);
                            }
                        }

                        if (questions.get(i).getType().equals("checkBoxSelector")) {
                            if (checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString().contains(getString(R.string.select_all_that_apply))) {
                                isError = true;
                                checkBoxTextView.get(questions.get(i).getQuestionId()).setError("Please select an answer");
                                checkBoxTextView.get(questions.get(i).getQuestionId()).requestFocus();
                                final int newJ = i;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, checkBoxTextView.get(questions.get(newJ).getQuestionId()).getBottom());
                                    }
                                });

                                break;
                            } else {
                                checkBoxTextView.get(questions.get(i).getQuestionId()).setError(null);
                            }
                        } else if (questions.get(i).getType().equals("inputBox") || questions.get(i).getType().equals("budget") || questions.get(i).getType().equals("numberBox")) {
                            if (isAboutMe) {
                                if (allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions.get(i).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                    allEds.get(questions.get(i).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                } else {
                                    try {
                                        if (StringHelper.isCJK(allEds.get(2).getText().toString())) {
                                            if (allEds.get(2).getText().toString().length() < 6) {
                                                allEds.get(2).setError("您的说明至少必须为6个字");
                                                allEds.get(2).requestFocus();
                                                isError = true;
                                                break;
                                            }
                                        } else {
                                            if (allEds.get(2).getText().toString().split(" ").length < 6) {
                                                allEds.get(2).setError("Your description must be at least six(6) words");
                                                allEds.get(2).requestFocus();
                                                isError = true;
                                                break;
                                            }
                                        }
                                    } catch (Exception es) {
                                        es.printStackTrace();
                                    }
                                }
                            } else {
                                if (allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions.get(i).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                    allEds.get(questions.get(i).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }
                            }
                        } else if (questions.get(i).getType().equals("rate")) {
                            if (editTextRate.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                editTextRate.get(questions.get(i).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                editTextRate.get(questions.get(i).getQuestionId()).requestFocus();
                                isError = true;
                                break;
                            }
                        } else if (questions.get(i).getType().equals("switch")) {
                            TempQuestion2 temp = new TempQuestion2();
                            temp.setIndex(questions.get(i).getQuestionId());

                            if (switchList.get(questions.get(i).getQuestionId()).isChecked()) {
                                temp.setContent("1");
                            } else {
                                temp.setContent("0");
                            }


                            MyApplication.stringsStory2.put(questions.get(i).getQuestionId(), temp);
                        } else if (questions.get(i).getType().contains("location")) {

                            if (allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().equals("") || allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().toLowerCase().contains("location")) {

                                isError = true;
                                allTvLocs.get(questions.get(i).getQuestionId()).setError("Please select a location");
                                allTvLocs.get(questions.get(i).getQuestionId()).requestFocus();
                                final int newJ = i;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, allTvLocs.get(questions.get(newJ).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            }
                        }


                    }
                }
                // Nothing is sent while an error is shown; the user fixes the marked row and taps
                // again.
                if (isError) {

                } else {
                    if (!isError) {
                        // Copies each stored answer into its question as the reply, with emojis
                        // removed. It also copies the selected index when present, and the
                        // preferred currency for rate questions. Questions with no map entry, or
                        // with null content, keep their old reply.
                        for (int i = 0; i < questions.size(); i++) {
                            if (!questions.get(i).getType().equals("label")) {
                                if (MyApplication.stringsStory2.get(questions.get(i).getQuestionId()) == null) {

                                } else {
                                    if (MyApplication.stringsStory2.get(questions.get(i).getQuestionId()).getContent() == null) {

                                    } else {
                                        questions.get(i).setReply(EmojiParser.removeAllEmojis(MyApplication.stringsStory2.get(questions.get(i).getQuestionId()).getContent()));
                                        if(MyApplication.stringsStory2.get(questions.get(i).getQuestionId()).getSelectedIndex()!=null){
                                            questions.get(i).setSelectedIndex(MyApplication.stringsStory2.get(questions.get(i).getQuestionId()).getSelectedIndex());
                                        }

                                        if (questions.get(i).getType().equals("rate")) {
                                            questions.get(i).setReplyCurrency(dbUtils.getPreferredCurrency());
                                        }
                                    }
                                }
                            }
                        }

                        final WishDetail2 details = new WishDetail2();
                        details.setQuestion2(questions);

                        // The JSON of the whole question list, replies included, is what the save,
                        // edit and image grid steps receive.
                        final String json = JsonUtil.toJson(details);
                        RapidLogger.e("STORYJSON", json);

                        // The title is the stored answer of the question at list position 1, so
                        // that entry must exist.
                        final String str = MyApplication.stringsStory2.get(questions.get(1).getQuestionId()).getContent();
                        // Resets the upload chain state before a new send.
                        uploaded = 0;
                        imageName.clear();

                        if (isAboutMe) {
                            saveAboutMe(json);
                        } else if (isEdit) {

                            // Edit keeps the existing images by name, so a path "a/b/c.jpg"
                            // becomes "c.jpg".
                            MyApplication.imageNames = new ArrayList<>();

                            for (String image : myImageNames) {
                                String[] imgSplit = image.split("/");
                                MyApplication.imageNames.add(imgSplit[imgSplit.length - 1]);
                            }

                            editPet(str, json, String.valueOf(petId));
                        } else {
                            // New pets continue in the image grid screen with the JSON and the
                            // title. Its RESULT_OK closes this screen through ADD_PET_CODE.
                            Intent intent = new Intent(getApplicationContext(), ImageGridActivity2.class);
                            intent.putExtra("JSON", json);
                            intent.putExtra("NAME_TITLE", str);
                            startActivityForResult(intent, ADD_PET_CODE);
                        }
                    }
                }

            }

        });

        // Drops any further queued init runs, so a second posted build does not add the rows
        // again.
        mHandlerInit.removeCallbacks(mRunnableInit);

    }

    /**
     * Picks a coordinate for the location row. It uses the live LocationService fix when both
     * parts are not 0, then the saved previous location, then the country lookup; any exception
     * also falls back to the lookup. The chosen point is kept in MyApplication.userLocation and
     * turned into text by setAddrText.
     */
    private void gettingCurrentLocation(final TextView myLocation) {
        try {
            LatLng latLng;
            latLng = new LatLng(LocationService.latitude, LocationService.longitude);
            if (latLng.latitude != 0 && latLng.longitude != 0) {
                MyApplication.userLocation = latLng;
                setAddrText(MyApplication.userLocation, myLocation);
            } else {
                latLng = globV.getMyPreviousLocation();
                if (latLng != null && latLng.latitude != 0 && latLng.longitude != 0) {
                    MyApplication.userLocation = latLng;
                    setAddrText(MyApplication.userLocation, myLocation);
                } else {
                    callCountryInfo(myLocation);

                }
            }
        } catch (Exception e) {
            callCountryInfo(myLocation);
            e.printStackTrace();
        }
        // Clears queued lookups, so one that was posted and not yet run does not repeat this work.
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Asks the server for a country coordinate and shows its address. On failure it logs the
     * message and uses a fixed fallback coordinate, so the row still gets an address lookup.
     */
    public void callCountryInfo(final TextView location_text) {
        new GetCountryInfoTask(WallPetActivity.this, false) {
            @Override
            public void OnApiResult(int responseJson, int ErrorOccurs, String ErrorMessage) {
                if (ErrorOccurs == 1) {
                    LatLng latLng = new LatLng(getJson().getLatitude(), getJson().getLongitude());
                    MyApplication.userLocation = latLng;
                    setAddrText(MyApplication.userLocation, location_text);

                } else {
                    try {
                        Log.e("Failreaseon", ErrorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    MyApplication.userLocation = new LatLng(40.7127837, -74.0059413);
                    setAddrText(MyApplication.userLocation, location_text);

                }
            }
        }.callApi();
    }

    /**
     * Reverse-geocodes the point off the main thread and writes a short address into the given
     * row. A null point, or one with a zero part, does nothing. The backend geocoder is tried
     * first, with GeoCodeAddress as the fallback when it throws.
     */
    private void setAddrText(final LatLng latLng, final TextView myLocation) {
        try {
            if (null != latLng) {
                if (latLng.latitude != 0 && latLng.longitude != 0) {
                    new AsyncTask<String, Void, String>() {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected String doInBackground(String... unused) {
                            try {
                                addr = MapUtils.GeoCodeAddressBackEndNew(latLng.latitude, latLng.longitude, globV, WallPetActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("gotError", "got error on Geocode " + e);
                                addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), globV);
                            }
                            // Country names and ids are parallel arrays. The id at the index whose
                            // name matches the geocoded country is kept, or an empty string when
                            // no name matches.
                            String[] country = getResources().getStringArray(R.array.country_names_array);
                            String[] country_id = getResources().getStringArray(R.array.country_ids_array);
                            int iCountry = 0;
                            String final_country_id = "";
                            for (iCountry = 0; iCountry < country_id.length; iCountry++) {
                                if (country[iCountry].equals(addr.get("country"))) {
                                    final_country_id = country_id[iCountry];
                                    break;
                                }
                            }

                            MyApplication.fullAddress = addr.get("full_address");
                            MyApplication.countryId = final_country_id;
                            try {
                                // Short label order is street1 with street2, then street1 with
                                // city, then city, then country. street1 "Main St" with an empty
                                // street2 and city "Springfield" gives "Main St, Springfield".
                                if (!addr.get("street1").equals("") && !addr.get("street2").equals("")) {
                                    requiredLocation = addr.get("street1") + ", " + addr.get("street2");
                                } else if (!addr.get("street1").equals("") && addr.get("street2").equals("") && !addr.get("city").equals("")) {
                                    requiredLocation = addr.get("street1") + ", " + addr.get("city");
                                } else if (!addr.get("city").equals("")) {
                                    requiredLocation = addr.get("city");
                                } else {
                                    requiredLocation = addr.get("country");
                                }
                                // Remembers the point as the temporary location, which init
                                // prefers for the next location row.
                                globV.setMyTempPreviousLocation(latLng);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return requiredLocation;
                        }

                        @Override
                        protected void onPostExecute(String myAddress) {
                            super.onPostExecute(myAddress);

                            // Back on the main thread, the text is shown and stored as the answer
                            // of the question at locationPos.
                            myLocation.setText(myAddress);


                            TempQuestion2 temp = new TempQuestion2();
                            temp.setIndex(questions.get(locationPos).getQuestionId());
                            temp.setContent(myLocation.getText().toString());
                            MyApplication.stringsStory2.put(questions.get(locationPos).getQuestionId(), temp);


                        }

                    }.execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses one image and sends it on the main thread. Each success counts the image, records
     * its name and sends the next one in order; after the last it edits or adds the pet. A failed
     * send offers a retry through failImageUpload, and a null compressed path shows an alert and
     * stops.
     */
    private void upload(final String title, final Image image, final int pos, final String json) {

        filePath = imageProcessingUtil.compressImage(image.path);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (filePath != null) {
                    new ImageMultiUploadTask(WallPetActivity.this, true, pos, images.size()) {
                        @Override
                        public void OnApiResult(int responseJson, int ErrorOccurs, String ErrorMessage) {
                            if (ErrorOccurs == 1) {
                                uploaded++;
                                RapidLogger.e("UPLOADED", uploaded + "");
                                imageName.add(image.getImageName());
                                // uploaded is both the number sent and the index of the next
                                // image. With 3 images, after the first success uploaded is 1 and
                                // images[1] goes next; after the third it equals the size and the
                                // chain ends.
                                if (uploaded != images.size()) {
                                    upload(title, images.get(uploaded), uploaded + 1, json);
                                } else {
                                    if (MyApplication.imageNames == null) {
                                        MyApplication.imageNames = new ArrayList<>();
                                    }
                                    MyApplication.imageNames.addAll(imageName);
                                    if (isEdit) {
                                        editPet(title, json, String.valueOf(petId));
                                    } else {
                                        // For a new pet, the last image's name is passed to
                                        // addpet. All the names are in MyApplication.imageNames.
                                        addpet(title, json, image.getImageName());
                                    }

                                }
                            } else {
                                // A failure offers to retry the image at the current uploaded
                                // index, with the position one higher.
                                failImageUpload(title, images.get(uploaded), uploaded + 1, json);
                            }
                        }
                    }.callApi(filePath);
                } else {
                    PopUpMsg.DialogServerMsg(WallPetActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                }
            }
        });
    }

    /**
     * Asks whether to retry a failed image. Yes runs upload again with the same image, position
     * and JSON; no closes the dialog and stops the chain.
     */
    private void failImageUpload(final String title, final Image image, final int pos, final String json) {
        final PrettyDialog pDialog = new PrettyDialog(this);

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
                        })

                .addButton(
                        getString(R.string.yes),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                upload(title, image, pos, json);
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
    }

    /**
     * Offers camera, gallery or cancel. Camera and gallery first check their permissions and ask
     * when any are missing; onRequestPermissionsResult starts the picker after a grant. The dialog
     * closes after each button.
     */
    private void selectImage() {
        final PrettyDialog pDialog = new PrettyDialog(this);

        pDialog
                .setIcon(
                        R.drawable.oops_small,
                        null,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                .addButton(
                        getString(R.string.take_photo),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                if (!hasPermissions(WallPetActivity.this, PERMISSIONS_CAM)) {
                                    ActivityCompat.requestPermissions(WallPetActivity.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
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
                                if (!hasPermissions(WallPetActivity.this, PERMISSIONS_STO)) {
                                    ActivityCompat.requestPermissions(WallPetActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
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
    }

    /**
     * Opens the camera helper, whose result is handled under SELECT_CAMERA_REQUEST_CODE.
     * Exceptions are only printed.
     */
    private void startCamera() {
        try {
            Camera.OpenCamera(this, SELECT_CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the gallery. onActivityResult handles request code 2000 for one pick or several.
     */
    private void startGallery() {
        try {
            Gallery.OpenGalleryOnly(this, 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the images in a two-column grid inside a dialog that cannot be cancelled, so only OK
     * closes it. OK replaces images with the adapter's updated list and redraws the thumbnails.
     */
    private void showAlertDialog(final ArrayList<Image> images) {
        gridLayoutManager = new GridLayoutManager(this, 2);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new RViewEditImageGridAdapter(images, recyclerView, this);
        recyclerView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(recyclerView);
        builder.setTitle(R.string.edit);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                WallPetActivity.this.images = new ArrayList<>();
                WallPetActivity.this.images.addAll(adapter.getUpdatedItem());
                updateImage(WallPetActivity.this.images);
            }
        });
        builder.show();
    }

    /**
     * Redraws the thumbnail strip. It clears image_layout, shows the first image in the pet photo,
     * and, when an image placeholder exists, adds a 100 by 100 thumbnail per image in a horizontal
     * RadioGroup. Each thumbnail opens the edit dialog. A null or empty list leaves the strip
     * empty.
     */
    private void updateImage(final ArrayList<Image> images) {
        image_layout.removeAllViews();
        if (images != null && images.size() != 0) {
            rg = new RadioGroup(this);
            rg.setLayoutParams(params2);
            rg.setOrientation(RadioGroup.HORIZONTAL);
            rg.setHorizontalScrollBarEnabled(true);
            addPetPhoto.setImageURI(Uri.fromFile(new File(images.get(0).path)));
            for (int i = 0; i < images.size(); i++) {
                if (img != null) {
                    img = new SimpleDraweeView(this);
                    img.setLayoutParams(params3);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setImageURI(Uri.fromFile(new File(images.get(i).path)));
                    rg.addView(img);

                    img.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            showAlertDialog(images);
                        }
                    });

                }
            }
            image_layout.addView(rg);
        }
    }

    /**
     * Confirms a deletion: yes calls deleteItem with the id, and no just closes the dialog. Errors
     * while building the dialog are printed.
     */
    public void deleteDialog(Context ctx, String title, String msg, final int id) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(ctx);
            pDialog
                    .setTitle(title)
                    .setMessage(msg)

                    .setIcon(
                            R.drawable.oops_small,
                            null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })

                    .addButton(
                            getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    deleteItem(id);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the pet by id. Success marks the wall for refresh, shows a toast and finishes.
     * Failure shows the server message, or a network problem alert when there is none.
     */
    private void deleteItem(int id) {
        new DeletePetTask(WallPetActivity.this, false) {
            @Override
            public void OnApiResult(int responseJson, int ErrorOccurs, String ErrorMessage) {
                if (ErrorOccurs == 1) {
                    RapidLogger.e("PET", "success delete");
                    MyApplication.addedPetToWall = true;
                    Toast.makeText(WallPetActivity.this, "Pet deleted", Toast.LENGTH_SHORT).show();

                    finish();
                } else {
                    if (ErrorMessage == null) {
                        PopUpMsg.DialogServerMsg(WallPetActivity.this, getString(R.string.alert), ctx.getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(WallPetActivity.this, getString(R.string.alert), ErrorMessage);
                    }
                }
            }
        }.callApi(String.valueOf(id));
    }

    /**
     * Ends the app-indexing view action begun in onStart, then requests a garbage collection.
     */
    @Override
    protected void onStop() {
        super.onStop();
        FirebaseUserActions.getInstance().end(getIndexApiAction());
        System.gc();
    }

    /**
     * Requests a garbage collection after the activity is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Builds the app-indexing view action named WallPet. onStart and onStop each build their own
     * instance with the same values.
     */
    public Action getIndexApiAction() {
        return Actions.newView("WallPet", "http://[ENTER-YOUR-URL-HERE]");
    }

    /**
     * Starts the app-indexing view action that onStop ends.
     */
    @Override
    public void onStart() {
        super.onStart();
        FirebaseUserActions.getInstance().start(getIndexApiAction());
    }

    /**
     * Required by the date picker listener interface; nothing happens here when the date changes.
     */
    @Override
    public void onDateChanged() {

    }
}
