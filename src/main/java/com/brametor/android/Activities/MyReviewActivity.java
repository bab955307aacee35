/*
 * Shows the reviews of one user, chosen through intent extras, in a list that can load more rows
 * at its end. onCreate reads the user's name and id from the intent and calls Load() only when the
 * REVIEW_TYPE_SHOW flag is true. Load()'s callback turns each result code into either the list or
 * an empty-state message. init() builds a ReviewListAdapter4 on a first load, or appends to
 * rViewItems when loadingMore is set, and installs the load-more listener that advances page.
 * Tapping a review opens another instance of this activity for the reviewer, passing the same
 * three extras.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ReviewListAdapter4;
import com.brametor.android.model.AccountInfo.Item;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.GetAllUserReviewTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

public class MyReviewActivity extends AppCompatActivity implements ConstantUtil {
    String username, uuidReview;
    LoadMoreListView listview;
    Button review_btn;
    RelativeLayout no_review;
    TextView zero_review;
    LinearLayout give_comment_region;
    public static String[] Service_name;
    public static String[] Service_id;
    public static String[] Service_desciption;
    public static String[] Service_icon;
    boolean fromreviewActivity2;
    MyApplication globV;

    ArrayList<Item> rViewItems;
    ArrayList<TaskItems> taskItems;
    ReviewListAdapter4 adapter;
    ReviewInfo revInfo;

    /**
     * Application context, used for the review task and the adapter; dialogs use
     * MyReviewActivity.this instead, because a dialog needs an activity window.
     */
    Context ctx;
    /**
     * page starts at 1, and init()'s load-more listener advances it only while it is below
     * totalPage; loadingMore makes init() append rows instead of rebuilding the list.
     */
    int totalPage = 0;
    boolean loadingMore = false;
    int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate and setContentView, so any theme it applies is in place
        // before the layout is inflated.
        new ThemeHelper(getApplicationContext(),this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_review);

        //fix Orientation
        try {
            // Portrait is requested on every API level except exactly 26, where neither branch
            // matches.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e ){
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // From Marshmallow on, dark status bar icons go with the white bar color set below.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        ActionBar actionBar;
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ctx = getApplicationContext();
        globV = (MyApplication) getApplicationContext();
        review_btn = (Button) findViewById(R.id.review_btn);
        give_comment_region = (LinearLayout) findViewById(R.id.give_comment_region);
        no_review = (RelativeLayout) findViewById(R.id.no_review);
        zero_review = (TextView) findViewById(R.id.zero_review);
        listview = (LoadMoreListView) findViewById(R.id.reviewList);
        listview.setDividerHeight(5);
        listview.setDivider(getResources().getDrawable(R.drawable.divider));

        // All three regions start hidden. Later only no_review is shown, by Load()'s callback or
        // by init(); nothing here shows review_btn or give_comment_region.
        review_btn.setVisibility(View.GONE);
        give_comment_region.setVisibility(View.GONE);
        no_review.setVisibility(View.GONE);

        // fromreviewActivity2 stays false when the extra is absent, which leaves the screen empty
        // with no request sent.
        if (getIntent().hasExtra("REVIEW_TYPE_SHOW")) {
            fromreviewActivity2 = getIntent().getBooleanExtra("REVIEW_TYPE_SHOW", false);
        }

        if (getIntent().hasExtra("NAME_REVIEW_VIEW") && fromreviewActivity2) {
            // The name also fills every empty-state text built in Load().
            username = getIntent().getStringExtra("NAME_REVIEW_VIEW");
            actionBar.setTitle(username);
                // uuidReview stays null if REVIEW_TYPE_UUID is missing, and is passed to Load() as
                // it is.
                if (getIntent().hasExtra("REVIEW_TYPE_UUID")) {
                    uuidReview = getIntent().getStringExtra("REVIEW_TYPE_UUID");
                }

                // The first load passes true for the task's progress parameter; later pages from
                // the load-more listener pass false.
                Load(uuidReview,true);
        }
    }

    /**
     * Fetches reviews for userId and, for resultCode 1, keeps the task's myReviewInfo in revInfo.
     * A null result shows the "no review" text with the username; otherwise init() builds or
     * extends the list. Every exception in the callback is caught and logged, so a failed update
     * leaves the views as they were.
     */
    private void Load(String userId, boolean progress) {
        GetAllUserReviewTask2 T2b = new GetAllUserReviewTask2(ctx, progress) {

            @Override
            public void OnApiResult(int requestCode, int resultCode, String message) {
                try {
                    if (resultCode == 1) {
                        revInfo = myReviewInfo;
                        if (revInfo != null){
                            init();
                        }
                        else{
                            no_review.setVisibility(View.VISIBLE);
                            zero_review.setText(getString(R.string.no_review) + " " + username);
                        }
                    } else if (resultCode == 2) {
                        // resultCode 2 shows the empty state and also a dialog with the server's
                        // message.
                        review_btn.setVisibility(View.GONE);
                        no_review.setVisibility(View.VISIBLE);
                        zero_review.setText(getString(R.string.no_review) + " " + username);
                        PopUpMsg.DialogServerMsg(MyReviewActivity.this,getString(R.string.alert),message );
                        Log.e("ERROR", "i'm 2");
                    } else {
                        if (message != null) {
                            // The "End of reviews" message is treated as an empty result, not an
                            // error, so no dialog appears.
                            if (message.equals("End of reviews")) {
                                no_review.setVisibility(View.VISIBLE);
                                zero_review.setText(getString(R.string.no_review) + " " + username);
                            } else {
                                PopUpMsg.DialogServerMsg(MyReviewActivity.this, getString(R.string.alert), message);
                                Log.e("ERROR", "i'm else not null");
                            }
                        } else {
                            review_btn.setVisibility(View.GONE);
                            no_review.setVisibility(View.VISIBLE);
                            zero_review.setText(getString(R.string.no_review) + " " + username);
                            Log.e("ERROR", "i'm else null");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        T2b.callApi(userId, "1", "200");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Does nothing when revInfo is null. Otherwise it fills or extends the list, or reveals the
     * empty state, and in every case re-arms the load-more footer.
     */
    private void init(){
        if (revInfo != null) {
            if (revInfo.getItems() != null) {
                if (revInfo.getItems().size() != 0) {
                    // loadingMore keeps the existing list and adapter so earlier rows stay in
                    // place; notifyDataSetChanged() redraws them with the appended items.
                    if (loadingMore) {
                        ArrayList<Item> items = new ArrayList<>();
                        items.addAll(revInfo.getItems());
                        rViewItems.addAll(items);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A first load makes a fresh list and adapter, discarding any earlier
                        // rows.
                        rViewItems = new ArrayList<>();
                        rViewItems.addAll(revInfo.getItems());

                        adapter  = new ReviewListAdapter4(ctx, R.layout.review_row2, rViewItems, false) {
                            @Override
                            public void openReview(int position) {
                                Log.e("Open", "yeah open 2 " + position);
                                Log.e("checkUUID", rViewItems.get(position).getUserInfo().getId());
                                MyApplication.fromMyReview2 = true;
                                Intent profileFragment = new Intent(MyReviewActivity.this, MyReviewActivity.class);
                                profileFragment.putExtra("NAME_REVIEW_VIEW", rViewItems.get(position).getUserInfo().getUsername());
                                profileFragment.putExtra("REVIEW_TYPE_UUID", rViewItems.get(position).getUserInfo().getId());
                                profileFragment.putExtra("REVIEW_TYPE_SHOW", true);
                                startActivity(profileFragment);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }

                            @Override
                            public void replyReview(int position) {
                            }

                            @Override
                            public void onOptionSelected(int position) {

                            }
                        };
                        listview.setAdapter(adapter);

                    }
                } else {
                    // A null or empty item list reveals the empty-state region without setting
                    // zero_review's text, so it shows whatever text the view already has.
                    Log.e("checkItemsReview", "yeah MyReviewActivity 1 null or 0 & "+revInfo);
                    no_review.setVisibility(View.VISIBLE);
                    zero_review.setVisibility(View.VISIBLE);
                }
            } else {
                Log.e("checkItemsReview", "yeah MyReviewActivity 2 null or 0 & "+revInfo);
                no_review.setVisibility(View.VISIBLE);
                zero_review.setVisibility(View.VISIBLE);
            }

            // onLoadMoreComplete() clears any pending footer before the listener is installed
            // again; each init() call replaces the previous listener.
            listview.onLoadMoreComplete();
            listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // With page at its starting 1 and totalPage at 0, the check fails and the
                    // footer is just closed; a next page is requested only while page is less than
                    // totalPage.
                    if (page < totalPage) {
                        loadingMore = true;
                        page++;
                        Load(uuidReview,false);
                    } else {
                        listview.onLoadMoreComplete();
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated main_menu visible; its items all lead back through
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item, including the up arrow, finishes the screen, and returning true marks the
        // event as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse animation pair for the screen being closed.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc() and Runtime.gc() only ask for a collection; the runtime decides whether to
        // run one.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Runtime.getRuntime().gc();
    }

}
