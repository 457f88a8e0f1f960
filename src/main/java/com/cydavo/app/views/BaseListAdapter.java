/*
 * Abstract adapter holding a Context, a row layout resource and a raw List of items, so subclasses
 * only implement bindView to fill one row. getView inflates the layout only when no recycled row
 * is supplied, then calls bindView with the item at that position.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null; getCount treats a null list as empty.
	 */
	private List items;
	private int layoutRes;
	
	public BaseListAdapter(Context context, List items, int layoutRes) {
		super();
		this.context = context;
		this.layoutRes = layoutRes;
		this.items = items;
	}
	
	public BaseListAdapter(Context context, Object[] items, int layoutRes) {
		super();
		this.context = context;
		this.layoutRes = layoutRes;
		// Arrays.asList gives a list backed by the array, so its size is fixed.
		this.items = Arrays.asList(items);
	}

	/**
	 * Does not call notifyDataSetChanged; callers must do so for the list to refresh.
	 */
	public void setItems(List items) {
		this.items = items;
	}

	public List getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Indexes the list directly, so a null list or an out-of-range position throws here.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View row;
		if (convertView == null) {
			row = View.inflate(context, layoutRes, null);
		} else {
			row = convertView;
		}
		// Positions beyond the current list size get the row back unbound instead of throwing.
		if (position < items.size()) {
			bindView(row, items.get(position), position);
		}
		return row;
	}
	
	public Context getContext(){
		return context;
	}

	public abstract void bindView(View convertView, Object item, int position);
}
