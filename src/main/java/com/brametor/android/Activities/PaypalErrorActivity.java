/*
 * Shows a PayPal payment failure with the reference from the TOKEN_ERROR_PAYPAL extra, and offers
 * three ways out: choose another payment method, contact support, or leave it for later. Every
 * choice sets the shared MyApplication.errorPaypal flag. Two of them close other payment screens
 * through their static finish_activity references, so those screens must already exist when a
 * button is pressed. The theme helper is applied before super.onCreate so the theme is in place
 * when the layout is inflated.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ThemeHelper;

public class PaypalErrorActivity extends Activity implements ConstantUtil {

    private  String tokenPaypal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypal_error);

        try{
            // Portrait is requested on every SDK level except exactly 26, where neither branch
            // runs and the orientation is left as declared; any exception is printed and ignored.
            if(Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if(Build.VERSION.SDK_INT > 26){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // From API 23 on, the light status bar flag gives dark icons on the white status bar;
            // older levels just clear all UI visibility flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        TextView information_paypal_error = findViewById(R.id.information_paypal_error);

        // Without this extra tokenPaypal stays null, and string concatenation then shows the text
        // "null" after the newline.
        if(getIntent().hasExtra("TOKEN_ERROR_PAYPAL")){
            tokenPaypal = getIntent().getStringExtra("TOKEN_ERROR_PAYPAL");

        }
        information_paypal_error.setText(getString(R.string.alert_paypal_error)+
                " \n"+tokenPaypal);




        Button error_other_payment_methods = findViewById(R.id.error_other_payment_methods);
        error_other_payment_methods.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When the payment began from a request chat, all three payment screens are closed
                // and the booking confirmation is started again with the saved response item and
                // flags that ask it to open the payment options.
                if (MyApplication.fromRequestChat) {
                    MyApplication.errorPaypal = true;
                    MyWebViewActivity.finish_activity.finish();
                    PaymentOptionsActivity.finish_activity.finish();
                    BookingConfirmationActivity.finish_activity.finish();

                    Intent intent = new Intent(PaypalErrorActivity.this, BookingConfirmationActivity.class);
                    intent.putExtra("RESPONSE_ITEM", MyApplication.responseItemsSave);
                    intent.putExtra("OPEN_OPTION_PAY", true);
                    intent.putExtra("FROM_ERROR_PAYPAL", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                } else {
                    // Outside the chat flow only the web view screen is closed and this screen
                    // finishes, returning to whatever lies below.
                    MyApplication.errorPaypal = true;
                    MyWebViewActivity.finish_activity.finish();
                    finish();
                    onBackPressed();
                }
            }
        });

        Button error_contact_support = findViewById(R.id.error_contact_support);
        error_contact_support.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MyApplication.errorPaypal = true;
                    // The support chat opens with a prefilled message carrying the same reference
                    // shown on screen.
                    Intent i = new Intent(PaypalErrorActivity.this, SupportChatUser.class);
                    i.putExtra("USER_MESSAGE", "Payment Issue Reference:" + tokenPaypal);
                    i.putExtra("ISEXPRESSCHECKOUTINFO", true);
                    startActivity(i);

            }
        });

        Button error_later = findViewById(R.id.error_later);
        error_later.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Closes the web view and payment option screens but leaves the booking
                // confirmation open; the error flag is set after the screens are finished.
                MyWebViewActivity.finish_activity.finish();
                PaymentOptionsActivity.finish_activity.finish();
                finish();
                onBackPressed();
                MyApplication.errorPaypal = true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
