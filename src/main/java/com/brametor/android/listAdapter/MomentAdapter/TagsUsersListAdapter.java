/*
 * Shows the usernames of ItemsUser rows in my_pet_list_card with the description and icon hidden,
 * and keeps any number of ticks on the items' isSelected flags. Only the checkbox's change
 * listener writes a flag and calls selected. A card tap toggles the box and so reaches that same
 * listener. The caller reads the result through getWorldPopulation for positions and getData for
 * the items.
 */
package com.brametor.android.listAdapter.MomentAdapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.Moments.Items.ItemsUser;
import com.brametor.android.util.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Checklist of users that can be tagged in a moment; any number may be ticked. A row's tick is
 * stored on its item (setIsSelected), so items marked selected before the adapter is built show
 * ticked. Each change is reported through selected(position).
 */
public abstract class TagsUsersListAdapter extends RecyclerView.Adapter<TagsUsersListAdapter.TagViewHolder> {

    private Activity activity;
    /**
     * Shared with the caller, so the ticks written here show up in the caller's list.
     */
    private ArrayList<ItemsUser> items;

    public TagsUsersListAdapter(Activity activity, ArrayList<ItemsUser> items, RecyclerView recyclerView) {
        this.activity = activity;
        this.items = items;
    }

    public abstract void open(int position);

    public abstract void selected(int setSelectedItem);

    /**
     * The positions of the ticked rows, in ascending order.
     */
    public List<Integer> getWorldPopulation() {
        // Rebuilt on each call; with ticks at 2 and 5 of six users the result is [2, 5], and with
        // no ticks it is empty.
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getIsSelected()) {
                positions.add(i);
            }
        }
        return positions;
    }

    public ItemsUser getData(Integer position) {
        // A position outside the list throws IndexOutOfBoundsException, and a null Integer throws
        // NullPointerException when unboxed.
        return items.get(position);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_pet_list_card, parent, false);
        return new TagViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, int position) {
        final ItemsUser item = items.get(position);

        holder.name.setText(item.getUsername());
        holder.desc.setVisibility(View.GONE);
        holder.image_intro.setVisibility(View.GONE);

        // The listener is cleared first so that restoring the tick of a recycled row reports
        // nothing.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setVisibility(View.VISIBLE);
        holder.checkbox.setChecked(item.getIsSelected());
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Read at change time, because rows may have shifted since this holder was bound.
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION) {
                    // Only this user's flag changes, so no other row needs redrawing.
                    items.get(current).setIsSelected(checked);
                    // The receiver gets the position alone and reads the new state from the item.
                    selected(current);
                }
            }
        });

        holder.card_view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION) {
                    // The open callback runs before the tick changes.
                    open(current);
                    // Toggling the box runs the checked-change listener above.
                    holder.checkbox.setChecked(!holder.checkbox.isChecked());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * desc and image_intro are found but kept hidden in this list.
     */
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
