/*
 * Shows the top-level service categories. onCreate sets the orientation and status-bar styling,
 * shows a spinner and calls load, which asks GetServicesTask2 for services near LocationService's
 * coordinates in the app's locale. The task's OnApiResult callback either runs init, which binds
 * the static MyApplication service arrays to the list, or shows an alert and hides the spinner.
 * Tapping a row stores that row's service id in MyApplication.selectedCategoryId and opens
 * CategorySubSelectionActivity, whose init looks the id up in MyApplication.subCategory. The
 * chosen category reaches the next screen through that static field, not through an intent extra.
 */
package com.brametor.android.Activities;

import android.content.Context;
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
import android.widget.ProgressBar;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.CustomListAdapter;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class CategorySelectionActivity extends AppCompatActivity implements ConstantUtil {

    Context ctx = null;
    private ListView listview;
    MyApplication globV;
    private ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Built before super.onCreate and setContentView, so whatever it sets on this activity is
        // in place before the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        try {
            // Portrait is requested below API 26 and above it; at exactly 26 neither branch runs
            // and the declared orientation stands. Any exception is printed and onCreate goes on.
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
            // From Android M, the light-status-bar flag gives dark icons on the white bar; older
            // versions clear all system UI flags instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        ctx = this;
        globV = ((MyApplication) getApplicationContext());
        listview = (ListView) findViewById(R.id.categoryList);
        listview.setDividerHeight(2);
        listview.setDivider(getResources().getDrawable(R.drawable.divider));
        spinner = (ProgressBar) findViewById(R.id.activity_select_category_progress_bar);
        // The spinner stays visible until init finishes or OnApiResult reports a failure.
        spinner.setVisibility(View.VISIBLE);

        load();

    }

    private void load() {
        GetServicesTask2 serviceTask = new GetServicesTask2(this, false) {
            @Override
            public void OnApiResult(int code, int from, String msg) {
                // The value of from selects the outcome: 1 builds the list, and 2 shows the
                // generic network alert. Any other value shows the server's msg, or the network
                // alert when msg is null or empty; for example, from 3 with msg "" shows
                // network_problem.
                if (from == 1) {
                    CategorySelectionActivity.this.init();
                } else if (from == 2) {
                    PopUpMsg.DialogServerMsg(CategorySelectionActivity.this, CategorySelectionActivity.this.getString(R.string.alert), CategorySelectionActivity.this.getString(R.string.network_problem));
                    spinner.setVisibility(View.GONE);
                } else {
                    if (msg != null) {
                        if (msg.equals("")) {
                            PopUpMsg.DialogServerMsg(CategorySelectionActivity.this, CategorySelectionActivity.this.getString(R.string.alert), CategorySelectionActivity.this.getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(CategorySelectionActivity.this, CategorySelectionActivity.this.getString(R.string.alert), msg);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(CategorySelectionActivity.this, CategorySelectionActivity.this.getString(R.string.alert), CategorySelectionActivity.this.getString(R.string.network_problem));
                    }
                    spinner.setVisibility(View.GONE);
                }
            }
        };
        // Coordinates are read from LocationService's static fields as they stand at this call and
        // passed as strings together with the locale.
        serviceTask.callApi(String.valueOf(LocationService.latitude), String.valueOf(LocationService.longitude), globV.getMyLocale());
    }

    private void init() {

        // The adapter takes three parallel static arrays. A row position indexes all of them and
        // serviceId too, so they must share order and length.
        CustomListAdapter adapter = new
                CustomListAdapter(CategorySelectionActivity.this, MyApplication.serviceName, MyApplication.serviceDesc, MyApplication.serviceIcon);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // Must be set before the next screen starts, because CategorySubSelectionActivity
                // reads it during its onCreate.
                MyApplication.selectedCategoryId = MyApplication.serviceId[position];

                Intent i = new Intent(CategorySelectionActivity.this, CategorySubSelectionActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_in,
                        R.anim.anim_out);

            }
        });
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home/up arrow, is handled as a back press.
        onBackPressed();
        return true;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the reverse animation
        // replaces the default exit transition.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // This is only a hint to the runtime; the VM may skip the collection.
        System.gc();

    }



    @Override

    public void onDestroy() {

        super.onDestroy();

        // runs the garbage collector
        Runtime.getRuntime().gc();

    }


}
