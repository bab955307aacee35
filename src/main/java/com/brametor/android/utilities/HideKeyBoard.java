/*
 * Hides the soft keyboard by passing a view's window token to
 * InputMethodManager.hideSoftInputFromWindow.
 */
package com.brametor.android.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Closes the on-screen keyboard.
 */
public class HideKeyBoard {

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // When nothing has focus, a new View created here stands in, so the call below still has a
        // view to take a token from.
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
