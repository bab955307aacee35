/*
 * Shows the help center screen, whose entries open FAQ and rules pages in an in-app web view
 * through TipsWindow.setWebView, plus entries for the support chat and account deactivation.
 * onCreate resolves a language code once from the app locale, falling back to the system locale,
 * and for Chinese also a script. Every click listener later reads these two fields to pick either
 * a remote help-center URL or a bundled HTML asset. An optional unread-support count from the
 * launching intent is shown as a badge, which is hidden again when the user opens the support
 * chat.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.Activities.DeactivateReason.DeactivateAccountReason;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.TipsWindow;

import java.util.Locale;

public class HelpCenterActivity extends AppCompatActivity implements ConstantUtil {
    MyApplication globV;
    /**
     * Language code used to choose help pages; it is set once in onCreate and read by the click
     * listeners, so it must be assigned before any of them can fire.
     */
    String lang;
    /**
     * Script subtag, set only in the zh branch (to Hans) and in the default branch from the system
     * locale; it stays null otherwise, and the listeners read it only when lang is zh, which only
     * those two branches produce.
     */
    String script;
    LinearLayout faq_owner, faq_sitter, faq_listing, talk_to_support, deactivate_btn, pet_sitter_rules;
    TextView unread_indicator;
    /**
     * Unread support message count taken from the launch intent; it stays 0 when the extra is
     * absent.
     */
    int unread = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        try {
            // Locks portrait on every API level except exactly 26 (O), where no request is made;
            // any exception from the request is only logged.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }try{
            Window window = this.getWindow();
            View view = getWindow().getDecorView();
            // From API 23 the light status bar flag gives dark status icons on a white bar; older
            // devices clear all system UI flags and keep the theme's bar color.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                view.setSystemUiVisibility(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Relies on the theme supplying an action bar; the up arrow it shows is handled by
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.help_center);
        // The application object provides the app-level locale read below and the support badge
        // flag set by the chat listener.
        globV = (MyApplication) getApplicationContext();
        faq_owner = (LinearLayout) findViewById(R.id.faq_owner);
        faq_sitter = (LinearLayout) findViewById(R.id.faq_sitter);
        faq_listing = (LinearLayout) findViewById(R.id.faq_listing);
        talk_to_support = (LinearLayout) findViewById(R.id.talk_to_support);
        deactivate_btn = (LinearLayout) findViewById(R.id.deactivate_btn);
        unread_indicator = (TextView) findViewById(R.id.unread_indicator);
        pet_sitter_rules = (LinearLayout) findViewById(R.id.pet_sitter_rules);
        // Map the app locale to the language (and script) used to pick help pages
        switch (globV.getMyLocale()) {
            // Each listed app locale maps to a language code of the same name; zh and zhTw are
            // handled differently below.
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
            // Simplified Chinese: script Hans makes the listing and rules listeners choose the
            // simplified asset pages.
            case "zh":
                lang = "zh";
                script = "Hans";
                break;
            // Traditional Chinese gets the code zh_tw and no script, so the listing and rules
            // listeners, which only test for zh, fall through to their default pages, while both
            // FAQ listeners have a dedicated zh_tw URL.
            case "zhTw":
                lang = "zh_tw";
                break;
            // Any other app locale falls back to the device's primary system locale: from API 24
            // language and script come from the first locale in the list, and earlier versions use
            // the legacy locale plus LocaleUtility for the script. For example, a device set to
            // zh-Hant-TW gives lang zh and script Hant, which later selects the traditional asset
            // pages.
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    script = LocaleUtility.getScript(Locale.getDefault());
                }
                break;
        }

        // The badge is only touched when the extra is present; otherwise it keeps the visibility
        // given in the layout.
        if (getIntent().hasExtra("UNREAD_SUPPORT")) {
            unread = getIntent().getIntExtra("UNREAD_SUPPORT", 0);
            if (unread != 0) {
                unread_indicator.setVisibility(View.VISIBLE);
                // Concatenating with an empty string turns the count into its decimal text, e.g. 3
                // becomes "3".
                unread_indicator.setText(unread + "");
            } else {
                unread_indicator.setVisibility(View.GONE);
            }
        }
        faq_owner.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // English, the two Chinese variants and Thai each have a fixed URL, and all
                    // other codes use the language as a path segment. The final boolean passed to
                    // setWebView is false in every call in this class.
                    if (lang.equals("en")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "https://www.petservice.example/help-center/pet-parents", getString(R.string.faq_for_pet_owners), false);

                    } else if (lang.equals("zh_tw")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "https://www.petservice-tw.example/help-center/pet-parents-tw", getString(R.string.faq_for_pet_owners), false);

                    } else if (lang.equals("zh")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "https://zh.petservice.example/help-center/pet-parents", getString(R.string.faq_for_pet_owners), false);

                    } else if (lang.equals("th")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "https://th.petservice-tw.example/help-center/pet-parents", getString(R.string.faq_for_pet_owners), false);

                    } else {
                        // For example, lang fr yields the main site with /fr inserted before the
                        // help-center path; any code from the default branch, such as ko, is
                        // inserted unchanged.
                        TipsWindow.setWebView(HelpCenterActivity.this, "https://www.petservice.example/" + lang + "/help-center/pet-parents", getString(R.string.faq_for_pet_owners), false);

                    }
                } catch (Exception e) {
                    // If anything above throws, the English page is opened instead, so the click
                    // still shows content.
                    TipsWindow.setWebView(HelpCenterActivity.this, "https://www.petservice.example/help-center/pet-parents", getString(R.string.faq_for_pet_owners), false);

                    e.printStackTrace();
                }

            }
        });
        faq_sitter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    if (lang.equals("en")) {
                        // Same language rules as the owner FAQ, pointing at the service-provider
                        // section.
                        TipsWindow.setWebView(HelpCenterActivity.this, "https://www.petservice.example/help-center/pet-service-providers", getString(R.string.faq_for_pet_sitters), false);
                    } else if (lang.equals("zh_tw")) {

                        TipsWindow.setWebView(HelpCenterActivity.this, "https://www.petservice.example/help-center/pet-service-providers-tw", getString(R.string.faq_for_pet_sitters), false);

                    } else if (lang.equals("zh")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "https://zh.petservice.example/help-center/pet-service-providers", getString(R.string.faq_for_pet_sitters), false);

                    } else if (lang.equals("th")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "https://th.petservice-tw.example/help-center/pet-service-providers", getString(R.string.faq_for_pet_sitters), false);

                    } else {
                        TipsWindow.setWebView(HelpCenterActivity.this, "https://www.petservice.example/" + lang + "/help-center/pet-service-providers", getString(R.string.faq_for_pet_sitters), false);

                    }
                } catch (Exception e) {
                    TipsWindow.setWebView(HelpCenterActivity.this, "https://www.petservice.example/help-center/pet-service-providers", getString(R.string.faq_for_pet_sitters), false);

                    e.printStackTrace();
                }

            }
        });
        faq_listing.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // The listing FAQ is served from bundled HTML assets; languages without a
                    // branch here, including en, zh_tw, it, cs and ru, get the generic FAQ.html.
                    if (lang.equals("zh")) {
                        try {
                            // Hans selects the simplified page; any other script, including an
                            // empty one, selects the traditional page.
                            if (script.equals("Hans")) {
                                TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/FAQ(zh-rCN).html", getString(R.string.faq_for_listings), false);

                            } else {
                                TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/FAQ(zh-rTW).html", getString(R.string.faq_for_listings), false);

                            }
                        } catch (Exception e) {
                            // Reached if script is null or the page call throws; it falls back to
                            // the traditional page.
                            e.printStackTrace();
                            TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/FAQ(zh-rTW).html", getString(R.string.faq_for_listings), false);

                        }
                    }else if (lang.equals("de")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/FAQ(de_DE).html", getString(R.string.faq_for_listings), false);

                    }
                    else if (lang.equals("es")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/FAQ(es_ES).html", getString(R.string.faq_for_listings), false);


                    } else if(lang.equals("pt")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/FAQ(pt).html", getString(R.string.faq_for_listings), false);

                    } else if (lang.equals("ja")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/FAQ(ja).html", getString(R.string.faq_for_listings), false);

                    }  else if (lang.equals("sk")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/FAQ(sk).html", getString(R.string.faq_for_listings), false);

                    } else if (lang.equals("fr")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/FAQ(fr).html", getString(R.string.faq_for_listings), false);

                    } else if (lang.equals("th")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/FAQ(th).html", getString(R.string.faq_for_listings), false);

                    } else {
                        TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/FAQ.html", getString(R.string.faq_for_listings), false);

                    }
                } catch (Exception e) {
                    // Any failure in the outer block falls back to the generic listing page.
                    TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/FAQ.html", getString(R.string.faq_for_listings), false);

                    e.printStackTrace();
                }

            }
        });
        talk_to_support.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Sets the support badge flag on the application object before opening the chat,
                // and hides the local badge at once without waiting for the chat screen.
                globV.updateBadgeTalkToSupport = true;
                startActivity(new Intent(getApplicationContext(), SupportChatUser.class));
                unread_indicator.setVisibility(View.GONE);
            }
        });
        deactivate_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
             deactivateDialog();


            }
        });
        pet_sitter_rules.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // Rules pages use the same zh script test as the listing FAQ, with the
                    // traditional page as the fallback when the script check throws.
                    if (lang.equals("zh")) {
                        try {
                            if (script.equals("Hans")) {
                                TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/pet_sitters_rules_zh_Hans.html", getString(R.string.service_user_rules), false);

                            } else {
                                TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/pet_sitters_rules_zh_Hant.html", getString(R.string.service_user_rules), false);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/pet_sitters_rules_zh_Hant.html", getString(R.string.service_user_rules), false);

                        }
                    }else if (lang.equals("de")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/pet_sitters_rules(de_DE).html", getString(R.string.service_user_rules), false);

                    }
                    else if (lang.equals("es")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/pet_sitters_rules_es.html", getString(R.string.service_user_rules), false);


                    } else if(lang.equals("pt")) {
                        // Portuguese opens the English rules page, as do en, zh_tw, it, cs, ru and
                        // any code from the default branch.
                        TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/pet_sitters_rules_en.html", getString(R.string.service_user_rules), false);
                    } else if (lang.equals("ja")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/pet_sitters_rules(ja).html", getString(R.string.service_user_rules), false);

                    }  else if (lang.equals("sk")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/pet_sitters_rules(sk).html", getString(R.string.service_user_rules), false);

                    }  else if (lang.equals("fr")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/pet_sitters_rules(fr).html", getString(R.string.service_user_rules), false);

                    }else if (lang.equals("th")) {
                        TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/pet_sitters_rules(th).html", getString(R.string.service_user_rules), false);

                    } else {
                        TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/pet_sitters_rules_en.html", getString(R.string.service_user_rules), false);

                    }
                } catch (Exception e) {
                    // Any failure while choosing or opening a rules page falls back to the English
                    // page.
                    TipsWindow.setWebView(HelpCenterActivity.this, "file:///android_asset/html/pet_sitters_rules_en.html", getString(R.string.service_user_rules), false);

                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated here.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item, not only home, triggers back navigation first; the super call then
        // still receives the item.
        super.onBackPressed();
        return super.onOptionsItemSelected(item);

    }
    /**
     * Opens the deactivation reason screen with the app's custom enter and exit animations; if
     * starting it fails, the error is logged and the help center stays open.
     */
    private void deactivateDialog() {
        try{
                    Intent i = new Intent(this, DeactivateAccountReason.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
