/*
 * Lets the user edit one link of a service: its website when PARAM_TYPE is "5" or its video URL
 * when it is "6", using the MyServices parcel passed as "ADD_SERVICE". onCreate fills the text
 * field, hint and header for the chosen type and wires the save button, which rejects empty input
 * and then calls EditTask. EditTask sends the type and text through EditMyServiceTask2. On success
 * it raises refresh flags on MyApplication and closes; otherwise it shows an alert with the server
 * message or a network-problem text.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class WebsiteActivity extends AppCompatActivity implements ConstantUtil {
    public TextView web_chat_link;
    String type;
    TextView header;
    Button save;
    /**
     * The service being edited; it supplies the current value, the title and the ids for the
     * web-chat link.
     */
    MyServices serviceInfo;
    /**
     * Application context, used for the success toast so that the toast's context does not depend
     * on this activity, which finishes right after.
     */
    Context ctx;
    public EditText txtMyServiceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper themeHelper = new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website);
        try {
            // Portrait is requested below and above API 26; at 26 exactly neither branch runs.
            if (android.os.Build.VERSION.SDK_INT < 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if (android.os.Build.VERSION.SDK_INT > 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            final Window window = this.getWindow();
            View decor = this.getWindow().getDecorView();
            // A white status bar with dark icons needs API 23 (M); older versions reset the flags
            // to 0.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));
            }
            else {
                decor.setSystemUiVisibility(0);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        ctx = getApplicationContext();

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);


        try {
            // Paints the action bar white; a failure is only logged.
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,android.R.color.white)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtMyServiceName = findViewById(R.id.txt_my_service_name);
        web_chat_link = findViewById(R.id.web_chat_link);
        header = findViewById(R.id.header);
        save = findViewById(R.id.btnSave);

        // ADD_SERVICE is needed for types 5 and 6, whose branches read serviceInfo directly
        // without a try.
        if (getIntent().hasExtra("ADD_SERVICE")) {
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");

        }
        // PARAM_TYPE is required: without it type stays null, and type.equals below throws.
        if (getIntent().hasExtra("PARAM_TYPE")) {

            Bundle bundle = getIntent().getExtras();
            type = bundle.getString("PARAM_TYPE");
        }

        String title = "";
        try {
            // The title comes from the first subcategory's service name; a null service or an
            // empty subcategory list is caught, and the default title stays.
            title = serviceInfo.getServices().getSubCategory().get(0).getServiceName();
            actionBar.setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Add website
        if (type.equals("5")) {
            txtMyServiceName.setText(serviceInfo.getWebsite());
            txtMyServiceName.setHint("http://animalcare.example");
            header.setText(getResources().getString(R.string.name_of_website_string));
            save.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only a completely empty field is rejected; text made of spaces still reaches
                    // EditTask.
                    if (txtMyServiceName.getText().toString().equals("")) {
                        txtMyServiceName.setError(getString(R.string.enter_service_website_string));
                    } else {
                        EditTask();
                    }
                }
            });


            // web chat link view and clicked
            web_chat_link.setVisibility(View.GONE);
            // The link is hidden, but its listener builds the install URL with ref set to the
            // service id and the first subcategory id joined by a hyphen (id 12 and subcategory 3
            // give ref=12-3) and opens it with ACTION_VIEW.
            web_chat_link.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String webChatLink = "http://livechat.example/merchant/livechat/install?ref=" +
                            serviceInfo.getId() + "-" + serviceInfo.getServices().getSubCategory().get(0).getId();
                    final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(webChatLink));
                    startActivity(intent);
                }
            });

            //Add Video
        } else if (type.equals("6")) {
            // Type "6" prefills the current video URL and saves through the same EditTask.
            txtMyServiceName.setText(serviceInfo.getVideoUrl());
            txtMyServiceName.setHint("http://youtube.com/id");
            header.setText(getResources().getString(R.string.service_video_subtitle));
            save.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (txtMyServiceName.getText().toString().equals("")) {

                        txtMyServiceName
                                .setError(getString(R.string.enter_service_video_string));
                    } else {
                        EditTask();

                    }

                }

            });
            web_chat_link.setVisibility(View.GONE);
        }

    }

    /**
     * Saves the entered website or video link
     */
    public void EditTask() {
        // The type and the field text are read when the save is tapped. OnApiResult maps the
        // status: 1 means success, 2 means a network problem, and anything else shows the server
        // message, falling back to the network text when that message is null or empty.
        new EditMyServiceTask2(this, true) {

            @Override
            public void OnApiResult(int mCode, int mStatus, String mMsg) {

                if (mStatus == 1) {
                    Toast.makeText(ctx, getString(R.string.save_info),
                            Toast.LENGTH_SHORT).show();

                    // These flags tell other screens to reload business details and the profile.
                    MyApplication.updateBizDetail = true;
                    MyApplication.updateMyProfile = true;
                    finish();
                } else if (mStatus == 2) {
                    PopUpMsg.DialogServerMsg(WebsiteActivity.this,
                            getString(R.string.alert),
                            getString(R.string.network_problem));
                } else {
                    if (mMsg != null) {

                        if (mMsg.equals("")) {
                            PopUpMsg.DialogServerMsg(WebsiteActivity.this,
                                    getString(R.string.alert),
                                    getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(WebsiteActivity.this,
                                    getString(R.string.alert), mMsg);
                        }

                    } else {
                        PopUpMsg.DialogServerMsg(WebsiteActivity.this,
                                getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }

            }

        }.callApi(type, txtMyServiceName.getText().toString());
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
        // Every menu item, including the up arrow, simply goes back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing zero for both animations turns off the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only a request; the runtime may ignore explicit garbage-collection calls.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runtime.getRuntime().gc() is equivalent to System.gc() and is likewise only a request.
        Runtime.getRuntime().gc();
    }

}
