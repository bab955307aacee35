/*
 * ButterKnife binding whose constructor finds the list and empty-state views in source by id and
 * writes them into the activity's package-visible fields. findRequiredViewAsType throws if a view
 * is missing or has the wrong type. unbind clears the fields again and can run only once.
 */
package com.brametor.android.Activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brametor.android.R;

public class ViewPetActivitiesActivity_ViewBinding<T extends ViewPetActivitiesActivity> implements Unbinder {
  protected T target;

  public ViewPetActivitiesActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.payment_history_recyclerview = Utils.findRequiredViewAsType(source, R.id.payment_history_recyclerview, "field 'payment_history_recyclerview'", RecyclerView.class);
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.payment_history_recyclerview = null;
    target.empty_text = null;

    this.target = null;
  }
}
