/*
 * Fills AddZelleInfoActivity's view fields by finding each one by id under the given root view and
 * requiring it to be there with the stated type. unbind sets those fields back to null and may run
 * only once per binding.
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

public class AddZelleInfoActivity_ViewBinding<T extends AddZelleInfoActivity> implements Unbinder {
    protected T target;


    public AddZelleInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted description names the field in the error raised when a view is missing or has
        // another type.
        target.add_zelle_btn = Utils.findRequiredViewAsType(source, R.id.add_zelle_btn, "field 'add_zelle_btn'", Button.class);
        target.hint_zelle_title = Utils.findRequiredViewAsType(source, R.id.hint_zelle_title, "field 'hint_zelle_title'", TextView.class);
        target.input_layout_email = Utils.findRequiredViewAsType(source, R.id.input_layout_email, "field 'input_layout_email'", TextInputLayout.class);
        target.input_layout_phone_number = Utils.findRequiredViewAsType(source, R.id.input_layout_phone_number, "field 'input_layout_phone_number'", TextInputLayout.class);
        target.input_email = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'input_email'", EditText.class);
        target.input_phone_number = Utils.findRequiredViewAsType(source, R.id.input_phone_number, "field 'input_phone_number'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Because target is set to null at the end, a second unbind call fails here instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.add_zelle_btn = null;
        target.hint_zelle_title = null;
        target.input_layout_email = null;
        target.input_layout_phone_number = null;
        target.input_email = null;
        target.input_phone_number = null;

        this.target = null;
    }
}
