/*
 * Chat screen built on ContainerActivity: it supplies the action bar and menu actions. getMyIntent
 * copies the user objects and strings from the Intent into fields. setActionBar reads those fields
 * to title a custom action bar view, so getMyIntent must run before it. Navigation sets static
 * flags on MyApplication before leaving, through the profile, the request screen, back handling or
 * the route to the home inbox.
 */
package com.brametor.android.Activities;

import android.content.Context;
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
import com.brametor.android.model.requestInfo.UserInfo_;
import com.brametor.android.model.retrieveServices.UserInfo;
import com.brametor.android.util.OnSingleClickListener;

/**
 * user chat screen
 */
public class UserChatActivity extends ContainerActivity implements ConstantUtil {
    String userName;
    String avatarImage;
    /**
     * The three user objects are different model types. Only the one whose extra is present gets
     * filled, and the others stay null.
     */
    com.brametor.android.model.retrieveApplicantOffer.UserInfo userInfo;
    UserInfo_ directUserInfo;
    UserInfo info;


    @Override
    public void getMyIntent() {
        if (getIntent().hasExtra("USER_CHAT_INFO")) {
            userInfo = (com.brametor.android.model.retrieveApplicantOffer.UserInfo) getIntent().getExtras().getParcelable("USER_CHAT_INFO");
        }
        if (getIntent().hasExtra("OPEN_USER_INFO")) {
            info = (UserInfo) getIntent().getExtras().getParcelable("OPEN_USER_INFO");
        }
        if (getIntent().hasExtra("DIRECT_USER_INFO")) {
            directUserInfo = (UserInfo_) getIntent().getExtras().getParcelable("DIRECT_USER_INFO");
        }
        if (getIntent().hasExtra("AVATAR")) {
            avatarImage = getIntent().getStringExtra("AVATAR");
        }
        if (getIntent().hasExtra("USERNAME")) {
            userName = getIntent().getStringExtra("USERNAME");
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void setActionBar() {

        // Inflating with a null parent gives a standalone view that is later handed to the action
        // bar as its custom view.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mCustomView = mInflater.inflate(R.layout.actionbar_custom, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbarTitle);
        ImageLoader imageLoader = ImageLoader.getInstance();



        // The title source is chosen in priority order: the chat info, then the open info, then
        // the direct info, then the plain username string. The application's stored username is
        // the fallback. If only AVATAR was passed, userName is still null and the title is set to
        // null.
        if (getIntent().hasExtra("USER_CHAT_INFO")) {
            mTitleTextView.setText(userInfo.getUsername());
        } else if (getIntent().hasExtra("OPEN_USER_INFO")) {
            mTitleTextView.setText(info.getUsername());
        } else if (getIntent().hasExtra("DIRECT_USER_INFO")) {
            mTitleTextView.setText(directUserInfo.getUsername());

        } else if (getIntent().hasExtra("AVATAR") || getIntent().hasExtra("USERNAME")) {
            mTitleTextView.setText(userName);

        }else{
            mTitleTextView.setText(MyApplication.usernamePath);
        }

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setCustomView(mCustomView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping the title bar opens the profile only when MyApplication.publicUuid is non-null
        // and non-empty; otherwise the tap does nothing.
        mCustomView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(MyApplication.publicUuid!=null && !MyApplication.publicUuid.equals("")) {
                    showProfile();
                }
            }
        });
    }

    /**
     * The public profile screen is opened with the stored uuid and a flag saying it came from
     * chat. updateMessageList is cleared first.
     */
    public void showProfile(){
        MyApplication.updateMessageList = false;
        Intent intent = new Intent(UserChatActivity.this, PublicBusinessDetailsActivity.class);
        intent.putExtra("XUUID", MyApplication.publicUuid);
        intent.putExtra("FROM_CHAT", true);
        startActivity(intent);
    }


    @Override
    public Fragment fragmentToBeReplaced() {
        // No fragment is provided from this screen.
        return null;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_chat_menu, menu);
        return true;
    }

    /**
     * Items other than profile and request, including the home-up arrow, go through onBackPressed.
     * After handling, the call still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_profile:
                showProfile();
                break;
            case R.id.showRequest:
                MyApplication.updateMessageList = false;
                Intent intent = new Intent(UserChatActivity.this, RequestInfoActivity2.class);
                startActivity(intent);
                break;
            default:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When fromWishStory is set, the whole task is cleared and ViewResponderActivity is
        // started with no transition animation, instead of returning to the previous screen.
        if(MyApplication.fromWishStory){
            Intent i =new Intent(UserChatActivity.this,ViewResponderActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
        }else {
            super.onBackPressed();
            // This is set after the normal back press, for whichever screen reads the flag next.
            MyApplication.onBackPressToInboxOnly = true;
        }
    }

    /**
     * The two inbox flags are set before HomeActivity starts. NEW_TASK with CLEAR_TASK removes the
     * existing activities, including this chat, so no explicit finish is needed.
     */
    public void backToJobChatList() {
        MyApplication.goToInboxTab = true;
        MyApplication.goToInboxReqPage = true;
        Intent i = new Intent(UserChatActivity.this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(0, 0);
    }
}
