/*
 * Holds the content URI for message rows, under the msgdb authority rather than shdb.
 */
package com.cydavo.app.db.uri;

import android.net.Uri;

import com.cydavo.common.db.DbColumns;

public class MessageUri implements DbColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://msgdb/message");

}
