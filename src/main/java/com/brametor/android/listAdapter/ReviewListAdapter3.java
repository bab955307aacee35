/*
 * Shows ReviewItems in review_row2 rows with a Picasso-loaded avatar, the reviewer's name and the
 * comment. The rating is set on the bar, but the bar is then hidden. Rows are inflated once and
 * their views cached in a ViewHolder tag, and each bind rewrites them for the given position.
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
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveApplicantOffer.ReviewItems;
import com.brametor.android.utilities.EmojiUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReviewListAdapter3 extends ArrayAdapter<ReviewItems> implements ConstantUtil {
	 
	 /**
	  * Holds the caller's list itself, not a copy, so getView and the superclass read the same
	  * list and changes to it are seen on the next bind.
	  */
	 private ArrayList<ReviewItems> items;
	 private Context context;
	
	 public ReviewListAdapter3(Context context, int textViewResourceId, ArrayList<ReviewItems> items) {
	        super(context, textViewResourceId, items);
	        this.items = items;
	        this.context = context;
	 }

	 private class ViewHolder {
		 ImageView icon;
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
	         holder.icon = (ImageView) convertView.findViewById(R.id.icon);
	         holder.username = (TextView) convertView.findViewById(R.id.username);
	         holder.comment = (TextView) convertView.findViewById(R.id.comment);
	         holder.date = (TextView) convertView.findViewById(R.id.date);
	         holder.ratingbar = (RatingBar) convertView.findViewById(R.id.business_rating);

             // Below Lollipop only the filled star layer is tinted, with the app's yellow colour;
             // the other layers keep the default drawable colours.
             if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
                 LayerDrawable stars = (LayerDrawable) holder.ratingbar.getProgressDrawable();
                 stars.getDrawable(2).setColorFilter(ContextCompat.getColor(context, R.color.yellow), PorterDuff.Mode.SRC_ATOP);
             }

	         convertView.setTag(holder);
        }
	     else {
	    	 holder = (ViewHolder) convertView.getTag();
	     }
	        
	     try {
			 ReviewItems item = items.get(position);
	         // Picasso shows the tab icon while loading and when loading fails. Loading into a
	         // recycled ImageView replaces any request still pending for that view.
	         Picasso.with(this.getContext()).load(item.getUserInfo().getAvatarImage()).error(R.drawable.brametor_tab_icon).placeholder( R.drawable.brametor_tab_icon ).into(holder.icon);
	         // The username and comment both pass through EmojiUtil.decode before display.
	         holder.username.setText( EmojiUtil.decode(item.getUserInfo().getUsername()));
			 holder.comment.setText(EmojiUtil.decode(item.getComment()));
			 holder.ratingbar.setRating(item.getRating());
			 // The rating bar is set to GONE on every bind, so it takes no space in the row.
			 holder.ratingbar.setVisibility(View.GONE);


	     } catch (Exception e) {
	    	 // Exceptions while binding are printed, and the partly filled row is still returned.
	    	 e.printStackTrace();
	     }
	     return convertView;
   
	}
}
