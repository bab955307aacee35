/*
 * Turns each TaskItems entry into a review_row view. The view shows the requester's avatar and
 * username, the service name, the applicant's review text and its star rating. A new row is
 * inflated and its child views looked up once, then kept in a ViewHolder tag. Every later bind
 * only rewrites those cached views for the requested position, using the adapter's own copy of the
 * items.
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
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReviewListAdapter extends ArrayAdapter<TaskItems> {
	 
	 /**
	  * Filled by the constructor with a copy of the passed list, so getView reads the items as
	  * they were when the adapter was built.
	  */
	 private ArrayList<TaskItems> items = new ArrayList<>();
	 private Context context;
	
	 public ReviewListAdapter(Context context, int textViewResourceId, ArrayList<TaskItems> items) {
	        super(context, textViewResourceId, items);
	        this.items.addAll(items);
	        this.context = context;
	 }

	 /**
	  * Caches a row's child views so recycled rows skip the findViewById lookups; one instance is
	  * attached to each inflated row as its tag.
	  */
	 private class ViewHolder {
		 ImageView applicant_icon;
		 TextView applicant_name;
		 TextView service_name;
		 TextView applicant_review;
		 RatingBar review_ratingBar;
	 }
	    
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 Log.v("ConvertView", String.valueOf(position));
		 
	     ViewHolder holder = null;
	     // A null convertView means no row is available for reuse, so a fresh one is inflated and
	     // set up; otherwise the cached holder is read back.
	     if (convertView == null) {
	    	 LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         convertView = vi.inflate(R.layout.review_row, null);
	            
	         holder = new ViewHolder();
	         holder.applicant_icon = (ImageView) convertView.findViewById(R.id.icon);
	         holder.applicant_name = (TextView) convertView.findViewById(R.id.item);
	         holder.service_name = (TextView) convertView.findViewById(R.id.service_name);
	         holder.applicant_review = (TextView) convertView.findViewById(R.id.itemDesc);
	         holder.review_ratingBar = (RatingBar) convertView.findViewById(R.id.review_ratingBar);

	         // In the rating bar's layered drawable, layer 2 is the filled progress and layers 0
	         // and 1 are the background and secondary progress. Filled stars are tinted opaque red
	         // and the rest light grey, once per inflated row.
	         LayerDrawable stars = (LayerDrawable) holder.review_ratingBar.getProgressDrawable();
	         stars.getDrawable(2).setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
	         stars.getDrawable(1).setColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_ATOP);
	         stars.getDrawable(0).setColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_ATOP);
	         convertView.setTag(holder);
        }
	     else {
	            holder = (ViewHolder) convertView.getTag();
	     }
	        
	     // Any exception while binding, such as a missing nested request or requester object, is
	     // printed and the row is still returned. Views not yet reached keep whatever a recycled
	     // row showed before.
	     try {
	            TaskItems item = items.get(position);
	            holder.service_name.setText(item.getRequestInfo().getServiceName());
	            // Picasso shows the tab icon while the avatar loads and again if loading fails.
	            Picasso.with(this.getContext()).load(item.getRequestInfo().getRequestorInfo().getAvatarImage()).placeholder( R.drawable.brametor_tab_icon ).error(R.drawable.brametor_tab_icon).into(holder.applicant_icon);
	            holder.applicant_name.setText(item.getRequestInfo().getRequestorInfo().getUsername());
	            holder.applicant_review.setText(item.getApplicantReview());
	            holder.review_ratingBar.setRating(item.getApplicantRating());

	     } catch (Exception e) {
	    	 e.printStackTrace();
	     }
	     return convertView;

	}
}
