// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid, not served): the FROM part of a
// SELECT, with an optional WHERE clause whose arguments are bound as parameters; runs the query
// on SQLite and turns each row into a Model instance.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.ModelAccess;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private String where;
    private final List<String> arguments = new ArrayList<>();

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From where(String clause, Object... args) {
        where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
        if (args != null) {
            for (Object arg : args) {
                arguments.add(arg == null ? null : String.valueOf(arg));
            }
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        return (List<T>) ModelAccess.query(type, where, arguments.toArray(new String[0]), null);
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        List<? extends Model> rows = ModelAccess.query(type, where, arguments.toArray(new String[0]), "1");
        return rows.isEmpty() ? null : (T) rows.get(0);
    }
}
