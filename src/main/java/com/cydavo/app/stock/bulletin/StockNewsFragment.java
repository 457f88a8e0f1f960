/*
 * Shows one stock's news items through the BulletinFragment hooks, in the same way as the
 * announcement fragment but against the news list URL. loadData posts the symbol, n set to 6 and
 * page 1. The base class receives counts and rows from getItemCount and createItemView, and
 * handleResponse copies the entries into newsList so that a tapped position resolves to a
 * NewsItem. The stock comes from the arguments set in newInstance, and the full list opens with
 * type 2.
 */
package com.cydavo.app.stock.bulletin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.NewsResult;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.NewsItem;
import com.cydavo.app.stock.news.NewsDetailActivity;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.base.RequestException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StockNewsFragment extends BulletinFragment{
	private MarketInfo stock;
	/**
	 * Entries from the latest non-empty load, read by onItemClicked. A load with no entries keeps
	 * the previous contents.
	 */
	private List newsList = new CopyOnWriteArrayList();
	
	@Override
	protected Object loadData() throws RequestException {
		return initViews();
	}
	
	@Override
	public View createItemView(ViewGroup viewgroup, Object data, int i) {
		return createRelatedView(viewgroup, (NewsResult)data, i);
	}
	
	@Override
	protected boolean isEmptyData(Object data) {
		return isEmptyResponse((NewsResult)data);
	}
	
	@Override
	protected void onLoadSuccess(Object data) {
		handleResponse((NewsResult) data);
	}
	
	@Override
	public int getItemCount(Object data) {
		return getNewsCount((NewsResult)data);
	}
	
	public static StockNewsFragment newInstance(MarketInfo stock) {
    	Bundle bundle = new Bundle();
        bundle.putSerializable("stock",stock);
        StockNewsFragment fragment =  new StockNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Works only when newInstance supplied the arguments; otherwise the bundle is null and the
		// read throws.
		stock = (MarketInfo) bundle.getSerializable("stock");
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Unlike the announcement fragment, this one starts its request here through the base
		// class's requestDataById with 500L.
		requestDataById(500L);
	}
	
	@Override
	public void onMoreClicked() {
		Intent intent = new Intent(activity, NewsListActivity.class);
		intent.putExtra("stock", stock);
		// Type 2 matches the NEWS_TYPE this fragment sends for a single item.
		intent.putExtra("new_type", 2);
		startActivity(intent);
	}

    public int getNewsCount(NewsResult newsresult)
    {
        // The row count comes from the given result and assumes its array is not null.
        return newsresult.getNewsList().length;
    }

	protected NewsResult initViews() throws RequestException {
		// This placeholder never survives: postForResult either supplies the parsed result or
		// throws RequestException.
		NewsResult result = new NewsResult();
		{
			LinkedHashMap values = new LinkedHashMap();
			values.put("symbol",stock.symbol);
			values.put("n",6);
			// n is sent as an Integer while page is the string "1", all in one ordered map posted
			// as the body.
			values.put("page","1");
			result = ResultParser.postForResult(ApiUrls.stockNewsListUrl(stock.symbol),values, NewsResult.class);
		}
		return result;
	}
	
	
    protected void handleResponse(NewsResult result)
    {
        // newsList is only replaced when entries arrived, but super.onLoadSuccess is called in
        // both cases.
        if(!isEmptyResponse(result))
        {
        	newsList.clear();
        	newsList.addAll(Arrays.asList(result.getNewsList()));
        }
    	super.onLoadSuccess(result);
    }

    protected boolean isEmptyResponse(NewsResult result)
    {
        // A null result, a not-OK status, a null list or a zero-length list each count as empty.
        return result == null || !result.isOk() || result.getNewsList() == null || result.getNewsList().length == 0;
    }

    public View createRelatedView(ViewGroup viewGroup, NewsResult newsResult, int i){
    	// attachToRoot is false, so the parent only supplies layout params and the caller adds the
    	// row.
    	View view = LayoutInflater.from(activity).inflate(R.layout.listitem_stock_related,viewGroup,false);
    	NewsAdapter.RelatedViewHolder holder = new NewsAdapter.RelatedViewHolder();
    	holder.titleView = (TextView)ViewInjector2.findView(view, R.id.title_tv);
    	holder.timeView = (TextView)ViewInjector2.findView(view, R.id.time_tv);
    	NewsItem entry = (NewsItem) getNewsAt(newsResult,i);
    	NewsAdapter.fillRelatedItem(holder, entry);
    	return view;
    }
    
    public Object getNewsAt(NewsResult newsresult, int i)
    {
        // Throws if i is outside the array; i must come from the range getNewsCount reported.
        return newsresult.getNewsList()[i];
    }
    @Override
	public void onItemClicked(int position) {
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        intent.putExtra("NEWS_TYPE", 2);
        // The lookup goes through newsList rather than the result, so the position must match the
        // list handleResponse last stored.
        intent.putExtra("NEWS_ITEM", (Serializable)newsList.get(position));
        startActivity(intent);
        // Logs an article-access event carrying the same fixed label as the announcement fragment.
        Analytics.onEventWithLabel(activity, "art_access", "个股详情");
	}
}
