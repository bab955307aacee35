/*
 * Adapter for a language picker: each row shows a flag drawable looked up by name, the language
 * label, and a Font Awesome mark that is visible only on the row whose id equals the previously
 * chosen one. The language, image and id lists are parallel and indexed by the same position.
 * Views are created once per row and then reused through a ViewHolder kept in the view's tag.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.controller.Controller;

import java.util.ArrayList;
import java.util.List;

public class LanguageCountryAdapter extends ArrayAdapter<String> {

    List<String> language;
    List<String> image;
    List<String> OriginalLanguage;
    Context context;
    String previousSelected;
    List<String> idLanguage;
    String[] sections;

    /**
     * The image and idLanguage lists must line up with language by position and be at least as
     * long, otherwise getView throws and the row is left unbound.
     */
    public LanguageCountryAdapter(Context context, int textViewResourceId, List<String> language, List<String> image,  String previousSelected, List<String> idLanguage)
    {
        super(context, textViewResourceId, language);
        this.language = language;
        this.image = image;
        // Keeps a separate copy of the labels as first passed in, independent of later changes to
        // the language list.
        this.OriginalLanguage=new ArrayList<>();
        this.OriginalLanguage.addAll(language);
        this.context=context;
        this.previousSelected = previousSelected;
        this.idLanguage = idLanguage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Any exception is only printed; if it happens before inflation, convertView stays null
        // and null is returned.
        try {

            final ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.activity_list_language_items_selection, parent, false);

                holder.image_language = (ImageView) convertView.findViewById(R.id.image_language);
                holder.text_language = (TextView) convertView.findViewById(R.id.text_language);
                holder.selected_language = (TextView) convertView.findViewById(R.id.selected_language);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.image_language.setImageDrawable(Controller.getDrawableByName(context, image.get(position)));
            holder.text_language.setText(language.get(position));

            // The typeface is loaded from assets on every getView call, not once per adapter.
            Typeface fontawesome = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
            holder.selected_language.setTypeface(fontawesome);

            // Hidden first because a recycled row may have been the selected one before.
            holder.selected_language.setVisibility(View.GONE);
            if(previousSelected != null && !previousSelected.equals("")) {
                // Selection is matched by comparing previousSelected with the string form of the
                // id at this position; a null or empty previousSelected marks no row.
                if(previousSelected.equals(String.valueOf(idLanguage.get(position))))
                    holder.selected_language.setVisibility(View.VISIBLE);

            }

        } catch (Exception e){e.printStackTrace();}

        return convertView;
    }

    public Object[] getSections() {
        return sections;
    }


    private static class ViewHolder
    {
        public ImageView image_language;
        public TextView text_language, selected_language;
    }


}
