/*
 * Notified by CallbackCountDownTimer when its countdown reaches zero.
 */
package com.cydavo.app.utils.timer;

public interface TimerFinishListener {
	public void onTimerFinished();
}
