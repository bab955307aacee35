/*
 * Runs the invite-friends screen, which shows the user's referral code and a discount or invite
 * text, and lets the user share an invite through the general share sheet or by SMS to contacts
 * they pick. The texts come from intent extras, from the server when the caller asks for it, or
 * are built from a country table matched against the SIM's country id. The shared fields
 * shareText, displayText, amountDisc and currecyDisc are filled in onCreate or by the server
 * callback, and both share paths read them later. The SMS path runs in this order: contacts
 * permission check, then readContact opens the picker, then onActivityResult builds an SMS intent.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.GetInviteMessage.InviteMessageInfo;
import com.brametor.android.task.EarnCreditSharesTask;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.InviteMessageTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.TextDrawable;
import com.brametor.android.utilities.TipsWindow;
import com.wafflecopter.multicontactpicker.ContactResult;
import com.wafflecopter.multicontactpicker.MultiContactPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InviteYourFriendsJoinActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * These views are looked up in onCreate. id_referral shows the code, info_discount shows the
     * discount or display text, and share_referral and openContact start the two share paths.
     */
    TextView share_referral, info_discount, id_referral, openContact;

    boolean fromReferralProgram = false;
    /**
     * amountDisc and currecyDisc come from the country table in onCreate and stay null when no row
     * matches. shareText and displayText come from intent extras or getTextFromServer, and when
     * non-null they replace the built text wherever it is shown or shared.
     */
    String amountDisc, currecyDisc, shareText, displayText;

	/**
	 * Set on the first retry after an incomplete success reply, so that case asks the server at
	 * most one extra time per activity instance.
	 */
	private boolean inviteTextRetried = false;

	/**
	 * Request codes that route callbacks: the picker result arrives in onActivityResult and the
	 * permission answer in onRequestPermissionsResult.
	 */
	private final int CONTACT_PICKER_REQUEST = 1;
	private final int REQUEST_CONTACT_PERMISSION = 124;

    String[] PERMISSION_READ_CONTACT_STATE = {Manifest.permission.READ_CONTACTS};
    /**
     * Returns false at the first permission not granted. When context or permissions is null, or
     * the device is below API 16, no check runs and true is returned; the two checking branches do
     * the same work.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
        		context != null && permissions != null) {
            for (String permission : permissions) {                 
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
				&& context != null && permissions != null) {
        	for (String permission : permissions) {
    			if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
    				return false;
    			}
    		}
		}
        return true;
    }

    @Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only grantResults[0] is read because only READ_CONTACTS is requested under this code; a
		// denial or an empty result leaves the screen unchanged.
		switch (requestCode) {
			case REQUEST_CONTACT_PERMISSION:

				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					readContact();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * spinner is a pull-to-refresh view used as the loading indicator while server texts load;
	 * layout_voucher is hidden during that load.
	 */
	SwipeRefreshLayout spinner;
	RelativeLayout layout_voucher;

    /**
     * Language code read only when choosing which help-center host the question menu item opens.
     */
    private String lang;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_your_friends_into_join);

        try {
            // Portrait is requested on every API level except exactly 26.
            if (Build.VERSION. SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION. SDK_INT > 26){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            Window window = this.getWindow();
            View decor = this.getWindow().getDecorView();
            // On API 23 and up the status bar turns white with dark icons; older levels only reset
            // the flags to visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int uiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(uiVisibility);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                int uiVisibility = View.SYSTEM_UI_FLAG_VISIBLE;
                decor.setSystemUiVisibility(uiVisibility);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.invite_friends_referral);

		globV = (MyApplication) getApplicationContext();

		share_referral = (TextView) findViewById(R.id.share_referral);
		info_discount = (TextView) findViewById(R.id.info_discount);
		id_referral = (TextView) findViewById(R.id.id_referral);

		openContact = (TextView) findViewById(R.id.open_contact);

		spinner = (SwipeRefreshLayout) findViewById(R.id.voucher_progress_bar);
		layout_voucher = (RelativeLayout) findViewById(R.id.layout_voucher);

		spinner.setColorSchemeResources(android.R.color.holo_purple);

		// Texts supplied by the caller; when present they take the place of the text built from
		// the country table.
		if (getIntent().hasExtra("SHARE_TEXT")) {
			shareText = getIntent().getStringExtra("SHARE_TEXT");
		}
		if (getIntent().hasExtra("DISPLAY_TEXT")) {
			displayText = getIntent().getStringExtra("DISPLAY_TEXT");
		}

		// Three cases: extra true shows the spinner, hides the voucher layout and fetches texts
		// from the server; extra present but false changes nothing; extra absent turns
		// pull-to-refresh off.
		if (getIntent().hasExtra("VOUCHER_FROM_PROFILE")) {
			if (getIntent().getBooleanExtra("VOUCHER_FROM_PROFILE", false)) {
				spinner.setRefreshing(true);
				layout_voucher.setVisibility(View.GONE);
				getTextFromServer(globV.getreferralCode());
			}
		} else {
			spinner.setEnabled(false);
		}

		try {
			String networkCountryISO = SimCardUtil.getMobileCountryID(this);

			String[] strArray = getResources().getStringArray(R.array.id);
			String[] currencyCode = getResources().getStringArray(R.array.currencyCode);
			String[] referralAmount = getResources().getStringArray(R.array.referralAmount);

			// The id, currencyCode and referralAmount arrays are parallel and share one index.
			// There is no break, so the last matching row wins: if rows 2 and 5 both match,
			// currency and amount come from row 5.
			for (int i = 0; i < strArray.length; i++) {
				if (strArray[i].equals(networkCountryISO)) {
					currecyDisc = currencyCode[i];
					amountDisc = referralAmount[i];
				}
			}

			// A null or empty code in the app state is fetched from the profile API without a
			// progress dialog and shown when the reply arrives; otherwise it is shown directly.
			if (globV.getreferralCode() == null || globV.getreferralCode().equals("")) {
				callProfileApi(false);
			} else {
				id_referral.setText(globV.getreferralCode());
			}

			// Round-tripping through int normalises the table value, e.g. "007" becomes "7". If no
			// country matched and no display text was supplied, amountDisc is null, this throws,
			// and the discount text below is never set; the referral code above is already shown
			// by then.
			int amount = displayText != null ? 0 : Integer.valueOf(amountDisc);
			String amountString = String.valueOf(amount);

			if (displayText != null) {
				info_discount.setText(displayText);
			} else {
				info_discount.setText(String.format(
						getString(R.string.discount_voccher_referral_description),
						currecyDisc + " " + amountString));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		share_referral.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				shareToOthers();
			}
		});

		// Asks for READ_CONTACTS when it is missing, and the picker then opens from
		// onRequestPermissionsResult after a grant; with the permission already held, the picker
		// opens right away.
		openContact.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				Log.e("checkClick", "okay klik");
				if (!hasPermissions(InviteYourFriendsJoinActivity.this, PERMISSION_READ_CONTACT_STATE)) {
                    ActivityCompat.requestPermissions(InviteYourFriendsJoinActivity.this, PERMISSION_READ_CONTACT_STATE, REQUEST_CONTACT_PERMISSION);
                }
                else {
                    readContact();
                }
			}
		});

		// Each listed code replaces the locale of the activity's resources through
		// updateConfiguration, so later getString calls use it; "zhTw" and "zh" pick the Taiwan or
		// mainland variant of Chinese. Unlisted codes leave resources untouched and take lang from
		// the system's first locale, using getLocales on API 24 and up and the older locale field
		// below that.
		String myLocale = globV.getMyLocale();
		switch (myLocale) {
			case "en":
				lang = "en";
				locale = new Locale("en");
				res = getResources();
				dm = res.getDisplayMetrics();
				conf = res.getConfiguration();
				conf.locale = locale;
				res.updateConfiguration(conf, dm);
				break;
			case "zhTw":
				lang = "zh";
				locale = new Locale("zh", "TW", "TW");
				res = getResources();
				dm = res.getDisplayMetrics();
				conf = res.getConfiguration();
				conf.locale = locale;
				res.updateConfiguration(conf, dm);
				break;
			case "zh":
				lang = "zh";
				locale = new Locale("zh", "CN", "CN");
				res = getResources();
				dm = res.getDisplayMetrics();
				conf = res.getConfiguration();
				conf.locale = locale;
				res.updateConfiguration(conf, dm);
				break;
			case "ja":
				lang = "ja";
				locale = new Locale("ja");
				res = getResources();
				dm = res.getDisplayMetrics();
				conf = res.getConfiguration();
				conf.locale = locale;
				res.updateConfiguration(conf, dm);
				break;
			case "sk":
				lang = "sk";
				locale = new Locale("sk");
				res = getResources();
				dm = res.getDisplayMetrics();
				conf = res.getConfiguration();
				conf.locale = locale;
				res.updateConfiguration(conf, dm);
				break;
			case "pt":
				lang = "pt";
				locale = new Locale("pt");
				res = getResources();
				dm = res.getDisplayMetrics();
				conf = res.getConfiguration();
				conf.locale = locale;
				res.updateConfiguration(conf, dm);
				break;
			case "it":
				lang = "it";
				locale = new Locale("it");
				res = getResources();
				dm = res.getDisplayMetrics();
				conf = res.getConfiguration();
				conf.locale = locale;
				res.updateConfiguration(conf, dm);
				break;
			case "cs":
				lang = "cs";
				locale = new Locale("cs");
				res = getResources();
				dm = res.getDisplayMetrics();
				conf = res.getConfiguration();
				conf.locale = locale;
				res.updateConfiguration(conf, dm);
				break;
			case "fr":
				lang = "fr";
				locale = new Locale("fr");
				res = getResources();
				dm = res.getDisplayMetrics();
				conf = res.getConfiguration();
				conf.locale = locale;
				res.updateConfiguration(conf, dm);
				break;
			case "ru":
				lang = "ru";
				locale = new Locale("ru");
				res = getResources();
				dm = res.getDisplayMetrics();
				conf = res.getConfiguration();
				conf.locale = locale;
				res.updateConfiguration(conf, dm);
				break;
			case "es":
				lang = "es";
				locale = new Locale("es");
				res = getResources();
				dm = res.getDisplayMetrics();
				conf = res.getConfiguration();
				conf.locale = locale;
				res.updateConfiguration(conf, dm);
				break;
			case "th":
				lang = "th";
				locale = new Locale("th");
				res = getResources();
				dm = res.getDisplayMetrics();
				conf = res.getConfiguration();
				conf.locale = locale;
				res.updateConfiguration(conf, dm);
				break;
			case "de":
				lang = "en";
				locale = new Locale("de");
				res = getResources();
				dm = res.getDisplayMetrics();
				conf = res.getConfiguration();
				conf.locale = locale;
				res.updateConfiguration(conf, dm);
				break;
			default:
				if (Build.VERSION.SDK_INT >= 24) {
					lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
				}
				else {
					lang = Resources.getSystem().getConfiguration().locale.getLanguage();
				}
				break;
		}

	}

	/**
	 * Working fields reused by every branch of the locale switch in onCreate; globV is the
	 * application object that holds the referral code and locale.
	 */
	Configuration conf;
	Locale locale;
	Resources res;
	DisplayMetrics dm;
	MyApplication globV;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CONTACT_PICKER_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					List<ContactResult> results = MultiContactPicker
							.obtainResult(data);

					ArrayList<String> phoneNumList = new ArrayList<>();
					for (int i = 0; i < results.size(); i++) {
						// Every number of the contact is added. The recipient part of the smsto
						// URI joins all numbers with semicolons.
						for (int j = 0; j < results.get(i).getPhoneNumbers().size(); j++) {
							String phoneUri = results.get(i).getPhoneNumbers().get(j);
						
							phoneNumList.add(phoneUri);
						}
					}
					// An empty selection makes results.get(0) throw, so the catch ends the method
					// and no SMS screen opens.
					Log.d("MyTag1", results.get(0).getDisplayName());

					// Worked example: with no share text, currecyDisc "USD" and amountDisc "10",
					// the share string is formatted with "USD 10", followed by a space, the
					// referral code, a comma, and the signup link carrying the same code as its
					// query value.
					int amount = shareText != null ? 0 : Integer.valueOf(amountDisc);
					String amountString = String.valueOf(amount);

					String textToSend = shareText != null ? shareText : String
							.format(getString(R.string.discount_voucher_referral_share),
									currecyDisc + " " + amountString)
							+ " "
							+ globV.getreferralCode()
							+ ", "
							+ "https://web.carehub.example/signup/referral?code="
							+ globV.getreferralCode();

					// For picked numbers "111" and "222" the recipient part is "111;222". The SMS
					// app opens with sms_body as a draft, and the user still sends it.
					Intent i = new Intent(Intent.ACTION_SENDTO,
							Uri.fromParts("smsto", TextUtils.join(";", phoneNumList),
									null));
					i.putExtra("sms_body", textToSend);
					startActivity(i);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.invite_friends_menu, menu);

		MenuItem aboutQuestion = menu.findItem(R.id.ask);
		TextDrawable searchAbout = new TextDrawable(getApplicationContext());
		searchAbout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		searchAbout.setTextAlign(Layout.Alignment.ALIGN_CENTER);
		searchAbout.setTypeface(FontManager.getTypeface(this,
				"fonts/fontawesome-webfont.ttf"));
		searchAbout.setText(getResources().getText(R.string.question_awesome));
		searchAbout
		.setTextColor(getResources().getColor(R.color.brametor_accent_color));
		aboutQuestion.setIcon(searchAbout);

		try {
			aboutQuestion.setVisible(true);

		} catch (NullPointerException e) {
			Log.e("NULLPOINTERException", "" + e);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.invite_friends_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.ask:
			try {
				// lang "zh", set from "zh", "zhTw" or a Chinese system locale, picks the Taiwan
				// help-center host; every other language gets the default host.
				if(lang.equals("zh")){
					TipsWindow.setWebView(InviteYourFriendsJoinActivity.this, "https://www" +
							".carehub-tw.example/help-center/sponsors/what-are-credits-for", getString(R.string.what_are_credits), false);
				}else{
					TipsWindow.setWebView(InviteYourFriendsJoinActivity.this, "https://www" +
							".carehub.example/help-center/sponsors/what-are-credits-for", getString(R.string.what_are_credits), false);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			break;

		default:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// When complainListing is set, the flag is cleared and, if fromPublicBiz or fromMyBiz is
		// set, MyReviewActivity2 starts with CLEAR_TOP and CLEAR_TASK after fromReviewProvider is
		// set. With neither of those set, the activity stays open and only the flag changes, so a
		// second press takes the normal path.
		if(MyApplication.complainListing){
			MyApplication.complainListing = false;
			try {
				if(MyApplication.fromPublicBiz){
					MyApplication.fromReviewProvider = true;
					Intent top = new Intent(InviteYourFriendsJoinActivity.this, MyReviewActivity2.class);
					top.putExtra("FROM_WEB_VIEW", false);
					top.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
							Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(top);
				}else if(MyApplication.fromMyBiz){
					MyApplication.fromReviewProvider = true;
					Intent top = new Intent(InviteYourFriendsJoinActivity.this, MyReviewActivity2.class);
					top.putExtra("FROM_WEB_VIEW", false);
					top.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
							Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(top);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		else {
			overridePendingTransition(R.anim.reverse_anim_in,
					R.anim.reverse_anim_out);
			super.onBackPressed();
		}
	}

	/**
	 * The permission is checked again, so a call without it does nothing; the picker's choice
	 * comes back to onActivityResult under CONTACT_PICKER_REQUEST.
	 */
	private void readContact() {
		try {
			// Check if the READ_CONTACTS permission has been granted
			if (ContextCompat.checkSelfPermission(
					InviteYourFriendsJoinActivity.this,
					Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
				new MultiContactPicker.Builder(InviteYourFriendsJoinActivity.this)
				.theme(R.style.MyCustomPickerTheme)
				.hideScrollbar(false)
				.showTrack(true)
				.searchIconColor(0xFFFFFFFF).setChoiceMode(0)
				// Set the drag and scroll bar color
				.handleColor(
						ContextCompat.getColor(
								InviteYourFriendsJoinActivity.this,
								R.color.colorPrimary))
				// Set the section circle indicator color
				.bubbleColor(
						ContextCompat.getColor(
								InviteYourFriendsJoinActivity.this,
								R.color.colorPrimary))
				// Set the section text color
				.bubbleTextColor(0xFFFFFFFF).showPickerForResult(CONTACT_PICKER_REQUEST);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * showProgress is passed to the task; onCreate passes false. Status 1 means success, and the
	 * code is then read from the task's getMy_referral_code. Any other status shows the server
	 * message, or the network-problem text when there is none, in an alert dialog.
	 */
	private void callProfileApi(boolean showProgress) {
		try {
			new GetProfileInfoTask2(getApplicationContext(), showProgress) {
				@Override
				public void OnApiResult(int requestCode, int statusCode,
						String message) {
					try {
						if (statusCode == 1) {
							Log.e("Resume", "trigger"
									+ new DbUtils().getMobileVerified());

							id_referral.setText(getMy_referral_code());
						} else {
							if (message != null) {
								PopUpMsg.DialogServerMsg(InviteYourFriendsJoinActivity.this,
										InviteYourFriendsJoinActivity.this.getString(R.string.alert), message);
							} else {
								PopUpMsg.DialogServerMsg(InviteYourFriendsJoinActivity.this,
										InviteYourFriendsJoinActivity.this.getString(R.string.alert),
										InviteYourFriendsJoinActivity.this.getString(R.string.network_problem));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.callApi();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The share is reported before the share screen opens, so the report goes out even if the user
	 * then cancels. The body is built the same way as the SMS text. An exception, such as
	 * Integer.valueOf failing on a null amountDisc when there is no share text, is caught and no
	 * share screen appears.
	 */
	private void shareToOthers() {
		try {
			shareReport("others");
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			int amount = shareText != null ? 0 : Integer.valueOf(amountDisc);
			String amountString = String.valueOf(amount);
			String shareBody = shareText != null ? shareText : String.format(
					getString(R.string.discount_voucher_referral_share),
					currecyDisc + " " + amountString)
					+ " "
					+ globV.getreferralCode()
					+ ", "
					+ "https://web.carehub.example/signup/referral?code="
					+ globV.getreferralCode();

			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

			startActivity(sharingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reply is only logged and changes nothing on screen; source labels the channel, and
	 * shareToOthers passes "others".
	 */
	private void shareReport(String source) {
		new EarnCreditSharesTask(this, false) {
			@Override
			public void OnApiResult(int requestCode, int statusCode, String message) {
				Log.e("shareReport", String.valueOf(message));
			}
		}.callApi(source);
	}

	/**
	 * referralCode is passed to callApi; every retry reads the code again from globV instead of
	 * reusing this argument.
	 */
	private void getTextFromServer(String referralCode) {
		try {
			new InviteMessageTask(this, false) {
				@Override
				public void OnApiResult(int requestCode, int statusCode, String message) {
					// On success the texts are stored and the display text is shown; shareToOthers
					// and the SMS path read the share text later.
					if (statusCode == 1) {
						InviteMessageInfo items = getItems();
						if (items.getShareText() != null && items.getDisplayText() != null) {
							shareText = items.getShareText();
							displayText = items.getDisplayText();
							info_discount.setText(displayText);
						} else {
							// Asks once more when either text is missing; a further reply without
							// both texts is not requested again. The catch below asks again.
							if (!inviteTextRetried) {
								inviteTextRetried = true;
								getTextFromServer(globV.getreferralCode());
							}
						}
						// Runs on every success reply, even when a retry was just started: the
						// voucher layout shows again and pull-to-refresh is turned off.
						spinner.setEnabled(false);
						layout_voucher.setVisibility(View.VISIBLE);
					} else {
						// On failure the refresh indicator stops and pull-to-refresh is turned
						// back on before the alert dialog shows the server message or the
						// network-problem text.
						spinner.setRefreshing(false);
						spinner.setEnabled(true);
						if (message != null) {
							PopUpMsg.DialogServerMsg(InviteYourFriendsJoinActivity.this, InviteYourFriendsJoinActivity.this.getResources()
									.getString(R.string.alert), message);
						} else {
							PopUpMsg.DialogServerMsg(InviteYourFriendsJoinActivity.this, InviteYourFriendsJoinActivity.this.getResources()
									.getString(R.string.alert), InviteYourFriendsJoinActivity.this.getString(R.string.network_problem));
						}
					}
				}
			}.callApi(referralCode);
		} catch (Exception e) {
			e.printStackTrace();
			getTextFromServer(globV.getreferralCode());
		}
	}
}
