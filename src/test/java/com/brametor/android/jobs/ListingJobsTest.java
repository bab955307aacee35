/*
 * Drives the provider side of the app through Robolectric. Each test creates users, listings,
 * requests and reviews through the app's own API task classes, then builds the real activities and
 * clicks through them. Screens are chained by taking the Intent each click starts, either from
 * next() or from a ShadowActivity result for screens started for result, building the next
 * activity from it, and checking the ServiceInfo parcel handed along under ADD_SERVICE. Stored
 * state is then read back through the same fetch tasks: listing, rates, job, jobsOfMine and
 * listingsOfMine. Background work is awaited with Session.waitFor polls and idle(), which advances
 * the main looper while other threads run. Many MyApplication static fields carry state between
 * screens, so setUp resets them before every test, and listing() restores the one it borrows.
 */
package com.brametor.android.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.Activities.AddPhoneActivity;
import com.brametor.android.Activities.AddServicesRateActivity;
import com.brametor.android.Activities.AddressFormActivity;
import com.brametor.android.Activities.BrowseCategoryActivity;
import com.brametor.android.Activities.BusinessIdentityImageUploadActivity;
import com.brametor.android.Activities.CategorySubSelectionActivity;
import com.brametor.android.Activities.CountrySelectActivity;
import com.brametor.android.Activities.DescriptionActivity;
import com.brametor.android.Activities.DisclaimerActivity;
import com.brametor.android.Activities.EditMapsServiceListingActivity.EditMapsServiceListingActivity;
import com.brametor.android.Activities.FillAddressActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.ImageGridActivity2;
import com.brametor.android.Activities.JobCalendarActivity;
import com.brametor.android.Activities.LocationSearchActivity4;
import com.brametor.android.Activities.MyListingActivity;
import com.brametor.android.Activities.MyPetServicesActivity.MyPetServicesActivity;
import com.brametor.android.Activities.MyReviewActivity2;
import com.brametor.android.Activities.MyReviewActivity;
import com.brametor.android.Activities.MyWebViewActivity;
import com.brametor.android.Activities.NewBusinessDetailsActivity2;
import com.brametor.android.Activities.RateListActivity;
import com.brametor.android.Activities.ReviewShareActivity;
import com.brametor.android.Activities.SearchJobsActivity;
import com.brametor.android.Activities.ServiceLocationsActivity;
import com.brametor.android.Activities.ServiceNamingActivity;
import com.brametor.android.Activities.ShareListingActivity;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.Activities.UserRequestInfoActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.TaskPagination.MyTaskFragment;
import com.brametor.android.host.Launcher;
import com.brametor.android.host.PlayServicesDevice;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.addMyService.RatesInfo;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.AddMyRequestTask2;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.AnonymousReviewTask;
import com.brametor.android.task.GetAllJobTask3;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.task.GetOneServiceTask2;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.GetRatesTask;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.task.account.AccountLoginTask2;
import com.brametor.android.utilities.JsonUtil;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Provider jobs F1-F11: becoming a provider, creating a listing step by step, its rates, draft,
 * states, details, sharing and reviews, and the provider's jobs list, search and calendar. Users,
 * listings and requests are made through the app's own tasks against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class ListingJobsTest {

    /**
     * The single password every account here signs up with, so login(email) can sign an earlier
     * user back in knowing only their email.
     */
    private static final String PASSWORD = "secret123";

    /**
     * The current Robolectric application; helpers use it as the context for the app's tasks and
     * for the SharedPreferences files they clear.
     */
    private Application app;
    /**
     * Shadow of app: next(), addRate and pickPhoto read and clear its queue of started activities,
     * and grantPermissions on it spares the screens a runtime permission prompt.
     */
    private ShadowApplication shadowApp;

    /**
     * The MyApplication fields reset below are static, so a value set by one test (a listing id, a
     * create or edit flag, a cached list) would otherwise steer the screens of the next test.
     * Launcher.serverUrl() runs before anything else.
     */
    @Before
    public void setUp() throws Exception {
        Launcher.serverUrl();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // userServiceId is the listing id that the details screens and the listing() helper go by;
        // resetting it means no test starts pointing at a listing an earlier test created.
        MyApplication.userServiceId = "";
        MyApplication.createListing = false;
        MyApplication.continueCreate = false;
        MyApplication.fromSignUp = false;
        MyApplication.sliderSelection = 0;
        MyApplication.isAccEdited = false;
        MyApplication.confirmedAlready = false;
        MyApplication.unitType = null;
        MyApplication.serviceType = null;
        MyApplication.openTaskAddService = false;
        MyApplication.imageNames = null;
        MyApplication.ImageAddPet = false;
        MyApplication.addBusinessSuccess = false;
        MyApplication.skipToShare = false;
        MyApplication.otherPlatform = "";
        MyApplication.updateBizDetail = false;
        MyApplication.isPhotoEdited = false;
        MyApplication.fromMyBiz = false;
        MyApplication.fromProfile = false;
        MyApplication.fromPublicBiz = false;
        MyApplication.fromSendQuote = false;
        MyApplication.my_service_status = null;
        MyApplication.my_service_ispaused = null;
        // A fresh empty list rather than null, so locations gathered in an earlier test are gone.
        MyApplication.serviceLocations = new ArrayList<>();
        MyApplication.goToJobActivityPage = false;
    }

    // ------------------------------------------------------------------ F1 become a provider

    @Test
    public void f1_disclaimerNeedsTheTickThenAsksForTheMissingPhone() throws Exception {
        // Appending System.nanoTime() % 100000 gives a suffix of at most five digits (a nanoTime
        // ending in 7123456 gives 23456), so repeated runs pick fresh usernames; email() makes
        // each address unique the same way.
        Session.signUp("Pat" + System.nanoTime() % 100000, email(), PASSWORD);
        ((MyApplication) app).setBizServices("");
        // The catalogue was emptied just before the screen is built, so the waitFor below can only
        // pass once the disclaimer screen has stored a freshly fetched catalogue that includes Dog
        // Walking.
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        // the services catalogue for listings is fetched and cached while the page is read
        Session.waitFor(() -> ((MyApplication) app).getBizServices().contains("Dog Walking"));

        Button agree = disclaimer.findViewById(R.id.disclaimer_btn);
        // Tapping with the box unticked must show the tick-agree dialog and start nothing;
        // idle(100) gives the looper one 100 ms step so the dialog is up before dialogText() reads
        // it.
        agree.performClick();
        idle(100);
        assertTrue(dialogText().contains(disclaimer.getString(R.string.please_tick_agree)));
        assertNull(shadowApp.getNextStartedActivity());

        ((CheckBox) disclaimer.findViewById(R.id.switch_disclaimer)).setChecked(true);
        // idle(1100) moves the looper clock more than a second forward before the second tap on
        // the same button; the tests do the same before every repeated tap on one screen.
        idle(1100);
        agree.performClick();
        // a new account has no phone number yet: that step comes before listing
        assertStarted(AddPhoneActivity.class, shadowApp.getNextStartedActivity());
        // isFinishing shows the disclaimer closes itself once it has started the phone step.
        assertTrue(disclaimer.isFinishing());
    }

    @Test
    public void f1_disclaimerFromSignUpSliderGoesStraightToTheCategories() throws Exception {
        Session.signUp("Sam" + System.nanoTime() % 100000, email(), PASSWORD);
        // fromSignUp with sliderSelection 2 takes another branch than the previous test: the phone
        // step is skipped and the categories open directly. The final assertion shows the screen
        // sets fromSignUp back to false once it has used it.
        MyApplication.fromSignUp = true;
        MyApplication.sliderSelection = 2;
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        ((CheckBox) disclaimer.findViewById(R.id.switch_disclaimer)).setChecked(true);
        disclaimer.findViewById(R.id.disclaimer_btn).performClick();
        assertStarted(BrowseCategoryActivity.class, shadowApp.getNextStartedActivity());
        assertFalse(MyApplication.fromSignUp);
    }

    // ------------------------------------------------------------------ F2 create a listing

    /** Category, sub-categories, name, description (or questionnaire) and rates are handed on. */
    @Test
    public void f2_categoryNameDescriptionAndRatesAreHandedOnToTheLocations() throws Exception {
        Session.signUp("Lee" + System.nanoTime() % 100000, email(), PASSWORD);
        // createListing is set as the add-listing entry on MyPetServicesActivity sets it (see the
        // F4 test), so the category screens run as the start of a new listing.
        MyApplication.createListing = true;
        ((MyApplication) app).setBizServices("");

        BrowseCategoryActivity browse = Robolectric.buildActivity(BrowseCategoryActivity.class).setup().get();
        ListView categories = browse.findViewById(R.id.categoryList);
        // The category list fills from the network, so the test polls until at least five
        // categories are there before clicking. Position 0 is the first category, whose
        // sub-category screen then offers exactly two choices.
        Session.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() >= 5);
        clickItem(categories, 0);
        Intent subIntent = next();
        assertStarted(CategorySubSelectionActivity.class, subIntent);

        CategorySubSelectionActivity subs = Robolectric.buildActivity(CategorySubSelectionActivity.class, subIntent).setup().get();
        ListView subList = subs.findViewById(R.id.categorySubList);
        assertEquals(2, subList.getAdapter().getCount());
        // getView binds row 1 with no recycled view; clicking its checkbox selects the second
        // sub-category, which the next assertions show reaches ServiceNamingActivity as the single
        // service id "8".
        View row = subList.getAdapter().getView(1, null, subList);
        ((CheckBox) row.findViewById(R.id.checkBox1)).performClick();
        subs.findViewById(R.id.btnNext).performClick();
        Intent nameIntent = next();
        assertStarted(ServiceNamingActivity.class, nameIntent);
        assertEquals(Collections.singletonList("8"), serviceInfo(nameIntent).getServices());

        ServiceNamingActivity naming = Robolectric.buildActivity(ServiceNamingActivity.class, nameIntent).setup().get();
        EditText name = naming.findViewById(R.id.txt_my_service_name);
        // Next with an empty name leaves an error on the field and starts nothing, so
        // getNextStartedActivity stays null until a name is typed.
        naming.findViewById(R.id.btnNext).performClick();
        assertNotNull("an empty name is refused", name.getError());
        assertNull(shadowApp.getNextStartedActivity());
        name.setText("Hour Walks");
        idle(1100);
        naming.findViewById(R.id.btnNext).performClick();
        Intent storyIntent = next();
        // the sub-category has a questionnaire: it is answered for the listing (FOR_BIZ)
        assertStarted(StoryActivity3.class, storyIntent);
        assertTrue(storyIntent.getBooleanExtra("FOR_BIZ", false));
        assertEquals("Hour Walks", serviceInfo(storyIntent).getUserServiceName());
        assertEquals(Collections.singletonList("8"), serviceInfo(storyIntent).getServices());

        // a service without questionnaire is described in free text instead
        Intent descIntent = new Intent(app, DescriptionActivity.class).putExtra("EDIT_SERVICE_DESC", false)
                .putExtra("ADD_SERVICE", serviceInfo(storyIntent));
        // The test builds the DescriptionActivity intent itself, with EDIT_SERVICE_DESC false and
        // the ServiceInfo from the story intent, so the same draft (name and service "8") goes on
        // through the free-text branch rather than the questionnaire.
        DescriptionActivity desc = Robolectric.buildActivity(DescriptionActivity.class, descIntent).setup().get();
        ((EditText) desc.findViewById(R.id.description_input)).setText("Long walks in the hills for busy dogs.");
        desc.findViewById(R.id.description_next_btn).performClick();
        Intent ratesIntent = next();
        assertStarted(RateListActivity.class, ratesIntent);
        // UNIT_TYPE and SERVICE_TYPE travel as extras beside the ServiceInfo, not inside it; the
        // rate added below ends up with them as its unit and title, as the last assertions of this
        // test show.
        assertEquals("walk", ratesIntent.getStringExtra("UNIT_TYPE"));
        assertEquals("the checked sub-service titles the rates", "Dog Walk 60 min", ratesIntent.getStringExtra("SERVICE_TYPE"));

        RateListActivity rateList = Robolectric.buildActivity(RateListActivity.class, ratesIntent).setup().get();
        // Next with an empty rate list shows the add_service_rate dialog and goes nowhere. One
        // rate from addRate gives the adapter its single item, and after that Next starts
        // ServiceLocationsActivity.
        rateList.findViewById(R.id.rate_list_next_btn).performClick();
        assertTrue("a listing needs a rate", dialogText().contains(rateList.getString(R.string.add_service_rate)));
        assertNull(shadowApp.getNextStartedActivity());
        addRate(rateList, "30");
        assertEquals(1, ((android.support.v7.widget.RecyclerView) rateList.findViewById(R.id.rate_list_recycler)).getAdapter().getItemCount());
        idle(1100);
        rateList.findViewById(R.id.rate_list_next_btn).performClick();
        Intent locIntent = next();
        assertStarted(ServiceLocationsActivity.class, locIntent);
        // The ServiceInfo handed to the locations step carries everything gathered so far: the
        // name, the free-text description, service "8" and the rate built from amount "30" with
        // the unit and title taken from the extras.
        ServiceInfo handed = serviceInfo(locIntent);
        assertEquals("Hour Walks", handed.getUserServiceName());
        assertEquals("Long walks in the hills for busy dogs.", handed.getUserServiceDescription());
        assertEquals(Collections.singletonList("8"), handed.getServices());
        assertEquals("30", handed.getRatesInfo().get(0).getRatesAmount());
        assertEquals("walk", handed.getRatesInfo().get(0).getRatesUnit());
        assertEquals("Dog Walk 60 min", handed.getRatesInfo().get(0).getRatesTitle());
    }

    /** F2: a category search whose first word matches nothing still lists the category that a later word matches. */
    @Test
    public void f2_categorySearchListsTheServiceOfALaterWord() throws Exception {
        Session.signUp("Lou" + System.nanoTime() % 100000, email(), PASSWORD);
        ((MyApplication) app).setBizServices("");
        BrowseCategoryActivity browse = Robolectric.buildActivity(BrowseCategoryActivity.class).setup().get();
        ListView categories = browse.findViewById(R.id.categoryList);
        Session.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() >= 5);
        ((EditText) browse.findViewById(R.id.search_browse_category)).setText("poodle haircut");
        // The search runs as soon as the text is set, with no wait. The first word of "poodle
        // haircut" finds no service, yet the results hold exactly one sub-category, Full Grooming,
        // which the second word matches.
        ListView found = browse.findViewById(R.id.search_list_view);
        assertEquals(1, found.getCount());
        assertEquals("Full Grooming", ((com.brametor.android.model.GetFindServices.ServiceSubCategory) found.getItemAtPosition(0)).getServiceName());
    }

    /** Location search, address, photos, creation (AddMyServiceTask3), approval page. */
    @Test
    public void f2_locationAddressAndPhotosCreateTheListing() throws Exception {
        Session.signUp("Kim" + System.nanoTime() % 100000, email(), PASSWORD);
        // The location and storage permissions are granted up front so the location search and the
        // photo picking run without a permission prompt.
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The draft ServiceInfo is built directly, as the earlier steps would hand it on: service
        // "5", a name, a description and one complete rate. This test therefore starts at the
        // locations step.
        ServiceInfo draft = new ServiceInfo();
        draft.setServices(new ArrayList<>(Collections.singletonList("5")));
        draft.setUserServiceName("Park Strolls");
        draft.setUserServiceDescription("Half an hour in the park.");
        RatesInfo rate = new RatesInfo();
        rate.setRatesTitle("Dog Walk 30 min");
        rate.setRatesAmount("15");
        rate.setRatesCurrencyId("1");
        rate.setRatesUnit("walk");
        rate.setRatesDescription("One walk");
        draft.setRatesInfo(new ArrayList<>(Collections.singletonList(rate)));

        Intent locIntent = new Intent(app, ServiceLocationsActivity.class).putExtra("EDIT_SERVICE_MAP", false)
                .putExtra("ADD_SERVICE", draft);
        ServiceLocationsActivity locations = Robolectric.buildActivity(ServiceLocationsActivity.class, locIntent).setup().get();
        // Without a location, Next shows please_add_service_location. The following idle(1500)
        // lets the allowance call finish before the add-location button is tapped.
        locations.findViewById(R.id.btnNext).performClick();
        assertTrue("a location is needed", dialogText().contains(locations.getString(R.string.please_add_service_location)));
        idle(1500); // the location allowance (GetResumeInfoTask2) arrives
        locations.findViewById(R.id.btn_add_location).performClick();
        Intent searchIntent = next();
        assertStarted(LocationSearchActivity4.class, searchIntent);

        // the device's place fills in the address form's city, state and country; the user adds the street
        MyApplication.userLocation = null;
        LocationSearchActivity4 search = Robolectric.buildActivity(LocationSearchActivity4.class, searchIntent).setup().get();
        TextView place = search.findViewById(R.id.atv_places);
        // The search screen fills atv_places with the device's place in the background, so the
        // test polls until the field holds text before choosing the address form.
        Session.waitFor(() -> place.getText().length() > 0);
        search.findViewById(R.id.suggest_form).performClick();
        Intent formIntent = next();
        assertStarted(AddressFormActivity.class, formIntent);

        AddressFormActivity form = Robolectric.buildActivity(AddressFormActivity.class, formIntent).setup().get();
        String city = ((EditText) form.findViewById(R.id.address3)).getText().toString();
        // The city is checked two ways: the form's address3 field is not empty, and its value
        // appears within the place text the search screen showed.
        assertTrue(city, !city.isEmpty() && place.getText().toString().contains(city));
        ((EditText) form.findViewById(R.id.address1)).setText("501 Stanyan Street");
        EditText state = form.findViewById(R.id.address4);
        String filled = state.getText().toString();
        // The state field is blanked to provoke the required-field error, then given back the
        // value the form had filled in, so the saved address stays the one derived from the
        // device's place.
        state.setText("");
        form.findViewById(R.id.next).performClick();
        assertNotNull("the state is required", state.getError());
        state.setText(filled);
        idle(1100);
        form.findViewById(R.id.next).performClick();
        Intent photosIntent = next();
        assertStarted(ImageGridActivity2.class, photosIntent);
        // The address form's output reaches the photo step as the first entry of the ServiceInfo's
        // service locations, with the same city.
        assertEquals(city, serviceInfo(photosIntent).getServiceLocation().get(0).getCity());

        ImageGridActivity2 photos = Robolectric.buildActivity(ImageGridActivity2.class, photosIntent).setup().get();
        // Three photos are added one at a time; each pickPhoto call waits, opens the gallery,
        // returns a new PNG file and crops it.
        for (int i = 0; i < 3; i++) {
            pickPhoto(photos);
        }
        // The first submit opens a second ImageGridActivity2 whose IMAGE_ARRAY holds the three
        // picked images. Submitting that one and answering Yes creates the listing and opens the
        // approval page.
        photos.findViewById(R.id.submit_btn).performClick();
        Intent step2 = next();
        assertStarted(ImageGridActivity2.class, step2);
        assertEquals(3, step2.getStringArrayListExtra("IMAGE_ARRAY").size());

        ImageGridActivity2 more = Robolectric.buildActivity(ImageGridActivity2.class, step2).setup().get();
        more.findViewById(R.id.submit_btn).performClick();
        clickDialogButton(more.getString(R.string.yes));
        Intent approval = next();
        assertStarted(MyWebViewActivity.class, approval);

        // MyApplication.userServiceId now holds the new listing's id, and listing() fetches it
        // from the server. The checks are therefore made on the stored listing: its name, first
        // sub-category name, three images and the city from the form.
        MyServices created = listing(MyApplication.userServiceId);
        assertEquals("Park Strolls", created.getUserServiceName());
        assertEquals("Dog Walk 30 min", created.getServices().getSubCategory().get(0).getServiceName());
        assertEquals(3, created.getServiceImage().size());
        assertEquals(city, created.getServiceLocation().get(0).getCity());

        MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, approval).setup().get();
        web.findViewById(R.id.why_premium_btn).performClick();
        // a provider without verified identity is asked for a photo ID next
        Intent after = next();
        assertStarted(BusinessIdentityImageUploadActivity.class, after);
        assertTrue(after.getBooleanExtra("ADD_PHOTOID_CREATE_LISTING", false));

        // editing the photos hands on each photo's name (the image id) for the listing to keep
        MyApplication.userServiceId = String.valueOf(created.getId());
        // userServiceId is set from the fetched id first because the details screen loads the
        // listing named there. The name waitFor confirms the load has finished before Edit photos
        // is tapped.
        NewBusinessDetailsActivity2 details = Robolectric.buildActivity(NewBusinessDetailsActivity2.class).setup().get();
        Session.waitFor(() -> text(details, R.id.business_name_txt).equals("Park Strolls"));
        details.findViewById(R.id.tap_edit).performClick();
        // tap_edit fills MyApplication.uploadedImages with one entry per stored photo. Each path
        // must end in "/" plus the image name, since the name is what the listing keeps.
        assertEquals(3, MyApplication.uploadedImages.size());
        for (com.brametor.android.model.addMyService.ServiceImage img : MyApplication.uploadedImages) {
            assertTrue(img.getImagePath(), img.getImagePath().endsWith("/" + img.getImageName()));
        }
    }

    // ------------------------------------------------------------------ F3 listing rates

    @Test
    public void f3_addedRateIsSavedToTheListing() throws Exception {
        Session.signUp("Ray" + System.nanoTime() % 100000, email(), PASSWORD);
        // addListing creates the listing on service 5 with one rate of 20. The rate screen in edit
        // mode (EDIT_RATES_LIST) loads that rate, which is why the test waits for exactly one
        // item.
        String id = addListing("Rate Walks", 5, 20);
        MyApplication.userServiceId = id;

        Intent intent = new Intent(app, RateListActivity.class).putExtra("EDIT_RATES_LIST", true);
        RateListActivity rates = Robolectric.buildActivity(RateListActivity.class, intent).setup().get();
        android.support.v7.widget.RecyclerView list = rates.findViewById(R.id.rate_list_recycler);
        Session.waitFor(() -> list.getAdapter().getItemCount() == 1);

        addRate(rates, "45");
        // In edit mode the new rate is saved to the listing right away. The test waits for
        // updateBizDetail, false after setUp, to turn true, and only then reads the stored rates:
        // the original one plus the new one of 45 at index 1.
        Session.waitFor(() -> MyApplication.updateBizDetail);
        List<RatesInfo> saved = rates(id);
        assertEquals(2, saved.size());
        assertEquals("45", saved.get(1).getRatesAmount());
    }

    @Test
    public void f3_rateNeedsAmountAndDescription() throws Exception {
        Session.signUp("Roy" + System.nanoTime() % 100000, email(), PASSWORD);
        Intent intent = new Intent(app, AddServicesRateActivity.class).putExtra("UNIT_TYPE", "walk")
                .putExtra("SERVICE_TYPE", "Dog Walk 30 min");
        AddServicesRateActivity rate = Robolectric.buildActivity(AddServicesRateActivity.class, intent).setup().get();
        EditText amount = rate.findViewById(R.id.rate_amount);
        EditText desc = rate.findViewById(R.id.desc_edit_text);
        // Save with nothing entered flags the amount. Typing "0" is undone by the field itself, so
        // a zero amount cannot be entered. With "12", the next save stops at the missing
        // description and the screen stays open.
        rate.findViewById(R.id.save_btn).performClick();
        assertNotNull(amount.getError());
        amount.setText("0");
        assertEquals("a zero amount is cleared", "", amount.getText().toString());
        amount.setText("12");
        idle(1100);
        rate.findViewById(R.id.save_btn).performClick();
        assertNotNull(desc.getError());
        assertFalse(rate.isFinishing());
    }

    // ------------------------------------------------------------------ F4 resume a draft

    @Test
    public void f4_leftDraftIsResumedAtTheRatesStep() throws Exception {
        Session.signUp("Dee" + System.nanoTime() % 100000, email(), PASSWORD);
        // No draft from an earlier test is left in the two preference files, and refreshAllowance
        // stores the remaining listings count in MyApplication.remainBiz before
        // MyPetServicesActivity is opened.
        clearDraft();
        refreshAllowance();
        MyPetServicesActivity mine = Robolectric.buildActivity(MyPetServicesActivity.class).setup().get();
        // With no draft saved, the add-listing entry goes straight to the disclaimer and sets
        // createListing.
        mine.findViewById(R.id.add_business_my_pet_service_layout).performClick();
        assertStarted(DisclaimerActivity.class, next());
        assertTrue(MyApplication.createListing);

        // the user picks Grooming, Full Grooming, names the listing, describes it and adds a rate, then leaves
        ((MyApplication) app).setBizServices("");
        BrowseCategoryActivity browse = Robolectric.buildActivity(BrowseCategoryActivity.class).setup().get();
        ListView categories = browse.findViewById(R.id.categoryList);
        Session.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() >= 5);
        // Category position 2 and its second sub-category are picked. next() results are used
        // directly here because only the intents further on are checked.
        clickItem(categories, 2);
        CategorySubSelectionActivity subs = Robolectric.buildActivity(CategorySubSelectionActivity.class, next()).setup().get();
        ListView subList = subs.findViewById(R.id.categorySubList);
        ((CheckBox) subList.getAdapter().getView(1, null, subList).findViewById(R.id.checkBox1)).performClick();
        subs.findViewById(R.id.btnNext).performClick();
        Intent nameIntent = next();
        ServiceNamingActivity naming = Robolectric.buildActivity(ServiceNamingActivity.class, nameIntent).setup().get();
        ((EditText) naming.findViewById(R.id.txt_my_service_name)).setText("Night Sitting");
        naming.findViewById(R.id.btnNext).performClick();
        Intent storyIntent = next();
        // As in the F2 test, the description screen is built by the test from the ServiceInfo in
        // the story intent, which skips the questionnaire.
        Intent descIntent = new Intent(app, DescriptionActivity.class).putExtra("ADD_SERVICE", serviceInfo(storyIntent));
        DescriptionActivity desc = Robolectric.buildActivity(DescriptionActivity.class, descIntent).setup().get();
        ((EditText) desc.findViewById(R.id.description_input)).setText("I stay the night with your pets.");
        desc.findViewById(R.id.description_next_btn).performClick();
        RateListActivity rateList = Robolectric.buildActivity(RateListActivity.class, next()).setup().get();
        // Adding the rate is the last step before leaving. Next is never tapped, so no listing is
        // created here, and the progress so far is what the next visit finds.
        addRate(rateList, "60");

        // createListing is cleared, as a fresh visit would find it. The same entry on a new
        // MyPetServicesActivity now asks whether to continue or create new, and Continue reopens
        // the flow at RateListActivity with continueCreate set.
        MyApplication.createListing = false;
        MyPetServicesActivity again = Robolectric.buildActivity(MyPetServicesActivity.class).setup().get();
        again.findViewById(R.id.add_business_my_pet_service_layout).performClick();
        clickDialogButton(again.getString(R.string.Continue));
        Intent resumed = next();
        assertStarted(RateListActivity.class, resumed);
        assertTrue(MyApplication.continueCreate);
        // The resumed intent rebuilds the draft: the name, the same service ids the naming screen
        // received, SERVICE_TYPE from the chosen sub-category (Full Grooming) and the rate of 60.
        ServiceInfo back = serviceInfo(resumed);
        assertEquals("Night Sitting", back.getUserServiceName());
        assertEquals(serviceInfo(nameIntent).getServices(), back.getServices());
        assertEquals("Full Grooming", resumed.getStringExtra("SERVICE_TYPE"));
        assertEquals("60", back.getRatesInfo().get(0).getRatesAmount());
        RateListActivity resumedRates = Robolectric.buildActivity(RateListActivity.class, resumed).setup().get();
        assertEquals(1, ((android.support.v7.widget.RecyclerView) resumedRates.findViewById(R.id.rate_list_recycler)).getAdapter().getItemCount());
        idle(1100);
        resumedRates.findViewById(R.id.rate_list_next_btn).performClick();
        // Next on the resumed rate list hands on the finished ServiceInfo. The test keeps it as
        // ready so it can create the listing at the end, after the draft itself has been dropped.
        ServiceInfo ready = serviceInfo(next());

        // "create new" drops the draft and starts over
        idle(1100);
        // The same MyPetServicesActivity is reused more than a second later. Create new starts the
        // disclaimer and empties POSITION_NOW in SAVE_JSON_POSITION, the same entry clearDraft
        // empties.
        again.findViewById(R.id.add_business_my_pet_service_layout).performClick();
        clickDialogButton(again.getString(R.string.create_new_btn));
        assertStarted(DisclaimerActivity.class, next());
        assertEquals("", app.getSharedPreferences("SAVE_JSON_POSITION", 0).getString("POSITION_NOW", ""));

        // the resumed listing, given a location and no photos, is created
        com.brametor.android.model.addMyService.ServiceLocation place = new com.brametor.android.model.addMyService.ServiceLocation();
        // ready has no location yet, so one is added with a city, coordinates and status 1. The
        // photo step is then given an empty IMAGE_ARRAY and EDIT_PHOTOS false, so the listing is
        // created without photos.
        place.setCity("Taipei");
        place.setLatitude(25.04);
        place.setLongitude(121.56);
        place.setStatus(1);
        ready.setServiceLocation(new ArrayList<>(Collections.singletonList(place)));
        Intent photosIntent = new Intent(app, ImageGridActivity2.class).putExtra("ADD_SERVICE", ready)
                .putExtra("POSITION", "2").putExtra("IMAGE_ARRAY", new ArrayList<String>()).putExtra("EDIT_PHOTOS", false);
        ImageGridActivity2 photos = Robolectric.buildActivity(ImageGridActivity2.class, photosIntent).setup().get();
        photos.findViewById(R.id.submit_btn).performClick();
        clickDialogButton(photos.getString(R.string.yes));
        assertStarted(MyWebViewActivity.class, next());
        // The created listing keeps the draft's name, and its rate title is Full Grooming, the
        // resumed SERVICE_TYPE, showing that the resumed extras reached the server.
        MyServices created = listing(MyApplication.userServiceId);
        assertEquals("Night Sitting", created.getUserServiceName());
        assertEquals("Full Grooming", rates(MyApplication.userServiceId).get(0).getRatesTitle());
    }

    // ------------------------------------------------------------------ F5 listing states

    @Test
    public void f5_pauseResumeUnlistRelistAndCloseAListing() throws Exception {
        Session.signUp("Vic" + System.nanoTime() % 100000, email(), PASSWORD);
        String id = addListing("State Walks", 5, 20);
        ((MyApplication) app).setMyProfileInfo("");
        // setMyProfileInfo("") just before empties the cached profile, so this screen loads its
        // listings from the server and shows the new one; waitRow then waits until the first row
        // reads as listed.
        MyPetServicesActivity mine = Robolectric.buildActivity(MyPetServicesActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = mine.findViewById(R.id.my_pet_service_list);
        View row = waitRow(list, mine.getString(R.string.service_listed));

        // Each state change follows the same pattern: a tap on the row's button, a confirm where a
        // dialog asks, then a wait for the row's status text. The server's ispaused and status
        // values are read back after each change to prove it was stored.
        row.findViewById(R.id.pause_listing_service).performClick();
        clickDialogButton(mine.getString(R.string.service_pause_jobs));
        row = waitRow(list, mine.getString(R.string.service_paused));
        assertEquals(1, listing(id).getIspaused());
        assertEquals(View.VISIBLE, row.findViewById(R.id.resume_listing_service).getVisibility());

        idle(1100);
        row.findViewById(R.id.resume_listing_service).performClick();
        row = waitRow(list, mine.getString(R.string.service_listed));
        assertEquals(0, listing(id).getIspaused());

        idle(1100);
        // Unlisting asks for confirmation, while listing again does not. Closing is offered on an
        // unlisted listing, so the listing is unlisted a second time before close_listing_service
        // is tapped.
        row.findViewById(R.id.unlist_listing_service).performClick();
        clickDialogButton(mine.getString(R.string.service_unlist));
        row = waitRow(list, mine.getString(R.string.service_unlisted));
        assertEquals(0, listing(id).getStatus());

        idle(1100);
        row.findViewById(R.id.list_listing_service).performClick();
        row = waitRow(list, mine.getString(R.string.service_listed));
        assertEquals(1, listing(id).getStatus());

        idle(1100);
        row.findViewById(R.id.unlist_listing_service).performClick();
        clickDialogButton(mine.getString(R.string.service_unlist));
        row = waitRow(list, mine.getString(R.string.service_unlisted));
        idle(1100);
        row.findViewById(R.id.close_listing_service).performClick();
        clickDialogButton(mine.getString(R.string.service_close_jobs));
        // After closing, the screen's list empties and the profile's listings (listingsOfMine) are
        // empty too, so the listing is gone on the server and not merely hidden.
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 0);
        assertTrue(listingsOfMine().isEmpty());
    }

    @Test
    public void f5_jobsCalendarListingSettingsPauseAndResume() throws Exception {
        Session.signUp("Wes" + System.nanoTime() % 100000, email(), PASSWORD);
        String id = addListing("Calendar Walks", 5, 20);
        ((MyApplication) app).setMyProfileInfo("");
        MyApplication.my_service_status = "0"; // left by unlisting another listing
        // MyListingActivity offers pause and resume through one tap on the row and a dialog.
        // Pausing sets only ispaused and leaves status at 1.
        MyListingActivity settings = Robolectric.buildActivity(MyListingActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = settings.findViewById(R.id.my_listings);
        View row = waitRow(list, settings.getString(R.string.service_listed));

        row.findViewById(R.id.service_row).performClick();
        clickDialogButton(settings.getString(R.string.service_pause_jobs));
        row = waitRow(list, settings.getString(R.string.service_paused));
        assertEquals(1, listing(id).getIspaused());
        assertEquals("pausing keeps it listed", 1, listing(id).getStatus());

        idle(1100);
        row.findViewById(R.id.service_row).performClick();
        // Cancel in the dialog must change nothing; idle(300) gives any call time to complete
        // before ispaused is read again.
        clickDialogButton(settings.getString(R.string.cancel));
        idle(300);
        assertEquals("cancel keeps it paused", 1, listing(id).getIspaused());
        idle(1100);
        row.findViewById(R.id.service_row).performClick();
        clickDialogButton(settings.getString(R.string.service_resume_jobs));
        waitRow(list, settings.getString(R.string.service_listed));
        assertEquals(0, listing(id).getIspaused());
    }

    // ------------------------------------------------------------------ F6 one listing

    @Test
    public void f6_listingDetailsShowAndRenameTheListing() throws Exception {
        Session.signUp("Uma" + System.nanoTime() % 100000, email(), PASSWORD);
        // The story is a questionnaire in the form StoryActivity3 hands on: a label question whose
        // listingDisplay is the heading, and an input box whose reply is the answer. The details
        // therefore show "Notes", then the reply on the next line.
        String id = addListing("First Name Walks", 5, 20, "{\"question\":["
                + "{\"questionId\":14,\"ordering\":14,\"type\":\"label\",\"content\":\"Anything the provider should know?\",\"required\":\"0\",\"listingDisplay\":\"Notes\"},"
                + "{\"questionId\":15,\"ordering\":15,\"type\":\"inputBox\",\"content\":\"\",\"required\":\"0\",\"maxLength\":500,\"reply\":\"Calm dogs only\"}]}");
        MyApplication.userServiceId = id;
        // The controller is kept so the details screen can be paused and resumed later. Its texts
        // change after the editing screens close only once pause().resume() has run.
        ActivityController<NewBusinessDetailsActivity2> ctl = Robolectric.buildActivity(NewBusinessDetailsActivity2.class).setup();
        NewBusinessDetailsActivity2 details = ctl.get();
        Session.waitFor(() -> text(details, R.id.business_name_txt).equals("First Name Walks"));
        assertEquals("Notes\nCalm dogs only", text(details, R.id.business_desc_txt));     // the answers, as HTML

        // "Edit description" answers the questionnaire again
        details.findViewById(R.id.edit_desc).performClick();
        Intent storyIntent = next();
        assertStarted(StoryActivity3.class, storyIntent);
        StoryActivity3 story = Robolectric.buildActivity(StoryActivity3.class, storyIntent).setup().get();
        idle(500);
        // The questionnaire builds its inputs at run time inside edit_text_layout, so the test
        // walks that view tree and rewrites the one EditText holding the old reply.
        List<View> views = new ArrayList<>();
        collect(story.findViewById(R.id.edit_text_layout), views);
        for (View v : views) if (v instanceof EditText && "Calm dogs only".contentEquals(((EditText) v).getText())) ((EditText) v).setText("Calm small dogs");
        story.findViewById(R.id.btnNext).performClick();
        // Next saves the new answers and closes the questionnaire. The details screen shows the
        // changed reply only after ctl.pause().resume().
        Session.waitFor(story::isFinishing);
        ctl.pause().resume();
        Session.waitFor(() -> text(details, R.id.business_desc_txt).equals("Notes\nCalm small dogs"));

        details.findViewById(R.id.edit_name).performClick();
        Intent renameIntent = next();
        assertStarted(ServiceNamingActivity.class, renameIntent);
        ServiceNamingActivity rename = Robolectric.buildActivity(ServiceNamingActivity.class, renameIntent).setup().get();
        EditText field = rename.findViewById(R.id.txt_my_service_name);
        // The naming screen opened from Edit name is prefilled with the current name. Saving
        // stores the new name on the server before the screen closes, which the next assertion
        // checks.
        assertEquals("First Name Walks", field.getText().toString());
        field.setText("Second Name Walks");
        rename.findViewById(R.id.btnNext).performClick();
        Session.waitFor(rename::isFinishing);
        assertEquals("Second Name Walks", listing(id).getUserServiceName());

        ctl.pause().resume();
        Session.waitFor(() -> text(details, R.id.business_name_txt).equals("Second Name Walks"));
    }

    /** F6: a location edited through the address form is saved at the coordinates its address geocodes to. */
    @Test
    public void f6_editedLocationIsSavedAtItsGeocodedAddress() throws Exception {
        Session.signUp("Vic" + System.nanoTime() % 100000, email(), PASSWORD);
        String id = addListing("Xinyi Walks", 5, 20);
        MyApplication.userServiceId = id;
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The listing's locations fill this list in the background. The first card is the one
        // addListing made, with city Taipei, which is why the address form opens with that city.
        EditMapsServiceListingActivity maps = Robolectric.buildActivity(EditMapsServiceListingActivity.class).setup().get();
        RecyclerView places = maps.findViewById(R.id.list_notification);
        Session.waitFor(() -> places.getChildCount() > 0);
        places.getChildAt(0).findViewById(R.id.card_view_edit_maps_listing).performClick();
        Intent formIntent = next();
        assertStarted(FillAddressActivity.class, formIntent);

        ActivityController<FillAddressActivity> formCtl = Robolectric.buildActivity(FillAddressActivity.class, formIntent).setup();
        FillAddressActivity form = formCtl.get();
        assertEquals("Taipei", ((EditText) form.findViewById(R.id.address3)).getText().toString());
        ((EditText) form.findViewById(R.id.address1)).setText("7 Xinyi Road Section 5");
        ((EditText) form.findViewById(R.id.address4)).setText("Taipei City");
        ((EditText) form.findViewById(R.id.address5)).setText("110");
        form.findViewById(R.id.address6).performClick();
        // The country comes from CountrySelectActivity, filtered by "Taiwan" with its first row
        // picked. The form is then paused and resumed before Next is tapped, so it has run
        // onResume after the pick.
        CountrySelectActivity countries = Robolectric.buildActivity(CountrySelectActivity.class, next()).setup().get();
        ((EditText) countries.findViewById(R.id.country_search)).setText("Taiwan");
        idle(200);
        clickItem(countries.findViewById(R.id.country_list), 0);
        formCtl.pause().resume();
        idle(1100);
        // Next closes the form with RESULT_OK once the location is saved. The 1e-9 tolerance below
        // means the stored coordinates must equal the geocoded point, not the 25.04, 121.56 that
        // addListing stored.
        form.findViewById(R.id.next).performClick();
        Session.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Taipei 101's point in the map services' places
        assertEquals(25.0340, listing(id).getServiceLocation().get(0).getLatitude(), 1e-9);
        assertEquals(121.5645, listing(id).getServiceLocation().get(0).getLongitude(), 1e-9);
    }

    // ------------------------------------------------------------------ F7 share for reviews

    @Test
    public void f7_shareScreenShowsTheLinkAndSavesAnotherPlatformsLink() throws Exception {
        Session.signUp("Ivy" + System.nanoTime() % 100000, email(), PASSWORD);
        String id = addListing("Shared Walks", 5, 20);
        MyApplication.userServiceId = id;
        ActivityController<ReviewShareActivity> ctl = Robolectric.buildActivity(ReviewShareActivity.class).setup();
        ReviewShareActivity share = ctl.get();
        // The share screen loads the listing in the background; its link is ready once it ends
        // with "/listing/" followed by the id.
        Session.waitFor(() -> text(share, R.id.link).endsWith("/listing/" + id));

        share.findViewById(R.id.other_platform).performClick();
        Intent linkIntent = next();
        assertStarted(ShareListingActivity.class, linkIntent);
        ShareListingActivity other = Robolectric.buildActivity(ShareListingActivity.class, linkIntent).setup().get();
        EditText link = other.findViewById(R.id.share_link);
        // Save with an empty link flags the field. With a link, the screen closes and the server
        // keeps it as the listing's third-party review link.
        other.findViewById(R.id.btn_save).performClick();
        assertNotNull("a link is needed", link.getError());
        link.setText("https://reviews.example/shared-walks");
        idle(1100);
        other.findViewById(R.id.btn_save).performClick();
        Session.waitFor(other::isFinishing);
        assertEquals("https://reviews.example/shared-walks", listing(id).getThirdPartyReviewLink());

        // back on the share screen the saved link is the one offered next time
        ctl.pause().resume();
        idle(1100);
        // After the resume, another other_platform tap leaves the saved link in
        // MyApplication.otherPlatform. next() only takes the started screen off the queue.
        share.findViewById(R.id.other_platform).performClick();
        next();
        assertEquals("https://reviews.example/shared-walks", MyApplication.otherPlatform);
    }

    // ------------------------------------------------------------------ F8 manage reviews

    @Test
    public void f8_ownerRepliesToAReviewAndOpensTheReviewer() throws Exception {
        String providerEmail = email();
        Session.signUp("Oli" + System.nanoTime() % 100000, providerEmail, PASSWORD);
        String id = addListing("Reviewed Walks", 5, 20);
        String reviewer = "Rev" + System.nanoTime() % 100000;
        // The review is posted by the account signed up just before it. login(providerEmail) then
        // makes the owner the logged-in user again for the details and reviews screens.
        Session.signUp(reviewer, email(), PASSWORD);
        review(id, "Great walker", 5);
        login(providerEmail);

        MyApplication.userServiceId = id;
        NewBusinessDetailsActivity2 details = Robolectric.buildActivity(NewBusinessDetailsActivity2.class).setup().get();
        // review_txt shows the listing's review count; it reads "1" once the details have loaded,
        // and tapping it opens MyReviewActivity2.
        Session.waitFor(() -> text(details, R.id.review_txt).equals("1"));
        details.findViewById(R.id.review_txt).performClick();
        Intent reviewsIntent = next();
        assertStarted(MyReviewActivity2.class, reviewsIntent);

        MyReviewActivity2 reviews = Robolectric.buildActivity(MyReviewActivity2.class, reviewsIntent).setup().get();
        ListView list = reviews.findViewById(R.id.reviewList);
        Session.waitFor(() -> rows(list) == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Great walker", ((TextView) row.findViewById(R.id.comment)).getText().toString());
        // Reply opens the compose region. After sending, the row's reply region turns visible with
        // the text, which replyShown polls for.
        row.findViewById(R.id.btnreply).performClick();
        View compose = reviews.findViewById(R.id.give_comment_region);
        assertEquals(View.VISIBLE, compose.getVisibility());
        ((EditText) reviews.findViewById(R.id.edit_comment)).setText("Thank you!");
        reviews.findViewById(R.id.btnSendComment).performClick();
        Session.waitFor(() -> "Thank you!".equals(replyShown(list)));

        // the reply is the server's: a fresh load of the reviews shows it
        MyReviewActivity2 fresh = Robolectric.buildActivity(MyReviewActivity2.class, reviewsIntent).setup().get();
        ListView freshList = fresh.findViewById(R.id.reviewList);
        Session.waitFor(() -> "Thank you!".equals(replyShown(freshList)));

        freshList.getAdapter().getView(0, null, freshList).findViewById(R.id.select_review).performClick();
        // select_review opens the reviewer's own reviews page, with the reviewer's username in
        // NAME_REVIEW_VIEW and as the action bar title.
        Intent reviewer1 = next();
        assertStarted(MyReviewActivity.class, reviewer1);
        assertEquals(reviewer, reviewer1.getStringExtra("NAME_REVIEW_VIEW"));
        MyReviewActivity theirs = Robolectric.buildActivity(MyReviewActivity.class, reviewer1).setup().get();
        assertEquals(reviewer, String.valueOf(theirs.getSupportActionBar().getTitle()));
    }

    @Test
    public void f8_ownerReportsAReview() throws Exception {
        String providerEmail = email();
        Session.signUp("Ned" + System.nanoTime() % 100000, providerEmail, PASSWORD);
        String id = addListing("Reported Walks", 5, 20);
        Session.signUp("Troll" + System.nanoTime() % 100000, email(), PASSWORD);
        review(id, "Rude and late", 1);
        login(providerEmail);

        MyApplication.userServiceId = id;
        // Here MyReviewActivity2 starts with no intent, so the listing id, the uuid from DbUtils
        // and fromMyBiz are set on MyApplication first.
        MyApplication.uuid = new com.brametor.android.utilities.DbUtils().getUuid();
        MyApplication.fromMyBiz = true;
        MyReviewActivity2 reviews = Robolectric.buildActivity(MyReviewActivity2.class).setup().get();
        ListView list = reviews.findViewById(R.id.reviewList);
        Session.waitFor(() -> rows(list) == 1);
        // In this mode reply_btn offers Report. The report is confirmed with Yes, then the test
        // waits for a dialog with the sent message.
        list.getAdapter().getView(0, null, list).findViewById(R.id.reply_btn).performClick();
        clickDialogButton(reviews.getString(R.string.report));
        clickDialogButton(reviews.getString(R.string.yes));
        Session.waitFor(() -> dialogText().contains(reviews.getString(R.string.your_report_has_been_sent)));
    }

    // ------------------------------------------------------------------ F9 jobs list

    @Test
    public void f9_jobsTabListsTheJobOpensDeclinesAndArchivesIt() throws Exception {
        long n = System.nanoTime();
        String owner = "Ann" + n % 100000;
        // The owner posts a request for service 5 on day 15 of this month at 10:00. The provider
        // then signs up and lists in the same service, 5, and the request appears as a job in the
        // provider's jobs tab.
        String requestId = postAsNewOwner(owner, "Walk Rex after lunch", today(15));
        Session.signUp("Joe" + n % 100000, email(), PASSWORD);
        addListing("Lunch Walks", 5, 20);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id._fourth_tab).performClick();
        MyTaskFragment jobs = fragment(home, MyTaskFragment.class);
        android.support.v7.widget.RecyclerView list = jobs.getView().findViewById(R.id.taskList);
        // The task list fills in the background, so waitJobRow polls for the row with this
        // description and the open status text.
        View row = waitJobRow(list, "Walk Rex after lunch", home.getString(R.string.job_list__status_open));
        assertEquals(owner, ((TextView) row.findViewById(R.id.task_username)).getText().toString());
        assertEquals(home.getString(R.string.lbl_job_decline_btn), ((TextView) row.findViewById(R.id.btn_close)).getText().toString());
        assertFalse(jobs.getView().findViewById(R.id.retry_btn).isShown());          // online: no Retry

        // Starts recorded while the home screen loaded are cleared, so next() returns the job
        // screen.
        shadowApp.clearNextStartedActivities();
        row.findViewById(R.id.jobs_id).performClick();
        Intent open = next();
        assertStarted(UserRequestInfoActivity.class, open);
        // Opening the job leaves its id in MyApplication.taskID. job() fetches that job to check
        // it belongs to the posted request.
        assertEquals(requestId, String.valueOf(job(MyApplication.taskID).getRequestInfo().getId()));

        idle(1100);
        // Declining asks for Yes. The row's status then turns to the declined label, and the
        // server's acceptance status reads 2.
        row.findViewById(R.id.btn_close).performClick();
        clickDialogButton(home.getString(R.string.yes));
        row = waitJobRow(list, "Walk Rex after lunch", home.getString(R.string.job_status_you_decline));
        assertEquals(2, job(MyApplication.taskID).getAcceptanceStatus());

        idle(1100);
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete_icon).getVisibility());
        // The delete icon shows on a declined job. After deleting, the list either shows its empty
        // layout or lacks the row, and jobsOfMine no longer returns the job.
        row.findViewById(R.id.delete_icon).performClick();
        clickDialogButton(home.getString(R.string.yes));
        Session.waitFor(() -> jobs.getView().findViewById(R.id.empty_job_layout).isShown()
                || list.isShown() && jobRow(list, "Walk Rex after lunch") == null);
        assertNull("archived jobs leave the list", jobOf(requestId));
    }

    // ------------------------------------------------------------------ F10 search jobs

    @Test
    public void f10_searchByUsernameNarrowsTheJobsList() throws Exception {
        long n = System.nanoTime();
        String first = "Bea" + n % 100000;
        String second = "Cal" + n % 100000;
        postAsNewOwner(first, "Feed the cat twice", today(10));
        postAsNewOwner(second, "Walk the poodle", today(11));
        Session.signUp("Max" + n % 100000, email(), PASSWORD);
        addListing("Both Walks", 5, 20);
        // Search terms saved by an earlier test in SAVE_SEARCH_JOBS are cleared, so the list
        // starts unfiltered.
        app.getSharedPreferences("SAVE_SEARCH_JOBS", 0).edit().clear().commit();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id._fourth_tab).performClick();
        MyTaskFragment jobs = fragment(home, MyTaskFragment.class);
        android.support.v7.widget.RecyclerView list = jobs.getView().findViewById(R.id.taskList);
        Session.waitFor(() -> jobTitles(list).contains("Feed the cat twice"));
        assertTrue(jobTitles(list).contains("Walk the poodle"));

        shadowApp.clearNextStartedActivities();
        jobs.getView().findViewById(R.id.icon_search_jobs).performClick();
        // The search screen is started for result, so the test takes it from the home activity's
        // shadow and later delivers its result back with receiveResult.
        ShadowActivity.IntentForResult toSearch = shadowOf(home).getNextStartedActivityForResult();
        assertStarted(SearchJobsActivity.class, toSearch.intent);
        SearchJobsActivity search = Robolectric.buildActivity(SearchJobsActivity.class, toSearch.intent).setup().get();
        ((EditText) search.findViewById(R.id.atv_places)).setText(second);
        // atv_places holds the username to filter by. Apply closes the screen and returns that
        // username as RESULT_SEARCH_TASK_USERNAME.
        search.findViewById(R.id.button_apply).performClick();
        assertTrue(search.isFinishing());
        assertEquals(second, shadowOf(search).getResultIntent().getStringExtra("RESULT_SEARCH_TASK_USERNAME"));

        shadowOf(home).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Once home has the result, the list reloads with only the second owner's job. jobTitles
        // binds every adapter position, so jobs not laid out on screen are counted too.
        Session.waitFor(() -> !jobTitles(list).contains("Feed the cat twice"));
        assertEquals(Collections.singletonList("Walk the poodle"), jobTitles(list));

        // the search terms are kept for the next visit; reset clears them
        SearchJobsActivity again = Robolectric.buildActivity(SearchJobsActivity.class).setup().get();
        // A new SearchJobsActivity restores the kept username within idle(1500). Reset empties the
        // field.
        idle(1500);
        assertEquals(second, ((EditText) again.findViewById(R.id.atv_places)).getText().toString());
        again.findViewById(R.id.button_reset).performClick();
        assertEquals("", ((EditText) again.findViewById(R.id.atv_places)).getText().toString());
    }

    // ------------------------------------------------------------------ F11 job calendar

    @Test
    public void f11_calendarShowsTheHiredJobOnItsDay() throws Exception {
        long n = System.nanoTime();
        String requestId = postAsNewOwner("Dot" + n % 100000, "Sit with Milo", today(20));
        Session.signUp("Gus" + n % 100000, email(), PASSWORD);
        addListing("Calendar Sitting", 5, 20);
        // jobOf finds the provider's job for the request among all their jobs. markPaid marks that
        // job paid on the server directly and must report success.
        String jobId = jobOf(requestId).getId();
        assertTrue("the owner hires and pays", server().markPaid(jobId));

        JobCalendarActivity calendar = Robolectric.buildActivity(JobCalendarActivity.class).setup().get();
        TextView summary = calendar.findViewById(R.id.summary_job);
        // Each poll taps day 20 again, so a tap made before the month's jobs arrived is repeated
        // until the summary counts one job.
        Session.waitFor(() -> {
            clickDay(calendar.findViewById(R.id.calendarView), "20");
            return summary.getText().toString().startsWith("1 ");
        });
        android.support.v7.widget.RecyclerView day = calendar.findViewById(R.id.job_list);
        assertEquals(1, day.getAdapter().getItemCount());

        // Day 21 has no job, so the summary shows the no_job_month text.
        clickDay(calendar.findViewById(R.id.calendarView), "21");
        assertEquals(calendar.getString(R.string.no_job_month), summary.getText().toString());
    }

    // ------------------------------------------------------------------ helpers: screens

    /** Adds a rate through AddServicesRateActivity and hands its result back to the rate list. */
    private void addRate(RateListActivity rateList, String amount) throws Exception {
        rateList.findViewById(R.id.rate_list_add_btn).performClick();
        ShadowActivity.IntentForResult add = shadowOf(rateList).getNextStartedActivityForResult();
        assertStarted(AddServicesRateActivity.class, add.intent);
        // Starting for result also records the start on the application; this call drops that
        // record so the caller's later next() does not return AddServicesRateActivity.
        shadowApp.getNextStartedActivity();
        AddServicesRateActivity rate = Robolectric.buildActivity(AddServicesRateActivity.class, add.intent).setup().get();
        ((EditText) rate.findViewById(R.id.rate_amount)).setText(amount);
        ((EditText) rate.findViewById(R.id.desc_edit_text)).setText("A walk of " + amount);
        rate.findViewById(R.id.save_btn).performClick();
        assertTrue(rate.isFinishing());
        // The rate screen's own result code and intent are delivered to the rate list, which is
        // how the new rate joins its adapter.
        shadowOf(rateList).receiveResult(add.intent, shadowOf(rate).getResultCode(), shadowOf(rate).getResultIntent());
    }

    /** Picks one photo from the gallery for the photo grid and crops it. */
    private void pickPhoto(ImageGridActivity2 photos) throws Exception {
        idle(1100);
        photos.findViewById(R.id.fab_add).performClick();
        // The add button opens a dialog; choose_gallery starts a picker for result, which is
        // answered here with RESULT_OK and the Uri of a new PNG from pngFile().
        clickDialogButton(photos.getString(R.string.choose_gallery));
        ShadowActivity.IntentForResult pick = shadowOf(photos).getNextStartedActivityForResult();
        assertNotNull("the gallery opens", pick);
        shadowOf(photos).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pngFile())));
        // The picked image goes on to CropImageActivity for result. Tapping its Crop button
        // produces the result that is delivered back to the grid.
        ShadowActivity.IntentForResult crop = shadowOf(photos).getNextStartedActivityForResult();
        assertStarted(CropImageActivity.class, crop.intent);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        clickButton(cropper.getWindow().getDecorView(), "Crop");
        shadowOf(photos).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The gallery and crop starts were also recorded on the application; clearing them keeps
        // later next() calls from returning them.
        shadowApp.clearNextStartedActivities();
    }

    private File pngFile() throws Exception {
        // A 64 by 48 RGB image is written as PNG into the app's cache directory; the nanoTime in
        // the name gives each pick its own file.
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        File f = new File(app.getCacheDir(), "photo" + System.nanoTime() + ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /** The titles the jobs list shows, each row bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static List<String> jobTitles(android.support.v7.widget.RecyclerView list) {
        List<String> titles = new ArrayList<>();
        android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each row is created and bound through the adapter itself rather than read from the
            // RecyclerView's children, so rows outside the laid-out area still count. Rows without
            // a task_title view are left out.
            android.support.v7.widget.RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            TextView title = h.itemView.findViewById(R.id.task_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The jobs list row with this description, or null. */
    private static View jobRow(android.support.v7.widget.RecyclerView list, String description) {
        // Only laid-out children are searched, so a row that is not laid out reads as missing and
        // the method returns null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.task_title);
            if (title != null && description.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View waitJobRow(android.support.v7.widget.RecyclerView list, String description, String status) throws Exception {
        // The one-element array carries the found row out of the lambda. A null status accepts the
        // row whatever its status text.
        final View[] row = {null};
        Session.waitFor(() -> {
            row[0] = jobRow(list, description);
            return row[0] != null && (status == null
                    || status.contentEquals(((TextView) row[0].findViewById(R.id.task_status)).getText()));
        });
        return row[0];
    }

    /** Taps the day with this number in the calendar's month view. */
    private static void clickDay(View calendar, String day) {
        List<View> all = new ArrayList<>();
        collect(calendar, all);
        // Only enabled, visible CheckedTextView cells match, so a hidden or disabled cell with the
        // same number is passed over. When nothing matches the method does nothing, which the
        // polling in the F11 test tolerates.
        for (View v : all) {
            if (v instanceof android.widget.CheckedTextView && v.isEnabled() && v.getVisibility() == View.VISIBLE
                    && day.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends android.support.v4.app.Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> type) {
        // Returns the first fragment of the type among the support fragment manager's fragments.
        // When there is none, it fails with an AssertionError naming the type and the activity.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + a);
    }

    /** The first row of a listings list once its status reads as expected. */
    private static View waitRow(android.support.v7.widget.RecyclerView list, String status) throws Exception {
        // Only child 0 is looked at, so this suits lists holding a single listing, as in the F5
        // tests.
        final View[] row = {null};
        Session.waitFor(() -> {
            row[0] = list.getChildAt(0);
            return row[0] != null && status.contentEquals(((TextView) row[0].findViewById(R.id.service_listing_status)).getText());
        });
        return row[0];
    }

    /** The data rows of a list (its load-more footer left out). */
    private static int rows(ListView list) {
        // Header and footer views count in the adapter, so they are subtracted: an adapter count
        // of 2 with one footer gives 1 review row. No adapter gives 0.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The reply shown under the first review of a reviews list, or null. */
    private static String replyShown(ListView list) {
        // Returns null until the list has a row and that row's reply region is visible, so a poll
        // comparing against the expected text keeps waiting until the reply is bound.
        if (rows(list) == 0) {
            return null;
        }
        View row = list.getAdapter().getView(0, null, list);
        if (row.findViewById(R.id.reply_region).getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((TextView) row.findViewById(R.id.reply_comment)).getText().toString();
    }

    private static ServiceInfo serviceInfo(Intent intent) {
        ServiceInfo info = intent.getParcelableExtra("ADD_SERVICE");
        assertNotNull("the listing being built is handed on", info);
        return info;
    }

    /** The next started activity, waiting for background calls. */
    private Intent next() {
        Intent i = Launcher.settle(shadowApp);
        assertNotNull("a screen is started", i);
        return i;
    }

    private static void clickItem(ListView list, int position) {
        // getView builds the row with no recycled view, and performItemClick passes its position
        // and item id to the list's click listener, as a real tap would.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    // ------------------------------------------------------------------ helpers: app calls

    /** "yyyy-MM-dd 10:00:00" on this day of the current month. */
    private static String today(int day) {
        // LocalDate prints as an ISO date, so day 15 gives the 15th of the current month followed
        // by " 10:00:00". withDayOfMonth throws for a day the month lacks; the tests only use 10,
        // 11, 15 and 20.
        return java.time.LocalDate.now().withDayOfMonth(day) + " 10:00:00";
    }

    /** A new pet owner signs up and posts a dog-walk request (AddMyRequestTask2); returns its id. */
    private String postAsNewOwner(String username, String description, String when) throws Exception {
        Session.signUp(username, email(), PASSWORD);
        JSONObject r = new JSONObject();
        r.put("serviceId", 5);
        r.put("requestDescription", description);
        r.put("latitude", 25.03);
        r.put("longitude", 121.56);
        r.put("fullAddress", "1 Park Road");
        r.put("requiredTime", when);
        r.put("duration", 1);
        r.put("petCount", 1);
        r.put("countryId", 229);
        // res stays 0 until the task's callback runs. waitFor polls for a non-zero result code and
        // the assertion then requires 1. The task helpers below all use the same holder, poll and
        // check.
        final int[] res = {0};
        new AddMyRequestTask2(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                res[0] = resultCode;
            }
        }.callApi(r.toString());
        Session.waitFor(() -> res[0] != 0);
        assertEquals("request posted", 1, res[0]);
        // The id is read from MyApplication.requestID once the call has succeeded.
        return MyApplication.requestID;
    }

    /** The logged-in provider's jobs as the jobs list fetches them (GetAllJobTask3). */
    private List<TaskItems> jobsOfMine(String username, String reference) throws Exception {
        final int[] r = {0};
        final GetAllJobTask3 task = new GetAllJobTask3(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                r[0] = resultCode;
            }
        };
        // "all" and "1" are passed as they stand, along with the username and reference filters,
        // which jobOf leaves empty. Unlike the other fetch helpers, this one does not assert
        // success: a failed call or missing info gives an empty list, so jobOf returns null, as
        // the F9 test expects after archiving.
        task.callApi("all", "1", username, reference, "");
        Session.waitFor(() -> r[0] != 0);
        return r[0] == 1 && task.info != null ? task.info.getItems() : new ArrayList<>();
    }

    /** The logged-in provider's job for this request, or null. */
    private TaskItems jobOf(String requestId) throws Exception {
        for (TaskItems t : jobsOfMine("", "")) {
            if (String.valueOf(t.getRequestInfo().getId()).equals(requestId)) {
                return t;
            }
        }
        return null;
    }

    /** One job as the app fetches it (GetOneJobTask2). */
    private TaskItems job(String taskId) throws Exception {
        // The task takes no id argument, so the id goes in through MyApplication.taskID, which
        // stays set after the call.
        MyApplication.taskID = taskId;
        final int[] r = {0};
        final GetOneJobTask2 task = new GetOneJobTask2(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                r[0] = resultCode;
            }
        };
        task.callApi();
        Session.waitFor(() -> r[0] != 0);
        assertEquals(1, r[0]);
        return task.getItems();
    }

    private static StubServer server() throws Exception {
        return Launcher.server();
    }

    private void clearDraft() {
        // Both draft preference files are emptied; the F4 test later reads POSITION_NOW in
        // SAVE_JSON_POSITION to see that Create new emptied it as well.
        app.getSharedPreferences("SAVE_JSON_POSITION", 0).edit().clear().commit();
        app.getSharedPreferences("SAVE_JSON_CREATE_LISTING", 0).edit().clear().commit();
    }

    /** Logs in with email through the app's login task, as the login screen does. */
    private void login(String email) throws Exception {
        final int[] r = {0};
        new AccountLoginTask2(app, false) {
            @Override
            public void OnApiResult(int responseCode, int success, String error) {
                r[0] = success;
                // The login flags change only on success. A failed login leaves them as they were,
                // and the assertion below then fails, naming the email.
                if (success == 1) {
                    ((MyApplication) app).setGuestMode(false);
                    ((MyApplication) app).setLogin(true);
                }
            }
        }.callApi(email, PASSWORD);
        Session.waitFor(() -> r[0] != 0);
        assertEquals("login of " + email, 1, r[0]);
    }

    /** The logged-in user reviews the listing through AnonymousReviewTask. */
    private void review(String listingId, String comment, int rating) throws Exception {
        final int[] r = {0};
        new AnonymousReviewTask(app, false) {
            @Override
            public void OnApiResult(int requestCode, int result, String message) {
                r[0] = result;
            }
        }.callApi(listingId, comment, String.valueOf(rating));
        Session.waitFor(() -> r[0] != 0);
        assertEquals("review posted", 1, r[0]);
    }

    /** The logged-in user's listings, as the profile (GetProfileInfoTask2) lists them. */
    private List<?> listingsOfMine() throws Exception {
        final int[] r = {0};
        final GetProfileInfoTask2 task = new GetProfileInfoTask2(app, false) {
            @Override
            public void OnApiResult(int requestCode, int status, String data) {
                r[0] = status;
            }
        };
        task.callApi();
        Session.waitFor(() -> r[0] != 0);
        assertEquals(1, r[0]);
        // The profile arrives as task.accountInfo and is turned into AccountInfo with JsonUtil. A
        // missing service info or services list counts as no listings, so the emptiness check in
        // the F5 test passes in either form.
        AccountInfo info = JsonUtil.toModel(task.accountInfo, AccountInfo.class);
        return info.getServiceInfo() == null || info.getServiceInfo().getServices() == null
                ? Collections.emptyList() : info.getServiceInfo().getServices();
    }

    /** The logged-in provider creates a listing through AddMyServiceTask3; returns its id. */
    private String addListing(String name, int serviceId, int rate) throws Exception {
        return addListing(name, serviceId, rate, null);
    }

    /** With a story, the listing is described by the answered questionnaire, as StoryActivity3 hands it on. */
    private String addListing(String name, int serviceId, int rate, String story) throws Exception {
        JSONObject s = new JSONObject();
        s.put("userServiceName", name);
        // Without a story, the plain description "Friendly care" is sent. With one, the
        // questionnaire JSON goes in userServiceDescriptionJson instead, so never both are sent.
        if (story == null) s.put("userServiceDescription", "Friendly care");
        else s.put("userServiceDescriptionJson", story);
        // The service id goes as a string inside the services array. The one location is in Taipei
        // at 25.04, 121.56 with status 1, and the one rate, titled Visit, uses the given amount,
        // currency id 1 and unit walk.
        s.put("services", new JSONArray().put(String.valueOf(serviceId)));
        s.put("serviceLocation", new JSONArray().put(new JSONObject().put("fullAddress", "9 Dog Lane")
                .put("city", "Taipei").put("latitude", 25.04).put("longitude", 121.56).put("status", 1)));
        s.put("ratesInfo", new JSONArray().put(new JSONObject().put("ratesTitle", "Visit").put("ratesCurrencyId", 1)
                .put("ratesAmount", rate).put("ratesUnit", "walk").put("ratesDescription", "One visit")));
        final int[] r = {0};
        new AddMyServiceTask3(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                r[0] = resultCode;
            }
        }.callApi(s.toString());
        Session.waitFor(() -> r[0] != 0);
        assertEquals("listing created", 1, r[0]);
        // The new id is read from MyApplication.userServiceId after creation; tests that open the
        // details screens set that field back to this value.
        return MyApplication.userServiceId;
    }

    /** The listing as the app fetches it (GetOneServiceTask2). */
    private MyServices listing(String id) throws Exception {
        // The id goes in through MyApplication.userServiceId, so the caller's value is saved,
        // swapped for id and restored before the assertion. A failed fetch therefore never leaves
        // the field pointing at another listing.
        String before = MyApplication.userServiceId;
        MyApplication.userServiceId = id;
        final int[] r = {0};
        final GetOneServiceTask2 task = new GetOneServiceTask2(app, false) {
            @Override
            public void OnApiResult(int apiCode, int status, String message) {
                r[0] = status;
            }
        };
        task.callApi("");
        Session.waitFor(() -> r[0] != 0);
        MyApplication.userServiceId = before;
        assertEquals(1, r[0]);
        return task.getServices();
    }

    /** The listing's rates as the app fetches them (GetRatesTask). */
    private List<RatesInfo> rates(String id) throws Exception {
        final int[] r = {0};
        final GetRatesTask task = new GetRatesTask(app, false) {
            @Override
            public void OnApiResult(int statusCode, int result, String message) {
                r[0] = result;
            }
        };
        task.callApi("", id);
        Session.waitFor(() -> r[0] != 0);
        assertEquals(1, r[0]);
        return task.info.getItems();
    }

    /** The remaining listings allowance, as the home screen refreshes it (GetResumeInfoTask2). */
    private void refreshAllowance() throws Exception {
        final int[] r = {0};
        new GetResumeInfoTask2(app, false) {
            @Override
            public void OnApiResult(int what, int status, String message) {
                // remainBiz is written only on a successful call that returned info. r[0] is set
                // after it, so by the time waitFor sees the status the allowance is already
                // stored.
                if (status == 1 && getInfo() != null) {
                    MyApplication.remainBiz = getInfo().getRemainingBiz();
                }
                r[0] = status;
            }
        }.callApi();
        Session.waitFor(() -> r[0] != 0);
        assertEquals(1, r[0]);
    }

    // ------------------------------------------------------------------ helpers: views, dialogs

    private static String email() {
        // nanoTime makes each address unique within a run, so every signUp gets a new account.
        return "p" + System.nanoTime() + "@example.com";
    }

    private static void assertStarted(Class<? extends Activity> type, Intent intent) {
        assertNotNull("expected " + type.getSimpleName() + " to start", intent);
        // An intent with no component has no class name, so this check fails with the intent in
        // the message instead of a NullPointerException on getClassName.
        assertNotNull("expected " + type.getSimpleName() + " to start, got " + intent, intent.getComponent());
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void collect(View v, List<View> out) {
        // Views are gathered depth first with each parent before its children, so callers scan
        // them root first in layout order.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The texts of the dialogs now showing. */
    private static String dialogText() {
        StringBuilder sb = new StringBuilder();
        // Only dialogs that are still showing and have a window are read. Every TextView in them,
        // buttons included, adds its text and a newline, so a contains check matches any text a
        // shown dialog holds.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing() || d.getWindow() == null) {
                continue;
            }
            List<View> all = new ArrayList<>();
            collect(d.getWindow().getDecorView(), all);
            for (View v : all) {
                if (v instanceof TextView) {
                    sb.append(((TextView) v).getText()).append('\n');
                }
            }
        }
        return sb.toString();
    }

    /** Clicks the button with this text in the latest dialog showing it. */
    private static void clickDialogButton(String label) {
        // The list is reversed so the newest dialog is tried first; when one dialog opens over
        // another, the label is looked for on top. With no match, the error lists the texts of all
        // showing dialogs.
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(shown);
        for (Dialog d : shown) {
            if (d.isShowing() && d.getWindow() != null && clickText(d.getWindow().getDecorView(), label)) {
                return;
            }
        }
        throw new AssertionError("no dialog button " + label + " in:\n" + dialogText());
    }

    private static void clickButton(View root, String label) {
        assertTrue("button " + label, clickText(root, label));
    }

    private static boolean clickText(View root, String label) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        // Two passes: buttons first, then any TextView. A button labelled like the dialog's
        // message text therefore wins, and the first match is clicked.
        for (boolean buttonsOnly : new boolean[]{true, false}) {
            for (View v : all) {
                if (v instanceof TextView && (!buttonsOnly || v instanceof Button)
                        && label.contentEquals(((TextView) v).getText())) {
                    v.performClick();
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle(long millis) throws InterruptedException {
        // Time advances in 100 ms steps: idle(1100) makes 11 steps, giving 1100 ms of looper time
        // and about 55 ms of real sleep for background threads to deliver. A value below 100 still
        // makes one step. Launcher.drain() runs last.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        Launcher.drain();
    }
}
