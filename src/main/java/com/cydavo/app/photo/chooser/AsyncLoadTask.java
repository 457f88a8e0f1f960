/*
 * Base class for background loads whose success flag is handed to a LoadCallback on the UI thread
 * once the task ends, together with the subclass's result object and tag.
 */
package com.cydavo.app.photo.chooser;

import android.os.AsyncTask;

public abstract class AsyncLoadTask extends AsyncTask {

	protected String tag = "";
	protected boolean cancelled = false;
	protected Object result = null;
	protected LoadCallback callback = null;

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Boolean) result);
	}

	protected void deliverResult(Boolean result) {
		// Nothing is delivered after cancelled is set, or when no callback was given.
		if (!cancelled && callback != null) {
			callback.onLoadFinished(result, tag, this.result);
		}
	}

	public void setCallback(LoadCallback callback) {
		this.callback = callback;
	}

}
