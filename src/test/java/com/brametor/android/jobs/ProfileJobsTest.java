/*
 * Robolectric tests that drive the app's profile, trust and verification screens end to end and
 * then read the signed-in account back from the server to check what each screen saved. Before
 * every test the shared static flags on MyApplication are reset and a fresh account is signed up,
 * so each test starts from an empty profile. Tests build activities with Robolectric, type into
 * their fields and click them, and chain screens by feeding one screen's started intent into the
 * next. Because server calls finish asynchronously, assertions on UI or server state go through
 * Session.waitFor or awaitStart. Helper methods at the end search view trees for buttons, text and
 * edit fields, and call the app's own tasks to read the account or to seed it.
 */
package com.brametor.android.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.ViewGroup;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.Activities.AddPetOrAboutMeActivity;
import com.brametor.android.Activities.AddPhoneActivity;
import com.brametor.android.Activities.BusinessIdentityImageUploadActivity;
import com.brametor.android.Activities.IdentityVerifyActivity;
import com.brametor.android.Activities.InputVerifyIdentityActivity;
import com.brametor.android.Activities.MyProfileTrustPoint;
import com.brametor.android.Activities.CommunicationActivity;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.Activities.PublicUserDetailsActivity;
import com.brametor.android.Activities.TaskListProfileActivity;
import com.brametor.android.Activities.ThreeStepsAcceptJobsActivity;
import com.brametor.android.Activities.TrustPointActivity;
import com.brametor.android.Activities.EditProfileActivity;
import com.brametor.android.Activities.HelpCenterActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.MyStuffsListActivity;
import com.brametor.android.Activities.PhoneVerificationSMSActivity;
import com.brametor.android.Activities.VerifyEmailActivity;
import com.brametor.android.Activities.DialogActivities.PhoneVerificationDialogActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.MyProfileFragment;
import com.brametor.android.host.Launcher;
import com.brametor.android.host.PlayServicesDevice;
import com.brametor.android.task.AddAboutMeTask;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.task.account.AccountVerifyEmailTask3;
import com.brametor.android.utilities.DbUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B1–B14: profile, trust and verification, driven through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class ProfileJobsTest {

    /**
     * Robolectric's application context, used to build intents, resolve the cache directory and
     * construct the app's API tasks in the helpers.
     */
    private Context app;
    /**
     * Address of the account signed up for this test; it carries a nanoTime suffix so no two tests
     * on the same server ever register the same address.
     */
    private String email;
    /**
     * Server id of the account signed up in signIn; the helpers pass it to the server to read SMS
     * codes and confirm email, and b13 uses it as the public profile to view.
     */
    private String uuid;

    /**
     * Runs before every test. The flags are reset first because MyApplication keeps them in static
     * fields, which otherwise keep whatever an earlier test left in them.
     */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetFlags();
        email = "b" + System.nanoTime() + "@example.com";
        // The country id is set before sign-up so it is already in place while the account is
        // created; b10 expects the phone screen to show the "MY +60" prefix.
        MyApplication.selectedCountryID = "159"; // Malaysia, as chosen at sign-up
        uuid = Session.signUp("Dana Profile", email, "secret1");
    }

    // ------------------------------------------------------------------ B1

    @Test
    public void b1_dashboardShowsServerProfileAndOpensMyStuffs() throws Exception {
        // Verifying the email first makes it the only completed trust item, so the dashboard's
        // trust count is expected to read "1".
        verifyEmailThroughApp(email);
        HomeActivity home = openProfileTab();
        MyProfileFragment profile = fragment(home, MyProfileFragment.class);
        View v = profile.getView();
        TextView trust = v.findViewById(R.id.verification_txt);
        // The fragment fills its views from an asynchronous profile request, so the test polls
        // until the trust count arrives before it reads the name and credit fields.
        Session.waitFor(() -> "1".equals(trust.getText().toString()));
        assertEquals("Dana Profile", ((TextView) v.findViewById(R.id.username)).getText().toString());
        assertEquals("0", ((TextView) v.findViewById(R.id.credit_count)).getText().toString());

        // Clears the intents HomeActivity started during setup, so the next started intent can
        // only come from the click below.
        shadowOf(home).clearNextStartedActivities();
        v.findViewById(R.id.my_stuffs_linear).performClick();
        assertStarted(MyStuffsListActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** B1, H4: each entry the profile tab and the help centre wire shows a word to tap. */
    @Test
    public void b1_h4_wiredEntriesShowALabel() throws Exception {
        // The settings icon must have both a drawable and a content description; the other entries
        // are checked by assertLabelled for a visible text label.
        View v = fragment(openProfileTab(), MyProfileFragment.class).getView();
        assertNotNull(((ImageView) v.findViewById(R.id.setting)).getDrawable());
        assertNotNull(v.findViewById(R.id.setting).getContentDescription());
        assertLabelled(v, R.id.support_chat_region, R.id.my_stuffs_linear, R.id.balance_region, R.id.refferal_program_region,
                R.id.my_post_region, R.id.about_me_region, R.id.trust_point_layout, R.id.reviews_layout, R.id.credits_layout);
        // The help centre is built on its own, and its entries go through the same label and
        // height check as the profile tab.
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        assertLabelled(help.getWindow().getDecorView(), R.id.faq_owner, R.id.faq_sitter, R.id.faq_listing,
                R.id.talk_to_support, R.id.deactivate_btn, R.id.pet_sitter_rules);
    }

    /**
     * Each id must resolve to a ViewGroup whose first child is a TextView with non-empty text, and
     * the entry must measure taller than 0 px. An id that names a view that is not a ViewGroup
     * fails with a ClassCastException instead of the assertion message.
     */
    private static void assertLabelled(View root, int... ids) {
        for (int id : ids) {
            ViewGroup entry = root.findViewById(id);
            // Only child 0 is inspected, so an entry whose label sits in a later child, or behind
            // an icon, fails the check.
            TextView label = entry.getChildCount() > 0 && entry.getChildAt(0) instanceof TextView ? (TextView) entry.getChildAt(0) : null;
            // The resource entry name, for example "my_stuffs_linear", is looked up so a failure
            // message names the entry that broke.
            String name = root.getResources().getResourceEntryName(id);
            assertTrue(name + " has no label", label != null && label.getText().length() > 0);
            // The entry is measured at most 1080 px wide with unbounded height, so its height
            // comes only from its content; an entry whose content takes no space measures 0 and
            // fails.
            entry.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
            assertTrue(name + " is 0 px high", entry.getMeasuredHeight() > 0);
        }
    }

    // ------------------------------------------------------------------ B2

    @Test
    public void b2_changeAvatarUploadsThePickedPicture() throws Exception {
        // The current avatar URL is captured first so the final assertion can prove it actually
        // changed.
        String before = profileFromServer().getString("avatarImage");
        // Both storage permissions are granted on the application's shadow before the screen is
        // built, so the app's permission checks pass when the gallery option is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        edit.findViewById(R.id.change_avatar).performClick();
        clickDialogButton(edit.getString(R.string.choose_gallery));

        // The gallery (host) answers with the picked picture; the crop screen crops it.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pngFile())));
        // Once the picked picture arrives, the app starts a crop request. The test builds the
        // cropper from that same intent, presses its "Crop" button, and passes the cropper's
        // result code and intent back to the edit screen as the crop result.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertStarted(CropImageActivity.class, crop.intent);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        clickButton(cropper.getWindow().getDecorView(), "Crop");
        shadowOf(edit).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // Saving uploads the picture; the screen finishing is the sign that the save call has
        // completed.
        edit.findViewById(R.id.btn_save).performClick();
        Session.waitFor(edit::isFinishing);
        String after = profileFromServer().getString("avatarImage");
        // The new URL has to differ from the old one and contain "/files/", which shows that an
        // uploaded file replaced the earlier avatar.
        assertTrue("avatar replaced: " + after, !after.equals(before) && after.contains("/files/"));
    }

    // ------------------------------------------------------------------ B3

    @Test
    public void b3_editProfileSavesNameAndPhone() throws Exception {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.edit_username)).setText("Dana Renamed");
        ((EditText) edit.findViewById(R.id.edit_text_phone1)).setText("912345678");
        edit.findViewById(R.id.btn_save).performClick();
        // Saving is asynchronous and the screen only finishes after it succeeds, so the server is
        // read only after that.
        Session.waitFor(edit::isFinishing);
        JSONObject acc = profileFromServer();
        assertEquals("Dana Renamed", acc.getString("username"));
        assertEquals("912345678", acc.getString("mobileNum"));
    }

    /**
     * A second sign-up switches the session to Eve, so the edit screen now edits Eve's account
     * while the address typed in already belongs to Dana.
     */
    @Test
    public void b3_emailOfAnotherAccountIsRefused() throws Exception {
        Session.signUp("Eve Other", "e" + System.nanoTime() + "@example.com", "secret5");
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.my_email)).setText(email);
        edit.findViewById(R.id.btn_save).performClick();
        // The refusal arrives as a dialog after the server answers; the screen must stay open and
        // Eve's email must not become Dana's.
        Session.waitFor(() -> findText(latestDialogView(), "This email is already registered.") != null);
        assertTrue(!edit.isFinishing());
        assertTrue(!email.equals(profileFromServer().getString("email")));
    }

    // ------------------------------------------------------------------ B4

    @Test
    public void b4_chatContactsSavedFromProfile() throws Exception {
        // The flag is set before the screen is built; with it set, the test expects a successful
        // save to start HomeActivity.
        MyApplication.fromProfiletoCommunicate = true;
        CommunicationActivity comm = Robolectric.buildActivity(CommunicationActivity.class).setup().get();
        // resetFlags cleared countryCode, and the screen fills it in asynchronously; the test
        // waits for it so any country-dependent checks are in place before save is clicked.
        Session.waitFor(() -> MyApplication.countryCode != null);
        ((EditText) comm.findViewById(R.id.weChat_id)).setText("dana_wx");
        ((EditText) comm.findViewById(R.id.ws_num)).setText("+60123456");
        ((EditText) comm.findViewById(R.id.line_id)).setText("dana_line");
        comm.findViewById(R.id.btn_save).performClick();
        Session.waitFor(comm::isFinishing);
        // getNextStartedActivity returns the intent the screen started as it finished, and it must
        // point at HomeActivity.
        assertStarted(HomeActivity.class, shadowOf(comm).getNextStartedActivity());
        JSONObject acc = profileFromServer();
        assertEquals("dana_wx", acc.getString("contactWechat"));
        assertEquals("+60123456", acc.getString("contactWhatsapp"));
        assertEquals("dana_line", acc.getString("contactLine"));
    }

    @Test
    public void b4_lineIdIsRequiredInTaiwan() throws Exception {
        // The server's country is switched for this test only, and the finally block puts "US"
        // back so later tests on the same server are not affected.
        server().setCountry("TW");
        try {
            MyApplication.fromProfiletoCommunicate = true;
            CommunicationActivity comm = Robolectric.buildActivity(CommunicationActivity.class).setup().get();
            // The test waits for "TW" to reach the app, because the Line requirement depends on
            // it.
            Session.waitFor(() -> "TW".equals(MyApplication.countryCode));
            ((EditText) comm.findViewById(R.id.weChat_id)).setText("dana_wx");
            comm.findViewById(R.id.btn_save).performClick();
            // The missing Line id is caught before any request goes out: the field shows an error,
            // the screen stays open, and WeChat stays empty on the server even though it was typed
            // in.
            assertNotNull(((EditText) comm.findViewById(R.id.line_id)).getError());
            assertTrue(!comm.isFinishing());
            assertEquals("", profileFromServer().getString("contactWechat"));
        } finally {
            server().setCountry("US");
        }
    }

    // ------------------------------------------------------------------ B5

    @Test
    public void b5_aboutMeAnswerIsSaved() throws Exception {
        AddPetOrAboutMeActivity about = openAboutMe();
        // The about-me form is built from server data, so its input is found by searching the
        // layout rather than by a fixed id.
        EditText text = firstEditText(about.findViewById(R.id.edit_text_layout));
        text.setText("I have walked and fed dogs for ten years");
        about.findViewById(R.id.btnNext).performClick();
        Session.waitFor(about::isFinishing);
        assertEquals("I have walked and fed dogs for ten years", profileFromServer().getString("aboutMe"));
    }

    @Test
    public void b5_aboutMeNeedsSixWords() throws Exception {
        // Three words fall short of the six-word minimum, so validation runs synchronously on
        // click and the error is already set without any waiting.
        AddPetOrAboutMeActivity about = openAboutMe();
        EditText text = firstEditText(about.findViewById(R.id.edit_text_layout));
        text.setText("I love dogs");
        about.findViewById(R.id.btnNext).performClick();
        assertNotNull(text.getError());
        assertTrue(!about.isFinishing());
        // optString gives "" when the field is absent, so the assertion holds whether the server
        // leaves aboutMe out or sends it empty.
        assertEquals("", profileFromServer().optString("aboutMe"));
    }

    // ------------------------------------------------------------------ B6

    @Test
    public void b6_trustHubShowsServerBadgesAndOpensChecks() throws Exception {
        // With only the email verified, the hub should show the email tick, show the phone's
        // verify button rather than its tick, and have a title that starts with the count "1 ".
        verifyEmailThroughApp(email);
        MyProfileTrustPoint hub = Robolectric.buildActivity(MyProfileTrustPoint.class).setup().get();
        // The badges come from an asynchronous load, so the test waits on the email tick before
        // checking the rest of the badges.
        Session.waitFor(() -> hub.findViewById(R.id.tick2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hub.findViewById(R.id.verify2).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.verify3).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.tick3).getVisibility());
        assertTrue(String.valueOf(hub.getSupportActionBar().getTitle()).startsWith("1 "));

        // Each click starts one screen, and getNextStartedActivity consumes the oldest intent not
        // yet read, so each click has to be followed by its own check in the same order.
        hub.findViewById(R.id.email_region).performClick();
        assertStarted(VerifyEmailActivity.class, shadowOf(hub).getNextStartedActivity());
        hub.findViewById(R.id.phone_region).performClick();
        assertStarted(PhoneVerificationDialogActivity.class, shadowOf(hub).getNextStartedActivity());
        hub.findViewById(R.id.id_doc_region).performClick();
        assertStarted(IdentityVerifyActivity.class, shadowOf(hub).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ B7

    @Test
    public void b7_facebookProfileFromTheHostIsLinked() throws Exception {
        MyProfileTrustPoint hub = openTrustHub();
        // The Facebook SDK log-in is skipped: the profile JSON goes straight into the hub's
        // success callback, which then links it on the server.
        hub.task_perform_when_success(facebookMe("fb" + System.nanoTime()));
        Session.waitFor(() -> hub.findViewById(R.id.tick1).getVisibility() == View.VISIBLE);
        JSONObject acc = profileFromServer();
        assertEquals(1, acc.getInt("facebookVerified"));
        assertEquals("Dana On Facebook", acc.getString("fbName"));
    }

    // ------------------------------------------------------------------ B8

    @Test
    public void b8_googleAccountFromTheHostIsLinked() throws Exception {
        MyProfileTrustPoint hub = openTrustHub();
        hub.findViewById(R.id.google_plus_region).performClick();
        // Clicking the Google region starts a sign-in for a result; the test answers it with a
        // prepared account rather than showing Google's screen.
        ShadowActivity.IntentForResult signIn = shadowOf(hub).getNextStartedActivityForResult();
        assertNotNull("Google sign-in started", signIn);
        shadowOf(hub).receiveResult(signIn.intent, Activity.RESULT_OK, googleAnswer("g" + System.nanoTime()));
        Session.waitFor(() -> hub.findViewById(R.id.tick4).getVisibility() == View.VISIBLE);
        JSONObject acc = profileFromServer();
        assertEquals(1, acc.getInt("googleVerified"));
        assertEquals("dana.g@example.com", acc.getString("gpEmail"));
    }

    /**
     * Both social ids carry nanoTime suffixes, so no earlier test can have claimed them. The first
     * account links both; a second account then tries the same ids and must be refused for each.
     */
    @Test
    public void b7_b8_socialAccountOfAnotherUserIsRefused() throws Exception {
        String fbId = "fb" + System.nanoTime();
        String gpId = "g" + System.nanoTime();
        MyProfileTrustPoint first = openTrustHub();
        first.task_perform_when_success(facebookMe(fbId));
        Session.waitFor(() -> first.findViewById(R.id.tick1).getVisibility() == View.VISIBLE);
        first.findViewById(R.id.google_plus_region).performClick();
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivityForResult().intent, Activity.RESULT_OK, googleAnswer(gpId));
        Session.waitFor(() -> first.findViewById(R.id.tick4).getVisibility() == View.VISIBLE);

        // Signing up again switches the session to the second person; every later read of the
        // server reports that new account.
        Session.signUp("Second Person", "b2" + System.nanoTime() + "@example.com", "secret2");
        MyProfileTrustPoint hub = openTrustHub();
        hub.task_perform_when_success(facebookMe(fbId));
        // Facebook and Google are tried one after the other, and each refusal is awaited before
        // the next step so the two dialogs cannot be confused.
        Session.waitFor(() -> findText(latestDialogView(), "This Facebook account is linked to another user.") != null);
        hub.findViewById(R.id.google_plus_region).performClick();
        shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, Activity.RESULT_OK, googleAnswer(gpId));
        Session.waitFor(() -> findText(latestDialogView(), "This Google account is linked to another user.") != null);
        JSONObject acc = profileFromServer();
        assertEquals(0, acc.getInt("facebookVerified"));
        assertEquals(0, acc.getInt("googleVerified"));
        assertEquals(View.GONE, hub.findViewById(R.id.tick1).getVisibility());

        // "Yes, transfer" moves the Facebook link to this account, which stays signed in
        hub.forceTransfer(facebookMe(fbId));
        // The quiet read is used inside the poll so that a failing request gives an empty object,
        // whose optInt is 0, and polling continues rather than aborting on an exception.
        Session.waitFor(() -> profileFromServerQuiet().optInt("facebookVerified") == 1);
        // After the transfer the session still belongs to the second person, and the Facebook link
        // is now on that account.
        assertEquals("Second Person", profileFromServer().getString("username"));
    }

    // ------------------------------------------------------------------ B9

    @Test
    public void b9_verifyEmailMarksItVerifiedOnServer() throws Exception {
        // The email field starts out filled with the signed-up address.
        VerifyEmailActivity verify = Robolectric.buildActivity(VerifyEmailActivity.class).setup().get();
        EditText field = verify.findViewById(R.id.dialog_txt_email_2);
        assertEquals(email, field.getText().toString());
        verify.findViewById(R.id.btn_submit_2).performClick();
        // The request only sends the mail; the email stays unverified until the link in it is
        // followed.
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null);       // the note that the mail is on its way
        MyProfileTrustPoint hub = openTrustHub();                            // the hub shows the email pending
        // A hub opened before the link is followed shows the email badge as the pending string.
        Session.waitFor(() -> ((TextView) hub.findViewById(R.id.verify2)).getText().toString().equals(hub.getString(R.string.pending)));
        // confirmEmail returns true when the server marks the account's address as verified, the
        // same effect as opening the mail's link.
        assertTrue(server().confirmEmail(uuid));                             // the user follows the mail's link
        assertEquals(1, profileFromServer().getInt("emailVerified"));
    }

    @Test
    public void b9_invalidEmailIsNotSent() throws Exception {
        VerifyEmailActivity verify = Robolectric.buildActivity(VerifyEmailActivity.class).setup().get();
        EditText field = verify.findViewById(R.id.dialog_txt_email_2);
        field.setText("not-an-email");
        verify.findViewById(R.id.btn_submit_2).performClick();
        // A malformed address is rejected on click, and the field error must match the app's
        // string resource exactly; nothing is sent, so emailVerified stays 0.
        assertEquals(verify.getString(R.string.login_email2_error), String.valueOf(field.getError()));
        assertEquals(0, profileFromServer().getInt("emailVerified"));
    }

    // ------------------------------------------------------------------ B10

    @Test
    public void b10_addPhoneThenVerifyItWithTheSmsCode() throws Exception {
        AddPhoneActivity add = Robolectric.buildActivity(AddPhoneActivity.class).setup().get();
        // The country prefix follows the country id chosen in signIn.
        assertEquals("MY +60", ((TextView) add.findViewById(R.id.phone_country)).getText().toString());
        ((EditText) add.findViewById(R.id.phone_number_input)).setText("987654321");
        add.findViewById(R.id.phone_submit_btn).performClick();
        Session.waitFor(add::isFinishing);
        assertEquals("987654321", profileFromServer().getString("mobileNum"));

        // Requesting the SMS code is a separate flow from adding the phone; requestSmsCode returns
        // the code-entry screen it opens.
        PhoneVerificationSMSActivity sms = requestSmsCode("987654321");
        ((EditText) sms.findViewById(R.id.edit_verification_code)).setText(server().smsCode(uuid));
        sms.findViewById(R.id.action_verify).performClick();
        Session.waitFor(sms::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        assertEquals(1, profileFromServer().getInt("mobileVerified"));
        // After verifying, the phone must be marked verified in two places: on the server and in
        // the app's local database, which stores it as the string "1".
        assertEquals("1", new DbUtils().getMobileVerified());
    }

    @Test
    public void b10_wrongSmsCodeLeavesThePhoneUnverified() throws Exception {
        PhoneVerificationSMSActivity sms = requestSmsCode("912340000");
        String code = server().smsCode(uuid);
        ((EditText) sms.findViewById(R.id.edit_verification_code)).setText(code.equals("0000") ? "1111" : "0000");
        sms.findViewById(R.id.action_verify).performClick();
        Session.waitFor(() -> findText(latestDialogView(), "The verification code is not correct.") != null);
        assertTrue(!sms.isFinishing());
        assertEquals(0, profileFromServer().getInt("mobileVerified"));
    }

    @Test
    public void b10_shortPhoneNumberIsRejected() throws Exception {
        PhoneVerificationDialogActivity dialog = Robolectric.buildActivity(PhoneVerificationDialogActivity.class).setup().get();
        EditText phone = dialog.findViewById(R.id.phone_number_input);
        phone.setText("123");
        // A three-digit number is rejected on the device, so no code is requested and the server
        // has none for this account.
        dialog.findViewById(R.id.phone_submit_btn).performClick();
        assertNotNull(phone.getError());
        assertNull(server().smsCode(uuid));
    }

    // ------------------------------------------------------------------ B11

    @Test
    public void b11_idDocumentUploadedAndSubmittedForReview() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IdentityVerifyActivity ids = Robolectric.buildActivity(IdentityVerifyActivity.class).setup().get();
        // Choosing the identity card starts the image upload screen, which is then built from that
        // very intent so it gets the same extras.
        ids.findViewById(R.id.identity_card).performClick();
        Intent next = shadowOf(ids).getNextStartedActivity();
        assertStarted(BusinessIdentityImageUploadActivity.class, next);

        BusinessIdentityImageUploadActivity upload = Robolectric.buildActivity(BusinessIdentityImageUploadActivity.class, next).setup().get();
        upload.findViewById(R.id.upload_region).performClick();
        // The gallery option is chosen from the dialog that the upload region opens; the pick
        // result is then answered with a real PNG.
        clickDialogButton(upload.getString(R.string.choose_gallery));
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pngFile())));
        upload.findViewById(R.id.btnConfirm).performClick();
        // Confirming uploads the picture asynchronously and then starts the details screen, so the
        // test settles pending work until that screen appears.
        next = awaitStart(InputVerifyIdentityActivity.class);

        InputVerifyIdentityActivity details = Robolectric.buildActivity(InputVerifyIdentityActivity.class, next).setup().get();
        ((EditText) details.findViewById(R.id.input_full_name)).setText("Dana Profile");
        ((EditText) details.findViewById(R.id.input_number)).setText("A1234567");
        // Opening the date field shows a picker dialog, and its OK button accepts the default
        // date, so all three required details end up filled.
        details.findViewById(R.id.input_date).performClick();
        latestDialogView().findViewById(R.id.buttonOk).performClick();
        details.findViewById(R.id.submit_id).performClick();
        next = awaitStart(MyProfileTrustPoint.class);
        // After submission the server reports idVerified as 2. The hub, opened from the intent the
        // details screen started, must show the pending string for the ID badge.
        assertEquals(2, profileFromServer().getInt("idVerified"));

        MyProfileTrustPoint hub = Robolectric.buildActivity(MyProfileTrustPoint.class, next).setup().get();
        TextView verify5 = hub.findViewById(R.id.verify5);
        Session.waitFor(() -> hub.getString(R.string.pending).contentEquals(verify5.getText()));
    }

    @Test
    public void b11_idDetailsAreRequiredBeforeSubmitting() throws Exception {
        // The details screen is opened directly, with a document name extra, so the test reaches
        // the form without going through an upload.
        Intent i = new Intent(app, InputVerifyIdentityActivity.class).putExtra("IMAGE_UPLOAD_DOCUMENT_NAME", "id.png");
        InputVerifyIdentityActivity details = Robolectric.buildActivity(InputVerifyIdentityActivity.class, i).setup().get();
        ((EditText) details.findViewById(R.id.input_full_name)).setText("Dana Profile");
        // The document number is left empty on purpose, so the submit is refused locally and the
        // server's idVerified stays 0.
        details.findViewById(R.id.submit_id).performClick();
        assertNotNull(((EditText) details.findViewById(R.id.input_number)).getError());
        assertEquals(0, profileFromServer().getInt("idVerified"));
    }

    // ------------------------------------------------------------------ B12

    @Test
    public void b12_checklistFromTheDashboardShowsDoneAndOpenSteps() throws Exception {
        verifyEmailThroughApp(email);
        HomeActivity home = openProfileTab();
        View v = fragment(home, MyProfileFragment.class).getView();
        // The test waits both for the trust count and for the application's personal items list to
        // load, since the checklist screen is only opened once both are there.
        Session.waitFor(() -> "1".contentEquals(((TextView) v.findViewById(R.id.verification_txt)).getText())
                && !((MyApplication) app).getPersonalitemscount().isEmpty());
        shadowOf(home).clearNextStartedActivities();
        v.findViewById(R.id.trust_point_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertStarted(TaskListProfileActivity.class, next);

        TaskListProfileActivity list = Robolectric.buildActivity(TaskListProfileActivity.class, next).setup().get();
        TextView emailCheck = list.findViewById(R.id.check_2);
        // Once loaded, the email row shows the check string, while the name and phone rows both
        // show the right string.
        Session.waitFor(() -> list.getString(R.string.check).contentEquals(emailCheck.getText()));
        assertEquals(list.getString(R.string.right), ((TextView) list.findViewById(R.id.check_3)).getText().toString());
        assertEquals(list.getString(R.string.right), ((TextView) list.findViewById(R.id.check_1)).getText().toString());
        list.findViewById(R.id.linear_verify_phone_task).performClick();
        // The phone task is started for a result, so it is read from the for-result queue rather
        // than from the plain started-activity queue.
        assertStarted(PhoneVerificationDialogActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
    }

    @Test
    public void b12_threeStepsListWhatIsLeftBeforeAcceptingJobs() throws Exception {
        ThreeStepsAcceptJobsActivity steps = Robolectric.buildActivity(ThreeStepsAcceptJobsActivity.class).setup().get();
        ListView left = steps.findViewById(R.id.left_list);
        Session.waitFor(() -> left.getAdapter() != null);
        // A freshly signed-up account has completed none of the three steps, so all three are
        // still open and the completed list is empty.
        assertEquals(3, left.getAdapter().getCount());
        assertEquals(0, ((ListView) steps.findViewById(R.id.completed_list)).getAdapter().getCount());
        // Clicking the first open step starts identity verification, and the click also sets the
        // from3StepsProfile flag.
        shadowOf(left).performItemClick(0);
        assertStarted(IdentityVerifyActivity.class, shadowOf(steps).getNextStartedActivity());
        assertTrue(MyApplication.from3StepsProfile);
    }

    // ------------------------------------------------------------------ B13

    @Test
    public void b13_publicProfileShowsAnotherUser() throws Exception {
        // Dana's email and about-me are saved first, while Dana is still signed in, so the public
        // page has something to show.
        verifyEmailThroughApp(email);
        saveAboutMeThroughApp("Calm and careful with every dog I meet");
        // Vera signs in as the viewer, and publicUuid, set before the page is built, points the
        // page at Dana's account.
        Session.signUp("Vera Viewer", "v" + System.nanoTime() + "@example.com", "secret3");
        MyApplication.publicUuid = uuid;
        PublicUserDetailsActivity page = Robolectric.buildActivity(PublicUserDetailsActivity.class).setup().get();
        TextView name = page.findViewById(R.id.business_name_txt);
        Session.waitFor(() -> "Dana Profile".contentEquals(name.getText()));
        // The trust text expected for Dana's account, whose email is verified, is "10/100".
        assertEquals("10/100", ((TextView) page.findViewById(R.id.trust_point_txt)).getText().toString());
        assertEquals("Calm and careful with every dog I meet",
                ((TextView) page.findViewById(R.id.about_me_text)).getText().toString());
        page.findViewById(R.id.trust_point_txt).performClick();
        assertStarted(TrustPointActivity.class, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void b13_unknownUserShowsTheRetryPanel() throws Exception {
        // An id that matches no account makes the page show its retry panel and leaves the name
        // field empty.
        MyApplication.publicUuid = "no-such-user";
        PublicUserDetailsActivity page = Robolectric.buildActivity(PublicUserDetailsActivity.class).setup().get();
        View retry = page.findViewById(R.id.layout_no_internet);
        Session.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("", ((TextView) page.findViewById(R.id.business_name_txt)).getText().toString());
    }

    // ------------------------------------------------------------------ B14

    @Test
    public void b14_reportAProviderFromTheirListing() throws Exception {
        // Dana, still signed in, creates the listing; Rita then signs in, so the report comes from
        // another user.
        int listing = createListingThroughApp("Dana's Dog Walks");
        Session.signUp("Rita Reporter", "r" + System.nanoTime() + "@example.com", "secret4");
        PublicBusinessDetailsActivity page = openListing(listing);
        shadowOf(page).clickMenuItem(R.id.action_report);
        // Choosing the report menu item opens a dialog, and the report reason field is found
        // inside that dialog's views.
        Dialog report = ShadowDialog.getLatestDialog();
        EditText reason = firstEditText(report.getWindow().getDecorView());
        reason.setText("Asked me to pay outside the app");
        clickButton(report.getWindow().getDecorView(), page.getString(R.string.report));
        // A sent report is confirmed by a second dialog carrying the app's "report sent" string.
        Session.waitFor(() -> findText(latestDialogView(), page.getString(R.string.your_report_has_been_sent)) != null);
    }

    @Test
    public void b14_reportNeedsAReason() throws Exception {
        int listing = createListingThroughApp("Dana's Dog Walks");
        Session.signUp("Rita Reporter", "r" + System.nanoTime() + "@example.com", "secret4");
        PublicBusinessDetailsActivity page = openListing(listing);
        shadowOf(page).clickMenuItem(R.id.action_report);
        Dialog report = ShadowDialog.getLatestDialog();
        // Pressing report with an empty reason puts an error on the reason field and leaves the
        // dialog showing.
        clickButton(report.getWindow().getDecorView(), page.getString(R.string.report));
        assertNotNull(firstEditText(report.getWindow().getDecorView()).getError());
        assertTrue(report.isShowing());
    }

    // ------------------------------------------------------------------ helpers

    private static void resetFlags() {
        // Every static flag and cached value the tests touch is reset here, so what one test
        // leaves behind cannot change how the next test's screens open.
        MyApplication.finishGifView = false;
        MyApplication.backToProfile = false;
        MyApplication.fromProfiletoCommunicate = false;
        MyApplication.checkEmailPhoneForRequest = false;
        MyApplication.selectedCountry = null;
        MyApplication.selectedCountryID = null;
        MyApplication.countryCode = null;
        MyApplication.addBusinessSuccess = false;
        MyApplication.from3StepsProfile = false;
        MyApplication.backToIdentityVerify = false;
        MyApplication.backToMyStuffsList = false;
        MyApplication.addPopupAfterUploadID = false;
        MyApplication.usingResizeIdentity = false;
        MyApplication.fromProfile = false;
        MyApplication.isAboutMeNull = false;
        MyApplication.sliderSelection = 0;
        // stringsStory is a shared collection, so it is emptied in place rather than replaced.
        MyApplication.stringsStory.clear();
        MyApplication.publicUuid = null;
        MyApplication.userServiceId = null;
    }

    /** The stand-in server the Launcher started (to read the SMS code no phone can receive here). */
    private static StubServer server() throws Exception {
        // Gives access to the server that Launcher started; tests use it to read SMS codes,
        // confirm emails and change the server's country.
        return Launcher.server();
    }

    /** Sends the verification mail through the app's task and follows its link. */
    private void verifyEmailThroughApp(String address) throws Exception {
        // One-element arrays let the anonymous callback hand back its result; 0 means no answer
        // yet, so any non-zero result ends the wait, and only 1 passes.
        final int[] result = {0};
        new AccountVerifyEmailTask3(app, false) {
            @Override
            public void OnApiResult(int code, int res, String msg) {
                result[0] = res;
            }
        }.callApi(address);
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        // The confirmation is made for the uuid of the signed-up account, whatever address was
        // passed in.
        assertTrue(server().confirmEmail(uuid));     // the user follows the mail's link
    }

    /** The signed-in account as the server now reports it, read through the app's own task. */
    private JSONObject profileFromServer() throws Exception {
        // The task leaves the account JSON in its accountInfo field; the callback copies it out
        // along with the result code.
        final String[] json = {null};
        final int[] result = {0};
        new GetProfileInfoTask2(app, false) {
            @Override
            public void OnApiResult(int code, int res, String msg) {
                json[0] = accountInfo;
                result[0] = res;
            }
        }.callApi();
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        // The string the task stored is parsed into a fresh JSONObject, which every test uses to
        // check fields such as mobileNum or idVerified.
        return new JSONObject(json[0]);
    }

    /**
     * Used only inside polling loops, where a failed read has to count as "not yet" instead of
     * ending the test; any exception becomes an empty object.
     */
    private JSONObject profileFromServerQuiet() {
        try {
            return profileFromServer();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** A small real PNG, as a gallery would hand one over. */
    private File pngFile() throws Exception {
        // Writes a real 64 by 48 PNG into the app's cache directory under a unique name, so the
        // upload path receives a file it can decode.
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        File f = new File(app.getCacheDir(), "picked" + System.nanoTime() + ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    private HomeActivity openProfileTab() {
        // Both flags are set before the activity is built, so they are already in effect while its
        // setup runs; tests then find MyProfileFragment among its fragments.
        MyApplication.finishGifView = true;
        MyApplication.backToProfile = true;
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private void saveAboutMeThroughApp(String text) throws Exception {
        final int[] result = {0};
        // Saves the about-me answer through the app's task rather than through the screen, and
        // waits until the server confirms it with result 1.
        new AddAboutMeTask(app, false) {
            @Override
            public void OnApiResult(int code, int res, String msg) {
                result[0] = res;
            }
        }.callApi("{\"question\":[{\"questionId\":2,\"type\":\"inputBox\",\"reply\":\"" + text + "\"}]}");
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
    }

    /** A listing of the signed-in user, made through the app's own create task; returns its id. */
    private int createListingThroughApp(String name) throws Exception {
        final int[] result = {0};
        // Creates a listing with one service and one Kuala Lumpur location; the coordinates match
        // the ones openListing later searches around.
        new AddMyServiceTask3(app, false) {
            @Override
            public void OnApiResult(int code, int res, String msg) {
                result[0] = res;
            }
        }.callApi(new JSONObject().put("userServiceName", name).put("services", new org.json.JSONArray().put(5))
                .put("serviceLocation", new org.json.JSONArray().put(new JSONObject().put("fullAddress", "1 Jalan Ampang, Kuala Lumpur, Malaysia")
                        .put("city", "Kuala Lumpur").put("state", "Wilayah Persekutuan").put("country", "Malaysia")
                        .put("latitude", 3.139).put("longitude", 101.6869))).toString());
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        // The id is taken from the first entry of the account's serviceInfo services; on a fresh
        // account the new listing is the only entry there.
        return new JSONObject(profileFromServer().getJSONObject("serviceInfo").getJSONArray("services").get(0).toString()).getInt("id");
    }

    /** The listing page as the public profile's service row opens it, after Explore cached the catalogue. */
    private PublicBusinessDetailsActivity openListing(int listing) throws Exception {
        final int[] result = {0};
        // The search is run around the same coordinates as the listing and its result cached on
        // the application, because the listing page reads that cached catalogue.
        new GetServicesTask2(app, false) {
            @Override
            public void OnApiResult(int code, int res, String msg) {
                if (res == 1) {
                    ((MyApplication) app).setFindServices(getServiceJSON());
                }
                result[0] = res;
            }
        }.callApi("3.139", "101.6869", ((MyApplication) app).getMyLocale());
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        // The listing id goes into the static userServiceId, and the intent carries Dana's uuid
        // and the fixed name "Dana's Dog Walks" that both callers used when creating it.
        MyApplication.userServiceId = String.valueOf(listing);
        Intent i = new Intent(app, PublicBusinessDetailsActivity.class).putExtra("XUUID", uuid)
                .putExtra("CURRENT_SERVICE_NAME", "Dana's Dog Walks");
        return Robolectric.buildActivity(PublicBusinessDetailsActivity.class, i).setup().get();
    }

    private AddPetOrAboutMeActivity openAboutMe() throws Exception {
        // The extras open the screen in about-me mode and editable; the form's fields arrive
        // asynchronously, so the helper returns only once an EditText exists.
        Intent i = new Intent(app, AddPetOrAboutMeActivity.class).putExtra("ABOUT_ME", true).putExtra("READ_ONLY", false);
        AddPetOrAboutMeActivity about = Robolectric.buildActivity(AddPetOrAboutMeActivity.class, i).setup().get();
        ViewGroup form = about.findViewById(R.id.edit_text_layout);
        Session.waitFor(() -> firstEditText(form) != null);
        return about;
    }

    /**
     * Depth-first, in child order, and returns the first EditText found; it returns null when the
     * tree contains none or when v is null.
     */
    private static EditText firstEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private MyProfileTrustPoint openTrustHub() throws Exception {
        MyProfileTrustPoint hub = Robolectric.buildActivity(MyProfileTrustPoint.class).setup().get();
        // The title only ends with the "of eight" trust string once the trust data has loaded, so
        // tests can read badges right after this helper returns.
        Session.waitFor(() -> hub.getSupportActionBar().getTitle() != null
                && String.valueOf(hub.getSupportActionBar().getTitle()).endsWith(hub.getString(R.string.of_eight_trust_point)));
        return hub;
    }

    /** The Graph "me" profile Facebook's host hands to the app after its log-in. */
    private static JSONObject facebookMe(String id) throws Exception {
        // A profile JSON with an id, names, an email and a verified flag, in the shape the hub's
        // success callback expects; the id parameter keeps each link unique.
        return new JSONObject().put("id", id).put("name", "Dana On Facebook").put("first_name", "Dana")
                .put("last_name", "On Facebook").put("email", "dana.fb@example.com").put("verified", true);
    }

    /** The result Google's sign-in screen (host) returns for a signed-in account. */
    private static Intent googleAnswer(String id) throws Exception {
        // A signed-in GoogleSignInAccount is built from JSON with an expiry one hour ahead in
        // epoch seconds, and returned in a result intent with a success status under the keys the
        // app reads.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", id)
                .put("email", "dana.g@example.com").put("displayName", "Dana G")
                .put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                .put("obfuscatedIdentifier", id).put("grantedScopes", new org.json.JSONArray().put("profile").put("email"))
                .toString());
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    /** Opens the SMS step for the number; returns the code screen the dialog starts. */
    private PhoneVerificationSMSActivity requestSmsCode(String number) throws Exception {
        // Submits the number from the dialog, waits for the code screen to start, and first checks
        // that the server has issued a code for this account.
        PhoneVerificationDialogActivity dialog = Robolectric.buildActivity(PhoneVerificationDialogActivity.class).setup().get();
        ((EditText) dialog.findViewById(R.id.phone_number_input)).setText(number);
        dialog.findViewById(R.id.phone_submit_btn).performClick();
        Intent next = awaitStart(PhoneVerificationSMSActivity.class);
        assertNotNull("an SMS code was issued", server().smsCode(uuid));
        return Robolectric.buildActivity(PhoneVerificationSMSActivity.class, next).setup().get();
    }

    /**
     * Returns null when no dialog has been shown, and findText treats a null root as no match, so
     * polling on a dialog's text simply keeps waiting.
     */
    private static View latestDialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }

    /**
     * Fails straight away when no dialog is showing, before looking for the button.
     */
    private static void clickDialogButton(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", d);
        clickButton(d.getWindow().getDecorView(), text);
    }

    /**
     * Fails with the button's text in the message when no matching button exists.
     */
    private static void clickButton(View root, String text) {
        View b = findButton(root, text);
        assertNotNull("button \"" + text + "\"", b);
        b.performClick();
    }

    /**
     * Matches only Button views whose text equals the given text exactly, searching depth-first
     * and returning the first match.
     */
    private static View findButton(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findButton(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Any TextView matches, Buttons included, but only when its whole text equals the given text.
     */
    private static View findText(View v, String text) {
        if (v == null) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first fragment in the activity's support fragment manager that is an instance of
     * the type, and throws an AssertionError naming the type and activity when there is none.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + a);
    }

    /** Lets the app's calls finish until it starts the given screen; fails naming what it started instead. */
    private static Intent awaitStart(Class<? extends Activity> type) {
        List<Intent> others = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Intent next = Launcher.settle(shadowOf(RuntimeEnvironment.getApplication()));
            if (next == null) {
                break;
            }
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            others.add(next);
        }
        throw new AssertionError(type.getSimpleName() + " was not started; started instead: " + others);
    }

    /**
     * Checks that an intent exists, that it names a component, and that the component's class is
     * the expected activity, each with its own message.
     */
    private static void assertStarted(Class<? extends Activity> type, Intent intent) {
        assertNotNull("expected " + type.getSimpleName() + " to start", intent);
        assertNotNull("expected " + type.getSimpleName() + ", started " + intent, intent.getComponent());
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }
}
