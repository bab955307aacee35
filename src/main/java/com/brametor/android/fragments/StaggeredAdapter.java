/*
 * Adapts an array of strings to rows that each show one image. Each row hands the string at its
 * position to ImageLoader along with the row's ScaleImageView.
 */
package com.brametor.android.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brametor.android.R;
import com.brametor.android.loader.ImageLoader;
import com.brametor.android.views.ScaleImageView;

/**
 * 
 * staggered adapter
 *
 */
public class StaggeredAdapter extends ArrayAdapter<String> {
	
	private ImageLoader mLoader;

	public StaggeredAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
		
		// One ImageLoader is created per adapter and shared by all rows.
		mLoader = new ImageLoader(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and has its image view cached in a ViewHolder tag. Recycled
		// rows reuse that holder, so the lookup below works in both cases.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_staggered_demo, null);
			
			ViewHolder holder = new ViewHolder();
			holder.imageView = (ScaleImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		mLoader.DisplayImage(getItem(position), holder.imageView);
		
		return convertView;
	}
	
	static class ViewHolder {
		ScaleImageView imageView;
	}
}
