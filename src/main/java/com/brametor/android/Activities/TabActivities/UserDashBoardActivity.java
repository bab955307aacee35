package com.brametor.android.Activities.TabActivities;

import com.brametor.android.fragments.ComingSoonFragment;

/**
 * The "DashBoard" section of the navigation drawer (MenuActivity2), a fragment despite its name:
 * the drawer's placeholder section, ComingSoonFragment.
 */
public class UserDashBoardActivity extends ComingSoonFragment {
}
