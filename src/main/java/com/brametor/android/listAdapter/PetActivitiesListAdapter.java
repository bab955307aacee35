/*
 * Feeds a RecyclerView with one card per pet activity item. Each card shows the item's title, its
 * creation time formatted once as a date and once as a clock time, and the first media file as a
 * thumbnail. Binding turns the item's media info into a list of ImageModel entries. The card's
 * click handler then passes that whole list to ImageSliderActivity2 under the "image_list" extra.
 * The adapter keeps the caller's list by reference, so getItemCount and binding always read the
 * caller's current contents.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.ImageSliderActivity2;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.GetPet.Item;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PetActivitiesListAdapter extends RecyclerView.Adapter<PetActivitiesListAdapter.ViewHolder> implements ConstantUtil {

    private MyApplication globV;

    private Context context;
    private List<Item> itemList;

    public PetActivitiesListAdapter(Context context, List<Item> itemList) {
        this.context = context;
        this.itemList = itemList;
        // The cast assumes the application object is a MyApplication; any other type throws
        // ClassCastException here, at construction.
        globV = (MyApplication) context.getApplicationContext();
    }

    @Override
    public PetActivitiesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView while leaving attachment to the RecyclerView itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pet_activities_image_row_layout, parent, false);
        PetActivitiesListAdapter.ViewHolder vh = new PetActivitiesListAdapter.ViewHolder(layoutView);
        return vh;
    }

    @Override
    public void onBindViewHolder(PetActivitiesListAdapter.ViewHolder holder, int position) {

        final Item item = itemList.get(position);

        holder.titleAddActivities.setText(item.getTitle());
        // The same creation time is formatted twice: the month-day-year pattern goes to the date
        // label and the "h:mm a" pattern to the time label.
        holder.dateAddActivities.setText (DateUtils.convertToNormalTimezone (item.getCreatedTime (),"MMM dd, yyyy"));
        holder.datetimeAddActivities.setText (DateUtils.convertToNormalTimezone (item.getCreatedTime (),"h:mm a"));



        // A fresh list is built on every bind, so the click listener below captures this item's
        // paths and not those of the item a recycled holder showed before; the second ImageModel
        // argument is always empty here.
        final ArrayList<ImageModel> urls = new ArrayList<ImageModel> ();
        for (int i = 0; i < item.getMediaInfo ().size (); i++) {
            urls.add (new ImageModel (item.getMediaInfo ().get (i).getFilePath (), ""));
        }

        DisplayMetrics dm = new DisplayMetrics ();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Only the first media path is shown, requested at 100 by 100; with no media the
        // controller is set to null rather than keeping the previous item's controller.
        holder.imageAddActivities.setController (urls.isEmpty () ? null : ImageUtils.getController(holder.imageAddActivities, urls.get (0).getName (), 100, 100));

        // Each bind sets a new listener, replacing the one left on this holder's card by an
        // earlier bind.
        holder.card_layout.setOnClickListener (new OnSingleClickListener () {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent (context, ImageSliderActivity2.class);
                intent.putExtra ("image_list", urls);
                // The activity is started through the stored context, which may not be an
                // Activity; starting an activity from a non-Activity context needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity (intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    /**
     * Looks up the row's views once per inflated layout so binds do not search the hierarchy
     * again; card_layout is the area whose click opens the slider.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dateAddActivities, titleAddActivities, datetimeAddActivities;
        public SimpleDraweeView imageAddActivities;
        private LinearLayout card_layout;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            dateAddActivities       = (TextView) view.findViewById(R.id.dateactivitiestxt);
            datetimeAddActivities   = (TextView) view.findViewById(R.id.datetimeactivitiestxt);
            titleAddActivities      = (TextView) view.findViewById(R.id.nametitletxt);
            imageAddActivities      = (SimpleDraweeView ) view.findViewById(R.id.imageaddactivies);
            card_layout = (LinearLayout) view.findViewById(R.id.card_layout);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
