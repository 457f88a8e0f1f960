/*
 * Supplies a fragment whose main view is a single ListView inflated from the listview layout. Item
 * clicks go through ListFragmentItemClickListener, which strips header rows and calls
 * onListItemClick for subclasses to override, and scrolling uses a BaseScrollListener.
 */
package com.cydavo.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.views.listener.SafeItemClickListener;
import com.cydavo.app.views.listview.BaseScrollListener;

public abstract class BaseListFragment extends BaseFragmentNonRetained {

	private ListView listView;

	private ListAdapter listAdapter;

	private SafeItemClickListener itemClickListener = new ListFragmentItemClickListener(this);

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The field is assigned before setup, so getListView already works inside an overridden
		// setupListView.
		listView = createListView(inflater, container);
		setupListView(listView);
		return listView;
	}

	protected ListView createListView(LayoutInflater inflater, ViewGroup container) {
		return (ListView) inflater.inflate(R.layout.listview, container, false);
	}
	
	protected  void setupListView(ListView lv) {
		lv.setOnItemClickListener(itemClickListener);
		lv.setOnScrollListener(new BaseScrollListener());
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {

	}

	public void setAdapter(ListAdapter adapter) {
		// Requires listView to be set first by createMainView or setListView; the lock on the
		// fragment keeps the stored adapter and the one shown in step.
		synchronized (this) {
			listAdapter = adapter;
			listView.setAdapter(listAdapter);
		}
	}

	protected void setListView(ListView listView) {
		this.listView = listView;
	}

	public ListView getListView() {
		return listView;
	}

}
