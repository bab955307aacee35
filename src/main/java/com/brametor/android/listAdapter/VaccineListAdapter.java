/*
 * Lists a pet's vaccines as rows showing start date-time and title. What tapping a row or its
 * delete icon does is left to a subclass through open and delete. Each bound row hands its
 * position to both click handlers, and the delete icon shows only while the list holds more than
 * one vaccine.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceAddVaccinePet;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.FontManager;

import java.util.ArrayList;

public abstract class VaccineListAdapter extends RecyclerView.Adapter implements ConstantUtil {
    /**
     * Kept by reference from the constructor, so changes made by the caller or a subclass show
     * once the adapter is notified.
     */
    private ArrayList<ServiceAddVaccinePet> items;
    public Context ctx;
    public MyApplication globV;

    public VaccineListAdapter(Context ctx, ArrayList<ServiceAddVaccinePet> items) {
        this.items = items;
        this.ctx = ctx;
        globV = (MyApplication) ctx.getApplicationContext();
    }

    public static class ServiceHolder extends RecyclerView.ViewHolder {
        public TextView dateVaccine, name_vaccine, delete_vaccine;
        LinearLayout vaccine_row;

        public ServiceHolder(View itemView) {
            super(itemView);
            dateVaccine = itemView.findViewById(R.id.date_vaccine);
            name_vaccine = itemView.findViewById(R.id.name_vaccine);
            delete_vaccine = itemView.findViewById(R.id.delete_vaccine);
            vaccine_row = itemView.findViewById(R.id.veccine_row);
            // Renders the delete view with an icon font from assets, so its text appears as a
            // glyph.
            Typeface font = FontManager.getTypeface(itemView.getContext(), "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(itemView.findViewById(R.id.delete_vaccine), font);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vaccine_list_row, parent, false);
        RecyclerView.ViewHolder viewHolder = new ServiceHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ServiceHolder) {
            try {
                // An out-of-range position throws here; the catch prints it and leaves the row
                // unbound.
                final ServiceAddVaccinePet vaccine = items.get(position);
                ((ServiceHolder) holder).vaccine_row.setOnClickListener(new OnSingleClickListener() {

                    @Override
                    public void onSingleClick(View v) {
                        try {
                            Log.e("checkClick", "yeah click");

                            // Passes the index the row had when it was last bound. After removals
                            // the rows must be rebound (for example by notifying the adapter) so
                            // later clicks map to the right item.
                            open(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                ((ServiceHolder) holder).dateVaccine.setText(DateUtils.convertToNormalTimezone2(vaccine.getStartDateTime(), "dd LLL yyyy '@' hh:mm a"));
                ((ServiceHolder) holder).name_vaccine.setText(vaccine.getTitle());
                // With size 1 the icon is GONE, so the last remaining vaccine offers no delete.
                // With size 2 or more every row shows it.
                if (items.size() > 1) {
                    ((ServiceHolder) holder).delete_vaccine.setVisibility(View.VISIBLE);
                } else {
                    ((ServiceHolder) holder).delete_vaccine.setVisibility(View.GONE);
                }
                ((ServiceHolder) holder).delete_vaccine.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Removing the item and refreshing the list is up to the subclass's
                        // delete.
                        delete(position);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Called with the bound index when a row is tapped.
     */
    public abstract void open(int pos);

    /**
     * Called with the bound index when a row's delete icon is tapped.
     */
    public abstract void delete(int pos);

}
