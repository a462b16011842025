// Stand-in for DBFlow (com.raizlabs.android.dbflow), not served by Maven Central: opens the one SQLite database, "AppDatabase.db".
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * {@link #init(Context)} opens (lazily) the database "AppDatabase.db" through Android's
 * SQLiteOpenHelper; a model's table is created on its first use (CREATE TABLE IF NOT EXISTS).
 * Calling init again (a new Application, as in each Robolectric test) closes the old database.
 */
public final class FlowManager {

    public static final String DATABASE_NAME = "AppDatabase.db";

    private static OpenHelper helper;

    private static final Set<String> createdTables = new HashSet<>();

    private FlowManager() {
    }

    public static synchronized void init(Context context) {
        if (helper != null) {
            helper.close();
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        helper = new OpenHelper(app);
        createdTables.clear();
    }

    /** The database, with the model's table created. Throws IllegalStateException before init. */
    public static synchronized SQLiteDatabase getDatabaseFor(ModelAdapter<?> adapter) {
        if (helper == null) {
            throw new IllegalStateException("FlowManager is not initialized: call FlowManager.init(context) first");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (createdTables.add(adapter.getTableName())) {
            db.execSQL(adapter.getCreateTableSql());
        }
        return db;
    }

    private static final class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are created on first use.
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
