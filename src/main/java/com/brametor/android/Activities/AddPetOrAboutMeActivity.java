package com.brametor.android.Activities;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.darsh.multipleimageselect.models.Image;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.widget.ShareDialog;
import com.brametor.android.MyApplication;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.RViewEditImageGridAdapter;
import com.brametor.android.model.GetPet.Item;
import com.brametor.android.model.GetPet.UserInfo;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;
import com.brametor.android.model.aboutme.AboutMeInfo;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.model.requestInfo.ResponseInfo;
import com.brametor.android.model.requestInfo.UserInfo_;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.model.retrieveDealDetail.Question2;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.views.ImageOverlayView;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class AddPetOrAboutMeActivity extends AppCompatActivity implements ConstantUtil, DatePickerDialog.OnDateChangedListener {

    private final static String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    private static final String     FONT_FAMILY          = "sans-serif-light";
    private static final int        FONT_SIZE            = 20;
    private static final String     STATE_TEXTVIEW       = "STATE_TEXTVIEW";
    private AboutMeInfo aboutMeInfo;
    private SimpleDraweeView avatar;
    ArrayList<String> myImageNames;
    public Button btnNext;
    ArrayList<Image> images;
    String myJson;
    MyApplication globV;

    ArrayList<Question> questions;
    ArrayList<Question2> questions2;
    public ResponseInfo responses;
    ArrayList<String> urls;

    HashMap<String, String> addr;
    ArrayList<Integer> cbPos;
    HashMap<Integer, String> checkboxAnswer;
    private ImageView comment_btn;
    private TextView comment_count;
    GridLayoutManager gridLayoutManager;
    ArrayList<ImageModel> imageModels;
    private ImageView image_header;
    private ViewPager image_slider;
    private CircleIndicator indicator;
    private LinearLayout like_and_comment_region;
    private ImageView like_btn;
    private TextView like_count;
    private Drawable locationImg;
    private LinearLayout more_layout;
    PersonalItemsInfo_ personalItemsInfo_;
    private int petId;
    private RelativeLayout pet_photo_layout;
    private ScrollView scroll_region;
    private RelativeLayout slider_image;
    private TextView story_header;
    String[] strings;
    UserInfo userinfo;
    private LinearLayout user_layout;
    private TextView username;
    private LinearLayout vacineInfo;
    private Drawable warning_icon;

    HashMap<Integer,EditText> allEds = new HashMap<>();
    List<TextView> allTvs= new ArrayList<>();
    HashMap<Integer,TextView> allTvLocs = new HashMap<>();
    LinearLayout.LayoutParams params;
    LinearLayout.LayoutParams params1;
    LinearLayout.LayoutParams params2;
    LinearLayout.LayoutParams params3;
    LinearLayout.LayoutParams params4;
    LinearLayout.LayoutParams params5;
    LinearLayout.LayoutParams paramsEditText;
    LinearLayout.LayoutParams paramsHint;
    LinearLayout linear_layout;
    Drawable originalEditText;
    HashMap<Integer,SwitchCompat> switchList = new HashMap<>();
    HashMap<Integer,TextView> radioButtonTextview = new HashMap<>();
    HashMap<Integer,TextView> checkBoxTextView= new HashMap<>();
    HashMap<Integer,EditText> editTextRate= new HashMap<>();
    ArrayList<String> selectedStrings;
    public String previousSelected;
    DbUtils dbUtils;
    public String questionPersonalItemInfo;
    String contentType;
    ShareDialog shareDialog;
    public boolean isEdit = false;
    public boolean isOld = false;
    public boolean isError = false;

    public boolean isUpload = false;
    public boolean containChecbox = false;
    public boolean usingQuestion1 = false;

    public boolean showView = false;
    String requiredLocation = "";
    Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            gettingCurrentLocation(tv_location);
        }
    };

    Handler mHandlerInit = new Handler();
    Runnable mRunnableInit = new Runnable() {
        @Override
        public void run() {
            if(usingQuestion1){
                init1();
            }
            else {
                init2();
            }
        }
    };

    public UserInfo_ userInfo;
    public ServiceInfo serviceInfo;

    int uploaded = 0;
    EditText editText1;
    TextView viewTransparent, viewTransparent2;
    public ImageProcessingUtil imageProcessingUtil;
    private File compressedImage;
    private final int REQUEST_CAMERA_PERMISSION = 123;

    public SimpleDraweeView addPetPhoto;
    private final int SELECT_CAMERA_REQUEST_CODE = 1;
    private final int SELECT_CAMERA_REQUEST_CODE_PET = 2;
    private final int SELECT_GALLERY_REQUEST_CODE_PET = 3;
    private final int ADD_PET_CODE = 5;
    private final int COMMENT_COUNT_REQUEST = 4;
    private final int EDIT_OR_ADD_MY_PETS = 6;
    private boolean storyFromBiz = false;
    String filePath = "";
    ArrayList<String> imageName = new ArrayList<>();

    public int RADIO_REQUEST_CODE = 111;
    public int CHECKBOX_REQUEST_CODE = 112;
    public int CROP_PIC_REQUEST_CODE = 113;
    public int LOCATION_REQUEST_CODE = 119;
    public int RADIO_REQUEST_BREED = 120;

    public int radioBtnId = 0;
    public int checkBoxId = -1;
    public int locationId = 0;
    public int petInfoId = -1;

    int locationPos = 0;
    int datePos = 0;
    int radioPos = 0;
    int checkboxPos = 0;
    int radioButtonChildPos = -1;

    LinearLayout image_layout, inner_image_layout, outer_image_layout;
    EditText ed, rate_ed;
    TextView tv, tv_rb, tv_dateTime, tv_id, tv_location, tv_cb, rate_tv, tv_switch;
    RadioButton rb;
    RadioGroup rg, rg2;
    CheckBox cb;
    SwitchCompat switch1;
    SimpleDraweeView img, imgPlus;
    Item item, itemGetPet;
    RViewEditImageGridAdapter adapter;
    CardView cardViewReminders;

    ImageOverlayView imageOverlayView;

    FloatingActionButton btnAddPet;

    ImageView right;

    private boolean isReadOnly = true, showAddPet = false, isReportOrSend = false, isAboutMe = false, isAboutMeEmpty = false, firstTimeChoose = false, reminders = false;


    private final int PERMISSION_ALL = 111;
    private final int REQUEST_STORAGE_PERMISSION = 124;
    String[] PERMISSIONS_CAM = {Manifest.permission.CAMERA};
    String[] PERMISSIONS_STO = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        else if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null) {

            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

        }
        return true;
    }
    String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
    public String Reminders = null;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
            }


            break;
            case REQUEST_STORAGE_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
            }
            break;

            case PERMISSION_ALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(globV.getMyPreviousLocation().latitude!=0){
                        Log.e(getClass().getSimpleName(), "Previous location found");
                        setAddrText(globV.getMyPreviousLocation(),tv_location);
                    }else {
                        Log.e(getClass().getSimpleName(), "Previous location not found");
                        if (tv_location != null) {

                            mHandler.post(mRunnable);

                        }
                    }
                }
        }
        }
    }


    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 8;

}
