/*
 * Base activity for paid purchases; subclasses supply the layout, serverProcess and both
 * onCompletedPurchase overloads. onCreate builds the layout, reads price, currency, description
 * and promo code from the launching intent, and loads the country arrays that callCountryInfo uses
 * to set country_id. onBuyPressed opens the PayPal SDK payment screen. onActivityResult stores the
 * proof-of-payment id in ref, then reports it through sendToServer(String) for chat requests or
 * calls serverProcess otherwise. The same handler relays hire results and sends picked or captured
 * screenshots to the support chat. Price, country and ref are shared fields that must be set
 * before the server calls read them.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.darsh.multipleimageselect.models.Image;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.model.RapidProCredit.CreditPaymentInfo;
import com.brametor.android.model.RapidProProduct.RapidproPaymentInfo;
import com.brametor.android.task.GetPaymentTokenTask;
import com.brametor.android.task.PaymentToProviderTask;
import com.brametor.android.task.PurchaseRapidProTask;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class RapidPayPalActivity2 extends AppCompatActivity implements ConstantUtil {

    /**
     * Environment name passed to the shared PayPalConfiguration below.
     */
    private static final String CONFIG_ENVIRONMENT = "live";

    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";

    /**
     * Request code for the PayPal payment screen; onActivityResult checks it first, so it must
     * differ from the other codes here (2, 3, 6, 4) and from 2000.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;


    /**
     * Built once for the class and sent with every payment intent under PayPalService's
     * configuration key.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(CONFIG_ENVIRONMENT)
            .clientId(CONFIG_CLIENT_ID);

    private static final String TAG = "PayPal Payment";
    /**
     * Holds the most recently compressed screenshot; each image in a multi-pick loop overwrites it
     * before it is read.
     */
    private File compressedImage;

    public final int REQUEST_CODE_PAYMENT_PACKAGE = 2;
    public final int REQUEST_CODE_PAYMENT_HIRE = 3;
    public final int REQUEST_CODE_PAYMENT_HIRE_BOOST = 6;
    /**
     * Not final, unlike the other request codes, so a subclass can change which code is treated as
     * a camera result.
     */
    public int SELECT_CAMERA_REQUEST_CODE = 4;


    /**
     * Parallel arrays from resources: index i of country_iso, country_name and country_ids
     * describes the same country, so they must keep the same length and order.
     */
    String[] country_ids,country_name, country_iso;
    public String country_id;

    public String my_price;
    public String my_currency;
    public String my_desc;
    public String my_promo_code;

    /**
     * Sent as a string to the purchase call in sendToServer() and defaults to 1.
     */
    public int payment_method = 1;

    CountryInfoJson2 countryInfoJson;
    /**
     * Static, so it outlives any single instance; onStop sets it back to null.
     */
    public static Activity finish_activity;

    Context ctx;
    public ArrayList<Image> images;
    String jobRefId,ref,referrer;
    /**
     * Whole-unit amount taken from the PayPal confirmation in onActivityResult.
     */
    int cost;
    /**
     * Counts failed purchase attempts in sendToServer(). It is never reset here, so the limit
     * covers the whole life of the activity.
     */
    private int retry = 0;

    RapidproPaymentInfo paymentInfo;

    /**
     * Flags that choose which screenshot-upload analytics event is logged; no event is logged
     * unless hidePaymentBtn is true.
     */
    boolean hidePaymentBtn = false,paymentBoost = false,paymentHK = false,paymentZelle = false,paymentINR = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //CHECK USER THEME
        ThemeHelper themeHelper = new ThemeHelper(getApplicationContext(),RapidPayPalActivity2.this);
        super.onCreate(savedInstanceState);
        ctx = getApplicationContext();

        // The subclass layout runs before the intent extras below are read, so my_price,
        // my_currency, my_desc and my_promo_code are still unset inside configureLayout.
        configureLayout();

        // Only PRODUCT_CURRENCY is checked; if it is present, any missing price, description or
        // promo extra becomes null.
        if (getIntent().hasExtra("PRODUCT_CURRENCY")){
            my_price = getIntent().getStringExtra("PRODUCT_PRICE");
            my_currency = getIntent().getStringExtra("PRODUCT_CURRENCY");
            my_desc = getIntent().getStringExtra("PRODUCT_DESC");
            my_promo_code = getIntent().getStringExtra("PROMO_CODE");
        }
        country_ids = getResources().getStringArray(R.array.country_ids_array);
        country_name = getResources().getStringArray(R.array.country_names_array);
        country_iso = getResources().getStringArray(R.array.country_iso_array);
    }


    public abstract void configureLayout();

    /**
     * Asks the server for the device's country and maps its ISO code to an id by a linear search
     * of country_iso. For example, a code that matches country_iso[5] sets country_id to
     * country_ids[5]. With no match, country_id keeps its previous value.
     */
    public void callCountryInfo() {
        GetCountryInfoTask getCountryInfoTask = new GetCountryInfoTask(getApplicationContext(), false) {

            @Override
            public void OnApiResult(int what, int resultCode, String resultString) {

                if(resultCode == 1) {
                    countryInfoJson = this.getJson();
                    for (int i = 0; i< country_iso.length; i++)
                    {
                        if(country_iso[i].equals(countryInfoJson.getCountry_code()))
                        {
                            country_id  = country_ids[i];
                            break;
                        }
                    }

                }else{
                    // The logging is wrapped so that a failure while logging the reason cannot
                    // escape the callback.
                    try {
                        Log.e("Failreaseon",resultString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        };
        getCountryInfoTask.callApi();
    }

    /**
     * Posts the purchase with referrer, payment_method, my_price, country_id, ref and
     * MyApplication.product_id, so ref and country_id must be set first. On success the task's
     * payment info goes to onCompletedPurchase before the activity finishes.
     */
    public void sendToServer(){

        //Send to Purchase
        PurchaseRapidProTask purchaseRapidProTask = new PurchaseRapidProTask(RapidPayPalActivity2.this, true) {
            @Override
            public void OnApiResult(int what, int resultCode, String resultString) {
                if(resultCode == 1) {
                    RapidPayPalActivity2.this.onCompletedPurchase(getPaymentInfo());
                    finish();
                }else {

                    // Null or empty server text falls back to the network-problem message. An
                    // error dialog is shown on every failed attempt, including attempts that are
                    // then retried.
                    if(resultString!=null){
                        if(!resultString.equals("")){
                            PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), resultString);
                        }
                        else{ //No message
                            PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), getString(R.string.network_problem));
                        } }
                    else{ //Null exception
                        PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), getString(R.string.network_problem));
                    }

                    // Retries at once while retry is below 3. Failures at retry 0, 1 and 2 each
                    // start another call, so at most four calls are made before the final failure
                    // message.
                    if(retry <3 ) {
                        retry++;
                        sendToServer();
                    }else {
                        PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), getString(R.string.payment_attempt_failed));

                    }
                }
            }

        };
        purchaseRapidProTask.callApi(referrer,String.valueOf(payment_method),my_price,country_id,ref, MyApplication.product_id);
    }


    public abstract void onCompletedPurchase(RapidproPaymentInfo info);

    public abstract void onCompletedPurchase(CreditPaymentInfo info);

    /**
     * Requests a payment token for the currency, price and lower-cased description. my_desc must
     * be non-null, or toLowerCase throws before the request is sent.
     */
    public void getPaymentToken() {

        //Send to get token
        GetPaymentTokenTask getPaymentTokenTask = new GetPaymentTokenTask(RapidPayPalActivity2.this, true) {
            @Override
            public void OnApiResult(int what, int resultCode, String resultString) {
                if(resultCode == 1) {

                    // Stored in application-wide statics so that code outside this activity can
                    // read the country and price once the web checkout is open.
                    MyApplication.countryId = country_id;
                    MyApplication.price = my_price;

                    // On success the checkout is shown in a web view rather than in the SDK
                    // payment screen.
                    TipsWindow.setWebView(RapidPayPalActivity2.this, "https://www.sandbox.paypal.com/", "Express Checkout", false);

                }else {

                    if(resultString!=null){
                        PopUpMsg.DialogServerMsg(RapidPayPalActivity2.this, getString(R.string.alert), resultString);
                    }
                    else{ //Null exception
                        PopUpMsg.DialogServerMsg(RapidPayPalActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    }

                }
            }


        };
        getPaymentTokenTask.callApi(my_currency, my_price, my_desc.toLowerCase());
    }


    /**
     * Builds a sale payment from my_price, my_currency and my_desc and starts the SDK payment
     * screen. Its answer returns to onActivityResult under REQUEST_CODE_PAYMENT.
     */
    public void onBuyPressed() {
        /*
         * PAYMENT_INTENT_SALE will cause the payment to complete immediately.
         * Change PAYMENT_INTENT_SALE to
         *   - PAYMENT_INTENT_AUTHORIZE to only authorize payment and capture funds later.
         *   - PAYMENT_INTENT_ORDER to create a payment for authorization and capture
         *     later via calls from your server.
         */
        PayPalPayment thingToBuy = getThingToBuy(PayPalPayment.PAYMENT_INTENT_SALE, my_price, my_currency, my_desc);

        Intent intent = new Intent(RapidPayPalActivity2.this, PaymentActivity.class);

        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);

        startActivityForResult(intent, REQUEST_CODE_PAYMENT);

    }

    /**
     * The price is parsed by BigDecimal, so it must be a decimal string such as "9.99" or in
     * exponent form. Null or any other text throws before the intent is built.
     */
    private PayPalPayment getThingToBuy(String paymentIntent, String str_price, String str_currency, String str_desc) {
        return new PayPalPayment(new BigDecimal(str_price), str_currency, str_desc,
                paymentIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch below requires RESULT_OK; cancelled and invalid-extras results are only
        // logged at the bottom.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PAYMENT) {
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        Log.i(TAG, confirm.toJSONObject().toString(4));
                        Log.i(TAG, confirm.getPayment().toJSONObject().toString(4));
                        Log.i(TAG, "amount = " + confirm.getPayment().getAmountAsLocalizedString ());

                        String proofpayment_id = confirm.getProofOfPayment ().toJSONObject ().getString ("id");
                        Log.i(TAG, "id:" + proofpayment_id);
                        String proofpayment_transaction_id = confirm.getProofOfPayment ().getTransactionId ();
                        Log.i(TAG, "transaction id:" + proofpayment_transaction_id);
                        // The proof-of-payment id becomes ref, the reference that is later sent to
                        // the server.
                        ref = confirm.getProofOfPayment ().toJSONObject ().getString ("id");
                        String cost = confirm.getPayment ().getAmountAsLocalizedString ();
                        // Keeps the second space-separated token of the localized amount, so the
                        // amount string must contain a space. For example, a token "12.99" gives
                        // 12, because the int cast truncates.
                        cost = cost.split (" ")[1];

                        int cost_round = (int)Double.parseDouble (cost);
                        this.cost = cost_round;

                        // Chat requests report the payment against the job through
                        // sendToServer(ref); all other purchases go to the subclass's
                        // serverProcess.
                        if(MyApplication.fromRequestChat){

                            sendToServer(ref);

                        } else {

                            serverProcess();

                        }




                    } catch (Exception e) {
                        // Any exception above, including a failed parse of the amount, still runs
                        // the same dispatch, so the server step is not skipped.
                        if(MyApplication.fromRequestChat){

                            sendToServer(ref);

                        } else {

                            serverProcess();

                        }
                        e.printStackTrace();
                    }

                }
            }else if(requestCode == RapidPayPalActivity2.this.REQUEST_CODE_PAYMENT_HIRE && resultCode == Activity.RESULT_OK){
                String payref = data.getStringExtra("PAYMENT_REFERENCE_ID");
                Intent intent = new Intent();
                intent.putExtra("PAYMENT_REFERENCE_ID",payref);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }else if(requestCode == RapidPayPalActivity2.this.REQUEST_CODE_PAYMENT_HIRE_BOOST && resultCode == Activity.RESULT_OK){
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK,intent);
                finish();
            }else if(requestCode == 2000){
                try {
                    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                    // The first matching flag picks the event: paymentZelle is checked first, then
                    // paymentHK, then any other case with hidePaymentBtn set.
                    if(paymentZelle && hidePaymentBtn){
                        AddFirebaseEventCustom.LogFirebaseEventWithName(this,"job_payment_zelle_screenshot_uploaded_pb");
                    }else if(paymentHK && hidePaymentBtn){
                        AddFirebaseEventCustom.LogFirebaseEventWithName(this,"job_payment_wechat_screenshot_uploaded_pb");
                    }else if(hidePaymentBtn){
                        AddFirebaseEventCustom.LogFirebaseEventWithName(this,"job_payment_bank_screenshot_uploaded_pb");
                    }
                    if(data.getClipData()!=null){
                        ClipData mClipData = data.getClipData();
                        if(mClipData != null){
                            for (int i = 0; i < mClipData.getItemCount(); i++) {
                                ClipData.Item item = mClipData.getItemAt(i);
                                Uri uri1 = item.getUri();
                                mArrayUri.add(uri1);
                            }
                        }else{
                            return;
                        }
                        // Nothing is sent to the chat when the selection is empty.
                        if(mArrayUri.size() == 0){return;}
                        else{
                            // Each picked image is decoded, written to a file named by the current
                            // timestamp, and compressed to at most 1080 pixels wide. It is then
                            // wrapped in an Image whose id is that same timestamp.
                            images = new ArrayList<>();
                            for(int i = 0; i < mArrayUri.size();i++){
                                Long tsLong = System.currentTimeMillis();
                                String ts = tsLong.toString();
                                Bitmap mBitmap_origin = MediaStore.Images.Media.getBitmap(getContentResolver(), mArrayUri.get(i));
                                File croppedImageFile = CameraHelper.getFile(mBitmap_origin, ts,this);
                                try {
                                    compressedImage = new Compressor(this)
                                            .setMaxWidth(1080)
                                            .compressToFile(croppedImageFile);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImage.length()));
                                Uri imageUri = Uri.fromFile(compressedImage);
                                Image image = new Image(tsLong, ts,imageUri.getPath(), true);
                                if(images ==null){ images = new ArrayList<>();}

                                images.add(image);
                            }
                            // These application flags are set before the support chat opens with
                            // the images and jobRefId.
                            MyApplication.fromRequestBookIt = true;
                            MyApplication.updateMessageList = true;

                            Intent chat = new Intent(getApplicationContext(),SupportChatUser.class);
                            chat.putExtra("IMAGE_ARRAY", images);
                            chat.putExtra("JOB_REFERENCE_ID",jobRefId);
                            startActivity(chat);
                        }
                    }else{
                        // Single-image path; any failure while decoding or writing the image shows
                        // a toast asking the user to try again.
                        try {
                            Long tsLong = System.currentTimeMillis();
                            String ts = tsLong.toString();
                            Bitmap mBitmap_origin = null;

                            mBitmap_origin = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                            File croppedImageFile = CameraHelper.getFile(mBitmap_origin, ts,this);
                            try {
                                compressedImage = new Compressor(this)
                                        .setMaxWidth(1080)
                                        .compressToFile(croppedImageFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImage.length()));
                            Uri imageUri = Uri.fromFile(compressedImage);
                            Image image = new Image(tsLong, ts,imageUri.getPath(), true);
                            images = new ArrayList<>();

                            images.add(image);
                            MyApplication.fromRequestBookIt = true;
                            MyApplication.updateMessageList = true;

                            Intent chat = new Intent(getApplicationContext(),SupportChatUser.class);
                            chat.putExtra("IMAGE_ARRAY", images);
                            chat.putExtra("JOB_REFERENCE_ID",jobRefId);
                            startActivity(chat);
                        }catch (Exception e){
                            try {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),"Failed to get image, pls try again" , Toast.LENGTH_SHORT).show();
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }else if (requestCode == SELECT_CAMERA_REQUEST_CODE) {
                try {
                    if(paymentZelle && hidePaymentBtn){
                        AddFirebaseEventCustom.LogFirebaseEventWithName(this,"job_payment_zelle_screenshot_uploaded_pb");
                    }else if(paymentHK && hidePaymentBtn){
                        AddFirebaseEventCustom.LogFirebaseEventWithName(this,"job_payment_wechat_screenshot_uploaded_pb");
                    }else if(hidePaymentBtn){
                        AddFirebaseEventCustom.LogFirebaseEventWithName(this,"job_payment_bank_screenshot_uploaded_pb");
                    }
                    images = new ArrayList<>();
                    Long tsLong = System.currentTimeMillis();
                    String ts = tsLong.toString();

                    Image image = new Image(tsLong, ts, data.getData().getPath(), true);
                    images.add(image);
                    MyApplication.fromRequestBookIt = true;
                    MyApplication.updateMessageList = true;

                    Intent chat = new Intent(getApplicationContext(), SupportChatUser.class);
                    chat.putExtra("IMAGE_ARRAY", images);
                    chat.putExtra("JOB_REFERENCE_ID", jobRefId);
                    startActivity(chat);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Failed to get image, pls try again" , Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i(TAG, "The user canceled.");
        } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            Log.i(TAG, "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
        }
    }


    /**
     * Called after a successful PayPal payment when the purchase did not come from a chat request.
     */
    public abstract void serverProcess();

    /**
     * Reports a paid job to the provider with MyApplication.jobId, the fixed method "1", my_price,
     * country_id and the given token. On success the token is returned to the caller as
     * PAYMENT_REFERENCE_ID. Unlike sendToServer(), this path does not retry.
     */
    public void sendToServer(final String token){

        PaymentToProviderTask postPaymentTask  = new PaymentToProviderTask(RapidPayPalActivity2.this, true) {

            @Override
            public void OnApiResult(int what, int resultCode, String resultString) {
                if(resultCode == 1) {
                    Intent data = new Intent();
                    data.putExtra("PAYMENT_REFERENCE_ID", token);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }else {
                    if(resultString!=null){
                        if(!resultString.equals(""))
                            PopUpMsg.DialogServerMsg(RapidPayPalActivity2.this, getString(R.string.alert), resultString);
                        else //No message
                            PopUpMsg.DialogServerMsg(RapidPayPalActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                    else{ //Null exception
                        PopUpMsg.DialogServerMsg(RapidPayPalActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }

        };
        postPaymentTask.callApi(MyApplication.jobId,"1",my_price,country_id,token);
    }

    @Override
    protected void onStop() {
        // Stops the PayPal SDK service each time the activity stops and clears the static activity
        // reference.
        stopService(new Intent(this, PayPalService.class));
        super.onStop();
        System.gc();
        finish_activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    private void retryDialog(){


    }

}
