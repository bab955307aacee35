// Stand-in for DBFlow 2.x (com.raizlabs.android:DBFlow, not served): the table part of a SELECT.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.builder.Condition;

public class From<T> {

    private final Class<T> table;

    From(Class<T> table) {
        this.table = table;
    }

    public Where<T> where(Condition... conditions) {
        return new Where<>(table, conditions);
    }
}
