/*
 * Feeds a ViewPager with pages that load each ImageModel's name through Glide and mark entries
 * that look like videos with a play overlay. A name containing ".mp4" or "_video" shows the
 * overlay; any other name hides it. If building or starting the Glide request throws, the catch
 * makes the same test. It loads video entries with a different placeholder and sets other entries
 * directly on the view by URI. Taps go to the abstract onClickListener with the page index, and
 * the description line is shown only when isDescNeeded is set.
 */
package com.brametor.android.listAdapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;
import com.brametor.android.model.imageModel.ImageModel;

import java.util.ArrayList;

public abstract class GlideImageWithZoomAdapter extends PagerAdapter {

    Context mContext;
    ArrayList<ImageModel> urls;
    LayoutInflater mLayoutInflater;
    private boolean isCenterCrop;
    private boolean isDescNeeded;
    /**
     * Index of the most recently instantiated page, which may be a preloaded neighbour rather than
     * the page on screen.
     */
    private int position;

    public GlideImageWithZoomAdapter(Context context, ArrayList<ImageModel> urls, boolean isCenterCrop, boolean isDescNeeded) {
        this.mContext = context;
        this.isCenterCrop = isCenterCrop;
        this.isDescNeeded = isDescNeeded;
        this.urls = urls;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (urls != null)
            return urls.size();
        // A null list yields zero pages rather than failing.
        return 0;
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by their root view, which the cast assumes is a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.glide_zoom_image_pager, container, false);

        this.position = position;
        SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.image_view);
        RelativeLayout relVideo = (RelativeLayout) itemView.findViewById(R.id.image_play_video_view);
        Log.e("path", urls.get(position).getName());
        try{
            // These options show an animated progress placeholder, cache both the source and the
            // decoded result on disk, and ask for high load priority.
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .placeholder(R.drawable.progress_animation)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();
            Glide.with(mContext).
                    load(urls.get(position).getName()).
                    apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
            //handle video link after image
            if(urls.get(position).getName().contains(".mp4")){
                // The test is a plain substring match anywhere in the name, so both "clip.mp4?x=1"
                // and "a_video.jpg" count as videos.
                relVideo.setVisibility(View.VISIBLE);
            }else if(urls.get(position).getName().contains("_video")){
                relVideo.setVisibility(View.VISIBLE);
            }else{
                relVideo.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // This runs only if building or starting the request throws synchronously; Glide
            // reports load failures asynchronously, and those never reach this catch.
            e.printStackTrace();
            //on failure, load videos with the default loader and plain images directly
            if(urls.get(position).getName().contains(".mp4")){
                // No RequestOptions object is applied here, so the disk-cache and priority
                // settings above do not apply to this request.
                Glide.with(mContext).
                        load(urls.get(position).getName()).
                        fitCenter().
                        placeholder(R.drawable.default_loader).
                        transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);

                relVideo.setVisibility(View.VISIBLE);
            }else if(urls.get(position).getName().contains("_video")){
                Glide.with(mContext).
                        load(urls.get(position).getName()).
                        fitCenter().
                        placeholder(R.drawable.default_loader).
                        transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);

                relVideo.setVisibility(View.VISIBLE);
            }else{
                // SimpleDraweeView accepts a URI string directly, so the image is fetched through
                // Fresco's pipeline instead of Glide.
                imageView.setImageURI(urls.get(position).getName());
                relVideo.setVisibility(View.GONE);
            }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The captured final parameter, not the shared field, gives each page its own
                // index.
                onClickListener(position);
            }
        });

        TextView textAddress = (TextView) itemView.findViewById(R.id.map_address);

        // Visibility is only raised here; otherwise the layout's default applies.
        if (isDescNeeded){
            textAddress.setVisibility(View.VISIBLE);
            textAddress.setText(urls.get(position).getDesc());
        }

        // The page is attached before it is returned; the returned view is the object destroyItem
        // later removes.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    public abstract void onClickListener(int position);
}
