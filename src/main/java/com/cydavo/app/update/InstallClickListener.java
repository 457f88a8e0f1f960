/*
 * Opens the system package installer on the downloaded APK, taking the path and context from the
 * UpdateManager singleton rather than from the held handler.
 */
package com.cydavo.app.update;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Opens the package installer on the downloaded update.
 */
final class InstallClickListener implements View.OnClickListener {

	final UpdateManager.UpdateHandler handler;

	InstallClickListener(UpdateManager.UpdateHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		UpdateManager manager = UpdateManager.getInstance();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(manager.apkPath)),
				"application/vnd.android.package-archive");
		// Needed because the manager's context need not be an Activity, and a non-Activity context
		// can only start an activity in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		manager.context.startActivity(intent);
	}

}
