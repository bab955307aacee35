/*
 * Grid adapter that shows the images and video links attached to a request, with one cell type for
 * every entry. A cell uses the bitmap held on the item when there is one, and otherwise loads the
 * image path through RapidImageLoader with a placeholder. Entries whose path contains "youtube"
 * show a play overlay and hide delete, and tapping them opens a watch URL. Other entries open
 * PhotoViewerActivity on tap and show a delete button that passes the position to the abstract
 * deleteImage.
 */
package com.brametor.android.listAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brametor.android.Activities.PhotoViewerActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.RequestImage.RequestImage;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.RapidImageLoader;

import java.util.ArrayList;

public abstract class RecyclerViewRequestImageGridAdapter extends RecyclerView.Adapter implements ConstantUtil {
    public static final int VIEW_ITEM = 1;
    /**
     * Prefix for the item's image name, so the name must be the bare video id: a name of "abc123"
     * gives the URL ending in watch?v=abc123.
     */
    public String YOUTUBE_VIDEO_URL = "https://www.youtube.com/watch?v=";
    private ArrayList<RequestImage> itemList;
    public Context ctx;
    public MyApplication globV;

    public RecyclerViewRequestImageGridAdapter(ArrayList<RequestImage> itemList, RecyclerView recyclerView, Context context) {
        this.itemList = itemList;
        this.ctx = context;
        this.globV = (MyApplication) ctx.getApplicationContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_row, parent, false);
        vh = new BrowseRequestViewHolders(v);
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry uses the same image_row layout, so there is a single view type.
        return VIEW_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof  BrowseRequestViewHolders) {
            final RequestImage serviceImage = itemList.get(position);

            // A bitmap already on the item takes priority; only without one is the path loaded,
            // with default_loader shown meanwhile.
            if(serviceImage.getBitmap() == null) {
                Log.e("HERE","null");
                RapidImageLoader.display(((BrowseRequestViewHolders) holder).bizImage, serviceImage.getImagePath(), R.drawable.default_loader);
            }else {
                Log.e("HERE","not null");
                ((BrowseRequestViewHolders) holder).bizImage.setImageBitmap(serviceImage.getBitmap());
            }

            // The parents of the play and delete views are toggled, so their whole containers
            // appear or disappear. Both branches set both states because a recycled holder keeps
            // the visibility from its last bind.
            if(serviceImage.getImagePath().contains("youtube")){
                ((View) ((BrowseRequestViewHolders) holder).play_video_btn.getParent()).setVisibility(View.VISIBLE);
                ((View) ((BrowseRequestViewHolders) holder).deleteBtn.getParent()).setVisibility(View.GONE);
            }else{
                ((View) ((BrowseRequestViewHolders) holder).play_video_btn.getParent()).setVisibility(View.GONE);
                ((View) ((BrowseRequestViewHolders) holder).deleteBtn.getParent()).setVisibility(View.VISIBLE);
            }

            ((BrowseRequestViewHolders) holder).bizImage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(serviceImage.getImagePath().contains("youtube")){
                        // FLAG_ACTIVITY_NEW_TASK is required whenever ctx is not an Activity, such
                        // as an application context.
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_VIDEO_URL+serviceImage.getImageName())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }else{
                        Intent intent = new Intent(ctx, PhotoViewerActivity.class);
                        // Tells PhotoViewerActivity to show a single image, with a photo count of
                        // 1.
                        intent.putExtra("PHOTO_URL", serviceImage.getImagePath());
                        intent.putExtra("PHOTO_TYPE", "single_image");
                        intent.putExtra("PHOTO_SIZE",  1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }

                }
            });




            ((BrowseRequestViewHolders) holder).deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. The adapter never edits itemList
                    // itself, so removing the entry and notifying are left to the subclass.
                    deleteImage(position);
                }


            });

        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Looks up the image, play overlay and delete button once per inflated row. Taps on the image
     * are handled by the listener set in onBindViewHolder.
     */
    public static class BrowseRequestViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView bizImage,play_video_btn;
        public ImageButton deleteBtn;

        @SuppressLint("WrongViewCast")
        public BrowseRequestViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            bizImage = (ImageView) itemView.findViewById(R.id.biz_image);
            play_video_btn = (ImageView) itemView.findViewById(R.id.play_video_btn);
            deleteBtn = (ImageButton) itemView.findViewById(R.id.delete_btn);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Gets the adapter position of the tapped cell; the subclass decides what deleting means.
     */
    public abstract void deleteImage(int pos);
}
