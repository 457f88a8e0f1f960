/*
 * Shows a financial report passed in by the caller as up to three titled grid tables, with the
 * report date and currency above them. Nothing is fetched here: newInstance puts the report and
 * stock in the arguments, onCreate reads them back, and the first onFragmentVisible fills the
 * tables and registers StockFinanceLayoutListener. That listener only records the root view's
 * height, and adjustParentHeight applies it to the parent on this and later visibility calls.
 * Tapping the first or second table opens CompanyDebtyActivity for that statement.
 */
package com.cydavo.app.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.ChapterData;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.MoneyReport;
import com.cydavo.app.views.SimpleGridView;
import com.cydavo.common.base.WorkerFragment;

// 财务报表
public class StockFinanceFragment extends WorkerFragment implements
		View.OnClickListener {

	private MoneyReport report;
	private MarketInfo stock;
	private TextView reportDateView;
	private TextView currencyView;
	private LinearLayout tablesContainer;
	/**
	 * Root view height from the layout listener; it stays 0 until the first layout, and while it
	 * is 0 adjustParentHeight leaves the parent unchanged.
	 */
	int height;
	/**
	 * Guards fillReport so the tables are added to tablesContainer once, not again on each
	 * visibility.
	 */
	private boolean loaded = false;

	public static StockFinanceFragment newInstance(MoneyReport report,
			MarketInfo stock) {
		StockFinanceFragment fragment = new StockFinanceFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("report", report);
		bundle.putSerializable("stock", stock);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		this.report = (MoneyReport) args.getSerializable("report");
		this.stock = (MarketInfo) args.getSerializable("stock");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_stock_finance, null);
		reportDateView = (TextView) rootView.findViewById(R.id.report_date_tv);
		currencyView = (TextView) rootView.findViewById(R.id.currency_tv);
		tablesContainer = (LinearLayout) rootView.findViewById(R.id.tables_container);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void addLayoutListener() {
		getView().getViewTreeObserver().addOnGlobalLayoutListener(
				new StockFinanceLayoutListener(this));
	}

	/**
	 * Tables past the third are ignored, and each table gets tag 1, 2 or 3 by position, which
	 * onClick reads later. A null report leaves the date, the currency and the container empty.
	 */
	private void fillReport() {
		if (report != null) {
			reportDateView.setText(report.date);
			currencyView.setText(report.money);
			if(report.reports!=null&&report.reports.length!=0){
				int len = report.reports.length;
				if(len==1){
					tablesContainer.addView(createTableView(report.reports[0], 1));
				}
				else if(len==2){
					tablesContainer.addView(createTableView(report.reports[0], 1));
					tablesContainer.addView(createTableView(report.reports[1], 2));
				}else{
					tablesContainer.addView(createTableView(report.reports[0], 1));
					tablesContainer.addView(createTableView(report.reports[1], 2));
					tablesContainer.addView(createTableView(report.reports[2], 3));
				}
			}
		}
	}

	/**
	 * The int type is stored as the tag through autoboxing, which matches the Integer cast in
	 * onClick.
	 */
	private View createTableView(ChapterData c, int type){
		
		View table = View.inflate(getActivity(), R.layout.stock_finance_grid, null);
		TextView title = (TextView) table.findViewById(R.id.grid_title_tv);
		title.setText(c.chapter);
		table.setTag(type);
		// 第三张表及无数据的表不可点击
		if(type == 3 || c.data == null || c.data.length == 0){
			// Hiding the arrow here means the arrow shows on exactly those tables that respond to
			// taps.
			View arrow = table.findViewById(R.id.arrow_btn);
			arrow.setVisibility(View.GONE);
		}else{
			table.setOnClickListener(this);
		}
		SimpleGridView gridView = (SimpleGridView) table.findViewById(R.id.grid_body_gv);
		gridView.setAdapter(new StockFinanceGridAdapter(this, activity, c.data, R.layout.item_align_right_stock_grid));
		return table;
	}
	
	@Override
	protected void handleWorkerMessage(Message msg) {

	}

	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		if (!loaded) {
			loaded = true;
			fillReport();
			addLayoutListener();
		}
		// Runs on every visibility, so a height measured after an earlier call takes effect now.
		adjustParentHeight();
	}

	private void adjustParentHeight() {
		if (getView()!=null) {
			View parent = (View) getView().getParent();
			if (height > 0 && parent != null) {
				parent.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, height));
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Only tables tagged 1 or 2 have this listener, so the switch needs no other case; both
		// pass the stock, a title and an ac_type equal to the tag.
		int type = (Integer)view.getTag();
		Intent intent = new Intent(activity, CompanyDebtyActivity.class);
		intent.putExtra("stock", stock);
		switch (type) {
		case 1:
			intent.putExtra("title", "利润表");
			intent.putExtra("ac_type", 1);
			break;
		case 2:
			intent.putExtra("title", "资产负债表");
			intent.putExtra("ac_type", 2);
			break;
		}
		startActivity(intent);
	}

}
