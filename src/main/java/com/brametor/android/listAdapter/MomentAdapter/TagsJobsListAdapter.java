/*
 * Shows ItemsJobs rows in my_pet_list_card and keeps at most one of them selected by writing
 * isSelected on the items themselves. The constructor seeds the choice from answerPrev, and
 * binding reports any ticked row through selected. Taps on the checkbox or the card go through
 * choose, which rewrites every item's flag and redraws the whole list. Because the selection lives
 * on the items, the caller's list holds the choice without asking the adapter.
 */
package com.brametor.android.listAdapter.MomentAdapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.Moments.Items.ItemsJobs;
import com.brametor.android.util.OnSingleClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Single-choice list of jobs that can be tagged in a moment. Each row shows the job reference, the
 * service description and the service icon. Ticking a row unticks every other one; the chosen
 * position goes to selected(position). answerPrev holds the job ids chosen before; a job whose id
 * is in it starts ticked.
 */
public abstract class TagsJobsListAdapter extends RecyclerView.Adapter<TagsJobsListAdapter.TagViewHolder> {

    private Activity activity;
    private ArrayList<ItemsJobs> items;
    /**
     * Ids are compared as trimmed strings, so answerPrev has to hold the ids in their toString
     * form.
     */
    private ArrayList<String> answerPrev;

    public TagsJobsListAdapter(Activity activity, ArrayList<ItemsJobs> items, RecyclerView recyclerView, ArrayList<String> answerPrev) {
        this.activity = activity;
        this.items = items;
        this.answerPrev = answerPrev;

        // Jobs chosen before start ticked. Only one can stay ticked, so the last match wins.
        if (answerPrev != null) {
            int chosen = -1;
            for (int i = 0; i < items.size(); i++) {
                // Items with a null id never match; with matches at positions 1 and 4, chosen ends
                // as 4.
                if (items.get(i).getId() != null && answerPrev.contains(items.get(i).getId().toString().trim())) {
                    chosen = i;
                }
            }
            // When nothing matches, the items keep whatever selection flags they already had.
            if (chosen != -1) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setIsSelected(i == chosen);
                }
            }
        }
    }

    public abstract void open(int position);

    public abstract void selected(int setSelectedItem);

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_pet_list_card, parent, false);
        return new TagViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, int position) {
        final ItemsJobs item = items.get(position);

        holder.name.setText(item.getJobRef());
        if (item.getServiceDescription() != null && !item.getServiceDescription().equals("")) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(item.getServiceDescription());
        } else {
            holder.desc.setVisibility(View.GONE);
        }
        if (item.getServiceIcon() != null && !item.getServiceIcon().equals("")) {
            holder.image_intro.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(item.getServiceIcon()).placeholder(R.drawable.default_loader).into(holder.image_intro);
        } else {
            holder.image_intro.setVisibility(View.GONE);
        }

        // A ticked row is reported when shown, so a job chosen before counts as chosen without a
        // tap.
        if (item.getIsSelected()) {
            // This runs on every bind of a ticked row, so selected can be called many times for
            // the same position as the list scrolls or redraws.
            selected(position);
        }

        holder.checkbox.setVisibility(View.VISIBLE);
        // The tick is restored before the click listener is attached, and an OnClickListener does
        // not fire on setChecked, so restoring a tick reports nothing.
        holder.checkbox.setChecked(item.getIsSelected());
        holder.checkbox.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // By the time onClick runs the box has already toggled, so isChecked gives the new
                // state: ticking selects this row and unticking clears every row.
                choose(holder.getAdapterPosition(), holder.checkbox.isChecked());
            }
        });

        holder.card_view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION) {
                    open(current);
                    // A card tap flips the stored flag rather than the box, and open is called
                    // before the choice changes.
                    choose(current, !items.get(current).getIsSelected());
                }
            }
        });
    }

    /**
     * Ticks the job at position and unticks all others, or just unticks it when checked is false.
     */
    private void choose(int position, boolean checked) {
        // A checkbox tap can pass NO_POSITION while its row is being removed or rebound.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setIsSelected(checked && i == position);
        }
        // selected gets the position even when checked is false, so the receiver has to read
        // isSelected to tell a tick from an untick.
        selected(position);
        // A full refresh is needed because the previously ticked row, wherever it is, has to be
        // redrawn unticked.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public CardView card_view;
        public ImageView image_intro;
        public TextView name, desc;
        public CheckBox checkbox;

        public TagViewHolder(View itemView) {
            super(itemView);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            image_intro = (ImageView) itemView.findViewById(R.id.image_intro);
            name = (TextView) itemView.findViewById(R.id.name);
            desc = (TextView) itemView.findViewById(R.id.desc);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
}
