/*
 * A search screen over service subcategories. On start it reads the cached services JSON through
 * getServiceJson; when that is empty it waits a second and fetches the JSON with one of two API
 * tasks chosen by loadOption, storing the result through setServiceJson. Once JSON is present,
 * init parses it, flattens every item's subcategories into one list, and binds that list to the
 * ListView with a trailing footer row. Typing in the search field filters that adapter and
 * switches between the welcome board, the list and the no-result messages. loadOption also decides
 * what a row or footer tap opens.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.FindServicesAdapter;
import com.brametor.android.listAdapter.MainCategoriesListAdapter;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetServicesBizTask2;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.views.OnSwipeTouchListener;

import java.util.ArrayList;

/**
 * Subclasses supply the mode, the hint resource and the storage of the services JSON. The switches
 * here act only on modes 1 and 2. With any other mode, load fetches nothing and init attaches no
 * item click handler.
 */
public abstract class SearchCategoryActivity extends AppCompatActivity implements ConstantUtil
{
    ImageView icon_no_job;
    LinearLayout layout_top;
    public EditText search_job;
    ProgressBar spinner;
    Button btnSearchJobs;
    LinearLayout no_internet_layout;
    Button retry_button;
    TextView txt_no_job;
    TextView no_result,no_result2;
    ListView myList;
    TextView welcome;

    ArrayList<ServiceItems> mainCategory = null;
    /**
     * Holds the flattened subcategories of all service items. init clears and refills this same
     * list instance, so the adapter built over it on the first pass sees later data after
     * notifyDataSetChanged.
     */
    ArrayList<ServiceSubCategory> subCategory;

    RelativeLayout search_layout,welcome_board;

    Services findServices;
    MainCategoriesListAdapter mainCategoriesListAdapter;
    FindServicesAdapter findServiceAdapter;

    MyApplication globV;

    Context ctx;

    /**
     * mHandler runs mRunnable on the main thread, and mHandler2 carries the delayed fetch in
     * mRunnable2.
     */
    Handler mHandler = new Handler();
    Handler mHandler2 = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_category);

        try
        {
            // Portrait is requested on every API level except exactly API 26, where neither branch
            // matches and the orientation is left unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // On API 23 and up, the light status bar flag draws dark icons so they stay visible on
            // the white bar set next. Older levels clear all flags.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }
            else
            {
                decor.setSystemUiVisibility(0);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ctx = getApplicationContext();

        globV = ((MyApplication) getApplicationContext());

        // Keeps the keyboard shown whenever the window gets focus, so the user can type into the
        // search field straight away.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


        spinner = (ProgressBar) findViewById(R.id.search_progress_bar);
        icon_no_job = (ImageView) findViewById(R.id.icon_no_job);
        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        txt_no_job = (TextView) findViewById(R.id.txt_no_job);
        retry_button = (Button) findViewById(R.id.retry_btn);
        no_result = (TextView) findViewById(R.id.no_result);
        welcome = (TextView) findViewById(R.id.welcome);
        no_result2 = (TextView) findViewById(R.id.no_result2);
        no_internet_layout = (LinearLayout) findViewById(R.id.no_internet_layout);
        search_layout = (RelativeLayout)findViewById(R.id.search_layout);

        // The screen starts in a loading state with only the spinner showing. init later reveals
        // the search layout, or handlingResponse shows the no-internet layout.
        spinner.setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.GONE);
        no_internet_layout.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);

        search_job = (EditText) findViewById(R.id.search_browse_category);
        search_job.setText("");
        search_job.setHint(searchHint());

        myList = (ListView) findViewById(R.id.search_list_view);

        welcome_board = (RelativeLayout)findViewById(R.id.welcome_board);
        btnSearchJobs = (Button)findViewById(R.id.btnSearchJobs);

        search_job.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void afterTextChanged(Editable s) {
                // The text is lowercased and trimmed so the filter and the no-result text ignore
                // case and surrounding spaces. Clearing the field, from btnSearchJobs or onResume,
                // lands in the empty branch and brings back the welcome board.
                String text = search_job.getText().toString().trim().toLowerCase();

                if (text.equals("") || text.trim().length() == 0)
                {
                    btnSearchJobs.setVisibility(View.GONE);
                    myList.setVisibility(View.GONE);
                    no_result.setVisibility(View.GONE);
                    no_result2.setVisibility(View.GONE);
                    welcome_board.setVisibility(View.VISIBLE);
                }
                else
                {
                    btnSearchJobs.setVisibility(View.VISIBLE);
                    myList.setVisibility(View.VISIBLE);

                    // Before init has run, findServiceAdapter is still null, so this call throws
                    // and the exception is caught here. Typing at that point filters nothing.
                    try
                    {
                        findServiceAdapter.filter(text);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // The count is read after the filter has run, so it reflects the filtered
                    // rows.
                    if (myList.getCount() == 0)
                    {
                        Log.e("listview", "empty");
                        welcome_board.setVisibility(View.GONE);

                        int state = loadOption();
                        switch (state)
                        {
                            case 1:
                                no_result.setVisibility(View.GONE);
                                no_result2.setVisibility(View.VISIBLE);
                                // The trimmed, lowercased query fills the your_search format
                                // string; for example, typing " Plumber " shows it as "plumber".
                                no_result2.setText(String.format(getString(R.string.your_search), text));

                                // A new listener is set each time the list comes up empty,
                                // replacing the previous one. The query read on click is the
                                // field's current text lowercased but not trimmed, and the
                                // sub-category id sent is "0".
                                no_result2.setOnClickListener(new OnSingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {

                                        //##Settings for sending request and status request
                                        MyApplication.RequestItemID = "134";


                                        Intent intent = new Intent(SearchCategoryActivity.this, RequestServiceDescActivity2.class);
                                        intent.putExtra("USER_SEARCH_TEXT", search_job.getText().toString().toLowerCase());
                                        intent.putExtra("SUB_CATEGORY_ID", "0");
                                        startActivity(intent);

                                    }
                                });
                                break;
                            case 2:
                                no_result.setVisibility(View.VISIBLE);
                                no_result2.setVisibility(View.GONE);
                                break;
                        }
                    }
                    else
                    {
                        welcome_board.setVisibility(View.GONE);
                        no_result2.setVisibility(View.GONE);
                        no_result.setVisibility(View.GONE);
                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        clearTextButton();

        // Retry calls load directly without checking the cached JSON. It hides the error layout
        // while the spinner shows.
        retry_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                spinner.setVisibility(View.VISIBLE);
                load();
                no_internet_layout.setVisibility(View.GONE);
            }
        });

        // mRunnable is posted rather than run inline, so the cache check happens after onCreate
        // returns, from the main thread's queue.
        mHandler.post(mRunnable);
    }

    /**
     * Asks for up to Integer.MAX_VALUE running services so the whole list is scanned, and matches
     * on the fully qualified class name. Returns false when none matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass, Activity mActivity) {
        ActivityManager manager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void clearTextButton() {
        // Clearing the text fires afterTextChanged with an empty string, which hides this button,
        // the list and the messages and shows the welcome board. An already empty field is left
        // alone.
        btnSearchJobs.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(!search_job.getText().toString().equals("")){
                    search_job.setText("");
                    no_result2.setVisibility(View.GONE);
                }
            }
        });
    }

    // Shows the list once the services JSON is available, otherwise fetches it
    Runnable mRunnable = new Runnable() {
        public void run() {

            // getServiceJson must not return null here, since equals is called on its result. An
            // empty string is the only value treated as not loaded.
            if (!getServiceJson().equals("")){

                init();
            }else {

                // With no cached JSON, the fetch starts one second later through mRunnable2.
                mHandler2.postDelayed(mRunnable2, 1000);
            }
        }
    };

    Runnable mRunnable2 = new Runnable() {
        public void run() {

            load();
        }
    };

    private void load()
    {
        // Mode 1 calls GetServicesTask2 and mode 2 calls GetServicesBizTask2, both with the
        // current LocationService coordinates and the app locale. Each callback passes the task's
        // own getServiceJSON result to handlingResponse as the fetched JSON, with result_json in
        // the errorMessage slot.
        int state = loadOption();
        switch (state)
        {
            case 1:
                new GetServicesTask2(ctx, false) {
                    @Override
                    public void OnApiResult(int requestCode, int resultCode, String result_json) {
                        handlingResponse(requestCode, resultCode, result_json, getServiceJSON());
                    }
                }.callApi(String.valueOf(LocationService.latitude), String.valueOf(LocationService.longitude), globV.getMyLocale());
                break;

            case 2:
                new GetServicesBizTask2(ctx, false) {
                    @Override
                    public void OnApiResult(int requestCode, int resultCode, String result_json) {
                        handlingResponse(requestCode, resultCode, result_json, getServiceJSON());
                    }
                }.callApi(String.valueOf(LocationService.latitude), String.valueOf(LocationService.longitude), globV.getMyLocale());
                break;
        }
    }

    /**
     * A resultCode of 1 is the only success value. Any other code hides the search UI and the
     * spinner and shows the no-internet layout, from which retry calls load again.
     */
    public void handlingResponse(int requestCode, int resultCode, String errorMessage, String fetchedJson)
    {
        if (resultCode == 1) {
            // New JSON is stored and mRunnable is reposted so init rebuilds the list. When the
            // fetched JSON equals the stored one, nothing further runs, and the screen keeps its
            // current state.
            if (!getServiceJson().equals(fetchedJson)) {
                setServiceJson(fetchedJson);
                mHandler.post(mRunnable);
            }

        } else {
            no_internet_layout.setVisibility(View.VISIBLE);
            search_layout.setVisibility(View.GONE);
            layout_top.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
        }
    }

    private void init()
    {

        // findServices is reparsed from the stored string on every init call, so each refresh
        // replaces it entirely.
        findServices = JsonUtil.toModel(getServiceJson(), Services.class);

        myList.setVisibility(View.VISIBLE);

        if (subCategory == null)
        {
            subCategory = new ArrayList<>();
        }
        else
        {
            subCategory.clear();
        }

        //Adding data to subCat
        for (int i = 0; i < findServices.getItems().size(); i++)
        {
            subCategory.addAll(findServices.getItems().get(i).getSubCategory());
        }

        // The footer row is inflated on every call but attached only once; a second addFooterView
        // would add a second footer row.
        View footer = getLayoutInflater().inflate(R.layout.footer_not_found_services, myList, false);
        if (myList.getFooterViewsCount() == 0) {
            myList.addFooterView(footer);
        }

        // Once the footer is added, getAdapter returns a wrapper around findServiceAdapter, which
        // is non-null from the second call on. So the adapter is created once, and later calls
        // only notify it.
        if (myList.getAdapter() == null)
        {
            findServiceAdapter = new FindServicesAdapter(SearchCategoryActivity.this, subCategory);
            myList.setAdapter(findServiceAdapter);
        }
        else
        {
            findServiceAdapter.notifyDataSetChanged();
        }

        // Any touch on the list hides the keyboard. Returning false leaves the event to the list,
        // so scrolling and item clicks still work.
        myList.setOnTouchListener(new OnSwipeTouchListener(SearchCategoryActivity.this)
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(search_job.getWindowToken(), 0);

                return false;
            }
        });


        int state = loadOption();
        switch (state)
        {
            case 1:
                myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The footer counts in getCount, so the last position is the footer. With
                        // 5 subcategories, getCount is 6: positions 0 to 4 map to subCategory, and
                        // position 5 opens the free-text request with the typed query.
                        if (position != myList.getCount() - 1) {

                            MyApplication.RequestItemID = "" + subCategory.get(position).getId();

                            // A non-empty story sends the tap to StoryActivity3 and blanks
                            // userServiceId. Otherwise the request screen opens with the
                            // subcategory name.
                            if (subCategory.get(position).getStory() != null && !subCategory.get(position).getStory().equals("")) {

                                MyApplication.userServiceId = "";

                                Intent inthome2 = new Intent(ctx, StoryActivity3.class);
                                inthome2.putExtra("STORY", subCategory.get(position).getStory());
                                startActivity(inthome2);

                            } else {
                                Intent inthome2 = new Intent(ctx, RequestServiceDescActivity2.class);
                                inthome2.putExtra("SUB_CATEGORY_ID", "2");
                                inthome2.putExtra("SUB_CATEGORY", subCategory.get(position).getServiceName());
                                startActivity(inthome2);

                            }

                        } else {
                            MyApplication.RequestItemID = "134";


                            Intent inthome2 = new Intent(SearchCategoryActivity.this, RequestServiceDescActivity2.class);
                            inthome2.putExtra("USER_SEARCH_TEXT", search_job.getText().toString().toLowerCase());
                            inthome2.putExtra("SUB_CATEGORY_ID", "2");
                            startActivity(inthome2);
                        }
                    }
                });
                break;

            case 2:
                myList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {

                        if (position != myList.getCount() - 1)
                        {
                            // The selected id is stored in its list toString form, so id 42 gives
                            // "[42]" in selectedSubCategory. The same list goes to
                            // ServiceNamingActivity inside a ServiceInfo.
                            ArrayList<String> mSelectedServicesId = new ArrayList<>();
                            mSelectedServicesId.add(subCategory.get(position).getId() + "");

                            MyApplication.selectedSubCategory = mSelectedServicesId.toString();

                            if (mSelectedServicesId.size() == 0)
                            {
                                Toast.makeText(getApplicationContext(), getString(R.string.select_subcategory), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                ServiceInfo service = new ServiceInfo();
                                service.setServices(mSelectedServicesId);

                                Intent intent = new Intent(ctx, ServiceNamingActivity.class);
                                intent.putExtra("EDIT_SERVICE_NAME", false);
                                intent.putExtra("ADD_SERVICE", service);
                                intent.putExtra("SUB_CATEGORY", subCategory.get(position).getServiceName());
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }


                        }
                        else
                        {
                            MyApplication.RequestItemID = "134";

                            Intent intent = new Intent(SearchCategoryActivity.this, RequestServiceDescActivity2.class);
                            intent.putExtra("USER_SEARCH_TEXT", search_job.getText().toString().toLowerCase());
                            intent.putExtra("SUB_CATEGORY_ID", "2");
                            startActivity(intent);
                        }


                    }
                });
                break;
        }

        // The list is hidden again after setup because afterTextChanged shows it only once the
        // user types. Removing mRunnable drops any repost still queued.
        spinner.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);
        myList.setVisibility(View.GONE);
        search_layout.setVisibility(View.VISIBLE);

        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();

        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager != null) {
            // Hides the keyboard on leaving so it does not stay up over the next screen. The null
            // check covers a missing input service.
            inputManager.hideSoftInputFromWindow(search_job.getWindowToken(), 0);
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Each return to the screen clears the query, which through the watcher resets the view to
        // the welcome board, and both no-result messages are hidden.
        search_job.requestFocus();
        search_job.setText("");
        no_result.setVisibility(View.GONE);
        no_result2.setVisibility(View.GONE);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Every menu item, including the home-up arrow enabled in onCreate, acts as back and is
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // handle item selection

        onBackPressed();

        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Plays the reverse_anim pair as the exit transition after the activity finishes.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Mode selector. Only 1 and 2 drive load, the empty-result text and the row click behavior.
     */
    public abstract int loadOption();

    /**
     * A string resource id, passed to setHint for the search field.
     */
    public abstract int searchHint();

    /**
     * The stored services JSON. It must be non-null, and an empty string means nothing is loaded
     * yet.
     */
    public abstract String getServiceJson();

    /**
     * Called with newly fetched JSON only when it differs from the stored value.
     */
    public abstract void setServiceJson(String servicesJson);

}
