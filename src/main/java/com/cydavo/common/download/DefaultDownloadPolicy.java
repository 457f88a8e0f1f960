package com.cydavo.common.download;

import java.util.Hashtable;

/**
 * The download service's settings: three threads for a file that can be loaded in ranges, three
 * retries, and resuming where an earlier run stopped.
 */
public class DefaultDownloadPolicy implements DownloadTaskStatus {

    @Override
    public boolean isFinished() {
        // These status answers are fixed: this object never reports itself finished, paused or
        // cancelled.
        return false;
    }

    @Override
    public boolean isRunning() {
        return true;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public int getThreadCount() {
        // DownloadManager.startBlocks starts this many downloaders, at least one, for a file
        // loadable by range.
        return 3;
    }

    @Override
    public int getRetryCount() {
        return 3;
    }

    @Override
    public NetworkType getThreadInfo() {
        return NetworkType.UNKNOWN;
    }

    @Override
    public int getSpeed() {
        return 0;
    }

    @Override
    public long getTotalSize() {
        return 0;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isResumable() {
        return true;
    }

    @Override
    public Hashtable getTaskParams() {
        // A fresh empty table on each call, so a caller's changes never carry over.
        return new Hashtable();
    }
}
