/*
 * Shows a payout form for bank details (name, account number, account name and an optional ifsc
 * value) and sends them to the server as one comma-joined string. onCreate binds the views and
 * attaches live validators. It then fills the fields from a record passed in the intent by
 * splitting that string, and decides whether the ifsc field shows from the preferred currency and
 * the SIM country codes. Submitting validates the three required fields in order, joins them, and
 * either posts a new record or puts an edit by the record's id; the delete dialog removes the
 * record by id. Each server task returns RESULT_OK and closes on status 1, and otherwise shows an
 * alert.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.paymenthistory._Item;
import com.brametor.android.task.GetPayoutInfoTask;
import com.brametor.android.task.PayoutInfoDeleteTask;
import com.brametor.android.task.PayoutInfoPutTask;
import com.brametor.android.task.PostPayoutInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.HideKeyBoard;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class AddBankInfoActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Inputs whose text is joined, in this order, into the comma-separated account string; each
     * one has a matching TextInputLayout that shows its validation error.
     */
    EditText input_name, input_account_number, input_account_name, input_account_ifsc;
    TextInputLayout input_layout_name, input_layout_account_number, input_layout_account_name,
            input_layout_account_ifsc;

    TextView hint_title;
    Button add_email_btn;
    MyApplication globV;
    /**
     * Record received as the BANK_INFO extra. Its id is used by both edit and delete, so those
     * paths need that extra to have been supplied.
     */
    _Item item;
    /**
     * Set from the EDIT_PAYOUT_PREFERENCE extra; it chooses put over post in submitForm and
     * decides whether the options menu is inflated.
     */
    private boolean isEdit = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_info);

        try{
            //To set screen orientation portrait
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);          }
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
        // Set status bar to white on SDK 23 and above
        Window window = getWindow();
        View decor = getWindow().getDecorView();
            // The light-status-bar flag needs API 23 and makes the status bar icons dark, so they
            // stay visible on the white bar color set next.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.payout_preferences));

        globV = (MyApplication) getApplicationContext();

        // View binding
        ButterKnife.bind(this);

        // Live validation is wired to the three required inputs only; the ifsc input has no
        // watcher.
        input_name.addTextChangedListener(new

                                                  AddBankInfoActivity.MyTextWatcher(input_name));
        input_account_number.addTextChangedListener(new AddBankInfoActivity.MyTextWatcher(input_account_number));
        input_account_name.addTextChangedListener(new AddBankInfoActivity.MyTextWatcher(input_account_name));


        // OnSingleClickListener routes the tap through onSingleClick, and submitForm does the
        // validation and the network call.
        add_email_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                submitForm();
            }
        });

        // In edit mode the submit button is hidden and the three required inputs are made
        // non-focusable and disabled, so the values can be seen but not typed into.
        if (getIntent().hasExtra("EDIT_PAYOUT_PREFERENCE")) {
            isEdit = getIntent().getBooleanExtra("EDIT_PAYOUT_PREFERENCE", false);
            if (isEdit) {
                add_email_btn.setVisibility(View.GONE);

                input_name.setFocusable(false);
                input_name.setFocusableInTouchMode(false);
                input_name.setEnabled(false);

                input_account_number.setFocusable(false);
                input_account_number.setFocusableInTouchMode(false);
                input_account_number.setEnabled(false);

                input_account_name.setFocusable(false);
                input_account_name.setFocusableInTouchMode(false);
                input_account_name.setEnabled(false);

                HideKeyBoard.hideKeyboard(AddBankInfoActivity.this);
            }
        }

        // The account string is split on commas back into the parts that submitForm joined. For
        // "BankA,12345,Ann,X1", parts 0 to 2 fill the three inputs and part 3 fills the ifsc
        // input. For "BankA,12345,Ann" the length is 3, so the ifsc input is hidden.
        if (getIntent().hasExtra("BANK_INFO")) {
            item = (_Item) getIntent().getParcelableExtra("BANK_INFO");
            String[] arrSplit = item.getPaymentAccountInfo().split(",");
            input_name.setText(arrSplit[0]);
            input_account_number.setText(arrSplit[1]);
            input_account_name.setText(arrSplit[2]);
            try {
                // Only the ifsc EditText's visibility is set here; the visibility of its wrapping
                // layout is decided by the SIM check below, which runs afterwards.
                if(arrSplit.length >= 4) {
                    if (arrSplit[3]!= null && !arrSplit[3].equals("")) {
                        input_account_ifsc.setVisibility(View.VISIBLE);
                        input_account_ifsc.setText(arrSplit[3]);
                    }else {
                        input_account_ifsc.setVisibility(View.GONE);
                    }
                }else {
                    input_account_ifsc.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The preferred currency comes from the local database first and falls back to the
        // app-wide value when the database returns an empty string.
        try {
            DbUtils dbUtils = new DbUtils();
            String prefCountry = "";
            if (!dbUtils.getPreferredCurrency().equals("")) {
                prefCountry = dbUtils.getPreferredCurrency();
            } else {
                prefCountry = globV.getPreferredCurrency();
            }
            // The ifsc layout shows only when the preferred currency equals "106" and either SIM
            // slot 1 or slot 2 reports the country id "106". Any exception in these lookups is
            // caught and leaves the layout as inflated.
            if (SimCardUtil.getMobileCountryIDSIM1(AddBankInfoActivity.this).equals("106") && prefCountry.equals("106")) {
                input_layout_account_ifsc.setVisibility(View.VISIBLE);
            } else if (SimCardUtil.getMobileCountryIDSIM2(AddBankInfoActivity.this).equals("106") && prefCountry.equals("106")) {
                input_layout_account_ifsc.setVisibility(View.VISIBLE);
            } else {
                input_layout_account_ifsc.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void getPayoutInfo() {
        GetPayoutInfoTask getPayoutInfoTask = new GetPayoutInfoTask(AddBankInfoActivity.this, true) {
            @Override
            public void OnApiResult(int requestId, int statusCode, String errorMsg) {
                if (statusCode == 1) {

                    if (payoutInfo != null) {
                        String[] arrSplit = payoutInfo.getItems().get(0).getPaymentAccountInfo().split(",");
                        input_name.setText(arrSplit[0]);
                        input_account_number.setText(arrSplit[1]);
                        input_account_name.setText(arrSplit[2]);
                    }
                } else if (statusCode == 2) {
                } else {
                    if (errorMsg != null && !errorMsg.equals("")) {
                        PopUpMsg.DialogServerMsg(AddBankInfoActivity.this, getString(R.string.alert), errorMsg);
                    } else {
                        PopUpMsg.DialogServerMsg(AddBankInfoActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        };
        getPayoutInfoTask.callApi();
    }

    /**
     * Posts a new payout record with the fixed first argument "3" and the joined account string.
     * On status 1 the activity returns RESULT_OK to its caller and closes. On any other status it
     * stays open and shows the server's message, or a generic network message when none came back.
     */
    private void sendToServer(String accountInfo) {

        PostPayoutInfoTask postPayoutInfoTask = new PostPayoutInfoTask(AddBankInfoActivity.this, true) {
            @Override
            public void OnApiResult(int requestId, int statusCode, String errorMsg) {

                if (statusCode == 1) {

                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    finish();

                } else {
                    if (errorMsg != null && !errorMsg.equals("")) {
                        PopUpMsg.DialogServerMsg(AddBankInfoActivity.this, getString(R.string.alert), errorMsg);
                    } else {
                        PopUpMsg.DialogServerMsg(AddBankInfoActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }

            }
        };
        postPayoutInfoTask.callApi("3", accountInfo);
    }

    /**
     * Same result handling as sendToServer, but it updates the existing record whose id is passed
     * as a string.
     */
    private void EditToServer(String accountInfo, String payoutId) {

        PayoutInfoPutTask payoutInfoPutTask = new PayoutInfoPutTask(AddBankInfoActivity.this, true) {
            @Override
            public void OnApiResult(int requestId, int statusCode, String errorMsg) {

                if (statusCode == 1) {

                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    finish();

                } else {
                    if (errorMsg != null && !errorMsg.equals("")) {
                        PopUpMsg.DialogServerMsg(AddBankInfoActivity.this, getString(R.string.alert), errorMsg);
                    } else {
                        PopUpMsg.DialogServerMsg(AddBankInfoActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }

            }
        };
        payoutInfoPutTask.callApi("3", accountInfo, payoutId);
    }

    /**
     * Removes the record by id. On success it returns RESULT_OK and closes; otherwise it shows the
     * alert and keeps the screen open.
     */
    private void DeleteToServer(String payoutId) {

        PayoutInfoDeleteTask payoutInfoDeleteTask = new PayoutInfoDeleteTask(AddBankInfoActivity.this, true) {
            @Override
            public void OnApiResult(int requestId, int statusCode, String errorMsg) {

                if (statusCode == 1) {

                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    finish();

                } else {
                    if (errorMsg != null && !errorMsg.equals("")) {
                        PopUpMsg.DialogServerMsg(AddBankInfoActivity.this, getString(R.string.alert), errorMsg);
                    } else {
                        PopUpMsg.DialogServerMsg(AddBankInfoActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }

            }
        };
        payoutInfoDeleteTask.callApi(payoutId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with the reverse pair; this follows
        // super.onBackPressed, which starts the finish.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only in edit mode. The icon is mutated before tinting so the color
        // filter doesn't reach other users of the same drawable, and the item is then set
        // invisible.
        if (isEdit) {
            getMenuInflater().inflate(R.menu.menu_review, menu);
            MenuItem deleteItem = menu.findItem(R.id.action_delete);
            Drawable newIcon = deleteItem.getIcon();
            newIcon.mutate().setColorFilter(getResources().getColor(R.color.brametor_accent_color), PorterDuff.Mode.SRC_IN);
            deleteItem.setIcon(newIcon);
            deleteItem.setVisible(false);

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than delete, including the action bar's up arrow, is treated as back
        // navigation.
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
     * Asks for confirmation before deleting. Yes sends the delete for item's id and dismisses the
     * dialog; No only dismisses; tapping the icon does nothing. An exception while building the
     * dialog is logged and no dialog appears.
     */
    private void deleteDialog() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle(getString(R.string.confirmation))
                    .setMessage(getString(R.string.are_you_sure_delete))
                    .setIcon(
                            R.drawable.oops_small, null, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            }
                    )
                    .addButton(
                            getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    DeleteToServer("" + item.getId());
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getString(R.string.no),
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


    @Override
    protected void onStop() {
        super.onStop();

        // Requests a garbage collection each time the screen leaves the foreground; the runtime
        // treats this only as a hint.
        System.gc();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Runtime.getRuntime().gc();
    }


    /*
        Validate form submission
     */
    private void submitForm() {

        // Validators run in screen order and the first failure returns, so only one field shows an
        // error and takes focus per tap.
        if (!validateBankName()) {
            return;
        }

        if (!validateNumber()) {
            return;
        }

        if (!validateName()) {
            return;
        }

        // Fields are joined with commas, and the ifsc part is appended only when its trimmed text
        // is non-empty. The string therefore has three or four parts, matching the split in
        // onCreate. The untrimmed text of each field is what gets sent.
        String accountInfo = "";
        if (!input_account_ifsc.getText().toString().trim().equals("")) {
            accountInfo = input_name.getText().toString() + ","
                    + input_account_number.getText().toString() + ","
                    + input_account_name.getText().toString() + "," + input_account_ifsc.getText().toString();
        } else {
            accountInfo = input_name.getText().toString() + ","
                    + input_account_number.getText().toString() + ","
                    + input_account_name.getText().toString();

        }
        // Edit mode updates the record received as BANK_INFO by its id; otherwise a new record is
        // posted.
        if (isEdit) {
            EditToServer(accountInfo, "" + item.getId());
        } else {
            sendToServer(accountInfo);
        }

    }

    /**
     * When the trimmed text is empty (so all-space input fails), the validator sets the layout's
     * error and moves focus to the field; otherwise it clears the error. It returns whether the
     * field passed.
     */
    private boolean validateBankName() {
        if (input_name.getText().toString().trim().isEmpty()) {
            input_layout_name.setError(getString(R.string.this_field_cannot_empty));
            requestFocus(input_name);
            return false;
        } else {
            input_layout_name.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same rule as validateBankName, applied to the account number field.
     */
    private boolean validateNumber() {
        if (input_account_number.getText().toString().trim().isEmpty()) {
            input_layout_account_number.setError(getString(R.string.this_field_cannot_empty));
            requestFocus(input_account_number);
            return false;
        } else {
            input_layout_account_number.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same rule, applied to the account name field.
     */
    private boolean validateName() {
        if (input_account_name.getText().toString().trim().isEmpty()) {
            input_layout_account_name.setError(getString(R.string.this_field_cannot_empty));
            requestFocus(input_account_name);
            return false;
        } else {
            input_layout_account_name.setErrorEnabled(false);
        }

        return true;
    }


    /**
     * Forces the soft keyboard visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /*
        Text watcher for form
     */
    private class MyTextWatcher implements TextWatcher {

        /**
         * Input this watcher is attached to; its id picks which validator runs.
         */
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Runs after every edit, so an error appears as soon as a field is emptied and clears once
         * text is entered. Ids not listed here do nothing.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.input_name:
                    validateBankName();
                    break;
                case R.id.input_account_number:
                    validateNumber();
                    break;
                case R.id.input_account_name:
                    validateName();
                    break;
               }

        }
    }



}
