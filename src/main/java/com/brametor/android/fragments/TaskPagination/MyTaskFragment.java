package com.brametor.android.fragments.TaskPagination;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.Activities.DisclaimerActivity;
import com.brametor.android.Activities.JobCalendarActivity;
import com.brametor.android.Activities.RequestListActivity;
import com.brametor.android.Activities.ReviewJobComplete;
import com.brametor.android.Activities.SearchJobsActivity;
import com.brametor.android.Activities.SliderTaskActivity;
import com.brametor.android.Activities.TabActivities.InboxActivity;
import com.brametor.android.Activities.UserRequestInfoActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.MainFragment.RequestInboxFragment2;
import com.brametor.android.fragments.MainFragment.TaskInboxFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.TaskRecyclerViewAdapter;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.model.retrieveTasks.TaskInfo;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.ArchiveJobsTask2;
import com.brametor.android.task.GetAllJobTask3;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.JobArchiveTask2;
import com.brametor.android.task.JobRejectTask2;
import com.brametor.android.task.MarkCompleteTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import me.toptas.fancyshowcase.FancyShowCaseView;

import org.json.JSONArray;

/**
 * Job list for the provider side, loaded page by page through GetAllJobTask3 into the shared list
 * temp. A set of boolean flags decides how each response is merged: loadMore appends a page to
 * temp, noRepopulate rebuilds the adapter from the response alone, and otherwise temp and the
 * adapter are replaced. Each caller must set the flags before calling load(), because the response
 * handler reads them only when it arrives.
 */
public class MyTaskFragment extends Fragment implements ConstantUtil {
    /**
     * Request code for ReviewJobComplete. onActivityResult does not act on it, so returning from a
     * review changes nothing here.
     */
    final int GIVE_REVIEW_REQUEST_CODE = 5;
    /**
     * Request code for SearchJobsActivity. onActivityResult reads the search terms only for this
     * code.
     */
    final int SEARCH_TASK_VIEW = 6;
    Button btnBrowseJob;
    private AlertDialog alert;
    private List<String> categories;
    private ArrayAdapter<String> dataAdapter;
    Context ctx;
    private LinearLayoutManager layoutManager;
    TaskRecyclerViewAdapter taskRecyclerViewAdapter;
    RecyclerView recyclerView;
    NestedScrollView nestedScrollView;
    LinearLayout no_internet;
    Button retry_btn;

    ImageView calendar_header, add_pet_header, how_it_work_header;
    ImageView empty_job_logo;
    TextView guide_title, guide_desc, guide_action;

    /**
     * Activity kept from onAttach. Click handlers and dialogs fall back to it when getActivity()
     * is already null.
     */
    public Activity MyTaskAcctivity;
    ImageView header_jobs;

    boolean isLoaded;
    private ProgressBar spinner;
    private TextView iconSearch, iconRefresh, option, filterTitle, inbox_job, unread_notif_inbox;
    private LinearLayout filter_layout;
    public ServiceInfo serviceInfo;
    public AccountInfo accountInfoMylist;
    RelativeLayout inbox_for_job, guide_region, layoutJobs, empty_job_layout;
    /**
     * loading blocks a second load-more while one is in flight. searchLoadMore keeps the search
     * terms after a successful load. noCallOnResume skips one onResume reload after a search.
     */
    boolean loadMore = false, noNeedSpinner = false,
            searchLoadMore = false, noRepopulate = false, noCallOnResume = false, noRemoveItemsRepopulate = false,
            loading = false;
    TextView empty_job_txt;
    ArrayList<TaskItems> temp;
    TextView offer_service_btn;
    MyApplication globV;
    SwipeRefreshLayout swipeLayout;
    private boolean refreshButtonEdit = false;
    private boolean callRefresh = false;
    private boolean callApiOnresume = false;

    private Button top_button;
    TaskInfo taskInfo;
    FancyShowCaseView mFancyShowCaseView;
    /**
     * page is the last page requested and totalPage comes from the latest response. Load-more only
     * fires while page < totalPage; with page 2 and totalPage 3 it requests page 3 and then stops.
     */
    int page = 1, totalPage = 0, openCount = 0, reloadUntilPage = 0;
    private int positionHolderNow;
    Handler mHandler = new Handler();
    /**
     * Posted from setUserVisibleHint for the first load. init() removes it once a load succeeds,
     * so a queued copy does not reload the list again.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) loadList();
        }
    };

    /**
     * Gets serviceInfo from the cached profile JSON in MyApplication. With no cache, loadListing()
     * only fetches and stores the profile, so serviceInfo stays null until a later visible pass
     * posts this again and parses the cache. Any exception here, including a null globV, is only
     * printed.
     */
    Runnable mRunnableListing = new Runnable() {
        @Override
        public void run() {
            try {
                if (globV.getMyProfileInfo() != null && !globV.getMyProfileInfo().equals("")) {
                    accountInfoMylist = JsonUtil.toModel(globV.getMyProfileInfo(), AccountInfo.class);
                    if (accountInfoMylist != null) {
                        serviceInfo = accountInfoMylist.getServiceInfo();
                    }
                } else {
                    loadListing();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    ArrayList<String> taskIds;
    private int selectedFragmentIndex = 0;
    /**
     * The current search state, sent with every page request. "all" with empty strings is the
     * unfiltered list. serviceIDArray holds the service ids as a string and counts as "no filter"
     * when it is "[]".
     */
    private String filter = "all", userNameTask = "", jobReference = "", serviceIDArray = "";
    private boolean usingUsername = false, usingJobReference = false;
    boolean isFirstTime;

    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            MyTaskAcctivity = activity;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RapidLogger.e("taskresume", "" + MyApplication.updateTaskList);
        // Receivers are registered here and unregistered in onPause, so they only fire while the
        // fragment is resumed. Both methods must list the same three receivers. ctx is set in
        // onActivityCreated, which runs before the first onResume.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiver,
                new IntentFilter("CHAT_FILTER"));
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mLoginReceiver,
                new IntentFilter("LOGIN_INTENT_FILTER"));
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mReloadReceiver, new IntentFilter("RELOAD_LIST2"));

        // Another screen raised an update flag. Both flags are cleared first so this refresh runs
        // once per flag change.
        if (getActivity() != null && (MyApplication.updateJobList || MyApplication.updateTaskList)) {
            MyApplication.updateJobList = false;
            MyApplication.updateTaskList = false;
            // A back-press marked as activity-only consumes the flag and skips the reload.
            if (MyApplication.onBackPressToActivityOnly) {
                MyApplication.onBackPressToActivityOnly = false;
            } else {
                if (MyApplication.onBackgroundRefreshInJobs) {
                    MyApplication.onBackgroundRefreshInJobs = false;
                    loadMore = true;
                    noNeedSpinner = false;
                    noRepopulate = true;
                    loading = false;
                    // Reloads every page loaded so far, 1 through page, with loadMore and
                    // noRepopulate set. Each page is requested when the previous one arrives. The
                    // page 1 response clears noRepopulate in init() and rebuilds the adapter from
                    // its items through updateTask(). Later pages take the append path.
                    reloadUntilPage = page;
                    Log.e("checkPage", "yeah check page " + 1);
                    load(filter, 1, userNameTask, jobReference, serviceIDArray);
                } else {
                    // callApiOnresume is false until the first onResume that passes the update
                    // check. That onResume only turns it on and does not reload.
                    if (callApiOnresume) {
                        if (taskInfo == null) {
                            loadList();
                        } else {
                            // Set by a search result, so the reload of earlier pages does not
                            // replace what the search just loaded. It is skipped once and then
                            // cleared.
                            if (noCallOnResume) {
                                noCallOnResume = false;
                            } else {
                                loadMore = true;
                                noNeedSpinner = false;
                                noRepopulate = true;
                                loading = false;
                                reloadUntilPage = page;
                                Log.e("checkPage", "yeah check page " + 1);
                                load(filter, 1, userNameTask, jobReference, serviceIDArray);
                            }
                        }
                    }
                }
            }

            no_internet.setVisibility(View.GONE);
            callApiOnresume = true;
            Log.e("taskresume", "im not guest");
        }

        // A silent reload of page 1 with no refresh indicator and no hiding of the list. The list
        // is replaced, not appended to.
        if (MyApplication.updateJobsList) {
            MyApplication.updateJobsList = false;
            loadMore = false;
            noNeedSpinner = true;
            loading = false;
            page = 1;
            load(filter, 1, userNameTask, jobReference, serviceIDArray);
        }
        try {
            Log.e("checkBadgeNotif", "yeah check : " + MyApplication.unReadJobMsg);
            // The view may not exist yet when this runs, hence the null check. The badge shows the
            // count only when it is above zero.
            if (unread_notif_inbox != null) {
                if (MyApplication.unReadJobMsg > 0) {
                    unread_notif_inbox.setVisibility(View.VISIBLE);
                    unread_notif_inbox.setText(String.valueOf(MyApplication.unReadJobMsg));
                } else {
                    unread_notif_inbox.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mLoginReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mReloadReceiver);
        Log.e("taskpause", "task pause");

    }


    public MyTaskFragment() {
    }

    boolean _areLecturesLoaded = false;
    int size = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_my_task, container, false);


        btnBrowseJob = (Button) view.findViewById(R.id.btnBrowseJob);
        btnBrowseJob.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }
        });
        btnBrowseJob.setVisibility(View.GONE);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeResources(android.R.color.holo_purple);
        // The indicator shows from the start. load() or init() turns it off when the first
        // response arrives.
        swipeLayout.setRefreshing(true);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // callRefresh is set only when a response left the empty state on screen. A pull
                // in that state clears the saved search in SAVE_SEARCH_JOBS and all search terms.
                // Otherwise the pull keeps the current filter.
                if (callRefresh) {
                    filter = "all";
                    userNameTask = "";
                    jobReference = "";
                    serviceIDArray = "";
                    MyApplication.usingRefresh = true;
                    SharedPreferences.Editor editor =
                            getContext().getApplicationContext()
                                    .getSharedPreferences("SAVE_SEARCH_JOBS", Context.MODE_PRIVATE).edit();
                    editor.clear();
                    editor.apply();
                }
                // With no list yet, this is a full load. Otherwise page 1 is reloaded without the
                // spinner and replaces the list. In both cases page is reset to 1.
                if (taskInfo == null) {
                    loadList();
                } else {
                    loadMore = false;
                    noNeedSpinner = true;
                    loading = true;
                    page = 1;
                    load(filter, page, userNameTask, jobReference, serviceIDArray);
                }
                refreshButtonEdit = true;
                // The pull indicator is turned off at once. load() only shows it again when
                // noNeedSpinner is false.
                swipeLayout.setRefreshing(false);
                no_internet.setVisibility(View.GONE);
            }
        });
        layoutJobs = (RelativeLayout) view.findViewById(R.id.layout_jobs);
        header_jobs = (ImageView) view.findViewById(R.id.header_image_list);
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // (xdpi / ydpi) * ydpi reduces to xdpi, so the header height in pixels equals the
            // horizontal dots per inch. For example, xdpi 420.0 gives 420 px.
            float width = (metrics.xdpi / metrics.ydpi) * metrics.ydpi;
            RapidLogger.e("checkResult", String.valueOf(width));
            int widthTag = (int) width;
            header_jobs.getLayoutParams().height = widthTag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        calendar_header = (ImageView) view.findViewById(R.id.calendar_header);
        add_pet_header = (ImageView) view.findViewById(R.id.add_pet_header);
        how_it_work_header = (ImageView) view.findViewById(R.id.how_it_work_header);

        calendar_header.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(getActivity(), JobCalendarActivity.class);
                startActivity(intent);
            }
        });

        add_pet_header.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {
                    Intent intent = new Intent(getActivity().getApplicationContext(), RequestListActivity.class);
                    intent.putExtra("NAME_TITLE_JOBS_PET_WALKING", MyTaskFragment.this.getResources().getString(R.string.start_walking));
                    intent.putExtra("FROM_JOBS_PET_WALKING", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        how_it_work_header.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                MyApplication.SliderTask = true;
                Intent intent = new Intent(getActivity(), SliderTaskActivity.class);
                startActivity(intent);
            }
        });

        no_internet = (LinearLayout) view.findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.VISIBLE);
        retry_btn = (Button) view.findViewById(R.id.retry_btn);
        // Retry reloads page 1 in replace mode with the spinner on. It does not change loading or
        // the search terms.
        retry_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                swipeLayout.setRefreshing(true);
                loadMore = false;
                noNeedSpinner = false;
                page = 1;
                load(filter, page, userNameTask, jobReference, serviceIDArray);
                Log.e("btn", "click");
                no_internet.setVisibility(View.GONE);
                empty_job_layout.setVisibility(View.GONE);
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.taskList);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.scroll_jobs);
        recyclerView.setHasFixedSize(false);
        // The list sits inside a NestedScrollView, which does the scrolling. The adapter receives
        // that scroll view for its load-more detection.
        recyclerView.setNestedScrollingEnabled(false);

        empty_job_layout = (RelativeLayout) view.findViewById(R.id.empty_job_layout);
        empty_job_layout.setVisibility(View.GONE);

        empty_job_txt = (TextView) view.findViewById(R.id.empty_job_txt);
        empty_job_logo = (ImageView) view.findViewById(R.id.empty_job_logo);
        DbUtils dbUtils = new DbUtils();
        empty_job_logo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(), DisclaimerActivity.class);
                startActivity(intent);
            }
        });
        empty_job_txt.setText(R.string.no_jobs_yet_desc);

        offer_service_btn = (TextView) view.findViewById(R.id.offer_service_btn);
        offer_service_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(), DisclaimerActivity.class);
                startActivity(intent);
            }
        });

        guide_region = (RelativeLayout) view.findViewById(R.id.guide_region);
        guide_background_image = (ImageView) view.findViewById(R.id.guide_background_image);
        guide_title = (TextView) view.findViewById(R.id.guide_title);
        guide_desc = (TextView) view.findViewById(R.id.guide_desc);
        guide_action = (TextView) view.findViewById(R.id.guide_action);
        guide_region.setVisibility(View.GONE);
        guide_title.setText(getString(R.string.no_task_title));
        guide_desc.setText(R.string.no_task_desc);
        guide_action.setText(getString(R.string.list_skill));
        guide_action.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MyTaskFragment.this.addBusiness();
            }
        });
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.showOverflowMenu();
        filterTitle = (TextView) view.findViewById(R.id.filterTitle);
        option = (TextView) view.findViewById(R.id.option);
        iconSearch = (TextView) view.findViewById(R.id.icon_search_jobs);
        iconRefresh = (TextView) view.findViewById(R.id.refresh_btn_jobs);
        iconRefresh.setVisibility(View.GONE);
        inbox_job = (TextView) view.findViewById(R.id.inbox_job);
        unread_notif_inbox = (TextView) view.findViewById(R.id.unread_notif_inbox);
        inbox_for_job = (RelativeLayout) view.findViewById(R.id.inbox_for_job);
        inbox_for_job.setVisibility(View.VISIBLE);
        Typeface font = FontManager.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(view.findViewById(R.id.icon_search_jobs), font);
        FontManager.markAsIconContainer(view.findViewById(R.id.inbox_job), font);
        iconSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                search();
            }
        });
        inbox_job.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {

                    Activity activity = getActivity() != null ?
                            getActivity() : MyTaskAcctivity;

                    MyApplication.goToInboxJobPage = true;
                    MyApplication.goToInboxReqPage = false;

                    Intent intent = new Intent(activity.getApplicationContext(), InboxActivity.class);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        categories = new ArrayList<String>();
        categories.add(getString(R.string.job_status_all));
        categories.add(getString(R.string.job_list__status_open));
        categories.add(getString(R.string.job_status_negotiation));
        categories.add(getString(R.string.job_status_hired));
        categories.add(getString(R.string.job_status_declined));

        dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // With items checked, this archives them. With none checked, it toggles checkbox mode and
        // swaps the label between done and edit.
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (taskRecyclerViewAdapter != null) {
                        if (taskRecyclerViewAdapter.getSelectedItemCount() != 0) {
                            List<Integer> selectedItemPositions = taskRecyclerViewAdapter.getSelectedItems();
                            taskIds = new ArrayList<>();
                            // Walks the selected positions from last to first, so taskIds is in
                            // reverse order of getSelectedItems().
                            for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                                TaskItems taskItems = taskRecyclerViewAdapter.getData(selectedItemPositions.get(i));
                                taskIds.add(taskItems.getId());
                            }
                            archiveJobs(taskIds);
                        } else {
                            if (!taskRecyclerViewAdapter.getCheckBoxVisibility()) {
                                taskRecyclerViewAdapter.setCheckBoxVisibility(true);
                                option.setText(getString(R.string.done));
                            } else {
                                taskRecyclerViewAdapter.setCheckBoxVisibility(false);
                                option.setText(getString(R.string.edit));
                            }
                        }
                        taskRecyclerViewAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu, this adds items to the action bar if it is present
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_screen_menu, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Same behaviour as the option button, but the menu titles are fixed English strings, not
        // resources.
        if (id == R.id.edit) {
            if (taskRecyclerViewAdapter != null) {
                if (taskRecyclerViewAdapter.getSelectedItemCount() != 0) {
                    List<Integer> selectedItemPositions = taskRecyclerViewAdapter.getSelectedItems();
                    taskIds = new ArrayList<>();
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        TaskItems taskItems = taskRecyclerViewAdapter.getData(selectedItemPositions.get(i));
                        taskIds.add(taskItems.getId());
                    }
                    archiveJobs(taskIds);
                } else {
                    if (!taskRecyclerViewAdapter.getCheckBoxVisibility()) {
                        taskRecyclerViewAdapter.setCheckBoxVisibility(true);
                        item.setTitle("Done");
                    } else {
                        taskRecyclerViewAdapter.setCheckBoxVisibility(false);
                        item.setTitle("Edit");
                    }
                }
                taskRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    private void addBusiness() {
        DbUtils dbUtils = new DbUtils();
        // A remainBiz of exactly zero means no more businesses can be added, so the limit popup is
        // shown instead of DisclaimerActivity.
        if (MyApplication.remainBiz == 0) {
            PopUpMsg.businessLimitNew(getActivity(), false, getString(R.string.title_max_biz),
                    getString(R.string.content_max_biz), getString(R.string.why_rapidpro), getString(R.string.free_credits), getString(R.string.later));

        } else {
            Activity activity =
                    getActivity() != null ?
                            getActivity() : MyTaskAcctivity;

            Intent intent = new Intent(activity.getApplicationContext(), DisclaimerActivity.class);

            startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx = getActivity();

        Activity activity = getActivity() != null ? getActivity() : MyTaskAcctivity;
        // The application object is expected to be MyApplication. The cast fails if the manifest
        // declares another class.
        globV = (MyApplication) activity.getApplicationContext();
    }

    ImageView guide_background_image;


    /**
     * This can be called before onCreateView and onActivityCreated. That is why option, the
     * adapter and the badge view are null-checked, and why only posted runnables touch the list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Remove a showcase overlay that may still be on screen
        try {
            // A showcase overlay is removed on every visibility change, whether the fragment is
            // shown or hidden.
            if (mFancyShowCaseView != null) {
                if (mFancyShowCaseView.isShown()) {
                    mFancyShowCaseView.removeView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isVisibleToUser) {

            // Runs once per fragment instance. It finishes any action mode open in the sibling
            // inbox fragments and starts the first load only if nothing is loaded yet.
            if (!_areLecturesLoaded) {
                if (RequestInboxFragment2.mActionMode != null) RequestInboxFragment2.mActionMode.finish();
                if (TaskInboxFragment2.mActionMode != null) TaskInboxFragment2.mActionMode.finish();
                if (taskInfo == null) mHandler.post(mRunnable);
                _areLecturesLoaded = true;
            }
            try {
                if (serviceInfo == null) {
                    mHandler.post(mRunnableListing);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On hide, checkbox mode and selections are dropped so the fragment shows plain rows
            // when it comes back.
            if (RequestInboxFragment2.mActionMode != null) RequestInboxFragment2.mActionMode.finish();
            if (TaskInboxFragment2.mActionMode != null) TaskInboxFragment2.mActionMode.finish();
            if (option != null) {
                option.setText(getString(R.string.edit));
            }
            if (taskRecyclerViewAdapter != null) {
                if (taskRecyclerViewAdapter.getCheckBoxVisibility()) {
                    taskRecyclerViewAdapter.setCheckBoxVisibility(false);
                    taskRecyclerViewAdapter.notifyDataSetChanged();
                }
                taskRecyclerViewAdapter.clearSelections();
            }
        }
        try {
            Log.e("checkBadgeNotif", "yeah check : " + MyApplication.unReadJobMsg);
            if (unread_notif_inbox != null) {
                if (MyApplication.unReadJobMsg > 0) {
                    unread_notif_inbox.setVisibility(View.VISIBLE);
                    unread_notif_inbox.setText(String.valueOf(MyApplication.unReadJobMsg));
                } else {
                    unread_notif_inbox.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String typeMessage = intent.getStringExtra("CHAT_INTENT");
            RapidLogger.e("typeMessage", typeMessage);

            // These CHAT_INTENT types leave the list alone. Every other type reloads page 1 for
            // signed-in users while the fragment is attached.
            if (typeMessage.equals("1") || typeMessage.equals("10") || typeMessage.equals("6") || typeMessage.equals("7") || typeMessage.equals("11")) {

            } else {

                if (!globV.getGuestMode() && isAdded() && getActivity() != null) {

                    loadList();
                    no_internet.setVisibility(View.GONE);

                }
            }

        }
    };


    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // After login, page 1 is loaded with the "all" filter. The filter field itself and the
            // other search terms stay as they were.
            if (!globV.getGuestMode() && isAdded() && getActivity() != null) {

                loadMore = false;
                noNeedSpinner = false;
                loading = true;
                page = 1;
                load("all", page, userNameTask, jobReference, serviceIDArray);
                no_internet.setVisibility(View.GONE);

            }
        }


    };

    private BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadList();
        }
    };


    /**
     * Shared page request. Unless loadMore or noNeedSpinner is set, the list is hidden and the
     * refresh indicator is shown until the response. The response handler reads the fields as they
     * are when it arrives, not when it was sent.
     */
    private void load(String filter, int page, String userName, String jobRef, String idsArray) {
        if (!loadMore) {
            if (!noNeedSpinner) {
                recyclerView.setVisibility(View.GONE);
                swipeLayout.setRefreshing(true);

            }
        }
        GetAllJobTask3 task = new GetAllJobTask3(ctx, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String serverResponse) {
                // A multi-page reload continues only from a successful response.
                final int reloadTo = reloadUntilPage;
                reloadUntilPage = 0;
                try {
                    // resultCode 1 is a response with data. 2 is handled by status: 404 and 204
                    // mean no data and anything else shows the no-internet layout. Any other code
                    // shows the server text, when there is one, together with the no-internet
                    // layout.
                    if (resultCode == 1) {
                        swipeLayout.setRefreshing(false);
                        MyTaskFragment.this.taskInfo = getTaskInfo();
                        MyTaskFragment.this.totalPage = getTotalPage();
                        if (getItemCount() > 0) {
                            init();
                            // An active search keeps its terms for the following load-more pages.
                            // Otherwise the terms are cleared once the first page arrives.
                            if (searchLoadMore) {
                                RapidLogger.e("checkStatusSearch", "active Search");
                            } else {
                                userNameTask = "";
                                jobReference = "";
                                serviceIDArray = "";
                            }
                            // The next page of a multi-page reload is requested only now, so
                            // pages are appended in order. loading stays set until the last one.
                            if (page < reloadTo) {
                                reloadUntilPage = reloadTo;
                                loading = true;
                                load(filter, page + 1, userName, jobRef, idsArray);
                            }
                        } else {
                            guide_region.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            swipeLayout.setRefreshing(false);
                        }

                        if (callRefresh) {
                            callRefresh = false;
                        }
                        option.setVisibility(View.VISIBLE);
                    } else if (resultCode == 2) {
                        if (statusCode == 404 || statusCode == 204) { //no data

                            try {

                                // A 404 or 204 on a later page, with rows already shown, only
                                // means the end of the list. The spinner row is removed and the
                                // list stays. On the first page the empty state is shown, and its
                                // text depends on whether the user has any services.
                                if (serviceInfo != null && serviceInfo.getServices().size() != 0) {
                                    if (temp != null && temp.size() > 0 && page > 1) {
                                        removeLoadMoreSpinner();
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        empty_job_layout.setVisibility(View.VISIBLE);
                                        empty_job_txt.setText(getResources().getString(R.string.provider_no_job_on_search));
                                        // Marks the empty state so the next pull-to-refresh also
                                        // clears the saved search.
                                        callRefresh = true;
                                        option.setVisibility(View.GONE);
                                    }
                                    empty_job_logo.setVisibility(View.GONE);
                                    offer_service_btn.setVisibility(View.GONE);
                                    swipeLayout.setEnabled(true);
                                    swipeLayout.setRefreshing(false);
                                } else {
                                    if (temp != null && temp.size() > 0 && page > 1) {
                                        removeLoadMoreSpinner();
                                        empty_job_logo.setVisibility(View.GONE);
                                        offer_service_btn.setVisibility(View.GONE);
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        empty_job_layout.setVisibility(View.VISIBLE);
                                        empty_job_txt.setText(getResources().getString(R.string.no_jobs_yet_desc));
                                        empty_job_logo.setVisibility(View.VISIBLE);
                                        offer_service_btn.setVisibility(View.VISIBLE);
                                        callRefresh = true;
                                        option.setVisibility(View.GONE);
                                    }
                                    swipeLayout.setEnabled(true);
                                    swipeLayout.setRefreshing(false);
                                }


                            } catch (Exception err) {
                                err.printStackTrace();
                            }

                        } else {
                            swipeLayout.setRefreshing(false);
                            no_internet.setVisibility(View.VISIBLE);
                            swipeLayout.setVisibility(View.GONE);
                        }
                        // A failed or empty search ends search mode, so later loads clear the
                        // terms again.
                        if (searchLoadMore) {
                            searchLoadMore = false;
                        }
                    } else {
                        if (serverResponse != null) {
                            PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), serverResponse);
                        }
                        swipeLayout.setRefreshing(false);
                        no_internet.setVisibility(View.VISIBLE);
                        if (searchLoadMore) {
                            searchLoadMore = false;
                        }
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        };
        task.callApi(filter, String.valueOf(page), userName, jobRef, idsArray);
    }


    /**
     * Removes the null spinner row only while a load-more is in flight, when both loading and
     * loadMore are set. Otherwise it only restores list visibility.
     */
    private void removeLoadMoreSpinner() {
        try {
            recyclerView.setVisibility(View.VISIBLE);
            empty_job_layout.setVisibility(View.GONE);
            if (loading && loadMore) {
                // The null row is the last element of temp. After it is removed, temp.size() is
                // its old index, which is the position passed to notifyItemRemoved.
                temp.remove(temp.size() - 1);
                taskRecyclerViewAdapter.notifyItemRemoved(temp.size());
                taskRecyclerViewAdapter.notifyItemRangeChanged(temp.size() - 1, temp.size());
                taskRecyclerViewAdapter.notifyDataSetChanged();
            }
            option.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a successful response. In append mode the spinner row is removed and the page is
     * added to temp. In replace mode a new temp and a new adapter are built. In both modes loading
     * is cleared and load-more is wired again on the current adapter.
     */
    private void init() {
        try {
            recyclerView.setVisibility(View.VISIBLE);
            if (loadMore) {
                RapidLogger.e("loadmore", "1");
                try {
                    // noRepopulate is consumed here, so only the first response after it was set
                    // rebuilds the adapter. The next ones append.
                    if (noRepopulate) {
                        noRepopulate = false;
                        updateTask(taskInfo.getItems());
                    } else {
                        if (!noRemoveItemsRepopulate) {
                            // Both branches remove the trailing null spinner row added by
                            // onLoadMore, when there is one. The new page is then appended.
                            temp.remove(temp.size() - 1);
                            taskRecyclerViewAdapter.notifyItemRemoved(temp.size());
                            taskRecyclerViewAdapter.notifyItemRangeChanged(temp.size() - 1, temp.size());
                        } else {
                            if (temp.get(temp.size() - 1) == null) {
                                temp.remove(temp.size() - 1);
                                taskRecyclerViewAdapter.notifyItemRemoved(temp.size());
                                taskRecyclerViewAdapter.notifyItemRangeChanged(temp.size() - 1, temp.size());
                            }
                        }
                        List<TaskItems> task = new ArrayList<>();
                        task.addAll(taskInfo.getItems());
                        temp.addAll(task);
                        // Only the last position is reported as inserted. The notifyDataSetChanged
                        // after this block refreshes the rest.
                        taskRecyclerViewAdapter.notifyItemInserted(temp.size() - 1);
                        taskRecyclerViewAdapter.setLoaded();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                taskRecyclerViewAdapter.notifyDataSetChanged();


            } else {
                RapidLogger.e("loadmore", "0");
                // Replace mode: temp is a new list, so an older adapter still holds the previous
                // one. The adapter is rebuilt around the new list.
                temp = new ArrayList<>();
                temp.addAll(taskInfo.getItems());

                if (noNeedSpinner) {
                    noNeedSpinner = false;
                }
                taskRecyclerViewAdapter = new TaskRecyclerViewAdapter(this.temp, ctx, nestedScrollView) {
                    @Override
                    public void listviewClick(int position) {
                        open(position);
                    }

                    @Override
                    public void delete(int position) {
                        longClickItem(position);
                    }

                    @Override
                    public void decline(int position) {
                        longClickItem(position);
                    }

                    @Override
                    public void markJobCompleted(int position) {
                        try {
                            // This flag is set only in this adapter's mark-complete path. The copy
                            // in updateTask does not set it.
                            MyApplication.fromJobListToShowPopupRateApps = true;
                            MyApplication.taskID = MyTaskFragment.this.temp.get(position).getId();
                            Intent intent = new Intent(ctx, ReviewJobComplete.class);
                            intent.putExtra("REQUEST_INFO", MyTaskFragment.this.temp.get(position).getRequestInfo());
                            intent.putExtra("CHECK_REQUIREDREPORTCARD", MyTaskFragment.this.temp.get(position).getRequiredReportCard());
                            startActivityForResult(intent, GIVE_REVIEW_REQUEST_CODE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void reviewParent(int position) {
                        review(position);
                    }

                    @Override
                    public void checkCheckBox(boolean action) {
                        if (action) {
                            MyTaskFragment.this.option.setText(getString(R.string.list_swipe_delete));
                        } else {
                            MyTaskFragment.this.option.setText(getString(R.string.done));
                        }
                    }
                };
                recyclerView.setAdapter(taskRecyclerViewAdapter);
            }
            // Cleared after every merge, so load-more can fire again.
            loading = false;

            if (temp.size() == 0) {
                swipeLayout.setVisibility(View.GONE);
                guide_region.setVisibility(View.VISIBLE);
            } else {

                empty_job_layout.setVisibility(View.GONE);
            }
            taskRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    RapidLogger.e("checkLoad", "yeah Load Task");
                    try {
                        // page is incremented before the request. If the request fails, page stays
                        // advanced, and only a reload through loadList or refresh resets it to 1.
                        if (page < totalPage && !loading) {
                            // a null item acts as the load-more spinner row
                            temp.add(null);
                            taskRecyclerViewAdapter.notifyItemInserted(temp.size() - 1);
                            noRemoveItemsRepopulate = false;
                            loadMore = true;
                            noNeedSpinner = false;
                            loading = true;
                            page++;
                            load(filter, page, userNameTask, jobReference, serviceIDArray);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            swipeLayout.setRefreshing(false);
            guide_region.setVisibility(View.GONE);
            no_internet.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.VISIBLE);
            // Cancels any first-load post that is still queued, now that a list is on screen.
            mHandler.removeCallbacks(mRunnable);
            if (refreshButtonEdit) {
                refreshButtonEdit = false;
                if (option != null) {
                    option.setText(getString(R.string.edit));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds temp and the adapter from one response's items only. noRemoveItemsRepopulate
     * records that the list came from here.
     */
    public void updateTask(ArrayList<TaskItems> task) {
        try {
            noRemoveItemsRepopulate = true;
            temp = new ArrayList<>();
            temp.addAll(task);

            taskRecyclerViewAdapter = new TaskRecyclerViewAdapter(temp, ctx, nestedScrollView) {
                @Override
                public void listviewClick(int position) {
                    open(position);
                }

                @Override
                public void delete(int position) {
                    longClickItem(position);
                }

                @Override
                public void decline(int position) {
                    longClickItem(position);
                }

                @Override
                public void markJobCompleted(int position) {
                    try {
                        MyApplication.taskID = MyTaskFragment.this.temp.get(position).getId();
                        Intent intent = new Intent(ctx, ReviewJobComplete.class);
                        intent.putExtra("REQUEST_INFO", MyTaskFragment.this.temp.get(position).getRequestInfo());
                        intent.putExtra("CHECK_REQUIREDREPORTCARD", MyTaskFragment.this.temp.get(position).getRequiredReportCard());
                        startActivityForResult(intent, GIVE_REVIEW_REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void reviewParent(int position) {
                    review(position);
                }

                @Override
                public void checkCheckBox(boolean action) {
                    if (action) {
                        MyTaskFragment.this.option.setText(getString(R.string.list_swipe_delete));
                    } else {
                        MyTaskFragment.this.option.setText(getString(R.string.done));
                    }
                }
            };
            recyclerView.setAdapter(taskRecyclerViewAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void review(int position) {
        try {

            MyApplication.fromRequestChat = false;
            MyApplication.taskID = temp.get(position).getId();
            Intent intent = new Intent(ctx, ReviewJobComplete.class);
            intent.putExtra("REQUEST_INFO", temp.get(position).getRequestInfo());
            intent.putExtra("CHECK_REQUIREDREPORTCARD", temp.get(position).getRequiredReportCard());
            startActivityForResult(intent, GIVE_REVIEW_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void search() {
        try {

            Activity activity = getActivity() != null ?
                    getActivity() : MyTaskAcctivity;
            startActivityForResult(new Intent(activity.getApplicationContext(), SearchJobsActivity.class), SEARCH_TASK_VIEW);
            getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void open(int position) {
        try {
            MyApplication.fromTaskInbox = true;
            MyApplication.fromJobList = true;
            MyApplication.fromJobsTabList = true;
            MyApplication.taskID = temp.get(position).getId();
            Intent intent = new Intent(getActivity(), UserRequestInfoActivity.class);
            intent.putExtra("REQUEST_STATUS", temp.get(position).getAcceptanceStatus());
            startActivity(intent);

            taskRecyclerViewAdapter.CheckRead(position);
            taskRecyclerViewAdapter.setUnread(position);

            Activity activity = getActivity() != null ?
                    getActivity() : MyTaskAcctivity;
            activity.overridePendingTransition(0, 0);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Chooses the action by acceptance status. Status 0 or 1 asks to reject. Status 3 with
     * completion 0 opens the cancel-reason popup. Status 3 with any other completion, and every
     * other status, asks to archive. position must index temp.
     */
    private void longClickItem(int position) {
        try {
            String msg = "";
            if (temp != null) {
                if (temp.size() > 0) {

                    int status = temp.get(position).getAcceptanceStatus();
                    if (status == 0 || status == 1) {
                        msg = getString(R.string.decline_task);
                        cancel2(msg, position);
                    } else if (status == 3) {
                        int completion = temp.get(position).getCompletionStatus();
                        if (completion == 0) {
                            msg = getString(R.string.mytask_hired_reject_msg);
                            cancel3(msg, position, false);
                        } else {
                            msg = getString(R.string.decline_task);
                            cancel(msg, position);
                        }

                    } else {
                        msg = getString(R.string.archive_task);
                        cancel(msg, position);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the swipe label matching the choice longClickItem makes for the same row. It falls
     * back to the archive label on any error.
     */
    private String popUpLongClick(final int position) {
        try {
            String msg = getString(R.string.list_swipe_archive);
            if (temp != null) {
                if (temp.size() > 0) {
                    int status = temp.get(position).getAcceptanceStatus();
                    if (status == 0 || status == 1) {
                        msg = getString(R.string.list_swipe_cancel);

                    } else if (status == 3) {
                        int completion = temp.get(position).getCompletionStatus();
                        if (completion == 0) {
                            msg = (getString(R.string.list_swipe_cancel));
                        } else {
                            msg = getString(R.string.list_swipe_archive);
                        }

                    } else {
                        msg = getString(R.string.list_swipe_archive);
                    }

                }
            }
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getString(R.string.list_swipe_archive);
    }

    /**
     * Confirmation for archive. Yes runs delete(), which reloads the list on success.
     */
    private void cancel(final String msg, final int position) {

        try {

            Activity activity =
                    getActivity() != null
                            ? getActivity() : MyTaskAcctivity;
            final PrettyDialog pDialog = new PrettyDialog(activity);
            pDialog.setTitle(getString(R.string.confirmation))
                    .setMessage(msg)
                    .setIcon(
                            R.drawable.oops_small, null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }

                            }
                    )
                    .addButton(
                            getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    delete(position);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getString(R.string.no),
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

    /**
     * Confirmation for reject. Yes runs reject() for the same position.
     */
    private void cancel2(final String msg, final int position) {
        try {
            Activity activity =
                    getActivity() != null
                            ? getActivity() : MyTaskAcctivity;
            final PrettyDialog pDialog = new PrettyDialog(activity);
            pDialog.setTitle(getString(R.string.confirmation))
                    .setMessage(msg)
                    .setIcon(
                            R.drawable.oops_small, null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }

                            }
                    )
                    .addButton(
                            getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    reject(position);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getString(R.string.no),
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

    /**
     * With pageSupport and position 0, this shows a contact-support dialog, which delete and
     * reject use after a failure. Otherwise it stores the task id and opens the cancel-reason
     * popup for that row's job reference.
     */
    private void cancel3(final String msg, final int position, boolean pageSupport) {
        try {

            if (position == 0 && pageSupport) {
                final PrettyDialog pDialog = new PrettyDialog(ctx);
                pDialog.setTitle(getString(R.string.note))
                        .setMessage(msg)
                        .setIcon(
                                R.drawable.oops_small, null,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }

                                }
                        )
                        .addButton(
                                getString(R.string.contact_support2),
                                R.color.pdlg_color_white,
                                R.color.brametor_accent_color,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {

                                        if (position == 0) {
                                            startActivity(new Intent(ctx, SupportChatUser.class));
                                        } else {

                                            if (temp != null) {
                                                MyApplication.sendMessageSupportAuto = true;
                                                Intent intent = new Intent(ctx, SupportChatUser.class);
                                                intent.putExtra("USER_MESSAGE", String.format(ctx.getResources().getString(R.string.i_need_help_booking_cancel_message), temp.get(position).getJobReference()));
                                                startActivity(intent);
                                            }
                                        }
                                        pDialog.dismiss();
                                    }
                                }
                        )
                        .addButton(
                                getString(R.string.not_now),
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
            } else {
                // MyApplication.taskID must be set before the popup, since the popup gets only the
                // job reference.
                MyApplication.taskID = temp.get(position).getId();
                PopUpMsg.customeSendReasonCancel(ctx, getResources().getString(R.string.note), msg, temp.get(position).getJobReference());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Archives one task. The id goes through MyApplication.taskID, not as an argument, so it must
     * be set before callApi.
     */
    private void delete(int position) {
        try {
            MyApplication.taskID = temp.get(position).getId();
            JobArchiveTask2 task = new JobArchiveTask2(getActivity(), true) {
                @Override
                public void OnApiResult(int statusCode, int resultCode, String serverResponse) {
                    if (resultCode == 1) {
                        loadList();
                    } else {
                        // Any non-success result opens the support dialog. Position 0 here does
                        // not refer to a row.
                        cancel3(getString(R.string.alert_paypal), 0, true);
                    }
                }
            };
            task.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Full reload: replace mode with the spinner on and page reset to 1, keeping the current
     * search terms.
     */
    private void loadList() {
        loadMore = false;
        noNeedSpinner = false;
        loading = true;
        page = 1;
        load(filter, page, userNameTask, jobReference, serviceIDArray);
        RapidLogger.e("LIST", "list load clear");
    }

    private void reject(int position) {
        try {
            MyApplication.taskID = temp.get(position).getId();
            JobRejectTask2 task = new JobRejectTask2(getActivity(), true) {
                @Override
                public void OnApiResult(int statusCode, int resultCode, String serverResponse) {
                    if (resultCode == 1) {
                        loadList();
                    } else {
                        cancel3(getString(R.string.alert_paypal), 0, true);
                    }
                }
            };
            task.callApi("2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        isFirstTime = false;


    }


    /**
     * Sends all ids in one request as a JSON array. Nothing is sent unless the user confirms. On
     * success the list reloads and the option label goes back to edit.
     */
    public void archiveJobs(final ArrayList<String> jobsID) {

        JSONArray jsonarray = new JSONArray();
        for (int i = 0; i < jobsID.size(); i++) {
            jsonarray.put(jobsID.get(i));
        }

        try {
            final PrettyDialog pDialog = new PrettyDialog(ctx);
            pDialog.setTitle(getString(R.string.Are_you_sure))
                    .setMessage(getString(R.string.bulk_job_archive_message))
                    .setIcon(
                            R.drawable.oops_small, null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }

                            }
                    )
                    .addButton(
                            getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    try {
                                        ArchiveJobsTask2 task = new ArchiveJobsTask2(ctx, false) {
                                            @Override
                                            public void OnApiResult(int statusCode, int resultCode, String serverResponse) {
                                                if (resultCode == 1) {
                                                    Toast.makeText(ctx, "Items successfully archive", Toast.LENGTH_SHORT).show();
                                                    loadList();
                                                    option.setText(getString(R.string.edit));
                                                } else if (resultCode == 2) {
                                                    Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                                                } else {

                                                    if (serverResponse != null) {
                                                        PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), serverResponse);
                                                    } else {
                                                        Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        };
                                        task.callApi(jsonarray);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getString(R.string.not_now),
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

    private void sendMarkJobCompleted(final int position) {
        try {

            final PrettyDialog pDialog = new PrettyDialog(ctx);
            pDialog.setTitle(getString(R.string.confirmation))
                    .setMessage(getString(R.string.mark_job_completed))
                    .setIcon(
                            R.drawable.oops_small, null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }

                            }
                    )
                    .addButton(
                            getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    completing(position);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getString(R.string.no),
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

    /**
     * On success, the list reloads and the review screen opens for the same position. The update
     * flags make other screens reload on their next resume. resultCode 2 shows the
     * job-not-complete reminder.
     */
    public void completing(int position) {
        try {
            MyApplication.taskID = temp.get(position).getId();
            MarkCompleteTask task = new MarkCompleteTask(ctx, true) {
                @Override
                public void OnApiResult(int statusCode, int resultCode, String serverResponse) {
                    if (resultCode == 1) {
                        loadList();
                        review(position);
                        MyApplication.updateJobList = true;
                        MyApplication.updateTaskInbox = true;
                        MyApplication.updateTaskList = true;
                    } else if (resultCode == 2) {
                        popuperror();
                    } else {

                        if (serverResponse != null) {
                            PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), serverResponse);
                        } else {
                            PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    }
                }
            };
            task.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void popuperror() {

        try {

            final PrettyDialog pDialog = new PrettyDialog(ctx);
            pDialog.setTitle(getString(R.string.reminder_title))
                    .setMessage(getString(R.string.job_not_complete))

                    .setIcon(
                            R.drawable.oops_small, null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }

                            }
                    )
                    .addButton(
                            getString(R.string.contact_support2),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    startActivity(new Intent(ctx, SupportChatUser.class));
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getString(R.string.later),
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


    /**
     * Fetches the profile only to store it in MyApplication. serviceInfo is filled later by
     * mRunnableListing. A NullPointerException while storing starts another fetch.
     */
    private void loadListing() {
        try {
            Activity activity =
                    getActivity() != null
                            ? getActivity() : MyTaskAcctivity;

            GetProfileInfoTask2 task2 = new GetProfileInfoTask2(activity.getApplicationContext(), false) {
                @Override
                public void OnApiResult(int statusCode, int resultCode, String serverResponse) {
                    if (resultCode == 1) {
                        try {
                            globV.setMyProfileInfo(accountInfo);


                        } catch (NullPointerException err) {

                            loadListing();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            };
            task2.callApi();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful search result with data is handled. Username and job-reference
        // searches are exclusive, and each clears the other's term.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == SEARCH_TASK_VIEW) {
                usingUsername = data.getBooleanExtra("BOOLEAN_RESULT_SEARCH_TASK_USERNAME", false);
                usingJobReference = data.getBooleanExtra("BOOLEAN_RESULT_SEARCH_TASK_JOBREFERENCE", false);
                if (usingUsername) {
                    usingUsername = false;
                    loadMore = false;
                    noNeedSpinner = false;
                    loading = true;
                    // Stops the next onResume from reloading earlier pages over this search
                    // result.
                    noCallOnResume = true;
                    searchLoadMore = true;
                    jobReference = "";
                    if (data.getStringExtra("RESULT_SEARCH_TASK_USERNAME") != null) {
                        userNameTask = data.getStringExtra("RESULT_SEARCH_TASK_USERNAME");
                        page = 1;
                        if (userNameTask.equals("")) {
                            if (data.getStringExtra("RESULT_SEARCH_TASK_SERVICEID") != null) {
                                serviceIDArray = data.getStringExtra("RESULT_SEARCH_TASK_SERVICEID");
                            }
                            filter = data.getStringExtra("RESULT_SEARCH_TASK_FILTER");
                            load(filter, 1, userNameTask, jobReference, serviceIDArray);
                        } else {
                            if (data.getStringExtra("RESULT_SEARCH_TASK_SERVICEID") != null) {
                                serviceIDArray = data.getStringExtra("RESULT_SEARCH_TASK_SERVICEID");
                            }
                            filter = data.getStringExtra("RESULT_SEARCH_TASK_FILTER");
                            load(filter, 1, userNameTask, jobReference, serviceIDArray);
                        }
                    }
                    // A search that equals the default list, "all" with empty terms and "[]"
                    // services, is not treated as a search, so the terms are cleared again after
                    // the load.
                    if (filter.equals("all") && userNameTask.equals("") && jobReference.equals("") && serviceIDArray.equals("[]")) {
                        searchLoadMore = false;
                    }
                }
                if (usingJobReference) {
                    usingJobReference = false;
                    loadMore = false;
                    noNeedSpinner = false;
                    loading = true;
                    noCallOnResume = true;
                    searchLoadMore = true;
                    userNameTask = "";
                    if (data.getStringExtra("RESULT_SEARCH_TASK_JOBREFERENCE") != null) {
                        jobReference = data.getStringExtra("RESULT_SEARCH_TASK_JOBREFERENCE");
                        page = 1;
                        if (jobReference.equals("")) {
                            if (data.getStringExtra("RESULT_SEARCH_TASK_SERVICEID") != null) {
                                serviceIDArray = data.getStringExtra("RESULT_SEARCH_TASK_SERVICEID");
                            }
                            filter = data.getStringExtra("RESULT_SEARCH_TASK_FILTER");
                            load(filter, 1, userNameTask, jobReference, serviceIDArray);
                        } else {
                            if (data.getStringExtra("RESULT_SEARCH_TASK_SERVICEID") != null) {
                                serviceIDArray = data.getStringExtra("RESULT_SEARCH_TASK_SERVICEID");
                            }
                            filter = data.getStringExtra("RESULT_SEARCH_TASK_FILTER");
                            load(filter, 1, userNameTask, jobReference, serviceIDArray);
                        }
                    }
                    if (filter.equals("all") && userNameTask.equals("") && jobReference.equals("") && serviceIDArray.equals("[]")) {
                        searchLoadMore = false;
                    }
                }

            }
        }
    }
}
