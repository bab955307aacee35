/*
 * Screen for creating or editing one quote rate item, made of a title, an integer amount, a
 * per-day or one-time unit, a description and a currency. onCreate reads the edit flag, the list
 * position and any existing Item from the launching intent, pre-fills the form, and starts an
 * asynchronous currency fetch that picks the starting currency. Text watchers copy each field into
 * the matching String field, and the save button and back navigation both work from those copies
 * rather than from the views. A valid save builds an Item and sends it through the add or the edit
 * task; on success the activity returns it to the caller as "rates" and finishes.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.quotesInfo.Item;
import com.brametor.android.task.AddQuoteTask;
import com.brametor.android.task.EditQuoteTask;
import com.brametor.android.task.GetCurrencyInfoTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class AddAdditionalItemActivity extends AppCompatActivity implements ConstantUtil {

    TextView label_title,
            rate_title,
            desc_title,
            rate_currency;

    EditText label_edit_text,
            rate_amount,
            desc_edit_text;

    RadioButton per_day,
            one_time;

    Button save_btn;

    /**
     * Parallel arrays filled by the currency task: the same index in currency_id, currency_code
     * and currency_symbol describes one currency. They stay null until that task succeeds.
     */
    String[] currency_id;
    String[] currency_code;

    String[] currency_symbol;

    /**
     * Trimmed copies of the form, kept in step by the text watchers. onBackPressed treats all four
     * being "" as meaning there is nothing to lose.
     */
    String title = "";
    String amount = "";
    /**
     * "0" means per day and "1" means one time. It is set from the edited item here and from the
     * radio buttons only in processRate, so in add mode it stays "" until a save is attempted.
     */
    String unit = "";
    String desc = "";
    Item info;
    /**
     * currentCurrencyPos indexes the currency arrays, and -1 leaves no row checked in the picker.
     * currentCurrencyId is the id actually sent with the item, and it stays 0 if no currency
     * matches.
     */
    int currentCurrencyId = 0, currentCurrencyPos=-1;
    boolean isEdit = false;
    /**
     * List index of the item being edited. It is only echoed back in the edit result, so the
     * caller can replace the right row.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_additional_item);

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT> Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = getWindow();
            View decor = this.getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        //initialization
        label_title = findViewById(R.id.label_title);
        rate_title = findViewById(R.id.rate_title);
        desc_title = findViewById(R.id.desc_title);
        rate_currency = findViewById(R.id.rate_currency);
        label_edit_text = findViewById(R.id.label_edit_text);
        rate_amount = findViewById(R.id.rate_amount);
        desc_edit_text = findViewById(R.id.desc_edit_text);
        per_day = findViewById(R.id.per_day);
        one_time = findViewById(R.id.one_time);
        save_btn = findViewById(R.id.save_btn);

        // Turns on the up arrow; onOptionsItemSelected routes it through the unsaved-changes
        // check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // The edit flag defaults to false, so a plain launch opens in add mode.
        if (intent.hasExtra("EDIT_SINGLE_RATE")) {
            isEdit = getIntent().getBooleanExtra("EDIT_SINGLE_RATE", false);
        }

        if (intent.hasExtra("EDIT_SINGLE_RATE_POS")) {
            position = getIntent().getIntExtra("EDIT_SINGLE_RATE_POS", 0);
        }
        if (intent.hasExtra("QUOTE_INFO")) {
            info = getIntent().getParcelableExtra("QUOTE_INFO");
        }
        // In add mode the currency list is loaded here. In edit mode it is loaded in the info
        // block below, where the item's own currency id is available for the match.
        if (!isEdit) {
            getCurrecyTask();
            getSupportActionBar().setTitle("Add Quote");
        } else
            getSupportActionBar().setTitle("Edit Quote");
        rate_currency.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                currencyDialog(currency_code,currency_id,currentCurrencyPos);
            }
        });

        if (info != null) {
            label_edit_text.setText(info.getQuoteTitle());
            rate_amount.setText(info.getQuoteAmount()+"");
            desc_edit_text.setText(info.getQuoteDescription());
            title = info.getQuoteTitle();
            amount = info.getQuoteAmount() + "";
            // Only the type is kept as text, so the switch below can choose the radio button.
            unit = info.getQuoteType() + "";
            desc = info.getQuoteDescription();
            // Runs after info is set, because the success callback compares the list against
            // info's currency id while isEdit is true.
            getCurrecyTask();

        }

        label_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                label_edit_text.setError(null);
                title = editable.toString().trim();
            }
        });

        rate_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // String.matches tests the whole text, so only an amount that is exactly "0" is
                // cleared; "05" or "10" pass. Clearing it fires afterTextChanged, which sets
                // amount back to "".
                if (charSequence.toString().matches("^0")) {
                    rate_amount.setError("0 amount is not allowed");
                    rate_amount.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                rate_amount.setError(null);
                amount = editable.toString().trim();
            }
        });
        desc_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                desc_edit_text.setError(null);
                desc = editable.toString().trim();
            }
        });

        // Any unit other than "1", including the "" of add mode, starts with per day checked.
        switch (unit) {
            case "0":
                per_day.setChecked(true);
                one_time.setChecked(false);
                break;
            case "1":
                per_day.setChecked(false);
                one_time.setChecked(true);
                break;
            default:
                per_day.setChecked(true);
                one_time.setChecked(false);
                break;
        }


        save_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Checks title, then amount, then description, and stops at the first empty one,
                // so only one field shows an error at a time.
                if (title.equals("")) {
                    label_edit_text.setError("Please enter the title");
                } else if (amount.equals("")) {
                    rate_amount.setError("Please enter the amount");
                } else if (desc.equals("")) {
                    desc_edit_text.setError(getString(R.string.please_enter_description));
                } else {
                    processRate();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected menu item, the up arrow included, goes through the same discard check as
        // the back key.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // For example, in add mode with an empty form all four are "" and the screen closes at
        // once. Typing a single title letter, or opening in edit mode where unit is already
        // filled, shows the confirmation instead.
        if (title.equals("") && amount.equals("") && unit.equals("") && desc.equals("")){
            super.onBackPressed();
        }
        else {
            popUp(this, "Confirmation", "You have unsaved service rate. Are you sure you want to discard?");
        }
    }

    private void processRate() {
        Item item = new Item();
        // Reading the radio buttons here also makes unit non-empty, so a back press after a failed
        // save still asks before discarding.
        if(per_day.isChecked())
            unit="0";
        else
            unit="1";
        item.setQuoteCurrencyId(currentCurrencyId);
        // The save button guarantees amount is non-empty before this runs, and the value is parsed
        // as a whole number.
        item.setQuoteAmount(Integer.parseInt(amount));
        item.setQuoteDescription(desc);
        item.setQuoteTitle(title);
        item.setQuoteType(Integer.parseInt(unit));
        if(isEdit) {
            // Edit mode keeps the server id of the item passed in, so info must be present
            // whenever isEdit is true.
            item.setId(info.getId());
            editQuote(item);
        }else {
            sendQuote(item);
        }

    }

    public void currencyDialog(final String[] currencyCodes, final String[] currencyIds, int currentCurrencyPos)
    {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.choose_currency));
            // Passing -1 as the checked item opens the list with no row selected. A pick updates
            // both the position, so the next open shows it checked, and the id used by
            // processRate.
            builder.setSingleChoiceItems(currencyCodes, currentCurrencyPos, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    AddAdditionalItemActivity.this.currentCurrencyPos = which;
                    currentCurrencyId = Integer.parseInt(currencyIds[which]);
                    RapidLogger.e("Currencyid", ""+currentCurrencyId);
                    rate_currency.setText(""+currencyCodes[which]);
                    dialog.dismiss();
                }

            });
            builder.create().show();
        }catch (Exception e){}
    }


    private void getCurrecyTask() {

        // The callback runs after the fetch, so until then currentCurrencyId keeps its earlier
        // value and the picker has no list.
        new GetCurrencyInfoTask2(this, true) {

            @Override
            public void OnApiResult(int resId, int result, String msg) {

                if (result == 1) {

                    currency_id = getCurrency_id();
                    currency_code = getCurrency_code();
                    currency_symbol = getCurrency_symbol();
                    DbUtils dbUtils=new DbUtils();
                    // Takes the first currency id equal to the edited item's currency in edit
                    // mode, or to the stored preferred currency in add mode. If none match, the
                    // position and id stay as they were.
                    for(int i=0;i<currency_id.length;i++)
                    {
                        if(isEdit) {
                            if (currency_id[i].equals(info.getQuoteCurrencyId() + "")) {
                                currentCurrencyPos = i;
                                currentCurrencyId = Integer.parseInt(currency_id[i]);
                                break;
                            }
                        }else {
                            if (currency_id[i].equals(dbUtils.getPreferredCurrency())) {
                                currentCurrencyPos = i;
                                currentCurrencyId = Integer.parseInt(currency_id[i]);
                                break;
                            }
                        }
                    }
                    // The label is built from the chosen id, so with no match it is built from id
                    // 0.
                    rate_currency.setText(CurrencyUtil.getCurrencyPlusId(getApplicationContext(),currentCurrencyId+""));

                } else {
                    // A null or empty server message falls back to the generic network-problem
                    // text.
                    if (msg != null) {
                        if (msg.equals("")) {
                            PopUpMsg.DialogServerMsg(AddAdditionalItemActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(AddAdditionalItemActivity.this, getString(R.string.alert), msg);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(AddAdditionalItemActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi();
    }

    private void sendQuote(final Item item){
        new AddQuoteTask(AddAdditionalItemActivity.this, true) {
            @Override
            public void OnApiResult(int resId, int result, String msg) {
                if(result==1) {

                    Intent intent = new Intent();
                    // The caller gets the locally built item, so in add mode it carries no id from
                    // the server.
                    intent.putExtra("rates", item);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (msg != null) {
                        PopUpMsg.DialogServerMsg(AddAdditionalItemActivity.this, getString(R.string.alert), msg);
                    } else {
                        PopUpMsg.DialogServerMsg(AddAdditionalItemActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(item);
    }
    private void editQuote(final Item item){
        new EditQuoteTask(AddAdditionalItemActivity.this, true) {
            @Override
            public void OnApiResult(int resId, int result, String msg) {
                if(result==1) {

                    Intent intent = new Intent();
                    intent.putExtra("rates", item);
                    // The edit result also returns the index received at launch, so the caller
                    // knows which entry to update.
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (msg != null) {
                        PopUpMsg.DialogServerMsg(AddAdditionalItemActivity.this, getString(R.string.alert), msg);
                    } else {
                        PopUpMsg.DialogServerMsg(AddAdditionalItemActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(item);
    }


    /**
     * Yes closes the given activity without saving anything, and No only closes the dialog and
     * leaves the form as it is.
     */
    public void popUp(final Activity activity, String title, String msg) {
        final PrettyDialog pDialog = new PrettyDialog(activity);
        pDialog
                .setTitle(title)
                .setMessage(msg)
                .setIcon(
                        R.drawable.oops_small,
                        null,
                        new PrettyDialogCallback() {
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
                            }
                        })
                .addButton(
                        getString(R.string.no),
                        R.color.pdlg_color_white,
                        R.color.button_dismiss,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the JVM for a garbage collection; the runtime is free to ignore the request.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
