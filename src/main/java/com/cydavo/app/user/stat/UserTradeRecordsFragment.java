/*
 * Shows a short list of one user's trade records inside a larger screen, with a link to the full
 * list. loadData fetches the records, isEmptyData decides whether the result counts as empty, and
 * onLoadSuccess binds the array to the grid. Binding also sets a per-row click listener and the
 * "view all" click. An empty result shows a fixed text instead. The user comes from the arguments
 * bundle that newInstance fills, so the fragment must be created through newInstance.
 */
package com.cydavo.app.user.stat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.common.base.RequestException;
import com.cydavo.app.base.BaseFragmentNonRetained;
import com.cydavo.app.api.model.TradeStockListResponse;
import com.cydavo.app.entry.TradeOrder;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.mine.UserTradeListActivity;
import com.cydavo.app.mine.TradeRowRenderer;
import com.cydavo.app.user.UserApi;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.SimpleGridView;
import com.cydavo.app.views.BaseListAdapter;

public class UserTradeRecordsFragment extends BaseFragmentNonRetained implements
		View.OnClickListener {

	private SimpleGridView tradeGrid;
	// 查看全部成交
	private TextView moreTradeRecordsView;

	// 用户信息
	private UserProfile3 user;

	@Override
	protected Object loadData() throws RequestException {
		return loadTradeRecords();
	}

	@Override
	protected boolean isEmptyData(Object result) {
		return isTradeRecordsEmpty((TradeStockListResponse) result);
	}

	// 请求成功
	@Override
	protected void onLoadSuccess(Object result) {
		showTradeRecords((TradeStockListResponse) result);
	}

	// 初始化主界面
	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化视图
		final View view = inflater.inflate(
				R.layout.include_user_trade_records, null);
		tradeGrid = (SimpleGridView) ViewInjector2.findView(view, R.id.trade_record_gv);
		moreTradeRecordsView = (TextView) ViewInjector2.findView(view,
				R.id.more_trade_records_tv);

		return view;
	}

	public static UserTradeRecordsFragment newInstance(final UserProfile3 user) {
		final UserTradeRecordsFragment fragment = new UserTradeRecordsFragment();
		final Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With lazy init turned on, user is read from the arguments here, before any loadData call
		// needs user.uid.
		setLazyInit(true);
		user = (UserProfile3) getArguments().getSerializable("user");
	}

	/**
	 * 加载交易流水数据
	 * 
	 * @return TradeStockListResponse
	 * @throws RequestException
	 */
	protected TradeStockListResponse loadTradeRecords()
			throws RequestException {
		// The request is keyed by the uid of the user passed to newInstance.
		return UserApi.getPagedData(user.uid, 3,
				1);
	}

	/**
	 * 没有交易流水
	 */
	protected boolean isTradeRecordsEmpty(TradeStockListResponse response) {
		// A null response, a null array and a zero-length array all count as empty.
		return response == null || response.getTradeStocks() == null
				|| response.getTradeStocks().length == 0;
	}

	// 显示交易流水
	protected void showTradeRecords(TradeStockListResponse response) {
		bindTradeRecords(response);
	}

	/**
	 * 绑定交易流水
	 */
	private void bindTradeRecords(TradeStockListResponse response) {
		// The check is repeated so that any empty response leaves the grid and the "view all"
		// click unset.
		if (isTradeRecordsEmpty(response)) {
			return;
		}
		final TradeOrder[] tradeStocks = response.getTradeStocks();
		tradeGrid.setAdapter(new TradeRecordAdapter(getActivity(), tradeStocks));
		// The listener gets the same array as the adapter, so a tapped position maps to the row
		// shown.
		tradeGrid.setOnItemClickListener(new TradeRecordItemClickListener(this,
				tradeStocks));
		// 查看全部成交
		moreTradeRecordsView.setOnClickListener(this);
	}

	// 空视图
	@Override
	protected void showEmptyResDefault(int emptyRes) {
		// The given resource is ignored; this screen always shows the same fixed text.
		super.showEmptyText("暂无交易流水");
	}

	// 点击
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 查看全部成交
		case R.id.more_trade_records_tv:
			gotoUserTradeList();
			break;
		default:
			break;
		}
	}

	// 去交易流水列表
	private void gotoUserTradeList() {
		final Intent intent = new Intent(getActivity(), UserTradeListActivity.class);
		// The full list screen receives the same profile object that was passed to newInstance.
		intent.putExtra("user", user);
		startActivity(intent);
	}

	private class TradeRecordAdapter extends BaseListAdapter {
		private TradeRowRenderer renderer;

		// 行绑定
		@Override
		public void bindView(View view, Object item, int position) {
			bindTradeRecord(view, (TradeOrder) item, position);
		}

		TradeRecordAdapter(Context context, TradeOrder[] data) {
			super(context, data, R.layout.listitem_stock_trade_record);
			// One renderer per adapter, reused for every row.
			renderer = new TradeRowRenderer(context);
		}

		// 绑定一行交易流水
		public void bindTradeRecord(View view, TradeOrder response,
				int position) {
			renderer.bindRow(view, response, position);
			// Runs after bindRow, so the formatted tradeTime is the last value set on the row's
			// time text.
			renderer.setTimeText(renderer.formatTime(response.tradeTime));
		}
	}
}
