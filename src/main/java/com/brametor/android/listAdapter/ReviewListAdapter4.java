/*
 * Binds account review Items into review_row2 rows and leaves the actions on each row to a
 * subclass through three abstract callbacks. When a new row is inflated, its views are cached in a
 * ViewHolder tag, the resource locale is set from the user's chosen or system language, and the
 * star layers are tinted. Every bind fills the avatar, first name, comment, date, rating,
 * verification label and any reply, and re-attaches the click listeners. Those listeners pass the
 * row position to replyReview, onOptionSelected or openReview. Static flags in MyApplication and
 * the reply argument decide whether the reply and option buttons show.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.AccountInfo.Item;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.LocaleUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class ReviewListAdapter4 extends ArrayAdapter<Item> implements ConstantUtil {
	 
	 private ArrayList<Item> items;
	 private Context context;
	 /**
	  * Set to the application context on each inflation and read only for the locale choice.
	  */
	 MyApplication globV;
	 private String script, language;
	 /**
	  * Constructor argument; together with MyApplication.fromMyBiz it decides whether the reply
	  * text button is shown.
	  */
	 private boolean reply=false;

	 public ReviewListAdapter4(Context context, int textViewResourceId, List<Item> _items, boolean _reply) {
	        super(context, textViewResourceId, _items);
		 // The cast needs an ArrayList, and any other List implementation throws
		 // ClassCastException here. The same list object is shared with the superclass rather than
		 // copied.
		 items = (ArrayList<Item>) _items;
	        this.context = context;
			 this.reply = _reply;
	 }

	 private class ViewHolder {
		 SimpleDraweeView icon;
		 TextView username;
		 TextView comment;
		 TextView date;
		 TextView reply_comment;
		 TextView verified, btnreply;
		 LinearLayout reply_region, selectReview;
		 ImageButton reply_btn;
		 RatingBar ratingbar;
	 }
	    
	 @Override
	 public View getView(final int position, View convertView, ViewGroup parent) {
		 Log.v("ConvertView", String.valueOf(position));
		 
	     ViewHolder holder;
	     if (convertView == null) {
	    	 LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         convertView = vi.inflate(R.layout.review_row2, null);
	            
	         holder = new ViewHolder();
	         holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
	         holder.username = (TextView) convertView.findViewById(R.id.username);
	         holder.comment = (TextView) convertView.findViewById(R.id.comment);
	         holder.date = (TextView) convertView.findViewById(R.id.date);
			 holder.reply_comment = (TextView) convertView.findViewById(R.id.reply_comment);
			 holder.verified = (TextView) convertView.findViewById(R.id.verified);
	         holder.reply_region = (LinearLayout) convertView.findViewById(R.id.reply_region);
	         holder.ratingbar = (RatingBar) convertView.findViewById(R.id.business_rating);
			 holder.reply_btn = (ImageButton) convertView.findViewById(R.id.reply_btn);
			 holder.selectReview = (LinearLayout) convertView.findViewById(R.id.select_review);
			 holder.btnreply = (TextView) convertView.findViewById(R.id.btnreply);

			 // The application context must be a MyApplication, or this cast throws
			 // ClassCastException outside the try below.
			 globV = (MyApplication) context.getApplicationContext();
			 try {
				 if (globV != null) {
					 // A known language code is passed to setLocale unchanged, and any other value
					 // derives the language from the system locale. A null code makes the switch
					 // throw; the outer catch prints it and the locale stays as it was.
					 switch (globV.getMyLocale()) {
						 case "en":
							 setLocale("en");
							 break;
						 case "de":
							 setLocale("de");
							 break;
						 case "es":
							 setLocale("es");
							 break;
						 case "ja":
							 setLocale("ja");
							 break;
						 case "sk":
							 setLocale("sk");
							 break;
						 case "pt":
							 setLocale("pt");
							 break;
						 case "it":
							 setLocale("it");
							 break;
						 case "cs":
							 setLocale("cs");
							 break;
						 case "fr":
							 setLocale("fr");
							 break;
						 case "ru":
							 setLocale("ru");
							 break;
						 case "th":
							 setLocale("th");
							 break;
						 case "zh":
							 setLocale("zh");
							 break;
						 case "zhTw":
							 setLocale("zhTw");
							 break;

						 default:
							 try {
								 // From API 24, the first entry of the system locale list supplies
								 // both language and script. Older versions use the single system
								 // locale, taking the script through LocaleUtility from the
								 // default locale.
								 if (Build.VERSION.SDK_INT >= 24)  {
									 language =  Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
									 script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
								 }
								 else {
									 language =  Resources.getSystem().getConfiguration().locale.getLanguage();
									 script = LocaleUtility.getScript(Locale.getDefault());
								 }
								 Log.e("checkLanguage", language+" " + script);

								 // Chinese is split by script: "Hans" gives "zh" and any other
								 // script gives "zhTw". For example, system language zh with
								 // script Hant selects the TW locale.
								 if(language.equals("zh")) {
									 if (script.equals("Hans")) {
										 setLocale("zh");
									 }else{
										 setLocale("zhTw");
									 }
								 }else {
									 setLocale(language);
								 }
							 }catch (Exception e){
								 e.printStackTrace();
							 }
							 break;
					 }
				 }
			 }catch (Exception ex){
				 ex.printStackTrace();
			 }

			 // Layer 2 is the filled part of the bar and turns yellow, while layers 0 and 1 turn
			 // light black. This runs once per inflated row.
			 LayerDrawable starsN = (LayerDrawable) holder.ratingbar.getProgressDrawable();

			 setRatingStarColor(starsN.getDrawable(2), ContextCompat.getColor(getContext(), R.color.yellow));
			 setRatingStarColor(starsN.getDrawable(1), ContextCompat.getColor(getContext(), R.color.light_black));
			 setRatingStarColor(starsN.getDrawable(0), ContextCompat.getColor(getContext(), R.color.light_black));

			convertView.setTag(holder);
        }
	     else {
	    	 holder = (ViewHolder) convertView.getTag();
	     }
	        
	     try {
			 Item item = items.get(position);
			 // When either flag is set, the container holding the option button is hidden.
			 if (MyApplication.fromPublicBiz || MyApplication.fromProfile) {
				 ((View) holder.reply_btn.getParent()).setVisibility(View.GONE);
			 }
			 // The pattern gives an abbreviated month name, the day and a four-digit year.
			 String date = DateUtils.convertToNormalTimezone(item.getReviewDate(), "LLL d, yyyy");
			 holder.icon.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
			 holder.icon.setController(ImageUtils.getController(holder.icon, item.getUserInfo().getAvatarImage(), 100, 100));
			 // Only the text before the first space is shown. A name starting with a space splits
			 // into an empty first element and shows as empty.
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
			 holder.comment.setText(item.getComment());
			 holder.date.setText(date);
			 // intValue drops the fraction, so a rating of 4.7 shows four stars.
			 holder.ratingbar.setRating(item.getRating().intValue());

			 // The reply text button shows only on the owner's business screen and only when the
			 // adapter was built with reply set to true.
			 if (MyApplication.fromMyBiz && reply) {
				 holder.btnreply.setVisibility(View.VISIBLE);
			 }else{
				 holder.btnreply.setVisibility(View.GONE);
			 }

			 // Listeners are set again on every bind so a recycled row reports its current
			 // position, captured through the final parameter.
			 holder.btnreply.setOnClickListener(new OnSingleClickListener() {
				 @Override
				 public void onSingleClick(View v) {
					 replyReview(position);
				 }
			 });

			 //show status of review
			 if (item.getVerified() == 1) {
				 // Value 1 shows the verified label in its own colour, 2 shows the pet review
				 // label in green, and any other value shows the unverified label in gray. The
				 // label is visible in every case.
				 holder.verified.setVisibility(View.VISIBLE);
				 holder.verified.setText(context.getResources().getString(R.string.verified_review));
				 holder.verified.setTextColor(context.getResources().getColor(R.color.rapidfy_verified_review));
		 	} else if (item.getVerified() == 2) {
				 holder.verified.setVisibility(View.VISIBLE);
				 holder.verified.setText(context.getResources().getString(R.string.review_for_pet));
				 holder.verified.setTextColor(context.getResources().getColor(R.color.rapidfy_green));
			 }else {
		 		holder.verified.setVisibility(View.VISIBLE);
		 		holder.verified.setText(context.getResources().getString(R.string.unverified));
		 		holder.verified.setTextColor(context.getResources().getColor(R.color.gray));
		 	}

			 // The reply region shows only when the reply is non-null and non-empty, and it then
			 // displays the reply text.
			 if (item.getReply() == null || item.getReply().equals("")) {
				 holder.reply_region.setVisibility(View.GONE);

			 } else {
				 holder.reply_region.setVisibility(View.VISIBLE);
				 holder.reply_comment.setText(item.getReply());
			 }

			 holder.reply_btn.setOnClickListener(new OnSingleClickListener() {
				 @Override
				 public void onSingleClick(View v) {
					 onOptionSelected(position);
				 }
			 });

			 holder.selectReview.setOnClickListener(new OnSingleClickListener() {
				 @Override
				 public void onSingleClick(View v) {
					 openReview(position);
				 }
			 });
		 } catch (Exception e) {
	    	 e.printStackTrace();
	     }
	     return convertView;
   
	}

	/**
	 * Colours one layer of the rating drawable; getView calls it for each of the three star
	 * layers. SRC_IN paints the colour only inside the layer's existing star shape.
	 */
	private void setRatingStarColor(Drawable drawable, int color)	{
		// Tint the star drawable on Lollipop and newer
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			DrawableCompat.setTint(drawable, color);
		}	// Older versions fall back to a colour filter
		else {
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	 /**
	  * Called with the row position when the option button is tapped.
	  */
	 public abstract void onOptionSelected(int position);

	 /**
	  * Called with the row position when the reply text button is tapped.
	  */
	 public abstract void replyReview(int position);

	 /**
	  * Called with the row position when the review area of a row is tapped.
	  */
	 public abstract void openReview(int position);

	 /**
	  * Builds a Locale from the code: "zh" and "zhTw" add a country and variant of CN or TW, and
	  * any other code becomes a plain language locale. It then applies that locale to the
	  * configuration of the context's resources, so later lookups through them use it. Failures
	  * are printed and ignored.
	  */
	 public void setLocale(String lang) {
		 try {
			 Locale myLocale;
			 if (lang.equals("zh"))
				 myLocale = new Locale("zh", "CN", "CN");
			 else if (lang.equals("zhTw"))
				 myLocale = new Locale("zh", "TW", "TW");
			 else
				 myLocale = new Locale(lang);

			 Resources res = context.getResources();
			 DisplayMetrics dm = res.getDisplayMetrics();
			 Configuration conf = res.getConfiguration();
			 conf.locale = myLocale;
			 res.updateConfiguration(conf, dm);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 }
}
