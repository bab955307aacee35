/*
 * Lets the user set or change the amount and note of a quote for the task passed as the
 * "TASK_ITEMS" parcelable, then submits the quote with OfferTask2. init prefills the fields from
 * any earlier offer, starts loadCurrency to show the offer's currency, and wires the submit button
 * to offerFunction. offerFunction checks the amount before offerTask sends it. On success the
 * MyApplication flags taskAcceptanceStatus and updateTaskInbox are set and the screen closes;
 * failures show the server's reason in a dialog.
 */
package com.brametor.android.Activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.GetCurrencyInfoTask2;
import com.brametor.android.task.OfferTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

public class ConfirmQuoteActivity extends AppCompatActivity implements ConstantUtil {
    TextView title, currency_select, why_need_to;
    EditText price_quote, desc;
    Button submit_quote;
    String[] currency_id, currency_code, currency_symbol;
    TaskItems taskItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set before super.onCreate, so the keyboard starts hidden even
        // though the price field is editable.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_quote);
        try {
            // Portrait is requested on every API level except exactly 26; any exception is only
            // logged.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = ConfirmQuoteActivity.this.getWindow();
            View decor = getWindow().getDecorView();

            // From API 23 the status bar is white with dark icons; older levels keep the default
            // visible system UI.
            if (Build.VERSION.SDK_INT >= 23) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Confirm your quote");
        title = findViewById(R.id.title);
        currency_select = findViewById(R.id.currency_select);
        why_need_to = findViewById(R.id.why_need_to);
        price_quote = findViewById(R.id.price_quote);
        desc = findViewById(R.id.desc);
        submit_quote = findViewById(R.id.submit_btn);

        // Without this extra taskItems stays null; the prefill in init then fails inside its try
        // block and is only logged.
        if(getIntent().hasExtra("TASK_ITEMS")) {
            taskItems = getIntent().getParcelableExtra("TASK_ITEMS");
        }

        init();

    }

    public void init() {
        try {
            if (taskItems.getOfferAmount() != null && !taskItems.getOfferAmount().equals("0"))
                price_quote.setText(taskItems.getOfferAmount());
            if (taskItems.getOfferDescription() != null && !taskItems.getOfferDescription().equals("I am Interested"))
                desc.setText(taskItems.getOfferDescription());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        loadCurrency();

        submit_quote.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                offerFunction();
            }
        });

        why_need_to.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });

    }

    /**
     * Checks the typed amount. Empty input and values below 1, such as "0", put an error on the
     * field and focus it. Text that does not parse as an int, such as "12.5", throws inside the
     * try block and is only logged, so no error is shown and nothing is sent.
     */
    private void offerFunction() {
        int currentAmount = 0;
        try {
            //if edittext is empty
            String amount = price_quote.getText().toString();
            if (amount.equals("")) {
                price_quote.setError(getResources().getString(R.string.enter_offer_amount));
                price_quote.requestFocus();
            } else {
                currentAmount = Integer.parseInt(amount);
                if (currentAmount < 1) {
                    price_quote.setError(getResources().getString(R.string.one_offer_amount));
                    price_quote.requestFocus();
                } else {
                    offerTask(currentAmount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the amount as its decimal string, along with the note text and an empty third
     * argument; on success the two MyApplication flags are set before the screen closes.
     */
    private void offerTask(final int currentAmount) {
        new OfferTask2(ConfirmQuoteActivity.this, true) {
            public void OnApiResult(int requestId, int result, String reason) {
                if (result == 1) {
                    MyApplication.taskAcceptanceStatus = 1;
                    MyApplication.updateTaskInbox = true;
                    finish();
                } else {
                    {
                        PopUpMsg.DialogServerMsg(ConfirmQuoteActivity.this, getString(R.string.alert), reason);
                    }
                }
            }
        }.callApi(String.valueOf(currentAmount), desc.getText().toString(), "");
    }


    public void loadCurrency() {
        //Getting currencyList from api then splitting to 3
        //1)currency_id, 2)currency_code, 3)currency_symbol
        new GetCurrencyInfoTask2(this, false) {
            @Override
            public void OnApiResult(int requestId, int result, String reason) {
                if (result == 1) {
                    currency_id = getCurrency_id();
                    currency_code = getCurrency_code();
                    currency_symbol = getCurrency_symbol();

                    // The offer's currency id is also saved as preferredCurrency on account row 1;
                    // a failure there is only logged, and the label lookup still runs.
                    String OfferCurrency = taskItems.getOfferCurrency();
                    Log.e("OfferCurrency_quote",taskItems.getOfferCurrency());
                    try {
                        AccountTable acc = AccountTable.getRowById(1L);
                        acc.preferredCurrency = taskItems.getOfferCurrency();
                        acc.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The three arrays are parallel, so index i of each describes one currency,
                    // and the first id equal to the offer currency sets the label. For example,
                    // ids {"1","2"}, codes {"USD","THB"}, symbols {"$","฿"} and offer currency "2"
                    // give "THB (฿)". With no match the label keeps its layout text.
                    for (int i = 0; i < currency_id.length; i++) {
                        if(currency_id[i].equals(OfferCurrency)){
                            currency_select.setText(currency_code[i] +" (" + currency_symbol[i] + ")");
                            break;
                        }
                    }


                } else {
                    // A null or empty reason is shown as the network-problem message; any other
                    // reason is shown as the server sent it.
                    if (reason != null) {
                        if (reason.equals("")) {

                            PopUpMsg.DialogServerMsg(ConfirmQuoteActivity.this,
                                    getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(ConfirmQuoteActivity.this, getString(R.string.alert), reason);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(ConfirmQuoteActivity.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    }

                }
            }
        }.callApi();
    }
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // This screen adds no menu items of its own, so in practice this handles the Up arrow: it
        // goes back before the superclass sees the item.
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only requests a collection; the runtime is free to ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
