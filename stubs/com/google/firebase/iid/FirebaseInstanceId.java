// Stand-in for Firebase Instance ID (firebase-iid; served only as AndroidX-era builds): the
// push token of this installation, made once (a random UUID) and kept in the app's
// SharedPreferences once FirebaseApp.initializeApp(Context) has run, otherwise for this process.
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFERENCES = "com.google.firebase.iid.stand_in";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * This method never returns null, unlike Firebase's getToken(), which gives null until a token
     * has been fetched; the value is a random UUID that no push service knows.
     */
    public synchronized String getToken() {
        if (token != null) {
            return token;
        }
        FirebaseApp app = FirebaseApp.getInstance();
        if (app == null) {
            token = UUID.randomUUID().toString();
            return token;
        }
        SharedPreferences preferences = app.getApplicationContext()
                .getSharedPreferences(PREFERENCES, 0);
        token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
