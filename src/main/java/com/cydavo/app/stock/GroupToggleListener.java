/*
 * Keeps at most one F10 group expanded and highlighted. Expanding a group collapses the previously
 * selected group view and restores its normal colour and right arrow, then marks the new view.
 * Each toggle sets the fragment's groupExpanded flag and re-applies the parent height, so the
 * container grows while a group is open.
 */
package com.cydavo.app.stock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.views.SimpleExpandableListView;

class GroupToggleListener implements SimpleExpandableListView.OnGroupToggleListener {
	final StockF10Fragment fragment;
	TextView titleTv;
	ImageView arrowIv;

	GroupToggleListener(StockF10Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGroupExpanded(View groupView, int groupPosition) {
		// The previous group is collapsed and restyled before the new one is recorded, so only one
		// stays highlighted.
		if (fragment.selectedGroupView != null) {
			fragment.f10ListView.collapseGroup(fragment.selectedGroupView);
			((TextView) fragment.selectedGroupView.findViewById(R.id.title_tv))
					.setTextColor(fragment.getResources().getColor(
							R.color.font0_color));
			((ImageView) fragment.selectedGroupView
					.findViewById(R.id.item_setting_arrow_ic))
					.setImageResource(R.drawable.ic_arrow_right);
		}

		fragment.selectedGroupView = groupView;
		titleTv = (TextView) groupView.findViewById(R.id.title_tv);
		arrowIv = (ImageView) groupView
				.findViewById(R.id.item_setting_arrow_ic);
		titleTv.setTextColor(fragment.getResources().getColor(
				R.color.font_focus_color));
		arrowIv.setImageResource(R.drawable.ic_arrow_up);
		// Lets refreshParentHeight switch the parent to wrap-content, so expanded content is not
		// clipped to the measured height.
		fragment.groupExpanded = true;
		fragment.refreshParentHeight();
	}

	@Override
	public void onGroupCollapsed(View groupView, int groupPosition) {
		// The selection is cleared only when the collapsed view is the selected one.
		if (fragment.selectedGroupView == groupView) {
			fragment.selectedGroupView = null;
		}
		titleTv = (TextView) groupView.findViewById(R.id.title_tv);
		titleTv.setTextColor(fragment.getResources().getColor(
				R.color.font0_color));
		arrowIv = (ImageView) groupView.findViewById(R.id.item_setting_arrow_ic);
		arrowIv.setImageResource(R.drawable.ic_arrow_right);
		// Any collapse clears the flag, which puts the parent back on its fixed measured height.
		fragment.groupExpanded = false;
		fragment.refreshParentHeight();
	}
}
