/*
 * Builds and runs the checkout screen. configureLayout reads the launch extras, applies the saved
 * app language, and decides which payment panels, totals and instructions appear. A country id is
 * taken from an extra, either SIM, the local database or, last of all, the server profile. It is
 * routed through SimCardHidePayment, SimCardPaymentBoost or SimCard, which swap the upload buttons
 * and replace the disclaimer with bank instructions for the currency. Upload buttons open a
 * gallery/camera chooser that asks for permissions first. Checkout clicks run a token task and
 * open MyWebViewActivity, and onResume closes the screen with RESULT_OK once
 * MyApplication.isPaymentSuccess is set.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.RapidProCredit.CreditPaymentInfo;
import com.brametor.android.model.RapidProProduct.RapidproPaymentInfo;
import com.brametor.android.task.GetPaymentBoostTask;
import com.brametor.android.task.GetPaymentTokenTask;
import com.brametor.android.task.GetUserBizProfile;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.TipsWindow;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The flags hidePaymentBtn, paymentHK, paymentINR, paymentBoost and paymentZelle are filled from
 * intent extras in configureLayout. Every later routing step reads them, including the profile
 * callback that runs after a network reply, so they must be set before any routing method is
 * called.
 */
public class PaymentOptionsActivity extends RapidPayPalActivity2 implements ConstantUtil {

    /**
     * Both buttons open the same image-source chooser. The routing code shows exactly one of them
     * depending on the mode and the country id, so a new branch must set both visibilities.
     */
    Button creditButton, creditButtonNew;
    TextView job_id, desc_hk_payment;
    /**
     * Containers whose visibility the mode and country branches toggle. The final state is
     * whatever the last branch to touch them set, and that can be the asynchronous profile
     * callback.
     */
    LinearLayout job_id_layout, total_amount_layout, subscribeBtn, pay_boost,disclaimer_layout,information_payment_process_msg;
    LinearLayout hk_linear;
    /**
     * The empty-string defaults matter. productType "" is not "hire", so the country lookup runs.
     * currencyCode "" matches no bank helper, so the disclaimer is left alone. An empty
     * countryIdParsing sends the hide-payment path to the default disclaimer instead of
     * SimCardHidePayment.
     */
    String productType = "", currencyCode = "", desc = "", countryIdParsing = "";
    TextView tnc, disclaimer,service_hire,total_amount;
    ImageView image_wechat;
    /**
     * Two-letter language code chosen in configureLayout. The terms link compares it with "zh" to
     * pick its host, and both Chinese variants, "zh" and "zhTw", store "zh" here.
     */
    private String lang;
    Context ctx;
    Configuration conf;
    Locale locale;
    MyApplication globV;
    LinearLayout paypal_layout;
    Resources res;
    DisplayMetrics dm;
    TextView title_tv;
    /**
     * Price parsed from PRODUCT_PRICE. It stays null when the extra is absent; formatting the
     * total then throws IllegalArgumentException inside a try, and the amount text keeps its
     * layout value.
     */
    Float valueDesc;

    /**
     * Image locations from the WECHAT_PAYMENT and BHARATPE_PAYMENT extras. Picasso loads them into
     * image_wechat, the first for paymentHK mode and the second for paymentINR mode.
     */
    String wechatPath,bharatpePath;

    /**
     * Request codes handed to requestPermissions. onRequestPermissionsResult switches on them to
     * resume the gallery or camera action the user picked before the system prompt appeared.
     */
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;

    String PERMISSIONS_CAM[] = {Manifest.permission.CAMERA};
    /**
     * Storage needs both the read and the write permission. hasPermissions returns false if either
     * is missing, while the result handler looks only at the first grant, the read permission.
     */
    String PERMISSIONS_STO[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Walks the permissions and returns false at the first one not granted, otherwise true. It
     * returns true without checking when context or permissions is null, or on versions below
     * JELLY_BEAN. Example: CAMERA denied on API 23 gives false, so selectImage requests it with
     * REQUEST_CAMERA_PERMISSION instead of opening the camera.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults[0] == 0 compares against PackageManager.PERMISSION_GRANTED, whose value is
        // 0. An empty array, which arrives when the request is interrupted, starts nothing. Codes
        // this class does not own go to the superclass, so its own requests still get their
        // results.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    startCamera();
                }
                break;

            case REQUEST_STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    startGallery();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    TextView desc_tv;

    @Override
    public void configureLayout() {
        setContentView(R.layout.activity_payment3);


        try {
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {

            // Dark status-bar icons on a white bar need the light-status-bar flag, which exists
            // from M on. Older versions clear the system UI flags instead. Any failure is printed
            // and styling is skipped.
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(0);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // These and all later action bar calls need the theme to provide a support action bar; a
        // null one throws here, outside any catch.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.select_payment_method));
        ctx = getApplicationContext();
        // The application context is cast to MyApplication, so the manifest must declare that
        // class as the application or the cast throws.
        globV = (MyApplication) ctx;
        finish_activity = this;
        String mylocale = globV.getMyLocale();


        // A switch on a null String throws NullPointerException, so getMyLocale must return a
        // value. Each known code sets lang and forces the app resources to that locale, so every
        // getString call below resolves in it. "zhTw" stores lang "zh" with a TW locale, so it
        // shares the Chinese terms page.
        switch (mylocale) {

            case "en":
                lang = "en";
                locale = new Locale("en");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;

            case "de":
                lang = "de";
                locale = new Locale("de");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;

            case "es":
                lang = "es";
                locale = new Locale("es");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;

            case "ja":
                lang = "ja";
                locale = new Locale("ja");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;

            case "sk":
                lang = "sk";
                locale = new Locale("sk");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;

            case "pt":
                lang = "pt";
                locale = new Locale("pt");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;

            case "it":
                lang = "it";
                locale = new Locale("it");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;

            case "cs":
                lang = "cs";
                locale = new Locale("cs");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;

            case "fr":
                lang = "fr";
                locale = new Locale("fr");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;

            case "ru":
                lang = "ru";
                locale = new Locale("ru");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;

            case "th":
                lang = "th";
                locale = new Locale("th");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "zh":
                lang = "zh";
                locale = new Locale("zh", "CN", "CN");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "zhTw":
                lang = "zh";
                locale = new Locale("zh", "TW", "TW");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            default:
                // An unknown code leaves the resources unchanged and only copies the device's
                // primary language into lang. It uses getLocales on N and later, and the older
                // Configuration.locale field before that.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                } else {
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                }
                break;
        }

        subscribeBtn = (LinearLayout) findViewById(R.id.buyButton);
        pay_boost = (LinearLayout) findViewById(R.id.pay_boost);
        job_id_layout = (LinearLayout) findViewById(R.id.job_id_layout);
        total_amount_layout = (LinearLayout) findViewById(R.id.total_amount_layout);
        disclaimer_layout = (LinearLayout) findViewById(R.id.disclaimer_layout);
        information_payment_process_msg = (LinearLayout) findViewById(R.id.information_payment_process_msg);
        tnc = (TextView) findViewById(R.id.tnc);
        disclaimer = (TextView) findViewById(R.id.disclaimer);
        service_hire = (TextView) findViewById(R.id.service_hire);
        total_amount = (TextView) findViewById(R.id.total_amount);
        hk_linear = (LinearLayout) findViewById(R.id.hk_linear);
        desc_hk_payment = (TextView) findViewById(R.id.desc_hk_payment);
        image_wechat = (ImageView) findViewById(R.id.image_wechat);


        // Html.fromHtml parses the markup and String.valueOf flattens it to plain text. Styling
        // and links from the resource are dropped, so only the clickable span added next responds
        // to taps.
        String text = String.valueOf(Html.fromHtml(getString(R.string.paypal_disclaimer)));
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);

        try {
            // Tapping the linked phrase opens the SupportChatUser screen from the application
            // context.
            ClickableSpan sendEmailLink = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), SupportChatUser.class);
                    startActivity(intent);
                }
            };

            // The span covers the first occurrence of the tap_here text. If that phrase starts at
            // index 40 and is 8 characters long, the span runs from 40 to 48. When the translation
            // lacks the phrase, indexOf returns -1, setSpan throws, and the catch leaves the
            // disclaimer as plain text with no link.
            ssBuilder.setSpan(sendEmailLink, text.indexOf(getString(R.string.tap_here)),
                    text.indexOf(getString(R.string.tap_here)) + String.valueOf(getString(R.string.tap_here)).length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        disclaimer.setText(ssBuilder);
        // LinkMovementMethod routes touches to ClickableSpan; without it the span would render but
        // never respond. Every later disclaimer replacement sets it again.
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance());

        job_id = (TextView) findViewById(R.id.job_id);
        creditButton = (Button) findViewById(R.id.creditButton);
        creditButtonNew = (Button) findViewById(R.id.creditButtonNew);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }

        // Makes the action bar fully opaque white to match the status bar coloured above.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffffff")));

        // The hasExtra guard keeps the flag's current value when the extra is absent, instead of
        // resetting it to the false default of getBooleanExtra. The same guard protects each flag
        // and string below.
        if (getIntent().hasExtra("HIDE_PAYMENT_BTN")) {
            hidePaymentBtn = getIntent().getBooleanExtra("HIDE_PAYMENT_BTN", false);
        }


        // A true paymentHK retitles the bar. The PAYMENT_BHARATPE check runs after it, so when
        // both are true the later title is the one shown.
        if (getIntent().hasExtra("PAYMENT_HK")) {
            paymentHK = getIntent().getBooleanExtra("PAYMENT_HK", false);
            if(paymentHK){
                getSupportActionBar().setTitle(getString(R.string.weChat_text));
            }
        }

        if(getIntent().hasExtra("PAYMENT_BHARATPE")){
            paymentINR = getIntent().getBooleanExtra("PAYMENT_BHARATPE", false);
            if(paymentINR){
                getSupportActionBar().setTitle(getString(R.string.bharat_pe));
            }
        }

        if (getIntent().hasExtra("PAYMENT_BOOST")) {
            paymentBoost = getIntent().getBooleanExtra("PAYMENT_BOOST", false);
        }

        if (getIntent().hasExtra("PAYMENT_ZELLE")) {
            paymentZelle = getIntent().getBooleanExtra("PAYMENT_ZELLE", false);
        }

        if (getIntent().hasExtra("PRODUCT_TYPE")) {
            productType = getIntent().getStringExtra("PRODUCT_TYPE");
        }
        // The routing methods compare currencyCode case-sensitively with MYR, SGD, TWD, HK, HKD
        // and INR. It is upper-cased only for the displayed total, so "myr" shows as MYR but
        // selects no bank instructions.
        if (getIntent().hasExtra("PRODUCT_CURRENCY")) {
            currencyCode = getIntent().getStringExtra("PRODUCT_CURRENCY");
            Log.e("checkCURRENCY", currencyCode);
        }

        // When present and non-empty, this id decides the hide-payment layout directly through
        // SimCardHidePayment, without any SIM, database or server lookup.
        if (getIntent().hasExtra("PRODUCT_COUNTRY_ID")) {
            countryIdParsing = getIntent().getStringExtra("PRODUCT_COUNTRY_ID");
            Log.e("checkCOUNTRYIF", countryIdParsing);
        }

        if (getIntent().hasExtra("JOB_REFERENCE_ID")) {
            jobRefId = getIntent().getStringExtra("JOB_REFERENCE_ID");
        }

        if (getIntent().hasExtra("PRODUCT_DESC")) {
            desc = getIntent().getStringExtra("PRODUCT_DESC");
        }

        // Float.parseFloat needs a numeric string such as "12.5". A null value or text that is not
        // a number throws at this point.
        if (getIntent().hasExtra("PRODUCT_PRICE")) {
            String valueString = getIntent().getStringExtra("PRODUCT_PRICE");
            valueDesc = Float.parseFloat(valueString);
        }


        if(getIntent().hasExtra("WECHAT_PAYMENT")){
            wechatPath = getIntent().getStringExtra("WECHAT_PAYMENT");
            // Hides the processing message in this mode, but the hidePaymentBtn branch below runs
            // later and sets it visible again, so the final visibility depends on that order.
            information_payment_process_msg.setVisibility(View.GONE);
        }

        if(getIntent().hasExtra("BHARATPE_PAYMENT")){
            bharatpePath = getIntent().getStringExtra("BHARATPE_PAYMENT");
        }

        // A job reference from the extra wins; otherwise the static MyApplication.jobRefId is
        // shown, which may itself be null and leave the field empty.
        if (jobRefId != null) {
            job_id.setText(jobRefId);
        } else {
            job_id.setText(MyApplication.jobRefId);
        }


        // Always two decimals: valueDesc 12.5 with currencyCode "myr" displays "MYR 12.50", and 3
        // displays "MYR 3.00".
        final DecimalFormat df = new DecimalFormat("0.00");

        Log.e("COUNTRY ID", String.valueOf(SimCardUtil.getMobileCountryID(PaymentOptionsActivity.this)));

        // Hide-payment mode: no purchase or boost buttons, only creditButtonNew for uploading
        // proof, the processing message and the total. The sub-branches then pick the
        // image-transfer, HTML-instruction or country-routed variant.
        if (hidePaymentBtn) {
            creditButton.setVisibility(View.GONE);
            creditButtonNew.setVisibility(View.VISIBLE);
            information_payment_process_msg.setVisibility(View.VISIBLE);
            subscribeBtn.setVisibility(View.GONE);
            pay_boost.setVisibility(View.GONE);
            try {
                total_amount_layout.setVisibility(View.VISIBLE);
                service_hire.setText(desc);
                String val = currencyCode.toUpperCase() + " " + df.format(valueDesc);
                total_amount.setText(val);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Image-transfer variant: disclaimer, job id and terms are hidden and hk_linear shows
            // the image from the WECHAT_PAYMENT path. The upload moves back to creditButton with
            // the transfer-slip label, so the swap just made above is reversed here.
            if (paymentHK) {
                disclaimer_layout.setVisibility(View.GONE);
                disclaimer.setVisibility(View.GONE);
                creditButton.setVisibility(View.VISIBLE);
                creditButtonNew.setVisibility(View.GONE);
                job_id_layout.setVisibility(View.GONE);
                tnc.setVisibility(View.GONE);
                hk_linear.setVisibility(View.VISIBLE);
                creditButton.setText(getResources().getString(R.string.btn_mobile_payment_transfer_slip));
                Picasso.with(ctx).load(wechatPath).into(image_wechat);

            }else if(paymentINR){
                disclaimer_layout.setVisibility(View.GONE);
                disclaimer.setVisibility(View.GONE);
                creditButton.setVisibility(View.VISIBLE);
                creditButtonNew.setVisibility(View.GONE);
                job_id_layout.setVisibility(View.GONE);
                tnc.setVisibility(View.GONE);
                hk_linear.setVisibility(View.VISIBLE);
                creditButton.setText(getResources().getString(R.string.btn_mobile_payment_transfer_slip));
                Picasso.with(ctx).load(bharatpePath).into(image_wechat);
            }else if(paymentZelle){
                // Here the HTML result is set directly rather than flattened, so the anchors in
                // zelle_payment stay as URL spans and LinkMovementMethod makes them tappable.
                String zelle = getResources().getString(R.string.zelle_payment);
                disclaimer.setText(Html.fromHtml(zelle));
                disclaimer.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                try {
                    // A non-empty id from PRODUCT_COUNTRY_ID goes straight to SimCardHidePayment.
                    // An empty one only hides the job id and restores the default disclaimer with
                    // its support link.
                    if (!countryIdParsing.equals("")) {
                        SimCardHidePayment(countryIdParsing);

                    } else {
                        job_id_layout.setVisibility(View.GONE);
                        text = String.valueOf(Html.fromHtml(getString(R.string.paypal_disclaimer)));
                        ssBuilder = new SpannableStringBuilder(text);
                        try {
                            ClickableSpan sendEmailLink = new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getApplicationContext(), SupportChatUser.class);
                                    startActivity(intent);
                                }
                            };
                            ssBuilder.setSpan(sendEmailLink, text.indexOf(getString(R.string.tap_here)),
                                    text.indexOf(getString(R.string.tap_here)) + String.valueOf(getString(R.string.tap_here)).length(),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        disclaimer.setText(ssBuilder);
                        disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (paymentBoost) {
            subscribeBtn.setVisibility(View.GONE);
            pay_boost.setVisibility(View.VISIBLE);
            try {
                total_amount_layout.setVisibility(View.VISIBLE);
                service_hire.setText(desc);
                String val = currencyCode.toUpperCase() + " " + df.format(valueDesc);
                total_amount.setText(val);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A "hire" product skips the whole country lookup and always gets the default
            // disclaimer without a job id row.
            if (!productType.equals("hire")) {
                try {
                    DbUtils dbUtils = new DbUtils();
                    // Lookup order: SIM1 is used if it is one of 159, 199 or 229, else SIM2 on the
                    // same test, else the id stored in the local database, else the server
                    // profile. Example: SIM1 "100" and SIM2 "199" lead to
                    // SimCardPaymentBoost("199").
                    if (!SimCardUtil.getMobileCountryIDSIM1(PaymentOptionsActivity.this).equals("159") && !SimCardUtil.getMobileCountryIDSIM1(PaymentOptionsActivity.this).equals("199") && !SimCardUtil.getMobileCountryIDSIM1(PaymentOptionsActivity.this).equals("229")) {
                        if (!SimCardUtil.getMobileCountryIDSIM2(PaymentOptionsActivity.this).equals("159") && !SimCardUtil.getMobileCountryIDSIM2(PaymentOptionsActivity.this).equals("199") && !SimCardUtil.getMobileCountryIDSIM2(PaymentOptionsActivity.this).equals("229")) {
                            // The stored id is used whatever its value, because both outcomes of
                            // the inner test pass it on. A null stored id means nothing local is
                            // known, so the profile is fetched instead.
                            if (dbUtils.getMobileCountryId() != null) {
                                if (!dbUtils.getMobileCountryId().equals("159") && !dbUtils.getMobileCountryId().equals("199") && !dbUtils.getMobileCountryId().equals("229")) {
                                    SimCardPaymentBoost(dbUtils.getMobileCountryId());
                                } else {
                                    SimCardPaymentBoost(dbUtils.getMobileCountryId());
                                }
                            } else {
                                // Returns at once. The routing happens later in the profile
                                // callback, so until the reply arrives the layout keeps the state
                                // set above.
                                userInfoProfile();
                            }

                        } else {
                            SimCardPaymentBoost(SimCardUtil.getMobileCountryIDSIM2(PaymentOptionsActivity.this));
                        }

                    } else {
                        SimCardPaymentBoost(SimCardUtil.getMobileCountryIDSIM1(PaymentOptionsActivity.this));
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Hire products hide the job id and rebuild the default disclaimer with its
                // support link, the same text that configureLayout set earlier.
                job_id_layout.setVisibility(View.GONE);
                text = String.valueOf(Html.fromHtml(getString(R.string.paypal_disclaimer)));
                ssBuilder = new SpannableStringBuilder(text);
                try {
                    ClickableSpan sendEmailLink = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), SupportChatUser.class);
                            startActivity(intent);
                        }
                    };
                    ssBuilder.setSpan(sendEmailLink, text.indexOf(getString(R.string.tap_here)),
                            text.indexOf(getString(R.string.tap_here)) + String.valueOf(getString(R.string.tap_here)).length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                disclaimer.setText(ssBuilder);
                disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            // Plain checkout: the purchase button is shown, the boost button is hidden, and the
            // same SIM, database, profile lookup order as in boost mode routes to SimCard.
            subscribeBtn.setVisibility(View.VISIBLE);
            pay_boost.setVisibility(View.GONE);
            try {
                total_amount_layout.setVisibility(View.VISIBLE);
                service_hire.setText(desc);
                String val = currencyCode.toUpperCase() + " " + df.format(valueDesc);
                total_amount.setText(val);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (!productType.equals("hire")) {
                try {
                    DbUtils dbUtils = new DbUtils();
                    // Same lookup order as the boost branch; the only difference is that matches
                    // are routed to SimCard.
                    if (!SimCardUtil.getMobileCountryIDSIM1(PaymentOptionsActivity.this).equals("159") && !SimCardUtil.getMobileCountryIDSIM1(PaymentOptionsActivity.this).equals("199") && !SimCardUtil.getMobileCountryIDSIM1(PaymentOptionsActivity.this).equals("229")) {
                        if (!SimCardUtil.getMobileCountryIDSIM2(PaymentOptionsActivity.this).equals("159") && !SimCardUtil.getMobileCountryIDSIM2(PaymentOptionsActivity.this).equals("199") && !SimCardUtil.getMobileCountryIDSIM2(PaymentOptionsActivity.this).equals("229")) {
                            if (dbUtils.getMobileCountryId() != null) {
                                if (!dbUtils.getMobileCountryId().equals("159") && !dbUtils.getMobileCountryId().equals("199") && !dbUtils.getMobileCountryId().equals("229")) {
                                    SimCard(dbUtils.getMobileCountryId());
                                } else {
                                    SimCard(dbUtils.getMobileCountryId());
                                }
                            } else {
                                userInfoProfile();
                            }

                        } else {
                            SimCard(SimCardUtil.getMobileCountryIDSIM2(PaymentOptionsActivity.this));
                        }

                    } else {
                        SimCard(SimCardUtil.getMobileCountryIDSIM1(PaymentOptionsActivity.this));
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                job_id_layout.setVisibility(View.GONE);
                text = String.valueOf(Html.fromHtml(getString(R.string.paypal_disclaimer)));
                ssBuilder = new SpannableStringBuilder(text);
                try {
                    ClickableSpan sendEmailLink = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), SupportChatUser.class);
                            startActivity(intent);
                        }
                    };
                    ssBuilder.setSpan(sendEmailLink, text.indexOf(getString(R.string.tap_here)),
                            text.indexOf(getString(R.string.tap_here)) + String.valueOf(getString(R.string.tap_here)).length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                disclaimer.setText(ssBuilder);
                disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        // Both upload buttons open the same source chooser. Which one is visible was decided above
        // by the mode and country routing.
        creditButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectImage();
            }
        });

        creditButtonNew.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectImage();
            }
        });


        tnc.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                try {
                    // lang "zh", from either Chinese setting or the device language, selects the
                    // Chinese host of the terms page. Every other language gets the default host,
                    // in a web view titled with the term_of_service string.
                    if (lang.equals("zh")) {
                        TipsWindow.setWebView(PaymentOptionsActivity.this, "https://zh.pethelper.example/help-center/policies/terms-of-use", getString(R.string.term_of_service), false);
                    } else {
                        TipsWindow.setWebView(PaymentOptionsActivity.this, "https://www.pethelper.example/help-center/policies/terms-of-use", getString(R.string.term_of_service), false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        Log.e("countryid", String.valueOf(new DbUtils().getMobileCountryId()));

        // The HTML extra is only parsed for logging: the first h2 and the first p. When either is
        // missing, first() returns null, text() throws, and the catch prints it. The layout is not
        // affected either way.
        if (getIntent().hasExtra("PRODUCT_NAME_N_DESC")) {
            String expectedPattern = getIntent().getStringExtra("PRODUCT_NAME_N_DESC");

            Log.e("html", expectedPattern);

            try {
                Document doc = Jsoup.parse(expectedPattern);
                Element link = doc.select("h2").first();
                Element linkText = doc.select("p").first();

                Log.e("html", link.text());
                Log.e("html", linkText.text());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (getIntent().hasExtra("PRODUCT_DESC")) {
        }


    }

    /**
     * Replaces the disclaimer with the Malaysia instruction text and links its first contact_us
     * phrase to SupportChatUser. If the translation lacks the phrase, indexOf gives -1, setSpan
     * throws, and the text is shown unlinked. Calling any bank helper overwrites whatever
     * disclaimer was there before.
     */
    private void BankMalaysia() {
        String text = String.valueOf(Html.fromHtml(getString(R.string.malaysia_instruction)));
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
        try {
            ClickableSpan sendEmailLink = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), SupportChatUser.class);
                    startActivity(intent);
                }
            };
            ssBuilder.setSpan(sendEmailLink, text.indexOf(getString(R.string.contact_us)),
                    text.indexOf(getString(R.string.contact_us)) + String.valueOf(getString(R.string.contact_us)).length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        disclaimer.setText(ssBuilder);
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Singapore counterpart of BankMalaysia. It differs only in the instruction string it loads,
     * and it is chosen when currencyCode is exactly "SGD".
     */
    private void BankSingapore() {

        String text = String.valueOf(Html.fromHtml(getString(R.string.singapore_instruction)));
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
        try {
            ClickableSpan sendEmailLink = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), SupportChatUser.class);
                    startActivity(intent);
                }
            };
            ssBuilder.setSpan(sendEmailLink, text.indexOf(getString(R.string.contact_us)),
                    text.indexOf(getString(R.string.contact_us)) + String.valueOf(getString(R.string.contact_us)).length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        disclaimer.setText(ssBuilder);
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Taiwan counterpart of BankMalaysia, chosen when currencyCode is exactly "TWD". The
     * contact_us link and the fallback to plain text work the same way.
     */
    private void BankTaiwan() {
        String text = String.valueOf(Html.fromHtml(getString(R.string.taiwan_instruction)));
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
        try {
            ClickableSpan sendEmailLink = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), SupportChatUser.class);
                    startActivity(intent);
                }
            };
            ssBuilder.setSpan(sendEmailLink, text.indexOf(getString(R.string.contact_us)),
                    text.indexOf(getString(R.string.contact_us)) + String.valueOf(getString(R.string.contact_us)).length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        disclaimer.setText(ssBuilder);
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Hong Kong counterpart of BankMalaysia. The routing methods choose it for either "HK" or
     * "HKD", so both spellings of the code reach the same text.
     */
    private void BankHongkong() {
        String text = String.valueOf(Html.fromHtml(getString(R.string.hongkong_instruction)));
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
        try {
            ClickableSpan sendEmailLink = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), SupportChatUser.class);
                    startActivity(intent);
                }
            };
            ssBuilder.setSpan(sendEmailLink, text.indexOf(getString(R.string.contact_us)),
                    text.indexOf(getString(R.string.contact_us)) + String.valueOf(getString(R.string.contact_us)).length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        disclaimer.setText(ssBuilder);
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * India counterpart of BankMalaysia, chosen when currencyCode is exactly "INR". It is tested
     * last, so no other currency can shadow it.
     */
    private void BankIndia() {
        String text = String.valueOf(Html.fromHtml(getString(R.string.india_instruction)));
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
        try {
            ClickableSpan sendEmailLink = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), SupportChatUser.class);
                    startActivity(intent);
                }
            };
            ssBuilder.setSpan(sendEmailLink, text.indexOf(getString(R.string.contact_us)),
                    text.indexOf(getString(R.string.contact_us)) + String.valueOf(getString(R.string.contact_us)).length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        disclaimer.setText(ssBuilder);
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows a three-button chooser: gallery, camera or close. Each source first checks its
     * permissions and asks the system for them when missing. The chosen action then resumes in
     * onRequestPermissionsResult only if the first permission is granted.
     */
    private void selectImage() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);

            pDialog.setIcon(R.drawable.oops_small,null, new PrettyDialogCallback() {// icon OnClick listener
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(
                            getString(R.string.choose_gallery),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    // Both storage permissions are requested together under
                                    // REQUEST_STORAGE_PERMISSION. startGallery runs now only when
                                    // both are already held.
                                    if (!hasPermissions(PaymentOptionsActivity.this, PERMISSIONS_STO)) {
                                        ActivityCompat.requestPermissions(PaymentOptionsActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                                    } else {
                                        startGallery();
                                    }

                                    // The dialog is dismissed right after the request or the
                                    // launch, so it is already gone while the system permission
                                    // prompt is on screen.
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getString(R.string.take_photo),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // Camera access uses its own request code so the result
                                    // handler starts the camera rather than the gallery.
                                    if (!hasPermissions(PaymentOptionsActivity.this, PERMISSIONS_CAM)) {
                                        ActivityCompat.requestPermissions(PaymentOptionsActivity.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
                                    } else {
                                        startCamera();
                                    }
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getString(R.string.close), // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.button_dismiss,  // button color
                            new PrettyDialogCallback() {  // click listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            })
                    .show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Start get picture from gallery.
     */
    private void startGallery() {
        try {
            // Opens the picker with request code 2000. Any exception is printed and the screen
            // stays as it was, with no message to the user.
            Gallery.OpenGalleryOnly(this, 2000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Start get picture from camera.
     */
    private void startCamera() {
        try {
            // Uses SELECT_CAMERA_REQUEST_CODE, so a captured photo's result can be told apart from
            // the gallery's code 2000.
            Camera.OpenCamera(this, SELECT_CAMERA_REQUEST_CODE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the images reference each time the activity leaves the foreground.
        images = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before finishing, so a later resume of another screen that checks it
        // does not react to the same payment again. The empty result intent only reports RESULT_OK
        // to the caller.
        if (MyApplication.isPaymentSuccess) {
            MyApplication.isPaymentSuccess = false;
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCompletedPurchase(RapidproPaymentInfo subInfo) {

        try {
            // Marks the account row with id 1 as proVerified "1" and saves it; the purchase info
            // argument is not read. Any failure loading or saving the row is printed and the
            // purchase still counts as handled.
            AccountTable accountTable = AccountTable.getRowById(1);
            accountTable.proVerified = "1";
            accountTable.save();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.e("Payment", "yeashhhhh complete");

    }


    @Override
    public void onCompletedPurchase(CreditPaymentInfo subInfo) {

        try {
            // Same account update as the other overload, for a credit purchase. Both overloads
            // treat any completed purchase the same way.
            AccountTable accountTable = AccountTable.getRowById(1);
            accountTable.proVerified = "1";
            accountTable.save();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.e("Payment", "yeashhhhh complete");

    }


    @Override
    public void serverProcess() {
        // The superclass's serverProcess hook is answered by handing off to sendToServer.
        sendToServer();
    }


    /**
     * Takes a View so that it can act as a click handler. It just closes the screen without
     * setting a result.
     */
    public void onDismiss(View view) {
        finish();
    }

    public void paypalClick(View view) {
        // Records choice 1 in payment_method before checkout starts; creditCardClick records 2.
        // buyClick itself sends the same arguments in both cases.
        payment_method = 1;
        buyClick();
    }

    public void boostClick(View view) {
        try {
            // Uses the my_currency, my_price and my_desc fields rather than currencyCode and
            // valueDesc parsed from the extras, and tags the request with event source "website".
            callBoostPayment(my_currency, my_price, my_desc, MyApplication.product_id, "website");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void creditCardClick(View view) {

        payment_method = 2;
        buyClick();
    }

    public void buyClick() {
        // productType is passed as p3c, so a "package" product opens the web view without waiting
        // for a result, while any other type waits on request code 3.
        callExpressCheckout(my_currency, my_price, my_desc, MyApplication.product_id, productType);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, marks the payment as abandoned through
        // nothingToDoPayment and goes back. Returning true consumes the selection.
        MyApplication.nothingToDoPayment = true;
        super.onBackPressed();
        return true;
    }




    /**
     * Requests a checkout token and, on success, opens MyWebViewActivity with it. The callback
     * reads currency and p3c from this call's parameters and expressCheckoutInfo from the task
     * once the reply arrives.
     */
    public void callExpressCheckout(String currency, String price, String productDesc, String productId, String p3c) {

        new GetPaymentTokenTask(this, true) {
            @Override
            public void OnApiResult(int apiId, int resultCode, String errorMsg) {
                if (resultCode == 1) {

                    // A payment URL that contains "sandbox" is never opened; the user instead sees
                    // the popUp alert offering support chat.
                    if (expressCheckoutInfo.getPaymentUrl().contains("sandbox")) {
                        Log.d("PAYPAL", "error occurred");
                        popUp();
                    } else {
                        // Both branches send the same extras. Only "package", compared ignoring
                        // case, starts the web view without expecting a result; every other type
                        // uses request code 3.
                        if (p3c.equalsIgnoreCase("package")) {

                            Intent intent = new Intent(getApplicationContext(), MyWebViewActivity.class);
                            intent.putExtra("EXPRESSCHECKOUTINFO", expressCheckoutInfo);
                            intent.putExtra("PAYMENT_TYPE", p3c);
                            intent.putExtra("CURRENCY", currency);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), MyWebViewActivity.class);
                            intent.putExtra("EXPRESSCHECKOUTINFO", expressCheckoutInfo);
                            intent.putExtra("PAYMENT_TYPE", p3c);
                            intent.putExtra("CURRENCY", currency);
                            startActivityForResult(intent, 3);
                        }
                    }

                } else {
                    // resultCode other than 1 means failure. The server's message is shown when
                    // there is one, and the generic network_problem text otherwise.
                    if (errorMsg != null) {

                        PopUpMsg.DialogServerMsg(PaymentOptionsActivity.this, getString(R.string.alert), errorMsg);

                    } else {
                        PopUpMsg.DialogServerMsg(PaymentOptionsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }

                }

            }
        }.callApi(currency, price, productDesc, productId, p3c);
    }


    /**
     * Requests a boost token and opens MyWebViewActivity titled with the remark. Exceptions while
     * creating or starting the task are printed, and no dialog is shown for them.
     */
    public void callBoostPayment(String currency, String price, String remark, String productId, String eventSource) {

        try {


            new GetPaymentBoostTask(this, true) {
                @Override
                public void OnApiResult(int apiId, int resultCode, String errorMsg) {
                    if (resultCode == 1) {

                        // A success reply without token info does nothing visible: no web view and
                        // no error dialog.
                        if (boostTokenInfo != null) {

                            // The token is also kept in the static MyApplication.boostTokenInfo,
                            // so other screens can read it after this activity is gone.
                            MyApplication.boostTokenInfo = boostTokenInfo;

                            Log.e("checkBoost", boostTokenInfo.getCheckoutURI() + " && " + boostTokenInfo.getTransactionToken() + " && " + boostTokenInfo.getPaymentId());

                            Intent intent = new Intent(PaymentOptionsActivity.this, MyWebViewActivity.class);
                            intent.putExtra("WEB_VIEW_TITLE", remark);
                            intent.putExtra("PAYMENT_BOOST_INFO", boostTokenInfo);
                            // Request code 6 distinguishes the boost web view result from the
                            // express checkout one, which uses 3.
                            startActivityForResult(intent, 6);
                        }

                    } else {
                        if (errorMsg != null) {

                            PopUpMsg.DialogServerMsg(PaymentOptionsActivity.this, getString(R.string.alert), errorMsg);

                        } else {
                            PopUpMsg.DialogServerMsg(PaymentOptionsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }

                    }

                }
            }.callApi(currency, price, remark, productId, eventSource);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Alert shown instead of opening the web view when a sandbox checkout URL comes back. Its
     * support button opens SupportChatUser and "not now" only closes the dialog.
     */
    private void popUp() {

        try {
            final PrettyDialog pDialog = new PrettyDialog(this);

            pDialog.setTitle(getString(R.string.alert_paypal))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {// icon OnClick listener
                        @Override
                        public void onClick() {
                        }
                    })

                    .addButton(
                            getString(R.string.contact_support2),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {  // click listener
                                @Override
                                public void onClick() {


                                    Intent intent = new Intent(PaymentOptionsActivity.this,SupportChatUser.class);
                                    startActivity(intent);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getString(R.string.not_now),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {  // click listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            })
                    .show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void SimCardHidePayment(String countryIdParsing) {


        try {

            // Routing for hide-payment mode. Ids 106, 159, 199 and 229 hide the job id and show
            // bank instructions chosen by currency. Every other id, such as "100", restores the
            // default disclaimer. A currency outside the five tested codes, including "" and
            // lower-case codes, leaves the disclaimer unchanged.
            switch (countryIdParsing) {

                // Case "106" swaps to creditButtonNew, shows the processing message and then runs
                // the "159" code below.
                case "106":
                    creditButton.setVisibility(View.GONE);
                    creditButtonNew.setVisibility(View.VISIBLE);
                    information_payment_process_msg.setVisibility(View.VISIBLE);
                    // falls through

                case "159":

                    job_id_layout.setVisibility(View.GONE);
                    // Example: countryIdParsing "199" with currencyCode "SGD" hides the job id and
                    // calls BankSingapore. "sgd" would match no branch and keep the earlier
                    // disclaimer.
                    if (currencyCode.equals("MYR")) {
                        BankMalaysia();

                    } else if (currencyCode.equals("SGD")) {

                        BankSingapore();

                    } else if (currencyCode.equals("TWD")) {

                        BankTaiwan();
                    } else if (currencyCode.equals("HK") || currencyCode.equals("HKD")) {

                        BankHongkong();
                    } else if (currencyCode.equals("INR")) {

                        BankIndia();
                    }
                    break;
                // Same as "159": the buttons keep whatever the caller set, and only the job id and
                // the instructions change.
                case "199":
                    job_id_layout.setVisibility(View.GONE);
                    if (currencyCode.equals("MYR")) {
                        BankMalaysia();
                    } else if (currencyCode.equals("SGD")) {
                        BankSingapore();

                    } else if (currencyCode.equals("TWD")) {

                        BankTaiwan();

                    } else if (currencyCode.equals("HK") || currencyCode.equals("HKD")) {

                        BankHongkong();
                    } else if (currencyCode.equals("INR")) {

                        BankIndia();

                    }
                    break;
                // Unlike 159 and 199, this id also swaps to creditButtonNew and shows the
                // processing message before choosing the instructions.
                case "229":
                    creditButton.setVisibility(View.GONE);
                    creditButtonNew.setVisibility(View.VISIBLE);
                    information_payment_process_msg.setVisibility(View.VISIBLE);
                    job_id_layout.setVisibility(View.GONE);
                    if (currencyCode.equals("MYR")) {

                        BankMalaysia();
                    } else if (currencyCode.equals("SGD")) {

                        BankSingapore();
                    } else if (currencyCode.equals("TWD")) {

                        BankTaiwan();
                    } else if (currencyCode.equals("HK") || currencyCode.equals("HKD")) {

                        BankHongkong();
                    } else if (currencyCode.equals("INR")) {

                        BankIndia();
                    }
                    break;

                // Any other id, or an empty one, hides the job id and restores the default
                // disclaimer with its tap_here link to support chat.
                default:
                    job_id_layout.setVisibility(View.GONE);
                    String text = String.valueOf(Html.fromHtml(getString(R.string.paypal_disclaimer)));
                    SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
                    try {
                        ClickableSpan sendEmailLink = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getApplicationContext(), SupportChatUser.class);
                                startActivity(intent);
                            }
                        };
                        ssBuilder.setSpan(sendEmailLink, text.indexOf(getString(R.string.tap_here)),
                                text.indexOf(getString(R.string.tap_here)) + String.valueOf(getString(R.string.tap_here)).length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    disclaimer.setText(ssBuilder);
                    disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
                    break;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    // Decides on the mobile country id passed in by the caller.
    private void SimCardPaymentBoost(String countryIdParsing) {

        try {

            String countryCode = countryIdParsing;
            // Every matched id swaps to creditButtonNew and shows the processing message. "106"
            // runs that swap and then falls through to "159", which repeats it before choosing the
            // instructions.
            switch (countryCode) {

                case "106":
                    creditButton.setVisibility(View.GONE);
                    creditButtonNew.setVisibility(View.VISIBLE);
                    information_payment_process_msg.setVisibility(View.VISIBLE);
                    // falls through

                case "159":

                    creditButton.setVisibility(View.GONE);
                    creditButtonNew.setVisibility(View.VISIBLE);
                    information_payment_process_msg.setVisibility(View.VISIBLE);
                    job_id_layout.setVisibility(View.GONE);
                    // The currency chooses the helper: MYR, SGD, TWD, HK or HKD, INR. Anything
                    // else keeps the current disclaimer while the buttons are still swapped.
                    if (currencyCode.equals("MYR")) {
                        BankMalaysia();
                    } else if (currencyCode.equals("SGD")) {
                        BankSingapore();

                    } else if (currencyCode.equals("TWD")) {

                        BankTaiwan();
                    } else if (currencyCode.equals("HK") || currencyCode.equals("HKD")) {

                        BankHongkong();
                    } else if (currencyCode.equals("INR")) {

                        BankIndia();
                    }
                    break;
                // Same steps as "159": buttons swapped, job id hidden, instructions chosen by the
                // exact currency code.
                case "199":

                    creditButton.setVisibility(View.GONE);
                    creditButtonNew.setVisibility(View.VISIBLE);
                    information_payment_process_msg.setVisibility(View.VISIBLE);
                    job_id_layout.setVisibility(View.GONE);
                    if (currencyCode.equals("MYR")) {
                        BankMalaysia();
                    } else if (currencyCode.equals("SGD")) {
                        BankSingapore();
                    } else if (currencyCode.equals("TWD")) {

                        BankTaiwan();

                    } else if (currencyCode.equals("HK") || currencyCode.equals("HKD")) {

                        BankHongkong();

                    } else if (currencyCode.equals("INR")) {

                        BankIndia();
                    }
                    break;
                // Same steps again for id 229; the three listed ids give an identical layout in
                // boost mode.
                case "229":

                    creditButton.setVisibility(View.GONE);
                    creditButtonNew.setVisibility(View.VISIBLE);
                    information_payment_process_msg.setVisibility(View.VISIBLE);
                    job_id_layout.setVisibility(View.GONE);
                    if (currencyCode.equals("MYR")) {

                        BankMalaysia();
                    } else if (currencyCode.equals("SGD")) {
                        BankSingapore();
                    } else if (currencyCode.equals("TWD")) {
                        BankTaiwan();
                    } else if (currencyCode.equals("HK") || currencyCode.equals("HKD")) {

                        BankHongkong();
                    } else if (currencyCode.equals("INR")) {
                        BankIndia();
                    }
                    break;

                // Unmatched ids keep the buttons as configureLayout left them and only hide the
                // job id and restore the default disclaimer.
                default:

                    job_id_layout.setVisibility(View.GONE);
                    String text = String.valueOf(Html.fromHtml(getString(R.string.paypal_disclaimer)));
                    SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
                    try {
                        ClickableSpan sendEmailLink = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getApplicationContext(), SupportChatUser.class);
                                startActivity(intent);
                            }
                        };
                        ssBuilder.setSpan(sendEmailLink, text.indexOf(getString(R.string.tap_here)),
                                text.indexOf(getString(R.string.tap_here)) + String.valueOf(getString(R.string.tap_here)).length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    disclaimer.setText(ssBuilder);
                    disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
                    break;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void SimCard(String countryIdParsing) {

        try {


            // Plain-checkout routing with the same structure as SimCardPaymentBoost: each listed
            // id swaps to creditButtonNew, shows the processing message, hides the job id and
            // picks bank instructions by currency. Any other id gets the default disclaimer.
            switch (countryIdParsing) {

                // "106" has no break of its own, so it runs these three lines and then all of the
                // "159" code.
                case "106":

                    creditButton.setVisibility(View.GONE);
                    creditButtonNew.setVisibility(View.VISIBLE);
                    information_payment_process_msg.setVisibility(View.VISIBLE);
                    // falls through

                case "159":
                    creditButton.setVisibility(View.GONE);
                    creditButtonNew.setVisibility(View.VISIBLE);
                    information_payment_process_msg.setVisibility(View.VISIBLE);
                    job_id_layout.setVisibility(View.GONE);
                    // Example: id "159" with currencyCode "INR" ends with BankIndia's text. With
                    // currency "USD" the buttons are still swapped but the disclaimer stays as it
                    // was.
                    if (currencyCode.equals("MYR")) {

                        BankMalaysia();
                    } else if (currencyCode.equals("SGD")) {

                        BankSingapore();

                    } else if (currencyCode.equals("TWD")) {

                        BankTaiwan();
                    } else if (currencyCode.equals("HK") || currencyCode.equals("HKD")) {

                        BankHongkong();
                    } else if (currencyCode.equals("INR")) {

                        BankIndia();
                    }
                    break;
                // Identical handling for id 199: swap the buttons, hide the job id, choose the
                // text by the exact currency code.
                case "199":

                    creditButton.setVisibility(View.GONE);
                    creditButtonNew.setVisibility(View.VISIBLE);
                    information_payment_process_msg.setVisibility(View.VISIBLE);
                    job_id_layout.setVisibility(View.GONE);
                    if (currencyCode.equals("MYR")) {

                        BankMalaysia();
                    } else if (currencyCode.equals("SGD")) {
                        BankSingapore();
                    } else if (currencyCode.equals("TWD")) {

                        BankTaiwan();

                    } else if (currencyCode.equals("HK") || currencyCode.equals("HKD")) {

                        BankHongkong();
                    } else if (currencyCode.equals("INR")) {

                        BankIndia();
                    }
                    break;
                // Identical handling for id 229; this is the last id that gets bank instructions.
                case "229":

                    creditButton.setVisibility(View.GONE);
                    creditButtonNew.setVisibility(View.VISIBLE);
                    information_payment_process_msg.setVisibility(View.VISIBLE);
                    job_id_layout.setVisibility(View.GONE);
                    if (currencyCode.equals("MYR")) {

                        BankMalaysia();
                    } else if (currencyCode.equals("SGD")) {

                        BankSingapore();
                    } else if (currencyCode.equals("TWD")) {

                        BankTaiwan();
                    } else if (currencyCode.equals("HK") || currencyCode.equals("HKD")) {

                        BankHongkong();
                    } else if (currencyCode.equals("INR")) {

                        BankIndia();
                    }
                    break;

                // Any other id hides the job id and restores the default disclaimer with its
                // tap_here support link.
                default:

                    job_id_layout.setVisibility(View.GONE);
                    String text = String.valueOf(Html.fromHtml(getString(R.string.paypal_disclaimer)));
                    SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
                    try {
                        ClickableSpan sendEmailLink = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getApplicationContext(), SupportChatUser.class);
                                startActivity(intent);
                            }
                        };
                        ssBuilder.setSpan(sendEmailLink, text.indexOf(getString(R.string.tap_here)),
                                text.indexOf(getString(R.string.tap_here)) + String.valueOf(getString(R.string.tap_here)).length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    disclaimer.setText(ssBuilder);
                    disclaimer.setMovementMethod(LinkMovementMethod.getInstance());


                    break;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Fallback when no SIM matches and the local database has no id: asks the server for the user
     * profile by UUID and routes on its country id. The result depends on the mode flags as they
     * are when the reply arrives.
     */
    public void userInfoProfile() {

        try {
            String uuid = globV.getMyUUid();
            new GetUserBizProfile(this, false) {
                @Override
                public void OnApiResult(int apiId, int resultCode, String errorMsg) {
                    // Only resultCode 1 is handled. A failed request changes nothing and shows no
                    // message, so the layout from configureLayout stays.
                    if (resultCode == 1) {
                        final AccountInfo accountInfo = getInfo();
                        // The routing is posted to a Handler created inside the callback, so it
                        // runs later on that thread's looper, where the view updates happen.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The profile id is an Integer; a null check comes first
                                    // because comparing a null with an int would throw when it is
                                    // unboxed.
                                    if (accountInfo.getMobileCountryId() != null) {
                                        // A known id that is not 159, 199 or 229 always gets the
                                        // default disclaimer and no job id, in every mode.
                                        if (accountInfo.getMobileCountryId() != 159 && accountInfo.getMobileCountryId() != 199 && accountInfo.getMobileCountryId() != 229 ) {
                                            if (hidePaymentBtn) {
                                                job_id_layout.setVisibility(View.GONE);
                                            }else if (paymentBoost){
                                                job_id_layout.setVisibility(View.GONE);
                                            } else {
                                                job_id_layout.setVisibility(View.GONE);
                                            }
                                            String text = String.valueOf(Html.fromHtml(getString(R.string.paypal_disclaimer)));
                                            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
                                            try {
                                                ClickableSpan sendEmailLink = new ClickableSpan() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Intent intent = new Intent(getApplicationContext(), SupportChatUser.class);
                                                        startActivity(intent);
                                                    }
                                                };
                                                ssBuilder.setSpan(sendEmailLink, text.indexOf(getString(R.string.tap_here)),
                                                        text.indexOf(getString(R.string.tap_here)) + String.valueOf(getString(R.string.tap_here)).length(),
                                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            disclaimer.setText(ssBuilder);
                                            disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
                                        } else{
                                            // One of the three listed ids is converted to a String
                                            // and routed by mode: hidePaymentBtn first, then
                                            // paymentBoost, then plain checkout.
                                            if (hidePaymentBtn) {
                                                SimCardHidePayment(String.valueOf(accountInfo.getMobileCountryId()));
                                            }else if (paymentBoost){
                                                SimCardPaymentBoost(String.valueOf(accountInfo.getMobileCountryId()));
                                            } else {
                                                SimCard(String.valueOf(accountInfo.getMobileCountryId()));
                                            }
                                        }
                                    } else {

                                        // With no id in the profile, the current SIM-derived id is
                                        // tried instead, using the same three-id test and the same
                                        // mode routing.
                                        String countryCode = SimCardUtil.getMobileCountryID(PaymentOptionsActivity.this);
                                        if (countryCode != null && !countryCode.equals("")){
                                            // A non-empty SIM id outside the three listed values
                                            // changes nothing, so the layout from configureLayout
                                            // is kept.
                                            if (countryCode.equals("159") || countryCode.equals("199") || countryCode.equals("229")) {

                                                if (hidePaymentBtn) {
                                                    SimCardHidePayment(countryCode);
                                                }else if (paymentBoost){
                                                    SimCardPaymentBoost(countryCode);
                                                } else {
                                                    SimCard(countryCode);
                                                }

                                            }
                                        } else {

                                            // With no id from the profile or the SIM, the job id
                                            // is hidden and the default disclaimer with its
                                            // support link is shown, whatever the mode.
                                            if (hidePaymentBtn) {
                                                job_id_layout.setVisibility(View.GONE);
                                            }else if (paymentBoost){
                                                job_id_layout.setVisibility(View.GONE);
                                            } else {
                                                job_id_layout.setVisibility(View.GONE);
                                            }
                                            String text = String.valueOf(Html.fromHtml(getString(R.string.paypal_disclaimer)));
                                            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
                                            try {
                                                ClickableSpan sendEmailLink = new ClickableSpan() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Intent intent = new Intent(getApplicationContext(), SupportChatUser.class);
                                                        startActivity(intent);
                                                    }
                                                };
                                                ssBuilder.setSpan(sendEmailLink, text.indexOf(getString(R.string.tap_here)),
                                                        text.indexOf(getString(R.string.tap_here)) + String.valueOf(getString(R.string.tap_here)).length(),
                                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            disclaimer.setText(ssBuilder);
                                            disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
                                        }


                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                    }
                }
            }.callApi(uuid);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void molPayClick(View view) {
    }
}
