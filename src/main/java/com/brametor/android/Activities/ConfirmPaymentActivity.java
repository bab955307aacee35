/*
 * Shows an offer passed in as the "PAYMENT_INFO" parcelable (service name, amount, currency and
 * description) and lets the user confirm the hire. Confirming calls PaymentRequestorApi with the
 * offer id. On success the PayPal mobile URL kept by the task is opened through
 * TipsWindow.setWebView and this screen finishes. Without the extra, init never runs, so the
 * labels keep their layout text and no button reacts.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.task.PaymentRequestorApi;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TipsWindow;

public class ConfirmPaymentActivity extends AppCompatActivity implements ConstantUtil {
    TextView bizName, price, currency, desc, faq, tnc;
    Button payBtn;
    ResponseItems responseItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_payment);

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
            Window window = ConfirmPaymentActivity.this.getWindow();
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
        getSupportActionBar().setTitle("Confirm your hire");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bizName = findViewById(R.id.bizname);
        price = findViewById(R.id.price_offer);
        currency = findViewById(R.id.currency);
        desc = findViewById(R.id.desc);
        faq = findViewById(R.id.faq);
        tnc = findViewById(R.id.tnc);
        payBtn = findViewById(R.id.pay_btn);
        if (getIntent().hasExtra("PAYMENT_INFO")) {
            responseItems = (ResponseItems) getIntent().getParcelableExtra("PAYMENT_INFO");
            init();
        }
    }

    private void init() {
        bizName.setText(responseItems.getServiceInfo().getUserServiceName());
        // Concatenating with "" turns the amount into its text form before it is shown.
        price.setText(""+responseItems.getOfferAmount());
        currency.setText(CurrencyUtil.getCurrencyPlusId(this,responseItems.getOfferCurrency()));
        desc.setText(responseItems.getOfferDescription());
        faq.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });

        // The label is the currency label followed directly by the amount; for a label L and an
        // amount of 50 it reads "L50 | Confirm Hire".
        payBtn.setText(CurrencyUtil.getCurrencyPlusId(this,responseItems.getOfferCurrency()) + responseItems.getOfferAmount()
                +" | Confirm Hire");
        payBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                callPaymentApi();
            }
        });

        tnc.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectOptions();
            }
        });
    }

    public void callPaymentApi() {
        new PaymentRequestorApi(this, true) {
            public void OnApiResult(int code, int status, String msg)

            {
                // Status 1 opens the payment page, titled with the service name, using the URL
                // held in the task's paypal_mobile_url field.
                if (status == 1) {

                    Log.e("URL", "" + getPaypal_mobile_url());
                   TipsWindow.setWebView(ConfirmPaymentActivity.this, paypal_mobile_url
                           , "Paypal Payment to "+responseItems.getServiceInfo().getUserServiceName()
                           , false);
                   // The screen closes right after the web view is requested, whether or not the
                   // payment is completed.
                   finish();

                } else {
                    // A server message is shown in a dialog when one is present; with no message
                    // only a generic toast appears. In both cases the screen stays open, so the
                    // user can tap again.
                    if (msg != null) {
                        PopUpMsg.DialogServerMsg(ConfirmPaymentActivity.this,
                                getString(R.string.alert), msg);
                    } else {
                        Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }


                }
            }

        }.callApi(responseItems.getId());
    }

    /**
     * Lists the three policy labels; a tapped row is matched to its policy by comparing its text
     * with the same string resources.
     */
    private void selectOptions() {
        final CharSequence[] options = {getString(R.string.term_of), getString(R.string.cancel_policy), getString(R.string.refund_policy)};
        AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmPaymentActivity.this, 5);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals(getString(R.string.term_of))) {

                } else if (options[which].equals(getString(R.string.cancel_policy))) {

                } else if (options[which].equals(getString(R.string.refund_policy))) {

                }
            }

        });
        builder.show();
    }
    /**
     * No menu is inflated here, so this in effect handles the Up arrow: it goes back first and
     * then lets the superclass handle the item.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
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
