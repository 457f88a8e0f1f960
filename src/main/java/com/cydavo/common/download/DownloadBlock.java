package com.cydavo.common.download;

/**
 * One byte range of a file that a download thread loads; state 0 not started, 1 loading, 2 done.
 */
public class DownloadBlock {

    private final long start;
    private final long end;
    /**
     * Starts at 0, not started.
     */
    private int state;

    /**
     * @param start first byte of the range
     * @param end last byte of the range, inclusive
     */
    public DownloadBlock(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getLength() {
        // The ends are inclusive: a block from 0 to 4095 is 4096 bytes long.
        return end - start + 1;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
