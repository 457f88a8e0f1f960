/*
 * Holds the content URI that addresses per-stock statistic rows in the shdb content provider.
 */
package com.cydavo.app.db.uri;

import android.net.Uri;

import com.cydavo.common.db.DbColumns;

/**
 * 个股统计
 */
public class StockStatisticUri implements DbColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://shdb/stock_statistic");

}
