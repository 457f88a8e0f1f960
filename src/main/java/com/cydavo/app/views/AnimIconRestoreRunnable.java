/*
 * When run, sets the given image view to the drawable resource id passed at construction; the
 * AnimIconView reference is only stored.
 */
package com.cydavo.app.views;

import android.widget.ImageView;

/**
 * 恢复动画结束后显示的图标
 */
class AnimIconRestoreRunnable implements Runnable {

	AnimIconRestoreRunnable(AnimIconView view, ImageView iconView, int resId) {
		this.view = view;
		this.iconView = iconView;
		this.resId = resId;
	}

	final AnimIconView view;
	private final ImageView iconView;
	private final int resId;

	@Override
	public void run() {
		iconView.setImageResource(resId);
	}
}
