/*
 * Abstract RecyclerView adapter that shows a list of Notification objects as inbox rows, plus a
 * spinner row for any null entry or position past the end. It adds paging: a scroll listener calls
 * the OnLoadMoreListener when the last row comes into view, and then stays quiet until setLoaded()
 * is called. It tracks multi-select state by adapter position and reports changes through
 * checkCheckBox. Row taps are passed to openItem. Subclasses must implement both of those methods.
 * Read state is kept on the Notification objects, and the app-wide unread badge counter lives in
 * MyApplication.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.Notification.Notification;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public abstract class NotifRecyclerViewAdapter extends RecyclerView.Adapter implements ConstantUtil {

    public Context context;
    public MyApplication globV;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder to pick the
     * row layout.
     */
    public static final int VIEW_PROG = 0;
    public static final int VIEW_ITEM = 1;
    /**
     * Set when a load-more is fired and cleared only by setLoaded(), so the listener runs once per
     * page until the caller finishes loading.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    /**
     * Keys are adapter positions and only selected positions are stored (unselected ones are
     * deleted), so size() is the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    //notification
    public NotifRecyclerViewAdapter(ArrayList<Notification> notif, RecyclerView recyclerView, Context context) {
        this.loading = false;
        this.notif = notif;
        this.context = context;
        this.mSelectedItemsIds = new SparseBooleanArray();
        this.messageIds = new SparseBooleanArray();
        this.globV = (MyApplication) context.getApplicationContext();
        // Load-more works only with a LinearLayoutManager; with any other layout manager no scroll
        // listener is added.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        super.onScrolled(recyclerView, dx, dy);
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // Fires when the last visible position reaches the final index. With 20
                        // items, findLastVisibleItemPosition() must return 19. Setting loading
                        // right after the call blocks repeat calls on later scroll events.
                        if (!loading && lastVisibleItem >= totalItemCount - 1) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            loading = true;
                        }
                    } catch (Exception ex) {
                        // Any exception while reading the layout manager is logged and swallowed,
                        // so scrolling goes on without triggering a load.
                        Log.e("IndexOutOfBounds", String.valueOf(ex));
                        ex.printStackTrace();
                    }

                }
            });
        }
    }

    //-----------------GENERAL------------------------------//

    public int getCount() {
        return notif.size();
    }

    /**
     * A notification counts as the current user's own when its id equals the uuid held by DbUtils;
     * own items are never shown with the unread highlight.
     */
    private boolean isMine(Notification notification) {
        DbUtils db = new DbUtils();
        //compare owner uuid to current user uuid
        String current_uuid = db.getUuid();
        if (notification.getId().equals(current_uuid)) {
            return true;
        } else {
            return false;
        }
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the selected positions in ascending key order, the same result as getSelectedItems.
     */
    public List<Integer> getWorldPopulation() {
        List<Integer> countriesIds = new ArrayList<Integer>(mSelectedItemsIds.size());
        for (int i = 0; i < this.mSelectedItemsIds.size(); i++) {
            countriesIds.add(mSelectedItemsIds.keyAt(i));
        }
        return countriesIds;
    }

    //-----------------MESSAGE------------------------------//
    private boolean visibility;
    /**
     * Exposed through getMessageIds; the constructor replaces it with a fresh empty array.
     */
    private SparseBooleanArray messageIds = new SparseBooleanArray();
    private ArrayList<Notification> notif;

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    public SparseBooleanArray getMessageIds() {
        return messageIds;
    }

    /**
     * With check true the position's selection is flipped. With check false the current state is
     * applied again: a selected position stays selected and an unselected one stays absent. Both
     * paths go through selectView, so listeners and the list are refreshed either way.
     */
    public void toggleSelection(int position, boolean check) {
        if (check) {
            selectView(position, !mSelectedItemsIds.get(position));
        } else {
            selectView(position, mSelectedItemsIds.get(position));
        }
    }

    /**
     * Stores true or deletes the key, which keeps the rule that only selected positions are
     * present, then reports the new state and redraws every row.
     */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        check();
        notifyDataSetChanged();
    }

    /**
     * value_ is newly allocated, so every entry is false and checkCheckBox(true) is called once
     * for each selected position. When nothing is selected the loop does not run and
     * checkCheckBox(false) is called instead.
     */
    public void check() {
        boolean[] value_ = new boolean[mSelectedItemsIds.size()];
        for (int x = 0; x < mSelectedItemsIds.size(); x++) {
            if (!value_[x]) {
                checkCheckBox(true);
            }
        }
        if (mSelectedItemsIds.size() == 0) {
            //all selections are removed
            checkCheckBox(false);
        }
    }

    /**
     * Called by check() with true while at least one row is selected and false when none remain.
     */
    public abstract void checkCheckBox(boolean value);

    /**
     * Clears the selection without going through check(), so checkCheckBox is not told that the
     * selection emptied.
     */
    public void clearSelections() {
        mSelectedItemsIds.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return mSelectedItemsIds.size();
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<Integer>(mSelectedItemsIds.size());
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            items.add(mSelectedItemsIds.keyAt(i));
        }
        return items;
    }

    //common
    public Notification getData(int position) {
        return notif.get(position);
    }


    /**
     * Removes by equals() and redraws. Selected positions are not shifted, so after a removal they
     * can point at different items.
     */
    public void remove(Notification data) {
        notif.remove(data);
        notifyDataSetChanged();
    }
    /**
     * Sets the item's read flag to 1 and redraws, which turns off its highlight in
     * onBindViewHolder.
     */
    public void setUnread(int position) {
        notif.get(position).setRead(1);
        notifyDataSetChanged();
    }
    /**
     * Only adjusts the global badge: for an item whose read flag is not 1 it lowers the unread
     * count and flags the badge for refresh. Call it before setUnread on the same position, or the
     * item already reads as 1 and the count is not lowered.
     */
    public void CheckRead(int position){
        if (notif.get(position).getRead() != 1) {
                        MyApplication.updateBadgeNotification = true;
                        MyApplication.unReadBadgeNotification--;
                    }
    }
    /**
     * Only stored here and read back through getCheckBoxVisibility; row binding in this class does
     * not use it.
     */
    public void setCheckBoxVisibility(boolean value) {
        this.visibility = value;
    }

    public boolean getCheckBoxVisibility() {
        return visibility;
    }

    //-----------------PROG---------------------------------//
    @Override
    public int getItemViewType(int position) {
        // A null entry, an empty list or a position past the end yields the spinner row. Callers
        // can append null to the list to show a loading footer, because getItemCount counts it.
        if (notif.size() == 0 || position >= notif.size() || notif.get(position) == null) {
            return VIEW_PROG;
        } else {
            return VIEW_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notif_inbox_row, parent, false);
            vh = new NotifRecyclerViewHolders(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Item rows are filled from the Notification at that position; spinner rows are only set to
     * indeterminate. Any exception during binding is printed and the row is left partly filled.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof NotifRecyclerViewHolders) {
                final Notification notification = notif.get(position);
                // Unread (read == 0) notifications from others get the highlight colour. Every
                // other row is set to white explicitly, because recycled views keep the previous
                // row's background.
                if (notification.getRead() == 0 && !isMine(notification)) {
                    ((NotifRecyclerViewHolders) holder).notif_bg.setBackgroundColor(context.getResources().getColor(R.color.rapidfy_highlight));
                } else {
                    ((NotifRecyclerViewHolders) holder).notif_bg.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                ((NotifRecyclerViewHolders) holder).notif_bg.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        openItem(position);
                    }
                });
                ((NotifRecyclerViewHolders) holder).notif_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
                ((NotifRecyclerViewHolders) holder).notif_avatar.setController(ImageUtils.getController(((NotifRecyclerViewHolders) holder).notif_avatar,
                        notification.getIcon(),
                        96,
                        96));
                ((NotifRecyclerViewHolders) holder).notif_name.setText(notification.getTitle());
                ((NotifRecyclerViewHolders) holder).notif_msg.setText(notification.getDetail());
                ((NotifRecyclerViewHolders) holder).notif_time.setText(DateUtils.getDifferenceSimple(context, DateUtils.convertToNormalTimezone(notification.getCreatedTime(), "yyyy/MM/dd HH:mm:ss"), DateUtils.getCurrentDate()));
            } else {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Call after a page finishes loading so the scroll listener may fire onLoadMore again.
     */
    public void setLoaded() {
        this.loading = false;
    }

    @Override
    public int getItemCount() {
        return notif.size();
    }


    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    public abstract void openItem(int position);

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }


    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Shows a dialog with the given message and two buttons: one opens SupportChatUser and then
     * dismisses the dialog, the other only dismisses it. The icon callback does nothing.
     */
    private void popupDelete(String title) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(context);
            pDialog
                    .setTitle(context.getString(R.string.note))
                    .setMessage(title)
                    .setIcon(R.drawable.oops_small, null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                    .addButton(
                            context.getString(R.string.contact_support2),
                            R.color.pdlg_color_white, R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    context.startActivity(new Intent(context, SupportChatUser.class));
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            context.getString(R.string.not_now),
                            R.color.pdlg_color_white, R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }).show();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    public static class NotifRecyclerViewHolders extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        LinearLayout notif_bg;
        SimpleDraweeView notif_avatar;
        EmojiconTextView notif_name,notif_msg;
        TextView notif_time;

        /**
         * The item view gets this holder as click listener, but onClick is empty; taps are handled
         * by the listener set on notif_bg during binding.
         */
        private NotifRecyclerViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            notif_bg = (LinearLayout) itemView.findViewById(R.id.notif_bg);
            notif_avatar = (SimpleDraweeView) itemView.findViewById(R.id.notif_avatar);
            notif_name = (EmojiconTextView) itemView.findViewById(R.id.notif_name);
            notif_msg = (EmojiconTextView) itemView.findViewById(R.id.notif_msg);
            notif_time = (TextView) itemView.findViewById(R.id.notif_time);
            // Resolves the theme's selectableItemBackground to a resource id, giving notif_bg the
            // touch ripple until onBindViewHolder replaces it with a flat colour.
            int[] attrs = new int[]{R.attr.selectableItemBackground};
            TypedArray typedArray = itemView.getContext().obtainStyledAttributes(attrs);
            int backgroundResource = typedArray.getResourceId(0, 0);
            notif_bg.setBackgroundResource(backgroundResource);
            // Marks the message view as an icon container with the Font Awesome typeface, so icon
            // glyphs in notification text render as icons.
            Typeface iconFont = FontManager.getTypeface(itemView.getContext(), "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(itemView.findViewById(R.id.notif_msg), iconFont);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
