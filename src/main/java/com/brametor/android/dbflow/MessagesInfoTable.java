/*
 * A DBFlow model holding message paging state per job, keyed by the auto-increment tbl_id, with a
 * lookup by jobId.
 */
package com.brametor.android.dbflow;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class MessagesInfoTable extends BaseModel{

    public int tbl_id;

    public int LatestMsgId;

    public String jobId;

    public String canLoadMore;

    public String LoadMorePage;


    /**
     * Returns the first row whose jobId equals the argument, or null when none exists.
     */
    public static MessagesInfoTable getMessagesInfo(String jobId){
        return new Select().from(MessagesInfoTable.class).where(Condition.column("jobId").is(jobId)).querySingle();

    }
}
