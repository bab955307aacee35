/*
 * Supplies ContainerActivity with the invite screen's fragment and action bar, and plays the
 * reverse slide when the user leaves.
 */
package com.brametor.android.Activities;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.brametor.android.R;
import com.brametor.android.fragments.ShareFragment;

/**
 * Invite friends and earn credits: shows ShareFragment (the user's referral code and share
 * buttons).
 */
public class ShareEarnCreditsActivity extends ContainerActivity {

    @Override
    public Fragment fragmentToBeReplaced() {
        // A new ShareFragment is built on each call and is given this activity.
        return new ShareFragment(this);
    }

    /**
     * Nothing to set up: the screen reads no intent extras and keeps no state outside the
     * fragment.
     */
    @Override
    public void init() {
    }

    @Override
    public void getMyIntent() {
    }

    @Override
    public void setActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.invite_friends);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
