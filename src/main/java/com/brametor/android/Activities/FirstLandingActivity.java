/*
 * Runs as a routing screen that never stays on screen: it fixes orientation and status bar style,
 * picks the app language, and then forwards to HomeActivity. onCreate resolves the locale into
 * MyApplication, either keeping a manual choice or mapping the system language onto a supported
 * list. Each onResume first calls getPage, which copies notification extras from the intent into
 * static MyApplication fields. It then turns the type code into static navigation flags for later
 * screens to read. Finally it either opens HomeActivity directly or, while askAddPet is set, first
 * fetches the pet list in load so HomeActivity knows whether to send the user to add a pet.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;
import com.brametor.android.task.GetPetsTask;
import com.brametor.android.utilities.GoToTabsHomeActivity.GoToTabsHomeActivity;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.PopUpMsg;

import java.util.Locale;

public class FirstLandingActivity extends AppCompatActivity implements
		ConstantUtil {
	ImageView logo;
	Activity activity;

	ProgressDialog pd;
	private String TAG = "FirstLandingActivity";

	private MyApplication globV;

	public static double latitude;
	public static double longitude;

	public SharedPreferences prefs;
	public String PREF_PUSH_NOTIFICATION = "notification";
	public int notificationID = 1;
	Context ctx;
	Button btnInvitation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_landing);

		// Any exception here is only logged, so the rest of the screen setup still runs.
		try {
			// Lock to portrait on every API level except 26
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Window window = this.getWindow();

			View decorView = this.getWindow().getDecorView();
			// From API 23 the light status bar flag makes the status bar icons dark, so they stay
			// visible on the white bar colour set next. Older versions only keep the bar visible.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				window.setStatusBarColor(getResources().getColor(R.color.white));
			} else {
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ctx = this.getApplicationContext();
		// globV carries the locale state used below; the cast requires the application class to be
		// MyApplication.
		globV = (MyApplication) getApplication().getApplicationContext();
		activity = this.getParent();

		// A manual choice is kept as it is, except "ms", which is replaced with "en".
		if (globV.getUsingManualLanguage()) {
			Log.e("checkLocale", globV.getMyLocale());
			Log.e("checkUsingManual", "using manual language");
			if (globV.getMyLocale().equals("ms")) {
				Log.e("checkUsingManual", "using manual language change to english");
				globV.setMyLocale("en");
			}
		} else {
			Log.e("checkUsingManual", "not using manual language");
			String locale;
			String scriptLang;


			// Resources.getSystem() reads the device configuration rather than this app's. API 24
			// and up use the first entry of the locale list; older versions use the single legacy
			// locale and get the script through LocaleUtility.
			if (Build.VERSION.SDK_INT >= 24) {
				locale = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
				scriptLang = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
			} else{
				locale = Resources.getSystem().getConfiguration().locale.getLanguage();
				scriptLang = LocaleUtility.getScript(Locale.getDefault());
			}
			Log.e("checkLang", locale);
			// Only languages in this list are stored as they are; any other, for example "ko",
			// falls back to "en".
			if (locale.equals("en") || locale.equals("zh") ||
					locale.equals("ms") || locale.equals("de") || locale.equals("es")
					|| locale.equals("ja") || locale.equals("sk") || locale.equals("pt")
					|| locale.equals("ru") || locale.equals("th") || locale.equals("cs") || locale.equals("it") || locale.equals("fr")) {
				// Chinese is split by script: "Hans" gives "zh", and any other script, including
				// an empty one, gives "zhTw". If scriptLang is null, equals throws, and the catch
				// also stores "zhTw".
				if (locale.equals("zh")) {
					try {
						if (scriptLang.equals("Hans")) {
							globV.setMyLocale("zh");
						}else {
							globV.setMyLocale("zhTw");
						}
					} catch (Exception e) {
						e.printStackTrace();
						globV.setMyLocale("zhTw");
					}
				} else {
					globV.setMyLocale(locale);
				}
			} else {
				globV.setMyLocale("en");
			}
		}

		MyApplication.getMyInstance().setCurrentScreen(this, "FirstLanding", "FirstLandingActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, so the soft keyboard is kept hidden each time the screen
		// becomes visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Copies launch extras into static MyApplication fields so screens opened later can read them.
	 * Any exception is only logged, so a failure at one extra leaves the extras after it unread.
	 */
	public void getPage() {

		try {

			if (getIntent().hasExtra("NOTIFICATION_TYPE1")) {
				Log.e("EXTRA", getIntent().getExtras().getString("NOTIFICATION_TYPE1"));
				MyApplication.type = getIntent().getExtras().getString("NOTIFICATION_TYPE1");

				// The type extra is removed after it is read, so a later resume with the same
				// intent does not apply it again. MyApplication.type still keeps the last value.
				if (getIntent().hasExtra("NOTIFICATION_TYPE1")) {
					getIntent().removeExtra("NOTIFICATION_TYPE1");
				}
				Log.e("TYPE", MyApplication.type);
			}

			// AVATAR and USERNAME are copied even when the extra is null. The id extras below keep
			// their previous value when the extra is present but null.
			if (getIntent().hasExtra("AVATAR")) {
				MyApplication.avatarPath = getIntent().getStringExtra("AVATAR");
			}
			if (getIntent().hasExtra("USERNAME")) {
				MyApplication.usernamePath = getIntent().getStringExtra("USERNAME");
			}

			if (getIntent().hasExtra("REQUEST_ID")) {
				if (getIntent().getStringExtra("REQUEST_ID") != null) {
					MyApplication.requestID = getIntent().getStringExtra("REQUEST_ID");
				}
			}

			if (getIntent().hasExtra("JOB_ID")) {
				if (getIntent().getStringExtra("JOB_ID") != null) {
					MyApplication.taskID = getIntent().getStringExtra("JOB_ID");
				}
			}

			if (getIntent().hasExtra("ID_MOMENTS")) {
				if (getIntent().getStringExtra("ID_MOMENTS") != null) {
					MyApplication.momentId = getIntent().getStringExtra("ID_MOMENTS");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// getPage must run first so that MyApplication.type and the ids are set before the flags
		// below are chosen.
		getPage();

		Log.e(TAG, "Is Login " + globV.getLogin());
		Log.e(TAG, "Current Page " + MyApplication.type);
		Log.e(TAG, "Go to request " + MyApplication.directToReqChat + " Go to job " + MyApplication.directToJobChat);
		Log.e(TAG, "Go to request2 " + globV.getDirectToReqChat() + " Go to job2 " + globV.getDirectToJobChat());
         // A non-zero sliderSelection skips notification routing entirely and clears
         // fromSignUpLoginPet before leaving.
         if (MyApplication.sliderSelection != 0) {
			 MyApplication.fromSignUpLoginPet = false;
			 if (MyApplication.askAddPet) {
				 load();
			 }else {
				 GoToTabsHomeActivity.GoToIntentMenuAnimZero(FirstLandingActivity.this, HomeActivity.class);
			 }

		} else {

			// Each recognised type code sets its own group of flags, and every group also sets
			// appsRunning. A code that matches no branch sets no flags but still falls through to
			// the navigation below.
			if (MyApplication.type.equals("1")|| MyApplication.type.equals("3")
					 || MyApplication.type.equals("4")
					 || MyApplication.type.equals("5")
					 || MyApplication.type.equals("6")
					 || MyApplication.type.equals("10")
					|| MyApplication.type.equals("11")) {
				MyApplication.updateTaskInbox = true;
				MyApplication.updateTaskList = true;
				MyApplication.goToActivityTab = true;
				MyApplication.goToJobActivityPage = true;
				MyApplication.appsRunning = true;
			}

			else if (MyApplication.type.equals("2")) {
				MyApplication.updateRequestList = true;
				MyApplication.updateRequestInbox = true;
				MyApplication.goToActivityTab = true;
				MyApplication.goToReqActivityPage = true;
				MyApplication.appsRunning = true;
			}

			else if (MyApplication.type.equals("7")) {
				Log.e("pustNotif","New Inbox");
				MyApplication.updateTaskInbox = true;
				MyApplication.updateTaskList = true;
				MyApplication.goToInboxJobPage = true;
				MyApplication.goToInboxTab2 = true;
				MyApplication.appsRunning = true;
			}

			else if (MyApplication.type.equals("8")) {
				Log.e("pustNotif","New Inbox");
				MyApplication.updateRequestList = true;
				MyApplication.updateRequestInbox = true;
				MyApplication.goToInboxReqPage = true;
				MyApplication.goToInboxTab2 = true;
				MyApplication.appsRunning = true;
			}
			else if (MyApplication.type.equals("12")) {
				MyApplication.isGotoSupport = true;
				MyApplication.appsRunning = true;
			} else if (MyApplication.type.equals("13")) {
				MyApplication.openReviewRequestor = true;
				MyApplication.appsRunning = true;
			} else if (MyApplication.type.equals("14")) {
				MyApplication.openReviewProvider = true;
				MyApplication.appsRunning = true;
			} else if (MyApplication.type.equals("16")) {
				MyApplication.goToMapsDogWalking = true;
				MyApplication.appsRunning = true;
			} else if (MyApplication.type.equals("19")) {
				MyApplication.updateMomentList = true;
				MyApplication.goToMomentTab = true;
				MyApplication.appsRunning = true;
			} else if (MyApplication.type.equals("20")) {
				MyApplication.updateMomentList = true;
				MyApplication.goToMomentActivityPage = true;
				MyApplication.appsRunning = true;
			} else if (MyApplication.type.equals("21")) {
				//Save Moment
				MyApplication.updateMomentList = true;
				MyApplication.goToAddMoment = true;
				MyApplication.appsRunning = true;
			}

			// Whatever the type, the screen always leaves from here: through the pet check while
			// askAddPet is set, otherwise straight to HomeActivity.
			if (MyApplication.askAddPet) {
				load();
			}else {
				GoToTabsHomeActivity.GoToIntentMenuAnimZero(FirstLandingActivity.this, HomeActivity.class);
			}
		}
	}

	// Loads the user's pets to decide whether the add-pet screen should be opened
	private void load() {
		try {
			// The anonymous subclass handles the task's result; callApi("") below starts the
			// request, and OnApiResult receives the outcome.
			GetPetsTask mTask = new GetPetsTask(FirstLandingActivity.this, false) {
				@Override
				public void OnApiResult(int taskID, int result, String mServerMsg) {
					// On success, askAddPet is cleared so the next resume goes straight to
					// HomeActivity. toAddPetActivity is set true only when the pet list is empty,
					// for example 0 items gives true and 2 items give false. Both cases open
					// HomeActivity.
					if (result == 1) {
						PersonalItemsInfo_ mPetItemPersonalInfo = super.personalItemsInfo;
						MyApplication.askAddPet = false;
						if (mPetItemPersonalInfo.getItems().size() > 0) {
							MyApplication.toAddPetActivity = false;
							GoToTabsHomeActivity.GoToIntentMenuAnimZero(FirstLandingActivity.this, HomeActivity.class);
						}else  {
							MyApplication.toAddPetActivity = true;
							GoToTabsHomeActivity.GoToIntentMenuAnimZero(FirstLandingActivity.this, HomeActivity.class);
						}

					} else {
						// On failure, askAddPet stays set, so the next resume calls load again. A
						// null message is shown as the generic network problem.
						if (mServerMsg == null)
							PopUpMsg.DialogServerMsg(FirstLandingActivity.this, getString(R.string.alert),
									getString(R.string.network_problem));
						else
							PopUpMsg.DialogServerMsg(FirstLandingActivity.this, getString(R.string.alert),
									mServerMsg);

					}
				}

			};

			mTask.callApi("");

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only a hint: the VM may ignore the collection request.
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Runtime.getRuntime().gc();
        // Frees the Fresco in-memory image caches when this screen is destroyed.
        Fresco.getImagePipeline().clearMemoryCaches();
	}



	/**
	 * The empty body means Back never closes this screen; it only leaves by forwarding to
	 * HomeActivity.
	 */
	@Override
	public void onBackPressed() {
		// DO NOTHING
	}

}
