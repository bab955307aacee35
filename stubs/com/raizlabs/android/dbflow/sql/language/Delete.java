// Stand-in for DBFlow 2.x (com.raizlabs.android:DBFlow, not served): deletes every row of the
// given models' tables, leaving the tables in place.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

public class Delete {

    public static void tables(Class<?>... tables) {
        for (Class<?> table : tables) {
            FlowManager.getDatabaseForTable(table)
                    .delete(FlowManager.getModelAdapter(table).getTableName(), null, null);
        }
    }
}
