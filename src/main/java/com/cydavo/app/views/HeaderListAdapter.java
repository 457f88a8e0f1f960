/*
 * Adapter that puts an optional header row before the items of a fixed array. It inflates a fresh
 * item layout at each non-header position and leaves binding to the subclass. A null result from
 * createHeaderView means no header, and positions then map straight to items.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.List;

public abstract class HeaderListAdapter extends BaseAdapter{
	private Context context;
	private int layoutResId;
	/**
	 * Stays null for a null array, which getCount counts as zero items.
	 */
	private List items;
	private View headerView;
	private boolean headerCreated;
	
	public HeaderListAdapter(Context context, Object[] itemArray, int layoutResId) {
		this.context = context;
		this.layoutResId = layoutResId;
		if (itemArray != null) {
			items = Arrays.asList(itemArray);
		}
	}

	/** The header, made on first use: a subclass's fields are set only after this constructor. */
	private View header() {
		if (!headerCreated) {
			headerCreated = true;
			headerView = createHeaderView();
		}
		return headerView;
	}
	
	public abstract void bindItemView(View itemView, Object item, int position);
	
	public abstract View createHeaderView();

	@Override
	public int getCount() {
		int count = items == null ? 0 : items.size();
		return header() == null ? count : count + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (position == 0 && header() != null) {
			view = headerView;
		} else {
			view = View.inflate(context, layoutResId, null);
			// With a header, list position p binds item p - 1, e.g. position 3 binds items.get(2).
			if (header() != null) {
				bindItemView(view, items.get(position - 1), position - 1);
			} else {
				bindItemView(view, items.get(position), position);
			}
		}
		return view;
	}
}
