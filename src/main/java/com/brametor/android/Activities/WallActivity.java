/*
 * Puts WallFragment inside the ContainerActivity frame with an up arrow and the wall title. The
 * fragment waits for a visibility hint before it loads, so the first onResumeFragments after the
 * fragment exists sends that hint. Up and back both close the screen with the reverse slide.
 */
package com.brametor.android.Activities;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.brametor.android.R;
import com.brametor.android.fragments.WallFragment;

/**
 * The full pet wall ("see all" on the explore tab), showing WallFragment. The fragment loads its
 * first page when it is told it is visible, which a pager would do; here it is done once it has
 * resumed.
 */
public class WallActivity extends ContainerActivity {

    WallFragment wallFragment;
    /**
     * Makes sure the hint is sent once per activity instance and not again on every later resume,
     * for example when returning from another screen.
     */
    boolean shown = false;

    @Override
    public Fragment fragmentToBeReplaced() {
        // The reference is kept so onResumeFragments can reach the fragment. It stays null until
        // this method has run, which is why the resume check tests for null.
        wallFragment = new WallFragment();
        return wallFragment;
    }

    @Override
    public void init() {
    }

    @Override
    public void getMyIntent() {
    }

    @Override
    public void setActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.wall_title);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (!shown && wallFragment != null) {
            shown = true;
            wallFragment.setUserVisibleHint(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only the home arrow, backs out of the screen.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
