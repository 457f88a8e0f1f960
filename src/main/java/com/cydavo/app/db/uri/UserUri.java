/*
 * Holds the content URI that UserDao uses for every user insert, update, query and count.
 */
package com.cydavo.app.db.uri;

import android.net.Uri;

import com.cydavo.common.db.DbColumns;

/**
 * 用户
 */
public class UserUri implements DbColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://shdb/user");

}
