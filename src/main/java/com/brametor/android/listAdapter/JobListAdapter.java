/*
 * RecyclerView adapter that turns job-calendar items into rows showing the service and requester,
 * plus either one date or a from/to date range, and opens the request details screen when a row is
 * tapped. onBindViewHolder does all the work for each row: it takes the service name from the
 * request description and resolves a display language once into the static
 * MyApplication.checkLanguage. It then parses the required time, derives the end day from the
 * duration and formats both dates. The click handler hands the item id to the next screen through
 * the static MyApplication.taskID rather than through the Intent.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.Activities.UserRequestInfoActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.jobCalendar.Item;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

public class JobListAdapter extends RecyclerView.Adapter<JobListAdapter.ViewHolder> {
    MyApplication globV;
    private ArrayList<Item> items;
    private Context ctx;
    /**
     * Shared by every bind; the pattern has no zone or fraction, so timestamps are read in the
     * device's default time zone and must match year-month-dayThour:minute:second exactly.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    /**
     * These are fields rather than locals, so if parsing fails the previous row's date is still
     * held and gets formatted for this row.
     */
    private Date date;
    private Integer duration;
    private String displayEnd, displayDate;


    public JobListAdapter(ArrayList<Item> item, Context con) {
        this.items = item;
        this.ctx = con;
        globV = (MyApplication) con.getApplicationContext();
    }

    @Override
    public JobListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.job_calendar_row, parent, false);

        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final JobListAdapter.ViewHolder holder, final int position) {

        final Item item = items.get(position);

        String userDesc = item.getRequestInfo().getRequestDescription();
        // The service name is the first comma-separated token, e.g. "Cleaning,kitchen" gives
        // "Cleaning"; a description that is empty or only commas makes nextToken throw.
        StringTokenizer tok = new StringTokenizer(userDesc, ",");
        String service = tok.nextToken();

        holder.job_summary.setText(service + " " + ctx.getString(R.string.from) + " "  + item.getRequestInfo().getRequestorInfo().getUsername());

        // Resolved once and then cached in a static field: known codes are copied, "zhTw" is
        // folded into "zh", and anything else falls back to the system language (the first locale
        // of the list on API 24 and later).
        if (MyApplication.checkLanguage == null || MyApplication.checkLanguage.equals("")) {
            switch (globV.getMyLocale()) {
                case "en":
                    MyApplication.checkLanguage = "en";
                    break;
                case "de":
                    MyApplication.checkLanguage = "de";
                    break;
                case "es":
                    MyApplication.checkLanguage = "es";
                    break;
                case "ja":
                    MyApplication.checkLanguage = "ja";
                    break;
                case "sk":
                    MyApplication.checkLanguage = "sk";
                    break;
                case "pt":
                    MyApplication.checkLanguage = "pt";
                    break;
                case "it":
                    MyApplication.checkLanguage = "it";
                    break;
                case "cs":
                    MyApplication.checkLanguage = "cs";
                    break;
                case "fr":
                    MyApplication.checkLanguage = "fr";
                    break;
                case "ru":
                    MyApplication.checkLanguage = "ru";
                    break;
                case "th":
                    MyApplication.checkLanguage = "th";
                    break;
                case "zh":
                    MyApplication.checkLanguage = "zh";
                    break;
                case "zhTw":
                    MyApplication.checkLanguage = "zh";
                    break;
                default:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        MyApplication.checkLanguage = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    } else {
                        MyApplication.checkLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
                    }
                    break;
            }
        }

        try{
            // Duration is read before parsing, so it is set for this row even when the time string
            // fails to parse.
            duration = item.getRequestInfo().getDuration();
            date = simpleDateFormat.parse(item.getRequestInfo().getRequiredTime());

        }catch (ParseException e){
            e.printStackTrace();
        }

        // Chinese gets a numeric month (LL) and other languages the abbreviated month name (LLL);
        // the leading space is part of the pattern and spaces the text after the label.
        if(MyApplication.checkLanguage.equals("zh")){
            displayDate = DateUtils.convertDateToPattern(date," d/LL");
        }else {
            displayDate = DateUtils.convertDateToPattern(date," d/LLL");
        }

        // Duration counts days including the start day, so duration 3 starting on the 5th ends on
        // the 5th + 2 = 7th; a duration of 1 or less shows a single date.
        if(duration>1) {
            // End date is the last day of the booking
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, duration-1);
            Date endDate = c.getTime();


            if(MyApplication.checkLanguage.equals("zh")){
                displayEnd = DateUtils.convertDateToPattern(endDate," d/LL");
            }else {
                displayEnd = DateUtils.convertDateToPattern(endDate," d/LLL");
            }

            // No space is added after the "to" label because displayEnd already begins with the
            // pattern's leading space.
            holder.date_summary.setText(ctx.getString(R.string.fromCalendar) + " " + displayDate +" " + ctx.getString(R.string.to_string) + displayEnd);
        } else{
            holder.date_summary.setText(ctx.getString(R.string.on_string) + " " + displayDate);
        }

        holder.job_layout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // The id goes through a static field for UserRequestInfoActivity, while the
                // acceptance status travels as the REQUEST_STATUS extra.
                MyApplication.taskID = String.valueOf(item.getId());

                Intent i = new Intent(ctx, UserRequestInfoActivity.class);
                i.putExtra("REQUEST_STATUS", item.getAcceptanceStatus());
                ctx.startActivity(i);

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clear() {
    }

    /**
     * Caches the summary, date and clickable container views so each bind avoids repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView job_summary,date_summary;
        public LinearLayout job_layout;

        public ViewHolder(View view) {
            super(view);

            job_summary = (TextView) view.findViewById(R.id.summary_job);
            date_summary = (TextView) view.findViewById(R.id.summary_date);
            job_layout = (LinearLayout) view.findViewById(R.id.job_layout);
        }
    }
}
