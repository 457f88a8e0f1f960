/*
 * Handler created by BaseFragment.onActivityCreated that passes each message to the fragment's
 * handleUiMessage only while the fragment is added; otherwise it logs the message and drops it.
 */
package com.cydavo.common.base;

import android.os.Handler;
import android.os.Message;

import com.cydavo.common.utils.Logger;

class FragmentUiHandler extends Handler {
	
	final BaseFragment fragment;

	FragmentUiHandler(BaseFragment fragmentByRef) {
		super();
		fragment = fragmentByRef;
	}
	
	@Override
    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (fragment.isAdded()) {
			fragment.handleUiMessage(msg);
		} else {
			Logger.log("STOCK_HERO", "Fragment [" + getClass().getName() + "]  not attached to Activity,handleUiMessage method invoke failed");
		}
    }
}
