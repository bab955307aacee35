/*
 * Shows the user's service requests in a paged list with pull-to-refresh, load-more, long-press
 * options and multi-select archiving with an undo snackbar. load(page) starts GetAllRequestsTask2.
 * Its callback stores requestInfo and totalPage, then calls onCompletedApiCall, which chooses
 * between the list, the empty-state guide region and the no-internet panel, and calls init to
 * build or extend the adapter. The fields page, totalPage, loadMore and loading are shared by
 * every fetch path: loadMore decides whether init appends the new page or rebuilds the list.
 * Fetches start from first visibility, local broadcasts, swipe, retry and successful archiving.
 * Archive calls go through archiveRequest.
 */
package com.brametor.android.fragments.MainFragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.brametor.android.Activities.RapidShopActivity;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.Activities.ViewResponderActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.RequestListAdapter2;
import com.brametor.android.model.retrieveServiceRequest.ResponseItems;
import com.brametor.android.model.retrieveServiceRequests.RequestInfo;
import com.brametor.android.model.retrieveServiceRequests.RequestItems;
import com.brametor.android.task.ArchiveRequestTask2;
import com.brametor.android.task.GetAllRequestsTask2;
import com.brametor.android.task.RequestCancelTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TooltipHelper;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;

public class MyRequestFragment extends Fragment implements ConstantUtil {
    /**
     * Last response code from the fetch task; onCompletedApiCall reads it only when statusCode is
     * 2, to tell an empty result (204) from other failures.
     */
    int ResponseCode;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    LoadMoreListView listView;
    LinearLayout no_internet, content;
    private ProgressBar spinner;
    SwipeRefreshLayout swipeLayout;
    private RequestInfo requestInfo;
    Button retry_btn,add_request;
    Context ctx;
    MyApplication globV;
    RequestListAdapter2 requestListAdapter;
    ArrayList<RequestItems> items;
    ResponseItems responseItems;
    TextView top_message, fragment_title;
    ArrayList<RequestItems> requestItems;
    String request_id;
    Snackbar snackbar;
    View.OnClickListener snackbarClickListener;
    /**
     * While true, dismissing the archive snackbar sends the removed ids to the server; the undo
     * listener sets it to false before dismissing so that call is skipped.
     */
    boolean isRemoved = true;
    ArrayList<Integer> requestId;
    /**
     * loading blocks a second load-more while a fetch is running, and init clears it when the
     * result arrives.
     */
    boolean loading = false;
    boolean isLoaded = false;
    /**
     * When true, init appends the fetched page to requestItems; when false, init replaces the
     * whole list and adapter with that page.
     */
    boolean loadMore = false;
    /**
     * page is the last page requested, starting at 1; totalPage comes from the latest response and
     * caps load-more.
     */
    int page = 1;
    int totalPage = 0;
    /**
     * Taken from the remaining-requests count of the latest non-empty response.
     */
    int requestAllowed = 1;
    TextView guide_title, guide_desc, guide_action;
    ImageView guide_background_image;
    RelativeLayout guide_region;
    TooltipHelper tooltipHelper;

    /**
     * mRunnable is posted with a 100 ms delay the first time the fragment becomes visible, and
     * init removes it once data is shown. It resets to page 1 and fetches unless the app is in
     * guest mode or the fragment is detached.
     */
    Handler mHandler = new Handler();
    Runnable mRunnable =  new Runnable() {
        public void run() {
            if(!globV.getGuestMode()) {
                if (isAdded() && getActivity() != null) {
                    loadMore = false;
                    loading = true;
                    page = 1;
                    load(page);
                }
            }
        }
    };

    /**
     * Unregisters the three receivers added in onResume, so these broadcasts are handled only
     * while the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mLoginReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mReloadReceiver);
    }

    /**
     * Registers the login, chat and reload receivers, each under its own action string. A failure
     * is printed and swallowed, so onResume still goes on to the pending-update check.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            LocalBroadcastManager.getInstance(ctx).registerReceiver(mLoginReceiver,
                    new IntentFilter("LOGIN_INTENT_FILTER"));
            LocalBroadcastManager
                    .getInstance(ctx).registerReceiver(mMessageReceiver, new IntentFilter("CHAT_FILTER"));
            LocalBroadcastManager
                    .getInstance(ctx).registerReceiver(mReloadReceiver, new IntentFilter("RELOAD_LIST"));

        } catch (Exception e){
            e.printStackTrace();
        }
        // The static flag is cleared before reloading, so one request for an update causes exactly
        // one reload.
        if (MyApplication.updateRequestList){
            MyApplication.updateRequestList = false;
            reloadList();
        }
    }

    /**
     * Makes setUserVisibleHint post the first delayed load only once for each fragment instance.
     */
    boolean _areLecturesLoaded = false;
    /**
     * Refetches page 1 only for a CHAT_INTENT extra of "1" or "10"; any other chat broadcast is
     * ignored. Guest mode and a detached fragment also skip the fetch.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("CHAT_INTENT")) {
                String typeMsg = intent.getStringExtra("CHAT_INTENT");
                Log.e("typeMessage",typeMsg);
                if ((typeMsg.equals("1") || typeMsg.equals("10") )) {
                    if (!globV.getGuestMode()) {
                        if (isAdded() && getActivity() != null) {
                            loadMore = false;
                            loading = true;
                            page = 1;
                            load(page);
                        }
                    }
                }
            }
        }
    };


    /**
     * Any RELOAD_LIST broadcast causes a full reload from page 1, which also sends EVENT_CHANGE.
     */
    private BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadList();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyApplication.isInInbox = false;

        View view =  inflater.inflate(R.layout.fragment_my_request, container, false);
        spinner = (ProgressBar)view.findViewById(R.id.my_request_progress_bar);
        // The spinner shows and both content and no-internet stay hidden until the first response
        // decides which view to show.
        spinner.setVisibility(View.VISIBLE);
        content = (LinearLayout)view.findViewById(R.id.content);
        add_request = (Button)view.findViewById(R.id.add_request);
        add_request.setText(getString(R.string.get_pet_care));
        top_message = (TextView)view.findViewById(R.id.top_message);
        top_message.setText(getString(R.string.request_header));

        fragment_title = (TextView)view.findViewById(R.id.fragment_title);
        // The undo action clears the selected flag on every item of the last fetched page, then
        // restores the rows and dismisses the snackbar.
        snackbarClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // This must be set before snackbar.dismiss() below, because dismissing runs
                // onDismissed, which reads this flag.
                isRemoved = false;
                for (int i = 0; i < requestInfo.getItems().size(); i++) {
                    requestInfo.getItems().get(i).setSelected(0);
                }
                // With loadMore false this rebuilds requestItems and a new adapter from the last
                // fetched page held in requestInfo, which brings back the rows removed from the
                // adapter; page 1 is then fetched again so rows from earlier pages return too.
                loadMore = false;
                init();
                loading = true;
                page = 1;
                load(page);
                snackbar.dismiss();
            }
        };
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // A pull-down starts again from page 1 and replaces the list; onCompletedApiCall turns the
        // refresh indicator off when the result arrives.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadMore = false;
                page = 1;
                load(page);
                no_internet.setVisibility(View.GONE);
            }
        });
        swipeLayout.setColorSchemeResources(android.R.color.holo_purple);
        no_internet = (LinearLayout)view.findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        listView = (LoadMoreListView) view.findViewById(R.id.requestList);
        retry_btn = (Button)view.findViewById(R.id.retry_btn);
        // Retry shows the spinner again and refetches page 1; the no-internet panel stays hidden
        // unless the new result fails too.
        retry_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                spinner.setVisibility(View.VISIBLE);
                loadMore = false;
                page = 1;
                load(page);
                Log.e("btn", "click");
                no_internet.setVisibility(View.GONE);
            }
        });

        add_request.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(), RequestCategoryActivity.class);
                startActivity(intent);
            }
        });

        guide_region = (RelativeLayout)view.findViewById(R.id.guide_region);
        guide_background_image = (ImageView)view.findViewById(R.id.guide_background_image);
        guide_title = (TextView) view.findViewById(R.id.guide_title);
        guide_desc =(TextView) view.findViewById(R.id.guide_desc);
        guide_action = (TextView)view.findViewById(R.id.guide_action);

        guide_action.setVisibility(View.GONE);
        guide_background_image.setVisibility(View.GONE);
        guide_region.setVisibility(View.GONE);

        guide_title.setText(getString(R.string.my_saved_cares));
        guide_desc.setText(R.string.request_desc_empty);
        guide_action.setText(getString(R.string.send_a_request));
        guide_action.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                // When remainReq is 0, a limit popup offering RapidShopActivity opens instead of
                // the category screen; otherwise request creation starts.
                if(MyApplication.remainReq==0) {

                    if(getActivity()!= null)
                        PopUpMsg.msgWithContinueActionNew(getActivity(), getString(R.string.alert), getString(R.string.add_request_limit_reach), RapidShopActivity.class);

                }else {

                    Intent intent = new Intent(getActivity().getApplicationContext(), RequestCategoryActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Inflate the layout for this fragment
        return  view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ctx and globV are first set here, after onCreateView. The receivers, load, mRunnable and
        // archiveRequest all dereference them.
        ctx = getActivity();

        globV = (MyApplication) getActivity().getApplicationContext();


    }

    /**
     * On the first visible call, a page-1 load is queued through mRunnable after 100 ms. The
     * tooltip on the add button is created once, only while the fragment is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (_areLecturesLoaded == false) {
                mHandler.postDelayed(mRunnable, 100);
                _areLecturesLoaded = true;
            }
            if (tooltipHelper == null) {
                if (getActivity() != null && isAdded()) {
                    tooltipHelper = new TooltipHelper(add_request, getString(R.string.request_now), getContext(), Tooltip.Gravity.BOTTOM);

                }
            }

        }
    }


    /**
     * Clears two static navigation flags, then starts the fetch for the given page. The callback
     * copies requestInfo and totalPage from the task before calling onCompletedApiCall, which
     * reads both. An exception while starting the task is printed and not rethrown.
     */
    private void load(int page) {
        try {
            MyApplication.fromExploreTab = false;
            MyApplication.fromReBookOrExtend = false;

            new GetAllRequestsTask2(ctx, false) {

                @Override
                public void OnApiResult(int responseCode, int statusCode, String message) {
                    requestInfo = getRequestInfo();
                    totalPage = getTotalPage();
                    ResponseCode = responseCode;
                    onCompletedApiCall(statusCode, message);

                }
            }.callApi(page);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Decides what to show from the fetch result. Status 1 with items shows the list. Status 1
     * with no items, or status 2 with response code 204, shows the guide region. Any other status
     * shows the no-internet panel, and for statuses other than 1 and 2 a non-null server message
     * also opens a dialog. For example, status 2 with code 404 hides the spinner and content and
     * shows the no-internet panel.
     */
    public void onCompletedApiCall(int statusCode, String message) {
        swipeLayout.setRefreshing(false);
        MyApplication.backToList = false;
        Log.e("statuscode",statusCode + " ");
        if (statusCode == 1) {
            // Any non-empty page goes through here, including a load-more page, whose items init
            // appends.
            if (requestInfo.getItems().size() > 0) {
                requestAllowed = requestInfo.getRemainingRequests();


                isLoaded = true;
                content.setVisibility(View.VISIBLE);
                try {
                    // init needs a live context for the adapter, getString and listeners, so it
                    // runs only while the fragment is attached; any exception it throws is logged,
                    // not rethrown.
                    if (getActivity() != null && isAdded()) {
                        content.setVisibility(View.VISIBLE);
                        no_internet.setVisibility(View.GONE);
                        spinner.setVisibility(View.GONE);
                        guide_region.setVisibility(View.GONE);
                        fragment_title.setVisibility(View.VISIBLE);
                        init();


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("GetAllRequest", "error init");
                }
            }else {
                content.setVisibility(View.GONE);
                guide_region.setVisibility(View.VISIBLE);
                fragment_title.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
            }

        } else if (statusCode == 2) {
            if (ResponseCode==204){
                listView.setVisibility(View.GONE);
                guide_region.setVisibility(View.VISIBLE);
                fragment_title.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
            }else if (ResponseCode==404){
                if (MyApplication.uuid == null || MyApplication.uuid.equals("")) {

                    spinner.setVisibility(View.GONE);

                    no_internet.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                }else {

                    spinner.setVisibility(View.GONE);

                    no_internet.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                }
            }else {


                spinner.setVisibility(View.GONE);

                no_internet.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
            }


        } else {
            if (message == null) {



                spinner.setVisibility(View.GONE);

                no_internet.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);

            } else {
                if (isAdded() && getActivity() != null)
                    PopUpMsg.DialogServerMsg(getActivity(), getActivity().getString(R.string.alert),message);

                spinner.setVisibility(View.GONE);

                no_internet.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the list from requestInfo in one of two modes, then resets load-more state and
     * reattaches every listener. With loadMore true, the new page's items are appended and the
     * existing adapter is notified. Otherwise, a new requestItems and a new adapter hold only this
     * page. For example, page 1 of 3 shown, then a scroll to the end requests page 2 with loadMore
     * true, and its rows are appended below page 1.
     */
    private void init() {

        listView.setVisibility(View.VISIBLE);

        if (loadMore){
            ArrayList<RequestItems> items = new ArrayList<>();
            items.addAll(requestInfo.getItems());
            requestItems.addAll(items);
            requestListAdapter.notifyDataSetChanged();
        }else {
            requestItems = new ArrayList<>();
            requestItems.addAll(requestInfo.getItems());
            // The adapter's delete hook opens the same confirmation dialog as the long-press path,
            // using the archive wording.
            requestListAdapter = new RequestListAdapter2(ctx, R.layout.requests_row2,requestItems) {
                @Override
                public void delete(int position) {
                    cancel(getString(R.string.archive_request), position);
                }
            };
            listView.setAdapter(requestListAdapter);
        }

        loading = false;
        // Ends the list's load-more footer state whether or not this call came from a load-more.
        listView.onLoadMoreComplete();

        Log.e("getAllRequestInit","YES" + requestItems.size());
        // Requests the next page only if more pages remain and no fetch is running; otherwise it
        // ends the footer at once. For example, page 3 with totalPage 3 sends no request.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                if(page < totalPage) {
                    if (loading==false) {
                        loadMore = true;
                        page = page+1;
                        load(page);
                    }else {
                        listView.onLoadMoreComplete();
                    }
                }else {
                    listView.onLoadMoreComplete();
                }
            }
        });

        // Returning true marks the long press as handled.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showOptionsDialog(position);
                return true;
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(position);

            }
        });
        // Data is already shown, so a still-pending first-load runnable is cancelled to avoid a
        // second page-1 fetch.
        mHandler.removeCallbacks(mRunnable);
        // In modal multiple-choice mode, checking items starts a contextual action mode that uses
        // the archive menu below.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

        //Set the contextual menu on the Listview
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            // Keeps the adapter's selection set and each item's selected flag in step with the
            // list's checked state, and puts the checked count in the title.
            @Override
            public void onItemCheckedStateChanged(ActionMode mode,
                                                  int position, long id, boolean checked) {

                //Set title bar with the number of items selected
                mode.setTitle(listView.getCheckedItemCount() + " Selected");

                requestListAdapter.toggleSelection(position);
                if (checked) {
                    requestListAdapter.getItem(position).setSelected(1);
                } else {
                    requestListAdapter.getItem(position).setSelected(0);
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.listview_choice_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the action mode the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.archive:

                        // Sets the pending archive so that a dismissal without undo sends it to
                        // the server.
                        isRemoved = true;
                        SparseBooleanArray selected = requestListAdapter.getSelectedIds();

                        // Replaced on each archive action; the dismiss callback keeps its own
                        // reference to the list built here.
                        requestId = new ArrayList<>();

                        // Walks the selected positions from highest to lowest because each removal
                        // shifts later rows up. With positions 1 and 4 selected, row 4 goes first;
                        // removing row 1 first would make key 4 fetch the row that was at 5.
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                // The key is the adapter position and the value is whether it is
                                // still selected; positions toggled off stay in the array with
                                // false and are skipped.
                                RequestItems selectedItem = requestListAdapter.getItem(selected.keyAt(i));

                                //Remove selected items following the ids
                                requestListAdapter.remove(selectedItem);
                                requestId.add(selectedItem.getId());
                            }
                        }

                        // Finishing the mode runs onDestroyActionMode, which clears the adapter's
                        // selection and every item's flag.
                        mode.finish();

                        // The snackbar stays for 3000 ms; Undo runs snackbarClickListener, which
                        // restores the rows and refetches.
                        snackbar = Snackbar.make(listView, "Tap undo to cancel archive", 3000)
                                .setAction("Undo", snackbarClickListener);

                        View snackbarView = snackbar.getView();
                        int ContColor = ContextCompat.getColor(ctx, R.color.dark_gray);
                        snackbarView.setBackgroundColor(ContColor);

                        TextView snackbarTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                        int TextColor = Color.WHITE;
                        snackbarTextView.setTextColor(TextColor);

                        final ArrayList<Integer> archivedIds = requestId;
                        // onDismissed runs on every dismissal: timeout, swipe, Undo, or
                        // replacement by another snackbar. Only isRemoved separates an undo from
                        // an archive that should be sent.
                        snackbar.setCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                super.onDismissed(snackbar, event);
                            if (isRemoved) {
                                archiveRequest(archivedIds);
                            }
                            }

                            @Override
                            public void onShown(Snackbar snackbar) {
                                super.onShown(snackbar);

                            }
                        });
                        snackbar.show();

                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clears both the adapter's selection set and the selected flag on every remaining
                // item, then redraws the rows.
                requestListAdapter.removeSelection();
                for (int i = 0; i < requestListAdapter.getCount(); i++) {
                    requestListAdapter.getItem(i).setSelected(0);
                }
                requestListAdapter.notifyDataSetChanged();
            }
        });


    }


    /**
     * Stores the tapped request's id in the static MyApplication.requestID, then opens
     * ViewResponderActivity.
     */
    private void open(int position ){
        String requestStatus = requestItems.get(position).getStatus() + "";

        MyApplication.requestID = String.valueOf(requestItems.get(position).getId());
        Intent responders = new Intent(getActivity(), ViewResponderActivity.class);
        startActivity(responders);
    }

    /**
     * Sends a cancel for the request at this position through the static MyApplication.requestID.
     * Success reloads the list and any other status shows a failure dialog.
     */
    private void delete(int position ){

        MyApplication.requestID = String.valueOf(requestItems.get(position).getId());
        new RequestCancelTask2(getActivity(),true){
            @Override
            public void OnApiResult(int responseCode, int statusCode, String message) {
                if (statusCode == 1){
                    reloadList();
                }else{
                    PopUpMsg.DialogServerMsg(getActivity(),getString(R.string.alert),getString(R.string.cancel_failed));
                }
            }
        }.callApi();

    }

    /**
     * Fetches page 1 and replaces the list, then sends a local EVENT_CHANGE broadcast with value 1
     * to other receivers.
     */
    private void reloadList(){
        loadMore = false;
        loading = true;
        page = 1;
        load(page);
        Intent reload = new Intent("EVENT_CHANGE");
        reload.putExtra("EVENT_CHANGE",1);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(reload);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true);
    }
    private void goToFindHelp() {
    }

    /**
     * After a LOGIN_INTENT_FILTER broadcast, refetches page 1 unless the app is in guest mode or
     * the fragment is detached.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!globV.getGuestMode()) {
                if (isAdded() && getActivity() != null) {
                    loadMore = false;
                    loading = true;
                    page = 1;
                    load(page);
                }
            }

        }
    };

    /**
     * Shows a one-entry list dialog whose label comes from popUpLongClick; choosing it calls
     * longClickItem for the same position. Any exception while building or showing the dialog is
     * caught with no output.
     */
    private void showOptionsDialog(int position) {

        try{


            final CharSequence[] options = { popUpLongClick(position) };

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    longClickItem(position);
                }
            });

            builder.show();


        }catch (Exception e){

        }

    }

    /**
     * Status 2 or 3 asks with the archive wording; any other status asks with the cancel wording.
     * Both paths go through cancel() and end in archiveRequest. For example, status 3 shows the
     * archive_request text.
     */
    private void longClickItem(int position){
        try{
            if (requestItems != null && requestItems.size() > 0) {
                int requestStatus = requestItems.get(position).getStatus();
                if (requestStatus == 2 || requestStatus == 3) {
                    cancel(getString(R.string.archive_request), position);
                } else {
                    cancel(getString(R.string.cancel_request), position);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the label that matches longClickItem's choice for the same status. A null or empty
     * list, or an exception, falls back to the cancel label.
     */
    private String popUpLongClick(int position){
        try{
            if (requestItems != null && requestItems.size() > 0) {
                int requestStatus = requestItems.get(position).getStatus();
                if (requestStatus == 2 || requestStatus == 3) {
                    return getString(R.string.list_swipe_archive);
                } else {
                    return getString(R.string.list_swipe_cancel);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return getString(R.string.list_swipe_cancel);
    }

    /**
     * Opens a confirmation dialog with the given text. Yes reads the row's id from requestItems
     * when tapped and archives that single id; No only closes the dialog. The message changes only
     * the wording, not the action.
     */
    private void cancel(String message, int position){
        PrettyDialog pDialog = new PrettyDialog(getActivity());
        pDialog
                .setMessage(message)
                .setIcon(R.drawable.oops_small,null, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {

                    }
                })
                .addButton(
                        getString(R.string.yes),					// button text
                        R.color.pdlg_color_white,		// button text color
                        R.color.brametor_accent_color,		// button background color
                        new PrettyDialogCallback() {		// button OnClick listener
                            @Override
                            public void onClick() {

                                Log.e("itemid",""+requestItems.get(position).getId());

                                ArrayList<Integer> id = new ArrayList<>();
                                id.add(requestItems.get(position).getId());
                                archiveRequest(id);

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
    }

    /**
     * Copies the ids into a JSONArray in list order and sends it through ArchiveRequestTask2.
     * Status 1 shows a toast and reloads from page 1; status 2 shows a generic toast. Any other
     * status shows the server message in a dialog, or the generic toast when there is no message.
     * An empty list sends an empty array.
     */
    public void archiveRequest(ArrayList<Integer> requestId) {

        JSONArray id = new JSONArray();
        for (int i = 0; i < requestId.size(); i++) {
            id.put(requestId.get(i));
        }

        new ArchiveRequestTask2(ctx, false) {

            @Override
            public void OnApiResult(int responseCode, int statusCode, String message) {

                if (statusCode == 1) {
                    Toast.makeText(ctx,"Items successfully archive", Toast.LENGTH_SHORT).show();
                    reloadList();
                } else if (statusCode == 2) {

                    Toast.makeText(ctx,"Something went wrong", Toast.LENGTH_SHORT).show();

                } else {

                    if (message != null) {

                        PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), message);

                    } else {

                        Toast.makeText(ctx,"Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.callApi(id);
    }
}
