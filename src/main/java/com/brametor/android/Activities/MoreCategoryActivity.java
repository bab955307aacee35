/*
 * Lists top-level service categories from a services JSON string kept in the application object.
 * The user can type to filter a separate search list, and taps open the sub-category or search
 * screens. onCreate binds the views and starts two posts: mRunnable draws at once from the cached
 * JSON if there is any, and mRunnable2 fetches fresh data a second later through load. When the
 * fetched JSON differs from the cache, load stores it and posts mRunnable again so init rebuilds
 * the list; a failed fetch shows the no-internet layout, whose retry button calls load again.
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
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.FindServicesAdapter;
import com.brametor.android.listAdapter.MainCategoriesListAdapter;
import com.brametor.android.listAdapter.TopListAdapter2;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

public class MoreCategoryActivity extends AppCompatActivity implements ConstantUtil {
    // LinearLayout
    LinearLayout layout_top;
    LinearLayout no_internet_layout;
    // TextView
    TextView txt_no_job;
    TextView no_result;
    TextView no_result2;
    // Relative Layout
    RelativeLayout search_layout;
    //    EditText
    public static EditText search_job;
    // ListView
    ListView myList;
    ListView listview;
    //Button
    Button btnSearchJobs;
    Button retry_button;
    ImageView icon_no_job;
    ProgressBar spinner;
    FloatingActionButton fab;
    Context ctx;


    MyApplication globV;


    /**
     * Both handlers are created along with the activity on the main thread, so their runnables run
     * there and may touch views.
     */
    Handler mHandler = new Handler();
    Handler mHandler2 = new Handler();
    Services findServices;
    ArrayList<ServiceSubCategory> subCategory;
    /**
     * Rebuilt in place by init on each refresh; the same list object backs the adapter and the
     * item-click lookup.
     */
    ArrayList<ServiceItems> mainCategory = null;
    MainCategoriesListAdapter mainCategoriesListAdapter;
    TopListAdapter2 topListAdapter;
    FindServicesAdapter findServiceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Theme
        ThemeHelper themeHelper = new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        //        Setting the content view
        setContentView(R.layout.fragment_browse_category);
        try {
            if (android.os.Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (android.os.Build.VERSION.SDK_INT > 26) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //          Status Bar Icon color change
        try{
            Window window = getWindow();
            View view = getWindow().getDecorView();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }//End If condition Check Version
            else {
                view.setSystemUiVisibility(0);
            }
        }catch(Exception exx){
            exx.printStackTrace();
        }


        getWindow().setSoftInputMode(3);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ctx = getApplicationContext();
        globV = (MyApplication) getApplicationContext();

        getWindow().setSoftInputMode(2);
        spinner = (ProgressBar) findViewById(R.id.search_progress_bar);
        icon_no_job = (ImageView) findViewById(R.id.icon_no_job);
        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        txt_no_job = (TextView) findViewById(R.id.txt_no_job);
        retry_button = (Button) findViewById(R.id.retry_btn);
        no_result = (TextView) findViewById(R.id.no_result);
        no_result2 = (TextView) findViewById(R.id.no_result2);
        no_internet_layout = (LinearLayout) findViewById(R.id.no_internet_layout);
        search_layout = (RelativeLayout) findViewById(R.id.search_layout);

        // Until data arrives only the spinner is visible; init or the failure branch of load
        // decides what replaces it.
        spinner.setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.GONE);
        no_internet_layout.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);
//        EditText
        search_job = (EditText) findViewById(R.id.search_browse_category);
        search_job.setHint(R.string.add_service_hint);
        search_job.setText("");
//      FloatingActionButton
        fab = (FloatingActionButton) findViewById(R.id.fab_search_cat);
//        search Listview
        myList = (ListView) findViewById(R.id.search_list_view);
        // Listview
        listview = (ListView) findViewById(R.id.categoryList);
//        Button
        btnSearchJobs = (Button) findViewById(R.id.btnSearchJobs);

        search_job.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String text = search_job.getText().toString()
                        .toLowerCase();
                // An empty field returns to the category list and hides the clear button and both
                // no-result messages.
                if (text.equals("")) {
//                    "Clear" button gone if the search field in empty
                    btnSearchJobs.setVisibility(View.GONE);
                    myList.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    no_result2.setVisibility(View.GONE);
                } else {
                    btnSearchJobs.setVisibility(View.VISIBLE);
                    myList.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    try {
                        // The filter call is wrapped so that an exception is only printed and the
                        // visibility logic below still runs.
                        findServiceAdapter.filter(text);
                    } catch (Exception exx) {
                        exx.printStackTrace();
                    }
                    // Show the "no result" message when nothing matches
                    if (myList.getCount() == 0) {
                        Log.e("listview", "empty");
                        no_result2.setVisibility(View.GONE);
                        no_result.setVisibility(View.VISIBLE);
                        // no_result2 gets the no_category_found string formatted with the query
                        // and parsed as HTML, but it is hidden just above, so only no_result
                        // shows.
                        no_result2.setText(Html.fromHtml(String.format(
                                String.valueOf(getResources().getString(R.string.no_category_found)),
                                text)));
                    } else {
                        no_result2.setVisibility(View.GONE);
                        no_result.setVisibility(View.GONE);
                    }
                }
            }
        });

        clearTextButton();

        retry_button.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // The spinner shows and the error layout hides at once; load's failure branch
                // shows the layout again if the retry also fails.
                spinner.setVisibility(View.VISIBLE);
                //Load the new service;;
                load();
                no_internet_layout.setVisibility(View.GONE);
            }
        });

        // The cached data is drawn immediately and the network refresh waits 1000 ms, so the last
        // stored list appears before any update.
        mHandler.post(mRunnable);
        mHandler2.postDelayed(mRunnable2, 1000);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // An empty cache skips init and leaves the spinner up until load finishes.
            if (!globV.getFindServices().equals("")) {

                init();
            }

        }

    };

    Runnable mRunnable2 = new Runnable() {

        @Override
        public void run() {
            load();

        }

    };

    /**
     * Scans every running service reported by ActivityManager and matches on the fully qualified
     * class name.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass, Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void clearTextButton() {
//       the Clear Text on the search
        btnSearchJobs.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Setting the text to empty fires afterTextChanged, which hides the search list
                // and brings back the category list.
                if (!search_job.getText().toString().equals("")){
                    search_job.setText("");
                    no_result2.setVisibility(View.GONE);
                }
            }
        });
    }

    private void load(){

        // The request sends the static latitude and longitude from LocationService as strings,
        // together with the app's locale.
        new GetServicesTask2(ctx, false){
            @Override
            public void OnApiResult(int requestCode, int status, String errorMsg) {
                // Status 1 is treated as success; any other status shows the no-internet layout
                // and hides the spinner and the other layouts.
                if (status == 1){
                    // The list is redrawn only when the fetched JSON differs from the stored copy,
                    // so an unchanged response leaves the screen as the first post drew it.
                    if (!globV.getFindServices().equals(getServiceJSON())){
                        globV.setFindServices(getServiceJSON());
                        mHandler.post(mRunnable);
                    }
                } else{
                    no_internet_layout.setVisibility(View.VISIBLE);
                    search_layout.setVisibility(View.GONE);
                    layout_top.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                }
            }
        }.callApi(String.valueOf(LocationService.latitude),String.valueOf(LocationService.longitude),globV.getMyLocale());


    }

    private void init(){
        // The JSON string is parsed again on each call, so findServices always reflects the latest
        // cached text.
        findServices = JsonUtil.toModel(globV.getFindServices(), Services.class);

        if (mainCategory == null){
            mainCategory = new ArrayList<ServiceItems>();
        } else{
            mainCategory.clear();
        }
        for (int i = 0; i < findServices.getItems().size(); i++ ){
            // Only items whose display value is 0 are listed here; e.g. items with display values
            // 0, 1, 0 give a two-row list.
            if (findServices.getItems().get(i).getDisplay() == 0){
                mainCategory.add(findServices.getItems().get(i));
            }
        }


        mainCategoriesListAdapter = new MainCategoriesListAdapter(this, mainCategory);

        listview
                .setAdapter(mainCategoriesListAdapter);

        listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        Intent i = new Intent(ctx, SelectSubCategoryActivity.class);
                        // The tapped ServiceItems object is passed whole as an extra, which
                        // putExtra accepts only for a Serializable or Parcelable type.
                        i.putExtra("SUB_CATEGORIES", mainCategory.get(position));
                        startActivity(i);
                        overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                    }
                });

        // After drawing, the search list, search layout and top layout are hidden, leaving only
        // the category list.
        spinner.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);
        myList.setVisibility(View.GONE);
        search_layout.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        listview.requestFocus();

        fab.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {

                Intent intent = new Intent(MoreCategoryActivity.this, SearchRequestCategoryActivity.class);
                startActivity(intent);
            }

        });

        // Removes any pending post of mRunnable; a later load with changed data posts it again.
        mHandler.removeCallbacks(mRunnable);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the text fires the watcher, so returning to this screen starts on the full
        // category list with no result message and the keyboard hidden.
        search_job.clearFocus();
        search_job.setText("");
        no_result.setVisibility(View.GONE);
        no_result2.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // To dismiss keyboard
            imm.hideSoftInputFromWindow(
                    search_job.getWindowToken(), 0);
        }
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including those inflated from main_menu, runs onBackPressed.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse_anim pair on exit, while the anim_in and anim_out pair is used when
        // opening a sub-category.
        overridePendingTransition(R.anim.reverse_anim_in,R.anim.reverse_anim_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();

    }
}
