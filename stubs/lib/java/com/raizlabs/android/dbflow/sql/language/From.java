// Stand-in for DBFlow (com.raizlabs.android.dbflow), not served by Maven Central: the table of a SELECT or DELETE.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class From<T> {

    final Class<T> table;
    final boolean delete;

    From(Class<T> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    /** Rows matching all the conditions (joined with AND). */
    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }

    public List<T> queryList() {
        return where().queryList();
    }

    public T querySingle() {
        return where().querySingle();
    }

    public void execute() {
        where().execute();
    }
}
