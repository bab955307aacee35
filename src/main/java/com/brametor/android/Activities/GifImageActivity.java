/*
 * Shows a full-screen GIF with a single close button, locked to portrait and drawn under a white
 * light status bar. The close button's background is a TextDrawable that renders an icon-font
 * glyph rather than an image. On devices whose manufacturer is "oppo", closing can first open
 * StepsAutoEnabledActivity, depending on an application-level flag. While the screen is shown, the
 * running instance is exposed through the public static finish_activity field.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.TextDrawable;

import pl.droidsonroids.gif.GifImageView;

public class GifImageActivity extends Activity {

    private GifImageView gifImageView;
    private Button Btnclose;

    MyApplication globV;
    /**
     * Set to this instance in onCreate and cleared in onStop, so it is non-null only while the
     * activity is between those two callbacks.
     */
    public static Activity finish_activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_gif);

        //Force portrait mode, except on API 26
        try {
            // Exactly on API 26 neither branch runs, so no orientation is requested there.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //Light status bar with white background
        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finish_activity = this;

        gifImageView = (GifImageView) findViewById(R.id.gifImageView2);
        Btnclose = (Button) findViewById(R.id.closeBtn);


        // The button background is text drawn with the Font Awesome typeface loaded from assets.
        // It is 20dp, centred, and in the white nav-bar colour, so the string resource must hold a
        // glyph from that font.
        TextDrawable drawable = new TextDrawable(getApplicationContext());
        drawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        drawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        drawable.setTypeface(FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf"));
        drawable.setText(getResources().getText(R.string.btn_close_circle));
        drawable.setTextColor(getResources().getColor(R.color.rapidfy_nav_bar_white));
        Btnclose.setBackgroundDrawable(drawable);

        globV = (MyApplication) getApplicationContext();
        Btnclose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // The manufacturer check ignores case, so "OPPO" and "Oppo" both match. Only
                    // when the application flag reports the step as not yet enabled is
                    // StepsAutoEnabledActivity opened before closing; every other device or flag
                    // state just closes. Any exception still closes the screen.
                    if ("oppo".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                        if (!globV.getAutoStartEnabledStepOppoBrand()) {
                            Intent newIntent = new Intent(GifImageActivity.this, StepsAutoEnabledActivity.class);
                            startActivity(newIntent);
                            finish();
                        }
                    }
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only asks the runtime for a collection; it does not force one.
        System.gc();
        finish_activity = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}
