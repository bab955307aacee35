/*
 * Shows a list of Item records as cards, each with the first media image, a title and a checkbox,
 * plus a spinner row for each null entry, and asks for more data when the list is scrolled to its
 * end. A scroll listener set up in the constructor raises the loading flag and calls the
 * OnLoadMoreListener; the caller appends the page and must call setLoaded before another request
 * can fire. Selection is kept as adapter positions in selectedItems and, for preselection, as item
 * ids in the caller's selected list. The flags fromStory and canCheckedMore pick the mode: in
 * either mode the card and checkbox toggle selection, otherwise a card tap opens WallPetActivity.
 * A long press hands the item id and position to the subclass's delete.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.Activities.WallPetActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.PersonalItemsInfo.Item;
import com.brametor.android.model.PersonalItemsInfo.MediaInfo;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;
import com.brametor.android.util.OnSingleClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Abstract only because of delete, which each subclass supplies to handle a long press on a card.
 */
public abstract class RViewMyPetLoadMoreAdapter2 extends RecyclerView.Adapter implements ConstantUtil {

    /**
     * getItemViewType returns these two types: a non-null entry in items is a card, and a null
     * entry is a progress row.
     */
    public final static int VIEW_ITEM = 1;
    public final static int VIEW_PROG = 0;
    private int visibleThreshold = 1;
    /**
     * Of these, the scroll listener refreshes visibleItemCount, totalItemCount and
     * pastVisibleItems on every scroll event.
     */
    private int pastVisibleItems, totalItemCount, visibleItemCount,lastVisibleItem,previousTotal = 0;
    /**
     * True from the moment a page is requested until setLoaded is called, so continued scrolling
     * at the end of the list does not request the same page again.
     */
    private boolean loading = false;

    /**
     * When this is null, reaching the end still sets loading to true, and it stays true until
     * setLoaded.
     */
    private OnLoadMoreListener onLoadMoreListener;
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

        /**
         * Keyed by adapter position. Unchecking deletes the entry instead of storing false, so
         * every value here is true and size() equals the number of selected rows.
         */
        private SparseBooleanArray selectedItems = new SparseBooleanArray();
        /**
         * Holds item ids to preselect. The constructor replaces this empty list with the caller's
         * list, stored without a copy, so the removals made on uncheck also change the caller's
         * list.
         */
        ArrayList<Integer> selected = new ArrayList<>();

    /**
     * Position of the single checked row in the plain mode, or -1 when no row is checked.
     */
    private int selectedPosition = -1;

    PersonalItemsInfo_ personalItemsInfo_;
     public Context ctx;
     ArrayList<Item> items;
    public MyApplication globV;
    private boolean fromStory,canCheckedMore;

    /**
     * ctx's application context must be a MyApplication, or the cast throws. Load-more is wired
     * only when the RecyclerView already has a LinearLayoutManager; with any other layout manager
     * onLoadMore is never called.
     */
    public RViewMyPetLoadMoreAdapter2(PersonalItemsInfo_ personalItemsInfo_,ArrayList<Item> items, RecyclerView recyclerView,Context ctx,boolean fromStory,boolean canCheckedMore,ArrayList<Integer> selected) {
        this.personalItemsInfo_=personalItemsInfo_;
        this.items = items;
        this.ctx = ctx;
        this.fromStory= fromStory;
        this.selected= selected ;
        this.canCheckedMore= canCheckedMore;
        globV = (MyApplication) ctx.getApplicationContext();

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    super.onScrolled(recyclerView, dx, dy);


                    // Example: with 5 children on screen, first visible position 15 and 20 items
                    // in all, 5 + 15 >= 20, so the next page is requested.
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                        // Request the next page once the end of the list is visible
                        if (!loading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // Set before calling the listener, so a scroll event raised while
                            // onLoadMore runs cannot request the page again.
                            loading = true;
                            Log.v("checkLoad", "Last Item Wow !");
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }

                        }

                } catch (Exception e) {
                    // Any exception while measuring is logged and swallowed, so scrolling goes on.
                    Log.e("IndexOutOfBounds", "" + e);
                    e.printStackTrace();
                }
            }
        });
        }
    }


    /**
     * Called on a long press with the item's id and its current adapter position. Removing the
     * row, for example through removeAt, is left to the subclass.
     */
    public abstract void delete(int id,int position);

    /**
     * In story mode Check decides: true adds the position and false removes it. In the other modes
     * Check is ignored and the position flips. Example: with fromStory false and position 3
     * already selected, toggleSelection(3, true) deselects it.
     */
    public void toggleSelection(int pos, boolean Check) {
        if(fromStory){
                 if(Check) {
                     selectedItems.put(pos, Check);
                 }else {
                     selectedItems.delete(pos);
                 }
        }else{
            if (selectedItems.get(pos, false)) {
                selectedItems.delete(pos);
            } else {
                selectedItems.put(pos, true);
            }
        }
    }

    /**
     * Clears only the positions; ids in the selected list stay. All rows are then redrawn so their
     * checkboxes match.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own array, so later selection changes show through it.
     */
    public SparseBooleanArray getSelectedIds() {
        return selectedItems;
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so the positions come back in ascending order.
     */
    public ArrayList<Integer> getSelectedItems() {
        ArrayList<Integer> items =
                new ArrayList<Integer>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public Item getData(int position){
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null placeholder in items, typically appended while a page loads, renders as a spinner
        // row.
        return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public static class WallOfPawsHolder extends RecyclerView.ViewHolder {

        public CardView card_view;
        public ImageView image_intro;
        public TextView name,desc;
        public CheckBox checkbox;

        public WallOfPawsHolder(View itemView) {
            super(itemView);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            image_intro = (ImageView) itemView.findViewById(R.id.image_intro);
            name = (TextView) itemView.findViewById(R.id.name);
            desc = (TextView) itemView.findViewById(R.id.desc);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if (viewType == VIEW_ITEM) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_pet_list_card, parent, false);
            vh = new WallOfPawsHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Exceptions such as an out-of-range position are printed and ignored, and the list is left as
     * it was.
     */
    public  void removeAt(int position){

        try {


        items.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one, because each bind captures its position in
        // listeners; the full refresh that follows redraws everything.
        notifyItemRangeChanged(position, items.size());
        notifyDataSetChanged();

    } catch (Exception e) {
     e.printStackTrace();
    }
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
            if (holder instanceof WallOfPawsHolder) {
              try {
                // Any exception while binding, such as a null media list, is caught below, and the
                // card is left partly bound.
                final  Item singleItem = items.get(i);
                // Only the first media entry is shown. An item with an empty media list shows the
                // placeholder image.
                final MediaInfo mediaInfo=singleItem.getMediaInfo().isEmpty() ? null : singleItem.getMediaInfo().get(0);
                // Captured for the listeners below, which use it for selectedPosition and the
                // intent extra; holder.getAdapterPosition() is used where the selection position
                // is needed.
                final  int position=i;

                // Picasso treats a null path as no request and shows only the placeholder.
                Picasso.with(ctx).load(mediaInfo == null ? null : mediaInfo.getFilePath()).centerCrop().fit().placeholder(R.drawable.default_loader).into(((WallOfPawsHolder) holder).image_intro);
                ((WallOfPawsHolder) holder).name.setText(singleItem.getTitle());
                ((WallOfPawsHolder) holder).desc.setVisibility(View.GONE);
                ((WallOfPawsHolder) holder).checkbox.setChecked(selectedItems.get(i, false));

                // Story mode: a row whose id is in the selected list is marked checked and its
                // position is added to selectedItems.
                if(fromStory) {

                    if (selected != null && selected.size() != 0) {
                        for (int s = 0; s < selected.size(); s++) {
                            Log.e("POS",selected.get(s).toString());
                            if (selected.get(s).equals(singleItem.getId())) {
                                ((WallOfPawsHolder) holder).checkbox.setChecked(true);
                                // With Check true this only adds the position, so binding the same
                                // row again does not unselect it.
                                toggleSelection(i,true);
                                break;
                            }
                        }
                        ((WallOfPawsHolder) holder).checkbox.setVisibility(View.VISIBLE);
                        ((WallOfPawsHolder) holder).checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                toggleSelection(holder.getAdapterPosition(), b);
                            }
                        });
                        } else {
                        ((WallOfPawsHolder) holder).checkbox.setVisibility(View.VISIBLE);
                        ((WallOfPawsHolder) holder).checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                toggleSelection(holder.getAdapterPosition(), b);
                            }
                        });
                    }
                } else if(canCheckedMore) {
                    if (selected != null && selected.size() != 0) {
                        for (int s = 0; s < selected.size(); s++) {

                            Log.e("POS",selected.get(s).toString());
                            if (selected.get(s).equals(singleItem.getId())) {
                                ((WallOfPawsHolder) holder).checkbox.setChecked(true);
                                selectedItems.put(i, true);
                                break;
                            }

                        }
                        ((WallOfPawsHolder) holder).checkbox.setVisibility(View.VISIBLE);
                        ((WallOfPawsHolder) holder).checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                toggleSelection(holder.getAdapterPosition(), b);
                            }
                        });
                    }else{
                        ((WallOfPawsHolder) holder).checkbox.setVisibility(View.VISIBLE);
                        ((WallOfPawsHolder) holder).checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                toggleSelection(holder.getAdapterPosition(), b);
                            }
                        });
                    }
                }else{
                    ((WallOfPawsHolder) holder).checkbox.setVisibility(View.GONE);
                }



                ((WallOfPawsHolder) holder).checkbox.setOnCheckedChangeListener(null);
                ((WallOfPawsHolder) holder).checkbox.setTag(i);
                // Plain mode: only the row at selectedPosition shows as checked, which gives
                // single choice.
                if(!fromStory) {
                    if(!canCheckedMore) {
                    if (position == selectedPosition) {
                        ((WallOfPawsHolder) holder).checkbox.setChecked(true);
                    } else {
                        ((WallOfPawsHolder) holder).checkbox.setChecked(false);
                    }
                }
                }

                ((WallOfPawsHolder) holder).checkbox.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        Log.e("checkClick","yeah click checkBox");
                        // The checkbox has already changed state when the click arrives, so
                        // isChecked() is the new value. Unchecking clears selectedPosition and, in
                        // story or multi-check mode, also drops the entry from the selection.
                        if (((WallOfPawsHolder) holder).checkbox.isChecked()) {
                            // Records this row as the single checked row before adding its
                            // position to the selection.
                            selectedPosition = position;
                            toggleSelection(holder.getAdapterPosition(), ((WallOfPawsHolder) holder).checkbox.isChecked());

                        } else {
                            selectedPosition = -1;
                            // Dropping the id from the selected list as well keeps the preselect
                            // loop in onBindViewHolder from checking the row again on the next
                            // redraw.
                            if (fromStory || canCheckedMore) {
                                selectedItems.delete(holder.getAdapterPosition());
                                if (selected != null) {
                                    selected.remove(Integer.valueOf(singleItem.getId()));
                                }
                            }
                        }
                        // Redraws every row, so in the plain mode a previously checked row shows
                        // unchecked.
                        notifyDataSetChanged();
                    }
                });

                ((WallOfPawsHolder) holder).card_view.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // In story mode a card tap flips the checkbox and the selection together.
                        if(fromStory) {
                            if(!((WallOfPawsHolder) holder).checkbox.isChecked()) {
                                ((WallOfPawsHolder) holder).checkbox.setChecked(true);
                                toggleSelection(holder.getAdapterPosition(), true);
                            }else{
                                ((WallOfPawsHolder) holder).checkbox.setChecked(false);
                                toggleSelection(holder.getAdapterPosition(), false);

                                if (selected != null && selected.size() != 0) {
                                    for (int s = 0; s < selected.size(); s++) {
                                        Log.e("POS", selected.get(s).toString());
                                        if (selected.get(s).equals(singleItem.getId())) {
                                            // Removes by index, and only the first matching id, so
                                            // a later bind does not preselect this row again.
                                            selected.remove(s);
                                            break;
                                        }
                                    }
                                }
                            }
                            // Reads the checkbox after the flip above, so selectedPosition follows
                            // the new state.
                            if (((WallOfPawsHolder) holder).checkbox.isChecked()) {
                                selectedPosition = position;

                            } else {
                                selectedPosition = -1;
                            }
                            notifyDataSetChanged();
                        } else if(canCheckedMore){
                            if(!((WallOfPawsHolder) holder).checkbox.isChecked()) {
                                ((WallOfPawsHolder) holder).checkbox.setChecked(true);
                                toggleSelection(holder.getAdapterPosition(), true);
                            }else{
                                ((WallOfPawsHolder) holder).checkbox.setChecked(false);
                                toggleSelection(holder.getAdapterPosition(), false);
                            }
                            if (((WallOfPawsHolder) holder).checkbox.isChecked()) {
                                selectedPosition = position;

                            } else {
                                selectedPosition = -1;
                            }
                            notifyDataSetChanged();
                        }else {
                            if (fromStory) {
                                if (selected != null) {
                                    int d = selected.size();
                                }
                            }
                            // Plain mode opens the detail screen with the item's wall id, the
                            // whole PersonalItemsInfo_ object and this row's position; the
                            // application-wide flag is set first.
                            globV.fromListPet = true;
                            Intent detailsItem = new Intent(ctx, WallPetActivity.class);
                            detailsItem.putExtra("WALL_ID", singleItem.getWallId());
                            detailsItem.putExtra("PERSONAL_ITEM",personalItemsInfo_);
                            detailsItem.putExtra("PERSONAL_ITEM_POSITION",position);
                            detailsItem.putExtra("PERSONAL_ITEM_NEXT_PAGE",true);
                            ctx.startActivity(detailsItem);
                        }
                    }
                });

                // Create an onLongClick listener for each CardView object
                ((WallOfPawsHolder) holder).card_view
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Passes the current adapter position, so the value stays right
                                // after earlier rows are removed.
                                delete(singleItem.getId(), holder.getAdapterPosition());
                                // Returning true consumes the long press, so no click follows
                                // after release.
                                return true;
                            }
                        });

              } catch (Exception e) {
                  e.printStackTrace();
              }
            } else {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
    }

    /**
     * Must be called once a requested page has arrived or failed, or no further page is ever
     * requested.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // Counts null progress entries too, since they occupy rows.
        return items.size();
    }

    /**
     * May be set after construction, because the scroll listener reads this field each time it
     * fires.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
