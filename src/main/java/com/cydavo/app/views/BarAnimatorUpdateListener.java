/*
 * On each animation frame, copies the animator's current value into the bar's animationScale and
 * invalidates the bar so it redraws; the value must be a Float or the cast fails.
 */
package com.cydavo.app.views;

/**
 * 动画更新监听器
 */
class BarAnimatorUpdateListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
	
	BarAnimatorUpdateListener(HorizontalAnimationBar bar) {
		this.bar = bar;
	}
	
	final HorizontalAnimationBar bar;

	@Override
	public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
		bar.animationScale = (Float) animation.getAnimatedValue();
		bar.invalidate();
	}
}
