/*
 * Client-side static bridge to DownloadService: connect starts and binds the service, keeping each
 * ContextWrapper's ServiceConnection in a shared map, and the binder delivered to
 * onServiceConnected becomes the static IDownloadService used by submitTask and cancelTask. Until
 * that callback runs, isConnected is false, so submitTask returns false and cancelTask does
 * nothing.
 */
package com.cydavo.common.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;

/**
 * <p>
 * 此类用于客户端实现从客户端上接收下载任务并提交至DownloadService中执行下载
 * </p>
 * 
 */
public class DownloadServiceConnector {

	private static IDownloadService service;

    private static HashMap bindings = new HashMap();

    public static ServiceBinding connect(Context context) {
    	ServiceBinding result = null;
    	ContextWrapper cw = new ContextWrapper(context);
        // Binding below uses flags 0, which does not create the service, so it is started here
        // first.
        cw.startService(new Intent(cw, DownloadService.class));
        ServiceConnection sc = new DownloadServiceConnection();
        boolean b = cw.bindService(
                new Intent().setClass(cw, DownloadService.class), sc, 0);
        if (b) {
            // The new wrapper is the map key; if bindService fails nothing is stored and null is
            // returned.
            bindings.put(cw, sc);
            result = new ServiceBinding(cw);
        }

        return result;
    }
	
	public static void disconnect(ServiceBinding sb) {
        if (sb != null) {
            ContextWrapper cw = sb.context;
            ServiceConnection sc = (ServiceConnection)bindings.remove(cw);
            if (sc != null) {
                cw.unbindService(sc);
                // The shared service reference is dropped only once the last binding has been
                // removed.
                if (bindings.isEmpty()) {
                    service = null;
                }
            }
        }
    }
	
	public static boolean isConnected() {
        return service != null;
    }

    private static class DownloadServiceConnection implements ServiceConnection {
    	
        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            // The cast throws ClassCastException if the binder does not implement
            // IDownloadService.
            service = (IDownloadService) iservice;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            service = null;
        }
    }


    public static class ServiceBinding {
    	ContextWrapper context;
    	ServiceBinding(ContextWrapper context) {
            this.context = context;
        }
    }
    
 
    
    
	/**
	 * 提交任务
	 * 
	 * @param url
	 *            - 下载地址
	 * @param path
	 *            - 文件路径
	 */
	public static boolean submitTask(String path, String url,TaskListener listener) {

		if (isConnected()) {
			return service.addTask(path, url, listener);
		} else {
			return false;
		}
		
	}
	
	/**
	 * 取消下载任务
	 */
	public static void cancelTask(String path) {
		
		if (isConnected()) {
			service.removeTask(path);
		} 
	}

}
