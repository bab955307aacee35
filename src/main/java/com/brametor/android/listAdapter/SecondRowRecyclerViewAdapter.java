/*
 * Shows a horizontal strip of pet cards followed by one extra "see all" card. Positions below the
 * item count are content cards built from first_row_cardview_layout; the single last position uses
 * see_all_row. Binding a content card loads the first media image, hides the rating and review
 * count, and shows the item's title and owner's name. Tapping a content card converts the item's
 * media to the type AddPetOrAboutMeActivity expects and opens that screen with the item, its owner
 * and its description as extras, while the see-all card opens WallActivity. The item list is
 * shared by reference with the caller.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.AddPetOrAboutMeActivity;
import com.brametor.android.Activities.WallActivity;
import com.brametor.android.R;
import com.brametor.android.model.GetPet.Item;
import com.brametor.android.model.GetPet.MediaInfo;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public class SecondRowRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so the caller's later changes appear after the adapter is notified.
     */
    ArrayList<Item> items;
    private Context mContext;
    private boolean isJournal = false;
    /**
     * View types for the two card kinds; the see-all type is used only for the position just past
     * the last item.
     */
    private final int CONTENT_VIEW = 1, SEE_ALL_VIEW = 2;
    private long mLastClickTime = 0;

    public SecondRowRecyclerViewAdapter(Context context, ArrayList<Item> items) {
        this.items = items;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // One more than the item count for the trailing see-all card, so 4 items give 5 positions
        // and an empty list still gives a single see-all card.
        return this.items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position equal to items.size() is the see-all slot; with 4 items, positions 0 to 3 are
        // content and 4 is see all.
        if (position < items.size()) {
            return CONTENT_VIEW;
        } else {
            return SEE_ALL_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The view type picks both the layout and the holder class, which onBindViewHolder relies
        // on to tell the cards apart.
        if (viewType == CONTENT_VIEW) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.first_row_cardview_layout, parent, false);
            viewHolder = new BrowseRequestViewHolders(layoutView);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.see_all_row, parent, false);
            viewHolder = new SeeAllViewHolders(layoutView);
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder class instead of the view type; only two holder classes are
        // created, so the else branch always gets a SeeAllViewHolders.
        if (holder instanceof BrowseRequestViewHolders) {
            final BrowseRequestViewHolders holders = (BrowseRequestViewHolders) holder;
            final Item item = items.get(position);
            // The image is loaded only when there is at least one media entry, using the first one
            // at 300x300. Otherwise the image is cleared.
            if (item.getMediaInfo() != null && item.getMediaInfo().size() != 0) {
                holders.biz_image.setController(ImageUtils.getController(holders.biz_image, item.getMediaInfo().get(0).getFilePath(), 300, 300));
            } else {
                holders.biz_image.setImageURI((android.net.Uri) null);
            }

            // Before Lollipop the rating stars are tinted by hand: layer 2 of the progress
            // drawable, the filled stars, turns yellow and layers 1 and 0 turn light gray.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                LayerDrawable ratingLayerDrawable = (LayerDrawable) holders.business_rating.getProgressDrawable();
                ratingLayerDrawable.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
                ratingLayerDrawable.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
                ratingLayerDrawable.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            }

            // The rating is reset and hidden along with the review count, so the card shows only
            // image, title and owner name.
            holders.business_rating.setRating(0);
            holders.business_rating.setVisibility(View.GONE);
            holders.review_count.setVisibility(View.GONE);
            // The title goes in the username slot and the owner's decoded username in the location
            // slot of the shared card layout.
            holders.username.setText(item.getTitle());
            holders.location.setText(EmojiUtil.decode(item.getUserInfo().getUsername()));
            holders.card_view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The edit screen takes PersonalItemsInfo media, so each GetPet media entry is
                    // copied field by field into a new object; a null list leaves the copy empty.
                    ArrayList<com.brametor.android.model.GetPet.MediaInfo> photo = item.getMediaInfo();
                    ArrayList<com.brametor.android.model.PersonalItemsInfo.MediaInfo> list = new ArrayList<>();
                    // Copy the pet's media into the type the edit screen expects
                    if (photo != null) {
                        for (int i = 0; i < photo.size(); i++) {
                            com.brametor.android.model.PersonalItemsInfo.MediaInfo pet = new com.brametor.android.model.PersonalItemsInfo.MediaInfo();
                            pet.setId(photo.get(i).getId());
                            pet.setContentType(photo.get(i).getContentType());
                            pet.setCreatedTime(photo.get(i).getCreatedTime());
                            pet.setFilePath(photo.get(i).getFilePath());
                            list.add(pet);
                        }
                    }

                    // The whole item, its user info and the converted media list go as extras, so
                    // they must be serializable or parcelable for these putExtra calls.
                    Intent intent = new Intent(mContext, AddPetOrAboutMeActivity.class);
                    intent.putExtra("STORY", item.getItemDescription());
                    intent.putExtra("PET_IMAGE", list);
                    intent.putExtra("PET_ID", item.getId());
                    intent.putExtra("EDIT_PHOTOS", false);
                    intent.putExtra("REPORT_OR_SHARE_WALL", true);
                    intent.putExtra("LIKE_COMMENT", item);
                    intent.putExtra("USER_INFO", item.getUserInfo());
                    intent.putExtra("SHOW_ADD_PET", true);
                    mContext.startActivity(intent);


                }
            });

        } else {
            // Every time this card is bound its listener opens the wall screen with no extras.
            SeeAllViewHolders seeAllViewHolders = (SeeAllViewHolders) holder;
            seeAllViewHolders.see_all.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(mContext, WallActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Holds the views of one content card; the constructor registers the holder as the root view's
     * click listener, but its onClick does nothing, and taps are acted on only through the
     * card_view listener set during binding.
     */
    public static class BrowseRequestViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView username, location, review_count;
        private SimpleDraweeView biz_image;
        private RatingBar business_rating;
        private CardView card_view;

        private BrowseRequestViewHolders(View view) {
            super(view);
            view.setOnClickListener(this);
            username = (TextView) view.findViewById(R.id.username);
            location = (TextView) view.findViewById(R.id.location);
            review_count = (TextView) view.findViewById(R.id.review_count);
            biz_image = (SimpleDraweeView) view.findViewById(R.id.biz_image);
            business_rating = (RatingBar) view.findViewById(R.id.business_rating);
            card_view = (CardView) view.findViewById(R.id.card_view);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Holds the see-all card; its own onClick is empty and the action comes from the listener set
     * in onBindViewHolder.
     */
    public static class SeeAllViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView see_all;

        private SeeAllViewHolders(View view) {
            super(view);
            view.setOnClickListener(this);
            // Looks up the card by the id card_view2, which see_all_row must contain.
            see_all = (CardView) view.findViewById(R.id.card_view2);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
