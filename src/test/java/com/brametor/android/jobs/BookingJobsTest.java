/*
 * Drives the owner's side of a job end to end under Robolectric: booking a quote and paying for
 * it, applying vouchers and promo codes, sending a bank transfer slip, marking a job done and
 * reviewing the provider, sharing a review, rating a listing, watching a dog walk and using the
 * request inbox. Most tests start with bookableOffer, which signs up an owner and a provider,
 * posts a request, quotes for it and logs the owner back in, leaving requestId and jobId in fields
 * for the other helpers. Screens are built one at a time, and each screen's result is carried back
 * by hand to the screen that started it. The app's task classes are called directly to set up or
 * read back server state, each with a one-slot array that its callback fills and Session.waitFor
 * polls. Firestore documents stand in for what the provider's phone would write during a walk.
 */
package com.brametor.android.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brametor.android.Activities.BookingConfirmationActivity;
import com.brametor.android.Activities.DogWalkListActivity;
import com.brametor.android.Activities.MapsTrackingForParentActivity;
import com.brametor.android.Activities.MyWebViewActivity;
import com.brametor.android.Activities.PaymentOptionsActivity;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.Activities.ReviewProviderActivity;
import com.brametor.android.Activities.ShareRateExperienceActivity.ShareRateExperienceActivity;
import com.brametor.android.Activities.TabActivities.InboxActivity;
import com.brametor.android.Activities.VoucherBookConfirmationActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.host.Launcher;
import com.brametor.android.host.PlayServicesDevice;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.quotesInfo.Item;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.task.AddMyRequestTask2;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.ApplicantRatingTask2;
import com.brametor.android.task.FirstQuoteTask;
import com.brametor.android.task.GetAllJobTask3;
import com.brametor.android.task.GetOfferTask2;
import com.brametor.android.task.GetOneServiceTask2;
import com.brametor.android.task.GetRequestInboxTask2;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.task.PutOfferTask2;
import com.brametor.android.task.account.AccountLoginTask2;
import com.brametor.android.task.chat.RetrieveMessageSupportTask;
import com.brametor.android.task.chat.SendingMessageTask2;
import com.desmond.squarecamera.CameraActivity;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Section E (owner), jobs E10–E17: booking, paying, vouchers, reviews, dog walks, request inbox. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class, instrumentedPackages = "io.card")
public class BookingJobsTest {

    /**
     * Every account in these tests uses this password, so login can switch between owner and
     * provider knowing only the email.
     */
    private static final String PASSWORD = "secret123";
    /**
     * The provider's quote amount. The expected totals come from it: 40 shows as "USD40.00", and
     * 36.00 once the voucher applies.
     */
    private static final int QUOTE = 40;

    /**
     * The Robolectric application, used to read strings, grant permissions and see activities
     * started from outside any one screen.
     */
    private Application app;
    /**
     * Set by bookableOffer so a test can log back in as the owner after acting as the provider.
     */
    private String ownerEmail;
    private String providerEmail;
    /**
     * Kept as strings because the app keeps its ids as strings in MyApplication. The walk tests
     * parse them to ints for Firestore.
     */
    private String requestId;
    /**
     * The id of the job created when the request reached the provider's listing. It is also the
     * response id the owner's offer is read by.
     */
    private String jobId;

    @Before
    public void setUp() throws Exception {
        // Called before anything else in each test, ahead of fetching the application and
        // resetting its state.
        Launcher.serverUrl();
        app = RuntimeEnvironment.getApplication();
        // These MyApplication fields are static, so they outlive one test inside the same JVM.
        // Every routing flag and saved item is reset here so a flag one test sets cannot steer the
        // screens of the next.
        MyApplication.responseItemsSave = null;
        MyApplication.saveResponseItemsFromJson = null;
        MyApplication.jobRefId = null;
        MyApplication.isPaymentSuccess = false;
        MyApplication.fromRequestChat = false;
        MyApplication.fromRequestBookIt = false;
        MyApplication.fromRequestInbox = false;
        MyApplication.fromTaskInbox = false;
        MyApplication.fromRequestToReview = false;
        MyApplication.fromRequestChatToReview = false;
        MyApplication.fromRequestRecyclerview = false;
        MyApplication.fromRequestChatToShowPopupRateApps = false;
        MyApplication.fromJobChatToShowPopupRateApps = false;
        MyApplication.fromJobListToShowPopupRateApps = false;
        MyApplication.finishMarkJobCompleteGoToMoment = false;
        MyApplication.fromRequestListDogWalkList = false;
        MyApplication.fromRequestDogWalkList = false;
        MyApplication.goToInboxJobPage = false;
        MyApplication.goToInboxReqPage = false;
        MyApplication.updateRequestInbox = false;
        MyApplication.errorPaypal = false;
        MyApplication.reviewNotHaveImage = false;
    }

    // ------------------------------------------------------------------ E10 book and pay

    /** E10: the owner books the quote and pays by PayPal express checkout; the job becomes booked and paid. */
    @Test
    public void bookAndPayWithPayPal() throws Exception {
        // Builds a fresh owner, provider, request, job and quote. The owner is left logged in.
        ResponseItems offer = bookableOffer();
        // The flag and the saved offer are what the chat screen reads when it opens from the
        // request inbox. Both are set before the screen is built.
        MyApplication.fromRequestInbox = true;
        MyApplication.responseItemsSave = offer;
        RequestChatFragment2 chat = Robolectric.buildActivity(RequestChatFragment2.class).setup().get();
        // The chat loads its offer in the background, so the accept button only appears after that
        // load. Before then it has no text to check.
        Session.waitFor(() -> chat.findViewById(R.id.AcceptBtn).isShown());
        assertEquals(app.getString(R.string.book_it), text(chat, R.id.AcceptBtn));
        chat.findViewById(R.id.AcceptBtn).performClick();
        // Robolectric records the start instead of running it. The recorded intent is used both to
        // build the next screen and, later, to return that screen's result.
        ShadowActivity.IntentForResult toBooking = awaitStartForResult(chat, BookingConfirmationActivity.class);
        BookingConfirmationActivity booking = Robolectric.buildActivity(BookingConfirmationActivity.class, toBooking.intent).setup().get();
        Session.waitFor(() -> text(booking, R.id.price_total).length() > 0);
        // Spaces are removed so the check does not depend on how the currency and amount are
        // spaced in the layout.
        assertEquals("USD40.00", text(booking, R.id.price_total).replace(" ", ""));

        ((CheckBox) booking.findViewById(R.id.read_tnc)).setChecked(true);
        // The terms box is ticked first; bookingRefusesUntickedTermsAndShortWallet shows that
        // without it the tap only raises an alert.
        booking.findViewById(R.id.btn_paypal).performClick();
        ShadowActivity.IntentForResult toOptions = awaitStartForResult(booking, PaymentOptionsActivity.class);
        // The payment options screen is told which product is being paid for. A hire booking sends
        // "hire".
        assertEquals("hire", toOptions.intent.getStringExtra("PRODUCT_TYPE"));

        PaymentOptionsActivity options = Robolectric.buildActivity(PaymentOptionsActivity.class, toOptions.intent).setup().get();
        options.findViewById(R.id.buyButton).performClick();
        ShadowActivity.IntentForResult toPayPal = awaitStartForResult(options, MyWebViewActivity.class);

        MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, toPayPal.intent).setup().get();
        // The greedy pattern drops everything up to and including the last "token=". For example,
        // "…?x=1&token=AB12" leaves "AB12", the token the stub server later marks as paid.
        String token = shadowOf(findWebView(web)).getLastLoadedUrl().replaceAll(".*token=", "");
        // the payer comes back to the success address before the payment went through
        payPalReturns(web, "expresscheckoutsuccess/1?token=" + token);
        // Reaching the success address makes the web screen finish with RESULT_OK on its own, with
        // no further tap.
        Session.waitFor(web::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

        // Results are passed back innermost first: web to options, then options to booking. Each
        // screen only acts once the screen it started has answered.
        shadowOf(options).receiveResult(toPayPal.intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        assertTrue(options.isFinishing());
        shadowOf(booking).receiveResult(toOptions.intent, Activity.RESULT_OK, shadowOf(options).getResultIntent());
        // The payer has come back but the server has not recorded the payment, so the booking
        // screen warns instead of closing.
        Session.waitFor(() -> dialogText().contains("This booking is not paid yet."));
        // Splitting with limit -1 keeps the trailing empty piece. One occurrence of the text gives
        // 2 pieces, and two occurrences would give 3. The check therefore proves the alert was not
        // stacked twice.
        assertEquals("the alert shows once", 2, dialogText().split("This booking is not paid yet.", -1).length);
        assertFalse(booking.isFinishing());
        assertFalse("not paid before the payer pays", paid());

        // Now the stub server marks the token's payment as completed. Delivering the same result
        // again makes the booking screen check again, and this time it finishes.
        assertTrue(server().markPaid(token));
        shadowOf(booking).receiveResult(toOptions.intent, Activity.RESULT_OK, shadowOf(options).getResultIntent());
        Session.waitFor(booking::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(booking).getResultCode());
        assertTrue(paid());
        // The chat gets the booking's result last. After that it swaps its buttons to the review
        // and dispute actions of a paid job.
        shadowOf(chat).receiveResult(toBooking.intent, Activity.RESULT_OK, shadowOf(booking).getResultIntent());
        Session.waitFor(() -> text(chat, R.id.AcceptBtn).equals(app.getString(R.string.btn_review_sitter_now)));
        assertEquals(app.getString(R.string.dispute), text(chat, R.id.DeclineBtn));
    }

    /** E10 rules: nothing is paid before the terms are ticked; the wallet pays only what it holds. */
    @Test
    public void bookingRefusesUntickedTermsAndShortWallet() throws Exception {
        ResponseItems offer = bookableOffer();
        // openBooking skips the chat and builds the booking screen directly with the offer as its
        // extra.
        BookingConfirmationActivity booking = openBooking(offer);

        booking.findViewById(R.id.btn_paypal).performClick();
        assertTrue(dialogText().contains(app.getString(R.string.please_tick_agree)));
        // A null next start proves the refusal came before any payment screen was started.
        assertNull(shadowOf(booking).getNextStartedActivity());

        ((CheckBox) booking.findViewById(R.id.read_tnc)).setChecked(true);
        booking.findViewById(R.id.btn_jompay).performClick();
        // The owner was created in this test, and the expected refusal shows the balance does not
        // cover the 40 total. The screen stays open and nothing is booked.
        Session.waitFor(() -> dialogText().contains("Your balance is not enough"));
        assertFalse(booking.isFinishing());
        assertFalse(paid());
    }

    /** E10: PayPal sends the payer back cancelled: the payment options open again, nothing is paid. */
    @Test
    public void cancelledPayPalCheckoutReturnsToPaymentOptions() throws Exception {
        ResponseItems offer = bookableOffer();
        BookingConfirmationActivity booking = openBooking(offer);
        ((CheckBox) booking.findViewById(R.id.read_tnc)).setChecked(true);
        booking.findViewById(R.id.btn_paypal).performClick();
        Intent toOptions = awaitStartForResult(booking, PaymentOptionsActivity.class).intent;
        PaymentOptionsActivity options = Robolectric.buildActivity(PaymentOptionsActivity.class, toOptions).setup().get();
        options.findViewById(R.id.buyButton).performClick();
        MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class,
                awaitStartForResult(options, MyWebViewActivity.class).intent).setup().get();
        // The same token extraction as in the paid flow.
        String token = shadowOf(findWebView(web)).getLastLoadedUrl().replaceAll(".*token=", "");

        // The path carries 0 where the paid flow carried 1. This is the return this test treats as
        // cancelled.
        payPalReturns(web, "expresscheckoutsuccess/0?token=" + token);
        // The options screen is started again as a plain start rather than for a result. That is
        // why it is looked for on the application and not on the web screen.
        Intent back = awaitStart(PaymentOptionsActivity.class);
        assertEquals("hire", back.getStringExtra("PRODUCT_TYPE"));
        // The global payment flag must stay false, so no later screen can take the cancelled
        // checkout as paid.
        assertFalse(MyApplication.isPaymentSuccess);
        assertFalse(paid());
    }

    // ------------------------------------------------------------------ E11 promo codes and vouchers

    /** E11: the owner adds a voucher code, uses it on the booking (price drops), then takes it off. */
    @Test
    public void addVoucherAndUseItOnTheBooking() throws Exception {
        ResponseItems offer = bookableOffer();
        BookingConfirmationActivity booking = openBooking(offer);
        // The voucher picker is started for a result, and the chosen code comes back in its result
        // intent.
        booking.findViewById(R.id.voucher).performClick();
        ShadowActivity.IntentForResult toVouchers = awaitStartForResult(booking, VoucherBookConfirmationActivity.class);

        VoucherBookConfirmationActivity vouchers = Robolectric.buildActivity(VoucherBookConfirmationActivity.class, toVouchers.intent).setup().get();
        // The guide region is the empty-state area with the add action. It shows once the owner's
        // voucher list has loaded empty.
        Session.waitFor(() -> vouchers.findViewById(R.id.guide_region).getVisibility() == View.VISIBLE);
        vouchers.findViewById(R.id.guide_action).performClick();
        // The add dialog is found by its email field's id, which this screen reuses for the
        // voucher code.
        Dialog add = dialogWith(R.id.dialog_txt_email);
        ((EditText) add.findViewById(R.id.dialog_txt_email)).setText("welcome10");
        add.findViewById(R.id.btn_submit).performClick();
        RecyclerView list = vouchers.findViewById(R.id.voucher_recycler_view);
        // One row is expected: the code just added.
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // A RecyclerView in a Robolectric activity has no child rows until it is measured and laid
        // out. Without this, getChildAt(0) would be null.
        layout(list);
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        Session.waitFor(vouchers::isFinishing);
        // The code was typed in lower case and comes back upper case. The picker returns the code
        // as the server stores it.
        assertEquals("WELCOME10", shadowOf(vouchers).getResultIntent().getStringExtra("NAME_VOUCHER_USE_NOW"));

        shadowOf(booking).receiveResult(toVouchers.intent, Activity.RESULT_OK, shadowOf(vouchers).getResultIntent());
        // With the voucher applied the total drops from 40.00 to 36.00.
        Session.waitFor(() -> text(booking, R.id.price_total).replace(" ", "").equals("USD36.00"));
        assertEquals(View.VISIBLE, booking.findViewById(R.id.show_voucher).getVisibility());

        // Tapping the shown voucher removes it. The total returns to the plain quote and the
        // voucher row hides again.
        booking.findViewById(R.id.show_voucher).performClick();
        Session.waitFor(() -> text(booking, R.id.price_total).replace(" ", "").equals("USD40.00"));
        assertEquals(View.GONE, booking.findViewById(R.id.show_voucher).getVisibility());
    }

    /** E11 rules: an empty code is not sent; an unknown code is refused by the server and the price stays. */
    @Test
    public void bookingCodeMustBeGivenAndValid() throws Exception {
        BookingConfirmationActivity booking = openBooking(bookableOffer());
        EditText code = booking.findViewById(R.id.edit_referral);
        // The referral field is still empty here, so the tap only sets the field's error to the
        // add-voucher hint and sends nothing.
        booking.findViewById(R.id.pay_btn).performClick();
        assertEquals(app.getString(R.string.hint_add_voucher), String.valueOf(code.getError()));

        code.setText("NOSUCHCODE");
        // Advances the main looper 700 ms in 100 ms steps before the second tap. This puts time
        // between the two taps.
        idle(700);
        booking.findViewById(R.id.pay_btn).performClick();
        Session.waitFor(() -> dialogText().contains("This promo code is not valid."));
        // The check is that nothing changed, so the looper is given time for any late price update
        // after the refusal before the total is read.
        idle(500);
        assertEquals("USD40.00", text(booking, R.id.price_total).replace(" ", ""));
        assertTrue(!paid());
        // The voucher row stays hidden because no code was accepted.
        assertEquals(View.GONE, booking.findViewById(R.id.show_voucher).getVisibility());
    }

    // ------------------------------------------------------------------ E12 bank transfer slip

    /** E12: the owner pays by bank transfer and sends a photo of the slip; support gets it with the job reference. */
    @Test
    public void payByBankTransferSlip() throws Exception {
        ResponseItems offer = bookableOffer();
        BookingConfirmationActivity booking = openBooking(offer);
        ((CheckBox) booking.findViewById(R.id.read_tnc)).setChecked(true);
        booking.findViewById(R.id.btn_bank_deposit).performClick();
        Intent toOptions = awaitStartForResult(booking, PaymentOptionsActivity.class).intent;
        // For a bank deposit the booking screen asks the options screen to hide its normal pay
        // button. The slip upload button is the path offered instead.
        assertTrue(toOptions.getBooleanExtra("HIDE_PAYMENT_BTN", false));

        PaymentOptionsActivity options = Robolectric.buildActivity(PaymentOptionsActivity.class, toOptions).setup().get();
        assertEquals(View.VISIBLE, options.findViewById(R.id.creditButtonNew).getVisibility());
        // Camera permission is granted beforehand so the tap leads straight to the photo choice
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        options.findViewById(R.id.creditButtonNew).performClick();
        clickDialogButton(app.getString(R.string.take_photo));
        ShadowActivity.IntentForResult toCamera = awaitStartForResult(options, CameraActivity.class);

        // A real 40×30 PNG is written to the app's files directory, so the Uri returned as the
        // camera result points at an image that can be decoded and uploaded.
        File slip = new File(app.getFilesDir(), "slip.png");
        try (FileOutputStream out = new FileOutputStream(slip)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(options).receiveResult(toCamera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(slip)));
        // Once the slip is received, the options screen starts the support chat to send it there.
        Intent toSupport = awaitStart(SupportChatUser.class);

        Robolectric.buildActivity(SupportChatUser.class, toSupport).setup();
        // The job reference is read from the offer built at the start, so the expected text is the
        // formatted slip message for this very job.
        String reference = offer.getJobReference();
        // Polls the support thread until both the slip text and an image message are there.
        // supportMessages returns entries such as "text:…" and "image:…".
        Session.waitFor(() -> {
            List<String> seen = supportMessages();
            return seen.contains("text:" + app.getString(R.string.payment_slip_message, reference))
                    && seen.stream().anyMatch(m -> m.startsWith("image:"));
        });
        // Sending a slip leaves the booking unpaid on the server.
        assertFalse("a slip does not pay the booking", paid());
    }

    // ------------------------------------------------------------------ E13 job done, review the provider

    /** E13: the owner marks the paid job done and reviews the provider; the review and the completion are kept. */
    @Test
    public void markJobDoneAndReviewProvider() throws Exception {
        bookableOffer();
        // The job must be paid before it can be completed, so the stub server marks it paid
        // directly instead of going through checkout.
        assertTrue("the owner has paid", server().markPaid(jobId));
        // PutOfferTask2 reads the job from MyApplication.taskID, so the id is set before the call.
        MyApplication.taskID = jobId;
        // The callback runs asynchronously and an anonymous class can only write to an effectively
        // final variable, so a one-element array carries the status out. 0 means no answer yet;
        // the helpers treat 1 as success.
        final int[] r = {0};
        new PutOfferTask2(app, false) {
            @Override
            public void OnApiResult(int requestCode, int result, String msg) {
                r[0] = result;
            }
        }.callApi(1);
        Session.waitFor(() -> r[0] != 0);
        // offer() reads the job again as the owner's inbox would. A completion status of "1" shows
        // the completion was stored.
        assertEquals("1", offer().getCompletionStatus());

        // openReview sets the request-chat review flags and passes the offer's service, review
        // image and reference as the chat does.
        ReviewProviderActivity review = openReview(offer());
        assertTrue(text(review, R.id.applicant_user_name).contains("Happy Walks"));
        ((EditText) review.findViewById(R.id.applicant_review)).setText("Rex loved it");
        ((RatingBar) review.findViewById(R.id.applicant_ratingBar)).setRating(4);
        review.findViewById(R.id.rate_btn).performClick();
        Session.waitFor(review::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        // The rating comes back as a string extra even when it is not five stars; here it is "4".
        assertEquals("4", shadowOf(review).getResultIntent().getStringExtra("REVIEW_5_STARS"));
        // The rating is also read back from the server through the owner's offer.
        assertEquals(4, offer().getUserRating());
    }

    /** E13 rules: a review needs words and at least one star; neither is sent without them. */
    @Test
    public void providerReviewNeedsTextAndStars() throws Exception {
        ReviewProviderActivity review = openReview(bookableOffer());
        EditText words = review.findViewById(R.id.applicant_review);
        review.findViewById(R.id.rate_btn).performClick();
        // Only the text is checked first. Submitting with no words sets an error on the review
        // field.
        assertNotNull(words.getError());

        words.setText("Fine");
        idle(700);
        review.findViewById(R.id.rate_btn).performClick();
        // With words but no stars, the refusal comes as a toast rather than a field error.
        assertEquals(app.getString(R.string.Please_provide_a_rating_for_this_service), ShadowToast.getTextOfLatestToast());
        // Gives the looper time so that a submit that slipped through would have finished the
        // screen or changed the rating before the checks.
        idle(500);
        assertFalse(review.isFinishing());
        assertEquals(0, offer().getUserRating());
    }

    // ------------------------------------------------------------------ E14 share the review, rate the app

    /**
     * E14: after a five-star review of a provider who sent a photo with the review of the owner,
     * the share screen shows that photo, asks to rate the app, and shares the photo.
     */
    @Test
    public void shareReviewPhotoAndRateTheApp() throws Exception {
        // The return value is not needed; bookableOffer is called here for the requestId and jobId
        // fields it sets.
        bookableOffer();
        assertTrue(server().markPaid(jobId));
        // The photo upload and the review of the owner are done as the provider. The owner logs
        // back in before opening the review screen.
        login(providerEmail);
        // The task is kept in an array so its uploaded image path can be read after the callback
        // has fired.
        final ImageUploadTask2[] upload = {null};
        final int[] r = {0};
        upload[0] = new ImageUploadTask2(app, false) {
            @Override
            public void OnApiResult(int statusCode, int status, String response) {
                r[0] = status;
            }
        };
        upload[0].callApi(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
        Session.waitFor(() -> r[0] != 0);
        MyApplication.taskID = jobId;
        MyApplication.reviewNotHaveImage = false;
        // The shared status slot is cleared so the next wait does not pass on the upload's status.
        r[0] = 0;
        new ApplicantRatingTask2(app, false) {
            @Override
            public void OnApiResult(int responseCode, int status, String errorMessage) {
                r[0] = status;
            }
        }.callApi("A lovely dog", "5", upload[0].getServiceImage().getImagePath());
        Session.waitFor(() -> r[0] != 0);
        assertEquals("the provider reviewed the owner", 1, r[0]);
        login(ownerEmail);

        // With this flag set, a five-star review from the request chat leads to the share screen
        // instead of just finishing.
        MyApplication.fromRequestChatToShowPopupRateApps = true;
        ReviewProviderActivity review = openReview(offer());
        ((EditText) review.findViewById(R.id.applicant_review)).setText("Perfect");
        ((RatingBar) review.findViewById(R.id.applicant_ratingBar)).setRating(5);
        review.findViewById(R.id.rate_btn).performClick();
        Intent toShare = awaitStart(ShareRateExperienceActivity.class);
        assertEquals("5", toShare.getStringExtra("REVIEW_5_STARS"));

        ShareRateExperienceActivity share = Robolectric.buildActivity(ShareRateExperienceActivity.class, toShare).setup().get();
        // The share screen opens with the rate-the-app dialog, found by its subtitle text.
        Session.waitFor(() -> dialogText().contains(app.getString(R.string.rate_brametor_subtitle)));
        clickDialogButton(app.getString(R.string.rate_brametor));
        // Rating opens the store page through a market URI. awaitIntent passes over any other
        // starts recorded before it.
        awaitIntent(i -> i.getData() != null && i.getData().toString().startsWith("market://details"));
        // The application records that the owner was sent to rate the app.
        assertTrue(((MyApplication) app).getAppStoreReviewed());

        // Storage permissions are granted before sharing so the photo can be saved and handed to
        // the chooser.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.findViewById(R.id.share_whatsapp).performClick();
        // Sharing wraps the real send intent in a chooser. The inner intent carries the JPEG image
        // as its stream.
        Intent chooser = awaitIntent(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", sent.getType());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // ------------------------------------------------------------------ E15 anonymous review of a listing

    /** E15: a user rates a provider's listing; the listing's rating and count show it. */
    @Test
    public void anonymousReviewOfAListing() throws Exception {
        // nanoTime makes the emails unique per run. n % 100000 keeps the display names to the last
        // five digits.
        long n = System.nanoTime();
        String providerUuid = Session.signUp("Walker" + n % 100000, "walker" + n + "@example.com", PASSWORD);
        // createListing runs as whoever signed up last, so the listing belongs to this provider.
        createListing();
        // The second sign-up leaves the neighbour as the current user, and the neighbour writes
        // the review. ownListingCannotBeReviewed skips this step, so there the provider reviews
        // themself.
        Session.signUp("Neighbour" + n % 100000, "neighbour" + n + "@example.com", PASSWORD);
        Service listing = listing(providerUuid);

        ReviewProviderActivity review = openListingReview(listing);
        ((EditText) review.findViewById(R.id.applicant_review)).setText("Saw them walk my friend's dog");
        ((RatingBar) review.findViewById(R.id.applicant_ratingBar)).setRating(4);
        review.findViewById(R.id.rate_btn).performClick();
        awaitStart(PublicBusinessDetailsActivity.class);
        // A successful listing review opens the listing's public page and stores the listing's id,
        // as a string, in MyApplication.userServiceId.
        assertEquals(String.valueOf(listing.getId()), MyApplication.userServiceId);

        // The listing is loaded again so the count and average come from the server rather than
        // from the object passed to the screen.
        Service after = listing(providerUuid);
        assertEquals(Integer.valueOf(1), after.getNumberOfRatings());
        assertEquals(Integer.valueOf(4), after.getRating());
    }

    /** E15 rule: a provider cannot rate their own listing; the server says so and nothing is kept. */
    @Test
    public void ownListingCannotBeReviewed() throws Exception {
        long n = System.nanoTime();
        String providerUuid = Session.signUp("Walker" + n % 100000, "walker" + n + "@example.com", PASSWORD);
        createListing();
        Service listing = listing(providerUuid);

        ReviewProviderActivity review = openListingReview(listing);
        ((EditText) review.findViewById(R.id.applicant_review)).setText("Best walks in town");
        ((RatingBar) review.findViewById(R.id.applicant_ratingBar)).setRating(5);
        review.findViewById(R.id.rate_btn).performClick();
        Session.waitFor(() -> dialogText().contains("You cannot review your own listing."));
        // The screen stays open after the server's refusal.
        assertFalse(review.isFinishing());
        // The listing is read again after the refusal; its rating count is still zero.
        assertEquals(Integer.valueOf(0), listing(providerUuid).getNumberOfRatings());
    }

    // ------------------------------------------------------------------ E16 watch a dog walk

    /** E16: the owner opens the job's walk list, picks the walk and sees its route, marks and totals. */
    @Test
    public void watchAWalkFromTheWalkList() throws Exception {
        ResponseItems offer = bookableOffer();
        assertTrue(server().markPaid(jobId));
        // Firestore documents hold the ids as numbers while the app keeps them as strings, so they
        // are parsed once here.
        String walkId = providerWalks(Integer.parseInt(requestId), Integer.parseInt(jobId));

        // the booked walk's chat, opened from the request inbox, shows the walk list button
        sendToProvider("See you at the park");
        MyApplication.requestID = requestId;
        MyApplication.selectedResponseID = jobId;
        MyApplication.fromRequestInbox = true;
        // offer() also sets requestID and selectedResponseID, so those two lines above it are
        // repeated by this call.
        MyApplication.responseItemsSave = offer();
        RequestChatFragment2 chat = Robolectric.buildActivity(RequestChatFragment2.class).setup().get();
        // The walk list button only appears once the chat has loaded a paid dog-walk job.
        Session.waitFor(() -> chat.findViewById(R.id.dog_walk_list).isShown());

        chat.findViewById(R.id.dog_walk_list).performClick();
        DogWalkListActivity list = Robolectric.buildActivity(DogWalkListActivity.class, awaitStart(DogWalkListActivity.class)).setup().get();
        RecyclerView walks = list.findViewById(R.id.dog_walk_list);
        Session.waitFor(() -> walks.getAdapter() != null && walks.getAdapter().getItemCount() == 1);
        layout(walks);
        // The row's service_row view carries the click, not the row's root. The walk id travels to
        // the map as WALKID.
        walks.getChildAt(0).findViewById(R.id.service_row).performClick();
        Intent toMap = awaitStart(MapsTrackingForParentActivity.class);
        assertEquals(walkId, toMap.getStringExtra("WALKID"));

        MapsTrackingForParentActivity map = Robolectric.buildActivity(MapsTrackingForParentActivity.class, toMap).setup().get();
        // The walk in providerWalks has no live walk_status document, so the map shows it as
        // ended.
        Session.waitFor(() -> text(map, R.id.parent_walk_status).equals(app.getString(R.string.parent_walk_ended)));
        assertEquals(app.getString(R.string.pee) + ": 1", text(map, R.id.parent_walk_pee));
        assertEquals(app.getString(R.string.poop) + ": 1", text(map, R.id.parent_walk_poop));
        // The stored totalDuration is "2" and the points span 0 to 120 seconds, so either source
        // gives 2 minutes.
        assertEquals("2 " + app.getString(R.string.walk_duration_min), text(map, R.id.parent_walk_duration));
    }

    /** E16: a walk under way: the map follows the job's walk status and draws each new point as it is written. */
    @Test
    public void followALiveWalk() throws Exception {
        bookableOffer();
        int req = Integer.parseInt(requestId);
        int task = Integer.parseInt(jobId);
        // A walk under way is described by a walk_status document with isWalking true and the
        // walkId the points carry. The map picks the walk through this document by request and
        // task id.
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        String walkId = "live" + jobId;
        Map<String, Object> status = new HashMap<>();
        status.put("requestId", req);
        status.put("taskId", task);
        status.put("isWalking", true);
        status.put("walkId", walkId);
        status.put("sitterName", "Walker");
        // The server timestamp is filled in when the write reaches Firestore.
        status.put("modifiedDate", FieldValue.serverTimestamp());
        db.collection("walk_status").add(status);
        // A start point of type "0" at second 0. Only marks of type "1" count as pee, so the count
        // starts at 0.
        db.collection("walks").add(point(walkId, req, task, 40.7000, -74.0000, "0", 0));

        // The map is opened by request and job id rather than by a walk id, so it has to find the
        // live walk itself.
        Intent intent = new Intent(app, MapsTrackingForParentActivity.class)
                .putExtra("DOG_WALKING_PARENT_REQUESTID", requestId)
                .putExtra("DOG_WALKING_PARENT_JOBID", jobId);
        MapsTrackingForParentActivity map = Robolectric.buildActivity(MapsTrackingForParentActivity.class, intent).setup().get();
        Session.waitFor(() -> text(map, R.id.parent_walk_status).equals(app.getString(R.string.parent_walk_live)));
        assertEquals(app.getString(R.string.pee) + ": 0", text(map, R.id.parent_walk_pee));

        // Written after the map is open, so the map has to take in the new point while it listens.
        db.collection("walks").add(point(walkId, req, task, 40.7010, -74.0000, "1", 90));
        Session.waitFor(() -> text(map, R.id.parent_walk_pee).equals(app.getString(R.string.pee) + ": 1"));
        // The new point is 90 seconds after the start, and the expected duration is 1 minute, so
        // 90 seconds shows as 1.
        assertEquals("1 " + app.getString(R.string.walk_duration_min), text(map, R.id.parent_walk_duration));
        // The two points differ by 0.001° of latitude at the same longitude. That is about 111 m,
        // since a degree of latitude is roughly 111 km.
        assertEquals("111 " + app.getString(R.string.walk_distance_meter), text(map, R.id.parent_walk_distance));
    }

    /** E16 rule: with no walk yet, the owner's button asks the provider for one in the job's chat. */
    @Test
    public void noWalkYetAsksTheProviderToWalk() throws Exception {
        ResponseItems offer = bookableOffer();
        MyApplication.fromRequestInbox = true;
        // The two flags choose the owner's view of the walk list, opened from the request inbox,
        // rather than the provider's.
        MyApplication.fromRequestListDogWalkList = true;
        // The list gets the offer itself as its extra. No walk has been written for this job.
        Intent intent = new Intent(app, DogWalkListActivity.class).putExtra("DOG_WALKING_JOBS_MAPS_TRACK", offer);
        DogWalkListActivity list = Robolectric.buildActivity(DogWalkListActivity.class, intent).setup().get();
        Session.waitFor(() -> list.findViewById(R.id.empty_list_walking).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.pet_walk_list_empty_parent), text(list, R.id.empty_list_walking));

        // With no walk, the start button sends the walk request message into the job's chat and
        // closes the list.
        list.findViewById(R.id.start_pet_walking).performClick();
        Session.waitFor(list::isFinishing);
        // The message is read back from the server through the owner's request inbox.
        assertEquals(app.getString(R.string.pet_walk_request_message), lastInboxMessage());
    }

    // ------------------------------------------------------------------ E17 request inbox

    /** E17: the owner's request inbox lists the conversation with the provider and opens its chat. */
    @Test
    public void requestInboxOpensTheConversation() throws Exception {
        bookableOffer();
        sendToProvider("Is 10am fine?");
        // This flag makes the inbox open on its request page rather than its job page.
        MyApplication.goToInboxReqPage = true;
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        RecyclerView rows = inbox.findViewById(R.id.chat_list);
        Session.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        layout(rows);
        // The row shows the latest message of the conversation, here the one just sent.
        assertEquals("Is 10am fine?", ((TextView) rows.getChildAt(0).findViewById(R.id.inbox_msg)).getText().toString());

        // These ids and the saved offer are cleared before the click, so the checks after it prove
        // the row itself set them.
        MyApplication.selectedResponseID = null;
        MyApplication.requestID = null;
        rows.getChildAt(0).findViewById(R.id.inbox_row_bg).performClick();
        // The chat is started without a result; only its intent is taken.
        awaitStart(RequestChatFragment2.class);
        assertEquals(jobId, MyApplication.selectedResponseID);
        assertEquals(requestId, MyApplication.requestID);
        assertEquals(jobId, MyApplication.responseItemsSave.getId());
    }

    /** E17: selected conversations are archived and leave the inbox. */
    @Test
    public void archiveAConversationFromTheInbox() throws Exception {
        bookableOffer();
        sendToProvider("Hello");
        MyApplication.goToInboxReqPage = true;
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        RecyclerView rows = inbox.findViewById(R.id.chat_list);
        Session.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);

        // The option button is tapped twice. Before the row is ticked, the tap shows the rows'
        // checkboxes; after the tick, it asks to archive the ticked rows, which the "yes" button
        // confirms.
        inbox.findViewById(R.id.option).performClick();
        // Laid out after the first tap, so the row built has its checkbox in place.
        layout(rows);
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.checkbox_chat)).setChecked(true);
        inbox.findViewById(R.id.option).performClick();
        clickDialogButton(app.getString(R.string.yes));
        Session.waitFor(() -> "Items successfully archive".equals(ShadowToast.getTextOfLatestToast()));
        // A result of 2 means the inbox came back with no request rows.
        assertEquals("the inbox has nothing left", 2, requestInboxResult());
    }

    // ------------------------------------------------------------------ helpers: the job set up

    /**
     * An owner posts a request for a 30-minute dog walk, a provider lists that service (the request
     * reaches the listing as a job) and quotes QUOTE for it; the owner is logged in again and the
     * offer is read as the owner's request inbox reads it (GetOfferTask2).
     */
    private ResponseItems bookableOffer() throws Exception {
        // A new timestamp each call makes each run's accounts unique. A fresh provider then has
        // just the one job this request creates.
        long n = System.nanoTime();
        ownerEmail = "owner" + n + "@example.com";
        Session.signUp("Owner" + n % 100000, ownerEmail, PASSWORD);
        // One status slot is reused for every step below and cleared to 0 before each. Otherwise a
        // wait would pass at once on the previous step's 1.
        final int[] r = {0};
        new AddMyRequestTask2(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                r[0] = resultCode;
            }
        }.callApi("{\"serviceId\":5,\"requestDescription\":\"Walk my dog Rex\",\"countryId\":229,"
                + "\"fullAddress\":\"1 Main St\",\"latitude\":40.7,\"longitude\":-74.0,"
                + "\"requiredTime\":\"2030-01-15 10:00:00\",\"budget\":0,\"budgetCurrency\":1}");
        Session.waitFor(() -> r[0] != 0);
        assertEquals("request posted", 1, r[0]);
        // The request task stores the new request's id in MyApplication.requestID. It is copied
        // out at once because later calls overwrite that field.
        requestId = MyApplication.requestID;

        providerEmail = "walker" + n + "@example.com";
        // Signing up the provider ends the owner's session; the owner logs back in at the end.
        Session.signUp("Walker" + n % 100000, providerEmail, PASSWORD);
        createListing();

        final GetAllJobTask3[] jobs = {null};
        r[0] = 0;
        jobs[0] = new GetAllJobTask3(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                r[0] = resultCode;
            }
        };
        // The first item is taken as the job. This relies on the provider being new, with the one
        // listing and this one request.
        jobs[0].callApi("", "1", "", "", "");
        Session.waitFor(() -> r[0] != 0);
        assertEquals("the request reached the listing", 1, r[0]);
        jobId = jobs[0].info.getItems().get(0).getId();

        // FirstQuoteTask reads the job from MyApplication.taskID, so the id is set before the
        // quote is built.
        MyApplication.taskID = jobId;
        Item quote = new Item();
        quote.setQuoteAmount(QUOTE);
        quote.setQuoteCurrencyId(1);
        quote.setQuoteTitle("30 min walk");
        quote.setQuoteDescription("One walk");
        quote.setQuoteType(1);
        quote.setQuoteUnit("walk");
        quote.setQuoteUnitServiceId(5);
        // The slot is cleared again before the quote; it still held 1 from the job lookup.
        r[0] = 0;
        new FirstQuoteTask(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                r[0] = resultCode;
            }
        }.callApi(quote);
        Session.waitFor(() -> r[0] != 0);
        assertEquals("quote sent", 1, r[0]);

        // The offer must be read as the owner, as the owner's request inbox reads it, so the owner
        // logs back in first.
        login(ownerEmail);
        return offer();
    }

    /** Logs in with email through the app's login task, as LoginActivity2 does. */
    private void login(String email) throws Exception {
        final int[] r = {0};
        new AccountLoginTask2(app, false) {
            @Override
            public void OnApiResult(int responseCode, int success, String error) {
                r[0] = success;
                // The same flags the login screen sets are set here only on success. Screens that
                // check login state then treat the user as a full member rather than a guest.
                if (success == 1) {
                    ((MyApplication) app).setGuestMode(false);
                    ((MyApplication) app).setLogin(true);
                }
            }
        }.callApi(email, PASSWORD);
        Session.waitFor(() -> r[0] != 0);
        // The email is in the message so a failed switch between owner and provider shows which
        // account failed.
        assertEquals("login of " + email, 1, r[0]);
    }

    /** The owner's offer, read as the request inbox opens it (request and response ids set first). */
    private ResponseItems offer() throws Exception {
        // GetOfferTask2 takes the request and response ids from MyApplication, not from arguments.
        // Both are set before every call, whatever earlier steps left there.
        MyApplication.requestID = requestId;
        MyApplication.selectedResponseID = jobId;
        final int[] r = {0};
        final GetOfferTask2 task = new GetOfferTask2(app, false) {
            @Override
            public void OnApiResult(int status, int code, String result) {
                r[0] = code;
            }
        };
        task.callApi();
        Session.waitFor(() -> r[0] != 0);
        assertEquals(1, r[0]);
        return task.getResponseItems();
    }

    /** Whether the job is booked and paid, as the owner's offer shows it. */
    private boolean paid() throws Exception {
        ResponseItems now = offer();
        // The book status is a boxed Integer. A null status, before any booking, counts as not
        // paid, as does any value other than 1.
        return now.getBookStatus() != null && now.getBookStatus() == 1;
    }

    /** The booking screen as the request chat opens it (RequestChatFragment2.openBookConfirmation). */
    private BookingConfirmationActivity openBooking(ResponseItems offer) throws Exception {
        Intent intent = new Intent(app, BookingConfirmationActivity.class).putExtra("RESPONSE_ITEM", offer);
        BookingConfirmationActivity booking = Robolectric.buildActivity(BookingConfirmationActivity.class, intent).setup().get();
        // Returns only after the price total has text, which shows the screen has finished loading
        // the offer.
        Session.waitFor(() -> text(booking, R.id.price_total).length() > 0);
        return booking;
    }

    /** The result of reading the owner's request inbox again (1: rows, 2: none). */
    private int requestInboxResult() throws Exception {
        // Mirrors the inbox task's result: 1 when rows came back, 2 when the request inbox is
        // null.
        return readRequestInbox().getRequestInbox() == null ? 2 : 1;
    }

    /** The newest message of the owner's request inbox, or null when it is empty. */
    private String lastInboxMessage() throws Exception {
        GetRequestInboxTask2 inbox = readRequestInbox();
        // Returns null when there is nothing, so an empty inbox fails an equality check rather
        // than throwing.
        return inbox.getRequestInbox() == null ? null : inbox.getRequestInbox().getItems().get(0).getContent();
    }

    /**
     * Reads the owner's request inbox through the app's own task and returns the task so callers
     * can look at what it loaded.
     */
    private GetRequestInboxTask2 readRequestInbox() throws Exception {
        final int[] r = {0};
        final GetRequestInboxTask2 task = new GetRequestInboxTask2(app, false) {
            @Override
            public void OnApiResult(int statusCode, int result, String message) {
                r[0] = result;
            }
        };
        task.callApi("1");
        Session.waitFor(() -> r[0] != 0);
        // Both 1 and 2 are accepted: 2 is the normal answer for an empty inbox, not an error.
        assertTrue("inbox read", r[0] == 1 || r[0] == 2);
        return task;
    }

    /** Creates the provider's live dog-walking listing, as the listing wizard's last step does. */
    private void createListing() throws Exception {
        final int[] r = {0};
        new AddMyServiceTask3(app, false) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, String error) {
                r[0] = resultCode;
            }
        }.callApi("{\"userServiceName\":\"Happy Walks\",\"userServiceDescription\":\"Walks\",\"services\":[{\"id\":5}],"
                + "\"serviceLocation\":[{\"fullAddress\":\"2 Main St\",\"latitude\":40.71,\"longitude\":-74.01}],"
                + "\"ratesInfo\":[{\"ratesTitle\":\"Walk\",\"ratesCurrencyId\":1,\"ratesAmount\":40,\"ratesUnit\":\"walk\"}]}");
        Session.waitFor(() -> r[0] != 0);
        assertEquals("listing created", 1, r[0]);
    }

    /** The listing (MyApplication.userServiceId) as its public page loads it. */
    private Service listing(String ownerUuid) throws Exception {
        final int[] r = {0};
        final GetOneServiceTask2 task = new GetOneServiceTask2(app, false) {
            @Override
            public void OnApiResult(int status, int code, String result) {
                r[0] = code;
            }
        };
        // The listing is looked up by its owner's uuid as returned by Session.signUp.
        task.callApi(ownerUuid);
        Session.waitFor(() -> r[0] != 0);
        assertEquals(1, r[0]);
        return task.service;
    }

    /** The review screen in listing mode, as the listing's reviews page (MyReviewActivity2.gotoReview) opens it. */
    private ReviewProviderActivity openListingReview(Service listing) {
        Intent intent = new Intent(app, ReviewProviderActivity.class)
                .putExtra("ANON_INFO", String.valueOf(listing.getId()))
                .putExtra("MY_BUSINESS_INFO", listing);
        return Robolectric.buildActivity(ReviewProviderActivity.class, intent).setup().get();
    }

    /** The review screen as the request chat opens it once the job is done (its review button). */
    private ReviewProviderActivity openReview(ResponseItems offer) {
        // Both flags are set so the review screen takes the request chat path on submit.
        // shareReviewPhotoAndRateTheApp adds its own flag on top of these.
        MyApplication.fromRequestChat = true;
        MyApplication.fromRequestChatToReview = true;
        Intent intent = new Intent(app, ReviewProviderActivity.class)
                .putExtra("SERVICE_INFO", offer.getServiceInfo())
                .putExtra("HAVE_APPLICANTREVIEWIMAGE", offer.getApplicantReviewImage())
                .putExtra("REFERENCE_ID_REVIEW", offer.getJobReference());
        return Robolectric.buildActivity(ReviewProviderActivity.class, intent).setup().get();
    }

    /** The owner writes in the request chat (SendingMessageTask2 to the request's conversation). */
    private void sendToProvider(String message) throws Exception {
        // The message task addresses the conversation by the request and response ids in
        // MyApplication, so both are set first.
        MyApplication.requestID = requestId;
        MyApplication.selectedResponseID = jobId;
        final int[] r = {0};
        new SendingMessageTask2(app, false) {
            @Override
            public void OnApiResult(int requestCode, int status, String msg) {
                r[0] = status;
            }
        }.callApi(message, "Text", "0", "2");
        Session.waitFor(() -> r[0] != 0);
        assertEquals(1, r[0]);
    }

    /**
     * What the provider's MapsTrackingActivity writes for a finished walk: the walk_list entry and,
     * in walks, its points (a start, a pee mark one minute in, a poop mark at two minutes).
     */
    private static String providerWalks(int req, int task) {
        // Writes what the provider's walk would leave: one walk_list entry and three points, with
        // marks that give one pee and one poop.
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> walk = new HashMap<>();
        walk.put("requestId", req);
        walk.put("taskId", task);
        walk.put("startTime", FieldValue.serverTimestamp());
        walk.put("totalDistance", "0.25");
        walk.put("totalDuration", "2");
        // The new walk_list document's id becomes the walkId that every point carries and that the
        // map's intent must hold.
        String walkId = db.collection("walk_list").add(walk).getResult().getId();
        db.collection("walks").add(point(walkId, req, task, 40.7000, -74.0000, "0", 0));
        db.collection("walks").add(point(walkId, req, task, 40.7010, -74.0000, "1", 60));
        db.collection("walks").add(point(walkId, req, task, 40.7010, -74.0010, "2", 120));
        return walkId;
    }

    /**
     * Builds one walk point as the map reads it. annotationType holds the mark as a string, and
     * createdDate is a fixed base time plus the given seconds.
     */
    private static Map<String, Object> point(String walkId, int req, int task, double lat, double lon, String type, int second) {
        Map<String, Object> p = new HashMap<>();
        p.put("walkId", walkId);
        p.put("requestId", req);
        p.put("taskId", task);
        p.put("location", new GeoPoint(lat, lon));
        p.put("annotationType", type);
        // Fixed dates keep the walk durations exact. For example, second 60 gives the base plus
        // 60,000 ms, one minute after the start point.
        p.put("createdDate", new Date(1_800_000_000_000L + second * 1000L));
        return p;
    }

    /** Lays a list out on a phone-sized screen so its rows exist. */
    private static void layout(View list) {
        // Both measure specs are EXACTLY, so the list takes a phone-sized 1080×1920 area no matter
        // what its layout params say.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Waits until an intent matching the test is started and takes it; others before it are passed over. */
    private Intent awaitIntent(Predicate<Intent> test) throws Exception {
        // Each poll throws away recorded starts that do not match until it reaches a match or runs
        // out. The loop ends with the match at the head of the queue.
        Session.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).peekNextStartedActivity()) != null && !test.test(next)) {
                shadowOf(app).getNextStartedActivity();
            }
            return next != null;
        });
        // The match is still at the head, so this call takes exactly that intent.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The owner's support thread, read back through the app's support chat task ("type:content"). */
    private List<String> supportMessages() {
        final List<String> out = new ArrayList<>();
        final int[] r = {0};
        // Reads the current user's support thread. It is used from inside a waitFor condition, so
        // it must not throw checked exceptions.
        final RetrieveMessageSupportTask task = new RetrieveMessageSupportTask(app, false) {
            @Override
            public void OnApiResult(int statusCode, int status, String msg) {
                r[0] = status;
            }
        };
        task.callApi("", "1");
        try {
            Session.waitFor(() -> r[0] != 0);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // A failed or empty read gives an empty list, so the polling condition keeps returning
        // false until the messages arrive.
        if (r[0] == 1 && task.info != null) {
            for (Items m : task.info.getItems()) {
                // The content type is lower-cased, so the entries read "text:…" or "image:…"
                // whatever case the server sends.
                out.add(m.getContentType().toLowerCase() + ":" + m.getContent());
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers: host and screens

    /**
     * Waits until an activity of this type is started for a result and takes it; starts recorded
     * before it (of other screens) are passed over.
     */
    private static ShadowActivity.IntentForResult awaitStartForResult(Activity from, Class<?> type) throws Exception {
        // Works like awaitIntent, but on the screen's own queue of starts for a result. It keeps
        // the request part of the start so the result can be delivered back to that screen.
        Session.waitFor(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(from).peekNextStartedActivityForResult()) != null
                    && !isFor(next.intent, type)) {
                shadowOf(from).getNextStartedActivityForResult();
            }
            return next != null;
        });
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Waits until an activity of this type is started and takes its intent. */
    private Intent awaitStart(Class<?> type) throws Exception {
        // Looks at starts recorded on the application, which covers screens started without a
        // result and from any activity.
        Session.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).peekNextStartedActivity()) != null && !isFor(next, type)) {
                shadowOf(app).getNextStartedActivity();
            }
            return next != null;
        });
        return shadowOf(app).getNextStartedActivity();
    }

    private static boolean isFor(Intent intent, Class<?> type) {
        // Intents with no component, such as implicit share or store intents, never match a screen
        // type here.
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
    }

    /** The dialog now showing that holds this view. */
    private static Dialog dialogWith(int id) {
        // The shown-dialogs list can still hold dismissed dialogs, so only one that is still
        // showing and has the view is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        // The failure lists the text of every showing dialog, so a wrong screen state is easy to
        // see in the test output.
        throw new AssertionError("no dialog with that view; showing:\n" + dialogText());
    }

    private static StubServer server() throws Exception {
        // Gives the tests the stub server that Launcher runs, so they can change payment state
        // directly.
        return Launcher.server();
    }

    /** PayPal's page sends the payer back to the return URL, which the web view's client sees. */
    private static void payPalReturns(MyWebViewActivity web, String path) {
        // The return address is passed straight to the web view client's interception hook, as if
        // the page had loaded it. The client then acts on the path and token.
        WebView view = findWebView(web);
        shadowOf(view).getWebViewClient().shouldInterceptRequest(view, "https://www.paypal.example/" + path);
    }

    private static WebView findWebView(Activity activity) {
        List<View> all = new ArrayList<>();
        // The search starts at the window's decor view, so it finds the web view wherever the
        // layout nests it.
        collect(activity.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v instanceof WebView) {
                return (WebView) v;
            }
        }
        throw new AssertionError("no web view");
    }

    private static void collect(View v, List<View> out) {
        // A depth-first walk that adds each parent before its children. findWebView therefore
        // returns the first web view in layout order.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String text(Activity activity, int id) {
        // The view with this id must exist and be a TextView, which includes buttons.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the dialogs now showing. */
    private static String dialogText() {
        StringBuilder sb = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs that are no longer showing, or that have no window, are skipped so old
            // alerts do not count as present.
            if (!d.isShowing() || d.getWindow() == null) {
                continue;
            }
            List<View> all = new ArrayList<>();
            collect(d.getWindow().getDecorView(), all);
            for (View v : all) {
                if (v instanceof TextView) {
                    // Each text is followed by a newline, so contains checks on one message are
                    // not affected by the texts next to it.
                    sb.append(((TextView) v).getText()).append('\n');
                }
            }
        }
        return sb.toString();
    }

    /** Clicks the button with this text in a dialog now showing. */
    private static void clickDialogButton(String label) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing() || d.getWindow() == null) {
                continue;
            }
            List<View> all = new ArrayList<>();
            collect(d.getWindow().getDecorView(), all);
            for (View v : all) {
                // contentEquals compares the label with the button's CharSequence without
                // converting it first, which also works when the text is styled.
                if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
                    v.performClick();
                    // Only the first match is clicked, even if several showing dialogs have a
                    // button with this label.
                    return;
                }
            }
        }
        // The failure includes the showing dialogs' text to show which buttons were there instead.
        throw new AssertionError("no dialog button " + label + " in:\n" + dialogText());
    }

    private static void idle(long millis) throws InterruptedException {
        // The looper advances in 100 ms steps, with a 5 ms real sleep between them so background
        // threads can post their results. For example, idle(700) takes seven steps.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        // After the looper time has passed, Launcher.drain() runs last, once all the steps are
        // done.
        Launcher.drain();
    }
}
