/*
 * Contract the connector calls on the bound service to add a download task or to remove one.
 */
package com.cydavo.common.download;

/**
 * <p>
 * 此类用于服务端实现从客户端上接收下载任务并提交至DownloadService中执行下载
 * </p>
 * 
 */
public interface IDownloadService{
   
	public abstract boolean addTask(String path, String url,TaskListener listener);
	
	public abstract void removeTask(String url);
	
}
