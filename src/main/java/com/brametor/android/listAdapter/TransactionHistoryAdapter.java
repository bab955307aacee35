/*
 * Shows a paged list of account-statement entries, with a spinner row wherever the list holds a
 * null entry. The constructor attaches a scroll listener to the RecyclerView's
 * LinearLayoutManager. Once the last row is visible, that listener asks the load-more listener for
 * the next page and sets a loading flag so the request goes out once per page. The caller re-arms
 * it with setLoaded after appending the new page. Binding formats each entry's date by app locale,
 * its amount from credit or debit with a matching colour, and its note with a pending prefix for
 * status 1.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.accountstatement.Item;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryAdapter extends RecyclerView.Adapter implements ConstantUtil {
    public static final int VIEW_PROG = 0;
    public static final int VIEW_ITEM = 1;
    public Context ctx;
    public MyApplication globV;
    /**
     * Holds the caller's list by reference (the constructor assigns it directly), so entries the
     * caller adds or removes appear once the adapter is notified.
     */
    private List<Item> itemList = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;
    private int lastVisibleItem, totalItemCount;
    private int visibleThreshold = 20;
    /**
     * True from the moment a page is requested until setLoaded is called; while true, further
     * scrolling requests nothing.
     */
    private boolean loading = false;

    public TransactionHistoryAdapter(List<Item> itemList, Context context, RecyclerView recyclerView) {
        this.itemList = itemList;
        this.ctx = context;
        globV = (MyApplication) ctx.getApplicationContext();

        // Paging is wired up only for a LinearLayoutManager; with any other layout manager no
        // scroll listener is added and onLoadMore never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        super.onScrolled(recyclerView, dx, dy);

                        // Example: with 20 rows the last index is 19, so once row 19 is visible 19
                        // >= 20 - 1 holds and the next page is requested.
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // Request the next page once the last row becomes visible
                        if (!loading && lastVisibleItem >= totalItemCount - 1) {

                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered yet, so a listener attached
                            // later stays silent until setLoaded clears the flag.
                            loading = true;
                        }
                    } catch (Exception e) {
                        // Any exception from the layout manager is logged and swallowed so
                        // scrolling carries on.
                        Log.e("IndexOutOfBounds", String.valueOf(e));
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the spinner row, as does any position past the end. For example, [a,
        // b, null] binds positions 0 and 1 as entries and 2 as the spinner.
        return itemList.size() == 0 ? VIEW_PROG : position >= itemList.size() || itemList.get(position) == null ? VIEW_PROG : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Every view type other than VIEW_ITEM gets the progress layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_row, parent, false);
            vh = new TransactionViewHolders(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof TransactionViewHolders) {
                Item item = itemList.get(position);

                // If reading the locale or formatting throws (a null locale makes equals throw),
                // the catch retries with "dd LLL yy". That retry has no try of its own, so a
                // second failure jumps to the outer catch and skips the amount and note.
                try {

                    // Chinese locales get the "yyyyMMMMdd" pattern. All others get "dd MMM yy".
                    if (globV.getMyLocale().equals("zh") || globV.getMyLocale().equals("zhTw")) {

                        ((TransactionViewHolders) holder).date.setText(DateUtils.convertToNormalTimezone(item.getCreatedTime(), "yyyyMMMMdd"));
                    } else {

                        ((TransactionViewHolders) holder).date.setText(DateUtils.convertToNormalTimezone(item.getCreatedTime(), "dd MMM yy"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((TransactionViewHolders) holder).date.setText(DateUtils.convertToNormalTimezone(item.getCreatedTime(), "dd LLL yy"));
                }

                // Stays empty when both credit and debit are "0", which clears amount text left on
                // a recycled row.
                String priceText = "";

                // The values are compared as strings, so only the exact text "0" counts as zero.
                // Credit is shown with a leading minus in red.
                if (!item.getCredit().equals("0")) {
                    priceText = "- " + CurrencyUtil.getCurrencyPlusId(ctx, "" + item.getCurrencyId()) + " " + item.getCredit();
                    ((TransactionViewHolders) holder).amount.setTextColor(Color.RED);
                }

                // Checked after credit, so when both are non-zero the debit text and green colour
                // replace the credit ones. For example, credit "5" with debit "3" shows the
                // currency followed by " 3" in green.
                if (!item.getDebit().equals("0")) {
                    priceText = CurrencyUtil.getCurrencyPlusId(ctx, "" + item.getCurrencyId()) + " " + item.getDebit();
                    ((TransactionViewHolders) holder).amount.setTextColor(Color.GREEN);
                }

                ((TransactionViewHolders) holder).amount.setText(priceText);

                // Status 1 prefixes the note with the localized pending text.
                if (item.getStatus() == 1) {
                    ((TransactionViewHolders) holder).note.setText(ctx.getText(R.string.pending) + " " + item.getNote());
                } else {
                    ((TransactionViewHolders) holder).note.setText(item.getNote());
                }


            } else {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            // A binding failure is only printed, and the row keeps whatever an earlier binding
            // left in the recycled holder.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Clears the loading flag so the next scroll to the end can request another page.
     */
    public void setLoaded() {
        loading = false;
    }


    /**
     * Holder for entry rows, looking up the date, amount and note text views once per inflated
     * row.
     */
    public static class TransactionViewHolders extends RecyclerView.ViewHolder {
        public TextView date;
        public TextView amount;
        public TextView note;

        public TransactionViewHolders(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            amount = (TextView) itemView.findViewById(R.id.amount);
            note = (TextView) itemView.findViewById(R.id.note);
        }
    }

    /**
     * Holder for the spinner row; onBindViewHolder sets its bar to indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
