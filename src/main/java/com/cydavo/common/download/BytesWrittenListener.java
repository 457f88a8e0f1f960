package com.cydavo.common.download;

/**
 * <p>
 * 此接口在写入字节后被回调
 * </p>
 * 
 */
public interface BytesWrittenListener
{
    /**
     * Called after each successful write with the byte count of that write.
     */
    public void onBytesWritten(long bytes);
}
