/*
 * Shows one open task request to the viewer: the requester's avatar and name, the request
 * description and first image, a static map, a distance bucket, and gender and purpose tags picked
 * by keywords found in the description. onCreate applies the theme, orientation and status bar,
 * then myOnCreate binds the views and the listeners that don't depend on data. onResume shows the
 * spinner and calls load each time the screen returns to the foreground. init fills the views from
 * responseItems and userInfo, so both must be set before it runs. The options button and the
 * action bar menu lead to report, ignore (a confirmation dialog, then a reject API call) and share
 * actions.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.plus.PlusShare;
import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dialog.DialogBox;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ReviewListSimpleTaskAdapter;
import com.brametor.android.model.retrieveTasks.RequestImage;
import com.brametor.android.model.retrieveTasks.RequestorInfo;
import com.brametor.android.model.retrieveTasks.ReviewInfo;
import com.brametor.android.model.retrieveTasks.ReviewItems;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.JobRejectTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Implements ConstantUtil, so that interface's constants can be used here without qualification.
 */
public class OpenTaskInfoActivity extends AppCompatActivity implements ConstantUtil {
    /**
     * Review data for the list; reviewItems and adapter feed comment_list.
     */
    ReviewInfo reviewInfo;
    ArrayList<ReviewItems> reviewItems;
    /**
     * Requester shown on this screen; init reads its username, id and avatar, and sendInterest
     * forwards the whole object to the next activity.
     */
    RequestorInfo userInfo;
    /**
     * Task being shown; init and setRequestLocation read its request info (description, images,
     * coordinates) and its acceptance status.
     */
    TaskItems responseItems;
    ActionBar actionBar;
    ReviewListSimpleTaskAdapter adapter;
    private ListView comment_list;
    MyApplication globV;
    ShareDialog shareDialog;
    String[] path = null;
    CameraHelper cameraHelper;
    int SELECT_CAMERA_REQUEST_CODE = 1;
    int SELECT_GALLERY_REQUEST_CODE = 2;
    int CROP_PICTURE_REQUEST_CODE = 4;
    TextView txt_distance, txt_gender, txt_purpose;
    private TextView review_txt;
    private Button retry_btn;
    private ProgressBar spinner;
    private LinearLayout no_internet;
    private ScrollView scrollView_panel;
    private TextView lbl_service_name;
    private TextView likes_count;
    private TextView comment_count;
    private TextView comment_add;
    private ImageButton like_btn;
    private ImageButton comment_btn;
    private ImageButton options_btn;
    /**
     * Both are set in init: title holds the requester's username, which the share methods reuse,
     * and xuuid holds the requester id, which reportFunction needs.
     */
    String title , xuuid;
    String name = "";
    String proTitle = "\"%s\" is now on Servio! Get MYR10 discount if you are the first 2 users to hire and review us. ";
    /**
     * Request description copied in init; the share methods build their text from it, so it stays
     * empty until init has run.
     */
    String desc = "";
    ImageView circleImageView, request_image, static_map;
    String imgURL;
    String url = "http://sharehost.example/app";
    ImageView image_distance, image_gender, image_purpose;
    private Button ignore_btn;
    /**
     * Application context, not the activity, so Picasso loads and MyApplication lookups don't
     * depend on this activity's lifetime.
     */
    private Context ctx;
    private TextView request_description;
    private TextView request_location;
    /**
     * Coordinates as strings, kept by setRequestLocation so that the later click on the location
     * label opens the map at the same point that was geocoded.
     */
    private String lat;
    private String lng;
    /**
     * True when the intent carries FROM_CHAT set to true; in that case the chat button is hidden,
     * since the screen was opened from a chat.
     */
    boolean isChatVisible = false;
    private RelativeLayout chat_btn;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Created before super.onCreate so that the theme is in place before any view is inflated.
        ThemeHelper themeHelper = new ThemeHelper(this.getApplicationContext(),this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_responder_info2);

        try {
            // Portrait is requested on every API level except exactly 26, where the requested
            // orientation is left as declared elsewhere.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /** Set status bar white */
        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // Before Marshmallow the light status bar flag doesn't exist, so all system UI flags
            // are cleared instead and the status bar color is left alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Switches the status bar icons to dark so they remain visible on the white bar
                // set on the next line.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        myOnCreate();
    }

    /**
     * Runs once, from onCreate after setContentView, because every findViewById here needs the
     * inflated layout.
     */
    protected void myOnCreate() {
        actionBar = getSupportActionBar();
        // getSupportActionBar returns null if the theme has no action bar, in which case this line
        // throws.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The SDK is initialized before the ShareDialog is built, since fbShare relies on that
        // dialog.
        FacebookSdk.sdkInitialize(getApplicationContext());
        CallbackManager callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);


        ctx = getApplicationContext();
        // This cast only works while the manifest declares MyApplication as the application class;
        // otherwise it throws ClassCastException.
        globV = (MyApplication) ctx;

        spinner = (ProgressBar) findViewById(R.id.business_profile_progress_bar);
        request_description = (TextView) findViewById(R.id.request_description);
        request_location = (TextView) findViewById(R.id.request_location);


        txt_distance = (TextView) findViewById(R.id.txt_distance);
        txt_gender = (TextView) findViewById(R.id.txt_gender);
        txt_purpose = (TextView) findViewById(R.id.txt_purpose);

        image_distance = (ImageView) findViewById(R.id.image_distance);
        image_gender = (ImageView) findViewById(R.id.image_gender);
        image_purpose = (ImageView) findViewById(R.id.image_purpose);

        comment_list = (ListView) findViewById(R.id.comment_list);
        request_image = (ImageView) findViewById(R.id.request_image);
        static_map = (ImageView) findViewById(R.id.static_map);
        lbl_service_name = (TextView) findViewById(R.id.profile_username);
        likes_count = (TextView) findViewById(R.id.likes_count);
        comment_count = (TextView) findViewById(R.id.comment_count);
        comment_add = (TextView) findViewById(R.id.comment_add);
        // The comment count stays hidden on this screen no matter what data is loaded later.
        comment_count.setVisibility(View.GONE);
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);

        circleImageView = (ImageView) findViewById(R.id.profile_avatar);
        scrollView_panel = (ScrollView) findViewById(R.id.profile_layout);

        like_btn = (ImageButton) findViewById(R.id.like_btn);
        comment_btn = (ImageButton) findViewById(R.id.comment_btn);
        options_btn = (ImageButton) findViewById(R.id.options_btn);
        options_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showOptionsDialog();
            }
        });

        retry_btn = (Button) findViewById(R.id.retry_btn);
        chat_btn = (RelativeLayout) findViewById(R.id.chat_btn_layout);
        ignore_btn = (Button) findViewById(R.id.ignore_btn);

        // A missing extra keeps the default false, which means the chat button is shown.
        if(this.getIntent().hasExtra("FROM_CHAT")){
            isChatVisible = this.getIntent().getBooleanExtra("FROM_CHAT",false);
        }

        if(!isChatVisible){
            chat_btn.setVisibility(View.VISIBLE);
        }else{
            chat_btn.setVisibility(View.GONE);
            // The scroll view's bottom margin reserves room for the chat button, so the margin is
            // set to zero once the button is gone to let the content reach the bottom edge.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView_panel.getLayoutParams();
            params.bottomMargin = 0;
            scrollView_panel.setLayoutParams(params);
        }
        no_internet.setVisibility(View.GONE);
        // Retry shows the spinner, reloads, and then hides the no-internet panel again.
        retry_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                load();
                no_internet.setVisibility(View.GONE);
            }
        });


        cameraHelper = new CameraHelper(this);
        DialogBox dialogueBox = new DialogBox(this);
        // The tips dialog appears only when the stored preference for dialog key 2 allows it, so
        // it isn't shown on every visit.
        if (dialogueBox.getDialogPref(2)) {
            dialogueBox.TIPS(getString(R.string.created_service_title), getString(R.string.created_service_subtitle));
        }


        // All three icon views use the same icon font asset, so their text characters are drawn as
        // glyphs.
        Typeface typeface1 = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.favourite), typeface1);

        Typeface typeface2 = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.request_description_icon), typeface2);

        Typeface typeface3 = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.request_location_icon), typeface3);

    }

    /**
     * Forwards the requester to the service-choice screen through the USER_INFO extra, so
     * RequestorInfo has to be putExtra-compatible (Serializable or Parcelable).
     */
    private void sendInterest(){
        Intent i = new Intent(OpenTaskInfoActivity.this, OpenTaskChooseServiceActivity.class);
        i.putExtra("USER_INFO",userInfo);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner is shown before every load, and init hides it once the views are filled.
        spinner.setVisibility(View.VISIBLE);
        load();
    }

    /**
     * One try block covers every step, so the first exception skips all the steps after it. For
     * example, a request with no images throws at images.get(0), leaving the avatar, map,
     * listeners and description unset. The spinner is still hidden and the panel shown after the
     * catch.
     */
    public void init() {


        try {

            chat_btn.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Interest can be sent only while the acceptance status is 0; for any other
                    // status the tap does nothing.
                    if(responseItems.getAcceptanceStatus()==0){
                        sendInterest();
                    }
                }
            });

            ArrayList<RequestImage> images = responseItems.getRequestInfo().getRequestImage();
            desc = responseItems.getRequestInfo().getRequestDescription();
            title = userInfo.getUsername();
            xuuid = userInfo.getId();
            // Matching is done on the lowercased description, so it ignores case, and the first
            // keyword found wins. "Two girls and a guy" shows Guy because "guy" is checked first.
            // If no keyword matches, the views keep their layout defaults.
            if (desc.toLowerCase().contains("guy")) {
                image_gender.setImageResource(R.drawable.guy);
                txt_gender.setText("Guy");
            } else if (desc.toLowerCase().contains("girl")) {
                image_gender.setImageResource(R.drawable.girl);
                txt_gender.setText("Girl");
            } else if (desc.toLowerCase().contains("friends")) {
                image_gender.setImageResource(R.drawable.friends);
                txt_gender.setText("Friends");
            }

            // Purpose keywords are checked in a fixed order: drinks, meal, help, to go out, gift.
            // So "drinks after a meal" shows Drinks.
            if (desc.toLowerCase().contains("drinks")) {
                image_purpose.setImageResource(R.drawable.drink);
                txt_purpose.setText("Drinks");
            } else if (desc.toLowerCase().contains("meal")) {
                image_purpose.setImageResource(R.drawable.meal);
                txt_purpose.setText("Meal");
            } else if (desc.toLowerCase().contains("help")) {
                image_purpose.setImageResource(R.drawable.help);
                txt_purpose.setText("Help");
            } else if (desc.toLowerCase().contains("to go out")) {
                image_purpose.setImageResource(R.drawable.out);
                txt_purpose.setText("Go Out");
            } else if (desc.toLowerCase().contains("gift")) {
                image_purpose.setImageResource(R.drawable.gift);
                txt_purpose.setText("Gift");
            }

            image_distance.setImageResource(R.drawable.location);



            double markerLat = responseItems.getRequestInfo().getLatitude();
            double markerLong = responseItems.getRequestInfo().getLongitude();

            LatLng currentLocation = null;

            // The live position from LocationService is used only when both coordinates are
            // non-zero. A fix of (3.14, 0) counts as missing and falls back to the last location
            // stored on MyApplication.
            if(LocationService.longitude != 0 && LocationService.latitude != 0){
                currentLocation = new LatLng(LocationService.latitude, LocationService.longitude);
            }else{
                currentLocation = globV.getMyPreviousLocation();
            }

            // Distance in kilometres between the request marker and the chosen current location,
            // as the log line below reports it.
            double distance = MapUtils.getDistance(markerLat,markerLong,currentLocation );

            Log.e("Distance",distance+" Km");
            Log.e("Distance",globV.getMyPreviousLocation().latitude+","+globV.getMyPreviousLocation().longitude);

            // Bucket example: 7.2 km fails the first test and passes 7.2 < 10 && 7.2 > 5, so the
            // label reads "< 10 KM". Any value that no branch takes gets "> 15 KM".
            if(distance < 15 && distance > 10){
                txt_distance.setText("< 15 KM");
            } else if(distance < 10 && distance > 5){
                txt_distance.setText("< 10 KM");
            } else if(distance < 5 && distance >= 0){
                txt_distance.setText("< 5 KM");
            } else {
                txt_distance.setText("> 15 KM");
            }

            // Only the first request image is shown.
            Picasso.with(ctx).load(images.get(0).getHref()).into(request_image);


            Picasso.with(ctx).load(userInfo.getAvatarImage()).into(circleImageView);

            // Builds a static map image URL centred on the request at zoom level 11; tapping the
            // image opens the interactive map.
            String requestLoc = MapUtils.getStaticMapURLWithZoom(responseItems.getRequestInfo().getLatitude(), responseItems.getRequestInfo().getLongitude(), 11);

            Picasso.with(ctx).load(requestLoc).into(static_map);

            static_map.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(OpenTaskInfoActivity.this, ClientMapActivity.class);
                    // Coordinates go to the map activity as strings, the same format
                    // setRequestLocation passes from its lat and lng fields.
                    intent.putExtra("location_lat", String.valueOf(responseItems.getRequestInfo().getLatitude()));
                    intent.putExtra("location_long", String.valueOf(responseItems.getRequestInfo().getLongitude()));
                    startActivity(intent);
                }
            });

            circleImageView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The requester and task ids reach UserInfoActivity through static fields on
                    // MyApplication, not intent extras, so they must be set before the activity
                    // starts.
                    MyApplication.requestorUUID = userInfo.getId();
                    MyApplication.taskID = responseItems.getId();
                    Intent i = new Intent(OpenTaskInfoActivity.this, UserInfoActivity.class);
                    startActivity(i);
                }
            });
            lbl_service_name.setText(userInfo.getUsername());
            lbl_service_name.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Tapping the name follows the same path as tapping the avatar.
                    circleImageView.performClick();
                }
            });
            // The description is stored in an encoded form and EmojiUtil.decode turns it back into
            // displayable text.
            request_description.setText(EmojiUtil.decode(responseItems.getRequestInfo().getRequestDescription()));
            Log.e("desc",responseItems.getRequestInfo().getRequestDescription());


        } catch (Exception e) {
            e.printStackTrace();
        }
        spinner.setVisibility(View.GONE);
        scrollView_panel.setVisibility(View.VISIBLE);

    }

    /**
     * Reverse-geocodes the request coordinates into a short label. The backend geocoder is tried
     * first, and if it throws, the MapUtils.GeoCodeAddress lookup is used with the string
     * coordinates.
     */
    private void setRequestLocation() {
        lat = String.valueOf(responseItems.getRequestInfo().getLatitude());
        lng = String.valueOf(responseItems.getRequestInfo().getLongitude());

        HashMap<String, String> locationText = new HashMap<>();
        try {
            locationText = MapUtils.GeoCodeAddressBackEndNew(responseItems.getRequestInfo().getLatitude(), responseItems.getRequestInfo().getLongitude(), globV, OpenTaskInfoActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("gotError", "got error on Geocode " + e);
            locationText = MapUtils.GeoCodeAddress(lat, lng, globV);
        }


        // A result counts as usable only when it has a full_address entry. The city is shown, or
        // the country when the city is an empty string, and the label becomes a link to the map.
        // Without a usable result, a not-available message is shown and no click listener is set.
        if (locationText != null && locationText.get("full_address") != null) {

            if (locationText.get("city").equals("")) {
                request_location.setText(locationText.get("country"));
            } else {
                request_location.setText(locationText.get("city"));
            }

            request_location.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    Intent intent = new Intent(OpenTaskInfoActivity.this, ClientMapActivity.class);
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
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.open_wisher_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; anything else goes back.
        int id = item.getItemId();
        // Any item other than report and share, including the home/up arrow enabled in myOnCreate,
        // goes back. The method returns true for every item, so it claims them all.
        switch (id) {
            case R.id.report:
                reportFunction();
                break;
            case R.id.share:
                this.othersShare();
                break;
            default:
                this.onBackPressed();
                break;
        }
        return true;
    }

    private void reportFunction() {
        // Nothing happens until init has set xuuid from the requester id, so reporting before the
        // data has loaded is a no-op.
        if (xuuid != null && !xuuid.equals("")) {
            try {
                // If globV is null it is fetched again from the application context, so the report
                // popup always gets a MyApplication instance.
                if (globV != null) {
                    PopUpMsg.customeReport(OpenTaskInfoActivity.this, getResources().getString(R.string.report), getResources().getString(R.string.report_alert_message), xuuid, 0, false, "", globV);
                } else {
                    globV = (MyApplication) getApplicationContext();
                    PopUpMsg.customeReport(OpenTaskInfoActivity.this, getResources().getString(R.string.report), getResources().getString(R.string.report_alert_message), xuuid, 0, false, "", globV);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Asks for confirmation first; the reject call happens only when Yes is chosen in
     * cancelableDialog.
     */
    private void functionIgnore() {
        String message = "Are you sure you want to ignore this person?";
        cancelableDialog(message);
    }

    private void rejectJob() {
        // The anonymous subclass handles the result of the API call. Result code 1 closes the
        // screen with onBackPressed. Any other code shows the server's message, or a generic
        // network-problem alert when the response is null.
        new JobRejectTask2(OpenTaskInfoActivity.this, true) {
            @Override
            public void OnApiResult(int mRequestCode, int mResultCode, String mResponseResult) {
                if (mResultCode == 1) {
                    onBackPressed();
                } else {
                    if (mResponseResult == null) {
                        PopUpMsg.DialogServerMsg(OpenTaskInfoActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(OpenTaskInfoActivity.this, getString(R.string.alert), mResponseResult);
                    }
                }
            }
        }.callApi("2");
    }

    /**
     * Yes starts rejectJob and then dismisses the dialog, since the reject call reports back
     * through its own callback. No only dismisses. The icon callback does nothing.
     */
    private void cancelableDialog(String contents) {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog
                .setMessage(contents)
                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).addButton(getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {

            @Override
            public void onClick() {
                rejectJob();
                pDialog.dismiss();
            }
        })
                .addButton(getString(R.string.no), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {

                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                })
                .show();
    }

    public void load() {


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled, and they are dispatched by the request codes
        // defined on CameraHelper, not by this class's own code fields.
        if (resultCode == RESULT_OK) {
            if (requestCode == cameraHelper.SELECT_FILE) {
                cameraHelper.onSelectFromGalleryResult(data);
            } else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                // Errors from processing a captured image are caught here, so a bad capture
                // doesn't crash the activity.
                try {
                    cameraHelper.onCaptureImageResult(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shares through the Facebook share dialog built in myOnCreate, quoting the title and
     * description on separate lines, with imgURL as the image and url as the link.
     */
    public void fbShare() {

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(title + "\n" + desc)
                .setImageUrl(Uri.parse(imgURL))
                .setContentUrl(Uri.parse(url)).build();

        shareDialog.show(content);
    }

    public void gPlusShare() {

        Intent shareIntent = new PlusShare.Builder(OpenTaskInfoActivity.this)
                .setType("text/plain")
                .setText(title + desc)
                .setContentUrl(Uri.parse(url))
                .getIntent();

        // The share intent is started with request code 0, so its result arrives in
        // onActivityResult.
        startActivityForResult(shareIntent, 0);
    }


    public void twitterShare() {

        // Builds a tweet-intent web URL whose text is the title and the share link, and opens it
        // with ACTION_VIEW, so a browser or a Twitter client can handle it.
        String TWEET_URL = "https://twitter.com/intent/tweet?source=webclient&text=" + Uri.parse((title + "\n" + url));
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(TWEET_URL));
        startActivity(i);
    }

    public void clipBoardShare() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clipboard entry uses the title as its label and the description as the copied text.
        ClipData clip = ClipData.newPlainText(title, desc);
        clipboard.setPrimaryClip(clip);
    }

    public void othersShare() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The body is the title, description and link on separate lines, passed through
        // EmojiUtil.decode so encoded emoji are shown as real characters in the target app.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, EmojiUtil.decode((title + "\n" + desc + "\n" + url)));
        startActivity(sharingIntent);
    }

    private void showOptionsDialog() {
        try {
            // The item positions must match the cases in clickAction: 0 is report, 1 is ignore, 2
            // is share.
            CharSequence[] items = {"Report", "Ignore", "Share"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    clickAction(item);
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }

    private void clickAction(int item) {
        try {
            switch (item) {
                case 0:
                    reportFunction();
                    break;
                case 1:
                    functionIgnore();
                    break;
                case 2:
                    othersShare();
                    break;
                // Any index other than 0 or 1 falls back to sharing.
                default:
                    othersShare();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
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

}
