/*
 * Lets the user pick a single subcategory for their service from radio buttons created at runtime.
 * After the theme, orientation and status-bar setup, Load fetches the subcategories of
 * MyApplication.selectedCategoryId. On status 1, init adds one radio button per subcategory to
 * container and checks the one whose id is first in the EDIT_SUB_CAT extra. The chosen id is kept
 * in MyApplication.selectedSubCategory as a one-element list string and is refreshed on every
 * radio change. The save button sends the edit request, and the activity finishes on success.
 */
package com.brametor.android.Activities;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetSubCategoryTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

public class EditSubCategoryActivity extends AppCompatActivity implements ConstantUtil {

    private LinearLayout container;
    /**
     * Shared by every radio button: full width, wrapped height, and pixel margins of 20 left and
     * right, 10 top and 40 bottom.
     */
    private LinearLayout.LayoutParams params;
    /**
     * Passed to setTextSize(float), so it is read in sp.
     */
    private final int FONT_SIZE = 20;
    private final String FONT_FAMILY = "sans-serif-light";
    private RadioGroup rg;
    private RadioButton rb;
    private boolean isChecked;
    /**
     * Holds the single chosen id; its toString form, such as "[7]", is what goes into
     * MyApplication.selectedSubCategory.
     */
    ArrayList<String> selectedSubCategoryList;

    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), EditSubCategoryActivity.this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_subcategory);

        try {
            // Portrait is requested on every SDK level except exactly 26, where no orientation
            // call is made.
            if (Build.VERSION.SDK_INT < 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (android.os.Build.VERSION.SDK_INT > 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // From API 23 the status bar gets dark icons over a white background; older versions
            // reset the UI flags to 0.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));

            } else {


                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        container = (LinearLayout) findViewById(R.id.container);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 10, 20, 40);

        // Load runs last because init, reached from its handler, uses container and params set
        // above.
        Load();
    }

    private void Load() {


        new GetSubCategoryTask2(EditSubCategoryActivity.this, false) {

            @Override
            public void OnApiResult(int reqType, int status, String result) {
                // Status 1 means the fetch succeeded, and only then does init read the
                // MyApplication subcategory arrays; status 2 shows the network message, and any
                // other status shows the returned text, or the network message when that text is
                // null or empty.
                if (status == 1) {
                    init();
                } else if (status == 2) {
                    PopUpMsg.DialogServerMsg(EditSubCategoryActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    if (result != null) {
                        if (result.equals("")) {
                            PopUpMsg.DialogServerMsg(EditSubCategoryActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(EditSubCategoryActivity.this, getString(R.string.alert), result);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(EditSubCategoryActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(MyApplication.selectedCategoryId);

    }

    private void init() {
        // Only the first passed id is used, so the extra must hold at least one.
        String Sub_Category[] = getIntent().getStringArrayExtra("EDIT_SUB_CAT");
        selectedSubCategoryList = new ArrayList<String>();
        selectedSubCategoryList.add(Sub_Category[0]);
        // The current id is stored at once, "7" becoming "[7]", so saving without touching the
        // radios keeps the existing choice.
        MyApplication.selectedSubCategory = selectedSubCategoryList.toString();
        try {
            rg = new RadioGroup(EditSubCategoryActivity.this);
            // Buttons are added in the order of the MyApplication arrays, so child index i of the
            // group matches subCategoryId[i].
            for (int i = 0; i < MyApplication.subCategoryName.length; i++) {
                rb = new RadioButton(EditSubCategoryActivity.this);
                rb.setLayoutParams(params);
                rb.setTextSize(FONT_SIZE);
                rb.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                rb.setText(MyApplication.subCategoryName[i]);
                // Pre-checks the button whose id equals the current subcategory.
                if (MyApplication.subCategoryId[i].equals(Sub_Category[0])) {
                    rb.setChecked(true);
                }
                rg.addView(rb);
            }
            container.addView(rg);
        } catch (Exception sdf) {
            sdf.printStackTrace();
        }

        // The listener is attached after the loop, so pre-checking the current button does not
        // fire it.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                // A value of -1 means no button is checked, and the stored choice is then left
                // unchanged.
                if (rg.getCheckedRadioButtonId() != -1) {
                    int id = rg.getCheckedRadioButtonId();
                    View radioButton = rg.findViewById(id);
                    // Turns the checked view id into its position among the group's children: with
                    // the third button checked, radioId is 2 and subCategoryId[2] becomes the
                    // choice, replacing the list rather than adding to it.
                    int radioId = rg.indexOfChild(radioButton);
                    selectedSubCategoryList = new ArrayList<String>();
                    selectedSubCategoryList.add(MyApplication.subCategoryId[radioId]);
                    MyApplication.selectedSubCategory = selectedSubCategoryList.toString();

                }

            }

        });
        // The save button is wired only after the group and its listener are in place.
        checkButtonClick();
    }

    private void checkButtonClick() {
        Button next = (Button) findViewById(R.id.btnNext);
        next.setText(getString(R.string.save));
        next.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Saves whatever selectedSubCategory holds, either the initial id or the last
                // radio pick.
                SavingTask();
            }

        });
    }

    public void SavingTask() {

        new EditMyServiceTask2(EditSubCategoryActivity.this, true) {
            @Override
            public void OnApiResult(int reqType, int status, String result) {
                // On success a toast confirms the save, the shared updateBizDetail flag is set and
                // the activity finishes. An empty error text shows no dialog, unlike in Load.
                if (status == 1) {
                    Toast.makeText(ctx, EditSubCategoryActivity.this.getString(R.string.save_info),
                            Toast.LENGTH_SHORT).show();
                    MyApplication.updateBizDetail = true;
                    EditSubCategoryActivity.this.finish();
                } else if (status == 2) {
                    PopUpMsg.DialogServerMsg(EditSubCategoryActivity.this, EditSubCategoryActivity.this.getString(R.string.alert),
                            EditSubCategoryActivity.this.getString(R.string.network_problem));
                } else {
                    if (result != null) {
                        if (result.equals("")) {
                        } else {
                            PopUpMsg.DialogServerMsg(EditSubCategoryActivity.this, EditSubCategoryActivity.this.getString(R.string.alert), result);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(EditSubCategoryActivity.this, EditSubCategoryActivity.this.getString(R.string.alert),
                                EditSubCategoryActivity.this.getString(R.string.network_problem));
                    }
                }
            }
        }.callApi("2");

    }

    @Override
    public void onTrimMemory(int lvl) {
        super.onTrimMemory(lvl);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu items of its own and defers to the default behaviour.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, acts as back.
        super.onBackPressed();
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests a garbage collection whenever the screen stops; onDestroy makes the same
        // request.
        System.gc();
    }

    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
