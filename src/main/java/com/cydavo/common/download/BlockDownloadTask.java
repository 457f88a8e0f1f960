package com.cydavo.common.download;

/**
 * A task whose file is split into blocks that several threads load at once, each through a range
 * request.
 */
public class BlockDownloadTask extends DownloadInfo2 {

    private final long blockSize;
    private long blockIndex;
    private int lastIndex = -1;

    /**
     * Splits totalSize bytes into blocks of blockSize; the last block takes the rest.
     */
    public BlockDownloadTask(DownloadInfo2 info, long totalSize, long blockSize) {
        setId(info.getId());
        setKey(info.getKey());
        setFilePath(info.getFilePath());
        setFileName(info.getFileName());
        setMimeType(info.getMimeType());
        setClassId(info.getClassId());
        setState(info.getState());
        setFileSize(totalSize);
        this.blockSize = blockSize;
        // Ceiling division: 10 000 bytes in blocks of 4096 give 3 blocks. A blockSize of 0 throws,
        // and a totalSize of 0 gives no blocks.
        int count = (int) ((totalSize + blockSize - 1) / blockSize);
        DownloadBlock[] blocks = new DownloadBlock[count];
        for (int i = 0; i < count; i++) {
            long start = i * blockSize;
            // The end is inclusive, so the blocks above are 0-4095, 4096-8191 and 8192-9999.
            blocks[i] = new DownloadBlock(start, Math.min(start + blockSize, totalSize) - 1);
        }
        // Starts with nothing downloaded, whatever haveRead the copied info carried.
        setBlockList(new DownloadBlockList(blocks, totalSize, 0));
    }

    public DownloadBlock[] getBlocks() {
        return getBlockList().getBlocks();
    }

    public int getBlockCount() {
        return getBlocks().length;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public long getBlockSize() {
        return blockSize;
    }

    public long getBlockIndex() {
        return blockIndex;
    }

    public void setBlockIndex(long blockIndex) {
        this.blockIndex = blockIndex;
    }

    public long getTotalSize() {
        return getFileSize();
    }

    /**
     * Bytes read are the sum over all threads, which the block list keeps.
     */
    @Override
    public long getHaveRead() {
        return getBlockList().getDownloaded();
    }
}
