/*
 * Records and checks the user's likes in a local table through the content resolver, keyed by an
 * item type and the liked item's id. One instance is created lazily and shared, and fails the same
 * way as HearsayDao when the application object is missing. The detail screen calls isPraised
 * before sending a like and addRecord only after the server accepts it.
 */
package com.cydavo.app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cydavo.app.db.uri.LikesUri;
import com.cydavo.app.entry.PraiseRecord;
import com.cydavo.app.main.ShApplication;
import com.cydavo.common.db.CursorReader;

/**
 * The user's own likes, in the likes table through the content resolver at LikesUri.CONTENT_URI:
 * one row for each liked item of a type.
 */
public class PraiseDao extends CursorReader {

    private static PraiseDao instance;

    public static PraiseDao getInstance() {
        if (instance == null) {
            ShApplication context = ShApplication.getCurrentProcessName();
            if (context == null) {
                throw new IllegalArgumentException("context is null!");
            }
            instance = new PraiseDao(context);
        }
        return instance;
    }

    private PraiseDao(Context context) {
        super(context);
    }

    public boolean isPraised(int type, long targetId) {
        Cursor cursor = context.getContentResolver().query(LikesUri.CONTENT_URI, null,
                "type=? AND liked=?", new String[] { String.valueOf(type), String.valueOf(targetId) },
                null);
        boolean praised = false;
        if (cursor != null) {
            // True when at least one matching row exists, so duplicate records still read as
            // praised.
            praised = cursor.moveToFirst();
            cursor.close();
        }
        return praised;
    }

    public void addRecord(PraiseRecord record) {
        ContentValues values = new ContentValues();
        values.put("type", record.type);
        values.put("liked", record.targetId);
        // time is stored as given and is null when the caller leaves it unset, as the detail
        // screen does.
        values.put("time", record.time);
        context.getContentResolver().insert(LikesUri.CONTENT_URI, values);
    }
}
