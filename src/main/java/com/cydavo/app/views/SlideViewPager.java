/*
 * A ViewPager that adjusts two related scrolling views as a gesture starts and ends. On the first
 * finger down it disables swiping on a SwipeViewPager and clears the SwipeListView's intercept
 * block. On up or cancel it restores both. Either reference may be null, in which case it is
 * skipped.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.views.listview.SwipeListView;

/**
 * 修改TouchEvent派发：按下时切换SwipeViewPager和SwipeListView的滑动状态，抬起或取消时恢复
 */
public class SlideViewPager extends ViewPager {
    private SwipeListView listView;
    private SwipeViewPager pager;

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking removes the pointer index, and secondary-pointer down and up events do not match
        // these cases, so only the first finger down and the final up or cancel change the state.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (pager != null) {
                    pager.setSwipeEnabled(false);
                }
                if(listView != null) {
                    listView.setInterceptBlocked(false);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pager != null) {
                    pager.setSwipeEnabled(true);
                }
                if(listView != null) {
                    listView.setInterceptBlocked(true);
                }
                break;
        }
        // The event is always passed on to the ViewPager, so the state changes never consume it.
        return super.dispatchTouchEvent(ev);
    }
}
