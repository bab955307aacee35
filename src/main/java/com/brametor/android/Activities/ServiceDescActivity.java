/*
 * Takes a service description and either adds it to a new service or saves it as an edit. In add
 * mode it reads the ServiceInfo from the ADD_SERVICE extra, writes the description into it and
 * hands it on to ServiceLocationsActivity. In edit mode, chosen by EDIT_SERVICE_DESC, the field is
 * prefilled from CURRENT_SERVICE_DESC and saving goes through EditTask.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.ThemeHelper;

public class ServiceDescActivity extends AppCompatActivity implements ConstantUtil {

	ServiceInfo serviceInfo;
	Context ctx;
	MyApplication globV;

	TextView txtMyServiceDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		new ThemeHelper(getApplicationContext(), this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_service_desc);
		try {
			if (Build.VERSION.SDK_INT < 26) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (Build.VERSION.SDK_INT > 26) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Window window = getWindow();

			View decorView = getWindow().getDecorView();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Light status bar
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				window.setStatusBarColor(this.getResources().getColor(R.color.white));
			} else {
				// We want to change tint color to white again.
				// You can also record the flags in advance so that you can turn UI back completely if
				// you have set other flags before, such as translucent or full screen.
				decorView.setSystemUiVisibility(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.ctx = getApplicationContext();
		// The application object is cast to MyApplication, so this line throws if the app runs
		// under any other Application class.
		this.globV = (MyApplication) getApplicationContext();
		ActionBar abx = getSupportActionBar();
		abx.setDisplayHomeAsUpEnabled(true);

		// Without this extra serviceInfo stays null, and the add path then throws inside the click
		// handler's try, so the tap only prints a stack trace.
		if (getIntent().hasExtra("ADD_SERVICE"))
			serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");
		
		ProgressBarHelper progressBar = new ProgressBarHelper(this);
		progressBar.create(60);

		txtMyServiceDesc = (TextView) findViewById(R.id.txt_my_service_desc);
		final boolean edit = getIntent().getBooleanExtra("EDIT_SERVICE_DESC", false);

		Button btnNext = (Button) findViewById(R.id.btnNext);

		if (edit) {
			abx.setTitle("Edit Description");
			btnNext.setText(getString(R.string.save));
			txtMyServiceDesc.setText(getIntent().getStringExtra("CURRENT_SERVICE_DESC"));
		} else {
			btnNext.setText(getString(R.string.next));
		}

		btnNext.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				try {
					String desc = txtMyServiceDesc.getText().toString();
					// Stored in MyApplication.my_service_desc before validation, so rejected text
					// still replaces the previous value.
					MyApplication.my_service_desc = desc;
					// Exactly empty text gets the "write details" error; other text is trimmed and
					// must have at least 20 characters. Example: three spaces pass the first check
					// but trim to length 0 and get the 20-character error.
					if (txtMyServiceDesc.getText().toString().equals(""))
						txtMyServiceDesc.setError(getString(R.string.write_service_details));
					else if (txtMyServiceDesc.getText().toString().trim().length() < 20) {
						txtMyServiceDesc.setError("Description need to be at least 20 characters");
					} else if (edit)
						EditTask();
					else {
						// The untrimmed text is what goes into ServiceInfo.
						serviceInfo.setUserServiceDescription(desc);

						MyApplication.guest_login = false;

						Intent addList = new Intent(
								getApplicationContext(), ServiceLocationsActivity.class);
						addList.putExtra("EDIT_SERVICE_MAP", false);
						addList.putExtra("ADD_SERVICE", serviceInfo);
						startActivity(addList);
						// Passing 0, 0 switches screens with no transition animation, the same as
						// onBackPressed.
						overridePendingTransition(0, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	public void EditTask() {
		EditMyServiceTask2 editMyServiceTask = new EditMyServiceTask2(this, true) {
			// Uses the same error-code mapping as the caption screen, but success sets
			// isProfileEdited as well as updateBizDetail and finishes without a toast.
			@Override
			public void OnApiResult(int requestCode, int errorCode, String message) {
				if (errorCode == 1) {
					MyApplication.isProfileEdited = true;
					MyApplication.updateBizDetail = true;
					finish();
				} else if (errorCode == 2) {
					PopUpMsg.DialogServerMsg(ServiceDescActivity.this, getString(R.string.alert),
							getString(R.string.network_problem));
				} else if (message != null) {
					if (message.equals(""))
						PopUpMsg.DialogServerMsg(ServiceDescActivity.this, getString(R.string.alert),
								getString(R.string.network_problem));
					else
						PopUpMsg.DialogServerMsg(ServiceDescActivity.this, getString(R.string.alert),
								message);
				} else {
					PopUpMsg.DialogServerMsg(ServiceDescActivity.this, getString(R.string.alert),
							getString(R.string.network_problem));
				}
			}
		};
		editMyServiceTask.callApi("1");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, the home arrow included, acts as back.
		onBackPressed();

		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);

	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Requests a garbage collection each time the screen leaves view; the runtime may ignore
		// the request.
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Runtime.getRuntime().gc();
	}

}
