/*
 * Downloads one task into its file over HTTP and reports connecting, state, progress, completion
 * and failure to DownloadManager, which ignores a downloader that was cancelled or replaced. run
 * picks the path by task type. A plain stream whose server takes byte ranges, and whose file is
 * large enough, hands a new BlockDownloadTask to the manager and returns; fresh downloaders then
 * share that task. cancel and writer creation use this object's lock, so a cancel either reaches
 * the writer or stops it from being made.
 */
package com.cydavo.common.download;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads one task into its file over HTTP. A plain task is read in one stream, starting after the
 * bytes an earlier run left when the policy allows resuming; a BlockDownloadTask is shared by
 * several downloaders, each taking free blocks from BlockAllocator and loading them by range.
 */
class TaskDownloader implements Runnable {

    /** Smallest block worth its own range request. */
    static final long MIN_BLOCK_SIZE = 64 * 1024;

    /**
     * Every report passes this downloader, so the manager can drop reports once it is cancelled or
     * replaced.
     */
    final DownloadManager manager;

    /** The task loaded; TaskProgressCallback counts the written bytes into it. */
    DownloadInfo2 block;

    private final DownloadObserverBase observer;

    private final DownloadTaskStatus policy;

    private FileDownloadWriter writer;

    /**
     * Volatile because cancel runs on another thread; the loops check it between attempts and
     * blocks.
     */
    private volatile boolean cancelled;

    TaskDownloader(DownloadManager manager, DownloadInfo2 block, DownloadObserverBase observer,
            DownloadTaskStatus policy) {
        this.manager = manager;
        this.block = block;
        this.observer = observer;
        this.policy = policy;
    }

    @Override
    public void run() {
        if (block instanceof BlockDownloadTask) {
            loadBlocks((BlockDownloadTask) block);
        } else {
            loadStream();
        }
    }

    /**
     * Stops this downloader; a write under way ends after its current buffer.
     */
    synchronized void cancel() {
        if (!cancelled) {
            cancelled = true;
            if (writer != null) {
                writer.setCancelled(true);
            }
        }
    }

    boolean isCancelled() {
        return cancelled;
    }

    /**
     * Status 3 means every byte is written; the manager then ends the task once.
     */
    void setBlockStatus(DownloadInfo2 task, int status) {
        if (status == 3) {
            // onTaskComplete removes the entry under the manager lock, so when several block
            // downloaders report 3, only the first ends the task.
            manager.onTaskComplete(this, task);
        }
    }

    private void loadStream() {
        IOException error = null;
        // Makes at most the retry count plus one attempts; the default policy's 3 gives four. A
        // cancel ends the loop without a failure report.
        for (int attempt = 0; attempt <= policy.getRetryCount() && !cancelled; attempt++) {
            try {
                if (streamOnce()) {
                    return;
                }
            } catch (IOException e) {
                error = e;
            }
        }
        if (!cancelled) {
            manager.onTaskFailed(this, block, error);
        }
    }

    /**
     * @return true when this attempt ended the task: loaded, handed on to block downloaders, or
     *         cancelled
     */
    private boolean streamOnce() throws IOException {
        File file = new File(block.getFilePath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long start = 0;
        // Resumes only when the file still holds the counted bytes. With haveRead 4000, a
        // 4000-byte file starts at 4000, while a 3000-byte file starts at 0.
        if (policy.isResumable() && block.getHaveRead() > 0 && file.length() >= block.getHaveRead()) {
            start = block.getHaveRead();
        }
        manager.onTaskConnecting(this, block);
        HttpURLConnection conn = open(block.getKey(), start, -1);
        try {
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // The server sends the whole file, so the stored bytes are written over.
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL || start == 0) {
                // A 206 is valid only for a resume, because open sends no Range header when start
                // is 0.
                throw new IOException("HTTP " + code + " for " + block.getKey());
            }
            long length = contentLength(conn);
            // A 206 body is the rest of the file, so start is added: 4000 stored plus a
            // Content-Length of 6000 gives 10000.
            long total = length < 0 ? -1 : start + length;
            if (start == 0) {
                truncate(file);
                // Splitting needs a known size above 64 KB, more than one thread, and a server
                // that accepts byte ranges.
                if (total > MIN_BLOCK_SIZE && policy.getThreadCount() > 1
                        && "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"))) {
                    // Divides rounding up, but never below MIN_BLOCK_SIZE. 1,000,000 bytes on 3
                    // threads gives 333,334-byte blocks; 100,000 bytes gives 65,536, so only two
                    // blocks.
                    long blockSize = Math.max(MIN_BLOCK_SIZE,
                            (total + policy.getThreadCount() - 1) / policy.getThreadCount());
                    manager.startBlocks(this, new BlockDownloadTask(block, total, blockSize));
                    return true;
                }
            }
            block.setHaveRead(start);
            block.setFileSize(total);
            block.setMimeType(conn.getContentType());
            // The count starts at the resumed offset, so isComplete compares the whole file size
            // with bytes counted from the file's start.
            block.setBlockList(new DownloadBlockList(null, total, start));
            manager.onTaskState(this, block, 2);
            // Checked under the lock cancel takes, so a concurrent cancel either stops the writer
            // from being made or finds it and cancels it.
            synchronized (this) {
                if (cancelled) {
                    return true;
                }
                writer = new FileDownloadWriter(block, observer);
            }
            long written = writer.writeStreamAt(new ProgressStream(conn.getInputStream()), start,
                    new TaskProgressCallback(this));
            // A cancelled write is neither retried nor reported as failed.
            if (cancelled) {
                return true;
            }
            // A short or broken stream throws, so loadStream tries again, possibly resuming from
            // the bytes counted so far.
            if (written < 0 || (total >= 0 && !block.getBlockList().isComplete())) {
                throw new IOException("stream broken at " + block.getHaveRead() + " of " + total);
            }
            if (total < 0) {
                // Without a size the end of the stream is the end of the file.
                setBlockStatus(block, 3);
            }
            return true;
        } finally {
            conn.disconnect();
        }
    }

    private void loadBlocks(BlockDownloadTask task) {
        int failures = 0;
        int index;
        // Each downloader sharing the task takes block indexes until the list is complete, it is
        // cancelled, or BlockAllocator returns a negative index.
        while (!cancelled && !task.getBlockList().isComplete()
                && (index = BlockAllocator.allocate(task)) >= 0) {
            DownloadBlock range = task.getBlocks()[index];
            if (loadBlock(task, range)) {
                // saveRecord stores only the run of blocks in state 2 from the file's start.
                range.setState(2);
            } else {
                range.setState(0);
                if (cancelled) {
                    return;
                }
                // failures counts every failed block of this downloader, not one block's tries.
                // With 3 retries, the fourth failure fails the task and cancels the other
                // downloaders.
                if (++failures > policy.getRetryCount()) {
                    manager.onTaskFailed(this, task, new IOException("block " + index + " failed"));
                    return;
                }
            }
        }
    }

    private boolean loadBlock(BlockDownloadTask task, DownloadBlock range) {
        ProgressStream in = null;
        HttpURLConnection conn = null;
        try {
            conn = open(task.getKey(), range.getStart(), range.getEnd());
            // A block needs a ranged answer; a 200 would send the whole file from byte 0.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                return false;
            }
            in = new ProgressStream(conn.getInputStream());
            FileDownloadWriter blockWriter;
            synchronized (this) {
                if (cancelled) {
                    return false;
                }
                blockWriter = new FileDownloadWriter(task, observer);
                writer = blockWriter;
            }
            long written = blockWriter.writeStreamAt(in, range.getStart(),
                    new TaskProgressCallback(this));
            // Only exactly the block's length counts as done.
            if (written == range.getLength()) {
                return true;
            }
        } catch (IOException e) {
            // counted as a failed block below
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Bytes of a broken block are loaded again, so they leave the count.
        if (in != null) {
            // setDownloaded adds its argument, so a broken block that read 20,000 bytes takes
            // 20,000 off the shared count.
            task.getBlockList().setDownloaded(-in.count);
        }
        return false;
    }

    private HttpURLConnection open(String url, long from, long to) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        // Asks for unencoded bytes, so Content-Length and ranges count the same bytes the file
        // holds.
        conn.setRequestProperty("Accept-Encoding", "identity");
        Map params = policy.getTaskParams();
        if (params != null) {
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                conn.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        // No Range header for a whole-file request. Otherwise it sends, for example, bytes=0-65535
        // for a block, or bytes=4000- for a resume.
        if (from > 0 || to >= 0) {
            conn.setRequestProperty("Range", "bytes=" + from + "-" + (to >= 0 ? String.valueOf(to) : ""));
        }
        return conn;
    }

    private static long contentLength(HttpURLConnection conn) {
        String value = conn.getHeaderField("Content-Length");
        try {
            // A missing header or one that is not a number gives -1, which callers treat as an
            // unknown size.
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void truncate(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            // Drops bytes left by an earlier run before writing from byte 0.
            raf.setLength(0);
        } finally {
            raf.close();
        }
    }

    /**
     * Counts the bytes read and reports progress to the manager after each read.
     */
    private class ProgressStream extends FilterInputStream {
        /**
         * Kept so that a failed block can take its bytes back out of the shared count.
         */
        long count;

        ProgressStream(InputStream in) {
            super(in);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                count += n;
                // For a block downloader, block is the shared BlockDownloadTask, whose read count
                // is the block list's total.
                manager.onTaskProgress(TaskDownloader.this, block);
            }
            return n;
        }
    }
}
