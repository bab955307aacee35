/*
 * Abstract RecyclerView adapter that shows a paged feed of MomentInfo rows plus progress rows, and
 * leaves opening, commenting and option actions to subclasses. The constructor attaches a scroll
 * listener to the host list's LinearLayoutManager; when the last row becomes visible and no load
 * is pending, it calls the OnLoadMoreListener and sets loading, which stays set until the owner
 * calls setLoaded after adding the next page. A null entry or out-of-range position is typed
 * VIEW_PROG and bound as an indeterminate progress bar. Like taps change the bound MomentInfo and
 * the row at once, then start a like or unlike API task.
 */
package com.brametor.android.listAdapter.MomentAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.Moments.MomentInfo;
import com.brametor.android.model.Notification.Notification;
import com.brametor.android.task.moments.LikeMomentsTask;
import com.brametor.android.task.moments.UnLikeMomentsTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.views.EmojiTextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class MomentsRecyclerViewAdapter extends RecyclerView.Adapter implements ConstantUtil {


    private int visibleThreshold = 10;
    /**
     * Both are refreshed from the layout manager on every scroll event before the page check reads
     * them.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Guards against calling onLoadMore again while a page is pending; only setLoaded clears it.
     */
    private boolean loading = false;
    /**
     * Overwritten by each MomentRecyclerViewHolders constructor with that holder's horizontal
     * image-strip manager; the constructor's scroll listener uses its own local instead.
     */
    LinearLayoutManager linearLayoutManager;
    /**
     * Read by the selection getters and emptied by clearSelections.
     */
    private SparseBooleanArray mSelectedItemsIds;

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * View type values returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int VIEW_PROG = 0;
    public static final int VIEW_ITEM = 1;

    /**
     * Kept only for callers, through setCheckBoxVisibility and getCheckBoxVisibility.
     */
    private boolean visibility = false;
    /**
     * The caller's list is kept by reference, so the caller's additions show up after a notify
     * call.
     */
    private ArrayList<MomentInfo> list;
    public Activity context;
    /**
     * Application object; a like tap sets its updateMoment flag.
     */
    public MyApplication globV;

    /**
     * Paging works only if the RecyclerView already has a LinearLayoutManager at construction
     * time; otherwise no scroll listener is added and onLoadMore is never called.
     */
    public MomentsRecyclerViewAdapter(ArrayList<MomentInfo> list, RecyclerView recyclerView, final Activity context) {
        this.list = list;
        this.context = context;
        mSelectedItemsIds = new SparseBooleanArray();
        globV = (MyApplication) context.getApplicationContext();
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            // Final local captured by the listener; it shadows the field of the same name.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Any exception from the position lookups is logged and the scroll event is
                    // dropped, so scrolling goes on.
                    try {
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();
                        if (lastVisibleItem > visibleThreshold) {
                            int i=lastVisibleItem;
                        }
                        // request the next page once the last row becomes visible
                        if (!loading
                                && lastVisibleItem >= totalItemCount - 1) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is attached, so a listener added later is
                            // not called until setLoaded runs.
                            loading = true;
                        }
                    } catch(Exception e){
                        Log.e("IndexOutOfBounds",String.valueOf(e));
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 entries where index 4 is null, positions 0 to 3 are VIEW_ITEM and 4 is
        // VIEW_PROG; an empty list or a position of 5 or more also gives VIEW_PROG.
        return list.size() == 0 ||position >= list.size()|| list.get(position) == null ? VIEW_PROG : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                      int viewType) {

        RecyclerView.ViewHolder vh;
        // Moment rows use moments_row; every other type gets the progress_item layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.moments_row, viewGroup, false);
            vh = new MomentRecyclerViewHolders(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.progress_item, viewGroup, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final int position) {
        // Any failure while binding is printed and swallowed, so views not yet set keep the values
        // from the holder's previous binding.
        try {
            if (holder instanceof MomentRecyclerViewHolders) {
                // The click handlers capture the position as bound, and subclasses get that index
                // into list.
                final MomentInfo items = list.get(position);
                ((MomentRecyclerViewHolders) holder).moments_row.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        openItem(position);
                    }
                });
                ((MomentRecyclerViewHolders) holder).title_linear_moments.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        openItem(position);
                    }
                });

                ((MomentRecyclerViewHolders) holder).moments_image_avatar
                        .setController(ImageUtils.getController(((MomentRecyclerViewHolders) holder).moments_image_avatar, items.getCreator().getAvatarImage(), 96, 96));
                ((MomentRecyclerViewHolders) holder).moments_image_avatar.getHierarchy()
                        .setRoundingParams(ImageUtils.getRoundedImage());
                ((MomentRecyclerViewHolders) holder).username_moments.setText(items.getCreator().getStandard_username());


                // The raw created time is first normalised to "yyyy/MM/dd HH:mm:ss", then turned
                // into a label relative to the current date, using "dd MMM yyyy @ h:mm a" as the
                // full-date pattern.
                String momentsTime = DateUtils.convertToNormalTimezone(items.getCreated_time(), "yyyy/MM/dd HH:mm:ss");
                momentsTime =DateUtils.convertToTImeIncludeDifferent(context,momentsTime,DateUtils.getCurrentDate(),"dd MMM yyyy @ h:mm a");
                ((MomentRecyclerViewHolders) holder).date_moments.setText(momentsTime);

                // Above N_MR1, meaning API 26 and up, the title goes into the plain TextView;
                // older devices use the EmojiconTextView below it, and the other view is hidden.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    ((MomentRecyclerViewHolders) holder).title_moments.setVisibility(View.VISIBLE);
                    ((MomentRecyclerViewHolders) holder).title_moments_below.setVisibility(View.GONE);
                    ((MomentRecyclerViewHolders) holder).title_moments.setText(items.getTitle());
                } else {
                    ((MomentRecyclerViewHolders) holder).title_moments_below.setVisibility(View.VISIBLE);
                    ((MomentRecyclerViewHolders) holder).title_moments.setVisibility(View.GONE);
                    ((MomentRecyclerViewHolders) holder).title_moments_below.setText(items.getTitle());
                }


                ((MomentRecyclerViewHolders) holder).like_count_moments.setText(String.format(context.getResources().getString(R.string.wall_total_likes), items.getThumbs_up_count()));
                ((MomentRecyclerViewHolders) holder).comment_count_moments.setText(String.format(context.getResources().getString(R.string.wall_comment_count),
                        items.getComment_count()));

                ((MomentRecyclerViewHolders) holder).comment_count_moments.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        openComment(position);
                    }
                });
                ((MomentRecyclerViewHolders) holder).comment_moments.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        openComment(position);
                    }
                });

                // No media hides the image strip. One item passes the full list as both arguments
                // with false. Two or more pass the full list plus a preview of the first two with
                // true.
                if (items.getMedias().size() != 0) {
                    ((MomentRecyclerViewHolders) holder).recycler_view_image_moments.setVisibility(View.VISIBLE);
                    if (items.getMedias().size() >= 2) {
                        // only the first two images are previewed
                        ArrayList list_holder = new ArrayList<>();
                        // Example: 5 medias give a preview list of indexes 0 and 1, size 2.
                        for (int i = 0; i < items.getMedias().size() && i < 2; i++) {
                            list_holder.add(items.getMedias().get(i));
                        }


                        Log.e("checkSize2", list_holder.size() + " size");
                        MomentsImageRecyclerViewAdapter recyclerViewAdapter = new MomentsImageRecyclerViewAdapter(context, items.getMedias(), list_holder, true);
                        ((MomentRecyclerViewHolders) holder).recycler_view_image_moments.setAdapter(recyclerViewAdapter);
                    } else {
                        MomentsImageRecyclerViewAdapter recyclerViewAdapter = new MomentsImageRecyclerViewAdapter(context, items.getMedias(), items.getMedias(), false);
                        ((MomentRecyclerViewHolders) holder).recycler_view_image_moments.setAdapter(recyclerViewAdapter);
                    }
                } else {
                    ((MomentRecyclerViewHolders) holder).recycler_view_image_moments.setVisibility(View.GONE);
                }


                // Any liked value other than 0 shows the pressed icon.
                if (items.getLiked() == 0) {
                    ((MomentRecyclerViewHolders) holder).like_moments
                            .setImageResource(R.drawable.like_not_pressed);
                } else {
                    ((MomentRecyclerViewHolders) holder).like_moments
                            .setImageResource(R.drawable.like_pressed);
                }

                ((MomentRecyclerViewHolders) holder).like_moments.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The flag is set before the toggle, on every like or unlike tap.
                        globV.updateMoment=true;
                        // Example: count "7" with liked 1 becomes 6, liked 0, and an unlike call;
                        // with liked 0 it becomes 8, liked 1, and a like call.
                        int x = Integer.valueOf(items.getThumbs_up_count());
                        if (items.getLiked() == 1) {
                            x--;
                            items.setLiked(0);
                            ((MomentRecyclerViewHolders) holder).like_moments
                                    .setImageResource(R.drawable.like_not_pressed);
                            ((MomentRecyclerViewHolders) holder).like_count_moments.setText(String.format(context.getString(R.string.wall_total_likes),x + ""));
                            // The row is updated before the request. The task callback only logs,
                            // so the row keeps the toggled state whatever the server returns.
                            callUnLike(items.getId() + "");
                        } else {
                            x++;
                            items.setLiked(1);
                            ((MomentRecyclerViewHolders) holder).like_moments
                                    .setImageResource(R.drawable.like_pressed);
                            ((MomentRecyclerViewHolders) holder).like_count_moments.setText(String.format(context.getString(R.string.wall_total_likes),x + ""));
                            callLike(items.getId() + "");
                        }
                        // Written back to the model so the next bind of this row shows the new
                        // count.
                        items.setThumbs_up_count(x + "");
                    }
                });

                ((MomentRecyclerViewHolders) holder).option_moments.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The option icon is passed as the view the subclass's menu can attach to.
                        optionMoment(v.getContext(),((MomentRecyclerViewHolders) holder).option_moments,position);

                    }
                });
            } else {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Null entries count too, and each shows as a progress row.
        return list.size();
    }

    public int getCount() {
        return list.size();
    }


    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the same keys as getSelectedItems, in the array's ascending key order.
     */
    public List<Integer> getWorldPopulation() {
        List<Integer> items = new ArrayList<>(mSelectedItemsIds.size());
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            items.add(mSelectedItemsIds.keyAt(i));
        }
        return items;
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    /**
     * The position is used as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebinds every row after emptying the selection.
     */
    public void clearSelections() {
        mSelectedItemsIds.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return mSelectedItemsIds.size();
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(mSelectedItemsIds.size());
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            items.add(mSelectedItemsIds.keyAt(i));
        }
        return items;
    }

    public MomentInfo getData(int index) {
        return list.get(index);
    }

    /**
     * Removes by equals match and rebinds all rows.
     */
    public void remove(Notification object) {
        list.remove(object);
        notifyDataSetChanged();
    }

    public abstract void openItem(int position);

    public abstract void openComment(int position);


    /**
     * The position is ignored; all rows are rebound.
     */
    public void setUnread(int position) {
        notifyDataSetChanged();
    }


    public void setCheckBoxVisibility(boolean isvisible) {
        this.visibility = isvisible;
    }

    public boolean getCheckBoxVisibility() {
        return this.visibility;
    }

    /**
     * Must be called once a requested page is handled, or the scroll listener never asks for
     * another.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * True only when the notification's id equals the uuid from DbUtils.
     */
    private boolean isMine(Notification info) {
        DbUtils dbUtil = new DbUtils();
        String userId = dbUtil.getUuid();
        if (info.getId().equals(userId)) {
            return true;
        }
        return false;
    }

    /**
     * Exceptions from creating or starting the task are printed and otherwise ignored; a success
     * result is only logged.
     */
    private void callLike(String id) {

        try {
            new LikeMomentsTask(context, false) {
                @Override
                public void OnApiResult(int status_code, int result_code,
                                           String msg) {
                    if (result_code == 0) {
                        RapidLogger.e("LIKE", "yes");

                    }
                }
            }.callApi(id, "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors callLike with UnLikeMomentsTask and logs on success.
     */
    private void callUnLike(String id) {

        try {
            new UnLikeMomentsTask(context, false) {

                @Override
                public void OnApiResult(int status_code, int result_code,
                                           String msg) {
                    if (result_code == 0) {
                        RapidLogger.e("LIKE", "no");
                    }
                }
            }.callApi(id, "1");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void optionMoment(Context context, View moments, int position);

    public void CheckRead(int position) {

    }

    /**
     * Holds the spinner shown for VIEW_PROG rows.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * View lookups run once per holder, and binding then only sets values and listeners.
     */
    public class MomentRecyclerViewHolders extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        SimpleDraweeView moments_image_avatar;

        EmojiTextView username_moments;
        EmojiTextView date_moments;

        TextView title_moments;
        EmojiconTextView title_moments_below;
        ImageView option_moments;

        RecyclerView recycler_view_image_moments;

        ImageView like_moments;
        TextView like_count_moments;
        TextView comment_count_moments;

        ImageView comment_moments;
        LinearLayout moments_row;
        LinearLayout title_linear_moments;

        public MomentRecyclerViewHolders(View itemView) {
            super(itemView);


            // The holder's own onClick does nothing; row taps reach openItem through the
            // moments_row and title listeners set in onBindViewHolder.
            itemView.setOnClickListener(this);

            moments_image_avatar = (SimpleDraweeView) itemView
                    .findViewById(R.id.moments_image_avatar);
            username_moments = (EmojiTextView) itemView.findViewById(R.id.username_moments);
            date_moments = (EmojiTextView) itemView.findViewById(R.id.date_moments);
            title_moments = (TextView) itemView.findViewById(R.id.title_moments);
            title_moments_below = (EmojiconTextView) itemView.findViewById(R.id.title_moments_below);
            option_moments = (ImageView) itemView.findViewById(R.id.option_moments);
            recycler_view_image_moments = (RecyclerView) itemView.findViewById(R.id.recycler_view_image_moments);


            like_moments = (ImageView) itemView.findViewById(R.id.like_moments);
            like_count_moments = (TextView) itemView.findViewById(R.id.like_count_moments);
            comment_count_moments = (TextView) itemView.findViewById(R.id.comment_count_moments);
            comment_moments = (ImageView) itemView.findViewById(R.id.comment_moments);


            moments_row = (LinearLayout) itemView.findViewById(R.id.moments_row);
            title_linear_moments = (LinearLayout) itemView.findViewById(R.id.title_linear_moments);


            // Each holder needs its own LayoutManager, because one manager cannot serve two
            // RecyclerViews; this also replaces the outer field.
            linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycler_view_image_moments.setLayoutManager(linearLayoutManager);
            // Nested scrolling is off, so the horizontal image strip does not take part in the
            // feed's vertical scrolling.
            recycler_view_image_moments.setNestedScrollingEnabled(false);
            recycler_view_image_moments.setHorizontalScrollBarEnabled(false);

            // The like and comment count views are given this icon font through FontManager.
            Typeface font = FontManager.getTypeface(itemView.getContext(),"fonts/fontawesome-webfont.ttf");

            View likeCount = itemView.findViewById(R.id.like_count_moments);
            FontManager.markAsIconContainer(likeCount, font);

            View commentCount = itemView.findViewById(R.id.comment_count_moments);
            FontManager.markAsIconContainer(commentCount, font);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
