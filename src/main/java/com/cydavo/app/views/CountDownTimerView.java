package com.cydavo.app.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a time left such as "01:02:03" and counts it down once a second; at zero it stops and
 * tells the OnCountDownFinishListener.
 */
public class CountDownTimerView extends TextView {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Decrements first, so the listener runs on the very tick that reaches zero: 1 second
			// left becomes 0 and finishes.
			if (secondsLeft > 0) {
				secondsLeft--;
				showTime();
			}
			if (secondsLeft > 0) {
				handler.postDelayed(this, 1000);
			} else if (finishListener != null) {
				finishListener.onCountDownFinished();
			}
		}
	};
	private long secondsLeft;
	private int partCount = 3;
	private OnCountDownFinishListener finishListener;

	public CountDownTimerView(Context context) {
		super(context);
	}

	public CountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts counting down from the given parts, the last being seconds, the one before it minutes,
	 * then hours (and days before them when there are four parts).
	 */
	public void setTimeParts(String[] parts) {
		long seconds = 0;
		int[] units = { 1, 60, 3600, 86400 };
		for (int i = 0; i < parts.length && i < units.length; i++) {
			String part = parts[parts.length - 1 - i].trim();
			if (part.length() > 0) {
				// Parts are read from the right: {"1","02","03"} gives 3 + 2*60 + 1*3600 = 3723
				// seconds. Empty parts count as zero; a non-numeric part throws
				// NumberFormatException.
				seconds += Long.parseLong(part) * units[i];
			}
		}
		// The part count sets the display: under four parts it is always hours:minutes:seconds.
		partCount = Math.max(parts.length, 1);
		secondsLeft = seconds;
		// Clears a pending tick so repeated calls never run two countdowns at once.
		handler.removeCallbacks(tick);
		showTime();
		// Starting at zero shows the time but never calls the finish listener.
		if (secondsLeft > 0) {
			handler.postDelayed(tick, 1000);
		}
	}

	public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
		this.finishListener = listener;
	}

	/** Stops the count; the view keeps showing the time left. */
	public void release() {
		handler.removeCallbacks(tick);
	}

	private void showTime() {
		long s = secondsLeft;
		long[] values = { s / 86400, (s % 86400) / 3600, (s % 3600) / 60, s % 60 };
		StringBuilder text = new StringBuilder();
		int first = partCount >= 4 ? 0 : 1;
		if (partCount < 4) {
			// Without a days part, days fold into hours: 90000 seconds shows as 25:00:00.
			values[1] += values[0] * 24;
		}
		for (int i = first; i < values.length; i++) {
			if (text.length() > 0) {
				text.append(':');
			}
			if (values[i] < 10) {
				text.append('0');
			}
			text.append(values[i]);
		}
		setText(text);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
	}

	public static interface OnCountDownFinishListener {
		void onCountDownFinished();
	}
}
