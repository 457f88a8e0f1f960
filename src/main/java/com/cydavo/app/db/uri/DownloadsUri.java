/*
 * Holds the content URI that addresses download rows in the shdb content provider.
 */
package com.cydavo.app.db.uri;

import android.net.Uri;

import com.cydavo.common.db.DbColumns;

public class DownloadsUri implements DbColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://shdb/downloads");

}
