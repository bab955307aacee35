/*
 * Decodes emoji escapes with EmojiUtil first and then HTML4 entities with commons-lang3, so
 * "&amp;" becomes "&". Text produced by an entity is not read again for escapes.
 */
package com.brametor.android.utilities;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Decoding for longer, multi-line texts (chat messages with line breaks, questionnaire answers),
 * which may also carry HTML entities such as "&amp;" or "&#39;": the emoji escapes are decoded
 * as in EmojiUtil and the entities turned back into characters.
 */
public class EmojiUtil2 {

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        return StringEscapeUtils.unescapeHtml4(EmojiUtil.decode(text));
    }

    /**
     * For "[name]: message" lines; decoded the same way.
     */
    public static String decode2(String text) {
        return decode(text);
    }
}
