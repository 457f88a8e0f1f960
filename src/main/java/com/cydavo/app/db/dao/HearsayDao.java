/*
 * Reads and writes cached hearsay rows through the content resolver, mapping each row's columns to
 * HearsayItem fields and back. One instance is created lazily and then shared; getInstance throws
 * IllegalArgumentException when ShApplication.getCurrentProcessName() gives null. Column names
 * differ from field names: likes, reviews and time hold likeCount, reviewCount and updateTime. The
 * praised flag is neither stored nor read here.
 */
package com.cydavo.app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cydavo.app.db.uri.HearsayUri;
import com.cydavo.app.entry.HearsayItem;
import com.cydavo.app.main.ShApplication;
import com.cydavo.common.db.CursorReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached hearsay list, in the hearsay table through the content resolver at
 * HearsayUri.CONTENT_URI.
 */
public class HearsayDao extends CursorReader {

    private static HearsayDao instance;

    public static HearsayDao getInstance() {
        // The instance is created only on the first call; later calls return it without looking at
        // the context again.
        if (instance == null) {
            ShApplication context = ShApplication.getCurrentProcessName();
            if (context == null) {
                throw new IllegalArgumentException("context is null!");
            }
            instance = new HearsayDao(context);
        }
        return instance;
    }

    private HearsayDao(Context context) {
        super(context);
    }

    /**
     * Rows in the given order, all of them when the selection is null; empty when none is stored.
     */
    public List<HearsayItem> queryCached(String selection, String[] selectionArgs, String sortOrder) {
        List<HearsayItem> list = new ArrayList<HearsayItem>();
        Cursor cursor = context.getContentResolver().query(HearsayUri.CONTENT_URI, null, selection,
                selectionArgs, sortOrder);
        if (cursor != null) {
            // Walks the rows from first to last. On an empty cursor moveToFirst leaves it after
            // the last row, so the body never runs and the list stays empty.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                HearsayItem item = new HearsayItem();
                item.id = readLong(cursor, "id");
                item.content = readString(cursor, "content");
                item.likeCount = readLong(cursor, "likes");
                item.reviewCount = readLong(cursor, "reviews");
                item.source = readString(cursor, "source");
                item.updateTime = readString(cursor, "time");
                item.avatar = readString(cursor, "avatar");
                list.add(item);
            }
            // A null cursor skips this block, and the empty list is returned.
            cursor.close();
        }
        return list;
    }

    public void deleteAll() {
        // A null selection and null arguments apply no filter, so every cached row is removed.
        context.getContentResolver().delete(HearsayUri.CONTENT_URI, null, null);
    }

    public void insert(HearsayItem item) {
        ContentValues values = new ContentValues();
        // Writes the same column names that queryCached reads, so an inserted item reads back with
        // its id, content, counts, source, time and avatar, but not praised.
        values.put("id", item.id);
        values.put("content", item.content);
        values.put("likes", item.likeCount);
        values.put("reviews", item.reviewCount);
        values.put("source", item.source);
        values.put("time", item.updateTime);
        values.put("avatar", item.avatar);
        context.getContentResolver().insert(HearsayUri.CONTENT_URI, values);
    }
}
