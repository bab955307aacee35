/*
 * Shows one sponsor package, with a title, an HTML description in a WebView and a buy button
 * labelled with name and price, and leads the user through a disclaimer dialog into the payment
 * screen. The package list comes either from the launching intent or, when the SPONSOR_PROFILE
 * flag is set, from a chain of remote calls: getCountryInfo, then checkingSimCard, then load. The
 * chain replaces paymentInfo, position and currency, so popUp reads whichever package list arrived
 * last. The chosen price and product id are written to static fields on MyApplication before
 * PaymentOptionsActivity starts.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.model.RapidProProduct.RapidproInfo;
import com.brametor.android.task.GetPaymentTokenTask;
import com.brametor.android.task.GetRapidProInfoTask;
import com.brametor.android.task.ReportPaymentTask;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.TextUtil;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class SponsorItemActivity extends AppCompatActivity {

    // Bound in SponsorItemActivity_ViewBinding
    Toolbar toolbar;
    /**
     * Renders the selected item's description as HTML; filled by the binding class along with the
     * other three views above.
     */
    WebView webView;
    Button buyButton;
    RelativeLayout background;

    /**
     * Not bound by ButterKnife but looked up by id in onCreate; serves only as a loading indicator
     * while the page or the remote data loads.
     */
    SwipeRefreshLayout spinner;

    /**
     * Package list from the intent or from load(); every later item lookup indexes into getItems()
     * with position.
     */
    RapidproInfo paymentInfo;
    /**
     * Parallel resource arrays: the same index in each refers to the same country, so their order
     * in the resources must match.
     */
    String[] country_name, country_iso, country_ids;
    /**
     * Stays null until getCountryInfo finds a matching ISO entry.
     */
    public String country_id;
    CountryInfoJson2 countryInfoJson;
    /**
     * Index of the displayed item; load() resets it to 0, so after a remote fetch the first item
     * is always the one shown and bought.
     */
    int position = 0;
    /**
     * Defaults used until checkingSimCard overwrites them; currency may also be replaced earlier
     * by the CURRENCY extra.
     */
    String shortName = "US";
    String currency = "USD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_item);

        try {
            // API 26 itself falls into neither branch, so orientation is left unlocked only on
            // that version.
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
            View decor = getWindow().getDecorView();
            // Dark status bar icons on a white bar need API 23; older versions just keep the bar
            // visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run before setSupportActionBar and changeColor, which dereference the bound
        // toolbar, background and buyButton fields.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeColor("#9b88b8");
        spinner = (SwipeRefreshLayout) findViewById(R.id.sponsor_progress_bar);
        spinner.setColorSchemeResources(android.R.color.holo_purple);

        // Read here so that getCountryInfo's callback can map a server country code to an id
        // later.
        country_ids = getResources().getStringArray(R.array.country_ids_array);
        country_name = getResources().getStringArray(R.array.country_names_array);
        country_iso = getResources().getStringArray(R.array.country_iso_array);

        webView.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Once progress reaches 100 the indicator stops and is disabled, so a swipe cannot
                // start it again.
                if (spinner.isRefreshing()) {
                    spinner.setRefreshing(true);
                }
                if (progress == 100) {
                    spinner.setRefreshing(false);
                    spinner.setEnabled(false);
                }
            }
        });

        // Without the extra, position stays 0 and the first item is shown.
        if (getIntent().hasExtra("POSITION")) {
            position = getIntent().getIntExtra("POSITION", 0);
        }
        if (getIntent().hasExtra("CURRENCY")) {
            currency = getIntent().getStringExtra("CURRENCY");
        }

        // Only this branch wires the buy button; if the intent lacks PACKAGE_INFO, the button
        // stays inert until load() succeeds.
        if (getIntent().hasExtra("PACKAGE_INFO")) {
            paymentInfo = getIntent().getParcelableExtra("PACKAGE_INFO");
            getSupportActionBar().setTitle(paymentInfo.getItems().get(position).getName());
            webView.loadDataWithBaseURL(null, paymentInfo.getItems().get(position).getDescription(),
                    "text/html", "UTF-8", null);
            // Label is the bold name, a line break, then currency and price; for example name
            // Gold, currency USD and price 9.99 give "<b>Gold</b><br/>USD 9.99".
            Spanned result = TextUtil.fromHtml("<b>" + paymentInfo.getItems().get(position).getName()
                    + "</b><br/>" + currency + " " + paymentInfo.getItems().get(position).getPrice());

            buyButton.setText(result);
            // Clicking does not buy directly; it opens the disclaimer, and only its agree button
            // continues to payment.
            buyButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    popUp(SponsorItemActivity.this, getString(R.string.alert), getString(R.string.sponsor_disclaimer));
                }
            });
        }

        // Starts the indicator, then the country, SIM and package chain that replaces whatever the
        // intent supplied.
        if (getIntent().hasExtra("SPONSOR_PROFILE")) {
            if (getIntent().getBooleanExtra("SPONSOR_PROFILE", false)) {
                spinner.setRefreshing(true);
                getCountryInfo();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any menu item, including the toolbar's up arrow, closes the screen via back navigation
     * before the default handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the disclaimer dialog; the agree button needs paymentInfo to be non-null, which holds
     * whenever the buy button has a listener.
     */
    public void popUp(Activity activity, String Title, String messageInfo) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(activity);
            pDialog
                    .setTitle(Title)
                    .setMessage(messageInfo)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .addButton(
                            // button text
                            getString(R.string.agree),
                            // button text color
                            R.color.pdlg_color_white,
                            // button color
                            R.color.brametor_accent_color, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    // Stored globally so that later payment screens can read the
                                    // chosen price and id without the intent.
                                    MyApplication.price = (paymentInfo.getItems().get(position).getPrice());
                                    MyApplication.product_id = "" + paymentInfo.getItems().get(position).getId();
                                    String packageName = paymentInfo.getItems().get(position).getName();
                                    // The same item details are also passed as extras, with
                                    // PRODUCT_TYPE fixed to "package".
                                    Intent intent = new Intent(getApplicationContext(), PaymentOptionsActivity.class);

                                    intent.putExtra("PRODUCT_PRICE", paymentInfo.getItems().get(position).getPrice());
                                    intent.putExtra("PRODUCT_DESC", paymentInfo.getItems().get(position).getName());
                                    intent.putExtra("PRODUCT_CURRENCY", currency);
                                    intent.putExtra("PRODUCT_NAME_N_DESC", paymentInfo.getItems().get(position).getDescription());
                                    intent.putExtra("PRODUCT_TYPE", "package");
                                    startActivity(intent);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            // button text
                            getString(R.string.dont_agree),
                            // button text color
                            R.color.pdlg_color_white,
                            // button color
                            R.color.button_dismiss, new PrettyDialogCallback() {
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
     * Color.parseColor throws on a malformed string, so callers must pass a valid colour such as
     * "#9b88b8".
     */
    public void changeColor(String color) {

        background.setBackground(new ColorDrawable(Color.parseColor(color)));
        buyButton.setBackground(new ColorDrawable(Color.parseColor(color)));

        // Action bar and status bar tinting is applied only from API 21, where
        // Window.setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
            getWindow().setStatusBarColor(Color.parseColor(color));
        }
    }

    /**
     * Maps a status code to a theme colour; 0 and any unlisted value share the same colour.
     */
    private void updateUI(int status) {

        switch (status) {
            case 0:
                changeColor("#b7b7b7");
                break;
            case 1:
                changeColor("#DAA520");
                break;
            case 2:
                changeColor("#4d4d4d");
                break;
            default:
                changeColor("#b7b7b7");
                break;
        }
    }

    /**
     * Requests a payment token; on status 1 it opens MyWebViewActivity with the task's
     * expressCheckoutInfo, otherwise it shows the server message or a generic network error.
     */
    private void callExpressCheckout(String countryID, String currencyCode, String productID) {
        (new GetPaymentTokenTask(this, true) {
            @Override
            public void OnApiResult(int apiID, int status, String msg) {

                if (status == 1) {
                    Intent intent = new Intent(getApplicationContext(), MyWebViewActivity.class);
                    intent.putExtra("EXPRESSCHECKOUTINFO", expressCheckoutInfo);
                    //PAYMENT_TYPE
                    intent.putExtra("PAYMENT_TYPE", "package");
                    startActivity(intent);
                } else {
                    if (msg != null)
                        PopUpMsg.DialogServerMsg(SponsorItemActivity.this, getString(R.string.alert), msg);
                    else
                        PopUpMsg.DialogServerMsg(SponsorItemActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }).callApi(countryID, currencyCode, productID);
    }

    /**
     * Sends a payment report whose outcome is only logged; nothing on screen changes.
     */
    private void reportSponsor(String countryID, String currencyCode, String id) {

        ReportPaymentTask webCall = new ReportPaymentTask(this.getApplicationContext(), false) {
            @Override
            public void OnApiResult(int apiID, int status, String msg) {

                if (status == 1) {
                    Log.e("REPORT", "success");
                } else {
                    Log.e("REPORT", "failed->" + msg);
                }
            }
        };
        webCall.callApi(countryID, currencyCode, id);
    }

    /**
     * First step of the remote chain; checkingSimCard runs only after a successful reply.
     */
    private void getCountryInfo() {
        try {
            GetCountryInfoTask countryInfoTask = new GetCountryInfoTask(getApplicationContext(), false) {
                @Override
                public void OnApiResult(int apiID, int status, String msg) {
                    if (status == 1) {
                        countryInfoJson = this.getJson();
                        // Stops at the first ISO code equal to the server value and stores the id
                        // at the same index; with no match country_id keeps its previous value.
                        for (int i = 0; i < country_iso.length; i++) {
                            if (country_iso[i].equals(countryInfoJson.getCountry_name())) {
                                country_id = country_ids[i];
                                MyApplication.countryId = country_id;
                                break;
                            }
                        }

                        checkingSimCard();

                    } else {
                        // On failure the chain ends here with just a log entry, so no package list
                        // is loaded.
                        try {
                            Log.e("Failreaseon", msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            countryInfoTask.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses country code and currency from the SIM's country; there are seven explicit cases,
     * and anything else falls back to US and USD.
     */
    private void checkingSimCard() {
        String COUNTRY = SimCardUtil.getMobileCountry(getApplicationContext());

        // For example "GB" sets shortName to GB and currency to GBP, so the later button label
        // reads "GBP" before the price.
        switch (COUNTRY) {
            case "US":
                shortName = "US";
                currency = "USD";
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
            case "MY":
                shortName = "MY";
                currency = "MYR";
                break;
            case "SG":
                shortName = "SG";
                currency = "SGD";
                break;
            default:
                // unknown country falls back to US
                shortName = "US";
                currency = "USD";
        }

        // Passes the country code, not the currency, although load names its parameter mCurrency.
        load(shortName);
    }

    /**
     * Fetches the package list for a country code and redraws the title, description and button
     * from item 0 on success.
     */
    private void load(String mCurrency) {
        try {
            GetRapidProInfoTask task = new GetRapidProInfoTask(this, false) {
                @Override
                public void OnApiResult(int apiID, int status, String msg) {
                    if (status == 1) {
                        paymentInfo = getInfo();
                        // Reset so that popUp, which indexes with position, buys the same item 0
                        // that is shown.
                        position = 0;
                        getSupportActionBar().setTitle(paymentInfo.getItems().get(0).getName());
                        //Default
                        MyApplication.product_id = paymentInfo.getItems().get(0).getId().toString();
                        webView.loadDataWithBaseURL(null, paymentInfo.getItems().get(0).getDescription(),
                                "text/html", "UTF-8", null);

                        Spanned result = TextUtil.fromHtml("<b>" + paymentInfo.getItems().get(0).getName()
                                + "</b><br/>" + currency + " " + paymentInfo.getItems().get(0).getPrice());

                        buyButton.setText(result);
                        buyButton.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                popUp(SponsorItemActivity.this, getString(R.string.alert), getString(R.string.sponsor_disclaimer));
                            }
                        });

                    } else {
                        // A null server message is replaced by the generic network problem text.
                        if (msg != null)
                            PopUpMsg.DialogServerMsg(SponsorItemActivity.this, getResources().getString(R.string.alert), msg);
                        else
                            PopUpMsg.DialogServerMsg(SponsorItemActivity.this, getResources().getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            };
            task.callApi(mCurrency);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
