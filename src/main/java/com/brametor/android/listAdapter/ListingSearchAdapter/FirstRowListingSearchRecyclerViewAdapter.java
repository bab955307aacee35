/*
 * Shows a horizontal list of service cards followed by one trailing "see all" card, and lets the
 * user open a listing or toggle its favorite state. getItemCount and getItemViewType reserve the
 * final position for the see-all card. onCreateViewHolder inflates a layout for each type, and
 * onBindViewHolder fills the cards and sets their click handlers. Liking a card changes the model
 * at once and calls the abstract setLike. Unliking goes through UnLikeBusonessTask, and the model
 * changes and setUnLike is called only after the server accepts. Subclasses supply both hooks, and
 * the items list is the caller's own reference.
 */
package com.brametor.android.listAdapter.ListingSearchAdapter;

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
import com.brametor.android.model.ListingSearch.items.ServiceInfo;
import com.brametor.android.task.UnLikeBusonessTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public abstract class FirstRowListingSearchRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * The two view-type codes returned by getItemViewType and tested in onCreateViewHolder; they
     * only need to differ from each other.
     */
    private final int CONTENT_VIEW = 0x01;
    private final int SEE_ALL_VIEW = 0x02;

    private Context mContext;
    /**
     * Kept as the reference passed to the constructor, so the caller's later edits to the list
     * appear after a notify call; a null list makes getItemCount throw.
     */
    ArrayList<ServiceInfo> items ;
    private long mLastClickTime = 0;

    public FirstRowListingSearchRecyclerViewAdapter(Context context, ArrayList<ServiceInfo> items) {
        this.items = items;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the see-all card: 4 items give a count of 5 with the see-all card at
        // position 4, and an empty list still shows the see-all card alone.
        return (items.size()+1);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to items.size(), which is the last one, gets the see-all type.
        if (position < items.size())
            return CONTENT_VIEW;
        else
            return SEE_ALL_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRow;
        RecyclerView.ViewHolder holder;

        // Any type other than CONTENT_VIEW gets the see-all layout, so the holder class always
        // matches the type that getItemViewType returned.
        if (viewType == CONTENT_VIEW) {
            viewRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.first_row_cardview_layout, parent, false);
            holder =  new ListingSearchViewHolders(viewRow);


        } else {
            viewRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.see_all_row, parent, false);
            holder =  new SeeAllViewHolders(viewRow);

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Dispatch uses the holder class instead of the view type; onCreateViewHolder pairs each
        // type with exactly one holder class, so the two tests agree.
        if (holder instanceof ListingSearchViewHolders) {

            final ListingSearchViewHolders itemRowHolder = (ListingSearchViewHolders) holder;
            final ServiceInfo item = items.get(position);

            // Loads the first service image at 300 by 300; an item with no images throws here on
            // get(0).
            itemRowHolder.biz_image.setController(ImageUtils.getController(itemRowHolder.biz_image,item.getServiceImage().get(0).getHref(),300,300));

            // Tint the rating stars manually on pre-Lollipop devices
            if (Build.VERSION.SDK_INT<21) {
                LayerDrawable stars = (LayerDrawable) itemRowHolder.business_rating.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            }

            // The null test comes first because the comparison with 0 unboxes the count. The
            // review count text is set, but the view stays GONE in both branches.
            if(item.getNumberOfRatings()!=null&&item.getNumberOfRatings()!=0)
            {
                itemRowHolder.business_rating.setVisibility(View.VISIBLE);
                itemRowHolder.review_count.setVisibility(View.GONE);
                itemRowHolder.review_count.setText(""+item.getNumberOfRatings()+" "+mContext.getString(R.string.reviews));
                itemRowHolder.business_rating.setRating(item.getRating());
            }
            else
            {
                // INVISIBLE keeps the rating bar's space so cards with and without ratings line
                // up; GONE would collapse it.
                itemRowHolder.business_rating.setVisibility(View.INVISIBLE);
                itemRowHolder.review_count.setVisibility(View.GONE);
            }
            itemRowHolder.username.setText(item.getUserInfo().getUsername());

            // getLocation reads index 0, so it is called only when the list is non-empty.
            if(item.getServiceLocation()!=null&&item.getServiceLocation().size()!=0)
            {
                itemRowHolder.location.setText(mContext.getString(R.string.from)+" "+getLocation(item));
            }
            else
            {
                itemRowHolder.location.setText("");
            }

            // The listener is created again on every bind and captures this item, so a recycled
            // card opens the listing it currently shows.
            itemRowHolder.card_view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The listing id travels through the static MyApplication field, not through
                    // an intent extra, so it is set before the activity starts.
                    MyApplication.userServiceId= String.valueOf(item.getListingId());
                    Intent intent=new Intent(mContext, PublicBusinessDetailsActivity.class);
                    intent.putExtra("XUUID",item.getUserInfo().getId());
                    intent.putExtra("CURRENT_SERVICE_NAME",item.getParentServiceName());
                    intent.putExtra("SERVICE_RATES_EXPLORE",item.getServiceRates());
                    intent.putExtra("ISFAVORITE",item.getIsFavorite());
                    intent.putExtra("HEADER_IMAGE_LISTING_REQUEST",item.getServiceImage().get(0).getHref());
                    // The flag is needed because mContext may not be an Activity, and starting an
                    // activity from a non-Activity context requires a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

            // Only the values 1 and 0 set the icon; any other value leaves whatever a recycled
            // holder showed before.
            if (item.getIsFavorite()==1){
                itemRowHolder.like_filled.setVisibility(View.VISIBLE);
                itemRowHolder.like_filled.setBackground(mContext.getResources().getDrawable(R.drawable.like_filled));
            }else if (item.getIsFavorite()==0){
                itemRowHolder.like_filled.setVisibility(View.VISIBLE);
                itemRowHolder.like_filled.setBackground(mContext.getResources().getDrawable(R.drawable.like_outline));
            }


            itemRowHolder.like_filled.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            Log.e("checkLike","yeah like this");

                            // Unliking waits for the server before the icon changes. Liking
                            // changes the icon and the model at once, and the subclass is told
                            // through setLike with the holder's current adapter position.
                            if (item.getIsFavorite()==1){
                                Log.e("whatDoYouWant","Unlike");
                                unLike(item.getListingId(), "0",holder.getAdapterPosition(),itemRowHolder);
                            }else  if (item.getIsFavorite()==0){
                                Log.e("whatDoYouWant","like");
                                itemRowHolder.like_filled.setVisibility(View.VISIBLE);
                                itemRowHolder.like_filled.setBackground(mContext.getResources().getDrawable(R.drawable.like_filled));
                                setLike(holder.getAdapterPosition());
                                item.setIsFavorite(1);
                                // Rebinding every row makes the icon match the updated model flag.
                                FirstRowListingSearchRecyclerViewAdapter.this.notifyDataSetChanged();
                            }

                        }
                    }

            );


        } else {

            SeeAllViewHolders itemRowHolder = (SeeAllViewHolders) holder;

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
     * Subclass hooks. setLike runs right after a local like. setUnLike runs only after the server
     * confirms an unlike, and it receives the position captured at click time.
     */
    public abstract void setLike(int position);
    public abstract void setUnLike(int position);

    /**
     * Returns the first non-empty value from city, then state, then country of the first location.
     * A location with an empty city and state "X" yields "X", and one with all three null or empty
     * yields "". The caller must make sure the list has at least one entry.
     */
    private String getLocation(ServiceInfo item){
        if(item.getServiceLocation().get(0).getCity()!=null&&!item.getServiceLocation().get(0).getCity().equals(""))
        {
            return item.getServiceLocation().get(0).getCity();
        }
        else if(item.getServiceLocation().get(0).getState()!=null&&!item.getServiceLocation().get(0).getState().equals(""))
        {
            return item.getServiceLocation().get(0).getState();
        }
        else if(item.getServiceLocation().get(0).getCountry()!=null&&!item.getServiceLocation().get(0).getCountry().equals(""))
        {
            return item.getServiceLocation().get(0).getCountry();
        }

        return "";
    }

    public static class ListingSearchViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView username;
        private TextView location;
        private TextView review_count;
        private SimpleDraweeView biz_image,like_filled;
        private RatingBar business_rating;
          private CardView card_view;

        private ListingSearchViewHolders(View itemView) {
            super(itemView);
            // onClick is empty, so taps on the item view itself do nothing; the card behaviour
            // comes from listeners set in onBindViewHolder.
            itemView.setOnClickListener(this);
            username = (TextView) itemView.findViewById(R.id.username);
            location = (TextView) itemView.findViewById(R.id.location);
            review_count = (TextView) itemView.findViewById(R.id.review_count);
            biz_image = (SimpleDraweeView) itemView.findViewById(R.id.biz_image);
            business_rating = (RatingBar) itemView.findViewById(R.id.business_rating);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            like_filled= itemView.findViewById(R.id.like_filled);
        }

        @Override
        public void onClick(View view) {

        }
    }

    public static class SeeAllViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CardView see_all;

        private SeeAllViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // The see-all holder's clickable card is card_view2 in see_all_row, not card_view.
            see_all = (CardView) itemView.findViewById(R.id.card_view2);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * The first call sends "0". If the server answers with status 400 and a message, the user is
     * asked to confirm, and the call is repeated with "1". Both attempts report through the same
     * OnApiResult, so a confirmed retry ends in the success branch.
     */
    private void unLike(final int serviceId, final String favorite, final int position, final RecyclerView.ViewHolder itemRowHolder) {

        try {
            // Any exception from building the task or from callApi is only printed, and the card
            // keeps its filled icon.
            new UnLikeBusonessTask(mContext, true) {

                @Override
                public void OnApiResult(int StatusCode,int resultCode, final String error_msg) {

                    // A resultCode of 1 without a 400 counts as success: show the outline icon,
                    // clear the model flag, refresh, then notify the subclass.
                    if (resultCode == 1 && StatusCode != 400) {
                        ((ListingSearchViewHolders)itemRowHolder).like_filled.setVisibility(View.VISIBLE);
                        ((ListingSearchViewHolders)itemRowHolder).like_filled.setBackground(mContext.getResources().getDrawable(R.drawable.like_outline));
                        // The model is read by the position captured when the heart was tapped; if
                        // the list changed in the meantime, that index may point at a different
                        // item.
                        items.get(position).setIsFavorite(0);
                        FirstRowListingSearchRecyclerViewAdapter.this.notifyDataSetChanged();
                        setUnLike(position);


                    } else if (resultCode == 1 && StatusCode == 400 && error_msg!=null) {


                        final PrettyDialog prettyDialog = PopUpMsg.showDialogCustome(mContext, mContext.getResources().getString(R.string.note), error_msg);
                        prettyDialog
                                .addButton(
                                        mContext.getResources().getString(R.string.yes),     // button text
                                        R.color.pdlg_color_white,  // button text color
                                        R.color.brametor_accent_color,  // button background color
                                        new PrettyDialogCallback() {  // button OnClick listener
                                            @Override
                                            public void onClick() {
                                                // The retry passes the same position and holder, so
                                                // a success updates the card the user tapped.
                                                unLike(serviceId, "1", position, itemRowHolder);

                                                prettyDialog.dismiss();

                                            }
                                        }
                                )
                                .addButton(
                                        mContext.getResources().getString(R.string.not_now),     // button text
                                        R.color.pdlg_color_white,  // button text color
                                        R.color.button_dismiss,  // button background color
                                        new PrettyDialogCallback() {  // button OnClick listener
                                            @Override
                                            public void onClick() {
                                                prettyDialog.dismiss();

                                            }
                                        }
                                )
                                .show();

                    } else if (error_msg != null) {
                        // Any other failure shows the server's message, or the network-problem
                        // text when there is no message.
                        PopUpMsg.DialogServerMsg(mContext, mContext.getResources().getString(R.string.alert), error_msg);
                    } else {
                        PopUpMsg.DialogServerMsg(mContext, mContext.getResources().getString(R.string.alert), mContext.getResources().getString(R.string.network_problem));

                    }
                }

            }.callApi(String.valueOf(serviceId), favorite);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
