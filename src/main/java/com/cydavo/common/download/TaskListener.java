/*
 * Callbacks that report a download task's state changes and progress updates.
 */
package com.cydavo.common.download;

public interface TaskListener {
    public void onStatusChanged(DownloadInfo2 info, int state);

    public void onProgressChanged(DownloadInfo2 info, int progress);
}
