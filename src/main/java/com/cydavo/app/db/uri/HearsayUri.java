/*
 * Holds the content URI that addresses hearsay rows in the shdb content provider.
 */
package com.cydavo.app.db.uri;

import android.net.Uri;

import com.cydavo.common.db.DbColumns;

/**
 * 股票传闻
 */
public class HearsayUri implements DbColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://shdb/hearsay");

}
