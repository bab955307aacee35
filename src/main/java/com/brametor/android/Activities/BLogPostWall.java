/*
 * ContainerActivity hosts whatever fragmentToBeReplaced returns; this subclass keeps a reference
 * to that fragment, titles the action bar and sends the fragment a visibility hint one time.
 */
package com.brametor.android.Activities;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.brametor.android.R;
import com.brametor.android.fragments.BlogFragment;

/**
 * The pet blog ("see all" on the explore tab), showing BlogFragment. The fragment loads its
 * first page when it is told it is visible, which a pager would do; here it is done once it has
 * resumed.
 */
public class BLogPostWall extends ContainerActivity {

    BlogFragment blogFragment;
    /**
     * Guards the one-time visibility hint, so later resumes do not start another first-page load.
     */
    boolean shown = false;

    @Override
    public Fragment fragmentToBeReplaced() {
        blogFragment = new BlogFragment();
        return blogFragment;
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
        getSupportActionBar().setTitle(R.string.blog_title);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // blogFragment is null until fragmentToBeReplaced has run; once it is set, the hint goes
        // out on the first resume only.
        if (!shown && blogFragment != null) {
            shown = true;
            blogFragment.setUserVisibleHint(true);
        }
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
