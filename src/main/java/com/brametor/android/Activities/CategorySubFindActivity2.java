/*
 * Lists the sub-services of the category in MyApplication.selectedCategoryId and sends a single
 * tapped sub-service straight to ServiceNamingActivity, so the Next button is hidden. onCreate
 * applies the theme, progress bar, orientation and status-bar styling, sets the action bar title
 * from MyApplication.mainServiceTitle and calls init. init copies the matching category's id and
 * name arrays into static MyApplication fields, builds SubCategoryModel rows and installs a click
 * listener that wraps the chosen id in a ServiceInfo. Any exception from the title or init is
 * printed, and the screen then stays without a list.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ListWithoutCheckboxAdapter;
import com.brametor.android.model.ListViewModel.SubCategoryModel;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

public class CategorySubFindActivity2 extends AppCompatActivity implements ConstantUtil {

    ListWithoutCheckboxAdapter adapter = null;
    Context ctx = null;
    private ListView listview;
    ArrayList<SubCategoryModel> categoryModels = null;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_category_sub);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Cleared first so the activity label does not show before mainServiceTitle is set below.
        actionBar.setTitle("");

        new ProgressBarHelper(this).create(20);

        ctx = this;

        try {
            // Portrait is requested on every API level except exactly 26, where the declared
            // orientation stays. Failures are printed and ignored.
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
            // Android M and newer get dark status-bar icons on a white bar; older versions reset
            // the flags to 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        title = (TextView) findViewById(R.id.textView);
        Button btnNext = (Button) findViewById(R.id.btnNext);

        // Hidden because tapping a row moves on by itself, so there is no selection to confirm.
        btnNext.setVisibility(View.GONE);

        listview = (ListView) findViewById(R.id.categorySubList);

        try {

            actionBar.setTitle(MyApplication.mainServiceTitle);
            init();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    private void init() {

        int categorySize = MyApplication.subCategory.size();

        for (int i = 0; i < categorySize; i++) {

            // When several entries share the code, the last one wins. When none match, the static
            // arrays keep whatever an earlier screen left in them.
            if (MyApplication.subCategory.get(i).getCode().equals(MyApplication.selectedCategoryId)) {

                MyApplication.subCategoryId = MyApplication.subCategory.get(i).getSubCategoryId();
                MyApplication.subCategoryName = MyApplication.subCategory.get(i).getSubCategoryName();

            }
        }



        categoryModels = new ArrayList<SubCategoryModel>();

        // The loop length comes from subCategoryId, and subCategoryDesc is not refreshed above, so
        // the name and description arrays must hold at least as many entries. Otherwise the index
        // error reaches the catch in onCreate.
        for(int i = 0; i< MyApplication.subCategoryId.length; i++){
            SubCategoryModel subCategoryModel = new SubCategoryModel(MyApplication.subCategoryId[i],
                    MyApplication.subCategoryName [i], MyApplication.subCategoryDesc[i], false);
            categoryModels.add(subCategoryModel);
        }
        // Every row starts with selected set to false.
        adapter = new ListWithoutCheckboxAdapter(this, R.layout.category_sub_row, categoryModels);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                ArrayList<String> stList = new ArrayList<String>();
                // Concatenating with "" turns the id into a string whatever its type. The list
                // position maps directly to the subCategoryId index.
                stList.add(MyApplication.subCategoryId[position]+"");

                // ArrayList.toString gives a bracketed form; for example, id 7 yields "[7]".
                MyApplication.selectedSubCategory = stList.toString();
                if (stList.size() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_subcategory), Toast.LENGTH_SHORT).show();
                } else {
                    ServiceInfo addedService = new ServiceInfo();
                    addedService.setServices(stList);
                    Intent detailsIntent = new Intent(ctx, ServiceNamingActivity.class);
                    // The ServiceInfo holding the one id goes under ADD_SERVICE, with
                    // EDIT_SERVICE_NAME false. Unlike CategorySubSelectionActivity, this screen
                    // sends no STORY extra.
                    detailsIntent.putExtra("EDIT_SERVICE_NAME", false);
                    detailsIntent.putExtra("ADD_SERVICE",  addedService);
                    startActivity(detailsIntent);
                    // Zero resources turn off the enter and exit animations for this switch.
                    overridePendingTransition(0, 0);

                }




            }
        });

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
        onBackPressed();
        return true;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Follows super.onBackPressed so the reverse animation replaces the default one when this
        // activity finishes.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // System.gc is only a request; the VM may not collect at this point.
        System.gc();

    }

    @Override

    public void onDestroy() {

        super.onDestroy();

        // runs the garbage collector
        Runtime.getRuntime().gc();

    }

}
