/*
 * Shows badges as rows, each built from a string map, with the badge name, an icon and at most one
 * count. The keys read are name, image (a drawable resource id stored as text), completedTasks and
 * cancelledJobsCount. A completed count takes precedence over a cancelled count, and a count of
 * "0" or a missing key counts as absent.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.R;

import java.util.HashMap;
import java.util.List;

public class RecyclerViewBadgeAdapter extends RecyclerView.Adapter<RecyclerViewBadgeAdapter.RecyclerViewHolders> {
    private List<HashMap<String, String>> itemList;
    private Context context;

    public RecyclerViewBadgeAdapter(Context context, List<HashMap<String, String>> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.badge_layout, null);
        RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holders, int position) {


        try {
            int size = itemList.size();
            HashMap<String, String> badge = new HashMap<>();

            badge = itemList.get(position);
            // Example: completedTasks "3" with cancelledJobsCount "2" shows only 3 in the
            // completed view. completedTasks "0" with cancelledJobsCount "2" shows 2 in the
            // cancelled view.
            if (badge.get("completedTasks") != null && !badge.get("completedTasks").equals("0")) {

                holders.badgeText.setText(badge.get("name"));
                // image must parse as an int; a missing or non-numeric value throws
                // NumberFormatException, leaving the row partly bound and showing the toast below.
                holders.badgeIcon.setImageResource(Integer.parseInt(badge.get("image")));
                holders.completed.setVisibility(View.VISIBLE);
                holders.completed.setText(badge.get("completedTasks"));
                // The other count is hidden because a recycled holder may still show it from a
                // previous badge.
                holders.cancel.setVisibility(View.GONE);

            } else if (badge.get("cancelledJobsCount") != null && !badge.get("cancelledJobsCount").equals("0")) {

                holders.badgeText.setText(badge.get("name"));
                holders.badgeIcon.setImageResource(Integer.parseInt(badge.get("image")));
                holders.cancel.setVisibility(View.VISIBLE);
                holders.cancel.setText(badge.get("cancelledJobsCount"));
                holders.completed.setVisibility(View.GONE);

            } else {
                // Neither count applies, so the name and icon are set and both counts are hidden.
                holders.badgeText.setText(badge.get("name"));
                holders.badgeIcon.setImageResource(Integer.parseInt(badge.get("image")));
                holders.completed.setVisibility(View.GONE);
                holders.cancel.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while binding, such as a null map at this position, shows a short toast
            // instead of crashing; it repeats each time the row is bound.
            Toast.makeText(context, "Problem null please back and try again", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * Inner class, so each holder keeps a reference to the adapter; its views are looked up once
     * per inflated row.
     */
    public class RecyclerViewHolders extends RecyclerView.ViewHolder {
        public TextView badgeText, cancel, completed;

        public ImageView badgeIcon;


        public RecyclerViewHolders(View itemView) {
            super(itemView);
            completed = (TextView) itemView.findViewById(R.id.completed_request_text);
            cancel = (TextView) itemView.findViewById(R.id.cancelled_jobs_count);
            badgeText = (TextView) itemView.findViewById(R.id.badge_text);
            badgeIcon = (ImageView) itemView.findViewById(R.id.badge_icon);


        }


    }
}
