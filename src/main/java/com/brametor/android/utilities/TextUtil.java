/*
 * Static text helpers: an InputFilter that strips emoji-like code points, a regex test for HTML
 * markup and an HTML-to-Spanned conversion that picks the Html.fromHtml overload for the API
 * level.
 */
package com.brametor.android.utilities;

import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * HTML and emoji helpers for texts shown or typed in the app.
 */
public class TextUtil {

    /**
     * Matches an opening, closing or self-closing tag whose name starts with a letter, a named
     * entity such as &amp; or a decimal one such as &#39;; a bare "a < b" does not match.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][a-zA-Z0-9]*(\\s[^>]*)?/?\\s*>|&[a-zA-Z]+;|&#\\d+;");

    /**
     * Input filter that drops emoji (and other symbols outside letters, digits, punctuation and
     * spaces) from what is typed or pasted.
     */
    public static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Stays null while every code point is kept, so the filter returns null and the editor
            // accepts the input as typed.
            StringBuilder kept = null;
            for (int i = start; i < end; ) {
                int codePoint = Character.codePointAt(source, i);
                int count = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    if (kept == null) {
                        // On the first dropped code point everything before it is copied once;
                        // after that only kept code points are appended, so "hi😀!" becomes "hi!".
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(source, i, i + count);
                }
                i += count;
            }
            // Returned as a plain String, so spans of the pasted source are not carried over.
            return kept == null ? null : kept.toString();
        }
    };

    private static boolean isEmoji(int codePoint) {
        int type = Character.getType(codePoint);
        // OTHER_SYMBOL (such as © or ☀) and any supplementary code point that is not a letter or
        // digit count, so supplementary CJK letters survive; SURROGATE matches only an unpaired
        // half.
        return type == Character.SURROGATE || type == Character.OTHER_SYMBOL
                || Character.isSupplementaryCodePoint(codePoint) && !Character.isLetterOrDigit(codePoint);
    }

    public static InputFilter getEditTextFilterEmoji() {
        return EMOJI_FILTER;
    }

    /**
     * True when the text contains HTML tags or entities.
     */
    public static boolean isHtml(String text) {
        return text != null && HTML_TAG.matcher(text).find();
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= 24) {
            // FROM_HTML_MODE_LEGACY keeps the older block spacing, so both branches render alike;
            // null becomes empty text.
            return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html == null ? "" : html);
    }
}
