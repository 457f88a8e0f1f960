/*
 * Concrete download service that plugs the default task DAO and the default download policy into
 * the base service.
 */
package com.cydavo.common.download;

public class DownloadService extends BaseDownloadService {
    @Override
    protected TaskDao createTaskDao() {
        return new DefaultTaskDao();
    }

    @Override
    protected DownloadTaskStatus createDownloadPolicy() {
        return new DefaultDownloadPolicy();
    }
}
