/*
 * Feeds a list widget from a list of Baidu PoiInfo results, reusing row views through a holder
 * kept in each view's tag. A null list shows as empty.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.brametor.android.R;

import java.util.List;

/**
 * List of the points of interest around the map centre (Baidu reverse geocoding). Each row shows
 * the place name with its address below.
 */
public class PoiAdapter extends BaseAdapter {

    private Context context;
    private List<PoiInfo> pois;

    public PoiAdapter(Context context, List<PoiInfo> pois) {
        this.context = context;
        this.pois = pois;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no row is requested from it.
        return pois == null ? 0 : pois.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        // There is no null check here; it relies on getCount being positive, which a null list
        // rules out.
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the rows rather than the places.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle; otherwise the holder stored in
        // its tag spares the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.auto_complete_row, parent, false);
            holder = new ViewHolder();
            // The layout's desc view holds the place name and its hint view holds the address.
            holder.name = (TextView) convertView.findViewById(R.id.desc);
            holder.address = (TextView) convertView.findViewById(R.id.hint);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PoiInfo poi = pois.get(position);
        holder.name.setText(poi.name);
        // The address line is shown or hidden on every bind, so a recycled row does not keep a
        // stale address.
        if (poi.address != null && !poi.address.equals("")) {
            holder.address.setVisibility(View.VISIBLE);
            holder.address.setText(poi.address);
        } else {
            holder.address.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView address;
    }
}
