/*
 * Shows the user's eight trust-point verifications as rows, each with a tick or a verify label
 * driven by a flag stored locally. myOnCreate finds the views, wires each row and its label to the
 * same verification screen or sign-in flow, and opens a blocking progress dialog. Each onResume
 * calls the profile API, and on success init2 rereads the flags, updates the rows, puts the
 * verified count in the title and closes that dialog. A successful Facebook or Google verification
 * writes its flag into account row 1 and calls onResume again, so the screen refreshes from the
 * server.
 */
package com.brametor.android.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.brametor.android.Activities.DialogActivities.PhoneVerificationDialogActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.ForceTransfer;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.account.AccountFBVerifyTask2;
import com.brametor.android.task.account.AccountGPlusVerifyTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TipsWindow;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONObject;

/**
 * Inherits the Facebook login button, Google sign-in helpers, the shared dialog and the
 * gPlusProfile values from AccountOptionActivity, and supplies the verify callbacks that act on
 * them.
 */
public class MyProfileTrustPoint extends AccountOptionActivity implements ConstantUtil {

	/**
	 * The regions and the verifyN/tickN views share one numbering: 1 Facebook, 2 email, 3 phone, 4
	 * Google, 5 ID document, 6 business registration, 7 rapidpro, 8 parent; parent_region gets no
	 * listener, so only verify8 opens that screen.
	 */
	LinearLayout parent_region, fb_region, email_region, phone_region, google_plus_region, id_doc_region, rapidpro_region, business_reg_region;
	TextView verify1, verify2, verify3, verify4, verify5, verify6, verify7, verify8;
	DbUtils dbUtils;
	/**
	 * A tick is shown only when its flag is "1"; otherwise the matching verify label is shown
	 * instead.
	 */
	ImageView tick1, tick2, tick3, tick4, tick5, tick6, tick7, tick8;
	/**
	 * Created by loadingprogress during myOnCreate and dismissed at the end of init2, so init2
	 * relies on it already existing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Two-letter language code that picks which help page the trust-point link opens.
	 */
	private String lang;
	/**
	 * Request code that lets onActivityResult recognise the phone verification dialog's result.
	 */
	private static final int PHONE_VERIFICATION_DIALOG = 1;
	private void myOnCreate () {
		
		try {
		// Portrait is requested below O and above level 26, so level 26 itself makes no request;
		// any failure here is only logged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(Build.VERSION.SDK_INT > 26){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		}catch (Exception e){
			e.printStackTrace();
		}
		try {
		final Window window = getWindow();
		View decorView = getWindow().getDecorView();

		// From M on, dark status-bar icons are drawn on a white bar; older levels clear all system
		// UI flags instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			window.setStatusBarColor(getResources().getColor(R.color.white));
		}else{
			decorView.setSystemUiVisibility(0);
		}
		}catch (Exception e){
			e.printStackTrace();
		}
		// The dialog stays up until a successful profile load reaches init2.
		loadingprogress();

		// Maps the app locale to a help-page language; "zhTw" also becomes "zh", and any locale
		// not listed, such as "ko", falls back to the device's first system language (getLocales
		// from N, the older locale field before).
		switch (globV.getMyLocale()) {
			case "en":
				lang = "en";
				break;
			case "de":
				lang = "de";
				break;
			case "es":
				lang = "es";
				break;
			case "ja":
				lang = "ja";
				break;
			case "sk":
				lang = "sk";
				break;
			case "pt":
				lang = "pt";
				break;
			case "it":
				lang = "it";
				break;
			case "cs":
				lang = "cs";
				break;
			case "fr":
				lang = "fr";
				break;
			case "ru":
				lang = "ru";
				break;
			case "th":
				lang = "th";
				break;
			case "zh":
				lang = "zh";
				break;
			case "zhTw":
				lang = "zh";
				break;
			default: {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
				} else {
					lang = Resources.getSystem().getConfiguration().locale.getLanguage();
				}
			}
		}
		SpannableString what_are_trust_points = new SpannableString(getString(R.string.about_trust_point));

		ClickableSpan clickableSpan_wat_are_trust_points = new ClickableSpan() {
			@Override
			public void onClick(View textView) {

				// Chinese users get the regional help page; every other language opens the default
				// page.
				if(lang.equals("zh")){
					TipsWindow.setWebView(MyProfileTrustPoint.this, "https://tw.app.example/mobile/what-are-trust-points", getString(R.string.what_are_trust_point), true);

				}else {
					TipsWindow.setWebView(MyProfileTrustPoint.this, "https://app.example/mobile/what-are-trust-points", getString(R.string.what_are_trust_point), true);
				}
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				// Keeps the default link colour from super, then forces an underline.
				super.updateDrawState(ds);
				ds.setUnderlineText(true);
			}
		};

		// The span covers the whole string; the LinkMovementMethod set below is what lets taps
		// reach it.
		what_are_trust_points.setSpan(clickableSpan_wat_are_trust_points, 0, what_are_trust_points.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView trust_points = (TextView) findViewById(R.id.trust_point_tips);
		trust_points.setText(what_are_trust_points);
		trust_points.setMovementMethod(LinkMovementMethod.getInstance());
		fb_region = (LinearLayout) findViewById(R.id.facebook_region);
		email_region = (LinearLayout) findViewById(R.id.email_region);
		phone_region = (LinearLayout) findViewById(R.id.phone_region);
		google_plus_region = (LinearLayout) findViewById(R.id.google_plus_region);
		id_doc_region = (LinearLayout) findViewById(R.id.id_doc_region);
		business_reg_region = (LinearLayout) findViewById(R.id.business_reg_region);
		rapidpro_region = (LinearLayout) findViewById(R.id.rapidpro_region);
		parent_region = (LinearLayout) findViewById(R.id.parent_region);

        verify1 = (TextView) findViewById(R.id.verify1);
        verify2 = (TextView) findViewById(R.id.verify2);
        verify3 = (TextView) findViewById(R.id.verify3);
        verify4 = (TextView) findViewById(R.id.verify4);
        verify5 = (TextView) findViewById(R.id.verify5);
        verify6 = (TextView) findViewById(R.id.verify6);
        verify7 = (TextView) findViewById(R.id.verify7);
		verify8 = (TextView) findViewById(R.id.verify8);


		// The Facebook row and its label both just click the inherited loginButton, so the
		// Facebook login flow itself lives in the base class.
		fb_region.setOnClickListener(new OnSingleClickListener() {
        	@Override
			public void onSingleClick(View v) {
            	loginButton.performClick();
        	}
		});
		verify1.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				loginButton.performClick();
			}
		});

		email_region.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent i = new Intent(MyProfileTrustPoint.this, VerifyEmailActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}
		});
		verify2.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent i = new Intent(MyProfileTrustPoint.this, VerifyEmailActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}
		});

		// Uses startActivityForResult so a RESULT_OK from the phone dialog can show the
		// saved-phone message.
		phone_region.setOnClickListener(new OnSingleClickListener() {
			@Override
            public void onSingleClick(View v) {
				Intent i = new Intent(MyProfileTrustPoint.this, PhoneVerificationDialogActivity.class);
                startActivityForResult(i, PHONE_VERIFICATION_DIALOG);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}
		});
		verify3.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent i = new Intent(MyProfileTrustPoint.this, PhoneVerificationDialogActivity.class);
				startActivityForResult(i, PHONE_VERIFICATION_DIALOG);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}
		});
		// Google rows start the inherited sign-in; the client it needs is built a few lines below,
		// before any click can happen.
		google_plus_region.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				signInWithGplus();
			}
		});
		verify4.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				signInWithGplus();
			}
		});
		// Requests the account email along with the default sign-in data; enableAutoManage ties
		// the client's connection to this activity's lifecycle, with this activity as the failure
		// listener.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail().build();

		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();


		id_doc_region.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Setting backToMyStuffsList makes onBackPressed take a plain back step, rather
				// than relaunching IdentityVerifyActivity, when it returns with
				// backToIdentityVerify set.
				MyApplication.backToMyStuffsList = true;

				Intent i = new Intent(MyProfileTrustPoint.this, IdentityVerifyActivity.class);

				startActivity(i);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

			}

		});
		verify5.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				MyApplication.backToMyStuffsList = true;
				Intent i = new Intent(MyProfileTrustPoint.this, IdentityVerifyActivity.class);

				startActivity(i);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}
		});
		business_reg_region.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent i = new Intent(MyProfileTrustPoint.this, BusinessCertificateActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}

		});
		verify6.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent i = new Intent(MyProfileTrustPoint.this, BusinessCertificateActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}
		});

		rapidpro_region.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent i = new Intent(MyProfileTrustPoint.this, RapidShopActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}
		});
		verify7.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent i = new Intent(MyProfileTrustPoint.this, RapidShopActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}
		});

		verify8.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent i = new Intent(MyProfileTrustPoint.this, ParentVerifyActivity.class);
				startActivity(i);
			}
		});

		tick1 = (ImageView) findViewById(R.id.tick1);
        tick2 = (ImageView) findViewById(R.id.tick2);
        tick3 = (ImageView) findViewById(R.id.tick3);
        tick4 = (ImageView) findViewById(R.id.tick4);
        tick5 = (ImageView) findViewById(R.id.tick5);
        tick6 = (ImageView) findViewById(R.id.tick6);
        tick7 = (ImageView) findViewById(R.id.tick7);
		tick8 = (ImageView) findViewById(R.id.tick8);

		// All ticks start hidden; init2 shows the verified ones once the profile has loaded.
		tick1.setVisibility(View.GONE);
        tick2.setVisibility(View.GONE);
        tick3.setVisibility(View.GONE);
        tick4.setVisibility(View.GONE);
        tick5.setVisibility(View.GONE);
        tick6.setVisibility(View.GONE);
        tick7.setVisibility(View.GONE);
		tick8.setVisibility(View.GONE);

		// A one-shot flag, cleared before showing, so the upload confirmation appears only once.
		if(MyApplication.addPopupAfterUploadID){
			MyApplication.addPopupAfterUploadID = false;
			PopUpMsg.msgWithOkButtonNew2(this, getResources().getString(R.string.note), getString(R.string.success_upload_idorcert));
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the phone dialog's result is handled; other request codes reach super alone.
		switch (requestCode) {
			case PHONE_VERIFICATION_DIALOG: {
					if (resultCode == RESULT_OK) {
						// Closes the inherited dialog if one is open before showing the success
						// message.
						if (dialog != null)
							dialog.dismiss();
						PopUpMsg.msgWithOkButtonNew(this, "", getString(R.string.save_phone_success));
					}
					break;
				}
		}
	}

	private void init2 () {

		// Counts the rows whose flag is "1"; the total goes into the title.
		int numOfVerifiedTrustPoint = 0;

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.trust_points);
		// A fresh DbUtils is created on each call so the flags just saved by the profile API are
		// read.
		dbUtils = new DbUtils();

		// Flag values: "1" shows the tick, hides the label and counts; "2" (offered for email,
		// phone, ID, business registration and parent) turns the label into a yellow pending text;
		// anything else shows the plain verify label.
		if(dbUtils.getFacebookVerified().equals("1")) {
			tick1.setVisibility(View.VISIBLE);
			verify1.setVisibility(View.GONE);
			numOfVerifiedTrustPoint = numOfVerifiedTrustPoint + 1;
		}
		else {
			tick1.setVisibility(View.GONE);
			verify1.setVisibility(View.VISIBLE);
		}
		if(dbUtils.getEmailVerified().equals("1")) {
			tick2.setVisibility(View.VISIBLE);
			verify2.setVisibility(View.GONE);
			numOfVerifiedTrustPoint = numOfVerifiedTrustPoint + 1;
		}
		else if (dbUtils.getEmailVerified().equals("2")) {
			tick2.setVisibility(View.GONE);
			verify2.setVisibility(View.VISIBLE);
			verify2.setText(getString(R.string.pending));
			verify2.setTextColor(getResources().getColor(R.color.yellow));
		}
		else {
			tick2.setVisibility(View.GONE);
			verify2.setVisibility(View.VISIBLE);
		}
		if(dbUtils.getMobileVerified().equals("1")) {
			tick3.setVisibility(View.VISIBLE);
			verify3.setVisibility(View.GONE);
			numOfVerifiedTrustPoint = numOfVerifiedTrustPoint + 1;
		}
		else if (dbUtils.getMobileVerified().equals("2")) {
			tick3.setVisibility(View.GONE);
			verify3.setVisibility(View.VISIBLE);
			verify3.setText(getString(R.string.pending));
			verify3.setTextColor(getResources().getColor(R.color.yellow));
		}
		else {
			tick3.setVisibility(View.GONE);
			verify3.setVisibility(View.VISIBLE);
		}
		if(dbUtils.getGoogleVerified().equals("1")) {
			tick4.setVisibility(View.VISIBLE);
			verify4.setVisibility(View.GONE);
			numOfVerifiedTrustPoint = numOfVerifiedTrustPoint + 1;
		}
		else {
			tick4.setVisibility(View.GONE);
			verify4.setVisibility(View.VISIBLE);
		}
		if(dbUtils.getIdVerified().equals("1")) {
			tick5.setVisibility(View.VISIBLE);
			verify5.setVisibility(View.GONE);
			numOfVerifiedTrustPoint = numOfVerifiedTrustPoint + 1;
		}
		else if (dbUtils.getIdVerified().equals("2")) {
			tick5.setVisibility(View.GONE);
			verify5.setVisibility(View.VISIBLE);
			verify5.setText(getString(R.string.pending));
			verify5.setTextColor(getResources().getColor(R.color.yellow));
		}
		else {
			tick5.setVisibility(View.GONE);
			verify5.setVisibility(View.VISIBLE);
		}
		
		

			// Any exception in the business registration row is only logged, and the remaining
			// rows are still processed and counted.
			try {
				if(dbUtils != null) {
					if (dbUtils.getThirdPartyVerified().equals("1")) {
						tick6.setVisibility(View.VISIBLE);
						verify6.setVisibility(View.GONE);
						numOfVerifiedTrustPoint = numOfVerifiedTrustPoint + 1;
					}
					else if (dbUtils.getThirdPartyVerified().equals("2")){
						tick6.setVisibility(View.GONE);
						verify6.setVisibility(View.VISIBLE);
						verify6.setText(getString(R.string.pending));
						verify6.setTextColor(getResources().getColor(R.color.yellow));
					}
					else {
						tick6.setVisibility(View.GONE);
						verify6.setVisibility(View.VISIBLE);
					}
				}
				else {
					dbUtils = new DbUtils();

					if (dbUtils.getThirdPartyVerified().equals("1")) {
						tick6.setVisibility(View.VISIBLE);
						verify6.setVisibility(View.GONE);
						numOfVerifiedTrustPoint = numOfVerifiedTrustPoint + 1;
					}
					else if (dbUtils.getThirdPartyVerified().equals("2")) {
						tick6.setVisibility(View.GONE);
						verify6.setVisibility(View.VISIBLE);
						verify6.setText(getString(R.string.pending));
						verify6.setTextColor(getResources().getColor(R.color.yellow));
					}
					else {
						tick6.setVisibility(View.GONE);
						verify6.setVisibility(View.VISIBLE);
					}

				}
			}
			catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}




		// The rapidpro row, like Facebook and Google, has no pending state: only "1" or not.
		if(dbUtils.getProVerified().equals("1")) {
			tick7.setVisibility(View.VISIBLE);
			verify7.setVisibility(View.GONE);
			numOfVerifiedTrustPoint = numOfVerifiedTrustPoint + 1;
		}
		else {
			tick7.setVisibility(View.GONE);
			verify7.setVisibility(View.VISIBLE);
		}

		// For the parent row, any value other than "1" or "2" hides only the tick.
		if(dbUtils.getParentAuthorisation().equals("1")) {
			tick8.setVisibility(View.VISIBLE);
			verify8.setVisibility(View.GONE);
			numOfVerifiedTrustPoint = numOfVerifiedTrustPoint + 1;
		}
		else if (dbUtils.getParentAuthorisation().equals("2")) {
			tick8.setVisibility(View.GONE);
			verify8.setVisibility(View.VISIBLE);
			verify8.setText(getString(R.string.pending));
			verify8.setTextColor(getResources().getColor(R.color.yellow));
		}
		else {
			tick8.setVisibility(View.GONE);
		}

		try {
			// Replaces the plain title set above; for example, three verified flags give "3 "
			// followed by the of_eight_trust_point string.
			getSupportActionBar().setTitle(numOfVerifiedTrustPoint + " " + getString(R.string.of_eight_trust_point));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Closes the loading dialog opened by myOnCreate.
		progressDialog.dismiss();

	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			// Every resume reloads the profile, including the onResume calls made by the
			// verification callbacks, so the rows always reflect the server.
			callProfileApi(false);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The skip menu is added only when a business was just created; otherwise the bar has no
		// extra items.
		if (MyApplication.addBusinessSuccess) {
			getMenuInflater().inflate(R.menu.pet_menu, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId ();
		// Any item except skip, including the home/up arrow, goes through onBackPressed; skip sets
		// the listing-finished flags and opens NewBusinessDetailsActivity2 on a cleared task.
		if (item_id != R.id.skip_btn) {  onBackPressed (); }
		else {
			MyApplication.goToShareReview = false;
			MyApplication.my_service_ispaused = "0";
			MyApplication.reviewInBusiness = true;
			MyApplication.finishCreateListing = true;

			Intent back = new Intent(getApplicationContext (), NewBusinessDetailsActivity2.class);
			back.setFlags  (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity  (back);
			overridePendingTransition (R.anim.anim_in,R.anim.anim_in);

			finish ();
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		// Branches in order: a just-added business goes to ReviewShareActivity on a cleared task;
		// a return to identity verification without backToMyStuffsList relaunches
		// IdentityVerifyActivity; with both flags set, both are reset and back behaves normally;
		// otherwise back behaves normally.
		MyApplication.backToProfile = true;
		if (MyApplication.addBusinessSuccess) {
			MyApplication.addBusinessSuccess = true;
			MyApplication.updateTaskList = true;
			MyApplication.goToShareReview = true;

			Intent s = new Intent(this, ReviewShareActivity.class);
			s.setFlags  (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity  (s);
			overridePendingTransition (R.anim.anim_in, R.anim.anim_out);
			finish ();
		}
		else if (MyApplication.backToIdentityVerify && !MyApplication.backToMyStuffsList) {
			MyApplication.backToIdentityVerify = false;

			Intent s = new Intent(this, IdentityVerifyActivity.class);
			s.setFlags  (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity  (s);
			overridePendingTransition (R.anim.anim_in, R.anim.anim_out);
			finish ();

		}
		else if (MyApplication.backToIdentityVerify && MyApplication.backToMyStuffsList) {
			MyApplication.backToIdentityVerify = false;
			MyApplication.backToMyStuffsList = false;

			super.onBackPressed();

		} else {
			super.onBackPressed();
		}
		// The reverse animation is applied after every branch.
		overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
	}
	
	@Override
	public int setView() {
		// Inflates the layout itself and also returns its id to the base class.
		setContentView(R.layout.activity_my_profile_trust_point);
		return R.layout.activity_my_profile_trust_point;
	}
	
	@Override
	public void task_perform_when_success(JSONObject fbJSON) {
		try {
			new AccountFBVerifyTask2 (ctx, false){

				@Override
				public void OnApiResult(int TASK_CODE, int status, String response) {
					try {
						if (MyProfileTrustPoint.this.dialog != null)
							MyProfileTrustPoint.this.dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					switch (status) {
						case 1: {
							Log.e("Fb_verification", "success!");
							try {
								// The account is kept as row id 1, which is the row every
								// verification flag is written to.
								AccountTable account1 = AccountTable.getRowById(1L);
								account1.facebookVerified = "1";
								account1.save();
							} catch(Exception e) {
								e.printStackTrace();
							}
							MyProfileTrustPoint.this.onResume();
							break;
						}
						case 3: {
							if (response != null) {
								try {
									popupFacebookVerify(response, fbJSON);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							break;
						}
						default: {
							if (response != null) 
								PopUpMsg.DialogServerMsg(MyProfileTrustPoint.this, getString(R.string.alert), response);
							else
								PopUpMsg.DialogServerMsg(MyProfileTrustPoint.this ,getString(R.string.alert), getString(R.string.verification_failed));
							break;
						}
					}
				}
			}.callApi(fbJSON.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void emailButtonListener() {
	}
	
	/**
	 * Sends the inherited gPlusProfile values to the Google verify API and signs out of Google
	 * after every result. Status 1 stores "1" and refreshes, status 3 offers a support chat, and
	 * any other status shows an alert.
	 */
	public void verifyGPlus() {
		new AccountGPlusVerifyTask2(ctx, false) {

			@Override
			public void OnApiResult(int TASK_CODE, int status, String response) {

				try {
					if (MyProfileTrustPoint.this.dialog != null)
						MyProfileTrustPoint.this.dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				signOutFromGplus();

				switch (status) {
					case 1: {
						Log.e("gp_verify", "success!");
						try {
							AccountTable account1 = AccountTable.getRowById(1L);
							account1.googleVerified = "1";
							account1.save();
						} catch(Exception e) {
							e.printStackTrace();
						}
						MyProfileTrustPoint.this.onResume();
						break;
					}
					case 3: {
						if (response != null) {
							try {

								PopUpMsg.msgWithCustomActionNew(MyProfileTrustPoint.this, getString(R.string.note), response, getString(R.string.contact_support), getString(R.string.not_now), SupportChatUser.class);


							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					}
					default:
						if (response != null)
							PopUpMsg.DialogServerMsg(MyProfileTrustPoint.this, getString(R.string.alert), response);
						else
							PopUpMsg.DialogServerMsg(MyProfileTrustPoint.this, getString(R.string.alert), getString(R.string.verification_failed));
						break;
				}

			}

		}.callApi(	gPlusProfileName,
				gPlusProfileUrl,
				gPlusProfileID,
				gPlusProfileEmail,
				gPlusProfileImage);
	}


	@Override
	public void init() {
		// Views and listeners are set up in myOnCreate before the Facebook button is configured.
		myOnCreate ();
		configureFacebookButton ();
	}

	/**
	 * bol is passed straight to the task constructor. On status 1 the flags are reread and the
	 * rows redrawn; on any other status the server message is shown, or a network-problem message
	 * when the response is null.
	 */
	private void callProfileApi(boolean bol) {
		try {

			new GetProfileInfoTask2 (getApplicationContext (), bol) {

				@Override
				public void OnApiResult(int TASK_CODE, int status, String response) {

					try {

						if (status == 1) {
							MyProfileTrustPoint.this.dbUtils = new DbUtils();
							Log.e("Resume", "trigger" + MyProfileTrustPoint.this.dbUtils.getMobileVerified());
							init2();
						} else {
							if (response != null) PopUpMsg.DialogServerMsg (MyProfileTrustPoint.this, getString(R.string.alert), response);
							else PopUpMsg.DialogServerMsg (MyProfileTrustPoint.this, getString(R.string.alert), getString(R.string.network_problem));
						}
					} catch (Exception e) { e.printStackTrace();
					}

				}
			}.callApi();
		} catch (Exception e) { e.printStackTrace ();
		}
	}

	/**
	 * "Yes" starts forceTransfer with the same Facebook JSON and then closes the dialog, "not now"
	 * only closes it, and tapping the icon does nothing.
	 */
	private void popupFacebookVerify(String msg, JSONObject fbJson) {
		try {
			 final PrettyDialog pDialog = new PrettyDialog(MyProfileTrustPoint.this);
			pDialog
			.setTitle(getResources().getString(R.string.note))
			.setMessage(msg)
			.setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
				@Override
				public void onClick() {

				}
			})
			.addButton(
			        getResources().getString(R.string.yes),
			        R.color.pdlg_color_white,
			        R.color.brametor_accent_color,
			        new PrettyDialogCallback() {
			            @Override
			            public void onClick() {
			            	forceTransfer (fbJson);
			            	pDialog.dismiss ();
			            }
			        }
			)
			.addButton(
			        getResources().getString(R.string.not_now),
			        R.color.pdlg_color_white,
			        R.color.button_dismiss,
			        new PrettyDialogCallback() {
			            @Override
			            public void onClick() {
			            	pDialog.dismiss ();
			            }
			        }
			)
			.show ();
		} catch (Exception e) {
			e.printStackTrace ();
		}
		
	}
	
	/**
	 * Calls ForceTransfer with "1" and the Facebook JSON; success calls onResume to refetch, and
	 * on failure an empty response shows the network-problem message, otherwise the server text.
	 */
	public void forceTransfer(JSONObject fbJson) {
		try {
			new ForceTransfer(MyProfileTrustPoint.this, true) {

				@Override
				public void OnApiResult(int TASK_CODE, int status, String response) {
					if (status == 1) { MyProfileTrustPoint.this.onResume(); }
					else {
						if (response.equals(""))
							PopUpMsg.DialogServerMsg(MyProfileTrustPoint.this, getString(R.string.alert), getString(R.string.network_problem));
						else
							PopUpMsg.DialogServerMsg(MyProfileTrustPoint.this, getString(R.string.alert), response);
					}
				}
			}.callApi("1", fbJson.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The inherited dismissDialog hook is used to start the Google verification call.
	 */
	@Override public void dismissDialog() {
		verifyGPlus();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Asks the runtime for a garbage collection each time the activity stops.
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Makes the same garbage collection request when the activity is destroyed.
		Runtime.getRuntime().gc();
	}
	/**
	 * Shown as soon as it is built, with an indeterminate spinner, and it cannot be cancelled with
	 * the back key.
	 */
	private void loadingprogress(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.profile_loading_message_string));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
	}
}
