/*
 * Base class for a content provider backed by one SQLite database at a time. Subclasses supply the
 * database name, version and the create and upgrade steps, and the inner SQLiteOpenHelper calls
 * them back when the database is first opened. The helper is built in onCreate and can be swapped
 * by switchDatabase. readableDatabase and writableDatabase always go through the current helper.
 * Protected helpers let subclasses check the schema and add columns during upgrades.
 */
package com.cydavo.common.db;

import android.content.ContentProvider;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public abstract class BaseContentProvider extends ContentProvider {
    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        // The name comes from the subclass, and the version is read from getDatabaseVersion inside
        // the helper's constructor, so both must be ready when the provider is created.
        helper = new DatabaseHelper(getContext(), getDatabaseName2());
        return true;
    }

    protected SQLiteDatabase readableDatabase() {
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
        } catch (SQLiteException e) {
            // On failure the stack trace is printed and null is returned, so callers must handle a
            // null database.
            e.printStackTrace();
        }
        return db;
    }

    protected SQLiteDatabase writableDatabase() {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return db;
    }

    public void switchDatabase(String dbName) {
        // The same name keeps the current helper. Otherwise the old helper is closed before a new
        // one for dbName is made.
        if (helper == null || !helper.getDatabaseName().equals(dbName)) {
            if (helper != null) {
                helper.close();
            }
            helper = new DatabaseHelper(getContext(), dbName);
        }
    }

    /**
     * Determines if a schema object with the given name exists whose SQL contains the given text.
     * 
     * @param db The database
     * @param name The name of the object
     * @param sqlFragment Text that the object's SQL must contain
     * @return true if such an object exists
     */
    protected static boolean hasSchemaObject(SQLiteDatabase db, String name, String sqlFragment) {
        boolean has = false;
        Cursor cursor = null;
        try {
            // Name and pattern are bound as arguments, but any % or _ in sqlFragment still act as
            // LIKE wildcards; for example, fragment "url" becomes "%url%".
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?",
                    new String[] { name, "%" + sqlFragment + "%" });
            has = cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            // Any query error reports false instead of propagating, and the finally block still
            // closes the cursor.
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return has;
    }

    private void addColumnWithDefault(SQLiteDatabase db, String tableName, String columnName,
            String type, String defaultValue) {
        // A null or empty default leaves out the DEFAULT clause. All parts are spliced into the
        // SQL text, so (t, c, INTEGER, 0) gives ALTER TABLE t ADD COLUMN c INTEGER DEFAULT 0.
        String sql = TextUtils.isEmpty(defaultValue) ? String.format(
                "ALTER TABLE %s ADD COLUMN %s %s", tableName, columnName, type) : String.format(
                "ALTER TABLE %s ADD COLUMN %s %s DEFAULT %s", tableName, columnName, type,
                defaultValue);
        db.execSQL(sql);
    }

    /**
     * Adds a column to the table without a default value.
     */
    protected void addColumn(SQLiteDatabase db, String tableName, String columnName, String type) {
        addColumnWithDefault(db, tableName, columnName, type, null);
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        private final String databaseName;

        public DatabaseHelper(Context context, String databaseName) {
            super(context, databaseName, null, getDatabaseVersion());
            this.databaseName = databaseName;
        }

        @Override
        public String getDatabaseName() {
            return databaseName;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            upgradeTables(db, oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }

    protected abstract String getDatabaseName2();

    protected abstract void createTables(SQLiteDatabase db);

    protected abstract void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion);

    protected abstract int getDatabaseVersion();
}
