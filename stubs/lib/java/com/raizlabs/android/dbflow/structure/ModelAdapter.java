// Stand-in for DBFlow (com.raizlabs.android.dbflow), not served by Maven Central: maps a model class to its table by reflection.
package com.raizlabs.android.dbflow.structure;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Table = the class's simple name. Columns = its public, non-static, non-transient fields (own and
 * inherited) of type int, long, short, byte, boolean, float, double (or their boxes) and String,
 * named as the fields; other fields are not stored. Primary key = the field annotated
 * {@link PrimaryKey}, else the field named "id" (none: save() only inserts, update()/delete() answer
 * false). Values always go to SQLite as bound parameters. Booleans are stored as 0/1.
 */
public final class ModelAdapter<T> {

    private static final Map<Class<?>, ModelAdapter<?>> CACHE = new ConcurrentHashMap<>();

    private final Class<T> modelClass;
    private final String tableName;
    private final List<Field> columns = new ArrayList<>();
    private final Field primaryKey;

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> of(Class<T> modelClass) {
        ModelAdapter<?> adapter = CACHE.get(modelClass);
        if (adapter == null) {
            adapter = new ModelAdapter<>(modelClass);
            CACHE.put(modelClass, adapter);
        }
        return (ModelAdapter<T>) adapter;
    }

    /**
     * The stub builds its table mapping by reflection over public fields on first use, cached per
     * class, while DBFlow generates its adapters at compile time from the model's annotations.
     */
    private ModelAdapter(Class<T> modelClass) {
        this.modelClass = modelClass;
        this.tableName = modelClass.getSimpleName();
        Field annotated = null;
        Field named = null;
        List<String> seen = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != BaseModel.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || Modifier.isTransient(mod)
                        || sqlType(f.getType()) == null || seen.contains(f.getName())) {
                    continue;
                }
                seen.add(f.getName());
                f.setAccessible(true);
                columns.add(f);
                if (annotated == null && f.isAnnotationPresent(PrimaryKey.class)) {
                    annotated = f;
                }
                if (named == null && f.getName().equals("id")) {
                    named = f;
                }
            }
        }
        // A model with no @PrimaryKey still works here through the field named id, or with no key
        // at all, while DBFlow's annotation processor rejects a table that has no primary key.
        this.primaryKey = annotated != null ? annotated : named;
    }

    public String getTableName() {
        return tableName;
    }

    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            Field f = columns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            if (f == primaryKey) {
                sql.append(" PRIMARY KEY");
            }
        }
        return sql.append(')').toString();
    }

    public SQLiteDatabase getDatabase() {
        return FlowManager.getDatabaseFor(this);
    }

    boolean save(T model) {
        // INSERT OR REPLACE drops and re-inserts a row whose key is already taken, so a row is
        // rewritten as a whole, while DBFlow's save checks whether the row exists and then updates
        // or inserts it.
        StringBuilder sql = new StringBuilder(primaryKey != null ? "INSERT OR REPLACE INTO " : "INSERT INTO ")
                .append(quote(tableName)).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sql.append(", ");
                marks.append(", ");
            }
            sql.append(quote(columns.get(i).getName()));
            marks.append('?');
        }
        sql.append(") VALUES (").append(marks).append(')');
        SQLiteStatement statement = getDatabase().compileStatement(sql.toString());
        try {
            for (int i = 0; i < columns.size(); i++) {
                bind(statement, i + 1, read(columns.get(i), model));
            }
            return statement.executeInsert() != -1;
        } finally {
            statement.close();
        }
    }

    boolean update(T model) {
        if (primaryKey == null) {
            return false;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(tableName)).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(columns.get(i).getName())).append(" = ?");
        }
        sql.append(" WHERE ").append(quote(primaryKey.getName())).append(" = ?");
        SQLiteStatement statement = getDatabase().compileStatement(sql.toString());
        try {
            for (int i = 0; i < columns.size(); i++) {
                bind(statement, i + 1, read(columns.get(i), model));
            }
            bind(statement, columns.size() + 1, read(primaryKey, model));
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    boolean delete(T model) {
        if (primaryKey == null) {
            return false;
        }
        String sql = "DELETE FROM " + quote(tableName) + " WHERE " + quote(primaryKey.getName()) + " = ?";
        SQLiteStatement statement = getDatabase().compileStatement(sql);
        try {
            bind(statement, 1, read(primaryKey, model));
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    /** A new model filled from the cursor's current row (columns matched by name). */
    public T fromCursor(Cursor cursor) {
        T model;
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(modelClass.getName() + " needs a no-argument constructor", e);
        }
        for (Field f : columns) {
            int index = cursor.getColumnIndex(f.getName());
            if (index < 0) {
                continue;
            }
            Class<?> type = f.getType();
            try {
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        f.set(model, null);
                    }
                } else if (type == String.class) {
                    f.set(model, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    f.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    f.set(model, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    f.set(model, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    f.set(model, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    f.set(model, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    f.set(model, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    f.set(model, cursor.getFloat(index));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return model;
    }

    /** Binds a Java value to parameter {@code index} (1-based) with its SQLite type. */
    public static void bind(SQLiteProgram program, int index, Object value) {
        if (value == null) {
            program.bindNull(index);
        } else if (value instanceof Boolean) {
            program.bindLong(index, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            program.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            program.bindLong(index, ((Number) value).longValue());
        } else {
            program.bindString(index, value.toString());
        }
    }

    /**
     * A value as a query argument (rawQuery takes strings). A number given as text still compares
     * as a number with an INTEGER/REAL column: SQLite applies the column's affinity to the
     * argument. Booleans become "1"/"0", as stored.
     */
    public static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }

    public static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    private static Object read(Field f, Object model) {
        try {
            return f.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }
}
