/*
 * Shows a pull-to-refresh list of pet walk records read from the Firestore collection "walk_list",
 * choosing the query by intent extras and static MyApplication flags that say which screen opened
 * it. onCreate reads those flags, takes a ResponseItems or TaskItems from the intent (falling back
 * to copies saved on MyApplication), sets the button text and title, and posts a Runnable that
 * calls load(). load() queries asynchronously and passes a non-empty result to init(), which fills
 * two parallel lists and sets a new adapter; an empty result shows a message in place of the list.
 * The start button either looks up "walk_status" and opens MapsTrackingActivity for a result,
 * sends a chat message, or opens other screens. Coming back from the tracking screen clears the
 * lists and loads again.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessagesPendingTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.DogWalkListAdapter;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.chat.SendingMessageTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Views, mode flags and fetched rows live in fields shared by onCreate, load(), init() and the
 * callbacks; Firestore listeners and the Handler both run on the main thread, so these fields are
 * only touched from that thread.
 */
public class DogWalkListActivity extends AppCompatActivity implements ConstantUtil {

    MyApplication globV;
    private static final String TAG = com.brametor.android.Activities.MapsTrackingActivity.class.getSimpleName();
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;
    DbUtils dbUtils;
    SwipeRefreshLayout swipeContainer;
    Button startpetWalking;
    TextView emptyWalkList;
    public ServiceInfo serviceInfo;
    /**
     * Set only in request-inbox mode; its request id and task id are the keys load() uses to pick
     * walks.
     */
    ResponseItems responseItems;
    ImageView header_jobs;
    /**
     * Set in task-inbox or jobs mode; supplies the query keys for load() and checkWalkList() and
     * is passed on to MapsTrackingActivity.
     */
    TaskItems taskItems;
    int page = 1, totalPage = 0,tPoint = 0,totalTPoint = 0;
    /**
     * Created during field initialisation on the main thread, so posted work runs on the main
     * looper after onCreate has returned and every view and mode field is set.
     */
    Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };
    TextView titleMyListing;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Parallel lists: index i of dogWalkListArray holds a walk document's fields and the same
     * index of dogDocumentList holds its document id, and both go to the adapter together.
     */
    List<Map<String, Object>> dogWalkListArray = new ArrayList<>();
    ArrayList<String> dogDocumentList = new ArrayList<>();
    /**
     * Mode flags copied from intent extras in onCreate; each stays false when its extra is absent.
     */
    boolean allDogWalkingList = false,fromJobsPetWalking = false,fromMyPetsWalk = false;
    DogWalkListAdapter adapter;
    /**
     * Username passed by the caller; when non-empty it takes precedence over the stored account
     * name for the title.
     */
    String userNameAccount = "";
    /**
     * Request code for MapsTrackingActivity; onActivityResult reloads the list whenever a result
     * with this code arrives.
     */
    private final int FINISH_PET_WALKING = 119;
    /**
     * Last successful non-empty query result, saved before init() runs so init() can be called
     * again with it.
     */
    Task<QuerySnapshot> DogWalkList;
    // For our recycler view we need a linear layout manager
    private LinearLayoutManager linearLayoutManager;
    // Our recyclerview object
    private RecyclerView myListings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dog_walk_list_activity);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Styling the status bar is wrapped in try/catch so a failure here only logs and the
            // screen still builds.
            Window w = getWindow();
            View decorView = getWindow().getDecorView();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Light status bar with dark icons for Marshmallow and above
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                w.setStatusBarColor(this.getResources().getColor(R.color.white));
            } else {
                // Below Marshmallow no light-status-bar flag exists, so all system UI flags are
                // cleared and the default bar is kept.
                decorView.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title starts as the app name and is replaced further down by a username when one is
        // known for the current mode.
        getSupportActionBar().setTitle(getString(R.string.app_name));
        swipeContainer = findViewById(R.id.swipeContainer);
        startpetWalking = findViewById(R.id.start_pet_walking);
        emptyWalkList = findViewById(R.id.empty_list_walking);
        // Hidden until a query returns no rows; load() then shows it with a mode-specific message
        // and hides the list.
        emptyWalkList.setVisibility(View.GONE);
        header_jobs = findViewById(R.id.header_image_list);
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float screenX = displayMetrics.xdpi;
            float screenY = displayMetrics.ydpi;
            float bitmap_scale = screenX / screenY;
            // The header height is the vertical dpi times the x/y dpi ratio, which equals the
            // horizontal dpi; for example xdpi 420 and ydpi 400 give a scale of 1.05 and a height
            // of 400 × 1.05 = 420 pixels.
            header_jobs.getLayoutParams().height = (int) (screenY * bitmap_scale);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create the LinearLayoutManager
        linearLayoutManager = new LinearLayoutManager(this);
        myListings = findViewById(R.id.dog_walk_list);
        // Set some recyclerview properties
        myListings.setHasFixedSize(true);

        myListings.setVisibility(View.VISIBLE);
        myListings.setLayoutManager(linearLayoutManager);
        myListings.setDrawingCacheEnabled(true);
        myListings.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        titleMyListing = findViewById(R.id.title_my_listing);
        globV = (MyApplication) getApplicationContext();
        dbUtils = new DbUtils();

        // Each of the three branches calls load(); when no mode applies nothing is loaded and
        // nothing clears the refreshing indicator.
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Replaced before loading because init() appends to these lists.
                dogWalkListArray = new ArrayList<>();
                dogDocumentList = new ArrayList<>();
                if(responseItems != null){
                    load();
                } else if(taskItems != null){
                    load();
                } else if(allDogWalkingList){
                    load();
                }

            }

        };
        swipeContainer.setOnRefreshListener(swipeRefreshListner);
        // The spinner shows at once; init() or the empty-result branch of load() clears it when
        // the query finishes.
        swipeContainer.setRefreshing(true);
        swipeContainer.setColorSchemeResources(android.R.color.holo_purple);

        // Each extra is read only when present, so a missing key keeps the field's default of
        // false or an empty string.
        if(getIntent().hasExtra("ALL_DOG_WALKING_LIST")){
            allDogWalkingList = getIntent().getBooleanExtra("ALL_DOG_WALKING_LIST", false);
        }
        if(getIntent().hasExtra("FROM_JOBS_PET_WALKING")){
            fromJobsPetWalking = getIntent().getBooleanExtra("FROM_JOBS_PET_WALKING", false);
        }
        if(getIntent().hasExtra("USERNAME")){
            userNameAccount = getIntent().getStringExtra("USERNAME");
        }
        if(getIntent().hasExtra("ALL_MY_PETS_LIST_WALK")){
            fromMyPetsWalk = getIntent().getBooleanExtra("ALL_MY_PETS_LIST_WALK", false);
        }
        // Mode order is request inbox, task inbox, account-wide list, then jobs; the same extra
        // key carries a ResponseItems in request mode and a TaskItems in the other two modes that
        // read it.
        if(MyApplication.fromRequestInbox){
            if(getIntent().hasExtra("DOG_WALKING_JOBS_MAPS_TRACK")){
                try {
                    // If the Parcelable is null, or reading it throws, the copy kept in
                    // MyApplication.responseItemsSave is used.
                    if (getIntent().getExtras().getParcelable("DOG_WALKING_JOBS_MAPS_TRACK") != null) {
                        responseItems = getIntent().getExtras().getParcelable("DOG_WALKING_JOBS_MAPS_TRACK");
                    } else {
                        if (responseItems == null) {
                            responseItems = MyApplication.responseItemsSave;
                        }
                    }
                } catch (Exception e) {
                    responseItems = MyApplication.responseItemsSave;
                }
            }
            startpetWalking.setText(getString(R.string.request_pet_walking));
        } else if(MyApplication.fromTaskInbox){
            if(getIntent().hasExtra("DOG_WALKING_JOBS_MAPS_TRACK")){
                try {
                    if (getIntent().getExtras().getParcelable("DOG_WALKING_JOBS_MAPS_TRACK") != null) {
                        // Same fallback as the request branch, but using
                        // MyApplication.taskItemsSave.
                        taskItems = getIntent().getExtras().getParcelable("DOG_WALKING_JOBS_MAPS_TRACK");
                    } else {
                        if (taskItems == null) {
                            taskItems = MyApplication.taskItemsSave;
                        }
                    }
                } catch (Exception e) {
                    taskItems = MyApplication.taskItemsSave;
                }
            }
            startpetWalking.setText(getString(R.string.start_walking));
        } else if(allDogWalkingList){
            startpetWalking.setText(getString(R.string.start_walking));
        } else if(fromJobsPetWalking){
            if(getIntent().hasExtra("DOG_WALKING_JOBS_MAPS_TRACK")){
                try {
                    if (getIntent().getExtras().getParcelable("DOG_WALKING_JOBS_MAPS_TRACK") != null) {
                        taskItems = getIntent().getExtras().getParcelable("DOG_WALKING_JOBS_MAPS_TRACK");
                    } else {
                        if (taskItems == null) {
                            taskItems = MyApplication.taskItemsSave;
                        }
                    }
                } catch (Exception e) {
                    taskItems = MyApplication.taskItemsSave;
                }
            }
            startpetWalking.setText(getString(R.string.start_walking));
        }

        try {
            // In each mode mHandler.post comes before the title lookup, so if a getter in the
            // username chain throws, the caught exception leaves the app-name title but the load
            // is still queued.
            if (responseItems != null) {
                mHandler.post(mRunnable);
                if (responseItems.getServiceInfo().getUserInfo().getUsername() != null) {
                    getSupportActionBar().setTitle(responseItems.getServiceInfo().getUserInfo().getUsername());
                }
            } else if (taskItems != null) {
                mHandler.post(mRunnable);
                if (taskItems.getRequestInfo().getRequestorInfo().getUsername() != null) {
                    getSupportActionBar().setTitle(taskItems.getRequestInfo().getRequestorInfo().getUsername());
                }
            } else if(allDogWalkingList){
                mHandler.post(mRunnable);
                DbUtils dbUtils2 = new DbUtils();
                // Title precedence: the USERNAME extra first, then the username stored in DbUtils;
                // an empty result leaves the previous title.
                if (!userNameAccount.equals("")) {
                    getSupportActionBar().setTitle(userNameAccount);
                } else if(dbUtils != null){
                    if (!dbUtils.getUsername().equals("")) {
                        getSupportActionBar().setTitle(dbUtils.getUsername());
                    }
                } else {
                    if (!dbUtils2.getUsername().equals("")) {
                        getSupportActionBar().setTitle(dbUtils2.getUsername());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The click action depends on the same flags as the mode selection above; any exception,
        // such as a non-numeric task id in Integer.parseInt, is caught and only logged.
        startpetWalking.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    if(MyApplication.fromTaskInbox || fromJobsPetWalking){
                        if(taskItems != null){
                            // Uses taskItems when set, otherwise the saved copy on MyApplication;
                            // checkWalkList decides whether a walk is already running before
                            // opening tracking.
                            checkWalkList(taskItems.getRequestInfo().getId(),Integer.parseInt(taskItems.getId()));
                        } else if (MyApplication.taskItemsSave != null) {
                            checkWalkList(MyApplication.taskItemsSave.getRequestInfo().getId(),Integer.parseInt(MyApplication.taskItemsSave.getId()));
                        }
                    } else if(MyApplication.fromRequestInbox){
                        Log.e("checkRequestWalk", "yeah request walks");
                        // The message is saved locally first so its row id can be passed to
                        // sendMessageTask, which deletes that row once the server reports success.
                        int tbl_id = savePendingMessage(getResources().getString(R.string.pet_walk_request_message),"Text");
                        sendMessageTask(getResources().getString(R.string.pet_walk_request_message),"Text",tbl_id);
                    } else if(allDogWalkingList && !fromMyPetsWalk){
                        showPopupStartWalking();
                    } else if (fromMyPetsWalk) {
                        Intent i = new Intent(DogWalkListActivity.this, ListOfPetsActivity.class);
                        i.putExtra("FROM_DOG_WALK_LIST", true);
                        startActivity(i);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Stores the outgoing message in MessagesPendingTable under MyApplication.selectedResponseID
     * and returns tbl_id as it stands after save(), which sendMessageTask uses to find and delete
     * the row.
     */
    public int savePendingMessage(String content, String contentType) {
        MessagesPendingTable table = new MessagesPendingTable();
        table.jobId = MyApplication.selectedResponseID;
        table.contentType = contentType;
        table.content = content;
        table.save();
        return table.tbl_id;
    }

    /**
     * Picks the query in the same priority order as onCreate: the static request-inbox flag first,
     * then the task-inbox or jobs flag, then the account-wide flag. init() appends rows, so every
     * caller replaces dogWalkListArray and dogDocumentList with empty lists before calling this.
     */
    private void load(){
        try {
            if(MyApplication.fromRequestInbox){
                Log.e("WhereAreYou", "im on request");
                // Filters on the request id and the task id parsed to int, newest first by
                // startTime; Firestore needs a composite index to combine these equality filters
                // with orderBy on another field.
                db.collection("walk_list")
                        .whereEqualTo("requestId", responseItems.getRequestInfo().getId())
                        .whereEqualTo("taskId", Integer.parseInt(responseItems.getId()))
                        .orderBy("startTime", Query.Direction.DESCENDING)
                        .get()
                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                // On failure only a log line is written; the list, the empty
                                // message and the refreshing indicator are left as they were.
                                if (task.isSuccessful()) {
                                    if(!task.getResult().isEmpty()){
                                        Log.e("ResultDocumentDogWalk", "see the list walking");
                                        // The task is saved before init() so init() can be called
                                        // again with the same result.
                                        DogWalkList = task;
                                        init(task);
                                        emptyWalkList.setVisibility(View.GONE);
                                        myListings.setVisibility(View.VISIBLE);
                                    } else {
                                        // The empty-list text is chosen by two more static flags,
                                        // the first match winning; the same choice is repeated in
                                        // the other two query branches.
                                        if(MyApplication.fromRequestListDogWalkList){
                                            emptyWalkList.setText(getResources().getString(R.string.pet_walk_list_empty_parent));
                                        } else if(MyApplication.fromRequestDogWalkList){
                                            emptyWalkList.setText(getResources().getString(R.string.pet_walk_list_empty_sitter));
                                        } else {
                                            emptyWalkList.setText(getResources().getString(R.string.pet_walk_list_empty_parent_request));
                                        }
                                        emptyWalkList.setVisibility(View.VISIBLE);
                                        myListings.setVisibility(View.GONE);
                                        if(swipeContainer.isRefreshing()){
                                            swipeContainer.setRefreshing(false);
                                        }
                                    }
                                } else {
                                    Log.d(TAG, "Error getting documents: ", task.getException());
                                }
                            }
                        });
            } else if(MyApplication.fromTaskInbox || fromJobsPetWalking){
                Log.e("WhereAreYou", "im on jobs");
                // Same query as the request branch, but the keys come from taskItems, so taskItems
                // must be non-null in task-inbox or jobs mode.
                db.collection("walk_list")
                        .whereEqualTo("requestId", taskItems.getRequestInfo().getId())
                        .whereEqualTo("taskId", Integer.parseInt(taskItems.getId()))
                        .orderBy("startTime", Query.Direction.DESCENDING)
                        .get()
                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                if (task.isSuccessful()) {
                                    if(!task.getResult().isEmpty()){
                                        DogWalkList = task;
                                        init(task);
                                        emptyWalkList.setVisibility(View.GONE);
                                        myListings.setVisibility(View.VISIBLE);
                                    } else {
                                        if(MyApplication.fromRequestListDogWalkList){
                                            emptyWalkList.setText(getResources().getString(R.string.pet_walk_list_empty_parent));
                                        } else if(MyApplication.fromRequestDogWalkList){
                                            emptyWalkList.setText(getResources().getString(R.string.pet_walk_list_empty_sitter));
                                        } else {
                                            emptyWalkList.setText(getResources().getString(R.string.pet_walk_list_empty_parent_request));
                                        }
                                        emptyWalkList.setVisibility(View.VISIBLE);
                                        myListings.setVisibility(View.GONE);
                                        if(swipeContainer.isRefreshing()){
                                            swipeContainer.setRefreshing(false);
                                        }
                                    }
                                } else {
                                    Log.d(TAG, "Error getting documents: ", task.getException());
                                }
                            }
                        });
            } else if(allDogWalkingList){
                Log.e("WhereAreYou", "im on your account");
                 // Account-wide mode ignores request and task ids and lists every walk whose
                 // requestorUUID matches the stored user UUID, newest first.
                 db.collection("walk_list")
                        .whereEqualTo("requestorUUID", dbUtils.getUuid())
                        .orderBy("startTime", Query.Direction.DESCENDING)
                        .get()
                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                if (task.isSuccessful()) {
                                    if(!task.getResult().isEmpty()){
                                        DogWalkList = task;
                                        init(task);
                                        emptyWalkList.setVisibility(View.GONE);
                                        myListings.setVisibility(View.VISIBLE);
                                    } else {
                                        if(MyApplication.fromRequestListDogWalkList){
                                            emptyWalkList.setText(getResources().getString(R.string.pet_walk_list_empty_parent));
                                        } else if(MyApplication.fromRequestDogWalkList){
                                            emptyWalkList.setText(getResources().getString(R.string.pet_walk_list_empty_sitter));
                                        } else {
                                            emptyWalkList.setText(getResources().getString(R.string.pet_walk_list_empty_parent_request));
                                        }
                                        emptyWalkList.setVisibility(View.VISIBLE);
                                        myListings.setVisibility(View.GONE);
                                        if(swipeContainer.isRefreshing()){
                                            swipeContainer.setRefreshing(false);
                                        }
                                    }
                                } else {
                                    Log.d(TAG, "Error getting documents: ", task.getException());
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Put the fetched walk documents into our recyclerview adapter
    private void init(Task<QuerySnapshot> task) {
        try {
            // Rows are appended rather than replaced, which is why every caller of load() starts
            // from fresh lists; getResult() is only reached after a successful task.
            for (QueryDocumentSnapshot document : task.getResult()) {
                dogWalkListArray.add(document.getData());
                dogDocumentList.add(document.getId());
            }
            if (dogWalkListArray != null) {
                // A new adapter is built on every load instead of notifying the old one, so the
                // list always shows exactly the rows of the latest query.
                adapter = new DogWalkListAdapter(DogWalkListActivity.this, dogWalkListArray, dogDocumentList);
                myListings.setAdapter(adapter);
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            init(DogWalkList);
        }
    }

    /**
     * Reads "walk_status" for this request and task pair; only a single matching document is
     * inspected, and any other count, zero or several, opens tracking as a fresh walk.
     */
    private void checkWalkList(int requestId, int taskId) {
        try {
            db.collection("walk_status")
                    .whereEqualTo("requestId", requestId)
                    .whereEqualTo("taskId", taskId)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                Log.e("ResultDocument", "create account status walk");
                                if (task.getResult().size() == 1) {
                                    for (DocumentSnapshot document : task.getResult()) {
                                        // toString() lets both a stored Boolean true and the
                                        // string "true" match the check below.
                                        String checkisWalking = document.getData().get("isWalking").toString();
                                        Log.e("checkIsWalking", checkisWalking);
                                        if (checkisWalking.equals("true")) {
                                            // A running walk is resumed: its walkId and the
                                            // walking flag are passed so the tracking screen can
                                            // continue that walk rather than start a new one.
                                            String newWalkingId = document.getData().get("walkId").toString();
                                            Intent popNotifyBook = new Intent(DogWalkListActivity.this, MapsTrackingActivity.class);
                                            popNotifyBook.putExtra("DOG_WALKING_JOBS_MAPS_TRACK", taskItems);
                                            popNotifyBook.putExtra("ISWALKING", checkisWalking);
                                            popNotifyBook.putExtra("WALKID", newWalkingId);
                                            popNotifyBook.putExtra("FROM_JOBS_PET_WALKING", fromJobsPetWalking);
                                            // Started for a result so that returning from tracking
                                            // fires onActivityResult, which reloads this list.
                                            DogWalkListActivity.this.startActivityForResult(popNotifyBook,FINISH_PET_WALKING);
                                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                        } else {
                                            Intent popNotifyBook = new Intent(DogWalkListActivity.this, MapsTrackingActivity.class);
                                            popNotifyBook.putExtra("DOG_WALKING_JOBS_MAPS_TRACK", taskItems);
                                            popNotifyBook.putExtra("FROM_JOBS_PET_WALKING", fromJobsPetWalking);
                                            DogWalkListActivity.this.startActivityForResult(popNotifyBook,FINISH_PET_WALKING);
                                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                        }
                                    }

                                } else {
                                    Intent popNotifyBook = new Intent(DogWalkListActivity.this, MapsTrackingActivity.class);
                                    popNotifyBook.putExtra("DOG_WALKING_JOBS_MAPS_TRACK", taskItems);
                                    popNotifyBook.putExtra("FROM_JOBS_PET_WALKING", fromJobsPetWalking);
                                    DogWalkListActivity.this.startActivityForResult(popNotifyBook,FINISH_PET_WALKING);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                }

                            } else {
                                Log.d("DocumentReferenceParent", "Error getting documents: ", task.getException());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three-button dialog: walk your own pet (pets list opened with the FROM_DOG_WALK_LIST flag),
     * find a sitter (favourites screen), or close; each button dismisses the dialog itself after
     * acting.
     */
    private void showPopupStartWalking(){
        try{
            PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(getResources().getString(R.string.select_an_option))
                    .setIcon(
                            R.drawable.oops_small,
                            null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })

                    .addButton(
                            getResources().getString(R.string.walk_by_myself),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    Intent i = new Intent(DogWalkListActivity.this, ListOfPetsActivity.class);
                                    i.putExtra("FROM_DOG_WALK_LIST", true);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    pDialog.dismiss();
                                }
                            }

                    )

                    .addButton(
                            getResources().getString(R.string.get_a_sitter),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    Intent i = new Intent(DogWalkListActivity.this, MyFavoriteActivity.class);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    pDialog.dismiss();
                                }
                            }

                    )
                    .addButton(
                            getResources().getString(R.string.close),                          // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.button_dismiss,    // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        } catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Sends the message through SendingMessageTask2 and handles the result on callback; msgId is
     * the pending row from savePendingMessage.
     */
    public void sendMessageTask(String msg, String contentType, final int msgId) {
        try {
            new SendingMessageTask2(this, false) {
                @Override
                public void OnApiResult(int requestCode, int status, String msg) {
                    // Status 1 counts as success: static flags ask the inbox, tracking and badge
                    // screens to refresh, and the cached chat image state is cleared.
                    if (status == 1) {
                        MyApplication.addImageChat = false;
                        MyApplication.chatImageBitmap = null;
                        MyApplication.updateTaskInbox = true;
                        MyApplication.updateRequestInbox = true;
                        MyApplication.updateMessageSendMapsDogWalking = true;
                        MyApplication.callOnResumeBadge = true;

                        try {
                            // Removing the pending row is wrapped separately, so a missing row
                            // still lets the screen close below.
                            MessagesPendingTable pendingTable = MessagesPendingTable.getPendingMessage(msgId);
                            pendingTable.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // After a successful send the screen closes itself through onBackPressed,
                        // which also plays the reverse transition.
                        DogWalkListActivity.this.onBackPressed();

                    } else if (msg != null) {
                        // On failure a dialog shows the server text; with a null message nothing
                        // is shown and the screen stays open.
                        PopUpMsg.DialogServerMsg(ctx, DogWalkListActivity.this.getString(R.string.alert), msg);
                    }

                }

            }.callApi(msg, contentType, "0", "2");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever resultCode the tracking screen returned, including a cancel via back.
        if(requestCode == FINISH_PET_WALKING){
            Log.e("checkReload", "yeah load");
            // Starts from fresh lists because init() appends rather than replaces.
            dogWalkListArray = new ArrayList<>();
            dogDocumentList = new ArrayList<>();
            load();
        }
    }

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
        // No menu is inflated, so the only action bar item is the Up arrow enabled in onCreate.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item is treated as back, which covers the Up arrow, the only item shown.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse animations mirror the anim_in/anim_out pair used when opening other screens from
        // here.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

    }

}
