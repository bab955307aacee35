/*
 * Binds a list of service requests into RecyclerView rows, where null entries show as loading
 * spinners, and each row gets status text, action buttons chosen by the request's numeric status,
 * and a nested grid of responders. Row buttons start network tasks or screens: edit fetches the
 * full request and opens the story editor, mark-complete asks for confirmation and then sends an
 * offer update, and book-again fetches the offer and then asks whether to book the same or a
 * different service. Many handlers pass the chosen request and response ids to the next screen
 * through static fields on MyApplication, not intent extras. Selection is kept both in a
 * position-keyed SparseBooleanArray and in each item's isSelected flag, and every change is
 * reported through checkCheckBox. Paging starts when the wrapping NestedScrollView reaches its
 * bottom, and the loading flag blocks further calls until the host calls setLoaded.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.Activities.RequestInfoActivity2;
import com.brametor.android.Activities.ReviewProviderActivity;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.requestInfo.RequestInfo;
import com.brametor.android.model.retrieveServiceRequests.RequestItems;
import com.brametor.android.model.retrieveServiceRequests.ResponseItems;
import com.brametor.android.task.GetOfferTask2;
import com.brametor.android.task.GetRequestTask2;
import com.brametor.android.task.PutOfferTask2;
import com.brametor.android.util.OnSingleClickListener;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply delete, close and checkCheckBox. The bind code calls delete and close with the
 * row's current adapter position, and selection changes report through checkCheckBox.
 */
public abstract class RequestRecyclerViewAdapter extends RecyclerView.Adapter implements ConstantUtil {
    public static final int VIEW_ITEM = 1;
    public static final int VIEW_PROG = 0;
    private int lastVisibleItem, totalItemCount;
    private boolean mIsInChoiceMode;

    /**
     * Receives the paging callback from the scroll listener. It may stay null, in which case
     * reaching the bottom only sets the loading flag.
     */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Maps an adapter position to true for each selected row. Deselecting removes the key instead
     * of storing false, so size() is the selected count and keyAt walks only selected positions.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Held by reference, not copied, so the host's later changes to the list show up here after a
     * notify call. A null element stands for a progress row.
     */
    private ArrayList<RequestItems> dataList;
    private Context mContext;

    private int visibleItemCount;
    private int visibleThreshold = 1;
    private int previousTotal = 0;
    /**
     * Set to true once a load-more has fired and cleared only by setLoaded. While it is true,
     * further bottom hits do not call the listener again.
     */
    private boolean loading = false;
    /**
     * Read on every bind to show or hide each row's checkbox. After changing it through
     * setCheckBoxVisibility, the host must refresh the list before rows reflect it.
     */
    private boolean visibility = false;

    public long mLastClickTime = 0;


    /**
     * The optional scroll view drives paging. Passing null leaves paging to the host, and
     * onLoadMore is then never called from here.
     */
    public RequestRecyclerViewAdapter(Context context, ArrayList<RequestItems> dataList, NestedScrollView scrollView) {
        this.dataList = dataList;
        this.mContext = context;
        try {

            if (scrollView != null) {
                scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        try {
                            // The bottom is reached when scrollY equals the content height minus
                            // the viewport height. For example, a 3000px child inside a 1200px
                            // scroll view fires at scrollY 1800. Because the test is an exact
                            // match, a scroll that jumps past that value does not count.
                            // getChildAt(0) assumes the scroll view has a child, and any exception
                            // is caught below.
                            if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                                if (!loading) {
                                    if (onLoadMoreListener != null) {
                                        onLoadMoreListener.onLoadMore();
                                    }
                                    // The flag is set even when no listener is attached, so later
                                    // bottom hits do nothing until setLoaded runs.
                                    loading = true;
                                }
                                Log.e("checkLoad", "yeah Load Task");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * With value true the entry flips: an unselected position becomes selected and a selected one
     * is removed. With value false the current state is written back unchanged, so only the check
     * and refresh run. For example, position 4 unselected plus false leads to selectView(4,
     * false), which deletes a key that is already absent.
     */
    public void toggleSelection(int position, boolean value) {
        if (value) {
            selectView(position, !selectedItems.get(position));
        } else {
            selectView(position, selectedItems.get(position));
        }

    }

    /**
     * Every call triggers a full refresh, so each visible row is rebound and its checkbox is reset
     * from the item's isSelected flag.
     */
    public void selectView(int position, boolean value) {
        if (value) {
            selectedItems.put(position, value);
        } else {
            selectedItems.delete(position);
        }

        check();
        notifyDataSetChanged();
    }

    /**
     * The temp array starts all false and is never set, so checkCheckBox(true) runs once for each
     * selected entry, for example three times when three rows are selected. When the map is empty
     * the loop does not run and checkCheckBox(false) runs once.
     */
    public void check() {
        boolean[] temp = new boolean[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); i++) {
            if (!temp[i]) {
                checkCheckBox(true);
            }
        }
        if (selectedItems.size() == 0) {
            checkCheckBox(false);
        }
    }

    /**
     * Clears both places that hold selection: the position map, and the isSelected flag on each
     * non-null item. Progress placeholders are skipped. It does not call checkCheckBox, so the
     * host is not told the selection emptied.
     */
    public void clearSelections() {
        selectedItems.clear();
        for (RequestItems item : dataList) {
            if (item != null) {
                item.setIsSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy, so callers that modify it change the adapter's selection
     * directly.
     */
    public SparseBooleanArray getSelectedIds() {
        return selectedItems;
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Keys come out in ascending position order, because SparseBooleanArray keeps its keys sorted.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<Integer>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public abstract void delete(int position);

    public abstract void close(int position);

    public RequestItems getData(int position) {
        return dataList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the progress layout. onCreateViewHolder and onBindViewHolder both
        // rely on this split.
        return dataList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.requests_row_recyclerview, parent, false);

            vh = new ItemRowHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Holders that are not row holders can only be progress holders, because
        // onCreateViewHolder creates just these two types.
        if (holder instanceof ItemRowHolder) {
            final ItemRowHolder itemRowHolder = (ItemRowHolder) holder;
            final RequestItems requests = dataList.get(position);
            // Fails for a request whose response info is null. Later handlers use this list as
            // captured at bind time, so they see the responses as they were when the row was
            // bound.
            final ArrayList<ResponseItems> responseItemsArray = requests.getResponseInfo().getItems();
            // The listener is removed before setChecked so that restoring a recycled row's state
            // does not fire the listener of the request that row showed earlier.
            itemRowHolder.checkbox.setOnCheckedChangeListener(null);

            itemRowHolder.checkbox.setChecked(requests.getIsSelected());
            if (visibility) {
                itemRowHolder.checkbox.setVisibility(View.VISIBLE);
            } else {
                itemRowHolder.checkbox.setVisibility(View.GONE);
            }

            itemRowHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // For status 1 the selection map is left as it is and the item is marked
                    // unselected. The refresh requested inside toggleSelection rebinds the row and
                    // unchecks the box, and a dialog then offers contact with support.
                    if (requests.getStatus() == 1) {
                        toggleSelection(position, false);
                        requests.setIsSelected(false);
                        popupDelete(mContext.getString(R.string.job_deleted));
                    } else {
                        // Any other status flips the map entry whatever the new checked value b
                        // is, while the item flag takes b. A row whose map entry and flag already
                        // differ will therefore stay out of step.
                        toggleSelection(position, true);
                        requests.setIsSelected(b);
                    }
                }
            });

            Typeface iconFont = FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(itemRowHolder.delete_icon, iconFont);

            itemRowHolder.delete_icon.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Uses the holder's current adapter position rather than the captured
                    // position, which can be stale after items are inserted or removed.
                    // getAdapterPosition returns RecyclerView.NO_POSITION while a layout is
                    // pending.
                    delete(holder.getAdapterPosition());
                }
            });

            itemRowHolder.request_image.setController(ImageUtils.getController(itemRowHolder.request_image, requests.getServiceIcon(), 96, 96));

            itemRowHolder.request_image.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The request id goes through the static MyApplication.requestID. The intent
                    // only carries the status and a flag that hides the map view. The view button
                    // and the row background repeat this same navigation.
                    MyApplication.requestID = String.valueOf(requests.getId());
                    MyApplication.fromRequestList = true;

                    Intent i = new Intent(mContext, RequestInfoActivity2.class);
                    i.putExtra("REQUEST_STATUS", requests.getStatus());
                    i.putExtra("HIDE_MAPS_REQUEST_VIEW", true);
                    mContext.startActivity(i);
                }
            });

            itemRowHolder.btn_view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    MyApplication.requestID = String.valueOf(requests.getId());
                    MyApplication.fromRequestList = true;

                    Intent i = new Intent(mContext, RequestInfoActivity2.class);
                    i.putExtra("REQUEST_STATUS", requests.getStatus());
                    i.putExtra("HIDE_MAPS_REQUEST_VIEW", true);
                    mContext.startActivity(i);

                }
            });

            itemRowHolder.btn_edit.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    MyApplication.requestID = String.valueOf(requests.getId());
                    // load reads the id stored on the line above, so the order of these two
                    // statements matters.
                    load();
                }
            });

            itemRowHolder.btn_close.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Status 1 cannot be closed from here. The first response that has acceptance
                    // status 3, book status 1 and completion status 0 opens a support dialog with
                    // that response's job reference. If no response matches, or the list is null,
                    // the tap does nothing.
                    if (requests.getStatus() == 1) {
                        for (int i = 0; responseItemsArray != null && i < responseItemsArray.size(); i++) {
                            if (responseItemsArray.get(i).getAcceptanceStatus() == 3)
                                if (responseItemsArray.get(i).getBookStatus() == 1)
                                    if (responseItemsArray.get(i).getCompletionStatus() == 0) {
                                        contactSupport(mContext, mContext.getResources().getString(R.string.note), mContext.getResources().getString(R.string.job_booked), responseItemsArray.get(i).getJobReference());
                                        return;
                                    }
                        }
                        return;
                    } else {
                        MyApplication.requestID = String.valueOf(requests.getId());
                        // Any other status goes to the subclass's close method, with the request
                        // id already stored for it.
                        close(holder.getAdapterPosition());
                    }
                }
            });

            itemRowHolder.btn_mark_complete.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Only the first response whose acceptance status is 1 or 3 is used. Its id is
                    // stored both as the task and as the selected response before the confirmation
                    // dialog opens. If none match, the tap does nothing.
                    for (ResponseItems responseItems : responseItemsArray) {

                        if (responseItems.getAcceptanceStatus() == 1 || responseItems.getAcceptanceStatus() == 3) {
                            MyApplication.taskID = responseItems.getId();
                            MyApplication.requestID = String.valueOf(requests.getId());
                            MyApplication.selectedResponseID = responseItems.getId();
                            // The book status and type are both 1, and type 1 is the only value
                            // for which the dialog's yes button calls putOffer.
                            sendStatusToServer(mContext.getString(R.string.confirmation), mContext.getString(R.string.mark_job_completed), 1, 1, requests.getRequiredTime(), requests.getDuration());
                            break;
                        }
                    }
                }
            });
            itemRowHolder.btn_review.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    for (ResponseItems responseItems : responseItemsArray) {
                        // Picks the first response that has no review yet and opens the review
                        // screen for it. FLAG_ACTIVITY_NEW_TASK lets the start work even when
                        // mContext is not an Activity context.
                        if (responseItems.getHasReview() == 0) {
                            MyApplication.requestID = String.valueOf(requests.getId());
                            MyApplication.selectedResponseID = responseItems.getId();

                            MyApplication.fromRequestToReview = true;
                            MyApplication.fromRequestRecyclerview = true;
                            Intent b = new Intent(mContext, ReviewProviderActivity.class);
                            b.putExtra("REVIEW_FROM_PUSH", 2);
                            b.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(b);
                            break;
                        }
                    }
                }
            });

            itemRowHolder.btn_bookAgain.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    for (ResponseItems responseItems : responseItemsArray) {
                        // Book-again picks the first response that already has a review, then
                        // fetches that offer before showing the choice dialog.
                        if (responseItems.getHasReview() == 1) {
                            MyApplication.requestID = String.valueOf(requests.getId());
                            MyApplication.selectedResponseID = responseItems.getId();

                            getStory(responseItems);
                            break;
                        }

                    }
                }
            });

            // check content description of the task
            if (requests.getRequestDescription() != null && !requests.getRequestDescription().trim().equals("")) {
                // Descriptions that are blank after trimming show as empty text. Other
                // descriptions go through EmojiUtil.decode before they are displayed.
                itemRowHolder.itemDesc.setText(EmojiUtil.decode(requests.getRequestDescription()));
            } else {
                itemRowHolder.itemDesc.setText("");
            }
            itemRowHolder.service_category.setText(requests.getServiceName());
            // The creation date is first converted with the given pattern and then shown as its
            // difference from the current date.
            itemRowHolder.itemDate.setText(DateUtils.getDifferenceSimple(mContext, DateUtils.convertToNormalTimezone(requests.getCreatedDate(), "yyyy/MM/dd HH:mm:ss"), DateUtils.getCurrentDate()));
            itemRowHolder.new_message_indicator.setVisibility(View.GONE);

            // A request whose read value is 0 gets the highlight background. Every other value
            // resets to white, which also clears the highlight left on a recycled row.
            if (requests.getRead() == 0) {
                itemRowHolder.request_row_bg.setBackgroundColor(mContext.getResources().getColor(R.color.rapidfy_highlight));
            } else {
                itemRowHolder.request_row_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }

            if (requests.getSelected() == 1) {
                itemRowHolder.new_message_indicator.setVisibility(View.VISIBLE);
            } else {
                itemRowHolder.new_message_indicator.setVisibility(View.GONE);
            }

            // A recycled row keeps the buttons of the request it showed last, so every bind starts
            // from the open request's buttons, which the statuses below change.
            itemRowHolder.btn_edit.setVisibility(View.VISIBLE);
            itemRowHolder.btn_close.setVisibility(View.VISIBLE);
            itemRowHolder.btn_mark_complete.setVisibility(View.GONE);
            itemRowHolder.btn_review.setVisibility(View.GONE);
            itemRowHolder.btn_bookAgain.setVisibility(View.GONE);
            itemRowHolder.delete_icon.setVisibility(View.GONE);

            // The status chooses the colour, the text and which buttons show. Case 1 is marked
            // booked, and case 2 shows the completion text. Cases 5 and 0 share the same
            // response-count wording, for example three responses produce the plural string
            // formatted with 3. Any status not listed here leaves the status text as it was and
            // keeps the default buttons set above.
            switch (requests.getStatus()) {
                case 5:
                    if (requests.getTotalResponses() == 0) {
                        itemRowHolder.itemStatus.setTextColor(Color.parseColor("#848484"));
                        itemRowHolder.itemStatus.setText(mContext.getString(R.string.request_list__status_no_response));
                    } else if (requests.getTotalResponses() == 1) {
                        itemRowHolder.itemStatus.setTextColor(Color.parseColor("#ffba00"));
                        itemRowHolder.itemStatus.setText(String.format(mContext.getString(R.string.request_list__status_one_response), requests.getTotalResponses()));
                    } else {
                        itemRowHolder.itemStatus.setTextColor(Color.parseColor("#ffba00"));
                        itemRowHolder.itemStatus.setText(String.format(mContext.getString(R.string.request_list__status_more_response), requests.getTotalResponses()));
                    }
                    break;
                case 1: // booked

                    itemRowHolder.itemStatus.setTextColor(Color.parseColor("#4996cc"));
                    itemRowHolder.itemStatus.setText(mContext.getString(R.string.request_list__status_in_progress));

                    // INVISIBLE, not GONE, keeps the edit button's space, so the remaining buttons
                    // do not shift position.
                    itemRowHolder.btn_edit.setVisibility(View.INVISIBLE);
                    itemRowHolder.btn_close.setVisibility(View.VISIBLE);
                    itemRowHolder.btn_mark_complete.setVisibility(View.VISIBLE);

                    itemRowHolder.btn_review.setVisibility(View.GONE);
                    itemRowHolder.btn_bookAgain.setVisibility(View.GONE);

                    itemRowHolder.delete_icon.setVisibility(View.GONE);
                    break;
                case 2:

                    itemRowHolder.itemStatus.setTextColor(Color.parseColor("#4ebb65"));
                    itemRowHolder.itemStatus.setText(mContext.getString(R.string.request_list__status_complete));

                    itemRowHolder.btn_edit.setVisibility(View.INVISIBLE);
                    itemRowHolder.btn_close.setVisibility(View.GONE);
                    itemRowHolder.btn_mark_complete.setVisibility(View.GONE);

                    // Every response is checked and each one that qualifies overwrites the
                    // previous choice, so the last qualifying response decides. For example,
                    // responses with acceptance 3 and reviews 0 then 1 end with book-again
                    // showing. If no response has acceptance status 3, both buttons stay hidden.
                    for (ResponseItems responseItems : responseItemsArray) {
                        if (responseItems.getAcceptanceStatus() == 3) {
                            if (responseItems.getCompletionStatus() == 0 || responseItems.getCompletionStatus() == 1) {
                                if (responseItems.getHasReview() == 0) {
                                    itemRowHolder.btn_review.setVisibility(View.VISIBLE);
                                    itemRowHolder.btn_bookAgain.setVisibility(View.GONE);
                                } else {
                                    itemRowHolder.btn_review.setVisibility(View.GONE);
                                    itemRowHolder.btn_bookAgain.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    itemRowHolder.delete_icon.setVisibility(View.GONE);
                    break;

                case 0:
                    if (requests.getTotalResponses() == 0) {
                        itemRowHolder.itemStatus.setTextColor(Color.parseColor("#848484"));
                        itemRowHolder.itemStatus.setText(mContext.getString(R.string.request_list__status_no_response));
                    } else if (requests.getTotalResponses() == 1) {
                        itemRowHolder.itemStatus.setTextColor(Color.parseColor("#ffba00"));
                        itemRowHolder.itemStatus.setText(String.format(mContext.getString(R.string.request_list__status_one_response), requests.getTotalResponses()));
                    } else {
                        itemRowHolder.itemStatus.setTextColor(Color.parseColor("#ffba00"));
                        itemRowHolder.itemStatus.setText(String.format(mContext.getString(R.string.request_list__status_more_response), requests.getTotalResponses()));
                    }
                    itemRowHolder.btn_edit.setVisibility(View.VISIBLE);
                    itemRowHolder.btn_close.setVisibility(View.VISIBLE);

                    itemRowHolder.btn_mark_complete.setVisibility(View.GONE);

                    itemRowHolder.btn_review.setVisibility(View.GONE);
                    itemRowHolder.btn_bookAgain.setVisibility(View.GONE);

                    itemRowHolder.delete_icon.setVisibility(View.GONE);
                    break;
                case 3:
                    itemRowHolder.itemStatus.setTextColor(Color.parseColor("#ff3b30"));
                    itemRowHolder.itemStatus.setText(mContext.getString(R.string.request_list__status_cancelled));

                    itemRowHolder.btn_edit.setVisibility(View.INVISIBLE);
                    itemRowHolder.btn_close.setVisibility(View.INVISIBLE);

                    // Cancelled requests are the only case that shows the delete icon. Edit and
                    // close are hidden but keep their space.
                    itemRowHolder.delete_icon.setVisibility(View.VISIBLE);
                    itemRowHolder.btn_mark_complete.setVisibility(View.GONE);
                    itemRowHolder.btn_review.setVisibility(View.GONE);
                    itemRowHolder.btn_bookAgain.setVisibility(View.GONE);
                    break;
                // Only the zero-applicant case shows a status text here; otherwise it is cleared.
                case 4:
                    // The buttons keep the defaults set before the switch, so edit and close stay
                    // visible for this status.
                    if (requests.getTotalApplicants() == 0) {
                        itemRowHolder.itemStatus.setTextColor(Color.parseColor("#848484"));
                        itemRowHolder.itemStatus.setText(mContext.getString(R.string.request_list__status_no_invites));
                    } else {
                        itemRowHolder.itemStatus.setText("");
                    }
                    break;
            }
            itemRowHolder.request_row_bg.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    MyApplication.requestID = String.valueOf(requests.getId());
                    MyApplication.fromRequestList = true;

                    Intent i = new Intent(mContext, RequestInfoActivity2.class);
                    i.putExtra("REQUEST_STATUS", requests.getStatus());
                    i.putExtra("HIDE_MAPS_REQUEST_VIEW", true);
                    mContext.startActivity(i);
                }
            });
            // set responders list
            if (responseItemsArray == null || responseItemsArray.size() == 0) {
                itemRowHolder.recycler_view_list.setVisibility(View.GONE);
            } else {
                itemRowHolder.recycler_view_list.setVisibility(View.VISIBLE);
                RequestResponderRecyclerViewAdapter itemRecyclerViewAdapter = new RequestResponderRecyclerViewAdapter(mContext, responseItemsArray, String.valueOf(requests.getId()));
                itemRowHolder.recycler_view_list.setAdapter(itemRecyclerViewAdapter);
                itemRowHolder.recycler_view_list.setNestedScrollingEnabled(false);
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        protected SimpleDraweeView request_image;
        protected ImageView new_message_indicator;
        protected EmojiTextView service_category;
        protected EmojiTextView itemDesc;
        protected TextView item, itemDate, itemStatus, delete_icon;
        protected RecyclerView recycler_view_list;
        protected CardView request_row_bg;

        private CheckBox checkbox;
        private Button btn_view, btn_edit, btn_close, btn_mark_complete, btn_review, btn_bookAgain;

        /**
         * Views are looked up once per holder so that binds do not search the layout again.
         */
        public ItemRowHolder(View view) {
            super(view);

            this.request_image = (SimpleDraweeView) view.findViewById(R.id.request_image);
            this.new_message_indicator = (ImageView) view.findViewById(R.id.new_message_indicator);
            this.service_category = (EmojiTextView) view.findViewById(R.id.service_category);
            this.itemDesc = (EmojiTextView) view.findViewById(R.id.itemDesc);
            this.item = (TextView) view.findViewById(R.id.item);
            this.itemDate = (TextView) view.findViewById(R.id.itemDate);
            this.itemStatus = (TextView) view.findViewById(R.id.itemStatus);
            this.delete_icon = (TextView) view.findViewById(R.id.delete_icon);
            this.recycler_view_list = (RecyclerView) view.findViewById(R.id.recycler_view_list);
            this.request_row_bg = (CardView) view.findViewById(R.id.request_row_bg);

            this.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            this.btn_view = (Button) view.findViewById(R.id.btn_view);
            this.btn_edit = (Button) view.findViewById(R.id.btn_edit);
            this.btn_close = (Button) view.findViewById(R.id.btn_close);
            this.btn_mark_complete = (Button) view.findViewById(R.id.btn_mark_complete);
            this.btn_review = (Button) view.findViewById(R.id.btn_review_sitter);
            this.btn_bookAgain = (Button) view.findViewById(R.id.btn_book_again);

            // The inner list is built as a non-scrolling chips layout, so the responders grid
            // takes its full height inside the row. mContext comes from the enclosing adapter
            // instance, which is why this holder is a non-static inner class.
            ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(mContext)
                    //set vertical gravity for all items in a row
                    .setChildGravity(Gravity.TOP)
                    //whether RecyclerView can scroll
                    .setScrollingEnabled(false)
                    //set gravity resolver where you can determine gravity for item in position
                    .setGravityResolver(new IChildGravityResolver() {
                        @Override
                        public int getItemGravity(int position) {

                            // Every item gets CENTER, whatever its position.
                            return Gravity.CENTER;
                        }
                    })
                    .setOrientation(1)
                    .setRowStrategy(2)
                    .withLastRow(false)
                    .build();

            recycler_view_list.setLayoutManager(chipsLayoutManager);

            // Each holder starts with no adapter, and binding attaches one only when the request
            // has responses.
            recycler_view_list.setAdapter(null);

            Context context = itemView.getContext();
            Typeface iconFont = FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(itemView.findViewById(R.id.btn_view), iconFont);
            FontManager.markAsIconContainer(itemView.findViewById(R.id.btn_edit), iconFont);
            FontManager.markAsIconContainer(itemView.findViewById(R.id.btn_close), iconFont);

        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // The spinner is set to indeterminate on each bind.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    public void setCheckBoxVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public boolean getCheckBoxVisibility() {
        return this.visibility;
    }

    /**
     * Must be called by the host after more items arrive; otherwise no further load-more fires.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Fetches the full request for MyApplication.requestID and opens StoryActivity3 in edit mode.
     * If the description JSON is null or empty, or fails to parse, nothing opens.
     */
    private void load() {
        new GetRequestTask2(mContext, true) {
            @Override
            public void OnApiResult(int RequestCode, int result, String resultMsg) {
                // A result of 1 counts as success. Any other result shows resultMsg, and the
                // network message is shown instead when resultMsg is null or empty.
                if (result == 1) {
                    MyApplication.editFromRequestList = true;
                    RequestInfo requestInfo = this.getRequestInfo();
                    JSONObject json = new JSONObject();

                    try {
                        JSONObject requestJsonObj = new JSONObject();
                        String requestJson = requestInfo.getRequestDescriptionJson();
                        try {
                            if (requestJson != null) {
                                if (!requestJson.equals("")) {
                                    JSONObject jsonObject = new JSONObject(requestJson);
                                    JSONArray array = jsonObject.getJSONArray("question");
                                    boolean hasChangeDate = false; // shows if there is a changes in date
                                    int i = 0;
                                    // Walks the question array and checks only questions of type
                                    // dateSelector. A missing or null reply, or a reply that does
                                    // not match the 24-hour pattern with zone offset, stops the
                                    // walk with hasChangeDate false. An empty reply is left as it
                                    // is and still counts as a change. A reply that matches is
                                    // rewritten in place to 12-hour form with an AM/PM marker.
                                    while (i < array.length()) {
                                        if (array.getJSONObject(i).getString("type").equals("dateSelector")) {  // check type question contains date selector
                                            if (!array.getJSONObject(i).has("reply") || array.getJSONObject(i).getString("reply") == null || array.getJSONObject(i).get("reply").toString().equals("null")) {
                                                hasChangeDate = false;
                                                break;
                                            }
                                            if (!array.getJSONObject(i).get("reply").equals("")) {
                                                Log.e("checkChangeDate", array.getJSONObject(i).get("reply").toString());
                                                if (DateUtils.isThisDateValid(array.getJSONObject(i).get("reply").toString(), "yyyy-MM-dd HH:mmZ")) {  // convert the 24-hour reply to 12-hour format
                                                    Log.e("checkChangeDate", "yes change Date");
                                                    String result_date = DateUtils.convertToNormalTimezone5(array.getJSONObject(i).get("reply").toString(), "yyyy-MM-dd HH:mmZ", "yyyy-MM-dd hh:mm a");
                                                    ((JSONObject) array.get(i)).put("reply", result_date); // put new format reply again to json
                                                } else {
                                                    Log.e("checkChangeDate", "no change Date");
                                                    requestJsonObj.put("question", array);
                                                    Log.e("STORY2", array.toString());
                                                    hasChangeDate = false;
                                                    break;
                                                }
                                            }
                                            requestJsonObj.put("question", array);
                                            Log.e("STORY2", array.toString());
                                            // Set after each date question that is kept. Later
                                            // questions of other types do not reset it, so the
                                            // last date question reached decides the branch taken
                                            // below.
                                            hasChangeDate = true;
                                        }
                                        i++;
                                    }
                                    // With hasChangeDate true, the rebuilt object holding only the
                                    // question array replaces the description JSON before the
                                    // request is handed to the editor. With it false, the fetched
                                    // request is passed through as it is. A request with no
                                    // dateSelector questions takes this false path.
                                    if (hasChangeDate) {
                                        Log.e("checkConvert", "yeah convert");
                                        requestInfo.setRequestDescriptionJson(requestJsonObj.toString());
                                        Intent intent = new Intent(mContext, StoryActivity3.class);
                                        intent.putExtra("REQUEST_INFO", requestInfo);
                                        intent.putExtra("EDIT_REQUEST", true);
                                        mContext.startActivity(intent);
                                    } else {
                                        Log.e("checkConvert", "no convert");
                                        Intent intent = new Intent(mContext, StoryActivity3.class);
                                        intent.putExtra("REQUEST_INFO", this.getRequestInfo());
                                        intent.putExtra("EDIT_REQUEST", true);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("changeDate", requestInfo.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (resultMsg != null) {
                        if (resultMsg.equals("")) {
                            PopUpMsg.DialogServerMsg(mContext, mContext.getString(R.string.alert), mContext.getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(mContext, mContext.getString(R.string.alert), resultMsg);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(mContext, mContext.getString(R.string.alert), mContext.getString(R.string.network_problem));
                    }
                }
            }
        }.callApi();
    }

    public abstract void checkCheckBox(boolean bool);

    /**
     * Asks for confirmation first. The title and message are shown, and the remaining arguments
     * decide what the yes button does. The date and duration arguments are not read here.
     */
    private void sendStatusToServer(String title, String message, final int bookStatus, final int type, String dateCheck, int duration) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(mContext);
            pDialog.setTitle(title).setMessage(message)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .addButton(mContext.getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            // Both buttons dismiss the dialog. Only yes with type 1 sends the
                            // offer update.
                            if (type == 1) {
                                putOffer(bookStatus);
                            }
                            pDialog.dismiss();
                        }
                    })
                    .addButton(mContext.getString(R.string.no), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();

                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the book status for the response stored in the MyApplication fields. On success it
     * sets the inbox and request-list refresh flags and opens the review screen with the same
     * extra that the review button uses.
     */
    public void putOffer(int bookStatus) {
        new PutOfferTask2(mContext, true) {
            @Override
            public void OnApiResult(int requestCode, int result, String resultMsg) {
                if (result == 1) {
                    MyApplication.updateRequestInbox = true;
                    MyApplication.updateRequestList = true;
                    Intent b = new Intent(mContext, ReviewProviderActivity.class);
                    b.putExtra("REVIEW_FROM_PUSH", 2);
                    b.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(b);
                } else {
                    PopUpMsg.DialogServerMsg(mContext, mContext.getString(R.string.alert), resultMsg);
                }
            }
        }.callApi(bookStatus);
    }

    /**
     * Fetches the offer for the selected response. On success it formats the book-again message
     * with the provider's service name, and then shows the three-way choice dialog.
     */
    private void getStory(final ResponseItems responseItems) {
        try {
            new GetOfferTask2(mContext, true) {
                @Override
                public void OnApiResult(int RequestCode, int result, String resultMsg) {
                    if (result == 1) {

                        try {
                            final String name = this.getResponseItems().getServiceInfo().getUserServiceName();
                            final String popupMsg = String.format(ctx.getResources().getString(R.string.book_again_message), name);
                            // Two response objects are passed on: the list-row response, which
                            // supplies service ids, and the fetched offer, which supplies the
                            // request JSON, subcategory and header image.
                            popupOpenRequest(responseItems, popupMsg, this.getResponseItems());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        if (resultMsg != null) {
                            PopUpMsg.DialogServerMsg(mContext, mContext.getString(R.string.alert), resultMsg);
                        } else {
                            PopUpMsg.DialogServerMsg(mContext, mContext.getString(R.string.alert), mContext.getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when a status-1 row's checkbox is touched. One button opens the support chat and the
     * other only closes the dialog.
     */
    private void popupDelete(String message) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(mContext);
            pDialog.setTitle(mContext.getString(R.string.note)).setMessage(
                    message)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(mContext.getString(R.string.contact_support2), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            mContext.startActivity(new Intent(mContext, SupportChatUser.class));
                            pDialog.dismiss();
                        }
                    })
                    .addButton(mContext.getString(R.string.not_now), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the title, message and job reference to PopUpMsg.customeSendReasonCancel. Any
     * exception thrown there is logged and swallowed.
     */
    public void contactSupport(Context ctx, String tittle, String message, String jobReference) {
        try {

            PopUpMsg.customeSendReasonCancel(ctx, tittle, message, jobReference);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Three buttons: rebook the same service, pick a different service, or close.
     */
    private void popupOpenRequest(final ResponseItems responseItems, String message, final com.brametor.android.model.retrieveApplicantOffer.ResponseItems responseItems2) {

        try {
            final PrettyDialog pDialog = new PrettyDialog(mContext);
            pDialog.setTitle(mContext.getResources().getString(R.string.tips)).setMessage(
                    message)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).addButton(mContext.getResources().getString(R.string.btn_same_service), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    try {

                        MyApplication.BookAgain = true;
                        MyApplication.changeTitleButtonBookAgain = true;
                        MyApplication.ChangeDates = false;
                        String requestJson = responseItems2.getRequestInfo().getRequestDescriptionJson();
                        // Takes the first subcategory of the fetched service, so an empty
                        // subcategory list throws here. The catch below absorbs that, and the
                        // dismiss after the try still runs.
                        MyApplication.RequestItemID = responseItems2.getServiceInfo().getServices().getSubCategory().get(0).getId();
                        MyApplication.userServiceId = responseItems.getServiceInfo().getId();
                        MyApplication.ServiceUserID = responseItems.getServiceInfo().getId();
                        MyApplication.sourceServiceUserId = responseItems.getServiceInfo().getId();
                        // The story screen opens only when the fetched request has non-empty
                        // description JSON. Otherwise the flags are set and the dialog just
                        // closes.
                        if (requestJson != null && !requestJson.equals("")) {

                            Intent intent = new Intent(mContext, StoryActivity3.class);
                            MyApplication.fromRequestChat = true;
                            intent.putExtra("REQUEST_INFO_BOOK_AGAIN", responseItems2.getRequestInfo());
                            intent.putExtra("EDIT_REQUEST", false);
                            intent.putExtra("HEADER_IMAGE_LISTING_REQUEST", responseItems2.getServiceInfo().getServiceImage().get(0).getHref());
                            mContext.startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pDialog.dismiss();
                }
            }).addButton(mContext.getResources().getString(R.string.btn_different_service), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                @Override
                public void onClick() {

                    // Stores the row response's service id in three MyApplication fields and opens
                    // category selection with a request count of 0. Unlike the same-service
                    // button, this handler has no try, so a fetched offer without service images
                    // throws at the get(0) below.
                    MyApplication.userServiceId = responseItems.getServiceInfo().getId();
                    MyApplication.makeRequest = true;
                    MyApplication.OnlyThis = true;
                    MyApplication.showPopUpOnlythis = true;
                    MyApplication.ServiceUserID = responseItems.getServiceInfo().getId();

                    MyApplication.sourceServiceUserId = responseItems.getServiceInfo().getId();

                    Intent i = new Intent(mContext,
                            RequestCategoryActivity.class);

                    i.putExtra("REQUESTCOUNT", 0);
                    i.putExtra("CREATE_REQUEST_NOT_FAVORTIE", true);

                    i.putExtra("HEADER_IMAGE_LISTING_REQUEST", responseItems2.getServiceInfo().getServiceImage().get(0).getHref());


                    mContext.startActivity(i);
                    pDialog.dismiss();
                }
            }).addButton(mContext.getResources().getString(R.string.close), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    pDialog.dismiss();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
