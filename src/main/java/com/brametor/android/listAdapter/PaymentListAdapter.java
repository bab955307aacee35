/*
 * RecyclerView adapter for payment history Items. Each card shows amount with a currency prefix,
 * service name, payment date, reference id and a status label, and the username view is hidden.
 * Tapping a card stores the request id in MyApplication's static requestID and opens
 * RequestInfoActivity2 with the request status as an extra.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.Activities.RequestInfoActivity2;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.paymenthistory.Item;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;

import java.util.List;

public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.ViewHolder> implements ConstantUtil {
    private List<Item> itemList;
    private Context context;
    private MyApplication globV;

    public PaymentListAdapter(Context context, List<Item> itemList) {
        this.context = context;
        this.itemList = itemList;
        globV = (MyApplication) context.getApplicationContext();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_row_layout, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Item item = itemList.get(position);
        // The amount is shown after the currency text returned by CurrencyUtil for the payment
        // currency, separated by a space.
        holder.price.setText(CurrencyUtil.getCurrencyPlusId(context, item.getPaymentInfo().getPaymentCurrency()) + " " +
                item.getPaymentInfo().getPaymentAmount());
        holder.desc.setText(item.getRequestInfo().getServiceName());
        // The payment time is converted and formatted as abbreviated month name, day and year.
        holder.date.setText(DateUtils.convertToNormalTimezone2(item.getPaymentInfo().getPaymentCreatedTime(), "LLL d, yyyy"));
        holder.service_type.setText(item.getRequestInfo().getServiceName());
        // The username field is hidden for every payment row.
        holder.username.setVisibility(View.GONE);
        holder.ref_id.setText(context.getString(R.string.job_reference_id) + ": " + item.getPaymentInfo().getPaymentReference());
        String stat;
        // Status arrives as a string code: "1" success, "2" failed, "3" refunded. "0" and any
        // unknown code both show pending.
        switch (item.getPaymentInfo().getPaymentStatus()) {
            case "0"://PENDING
                stat = context.getString(R.string.pending);
                break;
            case "1":
                stat = context.getString(R.string.payment_status_success);
                break;
            case "2":
                stat = context.getString(R.string.payment_status_failed);
                break;
            case "3":
                stat = context.getString(R.string.payment_status_refunded);
                break;
            default:
                stat = context.getString(R.string.pending);
                break;
        }
        holder.status.setText(stat);
        // The listener sits on card_layout, not on the item view. The request id is passed through
        // shared static state rather than the intent, so it must be set before the activity is
        // started.
        holder.card_layout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MyApplication.requestID = String.valueOf(item.getRequestInfo().getId());
                Intent intent = new Intent(context, RequestInfoActivity2.class);
                intent.putExtra("REQUEST_STATUS", item.getRequestInfo().getStatus());
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return this.itemList.size();
    }


    /**
     * Inner (non-static) holder that caches the card's views. Its own onClick is attached to the
     * item view but does nothing, so taps are handled only by the card_layout listener set in
     * onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView price,desc,username,date,service_type,status,ref_id;
        private LinearLayout card_layout;


        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            price = (TextView) itemView.findViewById(R.id.price);
            desc = (TextView) itemView.findViewById(R.id.desc);
            username = (TextView) itemView.findViewById(R.id.username);
            date = (TextView) itemView.findViewById(R.id.date);
            service_type = (TextView) itemView.findViewById(R.id.service_type);
            status = (TextView) itemView.findViewById(R.id.status);
            ref_id = (TextView) itemView.findViewById(R.id.ref_id);
            card_layout = (LinearLayout) itemView.findViewById(R.id.card_layout);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
