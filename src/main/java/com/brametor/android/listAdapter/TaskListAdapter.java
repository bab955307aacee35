/*
 * Binds task rows for a list, one row per TaskItems entry, and picks each row's status label,
 * colours and visible action buttons from the item's acceptance and completion status. getView
 * keeps a ViewHolder per recycled row and re-attaches every listener on each bind. Most button
 * taps write ids or flags into static MyApplication fields and then call an abstract hook that a
 * subclass supplies. The reply button fetches the job first and opens the chat screen only when
 * that call succeeds. Row selection in checkbox mode lives in a SparseBooleanArray keyed by list
 * position, and each change is reported through checkCheckBox and refreshes the list.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.Activities.UserRequestInfoActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.task.GetRequestTask2;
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
 * Abstract: a concrete subclass must implement the seven hooks declared below, which getView and
 * the selection code call.
 */
public abstract class TaskListAdapter extends ArrayAdapter<TaskItems> implements ConstantUtil {
    /**
     * The same List object handed to the superclass, so edits through this field change what
     * ArrayAdapter reports from getCount and getItem.
     */
    private ArrayList<TaskItems> taskListModels;
    private Context context = null;
    int maxLength = 50;
    /**
     * Holds only true entries, because selectView deletes a key instead of storing false, so
     * size() is the number of selected rows. Keys are list positions, not task ids.
     */
    private android.util.SparseBooleanArray mSelectedItemsIds = new android.util.SparseBooleanArray();
    /**
     * Read by getView on each bind; the setter does not refresh the list, so a change shows only
     * when rows are next bound.
     */
    private boolean visibility = false;
    public long mLastClickTime = 0L;

    public TaskListAdapter(Context context, int id, List<TaskItems> list) {
        super(context, id, list);
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        taskListModels = (ArrayList<TaskItems>) list;
        this.context = context;
        mSelectedItemsIds = new android.util.SparseBooleanArray();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps rows to three types: acceptance 0 or 1 gives 0, acceptance 3 with completion 0
        // gives 1, and every other case gives 2. For example, acceptance 3 with completion 1 gives
        // 2, and acceptance 5 also gives 2. Every value must stay below getViewTypeCount.
        int status = getItem(position).getAcceptanceStatus();
        if (status == 0 || status == 1) {
            return 0;
        } else if (status == 3) {
            if (getItem(position).getCompletionStatus() == 0) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 2;
        }

    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return (0, 1 and 2),
        // because the framework indexes its recycle pools by type.
        return 3;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes when rows above it are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));
        // Lets the subclass see each position as it is bound, before any view work happens.
        positionHolder(position);
        View vi = convertView;
        ViewHolder holder;
        // Child views are looked up only for a freshly inflated row; a recycled row reuses the
        // holder kept in its tag. Everything below must therefore be set on every bind, or the row
        // keeps the previous item's values.
        if (convertView == null) {
            LayoutInflater vi2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = vi2.inflate(R.layout.tasks_row2, null);
            holder = new ViewHolder();
            holder.task_row_bg = (CardView) vi.findViewById(R.id.task_row_bg);
            holder.task_title = (EmojiTextView) vi.findViewById(R.id.task_title);
            holder.task_username = (EmojiTextView) vi.findViewById(R.id.task_username);
            holder.task_date = (TextView) vi.findViewById(R.id.task_date);
            holder.task_status = (TextView) vi.findViewById(R.id.task_status);
            holder.task_price = (TextView) vi.findViewById(R.id.task_price);
            holder.delete_icon = (TextView) vi.findViewById(R.id.delete_icon);
            holder.task_currency = (TextView) vi.findViewById(R.id.task_currency);
            holder.service_category = (TextView) vi.findViewById(R.id.service_category);
            holder.new_message_indicator = (TextView) vi.findViewById(R.id.new_message_indicator);
            holder.task_avatar = (SimpleDraweeView) vi.findViewById(R.id.task_avatar);
            holder.checkbox = (CheckBox) vi.findViewById(R.id.checkbox);
            holder.btn_close = (Button) vi.findViewById(R.id.btn_close);
            // The review button is the view with id btn_edit, and the mark button is
            // btn_mark_complete.
            holder.btn_review = (Button) vi.findViewById(R.id.btn_edit);
            holder.btn_mark = (Button) vi.findViewById(R.id.btn_mark_complete);
            holder.btn_view = (Button) vi.findViewById(R.id.btn_view);
            holder.btn_reply = (Button) vi.findViewById(R.id.btn_reply);
            holder.listview = (LinearLayout) vi.findViewById(R.id.jobs_id);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        final TaskItems task = taskListModels.get(position);
        Typeface iconFont = FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf");
        // Applies the icon font to the delete glyph on every bind, recycled rows included.
        FontManager.markAsIconContainer(vi.findViewById(R.id.delete_icon), iconFont);

        String desc = "";

        // A missing description leaves the title empty rather than showing the recycled row's old
        // text.
        if (task.getRequestInfo().getRequestDescription() != null) {

            desc = EmojiUtil.decode(task.getRequestInfo().getRequestDescription());
        }

        // Listeners are replaced on every bind so the captured position and task belong to the row
        // now shown, not to the item the recycled view last held.
        holder.delete_icon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                delete(position);
            }
        });
        // Detaches the old listener first; otherwise setChecked on a recycled box would fire the
        // previous row's listener and change that row's selection.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(task.getIsSelected());
        if (visibility) {
            holder.checkbox.setVisibility(CheckBox.VISIBLE);
        } else {
            holder.checkbox.setVisibility(CheckBox.GONE);

        }
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Rows in progress (acceptance 3, completion 0) cannot be selected. Their task
                // flag is cleared, toggleSelection with false re-applies the current map value,
                // and a dialog offering support chat opens. The notifyDataSetChanged inside
                // selectView then rebinds the box as unchecked. Any other row flips its entry in
                // the selection map.
                if (task.getAcceptanceStatus() == 3 && task.getCompletionStatus() == 0) {
                    toggleSelection(position, false);
                    task.setIsSelected(false);
                    popupDelete(context.getString(R.string.job_deleted));
                } else {
                    toggleSelection(position, true);
                    task.setIsSelected(isChecked);
                }

            }
        });

        // Private requests get the bordered rounding; others get the plain rounded avatar,
        // requested at 96 by 96.
        if (task.getRequestInfo().getIsPrivate() == 1) {
            holder.task_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImageBorder());
        } else {
            holder.task_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
        }
        holder.task_avatar.setController(ImageUtils.getController(holder.task_avatar, task.getRequestInfo().getRequestorInfo().getAvatarImage(), 96, 96));
        holder.task_username.setText(task.getRequestInfo().getRequestorInfo().getUsername());
        holder.task_title.setText(desc);
        holder.service_category.setText(task.getRequestInfo().getServiceName());
        holder.listview.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MyApplication.fromTaskInbox = true;
                // These globals are set before the hook runs, so whatever it opens can read the
                // task id.
                MyApplication.taskID = String.valueOf(taskListModels.get(position).getId());
                listviewClick(position);
            }
        });
        holder.btn_view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MyApplication.fromTaskInbox = true;
                // hiredBefore is only ever set to true here, never cleared.
                if (taskListModels.get(position).getAcceptanceStatus() == 3) {
                    MyApplication.hiredBefore = true;
                }
                MyApplication.fromJobList = true;
                MyApplication.fromJobsTabList = true;
                MyApplication.taskID = String.valueOf(taskListModels.get(position).getId());
                Intent intent = new Intent(context, UserRequestInfoActivity.class);
                // The receiving activity gets the acceptance status as an int extra under
                // REQUEST_STATUS.
                intent.putExtra("REQUEST_STATUS", taskListModels.get(position).getAcceptanceStatus());
                context.startActivity(intent);
            }
        });

        holder.btn_review.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // requestID is written before the hook is called so the hook's work can use it;
                // the mark and close buttons follow the same order.
                MyApplication.requestID = String.valueOf(taskListModels.get(position).getId());
                reviewParent(position);
            }
        });
        holder.btn_mark.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MyApplication.requestID = String.valueOf(taskListModels.get(position).getId());
                markJobCompleted(position);
            }
        });
        holder.btn_close.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MyApplication.requestID = String.valueOf(taskListModels.get(position).getId());
                decline(position);
            }
        });
        holder.btn_reply.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MyApplication.taskID = String.valueOf(taskListModels.get(position).getId());
                MyApplication.fromTaskInbox = true;
                MyApplication.fromRequestInbox = false;
                // The chat partner is the requestor of this row's request. fromTask opens the chat
                // only after the job fetch succeeds.
                MyApplication.chatUserId = taskListModels.get(position).getRequestInfo().getRequestorInfo().getId();
                fromTask(position);
            }
        });

        // The creation date is converted with the given pattern and then shown as a difference
        // from the current date.
        String requiredTime = DateUtils.convertToNormalTimezone(task.getRequestInfo().getCreatedDate(), "yyyy/MM/dd HH:mm:ss");
        Log.e("requiredTime", requiredTime);
        String time = DateUtils.getDifferenceSimple(context, requiredTime, DateUtils.getCurrentDate());
        holder.task_date.setText(time);

        // Unread rows (read 0) get the highlight colour. Both branches set a colour so a recycled
        // row never keeps the previous one.
        if (task.getRead() == 0) {
            holder.task_row_bg.setBackgroundColor(context.getResources().getColor(R.color.rapidfy_highlight));
        } else {
            holder.task_row_bg.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // A budget of 0 is shown as "-"; for example a budget of 250 is shown as "250".
        String price = task.getRequestInfo().getBudget() == 0 ? "-" : String.valueOf(task.getRequestInfo().getBudget());

        // Only acceptance 0 sets btn_view's label here; acceptance 1 sets it to "view" inside the
        // switch.
        if (task.getAcceptanceStatus() == 0) {
            holder.btn_view.setText(context.getString(R.string.earn));
        }
        holder.task_price.setText(price + "");
        holder.task_currency.setText(CurrencyUtil.getCurrencyPlusId(context, String.valueOf(task.getRequestInfo().getBudgetCurrency())));

        // Each case sets the status text, its colour, and which of close, reply, review, mark and
        // delete are visible for that acceptance status.
        switch (task.getAcceptanceStatus()) {
            case 0: //not responded yet
                if (task.getRequestInfo().getIsPrivate() == 1) {
                    holder.task_status.setText(context.getString(R.string.you_are_preferred));
                } else {
                    holder.task_status.setText(context.getString(R.string.job_list__status_open));
                }
                holder.task_status.setTextColor(Color.parseColor("#64bfff"));
                holder.btn_close.setVisibility(View.VISIBLE);
                holder.btn_reply.setVisibility(View.INVISIBLE);
                holder.btn_review.setVisibility(View.INVISIBLE);
                holder.btn_mark.setVisibility(View.INVISIBLE);
                holder.delete_icon.setVisibility(View.GONE);
                break;
            case 1: // applied and pending
                holder.task_status.setText(context.getString(R.string.job_list__status_pending));
                holder.task_status.setTextColor(Color.parseColor("#ffffcc33"));
                holder.btn_view.setText(context.getString(R.string.view));
                holder.btn_close.setVisibility(View.VISIBLE);
                holder.btn_reply.setVisibility(View.VISIBLE);
                holder.btn_review.setVisibility(View.INVISIBLE);
                holder.btn_mark.setVisibility(View.INVISIBLE);
                holder.delete_icon.setVisibility(View.GONE);
                break;
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
                // Statuses 2 and 7 show the "you declined" text; statuses 4, 5 and 6 share the "no
                // more" text.
                if (task.getAcceptanceStatus() == 2 || task.getAcceptanceStatus() == 7) {
                    holder.task_status.setText(context.getString(R.string.job_status_you_decline));
                } else
                    holder.task_status.setText(context.getString(R.string.job_status_no_more));
                holder.task_status.setTextColor(Color.parseColor("#ff3b30"));
                holder.btn_close.setVisibility(View.INVISIBLE);
                holder.btn_review.setVisibility(View.INVISIBLE);
                holder.btn_mark.setVisibility(View.INVISIBLE);
                holder.delete_icon.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Completion 0 means in progress: the close button is relabelled cancel and the
                // mark-complete button shows. Completion 1 shows review until the applicant rating
                // is set, and after that shows only the delete icon. Other completion values leave
                // the row's views as they were.
                if (task.getCompletionStatus() == 0) {
                    holder.task_status.setText(context.getString(R.string.job_list__status_in_progress));
                    holder.task_status.setTextColor(Color.parseColor("#4996cc"));
                    holder.btn_close.setText(R.string.cancel);
                    holder.btn_close.setVisibility(View.VISIBLE);
                    holder.btn_reply.setVisibility(View.INVISIBLE);
                    holder.btn_mark.setVisibility(View.VISIBLE);
                    holder.btn_review.setVisibility(View.INVISIBLE);
                    holder.delete_icon.setVisibility(View.GONE);

                } else if (task.getCompletionStatus() == 1) {
                    if (task.getApplicantRating() == 0) {
                        holder.task_status.setText(context.getString(R.string.job_list__status_completed));
                        holder.task_status.setTextColor(Color.parseColor("#4ebb65"));
                        holder.btn_close.setVisibility(View.INVISIBLE);
                        holder.btn_review.setVisibility(View.VISIBLE);
                        holder.btn_reply.setVisibility(View.INVISIBLE);
                        holder.btn_mark.setVisibility(View.INVISIBLE);
                        holder.delete_icon.setVisibility(View.GONE);
                    } else {
                        holder.task_status.setText(context.getString(R.string.job_list__status_completed));
                        holder.task_status.setTextColor(Color.parseColor("#4ebb65"));
                        holder.btn_close.setVisibility(View.INVISIBLE);
                        holder.btn_review.setVisibility(View.INVISIBLE);
                        holder.btn_reply.setVisibility(View.INVISIBLE);
                        holder.btn_mark.setVisibility(View.INVISIBLE);
                        holder.delete_icon.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }

        return vi;
    }

    /**
     * Fetches the single job, then opens the chat screen with the requestor's avatar and username.
     * The fetched items are stored in MyApplication.taskItemsSave before the activity starts.
     */
    private void fromTask(final int position) {

        new GetOneJobTask2(context, false) {
            @Override
            public void OnApiResult(final int APICode, final int Result, String Msg) {
                if (Result == 1) {
                    try {
                        if (getItems() != null) {
                            MyApplication.taskItemsSave = getItems();
                            Intent intent = new Intent(context, taskChatFragment2.class);
                            intent.putExtra("AVATAR", taskListModels.get(position).getRequestInfo().getRequestorInfo().getAvatarImage());
                            intent.putExtra("USERNAME", taskListModels.get(position).getRequestInfo().getRequestorInfo().getUsername());
                            context.startActivity(intent);
                        }
                    } catch (NullPointerException ne) {
                        MyApplication.taskItemsSave = MyApplication.saveTaskItemsFromJson;

                        Intent intent = new Intent(context, taskChatFragment2.class);
                        intent.putExtra("AVATAR", taskListModels.get(position).getRequestInfo().getRequestorInfo().getAvatarImage());
                        intent.putExtra("USERNAME", taskListModels.get(position).getRequestInfo().getRequestorInfo().getUsername());
                        context.startActivity(intent);
                    }
                } else if (Result != 2 && Msg != null) {
                    PopUpMsg.DialogServerMsg(context, context.getString(R.string.alert), Msg);
                }
            }
        }.callApi();
    }

    @Override
    public void remove(TaskItems object) {
        taskListModels.remove(object);
        notifyDataSetChanged();
    }

    // Bindview handler
    private static class ViewHolder {
        CardView task_row_bg;
        EmojiTextView task_title;
        EmojiTextView task_username;
        TextView task_status;
        TextView task_date;
        SimpleDraweeView task_avatar;
        TextView task_price;
        TextView task_currency;
        LinearLayout listview;
        TextView service_category;
        TextView new_message_indicator;
        TextView delete_icon;
        CheckBox checkbox;
        Button btn_view, btn_review, btn_mark, btn_close, btn_reply;

    }

    /**
     * Only stores the flag; callers must refresh the list themselves for the checkboxes to appear
     * or hide.
     */
    public void setCheckBoxVisibility(boolean b) {
        this.visibility = b;

    }

    public boolean getCheckBoxVisibility() {
        return visibility;
    }

    /**
     * Subclass hooks called from getView: reviewParent from the review button, decline from close,
     * markJobCompleted from mark, listviewClick from the row body and delete from the delete icon.
     * positionHolder runs on every bind, and checkCheckBox runs from check().
     */
    public abstract void reviewParent(int position);

    public abstract void decline(int position);

    public abstract void markJobCompleted(int position);

    public abstract void listviewClick(int position);

    public abstract void positionHolder(int position);

    public abstract void delete(int position);

    public abstract void checkCheckBox(boolean check);

    /**
     * Returns the live backing list itself, so changes made by the caller affect the adapter's
     * rows.
     */
    public List<TaskItems> getWorldPopulation() {
        return taskListModels;
    }

    /**
     * With true, the stored state flips: position 4 unselected becomes selected, and a second call
     * removes it again. With false, the current value is re-applied, which leaves the map
     * unchanged but still runs check() and a refresh.
     */
    public void toggleSelection(int position, boolean isChecked) {
        if (isChecked) {
            selectView(position, !mSelectedItemsIds.get(position));
        } else {
            selectView(position, mSelectedItemsIds.get(position));

        }
    }

    /**
     * Replaces the map with a new instance, so a map obtained earlier from getSelectedIds keeps
     * its old entries. Every task's flag is also cleared.
     */
    public void removeSelection() {
        mSelectedItemsIds = new android.util.SparseBooleanArray();
        for (TaskItems item : taskListModels) item.setIsSelected(false);
        notifyDataSetChanged();
    }

    public void setUnread(int position) {
        // Marks the item as read (1) and refreshes, which switches the row background from the
        // highlight to white.
        taskListModels.get(position).setRead(1);
        notifyDataSetChanged();
    }

    public void CheckRead(int position) {
        // Any value other than 1, including 0, raises the static badge flag; an item already read
        // leaves it untouched.
        if (taskListModels.get(position).getRead() != 1) {
            MyApplication.callOnResumeBadge = true;
        }
    }

    /**
     * A false value deletes the key rather than storing false, which keeps size() equal to the
     * selected count. check() then reports the new state and the list is rebound.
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
     * The array is freshly allocated, so every entry is false and checkCheckBox(true) runs once
     * per selected entry; two selected rows give two calls. An empty map gives a single
     * checkCheckBox(false).
     */
    public void check() {
        boolean x[] = new boolean[mSelectedItemsIds.size()];

        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            if (!x[i]) {
                checkCheckBox(true);
            }

        }
        if (mSelectedItemsIds.size() == 0) {
            checkCheckBox(false);
        }

    }

    public void clearSelections() {
        // Clears the existing map in place, so a reference from getSelectedIds sees it empty,
        // unlike removeSelection.
        mSelectedItemsIds.clear();
        for (TaskItems item : taskListModels) item.setIsSelected(false);
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the selected positions in ascending order, since SparseBooleanArray keeps its keys
     * sorted.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<Integer>(mSelectedItemsIds.size());
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            items.add(mSelectedItemsIds.keyAt(i));
        }
        return items;
    }

    public TaskItems getData(int position) {
        return taskListModels.get(position);
    }

    /**
     * Same value as getSelectedItemCount.
     */
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live map, not a copy; removeSelection later swaps in a new one that this
     * reference will not see.
     */
    public android.util.SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    private StringBuilder calculateLength(String str, int aLength) {
        StringBuilder string = new StringBuilder(str);

        System.out.println("string = " + string);
        System.out.println("length = " + string.length());

        string.setLength(aLength);
        System.out.println("After set, string = " + string);
        System.out.println("length = " + string.length());
        return string;
    }

    private void load() {
        new GetRequestTask2(context, true) {
            @Override
            public void OnApiResult(final int APICode, final int Result, String Msg) {
                if (Result == 1) {
                    Intent intent = new Intent(context, StoryActivity3.class);
                    intent.putExtra("REQUEST_INFO", getRequestInfo());
                    intent.putExtra("EDIT_REQUEST", true);
                    context.startActivity(intent);


                } else if (Msg != null) {
                    if (Msg.equals("")) {
                        PopUpMsg.DialogServerMsg(context, context.getString(R.string.alert), context.getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(context, context.getString(R.string.alert), Msg);
                    }

                } else {
                    PopUpMsg.DialogServerMsg(context, context.getString(R.string.alert), context.getString(R.string.network_problem));
                }
            }
        }.callApi();
    }

    /**
     * Shown when an in-progress row's checkbox is tapped. "Contact support" opens the support chat
     * and dismisses the dialog, and "not now" only dismisses it.
     */
    private void popupDelete(String msg) {

        final PrettyDialog pDialog = new PrettyDialog(context);
        pDialog
                .setTitle(context.getString(R.string.note))
                .setMessage(msg)
                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {

                    }
                })
                .addButton(context.getString(R.string.contact_support2),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                context.startActivity(new Intent(context, SupportChatUser.class));
                                pDialog.dismiss();
                            }
                        })
                .addButton(context.getString(R.string.not_now),
                        R.color.pdlg_color_white,
                        R.color.button_dismiss,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        })
                .show();
    }
}
