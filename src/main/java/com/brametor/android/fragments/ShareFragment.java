/*
 * Shows the user's referral promotion and lets them share it through Facebook, Twitter, SMS or any
 * app that accepts plain text. The view starts in a loading state. load() fetches the account info
 * through GetShareAndEarnTask. On success the result is stored in accountInfo and rendered by
 * init(). On failure a dialog appears, and when there is no server message the no-internet panel
 * is shown, whose retry button calls load() again. Each share path first reports its channel name
 * through shareReport() and then builds its message from accountInfo, so sharing depends on a load
 * having succeeded.
 */
package com.brametor.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.Promo.AccountInfo;
import com.brametor.android.task.EarnCreditSharesTask;
import com.brametor.android.task.GetShareAndEarnTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TextUtil;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

public class ShareFragment extends Fragment {

    ProgressBar progressBar;

    LinearLayout outerLayout, no_internet_layout;

    Button retry;

    TextView first_text, promo_code, credits;

    TextView fb_share, twitter_share, text_share, other_share;

    /**
     * Null until load() succeeds; every share method reads its title, description and URL from it
     * at click time.
     */
    AccountInfo accountInfo;

    MyApplication globV;
    /**
     * Resolved in onCreate and again in onActivityCreated, to the attached activity or, when
     * getActivity() returns null, to the activity passed to the constructor. Used for dialogs,
     * intents and the share-report task.
     */
    Context ctx;

    ShareDialog shareDialog;

    CallbackManager callbackManager;
    Activity activity;

    String shareTitle = "Get MYR 20 by becoming my referral!", url = "";

    /**
     * Keeps the given activity only as a fallback context for when getActivity() returns null.
     */
    public ShareFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment. In that case
     * the activity field stays null and ctx depends on getActivity().
     */
    public ShareFragment() {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        outerLayout = (LinearLayout) view.findViewById(R.id.outer_layout);
        // Starts in the loading state, with the content and no-internet panels hidden and the
        // progress bar shown; load() and init() later swap these.
        outerLayout.setVisibility(View.GONE);
        no_internet_layout = (LinearLayout) view.findViewById(R.id.layout_no_internet);
        no_internet_layout.setVisibility(View.GONE);
        progressBar = (ProgressBar) view.findViewById(R.id.earn_credit_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        retry = (Button) view.findViewById(R.id.retry_btn);
        first_text = (TextView) view.findViewById(R.id.first_text);
        promo_code = (TextView) view.findViewById(R.id.promo_code);
        credits = (TextView) view.findViewById(R.id.credits);
        fb_share = (TextView) view.findViewById(R.id.fb_share);
        twitter_share = (TextView) view.findViewById(R.id.twitter_share);
        text_share = (TextView) view.findViewById(R.id.text_share);
        other_share = (TextView) view.findViewById(R.id.other_share);
        // Loads the Font Awesome font from assets and hands it to FontManager together with the
        // container view.
        Typeface typeface = FontManager.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(view.findViewById(R.id.container), typeface);


        return view;
    }

    /**
     * Language code chosen in onActivityCreated; there it only decides which help-center URL is
     * stored in url.
     */
    private String lang;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Prefers the attached activity and falls back to the constructor argument.
        if (getActivity() != null) {
            ctx = getActivity();
        } else {
            ctx = activity;
        }

        globV = (MyApplication) ctx.getApplicationContext();
        // Same initialization as onCreate, run again here with the context just resolved.
        FacebookSdk.sdkInitialize(ctx.getApplicationContext());
        Twitter.initialize(ctx);

        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);

        // Switching on a null String throws NullPointerException. The catch below only prints it,
        // which leaves lang unset and url as the empty string.
        try {
            // Known app locale codes map to themselves, except zhTw, which folds into zh. Any
            // other value uses the device's primary system language; for example, an app locale of
            // ko on a device set to Japanese gives ja.
            switch (globV.getMyLocale()) {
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
                    // API 24 added a locale list whose index 0 is the primary locale; older
                    // versions only expose the single locale field.
                    if (Build.VERSION.SDK_INT >= 24) {
                        lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    } else {
                        lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    }
                    break;
            }


            // Both zh and zhTw reach this branch and get the first help-center URL; every other
            // language gets the second.
            if (lang.equals("zh")) {
                url = "https://www.referral-tw.example/help-center/referral-program";
            } else {
                url = "https://www.referral.example/help-center/referral-program";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each share button only delegates; the share method runs with whatever accountInfo holds
        // at that moment.
        fb_share.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                shareToFb();
            }
        });

        twitter_share.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                shareToTwitter();
            }
        });

        text_share.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                shareToText();
            }
        });

        other_share.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                shareToOthers();
            }
        });

        // Retry re-runs the same fetch; panel and progress-bar visibility change only when its
        // result arrives in load().
        retry.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                load();
            }
        });


        // Loads only while attached, because load() passes getActivity() to the task and its
        // callback calls getString().
        if (getActivity() != null && isAdded()) {
            load();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity field is the fallback and is null when the no-argument constructor was
        // used.
        if (getActivity() != null) {
            ctx = getActivity();
        } else {
            ctx = activity;
        }

        globV = (MyApplication) ctx.getApplicationContext();

        // The Facebook and Twitter SDKs are set up here, before any share dialog or tweet composer
        // can be built.
        FacebookSdk.sdkInitialize(ctx.getApplicationContext());
        Twitter.initialize(ctx);


        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);

    }


    /**
     * Reports the chosen channel to the server. The result is only logged and does not gate the
     * share that follows, so the report is sent even if building the share afterwards fails.
     */
    private void shareReport(String method) {

        new EarnCreditSharesTask(ctx, false) {

            @Override
            public void OnApiResult(int workerId, int resultCode, String result) {

                Log.e("shareReport", result);

            }
        }.callApi(method);

    }

    /**
     * Opens Facebook's share dialog with the share URL as the link and the share title as the
     * quote. Any exception, including one from a null accountInfo, is printed and no dialog is
     * shown.
     */
    private void shareToFb() {
        try {
            shareReport("facebook");
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setQuote(accountInfo.getShareTitle())
                    .setContentUrl(Uri.parse(accountInfo.getShareUrl().toString()))
                    .build();
            ShareDialog.show(this, linkContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tweet text is the title, the localized and_string and the description joined by single
     * spaces, for example "Join me", "and", "Get credit" gives "Join me and Get credit". The link
     * is attached separately through url().
     */
    private void shareToTwitter() {
        try {
            shareReport("twitter");

            String tweetInfo = accountInfo.getShareTitle() + " " + getString(R.string.and_string) + " " + accountInfo.getShareDescription();
            TweetComposer.Builder builder = new TweetComposer.Builder(ctx)
                    .text(tweetInfo)
                    .url(accountInfo.getShareUrl());
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The message body is the title, a blank line, the description, a newline and the URL, the
     * same layout used by shareToOthers().
     */
    private void shareToText() {
        shareReport("sms");

        // From KitKat the default SMS app can be queried and the ACTION_SEND intent is pinned to
        // it. When no default is set (null), the plain intent is left for the system to resolve.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Getting the default sms app of the device
            String smsApp = Telephony.Sms.getDefaultSmsPackage(ctx);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, accountInfo.getShareTitle() + "\n\n"
                    + accountInfo.getShareDescription() + "\n"
                    + accountInfo.getShareUrl().toString());
            if (smsApp != null) {
                sendIntent.setPackage(smsApp);
            }
            // Start the activity
            ctx.startActivity(sendIntent);

        } else {
            // For old versions
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            // Before KitKat, an ACTION_VIEW on an empty sms: URI with the sms_body extra opens the
            // messaging app with the text prefilled.
            sendIntent.setData(Uri.parse("sms:"));
            sendIntent.putExtra("sms_body", accountInfo.getShareTitle() + "\n\n"
                    + accountInfo.getShareDescription() + "\n"
                    + accountInfo.getShareUrl().toString());
            ctx.startActivity(sendIntent);
        }

    }

    /**
     * Generic share with the same body as the SMS path, plus the title as EXTRA_SUBJECT for apps
     * that use a subject. It is started from the fragment rather than from ctx.
     */
    private void shareToOthers() {
        shareReport("others");
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, accountInfo.getShareTitle());
        shareIntent.putExtra(Intent.EXTRA_TEXT, accountInfo.getShareTitle() + "\n\n"
                + accountInfo.getShareDescription() + "\n"
                + accountInfo.getShareUrl().toString());
        startActivity(shareIntent);
    }

    /**
     * Fetches the promo account info; the task's OnApiResult callback decides between rendering
     * and showing an error.
     */
    private void load() {
        new GetShareAndEarnTask(getActivity(), true) {

            @Override
            public void OnApiResult(int workerId, int resultCode, String result) {
                // Result code 1 means success: the task's accountInfos is stored and rendered. Any
                // other code is a failure. A non-null result is shown as the server's message,
                // while null means no response, which also reveals the no-internet panel with its
                // retry button.
                if (resultCode == 1) {
                    accountInfo = accountInfos;
                    init();
                } else {
                    if (result != null) {
                        PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), result);
                    } else {
                        PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), getString(R.string.network_problem));
                        no_internet_layout.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }
        }.callApi();
    }

    /**
     * Fills the texts from accountInfo and reveals the content panel. It hides the progress bar
     * and any earlier no-internet panel, so a retry that succeeds clears the error state.
     */
    private void init() {

        // Descriptions that TextUtil reports as HTML are parsed so markup and links render;
        // LinkMovementMethod then makes those links tappable.
        if (TextUtil.isHtml(accountInfo.getPromoDescription())) {
            first_text.setText(Html.fromHtml(accountInfo.getPromoDescription()));
        } else {
            first_text.setText(accountInfo.getPromoDescription());
        }
        first_text.setMovementMethod(LinkMovementMethod.getInstance());
        promo_code.setText(accountInfo.getPromoCode());
        credits.setText(accountInfo.getCredit());


        outerLayout.setVisibility(View.VISIBLE);
        no_internet_layout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);


    }


}
