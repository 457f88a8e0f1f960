/*
 * Holds the content URI that addresses favorite rows in the shdb content provider.
 */
package com.cydavo.app.db.uri;

import android.net.Uri;

import com.cydavo.common.db.DbColumns;

/**
 * 收藏
 */
public class FavoriteUri implements DbColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://shdb/favorite");

}
