/*
 * Binds the views of the booking confirmation screen to fields of a BookingConfirmationActivity
 * and releases them again, following ButterKnife's Unbinder contract. The constructor looks up
 * each view by id inside the given root view and stores it on the target. unbind later sets the
 * same fields to null and drops the target. Both methods must name the same fields: a view added
 * to only one of them is either never set or still referenced after unbinding. Calls go
 * constructor first, then unbind at most once.
 */
package com.brametor.android.Activities;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;
import com.brametor.android.views.EmojiTextView;

/**
 * The type parameter lets the same binding fill subclasses of BookingConfirmationActivity, whose
 * inherited fields are set the same way.
 */
public class BookingConfirmationActivity_ViewBinding<T extends BookingConfirmationActivity> implements Unbinder {
    /**
     * Held only between construction and unbind and null afterwards, which is how unbind detects a
     * repeated call.
     */
    protected T target;

    /**
     * source is the root view searched for every id; target must not be null, since each line
     * below writes into it.
     */
    public BookingConfirmationActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has a different
        // class, so a layout change that drops or retypes one of these views fails here at bind
        // time; the quoted text only labels the field in that error message.
        target.book_title = Utils.findRequiredViewAsType(source, R.id.book_title, "field 'book_title'", EmojiTextView.class);
        target.profile_avatar = Utils.findRequiredViewAsType(source, R.id.profile_avatar, "field 'profile_avatar'", SimpleDraweeView.class);
        target.business_name_txt = Utils.findRequiredViewAsType(source, R.id.business_name_txt, "field 'business_name_txt'", EmojiTextView.class);
        target.profile_username = Utils.findRequiredViewAsType(source, R.id.profile_username, "field 'profile_username'", EmojiTextView.class);
        target.business_rating = Utils.findRequiredViewAsType(source, R.id.business_rating, "field 'business_rating'", RatingBar.class);
        target.pet_avatar = Utils.findRequiredViewAsType(source, R.id.pet_avatar, "field 'pet_avatar'", SimpleDraweeView.class);
        target.pet_name = Utils.findRequiredViewAsType(source, R.id.pet_name, "field 'pet_name'", EmojiTextView.class);
        target.pet_type = Utils.findRequiredViewAsType(source, R.id.pet_type, "field 'pet_type'", EmojiTextView.class);
        target.days_txt = Utils.findRequiredViewAsType(source, R.id.days_txt, "field 'days_txt'", TextView.class);
        target.date_txt = Utils.findRequiredViewAsType(source, R.id.date_txt, "field 'date_txt'", TextView.class);
        target.location_txt = Utils.findRequiredViewAsType(source, R.id.location_txt, "field 'location_txt'", TextView.class);
        target.price_list = Utils.findRequiredViewAsType(source, R.id.price_list, "field 'price_list'", RecyclerView.class);
        target.price_total = Utils.findRequiredViewAsType(source, R.id.price_total, "field 'price_total'", TextView.class);
        target.tnc_txt = Utils.findRequiredViewAsType(source, R.id.tnc_txt, "field 'tnc_txt'", TextView.class);
        target.read_tnc = Utils.findRequiredViewAsType(source, R.id.read_tnc, "field 'read_tnc'", CheckBox.class);
        target.guarantee_txt = Utils.findRequiredViewAsType(source, R.id.guarantee_txt, "field 'guarantee_txt'", TextView.class);
        target.btn_jompay = Utils.findRequiredViewAsType(source, R.id.btn_jompay, "field 'btn_jompay'", Button.class);
        target.btn_bank_deposit = Utils.findRequiredViewAsType(source, R.id.btn_bank_deposit, "field 'btn_bank_deposit'", Button.class);
        target.btn_paypal = Utils.findRequiredViewAsType(source, R.id.btn_paypal, "field 'btn_paypal'", Button.class);
        target.payment_history = Utils.findRequiredViewAsType(source, R.id.payment_history, "field 'payment_history'", Button.class);
        target.ref_id_region = Utils.findRequiredViewAsType(source, R.id.ref_id_region, "field 'ref_id_region'", CardView.class);
        target.tnc_and_btn_region = Utils.findRequiredViewAsType(source, R.id.tnc_and_btn_region, "field 'tnc_and_btn_region'", LinearLayout.class);
        target.payment_ref_id = Utils.findRequiredViewAsType(source, R.id.payment_ref_id, "field 'payment_ref_id'", TextView.class);
        target.status_payment = Utils.findRequiredViewAsType(source, R.id.status_payment, "field 'status_payment'", TextView.class);
        target.contact_detail = Utils.findRequiredViewAsType(source, R.id.contact_detail, "field 'contact_detail'", TextView.class);
        target.layout_contact_detail = Utils.findRequiredViewAsType(source, R.id.layout_contact_detail, "field 'layout_contact_detail'", LinearLayout.class);
        target.job_id = Utils.findRequiredViewAsType(source, R.id.job_id, "field 'job_id'", TextView.class);

        //VOUCHER
        target.edit_referral = Utils.findRequiredViewAsType(source, R.id.edit_referral, "field 'edit_referral'", EditText.class);
        target.pay_btn = Utils.findRequiredViewAsType(source, R.id.pay_btn, "field 'pay_btn'", Button.class);

        target.faq = Utils.findRequiredViewAsType(source, R.id.faq, "field 'faq'", WebView.class);
        target.voucher = Utils.findRequiredViewAsType(source, R.id.voucher, "field 'voucher'", TextView.class);
        // The layout id is show_voucher while the field is showVoucher; the label string follows
        // the field name, so a rename on either side means checking both the id and this line.
        target.showVoucher = Utils.findRequiredViewAsType(source, R.id.show_voucher, "field 'showVoucher'", LinearLayout.class);


        // These three are separate views from job_id, status_payment and payment_ref_id above,
        // each bound to its own id, so a change to one set does not affect the other.
        target.job_reference_number = Utils.findRequiredViewAsType(source, R.id.job_reference_number, "field 'job_reference_number'", TextView.class);
        target.payment_status = Utils.findRequiredViewAsType(source, R.id.payment_status, "field 'payment_status'", TextView.class);
        target.payment_reference_id = Utils.findRequiredViewAsType(source, R.id.payment_reference_id, "field 'payment_reference_id'", TextView.class);

        target.cancellation_policies = Utils.findRequiredViewAsType(source,R.id.cancellation_policies, "field 'cancellation_policies'", TextView.class);
    }

    /**
     * Clears every field the constructor set, so the activity no longer holds these views once
     * unbinding is done.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // A second call, made after target was cleared below, ends here with an
        // IllegalStateException instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.book_title = null;
        target.profile_avatar = null;
        target.business_name_txt = null;
        target.profile_username = null;
        target.business_rating = null;
        target.pet_avatar = null;
        target.pet_name = null;
        target.pet_type = null;
        target.days_txt = null;
        target.date_txt = null;
        target.location_txt = null;
        target.price_list = null;
        target.price_total = null;
        target.tnc_txt = null;
        target.read_tnc = null;
        target.guarantee_txt = null;
        target.btn_jompay = null;
        target.btn_bank_deposit = null;
        target.btn_paypal = null;
        target.payment_history = null;
        target.ref_id_region = null;
        target.tnc_and_btn_region = null;
        target.payment_ref_id = null;
        target.status_payment = null;
        target.contact_detail = null;
        target.layout_contact_detail = null;
        target.job_id = null;

        target.edit_referral = null;
        target.pay_btn = null;
        target.faq = null;
        target.voucher = null;
        target.showVoucher = null;

        target.job_reference_number = null;
        target.payment_status = null;
        target.payment_reference_id = null;

        target.cancellation_policies = null;
        // Cleared last, after all fields, which marks this binding as used up for the check above.
        this.target = null;
    }
}
