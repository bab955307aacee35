/*
 * Edits the greeting text of one of the user's services and saves it to the server. The service
 * arrives as a parcelable in the "GREETING_INFO" extra, and init pre-fills the field and wires the
 * save button. A save sends the trimmed text with service id "7" through EditMyServiceTask2. On
 * success it raises static MyApplication refresh flags and closes the screen. Locked to portrait
 * with a white light status bar.
 */
package com.brametor.android.Activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

public class GreetingEditActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Stays null when the launching intent lacks the "GREETING_INFO" extra.
     */
    public MyServices services;

    public EditText greeting_txt;
    public Button save_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greeting_edit);

        //Force portrait mode, except on API 26
        try {
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //Light status bar with white background
        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.service_greeting_subtitle));

        greeting_txt = (EditText)findViewById(R.id.greeting_txt);
        save_btn = (Button)findViewById(R.id.save_btn);

        // Without the extra, init never runs, so the field stays empty and the save button has no
        // listener.
        if(getIntent().hasExtra("GREETING_INFO")){
            services = getIntent().getParcelableExtra("GREETING_INFO");
                init();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Goes back for every item, then still hands the item to the superclass.
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void init() {

        // Pre-fills only when a greeting exists, so a null greeting leaves the field empty rather
        // than showing "null".
        if(services.getGreeting() !=null){
            greeting_txt.setText(services.getGreeting());
        }

        save_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Input is trimmed before the check and before sending. "  Hello  " sends "Hello",
                // while all-whitespace input closes the screen without calling the server.
                if(!greeting_txt.getText().toString().trim().equals("")){
                    sendToServer("7", greeting_txt.getText().toString().trim());
                }else{
                    finish();
                }

            }
        });

    }

    /**
     * Result codes: 1 means saved, so it toasts, sets updateBizDetail and updateMyProfile, and
     * finishes. 2 shows the network-problem alert. Any other code shows the server message, or the
     * network-problem text when the message is null or empty. On failure the screen stays open so
     * the user can retry.
     */
    public void sendToServer(String serviceID, String serviceDes) {
        new EditMyServiceTask2(GreetingEditActivity.this, true) {
            @Override
            public void OnApiResult(int apiCode, int code, String message) {
                if (code == 1) {
                    Toast.makeText(ctx, getString(R.string.save_info), Toast.LENGTH_SHORT).show();
                    MyApplication.updateBizDetail = true;
                    MyApplication.updateMyProfile = true;
                    finish();
                } else if (code == 2){
                    PopUpMsg.DialogServerMsg(GreetingEditActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    if(message != null){
                        if(message.equals(""))
                            PopUpMsg.DialogServerMsg(GreetingEditActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        else
                            PopUpMsg.DialogServerMsg(GreetingEditActivity.this, getString(R.string.alert), message);
                    }else {
                        PopUpMsg.DialogServerMsg(GreetingEditActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(serviceID, serviceDes);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a request to the runtime; it may not run a collection.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
