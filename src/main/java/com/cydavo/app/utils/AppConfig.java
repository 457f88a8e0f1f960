package com.cydavo.app.utils;

import android.os.Environment;

/**
 * The app's folders on external storage. Every path ends with "/", so a file name can be
 * appended directly.
 */
public class AppConfig {

    /**
     * Read once when the class loads, so a later change of storage is not seen.
     */
    public static final String storageDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/";
    public static final String rootPath = storageDir + "StockHero/";

    /** Everything under the cache folder may be cleared from the settings screen. */
    public static final String CACHE_DIR = rootPath + "cache/";
    public static final String CACHE_DATA_DIR = CACHE_DIR + "data/";
    /**
     * The folder name starts with a dot, so it is hidden in ordinary file listings.
     */
    public static final String CACHE_IMAGE_DIR = CACHE_DIR + ".image/";
    public static final String CACHE_DOWNLOAD_DIR = CACHE_DIR + "download/";
    public static final String CACHE_TEMP_DIR = CACHE_DIR + "temp/";
    public static final String CACHE_LOG_DIR = CACHE_DIR + "log/";
    public static final String CACHE_WEB_DIR = CACHE_DIR + "web/";

    /**
     * These names are only aliases of the cache folders above, so clearing the cache also clears
     * them.
     */
    public static final String imageCacheDir = CACHE_IMAGE_DIR;
    public static final String HASHED_FILE_DIR = CACHE_IMAGE_DIR;
    public static final String downloadDir = CACHE_DOWNLOAD_DIR;
    public static final String tempDir = CACHE_TEMP_DIR;
    public static final String logDir = CACHE_LOG_DIR;

    /** Kept out of the cache: images the app made itself and cropped pictures. */
    public static final String imageDir = rootPath + "image/";
    public static final String cropDir = rootPath + "crop/";

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The same check as isSdCardMounted: read-only storage reports a different state and counts as
     * unavailable.
     */
    public static boolean isSdCardAvailable() {
        return isSdCardMounted();
    }
}
