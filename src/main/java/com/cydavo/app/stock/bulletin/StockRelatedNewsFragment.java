/*
 * Shows a short list of news related to one stock inside a bulletin panel. The base fragment's
 * load cycle calls loadData, which posts a request for the first page of items, then isEmptyData
 * and onLoadSuccess. updateNews copies the items into newsList before handing the result back to
 * the base class. Item views are built from the result passed in, while clicks read newsList, so
 * both refer to the same entries only after a non-empty load. The stock comes from the arguments
 * set in newInstance.
 */
package com.cydavo.app.stock.bulletin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.NewsResult;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.NewsItem;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.stock.news.NewsDetailActivity;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.base.RequestException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StockRelatedNewsFragment extends BulletinFragment{
	
	private MarketInfo stock;
	/**
	 * Copy of the last non-empty result, read by onItemClicked; an empty or failed response leaves
	 * the previous items in place.
	 */
	private List newsList = new CopyOnWriteArrayList();
	
	@Override
	protected Object loadData() throws RequestException {
		return initViews();
	}

	@Override
	protected boolean isEmptyData(Object result) {
		return isEmptyResult((NewsResult)result);
	}

	@Override
	protected void onLoadSuccess(Object result) {
		updateNews((NewsResult)result);
	}

	public static StockRelatedNewsFragment newInstance(MarketInfo stock){
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", stock);
		StockRelatedNewsFragment fragment = new StockRelatedNewsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the fragment to have been made through newInstance; otherwise there are no
		// arguments to read.
		stock = (MarketInfo)getArguments().getSerializable("stock");
	}

	@Override
	public void onMoreClicked() {
		Intent intent = new Intent(activity, NewsListActivity.class);
		intent.putExtra("stock", stock);
		intent.putExtra("new_type", 4);
		startActivity(intent);
	}

	@Override
	public int getItemCount(Object dataResult) {
		return getNewsCount((NewsResult)dataResult);
	}

	@Override
	public View createItemView(ViewGroup parent, Object data, int position) {
		return createItemView(parent, (NewsResult)data, position);
	}


	public int getNewsCount(NewsResult dataResult) {
		return dataResult.getNewsList().length;
	}

	protected NewsResult initViews() throws RequestException {
		String url = ApiUrls.stockReportListUrl(stock.symbol);
		Map<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		paramsMap.put("symbol", stock.symbol);
		// Fetches page "1" with n set to 6; LinkedHashMap keeps the parameters in insertion order.
		paramsMap.put("n", 6);
		paramsMap.put("page", "1");
		return ResultParser.postForResult(url, paramsMap, NewsResult.class);
	}
	
	protected void updateNews(NewsResult newsResult){
		if(!isEmptyResult(newsResult)){
			newsList.clear();
			newsList.addAll(Arrays.asList(newsResult.getNewsList()));
		}
		// Calls the base class's onLoadSuccess, not this class's override, which would loop back
		// into updateNews.
		super.onLoadSuccess(newsResult);
	}

	protected boolean isEmptyResult(NewsResult newsResult){
		// A null result, a not-ok status, a null array and a zero-length array all count as empty.
		return newsResult == null || !newsResult.isOk() || newsResult.getNewsList() == null || newsResult.getNewsList().length == 0;
	}
	
	public View createItemView(ViewGroup parent, NewsResult dataResult, int position){
		View view = LayoutInflater.from(activity).inflate(R.layout.listitem_stock_related, parent, false);
		NewsAdapter.RelatedViewHolder viewHolder = new NewsAdapter.RelatedViewHolder();
		viewHolder.titleView = (TextView) ViewInjector2.findView(view, R.id.title_tv);
		viewHolder.timeView = (TextView) ViewInjector2.findView(view, R.id.time_tv);
		NewsAdapter.fillRelatedItem(viewHolder, (NewsItem)getItem(dataResult, position));
		return view;
	}
	
	public Object getItem(NewsResult dataResult, int position){
		return dataResult.getNewsList()[position];
	}
	
	@Override
	public void onItemClicked(int position) {
		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		intent.putExtra("NEWS_TYPE", 3);
		// position indexes newsList, so it must stay in step with the items drawn by
		// createItemView.
		intent.putExtra("NEWS_ITEM", (Serializable)newsList.get(position));
		startActivity(intent);
		Analytics.onEventWithLabel(activity, "art_access", "个股详情");
	}

}
