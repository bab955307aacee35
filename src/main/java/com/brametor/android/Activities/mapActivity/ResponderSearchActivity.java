/*
 * Shows the responders found for a request: one fetch in onCreate fills a match-count label and,
 * on success, requests the map. onMapReady then draws the responders and a 1 km circle around the
 * request point taken from static MyApplication fields. There is no polling and the map is never
 * cleared. Back and every menu item lead to HomeActivity after two static flags are set on
 * MyApplication, while the Next button opens RequestTabActivity, and both paths finish this
 * screen. A tip dialog may also appear, depending on DialogBox's stored preference.
 */
package com.brametor.android.Activities.mapActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.TabActivities.RequestTabActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dialog.DialogBox;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.ResponderLocation.Responders;
import com.brametor.android.model.ResponderLocation.ResponseLocations;
import com.brametor.android.task.GetResponderLocationTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class ResponderSearchActivity extends AppCompatActivity implements ConstantUtil, OnMapReadyCallback {
    //region FIELD
    private ResponseLocations responseLocations;
    MyApplication globV;

    SupportMapFragment fm = null;
    Context ctx;
    /**
     * Set after the first camera move, so a second onMapReady would not move the camera again.
     */
    boolean move = false;

    TextView lbl_message;
    /**
     * Gets the match-count text from setInvites.
     */
    TextView lbl_invite;

    //endregion

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ThemeHelper theme = new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_responder_search_map);

        try {
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = this.getWindow();

            View decor = this.getWindow().getDecorView();

            if (Build.VERSION.SDK_INT >= 23) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));

            } else {
                decor.setSystemUiVisibility(0);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        this.ctx = getApplicationContext();
        // The cast needs the app's Application class to be MyApplication; otherwise it throws
        // ClassCastException.
        this.globV = ((MyApplication) this.ctx);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lbl_message = (TextView) findViewById(R.id.lbl_message);
        lbl_invite = (TextView) findViewById(R.id.lbl_invite);

        // The fetch starts before the button and tip are set up; its result arrives later in
        // OnApiResult, and the map is requested only on success.
        getResponderLocationTask();

        Button btnNext = (Button) findViewById(R.id.btnNext);

        btnNext.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {



                toRequestTab();
            }
        });

        DialogBox dialog = new DialogBox(this);

        // tip shown once for a submitted request
        if(dialog.getDialogPref(4)) {
            dialog.TIPS(getString(R.string.submit_request_title), getString(R.string.submit_request_subtitle));
        }
    }

    /**
     * Back never uses the default stack behaviour and always goes through back.
     */
    public void onBackPressed() {
        back();
    }

    private void back(){
        // Both static flags are set before HomeActivity is started and stay set after this screen
        // finishes.
        MyApplication.goToActivityTab = true;
        MyApplication.goToReqActivityPage = true;
        Intent intent1 = new Intent(ResponderSearchActivity.this, HomeActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent1);
        // finish removes this screen whatever the launch flags do.
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_review, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id is read, but every item, including Up, leads to back.
        int id = item.getItemId();

        back();
        return true;
    }

    private void mapInit() {
        try {
            fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(com.brametor.android.R.id.view_map_profile_fragment);
            // Reached only after a successful fetch, so responseLocations is set before onMapReady
            // reads it.
            fm.getMapAsync(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens RequestTabActivity with CLEAR_TOP and CLEAR_TASK, then finishes this screen.
     */
    private void toRequestTab(){
        Intent intent1 = new Intent(ResponderSearchActivity.this, RequestTabActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent1);
        finish();
    }

    /**
     * Chooses the text by count: 0 gives no_match, 1 gives one_match, and any other value puts the
     * number first, e.g. 3 becomes "3 " followed by the more_match string. A negative count also
     * takes the last branch.
     */
    public void setInvites(int invitesCount){
        if(invitesCount==0) {
            lbl_invite.setText(getString(R.string.no_match));
        }else if(invitesCount==1){
            lbl_invite.setText(getString(R.string.one_match));
        }else{
            lbl_invite.setText(invitesCount+" "+getString(R.string.more_match));
        }

    }

    /**
     * Decodes and scales on every call without filtering, giving 70 by 70 pixel responder icons.
     */
    private Bitmap resizeBitmap(int drawableName, int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), drawableName);
        return Bitmap.createScaledBitmap(imageBitmap, width, height, false);
    }

    /**
     * Statuses 0, 1 and 2 give the same 70 by 70 icon; any other status adds no marker.
     */
    private void createMarker(double latitude, double longitude, int status, GoogleMap gMap) {


        LatLng latLng = new LatLng(latitude, longitude);

        switch (status) {
            case 0:
                Marker markerPet = gMap.addMarker(new MarkerOptions().position(latLng));
                markerPet.setIcon(BitmapDescriptorFactory.fromBitmap(resizeBitmap(R.drawable.responder_marker, 70, 70)));
                break;
            case 1:
                markerPet = gMap.addMarker(new MarkerOptions().position(latLng));
                markerPet.setIcon(BitmapDescriptorFactory.fromBitmap(resizeBitmap(R.drawable.responder_marker, 70, 70)));
                break;
            case 2:
                markerPet = gMap.addMarker(new MarkerOptions().position(latLng));
                markerPet.setIcon(BitmapDescriptorFactory.fromBitmap(resizeBitmap(R.drawable.responder_marker, 70, 70)));
                break;
        }
    }

    public void getResponderLocationTask() {
        new GetResponderLocationTask2(this, false) {

            @Override
            public void OnApiResult(int callBack, int responseCode, String errorMsg) {
                // 1: success, 2: network error, 3: no responder
                switch (responseCode) {
                    case 1:
                        // Kept for onMapReady; its size also drives the label, so two responders
                        // give "2 " plus the more_match text.
                        responseLocations = getResponseLocations();
                        // The first responder is logged only when the list is not empty.
                        if (!responseLocations.getRequestLocations().isEmpty())
                            Log.e("requestlocation",responseLocations.getRequestLocations().get(0).getLatitude()+"");

                        setInvites(responseLocations.getRequestLocations().size());

                        // The map is requested only now, after the data exists.
                        mapInit();
                        break;
                    case 2:
                        // On a network failure only an alert appears; the label and the map stay
                        // as they were.
                        PopUpMsg.DialogServerMsg(ResponderSearchActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        break;
                    case 3:
                        // No responder counts as zero matches: the label shows no_match and, with
                        // no map request, no circle is drawn.
                        setInvites(0);
                        break;
                    default:
                        if (errorMsg == null)
                            PopUpMsg.DialogServerMsg(ResponderSearchActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        else
                            PopUpMsg.DialogServerMsg(ResponderSearchActivity.this, getString(R.string.alert), errorMsg);
                        break;
                }
            }

        }.callApi();
    }

    public void onTrimMemory(int i) {
        super.onTrimMemory(i);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Zoom controls are switched off here, while the responder map turns them on.
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        // Only the my-location layer needs a location permission; markers and circle are drawn
        // either way.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }



        // No clear comes before this, so any markers from an earlier draw would remain next to the
        // new ones.
        for (Responders items: responseLocations.getRequestLocations()) {
            createMarker(items.getLatitude(), items.getLongitude(), items.getStatus(), googleMap);
        }


        LatLng requestLatLng = new LatLng(MyApplication.requestLocation_lat, MyApplication.requestLocation_long);
        // 1000 metres gives a 1 km shaded area around the request point.
        googleMap.addCircle(new CircleOptions()
                .center(requestLatLng)
                .radius(1000)
                .strokeColor(getResources().getColor(R.color.transparent_red))
                .fillColor(getResources().getColor(R.color.transparent_red))
                .strokeWidth(0));

        if(!move) {
            // Zoom 14 is closer than the responder map's 9, to suit the smaller circle.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(requestLatLng, 14));
            move = true;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }

    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
