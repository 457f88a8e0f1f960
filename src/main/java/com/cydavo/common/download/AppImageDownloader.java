package com.cydavo.common.download;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The image loader's downloader for the app: http(s), file, content, assets and drawable
 * addresses, as the library's base downloader reads them.
 */
public class AppImageDownloader extends BaseImageDownloader {

    /**
     * Every address scheme is read by the library's base downloader; this class adds no behaviour.
     */
    public AppImageDownloader(Context context) {
        super(context);
    }
}
