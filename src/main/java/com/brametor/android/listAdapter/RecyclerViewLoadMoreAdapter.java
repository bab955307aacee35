/*
 * Binds open tasks to open_task_row rows and null entries to a spinner row. While the user scrolls
 * near the end, it asks its OnLoadMoreListener for the next page. The scroll listener set up in
 * the constructor shares the loading flag with setLoaded: it sets the flag after one request, and
 * the caller clears it by calling setLoaded once the page is appended. Each task row shows the
 * requestor's avatar and name, the description, the time to or since the required time, the
 * distance from LocationService's last location, and a coloured status.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;
import com.brametor.android.Activities.OpenTaskDetailsActivity2;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.retrieveOpenTask.Items;
import com.brametor.android.service.LocationService;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Paged list of open tasks, drawn with the same row as OpenTaskListAdapter (requestor, required
 * time, distance, status). A null entry in items is a progress row. Tapping a task opens its
 * details through MyApplication.taskID.
 */
public class RecyclerViewLoadMoreAdapter extends RecyclerView.Adapter implements ConstantUtil {

    public static final int VIEW_ITEM = 1;
    public static final int VIEW_PROG = 0;
    /**
     * How near the end a request starts. Example: with 20 rows, the listener fires once the last
     * visible position reaches 15, since 20 <= 15 + 5.
     */
    private int visibleThreshold = 5;
    /**
     * Refreshed on each scroll event. Only the scroll listener reads them.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Shared between the scroll listener and setLoaded. It is true from one request until the
     * caller calls setLoaded.
     */
    private boolean loading = false;
    /**
     * The caller's list, read directly by every method here. It may hold null entries that stand
     * for progress rows.
     */
    private ArrayList<Items> items;
    public Context ctx;
    public MyApplication globV;
    private OnLoadMoreListener onLoadMoreListener;

    public RecyclerViewLoadMoreAdapter(ArrayList<Items> items, RecyclerView recyclerView, Context context) {
        this.items = items;
        this.ctx = context;
        // The cast throws ClassCastException if the application object is not a MyApplication.
        globV = (MyApplication) ctx.getApplicationContext();

        // GridLayoutManager is a LinearLayoutManager too. With any other layout manager,
        // onLoadMore never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        super.onScrolled(recyclerView, dx, dy);

                        // Counts every row, progress entries included.
                        totalItemCount = layoutManager.getItemCount();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                        // The flag blocks further requests until setLoaded() is called.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            loading = true;
                        }
                    } catch (Exception e) {
                        Log.e("IndexOutOfBounds", String.valueOf(e));
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list or a position past the end counts as a progress row, so items is never
        // indexed out of range here.
        if (items.size() == 0 || position >= items.size()) {
            return VIEW_PROG;
        }
        return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_task_row, parent, false);
            vh = new OpenTaskViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Distance in km from the last known location, rounded to two decimals; 0.0 when there is no
     * location or the computation fails.
     */
    private double getDistance(float lati, float longi) {
        double distance = 0.0;
        try {
            if (LocationService.mLastLocation != null) {
                LatLng from = new LatLng(lati, longi);
                LatLng to = new LatLng(LocationService.mLastLocation.getLatitude(), LocationService.mLastLocation.getLongitude());
                // The distance is rounded to at most two decimals as text and then parsed back.
                // Example: 3.14159 km becomes "3.14" and then 3.14. Locale.US keeps the dot as the
                // separator, so Double.valueOf can parse it in any device locale.
                DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
                distance = Double.valueOf(df.format(LatLngTool.distance(from, to, LengthUnit.KILOMETER)));
            }
        } catch (Exception ignored) {
        }
        return distance;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OpenTaskViewHolder) {
            // Final, because the click listener below keeps this task.
            final Items item = items.get(position);
            OpenTaskViewHolder row = (OpenTaskViewHolder) holder;
            // A failure here, such as a null requestor, is printed. The fields not yet set keep
            // their earlier values, and the status and click handler below still run.
            try {
                Picasso.with(ctx).load(item.getRequestorInfo().getAvatarImage()).error(R.drawable.brametor_tab_icon)
                        .placeholder(R.drawable.brametor_tab_icon).into(row.open_task_avatar);
                row.open_task_username.setText(item.getRequestorInfo().getUsername());
                row.open_task_title.setText(item.getRequestDescription());

                String reqTime = DateUtils.convertToNormalTimezone(item.getRequiredTime(), "yyyy/MM/dd HH:mm:ss");
                // When checkTime holds, the row shows the "in" string followed by the gap from now
                // to the required time. Otherwise the gap is measured from the required time to
                // now, with no prefix.
                if (DateUtils.checkTime(reqTime)) {
                    row.open_task_date.setText(ctx.getString(R.string.in) + DateUtils.getDifferenceSimple(ctx, DateUtils.getCurrentDate(), reqTime));
                } else {
                    row.open_task_date.setText(DateUtils.getDifferenceSimple(ctx, reqTime, DateUtils.getCurrentDate()));
                }

                // The rounded number goes in front of the km_away string, so 3.14 is shown as 3.14
                // followed by that string.
                row.open_task_distance.setText(getDistance(item.getLatitude(), item.getLongitude()) + ctx.getString(R.string.km_away));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Codes 0 to 4 each set a label and a colour. 0 and 4 use the same open label in
            // different colours. Any other code changes neither, so the row keeps what it showed
            // for an earlier task.
            switch (item.getStatus()) {
                case 0:
                    row.open_task_status.setText(ctx.getString(R.string.job_list__status_open));
                    row.open_task_status.setTextColor(Color.parseColor("#ffba00"));
                    break;
                case 1:
                    row.open_task_status.setText(ctx.getString(R.string.job_list__status_pending));
                    row.open_task_status.setTextColor(Color.parseColor("#64bfff"));
                    break;
                case 2:
                    row.open_task_status.setText(ctx.getString(R.string.job_list__status_in_progress));
                    row.open_task_status.setTextColor(Color.parseColor("#ff3b30"));
                    break;
                case 3:
                    row.open_task_status.setText(ctx.getString(R.string.job_list__status_cancelled));
                    row.open_task_status.setTextColor(Color.parseColor("#4ebb65"));
                    break;
                case 4:
                    row.open_task_status.setText(ctx.getString(R.string.job_list__status_open));
                    row.open_task_status.setTextColor(Color.parseColor("#ff3b30"));
                    break;
            }

            // Replaced on every bind, so the tap always opens the task now bound to this row.
            row.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The details screen reads the task id from MyApplication, not from the intent.
                    MyApplication.taskID = String.valueOf(item.getId());
                    Intent i = new Intent(ctx, OpenTaskDetailsActivity2.class);
                    ctx.startActivity(i);
                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Call this once the requested page has been appended. Until then no further page is asked
     * for.
     */
    public void setLoaded() {
        // Clears the flag the scroll listener set. The next scroll event near the end can then
        // request again.
        loading = false;
    }

    @Override
    public int getItemCount() {
        // Counts null progress entries as rows too.
        return items.size();
    }

    /**
     * Can be set after construction, because the scroll listener reads the field at each event.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class OpenTaskViewHolder extends RecyclerView.ViewHolder {
        public TextView open_task_title, open_task_username, open_task_date, open_task_distance, open_task_status;
        public ImageView open_task_avatar;

        public OpenTaskViewHolder(View itemView) {
            super(itemView);
            open_task_title = (TextView) itemView.findViewById(R.id.open_task_title);
            open_task_username = (TextView) itemView.findViewById(R.id.open_task_username);
            // The date text goes into the open_task_time view.
            open_task_date = (TextView) itemView.findViewById(R.id.open_task_time);
            open_task_distance = (TextView) itemView.findViewById(R.id.open_task_distance);
            open_task_status = (TextView) itemView.findViewById(R.id.open_task_status);
            open_task_avatar = (ImageView) itemView.findViewById(R.id.open_task_avatar);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
