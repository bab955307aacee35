// Stand-in for DBFlow 2.x (com.raizlabs.android:DBFlow, not served): the base of the generated
// "<Model>$Adapter" classes, which map one model class to its SQLite table.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

/**
 * Declares only abstract mapping methods, whereas DBFlow's ModelAdapter also has its own save,
 * insert, update and delete; here BaseModel does that writing itself.
 */
public abstract class ModelAdapter<T> {

    public abstract String getTableName();

    public abstract Class<T> getModelClass();

    protected abstract String getInsertStatementQuery();

    public abstract T newInstance();

    public abstract void bindToStatement(SQLiteStatement statement, T model);

    public abstract void updateAutoIncrement(T model, long id);

    public abstract boolean exists(T model);

    public abstract ConditionQueryBuilder<T> getPrimaryModelWhere(T model);

    public abstract ConditionQueryBuilder<T> createPrimaryModelWhere();

    public abstract void bindToContentValues(ContentValues contentValues, T model);

    public abstract void bindToInsertValues(ContentValues contentValues, T model);

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract long getAutoIncrementingId(T model);

    public abstract String getAutoIncrementingColumnName();

    public abstract String getCreationQuery();
}
