/*
 * Shows the details of one request as two tabs, responses and request details, over a ViewPager
 * whose pages are each a new BrowsingTabFragment. The selected tab is colored light red and the
 * others gray, whether selection comes from a swipe or a click. The REQUEST_STATUS intent extra is
 * stored in status, with 0 when it is absent. The map menu item opens ResponderMapActivity, and
 * any other item acts as back. onResume reattaches the adapter and moves the pager back to the tab
 * host's current tab.
 */
package com.brametor.android.Activities.TabActivities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.mapActivity.ResponderMapActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.utilities.ThemeHelper;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

public class RequestTabActivity extends AppCompatActivity implements MaterialTabListener {

    ViewPager pager;
    MaterialTabHost tabHost;
    ViewPagerAdapter adapter;
    /**
     * Static, so other classes can reach this activity's support fragment manager; it is
     * reassigned on every onCreate.
     */
    public static FragmentManager fragmentManager;
    Menu my_menu;
    int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Constructed before super.onCreate and setContentView, and the object is not kept
        // afterwards.
        ThemeHelper themeHelper = new ThemeHelper(getApplicationContext(),this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        try {
            // Locks portrait on every SDK level except exactly 26. On 26 neither branch matches,
            // so the orientation is left unchanged.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            // On Marshmallow and later, the light status bar flag makes the status bar icons dark
            // so they stay visible on the white bar. Older versions get flags 0 and keep the
            // default bar color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }else {
                decorView.setSystemUiVisibility(0);
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Get the status from the intent data

        status = getIntent().getIntExtra("REQUEST_STATUS",0);


        //Reference to the fragment manager
        fragmentManager = getSupportFragmentManager();


        tabHost = (MaterialTabHost) this.findViewById(R.id.tabHost);
        pager = (ViewPager) this.findViewById(R.id.pager);


        // init view pager
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager
                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // when user do a swipe the selected tab change
                        tabHost.setSelectedNavigationItem(position);
                        // Only the newly current tab is recolored here; the tab losing selection
                        // turns gray through onTabUnselected.
                        tabHost.getCurrentTab().setTextColor(getResources().getColor(R.color.light_red));

                    }
                });

        // insert all tabs from pagerAdapter data
        for (int i = 0; i < adapter.getCount(); i++) {
            // One tab per adapter page, in order, so tab position equals pager position for
            // onTabSelected.
            tabHost.addTab(tabHost
                    .newTab()
                    .setText(adapter.getPageTitle(i))
                    .setTabListener(this)
            );

        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        pager.setCurrentItem(tab.getPosition());
        tab.setTextColor(getResources().getColor(R.color.light_red));
    }

    @Override
    public void onTabReselected(MaterialTab materialTab) {
        materialTab.setTextColor(getResources().getColor(R.color.light_red));
    }

    @Override
    public void onTabUnselected(MaterialTab materialTab) {
        materialTab.setTextColor(getResources().getColor(R.color.gray));
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The position is ignored: both pages are separate, fresh BrowsingTabFragment instances
         * with no arguments.
         */
        @Override
        public Fragment getItem(int position) {
            BrowsingTabFragment btf = new BrowsingTabFragment();
            return  btf;

        }

        @Override
        public CharSequence getPageTitle(int position) {

            if (position == 0) {
                return getString(R.string.response_tab_name);

            } else {
                return getString(R.string.request_detail_tab_name);

            }
        }

        @Override
        public int getCount() {

            return 2;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_request, menu);
        //Hide the first option
        menu.getItem(0).setVisible(false);
        // Kept so the menu can be reached after creation; the first item stays hidden until
        // something makes it visible.
        my_menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if(item.getItemId() == R.id.action_map){
            // Every other item, including the home/up arrow, is handled as back. The method
            // returns true in both cases, so every item is reported as handled.
            view_responders();
        }else {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void backToList(){

        // The flag is set before HomeActivity starts so HomeActivity can read it. CLEAR_TOP
        // removes activities above an existing HomeActivity, and finish closes this one.
        MyApplication.goToRequestPage = true;
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void view_responders(){
            Intent intent = new Intent(this, ResponderMapActivity.class);
            startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the adapter again resets the pager to page 0. The tab host's current tab is then
        // used to move back to the page the user had open. The current tab is null until a tab has
        // been selected, and positions other than 0 and 1 are left on page 0.
        pager.setAdapter(adapter);
        if (tabHost.getCurrentTab() != null) {
            int selectedPage = tabHost.getCurrentTab().getPosition();

            switch(selectedPage){
                case 0:
                    pager.setCurrentItem(0);
                    break;
                case 1:
                    pager.setCurrentItem(1);
                    break;
            }
        }
    }
}
