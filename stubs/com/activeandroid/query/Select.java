// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid, not served): starts a SELECT over
// the table of a Model class.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
