/*
 * Shows the paged message inbox and lets the user open each conversation's chat screen. Load
 * starts a GetInboxTask for one page, and OnApiResult picks a display state from its result type.
 * init either starts a new list and adapter or appends to the current one, depending on loadMore.
 * It then installs a load-more listener that fetches the next page while page is below totalPage
 * and no request is running. Item taps copy the conversation's details into static MyApplication
 * fields before starting the request chat or task chat screen.
 */
package com.brametor.android.fragments.MainFragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.listAdapter.InboxListAdapter;
import com.brametor.android.model.retrieveTaskInbox.Items;
import com.brametor.android.model.retrieveTaskInbox.TaskInbox;
import com.brametor.android.task.GetInboxTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

public class NewInboxFragment extends InboxFragment {

    TaskInbox taskInbox;
    /**
     * Set only by getTaskCount: the number of unread items not sent by the current user.
     */
    int jobCount;
    ArrayList<Items> items;
    InboxListAdapter adapter;
    /**
     * Item count of the most recently loaded page, not of the whole list.
     */
    int size = 0;

    @Override
    public void onSwipeRefresh() {
        // Resets to page 1 and empties the shown rows before reloading, so stale rows disappear at
        // once. Setting loading blocks load-more until init clears it.
        page = 1;
        loadMore = false;
        loading = true;
        items.clear();
        adapter.notifyDataSetChanged();
        Load(false,page);
    }

    @Override
    public void Load(boolean showProgress, int page) {
        // The page argument is sent as a string. Inside the callback, NewInboxFragment.this.page
        // refers to the field, not this parameter.
        new GetInboxTask(getActivity().getApplicationContext(),showProgress) {
            @Override
            public void OnApiResult(int responseCode, int resultType, String message) {
                // Stops the pull indicator for every result type.
                if(swipeLayout.isRefreshing()){
                    swipeLayout.setRefreshing(false);
                }
                if (resultType == 1) {
                    // Stores the page and total page count, then lets init decide whether to
                    // append or replace.
                    taskInbox = getTaskInbox();
                    size = taskInbox.getItems().size();
                    totalPage = getTotalPage();
                    init();
                } else if (resultType == 2) {
                    // For type 2, 204 shows the "no messages" guide and any other status shows the
                    // no-internet panel. Pull-to-refresh is disabled in both cases.
                    if (responseCode == 204) {
                        empty.setVisibility(View.GONE);
                        guide_region.setVisibility(View.VISIBLE);
                        swipeLayout.setEnabled(false);
                    }else {
                        no_internet.setVisibility(View.VISIBLE);
                        swipeLayout.setEnabled(false);
                    }
                    spinner.setVisibility(View.GONE);
                }else {
                    // When a later page fails, page is stepped back so the same page is requested
                    // next time, and the list stays visible. For example, a failed page 3 sets
                    // page back to 2.
                    if (loadMore) {
                        NewInboxFragment.this.page--;
                        listView.onLoadMoreComplete();
                        return;
                    }
                    listView.setVisibility(View.GONE);
                    // A server message produces an alert plus the guide panel; no message means
                    // the no-internet panel.
                    if(message != null){
                        PopUpMsg.DialogServerMsg(getActivity(),getString(R.string.alert),message);
                        empty.setVisibility(View.GONE);
                        guide_region.setVisibility(View.VISIBLE);
                        swipeLayout.setEnabled(false);
                    }else {
                        no_internet.setVisibility(View.VISIBLE);
                        swipeLayout.setEnabled(false);
                    }
                    spinner.setVisibility(View.GONE);
                }
            }
        }.callApi(String.valueOf(page));
    }

    @Override
    public void declare(View v) {
        // All views come from the inflated layout v passed in, unlike lookups through the
        // activity.
        listView = (LoadMoreListView) v.findViewById(R.id.chat_list2);
        empty = (LinearLayout) v.findViewById(R.id.layout_top_inbox2);
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh2);
        spinner = (ProgressBar) v.findViewById(R.id.task_inbox_progress_bar);
        no_internet = (LinearLayout) v.findViewById(R.id.layout_no_internet);
        retry_button = (Button) v.findViewById(R.id.retry_btn);

        guide_region = (RelativeLayout) v.findViewById(R.id.guide_region);
        guide_background_image = (ImageView) v.findViewById(R.id.guide_background_image);
        guide_title = (TextView) v.findViewById(R.id.guide_title);
        guide_desc = (TextView) v.findViewById(R.id.guide_desc);
        guide_action = (TextView) v.findViewById(R.id.guide_action);

        guide_region.setVisibility(View.GONE);
        guide_title.setVisibility(View.GONE);
        // The guide text is fixed English rather than a string resource, and the title is hidden.
        guide_desc.setText("You don't have any messages yet.\n" +
                "When you receive a message from someone, you will see them here.");
        guide_action.setText(getString(R.string.guide_action_provide_service));
        guide_action.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                goToAddService();
            }
        });

        // The action is hidden, so its add-service click handler cannot be triggered while this
        // stays hidden.
        guide_action.setVisibility(View.GONE);
    }

    @Override
    public int view() {
        return R.layout.fragment_inbox2;
    }

    @Override
    public void resumeEvent() {

    }

    @Override
    public void ResumeFunction() {
        // Reloads page 1 on every resume. Then, for user type "7" or "8", a pending one-shot flag
        // opens the matching chat directly. The flag is cleared before starting the chat so
        // returning here does not reopen it.
        refresh();
        //Non-Requester Trigger
        if(MyApplication.type.equals("7")){
            if (MyApplication.directToJobChat) {
                MyApplication.directToJobChat = false;
                Intent intent = new Intent(getActivity(),
                        taskChatFragment2.class);

                MyApplication.fromTaskInbox = true;
                MyApplication.fromRequestInbox = false;
                startActivity(intent);
            }
        }
        //Requester Trigger
        if(MyApplication.type.equals("8")){
            if (MyApplication.directToReqChat) {
                MyApplication.directToReqChat = false;
                Intent intent = new Intent(getActivity(),
                        RequestChatFragment2.class);

                MyApplication.fromRequestInbox = true;
                MyApplication.fromTaskInbox = false;
                startActivity(intent);
            }
        }

    }

    public void refresh(){
        // Guests and detached fragments skip loading; otherwise this resets paging to page 1
        // without clearing the current rows.
        if (!globV.getGuestMode()) {
            if (getActivity() != null) {
                loadMore = false;
                loading = true;
                page = 1;
                Load(false,page);
            }
        }
    }

    public void init(){
        empty.setVisibility(View.GONE);
        no_internet.setVisibility(View.GONE);

        // loadMore appends the new page to the existing rows and adapter. Otherwise a new list and
        // adapter replace the old ones, as on the first load or a refresh.
        if (loadMore) {
            ArrayList<Items> temp = new ArrayList<>();
            temp.addAll(taskInbox.getItems());
            items.addAll(temp);
            adapter.notifyDataSetChanged();
        } else {
            items = new ArrayList<>();
            items.addAll(taskInbox.getItems());

            adapter = new InboxListAdapter(getActivity(), R.layout.inbox_row, items) {
                @Override
                public void checkCheckBox(boolean active) {
                }
            };

            listView.setAdapter(adapter);
        }

        // Clearing loading here lets the load-more listener request the next page.
        loading = false;

        // A href containing "request" marks a requester conversation; every other item is treated
        // as a task conversation. Each branch sets the opposite from-flag to false so the chat
        // screen sees only one source.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Requester
                if(items.get(position).getHref().contains("request")){
                    MyApplication.isRequestInboxTrigger = true;
                    // The response id is the piece at index 6 of the href split on "/"; a href
                    // with fewer pieces would throw here.
                    MyApplication.selectedResponseID = items.get(position).getHref().split("/")[6];
                    MyApplication.requestID = items.get(position).getTaskInfo().getId();
                    MyApplication.responderUUID = items.get(position).getClientId();
                    MyApplication.avatarPath = items.get(position).getUserInfo().getAvatarImage();
                    MyApplication.usernamePath = items.get(position).getUserInfo().getUsername();
                    MyApplication.fromRequestInbox = true;
                    MyApplication.fromTaskInbox = false;
                    Intent intent = new Intent(getActivity(),
                            RequestChatFragment2.class);
                    startActivity(intent);
                }
                //Non-Requester
                else {
                    MyApplication.isTaskInboxTrigger = true;
                    MyApplication.CompletionStatus = items.get(position).getTaskInfo().getCompletionStatus();
                    MyApplication.AcceptanceStatus = items.get(position).getTaskInfo().getAcceptanceStatus();
                    MyApplication.taskID = items.get(position).getTaskInfo().getId();
                    MyApplication.responderUUID = items.get(position).getClientId();
                    MyApplication.avatarPath = items.get(position).getUserInfo().getAvatarImage();
                    MyApplication.usernamePath = items.get(position).getUserInfo().getUsername();
                    MyApplication.fromTaskInbox = true;
                    MyApplication.fromRequestInbox = false;
                    Intent intent = new Intent(getActivity(),
                            taskChatFragment2.class);
                    startActivity(intent);
                }
            }
        });

        spinner.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        spinner.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Ends any pending load-more footer, then reinstalls the listener.
        listView.onLoadMoreComplete();
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, with page 2 of 3 and nothing loading, this sets loadMore, moves to
                // page 3 and loads it. At page 3 of 3 it only closes the footer.
                if(page < totalPage && !loading){
                    loadMore = true;
                    page++;
                    Load(false,page);
                }else {
                    listView.onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * True when the item's user id equals the uuid stored on this device.
     */
    private boolean isMine(Items item){
        DbUtils db = new DbUtils();
        String uuid = db.getUuid();
        if (item.getUserInfo().getId().equals(uuid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts items on the current page with read == 0 that were not sent by this user. For
     * example, three unread items, one of them the user's own, give 2.
     */
    private int getTaskCount(){
        jobCount = 0;
        for (int x = 0; x < taskInbox.getItems().size(); x++) {
            if (taskInbox.getItems().get(x).getRead() == 0) {
                if (!isMine(taskInbox.getItems().get(x))) {
                    jobCount++;
                }
            }
        }
        return jobCount;
    }
}
