/*
 * Shows the evaluation list in a ListView and accepts its items from the hosting activity through
 * setItems. Items may arrive before or after the activity is attached. setItems stores them and
 * builds an adapter only once an activity is present, and onActivityCreated builds it for items
 * stored earlier. The adapter is created in evaluate mode, so rows show summaries and ratings
 * rather than dates.
 */
package com.cydavo.app.stock.diagnose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.entry.Evaluation;
import com.cydavo.common.base.BaseFragment;

public class EvaluateFragment extends BaseFragment {
	private ListView listView;
	private DiagnoseAdapter adapter;

	private Evaluation[] items;

	public static EvaluateFragment newInstance() {
		return new EvaluateFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		listView = (ListView) inflater.inflate(R.layout.listview_common, container, false);
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The side padding is reused as the source of the header height; a padding of 32 px gives
		// a 16 px spacer.
		int padding = getResources().getDimensionPixelSize(R.dimen.app_padding);
		int dividerHeight = getResources().getDimensionPixelSize(
				R.dimen.listitem_divider_height);
		listView.setPadding(padding, 0, padding, 0);
		listView.setDividerHeight(dividerHeight);
		// 增加一个view顶在顶部
		View headerView = new View(activity);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, padding / 2));
		listView.addHeaderView(headerView);

		// Covers items that were set before the activity was attached, and a recreated view after
		// items were already shown.
		if (items != null && items.length > 0) {
			updateAdapter();
		} else if (adapter != null) {
			// With no stored items, an adapter kept from an earlier view is attached to the newly
			// inflated list.
			listView.setAdapter(adapter);
		}
	}

	public void setItems(Evaluation[] items) {
		this.items = items;
		updateAdapter();
	}

	private void updateAdapter() {
		// Null or empty arrays are ignored, so they never replace a list that is already shown;
		// each accepted array gets a new adapter.
		if (activity != null && items != null && items.length > 0) {
			adapter = new DiagnoseAdapter(activity, items, true);
			listView.setAdapter(adapter);
		}
	}
}
