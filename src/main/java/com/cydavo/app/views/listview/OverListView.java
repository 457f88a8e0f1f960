/*
 * Extends ListView so vertical over-scroll may travel a fixed, density-scaled distance whatever
 * limit the framework passes in; the horizontal limit is left as given.
 */
package com.cydavo.app.views.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 继承android原生的listview，以支持overScroll效果
 */
public class OverListView extends ListView {

    private Context context;
    private int maxOverScroll;

    public OverListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;

        initMaxOverScroll();
    }

    public OverListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;

        initMaxOverScroll();
    }

    private void initMaxOverScroll() {
        float density = context.getResources().getDisplayMetrics().density;
        // 200 dp converted to pixels and truncated by the int cast, e.g. 400 px at density 2.0.
        maxOverScroll = (int) (200 * density);
    }

    @SuppressLint("NewApi")
    @Override
    protected boolean overScrollBy(
	    int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
	    int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

	// Only maxOverScrollY is replaced; every other argument passes through unchanged.
	return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
		maxOverScrollX, maxOverScroll, isTouchEvent);
    }
}
