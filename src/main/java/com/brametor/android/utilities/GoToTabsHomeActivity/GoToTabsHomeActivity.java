/*
 * Static helpers that start an activity of a given class from the calling activity. They differ
 * only in intent flags, transition animation and whether the caller is finished. Each logs the
 * target class name and swallows any exception, so a failed launch leaves the caller in place.
 */
package com.brametor.android.utilities.GoToTabsHomeActivity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brametor.android.R;

public class GoToTabsHomeActivity {

    public static void GoToIntentMenu(Activity activity, Class<?> classes){
        try {
            Intent i = new Intent(activity, classes);
            Log.e("menuactivity", "menu " + classes.getName());
            // CLEAR_TOP: if the target is already in the back stack, the activities above it are
            // closed and it is brought forward.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


            activity.startActivity(i);
            activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            // Finishing after startActivity removes the caller, so Back does not return to it.
            activity.finish();

        }catch (Exception ex){ex.printStackTrace();}
    }

    public static void GoToIntentMenuClearTopAndTask(Activity activity, Class<?> classes){
        try {

            Intent i = new Intent(activity, classes);
            Log.e("menuactivityTopTask", "menu " + classes.getName());

            // Adds CLEAR_TASK to CLEAR_TOP and uses the reverse animations, for moving back toward
            // a screen instead of forward.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            activity.startActivity(i);

            activity.overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
            activity.finish();
        }catch (Exception ex){ex.printStackTrace();}
    }

    public static void GoToIntentMenuAnimZero(Activity activity, Class<?> classes){
        try {
            Intent i = new Intent(activity, classes);
            Log.e("menuactivityAnimZero", "menu " + classes.getName());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
            // Passing 0 for both animations turns off the transition, so the switch appears
            // instant.
            activity.overridePendingTransition(0, 0);
            activity.finish();


        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * No flags, no custom animation and no finish: the new activity is stacked on top and Back
     * returns to the caller.
     */
    public static void GoToIntentMenuNoClearTop(Activity activity, Class<?> classes){
        try {
            Intent i = new Intent(activity, classes);
            Log.e("menuactivityNoClearTop", "menu " + classes.getName());
            activity.startActivity(i);
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Same as GoToIntentMenu, but the caller stays in the back stack beneath the new activity.
     */
    public static void GoToIntentMenuNoFinish(Activity activity, Class<?> classes){
        try {
            Intent i = new Intent(activity, classes);
            Log.e("menuactivityTopNoFinish", "menu " + classes.getName());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
            activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Keeps CLEAR_TOP and the caller, but uses the default transition instead of a custom one.
     */
    public static void GoToIntentMenuNoFinishNoAnim(Activity activity, Class<?> classes){
        try {
            Intent i = new Intent(activity, classes);
            Log.e("menuactivityTopNoFinish", "menu " + classes.getName());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);

        }catch (Exception ex){ex.printStackTrace();}
    }



}
