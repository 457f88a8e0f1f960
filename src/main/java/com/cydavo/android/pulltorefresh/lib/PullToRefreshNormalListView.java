package com.cydavo.android.pulltorefresh.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.cydavo.app.views.listview.SwipeListView;

/**
 * A pull-to-refresh list whose list is the app's {@link SwipeListView}, which can stop taking
 * touches from its rows.
 */
public class PullToRefreshNormalListView extends PullToRefreshListView {

    /**
     * The XML attributes given to this layout are also passed to the inner list.
     */
    public PullToRefreshNormalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list is built from the same attributes, so list settings written in XML for this
        // layout apply to it.
        SwipeListView lv = new SwipeListView(context, attrs);
        // The inner list must not share this layout's id.
        lv.setId(android.R.id.list);
        return lv;
    }
}
