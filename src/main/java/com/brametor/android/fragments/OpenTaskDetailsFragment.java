/*
 * Shows one task request: the requestor's avatar and name, the description, how far off the
 * required time is, the distance, and a static map thumbnail that opens a full map screen when
 * tapped. onCreateView inflates the layout, binds the views and shows only the progress spinner.
 * init() fills the views from items, which must be set before it runs, then swaps the spinner for
 * the content; an exception inside it is swallowed and leaves the spinner showing.
 * getGoogleMapThumbnail fetches the map image synchronously, and viewMap hands the coordinates to
 * ClientMapActivity as string extras.
 */
package com.brametor.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.StrictModeEnable;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OpenTaskDetailsFragment extends Fragment implements ConstantUtil {

    /**
     * Host activity captured in onCreateView; it is the context for date formatting and for the
     * map intent.
     */
    Activity ctx;
    /**
     * Task shown on this screen; init and viewMap dereference it, so it must be non-null before
     * either runs.
     */
    TaskItems items;
    public int statusCode;
    SupportMapFragment fm;
    GoogleMap gMap;
    private TextView name,message,dateTime,lblphone,phone,lbl_distance;
    private ImageView avatar;
    private  ImageView map;
    RelativeLayout containerer;
    private ProgressBar spinner;
    private FrameLayout profile_map_frame;
    private MyApplication globV;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_task_details_new, container, false);
        ctx = this.getActivity();
        globV = (MyApplication) this.getActivity().getApplicationContext();

        containerer = (RelativeLayout)view.findViewById(R.id.container);
        profile_map_frame = (FrameLayout)view.findViewById(R.id.profile_map_frame);
        map = (ImageView)view.findViewById(R.id.map);
        avatar = (ImageView)view.findViewById(R.id.avatar);
        name = (TextView) view.findViewById(R.id.requestor_name);
        message = (TextView) view.findViewById(R.id.requestor_message);
        dateTime = (TextView) view.findViewById(R.id.date);
        lbl_distance = (TextView) view.findViewById(R.id.lbl_distance);
        spinner=(ProgressBar)view.findViewById(R.id.task_details_progress_bar);
        // Loading state: the spinner is visible and the content hidden until init completes.
        spinner.setVisibility(View.VISIBLE);
        containerer.setVisibility(View.GONE);

        this.isAdded();
        return view;
    }

    public void init(){
        try {
            // Picasso loads the avatar asynchronously, so the image can appear after the rest of
            // the content.
            Picasso.with(getActivity().getApplicationContext()).load(items.getRequestInfo().getRequestorInfo().getAvatarImage()).into(avatar);
            name.setText(items.getRequestInfo().getRequestorInfo().getUsername());
            message.setText(items.getRequestInfo().getRequestDescription());
            String requiredTime = DateUtils.convertToNormalTimezone(items.getRequestInfo().getRequiredTime(), "yyyy/MM/dd HH:mm:ss");
            // When checkTime returns true the difference runs from now to the required time and
            // gets the R.string.in prefix; otherwise it runs from the required time to now with no
            // prefix, so the argument order of getDifferenceSimple flips with the branch.
            boolean isAfter = DateUtils.checkTime(requiredTime);
            if (isAfter) {
                String fmtDate = DateUtils.getDifferenceSimple(ctx, DateUtils.getCurrentDate(), requiredTime);
                dateTime.setText(getString(R.string.in) +fmtDate);
            } else {
                String fmtDate = DateUtils.getDifferenceSimple(ctx, requiredTime, DateUtils.getCurrentDate());
                dateTime.setText(fmtDate);
            }
            // The newline puts "away" on a second line under the distance and "km".
            lbl_distance.setText(items.getDistance() + " km \n away");
            // Blocks until the download finishes or fails, on the UI thread, which StrictModeEnable
            // permits. A failed download returns null, and the frame background then has no bitmap.
            StrictModeEnable.run();
            Bitmap bmp =getGoogleMapThumbnail(items.getRequestInfo().getLatitude(),items.getRequestInfo().getLongitude());
            BitmapDrawable ob = new BitmapDrawable(getResources(), bmp);
            profile_map_frame.setBackground(ob);
            // The frame and the map icon both open the same full map screen.
            profile_map_frame.setOnClickListener(new View.OnClickListener() {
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
            // Reached only if every step above succeeded; an exception anywhere earlier keeps the
            // spinner showing and the content hidden.
            containerer.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
        }catch (Exception e){}
    }

    public void viewMap(){
        Intent intent = new Intent(ctx, ClientMapActivity.class);
        // Concatenating with "" turns the doubles into strings, so the map activity receives
        // string extras.
        intent.putExtra("location_lat", "" +items.getRequestInfo().getLatitude());
        intent.putExtra("location_long", ""+items.getRequestInfo().getLongitude());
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts the fragment into the host activity's options menu callbacks.
        setHasOptionsMenu(true);
    }

}
