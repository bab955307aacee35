/*
 * Connects the seven view fields of AfterRequestActivity to views found by id in a source view,
 * and clears them again on unbind.
 */
package com.brametor.android.Activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brametor.android.R;

public class AfterRequestActivity_ViewBinding<T extends AfterRequestActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup requires the id to exist with the given type; ButterKnife throws with the quoted
   * field name when a view is missing or of another type.
   */
  public AfterRequestActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.close_btn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'close_btn'", ImageView.class);
    target.faq = Utils.findRequiredViewAsType(source, R.id.faq, "field 'faq'", WebView.class);
    target.request_id = Utils.findRequiredViewAsType(source, R.id.request_id, "field 'request_id'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.request_detail_btn = Utils.findRequiredViewAsType(source, R.id.request_detail_btn, "field 'request_detail_btn'", Button.class);
    target.close_detail_btn = Utils.findRequiredViewAsType(source, R.id.close_detail_btn, "field 'close_detail_btn'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.close_btn = null;
    target.faq = null;
    target.request_id = null;
    target.date = null;
    target.category = null;
    target.request_detail_btn = null;
    target.close_detail_btn = null;

    this.target = null;
  }
}
