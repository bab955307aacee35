/*
 * Lets a signed-in user pick one of their own services to quote an open request with. On each
 * resume, load2 fetches the user's services through GetMyServiceTask2. A successful result is
 * stored in serviceInfo and shown by init; other results switch to an empty-list or no-connection
 * layout. Tapping a row records serviceId and service_name, choose asks for confirmation, and
 * offerTask sends the offer through BrowseJobOfferTask2. After a successful offer it raises
 * several MyApplication flags and opens the chat with the requestor taken from the USER_INFO
 * extra. Guest mode skips the fetch and shows the empty layout with the add button.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.github.clans.fab.FloatingActionButton;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ServicesListAdapter;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.model.openTask.RequestorInfo;
import com.brametor.android.task.BrowseJobOfferTask2;
import com.brametor.android.task.GetMyServiceTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class OpenTaskChooseServiceActivity extends AppCompatActivity implements ConstantUtil {
    public static String[] Service_id, Service_desciption, Service_name, Service_icon;

    ListView listview;
    Context ctx;
    public static ImageButton add;
    private ProgressBar spinner;
    LinearLayout empty, content;
    LinearLayout no_internet;
    /**
     * Id and name of the row tapped last, set by the item click handler in init before choose
     * runs; the dialog text reads service_name and offerTask sends serviceId, the String form of
     * the service's numeric id.
     */
    String serviceId, service_name;
    /**
     * Requestor read from the USER_INFO extra in onCreate; it stays null when the extra is absent,
     * and offerTask forwards it to the chat screen.
     */
    RequestorInfo userInfo;

    Button retry_btn;
    MyApplication globV;
    boolean isFirstTime, isLoaded;


    /**
     * Result of the last successful load2; init builds the adapter from it, and the item click
     * handler indexes the same services list by row position.
     */
    public ServiceInfo serviceInfo;

    FloatingActionButton fab;
    SwipeRefreshLayout swipeLayout;
    Handler mHandler;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guest mode never calls the service API and shows the empty layout with the add button,
        // as if the user had no services.
        if (globV.getGuestMode()) {
            empty.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            fab.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);

        } else {
            // Runs on every resume, including the first one right after onCreate and the return
            // from BrowseCategoryActivity opened by the fab, so the list is refetched each time
            // the screen comes back.
            load2();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate and setContentView, so whatever it applies to this activity
        // is in place before the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_task_choose_service);

        try {

            // Portrait is requested on every SDK level except exactly O (API 26), where no
            // orientation is requested and the manifest or default setting applies.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Window window = getWindow();

            View decorView = getWindow().getDecorView();
            // From API 23 the light-status-bar flag draws dark icons over the white status bar;
            // older levels clear all system UI flags instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(
                        getResources().getColor(R.color.white));
            } else {

                decorView.setSystemUiVisibility(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        ctx = getApplicationContext();

        // The application context is cast to MyApplication to reach its instance state, such as
        // guest mode.
        globV = (MyApplication) ctx;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        spinner = (ProgressBar) findViewById(R.id.my_service_progress_bar);
        // The spinner shows from creation until the first load2 result hides it.
        spinner.setVisibility(View.VISIBLE);
        content = (LinearLayout) findViewById(R.id.content);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                load2();
                // no_internet is hidden right after the reload starts; an error result from load2
                // shows it again.
                no_internet.setVisibility(View.GONE);
            }
        });
        swipeLayout.setColorSchemeResources(android.R.color.holo_purple);
        empty = (LinearLayout) findViewById(R.id.layout_top);
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        // Both the empty and no-connection layouts start hidden; only a load result decides which
        // one appears.
        empty.setVisibility(View.GONE);
        no_internet.setVisibility(View.GONE);

        listview = (ListView) findViewById(R.id.serviceList);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The add button stays hidden until a load result, successful or empty, reveals it.
        fab.setVisibility(View.GONE);
        retry_btn = (Button) findViewById(R.id.retry_btn);
        retry_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Retry shows the spinner again because every error branch of load2 hides it.
                spinner.setVisibility(View.VISIBLE);
                load2();
                no_internet.setVisibility(View.GONE);

            }
        });


        listview.setDividerHeight(5);
        listview.setDivider(getResources().getDrawable(
                R.drawable.divider));

        // Pull-to-refresh is only allowed while the list is scrolled to the top
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Keeping the swipe layout disabled while scrolled down lets a downward scroll
                // move the list instead of starting a refresh.
                if (firstVisibleItem == 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
            }
        });


        fab.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Raises the shared static flag before opening BrowseCategoryActivity, so code
                // reading MyApplication.openTaskAddService can tell the category browser was
                // opened from here.
                MyApplication.openTaskAddService = true;

                Intent goTo = new Intent(ctx, BrowseCategoryActivity.class);
                startActivity(goTo);
            }
        });


        // Without this extra, userInfo stays null.
        if (getIntent().hasExtra("USER_INFO"))

            userInfo = getIntent().getExtras().getParcelable("USER_INFO");
    }


    /**
     * Fetches the user's services and maps the callback's result codes to screens: 1 shows the
     * list, 2 with status 204 shows the empty layout, and any other outcome shows the
     * no-connection layout.
     */
    private void load2() {

        new GetMyServiceTask2(OpenTaskChooseServiceActivity.this, false) {
            @Override
            public void OnApiResult(int statCode, int resultCode, String responseMsg) {

                // Stops the pull-to-refresh animation whatever the outcome, since onRefresh
                // started it and nothing else stops it.
                swipeLayout.setRefreshing(false);

                if (resultCode == 1) {

                    // Stores the parsed services before init, because init and the item click
                    // handler both read serviceInfo.
                    serviceInfo = getServiceInfo();
                    OpenTaskChooseServiceActivity.this.init();

                } else if (resultCode == 2) {


                    // HTTP 204 No Content means the user has no services, so the list is hidden
                    // and the empty layout with the add button is shown instead of an error.
                    if (statCode == 204) {

                        listview.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                        spinner.setVisibility(View.GONE);
                        fab.setVisibility(View.VISIBLE);
                        content.setVisibility(View.VISIBLE);

                    } else {

                        spinner.setVisibility(View.GONE);
                        no_internet.setVisibility(View.VISIBLE);
                        content.setVisibility(View.GONE);
                    }


                } else {

                    // An empty message falls back to the no-connection layout without a dialog; a
                    // non-empty one is also shown to the user in an alert.
                    if (responseMsg.equals("")) {

                        spinner.setVisibility(View.GONE);
                        no_internet.setVisibility(View.VISIBLE);
                        content.setVisibility(View.GONE);

                    } else {

                        PopUpMsg.DialogServerMsg(OpenTaskChooseServiceActivity.this,
                                OpenTaskChooseServiceActivity.this.getString(R.string.alert), responseMsg);

                        spinner.setVisibility(View.GONE);
                        no_internet.setVisibility(View.VISIBLE);
                        content.setVisibility(View.GONE);
                    }
                }
            }
        }.callApi();
    }


    /**
     * Sends an offer for the request using the chosen serviceId; it must run after a row click has
     * set serviceId, which choose guarantees by only being reached from that click.
     */
    private void offerTask() {

        new BrowseJobOfferTask2(OpenTaskChooseServiceActivity.this, true) {
            @Override
            public void OnApiResult(int statCode, int resultCode, String responseMsg) {

                if (resultCode == 1) {

                    // These static flags are shared with other screens through MyApplication; they
                    // are set before the chat screen starts so whatever reads them sees the new
                    // values.
                    MyApplication.updateJobList = true;
                    MyApplication.updateBrowseJob = true;
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateTaskList = true;
                    MyApplication.taskAcceptanceStatus = 1;

                    MyApplication.goToInboxTab2 = true;
                    MyApplication.fromOpenTask = true;
                    MyApplication.goToJobActivityPage = true;

                    MyApplication.fromTaskInbox = true;
                    MyApplication.fromRequestInbox = false;
                    Context ctx = OpenTaskChooseServiceActivity.this;
                    Intent intent = new Intent(ctx, taskChatFragment2.class);
                    intent.putExtra("REQUESTOR_CHAT_INFO", userInfo);
                    // CLEAR_TOP removes any activities above an existing instance of the chat
                    // screen in this task, and finish then drops this chooser.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    finish();

                } else if (responseMsg != null) {

                    // A non-null server message is shown as it is; when it is null, the generic
                    // network_problem text is shown instead.
                    PopUpMsg.DialogServerMsg(OpenTaskChooseServiceActivity.this,
                            OpenTaskChooseServiceActivity.this.getString(R.string.alert), responseMsg);

                } else {

                    PopUpMsg.DialogServerMsg(OpenTaskChooseServiceActivity.this,
                            OpenTaskChooseServiceActivity.this.getString(R.string.alert),
                            OpenTaskChooseServiceActivity.this.getString(R.string.network_problem));
                }
            }
        }.callApi(serviceId, "0", "");
    }


    /**
     * Asks for confirmation with the tapped service's name in the message; only Yes sends the
     * offer, No just closes the dialog.
     */
    private void choose() {

        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setMessage(getString(R.string.are_you_sure_you_want_to_choose) + " " + service_name + " " + getString(R.string.to_quote_this_job))
                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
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
                                // offerTask starts the request first, then the dialog is
                                // dismissed; the result arrives later through OnApiResult.
                                offerTask();
                                pDialog.dismiss();
                            }
                        }
                )
                .addButton(getString(R.string.no),
                        R.color.pdlg_color_white,
                        R.color.button_dismiss,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }
                ).show();
    }


    /**
     * Binds serviceInfo's services to the list and switches the screen to the content state. It
     * must run only after load2 has stored serviceInfo.
     */
    private void init() {

        try {

            listview.setVisibility(View.VISIBLE);
            // The adapter gets the same list the click handler indexes, so a row position maps
            // straight to a service.
            ServicesListAdapter ca = new ServicesListAdapter(this,
                    R.layout.category_row,
                    serviceInfo.getServices(),
                    false) {
                @Override
                public void onOptionSelected(int position) {

                }

            };

            listview.setAdapter(ca);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent,
                                        final View view, int position, long id) {

                    // The id is turned into its String form for offerTask; the name is used only
                    // in the confirmation text.
                    serviceId = String.valueOf(serviceInfo
                            .getServices().get(position).getId());
                    service_name = serviceInfo
                            .getServices().get(position).getUserServiceName();

                    choose();

                }
            });
        } catch (Exception e) {
            // A failure while building the adapter is only logged, and the visibility changes
            // below still run.
            e.printStackTrace();
        }

        // Marks a completed load and shows the content with the add button, hiding the spinner,
        // no-connection and empty layouts.
        isLoaded = true;
        content.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu;
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every menu item, including the action-bar up arrow, goes through onBackPressed.
        this.onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        // Returns to UserOpenRequestInfoActivity; with CLEAR_TOP, an existing instance of it in
        // this task has the activities above it removed.
        Intent intent = new Intent(OpenTaskChooseServiceActivity.this, UserOpenRequestInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        // super runs after finish, so the default back handling acts on an activity that is
        // already finishing.
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the runtime for a garbage collection whenever the screen stops; onDestroy asks
        // again.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
