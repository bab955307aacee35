/*
 * Fills ListView rows from category_row with services, reusing recycled rows through a ViewHolder
 * kept in each row's tag. Each row shows the first image or a default drawable, the name, a
 * description rendered as HTML when TextUtil.isHtml says so, and a listed or unlisted status
 * label. Subclasses implement onOptionSelected, which runs with the row position when the option
 * button is tapped. The option button's container is switched on only when the adapter was built
 * with enable set to true.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.RapidImageLoader;
import com.brametor.android.utilities.TextUtil;

import java.util.ArrayList;


public abstract class ServicesListAdapter extends ArrayAdapter<Service> {

    /**
     * Filled once at construction with the entries of categoryList; getView reads from this copy,
     * while the row count comes from the list handed to ArrayAdapter.
     */
    private ArrayList<Service> items = new ArrayList<>();
    private Context context;

    /**
     * Set once from the constructor's enable argument and never changed afterwards.
     */
    boolean visible = false;

    private class ViewHolder {
        ImageView service_icon, option_btn;
        TextView service_name, service_description, service_listing_status;
    }

    /**
     * textViewResourceId only reaches ArrayAdapter; getView inflates category_row itself and never
     * uses it.
     */
    public ServicesListAdapter(Context context, int textViewResourceId, ArrayList<Service> categoryList, boolean enable) {
        super(context, textViewResourceId, categoryList);
        this.items.addAll(categoryList);
        this.context = context;
        visible = enable;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder = null;
        // A new row is inflated only when none is recycled; a recycled row brings its holder back
        // through getTag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root's layout params from category_row are
            // not applied.
            convertView = vi.inflate(R.layout.category_row, null);

            holder = new ViewHolder();
            holder.service_icon = (ImageView) convertView
                    .findViewById(R.id.icon);
            holder.option_btn = (ImageView) convertView
                    .findViewById(R.id.option_btn);
            holder.service_name = (TextView) convertView.findViewById(R.id.item);
            holder.service_description = (TextView) convertView.findViewById(R.id.itemDesc);
            holder.service_listing_status = (TextView) convertView.findViewById(R.id.service_listing_status);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        try {
            final Service item = items.get(position);

            // Kept in its own try so an image failure does not skip the text and status binding
            // below.
            try{
                //Set up image
                if (item.getServiceImage().size() != 0) {
                    RapidImageLoader.displayPicasso(context, holder.service_icon, item.getServiceImage().get(0).getHref(), R.drawable.default_loader);
                } else {
                    // A recycled row would otherwise keep an earlier service's icon.
                    holder.service_icon.setImageResource(R.drawable.default_loader);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // This only turns the container on; when visible is false it is left as the layout
            // defines it.
            if (visible){
                ((View) holder.option_btn.getParent()).setVisibility(View.VISIBLE);
            }

            // Set again on every getView so the captured position matches the row currently shown
            // in this recycled view.
            holder.option_btn.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    onOptionSelected(position);
                }
            });

            //Set up text
            holder.service_name.setText(item.getUserServiceName());

            // TextUtil.isHtml decides whether the description is parsed as HTML or shown as plain
            // text.
            if (TextUtil.isHtml(item.getUserServiceDescription())) {
                holder.service_description.setText(Html.fromHtml(item.getUserServiceDescription()));
            } else {
                holder.service_description.setText(item.getUserServiceDescription());
            }


            // Codes other than 0 and 1 show the unlisted text with no color change, so a recycled
            // row keeps its previous color.
            String stat = context.getString(R.string.service_unlisted);
            switch (item.getStatus()) {
                case 0:
                    stat = context.getString(R.string.service_unlisted);
                    holder.service_listing_status.setTextColor(context.getResources().getColor(R.color.light_red));
                    break;
                case 1:
                    stat = context.getString(R.string.service_listed);
                    holder.service_listing_status.setTextColor(context.getResources().getColor(R.color.accept_green));
                    break;
            }

            holder.service_listing_status.setText(stat);
            holder.service_listing_status.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // A failure, such as a position past the end of the copied list, is printed and the
            // row is returned partly bound.
            e.printStackTrace();
        }

        return convertView;
    }

    public abstract void onOptionSelected(int position);

}
