/*
 * Reuses rows through a tag-held holder, as the nearby list does, but builds the second line from
 * two optional parts. The first is a distance from myLocation computed with
 * Location.distanceBetween, and the second is the address. They are joined by " | " when both
 * exist, and the line is hidden when neither does.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.brametor.android.R;

import java.util.List;

/**
 * List of the places found by a Baidu keyword search. Each row shows the place name, then its
 * distance from the user's position and its address. The distance is left out when either point
 * is unknown.
 */
public class PoiSearchAdapter extends BaseAdapter {

    private Context context;
    private List<PoiInfo> pois;
    /**
     * May be null when the user's position is unknown; distances are then left out of every row.
     */
    private LatLng myLocation;

    public PoiSearchAdapter(Context context, List<PoiInfo> pois, LatLng myLocation) {
        this.context = context;
        this.pois = pois;
        this.myLocation = myLocation;
    }

    @Override
    public int getCount() {
        return pois == null ? 0 : pois.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * "850 m" below one kilometre, otherwise kilometres with one decimal, e.g. "3.4 km".
     */
    private String distanceText(LatLng to) {
        // distanceBetween writes the distance in metres into result[0].
        float[] result = new float[1];
        Location.distanceBetween(myLocation.latitude, myLocation.longitude, to.latitude, to.longitude, result);
        // A distance of 850.4 m gives "850 m" and 3420 m gives "3.4 km"; 999.6 m stays in this
        // branch and rounds to "1000 m".
        if (result[0] < 1000) {
            return Math.round(result[0]) + " m";
        }
        // Locale.US keeps a dot as the decimal mark whatever the device locale is.
        return String.format(java.util.Locale.US, "%.1f km", result[0] / 1000f);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.auto_complete_row, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.desc);
            holder.details = (TextView) convertView.findViewById(R.id.hint);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PoiInfo poi = pois.get(position);
        holder.name.setText(poi.name);

        StringBuilder details = new StringBuilder();
        // Both points have to be known before a distance is shown.
        if (myLocation != null && poi.location != null) {
            details.append(distanceText(poi.location));
        }
        if (poi.address != null && !poi.address.equals("")) {
            // With 3420 m and address X the line reads "3.4 km | X"; with no distance it is just
            // X.
            if (details.length() > 0) {
                details.append(" | ");
            }
            details.append(poi.address);
        }
        // Hidden when empty, so a recycled row does not keep the previous place's details.
        if (details.length() > 0) {
            holder.details.setVisibility(View.VISIBLE);
            holder.details.setText(details.toString());
        } else {
            holder.details.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView details;
    }
}
