/*
 * A dialog that verifies the account's phone. The number field is prefilled from DbUtils and the
 * country label from AddPhoneActivity's helper; onResume may replace the label with
 * MyApplication.selectedCountry. Submit sends the number and selectedCountryID through
 * AccountRequestSMSTask2. Result 1 opens the SMS code screen for a result, result 2 finishes at
 * once, and any RESULT_OK from the code screen is passed straight back to this dialog's caller.
 */
package com.brametor.android.Activities.DialogActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.Activities.AddPhoneActivity;
import com.brametor.android.Activities.PhoneVerificationSMSActivity;
import com.brametor.android.Activities.countrySelectionActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.account.AccountRequestSMSTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;

/**
 * Dialog that verifies the account's phone: the number (with its country) is sent with
 * AccountRequestSMSTask2. When an SMS code was sent (1) the code is entered in
 * PhoneVerificationSMSActivity; when the server verified the number at once (2), or the code was
 * accepted, the dialog returns RESULT_OK.
 */
public class PhoneVerificationDialogActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Request code for the SMS code screen. onActivityResult reacts only to this code.
     */
    private final int SMS_CODE_REQUEST = 1;

    TextView countryText, headerText;
    EditText phoneInput;
    Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_input);
        // Tapping outside closes the dialog with no result set, so the caller receives
        // RESULT_CANCELED.
        setFinishOnTouchOutside(true);

        try {
            getSupportActionBar().setTitle(R.string.verify);
        } catch (Exception e) {
            // A dialog theme has no action bar.
        }

        countryText = (TextView) findViewById(R.id.phone_country);
        headerText = (TextView) findViewById(R.id.phone_header);
        phoneInput = (EditText) findViewById(R.id.phone_number_input);
        submitBtn = (Button) findViewById(R.id.phone_submit_btn);

        headerText.setText(R.string.enter_phone);
        headerText.setVisibility(View.VISIBLE);
        submitBtn.setText(R.string.verify);

        try {
            String stored = new DbUtils().getMobileNum();
            // The literal text "null" is treated like a missing number, so it is never shown in
            // the field.
            if (stored != null && !stored.equals("null")) {
                phoneInput.setText(stored);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AddPhoneActivity.showStoredCountry(countryText);

        countryText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The plain countrySelectionActivity is opened, not the CountrySelectActivity
                // subclass. On return the label is refreshed in onResume from
                // MyApplication.selectedCountry.
                startActivity(new Intent(getApplicationContext(), countrySelectionActivity.class));
            }
        });

        submitBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String phone = phoneInput.getText().toString().trim();
                // Fewer than 5 characters after trimming is rejected. No other format check is
                // done.
                if (phone.length() < 5) {
                    phoneInput.setError(getString(R.string.enter_phone));
                } else {
                    requestSms(phone);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first show, so a non-null selectedCountry overrides the label set
        // by showStoredCountry.
        if (MyApplication.selectedCountry != null) {
            countryText.setText(MyApplication.selectedCountry);
        }
    }

    private void requestSms(final String phone) {
        // The server receives MyApplication.selectedCountryID, not the dialling code shown in the
        // label.
        new AccountRequestSMSTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int Success, String ErrorMessage) {
                if (Success == 1) {
                    // "MY +60" shows the dialling code after the space.
                    String label = countryText.getText().toString();
                    // The dialling code is everything after the first space. For example, "MY +60"
                    // gives "+60", while a label without a space is passed whole.
                    String dialCode = label.contains(" ") ? label.substring(label.indexOf(' ') + 1) : label;
                    Intent intent = new Intent(PhoneVerificationDialogActivity.this, PhoneVerificationSMSActivity.class);
                    intent.putExtra("IS_PHONE_CODE", dialCode);
                    intent.putExtra("IS_PHONE_NUM", phone);
                    // Started for a result, so the code screen's RESULT_OK can be forwarded in
                    // onActivityResult.
                    startActivityForResult(intent, SMS_CODE_REQUEST);
                } else if (Success == 2) {
                    // Result 2 means the number was accepted without an SMS code. OK is returned
                    // directly to the caller.
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    // Any other result keeps the dialog open. It shows the server message, or
                    // network_problem when none came back.
                    if (ErrorMessage != null && !ErrorMessage.equals("")) {
                        PopUpMsg.DialogServerMsg(PhoneVerificationDialogActivity.this, getString(R.string.alert), ErrorMessage);
                    } else {
                        PopUpMsg.DialogServerMsg(PhoneVerificationDialogActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(phone, MyApplication.selectedCountryID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed code screen leaves this dialog open so the number can be sent
        // again.
        if (requestCode == SMS_CODE_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
}
