/*
 * Sets up a RecyclerView adapter for image_row rows, each holding an image view and a delete
 * button that the holder looks up once. As written it reports zero items and binds nothing, so an
 * attached RecyclerView creates no rows.
 */
package com.brametor.android.listAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brametor.android.R;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.BizImageViewHolder> {

    @Override
    public ImageGridAdapter.BizImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View file = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_row, parent, false);
        ImageGridAdapter.BizImageViewHolder holder = new ImageGridAdapter.BizImageViewHolder(file);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageGridAdapter.BizImageViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its enclosing adapter
     * instance.
     */
    public class BizImageViewHolder extends  RecyclerView.ViewHolder{

        public ImageView bizImage;
        public ImageButton deleteBtn;

        public BizImageViewHolder(View view) {
            super(view);
            bizImage = (ImageView)view.findViewById(R.id.biz_image);
            deleteBtn = (ImageButton)view.findViewById(R.id.delete_btn);
        }
    }
}
