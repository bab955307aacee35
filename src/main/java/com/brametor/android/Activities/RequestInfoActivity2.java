/*
 * Shows one request or one job in detail: location, dates, budget, reference, the answers to its
 * questions and a pet list, with actions to edit, close, view responses, open a map and share.
 * onCreate applies the theme, orientation and status bar, and turns a VIEW deep link into a global
 * request id. myOnCreate then binds the views and starts GetOneJobTask2 when the FROM_TASK_CHAT
 * extra is true, or GetRequestTask2 when that extra is absent. On success the loader fills
 * myTaskInfo or myRequestInfo, and init2 or init fills the screen, stops the refresh spinner and
 * shows the scroll panel. Hand-off with other screens runs through static flags and the request id
 * on MyApplication, which this class sets, reads and clears.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dialog.DialogBox;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.RViewMyPetLoadMoreAdapter;
import com.brametor.android.listAdapter.RequestRowRecyclerViewAdapter;
import com.brametor.android.listAdapter.ReviewListSimpleAdapter;
import com.brametor.android.model.requestInfo.Item;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveApplicantOffer.ReviewInfo;
import com.brametor.android.model.retrieveApplicantOffer.ReviewItems;
import com.brametor.android.model.retrieveApplicantOffer.UserInfo;
import com.brametor.android.model.retrieveTasks.RequestImage;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.task.GetRequestTask2;
import com.brametor.android.task.RequestCancelTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.GoToTabsHomeActivity.GoToTabsHomeActivity;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidImageLoader;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestInfoActivity2 extends AppCompatActivity implements ConstantUtil {
    String[] path = null;
    int SELECT_CAMERA_REQUEST_CODE = 1, SELECT_GALLERY_REQUEST_CODE = 2, CROP_PICTURE_REQUEST_CODE = 4;
    ImageView circleImageView,request_image;
    ReviewListSimpleAdapter adapter;
    RViewMyPetLoadMoreAdapter adapter2;
    ActionBar actionBar;
    MyApplication globV;
    CameraHelper cameraHelper;
    RequestInfo myRequestInfo;
    boolean isFromTaskChat = false;
    /**
     * Request status taken from the REQUEST_STATUS extra, or -1 when that extra is absent. Only 0
     * shows the edit button in myOnCreate; for deep links, init decides again from the loaded
     * request's own status.
     */
    int status = -1;
    String name = "";
    private TextView lbl_service_name;
    FrameLayout map_layout;
    /**
     * imgURL holds the first request image's URL in the job view. The photo viewer opened from
     * request_image receives it, and fbShare uses it as the link image.
     */
    String title, imgURL;
    String proTitle = "\"%s\" is now on BrameTor! Get MYR10 discount if you are the first 2 users to hire and review us.", desc = "";
    String url = "http://brametor.com/app";
    ArrayList<ReviewItems> reviewItems;
    UserInfo userInfo;
    private ListView comment_list;
    private LinearLayout comment_region, user_info_region, assign_to_region, requestRowRegion, budget_region;
    private Context ctx;
    private ReviewInfo reviewInfo;
    private Button retry_btn, edit_btn;
    private TextView request_description, request_location, request_date, ref_number, close_request_btn, category, posted_date_txt, assign_to;
    TextView chat_text, txt_currency, txt_budget, pet_list_title, btn_status;
    RecyclerView pet_list;
    private RecyclerView request_recyclerview;
    private RequestRowRecyclerViewAdapter requestAdapter;
    private SwipeRefreshLayout spinner;
    /**
     * Written by setAddrText's background step and read in its onPostExecute; setRequestLocation
     * uses its own local map instead of this field.
     */
    HashMap<String, String> addr;
    private LinearLayoutManager managerRequest;
    LinearLayoutManager mlayoutManager;
    private String lat;
    private String lng;
    private TextView reference_no;
    private ScrollView scrollView_panel;
    private LinearLayout no_internet, pet_list_region;
    ShareDialog shareDialog;
    ResponseItems responseItems;
    TaskItems myTaskInfo;
    /**
     * True shows the horizontal request row and hides the map and budget. A deep link sets it true
     * in onCreate, and the HIDE_MAPS_REQUEST_VIEW extra replaces it whenever that extra is
     * present.
     */
    private boolean hideMaps = false;
    /**
     * Set only by a deep link that carries an id. It makes init choose the edit button from the
     * loaded status, because status then keeps its default unless the intent also has
     * REQUEST_STATUS.
     */
    private boolean fromDeepLink = false;
    /**
     * After init parses the description JSON, this holds {"question": array} once a date question
     * with a reply has been reached. init rebuilds it empty on every run, so a reload never shows
     * answers left over from an earlier parse.
     */
    JSONObject question = new JSONObject();

    /**
     * Returns false at the first permission that is not granted. It returns true when every
     * permission is granted, when context or permissions is null, or below API 16, where no check
     * runs. Example: on API 28 with PERMISSIONS and fine location denied, the loop returns false
     * on its first pass.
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

    /**
     * Request code that onRequestPermissionsResult matches; permission results under any other
     * code are ignored.
     */
    private final int PERMISSION_ALL = 111;


    /**
     * permission
     */

    String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant of the first permission opens a map; a denial does nothing. myRequestInfo
        // is set only by the request load, so in the job view it stays null and openMap2 reads its
        // coordinates from myTaskInfo instead.
        if (requestCode == PERMISSION_ALL) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (myRequestInfo != null) {
                    openMap();
                } else {
                    openMap2();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kept ahead of super.onCreate and setContentView, since Android applies a theme only to
        // views inflated after the theme is set.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_info2);
        /**
         * Set orientation
         */
        try {
            // Portrait is requested on every API level except exactly 26, where neither branch
            // runs and orientation follows the manifest and the system.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            final Window window = getWindow();
            final View view = getWindow().getDecorView();
            // From API 23 the status bar gets a white background with dark icons, because the
            // light status bar flag needs API 23; older versions only reset the UI flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getSupportActionBar must return an action bar from the theme; this call sits outside any
        // try block, so a theme without one would throw here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.request_tab_title);

        /**
         * Handle deep links that carry a request id
         */
        try {
            String action = getIntent().getAction();
            String data = getIntent().getDataString();
            // Only VIEW intents that carry a data string are examined; every other launch relies
            // on the extras read in myOnCreate.
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                boolean checkDataID = data.contains("id=");
                if (checkDataID) {
                    // The id is everything after the last "id=" up to the next '&'. A data string
                    // ending in "?id=42&x=1" gives "id=42&x=1" here and "42" after substring(3).
                    String substring = data.substring(data.lastIndexOf("id="));
                    final String id = substring.substring(3).split("&")[0];
                    final String id2 = id;
                    // The extracted id goes into the global MyApplication.requestID.
                    // fromRequestList is set so that init consumes it once and updates the pet
                    // list region.
                    MyApplication.requestID = id2;
                    RapidLogger.e("checkIntent", substring);
                    RapidLogger.e("checkIntent", id2);
                    MyApplication.fromRequestList = true;
                    hideMaps = true;
                    fromDeepLink = true;

                } else {
                    // A VIEW link without "id=" opens the home tabs on the request page. Nothing
                    // here finishes this activity, so myOnCreate still runs below.
                    MyApplication.goToActivityTab = true;
                    MyApplication.goToReqActivityPage = true;
                    GoToTabsHomeActivity.GoToIntentMenu(this, HomeActivity.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the deep link handling, so hideMaps and fromDeepLink already hold their link
        // values when the views are set up.
        myOnCreate();

    }

    /**
     * Binds every view, applies the map-or-row layout choice, picks which loader to run and wires
     * the buttons. It must run after setContentView, because each findViewById here expects
     * activity_request_info2 to be inflated.
     */
    protected void myOnCreate() {
        /**
         * Status
         */
        if (getIntent().hasExtra("REQUEST_STATUS")) {
            status = getIntent().getIntExtra("REQUEST_STATUS", -1);
        }


        /**
         *
         * Hides the maps view and shows the request row view instead
         */

        if (getIntent().hasExtra("HIDE_MAPS_REQUEST_VIEW")) {
            // When present, this extra overrides the deep link's hideMaps value, even when the
            // extra is false.
            hideMaps = getIntent().getBooleanExtra("HIDE_MAPS_REQUEST_VIEW", false);
        }


        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        try {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ctx = this.getApplicationContext();
        globV = (MyApplication) getApplication().getApplicationContext();

        spinner = (SwipeRefreshLayout) this.findViewById(R.id.business_profile_progress_bar);
        spinner.setColorSchemeResources(android.R.color.holo_purple);
        // The spinner stays refreshing until the loader's callback reaches init, init2 or an error
        // branch. Each of these stops it and disables pull-to-refresh.
        spinner.setRefreshing(true);

        edit_btn = findViewById(R.id.edit_btn);
        // Shown for now; the status check further down decides again, and for deep links init
        // decides once more.
        edit_btn.setVisibility(View.VISIBLE);

        comment_list = (ListView) findViewById(R.id.comment_list);

        comment_region = (LinearLayout) findViewById(R.id.comment_region);
        user_info_region = (LinearLayout) findViewById(R.id.user_info_region);
        assign_to_region = (LinearLayout) findViewById(R.id.assign_to_region);

        user_info_region.setVisibility(View.GONE);
        comment_region.setVisibility(View.GONE);
        assign_to_region.setVisibility(View.VISIBLE);

        lbl_service_name = (TextView) findViewById(R.id.profile_username);

        lbl_service_name.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View arg0) {
            }
        });

        request_description = (TextView) findViewById(R.id.description);
        request_location = (TextView) findViewById(R.id.location);
        request_date = (TextView) findViewById(R.id.date);

        ref_number = (TextView) findViewById(R.id.ref_number_txt);
        reference_no = (TextView) findViewById(R.id.reference_no);

        reference_no.setText(R.string.reference_number_request);

        txt_currency = (TextView) findViewById(R.id.currency);
        txt_budget = (TextView) findViewById(R.id.budget);
        btn_status = (TextView) findViewById(R.id.status);

        category = (TextView) findViewById(R.id.category);
        posted_date_txt = (TextView) findViewById(R.id.posted_date_txt);

        assign_to = (TextView) findViewById(R.id.assign_to);
        pet_list_region = (LinearLayout) findViewById(R.id.pet_list_region);
        pet_list = (RecyclerView) findViewById(R.id.pet_list);
        pet_list_title = (TextView) findViewById(R.id.pet_list_title);


        mlayoutManager = new LinearLayoutManager(this);
        pet_list.setLayoutManager(mlayoutManager);
        pet_list.setNestedScrollingEnabled(false);
        // The pet list sits inside the ScrollView, so its own nested scrolling is turned off and
        // the outer panel scrolls everything.
        pet_list.setHasFixedSize(true);

        map_layout = (FrameLayout) findViewById(R.id.map_layout);

        request_recyclerview = findViewById(R.id.request_recyclerview);
        requestRowRegion = findViewById(R.id.request_row_region);

        managerRequest = new LinearLayoutManager(this);
        // Items in the request row scroll sideways.
        managerRequest.setOrientation(LinearLayoutManager.HORIZONTAL);

        request_recyclerview.setLayoutManager(managerRequest);
        request_recyclerview.setNestedScrollingEnabled(false);

        budget_region = findViewById(R.id.budget_region);

        // Either the map layout and budget show together, or the request row shows alone. init and
        // init2 set the row's visibility again from the same flag.
        if (hideMaps) {
            requestRowRegion.setVisibility(View.VISIBLE);
            map_layout.setVisibility(View.GONE);
            budget_region.setVisibility(View.GONE);
        } else {
            map_layout.setVisibility(View.VISIBLE);
            budget_region.setVisibility(View.VISIBLE);
            requestRowRegion.setVisibility(View.GONE);
        }

        close_request_btn = (TextView) findViewById(R.id.close_request_btn);
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        circleImageView = (ImageView) findViewById(R.id.profile_avatar);

        circleImageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View arg0) {
            }
        });

        request_image = (ImageView) findViewById(R.id.my_request_image);

        scrollView_panel = (ScrollView) findViewById(R.id.profile_layout);


        // With FROM_TASK_CHAT true, the action bar gets the job title and loadJob fetches a job.
        // Without the extra, Load fetches the request. The retry button repeats the same choice
        // through isFromTaskChat.
        if (getIntent().hasExtra("FROM_TASK_CHAT")) {
            isFromTaskChat = getIntent().getBooleanExtra("FROM_TASK_CHAT", false);
            if (isFromTaskChat) {
                actionBar.setTitle(getResources().getString(R.string.job_details_tab_name));
                loadJob();
            }
        } else {
            Load();
        }


        retry_btn = (Button) findViewById(R.id.retry_btn);
        no_internet.setVisibility(View.GONE);

        // Retry shows the spinner, reruns whichever loader isFromTaskChat selects, and then hides
        // the error panel.
        retry_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View arg0) {
                spinner.setRefreshing(true);

                if (isFromTaskChat) {
                    loadJob();
                } else {
                    Load();
                }

                no_internet.setVisibility(View.GONE);
            }
        });

        request_image.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View arg0) {

                Intent intent = new Intent(RequestInfoActivity2.this, PhotoViewerActivity.class);
                // Passes the URL that init2 read from the first request image; init hides this
                // view, so only the job view reaches this click.
                intent.putExtra("PHOTO_URL", imgURL);
                intent.putExtra("PHOTO_TYPE", "single_image");
                intent.putExtra("PHOTO_SIZE", 1);
                startActivity(intent);

            }
        });

        edit_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View arg0) {
                editRequest();
            }
        });

        // A missing REQUEST_STATUS leaves status at -1, which hides the edit button; only status 0
        // shows it.
        if (status == 0) {
            edit_btn.setVisibility(View.VISIBLE);
        } else {
            edit_btn.setVisibility(View.GONE);
        }

        cameraHelper = new CameraHelper(this);

        DialogBox dialogPref = new DialogBox(this);
        // Shows the created-service tips dialog when DialogBox's preference under key 2 is set.
        if (dialogPref.getDialogPref(2)) {
            dialogPref.TIPS(getString(R.string.created_service_title), getString(R.string.created_service_subtitle));
        }

        Typeface mIcon = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        // Both icon views are marked as icon containers with the same Font Awesome typeface file.
        FontManager.markAsIconContainer(findViewById(R.id.favourite), mIcon);

        Typeface mIcon2 = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.request_description_icon), mIcon2);

    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            // Each static flag is cleared before its popup opens, so the popup appears once for
            // each time another screen sets the flag. Both flags open the same protection message
            // and help page.
            if (MyApplication.showPopUpChangePetCount) {
                MyApplication.showPopUpChangePetCount = false;
                PopUpMsg.openWeb(RequestInfoActivity2.this, getResources().getString(R.string.protection_and_pet_insurance_title), getResources().getString(R.string.protection_and_pet_insurance_message), "https://www.brametor.com/help-center/premium-protection-coverage");
            }
            if (MyApplication.showPopUpChangeNumberField) {
                MyApplication.showPopUpChangeNumberField = false;
                PopUpMsg.openWeb(RequestInfoActivity2.this, getResources().getString(R.string.protection_and_pet_insurance_title), getResources().getString(R.string.protection_and_pet_insurance_message), "https://www.brametor.com/help-center/premium-protection-coverage");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the panel and fetches one job. Result 1 stores the job in myTaskInfo and its
     * description in desc, then init2 fills the screen. Result 2 shows the no-internet panel. Any
     * other result shows the server reason, or the generic network message when the reason is null
     * or empty, and then the same panel. Every failure stops and disables the spinner, so
     * retry_btn is the only way to reload.
     */
    private void loadJob() {
        scrollView_panel.setVisibility(View.GONE);
        new GetOneJobTask2(this, false) {

            @Override
            public void OnApiResult(int tag, int result, String reason) {
                if (result == 1) {
                    myTaskInfo = getItems();
                    desc = myTaskInfo.getRequestInfo().getRequestDescription();
                    init2();
                } else if (result == 2) {
                    no_internet.setVisibility(View.VISIBLE);
                    spinner.setRefreshing(false);
                    spinner.setEnabled(false);
                } else {
                    if (reason != null) {
                        if (reason.equals("")) {
                            PopUpMsg.DialogServerMsg(RequestInfoActivity2.this, RequestInfoActivity2.this.getString(R.string.alert), RequestInfoActivity2.this.getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(RequestInfoActivity2.this, RequestInfoActivity2.this.getString(R.string.alert), reason);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(RequestInfoActivity2.this, RequestInfoActivity2.this.getString(R.string.alert), RequestInfoActivity2.this.getString(R.string.network_problem));
                    }
                    spinner.setRefreshing(false);
                    spinner.setEnabled(false);
                    no_internet.setVisibility(View.VISIBLE);
                }
            }
        }.callApi();

    }

    /**
     * Follows the same result handling as loadJob, but for a request: result 1 stores it in
     * myRequestInfo, copies its description into desc and calls init.
     */
    private void Load() {
        scrollView_panel.setVisibility(View.GONE);
        new GetRequestTask2(this, false) {

            @Override
            public void OnApiResult(int tag, int result, String reason) {
                if (result == 1) {
                    myRequestInfo = getRequestInfo();
                    desc = myRequestInfo.getRequestDescription();
                    init();
                } else if (result == 2) {
                    no_internet.setVisibility(View.VISIBLE);
                    spinner.setRefreshing(false);
                    spinner.setEnabled(false);
                } else {
                    if (reason != null) {
                        if (reason.equals("")) {
                            PopUpMsg.DialogServerMsg(RequestInfoActivity2.this, RequestInfoActivity2.this.getString(R.string.alert), RequestInfoActivity2.this.getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(RequestInfoActivity2.this, RequestInfoActivity2.this.getString(R.string.alert), reason);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(RequestInfoActivity2.this, RequestInfoActivity2.this.getString(R.string.alert), RequestInfoActivity2.this.getString(R.string.network_problem));
                    }
                    spinner.setRefreshing(false);
                    spinner.setEnabled(false);
                    no_internet.setVisibility(View.VISIBLE);
                }
            }

        }.callApi();

    }

    /**
     * Fills the request view from myRequestInfo. All steps run inside one try, so an exception
     * skips the remaining bindings. The spinner and panel lines after the catch still run, and the
     * screen shows whatever was already set.
     */
    public void init() {
        try {

            // The request view never shows the single image; only init2 loads one.
            request_image.setVisibility(View.GONE);

            /**
             * Set request location
             */
            request_location.setText(myRequestInfo.getFullAddress());

            // Both dates use the pattern "LLL d, yyyy": a short standalone month name, the day and
            // a four-digit year.
            request_date.setText(DateUtils.convertToNormalTimezone(myRequestInfo.getRequiredTime(), "LLL d, yyyy"));
            posted_date_txt.setText(DateUtils.convertToNormalTimezone(myRequestInfo.getCreatedDate(), "LLL d, yyyy"));

            /**
             *
             * Creates the request title recyclerview
             *
             */
            ArrayList<Item> requestInfo = myRequestInfo.getResponseInfo().getItems();
            requestAdapter = new RequestRowRecyclerViewAdapter(this, requestInfo);
            request_recyclerview.setAdapter(requestAdapter);

            ref_number.setText("" + myRequestInfo.getRequestReference());
            ref_number.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // Tapping the reference copies it as plain text under the referral_code label,
                    // then confirms with a toast.
                    ClipboardManager clipboard = (ClipboardManager) RequestInfoActivity2.this.getSystemService(RequestInfoActivity2.this.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getResources().getString(R.string.referral_code), myRequestInfo.getRequestReference() + "");
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ctx, getResources().getString(R.string.successfully_copy_to_clipboard), Toast.LENGTH_SHORT).show();

                }
            });

            // The currency value is turned into a string before CurrencyUtil builds the currency
            // label from it.
            txt_currency.setText(CurrencyUtil.getCurrencyPlusId(ctx, String.valueOf(myRequestInfo.getBudgetCurrency())));

            // A zero budget shows "-No Budget-", enlarged to size 20 with 40 pixels of padding
            // above and below. Any other value shows the number, made into a string by the ""
            // concatenation.
            if (myRequestInfo.getBudget() == 0) {
                txt_budget.setText("-" + "No Budget" + "-");
                txt_budget.setTextSize(20);
                txt_budget.setPadding(0, 40, 0, 40);
            } else {
                txt_budget.setText("" + myRequestInfo.getBudget());
            }

            String responseText = "";
            // Exactly 1 response uses the singular format; more than 1 uses the plural format with
            // the count; 0 or below shows the no-response string. Example: a total of 3 formats
            // request_list__status_more_response with 3.
            if (myRequestInfo.getTotalResponses().intValue() == 1) {
                responseText = String.format(RequestInfoActivity2.this.getString(R.string.request_list__status_one_response), myRequestInfo.getTotalResponses());
            } else if (myRequestInfo.getTotalResponses().intValue() > 1) {
                responseText = String.format(RequestInfoActivity2.this.getString(R.string.request_list__status_more_response), myRequestInfo.getTotalResponses());
            } else {
                responseText = RequestInfoActivity2.this.getString(R.string.request_list__status_no_response);
            }
            btn_status.setText(responseText);
            btn_status.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // The responders screen receives the request through the global requestID
                    // rather than the intent, so the id is set before startActivity. The menu's
                    // show_responses item also reaches this listener through performClick.
                    MyApplication.requestID = String.valueOf(myRequestInfo.getId());
                    startActivity(new Intent(RequestInfoActivity2.this, ViewResponderActivity.class));
                }
            });

            if (hideMaps) {
                requestRowRegion.setVisibility(View.VISIBLE);
            } else {
                requestRowRegion.setVisibility(View.GONE);
            }


            /**
             * Parse the question based json format of the request description
             */
            Log.e("checkJson", String.valueOf(myRequestInfo.getRequestDescriptionJson()));
            try {
                question = new JSONObject();
                String json = myRequestInfo.getRequestDescriptionJson();
                // Null or empty JSON skips parsing. question then stays empty, and the display
                // step below falls back to the plain description.
                if (json != null && !json.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getJSONArray throws when "question" is missing; the JSONException catch
                        // below then leaves the stored description JSON unchanged.
                        JSONArray jsonArray = jsonObject.getJSONArray("question");

                        int j = 0;
                        // Only items of type dateSelector affect j. A reply that is valid under
                        // "yyyy-MM-dd HH:mmZ" is rewritten in place to "yyyy-MM-dd hh:mm a", so a
                        // time of 14:30 becomes 02:30 PM; an empty reply is left as it is. In both
                        // cases the array is stored in question and j becomes 1. An invalid date
                        // stores the array, sets j to 0 and stops. A missing or "null" reply stops
                        // with j at 0. Example: a valid date item followed by a date item with no
                        // reply ends with j at 0.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (jsonArray.getJSONObject(i).getString("type").equals("dateSelector")) {
                                if (jsonArray.getJSONObject(i).has("reply") && jsonArray.getJSONObject(i).getString("reply") != null&&!jsonArray.getJSONObject(i).get("reply").toString().equals("null")) {

                                    if (!jsonArray.getJSONObject(i).get("reply").equals("")) {
                                        Log.e("checkChangeDate", jsonArray.getJSONObject(i).get("reply").toString());
                                        boolean thisDateValid = DateUtils.isThisDateValid(jsonArray.getJSONObject(i).get("reply").toString(), "yyyy-MM-dd HH:mmZ");
                                        if (thisDateValid) {
                                            Log.e("checkChangeDate", "yes change Date");
                                            String toDate = DateUtils.convertToNormalTimezone5(jsonArray.getJSONObject(i).get("reply").toString(), "yyyy-MM-dd HH:mmZ", "yyyy-MM-dd hh:mm a");
                                            // jsonArray.get returns the object held inside the
                                            // array, so putting the new reply here changes
                                            // jsonArray itself, which question stores.
                                            JSONObject changeReply = (JSONObject) jsonArray.get(i);
                                            changeReply.put("reply", toDate);
                                        } else {
                                            Log.e("checkChangeDate", "no change Date");
                                            question.put("question", jsonArray);
                                            Log.e("STORY2", jsonArray.toString());
                                            j = 0;
                                            break;
                                        }
                                    }
                                    question.put("question", jsonArray);
                                    Log.e("STORY2", jsonArray.toString());
                                    j = 1;
                                } else {
                                    // a date question without a usable reply stops the conversion
                                    j = 0;
                                    break;
                                }
                            }
                        }

                        // Only j equal to 1 writes the converted JSON back into myRequestInfo.
                        // editRequest later hands that same object to the edit screen, so the edit
                        // screen receives the 12-hour replies.
                        if (j==1) {
                            Log.e("checkConvert", "yeah convert");
                            myRequestInfo.setRequestDescriptionJson(question.toString());
                        } else {
                            Log.e("checkConvert", "no convert");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Log.e("changeDate", myRequestInfo.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Reads the array saved in question. When nothing was stored, for example when
                // there are no date questions at all, getJSONArray throws and the outer catch
                // shows the plain description instead.
                if (!question.equals("")) {
                    JSONArray jsonArray = question.getJSONArray("question");
                    // One slot per question item. Each slot takes listingDisplay when that is
                    // neither empty nor "null", otherwise reply under the same test, and otherwise
                    // stays unset.
                    String answers[] = new String[jsonArray.length()];

                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i).has("listingDisplay")) {
                            if (!jsonArray.getJSONObject(i).get("listingDisplay").toString().equals("")) {
                                if (!jsonArray.getJSONObject(i).get("listingDisplay").toString().equals("null")) {
                                    Log.e("checkListingDisplay", jsonArray.getJSONObject(i).get("listingDisplay").toString());
                                    answers[i] = jsonArray.getJSONObject(i).get("listingDisplay").toString();
                                } else {
                                    if (jsonArray.getJSONObject(i).has("reply") && !jsonArray.getJSONObject(i).get("reply").toString().equals("") && !jsonArray.getJSONObject(i).get("reply").toString().equals("null")) {
                                        Log.e("checkReply", jsonArray.getJSONObject(i).get("reply").toString());
                                        answers[i] = jsonArray.getJSONObject(i).get("reply").toString();
                                    }
                                }
                            } else {
                                if (jsonArray.getJSONObject(i).has("reply") && !jsonArray.getJSONObject(i).get("reply").toString().equals("") && !jsonArray.getJSONObject(i).get("reply").toString().equals("null")) {
                                    Log.e("checkReply", jsonArray.getJSONObject(i).get("reply").toString());
                                    answers[i] = jsonArray.getJSONObject(i).get("reply").toString();
                                }
                            }
                        } else {
                            if (jsonArray.getJSONObject(i).has("reply") && !jsonArray.getJSONObject(i).get("reply").toString().equals("") && !jsonArray.getJSONObject(i).get("reply").toString().equals("null")) {
                                Log.e("checkReply", jsonArray.getJSONObject(i).get("reply").toString());
                                answers[i] = jsonArray.getJSONObject(i).get("reply").toString();
                            }
                        }
                    }

                    String result = "";
                    // Even positions are wrapped in <b> and odd positions in <p>, kept in order.
                    // Example: answers a, b and c give "<b>a</b><p>b</p><b>c</b>".
                    for (int i = 0; i < answers.length; i++) {
                        if (i == 0) {
                            result = "<b>" + answers[i] + "</b>";
                        } else if (i % 2 == 0) {
                            result = result + "<b>" + answers[i] + "</b>";
                        } else {
                            result = result + "<p>" + answers[i] + "</p>";
                        }
                    }
                    Log.e("checkResult", result);

                    // Html.fromHtml is used only when the text contains these tags; any other text
                    // is set unchanged.
                    if (result.contains("<p>") || result.contains("<b>")) {
                        request_description.setText(Html.fromHtml(result));
                    } else {
                        request_description.setText(result);
                    }

                } else {
                    if (myRequestInfo.getRequestDescription().contains("<p>") || myRequestInfo.getRequestDescription().contains("<b>")) {
                        request_description.setText(Html.fromHtml(myRequestInfo.getRequestDescription()));
                    } else {
                        request_description.setText(myRequestInfo.getRequestDescription());

                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                if (myRequestInfo.getRequestDescription().contains("<p>") || myRequestInfo.getRequestDescription().contains("<b>")) {
                    request_description.setText(Html.fromHtml(myRequestInfo.getRequestDescription()));
                } else {
                    request_description.setText(myRequestInfo.getRequestDescription());

                }
            }


            // The close text stays visible only for status 3. Its click, like the menu's close
            // item, goes through closeRequest, which offers cancellation only for status 0.
            if (myRequestInfo.getStatus() != 3) {
                close_request_btn.setVisibility(View.GONE);
            }

            assign_to.setText(myRequestInfo.getJobAssignedTo());

            category.setText(myRequestInfo.getServiceName());

            close_request_btn.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View arg0) {

                    closeRequest();

                }
            });

            // fromRequestList is consumed here, so the pet list region is shown or hidden only on
            // the first init after a list or deep link sets the flag. A null personal items info
            // leaves the region as the layout has it.
            if (MyApplication.fromRequestList) {
                MyApplication.fromRequestList = false;
                try {
                    if (myRequestInfo.getPersonalItemsInfo() != null) {
                        if (myRequestInfo.getPersonalItemsInfo().getItems().size() > 0) {
                            pet_list_region.setVisibility(View.VISIBLE);
                        } else {
                            pet_list_region.setVisibility(View.GONE);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Localized title of the pet list
             */

            switch (globV.getMyLocale()) {
                case "en":
                case "de":
                case "es":
                case "ja":
                case "sk":
                case "cs":
                case "fr": {
                    String s = new DbUtils().getUsername() + "'s " + RequestInfoActivity2.this.getString(R.string.pet);
                    pet_list_title.setText(s);
                    break;
                }
                case "pt": {
                    String s = new DbUtils().getUsername() + " " + RequestInfoActivity2.this.getString(R.string.pet);
                    pet_list_title.setText(s);
                    break;
                }
                case "it": {
                    String s = new DbUtils().getUsername() + " di " + RequestInfoActivity2.this.getString(R.string.pet);
                    pet_list_title.setText(s);
                    break;
                }
                case "ru":
                case "th":
                case "zh":
                case "zhTw":
                    break;
                default: {
                    if (Locale.getDefault().getLanguage().equals("en")) {
                        String s = new DbUtils().getUsername() + "'s " + RequestInfoActivity2.this.getString(R.string.pet);
                        pet_list_title.setText(s);
                    } else {
                        String s = new DbUtils().getUsername() + " " + RequestInfoActivity2.this.getString(R.string.pet);
                        pet_list_title.setText(s);
                    }
                    break;
                }
            }

            // The adapter's delete callback does nothing on this screen. When personal items info
            // is null, adapter2 is not rebuilt, and setAdapter below receives whatever adapter2
            // already holds, which is null on the first load.
            if (myRequestInfo.getPersonalItemsInfo() != null) {
                adapter2 = new RViewMyPetLoadMoreAdapter(myRequestInfo.getPersonalItemsInfo(), myRequestInfo.getPersonalItemsInfo().getItems(), pet_list, RequestInfoActivity2.this, false, new ArrayList<>()) {

                    @Override
                    public void delete(final int position, int tip_flag) {

                    }
                };
            }
            pet_list.setAdapter(adapter2);
            // Triggers onPrepareOptionsMenu, which shows the close item.
            RequestInfoActivity2.this.invalidateOptionsMenu();


            // For deep links the edit button follows the loaded request's status, replacing the
            // choice myOnCreate made from the intent.
            if (fromDeepLink) {
                if (myRequestInfo.getStatus() == 0) {
                    edit_btn.setVisibility(View.VISIBLE);
                } else {
                    edit_btn.setVisibility(View.GONE);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // These lines run even after an exception above, so the spinner stops and the panel is
        // shown in every case.
        spinner.setRefreshing(false);
        spinner.setEnabled(false);
        scrollView_panel.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the request's coordinates to ClientMapActivity as strings under location_lat and
     * location_long; it needs myRequestInfo to be loaded.
     */
    private void openMap() {
        Intent i = new Intent(RequestInfoActivity2.this, ClientMapActivity.class);
        i.putExtra("location_lat", String.valueOf(myRequestInfo.getLatitude()));
        i.putExtra("location_long", String.valueOf(myRequestInfo.getLongitude()));
        startActivity(i);
    }

    /**
     * Sends the same extras as openMap, taken from the job's request info; it needs myTaskInfo to
     * be loaded.
     */
    private void openMap2() {
        Intent i = new Intent(RequestInfoActivity2.this, ClientMapActivity.class);
        i.putExtra("location_lat", String.valueOf(myTaskInfo.getRequestInfo().getLatitude()));
        i.putExtra("location_long", String.valueOf(myTaskInfo.getRequestInfo().getLongitude()));
        startActivity(i);
    }

    /**
     * Fills the job view from myTaskInfo, using the same try-then-show pattern as init: an
     * exception skips the remaining bindings, but the spinner and panel lines still run.
     */
    public void init2() {
        try {


            ArrayList<RequestImage> requestImage = myTaskInfo.getRequestInfo().getRequestImage();

            // The status button follows the acceptance status. 0 shows interest, 1 pending, and 3
            // in progress or completed according to the completion status. 2, 4, 5, 6 and 7 show
            // rejected and remove any click listener. Other values, and a completion status other
            // than 0 or 1, leave the button unchanged.
            switch (myTaskInfo.getAcceptanceStatus()) {
                case 0:
                    btn_status.setText(getResources().getString(R.string.interest_button));
                    btn_status.setBackgroundColor(Color.parseColor("#64bfff"));
                    break;
                case 1:
                    btn_status.setText(getResources().getString(R.string.job_list__status_pending));
                    btn_status.setBackgroundColor(Color.parseColor("#ffffcc33"));
                    break;
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                    btn_status.setText(getResources().getString(R.string.job_list__status_rejected));
                    btn_status.setBackgroundColor(Color.parseColor("#6e0101"));
                    btn_status.setOnClickListener(null);
                    break;
                case 3:
                    if (myTaskInfo.getCompletionStatus() == 0) {
                        btn_status.setText(getResources().getString(R.string.job_list__status_in_progress));
                        btn_status.setBackgroundColor(Color.parseColor("#4996cc"));
                    } else if (myTaskInfo.getCompletionStatus() == 1) {
                        btn_status.setText(getResources().getString(R.string.job_list__status_completed));
                        btn_status.setBackgroundColor(Color.parseColor("#4ebb65"));
                    }
                    break;
                default:
                    break;
            }


            txt_currency.setText(CurrencyUtil.getCurrencyPlusId(ctx, String.valueOf(myTaskInfo.getRequestInfo().getBudgetCurrency())));
            // A zero budget shows a single "-" here, unlike the enlarged "-No Budget-" label in
            // init.
            txt_budget.setText(myTaskInfo.getRequestInfo().getBudget() == 0 ? "-" : "" + myTaskInfo.getRequestInfo().getBudget());
            request_location.setText(myTaskInfo.getRequestInfo().getFullAddress());
            // Job dates show the weekday, full month, day and 12-hour time, with no year.
            request_date.setText(DateUtils.convertToNormalTimezone(myTaskInfo.getRequestInfo().getRequiredTime(), "EEEE, LLLL d, h:mm a"));

            // The job view shows the job's own id as its reference, not the request reference.
            ref_number.setText("" + myTaskInfo.getId());

            if (hideMaps) {
                requestRowRegion.setVisibility(View.VISIBLE);
            } else {
                requestRowRegion.setVisibility(View.GONE);
            }

            // Only the first request image is used. An empty list throws here, and the catch then
            // skips the image and the description, while the spinner and panel lines after it
            // still run.
            imgURL = requestImage.get(0).getHref();

            // Any URL containing "default", in any letter case, hides the image instead of loading
            // it.
            if (imgURL.toLowerCase().contains("default")) {
                request_image.setVisibility(View.GONE);
            } else {
                RapidImageLoader.display(request_image, imgURL, R.drawable.image_placeholder);
            }

            // The description only passes through EmojiUtil.decode; there is none of the question
            // JSON or HTML handling that init applies.
            request_description.setText(EmojiUtil.decode(myTaskInfo.getRequestInfo().getRequestDescription()));


        } catch (Exception e) {
            e.printStackTrace();
        }

        spinner.setRefreshing(false);
        spinner.setEnabled(false);
        scrollView_panel.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse-geocodes the coordinates in the background. It shows the city, or the country when
     * the city is empty, and lets a tap open the map at those coordinates. If either coordinate
     * string equals "0.0", the lookup is skipped and the location text stays untouched.
     */
    private void setAddrText(final String myLat, final String myLng) {
        if (!myLat.equals("0.0") && !myLng.equals("0.0")) {
            new AsyncTask<String, Void, String>() {


                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected void onPostExecute(String result) {

                    super.onPostExecute(result);

                    // A null map, or one without full_address, shows the location-not-available
                    // text and adds no click listener.
                    if (addr != null && addr.get("full_address") != null) {
                        if (addr.get("city").equals("")) {
                            request_location.setText(addr.get("country"));
                        } else {
                            request_location.setText(addr.get("city"));
                        }
                        request_location.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View arg0) {

                                Intent i = new Intent(RequestInfoActivity2.this, ClientMapActivity.class);
                                i.putExtra("location_lat", myLat);
                                i.putExtra("location_long", myLng);
                                startActivity(i);
                            }
                        });
                    } else {
                        request_location.setText(getString(R.string.location_not_available));
                    }
                }

                @Override
                protected String doInBackground(String... arg0) {

                    try {
                        // The backend geocoder is tried first, and GeoCodeAddress is the fallback
                        // when it throws. The result goes into the addr field, which onPostExecute
                        // reads on the main thread after doInBackground returns.
                        addr = MapUtils.GeoCodeAddressBackEndNew(Double.valueOf(myLat), Double.valueOf(myLng), globV, RequestInfoActivity2.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("gotError", "got error on Geocode " + e);
                        addr = MapUtils.GeoCodeAddress(myLat, myLng, globV);

                    }
                    return null;
                }

            }.execute();
        }
    }

    /**
     * Performs the same lookup and display as setAddrText but on the calling thread, which blocks
     * until the geocoder returns. Its local addr map hides the field. lat and lng are stored in
     * fields so the click listener opens the map at them.
     */
    private void setRequestLocation() {
        lat = String.valueOf(myRequestInfo.getLatitude());
        lng = String.valueOf(myRequestInfo.getLongitude());
        HashMap<String, String> addr = new HashMap<>();

        try {
            addr = MapUtils.GeoCodeAddressBackEndNew(myRequestInfo.getLatitude(), myRequestInfo.getLongitude(), globV, RequestInfoActivity2.this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("gotError", "got error on Geocode " + e);
            addr = MapUtils.GeoCodeAddress(lat, lng, globV);

        }

        if (addr != null && addr.get("full_address") != null) {
            if (addr.get("city").equals("")) {
                request_location.setText(addr.get("country"));
            } else {
                request_location.setText(addr.get("city"));
            }
            request_location.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View arg0) {

                    Intent i = new Intent(RequestInfoActivity2.this, ClientMapActivity.class);
                    i.putExtra("location_lat", lat);
                    i.putExtra("location_long", lng);
                    startActivity(i);
                }
            });
        } else {
            request_location.setText(getString(R.string.location_not_available));
        }
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The close item is made visible each time the menu is prepared, including after init
        // calls invalidateOptionsMenu.
        menu.findItem(R.id.action_close).setVisible(true);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.request_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item other than close and show_responses, the up arrow included, goes back; each
        // case returns true.
        switch (id) {
            case R.id.action_close:
                closeRequest();
                break;
            case R.id.show_responses:
                // Acts only if init has set the status button's listener; the job view never sets
                // one.
                btn_status.performClick();
                break;
            default:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Opens the edit screen with myRequestInfo under REQUEST_INFO and EDIT_REQUEST true, after
     * raising the global editFromRequestList flag. It needs the request view to have loaded.
     */
    private void editRequest() {
        MyApplication.editFromRequestList = true;
        Intent intent = new Intent(getApplicationContext(), StoryActivity3.class);
        intent.putExtra("REQUEST_INFO", myRequestInfo);
        intent.putExtra("EDIT_REQUEST", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // After a wish story flow, back opens HomeActivity on the request page, clearing
        // activities above it, and finishes this one; otherwise back behaves normally.
        // onBackPressToActivityOnly is set on both paths.
        if (MyApplication.fromWishStory) {
            MyApplication.fromWishStory = false;
            MyApplication.goToReqActivityPage = true;
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
        MyApplication.onBackPressToActivityOnly = true;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Gallery and camera results are routed to
        // cameraHelper by its own request codes, and failures while handling a camera result are
        // caught.
        if (resultCode == RESULT_OK) {
            if (requestCode == cameraHelper.SELECT_FILE) {
                cameraHelper.onSelectFromGalleryResult(data);
            } else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                try {
                    cameraHelper.onCaptureImageResult(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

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


    //================FB Share==========//
    public void fbShare() {
        // Builds a link share whose quote is the title and description, with imgURL as the image
        // and url as the link, and shows it through shareDialog.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(title + "\n" + desc)
                .setImageUrl(Uri.parse(imgURL))
                .setContentUrl(Uri.parse(url))
                .build();

        shareDialog.show(content);
    }

    //================GPLUS Share==========//
    public void gPlusShare() {
        // Shares plain text joining title and desc with no separator, started for a result under
        // request code 0.
        startActivityForResult(new PlusShare.Builder(this)
                .setType("text/plain")
                .setText(title + desc)
                .setContentUrl(Uri.parse(url))
                .getIntent(), 0);
    }

    //================TWITTER Share==========//
    public void twitterShare() {
        // The tweet text is the title, a newline and url, appended to the intent address; the VIEW
        // intent opens whichever app handles that link.
        String tweetUrl = "https://twitter.com/intent/tweet?source=webclient&text="
                + Uri.parse(title + "\n" + url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(tweetUrl));
        startActivity(intent);
    }

    //================CLIPBOARD Share==========//
    public void clipBoardShare() {
        ClipboardManager clipboard =
                (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // title becomes the clip's label and desc the copied text.
        ClipData clip = ClipData.newPlainText(title, desc);
        clipboard.setPrimaryClip(clip);
    }

    //================OTHERS Share==========//
    public void othersShare() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The subject gets the title; the body joins title, description and url on separate lines
        // and passes them through EmojiUtil.decode.
        shareIntent.putExtra(Intent.EXTRA_TEXT, EmojiUtil.decode(title + "\n" + desc + "\n" + url));
        startActivity(shareIntent);
    }

    /**
     * The dialog offers one item, so which is always 0 and clickAction calls othersShare.
     * Exceptions while building the dialog are dropped.
     */
    private void showOptionsDialog() {
        try {
            CharSequence colors[] = new CharSequence[]{"Share"};

            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setItems(colors, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clickAction(which);
                }
            });
            builder.show();
        } catch (Exception ex) {

        }
    }

    private void clickAction(int value) {
        try {
            // Every index, unknown ones included, leads to othersShare; case 2 falls through to
            // default.
            switch (value) {
                case 0:
                    othersShare();
                    break;
                case 1:
                    othersShare();
                    break;
                case 2:
                    othersShare();
                default:
                    othersShare();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeRequest() {
        try {
            // Only status 0 offers cancellation, through a yes/no dialog. Any other status shows
            // the job-booked note with the request reference.
            if (myRequestInfo != null && myRequestInfo.getStatus() == 0) {
                final PrettyDialog pDialog = new PrettyDialog(this);
                pDialog
                        .setMessage(getResources().getString(R.string.cancel_request2))
                        .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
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
                                        // delete starts the cancellation before the dialog is
                                        // dismissed.
                                        delete();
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
            } else {
                PopUpMsg.customeSendReasonCancel(this, getResources().getString(R.string.note), getResources().getString(R.string.job_booked), myRequestInfo.getRequestReference());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the loaded request through RequestCancelTask2, after setting MyApplication.requestID
     * to the request's id. On success it flags the request list and inbox for refresh and goes
     * back through onBackPressed, so the wish-story path also applies. On failure it shows a
     * dialog offering the support chat.
     */
    private void delete() {

        MyApplication.requestID = String.valueOf(myRequestInfo.getId());
        new RequestCancelTask2(RequestInfoActivity2.this, true) {


            @Override
            public void OnApiResult(int tag, int result, String reason) {
                if (result == 1) {
                    MyApplication.updateRequestList = true;
                    MyApplication.updateRequestInbox = true;
                    RequestInfoActivity2.this.onBackPressed();
                } else {
                    final PrettyDialog pDialog = new PrettyDialog(RequestInfoActivity2.this);
                    pDialog
                            .setTitle(RequestInfoActivity2.this.getString(R.string.confirmation))
                            .setMessage(RequestInfoActivity2.this.getString(R.string.alert_paypal))
                            .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .addButton(
                                    RequestInfoActivity2.this.getString(R.string.contact_support2),
                                    R.color.pdlg_color_white,
                                    R.color.brametor_accent_color,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            RequestInfoActivity2.this.startActivity(new Intent(ctx, SupportChatUser.class));
                                            pDialog.dismiss();
                                        }
                                    }
                            )
                            .addButton(
                                    RequestInfoActivity2.this.getString(R.string.not_now),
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
            }
        }.callApi();
    }

    private void setReviewRegion() {
    }
}
