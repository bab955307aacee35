/*
 * An ArrayAdapter showing service subcategories in sub_category_row, where each row holds two
 * alternative layouts and shows only one. A subcategory whose header is non-null and does not
 * contain "default" shows layout1 with the header image loaded by Universal Image Loader; any
 * other shows layout2. The service name goes into both titles so whichever layout is visible shows
 * it. The same list backs ArrayAdapter and the lookups in getView, so the count and the items read
 * agree.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brametor.android.R;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;

import java.util.ArrayList;

public class SubCategoryListAdapter2 extends ArrayAdapter<ServiceSubCategory> {

    private Context context = null;

    private ArrayList<ServiceSubCategory> categoryList;

    private class ViewHolder {
        ImageView background;
        TextView title;
        TextView desc;
        RelativeLayout layout1;
        TextView title2;
        TextView desc2;
        RelativeLayout layout2;
    }

    public SubCategoryListAdapter2(Context context, ArrayList<ServiceSubCategory> catm) {
        super(context, R.layout.sub_category_row, catm);

        // Same list object given to ArrayAdapter, so getCount and categoryList.get use one source.
        this.categoryList = catm;
        this.context = context;
    }


    @Override
    public int getCount() {
        // Only delegates, so the count is the size of the list passed to the constructor.
        return super.getCount();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the row root's layout params from the XML are
            // ignored.
            convertView = vi.inflate(R.layout.sub_category_row, null);

            holder = new ViewHolder();
            holder.background = (ImageView) convertView.findViewById(R.id.background);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);

            holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout1);

            holder.title2 = (TextView) convertView.findViewById(R.id.title2);
            holder.desc2 = (TextView) convertView.findViewById(R.id.desc2);

            holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout2);


            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        ServiceSubCategory item = categoryList.get(position);

        // Any header text containing "default" anywhere counts as having no image and falls to the
        // plain layout.
        if (item.getHeader() != null && !item.getHeader().contains("default")) {
            holder.layout1.setVisibility(View.VISIBLE);
            holder.layout2.setVisibility(View.GONE);

            // ImageLoader's shared instance must already be initialized for displayImage to work.
            ImageLoader.getInstance().displayImage(item.getHeader(), holder.background);
        } else {
            holder.layout1.setVisibility(View.GONE);
            holder.layout2.setVisibility(View.VISIBLE);
        }

        // Both titles are set on every bind because a recycled row may switch between layout1 and
        // layout2.
        holder.title.setText(item.getServiceName());

        holder.title2.setText(item.getServiceName());

        return convertView;

    }

}
