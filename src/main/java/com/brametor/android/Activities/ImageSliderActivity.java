/*
 * Abstract base for a details screen with two ViewPagers, one for images and one for maps.
 * onCreate applies the theme, inflates the layout, binds both pagers and then calls the subclass
 * hook myOnCreate, and onResume calls myOnResume in the same way. Subclasses fill path and
 * serviceLocation, then use getFragments to build one ImageFragment per path and getFragments2 to
 * build one ImageFragment2 per location. MyPageAdapter serves either list to a pager.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.brametor.android.R;
import com.brametor.android.model.retrieveServices.ServiceLocation;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageSliderActivity extends Activity {

    ViewPager pager, pager2;
    MyPageAdapter pageAdapter, pageAdapter2;
    /**
     * Both sources start as null, and the fragment builders return an empty list until a subclass
     * assigns them.
     */
    String[] path = null;
    ArrayList<ServiceLocation> serviceLocation = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // apply the app theme
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details_new);

        pager = (ViewPager)findViewById(R.id.image_slider);
        pager2 = (ViewPager)findViewById(R.id.map_slider);

        // The hook runs after the pagers are bound, so subclasses can use pager and pager2
        // directly.
        myOnCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();

        myOnResume();
    }

    public List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();

        // An exception partway through stops the loop, is printed, and the fragments built so far
        // are still returned.
        try {
            if (path != null) {
                for (int i = 0; i < path.length; i++) {
                    fList.add(ImageFragment.newInstance(path[i]));
                    Log.e("pager path", path[i]);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return fList;
    }

    public List<Fragment> getFragments2() {
        List<Fragment> fList = new ArrayList<Fragment>();

        // Entries are read in list order, so the map pages follow the order of serviceLocation.
        try {
            if (serviceLocation != null) {
                for (int i = 0; i < serviceLocation.size(); i++) {
                    fList.add(ImageFragment2.newInstance(serviceLocation.get(i).getLatitude(), serviceLocation.get(i).getLongitude()));
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }


        return fList;
    }

    protected abstract void myOnCreate();
    protected abstract void myOnResume();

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
     * Adapter over a fixed list supplied at construction. Positions map directly to list indices,
     * and the page count is the list size.
     */
    public class MyPageAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }
}
