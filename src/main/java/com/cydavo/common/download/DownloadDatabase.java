/*
 * Stores and reads download records as DownloadInfo2 objects through the content resolver at
 * DownloadsUri.CONTENT_URI, mapping each field to a named column. Callers reach it through a
 * single lazily created instance from getInstance, whose inherited context supplies the resolver.
 * Inserts write every column including key, updateByKey writes every column except key and matches
 * rows by it, and queries flow through queryDownloads into cursorToList, which builds one object
 * per row and closes the cursor.
 */
package com.cydavo.common.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cydavo.app.db.uri.DownloadsUri;
import com.cydavo.common.base.BaseApplication;
import com.cydavo.common.db.CursorReader;

import java.util.ArrayList;
import java.util.List;

public class DownloadDatabase extends CursorReader {

	private static DownloadDatabase instance;

	/**
	 * Synchronized so that concurrent first calls create only one instance; if the application
	 * instance is not yet available it throws, and since instance stays null a later call tries
	 * again.
	 */
	public static synchronized DownloadDatabase getInstance() {
		if (instance == null) {
			BaseApplication mApp = BaseApplication.getInstance();
			if (mApp == null) {
				throw new IllegalArgumentException("context is null!");
			}
			instance = new DownloadDatabase(mApp);
		}
		return instance;
	}

	private DownloadDatabase(Context context) {
		super(context);
	}

	/**
	 * insert
	 * @return 新增列的id，失败时为-1
	 */
	public long insertDownloadInfo(DownloadInfo2 info) {
		ContentValues values = new ContentValues();
		values.put("filePath",info.getFilePath());
		values.put("fileName",info.getFileName());
		values.put("fileSize",info.getFileSize());
		values.put("mimeType",info.getMimeType());
		values.put("haveRead",info.getHaveRead());
		values.put("state",info.getState());
		values.put("key",info.getKey());
		values.put("classid",info.getClassId());
		values.put("ext1",info.getExt1());
		values.put("ext2",info.getExt2());
		values.put("ext3",info.getExt3());
		values.put("ext4",info.getExt4());
		values.put("ext5",info.getExt5());
		Uri uri = context.getContentResolver().insert(DownloadsUri.CONTENT_URI, values);
		if (uri != null) {
			// ContentUris.parseId reads the id from the last path segment of the returned URI; a
			// null URI from the resolver yields -1 instead.
			return ContentUris.parseId(uri);
		}
		return -1;

	}

	
	/**
	 * 更新
	 * @return 受影响的行数
	 */
	public long updateValues(ContentValues values, String selection, String[] usedArgs) {
		// Returns the row count reported by ContentResolver.update, widened to long; 0 means no
		// row matched the selection.
		return context.getContentResolver().update(DownloadsUri.CONTENT_URI,
				values, selection, usedArgs);
	}


	/**
	 * 查询
	 */
	public List queryList(String selection, String[] usedArgs, String orderBy) {
		return queryDownloads(selection, usedArgs, orderBy, 0);
	}

	/**
	 * 查询数据库
	 */
	public List queryDownloads(String selection, String[] usedArgs, String orderBy, int numInPage) {
		Uri uri = DownloadsUri.CONTENT_URI;
		// A null projection asks for all columns, which cursorToList needs because it looks up
		// every column by name.
		Cursor query = context.getContentResolver().query(uri, null, selection, usedArgs, orderBy);
		return cursorToList(query);
	}
	
	/**
	 * 对象转换
	 */
	public static List cursorToList(Cursor query) {
		// A null cursor gives null rather than an empty list, so callers must check for null.
		if (query != null) {
			List result = new ArrayList(query.getCount());
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty list is returned.
			query.moveToFirst();
			while (!query.isAfterLast()) {
				final DownloadInfo2 downloadInfo = new DownloadInfo2();
				// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent
				// from the cursor.
				downloadInfo.setId(query.getLong(query.getColumnIndexOrThrow("_id")));
				downloadInfo.setFilePath(query.getString(query.getColumnIndexOrThrow("filePath")));
				downloadInfo.setFileName(query.getString(query.getColumnIndexOrThrow("fileName")));
				downloadInfo.setFileSize(query.getLong(query.getColumnIndexOrThrow("fileSize")));
				downloadInfo.setHaveRead(query.getLong(query.getColumnIndexOrThrow("haveRead")));
				downloadInfo.setMimeType(query.getString(query.getColumnIndexOrThrow("mimeType")));
				downloadInfo.setState(query.getInt(query.getColumnIndexOrThrow("state")));
				downloadInfo.setKey(query.getString(query.getColumnIndexOrThrow("key")));
				downloadInfo.setClassId(query.getInt(query.getColumnIndexOrThrow("classid")));
				downloadInfo.setExt1(query.getString(query.getColumnIndexOrThrow("ext1")));
				downloadInfo.setExt2(query.getString(query.getColumnIndexOrThrow("ext2")));
				downloadInfo.setExt3(query.getString(query.getColumnIndexOrThrow("ext3")));
				downloadInfo.setExt4(query.getString(query.getColumnIndexOrThrow("ext4")));
				downloadInfo.setExt5(query.getString(query.getColumnIndexOrThrow("ext5")));
				result.add(downloadInfo);
				query.moveToNext();
			}
			// The cursor is closed here, so callers must not use it after passing it in.
			query.close();
			return result;
		}
		return null;
	}

	/**
	 * 根据downloadKey 更新
	 */
	public long updateByKey(DownloadInfo2 downloadInfo,String downloadKey){
		// Every row whose key equals downloadKey is updated, not only the first.
		final String selection = "key = ? ";
		final String[] usedArgs = {
				downloadKey
			};
		// The key is not put into the values, so matched rows keep their key.
		final ContentValues values = new ContentValues();
		values.put("filePath",downloadInfo.getFilePath());
		values.put("fileName",downloadInfo.getFileName());
		values.put("fileSize",downloadInfo.getFileSize());
		values.put("mimeType",downloadInfo.getMimeType());
		values.put("haveRead",downloadInfo.getHaveRead());
		values.put("state",downloadInfo.getState());
		values.put("classid",downloadInfo.getClassId());
		values.put("ext1",downloadInfo.getExt1());
		values.put("ext2",downloadInfo.getExt2());
		values.put("ext3",downloadInfo.getExt3());
		values.put("ext4",downloadInfo.getExt4());
		values.put("ext5",downloadInfo.getExt5());
		return updateValues(values, selection, usedArgs);
	}

}
