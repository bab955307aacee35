/*
 * Shows a strip of chosen service photos whose final position is an add-photo slot, not a photo. A
 * photo row shows the item's bitmap directly when it already has one. Otherwise Picasso downloads
 * the image path into a Target stored on the row's holder. When that load finishes, the bitmap is
 * drawn and also stored on the entry at the same position in MyApplication.uploadedImages.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.addMyService.ServiceImage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class MultiServiceImageAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<ServiceImage> serviceImages;

    public MultiServiceImageAdapter(Context context, ArrayList<ServiceImage> serviceImages) {
        mContext = context;
        this.serviceImages = serviceImages;
    }

    @Override
    public int getCount() {
        return serviceImages.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the entry only; the caller must call notifyDataSetChanged before the list redraws.
     */
    public void remove(int position) {
        serviceImages.remove(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ServiceImage items = serviceImages.get(position);

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.multi_image_row, parent, false);
            holder.uploaded_image = (ImageView) convertView.findViewById(R.id.uploaded_image);
            holder.add_photo_region = (LinearLayout) convertView.findViewById(R.id.add_photo_region);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last position is the add-photo slot, so the list needs one trailing entry for it;
        // its image and pending target are cleared so a recycled photo row does not show through.
        if (position == getCount()-1){
            holder.add_photo_region.setVisibility(View.VISIBLE);
            holder.uploaded_image.setImageBitmap(null);
            holder.target = null;
        }else{
            holder.add_photo_region.setVisibility(View.GONE);
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Picasso may finish after this row has been recycled for another position;
                    // only the target the holder currently holds is allowed to draw.
                    if (holder.target != this) {
                        return;
                    }
                    holder.uploaded_image.setImageBitmap(bitmap);
                    // Storing the bitmap on the shared entry lets a later bind take the getBitmap
                    // branch instead of downloading again, when that shared list is the one this
                    // adapter shows.
                    MyApplication.uploadedImages.get(position).setBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };
            // The holder also keeps the target strongly reachable, since Picasso holds targets
            // weakly and one that is collected never reports back.
            holder.target = target;
            if (items.getBitmap() == null){
                Picasso.with(mContext).load(items.getImagePath()).into(target);
            }else{
                holder.uploaded_image.setImageBitmap(items.getBitmap());
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView uploaded_image;
        LinearLayout add_photo_region;
        Target target;
    }
}
