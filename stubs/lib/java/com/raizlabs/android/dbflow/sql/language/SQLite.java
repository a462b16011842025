// Stand-in for DBFlow (com.raizlabs.android.dbflow), not served by Maven Central: entry point of the query builder.
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    private SQLite() {
    }

    /** SELECT * ... : from(Class).where(...).queryList()/querySingle(). */
    public static Select select() {
        return new Select();
    }

    /** DELETE ... : from(Class).where(...).execute(). */
    public static Delete delete() {
        return new Delete();
    }
}
