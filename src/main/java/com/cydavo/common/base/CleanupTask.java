/*
 * Runnable, posted by RequestException.forCleanup, that calls ToastUtils.resetState with
 * ShApplication.getCurrentProcessName().
 */
package com.cydavo.common.base;

import com.cydavo.app.main.ShApplication;
import com.cydavo.app.utils.ToastUtils;

class CleanupTask implements Runnable {

	@Override
	public void run() {
		ToastUtils.resetState(ShApplication.getCurrentProcessName());
	}
}
