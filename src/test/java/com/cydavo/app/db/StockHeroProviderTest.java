/*
 * Exercises the shdb content provider through the application's ContentResolver. The first test
 * writes a version-4 account database by hand with raw SQLite and points the provider at it with
 * switchDatabase. It then inserts into columns the old schema lacked and reads the stored schema
 * version back. The second test uses the row URI returned by insert to update and delete single
 * rows. It clears the user table first so the counts start from zero.
 */
package com.cydavo.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cydavo.app.db.uri.StockStatisticUri;
import com.cydavo.app.db.uri.UserUri;
import com.cydavo.app.utils.DatabaseNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shdb provider's schema upgrade and its row (/#) URIs.
 */
@RunWith(RobolectricTestRunner.class)
public class StockHeroProviderTest {

    /**
     * The Robolectric application context, whose resolver reaches the provider registered for the
     * shdb authority.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void upgradeFromVersionFourAddsTheLaterColumnsAndKeepsRows() {
        // a user's database from version 4: user without is_money_allot, stock_statistic without
        // view_point; the provider switches to it as at that user's login
        String name = DatabaseNames.getAccountDatabaseName(9);
        // Creates the databases directory, which openOrCreateDatabase needs to exist.
        context.getDatabasePath(name).getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        old.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY, uid TEXT, nickname TEXT)");
        old.execSQL("CREATE TABLE stock_statistic (_id INTEGER PRIMARY KEY, symbol TEXT, hold TEXT)");
        old.execSQL("INSERT INTO user (uid, nickname) VALUES ('9', '老用户')");
        // Sets SQLite's user_version to 4; SQLiteOpenHelper compares it with its own version to
        // decide whether to upgrade.
        old.setVersion(4);
        old.close();
        // getLocalContentProvider returns the in-process provider object, so it can be cast to
        // call switchDatabase.
        StockHeroProvider provider = (StockHeroProvider) context.getContentResolver()
                .acquireContentProviderClient("shdb").getLocalContentProvider();
        provider.switchDatabase(name);

        ContentValues values = new ContentValues();
        values.put("uid", "10");
        values.put("is_money_allot", "1");
        // This insert names is_money_allot, a column the version-4 table did not have.
        context.getContentResolver().insert(UserUri.CONTENT_URI, values);
        ContentValues stat = new ContentValues();
        stat.put("symbol", "600000");
        stat.put("view_point", "3");
        context.getContentResolver().insert(StockStatisticUri.CONTENT_URI, stat);

        Cursor c = context.getContentResolver().query(UserUri.CONTENT_URI, null, null, null, null);
        // Two rows: the old uid 9 row kept through the upgrade, plus the one just inserted.
        assertEquals(2, c.getCount());
        c.moveToLast();
        assertEquals("1", c.getString(c.getColumnIndexOrThrow("is_money_allot")));
        c.close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), null, 0);
        // The file is reopened directly to read the schema version the upgrade wrote.
        assertEquals(6, db.getVersion());
        db.close();
    }

    @Test
    public void rowUriTouchesOnlyThatRow() {
        ContentResolver resolver = context.getContentResolver();
        // A null selection deletes every user row.
        resolver.delete(UserUri.CONTENT_URI, null, null);
        ContentValues a = new ContentValues();
        a.put("uid", "1");
        a.put("nickname", "甲");
        Uri first = resolver.insert(UserUri.CONTENT_URI, a);
        a.put("uid", "2");
        a.put("nickname", "乙");
        resolver.insert(UserUri.CONTENT_URI, a);

        ContentValues rename = new ContentValues();
        rename.put("nickname", "丙");
        // The row URI limits the update to the first row: 1 row changed out of 2.
        assertEquals(1, resolver.update(first, rename, null, null));
        // The row URI plus the selection uid = 2 matches nothing, because the first row has uid 1.
        // The row id is combined with the selection rather than replacing it.
        assertEquals(0, resolver.delete(first, "uid=?", new String[] { "2" }));
        // A URI rebuilt from the parsed id addresses the same row and deletes it.
        assertEquals(1, resolver.delete(
                ContentUris.withAppendedId(UserUri.CONTENT_URI, ContentUris.parseId(first)), null, null));

        Cursor c = resolver.query(UserUri.CONTENT_URI, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Only the second row is left: the rename went to the first row, which was then deleted.
        assertEquals("乙", c.getString(c.getColumnIndexOrThrow("nickname")));
        c.close();
        assertTrue(first.toString().startsWith("content://shdb/user/"));
    }
}
