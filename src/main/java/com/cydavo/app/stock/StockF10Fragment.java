/*
 * Loads F10 tables for one stock through the base fragment's load cycle and shows each section as
 * a group in an expandable list. After data is shown, a one-shot layout listener records the
 * view's height. While no group is expanded, refreshParentHeight pins the parent container to that
 * height, and it lets the parent wrap content while a group is open. The adapters and the toggle
 * listener read this fragment's package fields and call createCell and calcGridItemWidth.
 */
package com.cydavo.app.stock;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.BaseFragmentNonRetained;
import com.cydavo.app.entry.ItemList2;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.TitledContent;
import com.cydavo.app.views.SimpleExpandableListView;
import com.cydavo.common.base.RequestException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StockF10Fragment extends BaseFragmentNonRetained {
	private MarketInfo stock;
	private ItemList2 f10Info;
	SimpleExpandableListView f10ListView;
	/**
	 * Insertion order keeps the groups in the order of f10Info.items; each value is a one-element
	 * list holding that item's content.
	 */
	private LinkedHashMap groupMap = new LinkedHashMap();
	boolean groupExpanded = false;
	/**
	 * Stays 0 until ParentHeightListener measures it; 0 means the parent wraps its content.
	 */
	int parentHeight;
	/**
	 * The currently expanded group view, or null; maintained by GroupToggleListener.
	 */
	View selectedGroupView;

	@Override
	protected Object loadData() throws RequestException {
		return loadF10();
	}

	@Override
	protected boolean isEmptyData(Object data) {
		return isEmpty((ItemList2) data);
	}

	@Override
	protected void onLoadSuccess(Object data) {
		showData((ItemList2) data);
	}

	public static StockF10Fragment newInstance(MarketInfo stock) {
		StockF10Fragment fragment = new StockF10Fragment();
		Bundle args = new Bundle();
		// Read back under the same "stock" key in onCreate.
		args.putSerializable("stock", stock);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stock = (MarketInfo) this.getArguments().getSerializable(
				"stock");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestData();
	}

	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		refreshParentHeight();
	}

	/**
	 * With parentHeight 800 and no group expanded, the parent is fixed at 800 px; while a group is
	 * expanded, or before measurement, it wraps content.
	 */
	final void refreshParentHeight() {
		// Without a view there is no parent to size, so visibility callbacks before creation or
		// after teardown do nothing.
		if (this.getView() == null) {
			return;
		}

		View parent = (View) this.getView().getParent();
		if (parentHeight > 0 && !groupExpanded) {
			parent.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, parentHeight));
		} else {
			parent.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected View createMainView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		this.f10ListView = (SimpleExpandableListView) inflater.inflate(
				R.layout.fragment_stock_f10, null);
		return this.f10ListView;
	}

	private void registerLayoutListener() {
		getView().getViewTreeObserver()
				.addOnGlobalLayoutListener(new ParentHeightListener(this));
	}

	protected ItemList2 loadF10() throws RequestException {
		StockApi stockService = new StockApi();
		// Kept in a field because isEmpty and fillGroups read the field, not their arguments.
		f10Info = stockService.getDividendInfo(stock);

		return f10Info;
	}

	protected boolean isEmpty(ItemList2 data) {
		// Checks the f10Info field set by loadF10 rather than the argument; null or zero items
		// count as empty.
		return f10Info == null || f10Info.items.length == 0;
	}

	protected void showData(ItemList2 data) {
		if (!isEmpty(data)) {
			fillGroups();

			// Registered after the adapter is set, so the measured height covers the collapsed
			// group rows.
			registerLayoutListener();
		}
	}

	private void fillGroups() {
		for (TitledContent info : f10Info.items) {
			List children = new ArrayList();
			children.add(info.content);
			// A repeated title replaces the earlier children but keeps the first position, because
			// the map is a LinkedHashMap.
			groupMap.put(info.title[0], children);
		}

		F10GroupAdapter groupAdapter = new F10GroupAdapter(this,
				activity, groupMap, R.layout.listitem_f10);
		f10ListView.setAdapter(groupAdapter);
		f10ListView.setOnGroupToggleListener(new GroupToggleListener(this));
	}

	/**
	 * The given params object is set on the view as is, so cells built with one object share it.
	 */
	TextView createCell(LinearLayout.LayoutParams layoutParams, int testGravity, int color) {
		TextView textView = new TextView(activity);
		textView.setLayoutParams(layoutParams);
		textView.setGravity(testGravity);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.text_size_11));
		textView.setTextColor(getResources().getColor(color));
		return textView;
	}

	int calcGridItemWidth(float weight) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Example: a 1080 px screen with a 16 px app_padding leaves 1080 - 32 = 1048, and a weight
		// of 0.25 gives 262 px.
		int margin = 2 * getResources().getDimensionPixelSize(R.dimen.app_padding);
		int width = (int) ((metrics.widthPixels - margin) * weight);

		return width;
	}

}
