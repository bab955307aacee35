/*
 * Collects a PayPal email, checks it against a pattern and sends it with SendPaypalEmailApi. On
 * success it sets the PayPal registration flag on MyApplication, opens ConfirmQuoteActivity and
 * closes itself. On failure it shows the server reason or a network message. Any action bar item
 * acts as a back press.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.task.SendPaypalEmailApi;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

public class AddPaypalInfoActivity extends AppCompatActivity {
	
	TextView title, register, why_use;
	EditText enter_email;
	Button save_btn;
	MyApplication globV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The soft input mode is set on the window before the content is created, keeping the
		// keyboard hidden when the form opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_paypal_info);

		try {
			// Portrait is requested on every level except API 26, where neither branch runs.
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			Window window = this.getWindow();
			View decorView = this.getWindow().getDecorView();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				window.setStatusBarColor(getResources().getColor(R.color.white));
			} else {
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Add Paypal Info");

		globV = (MyApplication) getApplicationContext();
		
		title = (TextView) findViewById(R.id.title);
		
		register = (TextView) findViewById(R.id.register);
		
		why_use = (TextView) findViewById(R.id.why_use_paypal);
		
		enter_email = (EditText) findViewById(R.id.enter_paypal_email);
		
		save_btn = (Button) findViewById(R.id.save_btn);
		save_btn.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// The raw text is tested without trimming, so a leading or trailing space makes
				// the pattern check fail.
				if(enter_email.getText().toString().equals(""))
				{
					enter_email.setError(getString(R.string.login_email_error));
					return;
				} else if(!enter_email.getText().toString().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"))
				{
					enter_email.setError(getString(R.string.login_email2_error));
					return;
				}
				
				// Reached only when both checks pass, since each failure returns early.
				sendEmail();
			}
		});
		
	}

	private void sendEmail() {

		new SendPaypalEmailApi(this, true)
		{
			@Override
			public void OnApiResult(int requestId, int status,
					String reason) {

				if(status == 1)
				{
					// Records the registration on the shared application object before moving on;
					// finish keeps this form out of the back stack.
					globV.setPaypalRegister(true);
					startActivity(new Intent(AddPaypalInfoActivity.this, ConfirmQuoteActivity.class));
					finish();
				}
				else if(reason != null)
				{
					// Any non-null reason, even an empty one, is shown as is; only null falls back
					// to the network text.
					PopUpMsg.DialogServerMsg(AddPaypalInfoActivity.this, getString(R.string.alert), reason);
					Log.e("ERROR", "i'm else not null");
				}
				else
				{
					PopUpMsg.DialogServerMsg(AddPaypalInfoActivity.this, getString(R.string.alert), getString(R.string.network_problem));
					Log.e("ERROR", "i'm else null");
				}
			}
		}.callApi(enter_email.getText().toString());
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * The item id is never checked, so every item, Up included, triggers a back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //if action bar item is clicked, respond to it
        super.onBackPressed();
        
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onStop() {
		super.onStop();
		// System.gc only asks the runtime for a collection, which it may skip.
		System.gc();
	}

	public void onDestroy() {
		super.onDestroy();
		Runtime.getRuntime().gc();
	}
}
