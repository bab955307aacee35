/*
 * Runs the sign-up screen: an email form plus Google and Facebook sign-in, with results kept in
 * shared MyApplication state and globV flags. The email path runs from the sign-up button through
 * the field checks to processSignUp, which may first explain and request location and phone-state
 * permissions. It then reaches TermAndCondotion, whose agree button calls sign_up_function and the
 * account API. Google sign-in comes back through onActivityResult to handleSignInResult and
 * GPlusLogin, and Facebook comes back through the same onActivityResult into the callback
 * registered in fbLogin, then FbLogin. Each of the three sign-up buttons first needs a Firebase
 * instance token, and each successful path ends by opening FirstLandingActivity or
 * AddEmailActivity and finishing.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import com.brametor.android.task.account.AccountSignUpTask2;
import com.brametor.android.task.account.ResetPasswordTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.CustomScrollView.CustomScrollView;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ShowToUpViewKeyboard.ShowToUpViewKeyboard;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.TabletOrPhone.TabletOrPhone;
import com.brametor.android.utilities.TipsWindow;

import java.util.Arrays;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, ConstantUtil {
    /**
     * Request code for the Google sign-in intent. onActivityResult compares against it to send the
     * result to handleSignInResult instead of the progress-spinner branch used for other results.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final String TAG = "GoogleLoginActivity2";
    /**
     * Request code for the location and phone-state permission request made from processSignUp.
     * onRequestPermissionsResult matches it and then shows the terms dialog.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATIONS = 999;
    RelativeLayout rootView;
    public EditText txtUsername, txtEmail, txtPhone;
    public TextInputEditText txtPassword;
    public TextInputLayout txt_password_layout;
    public TextView txtCountry;
    public CallbackManager callbackManager;
    InputMethodManager imm;
    Context ctx;
    /**
     * Hidden Facebook button that fbLogin clicks on behalf of the visible fb_login image, so the
     * SDK's own login flow and callback are used.
     */
    public LoginButton loginButton;
    ImageView fb_login, btnClose, google_login;
    public TextView already_have_an_account_login;
    public LinearLayout ly;
    public TextView addRefer;
    public EditText txtReferEmail;
    public TextView txtRefer;
    /**
     * Spinner shown when a non-Google activity result comes back OK. The Facebook cancel, error
     * and Graph-error callbacks and the failure branch of FbLogin dismiss it, and successful paths
     * finish the activity instead.
     */
    ProgressDialog dialog;
    /**
     * Created here only so the button handlers can call its onTokenRefresh directly when no
     * Firebase token is available yet.
     */
    MyInstanceIDListenerService myInstanceIDListenerService = new MyInstanceIDListenerService();
    MyApplication globV;
    GoogleApiClient googleApiClient;
    /**
     * Profile values copied from the Google account in handleSignInResult and sent by GPlusLogin
     * in this order: name, profile URL, id, email, image.
     */
    public String gPlusProfileName;
    public String gPlusProfileUrl;
    public String gPlusProfileID;
    public String gPlusProfileEmail;
    public String gPlusProfileImage;
    private String url = "";
    Button addReferButtonIndicator, addrefer;
    /**
     * Language code chosen in onCreate. Both Chinese variants store zh here, and TermAndCondotion
     * uses that to pick the terms page. script holds Hans or Hant for the named Chinese codes and
     * the system script in the default case.
     */
    private String lang;
    private String script;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup_page);

        try {
            // Portrait is requested below API 26 and above it. On API 26 itself neither branch
            // runs, so no orientation is requested there.
            if (Build.VERSION.SDK_INT < 26) {
                this.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
            } else {
                if (Build.VERSION.SDK_INT > 26) {
                    this.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = this.getWindow();
            View decor = this.getWindow().getDecorView();
            // From API 23 the status bar turns white and SYSTEM_UI_FLAG_LIGHT_STATUS_BAR switches
            // its icons to a dark colour so they stay visible on it. Older levels keep the plain
            // visible bar, since that flag and setStatusBarColor's light pairing aren't available
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Both custom scroll views have scrolling turned off, so the form can't be scrolled by
            // the user. A missing view only logs the exception and the rest of onCreate still
            // runs.
            CustomScrollView scrollView = findViewById(R.id.scrollcustome_signup);
            scrollView.setEnableScrolling(false);

            CustomScrollView scroll = findViewById(R.id.scroll_signup);
            scroll.setEnableScrolling(false);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // ctx is the application context, used later for the Facebook toasts and the Facebook
        // login task. globV is the same object cast to MyApplication and holds the login, guest
        // and first-launch flags.
        ctx = getApplicationContext();
        globV = (MyApplication) getApplicationContext();
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);


        try {

            // The saved app language picks the locale. Each listed code maps to itself, while zhTw
            // is stored in lang as zh with script Hant so that lang alone reads as Chinese. Any
            // code not listed falls to the system locale in the default branch.
            String langCode = globV.getMyLocale();
            switch (langCode) {
                case "en":
                    lang = "en";
                    setLocale(lang);
                    break;
                case "de":
                    lang = "de";
                    setLocale(lang);
                    break;
                case "es":
                    lang = "es";
                    setLocale(lang);
                    break;
                case "ja":
                    lang = "ja";
                    setLocale(lang);
                    break;
                case "sk":
                    lang = "sk";
                    setLocale(lang);
                    break;
                case "pt":
                    lang = "pt";
                    setLocale(lang);
                    break;
                case "it":
                    lang = "it";
                    setLocale(lang);
                    break;
                case "cs":
                    lang = "cs";
                    setLocale("cs");
                    break;
                case "fr":
                    lang = "fr";
                    setLocale(lang);
                    break;
                case "ru":
                    lang = "ru";
                    setLocale(lang);
                    break;
                case "th":
                    lang = "th";
                    setLocale(lang);
                    break;
                case "zh":
                    lang = "zh";
                    script = "Hans";
                    setLocale(lang);
                    break;
                case "zhTw":
                    lang = "zh";
                    script = "Hant";
                    setLocale("zhTw");
                    break;
                default:
                    // The system locale is read from the locale list on API 24 and up and from the
                    // single locale field before that. A Chinese language with script Hans becomes
                    // zh, and any other script, including none at all, becomes zhTw. Example:
                    // system zh with script Hant calls setLocale("zhTw"), while fr calls
                    // setLocale("fr").
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                            script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                        } else {
                            lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                            script = LocaleUtility.getScript(Locale.getDefault());
                        }
                        if (lang.equals("zh")) {
                            if (script.equals("Hans"))
                                setLocale("zh");
                            else
                                setLocale("zhTw");
                        } else {
                            setLocale(lang);
                        }
                    } catch (Exception e) {
                        // If the first detection throws, the same detection runs once more. A
                        // second failure reaches the outer catch, which only logs it.
                        e.printStackTrace();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                            script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                        } else {
                            lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                            Locale locale = Resources.getSystem().getConfiguration().locale;
                            script = LocaleUtility.getScript(Locale.getDefault());
                        }

                        if (lang.equals("zh")) {
                            if (script.equals("Hans"))
                                setLocale("zh");
                            else
                                setLocale("zhTw");
                        } else {
                            setLocale(lang);
                        }
                    }
                    break;

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // initialise google sign in account
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends connection failures to onConnectionFailed. The options ask for the email so
        // handleSignInResult can read it from the account.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        google_login = findViewById(R.id.google_login);


        // The callback manager must exist before fbLogin registers its callback, because
        // onActivityResult forwards every result to it.
        callbackManager = CallbackManager.Factory.create();
        FacebookSdk.sdkInitialize(getApplicationContext());

        rootView = findViewById(R.id.rootView);

        //user information text fields
        txtUsername = findViewById(R.id.txt_username);
        txtPassword = findViewById(R.id.txt_password);
        txtEmail = findViewById(R.id.txt_email);
        txtPhone = findViewById(R.id.txt_phone);
        txtCountry = findViewById(R.id.txt_country);
        btnClose = findViewById(R.id.close_btn_login);
        addrefer = findViewById(R.id.addReferr);
        addReferButtonIndicator = findViewById(R.id.addReferButtonIndicator);
        txt_password_layout = findViewById(R.id.txt_password_layout);


        Typeface iconFont = FontManager.getTypeface(SignupActivity.this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(btnClose, iconFont);


        try {
            // The vertical screen dpi and a fraction, 0.5 on tablets and 0.6 on phones, are passed
            // with the root and bottom layouts to ShowToUpViewKeyboard. Nothing is set up when the
            // bottom layout isn't found, and any exception is only logged.
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float ylocation = dm.ydpi;

            LinearLayout bottom_ll = findViewById(R.id.layout_signup_bottom);
            boolean isTablet = TabletOrPhone.isTablet(SignupActivity.this);


            if (bottom_ll != null) {
                if (isTablet) {
                    ShowToUpViewKeyboard.showToUpViewKeyboard(rootView, bottom_ll,.5f, ylocation, isTablet);
                } else {
                    ShowToUpViewKeyboard.showToUpViewKeyboard(rootView, bottom_ll,.6f, ylocation, isTablet);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The show-password toggle starts hidden and follows the field's content. afterTextChanged
        // sees the new text, so it decides the final state. Example: typing one letter into an
        // empty field enables the toggle, and deleting it disables it again.
        txt_password_layout.setPasswordVisibilityToggleEnabled(false);
        txtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Here s still holds the text from before the edit, so whatever this sets is
                // overwritten by afterTextChanged on the same edit.
                if (!s.toString().equals("")) {
                    txt_password_layout.setPasswordVisibilityToggleEnabled(true);
                } else {
                    txt_password_layout.setPasswordVisibilityToggleEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!s.toString().equals("")) {
                    txt_password_layout.setPasswordVisibilityToggleEnabled(true);
                } else {
                    txt_password_layout.setPasswordVisibilityToggleEnabled(false);

                }
            }
        });

        // Close acts as the back key, so it gets the reverse transition set in onBackPressed.
        btnClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        google_login.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Google sign-in starts only when a Firebase instance token exists. Without one,
                // MyApplication.noNeedSendPushId is set, onTokenRefresh is called directly and the
                // token is read again. If it is still null, the click does nothing visible.
                String token = FirebaseInstanceId.getInstance().getToken();
                if (token != null) {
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
                        String tokenp = FirebaseInstanceId.getInstance().getToken();

                        if (tokenp != null) {
                            try {
                                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                                startActivityForResult(signInIntent, RC_SIGN_IN);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        fb_login = findViewById(R.id.fb_login);
        loginButton = findViewById(R.id.fb_login_button_hide);
        fb_login.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Same token gate as the Google button, ending in fbLogin instead of the sign-in
                // intent.
                String token = FirebaseInstanceId.getInstance().getToken();
                if (token != null) {
                    fbLogin();
                } else {
                    try {
                        MyApplication.noNeedSendPushId = true;
                        myInstanceIDListenerService.onTokenRefresh();
                        String tokenp = FirebaseInstanceId.getInstance().getToken();

                        if (tokenp != null) {
                            fbLogin();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Fills the country field from the SIM through SimCardUtil. onResume later replaces the
        // text with MyApplication.selectedCountry whenever that is set.
        SimCardUtil.setMobileCountry(ctx, txtCountry);

        already_have_an_account_login = findViewById(R.id.already_have_an_account_login);
        try {
            // Builds already_have_an_account plus a space plus login_string and colours only the
            // login part. The span runs from the first index of login_string to that index plus
            // its length. For example, with "Have an account?" and "Log in", the text is 23
            // characters long and the span covers 17 to 23. If login_string also occurred inside
            // the first phrase, that earlier occurrence would be coloured instead.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String login_text = getResources().getString(R.string.already_have_an_account) + " " + getResources().getString(R.string.login_string);
            SpannableString sb_login = new SpannableString(login_text);
            sb_login.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.brametor_accent_color)), login_text.indexOf(getResources().getString(R.string.login_string)), login_text.indexOf(getString(R.string.login_string)) + String.valueOf(getResources().getString(R.string.login_string)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(sb_login);
            already_have_an_account_login.setText(builder, TextView.BufferType.SPANNABLE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        already_have_an_account_login.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {

                    // Opens the login screen on top of this one without finishing it, so back
                    // returns here.
                    Intent in = new Intent(SignupActivity.this, LoginActivity2.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        addRefer = findViewById(R.id.addRefer);
        ImageButton cancelButton = findViewById(R.id.cancelImgBtn);
        txtRefer = findViewById(R.id.referTextChange);
        ly = findViewById(R.id.referredText);
        // A caller may pass EMAIL and PASSWORD extras to prefill the form. Either one may be
        // present without the other.
        if (getIntent().hasExtra("EMAIL")) {
            txtEmail.setText(getIntent().getStringExtra("EMAIL"));
        }
        if (getIntent().hasExtra("PASSWORD")) {
            txtPassword.setText(getIntent().getStringExtra("PASSWORD"));
        }


        ((TextView) findViewById(R.id.btnSignUp)).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The fields are copied into MyApplication's SU_ values before any check, so they
                // are updated even when validation fails. sign_up_function later calls the sign-up
                // task's callApi with no arguments.
                MyApplication.SU_username = txtUsername.getText().toString();
                MyApplication.SU_password = txtPassword.getText().toString();
                MyApplication.SU_email = txtEmail.getText().toString();
                MyApplication.SU_phone = txtPhone.getText().toString();
                String token = FirebaseInstanceId.getInstance().getToken();

                // The checks run in a fixed order and stop at the first failure: username empty,
                // email empty, email not matching Patterns.EMAIL_ADDRESS, password empty, password
                // shorter than six characters. Example: "abc12" has length 5 and shows the popup,
                // while "abc123" passes. Only the length failure uses a popup. The others set an
                // error on the field and focus it.
                if (token != null) {
                    if (MyApplication.SU_username.equals("")) {
                        txtUsername.setError(getString(R.string.please_valid_name));
                        txtUsername.requestFocus();
                        return;
                    } else if (MyApplication.SU_email.equals("")) {
                        txtEmail.setError(getString(R.string.fill_address));
                        txtEmail.requestFocus();
                        return;
                    } else if (!MyApplication.SU_email.matches(Patterns.EMAIL_ADDRESS.toString())) {
                        txtEmail.setError(getString(R.string.email_is_invalid));
                        txtEmail.requestFocus();
                        return;
                    } else if (MyApplication.SU_password.equals("")) {
                        txtPassword.setError(getString(R.string.login_pass_error));
                        txtPassword.requestFocus();
                        return;
                    } else if (MyApplication.SU_password.length() < 6) {
                        PopUpMsg.msgWithOkButtonNew2(SignupActivity.this, getResources().getString(R.string.oops), getResources().getString(R.string.login_pass2_error));
                        return;
                    }


                    // Hides the soft keyboard from whichever view has focus. With no focused view
                    // there is nothing to hide, and processSignUp still runs.
                    View view = SignupActivity.this.getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    processSignUp();
                } else {
                    // With no token yet, this does the same refresh-and-retry as the social
                    // buttons, then the same checks, except that an empty username shows
                    // fill_username instead of please_valid_name. If the token is still missing, a
                    // popup asks the user to try again later or contact support, and nothing is
                    // sent.
                    try {
                        MyApplication.noNeedSendPushId = true;
                        myInstanceIDListenerService.onTokenRefresh();
                        String tokenp = FirebaseInstanceId.getInstance().getToken();

                        if (tokenp != null) {
                            if (MyApplication.SU_username.equals("")) {
                                txtUsername.setError(getString(R.string.fill_username));
                                txtUsername.requestFocus();
                                return;
                            } else if (MyApplication.SU_email.equals("")) {
                                txtEmail.setError(getString(R.string.fill_address));
                                txtEmail.requestFocus();
                                return;
                            } else if (!MyApplication.SU_email.matches(Patterns.EMAIL_ADDRESS.toString())) {
                                txtEmail.setError(getString(R.string.email_is_invalid));
                                txtEmail.requestFocus();
                                return;
                            } else if (MyApplication.SU_password.equals("")) {
                                txtPassword.setError(getString(R.string.login_pass_error));
                                txtPassword.requestFocus();
                                return;
                            } else if (MyApplication.SU_password.length() < 6) {
                                PopUpMsg.msgWithOkButtonNew2(SignupActivity.this, getResources().getString(R.string.oops), getResources().getString(R.string.login_pass2_error));
                                return;
                            }


                            View view = SignupActivity.this.getCurrentFocus();
                            if (view != null) {
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }

                            processSignUp();
                        } else {
                            PopUpMsg.openEmail(SignupActivity.this, getResources().getString(R.string.oops), "Please try again later or contact support");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        //set click event of referrer dialog box
        addRefer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // addRefer opens DialogBoxFunction, which checks the email against
                // MyApplication.emailPattern. The addrefer button's dialog only rejects blank
                // input.
                DialogBoxFunction();
            }
        });
        //hide the referrer row and show the add referrer button again
        cancelButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clearing the referrer swaps the referrer row back for the addRefer link and
                // resets the addrefer button to its empty state through setReferrer. SU_referrer
                // must be emptied before that call, since setReferrer reads it.
                ly.setVisibility(View.INVISIBLE);
                addRefer.setVisibility(View.VISIBLE);
                MyApplication.SU_referrer = "";
                setReferrer();
            }
        });

        txtCountry.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // onResume shows MyApplication.selectedCountry in txtCountry when this screen
                // comes back from the country screen.
                Intent in = new Intent(getApplicationContext(), countrySelectionActivity.class);
                startActivity(in);
            }
        });
        //add referrers in signup activity
        addrefer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // This is a toggle. With no referrer it opens the input dialog. With a referrer it
                // clears it and hides the referrer row. setReferrer runs right away, so while the
                // dialog is open the button still shows the empty state. nextResume refreshes it
                // once the dialog saves.
                if (MyApplication.SU_referrer.equals("")) {
                    customeDialogInputReferrer(SignupActivity.this, getResources().getString(R.string.add_referrer_email_title), getResources().getString(R.string.your_friend_s_email));
                } else {
                    MyApplication.SU_referrer = "";
                    ly.setVisibility(View.INVISIBLE);
                    addRefer.setVisibility(View.VISIBLE);
                }
                setReferrer();
            }
        });
        MyApplication.fromSignUpLogin = true;
        MyApplication.fromSignUpLoginPet = true;

        //set the country id where Sim card is in available
        try {
            // The SIM lookup only runs when no country id is stored yet. SIM 1 wins over SIM 2,
            // and with neither it falls back to SimCardUtil.getMobileCountryID. sign_up_function
            // repeats this fallback and stores its result just before the request.
            if (MyApplication.selectedCountryID == null || MyApplication.selectedCountryID.equals("")) {
                String sim_1_countryId = SimCardUtil.getMobileCountryIDSIM1(SignupActivity.this);
                String sim_2_countryId = SimCardUtil.getMobileCountryIDSIM2(SignupActivity.this);

                //set country id according to priority
                if (!sim_1_countryId.equals("")) {
                    MyApplication.selectedCountryID = sim_1_countryId;
                } else if (!sim_2_countryId.equals("")) {
                    MyApplication.selectedCountryID = sim_2_countryId;
                } else {
                    SimCardUtil.getMobileCountryID(SignupActivity.this);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Granted or refused, the terms dialog follows, so refusing location or phone-state access
        // doesn't stop sign-up. An empty result array from a cancelled request takes the same
        // path. Other request codes go to the base class.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATIONS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TermAndCondotion();
                } else {
                    TermAndCondotion();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Maps zh to Chinese with region and variant CN, zhTw to Chinese with region and variant TW,
     * and any other code to a language-only locale. It rewrites the resources' configuration in
     * place, so strings read afterwards, such as validation messages and dialog text, come from
     * that locale. Any exception is only logged and the previous locale stays.
     */
    public void setLocale(String lang) {
        try {
            Locale myLocale = null;
            if (lang.equals("zh"))
                myLocale = new Locale("zh", "CN", "CN");
            else if (lang.equals("zhTw"))
                myLocale = new Locale("zh", "TW", "TW");
            else
                myLocale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This dialog fills the referrer row on screen and keeps the email in
     * MyApplication.SU_referrer, which sign-up sends.
     */
    public void DialogBoxFunction() {
        // A new Dialog is built on each call, and txtReferEmail is pointed at its email field so
        // the submit handler always reads the dialog currently shown.
        final Dialog referrerDialog = new Dialog(this);
        referrerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        referrerDialog.setContentView(R.layout.dialog_referrer);

        txtReferEmail = referrerDialog.findViewById(R.id.dialog_txt_email);
        Button submitbutton = referrerDialog.findViewById(R.id.btn_submit);
        submitbutton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // An empty entry and one not matching MyApplication.emailPattern show the same
                // error and keep the dialog open. On success, the email goes into txtRefer and
                // SU_referrer, the addrefer button is redrawn, the referrer row replaces the
                // addRefer link, and the dialog closes.
                String enteredemail = txtReferEmail.getText().toString();
                if (enteredemail.equals("")) {
                    txtReferEmail.setError(getString(R.string.email_is_invalid));
                    txtReferEmail.requestFocus();
                    return;
                } else if (!enteredemail.matches(MyApplication.emailPattern)) {

                    txtReferEmail.setError(getString(R.string.email_is_invalid));
                    txtReferEmail.requestFocus();

                    return;
                }

                txtRefer.setText(enteredemail);
                MyApplication.SU_referrer = enteredemail;
                setReferrer();
                addRefer.setVisibility(View.INVISIBLE);
                ly.setVisibility(View.VISIBLE);
                referrerDialog.dismiss();
            }
        });
        TextView cancelbutton = referrerDialog.findViewById(R.id.btn_cancel);
        cancelbutton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                referrerDialog.dismiss();
            }
        });
        referrerDialog.show();
    }

    /**
     * Builds the referrer input dialog from the custome_report_dialog layout. On Add, it stores
     * the text as MyApplication.SU_referrer and calls nextResume to redraw the addrefer button.
     * Unlike DialogBoxFunction, it doesn't check the email format or show the referrer row. Any
     * exception during setup is logged and no dialog appears.
     */
    public void customeDialogInputReferrer(final Activity context, String title, String message) {
        try {
            //set dialog box custom
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custome_report_dialog);
            dialog.setCanceledOnTouchOutside(true);
            Color col = new Color();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(col.TRANSPARENT));
            DisplayMetrics displaymetrics = new DisplayMetrics();
            displaymetrics = context.getResources().getDisplayMetrics();
            int screenWidth = displaymetrics.widthPixels;
            // The dialog is three quarters of the screen width, with its height wrapping the
            // content. For a 1080-pixel-wide screen that is 810 pixels, truncated to an int.
            dialog.getWindow().setLayout((int) (screenWidth * .75), LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.pdlg_default_animation;

            LinearLayout content = dialog.findViewById(R.id.ll_content);

            FrameLayout.LayoutParams margin = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The content block is pushed down by half the icon size and padded on top by 1.25
            // times half of it, with bottom padding of one spacing unit. Example: with a 96-pixel
            // icon the top margin is 48 and the top padding is 60.
            margin.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.pdlg_icon_size) / 2, 0, 0);
            content.setLayoutParams(margin);
            content.setPadding(0, (int) (context.getResources().getDimensionPixelSize(R.dimen.pdlg_icon_size) * 1.25 / 2), 0,
                    context.getResources().getDimensionPixelSize(R.dimen.pdlg_space_1_0x));

            int marginsL = context.getResources().getDimensionPixelSize(R.dimen.pdlg_space_1_0x);

            final LinearLayout.LayoutParams textviewP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textviewP.setMargins(marginsL, marginsL, marginsL, 0);

            ImageView iv_icon = dialog.findViewById(R.id.iv_icon);
            iv_icon.setImageResource(R.drawable.pencil);

            TextView messageTV = (TextView) dialog.findViewById(R.id.tv_message);
            messageTV.setText(message);

            TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
            titleTv.setText(title);

            final EditText editText = (EditText) dialog.findViewById(R.id.report_message);
            editText.setLayoutParams(textviewP);
            editText.setHint(context.getResources().getString(R.string.your_friend_s_email));

            final Button btnAdd = (Button) dialog.findViewById(R.id.report_now);
            btnAdd.setText(context.getResources().getString(R.string.add_string));
            btnAdd.setTextColor(context.getResources().getColor(R.color.pdlg_color_white));
            btnAdd.setBackgroundDrawable(PopUpMsg.makeSelector(context, context.getResources().getColor(R.color.brametor_accent_color)));
            btnAdd.setLayoutParams(textviewP);

            // The Add button's enabled state follows whether the trimmed text is blank. It starts
            // enabled until the first edit, so the click handler checks blank input again.
            editText.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if (editText.getText().toString().trim().equals("")) {
                        btnAdd.setEnabled(false);
                    } else {
                        btnAdd.setEnabled(true);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });


            btnAdd.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // A blank or spaces-only entry shows email_validation_dialog and keeps the
                    // dialog open. Otherwise the text is stored exactly as typed, without
                    // trimming, before the dialog closes.
                    if (editText.getText().toString().trim().equals("")) {
                        editText.setError(context.getResources().getString(R.string.email_validation_dialog));
                        editText.requestFocus();
                    } else {
                        MyApplication.SU_referrer = editText.getText().toString();
                        dialog.dismiss();
                        nextResume();
                    }

                }
            });

            Button closeBtn = (Button) dialog.findViewById(R.id.close_report);
            closeBtn.setText(context.getResources().getString(R.string.close));
            closeBtn.setTextColor(context.getResources().getColor(R.color.pdlg_color_white));
            closeBtn.setBackgroundDrawable(PopUpMsg.makeSelector(context, context.getResources().getColor(R.color.button_dismiss)));
            closeBtn.setLayoutParams(textviewP);
            closeBtn.setOnClickListener(new OnSingleClickListener() {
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
     * Redraws the addrefer button from MyApplication.SU_referrer alone. When it is empty, the
     * button shows the Add_referrer label, no end icon, no padding and a forward indicator.
     * Otherwise it shows the email, a small clear icon at the end, 20 pixels of start padding and
     * a clear indicator. Callers must set SU_referrer first.
     */
    private void setReferrer() {
        Drawable input_text_clear;
        if (MyApplication.SU_referrer.equals("")) {
            addrefer.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            addrefer.setPaddingRelative(0, 0, 0, 0);
            addrefer.setText(getString(R.string.Add_referrer));
            addrefer.setTextColor(getResources().getColor(R.color.white));
            addReferButtonIndicator.setBackgroundResource(R.drawable.ic_menu_forward);
        } else {
            input_text_clear = getResources().getDrawable(R.drawable.close_gray_small);
            input_text_clear.setBounds(0, 0, 0, 0);
            addrefer.setCompoundDrawablesWithIntrinsicBounds(null, null, input_text_clear, null);
            addrefer.setPaddingRelative(20, 0, 0, 0);
            addrefer.setText(MyApplication.SU_referrer);
            addrefer.setTextColor(getResources().getColor(R.color.white));
            addReferButtonIndicator.setBackgroundResource(R.drawable.clear_btn_gray);
        }
    }


    /**
     * Redraws the button, then replaces its click listener with the same add-or-clear toggle set
     * in onCreate. It also makes the indicator forward its clicks to addrefer, so tapping either
     * one after a referrer is added clears it, and tapping again opens the dialog.
     */
    public void nextResume() {
        setReferrer();
        addrefer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (MyApplication.SU_referrer.equals("")) {
                    customeDialogInputReferrer(SignupActivity.this, getResources().getString(R.string.add_referrer_email_title), getResources().getString(R.string.your_friend_s_email));
                } else {
                    MyApplication.SU_referrer = "";
                    ly.setVisibility(View.INVISIBLE);
                    addRefer.setVisibility(View.VISIBLE);
                }
                setReferrer();
            }
        });
        addReferButtonIndicator.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                addrefer.performClick();
            }
        });
    }


    /**
     * On the first call, while globV's first-launch flag is false, it sets the flag and shows the
     * permission explainer. That dialog's Understood button leads to the permission request or
     * straight to TermAndCondotion. Later calls set the flag again and go directly to the terms
     * dialog. The account request itself only starts from the terms dialog's agree button.
     */
    public void processSignUp() {
        try {

            Boolean guest_login = globV.getFirstTimeLaunch();
            try {

                if (guest_login == false) {
                    globV.setFirstTimeLaunch(true);
                    final Dialog appPermissionDialog = PopUpMsg.CustomePopupPermission(SignupActivity.this);

                    Button understood = appPermissionDialog.findViewById(R.id.btn_understood);
                    understood.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            appPermissionDialog.dismiss();

                            try {
                                // The request goes out when either permission is missing. The
                                // terms dialog is then reached through onRequestPermissionsResult
                                // with MY_PERMISSIONS_REQUEST_LOCATIONS, or shown directly when
                                // both are already held.
                                if (ContextCompat.checkSelfPermission(SignupActivity.this,
                                        android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(SignupActivity.this,
                                        android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(SignupActivity.this, new String[]{android.Manifest
                                            .permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE
                                    }, MY_PERMISSIONS_REQUEST_LOCATIONS);
                                } else {
                                    TermAndCondotion();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    appPermissionDialog.show();

                } else {
                    globV.setFirstTimeLaunch(true);
                    TermAndCondotion();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Takes the country id from the SIM before the request unless one is chosen, and falls back to
     * a fixed id when none is found. Success marks the user as logged in and opens FirstLandingActivity. CLEAR_TOP
     * drops any copy of it already on the back stack.
     */
    public void sign_up_function() {

        // A SIM lookup runs only when no id is stored. If that lookup also yields null, the fixed
        // id below is used. An empty string from it is kept as it is, since the second check only
        // catches null.
        if (MyApplication.selectedCountryID == null || MyApplication.selectedCountryID.equals("")) {
            MyApplication.selectedCountryID = SimCardUtil.getMobileCountryID(getApplicationContext());
        }
        if (MyApplication.selectedCountryID == null) {
            MyApplication.selectedCountryID = "234";
        }
        // Device and application data are gathered and the signup_pb event is logged before the
        // request is sent.
        MyApplication.getApplicationData(getApplicationContext());
        MyApplication.getDeviceID(getApplicationContext());
        AddFirebaseEventCustom.LogFirebaseEventWithName(SignupActivity.this, "signup_pb");
        new AccountSignUpTask2(SignupActivity.this, true) {
            @Override
            public void OnApiResult(int HttpStatus, int StatusCode, String ServerMsg) {
                // Status 1 stops globV's timer, sets the logged-in flags and opens
                // FirstLandingActivity with CLEAR_TOP. Otherwise, a null ServerMsg shows a generic
                // snackbar, the task's own StatusCode field equal to 2 offers a password reset for
                // the entered email, and any other message is shown in a plain dialog.
                if (StatusCode == 1) {
                    globV.stopTimer();
                    globV.setGuestMode(false);
                    globV.setLogin(true);
                    globV.setFbLogin(true);
                    MyApplication.guest_login = true;
                    Intent intent = new Intent(getApplicationContext(), FirstLandingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    if (ServerMsg == null) {
                        Snackbar.make(rootView, getString(R.string.something_wrong_text), Snackbar.LENGTH_SHORT).show();
                    } else if (this.StatusCode == 2) {
                        final PrettyDialog pDialog = new PrettyDialog(SignupActivity.this);
                        pDialog
                                .setTitle(getString(R.string.alert))
                                .setMessage(ServerMsg)
                                .setIcon(
                                        R.drawable.oops_small,     // icon resource
                                        null,      // icon tint
                                        new PrettyDialogCallback() {  // icon OnClick listener
                                            @Override
                                            public void onClick() {
                                            }
                                        }
                                )
                                .addButton(
                                        getString(R.string.reset_password),    // button text
                                        R.color.pdlg_color_white,  // button text color
                                        R.color.brametor_accent_color,  // button background color
                                        new PrettyDialogCallback() {  // button OnClick listener
                                            @Override
                                            public void onClick() {
                                                task();
                                                pDialog.dismiss();
                                            }
                                        }
                                )
                                .addButton(
                                        getString(R.string.cancel),
                                        R.color.pdlg_color_white,
                                        R.color.button_dismiss,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                pDialog.dismiss();
                                            }
                                        }
                                )

                                .show();
                    } else {
                        PopUpMsg.DialogServerMsg(SignupActivity.this, getString(R.string.alert), ServerMsg);
                    }

                }


            }
        }.callApi();
    }

    /**
     * Sends a reset request for the email currently in the form, with two empty extra arguments.
     * Status 1 confirms the reset. An empty or null server message is shown as a network problem,
     * and any other message is shown as it is.
     */
    private void task() {
        new ResetPasswordTask2(SignupActivity.this, true) {
            @Override
            public void OnApiResult(int HttpStatus, int StatusCode, String ServerMsg) {

                if (StatusCode == 1) {
                    PopUpMsg.DialogServerMsg(SignupActivity.this, getString(R.string.alert), getString(R.string.password_reset_success));
                } else if (ServerMsg != null) {

                    if (ServerMsg.equals("")) {
                        PopUpMsg.DialogServerMsg(SignupActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(SignupActivity.this, getString(R.string.alert), ServerMsg);
                    }
                } else {
                    PopUpMsg.DialogServerMsg(SignupActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }

            }
        }.callApi(txtEmail.getText().toString(), "", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first, since the hidden LoginButton
        // returns its login result here.
        super.onActivityResult(requestCode, resultCode, data);

        // facebook login callback
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // google plus login result
        if (requestCode == RC_SIGN_IN) {
            // The Google result is read from the returned intent. A failure to read it is only
            // logged, and the form stays as it was.
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_OK) {
            // Any other OK result, which includes the Facebook login, shows a blocking spinner. It
            // stays until a Facebook callback or a failed FbLogin dismisses it, or until the
            // activity finishes.
            try {
                Log.e("FACEBOOK_LOGIN", "Login ok");
                dialog = new ProgressDialog(this);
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

    //google plus login failed
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // Called by the auto-managed Google client when it can't connect. It only reports the
        // failure with a toast and a log line.
        Toast.makeText(this, "onConnection failed!", Toast.LENGTH_LONG).show();
        Log.d(TAG, "onConnection failed");
    }

    /**
     * Only a successful result is used. The account's name, email, id and photo URL fill the gPlus
     * fields, with an empty image when there is no photo and an empty profile URL, and GPlusLogin
     * sends them. A failed or cancelled sign-in is only logged.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {

            try {
                // retrieve google plus account information
                GoogleSignInAccount acct = result.getSignInAccount();
                Log.e(TAG, "display name: " + acct.getDisplayName());
                gPlusProfileName = acct.getDisplayName();

                if (acct.getPhotoUrl() == null || acct.getPhotoUrl().equals(""))
                    gPlusProfileImage = "";
                else
                    gPlusProfileImage = acct.getPhotoUrl().toString();

                gPlusProfileEmail = acct.getEmail();
                gPlusProfileUrl = "";
                gPlusProfileID = acct.getId();
                Log.e(TAG, " \n Google Plus Information \n Name: " + gPlusProfileName + ", \n Plus Profile Link: " + gPlusProfileUrl + ", \n Plus Profile Id: " + gPlusProfileID + ", \n Account email: " + gPlusProfileEmail + ", \n Image: " + gPlusProfileImage + ", \n Family Name: " + acct.getFamilyName() + ", \n Given Name: " + acct.getGivenName() + ", \n Granted Scopes: " + acct.getGrantedScopes());
                GPlusLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    // Google Plus Login Api Call
    public void GPlusLogin() {
        // Device, application and country data are refreshed and the signup_pb event is logged
        // before the Google account values go to the API.
        try {
            MyApplication.getApplicationData(getApplicationContext());
            SimCardUtil.getMobileCountry(getApplicationContext());
            MyApplication.getDeviceID(getApplicationContext());
            AddFirebaseEventCustom.LogFirebaseEventWithName(SignupActivity.this, "signup_pb");
            new AccountGPlusLoginTask2(SignupActivity.this, true) {
                @Override
                public void OnApiResult(int HttpStatus, int StatusCode, String ServerMsg) {

                    // On status 1 the timer stops. An empty response email sends the user to
                    // AddEmailActivity, while a filled or null one sets the logged-in flags and
                    // opens FirstLandingActivity through the overridden setIntent, which clears
                    // the task. Failures show ServerMsg, or a network problem when it is null.
                    if (StatusCode == 1) {
                        try {
                            globV.stopTimer();

                            // check if email address is returned by api or not
                            if (getResponseEmail() != null) {
                                // check if email address is returned by api with nothing empty i.e. no ""
                                if (getResponseEmail().equals("")) {
                                    // go to add email activity
                                    Intent intent1 = new Intent(getApplicationContext(), AddEmailActivity.class);
                                    startActivity(intent1);
                                    finish();
                                } else {
                                    globV.setGuestMode(false);
                                    globV.setLogin(true);
                                    globV.setGPlusLogin(true);
                                    MyApplication.guest_login = true;
                                    Intent intent = new Intent(getApplicationContext(), FirstLandingActivity.class);
                                    setIntent(intent);
                                    finish();
                                }
                            } else {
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
                    } else {
                        if (ServerMsg == null) {
                            PopUpMsg.DialogServerMsg(SignupActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(SignupActivity.this, getString(R.string.alert), ServerMsg);
                        }
                    }
                }
            }.callApi(gPlusProfileName, gPlusProfileUrl, gPlusProfileID, gPlusProfileEmail, gPlusProfileImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicks the hidden Facebook LoginButton, sets its read permissions and registers the callback
     * that receives the result forwarded by onActivityResult. On success, the callback asks the
     * Graph API for the listed profile fields and passes the returned JSON on to FbLogin.
     */
    public void fbLogin() {
        loginButton.performClick();
        loginButton.setReadPermissions(Arrays.asList("public_profile, email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("FACEBOOK_LOGIN", "onSuccess Callback");
                GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A Graph error dismisses the spinner and shows a generic Facebook error.
                        // The detailed error and recovery messages are only logged.
                        if (response.getError() != null) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            final String errorMessage = response.getError().getErrorMessage();
                            String recoveryMessage = response.getError().getErrorRecoveryMessage();
                            Log.e("Facebook Login Error", "Error Msg: " + errorMessage + "\nError recovery: " + recoveryMessage);
                            PopUpMsg.DialogServerMsg(SignupActivity.this, "Alert", getResources().getString(R.string.facebook_login_error));
                        } else {
                            try {
                                Log.e("FACEBOOK_LOGIN", "successful get info" + object.toString(2));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The profile is handed over as a JSON string, so logging out of the
                            // Facebook SDK session right after doesn't change what FbLogin sends.
                            FbLogin(object.toString());
                            // if you are logged to facebook using your app, logout of facebook
                            logout();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,link,first_name,last_name,gender,locale,timezone,verified,updated_time");
                graphRequest.setParameters(parameters);
                graphRequest.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancel and error both show a toast and dismiss the spinner, leaving the form
                // usable for another try.
                Toast.makeText(ctx, getResources().getString(R.string.facebook_login_cancel), Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(ctx, getResources().getString(R.string.facebook_login_error), Toast.LENGTH_SHORT).show();
                Log.e("FACEBOOK_LOGIN", "ON_ERROR: " + e.getMessage());
                e.printStackTrace();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Refreshes device, application and country data, then refuses to call the API without a
     * Firebase token, showing a network problem instead. The spinner isn't dismissed on that early
     * return. The request carries the Facebook profile JSON as received.
     */
    public void FbLogin(String jSpString) {
        MyApplication.getDeviceID(getApplicationContext());
        MyApplication.getApplicationData(getApplicationContext());
        SimCardUtil.getMobileCountry(getApplicationContext());
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token == null || token.equals("")) {
            PopUpMsg.DialogServerMsg(SignupActivity.this, getString(R.string.alert), getString(R.string.network_problem));

            return;
        }

        AddFirebaseEventCustom.LogFirebaseEventWithName(SignupActivity.this, "signup_pb");
        new AccountFBLoginTask2(ctx, false) {
            @Override
            public void OnApiResult(int HttpStatus, int StatusCode, String ServerMsg) {
                // On status 1, an empty response email leads to AddEmailActivity. Otherwise
                // MyApplication.CheckGpsOnorOffUsingLoginFB and the login flags are set and
                // FirstLandingActivity opens with CLEAR_TOP.
                if (StatusCode == 1) {
                    SignupActivity.this.globV.stopTimer();
                    if (getResponseEmail().equals("")) {
                        Intent intent1 = new Intent(SignupActivity.this, AddEmailActivity.class);
                        startActivity(intent1);
                        finish();
                    } else {
                        Log.e("LoginUsingFB1", "yeah Using Facebook 1");
                        MyApplication.CheckGpsOnorOffUsingLoginFB = true;
                        SignupActivity.this.globV.setGuestMode(false);
                        SignupActivity.this.globV.setLogin(true);
                        SignupActivity.this.globV.setFbLogin(true);
                        MyApplication.guest_login = true;
                        Intent intent = new Intent(getApplicationContext(), FirstLandingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // On failure the spinner is dismissed first. A null message shows a network
                    // problem. Otherwise the task's StatusCode field and the HTTP status pick the
                    // dialog: 3 with 401, 2 with 404 and 2 with 409 offer sign-up by reopening
                    // this screen, and 1 with 409 offers the forgot-password screen. 3 with 409
                    // and every other pair show the server message alone.
                    if (SignupActivity.this.dialog != null) {
                        SignupActivity.this.dialog.dismiss();
                    }
                    if (ServerMsg == null) {
                        PopUpMsg.DialogServerMsg(SignupActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else if (this.StatusCode == 3 && HttpStatus == 401) {
                        String msgTitle = "";
                        String msgTxt = ServerMsg;
                        String okBTN = getString(R.string.sign_up_string);
                        String noBTN = getString(R.string.no);
                        Intent action = new Intent(SignupActivity.this, SignupActivity.class);

                        PopUpMsg.msgWithCustomAction2New(SignupActivity.this, msgTitle, msgTxt, okBTN, noBTN, action);
                    } else if (this.StatusCode == 2 && HttpStatus == 404) {
                        String msgTitle = "";
                        String msgTxt = ServerMsg;
                        String okBTN = getString(R.string.sign_up_string);
                        String noBTN = getString(R.string.no);
                        Intent action = new Intent(SignupActivity.this, SignupActivity.class);
                        PopUpMsg.msgWithCustomAction2New(SignupActivity.this, msgTitle, msgTxt, okBTN, noBTN, action);
                    } else if (this.StatusCode == 1 && HttpStatus == 409) {
                        String msgTitle = getString(R.string.alert);
                        String msgTxt = ServerMsg;
                        String okBTN = getString(R.string.forget_password);
                        String noBTN = getString(R.string.close_string);
                        Intent action = new Intent(SignupActivity.this, ForgotPasswordEmailActivity.class);
                        PopUpMsg.msgWithCustomAction2New(SignupActivity.this, msgTitle, msgTxt, okBTN, noBTN, action);
                    } else if (this.StatusCode == 2 && HttpStatus == 409) {
                        String msgTitle = getString(R.string.alert);
                        String msgTxt = ServerMsg;
                        String okBTN = getString(R.string.sign_up_string);
                        String noBTN = getString(R.string.close_string);
                        Intent action = new Intent(SignupActivity.this, SignupActivity.class);
                        PopUpMsg.msgWithCustomAction2New(SignupActivity.this, msgTitle, msgTxt, okBTN, noBTN, action);
                    } else if (this.StatusCode == 3 && HttpStatus == 409) {
                        PopUpMsg.DialogServerMsg(SignupActivity.this, getString(R.string.alert), ServerMsg);
                    } else {
                        PopUpMsg.DialogServerMsg(SignupActivity.this, getString(R.string.alert), ServerMsg);
                    }


                }
            }
        }.callApi(jSpString);
    }

    /**
     * Ends the Facebook SDK session, so the app keeps no Facebook access token once the profile
     * has been handed to FbLogin.
     */
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Overridden so that setting an intent launches it instead of storing it. The target opens in
     * a new task that clears the old one, with the forward animation, and this activity finishes.
     * GPlusLogin relies on this to open FirstLandingActivity.
     */
    @Override
    public void setIntent(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    /**
     * Shows the terms dialog. Agree starts sign_up_function, the terms button opens the terms page
     * in a web view, and disagree just closes the dialog, leaving the form as filled. Any
     * exception while building it is only logged.
     */
    private void TermAndCondotion() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage(getResources().getString(R.string.Terms_and_services_message))
                    .setIcon(
                            R.drawable.oops_small,     // icon resource
                            null,      // icon tint
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.agree),    // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    sign_up_function();
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.terms_amp_conditions),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    try {
                                        // lang is zh for both Chinese variants, so either one gets
                                        // the Chinese terms page. Every other language gets the
                                        // default page.
                                        if (lang.equals("zh")) {
                                            TipsWindow.setWebView(SignupActivity.this, "https://zh.app.example/help-center/policies/terms-of-use", getResources().getString(R.string.terms_of_use_string), false);
                                        } else {
                                            TipsWindow.setWebView(SignupActivity.this, "https://www.app.example/help-center/policies/terms-of-use", getResources().getString(R.string.terms_of_use_string), false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    pDialog.dismiss();

                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.dont_agree),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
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
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    /**
     * Shows the country picked on the country screen each time this screen returns. When
     * selectedCountry is null, the SIM-based value set in onCreate stays.
     */
    @Override
    public void onResume() {
        super.onResume();
        String reFER = "";
        if (MyApplication.selectedCountry != null) {
            reFER = MyApplication.selectedCountry;

        }
        if (MyApplication.selectedCountry != null) {
            txtCountry.setText(reFER);
        }

    }


    /**
     * Inflates main_menu into the action bar. Returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    /**
     * Every menu item acts as back, whatever was tapped.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    /**
     * The reverse animation is set after super so it applies to the exit of the finishing
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Leaving the screen clears Fresco's in-memory image caches and requests a garbage collection.
     * Disk caches are left alone.
     */
    @Override
    protected void onStop() {
        super.onStop();

        System.gc();
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    @Override
    public void onDestroy() {

        // A garbage collection is requested after destruction. The runtime may ignore it.
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
