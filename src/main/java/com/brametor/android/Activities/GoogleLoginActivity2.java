/*
 * Runs a sign-in screen offering Google sign-in, email login and an optional referrer email, then
 * logs the Google account into the server. Google path: a click ensures a Firebase instance token
 * exists and launches the Google sign-in intent. onActivityResult hands the result to
 * handleSignInResult, which copies the account into the public gPlus* fields and calls GPlusLogin.
 * GPlusLogin sends those fields through AccountGPlusLoginTask2. On success the task stack is
 * restarted at FirstLandingActivity or AddEmailActivity. The referrer lives in the static
 * MyApplication.SU_referrer; addRefer toggles it and setReferrer redraws the button from it.
 */
package com.brametor.android.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.brametor.android.task.account.AccountGPlusLoginTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;

public class GoogleLoginActivity2 extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, ConstantUtil {

    private static final String TAG = "GoogleLoginActivity2";
    /* Request code used to invoke sign in user interactions. */
    private static final int RC_SIGN_IN = 9001;
    private static final int PROFILE_PIC_SIZE = 400;
    /**
     * Written by handleSignInResult and read by GPlusLogin, so they must be filled before
     * GPlusLogin runs. gPlusProfileUrl is always set to an empty string.
     */
    public String gPlusProfileName, gPlusProfileImage, gPlusProfileUrl, gPlusProfileID, gPlusProfileEmail;
    LinearLayout fbBtn, googleBtn, btnGoogle;
    Button other_login, btnLogin;
    TextView txtTerm1, txtTerm2;
    GoogleApiClient googleApiClient;
    ImageView info_btn;
    /**
     * Instantiated directly rather than by the system, so that onTokenRefresh can be called on
     * demand when no token exists yet.
     */
    MyInstanceIDListenerService myInstanceIDListenerService = new MyInstanceIDListenerService();
    Button addRefer;
    Button addReferButtonIndicator;
    LinearLayout transparent_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_landing2);

        //Force portrait mode, except on API 26
        try {
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //Light status bar with white background
        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Requests the user's email on top of the default sign-in data. enableAutoManage ties the
        // client's connect and disconnect to this activity's lifecycle and routes unresolved
        // connection errors to onConnectionFailed.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // build a googleapiclient
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        txtTerm1 = (TextView) findViewById(R.id.txtTerm1);
        txtTerm2 = (TextView) findViewById(R.id.txtTerm2);
        fbBtn = (LinearLayout) findViewById(R.id.facebook_login);
        googleBtn = (LinearLayout) findViewById(R.id.google_login);
        other_login = (Button) findViewById(R.id.other_login);
        other_login.setText(R.string.btn_email_login);
        info_btn = (ImageView) findViewById(R.id.info_btn);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnGoogle = (LinearLayout) findViewById(R.id.btnGoogle);
        addRefer = (Button) findViewById(R.id.addRefer);
        addReferButtonIndicator = (Button) findViewById(R.id.addReferButtonIndicator);

        // Replaces the XML layout params with full width, wrap height and a 100-pixel bottom
        // margin, since setMargins takes pixels, not dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 100);
        addRefer.setLayoutParams(params);


        // Disable FB button
        fbBtn.setVisibility(View.GONE);
        txtTerm1.setVisibility(View.GONE);
        txtTerm2.setVisibility(View.GONE);

        //enable google button
        googleBtn.setVisibility(View.VISIBLE);

        info_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens the sign-up/login info screen with FLAG_ACTIVITY_CLEAR_TASK and slides it
                // in with the custom animations.
                Intent i = new Intent(GoogleLoginActivity2.this, SignUpLoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        btnGoogle.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Sign-in starts only once a Firebase token exists. If it is null, the static
                // noNeedSendPushId flag is raised, onTokenRefresh is called directly and the token
                // is checked once more. If it is still null, the click does nothing.
                if(FirebaseInstanceId.getInstance().getToken() != null){
                    try {
                        Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                        startActivityForResult(intent, RC_SIGN_IN);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    try {
                        MyApplication.noNeedSendPushId = true;
                        myInstanceIDListenerService.onTokenRefresh();
                        if(FirebaseInstanceId.getInstance().getToken() != null){
                            try {
                                Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                                startActivityForResult(intent, RC_SIGN_IN);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });

        btnLogin.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent in = new Intent(GoogleLoginActivity2.this, LoginActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        other_login.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Delegates to btnLogin, so both buttons open LoginActivity with the same
                // animation.
                btnLogin.performClick();
            }
        });

        addRefer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Toggles the referrer. When it is empty, the entry dialog opens; otherwise the
                // referrer is cleared. setReferrer runs straight away, even while the dialog is
                // still open with an empty value; the dialog's submit redraws again through
                // nextResume.
                if(MyApplication.SU_referrer.equals(""))
                    DialogBoxFunction();
                else
                    MyApplication.SU_referrer = "";
                setReferrer();
            }
        });

    }

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for RC_SIGN_IN are handled. A missing intent or parse error is caught and
        // printed, leaving the user on this screen.
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @SuppressLint("LongLogTag")
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        // A failed or cancelled sign-in is only logged; nothing is shown to the user.
        if (result.isSuccess()) {
            // Signed in with Google, now log in to the server
            try {
                GoogleSignInAccount acct = result.getSignInAccount();
                Log.e(TAG, "display name: " + acct.getDisplayName());

                gPlusProfileName = acct.getDisplayName();

                // getPhotoUrl returns a Uri, so an account without a photo yields an empty string
                // instead of null.
                if (acct.getPhotoUrl() != null && !acct.getPhotoUrl().equals("")) {
                    gPlusProfileImage = acct.getPhotoUrl().toString();
                } else {
                    gPlusProfileImage = "";
                }
                gPlusProfileEmail = acct.getEmail();
                gPlusProfileUrl = "";
                gPlusProfileID = acct.getId();

                Log.e(TAG, " \n Google Plus Information" + " \n Name: " + gPlusProfileName + ", \n Plus Profile Link: "
                        + gPlusProfileUrl + ", \n Plus Profile Id: " + gPlusProfileID + ", \n Account email: " + gPlusProfileEmail
                        + ", \n Image: " + gPlusProfileImage + ", \n Family Name: " + acct.getFamilyName()
                        + ", \n Given Name: " + acct.getGivenName() + ", \n Granted Scopes: " + acct.getGrantedScopes());

                GPlusLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Called when the auto-managed client cannot connect; it only shows a toast and logs, with no
     * retry.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(this, "onConnection failed!", Toast.LENGTH_LONG).show();
        Log.d("GoogleLoginActivity2", "onConnection failed");
    }


    /**
     * Sends an app-wide broadcast with the action "LOGIN_INTENT_FILTER" using the given context.
     */
    public static void broadcastLogin(Context context) {
        context.sendBroadcast(new Intent("LOGIN_INTENT_FILTER"));

    }

    public void GPlusLogin() {

        try {
            // Called for their side effects before the login request; their return values are not
            // used here.
            MyApplication.getApplicationData(this.getApplicationContext());
            SimCardUtil.getMobileCountry(this.getApplicationContext());
            MyApplication.getDeviceID(this.getApplicationContext());

            // The second constructor argument is true. OnApiResult receives the server outcome,
            // and code 1 means the login succeeded.
            new AccountGPlusLoginTask2(GoogleLoginActivity2.this, true) {
                @Override
                public void OnApiResult(int apiCode, int code, String message) {

                    // On success, a null email and a non-empty email take the same path to
                    // FirstLandingActivity. Only an empty string sends the user to
                    // AddEmailActivity, and that path leaves the login flags unchanged.
                    if (code == 1) {
                        try {
                            //Empty email: ask the user to add one; otherwise go to first landing
                            if (getResponseEmail() != null) {
                                if (getResponseEmail().equals("")) {
                                    Intent dialog = new Intent(getApplicationContext(), AddEmailActivity.class);
                                    startActivity(dialog);
                                    finish();
                                } else {
                                    // Marks the session as a real Google login: guest mode off,
                                    // logged in and G+ login on. The static guest_login is also
                                    // set to true.
                                    globV.setGuestMode(false);
                                    globV.setLogin(true);
                                    globV.setGPlusLogin(true);
                                    MyApplication.guest_login = true;
                                    Intent gPlusLoginIntent = new Intent(getApplicationContext(), FirstLandingActivity.class);
                                    // Goes through the overridden setIntent below, which launches
                                    // FirstLandingActivity as a fresh task.
                                    setIntent(gPlusLoginIntent);
                                    finish();
                                }
                            } else {
                                globV.setGuestMode(false);
                                globV.setLogin(true);
                                globV.setGPlusLogin(true);
                                MyApplication.guest_login = true;
                                Intent gPlusLoginIntent = new Intent(getApplicationContext(), FirstLandingActivity.class);
                                setIntent(gPlusLoginIntent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On failure, a null message falls back to the generic network-problem
                        // text; otherwise the server's message is shown.
                        if (message == null) {
                            PopUpMsg.DialogServerMsg(GoogleLoginActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(GoogleLoginActivity2.this, getString(R.string.alert), message);
                        }
                    }
                }
            }.callApi(gPlusProfileName, gPlusProfileUrl, gPlusProfileID, gPlusProfileEmail, gPlusProfileImage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overridden so that, instead of replacing this activity's intent, it starts the given intent
     * with NEW_TASK|CLEAR_TASK and finishes. This wipes the back stack so Back cannot return to
     * the login screen.
     */
    @Override
    public void setIntent(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Renders one of two states from SU_referrer. When empty, it shows black "Add referrer" text,
     * no icon, no padding and a forward arrow. Otherwise it shows the referrer in blue with a
     * close icon on the start side, 20 pixels of start padding and a clear indicator.
     */
    private void setReferrer() {
        if (MyApplication.SU_referrer.equals("")) {
            addRefer.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            addRefer.setPaddingRelative(0, 0, 0, 0);
            addRefer.setText(getString(R.string.Add_referrer));
            addRefer.setTextColor(getResources().getColor(R.color.black));
            addReferButtonIndicator.setBackgroundResource(R.drawable.ic_menu_forward);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.close_gray_small);
            drawable.setBounds(0, 0, 20, 20);
            addRefer.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            addRefer.setPaddingRelative(20, 0, 0, 0);
            addRefer.setText(MyApplication.SU_referrer);
            addRefer.setTextColor(getResources().getColor(R.color.blue));
            addReferButtonIndicator.setBackgroundResource(R.drawable.clear_btn_gray);
        }
    }

    /**
     * Shows a title-less dialog asking for the referrer email. Cancel only dismisses it, leaving
     * SU_referrer unchanged.
     */
    public void DialogBoxFunction() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_referrer);
        final EditText txtReferEmail = (EditText) d.findViewById(R.id.dialog_txt_email);
        Button btnSubmit = (Button) d.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String referEmail = txtReferEmail.getText().toString();
                // Empty input shows an inline error and keeps the dialog open. Any non-empty text,
                // for example "abc", is stored as-is, because no email format check is done here.
                if (referEmail.equals("")) {
                    txtReferEmail.setError(getString(R.string.email_validation_dialog));
                } else {
                    MyApplication.SU_referrer = referEmail;
                    d.dismiss();
                    nextResume();
                }
            }
        });
        TextView btnCancel = (TextView) d.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Redraws the referrer button and reinstalls the same toggle listener on addRefer. It also
     * makes the indicator forward its clicks to addRefer; the indicator gets that listener only
     * after the first successful submit.
     */
    public void nextResume() {
        setReferrer();

        addRefer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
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
                addRefer.performClick();
            }
        });
    }

}
