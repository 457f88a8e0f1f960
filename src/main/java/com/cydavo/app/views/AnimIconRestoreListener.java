/*
 * When its animation ends, sets the given image view to the drawable resource id passed at
 * construction; the AnimIconView reference is stored but not read here.
 */
package com.cydavo.app.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

/**
 * 恢复动画结束后显示的图标
 */
class AnimIconRestoreListener extends AnimatorListenerAdapter {

	AnimIconRestoreListener(AnimIconView view, ImageView imageView, int resId) {
		this.view = view;
		this.iconView = imageView;
		this.resId = resId;
	}

	final AnimIconView view;
	private final ImageView iconView;
	private final int resId;

	@Override
	public void onAnimationEnd(Animator animation) {
		iconView.setImageResource(resId);
	}
}
