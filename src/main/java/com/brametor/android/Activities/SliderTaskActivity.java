/*
 * Runs a paged walkthrough of request steps: a ViewPager shows either six or eight step fragments,
 * and the SliderTask flag on the shared MyApplication object decides which. A row of ImageView
 * indicators sits above the pager and a Next button below it. onCreate locks the orientation,
 * styles the status bar, builds the fragment list and hands it to MyPagerAdapter. It then wires a
 * page-change listener that moves the highlighted indicator and a click listener that advances one
 * page, closing the screen from the last page through onBackPressed. onBackPressed resets
 * SliderTask to false and raises onBackgroundRefreshInJobs on the shared object; onStop and
 * onDestroy ask for garbage collection, and onStop also clears Fresco's memory caches.
 */
package com.brametor.android.Activities;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.FragmentRequest1;
import com.brametor.android.fragments.FragmentRequest2;
import com.brametor.android.fragments.FragmentRequest3;
import com.brametor.android.fragments.FragmentRequest4;
import com.brametor.android.fragments.FragmentRequest5;
import com.brametor.android.fragments.FragmentRequest6;
import com.brametor.android.fragments.FragmentRequest7;
import com.brametor.android.fragments.FragmentRequest8;

import java.util.ArrayList;
import java.util.List;

/**
 * A single activity holds all the walkthrough state; the shared flags it reads and writes live on
 * MyApplication, so their values outlast this screen.
 */
public class SliderTaskActivity extends AppCompatActivity {
    /**
     * Step indicators, one per page. The current page's indicator gets the selectedstep background
     * and every other one gets unselected_slide. The six-page flow only repaints btn1 to btn6.
     */
    ImageView btn1;
    ImageView btn2;
    ImageView btn3;
    ImageView btn4;
    ImageView btn5;
    ImageView btn6;
    ImageView btn7;
    ImageView btn8;
    /**
     * Read only on the last page of each flow. A non-empty value switches the Next button to the
     * understood label. A null value makes isEmpty throw, and the catch sets the same label. Only
     * an empty string leaves the label as it was.
     */
    String check;
    /**
     * Shared application object, cast from the application context in onCreate. Its SliderTask
     * flag is read again on every page change and every click, so the flow chosen at creation and
     * the later checks agree only while the flag is unchanged.
     */
    private MyApplication globV;
    public String questionJSON;
    /**
     * requestorBtn moves one page forward and closes the screen from the last page.
     */
    Button requestorBtn, providerBtn;
    private boolean disableFromBusiness = false;

    public long mLastClickTime = 0;

    /**
     * Setup runs in a fixed order: the layout is inflated before any view lookup, and the views
     * are found before the listeners that touch them are attached. globV is assigned before
     * SliderTask chooses the fragment list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider_request_layout);
        try {
            // Portrait is requested for API levels below 26 and above 26. At exactly 26 neither
            // branch matches, so no orientation is requested here on that level.
            if (android.os.Build.VERSION.SDK_INT < 26) {
                // Portrait
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (android.os.Build.VERSION.SDK_INT > 26) {
                // Portrait
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            // A failure here is only printed, and the rest of setup carries on.
            e.printStackTrace();
        }

        // Status bar styling sits in its own try so that a failure only logs and does not stop the
        // pager from being built.
        try {
            Window window = getWindow();
            View view = getWindow().getDecorView();
            // The light-status-bar flag exists from API 23 (M). It draws dark status icons that
            // stay readable on the white bar color set next. Older levels get flags cleared to 0
            // instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));
            } else {
                view.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Enables the Up arrow. Tapping it reaches onOptionsItemSelected, which sends it through
        // onBackPressed like the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.steps_string);


        // The pager reference is final so that the click listener below can ask it for the current
        // page.
        final ViewPager realViewPager = (ViewPager) findViewById(R.id.main_view_pager);

        btn1 = (ImageView) findViewById(R.id.imageView1);
        btn2 = (ImageView) findViewById(R.id.imageView2);
        btn3 = (ImageView) findViewById(R.id.imageView3);
        btn4 = (ImageView) findViewById(R.id.imageView4);
        btn5 = (ImageView) findViewById(R.id.imageView5);
        btn6 = (ImageView) findViewById(R.id.imageView6);
        btn7 = (ImageView) findViewById(R.id.imageView7);
        btn8 = (ImageView) findViewById(R.id.imageView8);

        // Indicators five and six are made visible here because both flows have at least six
        // pages.
        btn5.setVisibility(View.VISIBLE);
        btn6.setVisibility(View.VISIBLE);

        if (!globV.SliderTask) {
            btn7.setVisibility(View.VISIBLE);
            btn8.setVisibility(View.VISIBLE);
        }

        // Page 0 is shown first, so indicator one starts with the selected background. Every
        // indicator carries the same accent tint on every page, so only the background shows which
        // step is current.
        btn1.setBackgroundResource(R.drawable.selectedstep);
        btn1.setColorFilter(ContextCompat.getColor(this, R.color.brametor_accent_color));
        btn2.setColorFilter(ContextCompat.getColor(this, R.color.brametor_accent_color));
        btn3.setColorFilter(ContextCompat.getColor(this, R.color.brametor_accent_color));
        btn4.setColorFilter(ContextCompat.getColor(this, R.color.brametor_accent_color));
        btn5.setColorFilter(ContextCompat.getColor(this, R.color.brametor_accent_color));
        btn6.setColorFilter(ContextCompat.getColor(this, R.color.brametor_accent_color));
        btn7.setColorFilter(ContextCompat.getColor(this, R.color.brametor_accent_color));
        btn8.setColorFilter(ContextCompat.getColor(this, R.color.brametor_accent_color));

        // The button starts with the next label. Cases 0 to 4 of onPageSelected set it back to
        // that label, so moving back from a last page undoes the understood label.
        requestorBtn = (Button) findViewById(R.id.requestorBtn);
        requestorBtn.setText(R.string.next);

        providerBtn = (Button) findViewById(R.id.providerBtn);


        // Raw List holding Fragment instances. MyPagerAdapter casts each element back to Fragment
        // in getItem.
        final List fragments = new ArrayList<>();

        // The shared object comes from the application context cast to MyApplication, and the
        // SliderTask branch just below reads it.
        globV = ((MyApplication) getApplication().getApplicationContext());
        // With SliderTask true, only FragmentRequest1 to 6 are added, giving valid positions 0 to
        // 5. Otherwise FragmentRequest1 to 8 are added, giving positions 0 to 7. These ranges must
        // match the case labels in onPageSelected and the last-page indices in the click listener.
        if (globV.SliderTask) {
            fragments.add(Fragment.instantiate(this, FragmentRequest1.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest2.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest3.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest4.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest5.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest6.class.getName()));
        } else {
            fragments.add(Fragment.instantiate(this, FragmentRequest1.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest2.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest3.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest4.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest5.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest6.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest7.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest8.class.getName()));
        }


        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The adapter serves the instances already built in the list, and its page count is that
        // list's size, 6 or 8.
        realViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
        // Only onPageSelected does any work. Scroll progress and scroll-state callbacks are left
        // empty.
        realViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Fires for both swipes and programmatic setCurrentItem calls, so the highlight tracks
            // the button presses as well as gestures.
            @Override
            public void onPageSelected(int position) {

                // Each case repaints every indicator in the active flow: the one at position gets
                // selectedstep and all the others get unselected_slide. For example, selecting
                // position 2 highlights btn3 and clears btn1, btn2 and btn4 to btn6, plus btn7 and
                // btn8 in the eight-page flow.
                switch (position) {
                    case 0:
                        // The six-page branch only touches btn1 to btn6; the eight-page branch
                        // below repaints all eight.
                        if (globV.SliderTask) {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.selectedstep);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn1.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn2.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        } else {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.selectedstep);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn8.setBackgroundResource(R.drawable.unselected_slide);
                            btn1.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn2.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn8.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        }

                        break;
                    case 1:

                        // Position 1 follows the same pattern, with btn2 selected and the next
                        // label restored.
                        if (globV.SliderTask) {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.selectedstep);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        } else {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.selectedstep);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn8.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn8.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        }

                        break;
                    case 2:
                        if (globV.SliderTask) {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.selectedstep);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        } else {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.selectedstep);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn8.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn8.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        }

                        break;
                    case 3:
                        if (globV.SliderTask) {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.selectedstep);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        } else {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.selectedstep);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn8.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn8.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        }

                        break;
                    case 4:
                        if (globV.SliderTask) {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.selectedstep);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn1.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn2.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));

                        } else {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.selectedstep);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn8.setBackgroundResource(R.drawable.unselected_slide);
                            btn1.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn2.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn8.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        }

                        break;
                    // Position 5 is the last page only when SliderTask is true. In the eight-page
                    // branch it is an ordinary middle step.
                    case 5:

                        if (globV.SliderTask) {
                            try {
                                // check decides the label on the last page. If check is non-empty,
                                // the understood label is set. If check is null, the exception
                                // path sets the same label. An empty string keeps the current
                                // text.
                                if (!check.isEmpty()) {
                                    requestorBtn.setText(getString(R.string.btn_understood));
                                }
                            } catch (Exception e) {
                                requestorBtn.setText(getString(R.string.btn_understood));
                            }
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.selectedstep);
                            btn2.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        } else {
                            // In the eight-page flow the label is not touched at position 5,
                            // because the close happens only at position 7.
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.selectedstep);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn8.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                            btn8.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        }
                        break;
                    // Positions 6 and 7 exist only in the eight-fragment list, so these cases need
                    // no SliderTask branch and always repaint all eight indicators.
                    case 6:
                        btn1.setBackgroundResource(R.drawable.unselected_slide);
                        btn2.setBackgroundResource(R.drawable.unselected_slide);
                        btn3.setBackgroundResource(R.drawable.unselected_slide);
                        btn4.setBackgroundResource(R.drawable.unselected_slide);
                        btn5.setBackgroundResource(R.drawable.unselected_slide);
                        btn6.setBackgroundResource(R.drawable.unselected_slide);
                        btn7.setBackgroundResource(R.drawable.selectedstep);
                        btn8.setBackgroundResource(R.drawable.unselected_slide);
                        btn2.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        btn1.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        btn3.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        btn4.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        btn5.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        btn6.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        btn7.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        btn8.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        break;
                    // Position 7 is the last page of the eight-page flow. It gets the same
                    // check-driven label switch that position 5 gets in the six-page flow.
                    case 7:
                        try {
                            if (!check.isEmpty()) {
                                requestorBtn.setText(getString(R.string.btn_understood));
                            }
                        } catch (Exception e) {
                            requestorBtn.setText(getString(R.string.btn_understood));
                        }
                        btn1.setBackgroundResource(R.drawable.unselected_slide);
                        btn2.setBackgroundResource(R.drawable.unselected_slide);
                        btn3.setBackgroundResource(R.drawable.unselected_slide);
                        btn4.setBackgroundResource(R.drawable.unselected_slide);
                        btn5.setBackgroundResource(R.drawable.unselected_slide);
                        btn6.setBackgroundResource(R.drawable.unselected_slide);
                        btn7.setBackgroundResource(R.drawable.unselected_slide);
                        btn8.setBackgroundResource(R.drawable.selectedstep);
                        btn2.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        btn1.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        btn3.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        btn4.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        btn5.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        btn6.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        btn7.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        btn8.setColorFilter(ContextCompat.getColor(SliderTaskActivity.this, R.color.brametor_accent_color));
                        break;
                    // The adapter never reports more than eight pages, so no other position
                    // arrives here; an unexpected one would change nothing.
                    default:
                        break;
                }
            }

            // Scroll-state changes are ignored; all indicator work happens once a page is
            // selected.
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Each press advances one page, or closes the walkthrough when pressed on the last page.
        requestorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is read before advancing, so the last-page test below sees the page the
                // user was on and not the new one.
                int position = realViewPager.getCurrentItem();
                // Asking for an index past the end leaves ViewPager on its last page. On the final
                // step this call has no visible effect, and only the close below matters.
                realViewPager.setCurrentItem(position + 1);
                // Worked example in the six-page flow: on page 3, position is 3, the pager moves
                // to 4 and nothing closes. On page 5, setCurrentItem(6) stays on 5, and position
                // == 5 calls onBackPressed. The eight-page flow closes at 7 instead.
                if (globV.SliderTask) {
                    if (position == 5) {
                        onBackPressed();
                    }
                } else {
                    if (position == 7) {
                        onBackPressed();
                    }
                }


            }
        });

    }

    /**
     * No menu is inflated here; the superclass result is returned unchanged.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every item, the Up arrow included, is treated as a request to leave.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routing through onBackPressed resets the shared flags the same way the system back key
        // does. super is still called afterwards for its return value.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pager adapter over a fixed list of fragments that are already instantiated. The page count
     * is set by that list and does not change after construction.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * This is the same list object that onCreate built. Every element must be a Fragment, or
         * the cast in getItem fails.
         */
        private final List fragments;

        /**
         * Takes the activity's support FragmentManager, which attaches and saves the fragments as
         * the pager pages through them.
         */
        public MyPagerAdapter(
                FragmentManager supportFragmentManager,
                List fragments) {
            super(supportFragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the preconstructed instance at the position instead of creating a new
            // fragment each time. position stays within 0 to getCount()-1 because the pager only
            // asks for pages it reports.
            return (Fragment) fragments.get(position);
        }


        @Override
        public int getCount() {
            // The count is 6 or 8, depending on SliderTask when onCreate ran. The click listener's
            // last-page indices 5 and 7 depend on it.
            return fragments.size();
        }

    }

    /**
     * Both the button on the last page and the Up arrow end here, so every way out of the
     * walkthrough resets the same shared state.
     */
    @Override
    public void onBackPressed() {
        // Setting SliderTask to false means the next launch builds the eight-page list unless a
        // caller sets the flag to true again first. Both flags are written before
        // super.onBackPressed finishes the activity.
        globV.SliderTask = false;
        // onBackgroundRefreshInJobs is raised on the shared object for other code that reads it
        // after this screen closes.
        globV.onBackgroundRefreshInJobs = true;
        super.onBackPressed();
    }

    /**
     * Runs each time the screen leaves view, not only when it is destroyed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // System.gc is only a hint to the runtime and does not force a collection. The Fresco call
        // clears only its in-memory image caches.
        System.gc();
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * Teardown adds one more collection hint after the superclass has run its own cleanup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Like System.gc in onStop, Runtime.gc only requests a collection and does not guarantee
        // one.
        Runtime.getRuntime().gc();
    }


}
