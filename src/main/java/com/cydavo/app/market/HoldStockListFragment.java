/*
 * Fetches the stock-focus list for the symbols held by PortfolioStockManager, setting hold_only
 * from the inherited holdOnlyMode flag. Only a non-empty full-list result (hold_only 0) is cached.
 * holdOnlyLoaded records which kind of list was fetched last.
 */
package com.cydavo.app.market;

import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.market.WatchlistOverview;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;

public class HoldStockListFragment extends MarketPortfolioFragment {
    private String holdApiPath;
    private LinkedHashMap holdRequestParams;

    private String symbols;

    public static HoldStockListFragment newInstance() {
	return new HoldStockListFragment();
    };

    @Override
    protected WatchlistOverview requestPortfolioData() throws RequestException {
	WatchlistOverview result;

	// The URL and parameter map are built once, on the first request, and reused. Each branch
	// clears the map before filling it, so only symbols and hold_only are ever sent.
	if (holdApiPath == null) {
	    holdApiPath = ApiUrls.stockFocusListUrl();
	    holdRequestParams = new LinkedHashMap();
	}

	symbols = PortfolioStockManager.getInstance().getStockIds();
	if (holdOnlyMode) {
	    holdRequestParams.clear();
	    holdRequestParams.put("symbols", symbols);
	    holdRequestParams.put("hold_only", "1");
	    result = ResultParser.getForResult(holdApiPath,
		    holdRequestParams, WatchlistOverview.class);
	    holdOnlyLoaded = true;
	} else {
	    holdRequestParams.clear();
	    holdRequestParams.put("symbols", symbols);
	    holdRequestParams.put("hold_only", "0");
	    result = ResultParser.getForResult(holdApiPath,
		    holdRequestParams, WatchlistOverview.class);
	    holdOnlyLoaded = false;
	    // A hold-only result is never cached, so the cache always holds a full list when it holds
	    // anything.
	    if (!isEmptyData(result)) {
		setCachedResult(result);
	    }
	}

	return result;
    }

}
