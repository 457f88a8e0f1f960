/*
 * Lists securities brokers page by page for the user to pick from. requestData GETs the broker
 * list with a page size of 20, and isNoMoreData ends paging on a null or empty array.
 * setResultData merges pages into dataList and caches the first broker. Rows render through
 * SecuritiesDealerAdapter.
 */
package com.cydavo.app.user.realtrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.TraderListResponse;
import com.cydavo.app.base.list.BaseSimpleListActivity;
import com.cydavo.app.base.list.ListItemViewHolder;
import com.cydavo.app.entry.TraderInfo;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class ChooseTradersActivity extends BaseSimpleListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleResId(R.string.choose_securities_dealer);
		// The footer is added in onCreate after super.onCreate, which is where the base class has
		// set up listView.
		initListView();
	}
	
	private void initListView(){
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.layout_footer_simple_text, null);
		listView.addFooterView(footerView);
	}

	@Override
	protected int getFlags() {
		return 0;
	}

	@Override
	protected BaseResponse requestData(int pageIndex) throws RequestException {
		LinkedHashMap<String, Object> reqParmas = new LinkedHashMap<String, Object>();
		reqParmas.put("page", pageIndex);
		reqParmas.put("pagesize", 20);
		String url = ApiUrls.tradeBrokersListUrl();
		return ResultParser.getForResult(url, reqParmas,
				TraderListResponse.class);
	}

	@Override
	protected boolean isNoMoreData(BaseResponse response) {
		TraderInfo[] traders = ((TraderListResponse) response).getTraders();
		return (traders == null) || (traders.length == 0);
	}

	@Override
	protected void setResultData(boolean refresh, BaseResponse response) {
		TraderInfo[] traders = ((TraderListResponse) response).getTraders();
		if (refresh) {
			dataList.clear();
		}
		dataList.addAll(Arrays.asList(traders));
		if(dataList.size() > 0){
			// After every page, whether a refresh or an append, the item at index 0 is written to
			// the cache under a fixed key. The cached broker is therefore the first one in the
			// list, not the newest.
			CacheManager.saveObject(this, (Serializable) dataList.get(0), "huaxi_trader");
		}
	}

	@Override
	public ListItemViewHolder createHolder() {
		return new SecuritiesDealerAdapter(this);
	}
}
