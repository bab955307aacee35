/*
 * Builds each row of a selectable inbox list of request conversations and tracks which rows the
 * user has ticked. getView binds an item's avatar, sender, message preview, service name,
 * colour-coded request status, unread highlight and relative time, and wires a checkbox and a
 * "book again" button. Ticked positions live in a SparseBooleanArray that toggleSelection and
 * selectView update, and removeSelection resets. After each change, check reports the selection
 * state to the abstract checkCheckBox hook. The "book again" button stores the request in
 * MyApplication fields and calls getStory, which fetches the offer and opens the story screen.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveRequestInbox.Items;
import com.brametor.android.task.GetOfferTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Subclasses must implement checkCheckBox to react to the selection becoming non-empty or empty.
 */
public abstract class InboxListAdapter2 extends ArrayAdapter<Items> implements ConstantUtil {

    private Context mContext;
    private ArrayList<Items> mMessages;
    /**
     * Keys are list positions, not item ids, and only positions mapped to true are kept, because
     * selectView deletes an entry instead of storing false.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Handed out by getMessageIds.
     */
    private SparseBooleanArray messageIds;
    /**
     * Read by getView on every bind, so callers must refresh the list after changing it for the
     * checkboxes to appear or hide.
     */
    public boolean visibleCheckbox;

    public InboxListAdapter2(Context context, int layoutResourceId, ArrayList<Items> messages) {
        super(context, layoutResourceId, messages);
        mContext = context;
        mMessages = messages;
        mSelectedItemsIds = new SparseBooleanArray();
        messageIds = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        final Items items = mMessages.get(position);
        final ViewHolder viewHolder;

        // Inflates and looks up the views once per new row, then caches them in the tag so
        // recycled rows skip the findViewById calls.
        if (v == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.inbox_row, parent, false);
            viewHolder.inbox_row_bg = (LinearLayout) v.findViewById(R.id.inbox_row_bg);
            viewHolder.chat_inbox = (LinearLayout) v.findViewById(R.id.chat_inbox);
            viewHolder.inbox_avatar = (SimpleDraweeView) v.findViewById(R.id.inbox_avatar);
            viewHolder.new_message_indicator = (ImageView) v.findViewById(R.id.new_message_indicator);
            viewHolder.inbox_username = (TextView) v.findViewById(R.id.inbox_username);
            viewHolder.inbox_msg = (TextView) v.findViewById(R.id.inbox_msg);
            viewHolder.inbox_items = (TextView) v.findViewById(R.id.inbox_items);
            viewHolder.inbox_status = (TextView) v.findViewById(R.id.inbox_status);
            viewHolder.inbox_time = (TextView) v.findViewById(R.id.inbox_time);
            viewHolder.checkBoxChat = (CheckBox) v.findViewById(R.id.checkbox_chat);
            viewHolder.bookAgain = (Button) v.findViewById(R.id.btn_book_again);


            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // A recycled row keeps its old visibility, so the indicator and button are hidden first.
        // Only the status 3 branches below show the button again.
        viewHolder.new_message_indicator.setVisibility(View.GONE);
        viewHolder.bookAgain.setVisibility(View.GONE);
        // The old listener is cleared before setChecked. Otherwise the recycled row's listener,
        // bound to a different item and position, would fire on this programmatic change.
        viewHolder.checkBoxChat.setOnCheckedChangeListener(null);
        viewHolder.checkBoxChat.setChecked(items.getIsSelected());

        if (visibleCheckbox) {
            viewHolder.checkBoxChat.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBoxChat.setVisibility(View.GONE);
        }

        viewHolder.checkBoxChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Accepted requests that are not completed cannot be selected. toggleSelection
                // with false keeps the map as it is and the item flag is cleared. The
                // notifyDataSetChanged inside selectView rebinds the row, so the checkbox shows
                // unchecked again, and the popup explains why.
                if (items.getRequestInfo().getAcceptanceStatus() == 3 && items.getRequestInfo().getCompletionStatus() == 0) {
                    toggleSelection(position, false);
                    items.setIsSelected(false);
                    popupDelete(mContext.getString(R.string.job_deleted));
                }else{
                    // Flips the map entry. For example, position 4 absent from the map reads as
                    // false, so selectView(4, true) adds it. A second tap reads true and deletes
                    // it.
                    toggleSelection(position, true);
                    items.setIsSelected(isChecked);
                }

            }
        });


        viewHolder.inbox_avatar.setController(ImageUtils.getController(viewHolder.inbox_avatar, items.getUserInfo().getAvatarImage(), 96, 96));
        viewHolder.inbox_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());

        viewHolder.inbox_username.setText(EmojiUtil.decode(items.getUserInfo().getUsername()));

        // Image messages show no text. The preview view becomes an icon-font container and shows a
        // camera glyph from resources. toLowerCase makes the type check case-insensitive.
        if (items.getContentType().toLowerCase().equals("image")) {
            Typeface font = FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(v.findViewById(R.id.inbox_msg), font);

            viewHolder.inbox_msg.setText(" " + mContext.getResources().getString(R.string.fa_camera_icon));
        } else {
            viewHolder.inbox_msg.setText(EmojiUtil.decode(items.getContent()));
        }

        viewHolder.inbox_items.setText(items.getRequestInfo().getUserServiceName());

        // Only values 0 to 7 set the status text and colour. For status 3, the completion status
        // also decides the label and whether the button appears.
        switch (items.getRequestInfo().getAcceptanceStatus()) {
            //항목을 구분하는 기준
            case 0://Open
                viewHolder.inbox_status.setText(mContext.getString(R.string.job_list__status_open));
                viewHolder.inbox_status.setTextColor(Color.parseColor("#64bfff"));
                break;
            case 1://Pending
                viewHolder.inbox_status.setText(mContext.getString(R.string.job_list__status_pending));
                viewHolder.inbox_status.setTextColor(Color.parseColor("#ffba00"));
                break;
            case 2://Declined
                viewHolder.inbox_status.setText(mContext.getString(R.string.your_declined));
                viewHolder.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                break;
            case 3:
                if (items.getRequestInfo().getCompletionStatus() == 0) {//Ongoing Status
                    viewHolder.inbox_status.setText(mContext.getString(R.string.job_list__status_in_progress));
                    viewHolder.inbox_status.setTextColor(Color.parseColor("#4996cc"));
                    viewHolder.bookAgain.setVisibility(View.VISIBLE);
                    viewHolder.bookAgain.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            Log.e("checkClick", "yeahClick");
                            // Takes the seventh '/'-separated segment of the href, counting from
                            // zero. For an absolute URL, the scheme and the empty piece after it
                            // count as the first two segments. A shorter href throws
                            // ArrayIndexOutOfBoundsException here.
                            MyApplication.selectedResponseID = items.getHref().split("/")[6];
                            MyApplication.requestID = String.valueOf(items.getRequestInfo().getId());
                            // These global flags tell the next screens they are in a book-again
                            // flow with titles changed and dates unchanged. They must be set
                            // before getStory starts the activity.
                            MyApplication.BookAgain = true;
                            MyApplication.changeTitleButtonBookAgain = true;
                            MyApplication.ChangeDates = false;
                            getStory();
                        }
                    });
                } else if (items.getRequestInfo().getCompletionStatus() == 1) {//Completed Status
                    viewHolder.inbox_status.setText(mContext.getString(R.string.job_list__status_completed));
                    viewHolder.inbox_status.setTextColor(Color.parseColor("#4ebb65"));
                    viewHolder.bookAgain.setVisibility(View.VISIBLE);
                    viewHolder.bookAgain.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view ) {
                            Log.e("checkClick", "yeahClick");
                            MyApplication.selectedResponseID = items.getHref().split("/")[6];
                            MyApplication.requestID = String.valueOf(items.getRequestInfo().getId());
                            MyApplication.BookAgain = true;
                            MyApplication.changeTitleButtonBookAgain = true;
                            MyApplication.ChangeDates = false;
                            getStory();
                        }
                    });
                }

                break;
            case 4://Your Declined
                viewHolder.inbox_status.setText(mContext.getString(R.string.your_declined));
                viewHolder.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                break;
            case 5:
                viewHolder.inbox_status.setText(mContext.getString(R.string.declined));
                viewHolder.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                break;
            case 6://Declined
                viewHolder.inbox_status.setText(mContext.getString(R.string.declined));
                viewHolder.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                break;
            case 7://Your Declined
                viewHolder.inbox_status.setText(mContext.getString(R.string.your_declined));
                viewHolder.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                break;
        }

        // A row is highlighted only when it is unread and its sender id differs from the locally
        // stored user id. Both background layouts are set so a recycled row never keeps the
        // highlight.
        if (items.getRead() == 0 && !isMine(items)) {
            viewHolder.inbox_row_bg.setBackgroundColor(mContext.getResources().getColor(R.color.rapidfy_highlight));
            viewHolder.chat_inbox.setBackgroundColor(mContext.getResources().getColor(R.color.rapidfy_highlight));
        } else {
            viewHolder.inbox_row_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.chat_inbox.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        // The created date is converted with the given pattern, then turned into a short relative
        // difference from the current date.
        viewHolder.inbox_time.setText(DateUtils.getDifferenceSimple(mContext, DateUtils.convertToNormalTimezone(items.getCreatedDate(), "yyyy/MM/dd HH:mm:ss"), DateUtils.getCurrentDate()));

        return v;
    }

    /**
     * Fetches the offer in the background through GetOfferTask2. A returnNum of 1 means success;
     * any other value shows the server's error message, or a network message when there is none.
     */
    private void getStory() {
        new GetOfferTask2(mContext, true) {

            @Override
            public void OnApiResult(int apiResultId, int returnNum, String errorMsg) {

                if (returnNum == 1) {
                    try {
                        String RequestDesc0 = getResponseItems().getRequestInfo().getRequestDescriptionJson();

                        // Copies ids from the response into MyApplication before the activity
                        // starts. Any exception in this block, such as an empty sub-category list,
                        // is printed and skips navigation.
                        MyApplication.RequestItemID = getResponseItems().getServiceInfo().getServices().getSubCategory().get(0).getId();
                        MyApplication.userServiceId = getResponseItems().getServiceInfo().getId();
                        MyApplication.ServiceUserID = getResponseItems().getServiceInfo().getId();

                        // The story screen opens only when the request description JSON is
                        // non-empty. The response's request info is passed as the book-again extra
                        // and edit mode is off.
                        if (RequestDesc0 != null && !RequestDesc0.equals("")) {
                            Intent intent = new Intent(mContext, StoryActivity3.class);
                            MyApplication.fromRequestChat = true;
                            intent.putExtra("REQUEST_INFO_BOOK_AGAIN", getResponseItems().getRequestInfo());
                            intent.putExtra("EDIT_REQUEST", false);
                            mContext.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (errorMsg != null)
                        PopUpMsg.DialogServerMsg(mContext, mContext.getString(R.string.alert), errorMsg);
                    else
                        PopUpMsg.DialogServerMsg(mContext, mContext.getString(R.string.alert), mContext.getString(R.string.network_problem));
                }
            }
        }.callApi();
    }


    /**
     * Holds the row's views so getView binds them without searching the layout again.
     */
    private static class ViewHolder {
        SimpleDraweeView inbox_avatar;
        ImageView new_message_indicator;
        TextView inbox_username;
        TextView inbox_msg;
        TextView inbox_items;
        TextView inbox_status;
        TextView inbox_time;
        LinearLayout inbox_row_bg;
        LinearLayout chat_inbox;
        CheckBox checkBoxChat;
        Button bookAgain;
    }


    /**
     * Creates a DbUtils and reads the stored uuid on every call, so each bound row does one
     * lookup.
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
     * Tints the given drawable in place with SRC_ATOP and returns the same instance.
     * Color.parseColor throws IllegalArgumentException for an unparseable colour string.
     */
    private Drawable filterColor(String mColor, Drawable mDrawable) {
        mDrawable.setColorFilter(Color.parseColor(mColor), PorterDuff.Mode.SRC_ATOP);
        return mDrawable;
    }

    /**
     * Takes effect only on the next bind, so call notifyDataSetChanged afterwards.
     */
    public void setCheckBoxVisibility(boolean b) {
        this.visibleCheckbox = b;
    }

    public boolean getCheckBoxVisibility() {
        return this.visibleCheckbox;
    }

    @Override
    public void remove(Items object) {
        // Removes by equality from the backing list and refreshes. Selection keys are positions
        // and are not shifted, so entries after the removed row point at different items.
        mMessages.remove(object);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        // Counts only ticked positions, since unticked entries are deleted rather than stored as
        // false.
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the selected positions in ascending order, because SparseBooleanArray keeps its keys
     * sorted.
     */
    public List<Integer> getWorldPopulation() {
        List<Integer> items = new ArrayList<>(mSelectedItemsIds.size());
        for (int i = 0; i < mSelectedItemsIds.size(); ++i) {
            items.add(mSelectedItemsIds.keyAt(i));
        }
        return items;
    }

    /**
     * With toggle true, the position's current state is flipped. With false, the state is
     * re-applied unchanged, which still runs check and refreshes the list.
     */
    public void toggleSelection(int position, final boolean toggle) {
        if (toggle) {
            selectView(position, !mSelectedItemsIds.get(position));
        } else {
            selectView(position, mSelectedItemsIds.get(position));
        }
    }

    /**
     * Resets the map, clears every item's flag and hides the checkboxes, so the list leaves
     * selection mode in one refresh.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        for (Items item : mMessages) {
            item.setIsSelected(false);
        }
        visibleCheckbox = false;
        notifyDataSetChanged();
    }

    /**
     * Sets the item's read value to 1 and refreshes, which removes the unread highlight in
     * getView.
     */
    public void setUnread(int position) {
        mMessages.get(position).setRead(1);
        notifyDataSetChanged();
    }

    /**
     * Only flags the badge for refresh. The item's read value is left as it is.
     */
    public void CheckRead(int position) {
        if (mMessages.get(position).getRead() != 1) {
            MyApplication.callOnResumeBadge = true;
        }
    }

    /**
     * Uses setSelected(0), a different field from the setIsSelected flag that drives the checkbox.
     */
    public void clearSelected(int position) {
        mMessages.get(position).setSelected(0);
        notifyDataSetChanged();
    }

    public Items getData(int position) {
        return mMessages.get(position);
    }

    /**
     * Every selection change goes through here, so the checkCheckBox hook and the list refresh
     * always follow a map update.
     */
    public void selectView(int position, boolean value) {

        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }

        check();

        notifyDataSetChanged();
    }

    /**
     * selectedVal is a fresh array of false values, so checkCheckBox(true) is called once per
     * selected entry. For example, three selected rows give three calls. An empty map gives a
     * single checkCheckBox(false).
     */
    public void check() {
        boolean[] selectedVal = new boolean[mSelectedItemsIds.size()];

        for (int i = 0; i < mSelectedItemsIds.size(); i++)
            if (!selectedVal[i])
                checkCheckBox(true);

        if (mSelectedItemsIds.size() == 0) {
            checkCheckBox(false);
        }
    }

    /**
     * Returns the live map, so changes by the caller alter this adapter's selection.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    public SparseBooleanArray getMessageIds() {
        return messageIds;
    }

    /**
     * Shows a two-button dialog with the given message. The first button opens the support chat
     * and the second only dismisses. Each button dismisses the dialog itself.
     */
    private void popupDelete(String Msg) {

        final PrettyDialog pDialog = new PrettyDialog(mContext);
        pDialog
                .setTitle(mContext.getString(R.string.note))
                .setMessage(Msg)
                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        // tapping the icon does nothing
                    }
                })
                .addButton(
                        mContext.getString(R.string.contact_support2),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                mContext.startActivity(new Intent(mContext, SupportChatUser.class));
                                pDialog.dismiss();
                            }
                        }
                )
                .addButton(
                        mContext.getString(R.string.not_now),
                        R.color.pdlg_color_white,
                        R.color.button_dismiss,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }
                )
                .show();
    }

    /**
     * Called from check with true while any position is selected and with false once none are.
     */
    public abstract void checkCheckBox(boolean toggle);
}
