/*
 * Shows the signed-in user's own service listings and lets them pause or resume one. onCreate
 * wires a SwipeRefreshLayout whose listener calls load(), which fetches the profile, stores it on
 * the MyApplication instance and calls init(). init() parses that stored profile JSON into an
 * AccountInfo and rebuilds the RecyclerView adapter from its services. Choosing a listing records
 * its id and status on static MyApplication fields, and a confirmation dialog then sets the paused
 * flag there before isPaused() sends the edit request. A successful edit calls callSwipe() again,
 * so the list is rebuilt from a freshly fetched profile.
 */
package com.brametor.android.Activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.listAdapter.MyListingAdapter;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class MyListingActivity extends AppCompatActivity{

    private RecyclerView myListings;
    TextView titleMyListing;
    public ServiceInfo serviceInfo;
    private MyListingAdapter adapter;
    /**
     * Rebuilt on every init() call from the JSON held by globV, so it reflects the last stored
     * profile, not the task's own result object.
     */
    public AccountInfo accountInfoMylist;

    private LinearLayoutManager linearLayoutManager;

    int page = 1;
    int totalPage = 0;
    /**
     * Current and maximum trust points copied from the parsed profile; they are handed to the
     * adapter unchanged when it is built.
     */
    int tPoint;
    int totalTPoint;
    /**
     * The application object, cast from getApplicationContext(); it holds the profile that load()
     * writes and that init() and mRunnable read.
     */
    MyApplication globV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_listing_activity);

        //fix Orientation
        try {
            // Portrait is requested on every API level except exactly 26 (Oreo), where neither
            // branch matches and the orientation is left as it is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e ){
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // From Marshmallow on, the light status bar flag gives dark icons on the white bar set
            // below; older levels only keep the bar visible.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // The up arrow is routed through onOptionsItemSelected, which sends every item to
        // onBackPressed().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.service_pause));
        // Must be assigned before callSwipe() at the end of onCreate, whose posted runnable uses
        // it.
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);


        linearLayoutManager = new LinearLayoutManager(this);

        myListings = (RecyclerView) findViewById(R.id.my_listings);
        // setHasFixedSize(true) tells RecyclerView that content changes don't alter its own size,
        // so it can skip a full relayout when items change.
        myListings.setHasFixedSize(true);
        myListings.setVisibility(View.VISIBLE);
        myListings.setHasFixedSize(true);
        myListings.setLayoutManager(linearLayoutManager);
        myListings.setDrawingCacheEnabled(true);
        myListings.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        titleMyListing = (TextView) findViewById(R.id.title_my_listing);

        globV = (MyApplication) getApplicationContext();

        // The listener is kept in a field so callSwipe() can invoke it directly, because
        // setRefreshing(true) called from code does not fire onRefresh.
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        };
        swipeContainer.setOnRefreshListener(swipeRefreshListner);

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_purple);

        // Starts the first load as soon as the view can show the spinner.
        callSwipe();

    }

    /**
     * Fetches the profile and, only on resultCode 1, saves the task's accountInfo into globV
     * before calling init(), so init() parses the fresh copy; other result codes do nothing here.
     */
    private void load(){
        try {
            GetProfileInfoTask2 task = new GetProfileInfoTask2(this, false) {
                @Override
                public void OnApiResult(int requestCode, int resultCode, String message) {
                    if (resultCode == 1) {
                        try {
                            globV.setMyProfileInfo(accountInfo);
                            init();
                        }catch (NullPointerException e){
                            load();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            };
            task.callApi();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs right after the refresh listener: if globV already holds a non-null, non-empty profile,
     * the list is built from it at once, otherwise another load() is sent.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
           if (globV.getMyProfileInfo() != null && !globV.getMyProfileInfo().equals("")){
               init();
            }else{
               load();
           }
        }
    };

    Handler mHandler = new Handler();
    SwipeRefreshLayout swipeContainer;
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;

    /**
     * Posting to swipeContainer defers the work to the view's message queue, after the pending
     * layout pass. Both the listener and mRunnable then run: load() sends a request, and mRunnable
     * either builds from the cached profile or calls load() as well.
     */
    private void callSwipe() {
        swipeContainer.post(new Runnable() {
            @Override public void run() {
                swipeContainer.setRefreshing(true);
                swipeRefreshListner.onRefresh();
                mHandler.post(mRunnable);
            }
        });
    }

    /**
     * Builds the list from globV's stored profile, not from a task result, so it serves both the
     * load() path and mRunnable's cached path. The spinner stops only when parsing yields an
     * AccountInfo. Any exception, such as a null service list, is logged and leaves the current
     * adapter in place.
     */
    private void init(){
        try {
            accountInfoMylist = JsonUtil.toModel(globV.getMyProfileInfo(), AccountInfo.class);

            if (accountInfoMylist != null) {
                serviceInfo = accountInfoMylist.getServiceInfo();

                totalTPoint = accountInfoMylist.getMaxTrustPoint();
                tPoint = accountInfoMylist.getTrustPoint();
                    // A new adapter is made on each call, so each position passed to
                    // onOptionSelected indexes into this serviceInfo's current service list.
                    adapter = new MyListingAdapter(serviceInfo.getServices(), myListings, this, tPoint, totalTPoint,true) {

                        @Override
                        public void onOptionSelected(int position) {
                            // These static fields are set before any dialog opens, so Cancel
                            // leaves them set but sends nothing.
                            MyApplication.userServiceId = String.valueOf(serviceInfo.getServices().get(position).getId());
                            // Pausing or resuming keeps the listing's own status.
                            MyApplication.my_service_status = String.valueOf(serviceInfo.getServices().get(position).getStatus());

                            // An isPaused value of 1 means the listing is paused now, so resume is
                            // offered; 0 or any other value offers pause.
                            if(serviceInfo.getServices().get(position).getIsPaused() == 1){
                                resume_service_task();
                            }else{
                                pause_service_task();
                            }

                        }
                    };

                    myListings.setAdapter(adapter);

                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }

            }
        }catch(Exception e){
           e.printStackTrace();
        }
    }

    /**
     * Confirm sets the shared paused flag to "0" before isPaused() runs, because isPaused() reads
     * that same flag to pick its toast. Cancel only closes the dialog.
     */
    private void resume_service_task() {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle(getString(R.string.service_resume_jobs))
                .setMessage(getString(R.string.resume_jobs_message))
                .setIcon(R.drawable.oops_small,null, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                    }
                })
                .addButton(
                        getString(R.string.service_resume_jobs),					// button text
                        R.color.pdlg_color_white,		// button text color
                        R.color.brametor_accent_color,		// button background color
                        new PrettyDialogCallback() {		// button OnClick listener
                            @Override
                            public void onClick() {
                                MyApplication.my_service_ispaused = "0";
                                isPaused();
                                pDialog.dismiss();
                            }
                        }
                )
                .addButton(
                        getString(R.string.cancel),					// button text
                        R.color.pdlg_color_white,		// button text color
                        R.color.button_dismiss,		// button background color
                        new PrettyDialogCallback() {		// button OnClick listener
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }
                )
                .show();
    }

    /**
     * Same flow as resume_service_task(), but Confirm stores "1" as the paused flag before the
     * request is sent.
     */
    private void pause_service_task() {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle(getString(R.string.service_pause_jobs))
                .setMessage(getString(R.string.pause_jobs_message))
                .setIcon(R.drawable.oops_small,null, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                    }
                })
                .addButton(
                        getString(R.string.service_pause_jobs),					// button text
                        R.color.pdlg_color_white,		// button text color
                        R.color.brametor_accent_color,		// button background color
                        new PrettyDialogCallback() {		// button OnClick listener
                            @Override
                            public void onClick() {
                                MyApplication.my_service_ispaused = "1";
                                isPaused();
                                pDialog.dismiss();
                            }
                        }
                )
                .addButton(
                        getString(R.string.cancel),					// button text
                        R.color.pdlg_color_white,		// button text color
                        R.color.button_dismiss,		// button background color
                        new PrettyDialogCallback() {		// button OnClick listener
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }
                )
                .show();
    }

    /**
     * Sends the edit for the listing chosen earlier. The call itself passes only the literal "3";
     * the service id, status and paused flag are placed on MyApplication's static fields before
     * this method runs. On resultCode 1 the toast follows that flag: "1" gives the pause-success
     * text, and anything else gives the resume-success text.
     */
    public void isPaused(){
        EditMyServiceTask2 task = new EditMyServiceTask2(this, true) {

            @Override
            public void OnApiResult(int requestCode, int resultCode, String message) {
                if (resultCode == 1) {
                    if (MyApplication.my_service_ispaused.equals("1"))
                        Toast.makeText(ctx, getString(R.string.pause_jobs_succes_message), Toast.LENGTH_SHORT).show();
                    else {
                        Toast.makeText(ctx, getString(R.string.resume_jobs_succes_message), Toast.LENGTH_SHORT).show();
                    }
                    // Reloading through callSwipe() shows the spinner and rebuilds the adapter, so
                    // the new paused state appears in the list.
                    callSwipe();
                    MyApplication.refreshFromcalender = true;
                } else if (resultCode == 2) {
                    // resultCode 2 always shows the generic network text, whatever message holds.
                    PopUpMsg.DialogServerMsg(MyListingActivity.this,
                                                getString(R.string.alert),
                                                getString(R.string.network_problem));
                }else {
                    // For any other code, the server's message is shown when it is non-empty; null
                    // or empty falls back to the generic network text.
                    if (message != null) {
                        if (message.equals("")){
                            PopUpMsg.DialogServerMsg(MyListingActivity.this,
                                    getString(R.string.alert),
                                    getString(R.string.network_problem));
                        }
                        else {
                            PopUpMsg.DialogServerMsg(MyListingActivity.this,
                                    getString(R.string.alert), message);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(MyListingActivity.this,
                                getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }
            }
        };

        task.callApi("3");
    }


    @Override
    public void onPause() {
        super.onPause();
        // System.gc() only asks for a collection; the runtime decides whether to run one.
        System.gc();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    // Menu item selections
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, not only home, finishes the screen through onBackPressed() before the
        // superclass sees it.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with the reverse_anim pair for the finishing screen.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

}
