/*
 * Shows the signed-in user's own services, or a guide panel for guests and users with no services.
 * Each resume outside guest mode calls load2, which reads the stored uuid and requests the
 * services from the API. The callback turns the outcome into a result type: 1 for a parsed 200, 2
 * for 204 or 404, -1 for other errors. setUpPage uses that type to switch between the list,
 * spinner, guide, no-internet panel and error dialog. A successful load also stores the server's
 * remaining-service count, which decides what the add button does.
 */
package com.brametor.android.fragments.MainFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametor.android.Activities.BrowseCategoryActivity;
import com.brametor.android.Activities.NewBusinessDetailsActivity2;
import com.brametor.android.Activities.RapidShopActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.googlenavigationdrawer.GoogleNavigationDrawer;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveServices.ServiceInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyServiceFragment extends Fragment implements ConstantUtil {
    ListView listview;

    public static String[] Service_name;
    public static String[] Service_icon;
    public static String[] Service_desciption;
    public static String[] Service_id;
    public static ImageButton add;
    LinearLayout no_internet, empty;
    Context ctx;
    FloatingActionButton fab;
    private ProgressBar spinner;
    /**
     * Defaults to 1 and is copied to MyApplication.sub_category_limit before any response; a 200
     * replaces it with the server value.
     */
    int subcategoryLimit = 1;
    Button retry_btn;
    FrameLayout content;
    /**
     * Holds the status of the last 204 or HTTP error; setUpPage reads it to tell an empty result
     * (204) from a 404.
     */
    int ResponseCode;
    /**
     * Starts at 1 so the add button opens category browsing until the server reports otherwise;
     * only 0 triggers the limit dialogs.
     */
    int remainingServices = 1;

    RelativeLayout guide_region;
    TextView guide_title;
    TextView guide_desc;
    TextView guide_action;
    ImageView guide_background_image;

    SwipeRefreshLayout swipeLayout;

    MyApplication globV;

    boolean isFirstTime;
    boolean isLoaded;

    Handler mHandler;
    /**
     * Filled only by a successful 200 parse; setUpPage type 1 and the list click handler both read
     * from it.
     */
    public ServiceInfo serviceInfo;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirstTime = true;
        // Guests never hit the API; they see only the guide panel, and the add button stays
        // hidden.
        if (globV.getGuestMode()) {
            listview.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            guide_region.setVisibility(View.VISIBLE);

        } else {
            // The fragment may already be detached on resume, and load2 leads to UI updates that
            // need the activity.
            if (getActivity() != null) {
                load2();
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Clears the global inbox flag and switches the shared action bar to plain title mode
        // while this screen is showing.
        MyApplication.isInInbox = false;
        GoogleNavigationDrawer.actionBar.setDisplayShowTitleEnabled(true);
        GoogleNavigationDrawer.actionBar.setDisplayShowCustomEnabled(false);

        View rootView = inflater.inflate(R.layout.fragment_my_service, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx = getActivity();
        // The application object supplies the guest-mode and phone-login preferences read on
        // resume and in init.
        globV = ((MyApplication)getActivity().getApplicationContext());

        // Views are looked up through the activity rather than the inflated root, which works
        // because the fragment's view is attached by this callback.
        guide_region = (RelativeLayout) getActivity().findViewById(R.id.guide_region);
        guide_background_image = (ImageView) getActivity().findViewById(R.id.guide_background_image);
        guide_title = (TextView) getActivity().findViewById(R.id.guide_title);
        guide_desc = (TextView) getActivity().findViewById(R.id.guide_desc);
        guide_action = (TextView) getActivity().findViewById(R.id.guide_action);

        guide_action.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(ctx ,
                        BrowseCategoryActivity.class);
                startActivity(intent);
            }
        });

        // The guide starts hidden; only guest mode or a 204 result makes it visible.
        guide_region.setVisibility(View.GONE);
        guide_background_image.setImageResource(R.drawable.login_background);
        guide_title.setText(getString(R.string.guide_service_title));
        guide_desc.setText(getString(R.string.guide_service_desc));
        guide_action.setText(getString(R.string.guide_action_provide_service));


        spinner = (ProgressBar) getActivity().findViewById(R.id.my_service_progress_bar);
        // The spinner shows until setUpPage hides it for any outcome.
        spinner.setVisibility(View.VISIBLE);
        content = (FrameLayout) getActivity().findViewById(R.id.content);
        //Set pull listener
        swipeLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_container);
        // Pull-to-refresh repeats the same request as a resume and hides the no-internet panel at
        // once; setUpPage stops the refresh indicator.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load2();
                no_internet.setVisibility(View.GONE);


            }
        });
        swipeLayout.setColorSchemeResources(android.R.color.holo_purple);
        empty = (LinearLayout) getActivity().findViewById(R.id.layout_top);
        no_internet = (LinearLayout) getActivity().findViewById(R.id.layout_no_internet);
        empty.setVisibility(View.GONE);
        no_internet.setVisibility(View.GONE);
        listview = (ListView) getActivity().findViewById(R.id.serviceList);
        fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        retry_btn = (Button) getActivity().findViewById(R.id.retry_btn);
        retry_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Retry shows the spinner again because the failure branches of setUpPage hid it.
                spinner.setVisibility(View.VISIBLE);

                load2();
                Log.e("btn", "click");
                no_internet.setVisibility(View.GONE);

            }
        });
        listview.setDividerHeight(5);
        listview.setDivider(this.getResources().getDrawable(R.drawable.divider));
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while the first row is at the top, so swiping
                // down inside a scrolled list scrolls instead of reloading.
                if (firstVisibleItem == 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
            }
        });
        fab.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // With no remaining slots, a pro-verified user ("1") gets a plain alert. Anyone
                // else gets an alert whose continue action opens RapidShopActivity. Any other
                // count goes straight to category browsing.
                if(remainingServices == 0) {

                    if(getActivity() != null) {
                        if (new DbUtils().getProVerified().equals("1")) {
                            PopUpMsg.DialogServerMsg(
                                    getActivity(),
                                    getString(R.string.alert),
                                    getString(R.string.add_business_limit_reach_for_pro)
                            );
                        } else {
                            PopUpMsg.msgWithContinueActionNew(
                                    getActivity(),
                                    getString(R.string.alert),
                                    getString(R.string.add_business_limit_reach),
                                    RapidShopActivity.class);
                        }
                    }

                } else {
                    Intent intent = new Intent(ctx,
                            BrowseCategoryActivity.class);
                    startActivity(intent);
                }

            }
        });

        // Publishes the default limit globally before the first response arrives.
        MyApplication.sub_category_limit = subcategoryLimit;

    }

    private void load2() {
        // Any exception from reading the uuid or starting the call is printed and ignored, so the
        // spinner keeps showing.
        DbUtils db = new DbUtils();
        try {
            callApi(db.getUuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    private void callApi(String uuid) {
        // Sends the stored auth string and user uuid; the overridden hooks below map each outcome
        // to a setUpPage result type.
        MyApplication.getApi().getMyServices(ApiServices.getAuthenticationString(),uuid,new CallBackHelper<Response>(){

            @Override
            public void success(Response response, Response response2) {
                onSuccess(response,response2);
            }

            @Override
            public void on200(Response response, Response response2) {
                super.on200(response, response2);
                try {
                    // Only the "serviceInfo" object is mapped to the model. If parsing throws, the
                    // stack trace is printed and setUpPage is not reached.
                    String jsonString = ApiServices.getJSON(response).getJSONObject("serviceInfo").toString();
                    serviceInfo = JsonUtil.toModel(jsonString,ServiceInfo.class);
                    setUpPage(1,response.getReason());

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void on204(Response response, Response response2) {
                super.on204(response, response2);
                // Records 204 so setUpPage type 2 shows the guide rather than the no-internet
                // panel.
                ResponseCode = response.getStatus();
                setUpPage(2,response.getReason());

            }

            @Override
            public void onHttpError(RetrofitError error) {
                super.onHttpError(error);
                // For example, a 404 becomes type 2 with the HTTP reason. Because ResponseCode is
                // then 404, not 204, setUpPage shows the no-internet panel. Other statuses pass
                // the server's error message from the body, which is shown in a dialog.
                ResponseCode = error.getResponse().getStatus();

                if (ResponseCode == 404) {
                    setUpPage(2,error.getResponse().getReason());
                    Log.e("result","2");
                } else {
                    setUpPage(-1,ApiServices.ErrorMessage(ApiServices.getJSON(error.getResponse())));
                }
            }

            @Override
            public void onNetworkError(RetrofitError error) {
                super.onNetworkError(error);
                // A null message makes setUpPage show the no-internet panel without a dialog.
                setUpPage(-1,null);
            }

            @Override
            public void failure(RetrofitError error) {
                // Runs the inherited failure handling first, then shows the exception message
                // through the type -1 path.
                onFailure(error);
                setUpPage(-1,error.getMessage());
            }
        });
    }

    private void setUpPage(int resultType,String message) {
        // This runs first so the pull indicator stops whatever the outcome.
        swipeLayout.setRefreshing(false);
        if (resultType == 1) {
            content.setVisibility(View.VISIBLE);
            // Requires serviceInfo to have been set by on200; the counts from the server drive the
            // add button and the global subcategory limit.
            remainingServices = serviceInfo.getRemainingServices();
            subcategoryLimit = serviceInfo.getSubcategoryLimit();
            MyApplication.sub_category_limit = subcategoryLimit;
            guide_region.setVisibility(View.GONE);
            init();
        } else if (resultType == 2) {
            // Only a recorded 204 counts as "no services yet": it resets the slot count to 1 and
            // shows the guide instead of the list and add button.
            if (ResponseCode == 204) {
                remainingServices = 1;
                MyApplication.sub_category_limit = subcategoryLimit;
                content.setVisibility(View.GONE);
                listview.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
                guide_region.setVisibility(View.VISIBLE);

            } else {
                spinner.setVisibility(View.GONE);
                no_internet.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                guide_region.setVisibility(View.GONE);
            }

        } else {
            // Null means no server message (for example a network error), so only the no-internet
            // panel is shown.
            if(message == null) {
                spinner.setVisibility(View.GONE);
                no_internet.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                guide_region.setVisibility(View.GONE);
            } else {

                // The dialog is shown only while the fragment is still attached; the panel changes
                // below happen either way.
                if(isAdded())
                    if(getActivity() != null)
                        PopUpMsg.DialogServerMsg(getActivity(), getActivity().getString(R.string.alert), message);


                spinner.setVisibility(View.GONE);
                no_internet.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                guide_region.setVisibility(View.GONE);
            }

        }
    }

    private void init() {
        try {
            listview.setVisibility(View.VISIBLE);

            // The clicked position indexes serviceInfo.getServices(), so rows must keep that
            // order; the chosen id is passed through the static MyApplication.userServiceId.
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    MyApplication.userServiceId = serviceInfo.getServices().get(position).getId();
                    Intent intent = new Intent(ctx,
                            NewBusinessDetailsActivity2.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
            });


            MyApplication.confirmedAlready = false;
            // The phone-login preference is a one-shot flag cleared before opening the first
            // service's details. If the list is empty, get(0) throws, the catch prints it, and the
            // flag stays cleared.
            if (globV.getPrefPhoneLogin()) {
                globV.setPrefPhoneLogin(false);
                MyApplication.userServiceId = serviceInfo.getServices().get(0).getId();
                Intent intent = new Intent(ctx,
                        NewBusinessDetailsActivity2.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        isLoaded = true;

        // These visibility changes are outside the try, so the list area and add button appear
        // even if setup threw.
        content.setVisibility(View.VISIBLE);
        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before the view exists so the host includes this fragment in options-menu
        // callbacks.
        setHasOptionsMenu(true);

        isFirstTime = false;
    }
}
