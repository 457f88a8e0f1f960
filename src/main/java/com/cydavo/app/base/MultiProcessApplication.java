/*
 * Application base that tells whether it runs in the process named com.cydavo. It finds its own
 * pid among the running processes that ActivityManager reports.
 */
package com.cydavo.app.base;

import android.app.ActivityManager;
import android.content.Context;

import com.cydavo.common.base.BaseApplication;

import java.util.List;

/**
 * 多进程APP
 */
public class MultiProcessApplication extends BaseApplication {

	public boolean isMainProcess() {
		String processName = getCurrentProcessName();
		if("com.cydavo".equals(processName)) {
			return true;
		}

		return false;
	}
	
    /**
     * Returns an empty string when the list is null or empty or lacks this pid, and isMainProcess
     * treats that as not the main process.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        if (appProcesses != null && appProcesses.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return "";
    }
}
