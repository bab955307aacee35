/*
 * Lets the user write a report about another user and sends it to the server, closing the screen
 * on success. The reported user's id comes from the XUUID intent extra. A text watcher enables the
 * send button only while the trimmed comment is non-empty, and the click handler checks this again
 * before calling the report task; a failure keeps the screen open with the server's message.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.SendUserReportTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

/**
 * Report user dialog
 */
public class ReportUserActivity extends AppCompatActivity implements ConstantUtil {

    Button btnSendReport;
    EditText report_comment;
    Context ctx;
    private MyApplication globV;
    private String L_email, L_pass;
    /**
     * Stays null when no XUUID extra is passed, and is sent to the report task as it is.
     */
    String xuuid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate and setContentView, so anything it applies to the activity
        // is in place before the layout is inflated.
        new ThemeHelper(getApplicationContext(), ReportUserActivity.this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_page);
        try{
            // Portrait is requested on every SDK level except exactly O (API 26).
            if(Build.VERSION.SDK_INT< Build.VERSION_CODES.O)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if(Build.VERSION.SDK_INT> Build.VERSION_CODES.O)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){e.printStackTrace();}
        try {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else decorView.setSystemUiVisibility(0);
        }catch (Exception e){e.printStackTrace();}
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        globV = ((MyApplication) getApplicationContext());
        ctx=getApplicationContext();

        if(getIntent().hasExtra("XUUID")){
            xuuid = getIntent().getStringExtra("XUUID");
        }

        // Sending comment for report the particular User
        report_comment=(EditText)findViewById(R.id.report_comment);
        btnSendReport=(Button)findViewById(R.id.btnSendReport);
        report_comment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) {

                // Whitespace-only text counts as empty, so a comment of spaces cannot be sent.
                if (report_comment.getText().toString().trim().equals("")){
                    btnSendReport.setEnabled(false);
                }else
                    btnSendReport.setEnabled(true);

            }
        });
        btnSendReport.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                String tempComment = report_comment.getText().toString().trim();

                // Checked again here as well as in the watcher, so a tap never sends a blank
                // report.
                if(!tempComment.equals("")){

                    // The trimmed text is used only for the check; the untrimmed text, with any
                    // leading and trailing spaces, is what gets sent.
                    sendReportApi(report_comment.getText().toString());

                }

            }
        });

    }

    /**
     * On success the activity closes; on failure errorText is shown directly, without the
     * network-message fallback the shop screen uses.
     */
    private void sendReportApi(String comment) {
        SendUserReportTask systemTaskWallet = new SendUserReportTask(ReportUserActivity.this, true) {
            @Override
            public void OnApiResult(int ri, int success, String errorText) {

                if (success == 1) {
                    finish();

                } else {
                    PopUpMsg.DialogServerMsg(ReportUserActivity.this, getString(R.string.alert), errorText);

                }
            }
        };

        systemTaskWallet.callApi(comment, xuuid);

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
        // Every menu item, including the home-up arrow, acts as back.
        onBackPressed();
        return true;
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
