/*
 * Shows a swipeable full-screen pager of images whose URLs arrive through the intent. onCreate
 * reads PHOTO_TYPE and calls one init method, which turns the SERVICE_IMAGE list of its own model
 * type, or the single PHOTO_URL, into the path array. getFragments then builds one ImageFragment
 * per path, and MyImageAdapter hands them to the ViewPager, while a page listener keeps the "photo
 * n of m" title in step with the swipes. Only the "my_service_image" type with EDIT_PHOTOS set
 * shows the edit menu item, which hands off to MultiServiceImageUploadActivity.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveServiceRequest.RequestImage;
import com.brametor.android.model.retrieveServiceRequest.RequestInfo;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.model.retrieveServices.ServiceImage;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewerActivity extends AppCompatActivity implements ConstantUtil {

    ViewPager viewPager;
    /**
     * Filled by the init methods before getFragments runs; while null, getFragments yields no
     * pages.
     */
    String[] path = null;
    ActionBar actionBar;
    /**
     * Starting page from the INDEX extra; only init applies it to the pager.
     */
    int index = 0;
    MyImageAdapter myImageAdapter;
    ResponseItems responseItems;
    RequestInfo myRequestInfo;
    MyServices services;
    Bitmap bitmap;

    RelativeLayout no_photo;

    /**
     * Stays null when PHOTO_TYPE is missing, so the pager gets no adapter and the menu code below
     * falls into its catch.
     */
    String TYPE;
    boolean showActionbar, isEditable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_viewer);

        try{
            if(Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if(Build.VERSION.SDK_INT > 26){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        Toolbar myChildToolbar = findViewById(R.id.mytoolbar);
        setSupportActionBar(myChildToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        viewPager = findViewById(R.id.my_image_slider);

        no_photo = findViewById(R.id.no_photo);
        // The "no photo" placeholder starts hidden and is shown only when PHOTO_SIZE says there
        // are fewer than one photo.
        no_photo.setVisibility(View.GONE);

        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A missing PHOTO_SIZE extra leaves the placeholder hidden, whatever the list holds.
        if(getIntent().hasExtra("PHOTO_SIZE") && getIntent().getExtras().getInt("PHOTO_SIZE")<1){
            no_photo.setVisibility(View.VISIBLE);
        }

        if (getIntent().hasExtra("INDEX")) {
            index = getIntent().getIntExtra("INDEX", 0);
        }

        if (getIntent().hasExtra("PHOTO_TYPE")) {
            TYPE = getIntent().getStringExtra("PHOTO_TYPE");

            // The five list types differ only in which model class the SERVICE_IMAGE list holds;
            // an unmatched type sets no adapter at all.
            if(TYPE.equals("my_service_image")){
                init();
            }else if(TYPE.equals("request_detail_image")){
                init2();
            }else if(TYPE.equals("provider_detail_image")){
                init3();
            }else if(TYPE.equals("job_details_image")){
                init4();
            }else if(TYPE.equals("requestor_detail_image")){
                init5();
            }

            // Kept as a separate test, but it cannot clash with the chain above because the type
            // strings differ.
            if(TYPE.equals("single_image")){
                init6();
            }
        }

        // Read here but used only by onCreateOptionsMenu to decide whether the edit item is
        // visible.
        if (getIntent().hasExtra("EDIT_PHOTOS")) {
            isEditable = getIntent().getBooleanExtra("EDIT_PHOTOS", false);
        }

    }

    private void init(){
        @SuppressWarnings("unchecked")
        final ArrayList<ServiceImage> temp = (ArrayList<ServiceImage>) getIntent().getSerializableExtra("SERVICE_IMAGE");

        // A leading video entry is not shown in the photo pager
        if (!temp.isEmpty() && temp.get(0).getHref().contains("youtube")) {
            temp.remove(0);
            // Shifting index keeps the same picture selected after the removal: INDEX 3 with a
            // video first becomes page 2 of a list one shorter.
            index--;
        }

        path = new String[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            path[i] = temp.get(i).getHref();
        }

        List<Fragment> fragments = getFragments();

        myImageAdapter = new MyImageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(myImageAdapter);
        // Only this path sets the starting page and an initial title; the other init methods leave
        // the title unset until the first swipe.
        viewPager.setCurrentItem(index);
        // photo_1_of gets the 1-based page and the total, so index 1 in a list of 4 is formatted
        // with 2 and 4.
        String pageNum = String.format(getString(R.string.photo_1_of), (index + 1), temp.size());
        actionBar.setTitle(pageNum);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String pageNum = String.format(getString(R.string.photo_1_of), (position + 1), temp.size());
                actionBar.setTitle(pageNum);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Converts service images into the addMyService model, using each href as the image path and
     * each id as the image name, and replaces the shared MyApplication.uploadedImages list with
     * the result.
     */
    private void createModel(ArrayList<ServiceImage> data){
        ArrayList<com.brametor.android.model.addMyService.ServiceImage> model = new ArrayList<>();
        for(int i=0;i<data.size();i++){
            com.brametor.android.model.addMyService.ServiceImage serviceImage = new com.brametor.android.model.addMyService.ServiceImage();
            serviceImage.setImagePath(data.get(i).getHref());
            serviceImage.setImageName(data.get(i).getId());
            model.add(serviceImage);
        }

        MyApplication.uploadedImages = model;

    }

    /**
     * Request images follow the same steps as init, but without dropping a video entry and without
     * moving to the INDEX page.
     */
    private void init2(){
        final ArrayList<RequestImage> temp = (ArrayList<RequestImage>) getIntent().getSerializableExtra("SERVICE_IMAGE");

        path = new String[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            path[i] = temp.get(i).getHref();
        }

        List<Fragment> fragments = getFragments();
        myImageAdapter = new MyImageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(myImageAdapter);
        // setOnPageChangeListener replaces any earlier listener, whereas init and init6 add theirs
        // with addOnPageChangeListener.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String pageNum = String.format(getString(R.string.photo_1_of), (position + 1), temp.size());
                actionBar.setTitle(pageNum);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Same flow as init2 for applicant offer images.
     */
    private void init3(){

        final ArrayList<com.brametor.android.model.retrieveApplicantOffer.ServiceImage> temp = (ArrayList<com.brametor.android.model.retrieveApplicantOffer.ServiceImage>) getIntent().getSerializableExtra("SERVICE_IMAGE");

        path = new String[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            path[i] = temp.get(i).getHref();
        }

        List<Fragment> fragments = getFragments();
        myImageAdapter = new MyImageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(myImageAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String pageNum = String.format(getString(R.string.photo_1_of), (position + 1), temp.size());
                actionBar.setTitle(pageNum);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Same flow as init2 for the image list of a job from the tasks model.
     */
    private void init4(){

        final ArrayList<com.brametor.android.model.retrieveTasks.RequestImage> temp = (ArrayList<com.brametor.android.model.retrieveTasks.RequestImage>) getIntent().getSerializableExtra("SERVICE_IMAGE");

        path = new String[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            path[i] = temp.get(i).getHref();
        }

        List<Fragment> fragments = getFragments();
        myImageAdapter = new MyImageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(myImageAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String pageNum = String.format(getString(R.string.photo_1_of), (position + 1), temp.size());
                actionBar.setTitle(pageNum);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Same flow as init2 for the account info image list.
     */
    private void init5(){

        final ArrayList<com.brametor.android.model.AccountInfo.ServiceImage> temp = (ArrayList<com.brametor.android.model.AccountInfo.ServiceImage>) getIntent().getSerializableExtra("SERVICE_IMAGE");

        path = new String[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            path[i] = temp.get(i).getHref();
        }

        List<Fragment> fragments = getFragments();
        myImageAdapter = new MyImageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(myImageAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String pageNum = String.format(getString(R.string.photo_1_of), (position + 1), temp.size());
                actionBar.setTitle(pageNum);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Wraps the single PHOTO_URL extra in a one-element list so the shared pager code can show it
     * as page 1 of 1.
     */
    private void init6() {

        final ArrayList<String> temp = new ArrayList<String>();
        temp.add(0, getIntent().getStringExtra("PHOTO_URL"));

        path = new String[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            // The list holds exactly one entry, so copying element 0 fills the one-slot array.
            path[i] = temp.get(0);
        }

        List<Fragment> fragments = getFragments();

        myImageAdapter = new MyImageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(myImageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String pageNum = String.format(getString(R.string.photo_1_of), (position + 1), temp.size());
                actionBar.setTitle(pageNum);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds pages in path order, one ImageFragment per URL; a null path gives an empty list and
     * so a pager with no pages.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();
        try {
            if (path != null) {
                for (int i = 0; i < path.length; i++) {
                    fList.add(ImageFragment.newInstance(path[i]));
                }
            }
        } catch (Exception e) {
        }
        return fList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_profile_menu, menu);
        // Item 0 of the edit profile menu is hidden by default and shown only for editable service
        // images.
        menu.getItem(0).setVisible(false);
        try {
            // A null TYPE throws here, and the catch leaves the item hidden.
            if (TYPE.equals("my_service_image") && isEditable) {
                menu.getItem(0).setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Opens the image upload screen in edit mode with the task-clearing flags and no
            // transition animation, then closes this viewer.
            case R.id.change_avatar:

                Intent i = new Intent(this, MultiServiceImageUploadActivity.class);
                i.putExtra("EDIT_PHOTOS", true);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                overridePendingTransition(0, 0);
                finish();
                break;

            // Every other item, including the up arrow, behaves like back.
            default:
                onBackPressed();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Garbage collection is requested on stop and again on destroy; the runtime may ignore
        // both.
        System.gc();
    }

    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Serves a fixed list of already-built fragments, so page position n is simply element n and
     * the page count is the list size.
     */
    public class MyImageAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyImageAdapter(FragmentManager fm, List<Fragment> fragments) {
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
