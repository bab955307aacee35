/*
 * Binds MessagesPendingTable objects to the MessagesPendingTable SQLite table for DBFlow: the
 * create statement, field binding for inserts and updates, filling fields from a cursor row, and
 * handling of the auto-increment key tbl_id. Inserts carry jobId, contentType, content and imgURL
 * while SQLite assigns tbl_id. updateAutoIncrement writes that id back so that exists() and
 * getPrimaryModelWhere can later address the same row. Each of the four text fields is stored as
 * SQL NULL when the Java field is null and restored as null when read.
 */
package com.brametor.android.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class MessagesPendingTable$Adapter extends ModelAdapter<MessagesPendingTable> {

    @Override
    public final String getTableName() {
        return "MessagesPendingTable";
    }

    @Override
    public final Class<MessagesPendingTable> getModelClass() {
        return MessagesPendingTable.class;
    }

    @Override
    protected final String getInsertStatementQuery() {
        // The upper-case column names still resolve, since SQLite compares column names
        // case-insensitively; placeholder order 1 to 4 must match the bind indexes used in
        // bindToStatement.
        return "INSERT INTO `MessagesPendingTable` (`JOBID`, `CONTENTTYPE`, `CONTENT`, `IMGURL`) VALUES (?, ?, ?, ?)";
    }

    @Override
    public final MessagesPendingTable newInstance() {
        return new MessagesPendingTable();
    }

    /**
     * Each index below matches one placeholder in the insert query; reordering one side without
     * the other would store values in the wrong columns.
     */
    @Override
    public final void bindToStatement(SQLiteStatement insertStatement, MessagesPendingTable model) {
        if(model.jobId != null) {
            insertStatement.bindString(1, model.jobId);
        } else {
            insertStatement.bindNull(1);
        }

        if(model.contentType != null) {
            insertStatement.bindString(2, model.contentType);
        } else {
            insertStatement.bindNull(2);
        }

        if(model.content != null) {
            insertStatement.bindString(3, model.content);
        } else {
            insertStatement.bindNull(3);
        }

        if(model.imgURL != null) {
            insertStatement.bindString(4, model.imgURL);
        } else {
            insertStatement.bindNull(4);
        }

    }

    /**
     * Receives the row id SQLite assigned and stores it as an int in tbl_id; from then on exists()
     * returns true for the model.
     */
    @Override
    public final void updateAutoIncrement(MessagesPendingTable model, long id) {
        model.tbl_id = (int) id;
    }

    /**
     * tbl_id is 0 on a new object and AUTOINCREMENT ids begin at 1, so only a positive value marks
     * a saved row.
     */
    @Override
    public final boolean exists(MessagesPendingTable model) {
        return model.tbl_id > 0;
    }

    @Override
    public final  ConditionQueryBuilder<MessagesPendingTable> getPrimaryModelWhere(MessagesPendingTable model) {
        // Targets exactly one row by its key: tbl_id 5, for example, gives the condition tbl_id =
        // 5.
        return new ConditionQueryBuilder<>(MessagesPendingTable.class, Condition.column("tbl_id").is(model.tbl_id));
    }

    @Override
    public final ConditionQueryBuilder<MessagesPendingTable> createPrimaryModelWhere() {
        return new ConditionQueryBuilder<>(MessagesPendingTable.class, Condition.column("tbl_id").is("?"));
    }

    /**
     * Includes tbl_id, so the values describe the whole row, as needed when updating by key.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, MessagesPendingTable model) {
        contentValues.put("tbl_id", model.tbl_id);

        if(model.jobId != null) {
            contentValues.put("jobId", model.jobId);
        } else {
            contentValues.putNull("jobId");
        }

        if(model.contentType != null) {
            contentValues.put("contentType", model.contentType);
        } else {
            contentValues.putNull("contentType");
        }

        if(model.content != null) {
            contentValues.put("content", model.content);
        } else {
            contentValues.putNull("content");
        }

        if(model.imgURL != null) {
            contentValues.put("imgURL", model.imgURL);
        } else {
            contentValues.putNull("imgURL");
        }

    }

    /**
     * Leaves out tbl_id so the database assigns the next id on insert.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, MessagesPendingTable model) {
        if(model.jobId != null) {
            contentValues.put("jobId", model.jobId);
        } else {
            contentValues.putNull("jobId");
        }

        if(model.contentType != null) {
            contentValues.put("contentType", model.contentType);
        } else {
            contentValues.putNull("contentType");
        }

        if(model.content != null) {
            contentValues.put("content", model.content);
        } else {
            contentValues.putNull("content");
        }

        if(model.imgURL != null) {
            contentValues.put("imgURL", model.imgURL);
        } else {
            contentValues.putNull("imgURL");
        }

    }

    @Override
    public final void loadFromCursor(Cursor cursor, MessagesPendingTable model) {
        // A missing column yields -1 and the field is left unchanged, which lets partial
        // selections load without errors.
        int index_TblId = cursor.getColumnIndex("tbl_id");
        if(index_TblId != -1) {
            model.tbl_id = cursor.getInt(index_TblId);
        }

        int index_JobId = cursor.getColumnIndex("jobId");
        if(index_JobId != -1) {
            if(cursor.isNull(index_JobId)) {
                model.jobId = null;
            } else {
                model.jobId = cursor.getString(index_JobId);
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

        int index_Content = cursor.getColumnIndex("content");
        if(index_Content != -1) {
            if(cursor.isNull(index_Content)) {
                model.content = null;
            } else {
                model.content = cursor.getString(index_Content);
            }
        }

        int index_ImgURL = cursor.getColumnIndex("imgURL");
        if(index_ImgURL != -1) {
            if(cursor.isNull(index_ImgURL)) {
                model.imgURL = null;
            } else {
                model.imgURL = cursor.getString(index_ImgURL);
            }
        }

    }

    @Override
    public final  long getAutoIncrementingId(MessagesPendingTable model) {
        return model.tbl_id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "tbl_id";
    }

    @Override
    public final String getCreationQuery() {
        // Only tbl_id is constrained, so several rows may share one jobId.
        return "CREATE TABLE IF NOT EXISTS `MessagesPendingTable`(`tbl_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ON CONFLICT FAIL, `jobId` TEXT, `contentType` TEXT, `content` TEXT, `imgURL` TEXT);";
    }

}
