/*
 * Drives the job-browsing screen by filling in the hooks of AbstractBrowseActivity: selection
 * prepares titles, the search entry and the empty-state action button, load fetches a page through
 * BrowseJobTask2, and resume reruns the search on request. The API callback picks among four
 * outcomes: a first page, an appended page, an empty result and a failure. It edits state shared
 * with the base class: browseJobItems, rcAdapter, loadMore, openTasksInfo, totalPage and the
 * layout views. The button's text and target depend on the stored pro-verified value and on the
 * static counters remainReq and remainBiz in MyApplication.
 */
package com.brametor.android.fragments;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.brametor.android.Activities.AbstractBrowseActivity;
import com.brametor.android.Activities.BrowseJobSearchActivity;
import com.brametor.android.Activities.DisclaimerActivity;
import com.brametor.android.Activities.RapidShopActivity;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.BrowseJobTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;

public class BrowseJobFragment extends AbstractBrowseActivity implements ConstantUtil {

    /**
     * Sets the screen up for jobs; the empty-state button is only configured here, and load's
     * callback decides later whether it is shown.
     */
    @Override
    public int selection() {

        getSupportActionBar().setTitle(R.string.browse_job_actionbar_title);
        my_search_layout.setVisibility(View.VISIBLE);
        // The search bar does not search in place; a single tap opens BrowseJobSearchActivity.
        my_search_layout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BrowseJobSearchActivity.class);
                startActivity(intent);
            }
        });
        tab_title.setText(R.string.browse_job_headers);
        tab_title.setVisibility(View.GONE);

        DbUtils dbUtils = new DbUtils();
        discover_distance.setText(R.string.discover_jobs);
        discover_distance.setVisibility(View.GONE);
        // Only a stored value of exactly "1" takes the first branch; null or any other value falls
        // to the else branch without throwing.
        String owneri = dbUtils.getProVerified();
        if (owneri != null && owneri.equals("1")) {
            empty_text.setText(R.string.browse_job_empty_text);

            btn_action.setText(getString(R.string.send_a_request));
            // In this branch the button is wired up but hidden, and load's empty-result path also
            // keeps it hidden for the same "1" value.
            btn_action.setVisibility(View.GONE);
            btn_action.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // When remainReq has reached 0 the user gets an alert whose continue action
                    // leads to RapidShopActivity; any other count goes straight to goToFindHelp.
                    if(MyApplication.remainReq == 0)
                    {
                        PopUpMsg.msgWithContinueActionNew(BrowseJobFragment.this,
                                getString(R.string.alert),
                                getString(R.string.add_request_limit_reach), RapidShopActivity.class);
                    }else
                        goToFindHelp();

                }
            });

        } else {
            discover_distance.setVisibility(View.GONE);

            // A remainBiz of 0 points the button at RapidShopActivity; any other count points it
            // at DisclaimerActivity.
            if(MyApplication.remainBiz == 0)
            {
                empty_text.setText(R.string.browse_nearby_jobs_rapidpro);
                btn_action.setText(R.string.get_rapidpro);
                btn_action.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), RapidShopActivity.class);
                        startActivity(intent);
                    }
                });
            }else
            {
                empty_text.setText(R.string.empty_job_desc);
                btn_action.setText(R.string.list_skill);
                btn_action.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), DisclaimerActivity.class);
                        startActivity(intent);
                    }
                });
            }

            // Shown after either sub-branch, unlike the hidden button of the "1" branch.
            btn_action.setVisibility(View.VISIBLE);
        }

        // Returns 1 whichever branch ran.
        return 1;
    }

    /**
     * Each call fires one request; the answer arrives in OnApiResult, where result 1 means data, 2
     * means no data and any other value is handled as a failure.
     */
    @Override
    public void load(String sKeyword, int main_categories, double latitude, double longitude) {

        BrowseJobTask2 browseJobTask = new BrowseJobTask2(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int i, int result, String error) {
                if (result == 1) {
                    tab_title.setVisibility(View.VISIBLE);
                    openTasksInfo = getOpenTasksInfo();
                    totalPage = getTotalPage();

                    // loadMore separates a fresh load, handed to init, from a page appended to the
                    // current list; it is cleared before the append, so it is false again even if
                    // the append throws.
                    if (!loadMore) {
                        init();
                    } else {
                        loadMore = false;
                        try {

                            // Drops the list's last entry, then appends the new page and reports
                            // exact ranges to the adapter. Example: 11 entries, the one at index
                            // 10 goes, size is 10, notifyItemRemoved(10), insertStart is 10;
                            // adding 10 items gives size 20 and notifyItemRangeInserted(10, 10).
                            browseJobItems.remove(browseJobItems.size() - 1);
                            rcAdapter.notifyItemRemoved(browseJobItems.size());
                            int insertStart = browseJobItems.size();
                            browseJobItems.addAll(openTasksInfo.getItems());

                            rcAdapter.notifyItemRangeInserted(insertStart, browseJobItems.size() - insertStart);
                            rcAdapter.setLoaded();
                        } catch (Throwable t) {
                            // Any Throwable from the merge is printed and swallowed, with a GC
                            // request when memory ran out; the no-internet layout below is still
                            // hidden.
                            t.printStackTrace();
                            if (t instanceof OutOfMemoryError) {
                                System.gc();
                            }
                        }
                    }

                    no_internet_layout.setVisibility(View.GONE);

                } else if (result == 2) {
                    // No data: an empty list shows the empty view, otherwise the last entry is
                    // dropped and the adapter marked loaded so the existing items stay.
                    tab_title.setVisibility(View.GONE);
                    DbUtils dbUtils = new DbUtils();
                    if (browseJobItems == null || browseJobItems.size() == 0) {
                        rView.setVisibility(View.GONE);
                        tvEmptyView.setVisibility(View.VISIBLE);
                        empty_text.setVisibility(View.VISIBLE);
                        String ownerv = dbUtils.getProVerified();
                        // Same rule as selection: the button stays hidden only when the stored
                        // value is non-null and equals "1".
                        Boolean isProVerified = ownerv == null ? false : true;
                        if (isProVerified && dbUtils.getProVerified().equals("1")) {
                            btn_action.setVisibility(View.GONE);
                        } else {
                            btn_action.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rView.setVisibility(View.VISIBLE);
                        tvEmptyView.setVisibility(View.GONE);
                        browseJobItems.remove(browseJobItems.size() - 1);
                        rcAdapter.notifyItemRemoved(browseJobItems.size());
                        rcAdapter.setLoaded();
                    }

                    swipeLayout.setRefreshing(false);
                    no_internet_layout.setVisibility(View.GONE);

                } else {
                    // Failure: with nothing loaded the no-internet layout replaces the list; with
                    // items already shown the last entry is dropped and the list kept. Either way
                    // the empty-state views are hidden.
                    tab_title.setVisibility(View.GONE);
                    if (browseJobItems == null || browseJobItems.size() == 0) {
                        rView.setVisibility(View.GONE);
                        no_internet_layout.setVisibility(View.VISIBLE);
                    } else {
                        rView.setVisibility(View.VISIBLE);
                        browseJobItems.remove(browseJobItems.size() - 1);
                        rcAdapter.notifyItemRemoved(browseJobItems.size());
                        rcAdapter.setLoaded();
                        no_internet_layout.setVisibility(View.GONE);
                    }

                    tvEmptyView.setVisibility(View.GONE);
                    empty_text.setVisibility(View.GONE);
                    btn_action.setVisibility(View.GONE);

                    tvEmptyView.setVisibility(View.GONE);
                    // A null or empty error gets the generic short message; any other text is
                    // shown as-is for the long duration.
                    if (error != null) {
                        if (error.equals("")) {
                            Snackbar.make(rootView, getString(R.string.something_wrong_text), Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(rootView, error, Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        Snackbar.make(rootView, getString(R.string.something_wrong_text), Snackbar.LENGTH_SHORT).show();
                    }
                    swipeLayout.setRefreshing(false);
                }
            }
        };
        // Numbers reach the task as decimal strings, e.g. category 3 becomes "3" and latitude 12.5
        // becomes "12.5".
        browseJobTask.callApi(sKeyword, String.valueOf(main_categories), String.valueOf(latitude), String.valueOf(longitude));
    }

    @Override
    public void resume() {
        // The static flag is cleared before the click so a reload happens once per request;
        // performClick runs the listener attached to btn_Search_again just as a tap would.
        if (MyApplication.updateBrowseJob == true) {
            MyApplication.updateBrowseJob = false;
            btn_Search_again.performClick();
        }
    }

    /**
     * Opens RequestCategoryActivity; the verified user's button calls it when remainReq is not 0.
     */
    public void goToFindHelp() {
        Intent intent = new Intent(getApplicationContext(), RequestCategoryActivity.class);
        startActivity(intent);
    }

}
