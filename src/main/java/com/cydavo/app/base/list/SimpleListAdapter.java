package com.cydavo.app.base.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter whose item ids equal positions and whose rows are drawn by ListItemViewHolder
 * objects, reused through the recycled view's tag. A new holder comes from the context when that
 * context is a ViewHolderFactory, as BaseSimpleListActivity is, and otherwise from the factory
 * given to the constructor.
 */
public class SimpleListAdapter extends BaseAdapter {

	protected Context context;
	protected List data;
	protected ViewHolderFactory holderFactory;

	/**
	 * This constructor sets no factory, so the context must be a ViewHolderFactory for new rows to
	 * be created.
	 */
	public SimpleListAdapter(Context context, List data) {
		this.context = context;
		this.data = data;
	}
	public SimpleListAdapter(Context context, ViewHolderFactory holderFactory, List data) {
		this.context = context;
		this.data = data;
		this.holderFactory=holderFactory;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ListItemViewHolder holder;
		// A recycled view whose tag is not a holder is discarded, and a new holder with a new view
		// is built.
		if (view != null && view.getTag() instanceof ListItemViewHolder) {
			holder = (ListItemViewHolder) view.getTag();
		} else if (context instanceof ViewHolderFactory) {
			holder = ((ViewHolderFactory) context).createHolder();
		}else{
			holder = holderFactory.createHolder();
		}
		// With a raw List, data.get(i) is an Object, so the single-item bind overload is chosen
		// and the holder's dataList is not set.
		holder.bind(data.get(i), i, getCount(), viewGroup);
		return holder.getItemView();
	}
}
