/*
 * Service started by the poll alarm that forwards each start to a PollListener set on its binder.
 * onStartCommand launches a PollThread only when the app is not in the background and the last
 * screen action seen was not screen-off. The thread calls the listener, which exists only after a
 * client has bound and set it.
 */
package com.cydavo.app.poll;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.cydavo.app.utils.AppUtils;

/**
 * 后台服务拉取消息。
 */
public class PollService extends Service {

	private PollBinder binder;
	private ScreenReceiver screenReceiver;
	/**
	 * Starts true, so polls run until a screen-off action is received.
	 */
	private volatile boolean screenOn = true;
	
	@Override
	public void onCreate() {
	    super.onCreate();
	    registerScreenReceiver();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// One binder is created lazily and returned to every client, so the last setListener call
		// decides which listener is notified.
		if (binder == null) {
			binder = new PollBinder();
		}
		return binder;
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Unregisters so the local broadcast manager no longer holds the receiver once the service
	    // is gone.
	    unregisterScreenReceiver();
	}
	
	private void registerScreenReceiver() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            LocalBroadcastManager.getInstance(this).registerReceiver(screenReceiver, filter);
        }
    }
	
	private void unregisterScreenReceiver() {
	    if (screenReceiver != null) {
	        LocalBroadcastManager.getInstance(this)
	            .unregisterReceiver(screenReceiver);
	        screenReceiver = null;
	    }
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    if (!AppUtils.isAppInBackground(getApplicationContext())
	            && screenOn) {
	        new PollThread().start();
	    }
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Calls the listener off the main thread; if no client has bound, it does nothing.
	 */
	class PollThread extends Thread {
		@Override
		public void run() {
		    if (binder != null) {
		        binder.notifyListener();
		    }
		}
	}
	
	public class PollBinder extends Binder implements IBinder {
	    private PollListener listener;
	    
	    public void setListener(PollListener listener) {
	        this.listener = listener;
	    }
	    public void notifyListener() {
	        if (listener != null) {
	            listener.onPoll();
	        }
	    }
	}
	
	/**
	 * Updates screenOn for screen on and off actions; any other action leaves it unchanged.
	 */
	class ScreenReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                screenOn = true;
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                screenOn = false;
            }
        }
    }
}
