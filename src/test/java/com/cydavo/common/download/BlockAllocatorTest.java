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
    public void skipsDoneBlocksAndGivesAFailedOneAgain() {
        // DownloadManagerTest loads a file of whole blocks; here the last block takes the rest
        BlockDownloadTask task = task(350, 100);
        assertEquals(4, task.getBlockCount());
        assertEquals(349, task.getBlocks()[3].getEnd());
        // State 2 blocks are passed over, and so is a block in state 1, so block 3 is handed out.
        task.getBlocks()[0].setState(2);
        task.getBlocks()[1].setState(2);
        task.getBlocks()[2].setState(1);

        assertEquals(3, BlockAllocator.allocate(task));
        // the leading done blocks are passed over from now on
        assertEquals(1, task.getLastIndex());

        task.getBlocks()[2].setState(0);
        // Block 2, back in state 0, is given again. Block 3 is not given twice, so allocate marks
        // what it hands out.
        assertEquals(2, BlockAllocator.allocate(task));
        assertEquals(-1, BlockAllocator.allocate(task));
    }
}
