/*
 * Lets the user change which subcategories of the current category their service belongs to, using
 * a checkbox list. onCreate sets up the theme, orientation and status bar, then Load fetches the
 * subcategories of MyApplication.selectedCategoryId. Only on a status of 1 does init build one row
 * per subcategory, pre-ticking those whose ids came in the EDIT_SUB_CAT intent extra. Pressing
 * save gathers the codes of the ticked rows into MyApplication.selectedSubCategory and starts the
 * edit request, which on success sets MyApplication.updateBizDetail and closes the screen.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.brametor.android.model.ListViewModel.SubCategoryModel;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetSubCategoryTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

public class EditServiceSubCatActivity extends AppCompatActivity implements ConstantUtil {

    private ListView listview;
    ListWithCheckboxAdapter adapter = null;
    Context ctx = null;
    /**
     * Rows shown in the list, built by init; the save listener that reads their selection flags is
     * attached only in init, after this list exists.
     */
    ArrayList<SubCategoryModel> categoryModels = null;
    /**
     * Scratch flag reused for each row in init, holding whether the current subcategory matched
     * any id from the intent.
     */
    boolean isChecked;

    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), EditServiceSubCatActivity.this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category_sub);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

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
                // From API 23 the status bar gets dark icons over a white background; older
                // versions reset the UI flags to 0.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    window.setStatusBarColor(getResources().getColor(R.color.white));
                } else {
                    decor.setSystemUiVisibility(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        ctx = EditServiceSubCatActivity.this;
        listview = (ListView) findViewById(R.id.categorySubList);

        // Load comes last because its result handler leads to init, which needs listview assigned
        // above.
        Load();
    }

    private void Load() {

        new GetSubCategoryTask2(EditServiceSubCatActivity.this, false) {

            @Override
            public void OnApiResult(int reqType, int status, String result) {
                // Status 1 means the fetch succeeded, and only then does init read the
                // MyApplication subcategory arrays; status 2 shows the network message, and any
                // other status shows the returned text, falling back to the network message when
                // it is null or empty.
                if (status == 1) {
                    init();
                } else if (status == 2) {
                    PopUpMsg.DialogServerMsg(EditServiceSubCatActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    if (result != null) {
                        if (result.equals("")) {
                            PopUpMsg.DialogServerMsg(EditServiceSubCatActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(EditServiceSubCatActivity.this, getString(R.string.alert), result);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(EditServiceSubCatActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(MyApplication.selectedCategoryId);

    }

    private void init() {
        // Ids of the subcategories already assigned to the service, passed in by the starting
        // screen.
        String Sub_Category[] = getIntent().getStringArrayExtra("EDIT_SUB_CAT");

        categoryModels = new ArrayList<SubCategoryModel>();

        try {
            // Walks the MyApplication arrays in parallel, index i of subCategoryId,
            // subCategoryName and subCategoryDesc describing one subcategory. A row is ticked when
            // its id equals any passed id: ids {"4","9"} with passed {"9"} give rows unticked,
            // ticked.
            for (int i = 0; i < MyApplication.subCategoryName.length; i++) {
                for (int j = 0; j < Sub_Category.length; j++) {
                    if (MyApplication.subCategoryId[i].equals(Sub_Category[j])) {
                        isChecked = true;
                        break;
                    } else {
                        isChecked = false;
                    }
                }

                categoryModels.add(new SubCategoryModel(MyApplication.subCategoryId[i], MyApplication.subCategoryName[i],
                        MyApplication.subCategoryDesc[i], isChecked));
            }
        } catch (Exception sdf) {
            // Any exception stops the loop, and the rows added so far are still handed to the
            // adapter below.
            sdf.printStackTrace();
        }
        adapter = new ListWithCheckboxAdapter(EditServiceSubCatActivity.this, R.layout.category_sub_row, categoryModels);
        listview.setAdapter(adapter);
        listview.setItemsCanFocus(false);

        // The save button is wired only once the rows exist.
        checkButtonClick();
    }

    private void checkButtonClick() {
        Button next = (Button) findViewById(R.id.btnNext);
        next.setText(getString(R.string.save));
        next.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ArrayList<String> responseText = new ArrayList<String>();

                // Collects the code of each ticked row, in list order.
                for (int i = 0; i < categoryModels.size(); i++) {
                    SubCategoryModel model = categoryModels.get(i);
                    if (model.isSelected()) {
                        responseText.add(model.getCode());
                    }
                }

                // ArrayList.toString gives bracketed, comma-separated text, so codes "4" and "9"
                // are stored as "[4, 9]" and no ticks as "[]"; the value is set before the save
                // request starts.
                MyApplication.selectedSubCategory = responseText.toString();
                SavingTask();
            }

        });
    }

    public void SavingTask() {

        new EditMyServiceTask2(EditServiceSubCatActivity.this, true) {
            @Override
            public void OnApiResult(int reqType, int status, String result) {
                // On success a toast confirms the save, the shared updateBizDetail flag is set and
                // the activity finishes. An empty error text shows no dialog here, unlike in Load,
                // where it falls back to the network message.
                if (status == 1) {
                    Toast.makeText(ctx, EditServiceSubCatActivity.this.getString(R.string.save_info),
                            Toast.LENGTH_SHORT).show();
                    MyApplication.updateBizDetail = true;
                    EditServiceSubCatActivity.this.finish();
                } else if (status == 2) {
                    PopUpMsg.DialogServerMsg(EditServiceSubCatActivity.this, EditServiceSubCatActivity.this.getString(R.string.alert),
                            EditServiceSubCatActivity.this.getString(R.string.network_problem));
                } else {
                    if (result != null) {
                        if (result.equals("")) {
                        } else {
                            PopUpMsg.DialogServerMsg(EditServiceSubCatActivity.this, EditServiceSubCatActivity.this.getString(R.string.alert), result);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(EditServiceSubCatActivity.this, EditServiceSubCatActivity.this.getString(R.string.alert),
                                EditServiceSubCatActivity.this.getString(R.string.network_problem));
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
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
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
