/*
 * Takes a typed number, sends it with the country id held in MyApplication.selectedCountryID, then
 * picks the next screen from global flags. onCreate binds the views and reads the optional extras.
 * showStoredCountry fills in the country label and id before save can be pressed, and onResume
 * later replaces only the label when a country was picked elsewhere. savePhone runs the edit task;
 * on status 1 it records the number in MyApplication, then next() reads the stored email and
 * about-me text through DbUtils to choose where to go. Every path through next() finishes this
 * activity.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.account.AccountEditTask3;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;

/**
 * Collects the account's mobile number (country from countrySelectionActivity) and saves it with
 * AccountEditTask3 "Phone"; the phone twin of AddEmailActivity. On success it moves on by the same
 * static flags: a request questionnaire that asked for it (checkEmailPhoneForRequest) gets
 * RESULT_OK; the pet-owner onboarding (sliderSelection 2) continues to the email or home; otherwise
 * the provider set-up continues to the email, the about-me text (the about_me extra, else the
 * stored one) or the category list.
 */
public class AddPhoneActivity extends AppCompatActivity implements ConstantUtil {

    TextView countryText, headerText;
    EditText phoneInput;
    Button submitBtn;
    MyApplication globV;
    String aboutMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_input);

        try {
            // Portrait is requested on every SDK level except O itself; any failure is printed and
            // ignored, so the screen still opens.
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
            // From M the status bar turns white with dark icons; older levels only keep the system
            // bars visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.enter_phone);

        // The application object is kept because next() calls its guest and login setters.
        globV = (MyApplication) getApplicationContext();

        countryText = (TextView) findViewById(R.id.phone_country);
        headerText = (TextView) findViewById(R.id.phone_header);
        phoneInput = (EditText) findViewById(R.id.phone_number_input);
        submitBtn = (Button) findViewById(R.id.phone_submit_btn);
        submitBtn.setText(R.string.save);

        // Without the extra aboutMe stays null, and next() then falls back to the about-me text in
        // DbUtils.
        if (getIntent().hasExtra("about_me")) {
            aboutMe = getIntent().getStringExtra("about_me");
        }
        // A request questionnaire names the user and the service it is for.
        if (getIntent().hasExtra("USERNAME") && getIntent().hasExtra("SUB_CATEGORY")) {
            headerText.setText(String.format(getString(R.string.add_phone_for_request),
                    getIntent().getStringExtra("USERNAME"), getIntent().getStringExtra("SUB_CATEGORY")));
            headerText.setVisibility(View.VISIBLE);
        }

        // Runs before any click can happen, so selectedCountryID already holds the account's or
        // the SIM's country when save is pressed.
        showStoredCountry(countryText);
        countryText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // No result is expected back from this screen; onResume reads the static
                // MyApplication.selectedCountry on the way back.
                startActivity(new Intent(getApplicationContext(), countrySelectionActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        submitBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String phone = phoneInput.getText().toString().trim();
                // Fewer than five characters after trimming counts as missing: "1234" shows the
                // field error and sends nothing.
                if (phone.length() < 5) {
                    phoneInput.setError(getString(R.string.enter_phone));
                } else {
                    savePhone(phone);
                }
            }
        });
    }

    /**
     * Shows the country as "MY +60": the account's country when it has one, else the SIM's. The
     * matching id goes to MyApplication.selectedCountryID, which the save sends.
     */
    public static void showStoredCountry(TextView countryText) {
        android.content.Context ctx = countryText.getContext();
        try {
            String countryId = new DbUtils().getMobileCountryId();
            // A blank id, or the text "null", falls back to the SIM's country id.
            if (countryId == null || countryId.equals("") || countryId.equals("null")) {
                countryId = SimCardUtil.getMobileCountryID(ctx);
            }
            String[] ids = ctx.getResources().getStringArray(R.array.country_ids_array);
            String[] iso = ctx.getResources().getStringArray(R.array.country_iso_array);
            String[] codes = ctx.getResources().getStringArray(R.array.country_codes_array);
            // The three arrays are read as parallel by index, and the loop stops at the shortest
            // one, so a length mismatch cannot read past an end. If the id matches at index 5, the
            // label becomes iso[5] + " " + codes[5].
            for (int i = 0; i < ids.length && i < iso.length && i < codes.length; i++) {
                if (ids[i].equals(countryId)) {
                    countryText.setText(iso[i] + " " + codes[i]);
                    MyApplication.selectedCountryID = ids[i];
                    return;
                }
            }
            // No id matched, so the label is left to SimCardUtil.setMobileCountry; this method
            // does not set selectedCountryID on that path.
            SimCardUtil.setMobileCountry(ctx, countryText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by countrySelectionActivity.
        if (MyApplication.selectedCountry != null) {
            // Only the label changes here; savePhone still sends whatever
            // MyApplication.selectedCountryID holds, which this method does not touch.
            countryText.setText(MyApplication.selectedCountry);
        }
    }

    private void savePhone(final String phone) {
        new AccountEditTask3(this, true) {
            @Override
            public void OnApiResult(int requestId, int statusCode, String errorMsg) {
                // Status 1 is success; any other status shows the server's message, or the
                // network-problem text when the message is blank.
                if (statusCode == 1) {
                    // The shared flags are updated before next() runs, so MyApplication holds the
                    // new number before the next screen opens.
                    MyApplication.addPhoneMobile = false;
                    MyApplication.mobileNum = phone;
                    next();
                } else {
                    if (errorMsg != null && !errorMsg.equals("")) {
                        PopUpMsg.DialogServerMsg(AddPhoneActivity.this, getString(R.string.alert), errorMsg);
                    } else {
                        PopUpMsg.DialogServerMsg(AddPhoneActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi("Phone", MyApplication.selectedCountryID, phone);
    }

    private void next() {
        DbUtils dbUtils = new DbUtils();
        String email = dbUtils.getEmail();
        // A blank email and the text "null" both count as no email.
        boolean noEmail = email == null || email.equals("") || email.equals("null");

        // The questionnaire flag is checked first, then onboarding through sliderSelection, then
        // provider set-up; the first flag that matches decides.
        if (MyApplication.checkEmailPhoneForRequest) {
            // The questionnaire checks phone and email again on RESULT_OK.
            setResult(RESULT_OK, new Intent());
        } else if (MyApplication.sliderSelection == 2) {
            // On the onboarding path, an account that already has an email leaves guest mode, is
            // marked logged in and goes home.
            if (noEmail) {
                startActivity(new Intent(getApplicationContext(), AddEmailActivity.class));
            } else {
                globV.setGuestMode(false);
                globV.setLogin(true);
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
        } else {
            // The about_me extra wins over the stored text even when the extra is empty or short.
            String about = aboutMe != null ? aboutMe : dbUtils.getAboutme();
            if (noEmail) {
                startActivity(new Intent(getApplicationContext(), AddEmailActivity.class));
            } else if (about == null || about.equals("null") || about.length() < 10) {
                MyApplication.isAboutMeNull = true;
                Intent i = new Intent(getApplicationContext(), AddPetOrAboutMeActivity.class);
                i.putExtra("ABOUT_ME", true);
                i.putExtra("READ_ONLY", false);
                startActivity(i);
            } else {
                startActivity(new Intent(getApplicationContext(), BrowseCategoryActivity.class));
            }
        }
        // Every branch finishes here, so this screen is off the back stack once the number is
        // saved.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the up arrow included, behaves as back.
        onBackPressed();
        return true;
    }
}
