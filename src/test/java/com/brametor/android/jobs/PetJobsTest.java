/*
 * Drives the pet screens end to end under Robolectric: adding a pet through the questionnaire and
 * photo grid, viewing, editing and deleting it, the pet picker, vaccination records, and likes and
 * comments on the pet wall. Each test signs up a fresh owner in setUp, so its pet list starts
 * empty. Screens are chained by hand: a click queues an intent on the shadow application, next()
 * takes it, build() checks its target and creates that activity, and results go back through
 * receiveResult. Background calls are awaited with Session.waitFor, and setup data is written
 * through the app's own API tasks rather than through the screens.
 */
package com.brametor.android.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brametor.android.Activities.AddPetOrAboutMeActivity;
import com.brametor.android.Activities.AddVaccineActivity;
import com.brametor.android.Activities.CommentActivity;
import com.brametor.android.Activities.ImageGridActivity2;
import com.brametor.android.Activities.ListOfPetsActivity;
import com.brametor.android.Activities.RadioButtonActivity;
import com.brametor.android.Activities.VaccineListActivity;
import com.brametor.android.Activities.WallActivity;
import com.brametor.android.Activities.WallPetActivity;
import com.brametor.android.Activities.WhoLikeWall;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.host.Launcher;
import com.brametor.android.host.PlayServicesDevice;
import com.brametor.android.model.PersonalItemsInfo.Item;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;
import com.brametor.android.task.AddPetTask;
import com.brametor.android.task.GetPetsTask;
import com.brametor.android.task.ImageMultiUploadTask;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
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
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Section C: the owner's pets, their vaccination records, likes and comments on pet posts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class PetJobsTest {

    /**
     * The MyApplication fields are static, so values left by an earlier test in the same process
     * would leak into this one; each flag the pet screens use is put back to its starting value
     * before the app is touched.
     */
    @Before
    public void setUp() throws Exception {
        Launcher.serverUrl();
        MyApplication.imageNames = null;
        MyApplication.activeVaccinated = false;
        MyApplication.ImageAddPet = false;
        MyApplication.fromSignUpLoginPet = false;
        MyApplication.remindersJson = null;
        MyApplication.alreadySaveVaccineList = false;
        MyApplication.fromListPet = false;
        MyApplication.fromUserDetail = false;
        MyApplication.sliderSelection = 0;
        // Granting camera and storage permissions up front lets the photo steps go straight to the
        // gallery instead of stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A nanoTime-based email gives every test a new account, which is why the first test can
        // expect the empty-list view and later ones can count pets exactly.
        Session.signUp("Owner", "owner" + System.nanoTime() + "@example.com", "secret123");
    }

    // ------------------------------------------------------------------ C1

    /** C1: My pets → Add → the pet questionnaire → a photo → the pet is saved and listed. */
    @Test
    public void addPetFromMyPetsWithAPhoto() throws Exception {
        // A listing's photo step done earlier in the session leaves its names in the shared list.
        MyApplication.imageNames = new ArrayList<>(Arrays.asList("listing-photo.jpg"));
        ListOfPetsActivity list = Robolectric.buildActivity(ListOfPetsActivity.class).setup().get();
        // The progress view turning GONE marks the end of the list load; only after that is the
        // empty view's visibility meaningful.
        Session.waitFor(() -> list.findViewById(R.id.pet_list_progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.pet_list_empty).getVisibility());

        list.findViewById(R.id.pet_list_add_btn).performClick();
        AddPetOrAboutMeActivity form = build(AddPetOrAboutMeActivity.class, next());
        fillPetForm(form, "Rex", "Dog");
        // Next with a name and a type must move on to the photo grid; if the form stops instead,
        // for example on a validation error, the class check below fails.
        form.findViewById(R.id.btnNext).performClick();

        Intent photos = next();
        assertEquals(ImageGridActivity2.class.getName(), photos.getComponent().getClassName());
        ImageGridActivity2 grid = build(ImageGridActivity2.class, photos);
        pickPhoto(grid);
        grid.findViewById(R.id.submit_btn).performClick();

        // After submit the app returns to My pets, and the new pet is read from the server through
        // pets() rather than from the list screen.
        Intent after = next();
        assertEquals(ListOfPetsActivity.class.getName(), after.getComponent().getClassName());
        List<Item> pets = pets();
        assertEquals(1, pets.size());
        assertEquals("Rex", pets.get(0).getTitle());
        // The shared imageNames list was seeded with a listing's photo name; exactly one media
        // item means only the photo picked in the grid reached the pet.
        assertEquals(1, pets.get(0).getMediaInfo().size());
        // The pet's description is expected to carry its questionnaire answers, so the chosen type
        // shows up in it.
        assertTrue(pets.get(0).getItemDescription().contains("Dog"));
    }

    /** C1: the questionnaire stops at a missing name and opens nothing. */
    @Test
    public void addPetNeedsAName() throws Exception {
        // READ_ONLY false opens the questionnaire for input, as the add flow does.
        AddPetOrAboutMeActivity form = Robolectric.buildActivity(AddPetOrAboutMeActivity.class,
                new Intent().putExtra("READ_ONLY", false)).setup().get();
        fillPetForm(form, "", "Cat");
        form.findViewById(R.id.btnNext).performClick();
        // pause lets any delayed work from the click run before the checks below.
        pause();

        EditText name = editTexts(form).get(0);
        assertEquals(form.getString(R.string.please_fill_this_field), String.valueOf(name.getError()));
        // getNextStartedActivity returns null here only if Next started nothing, which is the rule
        // under test.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ C2

    /** C2: My pets → the pet's page shows it → Edit → a new name is saved. */
    @Test
    public void viewAndEditPet() throws Exception {
        // The pet is created through the API so the test starts at the list with one saved pet.
        addPetWithPhoto("Bella", "Cat");
        ListOfPetsActivity list = Robolectric.buildActivity(ListOfPetsActivity.class).setup().get();
        View card = petCard(list, 0);
        assertEquals("Bella", ((TextView) card.findViewById(R.id.name)).getText().toString());
        card.findViewById(R.id.card_view).performClick();

        WallPetActivity pet = build(WallPetActivity.class, next());
        // The card becoming visible and the name appearing are awaited separately because the page
        // fills in its data after it is created.
        Session.waitFor(() -> pet.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        Session.waitFor(() -> hasText(pet.getWindow().getDecorView(), "Bella"));
        // hasLine needs an exact match, so this finds the heading row and not an answer that
        // merely contains the word.
        assertTrue(hasLine(pet.getWindow().getDecorView(), "Name"));        // the answer's heading
        assertEquals(View.GONE, pet.findViewById(R.id.pet_photo_caption).getVisibility());   // no "Add photo" on a photo that can't be tapped
        // clickMenuItem returns false when the menu has no such item, so this also checks that
        // Edit is offered.
        assertTrue(shadowOf(pet).clickMenuItem(R.id.edit_btn));

        AddPetOrAboutMeActivity form = build(AddPetOrAboutMeActivity.class, next());
        // The edit form adds its fields after loading, so the first EditText only exists once that
        // load is done.
        Session.waitFor(() -> !editTexts(form).isEmpty());
        assertTrue(hasLine(form.getWindow().getDecorView(), "Type of pet"));
        EditText name = editTexts(form).get(0);
        assertEquals("Bella", name.getText().toString());
        name.setText("Bella Luna");
        form.findViewById(R.id.btnNext).performClick();

        // Saving an edit goes straight back to My pets without passing through the photo grid.
        assertEquals(ListOfPetsActivity.class.getName(), next().getComponent().getClassName());
        List<Item> pets = pets();
        assertEquals(1, pets.size());
        assertEquals("Bella Luna", pets.get(0).getTitle());
        assertTrue(pets.get(0).getItemDescription().contains("Bella Luna"));
        assertEquals(1, pets.get(0).getMediaInfo().size());
        // The edit keeps the one photo, and assertServed fetches it over HTTP to show its address
        // still answers with 200.
        assertServed(pets.get(0).getMediaInfo().get(0).getFilePath());
    }

    /** E1: in the questionnaire's pet picker, a pet ticked and then unticked is not handed back. */
    @Test
    public void questionnairePetPickerDropsAnUntickedPet() throws Exception {
        addPetWithPhoto("Tom", "Cat");
        // FROM_STORY true opens My pets as a picker with checkboxes and a Done button instead of
        // the plain list.
        ListOfPetsActivity list = Robolectric.buildActivity(ListOfPetsActivity.class, new Intent().putExtra("FROM_STORY", true)).setup().get();
        petCard(list, 0).findViewById(R.id.checkbox).performClick();
        // After the first tick the picker's adapter holds exactly one selected pet.
        assertEquals(1, ((com.brametor.android.listAdapter.RViewMyPetLoadMoreAdapter2) ((RecyclerView) list.findViewById(R.id.pet_list_recycler)).getAdapter()).getSelectedItems().size());
        // The clock is moved 1.1 s, longer than pause's 700 ms, so the second tap on the checkbox
        // is handled as a new tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        petCard(list, 0).findViewById(R.id.checkbox).performClick();
        list.findViewById(R.id.pet_list_done_btn).performClick();
        // With nothing left ticked, the answer handed back is the select_all_that_apply
        // placeholder text instead of a pet name.
        assertEquals(list.getString(R.string.select_all_that_apply), shadowOf(list).getResultIntent().getStringExtra("CHECKBOX_ANSWER"));
    }

    /** C2: a long press on a pet in My pets, confirmed, deletes it. */
    @Test
    public void deletePetFromMyPets() throws Exception {
        addPetWithPhoto("Tom", "Cat");
        addPetWithPhoto("Jerry", "Other");
        ListOfPetsActivity list = Robolectric.buildActivity(ListOfPetsActivity.class).setup().get();
        // The name at position 1 is read from the card, since the test does not assume which order
        // the list shows the two pets in.
        View card = petCard(list, 1);
        String name = ((TextView) card.findViewById(R.id.name)).getText().toString();
        card.findViewById(R.id.card_view).performLongClick();
        // The long press opens a confirmation dialog; confirming with Yes sends the delete.
        clickDialogButton(list.getString(R.string.yes));

        Session.waitFor(() -> pets().size() == 1);
        // The remaining pet must be the other one, which rules out the wrong row being deleted.
        assertTrue(!pets().get(0).getTitle().equals(name));
        RecyclerView recycler = list.findViewById(R.id.pet_list_recycler);
        // The adapter count checks that the screen itself dropped the row, not only the server.
        assertEquals(1, recycler.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ C3

    /** C3: a pet's vaccination list → Add a record with its date → Save keeps it on the pet. */
    @Test
    public void addVaccinationRecordToPet() throws Exception {
        int petId = addPetWithPhoto("Rocky", "Dog");
        // EDIT_VACCINE_LIST true opens the list for the given pet in edit mode; PET_ID is the id
        // returned by addPetWithPhoto.
        VaccineListActivity vaccines = Robolectric.buildActivity(VaccineListActivity.class, new Intent()
                .putExtra("PET_ID", petId).putExtra("EDIT_VACCINE_LIST", true)).setup().get();
        Session.waitFor(() -> vaccines.findViewById(R.id.vaccine_list_empty).getVisibility() == View.VISIBLE);

        vaccines.findViewById(R.id.vaccine_list_add_btn).performClick();
        Intent add = next();
        AddVaccineActivity record = build(AddVaccineActivity.class, add);
        ((EditText) record.findViewById(R.id.name_vaccine)).setText("Rabies");
        // Tapping the date field opens a picker dialog; clickDialogText presses whatever TextView
        // in it shows the Done text.
        record.findViewById(R.id.date_vaccine).performClick();
        clickDialogText(R.string.done);
        assertTrue(((EditText) record.findViewById(R.id.date_vaccine)).getText().length() > 0);
        record.findViewById(R.id.add_vaccine_pet).performClick();
        // A valid record finishes the add screen; its result is fed back by hand because
        // activities built separately do not pass results to each other under Robolectric.
        assertTrue(record.isFinishing());
        shadowOf(vaccines).receiveResult(add, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        RecyclerView recycler = vaccines.findViewById(R.id.vaccine_list_recycler);
        assertEquals(1, recycler.getAdapter().getItemCount());

        vaccines.findViewById(R.id.vaccine_list_next_btn).performClick();
        // The next button saves the list and closes the screen; the reminders are then checked on
        // the server's copy of the pet.
        Session.waitFor(vaccines::isFinishing);
        Item pet = pets().get(0);
        assertEquals(1, pet.getReminders().size());
        assertEquals("Rabies", pet.getReminders().get(0).getTitle());
        // The record's date is stored as a timestamp of the form yyyy-MM-dd HH:mm:ss.
        assertTrue(pet.getReminders().get(0).getStartDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    /** C3: a record needs a name and then a date; until then nothing is handed back. */
    @Test
    public void vaccinationRecordNeedsNameAndDate() throws Exception {
        // Built without extras, as a blank record.
        AddVaccineActivity record = Robolectric.buildActivity(AddVaccineActivity.class).setup().get();
        EditText name = record.findViewById(R.id.name_vaccine);
        record.findViewById(R.id.add_vaccine_pet).performClick();
        // With the name empty, Save sets an error on the name field and the screen stays open.
        assertNotNull(name.getError());
        assertTrue(!record.isFinishing());

        name.setText("Distemper");
        // The earlier error is cleared and pause passes the click guard, so any error seen next
        // comes from this second Save.
        name.setError(null);
        pause();
        record.findViewById(R.id.add_vaccine_pet).performClick();
        // With a name but no date, Save still refuses; the test expects that refusal to show as an
        // error on the name field too.
        assertNotNull(name.getError());
        assertTrue(!record.isFinishing());
    }

    // ------------------------------------------------------------------ C4

    /** C4: on the pet wall another user likes a pet's post, sees who likes it and comments on it. */
    @Test
    public void likeAndCommentOnAPetPost() throws Exception {
        // The pet is posted by the owner and then a second account signs up, so the like and
        // comment come from a user other than the owner.
        addPetWithPhoto("Max", "Dog");
        Session.signUp("Friend", "friend" + System.nanoTime() + "@example.com", "secret123");

        WallActivity wall = Robolectric.buildActivity(WallActivity.class).setup().get();
        View row = wallRow(wall, "Max");
        // pause after the like lets the click guard reset before the like count is tapped.
        row.findViewById(R.id.like_btn).performClick();
        pause();
        row.findViewById(R.id.like_count).performClick();
        WhoLikeWall likes = build(WhoLikeWall.class, next());
        // Once the likers list has loaded it must hold exactly the one like just given, by the
        // user named Friend.
        Session.waitFor(() -> likes.findViewById(R.id.who_like_progress).getVisibility() == View.GONE);
        RecyclerView likers = likes.findViewById(R.id.who_like_recycler);
        assertEquals(1, likers.getAdapter().getItemCount());
        Session.waitFor(() -> hasText(likers, "Friend"));

        row.findViewById(R.id.comment_btn).performClick();
        Intent open = next();
        CommentActivity comments = build(CommentActivity.class, open);
        // no_comment visible means the comment list loaded and is empty before the first comment
        // is sent.
        Session.waitFor(() -> comments.findViewById(R.id.no_comment).getVisibility() == View.VISIBLE);
        ((EditText) comments.findViewById(R.id.input_edit_text)).setText("What a good boy!");
        comments.findViewById(R.id.send_btn).performClick();
        // The sent comment must show in the list on the same screen.
        Session.waitFor(() -> hasText(comments.findViewById(R.id.custom_list), "What a good boy!"));

        // Reusing the same intent builds a fresh comment screen, which shows the comment only if
        // it was saved on the server.
        CommentActivity again = build(CommentActivity.class, open);
        Session.waitFor(() -> hasText(again.findViewById(R.id.custom_list), "What a good boy!"));
    }

    /** C4: a long press on one's own comment offers Delete, and a confirmed delete removes it. */
    @Test
    public void deleteOwnComment() throws Exception {
        // Here the owner comments on their own pet, so the comment is their own and can be
        // deleted.
        addPetWithPhoto("Kiwi", "Bird");
        WallActivity wall = Robolectric.buildActivity(WallActivity.class).setup().get();
        wallRow(wall, "Kiwi").findViewById(R.id.comment_btn).performClick();
        Intent open = next();
        CommentActivity comments = build(CommentActivity.class, open);
        Session.waitFor(() -> comments.findViewById(R.id.no_comment).getVisibility() == View.VISIBLE);
        ((EditText) comments.findViewById(R.id.input_edit_text)).setText("Sweet bird");
        comments.findViewById(R.id.send_btn).performClick();
        android.widget.ListView listView = comments.findViewById(R.id.custom_list);
        Session.waitFor(() -> hasText(listView, "Sweet bird"));

        // The ListView's long-click listener is called directly for position 0, the only row,
        // which is the new comment.
        listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(0), 0, 0);
        // The first dialog offers Delete and the second asks for confirmation; each is looked up
        // among the shown dialogs when it is clicked.
        clickDialogButton(comments.getString(R.string.list_swipe_delete));
        clickDialogButton(comments.getString(R.string.yes));
        // Deleting the only comment brings back the empty view.
        Session.waitFor(() -> comments.findViewById(R.id.no_comment).getVisibility() == View.VISIBLE);

        // A fresh screen for the same post shows that the deletion was kept on the server.
        CommentActivity again = build(CommentActivity.class, open);
        Session.waitFor(() -> again.findViewById(R.id.no_comment).getVisibility() == View.VISIBLE);
    }

    // ------------------------------------------------------------------ helpers

    /** Waits for the questionnaire, types the name and picks the type in the radio screen. */
    private void fillPetForm(AddPetOrAboutMeActivity form, String name, String type) throws Exception {
        // Fields are added after the questionnaire loads; the first EditText inside
        // edit_text_layout is the name.
        Session.waitFor(() -> !editTexts(form).isEmpty());
        editTexts(form).get(0).setText(name);
        // The type question is found by its select_one placeholder text, which it shows until an
        // answer is chosen.
        TextView typeRow = textWith(form.findViewById(R.id.edit_text_layout), form.getString(R.string.select_one));
        typeRow.performClick();
        Intent pick = next();
        RadioButtonActivity radio = build(RadioButtonActivity.class, pick);
        // Every radio button whose label equals type is clicked; if none matches, the radio screen
        // does not finish and the assertion below fails.
        for (RadioButton b : views(radio.getWindow().getDecorView(), RadioButton.class)) {
            if (b.getText().toString().equals(type)) {
                b.performClick();
            }
        }
        assertTrue(radio.isFinishing());
        // The radio screen's result is handed to the form by hand, and the form must then show the
        // chosen type in place of the placeholder.
        shadowOf(form).receiveResult(pick, shadowOf(radio).getResultCode(), shadowOf(radio).getResultIntent());
        assertEquals(type, typeRow.getText().toString());
    }

    /** Adds one photo as the user does: + → gallery → the crop screen → crop. */
    private void pickPhoto(ImageGridActivity2 grid) throws Exception {
        grid.findViewById(R.id.fab_add).performClick();
        // The add button opens a chooser dialog; its gallery option must start an
        // ACTION_GET_CONTENT intent.
        clickDialogButton(grid.getString(R.string.choose_gallery));
        Intent gallery = next();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery is answered with RESULT_OK and the file URI of a generated JPEG, after which
        // the grid starts the crop screen.
        shadowOf(grid).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photoFile()));
        Intent cropStart = next();
        CropImageActivity crop = build(CropImageActivity.class, cropStart);
        // The crop screen's button is found by its label, Crop; its result is passed back to the
        // grid the same way as the gallery's.
        for (Button b : views(crop.getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals("Crop")) {
                b.performClick();
            }
        }
        shadowOf(grid).receiveResult(cropStart, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The grid shows the cropped photo once its adapter holds one item, so pickPhoto expects a
        // grid that started empty.
        Session.waitFor(() -> ((RecyclerView) grid.findViewById(R.id.image_recycler_view)).getAdapter().getItemCount() == 1);
    }

    /**
     * Writes a 64×48 single-colour JPEG at quality 90 into the app's cache folder and returns its
     * file URI; nanoTime in the name keeps files from overwriting each other.
     */
    static Uri photoFile() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pet" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** The signed-in user's pets, read back through the app's own GetPetsTask. */
    private static List<Item> pets() {
        try {
            return loadPets();
        } catch (InterruptedException e) {
            // Wraps the interrupt so pets() can be called inside waitFor conditions without a
            // checked exception.
            throw new IllegalStateException(e);
        }
    }

    private static List<Item> loadPets() throws InterruptedException {
        // One-element arrays let the anonymous task write its results back to this method; result
        // stays 0 until the callback runs, so 0 means not yet answered.
        final PersonalItemsInfo_[] got = {null};
        final int[] result = {0};
        new GetPetsTask(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int statusCode, int apiMethod, String errorMsg) {
                // personalItemsInfo is read from the task itself inside the callback.
                got[0] = personalItemsInfo;
                result[0] = apiMethod;
            }
        }.callApi("");
        Session.waitFor(() -> result[0] != 0);
        // An apiMethod of 1 is the success value expected from these tasks; a null item list
        // becomes an empty list.
        assertEquals(1, result[0]);
        return got[0].getItems() == null ? new ArrayList<>() : got[0].getItems();
    }

    /**
     * Setup: a pet with one photo, saved through the app's own tasks as the add-pet screens do
     * (ImageMultiUploadTask, then AddPetTask with the answered questionnaire). Returns its id.
     */
    static int addPetWithPhoto(String name, String type) throws Exception {
        final String[] uploaded = {null};
        final int[] result = {0};
        // The upload reports code 1 on success, and only then is the uploaded file's server name
        // kept.
        new ImageMultiUploadTask(RuntimeEnvironment.getApplication(), false, 1, 1) {
            @Override
            public void OnApiResult(int status, int code, String message) {
                uploaded[0] = code == 1 ? image.getImageName() : null;
                result[0] = code;
            }
        }.callApi(photoFile().getPath());
        Session.waitFor(() -> result[0] != 0);
        assertNotNull("photo upload", uploaded[0]);

        // GetPetsTask is called here for the questionnaire JSON it carries, which is then answered
        // and sent with the new pet.
        final PersonalItemsInfo_[] info = {null};
        result[0] = 0;
        new GetPetsTask(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int statusCode, int apiMethod, String errorMsg) {
                info[0] = personalItemsInfo;
                result[0] = apiMethod;
            }
        }.callApi("");
        Session.waitFor(() -> result[0] != 0);
        // The question array is walked once: the reply of questionId 2 gets the name and the reply
        // of questionId 4 gets the type.
        JSONObject story = new JSONObject(info[0].getQuestionnaire());
        JSONArray questions = story.getJSONArray("question");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            if (q.getInt("questionId") == 2) {
                q.put("reply", name);
            } else if (q.getInt("questionId") == 4) {
                q.put("reply", type);
            }
        }

        // The photo reaches AddPetTask only through the shared imageNames list, which is replaced
        // here so nothing left by an earlier step goes with it.
        MyApplication.imageNames = new ArrayList<>();
        MyApplication.imageNames.add(uploaded[0]);
        // result is reused for each task, so it is reset to 0 before each call to keep the wait
        // from passing on the previous answer.
        result[0] = 0;
        new AddPetTask(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void OnApiResult(int status, int code, String message) {
                result[0] = code;
            }
        }.callApi(name, story.toString());
        Session.waitFor(() -> result[0] != 0);
        assertEquals(1, result[0]);
        // The id is found by matching the title among all pets; with two pets of the same name the
        // first match is returned.
        for (Item pet : pets()) {
            if (pet.getTitle().equals(name)) {
                return pet.getId();
            }
        }
        throw new AssertionError("pet not saved: " + name);
    }

    /** The card of the pet at the position once My pets has loaded. */
    private static View petCard(ListOfPetsActivity list, int position) throws Exception {
        RecyclerView recycler = list.findViewById(R.id.pet_list_recycler);
        // The wait covers both load and layout: findViewHolderForAdapterPosition is null until the
        // row at that position has been bound.
        Session.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > position
                && recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The pet wall's row whose text shows the given title, once the wall has loaded. */
    private static View wallRow(WallActivity wall, String title) throws Exception {
        RecyclerView recycler = wall.findViewById(R.id.wallofpet_recycler_view);
        // Only rows currently attached to the recycler are searched, so a post that is not bound
        // is reported as missing.
        Session.waitFor(() -> recycler.getAdapter() != null && recycler.getChildCount() > 0);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (hasText(recycler.getChildAt(i), title)) {
                return recycler.getChildAt(i);
            }
        }
        throw new AssertionError("no wall post " + title);
    }

    /** The photo's address answers with the image (it is still served). */
    private static void assertServed(String url) throws Exception {
        // A real HTTP request to the stored photo address; the URL is also the failure message, so
        // a wrong address is visible in the report.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        c.disconnect();
    }

    /** Lets the clock move on past the app's double-tap guard (OnSingleClickListener). */
    private static void pause() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
    }

    private static boolean hasLine(View root, String text) {
        // Exact match of the whole text, unlike hasText which accepts a substring.
        for (TextView t : views(root, TextView.class)) if (t.getText().toString().equals(text)) return true;
        return false;
    }

    private static boolean hasText(View root, String text) {
        for (TextView t : views(root, TextView.class)) {
            // contains lets a row match when the text is part of a longer string shown in the same
            // TextView.
            if (t.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void clickDialogText(int stringRes) {
        // Only the latest dialog is searched, and the first TextView whose text equals the string
        // is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = RuntimeEnvironment.getApplication().getString(stringRes);
        for (TextView t : views(dialog.getWindow().getDecorView(), TextView.class)) {
            if (t.getText().toString().equals(text)) {
                t.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        // Checks that the intent targets this class before building it, so a test fails at the
        // step where the app opened a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app starts (waiting for background calls to finish first). */
    private static Intent next() throws Exception {
        // peek leaves the intent in the queue while waiting; get then removes it so the following
        // next() sees the screen after it.
        Session.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Looks only at the most recent dialog, and fails when no dialog has been shown.
        assertNotNull("no dialog shown", dialog);
        for (Button b : views(dialog.getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals(text)) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static List<EditText> editTexts(Activity a) {
        // Limited to the questionnaire container so other inputs on the screen are not counted.
        return views(a.findViewById(R.id.edit_text_layout), EditText.class);
    }

    private static TextView textWith(View root, String text) {
        for (TextView t : views(root, TextView.class)) {
            if (t.getText().toString().equals(text)) {
                return t;
            }
        }
        throw new AssertionError("no text " + text);
    }

    /**
     * Collects, depth first and in layout order, the root and every descendant of the given type.
     */
    private static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <V extends View> void collect(View v, Class<V> type, List<V> out) {
        // The root is tested before its children, so a matching root comes first; a view that is
        // not a ViewGroup ends the recursion.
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
