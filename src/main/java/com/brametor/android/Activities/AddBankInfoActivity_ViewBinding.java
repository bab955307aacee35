/*
 * Connects the layout's views to AddBankInfoActivity's fields. The constructor looks up each view
 * by id in the given root and stores it on the target, and unbind clears those fields again.
 * ButterKnife.bind(this) in the activity reaches this class by its name.
 */
package com.brametor.android.Activities;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brametor.android.R;

public class AddBankInfoActivity_ViewBinding<T extends AddBankInfoActivity> implements Unbinder {
  /**
   * Activity whose fields are filled; it is null after unbind.
   */
  protected T target;

  public AddBankInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not the
    // expected type, and the quoted field name appears in the message. A layout missing any of
    // these views therefore fails at bind time.
    target.add_email_btn = Utils.findRequiredViewAsType(source, R.id.add_email_btn, "field 'add_email_btn'", Button.class);
    target.hint_title = Utils.findRequiredViewAsType(source, R.id.hint_title, "field 'hint_title'", TextView.class);
    target.input_layout_name = Utils.findRequiredViewAsType(source, R.id.input_layout_name, "field 'input_layout_name'", TextInputLayout.class);
    target.input_layout_account_number = Utils.findRequiredViewAsType(source, R.id.input_layout_account_number, "field 'input_layout_account_number'", TextInputLayout.class);
    target.input_layout_account_name = Utils.findRequiredViewAsType(source, R.id.input_layout_account_name, "field 'input_layout_account_name'", TextInputLayout.class);
    target.input_layout_account_ifsc = Utils.findRequiredViewAsType(source, R.id.input_layout_account_ifsc, "field 'input_layout_account_ifsc'", TextInputLayout.class);
    target.input_name = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'input_name'", EditText.class);
    target.input_account_number = Utils.findRequiredViewAsType(source, R.id.input_account_number, "field 'input_account_number'", EditText.class);
    target.input_account_name = Utils.findRequiredViewAsType(source, R.id.input_account_name, "field 'input_account_name'", EditText.class);
    target.input_account_ifsc = Utils.findRequiredViewAsType(source, R.id.input_account_ifsc, "field 'input_account_ifsc'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing quietly, because target is cleared at the end of
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.add_email_btn = null;
    target.hint_title = null;
    target.input_layout_name = null;
    target.input_layout_account_number = null;
    target.input_layout_account_name = null;
    target.input_layout_account_ifsc = null;
    target.input_name = null;
    target.input_account_number = null;
    target.input_account_name = null;
    target.input_account_ifsc = null;

    this.target = null;
  }
}
