/*
 * Model for one cached user row; UserTable$Adapter binds its public fields directly, and the only
 * query, getUsers, finds a row by uuid for MessageTable.getUserInfo.
 */
package com.brametor.android.dbflow;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Cached chat participants, one row per uuid, keyed by the auto-assigned tbl_id.
 */
public class UserTable extends BaseModel {

    /**
     * 0 until inserted or loaded, which the adapter reads as no row yet.
     */
    public int tbl_id;

    /**
     * The value MessageTable.user_uuid carries and the only field getUsers searches on.
     */
    public String uuid;

    public String href;

    public String avatarImage;

    public String username;


    /**
     * The schema does not make uuid unique, so this returns one matching row, or null when none
     * match.
     */
    public static UserTable getUsers(String uuid){
        return new Select().from(UserTable.class).where(Condition.column("uuid").is(uuid)).querySingle();
    }

    public String getUuid() {
        return uuid;
    }

    public String getHref() {
        return href;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public String getUsername() {
        return username;
    }
}
