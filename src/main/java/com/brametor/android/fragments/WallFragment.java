/*
 * Shows a paged wall of pet posts in a RecyclerView with pull-to-refresh and load-more. A refresh
 * resets page to 1 and calls load(). The first successful page goes to init(), which builds a new
 * adapter and advances page. Later pages are requested from the adapter's load-more callback while
 * page <= totalPage and are appended to wallitemList. The loadMore flag tells the shared load()
 * callback whether to replace or append, and a null entry at the end of the list stands for the
 * loading row. Static flags in MyApplication, set elsewhere, are checked in onResume to refresh
 * the wall or adjust one post's comment count.
 */
package com.brametor.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.brametor.android.Activities.AddPetOrAboutMeActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.RViewWallOfPetLoadMoreAdapter;
import com.brametor.android.model.GetPet.Item;
import com.brametor.android.model.GetPet.WallInfo_;
import com.brametor.android.task.GetWallTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;

import java.util.ArrayList;

public class WallFragment extends Fragment {
    RecyclerView wallofpet_recycler_view;

    SwipeRefreshLayout swipeContainer;

    /**
     * Backing list shared with the adapter; while a next page is loading, its last element is
     * null.
     */
    ArrayList<Item> wallitemList;

    WallInfo_ wallInfo_;
    private LinearLayoutManager linearLayoutManager;

    Button add_pet;

    RViewWallOfPetLoadMoreAdapter adapter;

    TextView empty_text;
    FloatingActionButton fab;

    /**
     * page is the next page to request and totalPage comes from the last successful response.
     * loadMore set to true means the pending request should append rather than replace.
     */
    boolean loadMore = false;
    int page = 1, totalPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wall2, container, false);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        wallofpet_recycler_view = (RecyclerView) view.findViewById(R.id.wallofpet_recycler_view);
        add_pet = (Button) view.findViewById(R.id.add_pet);
        wallofpet_recycler_view.setHasFixedSize(true);
        empty_text = (TextView) view.findViewById(R.id.empty_text);
        fab = (FloatingActionButton) view.findViewById(R.id.fab_add);

        // A refresh always restarts from page 1 with loadMore cleared, so its result replaces the
        // list through init().
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                page = 1;
                loadMore = false;
                // The SIM's mobile country ID is passed to load() as CCA and sent with the page
                // number.
                String simCode = SimCardUtil.getMobileCountryID(getActivity());
                load(1, simCode);

            }
        };
        swipeContainer.setOnRefreshListener(swipeRefreshListner);

        swipeContainer.setColorSchemeResources(android.R.color.holo_purple);

        // The first load needs both a created view and visibility. Whichever of this check and
        // setUserVisibleHint sees both first starts it, and _areLecturesLoaded keeps it to one
        // automatic load.
        if (getUserVisibleHint() && !_areLecturesLoaded) {
            callSwipe();
            _areLecturesLoaded = true;
        }

        return view;
    }

    /**
     * Set once the first automatic refresh has started, so later visibility changes do not fetch
     * again.
     */
    boolean _areLecturesLoaded = false;
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // setUserVisibleHint can arrive before onCreateView, when swipeContainer is still
            // null; the load is then left to onCreateView.
            if (!_areLecturesLoaded && swipeContainer != null) {
                callSwipe();
                _areLecturesLoaded = true;
            }
        }


    }

    /**
     * setRefreshing(true) only shows the spinner and does not fire the refresh listener, so the
     * listener is called directly. Posting to the container runs both through the view's message
     * queue.
     */
    private void callSwipe() {
        swipeContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeContainer.setRefreshing(true);
                                    swipeRefreshListner.onRefresh();
                                }
                            }
        );
    }

    @Override
    public void onResume() {
        super.onResume();

        // A pending refresh request is honoured once, then the flag is cleared.
        if (MyApplication.addedPetToWall) {
            Log.e("RESUME", "yes");
           callSwipe();
            MyApplication.addedPetToWall = false;
        }

        // commentCount is added to the comment count of the post at wallPostPosition, which is
        // stored as a string; for example "5" plus 2 gives "7". While the list is empty the count
        // stays pending for a later resume.
        if (MyApplication.commentCount != 0) {
            if (wallitemList != null && wallitemList.size() > 0) {
                int count = Integer.parseInt(wallitemList.get(MyApplication.wallPostPosition).getTotalComments()) + MyApplication.commentCount;
                wallitemList.get(MyApplication.wallPostPosition).setTotalComments("" + count);
                wallofpet_recycler_view.getAdapter().notifyDataSetChanged();
                MyApplication.commentCount = 0;
            }
        }

        // Checked after the addition above, so if both flags are set the post ends at "0".
        if (MyApplication.resetCommentCount) {
            MyApplication.resetCommentCount = false;
            if (wallitemList != null && wallitemList.size() > 0) {
                wallitemList.get(MyApplication.wallPostPosition).setTotalComments("0");
                wallofpet_recycler_view.getAdapter().notifyDataSetChanged();
                MyApplication.commentCount = 0;
            }
        }

    }

    /**
     * The page parameter shadows the field, which is why the callback increments the field through
     * WallFragment.this.page. Both refresh and load-more use this method, and the loadMore flag
     * picks the success branch.
     */
    private void load(final int page, String CCA) {
        new GetWallTask(getActivity(), false) {

            @Override
            public void OnApiResult(int workerId, int resultCode, String result) {

                //this is the line which will stop the refresh progessbar
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }

                // A refresh (loadMore false) rebuilds the list in init(), while a load-more swaps
                // the loading row for the new items.
                if (resultCode == 1) {

                    wallInfo_ = wallInfo;
                    totalPage = totalPg;
                    if (!loadMore) {
                        init();
                    } else {
                        loadMore = false;
                        try {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    //remove loading item
                                    wallitemList.remove(wallitemList.size() - 1);
                                    // After the null row is removed, size() equals the index it
                                    // had. With 10 posts plus the null row, index 10 is removed
                                    // and notified.
                                    adapter.notifyItemRemoved(wallitemList.size());

                                    wallitemList.addAll(wallInfo_.getItems());
                                    adapter.notifyItemInserted(wallitemList.size());
                                    adapter.notifyDataSetChanged();
                                    adapter.setLoaded();

                                    // page advances only after a page is appended, so after a
                                    // failure the next load-more requests the same page again.
                                    WallFragment.this.page++;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (resultCode == 2) {
                    if (wallitemList == null || wallitemList.size() == 0) {
                        wallofpet_recycler_view.setVisibility(View.GONE);
                        empty_text.setVisibility(View.VISIBLE);
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                wallofpet_recycler_view.setVisibility(View.VISIBLE);
                                empty_text.setVisibility(View.GONE);
                                //remove loading item
                                wallitemList.remove(wallitemList.size() - 1);
                                adapter.notifyItemRemoved(wallitemList.size());
                                adapter.setLoaded();
                            }
                        });
                    }
                } else {
                    // Any other code is a failure. Here the last element is removed only if it is
                    // the null loading row, so a failed refresh leaves real posts in place.
                    if (wallitemList == null || wallitemList.size() == 0) {
                        wallofpet_recycler_view.setVisibility(View.GONE);
                        empty_text.setVisibility(View.VISIBLE);
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                wallofpet_recycler_view.setVisibility(View.VISIBLE);
                                if (!wallitemList.isEmpty() && wallitemList.get(wallitemList.size() - 1) == null) {
                                    wallitemList.remove(wallitemList.size() - 1);
                                    adapter.notifyItemRemoved(wallitemList.size());
                                }
                                adapter.setLoaded();
                            }
                        });
                    }
                    // A null or empty result shows the generic network message, and any other
                    // result text is shown as is. getString() needs an attached fragment, hence
                    // the isAdded() checks.
                    if (result != null) {
                        if (result.equals("")) {
                            if(getActivity()!=null && isAdded()) {
                                PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                            }
                        } else {
                            if(getActivity()!=null && isAdded()) {
                                PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), result);
                            }
                        }
                    } else {
                        if(getActivity()!=null && isAdded()) {
                            PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                        }
                    }
                }
            }
        }.callApi(String.valueOf(page), CCA);
    }

    /**
     * Requires wallInfo_ from a successful response. Clears the old list held by the previous
     * adapter, takes the new page's items, and attaches a fresh layout manager and adapter with
     * its own load-more state.
     */
    private void init() {
        if (getActivity() != null) {
            if (wallitemList != null) {
                wallitemList.clear();
            }
            wallitemList = wallInfo_.getItems();
            linearLayoutManager = new LinearLayoutManager(getActivity());
            wallofpet_recycler_view.setVisibility(View.VISIBLE);
            wallofpet_recycler_view.setHasFixedSize(true);
            wallofpet_recycler_view.setLayoutManager(linearLayoutManager);

            adapter = new RViewWallOfPetLoadMoreAdapter(wallitemList, wallofpet_recycler_view, getActivity(), true);
            wallofpet_recycler_view.setAdapter(adapter);
            // The empty text is only hidden here; an empty first page leaves it as it was.
            if (wallitemList.size() != 0) {
                empty_text.setVisibility(View.GONE);
            }

            // Page 1 was just loaded, so the next request is page 2. With totalPage 3, pages 2 and
            // 3 are fetched as the user scrolls, page then becomes 4, and load-more stops.
            page++;

            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // The next page is requested only while page <= totalPage. loadMore is set
                    // before load() so the result is appended rather than replacing the list.
                    if (page <= totalPage) {
                        //add null item to the view which will show loading progess bar

                        wallitemList.add(null);
                        // The insert notification is posted rather than sent inside the adapter
                        // callback, so it runs after the current callback returns.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemInserted(wallitemList.size() - 1);
                            }
                        });


                        loadMore = true;
                        String ccaCode = SimCardUtil.getMobileCountryID(getActivity().getApplicationContext());
                        load(page, ccaCode);
                    }

                }
            });

            // Pauses Fresco image loading while the list scrolls or flings and resumes it once
            // scrolling stops.
            wallofpet_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Fresco.getImagePipeline().resume();
                    } else {
                        Fresco.getImagePipeline().pause();
                    }
                }
            });

            add_pet.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent goToAddPetIntent = new Intent(getActivity().getApplicationContext(), AddPetOrAboutMeActivity.class);
                    goToAddPetIntent.putExtra("READ_ONLY", false);
                    startActivity(goToAddPetIntent);
                }
            });
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // System.gc() only requests a collection, and the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
