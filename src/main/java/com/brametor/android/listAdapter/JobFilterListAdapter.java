/*
 * Shows an array of strings as a list, filling each filter_row's filterText view with the string
 * at its position.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brametor.android.R;

public class JobFilterListAdapter extends ArrayAdapter<String> {

    private Context context;
    private String[] item_name;


    public JobFilterListAdapter(Context context, String[] item_name) {
        super(context, R.layout.filter_row, item_name);
        this.context=context;
        this.item_name=item_name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView= inflater.inflate(R.layout.filter_row, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.filterText);

        txtTitle.setText(item_name[position]);

        return rowView;
    }

    private class ViewHolder{
        TextView item_name;
    }


}
