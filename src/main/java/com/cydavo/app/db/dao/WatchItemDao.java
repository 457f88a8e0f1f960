/*
 * Keeps per-symbol ViewStats counters (hold, focus, view and view_point) in the content provider
 * at StockStatisticUri.CONTENT_URI, through one lazily created instance bound to the application
 * context. saveWatchItem matches rows by symbol, updating them when any exist and inserting
 * otherwise. Reads copy each cursor row into a new ViewStats through the readString and readLong
 * helpers inherited from CursorReader, not through direct column lookups. No timestamp is added on
 * write.
 */
package com.cydavo.app.db.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cydavo.app.db.uri.StockStatisticUri;
import com.cydavo.app.entry.ViewStats;
import com.cydavo.app.main.ShApplication;
import com.cydavo.common.db.CursorReader;

import java.util.ArrayList;
import java.util.List;

public class WatchItemDao extends CursorReader {
    /**
     * Shared instance, created on the first successful getInstance call.
     */
    private static WatchItemDao instance;

    /**
     * Throws IllegalArgumentException when ShApplication.getCurrentProcessName() returns null;
     * otherwise it builds the instance once and keeps returning it.
     */
    public static WatchItemDao getInstance() {
        if (instance == null) {
            ShApplication context = ShApplication.getCurrentProcessName();
            if (context == null) {
                throw new IllegalArgumentException("context is null!");
            }
            instance = new WatchItemDao(context);
        }
        return instance;
    }

    /**
     * Private, so outside this class getInstance is the only way to obtain one.
     */
    private WatchItemDao(Context context) {
        super(context);
    }

    /**
     * Returns the id parsed from the uri the provider returns, or -1 when that uri is null.
     */
    public long insertWatchItem(ViewStats item) {
        ContentValues values = toContentValues(item);
        Uri uri = context.getContentResolver().insert(StockStatisticUri.CONTENT_URI, values);
        if (uri != null) {
            return ContentUris.parseId(uri);
        }
        return -1;
    }

    /**
     * Returns the number of rows the provider updated.
     */
    public long updateWatchItems(ContentValues values, String selection, String[] selectionArgs) {
        return context.getContentResolver().update(StockStatisticUri.CONTENT_URI, values,
                selection, selectionArgs);
    }

    /**
     * Delegates with limit 0, so the bare uri is queried.
     */
    public List<ViewStats> queryWatchItems(String selection, String[] selectionArgs,
            String sortOrder) {
        return queryWatchItemsWithLimit(selection, selectionArgs, sortOrder, 0);
    }

    /**
     * A positive limit is sent as a query parameter: 3 gives ?limit=3. The result is an empty list
     * when the cursor is null or has no rows.
     */
    public List<ViewStats> queryWatchItemsWithLimit(String selection, String[] selectionArgs,
            String sortOrder, int limit) {
        Uri uri = null;
        if (limit > 0) {
            uri = StockStatisticUri.CONTENT_URI.buildUpon()
                    .appendQueryParameter("limit", "" + limit).build();
        } else {
            uri = StockStatisticUri.CONTENT_URI;
        }
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs,
                sortOrder);
        List<ViewStats> list = new ArrayList<ViewStats>();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ViewStats item = new ViewStats();
                // The column values go through the CursorReader helpers, so how missing columns or
                // null cells are handled is decided there.
                item.symbol = readString(cursor, "symbol");
                item.hold = readLong(cursor, "hold");
                item.focus = readLong(cursor, "focus");
                item.view = readLong(cursor, "view");
                item.viewPoint = readLong(cursor, "view_point");
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Queries with no sort order and returns the first match, or null when nothing matches.
     */
    public ViewStats queryWatchItem(String selection, String[] selectionArgs) {
        List<ViewStats> list = queryWatchItems(selection, selectionArgs, null);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Loads all matching rows and returns getCount, or 0 when the cursor is null or has no first
     * row.
     */
    public int countWatchItems(String selection, String[] selectionArgs) {
        Uri uri = StockStatisticUri.CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs,
                null);
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getCount();
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Uses a bound symbol argument; String.valueOf turns a null symbol into the text "null". With
     * no match it returns the new id or -1, otherwise the number of rows updated with every
     * counter.
     */
    public long saveWatchItem(ViewStats item) {
        String selection = "symbol=?";
        String[] selectionArgs = {String.valueOf(item.symbol)};
        if (countWatchItems(selection, selectionArgs) == 0) {
            return insertWatchItem(item);
        } else {
            ContentValues values = toContentValues(item);
            return updateWatchItems(values, selection, selectionArgs);
        }
    }

    /**
     * Public, so callers can also build values for updateWatchItems. It writes all five fields, so
     * an update replaces every stored counter with the item's values.
     */
    public ContentValues toContentValues(ViewStats item) {
        ContentValues values = new ContentValues();
        values.put("symbol", item.symbol);
        values.put("hold", item.hold);
        values.put("focus", item.focus);
        values.put("view", item.view);
        values.put("view_point", item.viewPoint);
        return values;
    }
}
