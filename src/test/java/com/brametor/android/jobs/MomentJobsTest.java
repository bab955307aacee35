/*
 * Drives the moment and wall-post features end to end under Robolectric. Each test signs up a
 * fresh user, builds the real activities, clicks their views and passes results between screens
 * through shadow activities. It then checks both the UI and what the backend returns when queried
 * through the app's own tasks. Static flags in MyApplication carry state between screens, so
 * resetAppFlags clears them before every test. Async work is awaited with Session.waitFor on a
 * condition, and task callbacks write into one-element arrays where 0 means not yet answered and 1
 * means success.
 */
package com.brametor.android.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brametor.android.Activities.CreatePostActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.ImageGridActivity2;
import com.brametor.android.Activities.MomentActivity.AddMomentActivity;
import com.brametor.android.Activities.MomentActivity.CommentMomentsActivity;
import com.brametor.android.Activities.MomentActivity.MomentDetailsActivity;
import com.brametor.android.Activities.MomentActivity.TagsActivity;
import com.brametor.android.Activities.PostListActivity;
import com.brametor.android.Activities.TabActivities.MomentsTabActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.host.Launcher;
import com.brametor.android.host.PlayServicesDevice;
import com.brametor.android.model.Moments.MomentInfo;
import com.brametor.android.model.Moments.ListCommentsMoments;
import com.brametor.android.task.AddPetTask;
import com.brametor.android.task.moments.AddMomentsTask;
import com.brametor.android.task.moments.GetMomentIdTask;
import com.brametor.android.task.moments.GetMomentsAllTask;
import com.brametor.android.task.moments.GetMomentsCommentsTask;
import com.brametor.android.utilities.OpenCameraAndGallery.Video.Video;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Section G: moments (the H2 tab) and wall posts, each job driven through its own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class MomentJobsTest {

    /**
     * Shared by every account newUser creates; only the user name and email differ between
     * accounts.
     */
    private static final String PASSWORD = "secret123";

    /**
     * Runs once for the whole class, before any per-test setup in resetAppFlags.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Launcher.serverUrl();
    }

    /**
     * Runs before each test so flags a previous test or screen left in MyApplication's statics
     * cannot leak into the next one.
     */
    @Before
    public void resetAppFlags() throws Exception {
        // getFields returns only public fields (inherited ones included), so non-public flags are
        // not reset by this loop.
        for (Field f : MyApplication.class.getFields()) {
            // Only mutable static booleans are touched: setBoolean on a final field would throw,
            // and a null target only works for static fields.
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == boolean.class) {
                f.setBoolean(null, false);
            }
        }
        // The loop covers only booleans, so the other shared values are reset by hand; null media
        // lists mean no photos or videos are attached to the next post.
        MyApplication.type = "0";
        MyApplication.momentId = "";
        MyApplication.imageNamesPathMoments = null;
        MyApplication.videoNamesPathMoments = null;
        MyApplication.imageNames = null;
        MyApplication.commentCountMoments = 0;
    }

    // ------------------------------------------------------------------ G1

    @Test
    public void momentsTabListsPostedMomentsNewestFirst() throws Exception {
        newUser("g1");
        // Posted in this order, so the later one, "Nap time on the sofa", is expected at row 0.
        postMoment("Morning walk at the lake");
        postMoment("Nap time on the sofa");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A click on the third tab is expected to move the pager to index 2, checked below.
        home.findViewById(R.id._third_tab).performClick();
        RecyclerView list = momentsTab(home).getView().findViewById(R.id.moments_list);
        // Polls until at least two rows are loaded; the assertions read rows 0 and 1.
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // Forces measure and layout so the view holders that rowText looks up exist.
        layout(list);

        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Nap time on the sofa", rowText(list, 0, R.id.title_moments));
        assertEquals("Morning walk at the lake", rowText(list, 1, R.id.title_moments));
    }

    // ------------------------------------------------------------------ G2

    @Test
    public void addMomentUploadsPhotoTagsPetAndPostsIt() throws Exception {
        newUser("g2");
        // The pet added here is expected to be the first entry in the tag list, which the checkbox
        // click on child 0 relies on.
        addPet("Biscuit");
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AddMomentActivity add = Robolectric.buildActivity(AddMomentActivity.class).setup().get();
        // ReflectionHelpers reads the field whatever its access; tagging starts only once the
        // screen has loaded momentsTagsInfo.
        Session.waitFor(() -> ReflectionHelpers.getField(add, "momentsTagsInfo") != null);

        // tag a pet
        add.findViewById(R.id.linear_tag_moment).performClick();
        // Picks the pet option from the dialog that the tag row's click just showed.
        clickDialogButton(add.getString(R.string.pet_moment));
        // Robolectric only records the launch, so the test builds TagsActivity itself from the
        // recorded intent.
        Intent tagsIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class, tagsIntent).setup().get();
        RecyclerView tagList = tags.findViewById(R.id.tags_recyclerView);
        Session.waitFor(() -> tagList.getAdapter() != null);
        layout(tagList);
        ((CheckBox) tagList.getChildAt(0).findViewById(R.id.checkbox)).performClick();
        // Confirming finishes TagsActivity with a result, which deliverResult hands back to the
        // add screen under the original request intent.
        tags.findViewById(R.id.btn_select_tags).performClick();
        deliverResult(add, tags, tagsIntent);
        assertEquals("Biscuit", ((TextView) add.findViewById(R.id.txt_tag_moment)).getText().toString());

        // pick a photo from the gallery and crop it
        add.findViewById(R.id.open_choose_image).performClick();
        clickDialogButton(add.getString(R.string.choose_gallery));
        // Runs the gallery pick and the crop screen and returns the cropped photo to the add
        // screen.
        pickFromGalleryAndCrop(add, photo("beach"));
        // Once a photo is attached, the image chooser button is expected to be hidden.
        assertFalse(add.findViewById(R.id.open_choose_image).isShown());

        ((EditText) add.findViewById(R.id.input_desc_moment)).setText("Biscuit at the beach");
        add.findViewById(R.id.btn_post_moment).performClick();
        // Finishing the screen is the sign that the post went through.
        Session.waitFor(add::isFinishing);

        // resetAppFlags set this false, so true here can only come from this post.
        assertTrue(MyApplication.updateMoment);
        MomentInfo posted = newestMoment();
        assertEquals("Biscuit at the beach", posted.getTitle());
        assertEquals(1, posted.getMedias().size());
        // The single medium comes from the cropped gallery photo, so its type must be an image.
        assertEquals("image", posted.getMedias().get(0).getContent_type());
    }

    @Test
    public void addMomentRefusesEmptyTextAndTextWithoutPhoto() throws Exception {
        newUser("g2b");
        AddMomentActivity add = Robolectric.buildActivity(AddMomentActivity.class).setup().get();
        EditText desc = add.findViewById(R.id.input_desc_moment);

        // Whitespace-only text is expected to count as empty.
        desc.setText("   ");
        add.findViewById(R.id.btn_post_moment).performClick();
        // String.valueOf turns a missing error into "null", so the assertion fails with a message
        // instead of a NullPointerException.
        assertEquals(add.getString(R.string.please_enter_description), String.valueOf(desc.getError()));

        desc.setText("Only words");
        // Advances the main looper by 700 ms before the second click.
        idle(700);
        add.findViewById(R.id.btn_post_moment).performClick();
        // dialogText returns an empty string when no dialog is shown, so this fails if the warning
        // never appeared.
        assertTrue(dialogText().contains(add.getString(R.string.add_one_photo)));
        assertFalse(add.isFinishing());
    }

    @Test
    public void uploadedVideoShowsProgressAndNeedsAJobTagToPost() throws Exception {
        newUser("g2c");
        // Video capture also needs the camera permission, on top of storage.
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddMomentActivity add = Robolectric.buildActivity(AddMomentActivity.class).setup().get();

        add.findViewById(R.id.open_choose_image).performClick();
        clickDialogButton(add.getString(R.string.video_title));
        // The capture app never runs, so the test writes the recording itself at
        // Video.getVideoPath and then answers RESULT_OK.
        Intent capture = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // 64 KiB of filler; writeBytes fills it with the byte pattern 0 to 255, repeated.
        writeBytes(new File(Video.getVideoPath()), 64 * 1024);
        shadowOf(add).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // Waits until the upload progress dialog reports "100%" in its percent view.
        Session.waitFor(() -> add.progressDialog != null && add.progressDialog.findViewById(R.id.percent) != null
                && ((TextView) add.progressDialog.findViewById(R.id.percent)).getText().toString().equals("100%"));
        Session.waitFor(() -> add.imagesVideo != null && add.imagesVideo.size() == 1);
        assertEquals(1, add.fileVideoPath.size());

        ((EditText) add.findViewById(R.id.input_desc_moment)).setText("Zoomies");
        idle(700);
        add.findViewById(R.id.btn_post_moment).performClick();
        // No job is tagged on this moment, so a video post is expected to be refused with this
        // dialog.
        assertTrue(dialogText().contains(add.getString(R.string.tag_a_job_to_post_video)));
        assertFalse(add.isFinishing());
    }

    // ------------------------------------------------------------------ G3

    @Test
    public void tappingAMomentOpensItsDetails() throws Exception {
        newUser("g3");
        postMoment("Look at this stick");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id._third_tab).performClick();
        RecyclerView list = momentsTab(home).getView().findViewById(R.id.moments_list);
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        layout(list);
        // Clears activities started during setup so the next getNextStartedActivity returns the
        // one opened by the row click.
        drainStarted();

        list.getChildAt(0).findViewById(R.id.moments_row).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MomentDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The details screen must be opened for the moment the server lists first, the one just
        // posted.
        assertEquals(newestMoment().getId(), open.getStringExtra("ID_MOMENTS"));

        MomentDetailsActivity details = Robolectric.buildActivity(MomentDetailsActivity.class, open).setup().get();
        TextView title = details.findViewById(R.id.title_moments_detail);
        // The title is filled in asynchronously, so the test polls until it has text.
        Session.waitFor(() -> title.getText().length() > 0);
        assertEquals("Look at this stick", title.getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.moments_detail_layout).getVisibility());
    }

    @Test
    public void detailsOfADeletedMomentShowTheError() throws Exception {
        newUser("g3b");
        // Uses an id that is expected not to exist on the server.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MomentDetailsActivity.class).putExtra("ID_MOMENTS", "999999");
        MomentDetailsActivity details = Robolectric.buildActivity(MomentDetailsActivity.class, open).setup().get();
        Session.waitFor(() -> details.findViewById(R.id.layout_no_internet).getVisibility() == View.VISIBLE);
        // The error dialog is expected to carry the server's message text.
        assertTrue(dialogText().contains("Moment not found."));
        assertEquals(View.GONE, details.findViewById(R.id.moments_detail_layout).getVisibility());
    }

    // ------------------------------------------------------------------ G4

    @Test
    public void likeThenUnlikeAMomentFromItsDetails() throws Exception {
        newUser("g4a");
        String id = postMoment("Like me");
        // The second sign-up comes after the post, so the like comes from an account other than
        // the author's.
        newUser("g4b");
        MomentDetailsActivity details = openDetails(id);
        ImageView like = details.findViewById(R.id.like_moments_detail);

        like.performClick();
        // The label updates on click, before the server confirms; the server value is polled on
        // the next line.
        assertEquals(details.getString(R.string.wall_total_likes, "1"), text(details, R.id.like_count_moments_detail));
        Session.waitFor(() -> "1".equals(moment(id).getThumbs_up_count()));
        // getLiked returns an Integer, so the expected value is boxed to use the object
        // comparison.
        assertEquals(Integer.valueOf(1), moment(id).getLiked());

        // Advances the main looper by 700 ms before the second click, which should take the like
        // back.
        idle(700);
        like.performClick();
        assertEquals(details.getString(R.string.wall_total_likes, "0"), text(details, R.id.like_count_moments_detail));
        Session.waitFor(() -> "0".equals(moment(id).getThumbs_up_count()));
    }

    // ------------------------------------------------------------------ G5

    @Test
    public void commentOnAMomentIsListedAndCounted() throws Exception {
        newUser("g5a");
        String id = postMoment("Comment on me");
        newUser("g5b");
        MomentDetailsActivity details = openDetails(id);
        // Discards earlier launches so the comment screen's intent is the next one returned.
        drainStarted();
        details.findViewById(R.id.comment_moments_detail).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        // The comment screen takes the id under its own extra key, not ID_MOMENTS.
        assertEquals(id, open.getStringExtra("COMMENT_ID_MOMENTS"));

        CommentMomentsActivity comments = Robolectric.buildActivity(CommentMomentsActivity.class, open).setup().get();
        // The empty-comments view shows once the initial load has finished, so typing starts only
        // after that.
        Session.waitFor(() -> comments.findViewById(R.id.no_comment).getVisibility() == View.VISIBLE);
        ((EditText) comments.findViewById(R.id.input_edit_text)).setText("What a good dog");
        ((ImageButton) comments.findViewById(R.id.send_btn)).performClick();
        ListView list = comments.findViewById(R.id.custom_list);
        // The sent comment must appear as the list's only row.
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        assertEquals("What a good dog", commentsOf(id).getData().get(0).getComment());
        // The count is checked on the server as a string and in the shared counter, which
        // resetAppFlags set to 0.
        assertEquals("1", moment(id).getComment_count());
        assertEquals(1, MyApplication.commentCountMoments);
        assertTrue(MyApplication.updateCommentMomentsDetails);
    }

    // ------------------------------------------------------------------ G6

    @Test
    public void deleteMyMomentFromItsDetails() throws Exception {
        newUser("g6");
        String id = postMoment("Delete me later");
        MomentDetailsActivity details = openDetails(id);

        details.findViewById(R.id.option_moments_detail).performClick();
        // Calls the popup's click listener directly with the delete item, as a tap on that item
        // would.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_moment));
        // Confirms the delete in the dialog that follows.
        clickDialogButton(details.getString(R.string.yes));
        Session.waitFor(details::isFinishing);

        assertTrue(MyApplication.updateMoment);
        // After deletion the lookup task is expected to report -1 instead of 1.
        assertEquals(-1, momentResult(id));
    }

    @Test
    public void shareMyPhotoMomentOpensTheShareChooserWithTheWatermarkedPhoto() throws Exception {
        newUser("g6s");
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Filled before postMoment so the posted moment carries this uploaded photo.
        MyApplication.imageNamesPathMoments = new ArrayList<>();
        MyApplication.imageNamesPathMoments.add(upload(photo("share")).getImagePath());
        String id = postMoment("Share me");
        MomentDetailsActivity details = openDetails(id);
        // Clears earlier launches so waitForStarted returns the share chooser.
        drainStarted();

        details.findViewById(R.id.option_moments_detail).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.share_moment));
        // Polls the application's started activities because the chooser may be launched
        // asynchronously.
        Intent chooser = waitForStarted();

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("Share me", send.getStringExtra(Intent.EXTRA_TEXT));
        // The shared file must exist and be non-empty; the test only checks its size, not the
        // watermark.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void shareOfAVideoOnlyMomentIsRefused() throws Exception {
        newUser("g6b");
        MyApplication.videoNamesPathMoments = new ArrayList<>();
        // A video path and no image paths, so the moment has nothing that can be shared as a
        // photo.
        MyApplication.videoNamesPathMoments.add("https://videos.example/walk.mp4");
        String id = postMoment("Video only");
        MomentDetailsActivity details = openDetails(id);

        details.findViewById(R.id.option_moments_detail).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.share_moment));

        assertTrue(dialogText().contains(details.getString(R.string.moment_share_alert_message)));
        // Refusal means no share chooser or any other activity was launched.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ G7

    @Test
    public void createAWallPostWithTwoPhotosEndsInMyPostList() throws Exception {
        newUser("g7");
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PostListActivity posts = Robolectric.buildActivity(PostListActivity.class).setup().get();
        // The empty-state view shows once the user's empty post list has loaded.
        Session.waitFor(() -> posts.findViewById(R.id.no_post).getVisibility() == View.VISIBLE);
        shadowOf(posts).clickMenuItem(R.id.add);
        Intent createIntent = shadowOf(posts).getNextStartedActivity();

        CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class, createIntent).setup().get();
        ((EditText) create.findViewById(R.id.create_post_input)).setText("Our first day at the park");
        create.findViewById(R.id.create_post_next_btn).performClick();
        Intent gridIntent = shadowOf(create).getNextStartedActivity();
        // The text typed on the first screen travels to the grid screen as the POST_TITLE extra.
        assertEquals("Our first day at the park", gridIntent.getStringExtra("POST_TITLE"));

        ImageGridActivity2 grid = Robolectric.buildActivity(ImageGridActivity2.class, gridIntent).setup().get();
        // On this path the grid's submit button is expected to read "post".
        assertEquals(grid.getString(R.string.post), ((TextView) grid.findViewById(R.id.submit_btn)).getText().toString());
        // Each photo goes through the add button, the gallery choice and the crop screen in turn.
        for (String name : new String[]{"park1", "park2"}) {
            idle(700);
            grid.findViewById(R.id.fab_add).performClick();
            clickDialogButton(grid.getString(R.string.choose_gallery));
            pickFromGalleryAndCrop(grid, photo(name));
        }
        idle(700);
        // Clears earlier launches so Launcher.settle sees only what the submit starts.
        drainStarted();
        grid.findViewById(R.id.submit_btn).performClick();
        // Takes the intent the app ends up launching after the submit, which must be the post
        // list.
        Intent listIntent = Launcher.settle(shadowOf(RuntimeEnvironment.getApplication()));
        assertEquals(PostListActivity.class.getName(), listIntent.getComponent().getClassName());
        assertTrue(MyApplication.addedPostToWall);

        PostListActivity mine = Robolectric.buildActivity(PostListActivity.class, listIntent).setup().get();
        RecyclerView list = mine.findViewById(R.id.my_post_list);
        // The new post must be the list's only row, and the empty-state view must be gone.
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, mine.findViewById(R.id.no_post).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    private static String newUser(String tag) throws Exception {
        // nanoTime keeps accounts distinct; the name keeps only its last five digits, so tag "g1"
        // with n = 123456789 gives the name "ghg156789".
        long n = System.nanoTime();
        return Session.signUp("gh" + tag + (n % 100000), "gh." + tag + "." + n + "@example.com", PASSWORD);
    }

    /** Posts a text moment through the app's AddMomentsTask; returns its id. */
    private static String postMoment(String text) throws Exception {
        // The anonymous callback cannot assign a local, so it writes the mode into this array; 0
        // means no answer yet.
        int[] result = {0};
        new AddMomentsTask(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int code, int mode, String message) {
                result[0] = mode;
            }
        }.callApi(text, new ArrayList<>(), 0);
        Session.waitFor(() -> result[0] != 0);
        // A mode of 1 is taken as success throughout these helpers.
        assertEquals(1, result[0]);
        // Cleared after each post so a video path a test set affects only one moment.
        MyApplication.videoNamesPathMoments = null;
        // Relies on the newest moment being the one just posted.
        return newestMoment().getId();
    }

    /** Uploads a picture through the app's ImageMultiUploadTask, as the add screens do. */
    private static com.brametor.android.model.addMyService.ServiceImage upload(File picture) throws Exception {
        com.brametor.android.model.addMyService.ServiceImage[] out = {null};
        int[] result = {0};
        // The task's image field holds the uploaded picture when the callback runs; it is copied
        // out along with the mode.
        new com.brametor.android.task.ImageMultiUploadTask(RuntimeEnvironment.getApplication(), false, 1, 1) {
            @Override
            public void OnApiResult(int code, int mode, String message) {
                out[0] = image;
                result[0] = mode;
            }
        }.callApi(picture.getPath());
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        return out[0];
    }

    private static Intent waitForStarted() throws InterruptedException {
        // Holds the found intent, because each call to getNextStartedActivity removes the intent
        // it returns.
        Intent[] next = {null};
        // The first check stops further polling from consuming another intent once one has been
        // captured.
        Session.waitFor(() -> next[0] != null
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Adds a pet for the current user, with a description built from its name.
     */
    private static void addPet(String name) throws Exception {
        int[] result = {0};
        new AddPetTask(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int code, int mode, String message) {
                result[0] = mode;
            }
        }.callApi(name, name + " likes the sea");
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
    }

    /**
     * Fetches page "1" of all moments and returns its first entry.
     */
    private static MomentInfo newestMoment() throws Exception {
        List<MomentInfo> out = new ArrayList<>();
        int[] result = {0};
        new GetMomentsAllTask(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int statusCode, int r, String message) {
                if (r == 1) out.addAll(getMomentInfos());
                result[0] = r;
            }
        }.callApi("1");
        Session.waitFor(() -> result[0] != 0);
        // Throws IndexOutOfBoundsException if the request failed or the page is empty, since out
        // then stays empty.
        return out.get(0);
    }

    /**
     * Declares no checked exceptions so it can be called inside waitFor conditions, as the like
     * test does.
     */
    private static MomentInfo moment(String id) {
        MomentInfo[] out = {null};
        int[] result = {0};
        new GetMomentIdTask(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int statusCode, int r, String message) {
                out[0] = getMomentInfos();
                result[0] = r;
            }
        }.callApi(id);
        try {
            Session.waitFor(() -> result[0] != 0);
        } catch (InterruptedException e) {
            // The InterruptedException is wrapped in an AssertionError to keep the signature free
            // of checked exceptions.
            throw new AssertionError(e);
        }
        return out[0];
    }

    /**
     * Returns only the task's mode: 1 when the moment is found, -1 is what the delete test expects
     * once it is gone.
     */
    private static int momentResult(String id) throws Exception {
        int[] result = {0};
        new GetMomentIdTask(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int statusCode, int r, String message) {
                result[0] = r;
            }
        }.callApi(id);
        Session.waitFor(() -> result[0] != 0);
        return result[0];
    }

    /**
     * Reads the comments stored on the server for one moment, whatever the screen shows.
     */
    private static ListCommentsMoments commentsOf(String id) throws Exception {
        ListCommentsMoments[] out = {null};
        int[] result = {0};
        new GetMomentsCommentsTask(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int statusCode, int r, String message) {
                out[0] = getListCommentsMoments();
                result[0] = r;
            }
        }.callApi(id);
        Session.waitFor(() -> result[0] != 0);
        return out[0];
    }

    /**
     * Opens the details screen for an id and waits until its content layout is visible; for a
     * missing id it stays hidden and the wait does not succeed.
     */
    private static MomentDetailsActivity openDetails(String id) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MomentDetailsActivity.class).putExtra("ID_MOMENTS", id);
        MomentDetailsActivity details = Robolectric.buildActivity(MomentDetailsActivity.class, open).setup().get();
        Session.waitFor(() -> details.findViewById(R.id.moments_detail_layout).getVisibility() == View.VISIBLE);
        return details;
    }

    /**
     * Finds the moments tab among the home activity's attached fragments.
     */
    private static MomentsTabActivity momentsTab(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MomentsTabActivity) return (MomentsTabActivity) f;
        }
        throw new AssertionError("no moments tab");
    }

    /** The gallery app returns the picked file; the crop screen crops it; the result goes back. */
    private static void pickFromGalleryAndCrop(Activity screen, File picture) {
        // The next launch is expected to be the gallery pick that the chooser dialog started.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answers the pick with a file URI for the picture, as a gallery app would.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Receiving the picked file is expected to start the crop screen for a result.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("crop screen started", crop);
        // The crop screen's class is read from the intent, so any cropping activity the app uses
        // works here.
        Activity cropper = Robolectric.buildActivity(activityClass(crop.intent), crop.intent).setup().get();
        // buttonWithText returns null if there is no "Crop" button, so this call then fails with a
        // NullPointerException.
        buttonWithText(cropper.getWindow().getDecorView(), "Crop").performClick();
        // Hands the cropped result back to the screen that asked for it.
        deliverResult(screen, cropper, crop.intent);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The unchecked cast holds only if the intent names an Activity subclass.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void deliverResult(Activity to, Activity from, Intent request) {
        // The screen must have finished, or its result code and data are not final yet.
        assertTrue(from.isFinishing());
        // Passes the original request intent so Robolectric matches the result to the pending
        // request.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static File photo(String name) throws Exception {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        // Draws a gradient so the JPEG has real content; the mask keeps each value within 24-bit
        // RGB, e.g. x = 1, y = 1 gives 10.
        for (int x = 0; x < 320; x++) for (int y = 0; y < 240; y++) image.setRGB(x, y, (x * 7 + y * 3) & 0xffffff);
        // The nanoTime suffix keeps files from repeated calls with the same name apart.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + System.nanoTime() + ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    private static void writeBytes(File file, int size) throws Exception {
        // Creates the parent folders first, since the video path's folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] b = new byte[size];
            // The byte cast wraps, so the content repeats 0 to 255 for the whole file.
            for (int i = 0; i < size; i++) b[i] = (byte) i;
            out.write(b);
        }
    }

    /**
     * Grants the permissions at application level, before the screens that need them are built.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static void clickDialogButton(String text) {
        // Only the most recently shown dialog is searched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        // Finds the button by its visible label, so a changed string resource changes the match.
        buttonWithText(dialog.getWindow().getDecorView(), text).performClick();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog has been shown.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    private static Button buttonWithText(View view, String text) {
        // Depth-first search that returns the first Button whose text equals the label exactly.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = buttonWithText(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        // Null means no such button, and callers then fail with a NullPointerException.
        return null;
    }

    private static String texts(View view) {
        StringBuilder b = new StringBuilder();
        // Buttons and EditTexts extend TextView, so their text is collected too, each followed by
        // a newline.
        if (view instanceof TextView) b.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition returns null until the list has been laid out, which is
        // why callers run layout first.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static void layout(View v) {
        // Gives exact bounds of 1080 by 4000 pixels, tall enough for every test's rows to be
        // bound.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock so delayed tasks posted by the screens run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    private static void drainStarted() {
        // Empties the application's started-activity queue one intent at a time until none remain.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // discard activities started before the step under test
        }
    }
}
