package com.brametor.android.Activities;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.models.Image;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.controller.Controller;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.model.retrieveDealDetail.Question2;
import com.brametor.android.model.retrieveDealDetail.TempQuestion;
import com.brametor.android.model.retrieveDealDetail.WishDetail;
import com.brametor.android.model.retrieveDealDetail.WishDetail2;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.JsonUtil;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Form screen whose answers are saved in MyApplication.stringsStory, keyed by question index. Rows
 * are found through the maps below, keyed by question id.
 */
public class StoryActivity3 extends AppCompatActivity implements ConstantUtil {

    /**
     * Views are keyed by question id. A second row for the same question uses the id plus 100.
     */
    HashMap<Integer, EditText> allEds = new HashMap<Integer, EditText>();
    HashMap<Integer, TextView> allTvLocs = new HashMap<Integer, TextView>();
    HashMap<Integer, TextView> radioButtonTextview = new HashMap<Integer, TextView>();
    HashMap<Integer, TextView> checkBoxTextView = new HashMap<Integer, TextView>();
    HashMap<Integer, TextView> personalTextView = new HashMap<Integer, TextView>();
    LinearLayout linear_layout;
    MyApplication globV;
    private File compressedImage;

    private boolean usingLocationSitter, LocationMakeRequest;

    /**
     * These request codes are instance fields, while the image codes 2000 and 1 are literals. Each
     * must stay distinct for the dispatch in onActivityResult.
     */
    public int RADIO_REQUEST_CODE;
    public int PERSONAL_REQUEST_CODE;
    public int CHECKBOX_REQUEST_CODE;
    public int LOCATION_REQUEST_CODE;
    public int CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE;

    private Drawable warning_icon;

    /**
     * These ids name the row whose picker was launched. They must be set before the picker starts,
     * since the result is written back to that row.
     */
    public int radioBtnId;
    public int checkBoxId;
    public int personalId;

    ArrayList<Image> images;
    ArrayList<Question> questionsMyPets = null;
    ArrayList<Question2> questionsMyPets2 = null;
    ArrayList<Integer> indexes;

    private boolean usingLocationSitterFavorite;

    HashMap<String, String> addr, addrSelected;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // With multiple selection the picked images come as ClipData; a single pick
                // arrives through getData().
                if (requestCode == 2000) {

                    try {

                        ArrayList<Uri> returnValue = null;
                        if (data.getClipData() != null) {
                            ClipData clipData = data.getClipData();
                            if (clipData != null) {
                                returnValue = new ArrayList<>();
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    returnValue.add(clipData.getItemAt(i).getUri());
                                }
                            }

                            if (returnValue.size() != 0) {
                                for (int i = 0; i < returnValue.size(); i++) {
                                    // The current time in milliseconds serves as both the file
                                    // name and the image id.
                                    Long tsLong = System.currentTimeMillis();
                                    String name = tsLong.toString();

                                    //filePath
                                    Uri filePath = returnValue.get(i);

                                    Bitmap photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), filePath);

                                    File finalFile = CameraHelper.getFile(photoBitmap, name, this);

                                    try {
                                        // The width is capped at 1080 pixels before the image is
                                        // added. An IOException here is only printed.
                                        compressedImage = new Compressor(this)
                                                .setMaxWidth(1080)
                                                .compressToFile(finalFile);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    // Logs the compressed size in readable form.
                                    Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImage.length()));

                                    Uri uri = Uri.fromFile(compressedImage);
                                    Image i1 = new Image(tsLong, name, uri.getPath(), true);
                                    // The list is created on first use and results are appended,
                                    // never replaced.
                                    if (images == null) {
                                        images = new ArrayList<>();
                                    }
                                    images.add(i1);
                                    // updateImage gets the whole list after each addition, so the
                                    // view refreshes once per picked image.
                                    updateImage(images);
                                }
                            }
                        } else {
                            try {
                                Long tsLong = System.currentTimeMillis();
                                String name = tsLong.toString();

                                //filePath
                                Uri filePath = data.getData();

                                // Same steps as the multi-pick loop, for a single image.
                                Bitmap photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), filePath);

                                File finalFile = CameraHelper.getFile(photoBitmap, name, this);

                                try {
                                    compressedImage = new Compressor(this)
                                            .setMaxWidth(1080)
                                            .compressToFile(finalFile);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImage.length()));

                                Uri uri = Uri.fromFile(compressedImage);
                                Image i1 = new Image(tsLong, name, uri.getPath(), true);
                                if (images == null) {
                                    images = new ArrayList<>();
                                }
                                images.add(i1);
                                updateImage(images);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure while loading, saving or compressing the single
                                // image ends here with a message.
                                Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception e) {
                        // Failures in the multi-pick path are printed only, with no message to the
                        // user.
                        e.printStackTrace();
                    }

                } else if (requestCode == RADIO_REQUEST_CODE) {
                    try {
                        String answer = data.getStringExtra("RADIO_BTN_ANSWER");
                        // Defaults to -1 when the position extra is absent. It is saved as a
                        // one-element array so it has the same shape as checkbox answers.
                        int selectedBtnIndex = data.getIntExtra("RADIO_BTN_ANSWER_POS", -1);
                        Log.e("checkSelectedIndex", "yeah selected " + selectedBtnIndex);
                        ArrayList<Integer> selectedBtnsIndex = new ArrayList<>();
                        selectedBtnsIndex.add(selectedBtnIndex);
                        int[] selectedIndex = new int[selectedBtnsIndex.size()];
                        // An answer that still holds the placeholder counts as unanswered. The row
                        // gets the warning icon and the stored answer is left as it was.
                        if (!answer.contains(getString(R.string.select_one))) {

                            radioButtonTextview.get(radioBtnId).setCompoundDrawables(null, null, null, null);
                            radioButtonTextview.get(radioBtnId).setText(answer);
                            TempQuestion wrappersTempQuestion = new TempQuestion();
                            wrappersTempQuestion.setIndex(radioBtnId);
                            for (int i = 0; i < selectedBtnsIndex.size(); i++) {
                                selectedIndex[i] = selectedBtnsIndex.get(i);
                            }
                            wrappersTempQuestion.setSelectedIndex(selectedIndex);

                            wrappersTempQuestion.setContent(answer);
                            // put replaces any earlier answer for the same question.
                            MyApplication.stringsStory.put(radioBtnId, wrappersTempQuestion);
                        } else {
                            radioButtonTextview.get(radioBtnId).setCompoundDrawables(warning_icon, null, null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (requestCode == CHECKBOX_REQUEST_CODE) {
                    try {
                        String answer = data.getStringExtra("CHECKBOX_ANSWER");
                        ArrayList<Integer> selectedIndexes = data.getIntegerArrayListExtra("SELECTED_INDEX");
                        int[] selectedIndex = new int[selectedIndexes.size()];
                        // The placeholder is compared as literal English text, not as a string
                        // resource.
                        if (!answer.contains("Select All That Apply")) {

                            checkBoxTextView.get(checkBoxId).setCompoundDrawables(null, null, null, null);
                            checkBoxTextView.get(checkBoxId).setText(answer);
                            TempQuestion wrappersTempQuestion = new TempQuestion();
                            wrappersTempQuestion.setIndex(checkBoxId);

                            for (int i = 0; i < selectedIndexes.size(); i++) {
                                selectedIndex[i] = selectedIndexes.get(i);
                            }
                            wrappersTempQuestion.setSelectedIndex(selectedIndex);

                            wrappersTempQuestion.setContent(answer);
                            MyApplication.stringsStory.put(checkBoxId, wrappersTempQuestion);
                        } else {
                            checkBoxTextView.get(checkBoxId).setCompoundDrawables(warning_icon, null, null, null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == PERSONAL_REQUEST_CODE) {
                    try {
                        String answer = data.getStringExtra("CHECKBOX_ANSWER");
                        ArrayList<Integer> selectedIndexes = data.getIntegerArrayListExtra("SELECTED_INDEX");
                        // The returned index list is kept in a field beyond this call.
                        indexes = data.getIntegerArrayListExtra("INDEX");
                        ArrayList<String> myPets = data.getStringArrayListExtra("STORYMYPETS");
                        int[] selectedIndex = new int[indexes.size()];
                        // Same placeholder rule as the checkbox branch: unanswered keeps the old
                        // answer and shows the warning icon.
                        if (!answer.contains("Select All That Apply")) {

                            personalTextView.get(personalId).setCompoundDrawables(null, null, null, null);
                            personalTextView.get(personalId).setText(answer);
                            TempQuestion wrappersTempQuestion = new TempQuestion();
                            wrappersTempQuestion.setIndex(personalId);

                            for (int i = 0; i < selectedIndexes.size(); i++) {
                                selectedIndex[i] = selectedIndexes.get(i);
                            }
                            wrappersTempQuestion.setSelectedIndex(selectedIndex);

                            wrappersTempQuestion.setContent(answer);
                            MyApplication.stringsStory.put(personalId, wrappersTempQuestion);


                            // Picking pets also fills the pet-count row. It is keyed 2, or 102
                            // when no row is keyed 2, and is made non-clickable so the count only
                            // changes through pet selection. For example, three selected pets give
                            // the text "3", stored under the same key in stringsStory.
                            if (radioButtonTextview.get(2) != null) {
                                radioButtonTextview.get(2).setClickable(false);
                                radioButtonTextview.get(2).setText("" + selectedIndexes.size());

                                TempQuestion wrappersTempQuestionNum = new TempQuestion();
                                wrappersTempQuestionNum.setIndex(2);
                                wrappersTempQuestionNum.setContent(radioButtonTextview.get(2).getText().toString());
                                MyApplication.stringsStory.put(2, wrappersTempQuestionNum);
                            } else {
                                radioButtonTextview.get(102).setClickable(false);
                                radioButtonTextview.get(102).setText("" + selectedIndexes.size());

                                TempQuestion wrappersTempQuestionNum = new TempQuestion();
                                wrappersTempQuestionNum.setIndex(102);
                                wrappersTempQuestionNum.setContent(radioButtonTextview.get(102).getText().toString());
                                MyApplication.stringsStory.put(102, wrappersTempQuestionNum);
                            }


                            //load pets question
                            int[] selectedPets = new int[myPets.size()];
                            // These wordings are shared by every pet in the loop below. Each pet's
                            // reply is appended through Controller.resultShow and the whole text
                            // is rewritten to the field each time, so the field ends up listing
                            // all pets.
                            String wordingText = "";
                            String wordingCat = "";
                            String wordingDog = "";
                            // Every pet's JSON is parsed and its answers are merged into the
                            // shared wordings.
                            for (String petJson : myPets) {
                                //for every pet we reloop all the edit texts and answers
                                try {
                                    if (myPets != null) {
                                        Log.e("MYPETSSTORY", petJson);
                                    }

                                    // Each pet JSON is tried in the WishDetail2 format first, then
                                    // in the WishDetail format. The lists are fields, so they keep
                                    // their value from one pet to the next.
                                    WishDetail2 expenseReports1 = JsonUtil.toModel(petJson, WishDetail2.class);
                                    questionsMyPets2 = expenseReports1.getQuestion2();

                                } catch (Exception e) {
                                    try {
                                        WishDetail expenseReports2 = JsonUtil.toModel(petJson, WishDetail.class);
                                        questionsMyPets = expenseReports2.getQuestion();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();

                                        Snackbar snackbar = Snackbar.make(linear_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT);
                                    }
                                }

                                // Only question ids 6, 4 and 8 are copied. Id 6 feeds the edit
                                // text, and ids 4 and 8 feed checkbox rows, each with its own
                                // running wording.
                                try {
                                    if (questionsMyPets2 != null) {
                                        for (int i = 0; i < questionsMyPets2.size(); i++) {

                                            if (questionsMyPets2.get(i).getQuestionId() == 6) {

                                                //load for my pet question
                                                if (allEds.get(questionsMyPets2.get(i).getQuestionId()) != null) {
                                                    wordingText = Controller.resultShow(wordingText, questionsMyPets2.get(i).getReply().trim());
                                                    Controller.setTheEditText(wordingText, allEds, questionsMyPets2.get(i).getQuestionId());
                                                } else {
                                                    wordingText = Controller.resultShow(wordingText, questionsMyPets2.get(i).getReply().trim());
                                                    Controller.setTheEditText100(wordingText, allEds, questionsMyPets2.get(i).getQuestionId() + 100);
                                                }
                                            } else if (questionsMyPets2.get(i).getQuestionId() == 8 || questionsMyPets2.get(i).getQuestionId() == 4) {

                                                //load for my pet question
                                                if (checkBoxTextView.get(questionsMyPets2.get(i).getQuestionId()) != null) {
                                                    //if and only if there is a place for us to show
                                                    if (questionsMyPets2.get(i).getQuestionId() == 4) {
                                                        wordingDog = Controller.resultShow(wordingDog, questionsMyPets2.get(i).getReply().trim());
                                                        Controller.setTheCheckBoxText(wordingDog, checkBoxTextView, questionsMyPets2.get(i).getQuestionId());
                                                    } else {
                                                        wordingCat = Controller.resultShow(wordingCat, questionsMyPets2.get(i).getReply().trim());
                                                        Controller.setTheCheckBoxText(wordingCat, checkBoxTextView, questionsMyPets2.get(i).getQuestionId());
                                                    }

                                                } else {

                                                    //if there is no place to add again we will append it inside but use id +100
                                                    if (questionsMyPets2.get(i).getQuestionId() == 4) {
                                                        wordingDog = Controller.resultShow(wordingDog, questionsMyPets2.get(i).getReply().trim());
                                                        Controller.setTheCheckBoxText100(wordingDog, checkBoxTextView, questionsMyPets2.get(i).getQuestionId() + 100);
                                                    } else {
                                                        wordingCat = Controller.resultShow(wordingCat, questionsMyPets2.get(i).getReply().trim());
                                                        Controller.setTheCheckBoxText100(wordingCat, checkBoxTextView, questionsMyPets2.get(i).getQuestionId() + 100);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // No parsed question list for this pet; the user is told
                                        // and the next pet is tried.
                                        Toast.makeText(this, getResources().getString(R.string.something_wrong_text), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // fall back to the older question format
                                    try {
                                        // Reached only when the loop above throws, for example
                                        // when getReply() returns null and trim() is called on it.
                                        if (questionsMyPets != null) {
                                            for (int i = 0; i < questionsMyPets.size(); i++) {

                                                if (questionsMyPets.get(i).getQuestionId() == 6) {

                                                    //load for my pet question
                                                    if (allEds.get(questionsMyPets.get(i).getQuestionId()) != null) {
                                                        wordingText = Controller.resultShow(wordingText, questionsMyPets.get(i).getReply().trim());
                                                        Controller.setTheEditText(wordingText, allEds, questionsMyPets.get(i).getQuestionId());
                                                    } else {
                                                        wordingText = Controller.resultShow(wordingText, questionsMyPets.get(i).getReply().trim());
                                                        Controller.setTheEditText100(wordingText, allEds, questionsMyPets.get(i).getQuestionId() + 100);
                                                    }
                                                } else if (questionsMyPets.get(i).getQuestionId() == 8 || questionsMyPets.get(i).getQuestionId() == 4) {

                                                    //load for my pet question
                                                    if (checkBoxTextView.get(questionsMyPets.get(i).getQuestionId()) != null) {
                                                        //if and only if there is a place for us to show
                                                        if (questionsMyPets.get(i).getQuestionId() == 4) {
                                                            wordingDog = Controller.resultShow(wordingDog, questionsMyPets.get(i).getReply().trim());
                                                            Controller.setTheCheckBoxText(wordingDog, checkBoxTextView, questionsMyPets.get(i).getQuestionId());
                                                        } else {
                                                            wordingCat = Controller.resultShow(wordingCat, questionsMyPets.get(i).getReply().trim());
                                                            Controller.setTheCheckBoxText(wordingCat, checkBoxTextView, questionsMyPets.get(i).getQuestionId());
                                                        }
                                                    } else {
                                                        //if there is no place to add again we will append it inside but use id +100
                                                        if (questionsMyPets.get(i).getQuestionId() == 4) {
                                                            wordingDog = Controller.resultShow(wordingDog, questionsMyPets.get(i).getReply().trim());
                                                            Controller.setTheCheckBoxText100(wordingDog, checkBoxTextView, questionsMyPets.get(i).getQuestionId() + 100);
                                                        } else {
                                                            wordingCat = Controller.resultShow(wordingCat, questionsMyPets.get(i).getReply().trim());
                                                            Controller.setTheCheckBoxText100(wordingCat, checkBoxTextView, questionsMyPets.get(i).getQuestionId() + 100);
                                                        }
                                                    }
                                                }

                                            }

                                        } else {
                                            Toast.makeText(this, getResources().getString(R.string.something_wrong_text), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        Toast.makeText(this, getResources().getString(R.string.something_wrong_text), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        } else {
                            personalTextView.get(personalId).setCompoundDrawables(warning_icon, null, null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 1) {

                    try {
                        Long tsLong = System.currentTimeMillis();
                        String name = tsLong.toString();
                        // Request 1 takes the returned path as is, with no copy or compression.
                        Image im1 = new Image(tsLong, name, data.getData().getPath(), true);
                        if (images == null) {
                            images = new ArrayList<>();
                        }
                        images.add(im1);
                        updateImage(images);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                    }


                } else if (requestCode == LOCATION_REQUEST_CODE) {
                    //identify the result and the return number
                    try {
                        // The chosen point arrives as the "latlng" extra; pos names the location
                        // row.
                        LatLng ll = (LatLng) data.getExtras().get("latlng");
                        int pos = 0;
                        // Value "1" fills locationLatLong and location, value "2" fills
                        // location_toLatLong and location_to. Each map is built fresh, and only
                        // state, city and country are copied from the address.
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            globV.setMyTempPreviousLocation(ll);
                            Log.e("positionLocation", ll.latitude + " && " + ll.longitude);

                            HashMap<String, String> addrcopy = new HashMap<String, String>();
                            if (data.getSerializableExtra("PARSING_GEOCODE_ADDRESS") != null) {
                                addrcopy = (HashMap<String, String>) data.getSerializableExtra("PARSING_GEOCODE_ADDRESS");

                                MyApplication.locationLatLong = new HashMap<>();
                                MyApplication.locationLatLong.put("latitude", ll.latitude);
                                MyApplication.locationLatLong.put("longitude", ll.longitude);
                                MyApplication.location = new HashMap<>();
                                MyApplication.location.put("state", addrcopy.get("state"));
                                MyApplication.location.put("city", addrcopy.get("city"));
                                MyApplication.location.put("country", addrcopy.get("country"));


                                Log.e("positionLocation", ll.latitude + " && " + ll.longitude + " && " + addrcopy.get("latitude") + " , " + addrcopy.get("longitude"));
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {
                            HashMap<String, String> addrcopy = new HashMap<String, String>();
                            if (data.getSerializableExtra("PARSING_GEOCODE_ADDRESS") != null) {
                                addrcopy = (HashMap<String, String>) data.getSerializableExtra("PARSING_GEOCODE_ADDRESS");

                                MyApplication.location_toLatLong = new HashMap<>();
                                MyApplication.location_toLatLong.put("latitude", ll.latitude);
                                MyApplication.location_toLatLong.put("longitude", ll.longitude);
                                MyApplication.location_to = new HashMap<>();
                                MyApplication.location_to.put("state", addrcopy.get("state"));
                                MyApplication.location_to.put("city", addrcopy.get("city"));
                                MyApplication.location_to.put("country", addrcopy.get("country"));


                                Log.e("positionLocation_to", ll.latitude + " && " + ll.longitude + " && " + addrcopy.get("latitude") + " , " + addrcopy.get("longitude"));
                            }
                        }

                        // pos defaults to 0 when the extra is absent.
                        pos = data.getIntExtra("pos", 0);

                        // A new request is flagged when there is no earlier address, or when lat
                        // or lng differ as strings. The same point written with different
                        // formatting therefore counts as a change.
                        if (data.getSerializableExtra("PARSING_GEOCODE_ADDRESS") != null) {
                            try {
                                addrSelected = (HashMap<String, String>) data.getSerializableExtra("PARSING_GEOCODE_ADDRESS");
                                if (addr != null) {
                                    if (!addr.get("lng").equals(addrSelected.get("lng")) || !addr.get("lat").equals(addrSelected.get("lat"))) {
                                        //lets proceed on do the request
                                        LocationMakeRequest = true;
                                    } else {
                                        LocationMakeRequest = false;
                                    }
                                } else {
                                    LocationMakeRequest = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (MyApplication.positionSelectLocation.equals("1")) {

                            // Display priority: the address set on MyApplication, then
                            // full_address if non-empty, then MyApplication.myAddress. The stored
                            // answer below follows the same order so the text and the saved
                            // content match.
                            if (MyApplication.setMyAddressSelect != null) {
                                allTvLocs.get(pos).setText(MyApplication.setMyAddressSelect);
                            } else {
                                if (!addrSelected.get("full_address").equals(""))
                                    allTvLocs.get(pos).setText(addrSelected.get("full_address"));
                                else
                                    allTvLocs.get(pos).setText(MyApplication.myAddress);
                            }

                        } else if (MyApplication.positionSelectLocation.equals("2")) {
                            if (MyApplication.setMyAddressSelect2 != null) {
                                allTvLocs.get(pos).setText(MyApplication.setMyAddressSelect2);
                            } else {
                                if (!addrSelected.get("full_address").equals(""))
                                    allTvLocs.get(pos).setText(addrSelected.get("full_address"));
                                else
                                    allTvLocs.get(pos).setText(MyApplication.myAddress);
                            }
                        }


                        // The location answer is stored under the row position, so it replaces any
                        // earlier answer for that row.
                        TempQuestion wrappersTemp = new TempQuestion();
                        wrappersTemp.setIndex(pos);
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            if (MyApplication.setMyAddressSelect != null) {
                                wrappersTemp.setContent(MyApplication.setMyAddressSelect);
                            } else {
                                if (!addrSelected.get("full_address").equals(""))
                                    wrappersTemp.setContent(addrSelected.get("full_address"));
                                else
                                    wrappersTemp.setContent(MyApplication.myAddress);
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {
                            if (MyApplication.setMyAddressSelect2 != null) {
                                wrappersTemp.setContent(MyApplication.setMyAddressSelect2);
                            } else {
                                if (!addrSelected.get("full_address").equals(""))
                                    wrappersTemp.setContent(addrSelected.get("full_address"));
                                else
                                    wrappersTemp.setContent(MyApplication.myAddress);
                            }
                        }

                        MyApplication.stringsStory.put(pos, wrappersTemp);


                        // A favorite-based selection clears its flag and returns at once. In the
                        // other case only the sitter flag is cleared and the method carries on.
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            if (usingLocationSitterFavorite == true) {
                                usingLocationSitterFavorite = false;
                                return;
                            }
                            if (usingLocationSitter == true) {
                                usingLocationSitter = false;
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {

                        }
                    } catch (Exception e) {
                        // Any failure in the location branch shows a message and retries through
                        // ReloadFromParsingError with the same latlng and pos.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Failed to get location. Please try again", Toast.LENGTH_LONG).show();
                        new ReloadFromParsingError(StoryActivity3.this, (LatLng) data.getExtras().get("latlng"), data.getIntExtra("pos", 0)).execute();
                    }

                } else if (requestCode == CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE) {
                    // Validation runs again once the email and password check returns.
                    dataValidation();
                }
            }
        }
    }

}
