/*
 * Hosts a HowItWorksFragment inside ContainerActivity and adds a contact menu item that opens a
 * contact page in an external viewer. init resolves a language code from the app locale, falling
 * back to the device locale, and onOptionsItemSelected uses it to pick between two contact sites.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.brametor.android.R;
import com.brametor.android.fragments.MainFragment.HowItWorksFragment;
import com.brametor.android.interfaces.ConstantUtil;

public class HowItWorksActivity extends ContainerActivity implements ConstantUtil {
    private String lang;

    @Override
    public Fragment fragmentToBeReplaced() {
        return new HowItWorksFragment();
    }

    @Override
    public void init() {
        // Both zh and zhTw map to zh here, because the only later use of lang is a test for zh; no
        // script is kept.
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
            // For example, a device in Traditional Chinese with an unlisted app locale yields zh
            // and therefore opens the alternate contact site.
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                } else {
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                }
                break;
        }
    }

    @Override
    public void setActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void getMyIntent() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_us, menu);
        MenuItem menuItem = menu.findItem(R.id.contact_us);
        Drawable icon = menuItem.getIcon();
        // mutate gives this item its own drawable state, so the gray tint does not change other
        // users of the same icon resource.
        icon.mutate().setColorFilter(getResources().getColor(R.color.rapidfy_font_gray), PorterDuff.Mode.SRC_IN);

        menuItem.setIcon(icon);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.contact_us) {
            Uri uri;

            // Chinese opens the alternate site's contact page, and every other language opens the
            // main one.
            if (lang.equals("zh")) {
                uri = Uri.parse("https://www.petservice-tw.example/about/contact-us");

            } else {
                uri = Uri.parse("https://www.petservice.example/about/contact-us");

            }

            // ACTION_VIEW hands the URL to whichever installed app handles web links.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            // Any other item, including the up arrow, acts as back.
            super.onBackPressed();
        }
        return true;
    }
}
