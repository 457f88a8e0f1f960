/*
 * Holds the content URI that addresses stock search-history rows in the shdb provider.
 */
package com.cydavo.app.db.uri;

import android.net.Uri;

import com.cydavo.common.db.DbColumns;

/**
 * 搜索历史(股票)
 */
public class SearchStockUri implements DbColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://shdb/searchstock");

}
