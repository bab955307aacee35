/*
 * Shows a scrolling, paged list of reviews whose source is chosen at launch: a service from a job
 * response, a business listing, the signed-in user's own reviews, or another user's reviews.
 * Intent extras fill the fields in onCreate, and onResume then reads static flags on MyApplication
 * (fromReviewProvider, fromProfile, fromMyBiz, fromPublicBiz) to decide which fetch task to run.
 * Each task calls back into one of the init methods, which either build a fresh adapter or append
 * to the shared item list, depending on loadingMore. page, totalPage and service_id are shared by
 * every load-more listener, and pos holds the row that a later reply or report acts on.
 * onBackPressed clears the static flags so the next screen does not inherit them.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ReviewListAdapter2;
import com.brametor.android.listAdapter.ReviewListAdapter4;
import com.brametor.android.model.AccountInfo.Item;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.AccountInfo.ReviewInfo_;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.task.AnonymousArchiveReviewTask;
import com.brametor.android.task.AnonymousReportReviewTask;
import com.brametor.android.task.GetAllUserReviewTask2;
import com.brametor.android.task.GetBizReviewTask;
import com.brametor.android.task.GetReviewTask2;
import com.brametor.android.task.ReplyReviewTask;
import com.brametor.android.task.UserRatingTask2;
import com.brametor.android.task.UserReviewTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.HideKeyBoard;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;
import com.brametor.android.utilities.TooltipHelper;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Every request below is an anonymous task subclass whose OnApiResult runs with an int result
 * code: 1 is treated as success, 2 gets its own handling in most callbacks, and any other value is
 * an error that may carry a server message.
 */
public class MyReviewActivity2 extends AppCompatActivity implements ConstantUtil {
    EditText edit_comment;
    /**
     * UUID is the user id that Load sends with every page request. UUID_UserRequest is the user
     * whose reviews onResume loads when MyApplication.fromUserRequest is set.
     */
    String UUID, UUID_UserRequest;
    Context ctx;
    /**
     * revInfo holds the own-review list from the MY_REVIEW_INFO extra or the owner's business page
     * from Load. revInfo2 holds the user-review result of loadReview. revInfo3 holds the
     * business-review result of reload.
     */
    ReviewInfo revInfo, revInfo2;
    ReviewInfo_ revInfo3;
    TextView zero_review;
    /**
     * When true, the init methods append the new page to the existing list and notify the adapter
     * instead of building a new one. Load-more listeners set it to true, and only the fromMyBiz
     * branch of onResume and a successful reload set it back to false.
     */
    boolean loadingMore = false;
    /**
     * page is the 1-based page last requested and totalPage comes from the last successful Load.
     * count is the review total that onResume checks before fetching. type comes from REVIEW_TYPE
     * (1 selects the business-owner paths, 3 and 4 skip fetching). pos is the row index that
     * adapter callbacks store for option, reply and report.
     */
    int page = 1, totalPage = 0, count = 0, type = 0, pos = 0;
    LoadMoreListView listview;
    ReviewListAdapter2 adapter;
    ReviewListAdapter4 adapter2;
    /**
     * Backing list for the ReviewListAdapter2 that init builds; load-more pages are added to this
     * same instance.
     */
    ArrayList<com.brametor.android.model.retrieveApplicantOffer.ReviewItems> reviewItems;
    /**
     * Backing list for adapter2 (ReviewListAdapter4). It is shared by init2 to init5, by
     * replyReview, which replaces a row in place, and by confirmationDialog, which reads the id at
     * pos.
     */
    ArrayList<com.brametor.android.model.AccountInfo.Item> rViewItems;
    RelativeLayout no_review;
    MyApplication globV;
    Button review_btn;
    LinearLayout give_comment_region;
    ImageView btnSendComment;
    String reviewId, username;
    Service services;
    ResponseItems responseItems;
    com.brametor.android.model.retrieveApplicantOffer.ReviewInfo reviewInfo;
    /**
     * Both come from extras and default to false. Only when both are true does the review button
     * open the inline comment box instead of the verified review flow.
     */
    private boolean canReview, respItems;
    String service_id;
    /**
     * Set only from the MY_BUSINESS_INFO listing id. gotoReview copies it into
     * MyApplication.userServiceId, so without that extra it keeps its initial value.
     */
    String anonServiceId = "";
    /**
     * Set when the server answers "End of reviews". The next onResume then keeps the text written
     * at that point instead of resetting it, and clears the flag, so it works for one resume only.
     */
    private boolean no_review_count = false;
    /**
     * From FROM_WEB_VIEW; in the public-business view it hides the review button in every branch
     * of init2.
     */
    private boolean fromWebview = false;
    /**
     * isShown is true between the tooltip's shown and closed or hidden callbacks. notShowReview
     * comes from NOT_SHOW_REVIEW_USER_REQUEST: it keeps loadReview from touching the review button
     * and puts the username into the empty-state text.
     */
    boolean isShown = false, notShowReview = false;
    /**
     * Non-null while a tooltip created by showTooltip is alive. The tooltip callbacks set it back
     * to null so that a later showTooltip can create a new one.
     */
    TooltipHelper tooltipHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it applies to this activity
        // is in place before the layout is inflated.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_my_review);

        // Show the Up button in the action bar.
        ActionBar mActionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, and this call is not
        // guarded, so the activity's theme must provide one.
        mActionBar.setDisplayHomeAsUpEnabled(true);
        try {
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mActionBar.setTitle(getResources().getString(R.string.reviews));

        try {
            // Portrait is requested on every SDK below 26 and above 26. SDK 26 itself matches
            // neither branch, so on that level the orientation is left to the manifest and system.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = this.getWindow();
            View decor = this.getWindow().getDecorView();
            // From Android M, the light-status-bar flag gives dark icons that stay visible on the
            // white status bar set next. Older versions have no such flag, so the UI flags are
            // reset to 0 and the bar keeps its default color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The application context is used for adapters and toasts. loadReview swaps it for the
        // activity itself when it shows progress, and the swap persists for every later use of
        // ctx.
        ctx = getApplicationContext();

        // The cast needs the manifest's application class to be MyApplication; otherwise onCreate
        // fails with a ClassCastException.
        globV = ((MyApplication) getApplicationContext());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        zero_review = findViewById(R.id.zero_review);
        listview = findViewById(R.id.reviewList);
        no_review = findViewById(R.id.no_review);
        // The empty-state view and the review button start hidden. Only the fetch results and
        // onResume branches decide whether either one appears.
        no_review.setVisibility(View.GONE);
        review_btn = findViewById(R.id.review_btn);
        give_comment_region = findViewById(R.id.give_comment_region);
        edit_comment = findViewById(R.id.edit_comment);
        btnSendComment = findViewById(R.id.btnSendComment);
        review_btn.setVisibility(View.GONE);

        // Extras are read in a fixed order, and later ones overwrite fields set by earlier ones.
        // MY_BUSINESS_INFO replaces the service_id and UUID taken from RESPONSE_ITEMS, and
        // REVIEW_COUNT replaces the count taken from it.
        if (getIntent().hasExtra("REVIEW_ID")) {
            reviewId = getIntent().getStringExtra("REVIEW_ID");
        }

        if (getIntent().hasExtra("RESPONSE_ITEMS")) {
            // The getter chain has no null checks, so the response must carry service info with
            // review info and user info, or onCreate throws.
            responseItems = getIntent().getExtras().getParcelable("RESPONSE_ITEMS");
            service_id = responseItems.getServiceInfo().getId();
            // This count decides in onResume whether page 1 is fetched or the empty state is
            // shown; a later Load success overwrites it with the server total.
            count = responseItems.getServiceInfo().getReviewInfo().getReviewCount();
            UUID = responseItems.getServiceInfo().getUserInfo().getId();
        }

        if (getIntent().hasExtra("RESPONSE_ITEM")) {
            respItems = getIntent().getBooleanExtra("RESPONSE_ITEM", false);
        }

        if (getIntent().hasExtra("CAN_REVIEW_ITEMS")) {
            canReview = getIntent().getBooleanExtra("CAN_REVIEW_ITEMS", false);
        }

        if (getIntent().hasExtra("FROM_WEB_VIEW")) {
            fromWebview = getIntent().getBooleanExtra("FROM_WEB_VIEW", false);
        }

        // Business listing: UUID becomes the signed-in user from DbUtils rather than the listing
        // owner, and the inline comment box is hidden because this view reviews through the button
        // instead.
        if (getIntent().hasExtra("MY_BUSINESS_INFO")) {
            services = getIntent().getExtras().getParcelable("MY_BUSINESS_INFO");
            service_id = String.valueOf(services.getId());
            anonServiceId = service_id;
            UUID = new DbUtils().getUuid();
            give_comment_region.setVisibility(View.GONE);
        }

        if (getIntent().hasExtra("REVIEW_COUNT")) {
            count = getIntent().getIntExtra("REVIEW_COUNT", 0);
        }

        if (getIntent().hasExtra("REVIEW_TYPE")) {
            type = getIntent().getIntExtra("REVIEW_TYPE", 0);
        }

        // This list is built here in onCreate, before onResume runs. loadingMore is still false at
        // this point, so init3 creates rViewItems and adapter2 from scratch.
        if (getIntent().hasExtra("MY_REVIEW_INFO")) {
            revInfo = getIntent().getParcelableExtra("MY_REVIEW_INFO");
            give_comment_region.setVisibility(View.GONE);
            no_review.setVisibility(View.GONE);
            init3();
        }

        if (getIntent().hasExtra("UUID_REQUEST_INFO")) {
            UUID_UserRequest = getIntent().getStringExtra("UUID_REQUEST_INFO");
        }

        // USERNAME is read only together with this flag; it is only used to complete the no-review
        // text in loadReview.
        if (getIntent().hasExtra("NOT_SHOW_REVIEW_USER_REQUEST")) {
            notShowReview = getIntent().getBooleanExtra("NOT_SHOW_REVIEW_USER_REQUEST", false);
            if (getIntent().hasExtra("USERNAME")) {
                username = getIntent().getStringExtra("USERNAME");
            }
        }

        btnSendComment.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // Blank or whitespace-only input does nothing at all, not even hiding the
                    // keyboard or toggling the views below.
                    if (!edit_comment.getText().toString().trim().equals("")) {
                        // Anyone other than a business owner in their own view (type 1 without
                        // fromPublicBiz) posts a new comment. The owner's text instead becomes a
                        // reply to the review at pos.
                        if (type != 1 || MyApplication.fromPublicBiz) {
                            callCommentApi();
                        } else {
                            // Both ids are cleared first so that the check below fails whenever
                            // either one cannot be filled.
                            service_id = "";
                            reviewId = "";

                            // With no list loaded the inner check cannot pass, so reviewId stays
                            // cleared and the popup below appears. fromMyBiz is still set, which
                            // sends the next onResume into the owner reload branch.
                            if (rViewItems == null) {
                                service_id = MyApplication.userServiceId;
                                MyApplication.fromMyBiz = true;
                                if (rViewItems != null) {
                                    Log.e("checkPositionId", "position = " + pos);
                                    reviewId = String.valueOf(rViewItems.get(pos).getId());
                                }
                            } else {
                                // pos must index rViewItems. An out-of-range pos throws here and
                                // is swallowed by the catch below, so nothing is sent and the
                                // views are not toggled.
                                Log.e("checkPositionId", "position = " + pos + " && " + MyApplication.userServiceId + " && " + rViewItems.get(pos).getId());
                                service_id = MyApplication.userServiceId;
                                reviewId = String.valueOf(rViewItems.get(pos).getId());
                            }

                            // Example: userServiceId "42" and row 3 whose id is 7 give
                            // replyReview(text, "42", "7", 3); replyReview then swaps row 3 for
                            // the server's updated item.
                            if (!service_id.equals("") && !reviewId.equals("")) {
                                Log.e("checkIdSend", "position = " + service_id + " && " + reviewId);
                                replyReview(edit_comment.getText().toString().trim(), service_id, reviewId, pos);
                            } else {
                                PopUpMsg.msgWithOkButton(MyReviewActivity2.this, getResources().getString(R.string.oops), "Please select again");
                            }
                        }

                        // Runs for both paths right after the request is started, not after it
                        // returns, so the box closes and the button reappears even if the request
                        // later fails.
                        HideKeyBoard.hideKeyboard(MyReviewActivity2.this);

                        give_comment_region.setVisibility(View.GONE);
                        review_btn.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // loadReview replaces this listener once the user-review fetch succeeds or reports "End of
        // reviews", so on those screens the same button opens a help page instead.
        review_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // There are three outcomes: type 3 does nothing; a business owner in their own
                // view (type 1 without fromPublicBiz) goes to ReviewShareActivity; everyone else
                // enters the review flow.
                if (type != 1 || MyApplication.fromPublicBiz) {
                    if (type != 3) {

                        // A reviewer launched from a job response with review rights writes an
                        // inline comment here instead of opening ReviewProviderActivity.
                        if (respItems && canReview) {
                            give_comment_region.setVisibility(View.VISIBLE);
                        } else {
                            DbUtils dbUtils = new DbUtils();
                            try {
                                // At least one of the three verification values stored by DbUtils
                                // must equal "1". If a getter returns null, equals throws, and the
                                // catch below repeats the same test on MyApplication's copies.
                                if (dbUtils.getFbVerified().equals("1") || dbUtils.getGoogleVerified().equals("1") || dbUtils.getEmailVerified().equals("1")) {
                                    gotoReview();
                                } else {
                                    // Unverified users get a dialog whose verify button opens
                                    // MyProfileTrustPoint and whose close button only dismisses
                                    // it; no review screen is opened.
                                    PrettyDialog pDialog = new PrettyDialog(MyReviewActivity2.this);
                                    pDialog.setMessage(getString(R.string.fb_google_review_alert))
                                            .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                }
                                            })
                                            .addButton(getString(R.string.verify),
                                                    R.color.pdlg_color_white,
                                                    R.color.brametor_accent_color,
                                                    new PrettyDialogCallback() {
                                                        @Override
                                                        public void onClick() {
                                                            Intent intent = new Intent(MyReviewActivity2.this, MyProfileTrustPoint.class);
                                                            startActivity(intent);
                                                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                                            pDialog.dismiss();
                                                        }

                                                    }).addButton(getString(R.string.close_string),
                                                    R.color.pdlg_color_white,
                                                    R.color.button_dismiss,
                                                    new PrettyDialogCallback() {
                                                        @Override
                                                        public void onClick() {
                                                            pDialog.dismiss();
                                                        }
                                                    }).show();
                                }
                            } catch (Exception e) {
                                try {
                                    // Fallback check on the values held by MyApplication; it leads
                                    // to the same gotoReview or the same verify dialog as the
                                    // first check.
                                    if (globV.getGoogleVerify().equals("1") || globV.getFacebookVerify().equals("1") || globV.getEmailVerify().equals("1")) {
                                        gotoReview();
                                    } else {
                                        PrettyDialog pDialog = new PrettyDialog(MyReviewActivity2.this);
                                        pDialog.setMessage(getString(R.string.fb_google_review_alert))
                                                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                                    @Override
                                                    public void onClick() {
                                                    }
                                                })
                                                .addButton(getString(R.string.verify),
                                                        R.color.pdlg_color_white,
                                                        R.color.brametor_accent_color,
                                                        new PrettyDialogCallback() {
                                                            @Override
                                                            public void onClick() {
                                                                Intent intent = new Intent(MyReviewActivity2.this, MyProfileTrustPoint.class);
                                                                startActivity(intent);
                                                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                                                pDialog.dismiss();
                                                            }

                                                        }).addButton(getString(R.string.ok),
                                                        R.color.pdlg_color_white,
                                                        R.color.button_dismiss,
                                                        new PrettyDialogCallback() {
                                                            @Override
                                                            public void onClick() {
                                                                pDialog.dismiss();
                                                            }
                                                        }).show();
                                    }
                                } catch (Exception ex) {
                                    // Reached only when both sets of verification values fail to
                                    // read. Instead of a review screen, a dialog offers to open
                                    // SupportChatUser or to dismiss.
                                    PrettyDialog pDialog = new PrettyDialog(MyReviewActivity2.this);
                                    pDialog
                                            .setTitle(getString(R.string.confirmation))
                                            .setMessage(getString(R.string.alert_paypal))
                                            .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                }
                                            })
                                            .addButton(
                                                    getString(R.string.contact_support2),
                                                    R.color.pdlg_color_white,
                                                    R.color.brametor_accent_color,
                                                    new PrettyDialogCallback() {
                                                        @Override
                                                        public void onClick() {
                                                            startActivity(new Intent(ctx, SupportChatUser.class));

                                                            pDialog.dismiss();
                                                        }

                                                    })
                                            .addButton(
                                                    getString(R.string.not_now),
                                                    R.color.pdlg_color_white,
                                                    R.color.button_dismiss,
                                                    new PrettyDialogCallback() {
                                                        @Override
                                                        public void onClick() {
                                                            pDialog.dismiss();
                                                        }
                                                    })
                                            .show();

                                    ex.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Before the launch, service_id is refreshed from the listing or, without one,
                    // from MyApplication.userServiceId, and fromMyBiz is set so that the next
                    // onResume reloads the owner's reviews. The intent itself carries no extras.
                    Intent intent = new Intent(MyReviewActivity2.this, ReviewShareActivity.class);

                    if (services == null) {
                        service_id = MyApplication.userServiceId;
                        MyApplication.fromMyBiz = true;
                    } else {
                        service_id = String.valueOf(services.getId());
                    }

                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reads the first subcategory of the listing, so services must be non-null and hold at least
     * one subcategory. It stores the subcategory and listing ids in MyApplication statics and
     * hands a prepared RequestServiceDescActivity2 intent, plus the prompt strings, to PopUpMsg.
     */
    public void showDialog(){

        MyApplication.RequestItemID = String.valueOf(services.getServices().getSubCategory().get(0).getId());
        MyApplication.ServiceUserID = String.valueOf(services.getId());

        Intent intent = new Intent(this, RequestServiceDescActivity2.class);
        intent.putExtra("SUB_CATEGORY_ID", "2");
        intent.putExtra("SUB_CATEGORY", services.getServices().getSubCategory().get(0).getServiceName());

        PopUpMsg.msgWithCustomAction2New(this, getString(R.string.want_to_leave_a_review),
                getString(R.string.please_hire_this_business_to_leave_a_review),
                getString(R.string.send_a_request), getString(R.string.not_now), intent);
    }

    /**
     * Without a job response, MyApplication.jobId is set to "0". The intent carries service_id and
     * the listing, which is null unless MY_BUSINESS_INFO was given.
     */
    public void gotoReview(){

        if (responseItems != null) {
            MyApplication.jobId = responseItems.getId();
        } else {
            MyApplication.jobId = "0";
        }

        // Copies the listing id into the shared static before launch. A review screen returning
        // with fromReviewProvider set then makes onResume reload this same id.
        MyApplication.userServiceId = anonServiceId;

        Intent intent = new Intent(MyReviewActivity2.this, ReviewProviderActivity.class)
                .putExtra("ANON_INFO", service_id)
                .putExtra("MY_BUSINESS_INFO", services);

        startActivity(intent);
    }

    /**
     * Runs on every return to the screen and is also called directly after a comment is posted.
     * The fromReviewProvider reload may run in addition to one of the three branches below, so two
     * requests can be in flight at once.
     */
    @Override
    protected void onResume() {
        super.onResume();

        HideKeyBoard.hideKeyboard(this);

        // The one-shot flag is cleared before the request so that a later resume does not reload
        // again.
        if (MyApplication.fromReviewProvider) {
            MyApplication.fromReviewProvider = false;
            reload(MyApplication.userServiceId);
        }

        if (MyApplication.fromProfile) {
            give_comment_region.setVisibility(View.GONE);

            // If the last user-review fetch ended with "End of reviews", its text is kept once and
            // the flag is cleared; otherwise the default no-review text is restored before the new
            // fetch.
            if (no_review_count) {
                no_review_count = false;
            } else {
                zero_review.setText(getString(R.string.no_review_txt));
            }

            // Reviews load for the user of the request screen when fromUserRequest is set, and
            // otherwise for the signed-in user.
            if (MyApplication.fromUserRequest) {
                loadReview(UUID_UserRequest, true);
            } else {
                DbUtils dbUtils2 = new DbUtils();
                loadReview(dbUtils2.getUuid(), true);
            }

        } else if (MyApplication.fromMyBiz) {
            // Pagination is reset so that Load's success rebuilds the list through init5 instead
            // of appending. UUID and service_id are copied from the statics so that later
            // load-more pages use the same ids.
            give_comment_region.setVisibility(View.GONE);
            loadingMore = false;
            page = 1;
            UUID = MyApplication.uuid;
            service_id = MyApplication.userServiceId;
            Load(MyApplication.userServiceId, 1);
        } else {
            // Type 1 shows review data already in memory (revInfo3 or the listing's review info)
            // through init2, without a network request.
            if (type == 1) {

                init2();
                Log.e("HERE", "if 1");

            } else if (type == 3 || type == 4) {
                // Types 3 and 4 never fetch here. If no list has been shown, the button and the
                // empty view stay hidden.
                if (listview.getVisibility() != View.VISIBLE) {
                    review_btn.setVisibility(View.GONE);
                    no_review.setVisibility(View.GONE);
                }
                Log.e("HERE", "if 2");
            } else {
                // Example: a launch with REVIEW_COUNT 5 fetches page 1 of service_id and clears
                // the comment box. With count 0 nothing is fetched; callCommentApi sets count to 1
                // before it calls onResume so that this branch fetches.
                if (count != 0) {

                    Log.e("HERE", "else 1");
                    loadingMore = false;
                    page = 1;

                    Load(service_id, page);
                    no_review.setVisibility(View.GONE);
                    edit_comment.setText("");

                } else {
                    Log.e("HERE", "else 2");
                    // The empty state is only shown when no list is visible, so an earlier list is
                    // not covered by it.
                    if (listview.getVisibility() != View.VISIBLE) {
                        no_review.setVisibility(View.VISIBLE);
                        give_comment_region.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Fetches the first page of a user's reviews with GetAllUserReviewTask2 and routes the outcome
     * into init4, the empty state, or the help-page button.
     */
    private void loadReview(String uuid, boolean isProgress) {

        // When progress is shown the task gets the activity instead of the application context.
        // ctx keeps this value afterward, so the adapters that init4 builds also receive the
        // activity.
        if (isProgress) {
            ctx = this;
        }

        new GetAllUserReviewTask2(ctx, isProgress) {
            @Override
            public void OnApiResult(int requestNo, int result, String return_msg) {
                try {
                    if (result == 1) {

                        // myReviewInfo is filled by the task before this callback; null counts as
                        // no reviews even when result is 1.
                        revInfo2 = myReviewInfo;

                        if (revInfo2 != null) {
                            init4();
                        } else {
                            no_review.setVisibility(View.VISIBLE);
                        }

                        // notShowReview leaves the button untouched; fromProfileReview hides it;
                        // otherwise it is shown with a tooltip and rewired to open a help page.
                        if (notShowReview) {
                            Log.e("notShowButton", "yeah not show button");
                        } else {
                            if (MyApplication.fromProfileReview) {
                                Log.e("notShowButton", "yeah not show button");
                                //No review button gone
                                review_btn.setVisibility(View.GONE);
                            } else {
                                Log.e("notShowButton", "yeah show button");
                                review_btn.setVisibility(View.VISIBLE);
                                showTooltip();
                                review_btn.setText(getString(R.string.get_more_review));
                                review_btn.setOnClickListener(new OnSingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        // getMyLocale must not return null, because a switch on a
                                        // null String throws and nothing here catches it. Codes
                                        // not in this list leave myposition at -1, so they reach
                                        // the default branch below.
                                        int myposition = -1;
                                        String myLoc = globV.getMyLocale();
                                        switch (myLoc) {
                                            case "en":
                                                myposition = 0;
                                                break;
                                            case "de":
                                                myposition = 1;
                                                break;
                                            case "es":
                                                myposition = 2;
                                                break;
                                            case "ja":
                                                myposition = 3;
                                                break;
                                            case "sk":
                                                myposition = 4;
                                                break;
                                            case "pt":
                                                myposition = 5;
                                                break;
                                            case "it":
                                                myposition = 6;
                                                break;
                                            case "cs":
                                                myposition = 7;
                                                break;
                                            case "fr":
                                                myposition = 8;
                                                break;
                                            case "ru":
                                                myposition = 9;
                                                break;
                                            case "th":
                                                myposition = 10;
                                                break;
                                            case "zh":
                                                myposition = 11;
                                                break;
                                            case "zhTw":
                                                myposition = 12;
                                                break;
                                        }

                                        String url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                        // Example: "zhTw" maps to 12 and "zh" to 11, and both
                                        // select the second help site. "ko" maps to -1, so the
                                        // default branch picks the second site only if the system
                                        // language is "zh". Every other mapped index keeps the
                                        // first site.
                                        switch (myposition){
                                            case 0:
                                                url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                break;
                                            case 1:
                                                url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                break;
                                            case 2:
                                                url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                break;
                                            case 3:
                                                url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                break;
                                            case 4:
                                                url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                break;
                                            case 5:
                                                url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                break;
                                            case 6:
                                                url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                break;
                                            case 7:
                                                url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                break;
                                            case 8:
                                                url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                break;
                                            case 9:
                                                url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                break;
                                            case 10:
                                                url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                break;
                                            case 11:
                                            case 12:
                                                url = "https://www.app-help-tw.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                break;
                                            default:
                                                // The system configuration is read here, not the
                                                // app's Locale.getDefault as in the second copy of
                                                // this switch: from Android N the first entry of the
                                                // locale list, before N the single locale field.
                                                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                                        ? Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage()
                                                        : Resources.getSystem().getConfiguration().locale.getLanguage()).equals("zh")) {
                                                    //taiwan
                                                    url = "https://www.app-help-tw.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                }
                                                break;
                                        }

                                        // Opens the chosen page in TipsWindow's web view, titled
                                        // with the cannot-get-recommendations string.
                                        TipsWindow.setWebView(MyReviewActivity2.this, url, getString(R.string.cannot_get_recommendations), false);
                                    }
                                });
                            }
                        }
                    } else if (result == 2) {
                        // no review
                        review_btn.setVisibility(View.GONE);
                        no_review.setVisibility(View.VISIBLE);
                        Log.e("ERROR", "i'm 2");
                    } else {
                        if (return_msg != null) {
                            // The exact server text "End of reviews" is treated as an empty
                            // result, not as an error; any other message is shown as an alert.
                            if (return_msg.equals("End of reviews")) {
                                if (notShowReview) {
                                    no_review.setVisibility(View.VISIBLE);
                                    // For another user's reviews the empty text names that user
                                    // and no button is offered.
                                    zero_review.setText(getString(R.string.no_review) + " " + username);
                                } else {
                                    no_review.setVisibility(View.VISIBLE);
                                    zero_review.setText(getString(R.string.no_review_yet_text));

                                    review_btn.setVisibility(View.VISIBLE);
                                    showTooltip();
                                    review_btn.setText(getString(R.string.get_more_review));
                                    // Tells the next onResume to keep this "no review yet" text
                                    // instead of resetting it.
                                    no_review_count = true;
                                    review_btn.setOnClickListener(new OnSingleClickListener() {
                                        @Override
                                        public void onSingleClick(View v) {
                                            int myposition = -1;
                                            String myLoc = globV.getMyLocale();
                                            switch (myLoc) {
                                                case "en":
                                                    myposition = 0;
                                                    break;
                                                case "de":
                                                    myposition = 1;
                                                    break;
                                                case "es":
                                                    myposition = 2;
                                                    break;
                                                case "ja":
                                                    myposition = 3;
                                                    break;
                                                case "sk":
                                                    myposition = 4;
                                                    break;
                                                case "pt":
                                                    myposition = 5;
                                                    break;
                                                case "it":
                                                    myposition = 6;
                                                    break;
                                                case "cs":
                                                    myposition = 7;
                                                    break;
                                                case "fr":
                                                    myposition = 8;
                                                    break;
                                                case "ru":
                                                    myposition = 9;
                                                    break;
                                                case "th":
                                                    myposition = 10;
                                                    break;
                                                case "zh":
                                                    myposition = 11;
                                                    break;
                                                case "zhTw":
                                                    myposition = 12;
                                                    break;
                                            }

                                            String url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                            // Same mapping as in the success branch; only the
                                            // dialog title and the default-case language check
                                            // differ.
                                            switch (myposition) {

                                                case 0:
                                                    url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                    break;
                                                case 1:
                                                    url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                    break;
                                                case 2:
                                                    url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                    break;
                                                case 3:
                                                    url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                    break;
                                                case 4:
                                                    url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                    break;
                                                case 5:
                                                    url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                    break;
                                                case 6:
                                                    url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                    break;
                                                case 7:
                                                    url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                    break;
                                                case 8:
                                                    url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                    break;
                                                case 9:
                                                    url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                    break;
                                                case 10:
                                                    url = "https://www.app-help.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                    break;
                                                case 11:
                                                case 12:
                                                    url = "https://www.app-help-tw.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                    break;
                                                default:
                                                    // Locale.getDefault reflects the process default
                                                    // locale, which can differ from the system
                                                    // configuration read in the other copy.
                                                    if (Locale.getDefault().getLanguage().equals("zh")) {
                                                        //taiwan
                                                        url = "https://www.app-help-tw.example/help-center/pet-service-providers/i-can-t-get-recommendations";
                                                    }
                                                    break;
                                            }

                                            TipsWindow.setWebView(MyReviewActivity2.this, url, getString(R.string.how_to_get_review), false);
                                        }
                                    });
                                }
                            } else {
                                PopUpMsg.DialogServerMsg(MyReviewActivity2.this, getString(R.string.alert),
                                        return_msg);
                                Log.e("ERROR", "i'm else not null");
                            }
                        } else {
                            // A failure with no message falls back to the plain empty state and
                            // hides the button.
                            review_btn.setVisibility(View.GONE);
                            no_review.setVisibility(View.VISIBLE);
                            Log.e("ERROR", "i'm else null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.callApi(uuid, "1", "200");
    }

    /**
     * The parameter shadows the service_id field, while UUID is always taken from the field. Every
     * call shows progress, and the page is sent as a string, so page 1 becomes "1".
     */
    private void Load(final String service_id2, int page) {
        new GetReviewTask2(this, true) {

            @Override
            public void OnApiResult(int requestNo, int result, String returnMsg) {
                if (result == 1) {

                    // Stored before either branch, so that every load-more listener can compare
                    // page against it.
                    totalPage = getTotalPage();

                    // Business-owner path: it switches type to 1 and clears fromPublicBiz, so
                    // comment sends become replies and the review button opens
                    // ReviewShareActivity. The items go to init5, which builds a reply-capable
                    // adapter.
                    if (MyApplication.fromMyBiz) {
                        revInfo = getmyReviewInfo();

                        MyApplication.fromPublicBiz = false;
                        no_review.setVisibility(View.GONE);
                        give_comment_region.setVisibility(View.GONE);
                        review_btn.setVisibility(View.VISIBLE);
                        showTooltip();
                        review_btn.setText(getString(R.string.get_more_review));
                        type = 1;
                        init5();
                    } else {
                        reviewInfo = getReviewInfo();
                        // The server's total replaces the count from the extras, so a later
                        // onResume with 0 shows the empty state.
                        count = reviewInfo.getReviewCount();
                        init();
                        no_review.setVisibility(View.GONE);
                    }

                } else if (result != 2) {

                    // something is wrong
                    if (returnMsg != null) {
                        if (returnMsg.equals("")) {
                            PopUpMsg.DialogServerMsg(MyReviewActivity2.this, getString(R.string.alert),
                                    getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(MyReviewActivity2.this, getString(R.string.alert),
                                    returnMsg);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(MyReviewActivity2.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(UUID, service_id2, String.valueOf(page));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Fills the ReviewListAdapter2 list for non-owner service reviews. On a load-more page,
     * reviewItems and adapter must already exist from an earlier call. An empty or missing item
     * list shows the empty state without clearing rows already shown, and a null reviewInfo
     * changes nothing except the listener.
     */
    private void init() {
        Log.e("checkInit", "init 1");
        if (reviewInfo != null) {
            if (reviewInfo.getItems() != null) {
                if (reviewInfo.getItems().size() != 0) {
                    if (loadingMore) {
                        ArrayList<com.brametor.android.model.retrieveApplicantOffer.ReviewItems> reviewItemsTemp = new ArrayList<>();
                        reviewItemsTemp.addAll(reviewInfo.getItems());
                        reviewItems.addAll(reviewItemsTemp);

                        adapter.notifyDataSetChanged();
                    } else {
                        reviewItems = new ArrayList<>();
                        reviewItems.addAll(reviewInfo.getItems());

                        adapter = new ReviewListAdapter2(ctx, R.layout.review_row2, reviewItems);
                        listview.setAdapter(adapter);

                    }
                } else {
                    Log.e("checkItemsReview", "yeah MyReviewActivity2 7 null or 0 & " + revInfo);
                    no_review.setVisibility(View.VISIBLE);
                    zero_review.setVisibility(View.VISIBLE);
                }
            } else {
                Log.e("checkItemsReview", "yeah MyReviewActivity2 8 null or 0 & " + revInfo);
                no_review.setVisibility(View.VISIBLE);
                zero_review.setVisibility(View.VISIBLE);
            }
        }

        // Called on every pass, including an empty result, so the list stops waiting on the page
        // it asked for before the listener is registered again.
        listview.onLoadMoreComplete();

        // Example: with totalPage 3, pages 2 and 3 are requested in turn; at page 3 the check
        // fails and only onLoadMoreComplete runs. loadingMore stays true, so each later page is
        // appended.
        listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                // Do the work to load more items at the end of list
                if (page < totalPage) {
                    loadingMore = true;
                    page++;
                    Load(service_id, page);
                } else {
                    listview.onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * The type is published to MyApplication.type as a string first. The list source is then
     * chosen in order: revInfo3 from reload, then the listing's own review info, then revInfo3
     * when there is no listing. Load-more pages here go through Load, whose results land in init
     * or init5, not back in init2.
     */
    private void init2() {
        MyApplication.type = String.valueOf(type);

        if (services != null) {
            // Filled by reload. Inside a listing this takes priority over the review info carried
            // by the listing extra.
            if (revInfo3 != null) {
                Log.e("HERE", "not null");
                ReviewInfo_ reviewInfo_ = revInfo3;

                if (reviewInfo_.getItems() != null) {
                    if (reviewInfo_.getItems().size() != 0) {
                        if (loadingMore) {
                            ArrayList<com.brametor.android.model.AccountInfo.Item> reviewItemsTemp = new ArrayList<>();
                            reviewItemsTemp.addAll(reviewInfo_.getItems());
                            rViewItems.addAll(reviewItemsTemp);

                            adapter2.notifyDataSetChanged();
                        } else {
                            rViewItems = new ArrayList<>();
                            rViewItems.addAll(reviewInfo_.getItems());

                            // In this variant opening a review only logs. Reply reveals the
                            // comment box and records pos, which the send button uses as the
                            // target row.
                            adapter2 = new ReviewListAdapter4(ctx, R.layout.review_row2, rViewItems, false) {
                                @Override
                                public void onOptionSelected(int position) {
                                    pos = position;
                                    option();
                                }

                                @Override
                                public void openReview(int position) {

                                    Log.e("Open", "yeah open 1 " + position);
                                    Log.e("checkUUID", rViewItems.get(position).getUserInfo().getId());
                                }

                                @Override
                                public void replyReview(int position) {
                                    no_review.setVisibility(View.GONE);
                                    give_comment_region.setVisibility(View.VISIBLE);
                                    pos = position;
                                }
                            };
                            listview.setAdapter(adapter2);
                        }
                    } else {
                        Log.e("checkItemsReview", "yeah MyReviewActivity2 1 null or 0 & " + revInfo3);
                        no_review.setVisibility(View.VISIBLE);
                        zero_review.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.e("checkItemsReview", "yeah MyReviewActivity2 2 null or 0 & " + revInfo3);
                    no_review.setVisibility(View.VISIBLE);
                    zero_review.setVisibility(View.VISIBLE);
                }
                listview.onLoadMoreComplete();
                listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                    public void onLoadMore() {
                        // Do the work to load more items at the end of list
                        if (page < totalPage) {
                            loadingMore = true;
                            page++;
                            Load(service_id, page);
                        } else {
                            listview.onLoadMoreComplete();
                        }
                    }
                });
                give_comment_region.setVisibility(View.GONE);
            } else if (services.getReviewInfo() != null) {
                Log.e("HERE", "not null");
                ReviewInfo_ reviewInfo_ = services.getReviewInfo();

                if (reviewInfo_.getItems() != null) {
                    if (reviewInfo_.getItems().size() != 0) {
                        if (loadingMore) {
                            ArrayList<com.brametor.android.model.AccountInfo.Item> reviewItemsTemp = new ArrayList<>();
                            reviewItemsTemp.addAll(reviewInfo_.getItems());
                            rViewItems.addAll(reviewItemsTemp);

                            adapter2.notifyDataSetChanged();
                        } else {
                            rViewItems = new ArrayList<>();
                            rViewItems.addAll(reviewInfo_.getItems());

                            adapter2 = new ReviewListAdapter4(ctx, R.layout.review_row2, rViewItems, false) {
                                @Override
                                public void onOptionSelected(int position) {
                                    pos = position;
                                    option();
                                }

                                @Override
                                public void openReview(int position) {

                                    Log.e("Open", "yeah open 2 " + position);
                                    Log.e("checkUUID", rViewItems.get(position).getUserInfo().getId());
                                    // Set before the launch, so that MyReviewActivity can detect
                                    // that it was opened from here.
                                    MyApplication.fromMyReview2 = true;
                                    Intent intent_review = new Intent(MyReviewActivity2.this, MyReviewActivity.class);
                                    intent_review.putExtra("NAME_REVIEW_VIEW", rViewItems.get(position).getUserInfo().getUsername());
                                    intent_review.putExtra("REVIEW_TYPE_UUID", rViewItems.get(position).getUserInfo().getId());
                                    intent_review.putExtra("REVIEW_TYPE_SHOW", true);
                                    startActivity(intent_review);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                }

                                @Override
                                public void replyReview(int position) {
                                    no_review.setVisibility(View.GONE);
                                    give_comment_region.setVisibility(View.VISIBLE);
                                    pos = position;
                                }
                            };
                            listview.setAdapter(adapter2);
                        }

                        listview.onLoadMoreComplete();
                        listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                            public void onLoadMore() {
                                // Do the work to load more items at the end of list
                                if (page < totalPage) {
                                    loadingMore = true;
                                    page++;
                                    Load(service_id, page);
                                } else {
                                    listview.onLoadMoreComplete();
                                }
                            }
                        });
                        give_comment_region.setVisibility(View.GONE);

                        // In the public-business view the review button is shown unless the screen
                        // came from a web view; the same rule repeats in each empty branch below.
                        if (MyApplication.fromPublicBiz) {
                            if (fromWebview) {
                                review_btn.setVisibility(View.GONE);
                            } else {
                                review_btn.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        no_review.setVisibility(View.VISIBLE);

                        if (MyApplication.fromPublicBiz) {
                            if (fromWebview) {
                                review_btn.setVisibility(View.GONE);
                            } else {
                                review_btn.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    no_review.setVisibility(View.VISIBLE);

                    if (MyApplication.fromPublicBiz) {
                        if (fromWebview) {
                            review_btn.setVisibility(View.GONE);
                        } else {
                            review_btn.setVisibility(View.VISIBLE);
                        }
                    }
                }

            } else {
                no_review.setVisibility(View.VISIBLE);

                if (MyApplication.fromPublicBiz) {
                    if (fromWebview) {
                        review_btn.setVisibility(View.GONE);
                    } else {
                        review_btn.setVisibility(View.VISIBLE);
                    }
                }
            }

            DbUtils dbUtils2 = new DbUtils();

            // The listing must carry user info with an id, since nothing here catches an
            // exception. When the owner is the signed-in user, the whole send row and the review
            // button are hidden, so owners cannot review themselves from here.
            if (services.getUserInfo().getId().equals(dbUtils2.getUuid())) {
                ((View) btnSendComment.getParent()).setVisibility(View.GONE);
                review_btn.setVisibility(View.GONE);
            }

        } else if (revInfo3 != null) {
            Log.e("HERE", "not null");
            ReviewInfo_ reviewInfo_ = revInfo3;

            if (loadingMore) {
                ArrayList<com.brametor.android.model.AccountInfo.Item> reviewItemsTemp = new ArrayList<>();
                reviewItemsTemp.addAll(reviewInfo_.getItems());
                rViewItems.addAll(reviewItemsTemp);

                adapter2.notifyDataSetChanged();
            } else {
                rViewItems = new ArrayList<>();
                rViewItems.addAll(reviewInfo_.getItems());

                adapter2 = new ReviewListAdapter4(ctx, R.layout.review_row2, rViewItems, false) {
                    @Override
                    public void onOptionSelected(int position) {
                        pos = position;
                        option();
                    }

                    @Override
                    public void openReview(int position) {

                        Log.e("Open", "yeah open 3" + position);
                        Log.e("checkUUID", rViewItems.get(position).getUserInfo().getId());
                    }

                    @Override
                    public void replyReview(int position) {
                        no_review.setVisibility(View.GONE);
                        give_comment_region.setVisibility(View.VISIBLE);
                        pos = position;
                    }
                };
                listview.setAdapter(adapter2);
            }

            listview.onLoadMoreComplete();
            listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                public void onLoadMore() {
                    // Do the work to load more items at the end of list
                    if (page < totalPage) {
                        loadingMore = true;
                        page++;
                        Load(service_id, page);
                    } else {
                        listview.onLoadMoreComplete();
                    }
                }
            });

            give_comment_region.setVisibility(View.GONE);

        } else {
            Log.e("HERE", "i am null");
            no_review.setVisibility(View.VISIBLE);
        }

        // Outside the public-business view the button keeps the "get more review" label and the
        // tooltip, even in the empty branches above.
        if (!MyApplication.fromPublicBiz) {
            showTooltip();
            review_btn.setText(getString(R.string.get_more_review));
        }
    }

    /**
     * Builds the list from the MY_REVIEW_INFO extra during onCreate. revInfo must carry a non-null
     * item list. Reply does nothing here, opening a review only logs, and the options dialog can
     * still report the row at pos.
     */
    private void init3() {

        Log.e("checkInit", "init 3");
        ReviewInfo reviewInfo_ = revInfo;

        if (loadingMore) {
            ArrayList<com.brametor.android.model.AccountInfo.Item> reviewItemsTemp = new ArrayList<>();
            reviewItemsTemp.addAll(reviewInfo_.getItems());
            rViewItems.addAll(reviewItemsTemp);

            adapter2.notifyDataSetChanged();
        } else {
            rViewItems = new ArrayList<>();
            rViewItems.addAll(reviewInfo_.getItems());

            adapter2 = new ReviewListAdapter4(ctx, R.layout.review_row2, rViewItems, false) {
                @Override
                public void replyReview(int position) {

                }

                @Override
                public void onOptionSelected(int position) {
                    pos = position;
                    option();
                }

                @Override
                public void openReview(int position) {

                    Log.e("Open", "yeah open 4 " + position);
                    Log.e("checkUUID", rViewItems.get(position).getUserInfo().getId());
                }
            };
            listview.setAdapter(adapter2);
        }
        listview.onLoadMoreComplete();
        listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                // Do the work to load more items at the end of list
                if (page < totalPage) {
                    loadingMore = true;
                    page++;
                    Load(service_id, page);
                } else {
                    listview.onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * Shows a user's reviews from loadReview. Opening a row launches MyReviewActivity for that
     * reviewer; reply is a no-op. With empty or null items the empty state appears, but rows from
     * an earlier page stay.
     */
    private void init4() {
        Log.e("checkInit", "init 4");
        if (revInfo2 != null) {
            if (revInfo2.getItems() != null) {
                if (revInfo2.getItems().size() != 0) {
                    if (loadingMore) {
                        ArrayList<com.brametor.android.model.AccountInfo.Item> rViewItems2 = new ArrayList<>();
                        rViewItems2.addAll(revInfo2.getItems());
                        rViewItems.addAll(rViewItems2);

                        adapter2.notifyDataSetChanged();
                    } else {
                        rViewItems = new ArrayList<>();
                        rViewItems.addAll(revInfo2.getItems());

                        adapter2 = new ReviewListAdapter4(ctx, R.layout.review_row2, rViewItems, false) {
                            @Override
                            public void replyReview(int position) {

                            }

                            @Override
                            public void onOptionSelected(int position) {
                                pos = position;
                                option();
                            }

                            @Override
                            public void openReview(int position) {

                                Log.e("Open", "yeah open 5 " + position);
                                Log.e("checkUUID", rViewItems.get(position).getUserInfo().getId());
                                MyApplication.fromMyReview2 = true;
                                Intent intent_review = new Intent(MyReviewActivity2.this, MyReviewActivity.class);
                                intent_review.putExtra("NAME_REVIEW_VIEW", rViewItems.get(position).getUserInfo().getUsername());
                                intent_review.putExtra("REVIEW_TYPE_UUID", rViewItems.get(position).getUserInfo().getId());
                                intent_review.putExtra("REVIEW_TYPE_SHOW", true);
                                startActivity(intent_review);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        };
                        listview.setAdapter(adapter2);
                    }
                } else {
                    Log.e("checkItemsReview", "yeah MyReviewActivity2 3 null or 0 & " + revInfo);
                    no_review.setVisibility(View.VISIBLE);
                    zero_review.setVisibility(View.VISIBLE);
                }
            } else {
                Log.e("checkItemsReview", "yeah MyReviewActivity2 4 null or 0 & " + revInfo);
                no_review.setVisibility(View.VISIBLE);
                zero_review.setVisibility(View.VISIBLE);
            }
        }

        listview.onLoadMoreComplete();
        listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                // Do the work to load more items at the end of list
                if (page < totalPage) {
                    loadingMore = true;
                    page++;
                    Load(service_id, page);
                } else {
                    listview.onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * Shows the owner's business reviews from Load. The adapter is built with true as its last
     * argument, unlike the other lists. Reply here reveals the comment box, hides the review
     * button and records pos for the send button.
     */
    private void init5() {
        Log.e("HERE", "im here");
        if (revInfo != null) {
            if (revInfo.getItems() != null) {
                if (revInfo.getItems().size() != 0) {
                    if (loadingMore) {
                        ArrayList<com.brametor.android.model.AccountInfo.Item> rViewItems2 = new ArrayList<>();
                        rViewItems2.addAll(revInfo.getItems());
                        rViewItems.addAll(rViewItems2);

                        adapter2.notifyDataSetChanged();
                    } else {
                        rViewItems = new ArrayList<>();
                        rViewItems.addAll(revInfo.getItems());

                        adapter2 = new ReviewListAdapter4(ctx, R.layout.review_row2, rViewItems, true) {
                            @Override
                            public void replyReview(int position) {
                                give_comment_region.setVisibility(View.VISIBLE);
                                review_btn.setVisibility(View.GONE);
                                Log.e("checkPositionReply", "position = " + position);
                                pos = position;
                            }

                            @Override
                            public void onOptionSelected(int position) {
                                Log.e("checkPositionOption", "position = " + position);
                                pos = position;
                                option();
                            }

                            @Override
                            public void openReview(int position) {

                                Log.e("Open", "yeah open 6 " + position);
                                Log.e("checkUUID", rViewItems.get(position).getUserInfo().getId());
                                MyApplication.fromMyReview2 = true;
                                Intent intent_review = new Intent(MyReviewActivity2.this, MyReviewActivity.class);
                                intent_review.putExtra("NAME_REVIEW_VIEW", rViewItems.get(position).getUserInfo().getUsername());
                                intent_review.putExtra("REVIEW_TYPE_UUID", rViewItems.get(position).getUserInfo().getId());
                                intent_review.putExtra("REVIEW_TYPE_SHOW", true);
                                // Only this launch passes NOT_SHOW_REPLY, with the value false.
                                intent_review.putExtra("NOT_SHOW_REPLY", false);
                                startActivity(intent_review);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        };
                        listview.setAdapter(adapter2);
                    }
                } else {
                    Log.e("checkItemsReview", "yeah MyReviewActivity2 5 null or 0 & " + revInfo);
                    no_review.setVisibility(View.VISIBLE);
                    zero_review.setVisibility(View.VISIBLE);
                }
            } else {
                Log.e("checkItemsReview", "yeah MyReviewActivity2 6 null or 0 & " + revInfo);
                no_review.setVisibility(View.VISIBLE);
                zero_review.setVisibility(View.VISIBLE);
            }
        }

        listview.onLoadMoreComplete();
        listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                // Do the work to load more items at the end of list
                if (page < totalPage) {
                    loadingMore = true;
                    page++;
                    Load(service_id, page);
                } else {
                    listview.onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * Posts the raw, untrimmed box text with UserRatingTask2; the trim is only used for the
     * emptiness check in the click handler.
     */
    private void callCommentApi() {

        new UserRatingTask2(this, true) {

            @Override
            public void OnApiResult(int requestNo, int result, String returnMsg) {
                if (result == 1) {

                    // Forces count to non-zero and runs onResume again, so its default branch
                    // refetches page 1 and clears the box, provided no static flag or type 1, 3 or
                    // 4 routes it elsewhere.
                    count = 1;
                    onResume();

                } else if (result == 2) {
                    Toast.makeText(ctx, getString(R.string.network_problem), Toast.LENGTH_SHORT).show();
                } else {

                    // something is wrong
                    if (returnMsg != null) {
                        PopUpMsg.DialogServerMsg(MyReviewActivity2.this, getString(R.string.alert),
                                returnMsg);
                    } else {
                        PopUpMsg.DialogServerMsg(MyReviewActivity2.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(edit_comment.getText().toString(), "5");
    }

    // Call reply API
    private void replyReview(String reply_text, String service_id, String rView_id, final int post) {
        // No progress is shown for a reply. On success the server's updated item replaces the row
        // at post, the adapter is refreshed and the comment box closes.
        try {

            new ReplyReviewTask(this, false) {

                @Override
                public void OnApiResult(int requestNo, int result, String returnMsg) {
                    if (result == 1) {

                        Item item = getItem();

                        // Equivalent to setting index post: example, with 5 rows and post 2 only
                        // row 2 changes. A post outside the list replaces nothing, but the adapter
                        // is still refreshed.
                        for (int i = 0; i < rViewItems.size(); i++) {
                            if (i == post) {
                                rViewItems.set(i, item);
                            }
                        }
                        adapter2.notifyDataSetChanged();
                        give_comment_region.setVisibility(View.GONE);

                    } else if (result == 2) {
                        // Result 2 only shows a toast and leaves the comment box as it is.
                        Toast.makeText(ctx, getString(R.string.network_problem), Toast.LENGTH_SHORT).show();
                    } else {

                        // something is wrong
                        if (returnMsg != null) {
                            PopUpMsg.DialogServerMsg(MyReviewActivity2.this, getString(R.string.alert),
                                    returnMsg);
                        } else {
                            PopUpMsg.DialogServerMsg(MyReviewActivity2.this, getString(R.string.alert),
                                    getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi(reply_text, service_id, rView_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches page 1 of a business's reviews with GetBizReviewTask. On success it stores the
     * result in revInfo3 and resets pagination so that init2 rebuilds the list instead of
     * appending.
     */
    private void reload(final String service_id) {

        new GetBizReviewTask(this, true) {

            @Override
            public void OnApiResult(int requestNo, int result, String returnMsg) {
                if (result == 1) {

                    revInfo3 = rInfo;
                    loadingMore = false;
                    page = 1;
                    init2();
                } else if (result == 2) {
                    Toast.makeText(ctx, getString(R.string.network_problem), Toast.LENGTH_SHORT).show();
                } else {

                    // something is wrong
                    if (returnMsg != null) {
                        PopUpMsg.DialogServerMsg(MyReviewActivity2.this, getString(R.string.alert),
                                returnMsg);
                    } else {
                        PopUpMsg.DialogServerMsg(MyReviewActivity2.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(service_id, "1");

    }

    /**
     * Sends a rating and comment for the review id from the REVIEW_ID extra. Success handling
     * matches callCommentApi: count becomes 1 and onResume refetches.
     */
    private void callCommentApi2(String rating, String comment) {

        new UserReviewTask2(this, true) {

            @Override
            public void OnApiResult(int requestNo, int result, String returnMsg) {
                if (result == 1) {

                    count = 1;
                    onResume();

                } else if (result == 2) {
                    Toast.makeText(ctx, getString(R.string.network_problem), Toast.LENGTH_SHORT).show();
                } else {

                    // something is wrong
                    if (returnMsg != null) {
                        PopUpMsg.DialogServerMsg(MyReviewActivity2.this, getString(R.string.alert),
                                returnMsg);
                    } else {
                        PopUpMsg.DialogServerMsg(MyReviewActivity2.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(reviewId, rating, comment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Every menu item, including the Up button enabled in onCreate, acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    /**
     * The static flags are cleared before the activity finishes, so the screen opened next does
     * not take a stale route in its own onResume.
     */
    @Override
    public void onBackPressed() {
        if (MyApplication.fromPublicBiz) {
            MyApplication.fromPublicBiz = false;
        }

        if (MyApplication.fromMyBiz) {
            MyApplication.fromMyBiz = false;
        }

        if (MyApplication.fromProfile) {
            MyApplication.fromProfile = false;
        }

        if (MyApplication.fromProfileReview) {
            MyApplication.fromProfileReview = false;
        }

        if (MyApplication.fromUserRequest) {
            MyApplication.fromUserRequest = false;
        }


        super.onBackPressed();

        // Runs after super.onBackPressed so that the reverse animation replaces the default close
        // transition.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Opened by an adapter callback after it has stored pos. Reply reveals the comment box for
     * that row, and Report goes through a yes/no confirmation with type 0.
     */
    private void option() {
        try {
            PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(getString(R.string.reply),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    give_comment_region.setVisibility(View.VISIBLE);
                                    review_btn.setVisibility(View.GONE);
                                    pDialog.dismiss();
                                }

                            })
                    .addButton(getString(R.string.report),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    confirmationDialog(getString(R.string.report_this_review), 0);
                                    pDialog.dismiss();

                                }
                            })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the review whose id is given. Any result other than 1, including 2, shows an alert
     * with the server message or the network-problem text.
     */
    public void reportReview(final int itemId) {
        new AnonymousReportReviewTask(this, true) {
            @Override
            public void OnApiResult(int requestNo, int result, String returnMsg) {
                if (result == 1) {
                    // A successful report reloads the business reviews of the listing shown.
                    reload(service_id);
                    // The success dialog is shown at once, while the reload runs in the
                    // background.
                    resultDialog(getString(R.string.sucessfully_report), getString(R.string.your_report_has_been_sent));
                } else {
                    // something is wrong
                    if (returnMsg != null) {
                        PopUpMsg.DialogServerMsg(MyReviewActivity2.this, getString(R.string.alert),
                                returnMsg);
                    } else {
                        PopUpMsg.DialogServerMsg(MyReviewActivity2.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(itemId);
    }

    /**
     * Archives a review and then reloads the listing's reviews, so services must be non-null here.
     */
    public void archiveReview(final int itemId) {
        new AnonymousArchiveReviewTask(this, true) {
            @Override
            public void OnApiResult(int requestNo, int result, String returnMsg) {
                if (result == 1) {
                    reload(String.valueOf(services.getId()));
                } else {
                    // something is wrong
                    if (returnMsg != null) {
                        PopUpMsg.DialogServerMsg(MyReviewActivity2.this, getString(R.string.alert),
                                returnMsg);
                    } else {
                        PopUpMsg.DialogServerMsg(MyReviewActivity2.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(itemId);
    }

    /**
     * The type parameter shadows the field; only 0 (report) acts, and other values just close the
     * dialog.
     */
    public void confirmationDialog(String msg, final int type) {

        try {
            PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setMessage(msg)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    try {
                                        if (type == 0) {
                                            //report
                                            if (rViewItems != null) {
                                                reportReview(rViewItems.get(pos).getId());
                                            } else {
                                                reportReview(MyApplication.saveServiceAccount.getReviewInfo().getItems().get(pos).getId());
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    pDialog.dismiss();

                                }

                            })
                    .addButton(getString(R.string.no),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();

                                }
                            })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * A new tooltip anchored above review_btn is only created when none exists and none is
     * showing, so repeated calls from the fetch callbacks do not stack tooltips.
     */
    private void showTooltip() {

        try {
            if (tooltipHelper == null && !isShown) {

                tooltipHelper = new TooltipHelper(review_btn, getString(R.string.get_more_review), this, Tooltip.Gravity.TOP, false, new Tooltip.Callback() {
                    @Override
                    public void onTooltipClose(Tooltip.TooltipView tooltipView, boolean b, boolean b1) {
                        tooltipHelper = null;
                        isShown = false;
                    }

                    @Override
                    public void onTooltipFailed(Tooltip.TooltipView tooltipView) {

                    }

                    @Override
                    public void onTooltipShown(Tooltip.TooltipView tooltipView) {
                        isShown = true;
                    }

                    @Override
                    public void onTooltipHidden(Tooltip.TooltipView tooltipView) {
                        tooltipHelper = null;
                        isShown = false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a single-button dialog with the given title and message; OK only dismisses it.
     */
    public void resultDialog(String title, String msg) {
        PrettyDialog pDialog = new PrettyDialog(this);
        pDialog
                .setTitle(title)
                .setMessage(msg)
                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                    }
                })
                .addButton(getString(R.string.ok),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();

                            }

                        })
                .show();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // System.gc only asks the runtime to collect and may be ignored; it has no effect on the
        // activity state.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same request as in onStop, made after the activity has been torn down.
        Runtime.getRuntime().gc();
    }
}
