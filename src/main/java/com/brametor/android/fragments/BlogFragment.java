/*
 * Shows a paged list of blog articles in a RecyclerView, fetched through GetWallBlogTask. The
 * first request is queued 500 ms after the fragment first becomes visible, and pull-to-refresh
 * queues the same mRunnable after resetting offset. A result arriving with loadMore false goes
 * through init(), which rebuilds the list and adapter; with loadMore true it replaces the trailing
 * loading placeholder with the new articles. The fields offset, loadMore, currentPage and
 * totalPage are shared by the refresh listener, the load-more listener and the API callback, and
 * they decide which path a response takes.
 */
package com.brametor.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.facebook.FacebookSdk;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.RViewWallLoadMoreAdapter;
import com.brametor.android.model.articles.Article;
import com.brametor.android.model.articles.Articles;
import com.brametor.android.task.GetWallBlogTask;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

/**
 * Implemented to show blog website load from API
 */
public class BlogFragment extends Fragment {

    /**
     * Application object, reached through the Facebook SDK's application context; it supplies the
     * locale sent with every request.
     */
    MyApplication globV;
    /**
     * Backing list of the adapter. After init() it is the list returned by
     * myArticles.getArticles(), and a trailing null marks the loading row while a next page is
     * requested.
     */
    ArrayList<Article> blogListItem;
    private RViewWallLoadMoreAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView wallRecyclerView;
    private Articles myArticles;
    private ProgressBar blog_progress_bar;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Runnable reads offset when it runs, not when it is posted, so the refresh listener's reset
     * to 0 takes effect.
     */
    Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            load(offset);
        }
    };
    /**
     * True while a next-page request is outstanding; it decides whether a response appends to the
     * list or rebuilds it.
     */
    boolean loadMore = false;
    /**
     * Value sent as the page parameter. It steps by 5 per load-more (0, 5, 10, ...) and is rolled
     * back by 5 when that request fails.
     */
    int offset = 0;
    /**
     * Paging state from the last successful response; more pages are requested only while
     * currentPage < totalPage.
     */
    int totalPage = 0;
    int currentPage = 0;
    /**
     * Ensures the first load is scheduled only once, however often visibility changes.
     */
    boolean _areLecturesLoaded = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wall, container, false);

        globV = (MyApplication) FacebookSdk.getApplicationContext();

        blog_progress_bar = (ProgressBar) view.findViewById(R.id.blog_progress_bar);

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        wallRecyclerView = (RecyclerView) view.findViewById(R.id.wall_recycler_view);
        wallRecyclerView.setHasFixedSize(true);

        // Clearing loadMore and offset makes the next response go through init(), so the list is
        // rebuilt from the first page.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMore = false;
                offset = 0;
                mHandler.postDelayed(mRunnable, 500);

            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_purple);


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * method to labeling if the fragment is visible
     * @param isVisibleToUser true if visible
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Later visibility changes never reload; after the first load only pull-to-refresh and
        // load-more fetch data.
        if (isVisibleToUser) {
            if (!_areLecturesLoaded) {
                //Load data here
                mHandler.postDelayed(mRunnable, 500);
                _areLecturesLoaded = true;
            }
        }

    }

    /**
     * the method used to call API
     * @param page the current offset, sent as the page parameter
     */
    private void load(int page) {
        // Exceptions from building or calling the task are printed and swallowed, so the refresh
        // spinner and progress bar stay as they were.
        try {
            new GetWallBlogTask(getActivity(), false) {
                @Override
                public void OnApiResult(int apiReq, int result, String message) {
                    // result 1 is success; articles is the parsed response held by
                    // GetWallBlogTask.
                    if (result == 1) {

                        myArticles = articles;
                        currentPage = myArticles.getPagesCurrent();
                        totalPage = myArticles.getPagesTotal();
                        if (!loadMore) {
                            init();

                        } else {
                            loadMore = false;

                            // After 200 ms the placeholder is swapped for the new page. With 10
                            // articles plus the null (size 11): remove gives 10, start = 10,
                            // appending 10 articles notifies the range (10, 10).
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //remove loading item
                                    blogListItem.remove(blogListItem.size() - 1);
                                    adapter.notifyItemRemoved(blogListItem.size());

                                    int start = blogListItem.size();
                                    blogListItem.addAll(myArticles.getArticles());
                                    adapter.notifyItemRangeInserted(start, blogListItem.size() - start);

                                    adapter.setLoaded();
                                }
                            }, 200);

                        }


                    } else if (message==null){
                        PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                    }
                    else {
                        PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), message);


                    }
                    // A failed next-page request rewinds offset (e.g. 10 back to 5) so the next
                    // attempt asks for the same page, and removes the placeholder added in
                    // onLoadMore.
                    if (result != 1 && loadMore) {
                        loadMore = false;
                        offset -= 5;
                        //remove loading item
                        blogListItem.remove(blogListItem.size() - 1);
                        adapter.notifyItemRemoved(blogListItem.size());
                        adapter.setLoaded();
                    }
                    // Stops the refresh animation whatever the outcome.
                    swipeContainer.setRefreshing(false);
                }

            }.callApi(String.valueOf(page), globV.getMyLocale());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Initialize the adapter articles
     */

    public void init() {
        // The old list is cleared before blogListItem is pointed at the new response's list;
        // init() runs on the first load and on every refresh.
        if (blogListItem != null)
            blogListItem.clear();
        blogListItem = myArticles.getArticles();
        mLayoutManager = new LinearLayoutManager(getActivity());
        wallRecyclerView.setLayoutManager(mLayoutManager);

        wallRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //integrate RecyclerView

        adapter = new RViewWallLoadMoreAdapter(blogListItem, wallRecyclerView, getActivity());
        wallRecyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // When currentPage equals totalPage (e.g. 3 of 3) nothing is added or requested.
                if (currentPage < totalPage) {
                    //add null , so the adapter will check view_type and show progress bar at bottom
                    blogListItem.add(null);
                    // The insert notification is posted to the RecyclerView rather than sent from
                    // inside the callback that invoked onLoadMore.
                    wallRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemInserted(blogListItem.size() - 1);
                        }
                    });
                    // loadMore is set before load() so its response takes the append path.
                    loadMore = true;
                    offset += 5;

                    load(offset);
                }
            }
        });
        // Drops any still-queued mRunnable so an earlier scheduled first load or refresh does not
        // fire again once data is shown.
        mHandler.removeCallbacks(mRunnable);

        //hide progressbar
        blog_progress_bar.setVisibility(View.GONE);

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }
}
