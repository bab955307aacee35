/*
 * Lists the user's own wall posts in a RecyclerView with pull-to-refresh. onCreate styles the
 * window and title, wires the swipe listener, and triggers the first refresh through callSwipe.
 * Each refresh resets page to 1 and calls load, which runs GetMyWallTask and, on success, stores
 * the result and rebuilds the adapter through init. When the shared MyApplication.addedPostToWall
 * flag is set, back navigation goes to HomeActivity instead, clearing the flag first.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.RecyclerViewMyPostLoadMoreAdapter;
import com.brametor.android.model.GetMyWall.WallInfo;
import com.brametor.android.task.GetMyWallTask;
import com.brametor.android.utilities.PopUpMsg;

public class PostListActivity extends AppCompatActivity{

    RecyclerView post_list;
    RecyclerViewMyPostLoadMoreAdapter adapter;
    WallInfo wallInfo__;
    /**
     * Offset sent to the wall request as a string; every refresh resets it to 1 before loading.
     */
    int page =1;
    TextView no_post;
    SwipeRefreshLayout swipeRefreshLayout;
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;

    LinearLayoutManager mlayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        try {
            // Portrait is requested on every API level except 26 exactly, where the orientation is
            // left as declared elsewhere.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            Window window = PostListActivity.this.getWindow();

            View decor = getWindow().getDecorView();
            // From API 23 the status bar gets dark icons on white; below that, all system UI flags
            // are cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Light status bar
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                // We want to change tint color to white again.
                // You can also record the flags in advance so that you can turn UI back completely if
                // you have set other flags before, such as translucent or full screen.
                decor.setSystemUiVisibility(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.my_posts));

        post_list = (RecyclerView)findViewById(R.id.my_post_list);
        no_post = (TextView)findViewById(R.id.no_post);

        mlayoutManager = new LinearLayoutManager(PostListActivity.this);
        post_list.setLayoutManager(mlayoutManager);


        //swipe refresh
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer_pet_post);
        //swipe refresh
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to the first page makes a pull always reload from the start rather
                // than continue from a later page.
                page =1;
                load(page);
            }
        };
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListner);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple);
        callSwipe();
    }
    private void callSwipe(){
        // Posting to the layout's queue runs the first load once the view is attached.
        // setRefreshing(true) makes the spinner visible for this programmatic refresh, which
        // calling the listener alone would not do.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                swipeRefreshListner.onRefresh();
            }
        });
    }

    private void load(int offset){

        // wallInfo is a field of GetMyWallTask filled by the call. Status 1 means data, status 2
        // means no posts, and anything else is an error whose server message is shown, falling
        // back to network_problem when the message is null or empty.
        new GetMyWallTask(PostListActivity.this,false){

            @Override
            public void OnApiResult(int taskId, int status, String message) {

                if (status == 1){
                    wallInfo__ = wallInfo; //api result

                    init();
                }else if(status == 2){
                    no_post.setVisibility(View.VISIBLE);
                } else {
                    if (message != null) {
                        if (message.equals("")) {
                            PopUpMsg.DialogServerMsg(PostListActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(PostListActivity.this, getString(R.string.alert), message);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(PostListActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }


                // Runs after every status branch, so the spinner stops whatever the result.
                swipeRefreshLayout.setRefreshing(false);
            }
        }.callApi("",""+offset);
    }

    /**
     * Shows the empty view when the result has no item list and hides it otherwise. It then
     * replaces any existing adapter with a new one built from the items, so each refresh discards
     * the previous list rather than appending to it.
     */
    private void init(){
        if(wallInfo__.getItems() == null){
            no_post.setVisibility(View.VISIBLE);
        } else {
            no_post.setVisibility(View.GONE);
        }
        adapter = new RecyclerViewMyPostLoadMoreAdapter(wallInfo__.getItems(),post_list,PostListActivity.this) {
            @Override
            public void delete(int requestID, int position) {
                //cannot delete pet 's post
            }
        };
        post_list.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.listofpet_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The add item opens CreatePostActivity. Any other item, home/up included, calls
        // super.onBackPressed directly, which skips this class's addedPostToWall check.
        if (item.getItemId() == R.id.add){

            Intent intent = new Intent(PostListActivity.this, CreatePostActivity.class);
            startActivity(intent);
        }else {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // When the shared flag is set, it is cleared and HomeActivity is started in place of the
        // normal back step, so the redirect happens once per setting of the flag.
        if (MyApplication.addedPostToWall){
            MyApplication.addedPostToWall = false;
            Intent intent = new Intent(PostListActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests a garbage collection as the screen leaves view; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
