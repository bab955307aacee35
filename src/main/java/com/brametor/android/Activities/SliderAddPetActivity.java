/*
 * Shows an intro screen whose button opens AddPetOrAboutMeActivity for a result, passing on the
 * PERSONAL_ITEMS_INFO string this screen was started with. When that form returns RESULT_OK, the
 * static MyApplication.toAddPetActivity flag picks the exit. If the flag is set, this screen
 * clears it, sets finishAddPetFromSignUporLogin and jumps to ListOfPetsActivity; otherwise it
 * hands RESULT_OK back to its own caller. The same flag decides whether the options menu is
 * inflated and where its items lead. Fresco's memory caches are cleared whenever the screen stops.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.brametor.android.MyApplication;
import com.brametor.android.R;

public class SliderAddPetActivity extends AppCompatActivity {
    private boolean disableFromBusiness = false;

    private MyApplication globV;
    Button addPetBtn;

    /**
     * Debounce window in milliseconds: a click this soon after the previous one is ignored.
     */
    private static final long MIN_CLICK_INTERVAL=1000;
    /**
     * Starting at 0 compares the first click against device uptime, so it passes once the device
     * has been up more than a second.
     */
    private long mLastClickTime=0;

    String check;
    public String questionJSON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.slider_add_pet_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_pet_detail);
        try {
            // Portrait is requested on every API level except exactly O (26); on O the orientation
            // is left unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try{
            Window window=getWindow();
            View decorView=getWindow().getDecorView();
            // From M on, the light-status-bar flag gives dark icons over the white status bar;
            // below M all UI flags are reset to 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else{
                decorView.setSystemUiVisibility(0);
            }


        }catch (Exception ex){
            ex.printStackTrace();
        }
        Intent intent = getIntent();
        // Without this extra questionJSON stays null, and that null is forwarded to the form
        // unchanged.
        if (intent.hasExtra("PERSONAL_ITEMS_INFO")) {
            questionJSON = intent.getStringExtra("PERSONAL_ITEMS_INFO");
        }



        addPetBtn=findViewById(R.id.next_add_pet);
        addPetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timestamp is updated even for rejected clicks, so steady tapping keeps being
                // ignored: taps at 0, 800 and 1600 ms each see 800 ms elapsed and are all dropped.
                long currentClickTime= SystemClock.uptimeMillis();
                long elapsedTime=currentClickTime-mLastClickTime;
                mLastClickTime=currentClickTime;

                // if less than minimal interval since last click
                // then quit method processing
                if (elapsedTime<=MIN_CLICK_INTERVAL)
                    return;
                try{

                    Intent intent = new Intent(SliderAddPetActivity.this, AddPetOrAboutMeActivity.class);
                    intent.putExtra("PERSONAL_ITEMS_INFO", questionJSON);
                    intent.putExtra("READ_ONLY", false);
                    // Request code 123 is what onActivityResult checks to recognise the form's
                    // reply.
                    startActivityForResult(intent, ADD_PET_CODE);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } catch (NullPointerException e1){
                    Intent intent = new Intent(SliderAddPetActivity.this, AddPetOrAboutMeActivity.class);
                    intent.putExtra("PERSONAL_ITEMS_INFO", questionJSON);
                    intent.putExtra("READ_ONLY", false);
                    startActivityForResult(intent, ADD_PET_CODE);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }
    private final int ADD_PET_CODE = 123;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a cancelled form, is ignored and this screen stays open.
        if (requestCode == ADD_PET_CODE && resultCode == RESULT_OK) {

            if(MyApplication.toAddPetActivity){
                MyApplication.toAddPetActivity = false;
                MyApplication.finishAddPetFromSignUporLogin = true;

                // setIntentForMenu finishes this activity, so its caller gets no result on this
                // path.
                setIntentForMenu(ListOfPetsActivity.class);
            }
            else{
                Intent resultIntent = new Intent();
                setResult(Activity.RESULT_OK, resultIntent);
                SliderAddPetActivity.this.finish();
            }

        }
    }

    /**
     * Looks up the skip item in the activity's view hierarchy and recolours it; if it is absent or
     * not a TextView, nothing changes.
     */
    private void styleMenuButton() {
        View target = findViewById(R.id.skip_btn);
        if (target != null && target instanceof TextView) {
            ((TextView) target).setTextColor(getResources().getColor(R.color.brametor_accent_color));
        }
    }




    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Runs on each menu preparation, after the items have been created.
        boolean prepared = super.onPrepareOptionsMenu(menu);
        styleMenuButton();
        return prepared;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (MyApplication.toAddPetActivity){
            // The menu exists only in the add-pet flow flagged by toAddPetActivity; otherwise just
            // the up arrow shows.
            getMenuInflater().inflate(R.menu.pet_menu, menu);
            menu.findItem(R.id.questionBtn).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if(item.getItemId() == R.id.skip_btn) {
            // The flag is cleared before leaving so that later screens don't treat themselves as
            // part of this flow.
            MyApplication.toAddPetActivity = false;
            setIntentForMenu(HomeActivity.class);
        }

        else{
            // Covers every other item, including the up arrow: inside the flow it also goes home,
            // otherwise it behaves like Back.
            if(MyApplication.toAddPetActivity){
                MyApplication.toAddPetActivity = false;
                setIntentForMenu(HomeActivity.class);
            }
            else
                onBackPressed();
        }

        return true;
    }
    public void setIntentForMenu(Class<?> activityClass) {
        // finishGifView is set before the target starts; transitions are disabled and this screen
        // finishes, leaving it off the back stack.
        MyApplication.finishGifView = true;
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
        // The reverse animations mirror the forward ones used when the form was opened.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

    }
    @Override
    protected void onStop() {
        super.onStop();

        System.gc();
        ImagePipeline pipeline=Fresco.getImagePipeline();
        // This runs on every stop, including when the form covers this screen, so images are
        // reloaded on return.
        pipeline.clearMemoryCaches();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
