/*
 * Builds a question form at runtime from JSON passed in the launching intent, then validates the
 * answers and submits them. onCreate reads the extras, wraps scalar radio selections in arrays,
 * orders the questions and posts init. init makes one view per question type and wires handlers
 * that store answers in MyApplication.stringsStory by question id. Location fields fill in
 * asynchronously, either from a two-slot geocode cache or from the nested AsyncTask classes, which
 * write into both activity fields and static MyApplication state. dataValidation checks required
 * fields, serialises the answers with location data, and routes to image upload, contact screens,
 * a request send or edit, editTask or nextPage.
 */
package com.brametor.android.Activities;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.R;
import com.brametor.android.controller.Controller;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.model.addServiceRequest.Request_Info;
import com.brametor.android.model.requestInfo.Item;
import com.brametor.android.model.retrieveDealDetail.TempQuestion;
import com.brametor.android.model.retrieveDealDetail.WishDetail2;
import com.brametor.android.model.retrieveDealDetail.WishDetail;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.AddMyRequestTask2;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.EditRequestTask;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.CallingGlide.CallGlide;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil2;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.HideKeyBoard;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.StringHelper;
import com.brametor.android.utilities.TextUtil;
import com.darsh.multipleimageselect.models.Image;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brametor.android.MyApplication;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.RViewEditImageGridAdapter;
import com.brametor.android.model.OpenBiz.ServiceLocation;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.model.requestInfo.ResponseInfo;
import com.brametor.android.model.requestInfo.UserInfo_;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.model.retrieveDealDetail.Question2;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.squareup.picasso.Picasso;
import com.vdurmont.emoji.EmojiParser;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import me.toptas.fancyshowcase.FancyShowCaseView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the story questionnaire from intent extras. Questions come from STORY, REQUEST_INFO or
 * REQUEST_INFO_BOOK_AGAIN, are sorted, and are shown once init runs.
 *
 * Story screen whose back handling warns about losing unsaved answers, or goes back directly when
 * nothing would be lost.
 *
 * Form screen whose answers are saved in MyApplication.stringsStory, keyed by question index. Rows
 * are found through the maps below, keyed by question id.
 *
 * The activity builds a question form at runtime from questions. Each answer is written to
 * MyApplication.stringsStory, keyed by question id.
 *
 * Story page
 *
 * Lets the user describe a request from question answers and picture choices, then sends the edit
 * or moves on to the next create-listing step. Much of its state lives in static MyApplication
 * fields, so the order of writes and resets below matters to other screens.
 */
public class StoryActivity3 extends AppCompatActivity implements ConstantUtil {

    private static final String FONT_FAMILY = "sans-serif-light";
    /**
     * Size passed to setTextSize for most generated question views. Without a unit argument
     * setTextSize treats the number as scaled pixels, so the text follows the user's font scale.
     * Hint captions use their own size of 14.
     */
    private static final int FONT_SIZE = 20;
    private static final String STATE_TEXTVIEW = "STATE_TEXTVIEW";
    private static final String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";

    /**
     * These single-view fields always point at the latest view of their kind that init created.
     * When two questions share a type, the earlier view is reachable only through the id-keyed
     * maps below, which is why click handlers and validation look views up there. onBackPressed
     * and sendRequest still read tv_cb, tv_rb and tv_dateTime directly, so they see only the last
     * such field.
     */
    TextView tv_time, tv_rb, tv_cb, tv_location, tv_location_to, tv_dateTime, tv_header, tv_switch, titleQuestionnaire, askButton, rate_tv;
    TableRow tr;
    LinearLayout linear_layout, image_layout, outer_image_layout, inner_image_layout;
    ImageView image_header;
    /**
     * Read from the ISFAVORITE int extra and 0 when absent. The Next button treats the value 1,
     * together with userIsFavorite, as a private request to serviceId that skips the options
     * dialog.
     */
    private int isFavorite;
    public UserInfo_ userInfo;
    LinearLayout.LayoutParams params, paramsHint, params2, params1, params3, params4, paramsEditText, params5;
    CheckBox cb;
    RadioButton rb;
    EditText ed;
    EditText rate_ed;
    ImageView imgPlus;
    ImageView img;
    RadioGroup rg, rg2;
    List<CheckBox> allCbs;
    ArrayList<Integer> cbPos;
    SwitchCompat switch1;
    public ResponseInfo responses;

    /**
     * Address of the automatically filled location, as a map with keys such as lat, lng,
     * full_address, street1, street2, city, state and country. convertToJson and AddressText write
     * it. Location clicks pass it to the search screen, and picked results are compared with it to
     * see whether the user moved the point.
     */
    HashMap<String, String> addr;
    /**
     * Address last returned by the location search screen or rebuilt by ReloadFromParsingError.
     * When its lat or lng text differs from addr, LocationMakeRequest turns true, and later
     * location clicks send this map instead of addr.
     */
    HashMap<String, String> addrSelected;

    ArrayList<String> selectedStrings;
    /**
     * JSON handed to JsonUtil.toModel for the REQUEST_INFO and REQUEST_INFO_BOOK_AGAIN extras. It
     * holds either the rewritten question array or the untouched description, and it keeps its
     * previous value when the description is null or empty.
     */
    String questionToConvert, currentAnswer = "";
    ScrollView scroll_region;
    public ImageProcessingUtil imageProcessingUtil;
    public Button btnNext;
    TextView tv;
    public TextView header;

    /**
     * Text, budget and number EditTexts keyed by question id. Validation finds fields here. The
     * personal item handler writes accumulated replies through Controller into id 6, or into 106
     * when 6 has no field.
     */
    HashMap<Integer, EditText> allEds = new HashMap<Integer, EditText>();
    /**
     * Amount fields of rate questions keyed by question id. Validation reads them to check
     * required rates, because the rate answer itself is written only by the text watcher.
     */
    HashMap<Integer, EditText> editTextRate = new HashMap<Integer, EditText>();
    List<TextView> allTvs = new ArrayList<TextView>();
    //Key :  field id ;  Value:  TextView id
    HashMap<Integer, TextView> allTvLocs = new HashMap<Integer, TextView>();
    /**
     * Date and time TextViews keyed by question id. A picker callback therefore updates the view
     * of the question it was opened for, even after tv_dateTime or tv_time has been reassigned to
     * a later field.
     */
    HashMap<Integer, TextView> multiDate = new HashMap<Integer, TextView>();
    HashMap<Integer, TextView> multiTime = new HashMap<Integer, TextView>();
    HashMap<Integer, List<CheckBox>> cbWithId = new HashMap<Integer, List<CheckBox>>();
    /**
     * Radio selector TextViews keyed by question id. A RADIO_REQUEST_CODE result finds its view
     * through radioBtnId. The personal item handler writes the item count into the view with id 2,
     * or 102 when 2 is absent.
     */
    HashMap<Integer, TextView> radioButtonTextview = new HashMap<Integer, TextView>();
    /**
     * Checkbox selector TextViews keyed by question id. The personal item handler fills ids 4 and
     * 8 through Controller, or 104 and 108 when those have no view. CHECKBOX_REQUEST_CODE results
     * find their view through checkBoxId.
     */
    HashMap<Integer, TextView> checkBoxTextView = new HashMap<Integer, TextView>();
    /**
     * Personal item selector TextViews keyed by question id, looked up through personalId when
     * PERSONAL_REQUEST_CODE returns.
     */
    HashMap<Integer, TextView> personalTextView = new HashMap<Integer, TextView>();

    /**
     * Switches keyed by question id. A switch has no change listener; its state becomes "1" or "0"
     * in stringsStory only while dataValidation walks the questions.
     */
    HashMap<Integer, SwitchCompat> switchList = new HashMap<Integer, SwitchCompat>();

    List<RadioGroup> allRbs = new ArrayList<RadioGroup>();
    List<RadioButton> allRbuttonss = new ArrayList<RadioButton>();
    List<ImageView> allImgs = new ArrayList<ImageView>();

    /**
     * Reassign flag text chosen in dataValidation right before a send. It is "0" when
     * showPopUpOnlythis is set, "1" otherwise, and null for sendRequest.
     * sendRequestWithAssignAllowed converts it with Integer.parseInt, so it must hold a digit when
     * that method runs.
     */
    String reassignValue = null;
    /**
     * EDIT_SERVICE_DESC extra. Together with storyFromBiz it makes the submit call editTask
     * instead of nextPage and labels the button as save. It also lets back leave without a warning
     * when no compared answer changed.
     */
    public boolean isEdit = false;
    /**
     * EDIT_REQUEST extra. It shows the image header, locks both location fields and labels the
     * button update or save. It routes the submit to editRequest and enables the pet count
     * baseline in init.
     */
    public boolean isRequestEdit = false;
    /**
     * BACKTO_AFTER_REQUEST extra. After a successful edit it sends the user through success()
     * instead of opening RequestInfoActivity2.
     */
    public boolean backToAfterRequest = false;
    /**
     * Set by dataValidation when any check fails, and reset to false at the start of each
     * validation. It decides whether the progress dialog is dismissed or the submit continues.
     */
    public boolean isError = false;

    String[] strings;
    /**
     * Contact data compared in dataValidation. onCreate fills them from DbUtils. When any of
     * email, mobile or username is empty there, they come instead from callAccountProfile's
     * asynchronous callback, so they may still be empty if the user submits before that call
     * returns.
     */
    String myEmail = "";
    String mobileNum = "";

    /**
     * Short display text for a location field. convertToJson, AddressText and the two sitter tasks
     * write it and return it as the field text; the tasks write it from their background thread.
     */
    String requiredLocation = "";
    Handler mHandlerInit = new Handler();
    /**
     * init() runs through mHandlerInit, so it is called on whichever thread's looper the handler
     * was created on, when the runnable is posted.
     *
     * Posted to a handler made on the main thread, so init runs only after onCreate has finished
     * reading the extras.
     *
     * init is posted through mHandlerInit rather than called directly, and at its end it removes
     * this runnable from the handler.
     */
    Runnable mRunnableInit = new Runnable() {
        @Override
        public void run() {
            init();
        }
    };

    /**
     * Number of images uploaded so far in the current submit. It is also the index of the next
     * image to send, and dataValidation resets it to 0 before each attempt.
     */
    int uploaded = 0;
    /**
     * Path of the compressed image for the current upload. When compression returns null, upload
     * shows the failure dialog instead of starting a task.
     */
    String filePath = "";
    /**
     * Server names of uploaded images, in upload order. The list is cleared before each submit,
     * and every send and edit path sends it as the request image list.
     */
    ArrayList<String> imageName = new ArrayList<>();
    int value;
    private long mLastClickTime = 0L;

    /**
     * These must equal the literals 123 and 124 that selectImage passes to requestPermissions.
     * onRequestPermissionsResult dispatches on the fields to start the camera or the gallery after
     * a grant.
     */
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;

    /**
     * Output of the last Compressor run, shared by the gallery result handler and updateImage.
     * Each compression overwrites it; when a compression throws IOException, the file from the
     * previous run is the one used next.
     */
    private File compressedImage;

    /**
     * FOR_BIZ extra, true when the form describes a business service instead of a request. It
     * switches the header, validation rules, back handling, button labels and the submit path, and
     * it skips the profile lookup.
     */
    private boolean storyFromBiz = false;
    /**
     * DISABLE extra. It disables the location field and makes every address lookup store its point
     * in MyApplication.userLocationBusiness instead of the user's remembered location.
     */
    private boolean disableLocationFromBusiness = false;
    /**
     * USING_LOCATION_SITTER extra. It prefills locations from the sitter service and sends submits
     * through the options dialog. Like the favorite flag below, it turns false once the user picks
     * a location of their own.
     */
    private boolean usingLocationSitter = false;
    /**
     * True once the user picked a place whose coordinates differ from the automatically filled
     * addr. Location clicks then send addrSelected with PARSING_ALREADY_CHANGE set to true.
     */
    private boolean LocationMakeRequest = false;
    private boolean usingLocationSitterFavorite = false;
    private boolean userIsFavorite = false;

    /**
     * Request codes for startActivityForResult. onActivityResult compares against these fields,
     * and also against the literals 2000 for gallery results and 1 for camera results.
     */
    public int RADIO_REQUEST_CODE = 111, PERSONAL_REQUEST_CODE = 115, CHECKBOX_REQUEST_CODE = 112,
            LOCATION_REQUEST_CODE = 119, CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE = 120;
    /**
     * Question id of the radio field whose chooser is open. The click handler sets it, and the
     * RADIO_REQUEST_CODE result uses it to find the view and the stringsStory key.
     */
    public int radioBtnId = 0;
    /*variable for comparing*/
    private String firstTimeDataInputBox;

    private String radioBtn;
    /**
     * Original radio and checkbox replies captured in onBackPressed. Both default to "1", the same
     * text onBackPressed uses when the matching view does not exist, so a form without that kind
     * of field never counts as changed.
     */
    private String firstTimeRadioButton = "1";
    private String checkBox;
    private String firstTimeDatacheckBox = "1";

    /**
     * Question ids of the checkbox and personal item fields whose chooser is open; -1 until a
     * field is clicked.
     */
    public int checkBoxId = -1;
    public int personalId = -1;
    /**
     * REQUESTITEMID extra. It is used as the service id when MyApplication.RequestItemID is empty,
     * and is then copied into it.
     */
    private String requestItemId;

    /**
     * Images picked for the request, in the order they were added. upload walks this list by the
     * uploaded index, and the grid dialog can replace it.
     */
    ArrayList<Image> images;
    RViewEditImageGridAdapter adapter;
    /**
     * Question ids of the location and location_to fields. Asynchronous address lookups store
     * their text in stringsStory under the id passed at start, and the location click sends
     * locationId as pos.
     */
    public int locationId = 0, locationId2 = 0, max = 0;
    int datePos = 0;
    private final int SELECT_CAMERA_REQUEST_CODE = 1;

    /**
     * SERVICE-ID extra, read only when one of the two sitter flags is present. Submits use it as
     * ServiceUserID for a private request and as sourceServiceUserId in the options dialog.
     */
    private String serviceId;
    private Drawable locationImg, warning_icon;

    SharedPreferences sharedPreferencesRequest;
    SharedPreferences sharedpreferences;
    ProgressDialog pd;
    RequestInfo myRequestInfo;
    com.brametor.android.model.retrieveApplicantOffer.RequestInfo myRequestInfo2;

    /**
     * Must equal the literal 155 used by init's permission requests, so a grant or denial reaches
     * the location branch of onRequestPermissionsResult. 156 is used only on the place picker
     * path.
     */
    private final int PERMISSION_ALL = 155;
    private final int PERMISSION_PLACEPICKER = 156;
    DbUtils dbUtils;
    /**
     * Sitter locations parsed from the intent. When they are null or hold no data, the tasks fall
     * back to MyApplication.usingSitterLocation or usingSitterLocationFavorite.
     */
    MyServices sitterLocation;
    ServiceLocation sitterLocationFavorite;
    /**
     * Selected personal item indexes. A saved reply's selectedIndex array seeds them, and the
     * INDEX extra of each result replaces them, so reopening the list screen preselects them.
     */
    ArrayList<Integer> indexes = new ArrayList<>();
    GridLayoutManager gridLayoutManager;
    MyApplication globV;
    FancyShowCaseView mFancyShowCaseView;

    /**
     * Permission groups: fine location for filling location fields, camera for taking a photo, and
     * read plus write storage for the gallery. hasPermissions needs every permission of a group
     * granted.
     */
    String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    String[] PERMISSIONS_CAM = new String[]{
            Manifest.permission.CAMERA,
    };
    String[] PERMISSIONS_STO = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * ADD_SERVICE parcelable for business listings. The serialised answers are stored in it as the
     * service description before nextPage forwards it to RateListActivity.
     */
    public ServiceInfo serviceInfo;
    /**
     * Server form of the date answer, built with the pattern yyyy-MM-dd HH:mmZ and stored in
     * stringsStory, while the field shows 12-hour text.
     */
    String dateTimeForServer = "";

    /**
    * ---------------retrive wishDetail--------------
    * */
    ArrayList<Question> questions;

    Dialog d;

    /**
     * True after every picked image has been uploaded, so a later validation on the same screen
     * submits without uploading again.
     */
    public boolean isUpload = false;
    public boolean containChecbox = false;
    public boolean fromRequestTab = false;

    /**
     * Baseline numbers taken when the form opens: the first integer radio reply while editing a
     * request, and the first numberBox reply. editRequest fills the changed* pair from the
     * submitted answers and compares the two pairs to decide which change popup to flag.
     */
    int petCountValue = 0;
    int numberFieldValue = 0;
    int changedPetCountValue = 0;
    int changedNumberFieldValue = 0;
    boolean firstQuestionRadioButton = false;
    boolean firstQuestionNumberBox = false;

    String username = "";

    /**
     * SUB_CATEGORY extra, also copied into MyApplication.requestSubCategory. It is passed to
     * AddPhoneActivity, which gets the shared copy when this one is empty.
     */
    String subCategory = "";
    /**
     * Language id text sent with each request. It starts as "1", and onCreate replaces it from the
     * app locale, or from the system locale when the app locale is not one of the listed codes.
     */
    String language = "1";
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Returns false at the first permission that is not granted. Both version branches run the
     * same ActivityCompat check. Below API 16, or with a null context or permission list, it
     * returns true without checking anything.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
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
     * Dispatches on the codes passed to requestPermissions: 155 fills the location fields, 156
     * starts the place picker, and 123 and 124 start the camera or gallery. An empty grant array
     * means the request was cancelled and is handled like a denial. For locations a denial falls
     * back to the IP-based country info; for the camera and gallery nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // A non-zero remembered latitude means a usable earlier point exists.
                    // setMyAddressSelect is cleared so that a text chosen on an earlier search
                    // does not override the new geocode.
                    if (globV.getMyTempPreviousLocation().latitude != 0) {
                        Log.e(getClass().getSimpleName(), "Previous location found");
                        MyApplication.setMyAddressSelect = null;
                        setAddrText(globV.getMyTempPreviousLocation(), tv_location, locationId);
                        if (tv_location_to != null) {
                            MyApplication.setMyAddressSelect = null;
                            setAddrText(globV.getMyTempPreviousLocation(), tv_location_to, locationId2);
                        }
                    } else {
                        Log.e(getClass().getSimpleName(), "Previous location not found");
                        gettingCurrentLocation(tv_location, locationId);
                        if (tv_location_to != null) {
                            gettingCurrentLocation(tv_location_to, locationId2);
                        }
                    }
                } else {
                    // permission denied: fall back to the country info
                    callCountryInfo(tv_location, locationId);
                    if (tv_location_to != null) {
                        callCountryInfo(tv_location_to, locationId2);
                    }
                }
                break;
            }

            // For the place picker, a denial refills only the destination field; the from field
            // keeps whatever it showed.
            case PERMISSION_PLACEPICKER: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPLacePicker();
                } else {
                    // permission denied: fall back to the country info
                    if (tv_location_to != null) {
                        callCountryInfo(tv_location_to, locationId2);
                    }
                }
                break;
            }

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
        }
    }

    /**
     * Sets up the window, reads every extra into fields and static MyApplication state, builds the
     * question list and posts init. Order matters: init runs after onCreate returns because it is
     * posted to the handler, and its location logic consults the flags read here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story2);
        // Requests portrait on every API level except 26, where the call is skipped. Any exception
        // from the request is only logged.
        try {
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {


            Window windowGet;
            windowGet = getWindow();

            View decorView = getWindow().getDecorView();
            // From API 23 the status bar turns white with dark icons; older levels clear all
            // system UI visibility flags.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                windowGet.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Views from the layout. linear_layout receives every generated field, inner_image_layout
        // the camera icons and image_layout the thumbnails of picked images.
        scroll_region = (ScrollView) findViewById(R.id.scroll_region);
        btnNext = (Button) findViewById(R.id.btnNext);
        header = (TextView) findViewById(R.id.story_header);
        linear_layout = (LinearLayout) findViewById(R.id.edit_text_layout);
        image_layout = (LinearLayout) findViewById(R.id.image_layout);
        outer_image_layout = (LinearLayout) findViewById(R.id.outer_image_layout);
        inner_image_layout = (LinearLayout) findViewById(R.id.inner_image_layout);
        image_header = (ImageView) findViewById(R.id.image_header);

        globV = (MyApplication) getApplicationContext();


        // Both drawables get explicit 40 by 40 pixel bounds because setCompoundDrawables, unlike
        // setCompoundDrawablesWithIntrinsicBounds, draws nothing when bounds are unset.
        locationImg = getResources().getDrawable(R.drawable.location);
        locationImg.setBounds(0,0,40,40);

        warning_icon = getResources().getDrawable(R.drawable.ic_info_outline_white_24dp);
        warning_icon.setBounds(0,0,40,40);


        // SRC_IN keeps the icon's shape and paints it red. This icon marks radio, checkbox and
        // personal fields whose chooser returned the placeholder.
        warning_icon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN));

        // Every handler writes into this static map, so replacing it here starts the screen with
        // no answers and drops whatever another screen left in it.
        MyApplication.stringsStory = new HashMap<>();
        imageProcessingUtil = new ImageProcessingUtil(this);
        dbUtils = new DbUtils();

        // Layout params shared by many generated views, with margins in pixels. params leaves a 50
        // pixel gap below fields, params1 and params2 leave 10 on each side, params3 fixes
        // thumbnails at 100 by 100, and params4 with weight 1 lets a switch label take the free
        // width beside the switch.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 10, 20, 50);

        params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(20, 10, 20, 10);

        params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(20, 10, 20, 10);

        params3 = new LinearLayout.LayoutParams(100, 100);
        params3.setMargins(50, 30, 50, 30);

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

        // Each boolean extra is read only when present, so an absent extra keeps the field default
        // of false.
        if (getIntent().hasExtra("FOR_BIZ")) {
            storyFromBiz = getIntent().getBooleanExtra("FOR_BIZ", false);
        }

        if (getIntent().hasExtra("EDIT_SERVICE_DESC")) {
            isEdit = getIntent().getBooleanExtra("EDIT_SERVICE_DESC", false);
        }

        if (getIntent().hasExtra("DISABLE")){
            disableLocationFromBusiness = getIntent().getBooleanExtra("DISABLE", false);
        }

        // SERVICE-ID is read only under one of the two sitter flags. With neither extra present,
        // serviceId stays null and the options dialog records no source id.
        if (getIntent().hasExtra("USING_LOCATION_SITTER")){
            usingLocationSitter = getIntent().getBooleanExtra("USING_LOCATION_SITTER", false);
            if (getIntent().hasExtra("SERVICE-ID")){
                serviceId = getIntent().getStringExtra("SERVICE-ID");
            }
        }

        if (getIntent().hasExtra("USING_LOCATION_SITTER_FAVORITE")){
            usingLocationSitterFavorite = getIntent().getBooleanExtra("USING_LOCATION_SITTER_FAVORITE", false);
            if (getIntent().hasExtra("SERVICE-ID")){
                serviceId = getIntent().getStringExtra("SERVICE-ID");
            }
        }

        if (getIntent().hasExtra("REQUESTITEMID")){
            requestItemId = getIntent().getStringExtra("REQUESTITEMID");
        }

        if (getIntent().hasExtra("USER_ISFAVORITE")){
            userIsFavorite = getIntent().getBooleanExtra("USER_ISFAVORITE", false);
        }

        if (getIntent().hasExtra("ISFAVORITE")){
            isFavorite = getIntent().getIntExtra("ISFAVORITE", 0);
        }

        // A sitter extra that fails to parse is logged and leaves the model null; init then falls
        // back to the shared sitter location held in MyApplication.
        if (usingLocationSitter){
            if (getIntent().hasExtra("SERVICE_LOCATION_SITTER")){
                try {
                    String myInfo = getIntent().getStringExtra("SERVICE_LOCATION_SITTER");
                    Log.e("sitterLocation",myInfo);

                    sitterLocation =
                            JsonUtil.toModel(myInfo,
                                    MyServices.class);

                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        else if (usingLocationSitterFavorite){
            if (getIntent().hasExtra("SERVICE_LOCATION_SITTER_FAVORITE")){
                try {
                    String myLocationFavorite = getIntent().getStringExtra("SERVICE_LOCATION_SITTER_FAVORITE");
                    Log.e("sitterLocationFavorite",myLocationFavorite);

                    sitterLocationFavorite =
                            JsonUtil.toModel(myLocationFavorite,
                                    ServiceLocation.class);

                    HashMap<String,String> cartData = new HashMap<>();
                    if (sitterLocationFavorite != null) {
                        // New maps replace the shared from-location. dataValidation therefore
                        // attaches this favorite location's coordinates, state, city and country
                        // to the location question unless a later geocode overwrites them.
                        MyApplication.locationLatLong = new HashMap<>();
                        MyApplication.locationLatLong.put("latitude", sitterLocationFavorite.getLatitude());
                        MyApplication.locationLatLong.put("longitude", sitterLocationFavorite.getLongitude());

                        MyApplication.location = new HashMap<>();
                        MyApplication.location.put("state",  sitterLocationFavorite.getState());
                        MyApplication.location.put("city",  sitterLocationFavorite.getCity());
                        MyApplication.location.put("country",  sitterLocationFavorite.getCountry());

                        Log.e("positionLocationSitter",
                                sitterLocationFavorite.getLatitude()+" && "+
                                sitterLocationFavorite.getLongitude());
                    }


                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

        if (getIntent().hasExtra("ADD_SERVICE")) {
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");
        }

        // Only this block inflates the custom action bar, so askButton and titleQuestionnaire are
        // non-null only when FROM_REQUEST_TAB is present. The listener further down is attached
        // under the same condition.
        if (getIntent().hasExtra("FROM_REQUEST_TAB")){
            fromRequestTab = getIntent().getBooleanExtra("FROM_REQUEST_TAB", false);

            //* action bar
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(R.layout.actionbar_questionnaire);

            titleQuestionnaire = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.title_quest);
            titleQuestionnaire.setGravity(Gravity.LEFT);
            titleQuestionnaire.setTextColor(getResources().getColor(R.color.black));;

            askButton = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.detail_inform);
            askButton.setText(getString(R.string.question_awesome));
            askButton.setTextColor(getResources().getColor(R.color.brametor_accent_color));

            Typeface mTypeface = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(getSupportActionBar().getCustomView().findViewById(R.id.detail_inform),
                    mTypeface);
            //* end of action bar
        }

        // Both outer branches show the image header for fromRequestTab and the text header
        // otherwise; only the request branch also sets the default header text.
        if (storyFromBiz || MyApplication.ServiceUserID != null && !MyApplication.ServiceUserID.equals("")) {
            if (fromRequestTab){
                header.setVisibility(View.GONE);
                image_header.setVisibility(View.VISIBLE);
                changeHeader();
            }
            else {
                header.setVisibility(View.VISIBLE);
                image_header.setVisibility(View.GONE);
            }
        } else {
            if (fromRequestTab){
                header.setVisibility(View.GONE);
                image_header.setVisibility(View.VISIBLE);
                changeHeader();
            }
            else {
                header.setVisibility(View.VISIBLE);
                image_header.setVisibility(View.GONE);
                header.setText(getString(R.string.story_header));
            }

        }


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The first question's ordering decides the sort key for the whole list: a non-null
        // ordering sorts by ordering, otherwise by questionId. An empty list throws at get(0) and
        // ends in the catch, which shows the error snackbar and never posts init.
        if (getIntent().hasExtra("STORY")) {
            try {
                String myWish = getIntent().getStringExtra("STORY");
                if (myWish != null) {
                    Log.e("STORY", myWish);
                }
                WishDetail wd =
                        JsonUtil.toModel(myWish,
                                WishDetail.class);

                if (wd.getQuestion().get(0).getOrdering() != null){
                    Collections.sort(wd.getQuestion(), new Comparator<Question>() {
                        @Override
                        public int compare(Question lhs, Question rhs) {
                            return lhs.getOrdering().compareTo(rhs.getOrdering());
                        }});

                    questions = wd.getQuestion();
                    Log.e("STORYSORT","using ordering");
                }
                else {
                    Collections.sort(wd.getQuestion(), new Comparator<Question>() {
                        @Override
                        public int compare(Question lhs, Question rhs) {
                            return lhs.getQuestionId().compareTo(rhs.getQuestionId());
                        }});

                    questions = wd.getQuestion();
                    Log.e("STORYSORT","using questionId");
                }

                mHandlerInit.post(mRunnableInit); //we can populate views now

            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(linear_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT).show();
            }
        }

        // EDIT_REQUEST is read after the question extras, so it can switch to the image header
        // even after the fromRequestTab logic chose the text header.
        if (getIntent().hasExtra("EDIT_REQUEST")) {
            isRequestEdit = getIntent().getBooleanExtra("EDIT_REQUEST", false);
            //* editing a request shows the image header instead of the text header
            image_header.setVisibility(View.VISIBLE);
            header.setVisibility(View.GONE);
            changeHeader();
        }

        if (getIntent().hasExtra("BACKTO_AFTER_REQUEST")) {
            backToAfterRequest = getIntent().getBooleanExtra("BACKTO_AFTER_REQUEST", false);
        }

        // Request descriptions saved earlier may hold a scalar selectedIndex on radio questions.
        // The scan below rewrites each one into a one-element array, for example "selectedIndex":
        // 2 becomes [2]. The result fits the array-typed selectedIndex of the question model,
        // which init reads with length and indexing.
        if (getIntent().hasExtra("REQUEST_INFO")) {
            myRequestInfo = getIntent().getParcelableExtra("REQUEST_INFO");

            try {
                JSONObject jsonObject;
                boolean shouldUseChange = false;
                JSONArray jsonArray;

                jsonObject = new JSONObject();
                String myString = myRequestInfo.getRequestDescriptionJson();
                if (myString != null) {
                    Log.e("STORY1", myString);

                    try {

                        if (!myString.equals("")) {
                            jsonArray = new JSONObject(myString).getJSONArray("question");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                String type = jsonArray.getJSONObject(i).getString("type");

                                if (type.equals("radioButtonSelector")) {

                                    // a radio question without a usable selectedIndex ends the scan
                                    if (jsonArray.getJSONObject(i).has("selectedIndex")) {
                                        if (jsonArray.getJSONObject(i).getString("selectedIndex") != null) {
                                            if (!jsonArray.getJSONObject(i).get("selectedIndex").toString().equals("null")) {
                                                if (!jsonArray.getJSONObject(i).get("selectedIndex").equals("")) {
                                                    // An existing array is left untouched, but the
                                                    // question still sets shouldUseChange below. The
                                                    // rewritten JSON is therefore used whenever any
                                                    // radio question gets this far.
                                                    if (jsonArray.getJSONObject(i).get("selectedIndex") instanceof JSONArray) {
                                                        //sudah bentuk array
                                                        Log.e("checkJson", "you have an array");
                                                    } else {
                                                        Log.e("checkJson", "you not have anything");

                                                        // "selectedIndex" : 1 -> "selectedIndex" : [1]
                                                        if (jsonArray.getJSONObject(i).get("selectedIndex").toString().equals("[0]")) {
                                                            JSONArray datas = new JSONArray();
                                                            datas.put(0);
                                                            ((JSONObject) jsonArray.get(i)).put("selectedIndex", datas);
                                                        } else {
                                                            value = Integer.parseInt(jsonArray.getJSONObject(i).get("selectedIndex").toString());

                                                            JSONArray datas = new JSONArray();
                                                            datas.put(value);
                                                            ((JSONObject) jsonArray.get(i)).put("selectedIndex", datas);
                                                        }
                                                    }

                                                    // The rebuilt object holds only the question key, so
                                                    // any other top-level keys of the saved description
                                                    // are dropped when the rewrite is used.
                                                    shouldUseChange = true;
                                                    jsonObject.put("question", jsonArray);
                                                    Log.e("STORY2", jsonArray.toString());
                                                }
                                            } else {
                                                break;
                                            }
                                        } else {
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }

                            // Without a rewrite, the original description text is parsed as it was
                            // stored.
                            if (shouldUseChange) {
                                questionToConvert = jsonObject.toString();
                            } else {
                                if (myRequestInfo.getRequestDescriptionJson() != null) {
                                    questionToConvert = myRequestInfo.getRequestDescriptionJson();
                                } else {
                                    questionToConvert = myString;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // If the description is null or empty, questionToConvert keeps its earlier value,
                // which is null when only this extra is present. Any resulting exception lands in
                // the catch below.
                WishDetail wd =
                        JsonUtil.toModel(questionToConvert,
                                WishDetail.class);

                if (wd.getQuestion().get(0).getOrdering() != null){
                    Collections.sort(wd.getQuestion(), new Comparator<Question>() {
                        @Override
                        public int compare(Question lhs, Question rhs) {
                            return lhs.getOrdering().compareTo(rhs.getOrdering());
                        }});

                    questions = wd.getQuestion();
                    Log.e("STORYSORT","using ordering");
                }
                else {
                    Collections.sort(wd.getQuestion(), new Comparator<Question>() {
                        @Override
                        public int compare(Question lhs, Question rhs) {
                            return lhs.getQuestionId().compareTo(rhs.getQuestionId());
                        }});

                    questions = wd.getQuestion();
                    Log.e("STORYSORT","using questionId");
                }

                mHandlerInit.post(mRunnableInit);

            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(linear_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT).show();
            }
        }

        // Same normalisation and sort as REQUEST_INFO, applied to the book-again request model.
        // When both extras are present this block runs last, so its questions are the ones init
        // builds.
        if (getIntent().hasExtra("REQUEST_INFO_BOOK_AGAIN")) {
            myRequestInfo2 = getIntent().getParcelableExtra("REQUEST_INFO_BOOK_AGAIN");

            JSONObject jsonObject;
            JSONArray jsonArray;
            boolean shouldUseChange = false;

            try {
                jsonObject = new JSONObject();
                String myString = myRequestInfo2.getRequestDescriptionJson();

                if (myString != null) {
                    Log.e("STORY",myString);

                    try {
                        if (!myString.equals("")) {
                            jsonArray = new JSONObject(myString).getJSONArray("question");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                String type = jsonArray.getJSONObject(i).getString("type");


                                if (type.equals("radioButtonSelector")) {

                                    // a radio question without a usable selectedIndex ends the scan
                                    if (jsonArray.getJSONObject(i).has("selectedIndex")) {
                                        if (jsonArray.getJSONObject(i).getString("selectedIndex") != null) {
                                            if (!jsonArray.getJSONObject(i).get("selectedIndex").toString().equals("null")) {
                                                if (!jsonArray.getJSONObject(i).get("selectedIndex").equals("")) {
                                                    if (jsonArray.getJSONObject(i).get("selectedIndex") instanceof JSONArray){
                                                        //sudah bentuk array
                                                        Log.e("checkJson", "you have an array");
                                                    }
                                                    else {
                                                        Log.e("checkJson", "you not have anything");

                                                        // "selectedIndex" : 1 -> "selectedIndex" : [1]
                                                        if (jsonArray.getJSONObject(i).get("selectedIndex").toString().equals("[0]")){
                                                            JSONArray datas = new JSONArray();
                                                            datas.put(0);
                                                            ((JSONObject) jsonArray.get(i)).put("selectedIndex", datas);
                                                        }
                                                        else {
                                                            Log.e("checkSelectedIndex", jsonArray.getJSONObject(i).get("selectedIndex").toString()+ " yeah check");

                                                            value = Integer.parseInt(jsonArray.getJSONObject(i).get("selectedIndex").toString());

                                                            JSONArray datas = new JSONArray();
                                                            datas.put(value);
                                                            ((JSONObject) jsonArray.get(i)).put("selectedIndex", datas);
                                                        }
                                                    }

                                                    shouldUseChange = true;
                                                    jsonObject.put("question",jsonArray);
                                                    Log.e("STORY2",jsonArray.toString()+" && "+jsonObject.toString());
                                                }
                                            } else {
                                                break;
                                            }
                                        } else {
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }

                            if (shouldUseChange){
                                questionToConvert = jsonObject.toString();
                            }
                            else {
                                if (myRequestInfo2.getRequestDescriptionJson() != null){
                                    questionToConvert = myRequestInfo2.getRequestDescriptionJson();
                                }
                                else {
                                    questionToConvert = myString;
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }




                WishDetail wd =
                        JsonUtil.toModel(questionToConvert,
                                WishDetail.class);

                if (wd.getQuestion().get(0).getOrdering() != null){
                    Collections.sort(wd.getQuestion(), new Comparator<Question>() {
                        @Override
                        public int compare(Question lhs, Question rhs) {
                            return lhs.getOrdering().compareTo(rhs.getOrdering());
                        }});

                    questions = wd.getQuestion();
                    Log.e("STORYSORT","using ordering");
                }
                else {
                    Collections.sort(wd.getQuestion(), new Comparator<Question>() {
                        @Override
                        public int compare(Question lhs, Question rhs) {
                            return lhs.getQuestionId().compareTo(rhs.getQuestionId());
                        }});

                    questions = wd.getQuestion();
                    Log.e("STORYSORT","using questionId");
                }

                // A second post of mRunnableInit does not build the form twice, because init
                // removes any pending copy of the runnable when it finishes.
                mHandlerInit.post(mRunnableInit);

            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(linear_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT).show();
            }
        }

        if (getIntent().hasExtra("SUB_CATEGORY")){
            subCategory = getIntent().getStringExtra("SUB_CATEGORY");
            MyApplication.requestSubCategory = subCategory;
        }

        if (fromRequestTab){
            askButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        if (mFancyShowCaseView != null){
                            if (mFancyShowCaseView.isShown()){
                                mFancyShowCaseView.removeView();
                            }
                        }

                        MyApplication.tapToLearnMoreRequest = true;
                        Intent intent = new Intent(StoryActivity3.this, SliderRequestActivity.class);
                        intent.putExtra("FOR_TAP_TO_LEARN_MORE",true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        // Business stories skip this check. Otherwise any empty email, mobile number or username
        // in the local store triggers a profile fetch. Its callback fills the three fields later,
        // and until it returns they stay empty.
        if (!storyFromBiz){
            DbUtils dbUtils = new DbUtils();
            if (dbUtils.getEmail().equals("") || dbUtils.getMobileNum().equals("") || dbUtils.getUsername().equals(""))
            {
                callAccountProfile();
            }
            else {
                myEmail = dbUtils.getEmail();
                mobileNum = dbUtils.getMobileNum();
                username = dbUtils.getUsername();
            }
        }

        // Known app locale codes map to fixed language id strings. "ru" leaves the starting "1".
        // Any other value, including an empty one, falls back to the system locale below.
        switch (globV.getMyLocale()) {
            case "en":
                language = "1";
                break;
            case "pt":
                language = "11";
                break;
            case "de":
                language = "6";
                break;
            case "ja":
                language = "5";
                break;
            case "es":
                language = "4";
                break;
            case "fr":
                language = "10";
                break;
            case "it":
                language = "19";
                break;
            case "th":
                language = "8";
                break;
            case "zh":
                language = "2";
                break;
            case "zhTw":
                language = "7";
                break;
            case "cs":
                language = "20";
                break;
            case "sk":
                language = "17";
                break;
            case "ru":
                break;
            default:
                String systemLocale;
                String multiScript;
                // From API 24 the first configured system locale and its script are read. Older
                // levels read the single locale and ask LocaleUtility for the script of the
                // default locale.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();

                    //* check support multi script
                    multiScript = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                }
                else {
                    systemLocale = Resources.getSystem().getConfiguration().locale.getLanguage();

                    //* check support multi script
                    multiScript = LocaleUtility.getScript(Locale.getDefault());

                }

                // Chinese picks "2" for the Hans script and "7" for any other script; it also
                // picks "7" when reading the script throws. Languages not listed here fall back to
                // "1".
                if (systemLocale.equals("zh")) {
                    try {
                        if (multiScript.equals("Hans")){
                            language = "2";
                        }
                        else {
                            language = "7";
                        }

                    }
                    catch (Exception e){
                        e.printStackTrace();
                        language = "7";
                    }
                } else if (systemLocale.equals("pt")) {
                    language = "11";
                } else if (systemLocale.equals("de")) {
                    language = "6";
                } else if (systemLocale.equals("ja")) {
                    language = "5";
                } else if (systemLocale.equals("sk")) {
                    language = "17";
                } else if (systemLocale.equals("es")) {
                    language = "4";
                } else if (systemLocale.equals("it")) {
                    language = "19";
                }
                else if (systemLocale.equals("cs")) {
                    language = "20";
                } else if (systemLocale.equals("fr")) {
                    language = "10";
                } else {
                    language = "1";
                }
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Decides how leaving behaves. A business story warns unless it is an edit whose last text
     * field, radio text and checkbox text still equal the original replies. A finished request
     * edit returns to AfterRequestActivity, an open make-request flow always warns, and anything
     * else goes back and clears the cached address. Exceptions are logged and the screen stays.
     */
    @Override
    public void onBackPressed() {
        try {
            if (storyFromBiz) {
                String et_data = ed.getText().toString().trim();
                String textBox2 = et_data;
                String dataTypeCeckBox;
                String dataTypeRadio;
                // A missing checkbox or radio view is compared as "1", the same default the
                // first-time values start with, so that kind of field never counts as changed.
                if (tv_cb != null) {
                    dataTypeCeckBox = tv_cb.getText().toString().trim();
                    checkBox = dataTypeCeckBox;
                } else {
                    dataTypeCeckBox = "1";
                    checkBox = "1";
                }
                if (tv_rb != null) {
                    dataTypeRadio = tv_rb.getText().toString().trim();
                    radioBtn = dataTypeRadio;
                } else {
                    dataTypeRadio = "1";
                    radioBtn = "1";
                }
                // The original replies are rebuilt from questions on each back press. With several
                // fields of one type the last reply in the list wins, matching the single-view
                // fields that hold the last created field.
                if (isEdit) {
                    if (questions != null) {
                        for (int i = 0; i < questions.size(); i++) {

                            String datatype = questions.get(i).getType();

                            switch (datatype) {
                                case "budget":
                                case "inputBox":
                                case "numberBox":
                                    if (questions.get(i).getReply() != null) {
                                        firstTimeDataInputBox = EmojiUtil.decode(questions.get(i).getReply().trim());
                                    }
                                    break;
                                case "radioButtonSelector":
                                    if (questions.get(i).getReply() != null) {
                                        firstTimeRadioButton = questions.get(i).getReply().trim();
                                    }
                                    break;
                                case "checkBoxSelector":
                                    if (questions.get(i).getReply() != null) {
                                        firstTimeDatacheckBox = questions.get(i).getReply().trim();
                                    }
                                    break;
                            }
                        }

                    } else {
                        super.onBackPressed();
                    }
                    // All three values must match to leave silently. For example, text "Quiet dog"
                    // against an original "Quiet dog", radio "2" against "2" and checkbox "1"
                    // against the default "1" goes straight back. Changing any one of them shows
                    // the lose-data dialog.
                    if (!(textBox2.equals(firstTimeDataInputBox) && (dataTypeRadio.equals(firstTimeRadioButton)) && (dataTypeCeckBox.equals(firstTimeDatacheckBox)))) {

                        popUp(this, getString(R.string.reminder_title), getString(R.string.lose_data));

                    } else {
                        super.onBackPressed();
                    }
                } else {
                    popUp(this, getString(R.string.reminder_title), getString(R.string.lose_data));
                }


            } else
                // Edit the  Request , complete it and press back button, to back the after request activity.
                if (MyApplication.fromSuccesRequestEdit && isRequestEdit) {

                    // The flag is consumed here so a later back press takes the normal path. The
                    // request info that success() saved statically is passed back to
                    // AfterRequestActivity.
                    MyApplication.fromSuccesRequestEdit = false;

                    Intent i = new Intent(this, AfterRequestActivity.class);
                    i.putExtra("REQUEST_INFO", MyApplication.savingRequestInfo);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                } else if (MyApplication.makeRequest) {

                    // BookAgain is cleared before the dialog, so it stays cleared even when the
                    // user chooses to remain.
                    if (MyApplication.BookAgain){
                        MyApplication.BookAgain=false;
                    }
                    popUpMakeRequest(this, getString(R.string.reminder_title), getString(R.string.lose_data));

                } else {
                    if (MyApplication.changeTitleButtonBookAgain){
                        MyApplication.changeTitleButtonBookAgain=false;
                    }
                    // Cleanup after super.onBackPressed still runs because finishing does not stop
                    // this method; the cached address is cleared for the next form.
                    super.onBackPressed();
                    MyApplication.myAddress = null;
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

                }


        } catch (IllegalStateException ex) {
            Log.e("ILLEGAL", "Exception", ex);
        } catch (Exception e) {
            Log.e("Exception", "Exception", e);
        }

    }


    /**
     * Every menu item, including the home arrow, runs the back logic, and the default handling
     * runs afterwards as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();// the action for the back button in the bar is the same as for the physical button


        return super.onOptionsItemSelected(item);

    }

    /**
     * Confirming leaves the make-request flow. It finishes the activity and resets the cached
     * address, the book-again title flag, the sitter and make-request flags, and the saved service
     * id, so the next request starts clean. Not now only closes the dialog.
     */
    public void popUpMakeRequest(final Activity activity, String title, String message) {

        try {
            final PrettyDialog pDialog = new PrettyDialog(activity);
            pDialog.setTitle(title).setMessage(message).setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                @Override
                public void onClick() {

                }
            }).addButton(getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    pDialog.dismiss();
                    activity.finish();
                    MyApplication.myAddress = null;
                    MyApplication.changeTitleButtonBookAgain = false;
                    if (MyApplication.usingLocationSitter) {
                        MyApplication.usingLocationSitter = false;
                    }
                    if (MyApplication.makeRequest) {
                        MyApplication.makeRequest = false;
                    }
                    try {
                        // The whole SAVE_SERVICE_ID_REQUEST preference file is cleared, and only
                        // when its key holds a non-empty value.
                        sharedPreferencesRequest = getSharedPreferences("SAVE_SERVICE_ID_REQUEST", 0);
                        if (!sharedPreferencesRequest.getString("SERVICE_ID_REQUEST", "").equals("")) {
                            SharedPreferences.Editor editor = sharedPreferencesRequest.edit();
                            editor.clear();
                            editor.apply();
                        }
                    } catch (Exception getVal) {
                        getVal.printStackTrace();
                    }
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

                }
            }).addButton(getString(R.string.not_now), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    pDialog.dismiss();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic lose-data confirmation: yes finishes the activity and clears the cached address, and
     * not now only closes the dialog. Unlike popUpMakeRequest, it leaves the request flags alone.
     */
    public void popUp(final Activity activity, String title, String message) {

        try {
            final PrettyDialog pDialog = new PrettyDialog(activity);
            pDialog.setTitle(title).setMessage(message).setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                @Override
                public void onClick() {

                }
            }).addButton(getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    pDialog.dismiss();
                    activity.finish();
                    MyApplication.myAddress = null;
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                }
            }).addButton(getString(R.string.not_now), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    pDialog.dismiss();

                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Parsed answers of one chosen personal item. The newer Question2 model is tried first, and
     * the older Question model is used when that parse throws.
     */
    ArrayList<Question> questionsMyPets = null;
    ArrayList<Question2> questionsMyPets2 = null;


    /**
     * Handles only RESULT_OK with data, so a cancelled picker leaves the form unchanged. Each
     * selector branch writes the chosen value into its view and stores it in stringsStory under
     * the question id remembered when the picker opened. Request codes 1 and 2000 add images
     * instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // Gallery result: several picks arrive as ClipData, a single pick through getData.
                // Each image is decoded to a Bitmap, written to a file by CameraHelper and
                // compressed to at most 1080 pixels wide. It is then added to images with the
                // current time as both id and name.
                if (requestCode == 2000) {

                    try {

                        ArrayList<Uri> returnValue = null;
                        if (data.getClipData() != null) {
                            ClipData clipData = data.getClipData();
                            if (clipData != null) {
                                returnValue = new ArrayList<>();
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    returnValue.add(clipData.getItemAt(i).getUri());
                                }
                            }

                            if (returnValue.size() != 0) {
                                for (int i = 0; i < returnValue.size(); i++) {
                                    Long tsLong = System.currentTimeMillis();
                                    String name = tsLong.toString();

                                    //filePath
                                    Uri filePath = returnValue.get(i);

                                    Bitmap photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), filePath);

                                    File finalFile = CameraHelper.getFile(photoBitmap, name, this);

                                    try {
                                        compressedImage = new Compressor(this)
                                                .setMaxWidth(1080)
                                                .compressToFile(finalFile);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImage.length()));

                                    Uri uri = Uri.fromFile(compressedImage);
                                    Image i1 = new Image(tsLong, name, uri.getPath(), true);
                                    if (images == null) {
                                        images = new ArrayList<>();
                                    }
                                    images.add(i1);
                                    // updateImage rebuilds the whole thumbnail row, so with three
                                    // picks it runs three times and the row ends up showing all
                                    // three.
                                    updateImage(images);
                                }
                            }
                        } else {
                            try {
                                Long tsLong = System.currentTimeMillis();
                                String name = tsLong.toString();

                                //filePath
                                Uri filePath = data.getData();

                                Bitmap photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), filePath);

                                File finalFile = CameraHelper.getFile(photoBitmap, name, this);

                                try {
                                    compressedImage = new Compressor(this)
                                            .setMaxWidth(1080)
                                            .compressToFile(finalFile);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImage.length()));

                                Uri uri = Uri.fromFile(compressedImage);
                                Image i1 = new Image(tsLong, name, uri.getPath(), true);
                                if (images == null) {
                                    images = new ArrayList<>();
                                }
                                images.add(i1);
                                updateImage(images);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (requestCode == RADIO_REQUEST_CODE) {
                    // The chooser returns the answer text and one position. The position is
                    // wrapped in a one-element array so radio and checkbox answers share the
                    // selectedIndex shape; for example position 2 is stored as {2}. A missing
                    // position arrives as -1.
                    try {
                        String answer = data.getStringExtra("RADIO_BTN_ANSWER");
                        int selectedBtnIndex = data.getIntExtra("RADIO_BTN_ANSWER_POS", -1);
                        Log.e("checkSelectedIndex", "yeah selected " + selectedBtnIndex);
                        ArrayList<Integer> selectedBtnsIndex = new ArrayList<>();
                        selectedBtnsIndex.add(selectedBtnIndex);
                        int[] selectedIndex = new int[selectedBtnsIndex.size()];
                        // A returned text that still contains the select-one placeholder marks the
                        // field with the red icon and stores nothing, so validation will still
                        // reject it.
                        if (!answer.contains(getString(R.string.select_one))) {

                            radioButtonTextview.get(radioBtnId).setCompoundDrawables(null, null, null, null);
                            radioButtonTextview.get(radioBtnId).setText(answer);
                            TempQuestion wrappersTempQuestion = new TempQuestion();
                            wrappersTempQuestion.setIndex(radioBtnId);
                            for (int i = 0; i < selectedBtnsIndex.size(); i++) {
                                selectedIndex[i] = selectedBtnsIndex.get(i);
                            }
                            wrappersTempQuestion.setSelectedIndex(selectedIndex);

                            wrappersTempQuestion.setContent(answer);
                            MyApplication.stringsStory.put(radioBtnId, wrappersTempQuestion);
                        } else {
                            radioButtonTextview.get(radioBtnId).setCompoundDrawables(warning_icon, null, null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (requestCode == CHECKBOX_REQUEST_CODE) {
                    // The array is sized from SELECTED_INDEX and filled in order, so indexes [0,
                    // 3] are stored as {0, 3} next to the joined answer text.
                    try {
                        String answer = data.getStringExtra("CHECKBOX_ANSWER");
                        ArrayList<Integer> selectedIndexes = data.getIntegerArrayListExtra("SELECTED_INDEX");
                        int[] selectedIndex = new int[selectedIndexes.size()];
                        // The placeholder check here compares with the fixed English text "Select
                        // All That Apply", not with the string resource that init puts into empty
                        // checkbox fields.
                        if (!answer.contains("Select All That Apply")) {

                            checkBoxTextView.get(checkBoxId).setCompoundDrawables(null, null, null, null);
                            checkBoxTextView.get(checkBoxId).setText(answer);
                            TempQuestion wrappersTempQuestion = new TempQuestion();
                            wrappersTempQuestion.setIndex(checkBoxId);

                            for (int i = 0; i < selectedIndexes.size(); i++) {
                                selectedIndex[i] = selectedIndexes.get(i);
                            }
                            wrappersTempQuestion.setSelectedIndex(selectedIndex);

                            wrappersTempQuestion.setContent(answer);
                            MyApplication.stringsStory.put(checkBoxId, wrappersTempQuestion);
                        } else {
                            checkBoxTextView.get(checkBoxId).setCompoundDrawables(warning_icon, null, null, null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == PERSONAL_REQUEST_CODE) {
                    // Besides storing the chosen item text, this fills the count field and
                    // rebuilds the answers that depend on each chosen item from that item's saved
                    // questionnaire JSON.
                    try {
                        String answer = data.getStringExtra("CHECKBOX_ANSWER");
                        ArrayList<Integer> selectedIndexes = data.getIntegerArrayListExtra("SELECTED_INDEX");
                        // The INDEX extra replaces indexes, so reopening the list preselects the
                        // same items.
                        indexes = data.getIntegerArrayListExtra("INDEX");
                        ArrayList<String> myPets = data.getStringArrayListExtra("STORYMYPETS");
                        int[] selectedIndex = new int[indexes.size()];
                        if (!answer.contains("Select All That Apply")) {

                            personalTextView.get(personalId).setCompoundDrawables(null, null, null, null);
                            personalTextView.get(personalId).setText(answer);
                            TempQuestion wrappersTempQuestion = new TempQuestion();
                            wrappersTempQuestion.setIndex(personalId);

                            for (int i = 0; i < selectedIndexes.size(); i++) {
                                selectedIndex[i] = selectedIndexes.get(i);
                            }
                            wrappersTempQuestion.setSelectedIndex(selectedIndex);

                            wrappersTempQuestion.setContent(answer);
                            MyApplication.stringsStory.put(personalId, wrappersTempQuestion);


                            // The count of chosen items goes into the radio field with question id
                            // 2, or 102 when 2 has no view. The field becomes unclickable, and its
                            // text, for example "3" for three items, is stored under the same id.
                            if (radioButtonTextview.get(2) != null) {
                                radioButtonTextview.get(2).setClickable(false);
                                radioButtonTextview.get(2).setText("" + selectedIndexes.size());

                                TempQuestion wrappersTempQuestionNum = new TempQuestion();
                                wrappersTempQuestionNum.setIndex(2);
                                wrappersTempQuestionNum.setContent(radioButtonTextview.get(2).getText().toString());
                                MyApplication.stringsStory.put(2, wrappersTempQuestionNum);
                            } else {
                                radioButtonTextview.get(102).setClickable(false);
                                radioButtonTextview.get(102).setText("" + selectedIndexes.size());

                                TempQuestion wrappersTempQuestionNum = new TempQuestion();
                                wrappersTempQuestionNum.setIndex(102);
                                wrappersTempQuestionNum.setContent(radioButtonTextview.get(102).getText().toString());
                                MyApplication.stringsStory.put(102, wrappersTempQuestionNum);
                            }


                            //load pets question
                            int[] selectedPets = new int[myPets.size()];
                            String wordingText = "";
                            String wordingCat = "";
                            String wordingDog = "";
                            // Each STORYMYPETS entry is one chosen item's saved questionnaire.
                            // Replies to question 6 are accumulated into wordingText for a text
                            // field, replies to 4 into wordingDog and replies to 8 into wordingCat
                            // for checkbox fields, each through Controller.resultShow. When the id
                            // has no view in this form, the Controller method taking the id plus
                            // 100 is used instead.
                            for (String petJson : myPets) {
                                //for every pet we reloop all the edit texts and answers
                                try {
                                    if (myPets != null) {
                                        Log.e("MYPETSSTORY", petJson);
                                    }

                                    // The older WishDetail model is tried only when the
                                    // WishDetail2 parse throws; a failure of both is logged.
                                    WishDetail2 expenseReports1 = JsonUtil.toModel(petJson, WishDetail2.class);
                                    questionsMyPets2 = expenseReports1.getQuestion2();

                                } catch (Exception e) {
                                    try {
                                        WishDetail expenseReports2 = JsonUtil.toModel(petJson, WishDetail.class);
                                        questionsMyPets = expenseReports2.getQuestion();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();

                                        Snackbar snackbar = Snackbar.make(linear_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT);
                                    }
                                }

                                try {
                                    // A null newer list shows a toast. An exception while walking
                                    // it drops into the catch below, which retries the same work
                                    // with the older list.
                                    if (questionsMyPets2 != null) {
                                        for (int i = 0; i < questionsMyPets2.size(); i++) {

                                            if (questionsMyPets2.get(i).getQuestionId() == 6) {

                                                //load for my pet question
                                                if (allEds.get(questionsMyPets2.get(i).getQuestionId()) != null) {
                                                    wordingText = Controller.resultShow(wordingText, questionsMyPets2.get(i).getReply().trim());
                                                    Controller.setTheEditText(wordingText, allEds, questionsMyPets2.get(i).getQuestionId());
                                                } else {
                                                    wordingText = Controller.resultShow(wordingText, questionsMyPets2.get(i).getReply().trim());
                                                    Controller.setTheEditText100(wordingText, allEds, questionsMyPets2.get(i).getQuestionId() + 100);
                                                }
                                            } else if (questionsMyPets2.get(i).getQuestionId() == 8 || questionsMyPets2.get(i).getQuestionId() == 4) {

                                                //load for my pet question
                                                if (checkBoxTextView.get(questionsMyPets2.get(i).getQuestionId()) != null) {
                                                    //if and only if there is a place for us to show
                                                    if (questionsMyPets2.get(i).getQuestionId() == 4) {
                                                        wordingDog = Controller.resultShow(wordingDog, questionsMyPets2.get(i).getReply().trim());
                                                        Controller.setTheCheckBoxText(wordingDog, checkBoxTextView, questionsMyPets2.get(i).getQuestionId());
                                                    } else {
                                                        wordingCat = Controller.resultShow(wordingCat, questionsMyPets2.get(i).getReply().trim());
                                                        Controller.setTheCheckBoxText(wordingCat, checkBoxTextView, questionsMyPets2.get(i).getQuestionId());
                                                    }

                                                } else {

                                                    //if there is no place to add again we will append it inside but use id +100
                                                    if (questionsMyPets2.get(i).getQuestionId() == 4) {
                                                        wordingDog = Controller.resultShow(wordingDog, questionsMyPets2.get(i).getReply().trim());
                                                        Controller.setTheCheckBoxText100(wordingDog, checkBoxTextView, questionsMyPets2.get(i).getQuestionId() + 100);
                                                    } else {
                                                        wordingCat = Controller.resultShow(wordingCat, questionsMyPets2.get(i).getReply().trim());
                                                        Controller.setTheCheckBoxText100(wordingCat, checkBoxTextView, questionsMyPets2.get(i).getQuestionId() + 100);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        Toast.makeText(this, getResources().getString(R.string.something_wrong_text), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // fall back to the older question format
                                    try {
                                        if (questionsMyPets != null) {
                                            for (int i = 0; i < questionsMyPets.size(); i++) {

                                                if (questionsMyPets.get(i).getQuestionId() == 6) {

                                                    //load for my pet question
                                                    if (allEds.get(questionsMyPets.get(i).getQuestionId()) != null) {
                                                        wordingText = Controller.resultShow(wordingText, questionsMyPets.get(i).getReply().trim());
                                                        Controller.setTheEditText(wordingText, allEds, questionsMyPets.get(i).getQuestionId());
                                                    } else {
                                                        wordingText = Controller.resultShow(wordingText, questionsMyPets.get(i).getReply().trim());
                                                        Controller.setTheEditText100(wordingText, allEds, questionsMyPets.get(i).getQuestionId() + 100);
                                                    }
                                                } else if (questionsMyPets.get(i).getQuestionId() == 8 || questionsMyPets.get(i).getQuestionId() == 4) {

                                                    //load for my pet question
                                                    if (checkBoxTextView.get(questionsMyPets.get(i).getQuestionId()) != null) {
                                                        //if and only if there is a place for us to show
                                                        if (questionsMyPets.get(i).getQuestionId() == 4) {
                                                            wordingDog = Controller.resultShow(wordingDog, questionsMyPets.get(i).getReply().trim());
                                                            Controller.setTheCheckBoxText(wordingDog, checkBoxTextView, questionsMyPets.get(i).getQuestionId());
                                                        } else {
                                                            wordingCat = Controller.resultShow(wordingCat, questionsMyPets.get(i).getReply().trim());
                                                            Controller.setTheCheckBoxText(wordingCat, checkBoxTextView, questionsMyPets.get(i).getQuestionId());
                                                        }
                                                    } else {
                                                        //if there is no place to add again we will append it inside but use id +100
                                                        if (questionsMyPets.get(i).getQuestionId() == 4) {
                                                            wordingDog = Controller.resultShow(wordingDog, questionsMyPets.get(i).getReply().trim());
                                                            Controller.setTheCheckBoxText100(wordingDog, checkBoxTextView, questionsMyPets.get(i).getQuestionId() + 100);
                                                        } else {
                                                            wordingCat = Controller.resultShow(wordingCat, questionsMyPets.get(i).getReply().trim());
                                                            Controller.setTheCheckBoxText100(wordingCat, checkBoxTextView, questionsMyPets.get(i).getQuestionId() + 100);
                                                        }
                                                    }
                                                }

                                            }

                                        } else {
                                            Toast.makeText(this, getResources().getString(R.string.something_wrong_text), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        Toast.makeText(this, getResources().getString(R.string.something_wrong_text), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        } else {
                            personalTextView.get(personalId).setCompoundDrawables(warning_icon, null, null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 1) {

                    // Camera result: the returned Uri's path is added as it is, without the
                    // decoding and compression applied to gallery picks.
                    try {
                        Long tsLong = System.currentTimeMillis();
                        String name = tsLong.toString();
                        Image im1 = new Image(tsLong, name, data.getData().getPath(), true);
                        if (images == null) {
                            images = new ArrayList<>();
                        }
                        images.add(im1);
                        updateImage(images);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                    }


                } else if (requestCode == LOCATION_REQUEST_CODE) {
                    //identify the result and the return number
                    try {
                        // positionSelectLocation, set by the click that opened the search screen,
                        // tells which field this result is for. "1" updates the remembered
                        // temporary location and the from-location maps. "2" updates only the
                        // location_to maps that dataValidation attaches to the destination
                        // question.
                        LatLng ll = (LatLng) data.getExtras().get("latlng");
                        int pos = 0;
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            globV.setMyTempPreviousLocation(ll);
                            Log.e("positionLocation", ll.latitude + " && " + ll.longitude);

                            HashMap<String, String> addrcopy = new HashMap<String, String>();
                            if (data.getSerializableExtra("PARSING_GEOCODE_ADDRESS") != null) {
                                addrcopy = (HashMap<String, String>) data.getSerializableExtra("PARSING_GEOCODE_ADDRESS");

                                MyApplication.locationLatLong = new HashMap<>();
                                MyApplication.locationLatLong.put("latitude", ll.latitude);
                                MyApplication.locationLatLong.put("longitude", ll.longitude);
                                MyApplication.location = new HashMap<>();
                                MyApplication.location.put("state", addrcopy.get("state"));
                                MyApplication.location.put("city", addrcopy.get("city"));
                                MyApplication.location.put("country", addrcopy.get("country"));


                                Log.e("positionLocation", ll.latitude + " && " + ll.longitude + " && " + addrcopy.get("latitude") + " , " + addrcopy.get("longitude"));
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {
                            HashMap<String, String> addrcopy = new HashMap<String, String>();
                            if (data.getSerializableExtra("PARSING_GEOCODE_ADDRESS") != null) {
                                addrcopy = (HashMap<String, String>) data.getSerializableExtra("PARSING_GEOCODE_ADDRESS");

                                MyApplication.location_toLatLong = new HashMap<>();
                                MyApplication.location_toLatLong.put("latitude", ll.latitude);
                                MyApplication.location_toLatLong.put("longitude", ll.longitude);
                                MyApplication.location_to = new HashMap<>();
                                MyApplication.location_to.put("state", addrcopy.get("state"));
                                MyApplication.location_to.put("city", addrcopy.get("city"));
                                MyApplication.location_to.put("country", addrcopy.get("country"));


                                Log.e("positionLocation_to", ll.latitude + " && " + ll.longitude + " && " + addrcopy.get("latitude") + " , " + addrcopy.get("longitude"));
                            }
                        }

                        // pos is the question id the search screen echoes back; it keys allTvLocs
                        // and stringsStory below.
                        pos = data.getIntExtra("pos", 0);

                        // Comparing the lat and lng texts with the automatically filled addr
                        // decides LocationMakeRequest. With no addr, any result counts as a
                        // change.
                        if (data.getSerializableExtra("PARSING_GEOCODE_ADDRESS") != null) {
                            try {
                                addrSelected = (HashMap<String, String>) data.getSerializableExtra("PARSING_GEOCODE_ADDRESS");
                                if (addr != null) {
                                    if (!addr.get("lng").equals(addrSelected.get("lng")) || !addr.get("lat").equals(addrSelected.get("lat"))) {
                                        //lets proceed on do the request
                                        LocationMakeRequest = true;
                                    } else {
                                        LocationMakeRequest = false;
                                    }
                                } else {
                                    LocationMakeRequest = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Text precedence for the field: a chosen address text stored in
                        // MyApplication, else the returned full_address when it is non-empty, else
                        // MyApplication.myAddress. The stored answer below follows the same order,
                        // so view and answer agree.
                        if (MyApplication.positionSelectLocation.equals("1")) {

                            if (MyApplication.setMyAddressSelect != null) {
                                allTvLocs.get(pos).setText(MyApplication.setMyAddressSelect);
                            } else {
                                if (!addrSelected.get("full_address").equals(""))
                                    allTvLocs.get(pos).setText(addrSelected.get("full_address"));
                                else
                                    allTvLocs.get(pos).setText(MyApplication.myAddress);
                            }

                        } else if (MyApplication.positionSelectLocation.equals("2")) {
                            if (MyApplication.setMyAddressSelect2 != null) {
                                allTvLocs.get(pos).setText(MyApplication.setMyAddressSelect2);
                            } else {
                                if (!addrSelected.get("full_address").equals(""))
                                    allTvLocs.get(pos).setText(addrSelected.get("full_address"));
                                else
                                    allTvLocs.get(pos).setText(MyApplication.myAddress);
                            }
                        }


                        TempQuestion wrappersTemp = new TempQuestion();
                        wrappersTemp.setIndex(pos);
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            if (MyApplication.setMyAddressSelect != null) {
                                wrappersTemp.setContent(MyApplication.setMyAddressSelect);
                            } else {
                                if (!addrSelected.get("full_address").equals(""))
                                    wrappersTemp.setContent(addrSelected.get("full_address"));
                                else
                                    wrappersTemp.setContent(MyApplication.myAddress);
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {
                            if (MyApplication.setMyAddressSelect2 != null) {
                                wrappersTemp.setContent(MyApplication.setMyAddressSelect2);
                            } else {
                                if (!addrSelected.get("full_address").equals(""))
                                    wrappersTemp.setContent(addrSelected.get("full_address"));
                                else
                                    wrappersTemp.setContent(MyApplication.myAddress);
                            }
                        }

                        MyApplication.stringsStory.put(pos, wrappersTemp);


                        // A position 1 result ends sitter-location mode. Unless
                        // MyApplication.usingLocationSitter is set, the Next button then validates
                        // directly instead of offering the options dialog. The early return for
                        // the favorite flag only skips an empty branch.
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            if (usingLocationSitterFavorite == true) {
                                usingLocationSitterFavorite = false;
                                return;
                            }
                            if (usingLocationSitter == true) {
                                usingLocationSitter = false;
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Failed to get location. Please try again", Toast.LENGTH_LONG).show();
                        new ReloadFromParsingError(StoryActivity3.this, (LatLng) data.getExtras().get("latlng"), data.getIntExtra("pos", 0)).execute();
                    }

                } else if (requestCode == CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE) {
                    dataValidation();
                }
            }
        }
    }

    // Builds the question views from the questions list and wires up their handlers
    private void init() {

        // Views are appended to linear_layout in list order, so the sort from onCreate is the
        // display order. Each handler copies the loop index into a final local and reads questions
        // again when it fires. sendRequest and the other send methods reassign questions, so a
        // handler firing afterwards reads the reparsed list.
        for (int i = 0; i < questions.size(); i++) {
            // add field
            switch (questions.get(i).getType()) {

                // Labels only show text. Validation never checks them, and dataValidation skips
                // them when copying answers back.
                case "label":
                    tv = new TextView(this);
                    allTvs.add(tv);
                    tv.setText(questions.get(i).getContent());
                    tv.setLayoutParams(params1);

                    tv.setTextSize(FONT_SIZE);
                    tv.setTextColor(getResources().getColor(R.color.black));
                    tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    int padding = 10;
                    tv.setPadding(padding, padding, padding, padding);
                    tv.setBackgroundColor(getResources().getColor(R.color.lightest_gray));

                    linear_layout.addView(tv);
                    break;

                case "header":
                    tv_header = new TextView(this);
                    allTvs.add(tv_header);
                    tv_header.setText(questions.get(i).getContent());
                    tv_header.setLayoutParams(params1);
                    tv_header.setTextSize(FONT_SIZE);
                    tv_header.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    int top = 10;
                    // The bold default typeface replaces the light one set just before, so headers
                    // render bold.
                    tv_header.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_header.setPadding(top, top, top, top);
                    tv_header.setBackgroundColor(getResources().getColor(R.color.lightest_gray));

                    linear_layout.addView(tv_header);
                    break;

                // A location field shows its saved reply. With no reply, or in a book-again
                // request, it starts with the text "null" and is filled asynchronously. Validation
                // treats any text containing "null" as unanswered, so a submit before the lookup
                // finishes is rejected.
                case "location":
                    tv_location = new TextView(this);
                    tv_location.setBackgroundResource(R.drawable.edit_txtview_border);

                    tv_location.setLayoutParams(params);

                    tv_location.setTextSize(FONT_SIZE);

                    if(disableLocationFromBusiness){
                        tv_location.setEnabled(false);
                    }else {
                        tv_location.setEnabled(true);

                    }

                    tv_location.setCompoundDrawables(locationImg, null, null, null);

                    tv_location.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

                    int paddingLeft = 10;
                    int paddingtop = 20;
                    int paddingRight = 10;
                    int paddingDown = 20;
                    tv_location.setPadding(paddingLeft, paddingtop, paddingRight, paddingDown);
                    linear_layout.addView(tv_location);
                    locationId = questions.get(i).getQuestionId();

                    if (questions.get(i).getReply() != null && !MyApplication.BookAgain) {
                        tv_location.setText(questions.get(i).getReply());
                    } else {
                        tv_location.setText("null");

                        // Without permission, the result of the request with code 155 fills the
                        // field later. With permission, a non-zero remembered latitude picks the
                        // source: the sitter service in business or sitter mode, the favorite
                        // sitter location in favorite mode, otherwise the remembered previous
                        // location. With no remembered point, the current position is used.
                        if (!hasPermissions(StoryActivity3.this, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(StoryActivity3.this, PERMISSIONS, 155);
                        } else {
                            if (globV.getMyTempPreviousLocation().latitude != 0) {
                                MyApplication.userLocationSelect = null;
                                MyApplication.setMyAddressSelect = null;


                                if (disableLocationFromBusiness || usingLocationSitter) {
                                    try {

                                        // The intent's sitter service is used when it carries a
                                        // service location list, otherwise the shared
                                        // MyApplication.usingSitterLocation. Any exception while
                                        // starting the task geocodes the business location
                                        // instead.
                                        if (sitterLocation != null && sitterLocation.getServiceLocation() != null)
                                            new usingSitterLocation(this,sitterLocation, tv_location, locationId).execute();
                                        else
                                            new usingSitterLocation(this,MyApplication.usingSitterLocation, tv_location, locationId).execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        setAddrText(MyApplication.userLocationBusiness, tv_location, locationId);
                                    }
                                } else if (disableLocationFromBusiness || usingLocationSitterFavorite) {
                                    try {

                                        // The favorite location counts as present when either
                                        // coordinate is non-zero.
                                        if (sitterLocationFavorite != null && (sitterLocationFavorite.getLatitude() != 0 || sitterLocationFavorite.getLongitude() != 0))
                                            new usingSitterLocationFavorite(this,sitterLocationFavorite, tv_location, locationId).execute();
                                        else
                                            new usingSitterLocationFavorite(this,MyApplication.usingSitterLocationFavorite, tv_location, locationId).execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        setAddrText(MyApplication.userLocationBusiness, tv_location, locationId);
                                    }
                                } else {
                                    setAddrText(globV.getMyPreviousLocation(), tv_location, locationId);
                                }

                            } else {
                                Log.e(getClass().getSimpleName(), "Previous location not found");
                                gettingCurrentLocation(tv_location, locationId);
                            }
                        }

                    }

                    allTvLocs.put(questions.get(i).getQuestionId(), tv_location);

                    final int finalLocation = i;
                    tv_location.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Editing a request keeps the location fixed and only shows a notice.
                            if (isRequestEdit) {
                                PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), "Location cannot be edit");
                            } else {
                                Intent i = new Intent(StoryActivity3.this, RequestLocationSearchActivity4.class);
                                // pos carries the current locationId. Right after launching,
                                // locationId is set to this question's id, so with one location
                                // question the two are the same.
                                i.putExtra("pos", locationId);

                                try {


                                    // After the user has already picked a different place, the
                                    // picked address is sent with PARSING_ALREADY_CHANGE true.
                                    // Otherwise sitter modes send only the USING_LOCATION_SITTER
                                    // flag, and the normal case sends the automatically filled
                                    // addr with the flag false. Each sent map is also kept in
                                    // MyApplication.
                                    if(LocationMakeRequest) {
                                        i.putExtra("PARSING_GEOCODE_ADDRESS", addrSelected);
                                        i.putExtra("PARSING_ALREADY_CHANGE",true);

                                        if (addrSelected != null) {
                                            MyApplication.parsingAddressSelected = new HashMap<>();
                                            MyApplication.parsingAddressSelected = addrSelected;
                                        }
                                        Log.e("clickLocation","yeah click here change "+addrSelected);

                                    }else {

                                        if (usingLocationSitter) {
                                            i.putExtra("USING_LOCATION_SITTER", true);
                                            Log.e("clickLocation", "yeah click here private request but allow the change location at nearby");
                                        } else if (usingLocationSitterFavorite){
                                            i.putExtra("USING_LOCATION_SITTER", true);
                                            Log.e("clickLocation", "yeah click here private request but allow the change location at nearby");
                                        }else {
                                            i.putExtra("PARSING_GEOCODE_ADDRESS", addr);
                                            i.putExtra("PARSING_ALREADY_CHANGE",false);

                                            if (addr != null) {
                                                MyApplication.parsingAddress = new HashMap<>();
                                                MyApplication.parsingAddress = addr;
                                            }
                                            Log.e("clickLocation","yeah click here not change "+addr);
                                        }

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The "1" marker must be in place before the result arrives,
                                // because onActivityResult uses it to pick the field and the
                                // shared maps to update.
                                MyApplication.positionSelectLocation = "1";
                                startActivityForResult(i, LOCATION_REQUEST_CODE);
                                locationId = questions.get(finalLocation).getQuestionId();
                            }

                        }
                    });

                    // The initial text, whether the "null" placeholder or a saved reply, is stored
                    // at once; a later geocode overwrites it under the same id.
                    TempQuestion tempDetails = new TempQuestion();
                    tempDetails.setIndex(questions.get(i).getQuestionId());
                    tempDetails.setContent(tv_location.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempDetails);


                    break;

                // Mirrors the location case for the destination field, using locationId2,
                // userLocationSelect2, setMyAddressSelect2 and the "2" marker. One difference:
                // when a remembered point exists and no sitter mode applies, the destination is
                // geocoded from the temporary remembered location rather than the previous
                // location.
                case "location_to":
                    tv_location_to = new TextView(this);
                    tv_location_to.setBackgroundResource(R.drawable.edit_txtview_border);

                    tv_location_to.setLayoutParams(params);

                    tv_location_to.setTextSize(FONT_SIZE);
                    tv_location_to.setCompoundDrawables(locationImg, null, null, null);
                    tv_location_to.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

                    int paddingLeftTo = 10;
                    int paddingTopTo = 20;
                    int paddingRightTo = 10;
                    int paddingDownTo = 20;
                    tv_location_to.setPadding(paddingLeftTo, paddingTopTo, paddingRightTo, paddingDownTo);
                    linear_layout.addView(tv_location_to);
                    locationId2 = questions.get(i).getQuestionId();

                    if (questions.get(i).getReply() != null && !MyApplication.BookAgain) {
                        tv_location_to.setText(questions.get(i).getReply());
                    } else {
                        tv_location_to.setText("null");

                        if (!hasPermissions(StoryActivity3.this, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(StoryActivity3.this, PERMISSIONS, 155);
                        } else {
                            if (globV.getMyTempPreviousLocation().latitude != 0) {
                                Log.e(getClass().getSimpleName(), "Previous location found");

                                MyApplication.userLocationSelect2 = null;
                                MyApplication.setMyAddressSelect2 = null;

                                if (disableLocationFromBusiness || usingLocationSitter) {
                                    try {

                                        if (sitterLocation != null && sitterLocation.getServiceLocation() != null)
                                            new usingSitterLocation(this,sitterLocation, tv_location_to, locationId2).execute();
                                        else
                                            new usingSitterLocation(this,MyApplication.usingSitterLocation, tv_location_to, locationId2).execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        setAddrText(MyApplication.userLocationBusiness, tv_location_to, locationId2);
                                    }
                                } else if (disableLocationFromBusiness || usingLocationSitterFavorite) {
                                    try {

                                        if (sitterLocationFavorite != null && (sitterLocationFavorite.getLatitude() != 0 || sitterLocationFavorite.getLongitude() != 0))
                                            new usingSitterLocationFavorite(this,sitterLocationFavorite, tv_location_to, locationId2).execute();
                                        else
                                            new usingSitterLocationFavorite(this,MyApplication.usingSitterLocationFavorite, tv_location_to, locationId2).execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        setAddrText(MyApplication.userLocationBusiness, tv_location, locationId2);
                                    }
                                } else {
                                    setAddrText(globV.getMyTempPreviousLocation(), tv_location_to, locationId2);
                                }


                            } else {
                                Log.e(getClass().getSimpleName(), "Previous location not found");
                                gettingCurrentLocation(tv_location_to, locationId2);
                            }
                        }
                    }


                    allTvLocs.put(questions.get(i).getQuestionId(), tv_location_to);

                    final int finalLocationTo = i;
                    tv_location_to.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (isRequestEdit) {
                                PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), "Location cannot be edit");
                            } else {
                                MyApplication.forLocationTo = true;
                                locationId2 = questions.get(finalLocationTo).getQuestionId();
                                StoryActivity3 contex = StoryActivity3.this;
                                Intent i = new Intent(contex, RequestLocationSearchActivity4.class);

                                i.putExtra("pos", questions.get(finalLocationTo).getQuestionId());

                                try {
                                    if (LocationMakeRequest) {
                                        i.putExtra("PARSING_GEOCODE_ADDRESS", addrSelected);
                                        i.putExtra("PARSING_ALREADY_CHANGE",true);

                                        if (addrSelected != null) {
                                            MyApplication.parsingAddressSelected = new HashMap<>();
                                            MyApplication.parsingAddressSelected = addrSelected;
                                        }
                                        Log.e("clickLocation","yeah click here change "+addrSelected);

                                    } else {
                                        if (usingLocationSitter) {
                                            i.putExtra("USING_LOCATION_SITTER", true);
                                            Log.e("clickLocation", "yeah click here private request but allow the change location at nearby");
                                        } else if(usingLocationSitterFavorite){
                                            i.putExtra("USING_LOCATION_SITTER", true);
                                            Log.e("clickLocation", "yeah click here private request but allow the change location at nearby");
                                        }else {
                                            i.putExtra("PARSING_GEOCODE_ADDRESS", addr);
                                            i.putExtra("PARSING_ALREADY_CHANGE",false);

                                            if (addr != null) {
                                                MyApplication.parsingAddress = new HashMap<>();
                                                MyApplication.parsingAddress = addr;
                                            }
                                            Log.e("clickLocation","yeah click here not change "+addr);
                                        }

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Here the "2" marker is set right after starting the search
                                // screen. The result is delivered later, so the marker is already
                                // set when onActivityResult reads it.
                                startActivityForResult(i, LOCATION_REQUEST_CODE);
                                MyApplication.positionSelectLocation = "2";
                            }

                        }
                    });

                    TempQuestion tempDetails2 = new TempQuestion();
                    tempDetails2.setIndex(questions.get(i).getQuestionId());
                    tempDetails2.setContent(tv_location_to.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempDetails2);

                    break;

                // Free text, budget and number questions share one EditText setup; budget and
                // number differ only in numeric input and the default length limit.
                case "inputBox":
                case "budget":
                case "numberBox":
                    ed = new EditText(this);
                    ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

                    ed.setGravity(Gravity.TOP | Gravity.LEFT);

                    try {
                        if (questions.get(i).getReply() != null) {
                            String result = questions.get(i).getReply();

                            // Replies containing a newline are decoded with EmojiUtil2, and all
                            // others with EmojiUtil.
                            if (result.contains("\n")) {
                                Log.e("checkResult", "its using html");
                                ed.setText(EmojiUtil2.decode(questions.get(i).getReply()));

                            } else {
                                Log.e("checkResult", "not html");
                                ed.setText(EmojiUtil.decode(questions.get(i).getReply()));
                            }

                            // Only the first numberBox with a reply sets numberFieldValue. A
                            // non-integer reply throws after the flag is already set, so the
                            // baseline stays 0 and later number boxes are ignored.
                            if (questions.get(i).getType().equals("numberBox")) {

                                Log.e("numberBox", "yes numberBox");

                                if (questions.get(i).getReply() != null && firstQuestionNumberBox == false) {
                                    firstQuestionNumberBox = true;
                                    numberFieldValue = Integer.valueOf(questions.get(i).getReply());

                                    Log.e("numberBoxValue", "numberBox value = " + numberFieldValue);
                                }
                            } else {
                                Log.e("numberBox", "no numberBox");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ed.setLayoutParams(paramsEditText);

                    int paddingP = 10;
                    int paddingD = 40;
                    ed.setPadding(paddingP, paddingP, paddingP, paddingD);
                    ed.setTextSize(FONT_SIZE);
                    ed.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    // Each setFilters call replaces the whole filter array, so only the last one
                    // that runs applies. A positive maxLength wins; for example 200 allows 200
                    // characters. Without one, budget and number fields get a 3-character limit
                    // (up to 999) and other fields get a pass-through filter. Either way the emoji
                    // filter set first is replaced.
                    ed.setFilters(new InputFilter[]{TextUtil.getEditTextFilterEmoji()});

                    //requirement for budget and numberBox
                    if (questions.get(i).getType().equals("budget") ||
                            questions.get(i).getType().equals("numberBox")) {
                        ed.setInputType(InputType.TYPE_CLASS_NUMBER);
                        ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    }

                    //if max length comes from backend
                    if (questions.get(i).getMaxLength() != null && questions.get(i).getMaxLength() > 0) {

                        int length = questions.get(i).getMaxLength();
                        ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                    }

                    // no max length given: a pass-through filter, or 3 characters for budget and numberBox
                    if (questions.get(i).getMaxLength() == null || questions.get(i).getMaxLength() <= 0) {
                        if (!(questions.get(i).getType().equals("budget")) && !(questions.get(i).getType().equals("numberBox")))
                            ed.setFilters(new InputFilter[]{new InputFilter() {

                        // Returning null from filter accepts the typed text unchanged.
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                            return null;
                        }

                    }});
                        else
                            ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    }

                    allEds.put(questions.get(i).getQuestionId(), ed);

                    linear_layout.addView(ed);

                    final int finalI3 = i;

                    // The watcher stores the full text under the question id after every edit, so
                    // the stored answer always matches the field. Its TempQuestion index is the
                    // list position, while other field types store the question id there.
                    ed.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void afterTextChanged(Editable s) {
                            TempQuestion tempDetails = new TempQuestion();
                            tempDetails.setIndex(finalI3);
                            tempDetails.setContent(s.toString());

                            MyApplication.stringsStory.put(questions.get(finalI3).getQuestionId(), tempDetails);

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                    });

                    // The question text is shown as a small grey caption under the field rather
                    // than as an EditText hint, so it stays visible while typing.
                    TextView tvHint = new TextView(this);
                    tvHint.setTextSize(14.0F);

                    int pLetf = 10;
                    int pBottom = 0;
                    int pRight = 10;
                    int pTop = 0;
                    tvHint.setPadding(pLetf, pBottom, pRight, pTop);
                    tvHint.setText(questions.get(i).getContent());
                    tvHint.setTextColor(getResources().getColor(R.color.light_gray));
                    tvHint.setLayoutParams(paramsHint);

                    linear_layout.addView(tvHint);

                    break;

                // A rate question pairs a label built from the preferred currency with a numeric
                // field; the stored answer joins label and amount with a space.
                case "rate":

                    DbUtils dbUtils = new DbUtils();
                    rate_tv = new TextView(this);
                    rate_tv.setText(CurrencyUtil.getCurrencyPlusId(StoryActivity3.this, dbUtils.getPreferredCurrency()));
                    rate_tv.setLayoutParams(params2);

                    rate_tv.setTextSize(FONT_SIZE);
                    rate_tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

                    padding = 10;

                    rate_tv.setPadding(padding, padding, padding, padding);

                    //edittext
                    rate_ed = new EditText(this);
                    rate_ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);


                    padding = 10;
                    rate_ed.setPadding(padding, padding, padding, padding + 10);

                    rate_ed.setLayoutParams(params);

                    rate_ed.setTextSize(FONT_SIZE);
                    rate_ed.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    rate_ed.setInputType(InputType.TYPE_CLASS_NUMBER);


                    if (questions.get(i).getReply() != null) {
                        // A saved reply is split on spaces and its second part becomes the amount,
                        // so "USD 25" shows 25 in the field.
                        String[] split = questions.get(i).getReply().split(" ");
                        rate_ed.setText(split[1]);
                    }

                    editTextRate.put(questions.get(i).getQuestionId(), rate_ed);

                    final int finalI2 = i;
                    rate_ed.addTextChangedListener(new TextWatcher() {

                        @Override

                        public void afterTextChanged(Editable s) {
                            TempQuestion tempDetails = new TempQuestion();
                            tempDetails.setIndex(questions.get(finalI2).getQuestionId());
                            String textRate = rate_tv.getText().toString() + " " + s;

                            tempDetails.setContent(textRate);
                            MyApplication.stringsStory.put(questions.get(finalI2).getQuestionId(), tempDetails);

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                    });

                    LinearLayout ln = new LinearLayout(this);
                    ln.setLayoutParams(params);
                    ln.setOrientation(LinearLayout.HORIZONTAL);
                    ln.addView(rate_tv);
                    ln.addView(rate_ed);

                    linear_layout.addView(ln);

                    break;

                // Each image question adds a camera icon to the image area. The click listener is
                // attached after the loop, to img, the last icon created.
                case "imageUpload":
                    img = new ImageView(this);
                    img.setImageResource(R.drawable.ic_menu_camera);
                    img.setBackgroundResource(R.drawable.edit_txtview_border);


                    img.setLayoutParams(params2);

                    int pad = 10;
                    img.setPadding(pad, pad, pad, pad);
                    inner_image_layout.addView(img);
                    break;

                // The switch starts checked for the reply "1" or "true", and unchecked for any
                // other reply.
                case "switch":
                    tv_switch = new TextView(this);
                    tv_switch.setLayoutParams(params4);

                    tv_switch.setTextSize(FONT_SIZE);
                    tv_switch.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

                    padding = 10;

                    tv_switch.setPadding(padding, padding, padding, padding);

                    tv_switch.setText(questions.get(i).getContent());


                    switch1 = new SwitchCompat(this);

                    switch1.setLayoutParams(params5);

                    padding = 10;
                    tv_switch.setPadding(padding, padding, padding, padding);
                    switch1.setGravity(Gravity.END);

                    if (questions.get(i).getReply() != null) {

                        if (questions.get(i).getReply().equals("1") || questions.get(i).getReply().equals("true"))
                            switch1.setChecked(true);
                        else
                            switch1.setChecked(false);
                    }

                    LinearLayout ln3 = new LinearLayout(this);
                    ln3.setLayoutParams(params);
                    ln3.setOrientation(LinearLayout.HORIZONTAL);
                    ln3.addView(tv_switch);
                    ln3.addView(switch1);

                    linear_layout.addView(ln3);

                    switchList.put(questions.get(i).getQuestionId(), switch1);

                    break;

                // Date fields show 12-hour text but store the server form in stringsStory. A saved
                // reply is converted from the 12-hour pattern unless this is a book-again request;
                // otherwise the current date is converted, so a new request starts at now.
                case "dateSelector":
                case "quickTimeSelector":
                    tv_dateTime = new TextView(this);
                    tv_dateTime.setBackgroundResource(R.drawable.edit_txtview_border);


                    tv_dateTime.setLayoutParams(params);

                    tv_dateTime.setTextSize(FONT_SIZE);
                    tv_dateTime.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

                    paddingLeft = 10;
                    paddingtop = 20;
                    paddingRight = 10;
                    paddingDown = 20;
                    tv_dateTime.setPadding(paddingLeft, paddingtop, paddingRight, paddingDown);
                    tv_dateTime.setGravity(Gravity.CENTER);

                    if (questions.get(i).getReply() != null && !MyApplication.BookAgain) {
                        tv_dateTime.setText(questions.get(i).getReply());
                        dateTimeForServer = DateUtils.convertToTimeZoneZero1(questions.get(i).getReply(), "yyyy-MM-dd hh:mm a", "yyyy-MM-dd HH:mmZ");
                    } else {
                        String currentDate = DateUtils.getCurrentDate();
                        String timeZoneConvert = DateUtils.convertToGMT2(currentDate);
                        String date12Hour = DateUtils.convertToNormalTimezone2(timeZoneConvert, "yyyy-MM-dd hh:mm a");
                        tv_dateTime.setText(date12Hour);

                        dateTimeForServer = DateUtils.convertToTimeZoneZero2(timeZoneConvert, "yyyy-MM-dd HH:mmZ");
                    }

                    linear_layout.addView(tv_dateTime);

                    // The date answer is stored before any pick, so validation never finds a date
                    // question missing.
                    TempQuestion tempDetails4 = new TempQuestion();
                    tempDetails4.setIndex(questions.get(i).getQuestionId());
                    tempDetails4.setContent(dateTimeForServer);
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempDetails4);

                    datePos = i;

                    final int pos = i;

                    multiDate.put(questions.get(i).getQuestionId(), tv_dateTime);

                    // minDateRange blocks dates before the moment the picker opens. Both scrolling
                    // and the final selection write the 12-hour text to the view and the
                    // zero-offset form to stringsStory, so closing the sheet without confirming
                    // keeps the last scrolled value.
                    multiDate.get(questions.get(i).getQuestionId()).setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {

                            Calendar calendar = Calendar.getInstance();
                            final Date today = new Date();

                            Calendar instance = Calendar.getInstance();
                            instance.setTime(today);

                            new SingleDateAndTimePickerDialog.Builder(StoryActivity3.this)
                                    .bottomSheet()
                                    .curved()
                                    .mainColor(getResources().getColor(R.color.black))
                                    .displayAmPm(true)
                                    .minDateRange(instance.getTime())
                                    .displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {

                                        @Override
                                        public void onDisplayed(SingleDateAndTimePicker picker) {

                                            // The picker's internal views are found by id to
                                            // relabel the OK button and to listen to every scroll
                                            // change. If they are missing, the exceptions are only
                                            // logged and the dialog works without those extras.
                                            try {
                                                View rootView = picker.getRootView();

                                                if (rootView != null) {

                                                    try {
                                                        TextView okButton = rootView.findViewById(R.id.buttonOk);
                                                        okButton.setText(getResources().getString(R.string.done));
                                                        try {
                                                            SingleDateAndTimePicker dateAndTimePicker = rootView.findViewById(R.id.picker);

                                                            dateAndTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
                                                                @Override
                                                                public void onDateChanged(String displayed, Date date) {

                                                                    String date12Format = DateUtils.convertToNormalTimezone3(date, "yyyy-MM-dd hh:mm a");
                                                                    String dateZeroFormat = DateUtils.convertToTimeZoneZero3(date, "yyyy-MM-dd HH:mmZ");
                                                                    Log.e("checkDate", date12Format + " to server = " + dateZeroFormat);

                                                                    multiDate.get(questions.get(pos).getQuestionId()).setText(date12Format);
                                                                    TempQuestion tempDetails4 = new TempQuestion();
                                                                    tempDetails4.setIndex(questions.get(pos).getQuestionId());
                                                                    tempDetails4.setContent(dateZeroFormat);
                                                                    MyApplication.stringsStory.put(questions.get(pos).getQuestionId(), tempDetails4);

                                                                }

                                                            });
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    })
                                    .listener(new SingleDateAndTimePickerDialog.Listener() {
                                        @Override
                                        public void onDateSelected(Date date) {

                                            Log.e("checkDate", "" + date);
                                            Log.e("checkDate", "" + date.getDate());

                                            String date12Format = DateUtils.convertToNormalTimezone3(date, "yyyy-MM-dd hh:mm a");
                                            String dateZeroFormat = DateUtils.convertToTimeZoneZero3(date, "yyyy-MM-dd HH:mmZ");
                                            Log.e("checkDate", date12Format + " to server = " + dateZeroFormat);

                                            multiDate.get(questions.get(pos).getQuestionId()).setText(date12Format);
                                            TempQuestion tempDetails4 = new TempQuestion();
                                            tempDetails4.setIndex(questions.get(pos).getQuestionId());
                                            tempDetails4.setContent(dateZeroFormat);
                                            MyApplication.stringsStory.put(questions.get(pos).getQuestionId(), tempDetails4);


                                        }
                                    }).display();

                        }


                    });

                    break;

                // A time field starts at DateUtils.getUserTime and is not prefilled from a saved
                // reply. The stored answer is the shown 12-hour text.
                case "timeSelector":
                    tv_time = new TextView(this);
                    tv_time.setBackgroundResource(R.drawable.edit_txtview_border);


                    tv_time.setLayoutParams(params);

                    tv_time.setTextSize(FONT_SIZE);
                    tv_time.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

                    paddingLeft = 10;
                    paddingtop = 20;
                    paddingRight = 10;
                    paddingDown = 20;
                    tv_time.setPadding(paddingLeft, paddingtop, paddingRight, paddingDown);
                    tv_time.setGravity(Gravity.CENTER);


                    tv_time.setText(DateUtils.getUserTime());

                    linear_layout.addView(tv_time);

                    // As with dates, the time answer is stored at build time, so it always has a
                    // value.
                    TempQuestion tempDetails3 = new TempQuestion();
                    tempDetails3.setIndex(questions.get(i).getQuestionId());
                    tempDetails3.setContent(tv_time.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempDetails3);


                    final int finalI51 = i;
                    multiTime.put(questions.get(i).getQuestionId(), tv_time);
                    multiTime.get(questions.get(i).getQuestionId()).setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {

                            final Calendar now = Calendar.getInstance();
                            TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {

                                @Override
                                public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                                    try {
                                        String minuteStr;
                                        // Minutes under 10 get a leading zero, so 7 becomes "07".
                                        if (minute < 10) {
                                            minuteStr = "0" + minute;
                                        } else {
                                            minuteStr = "" + minute;
                                        }
                                        String hourOfDayStr, am_pm;
                                        // Converts the 24-hour picker value to the 12-hour
                                        // display. For example, 15:05 becomes "3:05 PM". Hour 12
                                        // shows as 12 PM and hour 0 as 12 AM.
                                        if (hourOfDay >= 12) {
                                            hourOfDayStr = "" + (hourOfDay == 12 ? 12 : hourOfDay - 12);
                                            am_pm = "PM";
                                        } else {
                                            hourOfDayStr = "" + (hourOfDay == 0 ? 12 : hourOfDay);
                                            am_pm = "AM";
                                        }
                                        String timeSelected = hourOfDayStr + ":" + minuteStr + " " + am_pm;

                                        multiTime.get(questions.get(finalI51).getQuestionId()).setText(timeSelected);

                                        TempQuestion tempDetails3 = new TempQuestion();
                                        tempDetails3.setIndex(questions.get(finalI51).getQuestionId());
                                        tempDetails3.setContent(multiTime.get(questions.get(finalI51).getQuestionId()).getText().toString());
                                        MyApplication.stringsStory.put(questions.get(finalI51).getQuestionId(), tempDetails3);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                            // The earliest selectable time is now minus one second, so the current
                            // minute stays selectable.
                            tpd.setMinTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND) - 1);
                            tpd.setAccentColor(getResources().getColor(R.color.brametor_accent_color));
                            tpd.show(getFragmentManager(), "TAG_DATETIME_FRAGMENT");

                        }
                    });


                    break;

                // In request edits, the first radio reply that parses as an integer becomes
                // petCountValue, the baseline for editRequest's change check. A non-integer reply
                // resets the flag so the next radio question can supply it.
                case "radioButtonSelector":
                    try {
                        tv_rb = new TextView(this);

                        if (questions.get(i).getReply() != null) {
                            tv_rb.setText(questions.get(i).getReply());

                            try {

                                if (isRequestEdit) {
                                    try {
                                        if (questions.get(i).getReply() != null && firstQuestionRadioButton == false) {
                                            firstQuestionRadioButton = true;
                                            petCountValue = Integer.parseInt(questions.get(i).getReply());
                                            Log.e("radioButtonValue", "radioButton value = " + petCountValue);
                                            Log.e("checkThis", "yeah integer");
                                        }
                                    } catch (NumberFormatException e) {
                                        Log.e("checkThis", "no integer");
                                        firstQuestionRadioButton = false;
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            tv_rb.setText(getString(R.string.select_one));
                        }
                        tv_rb.setLayoutParams(params);
                        tv_rb.setTextSize(FONT_SIZE);
                        tv_rb.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        padding = 10;
                        tv_rb.setPadding(padding, padding, padding, padding);
                        tv_rb.setTextColor(getResources().getColor(R.color.blue));

                        radioButtonTextview.put(questions.get(i).getQuestionId(), tv_rb);

                        final int finalI1 = i;
                        tv_rb.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                radioBtnId = questions.get(finalI1).getQuestionId();
                                // The chooser gets the option list, the current text for
                                // preselection, and a title taken from the previous question in
                                // the list, normally its label.
                                startActivityForResult(new Intent(StoryActivity3.this, RadioButtonActivity.class)
                                        .putExtra("RADIO_BTN", questions.get(finalI1).getContent())
                                        .putExtra("RADIO_BTN_CURRENT_ANSWER", radioButtonTextview.get(radioBtnId).getText().toString())
                                        .putExtra("RADIO_BTN_TITLE", questions.get(finalI1 - 1).getContent())

                                        , RADIO_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                                HideKeyBoard.hideKeyboard(StoryActivity3.this);
                            }
                        });

                        linear_layout.addView(tv_rb);

                        // Only a real reply is stored at build time. The placeholder leaves the id
                        // absent from stringsStory until a choice returns.
                        if (!(tv_rb.getText().toString().contains(getString(R.string.select_one)))) {
                            TempQuestion tempDetailsRb = new TempQuestion();
                            tempDetailsRb.setIndex(questions.get(i).getQuestionId());
                            tempDetailsRb.setContent(tv_rb.getText().toString());
                            RapidLogger.e("RADIO", tv_rb.getText().toString());
                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempDetailsRb);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "checkBoxSelector":
                    try {
                        tv_cb = new TextView(this);


                        // Same pattern as radio fields, with the select-all placeholder. The
                        // chooser gets the current text under CHECKBOX_ANSWER_PREV_POS to
                        // preselect options.
                        if (questions.get(i).getReply() != null) {
                            tv_cb.setText(questions.get(i).getReply());
                        } else {
                            tv_cb.setText(getString(R.string.select_all_that_apply));
                        }

                        tv_cb.setLayoutParams(params);
                        tv_cb.setTextSize(FONT_SIZE);
                        tv_cb.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        padding = 10;
                        tv_cb.setPadding(padding, padding, padding, padding);
                        tv_cb.setTextColor(getResources().getColor(R.color.blue));

                        checkBoxTextView.put(questions.get(i).getQuestionId(), tv_cb);

                        final int finalI6 = i;
                        tv_cb.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                checkBoxId = questions.get(finalI6).getQuestionId();
                                startActivityForResult(new Intent(StoryActivity3.this, CheckBoxActivity.class)
                                        .putExtra("CHECKBOX", questions.get(finalI6).getContent())
                                        .putExtra("CHECKBOX_ANSWER_PREV_POS", checkBoxTextView.get(checkBoxId).getText().toString())
                                        .putExtra("CHECKBOX_TITLE", questions.get(finalI6 - 1).getContent())
                                        , CHECKBOX_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                                HideKeyBoard.hideKeyboard(StoryActivity3.this);
                            }
                        });

                        linear_layout.addView(tv_cb);


                        if (!(tv_cb.getText().toString().contains(getString(R.string.select_all_that_apply)))) {
                            TempQuestion tempDetailsCb = new TempQuestion();
                            tempDetailsCb.setIndex(questions.get(i).getQuestionId());
                            tempDetailsCb.setContent(checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString());
                            RapidLogger.e("CHECKBOX", tv_cb.getText().toString());
                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempDetailsCb);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Reuses tv_rb for the personal item selector. A saved reply's selectedIndex array
                // seeds indexes, which the list screen receives on click to preselect items.
                case "personalItemSelector":
                    try {

                        tv_rb = new TextView(this);

                        if (questions.get(i).getReply() != null) {
                            tv_rb.setText(questions.get(i).getReply());
                            indexes = new ArrayList<>();

                            for (int i1 = 0; i1 < questions.get(i).getSelectedIndex().length; i1++) {
                                indexes.add(questions.get(i).getSelectedIndex()[i1]);
                            }

                        } else {
                            tv_rb.setText(getString(R.string.select_one));
                        }


                        tv_rb.setLayoutParams(params);
                        tv_rb.setTextSize(FONT_SIZE);
                        tv_rb.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        padding = 10;
                        tv_rb.setPadding(padding, padding, padding, padding);
                        tv_rb.setTextColor(getResources().getColor(R.color.blue));

                        personalTextView.put(questions.get(i).getQuestionId(), tv_rb);

                        final int finalI4 = i;
                        tv_rb.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                personalId = questions.get(finalI4).getQuestionId();
                                startActivityForResult(new Intent(getApplicationContext(), ListOfPetsActivity.class)
                                                .putExtra("CHECKBOX", indexes)
                                                .putExtra("FROM_STORY", true)
                                        , PERSONAL_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                                HideKeyBoard.hideKeyboard(StoryActivity3.this);
                            }
                        });

                        linear_layout.addView(tv_rb);

                        if (!(tv_rb.getText().toString().contains(getString(R.string.select_one)))) {
                            TempQuestion tempDetailsPersonal = new TempQuestion();
                            tempDetailsPersonal.setIndex(questions.get(i).getQuestionId());
                            tempDetailsPersonal.setContent(tv_rb.getText().toString());
                            RapidLogger.e("RADIO", tv_rb.getText().toString());
                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempDetailsPersonal);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
      
        // for image
        if (img != null) {
            img.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    selectImage();
                }
            });
        }

        // Button label precedence: request edits show update or save, and business stories show
        // next or save. Book-again overrides all of them because it is applied last.
        // editFromRequestList is consumed here.
        if (isRequestEdit) {

            if (MyApplication.editFromRequestList) {
                MyApplication.editFromRequestList = false;
                btnNext.setText(getString(R.string.update));
            } else {
                btnNext.setText(getString(R.string.save));
            }
        }

        if (storyFromBiz) {
            if (isEdit) {
                btnNext.setText(getString(R.string.save));
            } else {
                btnNext.setText(getString(R.string.next));
            }
        }

        if (MyApplication.changeTitleButtonBookAgain) {
            btnNext.setText(getString(R.string.book_again));
        }

        // Plain requests validate directly. A favorite sitter with isFavorite 1 becomes a private
        // request to serviceId with reassign "0". Any other sitter-mode request first shows
        // sendRequestOptions. The catch repeats the same choice, so a thrown exception still leads
        // to a submit step.
        btnNext.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {

                    if (!usingLocationSitter && !MyApplication.usingLocationSitter && !usingLocationSitterFavorite) {
                        dataValidation();
                    } else if (isFavorite == 1 && userIsFavorite) {
                        MyApplication.ServiceUserID = serviceId;
                        MyApplication.OnlyThis = true;
                        MyApplication.showPopUpOnlythis = true;

                        dataValidation();

                    } else {
                        sendRequestOptions(StoryActivity3.this);
                    }

                } catch (Exception e) {
                    if (!usingLocationSitter && !MyApplication.usingLocationSitter && !usingLocationSitterFavorite) {
                        dataValidation();
                    } else if (isFavorite == 1 && userIsFavorite) {
                        MyApplication.ServiceUserID = serviceId;
                        MyApplication.OnlyThis = true;
                        MyApplication.showPopUpOnlythis = true;

                        dataValidation();

                    } else {
                        sendRequestOptions(StoryActivity3.this);
                    }
                    e.printStackTrace();
                }
            }
        });


        // Removes a second pending post of this runnable, for example when both request extras
        // posted it, so the views are built only once.
        mHandlerInit.removeCallbacks(mRunnableInit);
    }

    /**
     * Checks questions in list order and stops at the first failure, which gets an error, focus
     * and a scroll to it. On success it copies answers into the models and serialises them with
     * location data. It then chooses a path: business edit or next page, contact-data screens,
     * image upload, or one of the send and edit methods. The progress dialog opened here is closed
     * on failure and by each later path.
     */
    private void dataValidation() {
        showProgress();
        isError = false;
        for (int i = 0; i < questions.size(); i++) {

            try {
                if (questions.get(i).getType().equals("radioButtonSelector")) {
                    // Only the radio check tolerates a null required flag. The other checks call
                    // equals on it directly, and a null there throws into the fallback scan in the
                    // catch below.
                    if (questions.get(i).getRequired() != null && questions.get(i).getRequired().equals("1")) {
                        try {
                            if (radioButtonTextview.get(questions.get(i).getQuestionId()).getText().toString().contains(getString(R.string.select_one))) {
                                isError = true;
                                radioButtonTextview.get(questions.get(i).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions.get(i).getQuestionId()).requestFocus();
                                final int newJ = i;
                                // The scroll is posted so it runs after the error and focus
                                // changes have been applied, using the field's current layout
                                // position.
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions.get(newJ).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                radioButtonTextview.get(questions.get(i).getQuestionId()).setError(null);
                                radioButtonTextview.get(questions.get(i).getQuestionId()).requestFocus();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            radioButtonTextview.get(questions.get(i).getQuestionId()).setError(null);
                            radioButtonTextview.get(questions.get(i).getQuestionId()).requestFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }


                if (questions.get(i).getType().equals("checkBoxSelector")) {
                    if (questions.get(i).getRequired().equals("1")) {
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
                    }
                }

                // Business stories add a rule for the field with question id 2. Text detected as
                // CJK needs at least 2 characters, and other text at least 6 space-separated
                // parts; for example "a b c d e f" passes and "a b c" fails. The CJK case uses a
                // fixed message instead of a resource.
                if (questions.get(i).getType().equals("inputBox") || questions.get(i).getType().equals("budget") || questions.get(i).getType().equals("numberBox")) {
                    if (questions.get(i).getRequired().equals("1")) {
                        if (storyFromBiz) {
                            if (allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                allEds.get(questions.get(i).getQuestionId()).setError(getString(R.string.Please_fill_this_field));
                                allEds.get(questions.get(i).getQuestionId()).requestFocus();
                                isError = true;
                                break;
                            } else {
                                try {
                                    if (StringHelper.isCJK(allEds.get(2).getText().toString())) {
                                        if (allEds.get(2).getText().toString().length() < 2) {
                                            allEds.get(2).setError("您的说明至少必须为2个字");
                                            allEds.get(2).requestFocus();
                                            isError = true;
                                            break;
                                        }
                                    } else {
                                        String word = allEds.get(2).getText().toString();
                                        String[] arr = word.split(" ");
                                        if (arr.length < 6) {
                                            allEds.get(2).setError(getResources().getString(R.string.error_text));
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
                            // Request forms also reject "0", so a number field cannot be left at
                            // zero.
                            if (allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                allEds.get(questions.get(i).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                allEds.get(questions.get(i).getQuestionId()).requestFocus();
                                isError = true;
                                break;
                            }else if (allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("0")) {
                                allEds.get(questions.get(i).getQuestionId()).setError(getString(R.string.Please_fill_this_field));
                                allEds.get(questions.get(i).getQuestionId()).requestFocus();
                                isError = true;
                                break;
                            }
                        }

                    }
                }
                if (questions.get(i).getType().equals("rate") && questions.get(i).getRequired().equals("1") && editTextRate.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                    editTextRate.get(questions.get(i).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                    editTextRate.get(questions.get(i).getQuestionId()).requestFocus();
                    isError = true;
                    break;
                } else {
                    // Switch answers are written here because switches have no listener of their
                    // own.
                    if (questions.get(i).getType().equals("switch")) {
                        TempQuestion tempQuestion = new TempQuestion();
                        tempQuestion.setIndex(questions.get(i).getQuestionId());
                        if (switchList.get(questions.get(i).getQuestionId()).isChecked()) {
                            tempQuestion.setContent("1");
                        } else {
                            tempQuestion.setContent("0");
                        }
                        MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempQuestion);
                    }
                    // An empty field, or text containing "null" in any case, counts as unanswered.
                    // This catches the placeholder shown before a geocode arrives.
                    if (questions.get(i).getType().toLowerCase().equals("location")) {
                        if (allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().equals("") || allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().toLowerCase().contains("null")) {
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

            } catch (Exception ex) {
                // Fallback: check every question again, ignoring the required flags
                for (int j = 0; j < questions.size(); j++) {
                    if (questions.get(j).getType().equals("radioButtonSelector")) {

                        try {
                            if (radioButtonTextview.get(questions.get(j).getQuestionId()).getText().toString().contains(getString(R.string.select_one))) {
                                isError = true;
                                radioButtonTextview.get(questions.get(j).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions.get(j).getQuestionId()).requestFocus();
                                final int newJ = j;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions.get(newJ).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                radioButtonTextview.get(questions.get(j).getQuestionId()).setError(null);
                                radioButtonTextview.get(questions.get(j).getQuestionId()).requestFocus();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            radioButtonTextview.get(questions.get(j).getQuestionId()).setError(null);
                            radioButtonTextview.get(questions.get(j).getQuestionId()).requestFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (questions.get(j).getType().equals("checkBoxSelector")) {
                        try {
                            if (checkBoxTextView.get(questions.get(j).getQuestionId()).getText().toString().contains(getString(R.string.select_all_that_apply))) {
                                isError = true;
                                checkBoxTextView.get(questions.get(j).getQuestionId()).setError("Please select an answer");
                                checkBoxTextView.get(questions.get(j).getQuestionId()).requestFocus();
                                final int newJ = j;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, checkBoxTextView.get(questions.get(newJ).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                checkBoxTextView.get(questions.get(j).getQuestionId()).setError(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            checkBoxTextView.get(questions.get(j).getQuestionId()).setError(null);
                        }
                    } else if (questions.get(j).getType().equals("inputBox") || questions.get(j).getType().equals("budget") || questions.get(j).getType().equals("numberBox")) {
                        if (allEds.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                            allEds.get(questions.get(j).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                            allEds.get(questions.get(j).getQuestionId()).requestFocus();
                            isError = true;
                            break;
                        }
                    } else if (questions.get(j).getType().equals("rate")) {
                        if (editTextRate.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                            editTextRate.get(questions.get(j).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                            editTextRate.get(questions.get(j).getQuestionId()).requestFocus();
                            isError = true;
                            break;
                        }
                    } else if (questions.get(j).getType().equals("switch")) {
                        TempQuestion tempQuestion = new TempQuestion();
                        tempQuestion.setIndex(questions.get(j).getQuestionId());
                        if (switchList.get(questions.get(j).getQuestionId()).isChecked()) {
                            tempQuestion.setContent("1");
                        } else {
                            tempQuestion.setContent("0");
                        }
                        MyApplication.stringsStory.put(questions.get(j).getQuestionId(), tempQuestion);
                    } else if (questions.get(j).getType().equals("location")) {
                        if (allTvLocs.get(questions.get(j).getQuestionId()).getText().toString().equals("") || allTvLocs.get(questions.get(j).getQuestionId()).getText().toString().toLowerCase().contains("null")) {
                            isError = true;
                            allTvLocs.get(questions.get(j).getQuestionId()).setError("Please select a location");
                            allTvLocs.get(questions.get(j).getQuestionId()).requestFocus();
                            final int newJ = j;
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
                // The fallback scan decides the result for the whole form, so the outer loop ends
                // here whether or not it found an error.
                break;
            }
        }


        if (isError) {
            dismissProgressDialog();
        } else {
            // Answers are copied into the question models only when stored and non-empty. Emojis
            // are stripped from the reply text, and selection arrays are attached, along with the
            // preferred currency for rate questions. Labels and image questions are skipped.
            for (int i = 0; i < questions.size(); i++) {
                if (!questions.get(i).getType().equals("label") && !questions.get(i).getType().equals("imageUpload")) {
                    if (MyApplication.stringsStory.get(questions.get(i).getQuestionId()) != null) {
                        if (MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent() != null) {
                            if (!MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent().equals("")) {
                                questions.get(i).setReply(EmojiParser.removeAllEmojis(MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent()));
                                if (MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getSelectedIndex() != null) {
                                    questions.get(i).setSelectedIndex(MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getSelectedIndex());
                                }
                                if (questions.get(i).getType().equals("rate")) {
                                    questions.get(i).setReplyCurrency(dbUtils.getPreferredCurrency());
                                }
                            }
                        }
                    }
                }
            }

            WishDetail wishDetail = new WishDetail();
            wishDetail.setQuestion(questions);

            // The model is serialised and parsed again so plain JSON objects can be added. The
            // location question gets a location object from the from-location maps and location_to
            // gets one from the destination maps, each with latitude, longitude, state, city and
            // country.
            String alreadyJSON = JsonUtil.toJson(wishDetail);

            JSONObject jsonObject = new JSONObject();
            if (alreadyJSON != null) {
                if (!alreadyJSON.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(alreadyJSON);
                        JSONArray jsonQuestion = jsonObj.getJSONArray("question");
                        for (int i = 0; i < jsonQuestion.length(); i++) {
                            String objType = jsonQuestion.getJSONObject(i).getString("type");

                            if (objType.equals("location")) {
                                // Only the address map is null-checked. Every writer in this
                                // activity sets the coordinate map before it, so both exist
                                // together.
                                if (MyApplication.location != null) {
                                    JSONObject jsonLoc = new JSONObject();
                                    jsonLoc.put("latitude", MyApplication.locationLatLong.get("latitude"));
                                    jsonLoc.put("longitude", MyApplication.locationLatLong.get("longitude"));
                                    jsonLoc.put("state", MyApplication.location.get("state"));
                                    jsonLoc.put("city", MyApplication.location.get("city"));
                                    jsonLoc.put("country", MyApplication.location.get("country"));
                                    jsonQuestion.getJSONObject(i).put("location", jsonLoc);
                                }
                            } else if (objType.equals("location_to")) {
                                if (MyApplication.location_to != null) {
                                    JSONObject jsonLoc = new JSONObject();
                                    jsonLoc.put("latitude", MyApplication.location_toLatLong.get("latitude"));
                                    jsonLoc.put("longitude", MyApplication.location_toLatLong.get("longitude"));
                                    jsonLoc.put("state", MyApplication.location_to.get("state"));
                                    jsonLoc.put("city", MyApplication.location_to.get("city"));
                                    jsonLoc.put("country", MyApplication.location_to.get("country"));
                                    jsonQuestion.getJSONObject(i).put("location", jsonLoc);
                                }
                            }
                        }
                        jsonObject.put("question", jsonQuestion);
                        Log.e("alreadyJSON2", jsonQuestion.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // If parsing the serialised model fails, saveJson is the text of an empty object.
            String saveJson = jsonObject.toString();


            // The JSON is also kept statically for later screens. uploaded and imageName restart,
            // so each attempt uploads every picked image again.
            MyApplication.saveJsonStory = saveJson;
            uploaded = 0;
            imageName.clear();
            // Business stories either edit the service, or store the JSON in the listing model and
            // go to nextPage. They never reach the contact checks below.
            if (storyFromBiz) {
                if (isEdit) {
                    editTask(saveJson);
                } else {

                    try {
                        if (saveJson != null && serviceInfo != null) {

                            // The listing model carries the JSON to the next screen, and the
                            // SAVE_JSON_CREATE_LISTING preferences keep a copy under both
                            // SAVE_JSON and SAVE_SERVICE_DESCRIPTION.
                            serviceInfo.setUserServiceDescriptionJson(saveJson);
                            sharedpreferences = getSharedPreferences("SAVE_JSON_CREATE_LISTING", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpreferences.edit();


                            editor.putString("SAVE_JSON", saveJson);
                            editor.putString("SAVE_SERVICE_DESCRIPTION", saveJson);
                            editor.apply();
                        } else if (MyApplication.saveJsonStory.equals("") || (MyApplication.saveJsonStory != null && serviceInfo != null)) {
                            serviceInfo.setUserServiceDescriptionJson(MyApplication.saveJsonStory);
                            String serviceJson = MyApplication.saveJsonStory;
                            if (serviceJson != null) {
                                sharedpreferences = getSharedPreferences("SAVE_JSON_CREATE_LISTING", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString("SAVE_JSON", serviceJson);
                                editor.putString("SAVE_SERVICE_DESCRIPTION", serviceJson);
                                editor.apply();
                            }
                        }

                        nextPage();
                    } catch (Exception psbEx) {
                        psbEx.printStackTrace();
                    }

                }
            } else {

                // Request submits need a stored mobile number of at least 5 characters, then an
                // email. A missing one opens AddPhoneActivity or AddEmailActivity for result, and
                // the return reruns validation. The progress dialog is closed before leaving.
                final DbUtils dbutils = new DbUtils();

                MyApplication.checkEmailPhoneForRequest = true;


                if (dbutils.getMobileNum() == null || dbutils.getMobileNum().equals("") || dbutils.getMobileNum().equals("null")) {
                    dismissProgressDialog();
                    Intent myintent = new Intent(getApplicationContext(), AddPhoneActivity.class);
                    myintent.putExtra("USERNAME", username);
                    if (!subCategory.equals("")) {
                        myintent.putExtra("SUB_CATEGORY", subCategory);
                    } else {
                        myintent.putExtra("SUB_CATEGORY", MyApplication.requestSubCategory);
                    }
                    MyApplication.addPhoneMobile = true;
                    startActivityForResult(myintent, CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE);

                } else if (dbutils.getMobileNum().length() < 5) {
                    dismissProgressDialog();
                    Intent myintent = new Intent(getApplicationContext(), AddPhoneActivity.class);
                    MyApplication.addPhoneMobile = true;
                    myintent.putExtra("USERNAME", username);
                    if (!subCategory.equals("")) {
                        myintent.putExtra("SUB_CATEGORY", subCategory);
                    } else {
                        myintent.putExtra("SUB_CATEGORY", MyApplication.requestSubCategory);
                    }
                    startActivityForResult(myintent, CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE);
                } else if (!mobileNum.equals("") && mobileNum.length() >= 5 || !MyApplication.mobileNum.equals("") && MyApplication.mobileNum.length() >= 5) {
                    if (myEmail.equals("") && MyApplication.myEmail.equals("")) {
                        dismissProgressDialog();

                        Intent intent = new Intent(getApplicationContext(), AddEmailActivity.class);
                        startActivityForResult(intent, CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE);
                    } else {
                        //Skip the AddPhoneActivity
                        if (dbutils.getEmail() == null || dbutils.getEmail().equals("")) {
                            dismissProgressDialog();
                            startActivityForResult(new Intent(getApplicationContext(), AddEmailActivity.class), CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE);
                        } else {
                            MyApplication.checkEmailPhoneForRequest = false;
                            // isUpload means an earlier attempt already uploaded the images, so
                            // the request is sent directly. Otherwise the pictures are uploaded
                            // first, and the last successful upload sends the request.
                            if (isUpload) {
                                if (storyFromBiz) {
                                    if (isEdit) {
                                        editTask(saveJson);
                                    } else {
                                        if (saveJson != null) {
                                            serviceInfo.setUserServiceDescriptionJson(saveJson);
                                        } else if (MyApplication.saveJsonStory.equals("") || MyApplication.saveJsonStory != null) {
                                            serviceInfo.setUserServiceDescriptionJson(MyApplication.saveJsonStory);
                                        }

                                        nextPage();
                                    }
                                } else {
                                    if (isRequestEdit) {
                                        editRequest(saveJson);
                                    } else {
                                        // Private (OnlyThis) and book-again requests use the
                                        // reassign path, where showPopUpOnlythis gives "0" and its
                                        // absence gives "1". Other requests go through sendRequest
                                        // with reassignValue null.
                                        if (MyApplication.OnlyThis || MyApplication.BookAgain) {
                                            if (MyApplication.showPopUpOnlythis) {
                                                reassignValue = "0";
                                                if (pd == null) {
                                                    showProgress();
                                                }
                                                sendRequestWithAssignAllowed(saveJson);

                                            } else {
                                                reassignValue = "1";
                                                if (pd == null) {
                                                    showProgress();
                                                }
                                                sendRequestWithAssignAllowed(saveJson);
                                            }

                                        } else {
                                            reassignValue = null;
                                            sendRequest(saveJson);
                                        }
                                    }

                                }
                            } else {
                                if (images != null && images.size() != 0) {
                                    // Uploads start at index 0; the pos argument counts from 1 for
                                    // the upload task.
                                    upload(images.get(uploaded), uploaded + 1, saveJson);
                                } else {
                                    if (isRequestEdit) {
                                        editRequest(saveJson);
                                    } else {
                                        if (MyApplication.OnlyThis || MyApplication.BookAgain) {

                                            if (MyApplication.showPopUpOnlythis) {
                                                reassignValue = "0";
                                                if (pd == null) {
                                                    showProgress();
                                                }
                                                sendRequestWithAssignAllowed(saveJson);

                                            } else {
                                                reassignValue = "1";
                                                if (pd == null) {
                                                    showProgress();
                                                }
                                                sendRequestWithAssignAllowed(saveJson);
                                            }

                                        } else {
                                            reassignValue = null;
                                            sendRequest(saveJson);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    dismissProgressDialog();

                    Intent myintent = new Intent(getApplicationContext(), AddPhoneActivity.class);
                    MyApplication.addPhoneMobile = true;
                    myintent.putExtra("USERNAME", username);
                    if (!subCategory.equals("")) {
                        myintent.putExtra("SUB_CATEGORY", subCategory);
                    } else {
                        myintent.putExtra("SUB_CATEGORY", MyApplication.requestSubCategory);
                    }
                    startActivityForResult(myintent, CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE);
                }

            }

        }
    }

    /**
     * Offers a sitter-mode request either as a private request or as one others may take. With the
     * box checked, ServiceUserID is cleared and showPopUpOnlythis is false, giving reassign "1".
     * Unchecked, ServiceUserID becomes serviceId and showPopUpOnlythis is true, giving reassign
     * "0". Both record serviceId as the source and run validation.
     */
    public void sendRequestOptions(final Activity act) {
        try {
            final Dialog d = new Dialog(act);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.custome_checkbox_dialog);
            d.setCanceledOnTouchOutside(true);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            float width = act.getResources().getDisplayMetrics().widthPixels;
            // The dialog is 75 percent of the screen width, for example 810 pixels on a 1080 pixel
            // screen.
            d.getWindow().setLayout((int) (width * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
            d.getWindow().getAttributes().windowAnimations = R.style.pdlg_default_animation;
            int margin = act.getResources().getDimensionPixelSize(R.dimen.pdlg_space_1_0x);
            LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parms1.setMargins(margin, margin, margin, 0);
            LinearLayout ll = (LinearLayout) d.findViewById(R.id.ll_content_1);
            FrameLayout.LayoutParams paramsll = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin is half the icon size, and the top padding is 1.25 times the icon
            // size halved, leaving space at the top of the card for the icon.
            paramsll.setMargins(0, (act.getResources().getDimensionPixelSize(R.dimen.pdlg_icon_size)) / 2, 0, 0);
            ll.setLayoutParams(paramsll);
            int padtop = (int) (act.getResources().getDimensionPixelSize(R.dimen.pdlg_icon_size) * 1.25);
            ll.setPadding(0, padtop / 2, 0, act.getResources().getDimensionPixelSize(R.dimen.pdlg_space_1_0x));



            ImageView img = (ImageView) d.findViewById(R.id.iv_icon);

            img.setImageResource(R.drawable.oops_small);


            String title = getResources().getString(R.string.tips);
            TextView t1 = (TextView) d.findViewById(R.id.tv_title_switch);
            t1.setText(title);

            String msg = getResources().getString(R.string.discover_alert_make_request);

            TextView t2 = (TextView) d.findViewById(R.id.tv_message_switch);
            t2.setText(msg);



            Button send = (Button) d.findViewById(R.id.send_switch);
            send.setText(act.getResources().getString(R.string.send_forgot_password));
            send.setTextColor(act.getResources().getColor(R.color.pdlg_color_white));
            send.setBackgroundDrawable(PopUpMsg.makeSelector(act, act.getResources().getColor(R.color.brametor_accent_color)));
            send.setLayoutParams(parms1);

            Button close = (Button) d.findViewById(R.id.close_switch);
            close.setText(act.getResources().getString(R.string.later));
            close.setTextColor(act.getResources().getColor(R.color.pdlg_color_white));
            close.setBackgroundDrawable(PopUpMsg.makeSelector(act, act.getResources().getColor(R.color.button_dismiss)));
            close.setLayoutParams(parms1);

            final CheckBox checkBox = (CheckBox) d.findViewById(R.id.checkbox_key);
            send.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    if(checkBox.isChecked()){
                        Log.e("checkBox", "Check");

                        if(serviceId != null){

                            MyApplication.sourceServiceUserId = serviceId;
                        }

                        MyApplication.ServiceUserID = "";
                        MyApplication.OnlyThis = true;
                        MyApplication.showPopUpOnlythis = false;

                        dataValidation();
                        d.dismiss();
                    }else{
                        Log.e("checkBox", "Uncheck");

                        if(serviceId != null){

                            MyApplication.sourceServiceUserId = serviceId;
                            MyApplication.ServiceUserID = serviceId;
                        }

                        MyApplication.OnlyThis = true;
                        MyApplication.showPopUpOnlythis = true;
                        dataValidation();
                        d.dismiss();

                    }

                }
            });
            close.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    d.dismiss();
                }
            });
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Source order: the live LocationService coordinates when both are non-zero, then the
     * remembered temporary location, then the country info API. The point found is recorded as
     * userLocation, but in favorite or business mode the sitter's or the business location is
     * geocoded instead.
     */
    private void gettingCurrentLocation(final TextView location_text, int position) { // resolve the current location, falling back to the country info API
       try {
           LatLng currentLocation = new LatLng(LocationService.latitude,LocationService.longitude);

           if(currentLocation.latitude!=0&&currentLocation.longitude!=0) {
               MyApplication.userLocation = currentLocation;
               // The inner test repeats disableLocationFromBusiness == false, so inside this
               // branch only the favorite flag decides between the user's point and the favorite
               // sitter location.
               if(disableLocationFromBusiness==false&&usingLocationSitter==false){
                   if(disableLocationFromBusiness==false&&usingLocationSitterFavorite==false){
                       setAddrText(MyApplication.userLocation, location_text,position);
                   }else{
                       setAddrText(new LatLng(MyApplication.usingSitterLocationFavorite.getLatitude(),MyApplication.usingSitterLocationFavorite.getLongitude()), location_text,position);
                   }
               }else{
                   setAddrText(MyApplication.userLocationBusiness, location_text,position);
               }
           }else{
               LatLng previousLocation =globV.getMyTempPreviousLocation();
               if(previousLocation!=null&&previousLocation.latitude!=0&&previousLocation.longitude!=0){
                   MyApplication.userLocation =previousLocation;

                   if(disableLocationFromBusiness==false&&usingLocationSitter==false){
                       if(disableLocationFromBusiness==false&&usingLocationSitterFavorite==false){
                           setAddrText(MyApplication.userLocation, location_text,position);
                       }else{
                           setAddrText(new LatLng(MyApplication.usingSitterLocationFavorite.getLatitude(),MyApplication.usingSitterLocationFavorite.getLongitude()), location_text,position);
                       }
                   }else{
                       setAddrText(MyApplication.userLocationBusiness, location_text,position);
                   }

               }else {
                   callCountryInfo(location_text,position);
               }
           }
       }catch (Exception e){
           // Any exception, such as a null sitter location, falls back to the country info API.
           callCountryInfo(location_text,position);
           e.printStackTrace();
       }
    }

    /**
     * On success, explicit latitude and longitude are used; otherwise the loc text is split on a
     * comma, so "1.5,2.5" gives 1.5 and 2.5. On failure a fixed coordinate pair is used. The point
     * then goes through the same three-way choice as in gettingCurrentLocation before setAddrText.
     */
    public void callCountryInfo(final TextView location_text, final int position){ // call APi to get current lat long

        new GetCountryInfoTask(this, false) {

            @Override
            public void OnApiResult(int reqCode, int resultCode, String reason) {

                if (resultCode == 1) {

                    LatLng latLng;
                    if(getJson().getLatitude()!=null&&getJson().getLongitude()!=null){
                        latLng = new
                                LatLng(getJson().getLatitude(),getJson().getLongitude());
                    }else{
                        String[] locGps =  getJson().getLoc().split (",");
                        Double lat = Double.parseDouble(locGps[0]);
                        Double xlong = Double.parseDouble(locGps[1]);
                        latLng = new LatLng(lat, xlong);
                    }
                    MyApplication.userLocation = latLng;

                    if (disableLocationFromBusiness == false && usingLocationSitter == false) {
                        if (disableLocationFromBusiness == false && usingLocationSitterFavorite == false) {
                            setAddrText(latLng, location_text, position);
                        } else {
                            setAddrText(new LatLng(MyApplication.usingSitterLocationFavorite.getLatitude(), MyApplication.usingSitterLocationFavorite.getLongitude()), location_text, position);
                        }
                    } else {
                        setAddrText(MyApplication.userLocationBusiness, location_text, position);
                    }

                } else {
                    try {
                        Log.e("Failreaseon",reason);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LatLng latLng = new LatLng(40.7127837, -74.0059413);

                    MyApplication.userLocation = latLng;
                    if (disableLocationFromBusiness == false && usingLocationSitter == false) {
                        if (disableLocationFromBusiness == false && usingLocationSitterFavorite == false) {
                            setAddrText(MyApplication.userLocation, location_text, position);
                        } else {
                            setAddrText(new LatLng(MyApplication.usingSitterLocationFavorite.getLatitude(), MyApplication.usingSitterLocationFavorite.getLongitude()), location_text, position);
                        }
                    } else {
                        setAddrText(MyApplication.userLocationBusiness, location_text, position);
                    }
                }
            }



        }.callApi();
    }

    /**
     * Fills a location field from a cached geocode when the point matches one of two cache slots
     * exactly, comparing the String.valueOf texts of latitude and longitude. Otherwise it starts
     * AddressText. A null point or a zero coordinate leaves the field unchanged.
     */
    private void setAddrText(final LatLng latLng, final TextView tv, final int position){


        try {

            if(latLng!=null&&latLng.latitude!=0&&latLng.longitude!=0) {

                // Slot one lives in SAVE_GEOCODE. Only slot two, SAVE_GEOCODE_2, is written in
                // this activity, by AddressText. A slot with any empty value counts as a miss.
                sharedpreferences = getSharedPreferences("SAVE_GEOCODE", Context.MODE_PRIVATE);
                String latitude = sharedpreferences.getString("LATITUDE_GEOCODE", "");
                String longitude = sharedpreferences.getString("LONGITUDE_GEOCODE", "");
                String result_json = sharedpreferences.getString("SAVE_RESULT_JSON_GEOCODE", "");

                if(latitude.equals("")||longitude.equals("")||result_json.equals("")){
                    Log.e("checkReason", "different location not using sharepreferred 3");
                    new AddressText(StoryActivity3.this,latLng, tv,position).execute();

                }else{
                    Log.e("checkLocation",latitude+" & "+longitude);
                    Log.e("checkLocation",String.valueOf(latLng.latitude)+" & "+String.valueOf(latLng.longitude));

                    if(latitude.equals(String.valueOf(latLng.latitude))&&longitude.equals(String.valueOf(latLng.longitude))){ // check if using latest or previous geocode
                        Log.e("checkReason", "same location using sharepreferred");
                        Log.e("checkReason", "Using save geocode 1");

                        convertToJson(result_json,latLng,tv,position);

                    }else{
                        sharedpreferences = getSharedPreferences("SAVE_GEOCODE_2", Context.MODE_PRIVATE);
                        String latitude_2 = sharedpreferences.getString("LATITUDE_GEOCODE_2", "");
                        String longitude_2 = sharedpreferences.getString("LONGITUDE_GEOCODE_2", "");
                        String result_json_2 = sharedpreferences.getString("SAVE_RESULT_JSON_GEOCODE_2", "");

                        if(latitude_2.equals("")||longitude_2.equals("")||result_json_2.equals("")){
                            Log.e("checkReason", "different location not using sharepreferred 2");
                            new AddressText(StoryActivity3.this,latLng, tv,position).execute();

                        }else{
                            Log.e("checkLocation",latitude_2+" & "+longitude_2);
                            Log.e("checkLocation",String.valueOf(latLng.latitude)+" & "+String.valueOf(latLng.longitude));

                            if(latitude_2.equals(String.valueOf(latLng.latitude))&&longitude_2.equals(String.valueOf(latLng.longitude))) { // check if using latest or previous geocode
                                Log.e("checkReason", "same location using sharepreferred");
                                Log.e("checkReason", "Using save geocode 2");

                                convertToJson(result_json_2, latLng, tv, position);

                            }else{
                                Log.e("checkReason", "different location not using sharepreferred 1");
                                new AddressText(StoryActivity3.this,latLng, tv,position).execute();

                            }

                        }

                    }


                }



            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds addr from cached geocode JSON and resolves the country id. It publishes the full
     * address, country id and point to MyApplication and remembers the point for the active mode.
     * It then writes the short text to the field and to stringsStory under position. Empty JSON
     * returns at once.
     */
    private void convertToJson(String result_json, LatLng latLng, final TextView tv, int position) {
        try{
            Log.e("checkJsonGeo",result_json+" ");
            Log.e("checkLocation",String.valueOf(latLng.latitude)+" & "+String.valueOf(latLng.longitude)+" & "+position+" & "+tv);


            if(result_json.equals("")){
                return;
            }
            JSONObject objGPS = new JSONObject(result_json);


            HashMap<String, String> gpsHashMap = new HashMap<String, String>();
            gpsHashMap.put("lng", objGPS.getString("lng"));
            gpsHashMap.put("lat", objGPS.getString("lat"));
            gpsHashMap.put("full_address", objGPS.getString("full_address"));
            gpsHashMap.put("street_number", objGPS.getString("street_number"));
            gpsHashMap.put("building", objGPS.getString("building"));
            gpsHashMap.put("street1", objGPS.getString("street1"));
            gpsHashMap.put("street2", objGPS.getString("street2"));
            gpsHashMap.put("city", objGPS.getString("city"));
            gpsHashMap.put("poscode", objGPS.getString("poscode"));
            gpsHashMap.put("country", objGPS.getString("country"));
            gpsHashMap.put("state", objGPS.getString("state"));
            gpsHashMap.put("countryCode", objGPS.getString("countryCode"));

            Log.e("checkHasmap",gpsHashMap.toString());
            addr=gpsHashMap;

            int n=0;

            String RealValueCountry="";

            // The two arrays are parallel: the index of the country name in country_names_array
            // gives the id at the same index in country_ids_array. With no match the id stays
            // empty.
            String [] res = getResources().getStringArray(R.array.country_names_array);
            String [] ReturnVal = getResources().getStringArray(R.array.country_ids_array);

            for (String re : ReturnVal) {

                if (res[n].equals(addr.get("country"))) {
                    RealValueCountry = re;
                    break;
                }

                n++;
            }


            MyApplication.fullAddress = addr.get("full_address");
            MyApplication.countryId = RealValueCountry;
            MyApplication.userLocation = new LatLng(latLng.latitude, latLng.longitude);


            // Display text order: "street1, street2" when both are set, then "street1, city", then
            // city, then country. For example, street1 "A" with an empty street2 and city "C"
            // gives "A, C".
            try {
                if (!addr.get("street1").equals("") && !addr.get("street2").equals("")) {
                    requiredLocation = addr.get("street1") + ", " + addr.get("street2");
                } else if (!addr.get("street1").equals("") && (addr.get("street2").equals("")) && (!addr.get("city").equals(""))){
                    requiredLocation = addr.get("street1") + ", " + addr.get("city");
                } else if (!addr.get("city").equals("")){
                    requiredLocation = addr.get("city");
                }else{
                    requiredLocation = addr.get("country");
                }

                // Outside sitter and business modes the point becomes the remembered temporary
                // location. In favorite mode it updates the shared favorite sitter location, and
                // in business or sitter mode it becomes userLocationBusiness.
                if(disableLocationFromBusiness==false&&usingLocationSitter==false) { // none from sitter avatar
                   if(disableLocationFromBusiness==false&&usingLocationSitterFavorite==false) {
                       globV.setMyTempPreviousLocation(latLng);
                   }else{
                       MyApplication.usingSitterLocationFavorite.setLatitude(latLng.latitude);
                       MyApplication.usingSitterLocationFavorite.setLongitude(latLng.longitude);
                   }
                }else{
                    MyApplication.userLocationBusiness = latLng;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The coordinate map is replaced before its values are parsed, so a lat or lng text
            // that is not a number leaves it empty and leaves the address map as it was.
            try {
                MyApplication.locationLatLong = new HashMap<>();

                MyApplication.locationLatLong.put("latitude", Double.valueOf(addr.get("lat")));
                MyApplication.locationLatLong.put("longitude", Double.valueOf(addr.get("lng")));


                MyApplication.location = new HashMap<>();

                MyApplication.location.put("state", addr.get("state"));
                MyApplication.location.put("city", addr.get("city"));
                MyApplication.location.put("country", addr.get("country"));


                Log.e("positionLocation",addr.get("lat")+" && "+ addr.get("lng"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            tv.setText(requiredLocation);

            TempQuestion tempQuestion = new TempQuestion();
            tempQuestion.setIndex(position);

            tempQuestion.setContent(tv.getText().toString());
            MyApplication.stringsStory.put(position, tempQuestion);

            MyApplication.myAddress = tv.getText().toString();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Compresses and uploads one image. On success it records the returned name and calls itself
     * for the next index, and after the last one it submits. A failure opens a dialog that can
     * retry the same image.
     */
    private void upload( final Image selectedImage, final int pos, final String json) {
        // Compression runs on the calling thread; only the task creation is posted to the UI
        // thread.
        filePath = imageProcessingUtil.compressImage(selectedImage.path);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(filePath!=null) {
                    new ImageMultiUploadTask(StoryActivity3.this, true, pos, images.size()) {
                        @Override
                        public void OnApiResult(int reqCode, int resultCode, final String failReason) {
                            if (resultCode == 1) {

                                uploaded++;
                                RapidLogger.e("UPLOADED", uploaded + "");
                                // image is the upload task's result
                                imageName.add(image.getImageName());
                                // With three images, successful uploads move uploaded to 1, 2 and
                                // 3. At 3 it equals the list size, isUpload turns true and the
                                // submit runs.
                                if (uploaded != images.size()) {
                                    upload(images.get(uploaded), uploaded + 1, json);
                                } else {
                                    isUpload = true;
                                    if(storyFromBiz){

                                        if (isEdit) {
                                            editTask(json);
                                        } else {
                                            serviceInfo.setUserServiceDescriptionJson(json);
                                            nextPage();
                                        }

                                    }else{

                                        // Requests submitted from here use sendRequest or
                                        // editRequest only; the reassign path is reached only from
                                        // dataValidation.
                                        if (isRequestEdit) {
                                            editRequest(json);
                                        } else {
                                            sendRequest(json);
                                        }

                                    }



                                }
                            } else {
                                failImageUpload(images.get(uploaded), uploaded + 1, json);
                            }
                        }


                    }.callApi(filePath);
                }else {
                    PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                }
            }
        });
    }

    /**
     * Builds the plain-text story from the submitted JSON, chooses the service id and coordinates
     * through several fallbacks, and posts the request. Success logs an analytics event, clears
     * the cached contact data and hands over to success(). Failure shows the server message, with
     * a yes-or-no action for a limit message.
     */
    private void sendRequest(String jsonObj) {
        MyApplication.storyDesc = "";
        MyApplication.jsonCreateRequest = jsonObj;
        WishDetail wishDetail = JsonUtil.toModel(jsonObj, WishDetail.class);

        questions = wishDetail.getQuestion();

        // Build the story description from the answered questions
        for (int i = 0; i < questions.size(); i++) {
            // A label is added only when the next question has a real reply, and each reply
            // becomes its own "-" line. For example, label "Pets" followed by reply "Dog" adds
            // "Pets" and then "\n-Dog\n". A label whose next answer is empty is left out.
            if (questions.get(i).getType().equals("label")) {
                if(questions.get(i+1).getReply() != null && !questions.get(i+1).getReply().equals("null")
                            && !questions.get(i+1).getReply().equals("")) {
                        if (i == 0)
                            MyApplication.storyDesc += questions.get(i).getContent();
                        else
                            MyApplication.storyDesc += "\n" + questions.get(i).getContent();
                    }
            } else {
                if (questions.get(i).getReply() != null && !questions.get(i).getReply().equals("null")
                        && !questions.get(i).getReply().equals("")) {
                    MyApplication.storyDesc += "\n" + "-" + questions.get(i).getReply() + "\n";
                }
            }
        }

        String requiredTime ="";
        // With a date field, its shown text goes through DateUtils.convertToGMT4 with the
        // dd/MM/yyyy pattern. Without one, the current date is used with yyyy/MM/dd HH:mm:ss. The
        // result is also kept in MyApplication.dateCreateRequest.
        if (tv_dateTime != null) {
            requiredTime = DateUtils.convertToGMT4(tv_dateTime.getText().toString(), "dd/MM/yyyy");
            MyApplication.dateCreateRequest = requiredTime;
        } else {
            requiredTime = DateUtils.convertToGMT4(DateUtils.getCurrentDate(), "yyyy/MM/dd HH:mm:ss");
            MyApplication.dateCreateRequest = requiredTime;
        }
        com.brametor.android.model.addServiceRequest.RequestInfo requestInfo = new com.brametor.android.model.addServiceRequest.RequestInfo();
        // Service id order: MyApplication.RequestItemID, then the REQUESTITEMID extra (also copied
        // into MyApplication), then the saved SERVICE_ID_REQUEST preference. With none of them the
        // id stays unset.
        if (MyApplication.RequestItemID != null && !MyApplication.RequestItemID.equals(""))
            requestInfo.setServiceId(MyApplication.RequestItemID);
        else {
            if (requestItemId != null && !requestItemId.equals("")) {
                MyApplication.RequestItemID = requestItemId;
                requestInfo.setServiceId(MyApplication.RequestItemID);
            } else {
                try {
                    if (requestInfo.getServiceId() != null && requestInfo.getServiceId() != null)
                        Log.e("checkServiceId", requestInfo.getServiceId() + "");
                    else {
                        // Fall back to the service id saved earlier
                        sharedPreferencesRequest = getSharedPreferences("SAVE_SERVICE_ID_REQUEST", Context.MODE_PRIVATE);
                        String serviceIdRequest = sharedPreferencesRequest.getString("SERVICE_ID_REQUEST", "");
                        Log.e("checkServiceId", "yeah serviceId 1 " + serviceIdRequest);
                        if (!serviceIdRequest.equals(""))
                            requestInfo.setServiceId(serviceIdRequest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        requestInfo.setServiceUserId(MyApplication.ServiceUserID);
        requestInfo.setCountryId(MyApplication.countryId);
        requestInfo.setFullAddress(MyApplication.fullAddress);
        // The coordinates come from the remembered temporary location in normal mode, the favorite
        // sitter point in favorite mode, and the business point in business or sitter mode. When
        // that point is zero, MapUtils geocodes the full address. The second geocoder, the stored
        // latAddr or latAddr2 pairs and userLocation are the later fallbacks.
        if (!disableLocationFromBusiness && !usingLocationSitter) {
            if(!disableLocationFromBusiness && !usingLocationSitterFavorite){
                if (globV.getMyTempPreviousLocation().latitude != 0 && globV.getMyTempPreviousLocation().latitude != 0) {
                    requestInfo.setLatitude(globV.getMyTempPreviousLocation().latitude);
                    requestInfo.setLongitude(globV.getMyTempPreviousLocation().longitude);
                }else {
                    try {
                        HashMap<String, String> data = MapUtils.getLatLongFromAddress(Uri.encode(MyApplication.fullAddress));

                        if (data != null) {
                            requestInfo.setLatitude(Double.parseDouble(data.get("lat")));
                            requestInfo.setLongitude(Double.parseDouble(data.get("lng")));
                        } else {
                            requestInfo.setLatitude(globV.getMyTempPreviousLocation().latitude);
                            requestInfo.setLongitude(globV.getMyTempPreviousLocation().longitude);
                        }
                    } catch (NullPointerException e) {
                        Log.e("NULLPOINTException", "" + JsonUtil.toJson(e));
                        try {
                            HashMap<String, String> data = MapUtils.getLatLongFromAddress2(Uri.encode(MyApplication.fullAddress));
                            if (data != null) {
                                requestInfo.setLatitude(Double.parseDouble(data.get("lat")));
                                requestInfo.setLongitude(Double.parseDouble(data.get("lng")));
                            }
                        } catch (NullPointerException ne) {
                            if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null) {
                                requestInfo.setLatitude(MyApplication.latAddr2);
                                requestInfo.setLongitude(MyApplication.longAddr2);
                            } else {
                                requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                requestInfo.setLongitude(MyApplication.userLocation.longitude);
                            }
                        }

                        // Zero for both coordinates after the lookups counts as unresolved and
                        // triggers the stored pairs.
                        if (requestInfo.getLatitude() == 0 && requestInfo.getLongitude() == 0) {
                            if (MyApplication.latAddr != null && MyApplication.longAddr != null) {
                                requestInfo.setLatitude(MyApplication.latAddr);
                                requestInfo.setLongitude(MyApplication.longAddr);
                            } else if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null) {
                                requestInfo.setLatitude(MyApplication.latAddr2);
                                requestInfo.setLongitude(MyApplication.longAddr2);
                            } else {
                                requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                requestInfo.setLongitude(MyApplication.userLocation.longitude);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if(MyApplication.usingSitterLocationFavorite.getLatitude() != 0 && MyApplication.usingSitterLocationFavorite.getLongitude() != 0){
                    requestInfo.setLatitude(MyApplication.usingSitterLocationFavorite.getLatitude());
                    requestInfo.setLongitude(MyApplication.usingSitterLocationFavorite.getLongitude());
                }else {
                    try {
                        HashMap<String, String> data = MapUtils.getLatLongFromAddress(Uri.encode(MyApplication.fullAddress));

                        if (data != null) {
                            requestInfo.setLatitude(Double.parseDouble(data.get("lat")));
                            requestInfo.setLongitude(Double.parseDouble(data.get("lng")));
                        } else {
                            requestInfo.setLatitude(globV.getMyTempPreviousLocation().latitude);
                            requestInfo.setLongitude(globV.getMyTempPreviousLocation().longitude);
                        }
                    } catch (NullPointerException e) {
                        Log.e("NULLPOINTException", "" + JsonUtil.toJson(e));
                        try {
                            HashMap<String, String> data = MapUtils.getLatLongFromAddress2(Uri.encode(MyApplication.fullAddress));
                            if (data != null) {
                                requestInfo.setLatitude(Double.parseDouble(data.get("lat")));
                                requestInfo.setLongitude(Double.parseDouble(data.get("lng")));
                            }
                        } catch (NullPointerException ne) {
                            if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null) {
                                requestInfo.setLatitude(MyApplication.latAddr2);
                                requestInfo.setLongitude(MyApplication.longAddr2);
                            } else {
                                requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                requestInfo.setLongitude(MyApplication.userLocation.longitude);
                            }
                        }

                        if (requestInfo.getLatitude() == 0 && requestInfo.getLongitude() == 0) {
                            if (MyApplication.latAddr != null && MyApplication.longAddr != null) {
                                requestInfo.setLatitude(MyApplication.latAddr);
                                requestInfo.setLongitude(MyApplication.longAddr);
                            } else if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null) {
                                requestInfo.setLatitude(MyApplication.latAddr2);
                                requestInfo.setLongitude(MyApplication.longAddr2);
                            } else {
                                requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                requestInfo.setLongitude(MyApplication.userLocation.longitude);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if(MyApplication.userLocationBusiness.latitude != 0 && MyApplication.userLocationBusiness.longitude != 0){
                requestInfo.setLatitude(MyApplication.userLocationBusiness.latitude);
                requestInfo.setLongitude(MyApplication.userLocationBusiness.longitude);
            } else {
                try {
                    HashMap<String, String> data = MapUtils.getLatLongFromAddress(Uri.encode(MyApplication.fullAddress));

                    if (data != null) {
                        requestInfo.setLatitude(Double.parseDouble(data.get("lat")));
                        requestInfo.setLongitude(Double.parseDouble(data.get("lng")));
                    } else {
                        requestInfo.setLatitude(globV.getMyTempPreviousLocation().latitude);
                        requestInfo.setLongitude(globV.getMyTempPreviousLocation().longitude);
                    }
                } catch (NullPointerException e) {
                    Log.e("NULLPOINTException", "" + JsonUtil.toJson(e));
                    try {
                        HashMap<String, String> data = MapUtils.getLatLongFromAddress2(Uri.encode(MyApplication.fullAddress));
                        if (data != null) {
                            requestInfo.setLatitude(Double.parseDouble(data.get("lat")));
                            requestInfo.setLongitude(Double.parseDouble(data.get("lng")));
                        }
                    } catch (NullPointerException ne) {
                        if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null) {
                            requestInfo.setLatitude(MyApplication.latAddr2);
                            requestInfo.setLongitude(MyApplication.longAddr2);
                        } else {
                            requestInfo.setLatitude(MyApplication.userLocation.latitude);
                            requestInfo.setLongitude(MyApplication.userLocation.longitude);
                        }
                    }

                    if (requestInfo.getLatitude() == 0 && requestInfo.getLongitude() == 0) {
                        if (MyApplication.latAddr != null && MyApplication.longAddr != null) {
                            requestInfo.setLatitude(MyApplication.latAddr);
                            requestInfo.setLongitude(MyApplication.longAddr);
                        } else if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null) {
                            requestInfo.setLatitude(MyApplication.latAddr2);
                            requestInfo.setLongitude(MyApplication.longAddr2);
                        } else {
                            requestInfo.setLatitude(MyApplication.userLocation.latitude);
                            requestInfo.setLongitude(MyApplication.userLocation.longitude);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // src "2" and isStory 1 are sent with every request from this screen, and the story text
        // is emoji-encoded before sending.
        requestInfo.setSrc("2");
        requestInfo.setLanguage(language);
        if (requiredTime != null)
            requestInfo.setRequiredTime(requiredTime);
        else
            requestInfo.setRequiredTime(MyApplication.dateCreateRequest);

        requestInfo.setIsStory(1);
        requestInfo.setRequestDescription(EmojiUtil.encode(MyApplication.storyDesc));
        if (jsonObj != null)
            requestInfo.setRequestDescriptionJson(jsonObj);
        else
            requestInfo.setRequestDescriptionJson(MyApplication.jsonCreateRequest);

        //request image
        requestInfo.setRequestImage(imageName);
        // A source service user id is attached only for requests from a public business page with
        // a non-empty userServiceId.
        if (MyApplication.fromPublicBiz && !MyApplication.userServiceId.equals(""))
            requestInfo.setSourceServiceUserId(Integer.parseInt(MyApplication.userServiceId));

        String postData = JsonUtil.toJson(requestInfo);

        AddMyRequestTask2 addMyRequestTask = new AddMyRequestTask2(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int requestCode, int status, String message) {
                if (status == 1) {
                    try {
                        if (pd != null && pd.isShowing())
                            pd.dismiss();

                        if(MyApplication.AllNearby)
                            MyApplication.AllNearby = false;

                        responses = getResponseInfo();
                        MyApplication.responses = getResponseInfo();

                        if (responses != null) {
                            // The first response item's user info is kept for the chat screen that
                            // success() may open.
                            Item item = responses.getItems().get(0);
                            userInfo = item.getUserInfo();
                        }
                        // send to firebase
                        Bundle paramArray = new Bundle();
                        paramArray.putString("username",dbUtils.getUsername());
                        paramArray.putString("serviceName",this.requestInfo.getServiceName());
                        // The event records the username and the service name taken from the
                        // task's own request.
                        mFirebaseAnalytics.logEvent("request_submitted",paramArray);
                        Log.e("checkParams",String.valueOf(paramArray));
                        MyApplication.myEmail = "";
                        MyApplication.mobileNum = "";
                        success(this.requestInfo, responses);
                        dismissProgressDialog();
                    } catch (IllegalArgumentException ile) {
                        Log.e("IllegalArgument", "" + ile);
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //dismiss pd
                    if (pd != null && pd.isShowing())
                        pd.dismiss();

                    dismissProgressDialog();
                    if (message != null) {
                        if (message.equals(""))
                            PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                        else if (message.contains("maximum")) {
                            MyApplication.goToReqActivityPage = true;
                            PopUpMsg.msgWithYesNoAction(StoryActivity3.this, getString(R.string.limit_reach),message, HomeActivity.class);
                            PopUpMsg.msgWithYesNoActionNew(StoryActivity3.this, getString(R.string.limit_reach), message,HomeActivity.class);
                        } else
                            PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), message);
                    } else
                        PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));

                }
            }
        };

        addMyRequestTask.callApi(postData);
    }

    /**
     * Each call creates a new dialog and replaces pd, so dismissProgressDialog closes only the
     * latest one. setCanceledOnTouchOutside(true) also turns cancelable back on, so back or an
     * outside tap can close it.
     */
    private void showProgress(){
        try {
            pd = new ProgressDialog(this);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage(getString(R.string.processing));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(true);
            pd.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Uses the same story text, service id and coordinate rules as sendRequest, but on the
     * Request_Info model. It adds an empty promo code, the reassign flag and, for public-business
     * or book-again requests, a source service user id. On success it also clears the private,
     * book-again and nearby flags before calling success().
     */
    private void sendRequestWithAssignAllowed(String wishdetailJson){
        try {
            MyApplication.storyDesc = "";

            WishDetail wishDetail = JsonUtil.toModel(wishdetailJson, WishDetail.class);
            questions = wishDetail.getQuestion();

            for (int i = 0; i < questions.size(); i++){
                if (questions.get(i).getType().equals("label")){
                    // a label is only added when the question after it has a reply
                    if (questions.get(i + 1).getReply() != null) {
                        if (!questions.get(i + 1).getReply().equals("null") && !questions.get(i + 1).getReply().equals("")) {
                            if (i == 0) {
                                MyApplication.storyDesc = MyApplication.storyDesc + questions.get(i).getContent();
                            } else {
                                MyApplication.storyDesc = MyApplication.storyDesc + "\n" + questions.get(i).getContent();
                            }
                        }
                    }
                }else {
                    if (questions.get(i).getReply() != null) {
                        if (!questions.get(i).getReply().equals("null") && !questions.get(i).getReply().equals("")) {
                            MyApplication.storyDesc = MyApplication.storyDesc + "\n-" + questions.get(i).getReply() + "\n";
                        }
                    }
                }
            }

            String requiredTime;

            //<<<<<<<<<<<< request model <<<<<<<<<<

            if (tv_dateTime != null){
                requiredTime = DateUtils.convertToGMT4(tv_dateTime.getText().toString(),"dd/MM/yyyy");
            }else {
                requiredTime =  DateUtils.convertToGMT4(DateUtils.getCurrentDate(),"yyyy/MM/dd HH:mm:ss");
            }

            Request_Info requestInfo = new Request_Info();

            try {
                // Unlike sendRequest, an empty but non-null RequestItemID is used as it is here.
                if (MyApplication.RequestItemID != null) {
                    requestInfo.setServiceId(MyApplication.RequestItemID);
                } else if (requestItemId != null && !requestItemId.equals("")) {
                    MyApplication.RequestItemID = requestItemId;
                    requestInfo.setServiceId(MyApplication.RequestItemID);
                } else {
                    //SHARE PREFERENCE
                    try {
                        if (requestInfo.getServiceId() == null) {
                            sharedPreferencesRequest = getSharedPreferences("SAVE_SERVICE_ID_REQUEST",0);
                            String serviceIdRequest = sharedPreferencesRequest.getString("SERVICE_ID_REQUEST","");
                            Log.e("checkServiceId", "yeah serviceId 1 "+serviceIdRequest);
                            if (!serviceIdRequest.equals("")){
                                requestInfo.setServiceId(serviceIdRequest);
                            }
                        }else {
                            Log.e("checkServiceId", requestInfo.getServiceId());
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }



            requestInfo.setServiceUserId(MyApplication.ServiceUserID);
            requestInfo.setCountryId(MyApplication.countryId);
            requestInfo.setFullAddress(MyApplication.fullAddress);

            // Written as positive checks, but the choice matches sendRequest: business or sitter
            // mode uses the business point, favorite mode the favorite sitter point, and otherwise
            // the remembered temporary location. The same geocoding fallbacks apply when the
            // chosen point is zero.
            if (disableLocationFromBusiness || usingLocationSitter) {

                if (MyApplication.userLocationBusiness.latitude != 0 && MyApplication.userLocationBusiness.longitude != 0) {
                    requestInfo.setLatitude(MyApplication.userLocationBusiness.latitude);
                    requestInfo.setLongitude(MyApplication.userLocationBusiness.longitude);

                }else {
                    try {
                        HashMap<String, String> coor_result = MapUtils.getLatLongFromAddress(Uri.encode(MyApplication.fullAddress));

                        if (coor_result != null) {
                            double lat = Double.parseDouble(coor_result.get("lat"));
                            double lng = Double.parseDouble(coor_result.get("lng"));

                            requestInfo.setLatitude(lat);
                            requestInfo.setLongitude(lng);
                        } else {

                            requestInfo.setLatitude(globV.getMyTempPreviousLocation().latitude);
                            requestInfo.setLongitude(globV.getMyTempPreviousLocation().longitude);
                        }
                    } catch (NullPointerException e) {

                        Log.e("NULLPOINTException", "" + JsonUtil.toJson(e));

                        try {
                            HashMap<String, String> coor_result1 = MapUtils.getLatLongFromAddress2(Uri.encode(MyApplication.fullAddress));
                            if (coor_result1 != null) {
                                double lat = Double.parseDouble(coor_result1.get("lat"));
                                double lng = Double.parseDouble(coor_result1.get("lng"));

                                requestInfo.setLatitude(lat);
                                requestInfo.setLongitude(lng);
                            }
                        } catch (NullPointerException e2) {

                            if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null){

                                requestInfo.setLatitude((double)MyApplication.latAddr2);
                                requestInfo.setLongitude((double)MyApplication.longAddr2);

                            }else {
                                requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                requestInfo.setLongitude(MyApplication.userLocation.longitude);
                            }

                        }

                        if (requestInfo.getLatitude() == 0 && requestInfo.getLongitude() == 0) {
                            if (MyApplication.latAddr != null && MyApplication.longAddr != null) {
                                requestInfo.setLatitude((double) MyApplication.latAddr);
                                requestInfo.setLongitude((double) MyApplication.longAddr);
                            } else {

                                if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null){

                                    requestInfo.setLatitude((double)MyApplication.latAddr2);
                                    requestInfo.setLongitude((double)MyApplication.longAddr2);

                                }else {
                                    requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                    requestInfo.setLongitude(MyApplication.userLocation.longitude);
                                }

                            }
                        }


                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

            } else if (disableLocationFromBusiness || usingLocationSitterFavorite) {

                if (MyApplication.usingSitterLocationFavorite.getLatitude() != 0 && MyApplication.usingSitterLocationFavorite.getLongitude() != 0) {

                    requestInfo.setLatitude(MyApplication.usingSitterLocationFavorite.getLatitude());
                    requestInfo.setLongitude(MyApplication.usingSitterLocationFavorite.getLongitude());

                }
                else {
                    try {
                        HashMap<String, String> coor_result = MapUtils.getLatLongFromAddress(Uri.encode(MyApplication.fullAddress));

                        if (coor_result != null) {
                            double lat = Double.parseDouble(coor_result.get("lat"));
                            double lng = Double.parseDouble(coor_result.get("lng"));

                            requestInfo.setLatitude(lat);
                            requestInfo.setLongitude(lng);
                        } else {

                            requestInfo.setLatitude(globV.getMyTempPreviousLocation().latitude);
                            requestInfo.setLongitude(globV.getMyTempPreviousLocation().longitude);
                        }
                    } catch (NullPointerException e) {

                        Log.e("NULLPOINTException", "" + JsonUtil.toJson(e));

                        try {
                            HashMap<String, String> coor_result1 = MapUtils.getLatLongFromAddress2(Uri.encode(MyApplication.fullAddress));
                            if (coor_result1 != null) {
                                double lat = Double.parseDouble(coor_result1.get("lat"));
                                double lng = Double.parseDouble(coor_result1.get("lng"));

                                requestInfo.setLatitude(lat);
                                requestInfo.setLongitude(lng);
                            }
                        } catch (NullPointerException e2) {

                            if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null){

                                requestInfo.setLatitude((double)MyApplication.latAddr2);
                                requestInfo.setLongitude((double)MyApplication.longAddr2);

                            }else {
                                requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                requestInfo.setLongitude(MyApplication.userLocation.longitude);
                            }

                        }

                        if (requestInfo.getLatitude() == 0 && requestInfo.getLongitude() == 0) {
                            if (MyApplication.latAddr != null && MyApplication.longAddr != null) {
                                requestInfo.setLatitude((double) MyApplication.latAddr);
                                requestInfo.setLongitude((double) MyApplication.longAddr);
                            } else {

                                if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null){

                                    requestInfo.setLatitude((double)MyApplication.latAddr2);
                                    requestInfo.setLongitude((double)MyApplication.longAddr2);

                                }else {
                                    requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                    requestInfo.setLongitude(MyApplication.userLocation.longitude);
                                }

                            }
                        }


                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }

            }else {

                if (globV.getMyTempPreviousLocation().latitude != 0 && globV.getMyTempPreviousLocation().latitude != 0) {

                    requestInfo.setLatitude(globV.getMyTempPreviousLocation().latitude);
                    requestInfo.setLongitude(globV.getMyTempPreviousLocation().longitude);

                } else {

                    try {
                        HashMap<String, String> coor_result = MapUtils.getLatLongFromAddress(Uri.encode(MyApplication.fullAddress));

                        if (coor_result != null) {
                            double lat = Double.parseDouble(coor_result.get("lat"));
                            double lng = Double.parseDouble(coor_result.get("lng"));

                            requestInfo.setLatitude(lat);
                            requestInfo.setLongitude(lng);
                        } else {

                            requestInfo.setLatitude(globV.getMyTempPreviousLocation().latitude);
                            requestInfo.setLongitude(globV.getMyTempPreviousLocation().longitude);
                        }
                    } catch (NullPointerException e) {

                        Log.e("NULLPOINTException", "" + JsonUtil.toJson(e));

                        try {
                            HashMap<String, String> coor_result1 = MapUtils.getLatLongFromAddress2(Uri.encode(MyApplication.fullAddress));
                            if (coor_result1 != null) {
                                double lat = Double.parseDouble(coor_result1.get("lat"));
                                double lng = Double.parseDouble(coor_result1.get("lng"));

                                requestInfo.setLatitude(lat);
                                requestInfo.setLongitude(lng);
                            }
                        } catch (NullPointerException e2) {

                            if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null){

                                requestInfo.setLatitude((double)MyApplication.latAddr2);
                                requestInfo.setLongitude((double)MyApplication.longAddr2);

                            }else {
                                requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                requestInfo.setLongitude(MyApplication.userLocation.longitude);
                            }

                        }

                        if (requestInfo.getLatitude() == 0 && requestInfo.getLongitude() == 0) {
                            if (MyApplication.latAddr != null && MyApplication.longAddr != null) {
                                requestInfo.setLatitude((double) MyApplication.latAddr);
                                requestInfo.setLongitude((double) MyApplication.longAddr);
                            } else {

                                if (MyApplication.latAddr2 != null && MyApplication.longAddr2 != null){

                                    requestInfo.setLatitude((double)MyApplication.latAddr2);
                                    requestInfo.setLongitude((double)MyApplication.longAddr2);

                                }else {
                                    requestInfo.setLatitude(MyApplication.userLocation.latitude);
                                    requestInfo.setLongitude(MyApplication.userLocation.longitude);
                                }

                            }
                        }


                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }


            requestInfo.setPromoCode("");
            requestInfo.setSrc("2");
            requestInfo.setLanguage(language);
            requestInfo.setRequiredTime(requiredTime);
            requestInfo.setIsStory(1); // true = 1; false = 0

            requestInfo.setRequestDescription(EmojiUtil.encode(MyApplication.storyDesc));


            requestInfo.setRequestDescriptionJson(wishdetailJson);
            requestInfo.setRequestImage(imageName);

            // Precondition: reassignValue holds "0" or "1"; dataValidation sets it just before
            // each call.
            requestInfo.setReassignAllowed(Integer.parseInt(reassignValue));

            // The source id comes from sourceServiceUserId, set in sendRequestOptions. It is used
            // for public-business requests and, outside those, for book-again requests.
            if (MyApplication.fromPublicBiz) {
                if (!MyApplication.sourceServiceUserId.equals("")) {
                    requestInfo.setSourceServiceUserId(Integer.parseInt(MyApplication.sourceServiceUserId));
                }
            } else {
                if (MyApplication.BookAgain){
                    if (!MyApplication.sourceServiceUserId.equals("")) {
                        requestInfo.setSourceServiceUserId(Integer.parseInt(MyApplication.sourceServiceUserId));
                    }
                }
            }

            //<<<<<<<<<<<< request model <<<<<<<<<<


            String requestInfo_Json = JsonUtil.toJson(requestInfo);
            new AddMyRequestTask2(getApplicationContext(),false){

                @Override
                public void OnApiResult(int requestCode, int resultCode, String resultData) {

                    if (resultCode == 1) {

                        // These flags are reset only on success, so a failed send keeps the
                        // private or book-again mode for the next try.
                        MyApplication.BookAgain = false;
                        MyApplication.changeTitleButtonBookAgain = false;

                        MyApplication.OnlyThis = false;
                        MyApplication.showPopUpOnlythis = false;
                        MyApplication.privateRequest = false;
                        MyApplication.AllNearby = false;

                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }

                        responses = getResponseInfo();
                        MyApplication.responses = getResponseInfo();

                        if (responses != null) {
                            userInfo = responses.getItems().get(0).getUserInfo();
                        }

                        // requestInfo here is the task's own saved request
                        success(requestInfo, responses);
                        dismissProgressDialog();

                    } else {

                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }

                        dismissProgressDialog();

                        if (resultData != null) {
                            if (resultData.equals("")) {
                                PopUpMsg.DialogServerMsg(StoryActivity3.this, StoryActivity3.this.getString(R.string.alert), StoryActivity3.this.getString(R.string.network_problem));
                            }else if(resultData.contains("maximum")){

                                MyApplication.goToReqActivityPage = true;
                                PopUpMsg.msgWithYesNoAction(StoryActivity3.this, StoryActivity3.this.getString(R.string.limit_reach), resultData, HomeActivity.class);
                                PopUpMsg.msgWithYesNoActionNew(StoryActivity3.this, StoryActivity3.this.getString(R.string.limit_reach), resultData,HomeActivity.class);

                            }else {
                                PopUpMsg.DialogServerMsg(StoryActivity3.this, StoryActivity3.this.getString(R.string.alert), resultData);
                            }
                        } else {
                            PopUpMsg.DialogServerMsg(StoryActivity3.this, StoryActivity3.this.getString(R.string.alert), StoryActivity3.this.getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi(requestInfo_Json);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Moves a business listing on to RateListActivity. In create or continue mode it first records
     * step "2" under POSITION_NOW, then marks createListing for the next screen. The catch repeats
     * the same steps, so an exception still leads to the next screen.
     */
    public void nextPage() {

        dismissProgressDialog();

        AddFirebaseEventCustom.LogFirebaseEventWithName(this, "described_create_listing_pb");

        try {

            if (MyApplication.createListing || MyApplication.continueCreate) {

                try {
                    sharedpreferences = getSharedPreferences("SAVE_JSON_POSITION", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();

                    editor.putString("POSITION_NOW", "2");
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // continueCreate is cleared and createListing is set whether or not the preference
            // write succeeded.
            MyApplication.continueCreate = false;
            MyApplication.createListing = true;

            Intent intent = new Intent(this, RateListActivity.class);
            intent.putExtra("ADD_SERVICE", serviceInfo);
            intent.putExtra("UNIT_TYPE", MyApplication.unitType);
            intent.putExtra("SERVICE_TYPE", MyApplication.serviceType);

            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        } catch (Exception e) {
            if (MyApplication.createListing || MyApplication.continueCreate) {

                try {
                    sharedpreferences = getSharedPreferences("SAVE_JSON_POSITION", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();

                    editor.putString("POSITION_NOW", "2");
                    editor.apply();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            MyApplication.continueCreate = false;
            MyApplication.createListing = true;

            Intent intent = new Intent(this, RateListActivity.class);
            intent.putExtra("ADD_SERVICE", serviceInfo);
            intent.putExtra("UNIT_TYPE", MyApplication.unitType);
            intent.putExtra("SERVICE_TYPE", MyApplication.serviceType);

            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

            e.printStackTrace();
        }

    }

    /**
     * Resets the shared request flags, then opens the chat with the first responder when the
     * request already has responses, or AfterRequestActivity otherwise. When no responses were
     * passed, MyApplication.responses decides, and with neither there is no navigation. In every
     * case that reaches the end, the saved service id is cleared and the activity finishes.
     */
    private void success(RequestInfo requestInfo, ResponseInfo responses) {

        try {

            AddFirebaseEventCustom.LogFirebaseEventWithName(this, "created_request_pb");

            MyApplication.myAddress = null;
            MyApplication.fromWishStory = true;
            MyApplication.updateRequestList = true;
            MyApplication.updateRequestInbox = true;
            MyApplication.updateBrowseBiz = true;
            MyApplication.storyDesc = "";
            MyApplication.userServiceId = "";
            MyApplication.positionSelectLocation = "";

            if (MyApplication.usingLocationSitter)
                MyApplication.usingLocationSitter = false;

            if (responses != null) {

                if (responses.getTotalResponses() != 0) {
                    // ServiceUserID and sourceServiceUserId are cleared only on the chat path; the
                    // AfterRequestActivity path leaves them set.
                    MyApplication.ServiceUserID = "";
                    MyApplication.sourceServiceUserId = "";
                    MyApplication.selectedResponseID = responses.getItems().get(0).getId() + "";

                    Intent intent = new Intent(this, RequestChatFragment2.class);
                    intent.putExtra("DIRECT_USER_INFO", userInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                } else {
                    // The request is kept statically so that a later finished edit can return to
                    // AfterRequestActivity from onBackPressed.
                    MyApplication.savingRequestInfo = requestInfo;

                    Intent intent = new Intent(this, AfterRequestActivity.class);
                    intent.putExtra("REQUEST_INFO", requestInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }

            } else {
                if (MyApplication.responses != null) {

                    if (MyApplication.responses.getTotalResponses() != 0) {
                        MyApplication.ServiceUserID = "";
                        MyApplication.sourceServiceUserId = "";
                        MyApplication.selectedResponseID = MyApplication.responses.getItems().get(0).getId() + "";

                        Intent intent = new Intent(this, RequestChatFragment2.class);
                        intent.putExtra("DIRECT_USER_INFO", userInfo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                    } else {
                        MyApplication.savingRequestInfo = requestInfo;
                        Intent intent = new Intent(this, AfterRequestActivity.class);
                        intent.putExtra("REQUEST_INFO", requestInfo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }

                }
            }

            try {
                sharedPreferencesRequest = getSharedPreferences("SAVE_SERVICE_ID_REQUEST", Context.MODE_PRIVATE);
                String data = sharedPreferencesRequest.getString("SERVICE_ID_REQUEST", "");
                if (!data.equals("")) {
                    SharedPreferences.Editor editor = sharedPreferencesRequest.edit();
                    editor.clear();
                    editor.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes retries the same image and position. No leaves the submit stopped, with the names
     * uploaded so far kept in imageName until the next validation clears them.
     */
    private void failImageUpload(final Image image, final int pos, final String json) {

        try {

            final PrettyDialog pDialog = new PrettyDialog(this);

            pDialog.setTitle(getString(R.string.fail_to_upload_request_image))
                    .setMessage(getString(R.string.do_you_want_to_upload_image_again))
                    .setIcon(android.R.drawable.ic_dialog_alert, R.color.red, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    upload(image, pos, json);

                                    pDialog.dismiss();
                                }
                            })
                    .addButton(getString(R.string.no),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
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
     * Offers camera or gallery, each behind its own permission. When a permission is missing,
     * request codes 123 and 124 bring the grant back to onRequestPermissionsResult, which then
     * starts the picker. The dialog closes either way.
     */
    private void selectImage() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(getString(R.string.take_photo),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    if (!hasPermissions(StoryActivity3.this, PERMISSIONS_CAM)) {
                                        ActivityCompat.requestPermissions(StoryActivity3.this, PERMISSIONS_CAM, 123);
                                    } else {
                                        startCamera();
                                    }
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(getString(R.string.choose_gallery),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    if (!hasPermissions(StoryActivity3.this, PERMISSIONS_STO)) {
                                        ActivityCompat.requestPermissions(StoryActivity3.this,PERMISSIONS_STO, 124);
                                    } else {
                                        startGallery();
                                    }
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(getString(R.string.cancel),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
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
     * Sends the description JSON as a service edit. Status 1 flags the profile and business detail
     * for refresh and finishes, and status 2 always shows the network message. Other statuses show
     * the server message, or the network message when it is empty.
     */
    private void editTask(final String id) {
        EditMyServiceTask2 task = new EditMyServiceTask2(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int id, int success, String message) {
                if (success == 1) {
                    StoryActivity3.this.dismissProgressDialog();

                    MyApplication.isProfileEdited = true;
                    MyApplication.updateBizDetail = true;
                    finish();
                } else if (success == 2) {
                    StoryActivity3.this.dismissProgressDialog();
                    PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    StoryActivity3.this.dismissProgressDialog();
                    if (message != null) {
                        if (message.equals(""))
                            PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                        else
                            PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), message);
                    } else {
                        PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        };
        task.callApi("1", "", id);
    }

    /**
     * The result arrives in onActivityResult with request code 1.
     */
    private void startCamera() {
        try {
            Camera.OpenCamera(this, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //================================== Edit Request Description Task ====================================

    private void editRequest(String requestDesJson) {
        // Builds the story text like sendRequest, and also reads the new pet count and number
        // values. It reuses the original request's service, country, address and coordinates. The
        // server call updates the request identified by the id of the original REQUEST_INFO model.
        try {
            MyApplication.storyDesc = "";

            MyApplication.jsonCreateRequest = requestDesJson;
            WishDetail wishDetail = JsonUtil.toModel(requestDesJson, WishDetail.class);
            questions = wishDetail.getQuestion();

            boolean changePetCount = false;
            boolean changeNumberBox = false;

            for(int i=0;i<questions.size();i++){

                if(questions.get(i).getType().equals("label")){
                    if(questions.get(i+1).getReply()!=null){
                        if(!questions.get(i+1).getReply().equals("null")){
                            if(!questions.get(i+1).getReply().equals("")){
                                //isi story
                                if(i == 0){
                                    MyApplication.storyDesc = MyApplication.storyDesc+questions.get(i).getContent();
                                } else {
                                    MyApplication.storyDesc = MyApplication.storyDesc+"\n"+questions.get(i).getContent();
                                }
                            }
                        }
                    }
                } else if (questions.get(i).getType().equals("radioButtonSelector") && !changePetCount) {
                    try {
                        if(questions.get(i).getReply()!=null){
                            if(!questions.get(i).getReply().equals("null")){
                                if(!questions.get(i).getReply().equals("")){
                                    Log.e("checkPetCountChange", "yeah get change pet count = "+questions.get(i).getReply());
                                    Log.e("checkThis", "yeah integer");
                                    changedPetCountValue = Integer.valueOf(questions.get(i).getReply());
                                    changePetCount = true;
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        Log.e("checkThis", "no integer");
                        changePetCount = false;
                    }
                } else if (questions.get(i).getType().equals("numberBox") && !changeNumberBox) {
                    if(questions.get(i).getReply()!=null){
                        if(!questions.get(i).getReply().equals("null")){
                            if(!questions.get(i).getReply().equals("")){
                                Log.e("checkNumberFieldChange", "yeah get change pet count = "+questions.get(i).getReply());
                                changedNumberFieldValue = Integer.valueOf(questions.get(i).getReply());
                                changeNumberBox = true;
                            }
                        }
                    }
                } else {
                    if(questions.get(i).getReply()!=null){
                        if(!questions.get(i).getReply().equals("null")){
                            if(!questions.get(i).getReply().equals("")){
                                //isi story
                                MyApplication.storyDesc = MyApplication.storyDesc +"\n"+"-"+questions.get(i).getReply()+"\n";

                            }
                        }
                    }
                }
            }

            String myDateTime = null;

            RapidLogger.e("STORY", MyApplication.storyDesc);

            if (tv_dateTime != null) {
                myDateTime = DateUtils.convertToGMT4(tv_dateTime.getText().toString(), "dd/MM/yyyy");
                MyApplication.dateCreateRequest = myDateTime;
            } else {
                MyApplication.dateCreateRequest = DateUtils.convertToGMT4(DateUtils.getCurrentDate(), "yyyy/MM/dd HH:mm:ss");
            }

            // ServiceUserID is sent empty and the location data comes from the original request,
            // so an edit never moves the request; this matches the locked location fields.
            com.brametor.android.model.addServiceRequest.RequestInfo info = new com.brametor.android.model.addServiceRequest.RequestInfo();
            info.setServiceId(String.valueOf(myRequestInfo.getServiceId()));
            info.setServiceUserId("");
            info.setCountryId(String.valueOf(myRequestInfo.getCountryId()));
            info.setFullAddress(myRequestInfo.getFullAddress());
            info.setLatitude(myRequestInfo.getLatitude());
            info.setLongitude(myRequestInfo.getLongitude());
            info.setSrc("2");
            info.setLanguage(language);

            if (myDateTime != null) {
                info.setRequiredTime(myDateTime);
            } else {
                info.setRequiredTime((MyApplication.dateCreateRequest));
            }

            info.setIsStory(1);
            info.setRequestDescription(EmojiUtil.encode(MyApplication.storyDesc));

            if (requestDesJson != null)
                info.setRequestDescriptionJson(requestDesJson);
            else
                info.setRequestDescriptionJson(MyApplication.jsonCreateRequest);

            info.setRequestImage(imageName);

            String json = JsonUtil.toJson(info);
            RapidLogger.e("STORYJSON", json);

            EditRequestTask task = new EditRequestTask(getApplicationContext(), false) {
                @Override
                public void OnApiResult(int id, int success, String message) {
                    if (success == 1) {
                        StoryActivity3.this.dismissProgressDialog();

                        MyApplication.updateRequestList = true;

                        // With backToAfterRequest, the response is handed to success(), which
                        // chooses between chat and AfterRequestActivity.
                        if (backToAfterRequest) {
                            try {
                                responses = getResponseInfo();
                                MyApplication.responses = getResponseInfo();

                                Bundle params = new Bundle();
                                params.putString("username", dbUtils.getUsername());
                                params.putString("serviceName", requestInfo.getServiceName());
                                mFirebaseAnalytics.logEvent("request_submitted", params);

                                Log.e("checkParams", String.valueOf(params));

                                success(requestInfo, responses);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (!MyApplication.fromRequestChat) {

                                Log.e("checkShowPopup", "yeah show popup = "+changedPetCountValue+" & "+changedNumberFieldValue);

                                // The change popup compares old and new counts relative to their
                                // average, which is halved with integer division before the float
                                // division. For example, old 2 and new 4 give difference 2,
                                // average 3 and ratio 0.67, so the pet count popup is flagged. Old
                                // 4 and new 5 give 1 / 4 = 0.25 and no popup. A drop gives a
                                // negative ratio. The number check runs only when no pet count was
                                // found.
                                if(changedPetCountValue > 0){
                                    int petDiff = changedPetCountValue - petCountValue;
                                    float avg = (changedPetCountValue + petCountValue) / 2;
                                    Log.e("checkShowPopup", "yeah show popup = "+petDiff +" & "+avg);

                                    float checkDiff = (float) petDiff / avg;

                                    if(checkDiff >= 0.5){
                                        Log.e("checkShowPopup", "yeah show popup = "+checkDiff);
                                        MyApplication.showPopUpChangePetCount = true;
                                    }
                                } else if(changedNumberFieldValue > 0){
                                    int diffNumber = changedNumberFieldValue - numberFieldValue;
                                    float avg = (changedNumberFieldValue + numberFieldValue) / 2;
                                    Log.e("checkShowPopupNumber", "yeah show popup = "+diffNumber +" & "+avg);

                                    float checkDiff = (float) diffNumber / avg;

                                    if(checkDiff >= 0.5){
                                        Log.e("checkShowPopupNumber", "yeah show popup = "+checkDiff);
                                        MyApplication.showPopUpChangeNumberField = true;
                                    }
                                }

                                // The request info screen opens with the status from the task's
                                // request, or 0 when it has none.
                                try {
                                    Intent intent = new Intent(StoryActivity3.this, RequestInfoActivity2.class);

                                    if (requestInfo.getStatus() != null)
                                        intent.putExtra("REQUEST_STATUS", requestInfo.getStatus());
                                    else
                                        intent.putExtra("REQUEST_STATUS", 0);

                                    intent.putExtra("HIDE_MAPS_REQUEST_VIEW", true);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } else {
                                MyApplication.fromRequestChat = false;
                            }

                        }
                        // The activity finishes after every successful edit, whichever screen was
                        // opened.
                        finish();
                    } else {
                        StoryActivity3.this.dismissProgressDialog();
                        if (message != null) {
                            if (message.equals(""))
                                PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                            else if (message.contains("maximum")) {
                                // A limit message sets goToActivityTab and offers
                                // RapidShopActivity, unlike the send paths, which use
                                // HomeActivity.
                                MyApplication.goToActivityTab = true;

                                PopUpMsg.msgWithYesNoActionNew(StoryActivity3.this, getString(R.string.limit_reach),
                                        message, RapidShopActivity.class);
                            } else
                                PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), message);
                        } else {
                            PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    }
                }
            };
            task.callApi(json, String.valueOf(myRequestInfo.getId()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result arrives in onActivityResult with request code 2000.
     */
    private void startGallery() {
        try {
            Gallery.OpenGalleryOnly(StoryActivity3.this, 2000);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Lets the user edit the picked images in a two-column grid. OK replaces images with the
     * adapter's updated list and redraws the thumbnails, and the dialog cannot be dismissed any
     * other way.
     */
    private void showAlertDialog(final ArrayList<Image> images) {

        gridLayoutManager = new GridLayoutManager(StoryActivity3.this, 2);

        RecyclerView recyclerView = new RecyclerView(StoryActivity3.this);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new RViewEditImageGridAdapter(images, recyclerView, StoryActivity3.this);
        recyclerView.setAdapter(adapter);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(StoryActivity3.this);
        alertDialog.setView(recyclerView);
        alertDialog.setTitle("Edit");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                //now get update images
                StoryActivity3.this.images = new ArrayList<>();
                StoryActivity3.this.images.addAll(adapter.getUpdatedItem());
                updateImage(StoryActivity3.this.images);
            }
        });
        alertDialog.show();
    }

    /**
     * Rebuilds the thumbnail row. Each image is compressed again to at most 1080 pixels wide and
     * loaded by Picasso into a 100 by 100 view inside a horizontal RadioGroup. Thumbnails are
     * drawn only when img is set, that is when the form has an image question. Tapping one opens
     * the edit grid.
     */
    private void updateImage(ArrayList<Image> selectedImages) {
        image_layout.removeAllViews();

        if (selectedImages == null || selectedImages.size() == 0)
            return;

        rg = new RadioGroup(StoryActivity3.this);
        rg.setLayoutParams(params2);
        rg.setOrientation(RadioGroup.HORIZONTAL);
        rg.setHorizontalScrollBarEnabled(true);

        for (int i = 0; i < selectedImages.size(); i++) {

            // Each thumbnail replaces img, so after this loop img points to the last thumbnail
            // rather than the camera icon.
            if (img != null) {
                img = new ImageView(StoryActivity3.this);
                img.setLayoutParams(params3);
                img.setPadding(50, 0, 50, 0);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                File actualImage = new File(selectedImages.get(i).path);
                try {
                    compressedImage = new Compressor(StoryActivity3.this)
                            .setMaxWidth(1080)
                            .compressToFile(actualImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Picasso.with(StoryActivity3.this).load(compressedImage).into(img);

                rg.addView(img);

                img.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        StoryActivity3.this.showAlertDialog(selectedImages);
                    }
                });
            }

        }

        image_layout.addView(rg);
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    /**
     * Dismisses a progress dialog that is still showing, so it does not outlive the activity's
     * window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        try {
            if (pd != null) {
                if (pd.isShowing())
                    pd.dismiss();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The bounds are a single point at the remembered temporary location, and the result comes
     * back under LOCATION_REQUEST_CODE. Play services errors are only logged.
     */
    private void startPLacePicker() {
        try {
            PlacePicker.IntentBuilder builder =
                    new PlacePicker.IntentBuilder();

            LatLngBounds bounds = new LatLngBounds(globV.getMyTempPreviousLocation(), globV.getMyTempPreviousLocation());
            builder.setLatLngBounds(bounds);

            startActivityForResult(builder.build(StoryActivity3.this), LOCATION_REQUEST_CODE);

        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the profile and fills the email, mobile and username fields that dataValidation
     * reads. A failure shows the server message or the network message.
     */
    private void callAccountProfile() {
        try {

            new GetProfileInfoTask2(StoryActivity3.this, false) {
                @Override
                public void OnApiResult(int resultCode, int statusCode, String message) {
                    try {

                        if (statusCode == 1) {

                            StoryActivity3.this.myEmail = getEmail();
                            StoryActivity3.this.mobileNum = getMobile_num();
                            StoryActivity3.this.username = getUserName();

                        } else {

                            if (message != null) {
                                PopUpMsg.DialogServerMsg(StoryActivity3.this, StoryActivity3.this.getString(R.string.alert), message);
                            } else {
                                PopUpMsg.DialogServerMsg(StoryActivity3.this, StoryActivity3.this.getString(R.string.alert), StoryActivity3.this.getString(R.string.network_problem));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the header image from the HEADER_IMAGE_LISTING_REQUEST value with a placeholder.
     * Without a non-empty value, the image view keeps its layout content.
     */
    private void changeHeader() {

        try {
            if (getIntent().hasExtra("HEADER_IMAGE_LISTING_REQUEST")) {
                String images = getIntent().getStringExtra("HEADER_IMAGE_LISTING_REQUEST");

                if (images != null && !images.equals("")) {
                    CallGlide.GlideHavePlaceHolder(StoryActivity3.this, images, image_header, R.drawable.mypets);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a location field from a favorite sitter's ServiceLocation. The background step
     * resolves the country id, publishes address, country id and point to MyApplication, and
     * stores the point as the business or previous location. It returns the city, or the country
     * when the city is empty, which onPostExecute shows and stores under the question id.
     */
    public static class usingSitterLocationFavorite extends AsyncTask<String, Void, String> {
        HashMap<String, String> address;
        ServiceLocation locationSitter;
        private final WeakReference<StoryActivity3> mActivityRef;
        private MyApplication globV;
        private TextView myLocation;
        private int position;

        public usingSitterLocationFavorite(StoryActivity3 activit, ServiceLocation locationSitter,
                                           TextView myLocation, int position) {
            this.mActivityRef = new WeakReference<>(activit);
            this.locationSitter = locationSitter;
            this.myLocation = myLocation;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread. It shows the text, stores it under the position given at
         * construction and copies it to MyApplication.myAddress.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                myLocation.setText(result);
                TempQuestion tempQuestion = new TempQuestion();
                tempQuestion.setIndex(position);
                tempQuestion.setContent(myLocation.getText().toString());
                MyApplication.stringsStory.put(position, tempQuestion);
                MyApplication.myAddress = myLocation.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String[] contriesNames = mActivityRef.get().getResources().getStringArray(R.array.country_names_array);
                String[] contriesIds = mActivityRef.get().getResources().getStringArray(R.array.country_ids_array);
                String myCountyId = "";

                // With a null sitter location, the shared
                // MyApplication.usingSitterLocationFavorite is taken on the first pass and then
                // matched like the intent's value.
                for (int i = 0; i < contriesIds.length; i++) {
                    if (locationSitter != null) {
                        if (contriesNames[i].equals(locationSitter.getCountry())) {
                            myCountyId = contriesIds[i];
                            break;
                        }
                    } else {
                        locationSitter = MyApplication.usingSitterLocationFavorite;
                        if (locationSitter != null) {
                            if (contriesNames[i].equals(locationSitter.getCountry())) {
                                myCountyId = contriesIds[i];
                                break;
                            }
                        }
                    }
                }

                // These values are published even when no country matched, leaving countryId
                // empty.
                MyApplication.fullAddress = locationSitter.getFullAddress();
                MyApplication.countryId = myCountyId;
                MyApplication.userLocation = new LatLng(locationSitter.getLatitude(), locationSitter.getLongitude());

                try {
                    if (locationSitter != null) {
                        // An empty city falls back to the country. A null city makes equals throw
                        // NullPointerException, which falls back to the full address.
                        if (locationSitter.getCity().equals("") || locationSitter.getCity() == null) {
                            mActivityRef.get().requiredLocation = locationSitter.getCountry();
                        } else
                            mActivityRef.get().requiredLocation = locationSitter.getCity();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    mActivityRef.get().requiredLocation = locationSitter.getFullAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // In business or favorite mode the point becomes
                // MyApplication.userLocationBusiness; otherwise it goes to the remembered previous
                // location through globV.
                if (mActivityRef.get().disableLocationFromBusiness || mActivityRef.get().usingLocationSitterFavorite) {
                    MyApplication.userLocationBusiness = new LatLng(locationSitter.getLatitude(), locationSitter.getLongitude());

                } else {
                    globV.setMyPreviousLocation(new LatLng(locationSitter.getLatitude(), locationSitter.getLongitude()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return mActivityRef.get().requiredLocation;
        }
    }

    /**
     * Retries geocoding of a point returned by the search screen after onActivityResult failed.
     * The background step geocodes through the backend, with MapUtils.GeoCodeAddress as fallback.
     * It then posts to the UI thread the same updates onActivityResult makes: shared location
     * maps, addrSelected and LocationMakeRequest, field text and stored answer.
     */
    public static class ReloadFromParsingError extends AsyncTask<String, Void, String> {
        private final WeakReference<StoryActivity3> mActivityRef;
        Activity activ;
        private MyApplication globV;
        private final LatLng latLng;
        HashMap<String, String> addrReloadError;
        ProgressDialog pd;
        int position = 0;


        public ReloadFromParsingError(StoryActivity3 activt, LatLng LatLng, int position) {
            this.mActivityRef = new WeakReference<>(activt);
            this.latLng = LatLng;
            activ = activt;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                Log.e("checkCrashMap", "load");
                // The progress dialog is shown before the background work starts and is cancelled
                // in onPostExecute.
                pd = new ProgressDialog(mActivityRef.get());
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setMessage(mActivityRef.get().getResources().getString(R.string.processing));
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(true);
                pd.show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The runnable posted from doInBackground is queued on the main thread before this
            // result callback, so the field is updated before the dialog closes. A position "1"
            // result is remembered again as the temporary location.
            try {
                if (mActivityRef.get() == null)
                    return;

                Log.e("checkCrashMap", "cancel the load");

                if (pd.isShowing())
                    pd.cancel();

                if (MyApplication.positionSelectLocation.equals("1")) {
                    mActivityRef.get().globV.setMyTempPreviousLocation(new LatLng(latLng.latitude, latLng.longitude));

                } else if (MyApplication.positionSelectLocation.equals("2")) {
                    Log.e("positionLocation_to", latLng.latitude + " && " + latLng.longitude);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        protected String doInBackground(String... params) {
            // Uses the activity's application object, taken from its globV field when that is set.
            if (mActivityRef.get().globV == null)
                globV = (MyApplication) mActivityRef.get().getApplicationContext();
            else
                globV = mActivityRef.get().globV;
            try {
                addrReloadError = MapUtils.GeoCodeAddressBackEndNew(latLng.latitude, latLng.longitude, globV, mActivityRef.get());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("gotError", "got error on Geocode " + e);

                globV = (MyApplication) mActivityRef.get().getApplicationContext();
                addrReloadError = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), globV);

            }
            try {
                mActivityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LatLng latLng_perametor = latLng;
                        // As in onActivityResult, "1" also remembers the point as the temporary
                        // previous location and fills the from maps, while "2" fills only the
                        // destination maps.
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            globV.setMyTempPreviousLocation(latLng_perametor);
                            Log.e("positionLocation", latLng_perametor.latitude + " && " + latLng_perametor.longitude);
                            HashMap<String, String> locationLatLng_1 = new HashMap<>();
                            if (addrReloadError != null) {
                                locationLatLng_1 = addrReloadError;
                                MyApplication.locationLatLong = new HashMap<>();
                                MyApplication.locationLatLong.put("latitude", latLng_perametor.latitude);
                                MyApplication.locationLatLong.put("longitude", latLng_perametor.longitude);


                                MyApplication.location = new HashMap<>();
                                MyApplication.location.put("state", locationLatLng_1.get("state"));
                                MyApplication.location.put("city", locationLatLng_1.get("city"));
                                MyApplication.location.put("country", locationLatLng_1.get("country"));
                                Log.e("positionLocation", latLng_perametor.latitude + " && " + latLng_perametor.longitude + " && " + locationLatLng_1.get("latitude") + " , " + locationLatLng_1.get("longitude"));


                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {

                            HashMap<String, String> locationLatLng_2 = new HashMap<>();
                            if (addrReloadError != null) {
                                locationLatLng_2 = addrReloadError;
                                MyApplication.location_toLatLong = new HashMap<>();
                                MyApplication.location_toLatLong.put("latitude", latLng_perametor.latitude);
                                MyApplication.location_toLatLong.put("longitude", latLng_perametor.longitude);

                                MyApplication.location_to = new HashMap<>();
                                MyApplication.location_to.put("state", locationLatLng_2.get("state"));
                                MyApplication.location_to.put("city", locationLatLng_2.get("city"));
                                MyApplication.location_to.put("country", locationLatLng_2.get("country"));

                                Log.e("positionLocation_to", latLng_perametor.latitude + " && " + latLng_perametor.longitude + " && " + locationLatLng_2.get("latitude") + " , " + locationLatLng_2.get("longitude"));

                            }
                        }

                        int position_thisItem = position;
                        if (addrReloadError != null) {
                            try {
                                mActivityRef.get().addrSelected = addrReloadError;
                                if (mActivityRef.get().addr != null) {
                                    String old_lng = mActivityRef.get().addr.get("lng");
                                    String old_lat = mActivityRef.get().addr.get("lat");
                                    String new_lng = mActivityRef.get().addrSelected.get("lng");
                                    String new_lat = mActivityRef.get().addrSelected.get("lat");

                                    if (old_lng.equals(new_lng) && old_lat.equals(new_lat)) {
                                        mActivityRef.get().LocationMakeRequest = false;
                                    } else {
                                        mActivityRef.get().LocationMakeRequest = true;
                                    }

                                } else {
                                    mActivityRef.get().LocationMakeRequest = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Same text precedence as onActivityResult: the chosen address text, then
                        // a non-empty full_address, then MyApplication.myAddress.
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            if (MyApplication.setMyAddressSelect != null) {
                                mActivityRef.get().allTvLocs.get(position_thisItem).setText(MyApplication.setMyAddressSelect);
                            } else if (!mActivityRef.get().addrSelected.get("full_address").equals("")) {
                                mActivityRef.get().allTvLocs.get(position_thisItem).setText(mActivityRef.get().addrSelected.get("full_address"));
                            } else {
                                mActivityRef.get().allTvLocs.get(position_thisItem).setText(MyApplication.myAddress);
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {
                            if (MyApplication.setMyAddressSelect2 != null) {
                                mActivityRef.get().allTvLocs.get(position_thisItem).setText(MyApplication.setMyAddressSelect2);
                            } else if (!mActivityRef.get().addrSelected.get("full_address").equals("")) {
                                mActivityRef.get().allTvLocs.get(position_thisItem).setText(mActivityRef.get().addrSelected.get("full_address"));
                            } else {
                                mActivityRef.get().allTvLocs.get(position_thisItem).setText(MyApplication.myAddress);
                            }
                        }

                        TempQuestion tempQuestion = new TempQuestion();
                        tempQuestion.setIndex(position_thisItem);
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            if (MyApplication.setMyAddressSelect != null) {
                                tempQuestion.setContent(MyApplication.setMyAddressSelect);
                            } else if (!mActivityRef.get().addrSelected.get("full_address").equals("")) {
                                tempQuestion.setContent(mActivityRef.get().addrSelected.get("full_address"));
                            } else {
                                tempQuestion.setContent(MyApplication.myAddress);
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {
                            if (MyApplication.setMyAddressSelect2 != null) {
                                tempQuestion.setContent(MyApplication.setMyAddressSelect2);
                            } else if (!mActivityRef.get().addrSelected.get("full_address").equals("")) {
                                tempQuestion.setContent(mActivityRef.get().addrSelected.get("full_address"));
                            } else {
                                tempQuestion.setContent(MyApplication.myAddress);
                            }
                        }

                        MyApplication.stringsStory.put(position_thisItem, tempQuestion);

                        // A position "1" result ends one sitter mode, checking favorite first, so
                        // a later submit can validate directly.
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            if (mActivityRef.get().usingLocationSitterFavorite) {
                                mActivityRef.get().usingLocationSitterFavorite = false;

                            } else if (mActivityRef.get().usingLocationSitter) {
                                mActivityRef.get().usingLocationSitter = false;
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // If posting to the UI thread throws, the whole reload starts again with the same
                // point and position.
                new ReloadFromParsingError(mActivityRef.get(), latLng, position).execute();
            }
            return null;
        }
    }

    /**
     * Reverse-geocodes a point off the UI thread and caches the result in slot two of the geocode
     * cache. It publishes address data to MyApplication and the activity. It returns the short
     * text that onPostExecute shows and stores under the position given at construction.
     */
    public static class AddressText extends AsyncTask<String, Void, String> {

        private final WeakReference<StoryActivity3> mActivityRef;
        private final LatLng latLng;
        private MyApplication globV;
        private TextView myLocation;
        private int position;

        public AddressText(StoryActivity3 context, LatLng latLng, TextView txt, int position) {
            mActivityRef = new WeakReference<StoryActivity3>(context);
            this.latLng = latLng;
            this.myLocation = txt;
            this.position = position;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                myLocation.setText(result);
                TempQuestion t = new TempQuestion();
                t.setIndex(position);
                t.setContent(myLocation.getText().toString());
                MyApplication.stringsStory.put(position, t);
                MyApplication.myAddress = myLocation.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;

        @Override
        protected String doInBackground(String... params) {
            if (mActivityRef.get().globV == null) {
                globV = (MyApplication) mActivityRef.get().getApplicationContext();
            } else {
                globV = mActivityRef.get().globV;
            }

            try {
                // The backend geocoder is tried first and MapUtils.GeoCodeAddress second. The
                // result replaces the activity's addr, the baseline that later location picks are
                // compared with.
                mActivityRef.get().addr = MapUtils.GeoCodeAddressBackEndNew(latLng.latitude, latLng.longitude, globV, mActivityRef.get());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("gotError", "got error on Geocode " + e);
                mActivityRef.get().addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), globV);
            }

            try {
                // The JSON holds the same twelve keys that convertToJson reads, so a later cache
                // hit rebuilds the same addr map.
                JSONObject obj = new JSONObject();
                obj.put("lng", mActivityRef.get().addr.get("lng"));
                obj.put("lat", mActivityRef.get().addr.get("lat"));
                obj.put("full_address", mActivityRef.get().addr.get("full_address"));
                obj.put("street_number", mActivityRef.get().addr.get("street_number"));
                obj.put("building", mActivityRef.get().addr.get("building"));
                obj.put("street1", mActivityRef.get().addr.get("street1"));
                obj.put("street2", mActivityRef.get().addr.get("street2"));
                obj.put("city", mActivityRef.get().addr.get("city"));
                obj.put("poscode", mActivityRef.get().addr.get("poscode"));
                obj.put("country", mActivityRef.get().addr.get("country"));
                obj.put("state", mActivityRef.get().addr.get("state"));
                obj.put("countryCode", mActivityRef.get().addr.get("countryCode"));

                try {
                    MyApplication.locationLatLong = new HashMap<>();
                    MyApplication.locationLatLong.put("latitude", Double.valueOf(mActivityRef.get().addr.get("lat")));
                    MyApplication.locationLatLong.put("longitude", Double.valueOf(mActivityRef.get().addr.get("lng")));
                    MyApplication.location = new HashMap<>();
                    MyApplication.location.put("state", mActivityRef.get().addr.get("state"));
                    MyApplication.location.put("city", mActivityRef.get().addr.get("city"));
                    MyApplication.location.put("country", mActivityRef.get().addr.get("country"));
                }catch (Exception e){
                    e.printStackTrace();
                }

                String objStr = obj.toString();
                Log.e("checkResult2", objStr);
                mActivityRef.get().sharedpreferences = mActivityRef.get().getSharedPreferences("SAVE_GEOCODE_2", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mActivityRef.get().sharedpreferences.edit();

                // Coordinates are stored as String.valueOf texts, the exact form setAddrText
                // compares against, so a cache hit needs the same double values.
                editor.putString("LATITUDE_GEOCODE_2", String.valueOf(latLng.latitude)); // Storing string
                editor.putString("LONGITUDE_GEOCODE_2", String.valueOf(latLng.longitude)); // Storing string
                editor.putString("SAVE_RESULT_JSON_GEOCODE_2", objStr); // Storing string
                editor.apply(); // commit changes

            } catch (Exception e) {
                e.printStackTrace();
            }

            String[] countryNames = mActivityRef.get().getResources().getStringArray(R.array.country_names_array);
            String[] countryIds = mActivityRef.get().getResources().getStringArray(R.array.country_ids_array);

            String countryId = "";
            for (int i = 0; i < countryIds.length; i++) {
                if (countryNames[i].equals(mActivityRef.get().addr.get("country"))) {
                    countryId = countryIds[i];
                    break;
                }
            }
            MyApplication.fullAddress = mActivityRef.get().addr.get("full_address");
            MyApplication.countryId = countryId;
            MyApplication.userLocation = new LatLng(latLng.latitude, latLng.longitude);

            // Display text order is the same as in convertToJson: street1 with street2, street1
            // with city, city, then country.
            try {
                if (!mActivityRef.get().addr.get("street1").equals("") && !mActivityRef.get().addr.get("street2").equals("")) {
                    mActivityRef.get().requiredLocation = mActivityRef.get().addr.get("street1") + ", " + mActivityRef.get().addr.get("street2");
                } else if (!mActivityRef.get().addr.get("street1").equals("") && mActivityRef.get().addr.get("street2").equals("")
                        && !mActivityRef.get().addr.get("city").equals("")) {
                    mActivityRef.get().requiredLocation = mActivityRef.get().addr.get("street1") + ", " + mActivityRef.get().addr.get("city");
                } else if (!mActivityRef.get().addr.get("city").equals("")) {
                    mActivityRef.get().requiredLocation = mActivityRef.get().addr.get("city");
                } else {
                    mActivityRef.get().requiredLocation = mActivityRef.get().addr.get("country");
                }
                // check on business
                if (mActivityRef.get().disableLocationFromBusiness || mActivityRef.get().usingLocationSitter) {
                    // change business latlng
                    MyApplication.userLocationBusiness = latLng;
                }else if (mActivityRef.get().disableLocationFromBusiness || mActivityRef.get().usingLocationSitterFavorite) {
                    // change favorite sitter latlng
                    MyApplication.usingSitterLocationFavorite.setLatitude(latLng.latitude);
                    MyApplication.usingSitterLocationFavorite.setLongitude(latLng.longitude);
                } else {
                    globV.setMyTempPreviousLocation(latLng);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return mActivityRef.get().requiredLocation;
        }
    }

    /**
     * Fills a location field from the first entry of a sitter service's location list. It resolves
     * the country id and publishes the full address, country id and point to MyApplication. It
     * stores the point as the business location in business or sitter mode, or as the previous
     * location otherwise, and returns street, city or country as the field text.
     */
    public static class usingSitterLocation extends AsyncTask<String, Void, String> {

        private final WeakReference<StoryActivity3> mActivityRef;
        HashMap<String, String> address;
        MyServices locationSitter;
        private MyApplication globV;
        private TextView myLocation;
        private int position;

        public usingSitterLocation(StoryActivity3 context, MyServices locationSitter, TextView txt, int position) {
            mActivityRef = new WeakReference<StoryActivity3>(context);
            this.locationSitter = locationSitter;
            this.myLocation = txt;
            this.position = position;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                myLocation.setText(result);
                TempQuestion t = new TempQuestion();
                t.setIndex(position);
                t.setContent(myLocation.getText().toString());
                MyApplication.stringsStory.put(position, t);
                MyApplication.myAddress = myLocation.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;

        @Override
        protected String doInBackground(String... params) {

            try {

                // look up the country id of the sitter's location
                String[] countryNames = mActivityRef.get().getResources().getStringArray(R.array.country_names_array);
                String[] countryIds = mActivityRef.get().getResources().getStringArray(R.array.country_ids_array);
                String countryId = "";

                // A null sitter model is replaced by MyApplication.usingSitterLocation on the
                // first pass. From then on, the first service location's country name is matched
                // against the parallel country arrays.
                for (int i = 0; i < countryIds.length; i++) {
                    if (locationSitter != null) {
                        if (countryNames[i].equals(locationSitter.getServiceLocation().get(0).getCountry())) {
                            countryId = countryIds[i];
                            break;
                        }
                    } else {
                        locationSitter = MyApplication.usingSitterLocation;
                        if (locationSitter != null) {
                            if (countryNames[i].equals(locationSitter.getServiceLocation().get(0).getCountry())) {
                                countryId = countryIds[i];
                                break;
                            }
                        }
                    }
                }

                // save on store location
                MyApplication.fullAddress = locationSitter.getServiceLocation().get(0).getFullAddress();
                MyApplication.countryId = countryId;
                MyApplication.userLocation = new LatLng(locationSitter.getServiceLocation().get(0).getLatitude(), locationSitter.getServiceLocation().get(0).getLongitude());

                // Street is preferred over city, and the country is used when both are empty or
                // null.
                if (locationSitter.getServiceLocation().get(0).getStreet() != null && !locationSitter.getServiceLocation().get(0).getStreet().equals("")) {
                    mActivityRef.get().requiredLocation = locationSitter.getServiceLocation().get(0).getStreet();
                } else if (locationSitter.getServiceLocation().get(0).getCity() != null && !locationSitter.getServiceLocation().get(0).getCity().equals("")) {
                    mActivityRef.get().requiredLocation = locationSitter.getServiceLocation().get(0).getCity();
                } else {
                    mActivityRef.get().requiredLocation = locationSitter.getServiceLocation().get(0).getCountry();
                }

                // check on business
                if (mActivityRef.get().disableLocationFromBusiness || mActivityRef.get().usingLocationSitter) {
                    // change business latlng
                    MyApplication.userLocationBusiness = new LatLng(locationSitter.getServiceLocation().get(0).getLatitude(), locationSitter.getServiceLocation().get(0).getLongitude());
                } else {
                    // The application object is read lazily here because the constructor does not
                    // set globV.
                    if (globV == null) {
                        globV = (MyApplication) mActivityRef.get().getApplicationContext();
                    }
                    globV.setMyPreviousLocation(new LatLng(locationSitter.getServiceLocation().get(0).getLatitude(), locationSitter.getServiceLocation().get(0).getLongitude()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return mActivityRef.get().requiredLocation;
        }

    }

}
