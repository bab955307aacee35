/*
 * Lists Service records as tappable rows with a circular icon, name, description and colored
 * listing status, and requests more data when the user scrolls to the end. The constructor
 * attaches a scroll listener that fires once the last item is visible and no load is pending. It
 * then calls the registered OnLoadMoreListener and sets a loading flag. The caller must call
 * setLoaded after appending items, or no further load is requested. A row tap passes the service's
 * id, not its position, to the subclass's onOptionSelected.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CircleTransformPicasso;
import com.brametor.android.utilities.TextUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Abstract: a subclass supplies onOptionSelected, called with the tapped row's service id.
 */
public abstract class MyListingToReplyAdapter extends RecyclerView.Adapter implements ConstantUtil {

    private ArrayList<Service> items;
    private int lastVisibleItem;
    private int totalItemCount;
    private int visibleThreshold = 10;
    /**
     * True from a load-more trigger until setLoaded is called, which stops repeated triggers while
     * the user keeps scrolling at the end.
     */
    private boolean loading = false;
    private OnLoadMoreListener onLoadMoreListener;
    public Context ctx;

    public MyApplication globV;

    public MyListingToReplyAdapter(ArrayList<Service> items, RecyclerView recylerViewMyBadges, Context ctx, int trustPoint, final int totalTrustPoint) {
        this.items = items;
        this.ctx = ctx;
        globV = (MyApplication) ctx.getApplicationContext();

        // Load-more works only with a LinearLayoutManager or a subclass of it; with any other
        // layout manager, no scroll listener is added and the load-more listener is never called.
        if (recylerViewMyBadges.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recylerViewMyBadges.getLayoutManager();
            recylerViewMyBadges.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        super.onScrolled(recyclerView, dx, dy);
                        // Both counts are re-read on every scroll event, so list growth after a
                        // load is seen on the next scroll.
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // load more once the last item becomes visible
                        if (!loading
                                && lastVisibleItem >= totalItemCount - 1) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered, so without one the flag
                            // stays true until setLoaded is called.
                            loading = true;
                        }
                    } catch (Exception ex) {
                        Log.e("IndexOutOfBounds", String.valueOf(ex));
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_listing_reply_row, parent, false);
        return new ServiceHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ServiceHolder) {
            try {
                // An empty image list leaves the placeholder in the icon.
                final Service singleItem = items.get(position);

                // Always circle-cropped here, with the same placeholder while loading.
                Picasso.with(ctx).load(singleItem.getServiceImage().isEmpty() ? null : singleItem.getServiceImage().get(0).getHref()).centerCrop().fit().transform(new CircleTransformPicasso()).placeholder(R.drawable.default_loader).into(((ServiceHolder) holder).service_icon);

                ((ServiceHolder) holder).separator_listview.setVisibility(View.VISIBLE);

                ((ServiceHolder) holder).item_listing_reply.setText(singleItem.getUserServiceName());
                if (TextUtil.isHtml(singleItem.getUserServiceDescription())) {
                    ((ServiceHolder) holder).itemDesc_listing_reply.setText(Html.fromHtml(singleItem.getUserServiceDescription()));
                } else {
                    ((ServiceHolder) holder).itemDesc_listing_reply.setText(singleItem.getUserServiceDescription());
                }

                // For status combinations outside the cases below, this default text is shown and
                // the text color is left as the recycled view last had it.
                String listing_status = ctx.getString(R.string.service_unlisted);
                switch (singleItem.getIsPaused()) {
                    case 0:
                        switch (singleItem.getStatus()) {
                            case 0:
                                listing_status = ctx.getString(R.string.service_unlisted);
                                ((ServiceHolder) holder).service_listing_status.setTextColor(ctx.getResources().getColor(R.color.light_red));
                                break;
                            case 1:
                                listing_status = ctx.getString(R.string.service_listed);
                                ((ServiceHolder) holder).service_listing_status.setTextColor(ctx.getResources().getColor(R.color.accept_green));
                                break;
                        }
                        break;
                    case 1:
                        listing_status = ctx.getString(R.string.service_paused);
                        ((ServiceHolder) holder).service_listing_status.setTextColor(ctx.getResources().getColor(R.color.orange));
                        break;
                }

                ((ServiceHolder) holder).service_listing_status.setText(listing_status);

                ((ServiceHolder) holder).service_row_reply.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The position is the one captured when the row was bound and is only
                        // logged; the id passed on comes from the item bound to this row.
                        Log.i("checkId", singleItem.getId() + " position = " + position);
                        onOptionSelected(singleItem.getId());
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Can be set after construction, because the scroll listener reads this field each time it
     * triggers.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Re-arms the load-more trigger; call it once the requested items are in the list.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Looks up the row's child views once per inflated row for reuse on every bind.
     */
    public static class ServiceHolder extends RecyclerView.ViewHolder {

        public TextView item_listing_reply, itemDesc_listing_reply, service_listing_status;
        public ImageView service_icon;
        LinearLayout service_row_reply;
        private View separator_listview;

        public ServiceHolder(View view) {
            super(view);
            service_icon = (ImageView) view.findViewById(R.id.icon);
            item_listing_reply = (TextView) view.findViewById(R.id.item_listing_reply);
            itemDesc_listing_reply = (TextView) view.findViewById(R.id.itemDesc_listing_reply);
            service_listing_status = (TextView) view.findViewById(R.id.service_listing_status);
            service_row_reply = (LinearLayout) view.findViewById(R.id.service_row_reply);
            separator_listview = view.findViewById(R.id.separator_listview);
        }
    }

    /**
     * Receives the service id from getId, not an adapter position.
     */
    public abstract void onOptionSelected(int serviceId);
}
