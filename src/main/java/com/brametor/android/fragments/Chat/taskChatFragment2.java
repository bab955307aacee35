/*
 * Fills in the chat hooks of AbstractChatFragment3 for a job seen from the provider side, using
 * fields and views declared there. setActionBar copies MyApplication.taskID into jobId, which
 * onResumeTask then reads to look up stored message info. The job record taskItems is shared by
 * checkStatus, setOfferButton, openQuote and openJobDetail, and is mirrored in the static
 * MyApplication.taskItemsSave so a later load can reuse it without a request. Static flags on
 * MyApplication carry state to and from the inbox, quote and detail screens, and the ones read
 * here are reset right after they are acted on.
 */
package com.brametor.android.fragments.Chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brametor.android.Activities.DogWalkListActivity;
import com.brametor.android.Activities.QuoteListSendingActivity;
import com.brametor.android.Activities.TabActivities.InboxActivity;
import com.brametor.android.Activities.UserRequestInfoActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessagesInfoTable;
import com.brametor.android.model.openTask.RequestorInfo;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.PopUpMsg;

/**
 * Chat screen for the provider's side of one job, the twin of RequestChatFragment2. Messages go
 * through the task chat endpoints (selectURL "1", MyApplication.taskID); the job itself is
 * MyApplication.taskItemsSave, refreshed with GetOneJobTask2. setOfferButton turns the job's
 * acceptance, completion and book status into the summary bar and the bottom buttons: while the
 * job is open the provider's quote is one tap away, and every other state links to the job
 * details (UserRequestInfoActivity), where the job is handled.
 */
public class taskChatFragment2 extends AbstractChatFragment3 {

    String avatarImage;
    /**
     * Title source in onLoadOfferOrQuote, ahead of requestorInfo's username; once the job loads,
     * showUsername replaces either with the job's requestor name.
     */
    String userName;
    RequestorInfo requestorInfo;

    @Override
    public String selectURL() {
        return "1";
    }

    @Override
    public void onFocusChangeEvent() {
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Reads the other party's name and avatar. Each field is set only when its extra is present.
     * The conversation is the job's (MyApplication.taskID), also before its first message.
     */
    @Override
    public void setActionBar() {
        jobId = MyApplication.taskID;
        if (getIntent().hasExtra("REQUESTOR_CHAT_INFO")) {
            // hasExtra returned true, so getExtras() has a bundle here.
            requestorInfo = getIntent().getExtras().getParcelable("REQUESTOR_CHAT_INFO");
        }
        if (getIntent().hasExtra("AVATAR")) {
            avatarImage = getIntent().getStringExtra("AVATAR");
        }
        if (getIntent().hasExtra("USERNAME")) {
            userName = getIntent().getStringExtra("USERNAME");
        }
    }

    /**
     * Booking is done by the owner, so nothing opens from the job side.
     */
    @Override
    public void openBookConfirmation() {
    }

    /**
     * false: media sharing from the provider side goes through checkStatusAddPhoto.
     */
    @Override
    public boolean isHired() {
        return false;
    }

    /**
     * For acceptance status 2, 4 or 5 sending is refused with an alert and the typed text is
     * cleared.
     */
    @Override
    public boolean checkStatus() {
        // A null taskItems, meaning no job loaded yet, never blocks. Returning true reports the
        // refusal; e.g. status 4 shows the alert and empties the input, while status 3 returns
        // false and leaves the text alone.
        if (taskItems != null && (taskItems.getAcceptanceStatus() == 2 || taskItems.getAcceptanceStatus() == 4 || taskItems.getAcceptanceStatus() == 5)) {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), getString(R.string.cannot_sent_message));
            txtInputMessage.setText("");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResumeTask() {
        interested_chat.setVisibility(View.GONE);

        // When stored message info exists for this job, both inboxes are marked for refresh and
        // the job is reloaded.
        if (MessagesInfoTable.getMessagesInfo(jobId) != null) {
            MyApplication.updateTaskInbox = true;
            MyApplication.updateRequestInbox = true;
            onLoadOfferOrQuote();
        }

        // The flag is cleared before the reload, so one setting triggers exactly one
        // retrieveMessageTask.
        if (MyApplication.updateMessageList) {
            MyApplication.updateMessageList = false;
            retrieveMessageTask();
        }
    }

    /**
     * Shows the other party's name in the action bar and fills the summary bar. The saved job is
     * used unless this is the first load, when it is fetched again with GetOneJobTask2.
     */
    @Override
    public void onLoadOfferOrQuote() {
        // A new custom view is inflated on every call; showActionBar installs it in place of the
        // previous one, so the title is set again each time.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View actionBarView = inflater.inflate(R.layout.actionbar_custom, null);
        final TextView username = (TextView) actionBarView.findViewById(R.id.actionbarTitle);
        if (userName != null) {
            username.setText(userName);
        } else if (requestorInfo != null) {
            username.setText(requestorInfo.getUsername());
        }

        // The cached branch does its work at once; the fetch branch does the same steps later in
        // the callback, so the summary bar and buttons stay unchanged until the response arrives.
        if (MyApplication.taskItemsSave != null && !firstTimeLoad) {
            taskItems = MyApplication.taskItemsSave;
            showUsername(username);
            setOfferButton();
            showActionBar(actionBarView);
            scrollToBottom();
        } else {
            new GetOneJobTask2(ctx, false) {
                @Override
                public void OnApiResult(int httpCode, int result, String message) {
                    // Result 1 with items updates the job; result 1 with null items changes
                    // nothing. Result 2 gets no dialog and leaves no_internet and spinner as they
                    // are; any other value shows the server message when there is one and hides
                    // both. The action bar and scroll run for every result.
                    if (result == 1) {
                        if (getItems() != null) {
                            taskItems = getItems();
                            // Caching here lets the next onLoadOfferOrQuote with firstTimeLoad
                            // false skip the request.
                            MyApplication.taskItemsSave = taskItems;
                            showUsername(username);
                            setOfferButton();
                        }
                    } else if (result != 2) {
                        if (message != null) {
                            PopUpMsg.DialogServerMsg(taskChatFragment2.this, getString(R.string.alert), message);
                        }
                        no_internet.setVisibility(View.GONE);
                        spinner.setVisibility(View.GONE);
                    }
                    showActionBar(actionBarView);
                    scrollToBottom();
                }
            }.callApi();
        }
    }

    /**
     * A null anywhere in the getRequestInfo().getRequestorInfo() chain throws; it is caught, and
     * the title keeps the text set from the extras.
     */
    private void showUsername(TextView username) {
        try {
            username.setText(taskItems.getRequestInfo().getRequestorInfo().getUsername());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getSupportActionBar() can return null; the resulting exception is printed and the custom
     * view is simply not shown.
     */
    private void showActionBar(View actionBarView) {
        try {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setCustomView(actionBarView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOfferButton() {
        // Without a loaded job no view is touched, so the buttons keep their previous state.
        if (taskItems == null) {
            return;
        }
        // All summary text shares one try: if parsing the offer throws, desc_tv is not set either,
        // while the code below the catch still runs.
        try {
            title_tv.setText(taskItems.getRequestInfo().getServiceName());
            if (taskItems.getOfferAmount() != null && !taskItems.getOfferAmount().equals("")) {
                // Formatted to two decimals after the currency prefix, e.g. an offer of "25" shows
                // as 25.00; the format follows the default locale.
                double offerAmount = Double.parseDouble(taskItems.getOfferAmount());
                price_tv.setText(CurrencyUtil.getCurrencyPlusId(getApplicationContext(), taskItems.getOfferCurrency() + "") + String.format("%.2f", offerAmount));
            } else {
                price_tv.setText("");
            }

            // The description joins pet count, the start date as day and short month, duration and
            // unit with localized words between them.
            String jobStartDate = DateUtils.convertToNormalTimezone(taskItems.getRequestInfo().getRequiredTime(), " d/LLL");
            desc_tv.setText(taskItems.getRequestInfo().getPetCount() + " " + getString(R.string.pets) + ", " + getString(R.string.chat_job_summary_from) + " "
                    + jobStartDate + " " + getString(R.string.for_string) + " " + taskItems.getRequestInfo().getDuration() + " " + taskItems.getRequestInfo().getUnit());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Booking again is the owner's action.
        book_again_btn.setVisibility(View.GONE);

        // Marks the task inbox, not the request inbox, as the origin before opening the walk list
        // with the job as an extra.
        dogWalkList.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MyApplication.fromTaskInbox = true;
                MyApplication.fromRequestInbox = false;
                Intent intent = new Intent(taskChatFragment2.this, DogWalkListActivity.class);
                intent.putExtra("DOG_WALKING_JOBS_MAPS_TRACK", taskItems);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        // Both buttons point at the job details by default; the switch below may then replace
        // AcceptBtn's text and listener, so this order matters.
        decline_btn.setText(R.string.open_job_detail);
        decline_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openJobDetail();
            }
        });

        AcceptBtn.setText(R.string.open_job_detail);
        AcceptBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openJobDetail();
            }
        });

        // All three layouts are hidden first so only the one the switch picks shows; a status
        // outside the cases, or status 1 with nonzero completion, leaves all hidden.
        double_button_layout.setVisibility(View.GONE);
        waiting_btn_layout.setVisibility(View.GONE);
        single_button_layout.setVisibility(View.GONE);

        switch (taskItems.getAcceptanceStatus()) {
            case 1:
                if (taskItems.getCompletionStatus() == 0) {
                    // The job is still open: the quote is the provider's next step.
                    AcceptBtn.setText(R.string.send_quote);
                    AcceptBtn.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            openQuote();
                        }
                    });
                    double_button_layout.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
            case 4:
            case 7:
                waiting_btn_layout.setVisibility(View.VISIBLE);
                waitingBtn.setText(R.string.your_declined);
                break;
            case 5:
            case 6:
                waiting_btn_layout.setVisibility(View.VISIBLE);
                waitingBtn.setText(R.string.declined);
                break;
            // Example: completion 0 with bookStatus null shows waiting_on_booking; with bookStatus
            // 1 it shows the single detail button; with nonzero completion it shows
            // response_completed.
            case 3:
                if (taskItems.getCompletionStatus() == 0) {
                    if (taskItems.getBookStatus() == null || taskItems.getBookStatus() == 0) {
                        waiting_btn_layout.setVisibility(View.VISIBLE);
                        waitingBtn.setText(R.string.waiting_on_booking);
                    } else {
                        single_button_layout.setVisibility(View.VISIBLE);
                        singleBtn.setText(R.string.open_job_detail);
                        singleBtn.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                openJobDetail();
                            }
                        });
                    }
                } else {
                    waiting_btn_layout.setVisibility(View.VISIBLE);
                    waitingBtn.setText(R.string.response_completed);
                }

                // Walk services of a booked job show the walk list.
                int serviceId = taskItems.getRequestInfo().getServiceId();
                // The walk list's container changes only in this case; for other statuses it keeps
                // its earlier visibility. Example: serviceId 8 with bookStatus 1 shows it,
                // bookStatus 0 or null hides it.
                boolean walkService = serviceId == 3 || serviceId == 5 || serviceId == 11 || serviceId == 13
                        || serviceId == 4 || serviceId == 8 || serviceId == 12 || serviceId == 16;
                if (walkService && taskItems.getBookStatus() != null && taskItems.getBookStatus() == 1) {
                    ((View) dogWalkList.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) dogWalkList.getParent()).setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * With a quote already sent the quote list opens; otherwise the job details, where the quote
     * is made from the provider's rates.
     */
    private void openQuote() {
        try {
            MyApplication.taskID = taskItems.getId();
            // A null or zero quote count opens the job details instead.
            if (taskItems.getQuoteCount() != null && taskItems.getQuoteCount() > 0) {
                MyApplication.fromSendQuote = true;
                Intent intent = new Intent(getApplicationContext(), QuoteListSendingActivity.class);
                // parseInt on a value such as "1.5" throws; the catch then opens the job details,
                // so a tap always leads to one of the two screens.
                intent.putExtra("DURATION", Integer.parseInt(taskItems.getRequestInfo().getDuration()));
                intent.putExtra("PET_NUM", Integer.parseInt(taskItems.getRequestInfo().getPetCount()));
                intent.putExtra("PARSING_TASKITEMS", taskItems);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            } else {
                openJobDetail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            openJobDetail();
        }
    }

    /**
     * A failure reading the job id is caught, so the details screen still opens with whatever
     * taskID was stored before.
     */
    private void openJobDetail() {
        try {
            MyApplication.taskID = taskItems.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Coming back from the details should not refetch the messages.
        MyApplication.updateMessageList = false;
        startActivity(new Intent(this, UserRequestInfoActivity.class));
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Runs whichever listener setOfferButton last attached to AcceptBtn ("Your Quote" and "Tap to
     * see details" in the messages).
     */
    public void performClickYourQuote() {
        AcceptBtn.performClick();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed so the template-return path below applies to it too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After a template message was sent (the template screen started this chat in a new task),
     * back goes to the job inbox; otherwise it is a plain back.
     */
    @Override
    public void onBackPressed() {
        // The flag is reset before use so the redirect happens once; the clear-task flags start a
        // fresh InboxActivity on the job page with nothing behind it.
        if (MyApplication.onBackAfterSendMessageTemplateDateTime) {
            MyApplication.onBackAfterSendMessageTemplateDateTime = false;
            MyApplication.goToInboxJobPage = true;
            MyApplication.goToInboxReqPage = false;
            Intent intent = new Intent(this, InboxActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
            // Set after the default back handling; only the plain-back path sets it.
            MyApplication.onBackPressToInboxOnly = true;
        }
        // Runs on both paths, so leaving always uses the reverse animation.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
