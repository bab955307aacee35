/*
 * Shows the service categories a user can pick from to start a new listing, and a text search over
 * every subcategory. The catalogue JSON is cached on the application object: onResume decides
 * whether to fetch it again through load() or render it at once through mRunnable. init() parses
 * the cache into the category list (temp plus the parallel service_* arrays) and the search list
 * (subCategory). Tapping a category either opens a subcategory screen or calls checkSubCategory,
 * whose result leads to a license dialog, the naming screen, or a message from the server that may
 * offer a listing preview link.
 */
package com.brametor.android.Activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.CustomListAdapter;
import com.brametor.android.listAdapter.FindServicesAdapter;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;
import com.brametor.android.model.GetFindServices.Services;
import com.brametor.android.model.ListViewModel.CategoriesModel;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetCheckSubCategory;
import com.brametor.android.task.GetServicesBizTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.util.OnSingleClickListenerAdapterView;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressDialogHelper;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.TipsWindow;
import com.brametor.android.views.OnSwipeTouchListener;

import java.io.Serializable;
import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ConstantUtil, so that interface's constants can be used here without qualification.
 * The two Handlers are created on the thread that builds the activity, so their runnables run on
 * that thread and can touch views directly.
 */
public class BrowseCategoryActivity extends AppCompatActivity implements ConstantUtil {

    private Context ctx;
    /**
     * Set by init() to the full-list index of the last item kept for the category list, or -1 when
     * no item is kept.
     */
    int indexSuccess;
    /**
     * Application object that holds the cached catalogue JSON and the first-open flags for this
     * flow, so they outlive this activity.
     */
    private MyApplication globV;
    /**
     * Parsed catalogue model. It stays null until init() parses a non-empty cache, and init()
     * returns early while it is null.
     */
    private Services findServices;
    /**
     * Search adapter over subCategory. It is null until the first successful init(), which is why
     * the text watcher calls filter inside a try.
     */
    private FindServicesAdapter findServiceAdapter;
    private TextView txt_no_job, no_result, no_result2;
    private ImageView icon_no_job;
    private EditText search_job;
    private ListView myList, listview;
    private Button btnSearchJobs, retry_button;
    private CustomListAdapter adapter;
    /**
     * Flattened subcategories of every catalogue item, in item order. The same list object is
     * cleared and refilled on each init(), so the adapter built over it can simply be notified.
     */
    private ArrayList<ServiceSubCategory> subCategory;
    /**
     * Items shown in the category list, in display order. Row positions of listview index both
     * this list and the service_* arrays.
     */
    private ArrayList<ServiceItems> temp = null;
    private boolean isAllow = false;
    private LinearLayout layout_top, no_internet_layout;
    private RelativeLayout search_layout;
    private FloatingActionButton fab;
    /**
     * Arrays parallel to temp, with one entry per kept item. They are filled from the
     * MyApplication arrays that initVariables() builds.
     */
    private String[] service_id, service_name, service_desc, service_icon;
    /**
     * mHandler runs mRunnable, which renders from the cache; mHandler2 runs mRunnable2, which
     * fetches from the server.
     */
    private Handler mHandler = new Handler();
    private Handler mHandler2 = new Handler();
    /**
     * Spinner created by showProgress() and closed by dismissProgressDialog().
     */
    ProgressDialog pd;
    /**
     * Loading dialog shown on a category tap or by mRunnable. checkSubCategory's result and the
     * multi-subcategory tap path dismiss it.
     */
    private ProgressDialogHelper dialog;
    /**
     * Renders from cached JSON only when the cache is non-empty. If the listing flow has never
     * been opened, the spinner is swapped for the loading dialog before init() runs.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (globV.getBizServices() != null && !globV.getBizServices().equals("")) {
                if (!globV.getFirstTimeOpenCreateListing()) {
                    Log.e("checkFirstRun", "5");
                    dismissProgressDialog();
                    dialog = new ProgressDialogHelper(getString(R.string.profile_loading_message_string), BrowseCategoryActivity.this);
                    dialog.onShow();
                }
                init();

            }

        }
    };
    /**
     * Fetches the catalogue from the server. It is posted immediately or after a delay from
     * onResume, and also from init() when the cache is empty.
     */
    private Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {
            Log.e("checkFirstRun", "6");
            load();

        }
    };

    /**
     * Drops references to the lists and arrays once the activity is destroyed. The MyApplication
     * statics are left untouched.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        subCategory = null;
        temp = null;
        service_id = null;
        service_name = null;
        service_desc = null;
        service_icon = null;

    }

    /**
     * Builds the views and hides every content section behind the spinner. Data loading starts in
     * onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialised with the application context before the layout is
        // inflated.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        setContentView(R.layout.activity_browse_category);

        // Portrait is requested on every level except exactly API 26, where no orientation request
        // is made.
        try {
            if (VERSION.SDK_INT < VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (VERSION.SDK_INT > VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // From API 23 on, the status bar is white with dark icons. Below that, the UI visibility
        // flags are reset.
        try {
            //on 6.0 and above use a white status bar with dark icons
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            if (VERSION.SDK_INT >= VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //activity title name
        ActionBar ab = getSupportActionBar();
        // Shows the up arrow; onOptionsItemSelected turns any item press, this arrow included,
        // into a back press.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.select_service_title);

        ctx = getApplicationContext();

        // The cast requires the application class to be MyApplication; any other class throws
        // ClassCastException here.
        globV = (MyApplication) getApplicationContext();

        //Hide keyboard when activity is loaded
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        icon_no_job = (ImageView) findViewById(R.id.icon_no_job);
        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        txt_no_job = (TextView) findViewById(R.id.txt_no_job);
        retry_button = (Button) findViewById(R.id.retry_btn);
        no_result = (TextView) findViewById(R.id.no_result);
        no_result2 = (TextView) findViewById(R.id.no_result2);
        no_internet_layout = (LinearLayout) findViewById(R.id.no_internet_layout);
        search_layout = (RelativeLayout) findViewById(R.id.search_layout);

        // Everything stays hidden until init() or the failure branch of load() decides what to
        // show.
        showProgress();
        search_layout.setVisibility(View.GONE);
        no_internet_layout.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);

        fab = (FloatingActionButton) findViewById(R.id.fab_search_cat);
        fab.setVisibility(View.GONE);

        search_job = (EditText) findViewById(R.id.search_browse_category);
        search_job.setHint(R.string.add_service_hint);
        search_job.setText("");
        myList = (ListView) findViewById(R.id.search_list_view);
        listview = (ListView) findViewById(R.id.categoryList);
        btnSearchJobs = (Button) findViewById(R.id.btnSearchJobs);

        // An empty query brings back the category list and hides the search list. Any other text
        // filters the search list by the trimmed, lower-cased query and swaps the two lists.
        search_job.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // filter your list from your input
                String txtSearchValue = search_job.getText().toString().trim().toLowerCase();

                if (txtSearchValue.equals("")) {
                    btnSearchJobs.setVisibility(View.GONE);
                    myList.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    no_result2.setVisibility(View.GONE);
                    no_result.setVisibility(View.GONE);
                } else {
                    btnSearchJobs.setVisibility(View.VISIBLE);
                    myList.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    // Before init() has built the adapter, findServiceAdapter is null; the
                    // exception is swallowed and the search list stays as it is.
                    try {
                        findServiceAdapter.filter(txtSearchValue);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    // The count read right after filtering decides the hint. For example, typing
                    // "xyz" with no matches shows no_result2 with the query quoted in bold text
                    // that invites the user to tap.
                    if (myList.getCount() == 0) {
                        no_result2.setVisibility(View.VISIBLE);
                        no_result.setVisibility(View.GONE);
                        no_result2.setText(Html.fromHtml("<b>No category for</b> " + "\"" + txtSearchValue + "\"" + " <br/><b>Tap here to refine your search.</b>"));
                    } else {
                        no_result2.setVisibility(View.GONE);
                        no_result.setVisibility(View.GONE);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Once the search field gains focus, the window asks for the keyboard to stay visible.
        search_job.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                @Override
                                                public void onFocusChange(View v, boolean hasFocus) {
                                                    if (hasFocus) {
                                                        getWindow().setSoftInputMode(
                                                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                                    }
                                                }
                                            }
        );

        // Tapping the no-match hint hands the raw query text to goToAngel, which leaves this
        // screen.
        no_result2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                goToAngel(search_job.getText().toString());
            }
        });

        // Wires the button that clears the search field.
        clearTextButton();

        // Retry shows a fresh spinner and fetches again. The no-internet layout is hidden right
        // away; load()'s failure branch can show it again.
        retry_button.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showProgress();
                load();
                no_internet_layout.setVisibility(View.GONE);
            }
        });

        // When the static remaining count is exactly 0, a limit popup is shown over this screen as
        // soon as it is created.
        if (MyApplication.remainBiz == 0) {
            PopUpMsg.businessLimitNew(this, true,
                    getString(R.string.title_max_biz),
                    getString(R.string.content_max_biz),
                    getString(R.string.why_rapidpro),
                    getString(R.string.free_credits),
                    getString(R.string.later)
            );
        }
    }

    /**
     * The string resource is a format pattern, and its placeholder is filled with the user's
     * query. The message goes to the support chat as the USER_MESSAGE extra, and finish() removes
     * this screen so Back does not return to it.
     */
    private void goToAngel(String tags) {
        String message = getString(R.string.email_message_service_not_found);
        String messageSubject = String.format(message, tags);

        Intent i = new Intent(ctx, SupportChatUser.class);
        i.putExtra("USER_MESSAGE", messageSubject);
        startActivity(i);
        finish();
    }

    /**
     * Clearing the text fires the watcher with an empty query, which restores the category list;
     * the hint is also hidden here directly. Pressing the button with an empty field does nothing.
     */
    private void clearTextButton() {
        btnSearchJobs.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!search_job.getText().toString().equals("")) {
                    search_job.setText("");
                    no_result2.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Fetches only while both MyApplication flags are false; otherwise nothing is requested and no
     * callback arrives. On success, the JSON is cached on globV and init() re-renders.
     */
    private void load() {
        // load the objects from remote
        try {
            if (!MyApplication.isAccEdited && !MyApplication.confirmedAlready) {
                GetServicesBizTask2 task = new GetServicesBizTask2(ctx, true) {
                    // resultCode 1 means success. Every path ends by closing the spinner and
                    // dropping any queued mRunnable2.
                    public void OnApiResult(int requestId, final int resultCode, String apiMsg) {

                        if (resultCode == 1) {
                            try {
                                if (getServiceJSON() != null && !getServiceJSON().equals("")) {
                                    // Both branches store the JSON, call init() and mark the flow
                                    // as opened. The comparison with the cached copy only changes
                                    // the log tag.
                                    if (!globV.getBizServices().equals(getServiceJSON())) {
                                        globV.setBizServices(getServiceJSON());
                                        Log.e("checkFirstRun", "7");
                                        init();

                                        globV.setFirstTimeOpenCreateListing(true);
                                        dismissProgressDialog();

                                    } else {
                                        Log.e("checkFirstRun", "11");
                                        globV.setBizServices(getServiceJSON());
                                        init();

                                        globV.setFirstTimeOpenCreateListing(true);
                                        dismissProgressDialog();

                                    }
                                } else {
                                    Log.e("checkFirstRun", "12");
                                }
                            } catch (Exception e) {
                                if (getServiceJSON() != null && !getServiceJSON().equals("")) {
                                    Log.e("checkFirstRun", "10");
                                    globV.setBizServices(getServiceJSON());
                                    dismissProgressDialog();
                                }
                            }

                        } else {
                            // On failure the search and header sections are hidden. The
                            // no-internet layout is shown only when the category list is not
                            // already visible, so stale cached content stays on screen.
                            search_layout.setVisibility(View.GONE);
                            layout_top.setVisibility(View.GONE);
                            dismissProgressDialog();

                            if (listview.getVisibility() == View.GONE) {
                                no_internet_layout.setVisibility(View.VISIBLE);
                            } else
                                no_internet_layout.setVisibility(View.GONE);
                            try {
                                // If the flow was never opened, there is no cached content to
                                // keep, so the search list is hidden and the no-internet layout is
                                // shown.
                                if (!globV.getFirstTimeOpenCreateListing()) {
                                    myList.setVisibility(View.GONE);
                                    if (myList.getVisibility() == View.GONE) {
                                        no_internet_layout.setVisibility(View.VISIBLE);
                                    } else
                                        no_internet_layout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        dismissProgressDialog();
                        // Removes a still-pending delayed fetch, so the refresh queued by onResume
                        // is dropped once any response arrives.
                        mHandler2.removeCallbacks(mRunnable2);
                    }

                };
                // The request carries the static coordinates from LocationService, turned into
                // strings, and the app locale.
                task.callApi(String.valueOf(LocationService.latitude), String.valueOf(LocationService.longitude), globV.getMyLocale());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the cached JSON "items" array into four static arrays and a CategoriesModel list.
     * Each array is sized to the full item count, so index i matches
     * findServices.getItems().get(i); init() relies on this when it copies the entries through
     * keptIndex. A parse error partway through leaves the remaining slots null, and the exception
     * is only logged.
     */
    private void initVariables() {
        try {
            if (globV.getBizServices() != null && !globV.getBizServices().equals("")) {
                JSONObject Obj = new JSONObject(globV.getBizServices());
                JSONArray jsonArray = Obj.getJSONArray("items");
                int length = jsonArray.length();

                MyApplication.serviceId = new String[length];
                MyApplication.serviceName = new String[length];
                MyApplication.serviceDesc = new String[length];
                MyApplication.serviceIcon = new String[length];
                MyApplication.subCategory = new ArrayList<>();

                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MyApplication.serviceId[i] = jsonObject.getString("id");
                    MyApplication.serviceName[i] = jsonObject.getString("serviceName");
                    // Both branches store the same description string; an empty one stays empty.
                    if (jsonObject.getString("serviceDescription").equals("")) {
                        MyApplication.serviceDesc[i] = "";
                    } else {
                        MyApplication.serviceDesc[i] = jsonObject.getString("serviceDescription");
                    }
                    MyApplication.serviceIcon[i] = jsonObject.getString("icon");
                    String id = jsonObject.getString("id");
                    // The raw subCategory array of each item is kept with its id in a
                    // CategoriesModel, in item order.
                    JSONArray jsonArray1 = jsonObject.getJSONArray("subCategory");
                    CategoriesModel mCategories = new CategoriesModel(id, jsonArray1);
                    MyApplication.subCategory.add(mCategories);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the server whether the chosen subcategory can be listed. position indexes temp and must
     * match the row tapped in the category list. The callback dismisses the loading dialog the tap
     * showed, then branches on the result.
     */
    public void checkSubCategory(String serviceId, final int position) {
        // Api Check user already create listing
        try {
            GetCheckSubCategory task = new GetCheckSubCategory(this, false) {
                public void OnApiResult(int requestId, int resultCode, String apiMsg) {
                    BrowseCategoryActivity.this.dialog.onDismiss();
                    if (resultCode == 1) {
                        // For certain values from SimCardUtil.getMobileCountryID, combined with
                        // service id "5" (and "8" for one of them), a reminder dialog must be
                        // accepted before continuing. countryId picks which help page its second
                        // button opens.
                        if (SimCardUtil.getMobileCountryID(getApplication()).equals("96") && serviceId.equals("5")) {
                            licenseDialog(BrowseCategoryActivity.this, getString(R.string.reminder_title), getString(R.string.hk_listing_message), position, "96");

                        } else if (SimCardUtil.getMobileCountryID(getApplication()).equals("229") && serviceId.equals("5")) {
                            licenseDialog(BrowseCategoryActivity.this, getString(R.string.reminder_title), getString(R.string.tw_listing_message), position, "229");

                        } else if (SimCardUtil.getMobileCountryID(getApplication()).equals("78") && (serviceId.equals("5") || serviceId.equals("8"))) {
                            String message = getResources().getString(R.string.uk_listing_message);
                            // This message is a format pattern filled with the name of the item's
                            // first subcategory.
                            String finalMessage = String.format(message, temp.get(position).getSubCategory().get(0).getServiceName());

                            licenseDialog(BrowseCategoryActivity.this, getString(R.string.reminder_title), finalMessage, position, "78");

                        } else {
                            // Without kept items there is no row data to read, so the result is
                            // ignored.
                            if (temp == null || temp.size() == 0) {
                                return;
                            }
                            // The type fields are filled from the first subcategory only when both
                            // are still null. The tap handler usually sets them before this call.
                            if (MyApplication.unitType == null && MyApplication.serviceType == null) {
                                MyApplication.unitType = temp.get(position).getSubCategory().get(0).getUnitType();
                                MyApplication.serviceType = temp.get(position).getSubCategory().get(0).getServiceName();
                            }

                            // The service list sent on contains one id, RequestItemID, which the
                            // tap handler set from the item's first subcategory.
                            ArrayList<String> serviceIds = new ArrayList<>();
                            serviceIds.add(MyApplication.RequestItemID);
                            ServiceInfo addAccount = new ServiceInfo();
                            addAccount.setServices(serviceIds);

                            // Saves the first subcategory's story, unit type and service name,
                            // plus the request id, under fixed keys in the
                            // "SAVE_JSON_CREATE_LISTING" preferences. apply() writes them
                            // asynchronously.
                            SharedPreferences sharedPref = getSharedPreferences("SAVE_JSON_CREATE_LISTING", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("SAVE_JSON", temp.get(position).getSubCategory().get(0).getStory());
                            editor.putString("SAVE_SERVICE", MyApplication.RequestItemID);
                            editor.putString("SAVE_JSON_UNITTYPE", temp.get(position).getSubCategory().get(0).getUnitType());
                            editor.putString("SAVE_JSON_SERVICETYPE", temp.get(position).getSubCategory().get(0).getServiceName());
                            editor.apply();

                            // The naming screen receives the story, a flag marking a new (not
                            // edited) name, and the ServiceInfo with the single id.
                            Intent intent = new Intent(ctx, ServiceNamingActivity.class);
                            intent.putExtra("STORY", temp.get(position).getSubCategory().get(0).getStory());
                            intent.putExtra("EDIT_SERVICE_NAME", false);
                            intent.putExtra("ADD_SERVICE", addAccount);
                            startActivity(intent);
                        }
                    } else if (apiMsg != null && !apiMsg.equals("")) {
                        try {
                            if (apiMsg.contains(",")) {
                                // To convert String Array to string array list
                                String[] split = apiMsg.split(", ");
                                ArrayList<String> strArr = new ArrayList<>();
                                for (int i = 0; i < split.length; i++) {
                                    strArr.add(split[i]);
                                }

                                String message = strArr.get(0).toString();
                                String[] linkListingArr;
                                // Two separators are accepted, "ref: \n\n" and "ref:\n\n". For
                                // example, "Listed already, ref: \n\nX" gives the message "Listed
                                // already" and the link "X".
                                if (strArr.get(1).toString().contains("ref: \n" + "\n")) {
                                    linkListingArr = strArr.get(1).toString().split("ref: \n" + "\n");
                                } else {
                                    linkListingArr = strArr.get(1).toString().split("ref:" + "\n" + "\n");
                                }
                                String linkListing = linkListingArr[1];
                                Log.e("checklinkListing", linkListing);
                                previewListing(getResources().getString(R.string.app_name), message, linkListing);
                            } else {
                                PopUpMsg.DialogServerMsg(BrowseCategoryActivity.this, getString(R.string.alert), apiMsg);
                            }
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                            if (apiMsg.contains(",")) {
                                try {
                                    // To convert String Array to string array list
                                    String[] split = apiMsg.split(", ");
                                    ArrayList<String> strArr = new ArrayList<>();
                                    for (int i = 0; i < split.length; i++) {
                                        strArr.add(split[i]);
                                    }

                                    String message = strArr.get(0).toString();
                                    String[] linkListingArr = strArr.get(1).toString().split("ref: ");
                                    String linkListing = linkListingArr[1];
                                    Log.e("checklinkListing", linkListing);
                                    previewListing(getResources().getString(R.string.app_name), message, linkListing);
                                } catch (Exception e) {
                                    PopUpMsg.DialogServerMsg(BrowseCategoryActivity.this, getString(R.string.alert), apiMsg);
                                    e.printStackTrace();
                                }
                            } else {
                                PopUpMsg.DialogServerMsg(BrowseCategoryActivity.this, getString(R.string.alert), apiMsg);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            PopUpMsg.DialogServerMsg(BrowseCategoryActivity.this, getString(R.string.alert), apiMsg);
                        }
                    }
                }
            };
            // The call is made asynchronously, and its result arrives in OnApiResult above.
            task.callApi(serviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders both lists from the cached catalogue, which must be in globV before this runs. With
     * an empty cache it only posts a fetch, whose success calls init() again.
     */
    private void init() {
        try {
            if (globV.getBizServices() == null || globV.getBizServices().equals("")) {
                mHandler2.post(mRunnable2);

            } else {
                // Parses the cached JSON into the Services model. A parse failure is logged and
                // leaves findServices at its previous value.
                findServices = JsonUtil.toModel(globV.getBizServices(), Services.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (findServices == null || findServices.equals("")) {
            return;
        }

        // temp is reused rather than replaced, so old positions are never read against a new list.
        if (temp == null) {
            temp = new ArrayList<>();
        } else {
            temp.clear();
        }

        indexSuccess = -1;
        ArrayList<Integer> keptIndex = new ArrayList<>();
        // Keeps, in order, every item whose header lacks "default" and whose display is 1, and
        // stops at the first header that contains "default". For example, headers [a, b, default,
        // c] with display [1, 0, 1, 1] give temp [a], keptIndex [0] and indexSuccess 0.
        for (int i = 0; i < findServices.getItems().size(); i++) {

            if (!findServices.getItems().get(i).getHeader().contains("default")) {
                if (findServices.getItems().get(i).getDisplay() == 1) {
                    temp.add(findServices.getItems().get(i));
                    keptIndex.add(i);
                    indexSuccess = i;
                    continue;
                }

            } else if (findServices.getItems().get(i).getHeader().contains("default")) {
                break;
            }
        }
        // Must run before the copy below, which reads the MyApplication arrays through keptIndex.
        initVariables();

        // Display the find services list
        myList.setVisibility(View.VISIBLE);

        if (subCategory == null) {
            subCategory = new ArrayList<>();
        } else {
            subCategory.clear();
        }

        // Unlike temp, this flattening covers every item, including those after the "default"
        // header and those not displayed, so search reaches all subcategories. An item whose
        // subcategory list makes addAll throw is skipped.
        for (int j = 0; j < findServices.getItems().size(); j++) {
            try {
                subCategory.addAll(findServices.getItems().get(j).getSubCategory());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The adapter is created once; later calls only notify it, because subCategory is the same
        // list object refilled above.
        if (myList.getAdapter() == null) {
            findServiceAdapter = new FindServicesAdapter(this, subCategory);
            myList.setAdapter(findServiceAdapter);
        } else {
            findServiceAdapter.notifyDataSetChanged();
        }

        // Hides the keyboard on any touch of the search list. Returning false lets the list still
        // scroll and handle clicks.
        myList.setOnTouchListener(new OnSwipeTouchListener(BrowseCategoryActivity.this) {
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_job.getWindowToken(), 0);
                return false;
            }
        });

        // A search result tap sends one subcategory id straight to the naming screen, together
        // with the subcategory's name, and skips the category check.
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Do something in response to the click
                ArrayList<String> seletedIDs = new ArrayList<>();
                seletedIDs.add("" + subCategory.get(position).getId());

                // The list's toString form is stored; for example, id 12 becomes "[12]".
                MyApplication.selectedSubCategory = seletedIDs.toString();
                if (seletedIDs.size() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_subcategory), Toast.LENGTH_SHORT).show();
                } else {
                    ServiceInfo addAccount = new ServiceInfo();
                    addAccount.setServices(seletedIDs);

                    Intent intent = new Intent(ctx, ServiceNamingActivity.class);
                    intent.putExtra("EDIT_SERVICE_NAME", false);
                    intent.putExtra("ADD_SERVICE", addAccount);
                    intent.putExtra("SUB_CATEGORY", subCategory.get(position).getServiceName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
            }
        });

        //init listView for create listing
        try {
            // After these lines the service_* fields hold the MyApplication entries of the items
            // kept in temp, in the same order. If the arrays are null while items are kept, this
            // throws and the fields keep their previous values.
            String[] ids = new String[keptIndex.size()];
            String[] names = new String[keptIndex.size()];
            String[] descs = new String[keptIndex.size()];
            String[] icons = new String[keptIndex.size()];
            // For example, keptIndex [0, 2] gives ids {serviceId[0], serviceId[2]}, which lines up
            // with temp's two items.
            for (int k = 0; k < keptIndex.size(); k++) {
                int idx = keptIndex.get(k);
                ids[k] = MyApplication.serviceId[idx];
                names[k] = MyApplication.serviceName[idx];
                descs[k] = MyApplication.serviceDesc[idx];
                icons[k] = MyApplication.serviceIcon[idx];
            }

            service_id = ids;
            service_name = names;
            service_desc = descs;
            service_icon = icons;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The adapter takes the three parallel arrays for its rows. Only OutOfMemoryError is
            // caught here.
            adapter = new CustomListAdapter(this, service_name, service_desc, service_icon);
            listview.setAdapter(adapter);

        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }

        // A category tap shows the loading dialog and records the category id. If the category has
        // several subcategories, the matching selection screen opens; if it has one,
        // checkSubCategory is started.
        listview.setOnItemClickListener(new OnSingleClickListenerAdapterView() {
            @Override
            public void onSingleClickAdapterView(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                dialog = new ProgressDialogHelper(getString(R.string.profile_loading_message_string), BrowseCategoryActivity.this);
                dialog.onShow();

                if (temp == null) {
                    return;
                }

                // The same position indexes service_id and temp, which both hold only the
                // filtered items, in the same order.
                MyApplication.selectedCategoryId = service_id[position];
                MyApplication.currentPage = "IS_FIND_SERVICE";

                // With more than one subcategory, the first one's description picks the screen. An
                // empty or null description opens SelectSubCategoryActivity for business use;
                // otherwise CategorySubSelectionActivity opens with the item's own id as the
                // selected category. Either screen gets the whole item as a Serializable extra.
                if (temp.get(position).getSubCategory().size() > 1) {
                    try {
                        if (temp.get(position).getSubCategory().get(0).getServiceDescription() == null || temp.get(position).getSubCategory().get(0).getServiceDescription().equals("")) {
                            intent = new Intent(ctx, SelectSubCategoryActivity.class);
                            intent.putExtra("FOR_BIZ", true);
                        } else {
                            MyApplication.selectedCategoryId = "" + temp.get(position).getId();
                            intent = new Intent(ctx, CategorySubSelectionActivity.class);
                        }
                        dialog.onDismiss();
                        intent.putExtra("SUB_CATEGORIES", (Serializable) temp.get(position));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // With a single subcategory, its unit type, name and id go into the statics,
                    // and the server check runs only when both types are non-null. The check's
                    // result opens the next screen, so intent stays null on this path.
                    try {
                        MyApplication.unitType = temp.get(position).getSubCategory().get(0).getUnitType();
                        MyApplication.serviceType = temp.get(position).getSubCategory().get(0).getServiceName();
                        MyApplication.RequestItemID = "" + temp.get(position).getSubCategory().get(0).getId();

                        if (MyApplication.unitType != null && MyApplication.serviceType != null) {
                            checkSubCategory(MyApplication.RequestItemID, position);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // On the single-subcategory path intent is still null here, so an empty Intent is
                // started. The catches below log any failure of that start instead of letting it
                // escape the click handler.
                try {
                    if (intent == null) {
                        intent = new Intent();
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                } catch (ActivityNotFoundException e) {
                    Log.e("checkActivityNotFound", e.getMessage());
                    Log.e("checkActivityNotFound", e.toString());
                } catch (NullPointerException e) {
                    Log.e("checkNullPointer", e.getMessage());
                    Log.e("checkNullPointer", e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Ends by showing the category list and hiding the search list, closing the spinner, and
        // dropping a queued cache render so it does not run again.
        dismissProgressDialog();
        layout_top.setVisibility(View.GONE);
        myList.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        listview.requestFocus();
        mHandler.removeCallbacks(mRunnable);

    }

    /**
     * Shows a reminder before a listing. Proceed repeats the default success step of
     * checkSubCategory: fill the types if both are null, save the preferences, and open the naming
     * screen. Learn more opens the help page that countryId selects in a TipsWindow web view; an
     * unmatched id only closes the dialog.
     */
    public void licenseDialog(Context context, String title, String message, final int position, final String countryId) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(context);
            pDialog
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }
                    )
                    .addButton(
                            context.getString(R.string.proceed),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                    // position must still index temp. The dialog reads temp when
                                    // the button is pressed, not when the dialog is shown.
                                    if (MyApplication.unitType == null && MyApplication.serviceType == null) {
                                        MyApplication.unitType = temp.get(position).getSubCategory().get(0).getUnitType();
                                        MyApplication.serviceType = temp.get(position).getSubCategory().get(0).getServiceName();
                                    }
                                    ArrayList<String> serviceIds = new ArrayList<>();
                                    serviceIds.add(MyApplication.RequestItemID);
                                    ServiceInfo addAccount = new ServiceInfo();
                                    addAccount.setServices(serviceIds);

                                    SharedPreferences sharedPref = getSharedPreferences("SAVE_JSON_CREATE_LISTING", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPref.edit();
                                    editor.putString("SAVE_JSON", temp.get(position).getSubCategory().get(0).getStory());
                                    editor.putString("SAVE_SERVICE", MyApplication.RequestItemID);
                                    editor.putString("SAVE_JSON_UNITTYPE", temp.get(position).getSubCategory().get(0).getUnitType());
                                    editor.putString("SAVE_JSON_SERVICETYPE", temp.get(position).getSubCategory().get(0).getServiceName());
                                    editor.apply();

                                    Intent intent = new Intent(context, ServiceNamingActivity.class);
                                    intent.putExtra("STORY", temp.get(position).getSubCategory().get(0).getStory());
                                    intent.putExtra("EDIT_SERVICE_NAME", false);
                                    intent.putExtra("ADD_SERVICE", addAccount);
                                    startActivity(intent);
                                }
                            }
                    )
                    .addButton(
                            context.getString(R.string.learn_more),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // countryId is one of the values that checkSubCategory passes
                                    // in, and each value has its own help page.
                                    if (countryId.equalsIgnoreCase("96")) {
                                        TipsWindow.setWebView(BrowseCategoryActivity.this, "https://www.listings-hk.example/help-center/pet-service-providers/do-i-need-a-pet-boarding-license-in-hong-kong", "Help Center", false);
                                    } else if (countryId.equalsIgnoreCase("229")) {
                                        TipsWindow.setWebView(BrowseCategoryActivity.this, "https://www.listings-tw.example/help-center/pet-service-providers-tw/在台灣我需要擁有寵物業許可證嗎", "Help Center", false);
                                    } else if (countryId.equalsIgnoreCase("78")) {
                                        TipsWindow.setWebView(BrowseCategoryActivity.this, "https://www.listings-uk.example/help-center-uk/pet-service-providers-uk/do-i-need-a-license-to-offer-my-services-here", "Help Center", false);
                                    }
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows a server message with two buttons. Preview opens linkListing through an ACTION_VIEW
     * intent, and any failure, such as no app to handle it, is only logged; Close just dismisses.
     */
    private void previewListing(String title, String message, final String linkListing) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.preview_listing),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    try {
                                        // A null link skips the browser, but the dialog is still
                                        // dismissed below.
                                        if (linkListing != null) {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkListing));
                                            startActivity(browserIntent);
                                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.close),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard whenever the screen is left, so it does not carry over to the next
     * screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(search_job.getWindowToken(), 0);
        }
    }

    /**
     * When the stored language differs from DbUtils' current one, or the flow was never opened, a
     * fetch is posted at once. Otherwise the cache is rendered at once and a refresh fetch is
     * queued 1000 ms later, which load() drops when a response arrives first.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.e("checkFirstRun", "1");
            DbUtils dB = new DbUtils();
            if (!globV.getFirstTimeOpenLangCreateListing().equals(dB.getLanguage())) {
                Log.e("checkFirstRun", "3");
                mHandler2.post(mRunnable2);

            } else {
                Log.e("checkFirstRun", "2");
                if (!globV.getFirstTimeOpenCreateListing()) {
                    Log.e("checkFirstRun", "9");
                    mHandler2.post(mRunnable2);

                } else {
                    Log.e("checkFirstRun", "10");
                    mHandler.post(mRunnable);
                    mHandler2.postDelayed(mRunnable2, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Focus and the keyboard are reset on every resume. The goToSearchServices flag then
        // focuses the search field once and is cleared, so later resumes do not repeat it.
        search_job.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(search_job.getWindowToken(), 0);
        }
        if (MyApplication.goToSearchServices) {
            search_job.requestFocus();
            MyApplication.goToSearchServices = false;
        }
    }

    /**
     * Each call builds and shows a new indeterminate spinner and replaces pd, so
     * dismissProgressDialog acts only on the latest one.
     */
    private void showProgress() {
        try {
            pd = new ProgressDialog(this);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage(getString(R.string.processing));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(true);
            pd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when pd is null or already closed, so it can be called more than once; load()'s
     * result does exactly that.
     */
    private void dismissProgressDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Inflates the shared main menu; every item in it is handled as Back below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Any menu item, the up arrow included, is treated as a back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        onBackPressed();
        return true;
    }

    /**
     * The reverse transition is applied after the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

}
