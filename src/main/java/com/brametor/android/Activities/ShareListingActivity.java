/*
 * Lets the user edit and save the share link of a listing. onCreate reads the listing id and
 * current link from static fields in MyApplication, prefills the link field, and sets the button
 * label from the addBusinessSuccess, skipToShare and reviewInBusiness flags, which also decide
 * whether a skip menu appears. Saving sends the link with SendShareListingLinkTask. On success the
 * screen goes back and the new link is stored in MyApplication.otherPlatform; on failure the
 * server message is shown. Leaving by back or by any menu item except skip clears skipToShare.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.SendShareListingLinkTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

public class ShareListingActivity extends AppCompatActivity implements ConstantUtil {

    Button btnSave;
    int listingId;
    /**
     * Starts as "", is replaced by MyApplication.otherPlatform in onCreate (which may be null),
     * and holds the field text after each save tap.
     */
    String link = "";
    EditText shareLink;
    /**
     * Font family and size used only to style the link field.
     */
    private final static String FONT_FAMILY = "sans-serif-light";
    private final static int FONT_SIZE = 17;

    CallbackManager callbackManager;
    ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The soft keyboard stays hidden on entry even though the screen's main control is a text
        // field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_share_listing);

        try {
            // Portrait is requested on every API level except O itself.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();

            View decor = getWindow().getDecorView();
            // From M up, dark status-bar icons are used on a white status bar; below M all system
            // UI flags are cleared.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.share_your_business);

        try{
            listingId = MyApplication.listingId;
            link = MyApplication.otherPlatform;
        }catch (Exception e){
            e.printStackTrace();
        }

        shareLink = (EditText) findViewById(R.id.share_link);
        // setPadding takes pixels, while setTextSize with no unit treats 17 as scaled pixels.
        shareLink.setPadding(10, 20, 10, 40);
        shareLink.setTextSize(FONT_SIZE);
        shareLink.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
        // append adds the link after any text the layout already puts in the field, instead of
        // replacing it.
        if(link != null){
            shareLink.append(link);
        }

        btnSave = (Button) findViewById(R.id.btn_save);
        // The button reads Next only when addBusinessSuccess and skipToShare are both true and
        // reviewInBusiness is false; in every other case it reads Save. onCreateOptionsMenu uses
        // the same conditions.
        if(MyApplication.addBusinessSuccess && MyApplication.skipToShare){
            if(MyApplication.reviewInBusiness){
                btnSave.setText(getString(R.string.save));
            }else{
                btnSave.setText(getString(R.string.next));
            }
        }else{
            btnSave.setText(getString(R.string.save));
        }
        init();
    }

    /**
     * findViewById finds skip_btn only once the menu has been laid out; until then it returns
     * null, the instanceof check fails and nothing is coloured.
     */
    private void styleMenuButton(){
        View menuItemView = findViewById(R.id.skip_btn);
        if( menuItemView instanceof TextView){
            TextView tv = (TextView)menuItemView;
            tv.setTextColor(getResources().getColor(R.color.brametor_accent_color));

        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Called whenever the menu is prepared, so the skip item is coloured each time it is
        // shown.
        boolean ret = super.onPrepareOptionsMenu(menu);
        styleMenuButton();
        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if(MyApplication.addBusinessSuccess && MyApplication.skipToShare){
            if(!MyApplication.reviewInBusiness){
                // The pet_menu is added only on the Next path, with its questionBtn item hidden.
                getMenuInflater().inflate(R.menu.pet_menu, menu);
                menu.findItem(R.id.questionBtn).setVisible(false);
            }
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Skip opens MyProfileTrustPoint with flags that clear the stack above it, then finishes
        // this screen.
        if (item.getItemId() == R.id.skip_btn) {
            Intent intent = new Intent(getApplicationContext(), MyProfileTrustPoint.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            finish();
        }else {
            // Any other item, the home arrow included, is handled as a back press.
            onBackPressed();
        }

        return true;
    }
    @Override
    public void onBackPressed() {
        try {
            // Clearing skipToShare means a later visit shows Save and no skip menu unless the flag
            // is set again.
            if(MyApplication.skipToShare) {
                MyApplication.skipToShare = false;
            }
            super.onBackPressed();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init(){
        btnSave.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // link is updated before validation, and the empty check does not trim, so a link
                // of only spaces is sent.
                link = shareLink.getText().toString();
                if(shareLink.getText().toString().equals("")){
                    shareLink.setError( getString(R.string.this_field_cannot_empty) );
                    shareLink.requestFocus();
                }else {
                    sendLink();
                }
            }
        });
    }

    /**
     * Sends the listing id as a string together with the current link text.
     */
    private void sendLink(){

        // Call API
        new SendShareListingLinkTask(ShareListingActivity.this, true){
            @Override
            public void OnApiResult(int requestType, int resultCode, String result){
                // On success onBackPressed runs first, which also clears skipToShare, and
                // otherPlatform is updated afterwards, so the saved link is prefilled on the next
                // visit.
                if(resultCode==1){
                    Toast.makeText(ctx, getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                    MyApplication.otherPlatform = link;
                }else{
                    // Any result code other than 1 shows the returned text in an alert.
                    PopUpMsg.DialogServerMsg(ShareListingActivity.this,getString(R.string.alert),result);
                }
            }
        }.callApi(String.valueOf(listingId),link);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only asks the runtime for a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
