/*
 * Holds the content URI that addresses like rows in the shdb content provider.
 */
package com.cydavo.app.db.uri;

import android.net.Uri;

import com.cydavo.common.db.DbColumns;

/**
 * 点赞
 */
public class LikesUri implements DbColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://shdb/likes");
}
