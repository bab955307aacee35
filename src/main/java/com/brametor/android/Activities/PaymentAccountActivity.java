/*
 * Shows the payment-information menu with two rows: one logs a Firebase event and opens
 * BalanceActivity, and the other opens PayoutPrefListActivity. ButterKnife binds the two row
 * layouts, while the four icon views are looked up by hand, and one of two icon pairs is shown
 * depending on SDK level. The screen also requests READ_PHONE_STATE when that permission is not
 * yet granted.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brametor.android.R;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.EmojiUtil;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class PaymentAccountActivity extends AppCompatActivity {

    EmojiconTextView payout_preference_icon;
    EmojiconTextView wallet_icon;
    TextView payout_preference_icon_above;
    TextView wallet_icon_above;


    /**
     * ButterKnife.bind fills these two fields by writing them directly, so they cannot be private.
     */
    @BindView(R.id.earning_history_region) LinearLayout earning_history_region;
    @BindView(R.id.earning_preference_region) LinearLayout earning_preference_region;

    /**
     * Request code 100 identifies this permission request when its result comes back.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_account);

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
            View decorView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // bind must run after setContentView; otherwise the required row views are not found and
        // binding throws.
        ButterKnife.bind(this);

        getSupportActionBar().setTitle(R.string.payment_information);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        payout_preference_icon = (EmojiconTextView) findViewById(R.id.payout_preference_icon);
        wallet_icon= (EmojiconTextView) findViewById(R.id.wallet_icon);
        payout_preference_icon_above= (TextView) findViewById(R.id.payout_preference_icon_above);
        wallet_icon_above= (TextView) findViewById(R.id.wallet_icon_above);

        // Above API 25 the plain TextView pair shows emoji decoded from string resources and the
        // EmojiconTextView pair is hidden; on API 25 and below it is the other way round, with the
        // emoji given as surrogate-pair escapes.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            payout_preference_icon.setVisibility(View.GONE);
            wallet_icon.setVisibility(View.GONE);
            payout_preference_icon_above.setVisibility(View.VISIBLE);
            wallet_icon_above.setVisibility(View.VISIBLE);

            payout_preference_icon_above.setText(EmojiUtil.decode(getResources().getString(R.string.emoji_payment_preference)));
            wallet_icon_above.setText(EmojiUtil.decode(getResources().getString(R.string.emoji_payment_account)));
        }else{
            payout_preference_icon.setVisibility(View.VISIBLE);
            wallet_icon.setVisibility(View.VISIBLE);
            payout_preference_icon_above.setVisibility(View.GONE);
            wallet_icon_above.setVisibility(View.GONE);
            payout_preference_icon.setText("\uD83D\uDCB3");
            wallet_icon.setText("\uD83D\uDCB0");
        }

        /** For Android 6 permission **/
        try {
            // Below API 23 the permission is granted at install time, so no request is made; the
            // request is asynchronous, and init runs without waiting for the answer.
            if (ContextCompat.checkSelfPermission(PaymentAccountActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(PaymentAccountActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        init();
    }

    private void init(){
// Earn history
        earning_history_region.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                /** FIREBASE EVENT ANALYTIC **/
                AddFirebaseEventCustom.LogFirebaseEventWithName(PaymentAccountActivity.this, "open_wallet_pb");

                Intent intent = new Intent(getApplicationContext(), BalanceActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
            }
        });

//Payout preference
        earning_preference_region.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PayoutPrefListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item, the up arrow included, triggers back first; the superclass result is then
        // returned.
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
