/*
 * Serves the app's local SQLite store through a ContentProvider. A static UriMatcher maps "shdb"
 * URIs to integer codes, and query, getType, insert, delete and update each switch on that code to
 * pick one of nine tables. Each table has a collection path and a "/#" item path, and the item
 * path's numeric id is combined with the caller's selection. createTables builds the full current
 * schema for a new database, while upgradeTables replays upgradeStep one version at a time and
 * drops and recreates every table if a step throws. Writes notify the ContentResolver, and query
 * cursors register their own URI so they can be told to reload.
 */
package com.cydavo.app.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.cydavo.app.db.uri.ChatUserUri;
import com.cydavo.app.db.uri.DownloadsUri;
import com.cydavo.app.db.uri.FavoriteUri;
import com.cydavo.app.db.uri.HearsayUri;
import com.cydavo.app.db.uri.LikesUri;
import com.cydavo.app.db.uri.SearchStockUri;
import com.cydavo.app.db.uri.SearchUserUri;
import com.cydavo.app.db.uri.StockStatisticUri;
import com.cydavo.app.db.uri.UserUri;
import com.cydavo.common.db.BaseContentProvider;
import com.cydavo.common.utils.Logger;

/**
 * Table names, MIME types and row ids are chosen per call from the match code alone. The class
 * keeps no state of its own beyond the shared matcher, and the readableDatabase and
 * writableDatabase handles are inherited.
 */
public class StockHeroProvider extends BaseContentProvider {
    /**
     * Filled once in the static initializer and only read through match afterwards.
     */
    private static final UriMatcher uriMatcher;

    static {
        // NO_MATCH is returned for any URI that no rule fits, such as another authority or
        // "user/abc", since "#" accepts digits only. Every switch below sends that code to its
        // default branch, which throws IllegalArgumentException.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each table gets a pair of codes: the bare path for the whole collection and the path
        // plus "#" for one row. Path segments are not table names; "downloads" resolves to the
        // Download table and "searchuser" to search_user.
        uriMatcher.addURI("shdb", "downloads", 1);
        uriMatcher.addURI("shdb", "downloads/#", 2);

        // 股神英雄
        // 用户
        uriMatcher.addURI("shdb", "user", 5);
        uriMatcher.addURI("shdb", "user/#", 6);

        uriMatcher.addURI("shdb", "searchuser", 7);
        uriMatcher.addURI("shdb", "searchuser/#", 8);

        uriMatcher.addURI("shdb", "searchstock", 9);
        uriMatcher.addURI("shdb", "searchstock/#", 10);

        uriMatcher.addURI("shdb", "stock_statistic", 11);
        uriMatcher.addURI("shdb", "stock_statistic/#", 12);

        uriMatcher.addURI("shdb", "hearsay", 13);
        uriMatcher.addURI("shdb", "hearsay/#", 14);

        uriMatcher.addURI("shdb", "likes", 15);
        uriMatcher.addURI("shdb", "likes/#", 16);

        //环信聊天会话
        uriMatcher.addURI("shdb", "hx_chat_user", 19);
        uriMatcher.addURI("shdb", "hx_chat_user/#", 20);

        //收藏
        uriMatcher.addURI("shdb", "favorite", 17);
        uriMatcher.addURI("shdb", "favorite/#", 18);
    }

    @Override
    @Deprecated
    protected String getDatabaseName2() {
        return "sh.db";
    }

    @Override
    protected int getDatabaseVersion() {
        // Raising this value makes upgradeTables call upgradeStep for each new version. A version
        // with no matching case does nothing there, so a schema change needs both a case in
        // upgradeStep and the same change in createTables.
        return 6;
    }

    /**
     * Builds the schema at the current version in one pass, so a fresh database already has the
     * columns that steps 5 and 6 add later to older tables. IF NOT EXISTS leaves existing tables
     * untouched, which lets upgradeTables call this after dropTables without clashes, but it never
     * adds a missing column to a table that already exists.
     */
    @Override
    protected void createTables(SQLiteDatabase db) {
        // User
        db.execSQL("CREATE TABLE IF NOT EXISTS user ("
                + "_id INTEGER PRIMARY KEY,"// 0
                + "uid TEXT,"// 1 用户id
                + "nickname TEXT,"// 2 昵称
                + "picture TEXT,"// 3 用户头像
                + "gender TEXT,"// 4 性别
                + "signature TEXT,"// 5 签名
                + "address TEXT,"// 6 地址
                + "is_new_user TEXT,"// 7 是否是新用户,0老用户，1新用户
                + "origin_points TEXT,"// 8 待领取奖励
                + "frozen_points TEXT,"// 9 已累计领取
                // 以下是我参加的比赛
                + "point_all_lastday TEXT,"// 10 账户总资产
                + "date TEXT,"// 11 日期
                + "point_remainder TEXT,"// 12 当前的现金
                + "amount_hold TEXT,"// 13 当前的股票仓位
                + "earn_all TEXT,"// 14账户盈亏
                + "point_all TEXT,"// 15账户总收益率
                + "daily_roi TEXT,"// 16本周期的收益率
                + "weekly_roi TEXT,"// 17平均周收益率
                + "monthly_roi TEXT,"// 18平均月收益率
                + "amount_buy_today TEXT,"// 19股票总仓位
                + "roi_all TEXT,"// 20历史总收益率
                + "fans TEXT,"// 21粉丝
                + "follow TEXT,"// 22 关注
                // 排行
                + "fortune_rank TEXT,"// 23 排行榜
                + "role TEXT," // 24 用户身份：0：普通用户；1：超级编辑
                + "total_coef TEXT," // 25 我的总币数
                + "ext1 TEXT,"// 26
                + "ext2 TEXT,"// 27
                + "ext3 TEXT,"// 28
                + "is_money_allot TEXT);");// 29
        // serachStock
        db.execSQL("CREATE TABLE IF NOT EXISTS searchstock ("
                + "_id INTEGER PRIMARY KEY,"// 0
                + "name TEXT,"// 1 名称
                + "symbol TEXT,"// 2 股票代码
                + "code TEXT,"// 3 股票市场代码
                + "logo TEXT,"// 4 股票图片代码
                + "region TEXT,"// 5 股票所在市场
                + "search_time TEXT," // 6 搜索时间
                + "ext1 TEXT," // 7
                + "ext2 TEXT," // 8
                + "ext3 TEXT);"); // 9

        // The trailing numbers give each column's position in a full-row cursor. A column added to
        // an existing table goes at its end, so keeping such columns last here, as with
        // is_money_allot in user, gives fresh and upgraded databases the same column order.
        db.execSQL("CREATE TABLE IF NOT EXISTS search_user ("
                + "_id INTEGER PRIMARY KEY,"// 0
                + "uid TEXT,"// 1 用户id
                + "nickname TEXT,"// 2 昵称
                + "picture TEXT,"// 3 用户头像
                + "gender TEXT,"// 4 性别
                + "roi_all TEXT,"// 5 账户总收益率
                + "search_time TEXT," // 6 搜索时间
                + "ext1 TEXT," // 7
                + "ext2 TEXT," // 8
                + "ext3 TEXT);"); // 9

        // ---------------------------嘎嘣脆的分割线----------------------------------------------------------------------//
        db.execSQL("CREATE TABLE IF NOT EXISTS Download ("
                + "_id INTEGER PRIMARY KEY," + "key TEXT," + "filePath TEXT,"
                + "fileName TEXT," + "fileSize INTEGER," + "haveRead INTEGER,"
                + "mimeType TEXT," + "state INTEGER," + "classid INTEGER,"
                + "ext1 TEXT," + "ext2 TEXT," + "ext3 TEXT," + "ext4 TEXT,"
                + "ext5 TEXT," + "create_at INTEGER,"
                + "modified_at INTEGER);");
        // view_point is created here and in step 2, and step 6 adds it only when it is missing, so
        // every path ends with the column last in the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS stock_statistic ("
                // 个股数据统计
                + "_id INTEGER PRIMARY KEY,"// 0
                + "symbol TEXT,"// 1 symbol
                + "hold TEXT,"// 2 hold
                + "focus TEXT,"// 3 focus
                + "view TEXT,"// 4 view
                + "view_point TEXT);"); // 5 view_point
        // The statements for hearsay, likes, hx_chat_user and favorite repeat those in steps 3 and
        // 4 word for word. An upgraded database gets these tables from the steps, so both copies
        // have to describe the same columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS hearsay ("
                // 道听途说
                + "_id INTEGER PRIMARY KEY,"// 0
                + "id TEXT,"// 1 hearsay的id
                + "content TEXT,"// 2 hearsay的content
                + "likes TEXT,"// 3 hearsay的likes
                + "reviews TEXT,"
                // 4 hearsay的reviews
                + "source TEXT,"// 5 hearsay的source
                + "time TEXT,"// 6 hearsay的time
                + "avatar TEXT);"); // 7 hearsay的avatar
        db.execSQL("CREATE TABLE IF NOT EXISTS likes ("
                // 赞
                + "_id INTEGER PRIMARY KEY,"// 0
                + "id TEXT,"// 1 like的id
                + "type TEXT,"// 2 hearsay的type
                + "liked TEXT,"// 3 hearsay的id
                + "time TEXT);"); // 4 like的time
        db.execSQL("CREATE TABLE IF NOT EXISTS hx_chat_user ("
                + "_id INTEGER PRIMARY KEY,"// 0
                + "uid TEXT,"
                + "nickname TEXT,"
                + "picture TEXT,"
                + "ext1 TEXT,"
                + "ext2 TEXT,"
                + "ext3 TEXT);"); // 6
        // Unlike the other tables, favorite gets no default sort in query, so an unsorted read
        // returns rows in whatever order SQLite produces.
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite ("
                + "_id INTEGER PRIMARY KEY,"// 0
                + "type TEXT,"
                + "img_path TEXT,"
                + "author TEXT,"
                + "title TEXT,"
                + "description TEXT,"
                + "content TEXT,"
                + "url TEXT,"
                + "create_at TEXT,"
                + "modified_at TEXT,"
                + "ext1 TEXT,"
                + "ext2 TEXT,"
                + "ext3 TEXT);"); // 12
    }

    /**
     * Applies one version step at a time so any older database reaches the newest schema. For
     * example, oldVersion 3 and newVersion 6 runs steps 4, 5 and 6 in that order. When oldVersion
     * is not below newVersion, the loop body never runs.
     */
    @Override
    protected void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int toVersion = oldVersion + 1; toVersion <= newVersion; toVersion++) {
            try {
                // Steps must run in ascending order because later steps alter tables that earlier
                // ones create, such as step 6 adding a column to the table from step 2.
                upgradeStep(db, toVersion);
            } catch (Exception e) {
                // 升级失败时删除并重建所有表
                dropTables(db);
                // Dropping first and then recreating yields the full current schema in one go. The
                // cost is every stored row in all nine tables, not only in the table whose step
                // failed.
                createTables(db);
                e.printStackTrace();
                // In a debug build the exception is rethrown after the tables have already been
                // rebuilt, so the failure reaches the caller instead of only the log.
                if (Logger.isDebug()) {
                    throw e;
                }
                // Leaving the loop is required: createTables has already produced the newest
                // schema, so the remaining steps have nothing left to apply.
                break;
            }
        }
    }

    /**
     * Must name every table that createTables makes. A table left out would survive the rebuild in
     * upgradeTables with its old columns, because createTables skips tables that already exist.
     */
    private void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS user");
        db.execSQL("DROP TABLE IF EXISTS searchstock");
        db.execSQL("DROP TABLE IF EXISTS search_user");
        db.execSQL("DROP TABLE IF EXISTS Download");
        db.execSQL("DROP TABLE IF EXISTS stock_statistic");
        db.execSQL("DROP TABLE IF EXISTS hearsay");
        db.execSQL("DROP TABLE IF EXISTS likes");
        db.execSQL("DROP TABLE IF EXISTS hx_chat_user");
        db.execSQL("DROP TABLE IF EXISTS favorite");
    }

    /**
     * Upgrades by one version only, from toVersion - 1 to toVersion. Values with no case,
     * including 1 and anything above 6, match nothing and change nothing.
     */
    private void upgradeStep(SQLiteDatabase db, int toVersion) {
        switch (toVersion) {
            case 2:
                // IF NOT EXISTS keeps this step from failing when the table is already present.
                // The table is created with view_point already in place, which step 6 then checks
                // for.
                db.execSQL("CREATE TABLE IF NOT EXISTS stock_statistic ("
                        // 个股数据统计
                        + "_id INTEGER PRIMARY KEY,"// 0
                        + "symbol TEXT,"// 1 symbol
                        + "hold TEXT,"// 2 hold
                        + "focus TEXT,"// 3 focus
                        + "view TEXT,"// 4 view
                        + "view_point TEXT);");
                break;
            case 3:
                db.execSQL("CREATE TABLE IF NOT EXISTS hearsay ("
                        // 道听途说
                        + "_id INTEGER PRIMARY KEY,"// 0
                        + "id TEXT,"// 1 hearsay的id
                        + "content TEXT,"// 2 hearsay的content
                        + "likes TEXT,"// 3 hearsay的likes
                        + "reviews TEXT,"
                        // 4 hearsay的reviews
                        + "source TEXT,"// 5 hearsay的source
                        + "time TEXT,"// 6 hearsay的time
                        + "avatar TEXT);"); // 7 hearsay的avatar
                db.execSQL("CREATE TABLE IF NOT EXISTS likes ("
                        // 赞
                        + "_id INTEGER PRIMARY KEY,"// 0
                        + "id TEXT,"// 1 like的id
                        + "type TEXT,"// 2 hearsay的type
                        + "liked TEXT,"// 3 hearsay的id
                        + "time TEXT);"); // 4 like的time
                break;
            case 4:
                db.execSQL("CREATE TABLE IF NOT EXISTS hx_chat_user ("
                        + "_id INTEGER PRIMARY KEY,"// 0
                        + "uid TEXT,"
                        + "nickname TEXT,"
                        + "picture TEXT,"
                        + "ext1 TEXT,"
                        + "ext2 TEXT,"
                        + "ext3 TEXT);"); // 6
                db.execSQL("CREATE TABLE IF NOT EXISTS favorite ("
                        + "_id INTEGER PRIMARY KEY,"// 0
                        + "type TEXT,"
                        + "img_path TEXT,"
                        + "author TEXT,"
                        + "title TEXT,"
                        + "description TEXT,"
                        + "content TEXT,"
                        + "url TEXT,"
                        + "create_at TEXT,"
                        + "modified_at TEXT,"
                        + "ext1 TEXT,"
                        + "ext2 TEXT,"
                        + "ext3 TEXT);"); // 12
                break;
            case 5:
                // Guarding the add makes the step repeatable. An exception thrown here would send
                // upgradeTables into its drop-and-rebuild path and lose all stored rows.
                if (!hasSchemaObject(db, "user", "is_money_allot")) {
                    addColumn(db, "user", "is_money_allot", "TEXT");
                }
                break;
            case 6:
                // The column is added only when the check reports it absent. For example, an
                // upgrade from 1 to 6 creates stock_statistic in step 2 with view_point already
                // present, so this step adds nothing.
                if (!hasSchemaObject(db, "stock_statistic", "view_point")) {
                    addColumn(db, "stock_statistic", "view_point", "TEXT");
                }
                break;
        }

    }


    /**
     * The selection and the sort order come from the caller. Only table resolution, the row id of a
     * "/#" URI and a default sort are handled here.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Starts from the caller's values. Only item URIs replace where, and only an empty sort
        // order replaces orderBy.
        String tableName;
        String orderBy = sortOrder;
        String where = selection;

        // A URI of another authority or shape yields NO_MATCH and reaches the default branch,
        // which throws before any database is opened.
        int matcher = uriMatcher.match(uri);

        // Odd codes address a whole table and even codes a single row. Each case sets the table
        // name and, for even codes, narrows where to one _id.
        switch (matcher) {
            // For a single row, the row id from the path is ANDed onto the caller's selection.
            // For example, "state=?" on ".../downloads/7" becomes "(state=?) AND _id=7".
            case 2:
                // parseId reads the last path segment as a long; the "#" rule has already ensured
                // that segment is numeric.
                long _id = ContentUris.parseId(uri);
                where = TextUtils.isEmpty(selection) ? "_id=" + _id
                        : "(" + selection + ") AND " + "_id" + "=" + _id;
                // With no sort order from the caller, rows come back in ascending _id order.
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                tableName = "Download";
                break;
            case 1:
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;

                tableName = "Download";
                break;
            case 5:
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                tableName = "user";
                break;
            case 6:
                where = TextUtils.isEmpty(selection) ? "_id=" + ContentUris.parseId(uri)
                        : "(" + selection + ") AND " + "_id" + "=" + ContentUris.parseId(uri);
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                tableName = "user";
                break;
            case 9:
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                tableName = "searchstock";
                break;
            case 10:
                where = TextUtils.isEmpty(selection) ? "_id=" + ContentUris.parseId(uri)
                        : "(" + selection + ") AND " + "_id" + "=" + ContentUris.parseId(uri);
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                tableName = "searchstock";
                break;
            case 7:
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                tableName = "search_user";
                break;
            case 8:
                where = TextUtils.isEmpty(selection) ? "_id=" + ContentUris.parseId(uri)
                        : "(" + selection + ") AND " + "_id" + "=" + ContentUris.parseId(uri);
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                tableName = "search_user";
                break;
            case 11:
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                tableName = "stock_statistic";
                break;
            case 12:
                where = TextUtils.isEmpty(selection) ? "_id=" + ContentUris.parseId(uri)
                        : "(" + selection + ") AND " + "_id" + "=" + ContentUris.parseId(uri);
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                tableName = "stock_statistic";
                break;
            case 13:
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                tableName = "hearsay";
                break;
            case 14:
                where = TextUtils.isEmpty(selection) ? "_id=" + ContentUris.parseId(uri)
                        : "(" + selection + ") AND " + "_id" + "=" + ContentUris.parseId(uri);
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                tableName = "hearsay";
                break;
            case 15:
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                tableName = "likes";
                break;
            case 16:
                where = TextUtils.isEmpty(selection) ? "_id=" + ContentUris.parseId(uri)
                        : "(" + selection + ") AND " + "_id" + "=" + ContentUris.parseId(uri);
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                tableName = "likes";
                break;
            case 19:
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                tableName = "hx_chat_user";
                break;
            case 20:
                where = TextUtils.isEmpty(selection) ? "_id=" + ContentUris.parseId(uri)
                        : "(" + selection + ") AND " + "_id" + "=" + ContentUris.parseId(uri);
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                tableName = "hx_chat_user";
                break;
            case 17:
                // An empty sort becomes null, which SQLiteDatabase.query treats as no ORDER BY
                // clause at all.
                orderBy = TextUtils.isEmpty(sortOrder) ? null : sortOrder;
                tableName = "favorite";
                break;
            case 18:
                where = TextUtils.isEmpty(selection) ? "_id=" + ContentUris.parseId(uri)
                        : "(" + selection + ") AND " + "_id" + "=" + ContentUris.parseId(uri);
                orderBy = TextUtils.isEmpty(sortOrder) ? null : sortOrder;
                tableName = "favorite";
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri
                        + " matcher" + matcher);
        }

        // A plain single-table query with no GROUP BY or HAVING, filtered by where and bound with
        // the caller's selectionArgs.
        SQLiteDatabase db = readableDatabase();
        Cursor cursor = db.query(tableName, projection, where, selectionArgs,
                null, null, orderBy);

        // Registering the request URI lets the notifyChange calls in insert, delete and update
        // reach cursors opened here, so their observers can requery.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Returns a collection type (vnd.android.cursor.dir) for a bare path and an item type
     * (vnd.android.cursor.item) for a "/#" path. An unknown URI throws instead of returning null.
     */
    @Override
    public String getType(Uri uri) {
        String contentType;
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
                contentType = "vnd.android.cursor.dir/kugoufmdb.download";
                break;
            case 2:
                contentType = "vnd.android.cursor.item/kugoufmdb.download";
                break;
            case 5:
                contentType = "vnd.android.cursor.dir/shdb.usertable";
                break;
            case 6:
                contentType = "vnd.android.cursor.item/shdb.usertable";
                break;
            case 7:
                contentType = "vnd.android.cursor.dir/gsyxdb.searchuser";
                break;
            case 8:
                contentType = "vnd.android.cursor.item/gsyxdb.searchuser";
                break;
            case 9:
                contentType = "vnd.android.cursor.dir/gsyxdb.searchstock";
                break;
            case 10:
                contentType = "vnd.android.cursor.item/gsyxdb.searchstock";
                break;
            case 11:
                contentType = "vnd.android.cursor.dir/gsyxdb.stock_statistic";
                break;
            case 12:
                contentType = "vnd.android.cursor.item/gsyxdb.stock_statistic";
                break;
            case 13:
                contentType = "vnd.android.cursor.dir/gsyxdb.hearsay";
                break;
            case 14:
                contentType = "vnd.android.cursor.item/gsyxdb.hearsay";
                break;
            case 15:
                contentType = "vnd.android.cursor.dir/gsyxdb.likes";
                break;
            case 16:
                contentType = "vnd.android.cursor.item/gsyxdb.likes";
                break;
            case 19:
                contentType = "vnd.android.cursor.dir/shdb.hx_chat_user_table";
                break;
            case 20:
                contentType = "vnd.android.cursor.item/shdb.hx_chat_user_table";
                break;
            case 17:
                contentType = "vnd.android.cursor.dir/gsyxdb.favorite";
                break;
            case 18:
                contentType = "vnd.android.cursor.item/gsyxdb.favorite";
                break;
            default:
                throw new IllegalArgumentException("getType() Unknown Uri : "
                        + uri);
        }
        return contentType;
    }

    /**
     * Accepts only collection URIs. An item URI such as ".../user/3" has an even code with no case
     * here, so it throws. The new row's URI is built from the table's CONTENT_URI constant plus
     * the row id that SQLite assigned, not from the request URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = uriMatcher.match(uri);
        // Copying leaves the caller's ContentValues unchanged and turns null into an empty set.
        // With an empty set and no null-column hack, SQLiteDatabase.insert has no column to write,
        // fails and returns -1, so the method returns null.
        ContentValues cv = (values != null) ? new ContentValues(values)
                : new ContentValues();
        SQLiteDatabase db = writableDatabase();
        switch (match) {
            case 1:
                long rowId = db.insert("Download", null,
                        cv);

                // SQLiteDatabase.insert returns -1 on failure. Only a real row id builds a URI and
                // sends a change notification; on failure control breaks out without notifying
                // anyone.
                if (rowId > 0) {
                    Uri insertUri = ContentUris
                            .withAppendedId(DownloadsUri.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(insertUri,
                            null);
                    return insertUri;
                }
                break;
            case 5:
                long rowId_searchuser = db.insert(
                        "user", null, cv);

                if (rowId_searchuser > 0) {
                    Uri insertUri = ContentUris.withAppendedId(
                            UserUri.CONTENT_URI, rowId_searchuser);
                    getContext().getContentResolver().notifyChange(insertUri,
                            null);
                    return insertUri;
                }
                break;
            case 7:
                long rowId_serachuser = db.insert(
                        "search_user", null, cv);

                if (rowId_serachuser > 0) {
                    Uri insertUri = ContentUris.withAppendedId(
                            SearchUserUri.CONTENT_URI, rowId_serachuser);
                    getContext().getContentResolver().notifyChange(insertUri,
                            null);
                    return insertUri;
                }
                break;
            case 9:
                long rowId_searchstock = db.insert(
                        "searchstock", null, cv);

                if (rowId_searchstock > 0) {
                    Uri insertUri = ContentUris.withAppendedId(
                            SearchStockUri.CONTENT_URI, rowId_searchstock);
                    getContext().getContentResolver().notifyChange(insertUri,
                            null);
                    return insertUri;
                }
                break;
            case 11:
                long rowId_stockStatic = db.insert(
                        "stock_statistic", null, cv);

                if (rowId_stockStatic > 0) {
                    Uri insertUri = ContentUris.withAppendedId(
                            StockStatisticUri.CONTENT_URI, rowId_stockStatic);
                    getContext().getContentResolver().notifyChange(insertUri,
                            null);
                    return insertUri;
                }
                break;
            case 13:
                long rowId_hearsay = db.insert(
                        "hearsay", null, cv);

                if (rowId_hearsay > 0) {
                    Uri insertUri = ContentUris.withAppendedId(
                            HearsayUri.CONTENT_URI, rowId_hearsay);
                    getContext().getContentResolver().notifyChange(insertUri,
                            null);
                    return insertUri;
                }
                break;
            case 15:
                long rowId_likes = db.insert(
                        "likes", null, cv);

                if (rowId_likes > 0) {
                    Uri insertUri = ContentUris.withAppendedId(
                            LikesUri.CONTENT_URI, rowId_likes);
                    getContext().getContentResolver().notifyChange(insertUri,
                            null);
                    return insertUri;
                }
                break;
            case 19:
                long rowId_hx_chat_user = db.insert(
                        "hx_chat_user", null, cv);

                if (rowId_hx_chat_user > 0) {
                    Uri insertUri = ContentUris.withAppendedId(
                            ChatUserUri.CONTENT_URI, rowId_hx_chat_user);
                    getContext().getContentResolver().notifyChange(insertUri,
                            null);
                    return insertUri;
                }
                break;
            case 17:
                long rowId_favorite = db.insert(
                        "favorite", null, cv);

                if (rowId_favorite > 0) {
                    Uri insertUri = ContentUris.withAppendedId(
                            FavoriteUri.CONTENT_URI, rowId_favorite);
                    getContext().getContentResolver().notifyChange(insertUri,
                            null);
                    return insertUri;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri : " + uri
                        + " Matcher : " + match);
        }
        // Reached only after a failed insert, so callers must be ready for a null URI.
        return null;
    }

    /**
     * Returns the number of rows removed. For a collection URI the selection passes through
     * unchanged, so a null or empty selection removes every row of that table.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        int result;
        String where;
        SQLiteDatabase db = writableDatabase();
        switch (match) {
            case 1:
                result = db.delete("Download", selection,
                        selectionArgs);
                break;
            // The id comes first and the caller's clause follows. For example, ".../user/5" with
            // "uid=?" gives "_id=5 AND (uid=?)". selectionArgs still bind only to the placeholders
            // in the caller's part.
            case 2:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.delete("Download", where,
                        selectionArgs);
                break;
            case 5:
                result = db.delete("user", selection,
                        selectionArgs);
                break;
            case 6:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.delete("user", where,
                        selectionArgs);
                break;
            case 7:
                result = db.delete("search_user", selection,
                        selectionArgs);
                break;
            case 8:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.delete("search_user", where,
                        selectionArgs);
                break;
            case 9:
                result = db.delete("searchstock", selection,
                        selectionArgs);
                break;
            case 10:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.delete("searchstock", where,
                        selectionArgs);
                break;
            case 11:
                result = db.delete("stock_statistic", selection,
                        selectionArgs);
                break;
            case 12:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.delete("stock_statistic", where,
                        selectionArgs);
                break;
            case 13:
                result = db.delete("hearsay", selection,
                        selectionArgs);
                break;
            case 14:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.delete("hearsay", where,
                        selectionArgs);
                break;
            case 15:
                result = db.delete("likes", selection,
                        selectionArgs);
                break;
            case 16:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.delete("likes", where,
                        selectionArgs);
                break;
            case 20:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.delete("hx_chat_user", where,
                        selectionArgs);
                break;
            case 19:
                result = db.delete("hx_chat_user", selection,
                        selectionArgs);
                break;
            case 17:
                result = db.delete("favorite", selection,
                        selectionArgs);
                break;
            case 18:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.delete("favorite", where,
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unkown Uri :" + uri
                        + " Matcher : " + match);
        }
        // The request URI is notified even when no row was removed, so observers may requery
        // without any change.
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    /**
     * Follows the same pattern as delete. Collection URIs use the caller's selection unchanged,
     * while item URIs start with the parsed _id and then add the caller's clause; for example,
     * ".../likes/4" with "type=?" becomes "_id=4 AND (type=?)". Returns the number of rows
     * changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int result;
        int match = uriMatcher.match(uri);
        String where;
        SQLiteDatabase db = writableDatabase();
        // Copying leaves the caller's object untouched. A null values argument becomes an empty
        // set, which SQLiteDatabase.update rejects with IllegalArgumentException, so callers must
        // pass at least one column.
        ContentValues cv = (values != null) ? new ContentValues(values)
                : new ContentValues();
        switch (match) {
            // With a null or empty selection, a collection URI updates every row of the table.
            case 1:
                result = db.update("Download", cv,
                        selection, selectionArgs);
                break;
            case 2:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.update("Download", cv, where,
                        selectionArgs);
                break;
            case 5:
                result = db.update("user", cv, selection,
                        selectionArgs);
                break;
            case 6:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.update("user", cv, where,
                        selectionArgs);
                break;
            case 7:
                result = db.update("search_user", cv, selection,
                        selectionArgs);
                break;
            case 8:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.update("search_user", cv, where,
                        selectionArgs);
                break;
            case 9:
                result = db.update("searchstock", cv, selection,
                        selectionArgs);
                break;
            case 10:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.update("searchstock", cv, where,
                        selectionArgs);
                break;
            case 11:
                result = db.update("stock_statistic", cv, selection,
                        selectionArgs);
                break;
            case 12:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.update("stock_statistic", cv, where,
                        selectionArgs);
                break;
            case 13:
                result = db.update("hearsay", cv, selection,
                        selectionArgs);
                break;
            case 14:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.update("hearsay", cv, where,
                        selectionArgs);
                break;
            case 15:
                result = db.update("likes", cv, selection,
                        selectionArgs);
                break;
            case 16:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.update("likes", cv, where,
                        selectionArgs);
                break;
            case 19:
                result = db.update("hx_chat_user", cv, selection,
                        selectionArgs);
                break;
            case 20:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.update("hx_chat_user", cv, where,
                        selectionArgs);
                break;
            case 17:
                result = db.update("favorite", cv, selection,
                        selectionArgs);
                break;
            case 18:
                where = "_id=" + ContentUris.parseId(uri)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")");
                result = db.update("favorite", cv, where,
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri : " + uri
                        + " Matcher : " + match);
        }

        // As in delete, the notification is sent even when zero rows changed. It names the request
        // URI, not the URIs of the individual rows.
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

}
