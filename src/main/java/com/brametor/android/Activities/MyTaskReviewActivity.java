/*
 * Displays a paged list of reviews fetched with GetApplicantReviewTask2 and, when opened with task
 * data whose applicant rating is still 0, lets the user post a comment through
 * ApplicantRatingTask2. onResume resets to page 1 and calls Load, whose callback stores totalPage
 * and the ReviewInfo and then calls init; init either rebuilds the adapter or, when loadingMore is
 * set, appends the new page to the existing list. page and totalPage bound the fetches, isLoading
 * blocks overlapping requests, and loadingMore chooses between append and replace. A successful
 * comment post reloads from page 1 so the new entry appears.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ReviewListAdapter2;
import com.brametor.android.model.retrieveApplicantOffer.ReviewInfo;
import com.brametor.android.model.retrieveApplicantOffer.ReviewItems;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.ApplicantRatingTask2;
import com.brametor.android.task.GetApplicantReviewTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

public class MyTaskReviewActivity extends AppCompatActivity implements ConstantUtil {

    LoadMoreListView listview;
    ReviewListAdapter2 adapter;
    Context ctx;
    TextView zeroReview;
    /**
     * Set by the scroll and load-more triggers so the next init appends; every reload from page 1
     * resets it to false first so init replaces the list.
     */
    boolean loadingMore = false;
    /**
     * True from the start of Load until its callback runs; both paging triggers check it so a
     * second request is not sent while one is pending.
     */
    boolean isLoading = false;
    /**
     * page is the last requested page, starting at 1; totalPage comes from each successful
     * response and is 0 until then, so no further page is requested before the first result.
     */
    int page = 1, totalPage = 0, review_count;
    ReviewInfo reviewInfo;
    RelativeLayout no_review_layout;
    /**
     * The same list instance is handed to the adapter, so appending to it and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    ArrayList<ReviewItems> reviewItems;
    MyApplication globV;
    boolean isUserReview;
    LinearLayout give_comment_region;
    EditText edit_comment;
    ImageView btnSendComment;
    /**
     * Non-null only when the intent carries RESPONSE_ITEMS; only then is the comment box offered
     * and its send button wired.
     */
    TaskItems responseItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeHelper themeHelper = new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_review);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ctx = getApplicationContext();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        globV = (MyApplication) getApplicationContext();
        if (getIntent().hasExtra("RESPONSE_ITEMS")) {
            // Assumes the parcelable has a full request, requestor and review-info chain; a null
            // link anywhere in it throws here.
            responseItems = getIntent().getExtras().getParcelable("RESPONSE_ITEMS");
            review_count = responseItems.getRequestInfo().getRequestorInfo().getReviewInfo().getReviewCount();
        } else {
            responseItems = null;
            // Without task data the count comes from REVIEW_COUNT, defaulting to 0 when that extra
            // is absent.
            review_count = getIntent().getIntExtra("REVIEW_COUNT", 0);
        }

        if (getIntent().hasExtra("IS_USER_REVIEW")) {
            // When the extra is missing, isUserReview keeps the Java default of false.
            isUserReview = getIntent().getBooleanExtra("IS_USER_REVIEW", false);
        }

        give_comment_region = (LinearLayout) findViewById(R.id.give_comment_region);
        edit_comment = (EditText) findViewById(R.id.edit_comment);
        btnSendComment = (ImageView) findViewById(R.id.btnSendComment);

        // Hidden first, so the box appears only with task data whose applicant rating is 0.
        give_comment_region.setVisibility(View.GONE);
        if (responseItems != null) {
            if (responseItems.getApplicantRating() == 0) {
                give_comment_region.setVisibility(View.VISIBLE);
            } else {
                give_comment_region.setVisibility(View.GONE);
            }
            btnSendComment.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Blank or whitespace-only input is ignored, so no request is sent for it.
                    if (!edit_comment.getText().toString().trim().equals("")) {
                        callCommentApi();
                    }
                }
            });
        }

        listview = (LoadMoreListView) findViewById(R.id.reviewList);
        no_review_layout = (RelativeLayout) findViewById(R.id.no_review);
        zeroReview = (TextView) findViewById(R.id.zero_review);

        no_review_layout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        review_count = 1;
        if (review_count != 0) {
            loadingMore = false;
            // Resetting page and loadingMore makes init replace the list rather than append, so
            // each return to the screen reloads from the first page.
            page = 1;
            Load(page);
            no_review_layout.setVisibility(View.GONE);
        } else {
            no_review_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter shadows the page field and is sent as a string. Status 1 carries data, 2 shows
     * the empty layout, and anything else shows a dialog with the server text, or the network
     * message when that text is null or empty.
     */
    private void Load(int page) {
        isLoading = true;
        new GetApplicantReviewTask2(MyTaskReviewActivity.this, true) {
            @Override
            public void OnApiResult(int resultCode, int status, String info) {
                isLoading = false;
                if (status == 1) {
                    // totalPage is refreshed with every page, so the paging bound always follows
                    // the latest response.
                    totalPage = getTotalPage();
                    reviewInfo = getReviewInfo();
                    review_count = reviewInfo.getReviewCount();
                    init();
                } else if (status == 2) {
                    no_review_layout.setVisibility(View.VISIBLE);
                } else {
                    if (info != null) {
                        if (info.equals("")) {
                            PopUpMsg.DialogServerMsg(MyTaskReviewActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(MyTaskReviewActivity.this, getString(R.string.alert), info);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(MyTaskReviewActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(String.valueOf(page));
    }

    private void callCommentApi() {
        try {
            // Sets a static flag on MyApplication before the request; nothing here resets it
            // afterwards.
            MyApplication.reviewNotHaveImage = true;
            new ApplicantRatingTask2(MyTaskReviewActivity.this, true) {
                @Override
                public void OnApiResult(int resultCode, int status, String info) {
                    // On success the list reloads from page 1 and the input is cleared, so the
                    // same text is not sent twice.
                    if (status == 1) {
                        loadingMore = false;
                        page = 1;
                        Load(page);
                        edit_comment.setText("");
                    } else {
                        if (info != null) {
                            if (info.equals("")) {
                                PopUpMsg.DialogServerMsg(MyTaskReviewActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                            } else {
                                PopUpMsg.DialogServerMsg(MyTaskReviewActivity.this, getString(R.string.alert), info);
                            }
                        } else {
                            PopUpMsg.DialogServerMsg(MyTaskReviewActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi(edit_comment.getText().toString(), "5");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    /**
     * Called only from a successful Load; reviewItems and adapter exist only after a non-appending
     * run, which every reload from page 1 provides before any append happens.
     */
    private void init() {
        if (loadingMore) {
            ArrayList<ReviewItems> items = new ArrayList<ReviewItems>();
            items.addAll(reviewInfo.getItems());
            // Appending in place keeps the current adapter and scroll position, and
            // notifyDataSetChanged redraws the list with the added rows.
            reviewItems.addAll(items);
            adapter.notifyDataSetChanged();
        } else {
            reviewItems = new ArrayList<>();
            reviewItems.addAll(reviewInfo.getItems());
            // A fresh list and adapter replace the previous ones, and setAdapter resets the list
            // to its top.
            adapter = new ReviewListAdapter2(ctx, R.layout.review_row2,
                    reviewItems);
            listview.setAdapter(adapter);
        }

        // The listeners are set again on every init; each setter replaces the previous listener,
        // so they do not stack.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The clicked user's id is passed through the static MyApplication.requestorUUID
                // field rather than as an intent extra.
                MyApplication.requestorUUID = reviewItems.get(position).getUserInfo().getId();
                Intent i = new Intent(ctx, UserInfoActivity.class);
                startActivity(i);
            }
        });

        // Closes a load-more indicator left open by the request that produced this page.
        listview.onLoadMoreComplete();
        // The next page is fetched only while page < totalPage and no request is pending.
        // Otherwise the load-more indicator is closed. With totalPage 3, pages 2 and 3 are fetched,
        // and the third request just completes.
        listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isLoading && page < totalPage) {
                    loadingMore = true;
                    page++;
                    Load(page);
                } else {
                    listview.onLoadMoreComplete();
                }
            }
        });

        // This listener and the load-more listener can both request the next page; isLoading, set
        // at the start of Load, keeps them from fetching the same page twice.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reaching the last visible row, with no request pending, sets loadingMore so the
                // next result is appended. page advances only while pages remain.
                if (!isLoading && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                    loadingMore = true;
                    // On the last page, for example page 3 of 3, loadingMore is still set but
                    // nothing is fetched; the next reload from page 1 clears it.
                    if (page < totalPage) {
                        page++;
                        Load(page);
                    }
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
    }

    /**
     * Inflates main_menu; onOptionsItemSelected treats every item, like the up arrow, as back.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a hint to the runtime, which may skip the collection.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
