/*
 * Lets the user pick tags for a moment from one of three lists (people, pets or jobs) and returns
 * the picked names and ids to the calling activity as a result. onCreate reads the incoming
 * extras, sets one of three mode flags and posts mRunnable, so init builds the matching adapter
 * after onCreate has returned. init pre-checks items whose ids appear in the PREVIOUS_TAG list.
 * The select button reads the checked state back from that adapter or list and finishes with
 * RESULT_OK. Pulling to refresh calls loadTags, which only stores the server reply in
 * momentsTagsInfo.
 */
package com.brametor.android.Activities.MomentActivity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.darsh.multipleimageselect.models.Image;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.brametor.android.Activities.ListOfPetsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.MomentAdapter.TagsJobsListAdapter;
import com.brametor.android.listAdapter.MomentAdapter.TagsPersonalItemsListAdapter;
import com.brametor.android.listAdapter.MomentAdapter.TagsUsersListAdapter;
import com.brametor.android.model.Moments.Items.ItemsPersonalItems;
import com.brametor.android.model.Moments.Items.ItemsUser;
import com.brametor.android.model.Moments.MomentsJobs;
import com.brametor.android.model.Moments.MomentsPersonalItems;
import com.brametor.android.model.Moments.MomentsTagsInfo;
import com.brametor.android.model.Moments.MomentsUsers;
import com.brametor.android.task.moments.GetMomentsTagsInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TagsActivity extends AppCompatActivity implements ConstantUtil{

    MyApplication globV;
    Button btn_select_tags;
    RelativeLayout activity_empty_tags;
    TextView empyt_tag_pet_add_it, empty_tags;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    TagsUsersListAdapter adapterOwner;
    TagsPersonalItemsListAdapter adapterPet;
    TagsJobsListAdapter adapterJob;
    public ArrayList<Image> images;
    SwipeRefreshLayout swipeLayout;
    int page = 1;
    int totalPage = 0;
    int cbChecked = 0;
    /**
     * Last positions reported by each adapter's selected callback; each starts at 0, and only
     * positionItemsJob is read by the select button, which returns the single job at that
     * position.
     */
    int postionItemsUser, postionItemsPet, positionItemsJob;
    ArrayList<String> selectedID;
    /**
     * Mode flags set in onCreate from the OWNER_TAGS, PET_TAGS and JOB_TAGS extras; init and the
     * select button both test them in the order owner, pet, job, so the first one set wins.
     */
    boolean loadMore = false, loading = false, fromOwner = false;
    boolean fromPet = false;
    boolean fromJob = false;
    MomentsUsers owner;
    MomentsPersonalItems pet;
    MomentsJobs job;
    /**
     * Filled only by a successful loadTags reply; stays null until the user pulls to refresh.
     */
    MomentsTagsInfo momentsTagsInfo;
    /**
     * Comma-joined display names sent back as CHECKBOX_ANSWER; reset to empty at the start of each
     * owner or pet selection.
     */
    String answerToSend = "";
    File compressedImage;
    /**
     * Ids of tags chosen earlier; it stays an empty list when the PREVIOUS_TAG extra is absent, so
     * the pre-check loops in init are skipped.
     */
    ArrayList<String> answerPrev = new ArrayList<String>();
    /**
     * Handler created on the main thread, so posted runnables run on the UI looper after the
     * current onCreate call finishes.
     */
    Handler mHandler = new Handler();

    /**
     * Wires up the views, reads the three tag-source extras and the previous selection, and sets
     * the select button and the empty-state link; the list itself is built later by init through
     * the posted runnable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);

        // The portrait lock is requested below API 26 and above API 26, but neither branch runs on
        // API 26 itself, so there the orientation is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //only portrait allowed
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            //Following codes will disable screen rotation
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // From API 23 the status bar is painted white with dark icons; on older versions the decor
        // flags are cleared to 0 instead.
        try {
            Window w = getWindow();
            View decor = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                w.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tag));

        globV = (MyApplication) getApplicationContext();

        linearLayoutManager = new LinearLayoutManager(this);


        recyclerView = (RecyclerView) findViewById(R.id.tags_recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setVisibility(View.VISIBLE);
        // Fixed size lets RecyclerView skip relayout of itself when adapter contents change, which
        // holds because the list only fills its parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        btn_select_tags = (Button) findViewById(R.id.btn_select_tags);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_tags);
        // The spinner starts on and is turned off by init; if none of the three extras carries
        // data, it stays on until a refresh result arrives.
        swipeLayout.setRefreshing(true);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeLayout.setRefreshing(true);

                loadTags();
            }
        });
        swipeLayout.setColorSchemeResources(android.R.color.holo_purple);

        activity_empty_tags = (RelativeLayout)findViewById(R.id.activity_empty_tags);
        empyt_tag_pet_add_it = (TextView) findViewById(R.id.empyt_tag_pet_add_it);
        empty_tags = (TextView) findViewById(R.id.empty_tags);


        // Must be read before the runnables are posted, because init compares each item id against
        // answerPrev to pre-check it.
        if (getIntent().hasExtra("PREVIOUS_TAG")) {
            try {
                answerPrev = getIntent().getStringArrayListExtra("PREVIOUS_TAG");
                Log.e("checkIndex", answerPrev.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each of the three blocks posts mRunnable separately, so with more than one extra present
        // init runs once per extra, and the action bar title ends up from the last block that
        // matched (job over pet over owner).
        if (getIntent().hasExtra("OWNER_TAGS")) {
            try {
                if(getIntent().getParcelableExtra("OWNER_TAGS")!=null) {
                    getSupportActionBar().setTitle(getResources().getString(R.string.title_tag_owner));
                    owner = getIntent().getParcelableExtra("OWNER_TAGS");
                    Log.e("checkPersonal", owner.toString());
                    fromOwner = true;
                    mHandler.post(mRunnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (getIntent().hasExtra("PET_TAGS")) {
            try {
                if(getIntent().getParcelableExtra("PET_TAGS")!=null) {
                    getSupportActionBar().setTitle(getResources().getString(R.string.title_tag_pet));
                    pet = getIntent().getParcelableExtra("PET_TAGS");
                    Log.e("checkPersonal", pet.toString());
                    fromPet = true;
                    mHandler.post(mRunnable);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (getIntent().hasExtra("JOB_TAGS")) {
            try {
                if(getIntent().getParcelableExtra("JOB_TAGS")!=null) {
                    getSupportActionBar().setTitle(getResources().getString(R.string.title_tag_job));
                    job = getIntent().getParcelableExtra("JOB_TAGS");
                    Log.e("checkPersonal", job.toString());
                    fromJob = true;
                    mHandler.post(mRunnable);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Builds the activity result from the current mode. Owner and pet modes return every
        // checked item, and job mode returns one item. When nothing is returned the screen is
        // closed through onBackPressed without setResult, so the caller receives the default
        // cancelled result.
        btn_select_tags.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                try {

                    if (fromOwner) {
                        if (adapterOwner != null && adapterOwner.getItemCount() != 0) {
                            // List of adapter positions the owner adapter reports; each is mapped
                            // back to its ItemsUser through getData.
                            List<Integer> selectedPositions = adapterOwner.getWorldPopulation();
                            ItemsUser items;
                            selectedID = new ArrayList<String>();
                            answerToSend = "";
                            for (int j = 0; j < selectedPositions.size(); j++) {
                                items = adapterOwner.getData(selectedPositions.get(j));
                                // Joins names with ", " and no leading separator; for positions
                                // [2, 0] holding users ann and bob the answer is "ann, bob" and
                                // SELECTED_INDEX holds their uuids in the same order.
                                if (answerToSend.equals("")) {
                                    answerToSend = answerToSend + items.getUsername();
                                } else {
                                    answerToSend = answerToSend +", " + items.getUsername();
                                }
                                // cbChecked is a field that this handler only increments, so once
                                // any click counts an item it stays above 0 on later clicks.
                                cbChecked++;
                                selectedID.add(items.getUuid());
                            }
                            if (cbChecked == 0) {
                                onBackPressed();
                            } else {
                                Log.e("checkAnswer", answerToSend);
                                Log.e("checkIndex", selectedID.toString());
                                Intent intent = new Intent();
                                intent.putExtra("CHECKBOX_ANSWER", answerToSend);
                                intent.putStringArrayListExtra("SELECTED_INDEX", selectedID);
                                // The caller reads CHECKBOX_ANSWER as a display string and
                                // SELECTED_INDEX as a string list of uuids; finish must follow
                                // setResult for the result to be delivered.
                                setResult(RESULT_OK, intent);
                                finish();
                                overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                            }
                        }
                    } else if (fromPet) {
                        if (adapterPet != null && adapterPet.getItemCount() != 0) {
                            List<Integer> selectedPositions = adapterPet.getWorldPopulation();
                            ItemsPersonalItems items;
                            selectedID = new ArrayList<String>();
                            answerToSend = "";

                            // Walks the selected positions from last to first, so for positions
                            // [0, 3] with names Rex and Tom the answer is "Tom, Rex" and the ids
                            // are in that same reversed order.
                            for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                                items = adapterPet.getData(selectedPositions.get(i));
                                if (answerToSend.equals("")) {
                                    answerToSend = answerToSend + items.getName();
                                } else {
                                    answerToSend = answerToSend +", " + items.getName();
                                }

                                cbChecked++;
                                // Pet ids are turned into strings so they can be compared with the
                                // string entries of PREVIOUS_TAG next time.
                                selectedID.add(String.valueOf(items.getId()));
                            }
                            //nothing selected
                            if (cbChecked == 0) {
                                onBackPressed();
                            } else {
                                Log.e("checkAnswer", answerToSend);
                                Log.e("checkList", selectedID.toString());
                                //prepare intent
                                Intent intent = new Intent();
                                intent.putExtra("CHECKBOX_ANSWER", answerToSend);
                                intent.putStringArrayListExtra("SELECTED_INDEX", selectedID);
                                setResult(RESULT_OK, intent);
                                finish();
                                overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                            }
                        }
                    } else if (fromJob) {
                        // The list on screen is built from the JOB_TAGS extra, so its items hold
                        // the checked state. A stored refresh result is read only when the extra
                        // has no items.
                        if (momentsTagsInfo!=null && (job == null || job.getItems() == null)) {
                            // Reached only when momentsTagsInfo was stored by a refresh and the
                            // JOB_TAGS extra gave no item list.
                            if (momentsTagsInfo.getJobs()!=null && momentsTagsInfo.getJobs().getItems()!=null) {
                                // positionItemsJob comes from the adapter's selected callback and
                                // defaults to 0, so without any tap the first job's checked flag
                                // decides between returning it and going back.
                                if (momentsTagsInfo.getJobs().getItems().get(positionItemsJob).getIsSelected()) {
                                    Log.e("checkAnswer", momentsTagsInfo.getJobs().getItems().get(positionItemsJob).getJobRef());
                                    Log.e("checkList", momentsTagsInfo.getJobs().getItems().get(positionItemsJob).getBookingOwnerUuid());
                                    Intent intent = new Intent();
                                    intent.putExtra("CHECKBOX_ANSWER", momentsTagsInfo.getJobs().getItems().get(positionItemsJob).getJobRef());
                                    // Here the id is put as returned by getId, while the branch
                                    // below converts it with String.valueOf first.
                                    intent.putExtra("SELECTED_INDEX", momentsTagsInfo.getJobs().getItems().get(positionItemsJob).getId());
                                    setResult(RESULT_OK, intent);
                                    finish();

                                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                                } else {
                                    onBackPressed();
                                }
                            }
                        }else if (job!=null && job.getItems()!=null){
                            // Uses the same position index into the JOB_TAGS list that backs the
                            // adapter, so the checked flag here is the one the adapter toggled.
                            if (job.getItems().get(positionItemsJob).getIsSelected()) {
                                Log.e("checkAnswer", job.getItems().get(positionItemsJob).getJobRef());
                                Log.e("checkList", job.getItems().get(positionItemsJob).getBookingOwnerUuid());
                                Intent intent = new Intent();
                                intent.putExtra("CHECKBOX_ANSWER", job.getItems().get(positionItemsJob).getJobRef());
                                // The JOB_TAGS extra backs the list shown, so its checked state is
                                // read here.
                                intent.putExtra("SELECTED_INDEX", String.valueOf(job.getItems().get(positionItemsJob).getId()));
                                setResult(RESULT_OK, intent);
                                finish();

                                overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                            } else {
                                onBackPressed();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // The link is shown only in the pet empty state and opens the pet list on top of this
        // screen without waiting for a result.
        empyt_tag_pet_add_it.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    Intent intent = new Intent(TagsActivity.this,ListOfPetsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * System.gc only asks the runtime to collect garbage; it does not force a collection.
     */
    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every menu item, including the home arrow enabled in onCreate, is treated as back, so
     * onBackPressed runs before the superclass handles the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // this takes the user 'back', as if they pressed the left-facing triangle icon on the main android toolbar.

        this.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays the reverse transition on every back path, including the select button's
     * nothing-to-return cases.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Posted from onCreate once per matching extra; each run rebuilds the adapter from the
     * already-stored owner, pet or job object.
     */
    Runnable mRunnable = new Runnable() {
        public void run() {
            Log.e("checkRuning", "1");
            init();
        }
    };


    /**
     * Only delegates; the ListOfPetsActivity launch uses startActivity, so no result comes back
     * through here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the list for the active mode from the object passed in the intent, or shows the empty
     * state when that object has no items. Any exception, such as a null item list, is caught and
     * printed, leaving the screen as it was.
     */
    public void init() {
        try {
            // Cleared first so the spinner stops in both the filled and the empty case.
            swipeLayout.setRefreshing(false);
            if (fromOwner) {
                // An empty item list switches to the empty-state layout instead of setting an
                // adapter.
                if (owner.getItems().size() > 0 && owner.getItems().size() != 0) {
                    activity_empty_tags.setVisibility(View.GONE);
                    // Marks each item whose trimmed uuid equals a PREVIOUS_TAG entry; entries are
                    // not trimmed, so an item " a1 " matches "a1" but an entry " a1" matches
                    // nothing.
                    if (answerPrev.size() > 0) {
                        for (int i = 0; i < owner.getItems().size(); i++) {
                            for (int j = 0; j < answerPrev.size(); j++) {
                                if (owner.getItems().get(i).getUuid().trim().equals(answerPrev.get(j))) {
                                    owner.getItems().get(i).setIsSelected(true);
                                }
                            }
                        }
                    }

                    // The adapter is given the same item list that was just pre-checked, so it
                    // displays those items as already selected, and the select button later reads
                    // positions back through it.
                    adapterOwner = new TagsUsersListAdapter(this, owner.getItems(), recyclerView) {
                        @Override
                        public void open(int position) {
                            try {
                                Log.e("checkOpen", "yeah open");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void selected(int setSelectedItem) {
                            try {
                                // Stores the reported position; in owner mode the select button
                                // uses getWorldPopulation instead.
                                postionItemsUser = setSelectedItem;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    };

                    recyclerView.setAdapter(adapterOwner);
                } else {
                    // Hides the list, the spinner and the select button, so the user can only
                    // leave through back; the message names the owner case.
                    activity_empty_tags.setVisibility(View.VISIBLE);
                    empty_tags.setText(getResources().getString(R.string.tag_owner_message));
                    swipeLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    btn_select_tags.setVisibility(View.GONE);
                }

            } else if (fromPet) {
                if (pet.getItems().size() > 0 && pet.getItems().size() != 0) {
                    activity_empty_tags.setVisibility(View.GONE);
                    if (answerPrev.size() > 0) {
                        for (int i = 0; i < pet.getItems().size(); i++) {
                            for (int j = 0; j < answerPrev.size(); j++) {
                                // Pet ids are compared through toString so the numeric or boxed id
                                // can match the string entries in answerPrev.
                                if (pet.getItems().get(i).getId().toString().trim().equals(answerPrev.get(j))) {
                                    pet.getItems().get(i).setIsSelected(true);
                                }
                            }
                        }
                    }
                    adapterPet = new TagsPersonalItemsListAdapter(this, pet.getItems(), recyclerView) {
                        @Override
                        public void open(int position) {
                            try {
                                Log.e("checkOpen", "yeah open");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void selected(int setSelectedItem) {
                            try {
                                postionItemsPet = setSelectedItem;


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    };
                    recyclerView.setAdapter(adapterPet);
                } else {
                    activity_empty_tags.setVisibility(View.VISIBLE);
                    // Only the pet empty state shows the link that opens the pet list.
                    empyt_tag_pet_add_it.setVisibility(View.VISIBLE);
                    empty_tags.setText(getResources().getString(R.string.tag_pet_message));
                    swipeLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    btn_select_tags.setVisibility(View.GONE);
                }

            } else if (fromJob) {
                if (job.getItems().size() > 0 && job.getItems().size() != 0) {
                    activity_empty_tags.setVisibility(View.GONE);
                    if (answerPrev.size() > 0) {
                        for (int i = 0; i < job.getItems().size(); i++) {
                            for (int j = 0; j < answerPrev.size(); j++) {
                                if (job.getItems().get(i).getId().toString().trim().equals(answerPrev.get(j))) {
                                    job.getItems().get(i).setIsSelected(true);
                                }
                            }
                        }
                    }
                    // The job adapter also receives answerPrev directly, in addition to the items
                    // pre-checked just above.
                    adapterJob = new TagsJobsListAdapter(this, job.getItems(), recyclerView, answerPrev) {
                        @Override
                        public void open(int position) {
                            try {
                                Log.e("checkOpen", "yeah open");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void selected(int setSelectedItem) {
                            try {
                                // The select button returns only the item at this position, so the
                                // last tap reported here decides the job result.
                                positionItemsJob = setSelectedItem;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    };

                    recyclerView.setAdapter(adapterJob);

                } else {
                    activity_empty_tags.setVisibility(View.VISIBLE);
                    empty_tags.setText(getResources().getString(R.string.tag_job_message));
                    swipeLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    btn_select_tags.setVisibility(View.GONE);
                }

            }


            //image loading runs only while the list is idle
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // The listener is added on every init run and in the empty state too, so repeated
                // runs attach several identical listeners that each pause or resume Fresco.
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    //if recycler view is idle
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Fresco.getImagePipeline().resume();
                    } else {
                        Fresco.getImagePipeline().pause();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches tag info from the server when the user pulls to refresh; a successful reply is only
     * stored, and the list on screen is not rebuilt from it.
     */
    private void loadTags() {
        try {
            new GetMomentsTagsInfoTask(this, false) {
                @Override
                public void OnApiResult(int APIID, int status, String responseData) {
                    // Status 1 is treated as success and is the only branch that stops the
                    // spinner; on any other status the spinner keeps running.
                    if (status == 1) {
                        swipeLayout.setRefreshing(false);
                        if (getMomentsTagsInfo() != null) {
                            momentsTagsInfo = getMomentsTagsInfo();
                        } else {
                            // A successful call with no parsed info shows the network message.
                            // A stored result is not used to rebuild the list, and only the job
                            // branch of the select button reads it.
                            PopUpMsg.DialogServerMsg(TagsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }

                    } else {
                        // A failure shows the server's response text when there is one, otherwise
                        // the generic network message.
                        if (responseData != null) {
                            PopUpMsg.DialogServerMsg(TagsActivity.this, getString(R.string.alert), responseData);
                        } else {
                            PopUpMsg.DialogServerMsg(TagsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
