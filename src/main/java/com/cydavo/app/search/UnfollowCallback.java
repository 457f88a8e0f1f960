/*
 * Completion callback for a logged-in stock unfollow started by FollowClickListener: success
 * returns the button to the unfollowed state through that listener, an error shows a generic error
 * toast, and completion does nothing.
 */
package com.cydavo.app.search;

import android.widget.ImageView;

import com.cydavo.app.entry.CallbackHandler;
import com.cydavo.app.search.StockSearchAdapter.FollowClickListener;
import com.cydavo.app.utils.ToastUtils;

class UnfollowCallback extends CallbackHandler {
	final FollowClickListener listener;
	private final ImageView logoView;

	UnfollowCallback(FollowClickListener listener, ImageView logoView) {
		this.listener = listener;
		this.logoView = logoView;
	}

	@Override
	public void onSuccess() {
		listener.updateFollowState(listener.stock, logoView, false);
	}

	@Override
	public void onError() {
		ToastUtils.showError(listener.context);
	}

	@Override
	public void onComplete() {
	}

}
