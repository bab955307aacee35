/*
 * Shows steps in a ListView, one steps_row per Item: its activity name, a red description line
 * only when one exists, and a checkbox that reflects the completion status. getView reuses rows
 * through a ViewHolder stored in the view's tag, so inflation and view lookups happen only when no
 * recycled view is passed in.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.ThreeSteps.Item;

import java.util.List;

public class ThreeStepsListAdapter extends ArrayAdapter<Item> {

    private List<Item> items;
    private Context context;

    public ThreeStepsListAdapter(Context context, int tvResId, List<Item> items) {
        super(context, tvResId, items);
        // The same list is given to ArrayAdapter, so positions here match getItem and getCount.
        this.items = items;
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;
        Log.v("ConvertView", String.valueOf(position));

        if (convertView == null)
        {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.steps_row, null);
            holder = new ViewHolder();
            holder.activity_name =(TextView) v.findViewById(R.id.activity_name);
            holder.detail_name =(TextView) v.findViewById(R.id.detail_name);
            holder.checkbox_steps =(CheckBox) v.findViewById(R.id.checkbox_steps);

            // Stored so a recycled view can hand back its holder in the else branch.
            v.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)v.getTag();
        }

        try
        {
            Item c = items.get(position);
            holder.activity_name.setText(c.getNameActivity());

            // An empty description hides the line. A null description throws here, the catch below
            // swallows it, and any field not yet set keeps what a recycled row last showed.
            if(c.getDescriptionActivity().equals(""))
            {
                holder.detail_name.setVisibility(View.GONE);
            }else
            {
                holder.detail_name.setVisibility(View.VISIBLE);
                holder.detail_name.setText(c.getDescriptionActivity());
                holder.detail_name.setTextColor(context.getResources().getColor(R.color.red));
            }

            // Checked only when the status is exactly "1"; any other value unchecks the box, which
            // also clears the state left on a recycled row.
            if(c.getCompletedStatus().equals("1"))
            {
                holder.checkbox_steps.setChecked(true);
            }else
            {
                holder.checkbox_steps.setChecked(false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return v;
    }


    private class ViewHolder {
        TextView activity_name,detail_name;
        CheckBox checkbox_steps;
    }

}
