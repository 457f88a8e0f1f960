package com.cydavo.app.base.list;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base row holder: it builds its row view once in the constructor, tags the view with itself for
 * reuse, and on each bind stores the row's data before the subclass fills the view in bindView.
 */
public abstract class ListItemViewHolder {

	protected View itemView;
	protected Object data;
	protected List dataList;

	protected abstract View createView();

	public ListItemViewHolder() {
		// createView runs inside the superclass constructor, before subclass field initialisers,
		// so it must not rely on subclass fields.
		itemView = createView();
		// The tag is how SimpleListAdapter gets this holder back from a recycled row view.
		itemView.setTag(this);
	}

	public View getItemView() {
		return itemView;
	}

	public void bind(Object data, int position, int count, ViewGroup viewGroup) {
		this.data = data;
		bindView(position, count, viewGroup);
	}
	public void bind(List data, int position, int count, ViewGroup viewGroup) {
		// The position must be a valid index of the list; both the element and the whole list stay
		// available to bindView.
		this.data=data.get(position);
		dataList = data;
		bindView(position, count, viewGroup);
	}

	public Object getData() {
		return data;
	}

	protected abstract void bindView(int position, int count, ViewGroup viewGroup);

}
