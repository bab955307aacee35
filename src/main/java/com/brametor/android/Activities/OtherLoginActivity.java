/*
 * Hosts an alternate sign-in screen that links to email signup, email login and phone login, and
 * also offers Facebook and Google+ sign-in plus an optional referrer email for signup. setView and
 * init override hooks that build the screen and wire its buttons. A Facebook result reaches
 * FbLogin through task_perform_when_success, and dismissDialog leads to GPlusLogin. Each of these
 * runs a login task whose OnApiResult either sends the user to AddEmailActivity when no email came
 * back, or marks MyApplication as logged in and restarts into FirstLandingActivity through
 * setIntent. The referrer lives in the static MyApplication.SU_referrer, which DialogBoxFunction
 * writes and setReferrer shows on the two referrer buttons.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.account.AccountFBLoginTask2;
import com.brametor.android.task.account.AccountGPlusLoginTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;

import org.json.JSONObject;

public class OtherLoginActivity extends AccountOptionActivity implements ConstantUtil {

    /**
     * Set in init to the application context rather than this activity; the login tasks and
     * broadcastLogin receive it.
     */
    Context ctx;//Application level context
    Activity activity;

    ImageView info_btn;
    /**
     * Runtime class name, used to tag the log lines in getRegistrationId.
     */
    String TAG = this.getClass().getName();
    Button addRefer,addReferButtonIndicator;
    String email;
    Button btnLogin, btnSignUp, btnInvitation;
    TextView other_login; // for login button listener - cant listener directly from button
    /**
     * The Application instance cast to MyApplication, so the login results can call its guest-mode
     * and login setters.
     */
    private MyApplication globV;
    LinearLayout btnGoogle;

    @Override
    public int setView() {
        setContentView(R.layout.activity_other_login);

        try {
            // Portrait is requested on every SDK level except exactly API 26 (O), which neither
            // branch matches; any exception from the request is only logged, so the screen still
            // opens.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            // From API 23 the status bar turns white with dark icons through the light-status-bar
            // flag; older levels only reset the visibility flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Both static MyApplication flags are set to true each time this screen is built.
        MyApplication.fromSignUpLogin = true;
        MyApplication.fromSignUpLoginPet = true;
        return R.layout.activity_other_login;
    }


    @Override
    public void task_perform_when_success(JSONObject accessToken){
        // The Facebook result arrives as a JSONObject and is handed to FbLogin as its JSON text.
        FbLogin(accessToken.toString());
    }

    @Override
    public void FbLogin(String accessToekn) {

        // Device id, application data and SIM country are loaded into app state before the task is
        // built and its API is called.
        MyApplication.getDeviceID(getApplicationContext());
        MyApplication.getApplicationData(getApplicationContext());
        SimCardUtil.getMobileCountry(getApplicationContext());
        AccountFBLoginTask2 fbLoginTask2 = new AccountFBLoginTask2(ctx, true) {
            @Override
            public void OnApiResult(int account_id, int status, String msg) {
                // Status 1 is success; any other status shows an alert with the server message, or
                // with the network-problem text when msg is null.
                if(status ==1) {
                    // The login broadcast goes out before the email check, so it is sent on both
                    // success branches.
                    broadcastLogin(ctx);
                    // Only when both the account email and the Facebook email are empty does the
                    // user go to AddEmailActivity; if either one is present, the session is marked
                    // as logged in.
                    if(getResponseEmail().equals("") && getResponseFbEmail().equals("")){
                        Intent intent = new Intent(OtherLoginActivity.this,AddEmailActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        globV.setGuestMode(false);
                        globV.setLogin(true);
                        globV.setFbLogin(true);
                        MyApplication.guest_login = true;

                        Context context = getApplicationContext();
                        Intent i = new Intent(context, FirstLandingActivity.class);
                        // This is the class's own setIntent override: it clears the task, starts
                        // FirstLandingActivity and finishes this screen.
                        setIntent(i);

                        finish();
                    }

                }else{

                    if(msg == null) {
                        PopUpMsg.DialogServerMsg(OtherLoginActivity.this,getString(R.string.alert), getString(R.string.network_problem));
                    }else {
                        PopUpMsg.DialogServerMsg(OtherLoginActivity.this,getString(R.string.alert), msg); // Error msg
                    }
                }
            }
        };
        // Sends the token string; the anonymous subclass above handles the reply in OnApiResult.
        fbLoginTask2.callApi(accessToekn);
    }

    public void GPlusLogin(){
        MyApplication.getApplicationData(getApplicationContext());
        SimCardUtil.getMobileCountry(getApplicationContext());
        MyApplication.getDeviceID(getApplicationContext());
        AccountGPlusLoginTask2 gplusLoginTask2 = new AccountGPlusLoginTask2(ctx,true) {
            @Override
            public void OnApiResult(int account_id, int status, String msg) {

                // Google+ sign-out runs first on every result, success or failure, before status
                // is checked.
                signOutFromGplus();
                if(status ==1) {
                    // Unlike FbLogin, only the account email is checked, and broadcastLogin fires
                    // only on the branch that has an email.
                    if(getResponseEmail().equals("")){
                        Intent intent = new Intent(getApplicationContext(),AddEmailActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        globV.setGuestMode(false);
                        globV.setLogin(true);
                        globV.setGPlusLogin(true);
                        MyApplication.guest_login = true;

                        broadcastLogin(ctx);

                        Intent i = new Intent(getApplicationContext(), FirstLandingActivity.class);
                        setIntent(i);
                        finish();
                    }

                }else{

                    if(msg == null) {
                        PopUpMsg.DialogServerMsg(OtherLoginActivity.this,getString(R.string.alert), getString(R.string.network_problem));

                    }else {
                        PopUpMsg.DialogServerMsg(OtherLoginActivity.this,getString(R.string.alert), msg); // Error msg
                    }
                }
            }
        };
        // Sends the name, profile URL, id, email and image held in the gPlusProfile fields, so
        // these must be filled before this method runs.
        gplusLoginTask2.callApi(gPlusProfileName,gPlusProfileUrl,gPlusProfileID,gPlusProfileEmail,gPlusProfileImage);
    }

    @Override
    public void setIntent(Intent intent){
        // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with NEW_TASK; the pair removes
        // every activity in the task, so pressing back from the started screen cannot return to
        // login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void init(){
        ctx = getApplicationContext();
        globV = (MyApplication) getApplication().getApplicationContext();

        // getParent is non-null only when this activity is embedded in a parent activity.
        activity = this.getParent();

        info_btn = (ImageView) findViewById(R.id.info_btn);
        info_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SliderActivity.class);
                startActivity(intent);
            }
        });

        TextView txtTerms = (TextView) findViewById(R.id.txtTerm1);
        // LinkMovementMethod makes links inside the terms text respond to taps.
        txtTerms.setMovementMethod(LinkMovementMethod.getInstance());

        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {


                Intent intent = new Intent(OtherLoginActivity.this, SignupActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                // Signup, login and phone login each finish this screen after starting their own,
                // so this screen leaves the back stack.
                finish();
            }
        });

        btnLogin = (Button) findViewById(R.id.btnLogin);
        other_login = (TextView) findViewById(R.id.other_login);
        btnLogin.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                    Intent intent = new Intent(OtherLoginActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                    finish();
            }
        });

        other_login.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The other_login text reuses btnLogin's handler through performClick.
                btnLogin.performClick();
            }
        });

        btnInvitation = (Button) findViewById(R.id.btnInvitation);
        btnInvitation.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(OtherLoginActivity.this, LoginWithPhoneActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                finish();

            }
        });

        fb_login_button = (LinearLayout)findViewById(R.id.fb_login_button);
        // Taps on the custom fb_login_button are forwarded to loginButton through performClick, so
        // loginButton must be non-null by the first tap.
        configureFacebookButton();
        fb_login_button.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                loginButton.performClick();
            }
        });

        btnGoogle = (LinearLayout)findViewById(R.id.btnGoogle);
        btnGoogle.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                signInWithGplus();
            }
        });

        // The client is built with this activity as both the connection listener and the failure
        // listener, but it is not connected here.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
        /**Refer Code**/
        addReferButtonIndicator = (Button) findViewById(R.id.addReferButtonIndicator);
        // The listeners for both referrer buttons are attached in onResume, not here.
        addRefer = (Button) findViewById(R.id.addRefer);
    }

    /**
     * Dialog for Add referrer
     */

    public void DialogBoxFunction(){

        // Declared final so the submit and cancel listeners can dismiss this same dialog.
        final Dialog dialog = new Dialog(OtherLoginActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_referrer);
        final EditText txtReferEmail = (EditText)dialog.findViewById(R.id.dialog_txt_email);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                String referEmail = txtReferEmail.getText().toString();
                // Empty input and input that fails MyApplication.emailPattern each get their own
                // inline error and keep the dialog open; only a matching email is stored in
                // SU_referrer.
                if (referEmail.equals("")) {

                    txtReferEmail.setError(getString(R.string.email_validation_dialog));
                } else {
                    if (!referEmail.matches(MyApplication.emailPattern)) {
                        txtReferEmail.setError(getString(R.string.login_email2_error));

                    } else {
                        MyApplication.SU_referrer = referEmail;
                        dialog.dismiss();
                        // Calling onResume directly reruns setReferrer, so the button shows the
                        // new referrer; it also reattaches the listeners and rechecks regid.
                        onResume();
                    }
                }
            }
        });

        TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    @Override
    public void onBackPressed(){
        // Back always opens SignUpLoginActivity with the reverse animation, instead of returning
        // to whatever screen was below.
        startActivity(new Intent(getApplicationContext(),SignUpLoginActivity.class));
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
        finish();
    }

    @Override
    public void emailButtonListener(){
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Check GCM Registration ID
        if (MyApplication.regid == null){
            // The static regid is loaded only while it is null; getRegistrationId returns either
            // the stored id or the fixed fallback string.
            MyApplication.regid = getRegistrationId(getApplicationContext());
            if (MyApplication.regid.equals("")) {
                MyApplication.regid = getRegistrationId(getApplicationContext());
            }
        }
        /**Referrer for sign up**/

        setReferrer();

        addRefer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // addRefer toggles: with no referrer it opens the dialog, and with one it clears
                // it; setReferrer then updates both buttons straight away.
                if (MyApplication.SU_referrer.equals(""))
                    DialogBoxFunction();
                else
                    MyApplication.SU_referrer = "";
                setReferrer();
            }
        });

        addReferButtonIndicator.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The indicator button runs the same toggle as addRefer.
                addRefer.performClick();
            }
        });
    }
    private void setReferrer(){
        // An empty referrer shows the add-referrer label with a forward arrow; otherwise the label
        // names the stored email and the indicator shows a clear icon, since the next tap clears
        // it.
        if (MyApplication.SU_referrer.equals("")) {
            addRefer.setText(getString(R.string.Add_referrer));
            addReferButtonIndicator.setBackgroundResource(R.drawable.ic_menu_forward);
        } else {
            addRefer.setText(getString(R.string.add_referrer_string) + " " + MyApplication.SU_referrer);
            addReferButtonIndicator.setBackgroundResource(R.drawable.clear_btn_gray);
        }
    }
    /**
     * @return the stored registration ID, or the placeholder ID if none is stored
     * or the app version has changed.
     */
    public String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences();
        // A missing key and an empty stored id both lead to the same fixed fallback string.
        String registrationId = prefs.getString("registration_id", "111111111111111111111111111111111111111111111111111111111111111111111111111111");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "111111111111111111111111111111111111111111111111111111111111111111111111111111";
        }
        // Check if app was updated; if so, the stored regID is not used
        // since it is not guaranteed to work with the new app version.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "111111111111111111111111111111111111111111111111111111111111111111111111111111";
        }
        return registrationId;

    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }

    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    public SharedPreferences getGcmPreferences() {
        // The preferences file is named after SplashScreenActivity's simple class name, so any
        // code that uses that name shares these values.
        return getSharedPreferences(SplashScreenActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * The View parameter matches the signature an android:onClick layout attribute needs; unlike
     * onBackPressed, this method only finishes.
     */
    public void BackFunction(View view) {
        finish();
    }

    @Override
    public void dismissDialog(){
        // dialog here is a field of this activity, not the local dialog in DialogBoxFunction; a
        // failure to dismiss it is logged, and Google+ login goes ahead either way.
        try{
            if (dialog !=null)
                dialog.dismiss();}
        catch (Exception e){
            e.printStackTrace();}
        GPlusLogin();
    }

    public static void broadcastLogin(Context ctx) {
        // The broadcast carries only the action string and no extras; it is static so that any
        // context can send it.
        Intent loginIntent = new Intent("LOGIN_INTENT_FILTER");
        ctx.sendBroadcast(loginIntent);
    }
}
