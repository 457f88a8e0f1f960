/*
 * Builds the news-list requests. Each public method reads one key from the caller's map to form
 * the endpoint URL, then posts the whole map, key included, through execute, which parses the
 * reply into a NewsResult.
 */
package com.cydavo.app.stock.bulletin;

import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.NewsResult;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;

public class NewsRequestFactory {
	
	public NewsResult requestByUid(LinkedHashMap values) throws RequestException{
		// The map must hold a Long under "uid". A missing key fails when the value is unboxed, and
		// a key of another type fails at the cast.
		final long uid = (Long)values.get("uid");
		return execute(ApiUrls.socialStockNewsUrl(uid), values);
	}
	
	public NewsResult requestNewsBySymbol(LinkedHashMap values) throws RequestException{
		// The symbol is only used to build the URL; the same map still goes out as the request
		// body.
		final String symbol = (String)values.get("symbol");
		return execute(ApiUrls.stockNewsListUrl(symbol), values);
	}
	
	
	public NewsResult requestReportsBySymbol(LinkedHashMap values) throws RequestException{
		final String symbol = (String)values.get("symbol");
		return execute(ApiUrls.stockReportListUrl(symbol), values);
	}
	
	public NewsResult requestNoticesBySymbol(LinkedHashMap values) throws RequestException{
		final String symbol = (String)values.get("symbol");
		return execute(ApiUrls.stockNoticeListUrl(symbol), values);
	}
	
	private NewsResult execute(String url, LinkedHashMap values) throws RequestException {
		// Request or parse failures surface as RequestException to the caller.
		return ResultParser.postForResult(url,values,NewsResult.class);
	}
}
