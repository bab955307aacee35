/*
 * Carries out click actions for one activity: launching moment, request and inbox screens, and
 * showing help pages in a web view picked by language. The constructor keeps the activity and its
 * MyApplication; checkLanguage then settles lang and script from the saved choice or the system
 * locale and applies the locale to the activity's resources through setLocale. The help-page
 * methods branch on lang and script, so checkLanguage must run first on the same instance; before
 * that lang is null unless set directly, and those methods end in their catch blocks.
 */
package com.brametor.android.controller.click;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.MomentActivity.AddMomentActivity;
import com.brametor.android.Activities.MomentActivity.CommentMomentsActivity;
import com.brametor.android.Activities.MomentActivity.MomentDetailsActivity;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.Activities.TabActivities.InboxActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.GoToTabsHomeActivity.GoToTabsHomeActivity;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.TipsWindow;

import java.util.Locale;

import me.toptas.fancyshowcase.FancyShowCaseView;

public class ControllerClick implements ConstantUtil
{
    /**
     * lang and script are null until checkLanguage fills them; the help-page methods below branch
     * on them.
     */
    public Activity activity;
    /**
     * The cast to MyApplication runs in the constructor and throws there if the application is of
     * another type.
     */
    public MyApplication globV;
    public String lang;
    public String script;

    public ControllerClick(Activity activity)
    {
        this.activity = activity;
        globV = (MyApplication) activity.getApplicationContext();
    }
    /**
     * Chooses the UI language: a saved code with its own case is applied as is, anything else
     * falls to the system locale. A null from getMyLocale makes the string switch throw, which the
     * catch swallows, leaving lang and script unchanged.
     */
    public void checkLanguage()
    {
        try
            {

                switch (globV.getMyLocale()) {
                    // Each saved-code case sets lang and applies it; only "zh" also sets script,
                    // so script otherwise keeps whatever an earlier call on this instance stored.
                    case "ja":
                        lang = "ja";
                        setLocale(lang);
                        Log.e("checkLanguage", activity.getResources().getString(R.string.japanese) + " yeah chooose");

                        break;
                    case "de":
                        lang = "de";
                        setLocale(lang);
                        Log.e("checkLanguage", activity.getResources().getString(R.string.german) + " yeah chooose");

                        break;
                    case "sk":
                        lang = "sk";
                        setLocale(lang);
                        Log.e("checkLanguage", activity.getResources().getString(R.string.slovak) + " yeah chooose");
                        break;
                    case "it":
                        lang = "it";
                        setLocale(lang);
                        Log.e("checkLanguage", activity.getResources().getString(R.string.italian) + " yeah chooose");
                        break;
                    // lang stays "zh" while the Taiwan locale is applied. Later lang checks
                    // therefore treat both Chinese variants alike; script is left unset, which
                    // reads as Traditional.
                    case "zhTw":
                        lang = "zh";
                        setLocale("zhTw");
                        Log.e("checkLanguage", activity.getResources().getString(R.string.china_traditional) + " yeah chooose");
                        break;
                    case "zh":
                        lang = "zh";
                        script = "Hans";
                        setLocale(lang);
                        Log.e("checkLanguage", activity.getResources().getString(R.string.china_simplified) + " yeah chooose");
                        break;
                    case "en":
                        lang = "en";
                        setLocale(lang);
                        Log.e("checkLanguage", activity.getResources().getString(R.string.english) + " yeah chooose");
                        break;
                    case "fr":
                        lang = "fr";
                        setLocale(lang);
                        Log.e("checkLanguage", activity.getResources().getString(R.string.french) + " yeah chooose");
                        break;
                    case "ru":
                        lang = "ru";
                        setLocale(lang);
                        Log.e("checkLanguage", activity.getResources().getString(R.string.russian) + " yeah chooose");
                        break;
                    case "pt":
                        lang = "pt";
                        setLocale(lang);
                        Log.e("checkLanguage", activity.getResources().getString(R.string.portuguese) + " yeah chooose");
                        break;
                    case "es":
                        lang = "es";
                        setLocale(lang);
                        Log.e("checkLanguage", activity.getResources().getString(R.string.spanish) + " yeah chooose");
                        break;
                    case "cs":
                        lang = "cs";
                        setLocale(lang);
                        Log.e("checkLanguage", activity.getResources().getString(R.string.czech) + " yeah chooose");
                        break;
                    case "th":
                        lang = "th";
                        setLocale(lang);
                        Log.e("checkLanguage", activity.getResources().getString(R.string.thailand) + " yeah chooose");
                        break;
                    // Reached for an unsaved or unlisted code. Example: a Korean system locale
                    // gives lang "ko", which is applied below even though no case above lists it.
                    default:
                        // From API 24 the first entry of the locale list supplies both language
                        // and script; older releases read the single legacy locale for the
                        // language but take the script from Locale.getDefault() through
                        // LocaleUtility.
                        if(Build.VERSION.SDK_INT >= 24)
                        {
                            this.lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                            this.script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                        }
                        else
                        {
                            this.lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                            this.script = LocaleUtility.getScript(Locale.getDefault());
                        }
                        Log.e("checkLanguage",lang+" "+script);

                        // System Chinese is split by script: "Hans" selects Simplified, and any
                        // other script, including none, selects Traditional through "zhTw".
                        if(lang.equals("zh"))
                        {
                            if (script.equals("Hans"))
                            {
                                setLocale("zh");
                            }
                            else
                            {
                                setLocale("zhTw");

                            }
                        }
                        else {
                            setLocale(lang);
                        }

                        break;
                }
            }
        catch (Exception e)
            {
                e.printStackTrace();
            }
    }
    /**
     * Builds a Locale from the code and writes it into the activity's Resources configuration.
     * "zh" and "zhTw" are special-cased into China and Taiwan locales; any other string is taken
     * as a bare language code.
     */
    public void setLocale(String lang)
    {
        try
            {
                Locale myLocale = null;
                // myLocale starts null but every branch assigns it; a null lang throws at the
                // first equals and the catch leaves resources unchanged.
                if(lang.equals("zh"))
                {
                    // Country and variant are both set, giving zh_CN_CN here and zh_TW_TW below.
                    myLocale = new Locale("zh", "CN", "CN");

                }
                else if(lang.equals("zhTw"))
                {
                    myLocale = new Locale("zh", "TW", "TW");

                }
                else {
                    myLocale = new Locale(lang);

                }
                Resources res = activity.getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // Mutates the configuration object from getResources and pushes it back with
                // updateConfiguration; strings fetched after this use the new locale, while text
                // already shown is not refreshed by this method.
                conf.locale = myLocale;
                res.updateConfiguration(conf, dm);
            }
        catch (Exception e)
            {
                e.printStackTrace();
            }
    }
    /**
     * Shows the cancellation policy page in TipsWindow's web view, titled with btn_why_fine. A
     * null lang throws at the first equals and ends in the catch, so no page opens.
     */
    public void ButtonClickCancellPolicies()
    {
        try
            {
                if(lang.equals("zh"))
                {
                    TipsWindow.setWebView(activity,"http://zh.petbacker.com/zh-cn/help-center/%E5%8F%96%E6%B6%88%E6%94%BF%E7%AD%96/%E5%AE%A0%E7%89%A9%E7%88%B6%E6%AF%8D%E5%8F%96%E6%B6%88%E9%A2%84%E8%AE%A2#anchor",
                            activity.getResources().getString(R.string.btn_why_fine),false);
                }
                else if(lang.equals("zhTw"))
                {
                    // Taken only for the exact value "zhTw" in lang.
                    TipsWindow.setWebView(activity,"https://www.brametor.com.tw/zh-tw/help-center/cancellation-tw/cancellations-by-pet-owner-tw#anchor",
                            activity.getResources().getString(R.string.btn_why_fine),false);
                }
                else
                {
                    TipsWindow.setWebView(activity,"https://www.brametor.com/help-center/cancellation/what-are-the-cancellation-policy-by-pet-owner#anchor",
                            activity.getResources().getString(R.string.btn_why_fine),false);
                }
            }
        catch (Exception e)
            {
                // printStackTrace has its own try; the toast runs only if printing itself throws,
                // so an ordinary failure here is silent.
                try
                    {
                        e.printStackTrace();
                    }
                catch (Exception e1)
                    {
                        e1.printStackTrace();
                        Toast.makeText(activity,"Problem null please back and try again",Toast.LENGTH_SHORT).show();
                    }
            }
    }
    /**
     * Opens the terms-of-use page: lang "zh", which covers both Chinese variants after
     * checkLanguage, gets the Chinese site and every other value the default site. Failure
     * handling matches ButtonClickCancellPolicies.
     */
    public void ButtonClickTnC()
    {
        try
            {
                if(lang.equals("zh"))
                {
                    TipsWindow.setWebView(activity,"https://zh.brametor.com/help-center/policies/terms-of-use"
                            , activity.getResources().getString(R.string.terms_of_use_string),false);
                }
                else
                {
                    TipsWindow.setWebView(activity,"https://www.brametor.com/help-center/policies/terms-of-use",
                            activity.getResources().getString(R.string.terms_of_use_string),false);
                }
            }
        catch (Exception e)
            {
                try
                    {
                        e.printStackTrace();
                    }
                catch (Exception e1)
                    {
                        e1.printStackTrace();
                        Toast.makeText(activity,"Problem null please back and try again",Toast.LENGTH_SHORT).show();
                    }
            }
    }
    /**
     * Opens MomentDetailsActivity for one moment, passing idMoment under ID_MOMENTS with the
     * shared slide animation; a failed launch shows a toast.
     */
    public void ButtonClickOpenDetailMoment(String idMoment)
    {
        try {
            Intent intent = new Intent(activity, MomentDetailsActivity.class);
            intent.putExtra("ID_MOMENTS",idMoment);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_in,R.anim.anim_out);

        }catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(activity,"Problem please try again",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Opens CommentMomentsActivity; the id goes under COMMENT_ID_MOMENTS, a different key from the
     * details screen, and FROM_MOMENTS is set to true.
     */
    public void ButtonClickOpenCommentMoment(String idMoment)
    {
        try
            {

                Intent intent = new Intent(activity, CommentMomentsActivity.class);
                intent.putExtra("COMMENT_ID_MOMENTS",idMoment);
                intent.putExtra("FROM_MOMENTS",true);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
            }
        catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(activity,"Problem please try again",Toast.LENGTH_SHORT).show();
            }
    }
    /**
     * Logs the analytics event before starting AddMomentActivity, so it is recorded even if the
     * launch throws. A null showcase is allowed; a visible one is removed after the new screen has
     * been started.
     */
    public void ButtonClickAddMoment(FancyShowCaseView fancyShowCaseViewFirstTime)
    {
        try
            {
                AddFirebaseEventCustom.LogFirebaseEventWithName(activity.getApplicationContext(),"started_create_moment_pb");

                Log.e("AddMoment","yeah add moment");
                // The Intent is built with the application context but started from the activity,
                // so no new-task flag is needed.
                Intent intent = new Intent(activity.getApplicationContext(), AddMomentActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                if(fancyShowCaseViewFirstTime != null)
                    {
                        // isShown guards removeView, so a showcase that is no longer shown is left
                        // alone.
                        if(fancyShowCaseViewFirstTime.isShown())
                            {
                                fancyShowCaseViewFirstTime.removeView();

                            }
                    }
            }
        catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(activity,"Problem please try again",Toast.LENGTH_SHORT).show();
            }
    }
    /**
     * Shows the moment menu anchored to v; each item navigates elsewhere, and the listener returns
     * true for every item, including ones without a case.
     */
    public void ButtonClickMenuMoment(View v)
    {
        try
            {

                PopupMenu popup = new PopupMenu(activity, v);

                //Inflating the Popup using xml file
                activity.getMenuInflater().inflate(R.menu.menu_moment, popup.getMenu());
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(
                        new PopupMenu.OnMenuItemClickListener()
                        {
                            public boolean onMenuItemClick(MenuItem item)
                            {
                                switch (item.getItemId())
                                {
                                    case R.id.book_now_moment:
                                        // Book now opens RequestCategoryActivity with no extras
                                        // and no transition override.
                                        Intent intent = new Intent(activity, RequestCategoryActivity.class);
                                        activity.startActivity(intent);

                                        break;

                                    case R.id.more_jobs_moment:
                                        try
                                        {
                                            // These static flags are set before the navigation
                                            // call and are not reset here.
                                            MyApplication.goToJobActivityPage = true;
                                            MyApplication.updateTaskList = true;
                                            MyApplication.goToActivityTab = true;
                                            GoToTabsHomeActivity.GoToIntentMenuNoFinish(activity, HomeActivity.class);
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                        break;

                                    case R.id.my_messages_moment:
                                        try
                                        {

                                            // goToInboxReqPage is set before InboxActivity is
                                            // started and is not reset here.
                                            MyApplication.goToInboxReqPage = true;
                                            Intent intent2 = new Intent(activity, InboxActivity.class);
                                            activity.startActivity(intent2);
                                            activity.overridePendingTransition(R.anim.anim_in,R.anim.anim_out);

                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                        break;

                                }
                                return true;
                            }
                        });

                popup.show();

            }
        catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(activity,"Problem please try again",Toast.LENGTH_SHORT).show();
            }
    }
    /**
     * Shows a bundled HTML page on the approval process, chosen by lang and, for Chinese, by
     * script. Unlike the other help methods, any failure, including a null lang, still falls back
     * to the default page in the outer catch.
     */
    public void ButtonClickApprovalProcess()
    {
        try {
            if(lang.equals("zh")) {
                try {
                    // script is "Hans" for a saved Simplified choice and otherwise set only when
                    // no saved locale matched. If it is null here, equals throws and the inner
                    // catch shows the Traditional page.
                    if(script.equals("Hans"))
                      {
                        TipsWindow.setWebView(activity,"file:///android_asset/html/approval_process_chinese_simplified.html",
                                                activity.getResources().getString(R.string.listing_approval_process),false);
                      }
                    else
                      {
                        TipsWindow.setWebView(activity,"file:///android_asset/html/approval_process_chinese_traditional.html",
                                activity.getResources().getString(R.string.listing_approval_process),false);

                      }
                }
                catch (Exception e)
                    {
                        e.printStackTrace();
                        TipsWindow.setWebView(activity,"file:///android_asset/html/approval_process_chinese_traditional.html",
                                activity.getResources().getString(R.string.listing_approval_process),false);
                    }
            }
            else if(lang.equals("de")) {
                TipsWindow.setWebView(activity,"file:///android_asset/html/approval_process_de.html",
                        activity.getResources().getString(R.string.listing_approval_process),false);
            }
            else if(lang.equals("es")) {
                TipsWindow.setWebView(activity,"file:///android_asset/html/approval_process_es.html",
                        activity.getResources().getString(R.string.listing_approval_process),false);
            }
            else if(lang.equals("pt")) {
                // Portuguese has no page of its own and gets the same file as the final fallback.
                TipsWindow.setWebView(activity,"file:///android_asset/html/approval_process.html",
                        activity.getResources().getString(R.string.listing_approval_process),false);
            }
            else if(lang.equals("ja")) {
                TipsWindow.setWebView(activity,"file:///android_asset/html/approval_process_ja.html",
                        activity.getResources().getString(R.string.listing_approval_process),false);
            }
            else if(lang.equals("sk")) {
                TipsWindow.setWebView(activity,"file:///android_asset/html/approval_process_sk.html",
                        activity.getResources().getString(R.string.listing_approval_process),false);
            }
            else if(lang.equals("it")) {
                TipsWindow.setWebView(activity,"file:///android_asset/html/approval_process_it.html",
                        activity.getResources().getString(R.string.listing_approval_process),false);
            }
            else if(lang.equals("cs")) {
                TipsWindow.setWebView(activity,"file:///android_asset/html/approval_process_cs.html",
                        activity.getResources().getString(R.string.listing_approval_process),false);
            }
            else if(lang.equals("fr")) {
                TipsWindow.setWebView(activity,"file:///android_asset/html/approval_process_fr.html",
                        activity.getResources().getString(R.string.listing_approval_process),false);
            }
            else if(lang.equals("th")) {
                TipsWindow.setWebView(activity,"file:///android_asset/html/approval_process_th.html",
                        activity.getResources().getString(R.string.listing_approval_process),false);
            }
            else {
                // Any language without a branch, such as "en" or "ru", gets the default page.
                TipsWindow.setWebView(activity,"file:///android_asset/html/approval_process.html",
                        activity.getResources().getString(R.string.listing_approval_process),false);
            }
        } catch (Exception e) {
            // The fallback runs before the stack trace is printed; if it throws too, the exception
            // leaves the method.
            TipsWindow.setWebView(activity,"file:///android_asset/html/approval_process.html",
                    activity.getResources().getString(R.string.listing_approval_process),false);
            e.printStackTrace();
        }
    }
}
