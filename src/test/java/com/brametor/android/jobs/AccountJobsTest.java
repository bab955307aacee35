/*
 * Robolectric tests drive the app's onboarding and account screens end to end against a live
 * server, whose base URL comes from Launcher. Each test opens a screen with open(), clicks its
 * views, finds dialogs by their text with waitForDialog() and tap(), and checks which screen the
 * app starts next with next(). Server-side effects are read back through the app's own task
 * classes (logout, edit, login, resume info) or through a plain HTTP request. State shared across
 * tests lives in MyApplication's static fields, which are reset before every test, and in
 * Robolectric's queue of started activities, which open() empties so that next() only sees starts
 * made after the screen under test opened. Accounts get fresh addresses from unique() so repeated
 * runs do not collide on the server.
 */
package com.brametor.android.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.brametor.android.Activities.AddEmailActivity;
import com.brametor.android.Activities.DeactivateReason.DeactivateAccountReason;
import com.brametor.android.Activities.DisclaimerActivity;
import com.brametor.android.Activities.FirstLandingActivity;
import com.brametor.android.Activities.ForgotPasswordEmailActivity;
import com.brametor.android.Activities.HelpCenterActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.LanguageSelectionActivity;
import com.brametor.android.Activities.LoginActivity2;
import com.brametor.android.Activities.LoginWithPhoneActivity;
import com.brametor.android.Activities.SettingActivity;
import com.brametor.android.Activities.SignUpLoginActivity;
import com.brametor.android.Activities.SignupActivity;
import com.brametor.android.Activities.SliderActivity;
import com.brametor.android.Activities.SplashScreenActivity;
import com.brametor.android.Activities.countrySelectionActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.host.Launcher;
import com.brametor.android.host.PlayServicesDevice;
import com.brametor.android.service.ApiServices;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.task.account.AccountEditTask3;
import com.brametor.android.task.account.AccountLoginTask2;
import com.brametor.android.task.account.AccountLogoutTask2;
import com.brametor.android.utilities.DbUtils;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Section A, onboarding and account: each test runs one job through the app's own screens and tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class AccountJobsTest {

    /**
     * Shared by every sign-up and log-in here; the wrong-password test builds its bad password by
     * prefixing this one, so the two always differ.
     */
    private static final String PASSWORD = "secret123";

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test; the returned URL is discarded here, and serverStatus asks
        // Launcher for it again on each request.
        Launcher.serverUrl();
    }

    /** The app keeps the onboarding state in static fields that outlive one test. */
    @Before
    public void resetAppState() {
        // Each value written below is the one a test counts on at its start; for example a1
        // asserts sliderSelection becomes 1 or 2 after a tap, which only proves the tap set it if
        // it starts from 0.
        MyApplication.sliderSelection = 0;
        MyApplication.askAddPet = false;
        MyApplication.toAddPetActivity = false;
        MyApplication.type = "0";
        MyApplication.fromSignUpLogin = false;
        MyApplication.checkEmailPhoneForRequest = false;
        MyApplication.changeLanguage = false;
        MyApplication.selectedCountry = null;
        MyApplication.selectedCountryID = null;
        MyApplication.SU_referrer = "";
        MyApplication.fromLogout = false;
    }

    // ------------------------------------------------------------------ A1 intro and role

    @Test
    public void a1_ownerRoleLogsInAndIsAskedForAFirstPet() throws Exception {
        // The intro's role buttons record the chosen role in MyApplication.sliderSelection before
        // opening the login screen: 1 for the requestor button, 2 for the provider button (see the
        // provider test).
        SliderActivity slider = open(SliderActivity.class);
        slider.findViewById(R.id.requestorBtn).performClick();
        next(LoginActivity2.class);
        assertEquals(1, MyApplication.sliderSelection);

        // Session.signUp leaves the app logged in, so FirstLandingActivity can be opened directly
        // and its routing to Home checked.
        Session.signUp("Owen Owner", unique("owner"), PASSWORD);
        open(FirstLandingActivity.class);
        next(HomeActivity.class);
        // toAddPetActivity set and askAddPet cleared together are the flags that tell Home to send
        // this owner on to adding a pet.
        assertTrue("an owner without pets is sent on to add one", MyApplication.toAddPetActivity);
        assertFalse(MyApplication.askAddPet);
    }

    @Test
    public void a1_providerRoleLandsOnHomeWhichOpensTheProviderDisclaimer() throws Exception {
        SliderActivity slider = open(SliderActivity.class);
        slider.findViewById(R.id.providerBtn).performClick();
        next(LoginActivity2.class);
        assertEquals(2, MyApplication.sliderSelection);

        Session.signUp("Paula Provider", unique("provider"), PASSWORD);
        open(FirstLandingActivity.class);
        // The Intent Home was started with is kept and reused, so Home opens with the same extras
        // the landing screen gave it.
        Intent home = next(HomeActivity.class);
        assertFalse(MyApplication.toAddPetActivity);
        open(HomeActivity.class, home);
        DisclaimerActivity disclaimer = open(DisclaimerActivity.class, next(DisclaimerActivity.class));
        // the terms the provider is asked to agree to are a page of the app's assets
        String url = shadowOf((WebView) disclaimer.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        // Opening the asset path taken from the loaded URL throws if no such asset exists, so this
        // line proves the page is really bundled; the stream is closed at once because only its
        // existence matters.
        disclaimer.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }

    // ------------------------------------------------------------------ A2 language

    @Test
    public void a2_guestPicksLanguageOnTheIntroAndTheIntroComesBackInIt() {
        SliderActivity slider = open(SliderActivity.class);
        slider.findViewById(R.id.change_language).performClick();
        // The language picker is opened with the exact Intent the intro sent, so any extras
        // telling it where to return are kept.
        Intent pick = next(LanguageSelectionActivity.class);

        pickLanguage(open(LanguageSelectionActivity.class, pick), "de");

        // After a pick the app restarts the intro rather than finishing, and the new intro's label
        // must show the German name read from the app's own strings.
        Intent back = next(SliderActivity.class);
        assertEquals("de", app().getMyLocale());
        SliderActivity again = open(SliderActivity.class, back);
        String label = ((TextView) again.findViewById(R.id.change_language)).getText().toString();
        assertTrue(label, label.contains(again.getString(R.string.german)));
    }

    @Test
    public void a2_userPicksLanguageInSettingsAndHomePostsItToTheServer() throws Exception {
        Session.signUp("Lena Lang", unique("lang"), PASSWORD);
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.setting_language_region).performClick();
        Intent pick = next(LanguageSelectionActivity.class);

        pickLanguage(open(LanguageSelectionActivity.class, pick), "de");
        // From settings the picker returns to SettingActivity instead of the intro, so the return
        // screen depends on where the picker was opened from.
        next(SettingActivity.class);
        assertEquals("de", app().getMyLocale());

        HomeActivity home = open(HomeActivity.class);
        // Opening Home is what sends the chosen language; the test polls the server's copy through
        // serverLanguage until it reads "6".
        Session.waitFor(() -> "6".equals(serverLanguage()));

        // back to English, the same Home posts English's id
        app().setMyLocale("en");
        // callUpdate re-sends the locale without reopening Home, so the server value should change
        // to "1" for English.
        home.callUpdate();
        Session.waitFor(() -> "1".equals(serverLanguage()));
    }

    // ------------------------------------------------------------------ A3 sign up

    @Test
    public void a3_signUpWithEmailThroughPermissionAndTermsLandsLoggedIn() throws Exception {
        LoginActivity2 login = open(LoginActivity2.class);
        login.findViewById(R.id.dont_have_any_account).performClick();
        SignupActivity signup = open(SignupActivity.class, next(SignupActivity.class));
        // The dialog is found by its title text, not by a view id, because it is not part of the
        // activity's layout.
        signup.findViewById(R.id.addRefer).performClick();     // the referral dialog shows its title
        Dialog referral = waitForDialog(signup.getString(R.string.add_referrer_email_title));
        ((EditText) referral.findViewById(R.id.dialog_txt_email)).setText("priya.friend@example.com");
        referral.findViewById(R.id.btn_submit).performClick();
        // Submitting the dialog copies the typed referrer into the visible addReferr field, which
        // the sign-up request later sends.
        assertEquals("priya.friend@example.com", ((TextView) signup.findViewById(R.id.addReferr)).getText().toString());
        String email = unique("signup");
        type(signup, R.id.txt_username, "Sam Signup");
        type(signup, R.id.txt_email, email);
        type(signup, R.id.txt_password, PASSWORD);
        signup.findViewById(R.id.btnSignUp).performClick();

        // first launch: the permission explainer, then the device's permission request
        tap(waitForDialog(signup.getString(R.string.btn_understood)), signup.getString(R.string.btn_understood));
        // A requested permission is recorded by the shadow activity, not shown; the test then
        // calls onRequestPermissionsResult itself with both permissions granted to play the user's
        // answer.
        assertNotNull(shadowOf(signup).getLastRequestedPermission());
        signup.onRequestPermissionsResult(SignupActivity.MY_PERMISSIONS_REQUEST_LOCATIONS,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Only after permissions come back does the terms dialog appear; agreeing is what sends
        // the sign-up request.
        tap(waitForDialog(signup.getString(R.string.agree)), signup.getString(R.string.agree));

        next(FirstLandingActivity.class);
        assertTrue(app().getLogin());
        assertFalse(app().getGuestMode());
        assertEquals(email, new DbUtils().getEmail());
        // the account the server answered with holds the referrer typed in the dialog
        assertEquals("priya.friend@example.com", new Select().from(AccountTable.class).<AccountTable>executeSingle().referrer);
    }

    @Test
    public void a3_firstSignUpWithPermissionsHeldGoesFromTheExplainerToTheTermsInThePickedCountry() throws Exception {
        // With both permissions granted up front, no system request is made, so after the
        // explainer the flow goes straight to the terms dialog.
        shadowApp().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        SignupActivity signup = open(SignupActivity.class);
        signup.findViewById(R.id.txt_country).performClick();
        countrySelectionActivity countries = open(countrySelectionActivity.class, next(countrySelectionActivity.class));
        type(countries, R.id.country_search, "United Kingdom");
        ListView list = countries.findViewById(R.id.country_list);
        // Typing into the search box filters the list, so row 0 is taken to be the searched
        // country; clicking it sets the country on the sign-up screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        type(signup, R.id.txt_username, "Pat Granted");
        type(signup, R.id.txt_email, unique("granted"));
        type(signup, R.id.txt_password, PASSWORD);
        signup.findViewById(R.id.btnSignUp).performClick();

        tap(waitForDialog(signup.getString(R.string.btn_understood)), signup.getString(R.string.btn_understood));
        tap(waitForDialog(signup.getString(R.string.agree)), signup.getString(R.string.agree));
        next(FirstLandingActivity.class);
        // the account is made in the country picked on the screen, not the SIM's
        assertEquals(countryId("United Kingdom"), new DbUtils().getMobileCountryId());
    }

    @Test
    public void a3_signUpWithARegisteredEmailOffersAPasswordReset() throws Exception {
        String email = unique("twice");
        // The first sign-up registers the address; the second attempt below reuses it and must be
        // refused by the server.
        Session.signUp("First Owner", email, PASSWORD);
        app().setFirstTimeLaunch(true);

        SignupActivity signup = open(SignupActivity.class);
        type(signup, R.id.txt_username, "Second Try");
        type(signup, R.id.txt_email, email);
        type(signup, R.id.txt_password, PASSWORD);
        signup.findViewById(R.id.btnSignUp).performClick();
        tap(waitForDialog(signup.getString(R.string.agree)), signup.getString(R.string.agree));

        // Matched as a substring, so any server message containing this phrase is found whatever
        // it says around it.
        Dialog taken = waitForDialog("already registered");
        tap(taken, signup.getString(R.string.reset_password));
        waitForDialog(signup.getString(R.string.password_reset_success));
        // A successful reset leaves the user on the sign-up screen; a null next start proves no
        // screen was opened.
        assertNull(shadowApp().getNextStartedActivity());
    }

    // ------------------------------------------------------------------ A4 log in with email

    @Test
    public void a4_logInWithEmailLandsAsThatUser() throws Exception {
        String email = unique("login");
        // The uuid returned by sign-up is what the later log-in must restore, proving it logs into
        // the same account rather than a new one.
        String uuid = Session.signUp("Lou Login", email, PASSWORD);
        logOutThroughApp();
        // Granting permissions before the log-in means the explainer is the only dialog on the way
        // in.
        shadowApp().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);

        LoginActivity2 login = open(LoginActivity2.class);
        type(login, R.id.loginEmail, email);
        type(login, R.id.loginPass, PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        // first launch: the permission explainer; the permissions are already held
        tap(waitForDialog(login.getString(R.string.btn_understood)), login.getString(R.string.btn_understood));

        next(FirstLandingActivity.class);
        assertTrue(app().getLogin());
        assertEquals(uuid, new DbUtils().getUuid());
    }

    @Test
    public void a4_wrongPasswordIsRefusedWithAnOfferToResetIt() throws Exception {
        String email = unique("wrongpw");
        Session.signUp("Wanda Wrong", email, PASSWORD);
        logOutThroughApp();
        app().setFirstTimeLaunch(true);

        LoginActivity2 login = open(LoginActivity2.class);
        type(login, R.id.loginEmail, email);
        type(login, R.id.loginPass, "not-" + PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        // The refusal dialog is found by its text, and its Forgot Password button must lead to the
        // email reset screen while the app stays logged out.
        tap(waitForDialog("Incorrect password"), login.getString(R.string.Forgot_Password));
        next(ForgotPasswordEmailActivity.class);
        assertFalse(app().getLogin());
    }

    @Test
    public void a4_unknownEmailIsOfferedASignUpWithTheTypedDetails() throws Exception {
        app().setFirstTimeLaunch(true);
        String stranger = unique("stranger");
        LoginActivity2 login = open(LoginActivity2.class);
        type(login, R.id.loginEmail, stranger);
        type(login, R.id.loginPass, PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        tap(waitForDialog("not registered"), login.getString(R.string.sign_up_string));
        Intent signUp = next(SignupActivity.class);
        // The typed email and password are passed on as EMAIL and PASSWORD extras so the sign-up
        // screen can start prefilled.
        assertEquals(stranger, signUp.getStringExtra("EMAIL"));
        assertEquals(PASSWORD, signUp.getStringExtra("PASSWORD"));
        assertFalse(app().getLogin());
    }

    @Test
    public void a4_loginScreenChecksEmailAndPasswordBeforeCallingTheServer() throws Exception {
        app().setFirstTimeLaunch(true);
        LoginActivity2 login = open(LoginActivity2.class);
        type(login, R.id.loginEmail, "not-an-email");
        type(login, R.id.loginPass, PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        // A malformed address is caught by the field's own error, with no dialog and no server
        // call.
        assertNotNull(((EditText) login.findViewById(R.id.loginEmail)).getError());

        type(login, R.id.loginEmail, unique("short"));
        type(login, R.id.loginPass, "123");
        // The second click comes within a second of the first; without this idle the screen's
        // double-tap guard would drop it.
        afterTapGuard();
        login.findViewById(R.id.btnLogin).performClick();
        // A three-character password is refused by a local dialog, so no screen starts and the
        // session stays logged out.
        waitForDialog(login.getString(R.string.login_pass2_error));
        assertNull(shadowApp().getNextStartedActivity());
        assertFalse(app().getLogin());
    }

    // ------------------------------------------------------------------ A5, A6, A7 social sign-in

    @Test
    public void a5_facebookSignInCreatesTheAccountAndLogsBackIntoIt() throws Exception {
        // A nanoTime-based id makes the Facebook user new to the server on every run.
        String fbId = "fb" + System.nanoTime();
        String fbUser = facebookUser(fbId, unique("fb"));
        LoginActivity2 login = open(LoginActivity2.class);
        // FbLogin is called directly with the JSON the SDK would hand over, so the SDK's own
        // screens never run.
        login.FbLogin(fbUser);
        next(FirstLandingActivity.class);
        assertTrue(app().getLogin());
        String uuid = new DbUtils().getUuid();

        logOutThroughApp();
        open(LoginActivity2.class).FbLogin(fbUser);
        next(FirstLandingActivity.class);
        // The same Facebook id after a log-out must map back to the uuid the first sign-in
        // created.
        assertEquals(uuid, new DbUtils().getUuid());
    }

    @Test
    public void a6_googleSignInCreatesTheAccountAndLogsBackIntoIt() throws Exception {
        String gpId = "gp" + System.nanoTime();
        String gpEmail = unique("gp");
        // googleSignIn fills in the fields Google Sign-In would, then calls the app's sign-in, so
        // no Google screen is involved.
        googleSignIn(open(LoginActivity2.class), gpId, gpEmail);
        next(FirstLandingActivity.class);
        assertTrue(app().getLogin());
        String uuid = new DbUtils().getUuid();
        assertEquals(gpEmail, new DbUtils().getEmail());

        logOutThroughApp();
        googleSignIn(open(LoginActivity2.class), gpId, gpEmail);
        next(FirstLandingActivity.class);
        assertEquals(uuid, new DbUtils().getUuid());
    }

    @Test
    public void a5_a6_facebookAndGoogleButtonsOpenTheSdkSignInScreens() throws Exception {
        shadowApp().checkActivities(true); // a screen must be declared in the manifest to start
        LoginActivity2 login = open(LoginActivity2.class);
        login.findViewById(R.id.fb_login).performClick();
        next(FacebookActivity.class);
        // Idles past the tap guard so the Google button's click is not dropped as a second tap.
        afterTapGuard();
        login.findViewById(R.id.google_login).performClick();
        // Reaching these SDK screens proves only that the buttons start them; the rest of the flow
        // is covered by the two tests above.
        next(SignInHubActivity.class);
    }

    @Test
    public void a7_socialSignInWithoutEmailAsksForOneAndKeepsIt() throws Exception {
        String fbId = "fb" + System.nanoTime();
        // An empty email makes facebookUser leave the email key out, which is what sends the app
        // to AddEmailActivity.
        String fbUser = facebookUser(fbId, "");
        open(LoginActivity2.class).FbLogin(fbUser);
        AddEmailActivity add = open(AddEmailActivity.class, next(AddEmailActivity.class));

        String email = unique("added");
        type(add, R.id.email_input, email);
        add.findViewById(R.id.add_email_btn).performClick();
        next(FirstLandingActivity.class);
        assertTrue(app().getLogin());

        // the server kept the address: the next Facebook sign-in no longer asks for one
        logOutThroughApp();
        open(LoginActivity2.class).FbLogin(fbUser);
        // This time next() must see FirstLandingActivity, not AddEmailActivity, which is the proof
        // that the server kept the address.
        next(FirstLandingActivity.class);
    }

    @Test
    public void a7_emailOfAnotherAccountIsRefused() throws Exception {
        String taken = unique("taken");
        Session.signUp("Tina Taken", taken, PASSWORD);
        logOutThroughApp();
        open(LoginActivity2.class).FbLogin(facebookUser("fb" + System.nanoTime(), ""));
        AddEmailActivity add = open(AddEmailActivity.class, next(AddEmailActivity.class));

        type(add, R.id.email_input, taken);
        add.findViewById(R.id.add_email_btn).performClick();
        // The refused address leaves AddEmailActivity open and starts no screen, so the user can
        // type another.
        waitForDialog("already registered");
        assertFalse(add.isFinishing());
        assertNull(shadowApp().getNextStartedActivity());
    }

    // ------------------------------------------------------------------ A8 forgot password

    @Test
    public void a8_forgotPasswordMailsARegisteredAddressAndRefusesAnUnknownOne() throws Exception {
        String email = unique("forgot");
        Session.signUp("Fred Forgot", email, PASSWORD);
        logOutThroughApp();

        LoginActivity2 login = open(LoginActivity2.class);
        login.findViewById(R.id.forgot_email_password).performClick();
        // The same Intent is used to open two fresh reset screens below, one per case, so the
        // second starts clean.
        Intent forgotIntent = next(ForgotPasswordEmailActivity.class);

        ForgotPasswordEmailActivity unknown = open(ForgotPasswordEmailActivity.class, forgotIntent);
        type(unknown, R.id.txt_email, unique("nobody"));
        unknown.findViewById(R.id.btnSend).performClick();
        // An unknown address keeps the screen open so the user can correct it.
        waitForDialog("could not find an account");
        assertFalse(unknown.isFinishing());

        ForgotPasswordEmailActivity forgot = open(ForgotPasswordEmailActivity.class, forgotIntent);
        type(forgot, R.id.txt_email, email);
        forgot.findViewById(R.id.btnSend).performClick();
        // A registered address closes the screen; the wait polls isFinishing, then the toast text
        // is compared exactly.
        Session.waitFor(forgot::isFinishing);
        assertEquals("Please check your email", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ A9 log in with phone

    @Test
    public void a9_logInWithPhoneNumberOfTheChosenCountry() throws Exception {
        String uuid = Session.signUp("Phil Phone", unique("phone"), PASSWORD);
        // Keeps the last ten digits of nanoTime, e.g. 123456789012345 gives 6789012345; leading
        // zeros drop out, so a smaller remainder gives a shorter number.
        String phone = String.valueOf(System.nanoTime() % 10_000_000_000L);
        String ukId = countryId("United Kingdom");
        // Puts the phone and its country on the account through the app's edit task, in the order
        // AccountEditTask3.callApi takes them.
        editAccount("Phone", ukId, phone);
        logOutThroughApp();

        SignUpLoginActivity options = open(SignUpLoginActivity.class);
        options.findViewById(R.id.btnPhone).performClick();
        LoginWithPhoneActivity login = open(LoginWithPhoneActivity.class, next(LoginWithPhoneActivity.class));
        login.findViewById(R.id.phone_country).performClick();
        countrySelectionActivity countries = open(countrySelectionActivity.class, next(countrySelectionActivity.class));
        type(countries, R.id.country_search, "United Kingdom");
        ListView list = countries.findViewById(R.id.country_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Picking a country finishes the picker and leaves its id in
        // MyApplication.selectedCountryID, which the phone screen reads when sending the log-in.
        assertTrue(countries.isFinishing());
        assertEquals(ukId, MyApplication.selectedCountryID);

        type(login, R.id.phone_number_input, phone);
        type(login, R.id.phone_password_input, PASSWORD);
        login.findViewById(R.id.phone_submit_btn).performClick();
        next(FirstLandingActivity.class);
        assertTrue(app().getLogin());
        assertEquals(uuid, new DbUtils().getUuid());
    }

    // ------------------------------------------------------------------ A10 settings

    @Test
    public void a10_settingsSaveThePreferredCurrencyAndMailAPasswordReset() throws Exception {
        Session.signUp("Cora Currency", unique("currency"), PASSWORD);
        SettingActivity settings = open(SettingActivity.class);

        settings.findViewById(R.id.setting_currency_region).performClick();
        Dialog choose = waitForDialog(settings.getString(R.string.choose_currency));
        ListView list = findList(choose);
        // Stays -1 if no row reads GBP; the loop keeps the last match if several do.
        int gbp = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if ("GBP".equals(String.valueOf(list.getItemAtPosition(i)))) gbp = i;
        }
        assertTrue("GBP offered", gbp >= 0);
        // Clicks the child view at the same index as the GBP position.
        list.performItemClick(list.getChildAt(gbp), gbp, gbp);
        // The saved currency shows up in the settings value field once the app's call returns, so
        // the test polls it instead of checking at once.
        Session.waitFor(() -> "GBP".contentEquals(
                ((TextView) settings.findViewById(R.id.setting_currency_value)).getText()));

        settings.findViewById(R.id.setting_password_region).performClick();
        tap(waitForDialog(settings.getString(R.string.reset_password)), settings.getString(R.string.yes));
        waitForDialog(settings.getString(R.string.password_reset_success));
    }

    @Test
    public void a10_logOutEndsTheSessionOnServerAndDeviceAndRestartsAsGuest() throws Exception {
        Session.signUp("Leo Logout", unique("logout"), PASSWORD);
        String uuid = new DbUtils().getUuid();
        // The auth string is captured while logged in, so after log-out it can be replayed against
        // the server.
        String auth = ApiServices.getAuthenticationString();
        SettingActivity settings = open(SettingActivity.class);

        settings.findViewById(R.id.setting_logout_btn).performClick();
        tap(waitForDialog(settings.getString(R.string.setting_logout_confirm)), settings.getString(R.string.yes));
        next(SplashScreenActivity.class);
        assertFalse(app().getLogin());
        assertTrue(app().getGuestMode());
        // After log-out the stored uuid reads as empty.
        assertEquals("", new DbUtils().getUuid());
        // Replaying the old credentials must now get 401, showing the session ended on the server
        // and not just on the device.
        assertEquals(401, serverStatus("GET", "/v5/account/" + uuid, auth));
    }

    // ------------------------------------------------------------------ A11 deactivate

    @Test
    public void a11_deactivateFromHelpCentreClosesTheAccountAndRestartsAsGuest() throws Exception {
        String email = unique("deactivate");
        Session.signUp("Dee Activate", email, PASSWORD);
        HelpCenterActivity help = open(HelpCenterActivity.class);
        help.findViewById(R.id.deactivate_btn).performClick();
        DeactivateAccountReason reason = open(DeactivateAccountReason.class, next(DeactivateAccountReason.class));

        // Reason 1 leads straight to a confirmation dialog, while reason 5 opens a dialog asking
        // for a written reason.
        reason.findViewById(R.id.image_deactivate_reason_1).performClick();
        String confirm = reason.getString(R.string.deactivate_account_string);
        tap(waitForDialog(reason.getString(R.string.deactivate_account_dialog)), confirm);

        next(SplashScreenActivity.class);
        assertFalse(app().getLogin());
        assertTrue(app().getGuestMode());
        // loginStatus reports the HTTP code of a log-in attempt; 404 here means the server no
        // longer knows the account.
        assertEquals(404, loginStatus(email));
    }

    @Test
    public void a11_deactivateWithAWrittenReasonAlsoClosesTheAccount() throws Exception {
        String email = unique("reason");
        Session.signUp("Rita Reason", email, PASSWORD);
        DeactivateAccountReason reason = open(DeactivateAccountReason.class);

        reason.findViewById(R.id.image_deactivate_reason_5).performClick();
        Dialog write = waitForDialog(reason.getString(R.string.write_in_brief));
        ((EditText) write.findViewById(R.id.input_message)).setText("Moving abroad");
        // Submitting the written reason sends the deactivation directly; no further confirmation
        // dialog is tapped.
        write.findViewById(R.id.submit_now).performClick();

        next(SplashScreenActivity.class);
        assertFalse(app().getLogin());
        assertEquals(404, loginStatus(email));
    }

    // ------------------------------------------------------------------ 0. forced logout on 401

    @Test
    public void sessionEndedOnServerLogsTheUserOutToGuestOnTheNextCall() throws Exception {
        String uuid = Session.signUp("Kim Kicked", unique("kicked"), PASSWORD);
        // the session is ended elsewhere (the user logged out on another device)
        assertEquals(204, serverStatus("DELETE", "/v5/account/" + uuid + "/logout", ApiServices.getAuthenticationString()));

        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.setting_password_region).performClick();
        // Any authenticated call will do; this reset request is the next call, and its rejection
        // must send the app to the splash screen.
        tap(waitForDialog(settings.getString(R.string.reset_password)), settings.getString(R.string.yes));

        next(SplashScreenActivity.class);
        assertFalse(app().getLogin());
        assertTrue(app().getGuestMode());
        // fromLogout was reset to false before the test, so true here shows the forced log-out
        // path set it.
        assertTrue(MyApplication.fromLogout);
    }

    // ------------------------------------------------------------------ helpers

    private static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    private static ShadowApplication shadowApp() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static String unique(String name) {
        // Appends System.nanoTime() and a fixed mail domain, so each call yields a new address for
        // the server, e.g. "login" followed by the current nanosecond count.
        return name + System.nanoTime() + "@example.com";
    }

    private static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Each getNextStartedActivity call removes one recorded start, so the loop runs until the
        // queue is empty.
        while (shadowApp().getNextStartedActivity() != null) {
            // starts recorded before this screen opens are not part of the step under test
        }
        // setup() takes the activity through create, start, resume and first layout, so its views
        // can be clicked as soon as it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the app to start its next screen and checks which one it is. */
    private static Intent next(Class<? extends Activity> expected) {
        // Intents without a component are implicit system starts, such as a permission request;
        // the loop keeps asking until it gets an app screen or null.
        Intent intent = Launcher.settle(shadowApp());
        while (intent != null && intent.getComponent() == null) {
            intent = Launcher.settle(shadowApp()); // the system's permission request, no app screen
        }
        assertNotNull("no screen started, expected " + expected.getSimpleName(), intent);
        // Only the target class is compared; extras are left for the caller, which gets the Intent
        // back to open the screen or read them.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The buttons drop a second tap that comes within 600 ms of the first. */
    private static void afterTapGuard() {
        // Advances the main looper's clock by one second, longer than the 600 ms window, so the
        // next tap is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void pickLanguage(LanguageSelectionActivity screen, String id) {
        // Finds the language id's index in the app's language_id array and clicks the list row at
        // that same index, so the list must follow that array's order.
        int position = Arrays.asList(screen.getResources().getStringArray(R.array.language_id)).indexOf(id);
        ListView list = screen.findViewById(R.id.list_language_country);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String countryId(String name) {
        List<String> names = Arrays.asList(app().getResources().getStringArray(R.array.country_names_array));
        // Names and ids are parallel arrays read by the same index; a name not in the list gives
        // index -1, and the array access then throws ArrayIndexOutOfBoundsException.
        return app().getResources().getStringArray(R.array.country_ids_array)[names.indexOf(name)];
    }

    /** The user JSON the Facebook SDK's Graph "me" request hands to the screen. */
    private static String facebookUser(String id, String email) throws Exception {
        JSONObject user = new JSONObject();
        user.put("id", id);
        user.put("name", "Fay Book");
        user.put("first_name", "Fay");
        user.put("last_name", "Book");
        // With an empty email the key is left out entirely rather than sent empty, matching a
        // Facebook user who shared no address.
        if (!email.isEmpty()) user.put("email", email);
        user.put("verified", true);
        return user.toString();
    }

    /** What handleSignInResult does with the account Google Sign-In hands back. */
    private static void googleSignIn(LoginActivity2 login, String id, String email) {
        // Empty image and profile URLs are enough for GPlusLogin; only the name, email and id vary
        // between tests.
        login.gPlusProfileName = "Gina Google";
        login.gPlusProfileImage = "";
        login.gPlusProfileEmail = email;
        login.gPlusProfileUrl = "";
        login.gPlusProfileID = id;
        login.GPlusLogin();
    }

    /** A shown dialog that contains the text, waiting for the app's calls to bring it up. */
    private static Dialog waitForDialog(String text) throws InterruptedException {
        // The one-element array lets the lambda store the dialog it found, since a lambda cannot
        // assign a local variable.
        final Dialog[] found = new Dialog[1];
        // The condition both searches and records, so the dialog returned is the one that
        // satisfied the wait.
        Session.waitFor(() -> (found[0] = shownDialogWith(text)) != null);
        return found[0];
    }

    private static Dialog shownDialogWith(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scans newest first, so when several shown dialogs hold the text the latest one is
        // returned; dismissed dialogs fail isShowing and are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.getWindow() != null && contains(d.getWindow().getDecorView(), text)) {
                return d;
            }
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        // Depth-first search of the view tree with a substring match, so a partial phrase finds a
        // longer message.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void tap(Dialog dialog, String label) {
        // Unlike contains, the label must equal the button text exactly, so a partial label finds
        // no button and the assertion fails.
        Button button = button(dialog.getWindow().getDecorView(), label);
        assertNotNull("button " + label, button);
        button.performClick();
    }

    private static Button button(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button b = button(group.getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static ListView findList(Dialog dialog) {
        return findList(dialog.getWindow().getDecorView());
    }

    private static ListView findList(View view) {
        // Returns the first ListView found depth-first, so a dialog is taken to hold a single
        // list.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView l = findList(group.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** The user signs out through the app's own log-out call. */
    private static void logOutThroughApp() throws InterruptedException {
        final int[] result = {0};
        // Runs the app's logout task with an overriding callback that records success and sets the
        // log-in and guest flags itself.
        new AccountLogoutTask2(app(), false) {
            @Override
            public void OnApiResult(int responseCode, int success, String message) {
                result[0] = success;
                app().setLogin(false);
                app().setGuestMode(true);
            }
        }.callApi();
        // 0 means no answer yet; the wait ends on any nonzero success value, and only 1 is then
        // accepted.
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
    }

    /** One account field sent through the app's AccountEditTask3, as AddPhoneActivity does. */
    private static void editAccount(String... params) throws InterruptedException {
        final int[] result = {0};
        new AccountEditTask3(app(), false) {
            @Override
            public void OnApiResult(int code, int success, String message) {
                result[0] = success;
            }
        }.callApi(params);
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
    }

    /** The HTTP status the server gives the app's email log-in for this address. */
    private static int loginStatus(String email) throws InterruptedException {
        final int[] status = {0};
        new AccountLoginTask2(app(), false) {
            @Override
            public void OnApiResult(int responseCode, int success, String message) {
                // A successful log-in is reported as 200 regardless of the response code;
                // otherwise the server's code is returned, e.g. 404 for a closed account.
                status[0] = success == 1 ? 200 : responseCode;
            }
        }.callApi(email, PASSWORD);
        Session.waitFor(() -> status[0] != 0);
        return status[0];
    }

    /** The language the server holds for the signed-in user, read through the app's resume call. */
    private static String serverLanguage() {
        final String[] held = {null};
        final boolean[] done = {false};
        new GetResumeInfoTask2(app(), false) {
            @Override
            public void OnApiResult(int apiType, int resultCode, String errorMessage) {
                // lang is read from the task itself when its answer arrives, so it holds the
                // server's value for the signed-in user.
                held[0] = lang;
                done[0] = true;
            }
        }.callApi();
        try {
            Session.waitFor(() -> done[0]);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; held[0] may then still be null, and callers comparing
            // with a fixed string treat that as not yet matching.
            Thread.currentThread().interrupt();
        }
        return held[0];
    }

    /** A plain request to the server outside the app (another device, or a check of a token). */
    private static int serverStatus(String method, String path, String auth) throws Exception {
        // Goes around the app's own client, so only the given auth string decides how the server
        // treats the request.
        HttpURLConnection c = (HttpURLConnection) new URL(Launcher.serverUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", auth);
        // getResponseCode sends the request and waits for the status line; the body is never read,
        // and the connection is closed right after.
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }
}
