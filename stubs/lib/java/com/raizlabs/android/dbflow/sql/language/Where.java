// Stand-in for DBFlow (com.raizlabs.android.dbflow), not served by Maven Central: runs a SELECT or DELETE with its conditions.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * On a SELECT: queryList() (all matching rows) and querySingle() (the first, or null).
 * On a DELETE: execute() deletes the matching rows (queryList()/querySingle() delete too and
 * return nothing). Values are bound parameters.
 */
public class Where<T> {

    /**
     * This stub's Where has no orderBy, limit, offset or groupBy, all of which DBFlow's Where
     * offers, so rows come back in whatever order SQLite gives them; only querySingle adds a
     * LIMIT, of 1.
     */
    private final From<T> from;
    private final List<SQLOperator> conditions;

    Where(From<T> from, SQLOperator... conditions) {
        this.from = from;
        this.conditions = new ArrayList<>(Arrays.asList(conditions));
    }

    public List<T> queryList() {
        if (from.delete) {
            execute();
            return new ArrayList<>();
        }
        return select(null);
    }

    public T querySingle() {
        if (from.delete) {
            execute();
            return null;
        }
        List<T> rows = select(1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public void execute() {
        if (!from.delete) {
            select(null);
            return;
        }
        ModelAdapter<T> adapter = ModelAdapter.of(from.table);
        List<Object> args = new ArrayList<>();
        String sql = "DELETE FROM " + ModelAdapter.quote(adapter.getTableName()) + whereClause(args);
        SQLiteStatement statement = adapter.getDatabase().compileStatement(sql);
        try {
            for (int i = 0; i < args.size(); i++) {
                ModelAdapter.bind(statement, i + 1, args.get(i));
            }
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private List<T> select(Integer limit) {
        ModelAdapter<T> adapter = ModelAdapter.of(from.table);
        List<Object> args = new ArrayList<>();
        String sql = "SELECT * FROM " + ModelAdapter.quote(adapter.getTableName()) + whereClause(args)
                + (limit != null ? " LIMIT " + limit.intValue() : "");
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = ModelAdapter.toArg(args.get(i));
        }
        SQLiteDatabase db = adapter.getDatabase();
        List<T> result = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                result.add(adapter.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private String whereClause(List<Object> args) {
        if (conditions.isEmpty()) {
            return "";
        }
        StringBuilder query = new StringBuilder(" WHERE ");
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                query.append(" AND ");
            }
            conditions.get(i).appendConditionToQuery(query, args);
        }
        return query.toString();
    }
}
