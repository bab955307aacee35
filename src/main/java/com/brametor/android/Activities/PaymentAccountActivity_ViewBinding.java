/*
 * Looks up PaymentAccountActivity's two row LinearLayouts in the given root view and assigns them
 * to the target's fields, then nulls them on unbind. findRequiredViewAsType throws if an id is
 * missing or the view is not a LinearLayout, and names the field in the message.
 */
package com.brametor.android.Activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brametor.android.R;

public class PaymentAccountActivity_ViewBinding<T extends PaymentAccountActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PaymentAccountActivity_ViewBinding(T target, View view) {
    this.target = target;

    target.earning_history_region = Utils.findRequiredViewAsType(view, R.id.earning_history_region, "field 'earning_history_region'", LinearLayout.class);
    target.earning_preference_region = Utils.findRequiredViewAsType(view, R.id.earning_preference_region, "field 'earning_preference_region'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.earning_history_region = null;
    target.earning_preference_region = null;

    this.target = null;
  }
}
