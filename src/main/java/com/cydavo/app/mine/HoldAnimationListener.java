/*
 * Animation listener that makes the activity's quickTradeBar visible as soon as the animation
 * starts; the repeat and end callbacks do nothing.
 */
package com.cydavo.app.mine;

import android.view.View;
import android.view.animation.Animation;

class HoldAnimationListener implements Animation.AnimationListener {
	final SimulateTradeHoldActivity activity;

	HoldAnimationListener(SimulateTradeHoldActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.quickTradeBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}
