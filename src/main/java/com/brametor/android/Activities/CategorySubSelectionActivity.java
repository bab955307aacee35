/*
 * Lets the user tick one or more sub-services of the category in MyApplication.selectedCategoryId
 * and carries them to ServiceNamingActivity. onCreate styles the window, reads an optional
 * SUB_CATEGORIES ServiceItems extra for the title and for temp (entries with display 1 only), then
 * calls init. init fills the static sub-category id, name and description arrays from
 * MyApplication.subCategory, builds checkbox rows and wires the Next button. On Next,
 * checkButtonClick gathers the checked codes and sets serviceType, selectedSubCategory and
 * unitType. It then saves them to SharedPreferences and starts the naming screen with a
 * ServiceInfo and the story of temp's first entry.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ListWithCheckboxAdapter;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;
import com.brametor.android.model.ListViewModel.SubCategoryModel;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

public class CategorySubSelectionActivity extends AppCompatActivity implements ConstantUtil {

    ServiceItems category;
    ListWithCheckboxAdapter adapter = null;
    Context ctx = null;
    private ListView listview;
    ArrayList<ServiceSubCategory> temp;
    ArrayList<ServiceSubCategory> subCategory;
    ArrayList<SubCategoryModel> categoryModels = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Constructed before super.onCreate and setContentView, so its effect on this activity
        // comes before the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_select_category_sub);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        try {
            // Portrait is requested below and above API 26; on 26 itself nothing is requested.
            // Exceptions are printed and onCreate continues.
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
            // Android M and later get dark icons on a white status bar; older versions clear the
            // UI flags.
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
        listview = (ListView) findViewById(R.id.categorySubList);

        // The extra is optional. Without it, category, subCategory and temp stay null and the
        // title is not set.
        if (getIntent().hasExtra("SUB_CATEGORIES")) {
            category = (ServiceItems)getIntent().getSerializableExtra("SUB_CATEGORIES");
            subCategory = category.getSubCategory();

            temp = new ArrayList<>();
            for(int i=0; i< subCategory.size(); i++){
                // Only sub-categories whose display equals 1 enter temp; for example, display
                // values 1, 0, 1 keep the first and third.
                if(subCategory.get(i).getDisplay()==1){
                    temp.add(subCategory.get(i));
                }
            }

            actionBar.setTitle(category.getServiceName());
        }

        init();

    }



    private void init() {

        try{
            // With no subCategory list loaded, neither the adapter nor the Next listener is
            // installed.
            if (MyApplication.subCategory != null) {
                int categorySize = MyApplication.subCategory.size();

                for (int i = 0; i < categorySize; i++) {

                    // Each entry whose code equals selectedCategoryId overwrites the three arrays,
                    // so the last match wins. With no match, the arrays from an earlier call
                    // remain.
                    if (MyApplication.subCategory.get(i).getCode().equals(MyApplication.selectedCategoryId)) {

                        MyApplication.subCategoryId = MyApplication.subCategory.get(i).getSubCategoryId();
                        MyApplication.subCategoryName = MyApplication.subCategory.get(i).getSubCategoryName();
                        MyApplication.subCategoryDesc = MyApplication.subCategory.get(i).getSubCategoryDesc();

                    }
                }

                categoryModels = new ArrayList<>();

                // The loop is bounded by the name array, so the id and description arrays must be
                // at least that long. Any exception, including that index error, is printed by the
                // catch below.
                for(int i = 0; i< MyApplication.subCategoryName.length; i++){
                    SubCategoryModel subCategoryModel = new SubCategoryModel(MyApplication.subCategoryId[i],
                            MyApplication.subCategoryName [i], MyApplication.subCategoryDesc[i], false);
                    categoryModels.add(subCategoryModel);
                }
                adapter = new ListWithCheckboxAdapter(this, R.layout.category_sub_row, categoryModels);
                listview.setAdapter(adapter);
                checkButtonClick();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    private void checkButtonClick() {

        Button btnNext = (Button) findViewById(R.id.btnNext);

        btnNext.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ArrayList<String> stList = new ArrayList<String>();

                // Checked codes are collected in list order, so stList.get(0) and serviceType
                // always come from the same topmost checked row.
                for (int i = 0; i < categoryModels.size(); i++) {
                    SubCategoryModel model = categoryModels.get(i);
                    if (model.isSelected()) {

                        // The first checked sub-service names the listing's rates.
                        if (stList.isEmpty()) {
                            MyApplication.serviceType = model.getName();
                        }
                        stList.add(model.getCode());

                    }
                }

                // ArrayList.toString formats the codes; for example, checked codes 12 and 15 give
                // "[12, 15]".
                MyApplication.selectedSubCategory = stList.toString();
                // With nothing checked, only a toast appears, and no saving or navigation happens.
                if (stList.size() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_subcategory), Toast.LENGTH_SHORT).show();
                } else {

                    // The unit type comes from temp's first displayed entry, not from a checked
                    // row, and needs temp to have been filled from the SUB_CATEGORIES extra.
                    MyApplication.unitType = temp.get(0).getUnitType();

                    // Kept for "continue your listing", as BrowseCategoryActivity does for a
                    // category with one sub-service.
                    SharedPreferences sharedPref = getSharedPreferences("SAVE_JSON_CREATE_LISTING", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Only the first checked code is saved, such as "12" for the list above. apply
                    // writes the values in the background.
                    editor.putString("SAVE_SERVICE", stList.get(0));
                    editor.putString("SAVE_JSON_UNITTYPE", MyApplication.unitType);
                    editor.putString("SAVE_JSON_SERVICETYPE", MyApplication.serviceType);
                    editor.apply();

                    ServiceInfo addedService = new ServiceInfo();
                    addedService.setServices(stList);
                    Intent detailsIntent = new Intent(ctx, ServiceNamingActivity.class);
                    detailsIntent.putExtra("EDIT_SERVICE_NAME", false);
                    // STORY also comes from temp's first entry, while ADD_SERVICE carries every
                    // checked code.
                    detailsIntent.putExtra("STORY", temp.get(0).getStory());
                    detailsIntent.putExtra("ADD_SERVICE",  addedService);
                    startActivity(detailsIntent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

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
        // Runs after super.onBackPressed so the reverse pair replaces the default finish
        // animation.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // This is only a request to the VM, which may not collect.
        System.gc();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // runs the garbage collector
        Runtime.getRuntime().gc();

    }


}
