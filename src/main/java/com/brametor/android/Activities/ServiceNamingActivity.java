/*
 * Collects a service name, either for a new service in a step-by-step creation flow or for
 * renaming an existing one. onCreate reads the intent extras (the ADD_SERVICE parcel, STORY,
 * SUB_CATEGORY, EDIT_SERVICE_NAME and the current name) to pick the mode, prefill the field and
 * label the button. The button handler checks the text, then in edit mode saves through EditTask,
 * or in create mode writes the name into the ServiceInfo and opens StoryActivity3 when a story was
 * passed, DescriptionActivity otherwise. The story path also writes SharedPreferences and static
 * flags in MyApplication before leaving. onBackPressed compares the field with the starting name
 * and asks through popUp before a changed name is discarded.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.ThemeHelper;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class ServiceNamingActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Name carried in by the ADD_SERVICE parcel; it stays "" when there is none, and onBackPressed
     * compares the trimmed field against it to decide whether leaving needs a confirmation.
     */
    String temp = "";
    EditText txtMyServiceName;
    Context ctx;
    ServiceInfo serviceInfo;
    private boolean isEdit;
    TextView header;
    SharedPreferences sharedpreferences;
    /**
     * firstServiceName is set only in edit mode, from CURRENT_SERVICE_NAME; story comes from the
     * STORY extra, and a non-null, non-empty value routes the next step to StoryActivity3.
     */
    String firstServiceName, story;
    private boolean countinueCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ThemeHelper runs before super.onCreate and setContentView, so any theme it sets is in
        // place before the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_your_service);

        try {
            // Portrait is requested on every API level except O itself, where neither branch
            // matches; any exception here is only printed.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();

            View decor = getWindow().getDecorView();
            // From M up, the light-status-bar flag gives dark icons on the white status bar; below
            // M all system UI flags are cleared.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        ctx = getApplicationContext();

        // The activity theme has to provide an action bar, because the calls below use this value
        // directly.
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        try {
            supportActionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        } catch (Exception e) {
            e.printStackTrace();
        }

        supportActionBar.setTitle(R.string.activity_label_create_a_service);

        // When the parcel already carries a user name, it becomes temp, which both prefills the
        // field and marks the unchanged state for the back check.
        if (getIntent().hasExtra("ADD_SERVICE")) {
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");

            if (serviceInfo.getUserServiceName() != null){
               temp = serviceInfo.getUserServiceName();
            }
        }

        if(getIntent().hasExtra("STORY")){
            story = getIntent().getStringExtra("STORY");
        }

        header = (TextView) findViewById(R.id.header);
        if (getIntent().hasExtra("SUB_CATEGORY")) {
            header.setText(getIntent().getStringExtra("SUB_CATEGORY"));
        }

        new ProgressBarHelper(this).create(40);

        // Defaults to create mode when the extra is absent.
        isEdit = getIntent().getBooleanExtra("EDIT_SERVICE_NAME", false);

        txtMyServiceName = (EditText) findViewById(R.id.txt_my_service_name);

        Button btn = (Button) findViewById(R.id.btnNext);
        // Edit mode takes its title and text from extras and keeps the original name in
        // firstServiceName, so a back press after no change leaves without a prompt.
        if(isEdit) {
            supportActionBar.setTitle(getIntent().getStringExtra("TITLE_SERVICE_NAME"));
            btn.setText(getString(R.string.save));
            txtMyServiceName.setText(getIntent().getStringExtra("CURRENT_SERVICE_NAME"));
            firstServiceName = getIntent().getStringExtra("CURRENT_SERVICE_NAME");
        }else{
            btn.setText(getString(R.string.next));
            // temp starts as "" and is only replaced by a non-null name, so in create mode the
            // field is always set here, possibly to an empty string.
            if(temp != null){
                txtMyServiceName.setText(temp);
                txtMyServiceName.requestFocus();
            }
        }

        btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {
                    // The untrimmed text goes into MyApplication.my_service_name before
                    // validation, so even a rejected blank entry is stored there.
                    String myServiceName = txtMyServiceName.getText().toString();
                    MyApplication.my_service_name = myServiceName;

                    // The check trims, so "   " is rejected with an error on the field, while an
                    // accepted name such as " Yoga " is kept untrimmed.
                    if (txtMyServiceName.getText().toString().trim().equals("")) {
                        txtMyServiceName.setError(getString(R.string.enter_service_name_string));
                    } else {
                        if (isEdit == true) {
                            EditTask();
                        }else{
                            // In create mode nothing happens when no ADD_SERVICE parcel came with
                            // the intent.
                            if(serviceInfo!= null) {
                                serviceInfo.setUserServiceName(myServiceName);

                                if(story != null && !story.equals("")){
                                    AddFirebaseEventCustom.LogFirebaseEventWithName(ServiceNamingActivity.this, "named_create_listing_pb");

                                    // POSITION_NOW is reset to "1" only when createListing was
                                    // already true on entry; because createListing is set to true
                                    // just below, a pass that starts with it false skips this
                                    // reset.
                                    if (MyApplication.createListing){
                                        try{
                                            sharedpreferences= getSharedPreferences("SAVE_JSON_POSITION", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("POSITION_NOW", "1");
                                            editor.apply();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                    // The static flags are updated and the story and name are
                                    // saved under SAVE_JSON_CREATE_LISTING before StoryActivity3
                                    // starts; apply() writes the file in the background.
                                    MyApplication.continueCreate = false;
                                    MyApplication.createListing = true;
                                    sharedpreferences = getSharedPreferences("SAVE_JSON_CREATE_LISTING", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    editor.putString("SAVE_JSON", story);
                                    editor.putString("SAVE_SERVICE_NAME", myServiceName);
                                    editor.apply();

                                    Log.e("CheckJSON", story +"");

                                    // The next screen receives the updated ServiceInfo, the same
                                    // story and FOR_BIZ set to true, in create mode
                                    // (EDIT_SERVICE_DESC false).
                                    Intent intent = new Intent(getApplicationContext(), StoryActivity3.class);
                                    intent.putExtra("EDIT_SERVICE_DESC", false);
                                    intent.putExtra("ADD_SERVICE", serviceInfo);
                                    intent.putExtra("STORY",story);
                                    intent.putExtra("FOR_BIZ", true);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                }else{
                                    // Without a story, the flow goes on to DescriptionActivity in
                                    // create mode with no transition animation.
                                    Intent intent = new Intent(getApplicationContext(), DescriptionActivity.class);
                                    intent.putExtra("EDIT_SERVICE_DESC",false);
                                    intent.putExtra("ADD_SERVICE", serviceInfo);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Saves a rename through EditMyServiceTask2. The name is not passed as an argument here; the
     * click handler stores it in MyApplication.my_service_name before calling this. Result code 1
     * shows a toast, sets updateBizDetail and closes the screen. Code 2 shows the network message.
     * Any other code shows the server text, or the network message when that text is null or
     * empty.
     */
    public void EditTask() {

        new EditMyServiceTask2(ServiceNamingActivity.this, true) {
            @Override
            public void OnApiResult(int requestType, int resultCode, String result) {
                if (resultCode == 1) {
                    Toast.makeText(ctx, getString(R.string.save_info), Toast.LENGTH_SHORT).show();
                    MyApplication.updateBizDetail = true;
                    finish();

                } else if (resultCode == 2) {
                    PopUpMsg.DialogServerMsg(ServiceNamingActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else if (result != null) {
                    if (result.equals("")) {
                        PopUpMsg.DialogServerMsg(ServiceNamingActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(ServiceNamingActivity.this, getString(R.string.alert), result);
                    }
                } else {
                    PopUpMsg.DialogServerMsg(ServiceNamingActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi("0");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the home arrow included, goes through onBackPressed, so the discard
        // check applies to them as well.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Log.e("TEMP",temp);
        String cName = txtMyServiceName.getText().toString().trim();
        // Example: with parcel name "Yoga" and field "Yoga ", the trimmed text matches and the
        // screen closes at once. In edit mode a mismatch with temp still closes directly when the
        // field equals the original name; any other change asks first.
        if(temp.equals(txtMyServiceName.getText().toString().trim())) {
            super.onBackPressed();
        }else{
            if(isEdit){
                if(!firstServiceName.equals(cName)){
                    popUp(this, getString(R.string.alert), getString(R.string.lose_data));
                }else{
                    super.onBackPressed();
                }
            }else {
                popUp(this, getString(R.string.alert), getString(R.string.lose_data));

            }
        }
        // The reverse animation is requested in every branch, including the one where the dialog
        // is shown and the activity stays open.
        overridePendingTransition( R.anim.reverse_anim_in, R.anim.reverse_anim_out );
    }

    /**
     * Shows a confirmation dialog. "Yes" finishes the activity and drops the typed name, "Not now"
     * only closes the dialog, and the icon callback does nothing.
     */
    public void popUp(Context context, String title, String message) {
        try {

            final PrettyDialog pDialog = new PrettyDialog(context);
            pDialog
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(R.drawable.oops_small, null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                    .addButton(getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    finish();
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            getString(R.string.not_now),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only asks the runtime for a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
