/*
 * Builds temp file names from the current time, and checks whether the app storage directory can
 * be read or written.
 */
package com.cydavo.app.utils;

import com.cydavo.app.photo.PhotoFilePaths;
import com.cydavo.common.utils.FileUtils;

public class FileNameHelper {

    public static String buildTempFileName() {
        String tempUri;
        // Names are unique only per millisecond; two calls in the same millisecond return the same
        // path.
        tempUri = AppConfig.tempDir + System.currentTimeMillis();
        return tempUri;
    }

    public static boolean isStorageReadable() {
        return FileUtils.isReadable(AppConfig.storageDir);
    }

    public static boolean isStorageWritable() {
        return FileUtils.isWritable(AppConfig.storageDir);
    }
}
