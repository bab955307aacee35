/*
 * ButterKnife.bind runs before any view field is touched; after that the views are set up by hand.
 * The offer comes from the intent or from MyApplication.responseItemsSave, and without one the
 * screen closes before any request. loadPrice fills priceInfo, which the rest of the screen reads:
 * the total shown, the currency, whether a pay button books straight away, and the amount handed
 * to the payment screen. Applying or removing a code reloads the price so the total includes the
 * discount. Returns from the payment and voucher screens arrive in onActivityResult, and every
 * successful path ends in paid().
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.getpriceinfo.ItemsPrice;
import com.brametor.android.model.getpriceinfo.PriceInfo;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.task.ConfirmBookingTask;
import com.brametor.android.task.DeletePromocodes;
import com.brametor.android.task.GetPriceBreakdownTask;
import com.brametor.android.task.PutPromocodesTask;
import com.brametor.android.task.paymentwallet.PaymentWalletTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.views.EmojiTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * The owner books and pays a provider's offer (RESPONSE_ITEM, the request's response). It shows the
 * provider, the job and the price breakdown (GetPriceBreakdownTask). A voucher or promo code is
 * applied with PutPromocodesTask (picked in VoucherBookConfirmationActivity or typed) and removed
 * with DeletePromocodes. Payment, once the terms are ticked: PayPal express checkout or a bank
 * transfer slip (PaymentOptionsActivity, product type "hire"), or the wallet (PaymentWalletTask); a
 * price covered in full, or a return from the payment screen, is booked with ConfirmBookingTask
 * (the server books only what is paid, else says so). A booked job shows its payment reference
 * and the provider's contact details instead. A paid booking returns RESULT_OK to the chat, or
 * reopens it when this screen was restarted after a PayPal error (FROM_ERROR_PAYPAL).
 */
public class BookingConfirmationActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * This screen while it is open, so PaypalErrorActivity can close it.
     */
    public static Activity finish_activity;

    /**
     * Request codes that onActivityResult tells apart; any two different values would work.
     */
    private final int PAYMENT_REQUEST = 3;
    private final int VOUCHER_REQUEST = 7;

    EmojiTextView book_title, business_name_txt, profile_username, pet_name, pet_type;
    SimpleDraweeView profile_avatar, pet_avatar;
    RatingBar business_rating;
    TextView days_txt, date_txt, location_txt, price_total, tnc_txt, guarantee_txt;
    RecyclerView price_list;
    CheckBox read_tnc;
    Button btn_jompay, btn_bank_deposit, btn_paypal, payment_history;
    CardView ref_id_region;
    LinearLayout tnc_and_btn_region;
    TextView payment_ref_id, status_payment, contact_detail;
    LinearLayout layout_contact_detail;
    TextView job_id;
    EditText edit_referral;
    Button pay_btn;
    WebView faq;
    TextView voucher;
    LinearLayout showVoucher;
    TextView job_reference_number, payment_status, payment_reference_id;
    TextView cancellation_policies;

    ResponseItems responseItems;
    PriceInfo priceInfo;
    List<ItemsPrice> prices = new ArrayList<>();
    /**
     * The code now applied, empty when there is none; removeCode does nothing while it is empty.
     */
    String promoCode = "";
    /**
     * True when the screen was reopened after a PayPal error; paid() then reopens the chat instead
     * of returning a result.
     */
    boolean fromErrorPaypal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_confirmation);
        // Set before the rest of setup, so even an instance that finishes early can be reached;
        // onDestroy clears it only while it still points to this instance.
        finish_activity = this;

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = window.getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.book_now);

        if (getIntent().hasExtra("RESPONSE_ITEM")) {
            responseItems = getIntent().getParcelableExtra("RESPONSE_ITEM");
        }
        // Falls back to the offer saved in MyApplication when the intent carries none.
        if (responseItems == null) {
            responseItems = MyApplication.responseItemsSave;
        }
        fromErrorPaypal = getIntent().getBooleanExtra("FROM_ERROR_PAYPAL", false);
        // Coming back to pay another way: the terms were ticked before.
        if (getIntent().getBooleanExtra("OPEN_OPTION_PAY", false)) {
            read_tnc.setChecked(true);
        }

        price_list.setLayoutManager(new LinearLayoutManager(this));
        price_list.setNestedScrollingEnabled(false);
        // PriceAdapter reads the prices list directly, so loadPrice only has to refill the list
        // and notify.
        price_list.setAdapter(new PriceAdapter());

        // The FAQ, payment history and pet avatar never show here; the voucher chip stays hidden
        // until a code is applied.
        faq.setVisibility(View.GONE);
        payment_history.setVisibility(View.GONE);
        pet_avatar.setVisibility(View.GONE);
        showVoucher.setVisibility(View.GONE);

        tnc_txt.setText(R.string.terms_amp_conditions);
        guarantee_txt.setText(R.string.protection_and_pet_insurance_message);
        cancellation_policies.setText(R.string.cancel_policy);
        btn_paypal.setText(R.string.title_paypal);
        btn_bank_deposit.setText(R.string.btn_mobile_payment_transfer_slip);
        btn_jompay.setText(R.string.booking_pay_wallet);
        pay_btn.setText(R.string.booking_apply_code);

        // With no offer from either source the screen closes and returns, because every request
        // below needs the offer's id.
        if (responseItems == null) {
            finish();
            return;
        }
        // The response is the "task" of the booking calls.
        MyApplication.taskID = responseItems.getId();
        MyApplication.selectedResponseID = responseItems.getId();

        showOffer();
        setListeners();
        loadPrice();
    }

    private void showOffer() {
        try {
            // A missing nested object stops the rest of this block but not the booked or pending
            // section below it.
            book_title.setText(responseItems.getRequestInfo().getServiceName());
            job_id.setText(getString(R.string.job_reference_id) + ":");
            job_reference_number.setText(responseItems.getJobReference());

            if (responseItems.getServiceInfo() != null) {
                business_name_txt.setText(responseItems.getServiceInfo().getUserServiceName());
                business_rating.setRating(responseItems.getServiceInfo().getRating());
                if (responseItems.getServiceInfo().getUserInfo() != null) {
                    profile_username.setText(responseItems.getServiceInfo().getUserInfo().getUsername());
                    String avatar = responseItems.getServiceInfo().getUserInfo().getAvatarImage();
                    if (avatar != null && !avatar.equals("")) {
                        profile_avatar.setImageURI(Uri.parse(avatar));
                    }
                }
            }

            pet_name.setText(responseItems.getRequestInfo().getPetCount() + " " + getString(R.string.pets));
            pet_type.setText(responseItems.getRequestInfo().getServiceName());
            days_txt.setText(responseItems.getRequestInfo().getDuration() + " " + responseItems.getRequestInfo().getUnit());
            date_txt.setText(DateUtils.convertToNormalTimezone(responseItems.getRequestInfo().getRequiredTime(), "d LLL yyyy, hh:mm a"));
            location_txt.setText(responseItems.getRequestInfo().getFullAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null book status counts as not booked; only 1 means booked.
        boolean booked = responseItems.getBookStatus() != null && responseItems.getBookStatus() == 1;
        tnc_and_btn_region.setVisibility(booked ? View.GONE : View.VISIBLE);
        ref_id_region.setVisibility(booked ? View.VISIBLE : View.GONE);
        layout_contact_detail.setVisibility(booked ? View.VISIBLE : View.GONE);
        status_payment.setText(getString(R.string.booking_payment_status));
        payment_status.setText(booked ? getString(R.string.payment_status_success) : getString(R.string.pending));
        payment_ref_id.setText(getString(R.string.reference) + ":");
        if (booked) {
            contact_detail.setText(providerContact());
        }
    }

    /**
     * The provider's number with its dialling code; country_codes_array and country_ids_array are
     * parallel.
     */
    private String providerContact() {
        try {
            String countryId = responseItems.getServiceInfo().getUserInfo().getMobileCountryId();
            String number = responseItems.getServiceInfo().getUserInfo().getMobileNum();
            String[] codes = getResources().getStringArray(R.array.country_codes_array);
            String[] ids = getResources().getStringArray(R.array.country_ids_array);
            // Stops at the shorter array. If no id matches, the number is shown without a dialling
            // code; any exception gives an empty string.
            for (int i = 0; i < ids.length && i < codes.length; i++) {
                if (ids[i].equals(countryId)) {
                    // A match at index i gives codes[i] + " " + number.
                    return codes[i] + " " + number;
                }
            }
            return number;
        } catch (Exception e) {
            return "";
        }
    }

    private void setListeners() {
        btn_paypal.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // termsTicked can itself book a free job and return false, so the payment screen
                // opens only when money is owed.
                if (termsTicked()) {
                    payWithOptions(false);
                }
            }
        });
        btn_bank_deposit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (termsTicked()) {
                    payWithOptions(true);
                }
            }
        });
        btn_jompay.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (termsTicked()) {
                    payFromWallet();
                }
            }
        });
        voucher.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(BookingConfirmationActivity.this, VoucherBookConfirmationActivity.class);
                // The chosen code comes back in onActivityResult under NAME_VOUCHER_USE_NOW.
                intent.putExtra("VOUCHER_FROM_BOOKCONFIRMATION", true);
                intent.putExtra("JOB_ID", responseItems.getId());
                startActivityForResult(intent, VOUCHER_REQUEST);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });
        pay_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String code = edit_referral.getText().toString().trim();
                // An empty code is rejected on the spot, with no request.
                if (code.equals("")) {
                    edit_referral.setError(getString(R.string.hint_add_voucher));
                } else {
                    applyCode(code);
                }
            }
        });
        showVoucher.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                removeCode();
            }
        });
    }

    private boolean termsTicked() {
        if (!read_tnc.isChecked()) {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), getString(R.string.please_tick_agree));
            return false;
        }
        // Checked only after the terms are ticked: a total of 0 or less, such as a voucher
        // covering the whole price, books straight away.
        if (priceInfo != null && priceInfo.getTotalPrice() != null && priceInfo.getTotalPrice() <= 0) {
            // Nothing left to pay: the booking is confirmed as it is.
            confirmBooking();
            return false;
        }
        return true;
    }

    private void loadPrice() {
        new GetPriceBreakdownTask(this, true) {
            @Override
            public void OnApiResult(int StatusCode, int apiMethod, String ErrorMsg) {
                // Success needs both code 1 and a parsed info; otherwise the old breakdown stays
                // on screen and an error is shown.
                if (apiMethod == 1 && info != null) {
                    priceInfo = info;
                    prices.clear();
                    if (priceInfo.getItemsPrice() != null) {
                        prices.addAll(priceInfo.getItemsPrice());
                    }
                    price_list.getAdapter().notifyDataSetChanged();
                    // The total is printed with two decimals after the currency label, so 45
                    // becomes the label followed by "45.00"; a null total shows "0.00".
                    price_total.setText(currency() + String.format("%.2f", priceInfo.getTotalPrice() != null ? priceInfo.getTotalPrice() : 0f));
                    payment_reference_id.setText(priceInfo.getPaymentReference());
                } else {
                    showError(ErrorMsg);
                }
            }
        }.callApi(responseItems.getId());
    }

    private String currency() {
        // Once the price has loaded, its base currency is used; before that, the offer's currency
        // id is.
        if (priceInfo != null && priceInfo.getBaseCurrencyId() != null) {
            return CurrencyUtil.getCurrencyPlusId(this, priceInfo.getBaseCurrencyId() + "");
        }
        return CurrencyUtil.getCurrencyPlusId(this, responseItems.getOfferCurrency());
    }

    /**
     * PayPal express checkout, or (slip) the bank transfer instructions with the slip upload. The
     * total and the job travel as the "hire" product.
     */
    private void payWithOptions(boolean slip) {
        // Falls back to the offer amount when no price has loaded, for example after a failed
        // breakdown call.
        String total = String.valueOf(priceInfo != null && priceInfo.getTotalPrice() != null ? priceInfo.getTotalPrice() : responseItems.getOfferAmount());
        // These static fields carry the job to the payment screens alongside the extras.
        MyApplication.jobId = responseItems.getId();
        MyApplication.product_id = responseItems.getId();
        MyApplication.price = total;
        MyApplication.fromRequestChat = true;
        MyApplication.fromRequestBookIt = true;

        Intent intent = new Intent(this, PaymentOptionsActivity.class);
        intent.putExtra("HIDE_PAYMENT_BTN", slip);
        intent.putExtra("PRODUCT_TYPE", "hire");
        intent.putExtra("PRODUCT_PRICE", total);
        intent.putExtra("PRODUCT_CURRENCY", currency());
        intent.putExtra("PRODUCT_DESC", responseItems.getRequestInfo().getServiceName());
        intent.putExtra("JOB_REFERENCE_ID", responseItems.getJobReference());
        intent.putExtra("PRODUCT_COUNTRY_ID", String.valueOf(responseItems.getRequestInfo().getCountryId()));
        // RESULT_OK from this request leads to confirmBooking in onActivityResult.
        startActivityForResult(intent, PAYMENT_REQUEST);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    private void payFromWallet() {
        // The wallet pays for the job by its id; result 1 goes straight to paid() without
        // confirmBooking.
        new PaymentWalletTask(this, true) {
            @Override
            public void OnApiResult(int responseCode, int resultCode, String error) {
                if (resultCode == 1) {
                    paid();
                } else {
                    showError(error);
                }
            }
        }.callApi(responseItems.getId());
    }

    private void confirmBooking() {
        // Both the zero-total path and the return from the payment screen end here, and each
        // reaches paid() only on result 1.
        new ConfirmBookingTask(this, true) {
            @Override
            public void OnApiResult(int statusCode, int result, String message) {
                if (result == 1) {
                    paid();
                } else {
                    showError(message);
                }
            }
        }.callApi();
    }

    private void applyCode(final String code) {
        // Only result 1 applies the code; any other result leaves promoCode and the price as they
        // were.
        new PutPromocodesTask(this, true) {
            @Override
            public void OnApiResult(int responseCode, int successCode, String msg) {
                if (successCode == 1) {
                    codeApplied(code);
                } else {
                    showError(msg);
                }
            }
        }.callApi(code);
    }

    /**
     * Shared by typed codes and vouchers picked on the other screen; the price reload shows the
     * reduced total.
     */
    private void codeApplied(String code) {
        promoCode = code;
        edit_referral.setText("");
        voucher.setText(code);
        showVoucher.setVisibility(View.VISIBLE);
        loadPrice();
    }

    private void removeCode() {
        // Nothing is applied, so no delete request is sent.
        if (promoCode.equals("")) {
            return;
        }
        new DeletePromocodes(this, true) {
            @Override
            public void OnApiResult(int statusCode, int result, String message) {
                if (result == 1) {
                    // Local state is reset only after the server confirms the removal; then the
                    // price reloads without the discount.
                    promoCode = "";
                    voucher.setText(R.string.title_add_voucher);
                    showVoucher.setVisibility(View.GONE);
                    loadPrice();
                } else {
                    showError(message);
                }
            }
        }.callApi(promoCode);
    }

    /**
     * The chat reloads the offer and the messages with the booking.
     */
    private void paid() {
        MyApplication.isFromBookingConfirmation = true;
        MyApplication.updateRequestInbox = true;
        MyApplication.updateRequestList = true;
        // FLAG_ACTIVITY_CLEAR_TOP reuses a chat already in the task by removing the activities
        // above it, instead of stacking a second chat.
        if (fromErrorPaypal) {
            MyApplication.fromRequestInbox = true;
            MyApplication.fromTaskInbox = false;
            Intent intent = new Intent(this, RequestChatFragment2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unsuccessful returns from either screen are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PAYMENT_REQUEST) {
            confirmBooking();
        } else if (requestCode == VOUCHER_REQUEST && data != null && data.hasExtra("NAME_VOUCHER_USE_NOW")) {
            codeApplied(data.getStringExtra("NAME_VOUCHER_USE_NOW"));
        }
    }

    private void showError(String message) {
        if (message == null || message.equals("")) {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), getString(R.string.network_problem));
        } else {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), message);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the reference, so it is cleared only while it
        // still points here.
        if (finish_activity == this) {
            finish_activity = null;
        }
        super.onDestroy();
    }

    /**
     * Rows come from the prices list; each row's price uses the same currency label as the total.
     */
    class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.PriceHolder> {

        class PriceHolder extends RecyclerView.ViewHolder {
            TextView title, subtitle, price;

            PriceHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.price_row_title);
                subtitle = (TextView) itemView.findViewById(R.id.price_row_subtitle);
                price = (TextView) itemView.findViewById(R.id.price_row_price);
            }
        }

        @Override
        public PriceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PriceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_price_row, parent, false));
        }

        @Override
        public void onBindViewHolder(PriceHolder holder, int position) {
            ItemsPrice item = prices.get(position);
            holder.title.setText(item.getQuoteTitle());
            holder.subtitle.setText(item.getQuoteSubtitle());
            // A blank or null subtitle hides its view, so the row has no empty line.
            holder.subtitle.setVisibility(item.getQuoteSubtitle() == null || item.getQuoteSubtitle().equals("") ? View.GONE : View.VISIBLE);
            // A null quote price is shown as "0.00" after the currency label.
            holder.price.setText(currency() + String.format("%.2f", item.getQuotePrice() != null ? item.getQuotePrice() : 0d));
        }

        @Override
        public int getItemCount() {
            return prices.size();
        }
    }
}
