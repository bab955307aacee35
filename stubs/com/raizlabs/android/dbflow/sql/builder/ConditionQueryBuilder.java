// Stand-in for DBFlow 2.x (com.raizlabs.android:DBFlow, not served): the conditions of a WHERE
// clause on one table, joined with AND, as SQL with "?" placeholders and its arguments.
package com.raizlabs.android.dbflow.sql.builder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConditionQueryBuilder<T> {

    private final Class<T> table;
    private final List<Condition> conditions = new ArrayList<>();

    public ConditionQueryBuilder(Class<T> table, Condition... conditions) {
        this.table = table;
        this.conditions.addAll(Arrays.asList(conditions));
    }

    /** The WHERE clause without the keyword, or null when there is no condition. */
    public String getQuery() {
        if (conditions.isEmpty()) {
            return null;
        }
        StringBuilder sql = new StringBuilder();
        for (Condition condition : conditions) {
            if (sql.length() > 0) {
                sql.append(" AND ");
            }
            sql.append('`').append(condition.column).append('`')
                    .append(condition.value == null ? " IS NULL" : " = ?");
        }
        return sql.toString();
    }

    public String[] getArguments() {
        List<String> arguments = new ArrayList<>();
        for (Condition condition : conditions) {
            if (condition.value != null) {
                Object value = condition.value;
                if (value instanceof Boolean) {
                    value = ((Boolean) value) ? 1 : 0;
                }
                arguments.add(String.valueOf(value));
            }
        }
        return arguments.isEmpty() ? null : arguments.toArray(new String[0]);
    }
}
