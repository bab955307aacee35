/*
 * Collects an email address, checks it locally, and saves it to the account through a server task,
 * then picks where to go next from static flags in MyApplication. The button handler rejects empty
 * or malformed input with an inline error, so only valid input reaches sendToServer. On success,
 * the first matching flag chooses the route: the home screen, a result back to the caller, the
 * first landing screen after clearing signup state, or category browsing. On failure an alert is
 * shown and the screen stays open.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.account.AccountEditTask3;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

public class AddEmailActivity extends AppCompatActivity implements ConstantUtil {

    Button add_email_btn;
    EditText email_input;
    MyApplication globV;
    /**
     * Holds the mobileNumber extra when it is supplied, and an empty string otherwise.
     */
    String phoneNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);

        try{
            //To set screen orientation portrait
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
        // Set status bar to white on SDK 23 and above
        Window window = getWindow();
        View decor = getWindow().getDecorView();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
       }catch (Exception e){
           e.printStackTrace();
       }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.save_email);

        globV = (MyApplication)getApplicationContext();

        email_input = (EditText)findViewById(R.id.email_input);
        add_email_btn = (Button)findViewById(R.id.add_email_btn);

        if (getIntent().hasExtra("mobileNumber")) {
            phoneNum = getIntent().getStringExtra("mobileNumber");
        }

        add_email_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Input is trimmed before both checks and before sending. The pattern is Android's
                // built-in email regex, applied with String.matches, so the whole value must fit
                // it.
                if (email_input.getText().toString().trim().equals("")) {
                    email_input.setError(getString(R.string.login_email_error));
                } else if (!email_input.getText().toString().trim().matches(Patterns.EMAIL_ADDRESS.toString())) {
                    email_input.setError(getString(R.string.login_email2_error));
                } else {

                    // Sends the method "Email", the trimmed address and an empty third argument.
                    sendToServer("Email", email_input.getText().toString().trim(), "");

                }
            }
        });
    }

    private void sendToServer(String method, String value, String addMethod){

        AccountEditTask3 task = new AccountEditTask3(AddEmailActivity.this, true) {
            @Override
            public void OnApiResult(int requestId, int statusCode, String errorMsg) {

                // Status 1 means success here. The branches below are tested in order, and only
                // the first match applies.
                if (statusCode == 1) {
                    Boolean isSuccess = true;

                    // sliderSelection 2 marks the user as logged in and out of guest mode, then
                    // opens the home screen.
                    if (MyApplication.sliderSelection == 2) {
                        globV.setGuestMode(false);
                        globV.setLogin(isSuccess);
                        globV.setFbLogin(isSuccess);

                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (MyApplication.checkEmailPhoneForRequest) {
                        Intent returnIntent = new Intent();
                        setResult(RESULT_OK, returnIntent);
                    } else if (MyApplication.fromSignUpLogin) {
                        MyApplication.fromSignUpLogin = false;
                        globV.setGuestMode(false);
                        globV.setLogin(isSuccess);
                        globV.setFbLogin(isSuccess);
                        MyApplication.guest_login = true;
                        Intent intent = new Intent(getApplicationContext(), FirstLandingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    } else {
                        startActivity(new Intent(getApplicationContext(), BrowseCategoryActivity.class));
                    }
                    // Closes this screen on every success path.
                    finish();
                } else {
                    // The server's message is shown when present; a null or empty message falls
                    // back to the generic network text.
                    if (errorMsg != null && !errorMsg.equals("")) {
                        PopUpMsg.DialogServerMsg(AddEmailActivity.this, getString(R.string.alert), errorMsg);
                    } else {
                        PopUpMsg.DialogServerMsg(AddEmailActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        };
        task.callApi(method, value, addMethod);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();

        System.gc();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
