/*
 * Model for one cached message row; MessageTable$Adapter reads and writes its public fields
 * directly, so a field added here needs a matching column and bindings there. getMessages and
 * getMessage query through DBFlow's Select, and getUserInfo follows user_uuid into
 * UserTable.getUsers, linking the two tables only by that string.
 */
package com.brametor.android.dbflow;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Cached chat messages, grouped by jobId and keyed by the auto-assigned tbl_id. id is the server's
 * message id, and user_uuid points at the sender's row in UserTable.
 */
public class MessageTable extends BaseModel {

    /**
     * 0 until the row is inserted or loaded; the adapter treats 0 as not stored.
     */
    public int tbl_id;

    public int id;

    public String href;

    public String content;

    public String contentType;

    public int source;

    public int read;

    public String createdDate;

    public String jobId;

    public String user_uuid;


    /**
     * Returns every message of this jobId, newest first (highest server id at index 0). The list
     * is empty when none match.
     */
    public static List<MessageTable> getMessages(String jobId){
        List<MessageTable> messagesList = new Select().from(MessageTable.class).where(Condition.column("jobId").is(jobId)).queryList();
        Collections.sort(messagesList, new Comparator<MessageTable>() {
            @Override
            public int compare(MessageTable a, MessageTable b) {
                // Arguments are swapped to sort descending, and Integer.compare avoids the
                // overflow a subtraction could hit; ids 5, 9, 7 come out as 9, 7, 5.
                return Integer.compare(b.id, a.id);
            }
        });
        return messagesList;
    }

    /**
     * Looks a message up by its server id. Returns null when no row has this id.
     */
    public static MessageTable getMessage(int id){
        // The id column is not unique in the schema; when several rows share an id, querySingle
        // returns just one of them.
        MessageTable message = new Select().from(MessageTable.class).where(Condition.column("id").is(id)).querySingle();
        return message;
    }

    /**
     * The sender's cached row, or null when the sender was never stored.
     */
    public UserTable getUserInfo() {
        return UserTable.getUsers(user_uuid);
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUser_uuid() {
        return user_uuid;
    }

    public void setUser_uuid(String user_uuid) {
        this.user_uuid = user_uuid;
    }
}
