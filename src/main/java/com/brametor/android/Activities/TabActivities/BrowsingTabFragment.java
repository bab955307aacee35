package com.brametor.android.Activities.TabActivities;

import com.brametor.android.fragments.BlankFragment;

/**
 * A page of RequestTabActivity's pager (responses / request details): the placeholder page,
 * BlankFragment.
 */
public class BrowsingTabFragment extends BlankFragment {
}
