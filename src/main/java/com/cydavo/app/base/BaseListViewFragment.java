/*
 * Same list setup as BaseListFragment, but inside a swipe-to-refresh fragment: ListScrollListener2
 * allows pull-to-refresh only while the list sits at its top, and ListItemClickListener2 hands
 * clicks to onListItemClick.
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

public abstract class BaseListViewFragment extends SwipeRefreshFragment {

	protected ListView listView;

	protected ListAdapter listAdapter;

	private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener2(this);

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		listView = createListView(inflater, container);
		setupListView(listView);
		return listView;
	}

	protected void setupListView(ListView lv) {
		// Listeners go on the listView field, not on lv; createMainView assigns the field before
		// calling this, so there they are the same list.
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(new ListScrollListener2(this));
	}

	protected ListView createListView(LayoutInflater inflater, ViewGroup container) {
		return (ListView) inflater.inflate(R.layout.listview, container, false);
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {

	}

	public void setAdapter(ListAdapter adapter) {
		// listView must already exist; the lock keeps the adapter field and the list's adapter
		// matched.
		synchronized (this) {
			listAdapter = adapter;
			listView.setAdapter(listAdapter);
		}
	}

	public ListView getListView() {
		return listView;
	}

}
