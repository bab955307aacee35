/*
 * Feeds a RecyclerView of support conversations and asks for more pages as the user scrolls to the
 * end. Non-null entries in the held item list become inbox rows, and a null entry becomes a
 * spinner row. The constructor attaches a scroll listener that calls the load-more listener once
 * and then blocks further calls until setLoaded runs, so the owner must call setLoaded after each
 * page arrives. Tapping a row stores the conversation id in MyApplication.SupportID and opens
 * SupportChatAngel with the sender's user info.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brametor.android.Activities.supportChat.SupportChatAngel;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.retrieveSupportInbox.Items;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public class SupportInboxAdapter  extends RecyclerView.Adapter implements ConstantUtil {
    /**
     * Reset from the bound row's view context on every bind and used by the row click listener to
     * start the chat screen; it stays null until the first row is bound.
     */
    public Context ctx;
    private ArrayList<Items> itemList;
    private long mLastClickTime = 0;
    /**
     * Own user id, read once in the constructor; unread rows are highlighted only when their
     * sender id differs from it.
     */
    private String myUUID;

    private OnLoadMoreListener onLoadMoreListener;
    private int previousTotal = 0;
    /**
     * Guards the load-more callback: set true right after the end of the list is reached and
     * cleared only by setLoaded, so scrolling while a page loads fires no extra requests.
     */
    private boolean loading = false;
    private int visibleThreshold;
    private int lastVisibleItem, totalItemCount, visibleItemCount;

    public static final int VIEW_ITEM = 1;
    public static final int VIEW_PROG = 0;

    /**
     * The list is held by reference, not copied, so changes the owner makes appear here once the
     * adapter is notified. Only a LinearLayoutManager gets the paging listener; with another
     * layout manager, or none set before construction, onLoadMore is never called.
     */
    public SupportInboxAdapter(ArrayList<Items> itemList, RecyclerView recyclerView) {
        this.itemList = itemList;
        DbUtils dbUtils = new DbUtils();

        myUUID = dbUtils.getUuid();

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        super.onScrolled(recyclerView, dx, dy);

                        // Example: with 20 items the trigger fires once position 19 is visible (19
                        // >= 20 - 1); with an empty list findLastVisibleItemPosition gives -1, and
                        // -1 >= -1 also fires.
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // request the next page once the last row is visible
                        if (!loading && lastVisibleItem >= totalItemCount - 1) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // loading is set even when no listener is registered, so if the end is
                            // reached before setOnLoadMoreListener, the listener is not called
                            // until setLoaded runs.
                            loading = true;
                        }
                    } catch (Exception ex) {
                        // Any exception is only logged; loading keeps its value, so paging carries
                        // on at the next scroll.
                        Log.e("IndexOutOfBounds", String.valueOf(ex));
                        ex.printStackTrace();
                    }
                }
            });
        }

    }


    @Override
    public int getItemViewType(int position) {
        // A null entry yields the progress type, which lets the list hold spinner placeholders
        // among real items.
        return itemList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Any view type other than VIEW_ITEM falls back to the progress layout.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inbox_row, parent, false);
            viewHolder = new BrowseRequestViewHolders(view);

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BrowseRequestViewHolders) {
            // If binding throws, for example when user info is missing, the row's fields are
            // cleared so nothing from the recycled holder remains.
            try {
                final Items items = itemList.get(position);
                // The context comes from the row view because the adapter receives none at
                // construction.
                ctx = holder.itemView.getContext();

                // The avatar is decoded at 50 by 50 for a small thumbnail; missing user info
                // throws here and lands in the catch below.
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(items.getUserInfo().getAvatarImage()))
                        .setResizeOptions(new ResizeOptions(50, 50))
                        .build();

                ((BrowseRequestViewHolders) holder).inbox_avatar.setController(
                        Fresco.newDraweeControllerBuilder()
                                .setImageRequest(imageRequest)
                                .build());

                // A follow-up value of 1 gives a bordered avatar and a green "follow up" label;
                // every other value gets plain rounding and empty labels, which also clears text
                // left by a recycled row.
                if (items.getUserInfo().getFollowUp() == 1) {
                    ((BrowseRequestViewHolders) holder).inbox_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImageBorderFollowUp());
                } else {
                    ((BrowseRequestViewHolders) holder).inbox_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
                }

                if (items.getUserInfo().getFollowUp() == 1) {
                    ((BrowseRequestViewHolders) holder).inbox_status.setText("");
                    ((BrowseRequestViewHolders) holder).inbox_items.setText("follow up");
                    ((BrowseRequestViewHolders) holder).inbox_items.setTextColor(Color.parseColor("#4ebb65"));
                } else {
                    ((BrowseRequestViewHolders) holder).inbox_items.setText("");
                    ((BrowseRequestViewHolders) holder).inbox_status.setText("");
                }

                ((BrowseRequestViewHolders) holder).inbox_username.setText(items.getUserInfo().getUsername());
                ((BrowseRequestViewHolders) holder).inbox_msg.setText(EmojiUtil.decode(items.getContent()));

                // Highlighted only when unread and sent by someone else; a message from this user
                // stays white even with read 0.
                if ((items.getRead() == 0) && (!items.getUserInfo().getId().equals(myUUID))) {
                    ((BrowseRequestViewHolders) holder).inbox_row_bg.setBackgroundColor(ctx.getResources().getColor(R.color.rapidfy_highlight));
                } else {
                    ((BrowseRequestViewHolders) holder).inbox_row_bg.setBackgroundColor(ctx.getResources().getColor(R.color.white));
                }



                ((BrowseRequestViewHolders) holder).inbox_row_bg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The id is kept in a shared static field as a string, for example id 42
                        // becomes "42"; the listener is replaced on each bind, so it captures the
                        // current item.
                        MyApplication.SupportID = items.getId() + "";
                        Intent chatActivity = new Intent(ctx, SupportChatAngel.class);
                        chatActivity.putExtra("USER_INFO", items.getUserInfo());
                        ctx.startActivity(chatActivity);
                    }
                });

                ((BrowseRequestViewHolders) holder).inbox_time.setText(DateUtils.getDifferenceSimple(ctx, DateUtils.convertToNormalTimezone(items.getCreatedDate(), "yyyy/MM/dd HH:mm:ss"), DateUtils.getCurrentDate()));
                ((BrowseRequestViewHolders) holder).checkBoxChat.setVisibility(View.GONE);


            } catch (Exception e) {
                e.printStackTrace();
                BrowseRequestViewHolders row = (BrowseRequestViewHolders) holder;
                row.inbox_username.setText("");
                row.inbox_msg.setText("");
                row.inbox_time.setText("");
                row.inbox_items.setText("");
                row.inbox_status.setText("");
                row.inbox_avatar.setController(null);
                row.inbox_row_bg.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.white));
                row.inbox_row_bg.setOnClickListener(null);
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    /**
     * The owner calls this after a page finishes loading; until then onLoadMore stays blocked.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // The count includes null spinner entries.
        return itemList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }

    /**
     * Looks up each row view once; the new-message indicator is hidden at creation and the bind
     * code never shows it.
     */
    static class BrowseRequestViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout inbox_row_bg;
        SimpleDraweeView inbox_avatar;
        TextView inbox_username, inbox_msg, inbox_time, inbox_items, inbox_status;
        ImageView new_message_indicator;
        CheckBox checkBoxChat;

        public BrowseRequestViewHolders(final View itemView) {
            super(itemView);
            // Row taps are handled by the listener that onBindViewHolder sets on inbox_row_bg.
            itemView.setOnClickListener(this);
            inbox_time = (TextView) itemView.findViewById(R.id.inbox_time);
            inbox_username = (TextView) itemView.findViewById(R.id.inbox_username);
            inbox_msg = (TextView) itemView.findViewById(R.id.inbox_msg);
            inbox_status = (TextView) itemView.findViewById(R.id.inbox_status);
            inbox_items = (TextView) itemView.findViewById(R.id.inbox_items);
            inbox_avatar = (SimpleDraweeView) itemView.findViewById(R.id.inbox_avatar);
            new_message_indicator = (ImageView) itemView.findViewById(R.id.new_message_indicator);
            inbox_row_bg = (LinearLayout) itemView.findViewById(R.id.inbox_row_bg);

            checkBoxChat = (CheckBox) itemView.findViewById(R.id.checkbox_chat);
            new_message_indicator.setVisibility(View.GONE);

        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Holds the spinner used for null entries; binding only makes it indeterminate.
     */
    static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
