/*
 * Runs Robolectric tests for the Home screen's tabs and resume routing, the support chat, the
 * notification list, push handling, the help centre, the how-it-works guides, auto-start prompts,
 * the foreground location service, the data sent on resume and the walk notice. Test data is made
 * through the app's own API tasks: each helper subclasses a task, records its callback result in a
 * one-element array and polls with Session.waitFor until that slot leaves 0. The MyApplication
 * static flags are shared by the app's screens, reset before each test and then set by tests to
 * steer where Home goes. Started screens are read from the shadow application's queue in order, so
 * each helper that reads it consumes what it returns.
 */
package com.brametor.android.jobs;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.Activities.DeactivateReason.DeactivateAccountReason;
import com.brametor.android.Activities.DialogActivities.PushDialogActivity;
import com.brametor.android.Activities.FirstLandingActivity;
import com.brametor.android.Activities.GifImageActivity;
import com.brametor.android.Activities.HelpCenterActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.MapsTrackingForParentActivity;
import com.brametor.android.Activities.MomentActivity.AddMomentActivity;
import com.brametor.android.Activities.MomentActivity.MomentDetailsActivity;
import com.brametor.android.Activities.MyWebViewActivity;
import com.brametor.android.Activities.NotificationListActivity;
import com.brametor.android.Activities.ReviewProviderActivity;
import com.brametor.android.Activities.SliderAddPetActivity;
import com.brametor.android.Activities.SplashScreenActivity;
import com.brametor.android.Activities.SliderRequestActivity;
import com.brametor.android.Activities.SliderTaskActivity;
import com.brametor.android.Activities.StepsAutoEnabledActivity;
import com.brametor.android.Activities.TabActivities.MomentsTabActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.Foreground;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.MainFragment.MyRequestFragment2;
import com.brametor.android.fragments.MultiApiFragment;
import com.brametor.android.fragments.MyProfileFragment;
import com.brametor.android.fragments.TaskPagination.MyTaskFragment;
import com.brametor.android.gcm.MyFcmListenerService;
import com.brametor.android.host.Launcher;
import com.brametor.android.host.PlayServicesDevice;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.model.ResumeInfoModel.ResumeInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.task.account.AccountLoginTask2;
import com.brametor.android.task.chat.RetrieveMessageSupportTask;
import com.brametor.android.task.moments.AddMomentsTask;
import com.brametor.android.task.moments.AddMyCommentMomentTask;
import com.brametor.android.task.moments.GetMomentsAllTask;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Section H (support, notifications, system) and the Home screen's tabs and resume routing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class SystemJobsTest {

    /**
     * Every account created here uses this password, so logIn can switch back to any of them by
     * email alone.
     */
    private static final String PASSWORD = "secret123";

    @BeforeClass
    public static void startServer() throws Exception {
        // Called once for the class, before any test runs.
        Launcher.serverUrl();
    }

    @Before
    public void resetAppFlags() throws Exception {
        // Reflection clears every public static non-final boolean on MyApplication, so a newly
        // added flag is reset without being listed; fields of other types are reset by name below.
        for (Field f : MyApplication.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == boolean.class) {
                f.setBoolean(null, false);
            }
        }
        MyApplication.type = "0";
        MyApplication.momentId = "";
        MyApplication.sliderSelection = 0;
    }

    // ------------------------------------------------------------------ 0. Home

    @Test
    public void homeBottomBarSwitchesBetweenTheFiveTabs() throws Exception {
        newUser("home");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        // The five tab buttons and the fragment class each pager page is expected to hold, index
        // for index.
        int[] tabs = {R.id._first_tab, R.id._second_tab, R.id._third_tab, R.id._fourth_tab, R.id._fifth_tab};
        Class<?>[] pages = {MultiApiFragment.class, MyRequestFragment2.class, MomentsTabActivity.class, MyTaskFragment.class, MyProfileFragment.class};

        // Going from the fifth tab down to the first ends on tab 0, so the first page is checked
        // after the pager has moved away from it.
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so
            // this finds the fragment shown at position i.
            assertEquals(pages[i], home.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getClass());
        }
    }

    @Test
    public void homeResumeOpensOneFlaggedScreenPerResumeInPriorityOrder() throws Exception {
        newUser("route");
        // Six routing flags are set at once; the assertions below show how Home orders them across
        // resumes.
        MyApplication.toAddPetActivity = true;
        MyApplication.openReviewRequestor = true;
        MyApplication.goToReqActivityPage = true;
        MyApplication.goToMomentTab = true;
        MyApplication.momentId = "4242";
        MyApplication.isGotoSupport = true;

        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        // The first resume starts two screens, the add-pet guide and the review screen with
        // REVIEW_FROM_PUSH 2, and moves the pager to page 1.
        Map<String, Intent> started = startedScreens();
        assertEquals(2, started.size());
        assertTrue(started.containsKey(SliderAddPetActivity.class.getName()));
        assertEquals(2, started.get(ReviewProviderActivity.class.getName()).getIntExtra("REVIEW_FROM_PUSH", 0));
        ViewPager pager = c.get().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());

        // Each later resume opens the next pending target: the moment with the stored id, then the
        // support chat, then nothing once every flag is used.
        c.pause().resume();
        Intent details = nextStarted();
        assertEquals(MomentDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("4242", details.getStringExtra("ID_MOMENTS"));

        c.pause().resume();
        assertEquals(SupportChatUser.class.getName(), nextStarted().getComponent().getClassName());
        c.pause().resume();
        assertNull(nextStarted());

        // A flag set after the others were used is still picked up on the following resume.
        MyApplication.goToAddMoment = true;
        c.pause().resume();
        assertEquals(AddMomentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ H1

    @Test
    public void supportChatSendsAMessageToSupport() throws Exception {
        newUser("h1");
        SupportChatUser chat = Robolectric.buildActivity(SupportChatUser.class).setup().get();
        // The write bar appears once the chat has loaded.
        Session.waitFor(() -> chat.findViewById(R.id.bottom_write_bar).getVisibility() == View.VISIBLE);
        assertEquals(chat.getString(R.string.label_choose_photo), ((TextView) chat.findViewById(R.id.send_caption)).getText().toString());

        ((EditText) chat.findViewById(R.id.txtInputMessageChat)).setText("  My walker did not show up  ");
        // Sending clears the input at once; the text is then looked for in the server's support
        // thread, where contains matches it whatever spacing it was stored with.
        chat.findViewById(R.id.btnSendMessage).performClick();
        assertEquals("", ((EditText) chat.findViewById(R.id.txtInputMessageChat)).getText().toString());
        Session.waitFor(() -> supportThread().contains("My walker did not show up"));

        RecyclerView list = chat.findViewById(R.id.chat_recycler_view);
        // The list is only required to hold one or more rows.
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
    }

    // ------------------------------------------------------------------ H2

    @Test
    public void notificationListShowsACommentAndOpensTheMoment() throws Exception {
        String ownerEmail = email("h2a");
        // nanoTime modulo 10000 keeps the username short; the email, with the full nanoTime, is
        // what makes the account unique.
        Session.signUp("ghowner" + (System.nanoTime() % 10000), ownerEmail, PASSWORD);
        String momentId = postMoment("Rate my bandana");
        // A second user comments and then the owner logs back in, so the comment reaches the owner
        // as a notification.
        newUser("h2b");
        comment(momentId, "Very stylish");
        logIn(ownerEmail);

        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.list_notification);
        Session.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // The recycler is measured and laid out by hand so getChildAt(0) returns a bound row.
        layout(rows);
        assertEquals("New comment", ((TextView) rows.getChildAt(0).findViewById(R.id.notif_name)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.notif_bg).performClick();
        Intent open = nextStarted();
        assertEquals(MomentDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(momentId, open.getStringExtra("ID_MOMENTS"));
        // Opening the notification is expected to mark it read on the server, taking the unread
        // count to 0.
        Session.waitFor(() -> resumeInfo().getUnreadNotifications() == 0);
    }

    @Test
    public void emptyNotificationListShowsANewCommentOnPullToRefresh() throws Exception {
        String ownerEmail = email("h2e");
        Session.signUp("ghowner" + (System.nanoTime() % 10000), ownerEmail, PASSWORD);
        String momentId = postMoment("Nothing yet");
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        // The empty-state title is shown before any comment exists.
        Session.waitFor(() -> list.findViewById(R.id.title_notification).getVisibility() == View.VISIBLE);
        newUser("h2f");
        comment(momentId, "First!");
        logIn(ownerEmail);

        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling it
        // directly runs a pull-to-refresh without a touch gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        RecyclerView rows = list.findViewById(R.id.list_notification);
        Session.waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == 1);
        // After the refresh the list takes the place of the empty title.
        assertEquals(View.GONE, list.findViewById(R.id.title_notification).getVisibility());
    }

    @Test
    public void markAllNotificationsRead() throws Exception {
        String ownerEmail = email("h2c");
        Session.signUp("ghowner" + (System.nanoTime() % 10000), ownerEmail, PASSWORD);
        String momentId = postMoment("Two comments please");
        newUser("h2d");
        comment(momentId, "One");
        comment(momentId, "Two");
        logIn(ownerEmail);
        // Each of the two comments adds one unread notification.
        assertEquals(2, resumeInfo().getUnreadNotifications());

        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.list_notification);
        Session.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        shadowOf(list).clickMenuItem(R.id.mark_read_all);
        // The menu item opens a confirmation dialog whose button carries the mark_all_read text.
        clickDialogButton(list.getString(R.string.mark_all_read));

        Session.waitFor(() -> resumeInfo().getUnreadNotifications() == 0);
        // Marking all read also sets MyApplication.callOnResumeBadge.
        assertTrue(MyApplication.callOnResumeBadge);
    }

    // ------------------------------------------------------------------ H3

    @Test
    public void pushAboutAMomentOpensItThroughLandingAndHome() throws Exception {
        newUser("h3");
        String momentId = postMoment("Push me");
        Map<String, String> data = new HashMap<>();
        // Type 18 with a momentId is a push about a moment; its title becomes the notification's
        // text.
        data.put("type", "18");
        data.put("title", "Someone commented on your moment");
        data.put("momentId", momentId);
        data.put("soundType", "1");
        push(data);

        Notification shown = waitForNotification();
        assertEquals("Someone commented on your moment", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        data.remove("soundType");                 // a push without a sound type is shown too,
        push(data);                               // in place of the one before
        // The second push must leave one notification and it must be a new object, so it replaced
        // the first rather than adding to it.
        Session.waitFor(() -> {
            List<Notification> now = shadowOf(notificationManager()).getAllNotifications();
            return now.size() == 1 && now.get(0) != shown;
        });
        // The notification's PendingIntent is read back through its shadow to get the intent it
        // would start.
        Intent landing = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(FirstLandingActivity.class.getName(), landing.getComponent().getClassName());

        // Landing forwards to Home, and Home then opens the moment named in the push.
        Robolectric.buildActivity(FirstLandingActivity.class, landing).setup();
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        Intent details = nextStarted();
        assertEquals(MomentDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(momentId, details.getStringExtra("ID_MOMENTS"));
    }

    @Test
    public void pushTypesWithoutNotification() throws Exception {
        newUser("h3b");
        // type 8 is shown as a dialog screen whose View button opens the app
        Map<String, String> data = new HashMap<>();
        data.put("type", "8");
        data.put("title", "Your voucher is waiting");
        data.put("soundType", "1");
        push(data);
        // The dialog screen is awaited in the start queue instead of being taken at once.
        Intent dialog = waitForStarted();
        assertEquals(PushDialogActivity.class.getName(), dialog.getComponent().getClassName());
        PushDialogActivity pushDialog = Robolectric.buildActivity(PushDialogActivity.class, dialog).setup().get();
        assertEquals("Your voucher is waiting", ((TextView) pushDialog.findViewById(R.id.push_dialog_message)).getText().toString());
        pushDialog.findViewById(R.id.push_dialog_view_btn).performClick();
        Intent landing = nextStarted();
        assertEquals(FirstLandingActivity.class.getName(), landing.getComponent().getClassName());
        // The landing intent carries type "9" as NOTIFICATION_TYPE1, not the push's "8".
        assertEquals("9", landing.getStringExtra("NOTIFICATION_TYPE1"));

        // a support reply while the support chat is open posts nothing
        MyApplication.chatOn = true;
        // With both chat flags set, a type 11 push posts no notification.
        MyApplication.supportChatOn = true;
        data.put("type", "11");
        push(data);
        assertEquals(0, notificationManager().getActiveNotifications().length);
        MyApplication.chatOn = false;
        // Clearing chatOn alone, with supportChatOn still true, is enough for the same push to be
        // posted.
        push(data);
        assertEquals(1, notificationManager().getActiveNotifications().length);
    }

    @Test
    public void linkOrTrackingPushOpenedAtTheSplashStartsOneScreen() throws Exception {
        newUser("h3c");
        Context app = RuntimeEnvironment.getApplication();
        // a link to the site opens the landing screen once
        Robolectric.buildActivity(SplashScreenActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://sitter.example/jobs"))).setup();
        assertEquals(FirstLandingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Each splash launch is followed by a null from nextStarted, which shows exactly one
        // screen was started.
        assertNull(nextStarted());
        // a walk-tracking push opened from the tray goes to the walk map alone
        Robolectric.buildActivity(SplashScreenActivity.class, new Intent(app, SplashScreenActivity.class)
                .putExtra("type", "16").putExtra("requestId", "7201").putExtra("jobId", "7202")).setup();
        // Type 16 with request and job ids goes from the splash directly to the walk map.
        assertEquals(MapsTrackingForParentActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    // ------------------------------------------------------------------ H4

    @Test
    public void helpCenterOpensFaqSupportAndDeactivation() throws Exception {
        newUser("h4");
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class,
                new Intent().putExtra("UNREAD_SUPPORT", 3)).setup().get();
        // UNREAD_SUPPORT is shown as the badge text.
        assertEquals("3", ((TextView) help.findViewById(R.id.unread_indicator)).getText().toString());

        help.findViewById(R.id.faq_listing).performClick();
        Intent faq = nextStarted();
        assertEquals(MyWebViewActivity.class.getName(), faq.getComponent().getClassName());
        // The FAQ opens a bundled asset page in the app's web screen, whose action bar must show
        // faq_for_listings.
        assertEquals("file:///android_asset/html/FAQ.html", faq.getStringExtra("WEB_VIEW_URL"));
        MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, faq).setup().get();
        assertEquals(help.getString(R.string.faq_for_listings), web.getSupportActionBar().getTitle().toString());

        help.findViewById(R.id.talk_to_support).performClick();
        assertEquals(SupportChatUser.class.getName(), nextStarted().getComponent().getClassName());
        // Opening the support chat hides the unread badge.
        assertEquals(View.GONE, help.findViewById(R.id.unread_indicator).getVisibility());

        help.findViewById(R.id.deactivate_btn).performClick();
        assertEquals(DeactivateAccountReason.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ H5

    @Test
    public void howItWorksGuideForJobsPagesToTheEndAndCloses() throws Exception {
        // SliderTask is set before the guide opens, and closing the guide must clear it.
        MyApplication.SliderTask = true;
        SliderTaskActivity guide = Robolectric.buildActivity(SliderTaskActivity.class).setup().get();
        Button next = guide.findViewById(R.id.requestorBtn);
        ViewPager pager = guide.findViewById(R.id.main_view_pager);
        // Five clicks reach page index 5, where the button turns to btn_understood; one more click
        // closes the guide.
        for (int i = 0; i < 5; i++) next.performClick();
        assertEquals(5, pager.getCurrentItem());
        assertEquals(guide.getString(R.string.btn_understood), next.getText().toString());

        next.performClick();
        assertTrue(guide.isFinishing());
        assertFalse(MyApplication.SliderTask);
    }

    @Test
    public void howItWorksGuideAfterARequestShowsOnceAndCloses() throws Exception {
        MyApplication.finishMakeRequest = true;
        MyApplication.firstShowSteps = true;
        SliderRequestActivity guide = Robolectric.buildActivity(SliderRequestActivity.class).setup().get();
        Button next = guide.findViewById(R.id.requestorBtn);
        for (int i = 0; i < 5; i++) next.performClick();
        assertEquals(guide.getString(R.string.btn_understood), next.getText().toString());

        // The clock is advanced 1.5 s before the closing click, a wait the task guide above closes
        // without.
        idle(1500);
        next.performClick();
        assertTrue(guide.isFinishing());
        assertFalse(MyApplication.firstShowSteps);
        assertFalse(MyApplication.finishMakeRequest);
    }

    // ------------------------------------------------------------------ H6

    @Test
    public void autoStartStepsOnAnOppoPhone() throws Exception {
        newUser("h6");
        // Reporting OPPO as the maker makes Home offer the auto-start dialog.
        ShadowBuild.setManufacturer("OPPO");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        clickDialogButton(home.getString(R.string.allow_now));
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getAutoStartEnabled());
        // Allowing records the choice and counts one showing of the alert, stored as the string
        // "1".
        assertEquals("1", app.getTimesShowAlert());

        // startedOf passes over any screens Home started before the GIF guide.
        Intent gif = startedOf(GifImageActivity.class);
        GifImageActivity gifScreen = Robolectric.buildActivity(GifImageActivity.class, gif).setup().get();
        gifScreen.findViewById(R.id.closeBtn).performClick();
        assertTrue(gifScreen.isFinishing());
        Intent steps = nextStarted();
        assertEquals(StepsAutoEnabledActivity.class.getName(), steps.getComponent().getClassName());
        StepsAutoEnabledActivity stepsScreen = Robolectric.buildActivity(StepsAutoEnabledActivity.class, steps).setup().get();
        // Agreeing on the steps screen closes it and records the OPPO step as done.
        stepsScreen.findViewById(R.id.btn_aggre_enable).performClick();
        assertTrue(stepsScreen.isFinishing());
        assertTrue(app.getAutoStartEnabledStepOppoBrand());
        // the Explore tab's first load also asks for the steps screen while they are not enabled yet
        while (nextStarted() != null) {
            // passed over
        }

        // The GIF guide is reopened with the steps already enabled, and closing it now starts
        // nothing.
        GifImageActivity again = Robolectric.buildActivity(GifImageActivity.class, gif).setup().get();
        again.findViewById(R.id.closeBtn).performClick();
        assertTrue(again.isFinishing());
        assertNull(nextStarted());
    }

    // ------------------------------------------------------------------ H7

    @Test
    public void foregroundStartsLocationServiceOnResumeAndStopsItOnPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a fresh process: the callbacks registered by an earlier test's application are gone
        ReflectionHelpers.setStaticField(Foreground.class, "instance", null);
        app.onCreate();

        ActivityController<HelpCenterActivity> c = Robolectric.buildActivity(HelpCenterActivity.class).setup();
        // Resuming an activity starts LocationService and pausing it stops it; the pause also sets
        // updateTaskList.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        c.pause();
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(MyApplication.updateTaskList);

        // The service is built from the started intent and then fed a location directly.
        LocationService service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
        Location fix = new Location("fused");
        fix.setLatitude(25.033);
        fix.setLongitude(121.565);
        service.onLocationChanged(fix);
        // The fix's coordinates end up as strings in MyApplication's user latitude and longitude.
        assertEquals("25.033", MyApplication.user_latitude);
        assertEquals("121.565", MyApplication.user_longitude);
    }

    // ------------------------------------------------------------------ H8

    @Test
    public void homeResumeSendsPushIdAndVersionAndUpdatesFirestoreProfile() throws Exception {
        String uuid = newUser("h8");
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // A manual French locale is set so the resume call's lang field can be checked; the
        // expected value is "10".
        app.setUsingManualLanguage(true);
        app.setMyLocale("fr");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Home's resume is expected to send the device's push token, the app version and the
        // language; each is read back with a fresh resume-info call.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        Session.waitFor(() -> token.equals(resumeTask().getServerPushId()));
        Session.waitFor(() -> MyApplication.myAppVersion.equals(resumeInfo().getAppVersion()));
        Session.waitFor(() -> "10".equals(resumeTask().lang));

        // The Firestore users collection is queried by uuid; exactly one document must match, with
        // the same username as the server holds.
        Task<QuerySnapshot> users = FirebaseFirestore.getInstance().collection("users").whereEqualTo("uuid", uuid).get();
        Session.waitFor(users::isComplete);
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (QueryDocumentSnapshot d : users.getResult()) docs.add(d);
        assertEquals(1, docs.size());
        assertEquals(resumeInfo().getUsername(), docs.get(0).getData().get("username"));
    }

    // ------------------------------------------------------------------ H9

    @Test
    public void dogWalkStartedBySitterIsNotifiedAndOpensTheLiveMap() throws Exception {
        String uuid = newUser("h9");
        // The walk_status document names this user as requestor with isWalking true.
        Map<String, Object> status = new HashMap<>();
        status.put("requestorUUID", uuid);
        status.put("isWalking", true);
        status.put("sitterName", "Sam the walker");
        status.put("requestId", 7101);
        status.put("taskId", 7102);
        status.put("walkId", "walk-" + System.nanoTime());
        FirebaseFirestore.getInstance().collection("walk_status").add(status);

        // Once Home is up, a notification starting with the sitter's name is expected.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Notification shown = waitForNotification();
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Sam the walker started walking"));
        Intent map = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MapsTrackingForParentActivity.class.getName(), map.getComponent().getClassName());
        // requestId is stored as a number but arrives on the map intent as the string extra
        // "7101".
        assertEquals("7101", map.getStringExtra("DOG_WALKING_PARENT_REQUESTID"));

        MapsTrackingForParentActivity live = Robolectric.buildActivity(MapsTrackingForParentActivity.class, map).setup().get();
        TextView state = live.findViewById(R.id.parent_walk_status);
        // The live map shows parent_walk_live once it reads the walk as under way.
        Session.waitFor(() -> live.getString(R.string.parent_walk_live).contentEquals(state.getText()));
    }

    // ------------------------------------------------------------------ helpers

    private static String email(String tag) {
        // nanoTime makes each address unique across tests and runs, and the tag shows which test
        // made it.
        return "gh." + tag + "." + System.nanoTime() + "@example.com";
    }

    private static String newUser(String tag) throws Exception {
        // Returns what Session.signUp returns, which later tests use as the user's uuid.
        return Session.signUp("gh" + tag + (System.nanoTime() % 100000), email(tag), PASSWORD);
    }

    /** Logs back in through the app's login task, as LoginActivity2 does. */
    private static void logIn(String email) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int[] result = {0};
        new AccountLoginTask2(context, false) {
            @Override
            public void OnApiResult(int httpCode, int resultCode, String message) {
                result[0] = resultCode;
                // Only on success is the app marked logged in and out of guest mode, so later
                // screens act as this user.
                if (resultCode == 1) {
                    ((MyApplication) context).setGuestMode(false);
                    ((MyApplication) context).setLogin(true);
                }
            }
        }.callApi(email, PASSWORD);
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
    }

    private static String postMoment(String text) throws Exception {
        int[] result = {0};
        new AddMomentsTask(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int code, int mode, String message) {
                // mode is only waited for here; the post is not checked for success.
                result[0] = mode;
            }
        }.callApi(text, new ArrayList<>(), 0);
        Session.waitFor(() -> result[0] != 0);
        String[] id = {null};
        new GetMomentsAllTask(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int statusCode, int r, String message) {
                // The first moment in page "1" is taken as the one just posted.
                id[0] = getMomentInfos().get(0).getId();
            }
        }.callApi("1");
        Session.waitFor(() -> id[0] != null);
        return id[0];
    }

    private static void comment(String momentId, String text) throws Exception {
        int[] result = {0};
        new AddMyCommentMomentTask(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int code, int mode, String message) {
                result[0] = mode;
            }
        }.callApi(text, momentId);
        Session.waitFor(() -> result[0] != 0);
        // A comment must succeed with 1.
        assertEquals(1, result[0]);
    }

    private static String supportThread() {
        StringBuilder out = new StringBuilder();
        int[] result = {0};
        new RetrieveMessageSupportTask(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int code, int status, String msg) {
                // Each message's content is appended on its own line, so callers can look for a
                // text with contains.
                if (status == 1) for (Items i : getInfo().getItems()) out.append(i.getContent()).append('\n');
                // A status of 0 is mapped to -9 because 0 is the wait's not-answered mark; a
                // failed call still ends the wait and yields an empty string.
                result[0] = status == 0 ? -9 : status;
            }
        }.callApi("", "1");
        try {
            Session.waitFor(() -> result[0] != 0);
        } catch (InterruptedException e) {
            // Wraps the interrupt so the helper can be called inside waitFor conditions.
            throw new AssertionError(e);
        }
        return out.toString();
    }

    private static GetResumeInfoTask2 resumeTask() {
        int[] result = {0};
        GetResumeInfoTask2 task = new GetResumeInfoTask2(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int code, int status, String msg) {
                // Same mapping of 0 to -9; the assertion below then fails on anything but 1.
                result[0] = status == 0 ? -9 : status;
            }
        };
        task.callApi();
        try {
            Session.waitFor(() -> result[0] != 0);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals(1, result[0]);
        // The task is returned so callers can read getServerPushId, lang and getInfo from the same
        // answer.
        return task;
    }

    private static ResumeInfo resumeInfo() {
        return resumeTask().getInfo();
    }

    /** Delivers a push as the push host does: a MESSAGING_EVENT intent to the app's service. */
    private static void push(Map<String, String> data) throws InterruptedException {
        // Each entry becomes a string extra on the intent.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (Map.Entry<String, String> e : data.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class, intent).create().startCommand(0, 1).get();
        // Waits until the service stops itself, which marks the end of its handling of the push.
        Session.waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification waitForNotification() throws InterruptedException {
        Session.waitFor(() -> shadowOf(notificationManager()).getAllNotifications().size() > 0);
        // Returns the first posted notification.
        return shadowOf(notificationManager()).getAllNotifications().get(0);
    }

    private static Intent waitForStarted() throws InterruptedException {
        Intent[] next = {null};
        // The condition stores the intent it takes, so an intent consumed by one poll is not lost
        // before the next.
        Session.waitFor(() -> next[0] != null || (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** The next screen of the app started, passing over the system's permission requests. */
    private static Intent nextStarted() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Permission requests appear in the started-activity queue; they are dropped and the
            // loop goes on, returning null once the queue is empty.
            if (!android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) return i;
        }
        return null;
    }

    /** The started screen of that type; the screens started before it are passed over. */
    private static Intent startedOf(Class<?> type) {
        for (Intent i; (i = nextStarted()) != null; ) {
            // Consumes every started intent up to and including the match; if none matches, the
            // queue is left empty and the test fails.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** Every screen started so far (and not yet looked at), by class name. */
    private static Map<String, Intent> startedScreens() {
        Map<String, Intent> out = new HashMap<>();
        for (Intent i; (i = nextStarted()) != null; ) {
            // Intents without a component are dropped, and a class started twice keeps only its
            // later intent.
            if (i.getComponent() != null) out.put(i.getComponent().getClassName(), i);
        }
        return out;
    }

    private static void clickDialogButton(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Shown dialogs are searched newest first, and only those still showing, so a dismissed
        // dialog with the same label is never clicked.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Button b = shown.get(i).isShowing() ? buttonWithText(shown.get(i).getWindow().getDecorView(), text) : null;
            if (b != null) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no dialog with the button " + text);
    }

    private static Button buttonWithText(View view, String text) {
        // Depth-first search that returns the first Button whose text equals the label, or null.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = buttonWithText(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static void layout(View v) {
        // An exact 1080×4000 size gives the recycler room to bind its rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    private static void idle(long millis) {
        // Runs the main-looper tasks due within the given time, moving the clock forward.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }
}
