/*
 * Logs a Firebase Analytics event carrying the user's identity as item id ("id-" plus a UUID) and
 * item name (the username). The identity comes from DbUtils unless both its uuid and username are
 * empty, in which case it comes from the "SAVE_UUID_USER" shared preferences. A
 * NullPointerException anywhere in the main path also leads to the preference-based values. Any
 * other exception is only printed.
 */
package com.brametor.android.utilities.AddFirebaseEventCustom;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brametor.android.utilities.DbUtils;

import static com.google.firebase.analytics.FirebaseAnalytics.Param.ITEM_ID;
import static com.google.firebase.analytics.FirebaseAnalytics.Param.ITEM_NAME;

public class AddFirebaseEventCustom {

    /**
     * Reassigned on every call, and the NullPointerException branch below reuses whatever instance
     * it holds.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    public static SharedPreferences sharedpreferences;

    public static void LogFirebaseEventWithName(Context context,String eventName){

        try {

            Log.e("checkLogEvent",eventName);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            DbUtils dbUtils = new DbUtils();
            // Both values must be empty to use preferences; if only one is empty, the DbUtils pair
            // is still sent.
            if(dbUtils.getUuid().equals("") && dbUtils.getUsername().equals("")){
                sharedpreferences = context.getSharedPreferences("SAVE_UUID_USER",
                        Context.MODE_PRIVATE);

                String UUID_USER = sharedpreferences.getString("UUID_USER","");
                String USER_NAME = sharedpreferences.getString("USER_NAME","");


                Bundle params = new Bundle();
                params.putString(ITEM_ID, "id-" + UUID_USER);
                params.putString(ITEM_NAME, USER_NAME);
                mFirebaseAnalytics.logEvent(eventName, params);

            }else{
                Bundle params = new Bundle();
                params.putString(ITEM_ID, "id-" + dbUtils.getUuid());
                params.putString(ITEM_NAME,  dbUtils.getUsername());
                mFirebaseAnalytics.logEvent(eventName, params);
            }

        } catch (NullPointerException e) {

            // A null uuid or username from DbUtils makes the equals calls above throw and lands
            // here, so the event is still sent with the stored preference values.
            sharedpreferences = context.getSharedPreferences("SAVE_UUID_USER",
                    Context.MODE_PRIVATE);

            String UUID_USER = sharedpreferences.getString("UUID_USER","");
            String USER_NAME = sharedpreferences.getString("USER_NAME","");


            Bundle params = new Bundle();
            params.putString(ITEM_ID, "id-" + UUID_USER);
            params.putString(ITEM_NAME, USER_NAME);
            mFirebaseAnalytics.logEvent(eventName, params);
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
