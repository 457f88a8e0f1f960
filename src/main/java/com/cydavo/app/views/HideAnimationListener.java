/*
 * Sets the given keyboard view to GONE when the animation it listens to ends, so the view is no
 * longer drawn and takes no space; start and repeat events do nothing.
 */
package com.cydavo.app.views;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the keyboard's hide animation ends, the keyboard leaves the layout.
 */
class HideAnimationListener implements Animation.AnimationListener {

	final StockKeyboardView keyboard;

	HideAnimationListener(StockKeyboardView keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		keyboard.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
