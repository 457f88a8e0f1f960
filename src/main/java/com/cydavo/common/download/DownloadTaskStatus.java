/*
 * Read-only view of a download task: run, pause and cancel flags, thread and retry counts, speed,
 * total size and parameters.
 */
package com.cydavo.common.download;

import java.util.Hashtable;

/**
 * <p>
 * 此接口定义与任务状态相关的数据
 * 内部方法均为接口，在父类具体实现
 * </p>
 * 
 */
public interface DownloadTaskStatus {
    boolean isFinished();
    boolean isRunning();
    boolean isCancelled();
    
    int getThreadCount();
    int getRetryCount();

    NetworkType getThreadInfo();
    int getSpeed();
    long getTotalSize();
    
    boolean isPaused();
    boolean isResumable();
    
    Hashtable getTaskParams();
}
