// Stand-in for DBFlow 2.x (com.raizlabs.android:DBFlow, not served): runs a SELECT with its WHERE
// conditions on SQLite and loads each row through the model's adapter.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs only the conditions given when it is built, whereas DBFlow's Where also chains and, or,
 * orderBy, limit and offset before the query runs.
 */
public class Where<T> {

    private final Class<T> table;
    private final ConditionQueryBuilder<T> conditions;

    Where(Class<T> table, Condition... conditions) {
        this.table = table;
        this.conditions = new ConditionQueryBuilder<>(table, conditions);
    }

    public T querySingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<T> queryList() {
        return query(null);
    }

    private List<T> query(String limit) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        SQLiteDatabase db = FlowManager.getDatabaseForTable(table);
        Cursor cursor = db.query(adapter.getTableName(), null, conditions.getQuery(),
                conditions.getArguments(), null, null, null, limit);
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                rows.add(model);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
