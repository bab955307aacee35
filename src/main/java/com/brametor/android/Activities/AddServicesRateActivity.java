/*
 * Collects one service rate (currency, amount, unit, title and description) and either hands it
 * back to the calling screen as a RatesInfo result or, in quote mode, posts it to the server and
 * then sends a first quote. onCreate reads the intent extras, picks a starting currency id and
 * starts an asynchronous currency fetch whose callback fills the arrays that currencyDialog later
 * lists. The save button checks the amount and description, then processRate either returns the
 * result and finishes or calls AddRateInfo, which on success chains into addFirstQuote. Back
 * navigation compares the fields with the incoming RatesInfo and asks through popUp before
 * discarding changes.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.RatesInfo;
import com.brametor.android.model.quotesInfo.Item;
import com.brametor.android.task.AddServiceRateTask;
import com.brametor.android.task.FirstQuoteTask;
import com.brametor.android.task.GetCurrencyInfoTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.TooltipHelper;

import it.sephiroth.android.library.tooltip.Tooltip;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class AddServicesRateActivity extends AppCompatActivity implements ConstantUtil {
    TextView label_title, rate_title, desc_title, rate_currency, label_edit_text, rate_unit;
    EditText rate_amount, desc_edit_text;
    Button save_btn;
    String myCurrency;
    /**
     * currentCurrencyId is overwritten in onCreate, by the currency fetch and by a dialog pick;
     * currentCurrencyPos stays -1 until a currency is matched or chosen, so the dialog opens with
     * no item preselected.
     */
    int currentCurrencyId = 234, currentCurrencyPos = -1;
    /**
     * These three parallel arrays stay null until the currency fetch succeeds; index i in each
     * describes the same currency, which is how a dialog index is mapped back to an id.
     */
    String[] currency_code;
    String[] currency_id;
    String[] currency_symbol;

    /**
     * isEdit also makes the result carry the position; isMakeQuote sends the save to the server
     * instead of returning a result; comeFromEdit only changes how back navigation treats unsaved
     * input.
     */
    boolean isEdit = false, isMakeQuote = false,comeFromEdit=false;
    RatesInfo info;
    /**
     * position is echoed back in the result when editing; days and pets default to 1 and are only
     * forwarded to QuoteListSendingActivity after a quote is sent.
     */
    int position = 0, days = 1, pets = 1;
    String unitType, serviceType;
    /**
     * Holds the last parsed amount; the save button rejects the rate when this is below 1.
     */
    long lengthAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_services_rate);

        /** Portrait is forced on every API level except 26.*/

        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        /** Light status bar on API 23 and above.*/
        try {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= 23) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white)); //set status background white
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        label_title = (TextView) findViewById(R.id.label_title);
        rate_title = (TextView) findViewById(R.id.rate_title);
        desc_title = (TextView) findViewById(R.id.desc_title);


        rate_currency = (TextView) findViewById(R.id.rate_currency);
        label_edit_text = (TextView) findViewById(R.id.label_edit_text);
        rate_amount = (EditText) findViewById(R.id.rate_amount);
        rate_unit = (TextView) findViewById(R.id.rate_unit);
        desc_edit_text = (EditText) findViewById(R.id.desc_edit_text);


        save_btn = (Button) findViewById(R.id.save_btn);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each extra is read only when present, so absent extras leave the field defaults (false,
        // 0, 1 or null) in place.
        if (getIntent().hasExtra("EDIT_SINGLE_RATE")) {
            isEdit = getIntent().getBooleanExtra("EDIT_SINGLE_RATE", false);
        }
        if (getIntent().hasExtra("EDIT_RATES_LIST")) {
            comeFromEdit = getIntent().getBooleanExtra("EDIT_RATES_LIST", false);
        }
        if (getIntent().hasExtra("MAKE_QUOTE")) {
            isMakeQuote = getIntent().getBooleanExtra("MAKE_QUOTE", false);
        }
        if (getIntent().hasExtra("EDIT_SINGLE_RATE_POS")) {
            position = getIntent().getIntExtra("EDIT_SINGLE_RATE_POS", 0);
        }
        if (getIntent().hasExtra("RATE_INFO")) {
            info = getIntent().getParcelableExtra("RATE_INFO");
        }

        if (getIntent().hasExtra("UNIT_TYPE")) {
            unitType = getIntent().getStringExtra("UNIT_TYPE");
        }
        if (getIntent().hasExtra("SERVICE_TYPE")) {
            serviceType = getIntent().getStringExtra("SERVICE_TYPE");
        }
        if (getIntent().hasExtra("DURATION")) {
            days = getIntent().getIntExtra("DURATION", 1);
        }
        if (getIntent().hasExtra("PET_NUM")) {
            pets = getIntent().getIntExtra("PET_NUM", 1);
        }
        if (isEdit) {
            getSupportActionBar().setTitle(getString(R.string.edit_service_rates));
        } else {
            getSupportActionBar().setTitle(getString(R.string.add_service_rate));
        }


        // Fallback order is the stored preference, then the SIM-based lookup, then "234"; any
        // exception in this block, such as calling equals on a null preference, also ends in
        // "234".
        try {
            DbUtils db = new DbUtils();
            myCurrency = db.getPreferredCurrency();
            if (myCurrency.equals("")) {
                myCurrency = SimCardUtil.getMobileCountryID(getApplicationContext());
                if (myCurrency.equals("")) {
                    myCurrency = "234";
                }
            }
        } catch (Exception e) {
            myCurrency = "234";
            e.printStackTrace();
        }

        // The label set below shows this id right away; the asynchronous fetch may later replace
        // both the id and the label.
        currentCurrencyId = Integer.parseInt(myCurrency);

        getCurrecyTask();

        rate_currency.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Passes the current position so the dialog marks the active currency.
                currencyDialog(currency_code, currency_id, currentCurrencyPos);
            }
        });

        rate_currency.setText(CurrencyUtil.getCurrencyPlusId(getApplicationContext(), currentCurrencyId + ""));

        // The title set here is replaced just below by the SERVICE_TYPE extra, so only the amount
        // and description of info stay visible.
        if (info != null) {
            label_edit_text.setText(info.getRatesTitle());
            rate_amount.setText(info.getRatesAmount());
            desc_edit_text.setText(info.getRatesDescription());
        }

        // Unit and title come from the extras; when an extra is absent the value is null and the
        // view shows nothing.
        rate_unit.setText(unitType);
        label_edit_text.setText(serviceType);

        rate_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Both this callback and afterTextChanged parse the text into lengthAmount; text
                // that is not a valid int leaves the previous value in place.
                if(!s.toString().equals("")){
                    try {
                        lengthAmount = Integer.parseInt(s.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.matches needs the whole text to match, so only exactly "0" is cleared;
                // "05" or "10" are kept.
                if (s.toString().matches("^0")) {
                    rate_amount.setError("0 amount is not allowed");
                    rate_amount.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                if(!s.toString().equals("")){
                    try {
                        lengthAmount = Integer.parseInt(s.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Removes any error marker once the text has changed.
                rate_amount.setError(null);



            }
        });

        desc_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the "please enter description" error as soon as the user types.
                desc_edit_text.setError(null);
            }
        });

        save_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                try {
                    // An empty field skips parsing and keeps the earlier lengthAmount; the empty
                    // check further down stops the save first.
                    if (rate_amount.getText().length()>0) {
                        // Input longer than 10 characters is cut to its first 10 and parsed as an
                        // int. For example, "12345678901" becomes 1234567890.
                        if (rate_amount.getText().length()>10) {
                            String checkCount = rate_amount.getText().toString().substring(0, 10);
                            Log.e("checkCount", checkCount);
                            // Writing the cut text back fires the amount watcher again, so the
                            // field and lengthAmount agree on the 10-character value.
                            rate_amount.setText(checkCount);

                            lengthAmount = Integer.parseInt(checkCount);

                        }else {
                            // Input of up to 10 characters is parsed as an int. "9999999999"
                            // throws here, and lengthAmount is set to 0 so the amount is rejected.
                            lengthAmount = Integer.parseInt(rate_amount.getText().toString().trim());
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure forces 0, which makes the amount_not_below_10 message
                    // appear in the checks below.
                    lengthAmount = 0;
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                }

                try {
                    // Checks run in order: empty amount, amount below 1, empty description; only
                    // the first failure is shown. For example, "12345678901" was cut to 1234567890
                    // above, passes the amount check and moves on to the description.
                    if(rate_amount.getText().toString().trim().equals("")){
                        rate_amount.setError("Please enter the amount");
                        rate_amount.requestFocus();
                    }else if(lengthAmount < 1){
                        PopUpMsg.DialogServerMsg(AddServicesRateActivity.this, "", getString(R.string.amount_not_below_10));
                    }else if(desc_edit_text.getText().toString().trim().equals("")){
                        desc_edit_text.setError(getString(R.string.please_enter_description));
                        desc_edit_text.requestFocus();
                    }else{
                        processRate();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }


            }
        });

        // Attaches a bottom tooltip to the currency label telling the user it can be tapped.
        TooltipHelper tooltipHelper = new TooltipHelper(rate_currency, getString(R.string.tap_here_to_change), this, Tooltip.Gravity.BOTTOM);

        // The explanation popup is shown only while the shared MyApplication.createListing flag is
        // set.
        if (MyApplication.createListing) {
            PopUpMsg.msgWithOkButtonNew2(AddServicesRateActivity.this, getResources().getString(R.string.service_rate_explanation_title), getResources().getString(R.string.service_rate_explanation_message));

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every menu item, including the home arrow, goes through onBackPressed, so the unsaved-input
     * check also applies to the toolbar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // The shared flag is reset on every back press, even when the discard dialog keeps the
        // screen open.
        if (MyApplication.fromSendQuote) {
            MyApplication.fromSendQuote = false;

        }

        String ratesAmount = rate_amount.getText().toString().trim();
        String ratesDesc = desc_edit_text.getText().toString().trim();
        // The screen closes without asking only when all four fields are blank; title and unit are
        // filled from the extras, so this holds only when those extras are missing.
        if (label_edit_text.getText().toString().trim().equals("") && rate_amount.getText().toString().trim().equals("") && rate_unit.getText().toString().trim().equals("") && desc_edit_text.getText().toString().trim().equals("")) {
            super.onBackPressed();
            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
        } else {

            // In edit mode only the trimmed amount and description are compared with info; changes
            // to currency, title or unit alone close without asking. With no info the screen
            // closes directly.
            if (isEdit) {
                if (info != null) {
                    if (ratesAmount.equals(info.getRatesAmount()) && ratesDesc.equals(info.getRatesDescription())) {
                        super.onBackPressed();
                        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                    } else {
                        popUp(AddServicesRateActivity.this, getString(R.string.alert), getString(R.string.discard_confirmation));
                    }
                } else {
                    super.onBackPressed();
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                }
            }else if(comeFromEdit){
                if (info != null) {
                    if (ratesAmount.equals(info.getRatesAmount()) && ratesDesc.equals(info.getRatesDescription())) {
                        super.onBackPressed();
                        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                    } else {
                        popUp(AddServicesRateActivity.this, getString(R.string.alert), getString(R.string.discard_confirmation));
                    }
                } else {
                    super.onBackPressed();
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                }
            } else {
                // A new rate with any field filled always asks for discard confirmation.
                popUp(AddServicesRateActivity.this, getString(R.string.alert), getString(R.string.discard_confirmation));
            }

        }

    }


    /**
     * Builds a new RatesInfo from the current views, not from the info field it shadows; amount
     * and description are stored as typed, without trimming, and the currency id is stored as its
     * decimal string.
     */
    private void processRate() {

        RatesInfo info = new RatesInfo();
        info.setRatesCurrencyId(currentCurrencyId + "");
        info.setRatesAmount(rate_amount.getText().toString());
        info.setRatesTitle(label_edit_text.getText().toString());
        info.setRatesUnit(rate_unit.getText().toString());
        info.setRatesDescription(desc_edit_text.getText().toString());

        if (isMakeQuote) {
            // In quote mode the screen stays open until the server save and the first quote both
            // succeed.
            AddRateInfo(info);
        } else {
            Log.e("RATE", JsonUtil.toJson(info));

            Intent returnIntent = new Intent();
            // The rate travels under the key "rates"; "position" repeats the index received in
            // EDIT_SINGLE_RATE_POS.
            returnIntent.putExtra("rates", info);
            if (isEdit)
                returnIntent.putExtra("position", position);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }


    }

    /**
     * Posts the rate and reads the status: 1 builds a quote Item and sends it, 2 shows the network
     * message, and any other status shows errorMsg, with the network message used when errorMsg is
     * null or empty.
     */
    public void AddRateInfo(final RatesInfo infos) {
        AddServiceRateTask task = new AddServiceRateTask(this, true) {
            @Override
            public void OnApiResult(int requestCode, int statusCode, String errorMsg) {
                if (statusCode == 1) {
                    Item quoteItems = new Item();
                    quoteItems.setQuoteCurrencyId(Integer.parseInt(infos.getRatesCurrencyId()));
                    // The amount is trimmed before parsing; the save checks already required it to
                    // parse as an int of at least 1.
                    quoteItems.setQuoteAmount(Integer.parseInt(infos.getRatesAmount().trim()));
                    quoteItems.setQuoteDescription(infos.getRatesDescription());
                    quoteItems.setQuoteTitle(infos.getRatesTitle());
                    // Quote type 0 is sent for every quote built from a rate.
                    quoteItems.setQuoteType(0);
                    quoteItems.setQuoteUnit(infos.getRatesUnit());

                    addFirstQuote(quoteItems);
                } else if (statusCode == 2) {
                    PopUpMsg.DialogServerMsg(AddServicesRateActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    if (errorMsg != null) {
                        if (errorMsg.equals("")) {
                            PopUpMsg.DialogServerMsg(AddServicesRateActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(AddServicesRateActivity.this, getString(R.string.alert), errorMsg);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(AddServicesRateActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }

            }
        };
        task.callApi(infos);

    }

    /**
     * On success either opens QuoteListSendingActivity with the duration and pet count or, when
     * the request-chat flag is set, just clears that flag; the screen finishes in both cases. On
     * failure a non-null errorMsg is shown as-is, even when empty.
     */
    private void addFirstQuote(Item quoteItems) {
        FirstQuoteTask task = new FirstQuoteTask(this, true) {
            @Override
            public void OnApiResult(int requestCode, int statusCode, String errorMsg) {
                if (statusCode == 1) {
                    if (!MyApplication.fromRequestChat) {
                        Intent i = new Intent(getApplicationContext(), QuoteListSendingActivity.class);
                        i.putExtra("DURATION", days);
                        i.putExtra("PET_NUM", pets);
                        startActivity(i);
                    } else {
                        MyApplication.fromRequestChat = false;
                    }
                    finish();
                } else {
                    if (errorMsg != null) {
                        PopUpMsg.DialogServerMsg(AddServicesRateActivity.this, getString(R.string.alert), errorMsg);
                    } else {
                        PopUpMsg.DialogServerMsg(AddServicesRateActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }

            }
        };
        task.callApi(quoteItems);
    }

    /**
     * A selectedPos of -1 shows the list with nothing checked. Picking an item updates the
     * position, the id and the label, then closes the dialog; any exception while building or
     * showing the dialog is ignored.
     */
    public void currencyDialog(final String[] currency_code, final String[] currency_id, final int selectedPos) {

        try {
            final AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(getString(R.string.choose_currency));
            b.setSingleChoiceItems(currency_code, selectedPos, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    currentCurrencyPos = which;

                    // The chosen index is parsed from the matching currency_id entry, relying on
                    // the arrays sharing indexes.
                    currentCurrencyId = Integer.parseInt(currency_id[which]);
                    RapidLogger.e("Currencyid", "" + currentCurrencyId);
                    // The label shows only the raw currency code here, while onCreate and the
                    // fetch callback format it through CurrencyUtil.
                    rate_currency.setText("" + currency_code[which]);

                    dialog.dismiss();// dismiss the alertbox after chose option
                }

            });

            AlertDialog alert = b.create();
            alert.show();
        } catch (Exception e) {

        }
    }

    /**
     * On success the arrays are copied from the task and searched for a match: the rate's stored
     * currency id when editing, otherwise the SIM-based lookup value. The first match sets
     * position and id and stops the loop; with no match both keep their earlier values. For
     * example, ids {"1","234"} with a match on "234" give position 1 and id 234.
     */
    private void getCurrecyTask() {

        GetCurrencyInfoTask2 task = new GetCurrencyInfoTask2(this, true) {
            @Override
            public void OnApiResult(int requestCode, int statusCode, String errorMsg) {
                if (statusCode == 1) {
                    currency_id = getCurrency_id();
                    currency_code = getCurrency_code();
                    currency_symbol = getCurrency_symbol();

                    for (int i = 0; i < currency_id.length; i++) {

                        if (isEdit) {
                            if (currency_id[i].equals(info.getRatesCurrencyId())) {
                                currentCurrencyPos = i;
                                currentCurrencyId = Integer.parseInt(currency_id[i]);
                                break;
                            }
                        } else {
                            if (currency_id[i].equals(SimCardUtil.getMobileCountryID(getApplicationContext()))) {
                                currentCurrencyPos = i;
                                currentCurrencyId = Integer.parseInt(currency_id[i]);
                                break;
                            }
                        }
                    }
                    // Refreshes the label once the search has settled on a currency.
                    rate_currency.setText(CurrencyUtil.getCurrencyPlusId(getApplicationContext(), currentCurrencyId + ""));

                } else {

                    if (errorMsg != null) {
                        if (errorMsg.equals("")) {
                            PopUpMsg.DialogServerMsg(AddServicesRateActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(AddServicesRateActivity.this, getString(R.string.alert), errorMsg);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(AddServicesRateActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }

                    // After the error message the id falls back to the stored preference, or to
                    // 234 when that is empty; the label is not refreshed here and keeps the text
                    // set in onCreate.
                    DbUtils db = new DbUtils();
                    if (!db.getPreferredCurrency().isEmpty()) {
                        currentCurrencyId = Integer.parseInt(db.getPreferredCurrency());
                    } else {
                        currentCurrencyId = 234;
                    }

                }
            }
        };
        task.callApi();
    }

    /**
     * Shows a Yes/No confirmation: Yes dismisses the dialog, finishes the given activity and plays
     * the reverse transition; No only dismisses. The icon callback does nothing.
     */
    public void popUp(final Activity activity, String title, String msg) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(activity);
            pDialog
                    .setTitle(title)
                    .setMessage(msg)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(
                            getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    pDialog.dismiss();
                                    activity.finish();
                                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

                                }
                            }
                    )
                    .addButton(
                            getString(R.string.no),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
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


    }

    /**
     * System.gc only asks the VM to collect; it may ignore the request.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same collection request as in onStop, made once the activity is destroyed.
        Runtime.getRuntime().gc();
    }
}
