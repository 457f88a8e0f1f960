/*
 * When the animation this listener is attached to ends, it sets the given image view's tag to
 * null; the AnimIconView reference is stored but not read here.
 */
package com.cydavo.app.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

/**
 * 清除Icon的Tag监听器
 */
class AnimIconClearTagListener extends AnimatorListenerAdapter {

	AnimIconClearTagListener(AnimIconView view, ImageView imageView) {
		this.view =  view;
		this.iconView = imageView;
	}

	final AnimIconView view;
	private final ImageView iconView;

	@Override
	public void onAnimationEnd(Animator animation) {
		iconView.setTag(null);
	}
}
