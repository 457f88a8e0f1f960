/*
 * Records searched stocks in the content provider at SearchStockUri.CONTENT_URI and reads them
 * back as SearchStock objects, through one lazily created instance bound to the application
 * context. saveStock matches rows by symbol, updating them when any exist and inserting otherwise.
 * Every write goes through toContentValues, which stamps search_time with the current clock, so
 * each save refreshes that column. Queries copy name, symbol, code, logo, ext1 and region from
 * each row but never read search_time back.
 */
package com.cydavo.app.db.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cydavo.app.db.uri.SearchStockUri;
import com.cydavo.app.entry.SearchStock;
import com.cydavo.app.main.ShApplication;
import com.cydavo.common.db.CursorReader;

import java.util.ArrayList;
import java.util.List;

public class StockDao extends CursorReader {

    /**
     * Shared instance, created on the first successful getInstance call.
     */
    private static StockDao instance;

    /**
     * Throws IllegalArgumentException when ShApplication.getCurrentProcessName() returns null;
     * otherwise it builds the instance once and returns it on every call.
     */
    public static StockDao getInstance() {
        if (instance == null) {
            ShApplication context = ShApplication.getCurrentProcessName();
            if (context == null) {
                throw new IllegalArgumentException("context is null!");
            }
            instance = new StockDao(context);
        }
        return instance;
    }

    /**
     * Private, so outside this class getInstance is the only way to obtain one.
     */
    private StockDao(Context context) {
        super(context);
    }

    /**
     * Returns the id parsed from the uri the provider returns, or -1 when it returns null.
     */
    public long insertStock(SearchStock stock) {
        ContentValues values = toContentValues(stock);
        Uri uri = context.getContentResolver().insert(SearchStockUri.CONTENT_URI, values);
        if (uri != null) {
            return ContentUris.parseId(uri);
        }
        return -1;
    }

    /**
     * Returns the number of rows the provider updated.
     */
    public long updateStocks(ContentValues values, String selection, String[] selectionArgs) {
        return context.getContentResolver().update(SearchStockUri.CONTENT_URI, values, selection,
                selectionArgs);
    }

    /**
     * Passes limit 0, so the bare uri is queried.
     */
    public List<SearchStock> queryStocks(String selection, String[] selectionArgs, String sortOrder) {
        return queryStocksWithLimit(selection, selectionArgs, sortOrder, 0);
    }
    
    /**
     * A positive limit is added as a query parameter: 20 gives ?limit=20. The result is an empty
     * list when the cursor is null or holds no rows, and getColumnIndexOrThrow throws if a column
     * is missing.
     */
    public List<SearchStock> queryStocksWithLimit(String selection, String[] selectionArgs,
            String sortOrder, int limit) {
        Uri uri = null;
        if (limit > 0) {
            uri = SearchStockUri.CONTENT_URI.buildUpon()
                    .appendQueryParameter("limit", "" + limit).build();
        } else {
            uri = SearchStockUri.CONTENT_URI;
        }
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs,
                sortOrder);
        List<SearchStock> list = new ArrayList<SearchStock>();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                SearchStock entry = new SearchStock();
                entry.name = cursor.getString(cursor
                        .getColumnIndexOrThrow("name"));
                entry.symbol = cursor.getString(cursor
                        .getColumnIndexOrThrow("symbol"));
                entry.code = cursor.getString(cursor
                        .getColumnIndexOrThrow("code"));
                entry.logo = cursor.getString(cursor
                        .getColumnIndexOrThrow("logo"));
                entry.ext1 = cursor
                        .getString(cursor.getColumnIndexOrThrow("ext1"));
                entry.region = cursor
                        .getInt(cursor.getColumnIndexOrThrow("region"));
                list.add(entry);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Loads every matching row and returns getCount, or 0 when the cursor is null or has no first
     * row.
     */
    public int countStocks(String selection, String[] selectionArgs) {
        Uri uri = SearchStockUri.CONTENT_URI;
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
     * Passes a null selection, so the provider applies no filter; the result is the reported
     * delete count.
     */
    public long deleteAllStocks() {
        return context.getContentResolver().delete(SearchStockUri.CONTENT_URI, null, null);
    }

    /**
     * Uses a bound argument for the symbol; String.valueOf turns a null symbol into the text
     * "null". With no match it returns the new id or -1, otherwise the number of rows updated.
     */
    public long saveStock(SearchStock stock) {
        String selection = "symbol=?";
        String[] selectionArgs = {String.valueOf(stock.symbol)};
        if (countStocks(selection, selectionArgs) == 0) {
            return insertStock(stock);
        } else {
            ContentValues values = toContentValues(stock);
            return updateStocks(values, selection, selectionArgs);
        }
    }

    /**
     * Public, so callers can also build values for updateStocks. It includes search_time, which is
     * not a field of SearchStock.
     */
    public ContentValues toContentValues(SearchStock stock) {
        ContentValues values = new ContentValues();
        values.put("name", stock.name);
        values.put("symbol", stock.symbol);
        values.put("code", stock.code);
        values.put("logo", stock.logo);
        values.put("region", stock.region);
        values.put("ext1", stock.ext1);
        // The clock is read on each call, so an update overwrites the previous search time: saving
        // at 1000 ms and then at 5000 ms leaves 5000.
        values.put("search_time", System.currentTimeMillis());
        return values;
    }
}
