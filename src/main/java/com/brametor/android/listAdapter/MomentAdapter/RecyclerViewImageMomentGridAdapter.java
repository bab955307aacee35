/*
 * Binds a list of ImageModel entries to image_row tiles loaded with Picasso. The view type comes
 * from the entry name and decides only whether the play button shows, because both types use the
 * same layout and holder. Click listeners read the holder's adapter position at tap time rather
 * than the bound position, so a tap still reaches the right entry after removeAt shifts the rows.
 * The subclass supplies delete and openImage and calls removeAt to drop an entry.
 */
package com.brametor.android.listAdapter.MomentAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brametor.android.R;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.util.OnSingleClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of the photos and video thumbnails picked for a new moment. An entry whose name contains
 * "_video" is a video thumbnail (view type VIEW_VIDEO) and shows a play button that opens the
 * uploaded video at the same index of videoPaths. Tapping a tile calls openImage and its delete
 * button calls delete; both pass the tile's current position.
 */
public abstract class RecyclerViewImageMomentGridAdapter extends RecyclerView.Adapter {

    public static final int VIEW_VIDEO = 0;
    public static final int VIEW_IMAGE = 1;

    /**
     * Held by reference and not copied, so removals made here show in the caller's list and
     * changes the caller makes show here.
     */
    private ArrayList<ImageModel> itemList;
    /**
     * May be null, in which case the play button does nothing; entry i is looked up with the
     * tile's position in itemList, so the two lists have to line up.
     */
    private ArrayList<String> videoPaths;
    public Context ctx;
    /**
     * True when the tiles belong to a moment that is being edited. Kept for the subclass; the
     * tiles look the same either way.
     */
    public boolean isEdit;

    public RecyclerViewImageMomentGridAdapter(ArrayList<ImageModel> itemList, Context context, boolean isEdit, ArrayList<String> videoPaths) {
        this.itemList = itemList;
        this.ctx = context;
        this.isEdit = isEdit;
        this.videoPaths = videoPaths;
    }

    public abstract void delete(int position);

    public abstract void openImage(int position);

    @Override
    public int getItemViewType(int position) {
        // A null entry or a null name counts as an image.
        ImageModel model = itemList.get(position);
        if (model != null && model.getName() != null && model.getName().contains("_video")) {
            return VIEW_VIDEO;
        }
        return VIEW_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted because both types share one layout and one holder.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_row, parent, false);
        return new MomentImageViewHolders(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MomentImageViewHolders) {
            MomentImageViewHolders row = (MomentImageViewHolders) holder;
            ImageModel model = itemList.get(position);

            // Nothing is loaded when the name is null or empty.
            if (model.getName() != null && !model.getName().equals("")) {
                Picasso.with(ctx).load(model.getName()).fit().centerCrop()
                        .placeholder(R.drawable.default_loader).into(row.bizImage);
            }
            // The cover badge is hidden on every tile in this grid.
            if (row.coverPhoto != null) {
                row.coverPhoto.setVisibility(View.GONE);
            }

            boolean video = getItemViewType(position) == VIEW_VIDEO;
            // The play button's parent is shown or hidden on every bind, so a recycled tile
            // switches cleanly between video and image; the listener is set either way but can
            // only be reached while the button is visible.
            if (row.play_video_btn != null) {
                ((View) row.play_video_btn.getParent()).setVisibility(video ? View.VISIBLE : View.GONE);
                row.play_video_btn.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        int current = holder.getAdapterPosition();
                        // getAdapterPosition returns NO_POSITION (-1) while the tile is being
                        // removed, which the >= 0 test rejects; a position past the end of
                        // videoPaths is ignored as well.
                        if (videoPaths != null && current >= 0 && current < videoPaths.size()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(videoPaths.get(current)), "video/*");
                            // NEW_TASK lets the viewer start from ctx even when ctx is not an
                            // Activity context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(intent);
                        }
                    }
                });
            }

            row.bizImage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    int current = holder.getAdapterPosition();
                    // Skips taps that land while the tile is detached or being removed.
                    if (current != RecyclerView.NO_POSITION) {
                        openImage(current);
                    }
                }
            });

            ((View) row.deleteBtn.getParent()).setVisibility(View.VISIBLE);
            // This only asks the subclass to delete; the list itself changes only when removeAt is
            // called.
            row.deleteBtn.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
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
        try {
            // An out-of-range index throws IndexOutOfBoundsException here, before either notify
            // call, so the displayed rows are left as they were.
            itemList.remove(position);
            notifyItemRemoved(position);
            // Rebinds the tiles from position onward, because each tile below the removed one
            // moved up by one.
            notifyItemRangeChanged(position, itemList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Holder shared by both view types; binding null-checks play_video_btn and coverPhoto but uses
     * bizImage and deleteBtn directly.
     */
    public static class MomentImageViewHolders extends RecyclerView.ViewHolder {
        public ImageView bizImage;
        public ImageView deleteBtn;
        public ImageView play_video_btn;
        public LinearLayout coverPhoto;

        public MomentImageViewHolders(View itemView) {
            super(itemView);
            bizImage = (ImageView) itemView.findViewById(R.id.biz_image);
            deleteBtn = (ImageView) itemView.findViewById(R.id.delete_btn);
            play_video_btn = (ImageView) itemView.findViewById(R.id.play_video_btn);
            coverPhoto = (LinearLayout) itemView.findViewById(R.id.cover_photo);
        }
    }
}
