/*
 * Binds six views of a payout preference list screen to fields of the target activity and clears
 * them again. The constructor looks up each view by resource id inside the given source view and
 * casts it to the field's type, failing if a view is missing. unbind nulls the same six fields and
 * drops the target, so each binding object can be unbound once.
 */
package com.brametor.android.Activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.brametor.android.R;

public class PayoutPrefListActivity_ViewBinding<T extends PayoutPrefListActivity> implements Unbinder {
  protected T target;

  public PayoutPrefListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.empty_desc = Utils.findRequiredViewAsType(source, R.id.empty_desc, "field 'empty_desc'", TextView.class);
    target.menu_zelle = Utils.findRequiredViewAsType(source, R.id.menu_zelle, "field 'menu_zelle'", FloatingActionButton.class);
    target.menu_bank = Utils.findRequiredViewAsType(source, R.id.menu_bank, "field 'menu_bank'", FloatingActionButton.class);
    target.menu_paypal = Utils.findRequiredViewAsType(source, R.id.menu_paypal, "field 'menu_paypal'", FloatingActionButton.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", FloatingActionMenu.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here, so callers must unbind each
    // binding exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycler_view = null;
    target.empty_desc = null;
    target.menu_zelle = null;
    target.menu_bank = null;
    target.menu_paypal = null;
    target.menu = null;

    // Clearing the reference last marks this binding as spent for the check above.
    this.target = null;
  }
}
