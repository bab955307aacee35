/*
 * Pages through a set of images, inflating one image_pager view per page and loading the URI from
 * the matching ImageModel. When the description flag is on, each page also shows a short place
 * name built from the ServiceLocation at the same index, so locations needs at least as many
 * entries as urls. A tap on an image goes to the subclass through onClickListener with that page's
 * index. getPosition reports the page built most recently, which the pager may build ahead of the
 * one on screen.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.model.retrieveServices.ServiceLocation;
import com.brametor.android.util.OnSingleClickListener;

import java.util.ArrayList;

public abstract class CustomImageAdapter extends PagerAdapter {
    Context mContext;
    private boolean isCenterCrop, isDescNeeded;
    ArrayList<ImageModel> urls;
    ArrayList<ServiceLocation> locations;
    LayoutInflater mLayoutInflater;

    public CustomImageAdapter(Context context, ArrayList<ImageModel> urls, ArrayList<ServiceLocation> locations, boolean isCenterCrop, boolean isDescNeeded) {
        mContext = context;
        this.isCenterCrop = isCenterCrop;
        this.isDescNeeded = isDescNeeded;
        this.locations = locations;
        this.urls = urls;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of failing.
        if (urls != null) {
            return urls.size();
        } else {
            return 0;
        }
    }

    /**
     * Index of the last page instantiated, not necessarily the page shown, since neighbouring
     * pages are built too.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.image_pager, container, false);
        this.position = position;
        SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.image_view);
        TextView mapAddress = (TextView) itemView.findViewById(R.id.map_address);

        imageView.setImageURI(urls.get(position).getName());
        // The final position parameter gives each page's listener its own index.
        imageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onClickListener(position);
            }
        });

        if(isDescNeeded) {
            mapAddress.setVisibility(View.VISIBLE);
            String address;
            // Prefers "city, state, country", then "state, country". Otherwise it uses the last
            // two comma parts of the full address. Example: "1 Road, Town, Land" gives " Town,
            // Land". An address with fewer than two parts is shown as it is.
            if(!locations.get(position).getCity().equals("")) {
                address = locations.get(position).getCity() + ", " + locations.get(position).getState() + ", "
                        + locations.get(position).getCountry();
            }
            else if(!locations.get(position).getState().equals("")) {
                address = locations.get(position).getState() + ", " + locations.get(position).getCountry();
            }
            else {
                String addr[] = locations.get(position).getFullAddress().split(",");
                address = addr.length > 1 ? addr[addr.length - 2] + ", " + addr[addr.length - 1] : addr[0];
            }

            mapAddress.setText(address);
        }

        // The page adds itself to the container and is returned as its own key, which
        // isViewFromObject relies on.
        container.addView(itemView);

        return itemView;
    }

    /**
     * Called with the tapped page's index; each subclass decides what a tap does.
     */
    public abstract void onClickListener(int pos);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects image_pager's root to be a RelativeLayout; any other root type throws
        // ClassCastException.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
