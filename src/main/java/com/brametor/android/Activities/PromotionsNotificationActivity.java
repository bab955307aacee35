/*
 * Shows one promotion notification as HTML in a WebView, with a single action button below it. The
 * detail comes either from the NOTIFICATION_DETAILS parcelable extra or from a GetNotificationId
 * request keyed by the ID_NOTIFICATION extra, and both routes end in init, which fills the button
 * and the WebView. notifDetail is the shared state: the refresh listener, the button handler and
 * init all read it, and a non-null value means no server fetch is needed. The swipe spinner is
 * switched on while loading and is turned off once the WebView reports that its page has finished,
 * after which swiping stays disabled.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.GetInviteMessage.InviteMessageInfo;
import com.brametor.android.model.Notification.NotifDetail;
import com.brametor.android.task.GetNotificationId;
import com.brametor.android.task.InviteMessageTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

public class PromotionsNotificationActivity extends AppCompatActivity implements ConstantUtil {

    MyApplication globV;

    SwipeRefreshLayout swipeContainer;
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;
    TextView titleMyListing;
    /**
     * id holds the value of the ID_NOTIFICATION extra and stays null when that extra is absent; it
     * is passed to load as it is.
     */
    String id, title;
    WebView content_notification;
    /**
     * notifDetail stays null until the intent or a successful load supplies it, and each reader
     * here checks for null before using it.
     */
    public NotifDetail notifDetail;
    Button view_voucher;
    int page = 1;
    int totalPage = 0;

    Handler mHandler = new Handler();
    /**
     * This is a deferred fetch posted on mHandler when the intent carries a null detail, so load
     * runs on a later main-thread turn instead of inside onCreate.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            load(false, id);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_notification_activity);


        // set fix portrait for phone and tablet
        try {
            // Portrait is locked below and above API level O but not on O itself, because neither
            // branch matches that level.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //set white color on status bar
        try {
            Window window = this.getWindow();
            View view = this.getWindow().getDecorView();
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and the white bar with dark icons are only applied
            // from API 23; older versions just clear the UI flags.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));
            } else {
                view.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        globV = (MyApplication) getApplicationContext();


        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        view_voucher = (Button) findViewById(R.id.view_voucher);
        content_notification = (WebView) findViewById(R.id.content_notification);

        titleMyListing = (TextView) findViewById(R.id.title_my_listing);

        // Pull-to-refresh fetches from the server only while no detail is held; once a detail
        // exists, it re-renders that detail through init and disables further swiping.
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (notifDetail == null) {
                    swipeContainer.setRefreshing(true);
                    load(false, id);
                } else {
                    swipeContainer.setRefreshing(true);
                    swipeContainer.setEnabled(false);
                    init();
                }


            }
        };


        swipeContainer.setOnRefreshListener(swipeRefreshListner);
        swipeContainer.setColorSchemeResources(android.R.color.holo_purple);

        if (getIntent().hasExtra("ID_NOTIFICATION")) {
            id = getIntent().getStringExtra("ID_NOTIFICATION");
        }

        // Both branches call the listener; offline only adds disabling the swipe. This runs after
        // id is read but before the detail below, so notifDetail is still unset at this point.
        if (globV.isOnline()) {
            swipeRefreshListner.onRefresh();
            swipeContainer.setRefreshing(true);
        } else {
            swipeRefreshListner.onRefresh();
            swipeContainer.setRefreshing(true);
            swipeContainer.setEnabled(false);
        }

        if (getIntent().hasExtra("TITLE_PROMO")) {
            title = getIntent().getStringExtra("TITLE_PROMO");
            getSupportActionBar().setTitle(title);
        }

        // This runs after the listener call above, so a load for id has already been started here;
        // a non-null detail is rendered at once by init, and a null one queues another fetch
        // through mRunnable.
        if (getIntent().hasExtra("NOTIFICATION_DETAILS")) {
            notifDetail = getIntent().getParcelableExtra("NOTIFICATION_DETAILS");

            if (notifDetail == null) {
                swipeContainer.setRefreshing(true);
                mHandler.post(mRunnable);
            } else {
                swipeContainer.setRefreshing(true);
                swipeContainer.setEnabled(false);
                init();
            }
        }


        // The button acts on the detail's button type: 1 opens the destination URL through an
        // ACTION_VIEW intent, 2 fetches invite text for the user's referral code, and 3 opens
        // support chat; any other type, or no detail yet, does nothing.
        view_voucher.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    if (notifDetail != null) {

                        //open url link
                        if (notifDetail.getButtonType() == 1) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notifDetail.getDestinationUrl()));
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                            //get voucher Text
                        } else if (notifDetail.getButtonType() == 2) {
                            getTextFromServer(globV.getreferralCode());

                            //open support chat
                        } else if (notifDetail.getButtonType() == 3) {
                            startActivity(new Intent(PromotionsNotificationActivity.this, SupportChatUser.class));

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * Requests the notification for notifId, and the cache flag goes straight to
     * GetNotificationId, with both callers here passing false. On code 1 it stores the detail and
     * page count and renders them with init; any other code shows an alert with the server
     * message, or with the network-problem text when msg is null.
     */
    private void load(boolean cache, String notifId) {
        try {
            GetNotificationId getNotif = new GetNotificationId(this, cache) {
                @Override
                public void OnApiResult(int Tag, int code, String msg) {

                    if (code == 1) {
                        notifDetail = getInfo();
                        totalPage = getTotalPage();
                        init();

                    } else {
                        if (msg != null) {
                            PopUpMsg.DialogServerMsg(PromotionsNotificationActivity.this, getString(R.string.alert), msg);
                        } else {
                            PopUpMsg.DialogServerMsg(PromotionsNotificationActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    }

                }
            };

            getNotif.callApi(notifId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches invite texts for refCode and, on code 1, opens VoucherBookConfirmationActivity with
     * the share and display texts as the SHARE_TEXT and DISPLAY_TEXT extras; other result codes
     * are ignored.
     */
    private void getTextFromServer(String refCode) {
        try {
            InviteMessageTask aQuery = new InviteMessageTask(this, false) {
                @Override
                public void OnApiResult(int Tag, int code, String msg) {
                    if (code == 1) {
                        try {
                            InviteMessageInfo info = getItems();
                            Intent intent = new Intent(getApplicationContext(), VoucherBookConfirmationActivity.class);
                            intent.putExtra("SHARE_TEXT", info.getShareText());
                            intent.putExtra("DISPLAY_TEXT", info.getDisplayText());
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            };
            aQuery.callApi(refCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders notifDetail by setting the button label, then the WebView settings with JavaScript
     * on, then the HTML content; it does nothing while the detail is null.
     */
    private void init() {
        try {
            if (notifDetail != null) {
                view_voucher.setText(notifDetail.getButtonTitle());

                content_notification.getSettings().setDefaultFontSize(12);
                content_notification.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                content_notification.getSettings().setJavaScriptEnabled(true);


                // Hardware layers are used from KitKat up and software layers below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    content_notification.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    content_notification.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                // The content is loaded as UTF-8 HTML with a null base URL and about:blank as its
                // history URL.
                content_notification.loadDataWithBaseURL(null, notifDetail.getContent(), "text/html", "UTF-8", "about:blank");
                content_notification.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // This is the only place that clears the spinner, and swipe stays off
                        // because the content is already shown.
                        swipeContainer.setRefreshing(false);
                        swipeContainer.setEnabled(false);

                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every menu item, including the home-as-up arrow, goes back, and the item is then still
     * passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //Back Button
        onBackPressed();

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // This is called after super so the reverse slide animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
