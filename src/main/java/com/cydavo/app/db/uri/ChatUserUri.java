/*
 * Holds the content URI that addresses chat-user rows in the shdb content provider.
 */
package com.cydavo.app.db.uri;

import android.net.Uri;

import com.cydavo.common.db.DbColumns;

/**
 * 聊天用户
 */
public class ChatUserUri implements DbColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://shdb/hx_chat_user");

}
