/*
 * Stores one Java-serialized object per file in the app's private file area and reads it back.
 * Errors are only logged. A load returns null when the file is missing or cannot be read, and a
 * file that fails to read is deleted.
 */
package com.cydavo.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectFileStore {

	public static void saveObjectToFile(Context context, Serializable object,
			String fileName) {
		ObjectOutputStream oos = null;

		try {
			// MODE_PRIVATE replaces any existing file with the same name. The caller gets no
			// signal when writing fails.
			oos = new ObjectOutputStream(context.openFileOutput(fileName,
					Context.MODE_PRIVATE));
			oos.writeObject(object);
			oos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Object loadObjectFromFile(Context context, String fileName) {
		File file = null;
		ObjectInputStream ois = null;
		Object result = null;

		try {
			file = context.getFileStreamPath(fileName);
			// A missing file returns null without opening a stream.
			if (file != null && file.exists() == false) {
				return result;
			}
			FileInputStream fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			result = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			// 读取失败时删除损坏的文件
			if (file != null && file.isFile()) {
				file.delete();
			}
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
}
