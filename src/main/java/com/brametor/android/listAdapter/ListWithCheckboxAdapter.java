/*
 * ListView adapter for subcategories, where each row has a checkbox labelled with the item name
 * and an optional subcategory line. Ticking a box writes the new state straight back into the
 * SubCategoryModel, so callers read selections from the models rather than from the views. A
 * private copy of the list supplies the data for each position.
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

public class ListWithCheckboxAdapter extends ArrayAdapter<SubCategoryModel> {

	private Context context = null;
	private ArrayList<SubCategoryModel> categoryList = new ArrayList<>();

	public ListWithCheckboxAdapter(Context context, int resource,
			ArrayList<SubCategoryModel> items) {
		super(context, resource, items);
		// getView reads from this copy, while the superclass counts rows from the list that was
		// passed in.
		this.categoryList.addAll(items);
		this.context = context;
	}

	private class ViewHolder {
		TextView serviceDesc;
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
			holder.serviceDesc = (TextView) convertView.findViewById(R.id.subCategory);
			holder.name = (CheckBox) convertView.findViewById(R.id.checkBox1);
			convertView.setTag(holder);

			// Added once for each inflated view; the model is found through the checkbox tag,
			// which is set on every bind, so a recycled row updates the item it currently shows.
			holder.name.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					SubCategoryModel Items = (SubCategoryModel) cb.getTag();
					Items.setSelected(cb.isChecked());
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SubCategoryModel Items = categoryList.get(position);
		holder.name.setText(Items.getName());
		// setChecked does not fire an OnClickListener, so restoring the state here never changes
		// the model.
		holder.name.setChecked(Items.isSelected());
		holder.name.setTag(Items);

		// The subcategory line is hidden both for null and for the literal text "null".
		if(!(Items.getSubCategory()==null || Items.getSubCategory().equals("null"))) {
			holder.serviceDesc.setVisibility(View.VISIBLE);
			holder.serviceDesc.setText(Items.getSubCategory());
		} else
			holder.serviceDesc.setVisibility(View.GONE);

		return convertView;
	}
}
