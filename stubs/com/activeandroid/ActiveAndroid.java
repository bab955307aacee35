// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid, not served): opens the SQLite
// database that Model rows are stored in. The application calls initialize(Context) once.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {

    /**
     * Fixed here, while ActiveAndroid takes the database name and version from the manifest's
     * AA_DB_NAME and AA_DB_VERSION meta-data.
     */
    private static final String DATABASE_NAME = "activeandroid.db";
    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (helper != null) {
            return;
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created by Model on first use, from their @Table/@Column fields.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return helper.getWritableDatabase();
    }
}
