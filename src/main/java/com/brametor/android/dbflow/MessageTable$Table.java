/*
 * Holds string constants for MessageTable's table name and its ten column names, spelled as in
 * MessageTable$Adapter's creation query and cursor lookups.
 */
package com.brametor.android.dbflow;

/**
 * Column-name constants. Each must match the names in the adapter and creation query exactly,
 * including case.
 */
public final class MessageTable$Table {
    /**
     * The table name this class maps to.
     */
    public static final String TABLE_NAME = "MessageTable";

    /**
     * Local key assigned on insert; ID below names the server's message id, a separate column.
     */
    public static final String TBL_ID = "tbl_id";

    public static final String ID = "id";

    public static final String HREF = "href";

    public static final String CONTENT = "content";

    public static final String CONTENTTYPE = "contentType";

    public static final String SOURCE = "source";

    public static final String READ = "read";

    public static final String CREATEDDATE = "createdDate";

    public static final String JOBID = "jobId";

    public static final String USER_UUID = "user_uuid";

}
