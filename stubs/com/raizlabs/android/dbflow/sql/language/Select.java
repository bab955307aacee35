// Stand-in for DBFlow 2.x (com.raizlabs.android:DBFlow, not served): starts a SELECT of whole
// rows of one model's table.
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    public Select() {
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
