/*
 * Keeps one Typeface per asset path in a static map guarded by a lock, and applies a typeface to a
 * whole view tree. getTypeface loads a font on its first request and caches the result, including
 * the DEFAULT fallback for an unreadable file, so a bad path is not retried. markAsIconContainer
 * walks the hierarchy depth-first and sets the typeface on each TextView it reaches.
 */
package com.brametor.android.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Loads font files from assets (mostly the icon font "fonts/fontawesome-webfont.ttf") once and
 * applies them to views.
 */
public class FontManager {

    /**
     * Shared by all callers and threads. HashMap has no locking of its own, so every read and
     * write happens inside synchronized (cache).
     */
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * Each asset path is loaded once. A font file that cannot be read gives Typeface.DEFAULT.
     */
    public static Typeface getTypeface(Context context, String font) {
        // Doing the lookup, the load and the put under one lock means two threads asking for the
        // same new path create the Typeface only once.
        synchronized (cache) {
            Typeface typeface = cache.get(font);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), font);
                } catch (Exception e) {
                    e.printStackTrace();
                    typeface = Typeface.DEFAULT;
                }
                // The DEFAULT fallback is cached as well, so later calls for a failed path return
                // DEFAULT straight away.
                cache.put(font, typeface);
            }
            return typeface;
        }
    }

    /**
     * Sets the typeface on the view if it is a TextView (buttons and edit texts included), or on
     * every TextView inside it if it is a ViewGroup. Other views are left alone.
     */
    public static void markAsIconContainer(View v, Typeface typeface) {
        // Recursion reaches nested groups at any depth. A group holding no TextView is walked
        // without any change.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                markAsIconContainer(vg.getChildAt(i), typeface);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
        }
    }
}
