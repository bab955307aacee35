/*
 * Shows a swipeable, zoomable gallery of a service's images passed in the SERVICE_IMAGE intent
 * extra, and lets the owner replace them. onCreate styles the window and reads PHOTO_SIZE and
 * PHOTO_TYPE. Only for the my_service_image type does it call init, which builds the pager and
 * also copies the images into MyApplication.uploadedImages. The stored TYPE then drives the menu
 * and back navigation: for service images the edit item opens MultiServiceImageUploadActivity, and
 * back returns to NewBusinessDetailsActivity2. Camera or gallery results arriving in
 * onActivityResult go through cameraHelper and then upload, which sends the bitmap and on success
 * returns to the business details screen.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.GlideImageWithZoomAdapter;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveServiceRequest.RequestInfo;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.model.retrieveServices.ServiceImage;
import com.brametor.android.task.ServiceImageUploadTask2;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class PhotoViewerActivity2 extends AppCompatActivity implements ConstantUtil {

    RelativeLayout slider_image;
    ViewPager imagePager;
    CircleIndicator indicator;
    ActionBar actionBar;
    CameraHelper cameraHelper;
    /**
     * Holds the last bitmap delivered to the Picasso target in getBitmap; it is written from the
     * load callback, not by the caller.
     */
    Bitmap b;
    RelativeLayout no_photo;

    RequestInfo myRequestInfo;
    ResponseItems responseItems;

    MyServices services;
    /**
     * Image URLs taken from the SERVICE_IMAGE extra. It stays null until init runs, and
     * getFragments returns an empty list while it is null.
     */
    String[] path = null;
    MyImageAdapter myImageAdapter;

    /**
     * Set from the PHOTO_TYPE extra. onCreateOptionsMenu and onBackPressed call equals on it, so
     * both rely on that extra being present.
     */
    String TYPE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), PhotoViewerActivity2.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer2);

        try {
            // Portrait is requested on every API level except 26 (O) exactly, where neither branch
            // runs and the orientation is left as the manifest or system sets it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            Window window = PhotoViewerActivity2.this.getWindow();

            View decor = getWindow().getDecorView();
            // From API 23 the status bar gets dark icons on a white background. Older levels have
            // no light status bar flag, so all UI visibility flags are cleared instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Light status bar
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                // We want to change tint color to white again.
                // You can also record the flags in advance so that you can turn UI back completely if
                // you have set other flags before, such as translucent or full screen.
                decor.setSystemUiVisibility(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        slider_image = (RelativeLayout)findViewById(R.id.slider_image);
        imagePager = (ViewPager)findViewById(R.id.imageViewPager);
        indicator = (CircleIndicator)findViewById(R.id.indicator);
        no_photo = (RelativeLayout)findViewById(R.id.no_photo);
        // The empty-state view starts hidden and is shown only when PHOTO_SIZE is below 1. A count
        // of 0, or a missing key, which Bundle.getInt reads as 0, therefore shows it.
        no_photo.setVisibility(View.GONE);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        cameraHelper = new CameraHelper(PhotoViewerActivity2.this);


        if(getIntent().getExtras().getInt("PHOTO_SIZE") < 1){
            no_photo.setVisibility(View.VISIBLE);
        }

        if(getIntent().hasExtra("PHOTO_TYPE")){
            TYPE = getIntent().getStringExtra("PHOTO_TYPE");
            // Only my_service_image builds the gallery; the other recognised types and any unknown
            // value leave the pager without an adapter.
            if (TYPE.equals("my_service_image")){
                init();
            }else if (TYPE.equals("request_detail_image")){

            }else if (TYPE.equals("provider_detail_image")){

            }else if (TYPE.equals("job_details_image")){

            }
        }
    }

    /**
     * Turns the serialized ServiceImage list into URLs and wraps each in an ImageModel with an
     * empty second field. It then sets a zoom-capable Glide adapter, whose page click handler does
     * nothing, and binds the circle indicator to the pager.
     */
    private void init(){
        // The SERVICE_IMAGE extra must be present here, since temp is dereferenced straight away
        // to size the path array.
        ArrayList<ServiceImage> temp = (ArrayList<ServiceImage>)getIntent().getSerializableExtra("SERVICE_IMAGE");
        path = new String[temp.size()];
        for (int i=0;i < temp.size(); i++){
            path[i] = temp.get(i).getHref();
        }

        List<String> theList = new ArrayList<>(Arrays.asList(path));

        getFragments();
        ArrayList<ImageModel> list= new ArrayList<>();

        for (int i=0;i<theList.size();i++){
            list.add(new ImageModel(theList.get(i),""));
        }

        GlideImageWithZoomAdapter mGlideImageWithZoomAdapter = new GlideImageWithZoomAdapter(this, list, false, false) {
            @Override
            public void onClickListener(int position) {

            }
        };

        imagePager.setAdapter(mGlideImageWithZoomAdapter);
        indicator.setViewPager(imagePager);
        // The title is the photo_1_of string, a space, then the image count; for example, three
        // images give that string followed by " 3". Nothing in this class changes it as the user
        // pages.
        actionBar.setTitle(getString(R.string.photo_1_of) + " " + temp.size());

        // init is reached from onCreate on the UI thread, so runOnUiThread executes createModel at
        // once rather than queuing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createModel(temp);
            }
        });
    }

    /**
     * Maps each viewed ServiceImage to the addMyService model, with href becoming the image path
     * and id the image name. It then replaces the global MyApplication.uploadedImages with that
     * list, so any screen reading that global sees the images currently shown.
     */
    private void createModel(ArrayList<ServiceImage> temp){
        ArrayList<com.brametor.android.model.addMyService.ServiceImage> list= new ArrayList<>();

        for (int i=0;i<temp.size(); i++){
            com.brametor.android.model.addMyService.ServiceImage img = new com.brametor.android.model.addMyService.ServiceImage();
            img.setImagePath(temp.get(i).getHref());
            img.setImageName(temp.get(i).getId());
            list.add(img);
        }

        MyApplication.uploadedImages = list;
    }

    /**
     * Starts an asynchronous Picasso load into a local Target whose success callback stores the
     * bitmap in b, then returns whatever b holds at the moment of return.
     */
    private Bitmap getBitmap(String picturePath){
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                b = bitmap;
            }
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.with(PhotoViewerActivity2.this).load(picturePath).into(target);
        return b;
    }

    /**
     * Builds one ImageFragment per URL in path, in the same order. Any exception while building is
     * swallowed, and the fragments made so far are returned.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();
        try {
            if (null != path) {
                for (int i = 0; i < path.length; i++) {
                    fList.add(ImageFragment.newInstance(path[i]));
                }
            }
        }catch (Exception e){

        }
        return fList;
    }

    /**
     * Acts only on RESULT_OK. It hands gallery or camera data to cameraHelper and then calls
     * upload for any request code. A camera decode that throws is logged, and upload still runs,
     * relying on its own bitmap and path checks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == cameraHelper.SELECT_FILE) {
                cameraHelper.onSelectFromGalleryResult(data);
            } else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                try {
                    cameraHelper.onCaptureImageResult(data);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            upload();
        }
    }

    /**
     * Uploads only when cameraHelper holds a bitmap and MyApplication.path is non-null;
     * decodeAgain supplies the bitmap actually sent. Status 1 clears the shared path to an empty
     * string and sets isPhotoEdited before opening NewBusinessDetailsActivity2 without animation
     * and finishing. Any other status shows the failure dialog and stays on this screen.
     */
    private void upload(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraHelper.getBitmap() != null && MyApplication.path != null){
                    Bitmap bitmapToUpload = cameraHelper.decodeAgain();
                    new ServiceImageUploadTask2(PhotoViewerActivity2.this,true){
                        @Override
                        public void OnApiResult(int taskId, int status, String message) {
                            if (status == 1){
                                MyApplication.path = "";
                                MyApplication.isPhotoEdited = true;
                                Intent i = new Intent(PhotoViewerActivity2.this, NewBusinessDetailsActivity2.class);
                                startActivity(i);
                                overridePendingTransition(0,0);
                                finish();
                            }else{
                                PopUpMsg.DialogServerMsg(PhotoViewerActivity2.this,getString(R.string.alert), getString(R.string.service_image_upload_failed));
                            }
                        }
                    }.callApi(bitmapToUpload);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_profile_menu, menu);



        // The first item of edit_profile_menu is hidden by default and shown only for service
        // images, so other photo types get no edit action.
        menu.getItem(0).setVisible(false);

        if (TYPE.equals("my_service_image")) {
            menu.getItem(0).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            // Opens the multi-image upload screen in edit mode with the top and task clearing
            // flags, then finishes this activity without a transition.
            case R.id.change_avatar:
                Intent intent = new Intent(PhotoViewerActivity2.this, MultiServiceImageUploadActivity.class);
                intent.putExtra("EDIT_PHOTOS", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(0,0);
                finish();
                break;

            // Every other item, home/up included, goes through this class's onBackPressed and its
            // type-based routing.
            default:
                // For the case when user hit's the back button
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        // For service images, back starts NewBusinessDetailsActivity2 fresh and finishes this
        // screen instead of returning to whatever opened it. All other types use the default back
        // behaviour.
        if (TYPE.equals("my_service_image")) {
            Intent intent = new Intent(PhotoViewerActivity2.this, NewBusinessDetailsActivity2.class);
            startActivity(intent);
            overridePendingTransition(0,0);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the VM for a garbage collection when the screen leaves view; the call is only a
        // hint to the runtime.
        System.gc();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Same collection hint on destruction, after the framework teardown.
        Runtime.getRuntime().gc();
    }

    /**
     * Pager adapter that serves pages from a fixed, caller-supplied fragment list. getItem indexes
     * that list directly, so positions must stay within 0 to size - 1.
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
