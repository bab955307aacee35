// Stand-in for DBFlow 2.x (com.raizlabs.android:DBFlow, not served): a model whose save() and
// delete() write its row to SQLite through the model's generated adapter.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

public abstract class BaseModel {

    public BaseModel() {
    }

    /** Updates the row when the model exists in its table, otherwise inserts it and takes its id. */
    @SuppressWarnings("unchecked")
    public void save() {
        ModelAdapter<BaseModel> adapter = (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
        SQLiteDatabase db = FlowManager.getDatabaseForTable(getClass());
        if (adapter.exists(this)) {
            ContentValues values = new ContentValues();
            adapter.bindToContentValues(values, this);
            ConditionQueryBuilder<BaseModel> where = adapter.getPrimaryModelWhere(this);
            if (db.update(adapter.getTableName(), values, where.getQuery(), where.getArguments()) > 0) {
                return;
            }
        }
        ContentValues values = new ContentValues();
        adapter.bindToInsertValues(values, this);
        long id = db.insert(adapter.getTableName(), null, values);
        if (id != -1) {
            adapter.updateAutoIncrement(this, id);
        }
    }

    /** Deletes the model's row and resets its id. */
    @SuppressWarnings("unchecked")
    public void delete() {
        ModelAdapter<BaseModel> adapter = (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
        SQLiteDatabase db = FlowManager.getDatabaseForTable(getClass());
        ConditionQueryBuilder<BaseModel> where = adapter.getPrimaryModelWhere(this);
        db.delete(adapter.getTableName(), where.getQuery(), where.getArguments());
        adapter.updateAutoIncrement(this, 0);
    }
}
