// Stand-in for MultiContactPicker (com.github.broakenmedia:MultiContactPicker, not served): starts
// the contact picker screen (MultiContactPickerActivity) for a result and reads the picked
// contacts back from it.
package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class MultiContactPicker {

    public static final int CHOICE_MODE_MULTIPLE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;

    static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    static final String EXTRA_THEME = "theme";
    static final String EXTRA_CHOICE_MODE = "choice_mode";
    static final String EXTRA_HIDE_SCROLLBAR = "hide_scrollbar";
    static final String EXTRA_SHOW_TRACK = "show_track";

    private MultiContactPicker() {
    }

    public static List<ContactResult> obtainResult(Intent data) {
        List<ContactResult> result = new ArrayList<>();
        if (data != null) {
            ArrayList<ContactResult> picked = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
            if (picked != null) {
                result.addAll(picked);
            }
        }
        return result;
    }

    public static class Builder {
        private final Activity activity;
        private int theme;
        private boolean hideScrollbar;
        private boolean showTrack = true;
        private int choiceMode = CHOICE_MODE_MULTIPLE;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder theme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder hideScrollbar(boolean hide) {
            hideScrollbar = hide;
            return this;
        }

        public Builder showTrack(boolean show) {
            showTrack = show;
            return this;
        }

        /** Colours of the library's search icon and scroller; this picker has neither. */
        public Builder searchIconColor(int color) {
            return this;
        }

        public Builder setChoiceMode(int mode) {
            choiceMode = mode;
            return this;
        }

        /**
         * Ignored, as are the two bubble colours below: the fast scroller is the platform's own.
         */
        public Builder handleColor(int color) {
            return this;
        }

        public Builder bubbleColor(int color) {
            return this;
        }

        public Builder bubbleTextColor(int color) {
            return this;
        }

        public void showPickerForResult(int requestCode) {
            activity.startActivityForResult(new Intent(activity, MultiContactPickerActivity.class)
                    .putExtra(EXTRA_THEME, theme)
                    .putExtra(EXTRA_CHOICE_MODE, choiceMode)
                    .putExtra(EXTRA_HIDE_SCROLLBAR, hideScrollbar)
                    .putExtra(EXTRA_SHOW_TRACK, showTrack), requestCode);
        }
    }
}
