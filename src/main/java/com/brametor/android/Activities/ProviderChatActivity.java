/*
 * Provides a chat screen on top of ContainerActivity that supplies no fragment and no init work of
 * its own, only the action bar and the menu. getMyIntent copies the chat partner's data from
 * intent extras into fields that setActionBar then reads to pick the title, so getMyIntent must
 * run first. Navigation choices are passed on through static flags in MyApplication: leaving with
 * back sets one, opening the request info screen clears another, and backToJobChatList sets two
 * before restarting HomeActivity.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.openTask.RequestorInfo;
import com.brametor.android.util.OnSingleClickListener;

public class ProviderChatActivity extends ContainerActivity implements ConstantUtil{


    /**
     * There are two distinct RequestorInfo types from different model packages, and which one is
     * set depends on whether USER_CHAT_INFO or REQUESTOR_CHAT_INFO was sent.
     */
    com.brametor.android.model.retrieveTasks.RequestorInfo requestorInfo;
    RequestorInfo requesterInfo;
    String avatarImage;
    String userName;


    @Override
    public void init() {

    }

    @Override
    public Fragment fragmentToBeReplaced() {
        return null;
    }

    @Override
    public void getMyIntent() {
        if (getIntent().hasExtra("USER_CHAT_INFO")) {
            requestorInfo = getIntent().getExtras().getParcelable("USER_CHAT_INFO");
        }
        if (getIntent().hasExtra("REQUESTOR_CHAT_INFO")) {
            requesterInfo = getIntent().getExtras().getParcelable("REQUESTOR_CHAT_INFO");
        }
        if (getIntent().hasExtra("AVATAR")) {

            avatarImage = getIntent().getStringExtra("AVATAR");
        }
        if (getIntent().hasExtra("USERNAME")) {

            userName = getIntent().getStringExtra("USERNAME");
        }
    }

    @Override
    public void setActionBar() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.actionbar_custom, null);

        TextView actionbarTitle = (TextView) v.findViewById(R.id.actionbarTitle);


        ImageLoader.getInstance();

        // The title comes from USER_CHAT_INFO first, then REQUESTOR_CHAT_INFO, then userName when
        // AVATAR or USERNAME is present (which leaves it null if only AVATAR was sent), and
        // otherwise MyApplication.usernamePath.
        if (getIntent().hasExtra("USER_CHAT_INFO")) {
            actionbarTitle.setText(requestorInfo.getUsername());
        } else if (getIntent().hasExtra("REQUESTOR_CHAT_INFO")) {
            actionbarTitle.setText(requesterInfo.getUsername());
        } else if (getIntent().hasExtra("AVATAR") || getIntent().hasExtra("USERNAME")) {
            actionbarTitle.setText(userName);
        } else {
            actionbarTitle.setText(MyApplication.usernamePath);
        }


        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setCustomView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping anywhere on the custom bar calls showProfile.
        v.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showProfile();
            }
        });
    }

    public void showProfile() {
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.provider_chat_menu, menu);
        return true;
    }

    /**
     * The showRequest item clears updateMessageList and opens UserRequestInfoActivity; any other
     * item, including the up arrow, goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() != R.id.showRequest) {
            onBackPressed();
        } else {
            MyApplication.updateMessageList = false;
            startActivity(new Intent(this, UserRequestInfoActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The flag is set after super, so it is raised whenever the screen is left by back,
        // including through the menu.
        MyApplication.onBackPressToInboxOnly = true;
    }

    public void backToJobChatList(){
        MyApplication.goToInboxTab = true;
        MyApplication.goToInboxJobPage = true;

        Intent i = new Intent(this, HomeActivity.class);
        // CLEAR_TASK together with NEW_TASK drops the current back stack, so HomeActivity starts
        // as the only activity, and the two inbox flags are already set before it starts.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
