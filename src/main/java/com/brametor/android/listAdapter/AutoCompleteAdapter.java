/*
 * Adapter for an autocomplete dropdown that shows two texts per row. It gets display strings and a
 * list of maps that runs alongside them, and reads both by the same position. Rows reuse recycled
 * views through a tag holder, so each view is inflated only once.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<String> implements
        ConstantUtil {

    /**
     * Task list model which will be shown in auto complete list
     */
    private ArrayList<String> taskListModels = new ArrayList<String>();

    /**
     * Runs alongside the display strings: entry n supplies the hint for row n, so it needs at
     * least as many entries as there are strings.
     */
    private List<HashMap<String, String>> result;

    private Context context = null;



    public AutoCompleteAdapter(Context context,
                               ArrayList<String> FLICKR_AUTOCOMPLETE_ITEMS,
                               List<HashMap<String, String>> result) {
        super(context, R.layout.auto_complete_row, FLICKR_AUTOCOMPLETE_ITEMS);
        // Copies the strings into the adapter's own list, which getView reads by position.
        this.taskListModels.addAll(FLICKR_AUTOCOMPLETE_ITEMS);
        this.context = context;
        this.result = result;
    }

    /**
     * Returns the whole map behind a row, for example so a caller can read the chosen suggestion's
     * fields.
     */
    public Object getHashItem(int position) {

        return result.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.v("ConvertView", String.valueOf(position));

        Custom holder;
        // Inflates and caches the two TextViews only for a new view; recycled views reuse the
        // holder stored as their tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.auto_complete_row, null);

            holder = new Custom();


            holder.desc = (TextView) convertView
                    .findViewById(R.id.desc);

            holder.hint = (TextView) convertView
                    .findViewById(R.id.hint);

            convertView.setTag(holder);
        } else {
            holder = (Custom) convertView.getTag();
        }


        String taskListModel = taskListModels.get(position);



        holder.desc.setText(taskListModel);

        // Reads the "term" key from the parallel map; a missing key yields null text.
        holder.hint.setText(result.get(position).get("term"));


        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across changes to the data.
        return position;
    }

    /**
     * View holder kept in each row's tag to avoid repeated findViewById calls.
     */
    private class Custom {
        TextView desc;
        TextView hint;
    }

}
