/*
 * Drives the provider's side of a pet-care job through the app's own screens and API task classes
 * under Robolectric. Each test creates fresh accounts, an owner's request and a provider's listing
 * through the same tasks the app uses, then builds screens, clicks them and checks the outcome by
 * fetching the job again from the server. Most helpers wrap one task subclass: they override
 * OnApiResult to copy the result code into a one-element array, and they block on Session.waitFor
 * until that array is no longer zero, so each call has finished before the next step starts.
 * Screens and tasks share state through MyApplication's static fields such as taskID, requestID
 * and userServiceId. Tasks fill these fields and screens read them in place of intent extras, so
 * setUp resets them and the helpers set them before a screen is built. Navigation is followed by
 * hand: the test reads the intent a screen started and builds the next activity from it.
 */
package com.brametor.android.jobs;

import android.app.Activity;
import android.app.Application;
import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.location.Location;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brametor.android.Activities.AddAdditionalItemActivity;
import com.brametor.android.Activities.AddPaypalEmailActivity;
import com.brametor.android.Activities.AddServicesRateActivity;
import com.brametor.android.Activities.AddZelleInfoActivity;
import com.brametor.android.Activities.BalanceActivity;
import com.brametor.android.Activities.BookingConfirmationActivity;
import com.brametor.android.Activities.DogWalkListActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.InviteYourFriendsJoinActivity;
import com.brametor.android.Activities.ListingToReplyInterestedActivity;
import com.brametor.android.Activities.MapsTrackingActivity;
import com.brametor.android.Activities.MyWebViewActivity;
import com.brametor.android.Activities.PaymentAccountActivity;
import com.brametor.android.Activities.PaymentOptionsActivity;
import com.brametor.android.Activities.PayoutPrefListActivity;
import com.brametor.android.Activities.QuoteItemActivity;
import com.brametor.android.Activities.QuoteListSendingActivity;
import com.brametor.android.Activities.RapidShopActivity;
import com.brametor.android.Activities.RequestListActivity;
import com.brametor.android.Activities.ReviewJobComplete;
import com.brametor.android.Activities.ShareRateExperienceActivity.ShareRateExperienceActivity;
import com.brametor.android.Activities.SponsorItemActivity;
import com.brametor.android.Activities.TabActivities.InboxActivity;
import com.brametor.android.Activities.UserRequestInfoActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.host.Launcher;
import com.brametor.android.host.PlayServicesDevice;
import com.brametor.android.model.RapidProProduct.RapidproInfo;
import com.brametor.android.service.Location.LocationUpdatesService;
import com.brametor.android.model.expresscheckout.ExpressCheckoutInfo;
import com.brametor.android.model.quotesInfo.Item;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.AddMyRequestTask2;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.FirstQuoteTask;
import com.brametor.android.task.GetAllJobTask3;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.task.GetPayoutInfoTask;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.GetRapidProInfoTask;
import com.brametor.android.task.JobRejectTask2;
import com.brametor.android.task.MarkCompleteTask;
import com.brametor.android.task.PostPayoutInfoTask;
import com.brametor.android.task.RequestCancelTask2;
import com.brametor.android.task.account.AccountLoginTask2;
import com.brametor.android.task.chat.RetrieveMessageTask2;
import com.brametor.android.task.chat.SendingMessageTask2;

import com.desmond.squarecamera.CameraActivity;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Provider jobs F12-F22: a pet owner's request reaches a provider's listing as a job, and the
 * provider opens it, quotes, chats, walks the dog, completes it, and handles the money side.
 * Owners and providers are made through the app's own sign-up, request and listing tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class ProviderJobsTest {

    /**
     * Every request is posted at these coordinates. addListing puts the provider's service
     * location at LAT + 0.01 and the same LON. One hundredth of a degree of latitude is about 1.11
     * km, which is why F12 waits for a distance text starting with "1.1 ".
     */
    private static final double LAT = 25.0330;
    private static final double LON = 121.5654;

    private Application app;
    /**
     * Set by newJob for the current test so logIn can switch between the owner and the provider of
     * the same job. f13_requestForOtherServiceIsAnsweredWithChosenListing sets providerEmail
     * itself, and the tests that only sign up one user leave both unused.
     */
    private String ownerEmail;
    private String providerEmail;
    /**
     * Robolectric's shadow of the application. It grants runtime permissions, registers the bound
     * location service, and is passed to Launcher.settle whenever a test needs the intent a click
     * started.
     */
    private ShadowApplication shadowApp;

    @Before
    public void setUp() throws Exception {
        // Runs before any task is built. Its return value is ignored here; F21 uses the same call
        // as the base of the checkout success address.
        Launcher.serverUrl();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // The MyApplication flags are static, so they survive from one test to the next in the
        // same process. Each one is reset here; a taskID or fromSendQuote left over from an
        // earlier test would send a screen down that test's branch.
        MyApplication.taskID = null;
        MyApplication.taskItemsSave = null;
        MyApplication.userServiceId = "";
        MyApplication.updateTaskList = false;
        MyApplication.fromJobsTabList = false;
        MyApplication.fromSendQuote = false;
        MyApplication.fromRequestChat = false;
        MyApplication.createListing = false;
        MyApplication.updateTaskInbox = false;
        MyApplication.goToInboxJobPage = false;
        MyApplication.goToInboxReqPage = false;
        MyApplication.fromTaskInbox = false;
        MyApplication.fromRequestInbox = false;
    }

    // ------------------------------------------------------------------ F12 open a job request

    @Test
    public void f12_providerOpensJobRequest() throws Exception {
        // The details screen is built with no extras, so MyApplication.taskID is the only way the
        // job id reaches it. newJob has already left the provider logged in.
        TaskItems job = newJob(5, "Walk Rex around the park");
        MyApplication.taskID = job.getId();

        UserRequestInfoActivity screen = Robolectric.buildActivity(UserRequestInfoActivity.class).setup().get();
        TextView ref = screen.findViewById(R.id.ref_number_txt);
        // The job loads in the background after setup() returns, so the reference text is awaited
        // before any assert. The distance is awaited on its own condition because it may fill in
        // after the other fields.
        Session.waitFor(() -> ref.getText().length() > 0);
        Session.waitFor(() -> text(screen, R.id.distance).startsWith("1.1 "));

        assertEquals(job.getJobReference(), ref.getText().toString());
        assertEquals("Walk Rex around the park", text(screen, R.id.description));
        assertEquals("Dog Walk 30 min", text(screen, R.id.category));
        // Before any quote, the status view carries the interest button label, which F13 taps to
        // start quoting. The edit button stays gone on the provider's view of the request.
        assertEquals(screen.getString(R.string.interest_button), text(screen, R.id.status));
        assertEquals(View.GONE, screen.findViewById(R.id.edit_btn).getVisibility());
    }

    @Test
    public void f12_cancelledRequestIsReportedToProvider() throws Exception {
        TaskItems job = newJob(22, "Drop in on Tom the cat");
        // Only the owner can cancel, so the session switches to the owner, RequestCancelTask2
        // cancels the request named by MyApplication.requestID, and the session then switches back
        // to the provider before the screen opens.
        logIn(ownerEmail);
        MyApplication.requestID = String.valueOf(job.getRequestInfo().getId());
        // A one-element array lets the anonymous OnApiResult store a value that the waitFor lambda
        // can read. Zero means no answer yet, so any reply, success or failure, ends the wait, and
        // the following assert then demands 1.
        final int[] cancelled = {0};
        new RequestCancelTask2(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                cancelled[0] = resultCode;
            }
        }.callApi();
        Session.waitFor(() -> cancelled[0] != 0);
        assertEquals(1, cancelled[0]);
        logIn(providerEmail);

        MyApplication.taskID = job.getId();
        UserRequestInfoActivity screen = Robolectric.buildActivity(UserRequestInfoActivity.class).setup().get();
        // A cancelled job is reported in a dialog rather than loaded, so the reference field is
        // left empty; that empty text is what the next assert checks.
        Session.waitFor(() -> dialogText().contains(screen.getString(R.string.this_job_has_been_reject_or_cancelled)));
        assertEquals("", text(screen, R.id.ref_number_txt));
    }

    // ------------------------------------------------------------------ F13 send a quote

    @Test
    public void f13_providerSendsQuoteFromNewRate() throws Exception {
        TaskItems job = newJob(5, "Two walks please");
        MyApplication.taskID = job.getId();
        UserRequestInfoActivity details = Robolectric.buildActivity(UserRequestInfoActivity.class).setup().get();
        Session.waitFor(() -> text(details, R.id.ref_number_txt).length() > 0);

        // a listing without rates: the quote starts with a new rate
        details.findViewById(R.id.status).performClick();
        // The listing made by newJob has no rates, so tapping status opens
        // AddServicesRateActivity. A listing named by the request opens the listing picker
        // instead, as f13_requestForOtherServiceIsAnsweredWithChosenListing shows.
        Intent rateIntent = Launcher.settle(shadowApp);
        assertEquals(AddServicesRateActivity.class.getName(), rateIntent.getComponent().getClassName());
        AddServicesRateActivity rate = Robolectric.buildActivity(AddServicesRateActivity.class, rateIntent).setup().get();
        ((EditText) rate.findViewById(R.id.rate_amount)).setText("25");
        ((EditText) rate.findViewById(R.id.desc_edit_text)).setText("A 30 minute walk");
        rate.findViewById(R.id.save_btn).performClick();
        // Saving the new rate moves straight on to the quote list, which already holds that rate
        // as its first line.
        Intent listIntent = Launcher.settle(shadowApp);
        assertEquals(QuoteListSendingActivity.class.getName(), listIntent.getComponent().getClassName());

        QuoteListSendingActivity list = Robolectric.buildActivity(QuoteListSendingActivity.class, listIntent).setup().get();
        // With a single line of 25 the total reads 25.00, and the earnings line ends 22.50, which
        // is 25 less 2.50. The wallet test shows the same 90 percent share, where a 20 job leaves
        // 18.0.
        Session.waitFor(() -> text(list, R.id.quote_list_total).contains("25.00"));
        assertTrue(text(list, R.id.quote_list_earn).endsWith("22.50"));

        // two walks of the listing's rate, its type picked on the item screen
        list.findViewById(R.id.quote_list_add_item_btn).performClick();
        Intent itemIntent = Launcher.settle(shadowApp);
        QuoteItemActivity item = Robolectric.buildActivity(QuoteItemActivity.class, itemIntent).setup().get();
        // The item type comes from a dialog list. clickOnItem(0) on the shadow of the latest alert
        // dialog picks the first entry, which is expected to be the listing's rate type.
        item.findViewById(R.id.item_type).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) item.findViewById(R.id.rate_amount)).setText("20");
        ((EditText) item.findViewById(R.id.desc_edit_text)).setText("Two more walks");
        ((EditText) item.findViewById(R.id.count)).setText("2");
        ((EditText) item.findViewById(R.id.unit)).setText("walk");
        item.findViewById(R.id.save_btn).performClick();
        Session.waitFor(item::isFinishing);
        // Robolectric does not pass results between activities that were built separately. Once
        // the item screen finishes, its result intent is handed to the list through receiveResult,
        // as the system would deliver it to onActivityResult.
        shadowOf(list).receiveResult(itemIntent, Activity.RESULT_OK, shadowOf(item).getResultIntent());
        // 65.00 is the first line's 25 plus count 2 times rate 20 from the new item.
        Session.waitFor(() -> text(list, R.id.quote_list_total).contains("65.00"));
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.quote_list_recycler);
        // Row 0 is the first rate and row 1 the new item. Its unit cell joins count and unit, so 2
        // and walk read "2 walk"; the reload mentioned in the message is the list fetching its
        // lines again after the item was added.
        assertEquals("the count survives the reload", "2 walk", ((TextView) rows.getChildAt(1).findViewById(R.id.rate_row_unit)).getText().toString());
        list.findViewById(R.id.quote_list_send_btn).performClick();
        // Sending the quote finishes the list screen. What was stored is then checked from a fresh
        // fetch rather than from the screen.
        Session.waitFor(list::isFinishing);

        TaskItems sent = reloadJob();
        // After sending, acceptanceStatus is 1, the offer equals the 65 total, and the server
        // keeps two quote lines.
        assertEquals(1, sent.getAcceptanceStatus());
        assertEquals(65.0, Double.parseDouble(sent.getOfferAmount()), 0.001);
        assertEquals(Integer.valueOf(2), sent.getQuoteCount());

        // the owner's booking screen, opened from the chat's Book it, shows the quote's lines
        logIn(ownerEmail);
        // ownerChatTap opens the owner's request chat, taps Book it (AcceptBtn) and returns the
        // intent the chat started. That intent is used unchanged to build the booking screen, so
        // the owner sees exactly what the chat would pass on.
        BookingConfirmationActivity booking = Robolectric.buildActivity(BookingConfirmationActivity.class,
                ownerChatTap(job, R.id.AcceptBtn).intent).setup().get();
        android.support.v7.widget.RecyclerView lines = booking.findViewById(R.id.price_list);
        Session.waitFor(() -> lines.getChildCount() == 2);
        assertTrue(text(booking, R.id.price_total).endsWith("65.00"));
        // Row 1 of the booking is the second quote line; its subtitle begins with count x rate,
        // here "2 x 20".
        assertTrue(((TextView) lines.getChildAt(1).findViewById(R.id.price_row_subtitle)).getText().toString().startsWith("2 x 20"));
    }

    /**
     * The tall qualifier gives the RecyclerView room to lay out both rows. A RecyclerView only
     * attaches views for rows on screen, and getChildAt(1) must return the second row.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void f13_quoteListAddsExtraChargeAndDeletesIt() throws Exception {
        TaskItems job = quotedJob(91, 25);
        // The list is entered directly, with the job in the PARSING_TASKITEMS extra and
        // fromSendQuote set, instead of going through the details and rate screens. quotedJob has
        // already stored one 25 line through FirstQuoteTask.
        Intent intent = new Intent(app, QuoteListSendingActivity.class).putExtra("PARSING_TASKITEMS", job);
        MyApplication.fromSendQuote = true;
        QuoteListSendingActivity list = Robolectric.buildActivity(QuoteListSendingActivity.class, intent).setup().get();
        Session.waitFor(() -> text(list, R.id.quote_list_total).contains("25.00"));

        addExtraCharge(list);
        // 30.00 is the quote's 25 plus the 5 treats charge that addExtraCharge enters.
        Session.waitFor(() -> text(list, R.id.quote_list_total).contains("30.00"));

        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.quote_list_recycler);
        Session.waitFor(() -> rows.getChildCount() == 2);
        // firstQuote stores no count or unit, so that row's unit cell is empty. The two-walk row
        // in f13_providerSendsQuoteFromNewRate shows text in the same cell.
        assertEquals("no quantities, none shown", "", ((TextView) rows.getChildAt(0).findViewById(R.id.rate_row_unit)).getText().toString());
        View row = rows.getChildAt(1);
        assertEquals("Treats", ((TextView) row.findViewById(R.id.rate_row_title)).getText().toString());
        row.findViewById(R.id.rate_row_delete).performClick();
        // Deleting a row asks for confirmation, and only the positive button removes it. The total
        // then drops back to 25.00, and the server is left with one quote line.
        shownAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Session.waitFor(() -> text(list, R.id.quote_list_total).contains("25.00"));
        assertEquals(Integer.valueOf(1), reloadJob().getQuoteCount());
    }

    @Test
    public void f13_rateNeedsDescriptionBeforeQuoting() throws Exception {
        TaskItems job = newJob(92, "Weekly training");
        MyApplication.taskID = job.getId();
        // MAKE_QUOTE puts the rate screen into quoting for the job in taskID and the listing in
        // userServiceId. Both are set by hand because no details screen ran to set them.
        MyApplication.userServiceId = String.valueOf(job.getServiceInfo().getId());
        Intent intent = new Intent(app, AddServicesRateActivity.class).putExtra("MAKE_QUOTE", true)
                .putExtra("SERVICE_TYPE", "Dog Walk 60 min").putExtra("UNIT_TYPE", "walk");
        AddServicesRateActivity rate = Robolectric.buildActivity(AddServicesRateActivity.class, intent).setup().get();
        ((EditText) rate.findViewById(R.id.rate_amount)).setText("30");
        rate.findViewById(R.id.save_btn).performClick();
        // There is no condition to wait for when the save is refused, so settle runs the looper
        // and pending background work for a fixed time.
        settle();

        // The refusal is an error on the description field. The reload proves nothing was stored:
        // zero quote lines and zero rates.
        assertNotNull(((EditText) rate.findViewById(R.id.desc_edit_text)).getError());
        TaskItems after = reloadJob();
        assertEquals(Integer.valueOf(0), after.getQuoteCount());
        assertEquals(Integer.valueOf(0), after.getRatesCount());
    }

    @Test
    public void f13_requestForOtherServiceIsAnsweredWithChosenListing() throws Exception {
        // This test builds its own accounts in the reverse order to newJob. The provider signs up
        // first and lists the service with a rate of 15; then an owner signs up and posts a
        // request that names that listing through sourceServiceUserId.
        long n = System.nanoTime();
        providerEmail = "groomer" + n + "@example.com";
        Session.signUp("groomer" + n, providerEmail, "secret123");
        String listingId = addListing(5, "Walk and Wash " + n, 15);
        Session.signUp("owner" + n, "owner" + n + "@example.com", "secret123");
        // addListing returns MyApplication.userServiceId as text, which is parsed back into the
        // number the request body carries.
        JSONObject extra = new JSONObject().put("sourceServiceUserId", Integer.parseInt(listingId));
        String requestId = postRequest(61, "Bath for my poodle", extra);
        logIn(providerEmail);
        // newJob is not used, so the job is found in the provider's job list by the request id
        // postRequest returned.
        TaskItems job = findJob(requestId);
        MyApplication.taskID = job.getId();

        UserRequestInfoActivity details = Robolectric.buildActivity(UserRequestInfoActivity.class).setup().get();
        Session.waitFor(() -> text(details, R.id.ref_number_txt).length() > 0);
        details.findViewById(R.id.status).performClick();
        // Because the request names a listing, tapping status opens
        // ListingToReplyInterestedActivity rather than the rate screen.
        Intent pickIntent = Launcher.settle(shadowApp);
        assertEquals(ListingToReplyInterestedActivity.class.getName(), pickIntent.getComponent().getClassName());

        ListingToReplyInterestedActivity pick = Robolectric.buildActivity(ListingToReplyInterestedActivity.class, pickIntent).setup().get();
        Session.waitFor(() -> findText(pick.getWindow().getDecorView(), "Walk and Wash " + n) != null);
        pick.findViewById(R.id.service_row_reply).performClick();
        // Replying with a listing asks for confirmation first; pressing yes sends the quote and
        // opens the quote list.
        clickDialogButton(pick.getString(R.string.yes));
        Intent listIntent = Launcher.settle(shadowApp);
        assertEquals(QuoteListSendingActivity.class.getName(), listIntent.getComponent().getClassName());

        // The reply quotes from the chosen listing's own rate: one line, with an offer of 15, the
        // rate passed to addListing.
        TaskItems quoted = reloadJob();
        assertEquals(Integer.valueOf(1), quoted.getQuoteCount());
        assertEquals(15.0, Double.parseDouble(quoted.getOfferAmount()), 0.001);
    }

    // ------------------------------------------------------------------ F14 chat with the owner

    @Test
    public void f14_providerChatsWithOwnerOnJob() throws Exception {
        TaskItems job = newJob(5, "Walk Bella");
        // The chat screen is built without extras. openJobChatState puts the job and the
        // provider-side inbox flags into the statics the chat reads.
        openJobChatState(job);
        taskChatFragment2 chat = Robolectric.buildActivity(taskChatFragment2.class).setup().get();
        // the new conversation has loaded, still empty
        Session.waitFor(() -> chat.findViewById(R.id.task_chat_progress_bar).getVisibility() == View.GONE);
        EditText input = chat.findViewById(R.id.txtInputMessageChat);
        input.setText("I can walk Bella at ten");
        chat.findViewById(R.id.btnSendMessage).performClick();
        // A sent message sets MyApplication.updateTaskInbox, which serves here as the sign that
        // the send call has returned.
        Session.waitFor(() -> MyApplication.updateTaskInbox);
        // the message is shown as sent, no longer "Sending..."
        Session.waitFor(() -> findText(chat.getWindow().getDecorView(), "I can walk Bella at ten") != null
                && findText(chat.getWindow().getDecorView(), "Sending...") == null);

        // The screen shows the text with no "Sending..." placeholder, the input is cleared, and
        // RetrieveMessageTask2 confirms that the server stored the message.
        assertEquals("", input.getText().toString());
        assertTrue(chatMessages().contains("I can walk Bella at ten"));
    }

    @Test
    public void f14_declinedJobRefusesMessages() throws Exception {
        TaskItems job = newJob(8, "Walk Max");
        MyApplication.taskID = job.getId();
        final int[] declined = {0};
        // JobRejectTask2 acts on the job in MyApplication.taskID; its string argument is passed
        // through unchanged.
        new JobRejectTask2(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                declined[0] = resultCode;
            }
        }.callApi("2");
        Session.waitFor(() -> declined[0] != 0);
        assertEquals(1, declined[0]);
        // The job is fetched again so the chat state carries the declined job rather than the copy
        // from before the reject.
        openJobChatState(reloadJob());

        taskChatFragment2 chat = Robolectric.buildActivity(taskChatFragment2.class).setup().get();
        EditText input = chat.findViewById(R.id.txtInputMessageChat);
        input.setText("Still free?");
        chat.findViewById(R.id.btnSendMessage).performClick();
        // No condition marks a refused send, so the looper and background work run for a fixed
        // time before the checks.
        settle();

        // The input is cleared even though the send is refused. The refusal shows up in a dialog
        // with cannot_sent_message, and the server holds no messages.
        assertEquals("", input.getText().toString());
        assertTrue(dialogText().contains(chat.getString(R.string.cannot_sent_message)));
        assertTrue(chatMessages().isEmpty());
    }

    // ------------------------------------------------------------------ F15 job inbox

    @Test
    public void f15_jobInboxListsConversationAndOpensChat() throws Exception {
        TaskItems job = newJob(21, "Feed the cat twice a day");
        MyApplication.taskID = job.getId();
        // The message is written through SendingMessageTask2 rather than the chat screen, so only
        // the inbox is exercised.
        sendChat("Happy to help with your cat");
        MyApplication.updateTaskInbox = false;
        // goToInboxJobPage set and goToInboxReqPage cleared make the inbox open on its job
        // conversations.
        MyApplication.goToInboxJobPage = true;
        MyApplication.goToInboxReqPage = false;

        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        Session.waitFor(() -> findText(inbox.getWindow().getDecorView(), "Happy to help with your cat") != null);

        // taskID is cleared before the tap, so the final assert proves that tapping the row set it
        // back to the job's id before the chat started.
        MyApplication.taskID = null;
        View row = inbox.findViewById(R.id.inbox_row_bg);
        // The book-again button is hidden on the provider's job row.
        assertEquals(View.GONE, inbox.findViewById(R.id.btn_book_again).getVisibility());
        row.performClick();
        Intent next = Launcher.settle(shadowApp);
        assertNotNull(next);
        assertEquals(taskChatFragment2.class.getName(), next.getComponent().getClassName());
        assertEquals(job.getId(), MyApplication.taskID);
    }

    // ------------------------------------------------------------------ F16 dog walk

    @Test
    public void f16_providerWalksDogWithLiveTracking() throws Exception {
        // A job quoted at 20 and marked paid on the server, so it is a hired walk.
        TaskItems job = hiredPaidJob(5, 20);
        // the booked walk's chat, still without messages, shows the walk list button
        openJobChatState(job);
        taskChatFragment2 chat = Robolectric.buildActivity(taskChatFragment2.class).setup().get();
        Session.waitFor(() -> chat.findViewById(R.id.dog_walk_list).isShown());
        // With no messages yet, the caption invites the provider to choose a photo, and the walk
        // list button is shown.
        assertEquals(app.getString(R.string.label_choose_photo), text(chat, R.id.send_caption));
        // The walk statics are cleared so the tracking screen starts with no pet photo, walk id or
        // map return flag from an earlier run.
        MyApplication.imagePetDogWalking = null;
        MyApplication.saveWalkId = null;
        MyApplication.returnMaps = false;
        MyApplication.sendNotificationMaps = false;
        // The permissions are granted up front so the walk, camera and photo steps run without
        // stopping at system permission prompts.
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the system binds the walk screen to the app's own location service
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        // Robolectric does not bind real services. Registering the created service's binder under
        // its component name lets the walk screen's bindService connect to that instance.
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class),
                service.onBind(new Intent(app, LocationUpdatesService.class)));

        // the jobs tab's walking list holds the hired walk
        RequestListActivity tab = Robolectric.buildActivity(RequestListActivity.class,
                new Intent(app, RequestListActivity.class).putExtra("FROM_JOBS_PET_WALKING", true)).setup().get();
        android.support.v7.widget.RecyclerView hired = tab.findViewById(R.id.list_invite);
        // The jobs tab, opened with FROM_JOBS_PET_WALKING, lists exactly one hired walk: this job.
        Session.waitFor(() -> hired.getAdapter() != null && hired.getAdapter().getItemCount() == 1);

        // the walk list of the hired job, as the jobs tab's walking list opens it
        Intent listIntent = new Intent(app, DogWalkListActivity.class)
                .putExtra("FROM_JOBS_PET_WALKING", true).putExtra("DOG_WALKING_JOBS_MAPS_TRACK", job);
        DogWalkListActivity walks = Robolectric.buildActivity(DogWalkListActivity.class, listIntent).setup().get();
        walks.findViewById(R.id.start_pet_walking).performClick();
        // peek waits without consuming the queued intent; getNext then removes it, so it is read
        // once and kept in intent.
        Session.waitFor(() -> shadowOf(walks).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(walks).getNextStartedActivityForResult().intent;
        assertEquals(MapsTrackingActivity.class.getName(), intent.getComponent().getClassName());

        MapsTrackingActivity walk = Robolectric.buildActivity(MapsTrackingActivity.class, intent).setup().get();
        walk.findViewById(R.id.start_walking).performClick();
        // Starting the walk first asks for a pet photo; take_photo opens the camera screen.
        clickDialogButton(walk.getString(R.string.take_photo));

        // the pet photo: the camera screen asks the device's camera app for a picture
        Intent cameraIntent = shadowOf(walk).getNextStartedActivityForResult().intent;
        // Two hops carry the picture. The camera app's result, a 64x48 bitmap under "data", goes
        // into CameraActivity; CameraActivity's own result then goes back into the walk screen.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        shadowOf(walk).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // taskId is parsed to an int so the Firestore equality query matches the numeric field
        // written for the walk; a string would not compare equal to a number.
        int taskId = Integer.parseInt(job.getId());
        // Once the photo arrives the walk starts. Firestore gains a walk_list document for the
        // task, whose id becomes walkId, and then a walk_status document; only after that is the
        // stop button expected.
        Session.waitFor(() -> !db.collection("walk_list").whereEqualTo("taskId", taskId).get().getResult().isEmpty());
        String walkId = db.collection("walk_list").whereEqualTo("taskId", taskId).get().getResult().iterator().next().getId();
        Session.waitFor(() -> !db.collection("walk_status").whereEqualTo("taskId", taskId).get().getResult().isEmpty());
        assertEquals(View.VISIBLE, walk.findViewById(R.id.stop_walking).getVisibility());

        // a GPS fix from the device's fused location provider
        Location fix = new Location("fused");
        fix.setLatitude(LAT + 0.001);
        fix.setLongitude(LON + 0.001);
        // The private mLocationCallback is reached by reflection so the test can deliver a
        // location result the way the fused provider would call it.
        Field callback = MapsTrackingActivity.class.getDeclaredField("mLocationCallback");
        callback.setAccessible(true);
        ((LocationCallback) callback.get(walk)).onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        // Each reading is written to the walks collection under the walkId, with the position as a
        // GeoPoint in "location". The stored latitude must match the reading to within 1e-9.
        Session.waitFor(() -> !db.collection("walks").whereEqualTo("walkId", walkId).get().getResult().isEmpty());
        GeoPoint at = (GeoPoint) db.collection("walks").whereEqualTo("walkId", walkId).get().getResult()
                .iterator().next().getData().get("location");
        assertEquals(LAT + 0.001, at.getLatitude(), 1e-9);
    }

    // ------------------------------------------------------------------ F17 complete a job

    @Test
    public void f17_providerCompletesHiredJobAndReviewsOwner() throws Exception {
        // A hired and paid job is completed from ReviewJobComplete, which is given the request and
        // the job's report-card flag as extras.
        TaskItems job = hiredPaidJob(61, 20);
        Intent intent = new Intent(app, ReviewJobComplete.class)
                .putExtra("REQUEST_INFO", job.getRequestInfo())
                .putExtra("CHECK_REQUIREDREPORTCARD", job.getRequiredReportCard());
        ReviewJobComplete review = Robolectric.buildActivity(ReviewJobComplete.class, intent).setup().get();
        ((RatingBar) review.findViewById(R.id.applicant_ratingBar)).setRating(5);
        ((EditText) review.findViewById(R.id.applicant_review)).setText("Lovely dog, clear instructions");
        review.findViewById(R.id.mark_job_complete).performClick();

        // This job asks for no report card, so completing goes straight to HomeActivity without
        // the photo dialog.
        Intent next = Launcher.settle(shadowApp);
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        TaskItems done = reloadJob();
        // The reload shows the job marked complete, with the rating of 5 and the review text
        // stored as the owner's review from the provider.
        assertEquals(1, done.getCompletionStatus());
        assertEquals(5, done.getApplicantRating());
        assertEquals("Lovely dog, clear instructions", done.getApplicantReview());
    }

    /** F17: a walk wants a report card: the provider adds a photo before completing, and the owner gets it. */
    @Test
    public void f17_walkNeedsReportCardPhotoThatReachesTheOwner() throws Exception {
        TaskItems job = hiredPaidJob(5, 20);
        // A job of service 5 demands a report card, which is why the completion below first asks
        // for a photo.
        assertEquals(1, job.getRequiredReportCard());
        shadowApp.grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, ReviewJobComplete.class)
                .putExtra("REQUEST_INFO", job.getRequestInfo())
                .putExtra("CHECK_REQUIREDREPORTCARD", job.getRequiredReportCard());
        ReviewJobComplete review = Robolectric.buildActivity(ReviewJobComplete.class, intent).setup().get();
        ((RatingBar) review.findViewById(R.id.applicant_ratingBar)).setRating(5);
        ((EditText) review.findViewById(R.id.applicant_review)).setText("Happy dog, good walk");
        // The first tap is stopped by a dialog; add_photo and then take_photo lead to
        // CameraActivity.
        review.findViewById(R.id.mark_job_complete).performClick();
        clickDialogButton(review.getString(R.string.add_photo));
        clickDialogButton(review.getString(R.string.take_photo));
        Intent cameraIntent = shadowOf(review).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        shadowOf(review).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        settle();
        // The camera starts are still queued on the application. Clearing them makes
        // Launcher.settle, after the second tap, return the share screen rather than a stale
        // camera intent.
        shadowApp.clearNextStartedActivities();
        review.findViewById(R.id.mark_job_complete).performClick();

        Intent share = Launcher.settle(shadowApp);
        assertEquals(ShareRateExperienceActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the photo's reference as IMAGE_MARK_JOB_COMPLETE.
        String photo = share.getStringExtra("IMAGE_MARK_JOB_COMPLETE");
        logIn(ownerEmail);
        // On the owner's side, the chat's single button passes the same reference as
        // HAVE_APPLICANTREVIEWIMAGE, so the photo reaches the owner unchanged.
        assertEquals(photo, ownerChatTap(job, R.id.singleBtn).intent.getStringExtra("HAVE_APPLICANTREVIEWIMAGE"));
    }

    @Test
    public void f17_reviewTextIsRequiredBeforeCompleting() throws Exception {
        TaskItems job = hiredPaidJob(62, 20);
        Intent intent = new Intent(app, ReviewJobComplete.class)
                .putExtra("REQUEST_INFO", job.getRequestInfo())
                .putExtra("CHECK_REQUIREDREPORTCARD", 0);
        ReviewJobComplete review = Robolectric.buildActivity(ReviewJobComplete.class, intent).setup().get();
        ((RatingBar) review.findViewById(R.id.applicant_ratingBar)).setRating(4);
        review.findViewById(R.id.mark_job_complete).performClick();
        settle();

        // The refusal is an error on the review field, and the job stays incomplete on the server.
        assertNotNull(((EditText) review.findViewById(R.id.applicant_review)).getError());
        assertEquals(0, reloadJob().getCompletionStatus());
    }

    // ------------------------------------------------------------------ F18 payout methods

    @Test
    public void f18_providerAddsPaypalPayoutMethod() throws Exception {
        long n = System.nanoTime();
        Session.signUp("payee" + n, "payee" + n + "@example.com", "secret123");
        // A new account opens the payment account screen, where the earning preference row leads
        // to the payout method list.
        PaymentAccountActivity account = Robolectric.buildActivity(PaymentAccountActivity.class).setup().get();
        account.findViewById(R.id.earning_preference_region).performClick();
        Intent listIntent = Launcher.settle(shadowApp);
        assertEquals(PayoutPrefListActivity.class.getName(), listIntent.getComponent().getClassName());

        // The controller is kept so the list can be paused and resumed later without building a
        // new activity.
        org.robolectric.android.controller.ActivityController<PayoutPrefListActivity> listController =
                Robolectric.buildActivity(PayoutPrefListActivity.class, listIntent).setup();
        PayoutPrefListActivity list = listController.get();
        // empty_desc is visible while the account has no payout methods.
        Session.waitFor(() -> list.findViewById(R.id.empty_desc).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.menu_paypal).performClick();
        Intent addIntent = Launcher.settle(shadowApp);
        assertEquals(AddPaypalEmailActivity.class.getName(), addIntent.getComponent().getClassName());

        AddPaypalEmailActivity add = Robolectric.buildActivity(AddPaypalEmailActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.email_input)).setText("payee" + n + "@paypal.test");
        ((EditText) add.findViewById(R.id.confirm_email_input)).setText("payee" + n + "@paypal.test");
        add.findViewById(R.id.add_email_btn).performClick();
        Session.waitFor(add::isFinishing);

        // The list does not update by itself when the add screen finishes. Pausing and resuming
        // replays the lifecycle step that the test relies on to reload it.
        listController.pause().resume();
        Session.waitFor(() -> findText(list.getWindow().getDecorView(), "payee" + n + "@paypal.test") != null);
        assertEquals(View.GONE, list.findViewById(R.id.empty_desc).getVisibility());
    }

    @Test
    public void f18_mismatchedPaypalEmailsAreNotSaved() throws Exception {
        long n = System.nanoTime();
        Session.signUp("payee" + n, "payee" + n + "@example.com", "secret123");
        AddPaypalEmailActivity add = Robolectric.buildActivity(AddPaypalEmailActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.email_input)).setText("one" + n + "@paypal.test");
        ((EditText) add.findViewById(R.id.confirm_email_input)).setText("two" + n + "@paypal.test");
        add.findViewById(R.id.add_email_btn).performClick();
        settle();

        // Mismatched emails are refused in a dialog and the add screen stays open.
        assertTrue(dialogText().contains(add.getString(R.string.emails_do_not_match)));
        assertTrue(!add.isFinishing());
        // 2 from payoutResult means the server holds no method, so nothing was sent.
        assertEquals(2, payoutResult());
    }

    @Test
    public void f18_zelleMethodIsListedAndDeletedByLongPress() throws Exception {
        long n = System.nanoTime();
        Session.signUp("zelle" + n, "zelle" + n + "@example.com", "secret123");
        org.robolectric.android.controller.ActivityController<PayoutPrefListActivity> listController =
                Robolectric.buildActivity(PayoutPrefListActivity.class).setup();
        PayoutPrefListActivity list = listController.get();
        Session.waitFor(() -> list.findViewById(R.id.empty_desc).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.menu_zelle).performClick();
        Intent addIntent = Launcher.settle(shadowApp);
        AddZelleInfoActivity add = Robolectric.buildActivity(AddZelleInfoActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.input_email)).setText("zelle" + n + "@bank.test");
        ((EditText) add.findViewById(R.id.input_phone_number)).setText("5550100");
        add.findViewById(R.id.add_zelle_btn).performClick();
        Session.waitFor(add::isFinishing);

        listController.pause().resume();
        Session.waitFor(() -> findText(list.getWindow().getDecorView(), "zelle" + n + "@bank.test") != null);
        // The Zelle phone number is shown in the bank_number field of the card.
        assertEquals("5550100", text(list, R.id.bank_number));
        // A long press on the card offers deletion, and the positive button confirms it. The list
        // is then empty again, and the server reports no methods.
        list.findViewById(R.id.card_view).performLongClick();
        shownAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Session.waitFor(() -> list.findViewById(R.id.empty_desc).getVisibility() == View.VISIBLE);
        assertEquals(2, payoutResult());
    }

    // ------------------------------------------------------------------ F19 wallet

    @Test
    public void f19_walletShowsEarningsAndRedeemsThem() throws Exception {
        // A 20 job is paid, completed and given a PayPal payout method, so the wallet has earnings
        // and somewhere to redeem them.
        hiredPaidJob(71, 20);
        markComplete();
        addPayout("wallet@paypal.test");

        BalanceActivity wallet = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.balance_amount);
        // 18.0 is the 20 payment less 2, the same 90 percent share the quote list showed when 25
        // became 22.50.
        Session.waitFor(() -> balance.getText().toString().endsWith(" 18.0"));
        assertNotNull(findText(wallet.getWindow().getDecorView(), "Earnings for " + "J" + MyApplication.taskID));
        // The earnings entry is found by its note text, "Earnings for J" followed by the task id;
        // its parent is the row holding the amount and note views.
        View earned = (View) findText(wallet.getWindow().getDecorView(), "Earnings for J" + MyApplication.taskID).getParent();
        // Money coming in is shown in green, and the note has no pending prefix, so the earning is
        // settled.
        assertEquals(android.graphics.Color.GREEN, ((TextView) earned.findViewById(R.id.amount)).getCurrentTextColor());   // money in
        assertEquals("settled, not pending", "Earnings for J" + MyApplication.taskID, ((TextView) earned.findViewById(R.id.note)).getText().toString());

        wallet.findViewById(R.id.balance_redeem_btn).performClick();
        // Redeem offers the payout methods in a dialog list. performItemClick with the adapter's
        // first view picks the first method, the PayPal address added above.
        android.widget.ListView methods = shownAlert().getListView();
        methods.performItemClick(methods.getAdapter().getView(0, null, methods), 0, 0);
        // Redeeming takes the whole 18.0, leaving 0.0, and reports success in a dialog.
        Session.waitFor(() -> balance.getText().toString().endsWith(" 0.0"));
        assertTrue(dialogText().contains(wallet.getString(R.string.balance_redeem_success)));
        // The payout appears as an entry prefixed with the pending label until it is paid out.
        Session.waitFor(() -> findText(wallet.getWindow().getDecorView(), wallet.getString(R.string.pending) + " Redeem") != null);   // the payout waits

        // the payments tab: the job's payment with its amount and reference
        wallet.findViewById(R.id.balance_payments_tab).performClick();
        // The payments tab lists the job's payment with its J reference and the full 20.0 the
        // owner paid, not the provider's 18.0 share.
        Session.waitFor(() -> findText(wallet.findViewById(R.id.balance_payment_list), ": J" + MyApplication.taskID) != null);
        // Matching " 20.0" with its leading space keeps it from matching a longer amount that
        // happens to end in the same digits.
        assertNotNull(findText(wallet.findViewById(R.id.balance_payment_list), " 20.0"));
    }

    @Test
    public void f19_redeemWithoutPayoutMethodOffersToAddOne() throws Exception {
        hiredPaidJob(72, 20);
        markComplete();
        BalanceActivity wallet = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.balance_amount);
        Session.waitFor(() -> balance.getText().toString().endsWith(" 18.0"));

        wallet.findViewById(R.id.balance_redeem_btn).performClick();
        // With no payout method, redeeming offers to add one; the positive button opens
        // PayoutPrefListActivity.
        shownAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = Launcher.settle(shadowApp);
        assertEquals(PayoutPrefListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void f19_newProviderSeesEmptyWallet() throws Exception {
        long n = System.nanoTime();
        Session.signUp("fresh" + n, "fresh" + n + "@example.com", "secret123");
        BalanceActivity wallet = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        // Nothing marks an empty load, so settle runs for a fixed time before the checks.
        settle();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.balance_empty).getVisibility());

        wallet.findViewById(R.id.balance_payments_tab).performClick();
        settle();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.balance_payment_list).getVisibility());
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.balance_empty).getVisibility());
        // An empty wallet is not an error: both tabs show balance_empty and no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ------------------------------------------------------------------ F20 shop

    @Test
    public void f20_shopListsRapidProPackagesAndOpensOne() throws Exception {
        long n = System.nanoTime();
        Session.signUp("shopper" + n, "shopper" + n + "@example.com", "secret123");
        // The profile is fetched before the shop opens; the credit count returned is discarded.
        profileCredits();
        RapidShopActivity shop = Robolectric.buildActivity(RapidShopActivity.class).setup().get();
        ListView products = shop.findViewById(R.id.product_list);
        // The shop lists four RapidPro packages once its adapter is filled.
        Session.waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 4);
        settle();

        // The row is built straight from the adapter, so it exists whether or not the ListView has
        // laid it out. Position 2 is the third package, expected to be "RapidPro 1 month".
        View row = products.getAdapter().getView(2, null, products);
        assertNotNull(findText(row, "RapidPro 1 month"));
        products.performItemClick(row, 2, 2);
        clickDialogButton(shop.getString(R.string.learn_more));
        Intent next = Launcher.settle(shadowApp);
        assertEquals(SponsorItemActivity.class.getName(), next.getComponent().getClassName());
        // The chosen package travels as the whole RapidproInfo plus a POSITION index, so its name
        // is checked through that index.
        RapidproInfo offered = next.getParcelableExtra("PACKAGE_INFO");
        assertEquals("RapidPro 1 month", offered.getItems().get(next.getIntExtra("POSITION", -1)).getName());
    }

    // ------------------------------------------------------------------ F21 sponsor / promote

    @Test
    public void f21_sponsorPackageIsBoughtOnceMarkedPaid() throws Exception {
        long n = System.nanoTime();
        Session.signUp("sponsor" + n, "sponsor" + n + "@example.com", "secret123");
        // The package list is fetched fresh and item 0 is offered, priced in USD.
        Intent intent = new Intent(app, SponsorItemActivity.class).putExtra("POSITION", 0)
                .putExtra("PACKAGE_INFO", rapidPro()).putExtra("CURRENCY", "USD");
        SponsorItemActivity sponsor = Robolectric.buildActivity(SponsorItemActivity.class, intent).setup().get();
        sponsor.findViewById(R.id.buyButton).performClick();
        // Buying first asks the user to agree to the terms, then opens the payment options.
        clickDialogButton(sponsor.getString(R.string.agree));
        Intent payIntent = Launcher.settle(shadowApp);
        assertEquals(PaymentOptionsActivity.class.getName(), payIntent.getComponent().getClassName());

        PaymentOptionsActivity pay = Robolectric.buildActivity(PaymentOptionsActivity.class, payIntent).setup().get();
        assertTrue(pay.findViewById(R.id.buyButton).isShown());
        pay.findViewById(R.id.buyButton).performClick();
        Intent checkout = Launcher.settle(shadowApp);
        assertEquals(MyWebViewActivity.class.getName(), checkout.getComponent().getClassName());
        ExpressCheckoutInfo ec = checkout.getParcelableExtra("EXPRESSCHECKOUTINFO");
        // The checkout info carries the PayPal token; before payment, item 0 still reads as not
        // purchased.
        assertEquals(0, rapidPro().getItems().get(0).getPurchased());

        // the buyer pays on PayPal's page, which then sends the web view to the success address
        assertTrue(server().markPaid(ec.getTOKEN()));
        MyWebViewActivity page = Robolectric.buildActivity(MyWebViewActivity.class, checkout).setup().get();
        WebView web = page.findViewById(R.id.WV_works);
        // The web view's client is given the success address for the token by hand, as loading
        // that page would. It ends on HomeActivity, and item 0 then reads as purchased.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web,
                Launcher.serverUrl() + "/paypal/expresscheckoutsuccess/1?token=" + ec.getTOKEN());
        Intent home = Launcher.settle(shadowApp);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The purchased flag is read through a new GetRapidProInfoTask call, so it reflects the
        // server's state rather than the intent's copy.
        assertEquals(1, rapidPro().getItems().get(0).getPurchased());
    }

    // ------------------------------------------------------------------ F22 invite friends

    @Test
    public void f22_providerSharesReferralCode() throws Exception {
        long n = System.nanoTime();
        Session.signUp("inviter" + n, "inviter" + n + "@example.com", "secret123");
        profileCredits(); // the profile tab has loaded the account (and its referral code) before
        Intent intent = new Intent(app, InviteYourFriendsJoinActivity.class).putExtra("VOUCHER_FROM_PROFILE", true);
        InviteYourFriendsJoinActivity invite = Robolectric.buildActivity(InviteYourFriendsJoinActivity.class, intent).setup().get();
        TextView code = invite.findViewById(R.id.id_referral);
        // The referral code starts with "RC" and appears together with the voucher layout once the
        // account has loaded.
        Session.waitFor(() -> code.getText().toString().startsWith("RC")
                && invite.findViewById(R.id.layout_voucher).getVisibility() == View.VISIBLE);
        TextView discount = invite.findViewById(R.id.info_discount);   // the server's invite text
        // The server's invite text embeds the same code, so the wait compares it with the code
        // view's text.
        Session.waitFor(() -> discount.getText().toString().equals("Invite friends with your code " + code.getText()));

        invite.findViewById(R.id.share_referral).performClick();
        Intent share = Launcher.settle(shadowApp);
        // Sharing sends an ACTION_SEND intent whose EXTRA_TEXT contains the code.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code.getText().toString()));
        settle();
        // After the share, the profile reports one credit.
        assertEquals(1, profileCredits());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * An owner posts a request for the service and then a provider lists that service, so the
     * request reaches the provider's listing as a job. Leaves the provider logged in.
     */
    private TaskItems newJob(int serviceId, String description) throws Exception {
        // System.nanoTime makes every username and email unique, so repeated runs against the same
        // server never collide at sign-up.
        long n = System.nanoTime();
        ownerEmail = "owner" + n + "@example.com";
        providerEmail = "walker" + n + "@example.com";
        Session.signUp("owner" + n, ownerEmail, "secret123");
        // The order matters. The owner signs up and posts the request under their own session, and
        // only then does the provider sign up and list the same service.
        String requestId = postRequest(serviceId, description, new JSONObject());
        Session.signUp("walker" + n, providerEmail, "secret123");
        // The rate of 0 leaves the listing with no rates. That is what sends F13's status tap to
        // the new-rate screen.
        addListing(serviceId, "Happy Paws " + n, 0);
        return findJob(requestId);
    }

    /** Logs the user in again through the app's AccountLoginTask2, as LoginActivity2 does. */
    private void logIn(String email) throws Exception {
        // Every account here shares the password given at sign-up, so only the email changes.
        final int[] result = {0};
        new AccountLoginTask2(app, false) {
            @Override
            public void OnApiResult(int responseCode, int success, String error) {
                result[0] = success;
            }
        }.callApi(email, "secret123");
        // Any reply ends the wait, and a failed login fails the test on the assert rather than
        // later.
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        // settle afterwards runs whatever main-thread work the login posted before the next call
        // uses the session.
        settle();
    }

    /** The owner opens the job's chat from the request inbox and taps this button; the screen it starts. */
    private org.robolectric.shadows.ShadowActivity.IntentForResult ownerChatTap(TaskItems job, int button) throws Exception {
        // These are the statics the request chat reads in place of extras: the request, the
        // selected response (the job id) and the request-inbox flag.
        MyApplication.requestID = String.valueOf(job.getRequestInfo().getId());
        MyApplication.selectedResponseID = job.getId();
        MyApplication.fromRequestInbox = true;
        // responseItemsSave is cleared so no response saved by an earlier screen is used.
        MyApplication.responseItemsSave = null;
        RequestChatFragment2 chat = Robolectric.buildActivity(RequestChatFragment2.class).setup().get();
        Session.waitFor(() -> chat.findViewById(button).isShown());
        chat.findViewById(button).performClick();
        // Returns the queued start and removes it from the chat's shadow, so a second call would
        // see the next one.
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /** The provider adds a 5 extra charge for treats from the quote list (AddAdditionalItemActivity). */
    private void addExtraCharge(QuoteListSendingActivity list) throws Exception {
        list.findViewById(R.id.quote_list_add_additional_btn).performClick();
        Intent extraIntent = Launcher.settle(shadowApp);
        AddAdditionalItemActivity extra = Robolectric.buildActivity(AddAdditionalItemActivity.class, extraIntent).setup().get();
        ((EditText) extra.findViewById(R.id.label_edit_text)).setText("Treats");
        ((EditText) extra.findViewById(R.id.rate_amount)).setText("5");
        ((EditText) extra.findViewById(R.id.desc_edit_text)).setText("A bag of treats");
        extra.findViewById(R.id.save_btn).performClick();
        Session.waitFor(extra::isFinishing);
        // The add-charge screen's result is passed to the list by hand, as in the item step of
        // F13.
        shadowOf(list).receiveResult(extraIntent, Activity.RESULT_OK, shadowOf(extra).getResultIntent());
    }

    /** The logged-in owner posts a request through AddMyRequestTask2; returns its id. */
    private String postRequest(int serviceId, String description, JSONObject r) throws Exception {
        // The fields are added to the caller's object, so extra keys such as sourceServiceUserId
        // travel in the same body.
        r.put("serviceId", serviceId);
        r.put("requestDescription", description);
        r.put("latitude", LAT);
        r.put("longitude", LON);
        r.put("fullAddress", "1 Park Road");
        r.put("requiredTime", "2030-05-01 10:00:00");
        r.put("duration", 2);
        r.put("petCount", 1);
        r.put("countryId", 1);
        final int[] result = {0};
        new AddMyRequestTask2(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                result[0] = resultCode;
            }
        }.callApi(r.toString());
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        // The task is relied on to store the new request's id in MyApplication.requestID on
        // success.
        return MyApplication.requestID;
    }

    /** The logged-in provider creates a live listing of the service through AddMyServiceTask3. */
    private String addListing(int serviceId, String name, int rate) throws Exception {
        JSONObject location = new JSONObject();
        // The service location is 0.01 degree of latitude north of the request, about 1.1 km.
        location.put("latitude", LAT + 0.01);
        location.put("longitude", LON);
        location.put("fullAddress", "9 Dog Lane");
        location.put("status", 1);
        JSONObject s = new JSONObject();
        s.put("userServiceName", name);
        s.put("userServiceDescription", "Friendly walks");
        s.put("services", new JSONArray().put(String.valueOf(serviceId)));
        s.put("serviceLocation", new JSONArray().put(location));
        s.put("status", 1);
        // Only a positive rate adds a ratesInfo entry; 0 leaves the listing with no rates at all.
        if (rate > 0) {
            s.put("ratesInfo", new JSONArray().put(new JSONObject().put("ratesTitle", "Visit").put("ratesAmount", rate)
                    .put("ratesCurrencyId", 1).put("ratesUnit", "visit").put("ratesDescription", "One visit")));
        }
        final int[] result = {0};
        new AddMyServiceTask3(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                result[0] = resultCode;
            }
        }.callApi(s.toString());
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        // MyApplication.userServiceId is expected to hold the new listing's id after the call.
        return MyApplication.userServiceId;
    }

    /** The logged-in provider's job for the request, from the app's job list call. */
    private TaskItems findJob(String requestId) throws Exception {
        final TaskItems[] found = {null};
        final int[] result = {0};
        new GetAllJobTask3(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                // On success every job is scanned, and the last one whose request id matches is
                // kept.
                if (resultCode == 1) {
                    for (TaskItems t : info.getItems()) {
                        if (String.valueOf(t.getRequestInfo().getId()).equals(requestId)) found[0] = t;
                    }
                }
                result[0] = resultCode;
            }
        }.callApi("all", "1", "", "", "");
        Session.waitFor(() -> result[0] != 0);
        // A request that never turned into a job fails here, with its id in the message.
        assertNotNull("job for request " + requestId, found[0]);
        return found[0];
    }

    /** The job MyApplication.taskID names, as the app fetches it now. */
    private TaskItems reloadJob() throws Exception {
        final TaskItems[] job = {null};
        final int[] result = {0};
        new GetOneJobTask2(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                // getItems is read even on failure, but the assert below rejects any result other
                // than 1.
                job[0] = getItems();
                result[0] = resultCode;
            }
        }.callApi();
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        return job[0];
    }

    /** The flags the job screens set before they open the job's chat. */
    private static void openJobChatState(TaskItems job) {
        // These are the statics the job chat reads: the job id, the job object, and the flags
        // marking entry from the task inbox rather than the request inbox.
        MyApplication.taskID = job.getId();
        // The whole TaskItems is stored, so the chat sees the job exactly as it was passed in,
        // such as the declined job in F14.
        MyApplication.taskItemsSave = job;
        MyApplication.fromTaskInbox = true;
        MyApplication.fromRequestInbox = false;
        MyApplication.updateTaskInbox = false;
    }

    /** The messages of the job MyApplication.taskID names, as the app reads them. */
    private List<String> chatMessages() throws Exception {
        final List<String> out = new ArrayList<>();
        final int[] result = {0};
        new RetrieveMessageTask2(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                // A null info is skipped, and the result code is never asserted, so a failed read
                // also yields an empty list.
                if (resultCode == 1 && getInfo() != null) {
                    for (com.brametor.android.model.retrieveMessage.Items m : getInfo().getItems()) out.add(m.getContent());
                }
                result[0] = resultCode;
            }
        }.callApi("1", "1");
        // Only the wait is enforced here; callers decide what an empty list means.
        Session.waitFor(() -> result[0] != 0);
        return out;
    }

    /** The logged-in provider writes on the job's chat through SendingMessageTask2. */
    private void sendChat(String text) throws Exception {
        final int[] result = {0};
        new SendingMessageTask2(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                result[0] = resultCode;
            }
        }.callApi(text, "text", "0", "1");
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
    }

    /**
     * A job the provider quoted (FirstQuoteTask) and the owner booked and paid: the test marks
     * the payment paid as the payment provider would.
     */
    private TaskItems hiredPaidJob(int serviceId, int amount) throws Exception {
        TaskItems job = quotedJob(serviceId, amount);
        // markPaid is given the job id, and the assert requires it to report success.
        assertTrue(server().markPaid(job.getId()));
        // The job is fetched again so the caller gets its paid state, not the quoted copy.
        return reloadJob();
    }

    /** A job the provider has quoted through FirstQuoteTask; MyApplication.taskID names it. */
    private TaskItems quotedJob(int serviceId, int amount) throws Exception {
        TaskItems job = newJob(serviceId, "Job for " + serviceId);
        // FirstQuoteTask receives only the quote item, so the job it quotes comes from taskID, set
        // here first.
        MyApplication.taskID = job.getId();
        firstQuote(amount);
        return reloadJob();
    }

    private void firstQuote(int amount) throws Exception {
        Item quote = new Item();
        // A single line of the given amount in currency 1, with no count or unit. This is why its
        // row in the quote list shows an empty unit cell.
        quote.setQuoteAmount(amount);
        quote.setQuoteCurrencyId(1);
        quote.setQuoteTitle("Service");
        quote.setQuoteDescription("As asked");
        quote.setQuoteType(0);
        final int[] result = {0};
        new FirstQuoteTask(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                result[0] = resultCode;
            }
        }.callApi(quote);
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
    }

    /** The provider marks the job MyApplication.taskID done through MarkCompleteTask. */
    private void markComplete() throws Exception {
        // Acts on the job in MyApplication.taskID, which quotedJob set.
        final int[] result = {0};
        new MarkCompleteTask(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                result[0] = resultCode;
            }
        }.callApi();
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
    }

    /** The logged-in user adds a PayPal payout method through PostPayoutInfoTask. */
    private void addPayout(String email) throws Exception {
        final int[] result = {0};
        new PostPayoutInfoTask(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                result[0] = resultCode;
            }
        }.callApi("2", email);
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
    }

    /** GetPayoutInfoTask's result for the logged-in user: 1 with methods, 2 with none. */
    private int payoutResult() throws Exception {
        final int[] result = {0};
        new GetPayoutInfoTask(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                result[0] = resultCode;
            }
        }.callApi();
        Session.waitFor(() -> result[0] != 0);
        // The code is returned rather than asserted, so callers can check 1 or 2.
        return result[0];
    }

    /** The RapidPro packages as the app reads them (GetRapidProInfoTask). */
    private RapidproInfo rapidPro() throws Exception {
        final RapidproInfo[] found = {null};
        final int[] result = {0};
        new GetRapidProInfoTask(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                found[0] = getInfo();
                result[0] = resultCode;
            }
        }.callApi("US");
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        return found[0];
    }

    /** The logged-in user's credits, read with GetProfileInfoTask2. */
    private int profileCredits() throws Exception {
        final String[] account = {null};
        final int[] result = {0};
        new GetProfileInfoTask2(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                // accountInfo is the profile as a JSON string, parsed below for its credits field.
                account[0] = accountInfo;
                result[0] = resultCode;
            }
        }.callApi();
        Session.waitFor(() -> result[0] != 0);
        // Only the credits count is returned; F22 checks it after a share.
        return new JSONObject(account[0]).getInt("credits");
    }

    /** The stand-in server Launcher started, for marking a payment paid as the payer would. */
    private static StubServer server() throws Exception {
        return Launcher.server();
    }

    /** Runs the main looper for a moment, with background calls finishing. */
    private static void settle() throws InterruptedException {
        // 20 rounds, each of 100 ms of simulated looper time plus 20 ms of real sleep so
        // background threads can post their results: about 2 s simulated and 0.4 s real.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Launcher.drain runs after the looper rounds.
        Launcher.drain();
    }

    /** The app's (support library) alert dialog showing now, once it is up. */
    private static AlertDialog shownAlert() throws InterruptedException {
        // Only the support-library AlertDialog passes; a showing dialog of another type keeps the
        // wait going.
        Session.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks the button with this text on the dialog shown last. */
    private static void clickDialogButton(String label) throws InterruptedException {
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The label is matched with contains, depth first, so the first text view holding the
        // label is clicked, even if it is not a button.
        TextView button = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull("button " + label, button);
        button.performClick();
    }

    /** All texts of the dialog shown last. */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog, or one without a window, the text is empty, so the contains checks
        // simply fail.
        if (d == null || d.getWindow() == null) return "";
        StringBuilder sb = new StringBuilder();
        collectText(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectText(View v, StringBuilder sb) {
        // Every TextView adds its text and a newline, which includes buttons and edit fields since
        // they extend TextView; children are visited in order, depth first.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectText(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The first TextView under root whose text contains the given text. */
    private static TextView findText(View root, String text) {
        // The root is checked before its children, depth first. The first match wins and null
        // means no match.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        // Throws if the id is not in the activity's layout or the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
