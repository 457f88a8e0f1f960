/*
 * Records searched traders in the content provider at SearchUserUri.CONTENT_URI and reads them
 * back as SearchUser objects, through one lazily created instance bound to the application
 * context. saveTrader matches rows by uid, updating them when any exist and inserting otherwise.
 * Every write stamps search_time with the current clock through toContentValues. Queries copy uid,
 * nickname, picture, gender and roi_all from each row, but not search_time.
 */
package com.cydavo.app.db.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cydavo.app.db.uri.SearchUserUri;
import com.cydavo.app.entry.SearchUser;
import com.cydavo.app.main.ShApplication;
import com.cydavo.common.db.CursorReader;

import java.util.ArrayList;
import java.util.List;

public class TraderDao extends CursorReader {

    /**
     * Shared instance, created on the first successful getInstance call.
     */
    private static TraderDao instance;

    /**
     * Throws IllegalArgumentException when ShApplication.getCurrentProcessName() returns null and
     * leaves the field unset; otherwise it builds the instance once.
     */
    public static TraderDao getInstance() {
        if (instance == null) {
            ShApplication context = ShApplication.getCurrentProcessName();
            if (context == null) {
                throw new IllegalArgumentException("context is null!");
            }
            instance = new TraderDao(context);
        }
        return instance;
    }

    /**
     * Private, so outside this class getInstance is the only way to obtain one.
     */
    private TraderDao(Context context) {
        super(context);
    }

    /**
     * Returns the id from the trailing segment of the returned uri, or -1 when the provider
     * returns null.
     */
    public long insertTrader(SearchUser trader) {
        ContentValues values = toContentValues(trader);
        Uri uri = context.getContentResolver().insert(SearchUserUri.CONTENT_URI, values);
        if (uri != null) {
            return ContentUris.parseId(uri);
        }
        return -1;
    }

    /**
     * Returns the number of rows the provider updated.
     */
    public long updateTraders(ContentValues values, String selection, String[] selectionArgs) {
        return context.getContentResolver().update(SearchUserUri.CONTENT_URI, values, selection,
                selectionArgs);
    }

    /**
     * Delegates with limit 0, so no limit parameter is sent.
     */
    public List<SearchUser> queryTraders(String selection, String[] selectionArgs, String sortOrder) {
        return queryTradersWithLimit(selection, selectionArgs, sortOrder, 0);
    }
    
    /**
     * A positive limit becomes a query parameter: 15 gives ?limit=15. roi_all is read with
     * getFloat, so it comes back as a float. The result is an empty list when the cursor is null
     * or empty.
     */
    public List<SearchUser> queryTradersWithLimit(String selection, String[] selectionArgs,
            String sortOrder, int limit) {
        Uri uri = null;
        if (limit > 0) {
            uri = SearchUserUri.CONTENT_URI.buildUpon()
                    .appendQueryParameter("limit", "" + limit).build();
        } else {
            uri = SearchUserUri.CONTENT_URI;
        }
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs,
                sortOrder);
        List<SearchUser> list = new ArrayList<SearchUser>();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                SearchUser entry = new SearchUser();
                entry.uid = cursor.getLong(cursor
                        .getColumnIndexOrThrow("uid"));
                entry.nickname = cursor.getString(cursor
                        .getColumnIndexOrThrow("nickname"));
                entry.picture = cursor.getString(cursor
                        .getColumnIndexOrThrow("picture"));
                entry.gender = cursor.getInt(cursor
                        .getColumnIndexOrThrow("gender"));
                entry.roiAll = cursor.getFloat(cursor
                        .getColumnIndexOrThrow("roi_all"));
                list.add(entry);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Loads every matching row and returns getCount, or 0 when the cursor is null or moveToFirst
     * fails.
     */
    public int countTraders(String selection, String[] selectionArgs) {
        Uri uri = SearchUserUri.CONTENT_URI;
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
     * Passes a null selection, so no filter is applied; the result is the delete count the
     * provider reports.
     */
    public long deleteAllTraders() {
        return context.getContentResolver().delete(SearchUserUri.CONTENT_URI, null, null);
    }

    /**
     * Matches on uid formatted into the filter: uid 1001 gives uid='1001'. With no match it
     * returns the new id or -1, otherwise the number of rows updated with all fields.
     */
    public long saveTrader(SearchUser trader) {
        String selection = String.format("uid='%s'", trader.uid);
        if (countTraders(selection, null) == 0) {
            return insertTrader(trader);
        } else {
            ContentValues values = toContentValues(trader);
            return updateTraders(values, selection, null);
        }
    }

    /**
     * Public, so callers can also build values for updateTraders. search_time is set to the
     * current clock on every call, so each save replaces the previous time.
     */
    public ContentValues toContentValues(SearchUser user) {
        ContentValues values = new ContentValues();
        values.put("uid", user.uid);
        values.put("nickname", user.nickname);
        values.put("picture", user.picture);
        values.put("gender", user.gender);
        values.put("roi_all", user.roiAll);
        values.put("search_time", System.currentTimeMillis());
        return values;
    }
}
