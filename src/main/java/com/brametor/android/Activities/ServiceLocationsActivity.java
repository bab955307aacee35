/*
 * Manages the list of areas a business covers, kept in the shared static
 * MyApplication.serviceLocations. The boolean extra EDIT_SERVICE_MAP picks the mode. Edit mode
 * seeds the list from the MULTI_LOCATIONS extra and saves it with EditMyLocationTask2. Create mode
 * starts with an empty list and passes the ServiceInfo, with its locations attached, on to
 * ImageGridActivity2. Adding or editing a location opens LocationSearchActivity4 and finishes this
 * screen. onResume rebuilds the list from the static list and refreshes the counters and
 * maxLocations through GetResumeInfoTask2.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.MultiServiceLocationAdapter;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.addMyService.ServiceInfo2;
import com.brametor.android.task.EditMyLocationTask2;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;

import java.util.ArrayList;

public class ServiceLocationsActivity extends AppCompatActivity implements ConstantUtil {

    MyApplication globV;
    Context ctx;
    ListView list_locations;
    Button btnNext;
    FloatingActionButton btnAddLocation;
    ServiceInfo serviceInfo;
    /**
     * Stays false unless the EDIT_SERVICE_MAP extra is present.
     */
    boolean edit = false;
    /**
     * Only "1" is treated as verified; it is read from DbUtils in openAddLocationView when not in
     * guest mode.
     */
    String isVerified = "0";
    /**
     * Stays 0 until callUpdate succeeds. With 0 the check getCount() < 0 is never true, so adding
     * a location shows the limit dialog until that call has finished.
     */
    private int maxLocations = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper themeHelper = new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_locations);

        try {
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Changing status bar color
        try {
            Window window = this.getWindow();
            View view = this.getWindow().getDecorView();
            // finally change the color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }else{
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }


        }catch (Exception e){
            e.printStackTrace();
        }


        // Here ctx is the application context, not the activity; it is used for the save toast and
        // the list adapter.
        ctx = getApplicationContext();
        globV = ((MyApplication) this.getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        list_locations = (ListView) findViewById(R.id.list_locations);
        btnAddLocation = (FloatingActionButton) findViewById(R.id.btn_add_location);
        btnNext = (Button) findViewById(R.id.btnNext);

        btnAddLocation.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                openAddLocationView();

            }
        });

        TipsWindow tipsWindow = new TipsWindow(this);




        // Location permission is requested only when it is missing; the answer arrives in
        // onRequestPermissionsResult under PERMISSION_ALL.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        if (getIntent().hasExtra("EDIT_SERVICE_MAP")) {
            // The extra is cast to Boolean, so it must have been put as a boolean.
            edit = (Boolean) getIntent().getExtras().get("EDIT_SERVICE_MAP");
        }

        if (edit) {
            getSupportActionBar().setTitle("Edit Business Locations");
            tipsWindow.setToolTips("Edit Locations", "Edit which area you cover,  the more locations you have, the larger customer circle you have.");
            if (getIntent().hasExtra("MULTI_LOCATIONS")) {

                // The raw extra list is serialized and wrapped under a "serviceLocation" key, so
                // that parsing it as ServiceInfo2 yields typed location models; a list [a, b]
                // becomes {"serviceLocation": [a, b]}.
                ArrayList myLocations = new ArrayList<>();
                myLocations.addAll((ArrayList) getIntent().getExtras().get("MULTI_LOCATIONS"));
                String jsonData = "{\"serviceLocation\": "+ JsonUtil.toJson(myLocations)+"}";
                Log.e("json", jsonData);

                ServiceInfo2 serviceInfo2 = JsonUtil.toModel(jsonData, ServiceInfo2.class);
                // Replaces the shared list each time this mode is created with the extra; without
                // MULTI_LOCATIONS the existing static list is kept.
                MyApplication.serviceLocations = new ArrayList<>();
                MyApplication.serviceLocations.addAll(serviceInfo2.getServiceLocation());

            }

        } else {

            getSupportActionBar().setTitle(getString(R.string.activity_label_create_a_service));
            new ProgressBarHelper(ServiceLocationsActivity.this).create(80);
            tipsWindow.setToolTips("Add Locations", "Select which area you cover,  the more locations you have, the larger customer circle you have.");
            if (getIntent().hasExtra("ADD_SERVICE")) {
                // serviceInfo stays null when ADD_SERVICE is absent, and the Next button later
                // writes locations into it.
                serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");
            }

            // Create mode clears the shared list on every onCreate.
            MyApplication.serviceLocations = new ArrayList<>();
        }


        if (edit)
        {
            btnNext.setText("Save");
        }

        btnNext.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                try {
                    // At least one location is required before saving or moving on; an empty or
                    // null list shows an alert instead.
                    if (MyApplication.serviceLocations != null && MyApplication.serviceLocations.size() >= 1) {
                        if (edit) {

                            editServiceLocation();

                        } else {
                            // In create mode the locations travel inside serviceInfo to the photo
                            // grid, with EDIT_PHOTOS false marking that the grid was not opened
                            // from editing photos.
                            serviceInfo.setServiceLocation(MyApplication.serviceLocations);
                            Intent intent = new Intent(ServiceLocationsActivity.this, ImageGridActivity2.class);
                            intent.putExtra("ADD_SERVICE", serviceInfo);
                            intent.putExtra("EDIT_PHOTOS", false);//not come from editing photos
                            startActivity(intent);
                            overridePendingTransition( R.anim.anim_in, R.anim.anim_out );
                        }


                    } else {
                        PopUpMsg.DialogServerMsg(ServiceLocationsActivity.this, getString(R.string.alert), getString(R.string.please_add_service_location));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Sends the whole shared list as JSON. On status 1 it clears the list, sets updateBizDetail so
     * the business detail is refreshed elsewhere, and closes this screen. Status 2 shows the
     * network alert; other statuses show the server message, or the network text when it is null
     * or empty.
     */
    private void editServiceLocation() {
        new EditMyLocationTask2(this, false) {
            @Override
            public void OnApiResult(int what, int status, String message) {
                if (status == 1) {

                    Toast.makeText(ctx, getString(R.string.save_info), Toast.LENGTH_SHORT).show();
                    MyApplication.serviceLocations = null;
                    MyApplication.updateBizDetail = true;
                    ServiceLocationsActivity.this.finish();

                } else if(status == 2){
                    PopUpMsg.DialogServerMsg(ServiceLocationsActivity.this, "Alert", getString(R.string.network_problem));
                } else {
                    if (message != null) {
                        if (message.equals("")) {
                            PopUpMsg.DialogServerMsg(ServiceLocationsActivity.this, "Alert", getString(R.string.network_problem));

                        } else {
                            PopUpMsg.DialogServerMsg(ServiceLocationsActivity.this, "Alert", message);

                        }
                    } else {
                        PopUpMsg.DialogServerMsg(ServiceLocationsActivity.this, "Alert", getString(R.string.network_problem));

                    }
                }

            }
        }.callApi(JsonUtil.toJson(MyApplication.serviceLocations));
    }

    private void openAddLocationView() {

        // The verification flag is re-read on each call in non-guest mode; a null or empty stored
        // value keeps the previous isVerified.
        if (!globV.getGuestMode())
        {
            DbUtils dbUtils = new DbUtils();
            if (dbUtils.getProVerified()!=null && !dbUtils.getProVerified().equals(""))
            {
                isVerified = dbUtils.getProVerified();
            }
        }

        try {
            // Add Multi Service Location
            if (isVerified!=null && isVerified.equals("1"))//Premium
            {
                // Both branches apply the same limit against the current row count and differ only
                // in the dialog shown at the limit. With maxLocations 3, two rows open the search
                // screen and three rows show the dialog.
                if (list_locations.getCount() < maxLocations) {
                    Intent intent = new Intent(this, LocationSearchActivity4.class);
                    // The mode and serviceInfo are handed on because this activity finishes right
                    // after starting the search screen.
                    intent.putExtra("EDIT_SERVICE_MAP", edit).putExtra("ADD_SERVICE", serviceInfo);
                    startActivity(intent);
                    overridePendingTransition( R.anim.anim_in, R.anim.anim_out );
                    finish();
                } else {

                    PopUpMsg.msgWithYesNoActionNew(this, getString(R.string.add_location_limit_reach_title),
                            getString(R.string.add_location_limit_reach_content),
                            RapidShopActivity.class);
                }
            }else{//non-premium
                if (list_locations.getCount() < maxLocations) {
                    Intent intent = new Intent(this, LocationSearchActivity4.class);
                    intent.putExtra("EDIT_SERVICE_MAP", edit).putExtra("ADD_SERVICE", serviceInfo);
                    startActivity(intent);
                    overridePendingTransition( R.anim.anim_in, R.anim.anim_out );
                    finish();
                } else {

                    PopUpMsg.msgWithCustomActionNew(this, getString(R.string.add_location_limit_reach_title),
                            getString(R.string.add_location_limit_reach_content),
                            "Why Premium", getString(R.string.cancel), RapidShopActivity.class);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt only for a non-empty list, so an empty list keeps whatever
        // adapter was set before.
        if (MyApplication.serviceLocations != null && MyApplication.serviceLocations.size() > 0) {

            initListView();
        }

        // Runs on every resume, which is where maxLocations gets its value.
        callUpdate();
    }


    private void callUpdate(){

        // On success with non-null info, copies the unread and remaining counters into
        // MyApplication statics and sets maxLocations; a null info leaves them unchanged. A
        // failure shows the server message, or the network text when it is null, using the
        // application context.
        new GetResumeInfoTask2(getApplicationContext(), false) {
            public void OnApiResult(int what, int status, String message) {

                if (status == 1) {
                    Log.i(ServiceLocationsActivity.this.getLocalClassName(), "Success");
                    if(getInfo() != null){

                        MyApplication.messageCount = getInfo().getUnreadCount();
                        MyApplication.unReadJobMsg = getInfo().getUnreadJobsMessage();
                        MyApplication.unReadReqMsg = getInfo().getUnreadRequestsMessage();

                        MyApplication.remainBiz = getInfo().getRemainingBiz();
                        MyApplication.remainReq = getInfo().getRemainingRequest();

                        maxLocations = getInfo().getMaxLocation();

                    }


                } else if (message != null) {

                    PopUpMsg.DialogServerMsg(ServiceLocationsActivity.this.getApplicationContext(), getString(R.string.alert), message);

                } else {

                    PopUpMsg.DialogServerMsg(ServiceLocationsActivity.this.getApplicationContext(), getString(R.string.alert), getString(R.string.network_problem));

                }

            }
        }.callApi();
    }

    private void initListView() {
        Log.e("locations", "in");

        // The edit callback stores the row index and that location's coordinates in statics for
        // the search screen, opens it in edit mode and finishes this activity.
        MultiServiceLocationAdapter adapter = new MultiServiceLocationAdapter(ctx, MyApplication.serviceLocations, edit) {
            @Override
            public void editLocation(int i) {
                MyApplication.editLocPosition = i;
                MyApplication.userLocation = new LatLng(MyApplication.serviceLocations.get(i).getLatitude(), MyApplication.serviceLocations.get(i).getLongitude());
                Intent map = new Intent(ServiceLocationsActivity.this.getApplicationContext(), LocationSearchActivity4.class);
                map.putExtra("EDIT_SERVICE_MAP", true);
                map.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ServiceLocationsActivity.this.startActivity(map);
                ServiceLocationsActivity.this.finish();

            }
        };
        list_locations.setAdapter(adapter);

    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            default:
                // Respond to the action bar's Up/Home button
                onBackPressed();
                return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition( R.anim.reverse_anim_in, R.anim.reverse_anim_out );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    /**
     * A single permission is checked and requested; PERMISSION_ALL (111) ties the request to its
     * result handler.
     */
    String[] PERMISSIONS = {
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };
    final private int PERMISSION_ALL = 111;

    /**
     * Returns false at the first permission not granted. Both branches run the same check, the
     * second covering SDK 16 to 22; a null context or array, or an older SDK, returns true.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if (Build.VERSION.SDK_INT >= 16 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only PERMISSION_ALL is handled, and a grant needs no action. Once the user has chosen
        // not to be asked again, shouldShowRequestPermissionRationale returns false, so the
        // request is not repeated.
        switch (requestCode) {
            case PERMISSION_ALL:
                // A refusal that may still be asked about, or an empty grantResults from an
                // interrupted request, asks again while the permission is still missing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    // Ask again while the permission is still missing
                    if (!hasPermissions(this, PERMISSIONS) && (grantResults.length == 0
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS[0]))) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                    }
                }
        }
    }



    @Override
    protected void onStop() {
        super.onStop();
        // Only a hint to the garbage collector, as in onDestroy.
        System.gc();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();

    }


}
