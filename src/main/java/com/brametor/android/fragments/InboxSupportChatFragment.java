/*
 * Lists the user's support inbox as a paged, swipe-to-refresh RecyclerView that can be filtered to
 * "all" or "follow up". Each reload goes through Load. Load starts a GetSupportInboxTask2 whose
 * result callback either rebuilds the list through init (for page 1) or appends a page behind a
 * placeholder row. The triggers for a reload are: first view creation, a swipe, a filter change,
 * becoming visible, resuming with certain static flags set, and a local broadcast. The fragment
 * fields page, totalPage, loadMore, loading and the list items are shared between the scroll
 * listener and the async callbacks. A generation counter makes sure only the most recent request's
 * result is applied.
 */
package com.brametor.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.EndlessRecyclerViewScrollListener;
import com.brametor.android.listAdapter.SupportInboxAdapter;
import com.brametor.android.model.retrieveSupportInbox.Items;
import com.brametor.android.model.retrieveSupportInbox.SupportInbox;
import com.brametor.android.task.GetSupportInboxTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.List;

import me.toptas.fancyshowcase.FancyShowCaseView;

public class InboxSupportChatFragment extends Fragment implements ConstantUtil {

    MyApplication globV;
    ArrayList<Items> items;
    SwipeRefreshLayout swipeLayout;
    RecyclerView recyclerView;
    SupportInbox requestInbox;
    EndlessRecyclerViewScrollListener scrollListener;
    LinearLayoutManager manager;
    public Handler handler;
    SupportInboxAdapter supportInboxAdapter;
    /**
     * True while the request in flight should append a further page instead of replacing the list.
     * The result callback reads it to choose between appending and calling init.
     */
    boolean loadMore = false;
    /**
     * Blocks the scroll listener from starting a second page request until the current one
     * finishes, whether it succeeds or fails.
     */
    boolean loading = false;
    /**
     * Incremented by every Load call and captured by its callback. A result whose captured value
     * no longer matches is dropped. For example, a page-2 request gets generation 2; a swipe
     * refresh then starts generation 3, and when the page-2 reply arrives, 2 != 3, so it is
     * ignored.
     */
    private int loadGeneration = 0;
    private DividerItemDecoration dividerItemDecoration;
    /**
     * One-based page counter sent to the server. It is reset to 1 by every full reload and stepped
     * up by the scroll listener.
     */
    int page=1;
    /**
     * Page count reported by the last successful response. Until a response arrives it stays 0, so
     * the check page < totalPage blocks paging.
     */
    int totalPage=0;

    FancyShowCaseView mFancyShowCaseView;

    private TextView icon_search_angel;

    private AlertDialog alert;
    private int selectedFragmentIndex = 0;
    private List<String> categories;
    private ArrayAdapter<String> dataAdapter;
    /**
     * Sent with every request: "" for all items, "1" for follow-up items. It is set by the filter
     * dialog.
     */
    private String filter = "";
    /**
     * Kept on the fragment instance rather than the view, so the initial load in onCreateView
     * happens once per instance. It does not run again when the view is recreated.
     */
    private boolean firstTimeLoad = false;
    private Context ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.inbox_support_chat, container, false);
        icon_search_angel = (TextView) view.findViewById(R.id.icon_search_angel);


        Typeface font = FontManager.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(view.findViewById(R.id.icon_search_angel), font);

        // The order matters: index 0 (all) and index 1 (follow up) are the values the filter
        // dialog's switch maps to the filter strings.
        this.categories = new ArrayList<>();
        categories.add(getString(R.string.job_status_all));
        categories.add(getString(R.string.follow_up));

        dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        icon_search_angel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                changeFilterDialog();
            }
        });

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.chat_list);
        handler = new Handler();


        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });

        swipeLayout.setEnabled(true);
        swipeLayout.setColorSchemeResources(android.R.color.holo_purple);

        ctx = getActivity();
        globV = (MyApplication) getActivity().getApplicationContext();

        if(!firstTimeLoad) {
            firstTimeLoad = true;

            // If starting the first load throws, the catch block repeats the same steps once more
            // before printing the error.
            try{
                swipeLayout.setRefreshing(true);
                page = 1;
                loadMore = false;
                Load(false, page,filter);
            }catch (Exception e){
                swipeLayout.setRefreshing(true);
                page = 1;
                loadMore = false;
                Load(false, page,filter);
                e.printStackTrace();
            }

        }


        return view;
    }


    /**
     * Opens a single-choice dialog with the current selection checked. Tapping a row records the
     * index, sets filter, reloads from page 1 and closes the dialog. The dialog is built and shown
     * before any row can be clicked, so alert is always set by the time onClick runs.
     */
    public void changeFilterDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.MyAlertDialogStyle));

            builder.setSingleChoiceItems(dataAdapter, selectedFragmentIndex, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedFragmentIndex = which;

                    switch (selectedFragmentIndex) {

                        // Any index other than 1 falls through to the unfiltered value "".
                        case 1:
                            filter = "1";
                            break;

                        case 0:
                        default:
                            filter = "";
                            break;

                    }

                    onLoadResfreshChange();
                    alert.dismiss();
                }

            });

            alert = builder.create();
            alert.show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restarts the list from page 1 after a filter change. Unlike a swipe refresh, it passes
     * refreshCache = true to Load.
     */
    public void onLoadResfreshChange() {

        swipeLayout.setRefreshing(true);
        page = 1;
        loadMore = false;
        Load(true, page,filter);

    }


    public void onSwipeRefresh() {

        swipeLayout.setRefreshing(true);
        page = 1;
        loadMore = false;
        Load(false, page,filter);

    }

    /**
     * The page and filter parameters shadow the fields of the same names and are passed to callApi
     * as the page string and filter. Incrementing loadGeneration here, before the task starts, is
     * what makes any earlier request's pending result stale.
     */
    public void Load(boolean refreshCache, int page,String filter) {
        try {

            final int generation = ++loadGeneration;
            GetSupportInboxTask2 loginTask = new GetSupportInboxTask2(getActivity(), refreshCache) {

                @Override
                public void OnApiResult(int weDomResult, int success, String msg) {
                    try {

                        if (generation != loadGeneration) {
                            return;
                        }

                        if (success == 1) {
                            recyclerView.setVisibility(View.VISIBLE);

                            requestInbox = getSupportInbox();
                            totalPage = getTotalPage();
                            // A first-page result replaces the whole list through init. A
                            // load-more result is appended after a 1000 ms delay, and the
                            // generation is checked again when the delay ends, because a newer
                            // load may have started in the meantime.
                            if (!loadMore) {

                                init();
                                loading = false;

                            } else {

                                loadMore = false;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (generation != loadGeneration) {
                                                return;
                                            }
                                            // Removes the null placeholder row added by
                                            // onLoadMore. After the removal, items.size() equals
                                            // the index the placeholder had, which is why that
                                            // value is passed to notifyItemRemoved.
                                            items.remove(items.size() - 1);
                                            supportInboxAdapter.notifyItemRemoved(items.size());
                                            items.addAll(requestInbox.getItems());

                                            supportInboxAdapter.notifyDataSetChanged();
                                            supportInboxAdapter.setLoaded();
                                            loading =false;

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }


                                    }
                                }, 1000);

                            }

                            swipeLayout.setRefreshing(false);

                        } else {

                            // A failed page load undoes the page increment made by onLoadMore and
                            // removes its placeholder, so the next scroll to the end asks for the
                            // same page again. For example, if page 3 fails, page goes back to 2.
                            // A failed full reload hides the list instead.
                            if (loadMore) {
                                loadMore = false;
                                InboxSupportChatFragment.this.page -= 1;
                                items.remove(items.size() - 1);
                                supportInboxAdapter.notifyItemRemoved(items.size());
                                supportInboxAdapter.setLoaded();
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                            loading = false;
                            swipeLayout.setRefreshing(false);

                            // A server message is shown in a dialog. In every failure case,
                            // swipe-to-refresh ends enabled.
                            if (msg != null) {

                                PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), msg);
                                swipeLayout.setEnabled(true);

                            } else {

                                if (weDomResult == 204) {

                                    swipeLayout.setEnabled(true);

                                } else {

                                    swipeLayout.setEnabled(true);

                                }
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            loginTask.callApi(String.valueOf(page),filter);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The static flags force one cache-refreshing reload and are cleared right away, so that
     * reload happens only once per flag set. The receiver is registered here and unregistered in
     * onPause, so broadcasts are only handled while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (MyApplication.isGotoSupport || MyApplication.updateAngelInbox) {

            swipeLayout.setRefreshing(true);
            MyApplication.isGotoSupport = false;
            MyApplication.updateAngelInbox = false;
            page = 1;
            loadMore = false;
            Load(true, page,filter);
        }

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("CHAT_FILTER"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Reloads from page 1 when a "CHAT_FILTER" broadcast carries "11" in its "CHAT_INTENT" extra.
     * Other values are ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("CHAT","im in!!");
            String channel = intent.getExtras().getString("CHAT_INTENT");

            if(channel.equals("11")){

                swipeLayout.setRefreshing(true);
                page = 1;
                loadMore = false;
                Load(false, page,filter);

            }

        }
    };

    /**
     * Rebuilds the list from the latest response. It clears the old list, then uses the new
     * inbox's item list directly as the adapter's backing list. Because of that, later add and
     * remove calls on items change what the adapter shows. The old divider is removed before a new
     * one is added, so repeated reloads do not stack dividers.
     */
    public void init() {

        try {

            if (items != null) {
                items.clear();
            }

            items = requestInbox.getItems();
            manager = new LinearLayoutManager(getActivity());
            if (dividerItemDecoration != null) {
                recyclerView.removeItemDecoration(dividerItemDecoration);
            }
            dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), manager.getOrientation());

            recyclerView.addItemDecoration(dividerItemDecoration);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(manager);

            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            supportInboxAdapter = new SupportInboxAdapter(items, recyclerView);
            supportInboxAdapter.setHasStableIds(true);
            recyclerView.setAdapter(supportInboxAdapter);

            // The listener's own page argument is only logged. Paging uses the fragment's page
            // counter, which only moves forward while it is below totalPage and no load is
            // running. Example: with page 1 and totalPage 3, the first scroll to the end requests
            // page 2 and the next requests page 3. After that, 3 < 3 is false and paging stops.
            scrollListener = new EndlessRecyclerViewScrollListener(manager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                    Log.e("checkLoad", "yeah Load Task " + page + " && " + totalItemsCount);
                    if(InboxSupportChatFragment.this.page<totalPage && !loading ){
                        InboxSupportChatFragment.this.page+=1;
                        // Placeholder row for the loading indicator
                        items.add(null);
                        Log.e("checkFilter",filter+"add");
                        // The insert notice is posted to the main looper rather than sent
                        // directly, so the adapter is not notified from inside RecyclerView's
                        // scroll callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                supportInboxAdapter.notifyItemInserted(items.size() - 1);
                            }
                        });

                        // Both flags are set before Load is called, so the result callback appends
                        // instead of rebuilding, and further scrolls are blocked until it
                        // finishes.
                        loadMore = true;
                        loading = true;
                        Load(false, InboxSupportChatFragment.this.page,filter);


                    }

                }
            };
            recyclerView.addOnScrollListener(scrollListener);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * This can be called before the view exists. The null check on swipeLayout limits the page-1
     * reload to times when onCreateView has already run. Any showing showcase overlay is removed
     * whether the fragment becomes visible or hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        try{
            if (mFancyShowCaseView != null && mFancyShowCaseView.isShown()) {
                mFancyShowCaseView.removeView();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (isVisibleToUser && swipeLayout != null) {
            swipeLayout.setRefreshing(true);
            page = 1;
            loadMore = false;
            Load(false, page,filter);
        }


    }


}
