// Stand-in for DBFlow (com.raizlabs.android.dbflow), not served by Maven Central: SELECT * (all columns of the model).
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    Select() {
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table, false);
    }
}
