/*
 * Shows the user's request inbox as a paged list with pull-to-refresh, load-more, bulk archive and
 * tap-to-open chat. Load asks GetRequestInboxTask2 for one page; on success init either builds a
 * new adapter (page 1) or appends to the list (later pages), and on failure it picks between the
 * empty guide, the no-internet panel and a message dialog. The fields page, loadMore, loading,
 * items and totalPage are shared by onSwipeRefresh, Load, init, the load-more listener and
 * refreshPage, so they must be updated together. Tapping a row copies that entry's details into
 * MyApplication statics, then fromRequest fetches the offer and starts RequestChatFragment2. Local
 * broadcasts registered in resumeEvent and removed in onPause trigger refreshPage.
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
import com.brametor.android.Activities.RapidShopActivity;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.Activities.RequestReBookOrExtendActivity.RequestReBookOrExtendActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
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

public class RequestInboxFragment2 extends InboxFragment implements ConstantUtil {

    /**
     * Set once the tab is first visible, so setUserVisibleHint posts the initial load only one
     * time.
     */
    boolean _areLecturesLoaded = false;
    /**
     * Holds the most recent successful page response, which init reads right after Load stores it.
     */
    private RequestInbox requestInbox;
    private InboxRecyclerViewAdapter2 inboxRecyclerViewAdapter2;
    /**
     * Backing list shared with the adapter; while a next page is loading, its last element is a
     * null placeholder added by the load-more listener.
     */
    private ArrayList<Items> items;
    /**
     * Item count of the last page received, set in Load's success branch.
     */
    private int size = 0;
    Handler handler = new Handler();

    TextView icon_back, editRequest, extend_or_rebook;
    /**
     * Ids of the rows selected for bulk archive, rebuilt each time the archive is confirmed.
     */
    ArrayList<Integer> requestId;
    RelativeLayout layout_more_request;
    public static ActionMode mActionMode;
    /**
     * Footer view, hidden while another page is being fetched and shown once no further page can
     * be loaded.
     */
    View view_bottom_inbox_request;

    @Override
    public int view() {
        // Layout resource id this fragment hands to its base class.
        return R.layout.fragment_inbox_request_frame_toolbar;
    }

    @Override
    public void ResumeFunction() {
    }

    @Override
    public void declare(View v) {

        recyclerView = v.findViewById(R.id.chat_list);
        nestedScrollView = v.findViewById(R.id.scroll_request);
        empty = v.findViewById(R.id.layout_top_inbox);

        swipeLayout = v.findViewById(R.id.swipe_refresh);
        // The spinner stays on from the start until Load's callback or init turns it off.
        swipeLayout.setRefreshing(true);

        no_internet = v.findViewById(R.id.layout_no_internet);
        retry_button = v.findViewById(R.id.retry_btn);
        coordinatorLayoutForSnackBar = v.findViewById(R.id.co_ordinated_layout_main);

        editRequest = v.findViewById(R.id.option);
        icon_back = v.findViewById(R.id.icon_back_req);

        // The back icon is drawn as a glyph from the Font Awesome font, so its text must be an
        // icon character.
        Typeface font = FontManager.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(v.findViewById(R.id.icon_back_req), font);

        guide_region = v.findViewById(R.id.guide_region);
        guide_background_image = v.findViewById(R.id.guide_background_image);
        guide_title = v.findViewById(R.id.guide_title);
        guide_desc = v.findViewById(R.id.guide_desc);
        guide_action = v.findViewById(R.id.guide_action);
        layout_more_request = v.findViewById(R.id.layout_more_request);
        extend_or_rebook = v.findViewById(R.id.extend_or_rebook);
        view_bottom_inbox_request = v.findViewById(R.id.view_bottom_inbox_request);

        // With clipping off, rows can scroll under the list's padding instead of being cut at its
        // edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The empty-state guide stays hidden until a load reports that the inbox has no entries.
        guide_region.setVisibility(View.GONE);
        guide_title.setText(getString(R.string.no_messages));
        guide_desc.setText(R.string.no_message_req);
        guide_action.setText(getString(R.string.send_a_request));

        // The guide button opens a new request, unless MyApplication.remainReq is 0, in which case
        // a limit popup is shown that leads to RapidShopActivity.
        guide_action.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    if(MyApplication.remainReq == 0){
                        if(getActivity() != null){
                            PopUpMsg.msgWithContinueActionNew(getActivity(), getString(R.string.alert), getString(R.string.add_request_limit_reach), RapidShopActivity.class);
                        }
                    }else{
                        // Any exception here, including from getActivity(), is caught below and
                        // only printed.
                        Intent intent = new Intent(getActivity().getApplicationContext(), RequestCategoryActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The edit button works in three states: with rows selected it asks to archive them;
        // otherwise it toggles selection mode between the Edit and Done labels.
        editRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(inboxRecyclerViewAdapter2 != null){
                    if(inboxRecyclerViewAdapter2.getSelectedCount() != 0){

                        try {
                            Activity activity;

                            // If the fragment is detached, the inherited InboxFragment activity is
                            // used to host the dialog instead.
                            if (getActivity() != null) {
                                activity = getActivity();
                            } else {
                                activity = InboxFragment;
                            }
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

                                                    // Each value in this list is passed to getData to
                                                    // fetch the matching row, so it is read as an
                                                    // adapter position.
                                                    List<Integer> worldPopulation = inboxRecyclerViewAdapter2.getWorldPopulation();
                                                    requestId = new ArrayList<>();

                                                    // Walks the positions from last to first, so ids are
                                                    // sent in reverse order; for positions [0, 3] the
                                                    // list gets the id of row 3, then row 0.
                                                    for(int i = worldPopulation.size() - 1; i >= 0; i--){
                                                        Items data = inboxRecyclerViewAdapter2.getData(worldPopulation.get(i));
                                                        requestId.add(data.getId());
                                                    }
                                                    // The dialog is closed right after the request is
                                                    // sent; the result is handled in
                                                    // archiveRequestInbox's callback.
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
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        Log.e("DeleteMessageREquest", "yeah");
                    }else {
                        // With nothing selected, the tap toggles the checkboxes and switches the
                        // label between Done and Edit.
                        if(!inboxRecyclerViewAdapter2.getCheckBoxVisibility()){

                            inboxRecyclerViewAdapter2.setCheckBoxVisibility(true);
                            editRequest.setText(getString(R.string.done));

                        }else{

                            inboxRecyclerViewAdapter2.setCheckBoxVisibility(false);
                            editRequest.setText(getString(R.string.edit));

                        }
                    }

                    // Rebinds every row so the change in checkbox visibility or selection shows at
                    // once.
                    inboxRecyclerViewAdapter2.notifyDataSetChanged();
                }
            }
        });

        // The back tap is passed to the host activity through OnBackReq; if the host does not
        // implement it, the ClassCastException is caught and printed.
        icon_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                try {
                    ((OnBackReq) getActivity()).onBackClick();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // Opens RequestReBookOrExtendActivity with the custom slide animation, falling back to the
        // InboxFragment activity when detached.
        extend_or_rebook.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                Activity activity;

                if (getActivity() != null) {
                    activity = getActivity();
                } else {
                    activity = InboxFragment;
                }

                Intent ii = new Intent(activity, RequestReBookOrExtendActivity.class);
                startActivity(ii);
                activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

            }
        });

    }

    /**
     * Callback the host activity implements so the toolbar back icon can close this screen.
     */
    public interface OnBackReq {
        void onBackClick();
    }

    /**
     * Pull-to-refresh starts over from page 1: loadMore false makes init build a new adapter
     * instead of appending, and loading true blocks onLoadMore until init clears it.
     */
    @Override
    public void onSwipeRefresh() {

        try {
            page = 1;
            loadMore = false;
            loading = true;
            Load(false, page);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The first time the tab becomes visible, the base class's mRunnable is posted; init later
     * removes any pending copy of it once data has arrived.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !_areLecturesLoaded) {
            // load your data here

            mHandler.post(mRunnable);

            _areLecturesLoaded = true;
        }
    }

    /**
     * Fetches one page and routes the result: status 1 stores the response and calls init; any
     * other status first undoes a pending load-more, then shows the empty, offline or message
     * state based on status, code and result.
     */
    @Override
    public void Load(boolean was_do, int page) {

        try {
            Activity activity;

            if (getActivity() != null) {
                activity = getActivity();
            } else {
                activity = InboxFragment;
            }

            // was_do is passed unchanged to the task.
            new GetRequestInboxTask2(activity.getApplication(), was_do) {
                @Override
                public void OnApiResult(int action_code, int result_status, String result) {

                    // The spinner is stopped first, so it goes off whatever the result.
                    try {
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result_status == 1) {

                        requestInbox = getRequestInbox();
                        // totalPage is the upper bound the load-more listener checks before asking
                        // for another page.
                        totalPage = getTotalPage();
                        size = requestInbox.getItems().size();

                        init();

                    } else {
                        // Undoes a failed load-more: with items [a, b, null] on page 2, the null
                        // is removed, row 2 is reported removed, and page drops back to 1, so the
                        // next scroll asks for page 2 again.
                        if (loadMore && items != null && !items.isEmpty() && items.get(items.size() - 1) == null) {
                            items.remove(items.size() - 1);
                            inboxRecyclerViewAdapter2.notifyItemRemoved(items.size());
                            inboxRecyclerViewAdapter2.setLoaded();
                            RequestInboxFragment2.this.page--;
                            loadMore = false;
                            loading = false;
                        }
                        if (result_status == 2) {

                            // Status 2 changes the screen only when the list has nothing to show;
                            // if rows are already there, they stay and the overlays are hidden.
                            if (inboxRecyclerViewAdapter2 == null || inboxRecyclerViewAdapter2.getCount() == 0) {

                                // Action code 204 shows the empty-inbox guide and hides the edit
                                // button and more-request bar; any other code shows the
                                // no-internet panel.
                                if (action_code == 204) {

                                    recyclerView.setVisibility(View.GONE);
                                    empty.setVisibility(View.GONE);

                                    guide_region.setVisibility(View.VISIBLE);

                                    editRequest.setVisibility(View.GONE);
                                    layout_more_request.setVisibility(View.GONE);

                                } else {

                                    no_internet.setVisibility(View.VISIBLE);
                                }

                            } else {
                                guide_region.setVisibility(View.GONE);
                                no_internet.setVisibility(View.GONE);
                            }
                            swipeLayout.setEnabled(true);
                            swipeLayout.setRefreshing(false);

                        } else {

                            recyclerView.setVisibility(View.GONE);

                            // A non-null result is treated as message text from the server and
                            // shown in a dialog.
                            if (result != null) {

                                // isAdded is checked because getString on a detached fragment
                                // throws IllegalStateException.
                                if(getActivity() != null && isAdded()){
                                    PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), result);
                                }

                                empty.setVisibility(View.GONE);
                                if (inboxRecyclerViewAdapter2 == null || inboxRecyclerViewAdapter2.getCount() == 0) {
                                    guide_region.setVisibility(View.VISIBLE);
                                    layout_more_request.setVisibility(View.GONE);
                                } else {
                                    guide_region.setVisibility(View.GONE);

                                }
                                swipeLayout.setEnabled(true);
                                no_internet.setVisibility(View.GONE);

                            } else {

                                // A null result means no usable reply: the no-internet panel
                                // appears only when the list is empty, otherwise the rows stay and
                                // a network-problem dialog is shown.
                                guide_region.setVisibility(View.GONE);

                                if (inboxRecyclerViewAdapter2 == null || inboxRecyclerViewAdapter2.getCount() == 0) {
                                    no_internet.setVisibility(View.VISIBLE);

                                }else{

                                    if(getActivity() != null && isAdded()){
                                        PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                                    }
                                    no_internet.setVisibility(View.GONE);
                                }

                                empty.setVisibility(View.GONE);
                                swipeLayout.setEnabled(true);
                            }

                            swipeLayout.setRefreshing(false);
                        }
                    }
                }
            }.callApi(String.valueOf(page));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads page 1 when a CHAT_FILTER broadcast carries a CHAT_INTENT value of "7", "1" or "9";
     * any other value is ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String typeMessage = intent.getStringExtra("CHAT_INTENT");
            Log.e("typeMessage", typeMessage);

            if(typeMessage.equals("7")
                    || typeMessage.equals("1")
                    || typeMessage.equals("9")){
                refreshPage();
            }

        }
    };

    /**
     * Reloads page 1 when an EVENT_CHANGE broadcast carries the int 1; a missing or different
     * value defaults to 0 and does nothing.
     */
    private BroadcastReceiver eventChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("EVENT_CHANGE")) {
                int position = intent.getIntExtra("EVENT_CHANGE", 0);

                if(position==1){
                    refreshPage();
                }

            }
        }
    };

    /**
     * Registers both local receivers; this must stay paired with the unregister calls in onPause
     * so each receiver is registered only once at a time.
     */
    @Override
    public void resumeEvent() {

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("CHAT_FILTER"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventChangeReceiver, new IntentFilter("EVENT_CHANGE"));

        // The flag is cleared before reloading, so each time it is set causes exactly one page-1
        // reload, and only while an activity is attached.
        if (MyApplication.updateRequestInbox) {
            Log.e("UPDATE", "requestInbox");
            MyApplication.updateRequestInbox = false;
            if (getActivity() != null) {
                page = 1;
                loadMore = false;
                Load(false, page);

            }
        }
    }

    /**
     * Unregisters the receivers that resumeEvent registered, so no refresh runs while the fragment
     * is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(eventChangeReceiver);

    }

    /**
     * Puts requestInbox on screen: it hides the overlays, then either appends to the list or
     * builds a new adapter, clears loading, and attaches the scroll and load-more listeners.
     */
    public void init() {

        try {
            Activity activity;

            if (getActivity() != null) {
                activity = getActivity();
            } else {
                activity = InboxFragment;
            }
            // If neither getActivity() nor the fallback activity is available, the list is left
            // unchanged; the pending runnable is still removed below.
            if (activity != null) {

                empty.setVisibility(View.GONE);
                no_internet.setVisibility(View.GONE);
                guide_region.setVisibility(View.GONE);
                layout_more_request.setVisibility(View.VISIBLE);

                // Append path; for example, items [a, b, null] plus page [c, d] drops the null at
                // index 2, giving [a, b, c, d], and notifyDataSetChanged then rebinds all rows.
                if (loadMore == true) {

                    // Relies on the null placeholder added by the load-more listener being the
                    // last element.
                    items.remove(items.size() - 1);
                    inboxRecyclerViewAdapter2.notifyItemRemoved(items.size());

                    List<Items> scrollItems = new ArrayList<>();
                    scrollItems.addAll(requestInbox.getItems());

                    items.addAll(scrollItems);
                    inboxRecyclerViewAdapter2.notifyItemInserted(scrollItems.size() - 1);

                    inboxRecyclerViewAdapter2.setLoaded();
                    inboxRecyclerViewAdapter2.notifyDataSetChanged();

                } else {
                    // The page-1 path makes a new list and adapter, so any earlier checkbox
                    // selection is lost.
                    items = new ArrayList<>();
                    items.addAll(requestInbox.getItems());

                    // The adapter calls back here: checkCheckBox sets the edit label to the delete
                    // text while something is checked and to Done otherwise, and openItem opens
                    // the chat for that row.
                    inboxRecyclerViewAdapter2 = new InboxRecyclerViewAdapter2(items, nestedScrollView, activity) {
                        @Override
                        public void checkCheckBox(boolean isChecked) {
                            if (isChecked) {
                                editRequest.setText(getString(R.string.list_swipe_delete));
                            } else {
                                editRequest.setText(getString(R.string.done));
                            }
                        }

                        @Override
                        public void openItem(int position) {
                            openItemChat(position);

                        }
                    };

                    recyclerView.setAdapter(inboxRecyclerViewAdapter2);
                }
                // Clearing loading lets the load-more listener ask for the next page again.
                loading = false;

                // Fresco's image pipeline is paused while the list moves and resumed only when
                // scrolling becomes idle.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // pause image loading while the list is scrolling
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            Fresco.getImagePipeline().resume();
                        } else {
                            Fresco.getImagePipeline().pause();
                        }
                    }
                });


                swipeLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);

                Log.e("pages", page + "" + "/" + "" + totalPage + "");

                // Fetches the next page only while page < totalPage and no request is running; for
                // page 1 of 3 it adds the placeholder, moves to page 2 and calls Load, while on
                // the last page it shows the footer instead.
                inboxRecyclerViewAdapter2.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {

                        Log.e("checkLoad", "yeah Load Task");
                        if (page < totalPage && !loading) {

                            //add progress item
                            view_bottom_inbox_request.setVisibility(View.GONE);

                            items.add(null);
                            inboxRecyclerViewAdapter2.notifyItemInserted(items.size() - 1);
                            loadMore = true;
                            loading = true;
                            // page is raised before the request; Load's failure branch lowers it
                            // again if the request fails.
                            page++;
                            Load(false, page);
                        } else {
                            view_bottom_inbox_request.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            // Cancels any pending initial-load runnable, since data has now arrived.
            mHandler.removeCallbacks(mRunnable);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Sends the given ids as a JSON array to ArchiveRequestInboxApi; status 1 shows a toast,
     * reloads page 1 and resets the label to Edit, status 2 shows an error toast, and any other
     * status shows the server message or the same toast.
     */
    public void archiveRequestInbox(List<Integer> id_request){

       try {
           Activity activity;

           if (getActivity() != null) {
               activity = getActivity();
           } else {
               activity = InboxFragment;
           }

           JSONArray id_request_array = new JSONArray();

           // Copies the ids in list order; the edit button calls this only when at least one row
           // is selected.
           for(int i =0 ; i < id_request.size(); i++){
               id_request_array.put(id_request.get(i));
           }

           new ArchiveRequestInboxApi(activity.getApplicationContext(), false){
               @Override
               public void OnApiResult(int action_code, int result_status, String result) {
                   switch (result_status) {

                       case 1:

                           Toast.makeText(context, "Items successfully archive", Toast.LENGTH_SHORT).show();

                           refreshPage();
                           editRequest.setText(getString(R.string.edit));

                           break;

                       case 2:

                           Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();

                           break;

                       default:
                           if (result != null) {

                               PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), result);
                           } else {
                               Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                           }
                           break;
                   }
               }
           }.callApi(id_request_array);
       }catch (Exception e){
           e.printStackTrace();
       }

    }

    /**
     * Stores the tapped entry's details in MyApplication statics, updates the row in the adapter,
     * then calls fromRequest; any exception while reading the entry is caught and printed, and
     * then no chat is opened.
     */
    private void openItemChat(int i) {

        try {

            if (i <= items.size()) {
                MyApplication.isRequestInboxTrigger = true;
                // Takes the seventh slash-separated part of the entry's href as the response id;
                // for "a/b/c/d/e/f/42" the split gives seven parts and index 6 is "42".
                MyApplication.selectedResponseID = items.get(i).getHref().split("/")[6];
                MyApplication.requestID = String.valueOf(items.get(i).getRequestInfo().getId());
                MyApplication.responderUUID = items.get(i).getClientId();
                MyApplication.avatarPath = items.get(i).getUserInfo().getAvatarImage();
                MyApplication.usernamePath = items.get(i).getUserInfo().getUsername();
                MyApplication.chatUserId = items.get(i).getUserInfo().getId();
                // Marks the chat as opened from the request inbox rather than the task inbox.
                MyApplication.fromRequestInbox = true;
                MyApplication.fromTaskInbox = false;
                MyApplication.messageId = items.get(i).getId();


                // Updates the tapped row's read state through the adapter's CheckRead and
                // setUnread.
                inboxRecyclerViewAdapter2.CheckRead(i);
                inboxRecyclerViewAdapter2.setUnread(i);

                fromRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the offer for the selected entry with GetOfferTask2. On status 1 it saves the
     * service and user ids and the response items, then starts RequestChatFragment2; status 2 does
     * nothing, and other statuses may show a network-problem dialog.
     */
    private void fromRequest() {

        try {

            Activity activity;
            if (getActivity() != null) {
                activity = getActivity();
            } else {
                activity = InboxFragment;
            }

            new GetOfferTask2(activity.getApplicationContext(), false) {
                @Override
                public void OnApiResult(int action_code, int result_code, String result) {

                    switch (result_code) {


                        case 1:
                            try {
                                // If the task returned no response items, nothing is opened.
                                if (getResponseItems() != null) {
                                    ResponseItems responseItems = getResponseItems();

                                    MyApplication.userServiceId = responseItems.getServiceInfo().getId();
                                    MyApplication.publicUuid = responseItems.getServiceInfo().getUserInfo().getId();
                                    MyApplication.responseItemsSave = responseItems;

                                    if (getActivity() != null) {
                                        Intent intent = new Intent(getActivity(), RequestChatFragment2.class);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    } else {
                                        Intent intent = new Intent(InboxFragment, RequestChatFragment2.class);
                                        startActivity(intent);
                                        InboxFragment.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    }
                                }
                            }catch (java.lang.NullPointerException ex) {
                                ex.printStackTrace();

                                if (getActivity() != null) {
                                    MyApplication.responseItemsSave = MyApplication.saveResponseItemsFromJson;
                                    Intent intent = new Intent(getActivity(), RequestChatFragment2.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                } else {
                                    Activity activity = getActivity();
                                    if(activity!=null){
                                        MyApplication.responseItemsSave = MyApplication.saveResponseItemsFromJson;
                                        Intent intent = new Intent(activity, RequestChatFragment2.class);
                                        startActivity(intent);
                                        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    }else{
                                        MyApplication.responseItemsSave = MyApplication.saveResponseItemsFromJson;
                                        Intent intent = new Intent(context, RequestChatFragment2.class);
                                        InboxFragment.startActivity(intent);
                                        InboxFragment.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    }
                                }

                            }catch (java.lang.IllegalStateException ex) {
                                ex.printStackTrace();
                                Activity activity ;
                                if (getActivity() != null) {
                                    activity = getActivity();
                                } else {
                                    activity = InboxFragment;
                                }
                                MyApplication.responseItemsSave = MyApplication.saveResponseItemsFromJson;
                                activity.startActivity(new Intent(activity, RequestChatFragment2.class));
                                activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }catch (Exception e) {
                                e.printStackTrace();
                                Activity activity ;
                                if (getActivity() != null) {
                                    activity = getActivity();
                                } else {
                                    activity = InboxFragment;
                                }
                                MyApplication.responseItemsSave = MyApplication.saveResponseItemsFromJson;
                                activity.startActivity(new Intent(activity, RequestChatFragment2.class));
                                activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                            break;

                        case 2:

                            break;

                        default:
                            // The dialog always shows the generic network-problem text, not the
                            // content of result.
                            if (result != null) {

                                try {
                                    Activity activity ;
                                    if (getActivity() != null) {
                                        activity = getActivity();
                                    } else {
                                        activity = InboxFragment;
                                    }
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
                                                    }

                                            )
                                            .show();
                                }catch (Exception e){e.printStackTrace();}


                            }
                            // Whatever the result text, the no-internet panel is hidden and the
                            // refresh spinner is stopped.
                            no_internet.setVisibility(View.GONE);
                            swipeLayout.setRefreshing(false);
                            break;
                    }
                }
            }.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reloads from page 1 only while attached; loadMore false makes init replace the list, and
     * loading true blocks onLoadMore until then. The broadcast receivers and a successful archive
     * call it.
     */
    private void refreshPage() {
        try {
            if (getActivity() != null) {
                page = 1;
                loadMore = false;
                loading = true;
                Load(false, page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
