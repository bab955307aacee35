/*
 * ListView adapter for reviews, where each row shows the reviewer's avatar, username, comment and
 * star rating. getView inflates a row and caches its views in a ViewHolder stored as the view's
 * tag, and reuses that holder when a recycled view comes back. The data for each position is read
 * from a private copy of the list taken in the constructor.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.retrieveTasks.ReviewItems;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class JobReviewListAdapter extends ArrayAdapter<ReviewItems> {

	/**
	 * A copy made at construction; getView reads from it, while the superclass keeps the list that
	 * was passed in and counts rows from that.
	 */
	private ArrayList<ReviewItems> items = new ArrayList<>();
	private Context context;

	public JobReviewListAdapter(Context context, int textViewResourceId, ArrayList<ReviewItems> Items) {
		super(context, textViewResourceId, Items);
		this.items.addAll(Items);
		this.context = context;
	}

	private class ViewHolder {
		ImageView icon;
		TextView username;
		TextView comment;
		RatingBar ratingbar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		Log.v("ConvertView", String.valueOf(position));

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.review_row2, null);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.ratingbar = (RatingBar) convertView.findViewById(R.id.business_rating);

			// Before Lollipop the filled-star layer (index 2 of the progress LayerDrawable) is
			// tinted yellow by hand; this runs only when a row is first inflated.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				LayerDrawable stars = (LayerDrawable) holder.ratingbar.getProgressDrawable();
				stars.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any failure while binding is only logged, so the row keeps whatever a recycled view last
		// showed.
		try {
			ReviewItems item = items.get(position);

			// The app tab icon is shown while the avatar loads and also when loading fails.
			Picasso.with(getContext()).load(item.getUserInfo().getAvatarImage()).error(R.drawable.brametor_tab_icon).placeholder(R.drawable.brametor_tab_icon).into(holder.icon);
			holder.username.setText(item.getUserInfo().getUsername());
			holder.comment.setText(item.getComment());
			holder.ratingbar.setRating(item.getRating());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
