/*
 * ListView adapter for the top-level service categories: each row shows the service name, its
 * description or a fixed fallback, and an icon. getView inflates the category_row layout once for
 * each new row and caches its three views in a ViewHolder stored as the tag. Later calls rebind
 * the cached views for the new position.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.utilities.RapidImageLoader;

import java.util.ArrayList;

public class MainCategoriesListAdapter extends ArrayAdapter<ServiceItems> {
    private ArrayList<ServiceItems> mainCat;
    private Context mContext;

    public MainCategoriesListAdapter(Context context, ArrayList<ServiceItems> arrayList) {
        super(context, R.layout.category_row, arrayList);
        mContext = context;
        // Keeps the same list object passed to the superclass, so items added or removed through
        // the ArrayAdapter are also seen by getView.
        mainCat = arrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Fetched before the view is set up, so an out-of-range position throws outside the try
        // block below.
        ServiceItems item = mainCat.get(position);
        ViewHolder viewHolder;

        View rowView;

        if (convertView==null) {
            viewHolder = new ViewHolder();

            rowView = LayoutInflater.from(mContext).inflate(R.layout.category_row, parent, false);
            viewHolder.item_name = (TextView) rowView.findViewById(R.id.item);
            viewHolder.item_desc = (TextView) rowView.findViewById(R.id.itemDesc);
            viewHolder.imgIcon = (ImageView) rowView.findViewById(R.id.icon);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        // Binding failures are only logged; the row is still returned with whatever it held
        // before.
        try {
            viewHolder.item_name.setText(item.getServiceName());
            String desc;
            // A null, empty or whitespace-only description is replaced with a fixed English text,
            // e.g. "   " shows "Description not available".
            desc = (item.getServiceDescription() == null || item.getServiceDescription().trim().equals("")) ? "Description not available" : item.getServiceDescription();
            viewHolder.item_desc.setText(desc);
            RapidImageLoader.display(viewHolder.imgIcon, item.getIcon());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }

    private class ViewHolder {
        TextView item_name;
        TextView item_desc;

        ImageView imgIcon;
    }
}
