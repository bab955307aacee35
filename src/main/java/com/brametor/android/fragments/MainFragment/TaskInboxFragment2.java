/*
 * Shows the task inbox as a paged list, lets the user archive chats in bulk, and opens a chosen
 * chat. declare binds the views and click handlers. Load fetches one page through
 * GetTaskInboxTask2, and its result either goes to init, which builds or extends the adapter, or
 * to the branches that pick an empty, guide or no-internet panel. The fields page, loadMore,
 * loading and items are shared by Load, init, the load-more listener and cancelLoadMore, and every
 * full reload sets them back to page 1. A local broadcast receiver is registered in resumeEvent
 * and removed in onPause, and some of its codes trigger a reload.
 */
package com.brametor.android.fragments.MainFragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.InboxRecyclerViewAdapter;
import com.brametor.android.model.retrieveTaskInbox.Items;
import com.brametor.android.model.retrieveTaskInbox.TaskInbox;
import com.brametor.android.task.ArchiveTaskInboxApi;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.task.GetTaskInboxTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.GoToTabsHomeActivity.GoToTabsHomeActivity;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;

/**
 * Fills in the overridden hooks of InboxFragment (declare, view, Load, resumeEvent,
 * onSwipeRefresh, ResumeFunction) and reads the paging fields and views it inherits from it.
 */
public class TaskInboxFragment2 extends InboxFragment implements ConstantUtil{

    TextView editJobs, icon_back;
    RelativeLayout layout_more_jobs;
    TextView more_new_jobs;
    View view_bottom_inbox_job;
    /**
     * Stays null until the first successful load, so several result branches test it for null or
     * zero rows to choose between an empty-state panel and keeping the list on screen.
     */
    InboxRecyclerViewAdapter inboxRecyclerViewAdapter;
    /**
     * Holds the most recent page response; init copies its items into the list.
     */
    TaskInbox taskInbox;
    /**
     * The same list instance is handed to the adapter, so adding or removing here and then
     * notifying updates the rows on screen. While a next page is loading, its last element is a
     * null placeholder.
     */
    ArrayList<Items> items;
    /**
     * Item count of the most recently fetched page, set on each successful Load.
     */
    int size = 0;
    Handler handler = new Handler();
    public static ActionMode mActionMode;
    /**
     * Item ids of the selected rows, collected just before an archive request.
     */
    ArrayList<Integer> jobsId;

    /**
     * Makes sure the first-visible post of mRunnable happens only once per fragment instance.
     */
    boolean _areLecturesLoaded = false;

    @Override
    public void declare(View view) {
        // A failed lookup or cast lands in the catch below and also skips every binding after it,
        // so the order of these lines matters.
        try {
            //find view by ID
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            recyclerView = (RecyclerView) view.findViewById(R.id.chat_list2);
            nestedScrollView = (NestedScrollView) view.findViewById(R.id.scroll_jobs);
            empty = (LinearLayout) view.findViewById(R.id.layout_top_inbox2);
            swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh2);
            // The spinner starts at once and runs until the first Load result or init turns it
            // off.
            swipeLayout.setRefreshing(true);
            no_internet = (LinearLayout) view.findViewById(R.id.layout_no_internet);
            retry_button = (Button) view.findViewById(R.id.retry_btn);
            editJobs = (TextView) view.findViewById(R.id.option);
            icon_back = (TextView) view.findViewById(R.id.icon_back_job);
            // The back control is a TextView that draws an icon glyph from the bundled icon font.
            Typeface fontAwesomeFont = FontManager.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(view.findViewById(R.id.icon_back_job), fontAwesomeFont);

            guide_region = (RelativeLayout) view.findViewById(R.id.guide_region);
            guide_background_image = (ImageView) view.findViewById(R.id.guide_background_image);
            guide_title = (TextView) view.findViewById(R.id.guide_title);
            guide_desc = (TextView) view.findViewById(R.id.guide_desc);
            guide_action = (TextView) view.findViewById(R.id.guide_action);
            coordinatorLayoutForSnackBar = (CoordinatorLayout) view.findViewById(R.id.coordinated_layout_main);
            layout_more_jobs = (RelativeLayout) view.findViewById(R.id.layout_more_jobs);
            more_new_jobs = (TextView) view.findViewById(R.id.more_new_jobs);
            view_bottom_inbox_job = view.findViewById(R.id.view_bottom_inbox_job);


            recyclerView.setClipToPadding(false);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The guide panel stays hidden until a load returns no rows or fails while the list is
            // empty.
            guide_region.setVisibility(View.GONE);

            guide_title.setText(getString(R.string.no_messages));
            guide_desc.setText(R.string.no_message_job);
            guide_action.setText(getString(R.string.more_Jobs));

            // Sets three shared flags on MyApplication and then opens HomeActivity through
            // setIntentForMenu, which does not finish the current screen.
            guide_action.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    try {
                        MyApplication.goToJobActivityPage = true;
                        MyApplication.updateTaskList = true;
                        MyApplication.goToActivityTab = true;
                        setIntentForMenu(HomeActivity.class);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });


            // This button has three states. With rows selected it asks to archive them. With no
            // rows selected it switches checkbox mode on or off and sets the label to done or
            // edit. Either path ends with notifyDataSetChanged so the rows redraw their
            // checkboxes.
            editJobs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(inboxRecyclerViewAdapter != null){
                        if (inboxRecyclerViewAdapter.getSelectedCount() != 0) {
                            try{
                                // Uses the fallback InboxFragment activity reference when the
                                // fragment is detached, so the dialog still has a context.
                                Activity activity = getActivity() != null ? getActivity() : InboxFragment;
                                final PrettyDialog pDialog = new PrettyDialog(activity);
                                pDialog
                                        .setTitle(getString(R.string.Are_you_sure))
                                        .setMessage(getString(R.string.bulk_chat_archive_message))
                                        .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {

                                            }
                                        })
                                        .addButton(
                                                getString(R.string.yes),
                                                R.color.pdlg_color_white,
                                                R.color.brametor_accent_color,
                                                new PrettyDialogCallback() {
                                                    @Override
                                                    public void onClick() {
                                                        // getWorldPopulation gives the selected positions,
                                                        // and each one is turned into an item id through
                                                        // getData. Because the loop runs from the end, the
                                                        // ids come out in reverse: selected positions [1, 4]
                                                        // give the id of row 4 first, then the id of row 1.
                                                        List<Integer> worldPopulation = inboxRecyclerViewAdapter.getWorldPopulation();
                                                        jobsId = new ArrayList<Integer>();
                                                        for (int i = worldPopulation.size() - 1; i >= 0; i--) {
                                                            Items items = inboxRecyclerViewAdapter.getData(worldPopulation.get(i));
                                                            jobsId.add(items.getId());
                                                        }
                                                        // The archive request starts before the dialog
                                                        // closes. Its result callback reloads the list.
                                                        archiveTaskInbox(jobsId);
                                                        pDialog.dismiss();
                                                    }
                                                })
                                        .addButton(
                                                getString(R.string.not_now),
                                                R.color.pdlg_color_white,
                                                R.color.button_dismiss,
                                                new PrettyDialogCallback() {
                                                    @Override
                                                    public void onClick() {
                                                        pDialog.dismiss();
                                                    }
                                                })
                                        .show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Runs whether or not the dialog could be built.
                            Log.e("DeleteMessageREquest", "yeah");

                        } else {
                            // Flips checkbox mode and keeps the button label in step with it.
                            if (!inboxRecyclerViewAdapter.getCheckBoxVisibility()) {
                                inboxRecyclerViewAdapter.setCheckBoxVisibility(true);
                                editJobs.setText(getString(R.string.done));
                            } else {
                                inboxRecyclerViewAdapter.setCheckBoxVisibility(false);
                                editJobs.setText(getString(R.string.edit));
                            }

                        }
                        inboxRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            });



            icon_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host activity must implement OnBackJob; otherwise this cast throws
                    // ClassCastException, and nothing in this handler catches it.
                    OnBackJob onBackJob = (OnBackJob) getActivity();
                    onBackJob.onBackClick();
                }
            });

            // Sets the same three flags as the guide action, but navigates with GoToIntentMenu
            // rather than the no-finish variant.
            more_new_jobs.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Activity activity = getActivity() != null ? getActivity() : InboxFragment;
                    MyApplication.goToJobActivityPage = true;
                    MyApplication.updateTaskList = true;
                    MyApplication.goToActivityTab = true;
                    GoToTabsHomeActivity.GoToIntentMenu(activity, HomeActivity.class);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Implemented by the host activity to handle the back control.
     */
    public interface OnBackJob{
        void onBackClick();
    }

    /**
     * Left empty; the reload-on-resume work happens in resumeEvent.
     */
    @Override
    public void ResumeFunction() {
    }

    /**
     * Resets paging to page 1. loadMore false makes init rebuild the list instead of appending to
     * it, and loading true makes the load-more listener ignore scrolling until the response
     * arrives.
     */
    @Override
    public void onSwipeRefresh() {
        try {
            page = 1;
            loadMore = false;
            loading = true;
            Load(false,page);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        // The first time the fragment becomes visible it posts mRunnable on mHandler, and the flag
        // stops later visibility changes from posting it again. init later removes any pending
        // mRunnable.
        if (isVisibleToUser && !_areLecturesLoaded) {
            mHandler.post(mRunnable);
            _areLecturesLoaded = true;

        }

        Log.e("checkVisibleToUser", isVisibleToUser+" yeah");
    }

    /**
     * The page number in other is sent to the API as a string; for example, Load(false, 3) calls
     * callApi("3").
     */
    @Override
    public void Load(boolean isVisibleToUser, int other) {
        try {
            Activity activity = getActivity() != null ? getActivity() : InboxFragment;
            // The API task gets the application context rather than the activity.
            new GetTaskInboxTask2(activity.getApplicationContext(), false) {
                @Override
                public void OnApiResult(int httpStatusCode, int status, String msg) {
                    try {
                        // Every result stops the pull-to-refresh spinner before its status is
                        // handled.
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Status 1 is success: keep the response, take totalPage from the task, then
                    // let init render it.
                    if (status == 1) {
                        taskInbox = getTaskInbox();
                        size = taskInbox.getItems().size();
                        totalPage = getTotalPage();
                        init();


                    } else if (status == 2) {
                        // Status 2 first rolls back any pending placeholder. If no rows are on
                        // screen, HTTP 204 shows the empty-inbox guide and hides the list and edit
                        // button; any other code shows the no-internet panel. If rows are present,
                        // they stay and both panels are hidden.
                        cancelLoadMore();
                        //No Internet Connection
                        if (inboxRecyclerViewAdapter == null || inboxRecyclerViewAdapter.getCount() == 0) {
                            if(httpStatusCode==204){
                                recyclerView.setVisibility(View.GONE);
                                empty.setVisibility(View.GONE);
                                guide_region.setVisibility(View.VISIBLE);
                                editJobs.setVisibility(View.GONE);
                                layout_more_jobs.setVisibility(View.GONE);
                            }else {
                                no_internet.setVisibility(View.VISIBLE);
                            }
                        } else {
                            no_internet.setVisibility(View.GONE);
                            guide_region.setVisibility(View.GONE);
                        }
                        swipeLayout.setEnabled(true);
                        swipeLayout.setRefreshing(false);
                    } else {
                        // Any other status also rolls back the placeholder and hides the list;
                        // what happens next depends on whether the server sent a message.
                        cancelLoadMore();
                        recyclerView.setVisibility(View.GONE);
                        // With a message, it is shown in a dialog only while the fragment is
                        // attached, and the guide appears only if there are no rows. Without a
                        // message, the no-internet panel appears only if there are no rows.
                        if (msg != null) {
                            {
                                if (getActivity() != null && isAdded())
                                    PopUpMsg.DialogServerMsg(getActivity(), getResources().getString(R.string.alert), msg);
                            }
                            empty.setVisibility(View.GONE);
                            if (inboxRecyclerViewAdapter == null || inboxRecyclerViewAdapter.getCount() == 0) {
                                guide_region.setVisibility(View.VISIBLE);
                                layout_more_jobs.setVisibility(View.GONE);
                            } else {
                                guide_region.setVisibility(View.GONE);
                            }
                            no_internet.setVisibility(View.GONE);
                        } else {
                            if (inboxRecyclerViewAdapter == null || inboxRecyclerViewAdapter.getCount() == 0) {
                                no_internet.setVisibility(View.VISIBLE);
                            } else {
                                no_internet.setVisibility(View.GONE);
                            }
                            guide_region.setVisibility(View.GONE);
                        }
                        // Swipe is enabled again so the user can retry by pulling down.
                        swipeLayout.setEnabled(true);
                        swipeLayout.setRefreshing(false);
                    }
                }
            }.callApi(String.valueOf(other));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    @Override
    public int view() {
        return R.layout.fragment_inbox_jobs_frame_toolbar;
    }


    /**
     * The receiver is registered on every resume and unregistered in onPause, so it only listens
     * while the fragment is in the foreground.
     */
    @Override
    public void resumeEvent() {
        try {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("CHAT_FILTER"));
            // updateTaskInbox is a shared flag set outside this class. It is cleared before
            // reloading so one request to update causes only one reload from page 1.
            if (MyApplication.updateTaskInbox) {
                Log.e("resume", "taskInbox");
                MyApplication.updateTaskInbox = false;
                if(getActivity() != null){
                    page = 1;
                    loadMore = false;
                    Load(false,page);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //handler for receiving intents on the mainThread
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the listed CHAT_INTENT codes reload the list, and any other code is ignored;
            // for example, "10" triggers refreshPage and "1" does nothing.
            String typeMessage = intent.getStringExtra("CHAT_INTENT");
            Log.e("typeMessage", typeMessage);
            if (typeMessage.equals("0")
                    || typeMessage.equals("2")
                    || typeMessage.equals("3")
                    || typeMessage.equals("4")
                    || typeMessage.equals("5")
                    || typeMessage.equals("6")
                    || typeMessage.equals("10")
                    ) {
                refreshPage();
            }
        }
    };

    /**
     * Matches the registration in resumeEvent.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Renders a successful fetch in one of two modes chosen by loadMore: append the new page to
     * the current list, or replace the list and the adapter.
     */
    public void init() {
        try {
            Activity activity;
            if (getActivity() != null) {
                activity = getActivity();
            } else {
                activity = InboxFragment;
            }
            if (activity != null) {
                empty.setVisibility(View.GONE);
                no_internet.setVisibility(View.GONE);
                guide_region.setVisibility(View.GONE);
                layout_more_jobs.setVisibility(View.VISIBLE);

                if (loadMore) {
                    // drop the loading placeholder before appending the next page
                    items.remove(items.size() - 1);
                    // Notifies removal at the old last index. With 20 rows plus the placeholder
                    // (21 entries), the removal leaves size 20, which is also the index of the
                    // removed placeholder.
                    inboxRecyclerViewAdapter.notifyItemRemoved(items.size());
                    ArrayList<Items> more = new ArrayList<>();
                    more.addAll(taskInbox.getItems());
                    items.addAll(more);
                    inboxRecyclerViewAdapter.notifyItemInserted(more.size() - 1);
                    // setLoaded is called once the page has been appended, and
                    // notifyDataSetChanged then redraws every row.
                    inboxRecyclerViewAdapter.setLoaded();
                    inboxRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // Replace mode builds a new list and a new adapter, so checkbox mode and any
                    // selection from the previous adapter are dropped.
                    items = new ArrayList<>();
                    items.addAll(taskInbox.getItems());


                    inboxRecyclerViewAdapter = new InboxRecyclerViewAdapter(items, nestedScrollView, activity) {

                        // The adapter calls this when its selection changes: true shows the delete
                        // label and false shows done.
                        @Override
                        public void checkCheckBox(boolean isShow) {
                            if (isShow) {

                                editJobs.setText(getString(R.string.list_swipe_delete));
                            } else {
                                editJobs.setText(getString(R.string.done));
                            }
                        }

                        // Row taps are routed to openItemChat with the adapter position.
                        @Override
                        public void openItem(int position) {
                            openItemChat(position);
                        }
                    };

                    recyclerView.setAdapter(inboxRecyclerViewAdapter);
                }
                // loading is cleared only after the new data is in place, so the next onLoadMore
                // can request the following page.
                loading = false;
                // The Fresco image pipeline is paused while the list moves and resumed once
                // scrolling stops, which holds back image loads during scrolling.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            Fresco.getImagePipeline().resume();
                        } else {

                            Fresco.getImagePipeline().pause();

                        }
                    }
                });
                swipeLayout.setRefreshing(false);

                recyclerView.setVisibility(View.VISIBLE);
                swipeLayout.setRefreshing(false);


                recyclerView.setVisibility(View.VISIBLE);
                Log.e("pages", page + "/" + totalPage);

                //set load more listener for the RecyclerView adapter
                inboxRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        Log.e("checkLoad", "yeah Load Task");
                        // A next page is requested only when pages remain and no fetch is running.
                        // For example, page 2 of 3 adds a placeholder, moves to page 3 and calls
                        // Load(false, 3); at page 3 of 3 the bottom view is shown instead.
                        if (page < totalPage && !loading) {
                            view_bottom_inbox_job.setVisibility(View.GONE);
                            // The null entry is the loading placeholder. init removes it on
                            // success and cancelLoadMore removes it on failure.
                            items.add(null);
                            inboxRecyclerViewAdapter.notifyItemInserted(items.size() - 1);
                            loadMore = true;
                            // loading stays true until the result arrives, so scroll events during
                            // the fetch cannot request the same page twice.
                            loading = true;
                            // page moves forward before the request is sent; cancelLoadMore moves
                            // it back if the request fails.
                            page++;

                            Load(false,page);
                        } else {
                            view_bottom_inbox_job.setVisibility(View.VISIBLE);
                        }

                    }
                });

            }
            // Drops any pending mRunnable post once data has been rendered, so it does not run
            // again.
            mHandler.removeCallbacks(mRunnable);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the given activity from the current or fallback activity without finishing the current
     * screen.
     */
    public void setIntentForMenu(Class<?> activity) {
        try {
            Activity activity2 = getActivity() != null ? getActivity() : InboxFragment;

            GoToTabsHomeActivity.GoToIntentMenuNoFinish(activity2, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the ids into a JSONArray in list order and sends them in one archive request.
     */
    public void archiveTaskInbox(List<Integer> jobsId) {
        try{
            Activity activity = getActivity() != null ? getActivity() : InboxFragment;
            JSONArray jsonArray = new JSONArray();

            for (int i=0; i<jobsId.size(); i++){
                jsonArray.put(jobsId.get(i));
            }
            new ArchiveTaskInboxApi(activity.getApplicationContext(), false){
                @Override
                public void OnApiResult(int httpStatusCode, int status, String msg) {
                    switch (status) {
                        // On success the list reloads from page 1, which builds a new adapter and
                        // so leaves checkbox mode, and the button label goes back to edit.
                        case 1:
                            Toast.makeText(context, "Items successfully archive", Toast.LENGTH_SHORT).show();
                            refreshPage();
                            editJobs.setText(R.string.edit);
                            break;
                        case 2:
                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                            break;
                        // Any other status shows the server message in a dialog while attached;
                        // with no message it shows a generic toast.
                        default:
                            if (msg != null) {
                                if (isAdded())
                                    PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), msg);
                            }else{
                                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }                }
            }.callApi(jsonArray);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Copies the chosen row's task and user fields into static fields on MyApplication, marks the
     * origin as the task inbox rather than the request inbox, updates the row's read state, and
     * then fetches the job before opening the chat.
     */
    private void openItemChat(int position) {
        try {
            if (position <= items.size()) {
                MyApplication.AcceptanceStatus = items.get(position).getTaskInfo().getAcceptanceStatus();
                MyApplication.taskID = items.get(position).getTaskInfo().getId();
                MyApplication.isTaskInboxTrigger = true;
                MyApplication.CompletionStatus = items.get(position).getTaskInfo().getCompletionStatus();
                MyApplication.chatUserId = items.get(position).getUserInfo().getId();
                MyApplication.responderUUID = items.get(position).getClientId();
                MyApplication.avatarPath = items.get(position).getUserInfo().getAvatarImage();
                MyApplication.usernamePath = items.get(position).getUserInfo().getUsername();
                MyApplication.fromTaskInbox = true;
                MyApplication.fromRequestInbox = false;
                inboxRecyclerViewAdapter.CheckRead(position);
                inboxRecyclerViewAdapter.setUnread(position);
                fromTask();
            }
        }catch (Exception e){
            e.printStackTrace();

        }
    }


    /**
     * Fetches the job with GetOneJobTask2. On status 1 it stores the result in
     * MyApplication.taskItemsSave and starts taskChatFragment2 with a custom transition, using the
     * fallback activity when the fragment is detached.
     */
    private void fromTask() {
        try {
            Activity activity = getActivity() != null ? getActivity() : InboxFragment;
            new GetOneJobTask2(activity.getApplicationContext(), false) {

                @Override
                public void OnApiResult(int httpStatusCode, int status, String msg) {
                    if (status == 1) {
                        try {
                            if (getItems() != null) {
                                MyApplication.taskItemsSave = getItems();
                                if (getActivity() != null) {

                                    Intent newIntent = new Intent(getActivity(), taskChatFragment2.class);
                                    startActivity(newIntent);
                                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                } else {

                                    Intent newIntent = new Intent(InboxFragment, taskChatFragment2.class);
                                    startActivity(newIntent);
                                    InboxFragment.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                                }
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();

                            // If the normal path throws NullPointerException, the chat is still
                            // opened, but with MyApplication.saveTaskItemsFromJson as its data.
                            if (getActivity() != null) {
                                MyApplication.taskItemsSave = MyApplication.saveTaskItemsFromJson;
                                Intent newIntent = new Intent(getActivity(), taskChatFragment2.class);

                                startActivity(newIntent);
                                getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            } else {
                                Activity act = getActivity();
                                if (act != null) {
                                    MyApplication.taskItemsSave = MyApplication.saveTaskItemsFromJson;
                                    Intent newIntent = new Intent(act, taskChatFragment2.class);

                                    startActivity(newIntent);
                                    act.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                } else {
                                    MyApplication.taskItemsSave = MyApplication.saveTaskItemsFromJson;
                                    // With no attached activity, the Intent is built from the
                                    // task's context and started by the fallback activity.
                                    Intent newIntent = new Intent(context, taskChatFragment2.class);
                                    InboxFragment.startActivity(newIntent);
                                    InboxFragment.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                }

                            }

                        } catch (IllegalStateException e) {
                            // IllegalStateException and any other exception take the same
                            // fallback: stored JSON items and the first available activity.
                            e.printStackTrace();
                            Activity act;
                            if (getActivity() != null) {
                                act = getActivity();
                            } else {
                                act = InboxFragment;
                            }
                            MyApplication.taskItemsSave = MyApplication.saveTaskItemsFromJson;
                            Intent newIntent = new Intent(act, taskChatFragment2.class);
                            act.startActivity(newIntent);
                            act.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Activity act;
                            if (getActivity() != null) {
                                act = getActivity();
                            } else {
                                act = InboxFragment;
                            }
                            MyApplication.taskItemsSave = MyApplication.saveTaskItemsFromJson;
                            Intent newIntent = new Intent(act, taskChatFragment2.class);
                            act.startActivity(newIntent);
                            act.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        }

                    } else if (status != 2) {
                        // Status 2 gets no message here. Other failures that carry a message show
                        // a generic network-problem dialog instead of the server text, and then
                        // hide the no-internet panel and stop the spinner.
                        if (msg != null) {
                            try {
                                Activity activity = getActivity() != null ? getActivity() : InboxFragment;
                                final PrettyDialog pDialog = new PrettyDialog(activity);
                                pDialog
                                        .setTitle(getResources().getString(R.string.alert))
                                        .setMessage(getResources().getString(R.string.network_problem))
                                        .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                            }
                                        })
                                        .addButton(
                                                getResources().getString(R.string.close_string),
                                                R.color.pdlg_color_white,
                                                R.color.brametor_accent_color,
                                                new PrettyDialogCallback() {
                                                    @Override
                                                    public void onClick() {
                                                        pDialog.dismiss();
                                                    }
                                                })
                                        .show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        no_internet.setVisibility(View.GONE);
                        swipeLayout.setRefreshing(false);
                    }
                }
            }.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same reset as pull-to-refresh, but only while the fragment is attached.
     */
    private void refreshPage() {
        try {
            if (getActivity() != null) {

                page = 1;
                loadMore = false;
                loading = true;
                Load(false,page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rolls back a load-more only when a placeholder is really the last entry: it removes it,
     * steps page back and clears loadMore. If page had gone from 2 to 3 and the fetch failed, page
     * returns to 2 and the next scroll asks for page 3 again. loading is cleared in every case.
     */
    private void cancelLoadMore() {
        if (loadMore && items != null && !items.isEmpty() && items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
            inboxRecyclerViewAdapter.notifyItemRemoved(items.size());
            inboxRecyclerViewAdapter.setLoaded();
            page--;
            loadMore = false;
        }
        loading = false;
    }
}
