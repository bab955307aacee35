package com.brametor.android.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.plus.PlusShare;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dialog.DialogBox;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.RViewMyPetLoadMoreAdapter;
import com.brametor.android.listAdapter.ReviewListSimpleAdapter;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.quotesInfo.Item;
import com.brametor.android.model.retrieveApplicantOffer.ServiceInfo;
import com.brametor.android.model.retrieveTasks.RequestorInfo;
import com.brametor.android.model.retrieveTasks.ReviewItems;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.FirstQuoteTask;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.task.GetUserBizProfile;
import com.brametor.android.task.JobArchiveTask2;
import com.brametor.android.task.JobRejectTask2;
import com.brametor.android.task.SendUserReportTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.GoToTabsHomeActivity.GoToTabsHomeActivity;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.TextDrawable;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TooltipHelper;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen showing one job request from the provider's side, loaded by the id in
 * MyApplication.taskID. It offers sending a quote, chatting, rejecting, archiving or cancelling,
 * and reporting, depending on the job's acceptance and completion status.
 */
public class UserRequestInfoActivity extends AppCompatActivity implements ConstantUtil {

    ActionBar actionBar;
    private TextView lbl_service_name, chat_text, request_description, request_location, request_date;
    TextView category, assign_to;
    private TextView ref_number;
    TextView btn_status;
    TextView pet_list_title;
    TextView posted_date_txt;
    RecyclerView pet_list;
    ImageView circleImageView;
    ImageView request_image;
    private Button decline_btn, retry_btn;
    private TextView user_name;
    TextView txt_currency;
    private LinearLayout assign_to_region;
    private LinearLayout user_info_region;
    private LinearLayout comment_region;
    private LinearLayout no_internet;
    private LinearLayout pet_list_region;
    private TextView distance;
    CameraHelper cameraHelper;
    DbUtils dbUtils;
    SimpleDraweeView user_avatar;
    private ListView comment_list;
    private Context ctx;
    MyApplication globV;
    private final int PERMISSION_ALL = 111;
    String json;
    private ScrollView scrollView_panel;
    Dialog d;

    LinearLayoutManager mlayoutManager;
    RViewMyPetLoadMoreAdapter adapter2;

    TextView txt_budget;
    boolean isCategoryMatched = false;
    private String lat, lng;

    Service selectedService = new Service();
    AccountInfo accountInfo;
    ReviewInfo reviewInfo;
    ReviewListSimpleAdapter adapter;
    TaskItems responseItems;
    ServiceInfo serviceInfo;
    RequestorInfo userInfo;
    ArrayList<ReviewItems> reviewItems;
    String xuuid;

    String[] path = null;
    String imgURL;

    int SELECT_CAMERA_REQUEST_CODE = 1, SELECT_GALLERY_REQUEST_CODE = 2, CROP_PICTURE_REQUEST_CODE = 4;

    TooltipHelper tooltipHelper;
    TextView empty_text_for_tooltips;

    HashMap<String, String> addr;

    private SwipeRefreshLayout spinner;

    String name = "";
    // share
    String proTitle = "\"%s\" is now on Quickhire! Get MYR10 discount if you are the first 2 users to hire and review us. ";
    String desc = "";
    ShareDialog shareDialog;
    String url = "http://quickhire.example/app";

    TextView close_request_btn;

    // 0:interest; 1: pending 2: Rejected; 3: Accepted
    int acceptanceStatus = 0;
    String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    String title;

    // random range used for the hiring chance percentage
    private int MAX_RANDOM = 45;
    private int MIN_RANDOM = 35;

    /**
     * True only when every permission is granted. It is also true for a null context, a null array
     * or API levels below 16, so callers then skip the runtime request.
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
        // An empty permissions array also ends here with true.
        return true;
    }

    /**
     * A grant or denial triggers no follow-up work, and other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }

        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate() and setContentView(), so whatever it applies to this
        // activity is in place before the layout inflates.
        new ThemeHelper(getApplicationContext(),this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_info2);
        try {
            // Portrait is requested on every release except exactly API 26. That release can throw
            // when a translucent activity asks for a fixed orientation, and the try covers any
            // other failure.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            Window window = this.getWindow();
            View decor = this.getWindow().getDecorView();

            // Dark status-bar icons need API 23. Older releases clear the flags and keep their
            // default status-bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // Assumes a theme with an action bar; a null bar throws here, outside any try.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.job_details_tab_name);

        Log.e("CLASS",""+getClass().getSimpleName());

        try {
            String action = "";
            action = getIntent().getAction();
            String data = "";
            data = getIntent().getDataString();
            RapidLogger.e("checkIntent", data + " && " + action);
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                if (data.contains("jobId=")) {
                    // Takes the last "jobId=" occurrence; substring(6) drops the six characters of
                    // "jobId=". For example "...?jobId=123&x=1" yields "123"; anything from the
                    // next '&' on is dropped.
                    String task_id = data.substring(data.lastIndexOf("jobId="));
                    MyApplication.taskID = task_id.substring(6).split("&")[0];
                    RapidLogger.e("checkIntent", task_id);
                    RapidLogger.e("checkIntent", MyApplication.taskID);
                } else if (data.contains("id=")) {
                    String task_id = data.substring(data.lastIndexOf("id="));
                    MyApplication.taskID = task_id.substring(3).split("&")[0];
                    RapidLogger.e("checkIntent", task_id);
                    RapidLogger.e("checkIntent", MyApplication.taskID);
                } else {
                    // A view link with no id sends the user to the activities tab. Execution still
                    // continues into myOnCreate() and load() below.
                    MyApplication.goToJobActivityPage = true;
                    MyApplication.updateTaskList = true;
                    MyApplication.goToActivityTab = true;
                    GoToTabsHomeActivity.GoToIntentMenu(this, HomeActivity.class);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // Views and globV must be bound first: userInfoProfile() reads globV, and load()'s
        // callback calls init(), which writes to every view.
        myOnCreate();
        userInfoProfile();
        // load() reads the job id from MyApplication.taskID, which the deep-link branch above may
        // have just replaced.
        load();

    }

    /**
     * All initialization code goes here
     */
    protected void myOnCreate() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        try{
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }catch (Exception e)
        {
            e.printStackTrace();
        }



        ctx = getApplicationContext();
        globV = (MyApplication) getApplication().getApplicationContext();

        spinner = (SwipeRefreshLayout) findViewById(R.id.business_profile_progress_bar);
        spinner.setRefreshing(true);
        spinner.setColorSchemeResources(android.R.color.holo_purple);
        txt_currency = (TextView)findViewById(R.id.currency);
        chat_text = (TextView) findViewById(R.id.chat_text);
        txt_budget = (TextView) findViewById(R.id.budget);
        empty_text_for_tooltips = (TextView)findViewById(R.id.empty_text_for_tooltips);
        btn_status = (TextView) findViewById(R.id.status);
        user_name = (TextView) findViewById(R.id.user_name);
        user_avatar = (SimpleDraweeView) findViewById(R.id.user_avatar);
        user_info_region = (LinearLayout) findViewById(R.id.user_info_region);
        image_distance = (ImageView)findViewById(R.id.image_distance);
        distance = (TextView)findViewById(R.id.distance);
        distance.setVisibility(View.VISIBLE);
        comment_list = (ListView)findViewById(R.id.comment_list);
        comment_region = (LinearLayout) findViewById(R.id.comment_region);
        comment_region.setVisibility(View.GONE);
        lbl_service_name = (TextView) findViewById(R.id.profile_username);
        lbl_service_name.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }
        });
        request_description = (TextView) findViewById(R.id.description);
        request_location = (TextView) findViewById(R.id.location);
        request_date = (TextView) findViewById(R.id.date);
        ref_number = (TextView) findViewById(R.id.ref_number_txt);
        category = (TextView) findViewById(R.id.category);

        close_request_btn = (TextView)findViewById(R.id.close_request_btn);

        posted_date_txt = (TextView) findViewById(R.id.posted_date_txt);

        //retry part
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);

        decline_btn = (Button) findViewById(R.id.decline_btn);

        assign_to_region = (LinearLayout)findViewById(R.id.assign_to_region);
        assign_to_region.setVisibility(View.VISIBLE);
        assign_to = (TextView)findViewById(R.id.assign_to);

        // load pet list
        pet_list_region = (LinearLayout)findViewById(R.id.pet_list_region);
        pet_list = (RecyclerView)findViewById(R.id.pet_list);
        pet_list_title = (TextView)findViewById(R.id.pet_list_title);

        mlayoutManager = new LinearLayoutManager(this);

        pet_list.setLayoutManager(mlayoutManager);
        // The list sits inside a ScrollView; nested scrolling is off so the outer view does all
        // the scrolling.
        pet_list.setNestedScrollingEnabled(false);
        pet_list.setHasFixedSize(true);

        circleImageView = (ImageView) findViewById(R.id.profile_avatar);

        circleImageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }
        });
        request_image = (ImageView) findViewById(R.id.my_request_image);
        request_image.setVisibility(View.GONE);
        scrollView_panel = (ScrollView) findViewById(R.id.profile_layout);
        scrollView_panel.setVisibility(View.GONE);

        // retry part
        retry_btn = (Button) findViewById(R.id.retry_btn);

        no_internet.setVisibility(View.GONE);
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setRefreshing(true);
                load();
                Log.e("btn", "click");
                no_internet.setVisibility(View.GONE);
            }
        });

        close_request_btn.setVisibility(View.GONE);
        // The button is hidden by every branch of init(); its tap goes to the same dialog chooser
        // as the decline button.
        close_request_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                    longClickItem();
            }
        });

        cameraHelper = new CameraHelper(this);

        dbUtils = new DbUtils();

        // show tips when first entry
        DialogBox d = new DialogBox(this);
        // The tips dialog appears only while that stored preference is set.
        if (d.getDialogPref(2)) {
            d.TIPS(getString(R.string.created_service_title),
                    getString(R.string.created_service_subtitle));
        }

        // icons
        Typeface fontAwesomeFont = FontManager.getTypeface(this,
                "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.favourite),
                fontAwesomeFont);

        Typeface fontAwesomeFont2 = FontManager.getTypeface(this,
                "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(
                findViewById(R.id.request_description_icon), fontAwesomeFont2);

decline_btn.setOnClickListener(new OnSingleClickListener() {
    @Override
    public void onSingleClick(View v) {
        longClickItem();
    }
});


    }

    /**
     * Chooses the confirmation for decline, close_job and close_request_btn. Status 0 or 1 offers
     * reject; 3 with completion 0 opens the cancel-reason flow; 3 completed or any other status
     * offers archive.
     */
    private void longClickItem() {
        try {
            String jobReject = getString(R.string.decline_task);
            String jobArchive = getString(R.string.archive_task);
            String jobCancel = getString(R.string.mytask_hired_reject_msg);
            // Shadows the field, so the restored instance state is not consulted here. A tap
            // before the first load throws NullPointerException and is swallowed below.
            int acceptanceStatus = responseItems.getAcceptanceStatus();
            if (acceptanceStatus != 0) {
                if (acceptanceStatus == 1) {
                    cancel2(jobReject);
                } else {
                    if (acceptanceStatus != 3) {
                        cancel(jobArchive);
                    } else {
                        int completionStatus = responseItems.getCompletionStatus();
                        if (completionStatus != 0) {
                            cancel(jobArchive);
                        } else {
                            cancel3(jobCancel, false);
                        }

                    }
                }
            } else {
                cancel2(jobReject);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reloads when the app-wide list flag is set and this screen was not opened from the jobs
        // tab list, or when checkingQuote() marked needRefresh before leaving. onResume also runs
        // right after onCreate, so the first resume can trigger a second load.
        if ((MyApplication.updateTaskList && !MyApplication.fromJobsTabList) || needRefresh) {
            // Both flags are cleared on every resume so the next resume does not reload again
            // without cause.
            needRefresh = false;
            MyApplication.fromJobsTabList = false;
            load();
        }else{
            MyApplication.fromJobsTabList = false;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // This overload is invoked only for activities declared with a persistable mode.
        // responseItems must already be loaded here, since it is read without a null check.
        outState.putParcelable("responseItems", responseItems);
        outState.putInt("acceptanceStatus", responseItems.getAcceptanceStatus());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, which is the interest state.
        acceptanceStatus = savedInstanceState.getInt("acceptanceStatus");
    }

    /**
     * Fetches the job again and rebuilds the screen. init() runs on every successful result, so
     * each reload re-sets listeners and texts.
     */
    public void load() {
        new GetOneJobTask2(ctx,false) {
            @Override
            public void OnApiResult(int requestID, int status, String errorMsg) {
                // Status 1 means success and 2 means the job was rejected or cancelled. Any other
                // status shows the server message only when one is supplied.
                if (status == 1) {
                    responseItems = getItems();
                    serviceInfo = getInfo();
                    // Requires requestInfo and requestorInfo to be present; a missing one throws
                    // inside the callback, before init().
                    userInfo = responseItems.getRequestInfo().getRequestorInfo();
                    xuuid = userInfo.getId();
                    MyApplication.taskID = responseItems.getId();
                    // The app-wide ids are overwritten with the server's values, which later
                    // screens and reject or archive calls read.
                    MyApplication.userServiceId = serviceId;
                    init();
                }else if(status == 2) {
                    // The screen stays on the loading spinner because init() is not reached.
                    PopUpMsg.DialogServerMsg(UserRequestInfoActivity.this, getString(R.string.alert), getString(R.string.this_job_has_been_reject_or_cancelled));
                } else {
                    if (errorMsg != null) {
                        PopUpMsg.DialogServerMsg(UserRequestInfoActivity.this,
                                getString(R.string.alert), errorMsg);
                    } else {
                        spinner.setRefreshing(false);
                        no_internet.setVisibility(View.VISIBLE);
                    }
                }
            }
        }.callApi();
    }

    /**
     * Loads the signed-in user's own business profile, not the requester's. The local xuuid
     * shadows the field that holds the requester id.
     */
    public void userInfoProfile() {
        String xuuid = globV.getMyUUid();

        new GetUserBizProfile(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int requestID, int status, String errorMsg) {
                if (status == 1) {
                    // accountInfo and reviewInfo stay null when this call fails.
                    accountInfo = getInfo();
                    reviewInfo = accountInfo.getReviewInfo();
                }
            }
        }.callApi(xuuid);
    }

    /**
     * Sends a quote built from the single rate. On success it opens the quote list with the same
     * extras as the direct path in checkingQuote().
     */
    private void addFirstQuote(final Item quoteItem) {
        new FirstQuoteTask(this, true) {
            @Override
            public void OnApiResult(int requestID, int status,
                                    String errorMsg) {
                if (status == 1) {
                    MyApplication.fromSendQuote = true;
                    Intent intent = new Intent(getApplicationContext(), QuoteListSendingActivity.class);
                    // Duration and pet count must be numeric strings; parseInt throws
                    // NumberFormatException otherwise.
                    intent.putExtra("DURATION", Integer.parseInt(responseItems.getRequestInfo().getDuration()));
                    intent.putExtra("PET_NUM", Integer.parseInt(responseItems.getRequestInfo().getPetCount()));
                    intent.putExtra("PARSING_TASKITEMS", responseItems);
                    startActivity(intent);
                } else {
                    if (errorMsg != null) {
                        PopUpMsg.DialogServerMsg(UserRequestInfoActivity.this,
                                getString(R.string.alert), errorMsg);
                    } else {
                        PopUpMsg.DialogServerMsg(UserRequestInfoActivity.this,
                                getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(quoteItem);
    }

    /**
     * Routes a quote by how many rates the provider has. With none, a rate is created first; with
     * one and no quote yet, a quote is built and sent directly; with one and an existing quote,
     * the list opens; with several, a rate is chosen from the list.
     */
    private void checkingQuote() {
        // Makes onResume reload the job when the user returns from any of the quote screens.
        needRefresh = true;
        MyApplication.quoteCount = responseItems.getQuoteCount();
        MyApplication.userServiceId = responseItems.getServiceInfo().getId() + "";
        MyApplication.fromSendQuote = true;
        // Every branch below parses duration and pet count, so both must be numeric.
        if (responseItems.getRatesCount() == 0) {
            Intent i = new Intent(getApplicationContext(), AddServicesRateActivity.class);
            i.putExtra("MAKE_QUOTE", true);
            i.putExtra("SERVICE_TYPE", responseItems.getRequestInfo().getServiceName());
            i.putExtra("UNIT_TYPE", responseItems.getServiceInfo().getRatesInfo().getUnitType());
            i.putExtra("DURATION", Integer.parseInt(responseItems.getRequestInfo().getDuration()));
            i.putExtra("PET_NUM", Integer.parseInt(responseItems.getRequestInfo().getPetCount()));
            startActivity(i);
        } else if (responseItems.getRatesCount() == 1) {
            if (responseItems.getQuoteCount() == 0) {
                Item quoteItem = new Item();
                quoteItem.setQuoteCurrencyId(responseItems.getServiceInfo().getRatesInfo().getItems().get(0).getRatesCurrencyId());
                quoteItem.setQuoteAmount(responseItems.getServiceInfo().getRatesInfo().getItems().get(0).getRatesAmount());
                quoteItem.setQuoteDescription(responseItems.getServiceInfo().getRatesInfo().getItems().get(0).getRatesDescription());
                quoteItem.setQuoteTitle(responseItems.getServiceInfo().getRatesInfo().getItems().get(0).getRatesTitle());
                // Type 0 marks a quote taken straight from a saved rate; unit and service come
                // from the same rate info.
                quoteItem.setQuoteType(0);
                quoteItem.setQuoteUnit(responseItems.getServiceInfo().getRatesInfo().getUnitType());
                quoteItem.setQuoteUnitServiceId(responseItems.getServiceInfo().getServiceId());
                addFirstQuote(quoteItem);
            } else {
                Intent intent = new Intent(getApplicationContext(), QuoteListSendingActivity.class);
                intent.putExtra("DURATION", Integer.parseInt(responseItems.getRequestInfo().getDuration()));
                intent.putExtra("PET_NUM", Integer.parseInt(responseItems.getRequestInfo().getPetCount()));
                intent.putExtra("PARSING_TASKITEMS", responseItems);
                startActivity(intent);
            }
        } else {
            Intent i = new Intent(getApplicationContext(), RateListActivity.class);
            i.putExtra("EDIT_RATES_LIST", true);
            i.putExtra("MAKE_QUOTE", true);
            i.putExtra("DURATION", Integer.parseInt(responseItems.getRequestInfo().getDuration()));
            i.putExtra("PET_NUM", Integer.parseInt(responseItems.getRequestInfo().getPetCount()));
            i.putExtra("SERVICE-ID", responseItems.getServiceInfo().getServiceId());
            i.putExtra("PARSING_TASKITEMS", responseItems);
            startActivity(i);
        }
    }

    /**
     * Only ctx is used from the arguments. The title, message and button texts are fixed
     * resources.
     */
    public void msgWithFinish2Button(Activity ctx, String title, final String msg, String btnOkText, String instruction, String tnc) {
        try {
            PrettyDialog pDialog = new PrettyDialog(this)
                    .setTitle(getString(R.string.tips))
                    .setMessage(getString(R.string.chance_for_getting_job))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    });
            pDialog.addButton(
                    getString(R.string.btn_why_need_review),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            String review = "https://sitterblog.example/blog/pet-sitter-resources/why-pet-sitting-and-dog-boarding-reviews-are-important";
                            // Only "zh" and "zhTw" switch to the Chinese article; the other listed
                            // locales keep the English link.
                            switch (globV.getMyLocale()) {
                                case "en":
                                    break;
                                case "pt":
                                    break;
                                case "de":
                                    break;
                                case "es":
                                    break;
                                case "ja":
                                    break;
                                case "sk":
                                    break;
                                case "it":
                                    break;
                                case "cs":
                                    break;
                                case "fr":
                                    break;
                                case "ru":
                                    break;
                                case "th":
                                    break;
                                case "zh":
                                case "zhTw":
                                    review = "https://hk.sitterblog.example/blog/寵物保姆資源/為什麼寵物坐和狗寄宿評論是重要的";
                                    break;
                                // An unlisted app locale falls back to the device language, and
                                // only "zh" changes the link.
                                default:
                                    String lang = "en";
                                    // getLocales() exists from API 24; older releases read the
                                    // single locale field.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                                    } else {

                                        lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                                    }
                                    if (lang.equals("zh")) {
                                        review = "https://hk.sitterblog.example/blog/寵物保姆資源/為什麼寵物坐和狗寄宿評論是重要的";
                                    }
                                    break;
                                        }
                            Intent intent = new Intent(ctx,WebReviewActivity.class);
                            intent.putExtra("link",review);
                            ctx.startActivity(intent);
                            pDialog.dismiss();
                        }
                    })
                    .addButton(
                            getString(R.string.get_review),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    MyApplication.isFromJobDetail = true;
                                    showReview();
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            getString(R.string.send_quote),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // Five or more interests leads to a reminder whose button
                                    // reopens this dialog. Below five, the first-time message
                                    // leads on to checkingQuote().
                                    if(responseItems.getInterestCount() >= 5) {
                                        msgPopupCheckingQuote(UserRequestInfoActivity.this,getString(R.string.reminder_title),getString(R.string.send_quote_no_review_alert),getString(R.string.btn_understood));
                                    }else{
                                        msgPopupCheckingFirstTime(UserRequestInfoActivity.this,getString(R.string.reminder_title),getString(R.string.first_time_job_accept_message),getString(R.string.send_quote));
                                    }
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            getString(R.string.not_now),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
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
     * Its only button reopens msgWithFinish2Button. With five or more interests, Send Quote moves
     * between these two dialogs until a review button or Not Now is chosen.
     */
    public void msgPopupCheckingQuote(Activity ctx, String title, String msg, String btnOkText) {
        try {
            PrettyDialog pDialog = new PrettyDialog(ctx)
                    .setTitle(title)
                    .setMessage(msg)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    });
            pDialog.addButton(
                    btnOkText,
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            msgWithFinish2Button(UserRequestInfoActivity.this, getString(R.string.tips), getString(R.string.chance_for_getting_job), getString(R.string.get_review), getString(R.string.send_quote), getString(R.string.not_now));
                            pDialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Its button starts checkingQuote(), the path that actually sends or prepares a quote.
     */
    public void msgPopupCheckingFirstTime(Activity ctx, String title, String msg, String btnOkText) {
        try {
            PrettyDialog pDialog = new PrettyDialog(ctx)
                    .setTitle(title)
                    .setMessage(msg)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    });
            pDialog.addButton(
                    btnOkText,
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            checkingQuote();
                            pDialog.dismiss();
                        }
                    }).show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void showReview(){
        Intent intent = new Intent(getApplicationContext(), ReviewShareActivity.class);
        startActivity(intent);
    }

    /**
     * Fills every view from responseItems; runs after each successful load. The tooltip is created
     * only once per instance, so reloads do not stack tooltips.
     */
    public void init() {
        if(tooltipHelper == null) {
            // Status 0 gets the send-quote hint; 2 and 4 to 7 get none; every other value gets the
            // chat hint.
            if (responseItems.getAcceptanceStatus() == 0) {
                tooltipHelper = new TooltipHelper(empty_text_for_tooltips,getString(R.string.tap_to_send_quote),this, Tooltip.Gravity.TOP);
            } else if (responseItems.getAcceptanceStatus() == 2 ||
                    responseItems.getAcceptanceStatus() == 4 ||
                    responseItems.getAcceptanceStatus() == 5 ||
                    responseItems.getAcceptanceStatus() == 6 ||
                    responseItems.getAcceptanceStatus() == 7) {
                Log.e("WhatAreYouDoing", "notthing tooltiphelper");
            } else {
                tooltipHelper = new TooltipHelper(empty_text_for_tooltips,getString(R.string.tap_to_chat),this, Tooltip.Gravity.TOP);
            }
        }

        // nextInt(45 - 35 + 1) gives 0..10, so the number falls in 35..45 inclusive. It is drawn
        // once per init() and captured for the click listener.
        int number = new Random().nextInt(MAX_RANDOM - MIN_RANDOM + 1) + MIN_RANDOM;
        final int finalNumber = number;
        try {
            btn_status.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (responseItems.getAcceptanceStatus() == 0) {
                        AddFirebaseEventCustom.LogFirebaseEventWithName(UserRequestInfoActivity.this, "started_job_interest_pb");
                        // A request for a different service than the provider's own listing first
                        // asks which listing to reply with.
                        if(responseItems.getRequestInfo().getServiceId()!=responseItems.getServiceInfo().getServiceId()){
                            Log.e("checkNotMatch", "No Match service");
                            Intent intent = new Intent(getApplicationContext(),ListingToReplyInterestedActivity.class);
                            intent.putExtra("PARSING_TASKITEMS", responseItems);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in,
                                    R.anim.anim_out);
                        }else{
                            Log.e("checkNotMatch", "Match service");
                            String number = finalNumber + "%";

                            String currencyId = new DbUtils().getPreferredCurrency();
                            if (currencyId.equals("")) {
                                currencyId = SimCardUtil.getMobileCountryID(getApplicationContext());
                            }
                            // A positive canResponse skips both reminder dialogs and goes straight
                            // to the quote flow.
                            if (responseItems.getCanResponse() > 0) {
                                checkingQuote();
                            } else {
                                if (responseItems.getInterestCount() >= 5) {
                                    msgWithFinish2Button(UserRequestInfoActivity.this, getString(R.string.tips),
                                            getString(R.string.chance_for_getting_job),
                                            getString(R.string.get_review),
                                            getString(R.string.send_quote),
                                            getString(R.string.not_now));
                                } else {
                                    msgPopupCheckingFirstTime(UserRequestInfoActivity.this,getString(R.string.reminder_title), getString(R.string.first_time_job_accept_message), getString(R.string.send_quote));
                                }
                            }
                        }
                    } else if (responseItems.getAcceptanceStatus() == 2 ||
                            responseItems.getAcceptanceStatus() == 4 ||
                            responseItems.getAcceptanceStatus() == 5 ||
                            responseItems.getAcceptanceStatus() == 6 ||
                            responseItems.getAcceptanceStatus() == 7) {
                        Log.e("WhatAreYouDoing", "notthing button");
                    } else {
                        // Statuses 1 and 3, and any value not listed above, open the chat. The
                        // chat screen reads these app-wide fields rather than intent extras, apart
                        // from avatar and username.
                        MyApplication.taskID = responseItems.getId();
                        MyApplication.taskItemsSave = responseItems;
                        MyApplication.fromTaskInbox = true;
                        MyApplication.fromRequestInbox = false;


                        MyApplication.chatUserId = userInfo
                                .getId();
                        Intent chat_intent = new Intent(
                                UserRequestInfoActivity.this,
                                taskChatFragment2.class);
                        chat_intent.putExtra("AVATAR",
                                userInfo.getAvatarImage());
                        chat_intent.putExtra("USERNAME",
                                userInfo.getUsername());
                        startActivity(chat_intent);
                    }
                }
            });

            // The menu depends on responseItems, which just arrived, so onPrepareOptionsMenu must
            // run again.
            invalidateOptionsMenu();

            // Statuses 2 and 4 to 7 all show as rejected. A value outside 0..7 leaves the button
            // as the layout set it.
            switch (responseItems.getAcceptanceStatus() ) {
                case 0:
                {
                    btn_status.setText(getResources().getString(R.string.interest_button));
                    btn_status.setBackgroundColor(Color.parseColor("#64bfff"));
                    close_request_btn.setVisibility(View.GONE);
                    break;
                }
                case 1:
                {
                    btn_status.setText(getResources().getString(R.string.job_list__status_pending));
                    btn_status.setBackgroundColor(Color.parseColor("#ffffcc33"));
                    close_request_btn.setVisibility(View.GONE);
                    break;
                }
                case 2: case 4: case 5: case 6: case 7:
                {
                    btn_status.setText(getResources().getString(R.string.job_list__status_rejected));
                    btn_status.setBackgroundColor(Color.parseColor("#6e0101"));
                    close_request_btn.setVisibility(View.GONE);
                    break;
                }
                case 3:
                {
                    // A completion value other than 0 or 1 keeps the previous text and colour.
                    if(responseItems.getCompletionStatus() == 0) {
                        btn_status.setText(getResources().getString(R.string.job_list__status_in_progress));
                        // The decline button reads Cancel only while a hired job is in progress;
                        // longClickItem sends that case to the cancel-reason flow.
                        decline_btn.setText(R.string.cancel);
                        btn_status.setBackgroundColor(Color.parseColor("#4996cc"));
                    }else if(responseItems.getCompletionStatus() == 1)
                    {
                        btn_status.setText(getResources().getString(R.string.job_list__status_completed));
                        btn_status.setBackgroundColor(Color.parseColor("#4ebb65"));
                    }
                    close_request_btn.setVisibility(View.GONE);
                    break;
                }
            }

            // Budget

            if(responseItems.getRequestInfo().getBudget() == 0)
            {
                // A budget of 0 is shown as "-No Budget-". The text size is 20 in scaled pixels,
                // and the 40 top and bottom padding is in raw pixels.
                txt_currency.setText(CurrencyUtil.getCurrencyPlusId(ctx, String.valueOf(responseItems.getRequestInfo().getBudgetCurrency())));
                txt_budget.setText("-No Budget-");
                txt_budget.setTextSize(20);
                txt_budget.setPadding(0, 40, 0, 40);
            }else {
                txt_currency.setText(CurrencyUtil.getCurrencyPlusId(ctx, String.valueOf(responseItems.getRequestInfo().getBudgetCurrency())));
                txt_budget.setText(responseItems.getRequestInfo().getBudget() + "");
            }
            request_location.setText(responseItems.getRequestInfo().getFullAddress());
            assign_to.setText(responseItems.getRequestInfo().getJobAssignedTo());
            // Both dates use a short month name, day and year, converted by DateUtils.
            request_date.setText(DateUtils.convertToNormalTimezone(
                    responseItems.getRequestInfo().getRequiredTime(),
                    "LLL d, yyyy"));
            posted_date_txt.setText(DateUtils.convertToNormalTimezone(
                    responseItems.getRequestInfo().getCreatedDate(),
                    "LLL d, yyyy"));
            ref_number.setText(responseItems.getJobReference());


            ref_number.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Copies the job reference; the clip label is the referral_code string.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getString(R.string.referral_code),"" + responseItems.getJobReference());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ctx, getString(R.string.successfully_copy_to_clipboard), Toast.LENGTH_SHORT).show();
                }
            });

            // Requestor
            user_name.setText(responseItems.getRequestInfo()
                    .getRequestorInfo().getUsername());
            user_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
            user_avatar.setController(ImageUtils.getController(user_avatar, responseItems.getRequestInfo().getRequestorInfo().getAvatarImage(), 96, 96));
            user_info_region.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Go user details
                    MyApplication.publicUuid = xuuid;
                    // The requester id travels through MyApplication.publicUuid, not as an intent
                    // extra.
                    Intent intent = new Intent(ctx,
                            PublicUserDetailsActivity.class);
                    intent.putExtra("FROM_USER_REQUEST_INFO",true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in,
                            R.anim.anim_out);
                }
            });

            mapInit(responseItems);
            showFarLocation();

            // Json
            Log.e("checkJson", "" + responseItems.getRequestInfo().getRequestDescriptionJson());
            try {
                // Reset on every init so a reload never shows questions from an earlier response.
                // It stays an empty object unless a dateSelector entry is reached below.
                question = new JSONObject();
                if(responseItems.getRequestInfo().getRequestDescriptionJson() != null) {
                    try {
                        if (!responseItems.getRequestInfo().getRequestDescriptionJson().equals("")) {
                            JSONObject jsonObj = new JSONObject(responseItems.getRequestInfo().getRequestDescriptionJson());
                            JSONArray question_json = jsonObj.getJSONArray("question");
                            boolean isChange = false;
                            for (int i = 0; i < question_json.length(); i++) {
                                JSONObject obj = question_json.getJSONObject(i);
                                // Only dateSelector entries affect the scan; other types pass
                                // through untouched. A missing "type" key throws JSONException,
                                // which ends the whole conversion at the catch below.
                                if (obj.getString("type").equals("dateSelector")) {
                                    // A missing reply, a JSON null or the literal text "null"
                                    // stops the scan with isChange false, so nothing is written
                                    // back even if earlier dates were converted.
                                    if (obj.has("reply") && obj.getString("reply") != null && !obj.get("reply").toString().equals("null")) {
                                        // An empty reply skips validation but still stores the
                                        // array and counts as a change.
                                        if (!obj.get("reply").equals("")) {
                                            Log.e("checkChangeDate", question_json.getJSONObject(i).get("reply").toString());
                                            String reply = question_json.getJSONObject(i).get("reply").toString();
                                            // The reply must match 24-hour time with a zone
                                            // offset. Anything else stops the scan and leaves
                                            // responseItems untouched.
                                            boolean isCorrectTime = DateUtils.isThisDateValid(reply, "yyyy-MM-dd HH:mmZ");
                                            if (isCorrectTime) {
                                                Log.e("checkChangeDate", "yes change Date");
                                                // Rewrites the reply in place from "yyyy-MM-dd
                                                // HH:mmZ" to the 12-hour "yyyy-MM-dd hh:mm a" form.
                                                // Because question_json is mutated, the display
                                                // block below shows the new text even when the
                                                // write-back is skipped.
                                                String newInput = DateUtils.convertToNormalTimezone5(question_json.getJSONObject(i).get("reply").toString(), "yyyy-MM-dd HH:mmZ", "yyyy-MM-dd hh:mm a");
                                                ((JSONObject) question_json.get(i)).put("reply", newInput);
                                            } else {
                                                // an unparseable date stops the scan without converting
                                                Log.e("checkChangeDate", "no change Date");
                                                // The array is still stored so the description can
                                                // be shown, but isChange false keeps the server JSON
                                                // in responseItems unchanged.
                                                this.question.put("question", question_json);
                                                Log.e("STORY2", question_json.toString());
                                                isChange = false;
                                                break;
                                            }
                                        }
                                        this.question.put("question", question_json);
                                        Log.e("STORY2", question_json.toString());
                                        isChange = true;
                                    } else {
                                        isChange = false;
                                        break;
                                    }
                                }
                            }
                            // isChange reflects only the last dateSelector entry handled before
                            // the loop ended, not every entry.
                            if (isChange) {
                                Log.e("checkConvert", "yeah convert");
                                // After this, responseItems carries the 12-hour form, and that is
                                // what later screens receive through PARSING_TASKITEMS.
                                responseItems.getRequestInfo().setRequestDescriptionJson(question.toString());
                            } else {
                                Log.e("checkConvert", "no convert");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.e("changeDate",responseItems.toString());
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            try {
                String result = "";
                if(!question.equals("")) {
                    // Throws JSONException when no dateSelector entry stored the array into
                    // question, for example when the request has no date question at all. The
                    // catch below then shows the plain request description instead of the composed
                    // one.
                    JSONArray question_json = question.getJSONArray("question");
                    // One slot per question entry. A slot whose entry has neither a usable
                    // listingDisplay nor a usable reply stays null, and string concatenation below
                    // renders it as the text "null".
                    String[] desc = new String[question_json.length()];
                    for (int i = 0; i < question_json.length(); i++) {
                        // Display rule per entry: listingDisplay is used unless it is missing,
                        // empty or the text "null". In those cases a non-empty reply that is not
                        // "null" is used instead.
                        if(question_json.getJSONObject(i).has("listingDisplay"))
                        {
                            if(!question_json.getJSONObject(i).get("listingDisplay").toString().equals("")) {
                                if (!question_json.getJSONObject(i).get("listingDisplay").toString().equals("null")) {
                                    Log.e("checkListingDisplay", question_json.getJSONObject(i).get("listingDisplay").toString());
                                    desc[i] = question_json.getJSONObject(i).get("listingDisplay").toString();
                                } else {
                                    if (question_json.getJSONObject(i).has("reply")) {
                                        if (!question_json.getJSONObject(i).get("reply").toString().equals("") && !question_json.getJSONObject(i).get("reply").toString().equals("null")) {
                                            Log.e("checkReply", question_json.getJSONObject(i).get("reply").toString());
                                            desc[i] = question_json.getJSONObject(i).get("reply").toString();
                                        }
                                    }
                                }
                            }else{
                                if (question_json.getJSONObject(i).has("reply")) {
                                    if (!question_json.getJSONObject(i).get("reply").toString().equals("") && !question_json.getJSONObject(i).get("reply").toString().equals("null")) {
                                        Log.e("checkReply", question_json.getJSONObject(i).get("reply").toString());
                                        desc[i] = question_json.getJSONObject(i).get("reply").toString();
                                    }
                                }
                            }
                        }
                        else{
                            if (question_json.getJSONObject(i).has("reply")) {
                                if (!question_json.getJSONObject(i).get("reply").toString().equals("") && !question_json.getJSONObject(i).get("reply").toString().equals("null")) {
                                    Log.e("checkReply", question_json.getJSONObject(i).get("reply").toString());
                                    desc[i] = question_json.getJSONObject(i).get("reply").toString();
                                }
                            }
                        }
                    }


                    // Entry 0 and every even index are wrapped in bold and odd indices in
                    // paragraphs. With four entries the result is
                    // <b>d0</b><p>d1</p><b>d2</b><p>d3</p>, so the array order must alternate
                    // label and answer.
                    for (int i = 0; i < desc.length;i++)
                    {
                        if(i == 0)
                        {
                            result = "<b>"+desc[i]+"</b>";
                        }else if(i % 2 == 0)
                        {
                            result +=  "<b>"+desc[i]+"</b>";
                        }else
                        {
                            result += "<p>"+desc[i]+"</p>";
                        }
                    }
                    Log.e("checkResult",result);


                    if (result.contains("<p>") || result.contains("<b>")) {
                        request_description.setText(Html.fromHtml(result));
                    } else {
                        request_description.setText(result);
                    }
                }else{
                    if (responseItems.getRequestInfo().getRequestDescription().contains("<p>") || responseItems.getRequestInfo().getRequestDescription().contains("<b>")) {
                        request_description.setText(Html.fromHtml(responseItems.getRequestInfo().getRequestDescription()));
                    } else {
                        request_description.setText(responseItems.getRequestInfo().getRequestDescription());
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
                if (responseItems.getRequestInfo().getRequestDescription().contains("<p>") || responseItems.getRequestInfo().getRequestDescription().contains("<b>")) {
                    request_description.setText(Html.fromHtml(responseItems.getRequestInfo().getRequestDescription()));
                } else {
                    request_description.setText(responseItems.getRequestInfo().getRequestDescription());
                }
            }

            category.setText(responseItems.getRequestInfo().getServiceName());

            // The pet list visibility changes only when arriving from the job list. The flag is
            // cleared here, so later reloads leave the region as it is.
            if(MyApplication.fromJobList) {
                MyApplication.fromJobList = false;
                try {
                    if (responseItems.getRequestInfo().getPersonalItemsInfo() != null) {
                        if (responseItems.getRequestInfo().getPersonalItemsInfo().getItems().size() > 0) {
                            pet_list_region.setVisibility(View.VISIBLE);
                        } else {
                            pet_list_region.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Builds the possessive title per app locale. Russian, Chinese and Thai keep the
            // layout's title.
            String customTitle;
            switch (globV.getMyLocale()){
                case "ja": case "sk":
                    customTitle = new DbUtils().getUsername()+" "+getString(R.string.pet);
                    pet_list_title.setText(customTitle);
                    break;
                case "de":
                    customTitle = new DbUtils().getUsername()+"'s "+getString(R.string.pet);
                    pet_list_title.setText(customTitle);
                    break;
                case "fr":
                    customTitle = new DbUtils().getUsername()+"'s "+getString(R.string.pet);
                    pet_list_title.setText(customTitle);
                    break;
                case "es":
                    customTitle = new DbUtils().getUsername()+"'s "+getString(R.string.pet);
                    pet_list_title.setText(customTitle);
                    break;
                case "cs":
                    customTitle = new DbUtils().getUsername()+"'s "+getString(R.string.pet);
                    pet_list_title.setText(customTitle);
                    break;
                case "pt":
                    customTitle = new DbUtils().getUsername()+" "+getString(R.string.pet);
                    pet_list_title.setText(customTitle);
                    break;
                case "it":
                    customTitle = new DbUtils().getUsername()+" di "+getString(R.string.pet);
                    pet_list_title.setText(customTitle);
                    break;
                case "en":
                    customTitle = new DbUtils().getUsername()+"'s "+getString(R.string.pet);
                    pet_list_title.setText(customTitle);
                    break;
                case "ru":
                    break;
                case "zh":
                case "zhTw":
                    break;
                case "th":
                    break;
                default:
                    // For an unlisted app locale, only English uses "'s"; other device languages
                    // join with a space.
                    String choose_Language = Locale.getDefault().getLanguage();
                    if (choose_Language.equals("en")) {
                        customTitle = new DbUtils().getUsername()+"'s "+getString(R.string.pet);
                    } else {
                        customTitle = new DbUtils().getUsername()+" "+getString(R.string.pet);
                    }
                    pet_list_title.setText(customTitle);

                    break;
            }




            // The adapter is replaced only when personal items exist. Otherwise the previous
            // adapter, or none on the first load, stays on the list.
            if(responseItems.getRequestInfo().getPersonalItemsInfo() != null) {
                adapter2 = new RViewMyPetLoadMoreAdapter(responseItems.getRequestInfo().getPersonalItemsInfo(), responseItems.getRequestInfo().getPersonalItemsInfo().getItems(), pet_list, this,false,new ArrayList<String>()) {
                    // Empty so the pet list cannot remove items from this screen.
                    @Override
                    public void delete(int position, int id) {

                    }
                };
            }

            pet_list.setAdapter(adapter2);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after a successful load. Swipe refresh is then switched off, and reloads
        // come from the retry button or onResume.
        spinner.setRefreshing(false);
        spinner.setEnabled(false);
        scrollView_panel.setVisibility(View.VISIBLE);
    }

    GoogleMap gMap;
    SupportMapFragment fm=null;
    /**
     * The circle is drawn once per activity instance although mapInit runs on every successful
     * load. Later loads move the camera but leave the first circle where it was.
     */
    boolean checkFirstMap = false;
    public void mapInit(TaskItems responseItems){
        try {
            fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map_jobs_details);

            final String _lat = String.valueOf(responseItems.getRequestInfo().getLatitude());
            final String _lng = String.valueOf(responseItems.getRequestInfo().getLongitude());
            fm.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    try {

                        gMap = googleMap;
                        // The Maps SDK throws SecurityException here without a location
                        // permission, so the layer is enabled only once it is granted.
                        if (hasPermissions(UserRequestInfoActivity.this, PERMISSIONS)) {
                            gMap.setMyLocationEnabled(true);
                        }
                        gMap.getUiSettings().setMyLocationButtonEnabled(false);

                        // Disable gestures
                        gMap.getUiSettings().setAllGesturesEnabled(false);


                        // With all gestures off, the map is a static preview. Map and circle taps
                        // only ask for the location permission.
                        Log.e("Coordinate",_lat+","+_lng);
                        double lt = Double.parseDouble(_lat);
                        double lg = Double.parseDouble(_lng);
                        LatLng xLoc = new LatLng(lt, lg);
                        if(!checkFirstMap) {
                            checkFirstMap = true;
                            // Shows a disc of 1,500 metres radius around the point, with no
                            // marker. The stroke and fill use the same colour.
                            gMap.addCircle(new CircleOptions()
                                    .center(xLoc)
                                    .radius(1500)
                                    .strokeColor(getResources().getColor(R.color.transparent_purple))
                                    .fillColor(getResources().getColor(R.color.transparent_purple))
                                    .strokeWidth(0));
                        }

                        // Zoom 12 on the request point; this runs on every map callback, including
                        // later loads.
                        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(xLoc, 12.0f));
                        gMap.getUiSettings().setMapToolbarEnabled(false);

                        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                             public void onMapClick(LatLng point) {

                                try {
                                    Log.e("checkClick", "yeah click");
                                    // Requests the permission only when it is missing; the result
                                    // handler does nothing on grant.
                                    if (!hasPermissions(UserRequestInfoActivity.this, PERMISSIONS)) {
                                        ActivityCompat.requestPermissions(UserRequestInfoActivity.this, PERMISSIONS, PERMISSION_ALL);
                                    }
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });

                        gMap.setOnCircleClickListener(new GoogleMap.OnCircleClickListener() {
                            @Override
                            public void onCircleClick(Circle circle) {
                                try {
                                    Log.e("checkClick", "yeah click");
                                    if (!hasPermissions(UserRequestInfoActivity.this, PERMISSIONS)) {
                                        ActivityCompat.requestPermissions(UserRequestInfoActivity.this, PERMISSIONS, PERMISSION_ALL);
                                    }
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }catch (SecurityException e){
                        Log.e("NUMBERSTACKException", ""+e);
                        e.printStackTrace();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    ImageView image_distance;
    private void showFarLocation() {
        String choose_Language = globV.getMyLocale();
        // The value is treated as metres. Above 1000 it is divided into kilometres, so exactly
        // 1000 still shows as metres.
        double this_km = responseItems.getDistance() ;
        switch (choose_Language){
            case "pt":
            {

                DecimalFormat df_km = new DecimalFormat("###.#");
                // "###.#" keeps at most one decimal, drops a trailing zero and rounds half-even.
                // For example 2345 becomes "2.3", 1250 becomes "1.2", 2000 becomes "2" and 850
                // stays "850".
                if(this_km > 1000 )
                {
                    this_km = this_km/1000;
                    distance.setText(df_km.format(this_km)+" "+getString(R.string.distance_km)+" "+getString(R.string.away));
                }else {
                    distance.setText(df_km.format(this_km) +" "+getString(R.string.distance_meter)+" "+getString(R.string.away));
                }
                break;

            }
            case "de":
            case "fr":
            {
                DecimalFormat df_km = new DecimalFormat("###.#");
                if(this_km > 1000 )
                {
                    this_km = this_km/1000;
                    distance.setText(df_km.format(this_km)+" "+getString(R.string.distance_km)+" "+getString(R.string.away));
                }else {
                    distance.setText(df_km.format(this_km) +" "+getString(R.string.distance_meter)+" "+getString(R.string.away));
                }
                break;
            }
            case "cs":
            case "it":
            {
                DecimalFormat df_km = new DecimalFormat("###.#");
                if(this_km > 1000 )
                {
                    this_km = this_km/1000;
                    distance.setText(df_km.format(this_km)+" "+getString(R.string.distance_km)+" "+getString(R.string.away));
                }else {
                    distance.setText(df_km.format(this_km) +" "+getString(R.string.distance_meter)+" "+getString(R.string.away));
                }
                break;
            }
            case "es":
            {
                DecimalFormat df_km2 = new DecimalFormat("###.#");
                if(this_km > 1000 )
                {
                    this_km = this_km/1000;
                    distance.setText(df_km2.format(this_km)+" "+getString(R.string.distance_km)+" "+getString(R.string.away));
                }else {
                    distance.setText(df_km2.format(this_km)+" "+getString(R.string.distance_meter)+" "+getString(R.string.away));
                }
                break;
            }
            case "en": {
                DecimalFormat df_km2 = new DecimalFormat("###.#");
                if(this_km > 1000 )
                {
                    this_km = this_km/1000;
                    distance.setText(df_km2.format(this_km)+" "+getString(R.string.distance_km)+" "+getString(R.string.away));
                }else {
                    distance.setText(df_km2.format(this_km)+" "+getString(R.string.distance_meter)+" "+getString(R.string.away));
                }
                break;
            }
            // Russian leaves the distance text exactly as the layout set it.
            case "ru":
                break;
            // Chinese puts the "away" text first with no spaces; the other languages append the
            // unit and "away" with spaces.
            case "zh":
            case "zhTw":
            {
                DecimalFormat df_km3 = new DecimalFormat("###.#");
                if(this_km > 1000 )
                {
                    this_km = this_km/1000;
                    distance.setText(getString(R.string.away)+df_km3.format(this_km)+getString(R.string.distance_km));
                }else {
                    distance.setText(getString(R.string.away)+df_km3.format(this_km)+getString(R.string.distance_meter));
                }
                break;
            }
            case "th":
            {
                DecimalFormat df_km = new DecimalFormat("###.#");
                if(this_km > 1000 )
                {
                    this_km = this_km/1000;
                    distance.setText(df_km.format(this_km)+" "+getString(R.string.distance_km)+" "+getString(R.string.away));
                }else {
                    distance.setText(df_km.format(this_km) +" "+getString(R.string.distance_meter)+" "+getString(R.string.away));
                }
                break;
            }
            // When the app locale is none of the listed codes, the device language picks between
            // the Chinese order and the spaced order.
            default:
                String lang = Locale.getDefault().getLanguage();
                if(lang.equals("zh")) {
                    DecimalFormat df_km3 = new DecimalFormat("###.#");
                    if (this_km > 1000) {
                        this_km = this_km / 1000;
                        distance.setText(getString(R.string.away) + df_km3.format(this_km) + getString(R.string.distance_km));
                    } else {
                        distance.setText(getString(R.string.away) + df_km3.format(this_km) + getString(R.string.distance_meter));
                    }
                }else if(lang.equals("en")) {
                    DecimalFormat df_km2 = new DecimalFormat("###.#");
                    if(this_km > 1000 )
                    {
                        this_km = this_km/1000;
                        distance.setText(df_km2.format(this_km)+" "+getString(R.string.distance_km)+" "+getString(R.string.away));
                    }else {
                        distance.setText(df_km2.format(this_km)+" "+getString(R.string.distance_meter)+" "+getString(R.string.away));
                    }
                }else{
                    DecimalFormat df_km = new DecimalFormat("###.#");
                    if(this_km > 1000 )
                    {
                        this_km = this_km/1000;
                        distance.setText(df_km.format(this_km)+" "+getString(R.string.distance_km)+" "+getString(R.string.away));
                    }else {
                        distance.setText(df_km.format(this_km) +" "+getString(R.string.distance_meter)+" "+getString(R.string.away));
                    }
                }
                break;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before load() returns too. responseItems is then null, the first block throws and
        // its NullPointerException is caught, and the null branch below hides the job actions.
        MenuItem item = menu.findItem(R.id.icon_comments);

            // The chat icon is drawn from a Font Awesome glyph at 20 dp in the accent colour.
            TextDrawable drawable = new TextDrawable(getApplicationContext());
            drawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            drawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            drawable.setTypeface(FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf"));
            drawable.setText(getResources().getText(R.string.icon_comments));
            drawable.setTextColor(getResources().getColor(R.color.brametor_accent_color));
            item.setIcon(drawable);


        // The chat icon is visible only while pending (1) or accepted (3).
        try {
            if (responseItems.getAcceptanceStatus() == 1 || responseItems.getAcceptanceStatus() == 3) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }catch (NullPointerException e)
        {
            Log.e("NULLPOINTERException", ""+e);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Close and report are offered for statuses 0, 1 and 3. The decline button is hidden once
        // an accepted job is completed.
        if(responseItems != null) {
            if (responseItems.getAcceptanceStatus() == 0 ||
                    responseItems.getAcceptanceStatus() == 1 || responseItems.getAcceptanceStatus() == 3) {
                menu.findItem(R.id.close_job).setVisible(true);
                menu.findItem(R.id.report_job).setVisible(true);
                if(responseItems.getAcceptanceStatus() == 3 && responseItems.getCompletionStatus() == 1)
                {
                    decline_btn.setVisibility(View.GONE);
                }else{
                    decline_btn.setVisibility(View.VISIBLE);
                }
            } else {
                menu.findItem(R.id.close_job).setVisible(false);
                menu.findItem(R.id.report_job).setVisible(false);
                decline_btn.setVisibility(View.GONE);
            }
        }else{
            menu.findItem(R.id.close_job).setVisible(false);
            menu.findItem(R.id.report_job).setVisible(false);
            decline_btn.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_request_info_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.icon_comments:
            {
                MyApplication.taskID = responseItems.getId();
                MyApplication.taskItemsSave = responseItems;
                MyApplication.fromTaskInbox = true;
                MyApplication.fromRequestInbox = false;
                MyApplication.chatUserId = userInfo.getId();
                Intent chat_intent = new Intent(this, taskChatFragment2.class);
                chat_intent.putExtra("AVATAR", userInfo.getAvatarImage());
                chat_intent.putExtra("USERNAME", userInfo.getUsername());
                startActivity(chat_intent);
            }
                break;
            case R.id.close_job:
                longClickItem();
                break;
            case R.id.report_job: {
                checkReport(getString(R.string.report_this_review));
            }
                break;
            // The home/up arrow and any unhandled item go back.
            default:
                onBackPressed();
                break;
        }
        return true;
    }

    private void checkReport(String reason) {
        try {
            PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle(getString(R.string.note))
                    .setMessage(reason)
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
                                    if (responseItems != null) {
                                        // The job id must be numeric for parseInt. The requester's
                                        // id is reported as the partner.
                                        reportDialog(String.valueOf(responseItems.getRequestInfo()
                                                .getRequestorInfo().getId()), Integer.parseInt(responseItems.getId()));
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
                            }).show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void reportDialog(String partnerID, int jobID) {

        Log.e("checkResultuuid",partnerID);
        try {
            if (globV != null) {
                PopUpMsg.customeReport(UserRequestInfoActivity.this,
                        getResources().getString(R.string.report),
                        getResources().getString(R.string.report_alert_message),
                        partnerID, jobID, true, "job", globV);


            } else {
                // Fallback when globV was never set; the report dialog needs the application
                // object.
                globV = (MyApplication) getApplicationContext();
                PopUpMsg.customeReport(UserRequestInfoActivity.this,
                        getResources().getString(R.string.report),
                        getResources().getString(R.string.report_alert_message),
                        partnerID,jobID,true,"job",globV);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void reportJobTask(Context context,String reportType,String partnerID){
        new SendUserReportTask(UserRequestInfoActivity.this, true) {
            @Override
            public void OnApiResult(int requestID, int status,
                                    String errorMsg) {
                if (status == 1) {
                    RapidLogger.e("REPORT", "report success");
                    Toast.makeText(ctx,"Report sent",Toast.LENGTH_SHORT).show();
                } else {
                    if (errorMsg != null) {
                        PopUpMsg.DialogServerMsg(ctx,
                                ctx.getString(R.string.alert), errorMsg);
                    } else {
                        PopUpMsg.DialogServerMsg(ctx,
                                ctx.getString(R.string.alert),
                                ctx.getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(reportType, partnerID);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed(), which has already started finishing this activity.
        MyApplication.onBackPressToActivityOnly = true;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == Activity.RESULT_OK) {
            // Request codes come from the CameraHelper instance; only RESULT_OK is handled.
            if (requestCode == cameraHelper.SELECT_FILE) {
                cameraHelper.onSelectFromGalleryResult(imageReturnedIntent);
            } else if (requestCode == cameraHelper.REQUEST_CAMERA) {

                try {
                    cameraHelper.onCaptureImageResult(imageReturnedIntent);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a hint to the VM; a collection is not guaranteed.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    public void fbShare() {
        ShareLinkContent content = new ShareLinkContent.Builder().setQuote(title + "\n" + desc).setImageUrl(Uri.parse(imgURL)).setContentUrl(Uri.parse(url)).build();
        shareDialog.show(content);
    }

    public void gPlusShare() {
        Intent shareIntent = new PlusShare.Builder(this)
                .setType("text/plain")
                .setText(title + desc)
                .setContentUrl(Uri.parse(url))
                .getIntent();

        startActivityForResult(shareIntent, 0);
    }

    public void twitterShare() {
        String tweetUrl = "https://twitter.com/intent/tweet?source=webclient&text=" + Uri
                .parse(title + "\n" + url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(tweetUrl));
        startActivity(intent);
    }

    public void clipBoardShare() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(title, desc);
        clipboard.setPrimaryClip(clip);
    }

    public void othersShare() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, EmojiUtil.decode(title + "\n" + desc
                + "\n" + url));
        startActivity(intent);
    }

    /**
     * With isPaypal true, the support chat opens and text is never shown. Otherwise the reason
     * dialog opens for this job's reference.
     */
    private void cancel3(String text, final boolean isPaypal){
        try {
            if (isPaypal) {
// go to support chat
                startActivity(new Intent(this, SupportChatUser.class));
            } else {
// go to share reason
                if (responseItems != null) {
                    // taskID is set again so the app-wide value matches this job while the reason
                    // dialog is open.
                    MyApplication.taskID = responseItems.getId();
                    PopUpMsg.customeSendReasonCancel(this, getResources().getString(R.string.note), text, responseItems.getJobReference());
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Confirmation leading to archive. It is used for finished, rejected or completed jobs.
     */
    private void cancel(String text) {
try {
    PrettyDialog pDialog = new PrettyDialog(this);
    pDialog.setTitle(getString(R.string.confirmation))
            .setMessage(text)
            .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                }
            })
            .addButton(
                    getString(R.string.yes),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            delete();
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
                    }).show();
}catch (Exception e)
{
    e.printStackTrace();
}
    }

    /**
     * Confirmation leading to reject, for statuses 0 and 1.
     */
    private void cancel2(String text) {
        PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle(getString(R.string.confirmation))
                .setMessage(text)
                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                    }
                })
                .addButton(
                        getString(R.string.yes),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color, new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                reject();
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
                        }).show();
    }

    /**
     * Archives the job; both success and failure leave this screen.
     */
    private void delete() {
        MyApplication.taskID = responseItems.getId();
        new JobArchiveTask2(this, true) {
            @Override
            public void OnApiResult(int requestID, int status,
                                    String errorMsg) {
                // On success the screen closes and the job list is flagged for refresh.
                if (status == 1) {
                    finish();
                    MyApplication.updateJobList = true;
                }else{
                    // Any failure, with or without a server message, opens support chat; the alert
                    // text is not displayed on that path.
                    cancel3(getString(R.string.alert_paypal), true);
                }

            }
        }.callApi();
    }
    public void reject() {
        MyApplication.taskID = responseItems.getId();
        new JobRejectTask2(this, true) {
            @Override
            public void OnApiResult(int requestID, int status,
                                    String errorMsg) {
                // Same outcome handling as delete(): success closes the screen, and failure opens
                // support chat.
                if (status == 1) {
                    finish();
                    MyApplication.updateJobList = true;
                }else {
                    cancel3(getString(R.string.alert_paypal),true);
                }
            }
        }.callApi("2");
    }

    /**
     * Set by checkingQuote() and consumed by the next onResume.
     */
    private boolean needRefresh = false;
    /**
     * Shared by the two JSON blocks in init(): the first fills it with the converted question
     * array, and the second reads it back.
     */
    JSONObject question = new JSONObject();

}
