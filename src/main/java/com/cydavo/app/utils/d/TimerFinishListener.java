package com.cydavo.app.utils.d;

/**
 * Receives the single finish event of a CallbackCountDownTimer.
 */
public interface TimerFinishListener {
	public void onTimerFinished();
}
