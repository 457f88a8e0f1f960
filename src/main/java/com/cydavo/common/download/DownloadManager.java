package com.cydavo.common.download;

import com.cydavo.common.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs download tasks on its own threads, one task a key (the address loaded), and keeps each
 * task's record in the TaskDao so that a later run can resume it. A task's listener hears its
 * states once its size is known: 2 loading (again on each percent), 3 all bytes written,
 * 4 cancelled, 5 finished, 6 failed (1, connecting, stays on the task).
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    private final TaskDao taskDao;

    private final Logger logger;

    /**
     * Maps each key (the url) to its Entry; guarded by this manager's lock.
     */
    private final Map tasks = new HashMap();

    private DownloadTaskStatus policy;

    private ExecutorService executor;

    public DownloadManager(TaskDao taskDao, Logger logger) {
        this.taskDao = taskDao;
        this.logger = logger;
    }

    /**
     * Starts taking tasks under the given policy; until then addTask refuses them.
     */
    public synchronized void start(DownloadTaskStatus policy) {
        // A second start only swaps the policy; the running pool is kept.
        this.policy = policy;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    /**
     * Loads url into the file at path, resuming a record left for the same url and file.
     *
     * @return false when the manager is not started, an argument is missing or the url is
     *         already loading
     */
    public boolean addTask(String url, String path, TaskListener listener) {
        synchronized (this) {
            // This cheap check runs before the record is read outside the lock. The check below
            // repeats it because another thread may add the same url meanwhile.
            if (executor == null || url == null || path == null || tasks.containsKey(url)) {
                return false;
            }
        }
        DownloadInfo2 info = loadRecord(url, path);
        DownloadEventForwarder forwarder = new DownloadEventForwarder(this);
        forwarder.setListener(listener);
        TaskDownloader downloader = new TaskDownloader(this, info, forwarder, policy);
        synchronized (this) {
            // shutdown or a racing addTask for the url may have run while the record loaded; the
            // record saved with state 0 then stays.
            if (executor == null || tasks.containsKey(url)) {
                return false;
            }
            Entry entry = new Entry(info, forwarder);
            entry.downloaders.add(downloader);
            tasks.put(url, entry);
            // Runs under the lock so shutdown cannot clear the executor between the check and the
            // call.
            executor.execute(downloader);
        }
        logger.debug(TAG, "add " + url + " -> " + path);
        return true;
    }

    /**
     * Cancels the task of this key; its record stays, so adding it again resumes it.
     */
    public void removeTask(String key) {
        Entry entry;
        synchronized (this) {
            // Removed under the lock first, so any later callback of its downloaders finds no
            // entry and is ignored.
            entry = (Entry) tasks.remove(key);
        }
        if (entry != null) {
            cancelAll(entry);
            // State 4 is saved so the record stays; a later addTask resets it to 0 and resumes.
            entry.info.setState(4);
            saveRecord(entry.info);
            entry.observer.onStatusChanged(entry.info, 4);
        }
    }

    public void shutdown() {
        List keys;
        synchronized (this) {
            // The keys are copied so removeTask can change the map during the loop.
            keys = new ArrayList(tasks.keySet());
        }
        for (int i = 0; i < keys.size(); i++) {
            removeTask((String) keys.get(i));
        }
        synchronized (this) {
            if (executor != null) {
                // Interrupts running downloaders. Null makes addTask refuse until start is called
                // again.
                executor.shutdownNow();
                executor = null;
            }
        }
    }

    public synchronized boolean isLoading(String key) {
        return tasks.containsKey(key);
    }

    /**
     * The first downloader found the file loadable by range: the block task takes its place and
     * as many downloaders as the policy has threads share it.
     */
    void startBlocks(TaskDownloader first, BlockDownloadTask task) {
        synchronized (this) {
            Entry entry = (Entry) tasks.get(task.getKey());
            // Nothing happens when the task was removed or replaced or the manager shut down;
            // first must still belong to the entry.
            if (entry == null || !entry.downloaders.contains(first) || executor == null) {
                return;
            }
            entry.info = task;
            // Clearing drops first, so current() no longer finds an entry for it.
            entry.downloaders.clear();
            // At least one downloader, even when the policy gives zero or fewer threads.
            for (int i = 0; i < Math.max(1, policy.getThreadCount()); i++) {
                TaskDownloader downloader = new TaskDownloader(this, task, entry.observer, policy);
                entry.downloaders.add(downloader);
                executor.execute(downloader);
            }
        }
        logger.debug(TAG, task.getKey() + " in " + task.getBlockCount() + " blocks");
        onTaskState(first, task, 2);
    }

    /**
     * Connecting is kept on the task only; listeners hear from the first bytes on.
     */
    synchronized void onTaskConnecting(TaskDownloader downloader, DownloadInfo2 info) {
        if (current(downloader) != null) {
            info.setState(1);
        }
    }

    void onTaskState(TaskDownloader downloader, DownloadInfo2 info, int state) {
        Entry entry;
        synchronized (this) {
            entry = current(downloader);
            if (entry == null) {
                return;
            }
            // The state is set under the lock, so it never lands after the task was removed; the
            // listener is called outside it.
            info.setState(state);
        }
        entry.observer.onStatusChanged(info, state);
    }

    /**
     * Tells the listener of progress once for each new percent, or for each 64 KB when the size
     * is unknown.
     */
    void onTaskProgress(TaskDownloader downloader, DownloadInfo2 info) {
        Entry entry = current(downloader);
        if (entry == null) {
            return;
        }
        long size = info.getFileSize();
        long read = info.getHaveRead();
        // Example: 512 000 of 1 024 000 bytes is mark 50. With no size, 200 000 bytes is mark 3
        // (200 000 / 65 536).
        long mark = size > 0 ? read * 100 / size : read / (64 * 1024);
        // Locked on the entry rather than the manager, so only this task's threads contend for it.
        synchronized (entry) {
            if (mark == entry.lastMark) {
                return;
            }
            entry.lastMark = mark;
        }
        entry.observer.onStatusChanged(info, 2);
    }

    void onTaskComplete(TaskDownloader downloader, DownloadInfo2 info) {
        Entry entry;
        synchronized (this) {
            entry = current(downloader);
            if (entry == null) {
                return;
            }
            // Removed before any callback, so a sibling downloader's completion or failure finds
            // no entry and reports nothing.
            tasks.remove(info.getKey());
        }
        info.setState(3);
        entry.observer.onStatusChanged(info, 3);
        // The record is deleted on success, so a later addTask for the url starts from nothing.
        taskDao.delete(info);
        info.setState(5);
        entry.observer.onTaskEnded(info, (int) info.getHaveRead());
        entry.observer.onStatusChanged(info, 5);
        logger.debug(TAG, "done " + info.getKey());
    }

    void onTaskFailed(TaskDownloader downloader, DownloadInfo2 info, Exception error) {
        Entry entry;
        synchronized (this) {
            entry = current(downloader);
            if (entry == null) {
                return;
            }
            tasks.remove(info.getKey());
        }
        // The other downloaders of the task are stopped; the entry is already out of the map, so
        // their callbacks are ignored.
        cancelAll(entry);
        info.setState(6);
        // Saved with state 6, so adding the url again resumes from this record.
        saveRecord(info);
        logger.warn(TAG, "failed " + info.getKey() + ": " + error);
        entry.observer.onStatusChanged(info, 6);
    }

    /**
     * The entry the downloader still works for, or null once its task has ended or was replaced.
     */
    private synchronized Entry current(TaskDownloader downloader) {
        // A cancelled downloader never reaches its entry, even before the map changes.
        if (downloader.isCancelled()) {
            return null;
        }
        Entry entry = (Entry) tasks.get(downloader.block.getKey());
        // Membership matters: after startBlocks, the old single-stream downloader shares the key
        // but is no longer listed.
        return entry != null && entry.downloaders.contains(downloader) ? entry : null;
    }

    private void cancelAll(Entry entry) {
        List downloaders;
        synchronized (this) {
            // Copied under the lock so startBlocks can change the list while these are cancelled.
            downloaders = new ArrayList(entry.downloaders);
        }
        for (Iterator it = downloaders.iterator(); it.hasNext();) {
            ((TaskDownloader) it.next()).cancel();
        }
    }

    private DownloadInfo2 loadRecord(String url, String path) {
        DownloadInfo2 info = null;
        try {
            List found = taskDao.query("key = ?", new String[] { url });
            if (found != null && !found.isEmpty()) {
                DownloadInfo2 stored = (DownloadInfo2) found.get(0);
                // A record for the same url but another file is not resumed; insert then replaces
                // it under the same key.
                if (path.equals(stored.getFilePath())) {
                    info = stored;
                }
            }
        } catch (RuntimeException e) {
            // A failed query only loses the resume; the task starts from nothing.
            logger.warn(TAG, "no record for " + url + ": " + e);
        }
        if (info == null) {
            info = new DownloadInfo2();
            info.setKey(url);
            info.setFilePath(path);
            info.setFileName(new File(path).getName());
        }
        // State 0 is saved at once, so the row exists before any byte is loaded.
        info.setState(0);
        saveRecord(info);
        return info;
    }

    /**
     * A block task is stored with only the blocks done from its start, the part a single stream
     * can resume after.
     */
    private void saveRecord(DownloadInfo2 info) {
        DownloadInfo2 record = info;
        if (info instanceof BlockDownloadTask) {
            record = new DownloadInfo2();
            record.setId(info.getId());
            record.setKey(info.getKey());
            record.setFilePath(info.getFilePath());
            record.setFileName(info.getFileName());
            record.setFileSize(info.getFileSize());
            record.setMimeType(info.getMimeType());
            record.setState(info.getState());
            long done = 0;
            DownloadBlock[] blocks = ((BlockDownloadTask) info).getBlocks();
            // Stops at the first block not done. With 0-4095 and 4096-8191 done and 8192-9999
            // loading, done is 8192; a later done block counts only once every block before it is
            // done.
            for (int i = 0; i < blocks.length && blocks[i].getState() == 2; i++) {
                done = blocks[i].getEnd() + 1;
            }
            record.setHaveRead(done);
        }
        // A store failure is only logged; the download goes on.
        try {
            taskDao.insert(record);
        } catch (RuntimeException e) {
            logger.warn(TAG, "record not saved for " + info.getKey() + ": " + e);
        }
    }

    private static class Entry {
        DownloadInfo2 info;
        /**
         * Kept for the task's whole life; startBlocks replaces info and downloaders but not the
         * observer.
         */
        final DownloadObserverBase observer;
        final List downloaders = new ArrayList();
        /**
         * -1 so the first progress report always goes out, since marks are never negative.
         */
        long lastMark = -1;

        Entry(DownloadInfo2 info, DownloadObserverBase observer) {
            this.info = info;
            this.observer = observer;
        }
    }
}
