/*
 * Holds string constants for UserTable's table name and its five column names, spelled as in
 * UserTable$Adapter's creation query and cursor lookups.
 */
package com.brametor.android.dbflow;

/**
 * Column-name constants. Each must match the names in the adapter and creation query exactly,
 * including case.
 */
public final class UserTable$Table {
    /**
     * The table name this class maps to.
     */
    public static final String TABLE_NAME = "UserTable";

    public static final String TBL_ID = "tbl_id";

    public static final String UUID = "uuid";

    public static final String HREF = "href";

    public static final String AVATARIMAGE = "avatarImage";

    public static final String USERNAME = "username";

}
