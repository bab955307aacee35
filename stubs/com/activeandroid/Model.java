// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid, not served): a row of the table
// named by the subclass's @Table. save() writes the @Column fields by reflection into SQLite (the
// table is created when missing, with an "Id" INTEGER PRIMARY KEY AUTOINCREMENT column; the app's
// columns are all String fields, kept as TEXT) and the query classes read rows back into new
// instances.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Model {

    private static final String ID_COLUMN = "Id";
    private static final Set<Class<?>> CHECKED_TABLES = new HashSet<>();

    private Long mId = null;

    public Model() {
    }

    /** Inserts the row, or updates it when it was read from or saved to the table before. */
    public final Long save() {
        SQLiteDatabase db = database(getClass());
        ContentValues values = new ContentValues();
        for (Field field : columnFields(getClass())) {
            try {
                putValue(values, field.getAnnotation(Column.class).name(), field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        String table = tableName(getClass());
        if (mId == null) {
            mId = db.insert(table, null, values);
        } else {
            db.update(table, values, ID_COLUMN + "=?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The database, with the table of this type created once. */
    static SQLiteDatabase database(Class<?> type) {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        synchronized (CHECKED_TABLES) {
            if (!CHECKED_TABLES.contains(type)) {
                String table = tableName(type);
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                        .append(table).append("\" (\"").append(ID_COLUMN)
                        .append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : columnFields(type)) {
                    sql.append(", \"").append(field.getAnnotation(Column.class).name()).append("\" ")
                            .append(sqlType(field.getType()));
                }
                db.execSQL(sql.append(")").toString());
                CHECKED_TABLES.add(type);
            }
        }
        return db;
    }

    /** Fills a new instance of type from the cursor's current row. */
    static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            int idIndex = cursor.getColumnIndex(ID_COLUMN);
            if (idIndex >= 0) {
                ((Model) model).mId = cursor.getLong(idIndex);
            }
            for (Field field : columnFields(type)) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (index >= 0) {
                    field.set(model, readValue(cursor, index, field.getType()));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's models hold String columns only: every column is TEXT. */
    private static String sqlType(Class<?> type) {
        return "TEXT";
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else {
            // Stores every value as its toString text, where ActiveAndroid keeps numbers and
            // booleans in numeric columns.
            values.put(key, value.toString());
        }
    }

    /**
     * Always reads a String, so a field of any other type makes load throw
     * IllegalArgumentException; ActiveAndroid itself reads numbers, booleans and other types back
     * into fields of those types.
     */
    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
