/*
 * Binds public account review Items into review_row2 rows showing a rounded avatar, the reviewer's
 * name, the comment, the date and a star rating. Each row is inflated once and its views are
 * cached in a ViewHolder tag. Each bind rewrites those views from the adapter's own copy of the
 * list, made at construction.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.publicAccountInfo.Item;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public class ReviewListAdapter5 extends ArrayAdapter<Item> implements ConstantUtil {

    /**
     * Copied from the constructor argument, so getView sees the items as they were when the
     * adapter was built.
     */
    private ArrayList<Item> items = new ArrayList<>();
    private Context context;

    public ReviewListAdapter5(Context context, int textViewResourceId, ArrayList<Item> items) {
        super(context, textViewResourceId, items);
        this.items.addAll(items);
        this.context = context;
    }

    private class ViewHolder {
        SimpleDraweeView icon;
        TextView username;
        TextView comment;
        TextView date;
        RatingBar ratingbar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder = null;
        // Only a newly inflated row needs its views looked up and its stars tinted; a recycled row
        // already carries its holder as a tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.review_row2, null);

            holder = new ViewHolder();
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.ratingbar = (RatingBar) convertView.findViewById(R.id.business_rating);
            // Tinted on every API level, once per inflated row, with filled layer 2 in opaque red
            // and layers 0 and 1 in light grey.
            LayerDrawable stars = (LayerDrawable) holder.ratingbar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_ATOP);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            Item item = items.get(position);
            // The review date is converted through DateUtils and shown as day/month/year.
            String date = DateUtils.convertToNormalTimezone(item.getReviewDate(), "dd/MM/yyyy");
            // Rounding is applied again on each bind, so a recycled row stays rounded.
            holder.icon.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
            // The avatar address string is passed straight to the drawee view, which replaces the
            // image left by the previous row.
            holder.icon.setImageURI(item.getUserInfo().getAvatarImage());
            holder.username.setText( EmojiUtil.decode(item.getUserInfo().getUsername()));
            holder.comment.setText(EmojiUtil.decode(item.getComment()));
            holder.date.setText(date);
            // intValue drops the fraction, so a rating of 3.5 shows three stars.
            holder.ratingbar.setRating(item.getRating().intValue());

        } catch (Exception e) {
            // Any failure while binding is printed, and the row is returned with the views filled
            // so far.
            e.printStackTrace();
        }
        return convertView;

    }
}
