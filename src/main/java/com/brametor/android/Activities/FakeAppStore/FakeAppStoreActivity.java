/*
 * Shows an in-app review form with a star rating bar, a title field and a review text field, and
 * posts the rating and title to the backend. The rating and a reference id come from the launching
 * intent. The send button checks that at least one whole star is set and the title is not blank.
 * It then passes the truncated star count, the trimmed title and the reference id to
 * sendReviewFakeAppstore. That task's callback closes the screen through onBackPressed on status
 * 1, or shows the server message otherwise.
 */
package com.brametor.android.Activities.FakeAppStore;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.chat.SendingMessageSupportTask;
import com.brametor.android.task.submitreviewforfakeappstore.PutReviewFakeAppstoreTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class FakeAppStoreActivity extends Activity implements ConstantUtil {

    TextView cancel_rate,send_rate;
    RatingBar rate_apps_fake;
    EditText title_review,review_txt;
    MyApplication globV;
    /**
     * Stays empty unless the launching intent carries REFERENCE_ID_REVIEW, and is passed unchanged
     * to the review task.
     */
    String reference_id = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(),this);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fake_appstore);

        try {
            // The two conditions skip API level 26 exactly, so portrait is requested on every
            // other level and no orientation is requested on 26.
            if (Build.VERSION.SDK_INT < 26)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else if (Build.VERSION.SDK_INT > 26)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();

            View view = getWindow().getDecorView();
            // From API 23 the status bar is painted white with dark icons; older levels only clear
            // the system UI flags and keep the default bar colour.
            if (Build.VERSION.SDK_INT >= 23) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else
                view.setSystemUiVisibility(0);

        } catch (Exception e) {
            e.printStackTrace();
        }


        globV = (MyApplication) getApplicationContext();

        cancel_rate = findViewById(R.id.cancel_rate);
        send_rate = findViewById(R.id.send_rate);
        rate_apps_fake = findViewById(R.id.rate_apps_fake);
        title_review = findViewById(R.id.title_review);
        review_txt = findViewById(R.id.review_txt);

        // A RatingBar's progress drawable has three layers: 0 is the background, 1 the secondary
        // progress and 2 the filled stars. Both branches tint the filled stars yellow and the rest
        // light grey; they differ only in where the yellow comes from.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LayerDrawable stars = (LayerDrawable) rate_apps_fake.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        } else {
            LayerDrawable stars = (LayerDrawable) rate_apps_fake.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        }

        // Without the extra the bar starts at zero, which the send check below rejects until the
        // user picks a star.
        if (getIntent().hasExtra("RATE_APPS_FAKE_FORM"))
            rate_apps_fake.setRating(getIntent().getFloatExtra("RATE_APPS_FAKE_FORM",0.00f));
        else
            rate_apps_fake.setRating(0.00f);

        if (getIntent().hasExtra("REFERENCE_ID_REVIEW"))
            reference_id = getIntent().getStringExtra("REFERENCE_ID_REVIEW");

        cancel_rate.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        send_rate.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // The rating is cast to int before the check, so a half star (0.5) truncates
                    // to 0 and is refused, and 3.5 is sent as "3". The title is checked only after
                    // the rating, so at most one error dialog is shown per tap.
                    if (String.valueOf((int)rate_apps_fake.getRating()).equals("0"))
                        PopUpMsg.msgWithOkButtonNew2(FakeAppStoreActivity.this,
                                getResources().getString(R.string.oops),
                                getResources().getString(R.string.error_appstore_rating));
                    else if (title_review.getText().toString().trim().equals(""))
                        PopUpMsg.msgWithOkButtonNew2(FakeAppStoreActivity.this,
                                getResources().getString(R.string.oops),
                                getResources().getString(R.string.error_appstore_title));
                    else
                        sendReviewFakeAppstore(String.valueOf((int)rate_apps_fake.getRating()), title_review.getText().toString().trim(), reference_id);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onBackPressed() {
        try {
            // If the default back handling or the transition throws, finish() below still closes
            // the screen.
            super.onBackPressed();
            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
        } catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a hint to the runtime, which may ignore it; nothing here depends on a collection
        // actually happening.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();

    }

    //support chat
    public void sendMessageSupportChat(String message, String url){
        try {
            // Runs the support-chat task on the application context, while any error dialog is
            // attached to this activity. Status 1 leaves the screen; any other status shows the
            // server message only when one is returned.
            new SendingMessageSupportTask(getApplicationContext(),false) {
                @Override
                public void OnApiResult(int tag, int status, String message) {
                    if (status == 1) {
                        Log.e("AlreadySendSupportChat", "yeah already sending success");
                        onBackPressed();
                    } else {
                        if (message != null)
                            PopUpMsg.DialogServerMsg(FakeAppStoreActivity.this, getString(R.string.alert), message);
                    }
                }
            }.callApi(message, url, "0", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //call api to save review that user leave for fake appstore
    public void sendReviewFakeAppstore(String rate, String title, String referenceId) {
        try {
            // Built with the activity as its context. On status 1 the screen closes as if back
            // were pressed; on any other status the server's message is shown in an alert, and a
            // null message leaves the form open with no feedback.
            new PutReviewFakeAppstoreTask(this,false) {
                @Override
                public void OnApiResult(int tag, int status, String message) {
                    if (status == 1) {
                        Log.e("AlreadySendReview", "yeah already sending success review");
                        onBackPressed();
                    }
                    else {
                        if (message != null)
                            PopUpMsg.DialogServerMsg(FakeAppStoreActivity.this, getString(R.string.alert), message);
                    }
                }
            }.callApi(rate, title, referenceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
