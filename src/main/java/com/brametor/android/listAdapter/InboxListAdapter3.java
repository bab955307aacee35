/*
 * Builds read-only rows for a support inbox list from its own model items, reusing the inbox_row
 * layout. Each row shows the avatar, username, message text, an unread highlight and a relative
 * time. The service name, status and new-message indicator views are hidden once, when a row is
 * first inflated. Recycled rows skip inflation and binding them leaves those views hidden.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveSupportInbox.Items;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public class InboxListAdapter3 extends BaseAdapter implements ConstantUtil {

    /**
     * Caches the row's views in the view tag so recycled rows are bound without new lookups.
     */
    class ViewHolder {
        SimpleDraweeView inbox_avatar;
        ImageView new_message_indicator;
        TextView inbox_username;
        TextView inbox_msg;
        TextView inbox_items;
        TextView inbox_status;
        TextView inbox_time;
        LinearLayout inbox_row_bg;

    }

    private Context mContext;
    private ArrayList<Items> mMessages;

    public InboxListAdapter3(Context context, ArrayList<Items> messages) {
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
        // The id is the position itself, so ids shift if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        final Items items = mMessages.get(position);
        ViewHolder viewHolder;

        // Views hidden here stay hidden after recycling, because getView never makes them visible
        // again.
        if (v == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.inbox_row, parent, false);
            viewHolder.inbox_row_bg = (LinearLayout) v.findViewById(R.id.inbox_row_bg);
            viewHolder.inbox_avatar = (SimpleDraweeView) v.findViewById(R.id.inbox_avatar);
            viewHolder.new_message_indicator = (ImageView) v.findViewById(R.id.new_message_indicator);
            viewHolder.inbox_username = (TextView) v.findViewById(R.id.inbox_username);
            viewHolder.inbox_msg = (TextView) v.findViewById(R.id.inbox_msg);
            viewHolder.inbox_items = (TextView) v.findViewById(R.id.inbox_items);
            viewHolder.inbox_status = (TextView) v.findViewById(R.id.inbox_status);
            viewHolder.inbox_time = (TextView) v.findViewById(R.id.inbox_time);
            viewHolder.inbox_items.setVisibility(View.GONE);
            viewHolder.inbox_status.setVisibility(View.GONE);
            viewHolder.new_message_indicator.setVisibility(View.GONE);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        viewHolder.inbox_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
        viewHolder.inbox_avatar.setController(ImageUtils.getController(viewHolder.inbox_avatar, items.getUserInfo().getAvatarImage(), 96, 96));

        // The username and content are shown as given, without emoji decoding.
        viewHolder.inbox_username.setText(items.getUserInfo().getUsername());
        viewHolder.inbox_msg.setText(items.getContent());

        // Highlights only unread messages sent by someone other than the locally stored user.
        // Otherwise the row resets to white, which clears any highlight left on a recycled row.
        if (items.getRead() == 0 && !isMine(items)) {
            viewHolder.inbox_row_bg.setBackgroundColor(mContext.getResources().getColor(R.color.rapidfy_highlight));
        } else {
            viewHolder.inbox_row_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        // Converts the created date with the given pattern, then shows a short difference from the
        // current date.
        viewHolder.inbox_time.setText(DateUtils.getDifferenceSimple(mContext, DateUtils.convertToNormalTimezone(items.getCreatedDate(), "yyyy/MM/dd HH:mm:ss"), DateUtils.getCurrentDate()));

        return v;
    }

    /**
     * True only when the message sender's id equals the uuid stored locally. A new DbUtils is
     * created for each bound row.
     */
    private boolean isMine(Items msg) {
        DbUtils dbUtils = new DbUtils();
        String uuid = dbUtils.getUuid();
        if (msg.getUserInfo().getId().equals(uuid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tints the drawable in place with SRC_ATOP and returns the same instance. An unparseable
     * colour string makes Color.parseColor throw IllegalArgumentException.
     */
    private Drawable filterColor(String mColor, Drawable mDrawable) {
        mDrawable.setColorFilter(Color.parseColor(mColor), PorterDuff.Mode.SRC_ATOP);
        return mDrawable;

    }


}
