/*
 * Feeds a RecyclerView with request rows and loading rows, and lets the user pick one row at a
 * time. Entries of dataList that are null become progress rows, and the rest bind the service
 * name, the description, the relative age and a colored status. A scroll listener added in the
 * constructor asks the OnLoadMoreListener for the next page when the last row comes into view. It
 * then sends no further requests until setLoaded is called. Taps on a row or on its checkbox set
 * selectedPosition and rebind the whole list, and binding makes that one position the checked row
 * and reports it through selected.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.retrieveServiceRequests.RequestItems;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.views.EmojiTextView;

import java.util.ArrayList;

/**
 * Subclasses implement open and selected. Paging only works when the RecyclerView passed to the
 * constructor uses a LinearLayoutManager.
 */
public abstract class RequestListAdapter extends RecyclerView.Adapter implements ConstantUtil {

    /**
     * Keys are positions set through selectView; a false value removes the key instead of storing
     * false.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * The one selected row, or -1 for none; because only one position is held, choosing a row
     * drops the previous one on the next rebind.
     */
    private int selectedPosition = -1;

    private int lastVisibleItem, totalItemCount;
    /**
     * Set true when onLoadMore is due and reset only by setLoaded, so only one page request is
     * outstanding at a time.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private int visibleThreshold = 1;


    /**
     * Refers to the caller's own list; a null entry stands for a loading row.
     */
    private ArrayList<RequestItems> dataList;
    public Context ctx;

    /**
     * The cast throws ClassCastException in the constructor when the application object is not a
     * MyApplication.
     */
    public MyApplication globV;

    /**
     * Codes returned by getItemViewType and read back in onCreateViewHolder to choose the layout.
     */
    public final static int VIEW_PROG = 0;
    public final static int VIEW_ITEM = 1;


    public long mLastClickTime = 0;

    public RequestListAdapter(Context context, ArrayList<RequestItems> dataList,
                              RecyclerView recyclerView) {
        this.dataList = dataList;
        loading = false;
        this.ctx = context;
        globV = (MyApplication) ctx.getApplicationContext();
        // With any other layout manager no scroll listener is added, so onLoadMore is never sent.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView,
                                       int dx, int dy) {
                    try {
                        super.onScrolled(recyclerView, dx, dy);
                        // Both values are read again on every scroll event. Example: with 20 items
                        // and the last visible at position 19, 19 >= 19 holds and a page is
                        // requested; at 18 nothing happens.
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                        // Ask for the next page once the last item is visible
                        if (!loading && lastVisibleItem >= totalItemCount - 1) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered, so a listener added later
                            // still waits for setLoaded before it is called.
                            loading = true;
                        }
                    } catch (Exception e) {
                        // Any exception thrown while reading the layout manager is logged under
                        // this tag and the scroll goes on.
                        Log.e("IndexOutOfBounds", String.valueOf(e));
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A null entry maps to VIEW_PROG and a non-null item maps to VIEW_ITEM. Example: the list [a,
     * null] gives VIEW_ITEM for 0 and VIEW_PROG for 1.
     */
    @Override
    public int getItemViewType(int position) {
        if(dataList.get(position) != null){
            return VIEW_ITEM;
        }
        else{
            return VIEW_PROG;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder rvh;
        // Every type other than VIEW_ITEM gets the progress layout and holder.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.request_list_row, parent, false);

            rvh = new RequestHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);
            rvh = new ProgressViewHolder(v);
        }
        return rvh;


    }


    /**
     * Rows are bound again on every notifyDataSetChanged, so each bind replaces both click
     * listeners with ones that hold this bind's position and reapplies the check state from
     * selectedPosition.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any holder that is not a RequestHolder is cast to ProgressViewHolder, and only its bar
        // is set to indeterminate.
        if (holder instanceof RequestHolder) {
            try {
                final RequestItems requestItems = dataList.get(position);
                ((RequestHolder) holder).request_row.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try {
                            Log.e("checkClick","yeah click");
                            // The row click flips the checkbox by hand and then copies the new
                            // state into selectedPosition, where unchecking stores -1.
                            if (!((RequestHolder) holder).checkBox.isChecked()){
                                ((RequestHolder) holder).checkBox.setChecked(true);
                            }else {
                                ((RequestHolder) holder).checkBox.setChecked(false);
                            }
                            if (((RequestHolder) holder).checkBox.isChecked()){
                                selectedPosition = position;
                            }else {
                                selectedPosition = -1;
                            }
                            // The full rebind is what clears the old choice: with row 2 selected,
                            // tapping row 5 stores 5, and row 2 is then bound with 2 != 5 and
                            // unchecked.
                            RequestListAdapter.this.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                ((RequestHolder) holder).checkBox.setOnCheckedChangeListener(null);
                ((RequestHolder) holder).checkBox.setChecked(requestItems.getIsSelected());
                ((RequestHolder) holder).checkBox.setTag(position);

                // Runs after the setChecked above and sets the final check state, writing it back
                // to the item's isSelected flag. selected is called on every bind of that row, so
                // it can run more than once for the same position.
                if (position == selectedPosition){
                    ((RequestHolder) holder).checkBox.setChecked(true);
                    selected(position);
                    requestItems.setIsSelected(true);
                } else{
                    ((RequestHolder) holder).checkBox.setChecked(false);
                    requestItems.setIsSelected(false);
                }

                ((RequestHolder) holder).checkBox.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Log.e("checkClick","yeah click checkBox");
                        // A CheckBox has already flipped its own state when its click listener
                        // runs, so isChecked here is the new state.
                        if (((RequestHolder) holder).checkBox.isChecked()){
                            selectedPosition = position;
                        }else {
                            selectedPosition = -1;
                        }
                        RequestListAdapter.this.notifyDataSetChanged();
                    }
                });

                ((RequestHolder) holder).serviceCategory.setText(requestItems.getServiceName());
                ((RequestHolder) holder).item_desc.setText(requestItems.getRequestDescription());

                ((RequestHolder) holder).item_date.setText(DateUtils.getDifferenceSimple(ctx,
                        DateUtils.convertToNormalTimezone(requestItems.getCreatedDate(), "yyyy/MM/dd HH:mm:ss"),
                        DateUtils.getCurrentDate()));



                // 0 and 5 show a response count, 1 to 3 show fixed labels, and 4 shows a label
                // when there are no applicants and clears the text otherwise. Any other value keeps
                // the text and color the recycled view showed last.
                switch (requestItems.getStatus()) {
                    case 0:
                        if (requestItems.getTotalResponses() == 0) {
                            ((RequestHolder) holder).itemStatus.setTextColor(Color.parseColor("#848484"));
                            ((RequestHolder) holder).itemStatus.setText(ctx.getString(R.string.request_list__status_no_response));
                        } else {
                            // One response uses the one-response string and larger counts use the
                            // more-response string, with the count formatted in; for 3 responses
                            // the more-response string receives 3.
                            if (requestItems.getTotalResponses() == 1) {
                                ((RequestHolder) holder).itemStatus.setTextColor(Color.parseColor("#ffba00"));
                                ((RequestHolder) holder).itemStatus.setText(String.format(ctx.getString(R.string.request_list__status_one_response), requestItems.getTotalResponses()));
                            } else {
                                ((RequestHolder) holder).itemStatus.setTextColor(Color.parseColor("#ffba00"));
                                ((RequestHolder) holder).itemStatus.setText(String.format(ctx.getString(R.string.request_list__status_more_response), requestItems.getTotalResponses()));
                            }
                        }
                        break;

                    case 1:
                        // InProgress
                        ((RequestHolder) holder).itemStatus.setTextColor(Color.parseColor("#4996cc"));
                        ((RequestHolder) holder).itemStatus.setText(ctx.getString(R.string.request_list__status_in_progress));

                        break;
                    case 2:
                        // Completed
                        ((RequestHolder) holder).itemStatus.setTextColor(Color.parseColor("#4ebb65"));
                        ((RequestHolder) holder).itemStatus.setText(ctx.getString(R.string.request_list__status_complete));
                        break;
                    case 3:
                        // Cancelled
                        ((RequestHolder) holder).itemStatus.setTextColor(Color.parseColor("#ff3b30"));
                        ((RequestHolder) holder).itemStatus.setText(ctx.getString(R.string.request_list__status_cancelled));
                        break;
                    case 4:
                        // Invitation
                        if (requestItems.getTotalApplicants() == 0) {
                            ((RequestHolder) holder).itemStatus.setTextColor(Color.parseColor("#848484"));
                            ((RequestHolder) holder).itemStatus.setText(ctx.getString(R.string.request_list__status_no_invites));
                        } else {
                            ((RequestHolder) holder).itemStatus.setText("");
                        }
                        break;
                    case 5:
                        if (requestItems.getTotalResponses() == 0) {
                            ((RequestHolder) holder).itemStatus.setTextColor(Color.parseColor("#848484"));
                            ((RequestHolder) holder).itemStatus.setText(ctx.getString(R.string.request_list__status_no_response));
                        } else {
                            // As in case 0, the count is formatted into the string.
                            if (requestItems.getTotalResponses() == 1) {
                                ((RequestHolder) holder).itemStatus.setTextColor(Color.parseColor("#ffba00"));
                                ((RequestHolder) holder).itemStatus.setText(String.format(ctx.getString(R.string.request_list__status_one_response), requestItems.getTotalResponses()));
                            } else {
                                ((RequestHolder) holder).itemStatus.setTextColor(Color.parseColor("#ffba00"));
                                ((RequestHolder) holder).itemStatus.setText(String.format(ctx.getString(R.string.request_list__status_more_response), requestItems.getTotalResponses()));
                            }
                        }
                        break;
                }

            } catch (Exception e) {
                // A failure while binding is printed, and the row keeps whatever parts were not
                // yet set.
                e.printStackTrace();
            }
        } else{
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    public abstract void open(int pos);

    public abstract void selected(int pos);

    @Override
    public int getItemCount() {
        // Counts the null progress entries too, so a loading row counts as an item.
        return dataList.size();
    }



    /**
     * Finds the row's child views once when the holder is created, so binding only sets values.
     */
    public static class RequestHolder extends RecyclerView.ViewHolder {
        LinearLayout request_row;
        public EmojiTextView serviceCategory, item_desc;
        public TextView itemStatus, item_date;
        CheckBox checkBox;


        public RequestHolder(View convertView) {
            super(convertView);
            request_row = (LinearLayout) convertView.findViewById(R.id.request_row);
            serviceCategory = (EmojiTextView) convertView.findViewById(R.id.service_category);
            item_desc = (EmojiTextView) convertView.findViewById(R.id.itemDesc);
            itemStatus = (TextView) convertView.findViewById(R.id.itemStatus);
            item_date = (TextView) convertView.findViewById(R.id.itemDate);
            checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_request);
        }

    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * The field is read on each scroll event, so the listener can be set after construction.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Call this once a requested page has been handled; until then, scrolling to the end sends no
     * further onLoadMore.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * With isChecked true the stored state flips; with false the current state is passed back
     * unchanged. Example: if position 3 is unset, a call with true stores it, and a later call
     * with false keeps it.
     */
    public void toggleSelection(int position, boolean isChecked) {
        if (isChecked) {
            selectView(position, !selectedItems.get(position));
        } else {
            selectView(position, selectedItems.get(position));
        }
    }

    /**
     * Either branch ends with a full rebind of the list.
     */
    public void selectView(int position, boolean value) {
        if (value)
            selectedItems.put(position, value);
        else
            selectedItems.delete(position);

        notifyDataSetChanged();
    }

}
