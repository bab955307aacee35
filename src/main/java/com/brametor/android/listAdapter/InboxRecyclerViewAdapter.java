/*
 * Adapts a list of inbox `Items` into RecyclerView rows. Real entries render as message rows, and
 * null entries render as a progress footer. A scroll listener on the supplied NestedScrollView
 * fires the load-more callback once when the bottom is reached, then waits until `setLoaded`
 * re-arms it. Row checkboxes feed a position-keyed selection set; each change runs `check`, which
 * reports to the subclass's `checkCheckBox`. Row taps go to the subclass's `openItem`. Each bound
 * row shows the sender's avatar and name, a message preview, a job status derived from acceptance
 * and completion codes, an unread highlight and a relative timestamp.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.retrieveTaskInbox.Items;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CallingGlide.CallGlide;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public abstract class InboxRecyclerViewAdapter extends RecyclerView.Adapter implements ConstantUtil {

    /**
     * Stored by reference, so changes the caller makes to this list show up here after a notify
     * call. A null entry is rendered as a progress row rather than a message.
     */
    private ArrayList<Items> mMessages;
    public Context mContext;
    private OnLoadMoreListener onLoadMoreListener;
    private int lastVisibleItem, totalItemCount;
    /**
     * Keys are adapter positions. Only true values are kept because deselection deletes the key,
     * so size() equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Guards against firing onLoadMore repeatedly while the user keeps scrolling at the bottom;
     * only setLoaded clears it.
     */
    private boolean loading = false;
    private int visibleThreshold = 10;
    private SparseBooleanArray messageIds;
    public MyApplication globV;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int VIEW_PROG = 0;
    public static final int VIEW_ITEM = 1;

    /**
     * Read only during binding, so changing it through setCheckBoxVisibility shows up once rows
     * are rebound, for example after a selection change calls notifyDataSetChanged.
     */
    private boolean visibility = false;


    /**
     * Wires the load-more trigger to the outer scroll view rather than to the RecyclerView, so
     * paging depends on the NestedScrollView being passed in. With null, no paging listener is
     * installed.
     */
    public InboxRecyclerViewAdapter ( ArrayList<Items> messageList, NestedScrollView nestedScrollView2, Context context ) {
        this.mMessages = messageList;
        this.mContext = context;
        this.mSelectedItemsIds = new SparseBooleanArray();
        this.messageIds = new SparseBooleanArray();
        globV = (MyApplication) mContext.getApplicationContext();

        try {
            if (nestedScrollView2 != null)
                nestedScrollView2.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange ( NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY ) {
                        try {
                            // The last child is the scrolled content. The bottom is reached when
                            // scrollY covers its height minus the viewport, e.g. content 2000 and
                            // viewport 800 trigger at scrollY 1200 or more, and only while
                            // scrolling downward.
                            View view1 = view.getChildAt(view.getChildCount() - 1);
                            if (view1 != null) {
                                if (scrollY >= view1.getMeasuredHeight() - view.getMeasuredHeight() && scrollY > oldScrollY) {
                                    if (!loading) {
                                        if (onLoadMoreListener != null) {
                                            onLoadMoreListener.onLoadMore();
                                        }
                                        // Set even when no listener is registered, so further
                                        // bottom hits do nothing until setLoaded is called.
                                        loading = true;
                                    }
                                    Log.e("checkLoad", "yeah Load Task Recycler");


                                }
                            }
                        } catch (Exception e) {
                            Log.e("IndexOutOfBounds", String.valueOf(e));
                            e.printStackTrace();

                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public int getCount () {
        return mMessages.size();
    }


    /**
     * Compares the sender id with the logged-in user's uuid from DbUtils; a null user info or
     * sender id throws here, inside onBindViewHolder.
     */
    private boolean isMine ( Items message ) {

        String login_uuid = new DbUtils().getUuid();

        if (message.getUserInfo().getId().equals(login_uuid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ids are plain positions, so an item's id changes whenever entries before it are inserted or
     * removed.
     */
    @Override
    public long getItemId ( int position ) {

        return position;
    }


    public int getSelectedCount () {
        return this.mSelectedItemsIds.size();
    }

    /**
     * Returns the selected positions in ascending key order, the same result as getSelectedItems.
     */
    public List<Integer> getWorldPopulation () {
        List<Integer> itemLocation = new ArrayList<>(this.mSelectedItemsIds.size());

        for (int i = 0; i < this.mSelectedItemsIds.size(); i++) {
            itemLocation.add(this.mSelectedItemsIds.keyAt(i));
        }

        return itemLocation;
    }

    public SparseBooleanArray getSelectedIds () {
        return this.mSelectedItemsIds;
    }

    public SparseBooleanArray getMessageIds () {
        return this.messageIds;
    }

    /**
     * With value true the position's selection flips, e.g. selected position 3 becomes deselected.
     * With false the current state is re-applied unchanged, but check and a full rebind still run.
     */
    public void toggleSelection ( int position, boolean value ) {
        if (value) {
            selectView(position, !this.mSelectedItemsIds.get(position));
        } else {
            selectView(position, this.mSelectedItemsIds.get(position));
        }
    }

    /**
     * Every selection change funnels through here so the subclass is told via check and all rows
     * are rebound.
     */
    public void selectView ( int position, boolean value ) {
        if (value) {
            this.mSelectedItemsIds.put(position, value);
        } else {
            this.mSelectedItemsIds.delete(position);
        }

        check();
        notifyDataSetChanged();
    }

    /**
     * The array starts all false, so the test always passes and checkCheckBox(true) is called once
     * per selected item, e.g. twice for two selections. With none selected, checkCheckBox(false)
     * is called once.
     */
    public void check () {
        boolean checkCheckBox[] = new boolean[getSelectedCount()];

        for (int i = 0; i < getSelectedCount(); i++) {

            if (!checkCheckBox[i]) {

                checkCheckBox(true);
            }
        }
        if (getSelectedCount() == 0) {
            checkCheckBox(false);
        }
    }

    /**
     * Empties the position set and rebinds, but does not call check and does not reset each item's
     * isSelected flag, which is what binding reads for the checkbox.
     */
    public void clearSelections () {
        this.mSelectedItemsIds.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount () {
        return mSelectedItemsIds.size();
    }

    public List<Integer> getSelectedItems () {
        List<Integer> items = new ArrayList<>(mSelectedItemsIds.size());
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            items.add(mSelectedItemsIds.keyAt(i));
        }
        return items;
    }


    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Items getData ( int position ) {
        return mMessages.get(position);
    }


    /**
     * Removes the first list entry equal to the argument by equals and then rebinds every row.
     */
    public void remove ( TaskItems task) {
        mMessages.remove(task);
        notifyDataSetChanged();
    }

    /**
     * Sets the read flag to 1, which binding treats as read, so the row loses its unread highlight
     * on rebind.
     */
    public void setUnread ( int position ) {
        Items data = mMessages.get(position);
        data.setRead(1);
        notifyDataSetChanged();
    }

    /**
     * Only an item whose read flag is not 1 decrements the global unread counter and requests a
     * badge refresh. The item itself is not changed, so calling this twice before setUnread
     * decrements twice.
     */
    public void CheckRead(int position){
        Items dataInbox = mMessages.get(position);
        if(dataInbox.getRead() != 1){
            MyApplication.callOnResumeBadge = true;
            MyApplication.unReadJobMsg--;
        }
    }


    /**
     * No notify call here; the new value takes effect the next time rows are bound.
     */
    public void setCheckBoxVisibility ( boolean value ) {
        this.visibility = value;
    }

    public boolean getCheckBoxVisibility(){
        return this.visibility;
    }


    /**
     * A null entry, or a position past the end of the list, yields the progress view type.
     */
    @Override
    public int getItemViewType ( int position ) {

        if (mMessages.size() == 0 || (position >= mMessages.size())) {
            Log.e("whereAreYou", "im here");
            return VIEW_PROG;
        } else {

            return mMessages.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

    }

    // Static inner class to initialize the views of rows
    public static class InboxRecyclerViewHolders extends RecyclerView.ViewHolder {
        ImageView new_message_indicator;
        TextView inbox_username, inbox_msg, inbox_desc, inbox_time, inbox_items, inbox_status;
        SimpleDraweeView inbox_avatar;
        LinearLayout inbox_row_bg;
        CheckBox checkBoxChat;

        /**
         * Caches the row's child views once so binding avoids repeated findViewById lookups.
         */
        private InboxRecyclerViewHolders ( View itemView ) {

            super(itemView);
            inbox_row_bg = (LinearLayout) itemView.findViewById(R.id.inbox_row_bg);
            inbox_avatar = (SimpleDraweeView) itemView.findViewById(R.id.inbox_avatar);
            new_message_indicator = (ImageView) itemView.findViewById(R.id.new_message_indicator);
            inbox_username = (TextView) itemView.findViewById(R.id.inbox_username);
            inbox_msg = (TextView) itemView.findViewById(R.id.inbox_msg);
            inbox_items = (TextView) itemView.findViewById(R.id.inbox_items);
            inbox_status = (TextView) itemView.findViewById(R.id.inbox_status);
            inbox_time = (TextView) itemView.findViewById(R.id.inbox_time);
            checkBoxChat = (CheckBox) itemView.findViewById(R.id.checkbox_chat);

            // Resolves the theme's selectableItemBackground to a resource id and applies it as the
            // row's touch feedback. Binding may later replace it with a solid color.
            int[] attrs = new int[]{R.attr.selectableItemBackground};
            TypedArray typedArray = itemView.getContext().obtainStyledAttributes(attrs);
            int backgroundResource = typedArray.getResourceId(0, 0);
            inbox_row_bg.setBackgroundResource(backgroundResource);

            // inbox_msg uses the icon font so the camera and video icon strings set during binding
            // show as glyphs.
            Typeface iconFont = FontManager.getTypeface(itemView.getContext(), "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(itemView.findViewById(R.id.inbox_msg), iconFont);


        }
    }


    /**
     * Inflates a message row for VIEW_ITEM; any other type gets the progress layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {

        RecyclerView.ViewHolder vh;

        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_row, parent, false);
            vh = new InboxRecyclerViewHolders(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item_add_space, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }


    /**
     * Rows are recycled, so each bound field overwrites what a previous item left in the holder.
     */
    @Override
    public void onBindViewHolder ( RecyclerView.ViewHolder holder, final int position ) {

        // Assign the right data depending on position of the row

        if (holder instanceof InboxRecyclerViewHolders){
            //for checkbox and selection

            final Items item = mMessages.get(position);

            ((InboxRecyclerViewHolders) holder).new_message_indicator.setVisibility(View.GONE);

            ((InboxRecyclerViewHolders) holder).checkBoxChat.setOnCheckedChangeListener(null);

            ((InboxRecyclerViewHolders) holder).checkBoxChat.setChecked(item.getIsSelected());

            // The listener was removed before setChecked so restoring the recycled checkbox state
            // does not fire the old row's listener with a stale position.
            if(visibility){
                ((InboxRecyclerViewHolders) holder).checkBoxChat.setVisibility(View.VISIBLE);
            }else{
                ((InboxRecyclerViewHolders) holder).checkBoxChat.setVisibility(View.GONE);
            }

            ((InboxRecyclerViewHolders) holder).checkBoxChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged ( CompoundButton buttonView, boolean isChecked ) {


                    // Acceptance 3 with completion 0 is the in-progress case in the status switch
                    // below. Such rows cannot be selected: the selection set is left as it was,
                    // the item flag is cleared so a rebind unchecks the box, and a dialog is
                    // shown.
                    if(item.getTaskInfo().getAcceptanceStatus() == 3 && item.getTaskInfo().getCompletionStatus() == 0) {
                        toggleSelection(position, false);
                        item.setIsSelected(false);
                        popupDelete(mContext.getString(R.string.job_deleted));
                    }else{
                        // Flips the set regardless of isChecked, so the set and the item flag stay
                        // in step only if they were in step before the tap.
                        toggleSelection(position, true);
                        item.setIsSelected(isChecked);
                    }
                }
            });


            // Only these four content types fill the row; any other type leaves the recycled
            // holder showing whatever it last displayed.
            if (item.getContentType().toLowerCase().equals("text") || item.getContentType().toLowerCase().equals("image") || item.getContentType().toLowerCase().equals("video") || item.getContentType().toLowerCase().equals("title")) {
                try {
                    // Loads the avatar as a 96 by 96 circle with a placeholder. If that call
                    // throws, the Fresco controller from ImageUtils loads the same URL with
                    // rounding instead.
                    CallGlide.GlideHavePlaceOverCircle(mContext, item.getUserInfo().getAvatarImage(), 96, 96, ((InboxRecyclerViewHolders) holder).inbox_avatar, R.drawable.default_loader_rounded);
                } catch (Exception e) {
                    e.printStackTrace();
                    //set avatar
                    ((InboxRecyclerViewHolders) holder).inbox_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
                    ((InboxRecyclerViewHolders) holder).inbox_avatar.setController(ImageUtils.getController((((InboxRecyclerViewHolders) holder).inbox_avatar), item.getUserInfo().getAvatarImage(), 96, 96));
                }

                ((InboxRecyclerViewHolders) holder).inbox_username.setText(item.getUserInfo().getUsername());

                // Image and video messages show an icon glyph in gray instead of content; text
                // messages are emoji-decoded. The gray color is not reset for text rows.
                if (item.getContentType().toLowerCase().equals("image")) {
                    ((InboxRecyclerViewHolders) holder).inbox_msg.setText(" " + mContext.getResources().getString(R.string.fa_camera_icon));
                    ((InboxRecyclerViewHolders) holder).inbox_msg.setTextColor(Color.GRAY);
                } else if (item.getContentType().toLowerCase().equals("video")) {
                    ((InboxRecyclerViewHolders) holder).inbox_msg.setText(" " + mContext.getResources().getString(R.string.icon_video_camera));
                    ((InboxRecyclerViewHolders) holder).inbox_msg.setTextColor(Color.GRAY);
                } else {
                    ((InboxRecyclerViewHolders) holder).inbox_msg.setText(EmojiUtil.decode(item.getContent()));
                }


                ((InboxRecyclerViewHolders) holder).inbox_items.setText(item.getTaskInfo().getUserServiceName());


                // Maps acceptance codes to a label and color: 0 open, 1 pending, 2 and 7 declined,
                // 4 to 6 no longer available. For 3, the label depends on completion status. Any
                // unlisted code leaves the recycled label in place.
                switch (item.getTaskInfo().getAcceptanceStatus()) {
                    case 0:
                        ((InboxRecyclerViewHolders) holder).inbox_status.setText(mContext.getString(R.string.job_list__status_open));
                        ((InboxRecyclerViewHolders) holder).inbox_status.setTextColor(Color.parseColor("#64bfff"));
                        break;
                    case 1:
                        ((InboxRecyclerViewHolders) holder).inbox_status.setText(mContext.getString(R.string.job_list__status_pending));
                        ((InboxRecyclerViewHolders) holder).inbox_status.setTextColor(Color.parseColor("#ffba00"));
                        break;
                    case 2:
                        ((InboxRecyclerViewHolders) holder).inbox_status.setText(mContext.getString(R.string.job_status_you_decline));
                        ((InboxRecyclerViewHolders) holder).inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                        break;
                    case 3:
                        // A completion status other than 0 or 1 sets no label here.
                        if (item.getTaskInfo().getCompletionStatus() == 0) {
                            ((InboxRecyclerViewHolders) holder).inbox_status.setText(mContext.getString(R.string.job_list__status_in_progress));
                            ((InboxRecyclerViewHolders) holder).inbox_status.setTextColor(Color.parseColor("#4996cc"));
                        } else if (item.getTaskInfo().getCompletionStatus() == 1) {
                            ((InboxRecyclerViewHolders) holder).inbox_status.setText(mContext.getString(R.string.job_list__status_completed));
                            ((InboxRecyclerViewHolders) holder).inbox_status.setTextColor(Color.parseColor("#4ebb65"));
                        }
                        break;
                    case 4:
                        ((InboxRecyclerViewHolders) holder).inbox_status.setText(mContext.getString(R.string.job_status_no_more));
                        ((InboxRecyclerViewHolders) holder).inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                        break;
                    case 5:
                        ((InboxRecyclerViewHolders) holder).inbox_status.setText(mContext.getString(R.string.job_status_no_more));
                        ((InboxRecyclerViewHolders) holder).inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                        break;
                    case 6:
                        ((InboxRecyclerViewHolders) holder).inbox_status.setText(mContext.getString(R.string.job_status_no_more));
                        ((InboxRecyclerViewHolders) holder).inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                        break;

                    case 7:
                        ((InboxRecyclerViewHolders) holder).inbox_status.setText(mContext.getString(R.string.job_status_you_decline));
                        ((InboxRecyclerViewHolders) holder).inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                        break;
                }


                // Highlights rows that are unread and sent by someone else; one's own messages are
                // never highlighted.
                if (item.getRead() == 0 && !isMine(item)) {
                    ((InboxRecyclerViewHolders) holder).inbox_row_bg.setBackgroundColor(mContext.getResources().getColor(R.color.rapidfy_highlight));
                } else {
                    ((InboxRecyclerViewHolders) holder).inbox_row_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }


                ((InboxRecyclerViewHolders) holder).inbox_row_bg.setOnClickListener(new OnSingleClickListener() {
                    // OnSingleClickListener's onSingleClick receives the tap, and the position
                    // captured at bind time is passed to the subclass.
                    @Override
                    public void onSingleClick ( View v ) {

                            openItem(position);

                    }
                });


                ((InboxRecyclerViewHolders) holder).inbox_time.setText(DateUtils.getDifferenceSimple(mContext, DateUtils.convertToNormalTimezone(item.getCreatedDate(), "yyyy/MM/dd HH:mm:ss"), DateUtils.getCurrentDate()));
            }

        }else {

            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Footer holder showing an indeterminate spinner for null placeholder entries.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder ( View v ) {

            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1_addSpace);
        }
    }

    /**
     * Must be called after a page finishes loading, or the scroll listener will never request
     * another page.
     */
    public void setLoaded () {
        loading = false;
    }

    /**
     * Counts null placeholder entries too, so a footer entry takes a position like any row.
     */
    @Override
    public int getItemCount () {
        return this.mMessages.size();
    }

    public void setOnLoadMoreListener ( OnLoadMoreListener onLoadMoreListener ) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * Shows a note dialog with the given message and two buttons: one opens the support chat
     * screen and dismisses, the other only dismisses. Exceptions while building or showing the
     * dialog are printed and swallowed.
     */
    private void popupDelete( String input) {

        try {

            final PrettyDialog pDialog = new PrettyDialog(mContext);

                pDialog
                        .setTitle(mContext.getString(R.string.note))
                        .setMessage(input)
                        .setIcon(
                                R.drawable.oops_small, null, new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {


                                    }
                                }
                        )

                        .addButton(
                                mContext.getString(R.string.contact_support2),
                                R.color.pdlg_color_white,
                                R.color.brametor_accent_color,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {

                                        // Starts the support chat with mContext, so the context
                                        // given to the adapter must be able to start activities.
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


                                        pDialog.dismiss(); //hide popup
                                    }
                                }
                        )
                        .show();



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from check with true once per selected item, or with false once when nothing is
     * selected.
     */
    public abstract void checkCheckBox ( boolean visible );  //for call back


    /**
     * Receives the bound position of a tapped message row.
     */
    public abstract void openItem(int position);

}
