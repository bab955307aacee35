// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid, not served): internal bridge that
// lets the query package read Model rows from SQLite.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class ModelAccess {

    private ModelAccess() {
    }

    /** Rows of type's table matching where (with its "?" arguments), at most limit rows when set. */
    public static List<Model> query(Class<? extends Model> type, String where, String[] arguments, String limit) {
        SQLiteDatabase db = Model.database(type);
        Cursor cursor = db.query("\"" + Model.tableName(type) + "\"", null, where,
                arguments.length == 0 ? null : arguments, null, null, null, limit);
        List<Model> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                rows.add(Model.load(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
