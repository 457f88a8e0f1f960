/*
 * Supplies the text views a ViewSwitcher flips between. Each makeView call builds a new
 * AutoScaleTextView that is right-aligned, vertically centred and fills a FrameLayout parent, with
 * its size set in pixels from the font_48 dimension.
 */
package com.cydavo.app.mine;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.cydavo.R;
import com.cydavo.app.views.AutoScaleTextView;

class LargeTextViewFactory implements ViewSwitcher.ViewFactory{
	
	final UserSimulateTradeFragment owner;
	
	LargeTextViewFactory(UserSimulateTradeFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public View makeView() {
		// The view's context and its resources both come from the owner's activity, so that
		// activity must be set before a switcher asks for views.
		AutoScaleTextView textView = new AutoScaleTextView(
				owner.activity);
		textView.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.RIGHT);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				owner.activity.getResources().getDimensionPixelSize(
						R.dimen.font_48));
		textView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return textView;
	}

}
