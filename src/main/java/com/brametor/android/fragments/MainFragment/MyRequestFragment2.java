/*
 * Shows the signed-in user's service requests in a paged RecyclerView and lets them delete, close
 * or bulk-archive those requests. Data arrives through GetAllRequestsTask2 in load(): a page-1
 * result rebuilds the adapter in init(), and a result while loadMore is set is appended to
 * requestItems. The fields page, totalPage, loadMore, requestInfo and requestItems are shared
 * between load(), init() and the load-more listener, so every call to load() except the load-more
 * one first sets loadMore false and page to 1. Reloads are triggered by pull-to-refresh, the retry
 * button, activity results, state flags in MyApplication and local broadcasts, which are
 * registered only between onResume and onPause. Failures switch the screen between the list, an
 * empty-list guide and a no-connection layout.
 */
package com.brametor.android.fragments.MainFragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.brametor.android.Activities.DogWalkListActivity;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.Activities.RequestReBookOrExtendActivity.RequestReBookOrExtendActivity;
import com.brametor.android.Activities.SliderTaskActivity;
import com.brametor.android.Activities.TabActivities.InboxActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.RequestListAdapter2;
import com.brametor.android.listAdapter.RequestRecyclerViewAdapter;
import com.brametor.android.model.retrieveServiceRequest.ResponseItems;
import com.brametor.android.model.retrieveServiceRequests.RequestInfo;
import com.brametor.android.model.retrieveServiceRequests.RequestItems;
import com.brametor.android.task.ArchiveRequestTask2;
import com.brametor.android.task.GetAllRequestsTask2;
import com.brametor.android.task.RequestCancelTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TooltipHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

import org.json.JSONArray;

/**
 * The three broadcast receivers are registered in onResume and unregistered in onPause, so a
 * reload triggered by a broadcast only happens while the fragment is resumed.
 */
public class MyRequestFragment2 extends Fragment implements ConstantUtil {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView parent_recycler_view;
    TextView inbox_req;
    TextView unread_notif_inbox;
    TextView option;
    TextView tab_title;
    ImageView header_request,service_header_req,add_pet_header_req,how_it_work_header_req;
    LinearLayout content;
    ArrayList<RequestItems> items;
    /**
     * Backing list handed to the adapter; init() points it at requestInfo's item list, a load-more
     * result appends to it, and a trailing null entry stands for the loading row while a next page
     * is fetched.
     */
    ArrayList<RequestItems> requestItems;
    LinearLayout no_internet;
    Button for_show_arrow_req;
    RelativeLayout guide_region;

    private LinearLayoutManager layoutManager;
    RequestListAdapter2 requestListAdapter;
    RequestRecyclerViewAdapter adapter;
    FloatingActionButton fab_job_calender,fab_get_service,fab_what_process,fab_add_pet,fab_extend_or_rebook;
    FloatingActionMenu fab_menu;

    /**
     * Latest response or the cached copy from MyApplication; init() reads its items and the
     * snackbar listener clears the selected flag on each of them, so both need it non-null.
     */
    private RequestInfo requestInfo;
    ResponseItems responseItems;
    /**
     * Ids of the checked requests, rebuilt from the adapter's selected positions each time the
     * edit action archives a selection.
     */
    ArrayList<Integer> requestId;
    SwipeRefreshLayout swipeLayout;
    FancyShowCaseView mFancyShowCaseView;
    NestedScrollView nestedScrollView;
    RelativeLayout layoutRequest;
    View view_bottom_request;

    boolean isRemoved = true;

    Snackbar snackbar;
    Toolbar toolbar;

    /**
     * Created in onCreateView; it clears every item's selection and rebuilds the list through
     * init().
     */
    View.OnClickListener snackbarClickListener;
    private long mLastClickTime = 0;

    /**
     * Host activity, assigned in onActivityCreated; receiver registration, the API tasks and the
     * bulk-archive dialog all use it, so they rely on onActivityCreated having run first.
     */
    Context ctx;

    Handler mHandler2 = new Handler();

    /**
     * Application object, cast in onActivityCreated; it is read for guest mode and for the stored
     * showcase counter and enable flag.
     */
    MyApplication globV;
    /**
     * Activity captured in onAttach and used as a fallback wherever getActivity() returns null,
     * for example when a dialog or showcase is built.
     */
    public Activity MyRequestAcctivity;

    boolean isLoaded = false;
    /**
     * True only while a next-page request started by the load-more listener is in flight; load()'s
     * callback uses it to choose between rebuilding in init() and appending, and to decide whether
     * a trailing loading row must be dropped.
     */
    boolean loadMore = false;
    /**
     * Mirrors the latest value passed to setUserVisibleHint.
     */
    boolean isVisible = false;
    /**
     * Next page number to request. A full reload sets it to 1 and init() raises it to 2; each
     * appended page raises it again. With totalPage 3, pages 1 and 2 are fetched, and the next
     * scroll to the end shows view_bottom_request instead.
     */
    int page = 1;
    /**
     * Page count from the last successful response, or from MyApplication.totalPageRequest when
     * the cached list is restored.
     */
    int totalPage = 0;

    String langToPost = "1";
    private ProgressBar spinner;
    Button retry_btn;
    TextView guide_title, guide_desc, guide_action;
    ImageView guide_background_image,image_request_service;
    String request_id;
    /**
     * Set true by the adapter's delete callback just before the single-item confirmation dialog.
     * archiveRequest() reads it to skip its own bulk confirmation, and both that path and the
     * dialog's No button set it back to false.
     */
    boolean notSelectedChoice = false;
    /**
     * Set by pull-to-refresh so that the next init() puts the edit label back on the option
     * button.
     */
    private boolean refreshButtonEdit = false;

    /**
     * Copied from the response's remaining-request count on each successful load or cached
     * restore.
     */
    int requestAllowed = 1;

    TooltipHelper tooltipHelper;

    Handler mHandler = new Handler();
    /**
     * Delayed first load, posted by setUserVisibleHint when no cached list exists; guest mode and
     * attachment are checked again when it runs because either can change during the one-second
     * delay.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (!(globV.getGuestMode()) && isAdded() && getActivity() != null ) {
                loadMore = false;
                page = 1;
                load(page);
            }
        }
    };

    /**
     * Keeps the attaching activity as the fallback host; any exception from the superclass call is
     * printed and swallowed, so the field is only set when that call succeeds.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            MyRequestAcctivity = activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set once the first-visible setup in setUserVisibleHint has run; nothing resets it, so the
     * cached restore or the delayed load happens once per fragment instance.
     */
    boolean _areLecturesLoaded = false;
    /**
     * Unregisters exactly the three receivers that onResume registers, using the same
     * LocalBroadcastManager instance from ctx.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mLoginReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mReloadReceiver);
    }

    boolean isShown = false ;


    /**
     * Registers the receivers, reloads once if another screen raised
     * MyApplication.updateRequestList, and refreshes the unread badge on the inbox icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            LocalBroadcastManager.getInstance(ctx)
                    .registerReceiver(mLoginReceiver, new IntentFilter("LOGIN_INTENT_FILTER"));
            LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiver, new IntentFilter("CHAT_FILTER"));
            LocalBroadcastManager.getInstance(ctx).registerReceiver(mReloadReceiver, new IntentFilter("RELOAD_LIST"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is cleared before reloading, so one raise of the flag causes one reload.
        if (MyApplication.updateRequestList){
            MyApplication.updateRequestList = false;
            reloadList();
        }


        //Update Badge Notif
        try {
            // A count of 5 shows the badge with the text 5; zero or a negative count hides it.
            Log.e("checkBadgeNotif","yeah check : "+MyApplication.unReadReqMsg);
            if(unread_notif_inbox != null) {
                if (MyApplication.unReadReqMsg > 0) {
                    unread_notif_inbox.setVisibility(View.VISIBLE);
                    String numberNotif = MyApplication.unReadReqMsg + "";
                    unread_notif_inbox.setText(String.valueOf(numberNotif));
                } else {
                    unread_notif_inbox.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //end of Update Badge Notif
    }

    /**
     * A RELOAD_LIST broadcast goes through reloadList(), so it also sends EVENT_CHANGE to other
     * local listeners.
     */
    private BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadList();
        }

    };

    /**
     * Only chat messages whose CHAT_INTENT extra is "1" or "10" reload page 1, and only when the
     * user is not a guest and the fragment is attached; other values are logged and ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("CHAT_INTENT")) {
                String typeMessage = intent.getStringExtra("CHAT_INTENT");
                Log.e("typeMessage", typeMessage);
                if (typeMessage.equals("1") || typeMessage.equals("10")) {
                    if (!(globV.getGuestMode()) && isAdded() && getActivity() != null) {
                        loadMore = false;
                        page = 1;
                        load(page);
                    }
                }
            }
        }
    };


    /**
     * After a LOGIN_INTENT_FILTER broadcast, non-guest users get page 1 reloaded from scratch.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!globV.getGuestMode() && isAdded() && getActivity() != null) {
                loadMore = false;
                page = 1;
                load(page);
            }
        }
    };

    /**
     * Binds the views and wires every click handler but starts no request itself; data comes from
     * setUserVisibleHint, onResume, the broadcasts and the refresh controls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Marks the app as not showing the inbox while this list's view is being created.
        MyApplication.isInInbox = false;
        final View view =  inflater.inflate(R.layout.fragment_my_request2, container, false);

        nestedScrollView = (NestedScrollView) view.findViewById(R.id.scroll_jobs);
        parent_recycler_view = (RecyclerView) view.findViewById(R.id.parent_recycler_view);
        layoutRequest = (RelativeLayout) view.findViewById(R.id.layout_request);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeResources(android.R.color.holo_purple);
        // The refresh spinner starts on and stays on until a load() result or init() turns it off.
        swipeLayout.setRefreshing(true);
        header_request = (ImageView) view.findViewById(R.id.header_image_list);
        content = (LinearLayout) view.findViewById(R.id.content);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        option = (TextView) view.findViewById(R.id.option);
        tab_title = (TextView) view.findViewById(R.id.tab_title);
        inbox_req = (TextView) view.findViewById(R.id.inbox_req);
        unread_notif_inbox = (TextView) view.findViewById(R.id.unread_notif_inbox);
        // The icon font is loaded from assets and applied to the inbox icon, falling back to the
        // attached activity when getActivity() is null.
        Typeface iconFont = FontManager.getTypeface(getActivity() != null ? getActivity() : MyRequestAcctivity, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(view.findViewById(R.id.inbox_req), iconFont);
        // Sets the request-page flag true and the job-page flag false on MyApplication before
        // opening InboxActivity, then applies the custom transition animation.
        inbox_req.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try{
                    Activity currentActivity = getActivity() != null ? getActivity() : MyRequestAcctivity;
                    MyApplication.goToInboxReqPage = true;
                    MyApplication.goToInboxJobPage = false;
                    Intent intent = new Intent(currentActivity.getApplicationContext(), InboxActivity.class);
                    startActivity(intent);
                    currentActivity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        

        try {
            // ydpi * (xdpi / ydpi) works out to about xdpi, so the header height is about one inch
            // of physical pixels; on a screen with xdpi 420 the header is roughly 420 pixels tall,
            // truncated by the int cast. Any failure leaves the layout's own height.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            float xdpi = displaymetrics.xdpi;
            float ydpi = displaymetrics.ydpi;
            header_request.getLayoutParams().height = (int) (ydpi * (xdpi / ydpi));
        } catch (Exception e) {
            e.printStackTrace();
        }

        fab_menu = (FloatingActionMenu) view.findViewById(R.id.menu_fab);
        fab_what_process = (FloatingActionButton) view.findViewById(R.id.fab_what_are_the_processes);
        fab_add_pet = (FloatingActionButton) view.findViewById(R.id.fab_add_pets);
        fab_get_service = (FloatingActionButton) view.findViewById(R.id.fab_get_pet_service);
        fab_job_calender = (FloatingActionButton) view.findViewById(R.id.fab_job_calender);
        fab_extend_or_rebook = (FloatingActionButton) view.findViewById(R.id.fab_extend_or_rebook);
        // The FAB menu stays hidden until a load succeeds; load() shows or hides it again
        // depending on the outcome.
        fab_job_calender.setVisibility(View.GONE);
        fab_add_pet.setVisibility(View.GONE);
        fab_menu.setVisibility(View.GONE);
        for_show_arrow_req = (Button) view.findViewById(R.id.button_flow_invis_req);
        view_bottom_request = view.findViewById(R.id.view_bottom_request);

        parent_recycler_view.setClipToPadding(false);
        service_header_req = (ImageView) view.findViewById(R.id.service_header_req);
        add_pet_header_req = (ImageView) view.findViewById(R.id.add_pet_header_req);
        how_it_work_header_req = (ImageView) view.findViewById(R.id.how_it_work_header_req);

        fab_menu.setClosedOnTouchOutside(true);

        // REQUESTCOUNT is 0 before the first load, otherwise the current list size, which includes
        // the null loading row while a next page is in flight.
        fab_get_service.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), RequestCategoryActivity.class);
                if (requestItems == null) {
                    intent.putExtra("REQUESTCOUNT", 0);
                } else {
                    intent.putExtra("REQUESTCOUNT", requestItems.size());
                }
                startActivity(intent);
                fab_menu.close(true);
            }
        });

        // Opens the slider screen and closes the FAB menu with animation.
        fab_what_process.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), SliderTaskActivity.class);
                startActivity(intent);
                fab_menu.close(true);
            }
        });

        // Header shortcut matching the get-service FAB, without closing the menu.
        service_header_req.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), RequestCategoryActivity.class);
                if (requestItems == null) {
                    intent.putExtra("REQUESTCOUNT", 0);
                } else {
                    intent.putExtra("REQUESTCOUNT", requestItems.size());
                }
                startActivity(intent);
            }
        });

        // Opens the rebook-or-extend screen with the same REQUESTCOUNT rule as the get-service
        // FAB.
        fab_extend_or_rebook.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), RequestReBookOrExtendActivity.class);
                if (requestItems == null) {
                    intent.putExtra("REQUESTCOUNT", 0);
                } else {
                    intent.putExtra("REQUESTCOUNT", requestItems.size());
                }
                startActivity(intent);
                fab_menu.close(true);
            }
        });

        // Clears the four navigation-source flags on MyApplication, then opens the full walking
        // list with the stored username.
        add_pet_header_req.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    MyApplication.fromRequestInbox = false;
                    MyApplication.fromTaskInbox = false;
                    MyApplication.fromRequestListDogWalkList = false;
                    MyApplication.fromRequestDogWalkList = false;
                    DbUtils dbUtils = new DbUtils();
                    Intent intent = new Intent(getActivity().getApplicationContext(), DogWalkListActivity.class);
                    intent.putExtra("ALL_DOG_WALKING_LIST", true);
                    intent.putExtra("USERNAME", dbUtils.getUsername());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        how_it_work_header_req.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), SliderTaskActivity.class);
                startActivity(intent);
            }
        });

        // Deselects every item in requestInfo and rebuilds the adapter through init(), which also
        // raises page by one.
        snackbarClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                isRemoved = false;
                for (int i = 0; i < requestInfo.getItems().size(); i++) {
                    requestInfo.getItems().get(i).setSelected(0);
                }
                init();

                snackbar.dismiss();

            }
        };

        // A pull-to-refresh restarts from page 1 and sets refreshButtonEdit, so the rebuilt list
        // resets the option label to edit.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMore = false;
                page = 1;
                load(page);
                refreshButtonEdit = true;
                no_internet.setVisibility(View.GONE);

            }
        });


        retry_btn = (Button) view.findViewById(R.id.retry_btn);
        no_internet = (LinearLayout) view.findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);
        // The content area stays hidden until init() or an error branch in load() makes it
        // visible.
        content.setVisibility(View.GONE);
        // Retry turns the spinner back on and reloads page 1 while hiding both the no-connection
        // layout and the empty-list guide.
        retry_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                swipeLayout.setRefreshing(true);
                loadMore = false;
                page = 1;
                load(page);
                Log.e("btn", "click");
                no_internet.setVisibility(View.GONE);
                guide_region.setVisibility(View.GONE);
            }
        });

        // Empty-list guide that load() shows on a 204 reply. Only the service image, description
        // and action button are set up here; the title and background stay hidden.
        guide_region = (RelativeLayout) view.findViewById(R.id.guide_region);
        guide_background_image = (ImageView) view.findViewById(R.id.guide_background_image);
        image_request_service = (ImageView) view.findViewById(R.id.image_request_service);
        guide_title = (TextView) view.findViewById(R.id.guide_title);
        guide_desc = (TextView) view.findViewById(R.id.guide_desc);
        guide_action = (TextView) view.findViewById(R.id.guide_action);
        guide_title.setVisibility(View.GONE);
        guide_background_image.setVisibility(View.GONE);
        guide_region.setVisibility(View.GONE);
        image_request_service.setVisibility(View.VISIBLE);
        guide_desc.setText(R.string.request_desc_empty);
        guide_action.setText(getString(R.string.get_pet_service));
        guide_action.setTextColor(getResources().getColor(R.color.brametor_accent_color));
        guide_action.setBackground(getResources().getDrawable(R.drawable.border_brametor));

        // The guide's action opens the request category screen, using the same REQUESTCOUNT rule
        // as the FAB.
        guide_action.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                try {
                    Intent intent = new Intent(getActivity().getApplicationContext(), RequestCategoryActivity.class);
                    if (requestItems == null) {
                        intent.putExtra("REQUESTCOUNT", 0);
                    } else {
                        intent.putExtra("REQUESTCOUNT", requestItems.size());
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // Three-way edit button: with any item checked it archives the selection; otherwise it
        // toggles checkbox mode, switching the label between done and edit and mirroring the state
        // into MyApplication.refreshCheckBox.
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (adapter != null) {
                        if (adapter.getSelectedItemCount() != 0) {
                            List<Integer> selectedItemPositions = adapter.getSelectedItems();
                            requestId = new ArrayList<>();
                            // Walks the selected positions from last to first, so requestId holds
                            // the ids in reverse of getSelectedItems' order.
                            for (int i = selectedItemPositions.size() - 1; i >= 0; --i) {

                                RequestItems data = adapter.getData(selectedItemPositions.get(i));

                                requestId.add(data.getId());
                            }
                            archiveRequest(requestId);
                        } else if (!adapter.getCheckBoxVisibility()) {
                            adapter.setCheckBoxVisibility(true);
                            option.setText(getString(R.string.done));
                            // With this flag set, the next time the fragment becomes visible
                            // setUserVisibleHint clears it and reloads page 1.
                            MyApplication.refreshCheckBox = true;

                        } else {
                            adapter.setCheckBoxVisibility(false);
                            option.setText(getString(R.string.edit));
                            MyApplication.refreshCheckBox = false;
                        }
                        // Redraws every row so checkbox visibility and selection state match the
                        // new mode.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Auto-measure lets the list take its content height inside the NestedScrollView that is
        // also handed to the adapter.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        parent_recycler_view.setLayoutManager(layoutManager);

        return view;
    }


    /**
     * Sets ctx and globV, which the receivers, load() and showTooltip() all read.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx = getActivity();
        globV = (MyApplication) (getActivity() != null ? getActivity() : MyRequestAcctivity).getApplicationContext();

    }

    /**
     * Inflates the main screen menu; onCreate enables this callback through setHasOptionsMenu.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_screen_menu, menu);
    }

    /**
     * Menu version of the option button's three-way logic, with literal Done and Edit titles;
     * unlike the button, it does not touch MyApplication.refreshCheckBox.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit) {
            if (adapter != null) {
                if (adapter.getSelectedItemCount() != 0) {
                    List<Integer> selectedItemPositions = adapter.getSelectedItems();
                    requestId = new ArrayList<>();
                    for (int i = selectedItemPositions.size() - 1; i >= 0; --i) {

                        RequestItems data = adapter.getData(selectedItemPositions.get(i));

                        requestId.add(data.getId());
                    }
                    archiveRequest(requestId);
                } else if (!adapter.getCheckBoxVisibility()) {
                    adapter.setCheckBoxVisibility(true);
                    item.setTitle("Done");
                } else {
                    adapter.setCheckBoxVisibility(false);
                    item.setTitle("Edit");
                }
                adapter.notifyDataSetChanged();
            }
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when the pager shows or hides this page. Showing it ends both inbox fragments' action
     * modes, performs the first load once, reloads if checkbox mode was left on and may show the
     * showcase; hiding it ends the action modes and leaves edit mode.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // Any showcase overlay is removed on every visibility change so it never stays over
            // another tab.
            if (mFancyShowCaseView != null && mFancyShowCaseView.isShown()) {
                mFancyShowCaseView.removeView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isVisibleToUser) {

            if (RequestInboxFragment2.mActionMode != null) {
                RequestInboxFragment2.mActionMode.finish();
            }
            if (TaskInboxFragment2.mActionMode != null) {
                TaskInboxFragment2.mActionMode.finish();
            }

            if (!_areLecturesLoaded) {
                try {
                    // A list cached in MyApplication is shown at once without a request, together
                    // with its cached page count.
                    if (MyApplication.savingRequestItems != null) {
                        requestInfo = MyApplication.savingRequestItems;
                        totalPage = MyApplication.totalPageRequest;
                        requestAllowed = requestInfo.getRemainingRequests();
                        init();
                    } else {
                        // With no cache, the first load waits one second through mRunnable.
                        mHandler.postDelayed(mRunnable, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set even when the restore throws, so the first-visible setup is not retried.
                _areLecturesLoaded = true;
            }
            if(MyApplication.refreshCheckBox){
                MyApplication.refreshCheckBox = false;
                loadMore = false;
                page = 1;
                load(page);
            }

            Log.e("checkToolTip" , "yeah check Tool tip Request first");
            showTooltip();
        } else {
            if (RequestInboxFragment2.mActionMode != null) {
                RequestInboxFragment2.mActionMode.finish();
            }
            if (TaskInboxFragment2.mActionMode != null) {
                TaskInboxFragment2.mActionMode.finish();
            }
            // getString needs an attached fragment, so the label and adapter resets only run while
            // an activity is present.
            if (getActivity() != null) {
                if (option != null) {
                    option.setText(getString(R.string.edit));
                }
                if (adapter != null) {
                    if (adapter.getCheckBoxVisibility()) {
                        adapter.setCheckBoxVisibility(false);
                        adapter.notifyDataSetChanged();
                    }
                    adapter.clearSelections();
                }
            }
            Log.e("checkToolTip" , "yeah check Tool tip Request seconds");
        }
        this.isVisible = isVisibleToUser;
        Log.e("checkVisibleToUser", isVisibleToUser + " yeah");

        //Update Badge Notif
        try {
            Log.e("checkBadgeNotif","yeah check : "+MyApplication.unReadReqMsg);
            // unread_notif_inbox is null when this runs before onCreateView, so the badge update
            // is skipped then.
            if(unread_notif_inbox != null) {
                if (MyApplication.unReadReqMsg > 0) {
                    unread_notif_inbox.setVisibility(View.VISIBLE);
                    String numberNotif = MyApplication.unReadReqMsg + "";
                    unread_notif_inbox.setText(String.valueOf(numberNotif));
                } else {
                    unread_notif_inbox.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //end of Update Badge Notif
    }

    /**
     * Requests one page and handles the result on the callback. Status 1 is success; status 2 is
     * sorted by HTTP code into empty list, not found or other; any other status shows an alert
     * with the server message or a network-problem text. It first clears two navigation flags on
     * MyApplication.
     */
    private void load(int pageToLoad) {
        try {
            MyApplication.fromExploreTab = false;
            MyApplication.fromReBookOrExtend = false;
            new GetAllRequestsTask2(ctx, false) {
                @Override
                public void OnApiResult(int returnCode, int status, String msg) {
                    // The spinner is stopped first so every branch, including a thrown exception,
                    // leaves it off.
                    swipeLayout.setRefreshing(false);
                    MyApplication.backToList = false;
                    Log.e("statuscode", status + " ");
                    if (status == 1) {
                        try {
                            // The callback may arrive after the fragment is detached, so success
                            // handling is skipped then.
                            if (getActivity() != null && isAdded()) {
                                requestInfo = getRequestInfo();
                                totalPage = getTotalPage();
                                if (requestInfo.getItems() != null) {
                                    // The item count of the latest page is kept on MyApplication
                                    // whenever the response carries items.
                                    MyApplication.saveSizeRequests = requestInfo.getItems().size();
                                }
                                requestAllowed = requestInfo.getRemainingRequests();
                                // A page-1 result rebuilds the adapter through init(), which also
                                // raises page to 2.
                                if (!loadMore) {
                                    init();
                                } else {
                                    // replace the loading placeholder with the next page
                                    loadMore = false;
                                    requestItems.remove(requestItems.size() - 1);
                                    // The removed index equals the shrunk size; with 11 entries
                                    // and the null at index 10, the list becomes 10 long and
                                    // position 10 is reported removed.
                                    adapter.notifyItemRemoved(requestItems.size());
                                    requestItems.addAll(requestInfo.getItems());
                                    adapter.notifyItemInserted(requestItems.size());
                                    adapter.notifyDataSetChanged();
                                    adapter.setLoaded();
                                    // Counts the appended page so the next load-more asks for the
                                    // following one.
                                    page++;

                                }

                                // Shown after a successful load, whether it rebuilt or appended.
                                fab_menu.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (status == 2) {
                        // A 204 on a reload from page 1 shows the empty-list guide instead of the
                        // list. During a load-more, only the trailing loading row is
                        // removed.
                        if (returnCode == HttpURLConnection.HTTP_NO_CONTENT) {
                            if (loadMore && requestItems != null && requestItems.size()!=0) {
                                content.setVisibility(View.VISIBLE);
                                guide_region.setVisibility(View.GONE);
                                requestItems.remove(requestItems.size() - 1);
                                adapter.notifyItemRemoved(requestItems.size());
                                adapter.setLoaded();
                                option.setVisibility(View.GONE);
                                fab_menu.setVisibility(View.VISIBLE);
                            } else {
                                content.setVisibility(View.GONE);
                                guide_region.setVisibility(View.VISIBLE);
                                option.setVisibility(View.GONE);
                                fab_menu.setVisibility(View.GONE);
                            }


                        } else if (returnCode == HttpURLConnection.HTTP_NOT_FOUND) {
                            // On a 404 with items on screen the list stays and only a pending
                            // loading row is dropped; with nothing loaded the no-connection layout
                            // is shown.
                            if (requestItems != null && requestItems.size()!=0) {
                                content.setVisibility(View.VISIBLE);
                                guide_region.setVisibility(View.GONE);
                                no_internet.setVisibility(View.GONE);
                                if (loadMore) {
                                    requestItems.remove(requestItems.size() - 1);
                                    adapter.notifyItemRemoved(requestItems.size());
                                }
                                adapter.setLoaded();
                                fab_menu.setVisibility(View.VISIBLE);
                            } else {
                                no_internet.setVisibility(View.VISIBLE);
                                content.setVisibility(View.VISIBLE);
                                fab_menu.setVisibility(View.GONE);
                            }

                        } else {
                            // For other status-2 codes, an empty list shows the no-connection
                            // layout and hides the FAB menu.
                            if (requestItems != null && requestItems.size()!=0) {
                                content.setVisibility(View.VISIBLE);
                                guide_region.setVisibility(View.GONE);
                                no_internet.setVisibility(View.GONE);
                                requestItems.remove(requestItems.size() - 1);
                                adapter.notifyItemRemoved(requestItems.size());
                                adapter.setLoaded();
                                fab_menu.setVisibility(View.VISIBLE);
                            } else {
                                no_internet.setVisibility(View.VISIBLE);
                                content.setVisibility(View.VISIBLE);
                                fab_menu.setVisibility(View.GONE);
                            }
                        }


                        swipeLayout.setRefreshing(false);
                    } else {
                        // Failures that are neither 1 nor 2 keep an existing list visible and drop
                        // a pending loading row; with no items, the recycler hides and the
                        // no-connection layout appears.
                        if (requestItems != null && requestItems.size()!=0) {
                            parent_recycler_view.setVisibility(View.VISIBLE);
                            guide_region.setVisibility(View.GONE);
                            no_internet.setVisibility(View.GONE);
                            if (loadMore) {
                                requestItems.remove(requestItems.size() - 1);
                                adapter.notifyItemRemoved(requestItems.size());
                            }
                            adapter.setLoaded();
                            fab_menu.setVisibility(View.VISIBLE);
                        } else {
                            parent_recycler_view.setVisibility(View.GONE);
                            guide_region.setVisibility(View.GONE);
                            no_internet.setVisibility(View.VISIBLE);
                            content.setVisibility(View.VISIBLE);
                            fab_menu.setVisibility(View.GONE);
                        }

                        // Without a server message, the network-problem text is shown in the alert
                        // instead.
                        if (msg == null && isAdded() && getActivity() != null) {
                            PopUpMsg.DialogServerMsg(getActivity(),
                                    getActivity().getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            if (isAdded() && getActivity() != null) {
                                PopUpMsg.DialogServerMsg(getActivity(),
                                        getActivity().getString(R.string.alert), msg);
                            }
                        }
                        swipeLayout.setRefreshing(false);
                    }
                    if (isVisible) {
                    }
                }
            }.callApi(pageToLoad);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the "request a service" showcase only while the stored enable flag is off and the
     * static MyApplication.showCaseRequest is false. The flag is set true at once, so later calls
     * skip it while it stays true. The stored string counter advances 0 to 1, 1 to 2 and 2 to 3
     * with a show each time; at 3 it sets the enable flag instead of showing.
     */
    private void showTooltip() {
        try {

            if (!globV.getEnableShowCaseRequest()) {
                if (MyApplication.showCaseRequest) {
                    Log.e("checkShowCase", "already show");
                } else {
                    MyApplication.showCaseRequest = true;

                    // the showcase is shown at most three times
                    if (globV.getTimesShowCaseRequest().equals("3")) {
                        globV.setEnableShowCaseRequest(true);
                    } else {
                        if (globV.getTimesShowCaseRequest().equals("0")) {
                            globV.setTimesShowCaseRequest("1");
                        } else if (globV.getTimesShowCaseRequest().equals("1")) {
                            globV.setTimesShowCaseRequest("2");
                        } else if (globV.getTimesShowCaseRequest().equals("2")) {
                            globV.setTimesShowCaseRequest("3");
                        }

                        // The invisible arrow button is made visible so the showcase has a view to
                        // focus on.
                        for_show_arrow_req.setVisibility(View.VISIBLE);

                        // Tapping the highlighted button removes the overlay if it is showing and
                        // opens the request category screen, passing the same REQUESTCOUNT rule.
                        for_show_arrow_req.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                try {
                                    if (mFancyShowCaseView != null && mFancyShowCaseView.isShown()) {
                                        mFancyShowCaseView.removeView();
                                        for_show_arrow_req.setVisibility(View.GONE);
                                    }
                                    Activity currentActivity = getActivity() != null ? getActivity() : MyRequestAcctivity;
                                    Intent intent = new Intent(currentActivity.getApplicationContext(), RequestCategoryActivity.class);

                                    if (requestItems == null) {
                                        intent.putExtra("REQUESTCOUNT", 0);
                                    } else {
                                        intent.putExtra("REQUESTCOUNT", requestItems.size());
                                    }
                                    startActivity(intent);
                                    Log.e("checkClick", "yeah click 2");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        try {

                            Activity thisActivity = getActivity() != null ? getActivity() : MyRequestAcctivity;
                            // Builds the overlay around the arrow button with a rounded focus; the
                            // custom layout's three regions each dismiss it and hide the arrow.
                            mFancyShowCaseView = new FancyShowCaseView.Builder(thisActivity)
                                    .focusOn(for_show_arrow_req)
                                    .closeOnTouch(true)
                                    .enableTouchOnFocusedView(true)
                                    .fitSystemWindows(true)
                                    .focusShape(FocusShape.ROUNDED_RECTANGLE)
                                    .customView(R.layout.custome_showcase_view_header_req, new OnViewInflateListener() {
                                        @Override
                                        public void onViewInflated(View view) {
                                            ((TextView) view.findViewById(R.id.text_title_showcase))
                                                    .setText(getActivity().getResources().getString(R.string.request_disclaimer_title_step1));

                                            view.findViewById(R.id.layout_custome)
                                                    .setOnClickListener(new OnSingleClickListener() {
                                                        @Override
                                                        public void onSingleClick(View v) {
                                                            mFancyShowCaseView.removeView();
                                                            for_show_arrow_req.setVisibility(View.GONE);
                                                        }
                                                    });

                                            view.findViewById(R.id.middle_layout_custome)
                                                    .setOnClickListener(new OnSingleClickListener() {
                                                        @Override
                                                        public void onSingleClick(View v) {
                                                            mFancyShowCaseView.removeView();
                                                            for_show_arrow_req.setVisibility(View.GONE);
                                                        }
                                                    });
                                            view.findViewById(R.id.footer_layout_custome)
                                                    .setOnClickListener(new OnSingleClickListener() {
                                                        @Override
                                                        public void onSingleClick(View v) {
                                                            mFancyShowCaseView.removeView();
                                                            for_show_arrow_req.setVisibility(View.GONE);
                                                        }
                                                    });
                                        }
                                    })
                                    .build();

                            mFancyShowCaseView.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // retry without the rounded focus shape
                            try {

                                // Same builder without focusShape; only IllegalStateException is
                                // caught here, and other failures reach the outer catch.
                                final Activity thisActivity = getActivity() != null ? getActivity() : MyRequestAcctivity;
                                mFancyShowCaseView = new FancyShowCaseView.Builder(thisActivity)
                                        .focusOn(for_show_arrow_req)
                                        .closeOnTouch(true)
                                        .enableTouchOnFocusedView(true)
                                        .fitSystemWindows(true)
                                        .customView(R.layout.custome_showcase_view_header_req, new OnViewInflateListener() {
                                            @Override
                                            public void onViewInflated(View view) {
                                                ((TextView) view.findViewById(R.id.text_title_showcase))
                                                        .setText(thisActivity.getResources().getString(R.string.request_disclaimer_title_step1));

                                                view.findViewById(R.id.layout_custome)
                                                        .setOnClickListener(new OnSingleClickListener() {
                                                            @Override
                                                            public void onSingleClick(View v) {
                                                                mFancyShowCaseView.removeView();
                                                                for_show_arrow_req.setVisibility(View.GONE);
                                                            }
                                                        });

                                                view.findViewById(R.id.middle_layout_custome)
                                                        .setOnClickListener(new OnSingleClickListener() {
                                                            @Override
                                                            public void onSingleClick(View v) {
                                                                mFancyShowCaseView.removeView();
                                                                for_show_arrow_req.setVisibility(View.GONE);
                                                            }
                                                        });
                                                view.findViewById(R.id.footer_layout_custome)
                                                        .setOnClickListener(new OnSingleClickListener() {
                                                            @Override
                                                            public void onSingleClick(View v) {
                                                                mFancyShowCaseView.removeView();
                                                                for_show_arrow_req.setVisibility(View.GONE);
                                                            }
                                                        });
                                            }
                                        })
                                        .build();

                                mFancyShowCaseView.show();
                            } catch (IllegalStateException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from requestInfo, so requestInfo must be set first. It creates a fresh
     * adapter with delete, close and checkbox callbacks, raises page, hooks up load-more and shows
     * the list while hiding the guide and no-connection layouts.
     */
    private void init() {

        requestItems = requestInfo.getItems();
        parent_recycler_view.setHasFixedSize(false);
        parent_recycler_view.setNestedScrollingEnabled(false);
        parent_recycler_view.setItemAnimator(new DefaultItemAnimator());
        adapter = new RequestRecyclerViewAdapter(getActivity(), requestItems, nestedScrollView) {
            @Override
            public void delete(int position) {
                // Requests with status 1 cannot be deleted here; the dialog points to support
                // instead. Any other status asks for confirmation and, on yes, archives that
                // single request.
                if (requestItems.get(position).getStatus() != 1) {
                    notSelectedChoice = true;
                    cancel(getString(R.string.Are_you_sure_you_want_to_close_and_delete_this_request), position);

                } else {
                    cancelHired(getString(R.string.job_booked), position);
                }
            }

            @Override
            public void close(int position) {
                closeRequest();
            }

            @Override
            public void checkCheckBox(boolean checked) {
                if(checked){
                    option.setText(getString(R.string.list_swipe_delete));
                }else{
                    option.setText(getString(R.string.done));
                }

            }
        };

        parent_recycler_view.setAdapter(adapter);
        // After a page-1 rebuild this makes page 2; after the cached restore it goes from its
        // current value up by one.
        page++;
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With page 2 and totalPage 3 a loading row is added and page 2 requested; with
                // page 3 and totalPage 3 only the end-of-list view appears.
                if (page < totalPage) {
                    view_bottom_request.setVisibility(View.GONE);
                    // null item shows the loading row
                    requestItems.add(null);
                    adapter.notifyItemInserted(requestItems.size() - 1);
                    loadMore = true;
                    load(page);
                } else {
                    view_bottom_request.setVisibility(View.VISIBLE);
                }
            }
        });

        parent_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading through Fresco is paused while the list scrolls and resumed once
                // it is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    Fresco.getImagePipeline().resume();
                else
                    Fresco.getImagePipeline().pause();
            }
        });
        content.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
        swipeLayout.setRefreshing(false);
        guide_region.setVisibility(View.GONE);
        parent_recycler_view.setVisibility(View.VISIBLE);
        // Only a pull-to-refresh sets this, so other rebuilds keep the current label.
        if (refreshButtonEdit) {
            refreshButtonEdit = false;
            if (option != null) {
                option.setText(getString(R.string.edit));
            }
        }
    }


    /**
     * Any screen started from here that returns RESULT_OK reloads page 1; unlike reloadList(), no
     * EVENT_CHANGE broadcast is sent.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            loadMore = false;
            page = 1;
            load(page);
            no_internet.setVisibility(View.GONE);
        }
    }


    /**
     * Dialog that offers a support chat or a dismiss button; position is not used.
     */
    private void cancelHired(String msg, final int position) {
        try {
            Activity currentActivity = getActivity() != null ? getActivity() : MyRequestAcctivity;
            final PrettyDialog pDialog = new PrettyDialog(currentActivity);
            pDialog.setTitle(getString(R.string.confirmation))
                    .setMessage(msg)
                    .setIcon(
                            R.drawable.oops_small, null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                    .addButton(getString(R.string.contact_support2),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    startActivity(new Intent(ctx, SupportChatUser.class));
                                    pDialog.dismiss();
                                }
                            });
            pDialog.addButton(getString(R.string.not_now),
                    R.color.pdlg_color_white,
                    R.color.button_dismiss,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Confirmation for the adapter's close callback; yes calls deleteRequest().
     */
    private void closeRequest() {
        try {
            final Activity currentActivity = getActivity() != null ? getActivity() : MyRequestAcctivity;
            final PrettyDialog pDialog = new PrettyDialog(currentActivity);
            pDialog.setTitle(getString(R.string.confirmation))
                    .setMessage(getResources().getString(R.string.cancel_request2))
                    .setIcon(
                            R.drawable.oops_small, null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                    .addButton(getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    deleteRequest();
                                    pDialog.dismiss();
                                }
                            });
            pDialog.addButton(getString(R.string.no),
                    R.color.pdlg_color_white,
                    R.color.button_dismiss,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it reloads the list and raises MyApplication.updateRequestInbox; on any other
     * result it shows the support dialog with the alert_paypal text.
     */
    private void deleteRequest() {
        new RequestCancelTask2(getActivity(), true) {
            @Override
            public void OnApiResult(int responseCode, int result, String msg) {
                if (result == 1) {
                    reloadList();
                    MyApplication.updateRequestInbox = true;
                } else {
                    cancelHired(getString(R.string.alert_paypal), 0);
                }

            }
        }.callApi();
    }

    /**
     * Reloads page 1 and sends a local EVENT_CHANGE broadcast with extra value 1 to other
     * listeners.
     */
    private void reloadList() {
        loadMore = false;
        page = 1;
        load(page);

        final Intent intent = new Intent("EVENT_CHANGE");
        intent.putExtra("EVENT_CHANGE", 1);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }


    /**
     * Yes archives the single request and removes its row locally at once; because
     * notSelectedChoice is already true, archiveRequest() skips its own dialog, and its success
     * path reloads the full list.
     */
    private void cancel(String msg, final int position) {
        try {
            Activity thisActivity = getActivity() != null ? getActivity() : MyRequestAcctivity;
            final PrettyDialog pDialog = new PrettyDialog(thisActivity);
            pDialog.setTitle(getString(R.string.confirmation))
                    .setMessage(msg)
                    .setIcon(
                            R.drawable.oops_small, null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                    .addButton(getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    try {
                                        // The size check avoids indexing into an empty list; the
                                        // row is then removed from the adapter and the list
                                        // locally.
                                        if (requestItems.size() != 0) {
                                            Log.e("itemid", requestItems.get(position).getId() + " getId");
                                            ArrayList<Integer> listArchiveRequest = new ArrayList<>();
                                            listArchiveRequest.add(requestItems.get(position).getId());
                                            archiveRequest(listArchiveRequest);
                                            adapter.notifyItemRemoved(position);
                                            requestItems.remove(position);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    pDialog.dismiss();
                                }
                            });
            pDialog.addButton(getString(R.string.no),
                    R.color.pdlg_color_white,
                    R.color.button_dismiss,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            // Resetting the flag on No makes the next archive from the edit button
                            // ask for bulk confirmation again.
                            notSelectedChoice = false;
                            pDialog.dismiss();
                        }
                    })
                    .show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        this.setHasOptionsMenu(true);

    }

    /**
     * Copies the ids into a JSONArray in the given order, so [12, 7] is sent as [12,7]. Each
     * success path shows a toast, reloads page 1 and resets the option label; status 2 shows a
     * generic toast, and other statuses show the server message or the same toast.
     */
    public void archiveRequest(List<Integer> request_id) {
        JSONArray listArchiveRequest = new JSONArray();
        for (int i = 0; i < request_id.size(); i++) {
            listArchiveRequest.put(request_id.get(i));
        }
        // bulk archiving asks for confirmation first; a single delete was already confirmed
        if (!notSelectedChoice) {
            try {
                // The dialog is built on ctx, so it needs onActivityCreated to have run.
                final PrettyDialog pDialog = new PrettyDialog(ctx);
                pDialog.setTitle(getString(R.string.Are_you_sure))
                        .setMessage(getString(R.string.bulk_request_archive_message))
                        .setIcon(
                                R.drawable.oops_small, null,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                })
                        .addButton(getString(R.string.yes),
                                R.color.pdlg_color_white,
                                R.color.brametor_accent_color,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        new ArchiveRequestTask2(ctx, false) {
                                            @Override
                                            public void OnApiResult(int responseCode, int statusCode, String msg) {
                                                if (statusCode == 1) {
                                                    Toast.makeText(ctx, "Items successfully archive", Toast.LENGTH_SHORT).show();
                                                    reloadList();
                                                    option.setText(getString(R.string.edit));
                                                } else if (statusCode == 2) {
                                                    Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    if (msg != null) {
                                                        PopUpMsg.DialogServerMsg(getActivity(),
                                                                getString(R.string.alert), msg);
                                                    } else {
                                                        Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        }.callApi(listArchiveRequest);
                                        pDialog.dismiss();
                                    }
                                });
                pDialog.addButton(getString(R.string.not_now),
                        R.color.pdlg_color_white,
                        R.color.button_dismiss,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The flag is cleared before the request so the next archive asks for confirmation
            // again.
            notSelectedChoice = false;
            new ArchiveRequestTask2(ctx, false) {
                @Override
                public void OnApiResult(int responseCode, int statusCode, String msg) {
                    if (statusCode == 1) {
                        Toast.makeText(ctx, "Items successfully archive", Toast.LENGTH_SHORT).show();
                        reloadList();
                        option.setText(getString(R.string.edit));
                    } else if (statusCode == 2) {
                        Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                    } else {
                        if (msg != null) {
                            PopUpMsg.DialogServerMsg(getActivity(),
                                    getString(R.string.alert), msg);
                        } else {
                            Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }.callApi(listArchiveRequest);
        }
    }


}
