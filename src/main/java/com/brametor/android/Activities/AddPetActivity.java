/*
 * Loads data through GetPetsTask when the screen opens, parses its questionnaire JSON into a
 * question list, then posts mRunnableInit on the main-thread handler. A failed load shows the
 * server reason or a network message. Unlike the payout screens, it sets up no action bar.
 */
package com.brametor.android.Activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brametor.android.R;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.model.retrieveDealDetail.WishDetail;
import com.brametor.android.task.AddPetTask;
import com.brametor.android.task.GetPetsTask;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

public class AddPetActivity extends AppCompatActivity {

    LinearLayout edit_text_layout;
    EditText editText1;
    PersonalItemsInfo_ personalItemsInfo_;
    ArrayList<Question> questions;
    /**
     * The handler is created while the activity is being constructed, so it binds to that thread's
     * looper, the main thread for activities.
     */
    Handler mHandlerInit = new Handler();
    Runnable mRunnableInit = new Runnable() {
        @Override
        public void run() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pet);

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Window window = this.getWindow();
            View decorView = this.getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        edit_text_layout = (LinearLayout) findViewById(R.id.edit_text_layout);

        // The load starts only after the layout and the edit_text_layout container are in place.
        load();
    }

    private void load() {

        new GetPetsTask(AddPetActivity.this, false) {
            @Override
            public void OnApiResult(int requestId, int status, String reason) {

                if (status == 1) {

                    // Copies the task's result into an activity field so the data stays available
                    // after the callback.
                    personalItemsInfo_ = personalItemsInfo;

                    // The questionnaire string is JSON mapped onto WishDetail; questions keeps its
                    // question list.
                    WishDetail wishItem = JsonUtil.toModel(personalItemsInfo_.getQuestionnaire(), WishDetail.class);
                    questions = wishItem.getQuestion();


                    // Posting queues mRunnableInit on the main looper, so it runs after this
                    // callback returns.
                    mHandlerInit.post(mRunnableInit);


                } else {

                    // Only a null reason falls back to the network text; any other reason,
                    // including an empty one, is shown.
                    if (reason == null) {
                        PopUpMsg.DialogServerMsg(AddPetActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(AddPetActivity.this, getString(R.string.alert), reason);
                    }
                }
            }
        }.callApi("");
    }

    private void addpet() {
        new AddPetTask(this, true) {
            @Override
            public void OnApiResult(int requestId, int status, String reason) {
            }
        }.callApi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only asks the runtime for a collection, which it may skip.
        System.gc();
    }

    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }


}
