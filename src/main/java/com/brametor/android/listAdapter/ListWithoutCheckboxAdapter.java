/*
 * ListView adapter that reuses the checkbox subcategory row layout but shows only each item's name
 * as plain text. The checkbox is hidden and blanked on every bind, so rows cannot be selected.
 * Views are cached in a ViewHolder stored as the view's tag.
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
import com.brametor.android.model.ListViewModel.SubCategoryModel;

import java.util.ArrayList;

public class ListWithoutCheckboxAdapter extends ArrayAdapter<SubCategoryModel> {

    private Context context = null;
    private ArrayList<SubCategoryModel> categoryList = new ArrayList<>();

    public ListWithoutCheckboxAdapter(Context context, int resource,
                                      ArrayList<SubCategoryModel> items) {
        super(context, resource, items);
        // A copy taken at construction; getView reads from it rather than from the superclass's
        // list.
        this.categoryList.addAll(items);
        this.context = context;
    }

    private class ViewHolder {
        TextView code;
        CheckBox name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        Log.v("ConvertView", String.valueOf(position));

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.category_sub_row, null);

            holder = new ViewHolder();
            // The field is bound to the layout's subCategory text view, which here shows the item
            // name rather than a subcategory.
            holder.code = (TextView) convertView.findViewById(R.id.subCategory);
            holder.name = (CheckBox) convertView.findViewById(R.id.checkBox1);
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SubCategoryModel Items = categoryList.get(position);
        holder.code.setText(Items.getName());
        // INVISIBLE, unlike GONE, keeps the checkbox's space, so the text stays where it sits in
        // rows that do show a checkbox.
        holder.name.setVisibility(View.INVISIBLE);
        holder.name.setText(" ");

        return convertView;
    }


}
