package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveTaskInbox.Items;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom List Implementation
 * Call this class to read inbox item.
 */
public abstract class InboxListAdapter extends ArrayAdapter<Items> implements ConstantUtil {

    private Context mContext;
    private ArrayList<Items> mMessages;
    private SparseBooleanArray mSelectedItemsIds;
    private SparseBooleanArray messageIds;
    public boolean visibleCheckbox;

    public InboxListAdapter(Context context, int resourceId, ArrayList<Items> messages) {
        super(context, resourceId, messages);
        mContext = context;
        mMessages = messages;
        mSelectedItemsIds = new SparseBooleanArray();
        messageIds = new SparseBooleanArray();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public View getView(final int position, View converterView, ViewGroup parent) {
        ViewHolder holder;
        final Items items = mMessages.get(position);

        View rowView = converterView;

        if (rowView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(mContext);

            rowView = inflater.inflate(R.layout.inbox_row, parent, false);

            holder.inbox_row_bg = (LinearLayout) rowView.findViewById(R.id.inbox_row_bg);
            holder.inbox_avatar = (SimpleDraweeView) rowView.findViewById(R.id.inbox_avatar);
            holder.new_message_indicator = (ImageView) rowView.findViewById(R.id.new_message_indicator);
            holder.inbox_username = (TextView) rowView.findViewById(R.id.inbox_username);
            holder.inbox_msg = (TextView) rowView.findViewById(R.id.inbox_msg);
            holder.inbox_items = (TextView) rowView.findViewById(R.id.inbox_items);
            holder.inbox_status = (TextView) rowView.findViewById(R.id.inbox_status);
            holder.inbox_time = (TextView) rowView.findViewById(R.id.inbox_time);
            holder.checkBoxChat = (CheckBox) rowView.findViewById(R.id.checkbox_chat);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.new_message_indicator.setVisibility(View.GONE);

        holder.checkBoxChat.setOnCheckedChangeListener(null);
        holder.checkBoxChat.setChecked(items.getIsSelected());

        if (visibleCheckbox) {
            holder.checkBoxChat.setVisibility(View.VISIBLE);
        } else {
            holder.checkBoxChat.setVisibility(View.GONE);
        }

        holder.checkBoxChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (items.getTaskInfo().getAcceptanceStatus() == 3 && items.getTaskInfo().getCompletionStatus() == 0) {

                    toggleSelection(position, false);
                    items.setIsSelected(false);
                    popupDelete(mContext.getString(R.string.job_deleted));
                } else {
                    toggleSelection(position, true);
                    items.setIsSelected(isChecked);
                }

            }
        });

        if (items.getContentType().toLowerCase().equals("text") || items.getContentType().toLowerCase().equals("image") || items.getContentType().toLowerCase().equals("title")) {
            holder.inbox_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
            holder.inbox_avatar.setController(ImageUtils.getController(holder.inbox_avatar, items.getUserInfo().getAvatarImage(), 96, 96));

            holder.inbox_username.setText(items.getUserInfo().getUsername());

            if (items.getContentType().toLowerCase().equals("image")) {
                Typeface iconFont = FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf");
                FontManager.markAsIconContainer(rowView.findViewById(R.id.inbox_msg), iconFont);
                holder.inbox_msg.setText(" " + mContext.getResources().getString(R.string.fa_camera_icon));
                holder.inbox_msg.setTextColor(Color.GRAY);
            } else {
                holder.inbox_msg.setText(EmojiUtil.decode(items.getContent()));
            }

            holder.inbox_items.setText(items.getTaskInfo().getUserServiceName());

            switch (items.getTaskInfo().getAcceptanceStatus()) {

                case 0:
                    holder.inbox_status.setText(mContext.getString(R.string.job_list__status_open));
                    holder.inbox_status.setTextColor(Color.parseColor("#64bfff"));
                    break;
                case 1:
                    holder.inbox_status.setText(mContext.getString(R.string.job_list__status_pending));
                    holder.inbox_status.setTextColor(Color.parseColor("#ffba00"));
                    break;
                case 2:
                    holder.inbox_status.setText(mContext.getString(R.string.job_status_you_decline));
                    holder.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                    break;
                case 3:
                    if (items.getTaskInfo().getCompletionStatus() == 0) {
                        holder.inbox_status.setText(mContext.getString(R.string.job_list__status_in_progress));
                        holder.inbox_status.setTextColor(Color.parseColor("#4996cc"));
                    } else if (items.getTaskInfo().getCompletionStatus() == 1) {
                        holder.inbox_status.setText(mContext.getString(R.string.job_list__status_completed));
                        holder.inbox_status.setTextColor(Color.parseColor("#4ebb65"));
                    }
                    break;
                case 4:
                    holder.inbox_status.setText(mContext.getString(R.string.job_status_no_more));
                    holder.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                    break;
                case 5:
                    holder.inbox_status.setText(mContext.getString(R.string.job_status_no_more));
                    holder.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                    break;
                case 6:
                    holder.inbox_status.setText(mContext.getString(R.string.job_status_no_more));
                    holder.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                    break;
                case 7:
                    holder.inbox_status.setText(mContext.getString(R.string.job_status_you_decline));
                    holder.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                    break;

            }

            if (items.getRead() == 0 && !isMine(items)) {
                holder.inbox_row_bg.setBackgroundColor(mContext.getResources().getColor(R.color.rapidfy_highlight)); // this mean unread highlight
            } else {
                holder.inbox_row_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }

            String _time = DateUtils.convertToNormalTimezone(items.getCreatedDate(), "yyyy/MM/dd HH:mm:ss");
            String _toDate = DateUtils.getCurrentDate();
            String strDifferenceTime = DateUtils.getDifferenceSimple(mContext, _time, _toDate);
            holder.inbox_time.setText(strDifferenceTime);
        }

        return rowView;

    }

    public void setUnread(int position) {
        mMessages.get(position).setRead(1);
        this.notifyDataSetChanged();
    }

    public void CheckRead(int position) {
        if (mMessages.get(position).getRead() != 1) {
            MyApplication.callOnResumeBadge = true;
        }
    }

    private static class ViewHolder {
        TextView inbox_username;
        TextView inbox_msg;
        TextView inbox_items;
        TextView inbox_status;
        TextView inbox_time;
        TextView inbox_desc;
        SimpleDraweeView inbox_avatar;
        ImageView new_message_indicator;
        LinearLayout inbox_row_bg;
        CheckBox checkBoxChat;

    }

    private boolean isMine(Items model) {
        String user = "";

        DbUtils dbUtil = new DbUtils();

        user = dbUtil.getUuid();

        if (model.getUserInfo().getId().equals(user)) {
            return true;
        } else {
            return false;
        }

    }

    private Drawable filterColor(String hex, Drawable colorImage) {

        colorImage.setColorFilter(Color.parseColor(hex), PorterDuff.Mode.SRC_ATOP);

        return colorImage;
    }

    @Override
    public void remove(Items object) {
        mMessages.remove(object);
        notifyDataSetChanged();
    }

    public void toggleSelection(int position, boolean val) {
        if (val) {
            selectView(position, !mSelectedItemsIds.get(position));
        } else {
            selectView(position, mSelectedItemsIds.get(position));
        }
    }

    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        visibleCheckbox = false;
        notifyDataSetChanged();
    }

    public void clearSelected(int position) {
        mMessages.get(position).setSelected(0);
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }
        check();
        notifyDataSetChanged();
    }

    public void check() {
        boolean temp[] = new boolean[mSelectedItemsIds.size()];
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            if (!temp[i])
                checkCheckBox(true);
        }
        if (mSelectedItemsIds.size() == 0) {
            checkCheckBox(false);
        }
    }

    public Items getData(int position) {
        return mMessages.get(position);
    }


    public List<Integer> getWorldPopulation() {
        List<Integer> world = new ArrayList<Integer>(mSelectedItemsIds.size());
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            world.add(mSelectedItemsIds.keyAt(i));
        }
        return world;
    }

    public void setCheckBoxVisibility(boolean check) {
        visibleCheckbox = check;
    }

    public boolean getCheckBoxVisibility() {
        return visibleCheckbox;
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    public SparseBooleanArray getMessageIds() {
        return messageIds;
    }

    public abstract void checkCheckBox(boolean check);

    private void popupDelete(String msg) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        Intent intent_delete = new Intent(mContext, SupportChatUser.class);
                        mContext.startActivity(intent_delete);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(mContext.getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(mContext.getString(R.string.contact_support2), dialogClickListener)
                .setNegativeButton(mContext.getString(R.string.not_now), dialogClickListener)
                .show();
    }
}
