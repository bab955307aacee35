/*
 * Renders a short list of options in sponsor rows, where a row's position rather than its data
 * decides its icon and its second line. The constructor stores the list, the is_parentauth flag, a
 * RapidproInfo and a preformatted fullTime string, and getView reads them on every bind. Without
 * is_parentauth, rows 0 and 1 show fixed icons with the item's description. Every later row shows
 * the sponsor icon with either the converted current expiry or fullTime. With is_parentauth, only
 * row 0 is changed, by hiding its icon and price.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.RapidProProduct.Item;
import com.brametor.android.model.RapidProProduct.RapidproInfo;
import com.brametor.android.utilities.DateUtils;

import java.util.List;

public class ProductListAdapter2 extends ArrayAdapter<Item> {

    private Context context;
    private List<Item> items;
    private boolean is_parentauth = false;
    RapidproInfo  paymentInfo;
    /**
     * Fallback text for sponsor rows when paymentInfo has no current expiry.
     */
    String fullTime = "";
    public ProductListAdapter2(Context context, int layout, List<Item> items, boolean is_parentauth, RapidproInfo paymentInfo, String fullTime) {
        super(context, layout, items);

        this.items = items;
        this.context = context;

        this.is_parentauth = is_parentauth;

        this.paymentInfo =  paymentInfo;
        this.fullTime =  fullTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.sponsor_row, null);

            holder = new ViewHolder();

            holder.product_icon = (ImageView) convertView.findViewById(R.id.product_icon);
            holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            holder.product_price = (TextView) convertView.findViewById(R.id.product_price);

            // The holder rides on the row's tag so that a recycled convertView skips the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An exception here is printed and the row is returned as far as it was filled. One
        // example is a null paymentInfo when a sponsor row is bound.
        try {

            Item item = items.get(position);
            holder.product_name.setText(item.getName());

            // Rows are told apart only by index, so the caller must order the list to match. With
            // is_parentauth false, index 0 is the main entry, index 1 the invite entry, and index
            // 2 onward are sponsor entries.
            if(is_parentauth){
                if(position == 0) {
                    //parent
                    holder.product_icon.setVisibility(View.GONE);
                    holder.product_price.setVisibility(View.GONE);
                }
            }else{
                if(position == 0){
                    holder.product_icon.setImageResource(R.drawable.paw_white_backgroundandroidapp);
                    holder.product_price.setText(item.getDescription());
                }else if(position == 1){
                    //invite
                    holder.product_icon.setImageResource(R.drawable.invite_pet_lover);
                    holder.product_price.setText(item.getDescription());
                }else{
                    //sponsor
                    String countryCode = items.get(position).getCountryId().toString();
                    holder.product_icon.setImageResource(R.drawable.sponsor);

                    // A non-null expiry is passed through DateUtils.convertToGMT5 before display;
                    // otherwise the fullTime given to the constructor is shown.
                    if(paymentInfo.getCurrentRapidproExpiry() != null){
                        String time = paymentInfo.getCurrentRapidproExpiry();
                        time = DateUtils.convertToGMT5(time);
                        holder.product_price.setText(time);
                    }else{
                        holder.product_price.setText(fullTime);
                    }

                    // Sponsor rows set the price visible explicitly; rows 0 and 1 leave its
                    // visibility as the layout or an earlier bind left it.
                    holder.product_price.setVisibility(View.VISIBLE);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;

    }

    private class ViewHolder {
        ImageView product_icon;
        TextView product_name;
        TextView product_price;
    }



}
