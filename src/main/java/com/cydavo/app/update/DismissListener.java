/*
 * Cancels the update whenever the progress dialog is dismissed, including by cancelDownload
 * itself, after sleeping until 3000 ms have passed since the dialog was shown.
 */
package com.cydavo.app.update;

import android.content.DialogInterface;
import android.os.SystemClock;

final  class DismissListener implements DialogInterface.OnDismissListener {

	final UpdateManager manager;

	DismissListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		long currTime = System.currentTimeMillis();
		long diff = currTime - manager.startTime;
		if (diff < 3000) {
			SystemClock.sleep(3000 - diff);
		}
		manager.cancelDownload();
	}

}
