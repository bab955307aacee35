/*
 * Collects the text of a new post. Next trims the input and rejects an empty value with an inline
 * error. Otherwise it opens ImageGridActivity2 with the text as POST_TITLE and POSITION "2", and
 * finishes itself so back from the grid skips this step. Portrait orientation and a white status
 * bar with dark icons are set up first, each inside its own try.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.util.OnSingleClickListener;

/**
 * First step of a new wall post: its text. Next goes to ImageGridActivity2 with POST_TITLE, where
 * the photo is picked and the post is saved (AddMyPostTask), ending at the post list.
 */
public class CreatePostActivity extends AppCompatActivity implements ConstantUtil {

    EditText postInput;
    Button nextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);

        try {
            // Portrait is requested below O and above O, so exactly API 26 (O) keeps whatever
            // orientation the manifest declares.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = window.getDecorView();
            // Dark status-bar icons need API 23 (M). Below that the visibility flags are cleared
            // and the bar keeps its default colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // There is no try here, so a theme without an action bar makes getSupportActionBar() null
        // and this line throws.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.post);

        postInput = (EditText) findViewById(R.id.create_post_input);
        nextBtn = (Button) findViewById(R.id.create_post_next_btn);

        nextBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String title = postInput.getText().toString().trim();
                // The check runs after trim, so input made only of spaces or newlines also gets
                // the please_enter_description error.
                if (title.equals("")) {
                    postInput.setError(getString(R.string.please_enter_description));
                } else {
                    Intent intent = new Intent(CreatePostActivity.this, ImageGridActivity2.class);
                    intent.putExtra("POST_TITLE", title);
                    // POSITION is passed as the string "2", not an int, so the receiver must read
                    // it with getStringExtra.
                    intent.putExtra("POSITION", "2");
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    // The activity finishes after starting the grid, so it leaves the back stack
                    // and back from the grid does not return here.
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    /**
     * Back, and the up arrow via onOptionsItemSelected, both play the reverse slide, mirroring
     * anim_in/anim_out on the way forward.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
