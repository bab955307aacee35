/*
 * Lets the user add or edit one line item of a quote, with an amount, a description and a
 * type-dependent quantity and unit. onCreate reads mode flags, the item being edited and the list
 * of item types from the launching Intent, fills the form and records which type entry is
 * selected; the type dialog changes that selection and reshapes the quantity fields through
 * setUpView. The save button checks the fields in a fixed order and then calls processRate, which
 * copies the form into the Item and returns it with setResult. When MyApplication.fromSendQuote is
 * set, the item is first sent through AddQuoteTask or EditQuoteTask and the activity closes only
 * on success. Back navigation compares the fields with a snapshot taken at load time and asks
 * before discarding changes.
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
import com.brametor.android.model.quotesInfo.Item;
import com.brametor.android.model.quotesInfo.QuoteItem;
import com.brametor.android.task.AddQuoteTask;
import com.brametor.android.task.EditQuoteTask;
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

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Form state lives in fields shared by onCreate, the dialogs, setUpView and processRate, so the
 * order in which they set selectedPosition and selectedItemId matters.
 */
public class QuoteItemActivity extends AppCompatActivity implements ConstantUtil {

    EditText rate_amount, desc_edit_text, count_edit, unit_edit;
    TextView rate_currency, label_title, rate_title, desc_title, item_type;
    TextView rate_unit;

    Button save_btn;

    /**
     * Parallel arrays filled by getCurrecyTask: the same index in code, symbol and id describes
     * one currency, and currencyDialog relies on that alignment.
     */
    String[] currency_code;
    String[] currency_symbol;
    String[] currency_id;
    /**
     * Index of the chosen currency in the arrays above; -1 means no currency has been matched or
     * picked.
     */
    int currentCurrencyPos = -1;
    int currentCurrencyId = 0;
    /**
     * selectedItemId is the quote type that drives the layout: 0 shows a computed days-by-pets
     * label, 1 shows editable count and unit, and any other value shows a count with a fixed unit.
     * days and pets come from the Intent and are only written into new type-0 items.
     */
    int selectedItemId, pets, days;
    /**
     * Set from EDIT_SINGLE_RATE; in edit mode the item's own currency and type are kept and
     * choosing a type before saving is not required.
     */
    boolean isEdit = false;
    /**
     * updateQuote comes from UPDATE_QUOTE and editUpdate from EDIT_UPDATE_QUOTE; each adds an
     * UPDATE_QUOTE flag to the returned result in its own mode.
     */
    boolean updateQuote = false, editUpdate = false;
    /**
     * position is the caller's index for the edited item and is only echoed back in the result.
     * selectedPosition indexes quoteItem and quoteItemCharArray, with -1 meaning no type entry is
     * selected.
     */
    int position = 0, selectedPosition = -1;
    /**
     * Currency for new items; 0 means no CURRENCY extra was passed, and onCreate then falls back
     * to the preferred currency.
     */
    int currId = 0;
    boolean addToExistingQuote = false;
    /**
     * Type entries offered in the type dialog; each supplies a title, type, unit and service id.
     */
    ArrayList<QuoteItem> quoteItem;
    /**
     * Titles of quoteItem in the same order, used as the dialog's choices so that a dialog index
     * is also a quoteItem index.
     */
    String[] quoteItemCharArray;
    /**
     * The item being edited, or null for a new one until processRate creates it; it is the object
     * sent back in the result.
     */
    Item item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_item);
        try {
            // Portrait is locked on every API level except exactly 26, where the requested
            // orientation is left unchanged.
            if (android.os.Build.VERSION.SDK_INT < 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (android.os.Build.VERSION.SDK_INT > 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // From Android M the light-status-bar flag makes the status bar icons dark so they
            // stay visible on the white bar; older levels have no such flag, so all flags are
            // cleared instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {

                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        label_title = (TextView) findViewById(R.id.label_title);
        rate_title = (TextView) findViewById(R.id.rate_title);
        desc_title = (TextView) findViewById(R.id.desc_title);
        rate_currency = (TextView) findViewById(R.id.rate_currency);
        item_type = (TextView) findViewById(R.id.item_type);
        rate_amount = (EditText) findViewById(R.id.rate_amount);
        rate_unit = (TextView) findViewById(R.id.rate_unit);
        desc_edit_text = (EditText) findViewById(R.id.desc_edit_text);
        save_btn = (Button) findViewById(R.id.save_btn);
        count_edit = (EditText) findViewById(R.id.count);
        unit_edit = (EditText) findViewById(R.id.unit);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Every extra is read only when present, so a missing key leaves the field default: for
        // example, without DURATION days stays 0, because the getIntExtra default of 1 applies
        // only when the key exists with another type.
        if (getIntent().hasExtra("EDIT_SINGLE_RATE")) {
            isEdit = getIntent().getBooleanExtra("EDIT_SINGLE_RATE", false);
        }
        if (getIntent().hasExtra("EDIT_UPDATE_QUOTE")) {
            editUpdate = getIntent().getBooleanExtra("EDIT_UPDATE_QUOTE", false);
        }
        if (getIntent().hasExtra("CURRENCY")) {
            currId = getIntent().getIntExtra("CURRENCY", 0);
        }
        if (getIntent().hasExtra("EDIT_SINGLE_RATE_POS")) {
            position = getIntent().getIntExtra("EDIT_SINGLE_RATE_POS", 0);
        }
        if (getIntent().hasExtra("QUOTES_INFO")) {
            item = getIntent().getParcelableExtra("QUOTES_INFO");
        }
        if (getIntent().hasExtra("QUOTES_ITEM")) {
            quoteItem = getIntent().getParcelableArrayListExtra("QUOTES_ITEM");
            // Also stored in MyApplication.quoteItemSave, which processRate uses for the unit when
            // quoteItem is null.
            MyApplication.quoteItemSave = quoteItem;
        }
        if (getIntent().hasExtra("DURATION")) {
            days = getIntent().getIntExtra("DURATION", 1);
        }
        if (getIntent().hasExtra("PET_NUM")) {
            pets = getIntent().getIntExtra("PET_NUM", 1);
        }
        if (getIntent().hasExtra("ADD_QUOTE_EXISTING_LIST")) {
            addToExistingQuote = getIntent().getBooleanExtra("ADD_QUOTE_EXISTING_LIST", false);
        }

        // Edit mode needs the QUOTES_INFO extra, because item is dereferenced here outside any try
        // block.
        if (isEdit) {
            getSupportActionBar().setTitle(R.string.edit_item);
            rate_currency.setText(CurrencyUtil.getCurrencyPlusId(getApplicationContext(), item.getQuoteCurrencyId() + ""));
        } else {
            try {
                getSupportActionBar().setTitle(R.string.add_item);
                // A CURRENCY value of 0 falls back to the preferred currency; if that string does
                // not parse as an int, the catch leaves the currency label as set in the layout.
                if (currId == 0) {
                    currId = Integer.parseInt(new DbUtils().getPreferredCurrency());
                }
                rate_currency.setText(CurrencyUtil.getCurrencyPlusId(getApplicationContext(), "" + currId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (getIntent().hasExtra("UPDATE_QUOTE")) {
            updateQuote = getIntent().getBooleanExtra("UPDATE_QUOTE", false);
        }

        // With an item, the form is filled from it and laid out by its quote type; without one, a
        // placeholder title is shown and the layout for type 0 is used.
        if (item != null) {

            item_type.setText(item.getQuoteTitle());

            if (updateQuote) {

                // The hint invites the user to tap the type label, which opens the type dialog set
                // up below.
                new TooltipHelper(item_type, getString(R.string.tap_here_to_change), this, Tooltip.Gravity.BOTTOM);

            }

            if (MyApplication.compareQuote) {

                new TooltipHelper(item_type, getString(R.string.tap_here_to_change), this, Tooltip.Gravity.BOTTOM);

            }

            rate_amount.setText(item.getQuoteAmount() + "");
            rate_unit.setText(item.getQuoteUnit());
            desc_edit_text.setText(item.getQuoteDescription());
            // For type 0 the label is built from the quantities, e.g. quantity1 "3", unit "day",
            // quantity4 "0" and quantity2 "2" give "3 day x 2 <pets>". quantity4 "0" and "1"
            // produce the same text; any other value adds it as a middle factor, so quantity4 "2"
            // gives "3 day x 2 day x 2 <pets>".
            if (item.getQuoteType() == 0) {
                count_edit.setVisibility(View.GONE);
                unit_edit.setVisibility(View.GONE);
                rate_unit.setVisibility(View.VISIBLE);
                // When editUpdate is set and quantity1 and quantity2 are both "0", quantity3
                // appears on both sides: quantity3 "4" gives "4 day(s) x 4 <pets>".
                if (editUpdate && item.getQuantity1().equals("0") && item.getQuantity2().equals("0")) {
                    rate_unit.setText(item.getQuantity3() + " " + item.getQuoteUnit() + "(s)" + " x " + item.getQuantity3() + " " + getResources().getString(R.string.pets));
                } else if (item.getQuantity4().equals("0")) {
                    rate_unit.setText(item.getQuantity1() + " " + item.getQuoteUnit() + " x " + item.getQuantity2() + " " + getResources().getString(R.string.pets));
                } else if (item.getQuantity4().equals("1")) {
                    rate_unit.setText(item.getQuantity1() + " " + item.getQuoteUnit() + " x " + item.getQuantity2() + " " + getResources().getString(R.string.pets));
                } else {
                    rate_unit.setText(item.getQuantity1() + " " + item.getQuoteUnit() + " x " + item.getQuantity4() + " " + item.getQuoteUnit() + " x " + item.getQuantity2() + " " + getString(R.string.pets));
                }
            } else if (item.getQuoteType() == 1) {
                count_edit.setVisibility(View.VISIBLE);
                unit_edit.setVisibility(View.VISIBLE);
                rate_unit.setVisibility(View.GONE);
                count_edit.setText(item.getQuantity3());
                unit_edit.setText(item.getQuoteUnit());
            } else {
                count_edit.setVisibility(View.VISIBLE);
                unit_edit.setVisibility(View.GONE);
                rate_unit.setVisibility(View.VISIBLE);
                count_edit.setText(item.getQuantity3());
                rate_unit.setText(item.getQuoteUnit());
            }

            // selectedPosition is set to 0 here as a first guess; the loop over quoteItem below
            // then corrects it.
            selectedItemId = item.getQuoteType();
            selectedPosition = 0;
            Log.e("checkCalling", "yeah calling");
            // Snapshot of the form as loaded, used by onBackPressed. It is only taken when an item
            // was passed, so for a new item the snapshot stays empty and any typed text leads to
            // the confirmation prompt.
            firstDataRateAmount = rate_amount.getText().toString().trim();
            firstDataRateUnit = rate_unit.getText().toString().trim();
            firstDataDesc = desc_edit_text.getText().toString().trim();
            Log.e("dataFirst", firstDataRateAmount + " " + firstDataRateUnit + " " + firstDataDesc);
        } else {
            item_type.setText(R.string.select_item_type);
            // Here item is null and selectedPosition is still -1, so setUpView(0) only switches
            // field visibility and sets no label text.
            setUpView(0);
        }

        try {
            // In update mode the first entry is selected (index 0 if the list is not empty).
            // Otherwise the entry whose title equals the item's title is selected, or -1 if none
            // does; e.g. titles ["Walk", "Stay"] with item title "Stay" give 1. Without an item
            // and outside update mode, the value stays -1.
            if (quoteItem != null) {
                quoteItemCharArray = new String[quoteItem.size()];
                for (int i = 0; i < quoteItem.size(); i++) {
                    quoteItemCharArray[i] = quoteItem.get(i).getTitle();
                }
                for (int i = 0; i < quoteItem.size(); i++) {
                    if (updateQuote) {
                        selectedPosition = i;
                        break;
                    } else {
                        if (item != null) {
                            if (quoteItemCharArray[i].equals(item.getQuoteTitle())) {
                                selectedPosition = i;
                                break;
                            } else {
                                selectedPosition = -1;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        item_type.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens the type chooser with the current selection pre-checked; -1 shows it with
                // nothing checked.
                itemTypeDialog(quoteItemCharArray, selectedPosition);
            }
        });

        rate_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.matches needs the whole text to match, so only the exact text "0"
                // triggers this: a 0 typed as the first digit is removed, while text such as "10"
                // passes.
                if (s.toString().matches("^0")) {
                    rate_amount.setError(getString(R.string.amount_cannot_0));
                    rate_amount.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit removes an error left by the save checks.
                rate_amount.setError(null);
            }
        });
        desc_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                desc_edit_text.setError(null);
            }
        });

        if (isEdit) {
            save_btn.setText(R.string.update_item);
        } else {
            save_btn.setText(getString(R.string.add_string));
        }
        save_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // A new item cannot be saved until a type is chosen; edit mode skips this
                    // check because the type comes from the item.
                    if (!isEdit && selectedPosition == -1) {
                        PopUpMsg.DialogServerMsg(QuoteItemActivity.this, getString(R.string.alert), getString(R.string.select_item_type_error));
                        return;
                    }
                    // Cut the amount down to its first 10 characters; shorter input throws and is left as is
                    try {
                        if (rate_amount.getText().length() > 0) {
                            // For example, "123456789012" becomes "1234567890", which keeps the
                            // value within what Long.parseLong below can read.
                            String count = rate_amount.getText().toString().substring(0, 10);
                            Log.e("checkCount", count);
                            rate_amount.setText(count);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Checks run in order (amount empty, amount below 1, description empty, then
                    // type-specific fields), and only the first failure is reported. Text that is
                    // not a whole number makes parseLong throw, and the outer catch then ends the
                    // click with no message.
                    if (rate_amount.getText().toString().trim().equals("")) {
                        rate_amount.setError(getString(R.string.enter_offer_amount));
                        rate_amount.requestFocus();
                    } else if (Long.parseLong(rate_amount.getText().toString().trim()) < 1) {
                        PopUpMsg.DialogServerMsg(QuoteItemActivity.this, "", getString(R.string.amount_not_below_10));
                    } else if (desc_edit_text.getText().toString().trim().equals("")) {
                        desc_edit_text.setError(getString(R.string.please_enter_description));
                        desc_edit_text.requestFocus();
                    } else if (selectedItemId != 0) {
                        if (selectedItemId == 1) {
                            Log.e("ITEM", "1");
                            if (count_edit.getText().toString().trim().equals("")) {
                                count_edit.setError(getString(R.string.this_field_cannot_empty));

                                count_edit.requestFocus();

                            } else if (unit_edit.getText().toString().trim().equals("")) {
                                unit_edit.setError(getString(R.string.this_field_cannot_empty));

                                unit_edit.requestFocus();
                            } else {
                                processRate();
                            }
                        } else {
                            Log.e("ITEM", "2");
                            if (count_edit.getText().toString().trim().equals("")) {
                                count_edit.setError(getString(R.string.this_field_cannot_empty));

                                count_edit.requestFocus();
                            } else {
                                processRate();
                            }
                        }
                    } else {
                        Log.e("ITEM", "0");
                        processRate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The argument is a quote type (0, 1 or another value), not a list index; onCreate passes 0
     * and the type dialog passes the chosen entry's type. Values other than 0, 1 and 2 leave the
     * layout unchanged.
     */
    private void setUpView(int position) {
        switch (position) {
            case 0:
                unit_edit.setVisibility(View.GONE);
                rate_unit.setVisibility(View.VISIBLE);
                // In update mode a type-0 item also shows the count field, and processRate then
                // reads quantity3 from it.
                if (updateQuote) {
                    count_edit.setVisibility(View.VISIBLE);
                    try {
                        // Same label rules as in onCreate, except that the case where quantity1
                        // and quantity2 are both "0" applies here without editUpdate.
                        if (item != null) {
                            if (item.getQuantity1().equals("0") && item.getQuantity2().equals("0")) {
                                rate_unit.setText(item.getQuantity3() + " " + item.getQuoteUnit() + "(s)" + " x " + item.getQuantity3() + " " + getResources().getString(R.string.pets));
                            } else if (item.getQuantity4().equals("0")) {
                                rate_unit.setText(item.getQuantity1() + " " + item.getQuoteUnit() + " x " + item.getQuantity2() + " " + getResources().getString(R.string.pets));
                            } else if (item.getQuantity4().equals("1")) {
                                rate_unit.setText(item.getQuantity1() + " " + item.getQuoteUnit() + " x " + item.getQuantity2() + " " + getResources().getString(R.string.pets));
                            } else {
                                rate_unit.setText(item.getQuantity1() + " " + item.getQuoteUnit() + " x " + item.getQuantity4() + " " + item.getQuoteUnit() + " x " + item.getQuantity2() + " " + getString(R.string.pets));
                            }
                        } else if (selectedPosition != -1) {
                            // With no item, the label is the chosen entry's unit followed by the
                            // pets word, e.g. unit "night" gives "night x <pets>".
                            rate_unit.setText(quoteItem.get(selectedPosition).getUnit() + " x " + getResources().getString(R.string.pets));
                        }
                    } catch (Exception e) {
                        // Reached when building the label from the item throws, for example when a
                        // quantity getter returns null and equals is called on it; the chosen
                        // entry's unit is used instead.
                        rate_unit.setText(quoteItem.get(selectedPosition).getUnit() + " x " + getResources().getString(R.string.pets));
                        e.printStackTrace();
                    }
                } else {
                    // Outside update mode the count is hidden, and with no selection (-1) the
                    // label keeps whatever text it already had.
                    count_edit.setVisibility(View.GONE);
                    if (selectedPosition != -1) {
                        try {
                            if (item != null) {
                                if (item.getQuantity1().equals("0") && item.getQuantity2().equals("0")) {
                                    rate_unit.setText(item.getQuantity3() + " " + item.getQuoteUnit() + "(s)" + " x " + item.getQuantity3() + " " + getResources().getString(R.string.pets));
                                } else if (item.getQuantity4().equals("0")) {
                                    rate_unit.setText(item.getQuantity1() + " " + item.getQuoteUnit() + " x " + item.getQuantity2() + " " + getResources().getString(R.string.pets));
                                } else if (item.getQuantity4().equals("1")) {
                                    rate_unit.setText(item.getQuantity1() + " " + item.getQuoteUnit() + " x " + item.getQuantity2() + " " + getResources().getString(R.string.pets));
                                } else {
                                    rate_unit.setText(item.getQuantity1() + " " + item.getQuoteUnit() + " x " + item.getQuantity4() + " " + item.getQuoteUnit() + " x " + item.getQuantity2() + " " + getString(R.string.pets));
                                }
                            } else {
                                rate_unit.setText(quoteItem.get(selectedPosition).getUnit() + " x " + getResources().getString(R.string.pets));
                            }
                        } catch (Exception e) {
                            rate_unit.setText(quoteItem.get(selectedPosition).getUnit() + " x " + getResources().getString(R.string.pets));
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 1:
                count_edit.setVisibility(View.VISIBLE);
                unit_edit.setVisibility(View.VISIBLE);
                // Type 1 uses the free-text unit field, so the fixed label is hidden.
                rate_unit.setVisibility(View.GONE);
                break;
            case 2:
                count_edit.setVisibility(View.VISIBLE);
                unit_edit.setVisibility(View.GONE);
                rate_unit.setVisibility(View.VISIBLE);
                // Needs selectedPosition to index quoteItem, because the fixed unit comes from the
                // chosen entry.
                rate_unit.setText(quoteItem.get(selectedPosition).getUnit());
                break;
        }
    }

    /**
     * Snapshot of amount, description and unit label; filled only in onCreate when an item is
     * passed, and compared by onBackPressed.
     */
    String firstDataRateAmount = "", firstDataDesc = "", firstDataRateUnit = "";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added; the only action bar control is the Up arrow enabled in
        // onCreate.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow goes through the same unsaved-data check as the back key, so it can open
        // the confirmation dialog instead of leaving.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Leaves at once when all three fields are empty. rate_unit is a label set by code, so
        // choosing a type that fills it counts as a change even if nothing was typed.
        if (rate_amount.getText().toString().trim().equals("") && rate_unit.getText().toString().trim().equals("") &&
                desc_edit_text.getText().toString().trim().equals("")) {
            super.onBackPressed();
        } else {
            // With a snapshot, the activity closes only if all three fields still match it.
            // Without one (a new item), any content asks first: typing "50" as the amount and
            // pressing back shows the prompt.
            if (!firstDataRateAmount.equals("")
                    && !firstDataRateUnit.equals("") && !firstDataDesc.equals("")) {
                Log.e("dataFirst", firstDataRateAmount + " " + firstDataRateUnit + " " + firstDataDesc);
                if (firstDataRateAmount.equals(rate_amount.getText().toString().trim()) &&
                        firstDataRateUnit.equals(rate_unit.getText().toString().trim())
                        && firstDataDesc.equals(desc_edit_text.getText().toString().trim())) {
                    super.onBackPressed();
                } else {
                    popUp(this, getString(R.string.confirmation), getString(R.string.lose_data));
                }
            } else {
                popUp(this, getString(R.string.confirmation), getString(R.string.lose_data));
            }
        }
    }

    /**
     * Builds the result item from the form. In edit mode the passed item is changed in place, so
     * fields the form does not touch keep their loaded values.
     */
    private void processRate() {
        try {
            if (item == null) {
                item = new Item();
            }
            Log.e("RATE", "1");
            // Only new items take currId; edited items keep the currency they came with.
            if (!isEdit) {
                item.setQuoteCurrencyId(currId);
            }
            try {
                // The amount can have up to 10 digits and still pass the Long check, but parseInt
                // stops at 2147483647, so "9999999999" throws and is stored as Integer.MAX_VALUE.
                item.setQuoteAmount(Integer.parseInt(rate_amount.getText().toString()));
            } catch (NumberFormatException ex) {
                item.setQuoteAmount(Integer.MAX_VALUE);
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            item.setQuoteDescription(desc_edit_text.getText().toString().trim());
            item.setQuoteTitle(item_type.getText().toString().trim());
            item.setQuoteType(selectedItemId);
            // The unit comes from the selected entry. When quoteItem is null, the copy in
            // MyApplication.quoteItemSave is indexed with selectedPosition, which must then not be
            // -1.
            if (quoteItem != null) {
                if (selectedPosition != -1) {
                    item.setQuoteUnit(quoteItem.get(selectedPosition).getUnit());
                }
            } else if (MyApplication.quoteItemSave != null) {
                item.setQuoteUnit(MyApplication.quoteItemSave.get(selectedPosition).getUnit());
            }
            // Type-0 edits reset quoteQuantity to "0" and quantity3 to "1", keep quantity1,
            // quantity2 and quantity4, and refresh the unit and service id from the selection.
            if (selectedItemId == 0) {
                if (isEdit) {
                    Log.e("RATE", "2");
                    item.setQuoteQuantity("0");
                    item.setQuantity3("1");
                    if (quoteItem != null && selectedPosition != -1) {
                        item.setQuoteUnit(quoteItem.get(selectedPosition).getUnit());
                        item.setQuoteUnitServiceId(quoteItem.get(selectedPosition).getServiceId());
                    }
                } else {
                    // New type-0 items take quantity1 from days and quantity2 from pets, with
                    // quantity4 "1". For example, days 3 and pets 2 outside update mode give
                    // quantity1 "3", quantity2 "2", quantity3 "1" and quantity4 "1", which
                    // onCreate later shows as "3 <unit> x 2 <pets>".
                    Log.e("RATE", "3");
                    item.setQuoteQuantity("0");
                    item.setQuantity1(days + "");
                    item.setQuantity2(pets + "");
                    if (selectedPosition != -1) {
                        item.setQuoteUnitServiceId(quoteItem.get(selectedPosition).getServiceId());
                        item.setQuoteUnit(quoteItem.get(selectedPosition).getUnit());
                    }
                    if (updateQuote) {
                        // In update mode quantity3 comes from the count field, and an empty field
                        // counts as "1".
                        if (count_edit.getText().toString().equals("")) {
                            item.setQuantity3("1");
                        } else {
                            item.setQuantity3(count_edit.getText() + "");
                        }
                    } else {
                        item.setQuantity3("1");
                    }
                    item.setQuantity4("1");
                }
            } else {
                // For types other than 0 the typed count becomes both quoteQuantity and quantity3,
                // and the other quantities are fixed at "1".
                item.setQuoteQuantity(count_edit.getText().toString().trim());
                item.setQuantity3(count_edit.getText().toString().trim());
                item.setQuantity1("1");
                item.setQuantity2("1");
                item.setQuantity4("1");
                if (selectedPosition != -1) {
                    item.setQuoteUnitServiceId(quoteItem.get(selectedPosition).getServiceId());
                }
                if (selectedItemId == 1) {
                    Log.e("RATE", "4");
                    item.setQuoteUnit(unit_edit.getText().toString());
                } else {
                    Log.e("RATE", "5");
                    if (isEdit) {
                        // Edits keep the unit already on the item; new items take the selected
                        // entry's unit.
                        item.setQuoteUnit(item.getQuoteUnit());
                    } else {
                        if (selectedPosition != -1) {
                            item.setQuoteUnit(quoteItem.get(selectedPosition).getUnit());
                        }
                    }
                }
            }

            Log.e("RATE", JsonUtil.toJson(item));
            if (isEdit) {
                // The caller reads the item under "rates" and, for edits, its list index under
                // "position".
                Intent intent_app = new Intent();
                intent_app.putExtra("rates", item);
                intent_app.putExtra("position", position);
                if (editUpdate) {
                    intent_app.putExtra("UPDATE_QUOTE", true);
                }
                setResult(RESULT_OK, intent_app);
                // In send-quote mode the API callback below sets the result again and calls
                // finish on success.
                if (MyApplication.fromSendQuote) {
                    editQuote(item);
                } else {
                    finish();
                }
            } else {
                Intent intent_app = new Intent();
                intent_app.putExtra("rates", item);
                // For new items "position" is only sent in update mode, together with the
                // UPDATE_QUOTE flag.
                if (updateQuote) {
                    intent_app.putExtra("UPDATE_QUOTE", true);
                    intent_app.putExtra("position", position);
                }
                setResult(RESULT_OK, intent_app);
                // As with edits, send-quote mode posts the item first; on failure the activity
                // stays open so the user can save again.
                if (MyApplication.fromSendQuote) {
                    sendQuote(item);
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            // Any exception while building the item leaves the activity open with no message
            // shown.
            e.printStackTrace();
        }
    }

    /**
     * Posts a new item and closes the activity only when the task reports result 1. A failure
     * shows the server's text or, when there is none, a network message.
     */
    private void sendQuote(Item item) {
        new AddQuoteTask(this, true) {
            @Override
            public void OnApiResult(int requestCode, int result, String response) {
                if (result == 1) {
                    // When the item joins an existing quote, the MyApplication refresh flags are
                    // set and the result is replaced with the task's myItem; otherwise the result
                    // set in processRate is kept.
                    if (addToExistingQuote) {
                        MyApplication.updateMessageList = true;
                        MyApplication.updateJobList = true;
                        MyApplication.updateTaskInbox = true;
                        Intent intent_app = new Intent();
                        intent_app.putExtra("rates", myItem);
                        setResult(RESULT_OK, intent_app);
                    }
                    QuoteItemActivity.this.finish();
                } else {
                    if (response != null) {
                        PopUpMsg.DialogServerMsg(QuoteItemActivity.this, getString(R.string.alert), response);
                    } else
                        PopUpMsg.DialogServerMsg(QuoteItemActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi(item);
    }

    /**
     * Sends an edited item. On result 1 it replaces the result with the item and its position,
     * without the UPDATE_QUOTE extra that processRate may have added, and closes; on failure it
     * stays open and shows the error.
     */
    private void editQuote(Item item) {
        new EditQuoteTask(this, true) {
            @Override
            public void OnApiResult(int requestCode, int result, String response) {
                if (result == 1) {
                    Intent intent_app = new Intent();
                    intent_app.putExtra("rates", item);
                    intent_app.putExtra("position", QuoteItemActivity.this.position);
                    setResult(RESULT_OK, intent_app);
                    QuoteItemActivity.this.finish();
                } else {
                    if (response != null) {
                        PopUpMsg.DialogServerMsg(QuoteItemActivity.this, getString(R.string.alert), response);
                    } else
                        PopUpMsg.DialogServerMsg(QuoteItemActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi(item);
    }

    /**
     * Shows currency codes as single-choice items. A pick stores its index and the id parsed from
     * the matching currency_id entry, shows the bare code in the label and closes the dialog.
     * Exceptions, including a non-numeric id, are swallowed, so the dialog may not appear.
     */
    public void currencyDialog(final String[] currency_code, final String[] currency_id, final int checkedItem) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.choose_currency));
            //list of items
            builder.setSingleChoiceItems(currency_code, checkedItem,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int itemIndex) {
                            currentCurrencyPos = itemIndex;
                            currentCurrencyId = Integer.parseInt(currency_id[itemIndex]);
                            RapidLogger.e("Currencyid", currentCurrencyId + "");
                            rate_currency.setText(currency_code[itemIndex] + "");
                            dialog.dismiss();
                        }
                    }
            );

            AlertDialog dialog = builder.create();
            dialog.show();

        } catch (Exception ex) {

        }
    }

    /**
     * Confirms leaving with unsaved data. Yes closes the given activity and clears
     * MyApplication.compareQuote; Not now only closes the dialog; tapping the icon does nothing.
     */
    public void popUp(final Activity activity, String title, String message) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(activity);
            pDialog
                    .setTitle(title)
                    .setMessage(message)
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
                                    MyApplication.compareQuote = false;
                                }
                            }
                    )

                    .addButton(
                            getString(R.string.not_now),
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
     * itemType must be in the same order as quoteItem, because the picked index is used for both.
     * A pick updates selectedPosition and selectedItemId, shows the title and re-lays out the form
     * through setUpView.
     */
    private void itemTypeDialog(final String[] itemType, final int checkedItem) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.item_type));
            //list of items
            builder.setSingleChoiceItems(itemType, checkedItem,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedPos) {
                            // selectedPosition must be set before setUpView runs, because type 2
                            // and the type-0 label read the entry at this index.
                            selectedPosition = selectedPos;
                            selectedItemId = quoteItem.get(selectedPos).getType();
                            RapidLogger.e("selectedItemId", selectedItemId + "");
                            item_type.setText(itemType[selectedPos]);
                            setUpView(selectedItemId);
                            dialog.dismiss();
                        }
                    }
            );

            AlertDialog dialog = builder.create();
            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the currency list and selects the currency whose id matches the edited item's
     * currency, or for a new item the SIM's country id. If no id matches, the position and
     * currentCurrencyId keep their earlier values and the label is built from that id.
     */
    private void getCurrecyTask() {
        new GetCurrencyInfoTask2(QuoteItemActivity.this, true) {
            @Override
            public void OnApiResult(int requestCode, int result, String message) {
                if (result == 1) {
                    currency_id = getCurrency_id();
                    currency_code = getCurrency_code();
                    currency_symbol = getCurrency_symbol();
                    for (int i = 0; i < (currency_id.length); i++) {
                        if (isEdit) {
                            if ((currency_id[i].equals(item.getQuoteCurrencyId()))) {
                                currentCurrencyPos = i;
                                currentCurrencyId = Integer.parseInt(currency_id[i]);
                                break;
                            }
                        } else {
                            if ((currency_id[i].equals(SimCardUtil.getMobileCountryID(getApplicationContext())))) {
                                currentCurrencyPos = i;
                                currentCurrencyId = Integer.parseInt(currency_id[i]);
                                break;
                            }
                        }

                    }

                    rate_currency.setText(CurrencyUtil.getCurrencyPlusId(getApplicationContext(), currentCurrencyId + ""));

                } else {
                    if (message != null) {
                        if (message.equals(""))
                            PopUpMsg.DialogServerMsg(QuoteItemActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        else
                            PopUpMsg.DialogServerMsg(QuoteItemActivity.this, getString(R.string.alert), message);
                    } else {
                        PopUpMsg.DialogServerMsg(QuoteItemActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                    // On failure the preferred currency is used when one is stored, and otherwise
                    // the built-in id 234.
                    if (!(new DbUtils().getPreferredCurrency().isEmpty())) {

                        currentCurrencyId = Integer.parseInt(new DbUtils().getPreferredCurrency());

                    } else {
                        currentCurrencyId = 234;
                    }
                }

            }
        }.callApi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the VM for a garbage collection when the activity is hidden; System.gc is only a
        // request and may do nothing.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks for a garbage collection again once the activity is destroyed; as in onStop, the VM
        // may ignore it.
        Runtime.getRuntime().gc();
    }
}
