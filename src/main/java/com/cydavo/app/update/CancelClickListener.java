/*
 * Cancels the update download from the progress dialog button. It first sleeps so that
 * cancellation comes at least 3000 ms after the dialog appeared; a click at 1200 ms sleeps 1800
 * ms.
 */
package com.cydavo.app.update;

import android.os.SystemClock;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	final UpdateManager manager;

	CancelClickListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
		long currTime = System.currentTimeMillis();
		long diff = currTime - manager.startTime;
		if (diff < 3000) {
			SystemClock.sleep(3000 - diff);
		}
		manager.cancelDownload();
	}

}
