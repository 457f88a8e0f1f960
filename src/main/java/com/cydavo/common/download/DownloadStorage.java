/*
 * Storage contract for download tasks: look up by URL, create whole-file or block-range tasks,
 * report file length, and release resources. Every method may throw.
 */
package com.cydavo.common.download;

public interface DownloadStorage {
    public DownloadInfo queryTask(String url) throws Exception;

    public DownloadInfo createTask(String url, long fileSize) throws Exception;

    /**
     * Creates a task that loads a byte range.
     */
    public DownloadInfo createRangeTask(String url, long blockIndex, long blockSize)
            throws Exception;

    public void release() throws Exception;

    public long getFileLength(String url) throws Exception;
}
