/*
 * Fills one list row per PaymentInfo, showing the account info and, for PayPal, a type label. Rows
 * reuse convertView, and a private ViewHolder stored as the view's tag skips repeated view
 * lookups.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.Payment.PaymentInfo;

import java.util.ArrayList;

public class PayoutListAdapter extends ArrayAdapter<PaymentInfo> {

    private Context context;

    private ArrayList<PaymentInfo> paymentInfos;

    public PayoutListAdapter
            (Context context, ArrayList<PaymentInfo> paymentInfos) {
        super(context, R.layout.payment_row, paymentInfos);
        this.context = context;
        this.paymentInfos = paymentInfos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.v("ConvertView", String.valueOf(position));
        ViewHolder holder;

        // A row is inflated only when no recycled view is given. Its holder is attached as the tag
        // so the else branch can read it back.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Because the row is inflated without a parent, the layout params of the row's XML
            // root are not applied.
            convertView = inflater.inflate(R.layout.payment_row, null);

            holder = new ViewHolder();
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.email = (TextView) convertView.findViewById(R.id.email);
            holder.editBtn = (ImageView) convertView.findViewById(R.id.edit_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        PaymentInfo mPaymentInfo;
        int PAYMENT_ID = 0;

        mPaymentInfo = paymentInfos.get(position);
        // The method id arrives as a string, so a non-numeric value makes parseInt throw
        // NumberFormatException out of getView.
        PAYMENT_ID = Integer.parseInt(mPaymentInfo.getPaymentMethodId());
        // Only id 2 sets a label. Other ids keep the text from the layout, or from the previous
        // row this view showed.
        if (PAYMENT_ID == 2)
            holder.type.setText("Paypal");

        holder.email.setText(mPaymentInfo.getPaymentAccountInfo());


        return convertView;
    }

    /**
     * Tag object that caches the row's views between getView calls.
     */
    private class ViewHolder {
        TextView type;
        TextView email;
        ImageView editBtn;

    }
}
