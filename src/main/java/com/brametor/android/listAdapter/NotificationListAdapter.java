/*
 * ArrayAdapter that shows each string as the title of a notification_row. Row 0 always gets the
 * launcher icon and a fixed "ask anything" description; every later row gets the credit icon and a
 * fixed repeated text. Views are recycled through a ViewHolder kept in the row's tag.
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

import java.util.ArrayList;

public class NotificationListAdapter extends ArrayAdapter<String> {

    private Context context = null;
    ArrayList<String> stringss;
    private class ViewHolder{
        TextView product_name;
        TextView product_desc;
        ImageView product_icon;
    }

    public NotificationListAdapter(Context context, int resource, ArrayList<String>items) {

        super(context, resource, items);
        this.stringss = items;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        Log.v("ConvertView", String.valueOf(position));

        // A new row is inflated and its views looked up once; recycled rows get their holder back
        // from the tag, which skips repeated findViewById calls.
        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root's layout params from the XML are not applied.
            convertView = inflater.inflate(R.layout.notification_row, null);
            holder = new ViewHolder();
            holder.product_icon = (ImageView) convertView.findViewById(R.id.product_icon);
            holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            holder.product_desc = (TextView) convertView.findViewById(R.id.product_desc);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        try {

            String string = stringss.get(position);
            holder.product_name.setText(string);
            // Icon and description depend only on position, not on the string. Both branches set
            // both fields, so recycled rows never keep stale values.
            if (position == 0) {
                holder.product_icon.setImageResource(R.mipmap.ic_launcher);
                holder.product_desc.setText("You can ask anything here.");
            } else {
                holder.product_icon.setImageResource(R.drawable.credit_icon);
                holder.product_desc.setText("Test Test Test Test Test Test Test");
            }

        }
        catch (Exception e)
        {
            // An out-of-range position or missing view is printed and the row is returned as it
            // stands.
            e.printStackTrace();
        }


        return convertView;
    }

}
