/*
 * Lets the user search jobs by username or by job reference, narrowed by service categories and by
 * a job status, and hands the choices back to the calling screen as a result intent. onCreate
 * wires the two tab buttons and the text watcher, then init builds one checkbox per service item
 * parsed from the JSON cached in MyApplication and restores the last choices from the
 * "SAVE_SEARCH_JOBS" preferences. Each onResume runs load on a worker thread; when the fetched
 * JSON differs from the cache it is stored and mRunnable is posted so init rebuilds the
 * checkboxes. goToBackAgain saves the selections and finishes the screen, while reset clears both
 * the preferences and the widgets. positionTab and the two using flags are shared state that every
 * tab switch must update together.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.JsonUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class SearchJobsActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Holds a username or a job reference, depending on which tab positionTab points at.
     */
    EditText textViewSearch;

    RadioGroup radioGroup1;

    /**
     * In order, these match the saved radio values "1" to "5" and the filters "all", "open",
     * "nego", "hired" and "cancel".
     */
    RadioButton radioButton1, radioButton2, radioButton3, radioButton4, radioButton5;

    Button   buttonApply, buttonReset;

    CheckBox checkBox;

    /**
     * Container that init fills with the generated service checkboxes.
     */
    LinearLayout checkBoxlayout;

    /**
     * Shared by every generated checkbox, with margins in pixels set in onCreate.
     */
    LinearLayout.LayoutParams params;

    SharedPreferences sharedpreferences;

    Context ctx;

    MyApplication globV;

    /**
     * Position i holds the checkbox built for findServices.getItems().get(i), so saved indexes and
     * the ids collected in goToBackAgain depend on this order matching the item order.
     */
    List<CheckBox> checkBoxesList = new ArrayList<>();
    /**
     * Service ids of checked boxes, gathered in goToBackAgain and sent to the caller as one string
     * made by List.toString.
     */
    List<String> checkBoxList = new ArrayList<>();
    /**
     * Indexes of the checked boxes, kept as strings. They are saved through List.toString: for
     * boxes 0 and 2 the stored text is "[0, 2]", which init parses back with JSONArray into "0"
     * and "2".
     */
    List<String> saveCheckBox = new ArrayList<>();

    Services findServices;

    private Button job_reference_btn, username_btn;
    ImageView imageViewSearch;
    ImageView imageViewCancel;

    /**
     * These two flags mirror positionTab, with 0 meaning username mode and 1 meaning job reference
     * mode. goToBackAgain branches on the flags rather than on positionTab.
     */
    private boolean usingUseername = true;
    private boolean usingJobReference = false;

    private String userName;
    private String jobReference;
    private String filter = "";
    /**
     * Saved as its decimal string under SAVE_TAB_LAYOUT_SEARCH_JOBS and read back in init.
     */
    private int positionTab = 0;

    /**
     * One of "1" to "5", set from the checked radio button in goToBackAgain.
     */
    String saveRadioButton;

    private static final String FONT_FAMILY = "sans-serif-light";
    private static final int FONT_SIZE = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_jobs);


        // Locks the screen to portrait on every API level except exactly O, which neither branch
        // matches.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = this.getWindow();
            View view = this.getWindow().getDecorView();
            // From API M onward the status bar is made white with dark icons. Older levels only
            // reset the UI flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(R.string.job_search);

        ctx = getApplicationContext();

        // This cast requires the application class to be MyApplication.
        globV = (MyApplication) ctx;

        checkBoxlayout = (LinearLayout) findViewById(R.id.checkBoxLayout);

        radioGroup1 = (RadioGroup) findViewById(R.id.radio_group_search);

        radioButton1 = (RadioButton) findViewById(R.id.radio_all);
        radioButton2 = (RadioButton) findViewById(R.id.radio_earn_now);
        radioButton3 = (RadioButton) findViewById(R.id.radio_nego);
        radioButton4 = (RadioButton) findViewById(R.id.radio_hired);
        radioButton5 = (RadioButton) findViewById(R.id.radio_cancel);

        username_btn = (Button) findViewById(R.id.username_btn);
        job_reference_btn = (Button) findViewById(R.id.job_reference_btn);
        buttonApply = (Button) findViewById(R.id.button_apply);
        buttonReset = (Button) findViewById(R.id.button_reset);
        textViewSearch = (EditText) findViewById(R.id.atv_places);
        imageViewCancel = (ImageView) findViewById(R.id.btnCancel);
        imageViewSearch = (ImageView) findViewById(R.id.image_search);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 5, 20, 10);

        sharedpreferences = getApplicationContext().getSharedPreferences("SAVE_SEARCH_JOBS", Context.MODE_PRIVATE);

        // reset touches the views found above, so this check has to stay after the findViewById
        // calls.
        if (sharedpreferences == null) {
            reset();
        }

        // Switching tabs changes only the in-memory state and the button styling. Nothing is saved
        // until apply.
        username_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                positionTab = 0;

                textViewSearch.setHint(getString(R.string.job_search_username));

                usingUseername = true;
                usingJobReference = false;

                job_reference_btn.setBackground(getResources().getDrawable(R.drawable.button_white_curve_bottom_right_left));
                job_reference_btn.setTextColor(getResources().getColor(R.color.brametor_accent_color));
                username_btn.setBackground(getResources().getDrawable(R.drawable.button_brametor_curve_bottom_left_right));
                username_btn.setTextColor(getResources().getColor(R.color.white));
            }

        });

        // Mirror image of the username tab handler, selecting the job reference tab.
        job_reference_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                positionTab = 1;

                textViewSearch.setHint(getString(R.string.job_search_job_reference));

                usingJobReference = true;

                usingUseername = false;

                username_btn.setBackground(getResources().getDrawable(R.drawable.button_white_curve_bottom_left_right));
                username_btn.setTextColor(getResources().getColor(R.color.brametor_accent_color));
                job_reference_btn.setBackground(getResources().getDrawable(R.drawable.button_brametor_curve_bottom_right_left));
                job_reference_btn.setTextColor(getResources().getColor(R.color.white));
            }
        });

        // Both callbacks show the cancel icon's parent while the text is non-empty.
        // beforeTextChanged sees the old text and afterTextChanged sees the new text, which runs
        // last, so the visibility follows the new text.
        textViewSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

                if (!arg0.toString().equals("")) {

                    ((View) imageViewCancel.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) imageViewCancel.getParent()).setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (!arg0.toString().equals("")) {

                    ((View) imageViewCancel.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) imageViewCancel.getParent()).setVisibility(View.GONE);

                }
            }
        });




        // Builds the screen from whatever JSON is already cached. If none is cached, init calls
        // load directly on this thread.
        init();
    }

    /**
     * Starts a new plain thread on every call, so each resume triggers a separate service fetch.
     */
    private void loadInBackground() {

        new Thread(new Runnable() {
            public void run() {
                load();
            }

        }).start();
    }

    /**
     * Created while the activity is being constructed, so it posts to the main thread's looper.
     * That is where init has to run, because it changes views.
     */
    Handler mHandler = new Handler();
    /**
     * Runs after a changed service JSON has been stored: it rebuilds with init when the cache is
     * non-empty, and otherwise fetches again.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(globV.getFindServices() != null && !globV.getFindServices().equals("")) {
                init();
            }else{
                load();
            }
        }
    };

    /**
     * Chooses coordinates in this order: the live location from LocationService, then the previous
     * location if both of its values are non-zero, then LocationService's static latitude and
     * longitude.
     */
    private void load(){

        try{
            double p_latitude;
            double p_longitude;
            if(LocationService.mLastLocation != null){
                p_latitude = LocationService.mLastLocation.getLatitude();
                p_longitude = LocationService.mLastLocation.getLongitude();
            }else if(globV.getMyPreviousLocation().latitude != 0 &&
                    globV.getMyPreviousLocation().longitude != 0){
                p_latitude = globV.getMyPreviousLocation().latitude;
                p_longitude = globV.getMyPreviousLocation().longitude;
            }else{
                p_latitude = LocationService.latitude;
                p_longitude = LocationService.longitude;
            }

            // Rounds to at most seven decimals with US symbols so the separator is a dot under any
            // default locale. For example, 14.59951234 formats as "14.5995123", which parses back
            // for the request.
            DecimalFormat precision = new DecimalFormat("#.#######", new DecimalFormatSymbols(Locale.US));
            Double p_latitude_double = Double.valueOf(precision.format(p_latitude));
            Double p_longitude_double = Double.valueOf(precision.format(p_longitude));

            // No request is made while either MyApplication flag is set.
            if(!MyApplication.isAccEdited
                    && !MyApplication.confirmedAlready) {
                new GetServicesTask2(ctx, false) {

                    @Override
                    public void OnApiResult(int bookId,
                                            int status,
                                            String err) {
                        // Status 1 counts as success. The cache is replaced and init is re-posted
                        // only when the JSON changed, so an unchanged response leaves the
                        // checkboxes as they are.
                        if(status == 1) {
                            if (!globV.getFindServices().equals(getServiceJSON())) {
                                globV.setFindServices(getServiceJSON());
                                mHandler.post(mRunnable);
                            }

                        }
                    }
                }.callApi(String.valueOf(p_latitude_double),
                        String.valueOf(p_longitude_double),
                        globV.getMyLocale());

            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * A pending usingRefresh request is consumed here: the flag is cleared before reset wipes the
     * saved choices, so the reset happens once.
     */
    private void init(){

        if(MyApplication.usingRefresh){
            MyApplication.usingRefresh = false;
            reset();
        }

        try {

            // Parses the cached JSON into findServices. With an empty cache, findServices keeps
            // any earlier value or stays null.
            if (globV.getFindServices() != null && !globV.getFindServices().equals("")) {
                findServices = JsonUtil.toModel(globV.getFindServices(), Services.class);

            } else {

                load();

            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Old checkboxes are removed first because init runs again from mRunnable, and otherwise
        // every rebuild would add another full set. If findServices is null, the exception is
        // caught and the list stays empty.
        try{
            for (CheckBox oldBox : checkBoxesList) {
                checkBoxlayout.removeView(oldBox);
            }
            checkBoxesList.clear();
            for (int i = 0; i < findServices.getItems().size(); i++) {

                checkBox = new CheckBox(this);
                checkBox.setLayoutParams(params);
                checkBox.setTextSize(FONT_SIZE);
                checkBox.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                // Uses the item's own service name, or the first subcategory's name when the item
                // has none.
                if (findServices.getItems().get(i).getServiceName() == null) {

                    checkBox.setText(findServices.getItems().get(i).getSubCategory().get(0).getServiceName().toString().trim());

                } else {

                    checkBox.setText(findServices.getItems().get(i).getServiceName().toString().trim());

                }
                checkBoxlayout.addView(checkBox);
                checkBoxesList.add(checkBox);
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        // Restores the saved search text. When none was saved, the text is cleared and the hint
        // follows the current tab.
        sharedpreferences = getApplicationContext().getSharedPreferences("SAVE_SEARCH_JOBS", Context.MODE_PRIVATE);
        String saveUsernameOrJobReference = sharedpreferences.getString("SAVE_USERNAME_OR_JOB_REFERENCE_SEARCH_JOBS", "");

        if (saveUsernameOrJobReference != null && !saveUsernameOrJobReference.equals("")) {

            textViewSearch.setText(saveUsernameOrJobReference);

        } else {

            if (positionTab == 0) {

                textViewSearch.setText("");
                textViewSearch.setHint(getString(R.string.job_search_username));

            } else if (positionTab == 1) {

                textViewSearch.setText("");
                textViewSearch.setHint(getString(R.string.job_search_job_reference));

            }


        }

        // Restores the tab. A value that is not a number is caught, and numbers other than 0 and 1
        // change nothing.
        String saveTabLayout = sharedpreferences.getString("SAVE_TAB_LAYOUT_SEARCH_JOBS", "");

        if (saveTabLayout != null && !saveTabLayout.equals("")) {

            try {

                if (Integer.parseInt(saveTabLayout) == 0) {

                    positionTab = 0;

                    textViewSearch.setHint(getString(R.string.job_search_username));

                    usingUseername = true;

                    usingJobReference = false;

                    job_reference_btn.setBackground(getResources().getDrawable(R.drawable.button_white_curve_bottom_right_left));
                    job_reference_btn.setTextColor(getResources().getColor(R.color.brametor_accent_color));
                    username_btn.setBackground(getResources().getDrawable(R.drawable.button_brametor_curve_bottom_left_right));
                    username_btn.setTextColor(getResources().getColor(R.color.white));


                } else if (Integer.parseInt(saveTabLayout) == 1) {

                    positionTab = 1;

                    textViewSearch.setHint(getString(R.string.job_search_job_reference));

                    usingJobReference = true;

                    usingUseername = false;

                    username_btn.setBackground(getResources().getDrawable(R.drawable.button_white_curve_bottom_left_right));
                    username_btn.setTextColor(getResources().getColor(R.color.brametor_accent_color));
                    job_reference_btn.setBackground(getResources().getDrawable(R.drawable.button_brametor_curve_bottom_right_left));
                    job_reference_btn.setTextColor(getResources().getColor(R.color.white));

                }
            }catch(Exception e){
                e.printStackTrace();
            }


        }

        // Rebuilds saveCheckBox from the stored JSON array text. When nothing is stored, the list
        // in memory is kept.
        String saveCheckBoxes = sharedpreferences.getString("SAVE_CHECKBOXLIST_SEARCH_JOBS", "");

        if (saveCheckBoxes != null && !saveCheckBoxes.equals("")) {
            try {

                JSONArray jArray = new JSONArray(saveCheckBoxes);

                saveCheckBox = new ArrayList<>();

                for (int i = 0; i < jArray.length(); i++) {

                    saveCheckBox.add(String.valueOf(jArray.get(i)));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        try {

            if (saveCheckBox != null) {

                // Each saved index checks the box at that position. An index beyond the rebuilt
                // list throws, and because the catch is outside the loop, the remaining indexes
                // are skipped.
                for (int i = 0; i < saveCheckBox.size(); i++) {

                    int j = Integer.parseInt(saveCheckBox.get(i));

                    checkBoxesList.get(j).setChecked(true);

                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Restores the status choice. Values outside "1" to "5" leave the radio group unchanged.
        String saveRadio = sharedpreferences.getString("SAVE_RADIO_BUTTON_SEARCH_JOBS", "");

        if (saveRadio != null && !saveRadio.equals("")) {

            if (saveRadio.equals("1")) {
                radioButton1.setChecked(true);
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);
                radioButton4.setChecked(false);
                radioButton5.setChecked(false);
            } else if (saveRadio.equals("2")) {
                radioButton1.setChecked(false);
                radioButton2.setChecked(true);
                radioButton3.setChecked(false);
                radioButton4.setChecked(false);
                radioButton5.setChecked(false);
            } else if (saveRadio.equals("3")) {
                radioButton1.setChecked(false);
                radioButton2.setChecked(false);
                radioButton3.setChecked(true);
                radioButton4.setChecked(false);
                radioButton5.setChecked(false);
            } else if (saveRadio.equals("4")) {
                radioButton1.setChecked(false);
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);
                radioButton4.setChecked(true);
                radioButton5.setChecked(false);
            } else if (saveRadio.equals("5")) {
                radioButton1.setChecked(false);
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);
                radioButton4.setChecked(false);
                radioButton5.setChecked(true);
            }


        }

        // These listeners are set again on every init call. setOnClickListener replaces the
        // earlier one, so nothing doubles.
        imageViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewSearch.setText("");
            }
        });

        // apply confirm
        buttonApply.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The tab decides which field is filled. The other field is blanked, and only the
                // chosen text is passed on.
                if (positionTab == 0) {

                    userName = textViewSearch.getText().toString();
                    jobReference = "";

                    goToBackAgain(userName);

                } else if (positionTab == 1) {

                    jobReference = textViewSearch.getText().toString();
                    userName = "";

                    goToBackAgain(jobReference);

                }


            }
        });

        // Always passes the text as a username, but goToBackAgain branches on usingUseername, so
        // in the job reference tab the text is still saved and returned under the job reference
        // keys.
        imageViewSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                userName = textViewSearch.getText().toString();

                goToBackAgain(userName);
            }
        });

        buttonReset.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                reset();
            }
        });
    }

    /**
     * Clears every saved key, then returns the widgets to the default state: username tab, empty
     * text, no categories and the first status.
     */
    private void reset(){

        sharedpreferences = getApplicationContext().getSharedPreferences("SAVE_SEARCH_JOBS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.apply();

        positionTab = 0;

        textViewSearch.setHint(getString(R.string.job_search_username));

        usingUseername = true;

        usingJobReference = false;

        job_reference_btn.setBackground(getResources().getDrawable(R.drawable.button_white_curve_bottom_right_left));
        job_reference_btn.setTextColor(getResources().getColor(R.color.brametor_accent_color));
        username_btn.setBackground(getResources().getDrawable(R.drawable.button_brametor_curve_bottom_left_right));
        username_btn.setTextColor(getResources().getColor(R.color.white));

        if (positionTab == 0) {

            textViewSearch.setText("");
            textViewSearch.setHint(getString(R.string.job_search_username));

        } else if (positionTab == 1) {

            textViewSearch.setText("");
            textViewSearch.setHint(getString(R.string.job_search_job_reference));

        }

        // Unchecks the boxes without rebuilding them, so the index mapping to service items is
        // kept.
        for(int i = 0; i < checkBoxesList.size(); i++){

            if(checkBoxesList.get(i).isChecked()){

                checkBoxesList.get(i).setChecked(false);
            }


        }

        radioButton1.setChecked(true);
        radioButton2.setChecked(false);
        radioButton3.setChecked(false);
        radioButton4.setChecked(false);
        radioButton5.setChecked(false);

    }

    /**
     * Collects, for each checked box i, the id of the first subcategory of item i and the index i.
     * For example, checking boxes 0 and 2 saves "[0, 2]" and sends both ids as one bracketed
     * string.
     */
    private void goToBackAgain(String a){
        saveCheckBox = new ArrayList<>();

        for (int i = 0; i < checkBoxesList.size(); i++) {
            try {
                if (checkBoxesList.get(i).isChecked()) {

                    checkBoxList.add(findServices.getItems().get(i).getSubCategory().get(0).getId() + "");

                    saveCheckBox.add(String.valueOf(i));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // When no button is checked, filter and saveRadioButton keep their earlier values, which
        // are initially "" and null.
        int id = radioGroup1.getCheckedRadioButtonId();

        if (id == R.id.radio_all) {
            filter = "all";

            saveRadioButton = "1";

        } else if (id == R.id.radio_earn_now) {
            filter = "open";

            saveRadioButton = "2";

        } else if (id == R.id.radio_nego) {
            filter = "nego";

            saveRadioButton = "3";

        } else if (id == R.id.radio_hired) {
            filter = "hired";

            saveRadioButton = "4";

        } else if (id == R.id.radio_cancel) {
            filter = "cancel";

            saveRadioButton = "5";

        }

        // Both branches save the same four keys and differ only in the extra names of the result.
        // If neither flag is set, nothing is saved and the screen stays open.
        if (usingUseername == true) {

            sharedpreferences = getSharedPreferences("SAVE_SEARCH_JOBS", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedpreferences.edit();

            editor.putString("SAVE_USERNAME_OR_JOB_REFERENCE_SEARCH_JOBS", a);
            editor.putString("SAVE_CHECKBOXLIST_SEARCH_JOBS", saveCheckBox.toString());
            editor.putString("SAVE_RADIO_BUTTON_SEARCH_JOBS", saveRadioButton);
            editor.putString("SAVE_TAB_LAYOUT_SEARCH_JOBS", String.valueOf(positionTab));

            editor.apply();

            Intent intent = new Intent();

            intent.putExtra("BOOLEAN_RESULT_SEARCH_TASK_USERNAME", true);

            intent.putExtra("RESULT_SEARCH_TASK_USERNAME", a);
            intent.putExtra("RESULT_SEARCH_TASK_SERVICEID", checkBoxList.toString());
            intent.putExtra("RESULT_SEARCH_TASK_FILTER", filter);

            setResult(Activity.RESULT_OK, intent);

            // overridePendingTransition is called straight after finish so the reverse animation
            // is used when the screen closes.
            finish();

            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

        } else if (usingJobReference == true) {

            sharedpreferences = getSharedPreferences("SAVE_SEARCH_JOBS", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedpreferences.edit();

            editor.putString("SAVE_USERNAME_OR_JOB_REFERENCE_SEARCH_JOBS", a);
            editor.putString("SAVE_CHECKBOXLIST_SEARCH_JOBS", saveCheckBox.toString());
            editor.putString("SAVE_RADIO_BUTTON_SEARCH_JOBS", saveRadioButton);
            editor.putString("SAVE_TAB_LAYOUT_SEARCH_JOBS", String.valueOf(positionTab));

            editor.apply();

            Intent intent = new Intent();

            intent.putExtra("BOOLEAN_RESULT_SEARCH_TASK_JOBREFERENCE", true);

            intent.putExtra("RESULT_SEARCH_TASK_JOBREFERENCE", a);
            intent.putExtra("RESULT_SEARCH_TASK_SERVICEID", checkBoxList.toString());
            intent.putExtra("RESULT_SEARCH_TASK_FILTER", filter);

            setResult(Activity.RESULT_OK, intent);

            finish();

            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

        }
    }

    /**
     * Refreshes the service list on every return to the screen, not only the first time.
     */
    @Override
    public void onResume(){
        super.onResume();
        loadInBackground();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * This screen adds no menu items of its own, so any item selected, including the up arrow
     * enabled in onCreate, leaves the same way as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving by back sets only this flag. No result intent is set, unlike the apply path.
     */
    @Override
    public void onBackPressed() {
        MyApplication.onBackgroundRefreshInJobs = true;
        super.onBackPressed();
    }


}
