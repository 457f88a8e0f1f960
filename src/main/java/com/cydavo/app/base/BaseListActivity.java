/*
 * Base list screen holding one item click listener created with the activity and an onItemClick
 * hook that does nothing until a subclass overrides it.
 */
package com.cydavo.app.base;

import android.view.View;
import android.widget.ListView;

import com.cydavo.app.views.listener.SafeItemClickListener;

/**
 * 公共列表Activity
 */
public abstract class BaseListActivity extends LoadingActivity {

    private SafeItemClickListener itemClickListener = new ListActivityItemClickListener(this);

    protected void onItemClick(ListView listView, View view, int position, long id) {
    }

}
