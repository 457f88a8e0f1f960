/*
 * Hides the activity's quick trade bar when an animation it listens to ends; start and repeat do
 * nothing.
 */
package com.cydavo.app.mine;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the quick trade bar once its slide-out animation has ended.
 */
class HoldAnimationEndListener implements Animation.AnimationListener {
	final SimulateTradeHoldActivity activity;

	HoldAnimationEndListener(SimulateTradeHoldActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the bar stops taking layout space.
		activity.quickTradeBar.setVisibility(View.GONE);
	}
}
