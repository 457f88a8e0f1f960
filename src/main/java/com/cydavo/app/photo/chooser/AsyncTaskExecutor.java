/*
 * Starts an AsyncTask on the shared thread pool on Honeycomb and later, so several tasks can run
 * at once; older versions fall back to plain execute.
 */
package com.cydavo.app.photo.chooser;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskExecutor {

	@SuppressLint("NewApi")
	public static void execute(AsyncTask task, Object... obj) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, obj);
		} else {
			task.execute(obj);
		}
	}
}
