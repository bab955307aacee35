/*
 * A single stateless static lookup. A null locale gives "", the same as any other locale with no
 * script.
 */
package com.brametor.android.utilities;

import java.util.Locale;

/**
 * Works out the writing script of a locale, the way API 21+ Locale.getScript() reports it, also
 * when the locale carries no script of its own. Only Chinese needs this: zh with TW, HK or MO is
 * traditional ("Hant"), any other zh is simplified ("Hans"). Every other locale without a script
 * gives "".
 */
public class LocaleUtility {

    public static String getScript(Locale locale) {
        if (locale == null) {
            return "";
        }
        // An explicit script wins, so zh-Hans-TW keeps "Hans" even though TW alone would mean
        // "Hant".
        String script = locale.getScript();
        if (script != null && !script.isEmpty()) {
            return script;
        }
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            // For example, zh_HK gives "Hant", while zh_CN and a bare zh give "Hans".
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return "Hant";
            }
            return "Hans";
        }
        return "";
    }
}
