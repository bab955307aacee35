/*
 * Product screen for the subscription. configureLayout sets the view, locks the orientation,
 * styles the status bar, binds the nine header text views and then runs init. init reads the
 * stored product JSON from the application object; the first item's description is itself JSON,
 * with a rapidInfo object holding the h1, h2 and h3 text lists that fill the views. buyClick sets
 * my_price and my_desc from that item and calls the inherited onBuyPressed. onCompletedPurchase
 * marks the local account as verified and opens the post-purchase screen.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.rapidPro.Items;
import com.brametor.android.model.rapidPro.PaymentInfo;
import com.brametor.android.model.rapidPro.ProductInfo;
import com.brametor.android.model.rapidPro.RapidInfo;
import com.brametor.android.utilities.JsonUtil;

import org.json.JSONObject;

public class RapidProActivity2 extends RapidPayPalActivity implements ConstantUtil {

    Context ctx;
    MyApplication globV;
    TextView h1_1,h1_2,h2_1,h2_2,h2_3,h2_4,h3_1,h3_2,h3_3;
    Button subscribeBtn;
    RelativeLayout progress_bar_layout;
    ProductInfo productInfo;

    @Override
    public void configureLayout() {
        setContentView(R.layout.activity_payment2);

        //DISABLE FORCE AUTO-ROTATE
        try {
            // Portrait is locked on API levels below and above 26. On exactly 26 neither branch
            // runs, so the orientation is left as it was.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        //SET STATUS BAR COLOR
        try{
            Window window = getWindow();
            View decor = getWindow().getDecorView();

            // From API 23 (M) the status bar gets dark icons and a white background; older
            // versions clear all system UI flags instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }
            else{
                decor.setSystemUiVisibility(0);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        //SHOW BACK BUTTON
        try {
            // getActionBar returns null when there is no framework action bar, so the call is
            // wrapped.
            getActionBar().setDisplayHomeAsUpEnabled(true);

        }catch (Exception e){
            e.printStackTrace();
        }


        ctx = getApplicationContext();
        globV = (MyApplication) ctx;

        progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
        // The progress layout stays visible until init ends; init hides it whether or not parsing
        // succeeds.
        progress_bar_layout.setVisibility(View.VISIBLE);
        subscribeBtn = (Button) findViewById(R.id.buyButton);
        h1_1 = (TextView) findViewById(R.id.h1_1);
        h1_2 = (TextView) findViewById(R.id.h1_2);
        h2_1 = (TextView) findViewById(R.id.h2_1);
        h2_2 = (TextView) findViewById(R.id.h2_2);
        h2_3 = (TextView) findViewById(R.id.h2_3);
        h2_4 = (TextView) findViewById(R.id.h2_4);

        h3_1 = (TextView) findViewById(R.id.h3_1);
        h3_2 = (TextView) findViewById(R.id.h3_2);
        h3_3 = (TextView) findViewById(R.id.h3_3);

        init();
    }

    @Override
    public void onCompletedPurchase(PaymentInfo info) {
        try {
            AccountTable my_account = AccountTable.getRowById(1);
            my_account.proVerified = "1";
            my_account.save();
        } catch (Exception e) { e.printStackTrace();}

        globV.setRapidProInfo(JsonUtil.toJson(info));
        Intent intent = new Intent(RapidProActivity2.this, RapidProPostActivity.class);
        intent.putExtra("PURCHASE_INFO",info);
        startActivity(intent);
    }

    private void init()
    {

        try {
            productInfo = JsonUtil.toModel(globV.getProductInfo(),ProductInfo.class);
            // Only the first item is used, and its id is stored statically in MyApplication.
            MyApplication.product_id = productInfo.getItems().get(0).getId();
            JSONObject product_desc = new JSONObject(productInfo.getItems().get(0).getDescription());
            RapidInfo rapidInfo = JsonUtil.toModel(product_desc.getJSONObject("rapidInfo").toString(),RapidInfo.class);

            // The lists need at least 2, 4 and 3 entries for h1, h2 and h3. A shorter list throws,
            // and the buy button is then never made visible here.
            h1_1.setText(rapidInfo.getH1().get(0));
            h1_2.setText(rapidInfo.getH1().get(1));

            h2_1.setText(rapidInfo.getH2().get(0));
            h2_2.setText(rapidInfo.getH2().get(1));
            h2_3.setText(rapidInfo.getH2().get(2));
            h2_4.setText(rapidInfo.getH2().get(3));

            h3_1.setText(rapidInfo.getH3().get(0));
            h3_2.setText(rapidInfo.getH3().get(1));
            h3_3.setText(rapidInfo.getH3().get(2));

            subscribeBtn.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
        progress_bar_layout.setVisibility(View.GONE);

    }


    public void onDismiss(View v)
    {
        finish();
    }
    /**
     * Depends on init having filled productInfo. The double price becomes text by concatenation,
     * so 10.0 becomes "10.0", before the inherited payment flow starts.
     */
    public void buyClick(View v)
    {

        double price2 = productInfo.getItems().get(0).getPrice();
        my_price = ""+price2;
        my_desc = getString(R.string.rapidpro_subscribe_desc);
        onBuyPressed();


    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }
    /**
     * Every menu item, including the up arrow, acts as Back.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        super.onBackPressed();
        return true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }


}
