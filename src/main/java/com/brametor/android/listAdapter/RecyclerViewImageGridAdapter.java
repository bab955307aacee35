/*
 * Shows a service's images and videos in a RecyclerView, one image_row per ServiceImage, with no
 * footer. The constructor copies each image path into a separate list of ImageModel, and that list
 * is handed to ImageSliderActivity2 when a picture is tapped. Entries whose path contains
 * "youtube" show a play control and open the video in an outside viewer; all others show a delete
 * control. Long press and delete are passed to the subclass with the row's position.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brametor.android.Activities.ImageSliderActivity2;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.utilities.RapidImageLoader;

import java.util.ArrayList;

public abstract class RecyclerViewImageGridAdapter extends RecyclerView.Adapter implements ConstantUtil {

    public Context ctx;
    
    public MyApplication globV;

  

    public static final int VIEW_ITEM = 1;

    private ArrayList<ServiceImage> itemList;

    //youtube video url on hyperlink
    public String YOUTUBE_VIDEO_URL = "https://www.youtube.com/watch?v=";

    /**
     * Built once in the constructor from itemList, in the same order, with an empty second
     * argument for each entry. Items added to or removed from itemList later are not reflected
     * here.
     */
    private ArrayList<ImageModel>imageList;




    /**
     * The application object must be MyApplication and itemList must be non-null, because its size
     * is read right away.
     */
    public RecyclerViewImageGridAdapter(ArrayList<ServiceImage> itemList, RecyclerView recyclerView, Context context) {

        this.itemList = itemList;
        ctx = context;

        globV = (MyApplication) ctx.getApplicationContext();
        imageList = new ArrayList<>();

        for ( int i = 0; i<this.itemList.size();i++){
           imageList.add(new ImageModel(this.itemList.get(i).getImagePath(),""));
        }



    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_row, parent, false);

        vh = new RecyclerViewImageGridAdapter.BrowseRequestViewHolders(v);

        return vh;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        if(holder instanceof BrowseRequestViewHolders)
        {
            final ServiceImage serviceImage = itemList.get(position);

            try {
                // Shows the cover marker when the sixth slash-separated part of the path contains
                // MyApplication.coverImage; for "a/b/c/d/e/f.jpg" that part is "f.jpg". A path
                // with fewer parts throws, the exception is caught, and the marker keeps whatever
                // visibility the recycled view had.
                if (itemList.get(position).getImagePath().split("/")[5].contains(MyApplication.coverImage)){

                    ((BrowseRequestViewHolders) holder).coverPhoto.setVisibility(View.VISIBLE);

                } else {
                    ((BrowseRequestViewHolders) holder).coverPhoto.setVisibility(View.GONE);

                }
            } catch (Exception e){
                e.printStackTrace();
            }



            // A bitmap held on the model is shown directly; otherwise the path is loaded through
            // RapidImageLoader with default_loader as the placeholder.
            if(serviceImage.getBitmap() == null)
            {
                Log.e("HERE","null");
                RapidImageLoader.display(((BrowseRequestViewHolders) holder).bizImage, serviceImage.getImagePath(), R.drawable.default_loader);
            }
            else
            {
                Log.e("HERE","not null");
                ((BrowseRequestViewHolders) holder).bizImage.setImageBitmap(serviceImage.getBitmap());
            }

            // The play and delete buttons are toggled through their parent views, so only one of
            // the two containers is visible in any row.
            if (serviceImage.getImagePath().contains("youtube")){
                ((View) ((BrowseRequestViewHolders) holder).play_video_btn.getParent()).setVisibility(View.VISIBLE);
                ((View) ((BrowseRequestViewHolders) holder).deleteBtn.getParent()).setVisibility(View.GONE);
            } else {
                ((View) ((BrowseRequestViewHolders) holder).play_video_btn.getParent()).setVisibility(View.GONE);
                ((View) ((BrowseRequestViewHolders) holder).deleteBtn.getParent()).setVisibility(View.VISIBLE);
            }



            ((BrowseRequestViewHolders) holder).bizImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The video URL is the YOUTUBE_VIDEO_URL prefix plus the image name.
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run when ctx is not an Activity.
                    if (serviceImage.getImagePath().contains("youtube")){

                        ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(YOUTUBE_VIDEO_URL + serviceImage.getImageName())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {

                        // The tapped position travels through the static
                        // MyApplication.photoShowSelected, while the intent carries only the whole
                        // image list.
                        MyApplication.photoShowSelected=position;
                        Log.e("checkSelectedPhoto", String.valueOf(MyApplication.photoShowSelected));

                        Intent intent = new Intent(ctx, ImageSliderActivity2.class);
                        intent.putExtra("image_list", imageList);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }


                }
            });

            ((BrowseRequestViewHolders) holder).bizImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    longPress(position);
                    // Returning true consumes the long press, so the tap action above does not
                    // also run when the finger is released.
                    return true;
                }
            });

            ((BrowseRequestViewHolders) holder).deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // deleteImage receives the position from bind time; this adapter removes
                    // nothing itself.
                    deleteImage(position);
                }
            });
        }


    }

    @Override
    public int getItemCount() {

        // There is no footer row here: the count equals the number of images, and every row has
        // the VIEW_ITEM type.
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_ITEM;
    }



    /**
     * Subclass hooks, each given the position the row was bound with.
     */
    public abstract void longPress(int pos);
    public abstract void deleteImage(int pos);



    /**
     * Holds the image, the cover marker, and the play and delete buttons of one image_row.
     */
    public static class BrowseRequestViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView bizImage;
        public ImageView deleteBtn;
        public ImageView play_video_btn;

        public LinearLayout coverPhoto;


        public BrowseRequestViewHolders(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);


            bizImage = (ImageView) itemView.findViewById(R.id.biz_image);
            coverPhoto = (LinearLayout) itemView.findViewById(R.id.cover_photo);
            play_video_btn = (ImageView) itemView.findViewById(R.id.play_video_btn);
            deleteBtn = (ImageView) itemView.findViewById(R.id.delete_btn);

        }


        @Override
        public void onClick(View v) {

        }
    }

}
