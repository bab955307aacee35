package com.brametor.android.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.aboutme.AboutMeInfo;
import com.brametor.android.model.retrieveDealDetail.Question2;
import com.brametor.android.model.retrieveDealDetail.TempQuestion2;
import com.brametor.android.model.retrieveDealDetail.WishDetail2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.HideKeyBoard;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.StringHelper;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;
import com.vdurmont.emoji.EmojiParser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Screen that builds an add or edit pet form, or an about-me form, from server-defined questions.
 * It validates the answers, serializes them and hands them to the save or next-step screens.
 */
public class AddPetOrAboutMeActivity extends AppCompatActivity implements ConstantUtil, DatePickerDialog.OnDateChangedListener {
    private AboutMeInfo aboutMeInfo;
    LinearLayout inner_image_layout;
    TextView tv, viewTransparent;
    EditText ed;
    TextView tv_rb, tv_cb, tv_location, rate_tv, tv_dateTime, tv_id, tv_switch;
    LinearLayout linear_layout;
    CheckBox cb;
    SwitchCompat switch1;
    LinearLayout.LayoutParams params, params1, params2, params3, params4, params5, paramsEditText, paramsHint;
    EditText rate_ed;
    public Button btnNext;
    /**
     * Text fields keyed by question id, covering plain inputs and the companion fields of
     * input-dependent rows.
     */
    HashMap<Integer, EditText> allEds = new HashMap<>();
    List<TextView> allTvs = new ArrayList<>();
    HashMap<Integer, TextView> allTvLocs = new HashMap<>();
    /**
     * Editable switches only. Read-only forms put CheckBoxes in checkBoxTextView instead.
     */
    HashMap<Integer, SwitchCompat> switchList = new HashMap<>();
    HashMap<Integer, TextView> radioButtonTextview = new HashMap<>();
    /**
     * Holds checkbox-selector text views and, in read-only mode, switch CheckBoxes.
     */
    HashMap<Integer, TextView> checkBoxTextView = new HashMap<>();
    /**
     * Rate amount fields keyed by question id, checked on submit for required rates.
     */
    HashMap<Integer, EditText> editTextRate = new HashMap<>();
    HashMap<Integer, String> checkboxAnswer;
    SimpleDraweeView img;
    public SimpleDraweeView addPetPhoto;
    ImageView right;
    FloatingActionButton btnAddPet;
    CardView cardViewReminders;
    Drawable originalEditText;

    ArrayList<Question2> questions2;
    MyApplication globV;
    DbUtils dbUtils;
    public boolean isEdit = false;
    public boolean isError = false;
    public boolean showView = false;

    Handler mHandlerInit = new Handler();
    /**
     * Picks which form builder runs when this runnable is posted to mHandlerInit.
     */
    Runnable mRunnableInit = new Runnable() {
        @Override
        public void run() {
            if (usingQuestion1) {
                init1();
            } else {
                init2();
            }
        }
    };

    int uploaded = 0;
    ArrayList<String> imageName = new ArrayList<>();
    private boolean storyFromBiz;

    public int RADIO_REQUEST_CODE, CHECKBOX_REQUEST_CODE, RADIO_REQUEST_BREED;
    public int radioBtnId, checkBoxId, locationId, petInfoId;
    int datePos, radioPos, checkboxPos;

    private boolean isReadOnly, showAddPet, isAboutMe, firstTimeChoose, reminders;

    String[] PERMISSIONS;
    public String Reminders;

    ArrayList<String> myImageNames;
    public String previousSelected;
    private Drawable locationImg;
    private ScrollView scroll_region;
    private LinearLayout vacineInfo;
    private int petId;

    /**
     * Builds one view per entry of questions2, in list order, into linear_layout. Each answer is
     * mirrored into MyApplication.stringsStory2 keyed by question id, and on submit those entries
     * are copied back into the questions and serialized.
     */
    private void init2() {
        if (!isReadOnly) {
            addPetPhoto.setClickable(true);
            addPetPhoto.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    selectImage();
                }
            });
        }

        List<String> allWord = new ArrayList<>();

        checkboxAnswer = new HashMap<>();

        // These LayoutParams objects are shared by every view of the same kind. Changing one after
        // the loop would resize all of those views at once.
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 10, 20, 50);

        params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(20, 10, 20, 10);

        params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(20, 10, 20, 10);

        params3 = new LinearLayout.LayoutParams(100, 100);
        params3.setMargins(50, 30, 50, 30);

        // Weight 1 lets the text take the remaining row width, while the switch, checkbox or arrow
        // beside it keeps its own size.
        params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.weight = 1f;
        params4.setMargins(10, 10, 10, 10);

        params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.setMargins(10, 10, 10, 10);
        params5.gravity = Gravity.CENTER_VERTICAL;

        paramsEditText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsEditText.setMargins(20, 10, 20, 0);

        paramsHint = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsHint.setMargins(20, 0, 20, 50);

        // The view maps below are keyed by question id. Two questions with the same id would make
        // the later one replace the earlier one in both the maps and stringsStory2.
        for (int i = 0; i < questions2.size(); i++) {
            switch (questions2.get(i).getType()) {
                case "inputBox":
                case "numberBox":
                case "budget":
                    ed = new EditText(this);
                    ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    ed.setGravity(Gravity.TOP | Gravity.LEFT);

                    // A reply is shown as plain, non-editable text in read-only mode. Without a
                    // reply the read-only form shows nothing for this question.
                    if (questions2.get(i).getReply() != null && !questions2.get(i).getReply().equals("")) {
                        ed.setText(questions2.get(i).getReply());
                        if (isReadOnly) {
                            ed.setEnabled(false);
                            ed.setBackground(null);
                            ed.setFocusable(false);
                            ed.setTextColor(getResources().getColor(R.color.black));
                        }
                    }

                    ed.setLayoutParams(paramsEditText);
                    ed.setPadding(10, 10, 10, 40);
                    ed.setTextSize(19);
                    ed.setTypeface(Typeface.create("sans-serif-light", 0));

                    if (questions2.get(i).getType().equals("budget")) {
                        ed.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else if (questions2.get(i).getType().equals("numberBox")) {
                        ed.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }

                    TextView text_view = new TextView(this);
                    text_view.setTextSize(14);
                    text_view.setPadding(10, 0, 10, 0);
                    text_view.setText(questions2.get(i).getContent());
                    text_view.setTextColor(getResources().getColor(R.color.light_gray));
                    text_view.setLayoutParams(paramsHint);

                    // The grey hint line under the field appears only when the form is editable.
                    if (questions2.get(i).getReply() != null && !questions2.get(i).getReply().equals("")) {
                        if (isReadOnly) {
                            ed.setTextColor(getResources().getColor(R.color.black));
                            linear_layout.addView(ed);
                        } else {
                            linear_layout.addView(ed);
                            linear_layout.addView(text_view);
                        }
                    } else {
                        if (!isReadOnly) {
                            linear_layout.addView(ed);
                            linear_layout.addView(text_view);
                        }
                    }

                    // The same TempQuestion2 object is stored in stringsStory2 and updated by the
                    // watcher, so each edit changes the map entry in place. Its index here is the
                    // list position, not the question id.
                    final TempQuestion2 answer = new TempQuestion2();
                    final int pos = i;
                    ed.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            answer.setIndex(pos);
                            answer.setContent(s.toString());
                            MyApplication.stringsStory2.put(questions2.get(pos).getQuestionId(), answer);
                        }
                    });
                    allEds.put(questions2.get(i).getQuestionId(), ed);

                    // About me: a stored description that is plain text (not JSON) goes into the first input box
                    if (isAboutMe) {
                        try {
                            if (aboutMeInfo.getContentJson() != null && !aboutMeInfo.getContentJson().equals("")) {
                                if (!JsonUtil.isJSONValid(aboutMeInfo.getContentJson())) {
                                    allEds.get(0).setText(aboutMeInfo.getContentJson());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Records the current text right away so a preloaded reply is kept on submit
                    // even if the user never edits the field.
                    answer.setIndex(i);
                    answer.setContent(ed.getText().toString());
                    MyApplication.stringsStory2.put(questions2.get(i).getQuestionId(), answer);

                    break;
                case "imageUpload":
                    img = new SimpleDraweeView(this);
                    img.setImageResource(R.drawable.ic_menu_camera);
                    img.setBackgroundResource(R.drawable.edit_txtview_border);
                    img.setLayoutParams(params2);
                    img.setPadding(10, 10, 10, 10);

                    inner_image_layout.addView(img);
                    break;
                case "rate":
                    DbUtils dbUtils = new DbUtils();
                    rate_tv = new TextView(this);
                    rate_tv.setTextColor(getResources().getColor(R.color.black));
                    rate_tv.setText(CurrencyUtil.getCurrencyPlusId(this, dbUtils.getPreferredCurrency()));

                    rate_tv.setLayoutParams(params2);
                    rate_tv.setTextSize(20);
                    rate_tv.setTypeface(Typeface.create("sans-serif-light", 0));
                    rate_tv.setPadding(10, 10, 10, 10);

                    rate_ed = new EditText(this);
                    rate_ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    rate_ed.setPadding(10, 10, 10, 20);
                    rate_ed.setLayoutParams(params);
                    rate_ed.setTextSize(20);
                    rate_ed.setTypeface(Typeface.create("sans-serif-light", 0));
                    rate_ed.setInputType(InputType.TYPE_CLASS_NUMBER);

                    final TempQuestion2 rateAnswer = new TempQuestion2();
                    final int ratePos = i;
                    // The stored rate is the currency prefix, a space, then the typed digits. An
                    // empty field still stores the prefix followed by a space. afterTextChanged
                    // runs last, so its value is the one that remains.
                    rate_ed.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            rateAnswer.setIndex(questions2.get(ratePos).getQuestionId());
                            rateAnswer.setContent(rate_tv.getText().toString() + " " + s);
                            MyApplication.stringsStory2.put(questions2.get(ratePos).getQuestionId(), rateAnswer);
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            rateAnswer.setIndex(questions2.get(ratePos).getQuestionId());
                            rateAnswer.setContent(rate_tv.getText().toString() + " " + s);
                            MyApplication.stringsStory2.put(questions2.get(ratePos).getQuestionId(), rateAnswer);
                        }
                    });

                    editTextRate.put(questions2.get(i).getQuestionId(), rate_ed);

                    LinearLayout rate_linear = new LinearLayout(this);
                    rate_linear.setLayoutParams(params);
                    rate_linear.setOrientation(LinearLayout.HORIZONTAL);
                    rate_linear.addView(rate_tv);

                    rate_linear.addView(rate_ed);
                    linear_layout.addView(rate_linear);

                    // Seeds the entry before any typing so an untouched rate field still has an
                    // answer.
                    rateAnswer.setIndex(questions2.get(i).getQuestionId());
                    rateAnswer.setContent(rate_tv.getText().toString() + " " + rate_ed.getText().toString());
                    MyApplication.stringsStory2.put(questions2.get(i).getQuestionId(), rateAnswer);
                    break;

                case "switch":
                    tv_switch = new TextView(this);
                    tv_switch.setLayoutParams(params4);
                    tv_switch.setTextSize(20);
                    tv_switch.setTypeface(Typeface.create("sans-serif-light", 0));
                    tv_switch.setPadding(10, 10, 10, 10);
                    tv_switch.setText(questions2.get(i).getContent());

                    switch1 = new SwitchCompat(this);
                    switch1.setLayoutParams(params5);
                    tv_switch.setPadding(10, 10, 10, 10);
                    switch1.setGravity(Gravity.END);

                    cb = new CheckBox(this);
                    cb.setLayoutParams(params5);
                    cb.setGravity(Gravity.END);

                    // A reply of "1" means on and any other non-null reply means off. A null reply
                    // leaves both controls unchecked.
                    if (questions2.get(i).getReply() != null) {
                        boolean isChecked = questions2.get(i).getReply().equals("1");
                        if (isChecked) {
                            cb.setChecked(isChecked);
                            switch1.setChecked(isChecked);
                        } else {
                            cb.setChecked(isChecked);
                            switch1.setChecked(isChecked);
                        }

                        if (isReadOnly) {
                            cb.setClickable(false);
                        }
                    }

                    LinearLayout switch_linear = new LinearLayout(this);
                    switch_linear.setLayoutParams(params);
                    switch_linear.setOrientation(LinearLayout.HORIZONTAL);
                    switch_linear.addView(tv_switch);
                    // Read-only forms show a non-clickable CheckBox instead of the switch.
                    if (isReadOnly) {
                        switch_linear.addView(cb);
                    } else {
                        switch_linear.addView(switch1);
                    }
                    linear_layout.addView(switch_linear);

                    // The read-only CheckBox shares the checkbox map, since CheckBox is a
                    // TextView. switchList is filled only when editable, which is the only case
                    // where the submit button, and so the switch lookup on submit, is reachable.
                    if (isReadOnly) {
                        checkBoxTextView.put(questions2.get(i).getQuestionId(), cb);
                    } else {
                        switchList.put(questions2.get(i).getQuestionId(), switch1);
                    }
                    break;

                case "label":
                    tv = new TextView(this);
                    allTvs.add(tv);
                    tv.setText(questions2.get(i).getContent());

                    // When editing or viewing, the label shows the listing text rather than the
                    // question wording.
                    if (isEdit || isReadOnly) {
                        tv.setText(questions2.get(i).getListingDisplay());
                    }

                    tv.setLayoutParams(params1);
                    tv.setTextSize(20);
                    tv.setTypeface(Typeface.create("sans-serif-light", 0));
                    tv.setPadding(10, 10, 10, 10);
                    tv.setBackgroundColor(getResources().getColor(R.color.lightest_gray));

                    if (isReadOnly) {
                        // In read-only mode a label is shown only when the question right after it
                        // has a non-empty reply. This assumes a label is never the last entry, or
                        // the lookup at i + 1 throws.
                        if (questions2.get(i + 1).getReply() != null && !questions2.get(i + 1).getReply().equals("")) {
                            linear_layout.addView(tv);
                        }
                    } else {
                        linear_layout.addView(tv);
                    }
                    break;


                case "radioSelector":
                    try {
                        tv_rb = new TextView(this);
                        tv_rb.setTextColor(getResources().getColor(R.color.blue));

                        if (questions2.get(i).getReply() != null) {
                            tv_rb.setText(questions2.get(i).getReply());

                            if (questions2.get(i).getSelectedIndex() != null) {
                                // A non-numeric selected index throws into the catch below. That
                                // skips the rest of this question, so its row is neither added nor
                                // registered.
                                petInfoId = Integer.parseInt(questions2.get(i).getSelectedIndex());
                            }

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
                        tv_rb.setTypeface(Typeface.create("sans-serif-light", 0));
                        tv_rb.setPadding(10, 10, 10, 10);

                        // This map holds both radio selectors and input-dependent rows. Validation
                        // on submit looks up both kinds here.
                        radioButtonTextview.put(questions2.get(i).getQuestionId(), tv_rb);

                        final int radioIndex = i;
                        tv_rb.setOnClickListener(new OnSingleClickListener() {
                            public void onSingleClick(View v) {
                                radioBtnId = questions2.get(radioIndex).getQuestionId();
                                // The first tap in this activity resets petInfoId to 0. Later taps
                                // keep whatever the pet-type result set.
                                if (!firstTimeChoose) {
                                    firstTimeChoose = true;
                                    petInfoId = 0;
                                }

                                // The picker title comes from the question just before this one. A
                                // radio selector must therefore never be first in the list.
                                startActivityForResult(new Intent(AddPetOrAboutMeActivity.this, RadioButtonActivity.class).putExtra("RADIO_BTN", questions2.get(radioIndex).getContent()).putExtra("RADIO_BTN_CURRENT_ANSWER", radioButtonTextview.get(radioBtnId).getText().toString()).putExtra("RADIO_BTN_TITLE", questions2.get(radioIndex - 1).getContent()), RADIO_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                HideKeyBoard.hideKeyboard(AddPetOrAboutMeActivity.this);
                            }
                        });

                        linear_layout.addView(tv_rb);

                        // An answer is recorded only when the text is no longer the "select one"
                        // placeholder. A placeholder-only question stays out of stringsStory2
                        // until a choice comes back.
                        if (!tv_rb.getText().toString().toLowerCase().contains(getString(R.string.select_one))) {
                            radioPos = 1;
                            final TempQuestion2 question = new TempQuestion2();
                            question.setIndex(questions2.get(i).getQuestionId());
                            question.setContent(tv_rb.getText().toString());
                            RapidLogger.e("RADIO", tv_rb.getText().toString());
                            MyApplication.stringsStory2.put(questions2.get(i).getQuestionId(), question);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "checkBoxSelector":
                    try {
                        tv_cb = new TextView(this);
                        tv_cb.setTextColor(getResources().getColor(R.color.blue));

                        // An empty reply and a missing reply both show the "select all that apply"
                        // placeholder.
                        if (questions2.get(i).getReply() != null) {
                            if (questions2.get(i).getReply().equals("")) {
                                tv_cb.setText(getString(R.string.select_all_that_apply));
                            } else {
                                tv_cb.setText(questions2.get(i).getReply());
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
                        tv_cb.setTypeface(Typeface.create("sans-serif-light", 0));
                        tv_cb.setPadding(10, 10, 10, 10);

                        // Submit validation reads the selection state from this text view's text.
                        checkBoxTextView.put(questions2.get(i).getQuestionId(), tv_cb);
                        final int checkPos = i;

                        tv_cb.setOnClickListener(new OnSingleClickListener() {
                            public void onSingleClick(View v) {
                                checkBoxId = questions2.get(checkPos).getQuestionId();

                                // As with radio selectors, the title is read from the previous
                                // question, so this must not be the first entry.
                                startActivityForResult(new Intent(AddPetOrAboutMeActivity.this, CheckBoxActivity.class).putExtra("CHECKBOX", questions2.get(checkPos).getContent()).putExtra("CHECKBOX_ANSWER_PREV_POS", checkBoxTextView.get(checkBoxId).getText().toString()).putExtra("ABOUT_ME", true).putExtra("CHECKBOX_TITLE", questions2.get(checkPos - 1).getContent()), CHECKBOX_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                HideKeyBoard.hideKeyboard(AddPetOrAboutMeActivity.this);
                            }
                        });

                        linear_layout.addView(tv_cb);

                        if (!tv_cb.getText().toString().toLowerCase().contains(getString(R.string.select_all_that_apply))) {
                            checkboxPos = 1;
                            final TempQuestion2 question = new TempQuestion2();
                            question.setIndex(questions2.get(i).getQuestionId());
                            question.setContent("");
                            RapidLogger.e("CHECKBOX", checkBoxTextView.get(questions2.get(i).getQuestionId()).getText().toString());
                            MyApplication.stringsStory2.put(questions2.get(i).getQuestionId(), question);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "dateSelector":
                case "quickTimeSelector":
                    tv_dateTime = new TextView(this);
                    tv_dateTime.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_dateTime.setLayoutParams(params);
                    tv_dateTime.setTextSize(19);
                    tv_dateTime.setGravity(Gravity.CENTER);
                    tv_dateTime.setTypeface(Typeface.create("sans-serif-light", 0));
                    tv_dateTime.setPadding(10, 20, 10, 20);
                    tv_dateTime.setTextColor(getResources().getColor(R.color.black));
                    // Defaults to today's date as dd/MM/yyyy, and that default is stored as the
                    // answer below even if the user never opens the picker.
                    tv_dateTime.setText("" + DateUtils.convertToNormalTimezone2(DateUtils.convertToGMT2(DateUtils.getCurrentDate()), "dd/MM/yyyy"));

                    // A read-only form without a reply shows no date row.
                    if (questions2.get(i).getReply() != null && !questions2.get(i).getReply().equals("")) {
                        tv_dateTime.setText(questions2.get(i).getReply());
                    }

                    if (questions2.get(i).getReply() != null && !questions2.get(i).getReply().equals("")) {
                        linear_layout.addView(tv_dateTime);
                    } else {
                        if (!isReadOnly) {
                            linear_layout.addView(tv_dateTime);
                        }
                    }

                    final TempQuestion2 dateQuestion = new TempQuestion2();
                    dateQuestion.setIndex(questions2.get(i).getQuestionId());
                    dateQuestion.setContent(tv_dateTime.getText().toString());
                    MyApplication.stringsStory2.put(questions2.get(i).getQuestionId(), dateQuestion);

                    // Only the position of the last date or time question is kept. The picker
                    // callbacks below write through datePos and tv_dateTime, so with several such
                    // questions every pick lands on the last one.
                    datePos = i;
                    break;
                case "location":
                    tv_location = new TextView(this);
                    tv_location.setBackgroundResource(R.drawable.edit_txtview_border);
                    tv_location.setLayoutParams(params);
                    tv_location.setTextSize(20);
                    tv_location.setCompoundDrawables(locationImg, null, null, null);
                    tv_location.setTypeface(Typeface.create("sans-serif-light", 0));
                    tv_location.setPadding(10, 20, 10, 20);

                    linear_layout.addView(tv_location);
                    locationId = questions2.get(i).getQuestionId();

                    if (questions2.get(i).getReply() != null) {
                        tv_location.setText(questions2.get(i).getReply());
                    } else {
                        // The literal text "null" stays only until an address is filled in from a
                        // saved or current location.
                        tv_location.setText("null");

                        // Without location permission this only asks for it (request code 111) and
                        // leaves the placeholder text.
                        if (!hasPermissions(this, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(this, PERMISSIONS, 111);
                        } else {
                            // A latitude of exactly 0 is treated as no saved location. The
                            // temporary location is tried first, then the older one, then a fresh
                            // lookup.
                            if (globV.getMyTempPreviousLocation().latitude != 0) {
                                setAddrText(globV.getMyTempPreviousLocation(), tv_location);
                            } else if (globV.getMyPreviousLocation().latitude != 0) {
                                Log.e(getClass().getSimpleName(), "Previous location found");
                                setAddrText(globV.getMyPreviousLocation(), tv_location);
                            } else {
                                Log.e(getClass().getSimpleName(), "Previous location not found");
                                gettingCurrentLocation(tv_location);
                            }
                        }
                    }

                    allTvLocs.put(questions2.get(i).getQuestionId(), tv_location);

                    final int locPos = i;
                    tv_location.setOnClickListener(new OnSingleClickListener() {
                        public void onSingleClick(View v) {
                            // Read-only forms keep the row but ignore taps.
                            if (!isReadOnly) {
                                locationId = questions2.get(locPos).getQuestionId();
                                placeAutoComplete();
                            }
                        }
                    });

                    // Stores the text shown at build time. A later address lookup or place pick
                    // has to update this entry itself.
                    final TempQuestion2 question2 = new TempQuestion2();
                    question2.setIndex(questions2.get(i).getQuestionId());
                    question2.setContent(tv_location.getText().toString());
                    MyApplication.stringsStory2.put(questions2.get(i).getQuestionId(), question2);

                    break;
                case "inputDependent":
                    try {
                        tv_id = new TextView(this);
                        tv_id.setTextColor(getResources().getColor(R.color.blue));

                        if (questions2.get(i).getReply() != null) {
                            tv_id.setText(questions2.get(i).getReply());

                            if (questions2.get(i).getSelectedIndex() != null) {
                                previousSelected = questions2.get(i).getSelectedIndex();
                            }

                            if (isReadOnly) {
                                tv_id.setEnabled(false);
                                tv_id.setOnClickListener(null);
                                tv_id.setTextColor(getResources().getColor(R.color.black));
                            }
                        } else {
                            tv_id.setText(questions2.get(i).getContent().toString());
                            tv_id.setEllipsize(TextUtils.TruncateAt.END);
                            tv_id.setLines(1);
                        }

                        tv_id.setLayoutParams(params4);
                        tv_id.setTextSize(20);
                        tv_id.setTypeface(Typeface.create("sans-serif-light", 0));
                        tv_id.setPadding(0, 10, 10, 10);
                        radioButtonTextview.put(questions2.get(i).getQuestionId(), tv_id);

                        final int depPos = i;
                        tv_id.setOnClickListener(new OnSingleClickListener() {
                            public void onSingleClick(View v) {
                                Log.e("YeahClick", "Click Input Dependent " + petInfoId + " " + questions2.get(depPos).getQuestionId());
                                // A petInfoId of -1 means no pet type has been chosen yet, so the
                                // breed picker is blocked and a prompt is shown instead.
                                if (petInfoId == -1) {
                                    try {
                                        final PrettyDialog pDialog = new PrettyDialog(AddPetOrAboutMeActivity.this);
                                        pDialog
                                                .setMessage(getString(R.string.select_pet_type))
                                                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                                    @Override
                                                    public void onClick() {
                                                    }
                                                })
                                                .addButton(
                                                        getString(R.string.ok),
                                                        R.color.pdlg_color_white,
                                                        R.color.brametor_accent_color,
                                                        new PrettyDialogCallback() {
                                                            @Override
                                                            public void onClick() {
                                                                pDialog.dismiss();
                                                            }
                                                        }
                                                )
                                                .show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    radioBtnId = questions2.get(depPos).getQuestionId();

                                    Intent intent = new Intent(getApplicationContext(), countrySelectionActivity.class);
                                    intent.putExtra("USING_PET_TYPE_ID", true);

                                    // With an earlier selection, the id is taken from another
                                    // stored answer's selected index, also shifted by one.
                                    if (previousSelected != null) {
                                        intent.putExtra("PREVIOUS_SELECTED_PET_TYPE", previousSelected);
                                        intent.putExtra("PET_TYPE_ID", Integer.valueOf(MyApplication.stringsStory2.get(4).getSelectedIndex()) + 1);
                                    } else {
                                        // The pet-type id sent is one more than the stored index,
                                        // for example index 0 sends 1.
                                        intent.putExtra("PET_TYPE_ID", petInfoId + 1);
                                    }

                                    startActivityForResult(intent, RADIO_REQUEST_BREED);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    HideKeyBoard.hideKeyboard(AddPetOrAboutMeActivity.this);
                                }
                            }
                        });


                        // This local params hides the field of the same name until the end of this
                        // block.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(48, 48);
                        params.setMargins(5, 10, 5, 10);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        // The arrow is shown only on editable forms. right always holds the most
                        // recently built arrow.
                        if (!isReadOnly) {
                            right = new ImageView(this);
                            right.setLayoutParams(params);
                            right.setImageResource(R.drawable.arrow_black);
                            right.setPadding(5, 5, 5, 5);
                            right.setColorFilter(R.color.gray);
                        }

                        LinearLayout radio_linear = new LinearLayout(this);
                        // this.params is the field with a 50 px bottom margin; the bare name
                        // params in this block is the 48x48 arrow size declared just above.
                        radio_linear.setLayoutParams(this.params);
                        radio_linear.setOrientation(LinearLayout.HORIZONTAL);
                        radio_linear.addView(tv_id);
                        if (!isReadOnly) {
                            radio_linear.addView(right);
                        }
                        linear_layout.addView(radio_linear);

                        // An answer is recorded only once the row text differs from the question
                        // wording, which serves as its placeholder.
                        if (!tv_id.getText().toString().toLowerCase().contains(questions2.get(i).getContent().toString())) {
                            radioPos = 1;
                            final TempQuestion2 question = new TempQuestion2();
                            question.setIndex(questions2.get(i).getQuestionId());
                            question.setContent(tv_id.getText().toString());
                            RapidLogger.e("RADIO", tv_id.getText().toString());
                            MyApplication.stringsStory2.put(questions2.get(i).getQuestionId(), question);
                        }

                        // A non-empty input-box label adds a companion text field under the
                        // selector.
                        if (!questions2.get(i).getInputBox().equals("")) {
                            Log.e("checkInputBox", questions2.get(i).getInputBox());
                            ed = new EditText(this);
                            ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                            ed.setGravity(Gravity.TOP | Gravity.LEFT);
                            // Keeps the default EditText background before it is removed below, so
                            // it can be restored later.
                            originalEditText = ed.getBackground();

                            if (questions2.get(i).getReply() != null && !questions2.get(i).getReply().equals("")) {
                                ed.setText(EmojiUtil.decode(questions2.get(i).getReply()));
                                if (isReadOnly) {
                                    ed.setEnabled(false);
                                    ed.setBackground(null);
                                    ed.setFocusable(false);
                                    ed.setTextColor(getResources().getColor(R.color.black));
                                }
                            }

                            // The companion field is always disabled and background-free, whatever
                            // the mode. Its text is set by code, not by typing.
                            ed.setEnabled(false);
                            ed.setBackground(null);
                            ed.setHint(questions2.get(i).getLabel().toString());
                            ed.setEllipsize(TextUtils.TruncateAt.END);
                            ed.setLines(1);


                            ed.setLayoutParams(paramsEditText);
                            ed.setPadding(10, 10, 10, 40);
                            ed.setTextSize(19);
                            ed.setTypeface(Typeface.create("sans-serif-light", 0));

                            TextView text_view1 = new TextView(this);
                            text_view1.setTextSize(14);
                            text_view1.setPadding(10, 0, 10, 0);
                            text_view1.setText(questions2.get(i).getContent());
                            text_view1.setTextColor(getResources().getColor(R.color.light_gray));
                            text_view1.setLayoutParams(paramsHint);

                            if (questions2.get(i).getReply() != null && !questions2.get(i).getReply().equals("")) {
                                if (isReadOnly) {
                                    ed.setTextColor(getResources().getColor(R.color.black));
                                    linear_layout.addView(ed);
                                } else {
                                    linear_layout.addView(ed);
                                }
                            } else {
                                if (!isReadOnly) {
                                    linear_layout.addView(ed);
                                }

                            }

                            // Like the plain input box, this entry is shared with the watcher.
                            // Every change also carries previousSelected as the selected index.
                            final TempQuestion2 answer2 = new TempQuestion2();
                            final int depEdPos = i;
                            ed.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    answer2.setIndex(depEdPos);
                                    answer2.setContent(s.toString());
                                    answer2.setSelectedIndex(previousSelected);
                                    MyApplication.stringsStory2.put(questions2.get(depEdPos).getQuestionId(), answer2);
                                }
                            });
                            allEds.put(questions2.get(i).getQuestionId(), ed);

                            answer2.setIndex(i);
                            answer2.setContent(ed.getText().toString());
                            answer2.setSelectedIndex(previousSelected);
                            MyApplication.stringsStory2.put(questions2.get(i).getQuestionId(), answer2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // When showView is false, an empty white block with an 80 px bottom margin is added after
        // the last question.
        if (!showView) {
            LinearLayout.LayoutParams params001 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params001.setMargins(20, 10, 20, 80);
            viewTransparent = new TextView(this);
            viewTransparent.setLayoutParams(params001);
            viewTransparent.setPadding(10, 10, 10, 10);
            viewTransparent.setBackgroundColor(getResources().getColor(R.color.white));
            linear_layout.addView(viewTransparent);
        }

        if (reminders) {
            cardViewReminders.setVisibility(View.VISIBLE);
            // Opens the vaccine list for this pet in edit mode. Request code 5 is also used for
            // the new-pet vaccine and image screens, so the result handler cannot tell them apart
            // by code.
            vacineInfo.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Log.e("clickLinear", "yeah click");
                    Intent intent = new Intent(getApplicationContext(), VaccineListActivity.class);
                    intent.putExtra("PET_ID", petId);
                    intent.putExtra("EDIT_VACCINE_LIST", true);
                    startActivityForResult(intent, 5);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
            });
        } else {
            cardViewReminders.setVisibility(View.GONE);
        }

        // img is the last image-upload view built, so only that one opens the image chooser.
        if (img != null) {
            img.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    selectImage();
                }
            });
        }

        if (tv_dateTime != null) {
            if (!isReadOnly) {
                tv_dateTime.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        try {
                            Date currentDate = new Date();
                            Calendar c = Calendar.getInstance();
                            c.setTime(currentDate);
                            // The picker caps selection at the current moment, so future dates
                            // cannot be chosen. If building or showing it throws, the catch below
                            // falls back to a plain date dialog opened on today.
                            new SingleDateAndTimePickerDialog.Builder(AddPetOrAboutMeActivity.this).bottomSheet().curved().displayMinutes(false).displayHours(false).displayDays(false).displayMonth(true).displayYears(true).displayDaysOfMonth(true).maxDateRange(c.getTime()).displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                                @Override
                                public void onDisplayed(SingleDateAndTimePicker picker) {
                                    try {
                                        View view = picker.getRootView();

                                        if (view != null) {
                                            TextView tvDone = view.findViewById(R.id.buttonOk);
                                            tvDone.setText(getResources().getString(R.string.done));

                                            try {
                                                SingleDateAndTimePicker singleDateAndTimePicker = view.findViewById(R.id.picker);
                                                // Updates the field and the stored answer while the
                                                // wheel scrolls, before the user confirms.
                                                singleDateAndTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
                                                    @Override
                                                    public void onDateChanged(String displayed, Date date) {
                                                        String strDate = DateUtils.convertToNormalTimezone3(date, "dd/MM/yyyy");
                                                        tv_dateTime.setText(strDate);

                                                        TempQuestion2 question = new TempQuestion2();
                                                        question.setIndex(questions2.get(datePos).getQuestionId());
                                                        question.setContent(tv_dateTime.getText().toString());
                                                        MyApplication.stringsStory2.put(questions2.get(datePos).getQuestionId(), question);
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).mainColor(getResources().getColor(R.color.black)).listener(new SingleDateAndTimePickerDialog.Listener() {
                                @Override
                                public void onDateSelected(Date date) {
                                    try {
                                        Log.e("checkDate", date + "");
                                        Log.e("checkDate", date.getDate() + "");
                                        String strDate = DateUtils.convertToNormalTimezone3(date, "dd/MM/yyyy");
                                        tv_dateTime.setText(strDate);

                                        TempQuestion2 question = new TempQuestion2();
                                        question.setIndex(questions2.get(datePos).getQuestionId());
                                        question.setContent(tv_dateTime.getText().toString());
                                        MyApplication.stringsStory2.put(questions2.get(datePos).getQuestionId(), question);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).display();
                        } catch (Exception e) {
                            e.printStackTrace();

                            Calendar now = Calendar.getInstance();
                            DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                    try {
                                        monthOfYear = monthOfYear + 1;
                                        // The month from this picker is zero-based, hence the +1
                                        // above. Day and month are not zero-padded here, so 5
                                        // March 2020 becomes "5/3/2020", while the bottom-sheet
                                        // path writes "05/03/2020".
                                        String strDate = dayOfMonth + "/" + monthOfYear + "/" + year;
                                        tv_dateTime.setText(strDate);

                                        TempQuestion2 question = new TempQuestion2();
                                        question.setIndex(questions2.get(datePos).getQuestionId());
                                        question.setContent(tv_dateTime.getText().toString());
                                        MyApplication.stringsStory2.put(questions2.get(datePos).getQuestionId(), question);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

                            dpd.setAccentColor(getResources().getColor(R.color.brametor_accent_color));
                            dpd.show(getFragmentManager(), "TAG_DATETIME_FRAGMENT");
                        }
                    }
                });
            }
        }

        // Read-only mode hides the submit button entirely. Only the optional add-pet button stays.
        if (isReadOnly) {
            if (showAddPet) {
                btnAddPet.setVisibility(View.VISIBLE);
                btnAddPet.setText(getString(R.string.add_pet));
                btnAddPet.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        MyApplication.updateWall = true;
                        Intent mainIntent = new Intent(AddPetOrAboutMeActivity.this, ListOfPetsActivity.class);
                        startActivity(mainIntent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }
                });
            }

            btnNext.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
        }

        if (isAboutMe || MyApplication.fromListPet) {
            btnNext.setText(getString(R.string.save));
        } else {
            if (storyFromBiz) {
                if (isEdit) {
                    btnNext.setText(getString(R.string.save));
                }
                else {
                    btnNext.setText(getString(R.string.next));
                }
            }
            if (isEdit) {
                btnNext.setText(R.string.save_pet);
            } else {
                btnNext.setText(getString(R.string.next));
            }
        }

        // On submit, validation runs first and stops at the first invalid question, so only one
        // error is flagged at a time. Answers are saved only when nothing failed.
        btnNext.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                isError = false;
                try {
                    for (int z = 0; z < questions2.size(); z++) {
                        // Only radio selectors treat a missing required flag as optional. The
                        // other types call equals on the flag directly.
                        if (questions2.get(z).getType().equals("radioSelector") && questions2.get(z).getRequired() != null && questions2.get(z).getRequired().equals("1")) {
                            if (radioButtonTextview.get(questions2.get(z).getQuestionId()).getText().toString().contains(getString(R.string.select_one))) {
                                isError = true;
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).requestFocus();
                                final int scrollPos = z;
                                // Scrolling is posted so it runs after the error and focus change
                                // have been laid out.
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions2.get(scrollPos).getQuestionId()).getBottom());
                                    }
                                });
                               break;
                            } else {
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).setError(null);
                            }
                        }

                        if (questions2.get(z).getType().equals("checkBoxSelector")) {
                            if (questions2.get(z).getRequired().equals("1")) {
                                if (checkBoxTextView.get(questions2.get(z).getQuestionId()).getText().toString().contains(getString(R.string.select_all_that_apply))) {
                                    Log.e("questionget", String.valueOf(questions2.get(z).getQuestionId()));
                                    checkBoxTextView.get(questions2.get(z).getQuestionId()).setError("Please select an answers");
                                    checkBoxTextView.get(questions2.get(z).getQuestionId()).requestFocus();
                                    final int scrollPos = z;
                                    scroll_region.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scroll_region.scrollTo(0, checkBoxTextView.get(questions2.get(scrollPos).getQuestionId()).getBottom());
                                        }
                                    });
                                    isError = true;
                                    break;
                                } else {
                                    checkBoxTextView.get(questions2.get(z).getQuestionId()).setError(null);
                                }
                            }
                        }

                        if (questions2.get(z).getType().equals("inputBox")
                                || questions2.get(z).getType().equals("budget")
                                || questions2.get(z).getType().equals("numberBox")
                                ) {
                            if (questions2.get(z).getRequired().equals("1")) {

                                /**description only**/
                                if (isAboutMe) {
                                    if (allEds.get(questions2.get(z).getQuestionId()).getText().toString().equals("")) {
                                        allEds.get(questions2.get(z).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                        allEds.get(questions2.get(z).getQuestionId()).requestFocus();
                                        isError = true;
                                        break;
                                    } else {
                                        try {
                                            // CJK text is measured in characters instead of words:
                                            // six characters pass.
                                            if (StringHelper.isCJK(allEds.get(2).getText().toString())) {
                                                if (allEds.get(2).getText().toString().length() < 6) {
                                                    allEds.get(2).setError("您的说明至少必须为6个字");
                                                    allEds.get(2).requestFocus();
                                                    isError = true;
                                                    break;
                                                }
                                            } else {
                                                // Non-CJK text needs at least six space-separated
                                                // words, as String.split counts them. "my dog is
                                                // very calm" is 5 tokens and is rejected. Trailing
                                                // spaces are dropped, but "a  b" gives 3 tokens
                                                // because the double space adds an empty one.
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
                                    }
                                } else {
                                    if (allEds.get(questions2.get(z).getQuestionId()).getText().toString().equals("")) {
                                        allEds.get(questions2.get(z).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                        allEds.get(questions2.get(z).getQuestionId()).requestFocus();
                                        isError = true;
                                        break;
                                    }
                                }
                            }
                        } else if (questions2.get(z).getType().equals("rate")) {
                            if (questions2.get(z).getRequired().equals("1")) {
                                if (editTextRate.get(questions2.get(z).getQuestionId()).getText().toString().equals("")) {
                                    editTextRate.get(questions2.get(z).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                    editTextRate.get(questions2.get(z).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }
                            }
                        } else if (questions2.get(z).getType().equals("switch")) {
                            // Switch answers are written only at submit time, as "1" or "0", not
                            // when toggled.
                            TempQuestion2 question = new TempQuestion2();
                            question.setIndex(questions2.get(z).getQuestionId());
                            if (switchList.get(questions2.get(z).getQuestionId()).isChecked()) {
                                question.setContent("1");

                                if (questions2.get(z).getQuestionId() == 16 && switchList.get(questions2.get(z).getQuestionId()).isChecked()) {
                                    Log.e("checkQuestion2", "switch on");
                                    if (!isEdit) {
                                        MyApplication.activeVaccinated = true;
                                    }
                                }
                            } else {
                                if (questions2.get(z).getQuestionId() == 16 && !(switchList.get(questions2.get(z).getQuestionId()).isChecked())) {
                                    Log.e("checkQuestion2", "switch off");
                                    if (!isEdit) {
                                        MyApplication.activeVaccinated = true;
                                    }
                                }
                                question.setContent("0");
                            }

                            MyApplication.stringsStory2.put(questions2.get(z).getQuestionId(), question);
                        } else if (questions2.get(z).getType().equals("inputDependent")) {
                            if (radioButtonTextview.get(questions2.get(z).getQuestionId()).getText().toString().contains(questions2.get(z).getContent().toString())) {
                                isError = true;
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).requestFocus();
                                final int scrollPos = z;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions2.get(scrollPos).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            }
                            else {
                                if (allEds.get(questions2.get(z).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions2.get(z).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                    allEds.get(questions2.get(z).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).setError(null);
                                Log.e("radioSelector", radioButtonTextview.get(questions2.get(z).getQuestionId()).getText().toString());
                            }
                        }

                        if (questions2.get(z).getType().toLowerCase().contains("location")) {
                            if (allTvLocs.get(questions2.get(z).getQuestionId()).getText().toString().equals("") || allTvLocs.get(questions2.get(z).getQuestionId()).getText().toString().toLowerCase().contains("location")) {
                                isError = true;
                                allTvLocs.get(questions2.get(z).getQuestionId()).setError("Please select a location");
                                allTvLocs.get(questions2.get(z).getQuestionId()).requestFocus();
                                final int scrollPos = z;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, allTvLocs.get(questions2.get(scrollPos).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // If the first pass throws, for example on a null required flag, this second
                    // pass re-checks from the first question. It ignores the required flag, so
                    // every radio, checkbox, input, rate, dependent and location question must be
                    // answered.
                    for (int z = 0; z < questions2.size(); z++) {
                        if (questions2.get(z).getType().equals("radioSelector")) {
                            if (radioButtonTextview.get(questions2.get(z).getQuestionId()).getText().toString().contains(getString(R.string.select_one))) {
                                isError = true;
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).requestFocus();
                                final int scrollPos = z;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions2.get(scrollPos).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).setError(null);
                                Log.e("radioSelector", radioButtonTextview.get(questions2.get(z).getQuestionId()).getText().toString());
                            }
                        } else if (questions2.get(z).getType().equals("checkBoxSelector")) {
                            if (checkBoxTextView.get(questions2.get(z).getQuestionId()).getText().toString().contains(getString(R.string.select_all_that_apply))) {
                                isError = true;
                                checkBoxTextView.get(questions2.get(z).getQuestionId()).setError("Please select an answer");
                                checkBoxTextView.get(questions2.get(z).getQuestionId()).requestFocus();
                                final int scrollPos = z;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, checkBoxTextView.get(questions2.get(scrollPos).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                checkBoxTextView.get(questions2.get(z).getQuestionId()).setError(null);
                            }
                        } else if (questions2.get(z).getType().equals("inputBox") || questions2.get(z).getType().equals("budget") || questions2.get(z).getType().equals("numberBox")) {

                            /**description only**/
                            if (isAboutMe) {
                                if (allEds.get(questions2.get(z).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions2.get(z).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                    allEds.get(questions2.get(z).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                } else {
                                    try {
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
                                }
                            } else {
                                if (allEds.get(questions2.get(z).getQuestionId()).getText().toString().equals("")) {
                                    allEds.get(questions2.get(z).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                    allEds.get(questions2.get(z).getQuestionId()).requestFocus();
                                    isError = true;
                                    break;
                                }
                            }
                        } else if (questions2.get(z).getType().equals("rate")) {
                            if (editTextRate.get(questions2.get(z).getQuestionId()).getText().toString().equals("")) {
                                editTextRate.get(questions2.get(z).getQuestionId()).setError(getString(R.string.please_fill_this_field));
                                editTextRate.get(questions2.get(z).getQuestionId()).requestFocus();
                                isError = true;
                                break;
                            }
                        } else if (questions2.get(z).getType().equals("switch")) {
                            try {
                                final TempQuestion2 question = new TempQuestion2();
                                question.setIndex(questions2.get(z).getQuestionId());
                                if (switchList.get(questions2.get(z).getQuestionId()).isChecked()) {
                                    question.setContent("1");
                                    if (questions2.get(z).getQuestionId() == 16 && switchList.get(questions2.get(z).getQuestionId()).isChecked()) {
                                        Log.e("checkQuestion2", "switch on");
                                        if (!isEdit) {
                                            MyApplication.activeVaccinated = true;
                                        }
                                    }
                                } else {
                                    if (questions2.get(z).getQuestionId() == 16 && !(switchList.get(questions2.get(z).getQuestionId()).isChecked())) {
                                        Log.e("checkQuestion2", "switch off");
                                        if (!isEdit) {
                                            MyApplication.activeVaccinated = true;
                                        }
                                    }
                                    question.setContent("0");
                                }

                                MyApplication.stringsStory2.put(questions2.get(z).getQuestionId(), question);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else if (questions2.get(z).getType().equals("inputDependent")) {

                            if (radioButtonTextview.get(questions2.get(z).getQuestionId()).getText().toString().contains(questions2.get(z).getContent().toString())) {
                                isError = true;
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).setError("Please select an answer");
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).requestFocus();
                                final int scrollPos = z;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, radioButtonTextview.get(questions2.get(scrollPos).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            } else {
                                radioButtonTextview.get(questions2.get(z).getQuestionId()).setError(null);
                                Log.e("radioSelector", radioButtonTextview.get(questions2.get(z).getQuestionId()).getText().toString());
                            }
                        } else if (questions2.get(z).getType().contains("location")) {
                            if (allTvLocs.get(questions2.get(z).getQuestionId()).getText().toString().equals("") || allTvLocs.get(questions2.get(z).getQuestionId()).getText().toString().toLowerCase().contains("location")) {
                                isError = true;
                                allTvLocs.get(questions2.get(z).getQuestionId()).setError("Please select a location");
                                allTvLocs.get(questions2.get(z).getQuestionId()).requestFocus();
                                final int scrollPos = z;
                                scroll_region.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroll_region.scrollTo(0, allTvLocs.get(questions2.get(scrollPos).getQuestionId()).getBottom());
                                    }
                                });
                                break;
                            }
                        }
                    }

                }
                // Any failure in either pass stops here, and nothing is saved or opened.
                if (isError) {
                    return;
                }

                if (!isError) {
                    for (int i = 0; i < questions2.size(); i++) {
                        if (!(questions2.get(i).getType().equals("label"))) {
                            // Labels are skipped. Questions with no entry or null content keep
                            // their old reply.
                            if (MyApplication.stringsStory2.get(questions2.get(i).getQuestionId()) != null) {
                                if (MyApplication.stringsStory2.get(questions2.get(i).getQuestionId()).getContent() != null) {
                                    // Emoji are stripped from every saved reply.
                                    questions2.get(i).setReply(EmojiParser.removeAllEmojis(MyApplication.stringsStory2.get(questions2.get(i).getQuestionId()).getContent()));

                                    if (MyApplication.stringsStory2.get(questions2.get(i).getQuestionId()).getSelectedIndex() != null) {
                                        questions2.get(i).setSelectedIndex(MyApplication.stringsStory2.get(questions2.get(i).getQuestionId()).getSelectedIndex());
                                    }

                                    // Rate answers also carry the preferred currency code
                                    // alongside the text.
                                    if (questions2.get(i).getType().equals("rate")) {
                                        questions2.get(i).setReplyCurrency(dbUtils.getPreferredCurrency());
                                    }
                                }
                            }
                        }
                    }

                    String name;
                    WishDetail2 story = new WishDetail2();
                    story.setQuestion2(questions2);

                    String json = JsonUtil.toJson(story);
                    RapidLogger.e("STORYJSON", json);

                    // The name passed on is the answer to the question at list position 1. If that
                    // question has no entry, this line throws.
                    name = MyApplication.stringsStory2.get(questions2.get(1).getQuestionId()).getContent();

                    // Clears upload progress and collected image names before a new save starts.
                    uploaded = 0;
                    imageName.clear();

                    if (isAboutMe) {
                        saveAboutMe(json);
                    } else {
                        if (isEdit) {
                            MyApplication.imageNames = new ArrayList<>();
                            // Only the part after the last '/' is kept, so "a/b/c.jpg" becomes
                            // "c.jpg".
                            for (String a : myImageNames) {
                                String[] f = a.split("/");
                                MyApplication.imageNames.add(f[f.length - 1]);
                            }
                            try {
                                // Reminder data comes from the Reminders field first, then the
                                // app-wide JSON, then an empty string.
                                if (Reminders != null) {
                                    editPet(name, json, String.valueOf(petId), Reminders);
                                } else {
                                    if (MyApplication.remindersJson != null) {
                                        editPet(name, json, String.valueOf(petId), MyApplication.remindersJson);
                                    } else {
                                        editPet(name, json, String.valueOf(petId), "");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A new pet goes to the vaccine list first when activeVaccinated is
                            // set. Otherwise it goes straight to the image grid with the add-pet
                            // image flag on.
                            if (MyApplication.activeVaccinated) {
                                HideKeyBoard.hideKeyboard(AddPetOrAboutMeActivity.this);
                                Intent intent = new Intent(getApplicationContext(), VaccineListActivity.class);
                                intent.putExtra("JSON", json);
                                intent.putExtra("NAME_TITLE", name);
                                startActivityForResult(intent, 5);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            } else {
                                MyApplication.ImageAddPet = true;
                                Intent intent = new Intent(getApplicationContext(), ImageGridActivity2.class);
                                intent.putExtra("JSON", json);
                                intent.putExtra("NAME_TITLE", name);
                                startActivityForResult(intent, 5);
                            }
                        }
                    }
                }
            }
        });

        // Cancels any still-queued run of the init runnable so the form is not built a second time
        // on top of the views just added.
        mHandlerInit.removeCallbacks(mRunnableInit);
    }
}
