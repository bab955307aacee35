/*
 * Shows the service categories as a list with a greeting header, plus a search box and a clear
 * button. Each resume starts a fetch in load() on a new thread. A successful result replaces the
 * JSON cached in MyApplication when it differs or when the list is hidden, and then posts
 * mRunnable. That runnable calls init(), which parses the cache, fills temp and binds the list. A
 * tap on a row chooses the next screen from the item's subcategories and story, and typing swaps
 * the category list for a search list that offers a free-text request when nothing matches.
 */
package com.brametor.android.fragments.MainFragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brametor.android.Activities.RequestServiceDescActivity2;
import com.brametor.android.Activities.SearchRequestCategoryActivity;
import com.brametor.android.Activities.SelectSubCategoryActivity;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.FindServicesAdapter;
import com.brametor.android.listAdapter.MainCategoriesListAdapter;
import com.brametor.android.listAdapter.TopListAdapter;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.retrieveServicesCollection.Deals.Deals;
import com.brametor.android.service.LocationService;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;

import java.util.ArrayList;

public class BrowseCategoryFragment extends Fragment implements
        ConstantUtil {

    Context ctx;
    private ListView listview;
    MainCategoriesListAdapter mainCategoriesListAdapter;
    FindServicesAdapter findServiceAdapter;
    TopListAdapter topListAdapter;
    ListView myList;
    ImageView icon_no_job;
    public Deals deals;
    public static EditText search_job;
    Button btnSearchJobs;
    TextView txt_no_job, no_result, no_result2;
    ViewGroup header, header2;
    ProgressBar spinner;
    Button retry_button;
    LinearLayout no_internet_layout, layout_top;
    View viewMore;
    MyApplication globV;
    RelativeLayout search_layout;

    /**
     * Created at field initialisation, so it posts to the looper of the thread that builds the
     * fragment; load() may run on a worker thread, and its result reaches init() only through
     * posts to this handler.
     */
    Handler mHandler = new Handler();
    /**
     * Calls init() only when MyApplication holds non-empty services JSON, so a post made before
     * any fetch has succeeded does nothing.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (globV.getFindServices() != null
                    && !globV.getFindServices().equals(""))
                init();
        }
    };
    Services findServices;
    /**
     * Rows of the category list; TopListAdapter receives this list once, so init() clears and
     * refills it in place instead of replacing it, and item clicks index it as position - 1.
     */
    ArrayList<ServiceItems> temp = null;
    ArrayList<ServiceItems> mainCategory = null;
    boolean isLastItem = false;
    ArrayList<ServiceSubCategory> subCategory;
    String defaultImage = "http://api.sample-host.example/images/photo/service_more.jpg";
    /**
     * Index in the server's item list of the last entry copied into temp, or -1 when none was
     * copied.
     */
    int indexSuccess;
    FloatingActionButton fab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        MyApplication.isInInbox = false;

        View view = inflater.inflate(R.layout.fragment_browse_category,
                container, false);

        fab = (FloatingActionButton) view.findViewById(R.id.fab_search_cat);
        fab.setVisibility(View.GONE);

        // Below API 21 the fab's margins are reset to zero; the cast assumes the fab's parent is a
        // FrameLayout.
        if(Build.VERSION.SDK_INT < 21) {
            FrameLayout.LayoutParams margin = (FrameLayout.LayoutParams) fab.getLayoutParams();
            margin.setMargins(0, 0, 0, 0);

            fab.setLayoutParams(margin);
        }



        spinner = (ProgressBar) view.findViewById(R.id.search_progress_bar);
        icon_no_job = (ImageView) view.findViewById(R.id.icon_no_job);
        layout_top = (LinearLayout) view.findViewById(R.id.layout_top);

        txt_no_job = (TextView) view.findViewById(R.id.txt_no_job);
        no_result = (TextView) view.findViewById(R.id.no_result);
        no_result2 = (TextView) view.findViewById(R.id.no_result2);
        retry_button = (Button) view.findViewById(R.id.retry_btn);

        no_internet_layout = (LinearLayout) view
                .findViewById(R.id.no_internet_layout);
        search_layout = (RelativeLayout) view.findViewById(R.id.search_layout);
        // The view starts in a loading state with only the spinner showing, until init() or a
        // failed fetch changes the visibilities.
        spinner.setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.GONE);
        no_internet_layout.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);
        search_job = (EditText) view.findViewById(R.id.search_browse_category);
        search_job.setText("");
        search_job.clearFocus();
        myList = (ListView) view.findViewById(R.id.search_list_view);
        listview = (ListView) view.findViewById(R.id.categoryList);
        // header is reset with each new view, so init() inflates a fresh greeting header for this
        // view's ListView.
        header = null;
        btnSearchJobs = (Button) view.findViewById(R.id.btnSearchJobs);

        // call method to filter
        search_job.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is trimmed and lowercased, so " Plumb " and "plumb" filter the same
                // way and text of only spaces counts as empty.
                String text = search_job.getText().toString().trim()
                        .toLowerCase();

                // An empty query restores the category list and hides the search list, the clear
                // button and both no-result messages.
                if (text.equals("")) {
                    btnSearchJobs.setVisibility(View.GONE);
                    myList.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    no_result2.setVisibility(View.GONE);
                } else {
                    btnSearchJobs.setVisibility(View.VISIBLE);
                    myList.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);

                    // Failures from filter are printed and swallowed, so the visibility update
                    // below still runs against whatever myList currently holds.
                    try {
                        findServiceAdapter.filter(text);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With no matches, no_result2 shows the query inside the no_category_found
                    // text, and tapping it starts a free-text request.
                    if (myList.getCount() == 0) {
                        Log.e("listview","empty");
                        no_result.setVisibility(View.GONE);
                        no_result2.setVisibility(View.VISIBLE);
                        no_result2.setText(String.format(getString(R.string.no_category_found), text));
                    } else {
                        no_result.setVisibility(View.GONE);
                        no_result2.setVisibility(View.GONE);
                    }

                }
            }
        });

        // Starts a request from the typed text instead of a category: SUB_CATEGORY_ID is "0" here,
        // while a category tap without a story passes "2".
        no_result2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                MyApplication.RequestItemID = "134";
                Intent intent = new Intent(getActivity(),
                        RequestServiceDescActivity2.class);
                intent.putExtra(
                        "USER_SEARCH_TEXT",
                        search_job.getText().toString().toLowerCase());
                intent.putExtra("SUB_CATEGORY_ID", "0");
                startActivity(intent);
            }
        });

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ctx and globV are set here because they need the attached activity; onResume, and so
        // load(), runs after this point in the fragment lifecycle, and load(), init() and the
        // runnable all read them.
        ctx = getActivity();

        globV = (MyApplication) getActivity().getApplicationContext();

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        clearTextButton();
        // Retry calls load() directly on the UI thread, unlike onResume, and hides the no-internet
        // panel; the spinner stays visible until init() or another failure hides it.
        retry_button.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                if (getActivity() != null)
                    load();
                no_internet_layout.setVisibility(View.GONE);
            }
        });

        // On a fresh start, any cached JSON is shown at once through mRunnable, before the network
        // result arrives; after a restore this step is skipped and the list waits for load().
        if (savedInstanceState == null) {
            mHandler.post(mRunnable);
            Log.e("INIT", "CALLED");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard for search_job is hidden only while an activity is attached, because
        // getActivity() is null after detach.
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(search_job.getWindowToken(),
                        0);
            }
        }

        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e(getClass().getSimpleName(), "resume first tab");

        // The services are fetched again on every resume, and the result is applied through
        // mHandler.
        loadInBackground();

        search_job.clearFocus();
        // Setting empty text runs the watcher's empty branch, which restores the category list and
        // hides the search list and the clear button.
        search_job.setText("");
        no_result2.setVisibility(View.GONE);

        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(search_job.getWindowToken(),
                        0);
            }
        }
    }

    private void loadInBackground() {

        // Each call starts its own thread, and nothing here cancels a thread started earlier.
        new Thread(new Runnable() {
            public void run() {
                load();
            }
        }).start();
    }

    /**
     * Fetches deals with GetServicesCollection; success stores them in deals and posts mRunnable,
     * and failure shows the server message, if there is one, together with the no-internet panel.
     */
    private void hotDealsLoad() {

        com.brametor.android.task.deals.GetServicesCollection arraservices = new com.brametor.android.task.deals.GetServicesCollection(
                ctx, false) {

            @SuppressWarnings("deprecation")
            @Override
            public void OnApiResult(int requestCode,
                                    int mResultCode,
                                    String mResultMsg) {

                if (mResultCode == 1) {

                    deals = getDetails();
                    mHandler.post(mRunnable);

                } else {
                    if (mResultMsg != null) {
                        PopUpMsg.DialogServerMsg(
                                getActivity(),
                                getString(R.string.alert),
                                mResultMsg);
                    }

                    no_internet_layout.setVisibility(View.VISIBLE);
                    search_layout.setVisibility(View.GONE);
                    layout_top.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                }
            }
        };
        arraservices.callApi();
    }


    /**
     * Walks the services that ActivityManager reports as running and returns true when one has the
     * fully qualified name of serviceClass.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass, Activity context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The search button clears a non-empty query, and the text watcher then restores the category
     * list.
     */
    private void clearTextButton() {

        btnSearchJobs.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!search_job.getText().toString().equals("")) {
                    search_job.setText("");
                    no_result2.setVisibility(View.GONE);
                }
            }
        });

    }

    private void load() {
        // No fetch happens while either MyApplication flag is set, so the list keeps whatever
        // init() last built.
        if (!MyApplication.isAccEdited && !MyApplication.confirmedAlready) {
            com.brametor.android.task.GetServicesTask2 arraservices = new com.brametor.android.task.GetServicesTask2(
                    ctx, false) {

                @SuppressWarnings("deprecation")
                @Override
                public void OnApiResult(int requestCode,
                                        int mResultCode,
                                        String mResultMsg) {
                    if (mResultCode == 1) {
                        // The list is rebuilt only when the JSON changed or the category list is
                        // hidden; for example, the same JSON on a second resume, with the list
                        // showing, posts nothing and only logs.
                        if (!globV.getFindServices()
                                .equals(getServiceJSON())
                                || listview.getVisibility() == View.GONE) {
                            globV.setFindServices(getServiceJSON());

                            mHandler.post(mRunnable);
                        }
                        Log.e("getServiceJson", globV.getFindServices());

                    } else {
                        // On failure the no-internet panel shows only if no adapter was ever
                        // bound; with rows already on screen the failure is silent and the old
                        // rows stay.
                        if (topListAdapter == null) {
                            no_internet_layout.setVisibility(View.VISIBLE);
                            search_layout.setVisibility(View.GONE);
                            layout_top.setVisibility(View.GONE);
                            spinner.setVisibility(View.GONE);
                        } else {
                            no_internet_layout.setVisibility(View.GONE);
                            search_layout.setVisibility(View.GONE);
                            layout_top.setVisibility(View.GONE);
                            spinner.setVisibility(View.GONE);
                        }

                    }
                }
            };
            // Sends the location last stored in LocationService's static fields, together with the
            // app locale.
            arraservices.callApi(String.valueOf(LocationService.latitude)
                    , String.valueOf(LocationService.longitude),
                    globV.getMyLocale());
        }
    }

    @SuppressWarnings({"unchecked"})
    private void init() {

        // The cached JSON is parsed again on every call; mRunnable calls this only when that
        // string is non-empty.
        findServices = JsonUtil.toModel(globV.getFindServices(), Services.class);

        // Everything that needs the activity is skipped once it is detached, but the visibility
        // changes after this block still run.
        if (getActivity() != null) {

            if (temp == null) {
                temp = new ArrayList<ServiceItems>();
            } else {
                temp.clear();
            }

            indexSuccess = -1;

            // Copies displayable items in server order up to the first item whose header contains
            // "default", which ends the scan. For example, headers a, b, default, c with display
            // 1, 0, 1, 1 give temp = [a] and indexSuccess = 0.
            for (int i = 0; i < findServices.getItems().size(); i++) {
                if (!findServices
                        .getItems().get(i).getHeader()
                        .contains("default")) {
                    if (findServices
                            .getItems().get(i).getDisplay() == 1) {
                        temp.add(findServices.getItems().get(i));
                        indexSuccess = i;
                        Log.e("check", "added");
                    }
                } else {
                    break;
                }

            }

            // The header is inflated once per fragment view, and the count check stops a
            // second copy being added to the ListView.
            if (header == null) {
                header = (ViewGroup) getActivity().getLayoutInflater()
                        .inflate(R.layout.welcome_dialog, listview,
                                false);
                TextView name_title = (TextView) header
                        .findViewById(R.id.name_title);

                // Greets by username, falling back to db.getFbName() when the stored username is
                // empty.
                DbUtils db = new DbUtils();
                String username;
                if (db.getUsername().equals("")) {
                    username = db.getFbName();
                } else {
                    username = db.getUsername();
                }

                name_title.setText(String.format(
                        getString(R.string.welcome_name), username));
                if (listview.getHeaderViewsCount() == 0)
                    listview.addHeaderView(header);
            }


            // Drops any further pending posts of mRunnable, so a second queued init() does not
            // rebuild the list again straight after this one.
            mHandler.removeCallbacks(mRunnable);

            // The adapter is created once per ListView; later calls refill temp and notify that
            // same adapter.
            if (listview.getAdapter() == null) {
                topListAdapter = new TopListAdapter(getActivity(), temp);

                listview.setAdapter(topListAdapter);
                Log.e("adapter", listview
                        .getAdapter().getCount()
                        + "");


            } else {
                topListAdapter.notifyDataSetChanged();
            }

            // Image loading pauses during any scroll or fling and resumes when the list comes to
            // rest.
            listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        ImageLoader.getInstance().resume();
                    } else {
                        ImageLoader.getInstance().pause();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                Intent intent;

                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View itemView, int position, long id) {

                    // Row 0 is the greeting header, which is added before the adapter, so data
                    // rows are shifted by one: position 3 opens temp.get(2).
                    if (position == 0) {
                        // doNothing for header
                    } else {
                        MyApplication.selectedCategoryId = temp
                                .get(position - 1).getId() + "";

                        MyApplication.currentPage = "IS_FIND_SERVICE";

                        // Clears any previous ServiceUserID; a null value stays null.
                        if (MyApplication.ServiceUserID != null) {
                            MyApplication.ServiceUserID = "";
                        }

                        // An item with more than one subcategory opens the subcategory picker with
                        // the whole item; otherwise the first subcategory decides the next screen.
                        if (temp.get(position - 1)
                                .getSubCategory().size() > 1) {

                            intent = new Intent(ctx,
                                    SelectSubCategoryActivity.class);
                            intent.putExtra("SUB_CATEGORIES",
                                    temp.get(position - 1));

                        } else {
                            MyApplication.RequestItemID = temp
                                    .get(position - 1)
                                    .getSubCategory().get(0).getId() + "";

                            // A non-empty story opens the story screen and clears userServiceId;
                            // without one, the request form opens with the subcategory's service
                            // name.
                            if (temp.get(position - 1)
                                    .getSubCategory().get(0)
                                    .getStory() != null && !temp.get(position - 1)
                                    .getSubCategory().get(0)
                                    .getStory().equals("")) {
                                RapidLogger.e("STORY",temp.get(position - 1)
                                        .getSubCategory().get(0)
                                        .getStory());

                                MyApplication.userServiceId = "";

                                intent = new Intent(ctx,
                                        StoryActivity3.class);
                                intent.putExtra("STORY",
                                        temp.get(position - 1)
                                                .getSubCategory().get(0)
                                                .getStory());
                            } else {
                                intent = new Intent(ctx,
                                        RequestServiceDescActivity2.class);
                                intent.putExtra("SUB_CATEGORY_ID", "2");
                                intent.putExtra(
                                        "SUB_CATEGORY",
                                        temp.get(position - 1)
                                                .getSubCategory().get(0)
                                                .getServiceName());
                            }
                        }

                        startActivity(intent);
                        // The custom transition is set right after startActivity, so it replaces
                        // the default animation for this launch.
                        getActivity().overridePendingTransition(
                                R.anim.anim_in, R.anim.anim_out);
                    }
                }
            });


        }

        // This runs even when the activity is gone: the spinner hides and the category list shows,
        // replacing the loading state set in onCreateView.
        spinner.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);
        myList.setVisibility(View.GONE);

        search_layout.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);

        // The fab was hidden in onCreateView and appears only once init() has run; below API 21
        // its elevation is left unset.
        if(Build.VERSION.SDK_INT >= 21) {
            fab.setElevation(8.0f);
        }
        fab.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent i = new Intent(getActivity(), SearchRequestCategoryActivity.class);
                startActivity(i);
            }
        });
        fab.setVisibility(View.VISIBLE);
    }

}
