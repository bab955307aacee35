// Stand-in for DBFlow 2.x (com.raizlabs.android:DBFlow, not served): one "column = value"
// condition; the value is bound as a parameter.
package com.raizlabs.android.dbflow.sql.builder;

public class Condition {

    final String column;
    Object value;

    private Condition(String column) {
        this.column = column;
    }

    public static Condition column(String columnName) {
        return new Condition(columnName);
    }

    public Condition is(Object value) {
        this.value = value;
        return this;
    }
}
