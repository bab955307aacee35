/*
 * Collects a service request from the user (description, category, location, when it is needed,
 * optional price with currency, promo code and photos) and posts it to the server. onCreate picks
 * one of three layouts by the SUB_CATEGORY_ID extra, binds shared view fields to it, loads the
 * currency list, and wires taps that cycle the time option or category and long-presses that open
 * pick lists. Each onResume schedules mRunnable, which resolves a location and hands it to
 * setAddrText for background geocoding into the location label. The request button checks location
 * and time, then postRequestService sends the assembled RequestInfo; on success an attached photo
 * is uploaded first, and success() sets application-wide flags and opens the chat screen or the
 * request info screen. Much state, such as the item id, user location and country id, lives in
 * static fields of MyApplication shared with other screens.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addServiceRequest.RequestInfo;
import com.brametor.android.model.requestInfo.ResponseInfo;
import com.brametor.android.model.requestInfo.UserInfo_;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.AddMyRequestTask2;
import com.brametor.android.task.GetCurrencyInfoTask2;
import com.brametor.android.task.RequestUploadTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.TooltipHelper;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class RequestServiceDescActivity2 extends AppCompatActivity implements ConstantUtil {
    /**
     * Holds the selected currency's id from currency_id, not its display code; it stays null until
     * the currency list loads and matches the preferred currency, or until the user picks one.
     */
    String currencyCodeChosen;
    /**
     * Index into MyApplication.subCategoryName and subCategoryId for the category shown in the
     * header; only the SUB_CATEGORY_ID "1" layout changes it.
     */
    int defaultCatIndex = 0;
    /**
     * Index into the when array for the time option shown; tapping the time region wraps it back
     * to 0 after the last entry.
     */
    int defaultIndex = 0;
    CameraHelper cameraHelper;
    ImageView preview;
    LinearLayout add_photo_region, desc_region, location_region, time_region, promo_code_region, price_region;
    MyApplication globV;
    private TextView timePicker;
    private TextView select_location;
    private TextView select_currency;
    /**
     * Server response to the posted request, read by success() to choose the next screen; it is
     * assigned only on the path without a photo.
     */
    public ResponseInfo responses;
    /**
     * Main-thread handler that runs mRunnable after onResume; setAddrText removes the pending
     * callback again.
     */
    Handler mHandler = new Handler();
    LatLng userLocation;
    HashMap<String, String> addr;
    /**
     * Spinner shown while geocoding, created in locationProgress and cancelled when the address
     * lookup finishes.
     */
    ProgressDialog pd;
    /**
     * Cancelable progress dialog created by loadDialog, kept apart from the geocoding spinner in
     * pd.
     */
    ProgressDialog dialog;
    Button btnRequest;
    EditText requestDesc, price_text;
    /**
     * Currency chooser kept in a field so its item click listener can dismiss it.
     */
    AlertDialog alert;
    /**
     * Parallel arrays filled by the currency task: the same index gives one currency's id, code
     * and symbol.
     */
    String[] currency_code, currency_id, currency_symbol;
    String[] language, when;
    /**
     * Set when a camera or gallery result arrives, so onResume retries decoding once if the helper
     * holds no bitmap.
     */
    boolean photoTaken = false;
    /**
     * Photo to upload after the request is posted; it is set only when the camera helper returns a
     * bitmap directly.
     */
    public Bitmap updatedBitmap;
    private final String DATE_PATTERN = "LLL d, yyyy";
    private final String TIME_PATTERN = "h:mm a";
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    /**
     * Formatted date string from datePick for the chosen time option; it is passed through
     * DateUtils.convertToGMT before sending.
     */
    String timeRequired = null;
    private TextView header;
    EditText promo_code;
    /**
     * User info from the first response item, passed to the chat screen by success().
     */
    public UserInfo_ userInfo;
    /**
     * Checked item in the currency dialog; -1 shows nothing checked, and only a pick inside that
     * dialog changes it.
     */
    public int mSelectedValue = -1;

    /**
     * JSON body of the last posted request, built from RequestInfo just before AddMyRequestTask2
     * is called.
     */
    String requestInfoJSON;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_review, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the action bar up arrow, acts as back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the application-wide address when leaving this screen; the 0, 0 transition turns
        // off the exit animation.
        MyApplication.myAddress = null;
        overridePendingTransition(0, 0);
    }


    public boolean checkTime() {
        // An empty label means no time option is set, so the dialog is shown and the submit stops.
        // Because onCreate puts when[0] into the label, this fails only if that entry is empty or
        // the label is cleared.
        if (timePicker.getText().toString().equals("")) {
            showAlertDateTime();
            return false;
        }
        return true;
    }

    public void showAlertDateTime() {
        // Informational dialog: the icon callback does nothing, and only the OK button closes it.
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setMessage(getString(R.string.please_pick_when))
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though editable fields are
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_request_service3);
        try {
            // Portrait is requested on API levels below 26 and above 26, but not on 26 itself; any
            // failure is only logged.
            if (Build.VERSION.SDK_INT < 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = this.getWindow();

            View view = this.getWindow().getDecorView();
            // From API 23 the status bar is drawn white with dark icons; older levels reset the UI
            // flags to 0.
            if (Build.VERSION.SDK_INT >= 23) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));
            } else {
                view.setSystemUiVisibility(0);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        // All three layouts live in one content view, and only the one matching SUB_CATEGORY_ID is
        // made visible.
        ScrollView request_layout1 = (ScrollView) findViewById(R.id.request_layout1);
        ScrollView request_layout2 = (ScrollView) findViewById(R.id.request_layout2);
        ScrollView request_layout3 = (ScrollView) findViewById(R.id.request_layout3);
        // The currency label and price field are bound from fixed ids, whichever layout is shown.
        select_currency = (TextView) findViewById(R.id.price_currency);
        price_text = (EditText) findViewById(R.id.priceText);
        // SUB_CATEGORY_ID "0" shows layout 2, "1" shows layout 3 and "2" shows layout 1, and each
        // branch binds the same fields to its own views. Later code uses these fields and reads
        // the extra again without a check, so callers must pass one of these three values.
        if (getIntent().hasExtra("SUB_CATEGORY_ID")) {

            Log.e("CATEGORY_ID", getIntent().getStringExtra("SUB_CATEGORY_ID"));
            if (getIntent().getStringExtra("SUB_CATEGORY_ID").equals("0")) {
                request_layout1.setVisibility(View.GONE);
                request_layout2.setVisibility(View.VISIBLE);
                request_layout3.setVisibility(View.GONE);
                select_location = (TextView) findViewById(R.id.select_location2);
                preview = (ImageView) findViewById(R.id.preview2);
                add_photo_region = (LinearLayout) findViewById(R.id.add_photo_region2);
                desc_region = (LinearLayout) findViewById(R.id.desc_region2);
                location_region = (LinearLayout) findViewById(R.id.location_region2);
                time_region = (LinearLayout) findViewById(R.id.time_region2);
                header = (TextView) findViewById(R.id.header2);
                requestDesc = (EditText) findViewById(R.id.requestText2);
                timePicker = (TextView) findViewById(R.id.timePicker2);
                promo_code = (EditText) findViewById(R.id.promo_code2);
            }else if(getIntent().getStringExtra("SUB_CATEGORY_ID").equals("1")){
                request_layout1.setVisibility(View.GONE);
                request_layout2.setVisibility(View.GONE);
                request_layout3.setVisibility(View.VISIBLE);
                select_location = (TextView) findViewById(R.id.select_location3);
                preview = (ImageView) findViewById(R.id.preview3);
                add_photo_region = (LinearLayout) findViewById(R.id.add_photo_region3);
                desc_region = (LinearLayout) findViewById(R.id.desc_region3);
                location_region = (LinearLayout) findViewById(R.id.location_region3);
                time_region = (LinearLayout) findViewById(R.id.time_region3);
                header = (TextView) findViewById(R.id.header3);
                requestDesc = (EditText) findViewById(R.id.requestText3);
                timePicker = (TextView) findViewById(R.id.timePicker3);
                promo_code = (EditText) findViewById(R.id.promo_code3);
            } else if (getIntent().getStringExtra("SUB_CATEGORY_ID").equals("2")) {
                request_layout1.setVisibility(View.VISIBLE);
                request_layout2.setVisibility(View.GONE);
                request_layout3.setVisibility(View.GONE);
                select_location = (TextView) findViewById(R.id.select_location);
                preview = (ImageView) findViewById(R.id.preview);
                add_photo_region = (LinearLayout) findViewById(R.id.add_photo_region);
                desc_region = (LinearLayout) findViewById(R.id.desc_region);
                location_region = (LinearLayout) findViewById(R.id.location_region);
                time_region = (LinearLayout) findViewById(R.id.time_region);
                // Only this layout binds promo_code_region and price_region; in the other two they
                // stay null.
                promo_code_region = (LinearLayout) findViewById(R.id.promo_code_region);
                price_region = (LinearLayout) findViewById(R.id.price_region);
                header = (TextView) findViewById(R.id.header);
                requestDesc = (EditText) findViewById(R.id.requestText);
                promo_code = (EditText) findViewById(R.id.promo_code);
                timePicker = (TextView) findViewById(R.id.timePicker);

            }
        }

        // Time option labels; setTimeRequired maps positions 0 to 3 to dates.
        when = getResources().getStringArray(R.array.when);
        cameraHelper = new CameraHelper(this);
        // Application object that holds guest mode and the last known location.
        globV = (MyApplication) getApplicationContext();
        // Shows the up arrow, which onOptionsItemSelected handles as back.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ProgressBarHelper progressBarHelper = new ProgressBarHelper(this);
        progressBarHelper.create(0);

        // Starts the currency download; the currency label and arrays stay unset until it answers.
        getCurrecyTask();

        select_currency.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                currencyDialog();
            }
        });

        add_photo_region.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens the multi-image picker and passes it the shared upload list as it is now.
                Intent intent = new Intent(RequestServiceDescActivity2.this, MultiImageRequestActivity.class);
                intent.putExtra("REQUEST_IMAGE", MyApplication.requestImageUpload);
                startActivity(intent);
            }
        });

        desc_region.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only makes the field focusable; it neither requests focus nor opens the
                // keyboard.
                requestDesc.setFocusable(true);
            }
        });

        location_region.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens location search; on return, onResume reschedules mRunnable, which reads
                // MyApplication.userLocation first.
                Intent intent = new Intent(RequestServiceDescActivity2.this, RequestLocationSearchActivity4.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        // A long-press opens the full list of time options, while a short tap cycles through them.
        time_region.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTimeDialog();
                return true;
            }
        });

        btnRequest = (Button) findViewById(R.id.btnRequest);

        // USER_SEARCH_TEXT is checked after SUB_CATEGORY, so when both are present its fixed
        // header and prefilled description win. In the "1" layout, the category name set later
        // replaces either header.
        if (getIntent().hasExtra("SUB_CATEGORY")) {
            header.setText(String.format(getResources().getString(R.string.i_want), getIntent().getStringExtra("SUB_CATEGORY")));
        }
        if (getIntent().hasExtra("USER_SEARCH_TEXT")) {
            header.setText("I need");
            requestDesc.setText(getIntent().getStringExtra("USER_SEARCH_TEXT"));
        }

        btnRequest.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // The label is rejected when it is blank or when its lowercased text equals the
                // placeholder string; the error is then shown and focus moves to the label.
                if (select_location.getText().toString().trim().equals("") || select_location.getText().toString().toLowerCase().equals(getString(R.string.request_location))) {
                    select_location.setError(getString(R.string.error_loc));
                    select_location.setFocusable(true);
                    select_location.setFocusableInTouchMode(true);
                    select_location.requestFocus();
                } else {
                    // Once the time check passes, guests are sent to sign-up instead of posting.
                    if(checkTime()){
                        if (globV.getGuestMode()) {
                            startActivity(new Intent(RequestServiceDescActivity2.this, SignUpLoginActivity.class));
                            overridePendingTransition(0, 0);
                        } else {
                            postRequestService();
                        }
                    }
                }
            }
        });

        // Starts on when[0] with today's date, so a request can be sent without touching the time
        // option.
        timePicker.setText(when[defaultIndex]);
        timeRequired = datePick(0);
        // Each tap moves to the next option and wraps; with four entries, index 3 goes back to 0
        // and timeRequired becomes today's date again.
        time_region.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                defaultIndex++;
                if (defaultIndex == when.length) {
                    defaultIndex = 0;
                }
                timePicker.setText(when[defaultIndex]);
                setTimeRequired(defaultIndex);
            }
        });

        // Only the "1" layout lets the user switch category from the header.
        if (getIntent().getStringExtra("SUB_CATEGORY_ID").equals("1")) {
            int size = MyApplication.subCategory.size();

            // When coming from the find-service screen, the sub-category arrays are replaced by
            // those of the entry whose code matches selectedCategoryId. With no break the last
            // match wins, and with no match the arrays are kept.
            if (MyApplication.currentPage != null && MyApplication.currentPage.equals("IS_FIND_SERVICE")) {
                for (int i = 0; i < size; i++) {
                    if (MyApplication.subCategory.get(i).getCode().equals(MyApplication.selectedCategoryId)) {
                        MyApplication.subCategoryId = MyApplication.subCategory.get(i).getSubCategoryId();
                        MyApplication.subCategoryName = MyApplication.subCategory.get(i).getSubCategoryName();
                    }
                }
            }

            // Starts on the first category and sets the item id that postRequestService sends.
            header.setText(MyApplication.subCategoryName[defaultCatIndex]);
            MyApplication.RequestItemID = MyApplication.subCategoryId[defaultCatIndex];
            header.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Tapping moves through the categories and wraps at the end, keeping
                    // RequestItemID in step with the header.
                    defaultCatIndex++;
                    if (defaultCatIndex >= MyApplication.subCategoryName.length) {
                        defaultCatIndex = 0;
                    }
                    header.setText(MyApplication.subCategoryName[defaultCatIndex]);
                    MyApplication.RequestItemID = MyApplication.subCategoryId[defaultCatIndex];
                }
            });
            header.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCategoryDialog();
                    return true;
                }
            });
        }
        // Shows a tooltip on the time region telling the user to tap it.
        new TooltipHelper(time_region,getString(R.string.tap_here_to_change),this, Tooltip.Gravity.RIGHT);
    }

    /**
     * Searches currency_id in order for the preferred currency id and returns its index, or -1
     * when it is absent. The currency task must have finished first, since currency_id is null
     * until then.
     */
    public int currentSelectedCurrency() {
        DbUtils dbUtils = new DbUtils();
        String myCurrencyCode = dbUtils.getPreferredCurrency();
        int id = -1;

        for (int i = 0; i < currency_id.length; i++) {
            if (myCurrencyCode.equals(currency_id[i])) {
                id = i;
                break;
            }
        }
        return id;
    }

    private void getCurrecyTask() {
        new GetCurrencyInfoTask2(RequestServiceDescActivity2.this, false) {
            @Override
            public void OnApiResult(int requestCode, int nResult, String displayMsg) {
                // A result of 1 is success. The three arrays are copied, and the preferred
                // currency, if listed, is shown by its code while its id goes to
                // currencyCodeChosen. mSelectedValue stays -1, so the dialog later opens with
                // nothing checked.
                if (nResult == 1) {

                    RequestServiceDescActivity2.this.currency_id = getCurrency_id();
                    RequestServiceDescActivity2.this.currency_code = getCurrency_code();
                    RequestServiceDescActivity2.this.currency_symbol = getCurrency_symbol();

                    DbUtils dbUtils = new DbUtils();
                    String currencyPreferred = dbUtils.getPreferredCurrency();
                    for (int i = 0; i < RequestServiceDescActivity2.this.currency_id.length; i++) {
                        if (RequestServiceDescActivity2.this.currency_id[i].equals(currencyPreferred)) {
                            select_currency.setText(RequestServiceDescActivity2.this.currency_code[i]);
                            currencyCodeChosen = RequestServiceDescActivity2.this.currency_id[i];
                            break;
                        }
                    }

                } else {
                    // On failure, a null or empty message is shown as a network problem, a message
                    // containing "SQLSTATE" is replaced by a generic text, and any other message
                    // is shown as received.
                    if (displayMsg != null) {
                        if (displayMsg.equals(""))
                            PopUpMsg.DialogServerMsg(RequestServiceDescActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                        else {
                            if (displayMsg.contains("SQLSTATE"))
                                displayMsg = "SQL Error. Please contact our support";
                            PopUpMsg.DialogServerMsg(RequestServiceDescActivity2.this, getString(R.string.alert), displayMsg);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(RequestServiceDescActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi();
    }

    /**
     * Lists currency codes with mSelectedValue checked; a pick updates the label, the index and
     * currencyCodeChosen, then closes the dialog. Until the currency task answers, currency_code
     * is null, and any exception here is only logged.
     */
    public void currencyDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(RequestServiceDescActivity2.this);
            builder.setTitle(getString(R.string.choose_currency));
            builder.setSingleChoiceItems(currency_code, mSelectedValue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    select_currency.setText(currency_code[which]);
                    mSelectedValue = which;
                    currencyCodeChosen = currency_id[which];
                    alert.dismiss();
                }
            });
            alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK the request code selects the gallery or camera handler, but photoTaken is
        // set and setImage runs for any request code; other result codes are only logged.
        if (resultCode == RESULT_OK) {
            Log.e("CAMERA", "RequestCode = " + requestCode);
            if (requestCode == cameraHelper.SELECT_FILE) {
                cameraHelper.onSelectFromGalleryResult(data);
            } else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                try {
                    // A camera decode failure is only logged, which leaves setImage to try
                    // decodeAgain.
                    cameraHelper.onCaptureImageResult(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            photoTaken = true;
            setImage();
        } else
            Log.e("Rapid_CAMERA", "fail to process images");
    }

    /**
     * Prefers the helper's bitmap, which also becomes updatedBitmap for upload; a bitmap from
     * decodeAgain is shown but not uploaded. The preview is made visible in every case, even when
     * both are null.
     */
    private void setImage() {
        if (cameraHelper.getBitmap() != null) {
            updatedBitmap = cameraHelper.getBitmap();
            preview.setImageBitmap(updatedBitmap);
        } else if (cameraHelper.decodeAgain() != null) {
            preview.setImageBitmap(cameraHelper.decodeAgain());
        } else {
            Log.e("Rapid_CAMERA", "fail to take photo!!");
        }

        preview.setVisibility(View.VISIBLE);
    }

    /**
     * Uploads updatedBitmap only when it and MyApplication.path are both non-null; otherwise
     * nothing is sent and success() is not reached. Success clears the path and finishes the flow,
     * and failure shows a message and then the retry dialog.
     */
    private void uploadTask() {

        if (updatedBitmap != null && MyApplication.path != null) {

            new RequestUploadTask2(RequestServiceDescActivity2.this, true) {
                @Override
                public void OnApiResult(int requestCode, int nResult, String displayMsg) {
                    if (nResult == 1) {
                        MyApplication.path = "";
                        success();
                    } else {
                        PopUpMsg.DialogServerMsg(RequestServiceDescActivity2.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                        failImageUpload();
                    }
                }
            }.callApi(updatedBitmap);
        }
    }


    /**
     * Returns the current date and time moved by numOfDay days, with the full month name, day,
     * year and 12-hour time. Calendar.add rolls over months, so 1 on the 31st gives the 1st of the
     * next month at the same clock time. It also replaces the calendar field.
     */
    private String datePick(int numOfDay) {
        DateFormat df = new SimpleDateFormat("LLLL d, yyyy h:mm a");
        Date today = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar.add(calendar.DATE, numOfDay);
        String myDate = df.format(calendar.getTime());
        Log.e("myDate", myDate);
        return myDate;
    }

    /**
     * Guards that keep a second time or category dialog from opening while one is shown; a
     * selection or a cancel resets each one.
     */
    boolean showAlert = false;
    boolean showAlert2 = false;

    private void showTimeDialog() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(RequestServiceDescActivity2.this);
            alert.setTitle(getString(R.string.when_you_need_it));
            // No item is pre-checked. Picking sets defaultIndex, so later taps on the time region
            // cycle on from that option.
            alert.setSingleChoiceItems(when, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    defaultIndex = which;
                    timePicker.setText(when[which]);
                    setTimeRequired(defaultIndex);
                    if (dialog != null) {
                        showAlert = false;
                        Log.e("my_dialog", "close");
                        dialog.dismiss();
                    }
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (dialog != null) {
                        showAlert = false;
                        Log.e("my_dialog", "close");
                        dialog.dismiss();
                    }
                }
            });
            // A long-press while the dialog is open builds a new dialog but does not show it.
            if (showAlert == false) {
                showAlert = true;
                Log.e("my_dialog", "show");
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCategoryDialog() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(RequestServiceDescActivity2.this);
            alert.setTitle(getString(R.string.choose_category));
            // Picking a category sets defaultCatIndex, the header and RequestItemID together, so
            // header taps cycle on from there.
            alert.setSingleChoiceItems(MyApplication.subCategoryName, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    defaultCatIndex = which;
                    header.setText(MyApplication.subCategoryName[which]);
                    MyApplication.RequestItemID = MyApplication.subCategoryId[defaultCatIndex];
                    if (dialog != null) {
                        showAlert2 = false;
                        Log.e("my_category", "close");
                        dialog.dismiss();
                    }
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (dialog != null) {
                        showAlert2 = false;
                        Log.e("my_category", "close");
                        dialog.dismiss();
                    }
                }
            });
            if (showAlert2 == false) {
                showAlert2 = true;
                Log.e("my_category", "show");
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Maps the chosen "when" option to a required date offset in days
    private void setTimeRequired(int position) {
        // Positions 0 and 1 both give today, 2 gives tomorrow and 3 a week ahead; any other
        // position leaves timeRequired as it was.
        switch (position) {
            case 0:
                timeRequired = datePick(0);
                break;
            case 1:
                timeRequired = datePick(0);
                break;
            case 2:
                timeRequired = datePick(1);
                break;
            case 3:
                timeRequired = datePick(7);
                break;
        }
    }

    public void loadDialog() {
        // Progress dialog that back can cancel but outside touches cannot; it is stored in dialog,
        // not pd.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.getting_location_info));
        dialog.setCancelable(true);
        dialog.setInverseBackgroundForced(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void postRequestService2

            () {
        // Builds a RequestInfo with only the item id, description, promo code and GMT time, with
        // no location, budget or images, and passes it to RequestLocationSearchActivity3 under
        // NEW_REQUEST_INFO.
        RequestInfo requestInfo = new RequestInfo();

        requestInfo.setServiceId(MyApplication.RequestItemID);
        requestInfo.setRequestDescription(requestDesc.getText().toString());
        requestInfo.setPromoCode(promo_code.getText().toString());
        requestInfo.setRequiredTime(DateUtils.convertToGMT(timeRequired));

        Intent intent = new Intent(this, RequestLocationSearchActivity3.class);

        intent.putExtra("NEW_REQUEST_INFO", requestInfo);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void success() {
        // Sets the application-wide flags, then opens the chat screen when the response has
        // replies, or else the request info screen. Both launches clear the task, and this
        // activity finishes.
        MyApplication.myAddress = null;
        MyApplication.fromWishStory = true;
        MyApplication.updateRequestList = true;
        MyApplication.updateRequestInbox = true;
        MyApplication.updateBrowseBiz = true;
        MyApplication.fromPublicBiz = false;
        // A non-zero getTotalResponses() is taken to mean getItems() has an element at index 0. On
        // the photo upload path responses is not assigned, so unless it was set earlier it is null
        // and the info screen opens.
        if (responses != null && responses.getTotalResponses() != 0) {
            MyApplication.ServiceUserID = "";
            MyApplication.selectedResponseID = String.valueOf(responses.getItems().get(0).getId());
            Intent intent = new Intent(RequestServiceDescActivity2.this, RequestChatFragment2.class);
            intent.putExtra("DIRECT_USER_INFO", userInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(RequestServiceDescActivity2.this, RequestInfoActivity2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        RequestServiceDescActivity2.this.finish();
    }

    private void postRequestService() {
        // Assembles the request from the form and shared state and posts it as JSON. On success it
        // either uploads the photo first or reads the responses, then calls success().
        RequestInfo requestInfo = new RequestInfo(); //Posting request info
        String requestTime = timeRequired;
        // Price must be empty or a whole number within int range. Empty gives a budget of 0 and
        // "250" gives 250, while any other text makes Integer.parseInt throw.
        String price = price_text.getText().toString();
        int theBudget = 0;
        if (!price.equals("")) {
            theBudget = Integer.parseInt(price);
        }
        ArrayList<String> imageNames = new ArrayList<>();
        // Image names are sent only when the shared upload list has entries; otherwise no image
        // list is set.
        if (MyApplication.requestImageUpload != null && MyApplication.requestImageUpload.size() != 0) {
            for (int i = 0; i < MyApplication.requestImageUpload.size(); i++) {
                imageNames.add(MyApplication.requestImageUpload.get(i).getImageName());
            }
            requestInfo.setRequestImage(imageNames);
        }

        requestInfo.setServiceId(MyApplication.RequestItemID);
        requestInfo.setServiceUserId(MyApplication.ServiceUserID);
        requestInfo.setRequestDescription(requestDesc.getText().toString().trim());
        requestInfo.setPromoCode(promo_code.getText().toString());
        requestInfo.setCountryId(MyApplication.countryId);
        requestInfo.setFullAddress(select_location.getText().toString());
        // Coordinates come from the application's previous location, which setAddrText updates
        // after a geocode; it must be non-null here.
        requestInfo.setLatitude(globV.getMyPreviousLocation().latitude);
        requestInfo.setLongitude(globV.getMyPreviousLocation().longitude);
        requestInfo.setRequiredTime(DateUtils.convertToGMT(requestTime));
        requestInfo.setBudget(theBudget);
        // currencyCodeChosen is the numeric currency id (not the code shown), set by the currency
        // load or the dialog. When set, it must be a digit string here.
        if (currencyCodeChosen != null) {
            requestInfo.setBudgetCurrency(Integer.parseInt(currencyCodeChosen));
        }

        // Serialized once; the same string is kept in requestInfoJSON and sent.
        requestInfoJSON = JsonUtil.toJson(requestInfo);
        new AddMyRequestTask2(RequestServiceDescActivity2.this, true) {
            @Override
            public void OnApiResult(int requestCode, int nResult, String displayMsg) {
                if (nResult == 1) {
                    // With a photo, the upload runs before success(), and the responses are not
                    // read on that path.
                    if (updatedBitmap != null) {
                        uploadTask();
                    } else {
                        responses = getResponseInfo();
                        // userInfo is read only when the response holds at least one item.
                        if(responses != null && responses.getItems() != null && responses.getItems().size() > 0){
                            userInfo = responses.getItems().get(0).getUserInfo();
                        }
                        success();

                    }
                } else {
                    if (displayMsg != null) {
                        if (displayMsg.equals(""))
                            PopUpMsg.DialogServerMsg(RequestServiceDescActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                        else if (displayMsg.contains("maximum")) {
                            MyApplication.goToActivityTab = true;
                            PopUpMsg.businessLimitNew(RequestServiceDescActivity2.this,
                                    false,
                                    getString(R.string.title_max_biz),
                                    getString(R.string.content_max_biz),
                                    getString(R.string.why_rapidpro),
                                    getString(R.string.free_credits),
                                    getString(R.string.later));
                        } else {
                            PopUpMsg.DialogServerMsg(RequestServiceDescActivity2.this, getString(R.string.alert), displayMsg);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(RequestServiceDescActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(requestInfoJSON);
    }

    private void failImageUpload() {
        // Yes retries uploadTask, which shows this dialog again on another failure; No goes on to
        // success() without the image.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.fail_to_upload_request_image))
                .setMessage(getString(R.string.do_you_want_to_upload_image_again))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadTask();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        success();
                    }
                }).show();
    }


    private void setAddrText(final LatLng latLng) {

        // Geocodes the coordinate off the main thread, writes a readable address into the location
        // label and sets MyApplication.countryId. A coordinate with either value exactly 0 is
        // skipped with no spinner and no label change. The pending mRunnable callback is removed
        // in every case.
        if (latLng.latitude != 0 && latLng.longitude != 0) {

            new AsyncTask<HashMap<String, String>, Void, HashMap<String, String>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    locationProgress();
                }

                @Override
                protected HashMap<String, String> doInBackground(HashMap<String, String>... params) {
                    try {
                        // Backend geocoding is tried first, and on an exception the other MapUtils
                        // lookup is used. The result is stored in the addr field as well as
                        // returned.
                        addr = MapUtils.GeoCodeAddressBackEndNew(latLng.latitude, latLng.longitude, globV, RequestServiceDescActivity2.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("gotError", "got error on Geocode " + e);
                        addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), globV);
                    }
                    return addr;
                }

                @Override
                protected void onPostExecute(final HashMap<String, String> address) {
                    super.onPostExecute(address);
                    // onPostExecute already runs on the main thread, so this block runs at once,
                    // before the spinner is cancelled below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String countries[] = getResources().getStringArray(R.array.country_names_array);
                            String country_id[] = getResources().getStringArray(R.array.country_ids_array);

                            String ctry_id = "";

                            // countries and country_id are read at the same index; with no match,
                            // countryId becomes an empty string.
                            for (int i = 0; i < country_id.length; i++) {
                                if (countries[i].equals(address.get("country"))) {
                                    ctry_id = country_id[i];
                                    break;
                                }
                            }

                            MyApplication.countryId = ctry_id;

                            try {
                                // Label preference is street1 with street2, else street1 with
                                // city, else city alone, else country. For example, street1 "5
                                // Main St", street2 "" and city "Springfield" give "5 Main St,
                                // Springfield".
                                if (!address.get("street1").equals("") && !address.get("street2").equals("")) {
                                    select_location.setText(address.get("street1") + ", " + address.get("street2"));
                                } else if (!address.get("street1").equals("") && address.get("street2").equals("") && !address.get("city").equals("")) {
                                    select_location.setText(address.get("street1") + ", " + address.get("city"));
                                } else {
                                    if (!address.get("city").equals("")) {
                                        select_location.setText(address.get("city"));
                                    } else {
                                        select_location.setText(address.get("country"));
                                    }
                                }
                                // The previous and current location are stored only when a label
                                // was set without an exception.
                                globV.setMyPreviousLocation(latLng);
                                userLocation = latLng;
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Clears any error left on the label by the submit check.
                            select_location.setError(null);
                        }
                    });
                    if (pd != null) {
                        pd.cancel();
                    }
                }
            }.execute();
        }
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores the preview on return, retrying decodeAgain once after a photo result when the
        // helper holds no bitmap.
        if (cameraHelper.getBitmap() != null) {
            preview.setImageBitmap(cameraHelper.getBitmap());
            preview.setVisibility(View.VISIBLE);
        } else if (photoTaken) {
            photoTaken = false;
            Bitmap bitmap = cameraHelper.decodeAgain();
            if (bitmap != null) {
                preview.setImageBitmap(bitmap);
                preview.setVisibility(View.VISIBLE);
            } else {
                Log.e("Rapid_CAMERA", "fail to take photo!!");
            }
        }

        // Runs the location lookup 100 ms after every resume, so a location placed in
        // MyApplication.userLocation while away is shown on return.
        mHandler.postDelayed(mRunnable, 100);

    }

    private void locationProgress() {
        // Blocking spinner that neither back nor an outside touch closes; only onPostExecute in
        // setAddrText cancels it.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(getResources().getString(R.string.getting_location_info));
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
    }

    /**
     * Picks the location to show. It uses MyApplication.userLocation if set, else
     * LocationService's coordinates when both are non-zero, else the previous location when it is
     * non-null and non-zero, and otherwise a fixed default coordinate. The choice is stored in
     * MyApplication.userLocation, so later runs reuse it.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (MyApplication.userLocation != null) {
                    setAddrText(MyApplication.userLocation);
                } else {
                    try {

                        LatLng latLng = new LatLng(LocationService.latitude, LocationService.longitude);
                        Log.e("location", "" + latLng);
                        if (latLng.latitude == 0 || latLng.longitude == 0) {
                            LatLng latLng2 = globV.getMyPreviousLocation();
                            Log.e("location3", "" + latLng2);
                            if (!(latLng2 == null) && !(latLng2.latitude == 0 || latLng2.longitude == 0))
                                MyApplication.userLocation = latLng2;
                            else
                                MyApplication.userLocation = new LatLng(40.7127837, -74.0059413);
                        } else {

                            MyApplication.userLocation = latLng;
                            Log.e("location2", "" + latLng);

                        }
                        setAddrText(MyApplication.userLocation);
                    } catch (Exception e) {
                        // Any failure while reading these sources falls back to the same fixed
                        // coordinate.
                        MyApplication.userLocation = new LatLng(40.7127837, -74.0059413);
                        Log.e("location3", "error");
                        e.printStackTrace();
                        setAddrText(MyApplication.userLocation);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onStop() {
        super.onStop();
        // Requests a garbage collection when the screen stops; the runtime treats this only as a
        // hint.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }


}
