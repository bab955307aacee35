/*
 * Shows a swipeable gallery of images whose URI strings arrive in the IMAGE_ARRAY intent extra.
 * onCreate does the same portrait and status-bar setup as the other screens. It then hands the
 * list to CustomImagePagerAdapter on the ViewPager and, if IMAGE_POSITION is present, moves to
 * that index. The adapter inflates one pager_item per page, labels it with its place in the list,
 * and sizes a TouchImageView as a square that fits the screen width.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.views.TouchImageView;

import java.util.ArrayList;

public class ViewImageActivity extends AppCompatActivity implements ConstantUtil {

    ImageProcessingUtil imageProcessingUtil;

    ArrayList<String> imageList;

    private int IMAGE_MAX_SIZE = 100;
    private int imagepos = 0;

    CustomImagePagerAdapter mCustomPagerAdapter;
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        try {
            if (Build.VERSION.SDK_INT< 26) {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if(Build.VERSION.SDK_INT> 26)
            {  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = this.getWindow();
            View view = this.getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= 23) {//M=23
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }else
                view.setSystemUiVisibility(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageProcessingUtil = new ImageProcessingUtil(this);

        // Without IMAGE_ARRAY no adapter is set and the pager stays empty. IMAGE_POSITION is only
        // read when the array is present.
        if (getIntent().hasExtra("IMAGE_ARRAY")) {
            imageList = getIntent().getStringArrayListExtra("IMAGE_ARRAY");

            mCustomPagerAdapter = new CustomImagePagerAdapter(ViewImageActivity.this,imageList);

            mViewPager = (ViewPager) findViewById(R.id.pager);
            mViewPager.setAdapter(mCustomPagerAdapter);

            if (getIntent().hasExtra("IMAGE_POSITION")) {
                imagepos  = getIntent().getIntExtra("IMAGE_POSITION",0);
                // The second argument, true, makes the pager scroll smoothly to the start page
                // instead of jumping to it.
                mViewPager.setCurrentItem(imagepos, true);
            }
        }

    }

    /**
     * Builds one page per URI string. Pages are matched and removed by casting to RelativeLayout,
     * so the root view of pager_item must be a RelativeLayout.
     */
    class CustomImagePagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<String> imageUri;

        public CustomImagePagerAdapter(Context context,ArrayList<String> uri) {
            mContext = context;
            // The context is also cast to Activity in instantiateItem to read the display size, so
            // only an Activity may be passed here.
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageUri = uri;
        }

        @Override
        public int getCount() {
            return imageUri.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page view belongs to a key when both are the same object, because instantiateItem
            // returns the inflated view itself as the key.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
            TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.image_view);
            TextView image_pos = (TextView) itemView.findViewById(R.id.image_pos);
            // The label is one-based: position 0 in a list of 3 reads "1 of 3".
            image_pos.setText((position+1)+" of "+imageUri.size());
            Log.e("URI",""+imageUri.get(position));

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Subtracts 10 pixels from the screen width, so on a 1080-pixel-wide screen the image
            // is 1070 by 1070.
            int width = displaymetrics.widthPixels - 10;

            // square image sized to the screen width
            imageView.getLayoutParams().height = width;
            imageView.getLayoutParams().width = width;
            imageView.requestLayout();

            // Each string is parsed as a Uri and handed to the image view, which loads the image
            // itself.
            imageView.setImageURI(Uri.parse(imageUri.get(position)));

            // The page must be added to the container before it is returned, because the pager
            // only shows views the adapter has added.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page the pager no longer needs; the same RelativeLayout cast as in
            // isViewFromObject applies.
            container.removeView((RelativeLayout) object);
        }
    }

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
}
