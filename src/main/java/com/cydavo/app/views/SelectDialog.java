/*
 * Fills the list through createAdapter, which subclasses may override. A click passes
 * items[position] to the listener, so any adapter must keep the same order and count as items.
 */
package com.cydavo.app.views;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.common.dialog.BaseDialog;

/**
 * Dialog with a title over a list of texts; tapping one hands it to the OnSelectListener and closes
 * the dialog.
 */
public class SelectDialog extends BaseDialog implements AdapterView.OnItemClickListener {

	protected final String[] items;
	protected ListView listView;
	private TextView titleView;
	private OnSelectListener selectListener;

	public SelectDialog(Activity activity, String[] items) {
		super(activity);
		// Stored before createAdapter runs, because the adapter reads items.
		this.items = items;
		setContentView(R.layout.dialog_select);
		titleView = (TextView) findViewById(R.id.select_dialog_title);
		listView = (ListView) findViewById(R.id.select_dialog_list);
		listView.setAdapter(createAdapter(activity));
		listView.setOnItemClickListener(this);
		// The back key and taps outside close the dialog without reporting a selection.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	protected ArrayAdapter<String> createAdapter(Activity activity) {
		return new ArrayAdapter<String>(activity, R.layout.item_select_dialog, items);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	public void setOnItemClickListener(OnSelectListener listener) {
		this.selectListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (selectListener != null) {
			selectListener.onSelect(items[position]);
		}
		// Dismisses even when no listener is set.
		dismiss();
	}

	public static interface OnSelectListener {
		void onSelect(String name);
	}
}
