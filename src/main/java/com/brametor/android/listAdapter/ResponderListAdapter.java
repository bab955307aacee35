/*
 * Fills one row per service response for an AdapterView, showing the responder's avatar, service
 * name, offer price, how long ago the response came, a rating bar, an unread marker and a coloured
 * status line. getView reuses rows through a ViewHolder stored in each row's tag and binds each
 * row from a private copy of the list given to the constructor. statusSetting maps the response's
 * numeric acceptance and completion codes to the status text and colour. Any exception while
 * binding is caught and printed, so a bad record leaves its row partly filled instead of stopping
 * the list.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveServiceRequest.ResponseItems;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ResponderListAdapter extends ArrayAdapter<ResponseItems> implements ConstantUtil {

    private Context context = null;
    /**
     * Filled once in the constructor; getView reads rows from this list rather than through
     * getItem, so items later added to or removed from the passed list are not seen here.
     */
    private ArrayList<ResponseItems> items = new ArrayList<ResponseItems>();

    public ResponderListAdapter(Context context, int textViewResourceId, ArrayList<ResponseItems> objects) {
        super(context, textViewResourceId, objects);

        items.addAll(objects);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder = null;

        // A new row is inflated only when no recycled view is offered; its child views are looked
        // up once and kept in the tag for reuse.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the row's XML layout parameters are not resolved
            // against the list.
            convertView = vi.inflate(R.layout.responder_row_new2, null);

            holder = new ViewHolder();

            holder.responder_avatar = (ImageView) convertView.findViewById(R.id.responder_avatar);
            holder.service_image = (ImageView) convertView.findViewById(R.id.service_image);
            holder.responder_title = (TextView) convertView.findViewById(R.id.responder_title);
            holder.responder_desc = (TextView) convertView.findViewById(R.id.responder_desc);
            holder.responder_price = (TextView) convertView.findViewById(R.id.responder_price);
            holder.responder_date = (TextView) convertView.findViewById(R.id.responder_date);
            holder.new_message_indicator = (TextView) convertView.findViewById(R.id.new_message_indicator);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.responder_ratingBar);

            // Star colours are set once per inflated row, so recycled rows keep the tint without
            // repeating it on every bind.
            LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP); // for filled stars
            stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP); // for half filled stars
            stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP); // for empty stars


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All binding sits in one try block: a null field or an unparsable status string stops
        // binding at that point, and the rest of the row keeps whatever the recycled view showed.
        try {

            ResponseItems eachResponse = items.get(position);


            // Picasso shows rapid_loading while the avatar loads and also if the load fails.
            Picasso.with(getContext()).load(eachResponse.getServiceInfo().getUserInfo().getAvatarImage()).error(R.drawable.rapid_loading).placeholder(R.drawable.rapid_loading).into(holder.responder_avatar);

            holder.responder_title.setText(eachResponse.getServiceInfo().getUserServiceName());

            // An offer amount of exactly "0" hides the price; any other string, including "0.00",
            // shows the currency followed by the formatted amount.
            if (eachResponse.getOfferAmount().equals("0")){
                holder.responder_price.setVisibility(View.GONE);
            }else{
                holder.responder_price.setVisibility(View.VISIBLE);
                holder.responder_price.setText(CurrencyUtil.getCurrencyPlusId(context, eachResponse.getOfferCurrency()) + " " + CurrencyUtil.offerAmountDefault(eachResponse.getOfferAmount()));
            }

            // The unread marker shows when read is 0 and hides for any other value.
            if (eachResponse.getRead() == 0) {
                holder.new_message_indicator.setVisibility(View.VISIBLE);
            }else
                holder.new_message_indicator.setVisibility(View.GONE);



            // The response date is parsed with the pattern yyyy/MM/dd HH:mm:ss through
            // DateUtils.convertToNormalTimezone, compared with the current date by
            // getDifferenceYears, and given an " ago" suffix.
            holder.responder_date.setText(DateUtils.getDifferenceYears(DateUtils.convertToNormalTimezone(eachResponse.getResponseDate(), "yyyy/MM/dd HH:mm:ss"), DateUtils.getCurrentDate()) + " ago");

            holder.ratingBar.setRating(eachResponse.getServiceInfo().getNumberOfRatings());

            statusSetting(holder,eachResponse);



        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Parses the acceptance status string and sets responder_desc text and colour: 0 open in blue,
     * 1 pending in amber, 2, 4 and 7 rejected, and 5 and 6 cancelled, all in red. A non-numeric
     * string throws NumberFormatException, which the catch in getView absorbs.
     */
    private void statusSetting(ViewHolder holder, ResponseItems eachResponse){

        int acceptanceStatus = Integer.parseInt(eachResponse.getAcceptanceStatus());
        int completionStatus;


        switch (acceptanceStatus){

            case 0:
                holder.responder_desc.setText(context.getString(R.string.job_list__status_open));
                holder.responder_desc.setTextColor(Color.parseColor("#64bfff"));
                break;

            case 1:

                holder.responder_desc.setText(context.getString(R.string.job_list__status_pending));
                holder.responder_desc.setTextColor(Color.parseColor("#ffba00"));
                break;

            case 2:

                holder.responder_desc.setText(context.getString(R.string.job_list__status_rejected));
                holder.responder_desc.setTextColor(Color.parseColor("#ff3b30"));
                break;

            case 3:

                // The completion status is parsed only for acceptance 3: 0 gives in progress, 1
                // gives completed, and any other value leaves the text unchanged.
                completionStatus = Integer.parseInt(eachResponse.getCompletionStatus());

                if (completionStatus == 0) {
                    //Work in Progress
                    holder.responder_desc.setText(context.getString(R.string.job_list__status_in_progress));
                    holder.responder_desc.setTextColor(Color.parseColor("#4996cc"));
                } else if (completionStatus == 1) {
                    //Work have been completed
                    holder.responder_desc.setText(context.getString(R.string.job_list__status_completed));
                    holder.responder_desc.setTextColor(Color.parseColor("#4ebb65"));
                }

                break;


            case 4:

                holder.responder_desc.setText(context.getString(R.string.job_list__status_rejected));
                holder.responder_desc.setTextColor(Color.parseColor("#ff3b30"));
                break;

            case 5:

                holder.responder_desc.setText(context.getString(R.string.job_list__status_cancelled));
                holder.responder_desc.setTextColor(Color.parseColor("#ff3b30"));

                break;


            case 6:
                holder.responder_desc.setText(context.getString(R.string.job_list__status_cancelled));
                holder.responder_desc.setTextColor(Color.parseColor("#ff3b30"));
                break;


            case 7:

                holder.responder_desc.setText(context.getString(R.string.job_list__status_rejected));
                holder.responder_desc.setTextColor(Color.parseColor("#ff3b30"));
                break;
            default:
                break;


        }
    }

    /**
     * Child views of one row, looked up once at inflation and stored as the row's tag.
     */
    private class ViewHolder {
        //BUSINESS PHOTO
        ImageView service_image;
        ImageView responder_avatar;
        //BUSINESS NAME
        TextView responder_title;
        //BUSINESS RESPONSE
        TextView responder_desc;
        //SHOWING PRICE
        TextView responder_price;
        //TIMING
        TextView responder_date;
        //NEW MESSAGE
        TextView new_message_indicator;
        RatingBar ratingBar;

    }


}
