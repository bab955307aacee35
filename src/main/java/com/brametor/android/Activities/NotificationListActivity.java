/*
 * Shows the user's notifications in a paged, pull-to-refresh list and sends a tapped notification
 * to the screen that its numeric type and destination string point to. Pages are fetched through
 * Controller, which reports back through onFetchComplete with the parsed page and the total page
 * count, or through onFetchNull on failure; init then either builds a fresh adapter for page 1 or
 * appends to the existing list. The fields page, totalPage, loading and loadMore are shared by the
 * refresh listener, the startup runnable, the load-more listener and both callbacks, so they are
 * reset together before every first-page fetch. A tap is dispatched by type to a typeN method,
 * which marks the row read in the adapter, may fetch details from a server task, writes navigation
 * state onto the application object and starts the matching activity. The options menu offers
 * mark-all-read, which reloads the list from page 1 on success.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.Activities.AddPetOrAboutMeActivity;
import com.brametor.android.Activities.BalanceActivity;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.MomentActivity.MomentDetailsActivity;
import com.brametor.android.Activities.PromotionsNotificationActivity;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.Activities.ReviewProviderActivity;
import com.brametor.android.Activities.TabActivities.InboxActivity;
import com.brametor.android.Activities.VaccineListActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.controller.ApiCallBackListener;
import com.brametor.android.controller.Controller;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.NotifRecyclerViewAdapter;
import com.brametor.android.model.GetPet.Item;
import com.brametor.android.model.GetPet.MediaInfo;
import com.brametor.android.model.Notification.NotifDetail;
import com.brametor.android.model.Notification.Notification;
import com.brametor.android.model.Notification.NotificationInfo;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetNotificationId;
import com.brametor.android.task.GetOfferTask2;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.task.GetWhoLikeTask;
import com.brametor.android.task.notificationmarkall.MarkAllNotificationListTask;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.GoToTabsHomeActivity.GoToTabsHomeActivity;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TextDrawable;

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONObject;

/**
 * Implements ApiCallBackListener so that the Controller built in onCreate with this activity as
 * listener can deliver fetch results to onFetchComplete and onFetchNull.
 */
public class NotificationListActivity extends AppCompatActivity implements ConstantUtil, ApiCallBackListener {

    /**
     * Holds only the most recently received page; each response overwrites it, so rows from
     * earlier pages survive only in items.
     */
    public NotificationInfo notificationInfo;
    /**
     * The application object, cast from getApplicationContext. The type handlers and fetch tasks
     * pass navigation state to later screens by writing its fields just before starting them.
     */
    MyApplication globV;
    public Controller controller;

    /**
     * page is the one-based number of the last page requested, and totalPage is the page count
     * taken from onFetchComplete's data argument. loadMore is true while the pending fetch appends
     * to the list rather than replacing it, and loading is true while any fetch is in flight.
     */
    int page = 1;
    int totalPage = 0;
    boolean loadMore = false;
    boolean loading = false;

    SwipeRefreshLayout swipeContainer;
    ImageView image_no_notification;
    TextView titleMyListing;
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;
    NotifRecyclerViewAdapter notifRecyclerViewAdapter;
    /**
     * Created on the activity's thread when the activity is constructed. Posting mRunnable to it
     * triggers a full first-page reload; this happens at startup, after mark-all-read succeeds and
     * after a pause or resume edit succeeds.
     */
    Handler mHandler = new Handler();
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Backing list shared with the adapter built in init. A null entry at the end stands for the
     * loading row during load-more. The list stays null until the first non-empty page arrives.
     */
    private ArrayList<Notification> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        try{
            // Portrait is requested on every SDK level except exactly O (API 26); on that level
            // this code sets no orientation. Any exception here is only printed, so the screen
            // still opens.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O)  {
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // On API 23 and up the status bar is painted white and given dark icons through the
        // light-status-bar flag. Below that level the flag does not exist, so the system UI flags
        // are cleared to 0 instead.
        try{
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M){
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));
            }else{
                decor.setSystemUiVisibility(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Relies on the theme supplying an action bar. Taps on the up arrow arrive in
        // onOptionsItemSelected, where every item other than mark-all-read is treated as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_notification));

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        globV = (MyApplication) getApplicationContext();

        // A failure here is only printed. Every later fetch, from the refresh listener and from
        // mRunnable, goes through this controller.
        try {
            controller = new Controller(this, this);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The list uses a vertical LinearLayoutManager. setHasFixedSize tells the RecyclerView
        // that its own size does not depend on adapter contents, so it can skip re-measuring
        // itself on item changes.
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.list_notification);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The empty-state image and text start hidden. init and onFetchNull show them only when a
        // first page comes back empty or missing.
        image_no_notification = (ImageView) findViewById(R.id.image_no_notification);
        image_no_notification.setVisibility(View.GONE);
        titleMyListing = (TextView) findViewById(R.id.title_notification);
        titleMyListing.setVisibility(View.GONE);

        // Pull-to-refresh restarts from page 1 and clears loadMore, so the next init replaces
        // items and the adapter instead of appending to them. Setting loading blocks a load-more
        // scroll from starting a second fetch while this one runs.
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadMore = false;
                loading = true;
                Log.e("checkRuning","2");
                controller.startFetchingNotifList(false, String.valueOf(page));
            }
        };
        swipeContainer.setOnRefreshListener(swipeRefreshListner);
        swipeContainer.setPadding(0, 0, 0, 0);
        // The spinner stays on until init or onFetchNull stops it.
        swipeContainer.setRefreshing(true); // Start showing the loading progress bar
        swipeContainer.setColorSchemeResources(android.R.color.holo_purple);

        // The first fetch is posted rather than run directly, so it executes after onCreate
        // returns and uses the same runnable as every later reload.
        mHandler.post(mRunnable);

    }

    @Override
    public void onFetchComplete(Activity activity, JSONObject object, int data) {
        // JsonUtil.toModel parses the whole response object into NotificationInfo. data is the
        // total page count; it is stored before init runs so that the load-more rule compares
        // against the new value. If parsing throws, init does not run and only a toast is shown.
        try{
            notificationInfo  = JsonUtil.toModel(object.toString(), NotificationInfo.class);
            this.totalPage = data;
            init();
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(activity, "Problem please try again" ,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failed page load drops the placeholder row and clears loading. data 2 is handled as an
     * empty result: on a first load the empty-state image and text replace the list. Any other
     * code shows the server message, or a network message when msg is null.
     */
    @Override
    public void onFetchNull(Activity activity, int data, String msg) {
        try{

            // pageLoad keeps the original value of loadMore. loadMore is cleared just below, but
            // its old value still decides whether the empty-state views may replace the list.
            boolean pageLoad = loadMore;
            loading = false;
            if (loadMore) {
                loadMore = false;
                // Removes the null placeholder row that onLoadMore appended. notifyItemRemoved
                // uses the new size, which equals the placeholder's old index. For example, 20
                // rows plus the placeholder give size 21; after removal the size is 20, the index
                // the placeholder held.
                items.remove(items.size() - 1);
                notifRecyclerViewAdapter.notifyItemRemoved(items.size());
                notifRecyclerViewAdapter.setLoaded();
                // On a real failure page is rolled back, so the next scroll asks for the same page
                // again. For example, page 3 fails, page returns to 2, and the next onLoadMore
                // requests 3 again. On data 2 page keeps its advanced value; with totalPage 3 and
                // page 3, page < totalPage is false and no further page is requested.
                if (data != 2) {
                    page--;
                }
            }
            if (data == 2) {
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false); // --here you can stop refreshing
                }
                if (!pageLoad) {
                    recyclerView.setVisibility(View.GONE);
                    titleMyListing.setText(getResources().getString(R.string.notifications_empty_message));
                    titleMyListing.setVisibility(View.VISIBLE);
                    image_no_notification.setVisibility(View.VISIBLE);
                }
            } else {
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                if(msg!=null){
                    PopUpMsg.DialogServerMsg(NotificationListActivity.this ,getString(R.string.alert) ,msg);
                }else {
                    PopUpMsg.DialogServerMsg(NotificationListActivity.this ,
                            getString(R.string.alert) , getString(R.string.network_problem));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(activity, "Problem please try again" ,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only forwards to the superclass; the activity trims nothing itself.
     */
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Inflation happens here rather than in onCreateOptionsMenu, so it runs each time the
        // framework prepares the menu. The mark-all-read icon is a TextDrawable that draws a glyph
        // from the bundled Font Awesome font at 20dp in the accent colour, not a bitmap resource.
        getMenuInflater().inflate(R.menu.menu_notification_list, menu);

        MenuItem item = menu.findItem(R.id.mark_read_all);

        TextDrawable icon_red = new TextDrawable(this);
        icon_red.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        icon_red.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        icon_red.setTypeface(FontManager.getTypeface(this,"fonts/fontawesome-webfont.ttf"));
        icon_red.setText(getResources().getText(R.string.mark_all_notif));
        icon_red.setTextColor(getResources().getColor(R.color.brametor_accent_color));
        item.setIcon(icon_red);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only mark_read_all is handled by id. Every other item, including the home-as-up arrow,
        // falls through to onBackPressed.
        int id = item.getItemId();

        if(id==R.id.mark_read_all){
            popupMarkAllRead();
        } else {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The reverse transition is played after finishing, so leaving this screen mirrors the
        // anim_in and anim_out used when it opens other screens.
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Request code shared by both review launches: fromRequest with req true and fromTask with
     * task true. A RESULT_OK coming back from ReviewProviderActivity closes this list as well.
     */
    final int GIVE_REVIEW_REQUEST_CODE = 5;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the review result is handled. Other request codes and non-OK results leave the list
        // open as it is.
        if(requestCode==GIVE_REVIEW_REQUEST_CODE){
            if(resultCode==Activity.RESULT_OK){
                onBackPressed();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the runtime for a garbage collection when the screen pauses or is destroyed; the
        // runtime is free to ignore the request.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Resets paging to page 1 and requests the first page. Clearing loadMore makes init rebuild
     * items and the adapter rather than append, and setting loading blocks load-more until the
     * response is handled.
     */
    Runnable mRunnable = new Runnable()

    {
        public void run() {

            page = 1;
            loading = true;
            loadMore = false;
            Log.e("checkRuning","1");
            controller.startFetchingNotifList(false, String.valueOf(page));

        }
    };


    /**
     * Applies the page held in notificationInfo to the list. For a first page (loadMore false) it
     * replaces items and creates a new adapter whose openItem leads to openItemChat. For an
     * appended page it drops the placeholder row and adds the new rows to the same list. On a
     * non-empty page it clears loading and registers the load-more listener, and in every case it
     * stops the spinner.
     */
    private void init(){
        try{


            // When the page has rows, logs the first row, the total count from the meta block and
            // the whole model as JSON.
            if (notificationInfo.getNotifications().size()!= 0) {
                Log.e("checkNotificationList", notificationInfo.getNotifications().get(0).toString() + " ");
                Log.e("checkNotificationList", notificationInfo.get_meta().getTotalCount().toString() + " ");
                Log.e("checkNotificationList", JsonUtil.toJson(notificationInfo));
            }

            if(notificationInfo!=null){
                image_no_notification.setVisibility(View.GONE);
                if(notificationInfo.getNotifications()!=null){
                    image_no_notification.setVisibility(View.GONE);
                    if(notificationInfo.getNotifications().size()!=0){
                        image_no_notification.setVisibility(View.GONE);
                        titleMyListing.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        if (loadMore) {

                            // The placeholder is removed before the new rows are added, so it
                            // never ends up in the middle of the list. The final
                            // notifyDataSetChanged redraws every row, in addition to the
                            // single-item notifications before it.
                            items.remove(items.size() - 1);
                            notifRecyclerViewAdapter.notifyItemRemoved(items.size());
                            ArrayList<Notification> payTypesArrayList = new ArrayList<Notification>();
                            payTypesArrayList.addAll(notificationInfo.getNotifications());

                            items.addAll(payTypesArrayList);
                            notifRecyclerViewAdapter.notifyItemInserted(items.size());
                            notifRecyclerViewAdapter.setLoaded();
                            notifRecyclerViewAdapter.notifyDataSetChanged();

                        } else {

                            // A fresh list and adapter replace the old ones. A refresh therefore
                            // discards every previously appended page, and scrolling restarts
                            // paging from page 1.
                            items = new ArrayList<Notification>();
                            items.addAll(notificationInfo.getNotifications());

                            // openItem passes the activity's current items field, not the list
                            // given to the constructor. Taps made after later appends or refreshes
                            // therefore index whatever list the field holds at that moment.
                            // checkCheckBox is left empty.
                            notifRecyclerViewAdapter = new NotifRecyclerViewAdapter(items, recyclerView, this)  {
                                @Override
                                public void openItem(int pos) {
                                    openItemChat(NotificationListActivity.this.items, pos);
                                }

                                @Override
                                public void checkCheckBox(boolean checked) {

                                }
                            };
                            recyclerView.setAdapter(notifRecyclerViewAdapter);
                        }
                        // Clearing loading here re-enables onLoadMore for the next page. The new
                        // totalPage from onFetchComplete is already stored at this point.
                        loading = false;

                        // The listener is set again on every non-empty page, for both a new
                        // adapter and an appended one.
                        notifRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                Log.e("checkLoad" ,"yeah Load Task");
                                // Paging rule: a further page is requested only while page is
                                // below totalPage and no fetch is in flight. For example, with
                                // totalPage 3 the list loads pages 2 and 3 and then stops. The
                                // loading flag blocks repeat triggers until init or onFetchNull
                                // clears it.
                                if (page < totalPage && !loading) {
                                    // This null entry is the loading-row placeholder; the next
                                    // init or onFetchNull removes it again.
                                    items.add(null);
                                    //use handler for run
                                    // block of code on the UI thread
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        public void run() {
                                            notifRecyclerViewAdapter.notifyItemInserted(items.size() - 1);
                                        }
                                    };
                                    handler.post(myRunnable);

                                    // State is set before the fetch so that init or onFetchNull
                                    // knows to remove the placeholder. page is advanced to the
                                    // page being requested. For example, with page 1 and totalPage
                                    // 3, page becomes 2 and "2" is sent.
                                    loadMore = true;
                                    loading = true;
                                    page++;

                                    controller.startFetchingNotifList(false, String.valueOf(page));
                                }
                            }
                        });
                    }else{
                        // Each of the three else branches shows the same empty state: the list is
                        // hidden and the message and image are shown.
                        recyclerView.setVisibility(View.GONE);
                        titleMyListing.setText(getResources().getString(R.string.notifications_empty_message));
                        titleMyListing.setVisibility(View.VISIBLE);
                        image_no_notification.setVisibility(View.VISIBLE);
                    }
                }else{
                    recyclerView.setVisibility(View.GONE);
                    titleMyListing.setText(getResources().getString(R.string.notifications_empty_message));
                    titleMyListing.setVisibility(View.VISIBLE);
                    image_no_notification.setVisibility(View.VISIBLE);
                }
            }else{
                recyclerView.setVisibility(View.GONE);
                titleMyListing.setText(getResources().getString(R.string.notifications_empty_message));
                titleMyListing.setVisibility(View.VISIBLE);
                image_no_notification.setVisibility(View.VISIBLE);
            }

            // Stops the spinner, whether it was started in onCreate or by a pull, whichever branch
            // above ran.
            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false); // --here you can stop refreshing
            }

            // Logs the paging position, for example "2/3" after the second of three pages.
            Log.e("pages", page + "/" + totalPage);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the row's numeric type to type1 through type7; any other type does nothing.
     * For types 1 and 5 the next screen opens only when loadId's response arrives. The other types
     * navigate at once, using destinationId or, for type 7, nothing. Any exception raised while
     * dispatching is printed and the tap is dropped.
     */
    private void openItemChat(ArrayList<Notification> items ,int pos){
        try{
            if (pos <= items.size()) {
                Log.e("checkClickItem" ,items.get(pos).getType().toString());
                Log.e("checkClickItem" ,items.get(pos).getType().toString());
                if (items.get(pos).getType() == 1) {
                    type1(items ,pos);
                } else if (items.get(pos).getType() == 2) {
                    type2(items ,pos);
                } else if (items.get(pos).getType() == 3) {
                    type3(items ,pos);
                } else if (items.get(pos).getType() == 4) {
                    type4(items ,pos);
                } else if (items.get(pos).getType() == 5) {
                    type5(items ,pos);
                } else if (items.get(pos).getType() == 6) {
                    type6(items ,pos);
                } else if (items.get(pos).getType() == 7) {
                    type7(items ,pos);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Calls loadId whenever the id is present, even for a row already read; loadId's callback then
     * opens the promotion details through goIntent. If the read flag is not 1, the row is also
     * shown as read locally right away, without waiting for the server.
     */
    private void type1(ArrayList<Notification> items ,int pos){
        try{
            if(items!=null){
                if(items.get(pos).getId()!=null){
                    loadId(false ,String.valueOf(items.get(pos).getId()) ,pos ,1);

                    if(items.get(pos).getRead()!=1){
                        notifRecyclerViewAdapter.CheckRead(pos);
                        notifRecyclerViewAdapter.setUnread(pos);
                        notifRecyclerViewAdapter.notifyItemChanged(pos);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * loadId is called only for unread rows, and its type-2 callback only logs, so navigation does
     * not wait on it. A non-empty destinationId opens that moment's detail screen. Otherwise
     * static flags on MyApplication ask HomeActivity to open the moments page and mark moments for
     * update.
     */
    private void type2(ArrayList<Notification> items ,int pos){
        try{
            if(items!=null){
                if(items.get(pos).getRead()!=1){
                    if(items.get(pos).getId()!=null){
                        loadId(false ,String.valueOf(items.get(pos).getId()) ,pos ,2);
                        notifRecyclerViewAdapter.CheckRead(pos);
                        notifRecyclerViewAdapter.setUnread(pos);
                        notifRecyclerViewAdapter.notifyItemChanged(pos);
                    }
                }
                // The null check comes first, so a missing destinationId takes the home route
                // instead of throwing on equals.
                if (items.get(pos).getDestinationId() != null && !items.get(pos).getDestinationId().equals("")) {
                    Log.e("checkUsing" ,"Moments");
                    Intent moments = new Intent(NotificationListActivity.this ,MomentDetailsActivity.class);
                    moments.putExtra("ID_MOMENTS" ,items.get(pos).getDestinationId());
                    startActivity(moments);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } else {
                    MyApplication.goToMomentActivityPage = true;
                    MyApplication.updateMomentMarkComplete = true;
                    GoToTabsHomeActivity.GoToIntentMenu(NotificationListActivity.this ,HomeActivity.class);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads destinationId as a comma-separated list. With two or more parts, a hyphen in the
     * second part marks it as a UUID: the first part becomes the service id and the public
     * business screen opens. Otherwise the two parts are a request id and a response id, and
     * fromRequest(true) opens the review flow. A single part is a task id passed to
     * fromTask(true).
     */
    private void type3(ArrayList<Notification> items ,int pos){
        try{
            if(items!=null){
                if(items.get(pos).getRead()!=1){
                    if(items.get(pos).getId()!=null){
                        loadId(false ,String.valueOf(items.get(pos).getId()) ,pos ,3);
                        notifRecyclerViewAdapter.CheckRead(pos);
                        notifRecyclerViewAdapter.setUnread(pos);
                        notifRecyclerViewAdapter.notifyItemChanged(pos);
                    }
                }
                Log.e("checkArray" ,items.get(pos).getDestinationId());
                // String.split drops trailing empty strings, so "12," yields one part, just like
                // "12".
                String[] result = items.get(pos).getDestinationId().split(",");
                ArrayList<String> data = new ArrayList<String>();

                for (int i = 0; i < result.length; i++) {
                    data.add(result[i]);
                }

                // Worked cases: "12,ab-cd" opens business details with XUUID "ab-cd"; "12,34" sets
                // requestID 12 and selectedResponseID 34 for review; "12" sets taskID 12 for task
                // review.
                if(data.size()>1){
                    Log.e("checkResult" ,"yeah step 1 " + data.get(0).toString() + " & " + data.get(1).toString());
                    if(data.get(1).toString().contains("-")){
                        Log.e("checkResult" ,"yeah uuid " + data.get(1).toString());
                        MyApplication.userServiceId = data.get(0).toString();
                        Intent pbb = new Intent(NotificationListActivity.this ,PublicBusinessDetailsActivity.class);
                        pbb.putExtra("FROM_WEB_VIEW" ,true);
                        pbb.putExtra("XUUID" ,data.get(1).toString());
                        startActivity(pbb);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }else{
                        Log.e("checkResult" ,"yeah no uuid " + data.get(1).toString());
                        globV.requestID = data.get(0).toString();
                        globV.selectedResponseID = data.get(1).toString();
                        fromRequest(true);
                    }
                }else if(data.size()>0) {
                    Log.e("checkResult" ,"yeah step 2 " + data.get(0).toString());
                    globV.taskID = data.get(0).toString();
                    fromTask(true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fields rather than locals, so their values outlive each tap. result1 is read only when there
     * are two or more parts, and that path always assigns it first, so a value left from an
     * earlier tap is never used.
     */
    int result0 = 0;
    int result1 = 0;
    /**
     * Marks the row read like type2, then routes on destinationId. Two positive integers open the
     * request chat through fromRequest(false), and a positive first integer opens the task chat
     * through fromTask(false). Otherwise the first part is matched against the keywords "jobs",
     * "wallet" and "inbox". Unlike type3, this routes to chats rather than reviews.
     */
    private void type4(ArrayList<Notification> items ,int pos){
        try{
            if(items!=null){
                if(items.get(pos).getRead()!=1){
                    if(items.get(pos).getId()!=null){
                        loadId(false ,String.valueOf(items.get(pos).getId()) ,pos ,4);
                        notifRecyclerViewAdapter.CheckRead(pos);
                        notifRecyclerViewAdapter.setUnread(pos);
                        notifRecyclerViewAdapter.notifyItemChanged(pos);
                    }
                }
                Log.e("checkArray" ,items.get(pos).getDestinationId());
                String[] result = items.get(pos).getDestinationId().split(",");
                ArrayList<String> data = new ArrayList<String>();

                for (int i = 0; i < result.length; i++) {
                    data.add(result[i]);
                }

                // A parse failure in either part zeroes both values. For example, "12,abc" parses
                // 12, then throws on "abc", leaving result0 and result1 at 0; neither numeric
                // branch then applies and "12" matches no keyword, so the tap does nothing. A
                // single part only assigns result0.
                try{
                    if(data.size()>1){
                        result0 = Integer.parseInt(data.get(0).toString());
                        result1 = Integer.parseInt(data.get(1).toString());
                    }else{
                        result0 = Integer.parseInt(data.get(0).toString());
                    }
                    Log.e("checkValue" ,"yes its integer");
                }catch(NumberFormatException e){
                    if(data.size()>1){
                        result0 = 0;
                        result1 = 0;
                    }else{
                        result0 = 0;
                    }
                    Log.e("checkValue" ,"no integer");
                }

                if(data.size()>1){
                    Log.e("checkArray" ,data.get(0).toString() + " & " + data.get(1).toString());
                }else{
                    Log.e("checkArray" ,data.get(0).toString());
                }

                // The two-number check must run first, because "12,34" also satisfies the
                // one-number condition below. A zero or negative number, such as "0,5", skips both
                // numeric routes.
                if(data.size()>1 && result0 > 0 && result1 > 0){
                    Log.e("checkResult" ,"yeah step 1 " + data.get(0).toString() + " & " + data.get(1).toString());
                    globV.requestID = data.get(0).toString();
                    globV.selectedResponseID = data.get(1).toString();
                    fromRequest(false);
                }else if(data.size()>0 && result0 > 0){
                    Log.e("checkResult" ,"yeah step 2 " + data.get(0).toString());
                    globV.taskID = data.get(0).toString();
                    fromTask(false);
                }else if(data.size()>0 && data.get(0).equals("jobs")){
                    Log.e("checkResult" ,"yeah step 3 " + data.get(0).toString());
                    MyApplication.goToJobActivityPage = true;
                    MyApplication.updateTaskList = true;
                    MyApplication.goToActivityTab = true;
                    GoToTabsHomeActivity.GoToIntentMenu(NotificationListActivity.this ,HomeActivity.class);
                }else if(data.size()>0 && data.get(0).equals("wallet")){
                    Log.e("checkResult" ,"yeah step 4 " + data.get(0).toString());
                    Intent bal = new Intent(NotificationListActivity.this ,BalanceActivity.class);
                    startActivity(bal);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }else if(data.size()>1 && data.get(0).equals("inbox")){
                    if(data.get(1).toString().contains("request")){
                        Log.e("checkResult" ,"yeah step 5 " + data.get(1).toString());
                        MyApplication.updateTaskList = false;
                        MyApplication.goToInboxReqPage = true;
                        Intent bal = new Intent(NotificationListActivity.this ,InboxActivity.class);
                        startActivity(bal);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }else if(data.get(1).toString().contains("job")){
                        Log.e("checkResult" ,"yeah step 6 " + data.get(1).toString());
                        MyApplication.updateTaskList = false;
                        MyApplication.goToInboxJobPage = true;
                        Intent bal = new Intent(NotificationListActivity.this ,InboxActivity.class);
                        startActivity(bal);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mirrors type1: loadId runs whenever the id is present, and its type-5 callback opens the
     * promotion details. The row is marked read locally only if its flag is not 1.
     */
    private void type5(ArrayList<Notification> items ,int pos){
        try{
            if(items!=null){
                if(items.get(pos).getId()!=null){
                    loadId(false ,String.valueOf(items.get(pos).getId()) ,pos ,5);
                    if(items.get(pos).getRead()!=1){
                        notifRecyclerViewAdapter.CheckRead(pos);
                        notifRecyclerViewAdapter.setUnread(pos);
                        notifRecyclerViewAdapter.notifyItemChanged(pos);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With two or more parts, the second part, with spaces removed, is parsed as a pet id and
     * VaccineListActivity opens in edit mode; for example, "3, 17" sends PET_ID 17.
     * Integer.valueOf throws on a non-number, and the outer catch then stops navigation. The first
     * part is only logged.
     */
    private void type6(ArrayList<Notification> items ,int pos){
        try{
            if(items!=null){
                if(items.get(pos).getRead()!=1){
                    if(items.get(pos).getId()!=null){
                        loadId(false ,String.valueOf(items.get(pos).getId()) ,pos ,6);
                        notifRecyclerViewAdapter.CheckRead(pos);
                        notifRecyclerViewAdapter.setUnread(pos);
                        notifRecyclerViewAdapter.notifyItemChanged(pos);
                    }
                }
                Log.e("checkArray" ,items.get(pos).getDestinationId());
                String[] result = items.get(pos).getDestinationId().split(",");
                ArrayList<String> data = new ArrayList<String>();

                for (int i = 0; i < result.length; i++) {
                    data.add(result[i]);
                }

                if(data.size()>1){
                    Log.e("checkResult" ,"yeah step 1 " + data.get(0).toString() + " & " + data.get(1).toString());
                    String trim = data.get(1).toString().replace(" ", "");
                    Intent vct = new Intent(getApplicationContext(), VaccineListActivity.class);
                    vct.putExtra("PET_ID", Integer.valueOf(trim));
                    vct.putExtra("EDIT_VACCINE_LIST",true);
                    startActivity(vct);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }else if(data.size()>0) {
                    Log.e("checkResult" ,"yeah step 2 " + data.get(0).toString());
                    // The unsplit destinationId is passed as the post id. It equals the single
                    // part except when trailing commas were dropped by split.
                    getWall(items.get(pos).getDestinationId());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the support chat with no extras. Unlike the other types, it does not change the row's
     * read state or call loadId.
     */
    private void type7(ArrayList<Notification> items ,int pos){
        try{
            Intent it = new Intent(NotificationListActivity.this ,SupportChatUser.class);
            startActivity(it);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs GetNotificationId for one notification id. Every caller in this file passes false for
     * show_progress. On reqCode 1 the NotifDetail from getInfo is handed, together with pos, to
     * goIntent for types 1 and 5 only; types 2, 3, 4 and 6 only log. Any other reqCode shows the
     * server message, or the network message when msg is null.
     */
    private void loadId(boolean show_progress ,String notifID ,int pos ,int type){
        try{
            new GetNotificationId(NotificationListActivity.this ,show_progress)
            {
                @Override
                public void OnApiResult(int api_type ,int reqCode, String msg) {
                    if (reqCode == 1) {
                        try{
                            NotifDetail notifDetail = getInfo();
                            switch (type){
                                case 1: {
                                    Log.e("callingType" ,"for Type 1 calling");
                                    goIntent(pos ,notifDetail);
                                    break;
                                }
                                case 2: {
                                    Log.e("callingType" ,"for Type 2 calling");
                                    break;
                                }
                                case 3: {
                                    Log.e("callingType" ,"for Type 3 calling");
                                    break;
                                }
                                case 4: {
                                    Log.e("callingType" ,"for Type 4 calling");
                                    break;
                                }
                                case 5: {
                                    Log.e("callingType" ,"for Type 5 calling");
                                    goIntent(pos ,notifDetail);
                                    break;
                                }
                                case 6: {
                                    Log.e("callingType" ,"for Type 6 calling");
                                    break;
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if (msg != null) {
                        PopUpMsg.DialogServerMsg(NotificationListActivity.this, getString(R.string.alert), msg);
                    } else {
                        PopUpMsg.DialogServerMsg(NotificationListActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }

                }

            }.callApi(notifID);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the promotion screen from the row at pos in the items field as it is when the
     * response arrives. It passes the row's id as a string, its title and the fetched NotifDetail.
     * putExtra accepting NotifDetail means the class is Serializable or Parcelable.
     */
    private void goIntent(int pos ,NotifDetail notifDetail){
        try{
            Intent promo = new Intent(NotificationListActivity.this ,PromotionsNotificationActivity.class);
            promo.putExtra("ID_NOTIFICATION", String.valueOf(items.get(pos).getId()));
            promo.putExtra("NOTIFICATION_DETAILS", notifDetail);
            promo.putExtra("TITLE_PROMO" ,items.get(pos).getTitle());
            startActivity(promo);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * callApi takes no arguments here; both callers set globV.requestID and
     * globV.selectedResponseID just before calling. With req true it starts ReviewProviderActivity
     * for a result, passing the service info. With req false it stores the service id, owner id
     * and response on globV and starts RequestChatFragment2 as an activity. reqCode 2 is ignored;
     * any other failing code shows msg only when msg is non-null.
     */
    private void fromRequest(boolean req){
        try{
            new GetOfferTask2(NotificationListActivity.this ,false) {
                @Override
                public void OnApiResult(int api_type ,int reqCode ,String msg) {
                    if (reqCode == 1) {
                        try{
                            if (getResponseItems() != null) {
                                ResponseItems info = getResponseItems();
                                if(req){
                                    globV.fromRequestChat = true;
                                    globV.fromRequestChatToReview = true;
                                    startActivityForResult(new Intent(NotificationListActivity.this , ReviewProviderActivity.class)
                                            .putExtra("SERVICE_INFO", info.getServiceInfo()), GIVE_REVIEW_REQUEST_CODE);
                                }else{
                                    globV.userServiceId = info.getServiceInfo().getId();
                                    globV.publicUuid = info.getServiceInfo().getUserInfo().getId();
                                    globV.responseItemsSave = info;
                                    globV.fromRequestInbox = true;
                                    globV.fromTaskInbox = false;
                                    Intent intent = new Intent(NotificationListActivity.this ,RequestChatFragment2.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                }
                            }
                        }catch (NullPointerException e){
                            if(req){
                                if (getResponseItems() != null) {
                                    ResponseItems info = getResponseItems();
                                    globV.fromRequestChat = true;
                                    globV.fromRequestChatToReview = true;
                                    startActivityForResult(new Intent(NotificationListActivity.this , ReviewProviderActivity.class)
                                            .putExtra("SERVICE_INFO", info.getServiceInfo()), GIVE_REVIEW_REQUEST_CODE);
                                }
                            }else{
                                globV.responseItemsSave = globV.saveResponseItemsFromJson;
                                Intent intent = new Intent(NotificationListActivity.this ,RequestChatFragment2.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        }
                    } else if (reqCode == 2) {
                    } else {
                        if (msg != null) {
                            PopUpMsg.DialogServerMsg(NotificationListActivity.this, getString(R.string.alert), msg);
                        }
                    }
                }
            }.callApi();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same shape as fromRequest, but over GetOneJobTask2 and the task id that callers put in
     * globV.taskID first. There is no outer try here, so an exception thrown while building or
     * calling the task reaches the calling type3 or type4, whose catch absorbs it. The chat route
     * passes the requestor's avatar and username as extras and stores the requestor id in
     * globV.chatUserId.
     */
    private void fromTask(boolean task){
        new GetOneJobTask2(NotificationListActivity.this ,false) {
            @Override
            public void OnApiResult(int api_type ,int reqCode, String msg) {
                if (reqCode == 1) {
                    try{
                        if (getItems() != null) {
                            TaskItems info = getItems();
                            if(task){
                                globV.fromRequestChat = false;
                                globV.taskID = info.getId();
                                Intent intent = new Intent(NotificationListActivity.this , ReviewProviderActivity.class);
                                intent.putExtra("REQUEST_INFO" ,info.getRequestInfo());
                                startActivityForResult(intent, GIVE_REVIEW_REQUEST_CODE);
                            }else{
                                globV.taskItemsSave = info;
                                globV.fromTaskInbox = true;
                                globV.fromRequestInbox = false;
                                globV.chatUserId = info.getRequestInfo().getRequestorInfo().getId();
                                Intent intent = new Intent(NotificationListActivity.this, taskChatFragment2.class);
                                intent.putExtra("AVATAR" ,info.getRequestInfo().getRequestorInfo().getAvatarImage());
                                intent.putExtra("USERNAME" ,info.getRequestInfo().getRequestorInfo().getUsername());
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        }
                    }catch (NullPointerException e){
                        if(task){
                            if (getItems() != null) {
                                TaskItems info = getItems();
                                globV.fromRequestChat = false;
                                globV.taskID = info.getId();
                                Intent intent = new Intent(NotificationListActivity.this , ReviewProviderActivity.class);
                                intent.putExtra("REQUEST_INFO" ,info.getRequestInfo());
                                startActivityForResult(intent, GIVE_REVIEW_REQUEST_CODE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        }else{
                            globV.taskItemsSave = globV.saveTaskItemsFromJson;
                            globV.fromTaskInbox = true;
                            globV.fromRequestInbox = false;
                            globV.chatUserId = globV.saveTaskItemsFromJson.getRequestInfo().getRequestorInfo().getId();
                            Intent intent = new Intent(NotificationListActivity.this ,taskChatFragment2.class);
                            intent.putExtra("AVATAR" ,globV.saveTaskItemsFromJson.getRequestInfo().getRequestorInfo().getAvatarImage());
                            intent.putExtra("USERNAME" ,globV.saveTaskItemsFromJson.getRequestInfo().getRequestorInfo().getUsername());
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        }
                    }
                } else if (reqCode == 2) {
                } else {
                    if (msg != null) {
                        PopUpMsg.DialogServerMsg(NotificationListActivity.this, getResources().getString(R.string.alert), msg);
                    }
                }
            }
        }.callApi();
    }

    /**
     * GetWhoLikeTask fetches the post by id. On success the post's media list is copied field by
     * field (id, content type, created time, file path) into the PersonalItemsInfo MediaInfo type
     * sent as PET_IMAGE. The item itself is then opened in AddPetOrAboutMeActivity with
     * EDIT_PHOTOS false and REPORT_OR_SHARE_WALL and SHOW_ADD_PET true. Failures show msg or the
     * network message.
     */
    private void getWall(String post){
        try{
            new GetWhoLikeTask(NotificationListActivity.this ,false) {
                @Override
                public void OnApiResult(int api_type, int reqCode, String msg) {
                    if (reqCode == 1) {
                        try{
                            // this.item reads a field of the GetWhoLikeTask subclass, not of the
                            // activity.
                            Item item = this.item;
                            ArrayList<MediaInfo> mediaImage = item.getMediaInfo();
                            // The fully qualified name is needed because the simple name MediaInfo
                            // is already imported from GetPet.
                            ArrayList<com.brametor.android.model.PersonalItemsInfo.MediaInfo> petImgs = new ArrayList<com.brametor.android.model.PersonalItemsInfo.MediaInfo>();
                            for(int i=0;i<mediaImage.size();i++){
                                com.brametor.android.model.PersonalItemsInfo.MediaInfo petImg = new com.brametor.android.model.PersonalItemsInfo.MediaInfo();
                                petImg.setId(mediaImage.get(i).getId());
                                petImg.setContentType(mediaImage.get(i).getContentType());
                                petImg.setCreatedTime(mediaImage.get(i).getCreatedTime());
                                petImg.setFilePath(mediaImage.get(i).getFilePath());
                                petImgs.add(petImg);
                            }

                            Intent intent = new Intent(NotificationListActivity.this ,AddPetOrAboutMeActivity.class);
                            intent.putExtra("STORY",item.getItemDescription());
                            intent.putExtra("PET_IMAGE",petImgs);
                            intent.putExtra("PET_ID",item.getId());
                            intent.putExtra("EDIT_PHOTOS",false);
                            intent.putExtra("REPORT_OR_SHARE_WALL",true);
                            intent.putExtra("LIKE_COMMENT",item);
                            intent.putExtra("USER_INFO",item.getUserInfo());
                            intent.putExtra("SHOW_ADD_PET",true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else if (msg != null) {
                        PopUpMsg.DialogServerMsg(NotificationListActivity.this, getString(R.string.alert), msg);
                    } else {
                        PopUpMsg.DialogServerMsg(NotificationListActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }

                }

            }.callApi(post);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before resuming. Only the resume button acts: it sets the static
     * my_service_ispaused to "0" before isPaused sends the edit. The icon callback and cancel do
     * nothing beyond closing the dialog.
     */
    private void resume_service_task(){
        try{
            final PrettyDialog pDialog = new PrettyDialog(NotificationListActivity.this);
            pDialog.setTitle(getString(R.string.service_resume_jobs))
                    .setMessage(getString(R.string.resume_jobs_message))
                    .setIcon(R.drawable.oops_small ,null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .addButton(getString(R.string.service_resume_jobs),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    MyApplication.my_service_ispaused = "0";
                                    isPaused();
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(getString(R.string.cancel),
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
    }

    /**
     * Pause counterpart of resume_service_task. Confirming sets my_service_ispaused to "1" before
     * calling isPaused.
     */
    private void pause_service_task(){
        try{
            final PrettyDialog pDialog = new PrettyDialog(NotificationListActivity.this);
            pDialog.setTitle(getString(R.string.service_pause_jobs))
                    .setMessage(getString(R.string.pause_jobs_message))
                    .setIcon(R.drawable.oops_small ,null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .addButton(getString(R.string.service_pause_jobs),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    MyApplication.my_service_ispaused = "1";
                                    isPaused();
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(getString(R.string.cancel),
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
    }

    /**
     * Sends the service edit through EditMyServiceTask2 with progress shown and the argument "3".
     * The success toast is chosen from my_service_ispaused as it stands when the response arrives;
     * the list then reloads from page 1 and refreshFromcalender is set. reqCode 2 shows the
     * network message, and other codes show result_code unless it is null or empty, which fall
     * back to the network message.
     */
    private void isPaused() {
        new EditMyServiceTask2(NotificationListActivity.this, true) {
            @Override
            public void OnApiResult(int api_type, int reqCode, String result_code) {
                if (reqCode == 1) {
                    if (MyApplication.my_service_ispaused.equals("1")) {
                        Toast.makeText(ctx ,getString(R.string.pause_jobs_succes_message) ,Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ctx ,getString(R.string.resume_jobs_succes_message) ,Toast.LENGTH_SHORT).show();
                    }
                    mHandler.post(mRunnable);
                    MyApplication.refreshFromcalender = true;
                } else if (reqCode == 2) {
                    PopUpMsg.DialogServerMsg(NotificationListActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    if (result_code != null) {
                        if(result_code.equals("")) {
                            PopUpMsg.DialogServerMsg(NotificationListActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }else{
                            PopUpMsg.DialogServerMsg(NotificationListActivity.this, getString(R.string.alert), result_code);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(NotificationListActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi("3");
    }

    /**
     * Asks for confirmation before marking everything read. Only the mark-all-read button calls
     * MarkAllReadNotif; "not now" and the icon leave the list untouched.
     */
    private void popupMarkAllRead(){
        try{
            final PrettyDialog pDialog = new PrettyDialog(NotificationListActivity.this);
            pDialog.setTitle(getResources().getString(R.string.confirmation))
                    .setMessage(getResources().getString(R.string.msg_mark_all_read))
                    .setIcon(R.drawable.oops_small ,null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .addButton(getResources().getString(R.string.mark_all_read),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    MarkAllReadNotif();

                                    pDialog.dismiss();
                                }
                            })
                    .addButton(getResources().getString(R.string.not_now),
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
    }

    /**
     * On success it shows a toast, reloads the list from page 1 through mRunnable so the rows are
     * redrawn from a fresh first page, and sets globV.callOnResumeBadge. Any other reqCode shows
     * msg, or the network message when msg is null.
     */
    private void MarkAllReadNotif(){
        try{
            new MarkAllNotificationListTask(NotificationListActivity.this ,true) {
                @Override
                public void OnApiResult(int type, int reqCode, String msg) {
                    if (reqCode == 1) {
                        Toast.makeText(getApplicationContext() ,"Success Mark All Read" ,Toast.LENGTH_SHORT).show();
                        mHandler.post(mRunnable);
                        globV.callOnResumeBadge = true;
                    } else {
                        if (msg != null) {
                            PopUpMsg.DialogServerMsg(NotificationListActivity.this, getResources().getString(R.string.alert), msg);
                        } else {
                            PopUpMsg.DialogServerMsg(NotificationListActivity.this, getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
