/*
 * Names the chat database and its schema version, and empties its three message tables in one
 * call.
 */
package com.brametor.android.dbflow;

import com.raizlabs.android.dbflow.sql.language.Delete;

public class ChatDatabase {
    public static final String NAME = "ChatDatabase";
    public static final int VERSION = 1;

    public static void deleteAllMessagesTable(){
        Delete.tables(MessagesInfoTable.class, MessagesPendingTable.class, MessageTable.class);
    }
}
