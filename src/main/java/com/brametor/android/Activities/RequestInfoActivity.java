/*
 * Shows the details of one open job. onCreate fixes orientation and status-bar style, then
 * myOnCreate binds the views and hides the content behind a spinner. Each onResume calls load,
 * whose API callback stores the task and its requestor and calls init to fill the views. init also
 * starts a background reverse geocode that writes a city or country into the location text. The
 * chat button passes the task id through a static field on MyApplication and the requestor as an
 * intent extra to the service-choice screen.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dialog.DialogBox;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.openTask.OpenTaskInfo;
import com.brametor.android.model.openTask.RequestorInfo;
import com.brametor.android.task.BrowseJobGetDetailsTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidImageLoader;

import java.util.HashMap;

public class RequestInfoActivity extends AppCompatActivity implements ConstantUtil {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_info);


        try {
            // Portrait is requested on every SDK level except exactly 26, which matches neither
            // branch, so that level keeps the default orientation.
            if (Build.VERSION.SDK_INT < 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View view = getWindow().getDecorView();
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and setStatusBarColor with dark icons on white need
            // API 23 (M); older devices only get the plain visible flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        myOnCreate();


    }

    ActionBar actionBar;


    private Context ctx;

    MyApplication globV;


    ImageView static_map, request_image;

    /**
     * Null until the first load callback reports status 1; sendInterest and the click listeners
     * built in init read it without a null check.
     */
    OpenTaskInfo openTaskInfo;
    RequestorInfo requestorInfo;

    /**
     * Written only by setRequestLocation and read by the location click listener it installs.
     */
    private String lat;
    private String lng;

    /**
     * Runs once from onCreate after the layout is set, so every view lookup here succeeds before
     * onResume shows the spinner and calls load.
     */
    protected void myOnCreate() {

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Job Detail");

        ctx = getApplicationContext();
        globV = (MyApplication) getApplication().getApplicationContext();

        spinner = (ProgressBar) findViewById(R.id.business_profile_progress_bar);
        spinner.setVisibility(View.VISIBLE);


        static_map = (ImageView) findViewById(R.id.static_map);

        //one time use
        comment_region = (LinearLayout) findViewById(R.id.comment_region);
        comment_region.setVisibility(View.GONE);
        //one time use

        request_description = (TextView) findViewById(R.id.description);
        request_location = (TextView) findViewById(R.id.location);
        request_date = (TextView) findViewById(R.id.date);
        ref_number = (TextView) findViewById(R.id.ref_number_txt);
        chat_btn = (RelativeLayout) findViewById(R.id.chat_now_layout);

        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);

        request_image = (ImageView) findViewById(R.id.my_request_image);
        scrollView_panel = (ScrollView) findViewById(R.id.profile_layout);



        // The content panel stays hidden until init makes it visible, so a failed load leaves only
        // the spinner on screen.
        scrollView_panel.setVisibility(View.GONE);

        retry_btn = (Button) findViewById(R.id.retry_btn);
        no_internet.setVisibility(View.GONE);

        // Retry shows the spinner again, reruns the same load, and hides the no-internet layout.
        retry_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                load();
                no_internet.setVisibility(View.GONE);
            }
        });

        final DialogBox dialogBox = new DialogBox(this);

        // The tips dialog appears only when getDialogPref(2) returns true for this DialogBox.
        if (dialogBox.getDialogPref(2)) {
            dialogBox.TIPS(getString(R.string.created_service_title), getString(R.string.created_service_subtitle));
        }

        // The same icon font file is loaded for each of the three icon containers: the favourite,
        // description and chat views.
        Typeface font1 = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        View btn_fav = findViewById(R.id.favourite);
        FontManager.markAsIconContainer(btn_fav, font1);

        Typeface font2 = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        View btn_loc = findViewById(R.id.request_description_icon);
        FontManager.markAsIconContainer(btn_loc, font2);

        Typeface font3 = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        View btn_chat = findViewById(R.id.chat_btn_layout);
        FontManager.markAsIconContainer(btn_chat, font3);

        chat_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                sendInterest();
            }
        });


    }

    /**
     * Stores the task id in the static MyApplication.openTaskID for the next screen and sends
     * requestorInfo as the "USER_INFO" extra, so it relies on a load that has already succeeded.
     */
    private void sendInterest() {
        MyApplication.openTaskID = openTaskInfo.getId();
        Intent i = new Intent(this, OpenTaskChooseServiceActivity.class);
        i.putExtra("USER_INFO", requestorInfo);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the details after returning from another screen;
        // init hides the spinner again.
        super.onResume();
        spinner.setVisibility(View.VISIBLE);
        load();
    }

    /**
     * Status 1 stores the task and requestor and fills the views; status 2 shows the
     * rejected-or-cancelled alert; any other status shows errorMsg only if it is non-null,
     * otherwise nothing happens and the spinner stays visible.
     */
    public void load() {
        BrowseJobGetDetailsTask2 apiTask = new BrowseJobGetDetailsTask2(ctx, false) {
            @Override
            public void OnApiResult(int requestId, int status, String errorMsg) {

                if (status == 1) {
                    openTaskInfo = getItems();
                    requestorInfo = openTaskInfo.getRequestInfo().getRequestorInfo();
                    init();
                } else if (status == 2) {
                    PopUpMsg.DialogServerMsg(RequestInfoActivity.this, getString(R.string.alert), getString(R.string.this_job_has_been_reject_or_cancelled));
                } else if (errorMsg != null) {
                    PopUpMsg.DialogServerMsg(RequestInfoActivity.this, getString(R.string.alert), errorMsg);
                }

            }

        };

        apiTask.callApi();
    }

    String path[] = null;

    private ScrollView scrollView_panel;
    private LinearLayout no_internet;
    private LinearLayout comment_region;
    private Button retry_btn;
    private ProgressBar spinner;
    private TextView request_description;
    private TextView request_location;
    private TextView request_date;
    private TextView ref_number;
    private RelativeLayout chat_btn;

    /**
     * Runs from the load callback. Every step is inside one try, so an exception such as missing
     * request data skips the remaining fields, but the spinner is still hidden and the panel still
     * shown.
     */
    public void init() {

        try {

            // Coordinates are turned into strings here because setAddrText compares them with
            // "0.0"; a latitude of 0.0 becomes "0.0" and no geocode runs, leaving the location
            // text unchanged.
            setAddrText(String.valueOf(openTaskInfo.getRequestInfo().getLatitude()), String.valueOf(openTaskInfo.getRequestInfo().getLongitude()));
            request_date.setText(DateUtils.convertToNormalTimezone(openTaskInfo.getAssignedDate(), "EEEE, LLLL d, h:mm a"));
            ref_number.setText(openTaskInfo.getId());

            DbUtils dbUtils = new DbUtils();


            // The static map preview is requested at zoom level 11 for the request coordinates.
            RapidImageLoader.display(static_map, MapUtils.getStaticMapURLWithZoom(openTaskInfo.getRequestInfo().getLatitude(), openTaskInfo.getRequestInfo().getLongitude(), 11));

            // Tapping the map opens ClientMapActivity with the coordinates as string extras, the
            // same keys used by the location text listener.
            static_map.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent1 = new Intent(RequestInfoActivity.this, ClientMapActivity.class);
                    intent1.putExtra("location_lat", String.valueOf(openTaskInfo.getRequestInfo().getLatitude()));
                    intent1.putExtra("location_long", String.valueOf(openTaskInfo.getRequestInfo().getLongitude()));
                    startActivity(intent1);
                }
            });


            if (openTaskInfo.getRequestInfo().getRequestImage().isEmpty() || openTaskInfo.getRequestInfo().getRequestImage().get(0).getHref().toLowerCase().contains("default")) {
                // No image, or an href containing "default" in any case, hides the view instead of
                // loading it.
                request_image.setVisibility(View.GONE);
            } else {
                // Only the first image in the list is shown, with a placeholder drawable while it
                // loads.
                RapidImageLoader.display(request_image, openTaskInfo.getRequestInfo().getRequestImage().get(0).getHref(), R.drawable.image_placeholder);
            }

            // The description is passed through EmojiUtil.decode before it is displayed.
            request_description.setText(EmojiUtil.decode(openTaskInfo.getRequestInfo().getRequestDescription()));


        } catch (Exception e) {
            e.printStackTrace();
        }

        spinner.setVisibility(View.GONE);
        scrollView_panel.setVisibility(View.VISIBLE);
    }

    /**
     * Does the same city-or-country lookup as setAddrText, but on the calling thread, and keeps
     * the coordinate strings in the lat and lng fields for its click listener.
     */
    private void setRequestLocation() {

        lat = String.valueOf(openTaskInfo.getRequestInfo().getLatitude());
        lng = String.valueOf(openTaskInfo.getRequestInfo().getLongitude());


        HashMap<String, String> addr = new HashMap<String, String>();

        try {
            // If the backend geocoder throws, GeoCodeAddress is tried with the string coordinates;
            // its result is then checked for null like the first one.
            addr = MapUtils.GeoCodeAddressBackEndNew(openTaskInfo.getRequestInfo().getLatitude(), openTaskInfo.getRequestInfo().getLongitude(), globV, this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("gotError", "got error on Geocode " + e);
            addr = MapUtils.GeoCodeAddress(lat, lng, globV);
        }

        //catch if cannot retrieve location / network error

        if (addr != null && addr.get("full_address") != null) {

            //set city if city is available or else set country

            if (addr.get("city").equals("")) {
                // An empty city falls back to the country, for example city "" and country
                // "Malaysia" shows "Malaysia".
                request_location.setText(addr.get("country"));
            } else {
                request_location.setText(addr.get("city"));
            }

            request_location.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent1 = new Intent(RequestInfoActivity.this, ClientMapActivity.class);
                    intent1.putExtra("location_lat", lat);
                    intent1.putExtra("location_long", lng);
                    startActivity(intent1);
                }
            });

        } else {
            // Reached when both lookups give no map or no "full_address" entry.
            request_location.setText(getString(R.string.location_not_available));
        }

    }


    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the main thread;
     * AsyncTask runs onPostExecute after doInBackground returns, so the read sees the new map.
     */
    HashMap<String, String> addr;

    private void setAddrText(final String myLat, final String myLng) {
        // Matching is done on the string form, so the lookup is skipped when either coordinate is
        // exactly 0.0; a value such as 0.0001 still triggers it.
        if (!myLat.equals("0.0") && !myLng.equals("0.0")) {
            // The task returns no result; its only output is the addr field.
            final AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {//AsyncTask<Params,Progress,Result>
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String result) {
                    // result is always null because doInBackground returns null; the address is
                    // taken from the addr field instead.
                    super.onPostExecute(result);
                    //callback and get the result.

                    if (addr != null && addr.get("full_address") != null) {

                        //set city if city is available or else set country

                        if (addr.get("city").equals("")) {
                            request_location.setText(addr.get("country"));
                        } else {
                            request_location.setText(addr.get("city"));
                        }

                        request_location.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                Intent intent1 = new Intent(RequestInfoActivity.this, ClientMapActivity.class);
                                // The listener uses the captured myLat and myLng strings, not the
                                // lat and lng fields, which only setRequestLocation sets.
                                intent1.putExtra("location_lat", myLat);
                                intent1.putExtra("location_long", myLng);
                                startActivity(intent1);
                            }
                        });

                    } else {
                        request_location.setText(getString(R.string.location_not_available));
                    }
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // The strings built in init are parsed back to doubles for the backend
                        // geocoder; on any exception the string-based GeoCodeAddress is used.
                        addr = MapUtils.GeoCodeAddressBackEndNew(Double.valueOf(myLat), Double.valueOf(myLng), globV, RequestInfoActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("gotError", "got error on Geocode " + e);
                        addr = MapUtils.GeoCodeAddress(myLat, myLng, globV);
                    }
                    return null;
                }

            };

            // AsyncTask.execute uses the default serial executor, so lookups from repeated resumes
            // run one after another, each overwriting addr.
            task.execute();
        }
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wish_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any action bar item goes back.
        int id = item.getItemId();


        // Every action bar item, including the home-as-up arrow enabled in myOnCreate, is handled
        // as a back press.
        onBackPressed();

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only asks the runtime to collect garbage; the runtime may ignore the request.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Same request as in onStop, made again when the activity is destroyed.
        Runtime.getRuntime().gc();

    }

}
