/*
 * Holds one download task's row values and live counters, which DownloadManager, TaskDownloader
 * and DefaultTaskDao pass between them. The setters are plain; only updateProgress adds under a
 * lock.
 */
package com.cydavo.common.download;

/**
 * One download task as the downloads table stores it. The key is the address the file comes from
 * and names the task; haveRead counts the bytes already in the file at filePath.
 */
public class DownloadInfo2 {

    /**
     * Row id. DefaultTaskDao.insert sets it after inserting a new row.
     */
    private long id;
    private String filePath;
    private String fileName;
    /**
     * Total bytes of the file, or -1 once a server has given no length.
     */
    private long fileSize;
    private String mimeType;
    /**
     * Bytes counted for a plain stream, and the offset a resume starts from. BlockDownloadTask
     * reports its block list's count instead.
     */
    private long haveRead;
    /**
     * Task state as DownloadManager sets it: 0 added, 1 connecting, 2 loading, 3 written, 4
     * cancelled, 5 finished, 6 failed.
     */
    private int state;
    /**
     * The loaded address. DownloadManager runs one task per key, and the table keeps one row per
     * key.
     */
    private String key;
    /**
     * Copied into a BlockDownloadTask along with id, key, path, name, type and state.
     */
    private int classId;
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;

    /**
     * Not stored in the table. A plain stream gets a list without blocks; a BlockDownloadTask gets
     * one with its ranges.
     */
    private DownloadBlockList blockList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getHaveRead() {
        return haveRead;
    }

    public void setHaveRead(long haveRead) {
        this.haveRead = haveRead;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public DownloadBlockList getBlockList() {
        return blockList;
    }

    public void setBlockList(DownloadBlockList blockList) {
        this.blockList = blockList;
    }

    /**
     * Adds the bytes just written to the count of bytes read.
     */
    public synchronized void updateProgress(long bytes) {
        // Synchronized on the task, so adds from concurrent callers are not lost.
        haveRead += bytes;
    }
}
