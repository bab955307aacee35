/*
 * Feeds a ViewPager with square image pages built from a list of ImageModel entries. Each page is
 * inflated from a layout and sized to the screen width on both sides. Its image is loaded through
 * a controller from ImageUtils, and the entry's description can be shown below it. Taps on an
 * image go to the abstract onClickListener with the page index, so a subclass decides what a tap
 * does. The pager calls instantiateItem and destroyItem, and both destroyItem and isViewFromObject
 * treat the page root as a RelativeLayout.
 */
package com.brametor.android.listAdapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public abstract class GlideImageAdapter extends PagerAdapter {

    Context mContext;
    ArrayList<ImageModel> urls;
    LayoutInflater mLayoutInflater;
    private boolean isCenterCrop;
    private boolean isDescNeeded;
    /**
     * Index of the page most recently instantiated. Because the pager preloads neighbouring pages,
     * this may be a neighbour rather than the page on screen.
     */
    private int position;

    public GlideImageAdapter(Context context, ArrayList<ImageModel> urls, boolean isCenterCrop, boolean isDescNeeded) {
        this.mContext = context;
        this.isCenterCrop = isCenterCrop;
        this.isDescNeeded = isDescNeeded;
        this.urls = urls;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages rather than failing.
        if (urls != null)
            return urls.size();
        return 0;
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by the root view itself, which instantiateItem returns; the cast
        // assumes that root is a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.glide_image_pager, container, false);

        this.position = position;
        SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.image_view);

        // mContext must be an Activity or the cast below throws. On a screen 1080 pixels wide the
        // image area becomes 1080 x 1080, and the same size is passed to the controller.
        DisplayMetrics outMetrics = new DisplayMetrics ();
        Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        display.getMetrics(outMetrics);
        int layoutWidth = outMetrics.widthPixels;
        Log.e("width", "width="+layoutWidth);
        imageView.getLayoutParams().height = layoutWidth;
        imageView.getLayoutParams().width = layoutWidth;
        imageView.requestLayout();
        imageView.setController(ImageUtils.getController(imageView, urls.get(position).getName(),layoutWidth, layoutWidth));

        imageView.setOnClickListener(new OnSingleClickListener() {
            @Override public void onSingleClick(View v) {
                // This uses the final parameter, not the field, so each page reports its own index
                // even after later pages are created.
                onClickListener(position);
            }
        });

        TextView textAddress = (TextView) itemView.findViewById(R.id.map_address);

        // Visibility is only ever raised here; otherwise the description view keeps whatever the
        // layout declares.
        if (isDescNeeded){
            textAddress.setVisibility(View.VISIBLE);
            textAddress.setText(urls.get(position).getDesc());
        }

        // PagerAdapter requires the page to be added to the container before it is returned; the
        // returned view is the key later passed to destroyItem.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    public abstract void onClickListener(int position);
}
