/*
 * Builds per-user database file names by putting the numeric user id into two fixed name patterns.
 */
package com.cydavo.app.utils;

public class DatabaseNames {

	/**
	 * 取得账户数据库文件名
	 */
	public static String getAccountDatabaseName(long userId) {
		return String.format("wc_%s.db", userId);
	}
	
	/**
	 * 返回账户消息数据库文件名
	 */
	public static String getAccountMessageDatabaseName(long userId) {
		return String.format("wc_%s_msg.db", userId);
	}
}
