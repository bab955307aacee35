/*
 * Concrete drawer activity. It sets the preferred user type to 0 and fills the drawer with a
 * dashboard section, then sections for profile, earning money, settings, inviting friends and
 * contacting support, each opening its activity through an intent. For keyboard closing it hands
 * the base class BrowseCategoryFragment's static search field.
 */
package com.brametor.android.Activities.DrawerActivities;

import android.content.Intent;
import android.widget.EditText;

import com.brametor.android.Activities.BrowseCategoryActivity;
import com.brametor.android.Activities.MyProfileActivity2;
import com.brametor.android.Activities.SettingActivity;
import com.brametor.android.Activities.ShareEarnCreditsActivity;
import com.brametor.android.Activities.TabActivities.UserDashBoardActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.R;
import com.brametor.android.fragments.MainFragment.BrowseCategoryFragment;
import com.brametor.android.fragments.MainFragment.SupportInboxActivity;

public class MenuActivity2 extends AbstractMenuActivity {



    @Override
    public void init() {
        globV.setPrefUserType(0);

        // The dashboard is added with addSection2 and a UserDashBoardActivity instance, not an
        // intent, unlike the other sections.
        addSection2( newSection("DashBoard", getResources().getDrawable(R.drawable.make_a_wish), new UserDashBoardActivity()));

        // PROFILE
        Intent intent3 = new Intent(MenuActivity2.this, MyProfileActivity2.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses the target when it is already on top of the task instead
        // of stacking a duplicate; every section intent here sets it.
        intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Only the profile intent carries the FROM_HOME extra.
        intent3.putExtra("FROM_HOME", true);
        addSection(newSection(
                getString(R.string.profile_tab_name),
                getResources().getDrawable(R.drawable.profile),intent3));



        Intent intent9 = new Intent(MenuActivity2.this, BrowseCategoryActivity.class);
        intent9.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        addSection(newSection(getString(R.string.earn_money), getResources().getDrawable(R.drawable.money), intent9));

        Intent intent5 = new Intent(MenuActivity2.this, SettingActivity.class);
        intent5.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        addSection(newSection(getString(R.string.setting), getResources().getDrawable(R.drawable.new_setting_icon), intent5));


        Intent intent6 = new Intent(getApplicationContext(), ShareEarnCreditsActivity.class);
        intent6.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        addSection(newSection( getString(R.string.invite_friends), getResources().getDrawable(R.drawable.new_share_icon), intent6));

        Intent intent2 = new Intent(MenuActivity2.this, SupportChatUser.class);
        intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        addSection(newSection(getString(R.string.contact_support), getResources().getDrawable(R.drawable.ic_comment_outline_grey600_24dp),

                intent2));


    }

    private void goToSupport(){
        Intent intent2 = new Intent(MenuActivity2.this, SupportInboxActivity.class);
        intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        addSection(newSection(getString(R.string.contact_support), getResources().getDrawable(R.drawable.ic_comment_outline_grey600_24dp),
                intent2));
    }

    @Override
    public EditText getEditText() {
        // Returned as is; keyboardClose skips hiding the keyboard when this is null.
        return BrowseCategoryFragment.search_job;
    }
}
