/*
 * Configures the shared search screen for browsing open jobs and runs the job search. load starts
 * a BrowseJobTask2 whose callback rebuilds the list through init, appends a page to browseJobItems
 * after a one-second delay during load-more, shows the empty state, or reports an error, and stops
 * the swipe refresh spinner in every case. load2 only logs. selection sets the title and header,
 * then chooses the empty-state text and the action button from the pro-verified value in DbUtils
 * and from MyApplication.remainBiz.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.task.BrowseJobTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;

public class BrowseJobSearchActivity extends SearchActivity {

    @Override
    public void load(String search_by, int page, double lat, double lng, boolean loadMore, String active_location) {

        // The anonymous task subclass supplies OnApiResult, and callApi receives page and
        // coordinates as strings.
        new BrowseJobTask2(this, loadMore) {

            @Override
            public void OnApiResult(int requestCode, int resultCode, String message) {

                if (resultCode == 1) {

                    // Stored on the activity before branching, because init and the delayed
                    // runnable both read openTasksInfo.
                    openTasksInfo = getOpenTasksInfo();
                    totalPage = getTotalPage();

                    // A first load or refresh rebuilds the list through init; otherwise the new
                    // page is appended after a delay.
                    if (!BrowseJobSearchActivity.this.loadMore) {
                        init();
                    } else {

                        BrowseJobSearchActivity.this.loadMore = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Any exception in the append is printed and the runnable returns,
                                // so the steps after the failing one are skipped.
                                try {
                                    // drop the null placeholder that showed the progress bar at the bottom
                                    browseJobItems.remove(browseJobItems.size() - 1);
                                    rcAdapter.notifyItemRemoved(browseJobItems.size());

                                    // Example: 21 entries, with the placeholder last, drop to 20,
                                    // so position 20 is reported removed. A page of 20 more then
                                    // inserts range (20, 20), giving 40 rows.
                                    int start = browseJobItems.size();
                                    browseJobItems.addAll(openTasksInfo.getItems());
                                    rcAdapter.notifyItemRangeInserted(start, browseJobItems.size() - start);
                                    rcAdapter.setLoaded();


                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }, 1000);
                    }

                    // The empty-state text is hidden on every successful result, whether it was a
                    // first load or a load-more.
                    empty_text.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);

                } else if (resultCode == 2) {

                    // Steps the page counter back unless it is 1. A first load then hides the list
                    // and header and shows the empty-state views.
                    if (BrowseJobSearchActivity.this.page != 1) BrowseJobSearchActivity.this.page--;

                    if (!BrowseJobSearchActivity.this.loadMore) {
                        tvEmptyView.setVisibility(View.VISIBLE);
                        rView.setVisibility(View.GONE);
                        tab_title.setVisibility(View.GONE);
                        empty_text.setVisibility(View.VISIBLE);
                    }

                    swipeLayout.setRefreshing(false);

                } else {

                    // On error during a load-more, the progress placeholder is dropped and the rows
                    // already loaded stay visible.
                    if (BrowseJobSearchActivity.this.page != 1) BrowseJobSearchActivity.this.page--;

                    if (!BrowseJobSearchActivity.this.loadMore) {
                        tvEmptyView.setVisibility(View.VISIBLE);
                        rView.setVisibility(View.GONE);
                    } else {
                        BrowseJobSearchActivity.this.loadMore = false;
                        // Confirms the list is non-empty and ends with the null placeholder before
                        // removing it, so an error that arrives with no placeholder present leaves
                        // the rows untouched.
                        if (browseJobItems.size() > 0 && browseJobItems.get(browseJobItems.size() - 1) == null) {
                            browseJobItems.remove(browseJobItems.size() - 1);
                            rcAdapter.notifyItemRemoved(browseJobItems.size());
                        }
                        rcAdapter.setLoaded();
                    }

                    // A null or empty message falls back to the generic network-problem text; any
                    // other text is shown exactly as received.
                    if(message!=null){


                        if(message.equals("")){
                            PopUpMsg.DialogServerMsg(BrowseJobSearchActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }else {
                            PopUpMsg.DialogServerMsg(BrowseJobSearchActivity.this, getString(R.string.alert), message);
                        }

                    }else {
                        PopUpMsg.DialogServerMsg(BrowseJobSearchActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }


                    swipeLayout.setRefreshing(false);

                }
            }

            ;
        }.callApi(search_by, String.valueOf(page), String.valueOf(lat), String.valueOf(lng), active_location);

    }

    @Override
    public void load2(String search_by, int page, double lat, double lng, boolean loadMore, String active_location) {

        try {
            // Writes a log line only; this screen's search runs through load.
            Log.e("callingApiLoad2", "BrowseJobSearchActivity");
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public int selection() {

        getSupportActionBar().setTitle(R.string.browse_job_actionbar_title);

        tab_title.setText(R.string.browse_job_headers);
        tab_title.setVisibility(View.VISIBLE);

        DbUtils dbUtils = new DbUtils();

        discover_distance.setText(R.string.discover_jobs);
        // discover_distance receives its text but is hidden, and the non-verified branch hides it
        // again.
        discover_distance.setVisibility(View.GONE);



        // Only a stored value of exactly "1" counts as verified; null or any other value takes the
        // else branch. The getter is called twice: once for the null check and once for the
        // comparison.
        if(dbUtils.getProVerified()!=null&&dbUtils.getProVerified().equals("1")){

            empty_text.setText(R.string.browse_job_empty_text);

            btn_action.setText(getString(R.string.list_skill));
            btn_action.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Zero remaining shows the business-limit dialog; any other count opens the
                    // disclaimer.
                    if(MyApplication.remainBiz==0) {

                        PopUpMsg.businessLimitNew(BrowseJobSearchActivity.this, false, getString(R.string.title_max_biz),
                                getString(R.string.content_max_biz),getString(R.string.why_rapidpro),getString(R.string.free_credits),getString(R.string.later));

                    }
                    else
                    {
                        Intent intent = new Intent(getApplicationContext(), DisclaimerActivity.class);
                        startActivity(intent);
                    }
                }
            });

        }else{

            discover_distance.setVisibility(View.GONE);

            // When the user is not verified, a remaining count below 3 (for example 0, 1 or 2)
            // points the button at RapidShopActivity. A count of 3 or more offers listing a skill
            // through DisclaimerActivity.
            if(MyApplication.remainBiz<3){

                empty_text.setText(R.string.browse_nearby_jobs_rapidpro);
                btn_action.setText(R.string.why_rapidpro);
                btn_action.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), RapidShopActivity.class);
                        startActivity(intent);
                    }
                });

            }else{

                empty_text.setText(R.string.empty_job_desc);
                btn_action.setText(R.string.list_skill);
                btn_action.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), DisclaimerActivity.class);
                        startActivity(intent);
                    }
                });
            }

            // Only this branch forces the button visible; the verified branch leaves its
            // visibility as it already was.
            btn_action.setVisibility(View.VISIBLE);
        }

        // Returns 1 to the base class, where BrowseBusinessSearchActivity returns 2.
        return 1;
    }

}
