/*
 * Turns the one-shot CallbackCountDownTimer into a repeating timeout: each time the countdown
 * ends, the TimeoutListener fires and the same timer is started again, until cancel() is called.
 * For example, with 5000 ms the listener runs about every five seconds.
 */
package com.cydavo.app.utils.timer;

/**
 * 定时器封装
 */
public class RepeatingTimer implements TimerFinishListener {
	
	private long millisInFuture;
	
	private long countDownInterval;
	
	private TimeoutListener timeoutListener;
	
	private CallbackCountDownTimer timer;
	
	private boolean cancelled;
	
	/**
	 * 构造函数
	 * @param millisInFuture	期望定时器保持时间，单位毫秒
	 * @param timeoutListener 	超时回调接口
	 */
	public RepeatingTimer(long millisInFuture, TimeoutListener timeoutListener) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = 1000;
		this.timeoutListener = timeoutListener;
	}
	
	/**
	 * 启动定时器，可重复操作
	 */
	public void start(){
		if(null == this.timer){
			this.timer = new CallbackCountDownTimer(this.millisInFuture, this.countDownInterval);
			this.timer.setCallback(this);
		} else {
			this.timer.cancel();
		}
		this.cancelled = false;
		this.timer.start();
	}
	
	/**
	 * 取消定时器
	 */
	public void cancel(){
		this.cancelled = true;
		if(null != this.timer){
			this.timer.cancel();
		}
		this.timer = null;
	}
	
	@Override
	public void onTimerFinished() {
		if(!cancelled){
			if(null != timeoutListener){
				timeoutListener.onTimeout();
			}
			// Checked again because onTimeout may itself call cancel(); without this check the
			// timer would restart after being stopped.
			if(!cancelled){
				start();
			}
		}
	}
}
