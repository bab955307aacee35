/*
 * Shows the details of one open task request: service name, description, required time, requestor
 * avatar and name, a map thumbnail with distance, contact shortcuts and rating. init fills the
 * views from responseItems and userInfo, then calls setMap for the thumbnail and
 * setContactAndRating for email, phone and rating. profile_layout stays hidden until init has run,
 * so the fields never appear half filled. The interest button opens OpenTaskChooseServiceActivity
 * to pick a service to quote with. The map thumbnail is downloaded synchronously by
 * getGoogleMapThumbnail, and tapping it opens ClientMapActivity through viewMap.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveTasks.RequestorInfo;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.StrictModeEnable;
import com.brametor.android.utilities.ThemeHelper;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OpenTaskDetailsActivity extends AppCompatActivity implements ConstantUtil {

    public Context ctx;

    private MyApplication globV;

    private ImageView circleAvatar;

    private TextView tv_userName, request_description,
            tv_phone, lbl_no_rate, lbl_email_now, lbl_call_now, service_name,
            request_date, lbl_distance;

    private ImageView service_image;
    private TextView empty;

    private RatingBar rating_bar;

    /**
     * Data for the request and its requestor; init, setMap, setContactAndRating and viewMap all
     * read these and need them non-null.
     */
    RequestorInfo userInfo;
    TaskItems responseItems;
    Button interest_button;
    ImageView map;
    ScrollView profile_layout;
    FrameLayout job_map_frame;

    @Override
    public void onResume() {
        super.onResume();

        // load is called on every resume, the first one included.
        load();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Built before super.onCreate and setContentView, so whatever it applies to the activity
        // comes before layout inflation.
        new ThemeHelper(getApplicationContext(), this);


        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_open_task_details);

        try {

            // Portrait is requested on every SDK level except exactly O (API 26).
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

            View decorView = getWindow().getDecorView();
            // From API 23 dark status-bar icons are drawn over a white status bar; older levels
            // clear the system UI flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(
                        getResources().getColor(R.color.white));
            } else {

                decorView.setSystemUiVisibility(0);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        globV = (MyApplication) getApplicationContext();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        interest_button = (Button) findViewById(R.id.btnInterest);
        profile_layout = (ScrollView) findViewById(R.id.profile_layout);
        circleAvatar = (ImageView) findViewById(R.id.profile_avatar);
        service_image = (ImageView) findViewById(R.id.service_image);
        lbl_no_rate = (TextView) findViewById(R.id.lbl_no_rate);
        tv_userName = (TextView) findViewById(R.id.profile_username);
        tv_phone = (TextView) findViewById(R.id.profile_phone);
        lbl_call_now = (TextView) findViewById(R.id.lbl_call_now);
        lbl_email_now = (TextView) findViewById(R.id.lbl_email_now);
        service_name = (TextView) findViewById(R.id.service_name);
        request_description = (TextView) findViewById(R.id.request_description);
        request_date = (TextView) findViewById(R.id.request_date);
        job_map_frame = (FrameLayout) findViewById(R.id.job_map_frame);
        map = (ImageView) findViewById(R.id.map);
        lbl_distance = (TextView) findViewById(R.id.lbl_distance);
        rating_bar = (RatingBar) findViewById(R.id.rating_bar);

        ctx = getApplicationContext();

        // Hidden here and shown only at the end of init, after every field has been set.
        profile_layout.setVisibility(View.GONE);

        // Filled stars red, partial and empty stars light gray
        LayerDrawable stars = (LayerDrawable) rating_bar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(-65536, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(-3355444, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(-3355444, PorterDuff.Mode.SRC_ATOP);


    }


    /**
     * Fills the detail views and wires the interest button; it reads responseItems and userInfo
     * directly, so both must be set before it runs.
     */
    public void init() {


        service_name.setText(responseItems.getRequestInfo().getServiceName());
        request_description.setText(responseItems.getRequestInfo().getRequestDescription());
        // The required time is converted by DateUtils and formatted as yyyy/MM/dd HH:mm:ss, the
        // format the later DateUtils calls receive.
        String mDate = DateUtils.convertToNormalTimezone(responseItems.getRequestInfo().getRequiredTime(), "yyyy/MM/dd HH:mm:ss");

        // The two branches swap the argument order of getDifferenceSimple and pick the required_in
        // or the required wording, depending on what DateUtils.checkTime says about mDate.
        if (DateUtils.checkTime(mDate)) {

            String timeDifference = DateUtils.getDifferenceSimple(ctx,
                    DateUtils.getCurrentDate(), mDate);

            request_date.setText(getString(R.string.required_in) + " "
                    + timeDifference);

        } else {

            String timeDifference = DateUtils.getDifferenceSimple(ctx,
                    mDate, DateUtils.getCurrentDate());

            request_date.setText(getString(R.string.required) + " "
                    + timeDifference);
        }

        // Picasso fetches the avatar off the main thread and sets it into circleAvatar when it
        // arrives.
        Picasso.with(this)
                .load(userInfo.getAvatarImage())
                .into(circleAvatar);

        tv_userName.setText(getString(R.string.by) + " " + userInfo.getUsername());
        setMap();
        setContactAndRating();

        interest_button.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Opens the service chooser on top of this screen without finishing this one.
                Intent i7 = new Intent(OpenTaskDetailsActivity.this, com.brametor.android.Activities.OpenTaskChooseServiceActivity.class);
                startActivity(i7);

            }
        });

        // The interest button and the detail layout become visible only after all fields above are
        // filled.
        interest_button.setVisibility(View.VISIBLE);
        profile_layout.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the distance label and the map thumbnail and makes both the frame and the map image
     * open the full map.
     */
    private void setMap() {


        // The distance is followed by a newline, so 3.5 shows as "3.5 km" on one line and "away"
        // on the next.
        lbl_distance.setText(responseItems.getDistance() + " km \n away");

        // This blocks until the download finishes, on the UI thread, which StrictModeEnable
        // permits. On failure the bitmap is null and the frame gets a drawable without a bitmap.
        StrictModeEnable.run();
        Bitmap map = getGoogleMapThumbnail(responseItems.getRequestInfo().getLatitude(), responseItems.getRequestInfo().getLongitude());

        // Wrapped as a drawable so it can be the frame's background.
        BitmapDrawable ob = new BitmapDrawable(getResources(), map);
        job_map_frame.setBackground(ob);
        job_map_frame.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                viewMap();
            }
        });

        this.map.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                viewMap();
            }
        });
    }

    /**
     * Opens ClientMapActivity centred on the request's coordinates.
     */
    public void viewMap() {
        Intent go_to = new Intent(ctx, ClientMapActivity.class);
        // The coordinates are passed as strings: a latitude of 14.5 becomes "14.5" through the
        // empty-string concatenation.
        go_to.putExtra("location_lat", "" + responseItems.getRequestInfo().getLatitude());
        go_to.putExtra("location_long", "" + responseItems.getRequestInfo().getLongitude());

        startActivity(go_to);

    }

    // Downloads a static map image centered on the given coordinates; returns null on failure
    public static Bitmap getGoogleMapThumbnail(double lati, double longi) {
        // The static map request is centred on lati,longi at zoom 15, scale 2 and size 500x300, in
        // PNG roadmap style.
        String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati + "," + longi + "&zoom=15&scale=2&size=500x300&maptype=roadmap&format=png&sensor=false";
        Bitmap bmp = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(URL);

        InputStream in = null;
        try {
            in = FirebasePerfHttpClient.execute(httpClient, request).getEntity().getContent();
            // decodeStream also returns null when the response body is not a decodable image.
            bmp = BitmapFactory.decodeStream(in);
            in.close();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }


    /**
     * Shows email and call shortcuts only for non-empty contact fields and always shows the rating
     * bar. getEmail and getMobileNum are compared with equals, so they must not be null.
     */
    private void setContactAndRating() {

        if (!userInfo.getEmail().equals("")) {
            this.lbl_email_now.setVisibility(View.VISIBLE);

            this.lbl_email_now.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    String addresses = userInfo.getEmail();
                    // The address is URI-encoded inside a mailto: URI, and the chooser lets the
                    // user pick the mail app.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(addresses)));
                    startActivity(Intent.createChooser(intent, getString(R.string.send_email_via)));

                }
            });
        } else {
            this.lbl_email_now.setVisibility(View.GONE);
        }

        // The three country arrays are read from resources each time a phone number is present.
        if (!userInfo.getMobileNum().equals("")) {

            Log.e("hp", "true");
            String[] codeIso = getResources().getStringArray(
                    R.array.country_iso_array);

            String[] codeArray = getResources().getStringArray(
                    R.array.country_codes_array);

            String[] idArray = getResources().getStringArray(
                    R.array.country_ids_array);

            String phoneNumber = userInfo.getMobileNum();

            // Prefix the number with the dialing code of the user's country
            for (int x = 0; x < idArray.length; x++) {

                // idArray[x] and codeArray[x] must describe the same country, so both arrays need
                // the same order and length. With no match, phoneNumber is the bare mobile number
                // without a country code.
                if (userInfo.getMobileCountryId().equals(idArray[x])) {
                    // For example, a matching dialing code "+1" and mobile number "5550100" give
                    // "+15550100".
                    phoneNumber = (codeArray[x]) + userInfo.getMobileNum();
                    this.tv_phone.setText("Tel: " + phoneNumber);
                    break;
                }
            }
            // tv_phone is hidden even when its text was just set; only the call label stays
            // visible.
            this.tv_phone.setVisibility(View.GONE);
            this.lbl_call_now.setVisibility(View.VISIBLE);

            final String phone = phoneNumber;
            this.lbl_call_now.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.fromParts("tel", phone, null));
                    startActivity(intent);
                }
            });
        } else {
            this.tv_phone.setVisibility(View.GONE);
            this.lbl_call_now.setVisibility(View.GONE);
        }

        // The no-rating label is always hidden, and the bar shows responseItems' user rating.
        this.lbl_no_rate.setVisibility(View.GONE);
        this.rating_bar.setVisibility(View.VISIBLE);
        this.rating_bar.setRating(responseItems.getUserRating());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu;
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every menu item, including the up arrow, is routed to onBackPressed, whose override here
        // does nothing.
        this.onBackPressed();
        return true;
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

    int statusCode;

    public void load() {

    }

    @Override
    public void onBackPressed() {

    }
}
