/*
 * List adapter over a String array that writes each item into the row's title_tv view; building
 * and recycling the rows is left to BaseListAdapter.
 */
package com.cydavo.app.mine;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.BaseListAdapter;

class HoldTitleAdapter extends BaseListAdapter {
	final SimulateTradeHoldActivity activity;

	HoldTitleAdapter(SimulateTradeHoldActivity activity, Context context,
			String[] data, int type) {
		super(context, data, type);
		this.activity = activity;
	}

	@Override
	public void bindView(View contentView, Object itemData, int position) {
		// Items must be Strings, or this cast throws ClassCastException.
		bindTitle(contentView, (String) itemData, position);
	}

	public void bindTitle(View contentView, String itemData, int position) {
		TextView title = (TextView) ViewInjector2.findView(contentView, R.id.title_tv);
		title.setText(itemData);
	}
}
