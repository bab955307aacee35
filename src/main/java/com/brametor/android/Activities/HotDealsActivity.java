/*
 * Lists hot deals passed in by the launching intent and opens a question screen for the one
 * tapped. onCreate applies the theme, locks portrait except on API 26, and styles the status bar.
 * Then, only if a Deals parcelable is present, it builds the list in init. The chosen deal's id
 * travels through the static MyApplication.hotDealsId field rather than through the intent, any
 * options item goes back, and garbage collection is requested on stop and destroy.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.HotdealsListAdapter;
import com.brametor.android.model.retrieveServicesCollection.Deals.Deals;
import com.brametor.android.utilities.ThemeHelper;

public class HotDealsActivity extends AppCompatActivity implements ConstantUtil {
    /**
     * Deals parcelable from the intent; when the extra is missing it stays null, init is never
     * called and the list stays empty.
     */
    Deals deals;
    ListView hot_deals_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate and setContentView, so whatever it applies is in place
        // before the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hot_deals);

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            Window window = this.getWindow();
            View view = getWindow().getDecorView();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                view.setSystemUiVisibility(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        hot_deals_list = (ListView) findViewById(R.id.hot_deals_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().hasExtra("HOT_DEALS_LIST")) {
            deals = getIntent().getParcelableExtra("HOT_DEALS_LIST");
            init();
        }
    }

    private void init() {
        HotdealsListAdapter hotdealsListAdapter = new HotdealsListAdapter(HotDealsActivity.this, deals.getItems());
        hot_deals_list.setAdapter(hotdealsListAdapter);
        hot_deals_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same items list handed to the adapter, so the tapped
                // row and the stored deal match; the numeric id is stored as a string.
                MyApplication.hotDealsId = deals.getItems().get(position).getId() + "";
                Intent intent = new Intent(HotDealsActivity.this, QuestionActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item, including home and those from main_menu, acts as back.
        super.onBackPressed();
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests a collection whenever the screen leaves view; the JVM is free to ignore this
        // hint.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
