/*
 * Binds a list of responder cards, one per Item, followed by one trailing see-all card. Each
 * content card shows the responder's avatar, username, first known location, rating, and a
 * coloured status label derived from the item's acceptance and completion codes. Tapping a content
 * card writes the service, response and user ids into MyApplication statics and opens
 * PublicBusinessDetailsActivity with the user id as XUUID. The see-all card gets no data and is
 * only made non-clickable.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.requestInfo.Item;
import com.brametor.android.model.requestInfo.ServiceInfo;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public class RequestRowRecyclerViewAdapter extends RecyclerView.Adapter
        implements ConstantUtil {

    /**
     * Items to show; read at bind time by position, and again at click time by the holder's
     * adapter position.
     */
    private ArrayList<Item> itemList;
    private Context context;
    private MyApplication globV;
    /**
     * View-type codes: positions below itemList.size() use CONTENT_VIEW, and the single extra
     * position uses SEE_ALL_VIEW.
     */
    private final int CONTENT_VIEW = 1;
    private final int SEE_ALL_VIEW = 2;

    public RequestRowRecyclerViewAdapter(Context context, ArrayList<Item> itemList) {
        this.itemList = itemList;
        this.context = context;
        globV = (MyApplication) context.getApplicationContext();
    }

    @Override
    public int getItemCount() {
        // Plus one for the see-all card: 2 items give 3 positions, with position 2 the see-all
        // card; an empty list shows only that card.
        return itemList.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        if (position < itemList.size())
            return CONTENT_VIEW;
        else
            return SEE_ALL_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
        // Each view type gets its own holder class, which onBindViewHolder checks with instanceof,
        // so the two must stay paired.
        if (viewType == CONTENT_VIEW) {

            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_responder_request_layout, viewGroup, false);
            holder = new RecyclerViewHolders(v);
        } else {

            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_noresponder_layout, viewGroup, false);
            holder = new RecyclerViewHolderSeeAll(v);
        }

        return holder;

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        if (holder instanceof RecyclerViewHolders) {

            final RecyclerViewHolders viewHolder = (RecyclerViewHolders) holder;

            final Item item = itemList.get(position);

            final ServiceInfo info = item.getServiceInfo();

            // Avatar is requested at 300 by 300 through ImageUtils.getController.
            viewHolder.avatar.setController(ImageUtils.getController(viewHolder.avatar, info.getAvatarImage(), 300, 300));
            viewHolder.username.setText(item.getServiceInfo().getUserInfo().getUsername() + "");

            ((RecyclerViewHolders) holder).card_layout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // The clicked item is looked up by the holder's adapter position at the moment
                    // of the click, while info is the service captured when the card was bound.
                    Item clickedItem = itemList.get(holder.getAdapterPosition());

                    Log.e("item", itemList.toString());

                    // These statics carry the selection to the opened screen; publicUuid is also
                    // passed directly as the XUUID extra, with RESPONSE_ITEMS set to true.
                    MyApplication.userServiceId = String.valueOf(info.getId());
                    MyApplication.selectedResponseID = String.valueOf(clickedItem.getId());
                    MyApplication.publicUuid = info.getUserInfo().getId();
                    Intent intent = new Intent(context, PublicBusinessDetailsActivity.class);
                    intent.putExtra("RESPONSE_ITEMS", true);
                    intent.putExtra("XUUID", MyApplication.publicUuid);
                    context.startActivity(intent);


                }
            });

            RecyclerViewHolders viewHolderContent = (RecyclerViewHolders) holder;

            viewHolderContent.username.setText(info.getUserInfo().getUsername() + "");

            // Location text is set only when the service has at least one location, because
            // getLocation reads element 0 with no check of its own; otherwise the text is cleared
            // so a recycled card does not keep another responder's location.
            if (item.getServiceInfo().getServiceLocation() != null && !item.getServiceInfo().getServiceLocation().isEmpty()) {

                viewHolderContent.responderLocation.setText(context.getString(R.string.from) + " " + getLocation(item));

            } else {
                viewHolderContent.responderLocation.setText("");
            }


            //Tint the rating stars on API levels below 21
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // The progress drawable is cast straight to LayerDrawable and layers 0 to 2 are
                // read, so the rating bar must use a layered drawable with at least three layers.
                LayerDrawable stars = (LayerDrawable) viewHolderContent.responderRating.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP); // for filled stars
                stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP); // for half filled stars
                stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP); // for empty stars
            }

            // The rating is shown only when numberOfRatings is non-null and not the string "0";
            // otherwise the bar is INVISIBLE and keeps its space. intValue drops the fraction, so
            // a rating of 4.7 shows as 4 stars.
            if (item.getServiceInfo().getNumberOfRatings() != null && !item.getServiceInfo().getNumberOfRatings().equals("0")) {
                viewHolderContent.responderRating.setVisibility(View.VISIBLE);
                viewHolderContent.responderRating.setRating(item.getServiceInfo().getRating().intValue());
            } else {
                viewHolderContent.responderRating.setVisibility(View.INVISIBLE);

            }

            // Status label by acceptance code: 0 open in blue, 1 pending in amber, 2, 4 and 7
            // your_declined, and 5 and 6 declined, all in red; 3 depends on the completion status.
            // Any other code leaves the label unchanged, which on a recycled card is the previous
            // item's text.
            int itemStatus = item.getAcceptanceStatus();
            switch (itemStatus) {
                case 0:
                    viewHolderContent.status.setText(context.getString(R.string.job_list__status_open));
                    viewHolderContent.status.setTextColor(Color.parseColor("#64bfff"));
                    break;
                case 1:
                    viewHolderContent.status.setText(context.getString(R.string.job_list__status_pending));
                    viewHolderContent.status.setTextColor(Color.parseColor("#ffba00"));
                    break;
                case 2:
                    viewHolderContent.status.setText(context.getString(R.string.your_declined));
                    viewHolderContent.status.setTextColor(Color.parseColor("#ff3b30"));
                    break;
                case 3:


                    // Under acceptance 3, completion 0 shows in progress and 1 shows completed;
                    // any other completion value leaves the label unchanged.
                    if (item.getCompletionStatus() == 0) {

                        viewHolderContent.status.setText(context.getString(R.string.job_list__status_in_progress));
                        viewHolderContent.status.setTextColor(Color.parseColor("#4996cc"));
                    } else if (item.getCompletionStatus() == 1) {

                        viewHolderContent.status.setText(context.getString(R.string.job_list__status_completed));
                        viewHolderContent.status.setTextColor(Color.parseColor("#4ebb65"));
                    }
                    break;

                case 4:
                    viewHolderContent.status.setText(context.getString(R.string.your_declined));
                    viewHolderContent.status.setTextColor(Color.parseColor("#ff3b30"));
                    break;

                case 5:
                    viewHolderContent.status.setText(context.getString(R.string.declined));
                    viewHolderContent.status.setTextColor(Color.parseColor("#ff3b30"));

                    break;

                case 6:
                    viewHolderContent.status.setText(context.getString(R.string.declined));
                    viewHolderContent.status.setTextColor(Color.parseColor("#ff3b30"));
                    break;

                case 7:
                    viewHolderContent.status.setText(context.getString(R.string.your_declined));
                    viewHolderContent.status.setTextColor(Color.parseColor("#ff3b30"));
                    break;
                default:

                    break;
            }


        } else {
            RecyclerViewHolderSeeAll viewHolderContent = (RecyclerViewHolderSeeAll) holder;

            // The see-all card binds no item data; it is only made non-clickable.
            viewHolderContent.cardView.setClickable(false);

        }

    }


    /**
     * Returns the first non-empty place name of the first service location, trying city, then
     * state, then country, and "" if all three are null or empty. For example, city "" and state
     * "Ohio" gives "Ohio". The caller must make sure the location list is non-null and non-empty.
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
     * Holder for a content card; card_layout carries the click listener set in onBindViewHolder,
     * and all child views are looked up once here.
     */
    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView username;
        public TextView status;
        public TextView responderLocation;
        public RatingBar responderRating;
        public SimpleDraweeView avatar;
        public LinearLayout card_layout;


        public RecyclerViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            username = (TextView) itemView.findViewById(R.id.responder_name);
            status = (TextView) itemView.findViewById(R.id.responder_status);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.responder_avatar);

            card_layout = (LinearLayout) itemView.findViewById(R.id.card_layout);

            responderRating = (RatingBar) itemView.findViewById(R.id.responder_rating);
            responderLocation = (TextView) itemView.findViewById(R.id.responder_location);

        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Holder for the see-all card; only its CardView is looked up.
     */
    public class RecyclerViewHolderSeeAll extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CardView cardView;


        public RecyclerViewHolderSeeAll(View itemView) {

            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.card_view_request);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
