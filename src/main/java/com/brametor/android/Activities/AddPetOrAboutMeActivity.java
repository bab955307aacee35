/*
 * Builds a question-driven form for a pet or an "about me" entry, shows it editable or read-only,
 * and saves the answers. onCreate reads the intent extras into mode flags and then gets the
 * questions from one of four places: a STORY extra, the about-me fetch, a PERSONAL_ITEMS_INFO
 * extra or the pets fetch. Whichever it uses, it sorts the questions and posts mRunnableInit,
 * which runs init1 for the first question format or init2 for the second. The builders create one
 * view per question and register each view in a map keyed by question id. They also seed each
 * answer into the static MyApplication.stringsStory or stringsStory2 map. Picker screens return
 * through onActivityResult, which uses radioBtnId, checkBoxId or locationId to find the view and
 * the map entry to update. The submit button validates the answers, copies them into the question
 * replies, serializes the list to JSON, and then saves it or opens the vaccine list or the image
 * grid.
 */
package com.brametor.android.Activities;
import android.Manifest;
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
import android.support.design.widget.Snackbar;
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
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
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
import android.widget.Toast;

import com.brametor.android.R;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.listAdapter.GlideImageAdapter;
import com.brametor.android.model.PersonalItemsInfo.MediaInfo;
import com.brametor.android.model.retrieveDealDetail.TempQuestion2;
import com.brametor.android.model.retrieveDealDetail.TempQuestion;
import com.brametor.android.model.retrieveDealDetail.WishDetail2;
import com.brametor.android.model.retrieveDealDetail.WishDetail;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.AddAboutMeTask;
import com.brametor.android.task.AddPetTask;
import com.brametor.android.task.DeletePetTask;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.EditPetTask;
import com.brametor.android.task.GetAboutMeTask;
import com.brametor.android.task.GetLikeTask;
import com.brametor.android.task.GetPetsTask;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.task.SendUserReportTask;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.HideKeyBoard;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.StringHelper;
import com.darsh.multipleimageselect.models.Image;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.model.ShareLinkContent;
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
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows a pet or "about me" story built from questions. Intent extras decide which parts appear:
 * image slider, owner header, like and comment bar, and whether photos can be edited.
 *
 * One screen serves both the about-me questionnaire and adding or editing a pet. isAboutMe and
 * isEdit choose the mode, and static flags on MyApplication decide menus and where the user goes
 * next.
 *
 * Screen for adding or viewing a pet or about-me entry. Answers go into MyApplication.stringsStory
 * (TempQuestion) or stringsStory2 (TempQuestion2), keyed by question id. Picked photos collect in
 * images and are pushed to updateImage.
 *
 * Screen that builds an add or edit pet form, or an about-me form, from server-defined questions.
 * It validates the answers, serializes them and hands them to the save or next-step screens.
 *
 * Screen for adding or editing a pet or an about-me entry. It fills in a location answer, lets the
 * user pick and arrange photos, and uploads them before saving.
 */
public class AddPetOrAboutMeActivity extends AppCompatActivity implements ConstantUtil, DatePickerDialog.OnDateChangedListener {

    /**
     * Holds the same text as the tag literal that both date-picker fallbacks pass to dpd.show.
     */
    private final static String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    private static final String     FONT_FAMILY          = "sans-serif-light";
    private static final int        FONT_SIZE            = 20;
    private static final String     STATE_TEXTVIEW       = "STATE_TEXTVIEW";
    /**
     * Set only in the about-me fetch callback. Both form builders read it in about-me mode to copy
     * plain-text content into the field whose question id is 0, so that copy needs the fetch to
     * have finished first.
     */
    private AboutMeInfo aboutMeInfo;
    private SimpleDraweeView avatar;
    /**
     * File paths of the pet's current media, filled from the PET_IMAGE extra or by loadImages. The
     * edit-save paths walk this list and keep only the last path segment of each entry.
     */
    ArrayList<String> myImageNames;
    public Button btnNext;
    /**
     * Images picked for upload. Gallery results append to the list and create it on first use.
     * Camera results and the grid dialog's OK replace it, and a crop result clears it before
     * adding. upload walks it by index.
     */
    ArrayList<Image> images;
    /**
     * Serialized story passed to the image grid under JSON. It is rebuilt from the parsed STORY
     * extra in onCreate, and loadImages replaces it with the matching pet's item description.
     */
    String myJson;
    /**
     * The application object, cast from getApplicationContext in onCreate. The location code reads
     * the stored previous and temporary locations from it.
     */
    MyApplication globV;

    /**
     * Question list in the first format, filled only by loadAboutMe when the JSON parses as
     * WishDetail. init1 reads it, and so do its submit handler and its date callback.
     */
    ArrayList<Question> questions;
    /**
     * Sorted question list in the second format. init2, onResume, setAddrText, the slider's edit
     * tap and the submit handler all index into it. Several of them use the fixed position 1 to
     * read the pet name.
     */
    ArrayList<Question2> questions2;
    /**
     * Read by success() for the response count and for the first response id.
     */
    public ResponseInfo responses;
    /**
     * Rebuilt from imageModels on every viewer tap. The page-change listener reads its size for
     * the "n of m" caption while the viewer is open.
     */
    ArrayList<String> urls;

    /**
     * Address map filled on the background thread in setAddrText. Its keys street1, street2, city,
     * country and full_address are read straight after the lookup to build the label.
     */
    HashMap<String, String> addr;
    ArrayList<Integer> cbPos;
    /**
     * Recreated empty at the start of init1 and init2, so each form build starts with no stored
     * checkbox answers in it.
     */
    HashMap<Integer, String> checkboxAnswer;
    private ImageView comment_btn;
    private TextView comment_count;
    GridLayoutManager gridLayoutManager;
    /**
     * Slider models built by initImages, one per URL. An edit tap passes them to the image grid as
     * PET_IMAGE, and a view tap copies their names into urls.
     */
    ArrayList<ImageModel> imageModels;
    private ImageView image_header;
    private ViewPager image_slider;
    private CircleIndicator indicator;
    private LinearLayout like_and_comment_region;
    private ImageView like_btn;
    private TextView like_count;
    private Drawable locationImg;
    private LinearLayout more_layout;
    /**
     * Latest pets response, kept by load and loadImages. loadImages searches its items for the one
     * whose id equals petId.
     */
    PersonalItemsInfo_ personalItemsInfo_;
    /**
     * Taken from the PET_ID extra and 0 when absent. It is passed to the image grid, the vaccine
     * list, editPet and the delete dialog, and loadImages uses it to pick the matching item.
     */
    private int petId;
    private RelativeLayout pet_photo_layout;
    private ScrollView scroll_region;
    private RelativeLayout slider_image;
    private TextView story_header;
    String[] strings;
    /**
     * Owner of the shown entry, read from the USER_INFO extra. It fills the header avatar and name
     * and supplies the id for the profile screen.
     */
    UserInfo userinfo;
    private LinearLayout user_layout;
    private TextView username;
    private LinearLayout vacineInfo;
    private Drawable warning_icon;

    /**
     * These maps are keyed by question id. Picker results find their view here through radioBtnId,
     * checkBoxId or locationId, so the view must be registered under that id before the picker
     * opens.
     *
     * Text fields keyed by question id, covering plain inputs and the companion fields of
     * input-dependent rows.
     */
    HashMap<Integer,EditText> allEds = new HashMap<>();
    /**
     * Label views from both builders, added in build order. The list is never cleared, so a
     * rebuild from the edit menu appends a second set.
     */
    List<TextView> allTvs= new ArrayList<>();
    /**
     * Location text views keyed by question id. The place-picker result writes through locationId
     * here, and validation reads each location's text back through it.
     */
    HashMap<Integer,TextView> allTvLocs = new HashMap<>();
    /**
     * The builders recreate these shared LayoutParams each time they run. updateImage uses params2
     * for the preview row and params3 for each 100 x 100 thumbnail, so it relies on a builder
     * having run first.
     */
    LinearLayout.LayoutParams params;
    LinearLayout.LayoutParams params1;
    LinearLayout.LayoutParams params2;
    LinearLayout.LayoutParams params3;
    LinearLayout.LayoutParams params4;
    LinearLayout.LayoutParams params5;
    LinearLayout.LayoutParams paramsEditText;
    LinearLayout.LayoutParams paramsHint;
    LinearLayout linear_layout;
    /**
     * Default background of the latest companion field, saved before init2 clears it. A breed
     * result puts it back when it enables that field for editing.
     */
    Drawable originalEditText;
    /**
     * Editable switches only. Read-only forms put CheckBoxes in checkBoxTextView instead.
     */
    HashMap<Integer,SwitchCompat> switchList = new HashMap<>();
    /**
     * Text views of radio selectors and input-dependent rows, keyed by question id. Radio and
     * breed results find their row here through radioBtnId, and validation checks each row's text
     * for the placeholder.
     */
    HashMap<Integer,TextView> radioButtonTextview = new HashMap<>();
    /**
     * Holds checkbox-selector text views and, in read-only mode, switch CheckBoxes.
     */
    HashMap<Integer,TextView> checkBoxTextView= new HashMap<>();
    /**
     * Rate amount fields keyed by question id, checked on submit for required rates.
     */
    HashMap<Integer,EditText> editTextRate= new HashMap<>();
    ArrayList<String> selectedStrings;
    /**
     * Breed id carried between the breed picker and the companion field. It comes from a saved
     * selected index at build time or from each breed result. The field's watcher saves it as the
     * selected index, and the breed tap sends it back as PREVIOUS_SELECTED_PET_TYPE.
     */
    public String previousSelected;
    /**
     * Created in onCreate. The submit handlers read the preferred currency code from it when they
     * copy rate answers into their questions.
     */
    DbUtils dbUtils;
    /**
     * Question JSON from the PERSONAL_ITEMS_INFO extra. When it is set, onCreate hands it to
     * reloadQuestion instead of fetching the questionnaire from the server.
     */
    public String questionPersonalItemInfo;
    String contentType;
    /**
     * Created at the end of onCreate. The share menu action shows a link post built from
     * itemGetPet through it.
     */
    ShareDialog shareDialog;
    /**
     * Read from EDIT_PHOTOS. It chooses the edit menu, the slider's edit-tap behaviour, the
     * save-pet button label and the editPet save path instead of the new-pet flow.
     */
    public boolean isEdit = false;
    public boolean isOld = false;
    /**
     * Reset to false at the start of every submit tap. Any failed check sets it, and that stops
     * the save.
     */
    public boolean isError = false;

    public boolean isUpload = false;
    public boolean containChecbox = false;
    /**
     * Chooses the answer store: true writes TempQuestion into stringsStory, false writes
     * TempQuestion2 into stringsStory2.
     */
    public boolean usingQuestion1 = false;

    /**
     * Read from SHOW_VIEW. When it is false, init2 adds a white spacer after the last question.
     */
    public boolean showView = false;
    /**
     * Short address label built on the background thread in setAddrText. If building a new label
     * throws, it keeps the label from the previous lookup.
     */
    String requiredLocation = "";
    /**
     * Created with no Looper argument on the thread that builds the activity. mRunnable is posted
     * here so the location lookup runs after the current callback returns.
     */
    Handler mHandler = new Handler();
    /**
     * Posted from onResume only when no previous location is known.
     *
     * Deferred refresh of the location text, removed again once a lookup has run.
     */
    Runnable mRunnable = new Runnable() {
        // mRunnable reads tv_location when it runs, not when it is posted, so it fills whichever
        // location row was built last.
        @Override
        public void run() {
            gettingCurrentLocation(tv_location);
        }
    };

    // Builds the question layout once posted, using the matching question format
    /**
     * A Handler built with no Looper binds to the thread that creates the activity. Posting to it
     * runs the question views' build after the API callback has returned.
     */
    Handler mHandlerInit = new Handler();
    // Builds the question views from whichever question list was loaded
    /**
     * Picks which form builder runs when this runnable is posted to mHandlerInit.
     */
    Runnable mRunnableInit = new Runnable() {
        // Runs on the main thread after the posting callback has returned. By then onCreate has
        // set SHOW_LAYOUT_VACCINE and the PET_IMAGE slider.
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

    /**
     * Passed as DIRECT_USER_INFO when success() opens the chat for the first response.
     */
    public UserInfo_ userInfo;
    /**
     * Passed as ADD_SERVICE when nextPage opens the service locations screen.
     */
    public ServiceInfo serviceInfo;

    /**
     * Counts successful uploads in the current save round. upload also uses it as the index of the
     * next image, and each submit resets it to 0.
     */
    int uploaded = 0;
    EditText editText1;
    TextView viewTransparent, viewTransparent2;
    /**
     * Created in onCreate. upload uses it to compress each image to a file path, and the crop
     * result uses its static helper to turn the cropped bitmap into a URI.
     */
    public ImageProcessingUtil imageProcessingUtil;
    /**
     * Holds the latest compressed gallery image. Each picked image overwrites it before its size
     * is logged and its file URI is built.
     */
    private File compressedImage;
    /**
     * Has the same value as the literal 123 that the camera button passes when it asks for
     * permission, so a grant reaches startCamera.
     */
    private final int REQUEST_CAMERA_PERMISSION = 123;

    public SimpleDraweeView addPetPhoto;
    /**
     * Has the same value as the literal 1 in startCamera, and onActivityResult compares the
     * request code with 1 to handle the camera photo.
     */
    private final int SELECT_CAMERA_REQUEST_CODE = 1;
    private final int SELECT_CAMERA_REQUEST_CODE_PET = 2;
    private final int SELECT_GALLERY_REQUEST_CODE_PET = 3;
    /**
     * Has the same value as the literal 5 used for the vaccine list and image grid screens, whose
     * OK result closes this screen with RESULT_OK.
     */
    private final int ADD_PET_CODE = 5;
    /**
     * Has the same value as the literal 4 passed when the comment screen opens. Its result adds
     * pending comments to the shown total.
     */
    private final int COMMENT_COUNT_REQUEST = 4;
    /**
     * Has the same value as the literal 6 used by the slider's edit tap. A 6 result reloads the
     * pet's images from the server.
     */
    private final int EDIT_OR_ADD_MY_PETS = 6;
    private boolean storyFromBiz = false;
    /**
     * Set by upload on the calling thread and read inside the Runnable that runs on the UI thread.
     * A null value there means compression gave no file.
     */
    String filePath = "";
    /**
     * Names of the images uploaded in this round, collected one per success. Each submit clears it
     * before the round starts.
     */
    ArrayList<String> imageName = new ArrayList<>();

    /**
     * RADIO_REQUEST_CODE shares the number 111 with PERMISSION_ALL. One arrives in
     * onActivityResult and the other in onRequestPermissionsResult, so the two never meet.
     */
    public int RADIO_REQUEST_CODE = 111;
    public int CHECKBOX_REQUEST_CODE = 112;
    /**
     * Passed by doCrop. The cropped bitmap comes back as the "data" parcelable extra.
     */
    public int CROP_PIC_REQUEST_CODE = 113;
    public int LOCATION_REQUEST_CODE = 119;
    /**
     * Used when an input-dependent row opens the breed picker. The result carries the chosen text
     * and its id as SELECTED_PET_TYPE and SELECTED_PET_TYPE_ID.
     */
    public int RADIO_REQUEST_BREED = 120;

    /**
     * Id of the question whose picker is open. onActivityResult reads these ids, so they must be
     * set before the matching startActivityForResult.
     */
    public int radioBtnId = 0;
    /**
     * Starts at -1 and is set to the tapped checkbox question's id before its picker opens.
     */
    public int checkBoxId = -1;
    /**
     * Set during the build to the last location question built, and reset to the tapped question's
     * id before the place picker opens. The place result writes to the row with this id.
     */
    public int locationId = 0;
    /**
     * Index of the chosen pet type, where -1 means none yet. Input-dependent rows refuse to open
     * the breed picker while it is -1. A saved selected index sets it at build time, the first
     * radio tap resets it to 0, and each radio result replaces it.
     */
    public int petInfoId = -1;

    /**
     * Positions in questions2 for the location and date questions. They are only read while
     * tv_location or tv_dateTime is non-null.
     */
    int locationPos = 0;
    int datePos = 0;
    /**
     * Set to 1 whenever a builder stores a preset radio or input-dependent answer. Nothing in this
     * class reads it back.
     */
    int radioPos = 0;
    /**
     * Set to 1 when a builder finds a preset checkbox answer.
     */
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
    /**
     * Grid adapter created by showAlertDialog. The dialog's OK button reads the edited image list
     * back from it.
     */
    RViewEditImageGridAdapter adapter;
    CardView cardViewReminders;

    /**
     * A new overlay is made for each viewer tap, and the page-change listener writes the position
     * caption into it.
     */
    ImageOverlayView imageOverlayView;

    /**
     * Shown only in read-only mode when SHOW_ADD_PET is true. It opens the pet list and marks the
     * wall for refresh.
     */
    FloatingActionButton btnAddPet;

    ImageView right;

    /**
     * isReadOnly starts as true, so without a READ_ONLY extra the form is read-only. loadAboutMe
     * clears it when saved about-me answers exist. firstTimeChoose lets only the first radio tap
     * reset petInfoId.
     */
    private boolean isReadOnly = true, showAddPet = false, isReportOrSend = false, isAboutMe = false, isAboutMeEmpty = false, firstTimeChoose = false, reminders = false;


    /**
     * Has the same value as the literal 111 that the form builders pass when they ask for fine
     * location, so the grant is handled by the location branch of onRequestPermissionsResult.
     */
    private final int PERMISSION_ALL = 111;
    /**
     * Has the same value as the literal 124 that the gallery button passes when it asks for
     * storage permission, so a grant reaches startGallery.
     */
    private final int REQUEST_STORAGE_PERMISSION = 124;
    /**
     * The camera button checks these. The gallery button checks the two storage permissions, and
     * both are requested together.
     */
    String[] PERMISSIONS_CAM = {Manifest.permission.CAMERA};
    String[] PERMISSIONS_STO = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Returns false at the first permission not granted and true when all are granted. It also
     * returns true without checking anything when context or permissions is null, or on API levels
     * below 16.
     */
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
    /**
     * Fine location only. The builders ask for it when a location question has no reply and the
     * permission is missing.
     */
    String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Reminder JSON copied from MyApplication.remindersJson when the vaccine list reports a save.
     * The edit-save paths prefer it to the global value.
     */
    public String Reminders = null;

    /**
     * Only the first grant result is checked. For the two storage permissions, only the read
     * permission's result decides whether the gallery opens. A granted camera or storage request
     * continues the pick the user started, and a granted location request fills the location row.
     */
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

            // Location grant path. It uses the stored previous location when its latitude is not
            // 0, and otherwise posts a fresh lookup, but only if a location row exists to receive
            // it.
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


    /**
     * Passed by placeAutoComplete. onActivityResult turns this code's data into a Place and writes
     * its name to the row registered under locationId.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 8;

    /**
     * Fills the top slider with the given image URLs. An empty list hides the slider. Tapping an
     * image either opens a full-screen viewer or, in edit mode, opens the image grid with request
     * code 6.
     */
    private void initImages(final ArrayList<String> url, final String json) {
        // url must not be null, since only its size and elements are read. An empty list hides the
        // slider and leaves the adapter and indicator untouched.
        if (url.size() != 0) {
            imageModels = new ArrayList<>();
            for (int i = 0; i < url.size(); i++) {
                // Each URL becomes a model with an empty second field. The same models are handed
                // to the grid as PET_IMAGE on an edit tap.
                imageModels.add(new ImageModel(url.get(i), ""));
            }
            slider_image.setVisibility(View.VISIBLE);
            // Each call builds a new adapter and sets it on the pager. That lets loadImages
            // rebuild the slider after the image grid returns.
            GlideImageAdapter adapter = new GlideImageAdapter(this, imageModels, false, false) {
                @Override
                public void onClickListener(int position) {

                    // Editing needs isEdit and not read-only. Any other combination only views the
                    // images.
                    if (isReadOnly || !isEdit) {
                        // Rebuilt on each tap, because the change listener reads this field while
                        // the viewer is open.
                        urls = new ArrayList<>();
                        for (ImageModel model : imageModels) {
                            urls.add(model.getName());
                        }
                        imageOverlayView = new ImageOverlayView(AddPetOrAboutMeActivity.this);
                        ImageViewer.Builder builder = new ImageViewer.Builder<>(AddPetOrAboutMeActivity.this, urls);
                        builder.setStartPosition(position);
                        builder.setOverlayView(imageOverlayView);
                        builder.setImageChangeListener(getImageChangeListener());
                        builder.show();
                    } else {
                        String name;
                        // Prefers the localised text stored for the second question and falls back
                        // to the question's own content. questions2 must hold at least two
                        // entries.
                        if (MyApplication.stringsStory2.get(questions2.get(1).getQuestionId()).getContent() != null) {
                            name = MyApplication.stringsStory2.get(questions2.get(1).getQuestionId()).getContent();
                        } else {
                            name = questions2.get(1).getContent();
                        }
                        // The grid gets the pet name, the story JSON, the pet id, the edit flag
                        // and the current models. It returns with request code 6, which makes
                        // onActivityResult call loadImages.
                        Intent intent = new Intent(getApplicationContext(), ImageGridActivity2.class);
                        intent.putExtra("NAME_TITLE", name);
                        intent.putExtra("JSON", json);
                        intent.putExtra("PET_ID", petId);
                        intent.putExtra("EDIT_PET_PHOTO", true);
                        intent.putExtra("PET_IMAGE", imageModels);
                        AddPetOrAboutMeActivity.this.startActivityForResult(intent, 6);
                    }
                }
            };

            // Setting the pager on the indicator before registering the observer lets the dots
            // start from the current page count.
            image_slider.setAdapter(adapter);
            indicator.setViewPager(image_slider);
            // Keeps the indicator dots in step when the adapter's data changes.
            adapter.registerDataSetObserver(indicator.getDataSetObserver());

            // Dots are only useful for more than one image.
            if (url.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        } else {
            slider_image.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the overlay caption as the viewer pages. position is zero-based, so index 2 of 5
     * URLs shows "3 of 5".
     */
    private ImageViewer.OnImageChangeListener getImageChangeListener() {
        return new ImageViewer.OnImageChangeListener() {
            @Override
            public void onImageChange(int position) {
                // The caption also reads urls.size() at each page change, so it reflects the list
                // built for this tap.
                imageOverlayView.setTextView((position + 1) + " of " + urls.size());
            }
        };
    }
    /**
     * Order in onCreate matters: views first, then the static answer maps reset, then mode flags,
     * then the question load. The form builders run later from the posted runnable, so they see
     * every flag set further down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity_add_pet layout must contain every id looked up below. A missing id gives
        // null, and the first call on that view throws.
        setContentView(R.layout.activity_add_pet);
        try {
            // Orientation is locked to portrait on every API level except 26 exactly, which keeps
            // whatever the manifest or system gives.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Dark status bar icons are only available from API 23, so the white bar is only
                // set there. Older versions keep the default bar.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Asks the framework to rebuild the options menu. onCreateOptionsMenu reads static
        // MyApplication flags as well as isEdit and isReportOrSend.
        this.invalidateOptionsMenu();
        // Assumes the theme supplies a support action bar. The title setters further down rely on
        // the same bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btnNext = findViewById(R.id.btnNext);
        btnAddPet = findViewById(R.id.btn_add_pet);
        linear_layout = findViewById(R.id.edit_text_layout);
        like_and_comment_region = findViewById(R.id.like_and_comment_region);
        pet_photo_layout = findViewById(R.id.pet_photo_layout);
        story_header = findViewById(R.id.story_header);
        image_header = findViewById(R.id.image_header);


        image_layout = findViewById(R.id.image_layout);
        outer_image_layout = findViewById(R.id.outer_image_layout);
        inner_image_layout = findViewById(R.id.inner_image_layout);
        scroll_region = findViewById(R.id.scroll_region);
        addPetPhoto = findViewById(R.id.pet_photo);

        // Needed before any location code runs, since the builders and onResume read previous
        // locations from this object.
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
        cardViewReminders = findViewById(R.id.card_reminders);
        cardViewReminders.setVisibility(View.GONE);
        vacineInfo = findViewById(R.id.vaccine_info);
        // Shown at the left of every location row the builders create.
        locationImg = getResources().getDrawable(R.drawable.location);
        // Drawables from getDrawable have no bounds until set. Without this they draw at zero size
        // when used as compound drawables. 40x40 is in pixels.
        locationImg.setBounds(0, 0, 40, 40);
        warning_icon = getResources().getDrawable(R.drawable.ic_info_outline_white_24dp);
        warning_icon.setBounds(0, 0, 40, 40);
        // SRC_IN keeps the icon's shape and alpha but paints every visible pixel red.
        warning_icon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN));
        // Loads the icon font from assets once here, then applies it to both count views.
        Typeface mFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");

        // The like and comment count strings are drawn with the icon font, so their icon glyphs
        // render.
        FontManager.markAsIconContainer(findViewById(R.id.like_count), mFont);
        FontManager.markAsIconContainer(findViewById(R.id.comment_count), mFont);

        // These static maps are shared app-wide and cleared on every create. Anything filled by a
        // previous screen is gone, and the layout builders must refill them.
        MyApplication.stringsStory2 = new HashMap<>();
        MyApplication.stringsStory = new HashMap<>();

        // Created once here because upload and the crop result both use it later.
        imageProcessingUtil = new ImageProcessingUtil(this);

        //Get Device Screen Width

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // For a 1080 px wide screen the slider becomes 1080 / 3 * 2 = 720 px high. Integer
        // division runs first, so a 1000 px width gives 333 * 2 = 666.
        int width = displaymetrics.widthPixels;
        //Calculate imageview layout params by 3:2 ratio
        slider_image.getLayoutParams().height = width / 3 * 2;
        slider_image.getLayoutParams().width = width;
        slider_image.requestLayout();

        // Each flag keeps its field default (false or null) when the extra is absent.
        if (getIntent().hasExtra("ABOUT_ME")) {
            isAboutMe = getIntent().getBooleanExtra("ABOUT_ME", false);
        }

        // READ_ONLY is the one flag whose default is true, so when it is absent the form stays
        // read-only.
        if (getIntent().hasExtra("READ_ONLY")) {
            isReadOnly = getIntent().getBooleanExtra("READ_ONLY", false);
        }

        if (getIntent().hasExtra("SHOW_ADD_PET")) {
            showAddPet = getIntent().getBooleanExtra("SHOW_ADD_PET", false);
        }

        // Turns on the report and share menu, but only on the slider-0 path and only when not
        // editing.
        if (getIntent().hasExtra("REPORT_OR_SHARE_WALL")) {
            isReportOrSend = getIntent().getBooleanExtra("REPORT_OR_SHARE_WALL", false);
        }

        // When present, this JSON is used instead of fetching the questionnaire, because the pet
        // branch below checks it first.
        if (getIntent().hasExtra("PERSONAL_ITEMS_INFO")) {
            questionPersonalItemInfo = getIntent().getStringExtra("PERSONAL_ITEMS_INFO");
        }

        // The owner header is shown only when USER_INFO is present. A failure while filling it is
        // printed, and the header keeps whatever it had reached.
        if (getIntent().hasExtra("USER_INFO")) {
            try {
                userinfo = getIntent().getParcelableExtra("USER_INFO");
                user_layout.setVisibility(View.VISIBLE);
                // Loads the owner's avatar at 100 x 100 and then applies rounding.
                avatar.setController(ImageUtils.getController(avatar, userinfo.getAvatarImage(), 100, 100));
                avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
                username.setText(String.format(getString(R.string.wall_my_friend), userinfo.getUsername()));
                user_layout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The user id is handed over through a static field, not through the
                        // intent.
                        MyApplication.publicUuid = userinfo.getId();
                        Intent intent2 = new Intent(getApplicationContext(), PublicUserDetailsActivity.class);
                        intent2.putExtra("NOT_SHOW_ABOUT_USER", true);
                        startActivity(intent2);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            user_layout.setVisibility(View.GONE);
        }

        // The like and comment bar appears only when a LIKE_COMMENT item is passed. Its listeners
        // read and change that item's counts.
        if (getIntent().hasExtra("LIKE_COMMENT")) {
            item = getIntent().getParcelableExtra("LIKE_COMMENT");
            // item and itemGetPet refer to the same object, so changes through one show in the
            // other.
            itemGetPet = item;
            like_and_comment_region.setVisibility(View.VISIBLE);
            // Both counts are strings on the item and are formatted in as they are.
            like_count.setText(String.format(getString(R.string.wall_total_likes), item.getTotalLikes()));
            comment_count.setText(String.format(getString(R.string.wall_comment_count), item.getTotalComments()));
            if (item.getIsLiked() == 0) {
                like_btn.setImageResource(R.drawable.like_not_pressed);
            } else {
                like_btn.setImageResource(R.drawable.like_pressed);
            }

            like_btn.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    MyApplication.updateWall = true;
                    // The like count is a string and must parse as a decimal integer, or this
                    // throws.
                    int tmp = Integer.parseInt(item.getTotalLikes());

                    // The count and icon change at once, before the server answers. callLike's
                    // result never rolls them back.
                    if (item.getIsLiked() == 1) {
                        tmp -= 1;
                        item.setIsLiked(0);
                        like_btn.setImageResource(R.drawable.like_not_pressed);
                        like_count.setText(String.format(getString(R.string.wall_total_likes), tmp + ""));
                    } else {
                        tmp += 1;
                        item.setIsLiked(1);
                        like_btn.setImageResource(R.drawable.like_pressed);
                        like_count.setText(String.format(getString(R.string.wall_total_likes), tmp + ""));
                    }
                    // The post id is sent, not a user id. The new count is stored on item after
                    // the request is fired.
                    callLike(item.getId() + "");
                    item.setTotalLikes(tmp + "");
                }
            });
            // Opens the comment screen with request code 4. The returning result updates the
            // comment total through MyApplication.commentCount.
            comment_btn.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent comment = new Intent(getApplicationContext(), CommentActivity.class);
                    comment.putExtra("COMMENT_UUID", item.getUserInfo().getId());
                    comment.putExtra("POST_ID", String.valueOf(item.getId()));
                    comment.putExtra("FROM_ITEM_DETAIL", true);
                    startActivityForResult(comment, 4);
                }
            });
            like_count.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // With zero likes there is no list to open.
                    if (item.getTotalLikes().equals("0")) {
                        return;
                    } else {
                        Intent whoLike = new Intent(getApplicationContext(), WhoLikeWall.class);
                        MyApplication.WallId = String.valueOf(item.getId());
                        startActivity(whoLike);
                    }
                }
            });
            comment_count.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The comment count opens the same screen as the comment button.
                    comment_btn.performClick();
                }
            });
        } else {
            like_and_comment_region.setVisibility(View.GONE);
        }

        // Must exist before submit, which reads the preferred currency for rate answers.
        dbUtils = new DbUtils();
        // This picker listener is set first. The read-only PET_IMAGE branch removes it, and init1
        // or init2 adds it back when the form is editable.
        addPetPhoto.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectImage();
            }
        });

        // These are read before the STORY / about-me branch below, because that branch tests
        // isEdit. petId is used by the image click handler.
        if (getIntent().hasExtra("EDIT_PHOTOS")) {
            isEdit = getIntent().getBooleanExtra("EDIT_PHOTOS", false);
        }
        if (getIntent().hasExtra("PET_ID")) {
            petId = getIntent().getIntExtra("PET_ID", 0);
        }

        if (getIntent().hasExtra("SHOW_VIEW")) {
            showView = getIntent().getBooleanExtra("SHOW_VIEW", false);
        }

        // A STORY extra always uses the second question format and skips both the about-me fetch
        // and the pet fetch.
        if (getIntent().hasExtra("STORY")) {
            try {
                String story = getIntent().getStringExtra("STORY");
                // myJson is re-serialised from the parsed model, not taken from the raw extra. It
                // is later passed to the image grid.
                WishDetail2 wishDetail2 = JsonUtil.toModel(story, WishDetail2.class);
                myJson = JsonUtil.toJson(wishDetail2);
                // When the parsed story has no question list, only a toast is shown and no form is
                // built.
                if (wishDetail2.getQuestion2() != null) {
                    Log.e("STORY", story);
                    // Only the first question decides the sort key. Every question then needs a
                    // non-null value for that key.
                    if (wishDetail2.getQuestion2().get(0).getOrdering() != null) {
                        Collections.sort(wishDetail2.getQuestion2(), new Comparator<Question2>() {
                            @Override
                            public int compare(Question2 lhs, Question2 rhs) {
                                return lhs.getOrdering().compareTo(rhs.getOrdering());
                            }
                        });
                        questions2 = wishDetail2.getQuestion2();
                        Log.e("STORYSORT", "using ordering");
                    } else {
                        Collections.sort(wishDetail2.getQuestion2(), new Comparator<Question2>() {
                            @Override
                            public int compare(Question2 lhs, Question2 rhs) {
                                return lhs.getQuestionId().compareTo(rhs.getQuestionId());
                            }
                        });
                        questions2 = wishDetail2.getQuestion2();
                        Log.e("STORYSORT", "using questionId");
                    }
                    usingQuestion1 = false;
                    // Posted instead of called directly, so it runs after onCreate returns. By
                    // then the images and the SHOW_LAYOUT_VACCINE flag below are already set.
                    mHandlerInit.post(mRunnableInit);
                } else {
                    // Nothing is built after this toast, so the screen shows only what the intent
                    // extras filled in.
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (isAboutMe && !isEdit) {
            story_header.setVisibility(View.VISIBLE);
            story_header.setText(R.string.brametor_is_built_on_relationships);
            pet_photo_layout.setVisibility(View.GONE);
            getSupportActionBar().setTitle(getString(R.string.about_me));
            image_header.setVisibility(View.GONE);
            // Not read-only by default here: isReadOnly keeps its value until loadAboutMe finds
            // saved content.
            loadAboutMe();
        } else {
            getSupportActionBar().setTitle(R.string.add_pet_detail);
            image_header.setVisibility(View.VISIBLE);
            // The supplied JSON skips a network round trip. Without it, load() fetches the pets
            // response and uses its questionnaire.
            if (questionPersonalItemInfo != null) {
                reloadQuestion(questionPersonalItemInfo);
            } else {
                load();
            }
        }
        // PET_IMAGE fills the top slider from each media entry's file path.
        if (getIntent().hasExtra("PET_IMAGE")) {
            // The picker listener set earlier is removed in read-only mode.
            if (isReadOnly) {
                addPetPhoto.setClickable(false);
                addPetPhoto.setOnClickListener(null);
                findViewById(R.id.pet_photo_caption).setVisibility(View.GONE);
            }

            // The extra must be a list of MediaInfo parcelables; an absent list would make the
            // loop below throw.
            ArrayList<MediaInfo> mediaInfo = getIntent().getParcelableArrayListExtra("PET_IMAGE");
            myImageNames = new ArrayList<>();
            for (int i = 0; i < mediaInfo.size(); i++) {
                myImageNames.add(mediaInfo.get(i).getFilePath());
            }
            // myJson is null here when there was no STORY extra.
            initImages(myImageNames, myJson);
        }

        // Read after the init runnable was posted but before it runs, so init2 still sees the
        // value when it decides whether to show the vaccine card.
        if (getIntent().hasExtra("SHOW_LAYOUT_VACCINE")) {
            reminders = getIntent().getBooleanExtra("SHOW_LAYOUT_VACCINE", false);
        }
        // Made last, after the mode-dependent parts of onCreate.
        shareDialog = new ShareDialog(this);

    }

    /**
     * Sends the like toggle for the given post id. The result is only logged, and the screen does
     * not change on failure.
     */
    private void callLike(String uuid) {
        // Fires the like request with the post id. The screen has already changed before the
        // request is sent.
        new GetLikeTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int resultIntegers, int resultCount, String message) {
                // Only a second callback argument of 0 is logged. No value of it changes the
                // screen or the item.
                if (resultCount == 0) {
                    RapidLogger.e("LIKE", "yes");
                }
            }
        }.callApi(uuid);
    }

    /**
     * Returns a listener that does nothing when the image viewer closes.
     */
    private ImageViewer.OnDismissListener getDismissListener() {
        return new ImageViewer.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        };
    }

    /**
     * Opens the place picker with request code 8. onActivityResult reads the result under
     * locationId. If Play services are missing or need repair, the exception is swallowed and
     * nothing opens.
     */
    private void placeAutoComplete() {
        try {
            AutocompleteFilter filter = new AutocompleteFilter.Builder()
                    .setTypeFilter(5)
                    .build();

            // The picker is launched from this activity, so its result comes back through
            // onActivityResult.
            Intent intent = new PlaceAutocomplete.IntentBuilder(1)
                    .build(this);
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
        }
    }

    /**
     * Fetches the about-me record and chooses between saved answers and the blank questionnaire.
     * It tries to parse the chosen JSON in the first format and falls back to the second, sorts
     * the questions, and posts the form build.
     */
    private void loadAboutMe() {
        // Passes false as the second constructor argument, as the other background fetches in this
        // screen do.
        new GetAboutMeTask(AddPetOrAboutMeActivity.this, false) {
            @Override
            public void OnApiResult(int requestCode, int resultCode, String errorMessage) {
                // Only resultCode 1 is treated as success; any other value shows an alert.
                if (resultCode == 1) {
                    try {
                        // info is filled by the task before this callback, and a null value makes
                        // the next line throw into the outer catch.
                        aboutMeInfo = info;

                        // The about-me explanation popup appears only when no answers were ever
                        // saved, not when the saved content is empty.
                        if (aboutMeInfo.getContentJson() == null) {
                            PopUpMsg.msgWithOkButtonNew2(AddPetOrAboutMeActivity.this, getResources().getString(R.string.about_me_popup_title), getResources().getString(R.string.about_me_popup));
                        }

                        String json = null;
                        // Null and empty content both mean "no saved answers", so the blank
                        // questionnaire is used. The popup above fires only for null, not for "".
                        if (aboutMeInfo.getContentJson() == null || aboutMeInfo.getContentJson().equals("")) {
                            // Marks the about-me as unfilled only when this screen is not the
                            // about-me screen itself.
                            if (!isAboutMe)
                                isAboutMeEmpty = true;
                            // Blank questionnaire for a user who has not filled the about-me in.
                            json = aboutMeInfo.getQuestionnaire();
                        } else {
                            json = aboutMeInfo.getContentJson();

                            // Saved answers that are not valid JSON are dropped in favour of the
                            // blank questionnaire. isReadOnly is still cleared.
                            if (!JsonUtil.isJSONValid(json))
                                json = aboutMeInfo.getQuestionnaire();

                            isReadOnly = false;
                        }

                        // Outside about-me mode this callback only records aboutMeInfo and the
                        // flags; no questions are built.
                        if (isAboutMe) {
                            try {
                                Log.e("STORY", json);
                                // Tries the first format first. A structure mismatch that raises
                                // an exception falls through to the second format in the catch.
                                final WishDetail wishDetail = JsonUtil.toModel(json, WishDetail.class);
                                // Only the first question decides the sort key. Every other
                                // question must also carry a non-null ordering, or compareTo
                                // throws. An empty list throws at get(0). Either failure lands in
                                // the catch below and the JSON is reparsed as WishDetail2.
                                if (wishDetail.getQuestion().get(0).getOrdering() != null) {
                                    Collections.sort(wishDetail.getQuestion(), new Comparator<Question>() {
                                        public int compare(Question a1, Question a2) {
                                            return a1.getOrdering().compareTo(a2.getOrdering());
                                        }
                                    });

                                    questions = wishDetail.getQuestion();

                                    Log.e("STORYSORT", "using ordering");
                                } else {
                                    Collections.sort(wishDetail.getQuestion(), new Comparator<Question>() {
                                        public int compare(Question a1, Question a2) {
                                            return a1.getQuestionId().compareTo(a2.getQuestionId());
                                        }
                                    });

                                    questions = wishDetail.getQuestion();
                                    Log.e("STORYSORT", "using questionId");
                                }
                                // Set before posting because mRunnableInit reads the flag when it
                                // runs, not when it is posted.
                                usingQuestion1 = true;
                                // The build runs later on the main thread, so the rest of this
                                // callback finishes first.
                                mHandlerInit.post(mRunnableInit);
                            } catch (Exception e) {
                                // Reached when parsing or sorting as WishDetail fails for any
                                // reason. If this second attempt also throws, the outer catch
                                // shows the generic snackbar and no questions are built.
                                final WishDetail2 wishDetail2 = JsonUtil.toModel(json, WishDetail2.class);
                                if (wishDetail2.getQuestion2().get(0).getOrdering() != null) {
                                    Collections.sort(wishDetail2.getQuestion2(), new Comparator<Question2>() {
                                        public int compare(Question2 a1, Question2 a2) {
                                            return a1.getOrdering().compareTo(a2.getOrdering());
                                        }
                                    });

                                    questions2 = wishDetail2.getQuestion2();
                                    Log.e("STORYSORT", "using ordering");
                                } else {
                                    Collections.sort(wishDetail2.getQuestion2(), new Comparator<Question2>() {
                                        public int compare(Question2 a1, Question2 a2) {
                                            return a1.getQuestionId().compareTo(a2.getQuestionId());
                                        }
                                    });

                                    questions2 = wishDetail2.getQuestion2();
                                    Log.e("STORYSORT", "using questionId");
                                }
                                usingQuestion1 = false;
                                mHandlerInit.post(mRunnableInit);
                            }
                        }

                    } catch (Exception e) {
                        // Any failure above, including a null aboutMeInfo, ends in this snackbar
                        // on linear_layout.
                        e.printStackTrace();
                        // The snackbar is anchored to the question container, which is always in
                        // the layout.
                        Snackbar.make(linear_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    // A null message is shown as a network problem, and a server message is shown
                    // as given.
                    if (errorMessage == null) {
                        // A failed fetch builds no form. The user sees only the alert.
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), errorMessage);
                    }
                }
            }
        }.callApi();
    }

    /**
     * Fetches the pets response and builds the form from its questionnaire, using the second
     * question format. An empty string is passed to the task as its only argument.
     */
    private void load() {
        new GetPetsTask(AddPetOrAboutMeActivity.this, false) {
            @Override
            public void OnApiResult(int requestCode, int resultCode, String errorMessage) {
                if (resultCode == 1) {
                    // Kept so that later code can reach the fetched items.
                    personalItemsInfo_ = personalItemsInfo;

                    // Only the questionnaire is used here. Item data is read later, in loadImages.
                    String json = personalItemsInfo_.getQuestionnaire();

                    // Unlike loadAboutMe, nothing here catches a parse failure or an empty
                    // question list. The exception leaves OnApiResult.
                    final WishDetail2 wishDetail2 = JsonUtil.toModel(json, WishDetail2.class);
                    Log.e("STORY", json);
                    // The sort key is chosen from the first question alone, as in the other
                    // loaders, so each question needs a non-null value for that key.
                    if (wishDetail2.getQuestion2().get(0).getOrdering() != null) {
                        Collections.sort(wishDetail2.getQuestion2(), new Comparator<Question2>() {
                            public int compare(Question2 a1, Question2 a2) {
                                return a1.getOrdering().compareTo(a2.getOrdering());
                            }
                        });

                        questions2 = wishDetail2.getQuestion2();
                        Log.e("STORYSORT", "using ordering");
                    } else {
                        Collections.sort(wishDetail2.getQuestion2(), new Comparator<Question2>() {
                            public int compare(Question2 a1, Question2 a2) {
                                return a1.getQuestionId().compareTo(a2.getQuestionId());
                            }
                        });

                        questions2 = wishDetail2.getQuestion2();
                        Log.e("STORYSORT", "using questionId");
                    }

                    usingQuestion1 = false;
                    // Posted so the build runs after this callback returns and sees questions2
                    // already sorted.
                    mHandlerInit.post(mRunnableInit);
                } else {
                    if (errorMessage == null) {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), errorMessage);
                    }
                }
            }
        }.callApi("");
    }

    /**
     * Same parse and sort as load(), but on JSON supplied by the caller instead of a fresh fetch.
     */
    private void reloadQuestion(String json) {
        // A parse failure here is not caught and leaves onCreate through the exception.
        final WishDetail2 wishDetail2 = JsonUtil.toModel(json, WishDetail2.class);
        Log.e("STORY", json);
        if (wishDetail2.getQuestion2().get(0).getOrdering() != null) {
            Collections.sort(wishDetail2.getQuestion2(), new Comparator<Question2>() {
                public int compare(Question2 a1, Question2 a2) {
                    return a1.getOrdering().compareTo(a2.getOrdering());
                }
            });

            questions2 = wishDetail2.getQuestion2();
            Log.e("STORYSORT", "using ordering");
        } else {
            Collections.sort(wishDetail2.getQuestion2(), new Comparator<Question2>() {
                public int compare(Question2 a1, Question2 a2) {
                    return a1.getQuestionId().compareTo(a2.getQuestionId());
                }
            });

            questions2 = wishDetail2.getQuestion2();
            Log.e("STORYSORT", "using questionId");
        }

        usingQuestion1 = false;
        mHandlerInit.post(mRunnableInit);
    }


    /**
     * upload passes the title, the story JSON and the last uploaded image name to this method as
     * url, accTok and parameters. They reach the task unchanged.
     */
    private void addpet(String url, String accTok, String parameters) {
        // True is passed as the second constructor argument, as in the other save tasks.
        new AddPetTask(this, true) {
            @Override
            public void OnApiResult(int requestCode, int resultCode, String errorMessage) {
                if (resultCode == 1) {
                    // Both flags are set so the pet list and the wall refresh after a new pet.
                    MyApplication.addedPetToList = true;
                    MyApplication.addedPetToWall = true;

                    // Sign-up flow only: the flag is cleared before going home so later pet
                    // additions just finish back to the caller.
                    if (MyApplication.fromSignUpLoginPet) {
                        MyApplication.fromSignUpLoginPet = false;

                        // The sign-up flow opens home before finishing, so the user lands there
                        // instead of on the previous screen.
                        Intent i = new Intent(AddPetOrAboutMeActivity.this, HomeActivity.class);
                        startActivity(i);
                    }

                    // Every successful add closes this screen, whether or not home was opened.
                    finish();
                } else {
                    if (errorMessage == null) {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), errorMessage);
                    }
                }
            }
        }.callApi(url, accTok, parameters);
    }

    /**
     * Callers pass the pet name, the story JSON, the pet id as text and the reminder JSON as url,
     * accTok, id and parameters. The leading "1" goes to the task as its first argument.
     */
    private void editPet(String url, String accTok, String id, String parameters) {
        new EditPetTask(this, true) {
            @Override
            public void OnApiResult(int requestCode, int resultCode, String errorMessage) {
                if (resultCode == 1) {
                    // Marks the wall for refresh. addedPetToList is left alone because the pet
                    // list is reopened directly below.
                    MyApplication.addedPetToWall = true;

                    // CLEAR_TOP reuses the existing ListOfPetsActivity and drops screens above it,
                    // instead of stacking a second list.
                    Intent i = new Intent(AddPetOrAboutMeActivity.this, ListOfPetsActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else {
                    if (errorMessage == null) {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), errorMessage);
                    }
                }
            }
        }.callApi("1", url, accTok, id, parameters);
    }

    /**
     * parameters is the serialized question list that the submit handler built.
     */
    private void saveAboutMe(String parameters) {
        new AddAboutMeTask(this, true) {
            @Override
            public void OnApiResult(int requestCode, int resultCode, String errorMessage) {
                if (resultCode == 1) {
                    // A fresh DbUtils supplies the stored mobile number and email that choose the
                    // next onboarding step.
                    DbUtils util = new DbUtils();

                    // Marks business details for refresh on every successful about-me save,
                    // whatever the next screen is.
                    MyApplication.updateBizDetail = true;


                    // Slider 2 continues onboarding. A mobile number that is "", the text "null",
                    // or shorter than 5 characters (e.g. "1234") leads to AddPhoneActivity.
                    // Otherwise an empty email leads to AddEmailActivity, and only when both are
                    // present does it go to HomeActivity.
                    if (MyApplication.sliderSelection == 2) {
                        // A stored number of 5 or more characters moves on to the email check.
                        if (!util.getMobileNum().equals("") && !util.getMobileNum().equals("null")) {
                            if (util.getMobileNum().length() < 5) {
                                Intent intent = new Intent(AddPetOrAboutMeActivity.this, AddPhoneActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                if (util.getEmail().equals("")) {
                                    Intent intent = new Intent(AddPetOrAboutMeActivity.this, AddEmailActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(AddPetOrAboutMeActivity.this, HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            Intent intent = new Intent(AddPetOrAboutMeActivity.this, AddPhoneActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else if (MyApplication.fromProfile) {
                        MyApplication.fromProfile = false;
                    } else {
                        Intent i;
                        // A first-time about-me goes on to category browsing, and the flag is
                        // consumed so it happens once.
                        if (MyApplication.isAboutMeNull) {
                            MyApplication.isAboutMeNull = false;
                            i = new Intent(AddPetOrAboutMeActivity.this, BrowseCategoryActivity.class);
                        } else {
                            i = new Intent(AddPetOrAboutMeActivity.this, HomeActivity.class);
                            MyApplication.fromSignUpLoginPet = false;
                        }

                        startActivity(i);
                    }

                    // Runs after every successful branch, so this screen never stays on the back
                    // stack after a save.
                    finish();
                } else {
                    if (errorMessage == null) {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), errorMessage);
                    }
                }
            }
        }.callApi(parameters);
    }


    /**
     * Recolours the skip action. It is called from onPrepareOptionsMenu so it runs after the menu
     * has been set up. It does nothing when the view is absent or not a TextView.
     */
    private void styleMenuButton() {
        // Looks up the action view by the skip item's id, which is present only when a menu
        // containing it is shown.
        View view = findViewById(R.id.skip_btn);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setTextColor(getResources().getColor(R.color.brametor_accent_color));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The super result is returned unchanged; styling happens as a side effect.
        boolean result = super.onPrepareOptionsMenu(menu);

        styleMenuButton();


        return result;
    }

    /**
     * The menu choice depends on static app flags first, then on isEdit and isReportOrSend from
     * the intent.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // fromUserDetail overrides every other mode. Returning true without inflating shows an
        // empty menu.
        if (MyApplication.fromUserDetail) {
            return true;
        } else if (MyApplication.sliderSelection == 0) {
            // Slider 0 shows the edit menu only for an edit not opened from the pet list, and the
            // report/share menu only when not editing.
            if (isEdit && !MyApplication.fromListPet) {
                // Inflate the menu; this adds items to the action bar if it is present.
                getMenuInflater().inflate(R.menu.edit_pet_menu, menu);

                // Return true to display menu
                return true;
            } else if (isReportOrSend && !isEdit) {
                // Inflate the menu; this adds items to the action bar if it is present.
                getMenuInflater().inflate(R.menu.reportandshared_menu, menu);

                return true;
            } else {
                return true;
            }
        } else {
            // Both branches inflate the same pet menu.
            if (MyApplication.toAddPetActivity) {
                // Shown when the slider selection is not 0, and contains the skip action that
                // onOptionsItemSelected handles.
                getMenuInflater().inflate(R.menu.pet_menu, menu);

                return true;
            } else {
                // Inflate the menu; this adds items to the action bar if it is present.
                getMenuInflater().inflate(R.menu.pet_menu, menu);

                // Return true to display menu
                return true;
            }
        }
    }

    /**
     * Back navigation is chosen by MyApplication.sliderSelection. Every branch then plays the
     * reverse animation.
     */
    @Override
    public void onBackPressed() {
        // Read only in the slider-2 branch for the stored number and email.
        DbUtils util = new DbUtils();

        // Slider 1 opened from the add-pet path goes back normally; otherwise HomeActivity is
        // brought forward and this screen closes.
        if (MyApplication.sliderSelection == 1) {
            // toAddPetActivity is not cleared here, unlike the skip action.
            if (MyApplication.toAddPetActivity) {
                super.onBackPressed();
            } else {
                Intent intent = new Intent(AddPetOrAboutMeActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else if (MyApplication.sliderSelection == 2) {
            // Here only "" counts as a missing number, unlike the save path, which also treats
            // "null" and short numbers as missing.
            if (util.getMobileNum().equals("")) {
                // The phone and email steps start on top without finish(), so this screen stays
                // beneath them.
                startActivity(new Intent(AddPetOrAboutMeActivity.this, AddPhoneActivity.class));
            } else if (util.getEmail().equals("")) {
                startActivity(new Intent(AddPetOrAboutMeActivity.this, AddEmailActivity.class));
            } else {
                Intent intent = new Intent(AddPetOrAboutMeActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else {
            // Any other slider selection uses the default back behaviour.
            super.onBackPressed();
        }
        // Applied on every branch, including the plain super.onBackPressed() cases.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Always returns true, so every menu event counts as handled. Unmatched ids fall through to
     * onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The dialog title and message are fixed English text. The pet id comes from the
            // PET_ID extra.
            case R.id.delete_btn:
                deleteDialog(AddPetOrAboutMeActivity.this, "Delete Pet", "Are sure you want to delete?", petId);
                break;
            case R.id.edit_btn:
                // Clearing the layout before init2 rebuilds the form keeps the old question views
                // from staying alongside the new ones.
                isReadOnly = false;
                linear_layout.removeAllViews();
                init2();
                break;

            // The report goes through PopUpMsg with the item owner's id, the item id and the
            // "wall" type.
            case R.id.report_wall:

                // globV is fetched from the application context if it is still null. Any exception
                // here, including a null itemGetPet, is only printed.
                try {
                    if (globV != null) {
                        PopUpMsg.customeReport(AddPetOrAboutMeActivity.this, getResources().getString(R.string.report), getResources().getString(R.string.report_alert_message), itemGetPet.getUserInfo().getId(), itemGetPet.getId(), true, "wall", globV);
                    } else {
                        globV = (MyApplication) getApplicationContext();
                        PopUpMsg.customeReport(AddPetOrAboutMeActivity.this, getResources().getString(R.string.report), getResources().getString(R.string.report_alert_message), itemGetPet.getUserInfo().getId(), itemGetPet.getId(), true, "wall", globV);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.share_wall:
                // Needs itemGetPet set and at least one media entry. The first entry's file path
                // becomes the shared image.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote(itemGetPet.getTitle() + "\n" + "Please checkout my wall")
                        .setImageUrl(Uri.parse(itemGetPet.getMediaInfo().get(0).getFilePath()))
                        .setContentUrl(Uri.parse("https://share.example/app"))
                        .build();

                shareDialog.show(content);
                break;
            case R.id.skip_btn:
                // The flag is cleared before HomeActivity starts, so it applies once. Otherwise
                // this acts as a plain back press.
                if (MyApplication.toAddPetActivity) {
                    MyApplication.toAddPetActivity = false;
                    MyApplication.finishGifView = true;
                    startActivity(new Intent(AddPetOrAboutMeActivity.this, HomeActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                } else onBackPressed();
                break;
            // This also handles the home/up button, since no case lists it.
            default:
                onBackPressed();
        }
        // Returning true stops the framework from handling the item again after the branches
        // above.
        return true;
    }


    //==============================================================================================

    @Override
    protected void onResume() {
        // Runs after onCreate and after each return from a picker screen. It re-syncs the stored
        // location and date answers with what their views show.
        super.onResume();

        // A latitude of exactly 0 counts as no previous location, so the location is looked up
        // again.
        if (null != tv_location) {
            if (globV.getMyPreviousLocation().latitude != 0) {
                Log.e(getClass().getSimpleName(), "Previous location found");
                setAddrText(globV.getMyPreviousLocation(), tv_location);
            } else {
                Log.e(getClass().getSimpleName(), "Previous location not found");
                mHandler.post(mRunnable);
            }

            // Handler.post runs the lookup only after onResume returns. The text stored here is
            // whatever tv_location shows now.
            if (!usingQuestion1) {
                TempQuestion2 tempQuestion2 = new TempQuestion2();
                // tv_location exists only after a form build. On the second format, questions2 is
                // loaded and locationPos points at the last location question.
                tempQuestion2.setIndex(questions2.get(locationPos).getQuestionId());
                tempQuestion2.setContent(tv_location.getText().toString());
                MyApplication.stringsStory2.put(questions2.get(locationPos).getQuestionId(), tempQuestion2);
            }
        }

        // The date text is re-stored on every resume, so stringsStory2 matches the screen.
        if (null != tv_dateTime && !usingQuestion1) {
            // datePos is the list position of the last date or time question built by init2.
            TempQuestion2 tempQuestion2 = new TempQuestion2();
            tempQuestion2.setIndex(questions2.get(datePos).getQuestionId());
            tempQuestion2.setContent(tv_dateTime.getText().toString());
            MyApplication.stringsStory2.put(questions2.get(datePos).getQuestionId(), tempQuestion2);
        }

        // The flag is consumed once. Reminders then takes the JSON saved by the vaccine list.
        if (MyApplication.alreadySaveVaccineList) {
            MyApplication.alreadySaveVaccineList = false;

            try {
                // The JSON saved by the vaccine list is kept here for the edit-save paths, which
                // prefer it.
                Reminders = MyApplication.remindersJson;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Consumed once. Pending comments are added to the parsed total, e.g. "3" plus
        // commentCount 2 gives "5". parseInt throws if the total isn't numeric.
        if (MyApplication.updateCommentWall) {
            MyApplication.updateCommentWall = false;
            if (MyApplication.commentCount != 0) {
                if (item != null) {

                    int existingTotalComments = Integer.parseInt(item.getTotalComments()) + MyApplication.commentCount;
                    item.setTotalComments("" + existingTotalComments);
                    comment_count.setText(String.format(getString(R.string.wall_comment_count), item.getTotalComments()));
                }
            }


            // This runs after the addition, so a reset wins: the total and the shared counter both
            // become 0.
            if (MyApplication.resetCommentCount) {
                MyApplication.resetCommentCount = false;
                if (item != null) {
                    item.setTotalComments("0");
                    comment_count.setText(String.format(getString(R.string.wall_comment_count), item.getTotalComments()));
                    MyApplication.commentCount = 0;
                }
            }
        }

    }

    /**
     * Dispatches on the request code. Gallery is 2000, camera 1, crop 113, radio 111, checkbox
     * 112, place 8, comments 4, vaccine or image grid 5, photo grid 6 and breed 120. Picker
     * results find their view through the id set before launch.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {

            // A multi-select pick arrives as ClipData and a single pick as getData. Each image is
            // saved through CameraHelper, compressed, appended to images and shown at once.
            if (requestCode == 2000) {
                try {
                    // The gallery returns several images as ClipData. Without ClipData, the single
                    // image is in getData.
                    if (null != data.getClipData()) {
                        // Failures while handling several picked images are only logged
                        try {
                            ClipData mClipData = data.getClipData();
                            if (mClipData != null) {
                                ArrayList<Uri> mArrayUri = new ArrayList<>();
                                // The URIs are collected first. Each one is then turned into a
                                // saved, compressed image in the second loop.
                                for (int i = 0; i < mClipData.getItemCount(); i++) {

                                    ClipData.Item item = mClipData.getItemAt(i);
                                    Uri uri = item.getUri();
                                    mArrayUri.add(uri);

                                }

                                if (mArrayUri.size() != 0) {
                                    for (int i = 0; i < mArrayUri.size(); i++) {

                                        // The current time in milliseconds becomes the image id
                                        // and its file name.
                                        Long tsLong = System.currentTimeMillis();
                                        String nameIndividualAsLong = tsLong.toString();

                                        // Decodes the whole picked bitmap through the content
                                        // resolver before saving it to a file named by the
                                        // timestamp.
                                        File photoFile = CameraHelper.getFile(MediaStore.Images.Media.getBitmap(getContentResolver(), mArrayUri.get(i)), nameIndividualAsLong, AddPetOrAboutMeActivity.this);
                                        try {
                                            // Output width is capped at 1080 px.
                                            compressedImage = new Compressor(AddPetOrAboutMeActivity.this).setMaxWidth(1080).compressToFile(photoFile);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        // Only logs the compressed size; nothing depends on the
                                        // value.
                                        Log.e("checkSizeImage", ImageUtils.getReadableFileSize((compressedImage.length())));

                                        Uri uri = Uri.fromFile(compressedImage);
                                        // The Image carries the compressed file's path, not the
                                        // original content URI.
                                        Image image = new Image(tsLong, nameIndividualAsLong, uri.getPath(), true);

                                        // Created lazily, so images picked in separate results add
                                        // up.
                                        if (images == null) {
                                            images = new ArrayList<>();
                                        }
                                        images.add(image);
                                        // The previews are rebuilt after each image, so the main
                                        // photo shows the first picked image from the start.
                                        updateImage(images);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        // Single-image pick: the same save, compress and preview steps as the
                        // multi-select loop, done once.
                        Long tsLong = System.currentTimeMillis();
                        String nameIndividualAsLong = tsLong.toString();
                        File photoFile = CameraHelper.getFile(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()), nameIndividualAsLong, AddPetOrAboutMeActivity.this);
                        try {
                            compressedImage = new Compressor(AddPetOrAboutMeActivity.this).setMaxWidth(1080).compressToFile(photoFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.e("checkSizeImage", ImageUtils.getReadableFileSize((compressedImage.length())));

                        Uri uri = Uri.fromFile(compressedImage);
                        Image image = new Image(tsLong, nameIndividualAsLong, uri.getPath(), true);

                        if (images == null) {
                            images = new ArrayList<>();
                        }
                        images.add(image);
                        updateImage(images);
                    }


                } catch (Exception e) {
                    // The toast has its own try so that a failure while showing it is only
                    // printed.
                    try {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }

            // When finished cropping image
            else if (requestCode == CROP_PIC_REQUEST_CODE) {
                // doCrop sets return-data, so the cropped bitmap comes back in the "data" extra.
                Bundle extras = data.getExtras();
                // The crop activity must return a Bitmap under "data". A missing extra leaves
                // thePic null.
                Bitmap thePic = extras.getParcelable("data");
                addPetPhoto.setImageBitmap(thePic);

                // Saves the cropped bitmap and returns its URI. That URI's path is then used as
                // the image path.
                Uri uri = ImageProcessingUtil.getImageUri(AddPetOrAboutMeActivity.this, thePic);

                // Cleared so that the cropped picture is the only image. Its name is the current
                // millis plus ".jpg".
                if (images.size() != 0) {
                    images.clear();
                }

                // Named by millisecond time with a ".jpg" suffix, like camera images.
                Long tsLong = System.currentTimeMillis();
                String nameImg = tsLong.toString() + ".jpg";
                Image image1 = new Image(tsLong, nameImg, uri.getPath(), true);
                images.add(image1);
                // The preview is set from the bitmap first, then from the saved image's path.
                addPetPhoto.setImageURI(Uri.fromFile(new File(images.get(0).path)));
                updateImage(images);
            } else if (requestCode == RADIO_REQUEST_CODE) {

                try {
                    // The position defaults to 0 when the extra is absent.
                    String radio_ans = data.getStringExtra("RADIO_BTN_ANSWER");
                    petInfoId = data.getIntExtra("RADIO_BTN_ANSWER_POS", 0);
                    Log.e("YeahClick", "Click Input Dependent " + petInfoId);


                    // An answer containing "Select One" means nothing was picked. The warning icon
                    // is shown and no answer is stored.
                    if (!radio_ans.contains("Select One")) {
                        // radioBtnId was set by the tapped row before the picker opened. A missing
                        // map entry throws into the NullPointerException catch and is only logged.
                        radioButtonTextview.get(radioBtnId).setCompoundDrawables(
                                null, null, null, null);
                        radioButtonTextview.get(radioBtnId).setText(radio_ans);

                        // The answer goes to the store that matches the active question format.
                        if (usingQuestion1) {
                            TempQuestion tempQuestion = new TempQuestion();
                            tempQuestion.setIndex(radioBtnId);
                            tempQuestion.setContent(radio_ans);
                            MyApplication.stringsStory.put(radioBtnId, tempQuestion);
                        } else {
                            TempQuestion2 tempQuestion2 = new TempQuestion2();
                            tempQuestion2.setIndex(radioBtnId);
                            tempQuestion2.setContent(radio_ans);
                            // Only the TempQuestion2 store records the picked position.
                            tempQuestion2.setSelectedIndex(String.valueOf(petInfoId));
                            MyApplication.stringsStory2.put(radioBtnId, tempQuestion2);
                        }


                    } else {
                        radioButtonTextview.get(radioBtnId).setCompoundDrawables(
                                warning_icon, null, null, null);
                    }

                } catch (NullPointerException e) {
                    Log.e("NULLException", "" + e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CHECKBOX_REQUEST_CODE) {
                try {
                    // The picker returns the joined answer text and the list of selected
                    // positions.
                    String checkbox_answer = data.getStringExtra("CHECKBOX_ANSWER");
                    // A missing index list makes the array allocation below throw into the
                    // NullPointerException catch.
                    ArrayList<Integer> selectedIndexes = data.getIntegerArrayListExtra("SELECTED_INDEX");

                    // The array has one slot per selected index. An empty selection gives an empty
                    // array.
                    int[] dataIndex = new int[selectedIndexes.size()];
                    // The select_all_that_apply placeholder marks an empty choice.
                    if (!checkbox_answer.contains(getString(R.string.select_all_that_apply))) {
                        checkBoxTextView.get(checkBoxId).setCompoundDrawables(
                                null, null, null, null);
                        checkBoxTextView.get(checkBoxId).setText(checkbox_answer);

                        if (usingQuestion1) {
                            TempQuestion tempQuestion = new TempQuestion();
                            tempQuestion.setIndex(checkBoxId);
                            for (int i = 0; i < selectedIndexes.size(); i++) {
                                dataIndex[i] = selectedIndexes.get(i);
                            }
                            tempQuestion.setSelectedIndex(dataIndex);
                            tempQuestion.setContent(checkbox_answer);
                            MyApplication.stringsStory.put(checkBoxId, tempQuestion);
                        } else {
                            TempQuestion2 tempQuestion = new TempQuestion2();
                            tempQuestion.setIndex(checkBoxId);
                            for (int i = 0; i < selectedIndexes.size(); i++) {
                                dataIndex[i] = selectedIndexes.get(i);
                            }
                            tempQuestion.setSelectedIndex(dataIndex.toString());
                            tempQuestion.setContent(checkbox_answer);
                            MyApplication.stringsStory2.put(checkBoxId, tempQuestion);
                        }

                    } else {
                        checkBoxTextView.get(checkBoxId).setCompoundDrawables(
                                warning_icon, null, null, null);
                        // An entry with empty content is still stored, so it replaces any earlier
                        // answer for this question.
                        if (usingQuestion1) {
                            TempQuestion tempQuestion = new TempQuestion();
                            tempQuestion.setIndex(checkBoxId);
                            for (int i = 0; i < selectedIndexes.size(); i++) {
                                dataIndex[i] = selectedIndexes.get(i);
                            }
                            tempQuestion.setSelectedIndex(dataIndex);
                            tempQuestion.setContent("");
                            MyApplication.stringsStory.put(checkBoxId, tempQuestion);
                        } else {
                            TempQuestion2 tempQuestion = new TempQuestion2();
                            tempQuestion.setIndex(checkBoxId);
                            for (int i = 0; i < selectedIndexes.size(); i++) {
                                dataIndex[i] = selectedIndexes.get(i);
                            }
                            tempQuestion.setSelectedIndex(dataIndex.toString());
                            tempQuestion.setContent("");
                            MyApplication.stringsStory2.put(checkBoxId, tempQuestion);
                        }

                    }


                } catch (NullPointerException e) {
                    Log.e("NULLException", "" + e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Location picked with the place autocomplete picker
            else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
                // The place name is shown and stored under locationId.
                Place place = PlaceAutocomplete.getPlace(AddPetOrAboutMeActivity.this, data);
                // The place name replaces whatever the row showed, including the "null"
                // placeholder.
                allTvLocs.get(locationId).setText(place.getName().toString());
                if (usingQuestion1) {
                    TempQuestion tempQuestion = new TempQuestion();
                    tempQuestion.setIndex(locationId);
                    tempQuestion.setContent(place.getName().toString());
                    MyApplication.stringsStory.put(locationId, tempQuestion);
                } else {
                    TempQuestion2 tempQuestion = new TempQuestion2();
                    tempQuestion.setIndex(locationId);
                    tempQuestion.setContent(place.getName().toString());
                    MyApplication.stringsStory2.put(locationId, tempQuestion);
                }

            } else if (requestCode == 1) {
                try {
                    Long tsLong = System.currentTimeMillis();
                    String nameImg = tsLong.toString() + ".jpg";
                    // The camera photo uses the returned data URI's path directly. The images list
                    // is replaced with just this one photo.
                    Image image1 = new Image(tsLong, nameImg, data.getData().getPath(), true);
                    images = new ArrayList<>();
                    images.add(image1);
                    addPetPhoto.setImageURI(Uri.fromFile(new File(images.get(0).path)));
                    updateImage(images);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            else if (requestCode == 4) {

                // Same count update as the one in onResume, applied straight away when the comment
                // screen returns.
                if (MyApplication.commentCount != 0) {
                    if (item != null) {
                        int existingTotalComments = Integer.parseInt(item.getTotalComments()) + MyApplication.commentCount;
                        item.setTotalComments("" + existingTotalComments);
                        comment_count.setText(String.format(getString(R.string.wall_comment_count), item.getTotalComments()));
                    }
                }


                if (MyApplication.resetCommentCount) {
                    MyApplication.resetCommentCount = false;
                    if (item != null) {
                        item.setTotalComments("0");
                        comment_count.setText(String.format(getString(R.string.wall_comment_count), item.getTotalComments()));
                        MyApplication.commentCount = 0;
                    }
                }
            } else if (requestCode == 5) {
                // Passes RESULT_OK up to the caller and closes this screen.
                setResult(RESULT_OK, new Intent());
                finish();
            } else if (requestCode == 6) {
                // Reloads the pet and its images from the server.
                loadImages();
            } else if (requestCode == RADIO_REQUEST_BREED) {
                try {
                    // The breed name and its id both come back from the country-selection screen.
                    String radio_ans = data.getStringExtra("SELECTED_PET_TYPE");
                    String radioAnswerId = data.getStringExtra("SELECTED_PET_TYPE_ID"); //ID
                    // The breed id is kept in previousSelected, even when the placeholder text
                    // comes back.
                    previousSelected = radioAnswerId;

                    // The prompt text means no breed was chosen. Only the warning icon is set
                    // then.
                    if (!radio_ans.contains("What is the breed of your pet e.g. Husky, Persian")) {
                        radioButtonTextview.get(radioBtnId).setCompoundDrawables(
                                null, null, null, null);
                        radioButtonTextview.get(radioBtnId).setText(radio_ans);

                        //update breed edit text
                        allEds.get(radioBtnId).setText(radio_ans);
                        Log.e("checkInputBox", "enable input");
                        allEds.get(radioBtnId).setEnabled(true);
                        allEds.get(radioBtnId).setFocusableInTouchMode(true);
                        allEds.get(radioBtnId).setBackground(originalEditText);
                        allEds.get(radioBtnId).setTextColor(getResources().getColor(R.color.black));
                        // The trimmed field text is read back after it was just set, so
                        // surrounding spaces in the breed name are dropped.
                        String edTblValue = allEds.get(radioBtnId).getText().toString().trim();

                        TempQuestion2 tempQuestion = new TempQuestion2();
                        tempQuestion.setIndex(radioBtnId);
                        // The stored content is the trimmed field text, and the breed id is stored
                        // as the selected index.
                        tempQuestion.setContent(edTblValue);
                        tempQuestion.setSelectedIndex(radioAnswerId);
                        Log.e("YeahClick", "result for breed " + radio_ans + " " + radioAnswerId);
                        MyApplication.stringsStory2.put(radioBtnId, tempQuestion);
                        Log.e("YeahClick", String.valueOf(MyApplication.stringsStory2));
                    } else {
                        radioButtonTextview.get(radioBtnId).setCompoundDrawables(
                                warning_icon, null, null, null);
                    }

                } catch (NullPointerException e) {
                    Log.e("NULLException", "" + e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches pets and rebuilds the slider from the item whose id equals petId. Nothing is
     * rebuilt when no item matches.
     */
    private void loadImages() {
        // The false argument matches the other background fetches. An empty string is passed as
        // the only call argument.
        new GetPetsTask(AddPetOrAboutMeActivity.this, false) {

            @Override
            public void OnApiResult(int flag, int status, String msg) {
                // Status 1 is success. A null msg falls back to the generic network-problem text.
                if (status == 1) {
                    personalItemsInfo_ = personalItemsInfo;

                    // Walks every item until the first one whose id equals petId. Later items are
                    // not checked.
                    for (int p = 0; p < personalItemsInfo_.getItems().size(); p++) {
                    if (petId == personalItemsInfo_.getItems().get(p).getId()) {
                        // The item description becomes the story JSON passed on by later slider
                        // taps.
                        myJson = personalItemsInfo_.getItems().get(p).getItemDescription();
                        ArrayList<MediaInfo> mediaInfo = personalItemsInfo_.getItems().get(p).getMediaInfo();

                        myImageNames = new ArrayList<>();

                        // Collects one file path per media entry, in server order, for initImages.
                        for (int i = 0; i < mediaInfo.size(); i++) {
                            myImageNames.add(mediaInfo.get(i).getFilePath());
                        }
                        //get data for images and questions

                        initImages(myImageNames, myJson);
                        break;
                    }
                    }
                } else if (msg == null) {
                    PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, AddPetOrAboutMeActivity.this.getString(R.string.alert), AddPetOrAboutMeActivity.this.getString(R.string.network_problem));
                } else {
                    PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, AddPetOrAboutMeActivity.this.getString(R.string.alert), msg);
                }

            }
        }.callApi("");
    }


    //==============================================================================================

    private void doCrop(Uri uri) {

        // Any other exception from launching the crop screen is not caught here and reaches the
        // caller.
        try {
            // Uses the implicit CROP action. A device with no handler raises
            // ActivityNotFoundException, which shows a toast instead.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(uri, "image/*");
            cropIntent.putExtra("crop", "true");
            // Both aspect values are 0 while the output size is fixed at 200 x 200.
            cropIntent.putExtra("aspectX", 0);
            cropIntent.putExtra("aspectY", 0);
            // Asks for a 200 x 200 output, returned inline because return-data is true.
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 200);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, CROP_PIC_REQUEST_CODE);
        } catch (ActivityNotFoundException anfe) {
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(AddPetOrAboutMeActivity.this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Builds one view per entry of questions2, in list order, into linear_layout. Each answer is
     * mirrored into MyApplication.stringsStory2 keyed by question id, and on submit those entries
     * are copied back into the questions and serialized.
     */
    private void init2() {
        // On an editable form, the photo picker and its caption come back even if onCreate removed
        // them for a read-only PET_IMAGE.
        if (!isReadOnly) {
            addPetPhoto.setClickable(true);
            findViewById(R.id.pet_photo_caption).setVisibility(View.VISIBLE);
            addPetPhoto.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    selectImage();
                }
            });
        }

        List<String> allWord = new ArrayList<>();

        checkboxAnswer = new HashMap<>();

        // These LayoutParams objects are shared by every view of the same kind. Changing one after
        // the loop would resize all of those views at once.
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins in LayoutParams are raw pixels, so the spacing changes with screen density.
        params.setMargins(20, 10, 20, 50);

        params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(20, 10, 20, 10);

        params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(20, 10, 20, 10);

        // Fixed 100 x 100 pixel box used for each image preview in updateImage.
        params3 = new LinearLayout.LayoutParams(100, 100);
        params3.setMargins(50, 30, 50, 30);

        // Weight 1 lets the text take the remaining row width, while the switch, checkbox or arrow
        // beside it keeps its own size.
        params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.weight = 1f;
        params4.setMargins(10, 10, 10, 10);

        params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.setMargins(10, 10, 10, 10);
        params5.gravity = Gravity.CENTER_VERTICAL;

        paramsEditText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsEditText.setMargins(20, 10, 20, 0);

        paramsHint = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsHint.setMargins(20, 0, 20, 50);

        // The view maps below are keyed by question id. Two questions with the same id would make
        // the later one replace the earlier one in both the maps and stringsStory2.
        for (int i = 0; i < questions2.size(); i++) {
            // Question types not named below are skipped, so they get no view and no answer entry.
            switch (questions2.get(i).getType()) {
                case "inputBox":
                case "numberBox":
                case "budget":
                    // ed is overwritten for each input question. Lookups after the loop go through
                    // allEds by question id.
                    ed = new EditText(this);
                    // Stops the keyboard's Enter key from acting as a submit action.
                    ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    ed.setGravity(Gravity.TOP | Gravity.LEFT);

                    // A reply is shown as plain, non-editable text in read-only mode. Without a
                    // reply the read-only form shows nothing for this question.
                    if (questions2.get(i).getReply() != null && !questions2.get(i).getReply().equals("")) {
                        ed.setText(questions2.get(i).getReply());
                        if (isReadOnly) {
                            ed.setEnabled(false);
                            ed.setBackground(null);
                            ed.setFocusable(false);
                            ed.setTextColor(getResources().getColor(R.color.black));
                        }
                    }

                    ed.setLayoutParams(paramsEditText);
                    ed.setPadding(10, 10, 10, 40);
                    ed.setTextSize(19);
                    ed.setTypeface(Typeface.create("sans-serif-light", 0));

                    // Budget and number boxes accept only digits. A plain input box keeps the
                    // default text input.
                    if (questions2.get(i).getType().equals("budget")) {
                        ed.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else if (questions2.get(i).getType().equals("numberBox")) {
                        ed.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }

                    // The question wording is shown in grey under the field as its hint line.
                    TextView text_view = new TextView(this);
                    text_view.setTextSize(14);
                    text_view.setPadding(10, 0, 10, 0);
                    text_view.setText(questions2.get(i).getContent());
                    text_view.setTextColor(getResources().getColor(R.color.light_gray));
                    text_view.setLayoutParams(paramsHint);

                    // The grey hint line under the field appears only when the form is editable.
                    if (questions2.get(i).getReply() != null && !questions2.get(i).getReply().equals("")) {
                        if (isReadOnly) {
                            ed.setTextColor(getResources().getColor(R.color.black));
                            linear_layout.addView(ed);
                        } else {
                            linear_layout.addView(ed);
                            linear_layout.addView(text_view);
                        }
                    } else {
                        if (!isReadOnly) {
                            linear_layout.addView(ed);
                            linear_layout.addView(text_view);
                        }
                    }

                    // The same TempQuestion2 object is stored in stringsStory2 and updated by the
                    // watcher, so each edit changes the map entry in place. Its index here is the
                    // list position, not the question id.
                    final TempQuestion2 answer = new TempQuestion2();
                    // The index stored by the watcher is the list position captured here, not the
                    // question id.
                    final int pos = i;
                    ed.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            answer.setIndex(pos);
                            answer.setContent(s.toString());
                            MyApplication.stringsStory2.put(questions2.get(pos).getQuestionId(), answer);
                        }
                    });
                    allEds.put(questions2.get(i).getQuestionId(), ed);

                    // About me: a stored description that is plain text (not JSON) goes into the first input box
                    if (isAboutMe) {
                        try {
                            if (aboutMeInfo.getContentJson() != null && !aboutMeInfo.getContentJson().equals("")) {
                                if (!JsonUtil.isJSONValid(aboutMeInfo.getContentJson())) {
                                    // Targets the field whose question id is 0. If no such field
                                    // is registered yet, the lookup returns null and the exception
                                    // is only printed.
                                    allEds.get(0).setText(aboutMeInfo.getContentJson());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Records the current text right away so a preloaded reply is kept on submit
                    // even if the user never edits the field.
                    answer.setIndex(i);
                    answer.setContent(ed.getText().toString());
                    MyApplication.stringsStory2.put(questions2.get(i).getQuestionId(), answer);

                    break;
                case "imageUpload":
                    // img is overwritten for each image-upload question. Only the last one gets
                    // the click listener after the loop.
                    img = new SimpleDraweeView(this);
                    img.setImageResource(R.drawable.ic_menu_camera);
                    img.setBackgroundResource(R.drawable.edit_txtview_border);
                    img.setLayoutParams(params2);
                    img.setPadding(10, 10, 10, 10);

                    inner_image_layout.addView(img);
                    break;
                case "rate":
                    // This local DbUtils hides the field of the same name within this case.
                    DbUtils dbUtils = new DbUtils();
                    rate_tv = new TextView(this);
                    rate_tv.setTextColor(getResources().getColor(R.color.black));
                    // The label shows the preferred currency. Its text is the prefix of every
                    // stored rate answer.
                    rate_tv.setText(CurrencyUtil.getCurrencyPlusId(this, dbUtils.getPreferredCurrency()));

                    rate_tv.setLayoutParams(params2);
                    rate_tv.setTextSize(20);
                    rate_tv.setTypeface(Typeface.create("sans-serif-light", 0));
                    rate_tv.setPadding(10, 10, 10, 10);

                    rate_ed = new EditText(this);
                    rate_ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    rate_ed.setPadding(10, 10, 10, 20);
                    rate_ed.setLayoutParams(params);
                    rate_ed.setTextSize(20);
                    rate_ed.setTypeface(Typeface.create("sans-serif-light", 0));
                    rate_ed.setInputType(InputType.TYPE_CLASS_NUMBER);

                    final TempQuestion2 rateAnswer = new TempQuestion2();
                    final int ratePos = i;
                    // The stored rate is the currency prefix, a space, then the typed digits. An
                    // empty field still stores the prefix followed by a space. afterTextChanged
                    // runs last, so its value is the one that remains.
                    rate_ed.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            rateAnswer.setIndex(questions2.get(ratePos).getQuestionId());
                            rateAnswer.setContent(rate_tv.getText().toString() + " " + s);
                            MyApplication.stringsStory2.put(questions2.get(ratePos).getQuestionId(), rateAnswer);
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            rateAnswer.setIndex(questions2.get(ratePos).getQuestionId());
                            rateAnswer.setContent(rate_tv.getText().toString() + " " + s);
                            MyApplication.stringsStory2.put(questions2.get(ratePos).getQuestionId(), rateAnswer);
                        }
                    });

                    // Validation reads each rate field back through this map by question id.
                    editTextRate.put(questions2.get(i).getQuestionId(), rate_ed);

                    LinearLayout rate_linear = new LinearLayout(this);
                    rate_linear.setLayoutParams(params);
                    rate_linear.setOrientation(LinearLayout.HORIZONTAL);
                    rate_linear.addView(rate_tv);

                    rate_linear.addView(rate_ed);
                    linear_layout.addView(rate_linear);

                    // Seeds the entry before any typing so an untouched rate field still has an
                    // answer.
                    rateAnswer.setIndex(questions2.get(i).getQuestionId());
                    rateAnswer.setContent(rate_tv.getText().toString() + " " + rate_ed.getText().toString());
                    MyApplication.stringsStory2.put(questions2.get(i).getQuestionId(), rateAnswer);
                    break;

                case "switch":
                    // The switch's label takes the free width, and the control sits at the right
                    // end of the row.
                    tv_switch = new TextView(this);
                    tv_switch.setLayoutParams(params4);
                    tv_switch.setTextSize(20);
                    tv_switch.setTypeface(Typeface.create("sans-serif-light", 0));
                    tv_switch.setPadding(10, 10, 10, 10);
                    tv_switch.setText(questions2.get(i).getContent());

                    switch1 = new SwitchCompat(this);
                    switch1.setLayoutParams(params5);
                    tv_switch.setPadding(10, 10, 10, 10);
                    switch1.setGravity(Gravity.END);

                    cb = new CheckBox(this);
                    cb.setLayoutParams(params5);
                    cb.setGravity(Gravity.END);

                    // A reply of "1" means on and any other non-null reply means off. A null reply
                    // leaves both controls unchecked.
                    if (questions2.get(i).getReply() != null) {
                        // Only the exact reply "1" counts as on. "0", "" and any other text turn
                        // both controls off.
                        boolean isChecked = questions2.get(i).getReply().equals("1");
                        if (isChecked) {
                            cb.setChecked(isChecked);
                            switch1.setChecked(isChecked);
                        } else {
                            cb.setChecked(isChecked);
                            switch1.setChecked(isChecked);
                        }

                        if (isReadOnly) {
                            cb.setClickable(false);
                        }
                    }

                    LinearLayout switch_linear = new LinearLayout(this);
                    switch_linear.setLayoutParams(params);
                    switch_linear.setOrientation(LinearLayout.HORIZONTAL);
                    switch_linear.addView(tv_switch);
                    // Read-only forms show a non-clickable CheckBox instead of the switch.
                    if (isReadOnly) {
                        switch_linear.addView(cb);
                    } else {
                        switch_linear.addView(switch1);
                    }
                    linear_layout.addView(switch_linear);

                    // The read-only CheckBox shares the checkbox map, since CheckBox is a
                    // TextView. switchList is filled only when editable, which is the only case
                    // where the submit button, and so the switch lookup on submit, is reachable.
                    if (isReadOnly) {
                        checkBoxTextView.put(questions2.get(i).getQuestionId(), cb);
                    } else {
                        switchList.put(questions2.get(i).getQuestionId(), switch1);
                    }
                    break;

                case "label":
                    // Each label view is also added to allTvs, whether or not it ends up shown.
                    tv = new TextView(this);
                    allTvs.add(tv);
                    tv.setText(questions2.get(i).getContent());

                    // When editing or viewing, the label shows the listing text rather than the
                    // question wording.
                    if (isEdit || isReadOnly) {
                        tv.setText(questions2.get(i).getListingDisplay());
                    }

                    tv.setLayoutParams(params1);
                    tv.setTextSize(20);
                    tv.setTypeface(Typeface.create("sans-serif-light", 0));
                    tv.setPadding(10, 10, 10, 10);
                    tv.setBackgroundColor(getResources().getColor(R.color.lightest_gray));

                    if (isReadOnly) {
                        // In read-only mode a label is shown only when the question right after it
                        // has a non-empty reply. This assumes a label is never the last entry, or
                        // the lookup at i + 1 throws.
                        if (questions2.get(i + 1).getReply() != null && !questions2.get(i + 1).getReply().equals("")) {
                            linear_layout.addView(tv);
                        }
                    } else {
                        linear_layout.addView(tv);
                    }
                    break;


                case "radioSelector":
                    try {
                        // Blue text marks the row as tappable. Read-only rows with a reply turn
                        // black below.
                        tv_rb = new TextView(this);
                        tv_rb.setTextColor(getResources().getColor(R.color.blue));

                        if (questions2.get(i).getReply() != null) {
                            // A stored reply becomes the shown answer, and later this text is
                            // compared with the placeholder.
                            tv_rb.setText(questions2.get(i).getReply());

                            if (questions2.get(i).getSelectedIndex() != null) {
                                // A non-numeric selected index throws into the catch below. That
                                // skips the rest of this question, so its row is neither added nor
                                // registered.
                                petInfoId = Integer.parseInt(questions2.get(i).getSelectedIndex());
                            }

                            if (isReadOnly) {
                                tv_rb.setEnabled(false);
                                tv_rb.setOnClickListener(null);
                                tv_rb.setTextColor(getResources().getColor(R.color.black));
                            }
                        } else {
                            tv_rb.setText(getString(R.string.select_one));
                        }

                        // Uses the shared params, whose 50 px bottom margin separates the row from
                        // the next question.
                        tv_rb.setLayoutParams(params);
                        tv_rb.setTextSize(20);
                        tv_rb.setTypeface(Typeface.create("sans-serif-light", 0));
                        tv_rb.setPadding(10, 10, 10, 10);

                        // This map holds both radio selectors and input-dependent rows. Validation
                        // on submit looks up both kinds here.
                        radioButtonTextview.put(questions2.get(i).getQuestionId(), tv_rb);

                        final int radioIndex = i;
                        tv_rb.setOnClickListener(new OnSingleClickListener() {
                            public void onSingleClick(View v) {
                                // radioBtnId must be set before the picker opens, because the
                                // result handler writes through it.
                                radioBtnId = questions2.get(radioIndex).getQuestionId();
                                // The first tap in this activity resets petInfoId to 0. Later taps
                                // keep whatever the pet-type result set.
                                if (!firstTimeChoose) {
                                    firstTimeChoose = true;
                                    petInfoId = 0;
                                }

                                // The picker title comes from the question just before this one. A
                                // radio selector must therefore never be first in the list.
                                startActivityForResult(new Intent(AddPetOrAboutMeActivity.this, RadioButtonActivity.class).putExtra("RADIO_BTN", questions2.get(radioIndex).getContent()).putExtra("RADIO_BTN_CURRENT_ANSWER", radioButtonTextview.get(radioBtnId).getText().toString()).putExtra("RADIO_BTN_TITLE", questions2.get(radioIndex - 1).getContent()), RADIO_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                HideKeyBoard.hideKeyboard(AddPetOrAboutMeActivity.this);
                            }
                        });

                        linear_layout.addView(tv_rb);

                        // An answer is recorded only when the text is no longer the "select one"
                        // placeholder. A placeholder-only question stays out of stringsStory2
                        // until a choice comes back.
                        if (!tv_rb.getText().toString().toLowerCase().contains(getString(R.string.select_one))) {
                            radioPos = 1;
                            final TempQuestion2 question = new TempQuestion2();
                            question.setIndex(questions2.get(i).getQuestionId());
                            question.setContent(tv_rb.getText().toString());
                            RapidLogger.e("RADIO", tv_rb.getText().toString());
                            MyApplication.stringsStory2.put(questions2.get(i).getQuestionId(), question);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "checkBoxSelector":
                    try {
                        // Same blue tappable style as the radio rows, turned black for read-only
                        // rows that have a reply.
                        tv_cb = new TextView(this);
                        tv_cb.setTextColor(getResources().getColor(R.color.blue));

                        // An empty reply and a missing reply both show the "select all that apply"
                        // placeholder.
                        if (questions2.get(i).getReply() != null) {
                            if (questions2.get(i).getReply().equals("")) {
                                tv_cb.setText(getString(R.string.select_all_that_apply));
                            } else {
                                tv_cb.setText(questions2.get(i).getReply());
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
                        tv_cb.setTextSize(20);
                        tv_cb.setTypeface(Typeface.create("sans-serif-light", 0));
                        tv_cb.setPadding(10, 10, 10, 10);

                        // Submit validation reads the selection state from this text view's text.
                        checkBoxTextView.put(questions2.get(i).getQuestionId(), tv_cb);
                        // Captured so the click listener can look up this question's id and the
                        // previous question's title.
                        final int checkPos = i;

                        tv_cb.setOnClickListener(new OnSingleClickListener() {
                            public void onSingleClick(View v) {
                                // checkBoxId must be set before launch, since onActivityResult
                                // writes the result through it.
                                checkBoxId = questions2.get(checkPos).getQuestionId();

                                // As with radio selectors, the title is read from the previous
                                // question, so this must not be the first entry.
                                startActivityForResult(new Intent(AddPetOrAboutMeActivity.this, CheckBoxActivity.class).putExtra("CHECKBOX", questions2.get(checkPos).getContent()).putExtra("CHECKBOX_ANSWER_PREV_POS", checkBoxTextView.get(checkBoxId).getText().toString()).putExtra("ABOUT_ME", true).putExtra("CHECKBOX_TITLE", questions2.get(checkPos - 1).getContent()), CHECKBOX_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                HideKeyBoard.hideKeyboard(AddPetOrAboutMeActivity.this);
                            }
                        });

                        linear_layout.addView(tv_cb);

                        if (!tv_cb.getText().toString().toLowerCase().contains(getString(R.string.select_all_that_apply))) {
                            checkboxPos = 1;
                            final TempQuestion2 question = new TempQuestion2();
                            question.setIndex(questions2.get(i).getQuestionId());
                            question.setContent("");
                            RapidLogger.e("CHECKBOX", checkBoxTextView.get(questions2.get(i).getQuestionId()).getText().toString());
                            MyApplication.stringsStory2.put(questions2.get(i).getQuestionId(), question);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "dateSelector":
                case "quickTimeSelector":
                    // tv_dateTime is overwritten per date question. After the loop it refers to
                    // the last one, which is the row given the picker listener.
                    tv_dateTime = new TextView(this);
                    tv_dateTime.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_dateTime.setLayoutParams(params);
                    tv_dateTime.setTextSize(19);
                    tv_dateTime.setGravity(Gravity.CENTER);
                    tv_dateTime.setTypeface(Typeface.create("sans-serif-light", 0));
                    tv_dateTime.setPadding(10, 20, 10, 20);
                    tv_dateTime.setTextColor(getResources().getColor(R.color.black));
                    // Defaults to today's date as dd/MM/yyyy, and that default is stored as the
                    // answer below even if the user never opens the picker.
                    tv_dateTime.setText("" + DateUtils.convertToNormalTimezone2(DateUtils.convertToGMT2(DateUtils.getCurrentDate()), "dd/MM/yyyy"));

                    // A read-only form without a reply shows no date row.
                    if (questions2.get(i).getReply() != null && !questions2.get(i).getReply().equals("")) {
                        tv_dateTime.setText(questions2.get(i).getReply());
                    }

                    if (questions2.get(i).getReply() != null && !questions2.get(i).getReply().equals("")) {
                        linear_layout.addView(tv_dateTime);
                    } else {
                        if (!isReadOnly) {
                            linear_layout.addView(tv_dateTime);
                        }
                    }

                    // Seeds the answer with the shown date, so an untouched date is still saved.
                    final TempQuestion2 dateQuestion = new TempQuestion2();
                    dateQuestion.setIndex(questions2.get(i).getQuestionId());
                    dateQuestion.setContent(tv_dateTime.getText().toString());
                    MyApplication.stringsStory2.put(questions2.get(i).getQuestionId(), dateQuestion);

                    // Only the position of the last date or time question is kept. The picker
                    // callbacks below write through datePos and tv_dateTime, so with several such
                    // questions every pick lands on the last one.
                    datePos = i;
                    break;
                case "location":
                    // tv_location is overwritten per location question. onResume and the deferred
                    // lookup act only on the last one.
                    tv_location = new TextView(this);
                    tv_location.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_location.setLayoutParams(params);
                    tv_location.setTextSize(20);
                    tv_location.setCompoundDrawables(locationImg, null, null, null);
                    tv_location.setTypeface(Typeface.create("sans-serif-light", 0));
                    tv_location.setPadding(10, 20, 10, 20);

                    linear_layout.addView(tv_location);
                    // Both ids are overwritten per location question, so after the loop they point
                    // at the last one.
                    locationId = questions2.get(i).getQuestionId();
                    locationPos = i;

                    if (questions2.get(i).getReply() != null) {
                        tv_location.setText(questions2.get(i).getReply());
                    } else {
                        // The literal text "null" stays only until an address is filled in from a
                        // saved or current location.
                        tv_location.setText("null");

                        // Without location permission this only asks for it (request code 111) and
                        // leaves the placeholder text.
                        if (!hasPermissions(this, PERMISSIONS)) {
                            // The grant arrives in onRequestPermissionsResult under
                            // PERMISSION_ALL, which fills tv_location.
                            ActivityCompat.requestPermissions(this, PERMISSIONS, 111);
                        } else {
                            // A latitude of exactly 0 is treated as no saved location. The
                            // temporary location is tried first, then the older one, then a fresh
                            // lookup.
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

                    // Registered by question id so that the place result and validation can find
                    // this row.
                    allTvLocs.put(questions2.get(i).getQuestionId(), tv_location);

                    final int locPos = i;
                    tv_location.setOnClickListener(new OnSingleClickListener() {
                        public void onSingleClick(View v) {
                            // Read-only forms keep the row but ignore taps.
                            if (!isReadOnly) {
                                // Re-targets locationId at the tapped row before opening the
                                // picker, since the build left it on the last one.
                                locationId = questions2.get(locPos).getQuestionId();
                                placeAutoComplete();
                            }
                        }
                    });

                    // Stores the text shown at build time. A later address lookup or place pick
                    // has to update this entry itself.
                    final TempQuestion2 question2 = new TempQuestion2();
                    question2.setIndex(questions2.get(i).getQuestionId());
                    question2.setContent(tv_location.getText().toString());
                    MyApplication.stringsStory2.put(questions2.get(i).getQuestionId(), question2);

                    break;
                case "inputDependent":
                    try {
                        // An input-dependent row is a selector with an optional companion text
                        // field, used here for breed selection.
                        tv_id = new TextView(this);
                        tv_id.setTextColor(getResources().getColor(R.color.blue));

                        if (questions2.get(i).getReply() != null) {
                            tv_id.setText(questions2.get(i).getReply());

                            if (questions2.get(i).getSelectedIndex() != null) {
                                // A saved selected index becomes the breed id sent back to the
                                // picker on the next tap.
                                previousSelected = questions2.get(i).getSelectedIndex();
                            }

                            if (isReadOnly) {
                                tv_id.setEnabled(false);
                                tv_id.setOnClickListener(null);
                                tv_id.setTextColor(getResources().getColor(R.color.black));
                            }
                        } else {
                            // Without a reply, the question wording itself is the placeholder, cut
                            // to one line with an ellipsis.
                            tv_id.setText(questions2.get(i).getContent().toString());
                            tv_id.setEllipsize(TextUtils.TruncateAt.END);
                            tv_id.setLines(1);
                        }

                        // params4 gives the row text weight 1, so the arrow keeps its own size at
                        // the end.
                        tv_id.setLayoutParams(params4);
                        tv_id.setTextSize(20);
                        tv_id.setTypeface(Typeface.create("sans-serif-light", 0));
                        tv_id.setPadding(0, 10, 10, 10);
                        // Shares the radio map so that the breed result, which writes through
                        // radioBtnId, can update this row.
                        radioButtonTextview.put(questions2.get(i).getQuestionId(), tv_id);

                        final int depPos = i;
                        tv_id.setOnClickListener(new OnSingleClickListener() {
                            public void onSingleClick(View v) {
                                // Logs the current pet type index and this row's question id on
                                // each tap.
                                Log.e("YeahClick", "Click Input Dependent " + petInfoId + " " + questions2.get(depPos).getQuestionId());
                                // A petInfoId of -1 means no pet type has been chosen yet, so the
                                // breed picker is blocked and a prompt is shown instead.
                                if (petInfoId == -1) {
                                    try {
                                        final PrettyDialog pDialog = new PrettyDialog(AddPetOrAboutMeActivity.this);
                                        pDialog
                                                .setMessage(getString(R.string.select_pet_type))
                                                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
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
                                                )
                                                .show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // The breed result writes to the row and to the field
                                    // registered under this id.
                                    radioBtnId = questions2.get(depPos).getQuestionId();

                                    // The country-selection screen is reused as the breed picker,
                                    // and USING_PET_TYPE_ID switches it to pet types.
                                    Intent intent = new Intent(getApplicationContext(), countrySelectionActivity.class);
                                    intent.putExtra("USING_PET_TYPE_ID", true);

                                    // With an earlier selection, the id is taken from the
                                    // pet-type index, also shifted by one.
                                    if (previousSelected != null) {
                                        intent.putExtra("PREVIOUS_SELECTED_PET_TYPE", previousSelected);
                                        intent.putExtra("PET_TYPE_ID", petInfoId + 1);
                                    } else {
                                        // The pet-type id sent is one more than the stored index,
                                        // for example index 0 sends 1.
                                        intent.putExtra("PET_TYPE_ID", petInfoId + 1);
                                    }

                                    startActivityForResult(intent, RADIO_REQUEST_BREED);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    HideKeyBoard.hideKeyboard(AddPetOrAboutMeActivity.this);
                                }
                            }
                        });


                        // This local params hides the field of the same name until the end of this
                        // block.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(48, 48);
                        // The arrow is 48 x 48 pixels and centred vertically beside the row text.
                        params.setMargins(5, 10, 5, 10);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        // The arrow is shown only on editable forms. right always holds the most
                        // recently built arrow.
                        if (!isReadOnly) {
                            right = new ImageView(this);
                            right.setLayoutParams(params);
                            right.setImageResource(R.drawable.arrow_black);
                            right.setPadding(5, 5, 5, 5);
                            right.setColorFilter(R.color.gray);
                        }

                        LinearLayout radio_linear = new LinearLayout(this);
                        // this.params is the field with a 50 px bottom margin; the bare name
                        // params in this block is the 48x48 arrow size declared just above.
                        radio_linear.setLayoutParams(this.params);
                        radio_linear.setOrientation(LinearLayout.HORIZONTAL);
                        radio_linear.addView(tv_id);
                        if (!isReadOnly) {
                            radio_linear.addView(right);
                        }
                        linear_layout.addView(radio_linear);

                        // An answer is recorded only once the row text differs from the question
                        // wording, which serves as its placeholder.
                        if (!tv_id.getText().toString().toLowerCase().contains(questions2.get(i).getContent().toString())) {
                            radioPos = 1;
                            final TempQuestion2 question = new TempQuestion2();
                            question.setIndex(questions2.get(i).getQuestionId());
                            question.setContent(tv_id.getText().toString());
                            RapidLogger.e("RADIO", tv_id.getText().toString());
                            MyApplication.stringsStory2.put(questions2.get(i).getQuestionId(), question);
                        }

                        // A non-empty input-box label adds a companion text field under the
                        // selector.
                        if (!questions2.get(i).getInputBox().equals("")) {
                            Log.e("checkInputBox", questions2.get(i).getInputBox());
                            ed = new EditText(this);
                            ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                            ed.setGravity(Gravity.TOP | Gravity.LEFT);
                            // Keeps the default EditText background before it is removed below, so
                            // it can be restored later.
                            originalEditText = ed.getBackground();

                            if (questions2.get(i).getReply() != null && !questions2.get(i).getReply().equals("")) {
                                // A stored reply is decoded by EmojiUtil before it is shown in the
                                // companion field.
                                ed.setText(EmojiUtil.decode(questions2.get(i).getReply()));
                                if (isReadOnly) {
                                    ed.setEnabled(false);
                                    ed.setBackground(null);
                                    ed.setFocusable(false);
                                    ed.setTextColor(getResources().getColor(R.color.black));
                                }
                            }

                            // The companion field is always disabled and background-free, whatever
                            // the mode. Its text is set by code, not by typing.
                            ed.setEnabled(false);
                            ed.setBackground(null);
                            // The label shows as the hint while the field is empty.
                            ed.setHint(questions2.get(i).getLabel().toString());
                            ed.setEllipsize(TextUtils.TruncateAt.END);
                            ed.setLines(1);


                            ed.setLayoutParams(paramsEditText);
                            ed.setPadding(10, 10, 10, 40);
                            ed.setTextSize(19);
                            ed.setTypeface(Typeface.create("sans-serif-light", 0));

                            TextView text_view1 = new TextView(this);
                            text_view1.setTextSize(14);
                            text_view1.setPadding(10, 0, 10, 0);
                            text_view1.setText(questions2.get(i).getContent());
                            text_view1.setTextColor(getResources().getColor(R.color.light_gray));
                            text_view1.setLayoutParams(paramsHint);

                            if (questions2.get(i).getReply() != null && !questions2.get(i).getReply().equals("")) {
                                if (isReadOnly) {
                                    ed.setTextColor(getResources().getColor(R.color.black));
                                    linear_layout.addView(ed);
                                } else {
                                    linear_layout.addView(ed);
                                }
                            } else {
                                if (!isReadOnly) {
                                    linear_layout.addView(ed);
                                }

                            }

                            // Like the plain input box, this entry is shared with the watcher.
                            // Every change also carries previousSelected as the selected index.
                            final TempQuestion2 answer2 = new TempQuestion2();
                            final int depEdPos = i;
                            ed.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    answer2.setIndex(depEdPos);
                                    answer2.setContent(s.toString());
                                    answer2.setSelectedIndex(previousSelected);
                                    MyApplication.stringsStory2.put(questions2.get(depEdPos).getQuestionId(), answer2);
                                }
                            });
                            // Registered under the same question id as the selector row, so the
                            // breed result can fill and enable it.
                            allEds.put(questions2.get(i).getQuestionId(), ed);

                            answer2.setIndex(i);
                            answer2.setContent(ed.getText().toString());
                            // The seeded entry also carries previousSelected, so an unchanged
                            // companion field keeps the saved breed id.
                            answer2.setSelectedIndex(previousSelected);
                            MyApplication.stringsStory2.put(questions2.get(i).getQuestionId(), answer2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // When showView is false, an empty white block with an 80 px bottom margin is added after
        // the last question.
        if (!showView) {
            LinearLayout.LayoutParams params001 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params001.setMargins(20, 10, 20, 80);
            viewTransparent = new TextView(this);
            viewTransparent.setLayoutParams(params001);
            viewTransparent.setPadding(10, 10, 10, 10);
            viewTransparent.setBackgroundColor(getResources().getColor(R.color.white));
            linear_layout.addView(viewTransparent);
        }

        // The vaccine card is shown only when SHOW_LAYOUT_VACCINE was true in the intent.
        if (reminders) {
            cardViewReminders.setVisibility(View.VISIBLE);
            // Opens the vaccine list for this pet in edit mode. Request code 5 is also used for
            // the new-pet vaccine and image screens, so the result handler cannot tell them apart
            // by code.
            vacineInfo.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Log.e("clickLinear", "yeah click");
                    Intent intent = new Intent(getApplicationContext(), VaccineListActivity.class);
                    intent.putExtra("PET_ID", petId);
                    intent.putExtra("EDIT_VACCINE_LIST", true);
                    startActivityForResult(intent, 5);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
            });
        } else {
            cardViewReminders.setVisibility(View.GONE);
        }

        // img is the last image-upload view built, so only that one opens the image chooser.
        if (img != null) {
            img.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    selectImage();
                }
            });
        }

        // Only one date row gets a picker: the last one built.
        if (tv_dateTime != null) {
            if (!isReadOnly) {
                tv_dateTime.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        try {
                            // The current time is the upper limit of the picker.
                            Date currentDate = new Date();
                            Calendar c = Calendar.getInstance();
                            c.setTime(currentDate);
                            // The picker caps selection at the current moment, so future dates
                            // cannot be chosen. If building or showing it throws, the catch below
                            // falls back to a plain date dialog opened on today.
                            new SingleDateAndTimePickerDialog.Builder(AddPetOrAboutMeActivity.this).bottomSheet().curved().displayMinutes(false).displayHours(false).displayDays(false).displayMonth(true).displayYears(true).displayDaysOfMonth(true).maxDateRange(c.getTime()).displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                                @Override
                                public void onDisplayed(SingleDateAndTimePicker picker) {
                                    try {
                                        View view = picker.getRootView();

                                        if (view != null) {
                                            TextView tvDone = view.findViewById(R.id.buttonOk);
                                            tvDone.setText(getResources().getString(R.string.done));

                                            try {
                                                SingleDateAndTimePicker singleDateAndTimePicker = view.findViewById(R.id.picker);
                                                // Updates the field and the stored answer while the
                                                // wheel scrolls, before the user confirms.
                                                singleDateAndTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
                                                    @Override
                                                    public void onDateChanged(String displayed, Date date) {
                                                        // The bottom-sheet path formats with "dd/MM/yyyy",
                                                        // so days and months are zero-padded.
                                                        String strDate = DateUtils.convertToNormalTimezone3(date, "dd/MM/yyyy");
                                                        tv_dateTime.setText(strDate);

                                                        TempQuestion2 question = new TempQuestion2();
                                                        question.setIndex(questions2.get(datePos).getQuestionId());
                                                        question.setContent(tv_dateTime.getText().toString());
                                                        MyApplication.stringsStory2.put(questions2.get(datePos).getQuestionId(), question);
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).mainColor(getResources().getColor(R.color.black)).listener(new SingleDateAndTimePickerDialog.Listener() {
                                @Override
                                public void onDateSelected(Date date) {
                                    try {
                                        Log.e("checkDate", date + "");
                                        Log.e("checkDate", date.getDate() + "");
                                        String strDate = DateUtils.convertToNormalTimezone3(date, "dd/MM/yyyy");
                                        tv_dateTime.setText(strDate);

                                        TempQuestion2 question = new TempQuestion2();
                                        question.setIndex(questions2.get(datePos).getQuestionId());
                                        question.setContent(tv_dateTime.getText().toString());
                                        MyApplication.stringsStory2.put(questions2.get(datePos).getQuestionId(), question);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).display();
                        } catch (Exception e) {
                            e.printStackTrace();

                            // The fallback dialog always opens on today, not on the date the row
                            // shows.
                            Calendar now = Calendar.getInstance();
                            DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                    try {
                                        monthOfYear = monthOfYear + 1;
                                        // The month from this picker is zero-based, hence the +1
                                        // above. Day and month are not zero-padded here, so 5
                                        // March 2020 becomes "5/3/2020", while the bottom-sheet
                                        // path writes "05/03/2020".
                                        String strDate = dayOfMonth + "/" + monthOfYear + "/" + year;
                                        tv_dateTime.setText(strDate);

                                        TempQuestion2 question = new TempQuestion2();
                                        question.setIndex(questions2.get(datePos).getQuestionId());
                                        question.setContent(tv_dateTime.getText().toString());
                                        MyApplication.stringsStory2.put(questions2.get(datePos).getQuestionId(), question);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

                            dpd.setAccentColor(getResources().getColor(R.color.brametor_accent_color));
                            // Shown through the platform fragment manager under the fixed tag.
                            dpd.show(getFragmentManager(), "TAG_DATETIME_FRAGMENT");
                        }
                    }
                });
            }
        }

        // Read-only mode hides the submit button entirely. Only the optional add-pet button stays.
        if (isReadOnly) {
            // The add-pet button appears only in read-only mode and only with SHOW_ADD_PET.
            if (showAddPet) {
                btnAddPet.setVisibility(View.VISIBLE);
                btnAddPet.setText(getString(R.string.add_pet));
                btnAddPet.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        MyApplication.updateWall = true;
                        Intent mainIntent = new Intent(AddPetOrAboutMeActivity.this, ListOfPetsActivity.class);
                        startActivity(mainIntent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }
                });
            }

            btnNext.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
        }

        // About-me and the list-pet flow always say "save". Otherwise the label comes from the
        // isEdit check below.
        if (isAboutMe || MyApplication.fromListPet) {
            btnNext.setText(getString(R.string.save));
        } else {
            if (storyFromBiz) {
                if (isEdit) {
                    btnNext.setText(getString(R.string.save));
                }
                else {
                    btnNext.setText(getString(R.string.next));
                }
            }
            // This isEdit check runs after the storyFromBiz branch and replaces any label chosen
            // there.
            if (isEdit) {
                btnNext.setText(R.string.save_pet);
            } else {
                btnNext.setText(getString(R.string.next));
            }
        }

        // On submit, validation runs first and stops at the first invalid question, so only one
        // error is flagged at a time. Answers are saved only when nothing failed.
        btnNext.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Cleared on every tap so that a failure from an earlier attempt does not block
                // this one.
                isError = false;
                try {
                    // Checks the questions in list order. Earlier questions have their error
                    // cleared as the loop passes them.
                    for (int z = 0; z < questions2.size(); z++) {
                        // Only radio selectors treat a missing required flag as optional. The
                        // other types call equals on the flag directly.
                        if (questions2.get(z).getType().equals("radioSelector") && questions2.get(z).getRequired() != null && questions2.get(z).getRequired().equals("1")) {
                            // Unanswered means the row text still contains the "select one"
                            // placeholder.
                            if (radioButtonTextview.get(questions2.get(z).getQuestionId()).getText().toString().contains(getString(R.string.select_one))) {
                                isError = true;
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).requestFocus();
                                final int scrollPos = z;
                                // Scrolling is posted so it runs after the error and focus change
                                // have been laid out.
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions2.get(scrollPos).getQuestionId()).getBottom());
                                    }
                                });
                               break;
                            } else {
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).setError(null);
                            }
                        }

                        if (questions2.get(z).getType().equals("checkBoxSelector")) {
                            // A null required flag on a checkbox question throws here and sends
                            // validation to the fallback pass.
                            if (questions2.get(z).getRequired().equals("1")) {
                                if (checkBoxTextView.get(questions2.get(z).getQuestionId()).getText().toString().contains(getString(R.string.select_all_that_apply))) {
                                    Log.e("questionget", String.valueOf(questions2.get(z).getQuestionId()));
                                    checkBoxTextView.get(questions2.get(z).getQuestionId()).setError("Please select an answers");
                                    checkBoxTextView.get(questions2.get(z).getQuestionId()).requestFocus();
                                    final int scrollPos = z;
                                    scroll_region.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scroll_region.scrollTo(0, checkBoxTextView.get(questions2.get(scrollPos).getQuestionId()).getBottom());
                                        }
                                    });
                                    isError = true;
                                    break;
                                } else {
                                    checkBoxTextView.get(questions2.get(z).getQuestionId()).setError(null);
                                }
                            }
                        }

                        if (questions2.get(z).getType().equals("inputBox")
                                || questions2.get(z).getType().equals("budget")
                                || questions2.get(z).getType().equals("numberBox")
                                ) {
                            if (questions2.get(z).getRequired().equals("1")) {

                                /**description only**/
                                if (isAboutMe) {
                                    // The empty check comes first. Only a filled field moves on to
                                    // the word-count rule below.
                                    if (allEds.get(questions2.get(z).getQuestionId()).getText().toString().equals("")) {
                                        allEds.get(questions2.get(z).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                        allEds.get(questions2.get(z).getQuestionId()).requestFocus();
                                        isError = true;
                                        break;
                                    } else {
                                        try {
                                            // CJK text is measured in characters instead of words:
                                            // six characters pass.
                                            if (StringHelper.isCJK(allEds.get(2).getText().toString())) {
                                                if (allEds.get(2).getText().toString().length() < 6) {
                                                    allEds.get(2).setError("您的说明至少必须为6个字");
                                                    allEds.get(2).requestFocus();
                                                    isError = true;
                                                    break;
                                                }
                                            } else {
                                                // Non-CJK text needs at least six space-separated
                                                // words, as String.split counts them. "my dog is
                                                // very calm" is 5 tokens and is rejected. Trailing
                                                // spaces are dropped, but "a  b" gives 3 tokens
                                                // because the double space adds an empty one.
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
                                    // Outside about-me, a required input only has to be non-empty.
                                    if (allEds.get(questions2.get(z).getQuestionId()).getText().toString().equals("")) {
                                        allEds.get(questions2.get(z).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                        allEds.get(questions2.get(z).getQuestionId()).requestFocus();
                                        isError = true;
                                        break;
                                    }
                                }
                            }
                        } else if (questions2.get(z).getType().equals("rate")) {
                            if (questions2.get(z).getRequired().equals("1")) {
                                // The stored rate answer always has the currency prefix. This
                                // check reads the bare field instead.
                                if (editTextRate.get(questions2.get(z).getQuestionId()).getText().toString().equals("")) {
                                    editTextRate.get(questions2.get(z).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                    editTextRate.get(questions2.get(z).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }
                            }
                        } else if (questions2.get(z).getType().equals("switch")) {
                            // Switch answers are written only at submit time, as "1" or "0", not
                            // when toggled.
                            TempQuestion2 question = new TempQuestion2();
                            question.setIndex(questions2.get(z).getQuestionId());
                            if (switchList.get(questions2.get(z).getQuestionId()).isChecked()) {
                                question.setContent("1");

                                // For question id 16 on a new pet, both switch states set
                                // MyApplication.activeVaccinated. That flag later sends the submit
                                // to the vaccine list.
                                if (questions2.get(z).getQuestionId() == 16 && switchList.get(questions2.get(z).getQuestionId()).isChecked()) {
                                    Log.e("checkQuestion2", "switch on");
                                    if (!isEdit) {
                                        MyApplication.activeVaccinated = true;
                                    }
                                }
                            } else {
                                if (questions2.get(z).getQuestionId() == 16 && !(switchList.get(questions2.get(z).getQuestionId()).isChecked())) {
                                    Log.e("checkQuestion2", "switch off");
                                    if (!isEdit) {
                                        MyApplication.activeVaccinated = true;
                                    }
                                }
                                question.setContent("0");
                            }

                            MyApplication.stringsStory2.put(questions2.get(z).getQuestionId(), question);
                        } else if (questions2.get(z).getType().equals("inputDependent")) {
                            // The row still shows the question wording when nothing was picked, so
                            // that counts as unanswered, whatever the required flag says.
                            if (radioButtonTextview.get(questions2.get(z).getQuestionId()).getText().toString().contains(questions2.get(z).getContent().toString())) {
                                isError = true;
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).requestFocus();
                                final int scrollPos = z;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions2.get(scrollPos).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            }
                            else {
                                // Once a selection is made, the companion field must hold text
                                // too, when that row has a registered field.
                                if (allEds.get(questions2.get(z).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions2.get(z).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                    allEds.get(questions2.get(z).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).setError(null);
                                Log.e("radioSelector", radioButtonTextview.get(questions2.get(z).getQuestionId()).getText().toString());
                            }
                        }

                        // Any type containing "location", in any letter case, is checked. Empty
                        // text or text containing "location" fails.
                        if (questions2.get(z).getType().toLowerCase().contains("location")) {
                            if (allTvLocs.get(questions2.get(z).getQuestionId()).getText().toString().equals("") || allTvLocs.get(questions2.get(z).getQuestionId()).getText().toString().toLowerCase().contains("location")) {
                                isError = true;
                                allTvLocs.get(questions2.get(z).getQuestionId()).setError("Please select a location");
                                allTvLocs.get(questions2.get(z).getQuestionId()).requestFocus();
                                final int scrollPos = z;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, allTvLocs.get(questions2.get(scrollPos).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // If the first pass throws, for example on a null required flag, this second
                    // pass re-checks from the first question. It ignores the required flag, so
                    // every radio, checkbox, input, rate, dependent and location question must be
                    // answered.
                    for (int z = 0; z < questions2.size(); z++) {
                        // The fallback pass checks each question as exactly one type and treats
                        // all of them as required.
                        if (questions2.get(z).getType().equals("radioSelector")) {
                            if (radioButtonTextview.get(questions2.get(z).getQuestionId()).getText().toString().contains(getString(R.string.select_one))) {
                                isError = true;
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).requestFocus();
                                final int scrollPos = z;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions2.get(scrollPos).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).setError(null);
                                Log.e("radioSelector", radioButtonTextview.get(questions2.get(z).getQuestionId()).getText().toString());
                            }
                        } else if (questions2.get(z).getType().equals("checkBoxSelector")) {
                            if (checkBoxTextView.get(questions2.get(z).getQuestionId()).getText().toString().contains(getString(R.string.select_all_that_apply))) {
                                isError = true;
                                checkBoxTextView.get(questions2.get(z).getQuestionId()).setError("Please select an answer");
                                checkBoxTextView.get(questions2.get(z).getQuestionId()).requestFocus();
                                final int scrollPos = z;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, checkBoxTextView.get(questions2.get(scrollPos).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                checkBoxTextView.get(questions2.get(z).getQuestionId()).setError(null);
                            }
                        } else if (questions2.get(z).getType().equals("inputBox") || questions2.get(z).getType().equals("budget") || questions2.get(z).getType().equals("numberBox")) {

                            /**description only**/
                            if (isAboutMe) {
                                if (allEds.get(questions2.get(z).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions2.get(z).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                    allEds.get(questions2.get(z).getQuestionId()).requestFocus();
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
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } else {
                                if (allEds.get(questions2.get(z).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions2.get(z).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                    allEds.get(questions2.get(z).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }
                            }
                        } else if (questions2.get(z).getType().equals("rate")) {
                            // Same empty check as the first pass, without the required flag.
                            if (editTextRate.get(questions2.get(z).getQuestionId()).getText().toString().equals("")) {
                                editTextRate.get(questions2.get(z).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                editTextRate.get(questions2.get(z).getQuestionId()).requestFocus();
                                isError = true;
                                break;
                            }
                        } else if (questions2.get(z).getType().equals("switch")) {
                            try {
                                final TempQuestion2 question = new TempQuestion2();
                                question.setIndex(questions2.get(z).getQuestionId());
                                if (switchList.get(questions2.get(z).getQuestionId()).isChecked()) {
                                    question.setContent("1");
                                    if (questions2.get(z).getQuestionId() == 16 && switchList.get(questions2.get(z).getQuestionId()).isChecked()) {
                                        Log.e("checkQuestion2", "switch on");
                                        if (!isEdit) {
                                            MyApplication.activeVaccinated = true;
                                        }
                                    }
                                } else {
                                    if (questions2.get(z).getQuestionId() == 16 && !(switchList.get(questions2.get(z).getQuestionId()).isChecked())) {
                                        Log.e("checkQuestion2", "switch off");
                                        if (!isEdit) {
                                            MyApplication.activeVaccinated = true;
                                        }
                                    }
                                    question.setContent("0");
                                }

                                MyApplication.stringsStory2.put(questions2.get(z).getQuestionId(), question);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else if (questions2.get(z).getType().equals("inputDependent")) {

                            if (radioButtonTextview.get(questions2.get(z).getQuestionId()).getText().toString().contains(questions2.get(z).getContent().toString())) {
                                isError = true;
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).requestFocus();
                                final int scrollPos = z;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions2.get(scrollPos).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).setError(null);
                                Log.e("radioSelector", radioButtonTextview.get(questions2.get(z).getQuestionId()).getText().toString());
                            }
                        } else if (questions2.get(z).getType().contains("location")) {
                            if (allTvLocs.get(questions2.get(z).getQuestionId()).getText().toString().equals("") || allTvLocs.get(questions2.get(z).getQuestionId()).getText().toString().toLowerCase().contains("location")) {
                                isError = true;
                                allTvLocs.get(questions2.get(z).getQuestionId()).setError("Please select a location");
                                allTvLocs.get(questions2.get(z).getQuestionId()).requestFocus();
                                final int scrollPos = z;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, allTvLocs.get(questions2.get(scrollPos).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            }
                        }
                    }

                }
                // Any failure in either pass stops here, and nothing is saved or opened.
                if (isError) {
                    return;
                }

                if (!isError) {
                    // Copies the stored answers into the question objects before they are
                    // serialized.
                    for (int i = 0; i < questions2.size(); i++) {
                        if (!(questions2.get(i).getType().equals("label"))) {
                            // Labels are skipped. Questions with no entry or null content keep
                            // their old reply.
                            if (MyApplication.stringsStory2.get(questions2.get(i).getQuestionId()) != null) {
                                if (MyApplication.stringsStory2.get(questions2.get(i).getQuestionId()).getContent() != null) {
                                    // Emoji are stripped from every saved reply.
                                    questions2.get(i).setReply(EmojiParser.removeAllEmojis(MyApplication.stringsStory2.get(questions2.get(i).getQuestionId()).getContent()));

                                    if (MyApplication.stringsStory2.get(questions2.get(i).getQuestionId()).getSelectedIndex() != null) {
                                        questions2.get(i).setSelectedIndex(MyApplication.stringsStory2.get(questions2.get(i).getQuestionId()).getSelectedIndex());
                                    }

                                    // Rate answers also carry the preferred currency code
                                    // alongside the text.
                                    if (questions2.get(i).getType().equals("rate")) {
                                        questions2.get(i).setReplyCurrency(dbUtils.getPreferredCurrency());
                                    }
                                }
                            }
                        }
                    }

                    String name;
                    // The whole list, with its replies, is wrapped and serialized in the second
                    // format.
                    WishDetail2 story = new WishDetail2();
                    story.setQuestion2(questions2);

                    // The JSON holds every question, labels included, with its reply and selected
                    // index.
                    String json = JsonUtil.toJson(story);
                    RapidLogger.e("STORYJSON", json);

                    // The name passed on is the answer to the question at list position 1. If that
                    // question has no entry, this line throws.
                    name = MyApplication.stringsStory2.get(questions2.get(1).getQuestionId()).getContent();

                    // Clears upload progress and collected image names before a new save starts.
                    uploaded = 0;
                    imageName.clear();

                    if (isAboutMe) {
                        saveAboutMe(json);
                    } else {
                        if (isEdit) {
                            // The edit path rebuilds the global name list from the current media
                            // paths and does not upload images.
                            MyApplication.imageNames = new ArrayList<>();
                            // Only the part after the last '/' is kept, so "a/b/c.jpg" becomes
                            // "c.jpg".
                            for (String a : myImageNames) {
                                String[] f = a.split("/");
                                MyApplication.imageNames.add(f[f.length - 1]);
                            }
                            try {
                                // Reminder data comes from the Reminders field first, then the
                                // app-wide JSON, then an empty string.
                                if (Reminders != null) {
                                    editPet(name, json, String.valueOf(petId), Reminders);
                                } else {
                                    if (MyApplication.remindersJson != null) {
                                        editPet(name, json, String.valueOf(petId), MyApplication.remindersJson);
                                    } else {
                                        editPet(name, json, String.valueOf(petId), "");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A new pet goes to the vaccine list first when activeVaccinated is
                            // set. Otherwise it goes straight to the image grid with the add-pet
                            // image flag on.
                            if (MyApplication.activeVaccinated) {
                                HideKeyBoard.hideKeyboard(AddPetOrAboutMeActivity.this);
                                Intent intent = new Intent(getApplicationContext(), VaccineListActivity.class);
                                intent.putExtra("JSON", json);
                                intent.putExtra("NAME_TITLE", name);
                                startActivityForResult(intent, 5);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            } else {
                                // Tells the image grid that this round adds a new pet. Its result
                                // returns with request code 5 and closes this screen.
                                MyApplication.ImageAddPet = true;
                                Intent intent = new Intent(getApplicationContext(), ImageGridActivity2.class);
                                intent.putExtra("JSON", json);
                                intent.putExtra("NAME_TITLE", name);
                                startActivityForResult(intent, 5);
                            }
                        }
                    }
                }
            }
        });

        // Cancels any still-queued run of the init runnable so the form is not built a second time
        // on top of the views just added.
        mHandlerInit.removeCallbacks(mRunnableInit);
    }

    /**
     * Builds the form for the first question format from questions into linear_layout and stores
     * answers in MyApplication.stringsStory. Unlike init2, it has no input-dependent rows, no
     * vaccine card, no spacer and no bottom-sheet date picker, and it does not turn the photo
     * caption back on.
     */
    private void init1() {
        if (!isReadOnly) {
            addPetPhoto.setClickable(true);
            addPetPhoto.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    selectImage();
                }
            });
        }

        ArrayList<String> radioAnswerList = new ArrayList<>();
        checkboxAnswer = new HashMap<>();

        params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        // Margins set through LayoutParams are raw pixels, not dp.
        params.setMargins(20, 10, 20, 50);

        params1 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        params1.setMargins(20, 10, 20, 10);

        params2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params2.setMargins(20, 10, 20, 10);

        // A fixed 100 x 100 pixel box.
        params3 = new LinearLayout.LayoutParams(
                100,
                100
        );
        params3.setMargins(50, 30, 50, 30);

        params4 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        // Weight 1 lets the switch label take the free width and pushes the switch to the right
        // end of the row.
        params4.weight = 1.0f;
        params4.setMargins(10, 10, 10, 10);

        params5 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params5.setMargins(10, 10, 10, 10);
        params5.gravity = Gravity.CENTER_VERTICAL;

        paramsEditText = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        paramsEditText.setMargins(20, 10, 20, 0);

        paramsHint = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        paramsHint.setMargins(20, 0, 20, 50);

        // Builds one view per question, in list order. Answers are mirrored into
        // MyApplication.stringsStory, keyed by question id, and the save step reads them back from
        // there, not from the views.
        for (int i = 0; i < questions.size(); i++) {

            // Reused by the non-text cases for their seeded answers. Each case assigns a new
            // object before storing it.
            TempQuestion tempQuestion = null;
            switch (questions.get(i).getType()) {
                case "label":
                    tv = new TextView(this);
                    allTvs.add(tv);
                    tv.setText(questions.get(i).getContent());
                    // In edit or read-only mode, labels show the listing text instead of the
                    // question wording.
                    if (isEdit || isReadOnly) {
                        tv.setText(questions.get(i).getListingDisplay());
                    }
                    tv.setLayoutParams(params1);
                    tv.setTextSize(20);
                    tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    tv.setPadding(10, 10, 10, 10);
                    tv.setBackgroundColor(getResources().getColor(R.color.lightest_gray));

                    // in read-only mode a label is shown only when the following question has a reply
                    if (isReadOnly) {
                        // The label is shown only when the question right after it has a non-empty
                        // reply, so each label must be followed by the question it introduces.
                        if (questions.get(i + 1).getReply() != null && !questions.get(i + 1).getReply().equals("")) {
                            linear_layout.addView(tv);
                        }
                    } else {
                        linear_layout.addView(tv);
                    }

                    break;
                case "inputBox":
                case "budget":
                case "numberBox":
                    ed = new EditText(this);

                    ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    ed.setGravity(Gravity.LEFT | Gravity.TOP);

                    // A stored reply fills the field. Only read-only mode also locks it.
                    if (questions.get(i).getReply() != null && !questions.get(i).getReply().equals("")) {
                        ed.setText(questions.get(i).getReply());
                        if (isReadOnly) {
                            // A read-only answer is disabled, unfocusable and drawn without an
                            // edit underline, so it reads as plain black text.
                            ed.setEnabled(false);
                            ed.setBackground(null);
                            ed.setFocusable(false);
                            ed.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                    ed.setLayoutParams(paramsEditText);
                    ed.setPadding(10, 10, 10, 40);
                    ed.setTextSize(19);
                    ed.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));


                    // Budget and number boxes accept digits only. Plain input boxes keep free
                    // text.
                    if (questions.get(i).getType().equals("budget") || questions.get(i).getType().equals("numberBox")) {
                        ed.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }


                    TextView textView = new TextView(this);
                    textView.setTextSize(14);
                    textView.setPadding(10, 0, 10, 0);
                    textView.setText(questions.get(i).getContent());
                    textView.setTextColor(getResources().getColor(R.color.light_gray));
                    textView.setLayoutParams(paramsHint);

                    if (questions.get(i).getReply() != null && !questions.get(i).getReply().equals("")) {
                        if (isReadOnly) {
                            ed.setTextColor(getResources().getColor(R.color.black));
                            // In read-only mode, only the answer is shown, without its hint label.
                            // Questions with no reply are omitted.
                            linear_layout.addView(ed);
                        } else {
                            linear_layout.addView(ed);
                            linear_layout.addView(textView);
                        }
                    } else {
                        if (!isReadOnly) {
                            linear_layout.addView(ed);
                            linear_layout.addView(textView);
                        }
                    }

                    // One TempQuestion per field, shared between the seed below and the watcher,
                    // so edits update the map entry in place.
                    final TempQuestion textAnswer = new TempQuestion();
                    final int inputIndex = i;
                    ed.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Text answers use the list position i as their index, while the other
                            // types use the question id. Only the map key is the question id in
                            // both cases.
                            textAnswer.setIndex(inputIndex);
                            textAnswer.setContent(s.toString());
                            MyApplication.stringsStory.put(questions.get(inputIndex).getQuestionId(), textAnswer);
                        }


                    });

                    // ed is overwritten on every input question; later lookups must go through
                    // allEds by question id.
                    allEds.put(questions.get(i).getQuestionId(), ed);

                    // about me: plain (non-JSON) content goes into the edit text
                    if (isAboutMe) {
                        try {
                            if (aboutMeInfo.getContentJson() != null && !aboutMeInfo.getContentJson().equals("")) {
                                if (!JsonUtil.isJSONValid(aboutMeInfo.getContentJson())) {
                                    // Targets the edit text whose question id is 0. Only plain
                                    // text is copied in; content that parses as JSON is left
                                    // alone. This runs before the initial put below, so the copied
                                    // text is what gets stored.
                                    allEds.get(0).setText(aboutMeInfo.getContentJson());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Stores the initial or prefilled text now, so a field the user never touches
                    // is still saved with its reply.
                    textAnswer.setIndex(i);
                    textAnswer.setContent(ed.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), textAnswer);

                    break;
                case "rate":
                    // This local DbUtils hides the field of the same name within the case.
                    DbUtils dbUtils = new DbUtils();
                    rate_tv = new TextView(this);
                    rate_tv.setTextColor(getResources().getColor(R.color.black));
                    // The label holds the preferred currency, and every stored rate answer starts
                    // with this text.
                    rate_tv.setText(CurrencyUtil.getCurrencyPlusId(AddPetOrAboutMeActivity.this, dbUtils.getPreferredCurrency()));
                    rate_tv.setLayoutParams(params2);
                    rate_tv.setTextSize(20);
                    rate_tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    rate_tv.setPadding(10, 10, 10, 10);


                    rate_ed = new EditText(this);

                    rate_ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

                    rate_ed.setPadding(10, 10, 10, 20);

                    rate_ed.setLayoutParams(params);
                    rate_ed.setTextSize(20);
                    rate_ed.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    rate_ed.setInputType(InputType.TYPE_CLASS_NUMBER);

                    // One answer object per rate field, shared by the watcher and the seed below.
                    final TempQuestion tmp = new TempQuestion();
                    final int rateIndex = i;
                    rate_ed.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // Stores the text as it was before the edit. afterTextChanged then
                            // overwrites it with the new text, so the map ends with the current
                            // value.
                            tmp.setIndex(questions.get(rateIndex).getQuestionId());
                            // Content is the currency label, a space, then the typed number, e.g.
                            // "<currency text> 50". An empty field still yields the label plus a
                            // trailing space.
                            tmp.setContent(rate_tv.getText().toString() + " " + s);
                            MyApplication.stringsStory.put(questions.get(rateIndex).getQuestionId(), tmp);
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            tmp.setIndex(questions.get(rateIndex).getQuestionId());
                            tmp.setContent(rate_tv.getText().toString() + " " + s);
                            MyApplication.stringsStory.put(questions.get(rateIndex).getQuestionId(), tmp);

                        }
                    });

                    // Validation finds the rate field through this map by question id, since
                    // rate_ed only holds the last one built.
                    editTextRate.put(questions.get(i).getQuestionId(), rate_ed);

                    LinearLayout lRate = new LinearLayout(this);
                    lRate.setLayoutParams(params);
                    lRate.setOrientation(LinearLayout.HORIZONTAL);
                    lRate.addView(rate_tv);
                    lRate.addView(rate_ed);

                    linear_layout.addView(lRate);

                    // Seeds the entry so an untouched rate field still has content at save time.
                    tmp.setIndex(questions.get(i).getQuestionId());
                    tmp.setContent(rate_tv.getText().toString() + " " + rate_ed.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tmp);

                    break;


                case "location":
                    // tv_location is overwritten for each location question. onResume and the
                    // deferred lookup act on the last one.
                    tv_location = new TextView(this);
                    tv_location.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_location.setLayoutParams(params);
                    tv_location.setTextSize(20);
                    tv_location.setCompoundDrawables(locationImg, null, null, null);
                    tv_location.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    tv_location.setPadding(10, 20, 10, 20);
                    linear_layout.addView(tv_location);


                    // With several location questions, this ends up pointing at the last one; the
                    // click listener resets it to the tapped question before opening autocomplete.
                    locationId = questions.get(i).getQuestionId();
                    // A stored reply is shown as it is, and no lookup runs.
                    if (questions.get(i).getReply() != null) {
                        tv_location.setText(questions.get(i).getReply());
                    } else {
                        // A missing reply shows the literal text "null" until an address is filled
                        // in.
                        tv_location.setText("null");
                        // if permission not granted
                        if (!hasPermissions(this, PERMISSIONS)) {
                            // Request code 111 must match the code handled in the permission
                            // result callback.
                            ActivityCompat.requestPermissions(this, PERMISSIONS, 111);
                        } else {

                            // A latitude of exactly 0 counts as "no stored location". Order of
                            // preference: temporary previous location, then previous location,
                            // then a fresh lookup.
                            if (globV.getMyTempPreviousLocation().latitude != 0) {
                                setAddrText(globV.getMyTempPreviousLocation(), tv_location);
                            } else {
                                //Check if Previous Location is found
                                if (globV.getMyPreviousLocation().latitude != 0) {
                                    Log.e(getClass().getSimpleName(), "Previous location found");
                                    setAddrText(globV.getMyPreviousLocation(), tv_location);
                                } else {
                                    Log.e(getClass().getSimpleName(), "Previous location not found");
                                    gettingCurrentLocation(tv_location);
                                }
                            }
                        }
                    }
                    // Validation reads the location text back through this map by question id.
                    allTvLocs.put(questions.get(i).getQuestionId(), tv_location);

                    // Captured so the listener can re-target locationId at this row.
                    final int finalI = i;
                    tv_location.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (!isReadOnly) {
                                locationId = questions.get(finalI).getQuestionId();
                                placeAutoComplete();
                            }
                        }
                    });


                    // Seeds the answer with the text shown at build time.
                    tempQuestion = new TempQuestion();
                    tempQuestion.setIndex(questions.get(i).getQuestionId());
                    // Captures whatever text is present right now. An address filled in later by
                    // setAddrText or gettingCurrentLocation is not in this entry unless it is
                    // stored again elsewhere.
                    tempQuestion.setContent(tv_location.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempQuestion);

                    break;


                case "imageUpload":
                    // Previews built later by updateImage replace img, so this listener setup
                    // applies only before any image is picked.
                    img = new SimpleDraweeView(this);
                    img.setImageResource(R.drawable.ic_menu_camera);
                    img.setBackgroundResource(R.drawable.edit_txtview_border);
                    img.setLayoutParams(params2);
                    img.setPadding(10, 10, 10, 10);

                    // Image views go into inner_image_layout, not linear_layout. img keeps only
                    // the last one, and only that one gets the click listener below.
                    inner_image_layout.addView(img);

                    break;

                case "dateSelector":
                case "quickTimeSelector":
                    // Date and quick-time questions share one view type and one default.
                    tv_dateTime = new TextView(this);
                    tv_dateTime.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_dateTime.setLayoutParams(params);
                    tv_dateTime.setTextSize(19);
                    tv_dateTime.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    tv_dateTime.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    tv_dateTime.setPadding(10, 20, 10, 20);
                    tv_dateTime.setTextColor(getResources().getColor(R.color.black));
                    // Defaults to today in "dd/MM/yyyy", for example "07/03/...", and is replaced
                    // by a non-empty reply.
                    tv_dateTime.setText("" + DateUtils.convertToNormalTimezone2(DateUtils.convertToGMT2(DateUtils.getCurrentDate()), "dd/MM/yyyy"));

                    if (questions.get(i).getReply() != null && !questions.get(i).getReply().equals("")) {
                        tv_dateTime.setText(questions.get(i).getReply());
                    }

                    if (questions.get(i).getReply() != null && !questions.get(i).getReply().equals("")) {
                        // A date with a reply is always shown; an empty one is shown only when
                        // editing.
                        linear_layout.addView(tv_dateTime);
                    } else {
                        if (!isReadOnly) {
                            linear_layout.addView(tv_dateTime);
                        }
                    }

                    // Stored at once, so an untouched date is saved as shown.
                    tempQuestion = new TempQuestion();
                    tempQuestion.setIndex(questions.get(i).getQuestionId());
                    tempQuestion.setContent(tv_dateTime.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempQuestion);

                    // datePos and tv_dateTime both end on the last date or time question. The
                    // picker listener below updates only that one.
                    datePos = i;

                    break;
                // Radio content is parsed as a JSON array only to check its form. The parsed array
                // is not read further.
                case "radioSelector":

                    // If the content is not a JSON array, the constructor throws and this radio
                    // question gets no view at all. Required-validation on it would later fail its
                    // map lookup.
                    try {
                        // content must be a JSON array of options
                        JSONArray radioBtnJson = new JSONArray(questions.get(i).getContent());


                        tv_rb = new TextView(this);
                        tv_rb.setTextColor(getResources().getColor(R.color.blue));

                        // A reply shows as the chosen answer. A missing reply shows the "select
                        // one" placeholder.
                        if (questions.get(i).getReply() != null) {
                            tv_rb.setText(questions.get(i).getReply());

                            if (isReadOnly) {
                                tv_rb.setEnabled(false);
                                tv_rb.setOnClickListener(null);
                                tv_rb.setTextColor(getResources().getColor(R.color.black));
                            }

                        } else {
                            tv_rb.setText(getString(R.string.select_one));
                        }
                        tv_rb.setLayoutParams(params);
                        tv_rb.setTextSize(20);
                        tv_rb.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        tv_rb.setPadding(10, 10, 10, 10);

                        // Registered by question id, so radio results and validation can find the
                        // row.
                        radioButtonTextview.put(questions.get(i).getQuestionId(), tv_rb);

                        final int radioIndex = i;
                        tv_rb.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                radioBtnId = questions.get(radioIndex).getQuestionId();
                                // The question just before this selector supplies the picker
                                // title, so a radio selector must never be the first question.
                                startActivityForResult(new Intent(AddPetOrAboutMeActivity.this, RadioButtonActivity.class)
                                        .putExtra("RADIO_BTN", questions.get(radioIndex).getContent())
                                        .putExtra("RADIO_BTN_CURRENT_ANSWER", radioButtonTextview.get(radioBtnId).getText().toString())
                                        .putExtra("RADIO_BTN_TITLE", questions.get(radioIndex - 1).getContent()), RADIO_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                // Hides the keyboard after launching the picker, so it does not
                                // stay open over it.
                                HideKeyBoard.hideKeyboard(AddPetOrAboutMeActivity.this);
                            }
                        });
                        linear_layout.addView(tv_rb);

                        // A reply that still shows the "select one" prompt is not stored, so an
                        // unanswered radio question has no stringsStory entry and keeps its old
                        // reply when saved.
                        if (!tv_rb.getText().toString().toLowerCase().contains(getString(R.string.select_one))) {
                            radioPos = 1;
                            tempQuestion = new TempQuestion();
                            tempQuestion.setIndex(questions.get(i).getQuestionId());
                            tempQuestion.setContent(tv_rb.getText().toString());
                            RapidLogger.e("RADIO", tv_rb.getText().toString());
                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempQuestion);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case "checkBoxSelector":
                    try {

                        // Same style as the radio rows: blue while tappable, black when locked.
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
                        tv_cb.setTextSize(20);
                        tv_cb.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        tv_cb.setPadding(10, 10, 10, 10);

                        // Validation and checkbox results reach this row by question id.
                        checkBoxTextView.put(questions.get(i).getQuestionId(), tv_cb);

                        final int checkboxIndex = i;
                        tv_cb.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                checkBoxId = questions.get(checkboxIndex).getQuestionId();
                                // The question just before this selector supplies the picker
                                // title, so a checkbox selector must never be the first question.
                                startActivityForResult(new Intent(AddPetOrAboutMeActivity.this, CheckBoxActivity.class)
                                        .putExtra("CHECKBOX", questions.get(checkboxIndex).getContent())
                                        .putExtra("CHECKBOX_ANSWER_PREV_POS", checkBoxTextView.get(checkBoxId).getText().toString())
                                        .putExtra("ABOUT_ME", true)
                                        .putExtra("CHECKBOX_TITLE", questions.get(checkboxIndex - 1).getContent()), CHECKBOX_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                                HideKeyBoard.hideKeyboard(AddPetOrAboutMeActivity.this);
                            }
                        });
                        linear_layout.addView(tv_cb);

                        // A preselected checkbox answer is stored with empty content, not with the
                        // text shown in tv_cb.
                        if (!tv_cb.getText().toString().toLowerCase().contains(getString(R.string.select_all_that_apply))) {
                            checkboxPos = 1;
                            tempQuestion = new TempQuestion();
                            tempQuestion.setIndex(questions.get(i).getQuestionId());
                            tempQuestion.setContent("");
                            RapidLogger.e("CHECKBOX", checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString());
                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempQuestion);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "switch":
                    // The switch label takes the free width, and the control sits at the end.
                    tv_switch = new TextView(this);
                    tv_switch.setLayoutParams(params4);
                    tv_switch.setTextSize(20);
                    tv_switch.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    tv_switch.setPadding(10, 10, 10, 10);
                    tv_switch.setText(questions.get(i).getContent());

                    // Both a switch and a checkbox are built, and the mode decides which one is
                    // added.
                    switch1 = new SwitchCompat(this);

                    switch1.setLayoutParams(params5);

                    tv_switch.setPadding(10, 10, 10, 10);
                    switch1.setGravity(Gravity.END);

                    // read-only mode shows a checkbox instead of the switch
                    cb = new CheckBox(this);
                    cb.setLayoutParams(params5);
                    cb.setGravity(Gravity.END);
                    if (questions.get(i).getReply() != null) {
                        // Only the exact reply "1" counts as on; any other non-null reply,
                        // including "0" or "", sets the control off.
                        boolean b = questions.get(i).getReply().equals("1");
                        if (b) {
                            cb.setChecked(b);
                            switch1.setChecked(b);
                        } else {
                            cb.setChecked(b);
                            switch1.setChecked(b);
                        }
                        if (isReadOnly) {
                            cb.setClickable(false);

                        }


                    }
                    // Row holding the label and whichever control the mode selects.
                    LinearLayout switchLayout = new LinearLayout(this);
                    switchLayout.setLayoutParams(params);
                    switchLayout.setOrientation(LinearLayout.HORIZONTAL);
                    switchLayout.addView(tv_switch);
                    if (isReadOnly) {

                        switchLayout.addView(cb);
                    } else {
                        switchLayout.addView(switch1);
                    }
                    linear_layout.addView(switchLayout);

                    if (isReadOnly) {
                        // In read-only mode, the checkbox is kept in checkBoxTextView (CheckBox
                        // extends TextView), and switchList has no entry for this question.
                        checkBoxTextView.put(questions.get(i).getQuestionId(), cb);
                    } else {
                        // The save step reads the switch state only through switchList.
                        switchList.put(questions.get(i).getQuestionId(), switch1);
                    }

                    break;
            }
        }
        // Only the last image-upload view built gets the picker listener.
        if (img != null) {

            img.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    selectImage();
                }
            });

        }

        // Only the last date row gets a picker, and only on editable forms.
        if (tv_dateTime != null) {
            if (!isReadOnly) {
                tv_dateTime.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {


                        // The dialog opens on today's year, month and day.
                        Calendar now = Calendar.getInstance();
                        // The picker always opens on today's date, not on the date currently
                        // shown.
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePickerDialog view, int year,
                                                          int monthOfYear, int dayOfMonth) {

                                        try {
                                            // monthOfYear is zero-based, so +1 is needed. Day 7
                                            // with month index 2 gives "7/3/<year>". Unlike the
                                            // initial "dd/MM/yyyy" text, this is not zero-padded.
                                            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;


                                            tv_dateTime.setText(date);
                                            TempQuestion tempQuestion = new TempQuestion();
                                            // Stored under the question at datePos, the last date
                                            // question built.
                                            tempQuestion.setIndex(questions.get(datePos).getQuestionId());
                                            tempQuestion.setContent(tv_dateTime.getText().toString());
                                            MyApplication.stringsStory.put(questions.get(datePos).getQuestionId(), tempQuestion);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH),
                                now.get(Calendar.DAY_OF_MONTH)
                        );
                        dpd.setAccentColor(getResources().getColor(R.color.brametor_accent_color));
                        dpd.show(getFragmentManager(), "TAG_DATETIME_FRAGMENT");
                    }
                });
            }
        }


        // Read-only screens have no submit action.
        if (isReadOnly) {
            // The submit button exists only on editable forms.
            btnNext.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
        }

        // About-me and list-pet flows always show "save"; the other labels depend on storyFromBiz
        // and isEdit.
        if (isAboutMe || MyApplication.fromListPet) {
            // About-me and the list-pet flow always show "save". Other labels come from the isEdit
            // check below.
            btnNext.setText(getString(R.string.save));
        } else {
            if (storyFromBiz) {
                if (isEdit) {
                    btnNext.setText(getString(R.string.save));
                } else {
                    btnNext.setText(getString(R.string.next));
                }
            }

            // This check comes after the storyFromBiz branch and overrides any label it set.
            if (isEdit) {
                btnNext.setText(R.string.save_pet);
            } else {
                btnNext.setText(getString(R.string.next));
            }
        }


        // Submit handler: validate, copy stored answers into replies, serialize, then save or move
        // to the next screen.
        btnNext.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Cleared on each tap so an error from an earlier attempt does not block this one.
                isError = false;
                // Any exception in the first pass falls into the catch, which re-runs validation
                // without the required flags.
                try {

                    // Stops at the first failing question, so only one error is shown per tap.
                    // Errors on questions before it are cleared along the way.
                    for (int i = 0; i < questions.size(); i++) {
                        // The required flag is null-checked only here. Every other type calls
                        // equals on it directly.
                        if (questions.get(i).getType().equals("radioSelector") && questions.get(i).getRequired() != null) {
                            // A required radio question fails while its text still contains the
                            // "select one" placeholder.
                            if (questions.get(i).getRequired().equals("1")) {
                                if (radioButtonTextview.get(questions.get(i).getQuestionId()).getText().toString().contains(getString(R.string.select_one))) {
                                    isError = true;
                                    radioButtonTextview.get(questions.get(i).getQuestionId()).setError("Please select an answer");
                                    radioButtonTextview.get(questions.get(i).getQuestionId()).requestFocus();
                                    final int j = i;
                                    // Posted so the scroll runs after the error and focus change;
                                    // getBottom is relative to the scroll content.
                                    scroll_region.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scroll_region.scrollTo(0, radioButtonTextview.get(questions.get(j).getQuestionId()).getBottom());
                                        }
                                    });
                                    break;
                                } else {
                                    radioButtonTextview.get(questions.get(i).getQuestionId()).setError(null);
                                }
                            }
                        }
                        // No null check on the required flag. A null flag throws and sends
                        // validation to the catch block below.
                        if (questions.get(i).getType().equals("checkBoxSelector") && questions.get(i).getRequired().equals("1")) {
                            if (checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString().contains(getString(R.string.select_all_that_apply))) {
                                Log.e("questionget", String.valueOf(questions.get(i).getQuestionId()));
                                checkBoxTextView.get(questions.get(i).getQuestionId()).setError("Please select an answers");
                                checkBoxTextView.get(questions.get(i).getQuestionId()).requestFocus();
                                final int j = i;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, checkBoxTextView.get(questions.get(j).getQuestionId()).getBottom());
                                    }
                                });
                                isError = true;
                                break;
                            } else {
                                checkBoxTextView.get(questions.get(i).getQuestionId()).setError(null);
                            }
                        }

                        // Input, budget and number boxes share the same required-field rules.
                        if (questions.get(i).getType().equals("inputBox") || questions.get(i).getType().equals("budget") || questions.get(i).getType().equals("numberBox")) {

                            if (questions.get(i).getRequired().equals("1")) {
                                //ABOUT ME
                                if (isAboutMe) {
                                    // An empty required field fails before the word-count rule is
                                    // checked.
                                    if (allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                        allEds.get(questions.get(i).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                        allEds.get(questions.get(i).getQuestionId()).requestFocus();
                                        isError = true;
                                        break;
                                    }

                                    // minimum 6 words (6 characters for CJK text)
                                    try {
                                        // The word-count rule always reads the field whose
                                        // question id is 2, whichever required input is being
                                        // checked. A missing entry throws, and the inner catch
                                        // skips the rule.
                                        if (StringHelper.isCJK(allEds.get(2).getText().toString())) {
                                            // For CJK text, 6 characters stand in for 6 words,
                                            // e.g. five characters fail.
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


                                } else {
                                    //stories or listing
                                    if (allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                        allEds.get(questions.get(i).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                        allEds.get(questions.get(i).getQuestionId()).requestFocus();
                                        isError = true;
                                        break;
                                    }
                                }
                            }

                        }
                        // A required rate fails only when the number field is empty. The currency
                        // label is not checked.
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

                        // Switch answers are written here, during validation, not when toggled.
                        // Questions after a failing one keep no fresh switch value.
                        if (questions.get(i).getType().equals("switch")) {
                            // A new answer is built for each switch and stored under its question
                            // id.
                            TempQuestion tempQuestion = new TempQuestion();
                            tempQuestion.setIndex(questions.get(i).getQuestionId());
                            // In read-only mode, switchList has no entry; the button is hidden
                            // there, so this is reached only in edit mode.
                            if (switchList.get(questions.get(i).getQuestionId()).isChecked()) {
                                tempQuestion.setContent("1");
                            } else {
                                tempQuestion.setContent("0");
                            }
                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempQuestion);
                        }
                        // Any type name containing "location" matches, in any letter case.
                        if (questions.get(i).getType().toLowerCase().contains("location")) {

                            // Empty text, or any text containing "location", counts as unselected.
                            // This also rejects a real address containing that word.
                            if (allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().equals("") ||
                                    allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().toLowerCase().contains("location")) {
                                isError = true;
                                allTvLocs.get(questions.get(i).getQuestionId()).setError("Please select a location");
                                allTvLocs.get(questions.get(i).getQuestionId()).requestFocus();
                                final int j = i;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, allTvLocs.get(questions.get(j).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            }
                        }

                    }
                } catch (Exception e) {
                    // Reached from any exception in the loop above, e.g. a null required flag or a
                    // missing map entry. This pass ignores the required flag and treats every
                    // selector, input, rate and location as required.
                    e.printStackTrace();

                    // fallback validation that does not rely on the required flag
                    for (int j = 0; j < questions.size(); j++) {

                        // The type checks are an else-if chain here: each question is checked as
                        // exactly one type.
                        if (questions.get(j).getType().equals("radioSelector")) {
                            if (radioButtonTextview.get(questions.get(j).getQuestionId()).getText().toString().contains(getString(R.string.select_one))) {
                                isError = true;
                                radioButtonTextview.get(questions.get(j).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions.get(j).getQuestionId()).requestFocus();
                                final int j2 = j;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions.get(j2).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                radioButtonTextview.get(questions.get(j).getQuestionId()).setError(null);
                            }
                            // Logged only when the radio answer passed; a failing one breaks out
                            // first.
                            Log.e("radioSelector", radioButtonTextview.get(questions.get(j).getQuestionId()).getText().toString());

                        } else if (questions.get(j).getType().equals("checkBoxSelector")) {
                            if (checkBoxTextView.get(questions.get(j).getQuestionId()).getText().toString().contains(getString(R.string.select_all_that_apply))) {
                                isError = true;
                                checkBoxTextView.get(questions.get(j).getQuestionId()).setError("Please select an answer");
                                checkBoxTextView.get(questions.get(j).getQuestionId()).requestFocus();
                                final int j2 = j;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, checkBoxTextView.get(questions.get(j2).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                checkBoxTextView.get(questions.get(j).getQuestionId()).setError(null);
                            }
                        } else if (questions.get(j).getType().equals("inputBox") || questions.get(j).getType().equals("budget") || questions.get(j).getType().equals("numberBox")) {

                            if (isAboutMe) {
                                if (allEds.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions.get(j).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                    allEds.get(questions.get(j).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }

                                // minimum 6 words (6 characters for CJK text)
                                try {
                                    // Same rule as the main pass: question id 2, minimum 6 words
                                    // or 6 CJK characters.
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
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }


                            } else {
                                if (allEds.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions.get(j).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                    allEds.get(questions.get(j).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }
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
                        } else if (questions.get(j).getType().contains("location")) {

                            if (allTvLocs.get(questions.get(j).getQuestionId()).getText().toString().equals("") ||
                                    allTvLocs.get(questions.get(j).getQuestionId()).getText().toString().toLowerCase().contains("location")) {
                                isError = true;
                                allTvLocs.get(questions.get(j).getQuestionId()).setError("Please select a location");
                                allTvLocs.get(questions.get(j).getQuestionId()).requestFocus();
                                final int j2 = j;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, allTvLocs.get(questions.get(j2).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            }
                        }
                    }

                }

                // The check below is always true once this line passes.
                if (isError) {
                    return;
                }

                if (!isError) {
                    // Copies stored answers back into the question objects that get serialized.
                    for (int i = 0; i < questions.size(); i++) {
                        // Labels are never given replies. Questions with no stringsStory entry,
                        // e.g. an unanswered radio, keep their previous reply.
                        if ((!questions.get(i).getType().equals("label")) && (MyApplication.stringsStory.get(questions.get(i).getQuestionId()) != null)) {
                            if (MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent() != null) {
                                // Emojis are stripped from every stored answer before it is saved.
                                questions.get(i).setReply(EmojiParser.removeAllEmojis(MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent()));
                                if (MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getSelectedIndex() != null) {
                                    questions.get(i).setSelectedIndex(MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getSelectedIndex());
                                }
                                if (questions.get(i).getType().equals("rate")) {
                                    // Rate answers also record the preferred currency code
                                    // alongside the text, which already includes the currency
                                    // label.
                                    questions.get(i).setReplyCurrency(dbUtils.getPreferredCurrency());
                                }

                            }
                        }
                    }

                    // The question list, with its replies, is wrapped and serialized in the first
                    // format.
                    WishDetail wishContent = new WishDetail();
                    // The whole question list, with replies filled in, is what gets serialized and
                    // sent on.
                    wishContent.setQuestion(questions);

                    // The JSON goes to the about-me save, the edit call or the image grid,
                    // depending on mode.
                    String json = JsonUtil.toJson(wishContent);
                    RapidLogger.e("STORYJSON", json);

                    // The name is taken from the second question in the list. It needs a
                    // stringsStory entry, or this throws.
                    String name = MyApplication.stringsStory.get(questions.get(1).getQuestionId()).getContent();

                    // Resets upload bookkeeping before a new save or upload round starts.
                    uploaded = 0;
                    imageName.clear();
                    // About-me saves directly, with no image step.
                    if (isAboutMe) {
                        saveAboutMe(json);
                    } else if (isEdit) {
                        // keep only the file names of the pet images
                        MyApplication.imageNames = new ArrayList<>();
                        for (String url : myImageNames) {
                            String[] newURL = url.split("/");

                            // Keeps only the last path segment: "a/b/photo.jpg" becomes
                            // "photo.jpg". A URL ending in "/" yields an empty name.
                            MyApplication.imageNames.add(newURL[newURL.length - 1]);
                        }

                        // Reminders is passed as it is here, including null. The init2 edit path
                        // falls back to the global JSON or "" instead.
                        editPet(name, json, String.valueOf(petId), Reminders);
                    } else {
                        // Flags the image picker that this round adds a new pet; its result comes
                        // back with request code 5.
                        MyApplication.ImageAddPet = true; //add pet
                        // The image grid gets the story JSON and the pet name and returns with
                        // request code 5.
                        Intent intent = new Intent(getApplicationContext(), ImageGridActivity2.class);
                        intent.putExtra("JSON", json);
                        intent.putExtra("NAME_TITLE", name);
                        startActivityForResult(intent, 5);
                    }


                }

            }
        });

        // Drops any still-pending post of mRunnableInit so the form is not built a second time on
        // top of the views just added.
        mHandlerInit.removeCallbacks(mRunnableInit);
    }

    /**
     * Resolves a location for myLoc from the location service, the stored previous location, or a
     * country-info lookup, in that order.
     */
    private void gettingCurrentLocation(TextView myLoc) {
        // Tries the location service's static coordinates, then the stored previous location, then
        // a country-info lookup. Each found coordinate goes to setAddrText.
        try {

            // LocationService exposes its last fix as static fields, read here without starting
            // the service.
            LatLng latLng = new LatLng(LocationService.latitude, LocationService.longitude);
            // A coordinate of 0.0 is treated as "no fix". The lookup falls back to the stored
            // previous location and then to a country-info lookup. Any exception also ends in the
            // country-info lookup.
            if (latLng != null && latLng.latitude != 0.0 && latLng.longitude != 0.0 ) {

                // The chosen coordinate is also stored app-wide as the user's location.
                MyApplication.userLocation = latLng;
                setAddrText(MyApplication.userLocation, myLoc);
            } else {
                // The stored previous location counts only when both its latitude and its
                // longitude are nonzero.
                latLng = globV.getMyPreviousLocation();
                if (latLng != null && latLng.latitude != 0.0 && latLng.longitude != 0.0 ) {

                    MyApplication.userLocation = latLng;
                    setAddrText(MyApplication.userLocation, myLoc);
                } else {
                    // The country-info lookup always ends in setAddrText, either with the returned
                    // coordinate or with a fixed default.
                    callCountryInfo(myLoc);
                }
            }
        } catch (Exception e) {
            callCountryInfo(myLoc);
            e.printStackTrace();
        }
        // Drops any pending run of mRunnable so this lookup is not repeated after it has been
        // handled.
        mHandler.removeCallbacks(mRunnable);
    }//gettingCurrentLocation

    /**
     * Looks up a location from country info. On failure it uses a fixed default coordinate
     * instead.
     */
    public void callCountryInfo(TextView location_text) {
        // Runs in the background. Its callback sets the app-wide user location and starts the
        // reverse geocode for the row.
        new GetCountryInfoTask(AddPetOrAboutMeActivity.this, false) {
            @Override
            public void OnApiResult(int reqCode, final int status, final String failreason) {
                if (status == 1) {
                    LatLng location;
                    // Explicit latitude and longitude win. Otherwise the loc string is split on a
                    // comma, so "3.5,101.25" becomes LatLng(3.5, 101.25).
                    if (getJson().getLatitude() != null && getJson().getLongitude() != null) {
                        // Explicit latitude and longitude are used when both are present.
                        location = new LatLng(getJson().getLatitude(), getJson().getLongitude());
                    } else {
                        String[] loc = getJson().getLoc().split(",");
                        Double lati = Double.parseDouble(loc[0]);
                        Double longit = Double.parseDouble(loc[1]);
                        location = new LatLng(lati, longit);
                    }

                    // Stored app-wide before the address lookup starts.
                    MyApplication.userLocation = location;
                    setAddrText(location, location_text);
                } else {
                    try {
                        Log.e("Failreaseon", failreason);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // fall back to a fixed default location
                    MyApplication.userLocation = new LatLng(40.7127837, -74.0059413);
                    setAddrText(MyApplication.userLocation, location_text);
                }
            }
        }.callApi();
    }

    /**
     * Reverse-geocodes latLng in the background, sets the global address and country id, and
     * writes a short label to myLocation.
     */
    private void setAddrText(final LatLng latLng, final TextView myLocation) {

        // Reverse-geocodes off the main thread, stores the full address and country id app-wide,
        // and writes a short label back to the row. On the second format it also stores that label
        // as the location answer.
        try {
            // A zero coordinate does nothing here: no geocoding, no text update and no story
            // answer.
            if (latLng != null && latLng.latitude != 0.0 && latLng.longitude != 0.0) {
                // An anonymous AsyncTask started with no arguments. The coordinate is read from
                // the captured parameter.
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                    }

                    @Override
                    protected String doInBackground(String... urls) {
                        // Stays "" when no country name matches, and that value is still written
                        // app-wide.
                        String countryId = "";
                        try {
                            // The back-end geocoder is tried first. Any exception from it switches
                            // to MapUtils.GeoCodeAddress.
                            addr = MapUtils.GeoCodeAddressBackEndNew(latLng.latitude, latLng.longitude, globV, AddPetOrAboutMeActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("gotError", "got error on Geocode " + e);
                            addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), globV);
                        }
                        // Both resource arrays are parallel, so name i pairs with id i. If no name
                        // matches the geocoded country, countryId stays "".
                        String[] countryName = getResources().getStringArray(R.array.country_names_array);
                        String[] countryTDs = getResources().getStringArray(R.array.country_ids_array);

                        // The loop bound is the ids array length, and each index is read from both
                        // arrays.
                        for (int country_it = 0; country_it < countryTDs.length; country_it++) {
                            // Matching is exact and case-sensitive against the geocoded country
                            // name.
                            if (countryName[country_it].equals(addr.get("country"))) {
                                countryId = countryTDs[country_it];
                                break;
                            }//if
                        }//for

                        // The full address is stored app-wide for other screens. It may be null if
                        // the map lacks the key.
                        MyApplication.fullAddress = addr.get("full_address");
                        MyApplication.countryId = countryId;
                        try {
                            // The label is chosen in this order: street1 with street2, street1
                            // with city, then city, then country. Street1 "A", street2 "" and city
                            // "B" give "A, B". A missing key throws, which is caught below, so the
                            // label keeps its earlier value and the location is not saved.
                            if (!addr.get("street1").equals("") && !addr.get("street2").equals("")) {
                                requiredLocation = addr.get("street1") + ", " + addr.get("street2");

                            } else if (!addr.get("street1").equals("") && addr.get("street2").equals("") && !addr.get("city").equals("")) {
                                requiredLocation = addr.get("street1") + ", " + addr.get("city");
                            } else if (!addr.get("city").equals("")) {
                                requiredLocation = addr.get("city");
                            } else {
                                requiredLocation = addr.get("country");
                            }
                            // The temporary previous location is saved only after a label was
                            // built without an exception.
                            globV.setMyTempPreviousLocation(latLng);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returns the label from this lookup, or the previous label if building
                        // this one threw.
                        return requiredLocation;
                    }//do in background

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);

                        // This runs on the UI thread. The shown text is also stored as the answer
                        // to the question at locationPos, replacing any earlier entry under that
                        // question id.
                        myLocation.setText(result);

                        // Only the second format updates the stored answer here. The first format
                        // keeps its build-time entry.
                        if (!usingQuestion1) {
                            TempQuestion2 tempQuestion2 = new TempQuestion2();
                            tempQuestion2.setIndex(questions2.get(locationPos).getQuestionId());
                            tempQuestion2.setContent(myLocation.getText().toString());

                            MyApplication.stringsStory2.put(questions2.get(locationPos).getQuestionId(), tempQuestion2);
                        }

                    }
                }.execute();
            }//if
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses one image and uploads it. A null compressed path shows an upload-failed alert and
     * stops the chain.
     */
    private void upload(final String title, final Image imag, final int pos, final String userJson) {
        // Compression runs on the calling thread. Only the upload task is started on the UI
        // thread.
        filePath = imageProcessingUtil.compressImage(imag.path);

        // The upload task is created and started on the UI thread, after compression has finished
        // on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null path stops the chain with an alert and no retry prompt.
                if (filePath != null) {
                    // Images upload one at a time, and each success starts the next. uploaded
                    // counts the successes and doubles as the next list index, while pos is
                    // 1-based. With 3 images, the first success sets uploaded to 1 and uploads
                    // images.get(1) with pos 2.
                    new ImageMultiUploadTask(AddPetOrAboutMeActivity.this, true, pos, images.size()) {
                        @Override
                        public void OnApiResult(int reqCode, int status, String message) {
                            if (status == 1) {
                                // Counts this success before deciding whether more images remain.
                                uploaded++;
                                RapidLogger.e("UPLOADED", "" + uploaded);
                                // The name comes from the task's image field once the upload
                                // succeeds.
                                imageName.add(image.getImageName());

                                // Once every image is in, the collected names are appended to
                                // MyApplication.imageNames, which is created if null. Only after
                                // that is the pet added or edited.
                                if (uploaded != images.size()) {
                                    // The next image is at index uploaded and is numbered uploaded
                                    // + 1 for the task.
                                    upload(title, images.get(uploaded), (uploaded + 1), userJson);
                                } else {
                                    // The global list is created only if missing, and otherwise
                                    // the new names are appended to it.
                                    if (MyApplication.imageNames == null) {
                                        MyApplication.imageNames = new ArrayList<>();
                                    }
                                    MyApplication.imageNames.addAll(imageName);
                                    // New pets go to addpet, and edits go to editPet with the
                                    // reminder JSON.
                                    if (isEdit == false) {
                                        // addpet receives only the name of the image uploaded
                                        // last. The full list is in imageName.
                                        addpet(title, userJson, image.getImageName());
                                    }else {
                                        try {
                                            // A Reminders value set on this activity takes
                                            // precedence over the global
                                            // MyApplication.remindersJson.
                                            if (Reminders != null) {
                                                editPet(title,userJson,String.valueOf(petId), Reminders);
                                            } else {
                                                editPet(title,userJson,String.valueOf(petId), MyApplication.remindersJson);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // A failed upload leaves uploaded unchanged, so a retry from the
                                // dialog targets the same image index rather than skipping it.
                                failImageUpload(title, images.get(uploaded), (uploaded + 1), userJson);

                            }
                        }
                    }.callApi(filePath);
                } else {
                    PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                }
            }
        });


    }
    /**
     * Opens the service locations screen with serviceInfo under ADD_SERVICE and plays the forward
     * slide animation.
     */
    public void nextPage() {
        Intent i = new Intent(this, ServiceLocationsActivity.class);
        i.putExtra("ADD_SERVICE", serviceInfo);
        startActivity(i);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Resets the address and stored description, marks the request lists for refresh, and then
     * opens the chat or the request info screen.
     */
    private void success() {
        // Global refresh flags are set before navigating so the following screens reload their
        // lists.
        MyApplication.myAddress = null;
        MyApplication.fromWishStory = true;
        MyApplication.updateRequestList = true;
        MyApplication.updateRequestInbox = true;
        MyApplication.updateBrowseBiz = true;

        Intent intent;
        MyApplication.storyDesc = "";
        // When there is at least one response, the chat for the first response opens. Otherwise
        // the request info screen opens. Either way, this screen finishes.
        if (responses.getTotalResponses() != 0) {
            // Cleared before the chat opens for the first response's id.
            MyApplication.ServiceUserID = "";
            MyApplication.selectedResponseID = String.valueOf(responses.getItems().get(0).getId());
            intent = new Intent(this, RequestChatFragment2.class);
            intent.putExtra("DIRECT_USER_INFO", userInfo);
            // CLEAR_TOP and CLEAR_TASK are combined for both destinations.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        } else {
            intent = new Intent(this, RequestInfoActivity2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
        // This screen finishes whichever destination was opened.
        finish();
    }

    /**
     * Asks whether to retry a failed image upload. Yes repeats the upload with the same arguments.
     */
    private void failImageUpload(final String title, final Image imag, final int pos, final String userJson) {
        // Built with PrettyDialog. Any exception while building it is printed, and no prompt
        // appears.
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle(getString(R.string.fail_to_upload_request_image))
                    .setMessage(getString(R.string.do_you_want_to_upload_image_again))
                    .setIcon(android.R.drawable.ic_dialog_alert, R.color.red, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color,
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    // Retries with the same image and position, then closes the
                                    // prompt.
                                    upload(title,imag, pos,userJson);
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(getString(R.string.no), R.color.pdlg_color_white, R.color.button_dismiss,
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    // "No" only closes the prompt, so the save round stops with
                                    // the images uploaded so far.
                                    pDialog.dismiss();
                                }
                            })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the service with userJson. Status 1 marks profile and business detail for refresh and
     * closes the screen.
     */
    private void editTask(final String userJson) {

        // Status 1 is success and status 2 means a network problem. Otherwise a non-empty message
        // is shown, and a null or empty one falls back to the network-problem text.
        new EditMyServiceTask2(this, true) {
            @Override
            public void OnApiResult(int reqCode, int status, String message) {
                if(status == 1) {
                    MyApplication.isProfileEdited = true;
                    MyApplication.updateBizDetail = true;
                    AddPetOrAboutMeActivity.this.finish();
                } else if (status == 2) {
                    PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    if (message != null) {
                        if (message.equals("")) {
                            PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), message);
                        }

                    } else {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }

                }
            }
        }.callApi("1", "", userJson);
    }

    /**
     * Offers camera, gallery or cancel. Each choice asks for its permissions first when they are
     * not yet granted.
     */
    private void selectImage() {
        // The dialog has camera, gallery and cancel buttons, and each button dismisses it after
        // acting.
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setIcon(R.drawable.oops_small,null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                    .addButton(getString(R.string.take_photo),     // button text
                            R.color.pdlg_color_white,    // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    // Without camera permission, the request is made and the
                                    // camera opens later from the permission result.
                                    if (!hasPermissions(AddPetOrAboutMeActivity.this, PERMISSIONS_CAM)) {
                                        // Request codes 123 and 124 tell the camera permission
                                        // result apart from the storage one.
                                        ActivityCompat.requestPermissions(AddPetOrAboutMeActivity.this, PERMISSIONS_CAM, 123);
                                    } else {
                                        startCamera();
                                    } pDialog.dismiss();
                                }
                            })
                    .addButton(getString(R.string.choose_gallery),     // button text
                            R.color.pdlg_color_white,    // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    // Both storage permissions are needed to open the gallery
                                    // directly.
                                    if (!hasPermissions(AddPetOrAboutMeActivity.this, PERMISSIONS_STO)) {
                                        ActivityCompat.requestPermissions(AddPetOrAboutMeActivity.this, PERMISSIONS_STO, 124);
                                    } else {
                                        startGallery();
                                    }
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            getString(R.string.cancel),    // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.button_dismiss,    // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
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
     * Opens the camera helper with request code 1. onActivityResult reads the photo path from the
     * returned data URI.
     */
    private void startCamera() {
        try {
            // Request code 1 marks a camera result. The gallery uses 2000.
            Camera.OpenCamera(this, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the gallery-only picker with request code 2000. Its result may carry several images as
     * ClipData.
     */
    private void startGallery() {
        try {
            Gallery.OpenGalleryOnly(this, 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the chosen images in a two-column grid for editing.
     */
    private void showAlertDialog(final ArrayList<Image> selectedImages) {

        // Two columns per row in the edit dialog.
        gridLayoutManager = new GridLayoutManager(this, 2);

        RecyclerView rv = new RecyclerView(this);
        rv.setLayoutManager(gridLayoutManager);
        rv.setHasFixedSize(true);
        // The adapter works on the passed list, and the OK button reads its edited copy back.
        adapter = new RViewEditImageGridAdapter(selectedImages, rv, this);
        rv.setAdapter(adapter);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(rv);
        builder.setTitle(R.string.edit);
        // The dialog cannot be cancelled, so OK is the only way out. It replaces images with the
        // adapter's updated list and rebuilds the previews.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                images = new ArrayList<>();
                images.addAll(adapter.getUpdatedItem());
                updateImage(images);
            }
        });

        builder.show();


    }

    /**
     * Rebuilds the preview row from the list. Every thumbnail opens the edit dialog for the whole
     * list.
     */
    private void updateImage(final ArrayList<Image> selectedImages) {
        // Previews are rebuilt from scratch each time. A null or empty list leaves the layout
        // empty.
        image_layout.removeAllViews();

        if (selectedImages != null) {
            if (selectedImages.size() != 0) {
                // A horizontal RadioGroup is used as the container for the thumbnails.
                rg = new RadioGroup(this);
                rg.setLayoutParams(params2);
                rg.setOrientation(LinearLayout.HORIZONTAL);
                rg.setHorizontalScrollBarEnabled(true);

                for (int i = 0; i < selectedImages.size(); i++) {
                    // Reassigns the img field, so after previews exist img refers to the last
                    // thumbnail and not to a form view.
                    img = new SimpleDraweeView(this);
                    img.setLayoutParams(params3);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The main photo always shows the first selected image.
                    addPetPhoto.setImageURI(Uri.fromFile(new File(selectedImages.get(0).path)));
                    rg.addView(img);

                    img.setOnClickListener(new OnSingleClickListener() {
                        public void onSingleClick(View v) {
                            // Each thumbnail opens the same dialog with the full list, whichever
                            // one was tapped.
                            showAlertDialog(selectedImages);
                        } //onClick
                    });//img.setOnClickListener
                }
                image_layout.addView(rg);
            }
        }
    }

    /**
     * Asks the user to confirm deleting the pet with this id. The path argument is shown as the
     * message text. Yes starts the delete and No only closes the dialog. Any exception while
     * building the dialog is printed and swallowed, so nothing is shown.
     */
    public void deleteDialog(Context ctx, String title, String path, final int id) {
        // The dialog is built with the given context, and the buttons use this activity's strings.
        try {
            // Declared final so the button callbacks below can dismiss it.
            final PrettyDialog dialog = new PrettyDialog(ctx);
            dialog.setTitle(title)
                    .setMessage(path)
                    .setIcon(R.drawable.oops_small, null,
                            new PrettyDialogCallback() {
                                // The icon callback is intentionally empty, so tapping the icon
                                // does nothing.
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
                                    // Starts the delete and closes the dialog at once, without
                                    // waiting for the server.
                                    deleteItem(id);
                                    dialog.dismiss();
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
                                    dialog.dismiss();
                                }
                            }
                    )
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the pet with this id in the background. The result decides whether the screen
     * closes.
     */
    private void deleteItem(final int id) {
        DeletePetTask deleteTask = new DeletePetTask(this, false) {
            @Override
            public void OnApiResult(int mRequestCode, int mResultCode, String mError) {
                // A result code of 1 means success. A failure with a null error is shown as a
                // network problem, and otherwise the server's message is shown.
                if (mResultCode == 1) {
                    RapidLogger.e("PET","success delete");
                    // Sets the shared flag before this screen closes.
                    MyApplication.addedPetToWall = true;
                    Toast.makeText(AddPetOrAboutMeActivity.this, "Pet deleted", Toast.LENGTH_SHORT).show();
                    // The screen closes only on success, so after a failure the user stays here.
                    AddPetOrAboutMeActivity.this.finish();
                } else if (mError==null) {
                    PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, AddPetOrAboutMeActivity.this.getString(R.string.alert), AddPetOrAboutMeActivity.this.getString(R.string.network_problem));
                } else
                    PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, AddPetOrAboutMeActivity.this.getString(R.string.alert), mError);

            }
        };
        // The id is sent as its decimal text, e.g. 42 becomes "42".
        deleteTask.callApi(String.valueOf(id));

    }

    /**
     * ctx is captured by the callback and used for its toast and alert dialogs.
     */
    private void reportCommentTask(Context ctx, String userReportCate, String comment) {
        SendUserReportTask sendUserReportTask = new SendUserReportTask(ctx, true) {
            @Override
            public void OnApiResult(int arg1, int arg2, String arg3) {
                // The same rule as the delete result: 1 is success, and a null message falls back
                // to the network-problem text.
                if (arg2 == 1) {
                    RapidLogger.e("REPORT","report success");
                    Toast.makeText(ctx, "Report sent", Toast.LENGTH_SHORT).show();
                } else {
                    if (arg3 != null)
                        PopUpMsg.DialogServerMsg(ctx, AddPetOrAboutMeActivity.this.getString(R.string.alert), arg3);
                    else
                        PopUpMsg.DialogServerMsg(ctx, AddPetOrAboutMeActivity.this.getString(R.string.alert), AddPetOrAboutMeActivity.this.getString(R.string.network_problem));
                }
            }
        };
        // The report category and the comment text are sent in that order.
        sendUserReportTask.callApi(userReportCate, comment);

    }


    /**
     * Requests a garbage collection on every stop. The runtime may ignore the request.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    /**
     * Asks the runtime for a collection after the activity is destroyed. The request may be
     * ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Required by DatePickerDialog.OnDateChangedListener and left empty. Date picks are handled by
     * the listeners that the form builders create.
     */
    @Override
    public void onDateChanged() {
    }

}
