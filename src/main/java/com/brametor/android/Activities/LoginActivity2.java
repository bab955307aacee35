/*
 * Runs the login screen, which offers email and password, Google and Facebook sign-in, and an
 * optional referrer email that is kept in MyApplication.SU_referrer. onCreate sets the locale,
 * builds the Google client and wires every button. Email login goes from validation to
 * processLogin, which shows a one-time permission dialog, and then to login_function. Google login
 * returns through onActivityResult to handleSignInResult and then GPlusLogin. Facebook login goes
 * through fbLogin's callback to FbLogin. Every successful path sets the login flags on the
 * MyApplication instance, starts FirstLandingActivity and finishes this screen; failures show
 * PopUpMsg dialogs matched to the server's status and HTTP codes.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.gcm.MyInstanceIDListenerService;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.account.AccountFBLoginTask2;
import com.brametor.android.task.account.AccountGPlusLoginTask2;
import com.brametor.android.task.account.AccountLoginTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.CustomScrollView.CustomScrollView;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ShowToUpViewKeyboard.ShowToUpViewKeyboard;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.TabletOrPhone.TabletOrPhone;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connection-failure listener because the Google client is auto-managed with this
 * activity as its listener. Implementing ConstantUtil brings that interface's constants into scope
 * without qualification.
 */
public class LoginActivity2 extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener, ConstantUtil {

    private static final String TAG = "GoogleLoginActivity2";
    /**
     * Request code passed to startActivityForResult for the Google sign-in intent.
     * onActivityResult compares against it to tell the Google result apart from Facebook's.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Holds the application context, not the activity, so it outlives the screen. It is used for
     * the Facebook toasts and for the Facebook login task.
     */
    Context ctx;
    /**
     * The application object cast to MyApplication. It supplies the saved locale and the
     * first-launch flag, and receives the guest, login and provider flags after a successful
     * login.
     */
    private MyApplication globV;

    /**
     * Used only to force a push-token refresh when FirebaseInstanceId has no token yet. All three
     * login buttons refuse to proceed without a token.
     */
    MyInstanceIDListenerService myInstanceIDListenerService;

    Button login, addReferButtonIndicator,btnaddReferrer;
    ImageView fb_login, google_login, btnClose;
    TextView forgot_email_password, dont_have_any_account;

    /**
     * Receives every activity result in onActivityResult so the Facebook SDK can finish its login
     * flow. fbLogin registers the result callback against this manager.
     */
    public CallbackManager callbackManager;
    /**
     * The hidden Facebook button. The visible fb_login image triggers it through performClick, so
     * the SDK's own login flow runs behind a custom icon.
     */
    public LoginButton loginButton;
    GoogleApiClient googleApiClient;


    /**
     * Filled by handleSignInResult from the Google account and then sent as the arguments of
     * GPlusLogin's API call. The profile URL is always empty.
     */
    public String gPlusProfileName, gPlusProfileUrl, gPlusProfileID, gPlusProfileEmail;
    public String gPlusProfileImage;

    /**
     * Request code for the location and phone-state permission request in processLogin.
     * onRequestPermissionsResult matches on it.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATIONS = 999;
    /**
     * Captured from the input fields on each login click. login_function reads them later, which
     * can be after the permission dialog, and the 404 branch forwards them to SignupActivity.
     */
    private String L_email, L_pass;
    EditText login_Email;
    TextInputEditText login_Pass;

    InputMethodManager imm;
    /**
     * Progress dialog shown in onActivityResult when a non-Google result returns OK. The Facebook
     * error, cancel and server-failure paths dismiss it; each of those paths checks for null
     * first, because it is never created if the result was not OK.
     */
    ProgressDialog dialog;

    /**
     * System language and script codes, read only when no saved language matches. The script
     * separates Simplified from Traditional Chinese.
     */
    private String language, script;

    Thread thread;
    RelativeLayout rootView_login;

    TextInputLayout loginPass_layout;

    /**
     * Lifecycle entry point that does all the setup. It sets the orientation and status-bar look,
     * applies the language, creates the Google and Facebook clients, binds the views and click
     * handlers, marks the sign-up flow flags and fills in a missing country ID from the SIM. Most
     * optional steps sit in their own try/catch so that one failing step does not stop the rest of
     * the setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page_2);

        try {
            // Locks the screen to portrait on every API level except exactly O, because the two
            // branches cover only below O and above O.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = this.getWindow();
            View view = this.getWindow().getDecorView();
            // On M and later, sets a system-UI visibility flag and a white status bar. On older
            // versions it resets the flags to 0 and leaves the status-bar color alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setSystemUiVisibility(8192);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                view.setSystemUiVisibility(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Turns off scrolling on both custom scroll views. Scrolling is off from the start; this
        // block does not switch it back on.
        try {
            ((CustomScrollView)findViewById(R.id.scrollcustome_login2)).setEnableScrolling(false);
            ((CustomScrollView) findViewById(R.id.scroll_login2)).setEnableScrolling(false);
        }catch (Exception e){
            e.printStackTrace();
        }

        ctx = getApplicationContext();
        // The application context is cast to MyApplication. A ClassCastException here is not
        // caught, unlike the optional steps around it.
        globV = (MyApplication) ctx.getApplicationContext();

        myInstanceIDListenerService = new MyInstanceIDListenerService();

        // =======================================================
        // Set language
        try {
            // Applies the language saved in MyApplication through setLocale, which changes the
            // Resources configuration used by every later getString. The codes zh and zhTw are
            // mapped to Chinese locales inside setLocale. If getMyLocale returns null, the switch
            // throws, the outer catch swallows the exception, and no locale is set.
            if (globV != null){
                String getLanguage = globV.getMyLocale();

                switch (getLanguage) {
                    case "en":
                        setLocale("en");
                        Log.e("checkLanguage", "" + getString(R.string.english) + " yeah chooose");
                        break;

                    case "de":
                        setLocale("de");
                        Log.e("checkLanguage", "" + getString(R.string.german) + " yeah chooose");
                        break;

                    case "es":
                        setLocale("es");
                        Log.e("checkLanguage", "" + getString(R.string.spanish) + " yeah chooose");
                        break;

                    case "ja":
                        setLocale("ja");
                        Log.e("checkLanguage", "" + ctx.getString(R.string.japanese) + " yeah chooose");
                        break;

                    case "sk":
                        setLocale("sk");
                        Log.e("checkLanguage", "" + ctx.getString(R.string.slovak) + " yeah chooose");
                        break;

                    case "pt":
                        setLocale("pt");
                        Log.e("checkLanguage", "" + getString(R.string.portuguese) + " yeah chooose");
                        break;

                    case "it":
                        setLocale("it");
                        Log.e("checkLanguage", "" + ctx.getString(R.string.italian) + " yeah chooose");
                        break;

                    case "cs":
                        setLocale("cs");
                        Log.e("checkLanguage", "" + getString(R.string.czech) + " yeah chooose");
                        break;

                    case "fr":
                        setLocale("fr");
                        Log.e("checkLanguage", "" + getString(R.string.french) + " yeah chooose");
                        break;

                    case "ru":
                        setLocale("ru");
                        Log.e("checkLanguage", "" + getString(R.string.russian) + " yeah chooose");
                        break;

                    case "th":
                        setLocale("th");
                        Log.e("checkLanguage", "" + getString(R.string.thailand) + " yeah chooose");
                        break;

                    case "zh":
                        setLocale("zh");
                        Log.e("checkLanguage", "" + getString(R.string.china_simplified) + " yeah chooose");
                        break;

                    case "zhTw":
                        setLocale("zhTw");
                        Log.e("checkLanguage", "" + getString(R.string.china_traditional) + " yeah chooose");
                        break;

                    // An unrecognised or empty saved code also lands here, so the device language
                    // decides. Example: a system locale of zh with script Hans gives
                    // setLocale("zh"); zh with Hant gives "zhTw"; en-US gives setLocale("en").
                    default:
                        // No saved language: fall back to the system locale
                        try {
                            // From N onward the first entry of the locale list is used. Older
                            // versions read the single configuration locale and get the script
                            // through LocaleUtility.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                                script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                            } else {
                                language = Resources.getSystem().getConfiguration().locale.getLanguage();
                                script = LocaleUtility.getScript(Locale.getDefault());
                            }
                            Log.e("checkLanguage", language + " " + script);
                            if (language.equals("zh")) {
                                if (script.equals("Hans")) {
                                    setLocale("zh");
                                } else {
                                    setLocale("zhTw");
                                }
                            } else {
                                setLocale(language);
                            }

                        } catch (Exception exception) {
                            // Repeats the same system-locale lookup once. If that also throws, the
                            // exception reaches the outer catch and the locale is left unchanged.
                            exception.printStackTrace();
                            // Retry once
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                                script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                            } else {
                                language = Resources.getSystem().getConfiguration().locale.getLanguage();
                                script = LocaleUtility.getScript(Locale.getDefault());
                            }
                            Log.e("checkLanguage", language + " " + script);
                            if (language.equals("zh")) {
                                if (script.equals("Hans")) {
                                    setLocale("zh");
                                } else {
                                    setLocale("zhTw");
                                }
                            } else {
                                setLocale(language);
                            }
                        }
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // =======================================================

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this,this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        google_login = (ImageView) findViewById(R.id.google_login);

        // The callback manager is created before the Facebook button callback is registered in
        // fbLogin and before onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();
        FacebookSdk.sdkInitialize(getApplicationContext());

        login_Email = (EditText) findViewById(R.id.loginEmail);
        login_Pass = (TextInputEditText) findViewById(R.id.loginPass);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        btnClose = (ImageView)findViewById(R.id.info_btn);

        loginPass_layout = (TextInputLayout) findViewById(R.id.loginPass_layout);
        rootView_login = (RelativeLayout) findViewById(R.id.rootView_login);
        Typeface fontIcon = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(btnClose, fontIcon);

        // Passes the vertical screen density and a ratio to ShowToUpViewKeyboard for the bottom
        // layout: 0.5 on a tablet and 0.6 on a phone. It is skipped when the layout is missing
        // from the inflated view.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density  = dm.ydpi;
            LinearLayout layout_login_bottom = (LinearLayout) findViewById(R.id.layout_login_bottom);
            boolean tablet = TabletOrPhone.isTablet(this);

            if(layout_login_bottom != null){
                if(tablet) {
                    ShowToUpViewKeyboard.showToUpViewKeyboard(rootView_login, layout_login_bottom, 0.5f, density, tablet);
                }else{
                    ShowToUpViewKeyboard.showToUpViewKeyboard(rootView_login, layout_login_bottom, 0.6f, density, tablet);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // The password eye toggle starts hidden. The watcher below shows it only while the field
        // holds text.
        loginPass_layout.setPasswordVisibilityToggleEnabled(false);
        // Both callbacks set the toggle, and afterTextChanged runs last, so the new text decides.
        // Example: deleting the last character makes beforeTextChanged see "a" and enable the
        // toggle, then afterTextChanged sees "" and disables it.
        login_Pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(!s.toString().equals("")){
                    loginPass_layout.setPasswordVisibilityToggleEnabled(true);
                }else{
                    loginPass_layout.setPasswordVisibilityToggleEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().equals("")){
                    loginPass_layout.setPasswordVisibilityToggleEnabled(true);
                }else{
                    loginPass_layout.setPasswordVisibilityToggleEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        btnClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {onBackPressed();
            }
        });


        // ======================================================
        // Login function
        login = (Button) findViewById(R.id.btnLogin);
        login.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (FirebaseInstanceId.getInstance().getToken() != null) {
                    if (imm != null)
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    
                    L_email = login_Email.getText().toString();
                    L_pass = login_Pass.getText().toString();

                    if (L_email.equals("")) {
                        login_Email.setError(getString(R.string.email_is_invalid));
                        login_Email.requestFocus();

                    } else if (!L_email.matches(Patterns.EMAIL_ADDRESS.toString())) {
                        login_Email.setError(getString(R.string.email_is_invalid));
                        login_Email.requestFocus();
                        
                    } else if (L_pass.equals("")) {
                        login_Pass.setError(getString(R.string.login_pass_error));
                        login_Pass.requestFocus();
                        
                    } else if (L_pass.length() < 6) {
                        PopUpMsg.msgWithOkButtonNew2(LoginActivity2.this, getResources().getString(R.string.oops), getResources().getString(R.string.login_pass2_error));
                        
                    } else {
                        processLogin();
                    }
                } else {
                    // With no token yet, it sets noNeedSendPushId, asks the listener service to
                    // refresh, and checks the token again straight away. The same validation then
                    // runs; if the token is still null, a contact-support popup is shown instead.
                    try {
                        MyApplication.noNeedSendPushId = true;
                        myInstanceIDListenerService.onTokenRefresh();

                        if (FirebaseInstanceId.getInstance().getToken() != null) {

                            if (imm != null)
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            
                            L_email = login_Email.getText().toString();
                            L_pass = login_Pass.getText().toString();

                            if (L_email.equals("")) {
                                login_Email.setError(getString(R.string.email_is_invalid));
                                login_Email.requestFocus();

                            } else if (!L_email.matches(Patterns.EMAIL_ADDRESS.toString())) {
                                login_Email.setError(getString(R.string.email_is_invalid));
                                login_Email.requestFocus();

                            } else if (L_pass.equals("")) {
                                login_Pass.setError(getString(R.string.login_pass_error));
                                login_Pass.requestFocus();

                            } else if (L_pass.length() < 6) {
                                PopUpMsg.msgWithOkButtonNew2(LoginActivity2.this, getResources().getString(R.string.oops), getResources().getString(R.string.login_pass2_error));

                            } else {
                                processLogin();
                            }
                        } else {
                            PopUpMsg.openEmail(LoginActivity2.this, getResources().getString(R.string.oops), "Please try again later or contact support" );
                        }

                        Log.d("Refreshed token: ", "Yeah Rereshed token" + FirebaseInstanceId.getInstance().getToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // ======================================================
        // Forgot pass function
        forgot_email_password = (TextView) findViewById(R.id.forgot_email_password);
        forgot_email_password.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(LoginActivity2.this, ForgotPasswordEmailActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        // ======================================================
        // Sign up here
        dont_have_any_account = (TextView) findViewById(R.id.dont_have_any_account);

        // Builds "don't have an account" plus the sign-up text and colors only the sign-up part
        // with the accent color. The span starts at the first occurrence of the sign-up string
        // inside the combined text and covers that string's length.
        try {
            SpannableStringBuilder ssRegTerms = new SpannableStringBuilder();
            String str = getResources().getString(R.string.dont_have_an_account) + " " + getResources().getString(R.string.sign_up_string);
            SpannableString spanString = new SpannableString(str);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.brametor_accent_color)), str.indexOf(getResources().getString(R.string.sign_up_string)), str.indexOf(getString(R.string.sign_up_string)) + String.valueOf(getResources().getString(R.string.sign_up_string)).length(), 33);
            ssRegTerms.append(spanString);
            dont_have_any_account.setText(ssRegTerms, TextView.BufferType.SPANNABLE);
        }catch (Exception e){
            e.printStackTrace();
        }

        dont_have_any_account.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    Intent intent = new Intent(LoginActivity2.this, SignupActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // ======================================================
        // Google login
        google_login.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                try {
                    if (FirebaseInstanceId.getInstance().getToken() != null) {
                        try {
                            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                            startActivityForResult(signInIntent, RC_SIGN_IN);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            MyApplication.noNeedSendPushId = true;
                            myInstanceIDListenerService.onTokenRefresh();

                            if (FirebaseInstanceId.getInstance().getToken() != null) {
                                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                                startActivityForResult(signInIntent, RC_SIGN_IN);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // ======================================================
        // Facebook login
        fb_login = (ImageView) findViewById(R.id.fb_login);
        loginButton = (LoginButton) findViewById(R.id.fb_login_button_hide);
        // Same token rule as Google login. The Facebook flow starts only through fbLogin, and
        // nothing happens if the token is still null after one refresh.
        fb_login.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (FirebaseInstanceId.getInstance().getToken() != null) {
                    fbLogin();
                } else {
                    try {
                        MyApplication.noNeedSendPushId = true;
                        myInstanceIDListenerService.onTokenRefresh();

                        if (FirebaseInstanceId.getInstance().getToken() != null) {
                            fbLogin();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        addReferButtonIndicator = (Button)findViewById(R.id.addReferButtonIndicator);
        btnaddReferrer = (Button) findViewById(R.id.btnaddReferrer);
        // Toggles the referrer. When none is set it opens the input dialog; when one is set it
        // clears it. setReferrer then runs at once, so while the dialog is open the button still
        // shows the empty state, and it is refreshed again by nextResume after Add.
        btnaddReferrer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (MyApplication.SU_referrer.equals("")) {
                    customeDialogInputReferrer(LoginActivity2.this, getResources().getString(R.string.add_referrer_email_title), getResources().getString(R.string.your_friend_s_email));
                } else {
                    MyApplication.SU_referrer = "";
                }
                setReferrer();
            }
        });

        // ======================================================
        // Mark that the user came through the sign up / login flow
        MyApplication.fromSignUpLogin = true;
        MyApplication.fromSignUpLoginPet = true;


        // Fills an empty or null country ID from SIM slot 1, then from slot 2. When both are empty
        // it calls SimCardUtil.getMobileCountryID instead.
        try {
            if (MyApplication.selectedCountryID == null || MyApplication.selectedCountryID.equals("")) {
                String selectedCountryID_sim1 = SimCardUtil.getMobileCountryIDSIM1(this);
                String selectedCountryID_sim2 = SimCardUtil.getMobileCountryIDSIM2(this);

                if (!selectedCountryID_sim1.equals("")) {
                    MyApplication.selectedCountryID = selectedCountryID_sim1;
                } else if (!selectedCountryID_sim2.equals("")) {
                    MyApplication.selectedCountryID = selectedCountryID_sim2;
                } else {
                    SimCardUtil.getMobileCountryID(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the result of the permission request made in processLogin. Login proceeds whether or
     * not the permission was granted, so a denial never blocks login. Other request codes go to
     * the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_LOCATIONS:
                // Log in whether or not the permissions were granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    login_function();

                } else {
                    login_function();
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    /**
     * Every menu item, including home, acts as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item acts as back
        onBackPressed();

        return true;
    }

    @Override
    public void onBackPressed() {
        // The reverse transition is applied after super.onBackPressed so that the closing
        // animation mirrors the anim_in/anim_out pair used when other screens are opened.
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Clears Fresco's in-memory image caches whenever the screen stops and asks the VM for a
     * garbage collection.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Runtime.getRuntime().gc();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Every result goes to the Facebook callbackManager first, then RC_SIGN_IN results are parsed
     * as Google sign-in. Any other result with RESULT_OK is taken as the Facebook login returning
     * and shows a non-cancelable spinner in the shared dialog field until a Facebook callback ends
     * it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (resultCode == RESULT_OK) {
                try {
                    Log.e("FACEBOOK_LOGIN", "Login ok");
                    dialog = new ProgressDialog(LoginActivity2.this);
                    dialog.setMessage(getResources().getString(R.string.please_wait));
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called by the auto-managed Google client when it cannot connect. It only shows a long toast
     * and logs; it does not retry or disable the Google button.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this, "onConnection failed!", Toast.LENGTH_LONG).show();
        Log.d("GoogleLoginActivity2", "onConnection failed");
    }

    /**
     * Returns false as soon as one permission is not granted. It returns true when the context or
     * array is null, or below JELLY_BEAN, because no check runs then. Example: on API 23 with
     * location granted but phone state denied, it returns false at the second entry.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    // ====================================================================================================
    // ====================================================================================================
    // Process Login
    // ====================================================================================================
    // ====================================================================================================

    public void processLogin() {
        try {
            if (!globV.getFirstTimeLaunch()) {
                globV.setFirstTimeLaunch(true);
                final Dialog dialog = PopUpMsg.CustomePopupPermission(LoginActivity2.this);

                Button btn_understood = (Button) dialog.findViewById(R.id.btn_understood);

                btn_understood.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        try {
                            // Requests both permissions only when neither is granted. If either
                            // one is already granted, login goes ahead without a request.
                            // Otherwise onRequestPermissionsResult continues the login.
                            if (ContextCompat.checkSelfPermission(LoginActivity2.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(LoginActivity2.this, Manifest.permission.READ_PHONE_STATE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                ActivityCompat.requestPermissions(LoginActivity2.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE},
                                        MY_PERMISSIONS_REQUEST_LOCATIONS);
                            } else {
                                login_function();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dialog.show();

            } else {
                globV.setFirstTimeLaunch(true);
                login_function();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the application and device IDs into MyApplication and logs the login_pb Firebase
     * event. It then sends the fields captured at click time through AccountLoginTask2; the result
     * arrives in OnApiResult.
     */
    public void login_function() {
        // ======================================================
        // Get applicationid and deviceid
        MyApplication.getApplicationData(getApplicationContext());
        MyApplication.getDeviceID(getApplicationContext());

        AddFirebaseEventCustom.LogFirebaseEventWithName(this, "login_pb");

        new AccountLoginTask2(LoginActivity2.this, true) {

            @Override
            public void OnApiResult(int httpCode, final int resultCode, final String Message) {

                // resultCode 1 is success: it stops the application timer, leaves guest mode, sets
                // the login flags, and opens the landing screen with CLEAR_TOP before finishing.
                if (resultCode == 1) {

                    globV.stopTimer();
                    
                    //  **************************************************************************
                    //    Finish current activity and go to the landing activity
                    //  **************************************************************************

                    globV.setGuestMode(false);
                    globV.setLogin(true);
                    globV.setFbLogin(true);
                    MyApplication.guest_login = true;

                    Context context = getApplicationContext();
                    Intent i = new Intent(context, FirstLandingActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else if (resultCode == 2) {

                    PopUpMsg.DialogServerMsg(LoginActivity2.this, getString(R.string.alert),
                            getString(R.string.network_problem));

                } else if (Message == null) {

                    PopUpMsg.DialogServerMsg(LoginActivity2.this, getString(R.string.alert),
                            getString(R.string.network_problem));

                } else {

                    // StatusCode comes from the login task and is combined with the HTTP code to
                    // choose an action. StatusCode 3 with 401 offers sign-up. StatusCode 2 with
                    // 404 offers sign-up with the typed email and password passed as extras.
                    // StatusCode 1 with 401 offers password recovery. Any other pair shows the
                    // server message as it is.
                    if (StatusCode == 3 && httpCode == 401) {
                        PopUpMsg.msgWithCustomAction2New(LoginActivity2.this, "", Message, getString(R.string.sign_up_string), getString(R.string.no),
                                new Intent(LoginActivity2.this, SignupActivity.class));
                    } else if (StatusCode == 2 && httpCode == 404) {
                        PopUpMsg.msgWithCustomAction2New(LoginActivity2.this, "", Message, getString(R.string.sign_up_string), getString(R.string.no),
                                new Intent(LoginActivity2.this, SignupActivity.class).putExtra("EMAIL", L_email).putExtra("PASSWORD", L_pass));

                    } else if (StatusCode == 1 && httpCode == 401) {
                        PopUpMsg.msgWithCustomAction2New(LoginActivity2.this, getString(R.string.alert), Message, getString(R.string.Forgot_Password), getString(R.string.close_string),
                                new Intent(LoginActivity2.this, ForgotPasswordEmailActivity.class));

                    } else {
                        //  A catch all error message from server
                        
                        PopUpMsg.DialogServerMsg(LoginActivity2.this, getString(R.string.alert), Message);

                    }
                }
            }
        }.callApi(L_email, L_pass);
    }


    /**
     * Overrides Activity.setIntent so that it launches the given intent in a fresh task (NEW_TASK
     * and CLEAR_TASK) and finishes this activity, rather than replacing the stored intent.
     * GPlusLogin relies on this to clear the back stack on success.
     */
    @Override
    public void setIntent(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    // =======================================================
    // Set language
    public void setLocale(String lang) {
        try {
            Locale localeNew;
            if (lang.equals("zh")) {
                localeNew = new Locale("zh", "CN", "CN");
            } else if (lang.equals("zhTw")) {
                localeNew = new Locale("zh", "TW", "TW");
            } else {
                localeNew = new Locale(lang);
            }

            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = localeNew;

            res.updateConfiguration(conf, dm);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // ======================================================
    // auto refresh resume
    public void nextResume() {
        setReferrer();
        btnaddReferrer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (MyApplication.SU_referrer.equals("")) {
                    customeDialogInputReferrer(LoginActivity2.this, getResources().getString(R.string.add_referrer_email_title), getResources().getString(R.string.your_friend_s_email));
                } else {
                    MyApplication.SU_referrer = "";
                }
                setReferrer();
            }
        });

        addReferButtonIndicator.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                btnaddReferrer.performClick();
            }
        });

    }

    /**
     * Builds the referrer input dialog from the report-dialog layout. It is 75% of the screen
     * width, for example 810 px on a 1080 px wide screen, with the content pushed down by half the
     * icon size. Example: an 80 px icon gives a 40 px top margin and a 50 px top padding.
     */
    public void customeDialogInputReferrer(final Activity context, String Title, String Message) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custome_report_dialog);
            dialog.setCanceledOnTouchOutside(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            float width = context.getResources().getDisplayMetrics().widthPixels;
            dialog.getWindow().setLayout((int) (0.75 * width), WindowManager.LayoutParams.WRAP_CONTENT);

            // Set animation
            dialog.getWindow().getAttributes().windowAnimations = R.style.pdlg_default_animation;

            // Set content view margin
            LinearLayout ll_content = (LinearLayout) dialog.findViewById(R.id.ll_content);
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            contentParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.pdlg_icon_size) / 2, 0, 0);
            ll_content.setLayoutParams(contentParams);
            ll_content.setPadding(0, (int) (context.getResources().getDimensionPixelSize(R.dimen.pdlg_icon_size) * 1.25 / 2), 0, context.getResources().getDimensionPixelSize(R.dimen.pdlg_space_1_0x));

            int margin = context.getResources().getDimensionPixelSize(R.dimen.pdlg_space_1_0x);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, 0);

            // Set icon
            ImageView iv_icon = (ImageView) dialog.findViewById(R.id.iv_icon);
            int iconResId = R.drawable.pencil;
            iv_icon.setImageResource(iconResId);

            // Set title and text
            ((TextView) dialog.findViewById(R.id.tv_message)).setText(Message);
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(Title);

            final EditText editText = (EditText) dialog.findViewById(R.id.report_message);
            editText.setLayoutParams(params);
            editText.setHint(context.getResources().getString(R.string.your_friend_s_email));

            // Set buttons
            final Button btnAdd = ((Button) dialog.findViewById(R.id.report_now));
            btnAdd.setText(context.getResources().getString(R.string.add_string));
            btnAdd.setTextColor(context.getResources().getColor(R.color.pdlg_color_white));
            btnAdd.setBackgroundDrawable(PopUpMsg.makeSelector(context, context.getResources().getColor(R.color.brametor_accent_color)));
            btnAdd.setLayoutParams(params);
            // Enables Add only while the trimmed text is non-empty. The button starts enabled
            // until the first edit, so the click handler checks for empty text again.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = editText.getText().toString().trim();

                    if (text.equals("")) {
                        btnAdd.setEnabled(false);
                    } else {
                        btnAdd.setEnabled(true);
                    }
                }
            });
            // The referrer is stored as typed, untrimmed, even though emptiness is checked on the
            // trimmed text. The dialog is then dismissed and nextResume updates the screen.
            btnAdd.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    String text = editText.getText().toString().trim();

                    if (text.equals("")) {
                        editText.setError(context.getResources().getString(R.string.email_validation_dialog));
                        editText.requestFocus();
                        return;
                    }

                    MyApplication.SU_referrer = editText.getText().toString();
                    dialog.dismiss();
                    nextResume();
                }
            });

            Button btnCancel = ((Button) dialog.findViewById(R.id.close_report));
            btnCancel.setText(context.getResources().getString(R.string.close));
            btnCancel.setTextColor(context.getResources().getColor(R.color.pdlg_color_white));
            btnCancel.setBackgroundDrawable(PopUpMsg.makeSelector(context, context.getResources().getColor(R.color.button_dismiss)));
            btnCancel.setLayoutParams(params);
            btnCancel.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the referrer button between two states. With no referrer it shows the "Add
     * referrer" label and a forward arrow on the indicator. With a referrer it shows the stored
     * email with a small close drawable, 20 px start padding, and a clear icon on the indicator.
     */
    private void setReferrer() {
        if (MyApplication.SU_referrer.equals("")) {
            btnaddReferrer.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            btnaddReferrer.setPaddingRelative(0, 0, 0, 0);
            btnaddReferrer.setText(getString(R.string.Add_referrer));
            btnaddReferrer.setTextColor(getResources().getColor(R.color.white));
            addReferButtonIndicator.setBackgroundResource(R.drawable.ic_menu_forward);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.close_gray_small);

            drawable.setBounds(0, 0, 0, 0);
            btnaddReferrer.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            btnaddReferrer.setPaddingRelative(20, 0, 0, 0);
            btnaddReferrer.setText(MyApplication.SU_referrer);
            btnaddReferrer.setTextColor(getResources().getColor(R.color.white));
            addReferButtonIndicator.setBackgroundResource(R.drawable.clear_btn_gray);
        }
    }


    // ====================================================================================================
    // ====================================================================================================
    // Google Login
    // ====================================================================================================
    // ====================================================================================================

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());

        if (result.isSuccess()) {
            try {

                GoogleSignInAccount acct = result.getSignInAccount();
                Log.e(TAG, "display name: " + acct.getDisplayName());

                gPlusProfileName = acct.getDisplayName();
                if (acct.getPhotoUrl() != null && !acct.getPhotoUrl().equals("")) {
                    gPlusProfileImage = acct.getPhotoUrl().toString();
                } else {
                    gPlusProfileImage = "";
                }

                gPlusProfileEmail = acct.getEmail();
                gPlusProfileUrl = "";
                gPlusProfileID = acct.getId();


                Log.e(TAG,
                        " \n Google Plus Information \n Name: " + gPlusProfileName + ", \n " +
                                "Plus Profile Link: " + gPlusProfileUrl + ", \n " +
                                "Plus Profile Id: " + gPlusProfileID + ", \n " +
                                "Account email: " + gPlusProfileEmail + ", \n " +
                                "Image: " + gPlusProfileImage + ", \n " +
                                "Family Name: " + acct.getFamilyName() + ", \n " +
                                "Given Name: " + acct.getGivenName() + ", \n " +
                                "Granted Scopes: " + acct.getGrantedScopes());

                GPlusLogin();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the application data, country and device ID, then sends the Google profile fields to
     * AccountGPlusLoginTask2. The task's OnApiResult decides the next screen.
     */
    public void GPlusLogin() {
        try {

            // ======================================================
            // Get applicationid, deviceid, and nationality country
            MyApplication.getApplicationData(this.getApplicationContext());
            SimCardUtil.getMobileCountry(this.getApplicationContext());
            MyApplication.getDeviceID(this.getApplicationContext());

            AddFirebaseEventCustom.LogFirebaseEventWithName(this, "login_pb");

            new AccountGPlusLoginTask2(LoginActivity2.this, true) {

                @Override
                public void OnApiResult(int httpCode, int resultCode, String Message) {

                    if (resultCode == 1) {

                        try {

                            // After a successful login, an account whose response email is "" is
                            // sent to AddEmailActivity. A null or non-empty email logs in fully
                            // and opens the landing screen in a fresh task through the overridden
                            // setIntent.
                            if (getResponseEmail() != null) {
                                if (getResponseEmail().equals("")) {
                                    Intent intent = new Intent(getApplicationContext(), AddEmailActivity.class);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    
                                    //  **************************************************************************
                                    //    Finish current activity and go to the landing activity
                                    //  **************************************************************************

                                    globV.setGuestMode(false);
                                    globV.setLogin(true);
                                    globV.setGPlusLogin(true);
                                    MyApplication.guest_login = true;

                                    Intent intent = new Intent(getApplicationContext(), FirstLandingActivity.class);
                                    setIntent(intent);
                                    finish();
                                }
                            } else {
                                
                                //  **************************************************************************
                                //    Finish current activity and go to the landing activity
                                //  **************************************************************************

                                globV.setGuestMode(false);
                                globV.setLogin(true);
                                globV.setGPlusLogin(true);
                                MyApplication.guest_login = true;

                                Intent intent = new Intent(getApplicationContext(), FirstLandingActivity.class);
                                setIntent(intent);
                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (Message == null) {

                        PopUpMsg.DialogServerMsg(LoginActivity2.this, getString(R.string.alert),
                                getString(R.string.network_problem));

                    } else {

                        PopUpMsg.DialogServerMsg(LoginActivity2.this, getString(R.string.alert), Message);

                    }
                }

            }.callApi(gPlusProfileName, gPlusProfileUrl, gPlusProfileID, gPlusProfileEmail, gPlusProfileImage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // ====================================================================================================
    // Facebook Login
    // ====================================================================================================

    public void fbLogin() {
        loginButton.performClick(); // Invisible Facebook Button
        loginButton.setReadPermissions(Arrays.asList("public_profile, email"));

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                Log.e("FACEBOOK_LOGIN", "onSuccess Callback");
                // After Facebook login succeeds, fetches the user's own profile with the requested
                // fields. If there is no error, it passes the JSON as a string to FbLogin and then
                // logs the Facebook session out, so the next attempt starts a fresh Facebook
                // login.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {

                                // A Graph API error ends the attempt: the spinner from
                                // onActivityResult is dismissed and a generic Facebook error
                                // dialog is shown.
                                if (response.getError() != null) {

                                    if (dialog != null)
                                        dialog.dismiss();

                                    Log.e("Facebook Login Error", "Error Msg: " + response.getError().getErrorMessage() +
                                            "\nError recovery: " + response.getError().getErrorRecoveryMessage());

                                    PopUpMsg.DialogServerMsg(LoginActivity2.this, "Alert",
                                            getResources().getString(R.string.facebook_login_error));

                                } else {
                                    try {

                                        Log.e("FACEBOOK_LOGIN", "successful get info" + object.toString(2));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    FbLogin(object.toString());
                                    // Clear the Facebook session
                                    logout();
                                }
                            }
                        });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,link,first_name,last_name,gender,locale,timezone," +
                        "verified,updated_time");

                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

                Toast.makeText(ctx, getResources().getString(R.string.facebook_login_cancel), Toast.LENGTH_SHORT).show();
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onError(FacebookException error) {

                Toast.makeText(ctx, getResources().getString(R.string.facebook_login_error), Toast.LENGTH_SHORT).show();

                Log.e("FACEBOOK_LOGIN", "ON_ERROR: " + error.getMessage());
                error.printStackTrace();

                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    /**
     * Sends the Facebook profile JSON to AccountFBLoginTask2, but only when a non-empty push token
     * exists. Otherwise it shows the network-problem dialog without calling the server.
     */
    public void FbLogin(final String object) {
        MyApplication.getDeviceID(this.getApplicationContext());
        MyApplication.getApplicationData(this.getApplicationContext());
        SimCardUtil.getMobileCountry(this.getApplicationContext());
        String push_token = FirebaseInstanceId.getInstance().getToken();
        AddFirebaseEventCustom.LogFirebaseEventWithName(this, "login_pb");

        if (push_token != null && !push_token.equals("")) {

            new AccountFBLoginTask2(ctx, false) {
                @Override
                public void OnApiResult(int httpCode, int resultCode, String Message) {

                    if (resultCode == 1) {
                        
                        //  **************************************************************************
                        //    Finish current activity and go to the landing activity
                        //  **************************************************************************

                        if (getResponseEmail().equals("")) {
                            Intent intent = new Intent(LoginActivity2.this, AddEmailActivity.class);
                            startActivity(intent);
                            finish();

                        } else {
                            Log.e("LoginUsingFB1", "yeah Using Facebook 1");
                            MyApplication.CheckGpsOnorOffUsingLoginFB = true;
                            globV.setGuestMode(false);
                            globV.setLogin(true);
                            globV.setFbLogin(true);
                            MyApplication.guest_login = true;

                            Context context = getApplicationContext();
                            Intent i = new Intent(context, FirstLandingActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    } else {

                        // On failure the spinner is dismissed first, then the dialog is chosen
                        // from StatusCode and the HTTP code. 401 and 404 with StatusCode 3 or 2
                        // offer sign-up. 409 with StatusCode 1 offers password recovery, with 2
                        // offers sign-up, and with 3 shows the message. Anything else shows the
                        // server message.
                        if (dialog != null)
                            dialog.dismiss();

                        if (Message == null) {
                            PopUpMsg.DialogServerMsg(LoginActivity2.this, getString(R.string.alert),
                                    getString(R.string.network_problem));

                        } else if (StatusCode == 3 && httpCode == 401) {
                            PopUpMsg.msgWithCustomAction2New(LoginActivity2.this, "", Message, getString(R.string.sign_up_string), getString(R.string.no),
                                    new Intent(LoginActivity2.this, SignupActivity.class));

                        } else if (StatusCode == 2 && httpCode == 404) {
                            PopUpMsg.msgWithCustomAction2New(LoginActivity2.this, "", Message, getString(R.string.sign_up_string), getString(R.string.no),
                                    new Intent(LoginActivity2.this, SignupActivity.class));

                        } else if (StatusCode == 1 && httpCode == 409) {
                            PopUpMsg.msgWithCustomAction2New(LoginActivity2.this, getString(R.string.alert), Message, getString(R.string.forget_password), getString(R.string.close_string),
                                    new Intent(LoginActivity2.this, ForgotPasswordEmailActivity.class));

                        } else if (StatusCode == 2 && httpCode == 409) {
                            PopUpMsg.msgWithCustomAction2New(LoginActivity2.this, getString(R.string.alert), Message, getString(R.string.sign_up_string), getString(R.string.close_string),
                                    new Intent(LoginActivity2.this, SignupActivity.class));

                        } else if (StatusCode == 3 && httpCode == 409) {
                            PopUpMsg.DialogServerMsg(LoginActivity2.this, getString(R.string.alert), Message);

                        } else {
                            PopUpMsg.DialogServerMsg(LoginActivity2.this, getString(R.string.alert), Message);
                        }
                    }
                }
            }.callApi(object);
        } else {
            PopUpMsg.DialogServerMsg(LoginActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
        }
    }

    /**
     * Ends the Facebook SDK session through LoginManager. The Graph callback calls it right after
     * handing the profile to FbLogin.
     */
    public void logout() {
        LoginManager.getInstance().logOut();
    }
}
