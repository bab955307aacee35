/*
 * Shows a paged list of rebook or extend requests in which null entries render as a progress row.
 * A NestedScrollView listener calls onLoadMore when the user scrolls down to the bottom. The
 * loading flag then blocks further calls until the caller invokes setLoaded. Real rows show the
 * first response's service avatar and name, a shortened description and a highlight while unread.
 * Row taps go to the abstract openItem. Selection and message-id arrays are only stored and
 * exposed for callers; nothing shown here writes to them.
 */
package com.brametor.android.listAdapter.RequestReBookOrExtendAdapter;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.retrieveServiceRequests.RequestItems;
import com.brametor.android.model.retrieveServiceRequests.ResponseItems;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.views.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class RequestReBookOrExtendAdapter extends RecyclerView.Adapter implements ConstantUtil {

    public MyApplication globV;
    /**
     * Returned by getItemViewType. A null entry in data gets VIEW_PROG and any other entry gets
     * VIEW_ITEM.
     */
    public static final int VIEW_ITEM = 1;
    public static final int VIEW_PROG = 0;
    public Context context;
    private ArrayList<RequestItems> data;
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    private SparseBooleanArray messageIds = new SparseBooleanArray();
    /**
     * Only stored and returned through the checkbox accessors; binding does not read it.
     */
    private boolean visibility = false;

    private OnLoadMoreListener onLoadMoreListener;

    private int lastVisibleItem, totalItemCount;
    private int visibleThreshold = 10;
    /**
     * Set to true once a load is triggered, and back to false only by setLoaded.
     */
    private boolean loading = false;


    public RequestReBookOrExtendAdapter(ArrayList<RequestItems> data, NestedScrollView scrollRV, Context context) {
        this.data = data;
        this.context = context;
        mSelectedItemsIds = new SparseBooleanArray();
        messageIds = new SparseBooleanArray();
        globV = (MyApplication) context.getApplicationContext();

        // Without a scroll view no listener is set, so onLoadMore is never called from here.
        if (scrollRV != null) {
            try {
                scrollRV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        try {
                            // Reaching the bottom is measured against the last child's height. For
                            // example, a child 2000 tall in an 800 viewport triggers at scrollY
                            // 1200 or more, and only while scrolling downward.
                            if (v.getChildAt(v.getChildCount() - 1) != null) {

                                if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                                        scrollY > oldScrollY) {

                                    // loading is set even when no listener is registered, so later
                                    // triggers are blocked until setLoaded is called.
                                    if (!loading) {
                                        if (onLoadMoreListener != null) {
                                            onLoadMoreListener.onLoadMore();
                                        }
                                        loading = true;
                                    }
                                    // Logged on every downward scroll event at the bottom,
                                    // including while a load is already pending.
                                    Log.e("checkLoad", "yeah Load Task Recycler");

                                }
                            }

                        } catch (Exception e) {
                            Log.e("IndexOutOfBounds", String.valueOf(e));
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the slot, not the request.
        return position;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // Any view type other than VIEW_ITEM, including VIEW_PROG, inflates the progress row.
        if (viewType == VIEW_ITEM) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_book_or_extend_row, parent, false);

            vh = new ReBookOrExtendRecyclerViewHolders(v);

        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof ReBookOrExtendRecyclerViewHolders) {

                RequestItems singleItem = data.get(position);

                // Avatar and service name come from the first response. An empty response list
                // throws IndexOutOfBounds, which the catch below prints, leaving the row partly
                // bound.
                ArrayList<ResponseItems> responseItems = singleItem.getResponseInfo().getItems();

                ((ReBookOrExtendRecyclerViewHolders) holder).re_book_or_extend_image.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
                ((ReBookOrExtendRecyclerViewHolders) holder).re_book_or_extend_image.setController(ImageUtils.getController(((ReBookOrExtendRecyclerViewHolders) holder).re_book_or_extend_image, responseItems.get(0).getServiceInfo().getAvatarImage(), 96, 96));

                ((ReBookOrExtendRecyclerViewHolders) holder).re_book_or_extend_row_bg.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        openItem(position);
                    }
                });

                ((ReBookOrExtendRecyclerViewHolders) holder).re_book_or_extend_service_name.setText(responseItems.get(0).getServiceInfo().getUserServiceName());

                if (singleItem.getRequestDescription() == null || singleItem.getRequestDescription().trim().equals("")) {
                    ((ReBookOrExtendRecyclerViewHolders) holder).re_book_or_extend_itemDesc.setText("");
                } else {
                    // The description is split on ", " and the first and third parts are shown.
                    // For example, "a, b, c" becomes "a, c"; a description with fewer parts shows its first.
                    String[] values = singleItem.getRequestDescription().toString().split(", ");
                    String val = values.length > 2 ? values[0] + ", " + values[2] : values[0];
                    String desc = EmojiUtil.decode(val);
                    ((ReBookOrExtendRecyclerViewHolders) holder).re_book_or_extend_itemDesc.setText(desc);
                }
                ((ReBookOrExtendRecyclerViewHolders) holder).re_book_or_extend_service_category.setText(singleItem.getServiceName());

                // Read value 0 means unread and gets the highlight colour; every other value gets
                // white.
                if (singleItem.getRead() == 0) {
                    ((ReBookOrExtendRecyclerViewHolders) holder).re_book_or_extend_row_bg.setBackgroundColor(context.getResources().getColor(R.color.rapidfy_highlight));
                } else {
                    ((ReBookOrExtendRecyclerViewHolders) holder).re_book_or_extend_row_bg.setBackgroundColor(context.getResources().getColor(R.color.white));
                }

            } else {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return data.size();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Same result as getSelectedItems: the keys of mSelectedItemsIds in ascending order, including
     * any key whose stored value is false.
     */
    public List<Integer> getWorldPopulation() {
        List<Integer> population = new ArrayList<>(mSelectedItemsIds.size());
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            population.add(mSelectedItemsIds.keyAt(i));
        }

        return population;
    }

    /**
     * Returns the live array itself, so callers' changes affect getSelectedCount and
     * clearSelections.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    public SparseBooleanArray getMessageIds() {
        return messageIds;
    }

    public void clearSelections() {
        mSelectedItemsIds.clear();
        // Full refresh so every visible row rebinds after the selection is cleared.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return mSelectedItemsIds.size();
    }

    public List<Integer> getSelectedItems() {
        List<Integer> populationSelected = new ArrayList<>(mSelectedItemsIds.size());
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            populationSelected.add(mSelectedItemsIds.keyAt(i));
        }

        return populationSelected;
    }


    public RequestItems getData(int position) {
        return data.get(position);
    }


    public void remove(RequestItems data) {
        // Removes the first element equal to the given item, then redraws everything; nothing
        // happens to the list if no element matches.
        this.data.remove(data);
        notifyDataSetChanged();
    }

    public void setUnread(int pos) {
        // Sets the item's read value to 1, which makes the next bind draw it white.
        data.get(pos).setRead(1);
        notifyDataSetChanged();
    }

    public void CheckRead(int pos) {
        // Only the badge counter changes, not the item. Calling this twice on an item that is
        // still unread decrements the counter twice, so setUnread usually follows it.
        if (data.get(pos).getRead() != 1) {
            MyApplication.updateBadgeNotification = true;
            MyApplication.unReadBadgeNotification--;
        }
    }

    public abstract void openItem(int position);


    public void setCheckBoxVisibility(boolean visibility)
    {
        this.visibility = visibility;
    }

    public boolean getCheckBoxVisibility()
    {
        return this.visibility;
    }

    public void setLoaded() {
        // Must be called after each page finishes, otherwise onLoadMore is never triggered again.
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }


    public static class ReBookOrExtendRecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout re_book_or_extend_row, re_book_or_extend_details;
        RelativeLayout re_book_or_extend_row_bg;
        SimpleDraweeView re_book_or_extend_image;
        EmojiTextView re_book_or_extend_service_name, re_book_or_extend_itemDesc, re_book_or_extend_service_category;

        private ReBookOrExtendRecyclerViewHolders(View itemView) {
            super(itemView);
            // The holder's own click handler is empty; taps are handled by the listener that
            // onBindViewHolder sets on re_book_or_extend_row_bg.
            itemView.setOnClickListener(this);
            re_book_or_extend_row_bg = (RelativeLayout) itemView.findViewById(R.id.re_book_or_extend_row_bg);
            re_book_or_extend_row = (LinearLayout) itemView.findViewById(R.id.re_book_or_extend_row);
            re_book_or_extend_details = (LinearLayout) itemView.findViewById(R.id.re_book_or_extend_details);
            re_book_or_extend_image = (SimpleDraweeView) itemView.findViewById(R.id.re_book_or_extend_image);
            re_book_or_extend_service_category = (EmojiTextView) itemView.findViewById(R.id.re_book_or_extend_service_category);
            re_book_or_extend_itemDesc = (EmojiTextView) itemView.findViewById(R.id.re_book_or_extend_itemDesc);
            re_book_or_extend_service_name = (EmojiTextView) itemView.findViewById(R.id.re_book_or_extend_service_name);

        }

        @Override
        public void onClick(View v) {

        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // Looked up by progressBar1 in progress_item; binding only sets it to indeterminate.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

}
