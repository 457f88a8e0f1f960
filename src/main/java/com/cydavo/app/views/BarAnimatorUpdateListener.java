package com.cydavo.app.views;

/**
 * 动画更新监听器
 */
class BarAnimatorUpdateListener implements com.c.a.j.b_2 {
	
	BarAnimatorUpdateListener(HorizontalAnimationBar bar) {
		this.bar = bar;
	}
	
	final HorizontalAnimationBar bar;

	/**
	 * Stores the animation's current value as the scale and redraws the bar.
	 */
	@Override
	public void a(com.c.a.j animation) {
		bar.animationScale = animation.e();
		bar.invalidate();
	}
}
