/*
 * Shows each picked photo in an image_row, loaded through Picasso, with its delete button shown
 * and the cover and video controls hidden. The adapter holds the caller's list by reference and
 * draws straight from it. A tap on delete passes the row's position to the subclass, and the
 * subclass decides whether to call removeAt. removeAt then changes the shared list and tells the
 * RecyclerView which rows moved.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.util.OnSingleClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of picked photos for an upload screen. Each ImageModel name is a "file://" or web URL. The
 * delete button hands the row's position to the subclass, which is expected to call removeAt.
 */
public abstract class RecyclerViewImageGridAdapter3 extends RecyclerView.Adapter implements ConstantUtil {

    /**
     * getItemViewType always returns this, so every row is an image_row.
     */
    public static final int VIEW_ITEM = 1;

    /**
     * The caller's own list. getItemCount and onBindViewHolder read it directly, so a change made
     * outside removeAt needs its own notify call.
     */
    private ArrayList<ImageModel> itemList;
    public Context ctx;
    public MyApplication globV;
    /**
     * True when the grid edits the photos of an existing pet rather than new ones. Kept for the
     * subclass; the rows look the same either way.
     */
    public boolean editPetPhoto;

    public RecyclerViewImageGridAdapter3(ArrayList<ImageModel> itemList, Context context, boolean editPetPhoto) {
        this.itemList = itemList;
        this.ctx = context;
        this.editPetPhoto = editPetPhoto;
        // The cast throws ClassCastException if the application object is not a MyApplication.
        globV = (MyApplication) ctx.getApplicationContext();
    }

    /**
     * Called on the main thread with the row's position at tap time, never NO_POSITION.
     */
    public abstract void delete(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_row, parent, false);
        return new ImageViewHolders(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolders) {
            ImageViewHolders row = (ImageViewHolders) holder;
            ImageModel model = itemList.get(position);

            // A null or empty name loads nothing, so a recycled view keeps the drawable it showed
            // before.
            if (model.getName() != null && !model.getName().equals("")) {
                Picasso.with(ctx).load(model.getName()).fit().centerCrop()
                        .placeholder(R.drawable.default_loader).into(row.bizImage);
            }
            // These views may be missing from the layout, since findViewById then returns null.
            // The checks let the row work without them.
            if (row.coverPhoto != null) {
                row.coverPhoto.setVisibility(View.GONE);
            }
            // Hides the button's parent, so the whole container disappears and not only the icon.
            if (row.play_video_btn != null) {
                ((View) row.play_video_btn.getParent()).setVisibility(View.GONE);
            }
            ((View) row.deleteBtn.getParent()).setVisibility(View.VISIBLE);
            // The listener is set again on every bind, so a recycled row never deletes its earlier
            // item.
            row.deleteBtn.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The position is read at click time, since earlier removals shift the rows.
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        delete(current);
                    }
                }
            });
        }
    }

    /**
     * Removes the entry from the list the adapter was built with, so the caller's list changes too.
     * An out-of-range position is logged and ignored.
     */
    public void removeAt(int position) {
        // Example: with five items and position 1, item 1 is removed, row 1 animates out, and rows
        // from 1 onward are rebound so their positions match the list again.
        try {
            itemList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, itemList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_ITEM;
    }

    /**
     * Looks up the row's views once, so binding does not search the layout each time.
     */
    public static class ImageViewHolders extends RecyclerView.ViewHolder {
        public ImageView bizImage;
        public ImageView deleteBtn;
        public ImageView play_video_btn;
        public LinearLayout coverPhoto;

        public ImageViewHolders(View itemView) {
            super(itemView);
            bizImage = (ImageView) itemView.findViewById(R.id.biz_image);
            deleteBtn = (ImageView) itemView.findViewById(R.id.delete_btn);
            play_video_btn = (ImageView) itemView.findViewById(R.id.play_video_btn);
            coverPhoto = (LinearLayout) itemView.findViewById(R.id.cover_photo);
        }
    }
}
