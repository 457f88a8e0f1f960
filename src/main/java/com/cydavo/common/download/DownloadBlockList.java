package com.cydavo.common.download;

/**
 * The blocks of one task and the bytes written to its file so far.
 */
public class DownloadBlockList {

    private final DownloadBlock[] blocks;
    private final long totalSize;
    /**
     * Read and changed only under this list's lock, since several threads add to it.
     */
    private long downloaded;

    /**
     * @param totalSize size of the whole file, or -1 when the server gave none
     * @param downloaded bytes already in the file
     */
    public DownloadBlockList(DownloadBlock[] blocks, long totalSize, long downloaded) {
        this.blocks = blocks;
        this.totalSize = totalSize;
        this.downloaded = downloaded;
    }

    public DownloadBlock[] getBlocks() {
        return blocks;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public synchronized long getDownloaded() {
        return downloaded;
    }

    /**
     * Adds the bytes of one write to the downloaded count.
     */
    public synchronized void setDownloaded(long bytes) {
        // Adds rather than sets: two writes of 100 bytes give 200.
        downloaded += bytes;
    }

    /**
     * A list without a known size is never complete by count; its downloader ends it when the
     * stream ends.
     */
    public synchronized boolean isComplete() {
        // A size of 0 also counts as unknown here.
        return totalSize > 0 && downloaded >= totalSize;
    }
}
