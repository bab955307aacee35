/*
 * Form for a PayPal payout email that either creates a new entry or, when launched with a
 * PAYPAL_INFO parcel, edits or deletes that entry. The save button validates the input and calls
 * PostToServer or EditToServer, while the delete menu goes through deleteDialog to DeleteToServer.
 * On success each request ends with RESULT_OK and finish; on failure it shows a message dialog.
 * isEdit, set once in onCreate, decides whether the confirm field is checked and whether the
 * delete menu exists. callCountryInfo starts on creation and reveals a link to the bank screen
 * only when the country lookup matches one of two ids.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.model.paymenthistory._Item;
import com.brametor.android.task.GetPayoutInfoTask;
import com.brametor.android.task.PayoutInfoDeleteTask;
import com.brametor.android.task.PayoutInfoPutTask;
import com.brametor.android.task.PostPayoutInfoTask;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class AddPaypalEmailActivity extends AppCompatActivity implements ConstantUtil {

    EditText email_input, confirm_email_input;
    TextView hint_title, hint_desc;
    MyApplication globV;
    CountryInfoJson2 countryInfoJson;
    Button add_email_btn;
    _Item item;
    /**
     * isEdit is true only when the intent carried PAYPAL_INFO, and item is null otherwise, so
     * every use of item sits behind isEdit or the edit-only delete menu.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_paypal);

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Window window = this.getWindow();
            View decorView = this.getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.payment_preferences));

        globV = (MyApplication) getApplicationContext();

        email_input = (EditText) findViewById(R.id.email_input);
        confirm_email_input = (EditText) findViewById(R.id.confirm_email_input);
        hint_title = (TextView) findViewById(R.id.hint_title);
        hint_desc = (TextView) findViewById(R.id.hint_desc);
        // The bank-link hint starts hidden; callCountryInfo shows it only when the looked-up
        // country maps to one of the two ids it tests.
        hint_desc.setVisibility(View.GONE);

        add_email_btn = (Button) findViewById(R.id.add_email_btn);

        if (getIntent().hasExtra("PAYPAL_INFO")) {
            isEdit = true;

            // The parcelled _Item supplies the stored account text that prefills the email field
            // and the id later sent for edit and delete.
            item = getIntent().getParcelableExtra("PAYPAL_INFO");
            email_input.setText(item.getPaymentAccountInfo());
            // In edit mode only the stored address is shown; the confirm field is hidden, and the
            // click handler skips its checks through the !isEdit guards.
            confirm_email_input.setVisibility(View.GONE);
        }


        hint_title.setText(R.string.add_paypal_email);
        email_input.setHint(R.string.add_paypal_email);

        add_email_btn.setText(R.string.save);
        add_email_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // The checks run in order and stop at the first failure, each setting an error on
                // the field at fault; all of them test trimmed text.
                if (email_input.getText().toString().trim().equals("")) {
                    email_input.setError(getString(R.string.login_email_error));

                } else if (!email_input.getText().toString().trim().matches("[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,4}")) {
                    email_input.setError(getString(R.string.login_email2_error));

                } else if (!isEdit && confirm_email_input.getText().toString().trim().equals("")) {
                    confirm_email_input.setError(getString(R.string.login_email_error));

                } else if (!isEdit && !confirm_email_input.getText().toString().trim().matches("[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,4}")) {
                    confirm_email_input.setError(getString(R.string.login_email2_error));

                } else {

                    if (isEdit) {
                        EditToServer(email_input.getText().toString().trim(), "" + item.getId());

                    } else {

                        if (!email_input.getText().toString().trim().equalsIgnoreCase(confirm_email_input.getText().toString().trim())) {
                            PopUpMsg.DialogServerMsg(AddPaypalEmailActivity.this, getResources().getString(R.string.oops), getResources().getString(R.string.emails_do_not_match));
                            return;
                        }

                        // Only the create path reaches here, after both fields have passed every
                        // check.
                        PostToServer(email_input.getText().toString().trim());
                    }

                }
            }
        });

        // The country lookup is started after the form is wired, so the hint link is attached
        // later, when the result arrives.
        callCountryInfo();
    }

    public void callCountryInfo() {
        // The two arrays are read as parallel lists: the name at index i pairs with the id at
        // index i.
        final String[] country_ids = getResources().getStringArray(R.array.country_ids_array);
        final String[] country_name = getResources().getStringArray(R.array.country_names_array);

        new GetCountryInfoTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int requestId, int status, String reason) {
                // On status 1, getJson holds the lookup result, and its country name drives the
                // search below.
                if (status == 1) {
                    countryInfoJson = getJson();

                    String countryId = "";

                    int i = 0;
                    // A linear search by exact name; with no match countryId stays empty, neither
                    // id test below passes, and the hint stays hidden.
                    for (i = 0; i < country_name.length; i++) {
                        if (country_name[i].equals(countryInfoJson.getCountry_name())) {
                            countryId = country_ids[i];
                            break;
                        }
                    }

                    // Only these countries get the link to the bank payout screen
                    if (countryId.equals("159") || countryId.equals("199")) {
                        hint_desc.setVisibility(View.VISIBLE);

                        hint_desc.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                startActivity(new Intent(AddPaypalEmailActivity.this, AddBankInfoActivity.class));
                                // finish drops this form, so going back from the bank screen skips
                                // it.
                                finish();
                            }
                        });
                    }

                } else {
                    try {
                        // A failed lookup is only logged; the form stays usable without the hint.
                        Log.e("Failreaseon", reason);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }.callApi();
    }

    private void getPayoutInfo() {

        new GetPayoutInfoTask(this, true) {
            @Override
            public void OnApiResult(int requestId, int status, String reason) {

                if (status == 1) {
                    if (payoutInfo != null) {
                        email_input.setText(payoutInfo.getItems().get(0).getPaymentAccountInfo());
                    }

                } else if (status == 2) {

                } else {

                    if (reason != null && !reason.equals(""))
                        PopUpMsg.DialogServerMsg(AddPaypalEmailActivity.this, getString(R.string.alert), reason);
                    else
                        PopUpMsg.DialogServerMsg(AddPaypalEmailActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi();
    }

    /**
     * Creates a new payout entry; callApi gets the same first argument as the edit call, plus the
     * trimmed email.
     */
    private void PostToServer(String account) {
        new PostPayoutInfoTask(this, true) {

            @Override
            public void OnApiResult(int requestId, int status, String reason) {

                if (status == 1) {
                    Intent returnIntent = new Intent();
                    // RESULT_OK with an empty intent only signals success to a caller that started
                    // this screen for a result; no data is returned.
                    setResult(RESULT_OK, returnIntent);
                    finish();

                } else {

                    if (reason != null && !reason.equals(""))
                        PopUpMsg.DialogServerMsg(AddPaypalEmailActivity.this, getString(R.string.alert), reason);
                    else
                        PopUpMsg.DialogServerMsg(AddPaypalEmailActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }

        }.callApi("2", account);
    }

    /**
     * Updates the entry with the given id, passed as a string built from item.getId().
     */
    private void EditToServer(String account, String id) {
        new PayoutInfoPutTask(this, true) {

            @Override
            public void OnApiResult(int requestId, int status, String reason) {

                if (status == 1) {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {

                    // A non-empty server reason is shown as is; a null or empty reason falls back
                    // to the network problem text, the same as in the create and delete callbacks.
                    if (reason != null && !reason.equals(""))
                        PopUpMsg.DialogServerMsg(AddPaypalEmailActivity.this, getString(R.string.alert), reason);
                    else
                        PopUpMsg.DialogServerMsg(AddPaypalEmailActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }

        }.callApi("2", account, id);
    }

    /**
     * Removes the entry by id; it is reached only from the Yes button in deleteDialog.
     */
    private void DeleteToServer(String id) {
        new PayoutInfoDeleteTask(this, true) {

            @Override
            public void OnApiResult(int requestId, int status, String reason) {

                if (status == 1) {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    finish();

                } else {

                    if (reason != null && !reason.equals(""))
                        PopUpMsg.DialogServerMsg(AddPaypalEmailActivity.this, getString(R.string.alert), reason);
                    else
                        PopUpMsg.DialogServerMsg(AddPaypalEmailActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }

        }.callApi(id);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse transition is applied after the back press; onOptionsItemSelected routes
        // non-delete items here, so Up gets the same animation.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The delete action is added only in edit mode, so a new entry has no delete option.
        if (isEdit) {
            getMenuInflater().inflate(R.menu.menu_review, menu);
            MenuItem item = menu.findItem(R.id.action_delete);
            Drawable icon = item.getIcon();
            // mutate gives this icon its own state, so the accent tint does not spread to other
            // uses of the same drawable.
            icon.mutate().setColorFilter(getResources().getColor(R.color.brametor_accent_color), PorterDuff.Mode.SRC_IN);
            item.setIcon(icon);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Delete opens the confirmation dialog; every other item, Up included, goes through
        // onBackPressed.
        switch (item.getItemId()) {
            case R.id.action_delete:
                deleteDialog();
                break;
            default:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a PrettyDialog confirmation: Yes sends the delete and dismisses, No only dismisses,
     * and tapping the icon does nothing.
     */
    private void deleteDialog() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(getString(R.string.confirmation))
                    .setMessage(getString(R.string.are_you_sure_delete))
                    .setIcon(
                            R.drawable.oops_small,     // icon resource
                            null,  // icon tint
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {
                                }
                            })
                    .addButton(
                            getString(R.string.yes),    // button text
                            R.color.pdlg_color_white,      // button text color
                            R.color.brametor_accent_color,    // button background color
                            new PrettyDialogCallback() {        // button OnClick listener
                                @Override
                                public void onClick() {
                                    // item is set at this point because the delete menu exists
                                    // only in edit mode; the dialog is dismissed once the call
                                    // returns.
                                    DeleteToServer("" + item.getId());
                                    // Dismiss
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getString(R.string.no),    // button text
                            R.color.pdlg_color_white,      // button text color
                            R.color.button_dismiss,    // button background color
                            new PrettyDialogCallback() {        // button OnClick listener
                                @Override
                                public void onClick() {
                                    // Dismiss
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        } catch (Exception ignored) {
            // If building or showing the dialog throws, the error is printed and no delete is
            // sent.
            ignored.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
