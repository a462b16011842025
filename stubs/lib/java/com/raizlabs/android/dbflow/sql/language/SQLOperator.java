// Stand-in for DBFlow (com.raizlabs.android.dbflow), not served by Maven Central: a condition usable in where(...).
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    /** Appends the condition with "?" for its values to the query, and the values to args. */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
