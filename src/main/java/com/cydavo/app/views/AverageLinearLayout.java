/*
 * After LinearLayout lays out its children normally, moves them along the orientation so the
 * leftover space is split into equal gaps between neighbours, with the first child starting at the
 * leading padding. Cross-axis positions and child sizes are kept. Padding and orientation are read
 * once in the constructor, so later changes to them are not seen here.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cydavo.app.utils.AppUtils;

public class AverageLinearLayout extends LinearLayout {
	
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	private int orientation;
	private Context context;
	
	public AverageLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		paddingTop = getPaddingTop();
		paddingBottom = getPaddingBottom();
		orientation = getOrientation();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		switch (orientation) {
		case VERTICAL:
			distributeVertically(left, top, right, bottom);
			break;
		case HORIZONTAL:
			distributeHorizontally(top, right, bottom);
			break;
		default:
			break;
		}
	}

	private void distributeVertically(int left, int top, int right, int bottom) {
		int childCount = getChildCount();
		int commonHeight = -1;
		int marginDiff = 0;
		int totalHeight = 0;
		for (int i = 0; i < childCount; i++) {
			int childHeight = getChildAt(i).getHeight();
			if(commonHeight == -1){
				commonHeight = childHeight;
			}
			if(commonHeight != -1 && commonHeight != childHeight){
				marginDiff = 1;
			}
			totalHeight += childHeight;
		}
		// The height is bottom minus top.
		int actualHeight = bottom - top - paddingTop - paddingBottom;
		int remainingSpace = actualHeight - totalHeight;
		int margin = 0;
		// When children differ in size and do not fit, the gap falls to 1 dp; otherwise the
		// leftover space is divided over childCount - 1 gaps. Example: height 300 with no padding
		// and three 60 px children leaves 120, so the gaps are 60 and the tops land at 0, 120 and
		// 240. Equal-sized children that do not fit get a negative gap and overlap, integer
		// division drops any remainder at the end, and a single child gets no gap.
		if(marginDiff != 0 && remainingSpace < 0){
			margin = AppUtils.dpToPx(context, 1);
		} else if (childCount > 1) {
			margin = remainingSpace / (childCount - 1);
		}
		int prePos = paddingTop;
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			view.layout(view.getLeft(), prePos, view.getRight(), prePos + view.getHeight());
			prePos = prePos + view.getHeight() + margin;
		}
	}

	private void distributeHorizontally(int top, int right, int bottom) {
		int childCount = getChildCount();
		int commonWidth = -1;
		int marginDiff = 0;
		int totalWidth = 0;
		for (int i = 0; i < childCount; i++) {
			int childWidth = getChildAt(i).getWidth();
			if(commonWidth == -1){
				commonWidth = childWidth;
			}
			if(commonWidth != -1 && commonWidth != childWidth){
				marginDiff = 1;
			}
			totalWidth += childWidth;
		}
		// The width is right minus this view's left edge.
		int actualWidth = right - getLeft() - paddingLeft - paddingRight;
		int remainingSpace = actualWidth - totalWidth;
		int margin = 0;
		// Same rule as the vertical case, applied to widths.
		if(marginDiff != 0 && remainingSpace < 0){
			margin = AppUtils.dpToPx(context, 1);
		} else if (childCount > 1) {
			margin = remainingSpace / (childCount - 1);
		}
		int prePos = paddingLeft;
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			view.layout(prePos, view.getTop(), prePos + view.getWidth(), view.getBottom());
			prePos = prePos + view.getWidth() + margin;
		}
	}
}
