/*
 * Runs the requester's side of a chat about one service request: it loads the provider's offer
 * into responseItems and then builds the summary, buttons and options menu from that offer's
 * acceptance, completion and booking statuses. The offer comes from the static
 * MyApplication.responseItemsSave cache when possible, and otherwise from GetOfferTask2, whose
 * callback stores it in both places. setOfferButton sets the twoMenuItem, oneMenuItem and
 * showCancel flags and then calls invalidateOptionsMenu, so onPrepareOptionsMenu and
 * onOptionsItemSelected always act on the flags from the most recent render. Buttons and menu
 * items lead to booking and payment, reviews, editing or rebooking the request, archiving the
 * conversation, reporting and dialing. Many steps hand state to other screens through static
 * MyApplication fields. Returning from booking with RESULT_OK clears the cache and reloads the
 * offer and the messages.
 */
package com.brametor.android.fragments.Chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brametor.android.Activities.BookingConfirmationActivity;
import com.brametor.android.Activities.DogWalkListActivity;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.Activities.RequestInfoActivity2;
import com.brametor.android.Activities.ReviewProviderActivity;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.Activities.TabActivities.InboxActivity;
import com.brametor.android.Activities.ViewResponderActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessagesInfoTable;
import com.brametor.android.dbflow.UserTable;
import com.brametor.android.model.requestInfo.UserInfo_;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveServices.UserInfo;
import com.brametor.android.task.ArchiveRequestInboxApi;
import com.brametor.android.task.GetOfferTask2;
import com.brametor.android.task.GetRequestTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.GoToTabsHomeActivity.GoToTabsHomeActivity;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.PopUpMsg2;
import com.brametor.android.utilities.TextDrawable;
import com.brametor.android.utilities.TooltipHelper;

import it.sephiroth.android.library.tooltip.Tooltip;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;

public class RequestChatFragment2 extends AbstractChatFragment3 {

    /**
     * Request code for every BookingConfirmationActivity launch in this class. onActivityResult
     * reacts only to this code combined with RESULT_OK. Reviews are started with code 5 instead,
     * which this class passes to super without handling.
     */
    private final int PAYMENT_REQUEST_CODE = 888;

    /**
     * Set in setActionBar from the AVATAR, DIRECT_USER_INFO, OPEN_USER_INFO, USER_CHAT_INFO and
     * USERNAME extras, and only when each extra is present; otherwise these fields stay null.
     */
    String avatarImage;
    UserInfo_ directUserInfo;
    UserInfo info;
    com.brametor.android.model.retrieveApplicantOffer.UserInfo userInfo;
    String userName;

    /**
     * Language code worked out lazily on the first setOfferButton call and reused afterwards. The
     * only value it is compared against is "zh", which picks the date pattern.
     */
    private String lang;
    boolean isSingleBtnVisible = false, isDoubleBtnVisible = false;
    /**
     * Parsed from the completion status string in setOfferButton, so a value that is not an
     * integer throws NumberFormatException there.
     */
    int paymentStatus = 0;
    /**
     * Menu flags written by setOfferButton. Both true hides the cancel item. twoMenuItem true with
     * oneMenuItem false shows cancel, which opens the end-conversation dialog. Both false shows
     * cancel, which contacts support only when showCancel is set.
     */
    boolean oneMenuItem = false, twoMenuItem = false;
    /**
     * showCancel becomes true only for a booked offer with acceptance "3" and completion "0". It
     * is one of the conditions the cancel menu item needs before it contacts support.
     */
    boolean showBooking = false, showCancel = false;
    /**
     * True while the change-dates tooltip is on screen. It is set by the tooltip's shown callback
     * and cleared by its close and hidden callbacks.
     */
    boolean isShown = false;

    /**
     * Non-null while a tooltip exists. The callbacks reset it to null, which lets a later
     * setOfferButton call create a new tooltip.
     */
    TooltipHelper tooltipHelper;

    /**
     * Overrides the base-class hook with the fixed value "2".
     */
    @Override
    public String selectURL()
    {
        return "2";
    }

    @Override
    public void onFocusChangeEvent()
    {

    }

    @Override
    public void onRefresh()
    {
    }

    /**
     * Each extra is read only when hasExtra reports it, so a missing extra leaves the matching
     * field unchanged instead of overwriting it with null.
     */
    @Override
    public void setActionBar() {
        if (getIntent().hasExtra("USER_CHAT_INFO")) {
            userInfo = getIntent().getExtras().getParcelable("USER_CHAT_INFO");
        }
        if (getIntent().hasExtra("OPEN_USER_INFO")) {
            info = getIntent().getExtras().getParcelable("OPEN_USER_INFO");
        }

        if (getIntent().hasExtra("DIRECT_USER_INFO")) {
            directUserInfo = getIntent().getExtras().getParcelable("DIRECT_USER_INFO");
        }

        if (getIntent().hasExtra("AVATAR")) {
            avatarImage = getIntent().getStringExtra("AVATAR");
        }

        if (getIntent().hasExtra("USERNAME")) {
            userName = getIntent().getStringExtra("USERNAME");
        }
    }

    /**
     * Prefers the instance responseItems and falls back to the cached
     * MyApplication.responseItemsSave. Booking opens only when the offer amount is non-zero, so an
     * offer without a quote does nothing. If the cache is also null, the exception is caught and
     * printed.
     */
    @Override
    public void openBookConfirmation() {
        try {
            if (responseItems != null) {
                if (responseItems.getOfferAmount() != 0) {
                    startActivityForResult(new Intent(getApplicationContext(), BookingConfirmationActivity.class).putExtra("RESPONSE_ITEM", responseItems), PAYMENT_REQUEST_CODE);
                }
            } else {
                if (MyApplication.responseItemsSave.getOfferAmount() != 0) {
                    startActivityForResult(new Intent(getApplicationContext(), BookingConfirmationActivity.class).putExtra("RESPONSE_ITEM", MyApplication.responseItemsSave), PAYMENT_REQUEST_CODE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The requester's chat always reports itself as hired to the base class.
     */
    @Override
    public boolean isHired() {
        return true;
    }

    /**
     * Returns true to stop a message from being sent, and clears the input box, when the
     * acceptance status is "2", "4" or "5". For example, status "3" returns false and the message
     * goes through. A null responseItems also returns false without any dialog.
     */
    @Override
    public boolean checkStatus() {

        if (responseItems != null && (responseItems.getAcceptanceStatus().equals("2") || responseItems.getAcceptanceStatus().equals("4") || responseItems.getAcceptanceStatus().equals("5"))) {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), getString(R.string.cannot_sent_message));
            txtInputMessage.setText("");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs on every resume. It hides the interested banner, consumes two one-shot redirect flags,
     * reloads the offer when local message info exists for jobId, and refetches messages only when
     * updateMessageList was set elsewhere.
     */
    @Override
    public void onResumeTask() {
        interested_chat.setVisibility(View.GONE);
        // The static flag is cleared as soon as it is seen, so the inbox refresh it requests
        // happens once per redirect.
        if (MyApplication.directToReqChat) {
            MyApplication.directToReqChat = false;
            MyApplication.updateRequestInbox = true;
        }

        // The same one-shot flag kept on globV; any exception while reading it is printed and
        // ignored.
        try {
            if (globV.getDirectToReqChat()) {
                globV.setDirectToReqChat(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stored MessagesInfoTable row for this job marks both inboxes as stale and reloads the
        // offer and action bar.
        if (MessagesInfoTable.getMessagesInfo(jobId) != null) {
            MyApplication.updateTaskInbox = true;
            MyApplication.updateRequestInbox = true;
            onLoadOfferOrQuote();
        }

        // Consumed before refetching, so one set flag causes exactly one message reload.
        if (MyApplication.updateMessageList) {
            MyApplication.updateMessageList = false;
            retrieveMessageTask();
        }
    }

    /**
     * Builds a fresh custom action bar view on every call. It then takes one of two paths: a
     * synchronous one using the cached offer (cache non-null and firstTimeLoad false), or an
     * asynchronous GetOfferTask2 path that does the same work inside its callback.
     */
    @Override
    public void onLoadOfferOrQuote() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View actionBarView = inflater.inflate(R.layout.actionbar_custom, null);
        final LinearLayout custom_actionbar = (LinearLayout) actionBarView.findViewById(R.id.custom_actionbar);
        final TextView username = (TextView) actionBarView.findViewById(R.id.actionbarTitle);
        try {
            // Shows the locally stored username for the chat partner straight away, before either
            // path runs; lookup errors are only printed.
            if (UserTable.getUsers(MyApplication.chatUserId) != null) {
                username.setText(UserTable.getUsers(MyApplication.chatUserId).getUsername());
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        // After a payment, onActivityResult nulls the cache, which forces the network path here.
        if (MyApplication.responseItemsSave != null && !firstTimeLoad) {
            responseItems = MyApplication.responseItemsSave;
            // publicUuid, set here and in the network callback, is what showProfile, the action
            // bar click and reportFunction rely on.
            MyApplication.userServiceId = responseItems.getServiceInfo().getId();
            MyApplication.publicUuid = responseItems.getServiceInfo().getUserInfo().getId();

            ImageLoader imageLoader = ImageLoader.getInstance();
            // A username stored in UserTable takes priority over the service owner's name from the
            // offer.
            if (UserTable.getUsers(MyApplication.chatUserId) != null) {
                username.setText(UserTable.getUsers(MyApplication.chatUserId).getUsername());
            } else {
                username.setText(responseItems.getServiceInfo().getUserInfo().getUsername());
            }

            // Must run after responseItems is assigned, because setOfferButton reads it without a
            // null check.
            setOfferButton();

            try {
                // Replaces the plain title with the custom view; a missing support action bar only
                // leads to a printed exception.
                getSupportActionBar().setDisplayShowCustomEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setCustomView(actionBarView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // OnSingleClickListener is used for clicks throughout this class. Here a click opens
            // the provider profile only when a non-empty publicUuid is known.
            custom_actionbar.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (MyApplication.publicUuid != null && !MyApplication.publicUuid.equals("")) {
                        showProfile();
                    }


                }
            });

            scrollToBottom();

        } else {

            // Network path. Everything after the fetch, including the action bar setup, happens in
            // OnApiResult.
            GetOfferTask2 getOfferTask2 = new GetOfferTask2(ctx, false) {
                @Override
                public void OnApiResult(int tag, int result, String err) {
                    // Result 1 with items stores the offer both on this instance and in the static
                    // cache, so later menu handlers can fall back to the cache. Result 1 without
                    // items changes nothing.
                    if (result == 1) {
                        if (getResponseItems() != null) {
                            RequestChatFragment2.this.responseItems = getResponseItems();
                            MyApplication.responseItemsSave = getResponseItems();
                            MyApplication.userServiceId = RequestChatFragment2.this.responseItems.getServiceInfo().getId();
                            MyApplication.publicUuid = RequestChatFragment2.this.responseItems.getServiceInfo().getUserInfo().getId();
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            username.setText(RequestChatFragment2.this.responseItems.getServiceInfo().getUserInfo().getUsername());
                            setOfferButton();
                        }

                    } else if (result != 2) {
                        if (err != null) {
                            PopUpMsg.DialogServerMsg(RequestChatFragment2.this, getString(R.string.alert), err);
                        }
                        no_internet.setVisibility(View.GONE);
                        spinner.setVisibility(View.GONE);
                    }
                    // The action bar view and its click listener are installed whatever the result
                    // was, so the title area appears even after a failed fetch.
                    try {
                        getSupportActionBar().setDisplayShowCustomEnabled(true);
                        getSupportActionBar().setDisplayShowTitleEnabled(false);
                        getSupportActionBar().setCustomView(actionBarView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    custom_actionbar.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (MyApplication.publicUuid != null && !MyApplication.publicUuid.equals("")) {
                                showProfile();
                            }
                        }
                    });
                    scrollToBottom();

                }
            };
            getOfferTask2.callApi();
        }

    }

    /**
     * Fetches the offer again with GetOfferTask2 when "book again" is tapped. On success, the
     * service name is substituted into book_again_message and popupOpenRequest shows the rebooking
     * choices. On failure it shows the server error, or network_problem when the error is null.
     */
    private void getStory() {
        try {
            GetOfferTask2 getOfferTask2 = new GetOfferTask2(RequestChatFragment2.this, true) {
                @Override
                public void OnApiResult(int tag, int result, String err) {

                    if (result == 1) {
                        try {
                            String dialogMsg = String.format(ctx.getResources().getString(R.string.book_again_message), getResponseItems().getServiceInfo().getUserServiceName());
                            popupOpenRequest(dialogMsg, getResponseItems());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        if (err != null) {
                            PopUpMsg.DialogServerMsg(RequestChatFragment2.this, getString(R.string.alert), err);
                        } else {
                            PopUpMsg.DialogServerMsg(RequestChatFragment2.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    }
                }
            };
            getOfferTask2.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the offer card, meaning title, price and a description built from pet count, start
     * date, duration and unit. It then wires the book-again, dog-walk list, accept, decline and
     * single buttons, and finally switches on the acceptance status. That switch chooses which
     * button layouts are visible, may replace labels and listeners, and sets the menu flags before
     * calling invalidateOptionsMenu.
     */
    @Override
    public void setOfferButton() {
        // Converts the offer amount to a double through its string form; for example, 12.5 becomes
        // 12.5 and is shown as "12.50".
        final double offerAmount = Double.parseDouble(String.valueOf(responseItems.getOfferAmount()));
        // The pet count arrives as a string. Anything that is not an integer throws
        // NumberFormatException, and this method does not catch it.
        int petCount = Integer.parseInt(responseItems.getRequestInfo().getPetCount());
        title_tv.setText(responseItems.getRequestInfo().getServiceName());
        // Currency prefix followed by two decimals. String.format uses the default locale, so some
        // locales show a decimal comma, for example "12,50".
        price_tv.setText(CurrencyUtil.getCurrencyPlusId(getApplicationContext(), responseItems.getOfferCurrency() + "") + String.format("%.2f", offerAmount));

        // Every listed locale maps to itself except "zhTw", which becomes "zh"; unknown locales
        // become "en". A null locale makes the switch throw NullPointerException.
        if (lang == null || lang.equals("")) {
            String myLocale = globV.getMyLocale();
            switch (myLocale) {
                case "en":
                    lang = "en";
                    break;
                case "de":
                    lang = "de";
                    break;
                case "es":
                    lang = "es";
                    break;
                case "ja":
                    lang = "ja";
                    break;
                case "sk":
                    lang = "sk";
                    break;
                case "pt":
                    lang = "pt";
                    break;
                case "it":
                    lang = "it";
                    break;
                case "cs":
                    lang = "cs";
                    break;
                case "fr":
                    lang = "fr";
                    break;
                case "ru":
                    lang = "ru";
                    break;
                case "th":
                    lang = "th";
                    break;
                case "zh":
                    lang = "zh";
                    break;
                case "zhTw":
                    lang = "zh";
                    break;
                default:
                    lang = "en";
            }
        }

        String jobStartDate;
        // "zh" uses the LL pattern with a numeric month, while every other language uses LLL with
        // an abbreviated month name, for example " 5/03" versus " 5/Mar".
        if (lang.equals("zh")) {
            jobStartDate = DateUtils.convertToNormalTimezone(responseItems.getRequestInfo().getRequiredTime(), " d/LL");
        } else {
            jobStartDate = DateUtils.convertToNormalTimezone(responseItems.getRequestInfo().getRequiredTime(), " d/LLL");
        }

        // Assembled as count, pets, from, date, for, duration, unit. For example, 2 pets and a
        // duration of 3 give "2 <pets>, <from>  5/Mar <for> 3 <unit>"; the double space comes from
        // the pattern's leading space.
        desc_tv.setText(petCount + " " + getString(R.string.pets) + ", " + getString(R.string.chat_job_summary_from) + " "
                + jobStartDate + " " + getString(R.string.for_string) + " " + responseItems.getRequestInfo().getDuration() + " " + responseItems.getRequestInfo().getUnit());

        // Book again is shown for any positive book status and hidden for 0 or below.
        if (responseItems.getBookStatus() > 0) {
            book_again_btn.setVisibility(View.VISIBLE);
        } else {
            book_again_btn.setVisibility(View.GONE);
        }
        //BOOK AGAIN BUTTON


        book_again_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                getStory();
            }
        });

        // Sets the two source flags before handing the whole offer to DogWalkListActivity; whether
        // the button can be seen is decided later in the status switch.
        dogWalkList.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MyApplication.fromRequestListDogWalkList = true;
                MyApplication.fromRequestDogWalkList = false;
                Log.e("checkClick", "Yeah Click");
                Intent dogWalkingJobsMapsDirection = new Intent(RequestChatFragment2.this, DogWalkListActivity.class);
                dogWalkingJobsMapsDirection.putExtra("DOG_WALKING_JOBS_MAPS_TRACK", responseItems);
                startActivity(dogWalkingJobsMapsDirection);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        paymentStatus = Integer.parseInt(responseItems.getCompletionStatus());

        // Default labels and handlers. Status "3" replaces both labels and may replace both
        // listeners further down this method.
        AcceptBtn.setText(getString(R.string.book_it));
        decline_btn.setText(R.string.edit_request);

        //pay now or book
        AcceptBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                if (responseItems.getOfferAmount() != 0) {
                    AddFirebaseEventCustom.LogFirebaseEventWithName(RequestChatFragment2.this, "started_job_payment_pb");

                    startActivityForResult(new Intent(getApplicationContext(), BookingConfirmationActivity.class).putExtra("RESPONSE_ITEM", responseItems), PAYMENT_REQUEST_CODE);
                } else {
                    String title = getString(R.string.no_quote_from_provider);
                    String message = getString(R.string.ask_now);
                    String okay = getString(R.string.not_now);

                    PopUpMsg2 popUpMsg2 = new PopUpMsg2(RequestChatFragment2.this, "", title, message, okay) {
                        @Override
                        public void passFunction() {
                            sendCustomMessage(RequestChatFragment2.this.ctx.getString(R.string.send_me_quote));
                        }
                    };
                }
            }
        });


        decline_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MyApplication.requestID = responseItems.getHref().split("/")[4];
                MyApplication.ChangeDates = true;
                getRequestInfo();
            }
        });

        // Sets three static flags that mark the review as coming from this chat, then opens
        // ReviewProviderActivity with request code 5.
        singleBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                MyApplication.fromRequestChat = true;
                MyApplication.fromRequestChatToReview = true;
                MyApplication.fromRequestChatToShowPopupRateApps = true;

                startActivityForResult(new Intent(RequestChatFragment2.this, ReviewProviderActivity.class).putExtra("SERVICE_INFO", responseItems.getServiceInfo()).putExtra("HAVE_APPLICANTREVIEWIMAGE", responseItems.getApplicantReviewImage())
                        .putExtra("REFERENCE_ID_REVIEW", responseItems.getJobReference()), 5);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

            }
        });


        // The acceptance status is compared as a string. "1" shows the change-dates tooltip, "2",
        // "4", "5", "6" and "7" show a waiting label, "3" covers booking and completion, and
        // anything else hides the waiting layout.
        switch (responseItems.getAcceptanceStatus()) {
            case "1":

                // The double buttons (book it and edit request) appear only while completion is
                // "0".
                if (responseItems.getCompletionStatus().equals("0")) {
                    double_button_layout.setVisibility(View.VISIBLE);

                    //SHOW TOOLTIP
                    if (tooltipHelper == null && !isShown) {
                        // Shown below the edit-request button at most once at a time, guarded by
                        // tooltipHelper and isShown. The close and hidden callbacks reset both, so
                        // a later render can show it again.
                        tooltipHelper = new TooltipHelper(decline_btn, getString(R.string.tap_to_change_dates), ctx, Tooltip.Gravity.BOTTOM, false, new Tooltip.Callback() {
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

                }

                // Keeps the cancel item visible, and a tap on it opens the end-conversation
                // dialog.
                twoMenuItem = true;
                oneMenuItem = false;
                invalidateOptionsMenu();

                break;
            // "2", "4" and "7" show your_declined, and "5" and "6" show declined. All of them set
            // both flags, which hides the cancel menu item.
            case "4":
                waiting_btn_layout.setVisibility(View.VISIBLE);
                waitingBtn.setText(getString(R.string.your_declined));
                twoMenuItem = true;
                oneMenuItem = true;

                invalidateOptionsMenu();
                break;
            case "2":
                waiting_btn_layout.setVisibility(View.VISIBLE);
                waitingBtn.setText(R.string.your_declined);
                twoMenuItem = true;
                oneMenuItem = true;

                invalidateOptionsMenu();
                break;
            case "7":
                waiting_btn_layout.setVisibility(View.VISIBLE);
                waitingBtn.setText(R.string.your_declined);
                twoMenuItem = true;
                oneMenuItem = true;

                invalidateOptionsMenu();
                break;
            case "5":
                waiting_btn_layout.setVisibility(View.VISIBLE);
                waitingBtn.setText(R.string.declined);
                twoMenuItem = true;
                oneMenuItem = true;

                invalidateOptionsMenu();
                break;
            case "6":
                waiting_btn_layout.setVisibility(View.VISIBLE);
                waitingBtn.setText(R.string.declined);
                twoMenuItem = true;
                oneMenuItem = true;

                invalidateOptionsMenu();
                break;
            // Both flags false keeps cancel visible. The buttons become review and dispute, and
            // dispute opens the end-conversation dialog with code 4 unless the booked branch below
            // replaces it.
            case "3":
                twoMenuItem = false;
                oneMenuItem = false;
                showBooking = true;

                invalidateOptionsMenu();

                AcceptBtn.setText(R.string.give_review_string);
                decline_btn.setText(R.string.dispute);
                decline_btn.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        cancelableDialog(getResources().getString(R.string.confirmation), getString(R.string.end_conv_task), 4);
                    }
                });

                // While completion is "0": with book status 0 only the waiting_on_booking label
                // shows. A booked offer shows the double buttons, where accept asks to mark the
                // job completed through sendStatusToServer(..., 1, 1) and decline contacts
                // support.
                if (responseItems.getCompletionStatus().equals("0")) {

                    if (responseItems.getBookStatus() == 0) {
                        double_button_layout.setVisibility(View.GONE);
                        waiting_btn_layout.setVisibility(View.VISIBLE);
                        waitingBtn.setText(R.string.waiting_on_booking);

                    } else { //booked
                        double_button_layout.setVisibility(View.VISIBLE);
                        waiting_btn_layout.setVisibility(View.GONE);
                        AcceptBtn.setText(getString(R.string.btn_review_sitter_now));
                        AcceptBtn.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                sendStatusToServer(getString(R.string.confirmation), getString(R.string.mark_job_completed), 1, 1);
                            }
                        });

                        decline_btn.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                try {
                                    // Re-reads the statuses when the button is tapped, falling
                                    // back to the cache, so support is contacted only if the offer
                                    // is still "3", "0" and booked at that moment.
                                    if(responseItems!=null) {
                                        if (responseItems.getAcceptanceStatus().equals("3") && responseItems.getCompletionStatus().equals("0") && responseItems.getBookStatus() == 1) {
                                            contactSupport(getString(R.string.note), getString(R.string.job_booked), responseItems.getJobReference());

                                        }

                                    }else{
                                        if (MyApplication.responseItemsSave.getAcceptanceStatus().equals("3") && MyApplication.responseItemsSave.getCompletionStatus().equals("0") && MyApplication.responseItemsSave.getBookStatus() == 1) {
                                            contactSupport(getString(R.string.note), getString(R.string.job_booked), MyApplication.responseItemsSave.getJobReference());

                                        }
                                    }
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });

                        showCancel = true;

                    }

                    //show list
                    if (responseItems.getBookStatus() == 1 && (responseItems.getRequestInfo().getServiceId() == 3
                            || responseItems.getRequestInfo().getServiceId() == 5
                            || responseItems.getRequestInfo().getServiceId() == 11
                            || responseItems.getRequestInfo().getServiceId() == 13
                            || responseItems.getRequestInfo().getServiceId() == 4
                            || responseItems.getRequestInfo().getServiceId() == 8
                            || responseItems.getRequestInfo().getServiceId() == 12
                            || responseItems.getRequestInfo().getServiceId() == 16)) {
                        ((View) dogWalkList.getParent()).setVisibility(View.VISIBLE);
                    } else {
                        ((View) dogWalkList.getParent()).setVisibility(View.GONE);
                    }
                    //completed completionstatus == 1
                } else if (responseItems.getCompletionStatus().equals("1")) {
                    // An unrated completed job swaps to the single review button layout. Once a
                    // rating exists, the waiting layout shows response_completed instead.
                    if (responseItems.getUserRating() == 0) {
                        AcceptBtn.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                MyApplication.fromRequestChat = true;
                                startActivityForResult(new Intent(RequestChatFragment2.this, ReviewProviderActivity.class).putExtra("SERVICE_INFO", responseItems.getServiceInfo()).putExtra("HAVE_APPLICANTREVIEWIMAGE", responseItems.getApplicantReviewImage())
                                        .putExtra("REFERENCE_ID_REVIEW", responseItems.getJobReference()), 5);
                            }
                        });

                        double_button_layout.setVisibility(View.GONE);
                        single_button_layout.setVisibility(View.VISIBLE);

                    } else {
                        singleBtn.setVisibility(View.GONE);

                        waiting_btn_layout.setVisibility(View.VISIBLE);
                        double_button_layout.setVisibility(View.GONE);
                        waitingBtn.setText(getString(R.string.response_completed));
                    }

                    // After completion the list row depends only on the same service id set; book
                    // status is not checked here.
                    if (responseItems.getRequestInfo().getServiceId() == 3
                            || responseItems.getRequestInfo().getServiceId() == 5
                            || responseItems.getRequestInfo().getServiceId() == 11
                            || responseItems.getRequestInfo().getServiceId() == 13
                            || responseItems.getRequestInfo().getServiceId() == 4
                            || responseItems.getRequestInfo().getServiceId() == 8
                            || responseItems.getRequestInfo().getServiceId() == 12
                            || responseItems.getRequestInfo().getServiceId() == 16) {
                        ((View) dogWalkList.getParent()).setVisibility(View.VISIBLE);
                    } else {
                        ((View) dogWalkList.getParent()).setVisibility(View.GONE);
                    }


                }
                break;
            default:
                // Unknown statuses show cancel without setting showCancel, so tapping it does
                // nothing.
                twoMenuItem = false;
                oneMenuItem = false;
                invalidateOptionsMenu();
                waiting_btn_layout.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Clears and reinflates the menu on every call, so visibility comes only from the current
     * flags and offer. The cancel item is hidden only when both flags are true.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.clear();
        getMenuInflater().inflate(R.menu.request_chat_menu, menu);

        MenuItem cancelItem;
        cancelItem = menu.findItem(R.id.action_cancel);
        if (twoMenuItem) {
            if (oneMenuItem) {
                cancelItem.setEnabled(false).setVisible(false);
            } else {
                cancelItem.setEnabled(true).setVisible(true);
            }
        } else {
            cancelItem.setEnabled(true).setVisible(true);
        }

        MenuItem call = menu.findItem(R.id.action_call_req);
        // The call icon is a Font Awesome glyph drawn as text at 20dp in the accent color, rather
        // than a bitmap resource.
        final TextDrawable phoneAwsome = new TextDrawable(getApplicationContext());
        phoneAwsome.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        phoneAwsome.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        phoneAwsome.setTypeface(FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf"));
        phoneAwsome.setText(getResources().getText(R.string.phone_awesome));
        phoneAwsome.setTextColor(getResources().getColor(R.color.brametor_accent_color));
        call.setIcon(phoneAwsome);
        try {
            // Falls back to the cached offer. If both are null, the NullPointerException is logged
            // and the call item keeps its inflated visibility.
            if (responseItems == null) {
                responseItems = MyApplication.responseItemsSave;
            }

            // Calling is hidden for statuses "4", "5" and "6" and shown for every other status.
            if (responseItems.getAcceptanceStatus().equals("4") || responseItems.getAcceptanceStatus().equals("5") || responseItems.getAcceptanceStatus().equals("6")) {
                call.setVisible(false);
            } else {
                call.setVisible(true);
            }
        } catch (NullPointerException e) {
            Log.e("NULLPOINTERException", e + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        MenuItem bookingDetails = menu.findItem(R.id.action_book_detail);

        //change booking details title
        try {
            // Status "1" renames booking details to offer details. "2", "4", "5", "6" and "7" hide
            // it, and "3" keeps the inflated title.
            if (responseItems.getAcceptanceStatus().equals("1")) {
                bookingDetails.setTitle(R.string.offer_details_tab_name);
            } else if (
                    responseItems.getAcceptanceStatus().equals("2") ||
                            responseItems.getAcceptanceStatus().equals("4") ||
                            responseItems.getAcceptanceStatus().equals("5") ||
                            responseItems.getAcceptanceStatus().equals("6") ||
                            responseItems.getAcceptanceStatus().equals("7")
                    ) {

                bookingDetails.setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu later clears this menu and inflates it again with the
        // state-dependent visibility.
        getMenuInflater().inflate(R.menu.request_chat_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // request info
            case R.id.action_detail:
                // Opens request details with the request status and maps hidden, using the cached
                // offer when the instance one is null. Nothing happens when both are null.
                try {
                    if (responseItems != null) {
                        Intent request_info = new Intent(getApplicationContext(), RequestInfoActivity2.class);
                        request_info.putExtra("REQUEST_STATUS", responseItems.getRequestInfo().getStatus());
                        request_info.putExtra("HIDE_MAPS_REQUEST_VIEW", true);
                        startActivity(request_info);
                    } else {
                        if (MyApplication.responseItemsSave != null) {
                            Intent request_info = new Intent(getApplicationContext(), RequestInfoActivity2.class);
                            request_info.putExtra("REQUEST_STATUS", MyApplication.responseItemsSave.getRequestInfo().getStatus());
                            request_info.putExtra("HIDE_MAPS_REQUEST_VIEW", true);
                            startActivity(request_info);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Mirrors the visibility rules in onPrepareOptionsMenu. twoMenuItem without
            // oneMenuItem asks to end the conversation. Both false plus showCancel contacts
            // support, but only for a booked offer with status "3" and completion "0".
            case R.id.action_cancel:
                if (twoMenuItem) {
                    if (!oneMenuItem) {
                        if (twoMenuItem && !oneMenuItem) {
                            cancelableDialog(getResources().getString(R.string.confirmation), getString(R.string.end_conv_task), 4);
                        }
                    }
                } else {
                        if (!twoMenuItem && !oneMenuItem && showCancel) {
                            if (responseItems != null) {
                                if (responseItems.getAcceptanceStatus().equals("3") && responseItems.getCompletionStatus().equals("0") && responseItems.getBookStatus() == 1) {
                                    contactSupport(getString(R.string.note), getString(R.string.job_booked), responseItems.getJobReference());

                                }

                            } else {
                                if (MyApplication.responseItemsSave.getAcceptanceStatus().equals("3") && MyApplication.responseItemsSave.getCompletionStatus().equals("0") && MyApplication.responseItemsSave.getBookStatus() == 1) {
                                    contactSupport(getString(R.string.note), getString(R.string.job_booked), MyApplication.responseItemsSave.getJobReference());

                                }
                            }
                        }
                }
                break;


            // Archive confirmation: action 2 makes the Yes button archive MyApplication.messageId
            // through archiveRequestInbox.
            case R.id.showRequest:
                sendStatusToServer(getString(R.string.confirmation), getString(R.string.archive_conversation), 0, 2);
                break;

            case R.id.action_profile:
                if (MyApplication.publicUuid != null && !MyApplication.publicUuid.equals("")) {
                    showProfile();
                }
                break;

            case R.id.action_book_detail:
                // Sends the instance offer to booking confirmation; the payment request code lets
                // a successful return reload the chat.
                startActivityForResult(new Intent(getApplicationContext(), BookingConfirmationActivity.class).putExtra("RESPONSE_ITEM", responseItems), PAYMENT_REQUEST_CODE);

                break;

            case R.id.action_contact_support:
                startActivity(new Intent(getApplicationContext(), SupportChatUser.class));
                break;

            case R.id.action_report:
                reportFunction();
                break;


            // Book status 0 asks the user to pay first. A booked offer with status "1" or "3"
            // opens the dialer, and any other status asks to pay as well.
            case R.id.action_call_req:
                try {
                    if (responseItems == null) {
                        responseItems = MyApplication.responseItemsSave;
                    }

                    if (responseItems.getBookStatus() == 0) {
                        payNowDialog(this, getString(R.string.for_your_protection_2), getString(R.string.pay_now_contact_info));
                    } else if (responseItems.getAcceptanceStatus().equals("1") || responseItems.getAcceptanceStatus().equals("3")) {
                        final String[] tel = new String[1];
                        String[] codeToName = getResources().getStringArray(R.array.country_codes_array);
                        String[] idToName = getResources().getStringArray(R.array.country_ids_array);

                        // Matches the provider's mobile country id against country_ids_array and
                        // prefixes the code at the same index in country_codes_array. For example,
                        // a match at index 2 gives codes[2] + mobileNum. The loop does not stop
                        // early, so the last match wins.
                        for (int i = 0; i < idToName.length; i++) {
                            if (responseItems.getServiceInfo().getUserInfo().getMobileCountryId().equals(idToName[i])) {
                                tel[0] = codeToName[i] + responseItems.getServiceInfo().getUserInfo().getMobileNum();
                            }
                        }

                        // ACTION_DIAL only pre-fills the dialer; the user still has to place the
                        // call.
                        Intent tt = new Intent(Intent.ACTION_DIAL);
                        tt.setData(Uri.parse("tel:" + tel[0]));
                        startActivity(tt);
                    } else {
                        payNowDialog(this, getString(R.string.for_your_protection_2), getString(R.string.pay_now_contact_info));
                    }




                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Any other item, such as the action bar's home arrow, runs the custom back logic
            // below.
            default:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the SAVE_ONRESUME preferences when they record an inbox resume. It then chooses the
     * exit: return to the wish-story responder list, go to the inbox tab after a booking, go to
     * the inbox after sending a template message, or take a normal back. With fewer than two
     * replies it may instead show a tips dialog.
     */
    @Override
    public void onBackPressed() {

        try {
            sharedPreferences = getSharedPreferences("SAVE_ONRESUME", MODE_PRIVATE);

            String onResume = sharedPreferences.getString("ONRESUME", "");
            String requestInbox = sharedPreferences.getString("REQUESTINBOX", "");
            String requestID = sharedPreferences.getString("REQUESTID", "");
            String responseID = sharedPreferences.getString("RESPONSEID", "");

            // The whole file is cleared only when ONRESUME is "onResume" and REQUESTINBOX is
            // "true".
            if (onResume.equals("onResume") && requestInbox.equals("true") && requestID != null && responseID != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.clear();
                edit.apply();
            }

            Log.e("checkOnResume", sharedPreferences.getString("REQUESTINBOX", "") + " & " + sharedPreferences.getString("REQUESTID", "") + " & " + sharedPreferences.getString("RESPONSEID", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears the task and starts ViewResponderActivity with no animation, then finishes this
        // screen.
        if (MyApplication.fromWishStory) {
            Intent intent = new Intent(this, ViewResponderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else if (MyApplication.successBookItBackToInbox) {
            MyApplication.successBookItBackToInbox = false;
            MyApplication.onBackPressToInboxOnly = true;
            GoToTabsHomeActivity.GoToIntentMenu(this, InboxActivity.class);
        } else if (replyCount >= 2) {
            if (MyApplication.onBackAfterSendMessageTemplateDateTime || MyApplication.onBackAfterSendMessageTemplatePetInfo) {
                onBackAfterSendMessageDateTime();
            } else {
                super.onBackPressed();
                MyApplication.onBackPressToInboxOnly = true;
            }
        } else {
            if (MyApplication.onBackAfterSendMessageTemplateDateTime || MyApplication.onBackAfterSendMessageTemplatePetInfo) {
                onBackAfterSendMessageDateTime();
            } else {
                // The tips dialog offers three buttons. lets_talk only dismisses, so the user
                // stays in the chat. its_ok finishes the screen. do_not_show_again saves the
                // suppression on globV and stays, so the next back press goes straight to super.
                if (!globV.getNotComfortableWithBooking()) {

                    try {
                        final PrettyDialog pDialog = new PrettyDialog(ctx);
                        pDialog
                                .setTitle(getResources().getString(R.string.tips))
                                .setMessage((getResources().getString(R.string.not_comfortable_with_booking)))
                                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                }).addButton(
                                getResources().getString(R.string.lets_talk),
                                R.color.pdlg_color_white,
                                R.color.brametor_accent_color,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        pDialog.dismiss();


                                    }
                                }
                        ).addButton(
                                getResources().getString(R.string.its_ok),
                                R.color.pdlg_color_white,
                                R.color.brametor_accent_color,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        RequestChatFragment2.this.finish();
                                        pDialog.dismiss();
                                    }
                                }
                        ).addButton(
                                getResources().getString(R.string.do_not_show_again),
                                R.color.pdlg_color_white,
                                R.color.brametor_accent_color,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        globV.setNotComfortableWithBooking(true);
                                        pDialog.dismiss();
                                    }
                                }
                        ).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    super.onBackPressed();
                    MyApplication.onBackPressToInboxOnly = true;
                }

            }
        }
        // Applied after every path, including the one where the dialog keeps the chat open.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Clears updateMessageList so that returning from the profile does not trigger the message
     * refetch in onResumeTask. The RESPONSE_ITEM extra here is just the boolean true.
     */
    public void showProfile() {
        MyApplication.updateMessageList = false;
        Intent i = new Intent(this, PublicBusinessDetailsActivity.class);
        i.putExtra("XUUID", MyApplication.publicUuid);
        i.putExtra("FROM_CHAT", true);
        i.putExtra("RESPONSE_ITEM", true);
        i.putExtra("ISFAVORITE", responseItems.getServiceInfo().getIsFavorite());
        startActivity(i);
    }


    /**
     * Reports publicUuid when it is set, and otherwise the service owner's id from the offer. When
     * globV is null it is first reassigned from the application context, so the report always
     * receives a MyApplication.
     */
    private void reportFunction() {
        //report function
        try {
            if (MyApplication.publicUuid != null && !MyApplication.publicUuid.equals("")) {
                if (globV != null) {
                    PopUpMsg.customeReport(RequestChatFragment2.this, getResources().getString(R.string.report), getResources().getString(R.string.report_alert_message), MyApplication.publicUuid, 0, false, "", globV);
                } else {
                    globV = (MyApplication) getApplicationContext();
                    PopUpMsg.customeReport(RequestChatFragment2.this, getResources().getString(R.string.report), getResources().getString(R.string.report_alert_message), MyApplication.publicUuid, 0, false, "", globV);
                }
            } else {
                if (responseItems.getServiceInfo().getUserInfo().getId() != null && !responseItems.getServiceInfo().getUserInfo().getId().equals("")) {
                    if (globV != null) {
                        PopUpMsg.customeReport(RequestChatFragment2.this, getResources().getString(R.string.report), getResources().getString(R.string.report_alert_message), responseItems.getServiceInfo().getUserInfo().getId(), 0, false, "", globV);
                    } else {
                        globV = (MyApplication) getApplicationContext();
                        PopUpMsg.customeReport(RequestChatFragment2.this, getResources().getString(R.string.report), getResources().getString(R.string.report_alert_message), responseItems.getServiceInfo().getUserInfo().getId(), 0, false, "", globV);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * After a successful payment, this clears the from-chat flag and the cached offer, so
     * onLoadOfferOrQuote fetches fresh data from the network, and then reloads the messages.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PAYMENT_REQUEST_CODE && resultCode == RESULT_OK) {
            MyApplication.fromRequestChat = false;
            MyApplication.responseItemsSave = null;
            onLoadOfferOrQuote();
            retrieveMessageTask();
        }

    }

    /**
     * Shows a yes/no confirmation. Yes with action 1 calls putOffer(type), and with action 2
     * archives the current MyApplication.messageId. Callers use (1, 1) to mark the job completed
     * and (0, 2) to archive. No only dismisses.
     */
    private void sendStatusToServer(String title, String message, int type, final int action) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(ctx);
            pDialog
                    .setTitle(title)
                    .setMessage((message))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    }).addButton(
                    ctx.getString(R.string.yes),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            if (action == 1) {
                                putOffer(type);
                            } else if (action == 2) {
                                int messageId[] = {MyApplication.messageId};
                                archiveRequestInbox(messageId);
                            }

                            pDialog.dismiss();
                        }
                    }
            ).addButton(
                    ctx.getString(R.string.no),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    }
            ).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Puts every id into a JSONArray, for example {42} becomes [42]. Result 1 shows a toast, marks
     * the request inbox and list for refresh, and finishes. Result 2 shows a generic toast. Any
     * other result shows the server error, or the generic toast when err is null.
     */
    public void archiveRequestInbox(int[] integer) {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < integer.length; i++) {
            jsonArray.put(integer[i]);
        }

        ArchiveRequestInboxApi archiveRequestInboxApi = new ArchiveRequestInboxApi(RequestChatFragment2.this, true) {
            @Override
            public void OnApiResult(int tag, int result, String err) {
                if (result == 1) {
                    Toast.makeText(ctx, "Items successfully archive", Toast.LENGTH_SHORT).show();
                    MyApplication.updateRequestInbox = true;
                    MyApplication.updateRequestList = true;
                    finish();
                } else if (result == 2) {
                    Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                } else {
                    if (err != null) {
                        PopUpMsg.DialogServerMsg(RequestChatFragment2.this, getString(R.string.alert), err);

                    } else {
                        Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        archiveRequestInboxApi.callApi(jsonArray);
    }

    /**
     * Loads the request and opens StoryActivity3. ChangeDates, set by the edit-request button,
     * selects edit mode and resets the book-again flags; otherwise EDIT_REQUEST is false. Result 2
     * shows the no-internet view, and other failures alert with err or network_problem before
     * showing it.
     */
    private void getRequestInfo()
    {
        GetRequestTask2 getRequestTask2 = new GetRequestTask2(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int tag, int result, String err) {
                if (result == 1) {
                    if (MyApplication.ChangeDates) {
                        Intent request_info = new Intent(getApplicationContext(), StoryActivity3.class);
                        MyApplication.fromRequestChat = true;
                        // Inside the anonymous task, getRequestInfo() resolves to the task's own
                        // getter, not to this outer method, so this passes the fetched request
                        // rather than recursing.
                        request_info.putExtra("REQUEST_INFO", getRequestInfo());
                        MyApplication.BookAgain = false;
                        MyApplication.changeTitleButtonBookAgain = false;
                        request_info.putExtra("EDIT_REQUEST", true);
                        startActivity(request_info);
                    }else{
                        Intent request_info = new Intent(getApplicationContext(), StoryActivity3.class);
                        MyApplication.fromRequestChat = true;
                        request_info.putExtra("REQUEST_INFO", getRequestInfo());
                        request_info.putExtra("EDIT_REQUEST", false);
                        startActivity(request_info);
                    }

                } else if (result == 2)
                {
                    no_internet.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                } else {
                    if (err!=null) {
                        if(err.equals("")) {
                            PopUpMsg.DialogServerMsg(RequestChatFragment2.this, getString(R.string.alert), getString(R.string.network_problem));
                        }else{
                            PopUpMsg.DialogServerMsg(RequestChatFragment2.this, getString(R.string.alert), err);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(RequestChatFragment2.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);

                }

            }
        };
        getRequestTask2.callApi();
    }


    /**
     * Delegates to whatever listener AcceptBtn holds at that moment, which setOfferButton changes
     * with the status: booking, review or marking completed.
     */
    public void performClickYourQuote()
    {
        AcceptBtn.performClick();
    }

    /**
     * The ctx parameter shadows the field. Pay now logs the payment-start event and opens booking
     * with the payment request code, and not_now only dismisses.
     */
    public void payNowDialog(final Context ctx,String title,String message)
    {
        try {
            final PrettyDialog pDialog = new PrettyDialog(ctx);
            pDialog
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    }).addButton(
                    getString(R.string.pay_now),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            AddFirebaseEventCustom.LogFirebaseEventWithName(RequestChatFragment2.this, "started_job_payment_pb");

                            startActivityForResult(new Intent(getApplicationContext(), BookingConfirmationActivity.class).putExtra("RESPONSE_ITEM", responseItems), PAYMENT_REQUEST_CODE);

                            pDialog.dismiss();
                        }
                    }
            ).addButton(
                    ctx.getString(R.string.not_now),
                    R.color.pdlg_color_white,
                    R.color.button_dismiss,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    }
            ).show();

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Clears the date-time template flag and any task-list update, marks the inbox to open its
     * request page, and restarts InboxActivity in a cleared task.
     */
    private void onBackAfterSendMessageDateTime() {
        try {
            MyApplication.onBackAfterSendMessageTemplateDateTime = false;
            MyApplication.updateTaskList = false;
            MyApplication.goToInboxReqPage = true;
            Intent mintent = new Intent(RequestChatFragment2.this, InboxActivity.class);
            mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mintent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    boolean isPay;
    /**
     * The parameter shadows the field, so every button works on the offer freshly fetched by
     * getStory. Same service copies the service ids into static fields and opens StoryActivity3
     * only when a request description JSON exists. Different service opens
     * RequestCategoryActivity. Close only dismisses.
     */
    private void popupOpenRequest(String dialogMsg, final ResponseItems responseItems) {

        try {
            final PrettyDialog pDialog = new PrettyDialog(RequestChatFragment2.this);
            pDialog
                    .setTitle(getResources().getString(R.string.tips))
                    .setMessage((dialogMsg))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .addButton(
                            getResources().getString(R.string.btn_same_service),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    try {
                                        MyApplication.BookAgain = true;
                                        MyApplication.changeTitleButtonBookAgain = true;
                                        MyApplication.ChangeDates = false;
                                        String RequestInfo_ = responseItems.getRequestInfo().getRequestDescriptionJson();
                                        // Uses the first subcategory, and further down the first
                                        // service image. An empty list throws inside the try, is
                                        // printed, and the dialog is still dismissed afterwards.
                                        MyApplication.RequestItemID = responseItems.getServiceInfo().getServices().getSubCategory().get(0).getId();
                                        MyApplication.userServiceId = responseItems.getServiceInfo().getId();
                                        MyApplication.ServiceUserID = responseItems.getServiceInfo().getId();
                                        MyApplication.sourceServiceUserId = responseItems.getServiceInfo().getId();


                                        MyApplication.makeRequest = true;

                                        if (RequestInfo_ != null && !RequestInfo_.equals("")) {
                                            Intent request_info = new Intent(RequestChatFragment2.this, StoryActivity3.class);
                                            MyApplication.fromRequestChat = true;
                                            request_info.putExtra("REQUEST_INFO_BOOK_AGAIN", responseItems.getRequestInfo());
                                            request_info.putExtra("EDIT_REQUEST", false);
                                            request_info.putExtra("HEADER_IMAGE_LISTING_REQUEST", responseItems.getServiceInfo().getServiceImage().get(0).getHref());
                                            startActivity(request_info);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    pDialog.dismiss();

                                }
                            }
                    ).addButton(
                    getResources().getString(R.string.btn_different_service),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            // This branch has no inner try, so a missing service image stops the
                            // click before dismiss is reached.
                            MyApplication.userServiceId = responseItems.getServiceInfo().getId();
                            MyApplication.makeRequest = true;
                            MyApplication.OnlyThis = true;
                            MyApplication.showPopUpOnlythis = true;
                            MyApplication.ServiceUserID = responseItems.getServiceInfo().getId();
                            MyApplication.sourceServiceUserId = responseItems.getServiceInfo().getId();
                            Intent intent = new Intent(RequestChatFragment2.this, RequestCategoryActivity.class);
                            intent.putExtra("REQUESTCOUNT", 0);
                            intent.putExtra("CREATE_REQUEST_NOT_FAVORTIE", true);
                            intent.putExtra("HEADER_IMAGE_LISTING_REQUEST", responseItems.getServiceInfo().getServiceImage().get(0).getHref());
                            startActivity(intent);
                            pDialog.dismiss();

                        }
                    }
            ).addButton(
                    getResources().getString(R.string.close),
                    R.color.pdlg_color_white,
                    R.color.button_dismiss,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    }
            ).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
