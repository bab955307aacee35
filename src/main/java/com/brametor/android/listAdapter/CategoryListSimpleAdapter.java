/*
 * Shows a list of ServiceSubCategory names, one subcategory_row_simple row each, numbered when
 * there is more than one. getView reads from the adapter's own copy of the items, not from the
 * ArrayAdapter's list.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveServices.ServiceSubCategory;

import java.util.ArrayList;

public class CategoryListSimpleAdapter extends ArrayAdapter<ServiceSubCategory> implements ConstantUtil {
    /**
     * Filled once in the constructor; later add or remove calls on the ArrayAdapter change its
     * count but not this copy.
     */
    private ArrayList<ServiceSubCategory> items = new ArrayList<>();
    private Context context;

    public CategoryListSimpleAdapter(Context context, int resource, ArrayList<ServiceSubCategory> items) {
        super(context, resource, items);
        this.items.addAll(items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        Log.v("ConvertView", String.valueOf(position));

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.subcategory_row_simple, null);

            holder = new ViewHolder();
            holder.subCategory = (TextView) convertView.findViewById(R.id.subCategory);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any failure, such as a position past this copy's end, is printed, and the row keeps its
        // previous text.
        try {
            ServiceSubCategory subCategory = items.get(position);
            // Numbering starts at 1 and is skipped for a single item. Example: with three items,
            // position 0 reads "1. " followed by the name.
            if (items.size() > 1) {
                holder.subCategory.setText((position + 1) + ". " + subCategory.getServiceName());
            } else {
                holder.subCategory.setText(subCategory.getServiceName());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return convertView;
    }

    private class ViewHolder {
        TextView subCategory;
    }

    /**
     * Wraps the text in a font tag with the colour as a decimal int and parses it as HTML; the
     * text is not escaped, so any markup in it is parsed too.
     */
    public static Spanned getColoredSpanned(String text, int color) {
        String input = "<font color='" + color + "'>" + text + "</font>";
        return Html.fromHtml(input);
    }
}
