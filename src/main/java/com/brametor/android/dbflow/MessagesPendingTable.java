/*
 * A DBFlow model for a stored message row made up of content type, content and image URL, tied to
 * a job by jobId. Rows are keyed by the auto-increment tbl_id, and the helpers fetch either all
 * rows for one job or a single row by key.
 */
package com.brametor.android.dbflow;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class MessagesPendingTable extends BaseModel {

    public int tbl_id;

    public String contentType;

    public String jobId;

    public String content;

    public String imgURL;


    /**
     * Returns every row whose jobId equals the argument, with no ordering applied, so callers must
     * not rely on insertion order.
     */
    public static List<MessagesPendingTable> getPendingMessages(String jobId){
        List<MessagesPendingTable> pendingMessagesList = new Select().from(MessagesPendingTable.class).where(Condition.column("jobId").is(jobId)).queryList();
        return pendingMessagesList;
    }

    /**
     * Looks up by the auto-increment key, so at most one row matches; querySingle gives null when
     * the id is absent.
     */
    public static MessagesPendingTable getPendingMessage(int tbl_id){
        MessagesPendingTable pendingMessage = new Select().from(MessagesPendingTable.class).where(Condition.column("tbl_id").is(tbl_id)).querySingle();
        return pendingMessage;
    }
}
