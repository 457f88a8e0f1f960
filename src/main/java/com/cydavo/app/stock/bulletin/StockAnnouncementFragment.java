/*
 * Shows one stock's announcements through the BulletinFragment hooks. loadData posts the symbol
 * with n set to 6 and page 1 to the notice list URL. getItemCount and createItemView turn the
 * result into one row per entry, and onLoadSuccess keeps a copy of the entries so that
 * onItemClicked can map a position back to its NewsItem. The stock comes from the arguments set in
 * newInstance, and the more action opens the full list with type 1.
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

public class StockAnnouncementFragment extends BulletinFragment{
	private MarketInfo stock;
	/**
	 * Holds the entries of the last non-empty result. An empty load leaves it unchanged, so
	 * positions keep referring to the last list stored.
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
	
	public static StockAnnouncementFragment newInstance(MarketInfo stock) {
    	Bundle bundle = new Bundle();
        bundle.putSerializable("stock",stock);
        StockAnnouncementFragment fragment =  new StockAnnouncementFragment();
        fragment.setArguments(bundle);
        return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The fragment must be created through newInstance; without arguments getArguments()
		// returns null and this line throws.
		stock = (MarketInfo) bundle.getSerializable("stock");
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onMoreClicked() {
		Intent intent = new Intent(activity, NewsListActivity.class);
		intent.putExtra("stock", stock);
		// Type 1 matches the NEWS_TYPE sent when a single announcement is opened in onItemClicked.
		intent.putExtra("new_type", 1);
		startActivity(intent);
	}

    /**
     * Counts from the result passed in, not from newsList, and needs a non-null array.
     */
    public int getNewsCount(NewsResult newsresult)
    {
        return newsresult.getNewsList().length;
    }

	protected NewsResult initViews() throws RequestException {
		// The empty NewsResult is always replaced by the parsed reply, and a failed request throws
		// RequestException instead.
		NewsResult result = new NewsResult();
		{
			LinkedHashMap values = new LinkedHashMap();
			values.put("symbol",stock.symbol);
			values.put("n",6);
			// page goes out as the string "1" while n is an Integer. Both travel in the posted
			// map, which keeps insertion order.
			values.put("page","1");
			result = ResultParser.postForResult(ApiUrls.stockNoticeListUrl(stock.symbol),values, NewsResult.class);
		}
		return result;
	}
	
	
    protected void handleResponse(NewsResult result)
    {
        // Only a non-empty result replaces newsList, and the base handler runs either way.
        if(!isEmptyResponse(result))
        {
        	newsList.clear();
        	newsList.addAll(Arrays.asList(result.getNewsList()));
        }
    	super.onLoadSuccess(result);
    }

    protected boolean isEmptyResponse(NewsResult result)
    {
        // Any one of four conditions makes the result empty: it is null, not OK, has a null list,
        // or has a zero-length list.
        return result == null || !result.isOk() || result.getNewsList() == null || result.getNewsList().length == 0;
    }

    public View createRelatedView(ViewGroup viewGroup, NewsResult newsResult, int i){
    	// The row is inflated against the parent for its layout params but not attached, so the
    	// returned view is placed by the caller.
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
        return newsresult.getNewsList()[i];
    }

    @Override
	public void onItemClicked(int position) {
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        intent.putExtra("NEWS_TYPE", 1);
        // position indexes newsList, so it must come from rows built from the result that
        // handleResponse stored.
        intent.putExtra("NEWS_ITEM", (Serializable)newsList.get(position));
        startActivity(intent);
        // Records an article-access analytics event with a fixed label.
        Analytics.onEventWithLabel(activity, "art_access", "个股详情");
	}
}
