/*
 * Queries the MediaStore external images table in the background for JPEG and PNG files ordered by
 * date taken, and groups each file path into an ImageGroup per parent folder name. The constructor
 * sets the shared groups list as the task's result object, and the list is filled in place. The
 * boolean returned by scanImages becomes the success flag passed to the callback.
 */
package com.cydavo.app.photo.chooser;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class MediaScanTask extends AsyncLoadTask {

	private Context context = null;
	private ArrayList groups = new ArrayList();

	@Override
	protected Object doInBackground(Object... obj) {
		return this.scanImages((Void[]) obj);
	}

	public MediaScanTask(Context context, LoadCallback callback) {
		this.context = context;
		// result and groups are the same list, so the callback receives the groups filled here.
		this.result = groups;
		this.setCallback(callback);
	}

	protected Boolean scanImages(Void... params) {
		Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = context.getContentResolver();
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append(MediaStore.Images.Media.MIME_TYPE).append(
				"=?");
		selectionBuilder.append(" or ");
		selectionBuilder.append(MediaStore.Images.Media.MIME_TYPE).append(
				"=?");
		String[] selectionArgs = new String[] { "image/jpeg", "image/png" };
		String sortOrder = MediaStore.Images.Media.DATE_TAKEN;
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(externalContentUri, null,
					selectionBuilder.toString(), selectionArgs, sortOrder);
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				File file = new File(path);
				// A path with no parent folder is grouped under its own file name.
				String dirName = file.getParentFile() != null ? file
						.getParentFile().getName() : file.getName();
				ImageGroup group = new ImageGroup();
				group.setDirName(dirName);
				// 如果存在且存在该组的中数据，添加；不存在，新建后添加
				int index = groups.indexOf(group);
				// indexOf uses ImageGroup.equals, so groups are matched by folder name only.
				if (index >= 0) {
					group = (ImageGroup) groups.get(index);
					group.addImagePath(path);
				} else {
					group.addImagePath(path);
					groups.add(group);
				}
			}
		} catch (Exception e) {
			// Any failure, including a null cursor, reports false; groups added before the failure
			// remain in the list.
			return false;
		} finally {
			// The cursor is closed on both success and failure.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return true;
	}
}
