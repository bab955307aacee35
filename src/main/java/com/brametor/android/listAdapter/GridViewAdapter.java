/*
 * Backs a grid with one card view per CardViewItem and reuses recycled views. getView inflates the
 * card layout only when no view is offered for reuse. It then looks up the image and count views
 * into fields, but writes nothing from the item into them, so each cell shows the layout's
 * defaults.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.utilities.CardViewItem;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {

    private ArrayList<CardViewItem> cardViewItems;
    /**
     * These views are shared across all cells and overwritten on every getView call, so they refer
     * only to the most recently returned cell.
     */
    private ImageView image;
    private TextView like;
    private TextView comment;
    private Context context;

    public GridViewAdapter(Context context, ArrayList<CardViewItem> cardViewItems){
        this.cardViewItems = cardViewItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cardViewItems.size();
    }

    @Override
    public Object getItem(int position) {
        return cardViewItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout parameters declared on the XML root
            // are not applied.
            convertView = inflater.inflate(R.layout.cardview_layout, null);
        }

        image = (ImageView)convertView.findViewById(R.id.image);
        like = (TextView)convertView.findViewById(R.id.like_count);
        comment = (TextView)convertView.findViewById(R.id.comment_count);

        return convertView;
    }
}
