/*
 * Holds the content URI that addresses user search-history rows in the shdb provider.
 */
package com.cydavo.app.db.uri;

import android.net.Uri;

import com.cydavo.common.db.DbColumns;

/**
 * 搜索历史(人物)
 */
public class SearchUserUri implements DbColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://shdb/searchuser");

}
