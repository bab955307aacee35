/*
 * Binds parallel arrays of names, descriptions and image addresses into category_row rows, one row
 * per entry of item_name. getView inflates a row only when no recycled view is passed in. It
 * caches the row's three child views in a ViewHolder stored as the view's tag. It then fills the
 * name, an optional description and a Fresco-loaded icon for that position.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brametor.android.R;

public class CustomListAdapter extends ArrayAdapter<String> {
	 
    private Context mContext;
    private String[] item_name;
    private String[] item_desc;
    private String[] imgUrl;
    
    public CustomListAdapter(Context context,  String[] item_name, String[] item_desc,String[] URL) {
        // The row count comes from item_name alone, so item_desc and URL need at least as many
        // entries. With a shorter array, getView throws inside its try; the error is caught and
        // the row keeps whatever it showed before.
        super(context, R.layout.category_row, item_name);
 
        this.mContext = context;
        this.item_name = item_name;
        this.item_desc = item_desc;
        this.imgUrl = URL;
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	View rowView = convertView;
        if (convertView == null) {
          
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rowView = inflater.inflate(R.layout.category_row, parent, false);
 
            holder.item_name = (TextView) rowView.findViewById(R.id.item);
            holder.item_desc=(TextView) rowView.findViewById(R.id.itemDesc);
            holder.imgIcon = (SimpleDraweeView) rowView.findViewById(R.id.icon);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        try{
        holder.item_name.setText(item_name[position]);
        // The literal text "null" counts as a missing description. GONE removes the view from the
        // layout, so the row takes no space for it.
        if(item_desc[position] == null || item_desc[position].equals("") || item_desc[position].equals("null")){
        	holder.item_desc.setVisibility(View.GONE);
        }else{
            holder.item_desc.setText(item_desc[position]);
            // This is needed because a recycled row may have had its description hidden by an
            // earlier position.
            holder.item_desc.setVisibility(View.VISIBLE);
        }

        // ResizeOptions asks Fresco to decode the icon down toward 50 by 50 pixels instead of its
        // full size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl[position]))
                .setResizeOptions(new ResizeOptions(50, 50)).build();
        holder.imgIcon.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build());

        }catch(OutOfMemoryError e){
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. Both
            // catches only print, and the row is still returned.
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        

        return rowView;
    }
    
    private class ViewHolder {
        TextView item_name;
        TextView item_desc;
        SimpleDraweeView imgIcon;
    }
}
