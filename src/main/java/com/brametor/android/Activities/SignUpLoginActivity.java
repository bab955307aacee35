/*
 * Fills in AccountOptionActivity's hooks for the log-in options screen: the layout, the email
 * button's target and what to do when a Facebook user is received.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.view.View;

import com.brametor.android.R;
import com.brametor.android.util.OnSingleClickListener;

import org.json.JSONObject;

/**
 * The log-in options screen that guests and signed-out users are sent to: phone, email and
 * Facebook (AccountOptionActivity wires them for activity_login_options). The email button leads
 * to the email log-in, LoginActivity2.
 */
public class SignUpLoginActivity extends AccountOptionActivity {

    /**
     * Sets the content view and returns the same layout id, so the base class and this screen
     * always refer to the same layout.
     */
    @Override
    public int setView() {
        setContentView(R.layout.activity_login_options);
        return R.layout.activity_login_options;
    }

    @Override
    public void init() {
    }

    @Override
    public void emailButtonListener() {
        btnEmail.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(SignUpLoginActivity.this, LoginActivity2.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });
    }

    @Override
    public void task_perform_when_success(JSONObject user) {
        // The received user object is passed on as a JSON string to the inherited FbLogin.
        FbLogin(user.toString());
    }
}
