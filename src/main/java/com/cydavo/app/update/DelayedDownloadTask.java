/*
 * Submits the update download once the download service has had its startup delay, and cancels the
 * update if the submission is refused.
 */
package com.cydavo.app.update;

import com.cydavo.common.download.DownloadServiceConnector;

final class DelayedDownloadTask implements Runnable {

	final UpdateManager manager;

	DelayedDownloadTask(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (!DownloadServiceConnector.submitTask(manager.versionInfo.getVersionUrl(), manager.apkPath,
				manager.new DownloadCallback())) {
			manager.cancelDownload();
		}
	}

}
