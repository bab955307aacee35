package com.brametor.android.Activities;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.models.Image;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.GetPet.Item;
import com.brametor.android.model.PersonalItemsInfo.MediaInfo;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;
import com.brametor.android.model.retrieveDealDetail.Question2;
import com.brametor.android.model.retrieveDealDetail.TempQuestion;
import com.brametor.android.model.retrieveDealDetail.TempQuestion2;
import com.brametor.android.task.GetPetsTask;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen for adding or viewing a pet or about-me entry. Answers go into MyApplication.stringsStory
 * (TempQuestion) or stringsStory2 (TempQuestion2), keyed by question id. Picked photos collect in
 * images and are pushed to updateImage.
 */
public class AddPetOrAboutMeActivity extends AppCompatActivity implements ConstantUtil,
        DatePickerDialog.OnDateChangedListener {
    public SimpleDraweeView addPetPhoto;
    private TextView comment_count;
    private File compressedImage;
    MyApplication globV;
    ArrayList<Image> images;
    Item item;
    Item itemGetPet;
    LinearLayout linear_layout;
    ArrayList<String> myImageNames;
    String myJson;
    Drawable originalEditText;
    PersonalItemsInfo_ personalItemsInfo_;
    private int petId;
    public String previousSelected;
    ArrayList<Question2> questions2;
    ShareDialog shareDialog;
    TextView tv_dateTime;
    TextView tv_location;
    private Drawable warning_icon;
    /**
     * These maps are keyed by question id. Picker results find their view here through radioBtnId,
     * checkBoxId or locationId, so the view must be registered under that id before the picker
     * opens.
     */
    HashMap<Integer, EditText> allEds = new HashMap<>();
    HashMap<Integer, TextView> allTvLocs = new HashMap<>();
    HashMap<Integer, TextView> radioButtonTextview = new HashMap<>();
    HashMap<Integer, TextView> checkBoxTextView = new HashMap<>();
    /**
     * Chooses the answer store: true writes TempQuestion into stringsStory, false writes
     * TempQuestion2 into stringsStory2.
     */
    public boolean usingQuestion1 = false;
    Handler mHandler = new Handler();
    /**
     * Posted from onResume only when no previous location is known.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            gettingCurrentLocation(tv_location);
        }
    };
    public int RADIO_REQUEST_CODE;
    public int CHECKBOX_REQUEST_CODE;
    public int CROP_PIC_REQUEST_CODE;
    public int RADIO_REQUEST_BREED;
    /**
     * Id of the question whose picker is open. onActivityResult reads these ids, so they must be
     * set before the matching startActivityForResult.
     */
    public int radioBtnId;
    public int checkBoxId;
    public int locationId;
    public int petInfoId;
    /**
     * Positions in questions2 for the location and date questions. They are only read while
     * tv_location or tv_dateTime is non-null.
     */
    int locationPos;
    int datePos;
    private boolean isReadOnly;
    public String Reminders;
    int PLACE_AUTOCOMPLETE_REQUEST_CODE;

    /**
     * Always returns true, so every menu event counts as handled. Unmatched ids fall through to
     * onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.delete_btn:
                deleteDialog(AddPetOrAboutMeActivity.this, "Delete Pet", "Are sure you want to delete?", petId);
                break;
            case R.id.edit_btn:
                // Clearing the layout before init2 rebuilds the form keeps the old question views
                // from staying alongside the new ones.
                isReadOnly = false;
                linear_layout.removeAllViews();
                init2();
                break;

            case R.id.report_wall:

                // globV is fetched from the application context if it is still null. Any exception
                // here, including a null itemGetPet, is only printed.
                try {
                    if (globV != null) {
                        PopUpMsg.customeReport(AddPetOrAboutMeActivity.this, getResources().getString(R.string.report), getResources().getString(R.string.report_alert_message), itemGetPet.getUserInfo().getId(), itemGetPet.getId(), true, "wall", globV);
                    } else {
                        globV = (MyApplication) getApplicationContext();
                        PopUpMsg.customeReport(AddPetOrAboutMeActivity.this, getResources().getString(R.string.report), getResources().getString(R.string.report_alert_message), itemGetPet.getUserInfo().getId(), itemGetPet.getId(), true, "wall", globV);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.share_wall:
                // Needs itemGetPet set and at least one media entry. The first entry's file path
                // becomes the shared image.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote(itemGetPet.getTitle() + "\n" + "Please checkout my wall")
                        .setImageUrl(Uri.parse(itemGetPet.getMediaInfo().get(0).getFilePath()))
                        .setContentUrl(Uri.parse("https://share.example/app"))
                        .build();

                shareDialog.show(content);
                break;
            case R.id.skip_btn:
                // The flag is cleared before HomeActivity starts, so it applies once. Otherwise
                // this acts as a plain back press.
                if (MyApplication.toAddPetActivity) {
                    MyApplication.toAddPetActivity = false;
                    MyApplication.finishGifView = true;
                    startActivity(new Intent(AddPetOrAboutMeActivity.this, HomeActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                } else onBackPressed();
                break;
            default:
                onBackPressed();
        }
        return true;
    }


    //==============================================================================================

    @Override
    protected void onResume() {
        super.onResume();

        // A latitude of exactly 0 counts as no previous location, so the location is looked up
        // again.
        if (null != tv_location) {
            if (globV.getMyPreviousLocation().latitude != 0) {
                Log.e(getClass().getSimpleName(), "Previous location found");
                setAddrText(globV.getMyPreviousLocation(), tv_location);
            } else {
                Log.e(getClass().getSimpleName(), "Previous location not found");
                mHandler.post(mRunnable);
            }

            // Handler.post runs the lookup only after onResume returns. The text stored here is
            // whatever tv_location shows now.
            TempQuestion2 tempQuestion2 = new TempQuestion2();
            tempQuestion2.setIndex(questions2.get(locationPos).getQuestionId());
            tempQuestion2.setContent(tv_location.getText().toString());
            MyApplication.stringsStory2.put(questions2.get(locationPos).getQuestionId(), tempQuestion2);
        }

        // The date text is re-stored on every resume, so stringsStory2 matches the screen.
        if (null != tv_dateTime) {
            TempQuestion2 tempQuestion2 = new TempQuestion2();
            tempQuestion2.setIndex(questions2.get(datePos).getQuestionId());
            tempQuestion2.setContent(tv_dateTime.getText().toString());
            MyApplication.stringsStory2.put(questions2.get(datePos).getQuestionId(), tempQuestion2);
        }

        // The flag is consumed once. Reminders then takes the JSON saved by the vaccine list.
        if (MyApplication.alreadySaveVaccineList) {
            MyApplication.alreadySaveVaccineList = false;

            try {
                Reminders = MyApplication.remindersJson;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Consumed once. Pending comments are added to the parsed total, e.g. "3" plus
        // commentCount 2 gives "5". parseInt throws if the total isn't numeric.
        if (MyApplication.updateCommentWall) {
            MyApplication.updateCommentWall = false;
            if (MyApplication.commentCount != 0) {
                if (item != null) {

                    int existingTotalComments = Integer.parseInt(item.getTotalComments()) + MyApplication.commentCount;
                    item.setTotalComments("" + existingTotalComments);
                    comment_count.setText(String.format(getString(R.string.wall_comment_count), item.getTotalComments()));
                }
            }


            // This runs after the addition, so a reset wins: the total and the shared counter both
            // become 0.
            if (MyApplication.resetCommentCount) {
                MyApplication.resetCommentCount = false;
                if (item != null) {
                    item.setTotalComments("0");
                    comment_count.setText(String.format(getString(R.string.wall_comment_count), item.getTotalComments()));
                    MyApplication.commentCount = 0;
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {

            // A multi-select pick arrives as ClipData and a single pick as getData. Each image is
            // saved through CameraHelper, compressed, appended to images and shown at once.
            if (requestCode == 2000) {
                try {
                    if (null != data.getClipData()) {
                        // Failures while handling several picked images are only logged
                        try {
                            ClipData mClipData = data.getClipData();
                            if (mClipData != null) {
                                ArrayList<Uri> mArrayUri = new ArrayList<>();
                                for (int i = 0; i < mClipData.getItemCount(); i++) {

                                    ClipData.Item item = mClipData.getItemAt(i);
                                    Uri uri = item.getUri();
                                    mArrayUri.add(uri);

                                }

                                if (mArrayUri.size() != 0) {
                                    for (int i = 0; i < mArrayUri.size(); i++) {

                                        Long tsLong = System.currentTimeMillis();
                                        String nameIndividualAsLong = tsLong.toString();

                                        File photoFile = CameraHelper.getFile(MediaStore.Images.Media.getBitmap(getContentResolver(), mArrayUri.get(i)), nameIndividualAsLong, AddPetOrAboutMeActivity.this);
                                        try {
                                            // Output width is capped at 1080 px.
                                            compressedImage = new Compressor(AddPetOrAboutMeActivity.this).setMaxWidth(1080).compressToFile(photoFile);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        Log.e("checkSizeImage", ImageUtils.getReadableFileSize((compressedImage.length())));

                                        Uri uri = Uri.fromFile(compressedImage);
                                        Image image = new Image(tsLong, nameIndividualAsLong, uri.getPath(), true);

                                        // Created lazily, so images picked in separate results add
                                        // up.
                                        if (images == null) {
                                            images = new ArrayList<>();
                                        }
                                        images.add(image);
                                        updateImage(images);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        Long tsLong = System.currentTimeMillis();
                        String nameIndividualAsLong = tsLong.toString();
                        File photoFile = CameraHelper.getFile(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()), nameIndividualAsLong, AddPetOrAboutMeActivity.this);
                        try {
                            compressedImage = new Compressor(AddPetOrAboutMeActivity.this).setMaxWidth(1080).compressToFile(photoFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.e("checkSizeImage", ImageUtils.getReadableFileSize((compressedImage.length())));

                        Uri uri = Uri.fromFile(compressedImage);
                        Image image = new Image(tsLong, nameIndividualAsLong, uri.getPath(), true);

                        if (images == null) {
                            images = new ArrayList<>();
                        }
                        images.add(image);
                        updateImage(images);
                    }


                } catch (Exception e) {
                    // The toast has its own try so that a failure while showing it is only
                    // printed.
                    try {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }

            // When finished cropping image
            else if (requestCode == CROP_PIC_REQUEST_CODE) {
                // doCrop sets return-data, so the cropped bitmap comes back in the "data" extra.
                Bundle extras = data.getExtras();
                Bitmap thePic = extras.getParcelable("data");
                addPetPhoto.setImageBitmap(thePic);

                Uri uri = ImageProcessingUtil.getImageUri(AddPetOrAboutMeActivity.this, thePic);

                // Cleared so that the cropped picture is the only image. Its name is the current
                // millis plus ".jpg".
                if (images.size() != 0) {
                    images.clear();
                }

                Long tsLong = System.currentTimeMillis();
                String nameImg = tsLong.toString() + ".jpg";
                Image image1 = new Image(tsLong, nameImg, uri.getPath(), true);
                images.add(image1);
                // The preview is set from the bitmap first, then from the saved image's path.
                addPetPhoto.setImageURI(Uri.fromFile(new File(images.get(0).path)));
                updateImage(images);
            } else if (requestCode == RADIO_REQUEST_CODE) {

                try {
                    // The position defaults to 0 when the extra is absent.
                    String radio_ans = data.getStringExtra("RADIO_BTN_ANSWER");
                    petInfoId = data.getIntExtra("RADIO_BTN_ANSWER_POS", 0);
                    Log.e("YeahClick", "Click Input Dependent " + petInfoId);


                    // An answer containing "Select One" means nothing was picked. The warning icon
                    // is shown and no answer is stored.
                    if (!radio_ans.contains("Select One")) {
                        radioButtonTextview.get(radioBtnId).setCompoundDrawables(
                                null, null, null, null);
                        radioButtonTextview.get(radioBtnId).setText(radio_ans);

                        if (usingQuestion1) {
                            TempQuestion tempQuestion = new TempQuestion();
                            tempQuestion.setIndex(radioBtnId);
                            tempQuestion.setContent(radio_ans);
                            MyApplication.stringsStory.put(radioBtnId, tempQuestion);
                        } else {
                            TempQuestion2 tempQuestion2 = new TempQuestion2();
                            tempQuestion2.setIndex(radioBtnId);
                            tempQuestion2.setContent(radio_ans);
                            // Only the TempQuestion2 store records the picked position.
                            tempQuestion2.setSelectedIndex(String.valueOf(petInfoId));
                            MyApplication.stringsStory2.put(radioBtnId, tempQuestion2);
                        }


                    } else {
                        radioButtonTextview.get(radioBtnId).setCompoundDrawables(
                                warning_icon, null, null, null);
                    }

                } catch (NullPointerException e) {
                    Log.e("NULLException", "" + e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CHECKBOX_REQUEST_CODE) {
                try {
                    String checkbox_answer = data.getStringExtra("CHECKBOX_ANSWER");
                    ArrayList<Integer> selectedIndexes = data.getIntegerArrayListExtra("SELECTED_INDEX");

                    // The array has one slot per selected index. An empty selection gives an empty
                    // array.
                    int[] dataIndex = new int[selectedIndexes.size()];
                    // The select_all_that_apply placeholder marks an empty choice.
                    if (!checkbox_answer.contains(getString(R.string.select_all_that_apply))) {
                        checkBoxTextView.get(checkBoxId).setCompoundDrawables(
                                null, null, null, null);
                        checkBoxTextView.get(checkBoxId).setText(checkbox_answer);

                        if (usingQuestion1) {
                            TempQuestion tempQuestion = new TempQuestion();
                            tempQuestion.setIndex(checkBoxId);
                            for (int i = 0; i < selectedIndexes.size(); i++) {
                                dataIndex[i] = selectedIndexes.get(i);
                            }
                            tempQuestion.setSelectedIndex(dataIndex);
                            tempQuestion.setContent(checkbox_answer);
                            MyApplication.stringsStory.put(checkBoxId, tempQuestion);
                        } else {
                            TempQuestion2 tempQuestion = new TempQuestion2();
                            tempQuestion.setIndex(checkBoxId);
                            for (int i = 0; i < selectedIndexes.size(); i++) {
                                dataIndex[i] = selectedIndexes.get(i);
                            }
                            tempQuestion.setSelectedIndex(dataIndex.toString());
                            tempQuestion.setContent(checkbox_answer);
                            MyApplication.stringsStory2.put(checkBoxId, tempQuestion);
                        }

                    } else {
                        checkBoxTextView.get(checkBoxId).setCompoundDrawables(
                                warning_icon, null, null, null);
                        // An entry with empty content is still stored, so it replaces any earlier
                        // answer for this question.
                        if (usingQuestion1) {
                            TempQuestion tempQuestion = new TempQuestion();
                            tempQuestion.setIndex(checkBoxId);
                            for (int i = 0; i < selectedIndexes.size(); i++) {
                                dataIndex[i] = selectedIndexes.get(i);
                            }
                            tempQuestion.setSelectedIndex(dataIndex);
                            tempQuestion.setContent("");
                            MyApplication.stringsStory.put(checkBoxId, tempQuestion);
                        } else {
                            TempQuestion2 tempQuestion = new TempQuestion2();
                            tempQuestion.setIndex(checkBoxId);
                            for (int i = 0; i < selectedIndexes.size(); i++) {
                                dataIndex[i] = selectedIndexes.get(i);
                            }
                            tempQuestion.setSelectedIndex(dataIndex.toString());
                            tempQuestion.setContent("");
                            MyApplication.stringsStory2.put(checkBoxId, tempQuestion);
                        }

                    }


                } catch (NullPointerException e) {
                    Log.e("NULLException", "" + e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Location picked with the place autocomplete picker
            else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
                // The place name is shown and stored under locationId.
                Place place = PlaceAutocomplete.getPlace(AddPetOrAboutMeActivity.this, data);
                allTvLocs.get(locationId).setText(place.getName().toString());
                if (usingQuestion1) {
                    TempQuestion tempQuestion = new TempQuestion();
                    tempQuestion.setIndex(locationId);
                    tempQuestion.setContent(place.getName().toString());
                    MyApplication.stringsStory.put(locationId, tempQuestion);
                } else {
                    TempQuestion2 tempQuestion = new TempQuestion2();
                    tempQuestion.setIndex(locationId);
                    tempQuestion.setContent(place.getName().toString());
                    MyApplication.stringsStory2.put(locationId, tempQuestion);
                }

            } else if (requestCode == 1) {
                try {
                    Long tsLong = System.currentTimeMillis();
                    String nameImg = tsLong.toString() + ".jpg";
                    Image image1 = new Image(tsLong, nameImg, data.getData().getPath(), true);
                    images = new ArrayList<>();
                    images.add(image1);
                    addPetPhoto.setImageURI(Uri.fromFile(new File(images.get(0).path)));
                    updateImage(images);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            else if (requestCode == 4) {

                if (MyApplication.commentCount != 0) {
                    if (item != null) {
                        int existingTotalComments = Integer.parseInt(item.getTotalComments()) + MyApplication.commentCount;
                        item.setTotalComments("" + existingTotalComments);
                        comment_count.setText(String.format(getString(R.string.wall_comment_count), item.getTotalComments()));
                    }
                }


                if (MyApplication.resetCommentCount) {
                    MyApplication.resetCommentCount = false;
                    if (item != null) {
                        item.setTotalComments("0");
                        comment_count.setText(String.format(getString(R.string.wall_comment_count), item.getTotalComments()));
                        MyApplication.commentCount = 0;
                    }
                }
            } else if (requestCode == 5) {
                // Passes RESULT_OK up to the caller and closes this screen.
                setResult(RESULT_OK, new Intent());
                finish();
            } else if (requestCode == 6) {
                // Reloads the pet and its images from the server.
                loadImages();
            } else if (requestCode == RADIO_REQUEST_BREED) {
                try {
                    String radio_ans = data.getStringExtra("SELECTED_PET_TYPE");
                    String radioAnswerId = data.getStringExtra("SELECTED_PET_TYPE_ID"); //ID
                    // The breed id is kept in previousSelected, even when the placeholder text
                    // comes back.
                    previousSelected = radioAnswerId;

                    // The prompt text means no breed was chosen. Only the warning icon is set
                    // then.
                    if (!radio_ans.contains("What is the breed of your pet e.g. Husky, Persian")) {
                        radioButtonTextview.get(radioBtnId).setCompoundDrawables(
                                null, null, null, null);
                        radioButtonTextview.get(radioBtnId).setText(radio_ans);

                        //update breed edit text
                        allEds.get(radioBtnId).setText(radio_ans);
                        Log.e("checkInputBox", "enable input");
                        allEds.get(radioBtnId).setEnabled(true);
                        allEds.get(radioBtnId).setFocusableInTouchMode(true);
                        allEds.get(radioBtnId).setBackground(originalEditText);
                        allEds.get(radioBtnId).setTextColor(getResources().getColor(R.color.black));
                        String edTblValue = allEds.get(radioBtnId).getText().toString().trim();

                        TempQuestion2 tempQuestion = new TempQuestion2();
                        tempQuestion.setIndex(radioBtnId);
                        // The stored content is the trimmed field text, and the breed id is stored
                        // as the selected index.
                        tempQuestion.setContent(edTblValue);
                        tempQuestion.setSelectedIndex(radioAnswerId);
                        Log.e("YeahClick", "result for breed " + radio_ans + " " + radioAnswerId);
                        MyApplication.stringsStory2.put(radioBtnId, tempQuestion);
                        Log.e("YeahClick", String.valueOf(MyApplication.stringsStory2));
                    } else {
                        radioButtonTextview.get(radioBtnId).setCompoundDrawables(
                                warning_icon, null, null, null);
                    }

                } catch (NullPointerException e) {
                    Log.e("NULLException", "" + e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches pets and looks only at the first item. Nothing is rebuilt unless its id equals
     * petId. get(0) needs at least one item.
     */
    private void loadImages() {
        new GetPetsTask(AddPetOrAboutMeActivity.this, false) {

            @Override
            public void OnApiResult(int flag, int status, String msg) {
                // Status 1 is success. A null msg falls back to the generic network-problem text.
                if (status == 1) {
                    personalItemsInfo_ = personalItemsInfo;

                    if (petId == personalItemsInfo_.getItems().get(0).getId()) {
                        myJson = personalItemsInfo_.getItems().get(0).getItemDescription();
                        ArrayList<MediaInfo> mediaInfo = personalItemsInfo_.getItems().get(0).getMediaInfo();

                        myImageNames = new ArrayList<>();

                        // Collects one file path per media entry, in server order, for initImages.
                        for (int i = 0; i < mediaInfo.size(); i++) {
                            myImageNames.add(mediaInfo.get(i).getFilePath());
                        }
                        //get data for images and questions

                        initImages(myImageNames, myJson);

                    }
                } else if (msg == null) {
                    PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, AddPetOrAboutMeActivity.this.getString(R.string.alert), AddPetOrAboutMeActivity.this.getString(R.string.network_problem));
                } else {
                    PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, AddPetOrAboutMeActivity.this.getString(R.string.alert), msg);
                }

            }
        }.callApi("");
    }


    //==============================================================================================

    private void doCrop(Uri uri) {

        try {
            // Uses the implicit CROP action. A device with no handler raises
            // ActivityNotFoundException, which shows a toast instead.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(uri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 0);
            cropIntent.putExtra("aspectY", 0);
            // Asks for a 200 x 200 output, returned inline because return-data is true.
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 200);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, CROP_PIC_REQUEST_CODE);
        } catch (ActivityNotFoundException anfe) {
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(AddPetOrAboutMeActivity.this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

}
