/*
 * Builds the rows of a support chat ListView from a list of messages, reusing row views through a
 * holder stored in each view's tag. getView picks a row's look from the message content type:
 * pending text or image sends, plain text, a JSON title card, or a remote image loaded
 * asynchronously. Alignment, bubble colour and avatar depend on whether the sender id matches the
 * own id read by isMine. Each row also carries its time and, when the following message falls on
 * another day, a day label. Tapping a shown image opens ChatImageViewerActivity with the message
 * content as photo URL.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brametor.android.Activities.ChatImageViewerActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ResolutionUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportMessageAdapter extends BaseAdapter implements ConstantUtil {
    /**
     * Held by reference; changes the owner makes appear once the adapter is notified.
     */
    private ArrayList<Items> mMessages;
    private Context mContext;

    public SupportMessageAdapter(Context context, ArrayList<Items> messages) {
        this.mContext = context;
        this.mMessages = messages;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int i) {
        return mMessages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;

        final Items items = mMessages.get(i);

        // New rows look up their views once and keep them in a holder on the tag; recycled rows
        // reuse that holder, so each visibility, text and colour set below must be set again on
        // every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_row, viewGroup, false);

            holder.message = (TextView) convertView.findViewById(R.id.message_text);
            holder.message_date = (TextView) convertView.findViewById(R.id.message_date);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.message_image = (ImageView) convertView.findViewById(R.id.message_image);
            holder.msgbox = (LinearLayout) convertView.findViewById(R.id.msgbox);
            holder.message_bubble = (LinearLayout) convertView.findViewById(R.id.message_bubble);
            holder.progress_bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            holder.title_box = (LinearLayout) convertView.findViewById(R.id.title_box);
            holder.title_desc = (TextView) convertView.findViewById(R.id.title_desc);
            // The layout's original title colours are saved so a recycled row that turned red can
            // be restored for non-red titles.
            holder.title_desc_colors = holder.title_desc.getTextColors();
            holder.title_price = (TextView) convertView.findViewById(R.id.title_price);
            holder.title_date = (TextView) convertView.findViewById(R.id.title_date);
            holder.display_date = (TextView) convertView.findViewById(R.id.display_date);
            holder.message_image_region = (FrameLayout) convertView.findViewById(R.id.message_image_region);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();

        }
        try {
            // Messages from others get the sender name on its own line, e.g. sender "x" and
            // content "hi" give "x:" then "hi" on the next line. If user info is missing, isMine
            // throws and the catch shows the content alone.
            if (isMine(items)) {
                holder.message.setText(EmojiUtil.decode(items.getContent()));
            } else {
                holder.message.setText(EmojiUtil.decode(items.getUserInfo().getUsername() + ":" + "\n" + items.getContent()));
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            holder.message.setText(EmojiUtil.decode(items.getContent()));
        }


        // Text shown and image hidden by default; the branches below switch this per type, and it
        // undoes state left by a recycled row.
        holder.message.setVisibility(View.VISIBLE);
        holder.message_image.setVisibility(View.GONE);

        // Content types are compared in lower case, so "Sending" and "SENDING" both match.
        if (items.getContentType().toLowerCase().equals("sending")) {
            holder.title_box.setVisibility(View.GONE);
            holder.message_date.setClickable(false);
            holder.message_date.setText("Sending...");
            holder.message_date.setVisibility(View.VISIBLE);
            holder.message_date.setTextColor(mContext.getResources().getColor(R.color.dark_gray));

        } else if (items.getContentType().toLowerCase().equals("sendimage")) {
            holder.title_box.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
            holder.message_image.setVisibility(View.VISIBLE);

            // A pending image shows the single bitmap held in MyApplication, so every
            // pending-image row shows the same picture.
            holder.message_image.setImageBitmap(MyApplication.chatImageBitmap);
            holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);

            holder.message_date.setClickable(false);
            holder.message_date.setText("Sending Image...");
            holder.message_date.setVisibility(View.VISIBLE);
            holder.message_date.setTextColor(mContext.getResources().getColor(R.color.dark_gray));

        } else {

            // Every other type gets the image click listener, though the image is shown only for
            // image messages.
            holder.message_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyApplication.updateMessageList = false;
                    Intent up = new Intent(mContext, ChatImageViewerActivity.class);
                    up.putExtra("PHOTO_TYPE", "chat_image");
                    up.putExtra("PHOTO_URL", items.getContent());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity.
                    up.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(up);
                }
            });

            // Time of day on each such row, e.g. a message at 14:05 shows as 2:05 PM after
            // timezone conversion.
            holder.message_date.setText(DateUtils.convertToNormalTimezone(items.getCreatedDate(), "h:mm a"));
            holder.message_date.setVisibility(View.VISIBLE);

            String showDate = DateUtils.convertToNormalTimezone(items.getCreatedDate(), "MMM dd, yyyy");

            // Day label: row i compares its day with row i+1's. Example with 5 messages: totchat
            // is 4, row 3 compares with row 4 and shows the label only if the days differ, and row
            // 4 hides it.
            int totchat = mMessages.size() - 1;
            if (i < totchat) {

                // Today's date is the fallback when the next message has no creation date.
                String nextDate = DateUtils.dateTimeConvert(DateUtils.getCurrentDate());

                if (mMessages.get(i + 1).getCreatedDate() != null) {
                    nextDate = DateUtils.convertToNormalTimezone(mMessages.get(i + 1).getCreatedDate(), "MMM dd, yyyy");
                }


                if (nextDate.equals(showDate)) {
                    holder.display_date.setVisibility(View.GONE);
                } else {

                    holder.display_date.setVisibility(View.VISIBLE);
                    // The label text is the following message's day, not this row's.
                    holder.display_date.setText(nextDate);
                }

            } else if (i == totchat) {

                holder.display_date.setVisibility(View.GONE);
            }
        }


        // This is msgbox's own params object, not a copy; changing gravity and margins alters it
        // for msgbox too, and the same object is then set on the bubble or image.
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) holder.msgbox.getLayoutParams());

        Log.e("item", items.getContent());

        // Own text goes right in a white bubble with black text and a 40px left margin; others'
        // text goes left in a blue bubble with white text, their avatar and a 40px right margin.
        if (items.getContentType().toLowerCase().equals("text")) {
            holder.msgbox.setVisibility(View.VISIBLE);
            holder.title_box.setVisibility(View.GONE);
            if (isMine(items)) {

                holder.avatar.setVisibility(View.GONE);
                holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
                holder.message.setTextColor(mContext.getResources().getColor(R.color.black));
                layoutParams.gravity = Gravity.END;
                layoutParams.setMargins(40, 3, 5, 2);
            } else {
                holder.avatar.setVisibility(View.VISIBLE);
                // Picasso shows the app icon while loading and when the avatar URL fails.
                Picasso.with(mContext).load(items.getUserInfo().getAvatarImage()).error(R.drawable.brametor_tab_icon).placeholder(R.drawable.brametor_tab_icon).fit().into(holder.avatar);
                holder.message_bubble.setBackgroundResource(R.drawable.blue_message_bubble);
                holder.message.setTextColor(mContext.getResources().getColor(R.color.white));
                layoutParams.gravity = Gravity.START;
                layoutParams.setMargins(5, 3, 40, 2);
            }
            holder.message_bubble.setLayoutParams(layoutParams);

        } else if (items.getContentType().toLowerCase().equals("title")) {

            // Title rows hide the chat box and show a card built from JSON content with title,
            // offerAmount and type keys.
            holder.msgbox.setVisibility(View.GONE);
            holder.title_box.setVisibility(View.VISIBLE);

            JSONObject after = null;
            try {
                after = new JSONObject(items.getContent());
                holder.title_desc.setText(after.getString("title"));

                // An offerAmount of exactly "0" hides the price; any other string shows as
                // currency, a space, the formatted amount and a trailing ", ".
                if (after.getString("offerAmount").equals("0")) {
                    holder.title_price.setVisibility(View.GONE);
                } else {
                    holder.title_price.setVisibility(View.VISIBLE);
                    holder.title_price.setText(CurrencyUtil.getCurrency(mContext) + " " + CurrencyUtil.offerAmountDefault(after.getString("offerAmount")) + ", ");
                }
                holder.title_date.setText(DateUtils.convertToNormalTimezone(items.getCreatedDate(), "MMM dd, yyyy h:mm a"));

                // Type 1 paints the title red; other types restore the colours saved at creation,
                // so a recycled red row does not stay red.
                if (after.getInt("type") == 1) {
                    holder.title_desc.setTextColor(mContext.getResources().getColor(R.color.light_red));
                } else {
                    holder.title_desc.setTextColor(holder.title_desc_colors);
                }

            } catch (JSONException e) {
                // A missing key or malformed JSON stops the filling at that point, and later title
                // fields keep what a previous bind set.
                e.printStackTrace();
            }


        } else if (items.getContentType().toLowerCase().equals("image")) {

            holder.msgbox.setVisibility(View.VISIBLE);
            holder.title_box.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
            holder.message_image.setVisibility(View.VISIBLE);


            try {

                // While loading, the image is set invisible rather than gone, keeping its space,
                // and the spinner is shown in its place.
                ImageLoader.getInstance().displayImage(items.getContent(), holder.message_image, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                        holder.message_image.setVisibility(View.INVISIBLE);
                        holder.progress_bar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        holder.message_image.setVisibility(View.INVISIBLE);
                        // The loaded bitmap is cropped to a square before display.
                        holder.message_image.setImageBitmap(ResolutionUtil.cropToSquare(loadedImage));
                        holder.progress_bar.setVisibility(View.GONE);
                        holder.message_image.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        // On failure only the spinner is hidden; the image stays invisible.
                        holder.progress_bar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        holder.progress_bar.setVisibility(View.GONE);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Own images align right with the white bubble drawn behind the image itself; others
            // align left with their avatar and a blue bubble.
            if (isMine(items)) {
                holder.avatar.setVisibility(View.GONE);
                holder.message_image.setBackgroundResource(R.drawable.white_message_bubble);
                layoutParams.gravity = Gravity.END;
            } else {
                holder.avatar.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(items.getUserInfo().getAvatarImage()).error(R.drawable.brametor_tab_icon).placeholder(R.drawable.brametor_tab_icon).fit().into(holder.avatar);

                holder.message_bubble.setBackgroundResource(R.drawable.blue_message_bubble);
                layoutParams.gravity = Gravity.START;
            }
            holder.message_image.setLayoutParams(layoutParams);
        } else {
            // Sending, sendimage and any unknown type are laid out as own messages: right-aligned
            // white bubble with black text.
            holder.msgbox.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.GONE);
            holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
            holder.message.setTextColor(Color.parseColor("#000000"));

            layoutParams.gravity = Gravity.END;
            layoutParams.setMargins(40, 3, 5, 2);
            holder.message_bubble.setLayoutParams(layoutParams);
        }

        // The image frame follows the image: hidden only when the image is gone, so an invisible
        // image still keeps its frame.
        if (holder.message_image.getVisibility() == View.GONE) {

            holder.message_image_region.setVisibility(View.GONE);
        } else {
            holder.message_image_region.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    /**
     * Reads the own id through a new DbUtils on each call and compares it with the sender id;
     * missing user info or sender id throws.
     */
    private boolean isMine(Items items) {
        DbUtils dbUtils = new DbUtils();
        String myUUID = dbUtils.getUuid();

        if (items.getUserInfo().getId().equals(myUUID)) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * Views of one chat row, found once per inflated view and kept in its tag.
     */
    private static class ViewHolder {
        TextView message;
        TextView title_desc;
        ColorStateList title_desc_colors;
        TextView title_price;
        TextView message_date;
        TextView display_date;
        ImageView message_image;
        LinearLayout message_bubble;
        LinearLayout msgbox;
        LinearLayout title_box;
        ProgressBar progress_bar;
        ImageView avatar;
        TextView title_date;
        FrameLayout message_image_region;
    }

    private Drawable filterColor(String color, Drawable drawable) {

        drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }
}
