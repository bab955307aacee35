/*
 * Shows one job request: it fetches the task from the server or restores it from saved state,
 * fills the screen in init, turns the request's coordinates into a city or country label and draws
 * a fixed map circle around them. onCreate must run myOnCreate first, because load, init and the
 * map and address helpers all write into the views found there. Task data lives in the
 * openTaskInfo and requestorInfo fields, while ids and flags shared with other screens pass
 * through static fields on MyApplication. The status and decline buttons branch on acceptance and
 * completion status to send a quote, open chat, archive the job or point to support.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dialog.DialogBox;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ReviewListSimpleAdapter;
import com.brametor.android.model.openTask.OpenTaskInfo;
import com.brametor.android.model.openTask.RequestImage;
import com.brametor.android.model.openTask.RequestorInfo;
import com.brametor.android.task.BrowseJobGetDetailsTask2;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.task.JobArchiveTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidImageLoader;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TooltipHelper;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.HashMap;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class UserOpenRequestInfoActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Receives gallery and camera results forwarded from onActivityResult.
     */
    CameraHelper cameraHelper;

    //this view
    private TextView category, user_name, request_date, posted_date_txt, request_location, chat_text;
    TextView txt_currency, txt_budget;
    EmojiconTextView request_description;
    ImageView image_distance, circleImageView, request_image, user_avatar;
    private Button decline_btn;
    TextView btn_status;

    private Context ctx;
    private LinearLayout image_layout, comment_region;
    private TextView ref_number;
    private EmojiconTextView lbl_service_name;
    private ListView comment_list;

    //profile panel
    private LinearLayout no_internet;
    private Button retry_btn;
    private ScrollView scrollView_panel;
    private ProgressBar spinner;

    //map
    GoogleMap gMap;
    private String lat, lng;

    /**
     * Taken from openTaskInfo each time the task is loaded or restored; the chat intents and
     * sendInterest read the avatar, username and id from it.
     */
    RequestorInfo requestorInfo;
    ActionBar actionBar;
    /**
     * The task being shown; null until load succeeds or onCreate restores it, and written again on
     * every successful reload.
     */
    OpenTaskInfo openTaskInfo;
    MyApplication globV;

    String[] path = null;
    int SELECT_CAMERA_REQUEST_CODE = 1;
    int SELECT_GALLERY_REQUEST_CODE = 2;
    int CROP_PICTURE_REQUEST_CODE = 4;

    TooltipHelper tooltipHelper;

    ReviewListSimpleAdapter adapter;

    /**
     * Written by the background geocoding step in setAddrText and read back on the UI thread in
     * onPostExecute.
     */
    HashMap<String, String> addr;

    //for share
    ShareDialog shareDialog;
    String title;
    String name = "";
    String proTitle = "\"%s\" is now on ExampleApp! Get MYR10 discount if you are the first 2 users to hire and review us. ";
    String desc = "";
    String url = "http://exampleapp.example/app";

    /**
     * map
     */
    SupportMapFragment fm = null;
    /**
     * Holds the first request image's address after init; the photo viewer tap and fbShare both
     * read it from here.
     */
    String imgURL;

    /**
     * Set only on the restore path in onCreate, from the requestor's id.
     */
    String xuuid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate and setContentView, so anything it applies to this activity
        // comes before the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_info2);
        try {
            // Every API level except 26 gets a portrait lock; on level 26 neither branch matches
            // and the orientation request is skipped.
            if (Build.VERSION.SDK_INT < 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = this.getWindow();

            View decor = getWindow().getDecorView();
            // From API 23 the light-status-bar flag gives dark status icons, which stay readable
            // on the white status bar colour set next; older levels only reset the flag to
            // visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must come before load or init, since both write into the views and the spinner found
        // there.
        myOnCreate();

        // A fresh start, or a restore without a saved task, fetches the task from the server. A
        // recreated activity with a saved task rebuilds from it and skips the network call.
        if (savedInstanceState == null || savedInstanceState.getParcelable("openTaskInfo") == null) {
            load();
        } else {
            openTaskInfo = savedInstanceState.getParcelable("openTaskInfo");
            requestorInfo = openTaskInfo.getRequestInfo().getRequestorInfo();
            // Only this restore path sets xuuid.
            xuuid = requestorInfo.getId();
            init();
        }
    }
    /**
     * Finds the views, wires the retry and decline buttons and hides the content panel, the
     * comment region and the image layout until init reveals what the task needs. The spinner is
     * made visible here and stays up until init or a failed load hides it.
     */
    protected void myOnCreate() {

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.open_job_detail);

        // The application context, not the activity, is what load hands to the fetch task and what
        // the clipboard toast uses.
        this.ctx = this.getApplicationContext();
        globV = (MyApplication) this.getApplication().getApplicationContext();

        this.spinner = (ProgressBar) findViewById(R.id.business_profile_progress_bar);
        this.spinner.setVisibility(View.VISIBLE);
        txt_currency = (TextView) findViewById(R.id.currency);
        chat_text = (TextView) findViewById(R.id.chat_text);
        txt_budget = (TextView) findViewById(R.id.budget);
        btn_status = (TextView) findViewById(R.id.status);
        user_name = (TextView) findViewById(R.id.user_name);
        category = (TextView) findViewById(R.id.category);
        posted_date_txt = (TextView) findViewById(R.id.posted_date_txt);
        user_avatar = (ImageView) findViewById(R.id.user_avatar);

        image_distance = (ImageView) findViewById(R.id.image_distance);

        comment_list = (ListView) findViewById(R.id.comment_list);
        comment_region = (LinearLayout) findViewById(R.id.comment_region);
        image_layout = (LinearLayout) findViewById(R.id.image_layout);
        comment_region.setVisibility(View.GONE);
        image_layout.setVisibility(View.GONE);


        this.lbl_service_name = (EmojiconTextView) this.findViewById(R.id.profile_username);
        this.lbl_service_name.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
			}
		});
        request_description = (EmojiconTextView) findViewById(R.id.description);
        request_location = (TextView) findViewById(R.id.location);
        request_date = (TextView) findViewById(R.id.date);
        ref_number = (TextView) findViewById(R.id.ref_number_txt);

        this.no_internet = (LinearLayout) this.findViewById(R.id.layout_no_internet);
        this.circleImageView = (ImageView) this.findViewById(R.id.profile_avatar);
        this.circleImageView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
			}
		});
        request_image = (ImageView) findViewById(R.id.my_request_image);
        this.scrollView_panel = (ScrollView) this.findViewById(R.id.profile_layout);
        this.scrollView_panel.setVisibility(View.GONE);

        this.retry_btn = (Button) findViewById(R.id.retry_btn);
        this.no_internet.setVisibility(View.GONE);
        decline_btn = (Button) findViewById(R.id.decline_btn);
        this.retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner goes back up before the fetch starts; load runs asynchronously, so
                // hiding the no-internet layout straight after the call still happens before any
                // result arrives.
                spinner.setVisibility(View.VISIBLE);
                load();
                no_internet.setVisibility(View.GONE);
            }
        });

        decline_btn.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Tapping before the task has loaded leaves openTaskInfo null; player catches the
				// resulting exception, so the tap then does nothing.
				player();
			}
		});

        cameraHelper = new CameraHelper(this);

        DialogBox dialogBox = new DialogBox(this);
        // When the stored dialog preference is true, a tips dialog is shown over the screen as it
        // opens.
        boolean tips = dialogBox.getDialogPref(2);
        if(tips){
            dialogBox.TIPS(getString(R.string.created_service_title), getString(R.string.created_service_subtitle));
        }

        /**
         * set fonts
         */
        Typeface fontawesomeFont = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        // Both icon views use the same icon font asset so their glyph text renders as icons.
        FontManager.markAsIconContainer(findViewById(R.id.favourite), fontawesomeFont);

        Typeface font = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.request_description_icon), font);


    }

    /**
     * Chooses which confirmation to show from the task's state. Acceptance status 0 or 1 asks to
     * confirm the reject_task message. Status 3 with completion status 0 shows the support note
     * through cancel2 instead of a delete option. Every other combination, including status 3 when
     * completed, asks to confirm archiving. Any exception is printed and no dialog appears.
     */
    private void player(){
        try {
            int acceptanceStatus = openTaskInfo.getAcceptanceStatus();
            if(acceptanceStatus == 0 || acceptanceStatus == 1) {
                cancel(getString(R.string.reject_task));
            }else if(acceptanceStatus == 3){
                if(openTaskInfo.getCompletionStatus() == 0){
                    cancel2(getString(R.string.mytask_hired_reject_msg));
                }else {
                    cancel(getString(R.string.archive_task));
                }
            }else{
                cancel(getString(R.string.archive_task));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Two-button confirmation: only the yes button reaches delete, and each button dismisses the
     * dialog itself.
     */
    private void cancel(String message){
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle(getString(R.string.confirmation))
                .setMessage(message)
                .setIcon((R.drawable.oops_small), null, new PrettyDialogCallback() {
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
    }

    /**
     * Offers support chat rather than archiving; the first button opens SupportChatUser and the
     * second only dismisses.
     */
    private void cancel2(String message){
        PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle(getString(R.string.note))
                .setMessage(message)
                .setIcon((R.drawable.oops_small), null, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {

                    }
                })
                .addButton(
                        getString(R.string.contact_support2),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                startActivity(new Intent(UserOpenRequestInfoActivity.this, SupportChatUser.class));
                                pDialog.dismiss();
                            }
                        }
                )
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
    }


    /**
     * Archives the current task. The id is stored in MyApplication.openTaskID before the call,
     * since the archive task is built from only this activity and a flag. On status 1 the screen
     * closes and MyApplication.updateJobList is raised so the job list can refresh; any other
     * status shows the cancel2 note with the alert_paypal message.
     */
    private void delete(){

        MyApplication.openTaskID = openTaskInfo.getId();
        JobArchiveTask2 archive = new JobArchiveTask2(this, true) {
            @Override
            public void OnApiResult(int httpResponseCode, int status, String message) {
                if (status == 1) {
                    finish();
                    MyApplication.updateJobList = true;
                }else {
                    cancel2(getString(R.string.alert_paypal));
                }

            }
        };
        archive.callApi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is not cleared here, so each resume refetches the task for as long as it stays
        // true.
        if(MyApplication.updateTaskList){
            load();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState){
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
        // Writes the task under the same key that onCreate checks, so a recreated screen can
        // rebuild from it without a network call.
        savedInstanceState.putParcelable("openTaskInfo", openTaskInfo);

    }

    /**
     * Fetches the task. Status 1 stores it and fills the screen. Status 2 means the job was
     * rejected or cancelled. Otherwise the server message is shown if there is one. On any non-1
     * result init never runs, so the panel stays hidden and the spinner gives way to the
     * no-internet layout with its retry button.
     */
    public void load(){
        BrowseJobGetDetailsTask2 browseJobGetDetailsTask2 = new BrowseJobGetDetailsTask2(this.ctx, false) {
            @Override
            public void OnApiResult(int httpResponseCode, int capResult, String message) {
                if (capResult == 1) {
                    // The parsed task comes from the fetch task itself, and requestorInfo is taken
                    // from it before init runs, because init's listeners and the chat intents read
                    // both.
                    openTaskInfo = getItems();
                    requestorInfo = openTaskInfo.getRequestInfo().getRequestorInfo();
                    init();
                }else if(capResult == 2){
                    PopUpMsg.DialogServerMsg(UserOpenRequestInfoActivity.this,getString(R.string.alert),getString(R.string.this_job_has_been_reject_or_cancelled));
                }else if(message != null){
                    PopUpMsg.DialogServerMsg(UserOpenRequestInfoActivity.this,getString(R.string.alert),message);
                }
                if (capResult != 1) {
                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                }

            }
        };
        browseJobGetDetailsTask2.callApi();

    }

    /**
     * Hands the requestor to OpenTaskChooseServiceActivity with the task id in
     * MyApplication.openTaskID. CLEAR_TOP together with finish means this screen is gone when the
     * chooser opens, so pressing back there does not return here.
     */
    private void sendInterest(){

        MyApplication.openTaskID = openTaskInfo.getId();
        Intent intent = new Intent(UserOpenRequestInfoActivity.this, OpenTaskChooseServiceActivity.class);
        intent.putExtra("USER_INFO",requestorInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Fills every view from openTaskInfo and wires the tap handlers. The whole body runs inside
     * one try, so an exception part way, such as a non-numeric credit count, leaves later views
     * unset. The two lines after the catch still hide the spinner and show the panel. It can run
     * many times, once per successful load, and each run replaces the listeners it sets.
     */
    public void init(){
        try {
            // The tooltip is created only on the first run, so its text follows the acceptance
            // status seen then; later reloads keep it.
            if (tooltipHelper == null) {
                if (openTaskInfo.getAcceptanceStatus() == 0) {
                    tooltipHelper = new TooltipHelper(btn_status, getString(R.string.tap_to_send_quote), this, Tooltip.Gravity.TOP);
                } else {
                    tooltipHelper = new TooltipHelper(btn_status, getString(R.string.tap_to_chat), this, Tooltip.Gravity.TOP);
                }
            }

            // The decline button shows for acceptance status 0 or 1 and hides otherwise; the
            // status 3 branch of the switch below can show it again.
            if (openTaskInfo != null && openTaskInfo.getAcceptanceStatus() == 0 || openTaskInfo.getAcceptanceStatus() == 1) {
                decline_btn.setVisibility(View.VISIBLE);
            } else {
                decline_btn.setVisibility(View.GONE);
            }
            DbUtils dbUtils = new DbUtils();
            // Read once per init and captured by the click handler below, so a credit change only
            // takes effect after the next load.
            int credits = Integer.parseInt(dbUtils.getCredits());

            btn_status.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // Status 0 is the send-quote state: with fewer than 2 credits the
                    // out-of-credits popup appears instead of sendInterest. For example, with 1
                    // credit the popup shows, and with 2 or more the chooser opens. Any other
                    // status sets the MyApplication chat fields and then fetches the job through
                    // fromTask.
                    if(openTaskInfo.getAcceptanceStatus() == 0) {
                        if (credits < 2) {
                            PopUpMsg.businessLimitNew(UserOpenRequestInfoActivity.this, false, getString(R.string.title_max_biz), getString(R.string.out_of_credits), getString(R.string.why_rapidpro), getString(R.string.free_credits), getString(R.string.later));
                        } else {
                            sendInterest();
                        }
                    }else {
                        MyApplication.taskID = openTaskInfo.getId();
                        MyApplication.fromTaskInbox = true;
                        MyApplication.fromRequestInbox = false;
                        MyApplication.chatUserId = requestorInfo.getId();
                        fromTask();
                    }
                }

            });

            // Sets the status label and colour. This runs after the generic listener is attached,
            // so the rejected group can replace that listener with a toast. Status 3 splits on
            // completion status: 0 shows in-progress and the cancel-labelled decline button, 1
            // shows completed, and any other value keeps the earlier text. Statuses outside 0 to 7
            // keep the layout's default label.
            switch (openTaskInfo.getAcceptanceStatus()) {
                case 3:
                    if(openTaskInfo.getCompletionStatus() == 0){
                        btn_status.setText(getResources().getString(R.string.job_list__status_in_progress));
                        btn_status.setBackgroundColor(Color.parseColor("#4996cc"));
                        // An in-progress task shows the decline button relabelled to cancel.
                        // player() then routes that tap to the support note.
                        decline_btn.setText(R.string.cancel);
                        decline_btn.setVisibility(View.VISIBLE);
                    }else if(openTaskInfo.getCompletionStatus() == 1){
                        btn_status.setText(getResources().getString(R.string.job_list__status_completed));
                        btn_status.setBackgroundColor(Color.parseColor("#4ebb65"));
                    }

                    break;
                case 1:

                    btn_status.setText(getResources().getString(R.string.job_list__status_pending));
                    btn_status.setBackgroundColor(Color.parseColor("#ffffcc33"));
                    break;
                case 2:
                case 7:
                case 4:
                case 5:
                case 6:
                    btn_status.setText(getResources().getString(R.string.job_list__status_rejected));
                    btn_status.setBackgroundColor(Color.parseColor("#6e0101"));

                    btn_status.setOnClickListener(new OnSingleClickListener() {
        				@Override
        				public void onSingleClick(View v) {
        					Toast.makeText(getApplicationContext(), "This Business Already Been Closed", Toast.LENGTH_SHORT).show();
        				}

        			});
                    break;
                case 0:

                    btn_status.setText(getResources().getString(R.string.interest_button));
                    btn_status.setBackgroundColor(Color.parseColor("#64bfff"));
                    break;
                default:
                    break;
            }

            posted_date_txt.setText(DateUtils.convertToNormalTimezone(openTaskInfo.getRequestInfo().getCreatedDate(), "LLL d, yyyy"));
            txt_currency.setText(CurrencyUtil.getCurrencyPlusId(ctx, String.valueOf(openTaskInfo.getRequestInfo().getBudgetCurrency())));

            // A budget of 0 shows a placeholder with larger text and extra top and bottom padding
            // instead of the number.
            if (openTaskInfo.getRequestInfo().getBudget() == 0) {
                txt_budget.setText("-No Budget-");
                txt_budget.setTextSize(20);
                txt_budget.setPadding(0, 40, 0, 40);
            } else {
                txt_budget.setText("" + openTaskInfo.getRequestInfo().getBudget());
            }
            category.setText(openTaskInfo.getRequestInfo().getServiceName());

            ArrayList<RequestImage> requestImage = openTaskInfo.getRequestInfo().getRequestImage();

            // Coordinates go in as String.valueOf doubles, so a zero coordinate arrives as "0.0",
            // which setAddrText treats as missing.
            setAddrText(String.valueOf(openTaskInfo.getRequestInfo().getLatitude()), String.valueOf(openTaskInfo.getRequestInfo().getLongitude()));

            request_date.setText(DateUtils.convertToNormalTimezone(openTaskInfo.getAssignedDate(), "EEEE, LLLL d, h:mm a"));
            ref_number.setText(openTaskInfo.getId());

            this.ref_number.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the task id as plain text, appending "" so the value becomes a
                    // String.
                    android.content.ClipData clip = ClipData.newPlainText("Referral Code", openTaskInfo.getId()+"");
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ctx, "Successfully copy to clipboard", Toast.LENGTH_SHORT).show();
                }
            });

                user_name.setText(openTaskInfo.getRequestInfo().getRequestorInfo().getUsername());
            RapidImageLoader.display(user_avatar, openTaskInfo.getRequestInfo().getRequestorInfo().getAvatarImage());

            // The map is set up on every init, so each reload asks for the map again and adds
            // another circle at the same spot.
            mapInit(openTaskInfo);

            // Only the first image is shown. The layout is hidden when the list is null or empty,
            // or when the first address contains "default" in any letter case; for example a path
            // ending in Default.png hides it.
            if(requestImage==null || requestImage.size()==0){
                image_layout.setVisibility(View.GONE);
            }else{
                image_layout.setVisibility(View.VISIBLE);
                imgURL = requestImage.get(0).getHref();
                if(imgURL.toLowerCase().contains("default")){
                    image_layout.setVisibility(View.GONE);
                }else{
                    RapidImageLoader.display(request_image, imgURL,R.drawable.image_placeholder);
                }
            }

            // The viewer gets whatever imgURL holds when tapped, which is the value from the
            // latest init that reached this point.
            request_image.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(UserOpenRequestInfoActivity.this, PhotoViewerActivity.class);
                    intent.putExtra("PHOTO_URL", imgURL);
                    intent.putExtra("PHOTO_TYPE", "single_image");
                    intent.putExtra("PHOTO_SIZE", 1);
                    startActivity(intent);
                }
            });

            // The description is stored in encoded form and is decoded here before display so
            // emoji render.
            request_description.setText(EmojiUtil.decode(openTaskInfo.getRequestInfo().getRequestDescription()));

        }catch (Exception e){
            e.printStackTrace();
        }

        this.spinner.setVisibility(View.GONE);
        this.scrollView_panel.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the request area on the map fragment once the map is ready. The coordinates are turned
     * into strings now and parsed back in the callback. The map is made static: the location
     * button, all gestures and the toolbar are turned off, and taps on the map or circle open
     * ClientMapActivity with the coordinates. Any exception, including a missing fragment, is
     * printed and the map stays blank.
     */
    public void mapInit(final OpenTaskInfo openTaskInfo) {
        try {
            this.fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
                    R.id.view_map_jobs_details);
            final String _lat = String.valueOf(openTaskInfo.getRequestInfo().getLatitude());
            final String _lng = String.valueOf(openTaskInfo.getRequestInfo().getLongitude());

            fm.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    try {
                        gMap = googleMap;
                        // Without location permission this throws SecurityException. It is
                        // caught here, so the circle, camera move and click listeners still run.
                        try {
                            gMap.setMyLocationEnabled(true);
                        } catch (SecurityException e) {
                            Log.e("NUMBERSTACKException", "" + e);
                        }

                        gMap.getUiSettings().setMyLocationButtonEnabled(false);
                        gMap.getUiSettings().setAllGesturesEnabled(false);


                        Log.e("Coordinate", _lat + "," + _lng);

                        // Parsing the String.valueOf forms returns the original doubles; for
                        // example 3.139 becomes "3.139" and then 3.139 again.
                        double currentLocLat = Double.parseDouble(_lat);
                        double currentLocLng = Double.parseDouble(_lng);
                        LatLng latLng =new LatLng(currentLocLat, currentLocLng);;

                        // The radius is in metres, so the shaded area spans about 3 km across, and
                        // zoom 12 keeps all of it in view around the centre.
                        gMap.addCircle(new CircleOptions()
                                .center(latLng)
                                .radius(1500)
                                .strokeColor(getResources().getColor(R.color.transparent_purple))
                                .fillColor(getResources().getColor(R.color.transparent_purple))
                                .strokeWidth(0));

                        // move camera to zoom on map
                        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));

                        gMap.getUiSettings().setMapToolbarEnabled(false);

        				gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
							@Override
							public void onMapClick(LatLng arg0) {
        						try {
									Intent intent = new Intent(UserOpenRequestInfoActivity.this,ClientMapActivity.class);
									intent.putExtra("location_lat", String.valueOf(openTaskInfo.getRequestInfo().getLatitude()));
									intent.putExtra("location_long", String.valueOf(openTaskInfo.getRequestInfo().getLongitude()));
									startActivity(intent);
        						} catch (Exception e) {
									e.printStackTrace();
								}
							}

        				});

				        gMap.setOnCircleClickListener(new GoogleMap.OnCircleClickListener() {
				            @Override
				            public void onCircleClick(Circle circle) {

				            	try {
									Intent intent = new Intent(UserOpenRequestInfoActivity.this,ClientMapActivity.class);
									intent.putExtra("location_lat", String.valueOf(openTaskInfo.getRequestInfo().getLatitude()));
									intent.putExtra("location_long", String.valueOf(openTaskInfo.getRequestInfo().getLongitude()));
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
				            }
				          });

					} catch (SecurityException e) {
		                Log.e("NUMBERSTACKException", "" + e);
		                e.printStackTrace();

		            } catch (Exception e) {
		                e.printStackTrace();
		            }
				}

            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the full job before opening chat. On status 1 with items, they are stored in
     * MyApplication.taskItemsSave and taskChatFragment2 is started with the requestor's avatar and
     * name. If a NullPointerException occurs inside the try, the items saved from JSON earlier are
     * used instead and chat still opens. Status 2 does nothing, and other statuses show the server
     * message when there is one.
     */
    private void fromTask(){
        GetOneJobTask2 task2 = new GetOneJobTask2(this, false) {
            @Override
            public void OnApiResult(int httpResponseCode, int status, String message) {
                if(status == 1){
                    try {
                        if (getItems() != null) {

                            MyApplication.taskItemsSave = getItems();

                            Intent intent = new Intent(UserOpenRequestInfoActivity.this, taskChatFragment2.class);
                            intent.putExtra("AVATAR", requestorInfo.getAvatarImage());
                            intent.putExtra("USERNAME", requestorInfo.getUsername());
                            startActivity(intent);


                        }
                    }catch (NullPointerException e){
                        MyApplication.taskItemsSave = MyApplication.saveTaskItemsFromJson;
                        Intent intent = new Intent(UserOpenRequestInfoActivity.this, taskChatFragment2.class);
                        intent.putExtra("AVATAR", requestorInfo.getAvatarImage());
                        intent.putExtra("USERNAME", requestorInfo.getUsername());
                        startActivity(intent);
                    }
                }else if(status == 2){

                }else if(message != null){
                    PopUpMsg.DialogServerMsg(UserOpenRequestInfoActivity.this, getString(R.string.alert), message);
                }
            }
        };
        task2.callApi();
    }


    /**
     * Turns the coordinates into a location label off the UI thread. Geocoding runs only when
     * neither string is "0.0"; otherwise the label keeps its layout text and gains no click
     * handler. The background step stores its result in the addr field and returns null, so
     * onPostExecute reads the field. When the backend lookup throws, the GeoCodeAddress fallback
     * is used. An empty city shows the country, a result with no full_address shows the
     * not-available text, and a found address makes the label open the map.
     */
    private void setAddrText(final String myLat, final String myLng) {

        if(!myLat.equals("0.0") && !myLng.equals("0.0")) {

            new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (addr != null && addr.get("full_address") != null) {

                        if (addr.get("city").equals("")) {
                            request_location.setText(addr.get("country"));
                        } else {
                            request_location.setText(addr.get("city"));
                        }

                        request_location.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                Intent intent = new Intent(UserOpenRequestInfoActivity.this, ClientMapActivity.class);
                                intent.putExtra("location_lat", myLat);
                                intent.putExtra("location_long", myLng);
                                startActivity(intent);
                            }
                        });
                    } else {
                        request_location.setText(getString(R.string.location_not_available));
                    }

                }

                @Override
                protected String doInBackground(String... params) {

                    try {
                        addr = MapUtils.GeoCodeAddressBackEndNew(Double.valueOf(myLat), Double.valueOf(myLng), globV, UserOpenRequestInfoActivity.this);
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
     * Does the same address lookup as setAddrText but on the calling thread, into a local map that
     * shadows the addr field. It stores the coordinates in the lat and lng fields, which the
     * label's click handler reads.
     */
    private void setRequestLocation() {

            lat = String.valueOf(openTaskInfo.getRequestInfo().getLatitude());
            lng = String.valueOf(openTaskInfo.getRequestInfo().getLongitude());
            HashMap<String, String> addr = new HashMap<String, String>();
            try {

                addr = MapUtils.GeoCodeAddressBackEndNew(openTaskInfo.getRequestInfo().getLatitude(), openTaskInfo.getRequestInfo().getLongitude(), globV, this);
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
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(UserOpenRequestInfoActivity.this, ClientMapActivity.class);
                        intent.putExtra("location_lat", lat);
                        intent.putExtra("location_long", lng);
                        startActivity(intent);
                    }
                });
            } else {
                request_location.setText(getString(R.string.location_not_available));
            }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Every menu item, including the home-up arrow enabled in myOnCreate, is treated as back,
        // whatever its id.
        onBackPressed();

        return true;
    }

    @Override
    public void onBackPressed() {

        // When this screen was reached from the wish-story flow, that flag is cleared and the tab
        // flags are set before HomeActivity is brought forward with CLEAR_TOP and this screen
        // finishes. Otherwise normal back applies.
        if(MyApplication.fromWishStory){
            MyApplication.fromWishStory=false;
            MyApplication.goToActivityTab = true;
            MyApplication.goToReqActivityPage = true;

            Intent in = new Intent(this, HomeActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            finish();

        }else{
            super.onBackPressed();
        }

        // Set on both paths, after the navigation has been started.
        MyApplication.onBackPressToDiscoverOnly = true;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled, and only when the request code matches
        // CameraHelper's own gallery or camera code; a camera failure is printed and ignored.
        if (resultCode == RESULT_OK) {

            if (requestCode == cameraHelper.SELECT_FILE)
                cameraHelper.onSelectFromGalleryResult(data);

            else if (requestCode == cameraHelper.REQUEST_CAMERA) {

                try {
                    cameraHelper.onCaptureImageResult(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }


    /**
     * Shares a link to url with title and desc as the quote and imgURL as the image; shareDialog
     * and imgURL must be set before this runs.
     */
    public void fbShare() {

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(title + "\n" + desc)
                .setImageUrl(Uri.parse(imgURL))
				.setContentUrl(Uri.parse(url))
				.build();
        shareDialog.show(content);
    }

    public void gPlusShare() {
        // Builds a plain-text share of the title and desc run together with no separator, plus url
        // as the content link, and starts it for a result with request code 0.
        Intent shareIntent = new PlusShare.Builder(this)
                .setType("text/plain")
                .setText(title + desc)
                .setContentUrl(Uri.parse(url))
                .getIntent();

        startActivityForResult(shareIntent, 0);
    }

    public void twitterShare() {
        // Puts the title and link into the tweet-intent address as its text parameter and opens it
        // in a viewer.
        String tweetUrl = "https://twitter.com/intent/tweet?source=webclient&text=" + Uri.parse(title + "\n" + url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(tweetUrl));
        startActivity(intent);
    }

    public void clipBoardShare() {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses title as the clip label and only desc as the copied text.
        android.content.ClipData clip = android.content.ClipData.newPlainText(title, desc);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Sends title as the subject and title, desc and url on separate lines as the body, decoded
     * through EmojiUtil.
     */
    public void othersShare() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, EmojiUtil.decode(title + "\n" + desc + "\n" + url));

        startActivity(share);
    }

    /**
     * Shows a one-item list; picking it passes index 0 to clickAction. Any exception while
     * building the dialog is swallowed without output.
     */
    private void showOptionsDialog() {
        try {
            final CharSequence[] items = {"Share"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);

            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    clickAction(item);
                }
            });

            builder.show();
        } catch (Exception e) {
        }

    }

    /**
     * Each index, including the default branch, ends in othersShare; the only index the one-item
     * dialog sends is 0.
     */
    private void clickAction(int item) {

        try {
            switch (item) {
                case 0:

                    othersShare();
                    break;
                case 1:

                    othersShare();
                    break;
                case 2:

                    othersShare();
                case 3:
                case 4:
                    othersShare();
                    break;

                default:
                    othersShare();

            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests a garbage collection each time the screen stops; the runtime may ignore the
        // request.
        System.gc();
    }



    private void setReviewRegion() {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also requests a collection after teardown; like onStop's call, it is only a hint to the
        // runtime.
        Runtime.getRuntime().gc();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
