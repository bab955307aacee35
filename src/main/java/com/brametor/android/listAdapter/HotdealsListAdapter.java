/*
 * Renders deal Items as list rows. Each row shows a header image, title, company, bought count,
 * crossed-out list price, discount and deal price. Rows are recycled through a ViewHolder stored
 * in the view's tag, so lookups by id happen once per inflated row. Prices are prefixed with the
 * currency CurrencyUtil returns for the context, and the shared ImageLoader instance loads the
 * header image asynchronously. Any exception while binding is printed, and the row is returned
 * with whatever it already showed.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brametor.android.R;
import com.brametor.android.model.retrieveServicesCollection.Deals.Item;
import com.brametor.android.utilities.CurrencyUtil;

import java.util.List;

public class HotdealsListAdapter extends ArrayAdapter<Item>{

    private List<Item> items;
    private Context context;

    public HotdealsListAdapter(Context context, List<Item> items) {
        super(context, R.layout.hot_deals_row, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.v("ConvertView", String.valueOf(position));

        final ViewHolder holder;
        // A new row gets a fresh holder stored as its tag; a recycled row reuses the holder
        // created when it was inflated.
        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.hot_deals_row, null);

            holder = new ViewHolder();
            holder.hot_header_image = (ImageView) convertView.findViewById(R.id.hot_header_image);
            holder.hot_title = (TextView) convertView.findViewById(R.id.hot_title);
            holder.hot_company_name = (TextView) convertView.findViewById(R.id.hot_company_name);
            holder.hot_description = (TextView) convertView.findViewById(R.id.hot_description);
            holder.hot_price_origin = (TextView) convertView.findViewById(R.id.hot_price_origin);
            holder.hot_discount = (TextView) convertView.findViewById(R.id.hot_discount);
            holder.hot_price_after = (TextView) convertView.findViewById(R.id.hot_price_after);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        try{
            // If a numeric getter returns null, the intValue call throws. That skips the rest of
            // this row's updates, so fields not yet set keep the text of the item the recycled row
            // showed before.
            Item deal = items.get(position);

            String currency = CurrencyUtil.getCurrency(context);
            //Biz Header
            ImageLoader.getInstance().displayImage(deal.getHeader(), holder.hot_header_image);
            holder.hot_title.setText(deal.getDealDescription());
            // When the value is missing or zero, a single space is shown instead of empty text;
            // the fields below do the same.
            holder.hot_company_name.setText(deal.getCompanyName() != null ? deal.getCompanyName() : " ");
            // For example, 12 bought shows "12 Bought", while 0 shows a space.
            holder.hot_description.setText(deal.getBought().intValue() != 0 ? deal.getBought() + " Bought" : " ");
            holder.hot_price_origin.setText(deal.getListPrice().intValue() != 0 ? currency + " " + deal.getListPrice(): " ");
            // The strike-through flag is OR-ed into the existing flags on every bind, so other
            // paint flags are kept and the flag stays set on recycled rows.
            holder.hot_price_origin.setPaintFlags(holder.hot_price_origin.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // A discount of 25 shows "25% discount".
            holder.hot_discount.setText(deal.getDiscount().intValue() != 0 ? deal.getDiscount() + "% discount" : " ");
            // The deal price is shown unconditionally, even when zero, unlike the fields above.
            holder.hot_price_after.setText(currency + " " + deal.getDealPrice());

        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView hot_header_image;
        TextView hot_title;
        TextView hot_company_name;
        TextView hot_description;
        TextView hot_price_origin;
        TextView hot_discount;
        TextView hot_price_after;
    }
}
