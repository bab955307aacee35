/*
 * Shows the responses to one request. On each resume it fetches the request through
 * GetRequestTask2. On success it fills a two-column grid with the response items and updates the
 * response count; on failure it shows a dialog and the no-internet layout. The progress bar shows
 * from creation until a result arrives, and the loaded RequestInfo feeds the title, the grid and
 * the menu action that opens RequestInfoActivity2. Back navigation checks the shared fromWishStory
 * flag to choose between a normal back and a reset to HomeActivity.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.listAdapter.RecyclerViewAdapter;
import com.brametor.android.model.requestInfo.Item;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.task.GetRequestTask2;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

public class ViewResponderActivity extends AppCompatActivity {

    /**
     * Null until the first successful load; the menu handler checks for that before using it.
     */
    RequestInfo myRequestInfo;
    ActionBar actionBar;
    private GridLayoutManager lLayout;
    private RecyclerView rView;
    private ProgressBar progressBar;
    private LinearLayout no_internet;
    private LinearLayout no_responder_layout;
    private TextView responder_count;
    private TextView applicant_count;
    WebView faq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_responder);

        try{
            // Portrait is requested on every API level except exactly 26, where neither branch
            // runs and no orientation is set.
            if(Build.VERSION.SDK_INT < 26){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if (Build.VERSION.SDK_INT > 26){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            Window window = getWindow();
            View view = getWindow().getDecorView();

            // From API 23 the status bar gets dark icons over a white background; older levels
            // keep the default flags.
            if(Build.VERSION.SDK_INT >= 23){
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }else{
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

        }catch (Exception ignore){
            ignore.printStackTrace();
        }

        actionBar = getSupportActionBar();
        // Relies on the theme supplying an action bar, since getSupportActionBar returns null
        // otherwise.
        actionBar.setDisplayHomeAsUpEnabled(true);

        rView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.business_profile_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        responder_count = findViewById(R.id.responder_count);
        applicant_count = findViewById(R.id.applicant_count);
        faq = findViewById(R.id.faq);
        // Renders an HTML string resource in the web view; with a null encoding the charset comes
        // from the MIME type given.
        faq.loadData(getString(R.string.safe_to_pay), "text/html; charset=UTF-8", null);
        // The grid and both fallback layouts start hidden, so only the progress bar shows until
        // load reports back.
        rView.setVisibility(View.GONE);
        no_internet = findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);
        no_responder_layout = findViewById(R.id.no_responder_layout);
        no_responder_layout.setVisibility(View.GONE);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Fetching here rather than in onCreate refreshes the responses each time the screen comes
        // back into view.
        load();

    }

    public void load(){

        new GetRequestTask2(ViewResponderActivity.this, false) {
            @Override
            public void OnApiResult(int requestCode, int result, final String errorMessage) {

                // Result 1 means success, 2 a network failure, and anything else a server-side
                // error.
                if (result == 1) {

                    myRequestInfo = getRequestInfo();
                    init();

                    // network problem
                } else if (result == 2) {

                    no_internet.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    rView.setVisibility(View.GONE);

                    // server side problem
                } else {

                    //If got error from server
                    if (errorMessage != null) {
                        // An empty or null message both fall back to the generic network_problem
                        // text, so the dialog never shows a blank body.
                        if(errorMessage.equals("")) {
                            PopUpMsg.DialogServerMsg(ViewResponderActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }else{
                            PopUpMsg.DialogServerMsg(ViewResponderActivity.this, getString(R.string.alert), errorMessage);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(ViewResponderActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }

                    //server problem
                    no_internet.setVisibility(View.VISIBLE);
                    // Along with the no-internet layout shown just above, this makes a server
                    // error look the same on screen as a network failure.
                    progressBar.setVisibility(View.GONE);
                    rView.setVisibility(View.GONE);
                }
            }
        }.callApi();

    }

    public void init(){

        actionBar.setTitle(myRequestInfo.getServiceName());

        ArrayList<Item> items = myRequestInfo.getResponseInfo().getItems();

        // A new layout manager and adapter are built on each successful load, replacing whatever
        // an earlier resume set up.
        lLayout = new GridLayoutManager(ViewResponderActivity.this, 2);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);
        RecyclerViewAdapter rcAdapter = new RecyclerViewAdapter(ViewResponderActivity.this, items);
        rView.setAdapter(rcAdapter);

        // Clears the no-internet layout in case an earlier failed load left it showing.
        no_internet.setVisibility(View.GONE);
        if(myRequestInfo.getTotalResponses() == 0){
            no_responder_layout.setVisibility(View.VISIBLE);
        }else{
            no_responder_layout.setVisibility(View.GONE);
        }

        // For example, 0 shows the no-response string, 1 shows "1 Response" and 3 shows "3
        // Responses".
        if(myRequestInfo.getTotalResponses() == 0){
            responder_count.setText(getString(R.string.request_list__status_no_response));
        }else if(myRequestInfo.getTotalResponses() == 1){
            responder_count.setText(myRequestInfo.getTotalResponses() + " Response");
        } else {
            responder_count.setText(myRequestInfo.getTotalResponses() + " Responses");
        }

        applicant_count.setText(R.string.sub_title_view_responder);

        progressBar.setVisibility(View.GONE);
        rView.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.view_responder_menu,menu);

        MenuItem show_request = menu.findItem(R.id.showRequest);
        Drawable drawable = show_request.getIcon();
        // mutate gives this icon its own drawable state, so the gray SRC_IN tint does not spread
        // to other uses of the same drawable.
        drawable.mutate().setColorFilter(getResources().getColor(R.color.rapidfy_font_gray), PorterDuff.Mode.SRC_IN);
        show_request.setIcon(drawable);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.showRequest:
                // Before the first successful load there is no request id to hand over, so the tap
                // does nothing.
                if(myRequestInfo == null){
                    break;
                }
                // RequestInfoActivity2 gets the id through the static MyApplication.requestID
                // rather than an intent extra.
                MyApplication.requestID = String.valueOf(myRequestInfo.getId());
                Intent i = new Intent(ViewResponderActivity.this,RequestInfoActivity2.class);
                startActivity(i);
                break;

            // Any other item, including the home-as-up arrow, goes through onBackPressed, so the
            // fromWishStory check applies to it too.
            default:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        if(MyApplication.fromWishStory){
            // Clearing the flag first means the jump to home happens once each time the flag is
            // set.
            MyApplication.fromWishStory = false;
            backToMain();
        }else{
            super.onBackPressed();
        }

    }

    private void backToMain(){
        MyApplication.goToActivityTab = true;
        Intent i = new Intent(ViewResponderActivity.this, HomeActivity.class);
        // Asks for the task to be cleared so HomeActivity starts without the screens behind this
        // one; the zero transitions switch without animation.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests garbage collection when the screen leaves view; the VM may ignore the hint.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Runtime.getRuntime().gc();
    }
}
