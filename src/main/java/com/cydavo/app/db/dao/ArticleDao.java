/*
 * Stores and reads favorite articles through the content provider at FavoriteUri.CONTENT_URI,
 * using the application context held by the CursorReader base. Inserts turn a FavoriteEntry into
 * ContentValues. Queries walk the returned cursor and copy each row's columns into a new
 * FavoriteEntry. The unlimited query and the single-row lookup both go through
 * queryArticlesWithLimit, so the column mapping lives in one place.
 */
package com.cydavo.app.db.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cydavo.app.db.uri.FavoriteUri;
import com.cydavo.app.entry.FavoriteEntry;
import com.cydavo.app.main.ShApplication;
import com.cydavo.common.db.CursorReader;

import java.util.ArrayList;
import java.util.List;

public class ArticleDao extends CursorReader {

    /**
     * Shared instance, created on the first getInstance call and reused by every later call.
     */
    private static ArticleDao instance;

    /**
     * Builds the instance from ShApplication.getCurrentProcessName() only once. If that returns
     * null, it throws IllegalArgumentException and leaves the field null, so the next call tries
     * again.
     */
    public static ArticleDao getInstance() {
        if (instance == null) {
            ShApplication context = ShApplication.getCurrentProcessName();
            if (context == null) {
                throw new IllegalArgumentException("context is null!");
            }
            instance = new ArticleDao(context);
        }
        return instance;
    }

    /**
     * Public, so callers can also build instances separate from the shared one.
     */
    public ArticleDao(Context context) {
        super(context);
    }

    /**
     * Returns the row id parsed from the trailing segment of the uri the provider hands back, or
     * -1 when the provider returns null. toContentValues never writes _id, so the id always comes
     * from the provider.
     */
    public long insertArticle(FavoriteEntry entry) {
        ContentValues values = toContentValues(entry);
        Uri uri = context.getContentResolver().insert(FavoriteUri.CONTENT_URI, values);
        if (uri != null) {
            return ContentUris.parseId(uri);
        }
        return -1;
    }

    /**
     * Returns the number of rows the provider reports as deleted; the selection and its arguments
     * pass straight through.
     */
    public long deleteArticles(String selection, String[] selectionArgs) {
        return context.getContentResolver().delete(FavoriteUri.CONTENT_URI, selection,
                selectionArgs);
    }

    public List queryArticles(String selection, String[] selectionArgs, String sortOrder) {
        return queryArticlesWithLimit(selection, selectionArgs, sortOrder, 0);
    }

    /**
     * A positive limit is sent as a query parameter: limit 10 gives CONTENT_URI?limit=10. Zero or
     * a negative limit uses the bare uri. The result is an empty list, never null, when the cursor
     * is null or has no rows. getColumnIndexOrThrow throws IllegalArgumentException if any
     * expected column is absent.
     */
    public List queryArticlesWithLimit(String selection, String[] selectionArgs,
                                    String sortOrder, int limit) {
        Uri uri = null;
        if (limit > 0) {
            uri = FavoriteUri.CONTENT_URI.buildUpon()
                    .appendQueryParameter("limit", "" + limit).build();
        } else {
            uri = FavoriteUri.CONTENT_URI;
        }
        Cursor cursor = context.getContentResolver().query(uri, null, selection,
                selectionArgs, sortOrder);
        List list = new ArrayList();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                FavoriteEntry entry = new FavoriteEntry();
                entry.id = cursor
                        .getLong(cursor.getColumnIndexOrThrow("_id"));
                entry.author = cursor.getString(cursor
                        .getColumnIndexOrThrow("author"));
                entry.content = cursor.getString(cursor
                        .getColumnIndexOrThrow("content"));
                entry.createAt = cursor.getString(cursor
                        .getColumnIndexOrThrow("create_at"));
                entry.description = cursor.getString(cursor
                        .getColumnIndexOrThrow("description"));
                entry.imgPath = cursor.getString(cursor
                        .getColumnIndexOrThrow("img_path"));
                entry.title = cursor.getString(cursor
                        .getColumnIndexOrThrow("title"));
                entry.type = cursor
                        .getInt(cursor.getColumnIndexOrThrow("type"));
                entry.url = cursor.getString(cursor
                        .getColumnIndexOrThrow("url"));
                list.add(entry);
            }
            // Closed after the loop has copied every row; a cursor that throws inside the loop is
            // not reached here.
            cursor.close();
        }
        return list;
    }

    /**
     * Passes no sort order, so it returns the first row in the provider's default order, or null
     * when nothing matches.
     */
    public FavoriteEntry queryArticle(String selection, String[] selectionArgs) {
        List list = queryArticles(selection, selectionArgs, null);
        if (list != null && list.size() > 0) {
            return (FavoriteEntry) list.get(0);
        }
        return null;
    }

    /**
     * Leaves out id, so these values suit inserts where the provider assigns _id; create_at is
     * copied from the entry rather than generated here.
     */
    protected ContentValues toContentValues(FavoriteEntry entry) {
        ContentValues values = new ContentValues();
        values.put("author", entry.author);
        values.put("content", entry.content);
        values.put("description", entry.description);
        values.put("img_path", entry.imgPath);
        values.put("title", entry.title);
        values.put("type", entry.type);
        values.put("url", entry.url);
        values.put("create_at", entry.createAt);

        return values;
    }
}
