/*
 * Base for market pages whose list carries a header of three index quotes above pinned-section
 * groups. setupListView wires click and long-click listeners that turn pinned-section positions
 * into onIndexItemClick and onIndexItemLongClick for subclasses, and adds the header from
 * buildHeaderView, which must run before bindIndexData uses indexViews. The last valid response is
 * kept in cachedResult: loadCache reads it from CacheManager under getPageKey and replays it
 * through bindResult, setCachedResult replaces it, and onPause writes it back. Refresh state is
 * passed to the parent fragment through updateRefreshing.
 */
package com.cydavo.app.market;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.BaseListViewFragment;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.TradeQuote;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.LoginChecker;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.views.KeyValueTextView;
import com.cydavo.app.views.listener.SafeViewClickListener;
import com.cydavo.app.views.listview.PinnedHeaderListView;
import com.cydavo.common.base.FragmentCallback;
import com.cydavo.common.http.BaseResponse;

/**
 * 市场顶部带有指数的fragment
 */
public abstract class IndexListFragment extends BaseListViewFragment {

	protected boolean loaded;
	/**
	 * Must not exceed the three header ids in buildHeaderView, which reads indexResIds in the same
	 * loop.
	 */
	protected int indexCount = 3;
	protected IndexViewHolder[] indexViews;
	protected Boolean[] upFlags;
	protected IndexClickHandler[] indexClickHandlers;

	private Drawable upDrawable;
	private Drawable downDrawable;

	private BaseResponse cachedResult;

	@Override
	protected void setupListView(ListView listView) {
		super.setupListView(listView);
		listView.setOnItemLongClickListener(new PinnedItemLongClickListener());
		listView.setOnItemClickListener(new PinnedItemClickListener());
		listView.addHeaderView(buildHeaderView());
	}

	/**
	 * Looked up lazily in updateRefreshing once the fragment has an activity.
	 */
	private Fragment parentFragment;

	protected View buildHeaderView() {

		final View headerView = LayoutInflater.from(getListView().getContext())
				.inflate(R.layout.layout_index, null, false);

		int[] indexResIds = new int[] { R.id.market_header_1,
				R.id.market_header_2, R.id.market_header_3 };
		// All three per-slot arrays are sized by indexCount, so index i in each refers to the same
		// header slot.
		indexViews = new IndexViewHolder[indexCount];
		// Boolean rather than boolean so that null means "no arrow drawn yet, or a change of 0",
		// and such a bind always sets the arrow.
		upFlags = new Boolean[indexCount];
		indexClickHandlers = new IndexClickHandler[indexCount];
		for (int i = 0; i < indexCount; i++) {
			indexViews[i] = new IndexViewHolder();
			indexClickHandlers[i] = new IndexClickHandler();
			indexViews[i].root = ViewInjector2
					.findView(headerView, indexResIds[i]);
			// Each slot has its own click handler, whose entry is filled in later by
			// bindIndexData.
			indexViews[i].root.setOnClickListener(indexClickHandlers[i]);
			ViewInjector2.injectViews(indexViews[i], indexViews[i].root);
		}
		return headerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loaded = true;
	}
	

	@Override
	public void onPause() {
		super.onPause();
		// Writes the latest valid result on every pause, so the next loadCache can show it before
		// the network answers.
		saveCache();
	}

	protected void loadCache() {
		// Storage is read only when nothing is held in memory; a failed read deletes the stored
		// entry so the same bad data is not read again.
		if (cachedResult == null) {
			try {
				cachedResult = (BaseResponse) CacheManager.loadObject(activity,
						getPageKey());
			} catch (Exception ex) {
				CacheManager.removeObject(activity, getPageKey());
			}
		}
		if (cachedResult != null) {
			bindResult(cachedResult);
			showMainView();
		}
	}

	protected void saveCache() {
		// Nothing is written until a valid result has been set, so an earlier stored copy stays as
		// it is.
		if (cachedResult != null) {
			CacheManager.saveObject(activity, cachedResult, getPageKey());
		}
	}

	protected void setCachedResult(BaseResponse result) {
		cachedResult = result;
	}

	protected abstract String getPageKey();

	protected abstract void bindResult(BaseResponse result);

	protected boolean isCacheMissing() {
		return cachedResult == null;
	}

	protected void bindIndexData(TradeQuote[] indexEntries) {
		if (indexEntries != null) {
			// Binds as many slots as both arrays allow: with five entries only the first three are
			// shown; with one entry, slots two and three keep their old content.
			for (int i = 0; i < indexEntries.length && i < indexViews.length; i++) {
				TradeQuote entry = indexEntries[i];
				IndexViewHolder holder = indexViews[i];

				holder.nameView.setText(entry.name);
				StockViews.setSummaryText(holder.tradeView, entry);
				String changeString = NumberFormatter.formatSignedNumber(entry.priceChange, 2);
				String percentString = NumberFormatter.formatSignedPercent(entry.changePercent, 2);
				holder.changeView.setTexts(changeString, percentString);
				indexClickHandlers[i].setEntry(entry);
				StockViews.setChangeBackgroundView(holder.root,
						entry.priceChange);

				// The arrow is redrawn only when the direction differs from the last bind: TRUE
				// after TRUE is skipped, while TRUE followed by a zero change clears the arrow and
				// stores null.
				Boolean up = entry.priceChange > 0 ? Boolean.TRUE
						: entry.priceChange < 0 ? Boolean.FALSE : null;
				if (upFlags[i] == null || !upFlags[i].equals(up)) {
					upFlags[i] = up;
					if (Boolean.TRUE.equals(up)) {
						// Each arrow drawable is created once, sized 8 by 5 dp, and shared by
						// every slot.
						if (upDrawable == null) {
							upDrawable = getResources().getDrawable(
									R.drawable.ic_triangle_red_up);
							int arrowWidth = AppUtils.dpToPx(activity, 8);
							int arrowHeight = AppUtils
									.dpToPx(activity, 5);
							upDrawable.setBounds(0, 0, arrowWidth, arrowHeight);
						}
						holder.tradeView.setCompoundDrawables(upDrawable, null,
								null, null);
						holder.tradeView.setCompoundDrawablePadding(5);
					} else if (entry.priceChange < 0) {
						if (downDrawable == null) {
							downDrawable = getResources().getDrawable(
									R.drawable.ic_triangle_green_down);
							int arrowWidth = AppUtils.dpToPx(activity, 8);
							int arrowHeight = AppUtils
									.dpToPx(activity, 5);
							downDrawable.setBounds(0, 0, arrowWidth,
									arrowHeight);
						}
						holder.tradeView.setCompoundDrawables(downDrawable,
								null, null, null);
						holder.tradeView.setCompoundDrawablePadding(5);
					} else {
						holder.tradeView.setCompoundDrawables(null, null, null,
								null);
					}
				}
			}
		}
	}

	protected void updateRefreshing(boolean refreshing) {
		// The parent is cached after the first lookup; before an activity exists nothing is looked
		// up, and a parent that is not a FragmentCallback is not notified.
		if (parentFragment == null && activity != null) {
			parentFragment = getParentFragment();
		}
		if (parentFragment instanceof FragmentCallback) {
			((FragmentCallback) parentFragment)
					.onFragmentVisibilityChanged(refreshing);
		}
	}

	@Override
	public void requestRefresh() {
		super.requestRefresh();
		setRefreshing(true);
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		// Every refresh-state change is also sent to the parent, so its indicator follows this
		// page.
		super.setRefreshing(refreshing);
		updateRefreshing(refreshing);
	}

	@Override
	public void onRetry(View clickView) {
		updateRefreshing(true);
		super.onRetry(clickView);
	}

	@Override
	protected void showReload() {
		// With cached data on screen the reload view is not shown and the cached content stays;
		// the refresh indicator is stopped either way.
		if (isCacheMissing()) {
			super.showReload();
		}
		setRefreshing(false);
	}

	@Override
	protected final void onListItemClick(ListView listView, View view,
			int position, long id) {
		super.onListItemClick(listView, view, position, id);
	}

	public void onIndexItemClick(ListView listView, View view,
			int groupPosition, int childPosition, long id) {
	}

	public boolean onIndexItemLongClick(ListView listView, View view,
			int groupPosition, int childPosition, long id) {
		return false;
	}

	public void openStockDetail(MarketInfo entry) {
		if (entry != null) {
			Navigator.openStockDetail(activity, entry);
		}
	}

	@Override
	public void notifyFragments(int event, Object data) {
		super.notifyFragments(event, data);
		switch (event) {
		// Event 8 runs refreshAll, which switches on the parent indicator and then requests a
		// refresh.
		case 8:
			refreshAll();
			break;
		}
	}

	public void refreshAll() {
		updateRefreshing(true);
		requestRefresh();
	}

	public void onDataChanged() {
	}

	static class IndexViewHolder implements ViewInjector {

		View root;

		@InjectView(R.id.item_stock_index_name)
		TextView nameView;

		@InjectView(R.id.item_stock_index_trade)
		TextView tradeView;

		@InjectView(R.id.item_stock_index_change)
		KeyValueTextView changeView;
	}

	private class PinnedItemLongClickListener extends
			PinnedHeaderListView.SectionItemLongClickListener {

		@Override
		public boolean onSectionItemLongClick(AdapterView parent, View view,
				int groupPosition, int childPosition, long id) {
			// Long presses reach subclasses only for a logged-in user; otherwise false leaves the
			// event unconsumed.
			if (LoginChecker.isLoggedIn()) {
				return onIndexItemLongClick((ListView) parent, view,
						groupPosition, childPosition, id);
			}
			return false;
		}

		@Override
		public boolean onSectionHeaderLongClick(AdapterView parent, View view,
				int position, long id) {
			return false;
		}
	}

	private class PinnedItemClickListener extends
			PinnedHeaderListView.PinnedItemClickListener {

		@Override
		public void onSectionHeaderClick(AdapterView parent, View view,
				int position, long id) {
		}

		@Override
		public void onSectionItemClick(AdapterView parent, View view,
				int groupPosition, int childPosition, long id) {
			onIndexItemClick((ListView) parent, view, groupPosition,
					childPosition, id);
		}
	}

	class IndexClickHandler extends SafeViewClickListener {

		/**
		 * Null until bindIndexData has run for this slot; openStockDetail ignores a null entry.
		 */
		MarketInfo entry;

		public void setEntry(MarketInfo entry) {
			this.entry = entry;
		}

		@Override
		public void onViewClicked(int clickTag) {
			openStockDetail(entry);
		}
	}
}
