/*
 * Shows the details of one open task request: the requester's avatar, name, rating, trust points
 * and contact links, plus the service, description, required time, photo count and location with a
 * static map preview. onCreate binds the views and shows only the progress spinner. init later
 * fills the views from responseItems and userInfo, which must both be set before it runs, and then
 * swaps the spinner for the profile layout. init hands parts of this work to setIfHavePhoto,
 * setContactAndRating and setVerificationRegion, whose click handlers open other screens, the
 * dialer or an email chooser. onResume and the retry button both call load.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.ThemeHelper;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OpenTaskDetailsActivity2 extends AppCompatActivity implements ConstantUtil {
    /**
     * Application context, used to build the photo-viewer and map intents and passed to the date
     * helpers.
     */
    public Context ctx;
    LinearLayout contact_region;
    View contact_region_line;
    Button interest_button;
    ProgressBar spinner;
    LinearLayout no_internet;
    ScrollView profile_layout;
    FrameLayout map_frame;
    int statusCode;
    /**
     * Task data read by init, setIfHavePhoto, viewMap and setContactAndRating; it must be non-null
     * before any of them runs.
     */
    TaskItems responseItems;
    /**
     * Requester data used for the avatar, name, contact links and trust points; like
     * responseItems, it must be set before init.
     */
    RequestorInfo userInfo;
    private Button retry_btn;
    TextView lbl_reference_code;
    private TextView empty;
    private ImageView circleAvatar;
    private ImageView service_image;
    private TextView tv_userName;
    private RatingBar rating_bar;
    private TextView verification_txt;
    boolean isFacebookVerified=false, isEmailVerified=false, isPhoneVerified=false, isIdVerified=false, isBusinessVerified=false;
    private TextView lbl_call_now;
    private TextView lbl_email_now;
    private TextView service_name;
    private TextView request_description;
    private TextView request_date;
    TextView request_locations;
    TextView request_photos;
    ImageView mapImage;
    int total=0;

    private MyApplication globV;

    @Override
    public void onResume() {

        super.onResume();
        // Runs on every return to the foreground as well as after the first onCreate.
        load();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Created before super.onCreate and setContentView, so anything it applies to the activity
        // is in place before the layout is inflated.
        new ThemeHelper(getApplicationContext(), OpenTaskDetailsActivity2.this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_open_task_details_new);


        try {
            // Portrait is requested below API 26 and above it, but not on API 26 itself, where
            // neither branch runs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {

                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //to set status bar text to black or white
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // From API 23 the light-status-bar flag draws dark icons, which stay readable on the
            // white status bar set next. Older versions clear all UI flags instead.
            if (Build.VERSION.SDK_INT >= 23) {

                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        // The cast holds only while the manifest names MyApplication as the application class;
        // globV is later handed to the geocoding helpers.
        globV = (MyApplication) getApplicationContext();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        map_frame =  findViewById(R.id.map_frame);
        // Stays hidden until init finds non-zero coordinates.
        map_frame.setVisibility(View.GONE);
        mapImage =  findViewById(R.id.image_map);


        verification_txt = findViewById(R.id.verification_txt);
        lbl_reference_code = findViewById(R.id.lbl_reference_code);
        request_locations =  findViewById(R.id.request_locations);
        request_photos =  findViewById(R.id.request_photo);
        contact_region_line =  findViewById(R.id.contact_region_line);
        contact_region =  findViewById(R.id.contact_region);
        lbl_reference_code =  findViewById(R.id.lbl_reference_code);

        interest_button =  findViewById(R.id.btnInterest);
        profile_layout =  findViewById(R.id.profile_layout);

        spinner = findViewById(R.id.service_profile_progress_bar);
        no_internet =  findViewById(R.id.layout_no_internet);
        retry_btn =  findViewById(R.id.retry_btn);

        circleAvatar =  findViewById(R.id.profile_avatar);
        service_image=  findViewById(R.id.service_image);
        tv_userName =  findViewById(R.id.profile_username);

        lbl_call_now = findViewById(R.id.lbl_call_now);
        lbl_email_now = findViewById(R.id.lbl_email_now);


        service_name = findViewById(R.id.service_name);
        request_description = findViewById(R.id.request_description);
        request_date =  findViewById(R.id.request_date);

        rating_bar =  findViewById(R.id.rating_bar);

        ctx = getApplicationContext();


        // Starting state: only the spinner shows. init makes the profile visible once data is
        // bound.
        spinner.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
        profile_layout.setVisibility(View.GONE);

        retry_btn.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                // load runs before the spinner is shown again and the no-internet panel is hidden.
                load();
                spinner.setVisibility(View.VISIBLE);
                no_internet.setVisibility(View.GONE);

            }
        });

        // A RatingBar progress drawable is a three-layer LayerDrawable: 0 is the background, 1 the
        // secondary progress and 2 the progress. Casting any other drawable would throw
        // ClassCastException.
        LayerDrawable stars = (LayerDrawable) rating_bar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP); // for filled stars
        stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP); // for half filled stars
        stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Called from init only when there is at least one real image. The label shows the list size,
     * for example "3 photos", in the accent colour, and the click hands the full image list to the
     * viewer.
     */
    public void setIfHavePhoto() {

        request_photos.setText(responseItems.getRequestInfo().getRequestImage().size() + " " + getString(R.string.photos));
        request_photos.setTextColor(getResources().getColor(R.color.light_red));
        request_photos.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                Intent i = new Intent(ctx,
                        PhotoViewerActivity.class);
                i.putExtra("SERVICE_IMAGE", responseItems.getRequestInfo().getRequestImage());
                i.putExtra("PHOTO_TYPE", "job_details_image");
                // The viewer gets the count separately from the list, along with a type tag that
                // selects job-details mode.
                i.putExtra("PHOTO_SIZE", responseItems.getRequestInfo().getRequestImage().size());
                startActivity(i);
            }
        });
    }

    /**
     * Binds the loaded request to the screen. It has no null checks, so a missing request info or
     * image list throws.
     */
    public void init() {
        lbl_reference_code.setText(responseItems.getId());


        // Photo label rules: an empty list gives "No photo". A single image whose href contains
        // "general" or "default" is treated as a placeholder and also gives "No photo". Any other
        // case lists the photos, so two images show "2 photos" even if both are placeholders.
        if (responseItems.getRequestInfo().getRequestImage().size() > 0) {

            if (responseItems.getRequestInfo().getRequestImage().size()==1)
            {

                if(responseItems.getRequestInfo().getRequestImage().get(0).getHref().contains("general")||responseItems.getRequestInfo().getRequestImage().get(0).getHref().contains("default"))
                {
                    request_photos.setText("No photo");
                    request_photos.setTextColor(getResources().getColor(R.color.black));
                }else {

                    setIfHavePhoto();
                }

            }
            else {
                setIfHavePhoto();
            }



        } else {

            request_photos.setText("No photo");
            request_photos.setTextColor(getResources().getColor(R.color.black));

        }

        responseItems.getRequestInfo().getRequestImage();

        // longti holds the latitude and lati the longitude. Only the point where both are exactly
        // 0.0 counts as missing; a real point on either axis alone still gets a map.
        double longti = responseItems.getRequestInfo().getLatitude();
        double lati = responseItems.getRequestInfo().getLongitude();
        if (longti == 0.0 && lati == 0.0) {
            request_locations.setText("Location Not Found");
            request_locations.setTextColor(getResources().getColor(R.color.black));
            map_frame.setVisibility(View.GONE);
        } else {
            HashMap<String, String> geo = new HashMap<String, String>();
            try {
                // The backend geocoder runs first. If it throws, the coordinates are passed as
                // strings to MapUtils.GeoCodeAddress instead.
                geo = MapUtils.GeoCodeAddressBackEndNew(responseItems.getRequestInfo().getLatitude(), responseItems.getRequestInfo().getLongitude(), globV, this);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("gotError", "got error on Geocode " + e);
                geo = MapUtils.GeoCodeAddress(String.valueOf(responseItems.getRequestInfo().getLatitude()), String.valueOf(responseItems.getRequestInfo().getLongitude()), globV);
            }

            //location
            String geocode = "";
            // The city is preferred. If it is null or empty, the country is used, so a city of ""
            // with a country "X" and a distance of 3 gives "X, 3 km away".
            if (geo.get("city") != null && !geo.get("city").equals("")) {
                geocode = geo.get("city");
            } else {
                geocode = geo.get("country");
            }
            request_locations.setText(geocode + ", " + responseItems.getDistance() + " km away");
            request_locations.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    viewMap();
                }
            });
            request_locations.setTextColor(getResources().getColor(R.color.light_red));

            //picasso here
            Picasso.with(this).load(MapUtils.getStaticMapURL(responseItems.getRequestInfo().getLatitude(), responseItems.getRequestInfo().getLongitude())).into(mapImage);


            mapImage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // Tapping the map reuses the location label's listener, so both open viewMap.
                    request_locations.performClick();


                }
            });

            map_frame.setVisibility(View.VISIBLE);
        }

        service_name.setText(responseItems.getRequestInfo().getServiceName());
        request_description.setText(responseItems.getRequestInfo().getRequestDescription());


        // The required time is converted to a string in yyyy/MM/dd HH:mm:ss. checkTime picks one
        // of two wordings, and the two calls pass the current date and the task time in opposite
        // orders.
        String time = DateUtils.convertToNormalTimezone(responseItems.getRequestInfo().getRequiredTime(), "yyyy/MM/dd HH:mm:ss");
        if (DateUtils.checkTime(time)) {
            String timeRP = DateUtils.getDifferenceSimple(ctx, DateUtils.getCurrentDate(), time);
            request_date.setText(getString(R.string.required_in) + " " + timeRP);
        } else {
            String timeRP = DateUtils.getDifferenceSimple(ctx, time, DateUtils.getCurrentDate());
            request_date.setText(getString(R.string.required) + " " + timeRP);
        }


        Picasso.with(this).load(userInfo.getAvatarImage()).into(circleAvatar);

        tv_userName.setText(userInfo.getUsername());
        // Contact links and rating are set before the verification label. Both read userInfo, and
        // the rating also reads responseItems.
        setContactAndRating();

        setVerificationRegion();

        interest_button.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(OpenTaskDetailsActivity2.this, OpenTaskChooseServiceActivity.class);
                startActivity(intent);
            }
        });

        interest_button.setVisibility(View.VISIBLE);


        // The profile is revealed only after all fields are bound, and the spinner and error panel
        // are hidden together.
        profile_layout.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);

    }

    public void viewMap() {
            Intent i = new Intent(ctx, ClientMapActivity.class);
            // Coordinates travel as strings built by concatenating the doubles, so the map screen
            // must parse them back.
            i.putExtra("location_lat", "" + responseItems.getRequestInfo().getLatitude());
            i.putExtra("location_long", "" + responseItems.getRequestInfo().getLongitude());
            startActivity(i);
    }

    /**
     * Fetches a 500x300 roadmap PNG at zoom 15 with a blocking HTTP GET, routed through
     * FirebasePerfHttpClient so the request is traced by Firebase Performance. It returns null
     * when any of the caught exceptions occurs. Because it does network I/O, calling it on the
     * main thread raises NetworkOnMainThreadException.
     */
    public static Bitmap getGoogleMapThumbnail(double lati, double longi){
        String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati + "," + longi + "&" + "zoom=15&scale=2&size=500x300&maptype=roadmap&format=png&sensor=false";
        Bitmap bmp = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(URL);

        InputStream in = null;
        try {
            in = FirebasePerfHttpClient.execute(httpClient, request).getEntity().getContent();
            // decodeStream returns null when the bytes are not a decodable image.
            bmp = BitmapFactory.decodeStream(in);
            in.close();

        } catch (IllegalStateException e1) {
            e1.printStackTrace();

        }catch (ClientProtocolException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }

        return bmp;
    }

    private void setVerificationRegion() {
        // Shows the trust score as "points of max", for example "4 of 7".
        verification_txt.setText(userInfo.getTrustPoint() + " of " + userInfo.getMaxTrustPoint());
        verification_txt.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // Passes the score, the maximum and the requester's seven verification flags to
                // the trust-point screen.
                Intent i = new Intent(OpenTaskDetailsActivity2.this, TrustPointActivity.class);
                i.putExtra("TRUST_POINT", userInfo.getTrustPoint());
                i.putExtra("MAX_TRUST_POINT", userInfo.getMaxTrustPoint());
                i.putExtra("IS_FACEBOOK_VERIFY", userInfo.getFacebookVerified());
                i.putExtra("IS_EMAIL_VERIFY", userInfo.getEmailVerified());
                i.putExtra("IS_PHONE_VERIFY", userInfo.getMobileVerified());
                i.putExtra("IS_ID_VERIFY", userInfo.getIdVerified());
                i.putExtra("IS_BUSINESS_VERIFY", userInfo.getBusinessVerified());
                i.putExtra("IS_GOOGLE_VERIFY", userInfo.getGoogleVerified());
                i.putExtra("IS_PRO_VERIFY", userInfo.getProVerified());
                startActivity(i);
            }
        });
    }

    private void setContactAndRating() {

        // The email link shows only for a non-empty address. A null email would throw here and
        // again in the check that hides the contact region.
        if (!userInfo.getEmail().equals("")) {
            lbl_email_now.setVisibility(View.VISIBLE);
            lbl_email_now.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void onSingleClick(View v) {
                    // Uri.encode escapes the address before it is put into the mailto: URI, and
                    // ACTION_SENDTO limits the chooser to apps that handle that scheme.
                    String uriText = "mailto:" + Uri.encode(userInfo.getEmail());

                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriText));
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.send_email_via)));
                }
            });
        } else {
            lbl_email_now.setVisibility(View.GONE);
        }

        if (!userInfo.getMobileNum().equals("")) {
            Log.e("hp", "true");
            getResources().getStringArray(R.array.country_iso_array);
            // country_codes and country_ids come from resources and must stay the same length and
            // in the same order for the loop to pair them.
            String[] country_codes = getResources().getStringArray(R.array.country_codes_array);
            String[] country_ids = getResources().getStringArray(R.array.country_ids_array);
            final String phone;
            String countrycode = userInfo.getMobileNum() ;

            // country_ids and country_codes are parallel arrays read at the same index; the first
            // matching id wins. With no match, phone is the bare mobile number without a country
            // code.
            for (int i = 0; i < country_ids.length; i++) {
                if (userInfo.getMobileCountryId().equals(country_ids[i])) {
                    countrycode = country_codes[i] + userInfo.getMobileNum();
                    break;
                }
            }

            // phone is final so the click listener can capture it. With a matching id it is the
            // code directly followed by the number, so code "44" and number "7000" become
            // "447000".
            phone = countrycode;
            lbl_call_now.setVisibility(View.VISIBLE);
            lbl_call_now.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void onSingleClick(View v) {
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                    startActivity(i);
                }
            });
        } else {
            lbl_call_now.setVisibility(View.GONE);
        }

        // The contact section and its divider are hidden only when both email and mobile are
        // empty. If either one is present, the section shows with just that link.
        if (userInfo.getEmail().equals("") && userInfo.getMobileNum().equals("")) {
            contact_region_line.setVisibility(View.GONE);
            contact_region.setVisibility(View.GONE);
        } else {
            contact_region_line.setVisibility(View.VISIBLE);
            contact_region.setVisibility(View.VISIBLE);
        }

        rating_bar.setVisibility(View.VISIBLE);
        // The rating comes from the task data, not from userInfo.
        rating_bar.setRating(responseItems.getUserRating());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is read but not used, so every item in the menu, including the up arrow,
        // goes to onBackPressed.
        item.getItemId();
        onBackPressed();
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only asks the VM to collect garbage; it does not force a collection.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Runtime.getRuntime().gc();
    }
    @Override
    public void onBackPressed() {

    }

    public void load() {

    }
}
