/*
 * Keeps a static, process-wide map from id to DummyItem, which any screen can read without an
 * instance. Items are immutable once built.
 */
package com.brametor.android.Activities.dummy;

import java.util.HashMap;
import java.util.Map;

/**
 * Content holder for the question list/detail screens, keyed by item id. Nothing fills it, so a
 * detail screen looking up an id finds no item and shows nothing.
 */
public class DummyContent {

    /**
     * Items by id.
     */
    public static final Map<String, DummyItem> ITEM_MAP = new HashMap<String, DummyItem>();

    /**
     * One entry: its id, a short title (content) and the longer text shown in the detail view.
     */
    public static class DummyItem {
        public final String id;
        public final String content;
        public final String details;

        /**
         * All three fields are final and set only here, so an item cannot change after it is put
         * in the map.
         */
        public DummyItem(String id, String content, String details) {
            this.id = id;
            this.content = content;
            this.details = details;
        }

        @Override
        public String toString() {
            // Returns content alone, not the id or details, so anything that prints the item
            // through toString shows its short title.
            return content;
        }
    }
}
