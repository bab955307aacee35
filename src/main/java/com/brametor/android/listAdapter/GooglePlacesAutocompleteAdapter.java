/*
 * Supplies the description strings of place suggestions to an autocomplete view, while keeping the
 * raw maps for lookup by index. The constructor copies each map's "description" value into a
 * string list and also keeps the original list, so getItem and getHashItem share indices. The
 * filter never narrows or refetches: for any non-null query it reports the full list and then
 * notifies observers.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GooglePlacesAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {
    private ArrayList<String> resultList;
    private List<HashMap<String, String>> result;

    public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId, List<HashMap<String, String>> resultList) {
        super(context, textViewResourceId);
        // getArrayList returns null for an empty input, for a null input (the size call throws and
        // is caught), or on any other exception. Falling back to a new empty list keeps getCount
        // and getItem usable.
        this.resultList = getArrayList(resultList);
        if (this.resultList == null) {
            this.resultList = new ArrayList<>();
        }
        this.result = resultList;
    }

    public ArrayList<String> getArrayList(List<HashMap<String, String>> list){
        ArrayList<String> descriptionList = new ArrayList<>();
        try{
            if (list.size() > 0){
                for (int i = 0; i < list.size(); i++){
                    // A map without this key adds a null entry, so indices stay aligned with the
                    // source list.
                    descriptionList.add(list.get(i).get("description"));
                }
                return descriptionList;
            }
        }catch (Exception e){}

        return null;
    }

    public Object getHashItem(int position){
        // The index matches getItem because both lists follow the same order.
        return result.get(position);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves the results empty with count 0, which makes
                // publishResults invalidate the data set.
                if (constraint != null) {
                    // Hand back the fixed result list unfiltered.
                    filterResults.values = resultList;
                    filterResults.count = resultList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A positive count refreshes the views. A count of zero, from a null query or an
                // empty list, marks the data invalidated instead.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }};
        return filter;
    }
}
