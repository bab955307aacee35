package com.brametor.android.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.aboutme.AboutMeInfo;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.model.retrieveDealDetail.TempQuestion;
import com.brametor.android.model.retrieveDealDetail.WishDetail;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.HideKeyBoard;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.StringHelper;
import com.vdurmont.emoji.EmojiParser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddPetOrAboutMeActivity extends AppCompatActivity implements ConstantUtil, DatePickerDialog.OnDateChangedListener {

    TextView tv;

    SimpleDraweeView img;

    EditText ed, rate_ed;
    HashMap<Integer, EditText> allEds = new HashMap<>();
    TextView tv_rb, tv_cb, tv_dateTime, tv_location, rate_tv, tv_switch;
    public Button btnNext;
    List<TextView> allTvs = new ArrayList<TextView>();
    HashMap<Integer, TextView> allTvLocs = new HashMap<>();
    public SimpleDraweeView addPetPhoto;
    CheckBox cb;
    private boolean storyFromBiz;

    public boolean isEdit = false;
    public boolean isError = false;
    ArrayList<Question> questions;
    HashMap<Integer, String> checkboxAnswer;
    HashMap<Integer, SwitchCompat> switchList = new HashMap<>();
    LinearLayout linear_layout;
    LinearLayout inner_image_layout;
    SwitchCompat switch1;

    HashMap<Integer, TextView> radioButtonTextview = new HashMap<>();
    HashMap<Integer, TextView> checkBoxTextView = new HashMap<>();
    HashMap<Integer, EditText> editTextRate = new HashMap<>();

    public int RADIO_REQUEST_CODE, CHECKBOX_REQUEST_CODE;
    public int radioBtnId, checkBoxId, locationId;

    LinearLayout.LayoutParams params, params1, params2, params3, params4, params5, paramsEditText, paramsHint;
    Handler mHandlerInit = new Handler();
    int datePos, radioPos, checkboxPos;
    MyApplication globV;
    private boolean isReadOnly, isAboutMe;
    private AboutMeInfo aboutMeInfo;

    private Drawable locationImg;

    private ScrollView scroll_region;
    DbUtils dbUtils;

    ArrayList<String> myImageNames;
    private int petId;

    int uploaded = 0;
    ArrayList<String> imageName = new ArrayList<>();

    public String Reminders;
    Runnable mRunnableInit = new Runnable() {
        @Override
        public void run() {

            // Posted through mHandlerInit; usingQuestion1 picks which builder lays out the form.
            if (usingQuestion1) {
                init1();
            } else {
                init2();
            }
        }
    };

    private void init1() {
        if (!isReadOnly) {
            addPetPhoto.setClickable(true);
            addPetPhoto.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    selectImage();
                }
            });
        }

        ArrayList<String> radioAnswerList = new ArrayList<>();
        checkboxAnswer = new HashMap<>();

        params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        // Margins set through LayoutParams are raw pixels, not dp.
        params.setMargins(20, 10, 20, 50);

        params1 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        params1.setMargins(20, 10, 20, 10);

        params2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params2.setMargins(20, 10, 20, 10);

        // A fixed 100 x 100 pixel box.
        params3 = new LinearLayout.LayoutParams(
                100,
                100
        );
        params3.setMargins(50, 30, 50, 30);

        params4 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        // Weight 1 lets the switch label take the free width and pushes the switch to the right
        // end of the row.
        params4.weight = 1.0f;
        params4.setMargins(10, 10, 10, 10);

        params5 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params5.setMargins(10, 10, 10, 10);
        params5.gravity = Gravity.CENTER_VERTICAL;

        paramsEditText = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        paramsEditText.setMargins(20, 10, 20, 0);

        paramsHint = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        paramsHint.setMargins(20, 0, 20, 50);

        // Builds one view per question, in list order. Answers are mirrored into
        // MyApplication.stringsStory, keyed by question id, and the save step reads them back from
        // there, not from the views.
        for (int i = 0; i < questions.size(); i++) {

            TempQuestion tempQuestion = null;
            switch (questions.get(i).getType()) {
                case "label":
                    tv = new TextView(this);
                    allTvs.add(tv);
                    tv.setText(questions.get(i).getContent());
                    if (isEdit || isReadOnly) {
                        tv.setText(questions.get(i).getListingDisplay());
                    }
                    tv.setLayoutParams(params1);
                    tv.setTextSize(20);
                    tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    tv.setPadding(10, 10, 10, 10);
                    tv.setBackgroundColor(getResources().getColor(R.color.lightest_gray));

                    // in read-only mode a label is shown only when the following question has a reply
                    if (isReadOnly) {
                        // The label is shown only when the question right after it has a non-empty
                        // reply, so each label must be followed by the question it introduces.
                        if (questions.get(i + 1).getReply() != null && !questions.get(i + 1).getReply().equals("")) {
                            linear_layout.addView(tv);
                        }
                    } else {
                        linear_layout.addView(tv);
                    }

                    break;
                case "inputBox":
                case "budget":
                case "numberBox":
                    ed = new EditText(this);

                    ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    ed.setGravity(Gravity.LEFT | Gravity.TOP);

                    if (questions.get(i).getReply() != null && !questions.get(i).getReply().equals("")) {
                        ed.setText(questions.get(i).getReply());
                        if (isReadOnly) {
                            // A read-only answer is disabled, unfocusable and drawn without an
                            // edit underline, so it reads as plain black text.
                            ed.setEnabled(false);
                            ed.setBackground(null);
                            ed.setFocusable(false);
                            ed.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                    ed.setLayoutParams(paramsEditText);
                    ed.setPadding(10, 10, 10, 40);
                    ed.setTextSize(19);
                    ed.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));


                    if (questions.get(i).getType().equals("budget") || questions.get(i).getType().equals("numberBox")) {
                        ed.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }


                    TextView textView = new TextView(this);
                    textView.setTextSize(14);
                    textView.setPadding(10, 0, 10, 0);
                    textView.setText(questions.get(i).getContent());
                    textView.setTextColor(getResources().getColor(R.color.light_gray));
                    textView.setLayoutParams(paramsHint);

                    if (questions.get(i).getReply() != null && !questions.get(i).getReply().equals("")) {
                        if (isReadOnly) {
                            ed.setTextColor(getResources().getColor(R.color.black));
                            // In read-only mode, only the answer is shown, without its hint label.
                            // Questions with no reply are omitted.
                            linear_layout.addView(ed);
                        } else {
                            linear_layout.addView(ed);
                            linear_layout.addView(textView);
                        }
                    } else {
                        if (!isReadOnly) {
                            linear_layout.addView(ed);
                            linear_layout.addView(textView);
                        }
                    }

                    final TempQuestion textAnswer = new TempQuestion();
                    final int inputIndex = i;
                    ed.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Text answers use the list position i as their index, while the other
                            // types use the question id. Only the map key is the question id in
                            // both cases.
                            textAnswer.setIndex(inputIndex);
                            textAnswer.setContent(s.toString());
                            MyApplication.stringsStory.put(questions.get(inputIndex).getQuestionId(), textAnswer);
                        }


                    });

                    // ed is overwritten on every input question; later lookups must go through
                    // allEds by question id.
                    allEds.put(questions.get(i).getQuestionId(), ed);

                    // about me: plain (non-JSON) content goes into the edit text
                    if (isAboutMe) {
                        try {
                            if (aboutMeInfo.getContentJson() != null && !aboutMeInfo.getContentJson().equals("")) {
                                if (!JsonUtil.isJSONValid(aboutMeInfo.getContentJson())) {
                                    // Targets the edit text whose question id is 0. Only plain
                                    // text is copied in; content that parses as JSON is left
                                    // alone. This runs before the initial put below, so the copied
                                    // text is what gets stored.
                                    allEds.get(0).setText(aboutMeInfo.getContentJson());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Stores the initial or prefilled text now, so a field the user never touches
                    // is still saved with its reply.
                    textAnswer.setIndex(i);
                    textAnswer.setContent(ed.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), textAnswer);

                    break;
                case "rate":
                    DbUtils dbUtils = new DbUtils();
                    rate_tv = new TextView(this);
                    rate_tv.setTextColor(getResources().getColor(R.color.black));
                    rate_tv.setText(CurrencyUtil.getCurrencyPlusId(AddPetOrAboutMeActivity.this, dbUtils.getPreferredCurrency()));
                    rate_tv.setLayoutParams(params2);
                    rate_tv.setTextSize(20);
                    rate_tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    rate_tv.setPadding(10, 10, 10, 10);


                    rate_ed = new EditText(this);

                    rate_ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

                    rate_ed.setPadding(10, 10, 10, 20);

                    rate_ed.setLayoutParams(params);
                    rate_ed.setTextSize(20);
                    rate_ed.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    rate_ed.setInputType(InputType.TYPE_CLASS_NUMBER);

                    final TempQuestion tmp = new TempQuestion();
                    final int rateIndex = i;
                    rate_ed.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // Stores the text as it was before the edit. afterTextChanged then
                            // overwrites it with the new text, so the map ends with the current
                            // value.
                            tmp.setIndex(questions.get(rateIndex).getQuestionId());
                            // Content is the currency label, a space, then the typed number, e.g.
                            // "<currency text> 50". An empty field still yields the label plus a
                            // trailing space.
                            tmp.setContent(rate_tv.getText().toString() + " " + s);
                            MyApplication.stringsStory.put(questions.get(rateIndex).getQuestionId(), tmp);
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            tmp.setIndex(questions.get(rateIndex).getQuestionId());
                            tmp.setContent(rate_tv.getText().toString() + " " + s);
                            MyApplication.stringsStory.put(questions.get(rateIndex).getQuestionId(), tmp);

                        }
                    });

                    // Validation finds the rate field through this map by question id, since
                    // rate_ed only holds the last one built.
                    editTextRate.put(questions.get(i).getQuestionId(), rate_ed);

                    LinearLayout lRate = new LinearLayout(this);
                    lRate.setLayoutParams(params);
                    lRate.setOrientation(LinearLayout.HORIZONTAL);
                    lRate.addView(rate_tv);
                    lRate.addView(rate_ed);

                    linear_layout.addView(lRate);

                    // Seeds the entry so an untouched rate field still has content at save time.
                    tmp.setIndex(questions.get(i).getQuestionId());
                    tmp.setContent(rate_tv.getText().toString() + " " + rate_ed.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tmp);

                    break;


                case "location":
                    tv_location = new TextView(this);
                    tv_location.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_location.setLayoutParams(params);
                    tv_location.setTextSize(20);
                    tv_location.setCompoundDrawables(locationImg, null, null, null);
                    tv_location.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    tv_location.setPadding(10, 20, 10, 20);
                    linear_layout.addView(tv_location);


                    // With several location questions, this ends up pointing at the last one; the
                    // click listener resets it to the tapped question before opening autocomplete.
                    locationId = questions.get(i).getQuestionId();
                    if (questions.get(i).getReply() != null) {
                        tv_location.setText(questions.get(i).getReply());
                    } else {
                        // A missing reply shows the literal text "null" until an address is filled
                        // in.
                        tv_location.setText("null");
                        // if permission not granted
                        if (!hasPermissions(this, PERMISSIONS)) {
                            // Request code 111 must match the code handled in the permission
                            // result callback.
                            ActivityCompat.requestPermissions(this, PERMISSIONS, 111);
                        } else {

                            // A latitude of exactly 0 counts as "no stored location". Order of
                            // preference: temporary previous location, then previous location,
                            // then a fresh lookup.
                            if (globV.getMyTempPreviousLocation().latitude != 0) {
                                setAddrText(globV.getMyTempPreviousLocation(), tv_location);
                            } else {
                                //Check if Previous Location is found
                                if (globV.getMyPreviousLocation().latitude != 0) {
                                    Log.e(getClass().getSimpleName(), "Previous location found");
                                    setAddrText(globV.getMyPreviousLocation(), tv_location);
                                } else {
                                    Log.e(getClass().getSimpleName(), "Previous location not found");
                                    gettingCurrentLocation(tv_location);
                                }
                            }
                        }
                    }
                    // Validation reads the location text back through this map by question id.
                    allTvLocs.put(questions.get(i).getQuestionId(), tv_location);

                    final int finalI = i;
                    tv_location.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (!isReadOnly) {
                                locationId = questions.get(finalI).getQuestionId();
                                placeAutoComplete();
                            }
                        }
                    });


                    tempQuestion = new TempQuestion();
                    tempQuestion.setIndex(questions.get(i).getQuestionId());
                    // Captures whatever text is present right now. An address filled in later by
                    // setAddrText or gettingCurrentLocation is not in this entry unless it is
                    // stored again elsewhere.
                    tempQuestion.setContent(tv_location.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempQuestion);

                    break;


                case "imageUpload":
                    img = new SimpleDraweeView(this);
                    img.setImageResource(R.drawable.ic_menu_camera);
                    img.setBackgroundResource(R.drawable.edit_txtview_border);
                    img.setLayoutParams(params2);
                    img.setPadding(10, 10, 10, 10);

                    // Image views go into inner_image_layout, not linear_layout. img keeps only
                    // the last one, and only that one gets the click listener below.
                    inner_image_layout.addView(img);

                    break;

                case "dateSelector":
                case "quickTimeSelector":
                    tv_dateTime = new TextView(this);
                    tv_dateTime.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_dateTime.setLayoutParams(params);
                    tv_dateTime.setTextSize(19);
                    tv_dateTime.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    tv_dateTime.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    tv_dateTime.setPadding(10, 20, 10, 20);
                    tv_dateTime.setTextColor(getResources().getColor(R.color.black));
                    // Defaults to today in "dd/MM/yyyy", for example "07/03/...", and is replaced
                    // by a non-empty reply.
                    tv_dateTime.setText("" + DateUtils.convertToNormalTimezone2(DateUtils.convertToGMT2(DateUtils.getCurrentDate()), "dd/MM/yyyy"));

                    if (questions.get(i).getReply() != null && !questions.get(i).getReply().equals("")) {
                        tv_dateTime.setText(questions.get(i).getReply());
                    }

                    if (questions.get(i).getReply() != null && !questions.get(i).getReply().equals("")) {
                        // A date with a reply is always shown; an empty one is shown only when
                        // editing.
                        linear_layout.addView(tv_dateTime);
                    } else {
                        if (!isReadOnly) {
                            linear_layout.addView(tv_dateTime);
                        }
                    }

                    tempQuestion = new TempQuestion();
                    tempQuestion.setIndex(questions.get(i).getQuestionId());
                    tempQuestion.setContent(tv_dateTime.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempQuestion);

                    // datePos and tv_dateTime both end on the last date or time question. The
                    // picker listener below updates only that one.
                    datePos = i;

                    break;
                case "radioSelector":

                    // If the content is not a JSON array, the constructor throws and this radio
                    // question gets no view at all. Required-validation on it would later fail its
                    // map lookup.
                    try {
                        // content must be a JSON array of options
                        JSONArray radioBtnJson = new JSONArray(questions.get(i).getContent());


                        tv_rb = new TextView(this);
                        tv_rb.setTextColor(getResources().getColor(R.color.blue));

                        if (questions.get(i).getReply() != null) {
                            tv_rb.setText(questions.get(i).getReply());

                            if (isReadOnly) {
                                tv_rb.setEnabled(false);
                                tv_rb.setOnClickListener(null);
                                tv_rb.setTextColor(getResources().getColor(R.color.black));
                            }

                        } else {
                            tv_rb.setText(getString(R.string.select_one));
                        }
                        tv_rb.setLayoutParams(params);
                        tv_rb.setTextSize(20);
                        tv_rb.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        tv_rb.setPadding(10, 10, 10, 10);

                        radioButtonTextview.put(questions.get(i).getQuestionId(), tv_rb);

                        final int radioIndex = i;
                        tv_rb.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                radioBtnId = questions.get(radioIndex).getQuestionId();
                                // The question just before this selector supplies the picker
                                // title, so a radio selector must never be the first question.
                                startActivityForResult(new Intent(AddPetOrAboutMeActivity.this, RadioButtonActivity.class)
                                        .putExtra("RADIO_BTN", questions.get(radioIndex).getContent())
                                        .putExtra("RADIO_BTN_CURRENT_ANSWER", radioButtonTextview.get(radioBtnId).getText().toString())
                                        .putExtra("RADIO_BTN_TITLE", questions.get(radioIndex - 1).getContent()), RADIO_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                // Hides the keyboard after launching the picker, so it does not
                                // stay open over it.
                                HideKeyBoard.hideKeyboard(AddPetOrAboutMeActivity.this);
                            }
                        });
                        linear_layout.addView(tv_rb);

                        // A reply that still shows the "select one" prompt is not stored, so an
                        // unanswered radio question has no stringsStory entry and keeps its old
                        // reply when saved.
                        if (!tv_rb.getText().toString().toLowerCase().contains(getString(R.string.select_one))) {
                            radioPos = 1;
                            tempQuestion = new TempQuestion();
                            tempQuestion.setIndex(questions.get(i).getQuestionId());
                            tempQuestion.setContent(tv_rb.getText().toString());
                            RapidLogger.e("RADIO", tv_rb.getText().toString());
                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempQuestion);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case "checkBoxSelector":
                    try {

                        tv_cb = new TextView(this);
                        tv_cb.setTextColor(getResources().getColor(R.color.blue));

                        if (questions.get(i).getReply() != null) {
                            if (questions.get(i).getReply().equals("")) {
                                tv_cb.setText(getString(R.string.select_all_that_apply));
                            } else {
                                tv_cb.setText(questions.get(i).getReply());
                            }

                            if (isReadOnly) {
                                tv_cb.setEnabled(false);
                                tv_cb.setOnClickListener(null);
                                tv_cb.setTextColor(getResources().getColor(R.color.black));
                            }
                        } else {
                            tv_cb.setText(getString(R.string.select_all_that_apply));
                        }
                        tv_cb.setLayoutParams(params);
                        tv_cb.setTextSize(20);
                        tv_cb.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        tv_cb.setPadding(10, 10, 10, 10);

                        checkBoxTextView.put(questions.get(i).getQuestionId(), tv_cb);

                        final int checkboxIndex = i;
                        tv_cb.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                checkBoxId = questions.get(checkboxIndex).getQuestionId();
                                // The question just before this selector supplies the picker
                                // title, so a checkbox selector must never be the first question.
                                startActivityForResult(new Intent(AddPetOrAboutMeActivity.this, CheckBoxActivity.class)
                                        .putExtra("CHECKBOX", questions.get(checkboxIndex).getContent())
                                        .putExtra("CHECKBOX_ANSWER_PREV_POS", checkBoxTextView.get(checkBoxId).getText().toString())
                                        .putExtra("ABOUT_ME", true)
                                        .putExtra("CHECKBOX_TITLE", questions.get(checkboxIndex - 1).getContent()), CHECKBOX_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                                HideKeyBoard.hideKeyboard(AddPetOrAboutMeActivity.this);
                            }
                        });
                        linear_layout.addView(tv_cb);

                        // A preselected checkbox answer is stored with empty content, not with the
                        // text shown in tv_cb.
                        if (!tv_cb.getText().toString().toLowerCase().contains(getString(R.string.select_all_that_apply))) {
                            checkboxPos = 1;
                            tempQuestion = new TempQuestion();
                            tempQuestion.setIndex(questions.get(i).getQuestionId());
                            tempQuestion.setContent("");
                            RapidLogger.e("CHECKBOX", checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString());
                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempQuestion);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "switch":
                    tv_switch = new TextView(this);
                    tv_switch.setLayoutParams(params4);
                    tv_switch.setTextSize(20);
                    tv_switch.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    tv_switch.setPadding(10, 10, 10, 10);
                    tv_switch.setText(questions.get(i).getContent());

                    switch1 = new SwitchCompat(this);

                    switch1.setLayoutParams(params5);

                    tv_switch.setPadding(10, 10, 10, 10);
                    switch1.setGravity(Gravity.END);

                    // read-only mode shows a checkbox instead of the switch
                    cb = new CheckBox(this);
                    cb.setLayoutParams(params5);
                    cb.setGravity(Gravity.END);
                    if (questions.get(i).getReply() != null) {
                        // Only the exact reply "1" counts as on; any other non-null reply,
                        // including "0" or "", sets the control off.
                        boolean b = questions.get(i).getReply().equals("1");
                        if (b) {
                            cb.setChecked(b);
                            switch1.setChecked(b);
                        } else {
                            cb.setChecked(b);
                            switch1.setChecked(b);
                        }
                        if (isReadOnly) {
                            cb.setClickable(false);

                        }


                    }
                    LinearLayout switchLayout = new LinearLayout(this);
                    switchLayout.setLayoutParams(params);
                    switchLayout.setOrientation(LinearLayout.HORIZONTAL);
                    switchLayout.addView(tv_switch);
                    if (isReadOnly) {

                        switchLayout.addView(cb);
                    } else {
                        switchLayout.addView(switch1);
                    }
                    linear_layout.addView(switchLayout);

                    if (isReadOnly) {
                        // In read-only mode, the checkbox is kept in checkBoxTextView (CheckBox
                        // extends TextView), and switchList has no entry for this question.
                        checkBoxTextView.put(questions.get(i).getQuestionId(), cb);
                    } else {
                        // The save step reads the switch state only through switchList.
                        switchList.put(questions.get(i).getQuestionId(), switch1);
                    }

                    break;
            }
        }
        if (img != null) {

            img.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    selectImage();
                }
            });

        }

        if (tv_dateTime != null) {
            if (!isReadOnly) {
                tv_dateTime.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {


                        Calendar now = Calendar.getInstance();
                        // The picker always opens on today's date, not on the date currently
                        // shown.
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePickerDialog view, int year,
                                                          int monthOfYear, int dayOfMonth) {

                                        try {
                                            // monthOfYear is zero-based, so +1 is needed. Day 7
                                            // with month index 2 gives "7/3/<year>". Unlike the
                                            // initial "dd/MM/yyyy" text, this is not zero-padded.
                                            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;


                                            tv_dateTime.setText(date);
                                            TempQuestion tempQuestion = new TempQuestion();
                                            // Stored under the question at datePos, the last date
                                            // question built.
                                            tempQuestion.setIndex(questions.get(datePos).getQuestionId());
                                            tempQuestion.setContent(tv_dateTime.getText().toString());
                                            MyApplication.stringsStory.put(questions.get(datePos).getQuestionId(), tempQuestion);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH),
                                now.get(Calendar.DAY_OF_MONTH)
                        );
                        dpd.setAccentColor(getResources().getColor(R.color.brametor_accent_color));
                        dpd.show(getFragmentManager(), "TAG_DATETIME_FRAGMENT");
                    }
                });
            }
        }


        // Read-only screens have no submit action.
        if (isReadOnly) {
            btnNext.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
        }

        // About-me and list-pet flows always show "save"; the other labels depend on storyFromBiz
        // and isEdit.
        if (isAboutMe || MyApplication.fromListPet) {
            btnNext.setText(getString(R.string.save));
        } else {
            if (storyFromBiz) {
                if (isEdit) {
                    btnNext.setText(getString(R.string.save));
                } else {
                    btnNext.setText(getString(R.string.next));
                }
            }

            if (isEdit) {
                btnNext.setText(R.string.save_pet);
            } else {
                btnNext.setText(getString(R.string.next));
            }
        }


        btnNext.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Cleared on each tap so an error from an earlier attempt does not block this one.
                isError = false;
                try {

                    // Stops at the first failing question, so only one error is shown per tap.
                    // Errors on questions before it are cleared along the way.
                    for (int i = 0; i < questions.size(); i++) {
                        // The required flag is null-checked only here. Every other type calls
                        // equals on it directly.
                        if (questions.get(i).getType().equals("radioSelector") && questions.get(i).getRequired() != null) {
                            if (questions.get(i).getRequired().equals("1")) {
                                if (radioButtonTextview.get(questions.get(i).getQuestionId()).getText().toString().contains(getString(R.string.select_one))) {
                                    isError = true;
                                    radioButtonTextview.get(questions.get(i).getQuestionId()).setError("Please select an answer");
                                    radioButtonTextview.get(questions.get(i).getQuestionId()).requestFocus();
                                    final int j = i;
                                    // Posted so the scroll runs after the error and focus change;
                                    // getBottom is relative to the scroll content.
                                    scroll_region.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scroll_region.scrollTo(0, radioButtonTextview.get(questions.get(j).getQuestionId()).getBottom());
                                        }
                                    });
                                    break;
                                } else {
                                    radioButtonTextview.get(questions.get(i).getQuestionId()).setError(null);
                                }
                            }
                        }
                        // No null check on the required flag. A null flag throws and sends
                        // validation to the catch block below.
                        if (questions.get(i).getType().equals("checkBoxSelector") && questions.get(i).getRequired().equals("1")) {
                            if (checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString().contains(getString(R.string.select_all_that_apply))) {
                                Log.e("questionget", String.valueOf(questions.get(i).getQuestionId()));
                                checkBoxTextView.get(questions.get(i).getQuestionId()).setError("Please select an answers");
                                checkBoxTextView.get(questions.get(i).getQuestionId()).requestFocus();
                                final int j = i;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, checkBoxTextView.get(questions.get(j).getQuestionId()).getBottom());
                                    }
                                });
                                isError = true;
                                break;
                            } else {
                                checkBoxTextView.get(questions.get(i).getQuestionId()).setError(null);
                            }
                        }

                        if (questions.get(i).getType().equals("inputBox") || questions.get(i).getType().equals("budget") || questions.get(i).getType().equals("numberBox")) {

                            if (questions.get(i).getRequired().equals("1")) {
                                //ABOUT ME
                                if (isAboutMe) {
                                    // An empty required field fails before the word-count rule is
                                    // checked.
                                    if (allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                        allEds.get(questions.get(i).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                        allEds.get(questions.get(i).getQuestionId()).requestFocus();
                                        isError = true;
                                        break;
                                    }

                                    // minimum 6 words (6 characters for CJK text)
                                    try {
                                        // The word-count rule always reads the field whose
                                        // question id is 2, whichever required input is being
                                        // checked. A missing entry throws, and the inner catch
                                        // skips the rule.
                                        if (StringHelper.isCJK(allEds.get(2).getText().toString())) {
                                            // For CJK text, 6 characters stand in for 6 words,
                                            // e.g. five characters fail.
                                            if (allEds.get(2).getText().toString().length() < 6) {
                                                allEds.get(2).setError("您的说明至少必须为6个字");
                                                allEds.get(2).requestFocus();
                                                isError = true;
                                                break;
                                            }
                                        } else {
                                            if (allEds.get(2).getText().toString().split(" ").length < 6) {
                                                allEds.get(2).setError("Your description must be at least six(6) words");
                                                allEds.get(2).requestFocus();
                                                isError = true;
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                } else {
                                    //stories or listing
                                    if (allEds.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                        allEds.get(questions.get(i).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                        allEds.get(questions.get(i).getQuestionId()).requestFocus();
                                        isError = true;
                                        break;
                                    }
                                }
                            }

                        }
                        if (questions.get(i).getType().equals("rate")) {
                            if (questions.get(i).getRequired().equals("1")) {
                                if (editTextRate.get(questions.get(i).getQuestionId()).getText().toString().equals("")) {
                                    editTextRate.get(questions.get(i).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                    editTextRate.get(questions.get(i).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }
                            }
                        }

                        // Switch answers are written here, during validation, not when toggled.
                        // Questions after a failing one keep no fresh switch value.
                        if (questions.get(i).getType().equals("switch")) {
                            TempQuestion tempQuestion = new TempQuestion();
                            tempQuestion.setIndex(questions.get(i).getQuestionId());
                            // In read-only mode, switchList has no entry; the button is hidden
                            // there, so this is reached only in edit mode.
                            if (switchList.get(questions.get(i).getQuestionId()).isChecked()) {
                                tempQuestion.setContent("1");
                            } else {
                                tempQuestion.setContent("0");
                            }
                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempQuestion);
                        }
                        // Any type name containing "location" matches, in any letter case.
                        if (questions.get(i).getType().toLowerCase().contains("location")) {

                            // Empty text, or any text containing "location", counts as unselected.
                            // This also rejects a real address containing that word.
                            if (allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().equals("") ||
                                    allTvLocs.get(questions.get(i).getQuestionId()).getText().toString().toLowerCase().contains("location")) {
                                isError = true;
                                allTvLocs.get(questions.get(i).getQuestionId()).setError("Please select a location");
                                allTvLocs.get(questions.get(i).getQuestionId()).requestFocus();
                                final int j = i;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, allTvLocs.get(questions.get(j).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            }
                        }

                    }
                } catch (Exception e) {
                    // Reached from any exception in the loop above, e.g. a null required flag or a
                    // missing map entry. This pass ignores the required flag and treats every
                    // selector, input, rate and location as required.
                    e.printStackTrace();

                    // fallback validation that does not rely on the required flag
                    for (int j = 0; j < questions.size(); j++) {

                        // The type checks are an else-if chain here: each question is checked as
                        // exactly one type.
                        if (questions.get(j).getType().equals("radioSelector")) {
                            if (radioButtonTextview.get(questions.get(j).getQuestionId()).getText().toString().contains(getString(R.string.select_one))) {
                                isError = true;
                                radioButtonTextview.get(questions.get(j).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions.get(j).getQuestionId()).requestFocus();
                                final int j2 = j;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions.get(j2).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                radioButtonTextview.get(questions.get(j).getQuestionId()).setError(null);
                            }
                            // Logged only when the radio answer passed; a failing one breaks out
                            // first.
                            Log.e("radioSelector", radioButtonTextview.get(questions.get(j).getQuestionId()).getText().toString());

                        } else if (questions.get(j).getType().equals("checkBoxSelector")) {
                            if (checkBoxTextView.get(questions.get(j).getQuestionId()).getText().toString().contains(getString(R.string.select_all_that_apply))) {
                                isError = true;
                                checkBoxTextView.get(questions.get(j).getQuestionId()).setError("Please select an answer");
                                checkBoxTextView.get(questions.get(j).getQuestionId()).requestFocus();
                                final int j2 = j;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, checkBoxTextView.get(questions.get(j2).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                checkBoxTextView.get(questions.get(j).getQuestionId()).setError(null);
                            }
                        } else if (questions.get(j).getType().equals("inputBox") || questions.get(j).getType().equals("budget") || questions.get(j).getType().equals("numberBox")) {

                            if (isAboutMe) {
                                if (allEds.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions.get(j).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                    allEds.get(questions.get(j).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }

                                // minimum 6 words (6 characters for CJK text)
                                try {
                                    // Same rule as the main pass: question id 2, minimum 6 words
                                    // or 6 CJK characters.
                                    if (StringHelper.isCJK(allEds.get(2).getText().toString())) {
                                        if (allEds.get(2).getText().toString().length() < 6) {
                                            allEds.get(2).setError("您的说明至少必须为6个字");
                                            allEds.get(2).requestFocus();
                                            isError = true;
                                            break;
                                        }
                                    } else {
                                        if (allEds.get(2).getText().toString().split(" ").length < 6) {
                                            allEds.get(2).setError("Your description must be at least six(6) words");
                                            allEds.get(2).requestFocus();
                                            isError = true;
                                            break;
                                        }
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }


                            } else {
                                if (allEds.get(questions.get(j).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions.get(j).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                    allEds.get(questions.get(j).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }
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
                        } else if (questions.get(j).getType().contains("location")) {

                            if (allTvLocs.get(questions.get(j).getQuestionId()).getText().toString().equals("") ||
                                    allTvLocs.get(questions.get(j).getQuestionId()).getText().toString().toLowerCase().contains("location")) {
                                isError = true;
                                allTvLocs.get(questions.get(j).getQuestionId()).setError("Please select a location");
                                allTvLocs.get(questions.get(j).getQuestionId()).requestFocus();
                                final int j2 = j;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, allTvLocs.get(questions.get(j2).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            }
                        }
                    }

                }

                // The check below is always true once this line passes.
                if (isError) {
                    return;
                }

                if (!isError) {
                    for (int i = 0; i < questions.size(); i++) {
                        // Labels are never given replies. Questions with no stringsStory entry,
                        // e.g. an unanswered radio, keep their previous reply.
                        if ((!questions.get(i).getType().equals("label")) && (MyApplication.stringsStory.get(questions.get(i).getQuestionId()) != null)) {
                            if (MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent() != null) {
                                // Emojis are stripped from every stored answer before it is saved.
                                questions.get(i).setReply(EmojiParser.removeAllEmojis(MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getContent()));
                                if (MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getSelectedIndex() != null) {
                                    questions.get(i).setSelectedIndex(MyApplication.stringsStory.get(questions.get(i).getQuestionId()).getSelectedIndex());
                                }
                                if (questions.get(i).getType().equals("rate")) {
                                    // Rate answers also record the preferred currency code
                                    // alongside the text, which already includes the currency
                                    // label.
                                    questions.get(i).setReplyCurrency(dbUtils.getPreferredCurrency());
                                }

                            }
                        }
                    }

                    WishDetail wishContent = new WishDetail();
                    // The whole question list, with replies filled in, is what gets serialized and
                    // sent on.
                    wishContent.setQuestion(questions);

                    String json = JsonUtil.toJson(wishContent);
                    RapidLogger.e("STORYJSON", json);

                    // The name is taken from the second question in the list. It needs a
                    // stringsStory entry, or this throws.
                    String name = MyApplication.stringsStory.get(questions.get(1).getQuestionId()).getContent();

                    // Resets upload bookkeeping before a new save or upload round starts.
                    uploaded = 0;
                    imageName.clear();
                    if (isAboutMe) {
                        saveAboutMe(json);
                    } else if (isEdit) {
                        // keep only the file names of the pet images
                        MyApplication.imageNames = new ArrayList<>();
                        for (String url : myImageNames) {
                            String[] newURL = url.split("/");

                            // Keeps only the last path segment: "a/b/photo.jpg" becomes
                            // "photo.jpg". A URL ending in "/" yields an empty name.
                            MyApplication.imageNames.add(newURL[newURL.length - 1]);
                        }

                        editPet(name, json, String.valueOf(petId), Reminders);
                    } else {
                        // Flags the image picker that this round adds a new pet; its result comes
                        // back with request code 5.
                        MyApplication.ImageAddPet = true; //add pet
                        Intent intent = new Intent(getApplicationContext(), ImageGridActivity2.class);
                        intent.putExtra("JSON", json);
                        intent.putExtra("NAME_TITLE", name);
                        startActivityForResult(intent, 5);
                    }


                }

            }
        });

        // Drops any still-pending post of mRunnableInit so the form is not built a second time on
        // top of the views just added.
        mHandlerInit.removeCallbacks(mRunnableInit);
    }

    String[] PERMISSIONS;
}
