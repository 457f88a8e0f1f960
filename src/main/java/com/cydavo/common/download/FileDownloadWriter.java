/*
 * Writes downloaded bytes into the task's file through a RandomAccessFile, copying either an
 * InputStream or a byte array, from the file start or from a given offset. Each successful write
 * reports its byte count to the ProgressListener passed with the call, when one is given. A
 * cancelled flag makes stream copies stop after the current chunk, and every write path returns -1
 * on failure or cancellation.
 */
package com.cydavo.common.download;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * <p>
 * 此类用于执行文件写入动作
 * </p>
 * 
 */
class FileDownloadWriter{
	
	private boolean cancelled;

    private TaskListener listener;
    
    /**读取缓冲区大小*/
	private int bufferSize;
	/**下载信息*/
	private DownloadInfo2 task;

	/**线程映射类*/
	private DownloadBlockList blockList;

	/**写入字节数的回调*/
	private BytesWrittenListener blockWriter;

	FileDownloadWriter(DownloadInfo2 task, TaskListener listener) {
		// The default buffer is 16384 bytes, so each read in copyStream moves at most that many
		// bytes.
		this(task, listener, 16384);

	}
	
	FileDownloadWriter(DownloadInfo2 downloadTask, TaskListener listener,
			int bufferSize) {
		this.task = downloadTask;
		this.listener = listener;
		this.bufferSize = bufferSize;
		blockList = task.getBlockList() ;
	}
	
	/**
	 * 设置接口
	 */
	public void setListener(TaskListener listener) {
        this.listener = listener;
    }

	/**
	 * 设置取消标志并清除接口
	 */
    public void setCancelled(boolean cancelled) {
        // Locks on this writer and then clears the listener.
        synchronized(this) {
            // copyStream checks this flag after each chunk it writes, so a cancel ends the copy
            // with -1 after at most one more buffer.
            this.cancelled = cancelled;
            // Only the TaskListener is cleared; the ProgressListener given to each write call
            // still receives progress.
            this.listener = null;
        }
    }

	/**
	 * 接收
	 * @return 写入的字节数，失败或取消时为-1
	 */
	public long writeStream(InputStream inputStream,
			FileDownloadWriter.ProgressListener listener) {
		RandomAccessFile outputStream = null;
		try {
			// Mode "rw" creates the file if absent; writing starts at position 0 and overwrites
			// without truncating.
			outputStream = new RandomAccessFile(task.getFilePath(), "rw");
		} catch (Exception ex) {
			
			return -1;
		}
		return copyStream(inputStream, outputStream, listener);
	}
	
	public long writeStreamAt(InputStream inputStream,long seek,
			FileDownloadWriter.ProgressListener listener) {
		RandomAccessFile outputStream = null;
		try {
			outputStream = new RandomAccessFile(task.getFilePath(), "rw");
			// Seeking past the end is allowed; the next write extends the file to reach that
			// offset.
			outputStream.seek(seek);
		} catch (Exception ex) {
			
			return -1;
		}
		return copyStream(inputStream, outputStream, listener);
	}
	/**
	 * 从输入流读取写入输出流
	 * 
	 * @return 写入的字节数，失败或取消时为-1
	 */
	private long copyStream(InputStream inputStream,
			RandomAccessFile outputStream,
			FileDownloadWriter.ProgressListener listener) {
			try {
			
			BufferedInputStream bis = new BufferedInputStream(inputStream);
			byte[] buffer = new byte[bufferSize];
			int currentRead = 0;
			long totalReads = 0;
			while (true) {
				// read returns up to bufferSize bytes, and -1 marks the end of the stream.
				currentRead = bis.read(buffer);
				if (currentRead == -1)
					break;
				totalReads += currentRead;
				// A failed write aborts the whole copy with -1 even though earlier chunks are
				// already in the file.
				if (writeBytes(buffer, 0, currentRead, outputStream, listener) == -1)
					return -1;

				if (cancelled) {
					
					return -1;
				}
				
			}

			// The total is the sum of bytes written, e.g. 40000 bytes arriving in chunks of at
			// most 16384 return 40000.
			return totalReads;
		} catch (Exception ex) {
			
			return -1;
		} finally {
			try {
				// Only the output file is closed here; the input stream stays open for the caller
				// to close.
				outputStream.close();
			} catch (Exception ex) {
			}
		}
	}
	

	
	public long writeBytesAt(byte[] bytes, int offset, int count,long seek,
			FileDownloadWriter.ProgressListener listener) {
		RandomAccessFile outputStream = null;
		try {
			outputStream = new RandomAccessFile(task.getFilePath(), "rw");
			outputStream.seek(seek);
		} catch (Exception ex) {
			return -1;
		}
		// Like copyStream, this path closes the file it opened.
		try {
			return writeBytes(bytes, offset, count, outputStream, listener);
		} finally {
			try {
				outputStream.close();
			} catch (Exception ex) {
			}
		}
	}
	
	private long writeBytes(byte[] bytes, int offset, int count,
			RandomAccessFile outputStream,
			FileDownloadWriter.ProgressListener listener) {
		try {
			outputStream.write(bytes, offset, count);
			if(listener!=null)
				listener.onProgress(count);

			if(blockWriter!=null)
				blockWriter.onBytesWritten(count);

			// The count is returned unchanged, so writeBytesAt returns the requested count on
			// success.
			return count;
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * Each callback gets the size of the chunk just written, not a running total.
	 */
	interface ProgressListener {

    	public void onProgress(long progress);
	
	}

	

	
}
