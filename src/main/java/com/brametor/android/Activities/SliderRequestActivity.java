/*
 * Runs a paged walkthrough of request steps. A ViewPager shows a list of step fragments, a row of
 * up to eight ImageView dots marks the current page, and one button advances the pager and, on the
 * last page, leaves the walkthrough. Which fragments and dots appear is decided once in onCreate
 * from static mode flags on MyApplication, and the page listener and click handler test those same
 * flags again on every event. Intent extras supply the story JSON, a business-disable flag, a
 * learn-more flag and a "check" string. The "check" string decides whether the final click opens
 * StoryActivity3 or just goes back. onBackPressed resets the mode flags, so a caller that wants a
 * mode other than the full eight-step flow has to set its flag again before the next launch.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
 * Holds the per-launch values read from the Intent and wires the pager, the step dots and the
 * advance button, all inside onCreate. The static flags privateRequest, AllNearby,
 * tapToLearnMoreRequest, finishMakeRequest and LearnMore on MyApplication are the shared state
 * that the setup, both listeners and onBackPressed read or write.
 */
public class SliderRequestActivity extends AppCompatActivity{

    /**
     * Step dots in page order: btnN marks page index N-1 of whichever list is built in onCreate.
     * Only their background changes with the page, between selectedstep and unselected_slide. The
     * colour filter is the same accent colour on every dot and every page, so reapplying it never
     * changes what is shown.
     */
    ImageView btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8;
    /**
     * Raw story JSON from the STORY extra. It is never parsed here, only handed on unchanged as
     * the STORY extra of the StoryActivity3 intent, and it stays null when the extra is absent.
     */
    public String questionJSON;
    /**
     * Value of the "check" extra. It is null when the extra is missing, and the last-page code
     * handles that by catching the NullPointerException from check.isEmpty(). On the final click,
     * empty or null leads to StoryActivity3 or the learn-more exit, and non-empty leads straight
     * back.
     */
    String check;
    /**
     * The Application instance, used here only to call setLearnMore(true) before leaving a
     * tap-to-learn-more walkthrough.
     */
    private MyApplication globV;
    /**
     * From the DISABLE extra, default false. It is only forwarded as DISABLE to StoryActivity3 and
     * has no other effect in this activity.
     */
    private boolean disableFromBusiness = false;
    /**
     * From the FOR_TAP_TO_LEARN_MORE extra, default false, and separate from the static
     * tapToLearnMoreRequest flag. When true and check is empty or null, the final click marks
     * learn-more on the application and goes back instead of opening StoryActivity3.
     */
    private boolean tapToLearnMore = false;
    /**
     * Advance button. Its label is set to Next on every page before the last; on the last page of
     * each flow it switches to the understood text unless check is an empty string.
     */
    Button requestorBtn;
    Button providerBtn;

    /**
     * Uptime in milliseconds of the latest final-page click, whether that click was accepted or
     * rejected. It starts at 0, so the first comparison is against uptime since boot and passes on
     * any device that has been up for more than a second.
     */
    private long mLastClickTime = 0;
    /**
     * A final-page click that comes this many milliseconds or fewer after the previous one is
     * ignored, so the bound is inclusive.
     */
    private static final long MIN_CLICK_INTERVAL=1000;

    /**
     * Builds the whole screen in one pass: window setup, dot styling, reading Intent extras,
     * choosing the mode, filling the fragment list, then attaching the adapter, the page listener
     * and the click listener. The page list is fixed here, but both listeners read the static
     * flags again at event time. If a flag changes while this activity is open, listener behaviour
     * changes without the page list changing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; with no content view those
        // lookups return null.
        setContentView(R.layout.slider_request_layout);
        //Lock to portrait, except on API 26
        try {
            // Build.VERSION_CODES.O is 26, so the inner test is true only above 26. Portrait is
            // therefore requested below 26 and above 26, and API 26 alone is left with whatever
            // orientation this code does not set. Any exception from setRequestedOrientation is
            // printed and onCreate carries on.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Light status bar on API 23+
        try {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 and draws dark status-bar icons,
            // which keeps them visible against the white bar colour set on the next line. Below 23
            // the flag is reset to SYSTEM_UI_FLAG_VISIBLE and the bar colour is left as the theme
            // gives it.
            if (Build.VERSION.SDK_INT >= 23) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the up arrow. Selecting it reaches onOptionsItemSelected, which routes through
        // onBackPressed so the mode flags are reset on that exit too.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.steps_string);

        // Final so that the anonymous click listener below can read and move the pager's current
        // item.
        final ViewPager realViewPager = (ViewPager) findViewById(R.id.main_view_pager);
        btn1 = (ImageView) findViewById(R.id.imageView1);
        btn2 = (ImageView) findViewById(R.id.imageView2);
        btn3 = (ImageView) findViewById(R.id.imageView3);
        btn4 = (ImageView) findViewById(R.id.imageView4);
        btn5 = (ImageView) findViewById(R.id.imageView5);
        btn6 = (ImageView) findViewById(R.id.imageView6);
        btn7 = (ImageView) findViewById(R.id.imageView7);
        btn8 = (ImageView) findViewById(R.id.imageView8);

        // Dots 5 to 8 are forced visible first, so each mode check below starts from eight shown
        // dots and only has to hide the extra ones.
        btn5.setVisibility(View.VISIBLE);
        btn6.setVisibility(View.VISIBLE);
        btn7.setVisibility(View.VISIBLE);
        btn8.setVisibility(View.VISIBLE);

        // onPageSelected does not fire for the page that is current when the adapter is first
        // attached, so page 0's selected dot is set here directly and the Next label a few lines
        // below.
        btn1.setBackgroundResource(R.drawable.selectedstep);
        btn1.setColorFilter(ContextCompat.getColor(this, R.color.brametor_accent_color));
        btn2.setColorFilter(ContextCompat.getColor(this, R.color.brametor_accent_color));
        btn3.setColorFilter(ContextCompat.getColor(this, R.color.brametor_accent_color));
        btn4.setColorFilter(ContextCompat.getColor(this, R.color.brametor_accent_color));
        btn5.setColorFilter(ContextCompat.getColor(this, R.color.brametor_accent_color));
        btn6.setColorFilter(ContextCompat.getColor(this, R.color.brametor_accent_color));
        btn7.setColorFilter(ContextCompat.getColor(this, R.color.brametor_accent_color));
        btn8.setColorFilter(ContextCompat.getColor(this, R.color.brametor_accent_color));

        // This button advances the pager on every click and runs the final action only when
        // pressed on the last page. Its text starts as Next to match page 0.
        requestorBtn = (Button) findViewById(R.id.requestorBtn);
        requestorBtn.setText(R.string.next);
        providerBtn = (Button) findViewById(R.id.providerBtn);

        List fragments = new ArrayList();
        // The application context of an Application is that Application itself, so this cast
        // yields the MyApplication instance used for setLearnMore.
        globV = (MyApplication) getApplication().getApplicationContext();
        // STORY is optional. Without it questionJSON stays null, and StoryActivity3 then receives
        // a null STORY extra.
        if (getIntent().hasExtra("STORY")) {
            try {
                questionJSON = getIntent().getStringExtra("STORY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both boolean extras fall back to false when missing, so the hasExtra tests only skip a
        // read that would return the default anyway.
        if (getIntent().hasExtra("DISABLE")) {
            disableFromBusiness = getIntent().getBooleanExtra("DISABLE",false);
        }
        if (getIntent().hasExtra("FOR_TAP_TO_LEARN_MORE")) {
            tapToLearnMore = getIntent().getBooleanExtra("FOR_TAP_TO_LEARN_MORE",false);
        }

        try {
            // getExtras() is non-null once hasExtra returned true. A missing "check" extra leaves
            // check null. The click handler treats null like an empty string, but the last-page
            // label treats null like a non-empty string.
            if (getIntent().hasExtra("check")) {
                check = getIntent().getExtras().getString("check");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mode precedence is privateRequest first, then AllNearby or tapToLearnMoreRequest, then
        // finishMakeRequest. With none set, the full eight-step flow is used. Indicators hidden
        // per mode: 5 to 8 for private, 8 for nearby or learn-more, 7 and 8 for finishing.
        if (MyApplication.privateRequest) {
            // Exactly four dots remain, matching the four pages added below for this mode.
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.VISIBLE);
            btn5.setVisibility(View.GONE);
            btn6.setVisibility(View.GONE);
            btn7.setVisibility(View.GONE);
            btn8.setVisibility(View.GONE);
        }
        else if (MyApplication.AllNearby || MyApplication.tapToLearnMoreRequest){
            // Seven dots remain, matching the seven nearby or learn-more pages.
            btn8.setVisibility(View.GONE);
        }else if (MyApplication.finishMakeRequest){
            // Six dots remain, matching the six finishing pages.
            btn7.setVisibility(View.GONE);
            btn8.setVisibility(View.GONE);
        }

        // Page lists per mode, in the same precedence as the dots: private uses FragmentRequest2,
        // 4, 5 and 6 (four pages); nearby or learn-more uses 2 to 8 (seven); finishing uses 3 to 8
        // (six); otherwise 1 to 8 (eight). The list size fixes the last index (3, 6, 5 or 7) that
        // both listeners treat as the final step. Adding or removing a fragment here means moving
        // those switch cases too.
        if (MyApplication.privateRequest) {
            // Fragment.instantiate builds each fragment by class name through its no-argument
            // constructor, with no arguments bundle. All pages exist before the adapter is
            // created.
            fragments.add(Fragment.instantiate(this, FragmentRequest2.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest4.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest5.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest6.class.getName()));
        }
        else if (MyApplication.AllNearby || MyApplication.tapToLearnMoreRequest) {
            fragments.add(Fragment.instantiate(this, FragmentRequest2.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest3.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest4.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest5.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest6.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest7.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest8.class.getName()));
        }else if (MyApplication.finishMakeRequest){
            fragments.add(Fragment.instantiate(this, FragmentRequest3.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest4.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest5.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest6.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest7.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest8.class.getName()));
        }else {
            fragments.add(Fragment.instantiate(this, FragmentRequest1.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest2.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest3.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest4.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest5.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest6.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest7.class.getName()));
            fragments.add(Fragment.instantiate(this, FragmentRequest8.class.getName()));
        }
        Point size = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(size);
        // The adapter serves these prebuilt instances by position and uses the activity's support
        // fragment manager, so the pages belong to this activity's fragment state.
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        realViewPager.setAdapter(adapter);

        // Fires after swipes and after the advance button's setCurrentItem calls, and restyles the
        // dots and the button label for the page that became current. It keeps no state of its
        // own; each call sets every relevant dot explicitly, so the result depends only on the
        // position and the flags.
        realViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case is a page index. Within a case, the branch for the active mode selects
                // that page's dot and unselects the other dots of its set. Cases 0 to 5 test
                // privateRequest, AllNearby and finishMakeRequest but not tapToLearnMoreRequest.
                // With tapToLearnMoreRequest set and the other three flags clear, those pages take
                // the last branch, which also sets the background of btn8, a dot that is GONE in
                // that mode.
                switch (position) {
                    // Page 0 is first in every mode. Each branch reasserts the Next label, so
                    // swiping back from a last page that showed the understood text restores Next.
                    case 0:
                        if (MyApplication.privateRequest) {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.selectedstep);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else if (MyApplication.AllNearby) {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.selectedstep);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else if (MyApplication.finishMakeRequest){
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.selectedstep);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.selectedstep);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn8.setBackgroundResource(R.drawable.unselected_slide);
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn8.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        break;
                    // Page 1: the per-mode branches differ only in which dots exist for that mode,
                    // btn1 to btn4, btn1 to btn7, btn1 to btn6 or all eight.
                    case 1:
                        if (MyApplication.privateRequest) {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.selectedstep);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else if (MyApplication.AllNearby) {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.selectedstep);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else if (MyApplication.finishMakeRequest){
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.selectedstep);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.selectedstep);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn8.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn8.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        break;
                    // Page 2: the same pattern as page 1, moving selectedstep to btn3.
                    case 2:
                        if (MyApplication.privateRequest) {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.selectedstep);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn8.setBackgroundResource(R.drawable.unselected_slide);
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else if (MyApplication.AllNearby) {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.selectedstep);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else if (MyApplication.finishMakeRequest){
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.selectedstep);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.selectedstep);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn8.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn8.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        break;
                    // Index 3 is the last private page but an intermediate page in the other three
                    // flows, which keep the Next label.
                    case 3:
                        if (MyApplication.privateRequest) {
                            try {
                                // Label rule shared by every last page: a non-empty check gives
                                // the understood text, and a null check makes isEmpty() throw so
                                // the catch sets the same text. An empty check leaves the label as
                                // it was, which is Next because the previous page set it.
                                if (!check.isEmpty()) {
                                    requestorBtn.setText(getString(R.string.btn_understood));
                                }
                            }
                            catch (Exception e){
                                requestorBtn.setText(getString(R.string.btn_understood));
                            }

                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.selectedstep);
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else if (MyApplication.AllNearby) {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.selectedstep);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else if (MyApplication.finishMakeRequest){
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.selectedstep);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else
                        {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.selectedstep);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn8.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn8.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        break;
                    // Index 4 exists only in the seven-, six- and eight-page flows, so no private
                    // branch is needed.
                    case 4:
                        if (MyApplication.AllNearby) {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.selectedstep);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else if (MyApplication.finishMakeRequest){
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.selectedstep);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else
                        {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.selectedstep);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn8.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn8.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        break;
                    // Index 5 is the last finishing page, so only the finishing branch applies the
                    // check-based label rule. In the nearby and full flows it is an intermediate
                    // page.
                    case 5:
                        if (MyApplication.AllNearby) {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.selectedstep);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else if (MyApplication.finishMakeRequest){
                            try {
                                if (!check.isEmpty()) {
                                    requestorBtn.setText(getString(R.string.btn_understood));
                                }
                            }
                            catch (Exception e){
                                requestorBtn.setText(getString(R.string.btn_understood));
                            }

                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.selectedstep);
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else
                        {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.selectedstep);
                            btn7.setBackgroundResource(R.drawable.unselected_slide);
                            btn8.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn8.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        break;
                    // Index 6 is the last page for nearby or learn-more, and the only case that
                    // tests tapToLearnMoreRequest on its own. In the full flow it is the seventh
                    // of eight pages and keeps Next.
                    case 6:
                        if (MyApplication.AllNearby || MyApplication.tapToLearnMoreRequest) {
                            try {
                                if (!check.isEmpty()) {
                                    requestorBtn.setText(getString(R.string.btn_understood));
                                }
                            }
                            catch (Exception e){
                                requestorBtn.setText(getString(R.string.btn_understood));
                            }

                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.selectedstep);
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        else
                        {
                            requestorBtn.setText(getString(R.string.next));
                            btn1.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setBackgroundResource(R.drawable.unselected_slide);
                            btn3.setBackgroundResource(R.drawable.unselected_slide);
                            btn4.setBackgroundResource(R.drawable.unselected_slide);
                            btn5.setBackgroundResource(R.drawable.unselected_slide);
                            btn6.setBackgroundResource(R.drawable.unselected_slide);
                            btn7.setBackgroundResource(R.drawable.selectedstep);
                            btn8.setBackgroundResource(R.drawable.unselected_slide);
                            btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn7.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                            btn8.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        }
                        break;
                    // Index 7 is reached only in the eight-page full flow, so this case applies
                    // the last-page label rule without any mode test.
                    case 7:
                        try {
                            if (!check.isEmpty()) {
                                requestorBtn.setText(getString(R.string.btn_understood));
                            }
                        }
                        catch (Exception e){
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
                        btn2.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        btn1.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        btn3.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        btn4.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        btn5.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        btn6.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        btn7.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        btn8.setColorFilter(ContextCompat.getColor(SliderRequestActivity.this, R.color.brametor_accent_color));
                        break;
                }

            }

            // Scroll offsets and scroll-state changes are not needed; only the settled selection
            // drives the dots and label.
            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });


        //Next Button Pressed
        requestorBtn.setOnClickListener(new View.OnClickListener() {
            // nextPage is read before the advance, so it is the index of the page the click was
            // made on. setCurrentItem(nextPage + 1) runs first, and ViewPager clamps the target to
            // the last page. On the last page the pager stays put and the switch below runs that
            // mode's final action. Example: private flow, four pages, on index 3, the request for
            // 4 becomes 3, nextPage is 3 and case 3 runs. On earlier pages no case matches and the
            // click only advances.
            @Override
            public void onClick(View view) {
                int nextPage = realViewPager.getCurrentItem();
                realViewPager.setCurrentItem(nextPage + 1);


                // The mode test order matches onCreate, so each case number here is the last index
                // of the list built there, as long as the flags have not changed since.
                if (MyApplication.privateRequest) {
                    switch (nextPage) {
                        case 3: {
                            //Mis-click prevention: every click restarts the 1000 ms window
                            long now = SystemClock.uptimeMillis();
                            // Example with an accepted tap at uptime 5000 ms: taps at 5600 and
                            // 6400 give elapsed 600 and 800 and both return early. A tap at 7500
                            // gives 1100 and proceeds. A gap of exactly 1000 ms is still rejected
                            // because the test is inclusive.
                            long elapsed = now - mLastClickTime;
                            mLastClickTime = now;
                            if (elapsed <= MIN_CLICK_INTERVAL){
                                return;
                            }
                            try {
                                // check.isEmpty() throws NullPointerException when the "check"
                                // extra was absent. The NPE catch below then repeats the
                                // empty-case launch of StoryActivity3, while a non-empty check
                                // only goes back.
                                if (check.isEmpty()) {
                                    // userServiceId is cleared unless fromPublicBiz is set, so the
                                    // shared value is empty when StoryActivity3 starts from a
                                    // non-business flow.
                                    if (!MyApplication.fromPublicBiz) {
                                        MyApplication.userServiceId = "";
                                    }
                                    // The intent forwards the story JSON and the DISABLE value and
                                    // marks FROM_REQUEST_TAB as true. This activity is not
                                    // finished and onBackPressed is not called on this path, so
                                    // the static mode flags stay set.
                                    Intent checkingIntent = new Intent(SliderRequestActivity.this, StoryActivity3.class);
                                    checkingIntent.putExtra("STORY", questionJSON);
                                    checkingIntent.putExtra("DISABLE",disableFromBusiness);
                                    checkingIntent.putExtra("FROM_REQUEST_TAB", true);
                                    startActivity(checkingIntent);
                                    // Forward slide transition; onBackPressed applies the reverse
                                    // pair.
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                } else {
                                    // A non-empty check ends the walkthrough by going back, which
                                    // also resets the mode flags.
                                    onBackPressed();
                                }
                            } catch (NullPointerException e) {
                                //No "check" extra -> go to StoryActivity3
                                Log.e("NULLPOINTERException",""+e);
                                if (!MyApplication.fromPublicBiz) {
                                    MyApplication.userServiceId = "";
                                }
                                Intent checkingIntent = new Intent(SliderRequestActivity.this, StoryActivity3.class);
                                checkingIntent.putExtra("STORY", questionJSON);
                                checkingIntent.putExtra("DISABLE",disableFromBusiness);
                                checkingIntent.putExtra("FROM_REQUEST_TAB", true);
                                startActivity(checkingIntent);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            } catch (Exception e) {
                                // Any other exception is only printed, and the click then has no
                                // further effect beyond the attempted page advance.
                                e.printStackTrace();
                            }

                            break;
                        }
                    }
                } else if (MyApplication.AllNearby || MyApplication.tapToLearnMoreRequest) {
                    switch (nextPage) {
                        // Index 6 is the last page of the seven-page nearby or learn-more list, so
                        // the final action runs only when the click is on that page.
                        case 6: {
                            //Mis-click prevention: every click restarts the 1000 ms window
                            long now = SystemClock.uptimeMillis();
                            long elapsed = now - mLastClickTime;
                            mLastClickTime = now;
                            if (elapsed <= MIN_CLICK_INTERVAL){
                                return;
                            }
                            try {
                                // While MyApplication.LearnMore is true the click only goes back,
                                // whatever check holds and whichever of the two flags chose this
                                // branch.
                                if (MyApplication.LearnMore) {
                                    onBackPressed();
                                } else {
                                    if (check.isEmpty()) {
                                        // tapToLearnMore is the Intent extra, not the static
                                        // tapToLearnMoreRequest flag. setLearnMore(true) is called
                                        // before onBackPressed, and onBackPressed then assigns
                                        // false to the static MyApplication.LearnMore, so these
                                        // two calls must stay in this order.
                                        if (tapToLearnMore) {
                                            globV.setLearnMore(true);
                                            onBackPressed();
                                        } else {
                                            if (!MyApplication.fromPublicBiz) {
                                                MyApplication.userServiceId = "";
                                            }
                                            Intent checkingIntent = new Intent(SliderRequestActivity.this, StoryActivity3.class);
                                            checkingIntent.putExtra("STORY", questionJSON);
                                            checkingIntent.putExtra("DISABLE",disableFromBusiness);
                                            checkingIntent.putExtra("FROM_REQUEST_TAB", true);
                                            startActivity(checkingIntent);
                                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                        }
                                    } else {
                                        onBackPressed();
                                    }
                                }
                            } catch (NullPointerException e) {
                                // NullPointerException here normally comes from a null check.
                                // LearnMore is tested again, and then the same tapToLearnMore
                                // choice as the empty-check case is made.
                                if (MyApplication.LearnMore) {
                                    onBackPressed();
                                }else {
                                    //No "check" extra -> go to StoryActivity3
                                    Log.e("NULLPOINTERException", "" + e);
                                    if (tapToLearnMore) {
                                        globV.setLearnMore(true);
                                        onBackPressed();
                                    } else {
                                        if (!MyApplication.fromPublicBiz) {
                                            MyApplication.userServiceId = "";
                                        }
                                        Intent checkingIntent = new Intent(SliderRequestActivity.this, StoryActivity3.class);
                                        checkingIntent.putExtra("STORY", questionJSON);
                                        checkingIntent.putExtra("DISABLE",disableFromBusiness);
                                        checkingIntent.putExtra("FROM_REQUEST_TAB", true);
                                        startActivity(checkingIntent);
                                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        }
                    }
                } else if (MyApplication.finishMakeRequest){
                    switch (nextPage) {
                        // Index 5 is the last of the six finishing pages.
                        case 5: {
                            //Mis-click prevention: every click restarts the 1000 ms window
                            long now = SystemClock.uptimeMillis();
                            long elapsed = now - mLastClickTime;
                            mLastClickTime = now;
                            if (elapsed <= MIN_CLICK_INTERVAL){
                                return;
                            }
                            try {
                                // The finishing flow ignores check: each accepted final click
                                // clears firstShowSteps and goes back. The NPE catch repeats the
                                // same two steps, so either outcome leaves firstShowSteps false.
                                MyApplication.firstShowSteps = false;
                                onBackPressed();
                            } catch (NullPointerException e) {
                                MyApplication.firstShowSteps = false;
                                onBackPressed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        }
                    }
                }
                else {
                    switch (nextPage) {
                        // Full eight-step flow: the same check handling as the nearby branch
                        // without the LearnMore test. An empty or missing check leads to the
                        // learn-more exit or to StoryActivity3, depending on tapToLearnMore, and a
                        // non-empty check goes back.
                        case 7: {
                            //Mis-click prevention: every click restarts the 1000 ms window
                            long now = SystemClock.uptimeMillis();
                            long elapsed = now - mLastClickTime;
                            mLastClickTime = now;
                            if (elapsed <= MIN_CLICK_INTERVAL){
                                return;
                            }
                            try {
                                if (check.isEmpty()) {
                                    if (tapToLearnMore) {
                                        globV.setLearnMore(true);
                                        onBackPressed();
                                    } else {
                                        if (!MyApplication.fromPublicBiz) {
                                            MyApplication.userServiceId = "";
                                        }
                                        Intent checkingIntent = new Intent(SliderRequestActivity.this, StoryActivity3.class);
                                        checkingIntent.putExtra("STORY", questionJSON);
                                        checkingIntent.putExtra("DISABLE",disableFromBusiness);
                                        checkingIntent.putExtra("FROM_REQUEST_TAB", true);
                                        startActivity(checkingIntent);
                                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    }
                                } else {
                                    onBackPressed();
                                }
                            } catch (NullPointerException e) {
                                //No "check" extra -> go to StoryActivity3
                                Log.e("NULLPOINTERException", "" + e);
                                // NullPointerException path for a missing "check" extra: it makes
                                // the same tapToLearnMore choice as the empty-check case above.
                                if (tapToLearnMore) {
                                    globV.setLearnMore(true);
                                    onBackPressed();
                                } else {
                                    if (!MyApplication.fromPublicBiz) {
                                        MyApplication.userServiceId = "";
                                    }
                                    Intent checkingIntent = new Intent(SliderRequestActivity.this, StoryActivity3.class);
                                    checkingIntent.putExtra("STORY", questionJSON);
                                    checkingIntent.putExtra("DISABLE",disableFromBusiness);
                                    checkingIntent.putExtra("FROM_REQUEST_TAB", true);
                                    startActivity(checkingIntent);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }



        });

    }

    /**
     * Adds no items of its own and returns the superclass result unchanged.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every selected item, including the home/up arrow, is treated as back: the mode flags are
     * reset and the activity is left before the superclass sees the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        onBackPressed();
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Assigns false to the five static mode flags before the default back handling, so a later
     * launch that sets no flag gets the full eight-step flow. fromPublicBiz, userServiceId and
     * firstShowSteps are not touched here. Each path in the click handler that leaves without
     * opening StoryActivity3 calls this method, as does the up arrow.
     */
    @Override
    public void onBackPressed() {
        MyApplication.AllNearby = false;
        MyApplication.privateRequest = false;
        MyApplication.LearnMore = false;
        MyApplication.finishMakeRequest = false;
        MyApplication.tapToLearnMoreRequest = false;
        super.onBackPressed();
        // The reverse slide pairs with the forward animation used when StoryActivity3 is opened,
        // and it is applied after super.onBackPressed has started leaving.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Runs whenever the activity stops being visible, including when StoryActivity3 covers it.
     * Fresco's image pipeline is app-wide, so its memory caches are emptied for every screen and
     * images shown later are fetched again from disk or network. System.gc() is only a request to
     * the runtime.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * Runtime.getRuntime().gc() is, like System.gc(), only a hint to the runtime; nothing else is
     * released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Serves the fragment list built in onCreate. FragmentStatePagerAdapter removes fragments that
     * move away from the current page and keeps their saved state. When a page is needed again,
     * getItem hands back the prebuilt instance from the list rather than creating a new one.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Raw List whose positions match pager indices. The cast in getItem depends on the list
         * holding only Fragment objects, which onCreate ensures by adding only
         * Fragment.instantiate results.
         */
        private final List fragments;

        public MyPagerAdapter(FragmentManager fm, List fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // ViewPager asks only for positions from 0 to getCount() - 1, so the index stays
            // within the list.
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count sets where setCurrentItem clamps, which decides the page the click
            // handler treats as last.
            return fragments.size();
        }
    }


}
