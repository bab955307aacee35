package com.brametor.android.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.darsh.multipleimageselect.models.Image;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.model.retrieveDealDetail.TempQuestion;
import com.brametor.android.model.retrieveDealDetail.WishDetail;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.StringHelper;
import com.vdurmont.emoji.EmojiParser;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryActivity3 extends AppCompatActivity implements ConstantUtil {

    public boolean isEdit = false;
    public boolean isRequestEdit = false;
    public boolean isError = false;
    public boolean isUpload = false;
    int uploaded = 0;
    ArrayList<String> imageName = new ArrayList<>();
    String reassignValue = null;

    public int CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE;
    ScrollView scroll_region;
    String username;
    DbUtils dbUtils;

    SharedPreferences sharedpreferences;

    String myEmail, mobileNum, subCategory;

    ProgressDialog pd;

    public ServiceInfo serviceInfo;
    private boolean storyFromBiz;
    ArrayList<Image> images;

    HashMap<Integer, EditText> allEds = new HashMap<>();
    HashMap<Integer, EditText> editTextRate = new HashMap<>();
    HashMap<Integer, TextView> allTvLocs = new HashMap<>();
    HashMap<Integer, TextView> radioButtonTextview = new HashMap<>();
    HashMap<Integer, TextView> checkBoxTextView = new HashMap<>();
    ArrayList<Question> questions;
    HashMap<Integer, SwitchCompat> switchList = new HashMap<>();

    /**
     * Validates the answers in question order and stops at the first failing question: that
     * question gets an error, focus and a scroll, and isError is set. Only when nothing failed are
     * the answers copied into the questions, serialized to JSON and sent on. The progress dialog
     * is shown first and is dismissed on a validation error and before opening the phone or email
     * screens.
     */
    private void dataValidation() {
        showProgress();
        // Reset on every run so a failure from an earlier attempt does not block this one.
        isError = false;
        for (int i = 0; i < questions.size(); i++) {

            try {
                if (questions.get(i).getType().equals("radioButtonSelector")) {
                    // Only this type checks getRequired() for null. The other types call equals on
                    // it directly, so a null flag throws and sends the whole pass to the fallback
                    // in the outer catch.
                    if (questions.get(i).getRequired() != null && questions.get(i).getRequired().equals("1")) {
                        try {
                            // An unanswered selector still shows its placeholder text, so finding
                            // R.string.select_one anywhere in the label counts as no answer.
                            if (radioButtonTextview.get(questions.get(i).getQuestionId()).getText().toString().contains(getString(R.string.select_one))) {
                                isError = true;
                                radioButtonTextview.get(questions.get(i).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions.get(i).getQuestionId()).requestFocus();
                                // The anonymous Runnable can only capture an effectively final
                                // value, so the loop index is copied.
                                final int newJ = i;
                                // The scroll is posted rather than run at once, so it happens
                                // after the focus change has been handled on the view's queue. The
                                // new scroll position is then the bottom of the failing view.
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions.get(newJ).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                radioButtonTextview.get(questions.get(i).getQuestionId()).setError(null);
                                radioButtonTextview.get(questions.get(i).getQuestionId()).requestFocus();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            radioButtonTextview.get(questions.get(i).getQuestionId()).setError(null);
                            radioButtonTextview.get(questions.get(i).getQuestionId()).requestFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }


                if (questions.get(i).getType().equals("checkBoxSelector")) {
                    if (questions.get(i).getRequired().equals("1")) {
                        // Same placeholder rule as the radio selector, using
                        // R.string.select_all_that_apply.
                        if (checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString().contains(getString(R.string.select_all_that_apply))) {
                            isError = true;
                            checkBoxTextView.get(questions.get(i).getQuestionId()).setError("Please select an answer");
                            checkBoxTextView.get(questions.get(i).getQuestionId()).requestFocus();
                            final int newJ = i;
                            scroll_region.post(new Runnable() {
                                @Override
                                public void run() {
                                    scroll_region.scrollTo(0, checkBoxTextView.get(questions.get(newJ).getQuestionId()).getBottom());
                                }
                            });

                            break;
                        } else {
                            checkBoxTextView.get(questions.get(i).getQuestionId()).setError(null);
                        }
                    }
                }

                if (questions.get(i).getType().equals("inputBox") || questions.get(i).getType().equals("budget") || questions.get(i).getType().equals("numberBox")) {
                    if (questions.get(i).getRequired().equals("1")) {
                        // For storyFromBiz only an empty field is rejected. A field holding "0"
                        // passes here but fails in the other branch.
                        if (storyFromBiz) {
                            if (allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                allEds.get(questions.get(i).getQuestionId()).setError(getString(R.string.Please_fill_this_field));
                                allEds.get(questions.get(i).getQuestionId()).requestFocus();
                                isError = true;
                                break;
                            } else {
                                try {
                                    // Extra length rule applied to the field stored under key 2,
                                    // whatever question is being checked. CJK text needs at least
                                    // 2 characters, and any other text needs at least 6 pieces
                                    // when split on single spaces.
                                    if (StringHelper.isCJK(allEds.get(2).getText().toString())) {
                                        if (allEds.get(2).getText().toString().length() < 2) {
                                            allEds.get(2).setError("您的说明至少必须为2个字");
                                            allEds.get(2).requestFocus();
                                            isError = true;
                                            break;
                                        }
                                    } else {
                                        // Example: "one two three four five" splits into 5 pieces
                                        // and is rejected. Two spaces in a row produce an empty
                                        // piece that still counts toward the 6.
                                        String word = allEds.get(2).getText().toString();
                                        String[] arr = word.split(" ");
                                        if (arr.length < 6) {
                                            allEds.get(2).setError(getResources().getString(R.string.error_text));
                                            allEds.get(2).requestFocus();
                                            isError = true;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            if (allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                allEds.get(questions.get(i).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                allEds.get(questions.get(i).getQuestionId()).requestFocus();
                                isError = true;
                                break;
                            }else if (allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("0")) {
                                allEds.get(questions.get(i).getQuestionId()).setError(getString(R.string.Please_fill_this_field));
                                allEds.get(questions.get(i).getQuestionId()).requestFocus();
                                isError = true;
                                break;
                            }
                        }

                    }
                }
                // When this rate check fails the loop ends. In every other case, including
                // non-rate questions, the else branch below runs the switch and location handling.
                if (questions.get(i).getType().equals("rate") && questions.get(i).getRequired().equals("1") && editTextRate.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                    editTextRate.get(questions.get(i).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                    editTextRate.get(questions.get(i).getQuestionId()).requestFocus();
                    isError = true;
                    break;
                } else {
                    if (questions.get(i).getType().equals("switch")) {
                        // Switches are never validated. Their state is always written into
                        // MyApplication.stringsStory as "1" or "0", so the copy loop further down
                        // always finds a non-empty answer for them.
                        TempQuestion tempQuestion = new TempQuestion();
                        tempQuestion.setIndex(questions.get(i).getQuestionId());
                        if (switchList.get(questions.get(i).getQuestionId()).isChecked()) {
                            tempQuestion.setContent("1");
                        } else {
                            tempQuestion.setContent("0");
                        }
                        MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempQuestion);
                    }
                    // The type match here ignores case. The fallback pass below compares
                    // "location" exactly.
                    if (questions.get(i).getType().toLowerCase().equals("location")) {
                        // An empty label, or one containing "null" in any case, means no location
                        // was picked. Example: "Null, Null" counts as unset.
                        if (allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().equals("") || allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().toLowerCase().contains("null")) {
                            isError = true;
                            allTvLocs.get(questions.get(i).getQuestionId()).setError("Please select a location");
                            allTvLocs.get(questions.get(i).getQuestionId()).requestFocus();
                            final int newJ = i;
                            scroll_region.post(new Runnable() {
                                @Override
                                public void run() {
                                    scroll_region.scrollTo(0, allTvLocs.get(questions.get(newJ).getQuestionId()).getBottom());
                                }
                            });
                            break;
                        }
                    }
                }

            } catch (Exception ex) {
                // Fallback: check every question again, ignoring the required flags
                for (int j = 0; j < questions.size(); j++) {
                    // Unlike the main pass, this pass does not reject "0" in number fields and
                    // does not apply the word-count rule.
                    if (questions.get(j).getType().equals("radioButtonSelector")) {

                        try {
                            if (radioButtonTextview.get(questions.get(j).getQuestionId()).getText().toString().contains(getString(R.string.select_one))) {
                                isError = true;
                                radioButtonTextview.get(questions.get(j).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions.get(j).getQuestionId()).requestFocus();
                                final int newJ = j;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions.get(newJ).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                radioButtonTextview.get(questions.get(j).getQuestionId()).setError(null);
                                radioButtonTextview.get(questions.get(j).getQuestionId()).requestFocus();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            radioButtonTextview.get(questions.get(j).getQuestionId()).setError(null);
                            radioButtonTextview.get(questions.get(j).getQuestionId()).requestFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (questions.get(j).getType().equals("checkBoxSelector")) {
                        try {
                            if (checkBoxTextView.get(questions.get(j).getQuestionId()).getText().toString().contains(getString(R.string.select_all_that_apply))) {
                                isError = true;
                                checkBoxTextView.get(questions.get(j).getQuestionId()).setError("Please select an answer");
                                checkBoxTextView.get(questions.get(j).getQuestionId()).requestFocus();
                                final int newJ = j;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, checkBoxTextView.get(questions.get(newJ).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                checkBoxTextView.get(questions.get(j).getQuestionId()).setError(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            checkBoxTextView.get(questions.get(j).getQuestionId()).setError(null);
                        }
                    } else if (questions.get(j).getType().equals("inputBox") || questions.get(j).getType().equals("budget") || questions.get(j).getType().equals("numberBox")) {
                        if (allEds.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                            allEds.get(questions.get(j).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                            allEds.get(questions.get(j).getQuestionId()).requestFocus();
                            isError = true;
                            break;
                        }
                    } else if (questions.get(j).getType().equals("rate")) {
                        if (editTextRate.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                            editTextRate.get(questions.get(j).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                            editTextRate.get(questions.get(j).getQuestionId()).requestFocus();
                            isError = true;
                            break;
                        }
                    } else if (questions.get(j).getType().equals("switch")) {
                        TempQuestion tempQuestion = new TempQuestion();
                        tempQuestion.setIndex(questions.get(j).getQuestionId());
                        if (switchList.get(questions.get(j).getQuestionId()).isChecked()) {
                            tempQuestion.setContent("1");
                        } else {
                            tempQuestion.setContent("0");
                        }
                        MyApplication.stringsStory.put(questions.get(j).getQuestionId(), tempQuestion);
                    } else if (questions.get(j).getType().equals("location")) {
                        if (allTvLocs.get(questions.get(j).getQuestionId()).getText().toString().equals("") || allTvLocs.get(questions.get(j).getQuestionId()).getText().toString().toLowerCase().contains("null")) {
                            isError = true;
                            allTvLocs.get(questions.get(j).getQuestionId()).setError("Please select a location");
                            allTvLocs.get(questions.get(j).getQuestionId()).requestFocus();
                            final int newJ = j;
                            scroll_region.post(new Runnable() {
                                @Override
                                public void run() {
                                    scroll_region.scrollTo(0, allTvLocs.get(questions.get(newJ).getQuestionId()).getBottom());
                                }
                            });
                            break;
                        }
                    }
                }
                // Ends the outer loop after the fallback, whether or not it found an error. The
                // breaks inside the fallback only leave the inner loop, so the main pass never
                // resumes.
                break;
            }
        }


        if (isError) {
            dismissProgressDialog();
        } else {
            for (int i = 0; i < questions.size(); i++) {
                // Labels and image uploads carry no typed answer, so their reply is left as it
                // was.
                if (!questions.get(i).getType().equals("label") && !questions.get(i).getType().equals("imageUpload")) {
                    if (MyApplication.stringsStory.get(questions.get(i).getQuestionId()) != null) {
                        if (MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent() != null) {
                            // A missing or empty stored answer leaves the question's existing
                            // reply untouched. It does not clear it.
                            if (!MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent().equals("")) {
                                // Emojis are stripped from every reply before it is serialized.
                                questions.get(i).setReply(EmojiParser.removeAllEmojis(MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent()));
                                if (MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getSelectedIndex() != null) {
                                    questions.get(i).setSelectedIndex(MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getSelectedIndex());
                                }
                                if (questions.get(i).getType().equals("rate")) {
                                    // Rate answers carry the preferred currency from DbUtils next
                                    // to the amount.
                                    questions.get(i).setReplyCurrency(dbUtils.getPreferredCurrency());
                                }
                            }
                        }
                    }
                }
            }

            WishDetail wishDetail = new WishDetail();
            wishDetail.setQuestion(questions);

            // The wish detail is serialized and then parsed again, so location objects can be
            // added to single question entries as plain JSON.
            String alreadyJSON = JsonUtil.toJson(wishDetail);

            // Only the "question" array is copied into this object. If serialization yields null
            // or an empty string, or parsing throws, saveJson holds just an empty JSON object.
            JSONObject jsonObject = new JSONObject();
            if (alreadyJSON != null) {
                if (!alreadyJSON.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(alreadyJSON);
                        JSONArray jsonQuestion = jsonObj.getJSONArray("question");
                        for (int i = 0; i < jsonQuestion.length(); i++) {
                            String objType = jsonQuestion.getJSONObject(i).getString("type");

                            if (objType.equals("location")) {
                                if (MyApplication.location != null) {
                                    JSONObject jsonLoc = new JSONObject();
                                    jsonLoc.put("latitude", MyApplication.locationLatLong.get("latitude"));
                                    jsonLoc.put("longitude", MyApplication.locationLatLong.get("longitude"));
                                    jsonLoc.put("state", MyApplication.location.get("state"));
                                    jsonLoc.put("city", MyApplication.location.get("city"));
                                    jsonLoc.put("country", MyApplication.location.get("country"));
                                    // Location data comes from the app-wide MyApplication maps,
                                    // not from the question reply. Nothing is added when the map
                                    // is null.
                                    jsonQuestion.getJSONObject(i).put("location", jsonLoc);
                                }
                            } else if (objType.equals("location_to")) {
                                if (MyApplication.location_to != null) {
                                    JSONObject jsonLoc = new JSONObject();
                                    jsonLoc.put("latitude", MyApplication.location_toLatLong.get("latitude"));
                                    jsonLoc.put("longitude", MyApplication.location_toLatLong.get("longitude"));
                                    jsonLoc.put("state", MyApplication.location_to.get("state"));
                                    jsonLoc.put("city", MyApplication.location_to.get("city"));
                                    jsonLoc.put("country", MyApplication.location_to.get("country"));
                                    // A "location_to" question also stores its object under the
                                    // key "location", with the values from the location_to maps.
                                    jsonQuestion.getJSONObject(i).put("location", jsonLoc);
                                }
                            }
                        }
                        jsonObject.put("question", jsonQuestion);
                        Log.e("alreadyJSON2", jsonQuestion.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            String saveJson = jsonObject.toString();


            // Stored app-wide before any branch, so the create-listing path below can fall back to
            // it.
            MyApplication.saveJsonStory = saveJson;
            // Upload progress restarts for every submission: the first image is index 0, and its
            // 1-based number is passed as uploaded + 1.
            uploaded = 0;
            imageName.clear();
            if (storyFromBiz) {
                if (isEdit) {
                    editTask(saveJson);
                } else {

                    try {
                        if (saveJson != null && serviceInfo != null) {

                            serviceInfo.setUserServiceDescriptionJson(saveJson);
                            // The same JSON is written under both keys in the
                            // SAVE_JSON_CREATE_LISTING preferences before nextPage() is called.
                            sharedpreferences = getSharedPreferences("SAVE_JSON_CREATE_LISTING", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpreferences.edit();


                            editor.putString("SAVE_JSON", saveJson);
                            editor.putString("SAVE_SERVICE_DESCRIPTION", saveJson);
                            editor.apply();
                        } else if (MyApplication.saveJsonStory.equals("") || (MyApplication.saveJsonStory != null && serviceInfo != null)) {
                            serviceInfo.setUserServiceDescriptionJson(MyApplication.saveJsonStory);
                            String serviceJson = MyApplication.saveJsonStory;
                            if (serviceJson != null) {
                                sharedpreferences = getSharedPreferences("SAVE_JSON_CREATE_LISTING", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString("SAVE_JSON", serviceJson);
                                editor.putString("SAVE_SERVICE_DESCRIPTION", serviceJson);
                                editor.apply();
                            }
                        }

                        nextPage();
                    } catch (Exception psbEx) {
                        psbEx.printStackTrace();
                    }

                }
            } else {

                final DbUtils dbutils = new DbUtils();

                // Set before the contact checks and cleared only when both a phone number and an
                // email are present. It therefore stays true whenever this method leaves for
                // AddPhoneActivity or AddEmailActivity.
                MyApplication.checkEmailPhoneForRequest = true;


                // The stored number counts as missing when it is null, empty or the literal text
                // "null". Numbers shorter than 5 characters are treated the same way in the next
                // branch.
                if (dbutils.getMobileNum() == null || dbutils.getMobileNum().equals("") || dbutils.getMobileNum().equals("null")) {
                    dismissProgressDialog();
                    Intent myintent = new Intent(getApplicationContext(), AddPhoneActivity.class);
                    myintent.putExtra("USERNAME", username);
                    // When the local subCategory is empty, the app-wide request sub-category is
                    // passed instead.
                    if (!subCategory.equals("")) {
                        myintent.putExtra("SUB_CATEGORY", subCategory);
                    } else {
                        myintent.putExtra("SUB_CATEGORY", MyApplication.requestSubCategory);
                    }
                    MyApplication.addPhoneMobile = true;
                    startActivityForResult(myintent, CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE);

                } else if (dbutils.getMobileNum().length() < 5) {
                    dismissProgressDialog();
                    Intent myintent = new Intent(getApplicationContext(), AddPhoneActivity.class);
                    MyApplication.addPhoneMobile = true;
                    myintent.putExtra("USERNAME", username);
                    if (!subCategory.equals("")) {
                        myintent.putExtra("SUB_CATEGORY", subCategory);
                    } else {
                        myintent.putExtra("SUB_CATEGORY", MyApplication.requestSubCategory);
                    }
                    startActivityForResult(myintent, CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE);
                } else if (!mobileNum.equals("") && mobileNum.length() >= 5 || !MyApplication.mobileNum.equals("") && MyApplication.mobileNum.length() >= 5) {
                    // The email screen opens only when both the local and the app-wide email are
                    // empty. Otherwise the stored email is checked again just below.
                    if (myEmail.equals("") && MyApplication.myEmail.equals("")) {
                        dismissProgressDialog();

                        Intent intent = new Intent(getApplicationContext(), AddEmailActivity.class);
                        startActivityForResult(intent, CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE);
                    } else {
                        //Skip the AddPhoneActivity
                        if (dbutils.getEmail() == null || dbutils.getEmail().equals("")) {
                            dismissProgressDialog();
                            startActivityForResult(new Intent(getApplicationContext(), AddEmailActivity.class), CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE);
                        } else {
                            MyApplication.checkEmailPhoneForRequest = false;
                            // isUpload skips the image upload and sends the request directly.
                            if (isUpload) {
                                if (storyFromBiz) {
                                    if (isEdit) {
                                        editTask(saveJson);
                                    } else {
                                        if (saveJson != null) {
                                            serviceInfo.setUserServiceDescriptionJson(saveJson);
                                        } else if (MyApplication.saveJsonStory.equals("") || MyApplication.saveJsonStory != null) {
                                            serviceInfo.setUserServiceDescriptionJson(MyApplication.saveJsonStory);
                                        }

                                        nextPage();
                                    }
                                } else {
                                    if (isRequestEdit) {
                                        editRequest(saveJson);
                                    } else {
                                        // reassignValue is "0" when showPopUpOnlythis is set and
                                        // "1" otherwise, and it is sent with
                                        // sendRequestWithAssignAllowed. A plain sendRequest clears
                                        // it to null.
                                        if (MyApplication.OnlyThis || MyApplication.BookAgain) {
                                            if (MyApplication.showPopUpOnlythis) {
                                                reassignValue = "0";
                                                // A progress dialog is created only if none exists
                                                // yet, so a second one is not stacked over the one
                                                // from the start of this method.
                                                if (pd == null) {
                                                    showProgress();
                                                }
                                                sendRequestWithAssignAllowed(saveJson);

                                            } else {
                                                reassignValue = "1";
                                                if (pd == null) {
                                                    showProgress();
                                                }
                                                sendRequestWithAssignAllowed(saveJson);
                                            }

                                        } else {
                                            reassignValue = null;
                                            sendRequest(saveJson);
                                        }
                                    }

                                }
                            } else {
                                // With images pending, the request is not sent here. upload() is
                                // called with the first image and the JSON.
                                if (images != null && images.size() != 0) {
                                    upload(images.get(uploaded), uploaded + 1, saveJson);
                                } else {
                                    if (isRequestEdit) {
                                        editRequest(saveJson);
                                    } else {
                                        if (MyApplication.OnlyThis || MyApplication.BookAgain) {

                                            if (MyApplication.showPopUpOnlythis) {
                                                reassignValue = "0";
                                                if (pd == null) {
                                                    showProgress();
                                                }
                                                sendRequestWithAssignAllowed(saveJson);

                                            } else {
                                                reassignValue = "1";
                                                if (pd == null) {
                                                    showProgress();
                                                }
                                                sendRequestWithAssignAllowed(saveJson);
                                            }

                                        } else {
                                            reassignValue = null;
                                            sendRequest(saveJson);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    dismissProgressDialog();

                    Intent myintent = new Intent(getApplicationContext(), AddPhoneActivity.class);
                    MyApplication.addPhoneMobile = true;
                    myintent.putExtra("USERNAME", username);
                    if (!subCategory.equals("")) {
                        myintent.putExtra("SUB_CATEGORY", subCategory);
                    } else {
                        myintent.putExtra("SUB_CATEGORY", MyApplication.requestSubCategory);
                    }
                    startActivityForResult(myintent, CHECK_EMAIL_AND_PASSWORD_REQUEST_CODE);
                }

            }

        }
    }
}
