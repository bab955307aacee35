/*
 * Hosts one inbox fragment inside a bare container, picked once from two static flags in
 * MyApplication. After a recreation the fragment manager restores the existing fragment, so the
 * flags are read and cleared only on first creation. The fragments call back through onBackClick,
 * which runs the same closing path as the system Back key.
 */
package com.brametor.android.Activities.TabActivities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.MainFragment.RequestInboxFragment2;
import com.brametor.android.fragments.MainFragment.TaskInboxFragment2;

/**
 * Inbox screen. It shows the job inbox (TaskInboxFragment2) when MyApplication.goToInboxJobPage
 * was set before it was started, and the request inbox (RequestInboxFragment2) otherwise. The
 * flags are one-shot and cleared here. Each fragment has its own toolbar whose back icon calls
 * onBackClick.
 */
public class InboxActivity extends AppCompatActivity implements RequestInboxFragment2.OnBackReq, TaskInboxFragment2.OnBackJob {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        try {
            // The action bar is hidden because the fragments draw their own toolbar; a missing
            // action bar only logs the exception.
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (savedInstanceState == null) {
            Fragment fragment;
            // When both flags are set, the request inbox wins; only the job flag on its own
            // selects the job inbox.
            if (MyApplication.goToInboxJobPage && !MyApplication.goToInboxReqPage) {
                fragment = new TaskInboxFragment2();
            } else {
                fragment = new RequestInboxFragment2();
            }
            // Cleared after every choice so a later opening without either flag set shows the
            // request inbox.
            MyApplication.goToInboxJobPage = false;
            MyApplication.goToInboxReqPage = false;
            // The inbox fragments load their first page when shown, as a pager would tell them.
            fragment.setUserVisibleHint(true);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_host, fragment)
                    .commit();
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
