/*
 * Lets the user either start a new request for a service or invite that service to one of their
 * existing requests, or, in pet-walking mode, choose between walking by themselves and picking one
 * of their hired walking jobs. Two mutually exclusive checkboxes set selectedInvite or
 * selectedRequest, and the Continue button branches on those flags and on fromJobsPetWalking.
 * Request data comes from GetAllRequestsTask2 or a JSON extra, and hired jobs come from
 * GetAllJobTask3; each callback stores the result and calls init(), which builds the matching
 * adapter and its load-more listener. The fields page, totalPage and loadMore carry paging state
 * between those callbacks and the listeners, and postionItems carries the last reported row to
 * Continue and the confirmation dialog. All intent extras are read in onCreate before the first
 * load is posted, because init() and the Continue branches depend on the mode flags they set.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.RequestListAdapter;
import com.brametor.android.listAdapter.SitterPetWalkListAdapter;
import com.brametor.android.model.OneServiceInfo.OneServiceInfo;
import com.brametor.android.model.retrieveServiceRequests.RequestInfo;
import com.brametor.android.model.retrieveServiceRequests.RequestItems;
import com.brametor.android.model.retrieveTasks.TaskInfo;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.AssignRequestTask;
import com.brametor.android.task.GetAllJobTask3;
import com.brametor.android.task.GetAllRequestsTask2;
import com.brametor.android.task.GetParticularServicesTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.GoToTabsHomeActivity.GoToTabsHomeActivity;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class RequestListActivity extends AppCompatActivity implements ConstantUtil {

    LinearLayout linear_list_invite;
    RecyclerView list_invite;
    ImageView header_image_invite;
    Button continueButton, cancelButton;
    /**
     * newRequest and inviteRequest act as a radio pair: checking one unchecks the other through
     * the listeners set in onCreate.
     */
    CheckBox newRequest, inviteRequest;
    /**
     * Filled from intent extras in onCreate; each stays null when its extra is missing, and a null
     * serviceId makes dialogSelect fall back to MyApplication.userServiceId.
     */
    String nameUser, requestServiceId, serviceId, userServiceName,sitterLocation;
    /**
     * Set either from the REQUEST_ITEMS_STATUS_0 extra or by load(); while it is null in request
     * mode, onCreate and onResume post mRunnable to fetch page 1.
     */
    RequestInfo requestInfo;
    ArrayList<RequestItems> requestItems;
    LinearLayoutManager linearLayoutManager;
    RequestListAdapter adapter;
    /**
     * Index of the row an adapter last reported through selected() or open(); it starts at 0, so
     * pressing Continue before tapping any row checks the first row's selection flag.
     */
    int   postionItems;
    /**
     * The field shares its type's name; in expression positions such as
     * SitterPetWalkListAdapter.setLoaded() Java resolves the simple name to this field rather than
     * the class, so those calls act on the adapter instance created in init().
     */
    SitterPetWalkListAdapter SitterPetWalkListAdapter;

    /**
     * selectedInvite becomes 1 while newRequest is checked and selectedRequest becomes 2 while
     * inviteRequest is checked; each drops back to 0 when its box is unchecked, including when the
     * other box's listener unchecks it.
     */
    int selectedInvite = 0, selectedRequest = 0;
    /**
     * Story text of the first sub-category returned by getOneService; it leads to StoryActivity3
     * only when non-empty.
     */
    String story = "";
    private OneServiceInfo oneInfo;
    private int   isFavorite;

    /**
     * Hired jobs kept after the service-id filter in init(); it stays null until a first non-empty
     * page arrives, and Continue answers both null and empty with popupIfNotHaveJob.
     */
    ArrayList<TaskItems> itemsPetWalk;
    private MyApplication globV;

    /**
     * Request paging: init() moves page to 2 after page 1 arrives, and each appended page adds one
     * more. Pet-walk paging keeps page at the number last requested.
     */
    int page = 1, totalPage = 0;
    /**
     * True only while a load-more request is in flight; the callbacks read it to append to the
     * list instead of rebuilding the adapter.
     */
    boolean loadMore = false;
    private boolean userIsFavorite = false;
    TaskInfo taskInfoPetWalk;
    /**
     * Set from FROM_JOBS_PET_WALKING; selects the hired-jobs list, the relabelled checkboxes and
     * the DogWalkListActivity paths instead of the request-invite flow.
     */
    boolean fromJobsPetWalking = false;

    /**
     * Posted from onCreate in pet-walk mode; restarts hired-job paging from page 1.
     */
    Handler mHandlerPetWalk = new Handler();
    Runnable mRunnablePetWalk = new Runnable() {
        public void run() {
            page = 1;
            loadHiredJobs(page);
        }
    };


    /**
     * Builds the screen, reads every intent extra, wires the checkbox, Continue and Cancel
     * listeners, then posts the first load for whichever mode is active unless the request data
     * already came in the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_parent);
        try {
            // Portrait is requested below and above API 26; on API 26 itself neither branch runs,
            // so no orientation is requested here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // API 23 added the light status bar flag, so from there the bar is white with dark
            // icons; older versions clear all system UI flags instead.
            if (Build.VERSION.SDK_INT >= 23) {
                Window window = this.getWindow();
                View decorView = this.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                Window window = this.getWindow();
                View decorView = this.getWindow().getDecorView();
                decorView.setSystemUiVisibility(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        continueButton = (Button) findViewById(R.id.continue_contact);
        cancelButton = (Button) findViewById(R.id.cancel_contact);
        newRequest = (CheckBox) findViewById(R.id.new_request);
        inviteRequest = (CheckBox) findViewById(R.id.invite_request);

        linearLayoutManager = new LinearLayoutManager(RequestListActivity.this);
        linear_list_invite = (LinearLayout) findViewById(R.id.linear_list_invite);
        list_invite = (RecyclerView) findViewById(R.id.list_invite);
        list_invite.setHasFixedSize(true);
        list_invite.setVisibility(View.VISIBLE);
        list_invite.setHasFixedSize(true);
        list_invite.setLayoutManager(linearLayoutManager);
        list_invite.setDrawingCacheEnabled(true);
        list_invite.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
        header_image_invite = (ImageView) findViewById(R.id.header_image_invite);
        // Header height is ydpi * (xdpi / ydpi), which works out to the horizontal dpi used as a
        // pixel count, e.g. xdpi 420 and ydpi 400 give 400 * 1.05 = 420 pixels.
        try{
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float dpHeight = metrics.xdpi;
            float dpWidth = metrics.ydpi;
            header_image_invite.getLayoutParams().height = (int) (dpWidth * (dpHeight/dpWidth));
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // The title extras are read in order, so when both are present the pet-walking title
        // replaces the contact title.
        if (getIntent().hasExtra("NAME_TITLE")) {
            nameUser = getIntent().getStringExtra("NAME_TITLE");
            getSupportActionBar().setTitle(getString(R.string.contact_txt) + " " + nameUser);
        }
        if (getIntent().hasExtra("NAME_TITLE_JOBS_PET_WALKING")) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("NAME_TITLE_JOBS_PET_WALKING"));
        }
        if (getIntent().hasExtra("REQUEST_SERVICE_ID")) {
            requestServiceId = getIntent().getStringExtra("REQUEST_SERVICE_ID");
        }
        if (getIntent().hasExtra("SERVICE-ID")) {
            serviceId = getIntent().getStringExtra("SERVICE-ID");
        }
        if (getIntent().hasExtra("USER_SERVICE_NAME")) {
            userServiceName = getIntent().getStringExtra("USER_SERVICE_NAME");
        }
        if (getIntent().hasExtra("ISFAVORITE")) {
            isFavorite = getIntent().getIntExtra("ISFAVORITE", 0);
        }
        if (getIntent().hasExtra("USER_ISFAVORITE")) {
            userIsFavorite = getIntent().getBooleanExtra("USER_ISFAVORITE", false);
        }

        // Chooses which global sitter location is serialized below and in getOneService, and which
        // extra names StoryActivity3 receives.
        if (getIntent().hasExtra("MAKE_REQUEST_CHECK_FAVORITE_HAVE_REQUESTITEM")){
            fromFavoritePrivateHaveRequestItem = getIntent().getBooleanExtra("MAKE_REQUEST_CHECK_FAVORITE_HAVE_REQUESTITEM",false);
        }

        // Read before the REQUEST_ITEMS_STATUS_0 block because init() branches on
        // fromJobsPetWalking; in pet-walk mode the checkbox labels switch to the walk-by-myself
        // and walk-for-parent texts.
        if (getIntent().hasExtra("FROM_JOBS_PET_WALKING")){
            fromJobsPetWalking = getIntent().getBooleanExtra("FROM_JOBS_PET_WALKING",false);
            if (fromJobsPetWalking){
                newRequest.setText(getResources().getString(R.string.walk_by_myself));
                inviteRequest.setText(getResources().getString(R.string.walk_for_parent));
            }
        }
        // A request list passed as JSON skips the network fetch: requestInfo becomes non-null, so
        // neither onCreate nor onResume posts mRunnable. A parse failure is only printed, leaving
        // requestInfo null and the fetch in place.
        if (getIntent().hasExtra("REQUEST_ITEMS_STATUS_0")) {
            String jsonstring = getIntent().getStringExtra("REQUEST_ITEMS_STATUS_0");
            if (jsonstring != null) {
                try {
                    RequestInfo item = JsonUtil.toModel(jsonstring, RequestInfo.class);
                    requestInfo = item;
                    init();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The extra only acts as a switch: when its value is non-null it is replaced by the JSON
        // of the favorite or the regular global sitter location, chosen by
        // fromFavoritePrivateHaveRequestItem.
        if (getIntent().hasExtra("SERVICE_LOCATION_SITTER")){
            sitterLocation = getIntent().getStringExtra("SERVICE_LOCATION_SITTER");
            if (fromFavoritePrivateHaveRequestItem){
                if (sitterLocation != null){
                    sitterLocation = JsonUtil.toJson(MyApplication.usingSitterLocationFavorite);
                }
            }else {
                if (sitterLocation != null){
                    sitterLocation = JsonUtil.toJson(MyApplication.usingSitterLocation);
                }
            }
        }

        // The request list stays hidden until inviteRequest is checked.
        linear_list_invite.setVisibility(View.GONE);

        // Unchecking inviteRequest here fires its own listener with false, which resets
        // selectedRequest and hides the list, so at most one flag is non-zero at a time.
        newRequest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    selectedInvite = 1;
                    inviteRequest.setChecked(false);
                } else {
                    selectedInvite = 0;
                }
            }
        });

        // Mirror of the newRequest listener; checking also reveals the list container so a request
        // row can be picked.
        inviteRequest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    selectedRequest = 2;
                    linear_list_invite.setVisibility(View.VISIBLE);
                    newRequest.setChecked(false);
                } else {
                    selectedRequest = 0;
                    linear_list_invite.setVisibility(View.GONE);
                }
            }
        });

        // Continue is dispatched on the flags: 1 means a new request or walking by myself, 2 means
        // inviting into the selected row or opening the selected hired job; with neither set an
        // alert asks the user to choose an option.
        continueButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    if (selectedInvite == 1) {
                        Log.e("checkSelected", "1");
                        // Pet-walk mode sets the four MyApplication navigation flags before
                        // opening DogWalkListActivity with the full walking list for the stored
                        // username.
                        if (fromJobsPetWalking){
                            try {
                                MyApplication.fromRequestInbox = false;
                                MyApplication.fromTaskInbox = false;
                                MyApplication.fromRequestDogWalkList = true;
                                MyApplication.fromRequestListDogWalkList = false;
                                DbUtils dbUtils = new DbUtils();
                                Intent intent = new Intent(RequestListActivity.this, DogWalkListActivity.class);
                                intent.putExtra("ALL_DOG_WALKING_LIST", true);
                                intent.putExtra("ALL_MY_PETS_LIST_WALK", true);
                                intent.putExtra("USERNAME", dbUtils.getUsername());
                                startActivity(intent);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }else {
                            getOneService(requestServiceId);
                        }
                    } else if (selectedRequest == 2) {
                        Log.e("checkSelected", "2");
                        if (fromJobsPetWalking){
                            // A missing or empty filtered job list offers the more-jobs popup;
                            // otherwise the row at postionItems must carry its selected flag
                            // before it is passed on to DogWalkListActivity.
                            if (itemsPetWalk != null && itemsPetWalk.size() != 0){
                                if (itemsPetWalk.get(postionItems).getIsSelected()){
                                    Log.e("checkItems", itemsPetWalk.get(postionItems).getIsSelected() + " " + itemsPetWalk.get(postionItems).getId());
                                    try {
                                        MyApplication.fromRequestInbox = false;
                                        MyApplication.fromTaskInbox = false;
                                        MyApplication.fromRequestDogWalkList = true;
                                        MyApplication.fromRequestListDogWalkList = false;
                                        Intent intent = new Intent(RequestListActivity.this, DogWalkListActivity.class);
                                        intent.putExtra("FROM_JOBS_PET_WALKING",true);
                                        intent.putExtra("DOG_WALKING_JOBS_MAPS_TRACK",itemsPetWalk.get(postionItems));
                                    startActivity(intent);
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }else {
                                    PopUpMsg.msgWithOkButtonNew2(RequestListActivity.this, getString(R.string.alert), getString(R.string.invitation_request_select));
                                }
                            }else {
                                popupIfNotHaveJob();
                            }
                        }else {
                            // In request mode the row at postionItems must report getIsSelected()
                            // before the confirmation dialog opens; otherwise an alert asks the
                            // user to pick a request.
                            if (requestItems.get(postionItems).getIsSelected()) {
                                Log.e("checkItems", requestItems.get(postionItems).getIsSelected() + " " + requestItems.get(postionItems).getId());
                            int finalItc = postionItems;
                                try {
                                    postionItems = finalItc;
                                    dialogSelect(RequestListActivity.this, getString(R.string.confirmation), getString(R.string.invite) + " " + userServiceName + " " + getString(R.string.to_this_request), finalItc);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                PopUpMsg.msgWithOkButtonNew2(RequestListActivity.this, getString(R.string.alert), getString(R.string.invitation_request_select));
                            }
                        }
                    } else if (selectedInvite != 0 && selectedRequest != 0) {
                        if (fromJobsPetWalking){
                            PopUpMsg.msgWithOkButtonNew2(RequestListActivity.this, getString(R.string.alert), getString(R.string.invitaiton_option_select));
                        }else {
                            PopUpMsg.msgWithOkButtonNew2(RequestListActivity.this, getString(R.string.alert), getString(R.string.invitaiton_option_select));
                        }
                    } else {
                        if (fromJobsPetWalking){
                            PopUpMsg.msgWithOkButtonNew2(RequestListActivity.this, getString(R.string.alert), getString(R.string.invitaiton_option_select));
                        }else {
                            PopUpMsg.msgWithOkButtonNew2(RequestListActivity.this, getString(R.string.alert), getString(R.string.invitaiton_option_select));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Cancel behaves exactly like Back, including the reverse transition.
        cancelButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        // Only the first page for the active mode is posted; in request mode a list already taken
        // from the intent suppresses the fetch.
        if (fromJobsPetWalking){
            if (taskInfoPetWalk == null) {
                mHandlerPetWalk.post(mRunnablePetWalk);
            }
        }else {
            if (requestInfo == null) {
                mHandler.post(mRunnable);
            }
        }
    }

    /**
     * Fetches one service by its request-service id and, on success, primes MyApplication's
     * request globals and opens StoryActivity3; a null or empty story ends the flow without
     * navigating.
     */
    private void getOneService(String requestedServiceId) {
        try {
            new GetParticularServicesTask(RequestListActivity.this, true) {
                @Override
                public void OnApiResult(int requestId, int responseCode, String message) {
                    if (responseCode == 1) {
                        try {
                            oneInfo = oneServiceInfo;
                            // Only the first item's first sub-category is read; its id also
                            // becomes MyApplication.RequestItemID below.
                            story = oneInfo.getItems().get(0).getSubCategory().get(0).getStory();
                            if (fromFavoritePrivateHaveRequestItem){
                                // Recomputed here because the global location may have changed
                                // since onCreate; as there, a null sitterLocation stays null.
                                if (sitterLocation != null){
                                    sitterLocation = JsonUtil.toJson(MyApplication.usingSitterLocationFavorite);
                                }
                            }else {
                                if (sitterLocation != null){
                                    sitterLocation = JsonUtil.toJson(MyApplication.usingSitterLocation);
                                }
                            }
                            //requestItemId
                            MyApplication.RequestItemID = "" + oneInfo.getItems().get(0).getSubCategory().get(0).getId();
                            // serviceId fills both userServiceId and sourceServiceUserId, and the
                            // two flags mark the following screens as part of a make-request flow
                            // using the sitter's location.
                            MyApplication.userServiceId = serviceId;
                            MyApplication.sourceServiceUserId = serviceId;
                            MyApplication.makeRequest = true;
                            MyApplication.usingLocationSitter  = true;
                            if (story != null && !story.equals("")) {
                                Intent toNextScreen = new Intent(RequestListActivity.this, StoryActivity3.class);
                                toNextScreen.putExtra("STORY", story);
                                toNextScreen.putExtra("DISABLE", false);
                                toNextScreen.putExtra("FROM_REQUEST_TAB", true);
                                toNextScreen.putExtra("SERVICE-ID", serviceId);
                                if (fromFavoritePrivateHaveRequestItem){
                                    toNextScreen.putExtra("SERVICE_LOCATION_SITTER_FAVORITE", sitterLocation);
                                    toNextScreen.putExtra("USING_LOCATION_SITTER_FAVORITE", true);
                                }else {
                                    toNextScreen.putExtra("SERVICE_LOCATION_SITTER", sitterLocation);
                                    toNextScreen.putExtra("USING_LOCATION_SITTER", true);
                                }
                                // Favorite extras are forwarded only when the stored favorite
                                // value and userIsFavorite agree; for example getIsFavorite() 1
                                // with userIsFavorite false matches neither branch, so neither
                                // extra is sent. The global location, when set, takes precedence
                                // over the ISFAVORITE extra.
                                if (fromFavoritePrivateHaveRequestItem){
                                    toNextScreen.putExtra("USER_ISFAVORITE", true);
                                    toNextScreen.putExtra("ISFAVORITE", 1);
                                }else {
                                    if (MyApplication.usingSitterLocation != null){
                                        if (MyApplication.usingSitterLocation.getIsFavorite() == 1 && userIsFavorite){
                                            toNextScreen.putExtra("USER_ISFAVORITE", userIsFavorite);
                                            toNextScreen.putExtra("ISFAVORITE", MyApplication.usingSitterLocation.getIsFavorite());
                                        }else if (MyApplication.usingSitterLocation.getIsFavorite() == 0 && !userIsFavorite){
                                            toNextScreen.putExtra("USER_ISFAVORITE", userIsFavorite);
                                            toNextScreen.putExtra("ISFAVORITE", MyApplication.usingSitterLocation.getIsFavorite());
                                        }
                                    }else {
                                        if (isFavorite == 1 && userIsFavorite){
                                            toNextScreen.putExtra("USER_ISFAVORITE", userIsFavorite);
                                            toNextScreen.putExtra("ISFAVORITE", isFavorite);
                                        }else if (isFavorite == 0 && !userIsFavorite){
                                            toNextScreen.putExtra("USER_ISFAVORITE", userIsFavorite);
                                            toNextScreen.putExtra("ISFAVORITE", isFavorite);
                                        }
                                    }
                                }
                                // The header image extra is passed through unchanged when present.
                                if (getIntent().hasExtra("HEADER_IMAGE_LISTING_REQUEST")){
                                    toNextScreen.putExtra("HEADER_IMAGE_LISTING_REQUEST", getIntent().getStringExtra("HEADER_IMAGE_LISTING_REQUEST"));
                                }
                                startActivity(toNextScreen);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any response code other than 1 shows the server message, or the
                        // network-problem text when there is none.
                        if (message != null) {
                            PopUpMsg.DialogServerMsg(RequestListActivity.this, getString(R.string.alert), message);
                        } else {
                            PopUpMsg.DialogServerMsg(RequestListActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi(requestedServiceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared after onCreate, but as a field initializer it already exists when onCreate runs.
     */
    Handler mHandler = new Handler();
    /**
     * Resets paging so the request list restarts from page 1 and init() rebuilds the adapter.
     */
    Runnable mRunnable = new Runnable() {
        public void run() {
            loadMore = false;
            page = 1;
            load(page);
        }
    };

    /**
     * Requests one page of the user's service requests; page 1 rebuilds the list through init(),
     * and later pages are appended to requestItems. Two MyApplication flags are set before each
     * call.
     */
    private void load(int currentPage) {
        try {
            MyApplication.fromExploreTab = true;
            MyApplication.fromReBookOrExtend = false;
            new GetAllRequestsTask2(RequestListActivity.this, false) {

                @Override
                public void OnApiResult(int requestId, int responseCode, String message) {
                    Log.e("statuscode", responseCode + " ");
                    if (responseCode == 1) {
                        try {
                            requestInfo = getRequestInfo();
                            totalPage = getTotalPage();

                            // loadMore decides between a rebuild and an append; it is true only
                            // when the adapter's load-more listener started this call.
                            if (!loadMore) {
                                init();
                            } else {
                                loadMore = false;
                                // Drops the null loading row added by onLoadMore; after the
                                // removal its old index equals the new size, e.g. 10 items plus
                                // the loader means index 10 is removed.
                                requestItems.remove(requestItems.size() - 1);
                                adapter.notifyItemRemoved(requestItems.size());

                                requestItems.addAll(requestInfo.getItems());
                                adapter.notifyItemInserted(requestItems.size());

                                adapter.notifyDataSetChanged();
                                adapter.setLoaded();
                                // Advances to the next page to request, matching the page++ that
                                // init() does after page 1.
                                page++;
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        if (message == null) {
                            PopUpMsg.DialogServerMsg(RequestListActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(RequestListActivity.this, getString(R.string.alert), message);
                        }
                    }
                }
            }.callApi(currentPage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds or extends the list for the active mode and attaches a load-more listener; load() and
     * loadHiredJobs() call it after storing fresh data, and onCreate calls it for a list taken
     * from the intent.
     */
    private void init() {
        try {
            if (fromJobsPetWalking){
                // A null or empty task page leaves the list unchanged.
                if (taskInfoPetWalk != null && taskInfoPetWalk.getItems().size() > 0) {
                    if (loadMore) {
                        ArrayList<TaskItems> listTemp = new ArrayList<>();
                        listTemp.addAll(taskInfoPetWalk.getItems());
                        for (int i = 0 ; i < listTemp.size(); i++){
                            // Only tasks whose request service id is 5, 13, 8 or 16 are kept, both
                            // on append and on rebuild, so a page can add fewer rows than it
                            // returned, or none.
                            if (listTemp.get(i).getRequestInfo().getServiceId() == 5 || listTemp.get(i).getRequestInfo().getServiceId() == 13 || listTemp.get(i).getRequestInfo().getServiceId() == 8 || listTemp.get(i).getRequestInfo().getServiceId() == 16){
                                itemsPetWalk.add(listTemp.get(i));
                            }
                        }
                        // Append path: the adapter already holds itemsPetWalk, so refreshing it
                        // shows the added rows.
                        SitterPetWalkListAdapter.setLoaded();
                        SitterPetWalkListAdapter.notifyDataSetChanged();
                    }else {
                        itemsPetWalk = new ArrayList<>();
                        for (int i = 0 ; i < taskInfoPetWalk.getItems().size(); i++){
                            if (taskInfoPetWalk.getItems().get(i).getRequestInfo().getServiceId() == 5 || taskInfoPetWalk.getItems().get(i).getRequestInfo().getServiceId() == 13 || taskInfoPetWalk.getItems().get(i).getRequestInfo().getServiceId() == 8 || taskInfoPetWalk.getItems().get(i).getRequestInfo().getServiceId() == 16){
                                itemsPetWalk.add(taskInfoPetWalk.getItems().get(i));
                            }
                        }
                        // Rebuild path: a new list and adapter replace any previous ones; open()
                        // only logs, and selected() records the row for Continue.
                        SitterPetWalkListAdapter = new SitterPetWalkListAdapter(RequestListActivity.this, itemsPetWalk, list_invite) {
                            @Override
                            public void open(int positionID) {
                                try {
                                    Log.e("checkOpen", "yeah open");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            @Override
                            public void selected(int position) {
                                try {
                                    postionItems = position;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        };
                        list_invite.setAdapter(SitterPetWalkListAdapter);
                    }
                    // Cleared after both the append and the rebuild; the listener below sets it
                    // again before each further page.
                    loadMore = false;
                    // Pet-walk paging requests pages while page < totalPage, e.g. with totalPage 3
                    // it asks for pages 2 and 3 and then stops.
                    SitterPetWalkListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            if (page < totalPage) {
                                loadMore = true;
                                page++;
                                loadHiredJobs(page);
                            }
                        }
                    });
                }
            }else {
                // Request mode reads requestInfo, so it runs only after requestInfo is set; any
                // list already shown is replaced by a fresh adapter.
                requestItems = requestInfo.getItems();
                adapter = new RequestListAdapter(RequestListActivity.this, requestItems, list_invite) {
                    @Override
                    public void open(int position) {
                        try {
                            // The required time is parsed in the device's default time zone; a
                            // time already past shows the expiry alert instead of the invite
                            // dialog.
                            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date requiredTime = parser.parse(requestItems.get(position).getRequiredTime());
                            Date currentTime = new Date();
                            if (requiredTime.before(currentTime)) {
                                PopUpMsg.msgWithOkButtonNew2(ctx, ctx.getString(R.string.alert), ctx.getString(R.string.job_invite_expire_message));
                            } else {
                                // postionItems is updated before the dialog so the tap and a later
                                // Continue refer to the same row.
                                postionItems = position;
                                dialogSelect(RequestListActivity.this, getString(R.string.confirmation), getString(R.string.invite) + " " + userServiceName + " " + getString(R.string.to_this_request), position);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void selected(int position) {
                        try {
                            postionItems = position;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                list_invite.setAdapter(adapter);
                // Page 1 is now loaded, so the next request will be page 2.
                page++;
                adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // With totalPage 3, pages 2 and 3 are requested in turn. After that,
                        // further scrolling sends no more requests. The null item is the loading
                        // row that load() removes.
                        if (page <= totalPage) {
                            requestItems.add(null);
                            adapter.notifyItemInserted(requestItems.size() - 1);
                            loadMore = true;
                            load(page);
                        }
                    }
                });

                // Fresco image loading is paused while the list scrolls and resumed when it comes
                // to rest.
                list_invite.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView view, int scrollState) {
                        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            Fresco.getImagePipeline().resume();
                        } else {
                            Fresco.getImagePipeline().pause();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before inviting; the Yes button uses the row index captured when the
     * dialog was built, not postionItems at click time.
     */
    private void dialogSelect(Activity contex, String title, String msg, final int position) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(contex);
            pDialog.setTitle(title)
                    .setMessage(msg)
                    .setIcon(
                            R.drawable.oops_small,     // icon resource
                            null,      // icon tint
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {
                                }
                            })
                    .addButton(getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // serviceId from the intent is preferred; without it the id
                                    // left in MyApplication.userServiceId is used.
                                    if (serviceId != null){
                                        AssignRequest(String.valueOf(serviceId), String.valueOf(requestItems.get(position).getId()), true);
                                    }else {
                                        AssignRequest(String.valueOf(MyApplication.userServiceId), String.valueOf(requestItems.get(position).getId()), true);
                                    }
                                    pDialog.dismiss();
                                }

                            })
                    .addButton(getString(R.string.no), R.color.pdlg_color_white, R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            })
                    .show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Assigns the service to the chosen request; on success the activity finishes with RESULT_OK
     * and an empty result intent, otherwise it stays open and shows the server message or the
     * network-problem text.
     */
    private void AssignRequest(String serviceId, String requestId, boolean status) {
        try {
            new AssignRequestTask(RequestListActivity.this, status) {
                @Override
                public void OnApiResult(int requestId, int responseCode, String message) {
                    Log.e("statuscode", responseCode + " ");
                    if (responseCode == 1) {
                        try {
                            Intent returnIntent = new Intent();
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        if (message == null) {
                            PopUpMsg.DialogServerMsg(RequestListActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.msgWithOkButtonNew2(RequestListActivity.this, getString(R.string.alert), message);
                        }
                    }
                }
            }.callApi(serviceId, requestId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches one page of hired jobs through GetAllJobTask3 with the "hired" filter and the page
     * number as a string; the other three arguments are sent empty.
     */
    private void loadHiredJobs(int currentPage) {
        try {
            new GetAllJobTask3(RequestListActivity.this,false) {
                @Override
                public void OnApiResult(int requestId, int responseCode, String message) {
                    try {
                        if (responseCode == 1) {
                            taskInfoPetWalk = getTaskInfo();
                            totalPage = getTotalPage();
                            // An empty page skips init() and leaves the list as it was.
                            if (getItemCount() > 0){
                                init();
                            }
                        }else if (responseCode != 2){
                            if (message != null) {
                                PopUpMsg.DialogServerMsg(RequestListActivity.this, getResources().getString(R.string.alert), message);
                            } else {
                                PopUpMsg.DialogServerMsg(RequestListActivity.this, getResources().getString(R.string.alert), getResources().getString(R.string.network_problem));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.callApi("hired", String.valueOf(currentPage),"","", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shown when pet-walk mode has no eligible hired job; one button goes to the jobs page, the
     * other only closes the dialog.
     */
    private void popupIfNotHaveJob(){
        try {
            final PrettyDialog pDialog = new PrettyDialog(RequestListActivity.this);
            pDialog.setTitle(getResources().getString(R.string.tips))
                    .setMessage(getResources().getString(R.string.walk_job_select))
                    .setIcon(
                            R.drawable.oops_small,     // icon resource
                            null,      // icon tint
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {
                                }
                            })
                    .addButton(getResources().getString(R.string.more_jobs), R.color.pdlg_color_white, R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    try {
                                        // The three MyApplication flags are set before
                                        // HomeActivity is opened so they are already in place when
                                        // it starts; the dialog is dismissed either way.
                                        MyApplication.goToJobActivityPage = true;
                                        MyApplication.updateTaskList = true;
                                        MyApplication.goToActivityTab = true;
                                        GoToTabsHomeActivity.GoToIntentMenuNoFinish(RequestListActivity.this, HomeActivity.class);
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                    pDialog.dismiss();
                                }

                            })
                    .addButton(getResources().getString(R.string.close), R.color.pdlg_color_white, R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            })
                    .show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Only forwards to the superclass; results from started activities are not handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Every menu item, not only Up, is treated as Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * overridePendingTransition is called after the activity finishes so the reverse animations
     * replace the default exit transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Declared here but read from onCreate onward; it stays false when the extra is absent.
     */
    boolean fromFavoritePrivateHaveRequestItem = false;

    /**
     * Posting after removeCallbacks leaves a single queued mRunnable, so an onCreate post that has
     * not run yet is not doubled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!fromJobsPetWalking){
            if (requestInfo == null){
                Log.e("checkOnresume","requestInfo got null need call again API");
                mHandler.removeCallbacks(mRunnable);
                mHandler.post(mRunnable);
            }
        }
    }

    /**
     * Asks for garbage collection and clears Fresco's in-memory image caches whenever the screen
     * is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
        Fresco.getImagePipeline().clearMemoryCaches();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
