/*
 * ArrayAdapter that renders open task Items as rows. Each row shows the requester's avatar and
 * name, the description, a relative due time, distance from the device and a coloured status
 * label. Distance uses the static last location kept by LocationService and is 0.0 until that
 * exists. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveOpenTask.Items;
import com.brametor.android.service.LocationService;
import com.brametor.android.utilities.DateUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class OpenTaskListAdapter extends ArrayAdapter<Items> implements ConstantUtil {

    private Context context = null;
    private ArrayList<Items> items;

    private class ViewHolder {
        TextView open_task_date;
        TextView open_task_status;
        ImageView open_task_avatar;
        TextView open_task_title;
        TextView open_task_username;
        TextView open_task_distance;

    }

    public OpenTaskListAdapter(Context context, int resource, ArrayList<Items> items) {

        super(context, resource, items);
        this.items = items;
        this.context = context;
    }

    /**
     * Great-circle distance in kilometres from the task to LocationService's last location,
     * rounded to two decimals. For example 3.14159 becomes "3.14" and then 3.14. US symbols keep
     * the decimal separator a dot, so Double.valueOf can parse the formatted text in any locale.
     * It returns 0.0 when there is no location or anything throws.
     */
    private double getDistance(float lati, float longi) {
        Double distance = 0.0;
        try {
            LatLng from = new LatLng(lati, longi);
            if (LocationService.mLastLocation != null) {
                float la = (float) LocationService.mLastLocation.getLatitude();
                float lon = (float) LocationService.mLastLocation.getLongitude();
                LatLng to = new LatLng(la, lon);
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                distance = Double.valueOf(df.format(LatLngTool.distance(from, to, LengthUnit.KILOMETER)));
            }
        } catch (Exception ignored) {
        }
        return distance;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        Log.v("ConvertView", String.valueOf(position));
        // New rows are inflated without a parent and their views cached in a ViewHolder tag;
        // recycled rows reuse the cached holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.open_task_row, null);
            holder = new ViewHolder();
            holder.open_task_title = (TextView) convertView.findViewById(R.id.open_task_title);
            holder.open_task_username = (TextView) convertView.findViewById(R.id.open_task_username);
            holder.open_task_date = (TextView) convertView.findViewById(R.id.open_task_time);
            holder.open_task_distance = (TextView) convertView.findViewById(R.id.open_task_distance);
            holder.open_task_status = (TextView) convertView.findViewById(R.id.open_task_status);
            holder.open_task_avatar = (ImageView) convertView.findViewById(R.id.open_task_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Items item = items.get(position);
        // The tab icon is shown while the avatar loads and if loading fails.
        Picasso.with(this.getContext()).load(item.getRequestorInfo().getAvatarImage()).error(R.drawable.brametor_tab_icon)
                .placeholder(R.drawable.brametor_tab_icon).into(holder.open_task_avatar);
        holder.open_task_username.setText(item.getRequestorInfo().getUsername());
        holder.open_task_title.setText(item.getRequestDescription());
        String reqTime = DateUtils.convertToNormalTimezone(item.getRequiredTime(), "yyyy/MM/dd HH:mm:ss");
        Log.e("requiredTime", reqTime);
        // When DateUtils.checkTime accepts the required time, the difference runs from now to that
        // time and the "in" string is prefixed. Otherwise it runs from that time to now and is
        // shown without a prefix.
        if (DateUtils.checkTime(reqTime)) {
            String date = DateUtils.getDifferenceSimple(context, DateUtils.getCurrentDate(), reqTime);
            holder.open_task_date.setText(context.getString(R.string.in) + date);
        } else {
            String date = DateUtils.getDifferenceSimple(context, reqTime, DateUtils.getCurrentDate());
            holder.open_task_date.setText(date);
        }
        // Distance is appended as a double followed by the "km away" string, for example "3.14"
        // plus that text.
        holder.open_task_distance.setText(getDistance(item.getLatitude(), item.getLongitude()) + context.getString(R.string.km_away));
        // Status codes 0 to 4 each set a label and a colour; codes 0 and 4 share the open label
        // but use different colours. Any other code sets nothing, so a recycled row keeps the
        // previous task's status text and colour.
        switch (item.getStatus()) {
            case 0:
                holder.open_task_status.setText(context.getString(R.string.job_list__status_open));
                holder.open_task_status.setTextColor(Color.parseColor("#ffba00"));
                break;
            case 1:
                holder.open_task_status.setText(context.getString(R.string.job_list__status_pending));
                holder.open_task_status.setTextColor(Color.parseColor("#64bfff"));
                break;
            case 2:
                holder.open_task_status.setText(context.getString(R.string.job_list__status_in_progress));
                holder.open_task_status.setTextColor(Color.parseColor("#ff3b30"));
                break;
            case 3:
                holder.open_task_status.setText(context.getString(R.string.job_list__status_cancelled));
                holder.open_task_status.setTextColor(Color.parseColor("#4ebb65"));
                break;
            case 4:
                holder.open_task_status.setText(context.getString(R.string.job_list__status_open));
                holder.open_task_status.setTextColor(Color.parseColor("#ff3b30"));
                break;
        }

        return convertView;
    }

}
