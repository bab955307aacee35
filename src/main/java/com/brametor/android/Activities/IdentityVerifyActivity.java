/*
 * Shows the identity-document screen. It styles the window and toolbar, reads the stored ID and
 * selfie verification codes from DbUtils into two status labels, and wires five document rows to
 * open BusinessIdentityImageUploadActivity. The rows differ only in the integer passed as the
 * IMAGE_UPLOAD_DOCUMENT extra, so the upload screen decides from that code which document it
 * handles. Leaving through the back key or through any menu item plays the reverse slide
 * animation. onStop and onDestroy each request a garbage collection.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.ThemeHelper;

public class IdentityVerifyActivity extends AppCompatActivity implements ConstantUtil {

	LinearLayout ic, selfie,license, passport, police_clearance;
	TextView status_ic,status_selfie;
	Context ctx;
	MyApplication globV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// apply the app theme
		new ThemeHelper(getApplicationContext(), this);
		// The theme is applied before super.onCreate and setContentView, because a theme set after
		// the views are inflated would not reach them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_identity);

		// Portrait is requested on every SDK level except exactly 26, where neither branch runs.
		// Any exception from the request is only printed.
		try {
			// set device to portrait. disable landscape
			if (Build.VERSION.SDK_INT < 26) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else if (Build.VERSION.SDK_INT > 26) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}// turn off screen rotate
		}catch (Exception e) {
			e.printStackTrace();
		}

		// set statusbar color model
		try {
			Window w = getWindow();
			View v = getWindow().getDecorView();
			// Dark status-bar icons need API 23 (M). Below that level the flags are cleared and
			// the status bar keeps its default color.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				//for above or equal android M
				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				w.setStatusBarColor(getResources().getColor(R.color.white));
			}
			else {
				v.setSystemUiVisibility(0);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		// instance
		globV = (MyApplication)getApplicationContext();

		// The action bar is used without a null check, so the activity's theme must provide one.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);//show the back button for android

		// set toolbar background
		try {
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}catch (Exception e) {
			e.printStackTrace();
		}

		//toolbar title
		actionBar.setTitle(R.string.identification_document);

		ctx = getApplicationContext();
		ic = (LinearLayout)findViewById(R.id.identity_card);
		selfie = (LinearLayout)findViewById(R.id.selfie);
		license = (LinearLayout)findViewById(R.id.driving_license);
		passport = (LinearLayout)findViewById(R.id.passport);
		status_ic = (TextView)findViewById(R.id.status_ic);
		status_selfie = (TextView)findViewById(R.id.status_selfie);
		police_clearance=(LinearLayout)findViewById(R.id.police_clearance);
		// show verification status: 3 rejected, 2 pending, 1 approved
		try {
			// A label keeps its layout text when its code is none of 1, 2 or 3, and only the
			// approved state also turns the text green.
			DbUtils db = new DbUtils();

			// Both labels are filled only when a selfie code exists. An exception anywhere in this
			// block is printed and stops the remaining label updates.
			if (db.getSelfieVerified()!=null) {
				if (db.getIdVerified().equals("3")) {
					status_ic.setText(getResources().getString(R.string.rejected_submit_again));
				} else if (db.getIdVerified().equals("2")) {
					status_ic.setText(getResources().getString(R.string.pending_approval));
				} else if (db.getIdVerified().equals("1")) {
					status_ic.setText(getResources().getString(R.string.approved));
					status_ic.setTextColor(getResources().getColor(R.color.green));
				}

				if (db.getSelfieVerified().equals("3")) {
					status_selfie.setText(getResources().getString(R.string.rejected_submit_again));
				} else if (db.getSelfieVerified().equals("2")) {
					status_selfie.setText(getResources().getString(R.string.pending_approval));
				} else if (db.getSelfieVerified().equals("1")) {
					status_selfie.setText(getResources().getString(R.string.approved));
					status_selfie.setTextColor(getResources().getColor(R.color.green));
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}



		// Each row opens the same upload activity with its own IMAGE_UPLOAD_DOCUMENT code. In row
		// order the codes are 1 for the ID card, 7 for the selfie, 8 for the licence, 9 for the
		// passport and 10 for police clearance. Each row plays the forward slide animation right
		// after startActivity.
		ic.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent intent = new Intent(IdentityVerifyActivity.this, BusinessIdentityImageUploadActivity.class);
				intent.putExtra("IMAGE_UPLOAD_DOCUMENT", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
			}
		});

		selfie.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent intent = new Intent(IdentityVerifyActivity.this, BusinessIdentityImageUploadActivity.class);
				intent.putExtra("IMAGE_UPLOAD_DOCUMENT", 7);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
			}
		});
		license.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent intent = new Intent(IdentityVerifyActivity.this, BusinessIdentityImageUploadActivity.class);
				intent.putExtra("IMAGE_UPLOAD_DOCUMENT", 8);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
			}
		});
		passport.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent intent = new Intent(IdentityVerifyActivity.this, BusinessIdentityImageUploadActivity.class);
				intent.putExtra("IMAGE_UPLOAD_DOCUMENT", 9);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
			}
		});

		police_clearance.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent intent = new Intent(IdentityVerifyActivity.this, BusinessIdentityImageUploadActivity.class);
				intent.putExtra("IMAGE_UPLOAD_DOCUMENT", 10);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
			}
		});

	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		// Returning true makes the inflated main_menu visible in the action bar.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the up arrow enabled in onCreate, is handled as a back press.
		onBackPressed();
		return true;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// The transition is overridden after super.onBackPressed so that it applies to the finish
		// that call triggers.
		overridePendingTransition(R.anim.reverse_anim_in,R.anim.reverse_anim_out);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// System.gc only requests a collection, and the runtime may ignore it.
		System.gc();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		Runtime.getRuntime().gc();
	}
}
