/*
 * Handles a tap on one face key. When the page view has a listener, a face string starting with
 * "[del" is sent as a delete, and any other face string goes to onFaceInput.
 */
package com.cydavo.app.views;

import android.view.View;

/**
 * 表情按键点击监听器
 */
class FaceClickListener implements View.OnClickListener {

	FaceClickListener(FacePageView.FacePageItems faceGrid, int faceIndex) {
		this.faceGrid = faceGrid;
		this.position = faceIndex;
	}

	final FacePageView.FacePageItems faceGrid;
	private final int position;

	@Override
	public void onClick(View v) {
		if (faceGrid.pageView.faceListener != null) {
			String face = faceGrid.faces[position];
			if (face.startsWith("[del")) {
				faceGrid.pageView.faceListener.onFaceDelete();
			} else {
				faceGrid.pageView.faceListener.onFaceInput(face);
			}
		}
	}
}
