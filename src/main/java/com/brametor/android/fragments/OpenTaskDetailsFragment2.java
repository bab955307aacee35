/*
 * Shows the full details of an open task request: service name, description, how far off the
 * required time is, the requestor's avatar and name, a map thumbnail with the distance, email and
 * call actions, and the requestor's rating. onCreateView binds the views, starts in a loading
 * state with the content and the no-internet panel hidden, wires the retry button to load() and
 * tints the rating stars. onResume calls load() whenever the fragment is attached. init() reads
 * responseItems and userInfo, which must both be set first, fills the header, then runs setMap and
 * setContactAndRating before revealing the content. The map image is downloaded synchronously and
 * viewMap passes the coordinates to ClientMapActivity as string extras.
 */
package com.brametor.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.StrictModeEnable;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OpenTaskDetailsFragment2 extends Fragment implements ConstantUtil {

    /**
     * Application context rather than the activity; it is used for date formatting and to build
     * the map intent, which is then started through the fragment's own startActivity.
     */
    public Context ctx;
    private MyApplication globV;
    int statusCode;

    private ImageView circleAvatar, service_image;
    ImageView map;
    private TextView tv_userName, tv_phone, lbl_call_now, lbl_email_now,  service_name,  request_description, request_date = null;
    private RatingBar rating_bar;
    private TextView lbl_no_rate,lbl_distance,empty;
    private Button retry_btn;
    ScrollView profile_layout;
    ProgressBar spinner;
    LinearLayout no_internet;
    FrameLayout job_map_frame;

    /**
     * Task read by init, setMap, viewMap and setContactAndRating; it must be non-null before init
     * runs.
     */
    TaskItems responseItems;
    /**
     * Requestor whose avatar, name, email, phone and country id are shown; init and
     * setContactAndRating dereference it.
     */
    RequestorInfo userInfo;

    @Override
    public void onResume() {
        super.onResume();
        // A null activity or a detached fragment means the views and resources cannot be used, so
        // load is skipped.
        if (getActivity()==null||!isAdded())
        {
            return;
        }else
        {
            load();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_open_task_details, container, false);

        // The cast assumes the application object is a MyApplication; any other type would throw
        // ClassCastException here.
        globV = (MyApplication)this.getActivity().getApplicationContext();

        profile_layout = (ScrollView) view.findViewById(R.id.profile_layout);
        spinner = (ProgressBar) view.findViewById(R.id.service_profile_progress_bar);
        no_internet = (LinearLayout)view.findViewById(R.id.layout_no_internet);
        retry_btn = (Button)view.findViewById(R.id.retry_btn);
        circleAvatar = (ImageView) view.findViewById(R.id.profile_avatar);
        service_image = (ImageView) view.findViewById(R.id.service_image);
        lbl_no_rate = (TextView)view.findViewById(R.id.lbl_no_rate);
        tv_userName = (TextView) view.findViewById(R.id.profile_username);
        tv_phone = (TextView) view.findViewById(R.id.profile_phone);
        lbl_call_now = (TextView) view.findViewById(R.id.lbl_call_now);
        lbl_email_now = (TextView) view.findViewById(R.id.lbl_email_now);
        service_name = (TextView) view.findViewById(R.id.service_name);
        request_description = (TextView) view.findViewById(R.id.request_description);
        request_date = (TextView) view.findViewById(R.id.request_date);
        job_map_frame = (FrameLayout)view.findViewById(R.id.job_map_frame);
        map = (ImageView)view.findViewById(R.id.map);
        lbl_distance = (TextView) view.findViewById(R.id.lbl_distance);
        rating_bar = (RatingBar)view.findViewById(R.id.rating_bar);

        ctx = this.getActivity().getApplicationContext();
        // Initial state: spinner only, with both the content and the no-internet panel hidden.
        spinner.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
        profile_layout.setVisibility(View.GONE);
        // Retry restarts load and puts the screen back into its loading state by showing the
        // spinner and hiding the no-internet panel.
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
                spinner.setVisibility(View.VISIBLE);
                no_internet.setVisibility(View.GONE);
            }
        });
        // The cast holds for a RatingBar whose progress drawable is layered; SRC_ATOP keeps each
        // star's shape and replaces only its colour.
        LayerDrawable stars = (LayerDrawable) rating_bar.getProgressDrawable();
// Filled stars
        stars.getDrawable(2).setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
// Half star
        stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
// Empty star
        stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void init(){
        service_name.setText(responseItems.getRequestInfo().getServiceName());
        request_description.setText(responseItems.getRequestInfo().getRequestDescription());
            String requiredTime = DateUtils.convertToNormalTimezone(responseItems.getRequestInfo().getRequiredTime(), "yyyy/MM/dd HH:mm:ss");
            // When checkTime returns true the difference runs from now to the required time with
            // the required_in prefix; otherwise it runs from the required time to now with the
            // required prefix, each followed by a space.
            boolean isAfter = DateUtils.checkTime(requiredTime);
            if (isAfter) {
                String fmtDate = DateUtils.getDifferenceSimple(ctx, DateUtils.getCurrentDate(), requiredTime);
                request_date.setText(getString(R.string.required_in) + " "+ fmtDate);
            } else {
                String fmtDate = DateUtils.getDifferenceSimple(ctx, requiredTime, DateUtils.getCurrentDate());
                request_date.setText(getString(R.string.required) +" "+ fmtDate);
            }
        // Picasso loads the avatar asynchronously, so it may appear after the text fields.
        Picasso.with(getActivity()).load(userInfo.getAvatarImage()).into(circleAvatar);
        // The name is shown after the R.string.by text and a space.
        tv_userName.setText(getString(R.string.by)+" "+ userInfo.getUsername());
        // setMap blocks on the thumbnail download, so the contact and rating views are filled and
        // the content revealed only after it returns.
        setMap();
        setContactAndRating();
        // The content is revealed only after both helpers return; an exception in either leaves
        // the spinner showing.
        profile_layout.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
    }
    private void setMap(){
        // The newline puts "away" on a second line under the distance and "km".
        lbl_distance.setText(responseItems.getDistance() + " km \n away");
        // Synchronous download on the UI thread, which StrictModeEnable permits; null on failure
        // leaves the frame without a bitmap.
        StrictModeEnable.run();
        Bitmap bmp =getGoogleMapThumbnail(responseItems.getRequestInfo().getLatitude(),responseItems.getRequestInfo().getLongitude());
        BitmapDrawable ob = new BitmapDrawable(getResources(), bmp);
        job_map_frame.setBackground(ob);
        // The frame and the map icon both open the same full map screen.
        job_map_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewMap();
            }
        });
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewMap();
            }
        });
    }

    public void viewMap(){
        Intent intent = new Intent(ctx, ClientMapActivity.class);
        // Concatenating with "" turns the doubles into strings, so the map activity receives
        // string extras.
        intent.putExtra("location_lat", "" +responseItems.getRequestInfo().getLatitude());
        intent.putExtra("location_long", ""+responseItems.getRequestInfo().getLongitude());
        startActivity(intent);
    }

    // Downloads a static map image centred on the given coordinates.
    public static Bitmap getGoogleMapThumbnail(double lati, double longi) {

        // For lati 40.0 and longi -3.5 the center parameter reads "40.0,-3.5"; the image is
        // requested at zoom 15, size 500x300 with scale 2, as a roadmap PNG.
        String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati
                + "," + longi + "&zoom=15&scale=2&size=500x300&maptype=roadmap&format=png&sensor=false";

        Bitmap bmp = null;
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpGet get = new HttpGet(URL);

        InputStream in = null;
        try {
            in = FirebasePerfHttpClient.execute(httpclient,get).getEntity().getContent();
            // decodeStream returns null when the body cannot be decoded as an image, so a
            // completed request can still yield null.
            bmp = BitmapFactory.decodeStream(in);
            in.close();
            return bmp;

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception: bmp is null unless decoding had finished and
        // close() threw, in which case the decoded image is still returned.
        return bmp;
    }

    private void setContactAndRating(){
        // getEmail() must not return null, since equals is called on it; an empty address hides
        // the email label instead of wiring it.
        if(!userInfo.getEmail().equals("")) {
            lbl_email_now.setVisibility(View.VISIBLE);
            lbl_email_now.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    String email = userInfo.getEmail();
                    // Uri.encode escapes characters reserved in URIs, so the address cannot break
                    // the structure of the mailto URI.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:" + Uri.encode(email)));

                    // createChooser lets the user pick any app that handles the mailto intent,
                    // under the send_email_via title.
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email_via)));


                }
            });
        }else{
            lbl_email_now.setVisibility(View.GONE);
        }

        // As with the email, getMobileNum() must not return null; an empty number hides both phone
        // views.
        if(!userInfo.getMobileNum().equals("")){
            Log.e("hp","true");
            getResources().getStringArray(R.array.country_iso_array);
            // The codes and ids arrays are parallel: the code at index i belongs to the id at
            // index i, so the codes array needs at least as many entries as the ids array.
            String[] number = getResources().getStringArray(R.array.country_codes_array);
            String[] ids = getResources().getStringArray(R.array.country_ids_array);
            // If no id matches the user's country id, phone is the bare mobile number without a
            // country code.
            String phone = userInfo.getMobileNum();
            // The first id equal to the user's country id wins; for example, if ids[2] matches and
            // number[2] is "+1", a mobile number "5550100" becomes "+15550100".
            for (int i = 0; i < ids.length; i++) {
                if(userInfo.getMobileCountryId().equals(ids[i])) {
                    phone = number[i]+userInfo.getMobileNum();
                    tv_phone.setText("Tel: "+phone);
                    break;
                }
            }
            // The phone text view is hidden in both branches, so the number is reachable only
            // through the call label.
            tv_phone.setVisibility(View.GONE);
            lbl_call_now.setVisibility(View.VISIBLE);
            // The anonymous listener can capture only a final local, so the possibly reassigned
            // phone is copied here.
            final String finalPhone = phone;
            lbl_call_now.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and leaves the call
                    // to the user, so no call permission is involved.
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", finalPhone, null));
                    startActivity(phoneIntent);

                }
            });}else{
            tv_phone.setVisibility(View.GONE);
            lbl_call_now.setVisibility(View.GONE);
        }
        // The rating bar is always shown with getUserRating(), and the no-rating label is hidden.
        lbl_no_rate.setVisibility(View.GONE);
        rating_bar.setVisibility(View.VISIBLE);
        rating_bar.setRating(responseItems.getUserRating());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Called from onResume when the fragment is attached and from the retry button.
     */
    public void load() {
    }
}
