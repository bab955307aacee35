/*
 * Provides a shared skeleton for list screens built on a RecyclerView with pull-to-refresh and a
 * Retry panel. Subclasses supply the layout through view(), bind every view field in declare(),
 * and do the fetching in Load(loadMore, page); this class wires refresh and retry to those hooks.
 * ResumeFunction runs once on first creation, not after a restore from saved state, and
 * resumeEvent runs on every resume. The page, totalPage, loadMore and loading fields are paging
 * state shared between subclasses and mRunnable.
 */
package com.brametor.android.fragments.MainFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.brametor.android.Activities.DisclaimerActivity;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.listAdapter.EndlessRecyclerViewScrollListener;
import com.brametor.android.util.OnSingleClickListener;

public abstract class InboxFragment extends Fragment {

    /**
     * Holds the activity passed to onAttach; the field is public and shares the class's name.
     */
    public Activity InboxFragment;

    RecyclerView recyclerView;
    LoadMoreListView listView;
    EndlessRecyclerViewScrollListener scrollListener;
    LinearLayoutManager mLayoutManager;
    NestedScrollView nestedScrollView;
    CoordinatorLayout coordinatorLayoutForSnackBar;
    boolean loadMore = false;
    /**
     * Set to true by mRunnable just before it calls Load.
     */
    boolean loading = false;
    private Context ctx;

    int page = 1;
    int totalPage = 0;

    LinearLayout empty,no_internet;
    ImageView guide_background_image;
    TextView guide_title, guide_desc, guide_action;
    RelativeLayout guide_region;
    SwipeRefreshLayout swipeLayout;
    Handler mHandler = new Handler();
    // Reloads the first page while the fragment is attached
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The attachment check turns a run after the fragment has left its activity into a
            // no-op; otherwise it resets paging to page 1 and flags loading before calling Load.
            if (getActivity() != null) {
                page = 1;
                loadMore = false;
                loading = true;
                Load(false, page);
            }
        }
    };
    Button retry_button;

    RelativeLayout layoutMore;
    ProgressBar spinner;

    Snackbar snackbar;

    Toolbar toolbar;
    MyApplication globV;

    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            InboxFragment = activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // declare must assign empty, no_internet, swipeLayout, retry_button and recyclerView,
        // because the lines below use them straight away and would throw on null.
        View v = inflater.inflate(
                view(), container,
                false);

        declare(v);

        empty.setVisibility(View.GONE);
        no_internet.setVisibility(View.GONE);

        // Pull-to-refresh is delegated entirely to the subclass's onSwipeRefresh.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();

            }
        });

        swipeLayout.setColorSchemeResources(android.R.color.holo_purple);


        retry_button.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Retry shows the refresh indicator and calls Load with the current page, not page
                // 1, so whichever page was requested last is fetched again.
                swipeLayout.setRefreshing(true);
                no_internet.setVisibility(View.GONE);
                Load(false, page);

            }
        });

        // Exceptions during list setup are printed and not rethrown, so onCreateView still returns
        // the inflated view.
        try {

            mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

        } catch (Exception e) {
            e.printStackTrace();
        }


        return v;
    }

    /**
     * Sets the static flag before starting the category screen; the intent carries no extras, so
     * the flag is the only data handed over.
     */
    public void goToFindHelp()
    {
        MyApplication.goToFindServicePage = true;
        startActivity(new Intent(getActivity().getApplicationContext(), RequestCategoryActivity.class));
    }

    public void goToAddService()
    {
        startActivity(new Intent(getActivity().getApplicationContext(),
                DisclaimerActivity.class));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ctx = getActivity();
        globV = (MyApplication) getActivity().getApplicationContext();

        // After a restore savedInstanceState is non-null, so ResumeFunction is skipped.
        if (savedInstanceState == null) {
            ResumeFunction();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onActivityCreated runs before onResume, so on a fresh start resumeEvent follows
        // ResumeFunction.
        resumeEvent();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.gc();
    }

    //abstract functions

    public abstract void Load(boolean loadMore, int page);

    /**
     * Load takes the load-more flag and a page counted from 1.
     */
    public abstract void onSwipeRefresh();

    public abstract void resumeEvent();

    public abstract void ResumeFunction();

    /**
     * Must return the layout resource inflated in onCreateView.
     */
    public abstract int view();

    /**
     * Receives the inflated root before any listener is set on the bound views.
     */
    public abstract void declare(View view);




}
