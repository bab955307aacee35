/*
 * Concrete AbstractBrowseActivity that lists nearby businesses. selection() sets up the shared
 * header, empty text and action button, then returns 2 to the base class. load() calls
 * BrowseBusinessTask with the ad type, page, coordinates and a fixed 50. Its callback fills the
 * base class's browseJobItems2 and rcAdapter2, using the inherited loadMore flag and page counter.
 * Results are handled in three branches: 1 succeeds, 2 reports no results, and any other value is
 * treated as an error.
 */
package com.brametor.android.fragments;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.brametor.android.Activities.AbstractBrowseActivity;
import com.brametor.android.Activities.BrowseBusinessSearchActivity;
import com.brametor.android.Activities.DisclaimerActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.BrowseBusinessTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

/**
 * implemented to show list of business nearby
 */
public class BrowseBusinessFragment extends AbstractBrowseActivity implements ConstantUtil {


    @Override
    public int selection() {
        my_search_layout.setVisibility(View.VISIBLE);
        // The search bar opens BrowseBusinessSearchActivity.
        my_search_layout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BrowseBusinessSearchActivity.class);
                startActivity(intent);
            }
        });
        tab_title.setVisibility(View.GONE);
        empty_text.setText(R.string.no_rapidangel_near);
        btn_action.setText(getString(R.string.list_skill));
        btn_action.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                // Only a remainBiz of exactly 0 shows the business-limit dialog; any other value
                // opens DisclaimerActivity.
                if (MyApplication.remainBiz == 0) {
                    PopUpMsg.businessLimitNew(BrowseBusinessFragment.this, false, getString(R.string.title_max_biz), getString(R.string.content_max_biz),
                            getString(R.string.why_rapidpro), getString(R.string.free_credits),
                            getString(R.string.later));
                } else {
                    Intent intent = new Intent(getApplicationContext(), DisclaimerActivity.class);
                    startActivity(intent);
                }

            }
        });
        return 2;
    }

    /**
     * Nothing is done on resume.
     */
    @Override
    public void resume() {
    }

    /**
     * method to load the API to show nearby business
     * @param ad_type  ad type
     * @param page page number
     * @param cLat latitude of current user
     * @param cLng longitude of current user
     */
    @Override
    public void load(String ad_type, int page, double cLat, double cLng) {
        new BrowseBusinessTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int api, int res, String mes) {
                // The distance label is hidden in all three outcomes.
                discover_distance.setVisibility(View.GONE);
                if (res == 1) {

                    // The response is copied into the base class fields that init2() and the
                    // append path read.
                    BrowseBusinessFragment.this.openBizInfo = getOpenBizInfo();
                    BrowseBusinessFragment.this.totalPage = getTotalPage();

                    // With no next page pending, init2() builds the list from scratch.
                    if (!loadMore) {
                        init2();
                    } else {

                        loadMore = false;

                        // Append path: the trailing loading item is removed and the new page
                        // added. page is incremented only here, after a successful append, so the
                        // next request asks for the following page.
                        try {
                            Handler mHandler = new Handler();
                            mHandler.post(new Runnable() {
                                public void run() {
                                    //remove loading item
                                    browseJobItems2.remove(browseJobItems2.size() - 1);
                                    rcAdapter2.notifyItemRemoved(browseJobItems2.size());

                                    browseJobItems2.addAll(openBizInfo.getItems());
                                    rcAdapter2.notifyItemInserted(browseJobItems2.size());
                                    rcAdapter2.notifyDataSetChanged();
                                    rcAdapter2.setLoaded();
                                    BrowseBusinessFragment.this.page++;

                                }
                            });

                        } catch (Throwable e) {
                            e.printStackTrace();
                            if (e instanceof OutOfMemoryError) {
                                System.gc();
                            }
                        }

                    }

                    no_internet_layout.setVisibility(View.GONE);
                } else if (res == 2) {

                    // Result 2 (no results) shows the empty view only when nothing is loaded yet;
                    // otherwise the loaded pages stay and only the loading placeholder is removed.
                    if (browseJobItems2 == null || browseJobItems2.size() == 0) {
                        rView.setVisibility(View.GONE);
                        tvEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                rView.setVisibility(View.VISIBLE);
                                tvEmptyView.setVisibility(View.GONE);
                                browseJobItems2.remove(browseJobItems2.size() - 1);
                                rcAdapter2.notifyItemRemoved(browseJobItems2.size());
                                rcAdapter2.setLoaded();
                            }
                        });
                    }
                    no_internet_layout.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                } else {
                    // Any other result shows the no-internet layout when the list is empty;
                    // otherwise it keeps the list and removes the placeholder.
                    if (browseJobItems2 == null || browseJobItems2.size() == 0) {
                        rView.setVisibility(View.GONE);
                        no_internet_layout.setVisibility(View.VISIBLE);
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                rView.setVisibility(View.VISIBLE);
                                browseJobItems2.remove(browseJobItems2.size() - 1);
                                //notify the adapter that an item is deleted
                                rcAdapter2.notifyItemRemoved(browseJobItems2.size());
                                rcAdapter2.setLoaded();
                            }
                        });
                    }

                    tvEmptyView.setVisibility(View.GONE);
                    empty_text.setVisibility(View.GONE);
                    btn_action.setVisibility(View.GONE);

                    // A null or empty message falls back to the generic network-problem text; any
                    // other message is shown as sent.
                    if (mes != null) {
                        if (mes.equals("")) {
                            PopUpMsg.DialogServerMsg(BrowseBusinessFragment.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(BrowseBusinessFragment.this, getString(R.string.alert), mes);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(BrowseBusinessFragment.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                    swipeLayout.setRefreshing(false);
                }
            }
        }.callApi(ad_type, String.valueOf(page), String.valueOf(cLat), String.valueOf(cLng), String.valueOf(50));
    }


}
