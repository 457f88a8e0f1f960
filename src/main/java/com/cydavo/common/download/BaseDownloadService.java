/*
 * Bound service that owns one DownloadManager for its lifetime. onCreate builds the manager from
 * the subclass's task DAO and the logger, then starts it with the subclass's policy. Clients reach
 * the manager through the returned binder, and onDestroy shuts it down.
 */
package com.cydavo.common.download;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import android.app.Service;
import com.cydavo.common.utils.Logger;

public abstract class BaseDownloadService extends Service {

    private IBinder binder = new DownloadBinder();
    private DownloadManager downloadManager;

    @Override
    public void onCreate() {
        downloadManager = new DownloadManager(createTaskDao(), Logger.getLogger());
        DownloadTaskStatus status = createDownloadPolicy();
        // A null policy leaves the manager created but never started.
        if (status != null) {
            downloadManager.start(status);
        }
    }

    protected abstract TaskDao createTaskDao();

    protected abstract DownloadTaskStatus createDownloadPolicy();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadManager.shutdown();
    }

    /**
     * Binder methods forward straight to the manager and return its add result unchanged.
     */
    class DownloadBinder extends Binder implements IDownloadService {
        @Override
        public boolean addTask(String url, String key, TaskListener listener) {
            return downloadManager.addTask(url, key, listener);
        }

        @Override
        public void removeTask(String key) {
            downloadManager.removeTask(key);
        }
    }
}
