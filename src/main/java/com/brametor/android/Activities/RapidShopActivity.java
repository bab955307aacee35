/*
 * Builds a shop list of free entries and paid packages through a chain of server calls.
 * configureLayout shows a progress dialog and posts a runnable that fetches country info. On
 * success that lookup sets the country id, picks a short country code and currency from the SIM
 * country, and loads the package info for that code. When the packages arrive, init fills the list
 * and the invite text is requested; taps then open the voucher or referral screens or a sponsor
 * dialog. In parent-authorisation mode the list holds a single inert row, and serverProcess sends
 * a credit purchase request through load2.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ProductListAdapter2;
import com.brametor.android.model.GetInviteMessage.InviteMessageInfo;
import com.brametor.android.model.RapidProCredit.CreditPaymentInfo;
import com.brametor.android.model.RapidProProduct.Item;
import com.brametor.android.model.RapidProProduct.RapidproInfo;
import com.brametor.android.model.RapidProProduct.RapidproPaymentInfo;
import com.brametor.android.task.GetRapidProInfoTask;
import com.brametor.android.task.InviteMessageTask;
import com.brametor.android.task.PurchaseCreditsTask;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListenerAdapterView;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressDialogHelper;
import com.brametor.android.utilities.SimCardUtil;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * RapidShop Activity, user can purchase and view packages
 */
public class RapidShopActivity extends RapidPayPalActivity2 implements ConstantUtil {
    /**
     * Application context, used for the list adapter and for the error dialogs raised in load2.
     */
    Context ctx;
    MyApplication globV;
    Handler handler = new Handler();
    InviteMessageInfo inviteMessageInfo;
    /**
     * Read from the IS_PARENTAUTH_VERIFY extra; when true the title changes and init shows only
     * the parent-authorisation row instead of the shop.
     */
    public boolean is_parentauth = false;
    ProgressDialogHelper dialog;
    CreditPaymentInfo creditPaymentInfo;
    /**
     * Posted once at the end of configureLayout to start the lookup chain; load removes any
     * pending copy once the packages have arrived.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            getCountryInfo();
        }
    };
    /**
     * Stays null until load succeeds; init, popUp, load2 and paymentSetup all read its item list
     * and assume it is set.
     */
    RapidproInfo paymentInfo;
    /**
     * Defaults for when no SIM-based choice has been made; checkingSimCard overwrites both fields
     * before load runs.
     */
    String shortName = "US";
    String currency = "USD";

    @Override
    public void configureLayout() {
        setContentView(R.layout.activity_rapidfy_shop);

        try {
            // Portrait is requested on every SDK level except exactly O (API 26), which neither
            // branch matches.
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
            View decorView = getWindow().getDecorView();
            // From M on, the light status bar flag with a white bar gives dark icons on a light
            // background; older levels have their UI flags cleared instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else decorView.setSystemUiVisibility(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is only read when the extra is present, so without it the screen opens in
        // normal shop mode.
        if (getIntent().hasExtra("IS_PARENTAUTH_VERIFY")) {
            is_parentauth = getIntent().getBooleanExtra("IS_PARENTAUTH_VERIFY", false);
        }
        if (is_parentauth) {
            getSupportActionBar().setTitle(R.string.verify_identity);
        } else getSupportActionBar().setTitle(R.string.premium);

        ctx = getApplicationContext();
        // Casts the application object, so the app's application class must be MyApplication.
        globV = ((MyApplication) getApplicationContext());

        product_list = (ListView) findViewById(R.id.product_list);


        // Shown before the lookup chain starts and dismissed in the load callback, on either
        // result, or when the country lookup fails.
        dialog = new ProgressDialogHelper(getResources().getString(R.string.profile_loading_message_string), RapidShopActivity.this);
        dialog.onShow();

        // Posting defers the first server call until configureLayout has returned and the progress
        // dialog is on screen.
        handler.post(mRunnable);
    }

    ListView product_list;

    /**
     * Starts the chain: a successful country lookup leads to checkingSimCard and then load; a
     * failure stops here with an error dialog.
     */
    private void getCountryInfo() {
        GetCountryInfoTask getCountryInfoTask = new GetCountryInfoTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int ri, int success, String errorText) {

                if (success == 1) {

                    countryInfoJson = getJson();

                    // country_iso and country_ids are parallel arrays, so a name match at index i
                    // takes the id at index i. If no entry matches, country_id and
                    // MyApplication.countryId keep their previous values.
                    for (int i = 0; i < country_iso.length; i++) {
                        if (country_iso[i].equals(countryInfoJson.getCountry_name())) {
                            country_id = country_ids[i];
                            MyApplication.countryId = country_id;
                            break;
                        }
                    }

                    // Runs only after a successful lookup; on failure the dialog is dismissed,
                    // the error is shown and nothing further loads.
                    checkingSimCard();


                } else {

                    try {
                        Log.e("Failreaseon", errorText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RapidShopActivity.this.dialog.onDismiss();
                    if (errorText != null) {
                        PopUpMsg.DialogServerMsg(RapidShopActivity.this, getString(R.string.alert), errorText);
                    } else
                        PopUpMsg.DialogServerMsg(RapidShopActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }

            }
        };

        getCountryInfoTask.callApi();
    }

    /**
     * Maps the SIM's country to a short code and currency; seven countries are listed and any
     * other value falls back to US and USD. For example "SG" sets SGD and calls load("SG"), and
     * the chosen currency later goes to SponsorItemActivity.
     */
    private void checkingSimCard() {
        final String country = SimCardUtil.getMobileCountry(getApplicationContext());

        switch (country) {
            case "US":
                shortName = "US";
                currency = "USD";
                break;
            case "MY":
                shortName = "MY";
                currency = "MYR";
                break;
            case "SG":
                shortName = "SG";
                currency = "SGD";
                break;
            case "AU":
                shortName = "AU";
                currency = "AUD";
                break;
            case "CA":
                shortName = "CA";
                currency = "CAD";
                break;
            case "HK":
                shortName = "HK";
                currency = "HKD";
                break;
            case "GB":
                shortName = "GB";
                currency = "GBP";
                break;
            default:
                shortName = "US";
                currency = "USD";
                break;
        }

        load(shortName);
    }

    /**
     * Fetches the package list for the given short code. On success it stores paymentInfo, builds
     * the list, requests the invite text, cancels the pending runnable and dismisses the dialog;
     * on failure it dismisses the dialog and shows the server error, or a network message when the
     * error is null.
     */
    private void load(String shortname) {

        GetRapidProInfoTask systemTaskWallet = new GetRapidProInfoTask(RapidShopActivity.this, false) {
            @Override
            public void OnApiResult(int ri, int success, String errorText) {


                if (success == 1) {

                    paymentInfo = getInfo();

                    init();


                    // Fetched here so that the first two rows have share text ready; until it
                    // arrives, a tap on any shop row only requests it again.
                    getTextFromServer(globV.getreferralCode());

                    handler.removeCallbacks(mRunnable);

                    dialog.onDismiss();

                } else {
                    dialog.onDismiss();
                    if (errorText != null) {
                        PopUpMsg.DialogServerMsg(RapidShopActivity.this, getString(R.string.alert), errorText);

                    } else
                        PopUpMsg.DialogServerMsg(RapidShopActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        };

        systemTaskWallet.callApi(shortname);
    }


    /**
     * Override of the parent class hook; it sends the credit purchase through load2.
     */
    @Override
    public void serverProcess() {
        load2();
    }

    /**
     * Sends a credit purchase with an empty code, the parent's payment method, cost and reference,
     * the country id of the first package, and MyApplication.product_id as set by the sponsor
     * dialog. On success the completion hook runs and the activity closes.
     */
    public void load2() {
        String code;

        code = "";

        PurchaseCreditsTask systemTaskWallet = new PurchaseCreditsTask(RapidShopActivity.this, false) {
            @Override
            public void OnApiResult(int ri, int success, String errorText) {

                if (success == 1) {

                    onCompletedPurchase(getPaymentInfo());

                    finish();

                } else {
                    // A null or empty server error both fall back to the generic network message.
                    if (errorText != null) {
                        if (!errorText.equals("")) {
                            PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), errorText);
                        } else
                            PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), getString(R.string.network_problem));
                    } else
                        PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        };



        // Needs paymentInfo loaded with at least one item, because the country id is taken from
        // item 0 whatever package was chosen.
        systemTaskWallet.callApi(code, payment_method + "", cost + "", paymentInfo.getItems().get(0).getCountryId() + "", ref, MyApplication.product_id );
    }

    /**
     * Builds the list adapter for one of two modes and wires its tap handling; any exception while
     * doing so is printed and the list is left as it was.
     */
    private void init() {
        final SpannableString content1;

        content1 = new SpannableString(getString(R.string.about_credits));

        try {
            if (is_parentauth) {
                // Parent-authorisation mode has one row, built locally and not taken from the
                // server items, and its tap listener does nothing.
                List<Item> items = new ArrayList<>(3);
                Item item = new Item();
                item.setName(getResources().getString(R.string.parent_authorisation));

                items.add(item);
                ProductListAdapter2 productListAdapter = new ProductListAdapter2(ctx, R.layout.product_row, items, true, paymentInfo, getResources().getString(R.string.sponsor_item_lbl));
                product_list.setAdapter(productListAdapter);
                product_list.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

                            }
                        });

                product_list.setVisibility(View.VISIBLE);

            } else {

                // Two free rows are put before the server packages, so list row n greater than 1
                // maps to package n - 2. For example, row 2 is the first package.
                List<Item> items = new ArrayList<>();
                Item item = new Item();
                item.setName(getResources().getString(R.string.voucher_title));
                item.setDescription(getResources().getString(R.string.free));

                items.add(item);

                Item item2 = new Item();
                item2.setName(getResources().getString(R.string.referral_program));
                item2.setDescription(getResources().getString(R.string.free));
                items.add(item2);

                items.addAll(paymentInfo.getItems());
                ProductListAdapter2 productListAdapter = new ProductListAdapter2(ctx, R.layout.product_row, items, false, paymentInfo, getResources().getString(R.string.sponsor_item_lbl));
                product_list.setAdapter(productListAdapter);
                product_list.setOnItemClickListener(
                        new OnSingleClickListenerAdapterView() {
                            @Override
                            public void onSingleClickAdapterView(AdapterView<?> adapter, View v, int position, long id) {

                                // A tap before the invite text has loaded does not navigate; it
                                // only re-requests the text, and the user must tap again.
                                if (inviteMessageInfo == null) {

                                    getTextFromServer(globV.getreferralCode());

                                } else if (position == 0) {
                                    AddFirebaseEventCustom.LogFirebaseEventWithName(RapidShopActivity.this, "open_promocode_vouchers_pb");
                                    Intent invite = new Intent(getApplicationContext(), VoucherBookConfirmationActivity.class);
                                    invite.putExtra("SHARE_TEXT", inviteMessageInfo.getShareText());
                                    invite.putExtra("DISPLAY_TEXT", inviteMessageInfo.getDisplayText());

                                    startActivity(invite);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                                } else if (position == 1) {
                                    AddFirebaseEventCustom.LogFirebaseEventWithName(RapidShopActivity.this, "open_referral_program_pb");
                                    Intent invite = new Intent(getApplicationContext(), InviteYourFriendsJoinActivity.class);

                                    invite.putExtra("SHARE_TEXT", inviteMessageInfo.getShareText());
                                    invite.putExtra("DISPLAY_TEXT", inviteMessageInfo.getDisplayText());

                                    startActivity(invite);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                                } else {
                                    // Rows from 2 on are paid packages; the dialog receives the
                                    // row position and converts it to a package index itself.
                                    popUp(RapidShopActivity.this, getResources().getString(R.string.alert), getResources().getString(R.string.sponsor_disclaimer_brametor), position);

                                }

                            }
                        });

                product_list.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows the sponsor disclaimer for the tapped row. Learn more converts the row to a package
     * index (position - 2), stores that package's id in MyApplication.product_id for a later
     * purchase and opens SponsorItemActivity with the index, the full package info and the
     * SIM-based currency. Later only closes the dialog.
     */
    public void popUp(Activity context, String title, String msg, final int position) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(context);
            pDialog.setTitle(title)
                    .setMessage(msg)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .addButton(
                            getResources().getString(R.string.learn_more),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    pDialog.dismiss();
                                    AddFirebaseEventCustom.LogFirebaseEventWithName(RapidShopActivity.this, "open_sponsor_pb");
                                    //Redirect to sponsor item page for sponsoring
                                    MyApplication.product_id = paymentInfo.getItems().get(position - 2).getId().toString();
                                    Intent i = new Intent(getApplicationContext(), SponsorItemActivity.class);
                                    i.putExtra("POSITION", position - 2);
                                    i.putExtra("PACKAGE_INFO", paymentInfo);
                                    i.putExtra("CURRENCY", currency);
                                    startActivity(i);


                                }
                            }
                    )
                    .addButton(
                            getString(R.string.later),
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
     * Both completion overloads are empty, so after a successful purchase in load2 only finish()
     * has any visible effect here.
     */
    @Override
    public void onCompletedPurchase(RapidproPaymentInfo rapidproPaymentInfo) {

    }

    @Override
    public void onCompletedPurchase(CreditPaymentInfo creditPaymentInfo) {

    }

    /**
     * Requests the share and display texts for the referral code. On failure inviteMessageInfo
     * keeps its old value, and the list's tap handler retries while it is null.
     */
    private void getTextFromServer(String code) {

        try {

            InviteMessageTask systemTask = new InviteMessageTask(RapidShopActivity.this, false) {
                @Override
                public void OnApiResult(int ri, int success, String errorText) {

                    if (success == 1) {

                        inviteMessageInfo = getItems();

                    }
                }
            };

            systemTask.callApi(code);


        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The position here indexes paymentInfo.getItems() directly, not a list row. It sets the price
     * and description of that package and a fixed USD currency, ignoring the SIM-based currency
     * field, before handing off to the parent's onBuyPressed.
     */
    private void paymentSetup(int position) {

        String code = paymentInfo.getItems().get(position).getCountryId().toString();
        my_price = paymentInfo.getItems().get(position).getPrice() + "";
        my_desc = paymentInfo.getItems().get(position).getName();
        my_currency = "USD";
        onBuyPressed();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the reverse transition so leaving mirrors the anim_in/anim_out used when screens
        // are opened.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Only requests a garbage collection; the runtime is free to ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }


}
