/*
 * Relays download observer events to an optional TaskListener and, on ending events, removes the
 * task from the DownloadManager by its key before the listener hears of it.
 */
package com.cydavo.common.download;

public class DownloadEventForwarder extends DownloadObserverBase {
    private TaskListener listener;
    private DownloadManager store;

    public DownloadEventForwarder(DownloadManager store) {
        this.store = store;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStateChanged(DownloadInfo2 task, int state) {
        // States 4 and 5 release the key; any other state is only forwarded.
        if (state == 5 || state == 4) {
            releaseKey(task);
        }
        if (listener != null) {
            listener.onStatusChanged(task, state);
        }
    }

    @Override
    public void onTaskEnded(DownloadInfo2 task, int bytes) {
        releaseKey(task);
        if (listener != null) {
            listener.onProgressChanged(task, bytes);
        }
    }

   
    private void releaseKey(DownloadInfo2 task) {
        String url = task.getKey();
        store.removeTask(url);
    }
    
}
