/*
 * Runs the screen where a service provider shares the link to their listing through Facebook,
 * email, a share sheet or the clipboard. onCreate fixes the window style, picks a locale-specific
 * approval help page and, when the intent carries a listing, fills the shared MyApplication
 * statics and calls init at once. Load then fetches the listing from the server; on success it
 * replaces services, url and otherLink, caches the URL and name in preferences, and calls init
 * again so every click listener sees the fresh data. Static MyApplication flags decide which menu
 * items show, where the back action leads and which one-shot popups appear. The Skip menu item
 * opens a chain of two dialogs whose choices can pause the listing through isPaused or move on to
 * the next screen.
 */
package com.brametor.android.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.model.retrieveTasks.RequestorInfo;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetOneServiceTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TextDrawable;
import com.brametor.android.utilities.TipsWindow;

import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class ReviewShareActivity extends AppCompatActivity implements ConstantUtil {
    TextView link, fbShare,otherPlatform,platformText, email_promote, twitter_txt,gPlusShare, otherShare;
    Button btnSkip;
    /**
     * Used as a String.format pattern with one argument, the listing or user name. onCreate loads
     * it from resources.
     */
    String title = "";
    /**
     * Starts as a resource string set in onCreate and is replaced by the listing URL once Load
     * succeeds. Every share action reads this field when it is clicked.
     */
    String url = "";
    /**
     * Asset page opened by onBackPressed after a listing is added. The default is the English
     * file; onCreate may swap in a localized one.
     */
    private String HTML_APPROVAL = "file:///android_asset/html/approval_process.html";
    /**
     * Parsed from the listing id. isPaused and the other-platform click pass it on through
     * MyApplication.listingId.
     */
    int service_id;
    MyServices services;
    ServiceInfo serviceInfo;
    RequestorInfo requestorInfo;
    SharedPreferences sharedPreferences;
    ShareDialog shareDialog;
    CallbackManager callbackManager;
    Dialog dialog, ds;
    /**
     * Third-party review link taken from the server in Load, or from MyApplication.otherPlatform
     * in onResume. It is handed to other screens through that same static.
     */
    private String otherLink = "";
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * One analytics bundle shared by the whole screen. init puts ITEM_ID into it, and each dialog
     * click overwrites ITEM_NAME and CONTENT_TYPE, so every logged event also carries the ITEM_ID
     * set last.
     */
    Bundle bundle = new Bundle();
    MyApplication globV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        // Keeps the soft keyboard hidden when the screen opens.
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_review_share);

        try {
            // Locks portrait on every API level except exactly 26. On 26 the orientation the
            // manifest declares stays in effect.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // From API 23 the status bar is white with dark icons. Older levels reset the UI flags
            // to 0, because the light-status-bar flag does not exist there.
            if (Build.VERSION.SDK_INT >= 23) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The theme must supply a support action bar. These calls sit outside any try block, so a
        // missing bar throws here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.review_share_titlebar);

        // The SDK is initialised before the callback manager and share dialog are built, since
        // both depend on it.
        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        globV = (MyApplication) getApplicationContext();

        // The title is a format pattern, filled later with a name. url only keeps this value until
        // Load or the intent listing replaces it.
        title = getString(R.string.share_title);
        url = getString(R.string.share_url);

        link = (TextView) findViewById(R.id.link);
        fbShare = (TextView) findViewById(R.id.fb_promote);
        email_promote = (TextView) findViewById(R.id.email_promote);
        twitter_txt = (TextView) findViewById(R.id.twitter_txt);
        gPlusShare = (TextView) findViewById(R.id.gplus_promote);
        otherPlatform = (TextView) findViewById(R.id.other_platform);
        platformText = (TextView) findViewById(R.id.platform_text);
        otherShare = (TextView) findViewById(R.id.other_promote);
        btnSkip = (Button) findViewById(R.id.btnSkip);

        // A null app locale makes the string switch throw a NullPointerException. The catch then
        // swallows it, and the hiding steps after the switch are skipped.
        String tag =  null;
        try {

            tag = globV.getMyLocale();
            // The app locale zh or zhTw, or a system language of zh when the app locale is
            // anything else, hides the other-platform row.
            switch (tag) {
                case "zh":

                    platformText.setVisibility(View.GONE);
                    otherPlatform.setVisibility(View.GONE);
                    break;
                case "zhTw":
                    platformText.setVisibility(View.GONE);
                    otherPlatform.setVisibility(View.GONE);
                    break;
                default:
                    String tag2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tag2 = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    } else {
                        tag2 = Resources.getSystem().getConfiguration().locale.getLanguage();
                    }
                    switch (tag2) {
                        case "zh":
                            platformText.setVisibility(View.GONE);
                            otherPlatform.setVisibility(View.GONE);
                            break;
                    }
                    break;
            }
            // Whichever case the switch took, these lines then hide the other-platform row
            // together with the Twitter and Google+ entries.
            platformText.setVisibility(View.GONE);
            otherPlatform.setVisibility(View.GONE);

            twitter_txt.setVisibility(View.GONE);
            gPlusShare.setVisibility(View.GONE);
        } catch (Exception e){
            e.printStackTrace();
        }

        // Maps the app locale to an approval page asset. pt and ru reuse the English file. This
        // switch is not in a try block, so a null locale throws here.
        switch (globV.getMyLocale()) {
            case "en":
                HTML_APPROVAL = "file:///android_asset/html/approval_process.html";
                break;
            case "de":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_de.html";
                break;
            case "es":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_es.html";
                break;
            case "ja":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_ja.html";
                break;
            case "sk":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_sk.html";
                break;
            case "it":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_it.html";
                break;
            case "pt":
                HTML_APPROVAL = "file:///android_asset/html/approval_process.html";
                break;
            case "cs":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_cs.html";
                break;
            case "fr":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_fr.html";
                break;
            case "zh":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_simplified.html";
                break;
            case "zhTw":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_traditional.html";
                break;
            case "ru":
                HTML_APPROVAL = "file:///android_asset/html/approval_process.html";
                break;
            case "th":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_th.html";
                break;
            // For any other app locale, the system language and script decide. Only a zh language
            // changes the page: script "Hans" picks simplified, any other script picks
            // traditional. If the script is null, equals throws, and the catch also picks
            // traditional. Every non-zh system language keeps the earlier value.
            default:
                String tag2;
                final String screenVal;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tag2 = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    screenVal = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    tag2 = Resources.getSystem().getConfiguration().locale.getLanguage();
                    screenVal = LocaleUtility.getScript(Locale.getDefault());
                }
                final String lang = tag2;
                switch (lang) {
                    case "zh":
                        try {
                            if (screenVal.equals("Hans")) {
                                HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_simplified.html";
                            } else {
                                HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_traditional.html";
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                            HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_traditional.html";
                        }
                        break;
                }
                break;
        }

        // With a listing in the intent, the statics and fields are filled and init runs at once,
        // so the buttons work before the server answers. A non-numeric id makes parseInt throw,
        // and nothing here catches it.
        if (getIntent().hasExtra("MY_BUSINESS_INFO")) {
            services = getIntent().getParcelableExtra("MY_BUSINESS_INFO");
            MyApplication.userServiceName = services.getUserServiceName();
            MyApplication.serviceIdShare = services.getServices().getId();
            service_id = Integer.parseInt(services.getId());
            init();
        }

        if (getIntent().hasExtra("USER_CHAT_INFO")) {
            requestorInfo = getIntent().getParcelableExtra("USER_CHAT_INFO");
        }

        // Must be set before any dialog button logs an event.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Clears the cached URL and name each time the screen opens. Both reads default to an
        // empty string, and SharedPreferences stores no null strings, so the check passes and the
        // file is emptied. Load writes both values back on success.
        try {
            sharedPreferences = getSharedPreferences("SAVE_URL_REVIEW_SHARE", 0);

            String getUrl = sharedPreferences.getString("URL_REVIEW_SHARE", "");
            String getName = sharedPreferences.getString("SERVICE_NAME", "");
            Log.e("checkOnResume", "yeah save 1 " + getUrl + " & " + getName);
            if (getUrl != null && getName != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.apply();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Starts the server fetch after the intent data and analytics are ready. Its callback
        // calls init again with the server values.
        Load();

        // One-shot notice: the upload flag is cleared before the popup is shown, so it appears
        // once for each successful upload while addBusinessSuccess stays set.
        if(MyApplication.addPopupAfterUploadID && MyApplication.addBusinessSuccess){
            MyApplication.addPopupAfterUploadID = false;

            PopUpMsg.msgWithOkButtonNew2(ReviewShareActivity.this,getResources().getString(R.string.note),getString(R.string.success_upload_idorcert));
        }

    }

    /**
     * Tints the Skip menu item's view when it exists as a TextView in the layout. If it is hidden
     * or not laid out yet, nothing changes.
     */
    private void styleMenuButton() {
        View view = findViewById(R.id.skip_btn);

        if (view != null && view instanceof TextView) {
            ((TextView) view).setTextColor(getResources().getColor(R.color.brametor_accent_color));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Styling runs after the superclass has prepared the menu, so it is applied each time the
        // menu is prepared again.
        boolean prepared = super.onPrepareOptionsMenu(menu);

        styleMenuButton();

        return prepared;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Both branches inflate the same menu. With goToShareReview set, Skip stays and the
        // question item is hidden. Otherwise Skip is hidden and the question item shows a font
        // glyph as its icon.
        if (MyApplication.goToShareReview) {
            getMenuInflater().inflate(R.menu.pet_menu, menu);
            MenuItem questBtn = menu.findItem(R.id.questionBtn);
            questBtn.setVisible(false);
        }else{
            getMenuInflater().inflate(R.menu.pet_menu, menu);
            MenuItem skipBtnControl = menu.findItem(R.id.skip_btn);
            skipBtnControl.setVisible(false);

            MenuItem questBtn = menu.findItem(R.id.questionBtn);
            questBtn.setVisible(true);

            // Draws the question glyph from the bundled icon font at 20dp, centred, in the accent
            // colour.
            TextDrawable iconFav = new TextDrawable(getApplicationContext());
            iconFav.setTextSize((TypedValue.COMPLEX_UNIT_DIP), 20);
            iconFav.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            iconFav.setTypeface(FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf"));
            iconFav.setText(getResources().getText(R.string.question_awesome));
            iconFav.setTextColor(getResources().getColor(R.color.brametor_accent_color));

            questBtn.setIcon(iconFav);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The question item picks a help page by locale. zh and zhTw, or a zh system language when
        // the app locale is not listed, get the regional host; every other listed locale gets the
        // main host. A null locale throws at the switch.
        switch (item.getItemId()) {
            case R.id.questionBtn:
                String url2 = "https://www.brametor.com/help-center/pet-service-providers/i-can-t-get-recommendations";
                String tag =  null;
                String tag2 =  null;

                tag = globV.getMyLocale();
                switch (tag) {
                    case "en":
                        url2 = "https://www.brametor.com/help-center/pet-service-providers/i-can-t-get-recommendations";
                        break;
                    case "pt":
                        url2 = "https://www.brametor.com/help-center/pet-service-providers/i-can-t-get-recommendations";
                        break;
                    case "cs":
                        url2 = "https://www.brametor.com/help-center/pet-service-providers/i-can-t-get-recommendations";
                        break;
                    case "fr":
                        url2 = "https://www.brametor.com/help-center/pet-service-providers/i-can-t-get-recommendations";
                        break;
                    case "sk":
                        url2 = "https://www.brametor.com/help-center/pet-service-providers/i-can-t-get-recommendations";
                        break;
                    case "de":
                        url2 = "https://www.brametor.com/help-center/pet-service-providers/i-can-t-get-recommendations";
                        break;
                    case "es":
                        url2 = "https://www.brametor.com/help-center/pet-service-providers/i-can-t-get-recommendations";
                        break;
                    case "ja":
                        url2 = "https://www.brametor.com/help-center/pet-service-providers/i-can-t-get-recommendations";
                        break;
                    case "it":
                        url2 = "https://www.brametor.com/help-center/pet-service-providers/i-can-t-get-recommendations";
                        break;
                    case "zh":
                        url2 = "https://www.brametor.com.tw/help-center/pet-service-providers/i-can-t-get-recommendations";
                        break;
                    case "zhTw":
                        url2 = "https://www.brametor.com.tw/help-center/pet-service-providers/i-can-t-get-recommendations";
                        break;
                    case "ru":
                        url2 = "https://www.brametor.com/help-center/pet-service-providers/i-can-t-get-recommendations";
                        break;
                    case "th":
                        url2 = "https://www.brametor.com/help-center/pet-service-providers/i-can-t-get-recommendations";
                        break;
                    default:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            tag2 = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                        } else {
                            tag2 = Resources.getSystem().getConfiguration().locale.getLanguage();
                        }
                        switch (tag2) {
                            case "zh":
                                url2 = "https://www.brametor.com.tw/help-center/pet-service-providers/i-can-t-get-recommendations";
                                break;
                        }
                        break;
                }
                // Opens the help page in the tips web view, then runs this class's onBackPressed,
                // which may finish this screen or redirect it, depending on the static flags.
                TipsWindow.setWebView(ReviewShareActivity.this, url2, getString(R.string.cannot_get_recommendations), false);

                onBackPressed();
                return true;
            case R.id.skip_btn:

                // The Skip item opens the first of two chained dialogs, with title, message and
                // three button labels in that order.
                create3ButtonPopup(getString(R.string.safety_and_security),
                        getString(R.string.chance_for_getting_job),
                        getString(R.string.btn_why_need_review),
                        getString(R.string.get_review),
                        getString(R.string.skip_string) );

                return true;

        }
        // Any other item, including the home/up arrow, goes through the custom back logic.
        onBackPressed();
        return true;
    }
    /**
     * The buttons appear in call order. buttonText3 opens the review explanation, buttonText opens
     * the share sheet, and buttonText2 opens the skip confirmation. Tapping the icon does nothing.
     */
    public void create3ButtonPopup(String title, String content, String buttonText3, String buttonText, String buttonText2) {

        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog
                .setTitle(title)
                .setMessage(content)
                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                    }
                })
                .addButton(
                        buttonText3,  // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.brametor_accent_color,  // button background color
                        new PrettyDialogCallback() {  // button OnClick listener



                            public void onClick() {

                                // Starts the review explanation screen and finishes this one
                                // before the dialog is dismissed.
                                Intent cancelIntent = new Intent(getApplicationContext(), WebReviewActivity.class);

                                cancelIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(cancelIntent);

                                finish();
                                pDialog.dismiss();
                            }

                        }
                )
                .addButton(
                        buttonText,  // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.brametor_accent_color,  // button background color
                        new PrettyDialogCallback() {  // button OnClick listener



                            public void onClick() {
                                try {
                                    // Shares the formatted title and url through the system share
                                    // sheet. If services is still null, for example when no
                                    // listing came with the intent and Load has not returned, the
                                    // exception branch uses the static name set earlier instead.
                                    othersShare(String.format(ReviewShareActivity.this.title, services.getUserServiceName()), url);
                                    pDialog.dismiss();
                                } catch(Exception e) {
                                    othersShare(String.format(ReviewShareActivity.this.title, MyApplication.userServiceName), url);
                                    pDialog.dismiss();
                                }
                            }

                        }
                )
                .addButton(
                        buttonText2,  // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.brametor_accent_color,  // button background color
                        new PrettyDialogCallback() {  // button OnClick listener



                            public void onClick() {

                                // Opens the second dialog first, then dismisses this one, so the
                                // user never sees an empty gap between them.
                                create3ButtonPopupSkip(getString(R.string.app_name),
                                        getString(R.string.listing_share_skip_confirmation),
                                        getString(R.string.btn_i_need_help),
                                        getString(R.string.btn_i_dont_need_jobs),
                                        getString(R.string.next_string) );

                                pDialog.dismiss();
                            }

                        }
                )

                .show();
    }
    /**
     * Second dialog with three choices: ask support for help, pause the listing, or continue. Each
     * choice except continue first logs an analytics event through the shared bundle.
     */
    public void create3ButtonPopupSkip(String title, String content, String buttonText3, String buttonText, String buttonText2) {

        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog
                .setTitle(title)
                .setMessage(content)
                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                    }
                })
                .addButton(
                        buttonText3,  // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.brametor_accent_color,  // button background color
                        new PrettyDialogCallback() {  // button OnClick listener



                            public void onClick() {

                                try {

                                    // Writes into the shared bundle, so the ITEM_ID that init
                                    // stored is sent with this event.
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Create Listing->Service Share->I need help");
                                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "I need help");
                                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                                    Intent intent = new Intent(ReviewShareActivity.this, SupportChatUser.class);
                                    // Opens support chat with a prefilled help message. Any
                                    // failure is only printed, and the dialog is still dismissed.
                                    intent.putExtra("USER_MESSAGE", getResources().getString(R.string.i_need_help_message));
                                    startActivity(intent);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                pDialog.dismiss();

                            }

                        }
                )
                .addButton(
                        buttonText,  // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.brametor_accent_color,  // button background color
                        new PrettyDialogCallback() {  // button OnClick listener



                            public void onClick() {

                                try {

                                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Create Listing->Service Share->I don't need jobs");
                                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "I don't need jobs");
                                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                                    // The flag must be "1" before isPaused runs, because its
                                    // success callback reads the flag to decide whether to show
                                    // the paused toast.
                                    MyApplication.my_service_ispaused = "1";
                                    isPaused();

                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                pDialog.dismiss();

                            }

                        }
                )
                .addButton(
                        buttonText2,  // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.brametor_accent_color,  // button background color
                        new PrettyDialogCallback() {  // button OnClick listener



                            public void onClick() {
                                // Continue resets the share and pause statics and sets
                                // reviewInBusiness and finishCreateListing for the screens that
                                // follow. It then replaces this screen with the business details
                                // screen.
                                MyApplication.goToShareReview = false;
                                MyApplication.my_service_ispaused = "0";
                                MyApplication.reviewInBusiness = true;
                                MyApplication.finishCreateListing = true;

                                Intent cancelIntent = new Intent(ReviewShareActivity.this, NewBusinessDetailsActivity2.class);
                                cancelIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(cancelIntent);
                                overridePendingTransition(R.anim.anim_in,
                                        R.anim.anim_in);
                                finish();

                                pDialog.dismiss();

                            }

                        }
                )

                .show();
    }

    /**
     * Sends the listing update with argument "3". Result code 1 means success, code 2 shows the
     * network-problem alert, and any other code shows the server message, or the network text when
     * the message is null or empty.
     */
    public void isPaused() {
        new EditMyServiceTask2(this, true) {

            @Override
            public void OnApiResult(int apiCode, int errorCode, String message) {
                if (errorCode == 1) {
                    // The toast shows only when the pause flag is "1", which the "don't need jobs"
                    // choice sets just before this call.
                    if(MyApplication.my_service_ispaused.equals("1")) {
                        Toast.makeText(ctx, getString(R.string.pause_jobs_succes_message), Toast.LENGTH_SHORT).show();
                    }

                    MyApplication.goToShareReview = false;

                    Intent cancelIntent = new Intent(getApplicationContext(),
                            MyProfileTrustPoint.class);
                    cancelIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Listing id and other-platform link travel through statics, which must be set
                    // before startActivity so the profile screen can read them. This activity is
                    // not finished here.
                    MyApplication.listingId = service_id;
                    MyApplication.otherPlatform = otherLink;
                    MyApplication.skipToShare = true;
                    startActivity(cancelIntent);

                } else if(errorCode == 2) {
                    PopUpMsg.DialogServerMsg(ReviewShareActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }else if (message != null ){

                    if(message.equals(""))
                        PopUpMsg.DialogServerMsg(ReviewShareActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    else
                        PopUpMsg.DialogServerMsg(ReviewShareActivity.this, getString(R.string.alert), message);
                }else
                    PopUpMsg.DialogServerMsg(ReviewShareActivity.this, getString(R.string.alert), getString(R.string.network_problem));
            }
        }.callApi("3");
    }

    /**
     * Flags are checked in priority order. isFromJobDetail and then reviewInBusiness are each
     * cleared once and lead to a normal back.
     */
    @Override
    public void onBackPressed() {
        if(MyApplication.isFromJobDetail){
            MyApplication.isFromJobDetail = false;
            super.onBackPressed();
        } else if(MyApplication.reviewInBusiness){
            MyApplication.reviewInBusiness = false;
            super.onBackPressed();
        } else if(MyApplication.addBusinessSuccess){
            if(MyApplication.goToShareReview) {
                MyApplication.goToShareReview = false;
            }
            MyApplication.addBusinessSuccess = true;

            Intent intent = new Intent(getApplicationContext(), MyWebViewActivity.class);
            intent.putExtra("WEB_VIEW_TITLE", getText(R.string.faq));
            intent.putExtra("WEB_VIEW_URL", HTML_APPROVAL);
            intent.putExtra("SHOW_PAY_BTN", true);
            intent.putExtra("SHOW_NEXT_BTN", true);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in,
                    R.anim.anim_in);
            finish();
        } else {
            super.onBackPressed();
            if(MyApplication.fromMyBiz){
                MyApplication.fromMyBiz = true;
            }
        }

        // Runs on every branch, so the other-platform link never outlives a back action from this
        // screen.
        MyApplication.otherPlatform = "";
    }

    @Override
    protected void onResume() {
        // Picks up a link that another screen stored while it was in front. A null static leaves
        // otherLink unchanged.
        if(MyApplication.otherPlatform != null){
            otherLink = MyApplication.otherPlatform;
        }
        super.onResume();
    }

    /**
     * Fetches one listing from the server with an empty argument. Success updates the fields and
     * statics, caches them and re-runs init. A failure shows the server message, or the
     * network-problem text when the message is null or empty.
     */
    private void Load() {

        new GetOneServiceTask2(this,true) {

            @Override
            public void OnApiResult(int apiCode, int status, String message) {

                if (status == 1) {

                    services = getServices();

                    MyApplication.userServiceName = services.getUserServiceName();
                    MyApplication.serviceIdShare = services.getServices().getId();
                    // A non-numeric listing id throws here, inside the callback, before url and
                    // the cache are updated.
                    service_id = Integer.parseInt(services.getId());
                    url = services.getListingUrl();

                    try {

                        // Kept in its own try block so that a missing review link does not stop
                        // the caching and init calls that follow.
                        otherLink = myServices.getThirdPartyReviewLink();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Caches the listing URL and name. onCreate and the NullPointerException
                    // branches of the Facebook clicks clear them again.
                    try {
                        sharedPreferences = getSharedPreferences("SAVE_URL_REVIEW_SHARE", 0);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("URL_REVIEW_SHARE", services.getListingUrl());
                        editor.putString("SERVICE_NAME", services.getUserServiceName());
                        editor.apply();
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    // Re-runs init so the link text, reviewShareLink and all listeners use the
                    // server URL. The new listeners replace the ones set from the intent.
                    init();

                } else if (message != null) {

                    if (message.equals(""))
                        PopUpMsg.DialogServerMsg(ReviewShareActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    else
                        PopUpMsg.DialogServerMsg(ReviewShareActivity.this, getString(R.string.alert), message);
                } else
                    PopUpMsg.DialogServerMsg(ReviewShareActivity.this, getString(R.string.alert), getString(R.string.network_problem));
            }

        }.callApi("");
    }

    /**
     * Shows the URL and stores it in reviewShareLink, which fbShare falls back to when a URL
     * cannot be parsed. The listeners read the fields when clicked, not when init runs.
     */
    private void init() {
        link.setText(url);
        globV.reviewShareLink = url;

        // When a username and url exist, the own-business pattern is filled with the username.
        // Otherwise the title pattern is filled with the local user name. A null services or user
        // info throws a NullPointerException and takes the recovery branch.
        fbShare.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    if (services.getUserInfo().getUsername() != null && url != null) {
                        fbShare(String.format(getResources().getString(R.string.own_business_share), services.getUserInfo().getUsername()), url);
                    } else {
                        DbUtils dbUtils = new DbUtils();
                        fbShare(String.format(title, dbUtils.getUsername()), url);
                    }
                } catch (NullPointerException e) {

                    // Recovery clears the cached URL and name, then shares with the local user
                    // name in the own-business pattern. Any further failure is only printed.
                    try {
                        sharedPreferences = getSharedPreferences("SAVE_URL_REVIEW_SHARE", 0);
                        String getUrl = sharedPreferences.getString("URL_REVIEW_SHARE", "");
                        String getName = sharedPreferences.getString("SERVICE_NAME", "");
                        Log.e("checkOnResume", "yeah save 1 " + getUrl + " & " + getName);
                        if (getUrl != null && getName != null) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.clear();
                            editor.apply();
                        }

                        DbUtils dbUtils = new DbUtils();
                        fbShare(String.format(getResources().getString(R.string.own_business_share), dbUtils.getUsername()), url);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        email_promote.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // The other-share pattern takes two arguments, the username and the URL. Any
                    // exception, such as a null services, retries with the local user name.
                    sendEmail(String.format(getResources().getString(R.string.own_business_share_other), services.getUserInfo().getUsername(), url));
                }catch (Exception e){
                    DbUtils dbUtils = new DbUtils();
                    sendEmail(String.format(getResources().getString(R.string.own_business_share_other), dbUtils.getUsername(), url));
                }
            }
        });

       // Although tied to the Google+ view, this opens a Twitter share. onCreate hides this view,
       // so it only responds if it is shown again.
       gPlusShare.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                   twitterShare(String.format(title, services.getUserServiceName()), url);
                } catch(Exception e){
                    twitterShare(String.format(title, globV.userServiceName), url);
                }
            }
        });

        otherPlatform.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clears skipToShare and passes the listing id and review link through statics
                // before opening the share-listing screen.
                MyApplication.skipToShare = false;

                Intent cancelIntent = new Intent(ReviewShareActivity.this, ShareListingActivity.class);
                MyApplication.listingId = service_id;
                MyApplication.otherPlatform = otherLink;
                startActivity(cancelIntent);
            }
        });

        otherShare.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // Sends one formatted text that holds both name and URL, so othersShare2 uses
                    // it as subject and as body.
                    othersShare2(String.format(getResources().getString(R.string.own_business_share_other), services.getUserInfo().getUsername(), url));
                }catch(Exception e) {
                    DbUtils dbUtils = new DbUtils();
                    othersShare2(String.format(getResources().getString(R.string.own_business_share_other), dbUtils.getUsername(), url));

                }
            }
        });

        link.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Copies the text on screen, which init set from url, so the copy matches what the
                // user sees.
                clipBoardShare(link.getText().toString());
                Toast.makeText(getApplicationContext(),"Copied to clipboard",Toast.LENGTH_SHORT).show();
            }
        });

        // The bottom button repeats the Facebook share logic of fbShare's listener, including the
        // same NullPointerException recovery.
        btnSkip.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    if (services.getUserInfo().getUsername() != null && url != null) {
                        fbShare(String.format(getResources().getString(R.string.own_business_share), services.getUserInfo().getUsername()), url);
                    } else {
                        DbUtils dbUtils = new DbUtils();
                        fbShare(String.format(title, dbUtils.getUsername()), url);
                    }
                } catch (NullPointerException e){
                    try {

                        sharedPreferences = getSharedPreferences("SAVE_URL_REVIEW_SHARE", 0);
                        String getUrl = sharedPreferences.getString("URL_REVIEW_SHARE", "");
                        String getName = sharedPreferences.getString("SERVICE_NAME", "");
                        Log.e("checkOnResume", "yeah save 1 " + getUrl + " & " + getName);
                        if (getUrl != null && getName != null) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.clear();
                            editor.apply();
                        }

                        DbUtils dbUtils = new DbUtils();
                        fbShare(String.format(getResources().getString(R.string.own_business_share), dbUtils.getUsername()), url);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Builds the analytics item id, for example " username: ann ,uuid: u1 ,listing: Walks
        // ,listing_id: 7". If services is null, the catch takes listing name and id from the
        // statics instead.
        try {
            DbUtils dbUtils = new DbUtils();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, " username: " + dbUtils.getUsername() + " ," + "uuid: " + dbUtils.getUuid() + " ," + "listing: " + services.getUserServiceName() + " ," + "listing_id: " + services.getServices().getId());
        } catch (Exception e){
            DbUtils dbUtils = new DbUtils();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, " username: " + dbUtils.getUsername() + " ," + "uuid: " + dbUtils.getUuid() + " ," + "listing: " + globV.userServiceName + " ," + "listing_id: " + MyApplication.serviceIdShare);
        }

    }

    /**
     * Does nothing unless the Facebook dialog can show link content. An exception other than a
     * NullPointerException is only printed.
     */
    public void fbShare(String title, String url) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            try {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setQuote(title)
                        .setContentUrl(Uri.parse(url))
                        .build();
                shareDialog.show(linkContent);
            } catch (NullPointerException e){
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setQuote(title)
                        .setContentUrl(Uri.parse(globV.reviewShareLink))
                        .build();
                shareDialog.show(linkContent);
            } catch (Exception e){
               e.printStackTrace();
            }
        }
    }

    /**
     * Builds a Google+ plain-text share intent with the text and URL and starts it with request
     * code 0. longestLine does not take part.
     */
    public void gPlusShare(String whatTosay, String longestLine, String url) {

        int REQUEST_CODE_PLUS_SHARE = 0;

        Intent shareIntent = new PlusShare.Builder(this)
                .setType("text/plain")
                .setText(whatTosay)
                .setContentUrl(Uri.parse(url))
                .getIntent();

        startActivityForResult(shareIntent, REQUEST_CODE_PLUS_SHARE);
    }

    public void twitterShare(final String content, String url) {
        // Uri.parse(...) is joined to the string through its toString, which returns the text as
        // given. Content and url therefore meet with no separator: content "Hi " and url "u" give
        // the text value "Hi u".
        String tweetUrl = "https://twitter.com/intent/tweet?source=webclient&text=" + Uri.parse(content + url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(tweetUrl));
        startActivity(intent);
    }

    public void clipBoardShare(String url) {
        // Replaces the primary clip with an unlabeled plain-text clip.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", url);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Builds a three-line body: content, listing name and URL. From API 19 it sends to the default
     * SMS app when one is set, or to any app that takes text if none is. Older levels open an sms:
     * view with an sms_body extra.
     */
    public void smsShare(String content, String listingName, String url) {

        if (Build.VERSION.SDK_INT >= 19) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, content + "\n" + listingName + "\n" + url);

            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
            }
            startActivity(sendIntent);
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("sms:"));
            sendIntent.putExtra("sms_body", content + "\n" + listingName + "\n" + url);
            startActivity(sendIntent);
        }

    }

    public void whatsappShare(String listingName, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Restricting the package means only WhatsApp can take the intent. If it is absent,
        // ActivityNotFoundException is caught and a toast is shown.
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, listingName + "\n\n" + url);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }


    public void othersShare(String title, String content) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        // The subject is the title. The body is the title, a blank line, then the content, so a
        // receiver that drops the subject still shows the title.
        share.putExtra(android.content.Intent.EXTRA_TEXT, title + "\n\n" + content);
        startActivity(share);
    }

    public void othersShare2(String title) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        // The same text serves as subject and body, because the caller has already put name and
        // URL into it.
        share.putExtra(android.content.Intent.EXTRA_TEXT, title);
        startActivity(share);
    }

    protected void sendEmail(String title) {
        try {
            Log.i("Send email", "");


            // One empty recipient, so the user fills in the address in the mail app.
            String[] TO = {""};
            Intent intent = new Intent(Intent.ACTION_SEND);

            intent.setData(Uri.parse("mailto:"));
            intent.setType("message/rfc822");

            intent.putExtra(Intent.EXTRA_EMAIL, TO);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            // The body puts the subject text into the email_message_share_listing pattern.
            intent.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.email_message_share_listing), title));

            try {

                // A chooser lists the mail apps. ActivityNotFoundException becomes a toast, and
                // any other exception is only printed.
                startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                Log.i("SEND", "Finished sending email...");
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(),
                        "There is no email client installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the VM for a garbage collection after the screen stops. The runtime may ignore the
        // request.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same collection request is made once the activity is destroyed.
        Runtime.getRuntime().gc();
    }
}
