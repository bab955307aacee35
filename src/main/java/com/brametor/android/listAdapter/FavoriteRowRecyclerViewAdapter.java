/*
 * Lists favorite businesses as cards, followed by one extra see-all row. What happens after a like
 * or unlike is left to a subclass through setLike and setUnLike. Positions below items.size() bind
 * a card with image, rating, owner name, location and a heart icon; the last position binds the
 * see-all card. Tapping the heart on a favorite sends an unlike request, whose reply may ask for
 * confirmation and resend it. Tapping it on a non-favorite fills the icon at once and passes the
 * position to setLike. Tapping a card opens the business details or the full favorites screen.
 */
package com.brametor.android.listAdapter;

import android.annotation.SuppressLint;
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
import com.brametor.android.Activities.MyFavoriteActivity;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.OpenBiz.Item;
import com.brametor.android.task.UnLikeBusonessTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public abstract class FavoriteRowRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference. getItemCount and getItemViewType read its size on every call, so changes
     * to the list must be followed by the usual RecyclerView notify calls.
     */
    ArrayList<Item> items;
    private Context mContext;
    /**
     * These are the view type codes returned by getItemViewType. onCreateViewHolder builds a
     * see-all holder for any type other than CONTENT_VIEW.
     */
    private final int CONTENT_VIEW = 1;
    private final int SEE_ALL_VIEW = 2;
    private long mLastClickTime = 0;

    public FavoriteRowRecyclerViewAdapter(Context context, ArrayList<Item> items) {
        this.items = items;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, the see-all card. Bind then hides that card, because
        // 0 is below 10.
        return this.items.size() + 1; //Items plus the trailing "see all" row
    }


    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 are business cards and position 3 is the see-all row.
        if (position < items.size()) {
            return CONTENT_VIEW;
        } else {
            return SEE_ALL_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;


        if (viewType == CONTENT_VIEW) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.first_row_cardview_layout, parent, false);
            viewHolder = new BrowseRequestViewHolders(v1);
        } else {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.see_all_row, parent, false);
            viewHolder = new SeeAllViewHolders(v1);
        }
        return viewHolder;
    }


    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // This check mirrors getItemViewType: only the see-all position gets the other holder
        // type.
        if (holder instanceof BrowseRequestViewHolders) {
            final BrowseRequestViewHolders itemRowHolder = (BrowseRequestViewHolders) holder;

            final Item item = items.get(position);

            // Only the first service image is shown, requested at 300 by 300 through ImageUtils.
            // This bind has no catch, so any exception from these lookups propagates.
            itemRowHolder.biz_image.setController(ImageUtils.getController(itemRowHolder.biz_image,item.getServiceInfo().getServiceImage().get(0).getHref(),300,300));
            // Before API 21, each layer of the rating bar's progress drawable is tinted
            // separately: index 2 for filled stars, 1 for half-filled and 0 for empty.
            if (Build.VERSION.SDK_INT < 21) {
                LayerDrawable stars = (LayerDrawable) itemRowHolder.business_rating.getProgressDrawable();

                stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP); // filled stars
                stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP); // half filled stars
                stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP); // empty stars
            }


            // A null or zero rating count hides the bar with INVISIBLE, which keeps its space in
            // the layout, unlike GONE.
            if(item.getServiceInfo().getNumberOfRatings() == null || item.getServiceInfo().getNumberOfRatings() == 0) {


                itemRowHolder.business_rating.setVisibility(View.INVISIBLE);
                itemRowHolder.review_count.setVisibility(View.GONE);

            }else {


                itemRowHolder.business_rating.setVisibility(View.VISIBLE);
                // The review count is GONE in both branches; its text is still filled in here.
                itemRowHolder.review_count.setVisibility(View.GONE);
                itemRowHolder.review_count.setText(item.getServiceInfo().getNumberOfRatings() + " " + mContext.getString(R.string.reviews));
                itemRowHolder.business_rating.setRating(item.getServiceInfo().getRating());

            }
            itemRowHolder.username.setText(item.getServiceInfo().getUserInfo().getUsername());
            // The location line shows only when the service has at least one location, and
            // getLocation reads just the first one.
            if(item.getServiceInfo().getServiceLocation() != null && item.getServiceInfo().getServiceLocation().size() !=0)
                itemRowHolder.location.setText(mContext.getString(R.string.from) + " " + getLocation(item));
            else
                itemRowHolder.location.setText("");




            itemRowHolder.card_view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // This static field holds the service id as a string for code outside this
                    // adapter, set just before the details screen starts.
                    MyApplication.userServiceId = String.valueOf(item.getServiceInfo().getId());
                    Intent pUser = new Intent(mContext, PublicBusinessDetailsActivity.class);
                    pUser.putExtra("XUUID", item.getServiceInfo().getUserInfo().getId());
                    pUser.putExtra("CURRENT_SERVICE_NAME", item.getServiceInfo().getServices().getServiceName());
                    pUser.putExtra("SERVICE_RATES_EXPLORE", item.getServiceInfo().getServiceRates());
                    pUser.putExtra("ISFAVORITE", item.getServiceInfo().getIsFavorite());


                    // FLAG_ACTIVITY_NEW_TASK lets mContext be any Context, not only an Activity.
                    pUser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(pUser);
                }
            });


            // Only flag values 1 and 0 set the heart. Any other value leaves the drawable a
            // recycled holder showed before.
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

                    // Nothing in this class changes the item's favorite flag. Which request a tap
                    // sends depends on the flag as it stands in the item at the moment of the tap.
                    if (item.getServiceInfo().getIsFavorite() == 1) {
                        Log.e("whatDoYouWant", "Unlike");
                        // Sends the unlike with confirm "0". The icon switches only when the
                        // server reply arrives, in the task callback below.
                        unLike(item.getServiceInfo().getId(), "0", position, itemRowHolder);

                    } else if (item.getServiceInfo().getIsFavorite() == 0) {
                        Log.e("whatDoYouWant", "like");
                        // Here the icon is filled before any result. The subclass gets the
                        // holder's current adapter position, not the position captured when the
                        // row was bound.
                        itemRowHolder.like_filled.setVisibility(View.VISIBLE);
                        itemRowHolder.like_filled.setBackground(mContext.getResources().getDrawable(R.drawable.like_filled));
                        setLike(holder.getAdapterPosition());

                    }


                }
            });
        } else {
            SeeAllViewHolders itemSeeAll = (SeeAllViewHolders) holder;

            // The see-all card shows only with ten or more favorites: 9 hides it and 10 shows it.
            if (items.size() >= 10) {
                itemSeeAll.see_all.setVisibility(View.VISIBLE);
            } else {
                itemSeeAll.see_all.setVisibility(View.GONE);
            }
            itemSeeAll.see_all.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // This static flag is set just before the favorites screen opens and
                            // is read outside this adapter.
                            MyApplication.onlyFavorite = true;
                            Intent myFavorite = new Intent(mContext, MyFavoriteActivity.class);

                            myFavorite.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(myFavorite);
                        }
                    }
            );
        }


    }

    /**
     * Registers itself as the click listener for the whole row, but its onClick is empty. Taps on
     * the card are handled by the listener set on see_all in onBindViewHolder.
     */
    public static class SeeAllViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        //CardView
        private CardView see_all;


        private SeeAllViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            see_all = (CardView) itemView.findViewById(R.id.card_view2);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * View holder for a favorite business card.
     */
    public static class BrowseRequestViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView location;
        private TextView username;
        private TextView review_count;
        private RatingBar business_rating;
        private SimpleDraweeView like_filled, biz_image;
        //CardView
        private CardView card_view;


        /**
         * Looks up every row view once. like_filled is a SimpleDraweeView whose background, not
         * its image, shows the heart state.
         */
        private BrowseRequestViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            username = (TextView) itemView.findViewById(R.id.username);
            location = (TextView) itemView.findViewById(R.id.location);
            review_count = (TextView) itemView.findViewById(R.id.review_count);
            biz_image = (SimpleDraweeView) itemView.findViewById(R.id.biz_image);
            business_rating = (RatingBar) itemView.findViewById(R.id.business_rating);
            this.card_view = (CardView) itemView.findViewById(R.id.card_view);
            like_filled = (SimpleDraweeView) itemView.findViewById(R.id.like_filled);
        }

        @Override
        public void onClick(View v) {
        }


    }


    /**
     * Falls back from city to state to country of the first service location, skipping null and
     * empty values. It returns an empty string when all three are blank.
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
     * confirm is "0" on the first request and "1" when resent after the user accepts the dialog.
     * position and itemRowHolder are captured so the callback can update that row and report the
     * position to setUnLike.
     */
    private void unLike(int business_id, String confirm, int position, RecyclerView.ViewHolder itemRowHolder) {
        try {

            new UnLikeBusonessTask(mContext, true) {
                @Override
                public void OnApiResult(int responseCode, int status, String msg) {
                    // On status 1 the icon switches to the outline and the subclass is told
                    // through setUnLike; status 1 with a 400 asks for confirmation. Any other
                    // result with a message shows that message. With no message, the network
                    // problem alert is shown.
                    if (status == 1 && responseCode != 400) {
                        ((BrowseRequestViewHolders) itemRowHolder).like_filled.setVisibility(View.VISIBLE);
                        ((BrowseRequestViewHolders) itemRowHolder).like_filled.setBackground(mContext.getResources().getDrawable(R.drawable.like_outline));
                        setUnLike(position);
                    } else if (status == 1 && responseCode == 400 && msg != null) {
                        final PrettyDialog prettyDialog = PopUpMsg.showDialogCustome(mContext, mContext.getResources().getString(R.string.note), msg);
                        prettyDialog.addButton(
                                mContext.getResources().getString(R.string.yes),     // button text
                                R.color.pdlg_color_white,
                                R.color.brametor_accent_color,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        // Resends the same request with confirm "1", reusing the
                                        // captured position and holder. The reply comes back
                                        // through this same callback.
                                        unLike(business_id, "1", position, itemRowHolder);
                                        prettyDialog.dismiss();
                                    }
                                }
                        ).addButton(
                                mContext.getResources().getString(R.string.not_now),  // button text
                                R.color.pdlg_color_white,
                                R.color.button_dismiss,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        prettyDialog.dismiss();
                                    }
                                }
                        ).show();

                    } else if (msg != null) {
                        PopUpMsg.DialogServerMsg(mContext, mContext.getResources().getString(R.string.alert), msg);

                    } else {

                        PopUpMsg.DialogServerMsg(mContext, mContext.getResources().getString(R.string.alert), mContext.getResources().getString(R.string.network_problem));
                    }

                }
            }.callApi(String.valueOf(business_id), confirm);

        } catch (Exception e) {
            // Exceptions raised while building or starting the task are only printed; no dialog is
            // shown for them.
            e.printStackTrace();
        }
    }


    /**
     * Called with the holder's adapter position right after the heart is filled. Nothing in this
     * class sends a like request before the call.
     */
    public abstract void setLike(int position);

    /**
     * Called only after an unlike reply with status 1 and a response code other than 400. It
     * receives the position captured when the row was bound.
     */
    public abstract void setUnLike(int position);
}
