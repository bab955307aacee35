/*
 * One static check that scans a string by Unicode script.
 */
package com.brametor.android.utilities;

/**
 * Text checks.
 */
public class StringHelper {

    /**
     * True when the text contains a Chinese, Japanese or Korean character.
     */
    public static boolean isCJK(String text) {
        if (text == null) {
            return false;
        }
        // Steps by code point rather than by char, so a supplementary Han character (two chars) is
        // read whole and advances i by 2.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            Character.UnicodeScript script = Character.UnicodeScript.of(codePoint);
            // CJK punctuation and full-width Latin belong to other scripts, so text with only
            // those returns false.
            if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                    || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
