/*
 * Connects FillAddressActivity's views to its fields through ButterKnife. The constructor finds
 * each required view in source by id, checks its type and assigns it to the matching field of the
 * target. unbind later sets those fields and the stored target to null.
 */
package com.brametor.android.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brametor.android.R;

public class FillAddressActivity_ViewBinding<T extends FillAddressActivity> implements Unbinder {
   protected T target;

   /**
    * Each lookup fails if the id is not found or the view has another type, and the quoted field
    * name is used in that failure's message.
    */
   public FillAddressActivity_ViewBinding(T target, View source) {
      this.target = target;

      target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", Button.class);
      target.address1 = Utils.findRequiredViewAsType(source, R.id.address1, "field 'address1'", EditText.class);
      target.address2 = Utils.findRequiredViewAsType(source, R.id.address2, "field 'address2'", EditText.class);
      target.address3 = Utils.findRequiredViewAsType(source, R.id.address3, "field 'address3'", EditText.class);
      target.address4 = Utils.findRequiredViewAsType(source, R.id.address4, "field 'address4'", EditText.class);
      target.address5 = Utils.findRequiredViewAsType(source, R.id.address5, "field 'address5'", EditText.class);
      target.address6 = Utils.findRequiredViewAsType(source, R.id.address6, "field 'address6'", EditText.class);
      target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", LinearLayout.class);
   }

   @Override
   public void unbind() {
      T target = this.target;
      // A second unbind call throws, because the first one ends by clearing target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");


      target.next = null;
      target.address1 = null;
      target.address2 = null;
      target.address3 = null;
      target.address4 = null;
      target.address5 = null;
      target.address6 = null;
      target.tips = null;

      this.target = null;
   }
}
