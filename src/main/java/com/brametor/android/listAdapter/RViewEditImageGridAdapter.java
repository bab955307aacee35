/*
 * Shows locally picked images in a RecyclerView grid, each cell with the image and a delete
 * button. The adapter works on the list passed in, not on a copy. removeAt deletes from that same
 * list, so getUpdatedItem returns the caller's list with the removals applied. Only one view type
 * and one holder class are used, and cells load their images straight from file paths.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.darsh.multipleimageselect.models.Image;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.util.OnSingleClickListener;

import java.io.File;
import java.util.ArrayList;

public class RViewEditImageGridAdapter extends RecyclerView.Adapter implements ConstantUtil {
    /**
     * The empty initial list is replaced by the constructor's argument at once.
     */
    private ArrayList<Image> itemList = new ArrayList<Image>();
    public Context ctx;
    public MyApplication globV;

    public RViewEditImageGridAdapter(ArrayList<Image> itemList, RecyclerView rv, Context c) {
        this.itemList = itemList;
        this.ctx = c;
        globV = (MyApplication) ctx.getApplicationContext();

    }


    /**
     * The only view type; getItemViewType returns it for every position.
     */
    public static final int VIEW_ITEM = 1;

    public static class BrowseRequestViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView deleteBtn;
        public SimpleDraweeView bizImage;

        public BrowseRequestViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            bizImage = (SimpleDraweeView) itemView.findViewById(R.id.biz_image);
            deleteBtn = (ImageView) itemView.findViewById(R.id.delete_btn);
        }

        @Override
        public void onClick(View view) {

        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_row, parent, false);

        vh = new BrowseRequestViewHolders(v);
        return vh;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The check always holds, since onCreateViewHolder only creates BrowseRequestViewHolders.
        if (holder instanceof BrowseRequestViewHolders) {
            Image singleItem = itemList.get(position);

            // With a null path the image view is left as the recycled cell had it. Otherwise the
            // path becomes a file Uri for the SimpleDraweeView to load.
            if (singleItem.path != null) {
                Log.e("HERE", "not null");
                ((BrowseRequestViewHolders) holder).bizImage.setImageURI(Uri.fromFile(new File(singleItem.path)));

            }
            ((BrowseRequestViewHolders) holder).deleteBtn.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    removeAt(position);
                }
            });

        }
    }


    public ArrayList<Image> getUpdatedItem() {
        return itemList;
    }


    /**
     * position must lie within the list, or ArrayList.remove throws IndexOutOfBoundsException.
     * After removing, the adapter notifies the removal and a change over the rows from that
     * position on, so those rows rebind and pick up their new positions.
     */
    public void removeAt(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemList.size());
    }

    @Override
    public int getItemCount() {

        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_ITEM;
    }

}
