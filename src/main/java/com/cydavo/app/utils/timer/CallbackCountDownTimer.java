/*
 * A CountDownTimer whose ticks do nothing and whose finish is passed on to an optional
 * TimerFinishListener; RepeatingTimer registers itself here so it can restart the countdown.
 */
package com.cydavo.app.utils.timer;

import android.os.CountDownTimer;

/**
 * 回调的定时器
 */
public class CallbackCountDownTimer extends CountDownTimer {  
	private TimerFinishListener callback;
	
	public CallbackCountDownTimer(long millisInFuture, long countDownInterval) {  
		super(millisInFuture, countDownInterval);  
	}  
	@Override	
	public void onTick(long millisUntilFinished) {  

	}  

	@Override  
	public void onFinish() {
		// With no callback set, the finish is silent.
		if(null != callback){
			callback.onTimerFinished();
		}
	}
	
	public void setCallback(TimerFinishListener callback) {
		this.callback = callback;
	} 
}
