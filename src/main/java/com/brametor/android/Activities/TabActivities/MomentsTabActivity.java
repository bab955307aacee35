/*
 * Shows a paged, pull-to-refresh list of moments inside a fragment. Network tasks fetch each page
 * and hand it to init, which either rebuilds the adapter or appends to the shared items list.
 * Reloads come from a swipe, the retry button, visibility changes and static flags on
 * MyApplication, which other screens set and this fragment clears after acting on them. The row
 * popup menu either archives a moment, which reloads the list, or shares it: storage permissions
 * are checked, then processStart downloads, watermarks and sends the moment's images. Wherever
 * getActivity() may be null, the activity saved in onAttach is used instead.
 */
package com.brametor.android.Activities.TabActivities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.controller.click.ControllerClick;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.MomentAdapter.MomentsRecyclerViewAdapter;
import com.brametor.android.model.Moments.ListMoment;
import com.brametor.android.model.Moments.MomentInfo;
import com.brametor.android.model.Moments.MomentMedias;
import com.brametor.android.task.moments.ArchiveMomentsTask;
import com.brametor.android.task.moments.GetMomentsAllTask;
import com.brametor.android.task.moments.GetMomentsLoadMoreTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

/**
 * A support-library Fragment despite its name. Most methods fall back to MomentAcctivity when
 * getActivity() returns null, so calls that arrive while detached still have a context.
 */
public class MomentsTabActivity extends Fragment {

    /**
     * The request code passed to requestPermissions when sharing. onRequestPermissionsResult
     * matches it to resume the share.
     */
    private final int REQUEST_STORAGE_PERMISSION = 124;
    /**
     * Both storage permissions must be granted, as checked by hasPermissions, before
     * processAddWaterMark is started from the share menu item.
     */
    String[] PERMISSIONS_STO = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    RecyclerView moments_list;
    /**
     * Holds only the latest batch of moments returned by a task. After a full load that is the
     * first page; after a load-more it is just the newly fetched page, while items accumulates
     * every page.
     */
    ListMoment listMoment = new ListMoment();
    /**
     * The list shown by the adapter. It is replaced on a full load and grown on a load-more. While
     * a page is being fetched, its last entry is a null placeholder that init removes before
     * appending.
     */
    ArrayList<MomentInfo> items;
    MomentsRecyclerViewAdapter momentsRecyclerViewAdapter;
    LinearLayoutManager linearLayoutManager;
    ControllerClick controllerClick;
    MyApplication globV;
    TextView menu_moments;
    SwipeRefreshLayout swipe_refresh_moments;
    LinearLayout no_internet;
    Button retry_btn;
    FloatingActionButton fab_add_moments;
    FancyShowCaseView mFancyShowCaseView;
    View view_bottom_moment;
    /**
     * Row index of the moment chosen for sharing, kept so the share can resume after the
     * permission dialog returns.
     */
    int positionShare;

    /**
     * Paging state: page is the last page requested and totalPage comes from the full-load
     * response. loadMore selects the append path in init, and loading stops a second page request
     * while one is pending.
     */
    int page = 1;
    int totalPage = 0;
    boolean loadMore = false;
    boolean loading = false;
    Button btn_add_moment;
    LinearLayout not_have_moment;
    /**
     * Set in onAttach and used as the fallback context when getActivity() returns null.
     */
    public Activity MomentAcctivity;
    /**
     * Set by the first empty result from LoadData. Only that first empty result may show the
     * add-moment showcase.
     */
    boolean firsTimeOpen = false;
    /**
     * Mirrors the last setUserVisibleHint value, so LoadData shows the showcase only while this
     * tab is visible.
     */
    boolean checkVisibleUser = false;

    Handler mHandler = new Handler();
    /**
     * Posted from setUserVisibleHint, sometimes after a 3000 ms delay. The getActivity() check
     * skips the refresh if the fragment has been detached by the time it runs.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (MomentsTabActivity.this.getActivity() != null) {
                swipe_refresh_moments.setRefreshing(true);
                LoadData("1");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.activity_moments_tab, container,
                false);


        menu_moments = (TextView) rootView.findViewById(R.id.menu_moments);
        moments_list = (RecyclerView) rootView.findViewById(R.id.moments_list);
        swipe_refresh_moments = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_moments);
        no_internet = (LinearLayout) rootView.findViewById(R.id.layout_no_internet);
        retry_btn = (Button) rootView.findViewById(R.id.retry_btn);
        fab_add_moments = (FloatingActionButton) rootView.findViewById(R.id.fab_add_moments);
        btn_add_moment = (Button) rootView.findViewById(R.id.btn_add_moment);
        not_have_moment = (LinearLayout) rootView.findViewById(R.id.not_have_moment);


        swipe_refresh_moments.setEnabled(true);
        swipe_refresh_moments.setColorSchemeResources(android.R.color.holo_purple);
        // A pull-down always reloads from the first page. LoadData then resets the paging state.
        swipe_refresh_moments.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                swipe_refresh_moments.setRefreshing(true);
                LoadData("1");
            }
        });


        // Starts hidden. Only a failed LoadData or LoadMoreData shows it, and the retry button
        // hides it again.
        no_internet.setVisibility(View.GONE);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        moments_list = (RecyclerView) rootView.findViewById(R.id.moments_list);
        moments_list.setVisibility(View.VISIBLE);
        moments_list.setLayoutManager(linearLayoutManager);
        moments_list.setDrawingCacheEnabled(true);
        moments_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        moments_list.setHasFixedSize(false);
        moments_list.setNestedScrollingEnabled(false);
        moments_list.setItemAnimator(new DefaultItemAnimator());
        // ControllerClick is built once per view creation, with whichever activity is available at
        // that moment.
        Activity activity = getActivity() != null ? getActivity() : MomentAcctivity;
        controllerClick = new ControllerClick(activity);
        view_bottom_moment = rootView.findViewById(R.id.view_bottom_moment);

        moments_list.setClipToPadding(false);
        Typeface font = FontManager.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");

        // Applies the icon font loaded above to the menu_moments view.
        FontManager.markAsIconContainer(rootView.findViewById(R.id.menu_moments), font);

        // Retry hides the error layout right away and reloads page "1". LoadData shows the error
        // layout again if the request fails.
        retry_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                swipe_refresh_moments.setRefreshing(true);
                no_internet.setVisibility(View.GONE);
                LoadData("1");
            }
        });

        menu_moments.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                controllerClick.ButtonClickMenuMoment(v);
            }
        });

        // The floating button and the empty-state button share one action. mFancyShowCaseView is
        // passed as it stands: null until showShowcase has built it, otherwise the last one built.
        fab_add_moments.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                controllerClick.ButtonClickAddMoment(mFancyShowCaseView);
            }
        });

        btn_add_moment.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                controllerClick.ButtonClickAddMoment(mFancyShowCaseView);
            }
        });

        return rootView;

    }

    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            // The saved activity is what later code uses whenever getActivity() is null.
            MomentAcctivity = activity;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each MyApplication flag is cleared before it is acted on, so one change set elsewhere
        // causes exactly one reload here.
        if (MyApplication.updateMoment) {
            MyApplication.updateMoment = false;
            swipe_refresh_moments.setRefreshing(true);
            LoadData("1");
        }

        if (MyApplication.updateCommentMoments) {
            MyApplication.updateCommentMoments = false;
            try {
                // Adds the comments posted on another screen to the stored count at
                // momentPostPosition, which openComment recorded. Example: a stored count of "5"
                // plus commentCountMoments 2 becomes "7". A non-numeric count or an out-of-range
                // position throws, and the exception is logged. The flag stays cleared either way,
                // and the pending count is reset only on success.
                if (MyApplication.commentCountMoments != 0) {
                    if (listMoment != null && listMoment.getItems().size() > 0) {
                        int commentCount = Integer.parseInt(listMoment.getItems().get(MyApplication.momentPostPosition).getComment_count()) + MyApplication.commentCountMoments;

                        listMoment.getItems().get(MyApplication.momentPostPosition).setComment_count(commentCount + "");

                        // items was filled by copying references out of listMoment, so both lists
                        // can hold the same MomentInfo objects. The adapter then sees the new
                        // count without the list being rebuilt.
                        moments_list.getAdapter().notifyDataSetChanged();

                        MyApplication.commentCountMoments = 0;

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A third flag, also set elsewhere, that forces a full reload from page "1" when the
        // fragment resumes.
        if (MyApplication.updateMomentList) {
            Log.e("resume", "Moment update notif");
            MyApplication.updateMomentList = false;
            swipe_refresh_moments.setRefreshing(true);
            LoadData("1");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
        // Unregisters the local broadcast receiver on every pause.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDestroy() {
        try {
            // Only a NullPointerException from super.onDestroy is caught and logged. Any other
            // exception still propagates.
            super.onDestroy();
        } catch (NullPointerException e) {
            Log.e(getClass().getSimpleName(), "NPE: Bug workaround");
        }
        System.gc();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            // Keeps the application object for later use, falling back to the saved activity's
            // application context.
            globV = (MyApplication) getActivity().getApplicationContext();
        } else {
            globV = (MyApplication) MomentAcctivity.getApplicationContext();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_screen_menu, menu);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the checks below so a LoadData result arriving later knows whether the tab
        // is showing.
        checkVisibleUser = isVisibleToUser;
        if (isVisibleToUser) {
            // The first time the tab becomes visible with nothing loaded, a full load is posted.
            // Later visits keep the existing list.
            if (listMoment.getItems().size() == 0) {
                mHandler.post(mRunnable);
            }

            if (MyApplication.updateMomentPetWalk) {
                MyApplication.updateMomentPetWalk = false;
                mHandler.post(mRunnable);
            }

            if (MyApplication.updateMomentMarkComplete) {
                MyApplication.updateMomentMarkComplete = false;
                // After a job is marked complete, the reload waits 3000 ms before it runs.
                mHandler.postDelayed(mRunnable, 3000);

                if (MyApplication.finishMarkJobCompleteGoToMoment) {
                    MyApplication.finishMarkJobCompleteGoToMoment = false;

                }
            }
        }

        // Any visibility change, shown or hidden, removes an on-screen showcase so it doesn't stay
        // over another tab.
        try {
            if (mFancyShowCaseView != null) {
                if (mFancyShowCaseView.isShown()) {
                    mFancyShowCaseView.removeView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the CHAT_INTENT extra when one is present. It changes no state of the fragment.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("CHAT_INTENT")) {

                Log.e("typeinhome", intent.getStringExtra("CHAT_INTENT"));

            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {
                // Only the first grant result is checked. On a grant, the share resumes for the
                // row stored in positionShare, using the items list as it is now.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Activity activity = getActivity() != null ? getActivity() : MomentAcctivity;
                        processAddWaterMark(activity, items.get(positionShare).getMedias(), items.get(positionShare).getTitle(), items.get(positionShare).getId(), items.get(positionShare).getDetail());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Full load. Whatever page string is passed is sent with the request, and a success always
     * resets paging to page 1. The anonymous task subclass handles the result through OnApiResult;
     * index is 1 for a list, 2 for the empty-state case, and any other value for a failure.
     */
    public void LoadData(String page) {

        try {
            Activity activity = getActivity() != null ? getActivity() : MomentAcctivity;
            new GetMomentsAllTask(activity.getApplicationContext(), false) {
                @Override
                public void OnApiResult(int index1, int index, String message) {
                    // Success hides both the error and empty layouts before the data is applied,
                    // so a reload after an earlier failure restores the list.
                    if (index == 1) {
                        Log.e("callingAPI", "yeah calling API Moments");
                        swipe_refresh_moments.setRefreshing(false);
                        no_internet.setVisibility(View.GONE);
                        not_have_moment.setVisibility(View.GONE);
                        moments_list.setVisibility(View.VISIBLE);
                        if (getMomentInfos() != null) {
                            try {
                                // A full load starts paging over from its first page.
                                totalPage = getTotalPage();
                                MomentsTabActivity.this.page = 1;
                                loadMore = false;
                                // loadMore was reset just above, so init takes its rebuild path
                                // and creates a fresh items list and adapter.
                                listMoment.setItems(getMomentInfos());

                                if (listMoment != null) {
                                    init();
                                }
                                Log.e("cekList", listMoment.toString());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (index == 2) {
                        swipe_refresh_moments.setRefreshing(false);
                        // Both branches show the empty-state layout, and only the first one may
                        // also show the showcase. If moments were listed before, the adapter is
                        // told the loading finished and the list is hidden.
                        if (!firsTimeOpen) {
                            firsTimeOpen = true;
                            not_have_moment.setVisibility(View.VISIBLE);
                            if (checkVisibleUser) {
                                showShowcase();
                            }
                            if (listMoment != null) {
                                if (listMoment.getItems().size() != 0) {
                                    momentsRecyclerViewAdapter.notifyItemRemoved(listMoment.getItems().size());
                                    momentsRecyclerViewAdapter.setLoaded();
                                    moments_list.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            not_have_moment.setVisibility(View.VISIBLE);
                            if (listMoment != null) {
                                if (listMoment.getItems().size() != 0) {
                                    momentsRecyclerViewAdapter.notifyItemRemoved(listMoment.getItems().size());
                                    momentsRecyclerViewAdapter.setLoaded();
                                    moments_list.setVisibility(View.GONE);
                                }
                            }
                        }




                    } else {
                        // Failure: the list and empty layouts are hidden and the retry layout is
                        // shown. A null or empty message falls back to the network_problem string;
                        // otherwise the server message is shown as is.
                        swipe_refresh_moments.setRefreshing(false);
                        no_internet.setVisibility(View.VISIBLE);
                        not_have_moment.setVisibility(View.GONE);
                        moments_list.setVisibility(View.GONE);
                        if (message != null) {
                            if (message.equals("")) {
                                if (context != null) {
                                    PopUpMsg.DialogServerMsg(context, getString(R.string.alert), getString(R.string.network_problem));
                                } else {
                                    PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                                }
                            } else {
                                if (context != null) {
                                    PopUpMsg.DialogServerMsg(context, getString(R.string.alert), message);
                                } else {
                                    PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), message);
                                }
                            }
                        } else {
                            if (context != null) {
                                PopUpMsg.DialogServerMsg(context, getString(R.string.alert), getResources().getString(R.string.network_problem));
                            } else {
                                PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getResources().getString(R.string.network_problem));
                            }

                        }
                    }
                }
            }.callApi(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the next page after init's scroll listener has advanced page and set loadMore. On
     * success, listMoment holds only the new page and init appends it to items.
     */
    public void LoadMoreData(String page) {

        try {
            Activity activity = getActivity() != null ? getActivity() : MomentAcctivity;
            new GetMomentsLoadMoreTask(activity.getApplicationContext(), false) {
                @Override
                public void OnApiResult(int index1, int index, String message) {
                    if (index == 1) {
                        Log.e("callingAPI", "yeah calling API Moments");
                        swipe_refresh_moments.setRefreshing(false);
                        no_internet.setVisibility(View.GONE);
                        if (getMomentInfos() != null) {
                            try {
                                // loadMore is still true here, so init removes the null
                                // placeholder and appends this page instead of rebuilding the
                                // adapter.
                                listMoment.setItems(getMomentInfos());

                                if (listMoment != null) {
                                    init();
                                }
                                Log.e("cekList", listMoment.toString());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // On failure the retry layout is shown and a dialog is raised with the
                        // same message rules as LoadData. The list visibility is not changed here.
                        swipe_refresh_moments.setRefreshing(false);
                        no_internet.setVisibility(View.VISIBLE);
                        if (message != null) {
                            if (message.equals("")) {
                                if (ctx != null) {
                                    PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), getString(R.string.network_problem));
                                } else {
                                    PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                                }
                            } else {
                                if (ctx != null) {
                                    PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), message);
                                } else {
                                    PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), message);
                                }
                            }
                        } else {
                            if (ctx != null) {
                                PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), getResources().getString(R.string.network_problem));
                            } else {
                                PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getResources().getString(R.string.network_problem));
                            }
                        }
                    }
                }
            }.callApi(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two paths: when loadMore is true, the page in listMoment is appended to items; otherwise
     * items is rebuilt from it and a new adapter is attached. loadMore stays true until the next
     * LoadData resets it, so every later page takes the append path. The load-more listener is set
     * again on each call.
     */
    public void init() {
        try {
            if (listMoment != null) {

                // Example: ten rows plus the null placeholder make 11 entries. Removing the last
                // leaves 10, and notifyItemRemoved(10) removes the placeholder's row. A 10-item
                // page then brings items to 20.
                if (loadMore) {
                    // drop the loading placeholder before appending the next page
                    items.remove(items.size() - 1);
                    momentsRecyclerViewAdapter.notifyItemRemoved(items.size());

                    ArrayList<MomentInfo> itemSub = new ArrayList<>();
                    itemSub.addAll(listMoment.getItems());
                    items.addAll(itemSub);

                    momentsRecyclerViewAdapter.notifyItemInserted(items.size());
                    momentsRecyclerViewAdapter.setLoaded();
                    momentsRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // A fresh list, so the rows of an earlier load are dropped rather than
                    // duplicated.
                    items = new ArrayList<>();
                    items.addAll(listMoment.getItems());

                    adapterRecyclerView(items, moments_list, getActivity() != null ? getActivity() : MomentAcctivity);
                    moments_list.setAdapter(momentsRecyclerViewAdapter);
                }

                // Cleared only after the data is applied, so scrolling cannot queue another page
                // until this one is in place.
                loading = false;

                momentsRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        Log.e("checkLoad", "yeah Load Task");
                        // Example: with totalPage 3, scrolling from page 1 requests page 2. On
                        // page 3 the condition 3 < 3 fails and the end-of-list view is shown
                        // instead.
                        if (page < totalPage && !loading) {
                            view_bottom_moment.setVisibility(View.GONE);
                            // The null row becomes the loading placeholder. Its insert
                            // notification is posted to the main looper instead of being made
                            // inside the listener call.
                            items.add(null);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    momentsRecyclerViewAdapter.notifyItemInserted(items.size() - 1);
                                }
                            });
                            loadMore = true;
                            loading = true;
                            page++;

                            // page has already been incremented, but the request is sent with the
                            // string "0".
                            LoadMoreData("0");
                        } else {
                            view_bottom_moment.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter gets getActivity() while the popup menu uses the activity parameter. Both come
     * from the same fallback choice in init.
     */
    public void adapterRecyclerView(final ArrayList<MomentInfo> items, RecyclerView recyclerView, Activity activity) {
        try {
            momentsRecyclerViewAdapter = new MomentsRecyclerViewAdapter(items, recyclerView, getActivity()) {
                @Override
                public void optionMoment(Context ct, View v, final int position) {
                    PopupMenu popupMenu = new PopupMenu(ct, v);

                    activity.getMenuInflater().inflate(R.menu.menu_moments_list, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();
                            switch (id) {
                                case R.id.share_moment:
                                    positionShare = position;
                                    // The loop runs over the moment's media. A single video gets
                                    // an alert, since processStart shares only images. Otherwise
                                    // the first pass either asks for permissions or starts the
                                    // share.
                                    for (MomentMedias medias : items.get(position).getMedias()) {
                                        if (items.get(position).getMedias().size() == 1 && medias.getContent_type().equals("video")) {
                                            PopUpMsg.msgWithOkButtonNew2(activity, getResources().getString(R.string.oops), getResources().getString(R.string.moment_share_alert_message));
                                        } else {
                                            if (!hasPermissions(activity, PERMISSIONS_STO)) {
                                                requestPermissions(PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                                            } else {
                                                processAddWaterMark(activity, items.get(position).getMedias(), items.get(position).getTitle(), items.get(position).getId(), items.get(position).getDetail());
                                                // Stops the loop after the first share task starts,
                                                // so one moment produces one share with all of its
                                                // images.
                                                break;
                                            }
                                        }
                                    }

                                    return true;
                                case R.id.delete_moment:
                                    // Deletion goes through a confirmation dialog first.
                                    // Confirming archives the moment through archiveMomentsId.
                                    popupDelete(items.get(position).getId());
                                    return true;
                                default:
                                    return true;
                            }
                        }
                    });
                    popupMenu.show();
                }

                @Override
                public void openItem(int position) {
                    controllerClick.ButtonClickOpenDetailMoment(items.get(position).getId());

                }

                @Override
                public void openComment(int position) {
                    // Recorded so onResume can add new comments to the right row after the comment
                    // screen closes.
                    MyApplication.momentPostPosition = position;
                    controllerClick.ButtonClickOpenCommentMoment(items.get(position).getId());
                }


            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Archives one moment by id. Success shows a toast and reloads the list from page "1". Index
     * 2, or a failure without a message, shows a generic toast; otherwise the server message is
     * shown in a dialog.
     */
    public void archiveMomentsId(String moment_id) {
        try {
            Activity activity = getActivity() != null ? getActivity() : MomentAcctivity;
            new ArchiveMomentsTask(activity.getApplicationContext(), true) {
                @Override
                public void OnApiResult(int index1, int index, String message) {
                    if (index == 1) {
                        Toast.makeText(ctx, "Items successfully archive", Toast.LENGTH_SHORT).show();
                        swipe_refresh_moments.setRefreshing(true);
                        LoadData("1");
                    } else if (index == 2) {
                        Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                    } else {
                        if (message != null) {
                            PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), message);
                        } else {
                            Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }.callApi(moment_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false at the first permission not granted. Returns true when every permission is
     * granted, or when the SDK is below 16, the context is null or the array is null. Both version
     * branches perform the same check.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if (Build.VERSION.SDK_INT >= 16 && context != null && permissions != null) {
            {
                for (String permission : permissions) {
                    if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Falls back to the fragment's activity when none is given, then runs processStart
     * asynchronously. Errors while starting it are logged and nothing is shared.
     */
    public void processAddWaterMark(Activity activity, ArrayList<MomentMedias> items, String message, String idMoment, String momentDetail) {
        try {
            if (activity == null) {
                if (getActivity() != null) {
                    activity = getActivity();
                } else {
                    activity = MomentAcctivity;
                }
            }
            processStart process = new processStart(activity, items, message, idMoment, momentDetail);
            process.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it holds no reference to the fragment; the activity is reached only through a
     * weak reference. The dialog opens in onPreExecute, images are downloaded and watermarked in
     * doInBackground, and the share chooser opens in onPostExecute.
     */
    public static class processStart extends AsyncTask<Bitmap, Void, ArrayList<Bitmap>> {

        /**
         * Lets the activity be garbage-collected while the task runs, but every get() below can
         * then return null.
         */
        private final WeakReference<Activity> mActivity;
        ProgressDialog progressDialog;
        ArrayList<Bitmap> arrayOutput = new ArrayList<>();
        ArrayList<MomentMedias> items;
        String message;
        String idMoment;
        private FirebaseAnalytics firebaseAnalytics;
        private MyApplication globV;
        Bundle bundle;
        String momentDetail;

        public processStart(Activity activity, ArrayList<MomentMedias> mediasList, String messageTitle, String idItem, String itemDetail) {
            this.mActivity = new WeakReference<>(activity);
            items = mediasList;
            message = messageTitle;
            idMoment = idItem;
            momentDetail = itemDetail;
            bundle = new Bundle();
            // The analytics instance and application object come from the activity at
            // construction, before the task starts.
            firebaseAnalytics = FirebaseAnalytics.getInstance(activity);

            globV = (MyApplication) activity.getApplicationContext();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable by back or an outside touch, so it stays up until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(mActivity.get());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(mActivity.get().getResources().getString(R.string.profile_loading_message_string));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected ArrayList<Bitmap> doInBackground(Bitmap... bitmaps) {

            // Only media with content type "image" are processed. Others are logged and skipped,
            // so the output can be shorter than the media list.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getContent_type().equals("image")) {
                    String url = items.get(i).getMedia_filename();
                    // The file name is based on the current time in milliseconds and tagged
                    // "_image".
                    String path = Long.valueOf(System.currentTimeMillis()).toString() + "_image";
                    try {
                        URL url1 = new URL(url);
                        Bitmap preview_bitmap = BitmapFactory.decodeStream(FirebasePerfUrlConnection.openStream(url1));
                        //Add watermark
                        if (preview_bitmap != null) {
                            // The downloaded bitmap is written to a file through CameraHelper and
                            // decoded again as ARGB_8888. The watermark step then draws on a
                            // bitmap in that format.
                            File file = CameraHelper.getFile(preview_bitmap, path, mActivity.get());
                            try {

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                Bitmap preview_bitmapSource = BitmapFactory.decodeStream(new FileInputStream(file), null, options);

                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                mActivity.get().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                // The screen's vertical DPI is passed to the watermark step,
                                // together with the referral code and the moment's detail text.
                                float yDpi = displayMetrics.ydpi;

                                Bitmap bitmapWaterMark = ImageUtils.addWaterMarkMoment(mActivity.get().getResources(),
                                        preview_bitmapSource, globV.getreferralCode(), momentDetail, yDpi);
                                arrayOutput.add(bitmapWaterMark);

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }


                        } else {
                            Log.e("Information", "Null Bitmap");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.v("informationShare", "video not ready for share");
                }
            }

            return arrayOutput;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);

            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A select-content analytics event is logged for every share attempt, even one
                // that ends with no images.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id-moment" + " share");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Moment Share");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share Button");
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                // One image is shared with ACTION_SEND. Two or more use ACTION_SEND_MULTIPLE with
                // a list of URIs. Both use the image/jpeg type and the same chooser title.
                if (bitmaps.size() == 1) {
                    Uri uri = ImageProcessingUtil.getImageUri(mActivity.get(), bitmaps.get(0));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    mActivity.get().startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    mActivity.get().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } else {
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    for (int i = 0; i < bitmaps.size(); i++) {
                        Uri uri = ImageProcessingUtil.getImageUri(mActivity.get(), bitmaps.get(i));
                        uris.add(uri);
                    }
                    // If no image was processed, no chooser opens; the dialog is simply dismissed.
                    if (uris.size() != 0) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("image/jpeg");
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        mActivity.get().startActivity(Intent.createChooser(shareIntent, "Share Image"));
                        mActivity.get().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Confirmation dialog for deleting a moment. The icon callback does nothing.
     */
    private void popupDelete(final String momentId) {
        try {
            Activity activity = getActivity() != null ? getActivity() : MomentAcctivity;
            final PrettyDialog pDialog = new PrettyDialog(activity);
            pDialog
                    .setTitle(getResources().getString(R.string.confirmation))
                    .setMessage(getResources().getString(R.string.delete_confirmation))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    })

                    .addButton(
                            getResources().getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // Archives first and then dismisses. The list refreshes later,
                                    // from archiveMomentsId's success handler.
                                    archiveMomentsId(momentId);
                                    pDialog.dismiss();
                                }
                            }

                    )
                    .addButton(
                            getResources().getString(R.string.not_now),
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
     * Builds a rounded-rectangle spotlight on the add button with a custom layout. Tapping any of
     * its three sections removes it.
     */
    private void showShowcase() {
        try {
            Activity activity = getActivity() != null ? getActivity() : MomentAcctivity;
            mFancyShowCaseView = new FancyShowCaseView.Builder(activity)
                    .focusOn(fab_add_moments)
                    .closeOnTouch(true)
                    .enableTouchOnFocusedView(true)
                    .fitSystemWindows(true)
                    .focusShape(FocusShape.ROUNDED_RECTANGLE)
                    .customView(R.layout.custome_showcase_view_down, new OnViewInflateListener() {
                        @Override
                        public void onViewInflated(View view) {
                            TextView textRight = (TextView) view.findViewById(R.id.text_title_showcase);
                            textRight.setText(getActivity().getResources().getString(R.string.add_moments_showcase));

                            View layout = view.findViewById(R.id.layout_custome);
                            layout.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    mFancyShowCaseView.removeView();
                                }
                            });

                            View middle_layout_custome = view.findViewById(R.id.middle_layout_custome);
                            middle_layout_custome.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    mFancyShowCaseView.removeView();
                                }
                            });

                            View footer_layout_custome = view.findViewById(R.id.footer_layout_custome);
                            footer_layout_custome.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    mFancyShowCaseView.removeView();
                                }
                            });
                        }
                    })

                    .build();
            mFancyShowCaseView.show();
        } catch (Exception e) {
            e.printStackTrace();

            // If building or showing the first version throws, a second version is tried without a
            // focus shape and with different title text. Only an IllegalStateException from this
            // attempt is caught.
            try {
                final Activity activity = getActivity() != null ? getActivity() : MomentAcctivity;
                mFancyShowCaseView = new FancyShowCaseView.Builder(activity)
                        .focusOn(fab_add_moments)
                        .closeOnTouch(true)
                        .enableTouchOnFocusedView(true)
                        .fitSystemWindows(true)
                        .customView(R.layout.custome_showcase_view_down, new OnViewInflateListener() {
                            @Override
                            public void onViewInflated(View view) {
                                TextView textRight = (TextView) view.findViewById(R.id.text_title_showcase);
                                textRight.setText(activity.getResources().getString(R.string.request_disclaimer_title_step1));

                                View layout = view.findViewById(R.id.layout_custome);
                                layout.setOnClickListener(new OnSingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        mFancyShowCaseView.removeView();
                                    }
                                });

                                View middle_layout_custome = view.findViewById(R.id.middle_layout_custome);
                                middle_layout_custome.setOnClickListener(new OnSingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        mFancyShowCaseView.removeView();
                                    }
                                });

                                View footer_layout_custome = view.findViewById(R.id.footer_layout_custome);
                                footer_layout_custome.setOnClickListener(new OnSingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        mFancyShowCaseView.removeView();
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
