/*
 * Shows service subcategories in a ListView, one row per entry with a name and an optional
 * description, and narrows that list from search text. The constructor copies the given list into
 * backup and loads two string arrays from resources: words to ignore and symbols to strip. filter
 * rebuilds the shown list from backup by matching each search word against an entry's tags, using
 * replaceSymbol, checkIgnoreList and addCategory, and then calls notifyDataSetChanged. The shown
 * list is the caller's own ArrayList, so filtering clears and refills that list as well.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;

import java.util.ArrayList;

/**
 * Custom adapter
 * that displays the data in a list view.
 * 
 */
public class FindServicesAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Entries currently shown. This is the same object the caller passed in, so getCount, getItem
     * and getView read it and filter changes it in place.
     */
    ArrayList<ServiceSubCategory> subCategory = null;

    String[] stringIgnore, symbol;
    /**
     * Snapshot of all entries taken once in the constructor. filter always rebuilds from it, so
     * entries put into subCategory outside filter are dropped by the next filter call.
     */
    ArrayList<ServiceSubCategory> backup;

    public FindServicesAdapter(Context context, ArrayList<ServiceSubCategory> categories) {

        mContext = context;
        this.subCategory = categories;
        backup = new ArrayList<>();
        backup.addAll(subCategory);
        stringIgnore = mContext.getResources().getStringArray(R.array.string_ignore);
        symbol = mContext.getResources().getStringArray(R.array.replace_symbol);
    }

    @Override
    public int getCount() {
        return subCategory.size();
    }

    @Override
    public Object getItem(int position) {
        return subCategory.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Positions double as ids, so an entry's id changes whenever filter reorders or removes
        // entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        ServiceSubCategory category = subCategory.get(position);

        // A new row is inflated only when there is no recycled view. A recycled row brings its
        // ViewHolder back through the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.services_row, parent, false);

            holder.txt_category = (TextView) convertView.findViewById(R.id.txt_category);
            holder.txt_category_desc = (TextView) convertView.findViewById(R.id.txt_category_desc);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txt_category.setText(category.getServiceName());

        try {
            // Null and empty descriptions hide the second line. The VISIBLE branch is needed
            // because a recycled row may have been hidden for an earlier entry.
            if (category.getServiceDescription() == null) {
                holder.txt_category_desc.setVisibility(View.GONE);
            } else if (category.getServiceDescription().equals("")) {
                holder.txt_category_desc.setVisibility(View.GONE);
            } else {
                holder.txt_category_desc.setVisibility(View.VISIBLE);
                holder.txt_category_desc.setText(category.getServiceDescription());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView txt_category;
        TextView txt_category_desc;
    }

    /**
     * Tints the given drawable in place with SRC_ATOP and returns the same object.
     * Color.parseColor throws IllegalArgumentException for a string that is neither #RRGGBB,
     * #AARRGGBB nor a known color name.
     */
    private Drawable filterColor(String color, Drawable image) {

        image.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);

        return image;
    }

    /**
     * Exact, case-sensitive match against the string_ignore array. filter passes lowercased words,
     * so only lowercase entries in that array can ever match.
     */
    public boolean checkIgnoreList(String newText) {
        boolean status = false;
        for (int i = 0; i < stringIgnore.length; i++) {
            if (newText.equals(stringIgnore[i])) {
                status = true;
                break;
            }
        }
        return status;
    }

    /**
     * Removes every occurrence of each symbol in turn. For example, if the array held "-", then
     * "a-b" would become "ab", which joins the two parts into one word.
     */
    public String replaceSymbol(String newText) {
        for (int i = 0; i < symbol.length; i++) {
            if (newText.contains(symbol[i])) {
                newText = newText.replace(symbol[i], "");
            }
        }
        return newText;
    }

    public void addCategory(ServiceSubCategory cat) {
        boolean addStatus = false;
        // An empty list takes the category directly.
        if (subCategory.size() > 0) {
            Log.e("cat", "origin size = " + subCategory.size());
            for (int i = 0; i < subCategory.size(); i++) {
                Log.e("cat", "cat origin" + subCategory.get(i).getServiceName());
                if (!cat.getServiceName().equals(subCategory.get(i).getServiceName())) {
                    Log.e("cat", "in for loop" + cat.getServiceName());
                    addStatus = true;
                } else {
                    addStatus = false;
                }

            }
            if (addStatus) {
                subCategory.add(cat);
            }
        } else {
            subCategory.add(cat);
        }
    }

    public void filter(String newText) {
        // A null query leaves both the list and the display untouched.
        if (newText != null) {
            try {
                newText = newText.toLowerCase();
                subCategory.clear();
                // A blank query such as "   " restores every entry from backup.
                if (newText.trim().equals("")) {
                    subCategory.addAll(backup);
                } else {
                    // Symbols are stripped before splitting on single spaces, so if ',' were a
                    // symbol, "tv, repair" would give ["tv", "repair"]. Two spaces in a row give
                    // an empty word, which the length check below skips.
                    String[] searchStr = replaceSymbol(newText).split(" ");
                    for (ServiceSubCategory cat : backup) {
                        try {
                            for (int i = 0; i < searchStr.length; i++) {
                                try {
                                    if (cat.getTags() != null) {
                                        if (!cat.getTags().equals("")) {
                                            // A word matches as a substring of the trimmed,
                                            // lowercased tags, so "pain" matches tags containing
                                            // "painting".
                                            if (cat.getTags().trim().toLowerCase().contains(searchStr[i])) {
                                                // Words of zero or one character are skipped at
                                                // every position.
                                                if (searchStr[i].length() <= 1) {
                                                    continue;
                                                } else {
                                                    // The first word adds the entry directly, without
                                                    // the ignore check. Later words skip anything found
                                                    // in the ignore list and go through addCategory,
                                                    // which compares service names with the current list
                                                    // before adding.
                                                    if (i == 0) {
                                                        Log.e("search", "one word");
                                                        subCategory.add(cat);
                                                    }
                                                    if (i >= 1) {
                                                        if (checkIgnoreList(searchStr[i])) {
                                                            continue;
                                                        } else {
                                                            Log.e("search", "two word");
                                                            addCategory(cat);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // This runs for both the blank path and the search path, so the ListView redraws
                // from the rebuilt list.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
