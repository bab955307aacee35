/*
 * Lets the user add, update or delete a payout entry made of an email and a phone number, which
 * the server stores as one "email,phone" string. onCreate binds the views through ButterKnife,
 * adds live validators and, when a ZELLE_INFO item is passed, switches to edit mode and splits its
 * stored text back into the two fields. submitForm checks both fields, then posts a new entry or
 * puts an update by the item's id. The delete menu item appears only in edit mode and deletes by
 * id after a confirmation dialog. Each server task finishes the screen with RESULT_OK on success,
 * or else shows the server's message, or a network-problem text when that message is empty.
 */
package com.brametor.android.Activities;

import android.app.Activity;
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
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.paymenthistory._Item;
import com.brametor.android.task.PayoutInfoDeleteTask;
import com.brametor.android.task.PayoutInfoPutTask;
import com.brametor.android.task.PostPayoutInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class AddZelleInfoActivity extends AppCompatActivity implements ConstantUtil {
    /**
     * The entry being edited; it is set only in edit mode and supplies the id for update and
     * delete.
     */
    _Item item;
    Button add_zelle_btn;
    TextView hint_zelle_title;
    TextInputLayout input_layout_email, input_layout_phone_number;
    EditText input_email, input_phone_number;
    /**
     * Decides both which server call submitForm makes and whether the delete menu gets built.
     */
    private boolean isEdit = false;
    MyApplication globV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zelle_info);
        try {
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();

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
        getSupportActionBar().setTitle(getString(R.string.payout_preferences));
        // The cast requires the app's Application class to be MyApplication, or it throws
        // ClassCastException.
        globV = (MyApplication) getApplicationContext();
        // Binding has to come before the next lines: the view fields stay null until it runs, and
        // adding the watchers would throw.
        ButterKnife.bind(this);
        // The watchers recheck a field after every edit, so its error clears as soon as it holds
        // non-blank text.
        this.input_email.addTextChangedListener(new MyTextWatcher(this.input_email));
        this.input_phone_number.addTextChangedListener(new MyTextWatcher(this.input_phone_number));

        add_zelle_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                submitForm();
            }
        });

        if(getIntent().hasExtra("ZELLE_INFO")){
            isEdit = true;
            item = getIntent().getParcelableExtra("ZELLE_INFO");
            // stored as "email,phone"
            String[] paypal_value = item.getPaymentAccountInfo().split(",");
            input_email.setText(paypal_value[0]);
            input_phone_number.setText(paypal_value[1]);
        }
    }

    /**
     * Creates a new entry; an error value of 1 is handled as success, and the result intent
     * carries no data, so the caller only learns that something changed.
     */
    private void sendToServer(String payout_info) {
        new PostPayoutInfoTask(this, true){
            @Override
            public void OnApiResult(int taskId, int error, String msg) {
                if (error == 1) {
                    Intent i = new Intent();
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }else{
                    if (msg != null && !msg.equals("")) {
                        PopUpMsg.DialogServerMsg(AddZelleInfoActivity.this, getString(R.string.alert), msg);
                    } else {
                        PopUpMsg.DialogServerMsg(AddZelleInfoActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi("4", payout_info);
    }
    /**
     * Handles the result the same way as sendToServer, but updates the existing entry chosen by
     * id.
     */
    private void  EditToServer(String payout_info, String id){
        new PayoutInfoPutTask(this, true){
            @Override
            public void OnApiResult(int taskId, int error, String msg) {
                if (error == 1) {
                    Intent i = new Intent();
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }else{
                    if (msg != null && !msg.equals("")) {
                        PopUpMsg.DialogServerMsg(AddZelleInfoActivity.this, getString(R.string.alert), msg);
                    } else {
                        PopUpMsg.DialogServerMsg(AddZelleInfoActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi("4", payout_info, id);
    }

    /**
     * The email is checked first and a failure returns before the phone is checked, so only one
     * error shows at a time. The two values are joined with a comma, the same form that edit mode
     * splits on load.
     */
    private void submitForm() {
        if (!validateEmail()) {
            return;
        }
        if (!validatePhone()) {
            return;
        }
        String payout_info = this.input_email.getText().toString();
        payout_info += ","+this.input_phone_number.getText().toString();
        if(isEdit) {
            EditToServer(payout_info, "" + item.getId());
        }
        else {
            sendToServer(payout_info);
        }
    }

    /**
     * Only checks that the trimmed text is not empty; on failure it sets the layout's error and
     * moves focus to the field, and on success it turns the error display off.
     */
    private boolean validateEmail() {
        if (this.input_email.getText().toString().trim().isEmpty()) {
            this.input_layout_email.setError(getString(R.string.this_field_cannot_empty));
            requestFocus(this.input_email);
            return false;
        }
        this.input_layout_email.setErrorEnabled(false);
        return true;
    }

    /**
     * Same rule as validateEmail, applied to the phone field and its layout.
     */
    private boolean validatePhone() {
        if (this.input_phone_number.getText().toString().trim().isEmpty()) {
            this.input_layout_phone_number.setError(getString(R.string.this_field_cannot_empty));
            requestFocus(this.input_phone_number);
            return false;
        }
        this.input_layout_phone_number.setErrorEnabled(false);
        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * One class serves both fields: it picks the validator by the id of the watched view, and any
     * other id does nothing.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void afterTextChanged(Editable editable) {
            switch (this.view.getId()) {
                case R.id.input_email:
                    validateEmail();
                    return;
                case R.id.input_phone_number:
                    validatePhone();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The menu is built only in edit mode, so a new entry offers no delete. mutate gives this icon
     * its own drawable state, so the tint does not reach other uses of the same resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(isEdit) {
            getMenuInflater().inflate(R.menu.menu_review, menu);
            final MenuItem item = menu.findItem(R.id.action_delete);
            Drawable icon = item.getIcon();
            icon.mutate().setColorFilter(
                    getResources().getColor(R.color.brametor_accent_color),
                    PorterDuff.Mode.SRC_IN);
            item.setIcon(icon);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any item other than delete, the home/up arrow included, goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() != R.id.action_delete)
            onBackPressed();
        else{
            deleteDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The delete request goes out only when the user taps yes; any exception while building the
     * dialog is logged and no dialog appears.
     */
    private void deleteDialog() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(getString(R.string.confirmation))
                    .setMessage(getString(R.string.are_you_sure_delete))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(
                            getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // item is set here because the delete menu, and so this
                                    // dialog, exists only in edit mode.
                                    DeleteToServer(""+item.getId());
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            getString(R.string.no),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            })
                    .show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On success it closes the screen with RESULT_OK, like add and update, so the caller reloads
     * in the same way.
     */
    private void DeleteToServer(String id) {
        new PayoutInfoDeleteTask(this, true){
            @Override
            public void OnApiResult(int taskId, int error, String msg) {
                if (error == 1) {
                    Intent i = new Intent();
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }else{
                    if (msg != null && !msg.equals("")) {
                        PopUpMsg.DialogServerMsg(AddZelleInfoActivity.this, getString(R.string.alert), msg);
                    } else {
                        PopUpMsg.DialogServerMsg(AddZelleInfoActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(id);
    }

    /**
     * Requests a garbage collection; both calls are only hints that the VM may ignore.
     */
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

    /**
     * The reverse animation is set after the close begins, so it applies to this exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
