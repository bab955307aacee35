/*
 * Drives the pet-service request flows end to end under Robolectric: owners post requests through
 * the questionnaire, the free-text form and search, invite or rebook providers, list, edit, cancel
 * and archive requests, read quotes, chat, decline and confirm jobs. Each test signs accounts up,
 * seeds server data through the app's own task classes, then opens real screens and checks both
 * what they show and what the server returns. The helpers share state in two ways: MyApplication
 * statics, which the screens read to know which request, job or listing they show, and the `asked`
 * field that pairs openForResult with giveResult. Since the signed-up or logged-in account decides
 * whose data each task and screen sees, the order of provider, owner and login calls matters in
 * every test. Screens run on the paused main looper, so helpers idle it before taps and poll with
 * Session.waitFor until a background answer lands.
 */
package com.brametor.android.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.Activities.AfterRequestActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.Activities.RequestInfoActivity2;
import com.brametor.android.Activities.RequestReBookOrExtendActivity.RequestReBookOrExtendActivity;
import com.brametor.android.Activities.RequestServiceDescActivity2;
import com.brametor.android.Activities.ReviewProviderActivity;
import com.brametor.android.Activities.SearchRequestCategoryActivity;
import com.brametor.android.Activities.SliderRequestActivity;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.Activities.ViewResponderActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.fragments.TaskPagination.MyTaskFragment;
import com.brametor.android.host.Launcher;
import com.brametor.android.host.PlayServicesDevice;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.requestInfo.Item;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.task.AddMyRequestTask2;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.FirstQuoteTask;
import com.brametor.android.task.GetAllRequestsTask2;
import com.brametor.android.task.GetOfferTask2;
import com.brametor.android.task.GetRequestTask2;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.task.PutOfferTask2;
import com.brametor.android.task.account.AccountEditTask3;
import com.brametor.android.task.account.AccountLoginTask2;
import com.brametor.android.task.chat.RetrieveMessageTask2;
import com.brametor.android.task.chat.SendingMessageTask2;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.google.android.gms.maps.model.LatLng;
import com.roughike.bottombar.BottomBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on Robolectric with PlayServicesDevice as an extra shadow, so map and location screens can
 * build on the JVM; every test makes fresh accounts with unique emails, so tests share the server
 * but not their data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class RequestJobsTest {

    /**
     * The Robolectric application, cast to MyApplication wherever its location, locale or
     * catalogue accessors are needed.
     */
    private Application app;

    /**
     * Runs before every test, so each starts from cleared statics, the server address set through
     * Launcher and location permission already granted.
     */
    @Before
    public void setUp() throws Exception {
        // app statics the request screens hand on to each other; earlier tests leave them set
        MyApplication.ServiceUserID = "";
        MyApplication.userServiceId = "";
        MyApplication.sourceServiceUserId = "";
        // RequestItemID and the other object-valued statics go back to null, not the empty string,
        // as the screens hold them before anything is chosen.
        MyApplication.RequestItemID = null;
        MyApplication.mobileNum = "";
        MyApplication.OnlyThis = false;
        MyApplication.showPopUpOnlythis = false;
        MyApplication.BookAgain = false;
        MyApplication.changeTitleButtonBookAgain = false;
        MyApplication.ChangeDates = false;
        MyApplication.usingLocationSitter = false;
        MyApplication.fromPublicBiz = false;
        MyApplication.fromRequestChat = false;
        MyApplication.fromRequestInbox = false;
        MyApplication.fromTaskInbox = false;
        MyApplication.fromRequestList = false;
        MyApplication.refreshCheckBox = false;
        MyApplication.editFromRequestList = false;
        MyApplication.responseItemsSave = null;
        MyApplication.positionSelectLocation = "";
        MyApplication.setMyAddressSelect = null;
        MyApplication.isAccEdited = false;
        MyApplication.confirmedAlready = false;
        MyApplication.goToActivityTab = false;
        MyApplication.goToReqActivityPage = false;
        Launcher.serverUrl();
        // Taken after the statics are reset, so the application object every test uses is the one
        // the permissions below are granted on.
        app = RuntimeEnvironment.getApplication();
        // Both fine and coarse location are granted up front, so the location and map screens read
        // the device position instead of stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * E1: the questionnaire posts a request that reaches the providers of that service; the date and
     * budget answered and the place the form looks up reach the request page and the provider's job
     * row, not the map pin an earlier request left.
     */
    @Test
    public void e1_questionnaireRequestReachesProvidersOfTheService() throws Exception {
        // The provider signs up first and the owner last, so the account the questionnaire and
        // later tasks act for is the owner's; the provider's listing id is kept to find its job
        // later.
        String listing = provider("Walker E1", "5");
        owner("Owner E1");
        MyApplication.requestSubCategory = null;      // no service picked earlier in this run
        ((MyApplication) app).setMyTempPreviousLocation(new LatLng(40.7128, -74.006));   // an earlier request's pin
        ((MyApplication) app).setMyPreviousLocation(new LatLng(37.7936, -122.3965));     // where the owner was last
        // Opens the first category and its first sub-category; the phone header below shows that
        // this lands on the Dog Walk 30 min questionnaire.
        Activity story = openQuestionnaire();
        // Questions and answer fields are siblings in this one layout, each label directly
        // followed by its field, which is what after() and texts() rely on.
        ViewGroup form = (ViewGroup) story.findViewById(R.id.edit_text_layout);
        // Every "select one" question opens its own choice screen; the first option is picked and
        // the result handed back, so each such question gets its first choice.
        for (TextView tv : texts(form, story.getString(R.string.select_one))) {
            Activity radio = openForResult(story, tv);
            ((ViewGroup) radio.findViewById(R.id.radio_button_group)).getChildAt(0).performClick();
            giveResult(story, radio);
        }
        // Only the first "select all that apply" question is answered: one box ticked, then back
        // pressed, which is how that screen finishes with its result.
        Activity box = openForResult(story, texts(form, story.getString(R.string.select_all_that_apply)).get(0));
        ((CheckBox) ((ViewGroup) box.findViewById(R.id.checkBoxLayout)).getChildAt(0)).setChecked(true);
        box.onBackPressed();
        // giveResult asserts the child is finishing, so this also checks that back press closed
        // the checkbox screen.
        giveResult(story, box);
        TextView when = after(form, "When do you need it?");
        // Tapping the date field shows a dialog whose first picker column is the day column used
        // below.
        click(when);                                              // three days ahead on the picker
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.NumberPicker days = (android.widget.NumberPicker) ((ViewGroup) sheet.findViewById(R.id.picker)).getChildAt(0);
        // setValue alone does not notify the picker's listener, so the listener is called by hand
        // with the old and new values; from day 0 the value becomes 3 and the listener gets 0 then
        // 3.
        days.setValue(days.getValue() + 3);
        shadowOf(days).getOnValueChangeListener().onValueChange(days, days.getValue() - 3, days.getValue());
        sheet.findViewById(R.id.buttonOk).performClick();
        // The field shows the chosen time as "yyyy-MM-dd hh:mm a"; it is parsed and re-printed as
        // "LLL d, yyyy", the form the request page later shows, so the two can be compared.
        String day = new java.text.SimpleDateFormat("LLL d, yyyy", Locale.US).format(
                new java.text.SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US).parse(when.getText().toString()));
        // The place is filled in by the form itself from the owner's previous location; waiting
        // for that exact name shows it did not take the temporary pin set above.
        Session.waitFor(() -> after(form, "Where?").getText().toString().equals("Ferry Building, Embarcadero"));
        Activity loc = openForResult(story, after(form, "Where?"));
        TextView place = (TextView) loc.findViewById(R.id.atv_places);
        // The location screen fills its address field after a lookup, so confirming before that
        // would hand back an empty place.
        Session.waitFor(() -> place.getText().length() > 0);
        click(loc.findViewById(R.id.btnLocation3));
        giveResult(story, loc);
        // After the confirm button, the field holds the full street address instead of the short
        // place name it showed before.
        assertEquals("1 Ferry Building, Embarcadero, San Francisco, California, 94111, United States", after(form, "Where?").getText().toString());
        after(form, "Your budget").setText("45");
        after(form, "Anything the provider should know?").setText("Rex pulls on the lead");

        // a new account has no phone yet: the questionnaire asks for it, then sends the request
        Activity phone = openForResult(story, story.findViewById(R.id.btnNext));
        assertTrue(((TextView) phone.findViewById(R.id.phone_header)).getText().toString().contains("providers of Dog Walk 30 min can"));
        ((TextView) phone.findViewById(R.id.phone_number_input)).setText("5551234567");
        click(phone.findViewById(R.id.phone_submit_btn));
        // Submitting the number finishes the phone screen by itself once the number is saved;
        // giveResult would fail if it were still open.
        Session.waitFor(phone::isFinishing);
        giveResult(story, phone);
        // The intent the questionnaire starts after posting; its REQUEST_INFO extra carries the
        // request as the server stored it.
        Intent thanks = Launcher.settle(shadowOf(app));
        assertEquals(AfterRequestActivity.class.getName(), thanks.getComponent().getClassName());
        RequestInfo sent = thanks.getParcelableExtra("REQUEST_INFO");
        assertEquals("Dog Walk 30 min", sent.getServiceName());
        // replies() keeps only entries with a reply field, so labels drop out and only the answers
        // given above are checked.
        List<String> answers = replies(sent.getRequestDescriptionJson());
        assertTrue(answers.toString(), answers.containsAll(java.util.Arrays.asList("1", "Dog", "30 min")));

        // the request is on the server and went to the walker's listing as a job
        RequestInfo onServer = fetchRequest(sent.getId());
        assertTrue(listingsAsked(onServer).contains(listing));
        assertEquals(37.7936, onServer.getLatitude(), 1e-6);
        assertEquals(-122.3965, onServer.getLongitude(), 1e-6);

        // the request's page shows each answer under its heading, the date, budget and place
        MyApplication.requestID = String.valueOf(sent.getId());       // as the My requests row's View button does
        Activity page = open(new Intent(app, RequestInfoActivity2.class).putExtra("REQUEST_STATUS", 0));
        TextView told = (TextView) page.findViewById(R.id.description);
        // The description is filled in after the page loads the request, so the wait ends when the
        // first question heading appears.
        Session.waitFor(() -> told.getText().toString().contains("Type of pet"));
        assertTrue(told.getText().toString(), told.getText().toString().contains("Dog"));
        assertEquals(day, ((TextView) page.findViewById(R.id.date)).getText().toString());
        assertEquals("45", ((TextView) page.findViewById(R.id.budget)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.location)).getText().toString().startsWith("1 Ferry Building, Embarcadero, San Francisco"));

        // jobRow logs in as the walker, so from here on the walker's account is signed in.
        View job = jobRow("Walker E1", "Rex pulls on the lead");
        assertEquals("Dog Walk 30 min", ((TextView) job.findViewById(R.id.service_category)).getText().toString());
        assertEquals("45", ((TextView) job.findViewById(R.id.task_price)).getText().toString());

        // The thanks screen is opened from the intent kept earlier; its close button must lead to
        // SliderRequestActivity.
        Activity done = open(thanks);
        click(done.findViewById(R.id.close_detail_btn));
        assertEquals(SliderRequestActivity.class.getName(), Launcher.settle(shadowOf(app)).getComponent().getClassName());
    }

    /** E1 rule: once the pin is moved by a drag, leaving the map asks whether to keep the new point. */
    @Test
    public void e1_movedPinAsksBeforeLeaving() throws Exception {
        // Only an owner is needed: the test never sends a request, it only checks the map screen's
        // leave prompt.
        owner("Owner E1c");
        Activity story = openQuestionnaire();
        Activity loc = openForResult(story, after((ViewGroup) story.findViewById(R.id.edit_text_layout), "Where?"));
        TextView place = (TextView) loc.findViewById(R.id.atv_places);
        Session.waitFor(() -> place.getText().length() > 0);
        // A one-element array lets the async map callback hand the map out of the lambda.
        com.google.android.gms.maps.GoogleMap[] map = {null};
        ((com.google.android.gms.maps.SupportMapFragment) ((android.support.v4.app.FragmentActivity) loc).getSupportFragmentManager()
                .findFragmentById(R.id.view_map_make_request)).getMapAsync(m -> map[0] = m);
        // The wait ends only once the map reports zoom 12, the zoom the screen sets after placing
        // the pin, so the move below comes after that first placement.
        Session.waitFor(() -> map[0] != null && map[0].getCameraPosition().zoom == 12);
        com.google.android.gms.maps.model.LatLng at = map[0].getCameraPosition().target;
        // The target moves north by 0.001 degrees at the same zoom, which the screen treats as the
        // user dragging the pin.
        map[0].moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(      // one step of a drag
                new com.google.android.gms.maps.model.LatLng(at.latitude + 0.001, at.longitude), 12));
        // Half a second of looper time lets the camera callbacks run so the screen records the
        // move before back is pressed.
        idle(500);
        loc.onBackPressed();
        // Back must show the keep-the-new-point dialog and leave the screen open, instead of
        // finishing.
        assertTrue(!dialogTexts(loc.getString(R.string.request_location_drag_back)).isEmpty());
        assertTrue(!loc.isFinishing());
    }

    /** E1: Next with a required question unanswered marks that question and sends nothing. */
    @Test
    public void e1_questionnaireRefusesUnansweredQuestions() throws Exception {
        owner("Owner E1b");
        Activity story = openQuestionnaire();
        ViewGroup form = (ViewGroup) story.findViewById(R.id.edit_text_layout);
        // Next is tapped with nothing answered at all.
        click(story.findViewById(R.id.btnNext));
        TextView pets = after(form, "How many pets?");
        // The first required question's field carries the error; getError returns a CharSequence,
        // hence String.valueOf for the compare.
        assertEquals("Please select an answer", String.valueOf(pets.getError()));
        // Two seconds of looper time give any post a chance to run, so the two checks below would
        // catch a request sent late.
        idle(2000);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // The owner is new, so an empty list means nothing was posted.
        assertTrue(requestIds().isEmpty());
    }

    /**
     * E2: a free-text request, sent from a provider's reviews page ("send a request") to that
     * provider only; the new request's page opens.
     */
    @Test
    public void e2_freeTextRequestToOneProvider() throws Exception {
        // Two providers offer service 91, but only the first one's listing is named below, so only
        // it should get the job.
        String listing = provider("Trainer E2", "91");
        provider("Other trainer E2", "91");
        owner("Owner E2");
        // RequestItemID and ServiceUserID together make the form send the request to that one
        // listing.
        MyApplication.RequestItemID = "91";          // as MyReviewActivity2.showDialog sets them
        MyApplication.ServiceUserID = listing;
        // The device fix and the previous location differ, so the checks below show the form uses
        // the device fix.
        MyApplication.userLocation = new LatLng(37.7936, -122.3965);                   // the device's fix
        ((MyApplication) app).setMyPreviousLocation(new LatLng(40.7128, -74.006));     // a place an earlier screen left
        Activity form = open(new Intent(app, RequestServiceDescActivity2.class)
                .putExtra("SUB_CATEGORY_ID", "2").putExtra("SUB_CATEGORY", "Obedience Training"));
        TextView where = (TextView) form.findViewById(R.id.select_location);
        TextView currency = (TextView) form.findViewById(R.id.price_currency);
        // The form fills the place and the price currency after loading; tapping Request before
        // both show would send an incomplete form.
        Session.waitFor(() -> where.getText().length() > 0 && currency.getText().length() > 0);
        assertEquals("Ferry Building, Embarcadero", where.getText().toString());
        ((TextView) form.findViewById(R.id.requestText)).setText("Leash manners for a young beagle");
        ((TextView) form.findViewById(R.id.priceText)).setText("60");
        // Two taps on the time region are what set the time to Tomorrow, as the next assertion
        // checks.
        click(form.findViewById(R.id.time_region));
        click(form.findViewById(R.id.time_region));
        assertEquals("Tomorrow", ((TextView) form.findViewById(R.id.timePicker)).getText().toString());
        // Tomorrow is computed from the test clock and printed in the page's date format for the
        // check after the page loads.
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DATE, 1);
        click(form.findViewById(R.id.btnRequest));
        Intent page = Launcher.settle(shadowOf(app));
        assertEquals(RequestInfoActivity2.class.getName(), page.getComponent().getClassName());

        // The form leaves the new request's id in MyApplication.requestID; fetchRequest sets the
        // same static again before reading.
        RequestInfo sent = fetchRequest(MyApplication.requestID);
        assertEquals("Leash manners for a young beagle", sent.getRequestDescription());
        assertEquals(60, (int) sent.getBudget());
        // A singleton list proves the other provider of service 91 got no job.
        assertEquals(java.util.Collections.singletonList(listing), listingsAsked(sent));
        assertEquals(37.7936, sent.getLatitude(), 1e-6);
        assertEquals(-122.3965, sent.getLongitude(), 1e-6);
        Activity shown = open(page);
        TextView category = (TextView) shown.findViewById(R.id.category);
        // The page loads the request after opening, so the category text is the signal that all
        // the fields below are filled.
        Session.waitFor(() -> category.getText().toString().equals("Obedience Training"));
        assertEquals(new java.text.SimpleDateFormat("LLL d, yyyy", Locale.US).format(tomorrow.getTime()),
                ((TextView) shown.findViewById(R.id.date)).getText().toString());
        assertEquals("60", ((TextView) shown.findViewById(R.id.budget)).getText().toString());
        assertEquals("Ferry Building, Embarcadero", ((TextView) shown.findViewById(R.id.location)).getText().toString());

        // Logs in as the trainer, so the job row is read as the provider sees it.
        View job = jobRow("Trainer E2", "Leash manners for a young beagle");
        assertEquals("Obedience Training", ((TextView) job.findViewById(R.id.service_category)).getText().toString());
        assertEquals("60", ((TextView) job.findViewById(R.id.task_price)).getText().toString());
    }

    /** E2: a service search that finds nothing offers the text as a request (service 134); with no provider of it the request's page opens. */
    @Test
    public void e2_unlistedServiceRequestFromSearch() throws Exception {
        owner("Owner E2c");
        // An empty ServiceUserID means no listing is targeted, so the request is not sent to one
        // provider.
        MyApplication.ServiceUserID = "";
        Activity search = open(new Intent(app, SearchRequestCategoryActivity.class));
        TextView offer = (TextView) search.findViewById(R.id.no_result2);
        ((EditText) search.findViewById(R.id.search_browse_category)).setText("parrot sitting");
        // The no-result offer shows only after the search finds nothing for the typed text.
        Session.waitFor(offer::isShown);
        click(offer);
        // The search screen starts the form itself; the intent is taken from that screen's shadow
        // and opened directly.
        Activity form = open(shadowOf(search).getNextStartedActivity());
        TextView where = (TextView) form.findViewById(R.id.select_location2);
        TextView currency = (TextView) form.findViewById(R.id.price_currency);
        Session.waitFor(() -> where.getText().length() > 0 && currency.getText().length() > 0);
        // This form variant uses select_location2 and requestText2; both the place and the Request
        // button must be on screen.
        assertTrue(where.isShown() && form.findViewById(R.id.btnRequest).isShown());
        ((TextView) form.findViewById(R.id.requestText2)).setText("Feed my parrot for a week");
        click(form.findViewById(R.id.btnRequest));
        Intent page = Launcher.settle(shadowOf(app));
        assertEquals(RequestInfoActivity2.class.getName(), page.getComponent().getClassName());
        // A request made from an unmatched search is stored with service id 134.
        assertEquals(Integer.valueOf(134), fetchRequest(MyApplication.requestID).getServiceId());
    }

    /** E2: an owner with 20 open requests is told the limit is reached; the form stays open. */
    @Test
    public void e2_twentyOpenRequestsAreTheLimit() throws Exception {
        owner("Owner E2b");
        // Twenty open requests are posted directly through the task, reaching the limit before the
        // form is opened.
        for (int i = 0; i < 20; i++) request("71", "", "Boarding, night " + i);
        MyApplication.RequestItemID = "71";
        Activity form = open(new Intent(app, RequestServiceDescActivity2.class)
                .putExtra("SUB_CATEGORY_ID", "2").putExtra("SUB_CATEGORY", "Dog Boarding"));
        TextView where = (TextView) form.findViewById(R.id.select_location);
        TextView currency = (TextView) form.findViewById(R.id.price_currency);
        Session.waitFor(() -> where.getText().length() > 0 && currency.getText().length() > 0);
        ((TextView) form.findViewById(R.id.requestText)).setText("One more night");
        click(form.findViewById(R.id.btnRequest));
        // The limit is shown as a dialog titled with title_max_biz, and the form stays open.
        Session.waitFor(() -> !dialogTexts(form.getString(R.string.title_max_biz)).isEmpty());
        assertTrue(!form.isFinishing());
    }

    /**
     * E3: on a provider's page the owner invites that provider to an open request (RequestListActivity,
     * AssignRequestTask); the request then reaches the provider as a job.
     */
    @Test
    public void e3_inviteAProviderToAnOpenRequest() throws Exception {
        // The walker offers service 8 while the request below asks for service 5, so the request
        // does not reach this listing by itself.
        String listing = provider("Walker E3", "8");       // hour walks only
        // Read right after the provider's sign-up, while that account is current, so this is the
        // provider's uuid and not the owner's.
        String walkerUuid = new DbUtils().getUuid();
        owner("Owner E3");
        String req = request("5", "", "Half-hour walks at noon");
        // Precondition for the test: before the invite, the listing has no job for the request.
        assertTrue(!listingsAsked(fetchRequest(req)).contains(listing));

        // The business page needs the services catalogue cached, as Explore leaves it.
        catalogue();
        MyApplication.userServiceId = listing;                // as an Explore card leaves it
        Activity page = open(new Intent(app, PublicBusinessDetailsActivity.class).putExtra("XUUID", walkerUuid));
        // The page reads the owner's open requests in the background; its private requestItems
        // field turning non-null is the only signal used here that the read is done.
        Session.waitFor(() -> field(page, "requestItems") != null);   // the page has read my open requests
        Activity choose = openForResult(page, page.findViewById(R.id.contact_btn));
        ((CheckBox) choose.findViewById(R.id.invite_request)).setChecked(true);
        RecyclerView open = (RecyclerView) choose.findViewById(R.id.list_invite);
        // The invite list must show exactly the one open request posted above.
        Session.waitFor(() -> open.getAdapter() != null && open.getAdapter().getItemCount() == 1);
        click(row(open, 0).findViewById(R.id.request_row));
        // row() lays the list out again, so the row is redrawn as chosen before Continue is
        // tapped.
        row(open, 0);                                          // the list redraws with the row chosen
        click(choose.findViewById(R.id.continue_contact));
        dialogButton(choose.getString(R.string.yes));
        Session.waitFor(choose::isFinishing);
        giveResult(page, choose);
        // After the invite the request lists the walker's listing among those given a job.
        assertTrue(listingsAsked(fetchRequest(req)).contains(listing));
    }

    /**
     * E4: "Rebook or extend" lists the hired request; booking the same service again sends a new
     * request, with the old answers, to that provider and, ticked, to the other nearby ones too.
     */
    @Test
    public void e4_bookTheSameProviderAgain() throws Exception {
        // Both providers offer service 21; the first is asked with the original request but is
        // never hired.
        String other = provider("Other sitter E4", "21");   // asked first, not hired
        String listing = provider("Sitter E4", "21");
        owner("Owner E4");
        // A phone number is set so the rebook flow does not stop at the phone screen.
        phone("5550002222");
        // The request carries a questionnaire so the rebook can prefill its answers.
        String first = request("21", "", "Feed the cats twice", answered("Feed the cats twice"));
        // The job id is read as the owner; then each side logs in for its own step: the sitter
        // quotes, the owner hires.
        String job = jobOf(first, listing);
        login("Sitter E4");
        quote(job, 50);
        login("Owner E4");
        hire(first, job);

        // The rebook screen lists hired requests; one hire gives exactly one row.
        Activity rebook = open(new Intent(app, RequestReBookOrExtendActivity.class));
        RecyclerView list = (RecyclerView) rebook.findViewById(R.id.request_re_book_or_extend_list);
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("House Sitting", rowText(list, 0, R.id.re_book_or_extend_service_category));
        assertTrue(!rowText(list, 0, R.id.re_book_or_extend_itemDesc).isEmpty());
        click(row(list, 0).findViewById(R.id.re_book_or_extend_row_bg));
        // Choosing the same service opens the questionnaire prefilled from the hired request.
        dialogButton(rebook.getString(R.string.btn_same_service));
        Activity story = open(Launcher.settle(shadowOf(app)));
        ViewGroup form = (ViewGroup) story.findViewById(R.id.edit_text_layout);
        assertEquals("Feed the cats twice", after(form, "Anything the sitter should know?").getText().toString());
        // In rebook mode the Next button carries the book again text.
        assertEquals(story.getString(R.string.book_again), ((TextView) story.findViewById(R.id.btnNext)).getText().toString());
        click(story.findViewById(R.id.btnNext));
        android.app.Dialog send = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((CheckBox) send.findViewById(R.id.checkbox_key)).setChecked(true);   // also other nearby providers
        click(send.findViewById(R.id.send_switch));
        // Peek waits without taking the intent, then getNext takes it, so the intent is not lost
        // between the wait and the read.
        Session.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent done = shadowOf(app).getNextStartedActivity();
        assertEquals(AfterRequestActivity.class.getName(), done.getComponent().getClassName());
        String again = String.valueOf(((RequestInfo) done.getParcelableExtra("REQUEST_INFO")).getId());
        assertTrue(!again.equals(first));
        List<String> asked = listingsAsked(fetchRequest(again));
        // The hired listing comes first among those asked; the ticked box also brings in the
        // provider who was not hired.
        assertEquals(listing, asked.get(0));
        assertTrue(asked.contains(other));
    }

    /** E5: My requests (H1) lists my requests; one is archived and one cancelled from the list. */
    @Test
    public void e5_myRequestsTabListsArchivesAndCancels() throws Exception {
        provider("Sitter E5", "21");
        owner("Owner E5");
        // The first request posted ends up in row 1, since the list shows the newest first.
        request("21", "", "Weekend house sitting");                      // to be archived
        String toCancel = request("21", "", "House sitting for my two cats");
        Activity home = open(new Intent(app, HomeActivity.class));
        ((BottomBar) home.findViewById(R.id.bottomBarAddMoment)).selectTabAtPosition(1, false);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.parent_recycler_view);
        // Exactly the two requests posted above, so the count signals the list has loaded.
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("House Sitting", rowText(list, 0, R.id.service_category));   // newest first

        // The delete icon on the older request archives it after the yes; the list then holds one
        // row.
        click(row(list, 1).findViewById(R.id.delete_icon));
        dialogButton(home.getString(R.string.yes));
        Session.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The list can update before the server has the archive, so queued calls are drained
        // before the server check.
        Launcher.drain();                                                   // the archive call too
        assertEquals(java.util.Collections.singletonList(toCancel), requestIds());

        // The adapter is kept so a new adapter instance, not a count, shows that the list reloaded
        // after the cancel.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        click(row(list, 0).findViewById(R.id.btn_close));
        dialogButton(home.getString(R.string.yes));
        Session.waitFor(() -> list.getAdapter() != shown);       // cancelled, and the list reloaded
        // Status 3 is what the cancelled request reads back as.
        assertEquals(3, fetchStatus(toCancel));

        // the last one archived through Edit: the reload finds none and shows the empty-list guide
        View tab = list;
        while (tab.findViewById(R.id.option) == null) tab = (View) tab.getParent();
        // The first tap turns on edit mode, the box selects the last request, the second tap asks
        // to archive it.
        click(tab.findViewById(R.id.option));
        ((CheckBox) row(list, 0).findViewById(R.id.checkbox)).setChecked(true);
        click(tab.findViewById(R.id.option));
        dialogButton(home.getString(R.string.yes));
        View guide = tab.findViewById(R.id.guide_region);
        // With no requests left, the reload shows the empty-list guide.
        Session.waitFor(() -> guide.getVisibility() == View.VISIBLE);
    }

    /** E6: one request's page shows it; its answers are edited and saved; then it is cancelled. */
    @Test
    public void e6_requestPageEditsAndCancelsTheRequest() throws Exception {
        provider("Sitter E6", "21");
        owner("Owner E6");
        phone("5550001111");
        // The questionnaire gives the page answers to edit and a date to keep across the edit.
        String id = request("21", "", "Feed the cats twice", answered("Feed the cats twice"));
        MyApplication.requestID = id;       // as the My requests row's View button does
        // HIDE_MAPS_REQUEST_VIEW keeps the map off this page.
        Activity page = open(new Intent(app, RequestInfoActivity2.class).putExtra("REQUEST_STATUS", 0).putExtra("HIDE_MAPS_REQUEST_VIEW", true));
        TextView category = (TextView) page.findViewById(R.id.category);
        Session.waitFor(() -> category.getText().toString().equals("House Sitting"));
        assertEquals("1 Market Street, San Francisco", ((TextView) page.findViewById(R.id.location)).getText().toString());

        // The edit button reopens the questionnaire with the saved answers filled in.
        click(page.findViewById(R.id.edit_btn));
        Activity story = open(Launcher.settle(shadowOf(app)));
        assertEquals(StoryActivity3.class, story.getClass());
        TextView note = after((ViewGroup) story.findViewById(R.id.edit_text_layout), "Anything the sitter should know?");
        assertEquals("Feed the cats twice", note.getText().toString());
        note.setText("Feed the cats three times");
        // In edit mode Next saves the changed answers and returns to the request page instead of
        // posting a new request.
        click(story.findViewById(R.id.btnNext));
        Intent back = Launcher.settle(shadowOf(app));
        assertEquals(RequestInfoActivity2.class.getName(), back.getComponent().getClassName());
        // The server copy's questionnaire JSON holds the new text.
        assertTrue(fetchRequest(id).getRequestDescriptionJson().contains("Feed the cats three times"));

        Activity again = open(back);
        Session.waitFor(() -> ((TextView) again.findViewById(R.id.category)).getText().length() > 0);
        // The date shown is the questionnaire's date, so the edit did not replace it.
        assertEquals("May 20, 2031", ((TextView) again.findViewById(R.id.date)).getText().toString());   // the edit keeps the date
        // The close action asks first; after yes the request is cancelled and the page finishes.
        shadowOf(again).clickMenuItem(R.id.action_close);
        dialogButton(again.getString(R.string.yes));
        Session.waitFor(again::isFinishing);                    // cancelled: the page closes
        assertEquals(3, fetchStatus(id));
    }

    /** E7: the responders page lists the provider who quoted, with the price; a tap opens that offer. */
    @Test
    public void e7_respondersPageShowsWhoQuoted() throws Exception {
        String listing = provider("Walker E7", "8");
        owner("Owner E7");
        // The request asks for service 8, so the walker's listing is among those given a job.
        String req = request("8", "", "An hour in the park");
        String job = jobOf(req, listing);
        login("Walker E7");
        quote(job, 25);
        login("Owner E7");
        MyApplication.requestID = req;      // as the request page's status line does
        Activity page = open(new Intent(app, ViewResponderActivity.class));
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.recycler_view);
        Session.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // Only one walker quoted, so the page counts one response.
        assertEquals("1 Response", ((TextView) page.findViewById(R.id.responder_count)).getText().toString());
        int walker = rowNamed(grid, R.id.responder_name, "Walker E7");    // other walkers were asked too
        // The price is shown as a decimal number, so the quote of 25 ends in 25.0.
        assertTrue(rowText(grid, walker, R.id.responder_price).endsWith("25.0"));

        // Tapping the card opens the offer page with RESPONSE_ITEMS set and leaves the job and
        // listing ids in statics for it.
        click(row(grid, walker).findViewById(R.id.card_layout));
        Intent offer = Launcher.settle(shadowOf(app));
        assertEquals(PublicBusinessDetailsActivity.class.getName(), offer.getComponent().getClassName());
        assertTrue(offer.getBooleanExtra("RESPONSE_ITEMS", false));
        assertEquals(job, MyApplication.selectedResponseID);
        assertEquals(listing, MyApplication.userServiceId);
    }

    /** E8: from the provider's offer the owner opens the chat, reads the provider's message and answers. */
    @Test
    public void e8_chatWithTheProviderAboutTheRequest() throws Exception {
        String listing = provider("Sitter E8", "22");
        // Read while the provider is still the current account, so this is the provider's uuid.
        String walkerUuid = new DbUtils().getUuid();
        owner("Owner E8");
        String req = request("22", "", "Drop-in visits while I travel");
        String job = jobOf(req, listing);
        login("Sitter E8");
        quote(job, 30);
        // The job chat message below is sent for the job this static names.
        MyApplication.taskID = job;
        chat("1", "Hi, I can visit twice a day");     // the provider's job chat
        login("Owner E8");

        // openChat goes through the offer page's Talk now button, as the responders page would.
        Activity chat = openChat(req, job, listing, walkerUuid);
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.chat_recycler_view);
        Session.waitFor(() -> messages.getAdapter() != null);
        assertEquals(2, messages.getAdapter().getItemCount());             // the message and the list's top row
        // The provider's message is also stored in the device cache keyed by job id.
        assertEquals("Hi, I can visit twice a day", MessageTable.getMessages(job).get(0).getContent());
        assertTrue(chat.findViewById(R.id.message_bottom).isShown());              // the scam notice, no walk list before a walk is booked
        assertFalse(chat.findViewById(R.id.dog_walk_list).isShown());

        ((TextView) chat.findViewById(R.id.txtInputMessageChat)).setText("Please start on Monday");
        click(chat.findViewById(R.id.btnSendMessage));
        // Sending adds the owner's message to the device cache, so the cache grows from one to
        // two.
        Session.waitFor(() -> MessageTable.getMessages(job).size() == 2);  // kept in the device's message cache
        // The adapter grows by one row for the sent message.
        assertEquals(3, messages.getAdapter().getItemCount());

        // The provider's account reads the job chat back, so the message is checked on the server
        // side too.
        login("Sitter E8");                          // the provider reads it in the job chat
        List<String> seen = new ArrayList<>();
        int[] result = {0};
        new RetrieveMessageTask2(app, false) {
            @Override
            public void OnApiResult(int code, int r, String message) {
                // Messages are collected only when the call reports 1; result is set either way so
                // the wait ends on a failure too.
                if (r == 1) for (com.brametor.android.model.retrieveMessage.Items m : getInfo().getItems()) seen.add(m.getContent());
                result[0] = r;
            }
        }.callApi("1", "1");
        Session.waitFor(() -> result[0] != 0);
        // The owner's reply, sent from the request chat, is seen in the provider's job chat.
        assertTrue(seen.toString(), seen.contains("Please start on Monday"));
    }

    /** E9: the owner declines a provider's quote from the chat; the offer is closed on the server. */
    @Test
    public void e9_declineAQuoteInTheChat() throws Exception {
        String listing = provider("Groomer E9", "61");
        String groomerUuid = new DbUtils().getUuid();
        owner("Owner E9");
        String req = request("61", "", "Bath and brush for a spaniel");
        String job = jobOf(req, listing);
        login("Groomer E9");
        quote(job, 40);
        login("Owner E9");
        Activity chat = openChat(req, job, listing, groomerUuid);
        // Once the quote is loaded, the chat shows the row with the book and decline buttons.
        Session.waitFor(() -> chat.findViewById(R.id.double_btn).getVisibility() == View.VISIBLE);   // a quote to book or decline
        assertTrue(chat.findViewById(R.id.AcceptBtn).isShown());
        assertFalse(chat.findViewById(R.id.waitingBtn).isShown());                                   // the other button rows stay hidden
        // The cancel action asks first; after yes the offer is declined and the app goes back to
        // HomeActivity.
        shadowOf(chat).clickMenuItem(R.id.action_cancel);
        dialogButton(chat.getString(R.string.yes));
        Intent back = Launcher.settle(shadowOf(app));
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // Acceptance status 4 is what a declined offer reads back as.
        assertEquals("4", offer(req, job).getAcceptanceStatus());

        // the declined offer's chat takes no more messages
        Activity again = openChat(req, job, listing, groomerUuid);
        // Reopened, the chat shows the waiting button row instead of book and decline.
        Session.waitFor(() -> again.findViewById(R.id.waiting_btn).getVisibility() == View.VISIBLE);
        ((TextView) again.findViewById(R.id.txtInputMessageChat)).setText("Are you free next week?");
        click(again.findViewById(R.id.btnSendMessage));
        // Sending on a declined offer shows the cannot-send dialog; the input is cleared and
        // nothing enters the cache.
        Session.waitFor(() -> !dialogTexts(again.getString(R.string.cannot_sent_message)).isEmpty());
        assertEquals("", ((TextView) again.findViewById(R.id.txtInputMessageChat)).getText().toString());
        assertTrue(MessageTable.getMessages(job).isEmpty());
    }

    /** E9: once hired, the owner confirms from My requests that the job is done; the review screen follows. */
    @Test
    public void e9_confirmTheHiredJobIsDone() throws Exception {
        String listing = provider("Walker E9", "5");
        owner("Owner E9b");
        String req = request("5", "", "Morning walks");
        String job = jobOf(req, listing);
        login("Walker E9");
        quote(job, 15);
        login("Owner E9b");
        // After the hire, the request shows as booked in My requests.
        hire(req, job);

        Activity home = open(new Intent(app, HomeActivity.class));
        ((BottomBar) home.findViewById(R.id.bottomBarAddMoment)).selectTabAtPosition(1, false);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.parent_recycler_view);
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // a booked request is not archived from the list: support is offered instead
        click(row(list, 0).findViewById(R.id.delete_icon));
        dialogButton(home.getString(R.string.not_now));
        assertTrue(requestIds().contains(req));

        // Marking complete asks first; after yes the review screen opens and the offer reads back
        // completion status 1.
        click(row(list, 0).findViewById(R.id.btn_mark_complete));
        dialogButton(home.getString(R.string.yes));
        Intent review = Launcher.settle(shadowOf(app));
        assertEquals(ReviewProviderActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("1", offer(req, job).getCompletionStatus());
    }

    // ------------------------------------------------------------------ helpers

    private final java.util.Map<String, String> emails = new java.util.HashMap<>();

    /**
     * Signs a provider up and lists one service through the app's own tasks (create, then list it
     * as My services does); returns the listing id.
     */
    private String provider(String name, String serviceId) throws Exception {
        // The provider is its own signed-up account, so the service tasks below run as that
        // provider.
        owner(name);
        // One service, one place near the owner's requests and one image; this is the JSON that
        // AddMyServiceTask3 posts.
        ServiceInfo info = new ServiceInfo();
        info.setUserServiceName(name + " services");
        ArrayList<String> services = new ArrayList<>();
        services.add(serviceId);
        info.setServices(services);
        com.brametor.android.model.addMyService.ServiceLocation where = new com.brametor.android.model.addMyService.ServiceLocation();
        where.setLatitude(37.79);
        where.setLongitude(-122.40);
        where.setCity("San Francisco");
        where.setCountry("United States");
        ArrayList<com.brametor.android.model.addMyService.ServiceLocation> locations = new ArrayList<>();
        locations.add(where);
        info.setServiceLocation(locations);
        ArrayList<String> images = new ArrayList<>();
        images.add("listing.jpg");
        info.setServiceImage(images);
        // Task callbacks run later on the looper, so the result code is kept in an array the wait
        // below can read; 0 means not answered yet.
        int[] result = {0};
        new AddMyServiceTask3(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                result[0] = resultCode;
            }
        }.callApi(JsonUtil.toJson(info));
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        // These statics are set before EditMyServiceTask2 runs, status 1 and not paused, as My
        // services leaves them.
        MyApplication.my_service_status = "1";
        MyApplication.my_service_ispaused = "0";
        int[] listed = {0};
        new EditMyServiceTask2(app, false) {
            @Override
            public void OnApiResult(int id, int status, String message) {
                listed[0] = status;
            }
        }.callApi("3");
        Session.waitFor(() -> listed[0] != 0);
        assertEquals(1, listed[0]);
        // The new listing id is left in userServiceId; it is taken and the static cleared, so no
        // later screen inherits it.
        String id = MyApplication.userServiceId;
        MyApplication.userServiceId = "";
        return id;
    }

    /** Logs an account in again with the app's email login. */
    private void login(String name) throws Exception {
        // Uses the email recorded by owner() for this name and the password every account here
        // shares; fails if the name was never signed up.
        int[] result = {0};
        new AccountLoginTask2(app, false) {
            @Override
            public void OnApiResult(int responseCode, int success, String message) {
                result[0] = success;
            }
        }.callApi(emails.get(name), "secret123");
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
    }

    /** A questionnaire as a request made through StoryActivity3 carries it, with the answers filled in. */
    private static String answered(String note) {
        // Each label entry is followed by its answer entry, matching the label-then-field order
        // after() relies on; three answers carry replies.
        return "{\"question\":["
                + "{\"questionId\":1,\"ordering\":1,\"type\":\"label\",\"content\":\"Anything the sitter should know?\",\"required\":\"0\"},"
                + "{\"questionId\":2,\"ordering\":2,\"type\":\"inputBox\",\"content\":\"\",\"required\":\"1\",\"maxLength\":500,\"reply\":\"" + note + "\"},"
                + "{\"questionId\":3,\"ordering\":3,\"type\":\"label\",\"content\":\"Where?\",\"required\":\"0\"},"
                + "{\"questionId\":4,\"ordering\":4,\"type\":\"location\",\"content\":\"\",\"required\":\"1\",\"reply\":\"1 Market Street\"},"
                + "{\"questionId\":5,\"ordering\":5,\"type\":\"label\",\"content\":\"When?\",\"required\":\"0\"},"
                + "{\"questionId\":6,\"ordering\":6,\"type\":\"dateSelector\",\"content\":\"\",\"required\":\"1\",\"reply\":\"2031-05-20 10:00+0000\"}]}";
    }

    /**
     * A request with no questionnaire, so the server stores only the plain text.
     */
    private String request(String serviceId, String listing, String text) throws Exception {
        return request(serviceId, listing, text, null);
    }

    /** Gives the logged-in account a phone number with the app's AccountEditTask3, as AddPhoneActivity does. */
    private void phone(String number) throws Exception {
        // Fails the test unless the task reports 1.
        int[] result = {0};
        new AccountEditTask3(app, false) {
            @Override
            public void OnApiResult(int code, int success, String message) {
                result[0] = success;
            }
        }.callApi("Phone", "2", number);
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
    }

    /** Posts a request with the app's AddMyRequestTask2, as the request screens build it; returns its id. */
    private String request(String serviceId, String listing, String text, String questionnaire) throws Exception {
        // Every request gets the same place and time, and src 2; listing empty means no single
        // provider is targeted.
        com.brametor.android.model.addServiceRequest.RequestInfo info = new com.brametor.android.model.addServiceRequest.RequestInfo();
        info.setServiceId(serviceId);
        info.setServiceUserId(listing);
        info.setRequestDescription(text);
        info.setLatitude(37.7749);
        info.setLongitude(-122.4194);
        info.setFullAddress("1 Market Street, San Francisco");
        info.setRequiredTime("2031-05-20 10:00:00");
        info.setSrc("2");
        // A questionnaire marks the request as a story and carries the answers as JSON.
        if (questionnaire != null) {
            info.setIsStory(1);
            info.setRequestDescriptionJson(questionnaire);
        }
        String[] id = {null};
        int[] result = {0};
        new AddMyRequestTask2(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                result[0] = resultCode;
                // The task leaves the new id in MyApplication.requestID; it is copied inside the
                // callback before any later call changes that static.
                id[0] = MyApplication.requestID;
            }
        }.callApi(JsonUtil.toJson(info));
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        return id[0];
    }

    /** The provider's row in the jobs tab for the request whose text holds this, as the row is bound. */
    private View jobRow(String provider, String text) throws Exception {
        // Logs in as the provider, so the Home screen opened below belongs to that account.
        login(provider);
        Activity home = open(new Intent(app, HomeActivity.class));
        // The fourth tab is the provider's jobs list, held by a MyTaskFragment.
        home.findViewById(R.id._fourth_tab).performClick();
        View[] row = {null};
        // Each poll scans the fragments' laid-out rows, so a row further down than the list has
        // bound is not found; the last row matching the text wins.
        Session.waitFor(() -> {
            for (android.support.v4.app.Fragment f : ((HomeActivity) home).getSupportFragmentManager().getFragments()) {
                if (!(f instanceof MyTaskFragment) || f.getView() == null) continue;
                RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.taskList);
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView title = (TextView) list.getChildAt(i).findViewById(R.id.task_title);
                    if (title != null && title.getText().toString().contains(text)) row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The job (response) id that a listing got for a request, read as the request's owner. */
    private String jobOf(String requestId, String listing) throws Exception {
        // Read as the owner: each response item is one listing's job on this request; the item
        // whose listing id matches gives the job id.
        for (Item item : fetchRequest(requestId).getResponseInfo().getItems()) {
            if (String.valueOf(item.getServiceInfo().getId()).equals(listing)) return String.valueOf(item.getId());
        }
        throw new AssertionError("listing " + listing + " has no job for request " + requestId);
    }

    /** The provider quotes on the job with the app's FirstQuoteTask (the first quote of a job). */
    private void quote(String jobId, int amount) throws Exception {
        // FirstQuoteTask quotes on the job this static names, so it is set first.
        MyApplication.taskID = jobId;
        com.brametor.android.model.quotesInfo.Item item = new com.brametor.android.model.quotesInfo.Item();
        item.setQuoteAmount(amount);
        item.setQuoteCurrencyId(1);
        item.setQuoteType(1);
        item.setQuoteTitle("Walk");
        item.setQuoteDescription("One walk");
        item.setQuoteUnit("walk");
        item.setQuoteUnitServiceId(0);
        int[] result = {0};
        new FirstQuoteTask(app, false) {
            @Override
            public void OnApiResult(int code, int r, String error) {
                result[0] = r;
            }
        }.callApi(item);
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
    }

    /**
     * Records each name's email so login() can sign the same account in again later.
     */
    private String owner(String name) throws Exception {
        String email = mail(name);
        emails.put(name, email);
        return Session.signUp(name, email, "secret123");
    }

    private static String mail(String name) {
        // Lowercases the name, turns spaces into dots and adds the nanosecond clock, so "Owner E1"
        // gives "owner.e1-" then digits; repeated runs on the same server never collide.
        return name.toLowerCase(Locale.US).replace(' ', '.') + "-" + System.nanoTime() + "@example.com";
    }

    /** Reads one request back with the app's GetRequestTask2. */
    private RequestInfo fetchRequest(Object requestId) throws Exception {
        // Sets MyApplication.requestID as a side effect; screens opened later read this static, so
        // it can point at a request other than the one a test last set.
        MyApplication.requestID = String.valueOf(requestId);
        RequestInfo[] got = {null};
        int[] result = {0};
        new GetRequestTask2(app, false) {
            @Override
            public void OnApiResult(int code, int status, String message) {
                result[0] = status;
                got[0] = getRequestInfo();
            }
        }.callApi();
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        return got[0];
    }

    /** The answers a request's questionnaire JSON carries. */
    private static List<String> replies(String questionnaire) throws org.json.JSONException {
        // Entries without a reply field, such as labels, are skipped; a JSON without a question
        // array throws.
        List<String> out = new ArrayList<>();
        org.json.JSONArray q = new org.json.JSONObject(questionnaire).getJSONArray("question");
        for (int i = 0; i < q.length(); i++) {
            if (q.getJSONObject(i).has("reply")) out.add(q.getJSONObject(i).getString("reply"));
        }
        return out;
    }

    /**
     * Listing ids that got a job for the request, in the server's order; e4 relies on the hired
     * listing coming first.
     */
    private static List<String> listingsAsked(RequestInfo info) {
        List<String> out = new ArrayList<>();
        for (Item item : info.getResponseInfo().getItems()) out.add(String.valueOf(item.getServiceInfo().getId()));
        return out;
    }

    /** The request ids the owner's request list holds, read with the app's GetAllRequestsTask2. */
    private List<String> requestIds() {
        // The list call reads these two statics, so they are cleared first to get the plain My
        // requests list.
        List<String> out = new ArrayList<>();
        int[] result = {0};
        com.brametor.android.model.retrieveServiceRequests.RequestInfo[] got = {null};
        MyApplication.fromExploreTab = false;
        MyApplication.fromReBookOrExtend = false;
        new GetAllRequestsTask2(app, false) {
            @Override
            public void OnApiResult(int code, int status, String message) {
                got[0] = status == 1 ? getRequestInfo() : null;
                result[0] = status;
            }
        }.callApi(1);
        // waitFor throws InterruptedException and this method declares none, so that is turned
        // into an assertion failure.
        try {
            Session.waitFor(() -> result[0] != 0);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // A failed call leaves got empty, so the method returns an empty list rather than failing.
        if (got[0] != null) {
            for (com.brametor.android.model.retrieveServiceRequests.RequestItems r : got[0].getItems()) out.add(String.valueOf(r.getId()));
        }
        return out;
    }

    /**
     * Wraps fetchRequest's checked exception so it can be used inside assertions.
     */
    private int fetchStatus(String requestId) {
        try {
            return fetchRequest(requestId).getStatus();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The view of one row of a RecyclerView, laid out as on screen. */
    private static View row(RecyclerView list, int position) {
        // Forced to 1080 wide and up to 20000 high, so every row binds; otherwise
        // findViewHolderForAdapterPosition returns null for off-screen rows and the assertion
        // fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /**
     * Returns the first row whose text matches exactly; fails if no row does.
     */
    private static int rowNamed(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (rowText(list, i, id).equals(text)) return i;
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Lays out the list on each call through row(), so it also sees rows the list has not yet
     * shown.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Taps the button with this text on the dialog on screen, once the dialog is up. */
    private static void dialogButton(String text) throws InterruptedException {
        // Waits until a showing dialog holds a view with exactly this text, then taps the first
        // match.
        Session.waitFor(() -> !dialogTexts(text).isEmpty());
        click(dialogTexts(text).get(0));
    }

    private static List<TextView> dialogTexts(String text) {
        // Only the latest dialog is searched; if none is showing the result is empty, so a
        // dismissed dialog never matches.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? new ArrayList<>() : texts(d.getWindow().getDecorView(), text);
    }

    /** Sends a text with the app's SendingMessageTask2 (type "1": the job chat, "2": the request chat). */
    private void chat(String type, String text) throws Exception {
        // The arguments after the text are passed as the app's chat screens send a text message.
        int[] result = {0};
        new SendingMessageTask2(app, false) {
            @Override
            public void OnApiResult(int code, int r, String error) {
                result[0] = r;
            }
        }.callApi(text, "Text", "0", type);
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
    }

    /**
     * Opens the request chat with a provider the way the responders page leads there: the offer
     * page (RESPONSE_ITEMS) and its "Talk now" button.
     */
    private Activity openChat(String req, String job, String listing, String providerUuid) throws Exception {
        // The offer page needs the catalogue and the three statics that a tap on a responder card
        // leaves.
        catalogue();
        MyApplication.requestID = req;               // as a tap on the responder card leaves them
        MyApplication.selectedResponseID = job;
        MyApplication.userServiceId = listing;
        Activity offer = open(new Intent(app, PublicBusinessDetailsActivity.class).putExtra("RESPONSE_ITEMS", true).putExtra("XUUID", providerUuid));
        TextView talk = (TextView) offer.findViewById(R.id.send_req_btn);
        // The button text turns to Talk now once the page has read the offer, so tapping earlier
        // would not open the chat.
        Session.waitFor(() -> talk.getText().toString().equals(offer.getString(R.string.talk_now)));
        click(talk);
        Activity chat = open(Launcher.settle(shadowOf(app)));
        // The started screen is asserted to be RequestChatFragment2, used here as an Activity
        // class.
        assertEquals(RequestChatFragment2.class, chat.getClass());
        return chat;
    }

    /** The owner's view of one offer, read with the app's GetOfferTask2. */
    private com.brametor.android.model.retrieveApplicantOffer.ResponseItems offer(String req, String job) throws Exception {
        // GetOfferTask2 reads the request and job from these statics.
        MyApplication.requestID = req;
        MyApplication.selectedResponseID = job;
        int[] result = {0};
        com.brametor.android.model.retrieveApplicantOffer.ResponseItems[] got = {null};
        new GetOfferTask2(app, false) {
            @Override
            public void OnApiResult(int code, int r, String message) {
                got[0] = getResponseItems();
                result[0] = r;
            }
        }.callApi();
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        return got[0];
    }

    /** Request tab → service type "Dog Walking" → "Dog Walk 30 min": its questionnaire. */
    private Activity openQuestionnaire() throws Exception {
        // Picks the first category, then its first sub-category; each list is filled after
        // loading, so the count is awaited first.
        Activity cat = open(new Intent(app, RequestCategoryActivity.class));
        ListView list = (ListView) cat.findViewById(R.id.categoryList);
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        clickItem(list, 0);
        Activity sub = open(Launcher.settle(shadowOf(app)));
        clickItem((ListView) sub.findViewById(R.id.subCategoryList), 0);
        Activity story = open(Launcher.settle(shadowOf(app)));
        assertEquals(StoryActivity3.class, story.getClass());
        return story;
    }

    /** A screen's field, read to know when its background load has answered. */
    private static Object field(Object target, String name) {
        // Reads a private field by reflection from the screen's own class; a missing field fails
        // the test.
        try {
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The owner hires the provider on a job, as the chat's putOffer(3) sends it. */
    private void hire(String req, String job) throws Exception {
        // PutOfferTask2 reads the request and job from these statics; 3 is the value the chat's
        // putOffer sends to hire.
        MyApplication.requestID = req;
        MyApplication.selectedResponseID = job;
        int[] hired = {0};
        new PutOfferTask2(app, false) {
            @Override
            public void OnApiResult(int code, int result, String message) {
                hired[0] = result;
            }
        }.callApi(3);
        Session.waitFor(() -> hired[0] != 0);
        assertEquals(1, hired[0]);
    }

    /** Caches the services catalogue as the Explore tab and the category screens do on the way in. */
    private void catalogue() throws Exception {
        // The catalogue is cached in the application only when the call reports 1, for the request
        // position and app locale.
        int[] result = {0};
        new GetServicesTask2(app, false) {
            @Override
            public void OnApiResult(int code, int status, String message) {
                if (status == 1) ((MyApplication) app).setFindServices(getServiceJSON());
                result[0] = status;
            }
        }.callApi("37.7749", "-122.4194", ((MyApplication) app).getMyLocale());
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
    }

    /**
     * Runs 700 ms of looper time first so earlier posts and any click debounce are done before the
     * tap.
     */
    private static void click(View v) {
        idle(700);
        v.performClick();
    }

    /** The view right after the label with this text in a questionnaire form. */
    private static TextView after(ViewGroup form, String label) {
        // Takes the first view whose text is exactly the label and returns the next child of the
        // form; fails if the label is absent.
        View l = texts(form, label).get(0);
        return (TextView) form.getChildAt(form.indexOfChild(l) + 1);
    }

    /** Starts the screen of the intent; what it starts by itself on the way up is not followed. */
    private Activity open(Intent intent) throws Exception {
        // Two seconds of looper time first let earlier work settle; setup drives the screen
        // through create, start and resume.
        idle(2000);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // Clears what the screen started while coming up, so only starts that follow a later tap
        // are seen.
        shadowOf(app).clearNextStartedActivities();
        return screen;
    }

    /**
     * The row view is built from the adapter and passed with its id, so the item click runs
     * without the list being laid out.
     */
    private static void clickItem(ListView list, int position) {
        idle(1100);
        View v = list.getAdapter().getView(position, null, list);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
    }

    /**
     * The intent openForResult last opened; giveResult passes it back as the request the parent
     * made.
     */
    private Intent asked;

    /** Taps the view and opens the screen it starts (for a result). */
    private Activity openForResult(Activity parent, View tap) throws Exception {
        // Earlier starts are cleared so the wait below sees only what this tap starts.
        idle(700);
        shadowOf(app).clearNextStartedActivities();
        tap.performClick();
        Session.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return open(asked = shadowOf(app).getNextStartedActivity());
    }

    /** Hands the finished child screen's result back to the screen that started it. */
    private void giveResult(Activity parent, Activity child) {
        // The child must have finished; its result code and intent are delivered to the parent as
        // for the request kept in asked.
        assertEquals(true, child.isFinishing());
        shadowOf(parent).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Depth-first search for text views whose whole text equals the given string, in layout order.
     */
    private static List<TextView> texts(View root, String text) {
        List<TextView> out = new ArrayList<>();
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) out.add((TextView) root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i), text));
        }
        return out;
    }

    /**
     * Moves the paused main looper ahead by the given time, running posts and delayed tasks due in
     * that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
