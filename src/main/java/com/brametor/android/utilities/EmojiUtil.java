/*
 * Escapes the UTF-16 surrogate chars of user text as backslash-u sequences for the server, and
 * turns any such sequence back into a char when reading.
 */
package com.brametor.android.utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Texts typed by users (names, messages, descriptions) travel to the server with every emoji
 * written as Java escapes of its UTF-16 halves, e.g. "\ud83d\ude00"; plain text, accented and
 * CJK letters included, is sent as it is. decode turns such escapes back into characters. A null
 * text stays null.
 */
public class EmojiUtil {

    private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only surrogate halves are escaped, each on its own, as lowercase four-digit hex; all
            // other characters pass through unchanged.
            if (Character.isSurrogate(c)) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = ESCAPE.matcher(text);
        StringBuffer sb = new StringBuffer();
        // Every backslash-u sequence is decoded, surrogate or not, each to one char, so
        // consecutive halves rejoin into the original character. quoteReplacement keeps a decoded
        // "$" or backslash from being read as a replacement reference.
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * For "[name]: message" lines; decoded the same way.
     */
    public static String decode2(String text) {
        return decode(text);
    }
}
