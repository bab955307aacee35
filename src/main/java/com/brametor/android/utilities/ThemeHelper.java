/*
 * Applies a theme to the given activity from its constructor, chosen from the application's stored
 * user type and the static theme colour code. setTheme only affects views inflated afterwards, so
 * the helper is meant to run before the activity sets its content.
 */
package com.brametor.android.utilities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;

public class ThemeHelper {

    MyApplication globV;
    public ThemeHelper(Context ctx, Activity a) {
        // The cast needs ctx to be the MyApplication instance; any other Context throws
        // ClassCastException.
        globV = (MyApplication) ctx;

        switch (globV.getPrefUserType()){
            case 0:
                // For user type 0, colour code 2 selects silver; every other code falls through to
                // the API-level choice below.
                if (MyApplication.themeColorCode == 2) {
                    a.setTheme(R.style.AppTheme_Silver);
                    Log.e("THEME","SILVER");
                }
                else {
                    try {
                        // Only API 26 exactly gets BrameTorAppTheme; every other version uses
                        // RapidfyAppTheme.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                            a.setTheme(R.style.BrameTorAppTheme);
                        else
                            a.setTheme(R.style.RapidfyAppTheme);
                    }catch (Exception e){
                        e.printStackTrace();

                    }
                    Log.e("THEME","APPTHEME2");
                }
                break;

            case 1: //BLUE
                a.setTheme(R.style.AppTheme_Blue);
                Log.e("THEME","BLUE");
                break;
            // User type 2 and unknown types leave the activity's current theme unchanged.
            case 2:
                break;
            default:
        }

    }



}
