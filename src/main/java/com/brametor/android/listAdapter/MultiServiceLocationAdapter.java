/*
 * Lists service locations as address rows with a static map preview, and leaves a row tap to a
 * subclass through editLocation. Each bind sets the address text, reattaches the close and tap
 * listeners with the current position, and starts a map image load. The progress bar shows while
 * that load runs and hides when it fails, completes or is cancelled. The close button removes from
 * the shared MyApplication.serviceLocations list and then refreshes the adapter.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.MapUtils;

import java.util.ArrayList;

public abstract class MultiServiceLocationAdapter extends BaseAdapter implements ConstantUtil{

    private Context mContext;
    private ArrayList<ServiceLocation> serviceLocations;
    private boolean isEdit = false;

    public MultiServiceLocationAdapter(Context context, ArrayList<ServiceLocation> serviceLocations, boolean isEdit) {
        mContext = context;
        this.serviceLocations = serviceLocations;
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        return serviceLocations.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceLocations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Called with the tapped row's position; the subclass decides how that location is edited.
     */
    public abstract void editLocation(int position);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ServiceLocation items = serviceLocations.get(position);

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.multiservicelocation_row, parent, false);
            holder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
            holder.btn_close = (Button) convertView.findViewById(R.id.btn_close);
            holder.static_map = (ImageView) convertView.findViewById(R.id.static_map);
            holder.progress_bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_address.setText(items.getFullAddress());
        // Listeners are replaced on every bind because the closures capture the position, which
        // changes when a row is recycled.
        holder.btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCount reads the serviceLocations field, so the removed row disappears only
                // when that field refers to this same shared list.
                MyApplication.serviceLocations.remove(position);
                notifyDataSetChanged();
            }
        });
        holder.layout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                editLocation(position);
            }
        });
        // The map URL is built from the item's latitude and longitude; the progress callbacks act
        // on the holder captured at this bind.
        ImageLoader.getInstance().displayImage(MapUtils.getStaticMapWithMarkerURL(items.getLatitude(), items.getLongitude()), holder.static_map, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                holder.progress_bar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                holder.progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                holder.progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                holder.progress_bar.setVisibility(View.GONE);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView txt_address;
        Button btn_close;
        ImageView static_map;
        RelativeLayout layout;
        ProgressBar progress_bar;
    }
}
