/*
 * Binds chat messages to list rows and picks each row's look from the message's content type.
 * getView first handles delivery state. Pending text ("sending") and pending images ("sendimage")
 * get a grey status line. Delivered messages get a time stamp, a tap-to-open image viewer and a
 * day divider worked out from the next message. A second pass lays out the body by type: text and
 * image bubbles sit on the right for the current user and on the left with an avatar for others,
 * while "title" rows parse a JSON summary instead. Rows are recycled through a ViewHolder, so most
 * branches set visibility and colors explicitly.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brametor.android.Activities.ChatImageViewerActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.ResolutionUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter implements ConstantUtil{

    private Context mContext;
    /**
     * Held by reference, not copied; getCount and the day-divider lookahead both read it, so
     * callers change this list and then notify the adapter.
     */
    private ArrayList<Items> mMessages;

    public MessageAdapter(Context context, ArrayList<Items> messages) {
        mContext = context;
        mMessages = messages;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Items items = mMessages.get(position);

        final ViewHolder holder;
        // Inflating and looking up child views happens only for a new row; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.chat_row, parent, false);
            holder.message = (TextView) convertView.findViewById(R.id.message_text);
            holder.message_date = (TextView) convertView.findViewById(R.id.message_date);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.message_image = (ImageView) convertView.findViewById(R.id.message_image);
            holder.msgbox = (LinearLayout) convertView.findViewById(R.id.msgbox);
            holder.message_bubble = (LinearLayout) convertView.findViewById(R.id.message_bubble);
            holder.title_box = (LinearLayout) convertView.findViewById(R.id.title_box);
            holder.title_desc = (TextView) convertView.findViewById(R.id.title_desc);
            // Captures the layout's default title color once, so a recycled row that was turned
            // red for a type-1 title can be given its normal color back later.
            holder.title_desc_colors = holder.title_desc.getTextColors();
            holder.title_price = (TextView) convertView.findViewById(R.id.title_price);
            holder.title_date = (TextView) convertView.findViewById(R.id.title_date);
            holder.display_date = (TextView) convertView.findViewById(R.id.display_date);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because later branches may hide the text or show the image, and a
        // recycled row keeps whatever the previous message left.
        holder.message.setText(items.getContent());
        holder.message.setMovementMethod(LinkMovementMethod.getInstance());
        holder.message.setVisibility(View.VISIBLE);
        holder.message_image.setVisibility(View.GONE);

        // The content type is lower-cased before every comparison, so matching ignores case; a
        // null content type throws here.
        if (items.getContentType().toLowerCase().equals("sending")){
            holder.title_box.setVisibility(View.GONE);
            holder.message_date.setClickable(false);
            holder.message_date.setText("Sending...");
            holder.message_date.setVisibility(View.VISIBLE);
            holder.message_date.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }else if (items.getContentType().toLowerCase().equals("sendimage")){
            holder.title_box.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
            holder.message_image.setVisibility(View.VISIBLE);
            // A pending image is shown from the bitmap held on MyApplication rather than from the
            // message content, cropped to a square.
            if (MyApplication.chatImageBitmap != null){
                holder.message_image.setImageBitmap(ResolutionUtil.cropToSquare(MyApplication.chatImageBitmap));
            }
            holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
            holder.message_date.setClickable(false);
            holder.message_date.setText("Sending Image...");
            holder.message_date.setVisibility(View.VISIBLE);
            holder.message_date.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }
        else{
            // Tapping the image opens the full-screen viewer with the message content as the photo
            // URL; the listener is set for every delivered type but only matters while
            // message_image is visible.
            holder.message_image.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(mContext, ChatImageViewerActivity.class);
                    intent.putExtra("PHOTO_TYPE", "chat_image");
                    intent.putExtra("PHOTO_URL", items.getContent());
                    mContext.startActivity(intent);
                }
            });
            holder.message_date.setText(DateUtils.convertToNormalTimezone(items.getCreatedDate(),"h:mm a"));
            holder.message_date.setVisibility(View.VISIBLE);
            // Day divider: display_date on this row shows the next message's day when it differs
            // from this row's day. Example: if rows 3 and 4 fall on the same day, row 3 hides it;
            // if row 4 falls on the following day, row 3 shows row 4's date.
            String presentDate = DateUtils.convertToNormalTimezone(items.getCreatedDate(),"MMM dd, yyyy");
            int presentCounter = mMessages.size()-1;
            if (position < presentCounter){
                // A next message with no created date, such as one still sending, is treated as
                // dated today.
                String nextDate = DateUtils.dateTimeConvert(DateUtils.getCurrentDate());
                if (mMessages.get(position+1).getCreatedDate() != null){
                    nextDate = DateUtils.convertToNormalTimezone(mMessages.get(position+1).getCreatedDate(),"MMM dd, yyyy");
                }
                if (nextDate.equals(presentDate)){
                    holder.display_date.setVisibility(View.GONE);
                }else {
                    holder.display_date.setVisibility(View.VISIBLE);
                    holder.display_date.setText(nextDate);
                }
            }else if (position == presentCounter){
                holder.display_date.setVisibility(View.GONE);
            }
        }

        Log.e("item",items.getContent());
        // Gravity is set on the params read from msgbox and then applied to the message or image
        // view, which puts the user's own bubbles on the right and everyone else's on the left.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.msgbox.getLayoutParams();
        if (items.getContentType().toLowerCase().equals("text")){
            holder.msgbox.setVisibility(View.VISIBLE);
            holder.title_box.setVisibility(View.GONE);
            if(isMine(items)) {
                holder.avatar.setVisibility(View.GONE);
                holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
                holder.message.setTextColor(Color.parseColor("#000000"));
                lp.gravity = Gravity.RIGHT;
            }else {
                holder.avatar.setVisibility(View.VISIBLE);
                // Picasso shows the app icon while the avatar loads and also if the load fails.
                Picasso.with(mContext).load(items.getUserInfo().getAvatarImage()).error(R.drawable.brametor_tab_icon).placeholder(R.drawable.brametor_tab_icon).fit().into(holder.avatar);
                holder.message_bubble.setBackgroundResource(R.drawable.blue_message_bubble);
                holder.message.setTextColor(Color.parseColor("#000000"));
                lp.gravity = Gravity.LEFT;
            }
            holder.message.setLayoutParams(lp);
        }else if (items.getContentType().toLowerCase().equals("title")){
            holder.msgbox.setVisibility(View.GONE);
            holder.title_box.setVisibility(View.VISIBLE);
            try {
                // Title content is a JSON object with title, offerAmount, offerCurrency and type;
                // bad JSON or a missing key jumps to the catch, which keeps the fields set so far
                // and skips the rest.
                JSONObject titleObj = new JSONObject(items.getContent());
                holder.title_desc.setText(titleObj.getString("title"));
                // Only an offer amount of exactly the string "0" hides the price; any other value
                // is shown as currency, formatted amount and a trailing comma in front of the
                // date.
                if (titleObj.getString("offerAmount").equals("0")){
                    holder.title_price.setVisibility(View.GONE);
                }else{
                    holder.title_price.setVisibility(View.VISIBLE);
                    holder.title_price.setText(titleObj.getString("offerCurrency")+" "+ CurrencyUtil.offerAmountDefault(titleObj.getString("offerAmount"))+", ");
                }
                holder.title_date.setText(DateUtils.convertToNormalTimezone(items.getCreatedDate(),"MMM dd, yyyy h:mm a"));
                // Type 1 colors the title red; other types use the default color.
                if (titleObj.getInt("type") == 1){
                    holder.title_desc.setTextColor(mContext.getResources().getColor(R.color.light_red));
                }else {
                    holder.title_desc.setTextColor(holder.title_desc_colors);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (items.getContentType().toLowerCase().equals("image")){
            holder.msgbox.setVisibility(View.VISIBLE);
            holder.title_box.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
            holder.message_image.setVisibility(View.VISIBLE);
            // Loads the bitmap in the background; the view is cleared first so it never shows
            // another message's image.
            holder.message_image.setImageDrawable(null);
            // The listener swaps the loaded bitmap for a square crop; if cropping throws, the
            // exception is printed and the crop is skipped.
            ImageLoader.getInstance().displayImage(items.getContent(), holder.message_image, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        ((ImageView) view).setImageBitmap(ResolutionUtil.cropToSquare(loadedImage));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if(isMine(items)) {
                holder.avatar.setVisibility(View.GONE);
                holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
                lp.gravity = Gravity.RIGHT;
            }else {
                holder.avatar.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(items.getUserInfo().getAvatarImage()).error(R.drawable.brametor_tab_icon).placeholder(R.drawable.brametor_tab_icon).fit().into(holder.avatar);
                holder.message_bubble.setBackgroundResource(R.drawable.blue_message_bubble);
                lp.gravity = Gravity.LEFT;
            }
            holder.message_image.setLayoutParams(lp);
        }else {
            holder.msgbox.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.GONE);
            holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
            holder.message.setTextColor(Color.parseColor("#000000"));
            lp.gravity = Gravity.RIGHT;
            holder.message.setLayoutParams(lp);
        }
        return convertView;
    }

    /**
     * Compares the sender's id with the uuid read through a new DbUtils on each call; a message
     * without user info or an id throws here.
     */
    private boolean isMine(Items message) {
        String uuid = new DbUtils().getUuid();
        return (message.getUserInfo().getId().equals(uuid)) ? true : false;
    }

    private Drawable filterColor(String color, Drawable draw)
    {
        draw.setColorFilter(Color.parseColor(color), android.graphics.PorterDuff.Mode.SRC_ATOP);
        return draw;
    }

    /**
     * Caches the row's child views and the default title colors, so findViewById runs only when a
     * row is first inflated.
     */
    private static class ViewHolder {
        TextView message;
        TextView message_date;
        TextView title_desc;
        ColorStateList title_desc_colors;
        TextView title_price;
        TextView title_date;
        TextView display_date;
        ImageView avatar;
        ImageView message_image;
        LinearLayout msgbox;
        LinearLayout message_bubble;
        LinearLayout title_box;
    }
}
