// Stand-in for DBFlow 2.x (com.raizlabs.android:DBFlow, not served): opens the SQLite database
// the models are stored in and finds each model's generated adapter (the class named
// "<Model>$Adapter" beside it). The application calls FlowManager.init(Context) once.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {

    private static final String DATABASE_NAME = "dbflow.db";
    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, ModelAdapter<?>> ADAPTERS = new HashMap<>();

    private FlowManager() {
    }

    public static synchronized void init(Context context) {
        if (helper != null) {
            return;
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Each table is created from its adapter's creation query on first use.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The writable database, with the table of modelClass created if it is missing. */
    public static synchronized SQLiteDatabase getDatabaseForTable(Class<?> modelClass) {
        if (helper == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!ADAPTERS.containsKey(modelClass)) {
            ModelAdapter<?> adapter = loadAdapter(modelClass);
            db.execSQL(adapter.getCreationQuery());
            ADAPTERS.put(modelClass, adapter);
        }
        return db;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        getDatabaseForTable(modelClass);
        return (ModelAdapter<T>) ADAPTERS.get(modelClass);
    }

    private static ModelAdapter<?> loadAdapter(Class<?> modelClass) {
        String name = modelClass.getName() + "$Adapter";
        try {
            return (ModelAdapter<?>) Class.forName(name, true, modelClass.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No model adapter " + name + " for " + modelClass, e);
        }
    }
}
