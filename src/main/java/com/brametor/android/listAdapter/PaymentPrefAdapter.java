/*
 * Shows a user's saved payment methods as RecyclerView cards, and shows null list entries as an
 * indeterminate progress row instead. onBindViewHolder picks each card's texts and tap behavior
 * from the payment method id: 1 is a bare credit card label, 2 is a PayPal account that opens
 * AddPaypalEmailActivity with the item when tapped, and 3 is a bank account split into three
 * fields. The class is abstract because delete has no body here and each hosting screen supplies
 * it. removeAt drops an entry from the shared list and notifies the view so later cards rebind at
 * their new positions.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.Activities.AddPaypalEmailActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.paymenthistory._Item;

import java.util.List;

/**
 * Subclasses must implement delete; ctx is used for the application cast and to launch the PayPal
 * editor.
 */
public abstract class PaymentPrefAdapter extends RecyclerView.Adapter implements ConstantUtil {

    /**
     * View type ids returned by getItemViewType; a null entry in items maps to VIEW_PROG.
     */
    public static final int VIEW_PROG = 0;
    public static final int VIEW_ITEM = 1;
    public Context ctx;
    List<_Item> items;
    public MyApplication globV;

    public PaymentPrefAdapter(List<_Item> items, RecyclerView recyclerView,
                                    final Context ctx) {
        this.items = items;
        this.ctx = ctx;

        // The cast throws ClassCastException if the app's Application class is not MyApplication.
        globV = (MyApplication) ctx.getApplicationContext();
    }

    @Override
    public int getItemViewType(int position) {
        // A null placeholder becomes a progress row, and every other entry becomes a payment card.
        return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_pref_card, parent, false);
            vh = new WallOfPawsHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * The position must be within the list, or List.remove throws. Rows from position to the end
     * are then marked changed so they rebind with their new indexes, and the last call redraws
     * every row.
     */
    public void removeAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
        notifyDataSetChanged();
    }

    /**
     * Hook that takes a position and a payment method id; what it does is left entirely to the
     * subclass.
     */
    public abstract void delete(int pos, int PAYMENT_ID);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WallOfPawsHolder) {

            try {
                final _Item singleItem = items.get(position);
                // The method id selects the switch case. Ids other than 1, 2 and 3 match no case,
                // so a recycled card keeps the texts and listener it was last bound with.
                int PAYMENT_ID = singleItem.getPaymentMethodId();

                switch (PAYMENT_ID) {
                    // A credit card shows only its type label. Clearing the click listener stops a
                    // recycled card from keeping a PayPal handler.
                    case 1:
                        ((WallOfPawsHolder) holder).type.setText("Credit Card");
                        ((WallOfPawsHolder) holder).bank_name.setText("");
                        ((WallOfPawsHolder) holder).bank_number.setVisibility(View.GONE);
                        ((WallOfPawsHolder) holder).bank_user.setVisibility(View.GONE);
                        ((WallOfPawsHolder) holder).card_view.setOnClickListener(null);
                        break;
                    // PayPal puts the account info in the bank_name field. Tapping the card passes
                    // the whole item as the PAYPAL_INFO extra, so _Item must be Serializable or
                    // Parcelable for putExtra to accept it.
                    case 2:
                        ((WallOfPawsHolder) holder).type.setText("Paypal");
                        ((WallOfPawsHolder) holder).bank_name.setText(singleItem.getPaymentAccountInfo());
                        ((WallOfPawsHolder) holder).bank_number.setVisibility(View.GONE);
                        ((WallOfPawsHolder) holder).bank_user.setVisibility(View.GONE);
                        ((WallOfPawsHolder) holder).card_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(ctx, AddPaypalEmailActivity.class);
                                intent.putExtra("PAYPAL_INFO", singleItem);
                                ctx.startActivity(intent);
                            }
                        });
                        break;
                    // A bank row shows all three fields, and the do-nothing listener replaces any
                    // PayPal handler left on a recycled card. Info with fewer than three parts,
                    // such as "A,B", makes the array indexing throw, and the handler below catches
                    // it.
                    case 3:
                        ((WallOfPawsHolder) holder).type.setText("Bank");
                        ((WallOfPawsHolder) holder).bank_number.setVisibility(View.VISIBLE);
                        ((WallOfPawsHolder) holder).bank_user.setVisibility(View.VISIBLE);
                        // account info is comma-separated: bank name, number, user
                        String[] bankInfoArray = singleItem.getPaymentAccountInfo().split(",");
                        ((WallOfPawsHolder) holder).bank_name.setText(bankInfoArray[0]);
                        ((WallOfPawsHolder) holder).bank_number.setText(bankInfoArray[1]);
                        ((WallOfPawsHolder) holder).bank_user.setText(bankInfoArray[2]);

                        ((WallOfPawsHolder) holder).card_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        break;
                }

            } catch (Exception ex) {
                // Any exception during binding is only printed, so the card keeps whatever was set
                // before the failure.
                ex.printStackTrace();

            }

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Row for null entries; it holds the spinner that binding sets to indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Looks up the card's views once per holder, so binding does not repeat findViewById.
     */
    public static class WallOfPawsHolder extends RecyclerView.ViewHolder {
        public TextView type, bank_name, bank_number, bank_user;
        public CardView card_view;

        public WallOfPawsHolder(View v) {
            super(v);
            card_view = (CardView) v.findViewById(R.id.card_view);

            type = (TextView) v.findViewById(R.id.type);
            bank_name = (TextView) v.findViewById(R.id.bank_name);
            bank_number = (TextView) v.findViewById(R.id.bank_number);
            bank_user = (TextView) v.findViewById(R.id.bank_user);

        }
    }

}
