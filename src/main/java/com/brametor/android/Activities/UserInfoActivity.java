/*
 * Shows one account's business profile: onCreate locks the orientation and styles the status bar,
 * then myOnCreate binds the views, wires the buttons and calls Load. Load fetches the profile for
 * MyApplication.requestorUUID through GetUserBizProfile. On success it stores the account, its
 * first service and its review info in fields, then init reveals the content and hides the
 * progress bar. A like posts through sendLikeOrDisLikeRequestor and reloads on success. The share
 * and report actions read the title, desc, imgURL and xuuid fields, so they carry profile data
 * only after a successful load.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dialog.DialogBox;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ReviewUserSimpleAdapter;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.AccountInfo.ServiceImage;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.task.GetUserBizProfile;
import com.brametor.android.task.sendLikeOrDisLikeRequestor;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

/**
 * Implements ConstantUtil, so that interface's constants can be used here without qualification.
 */
public class UserInfoActivity extends AppCompatActivity implements ConstantUtil {
    private TextView comment_add;
    private ImageView comment_btn;
    private ListView comment_list;
    /**
     * Holds the application context, not the activity; setReviewRegion uses it for the adapter and
     * for the profile intent.
     */
    private Context ctx;
    private LinearLayout no_internet;
    private Button retry_btn;
    private ScrollView scrollView_panel;
    private TextView username, chat_text, lbl_aboutme, lbl_imagedesc, lbl_tag;
    private TextView review_txt;
    private RelativeLayout chat_btn;
    private ImageView like_btn, options_btn;
    LinearLayout like_count_region;
    /**
     * This field and the four below are filled only by Load's success callback, so they stay null
     * until the first successful reply.
     */
    AccountInfo accountInfo;
    ServiceInfo serviceInfo;
    Service service;
    /**
     * Id of the first service as a string, or empty when the account has none; it is sent as
     * REVIEW_ID to the review screen.
     */
    String serviceId;
    ReviewInfo reviewInfo;
    ReviewUserSimpleAdapter adapter;
    /**
     * Application object cast from ctx; reportFunction fetches it again if it is null.
     */
    MyApplication globV;

    private TextView likes_count, comment_count;

    CameraHelper cameraHelper;
    private String lat, lng;
    RelativeLayout middle_region;

    ShareDialog shareDialog;

    ImageView single_image;

    ActionBar actionBar;

    String[] path = null;
    int SELECT_CAMERA_REQUEST_CODE = 1;
    int SELECT_GALLERY_REQUEST_CODE = 2;
    int CROP_PICTURE_REQUEST_CODE = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate and setContentView; the instance is not kept.
        ThemeHelper nv = new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_biz_info);
        try {
            // Both branches request portrait, so API level 26 alone keeps whatever orientation was
            // already requested; any exception here is only logged.
            if (Build.VERSION.SDK_INT < 26){
                this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if (Build.VERSION.SDK_INT > 26){
                this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // The light status bar flag needs API 23 (M); older devices just keep the bar visible
            // with its default colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

        }catch (Exception w){
            w.printStackTrace();
        }

        // Runs after setContentView because every findViewById in it needs the inflated layout.
        myOnCreate();
    }

    protected void myOnCreate() {
        actionBar = getSupportActionBar();
        // The up arrow's click reaches the default branch of onOptionsItemSelected, which calls
        // onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The SDK is initialised before ShareDialog is constructed; the CallbackManager created
        // next is not stored.
        FacebookSdk.sdkInitialize(getApplicationContext());
        CallbackManager.Factory.create();

        // Create the Share Dialog
        shareDialog = new ShareDialog(this);


        ctx = getApplicationContext();
        // The cast holds only while the application class is MyApplication.
        globV = (MyApplication) ctx;

        spinner = (ProgressBar) findViewById(R.id.business_profile_progress_bar);
        comment_list = (ListView) findViewById(R.id.comment_list);

        username = (TextView) findViewById(R.id.profile_username);
        chat_text = (TextView) findViewById(R.id.chat_text);
        lbl_aboutme = (TextView) findViewById(R.id.lbl_aboutme);
        lbl_imagedesc = (TextView) findViewById(R.id.lbl_imagedesc);
        lbl_tag = (TextView) findViewById(R.id.lbl_tag);


        middle_region = (RelativeLayout) findViewById(R.id.middle_region);
        // Stays hidden; nothing shown here makes it visible again.
        middle_region.setVisibility(View.GONE);

        like_count_region = (LinearLayout) findViewById(R.id.like_count_region);
        // Hidden until init knows the rating count.
        like_count_region.setVisibility(View.GONE);

        likes_count = (TextView) findViewById(R.id.likes_count);
        comment_count = (TextView) findViewById(R.id.comment_count);
        comment_add = (TextView) findViewById(R.id.comment_add);
        // Only setReviewRegion shows this, and only when there are more than three reviews.
        comment_count.setVisibility(View.GONE);

        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);


        circleImageView = (ImageView) findViewById(R.id.profile_avatar);
        single_image = (ImageView) findViewById(R.id.single_image);


        scrollView_panel = (ScrollView) findViewById(R.id.profile_layout);
        like_btn = (ImageView) findViewById(R.id.like_btn);
        like_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Action "1" goes to sendLike; a successful reply triggers a full reload.
                sendLike("1");
            }
        });
        ((View) like_btn.getParent()).setVisibility(View.VISIBLE);

        chat_btn = (RelativeLayout) findViewById(R.id.chat_btn_layout);
        comment_btn = (ImageView) findViewById(R.id.comment_btn);
        options_btn = (ImageView) findViewById(R.id.options_btn);


        // show the progress bar until the content is loaded
        spinner.setVisibility(View.VISIBLE);

        options_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showOptionsDialog();
            }
        });

        retry_btn = (Button) findViewById(R.id.retry_btn);
        // the no-internet view is initially hidden
        no_internet.setVisibility(View.GONE);

        // The spinner shows first, then Load restarts; the no-internet panel is hidden at once,
        // and Load's failure branches show it again if the retry fails too.
        retry_btn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                Load();
                no_internet.setVisibility(View.GONE);
            }
        });


        // initialise the camera helper
        cameraHelper = new CameraHelper(this);

        // The tips dialog appears only when DialogBox's stored preference for key 2 is set.
        DialogBox showWarningAfterCreateService = new DialogBox(UserInfoActivity.this);
        if (showWarningAfterCreateService.getDialogPref(2)) {
            showWarningAfterCreateService.TIPS(getString(R.string.created_service_title), getString(R.string.created_service_subtitle));
        }

        Typeface font = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.favourite), font);

        // The same font file is loaded a second time for the second icon container.
        Typeface font1 = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.request_location_icon), font1);

        // First fetch; the spinner made visible above stays until init or a failure branch hides
        // it.
        Load();
    }


    protected void onResume() {
        super.onResume();
    }

    /**
     * Account id from the last successful load; reportFunction does nothing while this is null or
     * empty.
     */
    String xuuid;

    /**
     * Builds a GetUserBizProfile request whose OnApiResult override handles the reply: result 1
     * fills the fields and calls init, 2 shows the no-internet panel, and any other code shows an
     * alert as well as the panel.
     */
    private void Load() {
        GetUserBizProfile task = new GetUserBizProfile(UserInfoActivity.this, false) {
            @Override
            public void OnApiResult(int requestId, int result, String msg) {
                if (result == 1) {
                    accountInfo = this.getInfo();

                    xuuid = accountInfo.getId();
                    serviceInfo = accountInfo.getServiceInfo();

                    // An account with no services leaves service null, and a service with no
                    // images leaves imgURL null; init() is still reached in both cases.
                    service = serviceInfo.getServices().isEmpty() ? null : serviceInfo.getServices().get(0);

                    serviceId = service != null ? service.getId().toString() : "";

                    reviewInfo = accountInfo.getReviewInfo();

                    // Placeholder only; both branches below replace it, so title always ends up as
                    // proTitle or name.
                    title = "SampleWish";
                    desc = service != null ? service.getUserServiceDescription() : "";
                    imgURL = service != null && !service.getServiceImage().isEmpty() ? service.getServiceImage().get(0).getHref() : null;


                    // Overwrites proTitle itself, so after the first success it no longer holds %s
                    // and later reloads leave it unchanged. With name "Ann" it becomes "\"Ann\" is
                    // now on Sampleapp! ...".
                    proTitle = String.format(proTitle, name);

                    DbUtils dbUtils = new DbUtils();

                    // A stored value of "1" picks the promotional title; any other value uses the
                    // bare name.
                    if (dbUtils.getProVerified().equals("1")) {
                        title = proTitle;
                    } else {
                        title = name;
                    }

                    init();

                } else if (result == 2) {
                    no_internet.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                } else {
                    // A null message and an empty message both fall back to the generic
                    // network_problem text.
                    if (msg != null) {
                        if (msg.equals("")) {
                            PopUpMsg.DialogServerMsg(UserInfoActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(UserInfoActivity.this, getString(R.string.alert), msg);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(UserInfoActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                }
            }
        };
        task.callApi(MyApplication.requestorUUID);

    }

    /**
     * Sends the given action through sendLikeOrDisLikeRequestor. On success isLikeTrigger is set
     * and the profile reloads; result 2 shows the no-internet panel, and any other code only shows
     * an alert.
     */
    private void sendLike(String action) {
        sendLikeOrDisLikeRequestor task = new sendLikeOrDisLikeRequestor(UserInfoActivity.this, false) {
            @Override
            public void OnApiResult(int requestId, int result, String msg) {
                if (result == 1) {

                    // Set before Load so it stays true until the reload reaches init, which clears
                    // it.
                    isLikeTrigger = true;
                    Load();

                } else if (result == 2) {
                    no_internet.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                } else {
                    if (msg != null) {
                        if (msg.equals("")) {
                            PopUpMsg.DialogServerMsg(UserInfoActivity.this, UserInfoActivity.this.getString(R.string.alert), UserInfoActivity.this.getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(UserInfoActivity.this, UserInfoActivity.this.getString(R.string.alert), msg);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(UserInfoActivity.this, UserInfoActivity.this.getString(R.string.alert), UserInfoActivity.this.getString(R.string.network_problem));
                    }

                }
            }
        };
        task.callApi(action );

    }

    /**
     * Format pattern with one %s slot that Load fills with name.
     */
    String proTitle = "\"%s\" is now on Sampleapp! Get MYR10 discount if you are the first 2 users to hire and review us. ";
    String name = "", desc = "";


    /**
     * isLikeTrigger is true only between a successful like and the next init.
     */
    boolean isLiked = false, isLikeTrigger = false;
    String reviewId = "";

    /**
     * Runs after each successful load. The UI steps sit inside a try, so an exception is only
     * logged and the spinner is still hidden and the scroll panel still shown afterwards.
     */
    public void init() {
        try {

            chat_text.setText("Make A Wish");
            chat_btn.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                }
            });
            ((View) like_btn.getParent()).setVisibility(View.GONE);



            // No service or zero ratings hides the region; 5 ratings shows "5 likes this.".
            if (service == null || service.getNumberOfRatings() < 1) {
                like_count_region.setVisibility(View.GONE);
            } else {
                like_count_region.setVisibility(View.VISIBLE);
                likes_count.setText(service.getNumberOfRatings() + " likes this.");
            }

            isLikeTrigger = false;

            single_image.setVisibility(View.GONE);





        } catch (Exception e) {
            e.printStackTrace();
        }

        spinner.setVisibility(View.GONE);
        scrollView_panel.setVisibility(View.VISIBLE);

    }

    ImageView circleImageView;
    String imgURL;

    /**
     * Needs reviewInfo from a successful Load. The copied review items feed the adapter. A row
     * click, the adapter's goToReview and the comment count all call comment_btn.performClick, so
     * only one listener starts the review screen.
     */
    private void setReviewRegion() {
        ArrayList list = new ArrayList<>();

        list.addAll(reviewInfo.getItems());

        comment_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, ReviewRequestorActivity2.class);
                // putExtra accepts an object only as Serializable or Parcelable, so AccountInfo
                // must be one of these for this overload to compile.
                intent.putExtra("REVIEW_ITEM", accountInfo);
                intent.putExtra("REVIEW_ID", serviceId);
                intent.putExtra("FROM_USER_BIZ", true);

                UserInfoActivity.this.startActivity(intent);

            }
        });


        adapter = new ReviewUserSimpleAdapter(ctx, R.layout.review_row_simple, list) {

            @Override
            public void goToReview() {
                comment_btn.performClick();

            }

            @Override
            public void goToUserProfile() {
                // No extras are passed, so the new screen loads the same
                // MyApplication.requestorUUID profile again.
                Intent intent = new Intent(ctx, UserInfoActivity.class);
                UserInfoActivity.this.startActivity(intent);
            }

        };
        comment_list.setAdapter(adapter);

        comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                comment_btn.performClick();
            }
        });


        // A count of 5 shows "View all 5 comments."; 3 or fewer hides the link.
        if (reviewInfo.getReviewCount() > 3) {
            comment_count.setVisibility(View.VISIBLE);
            comment_count.setText("View all " + reviewInfo.getReviewCount() + " comments.");
            comment_count.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    comment_btn.performClick();
                }
            });
        } else {
            comment_count.setVisibility(View.GONE);
        }

        comment_add.setVisibility(View.GONE);

    }

    private ProgressBar spinner;


    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_menu, menu);
        return true;
    }

    /**
     * Any id other than report and share, including the up arrow, goes back; every item returns
     * true, so the menu consumes every selection.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.report:
                reportFunction();
                break;
            case R.id.share:
                othersShare();
                break;
            default:
                onBackPressed();
                break;
        }
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only RESULT_OK results are handled, matched against cameraHelper's own request codes; an
     * exception while handling a captured image is only logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == cameraHelper.SELECT_FILE) {
                cameraHelper.onSelectFromGalleryResult(intent);
            } else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                try {
                    cameraHelper.onCaptureImageResult(intent);
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }
    }

    /**
     * title is set by Load; url is the link shared by fbShare, gPlusShare, twitterShare and
     * othersShare.
     */
    String title, url = "http://app.example/app";

    /**
     * Quote is title and desc on two lines; the preview image is the first service image that Load
     * stored in imgURL.
     */
    public void fbShare() {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(title + "\n" + desc)
                .setImageUrl(Uri.parse(imgURL))
                .setContentUrl(Uri.parse(url))
                .build();

        shareDialog.show(content);
    }

    /**
     * title and desc are joined with no separator; the result comes back to onActivityResult under
     * request code 0.
     */
    public void gPlusShare() {
        Intent shareIntent = new PlusShare.Builder(this)
                .setType("text/plain")
                .setText(title + desc)
                .setContentUrl(Uri.parse(url))
                .getIntent();

        startActivityForResult(shareIntent, 0);
    }

    public void twitterShare() {
        // Only title and url go into the tweet text; desc is left out. ACTION_VIEW lets whatever
        // handles the link open it.
        String tweetUrl = "https://twitter.com/intent/tweet?source=webclient&text=" + Uri.parse(title + "\n" + url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(tweetUrl));

        startActivity(intent);
    }

    public void clipBoardShare() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // title becomes the clip label and desc the copied text.
        ClipData clip = ClipData.newPlainText(title, desc);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Sends ACTION_SEND directly without a chooser; the body is title, desc and url on separate
     * lines.
     */
    public void othersShare() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + desc + "\n" + url);

        startActivity(sendIntent);
    }


    private void showOptionsDialog() {
        try {
            // The order must match clickAction: index 0 reports and index 1 shares.
            CharSequence[] items = {"Report", "Share"};

            AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    clickAction(item);
                }
            });
            builder.show();
        } catch (Exception err) {
        }

    }

    /**
     * 0 reports; 1 and any other index share.
     */
    private void clickAction(int item) {
        try {
            switch (item) {
                case 0:
                    reportFunction();
                    break;
                case 1:
                    othersShare();
                    break;
                default:
                    othersShare();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing until a successful Load has set xuuid. The report dialog gets that account id
     * together with the fixed arguments 0, false and "".
     */
    private void reportFunction() {
        if (xuuid != null && !xuuid.equals("")) {
            try {

                if (globV != null) {
                    PopUpMsg.customeReport(UserInfoActivity.this, getResources().getString(R.string.report), getResources().getString(R.string.report_alert_message), xuuid, 0, false, "", globV);
                } else {
                    globV = ((MyApplication) getApplicationContext());
                    PopUpMsg.customeReport(UserInfoActivity.this, getResources().getString(R.string.report), getResources().getString(R.string.report_alert_message), xuuid, 0, false, "", globV);
                }

            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }


    protected void onStop() {
        super.onStop();
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }


    public void onDestroy() {
        super.onDestroy();
        // Same request as in onStop, made again after the activity is destroyed.
        Runtime.getRuntime().gc();
    }
}
