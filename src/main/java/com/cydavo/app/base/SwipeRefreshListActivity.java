/*
 * Swipe-refresh activity whose main view is a ListView inflated from R.layout.listview. The list
 * gets a header-aware item click listener and a scroll listener that enables refresh only at the
 * top.
 */
package com.cydavo.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.utils.UiHelper;

/**
 * 下拉刷新基类
 * 默认下拉刷新的布局为listView
 */
public abstract class SwipeRefreshListActivity extends SwipeRefreshActivity {

	protected ListView listView;

    protected ListAdapter adapter;

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {		
		listView = createListView(inflater, parent);

        setupListView(listView);
				
		return listView;
	}

	protected void setupListView(ListView listView) {
		// Uses the field rather than the argument, so listView must be assigned before this runs,
		// as createMainView does.
		this.listView.setOnItemClickListener(itemClickListener);
		this.listView.setOnScrollListener(new ListScrollListener(this));
	}

	protected ListView createListView(LayoutInflater inflater, ViewGroup parent) {
		return (ListView) inflater.inflate(
				R.layout.listview, parent, false);
	}

	private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);

	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

    public void setAdapter(ListAdapter adapter) {
        // Locks on the activity so that the adapter field and the list's adapter are set together.
        synchronized (this) {
            this.adapter = adapter;
            listView.setAdapter(this.adapter);
        }
    }

	public ListView getListView() {
		return listView;
	}

	@Override
	protected void adjustEmptyLayout() {
		View headerLayout = getHeaderLayout();
		if(headerLayout != null && listView != null) {
			UiHelper.setupDoubleTapToTop(this, headerLayout, listView);
		}
	}
}
