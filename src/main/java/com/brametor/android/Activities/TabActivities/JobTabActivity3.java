/*
 * Shows the inbox as a fragment with two swipeable pages, requests at 0 and jobs at 1, kept in
 * step with the static MaterialTabHost. onCreateView hides the search button, builds the pager and
 * one tab per page in tabHostStart, then colors the tab host. Swiping a page selects the matching
 * tab, and clicking a tab moves the pager. onResume reads static navigation flags on MyApplication
 * to choose the page to show, and resets each flag once it has been acted on.
 */
package com.brametor.android.Activities.TabActivities;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.MainFragment.MyRequestFragment;
import com.brametor.android.fragments.TaskPagination.MyTaskFragment;
import com.brametor.android.googlenavigationdrawer.GoogleNavigationDrawer;
import com.brametor.android.utilities.DbUtils;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

public class JobTabActivity3 extends Fragment implements MaterialTabListener {

    ViewPager pager;
    /**
     * Static, and not assigned in this class. It must hold a tab host before onCreateView runs,
     * because tabHostStart and the color calls there use it.
     */
    public static MaterialTabHost tabHost;
    ViewPagerAdapter adapter;
    /**
     * Set in onActivityCreated, which runs before onResume, so the getMyJobsPage call in
     * onResume's runnable can rely on it.
     */
    MyApplication globV;
    private ProgressBar spinner;

    boolean isJobChosen = false;

    FloatingActionButton fab_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_text2, container, false);
        pager = (ViewPager) rootView.findViewById(R.id.pager2);
        spinner=(ProgressBar)rootView.findViewById(R.id.inbox_progress_bar);
        fab_search = (FloatingActionButton)rootView.findViewById(R.id.fab_search);

        fab_search.setVisibility(View.GONE);

            spinner.setVisibility(View.VISIBLE);
            tabHostStart();

        MyApplication.isInInbox = true;

        GoogleNavigationDrawer.actionBar.setDisplayShowTitleEnabled(false);//Hide the default title
        GoogleNavigationDrawer.actionBar.setDisplayShowCustomEnabled(true);
        tabHost.setPrimaryColor(getActivity().getResources().getColor(R.color.rapidfy_tab_bar));
        tabHost.setAccentColor(getActivity().getResources().getColor(R.color.rapidfy_font_red));



        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only asks the VM to collect garbage; the collection may not happen.
        System.gc();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        globV = (MyApplication) getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The checks run in order, so a later match overrides an earlier one. For example,
        // goToReqActivityPage true with sliderSelection 2 first selects page 0 and then page 1,
        // and the jobs page is what shows.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the jobs page by default only when no redirect flag is pending and the
                // user did not just come back by pressing back. In every other case the back flag
                // is cleared so that it affects only this one resume.
                if (!MyApplication.goToReqActivityPage && !MyApplication.goToJobActivityPage && globV.getMyJobsPage() && !MyApplication.onBackPressToActivityOnly) {
                    pager.setCurrentItem(1);
                    // The pager moves at once, but the tab selection is posted to the tab host's
                    // queue so that it runs after the tab host has handled pending layout.
                    tabHost.post(new Runnable() {
                        @Override
                        public void run() {
                            tabHost.setSelectedNavigationItem(1);
                        }
                    });
                }else{
                    MyApplication.onBackPressToActivityOnly = false;
                }

                if (MyApplication.goToJobActivityPage) {
                    pager.setCurrentItem(1);
                    tabHost.post(new Runnable() {
                        @Override
                        public void run() {
                            tabHost.setSelectedNavigationItem(1);
                        }
                    });
                    MyApplication.goToJobActivityPage = false;
                }
                if (MyApplication.goToReqActivityPage) {

                    pager.setCurrentItem(0);
                    tabHost.post(new Runnable() {
                        @Override
                        public void run() {
                            tabHost.setSelectedNavigationItem(0);
                        }
                    });
                    MyApplication.goToReqActivityPage = false;
                }

                // A value of 1 means the requests page and 2 means the jobs page. Either value is
                // reset to 0 so it is used only once; any other value leaves the page unchanged.
                if (MyApplication.sliderSelection == 1) {
                    MyApplication.sliderSelection = 0;
                    pager.setCurrentItem(0);
                    tabHost.post(new Runnable() {
                        @Override
                        public void run() {
                            tabHost.setSelectedNavigationItem(0);
                        }
                    });
                } else if (MyApplication.sliderSelection == 2) {
                    MyApplication.sliderSelection = 0;
                    pager.setCurrentItem(1);
                    tabHost.post(new Runnable() {
                        @Override
                        public void run() {
                            tabHost.setSelectedNavigationItem(1);
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike the paths in onResume, this checks tabHost for null before posting.
     * MyApplication.type is reset to "0" only after the posted tab selection has run.
     */
    private void directToTabHost(final int pos){
        pager.setCurrentItem(pos);
        if (tabHost != null) {
            tabHost.post(new Runnable() {
                @Override
                public void run() {
                    tabHost.setSelectedNavigationItem(pos);
                    MyApplication.type="0";
                }
            });
        }
    }

    private void tabHostStart(){
        DbUtils dbUtils = new DbUtils();
        // Loads the stored uuid into the application-wide field each time the view is built.
        MyApplication.uuid=dbUtils.getUuid();

        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        Log.e("View", "line1");
        pager
                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // when user do a swipe the selected tab change
                        tabHost.setSelectedNavigationItem(position);
                    }
                });



        // insert all tabs from pagerAdapter data
        for (int i = 0; i < adapter.getCount(); i++) {
            tabHost.addTab(
                    tabHost.newTab()
                            .setText(adapter.getPageTitle(i))
                            .setTabListener(this)
            );
        }

        // Called right after the spinner is shown in onCreateView and on the same thread, so the
        // spinner is hidden again before the view is returned.
        spinner.setVisibility(View.GONE);
    }


    @Override
    public void onTabSelected(MaterialTab tab) {
        // when the tab is clicked the pager swipe content to the tab position
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }


    private class ViewPagerAdapter extends FragmentPagerAdapter {


        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 builds a MyRequestFragment and any other position builds a MyTaskFragment. A
         * FragmentPagerAdapter calls this only when the fragment for that position is not already
         * in the fragment manager.
         */
        @Override
        public Fragment getItem(int num) {
            Fragment fragment=null;
            if (num == 0) {
                fragment = new MyRequestFragment();

            } else {

                fragment = new MyTaskFragment();
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.inbox_requests_tab_name);

            } else {
                return getString(R.string.inbox_jobs_tab_name);

            }
        }

        @Override
        public int getCount() {
            return 2;
        }

    }


    @Override
    public void onDestroy() {
        Log.d(getClass().getSimpleName(), "onDestroy");
        // A NullPointerException thrown by super.onDestroy is logged and swallowed, so the method
        // still goes on to the garbage collection request.
        try {
            super.onDestroy();
        }
        catch (NullPointerException e) {
            Log.e(getClass().getSimpleName(), "NPE: Bug workaround");
        }
        System.gc();
    }






}
