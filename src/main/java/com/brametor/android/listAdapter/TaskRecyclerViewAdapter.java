/*
 * Binds a caller-owned list of TaskItems to RecyclerView rows and shows a progress row for any
 * null entry or out-of-range position. A scroll listener on an optional NestedScrollView calls the
 * load-more listener when the user scrolls down to the bottom. The loading flag then blocks
 * further calls until setLoaded is called. Selection lives in a position-keyed SparseBooleanArray
 * that runs alongside each item's own isSelected flag, and each change is reported to the subclass
 * through checkCheckBox. Row buttons write ids and navigation flags into the shared MyApplication
 * object before they call an abstract hook, start an activity, or fetch the job before opening its
 * chat.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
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

/**
 * Subclasses supply what the row actions do (delete, open, mark completed, review, decline) and
 * how the screen reacts to selection changes. The adapter only passes them the bound position,
 * after setting the matching id on the application object.
 */
public abstract class TaskRecyclerViewAdapter extends RecyclerView.Adapter implements ConstantUtil {
    /**
     * The constructor stores the caller's list reference, not a copy, so changes made elsewhere
     * appear after the next notify. A null element is drawn as a progress row.
     */
    private ArrayList<TaskItems> taskListModels;
    public Context ctx;
    public MyApplication globV;
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set to true as soon as a load-more is triggered and cleared only by setLoaded, so each page
     * request fires onLoadMore once.
     */
    private boolean loading=false;
    private OnLoadMoreListener onLoadMoreListener;
    private long mLastClickTime = 0;
    /**
     * Keys are adapter positions. Only true values are stored, because deselecting deletes the
     * key, so size() equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds =new SparseBooleanArray();
    /**
     * Read only in onBindViewHolder. Changing it through setCheckBoxVisibility has no visible
     * effect until rows are rebound.
     */
    private boolean visibility = false;

    /**
     * The scroll view may be null, for example when the list is not nested. In that case no
     * load-more trigger is installed and onLoadMore is never called from here.
     */
    public TaskRecyclerViewAdapter(ArrayList<TaskItems> taskListModels, Context ctx, NestedScrollView view) {
        this.taskListModels = taskListModels;
        this.ctx = ctx;
        mSelectedItemsIds = new SparseBooleanArray();
        globV = (MyApplication)ctx.getApplicationContext();
        try{
            if(view!=null) {
                // This replaces any scroll listener already set on the view, because
                // NestedScrollView holds only one.
                view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        try{
                            // The last child is the scrolling content. The null check covers a
                            // scroll view that has no children yet.
                            if (view.getChildAt(view.getChildCount() - 1) != null) {
                                // Bottom is reached when scrollY is at least content height minus
                                // viewport height. With content 3000 and viewport 1000, a downward
                                // scroll to 2000 or more triggers. Requiring scrollY greater than
                                // oldScrollY ignores upward or unchanged scrolls.
                                if (scrollY >= (view.getChildAt(view.getChildCount() - 1).getMeasuredHeight() - view.getMeasuredHeight()) &&
                                        scrollY > oldScrollY) {
                                    // The flag is set after the callback returns, so a setLoaded
                                    // call made inside onLoadMore is overwritten. The reset has to
                                    // come once the page actually arrives. The flag is set even
                                    // when no listener is registered.
                                    if (!loading) {
                                        if (onLoadMoreListener != null) {
                                            onLoadMoreListener.onLoadMore();
                                        }
                                        loading = true;
                                    }
                                    Log.e("checkLoad", "yeah Load Task Recycler");
                                }
                            }
                        }catch(Exception e){
                            // Any exception from measuring children is logged and swallowed, so
                            // scrolling keeps working even if one check fails.
                            Log.e("IndexOutOfBounds",String.valueOf(e));
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Same value as getSelectedItemCount: the number of positions currently stored as selected.
     */
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller alter the adapter's
     * selection state.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    /**
     * With checked=true the stored state flips: position 4 absent becomes selected, and a second
     * call removes it again. With checked=false the current state is passed back unchanged, so
     * only the checkCheckBox report and the full refresh happen.
     */
    public void toggleSelection(int position, boolean checked) {
        if (checked)
            selectView(position, !mSelectedItemsIds.get(position));
        else
            selectView(position, mSelectedItemsIds.get(position));
    }

    /**
     * Storing only true values keeps the map's size equal to the selection count. Each call then
     * reports to the subclass and rebinds every row.
     */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        // Reporting comes before the refresh, so the subclass sees the new count before rows are
        // redrawn.
        check();
        notifyDataSetChanged();
    }
    public void check() {
        // The array is freshly allocated, so every element is false. With 3 selections the loop
        // calls checkCheckBox(true) three times, and with none it falls through to the single
        // false call below.
        boolean[] mCheckStates = new boolean[mSelectedItemsIds.size()];
        for (int ctr = 0; ctr < mSelectedItemsIds.size(); ctr++) {
            if (!mCheckStates[ctr])
                checkCheckBox(true);
        }
        if (mSelectedItemsIds.size()==0) {
            checkCheckBox(false);
        }

    }
    /**
     * Clears both selection stores, the position map and each non-null item's flag. checkCheckBox
     * is not called here, so the subclass is not told that the selection is now empty.
     */
    public void clearSelections() {
        mSelectedItemsIds.clear();
        for (TaskItems item : taskListModels) if (item != null) item.setIsSelected(false);
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * SparseBooleanArray keeps its keys in ascending order, so the list comes back sorted by
     * position, for example [1, 4, 7]. These are positions, not task ids.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<Integer>(mSelectedItemsIds.size());
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            items.add(mSelectedItemsIds.keyAt(i));
        }
        return items;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, and may return null where
     * a progress placeholder sits.
     */
    public TaskItems getData(int position) {
        return taskListModels.get(position);
    }
    /**
     * Removes the first element equal to data and rebinds everything. Selection keys, which are
     * positions, are left as they are.
     */
    public void remove(TaskItems data){
        taskListModels.remove(data);
        notifyDataSetChanged();
    }

    /**
     * Sets read to 1 on the item at that index. On the next bind its row background turns from the
     * highlight colour to white.
     */
    public void setUnread(int data) {
        taskListModels.get(data).setRead(1);
        notifyDataSetChanged();
    }

    /**
     * Only raises the shared callOnResumeBadge flag when the item's read value is not 1. The item
     * itself is not changed.
     */
    public void CheckRead(int data) {
        if (taskListModels.get(data).getRead() != 1) {
            globV.callOnResumeBadge = true;

        }


    }


    /**
     * Callers need to refresh the adapter afterwards for checkbox visibility to change on screen.
     */
    public void setCheckBoxVisibility(boolean status) {
        visibility = status;
    }



    public boolean getCheckBoxVisibility() {
        return visibility;
    }

    /**
     * View-type constants returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int VIEW_ITEM = 1;
    public static final int VIEW_PROG = 0;

    /**
     * For a list [a, b, null] this yields 1, 1, 0. A position at or past the end also yields the
     * progress type instead of throwing.
     */
    @Override
    public int getItemViewType(int position) {

        if(taskListModels.size()==0 || position>=taskListModels.size()){
            Log.e("whereAreYou","im here");
            return VIEW_PROG;
        }else{

            if(taskListModels.get(position)!=null){
                return VIEW_ITEM;
            }else{
                return VIEW_PROG;
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // The row layout gets the full holder, and every other type gets the spinner holder.
        if(viewType == VIEW_ITEM){
            View v = null;
            v= LayoutInflater.from(parent.getContext()).inflate(R.layout.tasks_row2,parent, false);
            vh = new TaskRecyclerViewHolders(v);
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item,parent, false);
            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    /**
     * The whole bind is wrapped in a catch-all. A null nested object, such as missing request
     * info, leaves the row partly bound with values from its previous item instead of crashing.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try{
            if (holder instanceof TaskRecyclerViewHolders) {
                // Progress holders skip this branch, so a null task never reaches the getters
                // below.
                final TaskItems task = taskListModels.get(position);

                // Stays empty when the description is null, so the title text is cleared rather
                // than keeping a recycled row's text.
                String decodedString ="";
                if(task.getRequestInfo().getRequestDescription()!=null){
                    decodedString = EmojiUtil.decode(task.getRequestInfo().getRequestDescription());
                }


                ((TaskRecyclerViewHolders) holder).delete_icon.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        delete(position);
                    }
                });

                //start of checkbox
                ((TaskRecyclerViewHolders) holder).checkbox.setOnCheckedChangeListener(null);
                ((TaskRecyclerViewHolders) holder).checkbox.setChecked(task.getIsSelected());

                // The old checked-change listener was detached before setChecked, so restoring a
                // recycled row's state does not fire the previous row's callback. Visibility
                // follows the adapter-wide flag.
                if (visibility)
                    ((TaskRecyclerViewHolders) holder).checkbox.setVisibility(View.VISIBLE);
                else
                    ((TaskRecyclerViewHolders) holder).checkbox.setVisibility(View.GONE);

                ((TaskRecyclerViewHolders) holder).checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Acceptance 3 with completion 0 is the in-progress state. Such a row
                        // cannot be selected: the map is left unchanged, the item flag is forced
                        // false so the rebind unchecks the box, and a dialog offers support.
                        if(task.getAcceptanceStatus()==3 && task.getCompletionStatus()==0){
                            toggleSelection(position, false);
                            task.setIsSelected(false);

                            popupDelete(ctx.getString(R.string.job_deleted));

                        }else{
                            // Flips the map entry whatever the box now shows, and the item flag
                            // follows isChecked. The two stay in step only if they agreed before
                            // the click.
                            toggleSelection(position, true);
                            task.setIsSelected(isChecked);

                        }


                    }
                });


                // Private requests get the bordered rounding and public ones the plain rounding.
                // Both are set on every bind so recycled avatars do not keep the other style.
                if(task.getRequestInfo().getIsPrivate()==1){
                    ((TaskRecyclerViewHolders) holder).task_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImageBorder());
                }else{
                    ((TaskRecyclerViewHolders) holder).task_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
                }

                ((TaskRecyclerViewHolders) holder).task_avatar.setController(ImageUtils.getController(((TaskRecyclerViewHolders) holder).task_avatar,
                        task.getRequestInfo().getServiceIcon(),96,96));

                ((TaskRecyclerViewHolders) holder).task_username.setText(task.getRequestInfo().getRequestorInfo().getUsername());
                ((TaskRecyclerViewHolders) holder).task_title.setText(decodedString);
                ((TaskRecyclerViewHolders) holder).service_category.setText(task.getRequestInfo().getServiceName());


                ((TaskRecyclerViewHolders) holder).listview.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The flag and task id are stored on the application object before the
                        // hook runs, so whatever listviewClick opens can read them from there.
                        globV.fromTaskInbox=true;
                        globV.taskID = String.valueOf(taskListModels.get(position).getId());
                        listviewClick(position);
                    }
                });

                ((TaskRecyclerViewHolders) holder).btn_view.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        globV.fromTaskInbox=true;
                        // hiredBefore is only ever set to true here, never reset. Rows with other
                        // statuses leave whatever value an earlier click left.
                        if (taskListModels.get(position).getAcceptanceStatus() == 3) {
                            globV.hiredBefore=true;
                        }
                        globV.fromJobList=true;
                        globV.fromJobsTabList = true;
                        globV.taskID = String.valueOf(taskListModels.get(position).getId());
                        Intent intent = new Intent(ctx, UserRequestInfoActivity.class);
                        // The acceptance status travels as an int extra, so the opened screen can
                        // tell statuses apart without another lookup.
                        intent.putExtra("REQUEST_STATUS", taskListModels.get(position).getAcceptanceStatus());
                        ctx.startActivity(intent);
                    }
                });

                ((TaskRecyclerViewHolders) holder).btn_review.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The review, mark and close hooks all read the request id from the
                        // application object, so it is written before each call.
                        globV.requestID = String.valueOf(taskListModels.get(position).getId());
                        reviewParent(position);
                    }
                });

                ((TaskRecyclerViewHolders) holder).btn_mark.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        globV.requestID = String.valueOf(taskListModels.get(position).getId());
                        markJobCompleted(position);
                    }
                });

                ((TaskRecyclerViewHolders) holder).btn_close.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        globV.requestID = String.valueOf(taskListModels.get(position).getId());
                        decline(position);
                    }
                });
                ((TaskRecyclerViewHolders) holder).btn_reply.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The chat user id comes from the requestor, and the screen to open is
                        // decided only after the job is fetched in fromTask.
                        globV.taskID = String.valueOf(taskListModels.get(position).getId());
                        globV.fromTaskInbox=true;
                        globV.fromRequestInbox=false;
                        globV.chatUserId = taskListModels.get(position).getRequestInfo().getRequestorInfo().getId();
                        fromTask(position);

                    }
                });

                //convert time
                String convertTime = DateUtils.convertToNormalTimezone(task.getRequestInfo().getCreatedDate(), "yyyy/MM/dd HH:mm:ss");
                // The created date is converted with the given pattern, then compared against the
                // current date to produce the relative label shown in task_date.
                String time = DateUtils.getDifferenceSimple(ctx, convertTime, DateUtils.getCurrentDate());

                ((TaskRecyclerViewHolders) holder).task_date.setText(time);

                // Only read equal to 0 gets the highlight, and any other value gets white. Setting
                // both branches is needed because holders are recycled.
                if (task.getRead() == 0) {
                    ((TaskRecyclerViewHolders) holder).task_row_bg.setBackgroundColor(
                            ctx.getResources().getColor(R.color.rapidfy_highlight));
                } else {
                    ((TaskRecyclerViewHolders) holder).task_row_bg.setBackgroundColor(ctx.getResources().getColor(R.color.white));
                }

                //check budget
                String budget = "-";
                // A budget of 0 shows as "-". Any other value is printed as is, including
                // negatives.
                if (task.getRequestInfo().getBudget() != 0) {
                    budget = String.valueOf(task.getRequestInfo().getBudget());
                }
                // Acceptance 0 relabels the view button as earn. Any other status shows view.
                if (task.getAcceptanceStatus() == 0) {
                    ((TaskRecyclerViewHolders) holder).btn_view.setText(ctx.getString(R.string.earn));
                } else {
                    ((TaskRecyclerViewHolders) holder).btn_view.setText(ctx.getString(R.string.view));
                }


                ((TaskRecyclerViewHolders) holder).task_price.setText("" + budget);
                ((TaskRecyclerViewHolders) holder).task_currency.setText(CurrencyUtil.getCurrencyPlusId(ctx,String.valueOf(task.getRequestInfo().getBudgetCurrency())));


                ((TaskRecyclerViewHolders) holder).btn_close.setText(((TaskRecyclerViewHolders) holder).closeText);
                // btn_close was reset to the layout's label just above, because case 3 in progress
                // changes it to dispute and a recycled holder would otherwise keep that text. A
                // status outside 0 to 7 sets nothing, so the row keeps its previous status, colour
                // and buttons.
                switch (task.getAcceptanceStatus()) {
                    case 0:
                        // Open requests show whether this user was picked privately. In either
                        // case the row offers only close and view, which the earlier relabel shows
                        // as earn.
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


                    // Pending: view is relabelled from earn back to view, and reply becomes
                    // available alongside close.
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

                    case 3:
                        // In progress: close becomes dispute and mark-completed appears. A
                        // completion value other than 0 or 1 sets none of these fields.
                        if (task.getCompletionStatus() == 0) {
                            ((TaskRecyclerViewHolders) holder).task_status.setText(ctx.getString(R.string.job_list__status_in_progress));
                            ((TaskRecyclerViewHolders) holder).task_status.setTextColor(Color.parseColor("#4996cc"));
                            ((TaskRecyclerViewHolders) holder).btn_close.setText(R.string.dispute);
                            ((TaskRecyclerViewHolders) holder).btn_close.setVisibility(View.VISIBLE);
                            ((TaskRecyclerViewHolders) holder).btn_reply.setVisibility(View.INVISIBLE);
                            ((TaskRecyclerViewHolders) holder).btn_mark.setVisibility(View.VISIBLE);
                            ((TaskRecyclerViewHolders) holder).btn_review.setVisibility(View.INVISIBLE);
                            ((TaskRecyclerViewHolders) holder).delete_icon.setVisibility(View.GONE);

                        } else if (task.getCompletionStatus() == 1) {

                            // After completion, a rating of 0 means no review has been left yet,
                            // so review is offered. Once rated, only the delete icon remains.
                            if (task.getApplicantRating() == 0) {
                                ((TaskRecyclerViewHolders) holder).task_status.setText(ctx.getString(R.string.job_list__status_completed));
                                ((TaskRecyclerViewHolders) holder).task_status.setTextColor(Color.parseColor("#4ebb65"));
                                ((TaskRecyclerViewHolders) holder).btn_close.setVisibility(View.GONE);

                                ((TaskRecyclerViewHolders) holder).btn_review.setVisibility(View.VISIBLE);
                                ((TaskRecyclerViewHolders) holder).btn_reply.setVisibility(View.INVISIBLE);
                                ((TaskRecyclerViewHolders) holder).btn_mark.setVisibility(View.INVISIBLE);
                                ((TaskRecyclerViewHolders) holder).delete_icon.setVisibility(View.GONE);
                            } else {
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

                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // Statuses 2 and 7 read as declined by this user. Statuses 4, 5 and 6 read
                        // as no longer available. All five end with only the delete icon visible.
                        if (task.getAcceptanceStatus() == 2 || task.getAcceptanceStatus() == 7) {
                            ((TaskRecyclerViewHolders) holder).task_status.setText(ctx.getString(R.string.job_status_you_decline));
                        } else {
                            ((TaskRecyclerViewHolders) holder).task_status.setText(ctx.getString(R.string.job_status_no_more));
                        }
                        ((TaskRecyclerViewHolders) holder).task_status.setTextColor(Color.parseColor("#ff3b30"));
                        ((TaskRecyclerViewHolders) holder).btn_close.setVisibility(View.INVISIBLE);
                        ((TaskRecyclerViewHolders) holder).btn_review.setVisibility(View.INVISIBLE);
                        ((TaskRecyclerViewHolders) holder).btn_reply.setVisibility(View.INVISIBLE);
                        ((TaskRecyclerViewHolders) holder).btn_mark.setVisibility(View.INVISIBLE);
                        ((TaskRecyclerViewHolders) holder).delete_icon.setVisibility(View.VISIBLE);
                        break;


                }


            } else {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }catch(Exception e){
            // Exceptions are printed and swallowed, so one bad item does not stop other rows from
            // binding.
            e.printStackTrace();
        }


    }

    /**
     * Re-arms the load-more trigger. It should follow the arrival of the page requested by
     * onLoadMore, or further scrolling will not request more.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Counts null placeholders too, since each one occupies a progress row.
     */
    @Override
    public int getItemCount() {
        return taskListModels.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Holds only the spinner. Binding just sets it to indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder{

        public ProgressBar progressBar;
        public ProgressViewHolder(View v) {
            super(v);

            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Looks up every child view once per holder so binds reuse the references.
     */
    public static class TaskRecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        EmojiTextView task_username, task_title;
        TextView task_date, task_status, task_price, delete_icon,task_currency,service_category,new_message_indicator;
        SimpleDraweeView task_avatar;
        CheckBox checkbox;
        CardView task_row_bg;
        Button btn_close, btn_mark, btn_review, btn_view, btn_reply;
        CharSequence closeText;
        LinearLayout listview;

        private TaskRecyclerViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            task_row_bg = (CardView) itemView.findViewById(R.id.task_row_bg);
            task_title = (EmojiTextView) itemView.findViewById(R.id.task_title);
            task_username = (EmojiTextView) itemView.findViewById(R.id.task_username);
            task_date = (TextView) itemView.findViewById(R.id.task_date);
            task_status = (TextView) itemView.findViewById(R.id.task_status);
            task_price = (TextView) itemView.findViewById(R.id.task_price);
            delete_icon = (TextView) itemView.findViewById(R.id.delete_icon);
            task_currency = (TextView) itemView.findViewById(R.id.task_currency);
            service_category = (TextView)itemView.findViewById(R.id.service_category);
            new_message_indicator = (TextView)itemView.findViewById(R.id.new_message_indicator);

            task_avatar = (SimpleDraweeView) itemView.findViewById(R.id.task_avatar);

            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);

            btn_close = (Button) itemView.findViewById(R.id.btn_close);
            // Captured before any bind can relabel the button, so it always holds the label from
            // the layout, which onBindViewHolder restores.
            closeText = btn_close.getText();
            btn_review = (Button) itemView.findViewById(R.id.btn_edit);
            btn_mark = (Button) itemView.findViewById(R.id.btn_mark_complete);
            btn_view = (Button) itemView.findViewById(R.id.btn_view);
            btn_reply = (Button) itemView.findViewById(R.id.btn_reply);
            listview = (LinearLayout)itemView.findViewById(R.id.jobs_id);

            // The delete icon's text is drawn in the icon font so its characters appear as glyphs.
            Typeface font = FontManager.getTypeface(itemView.getContext(), "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(itemView.findViewById(R.id.delete_icon), font);
        }

        /**
         * Deliberately empty. Row taps are handled by the listener on the inner jobs_id layout set
         * during binding.
         */
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Called when the delete icon is tapped. It is visible only for completed-and-rated rows and
     * for statuses 2 and 4 to 7.
     */
    public abstract void delete(int position);

    /**
     * Called after fromTaskInbox and taskID are set on the application object.
     */
    public abstract void listviewClick(int position);

    /**
     * Called after requestID is set. The button is visible only for acceptance 3 with completion
     * 0.
     */
    public abstract void markJobCompleted(int position);

    /**
     * Called after requestID is set. The button is visible only for completed rows that have a
     * rating of 0.
     */
    public abstract void reviewParent(int position);

    /**
     * Called after requestID is set. For in-progress rows the same button reads dispute.
     */
    public abstract void decline(int position);

    /**
     * Receives true once per selected entry after each selection change, and false once when
     * nothing is selected.
     */
    public abstract void checkCheckBox(boolean hide);

    /**
     * Fetches the job first and opens the chat screen only on result 1. Avatar and username come
     * from the list item at the captured position, not from the fetched job.
     */
    private void fromTask(final int position){
        new GetOneJobTask2(ctx,false){
            @Override
            public void OnApiResult(int requestId, int resultCode, String message) {
                if(resultCode==1){
                    try{
                        // A non-null result is stored on the application object for the chat
                        // screen. A null result opens nothing.
                        if(getItems()!=null){
                            globV.taskItemsSave=getItems();
                            Intent iTaskChatFragment = new Intent(ctx, taskChatFragment2.class);
                            iTaskChatFragment.putExtra("AVATAR", taskListModels.get(position).getRequestInfo().getRequestorInfo().getAvatarImage());
                            iTaskChatFragment.putExtra("USERNAME",taskListModels.get(position).getRequestInfo().getRequestorInfo().getUsername());
                            ctx.startActivity(iTaskChatFragment);
                        }
                    }catch(NullPointerException e){
                        // A NullPointerException from the block above falls back to the previously
                        // stored JSON copy and still opens the chat.
                        globV.taskItemsSave=globV.saveTaskItemsFromJson;

                        Intent iTaskChatFragment = new Intent(ctx, taskChatFragment2.class);
                        iTaskChatFragment.putExtra("AVATAR", taskListModels.get(position).getRequestInfo().getRequestorInfo().getAvatarImage());
                        iTaskChatFragment.putExtra("USERNAME",taskListModels.get(position).getRequestInfo().getRequestorInfo().getUsername());
                        ctx.startActivity(iTaskChatFragment);
                    }
                }else if(resultCode==2){
                    // result code 2: no message is shown
                }else{
                    // Result 2 is silent. Any other code shows the server's message in an alert if
                    // one was given.
                    if(message!=null)
                        PopUpMsg.DialogServerMsg(ctx,ctx.getString(R.string.alert),message);
                }
            }
        }.callApi();

    }

    /**
     * Both buttons share one listener, but only the positive button acts, opening support chat.
     * The negative button just lets the dialog close.
     */
    private void popupDelete(String msg) {
        DialogInterface.OnClickListener failListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    ctx.startActivity(new Intent(ctx, SupportChatUser.class));

                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(ctx.getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(ctx.getString(R.string.contact_support2), failListener)
                .setNegativeButton(ctx.getString(R.string.not_now), failListener)
                .show();
    }

}
