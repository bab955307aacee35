/*
 * Shows a paged list of support inbox items for one filter, with swipe-to-refresh, a filter dialog
 * and endless scrolling. Every reload goes through Load, which calls GetSupportInboxTask2 and
 * handles the reply in OnApiResult. When loadMore is false the reply rebuilds the list through
 * init; when it is true the reply's items are appended to the same list one second later. The
 * fields page, totalPage, loadMore, loading, items and requestInbox are shared by the scroll
 * listener, the result handler and the refresh entry points. A local "CHAT_FILTER" broadcast,
 * handled only between onResume and onPause, can also force a reload of page one.
 */
package com.brametor.android.fragments.MainFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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

public class SupportInboxActivity extends AppCompatActivity implements ConstantUtil {
    private Context ctx;
    private TextView titleAngel;
    private TextView refreshAngel;
    private TextView editAngel;
    private TextView filterAngel;
    /**
     * loadMore tells OnApiResult to append instead of rebuild, and loading blocks a second page
     * request while one is in flight.
     */
    boolean loadMore=false,loading=false;
    /**
     * page is the last page requested, counting from 1, and totalPage comes from the latest
     * successful response; paging stops once page reaches totalPage.
     */
    int page = 1,totalPage=0;
    SupportInbox requestInbox;
    ArrayList<Items> items;
    SupportInboxAdapter supportInboxAdapter;
    LinearLayoutManager manager;
    RecyclerView recyclerView;
    EndlessRecyclerViewScrollListener scrollListener;
    private DividerItemDecoration dividerDecoration;
    MyApplication globV;
    public Handler handler;
    SwipeRefreshLayout swipeLayout;
    Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            page = 1;
            loadMore=false;
            loading=true;
            Load(false,page,filter);
        }
    };
    private AlertDialog alert;
    private List<String> categories;
    private int selectedFragmentIndex = 0;
    private ArrayAdapter<String> dataAdapter;
    private String filter="";
    private boolean firstTimeLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_support_inbox);
        try {
            // Portrait is requested on every API level except 26 exactly, where the orientation is
            // left as it is.
            if(Build.VERSION.SDK_INT<26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if(Build.VERSION.SDK_INT>26){
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            Window screen = getWindow();
            View decorView = getWindow().getDecorView();
            // From API 23 the status bar is white with dark icons; below that all system UI flags
            // are cleared.
            if (Build.VERSION.SDK_INT >= 23) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                screen.setStatusBarColor(getResources().getColor(R.color.white));
            }
            else{
                decorView.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //init actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.filter_layout);
        //textview for title and filter option
        titleAngel=(TextView)getSupportActionBar().getCustomView().findViewById(R.id.title_actionbar);
        editAngel=(TextView)getSupportActionBar().getCustomView().findViewById(R.id.option);

        // The option label starts as the "all" category and stays hidden, so in practice the
        // filter dialog is opened from the search icon. The label is still updated whenever a
        // filter is chosen.
        editAngel.setText(getString(R.string.job_status_all));
        editAngel.setVisibility(View.GONE);
        //textview for search button
        filterAngel=(TextView)getSupportActionBar().getCustomView().findViewById(R.id.icon_search_jobs);
        refreshAngel=(TextView)getSupportActionBar().getCustomView().findViewById(R.id.refresh_btn_jobs);

        titleAngel.setText("Angel Inbox");
        titleAngel.setGravity(Gravity.LEFT);
        titleAngel.setTextColor(getResources().getColor(R.color.black));

        Typeface iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(getSupportActionBar().getCustomView().findViewById(R.id.icon_search_jobs), iconFont);
        FontManager.markAsIconContainer(getSupportActionBar().getCustomView().findViewById(R.id.refresh_btn_jobs), iconFont);

        // The order of this list matters: index 0 maps to filter "" and index 1 to filter "1" in
        // changeFilterDialog, and the same index picks the label text.
        categories = new ArrayList<String>();
        categories.add(getString(R.string.job_status_all));
        categories.add(getString(R.string.follow_up));

        // Creating adapter for filter dialog
        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, categories);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        filterAngel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                changeFilterDialog();
            }
        });
        refreshAngel.setVisibility(View.GONE);

        editAngel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                changeFilterDialog();

            }
        });

        // The swipe layout and the list must be found before any Load call, because the result
        // handler uses both.
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        recyclerView=(RecyclerView)findViewById(R.id.chat_list);
        handler = new Handler();

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                onSwipeRefresh();
            }
        });
        swipeLayout.setColorSchemeResources(android.R.color.holo_purple);

        ctx = this;
        globV = (MyApplication) getApplicationContext();
        // firstTimeLoad starts false on each new instance, so the first page is always requested
        // here with the current filter and no progress dialog. If the call throws, it is tried
        // once more with the same arguments.
        if(!firstTimeLoad) {
            firstTimeLoad = true;
            try {
                page = 1;
                loadMore = false;
                Load(false, page, filter);
            } catch (Exception e) {
                page = 1;
                loadMore = false;
                Load(false, page, filter);
                e.printStackTrace();
            }
        }
    }


    /**
     * Showing change filter dialog
     */
    public void changeFilterDialog() {

        try {
            android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(
                    new android.view.ContextThemeWrapper(this, R.style.MyAlertDialogStyle));

            // selectedFragmentIndex preselects the radio row. Picking the second row, for example,
            // sets filter to "1", reloads from page 1 with a progress dialog and changes the label
            // to the follow-up category.
            b.setSingleChoiceItems(dataAdapter, selectedFragmentIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    selectedFragmentIndex = item;
                    switch (selectedFragmentIndex) {
                        case 0:
                            filter="";
                            break;
                        case 1:
                            filter="1";
                            break;
                        default:
                            filter="";
                            break;
                    }
                    onLoadResfreshChange();
                    editAngel.setText(categories.get(selectedFragmentIndex));
                    // The dialog is kept in the alert field so that this listener, built before
                    // the dialog exists, can close it.
                    alert.dismiss();
                }
            });
            alert = b.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A filter change shows the task's progress dialog, unlike a swipe refresh, and like every
     * reset it clears loadMore so the reply rebuilds the list.
     */
    public void onLoadResfreshChange(){
        page = 1;
        loadMore=false;
        Load(true,page,filter);
    }

    /**
     * No progress dialog is shown here, since the swipe layout already shows its own spinner until
     * the reply arrives.
     */
    public void onSwipeRefresh(){
        page = 1;
        loadMore=false;
        Load(false,page,filter);
    }
    /**
     * The page parameter hides the field of the same name; callers pass the field's current value.
     * Only result 1 counts as success.
     */
    public void Load(boolean showProgress, int page,String filter){
        GetSupportInboxTask2 task2 = new GetSupportInboxTask2(SupportInboxActivity.this,showProgress) {
            @Override
            public void OnApiResult(int HttpStatus,int result, String msg) {

                try {
                    if (result == 1) {
                        // The delayed append below reads requestInbox when it runs, not when this
                        // reply arrives.
                        requestInbox = getSupportInbox();
                        totalPage = getTotalPage();
                        //first load or refresh
                        if (!loadMore) {
                            // A first load, refresh, filter change or broadcast reload always
                            // takes this path and replaces the adapter, divider and scroll
                            // listener.
                            init();
                            //for load up but Not first load
                        } else {
                            loadMore = false;
                            // The append runs 1000 ms later. loading is cleared inside this
                            // runnable on success, so no further page can be requested until then.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //remove progress item
                                    try {
                                        // This removes the null loading row added by the scroll
                                        // listener. After removal the list size equals the removed
                                        // index: with 10 items plus the null row the size is 11,
                                        // the row at index 10 is removed and position 10 is
                                        // notified.
                                        items.remove(items.size() - 1);
                                        supportInboxAdapter.notifyItemRemoved(items.size());
                                        //append the next page
                                        items.addAll(requestInbox.getItems());

                                        supportInboxAdapter.notifyDataSetChanged();
                                        // loading is cleared only after the new items are in
                                        // place, so the scroll listener cannot request the next
                                        // page before then.
                                        supportInboxAdapter.setLoaded();
                                        loading = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);
                        }
                        //for refresh layout
                        swipeLayout.setRefreshing(false);
                    } else {

                        // When a page request fails, the null loading row is taken out and both
                        // flags are cleared, so that onLoadMore's check can pass again.
                        if (loadMore) {
                            loadMore = false;
                            loading = false;
                            items.remove(items.size() - 1);
                            supportInboxAdapter.notifyItemRemoved(items.size());
                        }
                        // Every failure branch hides the list and turns off swipe refresh, whether
                        // a server message is shown or the status is 204.
                        recyclerView.setVisibility(View.GONE);
                        if (msg != null) {
                            PopUpMsg.DialogServerMsg(SupportInboxActivity.this,getString(R.string.alert),msg);
                            swipeLayout.setEnabled(false);
                        } else {
                            if (HttpStatus == 204) {
                                swipeLayout.setEnabled(false);
                            } else {
                                swipeLayout.setEnabled(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The page number is sent to the task as text, together with the current filter string.
        task2.callApi(String.valueOf(page), filter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The shared flags are reset before reloading, so each time one of them is set it causes
        // one reload of page 1 with a progress dialog.
        if(MyApplication.isGotoSupport || MyApplication.updateAngelInbox){

            MyApplication.isGotoSupport = false;
            MyApplication.updateAngelInbox = false;
            page = 1;
            loadMore = false;
            Load(true,page,filter);
        }
        // Registering here and unregistering in onPause keeps the pair balanced, so broadcasts are
        // handled only while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("CHAT_FILTER"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    public void init(){
        // The old list is emptied before the field points to the new response's list. The new
        // adapter is given that same list, so later appends change it directly.
        if (items != null) {
            items.clear();
        }
        //take the first page
        items = requestInbox.getItems();
        manager = new LinearLayoutManager(this);
        // The earlier divider is removed first; without this, each rebuild would stack another
        // divider under every row.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                manager.getOrientation());
        if (dividerDecoration != null) {
            recyclerView.removeItemDecoration(dividerDecoration);
        }
        dividerDecoration = dividerItemDecoration;
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setVisibility(View.VISIBLE);
        loading = false;

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        //cache
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        //set adapter
        supportInboxAdapter = new SupportInboxAdapter(items,recyclerView);
        supportInboxAdapter.setHasStableIds(true);
        recyclerView.setAdapter(supportInboxAdapter);

        // Any earlier scroll listener is detached before the new one is added; otherwise listeners
        // from older rebuilds would also call onLoadMore.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.e("checkLoad","yeah Load Task "+page+" && "+totalItemsCount);
                // Only the activity's page field and the loading flag decide whether to fetch; the
                // listener's own page argument is only logged. For example, with totalPage 3 and
                // page 1, page 2 is requested, and once page reaches 3 scrolling asks for nothing
                // more.
                if(SupportInboxActivity.this.page < totalPage && !loading) {
                    SupportInboxActivity.this.page = SupportInboxActivity.this.page + 1;
                    //add a null item shown as loading
                    items.add(null);
                    Log.e("checkFilter",filter+"add");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            supportInboxAdapter .notifyItemInserted(items.size() - 1);
                        }
                    });
                    // loadMore tells the result handler to append rather than rebuild. loading
                    // stays true until the delayed append finishes or the request fails.
                    loadMore=true;
                    // loadMore tells the result handler to append rather than rebuild, and loading
                    // stays true until the delayed append finishes or the request fails.
                    loading = true;
                    Load(false, SupportInboxActivity.this.page,filter);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any menu item, including the home-up arrow enabled in onCreate, closes the screen as a
        // back press would.
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            Log.e("CHAT", "im in!!");
            // The intent must carry extras with a "CHAT_INTENT" string. Only the value "11"
            // triggers a reload of page 1 with the current filter and no progress dialog.
            if(intent.getExtras().getString("CHAT_INTENT").equals("11")){
                page = 1;
                loadMore=false;
                Load(false,page,filter);
            }
        }
    };
}
