/*
 * Shows a searchable list of breed names, with a mark on the one whose id matches
 * previousSelected. A copy of the starting list is kept in OriginalBreed, so every filter pass
 * searches the full set and not the previous pass's results. The filter matches names by
 * case-insensitive substring. It publishes by rebuilding the adapter's own list, which getView
 * then reads through breed.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.PetInfo.Items;

import java.util.ArrayList;
import java.util.List;

public class MyAZAdapter2 extends ArrayAdapter<Items> {

    String[] sections;
    List<Items> breed;
    List<Items> OriginalBreed;
    Context context;
    String previousSelected;
    BreedFilter filter;

    public MyAZAdapter2(Context context, int row, List<Items> breed, String previousSelected) {
        super(context, row, breed);
        this.breed = breed;

        OriginalBreed = new ArrayList<Items>();
        // copy all the breeds into a master list

        OriginalBreed.addAll(breed);
        this.context = context;
        this.previousSelected = previousSelected;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        try {
            ViewHolder holder;
            if (rowView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                rowView = inflater.inflate(
                        R.layout.activity_list_items_selection, parent, false);
                holder.nameBreed = (TextView) rowView
                        .findViewById(R.id.text_breed);
                holder.checkItems = (TextView) rowView.findViewById(R.id.selected);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            holder.nameBreed.setText(breed.get(position).getName());

            // The selection marker's text is drawn with the font loaded here from the app's
            // assets.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
            holder.checkItems.setTypeface(font);
            // Hidden first so a recycled row does not keep the mark; it is shown only when the
            // breed id, as a string, equals previousSelected, and never when previousSelected is
            // null.
            holder.checkItems.setVisibility(View.GONE);
            if (previousSelected != null){
                if (previousSelected.equals(String.valueOf(breed.get(position).getId()))){
                    holder.checkItems.setVisibility(View.VISIBLE);
                }
            }
            return rowView;
        } catch (Exception e) {
            e.printStackTrace();
            return rowView;
        }
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused, so one filter instance serves every search.
        if (filter == null)
            filter = new BreedFilter();
        return filter;
    }

    public Object[] getSections() {
        return sections;
    }


    private static class ViewHolder {
        TextView nameBreed;
        TextView checkItems;
    }

    private class BreedFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // We implement here the filter logic
            FilterResults result = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                List<Items> list = new ArrayList<Items>(OriginalBreed);
                result.values = list;
                result.count = list.size();
            } else {
                // We perform filtering operation
                String filterString = constraint.toString().toLowerCase();

                List<Items> tempList = new ArrayList<Items>();

                List<Items> mObjects = new ArrayList<Items>();
                mObjects.addAll(OriginalBreed);
                for (int i = 0; i < mObjects.size(); i++) {
                    Items p = mObjects.get(i);

                    if (p.getName().toLowerCase().contains(filterString)) {
                        tempList.add(p);
                    }
                }

                result.count = tempList.size();
                result.values = tempList;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // breed now points at the filtered list, and clear and add then rebuild the list that
            // ArrayAdapter itself counts with the same items, so getCount and the breed.get calls
            // in getView agree.
            breed = (List<Items>) results.values;
            notifyDataSetChanged();
            clear();
            int length = breed.size();
            for (int i = 0; i < length; i++) {
                add(breed.get(i));
                notifyDataSetInvalidated();
            }
        }
    }
}
