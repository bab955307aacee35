/*
 * Renders ServiceItems into top_category_row rows for a ListView: a header image through an
 * ImageLoader built once per adapter, the service name, and a description shown only when
 * non-empty. A ViewHolder stored in the view tag lets recycled rows skip inflation and view
 * lookups.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.loader.ImageLoader;
import com.brametor.android.model.GetFindServices.ServiceItems;

import java.util.ArrayList;

public class TopListAdapter2 extends BaseAdapter {


	ArrayList<String> header;
	
	ArrayList<ServiceItems> subCategory = null;
	String headerPath;
	int defaultPhoto;

	MyApplication globV;
	
	private Context mContext;
	ImageLoader imageLoader;



	public TopListAdapter2(Context context, ArrayList<ServiceItems> subCategory) {
		this.mContext = context;
		this.subCategory = subCategory;
		// A single loader, created with the adapter's context, is reused for every row.
		imageLoader = new ImageLoader(mContext);

	}

	@Override
	public int getCount() {
		return subCategory.size();
	}

	@Override
	public Object getItem(int position) {
		return subCategory.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final ServiceItems service = subCategory.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.top_category_row, parent, false);

			holder.header_image = (ImageView)convertView.findViewById(R.id.header_image);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);

			// Done once at inflation and never undone in binding, so every row keeps the icon
			// hidden.
			holder.icon.setVisibility(View.GONE);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Runs on every bind, recycled row or not, so the image view gets the current row's
		// header. This call and the title are outside the try, so their exceptions propagate.
		imageLoader.DisplayImage(service.getHeader(), holder.header_image);
		holder.title.setText(service.getServiceName());

		try {
			// Null and empty descriptions both hide the subtitle; a non-empty one makes it visible
			// again for rows recycled from a hidden state.
			if(service.getServiceDescription()==null){
				holder.subtitle.setVisibility(View.GONE);
			} else {
				if(service.getServiceDescription().equals("")){
					holder.subtitle.setVisibility(View.GONE);
				} else {
					holder.subtitle.setVisibility(View.VISIBLE);
					holder.subtitle.setText(service.getServiceDescription());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}


		return convertView;
	}

	private static class ViewHolder {

		ImageView header_image;
		private ImageView icon;
		TextView title;
		TextView subtitle;
	}

	/**
	 * Parses hex with Color.parseColor, which accepts forms such as "#RRGGBB" or "#AARRGGBB" and
	 * throws IllegalArgumentException otherwise. It then tints the given drawable with SRC_ATOP so
	 * its opaque pixels take that color, and returns the same drawable, not a copy.
	 */
	private Drawable filterColor(String hex, Drawable mDrawable) {

		int color = Color.parseColor(hex);
	    mDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		return mDrawable;
	}


}
