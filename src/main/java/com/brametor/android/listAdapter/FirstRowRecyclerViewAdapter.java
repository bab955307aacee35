/*
 * Binds a list of business service items to card rows, followed by one trailing "see all" cell,
 * and turns taps into screen launches. getItemCount reports one more than the list size, and
 * getItemViewType marks that last position as SEE_ALL_VIEW. onCreateViewHolder inflates that
 * position into a SeeAllViewHolders and every content position into a BrowseRequestViewHolders.
 * Content rows show the service image, rating, owner name and first location, open a details
 * screen on tap and toggle a favorite heart. The class is abstract: a subclass supplies setLike
 * and setUnLike, which the heart handler calls with the row's adapter position before it flips the
 * item's local favorite flag and redraws.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.BrowseBusinessSearchActivity;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.OpenBiz.Item;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public abstract class FirstRowRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so changes the caller makes to this list appear after the next notify
     * call.
     */
    ArrayList<Item> items;
    private Context mContext;

    /**
     * View type codes. Any position at or beyond items.size() uses SEE_ALL_VIEW.
     */
    private final int CONTENT_VIEW = 1;
    private final int SEE_ALL_VIEW = 2;
    private long mLastClickTime = 0;

    public FirstRowRecyclerViewAdapter(Context context, ArrayList<Item> subCategory) {
        this.items = subCategory;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the see-all cell, so an empty list still shows one cell.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position < items.size()) ? CONTENT_VIEW : SEE_ALL_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Any view type other than CONTENT_VIEW gets the see-all layout.
        if (viewType == CONTENT_VIEW) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.first_row_cardview_layout, parent, false);
            holder = new BrowseRequestViewHolders(layoutView);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.see_all_row, parent, false);
            holder = new SeeAllViewHolders(layoutView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The holder type picks the binding branch. It agrees with the position because both come
        // from getItemViewType.
        if (holder instanceof BrowseRequestViewHolders) {

            final BrowseRequestViewHolders itemRowHolder = (BrowseRequestViewHolders) holder;

            // The image call below reads entry 0 of the service image list and passes its href to
            // ImageUtils.getController with 300 and 300, so each item needs at least one image.
            final Item item = items.get(position);

            //Set biz image
            itemRowHolder.biz_image.setController(ImageUtils.getController(itemRowHolder.biz_image, item.getServiceInfo().getServiceImage().get(0).getHref(), 300, 300));

            // Before Lollipop the star layers are tinted by hand. Layer 2, the filled progress, is
            // made yellow, and layers 1 and 0, the secondary progress and the background, are made
            // light gray.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                LayerDrawable stars = (LayerDrawable) itemRowHolder.business_rating.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            }
            // Services with a null or zero rating count keep their space but hide the stars, using
            // INVISIBLE. review_count is set to GONE in both branches, although its text is still
            // filled in.
            if (item.getServiceInfo().getNumberOfRatings() == null || item.getServiceInfo().getNumberOfRatings() == 0) {
                itemRowHolder.business_rating.setVisibility(View.INVISIBLE);
                itemRowHolder.review_count.setVisibility(View.GONE);
            } else {
                itemRowHolder.business_rating.setVisibility(View.VISIBLE);
                itemRowHolder.review_count.setVisibility(View.GONE);
                itemRowHolder.review_count.setText(item.getServiceInfo().getNumberOfRatings() + " " + mContext.getString(R.string.reviews));
                // intValue drops the fraction, so a rating of 4.7 shows as 4 stars.
                itemRowHolder.business_rating.setRating(item.getServiceInfo().getRating().intValue());
            }
            itemRowHolder.username.setText(item.getServiceInfo().getUserInfo().getUsername());
            // The location text is filled only when at least one service location exists, since
            // getLocation reads the first entry. Otherwise it is cleared.
            if (!(item.getServiceInfo().getServiceLocation() == null || item.getServiceInfo().getServiceLocation().size() == 0))
                itemRowHolder.location.setText(mContext.getString(R.string.from) + " " + getLocation(item));
            else
                itemRowHolder.location.setText("");

            // The tap handler uses the item captured when this row was bound.
            itemRowHolder.card_view.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void onSingleClick(View v) {

                    // The service id is written to the static MyApplication.userServiceId before
                    // the launch, in addition to the extras below.
                    MyApplication.userServiceId = String.valueOf(item.getServiceInfo().getId());

                    Intent intent = new Intent(mContext, PublicBusinessDetailsActivity.class);
                    intent.putExtra("XUUID", item.getServiceInfo().getUserInfo().getId());
                    intent.putExtra("CURRENT_SERVICE_NAME", item.getServiceInfo().getServices().getServiceName());
                    intent.putExtra("SERVICE_RATES_EXPLORE", item.getServiceInfo().getServiceRates());
                    intent.putExtra("ISFAVORITE", item.getServiceInfo().getIsFavorite());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

            // Only the values 1 and 0 set the heart. Any other value leaves whatever background
            // the recycled view last had.
            if (item.getServiceInfo().getIsFavorite() == 1) {
                itemRowHolder.like_filled.setVisibility(View.VISIBLE);
                itemRowHolder.like_filled.setBackground(mContext.getResources().getDrawable(R.drawable.like_filled));
            } else if (item.getServiceInfo().getIsFavorite() == 0) {
                itemRowHolder.like_filled.setVisibility(View.VISIBLE);
                itemRowHolder.like_filled.setBackground(mContext.getResources().getDrawable(R.drawable.like_outline));
            }

            itemRowHolder.like_filled.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void onSingleClick(View v) {
                    Log.e("checkLike", "yeah like this");

                    // The flag is read at tap time. The handler calls the subclass hook with
                    // holder.getAdapterPosition(), which can be NO_POSITION (-1) while the row is
                    // being removed. It then flips the flag and calls notifyDataSetChanged, which
                    // rebinds the heart from the new value.
                    if (item.getServiceInfo().getIsFavorite() == 1) {
                        Log.e("whatDoYouWant", "Unlike");
                        itemRowHolder.like_filled.setVisibility(View.VISIBLE);
                        itemRowHolder.like_filled.setBackground(mContext.getResources().getDrawable(R.drawable.like_outline));
                        setUnLike(holder.getAdapterPosition());
                        item.getServiceInfo().setIsFavorite(0);
                        notifyDataSetChanged();
                    } else if (item.getServiceInfo().getIsFavorite() == 0) {
                        Log.e("whatDoYouWant", "like");
                        itemRowHolder.like_filled.setVisibility(View.VISIBLE);
                        itemRowHolder.like_filled.setBackground(mContext.getResources().getDrawable(R.drawable.like_filled));
                        setLike(holder.getAdapterPosition());
                        item.getServiceInfo().setIsFavorite(1);
                        notifyDataSetChanged();
                    }
                }

            });

        } else {
            // The see-all cell opens the business search screen and binds nothing from items.
            final SeeAllViewHolders itemRowHolder = (SeeAllViewHolders) holder;
            itemRowHolder.see_all.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(mContext, BrowseBusinessSearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

        }

    }

    /**
     * Reads only the first location and returns its city, else its state, else its country,
     * skipping null or empty values. For example, city "" with state "Bavaria" gives "Bavaria",
     * and all three empty gives "". The caller checks that the location list is non-empty before
     * calling this.
     */
    private String getLocation(Item item) {
        if (item.getServiceInfo().getServiceLocation().get(0).getCity() != null && !item.getServiceInfo().getServiceLocation().get(0).getCity().equals("")) {
            return item.getServiceInfo().getServiceLocation().get(0).getCity();
        } else if (item.getServiceInfo().getServiceLocation().get(0).getState() != null && !item.getServiceInfo().getServiceLocation().get(0).getState().equals("")) {
            return item.getServiceInfo().getServiceLocation().get(0).getState();
        } else if (item.getServiceInfo().getServiceLocation().get(0).getCountry() != null && !item.getServiceInfo().getServiceLocation().get(0).getCountry().equals("")) {
            return item.getServiceInfo().getServiceLocation().get(0).getCountry();
        }

        return "";
    }

    /**
     * Holds the views of one content card. The row-level click listener registered here does
     * nothing, so taps act only through the card_view and like_filled listeners set in
     * onBindViewHolder.
     */
    public static class BrowseRequestViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView username, location, review_count;
        private SimpleDraweeView biz_image, like_filled;
        private RatingBar business_rating;
        private CardView card_view;

        private BrowseRequestViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            username = (TextView) itemView.findViewById(R.id.username);
            location = (TextView) itemView.findViewById(R.id.location);
            review_count = (TextView) itemView.findViewById(R.id.review_count);
            biz_image = (SimpleDraweeView) itemView.findViewById(R.id.biz_image);
            business_rating = (RatingBar) itemView.findViewById(R.id.business_rating);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            like_filled = (SimpleDraweeView) itemView.findViewById(R.id.like_filled);

        }

        @Override
        public void onClick(View view) {

        }

    }

    /**
     * Holds the see-all card, found by the id card_view2.
     */
    public static class SeeAllViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CardView see_all;

        private SeeAllViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            see_all = (CardView) itemView.findViewById(R.id.card_view2);
        }

        @Override
        public void onClick(View view) {
        }

    }

    /**
     * Called from the heart handler before the item's local flag flips. position is the adapter
     * position at tap time.
     */
    public abstract void setLike(int position);
    public abstract void setUnLike(int position);
}
