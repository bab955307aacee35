/*
 * Fills a ListView from a list of ServiceItems, one top_category_row per item, with the header
 * image loaded from a URI string, the service name and an optional description. Rows are recycled
 * through a ViewHolder kept in the view tag, so view lookups and hiding the icon happen once per
 * inflated row. The adapter reads the list it is given and does not change it.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.GetFindServices.ServiceItems;

import java.util.ArrayList;

public class TopListAdapter extends BaseAdapter {


    ArrayList<String> header;

    ArrayList<ServiceItems> subCategory = null;
    String headerPath;
    int defaultPhoto;

    String TAG="TOPLIST";

    MyApplication globV;

    private Context mContext;
    public TopListAdapter(Context context, ArrayList<ServiceItems> subCategory) {
        this.mContext = context;
        this.subCategory = subCategory;
        // The cast requires the application object to be a MyApplication; otherwise construction
        // throws ClassCastException.
        globV = (MyApplication)mContext.getApplicationContext();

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
        // Ids are the positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final ServiceItems service = subCategory.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
             convertView = LayoutInflater.from(mContext).inflate(R.layout.top_category_row, parent, false);

            holder.mNetworkImageView = (SimpleDraweeView)convertView.findViewById(R.id.header_image);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);

            // Hidden only at inflation; binding never shows the icon, so recycled rows keep it
            // hidden.
            holder.icon.setVisibility(View.GONE);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The header string is handed to the Fresco view as an image URI. This call is outside the
        // try, so its exceptions reach the caller.
        holder.mNetworkImageView.setImageURI(service.getHeader());

        try {
            holder.title.setText(service.getServiceName());

            // Null and empty descriptions both hide the subtitle. A non-empty one sets it visible
            // again, which a recycled row needs after showing a hidden one.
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

        private ImageView icon;
        TextView title;
        TextView subtitle;
        private SimpleDraweeView mNetworkImageView;
    }

}
