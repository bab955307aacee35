/*
 * Shows a parent-authorisation screen with a single card that opens
 * BusinessIdentityImageUploadActivity with IMAGE_UPLOAD_DOCUMENT set to 6. The up arrow and every
 * menu item act as back. The screen is held in portrait except on API 26, its status bar is styled
 * white, and the JVM is asked to collect garbage on stop and on destroy.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ThemeHelper;

public class ParentVerifyActivity extends AppCompatActivity implements ConstantUtil {


    TextView parent;
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ThemeHelper is built before super.onCreate, so any theme it applies is in place before
        // the layout is inflated.
        new ThemeHelper(getApplicationContext(), ParentVerifyActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_parent);

        try {
            // Portrait is requested on every SDK level except API 26, and failures are only
            // logged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            // On API 23 and up the status bar is white with dark icons; below that only the
            // visibility flags are reset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        ActionBar ab = getSupportActionBar();
        // The theme must provide an action bar, because getSupportActionBar returns null
        // otherwise.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.parent_authorisation_title);

        ctx = getApplicationContext();

        parent = (TextView) findViewById(R.id.parent_card);


        OnSingleClickListener onSingleClickListenerparent = new OnSingleClickListener () {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(ParentVerifyActivity.this,BusinessIdentityImageUploadActivity.class);
                // The document code 6 travels as an int extra under the key IMAGE_UPLOAD_DOCUMENT.
                intent.putExtra("IMAGE_UPLOAD_DOCUMENT",6);
                startActivity(intent);
            }
        };
        parent.setOnClickListener(onSingleClickListenerparent);


    }

    @Override
    public void onTrimMemory(int level){
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Any menu item, including the up arrow, acts as back, and returning true marks the item
        // as handled.
        super.onBackPressed();

        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc and Runtime.gc only request a collection; the JVM may ignore them.
        System.gc();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
