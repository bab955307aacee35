/*
 * Shows the steps a user has to complete before accepting jobs, split into a pending list and a
 * disabled completed list. onCreate posts a runnable that requests profile info; on success the
 * callback stores the ID-verification status, review info and service info and then calls init,
 * which builds both lists from them. Three steps are checked: an identity document, at least three
 * reviews, and at least one service. Tapping a pending identity or review step opens the matching
 * screen, and onResume shows a one-time note when a static flag reports a finished upload.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ThreeStepsListAdapter;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.model.ThreeSteps.Item;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.util.OnSingleClickListenerAdapterView;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.List;

public class ThreeStepsAcceptJobsActivity extends AppCompatActivity implements ConstantUtil{

    ListView left_list, completed_list;
    ServiceInfo serviceinfo;
    ReviewInfo reviewinfo;
    /**
     * Verification status from the profile: "1" counts as verified, "3" as rejected, and any other
     * value, including this empty default, as not done.
     */
    String  idverified = "";
    Handler handler = new Handler();

    /**
     * Posted from onCreate so the profile request starts after onCreate has returned.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

                        callProfile();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.three_steps_activity);
        try {
            // Portrait is requested on every version except exactly API 26 (O).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = getWindow();
            View view = getWindow().getDecorView();
            // From API 23 the status bar is white with dark icons; older versions only reset the
            // UI flags.
            if (Build.VERSION.SDK_INT >= 23) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.steps_string));
        left_list = (ListView)findViewById(R.id.left_list);
        completed_list = (ListView)findViewById(R.id.completed_list);
        handler.post(mRunnable);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item, including home-up, goes back with the reverse animation, and then the
        // default handling runs.
        onBackPressed();
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set right after super.onBackPressed so that closing this screen uses the reverse
        // animation.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(MyApplication.from3StepsPopupAfterUploadID) {
            // The flag is cleared before the popup so the note appears once for each upload.
            MyApplication.from3StepsPopupAfterUploadID = false;
            PopUpMsg.msgWithOkButtonNew2(ThreeStepsAcceptJobsActivity.this,
                    getResources().getString(R.string.note),
                    getString(R.string.success_upload_idorcert));
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Sorts each of the three steps into list (pending) or listCompleted using the stored profile
     * fields; ids 1 to 3 let the click handler tell the steps apart. reviewinfo and serviceinfo
     * must already be set, because a null value throws inside the try, which is logged, and
     * neither adapter is set.
     */
    public void init() {

        try{

            List<Item> list = new ArrayList<>();

            List<Item> listCompleted = new ArrayList<>();

            // Example: "1" puts step 1 in the completed list; "3" keeps it pending with a resubmit
            // description; "0" keeps it pending with no description.
            if(idverified.equals("1")){
                Item item = new Item();
                item.setId(1);
                item.setNameActivity(getResources().getString(R.string.identification_document));
                item.setDescriptionActivity("");
                item.setCompletedStatus("1");
                listCompleted.add(item);
            }else if(idverified.equals("3")){
                Item item = new Item();
                item.setId(1);
                item.setNameActivity(getResources().getString(R.string.identification_document));
                item.setDescriptionActivity(getResources().getString(R.string.rejected_submit_again));
                item.setCompletedStatus("0");
                list.add(item);
            }else{
                Item item = new Item();
                item.setId(1);
                item.setNameActivity(getResources().getString(R.string.identification_document));
                item.setDescriptionActivity("");
                item.setCompletedStatus("0");
                list.add(item);
            }

            // A count of exactly 3 already completes this step, while 2 keeps it pending.
            if(reviewinfo.getReviewCount()>=3){
                Item item = new Item();
                item.setId(2);
                item.setNameActivity(getResources().getString(R.string.get_review));
                item.setDescriptionActivity(getResources().getString(R.string.three_more_need));
                item.setCompletedStatus("1");
                listCompleted.add(item);
            }else{
                Item item = new Item();
                item.setId(2);
                item.setNameActivity(getResources().getString(R.string.get_review));
                item.setDescriptionActivity(getResources().getString(R.string.three_more_need));
                item.setCompletedStatus("0");
                list.add(item);
            }

            // Step 3 counts as done when the profile lists at least one service.
            if(serviceinfo.getServices().size() > 0){
                Item item = new Item();
                item.setId(3);
                item.setNameActivity(getResources().getString(R.string.profile_and_listing_photos));
                item.setDescriptionActivity("");
                item.setCompletedStatus("1");
                listCompleted.add(item);
            }else{
                Item item = new Item();
                item.setId(3);
                item.setNameActivity(getString(R.string.profile_and_listing_photos));
                item.setDescriptionActivity("");
                item.setCompletedStatus("0");
                list.add(item);
            }


            ThreeStepsListAdapter threeStepsListAdapter =new ThreeStepsListAdapter(ThreeStepsAcceptJobsActivity.this,
                    R.layout.steps_row,list);
            left_list.setAdapter(threeStepsListAdapter);

            left_list.setOnItemClickListener(new OnSingleClickListenerAdapterView() {
                @Override
                public void onSingleClickAdapterView(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes the pending list, so the id is read from there; a pending
                    // step 3 has no action.
                    if(list.get(position).getId() == 1){

                        MyApplication.from3StepsProfile = true;

                        Intent intent = new Intent(ThreeStepsAcceptJobsActivity.this,IdentityVerifyActivity.class);

                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                    }else if(list.get(position).getId() == 2){

                        Intent intent = new Intent(ThreeStepsAcceptJobsActivity.this, ReviewShareActivity.class);

                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                    }
                }
            });


            ThreeStepsListAdapter threeStepsListAdapter1 =new ThreeStepsListAdapter(ThreeStepsAcceptJobsActivity.this,
                    R.layout.steps_row,listCompleted);
            completed_list.setAdapter(threeStepsListAdapter1);
            // Disabled so completed rows take no taps.
            completed_list.setEnabled(false);
            completed_list.setAnimation(null);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * On responseCode 1 copies the three profile values and rebuilds both lists; otherwise it
     * shows an alert with msg, or the network-problem text when msg is null. It runs only from the
     * runnable posted in onCreate, so the lists are not rebuilt when the user returns from a step
     * screen.
     */
    private void callProfile() {

        try {
            new GetProfileInfoTask2(ThreeStepsAcceptJobsActivity.this, true) {
                @Override
                public void OnApiResult(int reqCode, int responseCode, String msg) {
                    try{
                    if (responseCode == 1) {


                        idverified = getIdVerified();

                        reviewinfo = getReviewInfo2();

                        serviceinfo = getServiceInfo();

                        init();

                    } else {

                        if (msg != null) {
                            PopUpMsg.DialogServerMsg(ThreeStepsAcceptJobsActivity.this,
                                    getString(R.string.alert),
                                    msg);
                        } else {
                            PopUpMsg.DialogServerMsg(ThreeStepsAcceptJobsActivity.this,
                                    getString(R.string.alert),
                                    getString(R.string.network_problem));

                        }
                    }
                }catch (Exception e){
                        e.printStackTrace();
                        }
                    }

            }.callApi();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
