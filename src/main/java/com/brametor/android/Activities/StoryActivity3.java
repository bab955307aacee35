package com.brametor.android.Activities;
import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.darsh.multipleimageselect.models.Image;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.toptas.fancyshowcase.FancyShowCaseView;

public class StoryActivity3 extends AppCompatActivity implements ConstantUtil {

    private static final String FONT_FAMILY = "sans-serif-light";
    private static final int FONT_SIZE = 20;
    private static final String STATE_TEXTVIEW = "STATE_TEXTVIEW";
    private static final String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";

    TextView tv_time, tv_rb, tv_cb, tv_location, tv_location_to, tv_dateTime, tv_header, tv_switch, titleQuestionnaire, askButton, rate_tv;
    TableRow tr;
    LinearLayout linear_layout, image_layout, outer_image_layout, inner_image_layout;
    ImageView image_header;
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

    HashMap<String, String> addr;
    HashMap<String, String> addrSelected;

    ArrayList<String> selectedStrings;
    /**
     * Only currentAnswer starts as an empty string. questionToConvert starts as null.
     */
    String questionToConvert, currentAnswer = "";
    ScrollView scroll_region;
    public ImageProcessingUtil imageProcessingUtil;
    public Button btnNext;
    TextView tv;
    public TextView header;

    HashMap<Integer, EditText> allEds = new HashMap<Integer, EditText>();
    HashMap<Integer, EditText> editTextRate = new HashMap<Integer, EditText>();
    List<TextView> allTvs = new ArrayList<TextView>();
    HashMap<Integer, TextView> allTvLocs = new HashMap<Integer, TextView>();
    HashMap<Integer, TextView> multiDate = new HashMap<Integer, TextView>();
    HashMap<Integer, TextView> multiTime = new HashMap<Integer, TextView>();
    HashMap<Integer, List<CheckBox>> cbWithId = new HashMap<Integer, List<CheckBox>>();
    HashMap<Integer, TextView> radioButtonTextview = new HashMap<Integer, TextView>();
    HashMap<Integer, TextView> checkBoxTextView = new HashMap<Integer, TextView>();
    HashMap<Integer, TextView> personalTextView = new HashMap<Integer, TextView>();

    HashMap<Integer, SwitchCompat> switchList = new HashMap<Integer, SwitchCompat>();

    List<RadioGroup> allRbs = new ArrayList<RadioGroup>();
    List<RadioButton> allRbuttonss = new ArrayList<RadioButton>();
    List<ImageView> allImgs = new ArrayList<ImageView>();

    String reassignValue = null;
    public boolean isEdit = false;
    public boolean isRequestEdit = false;
    public boolean backToAfterRequest = false;
    public boolean isError = false;

    String[] strings;
    String myEmail = "";
    String mobileNum = "";

    String requiredLocation = "";
    Handler mHandlerInit = new Handler();
    /**
     * init() runs through mHandlerInit, so it is called on whichever thread's looper the handler
     * was created on, when the runnable is posted.
     */
    Runnable mRunnableInit = new Runnable() {
        @Override
        public void run() {
            init();
        }
    };

    int uploaded = 0;
    String filePath = "";
    ArrayList<String> imageName = new ArrayList<>();
    int value;
    private long mLastClickTime = 0L;

    /**
     * The permission request codes must stay final with constant initializers, because
     * onRequestPermissionsResult uses them as switch case labels. They must also differ from each
     * other, since duplicate labels would not compile.
     */
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;

    private File compressedImage;

    private boolean storyFromBiz = false;
    private boolean disableLocationFromBusiness = false;
    private boolean usingLocationSitter = false;
    private boolean LocationMakeRequest = false;
    private boolean usingLocationSitterFavorite = false;
    private boolean userIsFavorite = false;

    public int RADIO_REQUEST_CODE = 111, PERSONAL_REQUEST_CODE = 115, CHECKBOX_REQUEST_CODE = 112,
            LOCATION_REQUEST_CODE = 119, CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE = 120;
    public int radioBtnId = 0;
    private String firstTimeDataInputBox;

    private String radioBtn;
    private String firstTimeRadioButton = "1";
    private String checkBox;
    private String firstTimeDatacheckBox = "1";

    /**
     * Both of these start at -1, while radioBtnId and locationId start at 0.
     */
    public int checkBoxId = -1;
    public int personalId = -1;
    private String requestItemId;

    ArrayList<Image> images;
    RViewEditImageGridAdapter adapter;
    public int locationId = 0, locationId2 = 0, max = 0;
    int datePos = 0;
    private final int SELECT_CAMERA_REQUEST_CODE = 1;

    private String serviceId;
    private Drawable locationImg, warning_icon;

    SharedPreferences sharedPreferencesRequest;
    SharedPreferences sharedpreferences;
    ProgressDialog pd;
    RequestInfo myRequestInfo;
    com.brametor.android.model.retrieveApplicantOffer.RequestInfo myRequestInfo2;

    /**
     * These values go to the same switch as the camera and storage codes, so they must not reuse
     * 123 or 124.
     */
    private final int PERMISSION_ALL = 155;
    private final int PERMISSION_PLACEPICKER = 156;
    DbUtils dbUtils;
    MyServices sitterLocation;
    ServiceLocation sitterLocationFavorite;
    ArrayList<Integer> indexes = new ArrayList<>();
    GridLayoutManager gridLayoutManager;
    MyApplication globV;
    FancyShowCaseView mFancyShowCaseView;

    /**
     * PERMISSION_ALL results are read as if this array has a single entry. Adding permissions here
     * would leave all but the first unchecked in onRequestPermissionsResult.
     */
    String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    String[] PERMISSIONS_CAM = new String[]{
            Manifest.permission.CAMERA,
    };
    /**
     * hasPermissions needs both of these granted before storage counts as allowed.
     */
    String[] PERMISSIONS_STO = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public ServiceInfo serviceInfo;
    ArrayList<Question2> questionsMyPets2;
    String dateTimeForServer = "";

    ArrayList<Question> questions;
    ArrayList<Question> questionsMyPets;

    Dialog d;

    public boolean isUpload = false;
    public boolean containChecbox = false;
    public boolean fromRequestTab = false;

    int petCountValue = 0;
    int numberFieldValue = 0;
    int changedPetCountValue = 0;
    int changedNumberFieldValue = 0;
    boolean firstQuestionRadioButton = false;
    boolean firstQuestionNumberBox = false;

    String username = "";

    String subCategory = "";
    String language = "1";
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Returns true unless some permission is actually denied. A null context or null permissions,
     * an empty array, or an SDK level below 16 all give true without any check. The 23+ and 16+
     * branches run the same per-permission check, so every listed permission must be granted for a
     * true result.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // A stored latitude of exactly 0 counts as "no previous location", so a real
                    // point on the equator would be ignored and the current location fetched
                    // instead.
                    if (globV.getMyTempPreviousLocation().latitude != 0) {
                        Log.e(getClass().getSimpleName(), "Previous location found");
                        // The selected address is cleared before each setAddrText call, so the
                        // stored previous location is written rather than an earlier selection.
                        MyApplication.setMyAddressSelect = null;
                        setAddrText(globV.getMyTempPreviousLocation(), tv_location, locationId);
                        // The second location field exists only for some questionnaires, so it
                        // stays null and is skipped when absent.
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
                // Only the first result is read. A denial does nothing, so the user has to tap
                // again to be asked again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                // PERMISSIONS_STO asks for read and write, but only the first result is tested
                // before the gallery opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
                break;
        }
    }

}
