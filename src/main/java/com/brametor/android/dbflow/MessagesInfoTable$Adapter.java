/*
 * Tells DBFlow how to move MessagesInfoTable objects in and out of SQLite: the create statement,
 * how fields bind to an insert statement or ContentValues, how a cursor row fills the fields, and
 * how the auto-increment key tbl_id is read and written. An insert binds jobId, LatestMsgId,
 * canLoadMore and LoadMorePage but never tbl_id, letting SQLite assign it. updateAutoIncrement
 * then copies that id back, so exists() becomes true and later writes can target the row through
 * getPrimaryModelWhere. Null strings are written as SQL NULL and read back as null.
 */
package com.brametor.android.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class MessagesInfoTable$Adapter extends ModelAdapter<MessagesInfoTable> {

    @Override
    public final String getTableName() {
        return "MessagesInfoTable";
    }

    @Override
    public final Class<MessagesInfoTable> getModelClass() {
        return MessagesInfoTable.class;
    }

    @Override
    protected final String getInsertStatementQuery() {
        // The upper-case names still reach jobId and the other columns, because SQLite matches
        // column names without regard to case; the four placeholders are positions 1 to 4, which
        // bindToStatement fills in this order.
        return "INSERT INTO `MessagesInfoTable` (`JOBID`, `LATESTMSGID`, `CANLOADMORE`, `LOADMOREPAGE`) VALUES (?, ?, ?, ?)";
    }

    @Override
    public final MessagesInfoTable newInstance() {
        return new MessagesInfoTable();
    }

    @Override
    public final void bindToStatement(SQLiteStatement insertStatement, MessagesInfoTable model) {
        if(model.jobId != null) {
            insertStatement.bindString(1, model.jobId);
        } else {
            insertStatement.bindNull(1);
        }

        // LatestMsgId is a primitive int, so it is always bound; a model never given a value
        // stores 0, not NULL.
        insertStatement.bindLong(2, model.LatestMsgId);

        if(model.canLoadMore != null) {
            insertStatement.bindString(3, model.canLoadMore);
        } else {
            insertStatement.bindNull(3);
        }

        if(model.LoadMorePage != null) {
            insertStatement.bindString(4, model.LoadMorePage);
        } else {
            insertStatement.bindNull(4);
        }

    }

    /**
     * Receives the row id SQLite assigned on insert and narrows it to int to fit tbl_id, after
     * which exists() reports true.
     */
    @Override
    public final void updateAutoIncrement(MessagesInfoTable model, long id) {
        model.tbl_id = (int) id;
    }

    /**
     * A new object has tbl_id 0 and AUTOINCREMENT ids start at 1, so 0 means not yet saved and any
     * positive id means a stored row.
     */
    @Override
    public final boolean exists(MessagesInfoTable model) {
        return model.tbl_id > 0;
    }

    @Override
    public final  ConditionQueryBuilder<MessagesInfoTable> getPrimaryModelWhere(MessagesInfoTable model) {
        return new ConditionQueryBuilder<>(MessagesInfoTable.class, Condition.column("tbl_id").is(model.tbl_id));
    }

    @Override
    public final ConditionQueryBuilder<MessagesInfoTable> createPrimaryModelWhere() {
        // Keeps "?" as a placeholder so one where clause can be compiled once and bound with
        // different ids.
        return new ConditionQueryBuilder<>(MessagesInfoTable.class, Condition.column("tbl_id").is("?"));
    }

    /**
     * Unlike bindToInsertValues this includes tbl_id, so the values address an existing row by its
     * key.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, MessagesInfoTable model) {
        contentValues.put("tbl_id", model.tbl_id);

        if(model.jobId != null) {
            contentValues.put("jobId", model.jobId);
        } else {
            contentValues.putNull("jobId");
        }

        contentValues.put("LatestMsgId", model.LatestMsgId);

        if(model.canLoadMore != null) {
            contentValues.put("canLoadMore", model.canLoadMore);
        } else {
            contentValues.putNull("canLoadMore");
        }

        if(model.LoadMorePage != null) {
            contentValues.put("LoadMorePage", model.LoadMorePage);
        } else {
            contentValues.putNull("LoadMorePage");
        }

    }

    /**
     * Omits tbl_id so SQLite chooses the key; a fresh model would otherwise insert with id 0.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, MessagesInfoTable model) {
        if(model.jobId != null) {
            contentValues.put("jobId", model.jobId);
        } else {
            contentValues.putNull("jobId");
        }

        contentValues.put("LatestMsgId", model.LatestMsgId);

        if(model.canLoadMore != null) {
            contentValues.put("canLoadMore", model.canLoadMore);
        } else {
            contentValues.putNull("canLoadMore");
        }

        if(model.LoadMorePage != null) {
            contentValues.put("LoadMorePage", model.LoadMorePage);
        } else {
            contentValues.putNull("LoadMorePage");
        }

    }

    @Override
    public final void loadFromCursor(Cursor cursor, MessagesInfoTable model) {
        // getColumnIndex gives -1 when the cursor lacks a column, such as a query that selected
        // only some columns, and that field then keeps its current value.
        int index_TblId = cursor.getColumnIndex("tbl_id");
        if(index_TblId != -1) {
            model.tbl_id = cursor.getInt(index_TblId);
        }

        int index_JobId = cursor.getColumnIndex("jobId");
        if(index_JobId != -1) {
            // Checked before getString so a stored NULL becomes a Java null.
            if(cursor.isNull(index_JobId)) {
                model.jobId = null;
            } else {
                model.jobId = cursor.getString(index_JobId);
            }
        }

        int index_LatestMsgId = cursor.getColumnIndex("LatestMsgId");
        if(index_LatestMsgId != -1) {
            // Read with getInt without the null check the text columns get.
            model.LatestMsgId = cursor.getInt(index_LatestMsgId);
        }

        int index_CanLoadMore = cursor.getColumnIndex("canLoadMore");
        if(index_CanLoadMore != -1) {
            if(cursor.isNull(index_CanLoadMore)) {
                model.canLoadMore = null;
            } else {
                model.canLoadMore = cursor.getString(index_CanLoadMore);
            }
        }

        int index_LoadMorePage = cursor.getColumnIndex("LoadMorePage");
        if(index_LoadMorePage != -1) {
            if(cursor.isNull(index_LoadMorePage)) {
                model.LoadMorePage = null;
            } else {
                model.LoadMorePage = cursor.getString(index_LoadMorePage);
            }
        }

    }

    @Override
    public final  long getAutoIncrementingId(MessagesInfoTable model) {
        return model.tbl_id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "tbl_id";
    }

    @Override
    public final String getCreationQuery() {
        // tbl_id is the only constrained column and conflicts on it fail; jobId has no unique
        // constraint, so the schema itself allows several rows for one job.
        return "CREATE TABLE IF NOT EXISTS `MessagesInfoTable`(`tbl_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ON CONFLICT FAIL, `jobId` TEXT, `LatestMsgId` INTEGER, `canLoadMore` TEXT, `LoadMorePage` TEXT);";
    }

}
