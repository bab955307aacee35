/*
 * Two static helpers open the in-app web view activities with a title and URL as intent extras. An
 * instance binds to the tip title and description views of an activity's layout and fills them.
 */
package com.brametor.android.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.Activities.MyWebViewActivity;
import com.brametor.android.Activities.MyWebViewActivity2;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;

public class TipsWindow implements ConstantUtil {
	Activity ctx;
 

	TextView title_tv,desc_tv;
		
	 
	LayoutInflater inflater;
	LinearLayout layout;
	View contentView;
	
	/**
	 * Passes the title, URL and pay-button flag under these extra keys. The intent has no
	 * FLAG_ACTIVITY_NEW_TASK, so con is expected to be an activity context.
	 */
	public static void setWebView(Context con,String url_val,String web_view_title,boolean isShowPayButton) {

		Intent i = new Intent(con,MyWebViewActivity.class);
		i.putExtra("WEB_VIEW_TITLE", web_view_title);
		i.putExtra("WEB_VIEW_URL", url_val);
		i.putExtra("SHOW_PAY_BTN", isShowPayButton);
		con.startActivity(i);
		
	}

    /**
     * Same title and URL extras as setWebView, without the pay flag, aimed at MyWebViewActivity2.
     */
    public static void setWebViewWithHtmlCode(Context activity,String url_val,String web_view_title) {

        Intent i = new Intent(activity,MyWebViewActivity2.class);
        i.putExtra("WEB_VIEW_TITLE", web_view_title);
        i.putExtra("WEB_VIEW_URL", url_val);
        activity.startActivity(i);

    }

	 /**
	  * findViewById runs against the activity's current layout, so that layout must already
	  * contain tips_title and tips_desc, or both fields stay null.
	  */
	 public TipsWindow(Activity ctx) {
	        this.ctx = ctx;
	        
	        
	        
	        title_tv = (TextView) ctx.findViewById(R.id.tips_title);
	        desc_tv = (TextView) ctx.findViewById(R.id.tips_desc);
	        
	        
	        
	   }

	 /**
	  * An empty title hides the title view; the description is always set. title_cnt must not be
	  * null because equals is called on it.
	  */
	 public void setToolTips(String title_cnt,String dsc){

		 if(title_cnt.equals("")){

			 title_tv.setVisibility(View.GONE);


		 }
		 else {

			 title_tv.setVisibility(View.VISIBLE);
		 }

		 title_tv.setText(title_cnt);
		 desc_tv.setText(dsc);
	 }

}
