/*
 * Lists pet activities fetched from the server in a RecyclerView, and shows a text view instead
 * when there are none or the fetch fails. onCreate sets the orientation and status bar, and lets
 * ButterKnife fill payment_history_recyclerview and empty_text through the generated binding. It
 * shows the add button only when MyApplication.fromTaskInbox is set, then calls load. load runs
 * GetPetActivitiesTask: a successful, non-empty result is stored in info and init builds the list,
 * and every other outcome shows the empty message.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionButton;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.PetActivitiesListAdapter;
import com.brametor.android.model.addMyService.ServiceAddActivityPet;
import com.brametor.android.task.GetPetActivitiesTask;
import com.brametor.android.utilities.PopUpMsg;

public class ViewPetActivitiesActivity extends AppCompatActivity {
    /**
     * Last successful, non-empty server result; init reads its item list.
     */
    ServiceAddActivityPet info;
    RecyclerView payment_history_recyclerview;
    PetActivitiesListAdapter adapter;
    TextView empty_text;
    /**
     * Time of the last tap that was accepted, in SystemClock.elapsedRealtime milliseconds, used to
     * drop quick repeat taps on the add button.
     */
    private long mLastClickTime = 1000;
    /**
     * Request code passed to startActivityForResult when ServiceCaptionNamingActivity is opened.
     */
    private final int PICK_IMAGE = 125;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_payment_information layout, which holds the list and empty-text views
        // bound here.
        setContentView(R.layout.activity_payment_information);
        try {
            if (Build.VERSION.SDK_INT< 26) {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if(Build.VERSION.SDK_INT> 26)
            {  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = this.getWindow();
            View view = this.getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= 23) {//M=23
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }else
                view.setSystemUiVisibility(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run before load, because the task callbacks write to payment_history_recyclerview
        // and empty_text and would hit null fields without the binding.
        ButterKnife.bind(this);

        getSupportActionBar().setTitle(R.string.pet_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FloatingActionButton fab = findViewById(R.id.fab);
        // The static flag is read only once at creation, so changing it later does not show or
        // hide the button.
        if (MyApplication.fromTaskInbox) {
            fab.setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.GONE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < ConstantUtil.CLICKELAPSED) {
                    return;
                }
                // The timestamp changes only when a tap is accepted, so a burst of taps is timed
                // from the first accepted one.
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(ViewPetActivitiesActivity.this, ServiceCaptionNamingActivity.class);
                startActivityForResult(intent, PICK_IMAGE);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        load();
    }

    private void load() {

        // The task gets the application context, while its dialogs use the activity. The false
        // flag is passed to GetPetActivitiesTask unchanged.
        new GetPetActivitiesTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int numberOfRetry, int apiResult, String result) {
                if (apiResult == 1) {
                    // serviceAddActivityPet is filled by the task. A success with zero items gets
                    // the same empty state as a failure, but with no popup.
                    if (serviceAddActivityPet.getItems().size() != 0) {
                        info = serviceAddActivityPet;
                        init();
                    } else {
                        empty_text.setVisibility(View.VISIBLE);
                        // The empty message depends on fromTaskInbox: picture activities when it
                        // is set, plain activities otherwise.
                        if (MyApplication.fromTaskInbox) {
                            empty_text.setText(getString(R.string.no_pet_picture_activities));
                        } else {
                            empty_text.setText(getString(R.string.no_pet_activities));
                        }
                        payment_history_recyclerview.setVisibility(View.GONE);
                    }
                } else {
                    // A non-null result string is shown as the server's message; null means no
                    // usable response, so the network-problem text is shown.
                    if (result != null)
                        PopUpMsg.DialogServerMsg(ViewPetActivitiesActivity.this, getString(R.string.alert), result);
                    else
                        PopUpMsg.DialogServerMsg(ViewPetActivitiesActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                    empty_text.setVisibility(View.VISIBLE);
                    if (MyApplication.fromTaskInbox) {
                        empty_text.setText(getString(R.string.no_pet_picture_activities));
                    } else {
                        empty_text.setText(getString(R.string.no_pet_activities));
                    }
                    payment_history_recyclerview.setVisibility(View.GONE);
                }
            }
        }.callApi();
    }

    /**
     * Runs only after info holds a non-empty list. It builds a new adapter each time it runs, and
     * shows the list in place of the empty text.
     */
    private void init() {
        empty_text.setVisibility(View.GONE);
        payment_history_recyclerview.setVisibility(View.VISIBLE);

        payment_history_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        payment_history_recyclerview.setItemAnimator(new DefaultItemAnimator());
        adapter = new PetActivitiesListAdapter(this, info.getItems());
        payment_history_recyclerview.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item, including the up arrow, leaves the screen through the back action.
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
