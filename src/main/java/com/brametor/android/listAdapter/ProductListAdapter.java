/*
 * Renders purchasable products in ListView rows, each with an icon, a name, a description and a
 * price prefixed with "USD". Rows are reused through the convertView and tag pattern. A row is
 * inflated and its child views cached in a ViewHolder only when the list hands in no recycled
 * view. The product id chooses the icon and the description source: id "1" gets a fixed badge and
 * a string resource, and every other id gets the credit icon and the item's own description.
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
import com.brametor.android.model.rapidPro.Items;

import java.util.ArrayList;

public class ProductListAdapter extends ArrayAdapter<Items> {

    private Context context;
    private ArrayList<Items> items;

    public ProductListAdapter(Context context, int layout, ArrayList<Items> items) {
        super(context, layout, items);

        this.items = items;
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A null root means the layout's own root layout params are not applied, and the
            // ListView uses its defaults instead.
            convertView = vi.inflate(R.layout.product_row, null);

            holder = new ViewHolder();

            holder.product_icon = (ImageView) convertView.findViewById(R.id.product_icon);
            holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            holder.product_desc = (TextView) convertView.findViewById(R.id.product_desc);
            holder.product_price = (TextView) convertView.findViewById(R.id.product_price);

            // The holder is stored in the row's tag so that the else branch can recover it when
            // this row comes back as convertView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is printed, for example a null id reaching the string
        // switch. The row is still returned, showing whatever was set before the failure.
        try {


            Items product = items.get(position);

            // Case "2" and the default do the same thing, so only "1" differs.
            switch (product.getId()) {
                case "1":
                    holder.product_icon.setImageResource(R.drawable.rapidpro_badge_icon);
                    holder.product_desc.setText(R.string.rapidpro_subscribe_desc);
                    break;
                case "2":
                    holder.product_icon.setImageResource(R.drawable.credit_icon);
                    holder.product_desc.setText(product.getDescription());
                    break;
                default:
                    holder.product_icon.setImageResource(R.drawable.credit_icon);
                    holder.product_desc.setText(product.getDescription());

                    break;
            }

            holder.product_name.setText(product.getName());
            // Concatenation turns a price of 4.99 into the text "USD 4.99".
            holder.product_price.setText("USD " + product.getPrice());


        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;

    }

    private class ViewHolder {
        ImageView product_icon;
        TextView product_name;
        TextView product_desc;
        TextView product_price;
    }


}
