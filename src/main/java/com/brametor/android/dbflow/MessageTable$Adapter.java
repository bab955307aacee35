/*
 * Maps MessageTable objects to and from rows of the MessageTable SQLite table for DBFlow's
 * ModelAdapter. Inserts use the statement text from getInsertStatementQuery, whose nine
 * placeholders bindToStatement fills by position, and the row id SQLite assigns is written back
 * with updateAutoIncrement. tbl_id is the only key: exists, getPrimaryModelWhere and the
 * auto-increment getters all read it, so a model that has never been inserted or loaded (tbl_id 0)
 * counts as new. loadFromCursor copies columns back by name, so it works with any projection.
 */
package com.brametor.android.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class MessageTable$Adapter extends ModelAdapter<MessageTable> {

    @Override
    public final String getTableName() {
        return "MessageTable";
    }

    @Override
    public final Class<MessageTable> getModelClass() {
        return MessageTable.class;
    }

    @Override
    protected final String getInsertStatementQuery() {
        // tbl_id is left out so SQLite assigns it. The upper-case names still reach the camel-case
        // columns because SQLite matches column names regardless of case.
        return "INSERT INTO `MessageTable` (`ID`, `HREF`, `CONTENT`, `CONTENTTYPE`, `SOURCE`, `READ`, `CREATEDDATE`, `JOBID`, `USER_UUID`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    public final MessageTable newInstance() {
        return new MessageTable();
    }

    @Override
    public final void bindToStatement(SQLiteStatement insertStatement, MessageTable model) {
        // Placeholder numbers follow the column order in getInsertStatementQuery, 1 for id through
        // 9 for user_uuid; moving or adding a column means renumbering both together.
        insertStatement.bindLong(1, model.id);

        // Nullable strings bind NULL explicitly rather than being skipped, so each of the nine
        // placeholders gets a value for every row.
        if(model.href != null) {
            insertStatement.bindString(2, model.href);
        } else {
            insertStatement.bindNull(2);
        }

        if(model.content != null) {
            insertStatement.bindString(3, model.content);
        } else {
            insertStatement.bindNull(3);
        }

        if(model.contentType != null) {
            insertStatement.bindString(4, model.contentType);
        } else {
            insertStatement.bindNull(4);
        }

        // source and read are primitive ints, so they always bind a number; an unset field stores
        // 0, never NULL.
        insertStatement.bindLong(5, model.source);

        insertStatement.bindLong(6, model.read);

        if(model.createdDate != null) {
            insertStatement.bindString(7, model.createdDate);
        } else {
            insertStatement.bindNull(7);
        }

        if(model.jobId != null) {
            insertStatement.bindString(8, model.jobId);
        } else {
            insertStatement.bindNull(8);
        }

        if(model.user_uuid != null) {
            insertStatement.bindString(9, model.user_uuid);
        } else {
            insertStatement.bindNull(9);
        }

    }

    @Override
    public final void updateAutoIncrement(MessageTable model, long id) {
        // The long row id is narrowed to the int field; it is kept exactly while ids stay at or
        // below Integer.MAX_VALUE. After this call exists() returns true for the model.
        model.tbl_id = (int) id;
    }

    @Override
    public final boolean exists(MessageTable model) {
        // A new object's tbl_id is the int default 0, and SQLite's assigned ids start at 1, so
        // tbl_id 0 means no row yet and tbl_id 7 means stored.
        return model.tbl_id > 0;
    }

    @Override
    public final  ConditionQueryBuilder<MessageTable> getPrimaryModelWhere(MessageTable model) {
        // Matches one row by the local key, e.g. tbl_id 12; the server id column plays no part in
        // this condition.
        return new ConditionQueryBuilder<>(MessageTable.class, Condition.column("tbl_id").is(model.tbl_id));
    }

    @Override
    public final ConditionQueryBuilder<MessageTable> createPrimaryModelWhere() {
        // The "?" placeholder lets the id be bound at execution time instead of being written into
        // the SQL.
        return new ConditionQueryBuilder<>(MessageTable.class, Condition.column("tbl_id").is("?"));
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, MessageTable model) {
        // Unlike bindToInsertValues this includes tbl_id, so the values carry the row's key along
        // with every other column; nullable strings again use putNull.
        contentValues.put("tbl_id", model.tbl_id);

        contentValues.put("id", model.id);

        if(model.href != null) {
            contentValues.put("href", model.href);
        } else {
            contentValues.putNull("href");
        }

        if(model.content != null) {
            contentValues.put("content", model.content);
        } else {
            contentValues.putNull("content");
        }

        if(model.contentType != null) {
            contentValues.put("contentType", model.contentType);
        } else {
            contentValues.putNull("contentType");
        }

        contentValues.put("source", model.source);

        contentValues.put("read", model.read);

        if(model.createdDate != null) {
            contentValues.put("createdDate", model.createdDate);
        } else {
            contentValues.putNull("createdDate");
        }

        if(model.jobId != null) {
            contentValues.put("jobId", model.jobId);
        } else {
            contentValues.putNull("jobId");
        }

        if(model.user_uuid != null) {
            contentValues.put("user_uuid", model.user_uuid);
        } else {
            contentValues.putNull("user_uuid");
        }

    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, MessageTable model) {
        // tbl_id is left out here, as in the prepared insert, so the database picks the key.
        contentValues.put("id", model.id);

        if(model.href != null) {
            contentValues.put("href", model.href);
        } else {
            contentValues.putNull("href");
        }

        if(model.content != null) {
            contentValues.put("content", model.content);
        } else {
            contentValues.putNull("content");
        }

        if(model.contentType != null) {
            contentValues.put("contentType", model.contentType);
        } else {
            contentValues.putNull("contentType");
        }

        contentValues.put("source", model.source);

        contentValues.put("read", model.read);

        if(model.createdDate != null) {
            contentValues.put("createdDate", model.createdDate);
        } else {
            contentValues.putNull("createdDate");
        }

        if(model.jobId != null) {
            contentValues.put("jobId", model.jobId);
        } else {
            contentValues.putNull("jobId");
        }

        if(model.user_uuid != null) {
            contentValues.put("user_uuid", model.user_uuid);
        } else {
            contentValues.putNull("user_uuid");
        }

    }

    @Override
    public final void loadFromCursor(Cursor cursor, MessageTable model) {
        // Columns are found by name; -1 means the cursor's projection lacks the column and the
        // field keeps its current value, so a partial select fills only the selected fields.
        int index_TblId = cursor.getColumnIndex("tbl_id");
        if(index_TblId != -1) {
            // int columns have no NULL check, so a NULL here is stored as whatever getInt returns,
            // never as a missing value.
            model.tbl_id = cursor.getInt(index_TblId);
        }

        int index_Id = cursor.getColumnIndex("id");
        if(index_Id != -1) {
            model.id = cursor.getInt(index_Id);
        }

        int index_Href = cursor.getColumnIndex("href");
        if(index_Href != -1) {
            // A stored NULL is copied as null, clearing any value the model held before.
            if(cursor.isNull(index_Href)) {
                model.href = null;
            } else {
                model.href = cursor.getString(index_Href);
            }
        }

        int index_Content = cursor.getColumnIndex("content");
        if(index_Content != -1) {
            if(cursor.isNull(index_Content)) {
                model.content = null;
            } else {
                model.content = cursor.getString(index_Content);
            }
        }

        int index_ContentType = cursor.getColumnIndex("contentType");
        if(index_ContentType != -1) {
            if(cursor.isNull(index_ContentType)) {
                model.contentType = null;
            } else {
                model.contentType = cursor.getString(index_ContentType);
            }
        }

        int index_Source = cursor.getColumnIndex("source");
        if(index_Source != -1) {
            model.source = cursor.getInt(index_Source);
        }

        int index_Read = cursor.getColumnIndex("read");
        if(index_Read != -1) {
            model.read = cursor.getInt(index_Read);
        }

        int index_CreatedDate = cursor.getColumnIndex("createdDate");
        if(index_CreatedDate != -1) {
            if(cursor.isNull(index_CreatedDate)) {
                model.createdDate = null;
            } else {
                model.createdDate = cursor.getString(index_CreatedDate);
            }
        }

        int index_JobId = cursor.getColumnIndex("jobId");
        if(index_JobId != -1) {
            if(cursor.isNull(index_JobId)) {
                model.jobId = null;
            } else {
                model.jobId = cursor.getString(index_JobId);
            }
        }

        int index_UserUuid = cursor.getColumnIndex("user_uuid");
        if(index_UserUuid != -1) {
            if(cursor.isNull(index_UserUuid)) {
                model.user_uuid = null;
            } else {
                model.user_uuid = cursor.getString(index_UserUuid);
            }
        }

    }

    @Override
    public final  long getAutoIncrementingId(MessageTable model) {
        // tbl_id widened to long; 0 for a model not yet inserted or loaded.
        return model.tbl_id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "tbl_id";
    }

    /**
     * IF NOT EXISTS lets this run against a database that already has the table; for the same
     * reason, editing the column list here does not change an existing table.
     */
    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT keeps a deleted row's id from being handed out again, which the tbl_id > 0
        // check in exists() depends on.
        return "CREATE TABLE IF NOT EXISTS `MessageTable`(`tbl_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ON CONFLICT FAIL, `id` INTEGER, `href` TEXT, `content` TEXT, `contentType` TEXT, `source` INTEGER, `read` INTEGER, `createdDate` TEXT, `jobId` TEXT, `user_uuid` TEXT);";
    }

}
