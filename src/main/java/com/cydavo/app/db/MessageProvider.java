/*
 * Exposes one SQLite table, list, in msg.db as a content provider. URIs under the msgdb authority
 * address either the whole table (match code 1) or a single row by _id (code 2). Each public
 * operation first matches the URI and builds a where clause from the caller's selection plus any
 * _id. It then runs that clause on the readable or writable database from BaseContentProvider and
 * notifies observers. bulkInsert is the merge path: it upserts each message by uid and type inside
 * one transaction, and schema upgrades run per-version delete steps that fall back to recreating
 * the table.
 */
package com.cydavo.app.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.cydavo.app.db.uri.MessageUri;
import com.cydavo.common.db.BaseContentProvider;
import com.cydavo.common.utils.Logger;

public class MessageProvider extends BaseContentProvider {

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // 根uri下子目录 message,对应整张表
        uriMatcher.addURI("msgdb", "message", 1);
        // 查询带id的子目录
        uriMatcher.addURI("msgdb", "message/#", 2);

    }

    @Override
    protected String getDatabaseName2() {
        return "msg.db";

    }

    @Override
    protected int getDatabaseVersion() {
        // Target schema version for upgradeTables, which runs migrateVersion once for each step up
        // to this number; a version with no case in migrateVersion upgrades without changing
        // anything.
        return 3;
    }

    @Override
    protected void createTables(SQLiteDatabase sqLiteDatabase) {
        // upsert treats uid plus type as the key of a message, but the schema has no unique
        // constraint on that pair, so duplicates are kept out only by going through upsert.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS list (_id INTEGER PRIMARY KEY,uid VARCHAR(20),type INT,nickname VARCHAR(20),picture VARCHAR(200),timestamp DOUBLE,content VARCHAR(200),unread_count INT,od INT);");

    }

    @Override
    protected void upgradeTables(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {
            // Steps are applied in ascending order; for example, upgrading from 1 to 3 runs
            // migrateVersion(2) and then migrateVersion(3).
            for (int i = oldVersion + 1, j = newVersion; i <= j; i++) {
                migrateVersion(sqLiteDatabase, i);
            }
        } catch (Exception e) {
            // If any step fails, the table and all its rows are dropped and recreated empty so the
            // schema stays usable; when Logger.isDebug() is true the exception is then rethrown.
            dropListTable(sqLiteDatabase);
            createTables(sqLiteDatabase);
            e.printStackTrace();
            if (Logger.isDebug()) {
                throw e;
            }
        }
    }

    private void dropListTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS list");
    }

    private void migrateVersion(SQLiteDatabase sqLiteDatabase, int version) {
        // The argument is the version being reached, not the one being left, so each case holds
        // the changes needed to arrive at that version.
        switch (version) {
            case 2:
                deleteLegacyMessages(sqLiteDatabase);
                break;
            case 3:
                deleteObsoleteMessages(sqLiteDatabase);
                break;
        }
    }
    
    /**
     * Builds the clause type='3' OR type='0'; deleteObsoleteMessages below follows the same
     * pattern for types 7, 5 and 2.
     */
    private void deleteLegacyMessages(SQLiteDatabase sqLiteDatabase) {
        // 删除 type 为 3、0 的数据
        sqLiteDatabase.delete("list",
                String.format("type='%s' OR type='%s'", 3, 0), null);
    }

    private void deleteObsoleteMessages(SQLiteDatabase sqLiteDatabase) {
        // 删除 type 为 7、5、2 的数据
        String selection = String.format("type='%s' OR type='%s' OR type='%s'", 7, 5, 2);
        sqLiteDatabase.delete("list", selection, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Code 1 passes the caller's filter through unchanged, while code 2 adds the _id parsed
        // from the URI's last segment.
        int matcher = uriMatcher.match(uri);
        String idWhere = selection;
        String groupBy = null;
        String having = null;
        String orderBy = sortOrder;
        switch (matcher) {
            case 1:
                // Both cases fall back to ordering by _id, so rows come back in ascending _id
                // unless the caller passes a sortOrder.
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id"
                        : sortOrder;
                break;
            case 2:
                // Example: message/7 with selection type=1 gives type=1 AND _id=7; with an empty
                // selection the clause is just _id=7.
                idWhere = TextUtils.isEmpty(idWhere) ? "_id="
                        + ContentUris.parseId(uri) : idWhere + " AND " + "_id"
                        + "=" + ContentUris.parseId(uri);
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id"
                        : sortOrder;
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri + " matcher" + matcher);

        }
        SQLiteDatabase sqLiteDatabase = readableDatabase();

        Cursor cursor = sqLiteDatabase.query("list", projection, idWhere,
                selectionArgs, groupBy, having, orderBy);
        // 发生观察者 关联当前 CONTENT_URI 只有通过当前的uri进入,如果其他uri也操作该表 数据不会同步(除非使用getContentResolver通知该uri)
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Maps the two match codes to a directory MIME type and an item MIME type that share the
        // same subtype.
        int matcher = uriMatcher.match(uri);
        String type = null;
        switch (matcher) {
            case 1:
                // 以List形式发出 包含多条当前表得记录
                type = "vnd.android.cursor.dir/msgdb.messagetable";
                break;
            case 2:
                // 只发出带ID的记录
                type = "vnd.android.cursor.item/msgdb.messagetable";
                break;
            default:
                throw new IllegalArgumentException("getType() Unknown Uri : " + uri);

        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int matcher = uriMatcher.match(uri);
        // Works on a copy so the caller's ContentValues object is never modified; null values
        // become an empty set.
        ContentValues cValues = values != null ? new ContentValues(values) : new ContentValues();
        SQLiteDatabase sqLiteDatabase = writableDatabase();
        switch (matcher) {
            case 1:
                long l = sqLiteDatabase.insert("list", null, cValues);
                Uri result = null;
                // SQLiteDatabase.insert returns -1 on failure, so only a real row id produces a
                // URI and a notification; otherwise the method returns null.
                if (l > 0) {
                    // The returned URI is built on MessageUri.CONTENT_URI rather than on the URI
                    // passed in.
                    result = ContentUris.withAppendedId(MessageUri.CONTENT_URI, l);
                    getContext().getContentResolver().notifyChange(result, null);
                }
                return result;
            default:
                // Only the table URI accepts single inserts; item URIs also end up here and throw.
                throw new IllegalArgumentException("Unknown Uri : " + uri + " Matcher : " + matcher);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValues) {
        int matcher = uriMatcher.match(uri);
        int success = 0;
        switch (matcher) {
            case 1:
                try {
                    // Only newly inserted rows are counted: for example, a batch of 5 in which 2
                    // match existing uid/type rows returns 3.
                    success = upsertAll(contentValues);
                    // Observers are notified for any non-empty batch, whether rows were inserted
                    // or only updated. Exceptions are swallowed, and the count reached so far is
                    // returned.
                    if (contentValues.length > 0) {
                        getContext().getContentResolver().notifyChange(MessageUri.CONTENT_URI, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return success;
            default:
                throw new IllegalArgumentException("Unknown Uri : " + uri + " Matcher : " + matcher);
        }
    }

    /**
     * Upsert all messages in one transaction; returns the number of newly inserted rows.
     */
    private int upsertAll(ContentValues[] messageValues) {
        SQLiteDatabase sqLiteDatabase = writableDatabase();
        int affectRows = 0;
        try {
            // All rows share one transaction, so if any upsert throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back the entire batch.
            sqLiteDatabase.beginTransaction();
            for (ContentValues message : messageValues) {
                if (upsert(sqLiteDatabase, message) > 0) {
                    affectRows++;
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return affectRows;
    }

    /**
     * Updates every row whose uid and type equal the incoming values, writing all supplied
     * columns, and inserts a new row only when none matched. It returns the new row id, -1 if that
     * insert failed, or 0 after an update; upsertAll counts both -1 and 0 as not inserted.
     */
    private long upsert(SQLiteDatabase sqLiteDatabase, ContentValues contentValues) {
        // 开始尝试更新
        int affectRows = sqLiteDatabase.update("list", contentValues,
                "uid=? AND type=?", new String[] {
                        contentValues.getAsString("uid"),
                        contentValues.getAsString("type") });
        long l = 0;
        if (affectRows == 0) {
            l = sqLiteDatabase.insert("list", null, contentValues);
        }
        return l;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int matcher = uriMatcher.match(uri);
        int effects = 0;
        String idWhere = null;
        SQLiteDatabase sqLiteDatabase = writableDatabase();
        switch (matcher) {
            case 1:
                // A null selection deletes every row in the table.
                effects = sqLiteDatabase.delete("list", selection, args);
                break;
            case 2:
                // The caller's selection is parenthesized before being ANDed with the id:
                // message/7 with type=? OR uid=? becomes _id=7 AND (type=? OR uid=?).
                idWhere = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
                effects = sqLiteDatabase.delete("list", idWhere, args);
                break;
            default:
                throw new IllegalArgumentException("Unkown Uri :" + uri + " Matcher : " + matcher);

        }
        // Observers of the given URI are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return effects;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int matcher = uriMatcher.match(uri);
        int effects = 0;
        String idWhere = null;
        SQLiteDatabase sqLiteDatabase = writableDatabase();
        ContentValues cValues = values != null ? new ContentValues(values) : new ContentValues();
        switch (matcher) {
            case 1:
                effects = sqLiteDatabase.update("list", cValues, selection,
                        args);
                break;
            case 2:
                // Uses the same id-plus-parenthesized-selection clause as delete.
                idWhere = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
                effects = sqLiteDatabase.update("list", cValues, idWhere,
                        args);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri : " + uri + " Matcher : " + matcher);

        }
        // As in delete, the notification fires even when zero rows matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return effects;
    }
}
