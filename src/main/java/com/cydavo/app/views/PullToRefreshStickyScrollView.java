/*
 * Wraps a StickyScrollView in the pull-to-refresh container for vertical pulls. A pull counts as
 * ready from the top or the bottom according to the scroll position. On API 9 and later, a
 * subclass passes overscroll to the container so that edge scrolling can drive the refresh header.
 */
package com.cydavo.app.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.R;
import com.cydavo.android.pulltorefresh.lib.OverscrollHelper;
import com.cydavo.android.pulltorefresh.lib.PullToRefreshBase;

public class PullToRefreshStickyScrollView extends PullToRefreshBase<StickyScrollView> {

	public PullToRefreshStickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}
	
	/**
     * Creates the scroll view wrapped by this layout.
     * 
     * @param context Context to create view with
     * @param attrs AttributeSet from wrapped class
     * @return the StickyScrollView used as the refreshable child
     */
    protected StickyScrollView createStickyScrollView(Context context, AttributeSet attrs) {
        // overScrollBy exists only from API 9, so older devices get the plain view; the child
        // always gets the R.id.scrollview id.
        StickyScrollView sv;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            sv = new ApiNineStickyScrollView(context, attrs);
        } else {
            sv = new StickyScrollView(context, attrs);
        }
        sv.setId(R.id.scrollview);
        return sv;
    }
    
    @TargetApi(9)
    final class ApiNineStickyScrollView extends StickyScrollView {

        public ApiNineStickyScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                boolean isTouchEvent) {

            // The scroll view keeps its own overscroll result; the container is additionally given
            // the deltas and the scrollable range.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Forward the overscroll to the pull-to-refresh container
            OverscrollHelper.overScrollBy(PullToRefreshStickyScrollView.this, deltaX, scrollX, deltaY, scrollY,
                    getOverScrollRange(), isTouchEvent);

            return returnValue;
        }

        /**
         * Range is the child's height minus the view's inner height, clamped at 0. For example, a
         * 1200 child in an 800 view with 20 padding top and bottom gives 1200 - 760 = 440.
         */
        private int getOverScrollRange() {
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                return Math.max(0, child.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
            }
            return 0;
        }
    }

    @Override
    protected StickyScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return createStickyScrollView(context, attrs);
	}
    
    @Override
    protected boolean isReadyForPullStart() {
	    // Pulling from the start is allowed only when the view is scrolled exactly to the top.
	    return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// Ready at the end once the scroll reaches the child's height minus this container's
		// height; with no child it is never ready.
		View scrollViewChild = getRefreshableView().getChildAt(0);
		if (null != scrollViewChild) {
			return getRefreshableView().getScrollY()
					>= (scrollViewChild.getHeight() - getHeight());
	    }
	    return false;
	}
}
