/*
 * Shows user reviews, each row with the reviewer's avatar, username, comment text and star rating.
 * The adapter copies the items into its own list for getView, while the base ArrayAdapter keeps
 * the caller's list. Later changes to the caller's list therefore never reach getView. Row views
 * and their cached children are reused through the tag pattern. Avatar loading is handed to
 * Picasso, with the same app icon used as placeholder and error image.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.retrieveReview.ReviewItems;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProfileReviewListAdapter extends ArrayAdapter<ReviewItems> {

    /**
     * Filled once in the constructor; getView indexes into this copy, not into the list held by
     * the base class.
     */
    private ArrayList<ReviewItems> items = new ArrayList<ReviewItems>();

    private Context context;

    public ProfileReviewListAdapter(Context context, int layout, ArrayList<ReviewItems> items) {
        super(context, layout, items);
        this.items.addAll(items);
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.review_row2, null);

            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.ratingbar = (RatingBar) convertView.findViewById(R.id.business_rating);

            // Before Lollipop the rating bar is tinted by hand: layer 2 of its LayerDrawable, the
            // filled stars, gets the yellow color with SRC_ATOP. This is done once per inflated
            // row, since the tint stays with the reused view.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                LayerDrawable layerDrawable = (LayerDrawable) holder.ratingbar.getProgressDrawable();
                layerDrawable.getDrawable(2).setColorFilter(ContextCompat.getColor(context, R.color.yellow),
                        PorterDuff.Mode.SRC_ATOP);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If getUserInfo() returns null, the resulting NullPointerException is caught below. The
        // row then keeps whatever the recycled view last showed.
        try {
            ReviewItems e = items.get(position);

            // Picasso shows the placeholder while loading and the same icon on failure. Loading
            // into an ImageView also replaces any request still pending for that view, which
            // matters for recycled rows.
            Picasso.with(getContext()).load(e.getUserInfo().getAvatarImage())
                    .error(R.drawable.brametor_tab_icon)
                    .placeholder(R.drawable.brametor_tab_icon)
                    .into(holder.icon);

            holder.username.setText(e.getUserInfo().getUsername());
            holder.comment.setText(e.getComment());
            holder.ratingbar.setRating(e.getRating());


        } catch (Exception e) {

            e.printStackTrace();

        }


        return convertView;

    }

    private class ViewHolder {
        ImageView icon;
        TextView username;
        TextView comment;
        RatingBar ratingbar;

    }


}
