/*
 * Configures the shared search screen for browsing business listings and runs the listing search.
 * selection sets the empty-state text and the action button, which checks MyApplication.remainBiz
 * before opening DisclaimerActivity. load only logs, and load2 starts a ListingSearchTask. The
 * task's callback either rebuilds the list through init3, appends a page to searchJobItems during
 * load-more, shows the empty state, or reports an error, and each branch stops the swipe refresh
 * spinner. The load-more paths rely on the list ending in a null placeholder row, which the
 * delayed appender and clearLoadMore remove.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.task.search.ListingSearchTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

public class BrowseBusinessSearchActivity extends SearchActivity {


    @Override
    public int selection() {

        tab_title.setVisibility(View.GONE);
        empty_text.setText(R.string.no_rapidangel_near);

        btn_action.setText(getString(R.string.list_skill));
        btn_action.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // A remaining count of exactly zero shows the business-limit dialog; any other
                // value, including a negative one, goes straight to the disclaimer.
                if(MyApplication.remainBiz==0) {

                    PopUpMsg.businessLimitNew(BrowseBusinessSearchActivity.this, false, getString(R.string.title_max_biz),
                            getString(R.string.content_max_biz),getString(R.string.why_rapidpro),getString(R.string.free_credits),getString(R.string.later));

                }
                else
                {
                    Intent intent = new Intent(getApplicationContext(), DisclaimerActivity.class);
                    startActivity(intent);
                }

            }
        });

        // Returns 2 to the base class, where BrowseJobSearchActivity returns 1.
        return 2;

    }

    /**
     * Writes a log line only; this screen's search runs through load2.
     */
    @Override
    public void load(String search_by, int page, double lat, double lng, boolean loadMore, String active_location) {

        try {
            Log.e("callingApiLoad", "BrowseBusinessSearchActivity");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void load2(String search_by, int page, double lat, double lng, boolean loadMore, String active_location) {

        try {

            // The anonymous subclass supplies OnApiResult as the callback, and callApi receives
            // page, latitude and longitude converted to strings.
            new ListingSearchTask(this, loadMore) {

                @Override
                public void OnApiResult(int requestCode, int resultCode, String message) {


                    if (resultCode == 1) {

                        // The result is copied into the activity's fields before branching,
                        // because init3 and the delayed runnable below both read searchInfo.
                        searchInfo = getSearchInfoTask();
                        totalPage = getTotalPage();

                        // The activity's own loadMore flag, not the parameter, picks the path: a
                        // first load or refresh rebuilds the list through init3.
                        if (!BrowseBusinessSearchActivity.this.loadMore) {
                            init3();
                        } else {

                            // The flag is reset at once, a full second before the delayed append
                            // runs.
                            BrowseBusinessSearchActivity.this.loadMore = false;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                    // drop the null placeholder that showed the progress bar at the bottom
                                    searchJobItems.remove(searchJobItems.size() - 1);
                                    rcAdapter3.notifyItemRemoved(searchJobItems.size());

                                    // Example: 20 rows plus the placeholder make 21 entries, and
                                    // removing index 20 leaves 20, so size() was the removed
                                    // position. New rows then start at 20, and adding 20 more
                                    // reports the range (20, 20).
                                    int start = searchJobItems.size();
                                    searchJobItems.addAll(searchInfo.getItems().getServiceInfo());
                                    rcAdapter3.notifyItemRangeInserted(start, searchJobItems.size() - start);
                                    rcAdapter3.setLoaded();

                                }
                            }, 1000);
                        }

                        swipeLayout.setRefreshing(false);

                    } else if (resultCode == 2) {


                        // On result code 2, a first load switches to the empty-state views, while
                        // a load-more only drops the placeholder and keeps the rows already shown.
                        if (!BrowseBusinessSearchActivity.this.loadMore) {
                            tvEmptyView.setVisibility(View.VISIBLE);
                            rView.setVisibility(View.GONE);
                            empty_text.setVisibility(View.VISIBLE);
                        } else {
                            BrowseBusinessSearchActivity.this.clearLoadMore();
                        }

                        swipeLayout.setRefreshing(false);

                    } else {
                        // Steps the page counter back by one unless it is 1, so it never goes
                        // below 1 here.
                        if (BrowseBusinessSearchActivity.this.page != 1) BrowseBusinessSearchActivity.this.page--;


                        if (BrowseBusinessSearchActivity.this.loadMore) {
                            BrowseBusinessSearchActivity.this.clearLoadMore();
                        } else {
                            tvEmptyView.setVisibility(View.VISIBLE);
                            rView.setVisibility(View.GONE);
                        }

                        // A null or empty message falls back to the generic network-problem text;
                        // any other text is shown exactly as received.
                        if(message!=null){

                            if(message.equals("")){
                                PopUpMsg.DialogServerMsg(BrowseBusinessSearchActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                            }else {
                                PopUpMsg.DialogServerMsg(BrowseBusinessSearchActivity.this, getString(R.string.alert), message);
                            }

                        }else {
                            PopUpMsg.DialogServerMsg(BrowseBusinessSearchActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }

                        swipeLayout.setRefreshing(false);

                    }
                }

                ;
            }.callApi(search_by, String.valueOf(page), String.valueOf(lat), String.valueOf(lng), "20", active_location);


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Ends a load-more that brought no rows. Precondition: searchJobItems is non-empty and its
     * last entry is the progress placeholder, since the last element is removed without a check.
     */
    private void clearLoadMore() {
        loadMore = false;
        searchJobItems.remove(searchJobItems.size() - 1);
        rcAdapter3.notifyItemRemoved(searchJobItems.size());
        rcAdapter3.setLoaded();
    }

}
