/*
 * Reads and writes user profile rows through the app's content provider at UserUri.CONTENT_URI,
 * copying each row to and from a UserProfile2 one column at a time. A single instance is created
 * lazily. It works through the context held by its CursorReader superclass, and each read or write
 * goes through that context's ContentResolver. saveUser ties the pieces together: it counts rows
 * with the user's uid, then inserts when there are none and updates otherwise. Both paths build
 * their values with toContentValues, whose column names must stay in step with those read back in
 * queryWithLimit.
 */
package com.cydavo.app.db.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cydavo.app.db.uri.UserUri;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.main.ShApplication;
import com.cydavo.common.db.CursorReader;
import com.cydavo.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserDao extends CursorReader {

	/**
	 * Shared instance, built on the first getInstance call and returned unchanged on every later
	 * call.
	 */
	private static UserDao instance;

	private UserDao(Context context) {
		super(context);
	}

	/**
	 * The first call builds the instance from the application object. If that object is null, it
	 * throws IllegalArgumentException and leaves instance null, so the next call tries again.
	 */
	public static UserDao getInstance() {
		if (instance == null) {
			ShApplication application = ShApplication.getCurrentProcessName();
			if (application == null) {
				throw new IllegalArgumentException("context is null!");
			}
			instance = new UserDao(application);
		}
		return instance;
	}

	/**
	 * Returns the row id that ContentUris.parseId reads from the last path segment of the URI the
	 * provider returns, or -1 when the provider returns null.
	 */
	public long insert2(UserProfile2 item) {
		final ContentValues values = toContentValues(item);
		final Uri uri = context.getContentResolver().insert(UserUri.CONTENT_URI, values);
		return uri != null ? ContentUris.parseId(uri) : -1;
	}

	/**
	 * Returns the row count the provider reports as changed, widened to long. It is not a row id.
	 */
	public long update2(final ContentValues values, final String selection, final String[] selectionArgs) {
		return context.getContentResolver().update(UserUri.CONTENT_URI, values, selection,
				selectionArgs);
	}

	/**
	 * Passes a limit of 0, so queryWithLimit leaves the URI without a limit parameter and every
	 * matching row is read.
	 */
	public List query2(final String selection, final String[] selectionArgs, final String sortOrder) {
		return queryWithLimit(selection, selectionArgs, sortOrder, 0);
	}

	public List queryWithLimit(final String selection, final String[] selectionArgs, final String sortOrder, int limit) {
		Uri uri = UserUri.CONTENT_URI;
		if (limit > 0) {
			uri = uri.buildUpon().appendQueryParameter("limit", "" + limit).build();
		}
		final Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);
		final List list = new ArrayList();
		if (cursor != null) {
			// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop never runs and
			// the list stays empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				UserProfile2 user = new UserProfile2();
				// getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the
				// column, so every column read this way must be present in the result.
				user.uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
				user.nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
				user.picture = cursor.getString(cursor.getColumnIndexOrThrow("picture"));
				user.gender = cursor.getInt(cursor.getColumnIndexOrThrow("gender"));
				// The flag is stored as an integer, and any value above 0 reads as true. For
				// example, 1 gives true and 0 gives false.
				user.isNewUser = cursor.getInt(cursor.getColumnIndex("is_new_user")) > 0;
				user.originPoints = cursor.getFloat(cursor.getColumnIndexOrThrow("origin_points"));
				user.frozenPoints = cursor.getFloat(cursor.getColumnIndexOrThrow("frozen_points"));
				user.pointAllLastday = cursor.getFloat(cursor.getColumnIndexOrThrow("point_all_lastday"));
				user.date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
				user.pointRemainder = cursor.getFloat(cursor.getColumnIndexOrThrow("point_remainder"));
				user.amountHold = cursor.getFloat(cursor.getColumnIndexOrThrow("amount_hold"));
				user.earnAll = cursor.getFloat(cursor.getColumnIndexOrThrow("earn_all"));
				user.pointAll = cursor.getFloat(cursor.getColumnIndexOrThrow("point_all"));
				user.dailyRoi = cursor.getFloat(cursor.getColumnIndexOrThrow("daily_roi"));
				user.weeklyRoi = cursor.getFloat(cursor.getColumnIndexOrThrow("weekly_roi"));
				user.monthlyRoi = cursor.getFloat(cursor.getColumnIndexOrThrow("monthly_roi"));
				user.amountBuyToday = cursor.getFloat(cursor.getColumnIndexOrThrow("amount_buy_today"));
				user.roiAll = cursor.getFloat(cursor.getColumnIndexOrThrow("roi_all"));
				user.fans = cursor.getInt(cursor.getColumnIndexOrThrow("fans"));
				user.follow = cursor.getInt(cursor.getColumnIndexOrThrow("follow"));
				user.fortuneRank = cursor.getInt(cursor.getColumnIndexOrThrow("fortune_rank"));
				user.role = cursor.getInt(cursor.getColumnIndexOrThrow("role"));
				user.signature = cursor.getString(cursor.getColumnIndexOrThrow("signature"));
				user.address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
				user.totalCoef = cursor.getFloat(cursor.getColumnIndexOrThrow("total_coef"));
				user.ext1 = cursor.getString(cursor.getColumnIndexOrThrow("ext1"));
				// The background picture is read from column ext2 and cp from column ext3, the
				// same columns toContentValues writes them to.
				user.bgPicture = cursor.getString(cursor.getColumnIndexOrThrow("ext2"));
				user.cp = cursor.getString(cursor.getColumnIndexOrThrow("ext3"));
				user.isMoneyAllot = cursor.getInt(cursor.getColumnIndex("is_money_allot")) > 0;
				list.add(user);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Reads every matching row unsorted and returns the first one, or null when nothing matches.
	 */
	public UserProfile2 queryFirst(final String selection, final String[] selectionArgs) {
		List list = query2(selection, selectionArgs, null);
		UserProfile2 user = null;
		if (list != null && list.size() > 0) {
			user = (UserProfile2) list.get(0);
		}
		return user;
	}

	/**
	 * Loads all matching rows with every column and returns the cursor's row count. A null cursor,
	 * or one whose moveToFirst fails, gives 0.
	 */
	public int count(final String selection, final String[] selectionArgs) {
		final Uri uri = UserUri.CONTENT_URI;
		final Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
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
	 * 保存用户信息
	 */
	public long saveUser(UserProfile2 user) {
		// The uid is written inline, so selectionArgs stay null. For example, uid 1024 gives the
		// selection uid='1024'.
		String selection = String.format("uid='%s'", user.uid);
		long id;
		// The return value depends on the branch: an insert returns the new row id (or -1), while
		// an update returns the number of rows changed.
		if (count(selection, null) == 0) {
			Logger.debug("mfx", "insert user");
			id = insert2(user);
		} else {
			Logger.debug("mfx", "update user");
			id = update2(toContentValues(user), selection, null);
		}
		return id;
	}

	/**
	 * 将用户信息转换为ContentValues
	 */
	public ContentValues toContentValues(UserProfile2 user) {
		// Booleans go in through ContentValues' Boolean overload. amount_buy_today, which
		// queryWithLimit reads, is not among the columns written here.
		ContentValues values = new ContentValues();
		values.put("uid", user.uid);
		values.put("nickname", user.nickname);
		values.put("picture", user.picture);
		values.put("gender", user.gender);
		values.put("is_new_user", user.isNewUser);
		values.put("origin_points", user.originPoints);
		values.put("frozen_points", user.frozenPoints);
		values.put("point_all_lastday", user.pointAllLastday);
		values.put("date", user.date);
		values.put("point_remainder", user.pointRemainder);
		values.put("amount_hold", user.amountHold);
		values.put("earn_all", user.earnAll);
		values.put("point_all", user.pointAll);
		values.put("daily_roi", user.dailyRoi);
		values.put("weekly_roi", user.weeklyRoi);
		values.put("monthly_roi", user.monthlyRoi);
		values.put("roi_all", user.roiAll);
		values.put("fans", user.fans);
		values.put("follow", user.follow);
		values.put("fortune_rank", user.fortuneRank);
		values.put("role", user.role);
		values.put("address", user.address);
		values.put("signature", user.signature);
		values.put("total_coef", user.totalCoef);
		values.put("ext1", user.ext1);
		// ext2 is put only for a non-null bgPicture, so saving a user with no background picture
		// does not write that column.
		if (user.bgPicture != null) {
			values.put("ext2", user.bgPicture);
		}
		values.put("ext3", user.cp);
		values.put("is_money_allot", user.isMoneyAllot);
		return values;
	}
}
