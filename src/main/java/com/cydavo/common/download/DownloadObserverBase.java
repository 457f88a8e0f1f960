package com.cydavo.common.download;

/**
 * Listener base that sorts a task's events: every state change comes to onStateChanged, then a
 * failure (state 6) to onDownloadFailed and any other state, progress included, to
 * onDownloadProgress. onTaskEnded comes once, when the task ends with all its bytes.
 * States: 2 loading, 3 all bytes written, 4 cancelled, 5 finished, 6 failed.
 */
public class DownloadObserverBase implements TaskListener {

    /**
     * onStateChanged runs first for every state; only then is the call routed to the failure or
     * the progress hook.
     */
    @Override
    public void onStatusChanged(DownloadInfo2 info, int state) {
        onStateChanged(info, state);
        if (state == 6) {
            onDownloadFailed(info, state);
        } else {
            onDownloadProgress(info, state);
        }
    }

    @Override
    public void onProgressChanged(DownloadInfo2 info, int progress) {
        // Progress arrives as state 2, loading. The progress value itself is not passed on.
        onDownloadProgress(info, 2);
    }

    public void onStateChanged(DownloadInfo2 task, int state) {
    }

    public void onTaskEnded(DownloadInfo2 task, int bytes) {
    }

    /**
     * The second argument carries the state, not an error code: 2 for plain progress.
     */
    public void onDownloadProgress(DownloadInfo2 downloadInfo, int errorCode) {
    }

    public void onDownloadFailed(DownloadInfo2 downloadInfo, int errorCode) {
    }
}
