/*
 * Renders the signed-in owner's services as swipeable rows: onBindViewHolder fills in the image,
 * name and description, then uses each service's pause flag and listing status to choose the
 * status label, its colour and which action buttons show. Tapping the row or the edit link stores
 * the service id and pause flag in static MyApplication fields and opens
 * NewBusinessDetailsActivity2 with the two trust-point values as extras. The action buttons call
 * abstract methods that a subclass implements. ServiceHolder shares the adapter's list, so its
 * swipe width is read from the same item states that chose the visible buttons.
 */
package com.brametor.android.listAdapter.MyPetServicesAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import atownsend.swipeopenhelper.BaseSwipeOpenViewHolder;

import com.brametor.android.Activities.NewBusinessDetailsActivity2;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.AccountInfo.ServiceImage;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.TextUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Abstract so that each screen using it supplies the five listing actions; the adapter only
 * decides which of them a row offers.
 */
public abstract class MyPetServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ConstantUtil {

    /**
     * This same list reference is handed to every ServiceHolder, so changes to it are seen by both
     * binding and swipe sizing.
     */
    private ArrayList<Service> items;
    public Context ctx;
    public MyApplication globV;
    /**
     * Not used for display; both are only forwarded as intent extras when a row or its edit link
     * is tapped.
     */
    private int trustPoint, totalTrustPoint;


    public MyPetServicesAdapter(ArrayList<Service> items, RecyclerView recyclerView, Context ctx, int trustPoint, int totalTrustPoint) {
        this.items = items;
        this.ctx = ctx;
        this.trustPoint = trustPoint;
        this.totalTrustPoint = totalTrustPoint;

        // The cast needs the app's Application class to be MyApplication, otherwise construction
        // throws ClassCastException.
        globV = (MyApplication) this.ctx.getApplicationContext();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_row, parent, false);
        // The holder keeps the list so getEndHiddenViewSize can look up the item's state again at
        // swipe time.
        return new ServiceHolder(v, items);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ServiceHolder) {
            try {
                final Service singleItem = items.get(position);
                // Only the first image's href is loaded. An empty image list keeps the
                // placeholder.
                if (!singleItem.getServiceImage().isEmpty()) {
                    Picasso.with(ctx)
                            .load(singleItem.getServiceImage().get(0).getHref())
                            .centerCrop()
                            .fit()
                            .placeholder(R.drawable.default_loader)
                            .into(((ServiceHolder) holder).service_icon);
                } else {
                    // Cancelling matters for recycled holders: without it, a load started for an
                    // earlier row could finish into this row's icon.
                    Picasso.with(ctx).cancelRequest(((ServiceHolder) holder).service_icon);
                    ((ServiceHolder) holder).service_icon.setImageResource(R.drawable.default_loader);
                }
                ((ServiceHolder) holder).service_name.setText(singleItem.getUserServiceName());

                // HTML descriptions are parsed into styled text; any other text is shown as it is.
                if (TextUtil.isHtml(singleItem.getUserServiceDescription()))
                    ((ServiceHolder) holder).service_description.setText(Html.fromHtml(singleItem.getUserServiceDescription()));
                else
                    ((ServiceHolder) holder).service_description.setText(singleItem.getUserServiceDescription());


                // Unlisted is the fallback label. If the pause flag is not 0 or 1, or an unpaused
                // status is not 0 or 1, no case matches: the label stays unlisted and button
                // visibility is not changed in this bind.
                String status = ctx.getString(R.string.service_unlisted);
                int paused_status = singleItem.getIsPaused();

                // Pause flag wins over listing status: a paused service (1) shows only Resume,
                // whatever its status. Unpaused (0) with status 0 shows List and Close. Unpaused
                // with status 1 shows Unlist and Pause.
                switch (paused_status) {

                    case 0:
                        // Pause status 0
                        int listing_status = singleItem.getStatus();
                        switch (listing_status) {
                            case 0:
                                // Listing status 0 Unlist
                                status = ctx.getString(R.string.service_unlisted);
                                ((ServiceHolder) holder).service_listing_status.setTextColor(ctx.getResources().getColor(R.color.light_red));

                                // list listing button
                                ((ServiceHolder) holder).list_listing_service.setVisibility(View.VISIBLE);
                                ((ServiceHolder) holder).close_listing_service.setVisibility(View.VISIBLE);
                                // Hide other buttons
                                ((ServiceHolder) holder).resume_listing_service.setVisibility(View.GONE);
                                ((ServiceHolder) holder).unlist_listing.setVisibility(View.GONE);
                                ((ServiceHolder) holder).pause_listing.setVisibility(View.GONE);
                                break;

                            case 1:
                                // Listing status 1 List
                                status = ctx.getString(R.string.service_listed);
                                ((ServiceHolder) holder).service_listing_status.setTextColor(ctx.getResources().getColor(R.color.accept_green));

                                // unlist listing & pause listing buttons
                                ((ServiceHolder) holder).unlist_listing.setVisibility(View.VISIBLE);
                                ((ServiceHolder) holder).pause_listing.setVisibility(View.VISIBLE);
                                // Hide other buttons
                                ((ServiceHolder) holder).resume_listing_service.setVisibility(View.GONE);
                                ((ServiceHolder) holder).list_listing_service.setVisibility(View.GONE);
                                ((ServiceHolder) holder).close_listing_service.setVisibility(View.GONE);

                                break;
                        }

                        break;

                    case 1:
                        // Pause status 1
                        status = ctx.getString(R.string.service_paused);
                        ((ServiceHolder) holder).service_listing_status.setTextColor(ctx.getResources().getColor(R.color.orange));


                        // Resume listing buttons
                        ((ServiceHolder) holder).resume_listing_service.setVisibility(View.VISIBLE);

                        // Hide other buttons
                        ((ServiceHolder) holder).unlist_listing.setVisibility(View.GONE);
                        ((ServiceHolder) holder).pause_listing.setVisibility(View.GONE);
                        ((ServiceHolder) holder).list_listing_service.setVisibility(View.GONE);
                        ((ServiceHolder) holder).close_listing_service.setVisibility(View.GONE);

                        break;
                }

                ((ServiceHolder) holder).service_listing_status.setText(status);
                ((ServiceHolder) holder).service_listing_status.setVisibility(View.VISIBLE);


                ((ServiceHolder) holder).service_row.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        MyApplication.userServiceId = String.valueOf(singleItem.getId());
                        MyApplication.my_service_ispaused = String.valueOf(singleItem.getIsPaused());
                        // The intent is built from the application context but started through
                        // ctx.
                        Intent i = new Intent(ctx.getApplicationContext(),
                                NewBusinessDetailsActivity2.class);
                        i.putExtra("TRUST_POINT", trustPoint);
                        i.putExtra("MAX_TRUST_POINT", totalTrustPoint);
                        ctx.startActivity(i);
                    }
                });

                ((ServiceHolder) holder).service_listing_edit.setVisibility(View.VISIBLE);
                ((ServiceHolder) holder).service_listing_edit.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        MyApplication.userServiceId = String.valueOf(singleItem.getId());
                        MyApplication.my_service_ispaused = String.valueOf(singleItem.getIsPaused());
                        Intent i = new Intent(ctx.getApplicationContext(),
                                NewBusinessDetailsActivity2.class);
                        i.putExtra("TRUST_POINT", trustPoint);
                        i.putExtra("MAX_TRUST_POINT", totalTrustPoint);
                        ctx.startActivity(i);
                    }
                });

                ((ServiceHolder) holder).resume_listing_service.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        ResumeListing(position);
                    }
                });


                ((ServiceHolder) holder).pause_listing.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        PauseListing(position);
                    }
                });


                ((ServiceHolder) holder).unlist_listing.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        UnlistListing(position);
                    }
                });


                ((ServiceHolder) holder).list_listing_service.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        ListListing(position);
                    }
                });


                ((ServiceHolder) holder).close_listing_service.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        CloseListing(position);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        // One row per service; there are no extra view types.
        return items.size();
    }

    /**
     * Each action receives the adapter position captured when the row was bound.
     */
    public abstract void CloseListing(int position);

    public abstract void PauseListing(int position);

    public abstract void UnlistListing(int position);

    public abstract void ListListing(int position);

    public abstract void ResumeListing(int position);

    /**
     * The row is swiped through BaseSwipeOpenViewHolder; the overrides below tell the swipe helper
     * which view moves and how far it may open.
     */
    public static class ServiceHolder extends BaseSwipeOpenViewHolder {
        public ImageView service_icon;
        public TextView service_name, service_description, service_listing_status, service_listing_edit;
        LinearLayout service_row;
        TextView unlist_listing, pause_listing, list_listing_service, close_listing_service, resume_listing_service;
        int pos;
        ArrayList<Service> items;

        public ServiceHolder(View itemView, ArrayList<Service> items) {
            super(itemView);
            service_icon = (ImageView) itemView.findViewById(R.id.icon);
            service_name = (TextView) itemView.findViewById(R.id.item);
            service_description = (TextView) itemView.findViewById(R.id.itemDesc);
            service_listing_status = (TextView) itemView.findViewById(R.id.service_listing_status);
            service_row = (LinearLayout) itemView.findViewById(R.id.service_row);
            service_listing_edit = (TextView) itemView.findViewById(R.id.service_listing_edit);

            unlist_listing = (TextView) itemView.findViewById(R.id.unlist_listing_service);
            pause_listing = (TextView) itemView.findViewById(R.id.pause_listing_service);
            list_listing_service = (TextView) itemView.findViewById(R.id.list_listing_service);
            close_listing_service = (TextView) itemView.findViewById(R.id.close_listing_service);
            resume_listing_service = (TextView) itemView.findViewById(R.id.resume_listing_service);

            this.items = items;
        }


        @Override
        public void notifyStartOpen() {
            // Opening the row paints its background white. notifyEndOpen does the same.
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
        }


        /**
         * Returns the total width of the buttons that onBindViewHolder shows for the current
         * state. For example, unpaused and listed gives unlist width 120 plus pause width 140, so
         * the row opens 260 px. Paused gives only the resume width.
         */
        @Override
        public float getEndHiddenViewSize() {
            float check = 0.0f;

            try {

                // getLayoutPosition is looked up at swipe time. A missing or out-of-range position
                // throws into the catch, which returns 0 so the row does not open.
                int paused_status = items.get(getLayoutPosition()).getIsPaused();
                switch (paused_status) {
                    case 0:
                        // Pause status 0
                        int listing_status = items.get(getLayoutPosition()).getStatus();
                        switch (listing_status) {
                            case 0:
                                // Listing status 0 Unlist
                                check = list_listing_service.getMeasuredWidth() + close_listing_service.getMeasuredWidth();
                                break;

                            case 1:
                                // Listing status 1 List
                                check = unlist_listing.getMeasuredWidth() + pause_listing.getMeasuredWidth();

                                break;
                        }

                        break;

                    case 1:
                        // Pause status 1
                        check = resume_listing_service.getMeasuredWidth();
                        break;

                    // Any other pause flag leaves check at 0.
                    default:
                        break;
                }
            } catch (Exception e) {

                e.printStackTrace();
                return 0.0f;
            }


            return check;
        }


        @Override
        public void notifyEndOpen() {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
        }

        @Override
        public float getStartHiddenViewSize() {
            // Nothing is hidden on the start side, so the row only opens toward the end.
            return 0;
        }

        @Override
        public View getSwipeView() {
            // Only service_row slides; the action buttons stay behind it and are revealed as it
            // moves.
            return service_row;
        }
    }


}
