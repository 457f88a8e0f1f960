/*
 * A background thread that reports one chosen market entry to the search-count endpoint.
 * SearchService.submitEntry starts it, so the post runs off the caller's thread.
 */
package com.cydavo.app.search;

import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

class SubmitEntryThread extends Thread {
    final SearchService searchService;
    private final MarketInfo entry;

    SubmitEntryThread(SearchService searchService, MarketInfo entry) {
        this.searchService = searchService;
        this.entry = entry;
    }

    @SuppressWarnings("unused")
    public void run() {
        String url = ApiUrls.stockSearchCountUrl(entry);
        try {
            // The response is not used, and a RequestException is only printed, so a failed report
            // is silent.
            String response = RequestHelper.post(url, null);
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }
}
