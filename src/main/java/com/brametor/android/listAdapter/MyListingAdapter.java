/*
 * Binds a list of Service records to rows showing an image, name, description and a colored
 * listing status, in one of two modes chosen at construction. In calendar mode, icons are cropped
 * to circles and separators show. The options button's container is hidden, and tapping a row
 * calls the subclass's onOptionSelected with the row's current adapter position. Otherwise, a row
 * or its edit label opens a dialog whose buttons open the location editor, open the details editor
 * with the trust-point values, or open the listing URL in a view intent. The service id reaches
 * the editors through static MyApplication fields set just before each activity starts.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.Activities.EditMapsServiceListingActivity.EditMapsServiceListingActivity;
import com.brametor.android.Activities.NewBusinessDetailsActivity2;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CircleTransformPicasso;
import com.brametor.android.utilities.TextUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Abstract: a subclass supplies onOptionSelected, which this adapter calls on option-button taps
 * and, in calendar mode, on row taps.
 */
public abstract class MyListingAdapter extends RecyclerView.Adapter implements ConstantUtil {

    /**
     * Kept by reference, not copied, so binding and getItemCount read the caller's list directly
     * and see any changes made to it.
     */
    private ArrayList<Service> items;
    public Context ctx;
    /**
     * This and totalTrustPoint are used only when the details editor starts, passed as the
     * TRUST_POINT and MAX_TRUST_POINT extras.
     */
    private int trustPoint;
    private int totalTrustPoint;
    /**
     * True selects calendar mode, which changes the icon shape, separator, options container
     * visibility and what a row tap does.
     */
    private boolean fromJobsCalender = false;

    public MyApplication globV;

    public MyListingAdapter(ArrayList<Service> items, RecyclerView recylerViewMyBadges, Context ctx, int trustPoint, final int totalTrustPoint, boolean fromJobsCalender) {
        this.items = items;
        this.ctx = ctx;
        this.trustPoint = trustPoint;
        this.totalTrustPoint = totalTrustPoint;
        // The cast requires the context's application object to be a MyApplication, otherwise
        // construction throws ClassCastException.
        globV = (MyApplication) ctx.getApplicationContext();
        this.fromJobsCalender = fromJobsCalender;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row, parent, false);
        return new ServiceHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ServiceHolder) {
            try {
                // Any exception below ends this row's binding early. Views set before it show the
                // new item, and later ones keep what the recycled holder last showed. A service
                // with an empty image list shows the placeholder icon.
                final Service singleItem = items.get(position);

                if (singleItem.getServiceImage().isEmpty()) {
                    // Cancels any pending Picasso load into this recycled view, so a late image
                    // for an earlier item cannot replace the placeholder.
                    Picasso.with(ctx).cancelRequest(((ServiceHolder) holder).service_icon);
                    ((ServiceHolder) holder).service_icon.setImageResource(R.drawable.default_loader);
                    ((ServiceHolder) holder).separator_listview.setVisibility(fromJobsCalender ? View.VISIBLE : View.GONE);
                } else if (fromJobsCalender) {
                    // Calendar mode uses only the first image, center-cropped to the view's size
                    // and made circular, with the placeholder shown while it loads.
                    Picasso.with(ctx).load(singleItem.getServiceImage().get(0).getHref()).centerCrop().fit().transform(new CircleTransformPicasso()).placeholder(R.drawable.default_loader).into(((ServiceHolder) holder).service_icon);

                    ((ServiceHolder) holder).separator_listview.setVisibility(View.VISIBLE);
                } else {
                    Picasso.with(ctx).load(singleItem.getServiceImage().get(0).getHref()).centerCrop().fit().placeholder(R.drawable.default_loader).into(((ServiceHolder) holder).service_icon);

                    ((ServiceHolder) holder).separator_listview.setVisibility(View.GONE);
                }

                ((ServiceHolder) holder).service_name.setText(singleItem.getUserServiceName());
                // Descriptions detected as HTML are rendered as styled text, and others are shown
                // literally.
                if (TextUtil.isHtml(singleItem.getUserServiceDescription())) {
                    ((ServiceHolder) holder).service_description.setText(Html.fromHtml(singleItem.getUserServiceDescription()));
                } else {
                    ((ServiceHolder) holder).service_description.setText(singleItem.getUserServiceDescription());
                }

                // The default text covers isPaused values other than 0 and 1, and status values
                // other than 0 and 1 when isPaused is 0, and in those cases the text color is not
                // set and keeps what the recycled view last had. Example: isPaused 1 shows paused
                // in orange whatever the status is, while isPaused 0 with status 1 shows listed in
                // green.
                String listing_status = ctx.getString(R.string.service_unlisted);
                switch (singleItem.getIsPaused()) {
                    case 0:
                        switch (singleItem.getStatus()) {
                            case 0:
                                listing_status = ctx.getString(R.string.service_unlisted);
                                ((ServiceHolder) holder).service_listing_status.setTextColor(ctx.getResources().getColor(R.color.light_red));
                                break;
                            case 1:
                                listing_status = ctx.getString(R.string.service_listed);
                                ((ServiceHolder) holder).service_listing_status.setTextColor(ctx.getResources().getColor(R.color.accept_green));
                                break;
                        }
                        break;
                    case 1:
                        listing_status = ctx.getString(R.string.service_paused);
                        ((ServiceHolder) holder).service_listing_status.setTextColor(ctx.getResources().getColor(R.color.orange));
                        break;
                }

                ((ServiceHolder) holder).service_listing_status.setText(listing_status);
                ((ServiceHolder) holder).service_listing_status.setVisibility(View.VISIBLE);

                // Hides or shows the whole parent container of the options button, not just the
                // button.
                if (fromJobsCalender) {
                    ((View) ((ServiceHolder) holder).option_btn.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) ((ServiceHolder) holder).option_btn.getParent()).setVisibility(View.VISIBLE);
                }

                ((ServiceHolder) holder).option_btn.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Reads the position at tap time, so inserts or removes since binding are
                        // taken into account; it is RecyclerView.NO_POSITION (-1) when the holder
                        // is no longer bound.
                        onOptionSelected(holder.getAdapterPosition());
                    }
                });

                ((ServiceHolder) holder).service_row.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Calendar mode treats a row tap as a selection, and otherwise the tap
                        // opens the options dialog for the item captured when this row was bound.
                        if (fromJobsCalender) {
                            onOptionSelected(holder.getAdapterPosition());
                        } else {
                            showPopUp(singleItem);
                        }
                    }
                });

                // The label is made visible only outside calendar mode; in calendar mode it keeps
                // the visibility from the layout or an earlier bind, while the listener below is
                // set in both modes.
                if (!fromJobsCalender)
                    ((ServiceHolder) holder).service_listing_edit.setVisibility(View.VISIBLE);
                ((ServiceHolder) holder).service_listing_edit.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        showPopUp(singleItem);
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so each later bind reuses them instead
     * of searching the hierarchy.
     */
    public static class ServiceHolder extends RecyclerView.ViewHolder {

        public TextView service_name, service_description, service_listing_status, service_listing_edit;
        public ImageView service_icon, option_btn;
        LinearLayout service_row;
        /**
         * Private, but still reachable from the enclosing adapter, which sets its visibility on
         * every bind.
         */
        private View separator_listview;

        public ServiceHolder(View view) {
            super(view);
            service_icon = (ImageView) view.findViewById(R.id.icon);
            option_btn = (ImageView) view.findViewById(R.id.option_btn);
            service_name = (TextView) view.findViewById(R.id.item);
            service_description = (TextView) view.findViewById(R.id.itemDesc);
            service_listing_status = (TextView) view.findViewById(R.id.service_listing_status);
            service_row = (LinearLayout) view.findViewById(R.id.service_row);
            separator_listview = view.findViewById(R.id.separator_listview);
            service_listing_edit = (TextView)view.findViewById(R.id.service_listing_edit);
        }
    }

    /**
     * Receives the holder's adapter position at tap time, not a service id.
     */
    public abstract void onOptionSelected(int position);

    /**
     * Builds and shows a dialog with four buttons in this order: edit location, edit details,
     * preview, close. Each action button runs its step inside a try block and then dismisses the
     * dialog even if that step threw.
     */
    private void showPopUp(final Service service) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(ctx);
            pDialog.setTitle(ctx.getResources().getString(R.string.app_name))
                    .setMessage(ctx.getResources().getString(R.string.select_an_option))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            }
                    )
                    .addButton(
                            ctx.getResources().getString(R.string.edit_listing_location),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    try {
                                        // An empty location list skips the second log line, and
                                        // the edit screen still opens.
                                        Log.e("checkLocationHave", "" + service.getServiceLocation().size());
                                        if (!service.getServiceLocation().isEmpty())
                                            Log.e("checkLocationHave2", "latitude = " + service.getServiceLocation().get(0).getLatitude() + " && longitude = " + service.getServiceLocation().get(0).getLongitude() + " && fullAddress = " + service.getServiceLocation().get(0).getFullAddress());

                                        // The id goes through a static field rather than an Intent
                                        // extra, so it is assigned before the activity is started.
                                        MyApplication.userServiceId = String.valueOf(service.getId());

                                        // The intent is built from the application context only to
                                        // name the target class, and ctx is what starts it.
                                        Intent intent = new Intent(ctx.getApplicationContext(), EditMapsServiceListingActivity.class);
                                        ctx.startActivity(intent);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    pDialog.dismiss();

                                }
                            }
                    )
                    .addButton(
                            ctx.getResources().getString(R.string.edit_listing_info),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    try {

                                        MyApplication.userServiceId = String.valueOf(service.getId());
                                        // The paused flag is stored as its decimal string, so 1
                                        // becomes "1".
                                        MyApplication.my_service_ispaused = String.valueOf(service.getIsPaused());
                                        Intent intent = new Intent(ctx.getApplicationContext(), NewBusinessDetailsActivity2.class);
                                        intent.putExtra("TRUST_POINT", trustPoint);
                                        intent.putExtra("MAX_TRUST_POINT", totalTrustPoint);
                                        ctx.startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            ctx.getResources().getString(R.string.preview_listing),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    try {
                                        // A null listing URL is replaced by an empty string, so
                                        // the null check below always passes and the view intent
                                        // is always attempted; any failure to start it lands in
                                        // the catch.
                                        String listingUrl = "";
                                        if (service.getListingUrl() != null) {
                                            listingUrl = service.getListingUrl();
                                        }

                                        if (listingUrl != null) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(listingUrl));
                                            ctx.startActivity(intent);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            ctx.getResources().getString(R.string.close),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // Close only dismisses the dialog without starting anything.
                                    pDialog.dismiss();
                                }
                            }
                    );
            pDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
