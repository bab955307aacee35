/*
 * Adapter for a paged list of the user's posts: a null entry in the list shows as a progress row,
 * and any other entry shows as a card with a date header, the first media image and the title. The
 * constructor adds a scroll listener that calls the registered OnLoadMoreListener once the last
 * row is visible. It then sets a loading flag so that no further request is made until the caller
 * calls setLoaded after adding the next page. A long press on a card passes the item id and its
 * bound position to the abstract delete, and removeAt takes a row out of the list and refreshes
 * the view.
 */
package com.brametor.android.listAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.GetMyWall.Item;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public abstract class RecyclerViewMyPostLoadMoreAdapter extends RecyclerView.Adapter implements ConstantUtil {
    public static final int VIEW_ITEM = 1;
    public static final int VIEW_PROG = 0;
    private OnLoadMoreListener onLoadMoreListener;
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount, visibleItemCount, pastVisibleItems;
    private int previousTotal = 0;
    /**
     * Set to true when onLoadMore fires and cleared only by setLoaded; while it is true, scrolling
     * never triggers another request.
     */
    private boolean loading = false;
    ArrayList<Item> items;
    public Context ctx;
    public MyApplication globV;

    public RecyclerViewMyPostLoadMoreAdapter(ArrayList<Item> models, RecyclerView recyclerView, Context context) {
        this.items = models;
        this.ctx = context;
        this.globV = (MyApplication) ctx.getApplicationContext();
        // Paging is installed only when the layout manager is a LinearLayoutManager
        // (GridLayoutManager counts, since it subclasses it); with any other manager onLoadMore is
        // never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,int dx, int dy) {
                            try {
                                super.onScrolled(recyclerView, dx, dy);


                                visibleItemCount = linearLayoutManager.getChildCount();
                                totalItemCount = linearLayoutManager.getItemCount();
                                pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                                // Ask for the next page once the last item has scrolled into view
                                if (!loading) {
                                    // Example: 5 children on screen, first visible position 15, 20
                                    // items in total gives 5 + 15 = 20 >= 20, so the next page is
                                    // requested.
                                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                        loading = true;
                                        Log.v("...", "Last Item Wow !");
                                        if (onLoadMoreListener != null) {
                                            onLoadMoreListener.onLoadMore();
                                        }
                                    }
                                }
                            }catch (Exception e){
                                Log.e("IndexOutOfBounds",String.valueOf(e));
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading footer and gets the progress layout.
        return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_post_list_card, parent, false);
            vh = new WallOfPawsHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Shifts every later row down by one; the final notifyDataSetChanged rebinds all rows, so the
     * position captured by each row's long-press listener matches the list again.
     */
    public void removeAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof WallOfPawsHolder) {
            try {
                final Item singleItem = items.get(position);
                ((WallOfPawsHolder) holder).date.setText(DateUtils.convertToNormalTimezone(singleItem.getCreatedTime(), "LLL d, yyyy"));

                // The date acts as a day header: it is shown on the first row and on any row whose
                // day differs from the previous item. INVISIBLE rather than GONE keeps the card
                // height the same.
                if (holder.getAdapterPosition() == 0) {
                    ((WallOfPawsHolder) holder).date.setVisibility(View.VISIBLE);
                }
                else {


                    if (DateUtils.getDayDifferent(items.get(position - 1).getCreatedTime(), items.get(position).getCreatedTime())) {

                        ((WallOfPawsHolder) holder).date.setVisibility(View.VISIBLE);
                    }
                    else {
                        ((WallOfPawsHolder) holder).date.setVisibility(View.INVISIBLE);
                    }

                }

                // Only the first media entry is shown; an empty media list throws here, and the
                // catch leaves the title and listeners of that row unset.
                Picasso.with(ctx)
                        .load(singleItem.getMediaInfo().get(0).getFilePath())
                        .centerCrop().fit()
                        .placeholder(R.drawable.default_loader)
                        .into(((WallOfPawsHolder) holder).img);

                ((WallOfPawsHolder) holder).desc.setText(singleItem.getTitle());

                ((WallOfPawsHolder) holder).img.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                    }
                });

                ((WallOfPawsHolder) holder).layout_container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // The position is the one captured at bind time. Returning false reports
                        // the long press as not consumed.
                        delete(singleItem.getId(), position);
                        return false;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    /**
     * Must be called after each page has been added, or the scroll listener will never request
     * another page.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // The count includes null progress rows.
        return items.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Holds the card views looked up once from my_post_list_card, so binding does not search the
     * view tree again.
     */
    public static class WallOfPawsHolder extends RecyclerView.ViewHolder {

        public ImageView img;
        public TextView desc,date;
        public FrameLayout layout_container;

        @SuppressLint("WrongViewCast")
        public WallOfPawsHolder(View itemView) {
            super(itemView);
            layout_container = (FrameLayout) itemView.findViewById(R.id.layout_container);

            img = (ImageView) itemView.findViewById(R.id.img);
            date = (TextView) itemView.findViewById(R.id.date);
            desc = (TextView) itemView.findViewById(R.id.desc);

        }
    }
        /**
         * Row for null entries; binding only switches its bar to indeterminate mode.
         */
        public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Gets the item's id and its adapter position. The adapter does not change items itself, so a
     * subclass that removes the post has to update the list, for example through removeAt.
     */
    public abstract void delete(int id, int pos);
}
