/*
 * Shows a RecyclerView list of recorded dog walks. Each row is a map of walk fields, paired by
 * position with a walk id from a second list. onBindViewHolder writes the formatted start time
 * and, when both totals are present, a distance and duration line. It also attaches a click
 * handler that opens either the walk's screenshot in an image viewer or the tracking map for that
 * walk id. Binding errors are caught and printed, so a bad row stays partly filled instead of
 * stopping the list.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.Activities.ChatImageViewerActivity;
import com.brametor.android.Activities.MapsTrackingForParentActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DogWalkListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements ConstantUtil {
 
    /**
     * These scratch values are shared by every bind. Each bind overwrites them before reading
     * them, so they carry nothing from one row to the next.
     */
    String dist = "";
    String durat = "";
    double distance = 0.0;
    long totalDuration;
    private List<Map<String, Object>> items;
    private ArrayList<String> itemsId;
    public Context ctx;
    public MyApplication globV;

    /**
     * data and itemsId are kept by reference and read by the same position, so itemsId needs at
     * least as many entries as data. ctx is dereferenced at once for its application context.
     */
    public DogWalkListAdapter(Context ctx, List<Map<String, Object>> data, ArrayList<String> itemsId) {

        this.items = data;
        this.itemsId = itemsId;
        this.ctx = ctx;
        globV = (MyApplication) this.ctx.getApplicationContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.dog_walk_list_row, viewGroup, false);


        return new ServiceHolder(view);
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        try {

            if (holder instanceof ServiceHolder) {
                final Map<String, Object> item = items.get(position);
                final String walkId = itemsId.get(position);
                ((ServiceHolder) holder).service_row.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try{
                            // A screenshot value longer than five characters opens in the image
                            // viewer. A present but shorter value does nothing. Only a missing key
                            // falls through to the tracking map.
                            if(item.get("walkScreenshot") != null){
                                if(item.get("walkScreenshot").toString().length() >5){
                                    try{
                                        MyApplication.updateMessageList = false;
                                        Intent i = new Intent(ctx, ChatImageViewerActivity.class);
                                        i.putExtra("PHOTO_TYPE","chat_image");
                                        i.putExtra("PHOTO_URL",item.get("walkScreenshot").toString());
                                        // FLAG_ACTIVITY_NEW_TASK is what lets startActivity run
                                        // from a Context that is not an Activity.
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        ctx.startActivity(i);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }else{
                                try{
                                    Intent i = new Intent(ctx, MapsTrackingForParentActivity.class);
                                    i.putExtra("WALKID",walkId);
                                    i.putExtra("FROMDOGLIST",true);
                                    ctx.startActivity(i);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                ((ServiceHolder) holder).dateDogWalk.setText(DateUtils.dateTimeConvert2(item.get("startTime").toString()));


                // A missing startTime throws on toString just above and is caught by the outer
                // catch, leaving the rest of the row unbound. When both totals are present, the
                // stats line is set VISIBLE again, because a recycled holder may have hidden it.
                if(item.get("totalDuration") != null && item.get("totalDistance") != null) {



                    ((ServiceHolder) holder).distAndDurWalk.setVisibility(View.VISIBLE);
                    ((ServiceHolder) holder).dateDogWalk.setTextSize(13);
                    // "###.##" prints at most two decimals and drops trailing zeros. For example,
                    // 1534 becomes 1.534 and prints "1.53" with the km label, while 2000 prints
                    // "2".
                    DecimalFormat df = new DecimalFormat("###.##");
                    distance = Double.parseDouble(item.get("totalDistance").toString());
                    // Exactly 1000 stays in meters; conversion to km starts only above it.
                    if(distance >1000){
                        distance = distance/1000;

                        dist = df.format(distance)+" "+ctx.getResources().getString(R.string.walk_distance_km);
                    }else {
                        dist = df.format(distance)+" "+ctx.getResources().getString(R.string.walk_distance_meter);
                    }


                    // parseLong accepts only whole numbers. A value such as "90.5" throws, and the
                    // outer catch handles it.
                    totalDuration = Long.parseLong(item.get("totalDuration").toString());
                    // Integer division drops leftover seconds: 125 becomes "2" with the minutes
                    // label, while 59 stays "59" with the seconds label.
                    if(totalDuration >= 60){
                        totalDuration = totalDuration/60;

                        durat = totalDuration+" "+ctx.getResources().getString(R.string.walk_duration_min);
                    }else {
                        durat = totalDuration+" "+ctx.getResources().getString(R.string.walk_duration_sec);
                    }


                    if(dist == null && dist.equals("")|| durat == null && durat.equals("") ){
                        ((ServiceHolder) holder).dateDogWalk.setTextSize(18);
                        ((ServiceHolder) holder).distAndDurWalk.setVisibility(View.GONE);
                    }else {
                        ((ServiceHolder) holder).distAndDurWalk.setText("Walked : "+dist+", " + durat);
                    }


                }else{
                    ((ServiceHolder) holder).distAndDurWalk.setVisibility(View.GONE);
                }






            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the size of data only.
        return items.size();
    }

    /**
     * Caches the row's date text, stats text and clickable container, looked up once per inflated
     * row.
     */
    public static class ServiceHolder extends RecyclerView.ViewHolder {
        public TextView dateDogWalk,distAndDurWalk;
        LinearLayout service_row;

        public ServiceHolder(View v) {
            super(v);

            dateDogWalk = (TextView) v.findViewById(R.id.date_dog_walk);
            service_row = (LinearLayout) v.findViewById(R.id.service_row);
            distAndDurWalk = (TextView) v.findViewById(R.id.duration_and_distance_walk);
        }
    }





}
