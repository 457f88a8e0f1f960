package com.cydavo.common.download;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * How free blocks are handed to download threads.
 */
public class BlockAllocatorTest {

    private static BlockDownloadTask task(long size, long blockSize) {
        DownloadInfo2 info = new DownloadInfo2();
        info.setKey("http://127.0.0.1/a");
        return new BlockDownloadTask(info, size, blockSize);
    }

    @Test
    public void splitsTheFileAndGivesEachBlockOnce() {
        BlockDownloadTask task = task(250, 100);
        assertEquals(3, task.getBlockCount());
        assertEquals(249, task.getBlocks()[2].getEnd());

        assertEquals(0, BlockAllocator.allocate(task));
        assertEquals(1, BlockAllocator.allocate(task));
        assertEquals(2, BlockAllocator.allocate(task));
        assertEquals(-1, BlockAllocator.allocate(task));
    }

    @Test
    public void skipsDoneBlocksAndGivesAFailedOneAgain() {
        BlockDownloadTask task = task(400, 100);
        task.getBlocks()[0].setState(2);
        task.getBlocks()[1].setState(2);
        task.getBlocks()[2].setState(1);

        assertEquals(3, BlockAllocator.allocate(task));
        // the leading done blocks are passed over from now on
        assertEquals(1, task.getLastIndex());

        task.getBlocks()[2].setState(0);
        assertEquals(2, BlockAllocator.allocate(task));
        assertEquals(-1, BlockAllocator.allocate(task));
    }
}
