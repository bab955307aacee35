/*
 * Full-screen gallery that takes a list of ImageModel entries and optional local video paths from
 * the launching intent. It shows the entries in a ViewPager through GlideImageWithZoomAdapter and
 * opens ChatVideoViewerActivity when a video item is tapped. The start page comes from the shared
 * MyApplication.photoShowSelected, and the CircleIndicator shows only when there is more than one
 * item. onStop clears Fresco's memory caches as well as requesting a garbage collection.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.listAdapter.GlideImageWithZoomAdapter;
import com.brametor.android.model.imageModel.ImageModel;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class ImageSliderActivity2 extends AppCompatActivity {

    ViewPager viewPager;
    CircleIndicator indicator;
    Toolbar toolbar;

    ArrayList<ImageModel> urls;
    ArrayList<String> fileVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slider2);

        // Portrait is requested on every SDK level except exactly 26, where neither branch runs.
        try {
            // set device to portrait. disable landscape
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }// turn off screen rotate
        }catch (Exception e) {
            e.printStackTrace();
        }

        // set statusbar color model
        try {
            Window w = getWindow();
            View v = getWindow().getDecorView();
            // Dark status-bar icons need API 23 (M). Below that level the flags are cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //for above or equal android M
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                w.setStatusBarColor(getResources().getColor(R.color.white));
            }
            else {
                v.setSystemUiVisibility(0);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Either extra may be absent. A null fileVideoPath makes the local-video branch below do
        // nothing.
        urls = getIntent().getParcelableArrayListExtra("image_list");
        fileVideoPath = getIntent().getStringArrayListExtra("fileVideo");

        viewPager = (ViewPager)findViewById(R.id.view_pager);
        indicator = (CircleIndicator)findViewById(R.id.indicator);

        toolbar = (Toolbar) findViewById(R.id.mytoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            // getNavigationIcon returns null when there is no navigation icon. The resulting
            // exception is caught, so the tint is simply skipped.
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }catch (Exception e) {
            e.printStackTrace();
        }


        getSupportActionBar().setTitle(R.string.app_name);

        GlideImageWithZoomAdapter flatImageAdapter =
                new GlideImageWithZoomAdapter(ImageSliderActivity2.this,urls,false,false) {

                    @Override
                    public void onClickListener(int position) {
                        // A name containing ".mp4" is played directly from that name, and the
                        // "_video" branch is reached only when it does not.
                        if(urls.get(position).getName().contains(".mp4")) {
                            try {
                                Intent i = new Intent(ImageSliderActivity2.this, ChatVideoViewerActivity.class);
                                i.putExtra("PHOTO_TYPE", "chat_video");
                                i.putExtra("PHOTO_URL", urls.get(position).getName());
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if(urls.get(position).getName().contains("_video")){
                            if(fileVideoPath!=null) {
                                try {
                                    // play the local video whose file name matches the thumbnail
                                    for (String s : fileVideoPath) {
                                        // For a name such as ".../images/abc_video.jpg" this
                                        // yields "images/abc", and substring(7) drops the seven
                                        // characters of "images/" to leave "abc". Every local path
                                        // containing that stem starts its own viewer. A name
                                        // lacking either marker throws, and the exception is
                                        // caught, so nothing opens.
                                        String checkPositionPath = urls.get(position).getName().substring(urls.get(position).getName().lastIndexOf("images/"), urls.get(position).getName().indexOf("_video.jpg"));
                                        String path = checkPositionPath.substring(checkPositionPath.lastIndexOf("images/"));
                                        if (s.contains(path.substring(7))) {
                                            // The shared updateMessageList flag is cleared before
                                            // the viewer starts, and only this branch sets it.
                                            MyApplication.updateMessageList = false;
                                            Intent i = new Intent(ImageSliderActivity2.this, ChatVideoViewerActivity.class);
                                            i.putExtra("PHOTO_TYPE", "chat_video");
                                            i.putExtra("PHOTO_URL", s);
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(i);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                };
        viewPager.setAdapter(flatImageAdapter);


        try {
            // -1 means no preselected page. Any other index is passed to ViewPager, which clamps
            // it to the adapter's range.
            if (MyApplication.photoShowSelected!=-1)
            {
                viewPager.setCurrentItem(MyApplication.photoShowSelected);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }



        // Registering the indicator's observer keeps its dots in step if the adapter's data
        // changes.
        indicator.setViewPager(viewPager);
        flatImageAdapter.registerDataSetObserver(indicator.getDataSetObserver());

        // check number of slides
        try {
            if (urls != null) {
                if (urls.size() > 1) {
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }
            } else {
                // When urls is null the extra is read again. If it is still missing, size()
                // throws, the exception is caught, and the indicator keeps its layout visibility.
                urls = getIntent().getParcelableArrayListExtra("image_list");

                if (getIntent().getParcelableArrayListExtra("image_list").size() > 1) {
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Any menu item, including the up arrow, finishes the activity through super.onBackPressed
        // before the default handling runs.
        super.onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
        // Fresco's in-memory caches are emptied whenever the gallery stops being visible.
        Fresco.getImagePipeline().clearMemoryCaches();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
