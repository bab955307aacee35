/*
 * Shows a moment's media as square tiles in a RecyclerView, in one of two modes chosen at
 * construction. With two set, the tiles come from twoImage and are half the screen width;
 * otherwise they come from items and fill the full width. Every holder is an ItemRowHolder whose
 * constructor sizes the tile, and onBindViewHolder then loads a video frame through CallGlide or
 * an image controller through ImageUtils. Tapping any tile opens ImageSliderActivity2 with every
 * entry of items, and records the tapped position in MyApplication.photoShowSelected.
 */
package com.brametor.android.listAdapter.MomentAdapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.ImageSliderActivity2;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.Moments.MomentMedias;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CallingGlide.CallGlide;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public class MomentsImageRecyclerViewAdapter extends RecyclerView.Adapter {
    private Activity mContext;

    /**
     * items is the full media list, used for the slider and for the "+N" count; twoImage is the
     * subset shown as tiles when two is set.
     */
    ArrayList<MomentMedias> items;
    ArrayList<MomentMedias> twoImage;

    private static int VIEW_AVATAR = 0;
    private static int VIEW_MORE = 1;


    /**
     * Read both while binding and inside the ItemRowHolder constructor, so it must be set before
     * any holder is created.
     */
    boolean two = false;

    public MomentsImageRecyclerViewAdapter(Activity context, ArrayList<MomentMedias> items, ArrayList<MomentMedias> twoImage, boolean two) {

        this.items = items;
        this.twoImage = twoImage;
        mContext = context;
        this.two = two;

    }


    /**
     * The count follows the list that is on screen, twoImage in two mode and items otherwise.
     */
    @Override
    public int getItemCount() {

        if(two){
            return (twoImage.size());
        }
        return (items.size());
    }


    /**
     * Positions only run up to getItemCount, which is the size of the same list tested here, so
     * bound positions fall in the VIEW_AVATAR branch.
     */
    @Override
    public int getItemViewType(int position) {
        if(two){
            if (position < twoImage.size())
                return VIEW_AVATAR;
            else
                return VIEW_MORE;
        }else {
            if (position < items.size())
                return VIEW_AVATAR;
            else
                return VIEW_MORE;
        }
    }

    /**
     * Every view type inflates the same row layout into an ItemRowHolder. Inflating against the
     * parent without attaching gives the root layout params, which the holder constructor then
     * resizes.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.moments_image_row, parent, false);
        ItemRowHolder holder = new ItemRowHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {


            // The screen width in pixels is read again on every bind and sets the tile size; for
            // example a 1080 pixel wide screen gives 540 by 540 tiles in two mode.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int displayWidth = displayMetrics.widthPixels;

            if(two){
                if(holder instanceof ItemRowHolder){
                    ItemRowHolder itemRowHolder = (ItemRowHolder) holder;
                    final MomentMedias item = twoImage.get(position);

                    Log.e("checkPosition",position+" position");
                    itemRowHolder.momets_image_medias.getLayoutParams().height = displayWidth/2;
                    itemRowHolder.momets_image_medias.getLayoutParams().width = displayWidth/2;
                    // Only the second tile can carry the "+N" overlay, and only when items holds
                    // more than two entries; with two entries or fewer the overlay is hidden.
                    if(position==1) {
                        if (items.size() > 2) {
                            itemRowHolder.image_title_layout.getLayoutParams().height = displayWidth/2;
                            itemRowHolder.image_title_layout.getLayoutParams().width = displayWidth/2;
                            itemRowHolder.image_title_layout.setVisibility(View.VISIBLE);


                            // The count is items.size() minus one, so five media give "+4".
                            String moreCount = String.valueOf(items.size() - 1);
                            itemRowHolder.title_image_moment_more.setText("+" + moreCount);
                        } else {
                            itemRowHolder.image_title_layout.setVisibility(View.GONE);
                        }
                        // The content type must equal "video" exactly; any other value, whatever
                        // its case, is loaded as an image and the play icon is hidden.
                        if (item.getContent_type().equals("video")) {
                            Log.i("CheckPathVideo",item.getMedia_filename());
                            CallGlide.GlideOnlyOver(mContext,item.getMedia_filename(),displayWidth/2,displayWidth/2,itemRowHolder.momets_image_medias);
                            itemRowHolder.image_play_video.setVisibility(View.VISIBLE);
                        } else {
                            itemRowHolder.momets_image_medias.setController(ImageUtils.getController(itemRowHolder.momets_image_medias,
                                    item.getMedia_filename(), displayWidth/2 , displayWidth/2));
                            itemRowHolder.image_play_video.setVisibility(View.GONE);
                        }
                    }else {

                        if (item.getContent_type().equals("video")) {
                            Log.i("CheckPathVideo",item.getMedia_filename());
                            CallGlide.GlideOnlyOver(mContext,item.getMedia_filename(),displayWidth/2,displayWidth/2,itemRowHolder.momets_image_medias);
                            itemRowHolder.image_play_video.setVisibility(View.VISIBLE);
                        } else {
                            itemRowHolder.momets_image_medias.setController(ImageUtils.getController(itemRowHolder.momets_image_medias,
                                    item.getMedia_filename(), displayWidth/2 , displayWidth/2));
                            itemRowHolder.image_play_video.setVisibility(View.GONE);
                        }

                    }


                    // The slider list is built from all of items, not from twoImage, so the tapped
                    // position is an index into the full list.
                    final ArrayList<ImageModel> urls = new ArrayList<ImageModel>();
                    for (int i = 0; i < items.size(); i++) {
                        urls.add(new ImageModel(items.get(i).getMedia_filename(), ""));
                    }

                    itemRowHolder.momets_image_medias.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {

                            try {
                                // The selected index goes into a static field on MyApplication
                                // rather than into the intent, so the slider is expected to read
                                // it from there.
                                MyApplication.photoShowSelected = position;
                                Intent intentPhotoView = new Intent(mContext,ImageSliderActivity2.class);
                                intentPhotoView.putExtra("image_list",urls);
                                // FLAG_ACTIVITY_NEW_TASK is set on the intent before startActivity
                                // is called on the activity held as mContext.
                                intentPhotoView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intentPhotoView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }else {
                if(holder instanceof ItemRowHolder) {

                    ItemRowHolder itemRowHolder = (ItemRowHolder) holder;
                    final MomentMedias item = items.get(position);
                    // Full width mode makes each tile a square as wide as the screen, loaded at
                    // that same size.
                    itemRowHolder.momets_image_medias.getLayoutParams().height = displayWidth;
                    itemRowHolder.momets_image_medias.getLayoutParams().width = displayWidth;
                    if (item.getContent_type().equals("video")) {
                        Log.i("CheckPathVideo",item.getMedia_filename());
                        CallGlide.GlideOnlyOver(mContext,item.getMedia_filename(),displayWidth,displayWidth,itemRowHolder.momets_image_medias);
                        itemRowHolder.image_play_video.setVisibility(View.VISIBLE);
                    } else {
                        itemRowHolder.momets_image_medias.setController(ImageUtils.getController(itemRowHolder.momets_image_medias,
                                item.getMedia_filename(), displayWidth , displayWidth));
                        itemRowHolder.image_play_video.setVisibility(View.GONE);
                    }

                    // This is the same slider list as in two mode, rebuilt on every bind, so each
                    // tile's click listener holds its own copy of the URLs.
                    final ArrayList<ImageModel> urls = new ArrayList<ImageModel>();
                    for (int i = 0; i < items.size(); i++) {
                        urls.add(new ImageModel(items.get(i).getMedia_filename(), ""));
                    }

                    itemRowHolder.momets_image_medias.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {

                            try {
                                MyApplication.photoShowSelected = position;
                                Intent intentPhotoView = new Intent(mContext,ImageSliderActivity2.class);
                                intentPhotoView.putExtra("image_list",urls);
                                intentPhotoView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intentPhotoView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected SimpleDraweeView momets_image_medias;
        protected RelativeLayout image_title_layout;
        protected TextView title_image_moment_more;
        protected RelativeLayout image_play_video;

        public ItemRowHolder(View itemView) {
            super(itemView);

            this.momets_image_medias = (SimpleDraweeView) itemView.findViewById(R.id.momets_image_medias);
            this.image_title_layout = (RelativeLayout) itemView.findViewById(R.id.image_title_layout);
            this.title_image_moment_more = (TextView) itemView.findViewById(R.id.title_image_moment_more);
            this.image_play_video = (RelativeLayout) itemView.findViewById(R.id.image_play_video);


            // The tile is sized here once per holder, from the outer adapter's two flag;
            // onBindViewHolder sets the drawee's own size again on every bind.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int displayWidth = displayMetrics.widthPixels;

            if (two){
                itemView.getLayoutParams().width = displayWidth / 2;
                itemView.getLayoutParams().height = displayWidth / 2;
            }else {
                itemView.getLayoutParams().width = displayWidth;
                itemView.getLayoutParams().height = displayWidth;
            }
        }
    }

    /**
     * Holds a background layout and an image view from R.id.moments_more_row_bg_medias and
     * R.id.momets_image_more_medias.
     */
    public class MoreButtonHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout moments_more_row_bg_medias;

        protected SimpleDraweeView momets_image_more_medias;

        public MoreButtonHolder(View itemView) {
            super(itemView);

            moments_more_row_bg_medias = (RelativeLayout) itemView.findViewById(R.id.moments_more_row_bg_medias);
            momets_image_more_medias = (SimpleDraweeView) itemView.findViewById(R.id.momets_image_more_medias);
        }


    }

}
