/*
 * Shows a pushed message as a dialog and lets the user either open the app at its landing screen
 * or close the dialog. onCreate reads the message text and an integer type from the starting
 * intent and keeps the type in notificationType. The View button passes that type on to
 * FirstLandingActivity in a fresh task.
 */
package com.brametor.android.Activities.DialogActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.Activities.FirstLandingActivity;
import com.brametor.android.R;
import com.brametor.android.util.OnSingleClickListener;

/**
 * A push message shown as a dialog over whatever is on screen (started by MyFcmListenerService
 * with NOTIFICATION_MSG and NOTIFICATION_TYPE instead of a notification). View opens the app the
 * way a tapped notification does: FirstLandingActivity with the type as NOTIFICATION_TYPE1.
 */
public class PushDialogActivity extends AppCompatActivity {

    TextView messageText;
    Button viewBtn, closeBtn;
    /**
     * Stays 0 when the intent carries no type, and the View button still forwards it, as "0".
     */
    int notificationType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_dialog);
        // A touch outside the dialog window does not close it, so only the two buttons finish it.
        setFinishOnTouchOutside(false);

        messageText = (TextView) findViewById(R.id.push_dialog_message);
        viewBtn = (Button) findViewById(R.id.push_dialog_view_btn);
        closeBtn = (Button) findViewById(R.id.push_dialog_close_btn);

        if (getIntent().hasExtra("NOTIFICATION_MSG")) {
            messageText.setText(getIntent().getStringExtra("NOTIFICATION_MSG"));
        }
        if (getIntent().hasExtra("NOTIFICATION_TYPE")) {
            notificationType = getIntent().getIntExtra("NOTIFICATION_TYPE", 0);
        }

        viewBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(PushDialogActivity.this, FirstLandingActivity.class);
                // NEW_TASK with CLEAR_TASK discards the existing task stack, so the landing screen
                // starts as the only activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The receiver gets a string, so the int is joined with an empty string: type 3
                // goes out as "3".
                intent.putExtra("NOTIFICATION_TYPE1", "" + notificationType);
                startActivity(intent);
                finish();
            }
        });

        closeBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }
}
