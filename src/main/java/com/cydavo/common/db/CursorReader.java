/*
 * Base for classes that read cursor rows, holding a context and fetching columns by name.
 * getColumnIndexOrThrow makes a missing column throw IllegalArgumentException.
 */
package com.cydavo.common.db;

import android.content.Context;
import android.database.Cursor;

public abstract class CursorReader {

    protected Context context;

    public CursorReader(Context context) {
        this.context = context;
    }

    protected long readLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    protected String readString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
