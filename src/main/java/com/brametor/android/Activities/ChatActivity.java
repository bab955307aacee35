/*
 * Sets up the chat screen's layout, locks it to portrait on API levels other than 26 and styles
 * the status bar. It does nothing else, and unlike the category screens it applies no ThemeHelper.
 */
package com.brametor.android.Activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.brametor.android.R;

public class ChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        try {
            // At exactly API 26 neither branch asks for portrait; exceptions are only printed.
            if (Build.VERSION.SDK_INT < 26) {
                this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            } else {
                if (Build.VERSION.SDK_INT > 26) {
                    this.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        try {

            Window window = this.getWindow();
            View decorView = this.getWindow().getDecorView();
            // Android M and newer get dark icons on a white status bar; earlier versions clear the
            // flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
