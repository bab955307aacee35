// Stand-in for Firebase common (com.google.firebase:firebase-common; the served builds are
// AndroidX-era): holds the application context that the Firebase stand-ins keep their data under.
// The application calls FirebaseApp.initializeApp(Context) once; until then the stand-ins keep
// their data in memory or in the temp directory.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new FirebaseApp(app != null ? app : context);
        }
        return instance;
    }

    /** The initialised app, or null when initializeApp has not run. */
    public static synchronized FirebaseApp getInstance() {
        // Returns null before initializeApp, unlike the library, which throws
        // IllegalStateException.
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
