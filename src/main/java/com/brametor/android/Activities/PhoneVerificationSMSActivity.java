/*
 * Collects an SMS verification code for a phone number passed in through the IS_PHONE_CODE and
 * IS_PHONE_NUM extras and sends it to the server with AccountVerifyPhoneTask2. On success it marks
 * the stored account row as mobile-verified and returns RESULT_OK to the activity that started it.
 * On failure it shows the server's message, or a default text when there is none. Every menu item,
 * including the up arrow, acts as back.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.account.AccountVerifyPhoneTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

public class PhoneVerificationSMSActivity extends AppCompatActivity implements ConstantUtil {

    EditText codeText;
    TextView lbl_title;
    TextView verifyBtn;
    /**
     * Both phone parts stay null when their extras are missing, and then appear as the text "null"
     * in the title and subtitle.
     */
    String phone_num;
    String phoneCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_phone);

        try{
            // Portrait is requested on every SDK level except exactly 26, where neither branch
            // runs; exceptions are printed and ignored.
            if(Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if(Build.VERSION.SDK_INT > 26){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // From API 23 on, dark status bar icons on a white bar; older levels clear the flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Assumes the theme supplies an action bar; a null here would throw on the next line.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        if(getIntent().hasExtra("IS_PHONE_CODE")){
            phoneCode = getIntent().getStringExtra("IS_PHONE_CODE");
        }
        if(getIntent().hasExtra("IS_PHONE_NUM")){
            phone_num = getIntent().getStringExtra("IS_PHONE_NUM");
        }

        // With phoneCode "+1" and phone_num "5551234567" the title reads the verify text followed
        // by " +1 5551234567".
        ab.setTitle(getString(R.string.verify)+" "+phoneCode+" "+phone_num);
        codeText = findViewById(R.id.edit_verification_code);
        lbl_title = findViewById(R.id.lbl_title);
        lbl_title.setText(getText(R.string.verify_phone_subtitle)+" "+phoneCode+" "+phone_num);

        verifyBtn = findViewById(R.id.action_verify);
        verifyBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Only a completely empty field is rejected; whitespace or any other text is sent
                // to the server as typed.
                if(!codeText.getText().toString().equals("")) {

                    RequestCode(codeText.getText().toString());

                }else{
                    codeText.setError(getString(R.string.please_enter_verification_code));
                }
            }
        });
    }

    /**
     * Ignores which item was chosen, so every menu item closes the screen the same way as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onBackPressed();

        // The reverse animations make the exit slide the opposite way from the entry.
        overridePendingTransition(R.anim.reverse_anim_in,R.anim.reverse_anim_out);

        return true;
    }

    @Override
    protected void onStop() {
        // After stopping, garbage collection is requested, which the runtime may ignore.
        super.onStop();
        System.gc();
    }

    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Creates the verification task with an inline result callback and starts it with callApi; the
     * result arrives later in OnApiResult, where 1 means the code was accepted.
     */
    public void RequestCode(String code) {
        try {
            new AccountVerifyPhoneTask2(PhoneVerificationSMSActivity.this, true){
                @Override
                public void OnApiResult(int returnCode, int result, String message) {
                    if (result == 1) {

                        Log.e("RequestSuccessSMS", "Success verify");
                        AccountTable accountTable;
                        try {
                            // Row id 1 is read as the local account record; if loading or saving
                            // fails the error is printed and the screen still reports success.
                            accountTable = AccountTable.getRowById(1L);
                            accountTable.mobileVerified = "1";
                            accountTable.save();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The caller receives RESULT_OK with an empty intent, so only the result
                        // code carries the outcome.
                        Intent i = new Intent();
                        setResult(RESULT_OK, i);

                        finish();

                    } else {

                        // A server message takes priority; failed_to_verify_code is the fallback
                        // when the server sent none.
                        if (message != null) {
                            PopUpMsg.DialogServerMsg(PhoneVerificationSMSActivity.this, getString(R.string.alert), message);
                        } else {
                            PopUpMsg.DialogServerMsg(PhoneVerificationSMSActivity.this, getString(R.string.alert), getString(R.string.failed_to_verify_code));
                        }
                    }
                }
            }.callApi(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
