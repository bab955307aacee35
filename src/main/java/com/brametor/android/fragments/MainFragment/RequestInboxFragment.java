/*
 * Shows the user's request inbox as a paged, pull-to-refresh list whose rows can be archived in
 * bulk or opened into a chat. Each page is fetched by `Load`, and `init` either builds a new
 * adapter or appends to the shared `items` list, steered by the `page`, `loadMore` and `loading`
 * flags that several handlers reset together. An endless-scroll listener adds a null loading row,
 * bumps `page` and calls `Load` again until `totalPage` is reached. Opening a row copies its
 * details into static `MyApplication` fields and fetches the offer before starting the chat
 * screen. Local broadcasts, registered in `resumeEvent` and removed in `onPause`, reload the list
 * from page one.
 */
package com.brametor.android.fragments.MainFragment;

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
import android.util.Log;
import android.view.ActionMode;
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
import com.brametor.android.Activities.RapidShopActivity;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.EndlessRecyclerViewScrollListener;
import com.brametor.android.listAdapter.InboxRecyclerViewAdapter2;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveRequestInbox.Items;
import com.brametor.android.model.retrieveRequestInbox.RequestInbox;
import com.brametor.android.task.ArchiveRequestInboxApi;
import com.brametor.android.task.GetOfferTask2;
import com.brametor.android.task.GetRequestInboxTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;

/**
 * Reuses the paging fields `page`, `totalPage`, `loadMore` and `loading` and the shared views such
 * as `swipeLayout`, `recyclerView`, `empty` and `no_internet`, none of which are declared in this
 * class.
 */
public class RequestInboxFragment extends InboxFragment implements ConstantUtil {

    public static ActionMode mActionMode;
    private ProgressBar chat_loading;
    private View.OnClickListener snackbarClickListener;
    private String country_id;
    private ViewGroup header;
    private int messageId[];
    /**
     * Makes `setUserVisibleHint` post `mRunnable` only the first time the fragment becomes
     * visible.
     */
    boolean _areLecturesLoaded = false;
    private int requestCount,size = 0;
    /**
     * Backing list handed to the adapter; while a next page loads, its last entry is null and
     * stands for the loading row.
     */
    private ArrayList<Items> items;
    ArrayList<Integer> requestId;
    private RequestInbox requestInbox;
    private boolean isRemoved = true;
    private InboxRecyclerViewAdapter2 inboxRecyclerViewAdapter2;
    private long mLastClickTime = 0;
    TextView editRequest;
    TextView iconRefresh;
    private int checkedCount =0;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; the refresh icon uses it for its delayed reload.
     */
    Handler handler = new Handler();
    private boolean swipeGuide = false;


    @Override
    public int view() {
        return R.layout.fragment_inbox_frame_toolbar;
    }

    /**
     * `init` calls `mHandler.removeCallbacks(mRunnable)`, so a page that loads within the 3000 ms
     * delay cancels the runnable posted here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if ( isVisibleToUser && !_areLecturesLoaded )
        {
            mHandler.postDelayed(mRunnable, 3000);
            _areLecturesLoaded = true;
        }
    }

    /**
     * `loadMore = false` makes `init` rebuild the adapter instead of appending, and `loading =
     * true` stops the scroll listener from asking for another page while page one is in flight.
     */
    @Override
    public void onSwipeRefresh() {
        page = 1;
        loadMore = false;
        loading = true;
        Load(false,page);

    }

    @Override
    public void ResumeFunction() {
    }

    /**
     * The callback branches on `updateOrCreateOrNoNetwork`: 1 stores the page and calls `init`, 2
     * and every other value only adjust which status panel is visible. The `page` argument goes to
     * the task as a string, and the callback never reads it.
     */
    @Override
    public void Load(final boolean showLoading, int page) {
        try {
            new GetRequestInboxTask2(getActivity().getApplication(), showLoading) {
                @Override
                public void OnApiResult(int statusCode, int updateOrCreateOrNoNetwork, String ErrorString) {
                    try {
                        // The spinner is stopped before any branch runs; a failure here is only
                        // logged, so the result is still handled.
                        if(swipeLayout.isRefreshing()){
                            swipeLayout.setRefreshing(false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if (updateOrCreateOrNoNetwork == 1) {
                        requestInbox = getRequestInbox();
                        // `totalPage` is the bound the endless-scroll listener checks before
                        // fetching more, and `size` records how many entries this page brought.
                        totalPage = getTotalPage();
                        size = requestInbox.getItems().size();
                        init();

                    } else if (updateOrCreateOrNoNetwork == 2) {
                        // Existing rows stay on screen and both panels are hidden; only with an
                        // empty or missing adapter does the status code decide what shows.
                        if (inboxRecyclerViewAdapter2 != null
                                && inboxRecyclerViewAdapter2.getCount() !=0) {

                            guide_region.setVisibility(View.GONE);
                            no_internet.setVisibility(View.GONE);
                        } else if (statusCode == 204) {
                            recyclerView.setVisibility(View.GONE);
                            empty.setVisibility(View.GONE);
                            guide_region.setVisibility(View.VISIBLE);
                            editRequest.setVisibility(View.GONE);
                        } else {
                            no_internet.setVisibility(View.VISIBLE);
                        }
                        swipeLayout.setEnabled(true);
                        swipeLayout.setRefreshing(false);
                    } else {

                        recyclerView.setVisibility(View.GONE);
                        if (ErrorString != null) {
                            // `getString` needs the fragment to be attached, so the dialog is
                            // skipped when it is not.
                            if (getActivity() != null && isAdded()) {
                                PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), ErrorString);
                            }
                            empty.setVisibility(View.GONE);
                            // With a server message, the guide region shows only when there are no
                            // rows to fall back on.
                            if (inboxRecyclerViewAdapter2 != null
                                    && inboxRecyclerViewAdapter2.getCount() !=0) {

                                guide_region.setVisibility(View.GONE);
                            } else {
                                guide_region.setVisibility(View.VISIBLE);

                            }
                            swipeLayout.setEnabled(true);
                            no_internet.setVisibility(View.GONE);
                        } else {
                            // Without an error string, the network-problem dialog appears only
                            // over existing rows; an empty list shows the no-internet panel
                            // instead.
                            guide_region.setVisibility(View.GONE);
                            if (inboxRecyclerViewAdapter2 != null
                                    && inboxRecyclerViewAdapter2.getCount() !=0) {
                                if (getActivity() != null && isAdded()) {
                                    PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                                }
                                no_internet.setVisibility(View.GONE);
                            } else {

                                no_internet.setVisibility(View.VISIBLE);
                            }
                            empty.setVisibility(View.GONE);

                            swipeLayout.setEnabled(true);
                        }

                        swipeLayout.setRefreshing(false);
                    }
                }

            }.callApi(String.valueOf(page));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void declare(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.chat_list);
        nestedScrollView=(NestedScrollView)rootView.findViewById(R.id.scroll_request);
        empty = (LinearLayout) rootView.findViewById(R.id.layout_top_inbox);

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        // The spinner starts at once and stays until a `Load` result or `init` turns it off.
        swipeLayout.setRefreshing(true);
        no_internet = (LinearLayout) rootView.findViewById(R.id.layout_no_internet);

        retry_button = (Button) rootView.findViewById(R.id.retry_btn);
        coordinatorLayoutForSnackBar = (CoordinatorLayout) rootView.findViewById(R.id.co_ordinated_layout_main);

        editRequest = (TextView) rootView.findViewById(R.id.option);
        iconRefresh =(TextView) rootView.findViewById(R.id.refresh_btn_inbox);

        // The refresh button's text is drawn with the Font Awesome typeface, so its characters
        // render as an icon.
        Typeface typeInbox = FontManager.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(rootView.findViewById(R.id.refresh_btn_inbox), typeInbox);

        // Clears the selected flag on each entry of the last loaded page, then runs `init`, which
        // rebuilds or appends depending on `loadMore`. It needs `requestInbox` to be set, which
        // happens only after a successful load.
        snackbarClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                isRemoved = false;
                for (int i = 0; i < requestInbox.getItems().size(); i++) {
                    requestInbox.getItems().get(i).setSelected(0);
                }
               init();
               snackbar.dismiss();
            }
        };


        guide_region = (RelativeLayout) rootView.findViewById(R.id.guide_region);
        guide_background_image = (ImageView) rootView.findViewById(R.id.guide_background_image);
        guide_title = (TextView) rootView.findViewById(R.id.guide_title);
        guide_desc = (TextView) rootView.findViewById(R.id.guide_desc);
        guide_action = (TextView) rootView.findViewById(R.id.guide_action);
        guide_region.setVisibility(View.GONE);


        guide_title.setText(getString(R.string.no_messages));
        guide_desc.setText(R.string.no_message_req);

        guide_action.setText(getString(R.string.send_a_request));
        guide_action.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When no requests remain, a limit popup offers `RapidShopActivity`; otherwise the
                // category screen for a new request opens.
                if (MyApplication.remainReq == 0) {
                    if(getActivity() != null){
                        PopUpMsg.msgWithContinueActionNew(getActivity(), getString(R.string.alert), getString(R.string.add_request_limit_reach), RapidShopActivity.class);
                    }
                } else {
                    Intent i = new Intent(RequestInboxFragment.this.getActivity().getApplicationContext(),
                            RequestCategoryActivity.class);
                    startActivity(i);
                }

            }
        });
        // Works in three states: with rows selected it asks to archive them; with checkboxes
        // hidden it shows them and relabels the button Done; otherwise it hides them and relabels
        // it Edit. Nothing happens until a page has created the adapter.
        editRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inboxRecyclerViewAdapter2!= null){
                if (inboxRecyclerViewAdapter2.getSelectedCount() != 0) {
                    try {
                        final PrettyDialog pDialog = new PrettyDialog(getActivity());
                        pDialog
                                .setTitle(getString(R.string.Are_you_sure))
                                .setMessage(getString(R.string.bulk_chat_archive_message))
                                .setIcon(
                                        R.drawable.oops_small,     // icon resource
                                        null,  // icon tint
                                        new PrettyDialogCallback() {  // icon OnClick listener
                                            @Override
                                            public void onClick() {
                                            }
                                        }
                                )
                                .addButton(
                                        getString(R.string.yes),     // button text
                                        R.color.pdlg_color_white,  // button text color
                                        R.color.brametor_accent_color,  // button background color
                                        new PrettyDialogCallback() {  // button OnClick listener
                                            @Override
                                            public void onClick() {
                                                // Each entry of this list is read as a row position
                                                // and turned into an `Items` through `getData`; the
                                                // loop walks it from the end, so the ids come out in
                                                // reverse. For selected positions [1, 4], the id of
                                                // row 4 is added first.
                                                List arr = inboxRecyclerViewAdapter2.getWorldPopulation();
                                                int survey_id =0;
                                                requestId = new ArrayList<Integer>();

                                                // collect the ids of the selected positions, last first
                                                for (int i = arr.size() - 1; i >= 0; i--) {
                                                    int s = (int) arr.get(i);

                                                    Items item = inboxRecyclerViewAdapter2.getData(s);

                                                    survey_id = item.getId();

                                                    requestId.add(survey_id);

                                                }

                                                // The archive call runs asynchronously, so the
                                                // dialog closes before its result arrives; the list
                                                // refreshes from the callback.
                                                archiveRequestInbox(requestId);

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
                    Log.e("DeleteMessageREquest","yeah");
                }else if (!inboxRecyclerViewAdapter2.getCheckBoxVisibility()) {
                    inboxRecyclerViewAdapter2.setCheckBoxVisibility(true);
                    editRequest.setText(getString(R.string.done));
                }
                else {
                    inboxRecyclerViewAdapter2.setCheckBoxVisibility(false);
                    editRequest.setText(getString(R.string.edit));
                }
                // Redraws every row so the checkbox visibility change shows at once.
                inboxRecyclerViewAdapter2.notifyDataSetChanged();

            }
            }
        });

        // With rows present, paging is reset to page one and the reload is posted 180000 ms (three
        // minutes) later, while `loading = true` keeps the scroll listener from fetching in the
        // meantime. With an empty list, the panels are hidden and page one loads immediately
        // behind a spinner.
        iconRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(inboxRecyclerViewAdapter2 != null && inboxRecyclerViewAdapter2.getCount() !=0){
                    page = 1;
                    loadMore = false;
                    loading = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Load(false,page);
                        }
                    }, 180000);

                }else {
                    swipeLayout.setRefreshing(true);
                    no_internet.setVisibility(View.GONE);
                    guide_region.setVisibility(View.GONE);
                    page = 1;
                    loadMore = false;
                    loading = true;
                    Load(false,page);
                }
            }
        });
    }

    /**
     * Runs after each successful page load and builds the list from `requestInbox`; every UI step
     * is skipped when the fragment has no activity, but the pending `mRunnable` is always
     * cancelled.
     */
    public void init() {
        if(getActivity()!= null){
            empty.setVisibility(View.GONE);
            no_internet.setVisibility(View.GONE);
            guide_region.setVisibility(View.GONE);


            // Appends a page: if `items` holds 20 rows plus the null loading row, the null at
            // index 20 is removed and the next 20 entries are added, giving 40. The final
            // `notifyDataSetChanged` redraws every row, whatever the narrower notifications
            // covered.
            if (loadMore) {

                // drop the loading placeholder before appending the next page
                items.remove(items.size() - 1);
                inboxRecyclerViewAdapter2.notifyItemRemoved(items.size());

                ArrayList<Items> newItem = new ArrayList<Items>();
                newItem.addAll(requestInbox.getItems());
                items.addAll(newItem);
                inboxRecyclerViewAdapter2.notifyItemInserted(newItem.size() - 1);
                inboxRecyclerViewAdapter2.setLoaded();
                inboxRecyclerViewAdapter2.notifyDataSetChanged();

            } else {
                // A fresh list holding the same `Items` objects as `requestInbox`, so selection
                // changes on those objects show in both.
                items = new ArrayList<Items>();
                items.addAll(requestInbox.getItems());

                // An anonymous adapter subclass: `checkCheckBox(true)` sets the button to the
                // swipe-delete label and `false` sets it to Done, while `openItem` passes the
                // tapped position to `openItemChat`.
                inboxRecyclerViewAdapter2 = new InboxRecyclerViewAdapter2(items, nestedScrollView,getActivity()) {
                    @Override
                    public void checkCheckBox(boolean c) {
                        if(c){
                            editRequest.setText(getString(R.string.list_swipe_delete));
                        }else {
                            editRequest.setText(getString(R.string.done));
                        }
                    }

                    @Override
                    public void openItem(int item) {
                        openItemChat(item);
                    }
                };

                recyclerView.setAdapter(inboxRecyclerViewAdapter2);
            }


        // Clearing `loading` lets the endless-scroll listener request the next page.
        loading = false;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is RecyclerView's idle state: Fresco image loading is paused while the
                // list moves and resumed once it stops.
                if (newState == 0) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });
        swipeLayout.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);


        Log.e("pages", page + "/" + totalPage);

            // Counts pages with the fragment's own `page`, not the listener's argument. With page
            // 2 of 3, it appends the null loading row, sets `page` to 3 and loads; once page 3
            // arrives, `page < totalPage` fails and loading stops.
            scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                    Log.e("checkLoad", "yeah Load Task " + page + " && " + totalItemsCount);

                    if (RequestInboxFragment.this.page < totalPage && !loading) {
                        // null entry shows the loading row at the end of the list
                        items.add(null);
                        // Posting the insert notification defers it out of the scroll callback,
                        // where RecyclerView rejects adapter change notifications.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                inboxRecyclerViewAdapter2.notifyItemInserted(items.size() - 1);
                            }
                        });
                        loadMore = true;
                        loading = true;
                        RequestInboxFragment.this.page++;
                        Load(false,RequestInboxFragment.this.page);
                    }

                }
            };
            recyclerView.addOnScrollListener(scrollListener);

        }
        // Cancels the runnable posted by `setUserVisibleHint` once data has arrived.
        mHandler.removeCallbacks(mRunnable);
    }


    public interface onGetPetService {
        void onGetPetserviceSelected();
    }



    /**
     * The position must be below `items.size()` and point at a real entry. Details of that entry
     * go into static `MyApplication` fields and the row is marked read before the offer is
     * fetched.
     */
    private void openItemChat(int position) {
        if(position < items.size()){
        MyApplication.isRequestInboxTrigger = true;
        MyApplication.selectedResponseID = items.get(position).getHref().split("/")[6];
        MyApplication.requestID = String.valueOf(items.get(position).getRequestInfo().getId());
        MyApplication.responderUUID = items.get(position).getClientId();

        MyApplication.avatarPath = items.get(position).getUserInfo().getAvatarImage();
        MyApplication.usernamePath = items.get(position).getUserInfo().getUsername();

        MyApplication.chatUserId = items.get(position).getUserInfo().getId();
        MyApplication.fromRequestInbox = true;
        MyApplication.fromTaskInbox = false;
        MyApplication.messageId = items.get(position).getId();

        inboxRecyclerViewAdapter2.CheckRead(position);

        inboxRecyclerViewAdapter2.setUnread(position);

        fromRequest();
        }
    }

    /**
     * Fetches the offer without a loading indicator. Result 1 stores the service ids and starts
     * `RequestChatFragment2`, result 2 does nothing, and any other result shows the error.
     */
    private void fromRequest() {
        try {
            new GetOfferTask2(getActivity(), false) {
                @Override
                public void OnApiResult(int errorCode, int updateOrCreateOrNoNetwork, String ErrorString) {
                    if (updateOrCreateOrNoNetwork == 1) {
                        try {

                            // When the task returns no response items, no screen is started.
                            if (getResponseItems() != null) {
                                ResponseItems responseItems;
                                responseItems = getResponseItems();
                                MyApplication.userServiceId = responseItems.getServiceInfo().getId();
                                MyApplication.publicUuid = responseItems.getServiceInfo().getUserInfo().getId();
                                MyApplication.responseItemsSave = responseItems;
                                if (getActivity() != null) {
                                    Intent i = new Intent(getActivity(), RequestChatFragment2.class);
                                    startActivity(i);
                                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                } else {
                                    // With no attached activity, the `InboxFragment` field starts
                                    // the chat screen.
                                    Intent i = new Intent(InboxFragment, RequestChatFragment2.class);
                                    InboxFragment.startActivity(i);
                                    InboxFragment.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                }
                            }
                        } catch (NullPointerException e) {

                            e.printStackTrace();

                            // A null anywhere in the nested service info lands here, and the chat
                            // still opens, with `MyApplication.saveResponseItemsFromJson` used as
                            // the saved response.
                            if (getActivity() != null) {
                                MyApplication.responseItemsSave = MyApplication.saveResponseItemsFromJson;
                                Intent chatIntent = new Intent(getActivity(), RequestChatFragment2.class);
                                startActivity(chatIntent);
                                getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            } else {
                                FragmentActivity activity = getActivity();
                                if (activity != null) {
                                    MyApplication.responseItemsSave = MyApplication.saveResponseItemsFromJson;
                                    Intent chatIntent = new Intent(activity, RequestChatFragment2.class);

                                    startActivity(chatIntent);
                                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                } else {
                                    MyApplication.responseItemsSave = MyApplication.saveResponseItemsFromJson;
                                    Intent chatIntent = new Intent(context, RequestChatFragment2.class);
                                    InboxFragment.startActivity(chatIntent);
                                    InboxFragment.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            // Any other failure falls back the same way, using `context` when no
                            // activity is attached.
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                MyApplication.responseItemsSave = MyApplication.saveResponseItemsFromJson;
                                Intent chatIntent = new Intent(activity, RequestChatFragment2.class);
                                startActivity(chatIntent);
                                getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            } else {
                                MyApplication.responseItemsSave = MyApplication.saveResponseItemsFromJson;
                                Intent chatIntent = new Intent(context, RequestChatFragment2.class);
                                InboxFragment.startActivity(chatIntent);
                                InboxFragment.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                            }

                        }
                    } else if (updateOrCreateOrNoNetwork != 2) {
                        // Only results other than 1 and 2 reach here; with no error string, just
                        // the spinner and the no-internet panel are reset.
                        if (ErrorString != null) {
                            try {
                                PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), ErrorString);
                            } catch (IllegalStateException e) {
                                FragmentActivity activity = getActivity();
                                if (activity != null) {
                                    // `getString` throws `IllegalStateException` when the fragment
                                    // is detached; the network-problem message is shown instead,
                                    // through whichever context is still available.
                                    PopUpMsg.DialogServerMsg(activity, getResources().getString(R.string.alert), getResources().getString((R.string.network_problem)));
                                } else {
                                    if (getActivity() != null && isAdded()) {
                                        PopUpMsg.DialogServerMsg(getActivity(), getResources().getString(R.string.alert), getResources().getString((R.string.network_problem)));
                                    } else {
                                        PopUpMsg.DialogServerMsg(context, context.getString(R.string.alert), context.getString((R.string.network_problem)));
                                    }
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

    @Override
    public void resumeEvent() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("CHAT_FILTER"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventChangeReceiver, new IntentFilter("EVENT_CHANGE"));
        if(MyApplication.updateRequestInbox){
            Log.e("UPDATE","requestInbox");
            MyApplication.updateRequestInbox = false;
            if(getActivity() != null){
                page = 1;
                loadMore = false;
                Load(false, page);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(eventChangeReceiver);
    }

    /**
     * Reloads page one when the `CHAT_INTENT` extra is "7", "1" or "9" and ignores other values. A
     * switch on a null String throws, so the extra must be present.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String typeMessage = intent.getStringExtra("CHAT_INTENT");
             Log.e("typeMessage", typeMessage);
            switch (typeMessage) {
                case "7":
                case "1":
                case "9":
                    refreshPage();
                    break;
            }
        }
    };

    private BroadcastReceiver eventChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an `EVENT_CHANGE` int extra of 1 triggers a reload; without the extra, nothing
            // happens.
            if(intent.hasExtra("EVENT_CHANGE")){
                int dataType = intent.getIntExtra("EVENT_CHANGE",0);
                if(dataType == 1){
                    refreshPage();
                }

            }
        }
    };


    /**
     * Applies the same paging reset as a swipe refresh, but only while the fragment is attached.
     */
    private void refreshPage() {
        if (getActivity() != null) {
            page = 1;
            loadMore = false;
            loading = true;
            Load(false,page);


        }

    }

    /**
     * Sends the ids in the order given, for example [12, 7] as a JSON array. Success shows a
     * toast, reloads page one and sets the button back to Edit; any other result shows the server
     * message or a generic toast.
     */
    public void archiveRequestInbox(List<Integer> requests) {
        try {


            JSONArray jsonArray = new JSONArray();

            for(int i=0;i<requests.size();i++){
                jsonArray.put(requests.get(i));
            }


            new ArchiveRequestInboxApi(getActivity().getApplicationContext(), false) {
                @Override
                public void OnApiResult(int statusCode, int updateOrCreateOrNoNetwork, String ErrorString) {
                    if (updateOrCreateOrNoNetwork == 1) {
                        Toast.makeText(context, "Items successfully archive", Toast.LENGTH_SHORT).show();
                        refreshPage();
                        editRequest.setText(getString(R.string.edit));
                    } else if (updateOrCreateOrNoNetwork == 2) {


                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    } else {
                        if (ErrorString != null) {
                            PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), ErrorString);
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
