/*
 * Base screen for choosing a login method. On creation it applies a stored language code, or the
 * system language, to the activity's resources, then creates the Facebook callback manager, and
 * then either runs the subclass's init or wires the phone, email and Facebook buttons when the
 * subclass reports the login-options layout. Facebook login runs through a hidden SDK button:
 * onActivityResult forwards the result to callbackManager and shows a progress dialog, a Graph
 * "me" request fetches the profile, and the JSON is handed to the subclass before the SDK session
 * is logged out. FbLogin asks the server to log in by Facebook id and, on result 1, moves to
 * HomeActivity through the overridden setIntent, which clears the task. sendAnonPushId sends the
 * push id and retries at most once, using the shared pushIdRetried flag.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.task.account.AccountFBLoginTask2;
import com.brametor.android.task.account.SendPushIdTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout id through setView, plus init, emailButtonListener and
 * task_perform_when_success; only the value setView returns is used here, to pick how the screen
 * is wired.
 */
public abstract class AccountOptionActivity extends GoogleLoginActivity {

    /**
     * The application object, cast to MyApplication; it holds the stored language and the login
     * flags set in fbSuccess.
     */
    MyApplication globV;
    JSONObject user;
    Context ctx;
    public CallbackManager callbackManager;
    /**
     * Progress dialog shown after an OK activity result; the Graph error, invalid-email, cancel,
     * error and onPause paths dismiss it.
     */
    ProgressDialog dialog;

    //Facebook Configure
    LinearLayout fb_login_button;
    /**
     * Hidden SDK LoginButton; the visible fb_login_button layout forwards clicks to it with
     * performClick.
     */
    public LoginButton loginButton;
    AccessTokenTracker accessTokenTracker;

    public Button btnEmail;

    //Variables
    Handler handler;

    private final int PERMISSIONS_REQUEST_FINE_LOCATION = 135;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public final int PERMISSION_ALL = 111;

    /**
     * Permissions in a form that can be passed to hasPermissions as varargs.
     */
    String[] PERMISSIONS = {
            android.Manifest.permission.GET_ACCOUNTS
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before CallbackManager is created and before the LoginButton is
        // configured.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Throws ClassCastException outside the try block if the application class is not
        // MyApplication.
        globV = (MyApplication) getApplicationContext();
        ctx = getApplicationContext();
        try {
            if(globV!=null)
            {
                // A null stored code makes the String switch throw NullPointerException; the catch
                // below swallows it, so the resources keep their current locale.
                switch (globV.getMyLocale()) {
                    case "en":
                        setLocale("en");
                        Log.e("checkLanguage",getString(R.string.english)+" yeah chooose");
                        break;
                    case "es":
                        setLocale("es");
                        Log.e("checkLanguage",ctx.getString(R.string.spanish)+" yeah chooose");
                        break;
                    case "de":
                        setLocale("de");
                        Log.e("checkLanguage",getString(R.string.german)+" yeah chooose");
                        break;
                    case "ru":
                        setLocale("ru");
                        Log.e("checkLanguage",getString(R.string.russian)+" yeah chooose");
                        break;
                    case "fr":
                        setLocale("fr");
                        Log.e("checkLanguage",ctx.getString(R.string.french)+" yeah chooose");
                        break;
                    case "cs":
                        setLocale("cs");
                        Log.e("checkLanguage",ctx.getString(R.string.czech)+" yeah chooose");
                        break;
                    case "it":
                        setLocale("it");
                        Log.e("checkLanguage",ctx.getString(R.string.italian)+" yeah chooose");
                        break;
                    case "ja":
                        setLocale("ja");
                        Log.e("checkLanguage",ctx.getString(R.string.japanese)+" yeah chooose");
                        break;
                    case "pt":
                        setLocale("pt");
                        Log.e("checkLanguage",getString(R.string.portuguese)+" yeah chooose");
                        break;
                    case "zh":
                        setLocale("zh");
                        Log.e("checkLanguage",getString(R.string.china_simplified)+" yeah chooose");
                        break;
                    // "zhTw" is this app's own code; setLocale maps it to zh_TW.
                    case "zhTw":
                        setLocale("zhTw");
                        Log.e("checkLanguage",getString(R.string.china_traditional)+" yeah chooose");
                        break;
                    case "th":
                        setLocale("th");
                        Log.e("checkLanguage",getString(R.string.thailand)+" yeah chooose");
                        break;
                    case "sk":
                        setLocale("sk");
                        Log.e("checkLanguage",ctx.getString(R.string.slovak)+" yeah chooose");
                        break;
                    // Also reached for any stored code not listed above. Example: a system locale
                    // of zh with script "Hans" becomes "zh" (zh_CN); zh with any other script,
                    // including an empty one, becomes "zhTw".
                    default:
                        // No stored language: fall back to the system locale
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // API 24 and up reads the first entry of the system locale list;
                            // getResources().getSystem() is the static Resources.getSystem().
                            language = getResources().getSystem().getConfiguration().getLocales().get(0).getLanguage();
                            script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                        } else {
                            language =getResources().getSystem().getConfiguration().locale.getLanguage();
                            // Before API 24, Locale has no list, so the script comes from
                            // LocaleUtility applied to the default locale.
                            script = LocaleUtility.getScript(Locale.getDefault());
                        }
                        Log.e("checkLanguage",language+" "+script);
                        if (language .equals("zh")) {
                            if (script .equals("Hans")) {
                                setLocale("zh");
                            }else {
                                setLocale("zhTw");
                            }
                        }else {
                            setLocale(language);
                        }
                        break;
                }

            }
        } catch (Exception e) {
            try {
            e.printStackTrace();
            }catch (Exception e2){
                e2.printStackTrace();
            }

        }
        // Must exist before configureFacebookButton registers its callback and before
        // onActivityResult forwards to it.
        callbackManager = CallbackManager.Factory.create();
        // Only the login-options layout gets the built-in phone, email and Facebook wiring; any
        // other layout relies entirely on the subclass's init.
        if(setView()!=R.layout.activity_login_options)
        {
            init();
        }
        else
        {
            init_activity_login_options();
        }
    }

    /**
     * Returns false as soon as one permission is not granted. It returns true when every
     * permission is granted, when no permissions are passed, when context or permissions is null,
     * or below API 16. Both branches run the same check, so in practice the test covers API 16 and
     * up.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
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

    /**
     * Grant results are read for PERMISSION_ALL but lead to no action; other request codes are
     * ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        /**
         * Check if the request code is the request code for permission(s) request to get accounts.
         */
        switch (requestCode) {
            case PERMISSION_ALL:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Nothing to do once granted
                    }
                }
                break;
            default:
                break;
        }
    }

    public abstract void init();

    public abstract int setView();

    /**
     * True while the single retry of a push-id send is in flight; it is cleared again on success
     * or once the retry has been used.
     */
    private boolean pushIdRetried;

    /**
     * On the first failure with a non-null regid, sets the flag and sends again. On a second
     * failure the flag is already true, so it is reset and the chain stops, giving at most two
     * sends. A null regid means no retry at all.
     */
    private void retryAnonPushId(Context context) {
        if (!pushIdRetried && MyApplication.regid != null) {
            pushIdRetried = true;
            sendAnonPushId(MyApplication.regid, context);
        } else {
            pushIdRetried = false;
        }
    }

    /**
     * A result of 1 stops the chain. Any other result sends once more, and the
     * retry uses MyApplication.regid rather than the pushId passed in.
     */
    public void sendAnonPushId(final String pushId, final Context context) {
        try {

            new SendPushIdTask2(context, false) {

                @Override
                public void OnApiResult(int mResultCode, int result, String serverVersion) {

                    // 1 means the send succeeded. Other results are treated as failures; for codes
                    // other than 2, serverVersion carries a message, which is logged when it is
                    // non-empty.
                    if (result == 1) {
                        Log.e("pushId", pushId + " sent!");
                        pushIdRetried = false;
                    } else if (result == 2) {
                        Log.e("pushId", "Failed to sent");
                        retryAnonPushId(context);
                    } else {
                        if (serverVersion == null) {
                            Log.e("pushId", "Failed to sent");
                        } else if (serverVersion.equals("")) {
                            Log.e("pushId", "Failed to sent");
                        } else {
                            Log.e("pushId", serverVersion);
                        }
                        retryAnonPushId(context);
                    }
                }
            }.callApi(pushId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only in the default branch of onCreate's language switch.
     */
    private String language;
    private String script;

    /**
     * Expects btnPhone, btnEmail, fb_login_button, fb_login_button_hide and txtTerm1 in the
     * current layout; if any is missing, findViewById returns null and a later call throws.
     */
    public void init_activity_login_options() {
            Button btnPhone = findViewById(R.id.btnPhone);
            btnPhone.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent i = new Intent(AccountOptionActivity.this, LoginWithPhoneActivity.class);
                    startActivity(i);
                }
            });
            // Assigned before emailButtonListener so the subclass can attach its listener to it.
            btnEmail = findViewById(R.id.btnEmail);
            emailButtonListener();
            fb_login_button = findViewById(R.id.fb_login_button);
            // Runs before the click listener below so that loginButton is set by the time a click
            // forwards to it.
            configureFacebookButton();
            fb_login_button.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Starts the SDK login flow; its outcome arrives through onActivityResult and
                    // the callback registered in configureFacebookButton.
                    loginButton.performClick();
                }
            });


            TextView txtTerm1 = findViewById(R.id.txtTerm1);
            // Lets links inside the terms text respond to taps.
            txtTerm1.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public abstract void emailButtonListener();

    public void configureFacebookButton() {
        loginButton = findViewById(R.id.fb_login_button_hide);
        // The email permission can be declined, in which case the profile has no email field; that
        // case is handled further down.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                Log.e("FACEBOOK_LOGIN", "onSuccess Callback");
                // The profile is fetched asynchronously; this callback runs after executeAsync
                // below.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        if (response.getError() != null) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Log.e("Facebook Login Error", "Error Msg: " + response.getError().getErrorMessage() + "\nError recovery: " + response.getError().getErrorRecoveryMessage());
                            PopUpMsg.DialogServerMsg(AccountOptionActivity.this, "Alert", getResources().getString(R.string.facebook_login_error));
                        } else {
                            try {
                                // Pretty-prints the profile with an indent of 2; its JSONException
                                // is caught on its own so that logging cannot stop the login.
                                Log.e("FACEBOOK_LOGIN", "successful get info" + object.toString(2));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {

                                if (object.has("email")) {
                                    // matches requires the whole value to fit the EMAIL_ADDRESS
                                    // pattern. A match passes the profile to the subclass and then
                                    // clears the SDK login; a mismatch dismisses the dialog and
                                    // shows an invalid-email message instead.
                                    if (object.get("email").toString().matches(Patterns.EMAIL_ADDRESS.toString())) {
                                        task_perform_when_success(object);
                                        logout();
                                    } else {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        PopUpMsg.msgWithOkButtonNew2(AccountOptionActivity.this,
                                                getResources().getString(R.string.oops),
                                                getResources().getString(R.string.email_is_invalid));
                                        loginButton.setVisibility(View.GONE);
                                        logout();
                                    }
                                } else {
                                    // A profile without an email is still passed on to the
                                    // subclass.
                                    task_perform_when_success(object);
                                    logout();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                logout();
                            }
                        }
                    }
                });

                Bundle parameters = new Bundle();
                // Profile fields requested from the Graph API; the object in onCompleted holds
                // only the fields the API returns.
                parameters.putString("fields", "id,name,email,link,first_name,last_name,gender,locale,timezone,verified,updated_time");
                request.setParameters(parameters);
                request.executeAsync();


            }

            @Override
            public void onCancel() {

                Toast.makeText(ctx, getResources().getString(R.string.facebook_login_cancel), Toast.LENGTH_SHORT).show();

                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(ctx, getResources().getString(R.string.facebook_login_error), Toast.LENGTH_SHORT).show();
                Log.e("FACEBOOK_LOGIN", "ON_ERROR: " + exception.getMessage());
                exception.printStackTrace();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Kept hidden; users reach it only through fb_login_button.
        loginButton.setVisibility(View.GONE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so the SDK can invoke the registered FacebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Any OK result, not only a Facebook one, opens a new progress dialog and stores it in the
        // dialog field.
        if (resultCode == Activity.RESULT_OK) {
            Log.e("FACEBOOK_LOGIN", "Login ok");
            dialog = ProgressDialog.show(AccountOptionActivity.this, getString(R.string.loading), getString(R.string.please_wait), true);
            // The user can dismiss it with back or by touching outside it.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    public abstract void task_perform_when_success(JSONObject user);

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the dialog so it does not stay attached once the activity leaves the
        // foreground.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void FbLogin(final String fb_id) {
        // Application data and the mobile country are refreshed before the login request is sent.
        MyApplication.getApplicationData(getApplicationContext());
        SimCardUtil.getMobileCountry(getApplicationContext());
        new AccountFBLoginTask2(ctx, true) {
            @Override
            public void OnApiResult(int mResultCode, int result, String serverVersion) {
                // On result 1 the guest-login and GPS-check flags are set before navigating away.
                // Otherwise, a null serverVersion is shown as a network problem, and any other
                // value is shown as the server's message.
                if (result == 1) {
                    MyApplication.guest_login = true;
                    Log.e("LoginUsingFB2", "yeah Using Facebook 2");

                    MyApplication.CheckGpsOnorOffUsingLoginFB = true;

                    fbSuccess();
                } else if (serverVersion == null) {
                    PopUpMsg.DialogServerMsg(AccountOptionActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                } else {
                    PopUpMsg.DialogServerMsg(AccountOptionActivity.this, getString(R.string.alert), serverVersion);

                }
            }
        }.callApi(fb_id);
    }

    /**
     * Marks the app as logged in through Facebook. A provider of "0" opens HomeActivity, while "1"
     * and any other value stay on this screen.
     */
    public void fbSuccess() {
        globV.setLogin(true);
        globV.setFbLogin(true);
        switch (new DbUtils().getServiceProvider()) {
            case "0":
                setIntent(new Intent(getApplicationContext(), HomeActivity.class));
                break;
            case "1":
                break;
        }
    }

    /**
     * Replaces the usual meaning of setIntent: instead of storing the intent, it launches it as a
     * new task that clears the back stack, then finishes this activity. setFlags overwrites any
     * flags already on the intent.
     */
    @Override
    public void setIntent(Intent inn) {

        inn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(inn);
        finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item acts as back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the reverse animations apply to the closing transition.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Clears only the Facebook SDK login; the app's login flags set in fbSuccess are left as they
     * are.
     */
    public void logout() {
        LoginManager.getInstance().logOut();

    }

    /**
     * Maps "zh" to zh_CN with variant CN, "zhTw" to zh_TW with variant TW, and any other code to a
     * language-only Locale, so "de" becomes Locale("de"). It updates this activity's Resources
     * configuration and runs from onCreate before the layout is set up. A null lang throws here
     * and is caught below.
     */
    public void setLocale(String lang) {


        try {
            Locale myLocale;
            if (lang.equals("zh")) {
                myLocale = new Locale("zh", "CN","CN");
            } else if (lang.equals("zhTw")) {
                myLocale = new Locale("zh", "TW","TW");
            } else{
                myLocale = new Locale(lang);
            }
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
