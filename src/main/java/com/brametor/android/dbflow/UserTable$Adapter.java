/*
 * Maps UserTable objects to rows of the UserTable SQLite table the same way MessageTable$Adapter
 * does for messages. Inserts use the four-placeholder statement filled by position in
 * bindToStatement, the assigned row id comes back through updateAutoIncrement, and tbl_id alone
 * identifies a row for exists and the primary-key condition. loadFromCursor copies back only the
 * columns the cursor holds.
 */
package com.brametor.android.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class UserTable$Adapter extends ModelAdapter<UserTable> {

    @Override
    public final String getTableName() {
        return "UserTable";
    }

    @Override
    public final Class<UserTable> getModelClass() {
        return UserTable.class;
    }

    @Override
    protected final String getInsertStatementQuery() {
        // tbl_id is left out so SQLite assigns it. The upper-case names still reach the camel-case
        // columns because SQLite matches column names regardless of case.
        return "INSERT INTO `UserTable` (`UUID`, `HREF`, `AVATARIMAGE`, `USERNAME`) VALUES (?, ?, ?, ?)";
    }

    @Override
    public final UserTable newInstance() {
        return new UserTable();
    }

    @Override
    public final void bindToStatement(SQLiteStatement insertStatement, UserTable model) {
        // Positions follow the insert column order: 1 uuid, 2 href, 3 avatarImage, 4 username; a
        // NULL is bound for each missing string so no placeholder is left without a value.
        if(model.uuid != null) {
            insertStatement.bindString(1, model.uuid);
        } else {
            insertStatement.bindNull(1);
        }

        if(model.href != null) {
            insertStatement.bindString(2, model.href);
        } else {
            insertStatement.bindNull(2);
        }

        if(model.avatarImage != null) {
            insertStatement.bindString(3, model.avatarImage);
        } else {
            insertStatement.bindNull(3);
        }

        if(model.username != null) {
            insertStatement.bindString(4, model.username);
        } else {
            insertStatement.bindNull(4);
        }

    }

    @Override
    public final void updateAutoIncrement(UserTable model, long id) {
        // Narrowed from long to the int field; exact while row ids stay at or below
        // Integer.MAX_VALUE.
        model.tbl_id = (int) id;
    }

    @Override
    public final boolean exists(UserTable model) {
        // tbl_id is 0 on a new object and SQLite ids start at 1, so 0 means no row has been
        // written or read for it.
        return model.tbl_id > 0;
    }

    @Override
    public final  ConditionQueryBuilder<UserTable> getPrimaryModelWhere(UserTable model) {
        // Keys on tbl_id only, e.g. tbl_id 4, not on uuid, so two rows with the same uuid are
        // still told apart.
        return new ConditionQueryBuilder<>(UserTable.class, Condition.column("tbl_id").is(model.tbl_id));
    }

    @Override
    public final ConditionQueryBuilder<UserTable> createPrimaryModelWhere() {
        // The "?" placeholder lets the id be bound at execution time instead of being written into
        // the SQL.
        return new ConditionQueryBuilder<>(UserTable.class, Condition.column("tbl_id").is("?"));
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, UserTable model) {
        // Carries tbl_id with the other columns, unlike bindToInsertValues.
        contentValues.put("tbl_id", model.tbl_id);

        if(model.uuid != null) {
            contentValues.put("uuid", model.uuid);
        } else {
            contentValues.putNull("uuid");
        }

        if(model.href != null) {
            contentValues.put("href", model.href);
        } else {
            contentValues.putNull("href");
        }

        if(model.avatarImage != null) {
            contentValues.put("avatarImage", model.avatarImage);
        } else {
            contentValues.putNull("avatarImage");
        }

        if(model.username != null) {
            contentValues.put("username", model.username);
        } else {
            contentValues.putNull("username");
        }

    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, UserTable model) {
        // No tbl_id here, so the database assigns the key on insert.
        if(model.uuid != null) {
            contentValues.put("uuid", model.uuid);
        } else {
            contentValues.putNull("uuid");
        }

        if(model.href != null) {
            contentValues.put("href", model.href);
        } else {
            contentValues.putNull("href");
        }

        if(model.avatarImage != null) {
            contentValues.put("avatarImage", model.avatarImage);
        } else {
            contentValues.putNull("avatarImage");
        }

        if(model.username != null) {
            contentValues.put("username", model.username);
        } else {
            contentValues.putNull("username");
        }

    }

    @Override
    public final void loadFromCursor(Cursor cursor, UserTable model) {
        // Each column is looked up by name; a column missing from the cursor (-1) leaves that
        // field untouched.
        int index_TblId = cursor.getColumnIndex("tbl_id");
        if(index_TblId != -1) {
            // tbl_id needs no NULL check: as the INTEGER PRIMARY KEY it always has a value in a
            // stored row.
            model.tbl_id = cursor.getInt(index_TblId);
        }

        int index_Uuid = cursor.getColumnIndex("uuid");
        if(index_Uuid != -1) {
            // A NULL in the row sets the field to null rather than keeping an older value.
            if(cursor.isNull(index_Uuid)) {
                model.uuid = null;
            } else {
                model.uuid = cursor.getString(index_Uuid);
            }
        }

        int index_Href = cursor.getColumnIndex("href");
        if(index_Href != -1) {
            if(cursor.isNull(index_Href)) {
                model.href = null;
            } else {
                model.href = cursor.getString(index_Href);
            }
        }

        int index_AvatarImage = cursor.getColumnIndex("avatarImage");
        if(index_AvatarImage != -1) {
            if(cursor.isNull(index_AvatarImage)) {
                model.avatarImage = null;
            } else {
                model.avatarImage = cursor.getString(index_AvatarImage);
            }
        }

        int index_Username = cursor.getColumnIndex("username");
        if(index_Username != -1) {
            if(cursor.isNull(index_Username)) {
                model.username = null;
            } else {
                model.username = cursor.getString(index_Username);
            }
        }

    }

    @Override
    public final  long getAutoIncrementingId(UserTable model) {
        // The key widened to long; 0 before the first insert or load.
        return model.tbl_id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "tbl_id";
    }

    /**
     * Only tbl_id is constrained; uuid has no UNIQUE clause, so saving a new object for a uuid
     * already stored adds a second row. IF NOT EXISTS leaves an existing table as it is.
     */
    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT keeps a deleted row's id from being handed out again, which the tbl_id > 0
        // check in exists() depends on.
        return "CREATE TABLE IF NOT EXISTS `UserTable`(`tbl_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ON CONFLICT FAIL, `uuid` TEXT, `href` TEXT, `avatarImage` TEXT, `username` TEXT);";
    }

}
