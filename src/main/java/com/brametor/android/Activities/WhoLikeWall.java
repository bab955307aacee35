/*
 * Shows, in a vertical list, the users who liked one wall post. onCreate binds the views and hands
 * the adapter the users list itself, then load runs GetWhoLikeTask for MyApplication.WallId. The
 * task's callback refills that same list in place and notifies the adapter, so the list object
 * given to the adapter must never be replaced. A failed call shows a server-message dialog and
 * leaves the list as it was.
 */
package com.brametor.android.Activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.WhoLikeWallAdapter;
import com.brametor.android.model.GetWhoLikes.UserWhoLikes;
import com.brametor.android.task.GetWhoLikeTask;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

/**
 * The users who like one wall post (MyApplication.WallId, set by the caller), loaded with
 * GetWhoLikeTask. A row opens that user's public profile (WhoLikeWallAdapter).
 */
public class WhoLikeWall extends AppCompatActivity implements ConstantUtil {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView emptyText;
    /**
     * This list is shared with the adapter and is only cleared and refilled here, never
     * reassigned. A new list would leave the adapter drawing the old one.
     */
    ArrayList<UserWhoLikes> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_like_wall);

        try {
            // Portrait is requested on every API level except exactly 26 (O), where this code sets
            // no orientation. Any exception from the call is printed and ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.who_like_title);

        recyclerView = (RecyclerView) findViewById(R.id.who_like_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new WhoLikeWallAdapter(this, users));
        progressBar = (ProgressBar) findViewById(R.id.who_like_progress);
        emptyText = (TextView) findViewById(R.id.who_like_empty);

        load();
    }

    private void load() {
        progressBar.setVisibility(View.VISIBLE);
        // OnApiResult is overridden in an anonymous subclass so the callback can read the task's
        // wallInfo field and reach this activity's views directly.
        new GetWhoLikeTask(this, false) {
            @Override
            public void OnApiResult(int responseCode, int result, String message) {
                // The spinner is hidden first, on success and failure alike.
                progressBar.setVisibility(View.GONE);
                // Results 1 and 2 both count as success. If wallInfo or its user list is null, the
                // outcome is an empty list with the empty text shown, not an error dialog.
                if (result == 1 || result == 2) {
                    users.clear();
                    if (wallInfo != null && wallInfo.getUserWhoLikes() != null) {
                        users.addAll(wallInfo.getUserWhoLikes());
                    }
                    // The adapter is the WhoLikeWallAdapter set in onCreate. Without this notify,
                    // the refilled rows would not appear.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    emptyText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    // A null or empty message falls back to the generic network-problem text. A
                    // non-empty message from the server is shown as given.
                    if (message == null || message.equals("")) {
                        PopUpMsg.DialogServerMsg(WhoLikeWall.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(WhoLikeWall.this, getString(R.string.alert), message);
                    }
                }
            }
        }.callApi(MyApplication.WallId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, goes through onBackPressed so the reverse
        // animation is applied.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super.onBackPressed has begun finishing the activity, so the
        // reverse slide replaces the default exit animation.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
