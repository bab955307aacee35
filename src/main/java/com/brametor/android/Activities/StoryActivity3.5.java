package com.brametor.android.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.OpenBiz.ServiceLocation;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.model.retrieveDealDetail.TempQuestion;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.EmojiUtil2;
import com.brametor.android.utilities.HideKeyBoard;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.TextUtil;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The activity builds a question form at runtime from questions. Each answer is written to
 * MyApplication.stringsStory, keyed by question id.
 */
public class StoryActivity3 extends AppCompatActivity implements ConstantUtil {


    HashMap<String, String> addr;
    HashMap<String, String> addrSelected;
    public Button btnNext;
    EditText ed;
    MyApplication globV;
    private int isFavorite;
    ArrayList<Question> questions;
    LinearLayout inner_image_layout, linear_layout;
    LinearLayout.LayoutParams params, params1, params2, params4, params5, paramsEditText, paramsHint;
    ImageView img;
    EditText rate_ed;
    TextView rate_tv;
    private String serviceId;
    MyServices sitterLocation;
    ServiceLocation sitterLocationFavorite;
    SwitchCompat switch1;
    TextView tv_header, tv, tv_location, tv_location_to, tv_time, tv_cb, tv_rb, tv_dateTime, tv_switch;
    HashMap<Integer, EditText> allEds = new HashMap<>();
    HashMap<Integer, EditText> editTextRate = new HashMap<>();
    List<TextView> allTvs = new ArrayList<>();
    HashMap<Integer, TextView> allTvLocs = new HashMap<>();
    HashMap<Integer, TextView> multiDate = new HashMap<>();
    HashMap<Integer, TextView> multiTime = new HashMap<>();
    HashMap<Integer, TextView> radioButtonTextview = new HashMap<>();
    HashMap<Integer, TextView> checkBoxTextView = new HashMap<>();
    HashMap<Integer, TextView> personalTextView = new HashMap<>();
    HashMap<Integer, SwitchCompat> switchList = new HashMap<>();
    public boolean isEdit = false;
    public boolean isRequestEdit = false;
    private boolean storyFromBiz;
    private boolean disableLocationFromBusiness;
    private boolean usingLocationSitter;
    private boolean LocationMakeRequest;

    private Drawable locationImg;
    public int RADIO_REQUEST_CODE, PERSONAL_REQUEST_CODE, CHECKBOX_REQUEST_CODE, LOCATION_REQUEST_CODE;
    public int radioBtnId, checkBoxId, personalId, locationId, locationId2;
    int datePos;
    ArrayList<Integer> indexes;
    String[] PERMISSIONS;
    String dateTimeForServer;

    int petCountValue, numberFieldValue;
    boolean firstQuestionRadioButton, firstQuestionNumberBox;
    private boolean usingLocationSitterFavorite;
    private boolean userIsFavorite;

    Handler mHandlerInit = new Handler();
    /**
     * init is posted through mHandlerInit rather than called directly, and at its end it removes
     * this runnable from the handler.
     */
    Runnable mRunnableInit = new Runnable() {
        @Override
        public void run() {
            init();
        }
    };

    // Builds the question views from the questions list and wires up their handlers
    private void init() {

        for (int i = 0; i < questions.size(); i++) {
            // add field
            switch (questions.get(i).getType()) {

                case "label":
                    tv = new TextView(this);
                    allTvs.add(tv);
                    tv.setText(questions.get(i).getContent());
                    tv.setLayoutParams(params1);

                    tv.setTextSize(20.0F);
                    tv.setTextColor(getResources().getColor(R.color.black));
                    tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    // setPadding takes raw pixels, so this padding is 10 px and not 10 dp.
                    int padding = 10;
                    tv.setPadding(padding, padding, padding, padding);
                    tv.setBackgroundColor(getResources().getColor(R.color.lightest_gray));

                    linear_layout.addView(tv);
                    break;

                case "header":
                    tv_header = new TextView(this);
                    allTvs.add(tv_header);
                    tv_header.setText(questions.get(i).getContent());
                    tv_header.setLayoutParams(params1);
                    tv_header.setTextSize(20.0F);
                    tv_header.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    int top = 10;
                    // The bold typeface replaces the light typeface set two lines above.
                    tv_header.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_header.setPadding(top, top, top, top);
                    tv_header.setBackgroundColor(getResources().getColor(R.color.lightest_gray));

                    linear_layout.addView(tv_header);
                    break;

                case "location":
                    tv_location = new TextView(this);
                    tv_location.setBackgroundResource(R.drawable.edit_txtview_border);

                    tv_location.setLayoutParams(params);

                    tv_location.setTextSize(20.0F);

                    // A disabled view does not deliver clicks, so a location fixed by the business
                    // cannot be opened for changing.
                    if(disableLocationFromBusiness){
                        tv_location.setEnabled(false);
                    }else {
                        tv_location.setEnabled(true);

                    }

                    // setCompoundDrawables draws the icon using its existing bounds. locationImg
                    // must have setBounds called before this, or no icon appears.
                    tv_location.setCompoundDrawables(locationImg, null, null, null);

                    tv_location.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

                    int paddingLeft = 10;
                    int paddingtop = 20;
                    int paddingRight = 10;
                    int paddingDown = 20;
                    tv_location.setPadding(paddingLeft, paddingtop, paddingRight, paddingDown);
                    linear_layout.addView(tv_location);
                    locationId = questions.get(i).getQuestionId();

                    // A saved reply is shown only when this is not a book-again flow. Book-again
                    // always resolves a fresh location, even when a reply exists.
                    if (questions.get(i).getReply() != null && !MyApplication.BookAgain) {
                        tv_location.setText(questions.get(i).getReply());
                    } else {
                        // The literal text "null" marks a location that has not been resolved yet.
                        // This same text is what gets stored in stringsStory below if no lookup
                        // has filled the view by then.
                        tv_location.setText("null");

                        if (!hasPermissions(StoryActivity3.this, PERMISSIONS)) {
                            // Request code 155 ties the permission result to this request. Without
                            // the permission, no location lookup starts here.
                            ActivityCompat.requestPermissions(StoryActivity3.this, PERMISSIONS, 155);
                        } else {
                            // A latitude of exactly 0 counts as "no previous location", so the
                            // current position is fetched instead.
                            if (globV.getMyTempPreviousLocation().latitude != 0) {
                                // Clears the statics for the previously selected first location
                                // before a new one is filled in for this question.
                                MyApplication.userLocationSelect = null;
                                MyApplication.setMyAddressSelect = null;


                                // The sitter's own service location is used when the field carries
                                // one. Otherwise the application-wide sitter location is used. If
                                // starting either task throws, the business location is shown
                                // instead.
                                if (disableLocationFromBusiness || usingLocationSitter) {
                                    try {

                                        if (sitterLocation != null && sitterLocation.getServiceLocation() != null)
                                            new usingSitterLocation(this,sitterLocation, tv_location, locationId).execute();
                                        else
                                            new usingSitterLocation(this,MyApplication.usingSitterLocation, tv_location, locationId).execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        setAddrText(MyApplication.userLocationBusiness, tv_location, locationId);
                                    }
                                } else if (disableLocationFromBusiness || usingLocationSitterFavorite) {
                                    try {

                                        // A favorite location counts as present if either
                                        // coordinate is non-zero. An exact (0, 0) falls back to
                                        // the application-wide favorite location.
                                        if (sitterLocationFavorite != null && (sitterLocationFavorite.getLatitude() != 0 || sitterLocationFavorite.getLongitude() != 0))
                                            new usingSitterLocationFavorite(this,sitterLocationFavorite, tv_location, locationId).execute();
                                        else
                                            new usingSitterLocationFavorite(this,MyApplication.usingSitterLocationFavorite, tv_location, locationId).execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        setAddrText(MyApplication.userLocationBusiness, tv_location, locationId);
                                    }
                                } else {
                                    setAddrText(globV.getMyPreviousLocation(), tv_location, locationId);
                                }

                            } else {
                                Log.e(getClass().getSimpleName(), "Previous location not found");
                                gettingCurrentLocation(tv_location, locationId);
                            }
                        }

                    }

                    // Location views are indexed by question id so that a returned search result
                    // can find the right view.
                    allTvLocs.put(questions.get(i).getQuestionId(), tv_location);

                    // Copied into a final local because the anonymous listener cannot capture the
                    // changing loop variable i.
                    final int finalLocation = i;
                    tv_location.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // While editing an existing request, locations are locked, and a tap
                            // only shows an alert.
                            if (isRequestEdit) {
                                PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), "Location cannot be edit");
                            } else {
                                Intent i = new Intent(StoryActivity3.this, RequestLocationSearchActivity4.class);
                                i.putExtra("pos", locationId);

                                try {


                                    // Once a location has been chosen for the request, the chosen
                                    // address is passed with PARSING_ALREADY_CHANGE set to true.
                                    // Otherwise the original geocoded addr is passed with false,
                                    // or the sitter flag is passed instead.
                                    if(LocationMakeRequest) {
                                        i.putExtra("PARSING_GEOCODE_ADDRESS", addrSelected);
                                        i.putExtra("PARSING_ALREADY_CHANGE",true);

                                        if (addrSelected != null) {
                                            MyApplication.parsingAddressSelected = new HashMap<>();
                                            // The static ends up pointing at the same map instance
                                            // as addrSelected, so later changes to either one are
                                            // seen through both.
                                            MyApplication.parsingAddressSelected = addrSelected;
                                        }
                                        Log.e("clickLocation","yeah click here change "+addrSelected);

                                    }else {

                                        if (usingLocationSitter) {
                                            i.putExtra("USING_LOCATION_SITTER", true);
                                            Log.e("clickLocation", "yeah click here private request but allow the change location at nearby");
                                        } else if (usingLocationSitterFavorite){
                                            i.putExtra("USING_LOCATION_SITTER", true);
                                            Log.e("clickLocation", "yeah click here private request but allow the change location at nearby");
                                        }else {
                                            i.putExtra("PARSING_GEOCODE_ADDRESS", addr);
                                            i.putExtra("PARSING_ALREADY_CHANGE",false);

                                            if (addr != null) {
                                                MyApplication.parsingAddress = new HashMap<>();
                                                MyApplication.parsingAddress = addr;
                                            }
                                            Log.e("clickLocation","yeah click here not change "+addr);
                                        }

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Marks the first location as the target of the search result. The
                                // result arrives only after this method returns, so setting this
                                // after the launch call, as location_to does, also works.
                                MyApplication.positionSelectLocation = "1";
                                startActivityForResult(i, LOCATION_REQUEST_CODE);
                                // The pos extra already carries locationId from before this line.
                                // Reassigning it here keeps it pointing at this question when the
                                // result comes back.
                                locationId = questions.get(finalLocation).getQuestionId();
                            }

                        }
                    });

                    // Stores the view text as it is right now. This may still be the "null"
                    // placeholder while a location lookup is pending.
                    TempQuestion tempDetails = new TempQuestion();
                    tempDetails.setIndex(questions.get(i).getQuestionId());
                    tempDetails.setContent(tv_location.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempDetails);


                    break;

                case "location_to":
                    tv_location_to = new TextView(this);
                    tv_location_to.setBackgroundResource(R.drawable.edit_txtview_border);

                    tv_location_to.setLayoutParams(params);

                    tv_location_to.setTextSize(20.0F);
                    tv_location_to.setCompoundDrawables(locationImg, null, null, null);
                    tv_location_to.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

                    int paddingLeftTo = 10;
                    int paddingTopTo = 20;
                    int paddingRightTo = 10;
                    int paddingDownTo = 20;
                    tv_location_to.setPadding(paddingLeftTo, paddingTopTo, paddingRightTo, paddingDownTo);
                    linear_layout.addView(tv_location_to);
                    locationId2 = questions.get(i).getQuestionId();

                    if (questions.get(i).getReply() != null && !MyApplication.BookAgain) {
                        tv_location_to.setText(questions.get(i).getReply());
                    } else {
                        tv_location_to.setText("null");

                        if (!hasPermissions(StoryActivity3.this, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(StoryActivity3.this, PERMISSIONS, 155);
                        } else {
                            if (globV.getMyTempPreviousLocation().latitude != 0) {
                                Log.e(getClass().getSimpleName(), "Previous location found");

                                MyApplication.userLocationSelect2 = null;
                                MyApplication.setMyAddressSelect2 = null;

                                if (disableLocationFromBusiness || usingLocationSitter) {
                                    try {

                                        if (sitterLocation != null && sitterLocation.getServiceLocation() != null)
                                            new usingSitterLocation(this,sitterLocation, tv_location_to, locationId2).execute();
                                        else
                                            new usingSitterLocation(this,MyApplication.usingSitterLocation, tv_location_to, locationId2).execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        setAddrText(MyApplication.userLocationBusiness, tv_location_to, locationId2);
                                    }
                                } else if (disableLocationFromBusiness || usingLocationSitterFavorite) {
                                    try {

                                        if (sitterLocationFavorite != null && (sitterLocationFavorite.getLatitude() != 0 || sitterLocationFavorite.getLongitude() != 0))
                                            new usingSitterLocationFavorite(this,sitterLocationFavorite, tv_location_to, locationId2).execute();
                                        else
                                            new usingSitterLocationFavorite(this,MyApplication.usingSitterLocationFavorite, tv_location_to, locationId2).execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        setAddrText(MyApplication.userLocationBusiness, tv_location, locationId2);
                                    }
                                } else {
                                    setAddrText(globV.getMyTempPreviousLocation(), tv_location_to, locationId2);
                                }


                            } else {
                                Log.e(getClass().getSimpleName(), "Previous location not found");
                                gettingCurrentLocation(tv_location_to, locationId2);
                            }
                        }
                    }


                    allTvLocs.put(questions.get(i).getQuestionId(), tv_location_to);

                    final int finalLocationTo = i;
                    tv_location_to.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (isRequestEdit) {
                                PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), "Location cannot be edit");
                            } else {
                                // Tells the next screen that the destination location, not the
                                // first location, is being picked.
                                MyApplication.forLocationTo = true;
                                locationId2 = questions.get(finalLocationTo).getQuestionId();
                                StoryActivity3 contex = StoryActivity3.this;
                                Intent i = new Intent(contex, RequestLocationSearchActivity4.class);

                                // Passes this question's id directly, so the value does not depend
                                // on locationId2 having been set above.
                                i.putExtra("pos", questions.get(finalLocationTo).getQuestionId());

                                try {
                                    if (LocationMakeRequest) {
                                        i.putExtra("PARSING_GEOCODE_ADDRESS", addrSelected);
                                        i.putExtra("PARSING_ALREADY_CHANGE",true);

                                        if (addrSelected != null) {
                                            MyApplication.parsingAddressSelected = new HashMap<>();
                                            MyApplication.parsingAddressSelected = addrSelected;
                                        }
                                        Log.e("clickLocation","yeah click here change "+addrSelected);

                                    } else {
                                        if (usingLocationSitter) {
                                            i.putExtra("USING_LOCATION_SITTER", true);
                                            Log.e("clickLocation", "yeah click here private request but allow the change location at nearby");
                                        } else if(usingLocationSitterFavorite){
                                            i.putExtra("USING_LOCATION_SITTER", true);
                                            Log.e("clickLocation", "yeah click here private request but allow the change location at nearby");
                                        }else {
                                            i.putExtra("PARSING_GEOCODE_ADDRESS", addr);
                                            i.putExtra("PARSING_ALREADY_CHANGE",false);

                                            if (addr != null) {
                                                MyApplication.parsingAddress = new HashMap<>();
                                                MyApplication.parsingAddress = addr;
                                            }
                                            Log.e("clickLocation","yeah click here not change "+addr);
                                        }

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                startActivityForResult(i, LOCATION_REQUEST_CODE);
                                MyApplication.positionSelectLocation = "2";
                            }

                        }
                    });

                    TempQuestion tempDetails2 = new TempQuestion();
                    tempDetails2.setIndex(questions.get(i).getQuestionId());
                    tempDetails2.setContent(tv_location_to.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempDetails2);

                    break;

                // All three types share one EditText setup. Only the number keyboard and the
                // length filter differ below.
                case "inputBox":
                case "budget":
                case "numberBox":
                    ed = new EditText(this);
                    // Stops the keyboard from replacing Enter with an action button, so Enter
                    // still inserts a newline.
                    ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

                    ed.setGravity(Gravity.TOP | Gravity.LEFT);

                    try {
                        if (questions.get(i).getReply() != null) {
                            String result = questions.get(i).getReply();

                            // Replies that contain a newline are decoded with EmojiUtil2.
                            // Single-line replies are decoded with EmojiUtil.
                            if (result.contains("\n")) {
                                Log.e("checkResult", "its using html");
                                ed.setText(EmojiUtil2.decode(questions.get(i).getReply()));

                            } else {
                                Log.e("checkResult", "not html");
                                ed.setText(EmojiUtil.decode(questions.get(i).getReply()));
                            }

                            if (questions.get(i).getType().equals("numberBox")) {

                                Log.e("numberBox", "yes numberBox");

                                // Only the first numberBox that has a reply sets numberFieldValue.
                                // A non-numeric reply throws here and is caught below, after the
                                // text has already been shown.
                                if (questions.get(i).getReply() != null && firstQuestionNumberBox == false) {
                                    firstQuestionNumberBox = true;
                                    numberFieldValue = Integer.valueOf(questions.get(i).getReply());

                                    Log.e("numberBoxValue", "numberBox value = " + numberFieldValue);
                                }
                            } else {
                                Log.e("numberBox", "no numberBox");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ed.setLayoutParams(paramsEditText);

                    int paddingP = 10;
                    int paddingD = 40;
                    ed.setPadding(paddingP, paddingP, paddingP, paddingD);
                    ed.setTextSize(20.0F);
                    ed.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    // Each setFilters call below replaces the whole filter array rather than
                    // adding to it, so the last call decides. With a positive maxLength the field
                    // gets only LengthFilter(maxLength). Without one, budget and numberBox get
                    // LengthFilter(3) and every other type gets a pass-through filter.
                    ed.setFilters(new InputFilter[]{TextUtil.getEditTextFilterEmoji()});

                    //requirement for budget and numberBox
                    if (questions.get(i).getType().equals("budget") ||
                            questions.get(i).getType().equals("numberBox")) {
                        ed.setInputType(InputType.TYPE_CLASS_NUMBER);
                        // Three digits with a numeric keyboard caps budget and numberBox answers
                        // at 999, unless a positive maxLength replaces this filter below.
                        ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    }

                    //if max length comes from backend
                    if (questions.get(i).getMaxLength() != null && questions.get(i).getMaxLength() > 0) {

                        int length = questions.get(i).getMaxLength();
                        ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                    }

                    // no max length given: a pass-through filter, or 3 characters for budget and numberBox
                    if (questions.get(i).getMaxLength() == null || questions.get(i).getMaxLength() <= 0) {
                        if (!(questions.get(i).getType().equals("budget")) && !(questions.get(i).getType().equals("numberBox")))
                            ed.setFilters(new InputFilter[]{new InputFilter() {

                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                            // Returning null from an InputFilter keeps the typed text as it is, so
                            // this filter accepts any input.
                            return null;
                        }

                    }});
                        else
                            ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    }

                    // Inputs are indexed by question id, so a later lookup uses the id and not the
                    // position.
                    allEds.put(questions.get(i).getQuestionId(), ed);

                    linear_layout.addView(ed);

                    final int finalI3 = i;

                    ed.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void afterTextChanged(Editable s) {
                            TempQuestion tempDetails = new TempQuestion();
                            // The index stored here is the list position, while the map key is the
                            // question id. Other types store the id as the index.
                            tempDetails.setIndex(finalI3);
                            tempDetails.setContent(s.toString());

                            MyApplication.stringsStory.put(questions.get(finalI3).getQuestionId(), tempDetails);

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                    });

                    // The question text is added after the field, so it appears as a grey caption
                    // under the input, not above it.
                    TextView tvHint = new TextView(this);
                    tvHint.setTextSize(14.0F);

                    int pLetf = 10;
                    int pBottom = 0;
                    int pRight = 10;
                    int pTop = 0;
                    tvHint.setPadding(pLetf, pBottom, pRight, pTop);
                    tvHint.setText(questions.get(i).getContent());
                    tvHint.setTextColor(getResources().getColor(R.color.light_gray));
                    tvHint.setLayoutParams(paramsHint);

                    linear_layout.addView(tvHint);

                    break;

                case "rate":

                    // The label shows the preferred currency. Its text becomes part of every
                    // stored rate answer.
                    DbUtils dbUtils = new DbUtils();
                    rate_tv = new TextView(this);
                    rate_tv.setText(CurrencyUtil.getCurrencyPlusId(StoryActivity3.this, dbUtils.getPreferredCurrency()));
                    rate_tv.setLayoutParams(params2);

                    rate_tv.setTextSize(20.0F);
                    rate_tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

                    padding = 10;

                    rate_tv.setPadding(padding, padding, padding, padding);

                    //edittext
                    rate_ed = new EditText(this);
                    rate_ed.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);


                    padding = 10;
                    rate_ed.setPadding(padding, padding, padding, padding + 10);

                    rate_ed.setLayoutParams(params);

                    rate_ed.setTextSize(20.0F);
                    rate_ed.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    rate_ed.setInputType(InputType.TYPE_CLASS_NUMBER);


                    // The stored reply has the form "<currency text> <amount>", the same form that
                    // afterTextChanged writes. Only the second space-separated token goes back
                    // into the field, so a reply of "X 50" shows 50.
                    if (questions.get(i).getReply() != null) {
                        String[] split = questions.get(i).getReply().split(" ");
                        rate_ed.setText(split[1]);
                    }

                    editTextRate.put(questions.get(i).getQuestionId(), rate_ed);

                    final int finalI2 = i;
                    rate_ed.addTextChangedListener(new TextWatcher() {

                        @Override

                        public void afterTextChanged(Editable s) {
                            TempQuestion tempDetails = new TempQuestion();
                            tempDetails.setIndex(questions.get(finalI2).getQuestionId());
                            // Builds the stored answer from the currency label, one space and the
                            // typed amount. A label "X" and input "50" give "X 50", the form that
                            // the reply split above reads back.
                            String textRate = rate_tv.getText().toString() + " " + s;

                            tempDetails.setContent(textRate);
                            MyApplication.stringsStory.put(questions.get(finalI2).getQuestionId(), tempDetails);

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                    });

                    // A horizontal row puts the currency label to the left of the amount field.
                    LinearLayout ln = new LinearLayout(this);
                    ln.setLayoutParams(params);
                    ln.setOrientation(LinearLayout.HORIZONTAL);
                    ln.addView(rate_tv);
                    ln.addView(rate_ed);

                    linear_layout.addView(ln);

                    break;

                case "imageUpload":
                    img = new ImageView(this);
                    img.setImageResource(R.drawable.ic_menu_camera);
                    img.setBackgroundResource(R.drawable.edit_txtview_border);


                    img.setLayoutParams(params2);

                    int pad = 10;
                    img.setPadding(pad, pad, pad, pad);
                    inner_image_layout.addView(img);
                    break;

                case "switch":
                    tv_switch = new TextView(this);
                    tv_switch.setLayoutParams(params4);

                    tv_switch.setTextSize(20.0F);
                    tv_switch.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

                    padding = 10;

                    tv_switch.setPadding(padding, padding, padding, padding);

                    tv_switch.setText(questions.get(i).getContent());


                    switch1 = new SwitchCompat(this);

                    switch1.setLayoutParams(params5);

                    padding = 10;
                    tv_switch.setPadding(padding, padding, padding, padding);
                    switch1.setGravity(Gravity.END);

                    if (questions.get(i).getReply() != null) {

                        // Only "1" or "true" turn the switch on. Any other reply turns it off, and
                        // a null reply leaves the default state.
                        if (questions.get(i).getReply().equals("1") || questions.get(i).getReply().equals("true"))
                            switch1.setChecked(true);
                        else
                            switch1.setChecked(false);
                    }

                    LinearLayout ln3 = new LinearLayout(this);
                    ln3.setLayoutParams(params);
                    ln3.setOrientation(LinearLayout.HORIZONTAL);
                    ln3.addView(tv_switch);
                    ln3.addView(switch1);

                    linear_layout.addView(ln3);

                    switchList.put(questions.get(i).getQuestionId(), switch1);

                    break;

                case "dateSelector":
                case "quickTimeSelector":
                    tv_dateTime = new TextView(this);
                    tv_dateTime.setBackgroundResource(R.drawable.edit_txtview_border);


                    tv_dateTime.setLayoutParams(params);

                    tv_dateTime.setTextSize(20.0F);
                    tv_dateTime.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

                    paddingLeft = 10;
                    paddingtop = 20;
                    paddingRight = 10;
                    paddingDown = 20;
                    tv_dateTime.setPadding(paddingLeft, paddingtop, paddingRight, paddingDown);
                    tv_dateTime.setGravity(Gravity.CENTER);

                    // As with locations, a saved date is reused only outside book-again. Otherwise
                    // the current time is shown and stored.
                    if (questions.get(i).getReply() != null && !MyApplication.BookAgain) {
                        tv_dateTime.setText(questions.get(i).getReply());
                        // Two strings are kept for each date. The view shows local 12-hour time
                        // ("hh:mm a", e.g. 03:30 PM). The stored answer uses 24-hour time with a
                        // zone offset ("HH:mmZ", e.g. 15:30 plus the offset), and that is the
                        // value put into stringsStory.
                        dateTimeForServer = DateUtils.convertToTimeZoneZero1(questions.get(i).getReply(), "yyyy-MM-dd hh:mm a", "yyyy-MM-dd HH:mmZ");
                    } else {
                        String currentDate = DateUtils.getCurrentDate();
                        String timeZoneConvert = DateUtils.convertToGMT2(currentDate);
                        String date12Hour = DateUtils.convertToNormalTimezone2(timeZoneConvert, "yyyy-MM-dd hh:mm a");
                        tv_dateTime.setText(date12Hour);

                        dateTimeForServer = DateUtils.convertToTimeZoneZero2(timeZoneConvert, "yyyy-MM-dd HH:mmZ");
                    }

                    linear_layout.addView(tv_dateTime);

                    TempQuestion tempDetails4 = new TempQuestion();
                    tempDetails4.setIndex(questions.get(i).getQuestionId());
                    tempDetails4.setContent(dateTimeForServer);
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempDetails4);

                    // Ends up holding the position of the last date question built.
                    datePos = i;

                    final int pos = i;

                    multiDate.put(questions.get(i).getQuestionId(), tv_dateTime);

                    multiDate.get(questions.get(i).getQuestionId()).setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {

                            Calendar calendar = Calendar.getInstance();
                            final Date today = new Date();

                            Calendar instance = Calendar.getInstance();
                            instance.setTime(today);

                            new SingleDateAndTimePickerDialog.Builder(StoryActivity3.this)
                                    .bottomSheet()
                                    .curved()
                                    .mainColor(getResources().getColor(R.color.black))
                                    .displayAmPm(true)
                                    .minDateRange(instance.getTime())
                                    .displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {

                                        @Override
                                        public void onDisplayed(SingleDateAndTimePicker picker) {

                                            try {
                                                View rootView = picker.getRootView();

                                                if (rootView != null) {

                                                    try {
                                                        // The OK button is found inside the picker's root
                                                        // view to relabel it. Any lookup failure is
                                                        // swallowed, and the dialog keeps working with its
                                                        // default label.
                                                        TextView okButton = rootView.findViewById(R.id.buttonOk);
                                                        okButton.setText(getResources().getString(R.string.done));
                                                        try {
                                                            SingleDateAndTimePicker dateAndTimePicker = rootView.findViewById(R.id.picker);

                                                            // Each scroll of the wheel writes the value
                                                            // immediately, so stringsStory holds the last wheel
                                                            // position even if the sheet is closed without
                                                            // pressing the OK button.
                                                            dateAndTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
                                                                @Override
                                                                public void onDateChanged(String displayed, Date date) {

                                                                    String date12Format = DateUtils.convertToNormalTimezone3(date, "yyyy-MM-dd hh:mm a");
                                                                    String dateZeroFormat = DateUtils.convertToTimeZoneZero3(date, "yyyy-MM-dd HH:mmZ");
                                                                    Log.e("checkDate", date12Format + " to server = " + dateZeroFormat);

                                                                    // Uses the captured pos instead of tv_dateTime,
                                                                    // because tv_dateTime points at the last date view
                                                                    // built once the loop ends.
                                                                    multiDate.get(questions.get(pos).getQuestionId()).setText(date12Format);
                                                                    TempQuestion tempDetails4 = new TempQuestion();
                                                                    tempDetails4.setIndex(questions.get(pos).getQuestionId());
                                                                    tempDetails4.setContent(dateZeroFormat);
                                                                    MyApplication.stringsStory.put(questions.get(pos).getQuestionId(), tempDetails4);

                                                                }

                                                            });
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    })
                                    .listener(new SingleDateAndTimePickerDialog.Listener() {
                                        @Override
                                        public void onDateSelected(Date date) {

                                            Log.e("checkDate", "" + date);
                                            Log.e("checkDate", "" + date.getDate());

                                            String date12Format = DateUtils.convertToNormalTimezone3(date, "yyyy-MM-dd hh:mm a");
                                            String dateZeroFormat = DateUtils.convertToTimeZoneZero3(date, "yyyy-MM-dd HH:mmZ");
                                            Log.e("checkDate", date12Format + " to server = " + dateZeroFormat);

                                            multiDate.get(questions.get(pos).getQuestionId()).setText(date12Format);
                                            TempQuestion tempDetails4 = new TempQuestion();
                                            tempDetails4.setIndex(questions.get(pos).getQuestionId());
                                            tempDetails4.setContent(dateZeroFormat);
                                            MyApplication.stringsStory.put(questions.get(pos).getQuestionId(), tempDetails4);


                                        }
                                    }).display();

                        }


                    });

                    break;

                case "timeSelector":
                    tv_time = new TextView(this);
                    tv_time.setBackgroundResource(R.drawable.edit_txtview_border);


                    tv_time.setLayoutParams(params);

                    tv_time.setTextSize(20.0F);
                    tv_time.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

                    paddingLeft = 10;
                    paddingtop = 20;
                    paddingRight = 10;
                    paddingDown = 20;
                    tv_time.setPadding(paddingLeft, paddingtop, paddingRight, paddingDown);
                    tv_time.setGravity(Gravity.CENTER);


                    // The initial time always comes from DateUtils.getUserTime, even when the
                    // question already has a reply.
                    tv_time.setText(DateUtils.getUserTime());

                    linear_layout.addView(tv_time);

                    TempQuestion tempDetails3 = new TempQuestion();
                    tempDetails3.setIndex(questions.get(i).getQuestionId());
                    tempDetails3.setContent(tv_time.getText().toString());
                    MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempDetails3);


                    final int finalI51 = i;
                    multiTime.put(questions.get(i).getQuestionId(), tv_time);
                    multiTime.get(questions.get(i).getQuestionId()).setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {

                            final Calendar now = Calendar.getInstance();
                            TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {

                                @Override
                                public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                                    try {
                                        String minuteStr;
                                        // Minutes are zero-padded to two digits, so 7 becomes "07"
                                        // and 45 stays "45".
                                        if (minute < 10) {
                                            minuteStr = "0" + minute;
                                        } else {
                                            minuteStr = "" + minute;
                                        }
                                        String hourOfDayStr, am_pm;
                                        // Converts the 24-hour picker value to the 12-hour
                                        // display. For example, 15:05 becomes "3:05 PM". Hours 0
                                        // to 12 keep their number and get AM.
                                        if (hourOfDay > 12) {
                                            hourOfDayStr = "" + (hourOfDay - 12);
                                            am_pm = "PM";
                                        } else {
                                            hourOfDayStr = "" + hourOfDay;
                                            am_pm = "AM";
                                        }
                                        String timeSelected = hourOfDayStr + ":" + minuteStr + " " + am_pm;

                                        multiTime.get(questions.get(finalI51).getQuestionId()).setText(timeSelected);

                                        TempQuestion tempDetails3 = new TempQuestion();
                                        tempDetails3.setIndex(questions.get(finalI51).getQuestionId());
                                        tempDetails3.setContent(multiTime.get(questions.get(finalI51).getQuestionId()).getText().toString());
                                        MyApplication.stringsStory.put(questions.get(finalI51).getQuestionId(), tempDetails3);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                            // The minimum time is one second before now, so times earlier than the
                            // present cannot be picked. Like the date picker, this bound does not
                            // look at the chosen day.
                            tpd.setMinTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND) - 1);
                            tpd.setAccentColor(getResources().getColor(R.color.brametor_accent_color));
                            tpd.show(getFragmentManager(), "TAG_DATETIME_FRAGMENT");

                        }
                    });


                    break;

                case "radioButtonSelector":
                    try {
                        tv_rb = new TextView(this);

                        if (questions.get(i).getReply() != null) {
                            tv_rb.setText(questions.get(i).getReply());

                            try {

                                if (isRequestEdit) {
                                    try {
                                        // In edit mode, the first radio reply that parses as an
                                        // integer becomes petCountValue. A non-integer reply
                                        // resets the flag, so a later radio question can still set
                                        // it.
                                        if (questions.get(i).getReply() != null && firstQuestionRadioButton == false) {
                                            firstQuestionRadioButton = true;
                                            petCountValue = Integer.parseInt(questions.get(i).getReply());
                                            Log.e("radioButtonValue", "radioButton value = " + petCountValue);
                                            Log.e("checkThis", "yeah integer");
                                        }
                                    } catch (NumberFormatException e) {
                                        Log.e("checkThis", "no integer");
                                        firstQuestionRadioButton = false;
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            tv_rb.setText(getString(R.string.select_one));
                        }
                        tv_rb.setLayoutParams(params);
                        tv_rb.setTextSize(20.0F);
                        tv_rb.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        padding = 10;
                        tv_rb.setPadding(padding, padding, padding, padding);
                        tv_rb.setTextColor(getResources().getColor(R.color.blue));

                        radioButtonTextview.put(questions.get(i).getQuestionId(), tv_rb);

                        final int finalI1 = i;
                        tv_rb.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                radioBtnId = questions.get(finalI1).getQuestionId();
                                startActivityForResult(new Intent(StoryActivity3.this, RadioButtonActivity.class)
                                        .putExtra("RADIO_BTN", questions.get(finalI1).getContent())
                                        .putExtra("RADIO_BTN_CURRENT_ANSWER", radioButtonTextview.get(radioBtnId).getText().toString())
                                        .putExtra("RADIO_BTN_TITLE", questions.get(finalI1 - 1).getContent())

                                        , RADIO_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                                HideKeyBoard.hideKeyboard(StoryActivity3.this);
                            }
                        });

                        linear_layout.addView(tv_rb);

                        // The answer is stored only when the text does not contain the
                        // placeholder. Any reply that includes the placeholder text is therefore
                        // not stored here.
                        if (!(tv_rb.getText().toString().contains(getString(R.string.select_one)))) {
                            TempQuestion tempDetailsRb = new TempQuestion();
                            tempDetailsRb.setIndex(questions.get(i).getQuestionId());
                            tempDetailsRb.setContent(tv_rb.getText().toString());
                            RapidLogger.e("RADIO", tv_rb.getText().toString());
                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempDetailsRb);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "checkBoxSelector":
                    try {
                        tv_cb = new TextView(this);


                        if (questions.get(i).getReply() != null) {
                            tv_cb.setText(questions.get(i).getReply());
                        } else {
                            tv_cb.setText(getString(R.string.select_all_that_apply));
                        }

                        tv_cb.setLayoutParams(params);
                        tv_cb.setTextSize(20.0F);
                        tv_cb.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        padding = 10;
                        tv_cb.setPadding(padding, padding, padding, padding);
                        tv_cb.setTextColor(getResources().getColor(R.color.blue));

                        checkBoxTextView.put(questions.get(i).getQuestionId(), tv_cb);

                        final int finalI6 = i;
                        tv_cb.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                checkBoxId = questions.get(finalI6).getQuestionId();
                                startActivityForResult(new Intent(StoryActivity3.this, CheckBoxActivity.class)
                                        .putExtra("CHECKBOX", questions.get(finalI6).getContent())
                                        .putExtra("CHECKBOX_ANSWER_PREV_POS", checkBoxTextView.get(checkBoxId).getText().toString())
                                        .putExtra("CHECKBOX_TITLE", questions.get(finalI6 - 1).getContent())
                                        , CHECKBOX_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                                HideKeyBoard.hideKeyboard(StoryActivity3.this);
                            }
                        });

                        linear_layout.addView(tv_cb);


                        // As with radio buttons, the answer is stored only when the text does not
                        // contain the placeholder.
                        if (!(tv_cb.getText().toString().contains(getString(R.string.select_all_that_apply)))) {
                            TempQuestion tempDetailsCb = new TempQuestion();
                            tempDetailsCb.setIndex(questions.get(i).getQuestionId());
                            tempDetailsCb.setContent(checkBoxTextView.get(questions.get(i).getQuestionId()).getText().toString());
                            RapidLogger.e("CHECKBOX", tv_cb.getText().toString());
                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempDetailsCb);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "personalItemSelector":
                    try {

                        tv_rb = new TextView(this);

                        if (questions.get(i).getReply() != null) {
                            tv_rb.setText(questions.get(i).getReply());
                            // Pre-selected pet indexes are rebuilt from the reply. Without a
                            // reply, indexes keeps whatever it held before, possibly null, and
                            // that value is passed to the pet list.
                            indexes = new ArrayList<>();

                            for (int i1 = 0; i1 < questions.get(i).getSelectedIndex().length; i1++) {
                                indexes.add(questions.get(i).getSelectedIndex()[i1]);
                            }

                        } else {
                            tv_rb.setText(getString(R.string.select_one));
                        }


                        tv_rb.setLayoutParams(params);
                        tv_rb.setTextSize(20.0F);
                        tv_rb.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        padding = 10;
                        tv_rb.setPadding(padding, padding, padding, padding);
                        tv_rb.setTextColor(getResources().getColor(R.color.blue));

                        personalTextView.put(questions.get(i).getQuestionId(), tv_rb);

                        final int finalI4 = i;
                        tv_rb.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                personalId = questions.get(finalI4).getQuestionId();
                                // The pet list is started from the application context, with
                                // FROM_STORY set so that it returns its selection to this screen.
                                startActivityForResult(new Intent(getApplicationContext(), ListOfPetsActivity.class)
                                                .putExtra("CHECKBOX", indexes)
                                                .putExtra("FROM_STORY", true)
                                        , PERSONAL_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                                HideKeyBoard.hideKeyboard(StoryActivity3.this);
                            }
                        });

                        linear_layout.addView(tv_rb);

                        if (!(tv_rb.getText().toString().contains(getString(R.string.select_one)))) {
                            TempQuestion tempDetailsPersonal = new TempQuestion();
                            tempDetailsPersonal.setIndex(questions.get(i).getQuestionId());
                            tempDetailsPersonal.setContent(tv_rb.getText().toString());
                            RapidLogger.e("RADIO", tv_rb.getText().toString());
                            MyApplication.stringsStory.put(questions.get(i).getQuestionId(), tempDetailsPersonal);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
      
        // for image
        if (img != null) {
            img.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    selectImage();
                }
            });
        }

        // Button label precedence follows the order below: book-again overrides storyFromBiz,
        // which overrides request edit. Later assignments win.
        if (isRequestEdit) {

            if (MyApplication.editFromRequestList) {
                // The flag is consumed on first use, so the label shows "update" only once for
                // each edit started from the request list.
                MyApplication.editFromRequestList = false;
                btnNext.setText(getString(R.string.update));
            } else {
                btnNext.setText(getString(R.string.save));
            }
        }

        if (storyFromBiz) {
            if (isEdit) {
                btnNext.setText(getString(R.string.save));
            } else {
                btnNext.setText(getString(R.string.next));
            }
        }

        if (MyApplication.changeTitleButtonBookAgain) {
            btnNext.setText(getString(R.string.book_again));
        }

        btnNext.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {

                    // Without any sitter-location flag, the answers are simply validated. With
                    // them, a favorite user's request is pinned to this service before validation.
                    // All other cases go to the request options.
                    if (!usingLocationSitter && !MyApplication.usingLocationSitter && !usingLocationSitterFavorite) {
                        dataValidation();
                    } else if (isFavorite == 1 && userIsFavorite) {
                        MyApplication.ServiceUserID = serviceId;
                        MyApplication.OnlyThis = true;
                        MyApplication.showPopUpOnlythis = true;

                        dataValidation();

                    } else {
                        sendRequestOptions(StoryActivity3.this);
                    }

                } catch (Exception e) {
                    // If anything above throws, the same branching runs again here.
                    if (!usingLocationSitter && !MyApplication.usingLocationSitter && !usingLocationSitterFavorite) {
                        dataValidation();
                    } else if (isFavorite == 1 && userIsFavorite) {
                        MyApplication.ServiceUserID = serviceId;
                        MyApplication.OnlyThis = true;
                        MyApplication.showPopUpOnlythis = true;

                        dataValidation();

                    } else {
                        sendRequestOptions(StoryActivity3.this);
                    }
                    e.printStackTrace();
                }
            }
        });


        // Removes any pending post of this runnable, so the form is not built a second time from
        // the handler.
        mHandlerInit.removeCallbacks(mRunnableInit);
    }

}
