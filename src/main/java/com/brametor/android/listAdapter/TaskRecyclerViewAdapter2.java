/*
 * Shows a paged list of task rows in a RecyclerView and sends each row's button taps to abstract
 * hooks that subclasses implement. Rows come from a TaskItems list that the caller owns. A null
 * entry in that list is drawn as a spinner row instead of a task. Scrolling a NestedScrollView to
 * its bottom calls the OnLoadMoreListener once, and setLoaded must be called before it can fire
 * again. Checkbox selection is kept in a SparseBooleanArray keyed by adapter position and reported
 * through checkCheckBox. Taps also write task and request ids into static MyApplication fields
 * before starting other screens, which read them from there.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.UserRequestInfoActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.views.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Subclasses supply the actions for delete, decline, mark completed, review, row click and the
 * selection-state callback; the adapter itself only binds views and routes taps.
 */
public abstract class TaskRecyclerViewAdapter2 extends RecyclerView.Adapter implements ConstantUtil {
    /**
     * Set to true when a load-more request fires, and cleared only by setLoaded, so scroll events
     * that arrive during a page load do not request the page again.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public Context ctx;

    public MyApplication globV;

    /**
     * The same list reference the caller passed in, not a copy; remove and setUnread change it in
     * place, and getItemCount reads its size on every call.
     */
    private ArrayList<TaskItems> taskListModels;

    /**
     * Keys are adapter positions, and only positions whose value is true are kept, because
     * selectView deletes a key when it is deselected; so size() is the selected count.
     */
    private SparseBooleanArray mSelectedItemsIds;

    /**
     * Read on every bind to show or hide each row's checkbox; setting it does not redraw rows, so
     * the caller must notify the adapter after changing it.
     */
    private boolean visibility = false;

    /**
     * The two view types returned by getItemViewType: a spinner row and a task row.
     */
    public static final int VIEW_PROG = 0;
    public static final int VIEW_ITEM = 1;

    /**
     * Keeps the data list and context, takes the MyApplication instance from the context, and
     * attaches the paging scroll listener only when a scroll view is given. A null nestedScroll
     * means load-more never fires.
     */
    public TaskRecyclerViewAdapter2(ArrayList<TaskItems> Data, Context Ctx, NestedScrollView nestedScroll) {

        loading = false;

        this.taskListModels = Data;
        this.ctx = Ctx;
        mSelectedItemsIds = new SparseBooleanArray();

        globV = (MyApplication) this.ctx.getApplicationContext();

        if (nestedScroll != null) {
            try {
                nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView nestedScrollView, int i, int j, int i2, int j2) {
                        try {
                            // The last child of the scroll view holds the content, so its height
                            // minus the viewport height is the largest possible scroll offset.
                            View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                            if (view != null) {
                                // Example: content 3000 px tall in a 1000 px viewport gives diff
                                // 2000, so a scroll from j2 = 1990 down to j = 2000 meets both
                                // tests below.
                                int diff = (view.getMeasuredHeight() - nestedScrollView.getMeasuredHeight());
                                // Scrolled down to the bottom of the content: request the next page once
                                if ((j >= diff) && (j > j2)) {
                                    // The j > j2 test means only downward scrolls trigger a load.
                                    // loading becomes true even if no listener is set, which
                                    // blocks later triggers until setLoaded runs.
                                    if (!loading) {
                                        if (onLoadMoreListener != null) {
                                            onLoadMoreListener.onLoadMore();
                                        }
                                        loading = true;
                                    }

                                    Log.e("checkLoad", "yeah Load Task Recycler");
                                }
                            }
                        } catch (Exception e) {
                            // Errors while measuring are logged and swallowed, so a bad scroll
                            // event never stops the list.
                            Log.e("IndexOutOfBounds", "" + e);
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same value as getSelectedItemCount: the number of positions currently marked selected.
     */
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live array rather than a copy, so changes made by the caller change the
     * adapter's selection.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    /**
     * With select true the position's state is flipped, for example unselected becomes selected.
     * With select false the stored state is written back unchanged, so nothing is selected or
     * cleared, but check() and a full redraw still run.
     */
    public void toggleSelection(int position, boolean select) {
        if (select){
            selectView(position, !mSelectedItemsIds.get(position));
        }else {
            selectView(position, mSelectedItemsIds.get(position));
        }
    }

    /**
     * Stores true or removes the key, then reports the new selection through checkCheckBox and
     * redraws every row.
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
     * status is a new array whose entries all start false and are never set, so
     * checkCheckBox(true) is called once for each selected position. With nothing selected,
     * checkCheckBox(false) is called once instead.
     */
    public void check() {
        boolean status[] = new boolean[mSelectedItemsIds.size()];
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            if (!status[i]) {
                checkCheckBox(true);
            }
        }
        if (mSelectedItemsIds.size() == 0) {
            checkCheckBox(false);
        }
    }

    /**
     * Empties the selection and redraws, but does not change each item's isSelected flag, which
     * onBindViewHolder uses to tick the checkbox.
     */
    public void clearSelections() {
        mSelectedItemsIds.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the selected positions as a new list, in the array's ascending key order.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(mSelectedItemsIds.size());
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            items.add(mSelectedItemsIds.keyAt(i));
        }
        return items;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, and returns null for a
     * spinner placeholder entry.
     */
    public TaskItems getData(int position) {
        TaskItems jData = taskListModels.get(position);
        return jData;
    }

    /**
     * Removes the first entry equal to data and redraws everything. Selection keys are positions
     * and are not shifted, so a selection can point at a different row afterwards.
     */
    public void remove(TaskItems data) {
        taskListModels.remove(data);
        notifyDataSetChanged();
    }

    /**
     * Sets the item's read field to 1. onBindViewHolder highlights only rows whose read value is
     * 0, so the redraw removes this row's highlight.
     */
    public void setUnread(int position) {
        taskListModels.get(position).setRead(1);
        notifyDataSetChanged();
    }

    /**
     * Sets the static badge-refresh flag whenever the item's read value is anything other than 1;
     * it never clears the flag.
     */
    public void CheckRead(int position) {
        if (taskListModels.get(position).getRead() != 1) {
            MyApplication.callOnResumeBadge = true;
        }
    }

    /**
     * Only stores the flag; rows change only after the next bind.
     */
    public void setCheckBoxVisibility(boolean visibility) {
        this.visibility = visibility;
    }
    public boolean getCheckBoxVisibility() {
        return visibility;
    }

    /**
     * Positions at or past the end of the list, and null entries, get the spinner type. Every
     * other position gets the task row type.
     */
    @Override
    public int getItemViewType(int position) {
        if ((taskListModels.size()==0) || position >= taskListModels.size()){
            Log.e("whereAreYou", "im here");
            return VIEW_PROG;
        } else if (taskListModels.get(position) != null) {
            return VIEW_ITEM;
        } else {
            return VIEW_PROG;
        }
    }

    /**
     * Inflates tasks_row2 for task rows and progress_item for every other view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
                if (viewType == VIEW_ITEM) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tasks_row2, parent, false);
                    vh = new TaskRecyclerViewHolders(v);
                } else {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                    vh = new ProgressViewHolder(v);
                }
                return vh;
    }

    /**
     * Fills a task row from its TaskItems. The status switch decides the status text, its colour
     * and which action buttons show. Every tap listener is rebuilt on each bind and captures this
     * bind's position. Any exception is printed and leaves the row partly filled.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The description stays empty when the request has none. The budget shows "-" when the
        // stored budget is 0.
        String title_description ="";
        String budgetText ="-";

        try {
            if (holder instanceof TaskRecyclerViewHolders) {

                final TaskItems task = taskListModels.get(position);

                // The description is passed through EmojiUtil.decode before display, because
                // task_title is an EmojiTextView.
                if (task.getRequestInfo().getRequestDescription() != null)
                    title_description = EmojiUtil.decode(task.getRequestInfo().getRequestDescription());

                ((TaskRecyclerViewHolders) holder).delete_icon.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Hands the position to the subclass; the adapter does not remove the row
                        // itself.
                        delete(position);
                    }
                });

                ((TaskRecyclerViewHolders) holder).checkbox.setOnCheckedChangeListener(null);
                ((TaskRecyclerViewHolders) holder).checkbox.setChecked(task.getIsSelected());

                // The checkbox listener was cleared above before setChecked, so restoring a
                // recycled row's checked state does not run the previous row's listener.
                if (visibility)
                    ((TaskRecyclerViewHolders) holder).checkbox.setVisibility(View.VISIBLE);
                else
                    ((TaskRecyclerViewHolders) holder).checkbox.setVisibility(View.GONE);

                ((TaskRecyclerViewHolders) holder).checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b)
                    {
                        // For acceptance status 3 with completion status 0, a tick is refused.
                        // toggleSelection with false leaves the selection as it was but redraws,
                        // and the redraw resets the box from isSelected, which is now false. A
                        // popup then explains why.
                        if(task.getAcceptanceStatus() == 3 && task.getCompletionStatus() == 0) {
                            toggleSelection(position, false);
                            task.setIsSelected(false);
                            popupDelete(ctx.getString(R.string.job_deleted));
                        } else {
                            toggleSelection(position, true);
                            // toggleSelection with true flips the position in the sparse array,
                            // while isSelected takes the checkbox's new value; both are used, so
                            // they must stay in step.
                            task.setIsSelected(b);
                        }
                    }
                });

                // Private requests get the bordered round avatar and other requests the plain
                // round one. The service icon is loaded at 96 by 96.
                if (task.getRequestInfo().getIsPrivate() == 1) {
                    ((TaskRecyclerViewHolders) holder).task_avatar.getHierarchy().
                            setRoundingParams(ImageUtils.getRoundedImageBorder());
                } else {
                    ((TaskRecyclerViewHolders) holder).task_avatar.getHierarchy().
                            setRoundingParams(ImageUtils.getRoundedImage());
                }

                ((TaskRecyclerViewHolders) holder).task_avatar.setController(ImageUtils.getController(((TaskRecyclerViewHolders) holder).task_avatar, task.getRequestInfo().getServiceIcon(), 96, 96));
                ((TaskRecyclerViewHolders) holder).task_username.setText(task.getRequestInfo().getRequestorInfo().getUsername());

                ((TaskRecyclerViewHolders) holder).task_title.setText(title_description);
                ((TaskRecyclerViewHolders) holder).service_category.setText(task.getRequestInfo().getServiceName());

                ((TaskRecyclerViewHolders) holder).listview.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // These static fields are how the next screen learns where it was opened
                        // from and which task to show, so they must be set before listviewClick
                        // runs.
                        MyApplication.fromTaskInbox = true;
                        MyApplication.taskID = String.valueOf(taskListModels.get(position).getId());
                        listviewClick(position);
                    }
                });

                ((TaskRecyclerViewHolders) holder).btn_view.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        MyApplication.fromTaskInbox = true;

                        // hiredBefore is only ever set to true here, never cleared, so it stays
                        // true after viewing any task with acceptance status 3.
                        if (taskListModels.get(position).getAcceptanceStatus() == 3) {
                            MyApplication.hiredBefore = true;
                        }

                        MyApplication.fromJobList = true;
                        MyApplication.fromJobsTabList = true;
                        MyApplication.taskID = String.valueOf(taskListModels.get(position).getId());

                        Intent intent = new Intent(ctx, UserRequestInfoActivity.class);
                        // The acceptance status is also passed as the REQUEST_STATUS extra, so the
                        // info screen can read it without looking the task up.
                        intent.putExtra("REQUEST_STATUS", taskListModels.get(position).getAcceptanceStatus());
                        ctx.startActivity(intent);
                    }
                });

                ((TaskRecyclerViewHolders) holder).btn_review.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The review, mark-complete and decline hooks all read requestID from
                        // MyApplication; it is set just before each hook is called.
                        MyApplication.requestID = String.valueOf(taskListModels.get(position).getId());
                        reviewParent(position);
                    }
                });

                ((TaskRecyclerViewHolders) holder).btn_mark.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        MyApplication.requestID = String.valueOf(taskListModels.get(position).getId());
                        markJobCompleted(position);
                    }
                });

                ((TaskRecyclerViewHolders) holder).btn_close.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        MyApplication.requestID = String.valueOf(taskListModels.get(position).getId());
                        decline(position);
                    }
                });

                ((TaskRecyclerViewHolders) holder).btn_reply.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        MyApplication.taskID = String.valueOf(taskListModels.get(position).getId());
                        MyApplication.fromTaskInbox = true;
                        MyApplication.fromRequestInbox = false;
                        // The requestor's id is stored as the chat partner before fromTask loads
                        // the job and opens the chat.
                        MyApplication.chatUserId = taskListModels.get(position).getRequestInfo().getRequestorInfo().getId();
                        fromTask(position);
                    }
                });

                // The created date is converted from the server format "yyyy/MM/dd HH:mm:ss" to
                // the local zone, then shown as a short difference from now.
                String sDate = DateUtils.convertToNormalTimezone(task.getRequestInfo().getCreatedDate(), "yyyy/MM/dd HH:mm:ss");
                String message = DateUtils.getDifferenceSimple(ctx, sDate, DateUtils.getCurrentDate());
                ((TaskRecyclerViewHolders) holder).task_date.setText(message);

                // Rows with read 0 get the highlight colour and all others white, so marking an
                // item read changes its background.
                if (task.getRead() == 0) {
                    ((TaskRecyclerViewHolders) holder).task_row_bg.setBackgroundColor(ctx.getResources().getColor(R.color.rapidfy_highlight));
                } else {
                    ((TaskRecyclerViewHolders) holder).task_row_bg.setBackgroundColor(ctx.getResources().getColor(R.color.white));
                }

                if(task.getRequestInfo().getBudget() == 0){
                    budgetText = "-";
                }
                else
                    budgetText = String.valueOf(task.getRequestInfo().getBudget());
                // btn_view text is set only for acceptance status 0 here and 1 in the switch. For
                // other statuses a recycled row keeps whatever text it had before.
                if(task.getAcceptanceStatus() == 0)
                    ((TaskRecyclerViewHolders) holder).btn_view.setText(ctx.getString(R.string.earn));

                ((TaskRecyclerViewHolders) holder).task_price.setText("" + budgetText);
                ((TaskRecyclerViewHolders) holder).task_currency.setText(CurrencyUtil.getCurrencyPlusId(ctx, String.valueOf(task.getRequestInfo().getBudgetCurrency())));

                // Each case sets visibility for every action button, so a recycled row does not
                // keep buttons from another status. Statuses not listed fall to default and change
                // no button.
                switch (task.getAcceptanceStatus()) {
                    case 0:
                        // Status 0 shows a preferred notice for private requests and the open
                        // label otherwise, with close as the only action.
                        if (task.getRequestInfo().getIsPrivate() == 1) {
                            ((TaskRecyclerViewHolders) holder).task_status.setText(ctx.getString(R.string.you_are_preferred));
                        } else {
                            ((TaskRecyclerViewHolders) holder).task_status.setText(ctx.getString(R.string.job_list__status_open));
                        }
                        ((TaskRecyclerViewHolders) holder).task_status.setTextColor(Color.parseColor("#64bfff"));

                        ((TaskRecyclerViewHolders) holder).btn_close.setVisibility(View.VISIBLE);
                        ((TaskRecyclerViewHolders) holder).btn_reply.setVisibility(View.INVISIBLE);
                        ((TaskRecyclerViewHolders) holder).btn_review.setVisibility(View.INVISIBLE);
                        ((TaskRecyclerViewHolders) holder).btn_mark.setVisibility(View.INVISIBLE);
                        ((TaskRecyclerViewHolders) holder).delete_icon.setVisibility(View.GONE);

                        break;

                    case 1:
                        ((TaskRecyclerViewHolders) holder).task_status.setText(ctx.getString(R.string.job_list__status_pending));
                        ((TaskRecyclerViewHolders) holder).task_status.setTextColor(Color.parseColor("#ffffcc33"));

                        ((TaskRecyclerViewHolders) holder).btn_view.setText(ctx.getString(R.string.view));

                        ((TaskRecyclerViewHolders) holder).btn_close.setVisibility(View.VISIBLE);
                        ((TaskRecyclerViewHolders) holder).btn_reply.setVisibility(View.VISIBLE);
                        ((TaskRecyclerViewHolders) holder).btn_review.setVisibility(View.INVISIBLE);
                        ((TaskRecyclerViewHolders) holder).btn_mark.setVisibility(View.INVISIBLE);
                        ((TaskRecyclerViewHolders) holder).delete_icon.setVisibility(View.GONE);
                        break;

                    case 2:
                    case 5:
                    case 6:
                    case 4:
                    case 7:
                        // Statuses 2 and 7 show the you-declined text, and 4, 5 and 6 show the
                        // no-more text. All five show only the delete icon.
                        if(task.getAcceptanceStatus() == 2 || task.getAcceptanceStatus() == 7)
                            ((TaskRecyclerViewHolders) holder).task_status.setText(ctx.getString(R.string.job_status_you_decline));
                        else
                            ((TaskRecyclerViewHolders) holder).task_status.setText(ctx.getString(R.string.job_status_no_more));
                        ((TaskRecyclerViewHolders) holder).task_status.setTextColor(Color.parseColor("#ff3b30"));

                        ((TaskRecyclerViewHolders) holder).btn_close.setVisibility(View.INVISIBLE);
                        ((TaskRecyclerViewHolders) holder).btn_review.setVisibility(View.INVISIBLE);
                        ((TaskRecyclerViewHolders) holder).btn_reply.setVisibility(View.INVISIBLE);
                        ((TaskRecyclerViewHolders) holder).btn_mark.setVisibility(View.INVISIBLE);
                        ((TaskRecyclerViewHolders) holder).delete_icon.setVisibility(View.VISIBLE);
                        break;

                    case 3:
                        // Completion status 0 relabels btn_close as cancel and shows
                        // mark-complete. Completion status 1 shows review while the applicant
                        // rating is 0 and the delete icon once it is not. Any other completion
                        // value changes nothing.
                        if (task.getCompletionStatus() == 0) {
                            ((TaskRecyclerViewHolders) holder).task_status.setText(ctx.getString(R.string.job_list__status_in_progress));
                            ((TaskRecyclerViewHolders) holder).task_status.setTextColor(Color.parseColor("#4996cc"));

                            ((TaskRecyclerViewHolders) holder).btn_close.setText(R.string.cancel);

                            ((TaskRecyclerViewHolders) holder).btn_close.setVisibility(View.VISIBLE);
                            ((TaskRecyclerViewHolders) holder).btn_reply.setVisibility(View.INVISIBLE);
                            ((TaskRecyclerViewHolders) holder).btn_mark.setVisibility(View.VISIBLE);
                            ((TaskRecyclerViewHolders) holder).btn_review.setVisibility(View.INVISIBLE);
                            ((TaskRecyclerViewHolders) holder).delete_icon.setVisibility(View.GONE);
                        } else if (task.getCompletionStatus() == 1) {
                            // btn_close is GONE in this branch but INVISIBLE in the rated branch,
                            // so the row's layout differs between the two.
                            if (task.getApplicantRating() == 0) {
                                ((TaskRecyclerViewHolders) holder).task_status.setText(ctx.getString(R.string.job_list__status_completed));
                                ((TaskRecyclerViewHolders) holder).task_status.setTextColor(Color.parseColor("#4ebb65"));

                                ((TaskRecyclerViewHolders) holder).btn_close.setVisibility(View.GONE);
                                ((TaskRecyclerViewHolders) holder).btn_review.setVisibility(View.VISIBLE);
                                ((TaskRecyclerViewHolders) holder).btn_reply.setVisibility(View.INVISIBLE);
                                ((TaskRecyclerViewHolders) holder).btn_mark.setVisibility(View.INVISIBLE);
                                ((TaskRecyclerViewHolders) holder).delete_icon.setVisibility(View.GONE);
                            }else {
                                ((TaskRecyclerViewHolders) holder).task_status.setText(ctx.getString(R.string.job_list__status_completed));
                                ((TaskRecyclerViewHolders) holder).task_status.setTextColor(Color.parseColor("#4ebb65"));

                                ((TaskRecyclerViewHolders) holder).btn_close.setVisibility(View.INVISIBLE);
                                ((TaskRecyclerViewHolders) holder).btn_review.setVisibility(View.INVISIBLE);
                                ((TaskRecyclerViewHolders) holder).btn_reply.setVisibility(View.INVISIBLE);
                                ((TaskRecyclerViewHolders) holder).btn_mark.setVisibility(View.INVISIBLE);
                                ((TaskRecyclerViewHolders) holder).delete_icon.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // Unknown statuses keep the texts and buttons from whatever row the holder
                    // showed before.
                    default:
                        break;
                }
            }else {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called when a requested page has finished loading; until then the scroll listener
     * will not request another page.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Counts every entry, including null spinner placeholders.
     */
    @Override
    public int getItemCount() {
        return this.taskListModels.size();
    }

    /**
     * delete runs from delete_icon, decline from btn_close, markJobCompleted from btn_mark,
     * reviewParent from btn_review and listviewClick from a row tap.
     */
    public abstract void delete(int position);

    public abstract void decline(int position);

    public abstract void markJobCompleted(int position);

    public abstract void reviewParent(int position);

    /**
     * Called from check(): with true once for each selected position, or once with false when none
     * are selected.
     */
    public abstract void checkCheckBox(boolean hasChecked);

    public abstract void listviewClick(int position);

    /**
     * Can be set after construction, because the scroll listener reads the field on every event.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }


    /**
     * Fetches the full job from the server before opening the chat screen, which reads it from
     * MyApplication.taskItemsSave, so that field must be set before the activity starts.
     */
    private void fromTask(final int position) {
        try {
            new GetOneJobTask2(ctx, false){
                @Override
                public void OnApiResult(int responseCode, int resultCode, String msg) {
                    // resultCode 1 opens the chat. resultCode 2 does nothing. Any other code shows
                    // the server message, and only when one is given.
                    if (resultCode == 1){
                        try {
                            if (getItems() != null) {
                                // The avatar and username extras come from the list entry at the
                                // captured position, not from the fetched job.
                                MyApplication.taskItemsSave = getItems();

                                Intent intent = new Intent(ctx, taskChatFragment2.class);
                                intent.putExtra("AVATAR", taskListModels.get(position).getRequestInfo().getRequestorInfo().getAvatarImage());
                                intent.putExtra("USERNAME", taskListModels.get(position).getRequestInfo().getRequestorInfo().getUsername());
                                ctx.startActivity(intent);
                            }
                        } catch (NullPointerException e) {
                            // On a NullPointerException inside the success branch, the items saved
                            // earlier from JSON are used instead and the chat is opened the same
                            // way.
                            MyApplication.taskItemsSave = MyApplication.saveTaskItemsFromJson;

                            Intent intent = new Intent(ctx, taskChatFragment2.class);
                            intent.putExtra("AVATAR", taskListModels.get(position).getRequestInfo().getRequestorInfo().getAvatarImage());
                            intent.putExtra("USERNAME", taskListModels.get(position).getRequestInfo().getRequestorInfo().getUsername());
                            ctx.startActivity(intent);
                        }
                    }else if (resultCode != 2){
                        if (msg != null){
                            PopUpMsg.DialogServerMsg(ctx, ctx.getString(R.string.alert), msg);
                        }
                    }
                }
            }.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for the spinner row; onBindViewHolder only sets its bar to indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Caches the row's views once per inflated row. btn_review is the view with id btn_edit,
     * btn_mark is btn_mark_complete, and listview is the jobs_id layout whose tap calls
     * listviewClick.
     */
    public static class TaskRecyclerViewHolders
            extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout listview;
        CheckBox checkbox;
        TextView delete_icon;
        EmojiTextView task_title, task_username;
        TextView task_date;
        TextView task_status;
        TextView task_price, task_currency;
        CardView task_row_bg;
        SimpleDraweeView task_avatar;
        TextView new_message_indicator;
        TextView service_category;
        Button btn_close, btn_review, btn_reply, btn_mark, btn_view;

        /**
         * Private, so holders are created only by this adapter in onCreateViewHolder.
         */
        private TaskRecyclerViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            task_row_bg = itemView.findViewById(R.id.task_row_bg);
            task_title = (EmojiTextView) itemView.findViewById(R.id.task_title);
            task_username = (EmojiTextView) itemView.findViewById(R.id.task_username);
            task_date = itemView.findViewById(R.id.task_date);
            task_status = (TextView) itemView.findViewById(R.id.task_status);
            task_price = itemView.findViewById(R.id.task_price);
            delete_icon = itemView.findViewById(R.id.delete_icon);
            task_currency = itemView.findViewById(R.id.task_currency);
            service_category = itemView.findViewById(R.id.service_category);

            new_message_indicator = itemView.findViewById(R.id.new_message_indicator);

            task_avatar = itemView.findViewById(R.id.task_avatar);

            checkbox = itemView.findViewById(R.id.checkbox);
            btn_close = itemView.findViewById(R.id.btn_close);
            btn_review = itemView.findViewById(R.id.btn_edit);
            btn_mark = itemView.findViewById(R.id.btn_mark_complete);
            btn_view = itemView.findViewById(R.id.btn_view);
            btn_reply = itemView.findViewById(R.id.btn_reply);

            listview = itemView.findViewById(R.id.jobs_id);

            // delete_icon is drawn with the FontAwesome icon font, so its text is a glyph rather
            // than a word.
            Typeface font = FontManager.getTypeface(itemView.getContext(), "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(itemView.findViewById(R.id.delete_icon), font);

        }

        /**
         * The holder is the click listener for the whole item view, but it does nothing; row taps
         * go through the listener on listview instead.
         */
        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Shows a note dialog with the given message and two buttons. Contact support opens
     * SupportChatUser, and not now only closes the dialog. Errors while building the dialog are
     * printed and no dialog appears.
     */
    private void popupDelete(String msg) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(ctx);
            pDialog.setTitle(ctx.getString(R.string.note))
                    .setMessage(msg)
                    .setIcon(
                            (Integer) R.drawable.oops_small,      // Icon resource
                            null,
                            new PrettyDialogCallback() {  // Icon OnClick listener
                                @Override
                                public void onClick() {
                                }
                            })
                    .addButton(
                            ctx.getString(R.string.contact_support2),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // The support chat is started before the dialog is dismissed,
                                    // using the adapter's context.
                                    ctx.startActivity(new Intent(ctx, SupportChatUser.class));
                                    pDialog.dismiss();
                                }

                            }
                    )
                    .addButton(
                            ctx.getString(R.string.not_now),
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
