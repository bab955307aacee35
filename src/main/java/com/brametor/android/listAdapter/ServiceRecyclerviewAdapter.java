/*
 * Shows a list of Service records as RecyclerView rows inflated from service_row_layout. Each row
 * shows the first service image or a default drawable, the service name, a description, and a
 * listed or unlisted status label colored by status code. Tapping a row writes the service id to a
 * static field on MyApplication, then starts PublicBusinessDetailsActivity with the public uuid
 * and the service name as extras. The adapter holds the caller's list by reference, so counting
 * and binding read whatever that list holds at the time.
 */
package com.brametor.android.listAdapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.RapidImageLoader;

import java.util.ArrayList;

public class ServiceRecyclerviewAdapter extends RecyclerView.Adapter implements ConstantUtil {

    /**
     * Same list object the caller passed in, not a copy; changes the caller makes are seen on the
     * next count or bind.
     */
    private ArrayList<Service> items;

    public Activity ctx;
    public MyApplication globV;

    private long mLastClickTime = 0;

    /**
     * Caches each row's child views once at inflation, so binding a recycled row does no further
     * view lookups.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView single_image, option_btn;
        private TextView service_name, service_description, service_listing_status;
        private LinearLayout service_row;

        private ViewHolder(View itemView) {
            super(itemView);

            single_image = (ImageView) itemView.findViewById(R.id.icon);
            option_btn = (ImageView) itemView.findViewById(R.id.option_btn);
            service_name = (TextView) itemView.findViewById(R.id.item);
            service_description = (TextView) itemView.findViewById(R.id.itemDesc);
            service_listing_status = (TextView) itemView.findViewById(R.id.service_listing_status);
            service_row = (LinearLayout) itemView.findViewById(R.id.service_row);
        }
    }

    /**
     * The application context must be a MyApplication, or the cast throws ClassCastException while
     * the adapter is being built.
     */
    public ServiceRecyclerviewAdapter(ArrayList<Service> mDataList, RecyclerView recyclerView, Activity mContext) {
        items = mDataList;
        ctx = mContext;
        globV = (MyApplication) ctx.getApplicationContext();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself, while the parent still
        // supplies layout params for the root.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_row_layout, parent, false);

        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns this ViewHolder, so the check simply guards the
        // cast below.
        if (holder instanceof ViewHolder) {
            try {
                final Service item = items.get(position);
                final ViewHolder navHolder = (ViewHolder) holder;

                // Kept in its own try so a failure loading the image (for example a null image
                // list) does not skip binding the text and status.
                try{
                    //Set up image
                    if (item.getServiceImage().size() != 0) {
                        RapidImageLoader.displayPicasso(ctx, navHolder.single_image, item.getServiceImage().get(0).getHref(), R.drawable.default_loader);
                    } else {
                        // Resetting to the default matters because a recycled row would otherwise
                        // keep an earlier service's picture.
                        navHolder.single_image.setImageResource(R.drawable.default_loader);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                navHolder.option_btn.setVisibility(View.GONE);

                //Set up text
                navHolder.service_name.setText(item.getUserServiceName());

                // Only descriptions containing a "<b>" tag go through Html.fromHtml; text such as
                // "Dog <b>walk</b>" shows "walk" in bold, while text with only other tags is shown
                // with its raw markup.
                if (item.getUserServiceDescription().contains("<b>")) {
                    navHolder.service_description.setText(Html.fromHtml(item.getUserServiceDescription()));
                } else {
                    navHolder.service_description.setText(item.getUserServiceDescription());
                }

                // Status codes other than 0 and 1 keep this unlisted text, but the color is not
                // set, so a recycled row keeps whatever color its last bind gave it.
                String stat = ctx.getString(R.string.service_unlisted);
                switch (item.getStatus()) {
                    case 0:
                        stat = ctx.getString(R.string.service_unlisted);
                        navHolder.service_listing_status.setTextColor(ctx.getResources().getColor(R.color.light_red));
                        break;
                    case 1:
                        stat = ctx.getString(R.string.service_listed);
                        navHolder.service_listing_status.setTextColor(ctx.getResources().getColor(R.color.accept_green));
                        break;
                }

                navHolder.service_listing_status.setText(stat);
                navHolder.service_listing_status.setVisibility(View.VISIBLE);

                // The listener is replaced on each bind so it captures the item now at this
                // position, not one from an earlier bind of the recycled row.
                navHolder.service_row.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // Static, application-wide field, set before the activity starts, so it
                        // holds the id of the last tapped service.
                        MyApplication.userServiceId = String.valueOf(item.getId());

                        Intent i = new Intent(ctx, PublicBusinessDetailsActivity.class);
                        i.putExtra("XUUID", MyApplication.publicUuid);
                        i.putExtra("CURRENT_SERVICE_NAME", item.getUserServiceName());
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(i);
                    }
                });
            } catch (Exception e) {
                // Any failure while binding is only printed, which can leave a row partly filled
                // with values from its previous item.
                e.printStackTrace();
            }
        }
    }

}
