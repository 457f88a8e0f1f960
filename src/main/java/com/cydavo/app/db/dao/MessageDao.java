/*
 * Keeps chat messages in the content provider at MessageUri.CONTENT_URI and reads them back as
 * MessageInfo objects, through one lazily created instance bound to the application context. Every
 * write builds its values with toContentValues. saveMessage and updateMessage find a row by its
 * uid and type pair; saveMessage first counts matches to choose between insert and update. Reads
 * copy each cursor row into a new MessageInfo. sumUnreadCount asks the provider for an aggregate
 * instead of loading rows.
 */
package com.cydavo.app.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cydavo.app.db.uri.MessageUri;
import com.cydavo.app.entry.MessageInfo;
import com.cydavo.app.main.ShApplication;
import com.cydavo.common.db.CursorReader;

import java.util.ArrayList;
import java.util.List;

public class MessageDao extends CursorReader {
    /**
     * Shared instance, set by the first successful getInstance call.
     */
    private static MessageDao instance;

    /**
     * Creates the instance only when the field is null. It throws IllegalArgumentException if
     * ShApplication.getCurrentProcessName() returns null, so a later call retries.
     */
    public static MessageDao getInstance() {
        if (instance == null) {
            ShApplication context = ShApplication.getCurrentProcessName();
            if (context == null) {
                throw new IllegalArgumentException("context is null!");
            }
            instance = new MessageDao(context);
        }
        return instance;
    }

    /**
     * Private, so outside this class getInstance is the only way to obtain one.
     */
    private MessageDao(Context context) {
        super(context);
    }

    /**
     * Returns the id from the uri the provider returns, or -1 if the provider returns null.
     */
    public long insertMessage(MessageInfo message) {
        ContentValues values = toContentValues(message);
        Uri uri = context.getContentResolver().insert(MessageUri.CONTENT_URI, values);
        if (uri != null) {
            return ContentUris.parseId(uri);
        }
        return -1;
    }
    
    /**
     * Returns -1 for a null or empty list without calling the provider. Otherwise it converts the
     * messages in list order and returns the count bulkInsert reports.
     */
    public long bulkInsertMessages(List<MessageInfo> messages) {
        if (messages == null || messages.size() == 0) {
            return -1;
        }
        int length = messages.size();
        ContentValues[] values = new ContentValues[length];
        for (int i = 0; i < length; i++) {
            values[i] = toContentValues(messages.get(i));
        }
        return context.getContentResolver().bulkInsert(MessageUri.CONTENT_URI, values);
    }

    /**
     * Returns the number of rows updated; values may carry any subset of columns.
     */
    public long updateMessages(ContentValues values, String selection, String[] selectionArgs) {
        return context.getContentResolver().update(MessageUri.CONTENT_URI, values, selection,
                selectionArgs);
    }

    public long deleteMessages(String selection, String[] selectionArgs) {
        return context.getContentResolver().delete(MessageUri.CONTENT_URI, selection,
                selectionArgs);
    }

    /**
     * Passes limit 0, so no limit parameter is added.
     */
    public List<MessageInfo> queryMessages(String selection, String[] selectionArgs, String sortOrder) {
        return queryMessagesWithLimit(selection, selectionArgs, sortOrder, 0);
    }
    
    /**
     * A positive limit becomes a query parameter: 5 gives ?limit=5. The result is an empty list
     * when the cursor is null or has no rows. A missing column makes getColumnIndexOrThrow throw.
     */
    public List<MessageInfo> queryMessagesWithLimit(String selection, String[] selectionArgs,
            String sortOrder, int limit) {
        Uri uri = null;
        if (limit > 0) {
            uri = MessageUri.CONTENT_URI.buildUpon()
                    .appendQueryParameter("limit", "" + limit).build();
        } else {
            uri = MessageUri.CONTENT_URI;
        }
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs,
                sortOrder);
        List<MessageInfo> list = new ArrayList<MessageInfo>();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                MessageInfo entry = new MessageInfo();
                entry.uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
                entry.nickname = cursor.getString(cursor
                        .getColumnIndexOrThrow("nickname"));
                entry.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                entry.picture = cursor.getString(cursor.getColumnIndexOrThrow("picture"));
                entry.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                entry.unreadCount = cursor.getInt(cursor
                        .getColumnIndexOrThrow("unread_count"));
                entry.timestamp = cursor.getLong(cursor
                        .getColumnIndexOrThrow("timestamp"));
                // The od field is stored in the column named "od".
                entry.od = cursor.getInt(cursor
                        .getColumnIndexOrThrow("od"));
                list.add(entry);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Queries with no sort order and returns the first match, or null when the list is empty.
     */
    public MessageInfo queryMessage(String selection, String[] selectionArgs) {
        List<MessageInfo> list = queryMessages(selection, selectionArgs, null);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Counts by loading every matching row and taking getCount. It stays 0 when the cursor is null
     * or moveToFirst finds no row.
     */
    public int countMessages(String selection, String[] selectionArgs) {
        Uri uri = MessageUri.CONTENT_URI;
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
     * Upsert keyed on uid and type. For uid 42 and type 3, the filter is uid='42' AND type='3'.
     * With no match it inserts and returns the new id or -1. Otherwise every matching row gets all
     * fields and the update count is returned, so the result is an id in one branch and a row
     * count in the other.
     */
    public long saveMessage(MessageInfo message) {
        String selection = String.format("uid='%s' AND type='%s'", message.uid, message.type);
        if (countMessages(selection, null) == 0) {
            return insertMessage(message);
        } else {
            ContentValues values = toContentValues(message);
            return updateMessages(values, selection, null);
        }
    }
    
    /**
     * Overwrites every row matching uid and type with all of message's fields. It returns 0 and
     * inserts nothing when no row matches.
     */
    public long updateMessage(MessageInfo message) {
        String selection = String.format("uid='%s' AND type='%s'", message.uid, message.type);
        ContentValues values = toContentValues(message);
        return updateMessages(values, selection, null);
    }

    /**
     * Public so callers can build values for updateMessages. It writes every stored column,
     * including the uid and type used as the key.
     */
    public ContentValues toContentValues(MessageInfo message) {
        ContentValues values = new ContentValues();
        values.put("uid", message.uid);
        values.put("type", message.type);
        values.put("nickname", message.nickname);
        values.put("content", message.content);
        values.put("picture", message.picture);
        values.put("od", message.od);
        values.put("timestamp", message.timestamp);
        values.put("unread_count", message.unreadCount);
        return values;
    }

    /**
     * The projection makes the provider return one row holding the sum of unread_count. The
     * unread_count>'0' term keeps only rows with unread messages: rows with 2 and 3 unread give 5.
     */
    public int sumUnreadCount() {
        String[] projection = new String[] {
            "SUM(unread_count)"
        };
        // Message types 0, 5 and 7 are left out of the total.
        String selection = String.format(
                "type!='%s' AND type!='%s' AND type!='%s' AND unread_count>'0'", 0, 5, 7);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MessageUri.CONTENT_URI, projection, selection, null, null);
        int sumUnreadCount = 0;
        if (cursor != null) {
            // Reads the single aggregate column, and returns 0 when the cursor is null or empty.
            if (cursor.moveToFirst()) {
                sumUnreadCount = cursor.getInt(0);
            }
            cursor.close();
        }
        return sumUnreadCount;
    }
}
