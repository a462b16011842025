// Stand-in for DBFlow (com.raizlabs.android.dbflow), not served by Maven Central: a column compared with a value (Property.eq).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

public class Operator<T> implements SQLOperator {

    private final String columnName;
    private final T value;

    Operator(String columnName, T value) {
        this.columnName = columnName;
        this.value = value;
    }

    /** The column equal to the value; "IS NULL" for a null value. */
    public static <T> Operator<T> eq(String columnName, T value) {
        return new Operator<>(columnName, value);
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(ModelAdapter.quote(columnName));
        if (value == null) {
            query.append(" IS NULL");
        } else {
            query.append(" = ?");
            args.add(value);
        }
    }

    @Override
    public String toString() {
        return columnName + " = " + value;
    }
}
