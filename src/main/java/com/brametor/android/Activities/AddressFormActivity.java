/*
 * Collects a postal address through six text fields and turns it into a ServiceLocation with
 * coordinates on a background task. Location permission is checked first, and init() fills the
 * fields from an intent's ServiceLocation only after permission is held. The country field cannot
 * be typed into: tapping it opens CountrySelectActivity, whose choice arrives through the static
 * MyApplication.countrySelected and is copied in onResume(). After validation, doBackgroundTask()
 * geocodes the address. Its onPostExecute then does one of three things: sends the location to the
 * server through editServiceLocation(), hands it on to ImageGridActivity2 inside the ServiceInfo,
 * or goes back.
 */
package com.brametor.android.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.task.EditMyLocationTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressFormActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Field roles, as read in doBackgroundTask(): address1 street, address2 building, address3
     * city, address4 state, address5 postcode, address6 country.
     */
    EditText address1, address2, address3, address4, address5, address6;
    HashMap<String, String> addr;
    Button next;
    MyApplication globV;
    ServiceLocation location;
    ProgressDialog pd;
    /**
     * Set from the ADDR_EDIT extra in init(); when true, the built location is posted to the
     * server instead of passed on to the photo screen.
     */
    boolean edit = false;
    private long mLastClickTime = 0;
    ServiceInfo serviceInfo;
    TextInputLayout input_layout_state;

    /**
     * Request code matched again in onRequestPermissionsResult().
     */
    private final int PERMISSION_ALL = 111;
    String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //set theme
        ThemeHelper themeHelper = new ThemeHelper(this.getApplicationContext(), this);
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden when the form first opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.address_form_layout);

        try {
            // Portrait is requested on every API level except exactly 26, where neither branch
            // runs and the default orientation stays.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            // Dark status bar icons on a white bar need API 23 (M); older versions clear all
            // system UI flags instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        globV = ((MyApplication) getApplicationContext());

        //show tool tips
        TipsWindow toolTips = new TipsWindow(this);
        toolTips.setToolTips("Fill in address form", "Fill in the address of your exact location");

        input_layout_state = (TextInputLayout) findViewById(R.id.input_layout_state);

        next = (Button) findViewById(R.id.next);
        address1 = (EditText) findViewById(R.id.address1);
        address2 = (EditText) findViewById(R.id.address2);
        address3 = (EditText) findViewById(R.id.address3);

        address4 = (EditText) findViewById(R.id.address4);
        address5 = (EditText) findViewById(R.id.address5);
        address6 = (EditText) findViewById(R.id.address6);

        // City, state and country start disabled; init() re-enables city and state only when the
        // loaded model leaves them empty.
        address3.setEnabled(false);
        address4.setEnabled(false);
        address6.setEnabled(false);

        // Country stays clickable but not focusable, so a tap opens the picker rather than the
        // keyboard; the picked name comes back in onResume().
        address6.setClickable(true);
        address6.setFocusable(false);

        address6.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent ac = new Intent(AddressFormActivity.this, CountrySelectActivity.class);
                startActivity(ac);
            }
        });

        if (edit) {
            next.setText(getString(R.string.save));
        }
        next.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                next();
            }
        });

        // init() runs at once only if fine location is already granted; otherwise it waits for
        // onRequestPermissionsResult().
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            init();
        }


    }

    /**
     * Returns false as soon as one permission is not granted. Returns true when every permission
     * is granted, when context or permissions is null, or below API 16 (JELLY_BEAN), where no
     * check is made. Both branches run the same loop, so from API 16 up the result depends only on
     * the grant state.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL:
                // Only the first result is read, matching the single permission requested; a
                // denial or an empty array (a cancelled request) closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init();
                } else {
                    finish();
                }
        }
    }

    /**
     * Reads the intent extras: ADD_SERVICE gives the ServiceInfo to pass on, ADDR_EDIT the edit
     * flag, and ADDR_MODEL an existing ServiceLocation. That model prefills street, city,
     * postcode, state and country; the building field is left blank.
     */
    private void init() {

        if (getIntent().hasExtra("ADD_SERVICE")) {
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");
        }

        if (getIntent().hasExtra("ADDR_EDIT")) {
            edit = getIntent().getBooleanExtra("ADDR_EDIT", false);
        }

        if (getIntent().hasExtra("ADDR_MODEL")) {
            location = (ServiceLocation) getIntent().getSerializableExtra("ADDR_MODEL");
            address1.setText(location.getStreet());
            address3.setText(location.getCity());
            address5.setText(location.getPostcode());
            address4.setText(location.getState());
            address6.setText(location.getCountry());

            // A model without a city or state unlocks that field so the user can type it in.
            if (address3.getText().toString().equals("")) {
                address3.setEnabled(true);
            }
            if (address4.getText().toString().equals("")) {
                address4.setEnabled(true);
            }
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }


    /**
     * Validates before any work. A state that is empty after trimming gets an inline error and
     * focus, and an empty country shows a dialog. The background task starts only when both are
     * filled.
     */
    private void next() {

        if (address4.getText().toString().trim().equals("")) {
            address4.setError("Please enter state/ province/ country");
            address4.requestFocus();
        } else if (address6.getText().toString().trim().equals("")) {
            PopUpMsg.DialogServerMsg(this, "Alert", "Please select country");
        } else {
            doBackgroundTask();
        }
    }

    //AsyncTask Task
    private void doBackgroundTask() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                locationProgress();
            }

            @Override
            protected String doInBackground(String... params) {

                // A fresh ServiceLocation is built on every save, replacing the one loaded in
                // init().
                location = new ServiceLocation();
                location.setStreet(address1.getText().toString());
                location.setBuilding(address2.getText().toString());
                // Hyphens in city and state become '~'; for example, 'North-East' is stored as
                // 'North~East'.
                location.setCity(address3.getText().toString().replace("-", "~"));
                location.setState(address4.getText().toString().replace("-", "~"));
                location.setPostcode(address5.getText().toString());
                location.setCountry(address6.getText().toString());

                // The two string arrays are parallel: the name at index i pairs with the id at the
                // same index, so both must keep the same order and length. The first exact,
                // case-sensitive name match wins.
                String cId = "";
                String[] countryNames = getResources()
                        .getStringArray(R.array.country_names_array);
                String[] countryIds = getResources()
                        .getStringArray(R.array.country_ids_array);
                for (int i = 0; i < countryIds.length; i++) {
                    if (countryNames[i].equals(location.getCountry())) {
                        cId = countryIds[i];
                        break;
                    }
                }

                location.setAddress();
                location.setStatus(1);

                location.setCountryId(Integer.parseInt(cId));
                try {
                    // The full address is URL-encoded and geocoded. A map holding 'lat' and 'lng'
                    // strings sets the coordinates and yields "1". A null map or any thrown
                    // exception falls back to the app's previously stored location and yields
                    // "-1".
                    HashMap<String, String> coordinate = MapUtils.getLatLongFromAddress(Uri.encode(location.getFullAddress()));
                    if (coordinate != null) {
                        location.setLatitude(Double.parseDouble(coordinate.get("lat")));
                        location.setLongitude(Double.parseDouble(coordinate.get("lng")));
                    } else {
                        location.setLatitude(globV.getMyTempPreviousLocation().latitude);
                        location.setLongitude(globV.getMyTempPreviousLocation().longitude);
                        return "-1";
                    }
                    return "1";
                } catch (Exception e) {
                    e.printStackTrace();
                    location.setLatitude(globV.getMyTempPreviousLocation().latitude);
                    location.setLongitude(globV.getMyTempPreviousLocation().longitude);
                    location.print();
                    return "-1";
                }


            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The spinner from onPreExecute is dismissed before any navigation starts.
                if (pd != null) {
                    pd.cancel();
                }

                // Both the server call and ServiceInfo take a list, so the single location is
                // wrapped in a one-element list.
                ArrayList<ServiceLocation> addList = new ArrayList<>();
                addList.add(location);
                if (edit) {
                    editServiceLocation(addList);
                } else if (serviceInfo != null) {
                    serviceInfo.setServiceLocation(addList);
                    Intent i = new Intent(AddressFormActivity.this, ImageGridActivity2.class);
                    i.putExtra("ADD_SERVICE", serviceInfo);
                    i.putExtra("EDIT_PHOTOS", false);
                    startActivity(i);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } else {
                    // Calls the superclass back handling directly, so the zero-length transition
                    // in this class's onBackPressed() is not applied.
                    AddressFormActivity.super.onBackPressed();
                }
            }
        }.execute();
    }

    /**
     * Serializes the list to JSON and posts it through EditMyLocationTask2. In the callback,
     * isSuccess 1 means saved; 2 shows the network-problem text. Any other value shows the server
     * message, or the network-problem text when that message is null or empty.
     */
    private void editServiceLocation(ArrayList<ServiceLocation> addList) {
        String json = JsonUtil.toJson(addList);
        EditMyLocationTask2 addMyLocationTask = new EditMyLocationTask2(this, false) {
            @Override
            public void OnApiResult(int message, int isSuccess, String sMsg) {
                if (isSuccess == 1) {
                    Toast.makeText(ctx, getString(R.string.save_info), Toast.LENGTH_SHORT).show();
                    // Empties the static MyApplication.serviceLocations list, then returns
                    // RESULT_OK with an empty intent to the caller and closes.
                    MyApplication.serviceLocations.clear();
                    Intent output = new Intent();
                    setResult(RESULT_OK, output);
                    finish();
                } else if (isSuccess == 2) {
                    PopUpMsg.DialogServerMsg(AddressFormActivity.this, "Alert", getString(R.string.network_problem));
                } else {
                    if (sMsg != null) {
                        if (sMsg.equals("")) {
                            PopUpMsg.DialogServerMsg(AddressFormActivity.this, "Alert", getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(AddressFormActivity.this, "Alert", sMsg);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(AddressFormActivity.this, "Alert", getString(R.string.network_problem));
                    }
                }
            }
        };
        addMyLocationTask.callApi(json);
    }


    /**
     * Back cannot dismiss this spinner, but a touch outside it can, and the background task keeps
     * running either way.
     */
    private void locationProgress() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Loading");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(true);
        pd.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The chosen country is copied once and the static value reset to "", so a later resume
        // does not apply it again.
        if (MyApplication.countrySelected != null && !MyApplication.countrySelected.equals("")) {
            address6.setText(MyApplication.countrySelected);
            MyApplication.countrySelected = "";
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc() only suggests a collection, which the runtime may ignore.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
