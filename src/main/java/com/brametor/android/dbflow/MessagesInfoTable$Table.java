/*
 * Holds the SQL table and column names of MessagesInfoTable as constants, so queries can name
 * columns without repeating string literals.
 */
package com.brametor.android.dbflow;

public final class MessagesInfoTable$Table {
    /**
     * The table name this class maps to.
     */
    public static final String TABLE_NAME = "MessagesInfoTable";

    public static final String TBL_ID = "tbl_id";

    public static final String JOBID = "jobId";

    public static final String LATESTMSGID = "LatestMsgId";

    public static final String CANLOADMORE = "canLoadMore";

    public static final String LOADMOREPAGE = "LoadMorePage";

}
