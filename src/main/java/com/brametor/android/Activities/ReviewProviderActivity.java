/*
 * Collects a star rating and a written review of another user and submits it through a task class
 * that depends on how the screen was opened. onCreate reads the intent in one of three ways. A
 * push code first fetches data, through GetOfferTask2 before init or GetOneJobTask2 before init2.
 * Otherwise a ServiceInfo or RequestInfo parcelable goes straight to init or init2, and an
 * ANON_INFO service id with a Service parcelable goes to init3. Each init fills the header, resets
 * the rating bar to 0 and wires rate_btn to require non-empty text and a rating of at least one
 * whole star before sending. Boolean fields shared by the listeners, getStringError and the result
 * callbacks pick the error text and the screen to open on success, and several static
 * MyApplication fields are set to signal other screens.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.Activities.ShareRateExperienceActivity.ShareRateExperienceActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.GetInviteMessage.InviteMessageInfo;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveApplicantOffer.ServiceInfo;
import com.brametor.android.model.retrieveTasks.RequestInfo;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.AnonymousReviewTask;
import com.brametor.android.task.ApplicantRatingTask2;
import com.brametor.android.task.EditReviewTask;
import com.brametor.android.task.GetOfferTask2;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.task.InviteMessageTask;
import com.brametor.android.task.UserRatingTask2;
import com.brametor.android.task.chat.SendingMessageSupportTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.GoToTabsHomeActivity.GoToTabsHomeActivity;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidImageLoader;
import com.brametor.android.utilities.ThemeHelper;

public class ReviewProviderActivity extends Activity implements ConstantUtil {

    /**
     * Filled only by load2's successful callback, which then takes serviceInfo from it.
     */
    public ResponseItems responseItems;
    TaskItems taskItems;
    TextView applicant_service_name, applicant_user_name, title_job_complete;
    EditText applicant_review;
    Button rate_btn;
    RequestInfo requestInfo;
    InviteMessageInfo inviteMessageInfo;
    ImageView avatar, close_job_complete;
    Service services;
    private Context ctx;
    ServiceInfo serviceInfo;
    MyApplication globV;
    RatingBar ratingBar;
    /**
     * isRatingNull is set by the button's rating check, isReviewNeeded by the rating listener,
     * isListing picks the success branch in sendAnonReview, and isRequest picks the success branch
     * in sendUserReview; getStringError reads the first four together.
     */
    boolean isRatingNull = false, isReviewNeeded = false, isRateExperience = false, isRateExperienceRequestorListing = false, isListing = false, isRequest = false;
    /**
     * Defaults to an empty string so the length-over-5 check in sendUserReview fails unless the
     * extra supplies a longer value.
     */
    String haveApplicantReviewImage = "", serviceId;
    /**
     * Only 1 and 2 start a fetch; any other value, including the default 0, does nothing.
     */
    int fromPush;
    /**
     * Copied unchanged into the result or share-screen intent by sendUserReview.
     */
    String reference_id = "";

    public void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate and setContentView, which is where a theme has to be applied
        // for the inflated layout to use it.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_review_details);

        try {
            // Portrait is requested on every API level except exactly 26; the try/catch keeps a
            // failure here from stopping onCreate.
            if (android.os.Build.VERSION.SDK_INT < 26) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (android.os.Build.VERSION.SDK_INT > 26) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // From API 23 the light-status-bar flag gives dark icons over the white bar set next;
            // older levels just clear the UI flags.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept for getTextFromServer, which reads the referral code from it.
        globV = (MyApplication) getApplicationContext();

        title_job_complete = (TextView) findViewById(R.id.title_job_complete);

        // These static flags are reset as soon as they are read so a later opening of this screen
        // does not inherit them; they mark the request flow and change the title.
        if (MyApplication.fromRequestToReview || MyApplication.fromRequestChatToReview) {
            MyApplication.fromRequestToReview = false;
            MyApplication.fromRequestChatToReview = false;
            isRateExperienceRequestorListing = true;
            isRequest = true;
            title_job_complete.setText(getResources().getString(R.string.rate_your_experience));
        }

        // Application context, used only for the toast in init2's button handler.
        ctx = getApplicationContext();

        applicant_service_name = (TextView) findViewById(R.id.applicant_service_name);
        applicant_user_name = (TextView) findViewById(R.id.applicant_user_name);
        applicant_review = (EditText) findViewById(R.id.applicant_review);
        ratingBar = (RatingBar) findViewById(R.id.applicant_ratingBar);
        avatar = (ImageView) findViewById(R.id.applicant_avatar);
        rate_btn = (Button) findViewById(R.id.rate_btn);
        close_job_complete = (ImageView) findViewById(R.id.close_job_complete);

        // Below API 21 the rating bar's layers are tinted by hand: index 2, the filled-star
        // progress layer, becomes opaque yellow, while 1 and 0, secondary progress and background,
        // become light gray.
        if(android.os.Build.VERSION.SDK_INT < 21 ) {
            //for setting rating bar colour
            LayerDrawable layerDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
            layerDrawable.getDrawable(2).setColorFilter(0xffffff00, PorterDuff.Mode.SRC_ATOP);
            layerDrawable.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            layerDrawable.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        }

        // These extra checks are independent, not else-if, so if several are present each matching
        // init runs and the last one to run sets the header and the rate_btn listener.
        if (getIntent().hasExtra("REVIEW_FROM_PUSH")) {
            fromPush = getIntent().getIntExtra("REVIEW_FROM_PUSH", 0);
            Log.e("REVIEW", "FROM PUSH " + fromPush);
            switch (fromPush) {
                case 1:
                    load();
                    break;
                case 2:
                    load2();
                    break;
                default:
                    break;
            }
        }

        if (getIntent().hasExtra("SERVICE_INFO")) {
            serviceInfo = (ServiceInfo) getIntent().getExtras().getParcelable("SERVICE_INFO");
            init();
        }

        if (getIntent().hasExtra("REQUEST_INFO")) {
            requestInfo = (RequestInfo) getIntent().getExtras().getParcelable("REQUEST_INFO");
            init2();
        }

        // Read after init and init2 have run, which is fine because they only consult
        // isRateExperience inside click and result callbacks.
        if (getIntent().hasExtra("RATE_YOUR_EXPERIENCE")) {
            isRateExperience = getIntent().getBooleanExtra("RATE_YOUR_EXPERIENCE", false);
        }

        if (getIntent().hasExtra("HAVE_APPLICANTREVIEWIMAGE")) {
            haveApplicantReviewImage = getIntent().getStringExtra("HAVE_APPLICANTREVIEWIMAGE");

        }

        if (getIntent().hasExtra("REFERENCE_ID_REVIEW")) {
            reference_id = getIntent().getStringExtra("REFERENCE_ID_REVIEW");

        }

        // Both listing flags are set before init3, which dereferences services, so
        // MY_BUSINESS_INFO must accompany ANON_INFO.
        if (getIntent().hasExtra("ANON_INFO")) {
            serviceId = getIntent().getStringExtra("ANON_INFO");
            services = getIntent().getParcelableExtra("MY_BUSINESS_INFO");
            isRateExperienceRequestorListing = true;
            isListing = true;
            init3();
        }

        close_job_complete.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * On status 1 the response's service info feeds init; on failure a dialog appears only when a
     * message is given, otherwise the screen stays empty.
     */
    private void load2() {
        new GetOfferTask2(ReviewProviderActivity.this, true) {

            @Override
            public void OnApiResult(int method, int status, String e_msg) {
                if (status == 1) {
                    responseItems = getResponseItems();
                    serviceInfo = responseItems.getServiceInfo();
                    init();
                } else {
                    if (e_msg != null) {
                        PopUpMsg.DialogServerMsg(ReviewProviderActivity.this, getString(R.string.alert), e_msg);
                    }
                }

            }

        }.callApi();

    }

    /**
     * Same pattern as load2, but the fetched job's request info feeds init2.
     */
    private void load() {
        new GetOneJobTask2(ReviewProviderActivity.this, true) {

            @Override
            public void OnApiResult(int method, int status, String e_msg) {
                if (status == 1) {
                    taskItems = getItems();
                    requestInfo = taskItems.getRequestInfo();
                    init2();
                } else {
                    if (e_msg != null) {
                        PopUpMsg.DialogServerMsg(ReviewProviderActivity.this, getString(R.string.alert), e_msg);
                    }
                }

            }

        }.callApi();

    }

    /**
     * Sets up the anonymous business-listing review; the review field is forced visible and the
     * header comes from the Service parcelable.
     */
    private void init3() {
        applicant_review.setVisibility(View.VISIBLE);

        applicant_user_name.setText(String.format(getResources().getString(R.string.rate_performance), services.getUserServiceName()));
        RapidImageLoader.display(avatar, services.getAvatarImage());
        applicant_service_name.setText(String.format(getResources().getString(R.string.has_complete_your_request), services.getUserServiceName().toUpperCase()));

        ratingBar.setRating(0);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {

                // A rating below 3, for example 2.5, marks the text as required; 3 or more clears
                // that and removes any error shown on the text field.
                if (rating < 3) {
                    isReviewNeeded = true;
                } else {
                    isReviewNeeded = false;
                    applicant_review.setError(null);
                }

            }
        });

        rate_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Only an exactly empty string is rejected; text of just spaces passes.
                if (applicant_review.getText().toString().equals("")) {
                    applicant_review.setError(getStringError());
                } else {
                    // The cast truncates, so any rating under one whole star, such as 0.5, reads
                    // as "0" and is treated as no rating.
                    if (String.valueOf((int) (ratingBar.getRating())).equals("0")) {
                        isRatingNull = true;
                        Log.e("checkRatingBar", String.valueOf((int) (ratingBar.getRating())));
                        Toast.makeText(ReviewProviderActivity.this, getStringError(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Clearing isListing here means sendAnonReview's success branch returns to
                        // the business details screen rather than fetching invite text.
                        isListing = false;
                        isRatingNull = false;
                        Log.e("checkRatingBar", String.valueOf((int) (ratingBar.getRating())) + " not 0 rate");
                        sendAnonReview();
                    }
                }
            }
        });
    }

    /**
     * Sets the static reviewNotHaveImage flag, then sends the review text and the truncated
     * integer rating as a string. The only caller, init2's button, clears isRateExperience first,
     * so a success ends with RESULT_OK and finish.
     */
    private void sendApplicantReview() {
        try {
            MyApplication.reviewNotHaveImage = true;
            new ApplicantRatingTask2(this, true) {

                @Override
                public void OnApiResult(int method, int status, String e_msg) {
                    if (status == 1) {
                        if (isRateExperience) {
                            MyApplication.updateTaskList = false;
                            MyApplication.goToInboxTab2 = true;
                            MyApplication.updateTaskInbox = true;
                            MyApplication.goToInboxJobPage = true;
                            GoToTabsHomeActivity.GoToIntentMenu(ReviewProviderActivity.this, HomeActivity.class);
                        } else {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    } else {
                        // A null or empty server message falls back to the generic network-problem
                        // text; any other message is shown as given.
                        if (e_msg != null) {
                            if (e_msg.equals("")) {
                                PopUpMsg.DialogServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                                        getString(R.string.network_problem));
                            } else {
                                PopUpMsg.DialogServerMsg(ReviewProviderActivity.this, getString(R.string.alert), e_msg);
                            }
                        } else {
                            PopUpMsg.DialogServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                                    getString(R.string.network_problem));
                        }

                    }

                }

            }.callApi(applicant_review.getText().toString(), String.valueOf((int) ratingBar.getRating()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the text and integer rating. The only caller, init's button, clears isRequest first,
     * so a success takes the branch that either opens the share screen or returns a result.
     */
    private void sendUserReview() {
        try {
            new UserRatingTask2(this, true) {

                @Override
                public void OnApiResult(int method, int status, String e_msg) {
                    if (status == 1) {
                        if (isRequest) {
                            MyApplication.updateTaskList = false;
                            MyApplication.goToInboxTab2 = true;
                            MyApplication.updateRequestInbox = true;
                            MyApplication.goToInboxReqPage = true;
                            GoToTabsHomeActivity.GoToIntentMenu(ReviewProviderActivity.this, HomeActivity.class);
                        } else {
                            // A stored responseItemsSave takes precedence over the intent's
                            // HAVE_APPLICANTREVIEWIMAGE; in either case a value longer than 5
                            // characters opens the share screen without finishing this one.
                            if (MyApplication.responseItemsSave != null) {
                                if (MyApplication.responseItemsSave.getApplicantReviewImage().length() > 5) {
                                    Intent intent = new Intent(ReviewProviderActivity.this, ShareRateExperienceActivity.class);
                                    // The rating is passed truncated, so 4.5 stars becomes "4".
                                    intent.putExtra("REVIEW_5_STARS", String.valueOf((int) (ratingBar.getRating())));
                                    intent.putExtra("REFERENCE_ID_REVIEW", reference_id);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                } else {
                                    MyApplication.fromRequestChatToShowPopupRateApps = false;
                                    Intent intent = new Intent();
                                    intent.putExtra("REVIEW_5_STARS", String.valueOf((int) (ratingBar.getRating())));
                                    intent.putExtra("REFERENCE_ID_REVIEW", reference_id);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            } else {
                                if (haveApplicantReviewImage.length() > 5) {
                                    Intent intent = new Intent(ReviewProviderActivity.this, ShareRateExperienceActivity.class);
                                    intent.putExtra("REVIEW_5_STARS", String.valueOf((int) (ratingBar.getRating())));
                                    intent.putExtra("REFERENCE_ID_REVIEW", reference_id);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                } else {
                                    MyApplication.fromRequestChatToShowPopupRateApps = false;
                                    Intent intent = new Intent();
                                    intent.putExtra("REVIEW_5_STARS", String.valueOf((int) (ratingBar.getRating())));
                                    intent.putExtra("REFERENCE_ID_REVIEW", reference_id);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }

                        }
                    } else {
                        if (e_msg != null) {
                            if (e_msg.equals("")) {
                                PopUpMsg.DialogServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                                        getString(R.string.network_problem));
                            } else {
                                PopUpMsg.DialogServerMsg(ReviewProviderActivity.this, getString(R.string.alert), e_msg);
                            }
                        } else {
                            PopUpMsg.DialogServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                                    getString(R.string.network_problem));
                        }

                    }

                }

            }.callApi(applicant_review.getText().toString(), String.valueOf((int) ratingBar.getRating()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other senders it passes the raw float, so 4 stars is sent as "4.0" and 3.5 as
     * "3.5".
     */
    public void sendAnonReview() {
        try {
            new AnonymousReviewTask(this, true) {

                @Override
                public void OnApiResult(int method, int status, String e_msg) {
                    if (status == 1) {
                        Log.e("RATE", "done");
                        if (isListing) {
                            Log.e("RATE", "go to invite your friends");
                            // Fetches the invite text using the application's referral code; see
                            // getTextFromServer.
                            getTextFromServer(globV.getreferralCode());
                        } else {
                            Log.e("RATE", "go to back again to listing");
                            // These static fields tell the business details screen which service
                            // to show when it opens.
                            MyApplication.fromReviewProvider = true;
                            MyApplication.userServiceId = serviceId;

                            Intent intent = new Intent(ReviewProviderActivity.this, PublicBusinessDetailsActivity.class);
                            // Clear-top and clear-task flags are set on the launch, then this
                            // screen finishes with the reverse animation.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                            finish();
                        }
                    } else {
                        if (e_msg != null) {
                            if (e_msg.equals("")) {
                                PopUpMsg.DialogServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                                        getString(R.string.network_problem));
                            } else {
                                PopUpMsg.DialogServerMsg(ReviewProviderActivity.this, getString(R.string.alert), e_msg);
                            }
                        } else {
                            PopUpMsg.DialogServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                                    getString(R.string.network_problem));
                        }

                    }

                }

            }.callApi(serviceId, applicant_review.getText().toString(), String.valueOf(ratingBar.getRating()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same three values as sendAnonReview through the edit task; on success it sets the
     * same static fields and only finishes, without starting another screen.
     */
    public void editAnonReview() {
        new EditReviewTask(this, true) {

            @Override
            public void OnApiResult(int method, int status, String e_msg) {
                if (status == 1) {
                    MyApplication.fromReviewProvider = true;
                    MyApplication.userServiceId = serviceId;
                    finish();

                } else {
                    if (e_msg != null) {
                        if (e_msg.equals("")) {
                            PopUpMsg.DialogServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                                    getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(ReviewProviderActivity.this, getString(R.string.alert), e_msg);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(ReviewProviderActivity.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    }

                }

            }

        }.callApi(serviceId, applicant_review.getText().toString(), String.valueOf(ratingBar.getRating()));
    }

    /**
     * Provider path: the header names the service from serviceInfo, whose user info must be
     * non-null for the avatar, and a valid click goes to sendUserReview.
     */
    public void init() {

        applicant_user_name.setText(String.format(getResources().getString(R.string.rate_performance), serviceInfo.getUserServiceName()));
        RapidImageLoader.display(avatar, serviceInfo.getUserInfo().getAvatarImage());
        applicant_service_name.setText(String.format(getResources().getString(R.string.has_complete_your_request), serviceInfo.getUserServiceName().toUpperCase()));

        ratingBar.setRating(0);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {

                if (rating < 3) {
                    isReviewNeeded = true;
                } else {
                    isReviewNeeded = false;
                    applicant_review.setError(null);
                }

            }
        });

        rate_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                if (applicant_review.getText().toString().equals("")) {
                    applicant_review.setError(getStringError());
                } else {
                    if (String.valueOf((int) (ratingBar.getRating())).equals("0")) {
                        isRatingNull = true;
                        Log.e("checkRatingBar", String.valueOf((int) (ratingBar.getRating())));
                        Toast.makeText(ReviewProviderActivity.this, getStringError(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Cleared so that sendUserReview's success skips the home-screen branch.
                        isRequest = false;
                        isRatingNull = false;
                        Log.e("checkRatingBar", String.valueOf((int) (ratingBar.getRating())) + " not 0 rate");
                        sendUserReview();
                    }
                }
            }
        });
    }

    /**
     * Requestor path: the header uses the requestor's username and avatar, the service line is
     * blanked, and a valid click goes to sendApplicantReview.
     */
    public void init2() {

        applicant_user_name.setText(String.format(getResources().getString(R.string.rate_performance), requestInfo.getRequestorInfo().getUsername()));
        RapidImageLoader.display(avatar, requestInfo.getRequestorInfo().getAvatarImage());
        applicant_service_name.setText("");

        ratingBar.setRating(0);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {

                if (rating < 3) {
                    isReviewNeeded = true;
                } else {
                    isReviewNeeded = false;
                    applicant_review.setError(null);
                }

            }
        });

        rate_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                if (applicant_review.getText().toString().equals("")) {
                    applicant_review.setError(getStringError());
                } else {
                    if (String.valueOf((int) (ratingBar.getRating())).equals("0")) {
                        isRatingNull = true;
                        Log.e("checkRatingBar", String.valueOf((int) (ratingBar.getRating())));
                        // This toast uses the stored application context, whereas the other two
                        // init methods use the activity.
                        Toast.makeText(ctx, getStringError(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Cleared so that sendApplicantReview's success returns a result instead
                        // of going home.
                        isRateExperience = false;
                        isRatingNull = false;
                        Log.e("checkRatingBar", String.valueOf((int) (ratingBar.getRating())) + " not 0 rate");
                        sendApplicantReview();
                    }
                }
            }
        });
    }

    /**
     * Chooses the message from the flags. isRatingNull changes only at the button's rating check,
     * so on the empty-text path it still holds the previous click's value (false on the first
     * click). Example: rating 2 on the init path with no listing flag gives isReviewNeeded true,
     * isRateExperience false and isRateExperienceRequestorListing false, so the
     * rating-for-this-service text is returned; rating 4 with isRatingNull false gives the
     * review-for-this-user text.
     */
    private String getStringError() {
        if (isReviewNeeded) {
            if (isRateExperience) {
                if (isRatingNull) {
                    return getResources().getString(R.string.Please_provide_a_rating_for_this_service);
                } else {
                    return getResources().getString(R.string.Please_provide_a_review_for_this_user);
                }
            } else {
                if (isRateExperienceRequestorListing) {
                    if (isRatingNull) {
                        return getResources().getString(R.string.Please_provide_a_rating_for_this_service);
                    } else {
                        return getResources().getString(R.string.Please_provide_a_review_for_this_service);
                    }
                } else {
                    return getResources().getString(R.string.Please_provide_a_rating_for_this_service);
                }
            }
        } else {
            if (isRatingNull) {
                return getResources().getString(R.string.Please_provide_a_rating_for_this_service);
            } else {
                return getResources().getString(R.string.Please_provide_a_review_for_this_user);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Any menu item, including the home arrow, acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the reverse transition after the back navigation, matching the animation used when
     * leaving for the business details screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Asks the runtime for a garbage collection each time the screen stops.
     */
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    /**
     * Clears the static fromRequestChat flag when the screen is destroyed, then requests another
     * collection.
     */
    public void onDestroy() {
        super.onDestroy();
        if (MyApplication.fromRequestChat)
            MyApplication.fromRequestChat = false;

        Runtime.getRuntime().gc();
    }

    /**
     * Posts a support-chat message with its attachments and fixed "0" and "" arguments; success
     * only logs, and a failure shows a dialog only when a message is given.
     */
    public void sendMessageSupportChat(String msg, String attachments) {
        try {
            new SendingMessageSupportTask(getApplicationContext(), false) {

                @Override
                public void OnApiResult(int method, int status, String e_msg) {
                    if (status == 1) {
                        Log.e("AlreadySendSupportChat", "yeah already sending success");
                    } else {
                        if (e_msg != null) {
                            PopUpMsg.DialogServerMsg(ReviewProviderActivity.this, getString(R.string.alert), e_msg);
                        }
                    }

                }

            }.callApi(msg, attachments, "0", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it sets the static complainListing flag and opens the invite screen with the
     * share and display texts; failures are ignored and this screen is not finished.
     */
    private void getTextFromServer(String referralCode) {
        try {
            new InviteMessageTask(ReviewProviderActivity.this, false) {

                @Override
                public void OnApiResult(int method, int status, String e_msg) {
                    if (status == 1) {
                        inviteMessageInfo = getItems();
                        MyApplication.complainListing = true;
                        Intent intent = new Intent(ReviewProviderActivity.this, InviteYourFriendsJoinActivity.class);
                        intent.putExtra("SHARE_TEXT", inviteMessageInfo.getShareText());
                        intent.putExtra("DISPLAY_TEXT", inviteMessageInfo.getDisplayText());
                        startActivity(intent);
                    }
                }

            }.callApi(referralCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
