/*
 * Takes a caption-style service name and either saves it as an edit or moves on to photo
 * selection. When EDIT_SERVICE_NAME is true, the field is prefilled from CURRENT_SERVICE_NAME and
 * the button saves through EditTask. Otherwise the button opens ImageGridActivity2 for a result,
 * and this screen closes with RESULT_OK when that screen reports success. Leaving with text in the
 * field asks for confirmation through popUp.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.ThemeHelper;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class ServiceCaptionNamingActivity extends AppCompatActivity implements ConstantUtil {

	ServiceInfo serviceInfo;
	/**
	 * Set to the application context in onCreate; the success toast uses it.
	 */
	Context ctx;

	EditText txtMyServiceName;
	TextView header;

	String story;
	/**
	 * The baseline compared with the trimmed field on back; nothing here changes it from empty, so
	 * back asks for confirmation whenever the field holds non-blank text, including the prefilled
	 * name in edit mode.
	 */
	String temp = "";
	/**
	 * Request code for the photo screen; onActivityResult does not check it.
	 */
	private final int PICK_IMAGE = 125;
	private boolean isEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		new ThemeHelper(getApplicationContext(), this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caption_add_pet);
		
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
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		
		ProgressBarHelper progressBar = new ProgressBarHelper(this);
		progressBar.create(40);

		isEdit = getIntent().getBooleanExtra("EDIT_SERVICE_NAME", false);

		txtMyServiceName = (EditText) findViewById(R.id.txt_my_caption);
		Button btnNext = (Button) findViewById(R.id.btnNext);

		if (isEdit) {
			ab.setTitle(R.string.edit_title_string);
			btnNext.setText(getString(R.string.save));
			txtMyServiceName.setText(getIntent().getStringExtra("CURRENT_SERVICE_NAME"));
		} else
			btnNext.setText(getString(R.string.next));

		btnNext.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				// The raw text goes into MyApplication.my_service_name before validation, so even
				// a rejected blank entry replaces the old value.
				MyApplication.my_service_name = txtMyServiceName.getText().toString();
				// Blank or whitespace-only input shows an inline error and goes no further.
				if (txtMyServiceName.getText().toString().trim().equals(""))
					txtMyServiceName.setError(getString(R.string.enter_service_name_caption_string));
				else {
					if (isEdit)
						EditTask();
					else {
						Intent addList = new Intent(
								getApplicationContext(), ImageGridActivity2.class);
						addList.putExtra("POSITION", "3");
						addList.putExtra("EDIT_PHOTOS", false);
						addList.putExtra("ADD_PET", true);

						// Started for a result so that a successful photo step can close this
						// screen as well.
						startActivityForResult(addList, PICK_IMAGE);
						overridePendingTransition(R.anim.anim_in,
								R.anim.anim_out);
					}
				}
			}
		});
	}

	public void EditTask() {
		// The result callback maps error codes: 1 is success, 2 is a network problem, and any
		// other code shows the server message, or the network message when that message is null or
		// empty.
		EditMyServiceTask2 editMyServiceTask = new EditMyServiceTask2(this, true) {
			@Override
			public void OnApiResult(int requestCode, int errorCode, String message) {
				if (errorCode == 1) {
					// On success a short toast is shown, MyApplication.updateBizDetail is flagged
					// and the screen closes.
					Toast.makeText(ctx, getString(R.string.save_info), Toast.LENGTH_SHORT).show();
					MyApplication.updateBizDetail = true;
					finish();
				} else if (errorCode == 2) {
					PopUpMsg.DialogServerMsg(ServiceCaptionNamingActivity.this, getString(R.string.alert),
							getString(R.string.network_problem));
				} else if (message != null) {
					if (message.equals(""))
						PopUpMsg.DialogServerMsg(ServiceCaptionNamingActivity.this, getString(R.string.alert),
								getString(R.string.network_problem));
					else
						PopUpMsg.DialogServerMsg(ServiceCaptionNamingActivity.this, getString(R.string.alert),
								message);
				} else {
					PopUpMsg.DialogServerMsg(ServiceCaptionNamingActivity.this, getString(R.string.alert),
							getString(R.string.network_problem));
				}
			}
		};
		// The click handler stored the name in MyApplication.my_service_name just before this
		// call; the description screen calls the same task with "1" instead of "0".
		editMyServiceTask.callApi("0");
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// Any RESULT_OK, whatever the request code, is passed back as RESULT_OK with an empty
		// Intent before this screen finishes, so screens started for results can close in a chain.
		if (responseCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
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
		// Every item, the home arrow included, goes through the back check first; the superclass
		// result is returned afterwards.
		onBackPressed();

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		Log.e("TEMP", temp);
		// Example: with temp empty and the field holding "  Dog walking ", the trimmed text
		// differs, so the dialog appears and the screen stays open.
		if (!temp.equals(txtMyServiceName.getText().toString().trim())) {
			popUp(this, getString(R.string.alert), getString(R.string.lose_data));
		} else {
			super.onBackPressed();
		}

		// The reverse transition is applied even when only the dialog was shown and nothing
		// closed.
		overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

	}

	/**
	 * Yes finishes the activity and then dismisses the dialog; Not now only dismisses it; tapping
	 * the icon does nothing. Any exception while building or showing the dialog is printed and no
	 * dialog appears.
	 */
	public void popUp(Context context, String title, String description) {
		try {
			final PrettyDialog pDialog = new PrettyDialog(context);
			pDialog.setTitle(title)
					.setMessage(description)
					.setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
						@Override
						public void onClick() {
						}
					})
					.addButton(
							getString(R.string.yes),        // button text
							R.color.pdlg_color_white,       // button text color
							R.color.brametor_accent_color, // button background color
							new PrettyDialogCallback() {
								@Override
								public void onClick() {
									finish();
									pDialog.dismiss();
								}
							}
					)
					.addButton(
							getString(R.string.not_now),        // button text
							R.color.pdlg_color_white,       // button text color
							R.color.button_dismiss, // button background color
							new PrettyDialogCallback() {
								@Override
								public void onClick() {
									pDialog.dismiss();
								}
							}
					)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
