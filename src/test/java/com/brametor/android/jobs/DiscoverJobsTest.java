/*
 * Robolectric tests that drive the app's discovery screens against the server. Each test first
 * seeds data through the app's own background tasks: a provider signs up, uploads a photo, then
 * creates and lists a listing. A fresh owner then signs up, and the test builds the screen and
 * polls with Session.waitFor until the network-fed views show the expected text. State is shared
 * through MyApplication statics, which setUp resets, and through lastProvider and
 * MyApplication.userServiceId, which createListing overwrites each time, so callers copy them
 * before the next call. Navigation is checked by dropping already started intents and then taking
 * the next one.
 */
package com.brametor.android.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.Activities.AddPetOrAboutMeActivity;
import com.brametor.android.Activities.BLogPostWall;
import com.brametor.android.Activities.BrowseBusinessSearchActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.MapAutoCompleteListViewActivity;
import com.brametor.android.Activities.MyFavoriteActivity;
import com.brametor.android.Activities.MyReviewActivity2;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.Activities.WallActivity;
import com.brametor.android.Activities.WebViewActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.host.Launcher;
import com.brametor.android.host.PlayServicesDevice;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.AnonymousReviewTask;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.utilities.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Section D: the owner's explore tab, provider search, listings, favourites, reviews, wall, blog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class DiscoverJobsTest {

    /**
     * Provider display name that createListing uses by default; viewProviderListing expects it as
     * the listing's profile name, and the explore test finds its card by it.
     */
    private static final String PROVIDER = "Walker";
    /** The uuid of the provider createListing signed up last. */
    private static String lastProvider;
    /**
     * Sent with every listing; viewProviderListing compares the page text to it exactly.
     */
    private static final String DESCRIPTION = "Friendly walks for dogs of every size, twice a day.";

    @Before
    public void setUp() throws Exception {
        Launcher.serverUrl();
        // These flags are statics on MyApplication rather than state of the per-test application,
        // so a value left by one test (refreshFavorite set by a heart click) would otherwise
        // satisfy or spoil the next test's waits and asserts.
        MyApplication.refreshFavorite = false;
        MyApplication.fromPublicBiz = false;
        MyApplication.fromMyBiz = false;
        MyApplication.fromProfile = false;
        MyApplication.fromReviewProvider = false;
        MyApplication.onlyFavorite = false;
        // Granted up front so the screens' permission checks find location and phone state already
        // allowed, with no prompt for the test to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    // ------------------------------------------------------------------ D1

    /** D1: the explore tab lists the nearby provider, the services and the blog; a card opens the listing. */
    @Test
    public void exploreFeedShowsNearbyListing() throws Exception {
        // The nanoTime suffix makes the name unique per run, so asserts cannot match listings left
        // on the server by earlier runs.
        String name = "Happy Paws " + System.nanoTime();
        String listingId = createListing(name);
        // createListing overwrites lastProvider on every call, so the value is copied now.
        String provider = lastProvider;
        // A different account signs up after the provider, so the screens run for someone other
        // than the listing's owner.
        ownerSignsUp();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView listings = home.findViewById(R.id.first_recyclerview);
        // Matches on the provider name rather than on the listing name, so any card from a
        // provider called Walker passes this wait.
        View card = waitForChild(listings, PROVIDER);
        Session.waitFor(() -> hasText(home.findViewById(R.id.third_recyclerview), "Dog Walking"));
        Session.waitFor(() -> hasText(home.findViewById(R.id.fourth_recyclerview), "Preparing your pet for boarding"));
        // online, Explore's no-internet panel and its Retry stay hidden
        View explore = home.findViewById(R.id.see_all1);
        while (explore.findViewById(R.id.retry_btn) == null) explore = (View) explore.getParent();
        // The loop above climbs from the see-all view to the first ancestor that contains
        // retry_btn; isShown is false when the view or any ancestor is not visible.
        assertFalse(explore.findViewById(R.id.retry_btn).isShown());

        // Clears the intents Home started while coming up, so next() returns the one the card
        // click starts.
        drainStarted();
        card.findViewById(R.id.card_view).performClick();
        Intent open = next();
        assertEquals(PublicBusinessDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(provider, open.getStringExtra("XUUID"));
        // The listing id travels through the static MyApplication.userServiceId rather than the
        // intent, so it is checked there.
        assertEquals(listingId, MyApplication.userServiceId);
    }

    // ------------------------------------------------------------------ D2

    /** D2: searching providers by a keyword finds the listing; a keyword nothing matches shows the empty view until searched again. */
    @Test
    public void searchProvidersByKeyword() throws Exception {
        // Base 36 turns nanoTime into a short token of digits and letters; with the prefix it is
        // unlikely to occur in any other listing name.
        String word = "Zq" + Long.toString(System.nanoTime(), 36);
        createListing("Sunny " + word + " Walks");
        ownerSignsUp();
        BrowseBusinessSearchActivity search = Robolectric.buildActivity(BrowseBusinessSearchActivity.class,
                new Intent().putExtra("IS_SEARCH", true)).setup().get();
        RecyclerView results = search.findViewById(R.id.browse_recycler_view);
        SwipeRefreshLayout swipe = search.findViewById(R.id.request_swipe_container);
        // Waits for the first load's refresh to finish before the keyword search, so the rows
        // checked below come from the search.
        Session.waitFor(() -> !swipe.isRefreshing());
        assertEquals(View.GONE, search.findViewById(R.id.no_internet_layout).getVisibility());

        ((EditText) search.findViewById(R.id.keyword)).setText(word.toLowerCase());
        // The keyword is lower-cased while the listing name keeps its case, so this search also
        // requires case-insensitive matching.
        search.findViewById(R.id.fab).performClick();
        waitForChild(results, "Sunny " + word + " Walks");

        ((EditText) search.findViewById(R.id.keyword)).setText(word + "later");
        // word + "later" matches nothing yet, because the only listing has " Walks" right after
        // the word.
        search.findViewById(R.id.fab).performClick();
        Session.waitFor(() -> search.findViewById(R.id.empty_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());

        // a matching listing comes in; "Search again" reruns the search and lists it
        createListing("Late " + word + "later Walks");
        // createListing left the new provider signed in, so the owner signs up again before
        // rerunning the search.
        ownerSignsUp();
        search.findViewById(R.id.btn_Search_again).performClick();
        waitForChild(results, "Late " + word + "later Walks");
    }

    /** D2: typing a place lists the matching places; choosing one reruns the search from there. */
    @Test
    public void searchProvidersByPlace() throws Exception {
        String word = "Zp" + Long.toString(System.nanoTime(), 36);
        // another provider's name, so the explore feed's "Walker" cards stay those of D1
        createListing("Bay " + word + " Walks", "Strider");
        ownerSignsUp();
        BrowseBusinessSearchActivity search = Robolectric.buildActivity(BrowseBusinessSearchActivity.class,
                new Intent().putExtra("IS_SEARCH", true)).setup().get();
        RecyclerView results = search.findViewById(R.id.browse_recycler_view);
        Session.waitFor(() -> !((SwipeRefreshLayout) search.findViewById(R.id.request_swipe_container)).isRefreshing());
        ((EditText) search.findViewById(R.id.keyword)).setText(word);
        search.findViewById(R.id.fab).performClick();
        waitForChild(results, "Bay " + word + " Walks");

        drainStarted();
        // Opens the place picker; its intent is kept so the picker's result can be delivered back
        // against it below.
        search.findViewById(R.id.location).performClick();
        Intent pick = next();
        // build also asserts that the intent targets the picker class.
        MapAutoCompleteListViewActivity places = build(MapAutoCompleteListViewActivity.class, pick);
        ((EditText) places.findViewById(R.id.atv_places)).setText("golden gate");
        ListView list = places.findViewById(R.id.autocompleteListView);
        Session.waitFor(() -> list.getAdapter() != null);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add((String) list.getAdapter().getItem(i));
        }
        // The text "golden gate" must yield exactly two suggestions, and both expected addresses
        // are checked by full string.
        assertEquals(2, shown.size());
        assertTrue(shown.toString(), shown.contains("Golden Gate Park, Haight-Ashbury, San Francisco, California, United States"));
        int bridge = shown.indexOf("Golden Gate Bridge, Presidio, San Francisco, California, United States");
        // performItemClick needs a row view, so the adapter builds one for that position; position
        // and id are both the index.
        list.performItemClick(list.getAdapter().getView(bridge, null, list), bridge, bridge);
        // Choosing a place finishes the picker; only then is its result intent read and passed to
        // the search screen.
        Session.waitFor(places::isFinishing);

        // the search reruns from the bridge: the listing (at the city centre) is 7 km away
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        // Polls until a row shows the distance measured from the chosen place.
        Session.waitFor(() -> hasText(results, "7 KM"));
        assertTrue(((TextView) search.findViewById(R.id.location)).getText().toString().startsWith("Golden Gate Bridge, "));
    }

    // ------------------------------------------------------------------ D3

    /** D3: the listing page shows the provider's listing as the server has it. */
    @Test
    public void viewProviderListing() throws Exception {
        String name = "Tidy Tails " + System.nanoTime();
        String listingId = createListing(name);
        String provider = lastProvider;
        ownerSignsUp();
        // isFavorite 0 opens the page as not yet favourited.
        PublicBusinessDetailsActivity page = openListing(provider, listingId, 0);

        assertEquals(name, ((TextView) page.findViewById(R.id.business_name_txt)).getText().toString());
        assertEquals(DESCRIPTION, ((TextView) page.findViewById(R.id.business_desc_txt)).getText().toString());
        assertEquals(PROVIDER, ((TextView) page.findViewById(R.id.profile_username)).getText().toString());
        assertEquals(listingId, ((TextView) page.findViewById(R.id.ref_number_txt)).getText().toString());
        // The close-service control stays gone for an owner viewing another provider's listing.
        assertEquals(View.GONE, page.findViewById(R.id.close_service).getVisibility());
    }

    // ------------------------------------------------------------------ D4

    /** D4: the heart on a listing adds it to My favourites; the heart there takes it off again. */
    @Test
    public void favoriteListingAndRemoveItFromMyFavorites() throws Exception {
        String name = "Good Boy Club " + System.nanoTime();
        String listingId = createListing(name);
        String provider = lastProvider;
        ownerSignsUp();
        PublicBusinessDetailsActivity page = openListing(provider, listingId, 0);
        page.findViewById(R.id.like_filled).performClick();
        // setUp cleared refreshFavorite, so it turning true is the sign that the favourite call
        // went through.
        Session.waitFor(() -> MyApplication.refreshFavorite);

        MyFavoriteActivity favorites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        RecyclerView list = favorites.findViewById(R.id.favorite_list);
        View card = waitForChild(list, name);
        card.findViewById(R.id.like_filled).performClick();
        // The card is removed from the list in place, without a reload.
        Session.waitFor(() -> !hasText(list, name));

        // A new screen loads the favourites afresh; with the only one removed,
        // layout_discover_backer is expected to be visible.
        MyFavoriteActivity again = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        Session.waitFor(() -> again.findViewById(R.id.layout_discover_backer).getVisibility() == View.VISIBLE);
    }

    /** D4: a provider cannot favourite their own listing; the server's refusal is shown. */
    @Test
    public void providerCannotFavoriteOwnListing() throws Exception {
        String listingId = createListing("Own Listing " + System.nanoTime());
        // No ownerSignsUp here: the provider who created the listing is still the one who taps the
        // heart.
        PublicBusinessDetailsActivity page = openListing(lastProvider, listingId, 0);
        page.findViewById(R.id.like_filled).performClick();
        // Polls for a dialog that is showing and contains the refusal text, since it appears only
        // after the server replies.
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "cannot favourite your own listing"));
        // The flag that setUp cleared stays false because the favourite was refused.
        assertTrue(!MyApplication.refreshFavorite);
    }

    // ------------------------------------------------------------------ D5

    /** D5: "Read reviews" on a listing lists what other owners wrote about it. */
    @Test
    public void readProviderReviews() throws Exception {
        String listingId = createListing("Fluffy Friends " + System.nanoTime());
        String provider = lastProvider;
        // A third account writes the review, so it is neither the listing's provider nor the owner
        // who reads it.
        Session.signUp("Reviewer", "reviewer" + System.nanoTime() + "@example.com", "secret123");
        // One-element array so the anonymous callback can write the status; 0 means the callback
        // has not run yet.
        final int[] result = {0};
        new AnonymousReviewTask(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int code, int status, String message) {
                result[0] = status;
            }
        }.callApi(listingId, "Always on time and very gentle.", "5");
        Session.waitFor(() -> result[0] != 0);
        // Status 1 is success here, as in the other task callbacks.
        assertEquals(1, result[0]);

        ownerSignsUp();
        PublicBusinessDetailsActivity page = openListing(provider, listingId, 0);
        // The listing is new, so this review is its only one and the count reads "1".
        assertEquals("1", ((TextView) page.findViewById(R.id.review_number)).getText().toString());
        drainStarted();
        page.findViewById(R.id.readReviewBtn).performClick();
        MyReviewActivity2 reviews = build(MyReviewActivity2.class, next());
        Session.waitFor(() -> hasText(reviews.findViewById(R.id.reviewList), "Always on time and very gentle."));
        assertTrue(hasText(reviews.findViewById(R.id.reviewList), "Reviewer"));
    }

    // ------------------------------------------------------------------ D6

    /** D6: the pet wall ("see all") shows other owners' pets; a post opens the pet's story. */
    @Test
    public void browsePetWall() throws Exception {
        // The modulo keeps the suffix to at most five digits.
        String pet = "Biscuit" + System.nanoTime() % 100000;
        Session.signUp("Hannah", "hannah" + System.nanoTime() + "@example.com", "secret123");
        // Adds the pet, with a photo, under Hannah's account, which signed up just before.
        PetJobsTest.addPetWithPhoto(pet, "Rabbit");
        ownerSignsUp();

        WallActivity wall = Robolectric.buildActivity(WallActivity.class).setup().get();
        RecyclerView posts = wall.findViewById(R.id.wallofpet_recycler_view);
        View row = waitForChild(posts, pet);
        // The wall row shows the pet's owner as well as the pet name.
        assertTrue(hasText(row, "Hannah"));
        drainStarted();
        // Tapping the post's image opens the pet's story screen.
        row.findViewById(R.id.single_image).performClick();
        AddPetOrAboutMeActivity story = build(AddPetOrAboutMeActivity.class, next());
        Session.waitFor(() -> hasText(story.findViewById(R.id.edit_text_layout), pet));
        assertTrue(hasText(story.findViewById(R.id.edit_text_layout), "Rabbit"));
        assertEquals(View.VISIBLE, story.findViewById(R.id.like_and_comment_region).getVisibility());
    }

    // ------------------------------------------------------------------ D7

    /** D7: the pet blog lists the articles; "read more" opens the article in the web view. */
    @Test
    public void readPetBlog() throws Exception {
        ownerSignsUp();
        BLogPostWall blog = Robolectric.buildActivity(BLogPostWall.class).setup().get();
        RecyclerView articles = blog.findViewById(R.id.wall_recycler_view);
        // The article is found by its text.
        View row = waitForChild(articles, "What to pack and how to make the first night easier.");
        drainStarted();
        row.findViewById(R.id.read_more).performClick();
        Intent open = next();
        // The link is also the failure message, so a wrong link is printed when the check fails.
        assertTrue(open.getStringExtra("link"), open.getStringExtra("link").contains("id=5&"));
        WebViewActivity page = build(WebViewActivity.class, open);
        WebView web = page.findViewById(R.id.help_webview);
        // The web view must have loaded exactly the link carried by the intent.
        assertEquals(open.getStringExtra("link"), shadowOf(web).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Setup: a provider (PROVIDER, or the name given) signs up and creates a live listing through
     * the app's own tasks, as the create-listing screens do (ImageMultiUploadTask for the photo,
     * then AddMyServiceTask3 with the listing's ServiceInfo). Returns the listing id.
     */
    private static String createListing(String name) throws Exception {
        return createListing(name, PROVIDER);
    }

    /**
     * Four steps run in order, each waiting for its callback to leave a non-zero code and then
     * asserting 1: sign up, photo upload, listing creation, listing the listing. Later steps use
     * what earlier ones left behind: the uploaded image name and the session.
     */
    private static String createListing(String name, String provider) throws Exception {
        lastProvider = Session.signUp(provider, "provider" + System.nanoTime() + "@example.com", "secret123");
        final String[] uploaded = {null};
        final int[] result = {0};
        new ImageMultiUploadTask(RuntimeEnvironment.getApplication(), false, 1, 1) {
            @Override
            public void OnApiResult(int status, int code, String message) {
                // On success (code 1) the task's image field holds the server-side name, which
                // becomes the listing's only image.
                uploaded[0] = code == 1 ? image.getImageName() : null;
                result[0] = code;
            }
        }.callApi(photoFile().getPath());
        Session.waitFor(() -> result[0] != 0);
        // A failed upload stops the setup here, before a listing is created without a photo.
        assertNotNull("photo upload", uploaded[0]);

        ServiceInfo info = new ServiceInfo();
        info.setUserServiceName(name);
        info.setUserServiceDescription(DESCRIPTION);
        ArrayList<String> services = new ArrayList<>();
        services.add("5");
        info.setServices(services);
        ServiceLocation place = new ServiceLocation();
        place.setName("Home");
        place.setStreet("1 Market Street");
        place.setCity("San Francisco");
        place.setCountry("United States");
        place.setPostcode("94105");
        // Called after street, city, country and postcode are set.
        place.setAddress();
        // where the owner is taken to be (the stand-in's country centre), so it is the nearest
        place.setLatitude(37.7749);
        place.setLongitude(-122.4194);
        ArrayList<ServiceLocation> places = new ArrayList<>();
        places.add(place);
        info.setServiceLocation(places);
        ArrayList<String> images = new ArrayList<>();
        images.add(uploaded[0]);
        info.setServiceImage(images);

        // Reset so the wait below sees this task's callback, not the 1 left by the upload.
        result[0] = 0;
        new AddMyServiceTask3(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int status, int code, String error) {
                result[0] = code;
            }
        }.callApi(JsonUtil.toJson(info));
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);

        // A new listing starts unlisted; the provider lists it, as My listings does.
        MyApplication.my_service_status = "1";
        MyApplication.my_service_ispaused = "0";
        result[0] = 0;
        new EditMyServiceTask2(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int status, int code, String error) {
                result[0] = code;
            }
        }.callApi("3");
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        // Returns whatever userServiceId holds after the tasks; callers copy it right away, since
        // the next createListing replaces it.
        return MyApplication.userServiceId;
    }

    /** Opens the listing page as a listing card does (provider id, listing id in userServiceId). */
    private static PublicBusinessDetailsActivity openListing(String provider, String listingId, int isFavorite)
            throws Exception {
        servicesLoaded();
        // The page takes the listing id from this static, not from the intent, so it is set before
        // the activity is built.
        MyApplication.userServiceId = listingId;
        PublicBusinessDetailsActivity page = Robolectric.buildActivity(PublicBusinessDetailsActivity.class, new Intent()
                .putExtra("XUUID", provider).putExtra("ISFAVORITE", isFavorite)).setup().get();
        // A visible profile layout with a non-empty name means the listing's details have arrived
        // from the server.
        Session.waitFor(() -> page.findViewById(R.id.profile_layout).getVisibility() == View.VISIBLE
                && ((TextView) page.findViewById(R.id.business_name_txt)).getText().length() > 0);
        return page;
    }

    /**
     * The services catalogue as the explore tab keeps it (GetServicesTask2 into setFindServices);
     * the listing page reads it. Opening the app's explore tab first does this on a device.
     */
    private static void servicesLoaded() throws Exception {
        final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        final int[] result = {0};
        new GetServicesTask2(app, false) {
            @Override
            public void OnApiResult(int code, int status, String message) {
                if (status == 1) {
                    app.setFindServices(getServiceJSON());
                }
                result[0] = status;
            }
        }.callApi("37.7749", "-122.4194", app.getMyLocale());
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
    }

    /** The child of the list showing the text, once the list has loaded it. */
    private static View waitForChild(RecyclerView list, String text) throws Exception {
        // The position most recently scrolled to; it only grows, and only up to the last item.
        final int[] shown = {0};
        Session.waitFor(() -> {
            if (childWith(list, text) != null) {
                return true;
            }
            // only the rows on screen exist: move on through the list (laid out on the next idle)
            if (list.getAdapter() != null && shown[0] + 1 < list.getAdapter().getItemCount()) {
                // Each poll that finds no match scrolls one row further; with 5 items it scrolls
                // to positions 1, 2, 3 and 4, then stops, and from then on only waitFor's own
                // limit ends the loop.
                list.scrollToPosition(++shown[0]);
            }
            return false;
        });
        // Searched again because the match found inside the lambda is not kept.
        return childWith(list, text);
    }

    private static View childWith(RecyclerView list, String text) {
        // Only attached children are searched, which is why waitForChild has to scroll.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Forgets the screens the app has started so far (e.g. Home's own start-up screens). */
    private static void drainStarted() {
        // Each call removes one started intent, so the loop ends once none are left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop it
        }
    }

    private static String ownerSignsUp() throws Exception {
        // A unique email on every call gives a new account each time.
        return Session.signUp("Olivia", "olivia" + System.nanoTime() + "@example.com", "secret123");
    }

    private static File photoFile() throws Exception {
        // A 64 by 48 bitmap in a single colour, written as PNG under a unique name in the cache
        // directory.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "biz" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        // Fails early if the intent targets another screen, before building the wrong activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app starts (waiting for background calls to finish first). */
    private static Intent next() throws Exception {
        // peek waits without consuming the intent; the get below then takes it off the queue.
        Session.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the clock move on past the app's double-tap guard (OnSingleClickListener). */
    private static void pause() throws InterruptedException {
        // Advances the main looper's clock by 700 ms and runs the tasks that fall due; the short
        // sleep also lets the wall clock move.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        Thread.sleep(20);
    }

    private static void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        // The first button whose text equals the label exactly is clicked; if none matches, an
        // AssertionError names the label.
        for (Button b : views(dialog.getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals(text)) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static boolean hasText(View root, String text) {
        for (TextView t : views(root, TextView.class)) {
            // A substring match, so "1" also matches "10" and a row matches on any of its text
            // views.
            if (t.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <V extends View> void collect(View v, Class<V> type, List<V> out) {
        // The root itself is included, and views are collected depth first in child order.
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
