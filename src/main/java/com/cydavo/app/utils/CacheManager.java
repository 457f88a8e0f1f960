/*
 * Stores Serializable objects as files in the app's private internal storage and reports on and
 * clears the app's cache directories. File names get a per-user prefix from AppPrefs unless the
 * caller opts out with needNotPrefix, and save, load and remove must use the same flag to reach
 * the same file. Errors are printed rather than thrown: a failed save is silent, and a failed load
 * returns null and deletes the unreadable file. The shorter overloads and aliases all use the
 * prefixed name.
 */
package com.cydavo.app.utils;

import android.content.Context;

import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.common.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 缓存管理器.
 *
 */
public class CacheManager {

    private static final String cacheDirName = AppConfig.CACHE_DIR;
    /**
     * Directory paths from AppConfig that clearCache deletes whole.
     */
    private static ArrayList<String> cacheFileNames =
            new ArrayList<String>();
    static {
        cacheFileNames.add(AppConfig.CACHE_IMAGE_DIR);
        cacheFileNames.add(AppConfig.CACHE_DATA_DIR);
        cacheFileNames.add(AppConfig.CACHE_DOWNLOAD_DIR);
        cacheFileNames.add(AppConfig.CACHE_TEMP_DIR);
        cacheFileNames.add(AppConfig.CACHE_LOG_DIR);
        cacheFileNames.add(AppConfig.CACHE_WEB_DIR);
    }

    /**
     * 获得当前cache占用的空间大小.
     * 
     * @return
     */
    public static float getCacheSizeMb() {
        // Divides the folder size by 1024 twice, so 3145728 gives 3.0.
        return FileUtils.getFolderSize(cacheDirName) * 1.0F / 1024
                / 1024;
    }

    /**
     * 清理cache.
     */
    public static void clearCache(Context context) {
        // Passing the current time makes every entry in the context's cache directory older than
        // the cutoff, so it is emptied before the AppConfig directories are deleted.
        deleteOldFiles(context.getCacheDir(), System.currentTimeMillis());
        for (String directory : cacheFileNames) {
            FileUtils.deleteDirectory(directory);
        }
    }

    /**
     * 删除目录中过期的文件.
     * 
     * @param dir
     */
    private static int deleteOldFiles(File dir, long curTime) {
        int fileCount = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // Children are handled before the parent test, so a directory is emptied before
                // its own delete is tried. If listFiles returns null, the loop throws and is
                // caught, and the count so far is returned.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        fileCount += deleteOldFiles(child, curTime);
                    }
                    // The returned count covers files and directories actually deleted; clearCache
                    // does not use it.
                    if (child.lastModified() < curTime) {
                        if (child.delete()) {
                            fileCount++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileCount;
    }

    /**
     * 保存对象至文件 internal storage
     *
     * @param serializable
     */
    public static void saveObject(Context context,
            Serializable serializable, String fileName, boolean needNotPrefix) {
        ObjectOutputStream oos = null;
        try {
            // With a prefix, user id 42 and name "quotes" give "42_cache_quotes".
            String realFileName =
                    needNotPrefix ? fileName
                            : (AppPrefs.getPrefs().getCurrentUserIdLong() + "_cache_" + fileName);
            // MODE_PRIVATE replaces any existing file of that name.
            oos =
                    new ObjectOutputStream(context.openFileOutput(realFileName,
                            Context.MODE_PRIVATE));
            oos.writeObject(serializable);
            oos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    // Closed in finally so the stream is released even after a failed write.
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存对象至文件 internal storage
     *
     * @param serializable
     */
    public static void saveObject(Context context,
            Serializable serializable, String fileName) {
        // Always uses the per-user prefixed name.
        saveObject(context, serializable, fileName, false);
    }

    /**
     * 从文件读取对象 internal storage
     */
    public static Object loadObject(Context context, String fileName,
            boolean needNotPrefix) {
        ObjectInputStream ois = null;
        Object obj = null;
        File targetFle = null;
        try {
            String realFileName =
                    needNotPrefix ? fileName
                            : (AppPrefs.getPrefs().getCurrentUserIdLong() + "_cache_" + fileName);
            targetFle = context.getFileStreamPath(realFileName);
            // A missing file returns null without trying to read it.
            if (targetFle != null && !targetFle.exists()) {
                return null;
            }
            ois = new ObjectInputStream(new FileInputStream(targetFle));
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (targetFle != null && targetFle.isFile()) {
                targetFle.delete();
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
        return obj;
    }

    /**
     * 从文件读取对象 internal storage
     */
    public static Object loadObject(Context context, String fileName) {
        return loadObject(context, fileName, false);
    }

    /**
     * 删除文件.
     *
     * @param context
     * @param fileName
     * @param needNotPrefix
     */
    public static void removeObject(Context context, String fileName,
            boolean needNotPrefix) {
        // Must match the name used by saveObject, so the same needNotPrefix value is needed to
        // remove what was saved.
        String realFileName =
                needNotPrefix ? fileName
                        : (AppPrefs.getPrefs().getCurrentUserIdLong() + "_cache_" + fileName);
        File targetFle = context.getFileStreamPath(realFileName);
        if (targetFle != null && targetFle.exists()) {
            targetFle.delete();
        }
    }

    /**
     * 删除文件.
     * @param context
     * @param filename
     */
    public static void removeObject(Context context, String filename) {
        removeObject(context, filename, false);
    }

    /**
     * Same as loadObject with the prefixed name.
     */
    public static Object readObject(Context context, String fileName) {
        return loadObject(context, fileName);
    }

    /**
     * Same as removeObject with the prefixed name.
     */
    public static void deleteObject(Context context, String fileName) {
        removeObject(context, fileName);
    }

    /**
     * Same as deleteObject.
     */
    public static void deleteCache(Context context, String fileName) {
        removeObject(context, fileName);
    }
}
