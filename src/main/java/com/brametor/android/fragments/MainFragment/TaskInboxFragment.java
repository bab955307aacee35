/*
 * Shows the task inbox as a paged list: it loads pages from the server, lets the user select and
 * archive chats, and opens a chat screen for a tapped row. Load fetches one page. On success init
 * either rebuilds the adapter for page 1 or appends rows to the existing list, and the other
 * result codes switch between the guide, no-connection and list views. Paging runs on the page,
 * totalPage, loading and loadMore fields from the parent class. The endless scroll listener
 * appends a null placeholder row, bumps page and calls Load, and dropLoadMorePlaceholder undoes
 * that when a page request fails. A local broadcast receiver, registered in resumeEvent and
 * removed in onPause, reloads from page 1 on certain chat events.
 */
package com.brametor.android.fragments.MainFragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.EndlessRecyclerViewScrollListener;
import com.brametor.android.listAdapter.InboxRecyclerViewAdapter;
import com.brametor.android.model.retrieveTaskInbox.Items;
import com.brametor.android.model.retrieveTaskInbox.TaskInbox;
import com.brametor.android.task.ArchiveTaskInboxApi;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.task.GetTaskInboxTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TooltipHelper;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;

public class TaskInboxFragment extends InboxFragment implements ConstantUtil {


    /**
     * Created anew by init on each first-page render and null until the first successful load, so
     * every handler checks it for null before use.
     */
    InboxRecyclerViewAdapter inboxRecyclerViewAdapter;
    /**
     * Backing list handed to the adapter; while a further page is being fetched, its last entry is
     * a null placeholder row.
     */
    ArrayList<Items> items;
    /**
     * Holds only the most recent page's response, because each successful Load overwrites it; init
     * and the snackbar undo both read from it.
     */
    TaskInbox taskInbox;
    public static ActionMode mActionMode;
    /**
     * Ids of the rows chosen for archiving, rebuilt on each confirmation in the archive dialog.
     */
    ArrayList<Integer> jobsId;
    int jobCount;

    TextView editJobs;
    TextView iconRefresh;
    TooltipHelper tooltipHelper;
    /**
     * Number of items in the most recently loaded page, not in the whole list.
     */
    int size = 0;
    boolean isRemoved = true;
    long mLastClickTime = 0L;
    private int checkedCount = 0;
    boolean isShown = false;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment; the refresh icon uses it for its delayed reload.
     */
    Handler handler = new Handler();
    int messageId[];
    View.OnClickListener snackbarClickListener;
    /**
     * Makes setUserVisibleHint post mRunnable only the first time the fragment becomes visible.
     */
    boolean _areLecturesLoaded = false;

    /**
     * The host activity must implement this, because the guide action casts getActivity() to it; a
     * host that does not will throw ClassCastException on tap.
     */
    public interface OnMoreJobs {
        void onMoreJobsSelected();
    }


    @Override
    public int view() {
        return R.layout.fragment_inbox2_frame_toolbar;
    }

    @Override
    public void ResumeFunction() {

    }

    /**
     * Resets paging to the first page and clears loadMore so init replaces the list instead of
     * appending to it; loading is set true so the scroll listener cannot request another page in
     * the meantime.
     */
    @Override
    public void onSwipeRefresh() {
        page = 1;
        loadMore = false;
        loading = true;
        Load(false, page);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On the first visible call, posts mRunnable after 100 ms and sets the flag so later calls
        // skip it; init cancels that runnable once it has rendered data.
        if (isVisibleToUser && !_areLecturesLoaded) {
            mHandler.postDelayed(mRunnable, 100);
            _areLecturesLoaded = true;
        }

        Log.e("checkVisibleToUser", isVisibleToUser +" yeah");
    }

    @Override
    public void Load(final boolean bool , int page) {
        // Requests the given page through GetTaskInboxTask2, and the callback branches on
        // status_code: 1 renders the page, 2 and any other value choose which overlay to show. A
        // failure here, such as getActivity() being null after detach, is caught and logged, and
        // no request is made.
        try {
            new GetTaskInboxTask2(getActivity().getApplicationContext(), false) {
                @Override
                public void OnApiResult(int responseCode, int status_code, String strResponse) {
                    // Wrapped so that an error while stopping the spinner does not prevent the
                    // result handling below from running.
                    try {
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Status 1 stores the parsed page and the server's total page count before
                    // init renders them.
                    if (status_code == 1) {
                        taskInbox = getTaskInbox();
                        size = taskInbox.getItems().size();
                        totalPage = getTotalPage();
                        init();

                    } else if (status_code == 2) {
                        // Undoes any pending load-more placeholder first. If rows are already
                        // shown, only the overlays are hidden so those rows stay visible. With an
                        // empty list, a 204 response (No Content in HTTP) shows the guide and
                        // hides the edit button, and any other response code shows the
                        // no-connection panel.
                        dropLoadMorePlaceholder();
                        if (inboxRecyclerViewAdapter != null && inboxRecyclerViewAdapter.getCount() != 0) {
                            guide_region.setVisibility(View.GONE);
                            no_internet.setVisibility(View.GONE);

                        } else {


                            if (responseCode == 204) {
                                recyclerView.setVisibility(View.GONE);
                                empty.setVisibility(View.GONE);
                                guide_region.setVisibility(View.VISIBLE);
                                editJobs.setVisibility(View.GONE);

                            } else {
                                no_internet.setVisibility(View.VISIBLE);
                            }

                        }

                        swipeLayout.setEnabled(true);
                        swipeLayout.setRefreshing(false);

                    } else {
                        // Any other status hides the list. With a server message, the message is
                        // shown in a dialog, but only while the fragment is attached, since
                        // getResources would otherwise throw; the guide is then shown only if the
                        // adapter has no rows. Without a message, the no-connection panel appears
                        // only when there are no rows.
                        dropLoadMorePlaceholder();
                        recyclerView.setVisibility(View.GONE);
                        if (strResponse != null) {
                            if (getActivity() != null && isAdded()  ) {
                                PopUpMsg.DialogServerMsg(getActivity(), getResources().getString(R.string.alert), strResponse);
                            }
                            empty.setVisibility(View.GONE);
                            if (inboxRecyclerViewAdapter != null && inboxRecyclerViewAdapter.getCount() != 0) {
                                guide_region.setVisibility(View.GONE);
                            } else {
                                guide_region.setVisibility(View.VISIBLE);
                            }

                            no_internet.setVisibility(View.GONE);
                        } else {
                            if (inboxRecyclerViewAdapter != null && inboxRecyclerViewAdapter.getCount() != 0) {
                                no_internet.setVisibility(View.GONE);
                            } else {
                                no_internet.setVisibility(View.VISIBLE);
                            }
                            guide_region.setVisibility(View.GONE);
                        }
                        swipeLayout.setEnabled(true);
                        swipeLayout.setRefreshing(false);


                    }
                }
            }.callApi(String.valueOf(page));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void declare(View v) {
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) v.findViewById(R.id.chat_list2);
        nestedScrollView = (NestedScrollView) v.findViewById(R.id.scroll_jobs);
        empty = (LinearLayout) v.findViewById(R.id.layout_top_inbox2);
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh2);
        swipeLayout.setRefreshing(true);
        no_internet = (LinearLayout) v.findViewById(R.id.layout_no_internet);
        retry_button = (Button) v.findViewById(R.id.retry_btn);
        editJobs = (TextView) v.findViewById(R.id.option);
        iconRefresh = (TextView) v.findViewById(R.id.refresh_btn_inbox);
        // Applies the icon font to the refresh button so that its text is drawn as a glyph.
        Typeface font = FontManager.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(v.findViewById(R.id.refresh_btn_inbox), font);

        guide_region = (RelativeLayout) v.findViewById(R.id.guide_region);
        guide_background_image = (ImageView) v.findViewById(R.id.guide_background_image);
        guide_title = (TextView) v.findViewById(R.id.guide_title);
        guide_desc = (TextView) v.findViewById(R.id.guide_desc);
        guide_action = (TextView) v.findViewById(R.id.guide_action);
        coordinatorLayoutForSnackBar = (CoordinatorLayout) v.findViewById(R.id.coordinated_layout_main);
        // Undo clears the selected flag on every item of the last loaded page, rebuilds the list
        // through init and dismisses the snackbar; init rebuilds from taskInbox only when loadMore
        // is false.
        snackbarClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // handle undo delete here
                isRemoved = false;
                for (int i = 0; i < taskInbox.getItems().size(); i++) {
                    taskInbox.getItems().get(i).setSelected(0);
                }
                init();

                snackbar.dismiss();

            }
        };


        guide_region.setVisibility(View.GONE);


        guide_title.setText(getString(R.string.no_messages));
        guide_desc.setText(R.string.no_message_job);
        guide_action.setText(getString(R.string.more_Jobs));
        // Asks the host activity to show more jobs through OnMoreJobs.
        guide_action.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((OnMoreJobs) getActivity()).onMoreJobsSelected();
            }
        });

        // The button has two roles. If any row is selected, it asks for confirmation before
        // archiving; otherwise it toggles checkbox mode and switches its label between edit and
        // done. In both cases the adapter is then notified so the checkboxes are redrawn.
        editJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inboxRecyclerViewAdapter != null) {

                    if (inboxRecyclerViewAdapter.getSelectedCount() != 0) {

                        try {
                            final PrettyDialog pDialog = new PrettyDialog(getActivity());
                            pDialog.setTitle(getString(R.string.Are_you_sure))
                                    .setMessage(getString(R.string.bulk_chat_archive_message))
                                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    }).addButton(getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // Walks the selected positions from last to first, so jobsId
                                    // holds them in reverse: positions [0, 2, 5] give the ids of
                                    // rows 5, 2 and 0.
                                    List<Integer> selected = inboxRecyclerViewAdapter.getWorldPopulation();
                                    jobsId = new ArrayList<>();
                                    for (int i = selected.size() - 1; i >= 0; i--) {
                                        Items data = inboxRecyclerViewAdapter.getData(selected.get(i));
                                        jobsId.add(data.getId());
                                    }

                                    // The list is refreshed only after the server confirms the
                                    // archive, in archiveTaskInbox's callback.
                                    archiveTaskInbox(jobsId);
                                    pDialog.dismiss();
                                }
                            })
                                    .addButton(getString(R.string.not_now), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            pDialog.dismiss();
                                        }
                                    })
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.e("DeleteMessageREquest", "yeah");
                    } else {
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


        // With no rows, reloads page 1 at once, showing the spinner and hiding the overlays. With
        // rows, it resets paging immediately but posts the Load 180000 ms (three minutes) later;
        // because loading is already true, the scroll listener requests no further pages until
        // that load's init clears it.
        iconRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inboxRecyclerViewAdapter == null || inboxRecyclerViewAdapter.getCount() == 0) {
                    swipeLayout.setRefreshing(true);
                    no_internet.setVisibility(View.GONE);
                    guide_region.setVisibility(View.GONE);

                    page = 1;
                    loadMore = false;
                    loading = true;
                    Load(false, page);
                } else {
                    page = 1;
                    loadMore = false;
                    loading = true;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Load(false, page);
                        }
                    }, 180000);


                }


            }
        });


    }


    @Override
    public void resumeEvent() {
        // Registers the "CHAT_FILTER" receiver on every resume, matching the unregister in
        // onPause.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("CHAT_FILTER"));
        // When MyApplication.updateTaskInbox is set, clears it first so the reload happens once,
        // then reloads page 1 if the fragment is attached.
        if (MyApplication.updateTaskInbox) {
            Log.e("resume", "taskInbox");
            MyApplication.updateTaskInbox = false;

            if (getActivity() != null) {
                page = 1;
                loadMore = false;
                Load(false, page);

            }
        }
    }

    /**
     * Renders the latest taskInbox. If the fragment is detached, it cancels the pending mRunnable
     * and returns. Otherwise it hides the overlays and either builds a fresh adapter for page 1 or
     * appends the new page. It then clears loading, attaches the scroll listeners and cancels
     * mRunnable.
     */
    public void init() {
        if (getActivity() == null) {
            mHandler.removeCallbacks(mRunnable);
            return;
        }
        empty.setVisibility(View.GONE);
        no_internet.setVisibility(View.GONE);
        guide_region.setVisibility(View.GONE);
        if (!loadMore) {
            // On a first-page load the rows are copied into a new list; the adapter callbacks set
            // the edit label to the delete text while checkCheckBox receives true and to done
            // otherwise, and they route taps to openItemChat.
            items = new ArrayList<>();
            items.addAll(taskInbox.getItems());
            inboxRecyclerViewAdapter = new InboxRecyclerViewAdapter(this.items, nestedScrollView, getActivity()) {

                @Override
                public void checkCheckBox(boolean bool) {
                    if (bool)
                        editJobs.setText(getString(R.string.list_swipe_delete));
                    else
                        editJobs.setText(getString(R.string.done));
                }

                @Override
                public void openItem(int position) {
                    openItemChat(position);
                }

            };

            recyclerView.setAdapter(inboxRecyclerViewAdapter);

        } else {
            // drop the loading placeholder before appending the next page
            items.remove(items.size() - 1);
            // Example: 10 rows plus the placeholder make 11 entries; removing the last leaves 10,
            // so notifyItemRemoved(10) names the placeholder's former index.
            inboxRecyclerViewAdapter.notifyItemRemoved(items.size());
            ArrayList<Items> result = new ArrayList<>();
            result.addAll(taskInbox.getItems());
            items.addAll(result);
            inboxRecyclerViewAdapter.notifyItemInserted(result.size() - 1);
            // setLoaded lets the adapter accept the next load-more, and notifyDataSetChanged then
            // redraws every row, including the appended range.
            inboxRecyclerViewAdapter.setLoaded();
            inboxRecyclerViewAdapter.notifyDataSetChanged();
        }

        // Clearing loading here is what lets the scroll listener ask for the next page.
        loading = false;
        // Pauses Fresco's image pipeline while the list moves and resumes it when scrolling goes
        // idle, so image loading does not compete with scrolling.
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
        // The listener's own page parameter shadows the field, so the checks use
        // TaskInboxFragment.this.page. Example: at page 2 of totalPage 3 while not loading, a null
        // placeholder is appended, page becomes 3 and Load(3) runs; once page reaches 3, further
        // scrolling requests nothing.
        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount, final RecyclerView view) {

                Log.e("checkLoad", "yeah Load Task " + page + " && " + totalItemsCount);
                if (TaskInboxFragment.this.page < totalPage && !TaskInboxFragment.this.loading) {


                    items.add(null);
                    // The insertion is announced in a later main-thread message, because
                    // RecyclerView does not allow adapter notifications while it is scrolling or
                    // computing a layout.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            inboxRecyclerViewAdapter.notifyItemInserted(items.size() - 1);

                        }
                    });
                    TaskInboxFragment.this.loadMore = true;
                    TaskInboxFragment.this.loading = true;
                    TaskInboxFragment.this.page++;
                    Load(false, TaskInboxFragment.this.page);

                }

            }
        };
        recyclerView.addOnScrollListener(scrollListener);


        // Cancels any mRunnable still pending from setUserVisibleHint now that data is on screen.
        mHandler.removeCallbacks(mRunnable);


    }


    /**
     * Acts only when a load-more is pending and the last row is the null placeholder. It removes
     * that row, re-enables adapter loading and steps page back, so the next scroll asks for the
     * same page again; for example, if page went from 2 to 3 and the request failed, page returns
     * to 2.
     */
    private void dropLoadMorePlaceholder() {
        if (loadMore && items != null && !items.isEmpty() && items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
            inboxRecyclerViewAdapter.notifyItemRemoved(items.size());
            inboxRecyclerViewAdapter.setLoaded();
            page--;
            loadMore = false;
            loading = false;
        }
    }

    /**
     * Copies the tapped row's task, user and client fields into static fields on MyApplication,
     * marks the row read through the adapter, then calls fromTask to fetch the job before opening
     * the chat.
     */
    private void openItemChat(int position) {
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
    }


    /**
     * Fetches the job with GetOneJobTask2. On status 1 it saves the items to
     * MyApplication.taskItemsSave and starts the taskChatFragment2 activity with the slide
     * animations. If that path throws, it falls back to MyApplication.saveTaskItemsFromJson and
     * still opens the chat. Status 2 does nothing; any other status shows the server message and
     * stops the spinner.
     */
    private void fromTask() {
        try {
            new GetOneJobTask2(getActivity(), false) {
                @Override
                public void OnApiResult(int responseCode, int status_code, String strResponse) {
                    if (status_code == 1) {

                        try {
                            if (getItems() != null) {
                                MyApplication.taskItemsSave = getItems();
                                if (getActivity() != null) {
                                    Intent intent = new Intent(getActivity(), taskChatFragment2.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                } else {
                                    Intent intent = new Intent(TaskInboxFragment.this.InboxFragment, taskChatFragment2.class);
                                    startActivity(intent);
                                    TaskInboxFragment.this.InboxFragment.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                }

                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();

                            if (getActivity() != null) {
                                MyApplication.taskItemsSave = MyApplication.saveTaskItemsFromJson;
                                Intent intent = new Intent(getActivity(), taskChatFragment2.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                            } else {
                                Activity activity = getActivity();
                                if (activity != null) {
                                    MyApplication.taskItemsSave = MyApplication.saveTaskItemsFromJson;
                                    Intent intent = new Intent(activity, taskChatFragment2.class);
                                    startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                } else {
                                    MyApplication.taskItemsSave = MyApplication.saveTaskItemsFromJson;
                                    Intent intent = new Intent(context, taskChatFragment2.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Activity activity = getActivity();
                            if (activity != null) {
                                MyApplication.taskItemsSave = MyApplication.saveTaskItemsFromJson;
                                Intent intent = new Intent(activity, taskChatFragment2.class);
                                startActivity(intent);
                                activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            } else {
                                MyApplication.taskItemsSave = MyApplication.saveTaskItemsFromJson;
                                Intent intent = new Intent(context, taskChatFragment2.class);
                                InboxFragment.startActivity(intent);
                                InboxFragment.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        }
                    } else if (status_code != 2) {

                        if (strResponse != null) {
                            try {
                                PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), strResponse);
                            } catch (java.lang.IllegalStateException e) {
                                FragmentActivity activity = getActivity();
                                if (activity != null) {
                                    PopUpMsg.DialogServerMsg(activity, getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                } else {
                                    if (getActivity() != null && isAdded())
                                        PopUpMsg.DialogServerMsg(getActivity(), getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                                    else
                                        PopUpMsg.DialogServerMsg(context, context.getString(R.string.alert), context.getString(R.string.network_problem));
                                }
                            } catch (Exception e) {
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
     * Unregisters the receiver added in resumeEvent, so chat broadcasts trigger reloads only while
     * the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }


    /**
     * Reads the "CHAT_INTENT" extra; only the listed type strings trigger a reload, and any other
     * value is ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String typeMessage = intent.getStringExtra("CHAT_INTENT");
            Log.e("typeMessage", typeMessage);
            if (typeMessage.equals("0") || typeMessage.equals("2") || typeMessage.equals("3") || typeMessage.equals("4") || typeMessage.equals("5") || typeMessage.equals("6") || typeMessage.equals("10")) {
                refreshPage();
            }


        }
    };

    /**
     * Reloads from page 1 only while attached; setting loading true blocks scroll paging until the
     * new first page has been rendered.
     */
    private void refreshPage() {
        if (getActivity() != null) {
            page = 1;
            loadMore = false;
            loading = true;
            Load(false, page);
        }
    }


    /**
     * Puts the ids into a JSONArray in list order and sends them through ArchiveTaskInboxApi. On
     * success it shows a toast, reloads page 1 and resets the edit label. Status 2, or any other
     * failure without a message, shows a generic toast, and a failure with a server message shows
     * that message in a dialog.
     */
    public void archiveTaskInbox(List<Integer> messageId) {
        try {

            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < messageId.size(); i++) {
                jsonArray.put(messageId.get(i));
            }

            new ArchiveTaskInboxApi(getActivity().getApplicationContext(), false) {

                @Override
                public void OnApiResult(int responseCode, int status_code, String strResponse) {
                    if (status_code == 1) {
                        Toast.makeText(context, "Items successfully archive", Toast.LENGTH_SHORT).show();
                        refreshPage();
                        editJobs.setText(getString(R.string.edit));
                    } else if (status_code == 2) {
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    } else {
                        if (strResponse != null) {
                            PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), strResponse);
                        } else {
                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }.callApi(jsonArray);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
