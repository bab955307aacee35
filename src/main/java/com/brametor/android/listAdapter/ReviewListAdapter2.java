/*
 * Binds ReviewItems into review_row2 rows showing a rounded avatar, the reviewer's name, the
 * comment, the review date and a star rating. Each row is inflated once and its views are cached
 * in a ViewHolder tag. Rebinds read the adapter's private copy of the list, made at construction.
 * Text fields pass through EmojiUtil.decode before display.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveApplicantOffer.ReviewItems;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public class ReviewListAdapter2 extends ArrayAdapter<ReviewItems> implements ConstantUtil {
	 
	 /**
	  * Filled with a copy of the constructor's list; getView reads only this copy.
	  */
	 private ArrayList<ReviewItems> items = new ArrayList<>();
	 private Context context;

	 public ReviewListAdapter2(Context context, int textViewResourceId, ArrayList<ReviewItems> items) {
	        super(context, textViewResourceId, items);
	        this.items.addAll(items);
	        this.context = context;
	 }

	 /**
	  * One per inflated row, stored as the row's tag so a recycled row reuses its looked-up views.
	  */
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
	     if (convertView == null) {
	    	 LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         convertView = vi.inflate(R.layout.review_row2, null);
	            
	         holder = new ViewHolder();
	         holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
	         holder.username = (TextView) convertView.findViewById(R.id.username);
	         holder.comment = (TextView) convertView.findViewById(R.id.comment);
	         holder.date = (TextView) convertView.findViewById(R.id.date);
	         holder.ratingbar = (RatingBar) convertView.findViewById(R.id.business_rating);

             // Stars are tinted by hand only below Lollipop, with filled layer 2 in opaque yellow
             // and layers 0 and 1 in light grey. On newer versions the bar keeps the drawable's
             // own colours.
             if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
                 LayerDrawable stars = (LayerDrawable) holder.ratingbar.getProgressDrawable();
                 stars.getDrawable(2).setColorFilter(0xFFFFFF00, PorterDuff.Mode.SRC_ATOP);
                 stars.getDrawable(1).setColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_ATOP);
                 stars.getDrawable(0).setColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_ATOP);
             }
	         convertView.setTag(holder);
        }
	     else {
	            holder = (ViewHolder) convertView.getTag();
	     }
	        
	     try {
			 ReviewItems item = items.get(position);
			 // The review date is converted through DateUtils and shown as day/month/year. This
			 // runs first, so a failure here leaves every view of the row unset for this bind.
			 String date = DateUtils.convertToNormalTimezone(item.getReviewDate(), "dd/MM/yyyy");
			 // Rounding params from ImageUtils are applied on every bind, so a recycled view is
			 // rounded again before its new avatar controller is set.
			 holder.icon.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
			 // The avatar controller is built by ImageUtils from the view and the image address
			 // with 100 by 100 arguments, and it replaces the controller left by the previous row.
			 holder.icon.setController(ImageUtils.getController(holder.icon, item.getUserInfo().getAvatarImage(), 100, 100));
			 if(item.getUserInfo().getUsername().contains(" ")){
				 String[] splitName = item.getUserInfo().getUsername().split(" ");
				 ArrayList<String> spList = new ArrayList<>();
				 for(int i=0;i < splitName.length;i++){
					 spList.add(splitName[i]);
				 }
				 holder.username.setText(EmojiUtil.decode(spList.get(0).toString()));
			 }else{
				 holder.username.setText(EmojiUtil.decode(item.getUserInfo().getUsername()));
			 }

			 holder.username.setText(EmojiUtil.decode(item.getUserInfo().getUsername()));
			 holder.comment.setText(EmojiUtil.decode(item.getComment()));
			 holder.date.setText(date);
			 // The rating is passed straight to the bar.
			 holder.ratingbar.setRating(item.getRating());

	     } catch (Exception e) {
	    	 // Any exception in the block above is printed, and the row is returned with whatever
	    	 // it already showed.
	    	 e.printStackTrace();
	     }
	     return convertView;
   
	}
}
